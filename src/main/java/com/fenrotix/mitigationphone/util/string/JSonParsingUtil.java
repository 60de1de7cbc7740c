/*
 * Takes a server response that wraps a JSON array, reads it with Jackson as a list of objects that
 * map table names to arrays of row objects, and writes each row to the local database with a
 * parameterized INSERT OR REPLACE. parseJsonData trims the response to its outermost brackets and
 * passes it to parseJsonDataInfoUsingGeneric. That method adds any missing column through
 * GenericDAO before building each statement and turns values containing "Date" into a formatted
 * timestamp. It then gives the statement and argument lists to doBulkInsert, which runs them in
 * one transaction. Exceptions after the bracket trim are printed rather than thrown.
 */
package com.fenrotix.mitigationphone.util.string;

import android.app.Activity;
import android.util.Log;

import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSonParsingUtil {

    Activity _act;
    /**
     * Shared helper from DBInitializer; doBulkInsert fetches it again if it is null by then.
     */
    private DBHelper dbHelper;

    public JSonParsingUtil() {
        // DBInitializer must already hold a helper, because the next line reads its db field and
        // would throw on null.
        dbHelper = DBInitializer.getDbHelper();

        Log.i("AA", dbHelper.db.isOpen() + "");
    }

    /**
     * Stores the activity in _act, then handles respXml synchronously on the calling thread.
     */
    public void parseJsonData(Activity act, String respXml, int reqType) {
        this._act = act;
        formatJSonObjects(respXml);
    }

    private void formatJSonObjects(String jSonObjects) {
        // Keeps everything from the first '[' through the last ']', so a response like
        // {"d":[{...}]} becomes [{...}]. With no '[' the substring call throws here, outside the
        // try, and the exception reaches the caller.
        String json = jSonObjects.substring(jSonObjects.indexOf("["), jSonObjects.lastIndexOf("]") + 1);
        try {
            parseJsonDataInfoUsingGeneric(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array element may name several tables, each holding an array of row objects. Jackson
     * maps such arrays to ArrayList and objects to LinkedHashMap, a HashMap subclass, which is
     * what lets the casts below succeed. The statement and argument lists restart for each array
     * element, not for each table.
     */
    private void parseJsonDataInfoUsingGeneric(String jb) {

        List<Map<String, Object>> data = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            data = mapper.readValue(jb.getBytes(), new TypeReference<List<Map<String, Object>>>(){});
            StringBuilder buff = null;
            ArrayList<String> colsNValues;
            ArrayList<String> colVals;
            HashMap<String, String> temp;
            StringBuilder cols = null;
            StringBuilder vals = null;
            ArrayList<String[]> argsList;
            ArrayList<String> rowArgs;
            String tblName;
            String colName;
            String value;
            for (Map<String, Object> m : data) {
                colsNValues = new ArrayList<String>();
                argsList = new ArrayList<String[]>();
                Iterator<?> iter = m.entrySet().iterator();
                System.out.println("Display the key/value of HashMap.");
                while (iter.hasNext()) {
                    Map.Entry mEntry = (Map.Entry<String, String>) iter.next();
                    tblName = (String) mEntry.getKey();
                    colVals = (ArrayList<String>) mEntry.getValue();

                    for (Object obj : colVals) {
                        temp = (HashMap<String, String>) obj; // each map holds column names and their values
                        buff = new StringBuilder();
                        // Table and column names come from the JSON, so they pass through
                        // quoteIdentifier. Values never go into the SQL text but are bound through
                        // rowArgs.
                        buff.append("INSERT OR REPLACE INTO " + quoteIdentifier(tblName) + " (");
                        // cols aliases buff, so column names are appended to the statement text
                        // itself.
                        cols = buff;
                        vals = new StringBuilder();
                        rowArgs = new ArrayList<String>();

                        // for each col in temp hashmap append its name
                        for (Iterator<String> colIter = temp.keySet().iterator(); colIter.hasNext(); ) {

                            colName = colIter.next();

                            //If the column is not exist do the alter table
                            if (!GenericDAO.isColumnExists(tblName, colName.toUpperCase())) {
                                GenericDAO.alterTable(tblName,colName);
                            }

                            cols.append(quoteIdentifier(colName));
                            cols.append(",");

                            // values for cols
                            value = StringUtil.toString(temp.get(colName));
                            if (StringUtil.isEmpty(value))
                                value = StringUtil.toString(value);

                            // A value such as "/Date(0)/" becomes a local-time "yyyy-MM-dd
                            // HH:mm:ss" string; if conversion throws, the original text is kept.
                            if (value.indexOf("Date") >= 0) {
                                try {
                                    value = convertToDate(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            System.out.println("Key : " + colName + "= Value : " + value);
                            // One ? per column, added in the same order as rowArgs, so placeholder
                            // i binds value i.
                            vals.append("?");
                            vals.append(",");
                            rowArgs.add(value);

                        }//END FO INNER FOR

                        // With columns a and b, cols ends ("a","b", and inserting before the last
                        // comma gives ("a","b") values(, after which the next line drops that
                        // comma. Likewise vals ?,?, becomes ?,?), and the trim on str1 removes the
                        // final comma, giving values(?,?).
                        cols.replace(cols.length() - 1, cols.length() - 1, ") values(");
                        String str = cols.substring(0, cols.length() - 1);
                        buff = new StringBuilder ( (str) );

                        vals.replace(vals.length() - 1, vals.length() - 1, ")");
                        buff.append(vals.toString());
                        String str1 = buff.toString();
                        str1 = str1.substring(0, str1.length() - 1);
                        colsNValues.add(str1); // coming from json data
                        // argsList stays index-aligned with colsNValues, and doBulkInsert pairs
                        // them by position.
                        argsList.add(rowArgs.toArray(new String[rowArgs.size()]));


                    }//END FOR-EACH COLVALS

                    // Called once per table entry, each call in its own transaction.
                    doBulkInsert(colsNValues, argsList); // colsNValues holds the insert statements built so far

                }// END WHILE ITER
            }// END FOR-EACH DATA

        }
        catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same row handling as parseJsonDataInfoUsingGeneric, except that the statement and argument
     * lists are created once for the whole array. They keep growing across elements, so each
     * doBulkInsert call passes every statement built earlier again. Any Throwable is caught and
     * printed.
     */
    private void parseJsonDataInfoUsing(String jb) {

        List<Map<String, Object>> data = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            data = mapper.readValue(jb.getBytes(), new TypeReference<List<Map<String, Object>>>(){});
            Map.Entry mEntry;
            StringBuilder buff;
            HashMap<String, String> temp;
            StringBuilder cols ;
            StringBuilder vals;
            String value;
            String colName;
            String tblName;

            ArrayList<String> colsNValues = new ArrayList<String>();
            ArrayList<String[]> argsList = new ArrayList<String[]>();
            ArrayList<String> rowArgs;

            for (Map<String, Object> m : data) {

                Iterator<?> iter = m.entrySet().iterator();

                while (iter.hasNext()) {
                    mEntry = (Map.Entry<String, String>) iter.next();
                    tblName = (String) mEntry.getKey();
                    ArrayList<String> colVals = (ArrayList<String>) mEntry.getValue();
                    for (Object obj : colVals) {
                        // each map holds column names and their values
                        temp = (HashMap<String, String>) obj;
                        buff = new StringBuilder();
                        buff.append("INSERT OR REPLACE INTO " + quoteIdentifier(tblName) + " (");

                        // prepare a group of colValues as a append
                        cols = buff;
                        vals = new StringBuilder();
                        rowArgs = new ArrayList<String>();

                        // for each col in temp hashmap append its name
                        for (Iterator<String> colIter = temp.keySet().iterator(); colIter.hasNext(); ) {
                            colName = colIter.next();

                            //If the column is not exist do the alter table
                            if (!GenericDAO.isColumnExists(tblName, colName.toUpperCase())) {
                                GenericDAO.alterTable(tblName,colName);
                            }

                            cols.append(quoteIdentifier(colName));
                            cols.append(",");

                            // values for cols
                            value = StringUtil.toString(temp.get(colName));
                            if (StringUtil.isEmpty(value))
                                value = StringUtil.toString(value);

                            if (value.indexOf("Date") >= 0) {
                                try {
                                    value = convertToDate(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            vals.append("?");
                            vals.append(",");
                            rowArgs.add(value);

                        }//END FO INNER FOR

                        cols.replace(cols.length() - 1, cols.length() - 1, ") values(");
                        String str = cols.substring(0, cols.length() - 1);
                        buff = new StringBuilder ( (str) );

                        vals.replace(vals.length() - 1, vals.length() - 1, ")");
                        buff.append(vals.toString());
                        String str1 = buff.toString();
                        str1 = str1.substring(0, str1.length() - 1);
                        colsNValues.add(str1); // coming from json data
                        argsList.add(rowArgs.toArray(new String[rowArgs.size()]));
                    }//END FOR-EACH COLVALS

                    doBulkInsert(colsNValues, argsList); // colsNValues holds the insert statements built so far

                }// END WHILE ITER
            }// END FOR-EACH DATA

        }
        catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the text between the first '(' and the first ')' as epoch milliseconds and formats it
     * in the default time zone, so "/Date(0)/" gives "1970-01-01 00:00:00" on a UTC device. A
     * missing bracket or non-numeric text throws, and both callers catch that.
     */
    private String convertToDate(String value) {

        String actualTime = value.substring(value.indexOf("(") + 1, value.indexOf(")"));
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long date = Long.parseLong(actualTime);
        return formatter.format(new Date(date));

    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
     * is read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * setTransactionSuccessful is reached only if every insert returns normally. A single failure
     * is printed, and endTransaction in finally then rolls back the whole batch. queryList and
     * argsList must match in length and order.
     */
    private void doBulkInsert(ArrayList<String> queryList, ArrayList<String[]> argsList) {
        try {
            if (dbHelper == null) {
                dbHelper = DBInitializer.getDbHelper();
            }
            dbHelper.getWritableDatabase().beginTransaction();
            for (int i = 0; i < queryList.size(); i++) {
                dbHelper.insertWithArgs(queryList.get(i), argsList.get(i));
            }
            dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Same transaction rule as the other overload, for statements run through execute without
     * bound arguments.
     */
    private void doBulkInsert(ArrayList<String> queryList) {
        try {
            if (dbHelper == null) {
                dbHelper = DBInitializer.getDbHelper();
            }
            dbHelper.getWritableDatabase().beginTransaction();
            for (String qry : queryList) {
                // Each query runs as complete SQL text, with nothing to bind.
                dbHelper.execute(qry);
            }
            dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

}
