/*
 * Drives the Contacts screen opened from Home. Saving the form adds a GLOBALCONTACTS row and list
 * entry, the edit icon loads a contact back so the next save updates it, and the delete icon
 * removes it after confirmation. A save with a missing or malformed e-mail sets an error on the
 * field and stores nothing.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's Contacts screen adds, edits and deletes a global contact; the e-mail is required and checked. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void addsEditsAndDeletesAContact() throws Exception {
		Activity contacts = LossFixture.open(LossFixture.home(app), "Contacts");
		EditText email = contacts.findViewById(R.id.EditTextEmail);
		EditText name = contacts.findViewById(R.id.EditTextName);
		ListView list = contacts.findViewById(R.id.ListView01);

		email.setText("adjuster@example.com");
		name.setText("Ada");
		contacts.findViewById(R.id.ButtonSave).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ada", ((TextView) LossFixture.row(list, 0).findViewById(R.id.text2)).getText().toString());

		// imageView84 is the edit icon: it puts the contact's e-mail back into the form.
		LossFixture.row(list, 0).findViewById(R.id.imageView84).performClick();
		assertEquals("adjuster@example.com", email.getText().toString());
		name.setText("Ada Lovelace");
		contacts.findViewById(R.id.ButtonSave).performClick();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM GLOBALCONTACTS WHERE NAME='Ada Lovelace'"));
		// Still one row in all: saving an edited contact updates it rather than adding another.
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM GLOBALCONTACTS"));

		LossFixture.row(list, 0).findViewById(R.id.imageView841).performClick();
		LossFixture.confirm();
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM GLOBALCONTACTS"));
		// Deleting the last contact leaves the list with no adapter rather than an empty one.
		assertEquals(null, list.getAdapter());
	}

	@Test
	public void aContactSavedAfterDeletingTheEditedOneIsAdded() throws Exception {
		Activity contacts = LossFixture.open(LossFixture.home(app), "Contacts");
		EditText email = contacts.findViewById(R.id.EditTextEmail);
		ListView list = contacts.findViewById(R.id.ListView01);
		email.setText("adjuster@example.com");
		contacts.findViewById(R.id.ButtonSave).performClick();

		// The contact is opened for editing and then deleted; the next save must insert a new row,
		// not update the deleted one.
		LossFixture.row(list, 0).findViewById(R.id.imageView84).performClick();
		LossFixture.row(list, 0).findViewById(R.id.imageView841).performClick();
		LossFixture.confirm();
		email.setText("owner@example.com");
		contacts.findViewById(R.id.ButtonSave).performClick();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM GLOBALCONTACTS WHERE EMAIL='owner@example.com'"));
	}

	@Test
	public void emailIsRequiredAndMustBeWellFormed() throws Exception {
		Activity contacts = LossFixture.open(LossFixture.home(app), "Contacts");
		EditText email = contacts.findViewById(R.id.EditTextEmail);

		contacts.findViewById(R.id.ButtonSave).performClick();
		// An empty e-mail fails first, before any format check.
		assertEquals("Email id is mandatory", String.valueOf(email.getError()));
		email.setText("adjuster.example.com");
		contacts.findViewById(R.id.ButtonSave).performClick();
		assertEquals("Email id is not in correct format", String.valueOf(email.getError()));
		// Neither failed save wrote a row.
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM GLOBALCONTACTS"));
	}
}
