/*
 * Opens a loss picture in the annotator and draws a diagonal stroke on its canvas. It saves the
 * picture and checks that the stroke reached the file named by the saved LOSSPIC row. It then
 * saves a note through the notes dialog and finds it on the row.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A picture of the loss opened in the annotator, drawn on and saved, and given a note. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotatePictureTest {

	@Test
	public void strokeIsSavedIntoThePictureAndTheNoteOnItsRow() throws Exception {
		Activity annotate = OpenLoss.annotator(RuntimeEnvironment.getApplication());
		annotate.findViewById(R.id.imageViewFree).performClick();
		// Closes the dialog that the free-draw button opens before drawing starts.
		ShadowDialog.getLatestDialog().dismiss();
		// The drawing canvas is the first child of LinearLayout01.
		View canvas = ((ViewGroup) annotate.findViewById(R.id.LinearLayout01)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The stroke runs from (5,5) in twenty 10-pixel steps to (205,205), a line along x equals
		// y.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int i = 1; i <= 20; i++) {
			canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 5 + 10 * i, 5 + 10 * i, 0));
		}
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 205, 205, 0));
		annotate.findViewById(R.id.ImgSavePic).performClick();
		// The row is marked saved before the file is written: wait for the save to close its dialog.
		Dialog saving = ShadowDialog.getLatestDialog();
		LocalServer.waitFor(() -> !saving.isShowing());
		Cursor row = DBInitializer.getDbHelper().getWritableDatabase().rawQuery("SELECT PIC_PATH FROM LOSSPIC WHERE ISDATESAVED='1'", null);
		assertTrue("the picture row is saved", row.moveToFirst());
		Bitmap saved = BitmapFactory.decodeFile(row.getString(0));
		boolean drawn = false;
		// Each column x is checked at row x, clamped to the last row when the picture is wider
		// than tall; a red channel under 60 at any such pixel counts as the stroke.
		for (int x = 0; x < saved.getWidth() && !drawn; x++) {
			drawn = Color.red(saved.getPixel(x, Math.min(x, saved.getHeight() - 1))) < 60;
		}
		assertTrue("the stroke is in the saved picture", drawn);

		annotate.findViewById(R.id.textView54).performClick();
		AlertDialog notes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) notes.findViewById(R.id.editText9)).setText("Water line 30 cm");
		// btnadd stores the typed note on the picture's LOSSPIC row.
		notes.findViewById(R.id.btnadd).performClick();
		assertEquals(1, OpenLoss.count("SELECT * FROM LOSSPIC WHERE NOTE='Water line 30 cm'"));
	}
}
