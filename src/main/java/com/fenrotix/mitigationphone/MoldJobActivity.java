/*
 * Shows a mold screen for the current loss, with a checkbox for whether mold is present, a list of
 * mold rule messages and a free-text note. On open, the checkbox comes from the "isMold" intent
 * extra, and the note is loaded from the COMMENT table along with the existing comment's id. On
 * save, the loss row's MOLD_PRESENT flag is written first. The note is then updated if an id was
 * found or inserted if not, and the screen closes.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.Rules;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class MoldJobActivity extends Activity implements View.OnClickListener {
	private Button _btnCancel, _btnSave;
	private EditText _etNotes;
	private CheckBox _swButton;
	/**
	 * Raw "isMold" extra; it stays null when the intent carries no extras.
	 */
	private String _isMold;
	/**
	 * Id of the loaded mold comment; when it is null or empty, saving inserts a new comment
	 * instead of updating one.
	 */
	private String _guid;
	private boolean isEven = true;
	ArrayList<PadInformation> alPi;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moldjob1);
		initControls();
		attachListener();
		this.setTitle("MICA");
		// A missing extras bundle throws inside this block and is swallowed, which leaves the
		// checkbox unchecked.
		try {
			Intent intent = getIntent();
			Bundle b = intent.getExtras();
			_isMold = b.getString("isMold");
		} catch (Exception e) {
		}

		setMoldNotes();
		_swButton.setChecked(false);
		// Only "1" or "true", in any case, checks the box; anything else, including null, leaves
		// it unchecked.
		if (("1".equalsIgnoreCase(_isMold)) || ("TRUE").equalsIgnoreCase(_isMold))
			_swButton.setChecked(true);
		
		setListAdapter();
	}

	private void setListAdapter() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpeqvPix(this, 50));

		// Each rule's message becomes one row; with no rules, a single fallback message is shown
		// instead.
		ArrayList<Rules> listRules = GenericDAO.getMoldRules(this);
		String[] str;
		if (listRules != null && listRules.size() > 0) {
			int size = listRules.size();
			str = new String[size];
			for (int i = 0; i < size; i++)
				str[i] = listRules.get(i).get_textMessage();

		} else {
			str = new String[] { "Air Mover(s) should be stopped." };
		}

		LinearLayout moistureView = (LinearLayout) findViewById(R.id.lnrViewDevItems);
		// Cleared first so the rule rows are not appended to earlier ones.
		moistureView.removeAllViews();
		if (str.length > 0) {
			for (String moistureStr : str) {
				TableRow row = new TableRow(this);
				TextView tvSelect = UIUtils.addListTextItem(row, this, moistureStr, UIUtils.getDisplayMetrics(this).widthPixels, 1);
				tvSelect.setTextColor(Color.BLUE);
				tvSelect.setTextSize(18);
				tvSelect.setPadding(UIUtils.getConvertDpToPx(this, 10), 0, UIUtils.getConvertDpToPx(this, 10), 0);

				moistureView.addView(row);
				// Each row is full width and fixed at 50 dp high.
				row.setLayoutParams(lp);
			}
		}
	}

	private void setMoldNotes() {
		// The loss id doubles as the comment's PROJECTID.
		String[] arg = { Utils.getKeyValue("LOSS_ID_KEY") };
		Cursor cur = null;
		// Any query error is ignored, leaving the note empty and _guid unset.
		try {
			DBHelper dbHelper = DBInitializer.getDbHelper();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String str = "SELECT COMMENTID,COMMENTTEXT FROM COMMENT WHERE PROJECTID=? AND PARENTTYPE='LOSSMOLDMSG'";
			cur = db.rawQuery(str, arg);
			StringBuilder s = new StringBuilder();
			// With several matching rows, the texts are joined with no separator and _guid keeps
			// the id of the last row.
			while (cur.moveToNext()) {
				_guid = cur.getString(0);
				s.append(cur.getString(1));
			}
			_etNotes.setText(s.toString());
		} catch (Throwable th) {
		}

		GenericDAO.closeCursor(cur);
	}

	private void attachListener() {
		_btnCancel.setOnClickListener(this);
		_btnSave.setOnClickListener(this);
	}

	private void initControls() {
		_btnCancel = (Button) findViewById(R.id.buttonCancelAdd);
		_btnSave = (Button) findViewById(R.id.buttonSaveAdd);
		_etNotes = (EditText) findViewById(R.id.editTextNotes);
		_swButton = (CheckBox) findViewById(R.id.switch1);
	}

	@Override
	public void onClick(View v) {
		if (v == _btnCancel)
			finish();
		else {
			// The loss flag is written before the note. Both report their errors with a message,
			// and the screen closes either way.
			createMoldJob();
			addMoldNotes();
			finish();
		}
	}

	private void addMoldNotes() {
		// A note loaded at open is overwritten by its id; otherwise a new LOSSMOLDMSG comment is
		// created for the loss.
		if (StringUtil.isEmpty(_guid)) {
			addComments();
		} else {
			updateComments();
		}
	}

	private void updateComments() {
		try {
			ContentValues row = new ContentValues();
			row.put("COMMENTTEXT", _etNotes.getText().toString());
			// Only the text changes; the comment keeps its project and parent type.
			DBInitializer.getDbHelper().updateRow("COMMENT", row, "COMMENTID=?", _guid);
		} catch (Throwable th) {
			Toast.makeText(getApplicationContext(), "Could not save the mold note.", Toast.LENGTH_LONG).show();
		}
	}

	private void addComments() {
		Utils.createComments(_etNotes.getText().toString(), Utils.getKeyValue("LOSS_ID_KEY"), "LOSSMOLDMSG");
	}

	private void createMoldJob() {
		boolean ismold = _swButton.isChecked();
		updateLoss(ismold);
	}

	private void updateLoss(boolean isMold) {
		// The flag is one of two fixed strings, so only the loss id is bound as a parameter.
		String mold = isMold ? "1" : "0";
		String upQ = "UPDATE LOSS SET MOLD_PRESENT='" + mold + "' WHERE GUID_TX=?";
		DBHelper dbHelper = DBInitializer.getDbHelper();
		try {
			// Updates the loss whose GUID_TX equals the same loss id used for the note.
			dbHelper.tryExecute(upQ, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable th) {
			Toast.makeText(getApplicationContext(), "Could not save the mold flag.", Toast.LENGTH_LONG).show();
		}
	}
}
