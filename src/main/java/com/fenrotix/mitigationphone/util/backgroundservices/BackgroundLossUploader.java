package com.fenrotix.mitigationphone.util.backgroundservices;

import android.content.Context;
import android.database.Cursor;

import com.fenrotix.mitigationphone.beans.S3UploadInfo;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * Background uploader for the S3 upload mode, scheduled every few minutes for one loss. Each run
 * sends the loss's not yet uploaded pictures as an UPLOADPROJECTDATA record; the server answers
 * with a pre-signed S3 URL per picture. Each file is put to S3 (LOSSPIC status 3) and the upload
 * is then reported with CLOUDUPLOADRESPONSE (status 4, ISUPLOADED 1). A run does nothing while a
 * foreground export is running or the device is offline, and pictures that fail stay for the
 * next run.
 */
public class BackgroundLossUploader implements Runnable {

	private static final String PENDING_PICTURES_SQL = "SELECT GUID_TX FROM LOSSPIC WHERE LOSS_GUID=? AND ISUPLOADED NOT IN('1') and (active='1' or active is null)";

	private final Context _context;
	private final String _lossGuid;

	public BackgroundLossUploader(Context context, String lossGuid) {
		this._context = context;
		this._lossGuid = lossGuid;
	}

	@Override
	public synchronized void run() {
		try {
			if (LossExportService._isExporting || !InetConnectionUtils.isInetConnectionAvailable(_context)) {
				return;
			}
			ArrayList<String> picGuids = getPendingPictures();
			if (picGuids.isEmpty()) {
				return;
			}
			String body = new StringUtil().createLossExportRecordForBgUpload(picGuids, _lossGuid);
			String url = Constants.SERIVCE_URL + "?header=" + getHeader("UPLOADPROJECTDATA") + "&footer=MT_ATT";
			String response = HttpUtils.getHttpPostResponse(url, body);
			if (response == null || response.toLowerCase().indexOf("true") < 0
					|| response.indexOf("<PreSignedUrl>") < 0) {
				return;
			}
			ArrayList<S3UploadInfo> s3infoList = ParsingUtil.getS3ServerInfo(response);
			int uploaded = 0;
			for (S3UploadInfo info : s3infoList) {
				if (LossExportService._isExporting) {
					return;
				}
				byte[] fileContent = Utils.getFileData(info.getId());
				if (fileContent == null || fileContent.length == 0) {
					continue;
				}
				int s3ResponseCode = LossExportService.uploadToS3(info.getPreSignedUrl(), fileContent);
				if (s3ResponseCode >= 200 && s3ResponseCode < 300) {
					LossExportService.updateCameraImage(info.getId(), 3);
					if (notifyS3UploadStatus(info.getId())) {
						LossExportService.updateCameraImage(info.getId(), 4);
						uploaded++;
					}
				}
			}
			if (uploaded > 0 && uploaded == s3infoList.size()) {
				new StringUtil().deletePreviousStatusRecord(null, _lossGuid);
				Utils.updateVerionId(_lossGuid);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private ArrayList<String> getPendingPictures() {
		ArrayList<String> guids = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = DBInitializer.getDbHelper().getReadableDatabase().rawQuery(PENDING_PICTURES_SQL,
					new String[] { _lossGuid });
			while (cursor.moveToNext()) {
				guids.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return guids;
	}

	/**
	 * Tells the server that the picture and its thumbnail are on S3.
	 */
	private boolean notifyS3UploadStatus(String imageId) {
		String xml = "<ServiceDataModels><CLOUD_UPLOAD_RESPONSE> <ID>" + imageId + "</ID>  "
				+ "<FILE_UPLOAD_STATUS_CODE>4</FILE_UPLOAD_STATUS_CODE>  "
				+ "<THUMBNAIL_UPLOAD_STATUS_CODE>4</THUMBNAIL_UPLOAD_STATUS_CODE>  "
				+ "<FILE_TYPE>CAMERAIMAGE</FILE_TYPE> </CLOUD_UPLOAD_RESPONSE> </ServiceDataModels>";
		try {
			String response = HttpUtils.getHttpPostResponse(
					Constants.SERIVCE_URL + "?header=" + getHeader("CLOUDUPLOADRESPONSE"), xml);
			return HttpUtils.isValidResponseFromServer(response);
		} catch (Throwable t) {
			return false;
		}
	}

	private String getHeader(String serviceName) {
		return StringUtil.getLossUrlHeaderNoEmail(SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password,
				serviceName, StringUtil.forXML(SupervisorInfo.supervisor_franchise),
				SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, "false");
	}
}
