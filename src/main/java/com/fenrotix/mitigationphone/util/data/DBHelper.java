/*
 * Opens a SQLite database named "MICA" at schema version 1 and keeps one writable handle in the
 * public db field from construction onward. insertRow and updateRow build INSERT and UPDATE
 * statements from ContentValues in key-set order and bind every value as text on that handle.
 * insertWithArgs runs a caller-written statement on the helper returned by
 * DBInitializer.getDbHelper(), and execute and tryExecute both forward to it.
 */
package com.fenrotix.mitigationphone.util.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    public SQLiteDatabase db;

    public DBHelper(Context context) {
        // onCreate and onUpgrade below are empty, so opening the database creates or alters no
        // tables.
        super(context, "MICA", null, 1);
        // The database is opened right away, so opening errors surface when the helper is built.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    @Override
    public synchronized void close() {
        db.close();
        super.close();
        if (this._tableMap != null) _tableMap = null;
    }

    @SuppressWarnings("rawtypes")
    public boolean insertRow(String tableName, ContentValues args) throws Throwable {
        // Columns follow args.keySet() order and argv is filled in the same loop, so the i-th
        // placeholder binds the i-th column; {A=1, B=x} gives "INSERT INTO T(A,B) VALUES (?,?)".
        final StringBuilder buff = new StringBuilder("INSERT INTO ");
        buff.append(tableName);
        buff.append('(');

        int argc;
        if (args != null && args.size() > 0) argc = args.size();
        else argc = 0;

        Object[] argv = null;
        if (argc > 0) {
            int i = 0;
            argv = new Object[argc];
            for (String colName : args.keySet()) {
                buff.append(i > 0 ? "," : "");
                buff.append(colName);
                argv[i++] = args.get(colName);
            }
            buff.append(") VALUES (");
            for (i = 0; i < argc; i++) {
                buff.append(i > 0 ? ",?" : "?");
            }
        }
        buff.append(')');

        final SQLiteStatement statement = db.compileStatement(buff.toString());

        statement.clearBindings();
        int i = 0;
        final int len = argv != null ? argv.length : 0;
        while (i < len) {
            final Object obj = argv[i++];
            // i is incremented before use, so argv[0] binds to index 1, matching SQLite's 1-based
            // parameters; numbers and other objects are bound as their toString text.
            statement.bindString(i, obj != null ? obj.toString() : StringUtil.toString(obj));
        }

        boolean result;
        try {
            // executeInsert returns -1 on failure and execution exceptions also become false,
            // while errors from compileStatement above are not caught and reach the caller.
            result = statement.executeInsert() != -1;
        } catch (Throwable t) {
            t.printStackTrace();
            result = false;
        } finally {
            statement.close();
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    public boolean updateRow(String tableName, ContentValues values, String whereClause,
                                     String... whereArgs) {
        if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Empty values");
        }

        boolean result = false;
        final StringBuilder sql = new StringBuilder(120);
        sql.append("UPDATE ").append(tableName).append(" SET ");

        final int valLen = values.size();
        // argv holds the SET values first and the WHERE arguments after them, the same order as
        // the ? marks in the final SQL; two values and one where arg give argLen 3 with the where
        // arg at argv[2].
        final int argLen = valLen + (whereArgs == null ? 0 : whereArgs.length);
        final Object[] argv = new Object[argLen];

        int i = 0;
        for (String colName : values.keySet()) {
            sql.append(i > 0 ? "," : "").append(colName);
            argv[i++] = values.get(colName);
            sql.append("=?");
        }

        if (whereArgs != null) {
            i = valLen;
            while (i < argLen) {
                // i++ - valLen uses i before the increment, so argv[valLen] receives whereArgs[0].
                argv[i] = whereArgs[i++ - valLen];
            }
        }


        // With no where clause every row of the table is updated.
        if (!TextUtils.isEmpty(whereClause)) {
            sql.append(" WHERE ");
            sql.append(whereClause);
        }

        final SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            statement.clearBindings();

            i = 0;
            while (i < argLen) {
                final Object obj = argv[i++];

                statement.bindString(i, obj != null ? obj.toString() : StringUtil.toString(obj));
            }
            // True only if at least one row changed; unlike insertRow, SQL errors are not caught
            // here and propagate after the statement is closed.
            result = statement.executeUpdateDelete() >= 1;
        } finally {
            statement.close();
        }
        return result;
    }

    //Non transactional methods
    public boolean insertWithArgs(String insertQuery, String... args) {
        // Runs any single statement, not only inserts, binding args as strings from index 1; every
        // failure, including a compile error or a null arg, is swallowed and reported only as
        // false.
        boolean isValid = false;
        try {
            // Uses the shared helper from DBInitializer rather than this object's db field.
            final DBHelper helper = DBInitializer.getDbHelper();
            final SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            final SQLiteStatement statement = writableDatabase.compileStatement(insertQuery);
            try {
                statement.clearBindings();
                int i = 0;
                for (String arg : args) {
                    statement.bindString(++i, arg);
                }
                statement.execute();
            } finally {
                statement.close();
            }
            isValid = true;
        } catch (Throwable t) {
        }
        return isValid;
    }

    public void execute(String updateQuery, String... args) {
        // The success flag is discarded, so failures here are silent.
        insertWithArgs(updateQuery, args);
    }

    public boolean tryExecute(String updateQuery, String... args) {
        // Like execute, but returns whether the statement ran without throwing.
        return insertWithArgs(updateQuery, args);
    }

    private HashMap<String, String> _tableMap;
}
