/*
 * Shows a dialog for placing equipment into, or pulling it out of, one drying area identified by
 * the id passed to the constructor. Barcodes come in three ways: typed, from the camera scanner
 * activity, or as text from the Bluetooth stream processor through submitAction. Each barcode goes
 * to the shared ScannedEquipmentContainer singleton, which scEquipLayoutContainer points at this
 * dialog, its parent and the current area on every call. Pending equipment collects in the
 * container's alEqpMaster list and is shown through IconicAdapter, and the Done button then saves
 * or stops the whole list. Two text panels show air mover and dehumidifier recommendations, built
 * from database figures plus the counts and capacity totals this dialog keeps for the pending
 * list.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DCPintsDetails;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryChamberArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.DryLog;
import com.fenrotix.mitigationphone.beans.EquipmentMaster;
import com.fenrotix.mitigationphone.beans.ExistingEquipmentLayout;
import com.fenrotix.mitigationphone.beans.IDryItem;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.QSEquipmentModel;
import com.fenrotix.mitigationphone.beans.ScannedEquipmentContainer;
import com.fenrotix.mitigationphone.treeview.NodeInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.btutils.BTEventListener;
import com.fenrotix.mitigationphone.util.btutils.BTStreamProcessor;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Its state is split between its own fields (mode flag, cached area, scanned counts and totals)
 * and the container singleton. The parent must be an EquipmentAddActivity4, because the
 * constructor and several refresh methods cast to it.
 */
public class ScannedEquipmentArea extends Dialog implements BTEventListener {
    private Activity _activity;
    private LinearLayout _lnEqpRowContainer;
    private View _rootViewControl;
    private LinearLayout _eqpConControl;
    private LinearLayout _existEqpConControl;
    private EditText _barcodeControl;
    private Button _doneControl;
    private Button _btnMoveControl;
    private ImageView _addControl;
    private ImageView _cameraScanControl;
    private ImageView _imgBtSettings;
    private TextView _txtCaption;
    private LinearLayout _scanlayoutControl;
    private ListView _treeNode;
    /**
     * Reassigned to the singleton on every scEquipLayoutContainer call, so it only holds the
     * result of the last lookup.
     */
    ScannedEquipmentContainer _sContainer;
    private ArrayList<NodeInfo> nodes;
    private Button _btnPlaceIn;
    private Button _btnPullOut;
    /**
     * Area GUID used by areaInfo to load the target area and sent to the camera scanner as the
     * areaId extra.
     */
    private String _ids;
    private AlertDialog _adlg;
    private boolean _isDcSel;

    /**
     * Registers this dialog with the parent as its current foreground dialog. A parent of any
     * other activity type throws ClassCastException at the cast.
     */
    public ScannedEquipmentArea(Activity parent) {
        super(parent);
        _activity = parent;
        ((EquipmentAddActivity4) parent).setCurrentForeGroundDialog(this);
    }

    /**
     * Bluetooth input is hooked up only when a socket is already cached. The stream processor is
     * created and started on its own thread only the first time, then reused. Its listener is set
     * to this dialog on each construction, so scanned text reaches the newest dialog's
     * submitAction.
     */
    public ScannedEquipmentArea(Activity parent, String selId, boolean isDcSel) {
        this(parent);
        this._ids = selId;
        this._isDcSel = isDcSel;
        if (CachedInfo._socket != null) {
            if (CachedInfo._btProcessor == null) {
                CachedInfo._btProcessor = new BTStreamProcessor(parent);
                new Thread(CachedInfo._btProcessor).start();
            }
            CachedInfo._btProcessor.setEventListener(this);
        }
    }

    private Activity parent() {
        return _activity;
    }

    /**
     * Order matters here. The no-title feature must be requested before setContentView, and
     * initialize must bind _eqp, tv1 and tv2 before the recommendation methods write to them.
     * placeIn runs with the barcode field's current text and populates the area's equipment
     * container. The panels are then filled and the Place In tab is marked as selected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scanequipment);
        initialize();
        cameraScanControl().setOnClickListener(Image_OnClick);
        doneControl().setOnClickListener(Image_OnClick);
        addControl().setOnClickListener(Image_OnClick);
        placeInControl().setOnClickListener(Image_OnClick);
        pullControl().setOnClickListener(Image_OnClick);
        attachlistener();
        placeIn();
        showAmRecommendation();
        showDehuRecommendaion();
        setButtonFocused(placeInControl());
    }

    private void defaultVisibility() {
        EquipmentAddActivity4 acti = (EquipmentAddActivity4) parent();
        if (acti != null && acti.areaInfo() != null)
            setPlaceInAttribute();
    }

    /**
     * Routes every control, including move and Bluetooth settings, to the one Image_OnClick
     * dispatcher.
     */
    private void attachlistener() {
        addControl().setOnClickListener(Image_OnClick);
        cameraScanControl().setOnClickListener(Image_OnClick);
        doneControl().setOnClickListener(Image_OnClick);
        moveControl().setOnClickListener(Image_OnClick);
        placeInControl().setOnClickListener(Image_OnClick);
        pullControl().setOnClickListener(Image_OnClick);
        bluetoothSettings().setOnClickListener(Image_OnClick);
    }

    /**
     * One dispatcher for all buttons. It compares the clicked view with the lazily cached controls
     * to choose the action.
     */
    private View.OnClickListener Image_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == addControl()){
            	// A typed barcode is added only when the field is non-empty, and a successful add
            	// also dismisses the dialog.
            	if(!StringUtil.isEmpty(_barcodeControl.getText().toString())){
                add();
                dismiss();
            	}else{
            		Utils.showMessage1(_activity, "No Barcode enter");
            	}
            }
            else if (v == cameraScanControl())
                openCameraScanner();
            else if (v == doneControl()) {
                // Done in place-in mode saves every pending entry, redraws the area's equipment
                // and empties the pending list. It also resets the air mover and dehu counts, so
                // both panels start again from zero.
                if (_placeIn) {
                    addEqpFromList();
                    scEquipLayoutContainer().populate(areaInfo(), equipmentContainerControl());
                    Utils.showMessage2(_activity, "Equipment placed in.");
                    scEquipLayoutContainer().alEqpMaster = new ArrayList<EquipmentMaster>();
                    addRowData(scEquipLayoutContainer().alEqpMaster);
                    amCount = 0;
                    dehuCount = 0;
                    showAmRecommendation();
                    showDehuRecommendaion();
                } else {
                    // In pull-out mode each pending barcode is stopped instead of saved, and the
                    // existing-equipment layouts are reloaded too. The scanned counts are left as
                    // they are in this branch.
                    stopEqpFromList();
                    scEquipLayoutContainer().populate(areaInfo(), equipmentContainerControl());
                    scEquipLayoutContainer().loadExistingEquipLayouts(equipmentContainerControl());
                    Utils.showMessage2(_activity, "Equipment pulled out.");
                    scEquipLayoutContainer().alEqpMaster = new ArrayList<EquipmentMaster>();
                    addRowData(scEquipLayoutContainer().alEqpMaster);
                }
            }
            else if (v == moveControl())
                moveEquipment();
            else if (v == bluetoothSettings())
                openBtSettings();
            else if (v == placeInControl()) {
                // Switching to Place In reloads the area from the database, re-marks the tab and
                // shows the recommendation panels again.
                setPlaceInAttribute();
                setButtonFocused(placeInControl());
                showRecommendPanel();
            } else if (v == pullControl()) {
                // The flag becomes false before the check. With a non-empty pending list, the
                // switch waits for the confirmation dialog, because going on discards that list.
                // With an empty list, the tab changes at once and the panels are hidden.
                setPullOutAttribute();
                if (scEquipLayoutContainer().alEqpMaster != null && scEquipLayoutContainer().alEqpMaster.size() > 0) {
                    showAlert();
                } else {
                    setButtonFocused(pullControl());
                    hideRecommendPanel();
                }
            }
        }
    };
    /**
     * Mode flag read by add, the Done branch, the caption and the camera intent: true means place
     * in, false means pull out.
     */
    private boolean _placeIn = true;
    /**
     * Cached area behind areaInfo. Setting it to null makes the next areaInfo call reload the area
     * for _ids from the database.
     */
    DryArea dr = null;

    ListView lvArea = null;
    /**
     * Node type numbers passed to getNode while building tree entries: lossnode 0 for the loss,
     * level 1 for a level, area 2 for an area.
     */
    int LEVEL_NUMBER = 3;
    int areanode = 2;
    int lossnode = 0;
    int level = 1;
    int area = 2;
    /**
     * Running air mover and dehu counts and summed AHAM and SCFM for the pending list.
     * deleteFromList lowers them, and the public setters let code outside this class change them.
     */
    private int amCount = 0;
    private int dehuCount = 0;
    private double totAham = 0d;
    private double totalCfm = 0d;
    TextView tv1;
    TextView tv2;

    /**
     * Ok clears the pending list, hides the panels and underlines Pull Out. Cancel underlines
     * Place In and sets the flag back to true, so after either choice the tab and the flag agree.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Warning");
        builder.setMessage("The action will clear the list of equipment to be placed in.  Press Ok to confirm, Cancel to abort");
        builder.setPositiveButton("Ok", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                scEquipLayoutContainer().alEqpMaster = new ArrayList<EquipmentMaster>();
                hideRecommendPanel();
                setButtonFocused(pullControl());
            }
        });
        builder.setNegativeButton("Cancel", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setButtonFocused(placeInControl());
                _placeIn = true;
            }
        });
        builder.show();
    }

    /**
     * Makes the pending list and both text panels visible again and recomputes their text from
     * current counts.
     */
    private void showRecommendPanel() {
        _eqp.setVisibility(View.VISIBLE);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        showAmRecommendation();
        showDehuRecommendaion();
    }

    /**
     * Detaches the adapter as well as hiding the views, so no old rows appear when the panel is
     * shown again.
     */
    private void hideRecommendPanel() {
        _eqp.setAdapter(null);
        _eqp.setVisibility(View.GONE);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
    }

    /**
     * Resets both tab buttons to the normal background before underlining the chosen one, so only
     * one tab looks selected.
     */
    private void setButtonFocused(Button btn) {
        placeInControl().setBackgroundResource(R.drawable.button_tab_normalstate);
        pullControl().setBackgroundResource(R.drawable.button_tab_normalstate);
        btn.setBackgroundResource(R.drawable.button_tab_underlinebar);
    }

    /**
     * Entries marked as QR equipment are saved together with the mitigation type looked up by
     * their barcode and their category name. All other entries use the plain save. After saving,
     * this dialog's equipment view and the parent's list are refreshed. A null or empty pending
     * list does nothing, not even a refresh.
     */
    private void addEqpFromList() {
        if (scEquipLayoutContainer().alEqpMaster != null && scEquipLayoutContainer().alEqpMaster.size() > 0) {
            for (EquipmentMaster master : scEquipLayoutContainer().alEqpMaster) {
                if(master.isQrEqp()){
                    String eqpType = GenericDAO.getMitigationType(master.barCode());
                    scEquipLayoutContainer().saveQREqp(areaInfo(), master, eqpType,master.entityCatName());
                }else
                scEquipLayoutContainer().saveEquipments(areaInfo(), master);
            }
            showEquipments();
            EquipmentAddActivity4 acti = (EquipmentAddActivity4) _activity;
            acti.populateEquipmentList1();
        }
    }

    /**
     * Stops each pending barcode in the current area. A null or empty list does nothing.
     */
    private void stopEqpFromList() {
        if (scEquipLayoutContainer().alEqpMaster != null && scEquipLayoutContainer().alEqpMaster.size() > 0) {
            for (EquipmentMaster master : scEquipLayoutContainer().alEqpMaster) {
                scEquipLayoutContainer().stopEquipment(master.barCode(), areaInfo());
            }
        }
    }

    ImageView cancel;

    /**
     * Inflates the separate root view that the container receives, then binds the list and the two
     * recommendation text views from the dialog's own content. The close icon only dismisses, so
     * any pending list stays in the container singleton.
     */
    private void initialize() {
        rootViewControl();
        this._eqp = (ListView) findViewById(R.id.lveqp);
        tv1 = (TextView) findViewById(R.id.textView60);
        tv2 = (TextView) findViewById(R.id.textView61);
        cancel = (ImageView) findViewById(R.id.imgClose);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
    }

    private ImageView bluetoothSettings() {
        if (_imgBtSettings == null) {
            _imgBtSettings = (ImageView) findViewById(R.id.imgbtsettings);
        }
        return _imgBtSettings;
    }

    private Button doneControl() {
        if (_doneControl == null)
            _doneControl = (Button) findViewById(R.id.imgDone);
        return _doneControl;
    }

    /**
     * Sets the caption text from the mode flag on every call, not only the first, so the text
     * follows the current mode.
     */
    private TextView captionControl() {
        if (_txtCaption == null) {
            _txtCaption = (TextView) findViewById(R.id.txtCaption);
        }
        _txtCaption.setText("Please enter or scan equipment ID to pull equipment");
        if (_placeIn) {
            _txtCaption.setText("Please enter or scan equipment ID to place equipment");
        }
        return _txtCaption;
    }

    private LinearLayout scanlayoutControl() {
        if (_scanlayoutControl == null)
            _scanlayoutControl = (LinearLayout) findViewById(R.id.lnscanequiplayout);
        return _scanlayoutControl;
    }

    private LinearLayout lnEquipRowContainer() {
        if (_lnEqpRowContainer == null)
            _lnEqpRowContainer = (LinearLayout) findViewById(R.id.lnequipContainer);
        return _lnEqpRowContainer;
    }

    /**
     * Looks up the same layout id as lnEquipRowContainer but caches it in its own field. This is
     * the container that populate redraws.
     */
    private LinearLayout equipmentContainerControl() {
        if (_eqpConControl == null)
            _eqpConControl = (LinearLayout) findViewById(R.id.lnequipContainer);
        return _eqpConControl;
    }

    /**
     * Inflated from the same layout as the dialog content but a separate view tree, with no
     * parent. The container gets this tree as its root view.
     */
    private View rootViewControl() {
        if (_rootViewControl == null)
            _rootViewControl = ((Activity) parent()).getLayoutInflater().inflate(R.layout.scanequipment, null);
        return _rootViewControl;
    }

    private ImageView cameraScanControl() {
        if (_cameraScanControl == null)
            _cameraScanControl = (ImageView) findViewById(R.id.imgCamera);
        return _cameraScanControl;
    }

    private Button moveControl() {
        if (_btnMoveControl == null)
            _btnMoveControl = (Button) findViewById(R.id.btnMoveEqp);
        return _btnMoveControl;
    }

    private Button placeInControl() {
        if (_btnPlaceIn == null) {
            _btnPlaceIn = (Button) findViewById(R.id.btnScanin);
        }
        return _btnPlaceIn;
    }

    private Button pullControl() {
        if (_btnPullOut == null) {
            _btnPullOut = (Button) findViewById(R.id.btnScanout);
        }
        return _btnPullOut;
    }

    private ImageView addControl() {
        if (_addControl == null)
            _addControl = (ImageView) findViewById(R.id.imgAdd);
        return _addControl;
    }

    /**
     * Unlike the other accessors, this one looks the field up again on every call. The click
     * handler reads _barcodeControl directly, which works because placeIn in onCreate has already
     * called this method.
     */
    private EditText barcodeControl() {
        _barcodeControl = (EditText) findViewById(R.id.etEqpBarcode);
        return _barcodeControl;
    }

    /**
     * Builds a flat list in display order: the loss first, then each active level followed at once
     * by its areas, all for the loss id in the stored key. For example, level A with areas a1 and
     * a2 and level B with none gives the order loss, A, a1, a2, B.
     */
    private ArrayList<NodeInfo> setStringValueEntry() {
        ArrayList<NodeInfo> alNodes = new ArrayList<NodeInfo>();
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        NodeInfo node1 = getNode(lossnode, loss);
        alNodes.add(node1);
        ArrayList<DryLevel> levels = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1", true);
        if (levels != null) {
            for (DryLevel level : levels) {
                NodeInfo node11 = getNode(this.level, level);
                alNodes.add(node11);
                ArrayList<DryArea> areas = GenericDAO.getDryAreasForMM(level.Id());
                if (areas != null) {
                    for (DryArea ar : areas) {
                        NodeInfo nodearea = getNode(area, ar);
                        alNodes.add(nodearea);
                    }
                }
            }
        }
        return alNodes;
    }

    NodeInfo getNode(int nodeType, String guid, String name) {
        return new NodeInfo(nodeType, guid, name);
    }

    /**
     * Both branches build the node from the item's Id and Name with the given node type.
     */
    NodeInfo getNode(int _node, IDryItem item) {
        if (_node == lossnode)
            return getNode(_node, item.Id(), item.Name());
        else
            return getNode(_node, item.Id(), item.Name());
    }

    /**
     * Starts the scanner for a result on the parent activity, so the result comes back to the
     * activity and not to this dialog. The area id and the current mode travel as extras.
     */
    protected void openCameraScanner() {
        Intent intent = new Intent(parent(), CaptureActivity.class);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        intent.putExtra("areaId", _ids);
        intent.putExtra("placeIn", _placeIn);
        parent().startActivityForResult(intent, 0);
    }

    protected void setPullOutAttribute() {
        _placeIn = false;

    }

    public boolean isPlaceIn() {
        return _placeIn;
    }

    /**
     * Clearing dr before populating makes areaInfo read the area again. This way the redraw
     * reflects changes made since the last load.
     */
    public void setPlaceInAttribute() {
        dr = null;
        _placeIn = true;
        scEquipLayoutContainer().populate(areaInfo(), equipmentContainerControl());

    }

    /**
     * Opens the Bluetooth settings dialog on the parent activity. It does not close this dialog.
     */
    protected void openBtSettings() {
        BluetoothSettingsUi ui = new BluetoothSettingsUi(parent());
        ui.show();
    }

    /**
     * Needs a loaded area and at least one checked existing-equipment row before showing
     * destinations. When the container has no existing layouts, nothing happens and no message is
     * shown.
     */
    protected void moveEquipment() {
        if (areaInfo() == null) {
            Utils.showToast(parent(), "Please select an node");
            return;
        }
        if (scEquipLayoutContainer().ExistingEquipLayouts() != null
                && scEquipLayoutContainer().ExistingEquipLayouts().size() > 0) {
            boolean isChecked = false;
            for (ExistingEquipmentLayout layout : scEquipLayoutContainer().ExistingEquipLayouts()) {
                if (layout.barcodeControl().isChecked()) {
                    isChecked = true;
                    break;
                }
            }
            if (isChecked) {
                chooseOptions(areaInfo().Id(),
                        scEquipLayoutContainer().ExistingEquipLayouts());
            } else {
                Utils.showToast(parent(),
                        "Atleast one item should be checked before click move");
            }
        }
    }

    public void showEquipments() {
        ((EquipmentAddActivity4) _activity).showEquipments();
    }

    /**
     * Lists candidate destinations by name in a picker. The tapped index maps to the same position
     * in alDryArea, and the container moves the given layouts from the current area to the chosen
     * one. A null candidate list shows no picker.
     */
    private void chooseOptions(final String selId,
                               final ArrayList<ExistingEquipmentLayout> layouts) {
        final ArrayList<DryArea> alDryArea = getAvailableAreasToAdd(selId);
        if (alDryArea != null) {
            String[] st = new String[alDryArea.size()];
            int index = 0;
            for (DryArea ar : alDryArea) {
                st[index] = ar.Name();
                index++;
            }
            final String[] names = st;
            AlertDialog.Builder builder = new AlertDialog.Builder(parent());
            DialogInterface.OnClickListener clklst = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DryArea drFrom = alDryArea.get(which);
                    scEquipLayoutContainer().moveEquipments(areaInfo(), drFrom, layouts, equipmentContainerControl());
                }
            };
            builder.setItems(names, clklst);
            builder.show();
        }
    }

    /**
     * One UNION query returns three kinds of row, ranked by ORDERNM: the loss (0), its active
     * levels (1) and the active areas under those levels (2). Area rows are labelled
     * "area(level)". Every part excludes the id passed in. The parameters alternate loss id and
     * excluded id to match the six placeholders in order. A record counts as active when its flag
     * is null, '1' or 'TRUE' in any case. With no rows the result is null.
     */
    private ArrayList<DryArea> getAvailableAreasToAdd(String subCatId) {
        ArrayList<DryArea> alArea = null;
        StringBuilder sbSql = new StringBuilder();
        String lossId = Utils.getKeyValue("LOSS_ID_KEY");
        String [] params = new String[] {lossId, subCatId, lossId, subCatId,
                lossId,
                subCatId };
        sbSql.append("SELECT L.CONTACT_NM AS NAME,L.GUID_TX ID, '' AS PARENTID, '' AS CHABERAREAID,0 AS ORDERNM, 0 AS AIRMOVERNB FROM LOSS L  ");
        sbSql.append("WHERE L.GUID_TX = ? AND L.GUID_TX <> ? ");
        sbSql
                .append("UNION SELECT DL.LEVEL_NM  AS NAME , DL.GUID_TX AS ID, '' AS PARENTID, '' AS CHABERAREAID,1 AS ORDERNM,0 AS AIRMOVERNB  FROM   DRY_LEVEL DL  ");
        sbSql
                .append("WHERE  PARENT_ID_TX IN( SELECT GUID_TX FROM   LOSS  WHERE  GUID_TX=?)");
        sbSql.append(" AND ( Ifnull(DL.active, '1') = '1' OR Upper(DL.active) = 'TRUE' ) AND DL.GUID_TX <> ? ");
        sbSql.append("UNION SELECT dr.AREA_NM || \"(\" || DL.LEVEL_NM || \")\" AS NAME ,DR.GUID_TX, DL.GUID_TX AS PARENTID,DCA.PARENT_ID_TX AS CHABERAREAID,2 AS ORDERNM, dr.AREA_ACT_AIR_MOV_NB AS AIRMOVERNB  FROM   dry_area dr  ");
        sbSql
                .append("INNER JOIN DRY_LEVEL DL ON DR.PARENT_ID_TX = DL.GUID_TX ");
        sbSql
                .append("LEFT JOIN DRY_CHAMBER_AREA DCA ON DR.GUID_TX = DCA.AREA_ID_TX ");
        sbSql
                .append("WHERE  DR.parent_id_tx IN (SELECT guid_tx FROM   dry_level WHERE  parent_id_tx = ? AND ( Ifnull(active, '1') = '1' OR Upper(active) = 'TRUE' ) )");
        sbSql.append("AND dr.guid_tx <> ? AND ( Ifnull(dr.active, '1') = '1' OR Upper(dr.active) = 'TRUE' ) ORDER BY ORDERNM");
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor cursor = null;
        try {
            SQLiteDatabase dbase = dbHelper.getWritableDatabase();
            cursor = dbase.rawQuery(sbSql.toString(),
                    params);
            if (cursor.getCount() > 0) {
                alArea = new ArrayList<DryArea>();
                while (cursor.moveToNext()) {
                    DryArea area = new DryArea();
                    if (cursor.getInt(4) == 0) { // loss
                        area.set_area_nm(cursor.getString(0));
                    } else {
                        area.set_area_nm(cursor.getString(0));
                    }
                    area.set_guid_tx(cursor.getString(1));
                    area.set_parent_id_tx(cursor.getString(2));
                    area.setDcGuId(cursor.getString(3));
                    // The chamber association is true only when the row carries a non-empty
                    // chamber id in the CHABERAREAID column.
                    area.setDcAssociate(true);
                    if (StringUtil.isEmpty(cursor.getString(3)))
                        area.setDcAssociate(false);
                    area.set_area_act_air_mov_nb(cursor.getString(5));
                    alArea.add(area);
                }
            }
        } catch (Throwable ex) {
            // return whatever was read before the failure
        } finally {
            GenericDAO.closeCursor(cursor);
        }
        return alArea;
    }

    /**
     * Asks the container to pull all of its equipment, then closes this dialog.
     */
    protected void pullEquipment() {
        scEquipLayoutContainer().pullEquipments();
        closeAllDialog();
    }

    /**
     * Closes the dialog only when an area is loaded. Otherwise it shows a toast and stays open.
     */
    protected void addEquipment() {
        if (areaInfo() != null) {
            closeAllDialog();
        } else
            Utils.showToast(parent(), "Please select an area to place equipment");
    }

    /**
     * Loads the area for _ids on first use and caches it until dr is cleared. The result can be
     * null, which moveEquipment and populateExistingEquipmentsUnderArea1 check for.
     */
    private DryArea areaInfo() {
        if (dr == null) {
            dr = GenericDAO.getDryArea(_ids, "1");
        }
        return dr;
    }

    /**
     * Loads one record by GUID into a DryArea: a loss for level 0, a level for 1, and an area for
     * any other value. The chamber fields are filled only for areas, and each row is tagged LOSS,
     * LEVEL or AREA. Only the first row is read. The result is null when no row matches or the
     * query fails before a row is read.
     */
    private DryArea getDryAreasWithDcAreaChecked(int level, String guid) {
        DryArea dr = null;
        Cursor cursor = null;
        String sql = null;
        String[] args = { guid };
        if (level == 0) {
            sql = "SELECT '' AS PARENT_ID_TX,DA.GUID_TX,DA.CONTACT_NM,'' AS CHAMBERNM,'' AS CHAMBERGUID,'' AS CHAMBERAREAGUID,'LOSS' AS CLASSTYPE, '0' AS AIRMOVERNB from LOSS DA "
                    + "LEFT JOIN FLOOROBJECT FO ON DA.GUID_TX = FO.PARENTID WHERE (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL) AND (DA.ACTIVE='1' OR UPPER(DA.ACTIVE)='TRUE' OR DA.ACTIVE IS NULL) AND DA.GUID_TX=?  ORDER BY CONTACT_NM";
        } else if (level == 1) {
            sql = "SELECT '' AS PARENT_ID_TX,DA.GUID_TX,DA.LEVEL_NM,'' AS CHAMBERNM,'' AS CHAMBERGUID,'' AS CHAMBERAREAGUID,'LEVEL' AS CLASSTYPE, '0' AS AIRMOVERNB from DRY_LEVEL DA "
                    + "LEFT JOIN FLOOROBJECT FO ON DA.GUID_TX = FO.PARENTID WHERE (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL) AND (DA.ACTIVE='1' OR UPPER(DA.ACTIVE)='TRUE' OR DA.ACTIVE IS NULL) AND DA.GUID_TX=?  ORDER BY LEVEL_NM";
        } else {
            sql = "SELECT DA.PARENT_ID_TX,DA.GUID_TX,DA.AREA_NM,DC.CHAMBER_NM,DC.GUID_TX,DCA.GUID_TX,'AREA' AS CLASSTYPE,DA.area_act_air_mov_nb AS AIRMOVERNB from DRY_AREA DA "
                    + "INNER JOIN FLOOROBJECT FO ON DA.GUID_TX = FO.UNIQUEID "
                    + "LEFT JOIN DRY_CHAMBER_AREA DCA ON DA.GUID_TX = DCA.AREA_ID_TX "
                    + "LEFT JOIN DRY_CHAMBER DC ON DC.GUID_TX = DCA.PARENT_ID_TX "
                    + "WHERE (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL) AND (DA.ACTIVE='1' OR UPPER(DA.ACTIVE)='TRUE' OR DA.ACTIVE IS NULL) AND DA.GUID_TX=?  ORDER BY AREA_NM";
        }
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            SQLiteDatabase dbase = (SQLiteDatabase) dbHelper
                    .getWritableDatabase();
            cursor = dbase.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                dr = new DryArea();
                dr.set_parent_id_tx(cursor.getString(0));
                dr.set_guid_tx(cursor.getString(1));
                dr.set_area_nm(cursor.getString(2));
                dr.setDcName(cursor.getString(3));
                dr.setDcGuId(cursor.getString(4));
                // As in getAvailableAreasToAdd, the chamber association holds only when the
                // chamber-area GUID column is non-empty.
                dr.setDcAssociate(true);
                if (StringUtil.isEmpty(cursor.getString(5)))
                    dr.setDcAssociate(false);
                dr.setClassType(cursor.getString(6));
                dr.set_area_act_air_mov_nb(cursor.getString(7));
            }
        } catch (Throwable e) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
        return dr;
    }

    private void closeAllDialog() {
        dismiss();
    }

    /**
     * Both modes go through placeInEquipment: place-in passes status ONSITE and pull-out passes
     * ONSITEPO. Afterwards the loss timestamp is updated, the field is cleared and the parent's
     * equipment list is refreshed.
     */
    protected void add() {
        if (_placeIn) {
            scEquipLayoutContainer().placeInEquipment(barcodeControl().getText().toString(),
                    areaInfo(), "ONSITE");
            barcodeControl().setText("");
        } else {
            scEquipLayoutContainer().placeInEquipment(barcodeControl().getText().toString(),
                    areaInfo(), "ONSITEPO");
        }
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        barcodeControl().setText("");
        showEquipments();
    }

    /**
     * Lets callers pull a given barcode from the current area without using the text field.
     */
    public void pullOut(String barCode) {
        scEquipLayoutContainer().pullEquipment(barCode, areaInfo());
    }

    /**
     * Pulls whatever barcode is in the text field from the current area.
     */
    private void pullOut() {
        scEquipLayoutContainer().pullEquipment(equipBarCode(), areaInfo());
    }

    /**
     * Records the field's barcode as ONSITE in the current area, then redraws that area's
     * equipment container.
     */
    private void placeIn() {
        scEquipLayoutContainer().placeInEquipment(equipBarCode(), areaInfo(), "ONSITE");
        scEquipLayoutContainer().populate(areaInfo(), this.equipmentContainerControl());
    }

    private String equipBarCode() {
        return barcodeControl().getText().toString();
    }

    /**
     * Every call sets up the shared singleton with this dialog, its parent, root view and area.
     * The container therefore holds the settings of whichever dialog called it last.
     */
    private ScannedEquipmentContainer scEquipLayoutContainer() {
        _sContainer = ScannedEquipmentContainer.getInstance();
        _sContainer.setCurrentActivity(parent());
        _sContainer.setDialog(this);
        _sContainer.setRootView(rootViewControl());
        _sContainer.setDryArea(areaInfo());
        return _sContainer;
    }

    /**
     * Stores the built list in nodes. Any failure is printed and otherwise ignored, leaving nodes
     * with its earlier value.
     */
    private void setTreeViewAdapter() {
        try {
            nodes = setStringValueEntry();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    ListView _eqp;

    /**
     * Bluetooth callback. Non-empty text is put into the barcode field and then handled like a
     * typed entry in the current mode. Empty or null text is ignored.
     */
    @Override
    public void submitAction(String msg) {
        if (!StringUtil.isEmpty(msg)) {
            barcodeControl().setText(msg);
            barcodeEnterAction();
        }
    }

    public void barcodeEnterAction() {
        add();
    }

    /**
     * Gathers the Barcode property of every EQUIPMENT floor object in the area. Each value goes
     * into a single-entry map under the key BARCODE, since the matched property name is
     * upper-cased. The list, or null when there are no rows, goes to the container to draw the
     * existing rows.
     */
    public void populateExistingEquipmentsUnderArea1() {
        if (areaInfo() == null)
            return;
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor cse = null;
        String[] params = new String[] { areaInfo().Id() };
        ArrayList<HashMap<String, String>> alHmPair = null;
        String sql = "SELECT FO.type,FOP.parentid,FOP.propertyname,FOP.propertyvalue FROM   floorobjectproperties FOP INNER JOIN floorobject FO ON FO.uniqueid = FOP.parentid INNER JOIN dry_area DR ON DR.guid_tx = FO.parentid WHERE  Upper(FO.type) = 'EQUIPMENT' AND DR.guid_tx = ?";
        try {
            cse = dbHelper.getWritableDatabase().rawQuery(sql, params);
            
            if (cse.getCount() > 0) {
                alHmPair = new ArrayList<HashMap<String, String>>();
                while (cse.moveToNext()) {
                    String type = cse.getString(2);
                    if ("Barcode".equalsIgnoreCase(type)) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put(cse.getString(2).toUpperCase(), cse.getString(3));
                        alHmPair.add(hm);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cse);
        }
        scEquipLayoutContainer().populateExistingEquipments(alHmPair, exequipConControl());
    }

    private LinearLayout exequipConControl() {
        if (_existEqpConControl == null)
            _existEqpConControl = (LinearLayout) findViewById(R.id.lnExistsEquipContainer);
        return _existEqpConControl;
    }

    public void setAmCount(int amCount) {
        this.amCount = amCount;
    }

    public int getAmCount() {
        return this.amCount;
    }

    public void setDehuCount(int dehuCount) {
        this.dehuCount = dehuCount;
    }

    public int getDehuCount() {
        return this.dehuCount;
    }

    /**
     * The totals use the units of the model data. deleteFromList subtracts from them for each
     * removed dehumidifier or desiccant.
     */
    public void setTotalAham(double aham) {
        this.totAham = aham;
    }

    public double getTotalAham() {
        return this.totAham;
    }

    public void setTotalCfm(double cfm) {
        this.totalCfm = cfm;
    }

    public double getTotalCfm() {
        return this.totalCfm;
    }

    /**
     * A null or empty list removes the adapter, so the view shows no rows.
     */
    public void addRowData(ArrayList<EquipmentMaster> alEqpMaster) {
        if (alEqpMaster != null && alEqpMaster.size() > 0) {
            IconicAdapter adapter = new IconicAdapter(alEqpMaster);
            this._eqp.setAdapter(adapter);
        } else
            this._eqp.setAdapter(null);

    }

    /**
     * Shows each pending entry with its barcode, its name and its model ratings, plus a remove
     * icon. The fields declared after getView are scratch values that each getView call
     * overwrites.
     */
    class IconicAdapter extends ArrayAdapter {
        private List<EquipmentMaster> aleqp;

        IconicAdapter(List<EquipmentMaster> alEquip) {
            super(_activity, R.layout.guidelinerow, alEquip);
            this.aleqp = alEquip;
        }

        /**
         * Inflates a new row on every call and fills it from the entry at the given position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.guidelinerow, parent,
                    false);
            TextView tv1 = (TextView) v.findViewById(R.id.text1);
            TextView tv2 = (TextView) v.findViewById(R.id.text2);
            EquipmentMaster eqpMast = aleqp.get(position);
            _barCode = eqpMast.barCode();
            _name = "";
            String mType = StringUtil.toString(eqpMast.entityCatName());
            String name = GenericDAO.getMitigationType(eqpMast.barCode());
            // The name is "category {type}" when a category exists, and the type alone otherwise.
            // For example, category Fan with type AIRMOVER gives "Fan {AIRMOVER}".
            if (!StringUtil.isEmpty(mType)) {
                _name = mType + " {" + name + "}";
            }else{
                _name = name;
            }
            QSEquipmentModel qsEqpModel = GenericDAO.getQsModelInfo(eqpMast.getManuId(), eqpMast.getModelNum());
            // When the database has no model info, an empty model is used, so the ratings show
            // that model's default values.
            if (qsEqpModel == null)
                qsEqpModel = new QSEquipmentModel();
            aham = qsEqpModel.getAham();
            scfm = qsEqpModel.getScfm();
            ampr = qsEqpModel.getAmperage();
            voltage = qsEqpModel.getVoltage();
            String scfmString = "";
            String ahamString = "";
            String amprString = "";
            String voltageString = "";
            if (aham != 0) {
                ahamString = String.valueOf(aham);
            }
            if (scfm != 0) {
                scfmString = String.valueOf(scfm);
            }
            if (ampr != 0) {
                amprString = String.valueOf(ampr);
            }
            if (voltage != 0) {
                voltageString = String.valueOf(voltage);
            }
            tv1.setText(_barCode + "\n\n Name: " + _name);
            tv2.setText("\nAham: " + aham + " scfm: " + scfm
                    + " Ampr: " + ampr +"\n Voltage: "+ voltage );
            ImageView icon = ((ImageView) v.findViewById(R.id.icon));
            icon.setImageResource(R.drawable.scanning32);
            ImageView ImgPos = ((ImageView) v.findViewById(R.id.imageView42));
            ImgPos.setVisibility(View.GONE);
            final ImageView imgCancel = (ImageView) v.findViewById(R.id.imageView841);
            imgCancel.setVisibility(View.VISIBLE);
            // The barcode is stored in the tag so that the click removes the row it was drawn for,
            // not whatever _barCode holds when the click happens.
            imgCancel.setTag(_barCode);
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFromList(imgCancel.getTag().toString());
                }
            });
            return (v);
        }

        String _barCode;
        String _name;
        double aham;
        double scfm;
        double ampr;
        double voltage;

        /**
         * Removes every pending entry whose barcode matches, ignoring case. A copy of the list is
         * iterated while the original is changed. Counts are lowered by type: air movers lower
         * amCount, while dehumidifiers and desiccants lower dehuCount and also subtract their AHAM
         * and SCFM when model info exists. The list and both panels are then redrawn.
         */
        private void deleteFromList(String barcode) {
            if (scEquipLayoutContainer().alEqpMaster != null && scEquipLayoutContainer().alEqpMaster.size() > 0) {
                // iterate over a copy so entries can be removed from the original list
                ArrayList<EquipmentMaster> alTemp = (ArrayList<EquipmentMaster>) scEquipLayoutContainer().alEqpMaster
                        .clone();
                for (EquipmentMaster master : alTemp) {
                    if (master.barCode().equalsIgnoreCase(barcode)) {
                        scEquipLayoutContainer().alEqpMaster.remove(master);
                        String name1 = GenericDAO.getMitigationType(barcode);
                        if ("AMVR".equalsIgnoreCase(name1) || "AIRMOVER".equalsIgnoreCase(name1)) {
                            amCount--;
                        } else if ("DEHU".equalsIgnoreCase(name1) || "DEHUMIDIFIER".equalsIgnoreCase(name1)) {
                            dehuCount--;
                            QSEquipmentModel qsEqpModel = GenericDAO.getQsModelInfo(master.getManuId(), master.getModelNum());
                            if (qsEqpModel != null) {
                                double eqpAham = qsEqpModel.getAham();
                                double eqpScfm = qsEqpModel.getScfm();
                                // For example, removing a dehu rated AHAM 70 and SCFM 200 from
                                // totals of 140 and 400 leaves 70 and 200.
                                totAham = totAham - eqpAham;
                                totalCfm = totalCfm - eqpScfm;

                            }
                        } else if ("DESC".equalsIgnoreCase(name1) || "DESICCANT".equalsIgnoreCase(name1)) {
                            dehuCount--;
                            QSEquipmentModel qsEqpModel = GenericDAO.getQsModelInfo(master.getManuId(), master.getModelNum());
                            if (qsEqpModel != null) {
                                double eqpAham = qsEqpModel.getAham();
                                double eqpScfm = qsEqpModel.getScfm();
                                totAham = totAham - eqpAham;
                                totalCfm = totalCfm - eqpScfm;

                            }
                        }
                    }

                }
                addRowData(scEquipLayoutContainer().alEqpMaster);
                showAmRecommendation();
                showDehuRecommendaion();

            }
        }

    }

    /**
     * Loss and level targets get a fixed message and return early. For an area, once its affected
     * totals are saved, the text shows the air mover maximum, minimum and current use. It then
     * adds the number of air movers scanned in this dialog.
     */
    public void showAmRecommendation() {
        String areaId = this.areaInfo().get_guid_tx();
        StringBuilder msgBuilder = new StringBuilder();
        if ("LOSS".equalsIgnoreCase(areaInfo().classType())) {
            msgBuilder.append("Recommendation not available as equipment being placed in external");
            tv1.setText(msgBuilder.toString());
            return;
        }
        if ("LEVEL".equalsIgnoreCase(areaInfo().classType())) {
            msgBuilder.append("Recommendation not available as equipment being placed in level");
            tv1.setText(msgBuilder.toString());
            return;
        }

        String amrecomDto = null;
        if (!GenericDAO.isTotalAffectedSaved(areaId)) {
            msgBuilder.append("Water damage information is missing");
        } else {
            amrecomDto = " Air Max: " + Utils.getAirMax(areaId) + ", Air Min: "
                    + Utils.getAirMin(areaId) + ", Currently in use: "
                    + GenericDAO.getAmCount(areaId);
            msgBuilder.append(amrecomDto);
            msgBuilder.append("\n\nNumber of Air Movers scanned: "
                    + getAmCount());

        }
        tv1.setText(msgBuilder.toString());
    }

    /**
     * Needs the area to belong to a drying chamber that has at least one room with a class. If the
     * chamber has no dehu ('D') or desiccant ('C') logs, the text shows the pints or CFM to remove
     * from the chamber details. Otherwise it shows what the running logs are already removing.
     */
    public void showDehuRecommendaion() {
        StringBuilder msgBuilder = new StringBuilder();
        DryChamberArea dcArea = GenericDAO.getDryChamberAreaByAreaId(areaInfo().get_guid_tx());
        if (dcArea == null) {
            tv2.setText("Selected area does not belong to any drying chamber");
            return;
        }
        String dcId = dcArea.get_parent_id_tx();
        if (StringUtil.isEmpty(dcId)) {
            msgBuilder.append("Selected area does not belong to any drying chamber");
        } else {
            String maxClassId = StringUtil.toString(GenericDAO.getMaxClassIdFromDryAreaUnderDc(dcId, "1"));
            ArrayList<DryLog> dehuLogs = GenericDAO.getDryChamberLogs1(dcId, "dl.LOG_CD IN('D')", "1", "");
            ArrayList<DryLog> desLogs = GenericDAO.getDryChamberLogs1(dcId, "dl.LOG_CD IN('C')", "1", "1");
            if (StringUtil.isEmpty(maxClassId) || "0".equalsIgnoreCase(maxClassId)) {
                msgBuilder.append("You should at least have one room with class and "
                        + " category inside a drying chamber.");
            } else {
                DCPintsDetails dtls = GenericDAO.getDcPintsDetails(dcId);
                float pints = 0, cfm = 0;
                // Method 1 uses the detail-based pints and CFM, and any other method value uses
                // the base figures. Both are rounded up, so 12.2 pints shows as 13.0.
                if (dtls.getDtlMethodUsed() == 1) {
                    pints = (float) Math.ceil(dtls.getPintsDtl());
                    cfm = (float) Math.ceil(dtls.getCfmDtl());
                    if (dehuLogs.size() == 0 && desLogs.size() == 0) {
                        msgBuilder.append("Pints to be remvoed: " + pints
                                + " or CFM to be removed: " + cfm);
                    }
                } else {
                    pints = (float) Math.ceil(dtls.getPints());
                    cfm = (float) Math.ceil(dtls.getCfm());
                    if (dehuLogs.size() == 0 && desLogs.size() == 0) {

                        msgBuilder.append("Pints to be remvoed: " + pints
                                + " or CFM to be removed: " + cfm);

                    }
                }
                double totalDehuPintsRemoved = 0d;
                double totalDesPintsRemoved = 0d;
                if (dehuLogs != null && dehuLogs.size() > 0) {
                    for (DryLog log : dehuLogs) {
                        String logId = log.get_guid_tx();
                        // Only running logs count, meaning started and not yet stopped, and blank
                        // values are skipped. For example, running logs of 20 and 15 plus a blank
                        // one give 35.
                        if (!Utils.isDehuStopped(logId)
                                && Utils.isDehuStarted(logId)) {
                            String lgrString = GenericDAO.getLgrValueForDryLog(logId);
                            if (!StringUtil.isEmpty(lgrString)) {
                                totalDehuPintsRemoved = totalDehuPintsRemoved
                                        + Double.parseDouble(lgrString);
                            }
                        }
                    }
                }
                if (desLogs != null && desLogs.size() > 0) {
                    for (DryLog log : desLogs) {
                        String logId = log.get_guid_tx();
                        if (!Utils.isDehuStopped(logId)
                                && Utils.isDehuStarted(logId)) {
                            String lgrString = GenericDAO.getLgrValueForDryLog(logId);
                            if (!StringUtil.isEmpty(lgrString)) {
                                totalDesPintsRemoved = totalDesPintsRemoved
                                        + Double.parseDouble(lgrString);
                            }
                        }
                    }
                }
                if (totalDehuPintsRemoved > 0) {
                    msgBuilder.append("Currently you are removing :"
                            + totalDehuPintsRemoved + " pints");
                }
                if (totalDesPintsRemoved > 0) {
                    msgBuilder.append(" Currently you are removing :"
                            + totalDesPintsRemoved + " cfm");
                }
            }
        }
        // The scanned-dehu line is added on every path that reaches here. Totals are rounded to
        // the nearest whole number, so AHAM 69.6 shows as 70.
        msgBuilder.append("\n\nNumber of dehu(s) scanned: " + dehuCount);
        if (dehuCount > 0) {
            msgBuilder.append("\n\nUsing the scanned dehu(s) "
                    + Math.round(totAham) + " AHAM or "
                    + Math.round(totalCfm) + " SCFM can be removed");
        }
        tv2.setText(msgBuilder.toString());

    }

}
