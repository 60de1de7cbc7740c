/*
 * Syncs loss versions with the server. A queued intent sends a POST of the loss sync XML to the
 * service URL, with a header built from the static supervisor credentials. When the response
 * mentions "true", each LOSS_UPDATE_VERSION element is read, and its version and status are
 * written into the local LOSS row with the same GUID. Any element whose version exceeds the local
 * one counts as an update. If at least one update is found, a sound plays and a notification that
 * opens the updated loss list is posted.
 */
package com.fenrotix.mitigationphone.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.fenrotix.mitigationphone.UpdatedLossSelectActivity;
import com.fenrotix.mitigationphone.beans.LossUpdateVersion;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LossSyncService extends IntentService {

    NotificationManager notificationManageDwldr = null;

    public LossSyncService() {
	super("Loss Sync");
    }

    private void showNotificationTicker() {
	notificationManageDwldr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	Notification.Builder builder = new Notification.Builder(this);
	builder.setAutoCancel(false);
	builder.setOngoing(true);
	builder.setContentText("Syncing loss");
	builder.setTicker("Syncing loss");
	notificationManageDwldr.notify(1, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent loadIntent) {
	try {
	    String url = Constants.SERIVCE_URL + "?header=" + getHeader("DOWNLOADLOSSUPDATEVERSION");
	    String body = new StringUtil().getLossSyncXml();
	    System.out.println("body=" + body);
	    String response = HttpUtils.getHttpPostResponse(url, body);
	    System.out.println("response=" + response);
	    if (!StringUtil.isEmpty(response)) {
		// The check is a case-insensitive substring match on the whole response.
		if (response.toLowerCase().indexOf("true") >= 0) {
		    parseAndUpdateLossInfo(response);
		}
	    }
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Reads the static SupervisorInfo fields; the password goes through Utils.getEncodedPassword
     * and the franchise through StringUtil.forXML.
     */
    private String getHeader(String operationName) {
	return StringUtil.getUrlHeader(this, SupervisorInfo.supervisor_id,
		Utils.getEncodedPassword(SupervisorInfo.supervisor_password), operationName,
		StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey);
    }

    private void parseAndUpdateLossInfo(String response) {
	DocumentBuilderFactory dbf;
	try {
	    dbf = DocumentBuilderFactory.newInstance();
	    dbf.newDocumentBuilder();
	    Document doc = ParsingUtil.getXmlDocument(response);
	    NodeList mainNode = doc.getElementsByTagName("LOSS_UPDATE_VERSION");
	    int nodeCnt = mainNode.getLength();
	    System.out.println(nodeCnt);
	    LossUpdateVersion lsUpdate = null;
	    ArrayList<LossUpdateVersion> list = new ArrayList<LossUpdateVersion>();

	    for (int i = 0; i < nodeCnt; i++) {
		NodeList child = mainNode.item(i).getChildNodes();
		lsUpdate = new LossUpdateVersion();
		int cntChild = child.getLength();
		for (int i1 = 0; i1 < cntChild; i1++) {
		    Node n = child.item(i1);
		    // Names are compared case-insensitively against both local and node names, so matching
		    // works whether or not the parser is namespace aware.
		    if ("GUID_TX".equalsIgnoreCase(n.getLocalName()) || "GUID_TX".equalsIgnoreCase(n.getNodeName()))
			lsUpdate.setGuid((n.getTextContent()));
		    if ("VERSION_ID_NB".equalsIgnoreCase(n.getLocalName()) || "VERSION_ID_NB".equalsIgnoreCase(n.getNodeName()))
			lsUpdate.setVersionNum((n.getTextContent()));
		    if ("STATUS".equalsIgnoreCase(n.getLocalName()) || "STATUS".equalsIgnoreCase(n.getNodeName()))
			lsUpdate.setStatus(n.getTextContent());
		}

		// check if version is greater than present loss
		if (isServeVersionGreater(lsUpdate.getVersionNum(), lsUpdate.getGuid())) {
		    list.add(lsUpdate);
		}
		// check for 0,1,true,false values
		int status = "TRUE".equalsIgnoreCase(lsUpdate.getStatus()) ? 1 : 0;

		// Versions "0" and "1" force status 0 whatever STATUS says; e.g. STATUS "true" with
		// version "1" stores 0, with version "2" stores 1.
		if ("0".equalsIgnoreCase(lsUpdate.getVersionNum()) || "1".equalsIgnoreCase(lsUpdate.getVersionNum()))
		    status = 0;

		// This runs after the version comparison because it overwrites the local VERSION_ID_NB
		// that the comparison reads; status is inlined but can only be 0 or 1.
		String stmt = "UPDATE LOSS SET VERSION_ID_NB=?,STATUS=" + status + " WHERE GUID_TX=?";
		try {
		    // A failing update is ignored so the remaining elements are still processed.
		    DBInitializer.getDbHelper().tryExecute(stmt, new String[] { lsUpdate.getVersionNum(), lsUpdate.getGuid() });
		} catch (Throwable ex) {

		}
	    }

	    // Only raised versions trigger the notification; status-only changes are written silently.
	    if (list.size() > 0) {
		showUpdateNotification();
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Compares versions as integers: a missing local row, a non-numeric local value or a
     * non-numeric server value each count as 0. E.g. server "7" against no local row gives 7 > 0,
     * true; server "abc" against local "0" gives false.
     */
    private boolean isServeVersionGreater(String serverVersion, String guidTx) {

	int localNum = 0;
	Cursor cursor = null;
	String localVerStmt = "select VERSION_ID_NB from loss where guid_tx=?";
	try {
	    cursor = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(localVerStmt, new String[] { guidTx });
	    if (cursor.moveToNext()) {
		String localVer = cursor.getString(0);
		try {
		    localNum = Integer.parseInt(localVer);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }
	} catch (Throwable t) {
	    t.printStackTrace();
	} finally {
	    if (cursor != null)
		cursor.close();
	}

	int serverNum = 0;
	try {
	    serverNum = Integer.parseInt(serverVersion);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}
	return (serverNum > localNum);
    }

    /**
     * Sound failures are caught first so the notification is still posted; FLAG_CANCEL_CURRENT
     * replaces any earlier pending intent with request code 0, so a tap carries the current extra.
     */
    private void showUpdateNotification() {
	try {
	    playSound();
	} catch (Throwable t) {
	    t.printStackTrace();
	}

	Intent notificationIntent = new Intent(this, UpdatedLossSelectActivity.class);
	notificationIntent.putExtra("Message", "Loss updated");
	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	NotificationHandler.buildNotification(this, "Notification", "Loss Information", contentIntent);
    }

    /**
     * Plays the default notification tone once and ignores any error.
     */
    private void playSound() {
	try {
	    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    Ringtone r = RingtoneManager.getRingtone(this, notification);
	    r.play();
	} catch (Exception e) {
	}
    }
}
