/*
 * Follows one loss note through the Notes step of the trip manager. The note is written under Loss
 * Notes with a macro appended, saved to PAD_INFORMATION, found again in the saved list and edited
 * in a popup. A second test edits a note while all categories are listed and checks that the list
 * keeps every note. Both tests open Notes through OpenLoss.step, with the note categories and
 * macro it seeds.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A loss note written in a category, with a macro, listed under it and edited there. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	@Test
	public void newNoteWithMacroIsSavedListedAndEdited() throws Exception {
		Activity notes = OpenLoss.step(RuntimeEnvironment.getApplication(), "Notes", OpenLoss::noteCategories);
		Spinner category = (Spinner) notes.findViewById(R.id.spinNotesCategory);
		// Position 1 selects Loss Notes and shows the new-note button.
		category.setSelection(1);
		OpenLoss.idle();
		notes.findViewById(R.id.btnNewNotes1).performClick();
		Activity edit = OpenLoss.next(notes);
		// The editor's title carries the chosen category.
		assertEquals("Loss Notes", ((TextView) edit.findViewById(R.id.textView27)).getText().toString());
		((EditText) edit.findViewById(R.id.editText9)).setText("Carpet lifted.");
		edit.findViewById(R.id.btnmacros).performClick();
		ListView macros = (ListView) edit.findViewById(R.id.lvmacro);
		// Tapping the first macro appends "Contents moved out." to the typed text. That gives the
		// DESC_TX checked below.
		macros.getAdapter().getView(0, null, macros).performClick();
		edit.findViewById(R.id.btnadd).performClick();

		// The saved note takes the category code as TYPE, the category name as NM and the loss as
		// parent.
		assertEquals(1, OpenLoss.count("SELECT * FROM PAD_INFORMATION WHERE TYPE='LOSSNOTE' AND NM='Loss Notes' AND PARENT_ID_NB=?"
				+ " AND DESC_TX='Carpet lifted. Contents moved out.' AND ACTIVE='1'", OpenLoss.LOSS));
		// Pausing and resuming the notes screen acts as the user coming back to it from the
		// editor.
		OpenLoss.backTo(notes);
		category.setSelection(1);
		OpenLoss.idle();
		ListView list = (ListView) notes.findViewById(R.id.lvSavedNotes);
		// The new note is read from position 1 of the saved-notes adapter.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Carpet lifted. Contents moved out.", ((TextView) row.findViewById(R.id.city)).getText().toString());

		// The row's edit icon opens a popup dialog holding the note text.
		row.findViewById(R.id.imageView84).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.micaNoteText)).setText("Carpet lifted and bagged.");
		popup.findViewById(R.id.btnDone).performClick();
		// The edited text is stored with DIRTY set to 1.
		assertEquals(1, OpenLoss.count("SELECT * FROM PAD_INFORMATION WHERE DESC_TX='Carpet lifted and bagged.' AND DIRTY=1"));
	}

	@Test
	public void editingANoteUnderAllCategoriesKeepsEveryCategoryListed() throws Exception {
		// This extra data runs before the app is relaunched. It adds a third device category and
		// one saved note in each of Loss Notes and Job Notes.
		Activity notes = OpenLoss.step(RuntimeEnvironment.getApplication(), "Notes", OpenLoss::noteCategories, () -> {
			OpenLoss.row("NoteCategory", "CategoryText", "Job Notes", "CategoryCode", "JOBNOTE", "CategoryOrder", "3", "Active", "1",
					"IsExternalCategory", "0");
			OpenLoss.row("PAD_INFORMATION", "GUID_TX", "N1", "PARENT_ID_NB", OpenLoss.LOSS, "NM", "Loss Notes", "DESC_TX", "Carpet lifted.",
					"TYPE", "LOSSNOTE", "CREATION_DT", "2026-12-15 08:00:00", "ACTIVE", "1");
			OpenLoss.row("PAD_INFORMATION", "GUID_TX", "N2", "PARENT_ID_NB", OpenLoss.LOSS, "NM", "Job Notes", "DESC_TX", "Fans set.",
					"TYPE", "JOBNOTE", "CREATION_DT", "2026-12-15 09:00:00", "ACTIVE", "1");
		});
		((Spinner) notes.findViewById(R.id.spinNotesCategory)).setSelection(0);
		OpenLoss.idle();
		ListView list = (ListView) notes.findViewById(R.id.lvSavedNotes);
		// Position 0 lists notes from every category; the adapter holds four entries.
		assertEquals(4, list.getAdapter().getCount());

		list.getAdapter().getView(1, null, list).findViewById(R.id.imageView84).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.micaNoteText)).setText("Edited.");
		popup.findViewById(R.id.btnDone).performClick();

		// Editing a note here leaves all four entries, and the new-note button stays hidden while
		// every category is shown.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.GONE, notes.findViewById(R.id.btnNewNotes1).getVisibility());
	}
}
