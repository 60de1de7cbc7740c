/*
 * Edits the stopped-at time of one record, keyed by the GUID given at construction and stored as a
 * StoppedAt property row. The constructor builds the whole view and prefills the field from any
 * stored value. Tapping the field opens a date-time picker that writes into it. Save updates the
 * existing row or inserts a new one, then resets the readings screen when the host is
 * ReadingsActivity.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.ReadingsActivity;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class StopTimePopupDialog extends Dialog {

	private Button _btnSave, _btnCancel;
	private EditText _etStopTime;
	private Context _context;

	private String _dryLogGuid;

	public StopTimePopupDialog(Context context, String dryLog) {
		super(context);
		_context = context;
		_dryLogGuid = dryLog;
		this.setContentView(R.layout.dehustop);

		_etStopTime = (EditText) findViewById(R.id.EditTextStopTime);

		_btnSave = (Button) findViewById(R.id.ButtonSave);
		_btnCancel = (Button) findViewById(R.id.ButtonCancel);
		// Returning true for ACTION_DOWN consumes the touch, so the field is filled through the
		// picker. Other touch actions are left to the EditText.
		_etStopTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePopup dte = new DateTimePopup(_context, _etStopTime);
					dte.show();
					return true;
				}
				return false;
			}
		});

		_btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty field saves nothing and just closes the dialog.
				if (!StringUtil.isEmpty(_etStopTime.getText().toString())) {
					saveRecord();
				} else {
					dismiss();
				}
			}
		});
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		setStopDateTimeValue();

	}

	private void saveRecord() {
		deactivateDryLog();
		// Any RuntimeException from the write, including wrapped database errors, keeps the dialog
		// open with a toast and skips resetting the host screen.
		try {
			setStopTime();
		} catch (RuntimeException e) {
			Toast.makeText(_context, "Stop time could not be saved.", Toast.LENGTH_SHORT).show();
			return;
		}
		moveBack();
		dismiss();
	}

	private void moveBack() {
		if (_context instanceof ReadingsActivity) {
			ReadingsActivity rActivity = (ReadingsActivity) _context;
			// Clears the three reading inputs and switches the host back to add mode before it
			// redraws its list.
			rActivity._addMode = true;
			rActivity._eRh.setText("");
			rActivity._eTemp.setText("");
			rActivity._etMtrReading.setText("");
			rActivity.showList();
		}

	}

	private void setStopTime() {
		String stdt = _etStopTime.getText().toString();
		// quotes are doubled so the value stays a single SQL literal
		String sql = "UPDATE FLOOROBJECTPROPERTIES SET PropertyValue='" + stdt.replace("'", "''")
				+ "' WHERE PARENTID=? and PropertyName='StoppedAt'";
		// An existing StoppedAt row for this parent is updated in place. Without one, a new row is
		// inserted with the entered text.
		if (GenericDAO.isPropertyNameExists("StoppedAt", _dryLogGuid)) {
			try {
				DBInitializer.getDbHelper().tryExecute(sql, _dryLogGuid);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		} else {
			String parentGuid = _dryLogGuid;
			createNewRow(parentGuid, "StoppedAt", stdt);
		}
	}

	private void createNewRow(String parentGuid, String propertyNm, String propertyCd) {
		ContentValues cva = new ContentValues();

		cva.put("ParentId", parentGuid);
		// FloorId takes two lookups. The floor object for the parent GUID gives a parent id, and
		// the dry area found from that id with the "1" argument supplies its own parent id as the
		// stored value.
		cva.put("FloorId", GenericDAO.getDryArea(GenericDAO.getFloorObject(parentGuid).get_parentId(), "1")
				.get_parent_id_tx());

		cva.put("PropertyName", propertyNm);
		cva.put("PropertyValue", propertyCd);
		cva.put("Active", "1");
		try {
			DBInitializer.getDbHelper().insertRow("FLOOROBJECTPROPERTIES", cva);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	private void setStopDateTimeValue() {
		String stoppedAt = GenericDAO.getFloorObjectPropertyValue(_dryLogGuid, "StoppedAt");
		if (!StringUtil.isEmpty(stoppedAt)) {
			_etStopTime.setText(stoppedAt);
		}
	}

	private void deactivateDryLog() {
	}

}
