/*
 * Keeps the LINE_ITEM rows of one area in step with what the user picks from an in-memory
 * catalogue. Typing filters the static catalogue into _searchResults and a parallel label list; a
 * pick goes through askQuantity to addItem, which inserts a row, uses up any note waiting in
 * _hmNotes and redraws through showItems. showItems re-reads _items from the database each time,
 * and every click handler indexes _items or _searchResults by list position, so each list and its
 * adapter must always be rebuilt together. onResume draws the added items, including on first
 * display, since onCreate only draws the search list.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.LineItem;
import com.fenrotix.mitigationphone.beans.LineItemCategoryItems;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.NotesPopup;
import com.fenrotix.mitigationphone.ui.event.MasterDataDownloadHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Line items of one area or level (extra "areaId"). The catalogue (_alWkSrchItems, loaded at
 * start-up and after a master data download) is searched as the user types; choosing an entry asks
 * for the quantity, and optionally a note (NotesPopup, which hands it back through loadNotes), and
 * adds the item. Choosing an added item edits its note; a long press removes it.
 */
public class LineItemsActivity extends Activity {

    /** The line item catalogue (TEMPCATEGORYITEM), shared by the search. */
    public static ArrayList<LineItemCategoryItems> _alWkSrchItems;

    /**
     * When this is empty, askQuantity refuses to add and showItems shows an empty list without a
     * query.
     */
    private String _areaId;
    private EditText _etSearch;
    private ListView _lvSearch, _lvItems;
    /**
     * Filled by search in the same order as the labels given to _lvSearch, so a click position in
     * that list indexes this list directly.
     */
    private final ArrayList<LineItemCategoryItems> _searchResults = new ArrayList<LineItemCategoryItems>();
    /**
     * Replaced, not cleared, on each showItems; the click handlers read it at click time, so they
     * always see the list that the current adapter was built from.
     */
    private ArrayList<LineItem> _items = new ArrayList<LineItem>();
    /** Notes entered for catalogue entries not yet added, by catalogue key. */
    private final HashMap<String, String> _hmNotes = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lineitems);

        if (getIntent().getExtras() != null) {
            _areaId = getIntent().getExtras().getString("areaId");
        } else {
            // Reopened by the worksheet download, without extras: the area chosen last.
            _areaId = CachedInfo._areaGuid;
        }
        // The catalogue is static, so it is queried only while still null; later openings of this
        // screen reuse the loaded list.
        if (_alWkSrchItems == null) {
            _alWkSrchItems = GenericDAO.getGlobalSearchItems("");
        }

        _etSearch = (EditText) findViewById(R.id.etLineItemSearch);
        _lvSearch = (ListView) findViewById(R.id.lvLineItemSearch);
        _lvItems = (ListView) findViewById(R.id.lvLineItems);

        // Every edit reruns the full filter over the catalogue; there is no delay or minimum
        // length.
        _etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        _lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index by position because search fills _searchResults and the adapter
                // labels in one pass.
                askQuantity(_searchResults.get(position));
            }
        });
        _lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LineItem item = _items.get(position);
                // The popup is keyed by the row's GUID and given its current note, in "Edit" mode;
                // askQuantity uses a catalogue key and "Add" instead.
                new NotesPopup(LineItemsActivity.this, item.get_guid_tx(), item.get_item_note(), "Edit").show();
            }
        });
        _lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the plain click that opens the note
                // editor does not fire as well.
                confirmRemove(_items.get(position));
                return true;
            }
        });

        ((Button) findViewById(R.id.ButtonHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(LineItemsActivity.this, HomeDrawerActivity.class);
            }
        });
        ((Button) findViewById(R.id.ButtonWkFlow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WorkflowDialog(LineItemsActivity.this).show();
            }
        });
        ((Button) findViewById(R.id.ButtonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close leads to the same area selection screen as the Back key in onKeyDown.
                Utils.changeActivity(LineItemsActivity.this, LineItemsAreaSelectActivity.class);
            }
        });

        // The worksheet download reopens this screen when it ends.
        findViewById(R.id.workSheet).setOnClickListener(new MasterDataDownloadHandler(this, R.id.workSheet,
                "Downloading worksheets - please wait"));

        // An empty query lists the whole catalogue before anything is typed.
        search("");
    }

    /**
     * Keeps a note entered for a catalogue entry (by its key) until the entry is added.
     */
    public void loadNotes(String key, String notes) {
        // A later note for the same key replaces the earlier one; addItem removes it, so each note
        // is used by one add only.
        _hmNotes.put(key, notes);
    }

    /**
     * Case-insensitive substring match on description or code, after trimming; for example "dry"
     * keeps an entry whose description is "Drywall removal" and also any whose code contains
     * "DRY". Input of only spaces trims to "" and keeps every entry.
     */
    private void search(String text) {
        String t = text.trim().toUpperCase();
        _searchResults.clear();
        ArrayList<String> labels = new ArrayList<String>();
        if (_alWkSrchItems != null) {
            for (LineItemCategoryItems item : _alWkSrchItems) {
                String desc = StringUtil.toString(item.getItemDesc());
                String code = StringUtil.toString(item.getItemCd());
                if (t.length() == 0 || desc.toUpperCase().contains(t) || code.toUpperCase().contains(t)) {
                    _searchResults.add(item);
                    // Label is the code, two spaces, then the description.
                    labels.add(code + "  " + desc);
                }
            }
        }
        _lvSearch.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    private void showItems() {
        // Built from cat code, a space, item code, then the quantity, for example cat "WTR", item
        // "EQ", qty "2" gives "WTR EQ  Qty: 2"; a note, if any, goes on a second line.
        _items = StringUtil.isEmpty(_areaId) ? new ArrayList<LineItem>() : GenericDAO.getLineItems(_areaId);
        ArrayList<String> labels = new ArrayList<String>();
        for (LineItem item : _items) {
            String label = StringUtil.toString(item.get_cat_cd()) + " " + StringUtil.toString(item.get_item_cd())
                    + "  Qty: " + StringUtil.toString(item.get_attQty());
            if (!StringUtil.isEmpty(item.get_item_note())) {
                label += "\n" + item.get_item_note();
            }
            labels.add(label);
        }
        _lvItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        ((TextView) findViewById(R.id.tvLineItemsTitle)).setText("Line Items (" + _items.size() + ")");
    }

    /**
     * Joins category and item code with "|", for example "WTR" and "EQ" give "WTR|EQ"; askQuantity
     * stores notes under this key and addItem takes them back out by it, so entries sharing both
     * codes share a note.
     */
    private static String keyOf(LineItemCategoryItems item) {
        return StringUtil.toString(item.getCatCd()) + "|" + StringUtil.toString(item.getItemCd());
    }

    private void askQuantity(final LineItemCategoryItems item) {
        if (StringUtil.isEmpty(_areaId)) {
            Utils.showToast(this, "Please select an area first");
            return;
        }
        final EditText etQty = new EditText(this);
        // Allows decimals on a number keyboard; the only further check is the non-empty test in
        // addItem.
        etQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etQty.setHint("Quantity (" + StringUtil.toString(item.getItemUnit()) + ")");
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(StringUtil.toString(item.getItemDesc()));
        ad.setView(etQty);
        ad.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addItem(item, etQty.getText().toString().trim());
            }
        });
        // Like any AlertDialog button, Note also closes this dialog, so after entering the note
        // the user picks the entry again and Add then uses the stored note.
        ad.setNeutralButton("Note", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new NotesPopup(LineItemsActivity.this, keyOf(item), _hmNotes.get(keyOf(item)), "Add").show();
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.show();
    }

    private void addItem(LineItemCategoryItems item, String qty) {
        // Rejected before the note is taken out of _hmNotes, so a pending note survives a failed
        // attempt.
        if (StringUtil.isEmpty(qty)) {
            Utils.showToast(this, "Quantity is required");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("GUID_TX", StringUtil.getGuid());
        // The line item number is taken from the current clock in milliseconds, as a string.
        cv.put("LINE_ITEM_ID_NB", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        cv.put("PARENT_ID_NB", _areaId);
        cv.put("CAT_CD", item.getCatCd());
        cv.put("ITEM_CD", item.getItemCd());
        cv.put("ITEM_UNIT", item.getItemUnit());
        cv.put("VENDOR_CODE", item.getVendorCode());
        cv.put("ATT_QTY", qty);
        // Removing here consumes the note, so it attaches to this one row and is not reused by the
        // next add of the same entry.
        cv.put("ITEM_NOTE", StringUtil.toString(_hmNotes.remove(keyOf(item))));
        cv.put("ACTIVE", "1");
        cv.put("DIRTY", 1);
        cv.put("CREATION_DT", StringUtil.getUTCTime2());
        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        try {
            DBInitializer.getDbHelper().insertRow("LINE_ITEM", cv);
            // Runs only when the insert did not throw; it touches the loss whose id is stored
            // under LOSS_ID_KEY.
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable t) {
            t.printStackTrace();
            Utils.showToast(this, "Failed to add line item");
        }
        // Redraws whether or not the insert succeeded, so the list always shows what the database
        // holds.
        showItems();
    }

    private void confirmRemove(final LineItem item) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("Remove this line item?");
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContentValues cv = new ContentValues();
                // Removal keeps the row: it sets ACTIVE to "0", marks it dirty and records who
                // changed it and when, matched by GUID below.
                cv.put("ACTIVE", "0");
                cv.put("DIRTY", 1);
                cv.put("UPDATE_DT", StringUtil.getUTCTime2());
                cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
                try {
                    DBInitializer.getDbHelper().updateRow("LINE_ITEM", cv, "GUID_TX=?", item.get_guid_tx());
                    Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                showItems();
            }
        });
        ad.setNegativeButton("No", null);
        ad.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which also gives the first display of the added items.
        showItems();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leads to area selection instead of finishing; returning true stops the default
            // handling.
            Utils.changeActivity(this, LineItemsAreaSelectActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
