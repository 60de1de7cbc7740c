/*
 * Uploads pending loss pictures on a timer without cloud storage. For each loss it posts the loss
 * details together with the entries for pictures not yet uploaded, then posts each picture's bytes
 * one request at a time and marks the LOSSPIC rows as it goes. LossExportService_NoS3._isExporting
 * is checked before each loss and before each picture, so a foreground export stops the background
 * pass. A pass does nothing when no internet connection is available.
 */
package com.fenrotix.mitigationphone.util;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.TimerTask;

public class BackgroundImageSender_NoS3 extends TimerTask {
    /**
     * Static and shared by all instances; it is set true before a pass and back to false when the
     * pass returns normally.
     */
    public static boolean _threadRunning = false;
    private Context _act;

    public BackgroundImageSender_NoS3(Context act) {
        this._act = act;
    }

    @Override
    public synchronized void run() {
        _threadRunning = true;
        sendUnexportedImagesVer3();
        _threadRunning = false;
    }

    private synchronized void sendUnexportedImagesVer3() {
        Loss loss = null;
        StringBuilder strXML = null;
        String header = null;
        String endPoint = null;
        String endPoint2 = null;

        endPoint = Constants.SERIVCE_URL;

        if (!InetConnectionUtils.isInetConnectionAvailable(_act))
            return;

        if (LossExportService_NoS3._isExporting)
            return;

        ArrayList<Loss> vLoss = GenericDAO.getLoss();
        for (int index = 0; index < vLoss.size(); index++) {
            if (LossExportService_NoS3._isExporting)
                return;
            loss = vLoss.get(index);
            strXML = new StringBuilder();
            strXML.append("<PredictADryDataModel>");
            addLossInfo(strXML, loss);
            StringUtil sutil = new StringUtil();
            int imgCount = sutil.addNotUploadedLossPics(strXML, loss.get_guid_tx());
            // A loss with no pending pictures gets neither the data post nor an image export.
            if (imgCount == 0)
                continue; // no need to send images

            strXML.append("</PredictADryDataModel>");
            try {
                header = getHeader("UPMTGDATA_V2");
                endPoint2 = endPoint + "?header=" + header;
                // The MT_ATT footer travels in the query string after the header.
                endPoint2 = endPoint2 + "&footer=MT_ATT";
                String strResponse = null;

                try {
                    strResponse = HttpUtils.getHttpPostResponse(endPoint2, strXML.toString());
                    // Any reply containing true, in any letter case, counts as success and updates
                    // the loss's version ID; a failed post is only logged.
                    if (strResponse != null && strResponse.toLowerCase().indexOf("true") >= 0) {
                        updateVerionId(loss.get_guid_tx());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
            }

            // Runs whether or not the data post succeeded.
            exportImages(loss.get_guid_tx());
        }
    }

    private synchronized void exportImages(String loss_guid_tx) {
        try {
            String parentType = null;
            String imagePath = null;
            String lossPicGuid = null;
            int totalImages = 0;
            int imagesUploadedCount = 0;

            String endPoint = Constants.SERIVCE_URL;
            String endPoint2 = endPoint;
            // The header is built once and reused for every picture in this pass.
            String header = getHeader("UPIMAGES");
            ArrayList<LossPictures> vlp = GenericDAO.getLossPicsForBgUploadNoS3(loss_guid_tx);

            if (vlp != null && vlp.size() != 0) {
                totalImages = vlp.size();
            }

            for (LossPictures lp : vlp) {
                if (LossExportService_NoS3._isExporting) {
                    break;
                }
                imagePath = lp.get_picPath();
                lossPicGuid = lp.get_guid();
                parentType = StringUtil.toString(lp.get_parentType()).toUpperCase();
                // ISUPLOADED is cleared before sending, so a picture whose upload fails stays
                // marked 0 for a later pass.
                updateLossPicRecord(lossPicGuid, "0");

                String strResponse = null;

                endPoint2 = endPoint + "?header=" + header;
                String footer = getFooter(lossPicGuid);

                endPoint2 = endPoint2 + "&footer=" + footer;
                try {
                    byte[] imgAsBytes = getCompressedImage(imagePath, parentType, lossPicGuid);
                    strResponse = HttpUtils.getHttpPostResponse(endPoint2, imgAsBytes);
                    if (strResponse != null && strResponse.toLowerCase().indexOf("true") >= 0) {
                        // EXPORTED SUCCESSFULLY
                        updateLossPicRecord(lossPicGuid, "1");
                        imagesUploadedCount++;
                        Log.d("BACKGROUNDIMAGESENDER::", "Uploaded image" + imagesUploadedCount + " of " + totalImages);
                    }
                } catch (Throwable th) {
                    Log.e("BACKGROUNDIMAGESENDER::", "Failed to upload image " + lossPicGuid, th);
                }
            }

            DBHelper dbh = DBInitializer.getDbHelper();
            // The status record is deleted only when at least one picture was sent and none failed
            // or was skipped. For example, 3 pictures with 2 successes leave it in place, and so
            // does a break for a foreground export.
            if (imagesUploadedCount > 0 && totalImages == imagesUploadedCount) {
                StringUtil sutil = new StringUtil();
                sutil.deletePreviousStatusRecord1(dbh, loss_guid_tx);
            }
        } catch (Throwable th) {
        }
    }

    private String getFooter(String lossPicGuid) {
        StringBuilder footer = new StringBuilder("");
        footer.append("%3Cinfo%3E");
        // ParentType in the footer is always CI; the picture's own parent type only affects how
        // its file data is read.
        footer.append("%3CParentType%3E" + "CI" + "%3C/ParentType%3E");
        footer.append("%3CImageId%3E" + lossPicGuid + "%3C/ImageId%3E");
        footer.append("%3C/info%3E");
        return footer.toString();
    }

    private void updateVerionId(String lossId) {
        Utils.updateVerionId(lossId);
    }

    private byte[] getCompressedImage(String filePath, String parentType, String picguid) {
        return Utils.getFileData(filePath, parentType, picguid);
    }

    private void updateLossPicRecord(String guid_tx, String isuploaded) {
        String[] params = new String[] { guid_tx };
        ContentValues c = new ContentValues();
        c.put("ISUPLOADED", isuploaded);
        // A successful upload also sets CLOUD_UPLOAD_STATUS to 4, while a reset to 0 leaves that
        // column unchanged.
        if ("1".equalsIgnoreCase(isuploaded)) {
            c.put("CLOUD_UPLOAD_STATUS", 4);
        }
        try {
            DBInitializer.getDbHelper().updateRow("LOSSPIC", c, "GUID_TX=?", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String getHeader(String serviceName) {
        return StringUtil.getLossUrlHeaderNoEmail(SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password, serviceName,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,
                "false");
    }

    /**
     * Delegates to a fresh StringUtil, which appends the loss fields to the shared builder.
     */
    private void addLossInfo(StringBuilder strXML1, Loss loss) {
        StringUtil s = new StringUtil();
        s.addLossInfo(strXML1, loss);

        s = null;
    }

}
