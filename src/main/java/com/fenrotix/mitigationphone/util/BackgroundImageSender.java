/*
 * Holds a timer task whose run method only clears the shared _threadRunning flag, plus private
 * helpers that report a cloud image upload result to the service endpoint. The report path builds
 * a small XML request and puts a login header, built from the static SupervisorInfo fields, in the
 * header query parameter. It posts the request through HttpUtils and accepts the reply only if
 * HttpUtils validates it.
 */
package com.fenrotix.mitigationphone.util;

import android.content.Context;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.TimerTask;

public class BackgroundImageSender extends TimerTask {
    private static final String CLOUND_UPLOAD_RESPONSE_HEADER = "CLOUDUPLOADRESPONSE";
    /**
     * Static, so every instance shares it; run sets it to false.
     */
    public static boolean _threadRunning = false;
    private Context _act;
    private String _lossId;

    public BackgroundImageSender(Context act) {
        this._act = act;
    }

    public BackgroundImageSender(Context act, String a_lossId) {
        this(act);
        this._lossId = a_lossId;
    }

    /**
     * Does no upload work and leaves _threadRunning false.
     */
    @Override public synchronized void run() {
        _threadRunning = false;
    }

    /**
     * Maps an HTTP status of 200 to thumbnail status 4 and any other value to 0, so 500 sends 0.
     * It returns false both for an invalid reply and for any exception, so the caller cannot tell
     * a network failure from a rejected request.
     */
    private boolean notifyS3UploadStatustoMicaServer(String imageID, int uploadStatus) {
        StringBuilder xml = null;
        String header = null;
        String endPoint = null;
        try {
            String thumbnailUploadStatus = "0";
            if (uploadStatus == 200) {
                thumbnailUploadStatus = "4";
            }
            xml = new StringBuilder(getCloundUploadRequestXml(imageID, thumbnailUploadStatus));
            header = getHeader(CLOUND_UPLOAD_RESPONSE_HEADER);
            endPoint = Constants.SERIVCE_URL + "?header=" + header;
            String strResponse = HttpUtils.getHttpPostResponse(endPoint, xml.toString());
            if (HttpUtils.isValidResponseFromServer(strResponse)) {
                return true;

            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * FILE_UPLOAD_STATUS_CODE is fixed at 4 and FILE_TYPE at CAMERAIMAGE; only the ID and the
     * thumbnail status vary between requests.
     */
    private String getCloundUploadRequestXml(String imageID, String fileUploadStatus) {
        StringBuilder xml = new StringBuilder("");
        StringBuilder id = new StringBuilder("<ID>" + imageID + "</ID>  ");
        StringBuilder file_upload_status_code = new StringBuilder("<FILE_UPLOAD_STATUS_CODE>4</FILE_UPLOAD_STATUS_CODE>  ");
        StringBuilder thumbnail_upload_status_code = new StringBuilder("<THUMBNAIL_UPLOAD_STATUS_CODE>" + fileUploadStatus
                + "</THUMBNAIL_UPLOAD_STATUS_CODE>  ");
        StringBuilder file_type = new StringBuilder("<FILE_TYPE>CAMERAIMAGE</FILE_TYPE> ");
        xml.append("<ServiceDataModels>").append("<CLOUD_UPLOAD_RESPONSE> ").append(id)
                .append(file_upload_status_code).append(thumbnail_upload_status_code).append(file_type).append("</CLOUD_UPLOAD_RESPONSE> ")
                .append("</ServiceDataModels>");

        return xml.toString();
    }

    private void updateVerionId(String lossId) {
        Utils.updateVerionId(lossId);
    }

    private String getHeaderNoEmail(String serviceName) {
        return StringUtil.getLossUrlHeaderNoEmail(SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password, serviceName,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,
                "false");
    }

    /**
     * Builds the same header as getHeaderNoEmail, with the franchise passed through forXML and the
     * final flag set to false.
     */
    private String getHeader(String serviceName) {
        return StringUtil.getLossUrlHeaderNoEmail(SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password, serviceName,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,
                "false");
    }
}
