/*
 * Robolectric tests of the third-party equipment inventory of a room. One test downloads the
 * inventory from a local server and places the chosen item. The others seed a ThirdPartyEquipment
 * row on the device and open DashInventoryActivity directly with an AREAID extra. The rows list
 * only after an equipment type is chosen, the name field filters them, and the add button places
 * only rows that are checked and still shown. Results are read back through OpenLoss.value from
 * FLOOROBJECT, its properties and the asset-tracking tables, and through the latest toast.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.fenrotix.mitigationphone.ui.ScannerDialog;
import com.fenrotix.stubserver.ReplacementServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The third-party inventory downloaded from the server, searched by type and name, and the
 * chosen item placed in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class DashInventoryJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chosenThirdPartyAirMoverIsPlacedInTheRoom() throws Exception {
		// A fresh local server is started and its URL stored, so the inventory download and the
		// later location update reach it.
		ReplacementServer server = LocalServer.start();
		OpenLoss.open(app);
		LocalServer.storeUrl(server);
		EquipmentAddActivity4 equipment = EquipmentJobTest.openEquipmentOfTheRoom();
		// Inventory downloads the franchise's third-party equipment and lists it
		equipment.findViewById(R.id.btnTpeInventory).performClick();
		DashInventoryActivity inventory = (DashInventoryActivity) OpenLoss.next(equipment);
		TableLayout table = (TableLayout) inventory.findViewById(R.id.TableLayoutData);

		// Pressing add before a type is chosen lists nothing, so the table stays empty.
		inventory.findViewById(R.id.button).performClick();
		assertEquals(0, table.getChildCount());
		((Spinner) inventory.findViewById(R.id.SpinEquipType)).setSelection(1);
		// Choosing a type loads the rows in the background, so the test waits for the first one.
		LocalServer.waitFor(() -> table.getChildCount() > 0);
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("fan");
		assertEquals(1, table.getChildCount());
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("dehu");
		assertEquals(0, table.getChildCount());
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("TP-1");
		// With rows shown but none checked, add is refused with a toast.
		inventory.findViewById(R.id.button).performClick();
		assertEquals("At least one eqipment must be selected to add", ShadowToast.getTextOfLatestToast());
		((CheckBox) table.getChildAt(0).findViewById(R.id.cbEq)).setChecked(true);
		inventory.findViewById(R.id.button).performClick();

		// Placing the item creates a FLOOROBJECT in the room carrying a Barcode property of
		// TP-100, and the screen then finishes.
		assertEquals("1", OpenLoss.value("SELECT COUNT(*) FROM FLOOROBJECT FO INNER JOIN FLOOROBJECTPROPERTIES P ON P.ParentId=FO.UNIQUEID"
				+ " WHERE FO.PARENTID=? AND P.PropertyName='Barcode' AND P.PropertyValue='TP-100'", OpenLoss.AREA));
		assertTrue(inventory.isFinishing());
		// the move goes to the server, which then holds the item at the loss
		LocalServer.waitFor(() -> "1".equals(OpenLoss.value("SELECT Synched FROM ThirdPartyEquipmentCurrentLocations WHERE EquipmentUniqueId='TP-U1'")));
		// Asserting again after the wait makes a timeout fail with the value that was actually
		// read.
		assertEquals("1", OpenLoss.value("SELECT Synched FROM ThirdPartyEquipmentCurrentLocations WHERE EquipmentUniqueId='TP-U1'"));
		LocalServer.stop(server);
	}

	/** The inventory of the loss's area, with one rental dehumidifier (TP-200) on the device. */
	private DashInventoryActivity openWithRentalDehu() throws Exception {
		OpenLoss.open(app);
		OpenLoss.row("ThirdPartyEquipment", "PrimaryAccount", "PA01", "FranId", "FR01", "EquipmentUniqueId", "TP-U2",
				"EquipmentSource", "DASH", "EquipmentName", "Rental dehu", "BarCodeText", "TP-200", "MICAEquipmentType", "DEHUMIDIFIER");
		// setup() runs the activity through create, start and resume, so its views are ready when
		// this returns.
		return Robolectric.buildActivity(DashInventoryActivity.class,
				new Intent(app, DashInventoryActivity.class).putExtra("AREAID", OpenLoss.AREA)).setup().get();
	}

	@Test
	public void aCheckedRowHiddenByTheSearchIsNotPlaced() throws Exception {
		DashInventoryActivity inventory = openWithRentalDehu();
		TableLayout table = (TableLayout) inventory.findViewById(R.id.TableLayoutData);
		((Spinner) inventory.findViewById(R.id.SpinEquipType)).setSelection(3);
		((CheckBox) table.getChildAt(0).findViewById(R.id.cbEq)).setChecked(true);
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("fan");
		assertEquals(0, table.getChildCount());

		inventory.findViewById(R.id.button).performClick();
		assertEquals("0", OpenLoss.value("SELECT COUNT(*) FROM FLOOROBJECT FO INNER JOIN FLOOROBJECTPROPERTIES P ON P.ParentId=FO.UNIQUEID"
				+ " WHERE P.PropertyName='Barcode' AND P.PropertyValue='TP-200'"));
	}

	@Test
	public void anAirScrubberRefusedForARoomInNoChamberKeepsItsStatus() throws Exception {
		OpenLoss.open(app);
		OpenLoss.row("ThirdPartyEquipment", "PrimaryAccount", "PA01", "FranId", "FR01", "EquipmentUniqueId", "TP-U4",
				"EquipmentSource", "DASH", "EquipmentName", "Rental scrubber", "BarCodeText", "TP-400", "MICAEquipmentType", "AIRSCRUBBER");
		// The scrubber's asset-tracking row, checked in on site; and a room of the level in no drying chamber.
		OpenLoss.row("AT_CONTENT_HOLDER_DETAILS", "GUID_TX", "ACH-1", "BARCODE", "TP-400", "STATUS_CODE", "ONSITE", "ACTIVE", "1");
		// Porch is an area on the loss's level that belongs to no drying chamber, which the
		// scrubber check refuses.
		OpenLoss.row("DRY_AREA", "GUID_TX", "AREA-2", "PARENT_ID_TX", OpenLoss.LEVEL, "AREA_NM", "Porch", "AREA_ID_NB", "22", "ACTIVE", "1");
		DashInventoryActivity inventory = Robolectric.buildActivity(DashInventoryActivity.class,
				new Intent(app, DashInventoryActivity.class).putExtra("AREAID", "AREA-2")).setup().get();
		TableLayout table = (TableLayout) inventory.findViewById(R.id.TableLayoutData);
		((Spinner) inventory.findViewById(R.id.SpinEquipType)).setSelection(2);
		((CheckBox) table.getChildAt(0).findViewById(R.id.cbEq)).setChecked(true);
		inventory.findViewById(R.id.button).performClick();

		assertEquals("To add a air scrubber, area must be added to a drying chamber", ShadowToast.getTextOfLatestToast());
		// The refused add leaves the scrubber's asset-tracking status at ONSITE.
		assertEquals("ONSITE", OpenLoss.value("SELECT STATUS_CODE FROM AT_CONTENT_HOLDER_DETAILS WHERE BARCODE='TP-400'"));
	}

	@Test
	public void scannedBarcodesCheckTheirRows() throws Exception {
		DashInventoryActivity inventory = openWithRentalDehu();
		// The scan icon opens the ScannerDialog, and each result handed to it fills or refuses the
		// table.
		inventory.findViewById(R.id.imageViewScan).performClick();
		ScannerDialog scanner = (ScannerDialog) ShadowDialog.getLatestDialog();
		TableLayout table = (TableLayout) inventory.findViewById(R.id.TableLayoutData);

		// The camera (a stand-in here) hands each decoded code to the dialog.
		scanner.handleResult(new Result("NOPE-1", null, null, BarcodeFormat.CODE_128));
		// An unknown code shows a toast and adds no row; the table is still empty because no type
		// was chosen.
		assertEquals("No records found for the scanned barcode", ShadowToast.getTextOfLatestToast());
		assertEquals(0, table.getChildCount());
		scanner.handleResult(new Result("TP-200", null, null, BarcodeFormat.CODE_128));
		// A known barcode lists its row already checked, so it can be added without touching the
		// box.
		assertEquals(1, table.getChildCount());
		assertTrue(((CheckBox) table.getChildAt(0).findViewById(R.id.cbEq)).isChecked());
	}
}
