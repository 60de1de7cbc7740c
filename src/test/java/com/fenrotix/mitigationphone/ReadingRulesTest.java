/*
 * Tests the rules behind moisture readings, through direct calls rather than screens:
 * MMapUtils.isGivenValidMInput, MMapUtils.getGoalEmc and ChamberUtils.getGPP. The input check
 * stops at its first failing rule and reports it as a toast, or as an error on the temperature
 * field. For that reason the first test fixes one field at a time to reach each rule in turn. The
 * goal EMC test seeds MOISTURE_CONTENT rows, and the meter test seeds a MOISTURE_METERS row.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fenrotix.mitigationphone.util.MMapUtils;
import com.fenrotix.mitigationphone.util.math.ChamberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules readings rest on: moisture-point input checks, the goal EMC, and GPP. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

	private Activity screen;
	/**
	 * Detached EditTexts created fresh by openWithMeter; the check reads their text directly, with
	 * no layout involved.
	 */
	private EditText reading, emc, temp, dryStd;

	@Test
	public void moisturePointInputIsCheckedInOrderAgainstTheMetersRange() throws Exception {
		openWithMeter();

		// Material "--" is refused as not selected, even though the meter is valid.
		assertRefused("--", "M1", "Select a material to save");
		assertRefused("MAT1", "", "Select a meter to save");
		// The drying standard is checked before the still-empty reading.
		assertRefused("MAT1", "M1", "Dry standard value is required");
		dryStd.setText("12");
		assertRefused("MAT1", "M1", "Reading value is required");
		reading.setText("4");
		emc.setText("12");
		temp.setText("151");
		assertFalse(valid());
		// This rule sets an error on the temperature field instead of a toast.
		assertEquals("Temperature can not be above 150", temp.getError().toString());
		// 150.9 passes, so only values above 150 are refused.
		temp.setText("150.9");
		// A reading of 4 is below M1's low range of 5.
		assertRefused("MAT1", "M1", "For selected meter {Protimeter} reading should be 5.0 or higher");
		reading.setText("41");
		assertRefused("MAT1", "M1", "For selected meter {Protimeter} reading should be  40.0 or lesser");
		reading.setText("20");
		// A drying standard of 45 is above M1's high range of 40.
		dryStd.setText("45");
		assertRefused("MAT1", "M1", "For selected meter {Protimeter} drying standard should be  40.0 or lesser");
		dryStd.setText("12");
		assertTrue(valid());
		emc.setText("");
		// An empty EMC fails again, with no toast asserted.
		assertFalse(valid());
	}

	@Test
	public void aTemperatureStillBeingTypedDoesNotStopTheCheck() throws Exception {
		openWithMeter();
		reading.setText("20");
		emc.setText("12");
		dryStd.setText("12");
		// A lone minus sign, as when a negative value is half typed, does not make the check fail.
		temp.setText("-");
		assertTrue(valid());
	}

	@Test
	public void goalEmcAddsTheMaterialsVariance() throws Exception {
		OpenLoss.open(RuntimeEnvironment.getApplication());
		// For content 7 the variance is 10 percent (PER); for content 8 it is 10 added as is
		// (ABS).
		OpenLoss.row("MOISTURE_CONTENT", "Id", "C1", "MeterId", "MAT1", "ContentId", "7", "Variance", "10", "VarianceType", "PER", "Active", "1");
		OpenLoss.row("MOISTURE_CONTENT", "Id", "C2", "MeterId", "MAT1", "ContentId", "8", "Variance", "10", "VarianceType", "ABS", "Active", "1");

		// 12 plus 10 percent of 12 gives 13.2; 12 plus 10 gives 22; content 9 has no row and "n/a"
		// matches none, so both keep 12.
		assertEquals(13.2, MMapUtils.getGoalEmc("12", "7", "MAT1"), 0.0001);
		assertEquals(22, MMapUtils.getGoalEmc("12", "8", "MAT1"), 0.0001);
		assertEquals(12, MMapUtils.getGoalEmc("12", "9", "MAT1"), 0.0001);
		assertEquals(12, MMapUtils.getGoalEmc("12", "n/a", "MAT1"), 0.0001);
	}

	@Test
	public void grainsPerPoundFollowTemperatureAndHumidity() {
		assertEquals(54.3, ChamberUtils.getGPP(70, 50), 0.0001);
		// At zero humidity the air holds no grains, whatever the temperature.
		assertEquals(0, ChamberUtils.getGPP(70, 0), 0.0001);
		assertTrue(ChamberUtils.getGPP(90, 50) > ChamberUtils.getGPP(70, 50));
		assertTrue(ChamberUtils.getGPP(70, 80) > ChamberUtils.getGPP(70, 50));
	}

	/** A loss open with meter M1 (range 5 to 40) and empty input fields. */
	private void openWithMeter() throws Exception {
		screen = OpenLoss.open(RuntimeEnvironment.getApplication());
		// Meter M1, with range 5 to 40, is the meter valid() passes, and the meter named in the
		// messages.
		OpenLoss.row("MOISTURE_METERS", "ID", "M1", "NAME", "Protimeter", "LOW_RANGE", "5", "HIGH_RANGE", "40");
		reading = new EditText(screen);
		emc = new EditText(screen);
		temp = new EditText(screen);
		dryStd = new EditText(screen);
	}

	private boolean valid() {
		return MMapUtils.isGivenValidMInput(screen, reading, emc, temp, "MAT1", "M1", dryStd);
	}

	private void assertRefused(String material, String meter, String message) {
		// Reset, so the toast read next can only have come from this call.
		ShadowToast.reset();
		assertFalse(MMapUtils.isGivenValidMInput(screen, reading, emc, temp, material, meter, dryStd));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
