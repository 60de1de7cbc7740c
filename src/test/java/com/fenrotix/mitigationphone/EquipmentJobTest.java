/*
 * Exercises EquipmentAddActivity4 for the loss's room OpenLoss.AREA. openEquipmentOfTheRoom
 * reaches the screen through the chamber screen's Next and picks the first room from the dialog;
 * typeBarcode types a code into the scan dialog and taps Add. Each test first calls OpenLoss.open,
 * then seeds EquipmentMaster, FLOOROBJECT, DRY_AREA or related rows as column-value pairs. It then
 * checks the equipment FLOOROBJECT rows, the list texts and the room header counts, and in one
 * test the track sent to the stub server. The camera path and setting a type on unknown equipment
 * go through the same screen.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.ui.EquipPropertiesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** An air mover placed in a room by its typed barcode; each placement's track goes to the server; the trip manager's Equipment step opens a room's equipment. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentJobTest extends ServerJobTest {

	@Test
	public void typedBarcodePlacesTheAirMoverInTheRoom() throws Exception {
		OpenLoss.open(app);
		// The server URL must be stored before placement, so that the track upload reaches the
		// stub server.
		LocalServer.storeUrl(server);
		// The master row links the barcode AM-100 to the name Velo Pro and the AMVR category,
		// which the list shows as AIRMOVER.
		OpenLoss.row("EquipmentMaster", "GUID_TX", "EQ-1", "BARCODE", "AM-100", "PRI_ACCT_CD", "PA01", "FRANID", "FR01",
				"LGR_NM", "Velo Pro", "ENTITY_PARENT_CODE", "AMVR", "ENTITY_CATEGORY_CODE", "AMVR",
				"ENTITY_CATEGORY_NAME", "Air Mover", "ACTIVE", "1");
		EquipmentAddActivity4 equipment = openEquipmentOfTheRoom();
		typeBarcode(equipment, "AM-100");

		// A placement is stored as a FLOOROBJECT row under the area; UPPER makes the type match
		// regardless of case.
		assertEquals("1", OpenLoss.value("SELECT COUNT(*) FROM FLOOROBJECT WHERE PARENTID=? AND UPPER(TYPE)='EQUIPMENT'", OpenLoss.AREA));
		ListView list = (ListView) equipment.findViewById(R.id.lvEquipments);
		assertEquals("Velo Pro - AIRMOVER (AM-100)", list.getAdapter().getItem(0));
		// The header counts the room's placed equipment: here 1.
		assertEquals("Laundry (1 equipment)", ((TextView) equipment.findViewById(R.id.tvEquipAreaName)).getText().toString());
		// its placement goes to the server as a track, and once taken it is no longer queued
		LocalServer.waitFor(() -> !server.received().isEmpty() && OpenLoss.count("SELECT * FROM SERVICEDATA") == 0);
		assertEquals(0, OpenLoss.count("SELECT * FROM SERVICEDATA"));
		// Each entry of server.received() is read with index 0 as the request name and index 2 as
		// its body; the first request is the track upload, and its body names the barcode.
		assertTrue(server.received().get(0)[0].equals("AT_UPLOADTRACKS") && server.received().get(0)[2].contains("<BARCODE>AM-100</BARCODE>"));
	}

	@Test
	public void typedBarcodeRules() throws Exception {
		OpenLoss.open(app);
		EquipmentAddActivity4 equipment = openEquipmentOfTheRoom();

		// An empty barcode is rejected with an alert, and nothing is placed.
		typeBarcode(equipment, "");
		TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("No Barcode enter", message.getText().toString());

		typeBarcode(equipment, "ZZ-9");
		ListView list = (ListView) equipment.findViewById(R.id.lvEquipments);
		// A barcode no equipment record names is placed as unknown equipment, to be typed later.
		assertEquals(" - UNKNOWN (ZZ-9)  - Set Type", list.getAdapter().getItem(0));
		// Unknown equipment is named U1 in the room.
		assertEquals("U1", OpenLoss.value("SELECT NAME FROM FLOOROBJECT WHERE PARENTID=? AND TYPE='Equipment'", OpenLoss.AREA));
		// Tapping the unknown row opens EquipPropertiesDialog, where its type can be set.
		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof EquipPropertiesDialog);
	}

	/** The franchise's air movers AM-100 and AM-101 in the equipment master. */
	private static void twoAirMovers() {
		// Both units share franchise FR01, account PA01 and the AMVR category; only the GUID and
		// the barcode differ.
		for (String code : new String[]{"AM-100", "AM-101"}) {
			OpenLoss.row("EquipmentMaster", "GUID_TX", "EQ-" + code, "BARCODE", code, "PRI_ACCT_CD", "PA01", "FRANID", "FR01",
					"LGR_NM", "Velo Pro", "ENTITY_PARENT_CODE", "AMVR", "ENTITY_CATEGORY_CODE", "AMVR", "ENTITY_CATEGORY_NAME", "Air Mover", "ACTIVE", "1");
		}
	}

	@Test
	public void placedEquipmentIsNumberedAndNotPlacedTwice() throws Exception {
		OpenLoss.open(app);
		twoAirMovers();
		// The room's own floor object, as a plan of the level holds it.
		OpenLoss.row("FLOOROBJECT", "UNIQUEID", OpenLoss.AREA, "NAME", "Laundry", "TYPE", "Room", "PARENTID", OpenLoss.LEVEL,
				"FLOORID", OpenLoss.LEVEL, "ACTIVE", "1");
		EquipmentAddActivity4 equipment = openEquipmentOfTheRoom();
		typeBarcode(equipment, "AM-100");
		typeBarcode(equipment, "AM-101");
		// The third scan repeats AM-100 while it is already running in this room.
		typeBarcode(equipment, "AM-100");
		// Air movers are numbered A1, A2 in the room; one already running there is not placed again.
		assertEquals("A1,A2", OpenLoss.value("SELECT GROUP_CONCAT(NAME) FROM (SELECT NAME FROM FLOOROBJECT WHERE PARENTID=? AND TYPE='Equipment' ORDER BY NAME)", OpenLoss.AREA));
		// A1's StoppedAt property reads empty, so the repeated scan neither stopped A1 nor added a
		// third unit.
		assertEquals("", OpenLoss.value("SELECT P.PROPERTYVALUE FROM FLOOROBJECTPROPERTIES P JOIN FLOOROBJECT FO ON FO.UNIQUEID=P.PARENTID"
				+ " WHERE FO.NAME='A1' AND P.PROPERTYNAME='StoppedAt'"));
		// The header counts 2, not 3, after three scans.
		assertEquals("Laundry (2 equipment)", ((TextView) equipment.findViewById(R.id.tvEquipAreaName)).getText().toString());
	}

	@Test
	public void aPlacedDehumidifierScannedInAnotherRoomMovesThereAsADehumidifier() throws Exception {
		OpenLoss.open(app);
		OpenLoss.row("EquipmentMaster", "GUID_TX", "EQ-1", "BARCODE", "DH-1", "PRI_ACCT_CD", "PA01", "FRANID", "FR01", "LGR_NM", "Dri-Eaz",
				"ENTITY_PARENT_CODE", "DEHU", "ENTITY_CATEGORY_CODE", "DEHU", "ENTITY_CATEGORY_NAME", "LGR 2800", "ACTIVE", "1");
		// The humidity row carries the same LGR 2800 name that the master row gives as its
		// category name.
		OpenLoss.row("LGR_HUMIDITY", "LGR_HUM_ID_NB", "1", "LGR_NM", "LGR 2800", "FRANID", "FR01", "PRI_ACCT_CD", "PA01", "ACTIVE", "1");
		OpenLoss.row("FLOOROBJECT", "UNIQUEID", OpenLoss.AREA, "NAME", "Laundry", "TYPE", "Room", "PARENTID", OpenLoss.LEVEL,
				"FLOORID", OpenLoss.LEVEL, "ACTIVE", "1");
		// Porch is a second area on the same level, with its own GUID AREA-2.
		OpenLoss.row("DRY_AREA", "GUID_TX", "AREA-2", "PARENT_ID_TX", OpenLoss.LEVEL, "AREA_NM", "Porch", "AREA_ID_NB", "22", "ACTIVE", "1");
		typeBarcode(openEquipmentOfTheRoom(), "DH-1");
		// The Porch screen is built directly with the areaGuid extra instead of going through the
		// chamber screen.
		EquipmentAddActivity4 porch = Robolectric.buildActivity(EquipmentAddActivity4.class, new Intent().putExtra("areaGuid", "AREA-2")).setup().get();
		// Scanning DH-1, already placed in Laundry, from Porch moves it to Porch.
		typeBarcode(porch, "DH-1");

		assertEquals("Dri-Eaz - DEHUMIDIFIER (DH-1)", ((ListView) porch.findViewById(R.id.lvEquipments)).getAdapter().getItem(0));
		// Reopening Laundry shows 0 equipment, so the move removed it from Laundry instead of
		// copying it.
		assertEquals("Laundry (0 equipment)", ((TextView) openEquipmentOfTheRoom().findViewById(R.id.tvEquipAreaName)).getText().toString());
	}

	@Test
	public void equipmentRunningInTheRoomIsNotPlacedAgainAfterOneMovedFromAnotherRoom() throws Exception {
		OpenLoss.open(app);
		twoAirMovers();
		OpenLoss.row("DRY_AREA", "GUID_TX", "AREA-2", "PARENT_ID_TX", OpenLoss.LEVEL, "AREA_NM", "Porch", "AREA_ID_NB", "22", "ACTIVE", "1");
		// The rooms' own floor objects, as a plan of the level holds them.
		for (String[] room : new String[][]{{OpenLoss.AREA, "Laundry"}, {"AREA-2", "Porch"}}) {
			OpenLoss.row("FLOOROBJECT", "UNIQUEID", room[0], "NAME", room[1], "TYPE", "Room", "PARENTID", OpenLoss.LEVEL,
					"FLOORID", OpenLoss.LEVEL, "ACTIVE", "1");
		}
		// AM-100 starts in Laundry; in Porch, AM-101 is placed, AM-100 is moved in, and AM-101 is
		// scanned again while it runs there.
		typeBarcode(openEquipmentOfTheRoom(), "AM-100");
		EquipmentAddActivity4 porch = Robolectric.buildActivity(EquipmentAddActivity4.class, new Intent().putExtra("areaGuid", "AREA-2")).setup().get();
		typeBarcode(porch, "AM-101");
		typeBarcode(porch, "AM-100");
		typeBarcode(porch, "AM-101");

		// Only active rows are counted, where a null ACTIVE or any casing of TRUE counts as
		// active; 2 means the repeated AM-101 was not placed again.
		assertEquals("2", OpenLoss.value("SELECT COUNT(*) FROM FLOOROBJECT WHERE PARENTID='AREA-2' AND TYPE='Equipment' AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')"));
	}

	/** The chamber screen's Next opens the equipment screen, where the user picks the room. */
	static EquipmentAddActivity4 openEquipmentOfTheRoom() {
		// Nothing in the tree opens the chamber screen itself: the chamber list,
		// SelectDryingChamberActivity, is a bare screen.
		Activity chamber = Robolectric.buildActivity(AddDcActivity.class).setup().get();
		// Next does not open the screen itself; the intent it started is captured, so its extras
		// reach the equipment screen built from it.
		chamber.findViewById(R.id.ButtonNxt).performClick();
		Intent next = shadowOf(chamber).getNextStartedActivity();
		EquipmentAddActivity4 equipment = Robolectric.buildActivity(EquipmentAddActivity4.class, next).setup().get();
		// The equipment screen opens with a room-choice list dialog; item 0 is the room that the
		// header texts in these tests show as Laundry.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		return equipment;
	}

	/** Scan, then the barcode typed in the field and Add. */
	private static void typeBarcode(EquipmentAddActivity4 equipment, String barcode) {
		// The scan button opens a dialog, which is the latest dialog right after the click.
		equipment.findViewById(R.id.btnScanEquipment).performClick();
		Dialog scan = ShadowDialog.getLatestDialog();
		((EditText) scan.findViewById(R.id.etEqpBarcode)).setText(barcode);
		// Add places whatever text is in the field, including an empty one, which produces the
		// alert checked in typedBarcodeRules.
		scan.findViewById(R.id.imgAdd).performClick();
	}

	@Test
	public void cameraScanPlacesItsBarcode() throws Exception {
		OpenLoss.open(app);
		EquipmentAddActivity4 equipment = openEquipmentOfTheRoom();
		equipment.findViewById(R.id.btnScanEquipment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
		// The camera button starts a scanner activity for a result instead of reading the field.
		Intent scan = shadowOf(equipment).getNextStartedActivityForResult().intent;
		// The result's SCAN_RESULT extra is placed exactly as a typed barcode would be, so ZZ-9
		// again becomes unknown equipment U1.
		shadowOf(equipment).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ZZ-9"));

		assertEquals("U1", OpenLoss.value("SELECT NAME FROM FLOOROBJECT WHERE PARENTID=? AND TYPE='Equipment'", OpenLoss.AREA));
		ListView list = (ListView) equipment.findViewById(R.id.lvEquipments);
		assertEquals(" - UNKNOWN (ZZ-9)  - Set Type", list.getAdapter().getItem(0));
	}

	@Test
	public void aTypeSetOnUnknownEquipmentShowsAtOnceAndIsKeptAfterReload() throws Exception {
		OpenLoss.open(app);
		EquipmentAddActivity4 equipment = openEquipmentOfTheRoom();
		typeBarcode(equipment, "ZZ-9");
		ListView list = (ListView) equipment.findViewById(R.id.lvEquipments);
		list.performItemClick(null, 0, 0);
		Dialog type = ShadowDialog.getLatestDialog();
		((EditText) type.findViewById(R.id.EditTextLabel)).setText("Fan 9");
		// Pending main-looper work for the type dialog runs before Add is tapped.
		OpenLoss.idle();
		type.findViewById(R.id.ButtonAdd).performClick(); // Airmover, its first sub-type
		// The list row changes on the open screen, with no reload.
		assertEquals("Fan 9 - AIRMOVER (ZZ-9)", list.getAdapter().getItem(0));

		// A fresh screen reads from the database: still one row, now showing the type and label
		// that were set.
		list = (ListView) openEquipmentOfTheRoom().findViewById(R.id.lvEquipments);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Fan 9 - AIRMOVER (ZZ-9)", list.getAdapter().getItem(0));
	}

	@Test
	public void theEquipmentStepOfTheTripManagerOpensAnAreasEquipment() throws Exception {
		Activity trips = OpenLoss.open(app);
		// The Equipment entry of the trip manager's drawer opens the list of the loss's levels and
		// areas.
		OpenLoss.tapRow((ListView) trips.findViewById(R.id.left_drawer), "Equipment");
		Activity areas = OpenLoss.next(trips);
		ListView list = (ListView) areas.findViewById(R.id.listView1);
		// Rows are indented by depth, with the level Basement first and its area Laundry at
		// position 1.
		assertEquals("   Basement|        Laundry", TripSeed.rowText(list, 0) + "|" + TripSeed.rowText(list, 1));
		list.performItemClick(null, 1, 1);
		Activity equipment = OpenLoss.next(areas);
		assertEquals("Laundry (0 equipment)", ((TextView) equipment.findViewById(R.id.tvEquipAreaName)).getText().toString());
		// Back from the equipment screen returns to the areas list, whose own back goes to
		// TripSelectActivity.
		equipment.findViewById(R.id.ButtonBack).performClick();
		areas = OpenLoss.next(equipment);
		areas.findViewById(R.id.back).performClick();
		assertEquals(TripSelectActivity.class.getName(), shadowOf(areas).getNextStartedActivity().getComponent().getClassName());
	}
}
