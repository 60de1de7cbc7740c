/*
 * Runs the custom pricing screen of a loss. onCreate takes the parent id (the loss key, or a
 * PARENTID extra), wires the item lists, search box and buttons, and then either opens the quote
 * named by the CATEGORYID extras or shows the quote tree dialog. Picking a listed item asks for
 * confirmation, reads its price from the loss's active price list, inserts a PRICING_SAVED_ITEMS
 * row and rebuilds the saved rows through LoadingPrListSavedItems. The class is also a
 * check-change and touch listener: onCheckedChanged collects tagged item ids for bulk removal, and
 * onTouch writes a new price or quantity straight to a tagged row. Adding, removing and editing
 * items set _isChangeOrder.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.custompricing.PriceLists;
import com.fenrotix.mitigationphone.beans.custompricing.Pricing_Reference;
import com.fenrotix.mitigationphone.beans.custompricing.PricingItems;
import com.fenrotix.mitigationphone.treeview.NodeInfo;
import com.fenrotix.mitigationphone.treeview.TreeViewList;
import com.fenrotix.mitigationphone.ui.ChangePriceListPopup;
import com.fenrotix.mitigationphone.ui.NotesPopup;
import com.fenrotix.mitigationphone.ui.TreeViewUtils;
import com.fenrotix.mitigationphone.ui.event.LoadingPrListSavedItems;
import com.fenrotix.mitigationphone.ui.event.ViewLoader;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Custom pricing quotes of the current loss. On start it shows the quote tree (workFlowTaskDialog:
 * each pricing category with its quotes, see SimpleStandardAdapter), or the quote its extras name
 * (CATEGORYID ..., from CustomPricingAreaSelectActivity). For the chosen category the
 * screen lists the category's items, by category ("Category" module) or by text ("Search"
 * module); choosing one adds it to the quote (PRICING_SAVED_ITEMS), where its price and quantity
 * are edited (LoadingPrListSavedItems builds those rows). A signed quote opens as its form.
 */
public class CustomPricingModi extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

    /**
     * Static, so the chosen category outlives any one instance; onCreate without extras reopens it
     * when it is set. getCategoryItems, addItem, loadSavedItems and showTemplates all read it.
     */
    private static String _selectedCategoryId;
    /**
     * Static like the id, and shown as the category title by switchToRespectiveLayout(0); it is
     * set from the CATEGORYDESC extra.
     */
    public static String _selectedCategoryName = "";
    /** The quote (form store) version chosen in the quote tree. */
    public static int storeVersionNum;

    /** True when the chosen quote is edited (a new or changed quote). */
    public boolean _isChangeOrder;
    /**
     * Kept as a field so showQuoteTree can dismiss the previous tree before building a new one,
     * and so showTemplates and onDestroy can close it.
     */
    public Dialog workFlowTaskDialog;

    /**
     * Either the loss id or a place guid. addItem compares it with the loss key to choose
     * PARENT_TYPE, and joins it against DRY_AREA for the area figures.
     */
    private String _parentId;
    /**
     * Either "Category" or "Search"; showSearchModule switches it and getCurrentModule exposes it.
     */
    private String _currentModule = "Category";
    private TextView _tvPriceListName, _tvCategoryName;
    private LinearLayout _llCategoryModule, _llSearchModule, _llSavedItems;
    private TableRow _trSavedItemsHeader;
    private ListView _lvPricingItems, _lvSearch;
    private EditText _etSearch;
    /**
     * Replaced wholesale by showPricingItems. List positions index into it because the adapter
     * labels are built from this same list.
     */
    private ArrayList<PricingItems> _categoryItems = new ArrayList<PricingItems>();
    /**
     * Cleared and refilled by search, and the search list's adapter is rebuilt from it each time,
     * so click positions match.
     */
    private final ArrayList<PricingItems> _searchItems = new ArrayList<PricingItems>();
    /**
     * Replaced on every loadSavedItems. TableRow_OnClick reads its edit and sub-header row lists
     * by position.
     */
    private LoadingPrListSavedItems _savedItemsLoader;
    /**
     * Ids of saved items whose check box is ticked. It is emptied on each reload because the rows,
     * and their ticks, are rebuilt.
     */
    private final HashSet<String> _checkedItemIds = new HashSet<String>();
    /** Notes entered for items not yet added, by item id. */
    private final HashMap<String, String> _hmNotes = new HashMap<String, String>();
    /**
     * Insertion-ordered, so callers of getMapAdjNotes see entries in the order they were put.
     */
    private final LinkedHashMap<String, String> _mapAdjNotes = new LinkedHashMap<String, String>();

    /**
     * Writes the static field, so the choice applies to every instance, including one created
     * later.
     */
    public static void SetSelectedCategoryId(String categoryId) {
        _selectedCategoryId = categoryId;
    }

    /**
     * Shows the saved items of the tapped item (its price, calc and quantity rows), or hides them.
     * The summary row's tag is its position.
     */
    public View.OnClickListener TableRow_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores clicks before any saved items have loaded, and views whose tag is not an
            // Integer position.
            if (_savedItemsLoader == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            int pos = (Integer) v.getTag();
            // Guards the index, so a tag past the end of the loaded rows does nothing instead of
            // throwing.
            if (pos >= _savedItemsLoader.tableRowsEdit().size()) {
                return;
            }
            TableRow edit = _savedItemsLoader.tableRowsEdit().get(pos);
            TableRow sub = _savedItemsLoader.tableRowsSubHeader().get(pos);
            // The sub-header follows the edit row's state, so the two rows always show or hide
            // together.
            int visibility = edit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            edit.setVisibility(visibility);
            sub.setVisibility(visibility);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custompricingmodi);

        // The loss is the default parent. A non-empty PARENTID extra, as
        // CustomPricingAreaSelectActivity sends a place guid, makes the quote belong to that place
        // instead.
        _parentId = Utils.getKeyValue("LOSS_ID_KEY");
        if (getIntent().getExtras() != null && !StringUtil.isEmpty(getIntent().getExtras().getString("PARENTID"))) {
            _parentId = getIntent().getExtras().getString("PARENTID");
        }

        _tvPriceListName = (TextView) findViewById(R.id.tvPriceListName);
        _tvCategoryName = (TextView) findViewById(R.id.tvCategoryName);
        _llCategoryModule = (LinearLayout) findViewById(R.id.llCategoryModule);
        _llSearchModule = (LinearLayout) findViewById(R.id.llSearchModule);
        _llSavedItems = (LinearLayout) findViewById(R.id.llSavedItems);
        _trSavedItemsHeader = (TableRow) findViewById(R.id.trSavedItemsHeader);
        _lvPricingItems = (ListView) findViewById(R.id.lvPricingItems);
        _lvSearch = (ListView) findViewById(R.id.lvPricingSearch);
        _etSearch = (EditText) findViewById(R.id.etPricingSearch);

        // The position indexes _categoryItems, which matches the adapter because showPricingItems
        // builds the labels from that list.
        _lvPricingItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askAddItem(_categoryItems.get(position));
            }
        });
        _lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askAddItem(_searchItems.get(position));
            }
        });
        // Every text change reruns search, which queries the database and rebuilds the search
        // list.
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

        ((Button) findViewById(R.id.btnCategoryModule)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the search module's visibility, so this shows the category
                // module and reloads its items.
                showSearchModule(View.GONE, View.VISIBLE);
            }
        });
        ((Button) findViewById(R.id.btnSearchModule)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the search module, which reruns the current search text.
                showSearchModule(View.VISIBLE, View.GONE);
            }
        });
        ((Button) findViewById(R.id.btnChangePriceList)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the name currently on screen, which can be the "No price list selected"
                // text when no list is active.
                new ChangePriceListPopup(CustomPricingModi.this, GenericDAO.getCustomAvailablePriceLists(""),
                        StringUtil.toString(_tvPriceListName.getText())).show();
            }
        });
        ((Button) findViewById(R.id.btnQuotes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuoteTree();
            }
        });
        ((Button) findViewById(R.id.btnDeleteSelected)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCheckedItems();
            }
        });
        ((Button) findViewById(R.id.ButtonHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(CustomPricingModi.this, HomeDrawerActivity.class);
            }
        });
        ((Button) findViewById(R.id.ButtonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(CustomPricingModi.this, TripSelectActivity.class);
            }
        });

        // Set before branching, so the price list name is on screen before setNewPriceList opens
        // its popup from it.
        setpriceListName();
        Bundle extras = getIntent().getExtras();
        // The extras path opens one quote directly. The static id, name, change-order flag and
        // store version all come from the caller.
        if (extras != null && extras.containsKey("CATEGORYID")) {
            // A quote CustomPricingActivity chose, for the place CustomPricingAreaSelectActivity chose.
            SetSelectedCategoryId(extras.getString("CATEGORYID"));
            _selectedCategoryName = extras.getString("CATEGORYDESC");
            _isChangeOrder = extras.getBoolean("CHANGEORDER");
            storeVersionNum = extras.getInt("STOREVERSION");
            // With an existing quote the screen opens on it. Otherwise setNewPriceList opens the
            // same layout and then asks for a price list.
            if (extras.getBoolean("HASQUOTE")) {
                switchToRespectiveLayout(0);
            } else {
                setNewPriceList(null, GenericDAO.getCustomAvailablePriceLists(""));
            }
            // Returns here, so the quote tree is not shown on top of the opened quote.
            return;
        }
        // A category chosen earlier, held in the static field, is loaded behind the tree dialog.
        if (!StringUtil.isEmpty(_selectedCategoryId)) {
            switchToRespectiveLayout(0);
        }
        // Without extras, the tree is always shown, even when a category is already open.
        showQuoteTree();
    }

    /**
     * The quote tree: each pricing category of the loss (with "New Quote" when it has no open
     * quote) and its quotes, "formGuid~version~categoryId" for stored ones and "categoryId~n" for
     * the open one.
     */
    private void showQuoteTree() {
        // Uses the loss key, not _parentId, so the tree lists the whole loss's categories even
        // when the screen was opened for a place.
        ArrayList<Pricing_Reference> refs = GenericDAO.getCustomPricingReference(Utils.getKeyValue("LOSS_ID_KEY"));
        if (refs == null || refs.isEmpty()) {
            Utils.showToast(this, "Pricing templates not found");
            return;
        }
        ArrayList<NodeInfo> nodes = new ArrayList<NodeInfo>();
        for (Pricing_Reference pr : refs) {
            // Level 0 is the category node, with the category id as its key.
            nodes.add(new NodeInfo(0, pr.get_id(), pr.get_prIRef_Nm()));
            ArrayList<WoAuthType> templates = GenericDAO.getMappedTemplateNames(pr.get_id());
            if (templates != null && !templates.isEmpty()) {
                // Only the first mapped template counts. A category with no template gets no quote
                // nodes under it.
                String formGuid = templates.get(0).get_guid_tx();
                int count = GenericDAO.getStoreCount(formGuid);
                // Signed quotes are numbered from 1 to the store count. For example, form "F",
                // count 2 and category "C" give "F~1~C" and "F~2~C", and an open quote then adds
                // "C~3".
                for (int i = 1; i <= count; i++) {
                    nodes.add(new NodeInfo(1, formGuid + "~" + i + "~" + pr.get_id(), "Quote#" + i + "(Signed)"));
                }
                // The open quote takes the next number after the signed ones.
                if (GenericDAO.hasNewQuote(pr.get_id(), formGuid)) {
                    nodes.add(new NodeInfo(1, pr.get_id() + "~" + (count + 1), "Quote#" + (count + 1) + "(New)"));
                }
            }
        }
        // Dismisses the previous tree so repeated taps on Quotes do not stack dialogs.
        if (workFlowTaskDialog != null) {
            workFlowTaskDialog.dismiss();
        }
        workFlowTaskDialog = new Dialog(this);
        workFlowTaskDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        workFlowTaskDialog.setContentView(R.layout.custompricingpopup);
        TreeViewList tree = (TreeViewList) workFlowTaskDialog.findViewById(R.id.treeViewPic);
        new TreeViewUtils(this, tree, nodes, 2, true).setTreeViewAdapter();
        ((Button) workFlowTaskDialog.findViewById(R.id.ButtonHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workFlowTaskDialog.dismiss();
                Utils.changeActivity(CustomPricingModi.this, HomeDrawerActivity.class);
            }
        });
        ((Button) workFlowTaskDialog.findViewById(R.id.ButtonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workFlowTaskDialog.dismiss();
            }
        });
        workFlowTaskDialog.show();
    }

    /**
     * Shows the name of the loss's active price list.
     */
    public void setpriceListName() {
        String prlId = null;
        Cursor c = null;
        try {
            // Takes the first active default price list row for the loss; with none, prlId stays
            // null.
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
                    "SELECT PRICELIST_ID FROM PRICING_DEFAULT_PRICELIST WHERE PARENT_ID_TX=? AND ACTIVE='1'",
                    new String[]{Utils.getKeyValue("LOSS_ID_KEY")});
            if (c.moveToNext()) {
                prlId = c.getString(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            GenericDAO.closeCursor(c);
        }
        String name = "";
        if (!StringUtil.isEmpty(prlId)) {
            // Matches the id case-insensitively against the available lists. An id that is not
            // among them also leaves the placeholder.
            for (PriceLists list : GenericDAO.getCustomAvailablePriceLists("")) {
                if (prlId.equalsIgnoreCase(list._prlId)) {
                    name = StringUtil.toString(list._prlName);
                    break;
                }
            }
        }
        _tvPriceListName.setText(StringUtil.isEmpty(name) ? "No price list selected" : name);
    }

    /**
     * 0 opens the chosen quote: its category's items and its saved items.
     */
    public void switchToRespectiveLayout(int layout) {
        // Only 0 is handled; any other value does nothing.
        if (layout == 0) {
            _tvCategoryName.setText(StringUtil.toString(_selectedCategoryName));
            // Passing GONE for search makes the category module current, and that reloads the
            // category items.
            showSearchModule(View.GONE, View.VISIBLE);
            loadSavedItems();
        }
    }

    /**
     * A new quote of a category starts with choosing its price list.
     */
    public void setNewPriceList(Button anchor, ArrayList<PriceLists> priceLists) {
        // The quote layout opens first, so it is shown even when no price lists are found.
        switchToRespectiveLayout(0);
        if (priceLists.isEmpty()) {
            Utils.showToast(this, "No price lists found");
            return;
        }
        new ChangePriceListPopup(this, priceLists, StringUtil.toString(_tvPriceListName.getText())).show();
    }

    /**
     * A signed quote opens as its form.
     */
    public void showTemplates() {
        // Closes the tree first, since this activity finishes once the form is opened.
        if (workFlowTaskDialog != null) {
            workFlowTaskDialog.dismiss();
            workFlowTaskDialog = null;
        }
        // Looks up the form by the static category id, and opens its first mapped template.
        ArrayList<WoAuthType> templates = GenericDAO.getMappedTemplateNames(_selectedCategoryId);
        if (templates == null || templates.isEmpty()) {
            Utils.showToast(this, "Quote form not found");
            return;
        }
        Intent intent = new Intent(this, WoTemplateActivity.class);
        intent.putExtra("woguid", templates.get(0).get_guid_tx());
        intent.putExtra("woname", templates.get(0).get_wo_name());
        intent.putExtra("fromScreen", "CUSTOMPRICING");
        startActivity(intent);
        // Finishes, so Back from the form does not return here.
        finish();
    }

    public String getCurrentModule() {
        return _currentModule;
    }

    /**
     * Reloads the items of the chosen category and shows them when loaded.
     */
    public void refreshPricingItems() {
        // getCategoryItems("") runs right here, before the loader starts, so the query itself
        // happens on the calling thread.
        new ViewLoader(this, getCategoryItems("")).execute("");
    }

    /**
     * searchVisibility is the search module's visibility, categoryVisibility the category
     * module's; the visible one becomes the current module and is refreshed.
     */
    public void showSearchModule(int searchVisibility, int categoryVisibility) {
        // Only these two containers change; the saved items area stays as it is.
        _llSearchModule.setVisibility(searchVisibility);
        _llCategoryModule.setVisibility(categoryVisibility);
        if (searchVisibility == View.VISIBLE) {
            _currentModule = "Search";
            // Reruns the text already in the box, so the results match it when the module
            // reappears.
            search(_etSearch.getText().toString());
        } else {
            _currentModule = "Category";
            refreshPricingItems();
        }
    }

    public void showPricingItems(ArrayList<PricingItems> items) {
        // A null list becomes an empty one, so later clicks and labels have something to index.
        _categoryItems = items == null ? new ArrayList<PricingItems>() : items;
        _lvPricingItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labelsOf(_categoryItems)));
    }

    private void search(String text) {
        _searchItems.clear();
        // Blank or whitespace-only text clears the results without running a query.
        if (!StringUtil.isEmpty(text.trim())) {
            _searchItems.addAll(getCategoryItems(text.trim()));
        }
        _lvSearch.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labelsOf(_searchItems)));
    }

    private static ArrayList<String> labelsOf(ArrayList<PricingItems> items) {
        ArrayList<String> labels = new ArrayList<String>();
        for (PricingItems item : items) {
            // Joins category code, item code and description; for example "WTR", "EQ" and
            // "Dehumidifier" give "WTR EQ  Dehumidifier", with two spaces before the description.
            labels.add(StringUtil.toString(item.get_catCd()) + " " + StringUtil.toString(item.get_itemCd()) + "  "
                    + StringUtil.toString(item.get_itemDesc()));
        }
        return labels;
    }

    /**
     * The active items of the chosen category (PRICING_REFERENCE_ITEMS); a non-empty text keeps
     * those whose description or code contains it.
     */
    private ArrayList<PricingItems> getCategoryItems(String text) {
        ArrayList<PricingItems> items = new ArrayList<PricingItems>();
        // Without a chosen category there is nothing to query, and an empty list comes back.
        if (StringUtil.isEmpty(_selectedCategoryId)) {
            return items;
        }
        // With empty text the pattern is "%%", which matches any non-null description or code.
        // Rows where both are null are left out. A % or _ typed in the text acts as a LIKE
        // wildcard.
        String like = "%" + text + "%";
        Cursor c = null;
        try {
            // A null ACTIVE counts as active, and so do 1 and the three spellings of true.
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
                    "SELECT ID, CAT_CD, ITEM_CD, ITEM_DESC FROM PRICING_REFERENCE_ITEMS WHERE PARENT_ID=?"
                            + " AND (IFNULL(ACTIVE,1) IN (1,'true','True','TRUE'))"
                            + " AND (ITEM_DESC LIKE ? OR ITEM_CD LIKE ?) ORDER BY ORDER_ID_NB, ITEM_DESC",
                    new String[]{_selectedCategoryId, like, like});
            while (c.moveToNext()) {
                PricingItems item = new PricingItems();
                item.set_id(c.getString(0));
                item.set_catCd(c.getString(1));
                item.set_itemCd(c.getString(2));
                item.set_itemDesc(c.getString(3));
                items.add(item);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            GenericDAO.closeCursor(c);
        }
        return items;
    }

    private void askAddItem(final PricingItems item) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(StringUtil.toString(item.get_itemDesc()));
        ad.setMessage("Add this item to the quote?");
        ad.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addItem(item);
            }
        });
        ad.setNeutralButton("Note", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands over the note already kept for this item, if any, so it can be edited. The
                // item is not added by this button.
                new NotesPopup(CustomPricingModi.this, item.get_id(), _hmNotes.get(item.get_id()), "Add").show();
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.show();
    }

    /**
     * Adds the item at its price in the loss's price list (PRICING_ITEMS), with the quantity that
     * item gives by default for the place (PricingItems.getQty).
     */
    private void addItem(PricingItems item) {
        Cursor c = null;
        try {
            // The LEFT JOIN keeps the price row when _parentId is not a DRY_AREA guid; the area
            // columns then come back null. The subquery ties the price to the loss's active
            // default price list.
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
                    "SELECT P.PRICE, P.ITEM_UNIT, P.DEFAULT_VALUE, P.TYPE_VALUE, P.TYPE_UNIT, A.AREA_SQ_FEET_DC, A.AREA_LN_FEET_DC"
                            + " FROM PRICING_ITEMS P LEFT JOIN DRY_AREA A ON A.GUID_TX=? WHERE P.CAT_CD=? AND P.ITEM_CD=?"
                            + " AND P.PRL_ID_NB=(SELECT PRICELIST_ID FROM PRICING_DEFAULT_PRICELIST WHERE PARENT_ID_TX=? AND ACTIVE='1')"
                            + " AND (IFNULL(P.ACTIVE,'1') IN ('1','true','True','TRUE'))",
                    new String[]{_parentId, item.get_catCd(), item.get_itemCd(), Utils.getKeyValue("LOSS_ID_KEY")});
            // If nothing matches (no active price list, or the item is absent from it), the item's
            // price fields stay as they were and the row is still inserted.
            if (c.moveToNext()) {
                item.setPrice(c.getFloat(0));
                item.set_itemUnit(c.getString(1));
                item.setDefaultValue(c.getString(2));
                item._typeValue = c.getString(3);
                item._typeUnit = c.getString(4);
                item.setSqft(c.getFloat(5));
                item.setLnft(c.getFloat(6));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            GenericDAO.closeCursor(c);
        }
        // A parent equal to the loss key is stored as LOSS; any other parent is stored as DRYAREA.
        String parentType = _parentId.equals(Utils.getKeyValue("LOSS_ID_KEY")) ? "LOSS" : "DRYAREA";
        ContentValues cv = new ContentValues();
        cv.put("ID", StringUtil.getGuid());
        cv.put("PROJECT_ID", Utils.getKeyValue("LOSS_ID_KEY"));
        cv.put("PRI_TEMP_ID", _selectedCategoryId);
        cv.put("PARENT_ID", _parentId);
        cv.put("PARENT_TYPE", parentType);
        cv.put("CAT_CD", item.get_catCd());
        cv.put("ITEM_CD", item.get_itemCd());
        cv.put("ITEM_DESC", item.get_itemDesc());
        cv.put("RATE_VALUE", item.price());
        cv.put("QTY_VALUE", item.getQty(new EditText(this), _parentId, parentType));
        // remove takes the note out of the map, so it goes with this one row and is not reused on
        // a later add of the same item.
        cv.put("ITEM_NOTE", StringUtil.toString(_hmNotes.remove(item.get_id())));
        cv.put("IS_EDITED", "1");
        cv.put("ACTIVE", "1");
        cv.put("DIRTY", 1);
        cv.put("CREATION_DT", StringUtil.getUTCTime2());
        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        try {
            // The change-order flag and the loss timestamp are set only when the insert succeeds.
            // The reload below runs either way.
            DBInitializer.getDbHelper().insertRow("PRICING_SAVED_ITEMS", cv);
            _isChangeOrder = true;
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable t) {
            t.printStackTrace();
            Utils.showToast(this, "Failed to add the item");
        }
        loadSavedItems();
    }

    private void loadSavedItems() {
        // Ticks belong to the rows about to be rebuilt, so the ids are dropped first; otherwise
        // Delete would act on boxes no longer shown as ticked.
        _checkedItemIds.clear();
        _savedItemsLoader = new LoadingPrListSavedItems(this, _selectedCategoryId, _parentId, _llSavedItems,
                _trSavedItemsHeader);
        _savedItemsLoader.execute("");
    }

    /**
     * Keeps a note entered for an item (by id) until the item is added.
     */
    public void loadNotes(String key, String notes) {
        // A later call for the same key replaces the earlier note.
        _hmNotes.put(key, notes);
    }

    public LinkedHashMap<String, String> getMapAdjNotes() {
        return _mapAdjNotes;
    }

    /**
     * The check boxes of the saved items mark them for removal.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box's tag is taken as the saved item id. Untagged boxes are ignored.
        Object id = buttonView.getTag();
        if (id == null) {
            return;
        }
        if (isChecked) {
            _checkedItemIds.add(id.toString());
        } else {
            _checkedItemIds.remove(id.toString());
        }
    }

    /**
     * Removal is a soft delete: each row gets ACTIVE 0 and is marked dirty for sync.
     */
    private void deleteCheckedItems() {
        if (_checkedItemIds.isEmpty()) {
            Utils.showToast(this, "Please select the items to remove");
            return;
        }
        for (String id : _checkedItemIds) {
            ContentValues cv = new ContentValues();
            cv.put("ACTIVE", "0");
            cv.put("IS_EDITED", "1");
            cv.put("DIRTY", 1);
            cv.put("UPDATE_DT", StringUtil.getUTCTime2());
            cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
            try {
                // Each id is updated on its own. A failure is logged and the remaining ids are
                // still processed.
                DBInitializer.getDbHelper().updateRow("PRICING_SAVED_ITEMS", cv, "ID=?", id);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Set even if some updates failed. The reload then clears the checked ids.
        _isChangeOrder = true;
        loadSavedItems();
    }

    /**
     * The price and quantity fields of a saved item are typed in a number prompt and stored at
     * once. The field's row carries the item id as tag; the field's hint tells which value it is.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event consumes the touch, so the field never takes focus or
        // opens the keyboard; only ACTION_UP opens the prompt.
        if (event.getAction() != MotionEvent.ACTION_UP || !(v instanceof EditText)) {
            return true;
        }
        final EditText field = (EditText) v;
        ViewParent row = field.getParent();
        // The enclosing row's tag must hold the saved item id. Fields without a tagged parent do
        // nothing.
        if (!(row instanceof View) || ((View) row).getTag() == null) {
            return true;
        }
        final String itemId = ((View) row).getTag().toString();
        // A hint of "Price", in any case, edits RATE_VALUE; any other hint edits QTY_VALUE.
        final boolean isPrice = "Price".equalsIgnoreCase(StringUtil.toString(field.getHint()));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(field.getText());
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(isPrice ? "Price" : "Qty");
        ad.setView(input);
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = input.getText().toString().trim();
                try {
                    // The parse only checks the input. On failure the prompt still closes and the
                    // value is dropped. On success the typed text, for example "12.5", is stored
                    // as it is.
                    Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    Utils.showToast(CustomPricingModi.this, "Please enter a number");
                    return;
                }
                field.setText(value);
                ContentValues cv = new ContentValues();
                cv.put(isPrice ? "RATE_VALUE" : "QTY_VALUE", value);
                cv.put("IS_EDITED", "1");
                cv.put("DIRTY", 1);
                cv.put("UPDATE_DT", StringUtil.getUTCTime2());
                cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
                try {
                    // The flag is set only on a successful update; the rows are rebuilt either
                    // way.
                    DBInitializer.getDbHelper().updateRow("PRICING_SAVED_ITEMS", cv, "ID=?", itemId);
                    _isChangeOrder = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                loadSavedItems();
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.show();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the tree so its window does not outlive the activity.
        if (workFlowTaskDialog != null) {
            workFlowTaskDialog.dismiss();
            workFlowTaskDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Back goes to the trip screen, the same as the Back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.changeActivity(this, TripSelectActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
