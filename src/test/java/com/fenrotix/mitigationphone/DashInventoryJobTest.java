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
 * J27, the local part: the third-party inventory a download left, searched by type and name, and
 * the chosen item placed in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class DashInventoryJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chosenThirdPartyAirMoverIsPlacedInTheRoom() throws Exception {
		OpenLoss.open(app);
		OpenLoss.row("ThirdPartyEquipment", "PrimaryAccount", "PA01", "FranId", "FR01", "EquipmentUniqueId", "TP-U1",
				"EquipmentSource", "DASH", "EquipmentName", "Rental fan", "EquipmentType", "Axial", "BarCodeText", "TP-100",
				"MICAEquipmentType", "AIRMOVER");
		OpenLoss.row("ThirdPartyEquipmentSites", "SiteSource", "DASH", "SiteUniqueId", "S-1", "SiteText", "Main warehouse", "SiteId", "1");
		OpenLoss.row("ThirdPartyEquipmentCurrentLocations", "EquipmentUniqueId", "TP-U1", "SiteUniqueId", "S-1", "Timestamp", "2026-12-01 10:00:00");
		// What the Inventory button opens once the download (a server call) has stored the list.
		DashInventoryActivity inventory = Robolectric.buildActivity(DashInventoryActivity.class,
				new Intent(app, DashInventoryActivity.class).putExtra("AREAID", OpenLoss.AREA)).setup().get();
		TableLayout table = (TableLayout) inventory.findViewById(R.id.TableLayoutData);

		inventory.findViewById(R.id.button).performClick();
		assertEquals(0, table.getChildCount());
		((Spinner) inventory.findViewById(R.id.SpinEquipType)).setSelection(1);
		OpenLoss.await(() -> table.getChildCount() > 0);
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("fan");
		assertEquals(1, table.getChildCount());
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("dehu");
		assertEquals(0, table.getChildCount());
		((EditText) inventory.findViewById(R.id.etEqpName)).setText("TP-1");
		inventory.findViewById(R.id.button).performClick();
		assertEquals("At least one eqipment must be selected to add", ShadowToast.getTextOfLatestToast());
		((CheckBox) table.getChildAt(0).findViewById(R.id.cbEq)).setChecked(true);
		inventory.findViewById(R.id.button).performClick();

		assertEquals("1", OpenLoss.value("SELECT COUNT(*) FROM FLOOROBJECT FO INNER JOIN FLOOROBJECTPROPERTIES P ON P.ParentId=FO.UNIQUEID"
				+ " WHERE FO.PARENTID=? AND P.PropertyName='Barcode' AND P.PropertyValue='TP-100'", OpenLoss.AREA));
		assertTrue(inventory.isFinishing());
	}

	@Test
	public void scannedBarcodesCheckTheirRows() throws Exception {
		OpenLoss.open(app);
		OpenLoss.row("ThirdPartyEquipment", "PrimaryAccount", "PA01", "FranId", "FR01", "EquipmentUniqueId", "TP-U2",
				"EquipmentSource", "DASH", "EquipmentName", "Rental dehu", "BarCodeText", "TP-200", "MICAEquipmentType", "DEHUMIDIFIER");
		DashInventoryActivity inventory = Robolectric.buildActivity(DashInventoryActivity.class,
				new Intent(app, DashInventoryActivity.class).putExtra("AREAID", OpenLoss.AREA)).setup().get();
		inventory.findViewById(R.id.imageViewScan).performClick();
		ScannerDialog scanner = (ScannerDialog) ShadowDialog.getLatestDialog();
		TableLayout table = (TableLayout) inventory.findViewById(R.id.TableLayoutData);

		// The camera (a stand-in here) hands each decoded code to the dialog.
		scanner.handleResult(new Result("NOPE-1", null, null, BarcodeFormat.CODE_128));
		assertEquals("No records found for the scanned barcode", ShadowToast.getTextOfLatestToast());
		assertEquals(0, table.getChildCount());
		scanner.handleResult(new Result("TP-200", null, null, BarcodeFormat.CODE_128));
		assertEquals(1, table.getChildCount());
		assertTrue(((CheckBox) table.getChildAt(0).findViewById(R.id.cbEq)).isChecked());
	}
}
