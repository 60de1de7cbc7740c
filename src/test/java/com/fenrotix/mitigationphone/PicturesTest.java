/*
 * Uses the loss's picture list to add one picture from the camera (OpenLoss.shoot) and one from
 * the gallery, then deletes one through the grid's item dialog and its confirmation. The second
 * test writes a video row straight into LOSSPIC, refreshes the grid, and checks that the viewer
 * plays that file.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pictures of a loss, taken with the device camera, imported from the gallery, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	@Test
	public void cameraShotAndGalleryPictureAreListedAndOneIsDeleted() throws Exception {
		Activity pictures = OpenLoss.pictureList(RuntimeEnvironment.getApplication());

		OpenLoss.shoot(pictures);
		pictures.findViewById(R.id.imageGallery).performClick();
		Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
		File picked = new File(pictures.getExternalFilesDir(null), "gallery1.jpg");
		OpenLoss.writeImage(picked);
		// The gallery result is delivered to the request the gallery button started.
		shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		GridView grid = (GridView) pictures.findViewById(R.id.gridViewPicture);
		// The gallery import completes later, so the loop idles up to 200 rounds until the grid
		// shows two items.
		for (int k = 0; k < 200 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 2); k++) {
			OpenLoss.idle();
		}

		// Both pictures are active rows parented by the loss, whichever way they came in.
		assertEquals(2, OpenLoss.count("SELECT * FROM LOSSPIC WHERE ACTIVE='1' AND PARENT_TYPE='LOSS' AND PARENT_ID_TX=?", OpenLoss.LOSS));
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// Item 1 of the picture's dialog leads to a confirmation. Its positive button leaves one
		// active row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		OpenLoss.idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();
		assertEquals(1, OpenLoss.count("SELECT * FROM LOSSPIC WHERE ACTIVE='1'"));
	}

	@Test
	public void videoIsPlayedInTheViewer() throws Exception {
		Activity pictures = OpenLoss.pictureList(RuntimeEnvironment.getApplication());
		File clip = new File(pictures.getExternalFilesDir(null), "clip1.mp4");
		// An empty file is enough here, because the test checks only the path handed to the
		// player. MEDIA_TYPE 1 marks the row as video, where the picture rows elsewhere use 0.
		clip.createNewFile();
		OpenLoss.row("LOSSPIC", "GUID_TX", "VID-1", "LOSS_GUID", OpenLoss.LOSS, "PARENT_ID_TX", OpenLoss.LOSS, "PARENT_TYPE", "LOSS",
				"PIC_PATH", clip.getPath(), "ACTIVE", "1", "MEDIA_TYPE", "1");
		((PictureListsActivity) pictures).showPicturesInGridView();
		((GridView) pictures.findViewById(R.id.gridViewPicture)).performItemClick(null, 0, 0);
		// Item 0 of the dialog opens the viewer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity viewer = OpenLoss.next(pictures);
		// The viewer's content view holds the VideoView as its first child, and the shadow reports
		// the path that was set on it.
		VideoView video = (VideoView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
	}
}
