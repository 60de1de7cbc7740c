/*
 * Sets the equipment type, sub-type and label of an existing floor object, then rewrites its
 * database rows. Picking a type in the first spinner reloads the sub-type spinner and caches the
 * matching master records in _propsValue, in the same order as the names shown. On save, the
 * BARCODE property of floor object foUid is copied onto the EquipmentInfo row, and the type
 * position is mapped to category, parent name and log code. Then addDehus, addAirmovers or
 * addOthers updates the FLOOROBJECT and FLOOROBJECTPROPERTIES rows found by that barcode. Both
 * buttons close the dialog and ask the host, which must be an EquipmentAddActivity4, to refresh
 * its equipment list.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.EquipmentInfo;
import com.fenrotix.mitigationphone.beans.EquipmentSaveUtils;
import com.fenrotix.mitigationphone.beans.LgrHumidity;
import com.fenrotix.mitigationphone.beans.MtEquipments;
import com.fenrotix.mitigationphone.beans.MtOtherEquipments;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class EquipmentPropertiesDialog extends Dialog {

	private Button _btnSaveControl;
	private Button _btnCloseControl;

	private EditText _etEquipLabel;
	private Spinner _spinEquipType;
	private Spinner _spineqSubType;
	private TableRow _subTypeContainer;
	/**
	 * Master records behind the sub-type spinner, index-aligned with its entries; null after each
	 * type change until a lookup that returns rows refills it.
	 */
	private ArrayList<Object> _propsValue;
	/**
	 * Shared by both buttons. Save is refused silently while the sub-type row is visible but
	 * empty, so saveProps never runs without a sub-type to read.
	 */
	private View.OnClickListener Button_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == saveControl()) {
				if (equipSubTypeContainer().getVisibility() == View.VISIBLE
						&& equipSubTypeControl().getCount() == 0) {
					return;
				}

				// The type spinner position, 0 to 5, is the index every position-based mapping in
				// this class relies on.
				saveProps(equipTypeControl().getSelectedItemPosition());
				// The host list is refreshed only after saveProps has finished its database
				// updates and the dialog is gone.
				closeDialog();
				((EquipmentAddActivity4) _activity).populateEquipmentList1();
			} else {
				closeDialog();
				((EquipmentAddActivity4) _activity).populateEquipmentList1();
			}
		}
	};
	/**
	 * Row being edited; the three-argument constructor replaces it with the caller's row, the
	 * one-argument constructor keeps this fresh one.
	 */
	private EquipmentInfo _readingRow = new EquipmentInfo();

	/**
	 * PARENTID whose BARCODE property is read on save; addDehus also passes it to the dry-log and
	 * dehu entries.
	 */
	private String foUid;

	public EquipmentPropertiesDialog(Activity activity, EquipmentInfo mpi,
			String foUid) {

		super(activity);
		_activity = activity;

		_readingRow = mpi;
		this.foUid = foUid;

	}

	/**
	 * Host activity; every save and close casts it to EquipmentAddActivity4.
	 */
	private Activity _activity;

	public EquipmentPropertiesDialog(Activity activity) {
		super(activity);
		_activity = activity;
	}

	private Activity currentActivity() {
		return _activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_eqpprop);
		// Runs after setContentView so the lazy getters find their views, and before the listeners
		// are attached.
		initialize();
		attachlistener();
	}

	private void attachlistener() {
		saveControl().setOnClickListener(Button_OnClick);
		closeDialogControl().setOnClickListener(Button_OnClick);
	}

	/**
	 * Calls each lazy getter once so the views are cached and the type spinner gets its adapter
	 * and listener before any click.
	 */
	private void initialize() {
		saveControl();
		closeDialogControl();
		equipTypeControl();
		equipSubTypeControl();
		equipLabelControl();
	}

	private EquipmentInfo equipmaster() {
		return _readingRow;
	}

	/**
	 * Indexed like equipType: Dehumidifier (1) and Desiccant (2) both map to DEHU, and a position
	 * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	private String getEntityCatCode(int position) {
		String[] catCode = { "AMVR", "DEHU", "DEHU", "ASCR", "RM", "OTHER" };
		return catCode[position];
	}

	private String getEntityParentName(int position) {
		String[] parentName = { "AMVR", "DEHU", "DEHU", "ASCR", "RM", "OTHER" };
		return parentName[position];
	}

	/**
	 * Rescuemat (4) has no sub-type row, so it gets a fixed name; every other position uses the
	 * sub-type spinner's current text.
	 */
	private String getEntityCatName(int position) {

		if (position == 4)
			return "Equipment";
		else
			return equipSubTypeControl().getSelectedItem().toString();
	}

	/**
	 * The position is not used; the name is always the label box text.
	 */
	private String getEquipName(int position) {
		return StringUtil.toString(equipLabelControl().getText());
	}

	/**
	 * Dehumidifier gives D, Desiccant C and Air Scrubber S; Airmover, Rescuemat and Other get an
	 * empty code. addDehus builds the new object name from this code.
	 */
	private String getLogCode(int position) {
		String rv = "";

		switch (position) {
		case 1:
			rv = "D";
			break;
		case 2:
			rv = "C";
			break;
		case 3:
			rv = "S";
			break;
		default:
		}

		return rv;
	}

	// doubles single quotes so a value can be placed inside a SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Every later update finds its rows by this barcode. Only the first matching row is used, a
	 * miss leaves the row's barcode unchanged, and any failure is swallowed.
	 */
	private void setEqpBarCode() {

		String barcode = "";
		Cursor cursor = null;

		try {

			SQLiteDatabase db = DBInitializer.getDbHelper()
					.getWritableDatabase();
			StringBuilder q = new StringBuilder();
			q.append("SELECT PROPERTYVALUE FROM FLOOROBJECTPROPERTIES");
			q.append(" WHERE PARENTID=?");
			q.append(" AND UPPER(PROPERTYNAME)='BARCODE' AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')");
			String[] params = { foUid };
			cursor = db.rawQuery(q.toString(), params);

			if (cursor.moveToNext()) {
				int i = 0;
				barcode = cursor.getString(i++);
				equipmaster().setBarcode(barcode);
			}

		}

		catch (Throwable th) {

		}

		// Placed after the try so the cursor is passed to closeCursor whether or not the query
		// failed.
		GenericDAO.closeCursor(cursor);
	}

	/**
	 * Order matters: the barcode and category fields must be on the row before the add methods
	 * run, because they read barcode(), entityParentName() and getLogCode() back from it.
	 */
	protected void saveProps(int position) {
		setEqpBarCode();
		equipmaster().setEntityCatCode(getEntityCatCode(position));
		equipmaster().setEntityCatName(getEntityCatName(position));
		equipmaster().setEntityParentName(getEntityParentName(position));
		equipmaster().setLogCode(getLogCode(position));
		equipmaster().setEquipName(getEquipName(position));

		// The sub-type spinner is filled from _propsValue in the same order, so its position picks
		// the matching master record. _propsValue is cleared on every type change and refilled
		// only by lookups that return rows, so airmover types, which come from Utils, leave it empty.
		if ((getEquipmentMasterList() != null)
				&& (getEquipmentMasterList().size() > 0))
			equipmaster()
					.setPropsValue(
							getEquipmentMasterList().get(
									equipSubTypeControl()
											.getSelectedItemPosition()));

		// DEHU covers both Dehumidifier and Desiccant, so both go through addDehus; the
		// parent-name comparisons ignore case.
		if ("DEHU".equalsIgnoreCase(equipmaster().entityParentName())
				|| "ASCR".equalsIgnoreCase(equipmaster().entityParentName())) {
			addDehus(equipmaster(),
					((EquipmentAddActivity4) currentActivity()).selareaInfo());
		} else if ("AMVR".equalsIgnoreCase(equipmaster().entityParentName())) {
			addAirmovers(equipmaster(),
					((EquipmentAddActivity4) currentActivity()).selareaInfo());
		} else if ("RM".equalsIgnoreCase(equipmaster().entityParentName())
				|| "R/M".equalsIgnoreCase(equipmaster().entityParentName())
				|| "Other".equalsIgnoreCase(equipmaster().entityParentName())) {
			addOthers(equipmaster(),
					((EquipmentAddActivity4) currentActivity()).selareaInfo());
		}

		// Lets the host redraw its equipment display after the rows have changed.
		if (_activity != null)
			((EquipmentAddActivity4) currentActivity()).showEquipments();
	}

	// add other types
	private void addOthers(EquipmentInfo row, DryArea mproom) {

		ContentValues values;
		String FLOOROBJNAME = "";
		String lable = "";
		MtOtherEquipments m = null;
		EquipmentSaveUtils equipUtils = new EquipmentSaveUtils(
				currentActivity(), mproom);
		row.Id();

		// Other takes its object name from the Others sequence and its label from the chosen
		// master record. Rescuemat takes the RM name and keeps an empty label, so its LABEL
		// property is set to an empty string.
		if ("other".equalsIgnoreCase(row.entityParentName())) {
			m = (MtOtherEquipments) row.propsValue();
			FLOOROBJNAME = equipUtils.getFloorObjectNameForOthers(mproom.Id());
			if (m != null) {
				lable = m.get_equipNm();
			}
		} else {
			FLOOROBJNAME = equipUtils.getFloorObjectNameForRM(mproom.Id());
		}

		// Each of the three statements touches only active rows whose parent carries the barcode,
		// bound as the single parameter; the other values are written into the SQL text.
		String sql_floor_object = "UPDATE FLOOROBJECT SET NAME ='"
				+ FLOOROBJNAME
				+ "',UPDATE_USER_ID='"
				+ SupervisorInfo.supervisor_id
				+ "',UPDATE_DT='"
				+ StringUtil.getUTCTime2()
				+ "' WHERE UNIQUEID "
				+ "IN (SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
		// EQUIPMENTTYPE gets the type spinner text after Utils.removeBlankSpace.
		String sql_fop_type = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
				+ Utils.removeBlankSpace(equipTypeControl().getSelectedItem()
						.toString())
				+ "' WHERE UPPER(PROPERTYNAME) "
				+ "= 'EQUIPMENTTYPE' AND PARENTID  IN (SELECT PARENTID FROM "
				+ "FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' AND PROPERTYVALUE=? AND "
				+ "(IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		String sql_fop_subtyp = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
				+ escapeSql(lable)
				+ "' WHERE UPPER(PROPERTYNAME) = 'LABEL' AND PARENTID  IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
		String SQL_UPDATE_FLOOROBJ = sql_floor_object;
		String SQL_UPDATE_FLOOROBJPROP = sql_fop_type;
		String SQL_FLOOROBJECT_PROP_SUB_TYPE = sql_fop_subtyp;
		String query_ary[] = { SQL_UPDATE_FLOOROBJ, SQL_UPDATE_FLOOROBJPROP,
				SQL_FLOOROBJECT_PROP_SUB_TYPE };

		// All three statements run even when the earlier ones change nothing.
		for (String query_i : query_ary)
			DBInitializer.getDbHelper().tryExecute(query_i, row.barcode());

		if ("other".equalsIgnoreCase(row.entityParentName())) {

			// Without a master record, the OTHERTYPE and SUBTYPE steps are skipped, but the three
			// updates above have already run.
			if (m == null)
				return;

			new ArrayList<String>();

			// Inserts one new OTHERTYPE property, with DIRTY set to 1, for each active object that
			// has this barcode; a failed insert skips only that object.
			for (String foid : getFoIds("BARCODE", row.barcode())) {

				values = new ContentValues();
				values.put("PARENTID", foid);
				values.put("FLOORID", mproom.ParentId());
				values.put("PROPERTYNAME", "OTHERTYPE");
				values.put("PROPERTYVALUE", m.get_equipNm());
				values.put("ACTIVE", "1");
				values.put("DIRTY", 1);
				try {
					DBInitializer.getDbHelper().insertRow(
							"FLOOROBJECTPROPERTIES", values);
				} catch (Throwable th) {
				}

			}
			// SUBTYPE gets the master record's name, while the spinner showed its type text from
			// getOtherType.
			String SQL_FLOOROBJECT_PROP_SUB_TYPE1 = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
					+ escapeSql(m.get_equipNm())
					+ "' WHERE UPPER(PROPERTYNAME) = 'SUBTYPE' AND PARENTID  IN "
					+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
					+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

			DBInitializer.getDbHelper().tryExecute(
					SQL_FLOOROBJECT_PROP_SUB_TYPE1, row.barcode());
		}
	}

	/**
	 * Returns an empty list when nothing matches or the query fails.
	 */
	private ArrayList<String> getFoIds(String col, String val) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<String> foIds = new ArrayList<String>();
		try {

			db = DBInitializer.getDbHelper().getWritableDatabase();

			// col is compared with the upper-cased property name, so callers must pass it in upper
			// case, as BARCODE is.
			String query = "SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)=? AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
			String[] params = { col, val };
			cursor = db.rawQuery(query, params);
			if (cursor.getCount() > 0) {
				foIds = new ArrayList<String>();
				while (cursor.moveToNext()) {
					foIds.add(cursor.getString(0));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			GenericDAO.closeCursor(cursor);
		}

		return foIds;
	}

	// add airmovers
	private void addAirmovers(EquipmentInfo row, DryArea mproom) {

		// update airmover count
		String updateAreaAitmovCnt = "UPDATE DRY_AREA SET AREA_ACT_AIR_MOV_NB='"
				+ (mproom != null ? (GenericDAO.getAmCount(mproom.get_guid_tx()) + 1)
						: 0) + "' WHERE GUID_TX=?";
		// The count written is one more than GenericDAO.getAmCount for the area, so 3 gives '4'. A
		// failure here is ignored and the object updates below still run.
		DBHelper db = DBInitializer.getDbHelper();
		try {
			db.tryExecute(updateAreaAitmovCnt, mproom.Id());
		} catch (Throwable th) {

		}

		// update floor object and its props
		EquipmentSaveUtils equipUtils = new EquipmentSaveUtils(
				currentActivity(), mproom);
		String mtitemName = row.Id();
		String lable = row.equipmentName();
		String floorObjectName = EquipmentSaveUtils.getFloorObjectName(mproom
				.Id());

		// Adds an AirMoverType property holding the sub-type text to each active object with the
		// barcode, before the shared updates below.
		ArrayList<String> foIds = getFoIds("BARCODE", row.barcode());
		for (String foid : foIds) {
			ContentValues values;
			values = new ContentValues();
			values.put("PARENTID", foid);
			values.put("FLOORID", mproom.ParentId());
			values.put("PROPERTYNAME", "AirMoverType");
			values.put("PROPERTYVALUE", equipSubTypeControl().getSelectedItem()
					.toString());
			values.put("ACTIVE", "1");
			values.put("DIRTY", 1);

			try {
				DBInitializer.getDbHelper().insertRow(
						"FLOOROBJECTPROPERTIES", values);
			} catch (Throwable th) {
			}

		}

		// Renames the object with the name EquipmentSaveUtils.getFloorObjectName builds for the
		// area. The next statements set EQUIPMENTTYPE to AirMover and LABEL to the row's equipment
		// name.
		String sql_floor_object = "UPDATE FLOOROBJECT SET NAME "
				+ "='"
				+ floorObjectName
				+ "',UPDATE_USER_ID='"
				+ SupervisorInfo.supervisor_id
				+ "',"
				+ "UPDATE_DT='"
				+ StringUtil.getUTCTime2()
				+ "' WHERE UNIQUEID IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? "
				+ "AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		String sql_fop_type = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='AirMover' WHERE "
				+ "UPPER(PROPERTYNAME) = 'EQUIPMENTTYPE' AND PARENTID  IN (SELECT PARENTID FROM "
				+ "FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' AND "
				+ "PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		String sql_fop_label = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
				+ escapeSql(lable)
				+ "' WHERE UPPER(PROPERTYNAME) = 'LABEL' AND PARENTID  IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		String SQL_UPDATE_FLOOROBJ = sql_floor_object;
		String SQL_UPDATE_FLOOROBJPROP = sql_fop_type;
		String query_ary[] = { SQL_UPDATE_FLOOROBJ, SQL_UPDATE_FLOOROBJPROP,
				sql_fop_label };

		// Each statement binds the barcode as its only argument.
		for (String q : query_ary) {
			DBInitializer.getDbHelper().tryExecute(q, row.barcode());
		}
	}

	// add dehus
	private void addDehus(EquipmentInfo row, DryArea mproom) {

		EquipmentSaveUtils equipUtils = new EquipmentSaveUtils(
				currentActivity(), mproom);
		String mtitemName = row.Id();

		// Dry chamber of the area, used both for numbering and for the log entries at the end.
		String dcId = GenericDAO
				.getDryChamberId(
						"SELECT PARENT_ID_TX FROM DRY_CHAMBER_AREA WHERE AREA_ID_TX = ? "
								+ "AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",
						mproom.Id());

		String lgrNm = row.equipmentName();
		int counter = 0, newCount = 0;

		// In a dry chamber the number is one past the chamber's last number for this log code (or
		// the last air scrubber), so 4 gives 5. Outside a chamber, getLastFoId's result is used as
		// is, without adding one.
		if (mproom.isDcAssociated()) {
			if ("Dehu".equalsIgnoreCase(row.entityParentName())) {
				counter = equipUtils.getLastDehuId(dcId, equipmaster()
						.getLogCode());
			} else {
				// getLastAirScubber returns text that must parse as an integer, or
				// Integer.parseInt throws and the save stops here.
				counter = Integer.parseInt(GenericDAO.getLastAirScubber(dcId));
			}

			newCount = counter + 1;
		} else {
			newCount = EquipmentSaveUtils.getLastFoId(mproom.Id(), equipmaster()
					.getLogCode());
		}

		// obj stays null when no master record matches the sub-type text; lgrNm then keeps the
		// row's equipment name as the label.
		Object obj = null;
		if ("Dehu".equalsIgnoreCase(row.entityParentName())) {

			LgrHumidity m;
			m = GenericDAO.getDehusAndDesiccants(equipSubTypeControl()
					.getSelectedItem().toString());
			if (m != null) {
				lgrNm = m.get_lgr_nm();
				obj = m;
			}

		} else {
			MtEquipments m;
			m = GenericDAO.getAirScubber(equipSubTypeControl()
					.getSelectedItem().toString());
			if (m != null) {
				lgrNm = m.get_equipNm();
				obj = m;
			}
		}

		// The object name is the log code followed by the number, so a Desiccant with code C and
		// number 5 becomes C5.
		String newFoid = equipmaster().getLogCode() + String.valueOf(newCount);

		String sql_floor_object = "UPDATE FLOOROBJECT SET NAME "
				+ "='"
				+ newFoid
				+ "',UPDATE_USER_ID='"
				+ SupervisorInfo.supervisor_id
				+ "',"
				+ "UPDATE_DT='"
				+ StringUtil.getUTCTime2()
				+ "' WHERE UNIQUEID IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		// A Desiccant is stored with type DEHUMIDIFIER, so both DEHU entries share one equipment
		// type; the sub-type property keeps them apart.
		String equipName = Utils.removeBlankSpace(equipTypeControl()
				.getSelectedItem().toString());
		if ("DESICCANT".equalsIgnoreCase(equipName)) {
			equipName = "DEHUMIDIFIER";
		}
		String sql_fop_type = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
				+ equipName
				+ "' WHERE UPPER(PROPERTYNAME) = 'EQUIPMENTTYPE' AND PARENTID  IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		// SUBTYPE gets the sub-type spinner text, with quotes doubled.
		String sql_fop_subtyp = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
				+ escapeSql(equipSubTypeControl().getSelectedItem().toString())
				+ "' WHERE UPPER(PROPERTYNAME) = 'SUBTYPE' AND PARENTID  IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		String sql_fop_label = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE ='"
				+ escapeSql(lgrNm)
				+ "' WHERE UPPER(PROPERTYNAME) = 'LABEL' AND PARENTID  IN "
				+ "(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='BARCODE' "
				+ "AND PROPERTYVALUE=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

		String SQL_UPDATE_FLOOROBJ = sql_floor_object;
		String SQL_UPDATE_FLOOROBJPROP = sql_fop_type;
		String SQL_FLOOROBJECT_PROP_SUB_TYPE = sql_fop_subtyp;
		String query_ary[] = { SQL_UPDATE_FLOOROBJ, SQL_UPDATE_FLOOROBJPROP,
				SQL_FLOOROBJECT_PROP_SUB_TYPE, sql_fop_label };

		// Four statements run here, one more than in the other add methods because of SUBTYPE.
		for (String query_i : query_ary)
			DBInitializer.getDbHelper().tryExecute(query_i, row.barcode());

		// Dry-log and dehu entries are written only for areas in a dry chamber, after the object
		// rows are updated; if they fail, the error is printed and the updates remain.
		if (mproom.isDcAssociated()) {
			try {
				equipUtils.makeEntryToDryLog(newCount, foUid,
						equipmaster().entityParentName(), dcId, equipmaster()
								.getLogCode());
				equipUtils.makeEntryToDehus(newCount, foUid, obj,
						equipmaster().entityParentName(), equipmaster()
								.getLogCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * cancel notifies any cancel listener and also dismisses the dialog.
	 */
	protected void closeDialog() {
		cancel();
		dismiss();
	}

	/**
	 * Each view getter looks up its view on first use and caches it; it only finds the view after
	 * setContentView in onCreate.
	 */
	private Button closeDialogControl() {
		if (_btnCloseControl == null)
			_btnCloseControl = (Button) findViewById(R.id.ButtonCancel);

		return _btnCloseControl;
	}

	private Button saveControl() {
		if (_btnSaveControl == null)
			_btnSaveControl = (Button) findViewById(R.id.ButtonAdd);

		return _btnSaveControl;
	}

	/**
	 * The index order gives every position in this class its meaning: 0 Airmover, 1 Dehumidifier,
	 * 2 Desiccant, 3 Air Scrubber, 4 Rescuemat, 5 Other.
	 */
	String[] equipType = { "Airmover", "Dehumidifier", "Desiccant",
			"Air Scrubber", "Rescuemat", "Other" };

	private TableRow equipSubTypeContainer() {
		if (_subTypeContainer == null)
			_subTypeContainer = (TableRow) findViewById(R.id.trSubType);
		return _subTypeContainer;
	}

	private EditText equipLabelControl() {
		if (_etEquipLabel == null)
			_etEquipLabel = (EditText) findViewById(R.id.EditTextLabel);
		return _etEquipLabel;
	}

	private Spinner equipSubTypeControl() {
		if (_spineqSubType == null)
			_spineqSubType = (Spinner) findViewById(R.id.spinSubType);
		return _spineqSubType;
	}

	/**
	 * Every type selection, including the spinner's first one, rebuilds the sub-type list.
	 */
	private AdapterView.OnItemSelectedListener Spinner_OnItemClick = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			populateSubType(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * The first call builds the adapter over equipType and attaches the listener; later calls only
	 * return the cached spinner.
	 */
	private Spinner equipTypeControl() {
		if (_spinEquipType == null) {
			_spinEquipType = (Spinner) findViewById(R.id.spinequipType);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					currentActivity(), R.layout.spinner_text, equipType);
			_spinEquipType.setAdapter(spinnerArrayAdapter);
			spinnerArrayAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown);
			_spinEquipType.setOnItemSelectedListener(Spinner_OnItemClick);
		}

		return _spinEquipType;
	}

	/**
	 * The cache is cleared first so that a type whose lookup returns nothing cannot reuse the
	 * previous type's records. Rescuemat hides the sub-type row, which also lifts the
	 * empty-spinner check on save.
	 */
	protected void populateSubType(int selectedItemPosition) {
		setEquipmentMasterList(null);
		equipSubTypeContainer().setVisibility(View.VISIBLE);

		if (selectedItemPosition == 4) {
			equipSubTypeContainer().setVisibility(View.GONE);
			return;
		}

		String[] subTypeList = getSubType(selectedItemPosition);
		// An empty adapter goes in first, so a null or empty lookup leaves the spinner with no
		// entries instead of the previous type's names, and save stays blocked.
		String[] spnInitText = new String[] {};
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				currentActivity(), R.layout.spinner_text, spnInitText);
		equipSubTypeControl().setAdapter(spinnerArrayAdapter);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown);

		if ((subTypeList != null && subTypeList.length > 0)) {
			spinnerArrayAdapter = new ArrayAdapter<String>(currentActivity(),
					R.layout.spinner_text, subTypeList);
			equipSubTypeControl().setAdapter(spinnerArrayAdapter);
			spinnerArrayAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		}
	}

	/**
	 * Airmover names come from Utils and leave _propsValue empty. The other lookups refill it only
	 * when they return rows, and Rescuemat and unknown positions return null.
	 */
	private String[] getSubType(int selectedItemPosition) {
		switch (selectedItemPosition) {
		case 0:
			return getAirmoverType();
		case 1:
			return getDehuType();
		case 2:
			return getDesiccantType();
		case 3:
			return getAirscrubberType();
		case 4:
			return null;
		case 5:
			return getOtherType();
		default:
			return null;
		}
	}

	/**
	 * Each lookup stores its records as the master list and returns their names in the same order,
	 * so spinner entry i names record i.
	 */
	private String[] getAirscrubberType() {
		String[] emptyList = null;
		ArrayList<MtEquipments> list = GenericDAO.getAirScubbersType();
		if (list != null && list.size() > 0) {
			setEquipmentMasterList(list);
			emptyList = new String[list.size()];
			int index = 0;
			for (MtEquipments rd : list) {
				emptyList[index++] = rd.get_equipNm();
			}
		}
		return emptyList;
	}

	private String[] getDesiccantType() {
		String[] emptyList = null;
		ArrayList<LgrHumidity> list = GenericDAO.getDehusForDesiccantListDisplay();
		if (list != null && list.size() > 0) {
			setEquipmentMasterList(list);
			emptyList = new String[list.size()];
			int index = 0;
			for (LgrHumidity rd : list) {
				emptyList[index++] = rd.get_lgr_nm();
			}
		}
		return emptyList;
	}

	private String[] getDehuType() {
		String[] emptyList = null;
		ArrayList<LgrHumidity> list = GenericDAO.getDehusForLgrListDisplay();
		if (list != null && list.size() > 0) {
			setEquipmentMasterList(list);
			emptyList = new String[list.size()];
			int index = 0;
			for (LgrHumidity rd : list) {
				emptyList[index++] = rd.get_lgr_nm();
			}
		}
		return emptyList;
	}

	/**
	 * Stores the given list itself under an unchecked cast; null clears it.
	 */
	private void setEquipmentMasterList(ArrayList<?> equipmentMasterList) {
		this._propsValue = (ArrayList<Object>) equipmentMasterList;
	}

	private ArrayList<Object> getEquipmentMasterList() {
		return this._propsValue;
	}

	/**
	 * Other shows each record's type text, but addOthers saves the record's name as the label and
	 * SUBTYPE.
	 */
	private String[] getOtherType() {
		String[] emptyList = null;
		ArrayList<MtOtherEquipments> list = GenericDAO.getOtherEquipments(false);
		int index = 0;
		if (list != null && list.size() > 0) {
			setEquipmentMasterList(list);
			emptyList = new String[list.size()];
			for (MtOtherEquipments rd : list) {
				emptyList[index++] = rd.get_equipType();
			}
		}
		return emptyList;
	}

	/**
	 * The names come from Utils with no master records, so saveProps finds _propsValue empty for
	 * airmovers.
	 */
	private String[] getAirmoverType() {
		return Utils.getAirmoverTypes();
	}

}
