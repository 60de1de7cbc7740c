package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test set-up for the picture and note jobs: a past login, one loss on the device, and the way a user
 * opens it (Home, My Loss, the loss's row, which opens the trip manager). The loss has its first trip,
 * whose workflow (master data) lists the Pictures and Notes steps.
 */
final class OpenLoss {

	static final String LOSS = "LOSS-GUID-1";

	private OpenLoss() {
	}

	/** Home, My Loss, the seeded loss's row, then the trip's workflow step with the given label. */
	static Activity step(Context app, String label, Runnable... data) throws Exception {
		Activity trip = tripManager(app, data);
		tapRow((AdapterView<?>) trip.findViewById(R.id.left_drawer), label);
		return next(trip);
	}

	/**
	 * A picture guideline of the loss (downloaded with it): a LOSS-level tag of program P1 whose
	 * validation asks for one picture with the tag.
	 */
	static void guideline(String code, String name, String message) {
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("INSERT INTO ProjectPictureTags(ProjectId,Type,Code,DisplayName,Message,"
				+ "ValidationQuery,OrderNo,PROGRAMGUID,DEVICETYPE,PROGRAMNAME) VALUES(?,'LOSS',?,?,?,?,1,'P1','PHONE','Water program')",
				new Object[]{LOSS, code, name, message, "SELECT CASE WHEN COUNT(*)=0 THEN 1 ELSE 0 END, 'Take this picture' FROM LOSSPIC"
						+ " WHERE LOSS_GUID=? AND TAG=" + DatabaseUtils.sqlEscapeString(code) + " AND ACTIVE='1'"});
	}

	/** The note categories and note macros of the master data: one category of the device's own notes. */
	static void noteCategories() {
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		db.execSQL("INSERT INTO NoteCategory(CategoryText,CategoryCode,CategoryOrder,Active,IsExternalCategory) VALUES('Loss Notes','LOSSNOTE',1,1,0)");
		db.execSQL("INSERT INTO NoteCategory(CategoryText,CategoryCode,CategoryOrder,Active,IsExternalCategory) VALUES('Adjuster Notes','ADJ',2,1,1)");
		db.execSQL("INSERT INTO NOTEMACRO(MACRO_TX,MACRO_TYPE,ORDER_NB,ACTIVE) VALUES('Contents moved out.','LOSS_LOSSNOTE',1,'1')");
	}

	/** The picture tags of the master list for the user's franchise. */
	static void pictureTags() {
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		db.execSQL("INSERT INTO CAMERAIMAGE_TAG_MASTER(GUID_TX,FRANID,PRI_ACCT_CD,TAG_CD_TX,TAG_DISP_TX,ACTIVE) VALUES('T1','FR01','PA01','BEF','Before','1')");
		db.execSQL("INSERT INTO CAMERAIMAGE_TAG_MASTER(GUID_TX,FRANID,PRI_ACCT_CD,TAG_CD_TX,TAG_DISP_TX,ACTIVE) VALUES('T2','FR01','PA01','DUR','During','1')");
	}

	/** Home, My Loss, the seeded loss's row (with the given data of it): the trip manager it opens. */
	static Activity tripManager(Context app, Runnable... data) throws Exception {
		StartApp.launch(app);
		PastLogin.seed(app);
		ContentValues loss = new ContentValues();
		loss.put("GUID_TX", LOSS);
		loss.put("LOSS_NM", "L-100");
		loss.put("CONTACT_NM", "Pat Owner");
		loss.put("ACTIVE", "1");
		loss.put("FRANID", "FR01");
		loss.put("PRI_ACCT_CD", "PA01");
		loss.put("JOB_TYPE", "Water");
		loss.put("CLS_ID_NB", "1");
		loss.put("CAT_ID_NB", "1");
		loss.put("UPDATE_TS", "2026-12-01 10:00:00");
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		db.insert("LOSS", null, loss);
		db.execSQL("INSERT INTO TRIPINFO(GUID_TX,LOSS_GUID,TIMESTAMP,TRIP,TRIPDAY,TRIP_TYPE,ACTIVE) VALUES(?,?,?,1,1,'I','1')",
				new Object[]{"TRIP-1", LOSS, "2026-12-01 09:00:00"});
		String[][] steps = {{"PICTURE", "Pictures"}, {"NOTES", "Notes"}};
		for (int i = 0; i < steps.length; i++) {
			db.execSQL("INSERT INTO TRIP_WORKFLOW_ITEMS(AC_CODE,AC_TYPE,TRIP_TYPE,WF_STEP_KEY,WF_STEP_NM,VISIBLE_BY_DEF,ACTIVE,ORDER_NB)"
					+ " VALUES('FR01','F','I',?,?,1,1,?)", new Object[]{steps[i][0], steps[i][1], i});
		}
		for (Runnable d : data) {
			d.run();
		}
		Activity home = StartApp.launch(app);
		GridView menu = (GridView) home.findViewById(R.id.listView1);
		menu.performItemClick(null, 0, 0);
		Activity list = next(home);
		ListView losses = (ListView) list.findViewById(R.id.lvLossList);
		View row = losses.getAdapter().getView(0, null, losses);
		row.findViewById(R.id.start).performClick();
		return next(list);
	}

	/** The screen the given one started, created and shown. */
	static Activity next(Activity from) throws Exception {
		Intent intent = null;
		for (int k = 0; k < 40 && (intent = shadowOf(from).getNextStartedActivity()) == null; k++) {
			idle();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		SCREENS.put(screen.get(), screen);
		return screen.get();
	}

	private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();

	/** The user comes back to a screen from the one it opened. */
	static void backTo(Activity screen) {
		SCREENS.get(screen).pause().resume();
	}

	/** Taps the row of a list whose label is the given text. */
	static void tapRow(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The Pictures step, then the loss itself (the first node): the loss's picture list. */
	static Activity pictureList(Context app, Runnable... data) throws Exception {
		Activity categories = step(app, "Pictures", data);
		((ListView) categories.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		return next(categories);
	}

	/** A picture of the loss, taken earlier, opened from the picture list in the annotator. */
	static Activity annotator(Context app, Runnable... data) throws Exception {
		File file = new File(app.getExternalFilesDir(null), "shot1.jpg");
		writeImage(file);
		Activity pictures = pictureList(app, data);
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("INSERT INTO LOSSPIC(GUID_TX,LOSS_GUID,PARENT_ID_TX,PARENT_TYPE,PIC_PATH,ACTIVE,MEDIA_TYPE)"
				+ " VALUES('PIC-1',?,?,'LOSS',?,'1',0)", new Object[]{LOSS, LOSS, file.getAbsolutePath()});
		((PictureListsActivity) pictures).showPicturesInGridView();
		((GridView) pictures.findViewById(R.id.gridViewPicture)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return next(pictures);
	}

	/**
	 * The user taps the camera button of the picture list; the device camera (registered here)
	 * writes its shot where the screen asked and returns OK.
	 */
	static void shoot(Activity pictures) throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Shoot";
		shadowOf(pictures.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		pictures.findViewById(R.id.imgCamera).performClick();
		Intent shot = shadowOf(pictures).getNextStartedActivityForResult().intent;
		writeImage(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(pictures).receiveResult(shot, Activity.RESULT_OK, new Intent());
	}

	/** A small picture file, as a camera or the gallery leaves it. */
	static void writeImage(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			picture.eraseColor(android.graphics.Color.WHITE);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static int count(String sql, String... args) {
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
