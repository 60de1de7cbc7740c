package com.fenrotix.mitigationphone.util;

import android.database.Cursor;
import android.util.Pair;

import com.fenrotix.mitigationphone.beans.ExternalNote;
import com.fenrotix.mitigationphone.beans.Note;
import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.ProAssistEventFlowState;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

public class NotesUtil {

	private NotesUtil() {
	}

	/** When the note was written: its creation date, or for an external note the date entered. */
	public static String extractCreationDate(Note note) {
		if (note instanceof PadInformation)
			return ((PadInformation) note).get_createdOnDate();
		if (note instanceof ProAssistEventFlowState)
			return ((ProAssistEventFlowState) note).get_createdOnDate();
		if (note instanceof ExternalNote)
			return ((ExternalNote) note).get_dateEntered();
		return "";
	}

	/**
	 * The note categories of the NoteCategory master (code, text), active ones in their order;
	 * used when the notes picklist gives none.
	 */
	public static ArrayList<Pair<String, String>> extractDefaultNotesCategories() {
		ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT CategoryCode, CategoryText FROM NoteCategory WHERE IFNULL(Active,1)=1 ORDER BY CategoryOrder",
					null);
			while (c.moveToNext())
				list.add(new Pair<String, String>(c.getString(0), c.getString(1)));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			GenericDAO.closeCursor(c);
		}
		return list;
	}
}
