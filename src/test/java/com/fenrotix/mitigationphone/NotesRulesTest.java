/*
 * Checks which note categories let the user start a new note, and that a note with no text is
 * refused both on screen and by NotesManager.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.beans.NotesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the notes job rests on: which categories take new notes, and what a note needs. */
@RunWith(RobolectricTestRunner.class)
public class NotesRulesTest {

	@Test
	public void onlyASingleDeviceCategoryTakesANewNoteAndAnEmptyNoteIsRefused() throws Exception {
		// noteCategories seeds Loss Notes (LOSSNOTE, not external) at order 1 and Adjuster Notes
		// (ADJ, external) at order 2.
		Activity notes = OpenLoss.step(RuntimeEnvironment.getApplication(), "Notes", OpenLoss::noteCategories);
		Spinner category = (Spinner) notes.findViewById(R.id.spinNotesCategory);
		View newNote = notes.findViewById(R.id.btnNewNotes1);
		assertEquals(View.GONE, newNote.getVisibility());
		category.setSelection(2);
		// Idling the main looper lets the spinner's selection handler run before the button is
		// checked.
		OpenLoss.idle();
		// Position 2 is Adjuster Notes, which is external, so the new-note button stays hidden.
		assertEquals("external category", View.GONE, newNote.getVisibility());
		category.setSelection(1);
		OpenLoss.idle();
		// Position 1 is Loss Notes, a device category, so the button shows.
		assertEquals(View.VISIBLE, newNote.getVisibility());

		assertFalse(NotesManager.isExternalNoteCategory("LOSSNOTE"));
		assertTrue(NotesManager.isExternalNoteCategory("ADJ"));
		// PAEFN has no NoteCategory row, yet it is still treated as external.
		assertTrue("ProAssist event flow notes are external without a category row", NotesManager.isExternalNoteCategory("PAEFN"));

		newNote.performClick();
		Activity edit = OpenLoss.next(notes);
		edit.findViewById(R.id.btnadd).performClick();
		OpenLoss.idle();
		// Saving with no text gives a toast and writes no PAD_INFORMATION row.
		assertEquals("Please write some notes", ShadowToast.getTextOfLatestToast());
		assertEquals(0, OpenLoss.count("SELECT * FROM PAD_INFORMATION"));
		try {
			// Called directly, createMicaNote rejects empty values with an
			// IllegalArgumentException reading "Invalid Argument".
			NotesManager.createMicaNote(new ContentValues());
			fail("an empty note is created");
		} catch (IllegalArgumentException expected) {
			assertEquals("Invalid Argument", expected.getMessage());
		}
	}
}
