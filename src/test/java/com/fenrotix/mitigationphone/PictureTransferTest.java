/*
 * Exercises the picture grid's transfers against the local server that ServerJobTest provides as
 * server, with app as its application. Each test opens the loss's picture list with
 * LocalServer.storeUrl(server) passed to OpenLoss.pictureList, then triggers a transfer from the
 * UI. For exports, Robolectric only records the started service, so the test takes its intent and
 * runs the service by hand. LocalServer.waitFor polls until the background work settles. The test
 * then checks the server's received requests, the LOSSPIC row and the notification's message.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.LossExportService_NoS3;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A picture's Export in the picture grid puts it to the server's cloud store; Download fetches a server-only picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureTransferTest extends ServerJobTest {

	/** The loss's picture list, with one picture (PIC-1) on the device and not yet uploaded. */
	private PictureListsActivity listWithOnePicture() throws Exception {
		File shot = new File(app.getExternalFilesDir(null), "shot1.jpg");
		// A real file is written at the row's PIC_PATH so the export has bytes to send.
		OpenLoss.writeImage(shot);
		PictureListsActivity pictures = (PictureListsActivity) OpenLoss.pictureList(app, () -> LocalServer.storeUrl(server));
		// The row is written after the list has opened, so every caller calls
		// showPicturesInGridView before it uses the grid.
		OpenLoss.row("LOSSPIC", "GUID_TX", "PIC-1", "LOSS_GUID", OpenLoss.LOSS, "PARENT_ID_TX", OpenLoss.LOSS, "PARENT_TYPE", "LOSS",
				"PIC_PATH", shot.getAbsolutePath(), "ACTIVE", "1", "MEDIA_TYPE", "0", "ISUPLOADED", "0");
		return pictures;
	}

	@Test
	public void gridExportPutsThePictureToItsSignedUrl() throws Exception {
		PictureListsActivity pictures = listWithOnePicture();
		pictures.showPicturesInGridView();
		((GridView) pictures.findViewById(R.id.gridViewPicture)).performItemClick(null, 0, 0);
		// clickOnItem(2) picks the third entry of the picture's option dialog, the export.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		Intent start = shadowOf(app).getNextStartedService();
		// startCommand runs onStartCommand with flags 0 and start id 1 on the intent the grid
		// started.
		Robolectric.buildService(LossExportService.class, start).create().startCommand(0, 1);
		NotificationManager notes = app.getSystemService(NotificationManager.class);
		// The export counts as finished when _isExporting is false and exactly one notification
		// has been posted.
		LocalServer.waitFor(() -> !LossExportService._isExporting && shadowOf(notes).getAllNotifications().size() == 1);

		// r[0] is the first element of each request the server recorded. The export made two
		// calls, in this order.
		assertEquals("[UPLOADPROJECTDATA, CLOUDUPLOADRESPONSE]", server.received().stream().map(r -> r[0]).collect(Collectors.toList()).toString());
		// CLOUD_UPLOAD_STATUS and ISUPLOADED are joined with a space: status 4, uploaded 1.
		assertEquals("4 1", OpenLoss.value("SELECT CLOUD_UPLOAD_STATUS||' '||ISUPLOADED FROM LOSSPIC WHERE GUID_TX='PIC-1'"));
		// The notification's content intent holds the intent the tap would open, and that intent
		// carries the Message extra.
		Intent tap = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("Image uploaded", tap.getStringExtra("Message"));
	}

	@Test
	public void uploadAllCountsOnlyThePicturesThatWentUp() throws Exception {
		PictureListsActivity pictures = listWithOnePicture();
		// PIC-2 points at gone.jpg, which is never written, so only PIC-1 can be uploaded.
		OpenLoss.row("LOSSPIC", "GUID_TX", "PIC-2", "LOSS_GUID", OpenLoss.LOSS, "PARENT_ID_TX", OpenLoss.LOSS, "PARENT_TYPE", "LOSS",
				"PIC_PATH", new File(app.getExternalFilesDir(null), "gone.jpg").getAbsolutePath(), "ACTIVE", "1", "MEDIA_TYPE", "0", "ISUPLOADED", "0");
		pictures.showPicturesInGridView();
		pictures.findViewById(R.id.imgUploadAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmed dialog start the service before its intent is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent start = shadowOf(app).getNextStartedService();
		// Upload All starts the LossExportService_NoS3 variant, not LossExportService.
		assertEquals(LossExportService_NoS3.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(LossExportService_NoS3.class, start).create().startCommand(0, 1);
		NotificationManager notes = app.getSystemService(NotificationManager.class);
		LocalServer.waitFor(() -> !LossExportService_NoS3._isExporting && shadowOf(notes).getAllNotifications().size() == 1);

		Intent tap = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// The message counts 1 although 2 rows were pending. The double space is part of the
		// expected text.
		assertEquals("1  pictures were uploaded", tap.getStringExtra("Message"));
	}

	@Test
	public void downloadFetchesAPictureOnlyTheServerHas() throws Exception {
		// These GUIDs match the loss and picture in the server's stub data. The file that is
		// served is read back from stubs/server-data/pictures below.
		String loss = "6f1c2a40-5b7e-4c11-9a31-0c2f8e410231", picture = "d81e5c3b-2a9f-4e70-b6d1-3f4a8c720231";
		// The loss of the server's losses.xml and its picture's row, as the loss download left them (no file yet).
		PictureListsActivity pictures = (PictureListsActivity) OpenLoss.pictureList(app, () -> LocalServer.storeUrl(server), () -> {
			// Giving LOSS and TRIPINFO the server's loss GUID ties the opened loss to the one the
			// server knows. The picture row has no PIC_PATH, so the file exists only on the
			// server.
			DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE LOSS SET GUID_TX=?", new Object[]{loss});
			DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE TRIPINFO SET LOSS_GUID=?", new Object[]{loss});
			OpenLoss.row("LOSSPIC", "GUID_TX", picture, "LOSS_GUID", loss, "PARENT_ID_TX", loss, "PARENT_TYPE", "LOSS", "ACTIVE", "1");
		});

		pictures.findViewById(R.id.imageDownload).performClick();
		// The download has finished once some row has a PIC_PATH and the progress bar is GONE.
		LocalServer.waitFor(() -> OpenLoss.value("SELECT PIC_PATH FROM LOSSPIC") != null && pictures.findViewById(R.id.progressBar).getVisibility() == View.GONE);

		// A downloaded picture is stored as already uploaded (ISUPLOADED='1').
		String path = OpenLoss.value("SELECT PIC_PATH FROM LOSSPIC WHERE GUID_TX=? AND ISUPLOADED='1'", picture);
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/pictures/" + picture + ".jpg").toPath()), Files.readAllBytes(new File(path).toPath()));
		assertEquals(1, ((GridView) pictures.findViewById(R.id.gridViewPicture)).getAdapter().getCount());
	}
}
