/*
 * Tests the floor-plan screens with native graphics, so drawing and bitmaps are real. openSketch
 * opens FingerPaint on the loss's level OpenLoss.LEVEL. Touch events draw strokes, Save writes a
 * LOSSPIC sketch row and one Strokes XML row in the background, and a second save rewrites that
 * row. The level list opens a stored plan, or downloads it from the stub server into external
 * storage and marks the level. One test checks FloorObjectDimension's feet, inches and pixel
 * arithmetic on its own.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.stubserver.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A level's sketch, drawn with a finger and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorPlanJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The sketch screen opens on a level, as the Sketch step's level list (FpDefinitionActivity) opens it. */
	private FingerPaint openSketch() throws Exception {
		OpenLoss.open(app);
		// visible() attaches the window, so the drawing pad is laid out before touches are sent to
		// it.
		return Robolectric.buildActivity(FingerPaint.class,
				new Intent(app, FingerPaint.class).putExtra("levelGuid", OpenLoss.LEVEL).putExtra("levelName", "Basement")).setup().visible().get();
	}

	@Test
	public void drawnSketchIsSavedAsTheLevelsPictureAndStrokes() throws Exception {
		FingerPaint sketch = openSketch();
		// The drawing view is the first child of layout2.
		View pad = ((LinearLayout) sketch.findViewById(R.id.layout2)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// One stroke at y 40 from x 40 through 120 to 200; every event shares down time t, and the
		// event times increase.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
		sketch.findViewById(R.id.imageButtonSave).performClick();
		// The save finishes in the background, so the test polls for the Strokes row.
		LocalServer.waitFor(() -> OpenLoss.value("SELECT 1 FROM Strokes WHERE LEVEL_ID_TX=?", OpenLoss.LEVEL) != null);

		// The sketch is stored as a LOSSPIC row of PARENT_TYPE FLOOR, flagged as a sketch pad.
		assertEquals("1", OpenLoss.value("SELECT ISSKETCHPAD FROM LOSSPIC WHERE PARENT_ID_TX=? AND PARENT_TYPE='FLOOR'", OpenLoss.LEVEL));
		String strokes = OpenLoss.value("SELECT DATA_XML FROM Strokes WHERE LEVEL_ID_TX=? AND PROJECT_ID_TX=?", OpenLoss.LEVEL, OpenLoss.LOSS);
		// The XML root is StrokeCollection, and points are written with float coordinates such as
		// X="40.0" for the first and X="200.0" for the last.
		assertTrue(strokes, strokes.startsWith("<StrokeCollection") && strokes.contains("<StylusPoint X=\"40.0\"")
				&& strokes.contains("<StylusPoint X=\"200.0\""));
	}

	@Test
	public void aSecondSaveOfANewSketchKeepsItsLaterStrokes() throws Exception {
		FingerPaint sketch = openSketch();
		View pad = ((LinearLayout) sketch.findViewById(R.id.layout2)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
		sketch.findViewById(R.id.imageButtonSave).performClick();
		LocalServer.waitFor(() -> OpenLoss.value("SELECT 1 FROM Strokes WHERE LEVEL_ID_TX=?", OpenLoss.LEVEL) != null);
		// more drawn on the same screen, then saved again
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 60, 300, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 300, 0));
		sketch.findViewById(R.id.imageButtonSave).performClick();
		// String.valueOf turns a missing row into "null" instead of throwing, so polling can start
		// before the row exists.
		LocalServer.waitFor(() -> String.valueOf(OpenLoss.value("SELECT DATA_XML FROM Strokes WHERE LEVEL_ID_TX=?", OpenLoss.LEVEL)).contains("X=\"250.0\""));

		String strokes = OpenLoss.value("SELECT DATA_XML FROM Strokes WHERE LEVEL_ID_TX=? AND PROJECT_ID_TX=?", OpenLoss.LEVEL, OpenLoss.LOSS);
		// The rewritten XML holds both strokes and ends with the closing Stroke and
		// StrokeCollection tags.
		assertTrue(strokes, strokes.contains("<StylusPoint X=\"200.0\"") && strokes.contains("<StylusPoint X=\"250.0\"")
				&& strokes.endsWith("</Stroke></StrokeCollection>"));
		// The second save replaces the level's row instead of adding one.
		assertEquals("1", OpenLoss.value("SELECT COUNT(*) FROM Strokes WHERE LEVEL_ID_TX=?", OpenLoss.LEVEL));
	}

	@Test
	public void levelListOpensALevelsStoredPlan() throws Exception {
		OpenLoss.open(app);
		// A plan downloaded before: the level is marked and its picture is on the device.
		DBInitializer.getDbHelper().tryExecute("UPDATE DRY_LEVEL SET FP_AVAILABLE='1' WHERE GUID_TX=?", OpenLoss.LEVEL);
		// An empty file named after the level GUID, with .jpg, stands as the stored picture;
		// mkdirs creates its folder first.
		File image = new File(Environment.getExternalStorageDirectory(), OpenLoss.LEVEL + ".jpg");
		image.getParentFile().mkdirs();
		new FileOutputStream(image).close();
		FloorPlanLevelSelectActivity levels = Robolectric.buildActivity(FloorPlanLevelSelectActivity.class).setup().get();
		ListView list = (ListView) levels.findViewById(R.id.Label);
		assertEquals("Basement", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(levels).getNextStartedActivity();
		assertEquals(FplanFromServerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("file://" + image.getPath(), viewer.getStringExtra("imagepath"));
		assertTrue(levels.isFinishing());

		// With LOSS_ID_KEY pointing to a loss that has no levels, the list shows a No levels found
		// alert.
		Utils.setKeyValue("LOSS_ID_KEY", "NO-SUCH-LOSS");
		Robolectric.buildActivity(FloorPlanLevelSelectActivity.class).setup();
		TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("No levels found", message.getText().toString());
	}

	@Test
	public void aLevelsPlanIsDownloadedFromTheServer() throws Exception {
		ReplacementServer server = LocalServer.start();
		OpenLoss.open(app);
		LocalServer.storeUrl(server);
		// the level as the loss's download from the server left it: the server holds its plan
		String level = "e5a1c7d2-4f3b-4a8e-b6d0-9c2e1f700231";
		// The level is renamed to a GUID for which the stub server's floorplans folder holds a
		// picture.
		DBInitializer.getDbHelper().tryExecute("UPDATE DRY_LEVEL SET GUID_TX=? WHERE GUID_TX=?", level, OpenLoss.LEVEL);
		FloorPlanLevelSelectActivity levels = Robolectric.buildActivity(FloorPlanLevelSelectActivity.class).setup().get();
		((ListView) levels.findViewById(R.id.Label)).performItemClick(null, 0, 0);

		File image = new File(Environment.getExternalStorageDirectory(), level + ".jpg");
		assertEquals("file://" + image.getPath(), LocalServer.next(levels).getStringExtra("imagepath"));
		// The saved bytes equal the stub file's bytes, and FP_AVAILABLE is set to 1.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/floorplans/" + level + ".jpg").toPath()), Files.readAllBytes(image.toPath()));
		assertEquals("1", OpenLoss.value("SELECT FP_AVAILABLE FROM DRY_LEVEL WHERE GUID_TX=?", level));
		LocalServer.stop(server);
	}

	@Test
	public void dimensionsKeepInchesAndScaleWithZoom() {
		// 2.5 feet is 30 inches, shown as 2'6''; the expected pixels fit 45 = 30 × 150 / 100.
		FloorObjectDimension wall = new FloorObjectDimension(2.5f, 150);
		assertEquals(30f, wall.GetTotalInches(), 0);
		assertEquals("2'6''", wall.toString());
		assertEquals(45f, wall.GetPixel(), 0.001);
		// A negative pixel value still gives a positive length: 90 pixels read as 60 inches,
		// 5'0''.
		wall.SetPixel(-90);
		assertEquals("5'0''", wall.toString());
		// After SetInch(14) the total is 74 inches (60 plus 14), shown as 6'2'', and the dimension
		// is 74/12 ≈ 6.1667 feet.
		wall.SetInch(14);
		assertEquals(74f, wall.GetTotalInches(), 0);
		assertEquals("6'2''", wall.toString());
		assertEquals(74f / 12, wall.GetDimension(), 0.0001);
	}

	@Test
	public void planViewerShowsTheLevelsStoredPlan() throws Exception {
		OpenLoss.open(app);
		DBInitializer.getDbHelper().tryExecute("UPDATE DRY_LEVEL SET FP_AVAILABLE='1' WHERE GUID_TX=?", OpenLoss.LEVEL);
		OpenLoss.writeImage(new File(Environment.getExternalStorageDirectory(), OpenLoss.LEVEL + ".jpg"));
		FloorPlanLevelSelectActivity levels = Robolectric.buildActivity(FloorPlanLevelSelectActivity.class).setup().get();
		((ListView) levels.findViewById(R.id.Label)).performItemClick(null, 0, 0);
		Activity viewer = OpenLoss.next(levels);
		// The viewer's first content child is an ImageView, and its drawable must have the
		// 40-pixel width the test expects from the picture stored for the level.
		ImageView plan = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(40, plan.getDrawable().getIntrinsicWidth());
	}
}
