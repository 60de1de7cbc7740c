/*
 * Builds and styles Android widgets for table-style screens where each row is a TableRow of cells.
 * Most get* methods create one cell sized to width / columnCount pixels; the matching add* method
 * calls it, appends the cell to the caller's TableRow and usually sets the row background to
 * table_row_title, or table_header for headers. Missing or blank text is shown as "---" so no cell
 * is empty. Display-metric helpers turn dp values into pixels and estimate the screen's diagonal
 * size, and keyboard helpers show or hide the soft input. A caller typically sets a row's layout,
 * adds its cells, then attaches the row with addTableRow.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.string.StringUtil;

/**
 * Stateless static helpers: every method works only on the views and Activity passed in, so calls
 * can come in any order, but all must run on the UI thread since they create or change views.
 */
public class UIUtils {
    /**
     * Returns a fresh DisplayMetrics filled from the Activity's default display, so each caller
     * gets its own copy and may change it freely.
     */
    public static DisplayMetrics getDisplayMetrics(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics writes into the passed object; widthPixels and heightPixels here are in
        // physical pixels, which callers divide into column widths.
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Set drawable color property
     */
    public static void setImageColor(Activity act, Drawable dra) {
        // The color is read from the app's resources each call, so a theme or resource change is
        // picked up without caching.
        int filterColor = act.getResources().getColor(R.color.black);
        // SRC_ATOP paints the filter color only where the drawable already has opaque pixels,
        // keeping its shape and transparency while replacing its color.
        dra.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setImageColor(Activity act, Drawable dra, int fillcolor) {
    }

    public static void reSetImageColor(Drawable dra) {
    }

    /**
     * Adds a description cell and restyles the whole row with the table_row_title background; the
     * returned view lets the caller change text later.
     */
    public static TextView addListTextItemForDesc(TableRow tr, Activity act,
                                                  String value, int width, int itemsPerRow) {
        TextView tv = getListTextItemForDesc(act, value, width, itemsPerRow);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }

    public static TextView getListTextItemForDesc(Activity act, String value,
                                                  int width, int itemsPerRow) {

        // Text appearance is applied before the text is set, so the style's size and color come
        // from tableheaderbodyforequip.
        TextView tv = new TextView(act);
        tv.setTextAppearance(act, R.style.tableheaderbodyforequip);
        tv.setText(Html.fromHtml(value + "<br/>"));

        // A null value ends up displayed as "---" on the plain-text set below, matching the other
        // cell builders.
        if (value == null) {
            tv.setGravity(Gravity.CENTER_VERTICAL);
            value = "---";
        }
        // This gravity is applied in every case, so vertical centering with left alignment is what
        // the cell finally shows.
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setText(value);
        // Cell width is integer division: with width 1080 and itemsPerRow 4 the cell is 270 px;
        // itemsPerRow must not be zero or this throws ArithmeticException.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / itemsPerRow, LayoutParams.WRAP_CONTENT);
        // The 10 dp bottom margin is converted with getConvertDpToPx, e.g. 20 px on a screen whose
        // scaledDensity is 2.0.
        params.setMargins(0, 0, 0, getConvertDpToPx(act, 10));
        tv.setLayoutParams(params);
        return tv;
    }

    private static EditText getEditTextValue(Activity act, String value,
                                             String mappingName, int width, int columnCount) {
        EditText et = new EditText(act);
        et.setText(value);
        // Only the "Notes" column accepts free text; every other mapping name gets a
        // decimal-number keyboard.
        if ("Notes".equalsIgnoreCase(mappingName)) // Notes
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // columnCount must be non-zero; the value is passed through as-is, so a null value gives
        // an empty field rather than "---".
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        et.setBackgroundResource(R.drawable.edit_bar_placeholder);
        return et;
    }

    public static ImageView addImageViewToList2(TableRow tr, Activity act,
                                                String description, String tag) {

        // Uses a fixed info icon and a fixed 45 x 45 pixel size, so the icon's physical size
        // varies with screen density.
        ImageView img = new ImageView(act);
        img.setBackgroundResource(R.drawable.info8483);
        img.setScaleType(ScaleType.FIT_XY);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.height = 45;
        params.width = 45;
        img.setLayoutParams(params);
        // The description, not the tag argument, is stored as the view tag, so a click handler
        // reading getTag() receives the description text.
        img.setTag(description);
        tr.addView(img);
        return img;
    }

    /**
     * Same layout as addImageViewToList2 but with the sf84 drawable; the icon is pinned to the
     * right of its cell and vertically centred.
     */
    public static ImageView addImageViewToList(TableRow tr, Activity act,
                                               String description, String tag) {

        ImageView img = new ImageView(act);
        img.setBackgroundResource(R.drawable.sf84);
        img.setScaleType(ScaleType.FIT_XY);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.height = 45;
        params.width = 45;
        img.setLayoutParams(params);
        img.setTag(description);
        tr.addView(img);
        return img;
    }

    public static ImageView addCustommageViewToList(TableRow tr, Activity act,
                                                    String resId, String title) {
        ImageView img = new ImageView(act);
        tr.addView(img);
        return img;
    }

    /**
     * Works on the caller's Spinner in place: it is resized and given the dark holo background,
     * and its items come from whatever adapter the caller sets on it.
     */
    private static Spinner getSFormSpinner(Activity act, Spinner spinner,
                                           String[] stringArray, int width, int columnCount) {
        if (stringArray == null)
            stringArray = new String[]{"Select"};
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(params);
        spinner.setBackgroundResource(R.drawable.spinner_background_holo_dark);
        return spinner;
    }

    /**
     * Returns the same Spinner instance the caller passed, now attached to the row; a Spinner can
     * have only one parent, so it must not already be in another view group.
     */
    public static Spinner addSFormSpinnerToList(TableRow tr, Spinner spinner,
                                                Activity act, String[] stringArray, int width, int columnCount) {
        Spinner tv = getSFormSpinner(act, spinner, stringArray, width,
                columnCount);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(tv);
        return tv;
    }

    /**
     * Builds a new Spinner whose closed item uses spinnerlayout and whose open list uses
     * simple_spinner_dropdown; stringArray supplies the items in order.
     */
    private static Spinner getSpinner(Activity act, String[] stringArray,
                                      int width, int columnCount) {
        Spinner spinner = new Spinner(act);
        ArrayAdapter adapter = new ArrayAdapter<String>(act, R.layout.spinnerlayout, stringArray);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(params);
        spinner.setBackgroundResource(R.drawable.spinner_background_holo_dark);
        return spinner;
    }

    /**
     * Identical to getSpinner except no background is set, so the platform default spinner look is
     * kept.
     */
    private static Spinner getSpinner1(Activity act, String[] stringArray,
                                       int width, int columnCount) {
        Spinner spinner = new Spinner(act);
        ArrayAdapter adapter = new ArrayAdapter<String>(act, R.layout.spinnerlayout, stringArray);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(params);
        return spinner;
    }

    /**
     * Unlike addSpinnerToList, this variant adds the spinner to the row itself and leaves the row
     * background unchanged; it uses the spinner_text item layout and spinner_back background.
     */
    public static Spinner getSpinner2(Activity act, String[] stringArray,
                                      TableRow tr, int width, int columnCount) {

        Spinner spinner = new Spinner(act);
        ArrayAdapter adapter = new ArrayAdapter<String>(act, R.layout.spinner_text, stringArray);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(params);
        spinner.setBackgroundResource(R.drawable.spinner_back);
        tr.addView(spinner);
        return spinner;
    }

    /**
     * Builds via getSpinner, then sets the row background before appending; the first item is
     * selected by default.
     */
    public static Spinner addSpinnerToList(TableRow tr, Activity act,
                                           String[] stringArray, int width, int columnCount) {
        Spinner tv = getSpinner(act, stringArray, width, columnCount);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(tv);
        return tv;
    }

    /**
     * Row background is left untouched here, for rows that are styled elsewhere.
     */
    public static Spinner addSpinnerToList1(TableRow tr, Activity act,
                                            String[] stringArray, int width, int columnCount) {
        Spinner tv = getSpinner1(act, stringArray, width, columnCount);
        tr.addView(tv);
        return tv;
    }

    /**
     * Value field for a row: input type follows getEditTextValue's "Notes" rule, and the row gets
     * the table_row_title background.
     */
    public static EditText addEditTextValueToList(TableRow tr, Activity act,
                                                  String value, String mappingName, int width, int columnCount) {
        EditText et = getEditTextValue(act, value, mappingName, width,
                columnCount);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(et);
        return et;
    }

    /**
     * The returned EditText is the same object the caller passed in, after getSFormEditText has
     * styled it.
     */
    public static EditText addSFormEditTextToList(TableRow tr, EditText et,
                                                  Activity act, int inputtype, int width, int columnCount) {
        et = getSFormEditText(act, et, inputtype, width, columnCount);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(et);
        return et;
    }

    /**
     * The text is white. The caller's EditText is changed in place and returned.
     */
    private static EditText getSFormEditText(Activity act, EditText et,
                                             int inputtype, int width, int columnCount) {
        et.setTextColor(Color.WHITE);
        et.setInputType(inputtype);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        et.setBackgroundResource(R.drawable.edit_text_holo_dark);
        return et;
    }

    /**
     * Width is taken as the whole given width rather than divided by a column count, so one field
     * can span the row; the black hint color suits the row's light background.
     */
    public static EditText addEditTextToListVer2(TableRow tr, Activity act,
                                                 String hint, int width) {
        EditText et = new EditText(act);
        tr.setBackgroundResource(R.drawable.table_row_title);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        et.setHint(hint);
        et.setHintTextColor(Color.BLACK);
        tr.addView(et);
        return et;
    }

    /**
     * Input type is chosen from the hint text by getEditText, so the hint doubles as the field's
     * kind.
     */
    public static EditText addEditTextToList(TableRow tr, Activity act,
                                             String hint, int width, int columnCount) {
        EditText et = getEditText(act, hint, width, columnCount);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(et);
        return et;
    }

    /**
     * Same field as addEditTextToList but the row background is not changed.
     */
    public static EditText addEditTextToListNoBorder(TableRow tr, Activity act,
                                                     String hint, int width, int columnCount) {
        EditText et = getEditText(act, hint, width, columnCount);
        tr.addView(et);
        return et;
    }

    /**
     * The hint string picks the input type: "Notes" gives free text, "Calculation" gives TYPE_NULL
     * so no keyboard input is accepted, and anything else, including a null hint, gives decimal
     * numbers.
     */
    private static EditText getEditText(Activity act, String hint, int width,
                                        int columnCount) {
        EditText et = new EditText(act);

        et.setHint(hint);
        if ("Notes".equalsIgnoreCase(hint)) // Notes
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        else if ("Calculation".equalsIgnoreCase(hint))
            et.setInputType(InputType.TYPE_NULL);
        else
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        et.setBackgroundResource(R.drawable.edit_bar_placeholder);
        return et;
    }

    /**
     * The label set by getCheckBox is cleared, so only the box shows; mappingName is stored as the
     * tag so handlers can tell which field was toggled.
     */
    public static CheckBox addCheckBoxToList(TableRow tr, Activity act,
                                             String value, String mappingName, int width, int columnCount) {
        CheckBox cb = getCheckBox(act, value, mappingName, width, columnCount);
        cb.setText("");
        cb.setTag(mappingName);
        tr.addView(cb);

        return cb;
    }

    /**
     * With showText the label returns and the box switches to the holo dark check drawable; the
     * new params use weight 1 and WRAP_CONTENT, replacing the width / columnCount width set
     * earlier.
     */
    public static CheckBox addCheckBoxToList(TableRow tr, Activity act, String value, String mappingName,
                                             int width, int columnCount, boolean showText) {
        CheckBox cb = addCheckBoxToList(tr, act, value, mappingName, width, columnCount);
        if (showText) {
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            cb.setButtonDrawable(R.drawable.btn_check_holo_dark);
            cb.setText(value);
            cb.setLayoutParams(params);
        }
        return cb;

    }

    /**
     * Tag and fixed pale-yellow text color are set here; the color is applied after the text
     * appearance so the style cannot override it.
     */
    private static CheckBox getCheckBox(Activity act, String value,
                                        String mappingName, int width, int columnCount) {
        CheckBox cb = new CheckBox(act);
        cb.setText(value);
        cb.setTextAppearance(act, R.style.cboxtextstyle);
        cb.setTextColor(Color.parseColor("#EEE09D"));
        cb.setTag(mappingName);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        cb.setLayoutParams(params);
        return cb;
    }

    /**
     * When align_value_right is true, Gravity.RIGHT replaces the CENTER set by
     * getListTextItemForCalc, so text goes to the right edge at the top of the cell.
     */
    public static TextView addListTextItemForCalc(TableRow tr, Activity act,
                                                  String value, int width, int columnCount, boolean align_value_right) {
        TextView tv = getListTextItemForCalc(act, value, width, columnCount);
        if (align_value_right)
            tv.setGravity(Gravity.RIGHT);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }

    public static TextView addListTextItemForCalc(TableRow tr, Activity act,
                                                  String value, int width, int columnCount) {
        TextView tv = getListTextItemForCalc(act, value, width, columnCount);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }

    /**
     * A null value, the literal string "null" in any case, or a blank string all display as "---";
     * for example "  " becomes "---".
     */
    public static TextView getListTextItemForCalc(Activity act, String value,
                                                  int width, int columnCount) {
        TextView tv = new TextView(act);

        if ((value == null) || (value.equalsIgnoreCase("null"))) {
            tv.setGravity(Gravity.CENTER);
            value = "---";
        } else if (value.trim().equals(""))
            value = "---";

        tv.setText(value);
        tv.setTextAppearance(act, R.style.tableheaderbodyforequip);
        tv.setGravity(Gravity.CENTER);

        // Height is a fixed 40 pixels, not dp, so the row height does not scale with density.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, 40);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * Header cells use the table_header background instead of table_row_title.
     */
    public static TextView addHeaderTextItem(TableRow tr, Activity act,
                                             String value, int width, int columnCount) {
        TextView tv = getHeaderTextItem(act, value, width, columnCount);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_header);
        return tv;
    }

    public static TextView getHeaderTextItem(Activity act, String value,
                                             int width, int columnCount) {
        TextView tv = new TextView(act);
        if (value == null) {
            tv.setGravity(Gravity.CENTER);
            value = "---";
        }
        tv.setText(value);

        tv.setTextAppearance(act, R.style.tableheaderbody);
        tv.setGravity(Gravity.CENTER);
        // Header height is a fixed 60 pixels; width is width / columnCount, so columnCount must be
        // non-zero.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, 60);
        tv.setLayoutParams(params);

        return tv;
    }

    /**
     * Adds a title cell without touching the row background, so the row keeps whatever look it
     * already has.
     */
    public static TextView addListTextTitle(TableRow tr, Activity act,
                                            String value, int width, int columnCount) {
        TextView tv = getListTextTitle(act, value, width, columnCount);
        tr.addView(tv);
        return tv;
    }

    /**
     * Same as addListTextItemNoBorder plus the row background; gravity is set again to CENTER
     * after building.
     */
    public static TextView addListTextItemForEstimate(TableRow tr,
                                                      Activity act, String value, int width, int columnCount) {
        TextView tv = getListTextItem(act, value, width, columnCount);
        tv.setGravity(Gravity.CENTER);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }

    public static TextView addSFormListTextItem(TableRow tr, Activity act,
                                                String value, int width, int columnCount) {
        TextView tv = getSFormListTextItem(act, value, width, columnCount);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }

    /**
     * Delegates to the five-argument addListTextItem, which already adds the view and styles the
     * row, then optionally realigns the text to the right.
     */
    public static TextView addListTextItem(TableRow tr, Activity act,
                                           String value, int width, int columnCount, boolean align_value_right) {

        TextView tv = addListTextItem(tr, act, value, width, columnCount);
        if (align_value_right)
            tv.setGravity(Gravity.RIGHT);
        return tv;
    }

    /**
     * Here the flag changes color, not alignment: true turns the text white over the black set by
     * addListTextItem.
     */
    public static TextView addMmapListTextItem(TableRow tr, Activity act,
                                               String value, int width, int columnCount, boolean align_value_right) {
        TextView tv = addListTextItem(tr, act, value, width, columnCount);
        if (align_value_right)
            tv.setTextColor(Color.WHITE);
        return tv;
    }

    public static TextView addListTextItemNoBorder(TableRow tr, Activity act,
                                                   String value, int width, int columnCount) {

        TextView tv = getListTextItem(act, value, width, columnCount);
        tr.addView(tv);
        return tv;
    }


    /**
     * Text is forced black and the row's children are vertically centred; the row background is
     * set after the view is added.
     */
    public static TextView addListTextItem(TableRow tr, Activity act,
                                           String value, int width, int columnCount) {

        TextView tv = getListTextItem(act, value, width, columnCount);
        tv.setTextColor(Color.BLACK);
        tr.addView(tv);

        tr.setGravity(Gravity.CENTER_VERTICAL);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }

    /**
     * The button sizes to its content; padding is in raw pixels (10 left and right, 5 top and
     * bottom), and mappingName becomes the tag for click handling.
     */
    public static Button getButtonOntTitle(Activity act, String value, String mappingName, int width, int columnCount) {
        Button button = new Button(act);
        button.setText(value);
        button.setTag(mappingName);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setPadding(10, 5, 10, 5);
        button.setLayoutParams(params);
        return button;
    }

    public static TextView getListTextTitle(Activity act, String value,
                                            int width, int columnCount) {

        TextView tv = new TextView(act);
        tv.setTextAppearance(act, R.style.tableheadertitle);
        if (value == null) {
            tv.setGravity(Gravity.CENTER);
            value = "---";
        }
        tv.setText(value);
        // Title width is width / columnCount, and a 5 px bottom padding separates the title from
        // the cells below.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                width / columnCount, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setPadding(0, 0, 0, 5);
        return tv;
    }


    /**
     * The HTML "<br/>" appended after the value adds a line break at the end of the rendered text,
     * giving each form cell an extra blank line.
     */
    public static TextView getSFormListTextItem(Activity act, String value,
                                                int width, int columnCount) {

        TextView tv = new TextView(act);
        tv.setTextAppearance(act, R.style.tableheaderbodyforsform);
        if (value == null) { // must not be blank in table cell.
            value = "---";
        }
        tv.setText(Html.fromHtml(value + "<br/>"));

        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 5 left, 2 right and 5 bottom.
        params.setMargins(5, 0, 2, 5);
        tv.setLayoutParams(params);
        return tv;
    }

    public static TextView getListTextItem(Activity act, String value,
                                           int width, int columnCount) {

        TextView tv = new TextView(act);
        tv.setTextAppearance(act, R.style.tableheaderbodyforequip);
        // The text set on the following lines is what the cell finally shows: the plain value, or
        // "---" when value is null.
        tv.setText(Html.fromHtml(value + "<br/>"));
        if (value == null) { // must not be blank in table cell.
            tv.setGravity(Gravity.CENTER);
            value = "---";
        }
        tv.setGravity(Gravity.CENTER);
        tv.setText(value);
        // setTextSize with one argument uses scaled pixels, so 12 follows the user's font-size
        // setting.
        tv.setTextSize(12);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        // Vertical margins of 5 dp are converted separately for top and bottom, e.g. 10 px each at
        // scaledDensity 2.0.
        params.setMargins(0, getConvertDpToPx(act, 5), 0, getConvertDpToPx(act, 5));
        tv.setLayoutParams(params);
        return tv;
    }

    public static void addTableRow(LinearLayout ll, TableRow tr) {
        ll.addView(tr);
    }

    /**
     * Rows built this way are a fixed 60 dp tall, converted to pixels with the current
     * scaledDensity.
     */
    public static void setTableRowLayoutForCp(TableRow tr, Activity act) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, getConvertDpToPx(act, 60));
        tr.setLayoutParams(params);
        tr.setGravity(Gravity.CENTER_VERTICAL);
    }

    public static void setTableRowLayout(TableRow tr, Activity act) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params);
        tr.setGravity(Gravity.CENTER_VERTICAL);
    }

    public static void setTableRowLayout(TableRow tr) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params);
    }

    public static void setTableRowLayoutForReadingScr(TableRow tr, Activity act) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.convertDpeqvPix(act, 100));
        tr.setLayoutParams(params);
    }

    public static void setTableRowLayoutInTotal(TableRow tr) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params);
        tr.setGravity(Gravity.CENTER_VERTICAL);
    }

    /*
     * Call this method to return a header going to be a seperator line for list
     */
    public static TableRow getTableListGroup(Activity act, String header) {
        // Returns a detached row holding one bold 16 sp text cell; the caller must add it to a
        // layout, for example with addTableRow.
        TableRow tr = new TableRow(act);

        TextView textView = new TextView(act);
        textView.setText(header);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setTextColor(Color.parseColor("#D7A40A"));
        textView.setPadding(5, 5, 0, 5);

        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(textView);

        return tr;
    }

    /**
     * value must not be null, because trim() is called on it here; the trimmed original then
     * replaces the text set by getListTextFirstItem, so a blank value shows as empty rather than
     * "---".
     */
    public static TextView addListTextFirstItem(TableRow tr, Activity act,
                                                String value, String isTitle, int width, int columnCount, boolean right) {

        TextView tv = getListTextFirstItem(act, value, isTitle, width, columnCount);
        // Setting only CENTER_VERTICAL drops the LEFT gravity from getListTextFirstItem, so the
        // text sits at the start edge, centred vertically.
        if (right)
            tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(value.trim());
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }


    public static TextView addListTextFirstItem(TableRow tr, Activity act,
                                                String value, String isTitle, int width, int columnCount) {

        TextView tv = getListTextFirstItem(act, value, isTitle, width, columnCount);
        tr.addView(tv);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return tv;
    }


    public static TextView getListTextFirstItem(Activity act, String value, String isTitle, int width, int columnCount) {

        TextView tv = new TextView(act);
        if (value == null) { // must not be blank in table cell.
            tv.setGravity(Gravity.CENTER);
            value = "---";
        } else if (value.trim().equals("")) {
            tv.setGravity(Gravity.CENTER);
            value = "---";
        }
        // This LEFT gravity is applied after the null and blank checks, so the CENTER set there
        // does not remain.
        tv.setGravity(Gravity.LEFT);

        tv.setTextColor(Color.parseColor("#EEE09D"));
        tv.setText(value);

        // Width is width / columnCount minus 30 px, e.g. 1000 / 4 − 30 = 220; a small width over
        // many columns can give a negative width.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount - 30, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font scale, and truncates: 5 dp at
     * 1.5 gives 7 px, not 8.
     */
    public static int getConvertDpToPx(Activity act, float value) {
        DisplayMetrics dm = getDisplayMetrics(act);

        return (int) (value * dm.scaledDensity);
    }

    public static void setLayoutParamsForDialogComponents(
            DisplayMetrics metrics, Activity act, TableRow tr) {

        // Usable width is the screen width minus 20 px, split evenly: 1080 px across 3 children
        // gives 1060 / 3 = 353 px each; a row with no children is left unchanged.
        if (metrics != null) {
            int width = metrics.widthPixels;
            width = width - 20;
            int childCount = tr.getChildCount();
            for (int i = 0; i < childCount; i++) {

                // A new params object is made per child here, unlike the LinearLayout overload.
                TableRow.LayoutParams params = new TableRow.LayoutParams(width / childCount, LayoutParams.WRAP_CONTENT);
                tr.getChildAt(i).setLayoutParams(params);
            }
        }
    }

    public static <T extends LinearLayout> void setLayoutParamsForDialogComponents(
            DisplayMetrics metrics, Activity act, T ll) {

        // childCount must be non-zero, because the division happens before the loop; an empty
        // layout throws ArithmeticException.
        if (metrics != null) {
            int width = metrics.widthPixels;
            width = width - 20;
            int childCount = ll.getChildCount();
            // one params instance is shared by all children
            TableRow.LayoutParams params = new TableRow.LayoutParams(width / childCount, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < childCount; i++) {
                ll.getChildAt(i).setLayoutParams(params);
            }
        }
    }

    /**
     * Computes the diagonal in inches from pixel size and dpi, truncated to an int; 1280 x 800 px
     * at 160 dpi is 8 x 5 inches, sqrt(89) ≈ 9.4, so 9, and the result is true.
     */
    public static boolean isStandardScreenSize(Activity act) {
        DisplayMetrics metrics = getDisplayMetrics(act);
        if (metrics != null) {
            float xdpi = metrics.xdpi;
            float ydpi = metrics.ydpi;

            float xinch = metrics.widthPixels / xdpi;
            float yinch = metrics.heightPixels / ydpi;
            float x = xinch * xinch;
            float y = yinch * yinch;
            int size = (int) Math.sqrt(x + y);

            // The cutoff is 9 inches after truncation, so a diagonal of 8.99 inches counts as 8
            // and returns false.
            if (size >= 9)
                return true;

            return false;
        }
        return false;
    }

    public static void openKeyBoard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // showing hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void closeKeyBoard(Activity act, View v) {
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from v, so v must be attached to a window for the keyboard to be hidden.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Fills an existing TextView instead of creating one; the "---" rules match
     * getListTextItemForCalc, but the height is MATCH_PARENT so the cell fills the row height.
     */
    public static void setListTextParams(Activity act, TextView tv,
                                         String value, int width, int columnCount) {

        if ((value == null) || (value.equalsIgnoreCase("null"))) {
            tv.setGravity(Gravity.CENTER);
            value = "---";
        } else if (value.trim().equals(""))
            value = "---";

        tv.setText(value);
        tv.setTextAppearance(act, R.style.tableheaderbodyforequip);
        tv.setGravity(Gravity.CENTER);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, TableRow.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
    }


    /**
     * Same placeholder rules as setListTextParams applied to an EditText, so a missing value puts
     * the literal "---" into the editable text.
     */
    public static void setListEditTextParams(Activity act, EditText et,
                                             String value, int width, int columnCount) {
        if ((value == null) || (value.equalsIgnoreCase("null"))) {
            et.setGravity(Gravity.CENTER);
            value = "---";
        } else if (value.trim().equals(""))
            value = "---";

        et.setText(value);
        et.setGravity(Gravity.CENTER);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, TableRow.LayoutParams.MATCH_PARENT);
        et.setLayoutParams(params);
    }

    /***
     * set the layout width of button depends the current screen reso
     */
    public static void setButtonsLayout(Activity act, Button bt, String value,
                                        int width, int columnCount) {
        bt.setText(value);
        // LinearLayout params are used, so the button's parent is expected to be a LinearLayout;
        // the width is width / columnCount as for table cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width / columnCount, LayoutParams.WRAP_CONTENT);
        bt.setLayoutParams(layoutParams);
    }

    public static TextView addHeaderTextTitle(Activity act, LinearLayout ll,
                                              String value, int width, int columnCount) {
        SpannableString content;
        TextView tvtitle;
        tvtitle = new TextView(act);
        if (value == null) {
            tvtitle.setGravity(Gravity.CENTER);
            value = "---";
        }
        // The UnderlineSpan covers the whole string from 0 to its length, so the entire title is
        // underlined.
        content = new SpannableString(value);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        // A null typeface with BOLD asks the platform for its default family in bold.
        tvtitle.setTypeface(null, Typeface.BOLD);
        tvtitle.setTextColor(Color.BLUE);
        tvtitle.setTextSize(20);
        tvtitle.setPadding(10, 10, 10, 10);
        tvtitle.setText(content);

        // The title is added to a LinearLayout but given TableRow params, which are a LinearLayout
        // params type, with width / columnCount width.
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(width / columnCount, LayoutParams.WRAP_CONTENT);
        tvtitle.setLayoutParams(params1);
        ll.addView(tvtitle);

        return tvtitle;
    }

    public static TextView addGridViewTextItem(TableRow tr, Activity act,
                                               String value, int width, int columnCount, int textSize, boolean isBoldHeader) {
        TextView tv = getGridTextItem(act, value, width, columnCount, isBoldHeader);
        // Text size is set in dip units, so it ignores the user's font scale, unlike the default
        // sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setGravity(Gravity.CENTER);
        // These params replace the 45 dp height from getGridTextItem with 33 dp, so this overload
        // gives shorter cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, getConvertDpToPx(act, 33));
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        tr.addView(tv);
        return tv;
    }

    private static TextView getGridTextItem(Activity act, String value,
                                            int width, int columnCount, boolean isBoldHeader) {
        TextView tv = new TextView(act);
        // Null and whitespace-only values both show as "---".
        if (value == null || value.trim().equals("")) {
            tv.setGravity(Gravity.CENTER);
            value = "---";
        }
        tv.setText(value);
        if (isBoldHeader)
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        // Default grid cell height is 45 dp in pixels, centred within the row.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width / columnCount, getConvertDpToPx(act, 45));
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        return tv;

    }

    /**
     * Keeps the 45 dp cell from getGridTextItem and also sets the row background.
     */
    public static TextView addGridViewTextItem(TableRow tr, Activity act,
                                               String value, int width, int columnCount, boolean isBoldHeader) {
        TextView tv = getGridTextItem(act, value, width, columnCount, isBoldHeader);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(tv);
        return tv;
    }

    /**
     * This overload takes any drawable resource and sizes the image to its content with a 20 px
     * left margin; category becomes the tag.
     */
    public static ImageView addImageViewToList(TableRow tr, Activity act,
                                               String category, int resId) {

        ImageView img = new ImageView(act);
        img.setBackgroundResource(resId);
        img.setScaleType(ScaleType.FIT_XY);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.leftMargin = 20;

        img.setLayoutParams(params);
        img.setTag(category);

        tr.addView(img);
        return img;
    }

    public static void addViewToTableRow(TableRow tr, Activity act) {
        View hlineView = new View(act);

        // A 1 px wide, full-height view acts as a vertical divider between cells.
        hlineView.setLayoutParams(new TableRow.LayoutParams(1, LayoutParams.MATCH_PARENT));
        hlineView.setBackgroundResource(android.R.color.darker_gray);
        tr.addView(hlineView);

    }

    public static View addViewToTableRow(LinearLayout ll, Activity act) {
        View hlineView = new View(act);

        // A full-width line one dp tall, converted to pixels, acts as a horizontal separator; it
        // is returned so the caller can hide or restyle it.
        hlineView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, getConvertDpToPx(act, 1)));
        hlineView.setBackgroundResource(R.color.goodColor);
        ll.addView(hlineView);
        return hlineView;

    }

    public static Button addButtonsOnTableRow(TableRow tr, Activity act,
                                              String value, String mappingName, int width, int columnCount) {
        // The width and columnCount arguments are passed on, but the button still sizes to its
        // content.
        Button button = getButtonOntTitle(act, value, mappingName, width, columnCount);
        tr.addView(button);
        tr.setBackgroundResource(R.drawable.table_row_title);
        return button;
    }

    public static NumericTextBox addNumericTextBoxValueToList(TableRow tr, Activity act,
                                                              String value, String mappingName, int width, int columnCount,
                                                              boolean showSpinValues, boolean allowNegetive, boolean allowDecimal) {
        // NumericTextBox is an EditText, so it goes through the same setEditTextProperties styling
        // as other fields.
        NumericTextBox customNumericTextBox = getNumericTextValue(act, value,
                mappingName, width, columnCount);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(customNumericTextBox);
        // The decimal and negative flags are set after the view is in the row; NumericTextBox
        // receives them through its own setters.
        customNumericTextBox.setAllowDecimalValue(allowDecimal);
        customNumericTextBox.setAllowNegetiveValue(allowNegetive);
        return customNumericTextBox;
    }

    private static NumericTextBox getNumericTextValue(Activity act, String value,
                                                      String mappingName, int width, int columnCount) {
        NumericTextBox customNumericTextBox = new NumericTextBox(act);


        // Both branches end in setEditTextProperties, which sets the input type again from
        // mappingName, so "Notes" gets free text either way.
        if ("Notes".equalsIgnoreCase(mappingName)) {
            customNumericTextBox.setInputType(InputType.TYPE_CLASS_TEXT);
            setEditTextProperties(customNumericTextBox, act, value, mappingName, width, columnCount);
            return customNumericTextBox;
        }

        setEditTextProperties(customNumericTextBox, act, value, mappingName, width, columnCount);
        return customNumericTextBox;
    }

    private static void setEditTextProperties(EditText et, Activity act, String value, String mappingName
            , int width, int columnCount) {
        // Text is set only when StringUtil.isEmpty reports a value, so a null or empty value
        // leaves the field blank with no "---".
        if (!StringUtil.isEmpty(value)) {
            et.setText(value);
            // select the whole text so typing replaces it
            et.selectAll();
            et.setSelectAllOnFocus(true);
        }
        if ("Notes".equalsIgnoreCase(mappingName))
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // minEms(5) keeps the field at least five characters wide, since the WRAP_CONTENT width
        // below would otherwise shrink it to its text.
        et.setMinEms(5);
        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 0, 5);
        params.gravity = Gravity.CENTER_VERTICAL;
        et.setLayoutParams(params);
    }


    public static Spinner addSpinnerToList(TableRow tr, Activity act,
                                           String[] stringArray, int selItem, int width, int columnCount) {
        // selItem must be a valid index into stringArray, since setSelection refers to the
        // adapter's positions.
        Spinner tv = getSpinner(act, stringArray, width, columnCount);
        tv.setSelection(selItem);
        tr.setBackgroundResource(R.drawable.table_row_title);
        tr.addView(tv);
        return tv;
    }

}
