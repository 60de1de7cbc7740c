/*
 * Exercises the structure screens of a seeded loss: levels, areas with their size page, and drying
 * chambers. Each test reaches its screen through TripSeed and follows every started activity with
 * TripSeed.open. The helpers chain together. openLevels gives the Add Level screen, and
 * addAreaOnANewLevel saves a level and an area and ends on the size page. levelsAreas walks back
 * to the Sketch step and into the first level's area list. Results are checked in DRY_LEVEL,
 * DRY_AREA and DRY_CHAMBER by SQL and in the list rows' text.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Levels, areas and drying chambers of the loss opened from My Losses. */
@RunWith(RobolectricTestRunner.class)
public class StructureJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeDb() {
		// Closes the database that TripSeed opened, after every test.
		TripSeed.closeDb();
	}

	/** The trip manager's Sketch step (the loss's levels), Add Level. */
	private CreateLevelActivity openLevels() throws Exception {
		// Opens the trip drawer and its Sketch step; Add Level starts CreateLevelActivity, which
		// TripSeed.open takes from the activity that started it.
		Activity levels = TripSeed.openStep(TripSeed.openTripDrawer(app), "Sketch");
		levels.findViewById(R.id.btnAddLevel).performClick();
		return (CreateLevelActivity) TripSeed.open(levels);
	}

	/** Taps the Sketch step's first level, then this entry of its menu (Rename, Areas, Add Area, Sketch). */
	private static void levelAction(Activity levels, int entry) {
		// Tapping row 0 pops the level's menu, and clickOnItem picks its entry by position,
		// counting from 0.
		TripSeed.tap((ListView) levels.findViewById(R.id.lvLevels), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** Adds a level, then from the Sketch step's Add Area an area of the first type (after "Select Area Type"); its size page opens. */
	private RoomDefActivity addAreaOnANewLevel(String name) throws Exception {
		CreateLevelActivity levels = openLevels();
		((Spinner) levels.findViewById(R.id.Spinnerlevel)).setSelection(2);
		// Saves a level of the type at spinner position 2 with no description typed; Close then
		// returns to the Sketch step, where this level is the first row.
		levels.findViewById(R.id.btnSave).performClick();
		levels.findViewById(R.id.btnClose).performClick();
		Activity sketch = TripSeed.open(levels);
		// Entry 2 of the menu (Rename, Areas, Add Area, Sketch) is Add Area, which opens the area
		// screen for this level.
		levelAction(sketch, 2);
		CreateAreaActivity areas = (CreateAreaActivity) TripSeed.open(sketch);
		((Spinner) areas.findViewById(R.id.Spinnerartype)).setSelection(1);
		((EditText) areas.findViewById(R.id.etarname)).setText(name);
		// Saving the named area of the type at position 1 opens its size page, RoomDefActivity.
		areas.findViewById(R.id.ButtonSaveArea).performClick();
		return (RoomDefActivity) TripSeed.open(areas);
	}

	/** From an area's size page back to the Sketch step, then the first level's area list. */
	private static CreateAreaActivity levelsAreas(RoomDefActivity room) throws Exception {
		// TripSeed.open takes the area screen that the size page started; its Close leads back to
		// Sketch.
		CreateAreaActivity areas = (CreateAreaActivity) TripSeed.open(room);
		areas.findViewById(R.id.btnClose).performClick();
		Activity sketch = TripSeed.open(areas);
		// Entry 1 of the level menu is Areas, the level's area list.
		levelAction(sketch, 1);
		return (CreateAreaActivity) TripSeed.open(sketch);
	}

	@Test
	public void levelsAreAddedOncePerName() throws Exception {
		CreateLevelActivity levels = openLevels();
		Spinner type = (Spinner) levels.findViewById(R.id.Spinnerlevel);

		// The spinner is still at position 0, so this save stores nothing; otherwise the count
		// below would be off.
		levels.findViewById(R.id.btnSave).performClick(); // "Select Level" is no level
		type.setSelection(1);
		((EditText) levels.findViewById(R.id.etlvldesc)).setText("Main Level");
		levels.findViewById(R.id.btnSave).performClick();
		type.setSelection(1);
		((EditText) levels.findViewById(R.id.etlvldesc)).setText("Main Level");
		// The same type and name again; the count of 1 below shows this save is refused.
		levels.findViewById(R.id.btnSave).performClick(); // a second "Main Level" is refused

		// COUNT and LEVEL_NM in one value: "1 Main Level" proves both a single row and its name.
		assertEquals("1 Main Level", OpenLoss.value("SELECT COUNT(*)||' '||LEVEL_NM FROM DRY_LEVEL WHERE PARENT_ID_TX=?", TripSeed.LOSS));
	}

	@Test
	public void anAreaAddedFromTheSketchStepIsListedOnItsLevel() throws Exception {
		RoomDefActivity room = addAreaOnANewLevel("Laundry");
		assertEquals("Laundry", ((EditText) room.findViewById(R.id.etRoomName)).getText().toString());
		((EditText) room.findViewById(R.id.etRoomLength)).setText("12");
		((EditText) room.findViewById(R.id.etRoomWidth)).setText("10");
		room.findViewById(R.id.btnRoomSave).performClick();
		String level = OpenLoss.value("SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?", TripSeed.LOSS);
		// The type reads Kitchen, the entry at spinner position 1, and the stored length is 12.
		assertEquals("Laundry Kitchen 12", OpenLoss.value("SELECT AREA_NM||' '||AREA_TYPE||' '||AREA_LENGTH_DC FROM DRY_AREA WHERE PARENT_ID_TX=? AND ACTIVE='1'", level));

		CreateAreaActivity areas = levelsAreas(room);
		ListView list = (ListView) areas.findViewById(R.id.ListView01);
		assertEquals("Laundry", list.getAdapter().getItem(0));
		View row = list.getAdapter().getView(0, null, list);
		// Total SqFt is 12 x 10 = 120, shown with two decimals; no category or class was set, so
		// both show "-".
		assertEquals("Category:-/Class:-, Total SqFt: 120.00", ((TextView) row.findViewById(R.id.textViewCat)).getText().toString());

		// The row's edit icon reopens the size page with the saved sides.
		row.findViewById(R.id.imageView84).performClick(); // edit the area: its size is shown and kept
		room = (RoomDefActivity) TripSeed.open(areas);
		assertEquals("12 x 10", ((EditText) room.findViewById(R.id.etRoomLength)).getText() + " x " + ((EditText) room.findViewById(R.id.etRoomWidth)).getText());
		room.findViewById(R.id.btnRoomSave).performClick();
		// Saving again unchanged keeps 120.0 in AREA_SQ_FEET_DC.
		assertEquals("120.0", OpenLoss.value("SELECT AREA_SQ_FEET_DC FROM DRY_AREA WHERE PARENT_ID_TX=? AND ACTIVE='1'", level));
	}

	@Test
	public void anAreaStoredWithoutItsSquareFeetIsListedWithZero() throws Exception {
		RoomDefActivity room = addAreaOnANewLevel("Laundry");
		room.findViewById(R.id.btnRoomSave).performClick();
		// Blanks every area's square feet; the row then lists a plain 0, where a stored 120 lists
		// as 120.00.
		TripSeed.db().execSQL("UPDATE DRY_AREA SET AREA_SQ_FEET_DC=''"); // as an area downloaded without its size

		CreateAreaActivity areas = levelsAreas(room);
		ListView list = (ListView) areas.findViewById(R.id.ListView01);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Category:-/Class:-, Total SqFt: 0", ((TextView) row.findViewById(R.id.textViewCat)).getText().toString());
	}

	@Test
	public void dryingChambersAreAddedAndRenamedFromTheTripDrawer() throws Exception {
		TripSelectActivity trips = TripSeed.openTripDrawer(app);
		Activity list = TripSeed.openStep(trips, "Dry Chambers");
		// With no chambers yet, the empty-list notice is shown.
		assertTrue(list.findViewById(R.id.tvNoDc).isShown());

		list.findViewById(R.id.btnAddDc).performClick();
		AddDcActivity add = (AddDcActivity) TripSeed.open(list);
		// A new chamber opens with the default name "Drying Chamber1" already filled in.
		assertEquals("Drying Chamber1", add._efName.getText().toString());
		add._btnSave.performClick();
		list = TripSeed.open(add);
		ListView chambers = (ListView) list.findViewById(R.id.lvDryChambers);
		assertEquals("Drying Chamber1", ((TextView) chambers.getAdapter().getView(0, null, chambers)).getText().toString());

		// Tapping the chamber's row opens the same AddDcActivity, now to edit it.
		TripSeed.tap(chambers, 0);
		AddDcActivity edit = (AddDcActivity) TripSeed.open(list);
		edit._efName.setText("Basement chamber");
		edit._btnSave.performClick();
		// One row with the new name shows the save renamed the chamber rather than adding another.
		assertEquals("1 Basement chamber", OpenLoss.value("SELECT COUNT(*)||' '||CHAMBER_NM FROM DRY_CHAMBER WHERE PARENT_ID_TX=?", TripSeed.LOSS));
	}
}
