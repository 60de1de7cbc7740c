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

import com.fenrotix.mitigationphone.beans.ScannedEquipmentContainer;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test set-up for the jobs on one loss: behind a past login, a loss opened as a user opens it. open()
 * seeds a loss with one level, one area in one drying chamber and one trip and opens it from Home, My
 * Loss, its row (the trip manager); tripManager() goes Home, My Loss, the loss's row, with
 * the Pictures and Notes steps as the trip's workflow (master data).
 */
final class OpenLoss {

	static final String LOSS = "LOSS-1", LEVEL = "LEVEL-1", AREA = "AREA-1", CHAMBER = "DC-1";

	private OpenLoss() {
	}

	static Activity open(Context app) throws Exception {
		// Each test has a new file system; the app's static equipment container would still hold
		// the last test's (StartApp.launch reopens the database).
		ReflectionHelpers.setStaticField(ScannedEquipmentContainer.class, "_instance", null);
		StartApp.launch(app);
		PastLogin.seed(app);
		Activity home = StartApp.launch(app);
		row("LOSS", "GUID_TX", LOSS, "LOSS_NM", "Flooded basement", "CONTACT_NM", "Pat Owner", "PRI_ACCT_CD", "PA01",
				"FRANID", "FR01", "ACTIVE", "1", "LOSS_DT", "2026-12-15 08:00:00", "CLS_ID_NB", "2", "CAT_ID_NB", "1");
		row("DRY_LEVEL", "GUID_TX", LEVEL, "PARENT_ID_TX", LOSS, "LEVEL_NM", "Basement", "LEVEL_ID_NB", "11", "ACTIVE", "1");
		row("DRY_AREA", "GUID_TX", AREA, "PARENT_ID_TX", LEVEL, "AREA_NM", "Laundry", "AREA_ID_NB", "21", "ACTIVE", "1");
		row("DRY_CHAMBER", "GUID_TX", CHAMBER, "PARENT_ID_TX", LOSS, "CHAMBER_NM", "Chamber 1", "ACTIVE", "1");
		row("DRY_CHAMBER_AREA", "GUID_TX", "DCA-1", "PARENT_ID_TX", CHAMBER, "AREA_ID_TX", AREA, "ACTIVE", "1");
		row("TRIPTABLE", "GUID_TX", "TRIP-1", "LOSSID", LOSS, "TRIP", "1", "TRIPDAY", "1", "TRIP_TYPE", "I", "ACTIVE", "1",
				"MINDATE", "2026-12-15 00:00:00", "MAXDATE", "2099-12-31 23:59:59");
		row("TRIPINFO", "GUID_TX", "TRIP-1", "LOSS_GUID", LOSS, "TRIP", "1", "TRIPDAY", "1", "TRIP_TYPE", "I", "ACTIVE", "1",
				"TIMESTAMP", "2026-12-15 08:00:00", "MINDATE", "2026-12-15 00:00:00", "MAXDATE", "2099-12-31 23:59:59");
		String[] steps = {"DRYCHAMBER", "Dry Chambers", "EQUIPMENT", "Equipment", "READINGS", "Readings"};
		for (int i = 0; i < steps.length; i += 2) {
			row("TRIP_WORKFLOW_ITEMS", "AC_CODE", "PA01", "AC_TYPE", "PA", "TRIP_TYPE", "I", "WF_STEP_KEY", steps[i],
					"WF_STEP_NM", steps[i + 1], "VISIBLE_BY_DEF", "1", "ACTIVE", "1", "ORDER_NB", String.valueOf(i));
		}
		GridView menu = (GridView) home.findViewById(R.id.listView1);
		menu.performItemClick(null, 0, 0);
		Activity losses = Robolectric.buildActivity(LossListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) losses.findViewById(R.id.lvLossList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.start).performClick();
		Intent trips = shadowOf(losses).getNextStartedActivity();
		return Robolectric.buildActivity(TripSelectActivity.class, trips).setup().get();
	}

	/** Inserts one row: column, value, column, value ... */
	static void row(String table, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		db().insertOrThrow(table, null, values);
	}

	/** The first column of the first row of a query, null when there is none. */
	static String value(String sql, String... args) {
		try (Cursor c = db().rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private static SQLiteDatabase db() {
		return DBInitializer.getDbHelper().getWritableDatabase();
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
		Intent intent = LocalServer.next(from);
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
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
