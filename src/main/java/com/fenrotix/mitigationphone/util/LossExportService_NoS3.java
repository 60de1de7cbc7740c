/*
 * Uploads a loss record and its pictures to the service URL in the background. The intent's extras
 * pick one of three paths: a full loss upload followed by every pending picture, a loss record
 * plus a chosen list of pictures, or a single picture with its loss record. Each upload is an HTTP
 * request whose query carries a header built from the static SupervisorInfo fields and a footer. A
 * response counts as success when it contains "true" in any case. The helpers write the shared
 * flags lossExportSuccess and picExportSuccess, and finally blocks read them to decide what goes
 * into the loss status table. Progress strings of the form "name|state" go into
 * CachedInfo.exportStatusList, and each path ends by posting a notification that carries its
 * result message.
 */
package com.fenrotix.mitigationphone.util;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrotix.mitigationphone.NotificationActivity;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.SignInfoExportLog;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * IntentService delivers intents to onHandleIntent on one worker thread, one at a time. The
 * instance fields below carry one intent's inputs and results between the helpers, and the next
 * intent overwrites them.
 */
public class LossExportService_NoS3 extends IntentService {

    /**
     * Single picture id from the "picGuid" extra. When it is empty and no id list is given, the
     * whole loss is exported.
     */
    private String _picGuid;
    /**
     * Parent id from the "picParentId" extra. For a single-picture upload it is passed to
     * getCompressedImage in the parentType position.
     */
    private String _picParentId;
    /**
     * Picture ids from the "picGuids" extra. A non-empty list selects the batch path, which takes
     * priority over _picGuid when both are present.
     */
    private ArrayList<String> _picGuids;
    /**
     * Loss id from the "LossId" extra. It is used to build the export records, to write status
     * rows and to clear DIRTY flags.
     */
    private String _lossGuid;
    private boolean isImageUpload;
    /**
     * Id of the picture currently being uploaded. exportImages and the two-argument exportImage
     * overwrite it for each picture.
     */
    private String _guid;
    private String _body;
    /**
     * Set by showNotificationTicker. It stays null if that call failed, and then addNotification
     * skips the cancel step.
     */
    private NotificationManager notifyTicker;
    int[][] exportResolutions = {{2048, 1536}, {1600, 1200}, {1280, 960}, {800, 600}};

    /**
     * Static, so every instance shares it. Most paths reassign it from Constants.SERIVCE_URL
     * before building a URL, but exportImages reads whatever onHandleIntent last stored.
     */
    private static String _URL = Constants.SERIVCE_URL;
    /**
     * The helpers write these outcome flags, so onHandleIntent gets their results without a return
     * value. Its finally blocks read both flags to choose status "O", status "F" or deletion of
     * the old status row.
     */
    boolean lossExportSuccess = false;
    boolean picExportSuccess = false;
    /**
     * Static, so other code can see that an upload is running without holding a reference to this
     * service.
     */
    public static boolean _isExporting;
    public static boolean _isPicExporting;

    /**
     * Runs before any intent is delivered. It replaces the shared status list, so entries from an
     * earlier run are dropped. It caches the contact name of the loss stored under LOSS_ID_KEY,
     * not the intent's LossId.
     */
    public LossExportService_NoS3() {
        super("LossExportService");
        CachedInfo.exportStatusList = new ArrayList<>();
        CachedInfo.exportContactName = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").Name();
    }

    /**
     * Shows the in-progress ticker through the system NotificationManager. onHandleIntent wraps
     * this call in a try, so a failure here does not stop the upload.
     */
    private void showNotificationTicker() {
        notifyTicker = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHandler.buildExportNotificationTicker(this, notifyTicker, "Uploading Loss", "Uploading Loss");
    }

    private String getZippedStream(String str) {
        return "";
    }

    /**
     * Synchronized, so calls on one instance never overlap. Each extra is read in its own try, so
     * a missing bundle leaves that field at its previous value instead of aborting the run. The
     * path is then chosen: an empty _picGuid with an empty or null list means full export, a
     * non-empty list means batch, and anything else means single picture.
     */
    @Override
    protected synchronized void onHandleIntent(Intent intent) {
        try {
            _picGuid = intent.getExtras().getString("picGuid");
        } catch (Throwable ax) {
        }

        try {
            _picParentId = intent.getExtras().getString("picParentId");
        } catch (Throwable ax) {
        }

        try {
            _picGuids = intent.getStringArrayListExtra("picGuids");
        } catch (Throwable bx) {
        }

        try {
            _lossGuid = intent.getExtras().getString("LossId");
        } catch (Throwable ax) {
        }

        try {
            isImageUpload = intent.getExtras().getBoolean("ISIMAGEUPLOAD");
        } catch (Throwable ax) {
        }

        // Holds the message for the final notification. Each path replaces it or appends to it.
        String _result = "";
        String _zippedStream = "";

        try {
            showNotificationTicker();
        } catch (Throwable tx) {
            tx.printStackTrace();
        }

        //IF PICGUID NOT AVAILABLE WILL EXPORT ENTIRE LOSS DATA INCLUDING IMAGES

        if (StringUtil.isEmpty(_picGuid) && (_picGuids == null || _picGuids.isEmpty())) {

            // Full export path. The loss record is posted first, then action items and signature
            // logs, then every picture not yet uploaded.
            try {
                _isExporting = true;
                // Built with getHeader. The batch and single-picture paths use getHeaderNoEmail
                // for the same function name.
                String head = getHeader("UPMTGDATA_V2");
                _URL = Constants.SERIVCE_URL;
                String url = _URL + "?header=" + head;
                StringUtil util = new StringUtil();
                _body = util.createLossExportRecord(_lossGuid, false);
                _zippedStream = getZippedStream(_body);

                // A non-empty zipped stream switches the footer to ZIPPED and is posted in place
                // of the body. An empty one keeps MT_ATT and posts the plain body.
                if (!StringUtil.isEmpty(_zippedStream))
                    url += "&footer=ZIPPED";
                else
                    url += "&footer=MT_ATT";

                try {
                    // The "LOSS|Exporting" entry is later removed by exact text and replaced with
                    // Exported or Export Failed. ArrayList.remove drops only the first equal
                    // entry.
                    CachedInfo.exportStatusList.add("LOSS|Exporting");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!StringUtil.isEmpty(_zippedStream))
                    _result = HttpUtils.getHttpPostResponse(url, _zippedStream);
                else
                    _result = HttpUtils.getHttpPostResponse(url, _body);

                // Case-insensitive substring test, so a response such as "<Result>True</Result>"
                // counts as accepted.
                if (!StringUtil.isEmpty(_result) && _result.toLowerCase().indexOf("true") >= 0) {

                    try {
                        CachedInfo.exportStatusList.remove("LOSS|Exporting");
                        CachedInfo.exportStatusList.add("LOSS|Exported");
                        lossExportSuccess = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Replaces the raw response with a readable message that names the loss
                    // contact. exportImages later appends its picture summary to this message.
                    _result = getFormattedResponse(_result);
                    // DIRTY flags are cleared only after the server has accepted the loss, so a
                    // rejected upload leaves the rows marked for the next attempt.
                    updateDirtyStatus(_lossGuid);

                    //IF AVAILABLE, EXPORT ACTION ITEMS AND SIGNATURE LOGS
                    try {
                        // These run only after the loss was accepted. Each call has its own try,
                        // so a failure in one leaves the loss result and the picture upload
                        // unaffected.
                        exportActionItems(_lossGuid);
                    } catch (Throwable cx) {
                    }

                    try {
                        exportSignatureLogs(_lossGuid);
                    } catch (Throwable lx) {
                    }
                } else {

                    try {
                        // A rejected loss leaves _result as the raw server text, and the finally
                        // block stores that text with status "F".
                        CachedInfo.exportStatusList.remove("LOSS|Exporting");
                        CachedInfo.exportStatusList.add("LOSS|Export Failed");
                        lossExportSuccess = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                try {
                    // Pictures are uploaded whether or not the loss post succeeded. exportImages
                    // sets picExportSuccess and appends a count line to _result.
                    Log.d("LOSSEXPORTSERVICE", "IMAGE GETTING UPLOADED THROUGH LOSS EXPORT SERVICE");
                    _isPicExporting = true;
                    _result = exportImages(_result, CachedInfo.exportStatusList);
                } catch (Exception e) {
                    e.printStackTrace();
                    picExportSuccess = false;
                }
            } catch (Throwable tx) {
                // Any throw while building, posting or clearing flags ends up here. The loss is
                // marked failed, and _result becomes "Error::Code=-1,Message=" followed by the
                // exception text.
                try {
                    CachedInfo.exportStatusList.remove("LOSS|Exporting");
                    CachedInfo.exportStatusList.add("LOSS|Export Failed");
                    lossExportSuccess = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                tx.printStackTrace();
                _result = "Error::Code=-1,Message=" + tx.toString();
            } finally {
                // Both flags true deletes the previous status row and bumps the version. A
                // loss-only success bumps the version and stores status "O" with a partial-image
                // message. Otherwise status "F" is stored with _result.
                StringUtil util = new StringUtil();
                if (lossExportSuccess && picExportSuccess) {
                    util.deletePreviousStatusRecord(null, _lossGuid);
                    updateVerionId(_lossGuid);
                } else if (lossExportSuccess) {
                    updateVerionId(_lossGuid);
                    util.populateLossStatusTable("O", "Some Image Export Failed", _lossGuid);
                } else {
                    util.populateLossStatusTable("F", _result, _lossGuid);
                }
                _isExporting = false;
            }

            // Replaces the ticker with the final notification, then returns so the batch and
            // single-picture code below does not run.
            addNotification(_result);
            return;
        }

        //IF PICGUIDS AVAILABLE WILL EXPORT THE SELECTED PICTURES WITH THEIR LOSS RECORD
        if (_picGuids != null && !_picGuids.isEmpty()) {

            // Batch path. Both flags are reset first so values left by an earlier intent on this
            // instance cannot leak into this outcome.
            try {
                _isExporting = true;
                lossExportSuccess = false;
                picExportSuccess = false;
                int picCount = _picGuids.size();
                StringUtil util = new StringUtil();
                // The list overload builds one loss record that covers the selected pictures.
                String body = util.createLossExportRecord(_picGuids, _lossGuid);
                String head = getHeaderNoEmail("UPMTGDATA_V2");
                _URL = Constants.SERIVCE_URL;
                String url = _URL + "?header=" + head;

                _result = HttpUtils.getHttpPostResponse(url + "&footer=MT_ATT", body);

                // Pictures are sent only after the loss record is accepted. Otherwise _result
                // keeps the raw response for the status row.
                if (_result != null && _result.toLowerCase().indexOf("true") >= 0) {
                    lossExportSuccess = true;

                    int successPicCount = 0;
                    // Each id is looked up for its parent id and stored path, then sent by the
                    // four-argument exportImage, which returns "Success", "Failed" or an empty
                    // string.
                    for (String picGuid : _picGuids) {
                        LossPictures lossPic = GenericDAO.getPictureInfo(picGuid);
                        String export = exportImage(picGuid, lossPic.get_parentId(), lossPic.get_picPath(), CachedInfo.exportStatusList);
                        if ("Success".equalsIgnoreCase(export)) {
                            successPicCount++;
                        }
                    }

                    // Worked example: 5 ids with 3 successes sets picExportSuccess false and the
                    // message to "3  pictures were uploaded". 5 of 5 sets it true. 0 of 5 gives
                    // "No pictures were uploaded".
                    if (successPicCount > 0) {
                        if (successPicCount == picCount)
                            picExportSuccess = true;
                        else
                            picExportSuccess = false;
                        _result = successPicCount + "  pictures were uploaded";

                        try {
                            // Sent only when at least one picture went up, so listeners refresh
                            // only after a change.
                            reloadPictureList();
                        } catch (Throwable cx) {
                        }
                    } else {
                        picExportSuccess = false;
                        _result = "No pictures were uploaded";
                    }
                } else {
                    lossExportSuccess = false;
                }
            } catch (Throwable all) {
                // lossExportSuccess keeps the value it had before the throw. A throw inside the
                // picture loop after an accepted loss therefore still records status "O".
                all.printStackTrace();
                picExportSuccess = false;
                _result = "Error::Code=-1,Message=" + all.toString();
            } finally {
                // Same outcome rules as the full-export finally block. Here _result holds the
                // picture count message or the raw response.
                StringUtil util = new StringUtil();
                if (lossExportSuccess && picExportSuccess) {
                    util.deletePreviousStatusRecord(null, _lossGuid);
                    updateVerionId(_lossGuid);
                } else if (lossExportSuccess) {
                    updateVerionId(_lossGuid);
                    util.populateLossStatusTable("O", "Some Image Export Failed", _lossGuid);
                } else {
                    util.populateLossStatusTable("F", _result, _lossGuid);
                }
            }
            _isExporting = false;
        } else {
            // Single-picture path. The two-argument exportImage writes its own status row, and a
            // throw that escapes it leaves _result empty.
            _isExporting = true;

            try {
                _result = exportImage(_picGuid, _picParentId);
                try {
                    reloadPictureList();
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
            } catch (Throwable ax) {
            }

            _isExporting = false;
        }
        // The final notification for the batch and single-picture paths.
        addNotification(_result);
    }

    /**
     * Broadcasts the action of LossExportService, so any receiver in this process registered for
     * that action hears that pictures were uploaded. Errors are printed and ignored.
     */
    private void reloadPictureList() {
        try {
            Intent intent = new Intent();
            intent.setAction(LossExportService.ACTION_EXPORT);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Sends each pending signature log for the loss as its own GET request, with the log's stored
     * XML data appended as the footer. A log row is deleted only when the response contains
     * "TRUE". A failed or thrown request leaves the row, so it is sent again on a later export.
     */
    private void exportSignatureLogs(String lossId) {
        ArrayList<SignInfoExportLog> signLogs = GenericDAO.getSignInfoExportLog(lossId);
        if (signLogs != null && signLogs.size() > 0) {
            String _url_ = Constants.SERIVCE_URL;
            for (SignInfoExportLog exportLog : signLogs) {
                String header = StringUtil.getUrlHeaderNoEmail(this, SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password,
                        "UPWORKAUTHSIGNINFO", StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                        SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, "false");
                String guidTx = exportLog.getGuidTx();
                String xmlData = exportLog.getXmlData();
                String url = _url_ + "?header=" + header;
                url += "&footer=" + xmlData;
                String _result = "";
                try {
                    _result = HttpUtils.getHttpGetResponse(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (StringUtil.toString(_result).toUpperCase().contains("TRUE")) {
                    deleteLogRecord(lossId,guidTx);
                }
            }
        }
    }

    /**
     * Removes one log row matched by both loss id and transaction id. Errors are swallowed, so a
     * row that fails to delete is sent again next time.
     */
    private void deleteLogRecord(String lossId,String guidTx) {
        String query = "DELETE FROM SIGNINFOEXPORTLOG WHERE LOSS_ID=? AND GUID_TX=?";
        String data[] = {lossId,guidTx};
        try{
            DBHelper helper = DBInitializer.getDbHelper();
            helper.tryExecute(query,data);
        }catch (Throwable tx){}
    }

    /**
     * An empty XML body means there is nothing to send, so no request is made. A response
     * containing "TRUE" bumps the loss version.
     */
    private void exportActionItems(String lossId) {
        String body = StringUtil.createActionItemExportXml(lossId);
        if (StringUtil.isEmpty(body))
            return;
        String head = getHeader("UPLOADPROJECTITEM");
        String url = Constants.SERIVCE_URL + "?header=" + head;
        url += "&footer=MT_ATT";
        try {
            String result = HttpUtils.getHttpPostResponse(url, body);
            if (StringUtil.toString(result).toUpperCase().indexOf("TRUE") >= 0) {
                updateVerionId(lossId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs the call and delegates to Utils.updateVerionId. It runs after each accepted loss post
     * or action item post.
     */
    private void updateVerionId(String lossId) {
        Log.d("LOSSEXPORTSERVICE", "CALLING UPDATE VERSION ID");
        Utils.updateVerionId(lossId);
    }

    private void playSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception ex) {
        }
    }

    private void publishResult(final String _result) {
        if (notifyTicker != null) {
            try {
                notifyTicker.cancelAll();
            } catch (Throwable tx) {
            }
        }
        try {
            playSound();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        buildNotifaction(_result);
    }

    /**
     * cancelAll removes every notification this app has posted, including the ticker. It then
     * posts an "Export Status" notification whose tap opens NotificationActivity with the text in
     * the "Message" extra. Request code 0 with FLAG_UPDATE_CURRENT makes each new notification
     * update the extras of the same pending intent.
     */
    private void addNotification(String exportStatus) {
        if (notifyTicker != null) {
            try {
                notifyTicker.cancelAll();
            } catch (Throwable tx) {
            }
        }
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Message", exportStatus);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHandler.buildNotification(this, "Info", "Export Status", pIntent);
    }

    private void buildNotifaction(String exportMessage) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Message", exportMessage);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHandler.buildNotification(this, "Info", "Export Status", pIntent);
    }

    /**
     * Builds the header query value from the static supervisor fields, with the franchise passed
     * through StringUtil.forXML first.
     */
    private String getHeader(final String function) {
        String header = StringUtil.getUrlHeader(this,
                SupervisorInfo.supervisor_id,
                SupervisorInfo.supervisor_password, function,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey);
        return header;
    }

    /**
     * Takes the same inputs as getHeader, passed through getLossUrlHeaderNoEmail with a trailing
     * "false". It is used for UPMTGDATA_V2 posts in the batch and single-picture paths.
     */
    private String getHeaderNoEmail(String function) {
        String header = StringUtil.getLossUrlHeaderNoEmail(
                SupervisorInfo.supervisor_id,
                SupervisorInfo.supervisor_password, function,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, "false");
        return header;
    }

    /**
     * Footer for an image post: a percent-encoded XML fragment with ParentType CI and the given
     * guid inserted as ImageId.
     */
    private String getFooter(String guid) {
        return "%3Cinfo%3E%3CParentType%3ECI%3C/ParentType%3E%3CImageId%3E" + guid + "%3C/ImageId%3E%3C/info%3E";
    }

    /**
     * Uploads every picture returned for the loss by getLossPicsForBgUploadNoS3, one POST per
     * picture, and appends a summary to stopMsg. Each picture is flagged ISUPLOADED "0" before its
     * post and "1" after success, so an upload that stops partway leaves it marked not uploaded.
     * Only the most recent failure reason is kept in error.
     */
    private String exportImages(String stopMsg, ArrayList<String> exportStatusList) {

        int exportImageCount = 0;
        int finalCount = 0;
        String error = "";
        String current_picure = "";

        try {

            // Built once and reused for every picture in the loop.
            String head = getHeader("UPIMAGES");

            ArrayList<LossPictures> picList = GenericDAO.getLossPicsForBgUploadNoS3(_lossGuid);
            if (picList != null && picList.size() != 0)
                exportImageCount = picList.size();
            else
                exportImageCount = 0;

            for (LossPictures lPic : picList) {

                String picPath = lPic.get_picPath();
                String picName = new File(picPath).getName();

                _guid = lPic.get_guid();
                String parentType = lPic.get_parentType();

                parentType = StringUtil.toString(parentType).toUpperCase();

                // A LOSS parent type is relabelled EXTERNAL for the status name only. The original
                // type string is still what reaches getCompressedImage.
                if ("LOSS".equalsIgnoreCase(parentType)) {
                    parentType = "EXTERNAL";
                }

                // Example: "/x/y/img1.jpg" with parent type LOSS becomes "img1.jpg" and then
                // "img1.jpg[EXTERNAL]".
                picName += "[" + parentType + "]";

                current_picure = picName;

                try {
                    exportStatusList.add(picName + "|Exporting");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                publishStatus(exportStatusList);

                //Update Loss Pic Record
                updateLossPicRecord(_guid, "0");

                // Reuses the shared header and adds a footer that carries this picture's guid.
                String url = _URL + "?header=" + head + "&footer=" + getFooter(_guid);
                // The request body is the byte array getCompressedImage returns for the stored
                // path.
                String _result = HttpUtils.getHttpPostResponse(url, getCompressedImage(picPath, parentType, _guid));

                if (!StringUtil.isEmpty(_result) && _result.toLowerCase().indexOf("true") >= 0) {
                    try {
                        exportStatusList.remove(picName + "|Exporting");
                        exportStatusList.add(picName + "|Exported");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    publishStatus(exportStatusList);
                    //Update Loss Pic Record
                    updateLossPicRecord(_guid, "1");
                    finalCount++;
                    Log.d("LOSSEXPORTSERVICE", "UPLOADED IMAGE " + finalCount + " of " + exportImageCount);
                } else if (!StringUtil.isEmpty(_result)) {
                    try {
                        exportStatusList.remove(picName + "|Exporting");
                        exportStatusList.add(picName + "|Export Failed");
                        error = "Invalid user id or password";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        exportStatusList.remove(picName + "|Exporting");
                        exportStatusList.add(picName + "|Export Failed");
                        error = "Empty response from server, please try after some times";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Throwable tx) {
            // A throw stops the remaining pictures. The picture in progress, named by
            // current_picure, is marked failed, and any pictures not reached count as failed in
            // the summary below.
            try {
                exportStatusList.remove(current_picure + "|Exporting");
                exportStatusList.add(current_picure + "|Export Failed");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            tx.printStackTrace();
            error = tx.toString();
        } finally {
            // Cleared however the loop ends, including on a throw.
            _isPicExporting = false;
        }

        // Example: 4 pictures with 3 uploaded appends "3 out of 4 not uploaded pictures were
        // uploaded, 1 failed due to <last error>" and sets picExportSuccess false. 4 of 4 sets it
        // true. An empty list counts as success and appends nothing.
        if (exportImageCount > 0) {
            if (exportImageCount == finalCount) {
                picExportSuccess = true;
                stopMsg += "\n" + finalCount + " out of " + exportImageCount + " not uploaded pictures were uploaded";
            } else {
                int failed = exportImageCount - finalCount;
                stopMsg += "\n" + finalCount + " out of " + exportImageCount + " not uploaded pictures were uploaded, " + failed + " failed due to " + error;
                picExportSuccess = false;
            }
        } else {
            picExportSuccess = true;
        }
        return stopMsg;
    }

    /**
     * Single-picture upload for an intent that carries only picGuid. It posts the loss record for
     * that picture and, if that is accepted, reads the stored path from LOSSPIC and posts the
     * file. Both flags are reset at the start and read in this method's own finally, which writes
     * the status row. It returns "Image uploaded", a formatted failure message or the exception
     * text. When no LOSSPIC row matches, it returns the raw loss response.
     */
    private String exportImage(String picGuid, String parentId) {
        String _result = "";
        lossExportSuccess = false;
        picExportSuccess = false;
        StringUtil util = new StringUtil();
        _body = util.createLossExportRecord(picGuid, _lossGuid);

        try {
            String head = getHeaderNoEmail("UPMTGDATA_V2");
            _URL = Constants.SERIVCE_URL;
            String url = _URL + "?header=" + head;
            url += "&footer=MT_ATT";

            _result = HttpUtils.getHttpPostResponse(url, _body);
            if (_result != null && _result.toLowerCase().indexOf("true") >= 0) {
                lossExportSuccess = true;
                String heder = getHeader("UPIMAGES");
                DBHelper helper = DBInitializer.getDbHelper();
                SQLiteDatabase db = helper.getWritableDatabase();
                String sql = "SELECT PIC_PATH,GUID_TX FROM LOSSPIC WHERE GUID_TX=?";
                String[] data = {picGuid};
                // The finally block below closes the cursor even when the upload throws.
                Cursor cur = db.rawQuery(sql, data);
                try {
                // Only the first matching row is used. Because of the WHERE clause, the guid read
                // back equals picGuid.
                if(cur.moveToNext()) {
                    String picPath = cur.getString(0);
                    _guid = cur.getString(1);

                    _URL = Constants.SERIVCE_URL;
                    updateLossPicRecord(_guid,"0");
                    String url1 = _URL + "?header=" + heder + "&footer=" + getFooter(_guid);
                    // parentId fills the parentType argument of getCompressedImage here.
                    String result1 = HttpUtils.getHttpPostResponse(url1, getCompressedImage(picPath, parentId, picGuid));
                    if (result1 != null && result1.toLowerCase().indexOf("true") >= 0) {
                        _result = "Image uploaded";
                        picExportSuccess = true;
                        //Update Loss Pic Record
                        updateLossPicRecord(_guid, "1");
                    } else {
                        _result = result1;
                        _result = getFormattedResponse(_result);
                        picExportSuccess = false;
                    }
                }
                } finally {
                if(cur != null)
                    cur.close();
                }
            } else {
                lossExportSuccess = false;
                _result = getFormattedResponse(_result);
            }
        } catch (Throwable t) {
            _result = t.toString();
            t.printStackTrace();
        } finally {
            // Deletes the previous status row only when both posts succeeded. Any other outcome
            // stores status "F" with the returned message.
            if (lossExportSuccess && picExportSuccess) {
                util.deletePreviousStatusRecord(null, _lossGuid);
            } else {
                util.populateLossStatusTable("F", _result, _lossGuid);
            }
        }
        return _result;
    }

    /**
     * Sets ISUPLOADED on one LOSSPIC row, and when the flag is "1" also sets CLOUD_UPLOAD_STATUS
     * to 4. Errors are printed and ignored, so the caller's upload continues either way.
     */
    private void updateLossPicRecord(String guidTx, String flag) {
        String data[] = {guidTx};
        ContentValues cv = new ContentValues();
        cv.put("ISUPLOADED", flag);
        if ("1".equalsIgnoreCase(flag))
            cv.put("CLOUD_UPLOAD_STATUS", 4);
        try {
            DBHelper helper = DBInitializer.getDbHelper();
            helper.updateRow("LOSSPIC", cv, "GUID_TX=?", data);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Turns a server response into a message that names the loss contact. "true" anywhere means
     * success. A response containing "message" is parsed by ParsingUtil, falling back to the raw
     * text. Anything else, null included, is shown through StringUtil.toString. Only the success
     * text turns "%26" back into "&", so a contact "A %26 B" reads "A & B".
     */
    public String getFormattedResponse(String _result) {
        String returnMsg = "";
        String contact = GenericDAO.getLoss(_lossGuid, "1").Name();
        if (_result != null && (_result.toLowerCase().indexOf("true") >= 0)) {
            returnMsg = "Export successful for " + contact.replaceAll("%26", "&");
        } else if (_result != null && _result.toLowerCase().indexOf("message") >= 0) {
            String message = "";
            try {
                message = ParsingUtil.parseMessageResponse(_result);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
            if (!StringUtil.isEmpty(message)) {
                returnMsg = "Export failed for " + contact + ":" + message;
            } else {
                returnMsg = "Export failed for " + contact + ":" + _result;
            }
        } else {
            returnMsg = "Export failed for " + contact + ":" + StringUtil.toString(_result);
        }
        return returnMsg;

    }

    /**
     * Returns the bytes Utils.getFileData gives for the path, parent type and guid. Callers post
     * them as the request body.
     */
    private byte[] getCompressedImage(String picPath, String parentType, String picGuid) {
        return Utils.getFileData(picPath, parentType, picGuid);
    }

    /**
     * Uploads one stored picture file for the batch path and reports progress through the shared
     * status list. It returns "Success" on a "true" response, "Failed" on any other response, and
     * an empty string when the post throws. The batch loop counts both of the last two as
     * failures.
     */
    public String exportImage(String picGuid, String parentId, String picPathFromDB, ArrayList<String> exportStatusList) {

        String result = "";

        try {

            //TAKE THE FILE NAME AFTER THE LAST SLASH
            String picName = picPathFromDB.substring(picPathFromDB.lastIndexOf("/") + 1, picPathFromDB.length());

            try {
                exportStatusList.add(picName + "|Exporting");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            _URL = Constants.SERIVCE_URL;
            String head = getHeader("UPIMAGES");

            publishStatus(exportStatusList);

            // The row is marked not uploaded before the post and set to "1" only on success.
            updateLossPicRecord(picGuid, "0");

            String url = _URL + "?header=" + head + "&footer=" + getFooter(picGuid);

            try {
                String __result = HttpUtils.getHttpPostResponse(url, getCompressedImage(picPathFromDB, parentId, picGuid));

                if (__result != null && (__result.toLowerCase().indexOf("true") >= 0)) {

                    try {
                        exportStatusList.remove(picName + "|Exporting");
                        exportStatusList.add(picName + "|Exported");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    publishStatus(exportStatusList);

                    //Updating Loss Pic Record
                    updateLossPicRecord(picGuid, "1");

                    result = "Success";
                } else {
                    try {
                        exportStatusList.remove(picName + "|Exporting");
                        exportStatusList.add(picName + "|Export Failed");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    result = "Failed";
                }
            } catch (Exception ex) {
                try {
                    exportStatusList.remove(picName + "|Exporting");
                    exportStatusList.add(picName + "|Export Failed");
                } catch (Exception e) {
                    ex.printStackTrace();
                }
                ex.printStackTrace();
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return result;
    }

    /**
     * Sets DIRTY from 1 to 0 on each table tied to the loss, reaching child tables through
     * subqueries on DRY_LEVEL, DRY_AREA, DRY_CHAMBER and DRY_LOG parents. Each helper catches its
     * own errors, so one failing table does not stop the rest. The subqueries select parents by
     * loss id, not by their DIRTY flag, so clearing a parent first does not stop its children from
     * matching.
     */
    private void updateDirtyStatus(String lossGuid) {
        DBHelper dbHelper = DBInitializer.getDbHelper();

        //MAKE DIRTY TAGS 0 FOR THE EXPORTED LOSS DATA
        updateLoss(_lossGuid, dbHelper);
        updateFloorObjectProps(_lossGuid, dbHelper);
        updateFloorObject(_lossGuid, dbHelper);
        updateLineItems(_lossGuid, dbHelper);
        updateDynamicRecords(_lossGuid, dbHelper);
        updateDynamicFieldRecords(_lossGuid, dbHelper);


        updateDryLevel(_lossGuid, dbHelper);
        updateDryArea(_lossGuid, dbHelper);

        updateDryingChamberArea(_lossGuid, dbHelper);
        updateDryingChamber(_lossGuid, dbHelper);
        updateDryLogDetail(_lossGuid, dbHelper);
        updateDryOsLogDetail(_lossGuid, dbHelper);
        updateMoisturePoints(_lossGuid, dbHelper);
        updateMoistureReading(_lossGuid, dbHelper);
        updatePadInfo(_lossGuid, dbHelper);
        updatePadDates(_lossGuid, dbHelper);
        updateMeterReading(_lossGuid, dbHelper);

        updatePricingDefaultPrList(_lossGuid, dbHelper);
        updatePricingSavedItems(_lossGuid, dbHelper);
        updateCustomLossAdjustment(_lossGuid, dbHelper);
        updateEstimatePrlList(_lossGuid, dbHelper);
        updateEstimateLossAdjustment(_lossGuid, dbHelper);
        updateFloorObjectWalls(_lossGuid, dbHelper);
        updateCheckBox(_lossGuid, dbHelper);
        updateTemplateStore(_lossGuid, dbHelper);
        updateSketchName(_lossGuid, dbHelper);
        updateSketchDetails(_lossGuid, dbHelper);
        updateManualDataTable(_lossGuid, dbHelper);
        updateSignature(_lossGuid, dbHelper);
        updateTripTable(_lossGuid, dbHelper);
        updateComplianceNotes(_lossGuid, dbHelper);
    }

    private void updateActionItem(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE ACTION_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PROJECT_ID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable t) {
        }
    }

    private void updateActionItemStatus(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE ACTION_ITEM_STATUS SET DIRTY=0 WHERE DIRTY=1 AND PROJECT_ID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateTripTable(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE TRIPTABLE SET DIRTY=0 WHERE DIRTY=1 AND LOSSID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateSignature(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE WORK_AUTH_SIG SET DIRTY=0 WHERE DIRTY=1 AND LOSS_GUID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateCheckBox(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE WATEMPLATECHECKBOXDETAIL SET DIRTY=0 WHERE DIRTY=1 AND LOSS_GUID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateTemplateStore(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE WORKAUTHORIZATION_SAVETEMPLATE_STORE SET DIRTY=0 WHERE DIRTY=1 AND PROJECT_ID_TX=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateSketchName(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE SKETCHNAME SET DIRTY=0 WHERE DIRTY=1 AND LOSS_GUID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateSketchDetails(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE SKETCHDETAILS SET DIRTY=0 WHERE DIRTY=1 AND LOSS_GUID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    /**
     * Template detail rows are keyed by job number, so the loss is loaded and JOBNO is matched
     * against get_loss_nm instead of the guid.
     */
    private void updateManualDataTable(String lossGuid, DBHelper dbHelper) {
        Loss loss = GenericDAO.getLoss(lossGuid, "1");
        String sql = "UPDATE WORKAUTHORIZATION_TEMPLATE_DETAILS SET DIRTY=0 WHERE DIRTY=1 AND JOBNO=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, loss.get_loss_nm());
        } catch (Throwable tx) {
        }
    }

    private void updateFloorObjectProps(String lossGuid, DBHelper dbHelper) {
        // Matches floors whose id is the GUID_TX of a DRY_LEVEL row belonging to this loss.
        String sql = "UPDATE FloorObjectProperties SET DIRTY = 0 WHERE DIRTY = 1 AND FLOORID IN(SELECT FOP.FLOORID FROM FloorObjectProperties FOP INNER JOIN DRY_LEVEL DL ON FOP.FLOORID = DL.GUID_TX WHERE DL.PARENT_ID_TX=?)";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    private void updateFloorObject(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE FLOOROBJECT SET DIRTY = 0 WHERE DIRTY = 1 AND FLOORID IN(SELECT FO.FLOORID FROM FloorObject FO INNER JOIN DRY_LEVEL DL ON FO.FLOORID = DL.GUID_TX WHERE DL.PARENT_ID_TX=?)";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * A line item can hang off the loss itself, off a dry area under one of its levels, or off a
     * level directly. The three statements cover those three parents in turn.
     */
    private void updateLineItems(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE LINE_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }

        sql = "UPDATE LINE_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_AREA WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }

        sql = "UPDATE LINE_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }

    }

    private void updateDynamicRecords(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE DYNAMIC_RECORD SET DIRTY=0 WHERE DIRTY=1 AND PROJECTID=?";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateDynamicFieldRecords(String lossGuid, DBHelper dbHelper) {
        // Field records are matched through the ids of DYNAMIC_RECORD rows for the project,
        // whatever those records' DIRTY state.
        String sql = "UPDATE DYNAMIC_FIELDRECORD SET DIRTY=0 WHERE DIRTY=1 AND RECORDID IN(SELECT ID FROM DYNAMIC_RECORD WHERE PROJECTID=?)";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateDryLevel(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE DRY_LEVEL SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX=?";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateDryArea(String lossGuid, DBHelper dbHelper) {
        // Two levels deep: areas whose parent is a dry level of this loss.
        String sql = "UPDATE DRY_AREA SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX in(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateDryingChamberArea(String lossGuid, DBHelper dbHelper) {
        // Chamber areas whose parent chamber belongs to this loss.
        String sql = "UPDATE DRY_CHAMBER_AREA SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?)";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateDryingChamber(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE DRY_CHAMBER SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX=?";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateLoss(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE LOSS SET DIRTY=0 WHERE DIRTY=1 AND GUID_TX=?";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateDryLogDetail(String lossGuid, DBHelper dbHelper) {
        // Details of logs whose parent chamber belongs to this loss. DRY_LOG is joined to
        // DRY_CHAMBER on the log's parent id.
        String sql = "UPDATE DRY_LOG_DETAIL SET DIRTY=0 WHERE DIRTY=1 AND  PARENT_ID_TX IN(SELECT DL.GUID_TX FROM DRY_LOG DL INNER JOIN DRY_CHAMBER DA ON DL.PARENT_ID_TX=DA.GUID_TX AND DA.PARENT_ID_TX=?)";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }

    }

    private void updateMeterReading(String lossGuid, DBHelper dbHelper) {
        // Three levels deep: readings under log details, under logs, under chambers of this loss.
        String sql = "UPDATE Dehu_OdometerReadings SET DIRTY=0 WHERE DIRTY=1 AND  PARENT_ID_TX IN(SELECT DLD.GUID_TX FROM DRY_LOG_DETAIL DLD INNER JOIN  DRY_LOG DL ON DLD.PARENT_ID_TX=DL.GUID_TX INNER JOIN DRY_CHAMBER DC ON DL.PARENT_ID_TX=DC.GUID_TX  AND DC.PARENT_ID_TX=?)";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }

    }

    private void updateDryOsLogDetail(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE DRY_OUTSIDE_LOG_DETAIL SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?)";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateMoisturePoints(String lossGuid, DBHelper dbHelper) {
        // Points are matched through FLOOROBJECT.UNIQUEID and then the floor's DRY_LEVEL row,
        // whose parent is the loss.
        String sql = "UPDATE MoistureMappingPoints SET DIRTY = 0 WHERE DIRTY = 1 AND PARENTID IN(Select MP.PARENTID from MoistureMappingPoints MP INNER JOIN FLOOROBJECT FO ON MP.PARENTID = FO.UNIQUEID INNER JOIN DRY_LEVEL DL ON DL.GUID_TX = FO.FLOORID WHERE DL.PARENT_ID_TX=? )";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateMoistureReading(String lossGuid, DBHelper dbHelper) {
        // Moisture readings are keyed by the loss's get_loss_id_nb value, not its guid, so the
        // loss is loaded first.
        Loss loss = GenericDAO.getLoss(lossGuid, "1");
        String sql = "UPDATE MOISTUREREADING SET DIRTY=0 WHERE LOSS_ID_NB=? and DIRTY=1";
        try {
            dbHelper.tryExecute(sql, loss.get_loss_id_nb());
        } catch (Throwable tx) {
        }
    }

    private void updatePadInfo(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE PAD_INFORMATION SET DIRTY=0 WHERE PARENT_ID_NB=? and DIRTY=1";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    /**
     * Pad dates can belong to the loss directly or to one of its drying chambers. The two
     * statements cover each case.
     */
    private void updatePadDates(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE PAD_DATES SET DIRTY=0 WHERE PARENT_ID_NB=? and DIRTY=1";
        try {
            dbHelper.tryExecute(sql, lossGuid);
        } catch (Throwable ax) {
        }

        sql = "UPDATE PAD_DATES SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?)";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable ax) {
        }
    }

    private void updatePricingDefaultPrList(String lossGuid, DBHelper dbHelper) {
    }

    private void updatePricingSavedItems(String lossGuid, DBHelper dbHelper) {
        String sql = "UPDATE PRICING_SAVED_ITEMS SET DIRTY=0 WHERE DIRTY=1 AND PROJECT_ID=?";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
        }
    }

    private void updateCustomLossAdjustment(String lossGuid, DBHelper dbHelper) {
    }

    private void updateEstimateLossAdjustment(String lossGuid, DBHelper dbHelper) {
    }

    private void updateEstimatePrlList(String lossGuid, DBHelper dbHelper) {
    }

    private void updateFloorObjectWalls(String lossGuid, DBHelper dbHelper) {
        // Walls are matched by floor ids that are dry levels of this loss.
        String sql = "UPDATE floorobjectwalls SET DIRTY=0 WHERE DIRTY=1 AND FLOORID IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
        try {
            DBHelper dbHelper1 = DBInitializer.getDbHelper();
            dbHelper1.tryExecute(sql, lossGuid);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    private void updateComplianceNotes(String lossGuid, DBHelper dbHelper) {
    }

    private void publishStatus(ArrayList<String> statusList) {
    }
}
