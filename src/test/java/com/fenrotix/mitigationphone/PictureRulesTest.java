/*
 * Checks three picture rules through the screens that enforce them: the tag picker's placeholder
 * entry, the alerts filter on the guideline list, and the gallery import's limits on count and on
 * video. The tag test opens the annotator with OpenLoss.pictureTags passed in. The filter test
 * sets up two guidelines and one picture tagged for one of them. The gallery test feeds results
 * into the picture list's pending gallery request. shownGuidelines reads back the titles of the
 * guideline rows that are visible.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the picture jobs rest on: what the gallery takes, picking a tag, which guidelines still want a picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureRulesTest {

	@Test
	public void selectCountsAsNoneAndTheFirstTagIsSavedByCode() throws Exception {
		Activity annotate = OpenLoss.annotator(RuntimeEnvironment.getApplication(), OpenLoss::pictureTags);
		TextView tag = (TextView) annotate.findViewById(R.id.textView55);
		tag.performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The spinner is still on its first entry, the placeholder, so saving is refused with a
		// toast and no tag is written.
		pick.findViewById(R.id.btnadd).performClick();
		// Idling lets the toast post before it is read.
		OpenLoss.idle();
		assertEquals("None selected.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, OpenLoss.count("SELECT * FROM LOSSPIC WHERE TAG IS NOT NULL"));

		tag.performClick();
		pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((Spinner) pick.findViewById(R.id.spinTag)).setSelection(1); // the first tag, after "Select Picture Tag"
		pick.findViewById(R.id.btnadd).performClick();
		// The tag is stored by its code BEF while the label shows its name Before, and PIC-1 stays
		// marked as not uploaded.
		assertEquals(1, OpenLoss.count("SELECT * FROM LOSSPIC WHERE GUID_TX='PIC-1' AND TAG='BEF' AND ISUPLOADED='0'"));
		assertEquals("Tag: Before", tag.getText().toString());
	}

	@Test
	public void alertsOnlyListsTheGuidelinesStillWantingAPicture() throws Exception {
		Activity guide = OpenLoss.step(RuntimeEnvironment.getApplication(), "Pictures", () -> {
			OpenLoss.guideline("FRONT", "Front of house", "Show the front door");
			OpenLoss.guideline("BACK", "Back yard", "Show the yard");
			// One active LOSS picture tagged BACK gives Back yard a count of 1 and leaves Front of
			// house at 0.
			DBInitializer.getDbHelper().getWritableDatabase().execSQL("INSERT INTO LOSSPIC(GUID_TX,LOSS_GUID,PARENT_ID_TX,PARENT_TYPE,TAG,ACTIVE)"
					+ " VALUES('PIC-9',?,?,'LOSS','BACK','1')", new Object[]{OpenLoss.LOSS, OpenLoss.LOSS});
		});
		ListView list = (ListView) guide.findViewById(R.id.lstvwpic);
		assertEquals(Arrays.asList("Back yard [1]", "Front of house [0]"), shownGuidelines(list));
		guide.findViewById(R.id.radioAlerts).performClick();
		// After the alerts radio is clicked, only the guideline with no picture is still visible.
		assertEquals(Arrays.asList("Front of house [0]"), shownGuidelines(list));
	}

	@Test
	public void galleryTakesAtMostTenPicturesAndNoVideo() throws Exception {
		Activity pictures = OpenLoss.pictureList(RuntimeEnvironment.getApplication());
		pictures.findViewById(R.id.imageGallery).performClick();
		Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
		// The ClipData starts with p0 and the loop adds p1 to p10, which makes eleven URIs, one
		// over the limit of ten.
		ClipData eleven = ClipData.newRawUri("pictures", Uri.parse("file:///sdcard/DCIM/p0.jpg"));
		for (int i = 1; i < 11; i++) {
			eleven.addItem(new ClipData.Item(Uri.parse("file:///sdcard/DCIM/p" + i + ".jpg")));
		}
		Intent picked = new Intent();
		picked.setClipData(eleven);
		// receiveResult hands the clip set to the activity as the result of the gallery request
		// captured above.
		shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, picked);
		OpenLoss.idle();
		assertEquals("Maximum of 10 file(s) can be selected at a time", ShadowToast.getTextOfLatestToast());

		File video = new File(pictures.getExternalFilesDir(null), "clip.mp4");
		// The file is named .mp4, and the refusal expected below is the one for video.
		OpenLoss.writeImage(video);
		shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		// The video toast can appear only after several idle rounds, so the loop idles up to 40
		// times and stops as soon as that toast is shown.
		for (int k = 0; k < 40 && !"Video file(s) are not supported.".equals(ShadowToast.getTextOfLatestToast()); k++) {
			OpenLoss.idle();
		}
		assertEquals("Video file(s) are not supported.", ShadowToast.getTextOfLatestToast());
		// Neither the oversized set nor the video leaves any LOSSPIC row.
		assertEquals(0, OpenLoss.count("SELECT * FROM LOSSPIC"));
	}

	private static List<String> shownGuidelines(ListView list) {
		List<String> shown = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View body = row.findViewById(R.id.guide);
			// A row counts as shown only when its guide view exists and is VISIBLE. A filter that
			// hides a row's body while keeping it in the adapter therefore still counts as hiding
			// it.
			if (body != null && body.getVisibility() == View.VISIBLE) {
				shown.add(((TextView) row.findViewById(R.id.text1)).getText().toString());
			}
		}
		return shown;
	}
}
