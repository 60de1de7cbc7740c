/*
 * Robolectric tests that walk from the home screen through the loss list's New Loss button to the
 * create screen. They fill the required owner and tenant fields, press Save and then check the
 * LOSS and PAD_DATES rows, field errors, dialogs and the list that opens afterwards. Each test
 * seeds its data in a Runnable that newLossScreen runs between opening home and opening My Loss.
 * Every save goes through save(), which waits for pending work before any assertion reads the
 * database or the screen.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Create Loss screen saves owner, tenant, insurer and loss date; its zip, e-mail, phone and similar-loss checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateLossTest {

	/**
	 * Robolectric's application, handed to LossFixture.home to start the first screen.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Home, My Loss, New Loss (after the seed); the owner and tenant filled with first name and address. */
	private Activity newLossScreen(Runnable seed) throws Exception {
		// The seed runs after home is open and before My Loss opens, so rows it writes, such as an
		// insurer or earlier losses, are in place when the list and create screens load.
		Activity home = LossFixture.home(app);
		seed.run();
		Activity list = LossFixture.open(home, "My Loss");
		list.findViewById(R.id.ButtonNewLoss).performClick();
		Activity create = OpenLoss.next(list);
		// These four values are the baseline that lets a save pass the owner and tenant checks;
		// the validation test blanks the owner name to get its Required error.
		type(create, R.id.EditTextOwnName, "Carla");
		type(create, R.id.EditTextAddr, "5 Elm St");
		type(create, R.id.tenantFirstName, "Tim");
		type(create, R.id.tenantAddress, "5 Elm St");
		return create;
	}

	/**
	 * setText replaces the whole text, so passing an empty string clears the field, which the
	 * validation test uses to undo each bad value before the next save.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns the field's error, which is null when none is set; callers wrap it in String.valueOf
	 * so a missing error fails the assert as "null" instead of throwing.
	 */
	private static CharSequence error(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getError();
	}

	private static void save(Activity screen) throws InterruptedException {
		// The idle wait after the click lets the save's follow-up work finish before the caller
		// asserts on rows or dialogs.
		screen.findViewById(R.id.ButtonLossSave).performClick();
		OpenLoss.idle();
	}

	@Test
	public void savesOwnerTenantInsurerAndLossDate() throws Exception {
		// One active insurer row; selecting spinner position 1 below picks it, and the saved loss
		// must carry its INSURANCE_NM.
		ContentValues insurer = new ContentValues();
		insurer.put("INSURANCE_NM", "Acme Mutual");
		insurer.put("ACTIVE", "1");
		Activity create = newLossScreen(() -> DBInitializer.getDbHelper().getWritableDatabase().insert("INSURANCE_COMP_HDR", null, insurer));
		type(create, R.id.EditTextZip, "30301");
		type(create, R.id.EditTextEmail, "carla@example.com");
		((Spinner) create.findViewById(R.id.SpinnerInsCompany)).setSelection(1);
		EditText appointment = create.findViewById(R.id.EditTextApptDate);
		// A touch-down on the appointment field opens the date wheel dialog; btnSelect writes the
		// wheel's value back into the field.
		appointment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSelect).performClick();
		// The pattern requires a two-digit month and day, a four-digit year, hour and minute of
		// any width, seconds fixed at 00, then AM or PM; the text is passed as the message so a
		// failure shows it.
		assertTrue(appointment.getText().toString(), appointment.getText().toString().matches("\\d\\d-\\d\\d-\\d{4} \\d+:\\d+:00 [AP]M"));

		save(create);

		// After a successful save the app starts the loss list again.
		Activity list = OpenLoss.next(create);
		assertEquals(LossListActivity.class, list.getClass());
		// IFNULL(...,'')<>'' treats a null and an empty appointment alike, so the count is 1 only
		// if a real appointment was stored with the chosen insurer and zip.
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM LOSS WHERE INSURANCE_NM='Acme Mutual' AND ADDRESS_ZIP_CD='30301'"
				+ " AND IFNULL(APPOINTMENT_DT,'')<>''"));
		Loss saved = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		assertEquals("Carla", saved.getContactName());
		assertEquals("Tim", saved.getTenantFullName());
		// The subquery reads GUID_TX from LOSS without a filter, which holds because the test has
		// created only this one loss.
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM PAD_DATES WHERE NM='Loss Date' AND PARENT_ID_NB=(SELECT GUID_TX FROM LOSS)"));
		ListView rows = list.findViewById(R.id.lvLossList);
		// The list's first row shows the owner's first name in text12.
		assertEquals("Carla", ((TextView) LossFixture.row(rows, 0).findViewById(R.id.text12)).getText().toString());
	}

	@Test
	public void theOldestDayOfTheDateWheelIsWrittenAsItsDate() throws Exception {
		Activity create = newLossScreen(() -> { });
		EditText appointment = create.findViewById(R.id.EditTextApptDate);
		appointment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(0);
		dialog.findViewById(R.id.btnSelect).performClick();
		Calendar yearAgo = Calendar.getInstance();
		// Calendar.add rolls month and year as needed, and across a leap day the result is not the
		// same calendar date a year back.
		yearAgo.add(Calendar.DAY_OF_YEAR, -365);
		String day = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(yearAgo.getTime());
		// Checking startsWith the date plus a space makes the whole MM-dd-yyyy part match before
		// the time that follows.
		assertTrue(appointment.getText().toString(), appointment.getText().toString().startsWith(day + " "));
	}

	@Test
	public void refusesBadZipEmailAndPhoneWithTheirMessages() throws Exception {
		Activity create = newLossScreen(() -> { });
		// Each block sets one bad value, saves, checks its message and then resets the field, so
		// the next save gets past that check to the next.
		type(create, R.id.EditTextOwnName, "");
		save(create);
		assertEquals("Required", String.valueOf(error(create, R.id.EditTextOwnName)));
		type(create, R.id.EditTextOwnName, "Carla");

		type(create, R.id.EditTextEmail, "carla@");
		save(create);
		assertEquals("Invalid e-mail", String.valueOf(error(create, R.id.EditTextEmail)));
		type(create, R.id.EditTextEmail, "");

		// An extension with no home phone number is refused through an alert dialog titled
		// Required fields rather than a field error.
		type(create, R.id.EditTextHmPhExt, "12");
		save(create);
		ShadowAlertDialog phones = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Required fields", String.valueOf(phones.getTitle()));
		assertEquals("Owner home phone is incomplete", String.valueOf(phones.getMessage()));
		type(create, R.id.EditTextHmPhExt, "");

		// A four-digit zip is refused, while the nine-digit form with a dash set next passes the
		// owner check.
		type(create, R.id.EditTextZip, "3030");
		save(create);
		assertTrue(shows(create, "Ownner InFormation Zip Code is not Correct"));
		type(create, R.id.EditTextZip, "30301-1234");
		((Spinner) create.findViewById(R.id.tenantCountry)).setSelection(1);
		type(create, R.id.tenantZip, "30301");
		save(create);
		assertTrue(shows(create, "Risk Location Postal Code is not Correct"));

		// None of the refused saves wrote a loss.
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM LOSS"));
	}

	/**
	 * The zip messages are found by text anywhere in the window's view tree, after an idle wait,
	 * rather than through a field's error.
	 */
	private static boolean shows(Activity screen, String text) throws InterruptedException {
		OpenLoss.idle();
		return LossFixture.findText(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Two earlier losses are seeded; the dialog lists only one of them, and the count stays at 2
	 * until btnUOne is pressed, so the new loss is written only from the dialog.
	 */
	@Test
	public void offersTheSimilarLossBeforeCreatingAnother() throws Exception {
		Activity create = newLossScreen(() -> {
			LossFixture.loss("G1", "Carla", "Reyes", "CLM-100", false);
			LossFixture.loss("G2", "Bob", "Jones", "CLM-200", false);
		});
		type(create, R.id.EditTextOwnLName, "Reyes");
		type(create, R.id.EditTextClaimNum, "CLM-1");

		save(create);

		Dialog similar = ShadowDialog.getLatestDialog();
		assertTrue(similar.isShowing());
		assertEquals(1, ((ListView) similar.findViewById(R.id.listDocsList)).getAdapter().getCount());
		assertEquals(2, LossFixture.count("SELECT COUNT(*) FROM LOSS"));
		similar.findViewById(R.id.btnUOne).performClick();
		assertEquals(3, LossFixture.count("SELECT COUNT(*) FROM LOSS"));
	}

	/**
	 * With the claim number left blank, the dialog still lists exactly one loss: the one that
	 * shares the last name.
	 */
	@Test
	public void aBlankClaimNumberOffersOnlyTheLossesOfThatName() throws Exception {
		Activity create = newLossScreen(() -> {
			LossFixture.loss("G1", "Carla", "Reyes", "CLM-100", false);
			LossFixture.loss("G2", "Bob", "Jones", "CLM-200", false);
		});
		type(create, R.id.EditTextOwnLName, "Reyes");

		save(create);

		Dialog similar = ShadowDialog.getLatestDialog();
		assertEquals(1, ((ListView) similar.findViewById(R.id.listDocsList)).getAdapter().getCount());
	}

	/**
	 * JOB_TYPE stores the type's name, so position 1 saves 'Mold' rather than the code 'M'; with
	 * no cause chosen, LOSS_CAUSE is null or empty.
	 */
	@Test
	public void firstJobTypeIsSavedAndNoCauseChosenIsNone() throws Exception {
		Activity create = newLossScreen(() -> DBInitializer.getDbHelper().getWritableDatabase()
				.execSQL("INSERT INTO JOBTYPE(CODE,NAME,ACTIVE) VALUES('M','Mold','1'),('W','Water','1')"));
		((Spinner) create.findViewById(R.id.SpinnerJobType)).setSelection(1); // the first type, after "Select"
		save(create);
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM LOSS WHERE JOB_TYPE='Mold' AND IFNULL(LOSS_CAUSE,'')=''"));
	}
}
