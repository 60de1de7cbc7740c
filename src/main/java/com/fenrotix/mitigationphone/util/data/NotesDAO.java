/*
 * Reads and writes notes for the current loss, whose id comes from the stored LOSS_ID_KEY value,
 * across PAD_INFORMATION, ExternalNote and ProAssistEventFlowState, plus category lookups in
 * PICKLISTITEMS and NoteCategory. Readers build a SELECT with one bound placeholder per requested
 * category, compare categories in upper case, drop inactive rows, and map each cursor row to a
 * bean; a query error leaves the list empty or holding only the rows read before it.
 * Single-category entry points wrap the value in an array after formCheck and delegate to the
 * array versions. Writers go through DBHelper and swallow every failure.
 */
package com.fenrotix.mitigationphone.util.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.fenrotix.mitigationphone.beans.ExternalNote;
import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.ProAssistEventFlowState;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class NotesDAO extends BaseDAO {

    /**
     * Instance fields computed once per NotesDAO object from the stored loss id; none of the
     * static methods below can read them.
     */
    boolean isClaimConnect = GenericDAO.isClaimConnect(Utils.getKeyValue("LOSS_ID_KEY"));
    boolean isXactimate = GenericDAO.isXaLoss(Utils.getKeyValue("LOSS_ID_KEY"));
    String pickcode = "";

    public static ArrayList<Pair<String, String>> getNotesCategories(String selectedDropValue) {
        Cursor c = null;
        String pickcode = "";
        String pickDesc = "";

        ArrayList<Pair<String, String>> NotesCategoryList = new ArrayList<>();

        // Takes every row of picklist 27 and subtracts rows, from any picklist, whose code equals
        // selectedDropValue and that are active (flag null, '1' or 'TRUE'); an inactive row with
        // that code stays in the result, and EXCEPT also collapses duplicate code and description
        // pairs.
        final String query = "select PLST_CD_TX,PLST_DS_TX from PICKLISTITEMS where PLST_ID_NB= '27' except select PLST_CD_TX,PLST_DS_TX from PICKLISTITEMS where" +
                " PLST_CD_TX=? and (ifnull(PLST_ACTIVE_IN, '1') = '1' OR UPPER(PLST_ACTIVE_IN)='TRUE')";

        try {

            // A null selectedDropValue cannot be bound as a string, so the query throws and the
            // catch returns the empty list.
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(query, new String[]{
                    selectedDropValue
            });

            while (c.moveToNext()) {
                pickcode = c.getString(0);
                pickDesc = c.getString(1);
                NotesCategoryList.add(new Pair<>(pickcode, pickDesc));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return NotesCategoryList;
    }

    public static short getExternalCategoryFlagByCategoryKey(String categoryCode) {
        // An empty code throws IllegalArgumentException to the caller before any query, while
        // query errors below are swallowed.
        formCheck(categoryCode);
        Cursor cursor = null;
        short flag = 0;
        final String sql = "SELECT IsExternalCategory FROM NoteCategory WHERE UPPER(CategoryCode) = ? AND IFNULL(ACTIVE, 1) = 1 ";
        try {
            final SQLiteDatabase writableDatabase = DBInitializer.getDbHelper().getWritableDatabase();
            cursor = writableDatabase.rawQuery(sql, new String[]{categoryCode.toUpperCase()});
            while (cursor.moveToNext()) {
                // If several active rows match, the last row's flag wins; with no match or a query
                // error the result stays 0.
                flag = cursor.getShort(0);
            }
        } catch (Throwable t) {
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }

    public static ArrayList<PadInformation> getMicaNotesByCategory(String category) {
        formCheck(category);
        return getMicaNotesByCategories(new String[]{category});
    }

    public static ArrayList<PadInformation> getMicaNotesByCategories(String[] categories) {
        // Uses the current loss id and keeps only active notes.
        ArrayList<PadInformation> allInspectionCategories = getMicaNotesByCategories(categories, Utils.getKeyValue("LOSS_ID_KEY"),
                true);
        return allInspectionCategories;
    }

    public static ArrayList<PadInformation> getMicaNotesByCategories(String[] categories, String lossGuid, boolean checkActiveFlag) {
        ArrayList<PadInformation> _categories = new ArrayList<>();

        Cursor cursor = null;
        // Column order here fixes the cursor indexes read below, e.g. index 6 is PARENT_ID_NB,
        // which is stored as the loss guid.
        String[] _param = {"GUID_TX", "NM", "DESC_TX", "TYPE", "CREATION_DT", "CREATION_USER_ID", "PARENT_ID_NB", "ACTIVE", "UPDATE_DT", "VISIBILITY_CD", "SENDTOXACT"};

        StringBuilder sql = new StringBuilder().append("SELECT ").append(toCSV(_param)).append(" FROM PAD_INFORMATION");

        String[] mArgs;

        // An empty array selects every note of the loss whatever its TYPE; otherwise TYPE must
        // equal one of the categories, ignoring case.
        if (categories.length == 0) {
            sql.append(" WHERE PARENT_ID_NB = ? ");
            mArgs = new String[]{lossGuid};
        } else {
            StringBuilder _categoriesStringBuilder = new StringBuilder();

            for (String categorie : categories) {
                _categoriesStringBuilder.append("?,");
            }

            _categoriesStringBuilder.deleteCharAt(_categoriesStringBuilder.length() - 1);

            // The loss guid comes first to match PARENT_ID_NB = ? ahead of the IN list; categories
            // {"a","b"} give IN ( ?,? ) with args [lossGuid, "A", "B"].
            mArgs = new String[categories.length + 1];
            mArgs[0] = lossGuid;

            int i = 1;
            for (String category : categories) {
                mArgs[i] = category.toUpperCase();
                i++;
            }

            sql.append(" WHERE PARENT_ID_NB = ? AND UPPER(TYPE) IN ").append("( ").append(_categoriesStringBuilder.toString()).append(" ) ");
        }

        if (checkActiveFlag) {
            // Both WHERE forms end in a space and a condition, so this clause can always start
            // with AND; ACTIVE null, '1' or 'TRUE' counts as active.
            sql.append("AND (IFNULL(ACTIVE,'1') = '1' OR UPPER(ACTIVE) ='TRUE') ");
        }

        try {
            cursor = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql.toString(), mArgs);

            while (cursor.moveToNext()) {
                PadInformation ci = new PadInformation();

                ci.set_guid(cursor.getString(0));
                ci.set_categoryDescription(cursor.getString(1));
                ci.set_description(cursor.getString(2));
                ci.set_categoryType(cursor.getString(3));
                ci.set_createdOnDate(cursor.getString(4));
                ci.set_createdByUserId(cursor.getString(5));
                ci.set_lossGuid(cursor.getString(6));
                ci.set_activeStatus(cursor.getString(7));
                ci.set_updatedOnDate(cursor.getString(8));
                // Only these two columns pass through StringUtil.toString; the other fields keep
                // the cursor's null for NULL columns.
                ci.set_visibilityCode(StringUtil.toString(cursor.getString(9)));
                ci.set_sendToXact(StringUtil.toString(cursor.getString(10)));
                _categories.add(ci);
            }
        } catch (Throwable _t) {
            _t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return _categories;
    }

    public static ArrayList<ExternalNote> getExternalNotesByCategory(String category) {
        formCheck(category);
        return getExternalNotesByCategories(new String[]{category});
    }

    public static ArrayList<ExternalNote> getExternalNotesByCategories(String[] categories) {
        // Rejects null or empty arrays here because the IN list below needs at least one
        // placeholder, and deleteCharAt on an empty builder would throw.
        formCheck(categories);
        ArrayList<ExternalNote> externalNotes = new ArrayList<>();

        Cursor cursor = null;
        String[] columns = {"GUID_TX", "NM", "DESC_TX", "NoteSource", "FullNote", "DateEntered", "EnteredBy"};
        StringBuilder categoriesSb = new StringBuilder();

        // Loss id first, then one bound placeholder per category
        final String[] selectionArgs = new String[categories.length + 1];
        // The loss id is read from the stored key, so this reader can only query the current loss.
        selectionArgs[0] = Utils.getKeyValue("LOSS_ID_KEY");
        int i = 1;
        for (String category : categories) {
            categoriesSb.append("?,");
            selectionArgs[i++] = category.toUpperCase();
        }

        categoriesSb.deleteCharAt(categoriesSb.length() - 1);

        final String sql = new StringBuilder().append("SELECT ").append(toCSV(columns)).append(" FROM ExternalNote WHERE ProjectId = ? AND UPPER" +
                "(NoteSource) IN ").append("( ").append(categoriesSb).append(" ) AND (IFNULL(ACTIVE, 1) = 1) ").toString();

        // Errors are swallowed without printing, returning only the notes read before the failure.
        try {
            final SQLiteDatabase writableDatabase = DBInitializer.getDbHelper().getWritableDatabase();
            cursor = writableDatabase.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ExternalNote note = new ExternalNote();
                note.set_guid(cursor.getString(0));

                String category = cursor.getString(1);
                // When NM is empty, the NoteSource value, also used as the category type, serves
                // as the description.
                if (StringUtil.isEmpty(category)) {
                    category = cursor.getString(3);
                }
                note.set_categoryDescription(category);
                note.set_description(cursor.getString(2));
                note.set_categoryType(cursor.getString(3));
                note.set_fullNote(cursor.getString(4));
                note.set_dateEntered(cursor.getString(5));
                note.set_enteredBy(cursor.getString(6));

                externalNotes.add(note);
            }
        } catch (Throwable t) {
        } finally {
            closeCursor(cursor);
        }

        return externalNotes;
    }

    public static ArrayList<PadInformation> getPadInformation() {
        // An empty array takes the no-category branch of the three-argument reader, returning
        // every active note of the current loss; this path skips formCheck because the array
        // overload it calls does not check.
        return getMicaNotesByCategories(new String[]{});
    }

    public static ArrayList<ProAssistEventFlowState> getProAssistEventFlowStatesByCategory(String category) {
        formCheck(category);
        return getProAssistEventFlowStatesByCategories(new String[]{category});
    }

    public static ArrayList<ProAssistEventFlowState> getProAssistEventFlowStatesByCategories(String[] categories) {
        // Same guard as the external-notes reader: the IN list below needs at least one
        // placeholder.
        formCheck(categories);
        ArrayList<ProAssistEventFlowState> proAssistEventFlowStates = new ArrayList<>();

        Cursor cursor = null;
        final String[] columns = {"GUID_TX", "AssignedUserFullName", "UserFullName", "Note", "AppointmentStatus", "CreationDateUtc", "PLST_CD_TX", "PLST_DS_TX"};
        StringBuilder categoriesSb = new StringBuilder();

        // Loss id first, then one bound placeholder per category
        final String[] selectionArgs = new String[categories.length + 1];
        selectionArgs[0] = Utils.getKeyValue("LOSS_ID_KEY");
        int i = 1;
        for (String category : categories) {
            categoriesSb.append("?,");
            selectionArgs[i++] = category.toUpperCase();
        }

        categoriesSb.deleteCharAt(categoriesSb.length() - 1);

        // PLST_CD_TX holds the category code matched against the upper-cased args, and PLST_DS_TX
        // becomes the category description.
        final String sql = new StringBuilder().append("SELECT ").append(toCSV(columns)).append(" FROM ProAssistEventFlowState WHERE LossGuid = ? AND " +
                "UPPER(PLST_CD_TX) IN ").append("( ").append(categoriesSb).append(" " +
                ") AND (IFNULL(ACTIVE, 1) = 1) ").toString();

        try {
            final SQLiteDatabase writableDatabase = DBInitializer.getDbHelper().getWritableDatabase();
            cursor = writableDatabase.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ProAssistEventFlowState proAssistEventFlowState = new ProAssistEventFlowState();
                proAssistEventFlowState.set_guid(cursor.getString(0));
                proAssistEventFlowState.set_assignedUserFullName(cursor.getString(1));
                proAssistEventFlowState.set_userFullName(cursor.getString(2));
                // The Note column becomes the description and CreationDateUtc the created date.
                proAssistEventFlowState.set_description(cursor.getString(3));
                proAssistEventFlowState.set_appointmentStatus(cursor.getString(4));
                proAssistEventFlowState.set_createdOnDate(cursor.getString(5));
                proAssistEventFlowState.set_categoryType(cursor.getString(6));
                proAssistEventFlowState.set_categoryDescription(cursor.getString(7));

                proAssistEventFlowStates.add(proAssistEventFlowState);
            }
        } catch (Throwable t) {
        } finally {
            closeCursor(cursor);
        }

        return proAssistEventFlowStates;
    }

    /* BEGIN WRITERS */

    public static void createMicaNote(ContentValues values) {
        // insertRow's false result and any exception are dropped in createNote, so callers get no
        // success signal.
        createNote("PAD_INFORMATION", values);
    }

    public static void createProAssistEventFlowNote(ContentValues values) {
        createNote("ProAssistEventFlowState", values);
    }

    public static void updateMicaNote(PadInformation padInformation, ContentValues values) {
        try {
            final DBHelper dbHelper = DBInitializer.getDbHelper();
            // Updates the row with the note's GUID_TX; empty values, a null padInformation and SQL
            // errors all end in the swallowed catch.
            dbHelper.updateRow("PAD_INFORMATION", values, "GUID_TX = ?", padInformation.get_guid());
        } catch (Throwable t) {
        }
    }

    public static void markMicaNoteInactive(String guid) {
        try {
            final DBHelper dbHelper = DBInitializer.getDbHelper();
            // A soft delete: the row stays but ACTIVE '0' hides it from readers that filter on
            // ACTIVE, and DIRTY is set to '1'; tryExecute's result is ignored.
            dbHelper.tryExecute("UPDATE PAD_INFORMATION SET ACTIVE = '0', DIRTY = '1' WHERE GUID_TX = ? ", guid);
        } catch (Throwable t) {
        }
    }

    /* END WRITERS */

    private static void formCheck(String category) {
        if (StringUtil.isEmpty(category)) {
            throw new IllegalArgumentException("Invalid Argument");
        }
    }

    private static void formCheck(String[] category) {
        // Null and zero-length arrays both fail, before any SQL is built.
        if ((category == null) || category.length == 0) {
            throw new IllegalArgumentException("Invalid Argument");
        }
    }

    private static void createNote(String tableName, ContentValues values) {
        try {
            final DBHelper dbHelper = DBInitializer.getDbHelper();
            // The boolean result and any exception are both discarded.
            dbHelper.insertRow(tableName, values);
        } catch (Throwable t) {
        }
    }
}
