/*
 * Tests the trip manager's Export step. OpenLoss.step opens the loss with the workflow row from
 * EXPORT_STEP plus the rows seeded by the test's lambda, and returns the step screen. The first
 * test catches the export service's start intent, runs LossExportService_NoS3 by hand, and waits
 * for its notification and for its static _isExporting flag to clear. It then checks the order of
 * the server requests and the database changes. The other two tests cover undoing dry-out, and
 * confirming dry-out when moisture goals are unmet, which requires a comment.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fenrotix.mitigationphone.util.LossExportService_NoS3;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loss's Export step sends the loss, its action items, its pending signature logs and its
 * pictures to the server; the failed status of an earlier export goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportLossTest extends ServerJobTest {

	/** The Export step in the trip manager's workflow. */
	private static final Runnable EXPORT_STEP = () -> OpenLoss.row("TRIP_WORKFLOW_ITEMS", "AC_CODE", "FR01", "AC_TYPE", "F",
			"TRIP_TYPE", "I", "WF_STEP_KEY", "EXPORTLOSS", "WF_STEP_NM", "Export", "VISIBLE_BY_DEF", "1", "ACTIVE", "1", "ORDER_NB", "5");

	@Test
	public void exportSendsTheLossItsItemsSignatureLogsAndPictures() throws Exception {
		// A real image file is written, so the picture upload has bytes to send.
		File shot = new File(app.getExternalFilesDir(null), "shot1.jpg");
		OpenLoss.writeImage(shot);
		Activity export = OpenLoss.step(app, "Export", EXPORT_STEP, () -> {
			LocalServer.storeUrl(server);
			// A failed status (F) left by an earlier export, which a successful export must
			// remove.
			OpenLoss.row("LOSS_EXP_STAT", "LOSS_GUID_TX", OpenLoss.LOSS, "STATUS", "F", "MESSAGE", "Export failed for Pat Owner:timeout");
			OpenLoss.row("ACTION_ITEM", "GUID_TX", "AI-1", "PROJECT_ID", OpenLoss.LOSS, "ACT_NM", "Move the sofa", "ACTIVE", "1");
			// The signature log's XML is stored URL-encoded.
			OpenLoss.row("SIGNINFOEXPORTLOG", "GUID_TX", "SL-1", "LOSS_ID", OpenLoss.LOSS, "XML_DATA", URLEncoder.encode("<ServiceDataModels>"
					+ "<SignInfo Id=\"S1\" LossId=\"" + OpenLoss.LOSS + "\" TemplateId=\"WA1\" Active=\"false\" EmailId=\"pat@example.com\"/></ServiceDataModels>"));
			// ISUPLOADED 0 marks the picture as still to be uploaded.
			OpenLoss.row("LOSSPIC", "GUID_TX", "PIC-1", "LOSS_GUID", OpenLoss.LOSS, "PARENT_ID_TX", OpenLoss.LOSS, "PARENT_TYPE", "LOSS",
					"PIC_PATH", shot.getAbsolutePath(), "ACTIVE", "1", "ISUPLOADED", "0");
		});

		// button18 only starts the service; the test builds the service from that intent and calls
		// startCommand itself.
		export.findViewById(R.id.button18).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LossExportService_NoS3.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(LossExportService_NoS3.class, start).create().startCommand(0, 1);
		NotificationManager notes = app.getSystemService(NotificationManager.class);
		// One notification together with the cleared _isExporting flag marks the end of the
		// export.
		LocalServer.waitFor(() -> shadowOf(notes).getAllNotifications().size() == 1 && !LossExportService_NoS3._isExporting);

		// The loss, then its action items, its signature info and its pictures, in that order.
		assertEquals("[UPMTGDATA_V2, UPLOADPROJECTITEM, UPWORKAUTHSIGNINFO, UPIMAGES]",
				server.received().stream().map(r -> r[0]).collect(Collectors.toList()).toString());
		// The first request's body carries the loss's GUID_TX attribute.
		assertTrue(server.received().get(0)[2].contains("GUID_TX=\"" + OpenLoss.LOSS + "\""));
		// The failed status and the sent signature log are deleted, and the picture is marked as
		// uploaded.
		assertEquals(0, OpenLoss.count("SELECT * FROM LOSS_EXP_STAT WHERE LOSS_GUID_TX=?", OpenLoss.LOSS));
		assertEquals(0, OpenLoss.count("SELECT * FROM SIGNINFOEXPORTLOG"));
		assertEquals("1", OpenLoss.value("SELECT ISUPLOADED FROM LOSSPIC WHERE GUID_TX='PIC-1'"));
		// After the export the loss's VERSION_ID_NB reads 2.
		assertEquals("2", OpenLoss.value("SELECT VERSION_ID_NB FROM LOSS WHERE GUID_TX=?", OpenLoss.LOSS));
		// The notification's content intent carries a Message extra naming the customer and
		// counting uploads: 1 out of 1.
		Intent tap = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("Export successful for Pat Owner\n1 out of 1 not uploaded pictures were uploaded", tap.getStringExtra("Message"));
	}

	@Test
	public void undoingDryOutClearsTheChambersConfirmation() throws Exception {
		Activity export = OpenLoss.step(app, "Export", EXPORT_STEP, () -> {
			// dry-out confirmed on the loss and on its chamber
			OpenLoss.row("PAD_DATES", "GUID_TX", "PD-1", "PARENT_ID_NB", OpenLoss.LOSS, "TYPE", "DD", "ACTIVE", "true");
			// The chamber's dry-out is confirmed, and PD-2 is its own DD date.
			OpenLoss.row("DRY_CHAMBER", "GUID_TX", "DC-1", "PARENT_ID_TX", OpenLoss.LOSS, "CHAMBER_NM", "Chamber 1", "ACTIVE", "1",
					"DRYOUTCONFIRM", "1");
			OpenLoss.row("PAD_DATES", "GUID_TX", "PD-2", "PARENT_ID_NB", "DC-1", "TYPE", "DD", "ACTIVE", "true");
		});

		export.findViewById(R.id.imageView2).performClick(); // undo dry-out
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pending main-looper work from the confirm runs before the rows are read.
		OpenLoss.idle();

		// Undoing deactivates the loss's DD date, clears the chamber's DRYOUTCONFIRM and
		// deactivates the chamber's DD date.
		assertEquals("false", OpenLoss.value("SELECT ACTIVE FROM PAD_DATES WHERE GUID_TX='PD-1'"));
		assertEquals("0", OpenLoss.value("SELECT DRYOUTCONFIRM FROM DRY_CHAMBER WHERE GUID_TX='DC-1'"));
		assertEquals("false", OpenLoss.value("SELECT ACTIVE FROM PAD_DATES WHERE GUID_TX='PD-2'"));
	}

	@Test
	public void aCommentGivenForUnmetMoistureGoalsIsStoredWithTheDryOut() throws Exception {
		Activity export = OpenLoss.step(app, "Export", EXPORT_STEP, () -> {
			// A day-1 trip of type I, which the reading below belongs to.
			OpenLoss.row("TRIPTABLE", "GUID_TX", "TRIP-1", "LOSSID", OpenLoss.LOSS, "TRIP", "1", "TRIPDAY", "1", "TRIP_TYPE", "I", "ACTIVE", "1",
					"MINDATE", "2026-12-01 09:00:00", "MAXDATE", "2026-12-01 09:00:00");
			// a moisture point of the loss read at 15 against a goal of 12 on the trip
			OpenLoss.row("DRY_LEVEL", "GUID_TX", "LV-1", "PARENT_ID_TX", OpenLoss.LOSS, "LEVEL_NM", "Basement", "ACTIVE", "1");
			OpenLoss.row("DRY_AREA", "GUID_TX", "AR-1", "PARENT_ID_TX", "LV-1", "AREA_NM", "Laundry", "ACTIVE", "1");
			OpenLoss.row("FLOOROBJECT", "UNIQUEID", "WALL-1", "NAME", "North wall", "TYPE", "Wall", "PARENTID", "AR-1", "ACTIVE", "1");
			OpenLoss.row("MOISTUREMAPPINGPOINTS", "UNIQUEID", "MP-1", "PARENTID", "WALL-1", "POINT_TX", "1", "ACTIVE", "1", "REMOVED", "0");
			OpenLoss.row("MOISTUREREADING", "UNIQUEID", "MR-1", "PARENTID", "MP-1", "TRIP", "1", "TRIPDAY", "1", "READING", "15", "EMC", "12",
					"ACTIVE", "1", "TIMESTAMP", "2026-12-01 09:30:00");
		});

		EditText dryOut = (EditText) export.findViewById(R.id.EtDoConfirm);
		// The date dialog opens on a touch-down on the field, not on a click.
		dryOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls months and years over, so on 1 January yesterday is 31 December of
		// the year before.
		day.add(Calendar.DATE, -1);
		((DatePicker) picker.findViewById(R.id.DatePicker01)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		picker.findViewById(R.id.ButtonDone).performClick(); // yesterday
		export.findViewById(R.id.buttonSaveDryOut).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // confirm dry-out
		// The moisture-goal check runs after the confirm, so the looper is idled before its dialog
		// is read.
		OpenLoss.idle();
		AlertDialog goals = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Moisture Mapping goals are not met. Please provide a comment (Required)", shadowOf(goals).getMessage().toString());
		((EditText) shadowOf(goals).getView()).setText("Wall still wet behind the tub");
		// The positive button stores the typed comment and completes the dry-out.
		goals.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();

		// The comment is saved against the loss with PARENTTYPE DD, and the loss's DD date is
		// active.
		assertEquals("DD", OpenLoss.value("SELECT PARENTTYPE FROM COMMENT WHERE COMMENTTEXT='Wall still wet behind the tub' AND PROJECTID=?", OpenLoss.LOSS));
		assertEquals("true", OpenLoss.value("SELECT ACTIVE FROM PAD_DATES WHERE PARENT_ID_NB=? AND TYPE='DD'", OpenLoss.LOSS));
	}
}
