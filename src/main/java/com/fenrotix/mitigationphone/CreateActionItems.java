/*
 * Runs the screen for creating, editing and soft-deleting action items that belong to a loss or a
 * global parent, and lists the existing items in a table. onCreate reads the "parentType" extra
 * and wires the views, then builds the header row and the list. Save takes one of two paths,
 * chosen by _addMode. In add mode it inserts one ACTION_ITEM row and two ACTION_ITEM_STATUS rows.
 * Otherwise it rewrites the name and description of the item whose guid editActionItem stored in
 * the details field's tag. Each change is then posted to the server by a background ExportTask.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.ActionItems;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.DateTimePopup;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreateActionItems extends Activity implements View.OnClickListener {

	private Button _btnCancel, _btnSave;
	private EditText _etDetails, _etComments, _etDueDt;
	/**
	 * _parentType "LOSS" ties rows and queries to the stored LOSS_ID_KEY, "GLOBAL" ties comments
	 * to "GLOBAL", and any other value gets an empty PROJECT_ID.
	 */
	private String _parentType, _acName;
	/**
	 * True means Save inserts a new item; editActionItem sets it false and a successful
	 * updateActionItem sets it back.
	 */
	private boolean _addMode = true;
	private CheckBox _cbPublic;
	private LinearLayout _lnrViewDevItems;
	/**
	 * Holds the list last loaded by showActionItems; editActionItem searches it for the guid a row
	 * was tagged with.
	 */
	ArrayList<ActionItems> alActionItems;

	/**
	 * Filled lazily by MetricsControl on first use.
	 */
	private DisplayMetrics dMetrics;

	private ImageView _ivDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createactionitem);
		// The launching intent must carry extras, since getExtras() returns null when there are
		// none and this line would then throw.
		this._parentType = getIntent().getExtras().getString("parentType");
		// Must run before attachHandlers, which registers listeners on the views found here.
		initialize();
		attachHandlers();
		addHeaderRow((TableRow) findViewById(R.id.tableRowHdr));
		showActionItems();
	}

	// Table 1 Header control
	private void addHeaderRow(TableRow ll) {
		DisplayMetrics met = UIUtils.getDisplayMetrics(CreateActionItems.this);
		int req_width = met.widthPixels;
		// Clearing first lets the header be rebuilt after each save without duplicate cells; its
		// five columns match the up to five cells per row in showActionItems.
		ll.removeAllViews();
		UIUtils.addHeaderTextItem(ll, this, "Name", req_width, 5);
		UIUtils.addHeaderTextItem(ll, this, "Status", req_width, 5);
		UIUtils.addHeaderTextItem(ll, this, "Assigned To", req_width, 5);
		UIUtils.addHeaderTextItem(ll, this, "Creation Dt.", req_width, 5);
		UIUtils.addHeaderTextItem(ll, this, "Due Dt.", req_width, 5);
		ll.setBackgroundResource(R.drawable.table_header);
	}

	/**
	 * Attach onclick handler of the buttons
	 */
	private void attachHandlers() {
		_btnCancel.setOnClickListener(this);
		_btnSave.setOnClickListener(this);
		_ivDate.setOnClickListener(this);
	}

	/**
	 * Initialize the various UI controls
	 */
	private void initialize() {
		_btnCancel = (Button) findViewById(R.id.buttonCancelAdd);
		_btnSave = (Button) findViewById(R.id.buttonSaveAdd);
		_etDetails = (EditText) findViewById(R.id.editTextNotes);
		_etComments = (EditText) findViewById(R.id.editTextComments);
		_cbPublic = (CheckBox) findViewById(R.id.switch1);
		_etDueDt = (EditText) findViewById(R.id.editTextDueDt);
		_etDueDt.setEnabled(false);
		_ivDate = (ImageView) findViewById(R.id.imageView1);
		_lnrViewDevItems = (LinearLayout) findViewById(R.id.lnrViewDevItems);
		_cbPublic.setChecked(true);
	}

	/**
	 * onclick listener
	 */
	@Override
	public void onClick(View v) {
		// Cancel navigates back and any other button is treated as Save; the only non-button view
		// registered here is the date icon, which opens the picker.
		if (v instanceof Button) {
			Button btn = (Button) v;
			if (btn == _btnCancel) {
				moveBack();
			} else {
				String details = _etDetails.getText().toString();
				// An empty description stops both insert and update, leaving the error marker on
				// the field.
				if (StringUtil.isEmpty(details)) {
					_etDetails.setError("Required");
					return;
				}
				if (_addMode) {
					try {
						createActionItem();
					} catch (RuntimeException e) {
						Toast.makeText(this, "Action item could not be saved", Toast.LENGTH_SHORT).show();
						return;
					}
					addHeaderRow((TableRow) findViewById(R.id.tableRowHdr));
					showActionItems();
					_addMode = true;
					_etDetails.setText("");
					_etComments.setText("");
				} else {
					// The update path reports its own failures with a toast and keeps the text, so
					// it needs no catch here.
					updateActionItem();
					showActionItems();
				}
			}
		} else {
			DateTimePopup _datePicker = new DateTimePopup(CreateActionItems.this, _etDueDt);
			_datePicker.show();
		}
	}

	/**
	 * Create Action Item record
	 */
	private void createActionItem() {
		// read before createRecord() clears the input fields
		String comments = _etComments.getText().toString();
		// If an insert fails, createRecord() throws, so comments and export are skipped and the
		// inputs are kept.
		String acGuid = createRecord();
		// Comments are attached to the new item's guid, or to "GLOBAL" when the parent type is
		// global.
		if (!StringUtil.isEmpty(comments)) {
			if ("GLOBAL".equalsIgnoreCase(_parentType))
				Utils.createComments(comments, "GLOBAL", "ACTIONITEM");
			else
				Utils.createComments(comments, acGuid, "ACTIONITEM");
		}
		// Export problems are only printed, so a locally saved item stays saved even when the
		// upload cannot start.
		try {
			exportActionItems(acGuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create action item record in database
	 *
	 * @return guid of the new action item record
	 */
	private String createRecord() {
		// The master row goes in first because both status rows point to its guid through
		// PARENT_ID.
		String guid = createMasterRecord();
		createTransactionRecord(guid);
		_etDetails.setText("");
		_etComments.setText("");
		return guid;
	}

	/**
	 * @return guid of the new action item record
	 */
	private String createMasterRecord() {
		String tmpGuid = StringUtil.getGuid();
		ContentValues cv = new ContentValues();
		cv.put("GUID_TX", tmpGuid);
		// The same details text fills both the name and the description columns.
		cv.put("ACT_NM", this._etDetails.getText().toString());
		cv.put("ACT_DESC", this._etDetails.getText().toString());
		cv.put("ACTIVE", "1");
		if ("LOSS".equalsIgnoreCase(_parentType))
			cv.put("PROJECT_ID", Utils.getKeyValue("LOSS_ID_KEY"));
		else
			cv.put("PROJECT_ID", "");
		cv.put("CREATED_BY", SupervisorInfo.supervisor_name);
		cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		cv.put("CREATION_DT", StringUtil.getUTCTime2());
		// New items start assigned to everyone, with the id "-99" and the name "[Everyone]".
		cv.put("ASSIGN_ID", "-99");
		cv.put("ASSIGN_NM", "[Everyone]");
		cv.put("IS_DEVICE", "1");
		cv.put("DIRTY", 1);
		// The public checkbox starts checked (see initialize), so by default IS_PRIVATE is "0".
		if (_cbPublic.isChecked())
			cv.put("IS_PRIVATE", "0");
		else
			cv.put("IS_PRIVATE", "1");
		cv.put("PROJECT_TYPE", _parentType);
		GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		cv.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);

		String dueDate = this._etDueDt.getText().toString();

		// The due date is optional; the text field is disabled, so only the date popup fills it.
		// Its text is parsed by DateUtil.convertToDate and passed on with the given pattern.
		if (!StringUtil.isEmpty(dueDate)) {
			cv.put("DUE_DT",StringUtil.getUTCTime2(DateUtil.convertToDate(dueDate), "MM-dd-yyyy HH:mm:ss"));
		}

		// Any failure is rethrown unchecked, so onClick's catch shows a toast and skips comments,
		// export and clearing.
		try {
			DBInitializer.getDbHelper().insertRow("ACTION_ITEM", cv);
			Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
		return tmpGuid;
	}

	/**
	 * Writes two status rows for the new item, "C" and then "V", each with its own guid.
	 */
	private void createTransactionRecord(String parentGuid) {
		String tranGuid = StringUtil.getGuid();
		ContentValues cv = new ContentValues();
		tranGuid = StringUtil.getGuid();
		cv = new ContentValues();
		cv.put("GUID_TX", tranGuid);
		cv.put("STATUS_CD", "C");
		cv.put("PARENT_ID", parentGuid);
		if ("LOSS".equalsIgnoreCase(_parentType))
			cv.put("PROJECT_ID", Utils.getKeyValue("LOSS_ID_KEY"));
		else
			cv.put("PROJECT_ID", "");
		cv.put("PROJECT_TYPE", _parentType);
		cv.put("ACTIVE", "1");
		cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		Calendar calendar = Calendar.getInstance();
		// The "C" row is stamped one minute earlier than now, so a "V" row created at 10:00:00
		// follows a "C" row at 09:59:00.
		calendar.add(Calendar.MINUTE, -1);
		Date oneMinuteAgo = new Date(calendar.getTimeInMillis());
		cv.put("CREATION_DT", StringUtil.getUTCTime2(oneMinuteAgo));
		cv.put("PROJECT_TYPE", _parentType);
		cv.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);

		try {
			DBInitializer.getDbHelper().insertRow("ACTION_ITEM_STATUS", cv);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
		cv = new ContentValues();
		tranGuid = StringUtil.getGuid();
		cv = new ContentValues();
		cv.put("GUID_TX", tranGuid);
		cv.put("STATUS_CD", "V");
		cv.put("PARENT_ID", parentGuid);
		if ("LOSS".equalsIgnoreCase(_parentType))
			cv.put("PROJECT_ID", Utils.getKeyValue("LOSS_ID_KEY"));
		else
			cv.put("PROJECT_ID", "");
		cv.put("ACTIVE", "1");
		cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		cv.put("CREATION_DT", StringUtil.getUTCTime2());
		cv.put("PROJECT_TYPE", _parentType);
		// Only the "V" row is marked DIRTY; the "C" row is written without that column.
		cv.put("DIRTY", 1);
		cv.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);
		try {
			DBInitializer.getDbHelper().insertRow("ACTION_ITEM_STATUS", cv);
			Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Export the created/updated action item
	 */
	private void exportActionItems(String actionGuid) {
		// An AsyncTask instance can execute only once, so every export builds a new task.
		ExportTask ext = new ExportTask(actionGuid);
		// The "" argument is ignored, since doInBackground reads only actionGuid.
		ext.execute("");
	}

	class ExportTask extends AsyncTask<String, Integer, String> {
		String actionGuid;

		ExportTask(String actionGuid) {
			this.actionGuid = actionGuid;
		}

		@Override
		public String doInBackground(String... params) {
			String xml = "";
			String header, footer;
			// The XML is always built for the stored LOSS_ID_KEY together with this item's guid,
			// whatever the parent type.
			xml = StringUtil.createActionItemExportXml(Utils.getKeyValue("LOSS_ID_KEY"), actionGuid);
			header = getHeader("UPLOADPROJECTITEM");
			// The request carries the encoded header and the footer "MT_ATT" as query parameters
			// and the XML as the POST body.
			String url = Constants.SERIVCE_URL + "?header=" + header;
			footer = "MT_ATT";
			url = url + "&footer=" + footer;
			String tmpResp = "";
			try {
				tmpResp = HttpUtils.getHttpPostResponse(url, xml);
				// A response containing "TRUE" anywhere, in any letter case, counts as success and
				// bumps the loss version id.
				if (StringUtil.toString(tmpResp).toUpperCase().indexOf("TRUE") >= 0) {
					Utils.updateVerionId(Utils.getKeyValue("LOSS_ID_KEY"));
				}
			} catch (Throwable t) {
				// Network or parsing errors are swallowed here, and the local rows remain as
				// written.
				t.printStackTrace();
			}
			return tmpResp;
		}

		private String getHeader(String md) {
			String header = "";
			// The header is built from the signed-in supervisor's details, with the password
			// encoded and the franchise XML-escaped first.
			header = StringUtil.getUrlHeader(CreateActionItems.this, SupervisorInfo.supervisor_id,
					Utils.getEncodedPassword(SupervisorInfo.supervisor_password), md,
					StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd,
					SupervisorInfo.supervisor_lickey);
			return header;
		}
	}

	private DisplayMetrics MetricsControl() {
		if (dMetrics == null)
			dMetrics = UIUtils.getDisplayMetrics(CreateActionItems.this);

		return dMetrics;
	}

	/**
	 * list out the action items
	 */
	private void showActionItems() {
		// The list is rebuilt from the database on every call, so inserts, updates and deletes
		// show up after a refresh.
		_lnrViewDevItems.removeAllViews();
		if ("LOSS".equalsIgnoreCase(_parentType))
			alActionItems = GenericDAO.getActionItems(this, true, Utils.getKeyValue("LOSS_ID_KEY"), true);
		else
			alActionItems = GenericDAO.getActionItems(this, true, "", true);

		int req_width = UIUtils.getDisplayMetrics(this).widthPixels;
		TextView rowItem;
		// A null or empty result leaves the list blank under the header.
		if (alActionItems != null && alActionItems.size() > 0) {
			for (ActionItems tmp : alActionItems) {
				TableRow tr = new TableRow(this);
				// The row's tag holds the item's parent id, which showOptions reads to know which
				// item was tapped.
				tr.setTag(tmp.getParentId());
				rowItem = UIUtils.addListTextItem(tr, this, tmp.getName(), req_width, 5);
				rowItem.setTextColor(Color.BLACK);
				rowItem = UIUtils.addListTextItem(tr, this, tmp.getDisplayAbleStatus(), req_width, 5);
				rowItem.setTextColor(Color.BLACK);
				rowItem = UIUtils.addListTextItem(tr, this, tmp.createdBy(), req_width, 5);
				rowItem.setTextColor(Color.BLACK);
				rowItem = UIUtils.addListTextItem(tr, this, tmp.getDateInLocalTimeZone(), req_width, 5);
				rowItem.setTextColor(Color.BLACK);

				// The due-date cell is added only when a due date exists, shown in red, so rows
				// without one have four cells.
				if (!StringUtil.isEmpty(tmp.getDueDateInLocalTimeZone())) {
					rowItem = UIUtils.addListTextItem(tr, this, tmp.getDueDateInLocalTimeZone(), req_width, 5);
					rowItem.setTextColor(Color.RED);
				}
				_lnrViewDevItems.addView(tr);
				tr.setClickable(true);
				tr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showOptions(tr);
					}
				});
			}
		}
	}

	/**
	 * show edit/delete options for the selected action item
	 */
	private void showOptions(TableRow tr) {
		final String guid = tr.getTag().toString();
		final String[] _options = { "Edit selected item", "Delete selected item", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 edits and 1 deletes; the "Cancel" item at index 2 matches no case, so
				// the dialog simply closes.
				switch (which) {
				case 0:
					editActionItem(guid);
					break;
				case 1:
					deleteActionItem(guid);
					// The list is reloaded after a delete so the inactive item no longer appears,
					// if the DAO filters on ACTIVE.
					showActionItems();
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * make current action item editable
	 */
	private void editActionItem(String guid) {
		for (ActionItems tmp : alActionItems) {
			// The match ignores case. Only the name is loaded back, while comments and due date
			// stay as they are. The guid goes into the details field's tag for updateActionItem.
			if (tmp.getParentId().equalsIgnoreCase(guid)) {
				_etDetails.setText(tmp.getActName());
				_etDetails.setTag(guid);
				_addMode = false;
				break;
			}
		}
	}

	/**
	 * delete current action item
	 */
	private void deleteActionItem(String guid) {
		DBHelper helper = DBInitializer.getDbHelper();
		String sql;
		try {
			// The delete only flags the rows: the master row is matched by its guid and its status
			// rows by PARENT_ID.
			sql = "UPDATE ACTION_ITEM SET ACTIVE='false' WHERE GUID_TX=?";
			helper.tryExecute(sql, guid);

			sql = "UPDATE ACTION_ITEM_STATUS SET ACTIVE='false' WHERE PARENT_ID=?";
			helper.tryExecute(sql, guid);
			// Export runs only after both updates succeed; a failure in either shows the toast
			// instead.
			exportActionItems(guid);
		} catch (Throwable t) {
			Toast.makeText(this, "Action item could not be deleted", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * update existing action item record, and export it
	 */
	private void updateActionItem() {
		// The tag is set only by editActionItem, so this path needs a prior edit selection, which
		// _addMode false guarantees.
		String guid = _etDetails.getTag().toString();
		// escape quotes for the SQL string literal
		String desc = _etDetails.getText().toString().replace("'", "''");
		// Only the guid is bound as a parameter, and the description is inlined, so "Bob's"
		// becomes 'Bob''s' in the statement.
		String sql = "UPDATE ACTION_ITEM SET ACT_NM='" + desc + "',ACT_DESC='" + desc + "' WHERE GUID_TX=?";
		DBHelper helper = DBInitializer.getDbHelper();
		try {
			helper.tryExecute(sql, guid);
		} catch (Throwable t) {
			Toast.makeText(this, "Action item could not be saved", Toast.LENGTH_SHORT).show();
			// On failure the screen stays in edit mode with the text kept, so the user can retry.
			return;
		}
		_etDetails.setText("");
		_etComments.setText("");
		_addMode = true;
		exportActionItems(guid);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		// Back goes through moveBack's navigation and the key is consumed; every other key returns
		// false without calling the superclass.
		case KeyEvent.KEYCODE_BACK:
			moveBack();
			return true;
		}
		return false;
	}

	private void moveBack() {
		// A "LOSS" parent returns to the loss list and any other type returns to the home drawer.
		if ("LOSS".equalsIgnoreCase(_parentType))
			Utils.changeActivity(CreateActionItems.this, LossListActivity.class);
		else
			Utils.changeActivity(CreateActionItems.this, HomeDrawerActivity.class);
	}
}
