/*
 * Screen for adding a note to the current loss: it reads a type key and display name from the
 * intent extras, offers predefined macro texts when any exist, and on Add saves a new note row
 * through NotesManager. initialize wires the views, loadMacro fills the macro list from
 * GenericDAO.getNoteMacro, and attachListener routes Add and Macros clicks to onClick. A
 * successful save also updates the loss timestamp, marks the loss changed when it was created on
 * the device, and closes the screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.NotesManager;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class EditnotesActivity extends Activity implements View.OnClickListener {

	private Button btn_add;
	private Button btn_macros;
	private EditText _etNewNotes;
	private Spinner spn_cat;
	private CheckBox _cbSendToXa;
	private CheckBox _cbPublic;
	private ImageButton _btnback;
	private TextView header;
	private ListView _lvMacro;
	private LinearLayout _lnrMacro;
	private ImageButton _ibMacroClose;
	/**
	 * Null or empty hides the Macros button and leaves the list without an adapter.
	 */
	private String[] _ntsMacroData;
	private String _name;
	private String _keyGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notespad_edit);
		

		// Missing extras make getExtras return null; the NullPointerException is caught and
		// _keyGuid and _name stay null, so the note is saved with null TYPE and NM.
		try {
			_keyGuid = getIntent().getExtras().getString("_keys");
			_name = getIntent().getExtras().getString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must be loaded before initialize, because setMacroButtonVisibility reads it there.
		_ntsMacroData = GenericDAO.getNoteMacro("LOSS_LOSSNOTE");
		
		initialize();
		if (_ntsMacroData != null && _ntsMacroData.length > 0) {
    	   loadMacro() ;	
       }
		attachListener();
	}

	private void initialize() {
		_lnrMacro = (LinearLayout) findViewById(R.id.lnrMacro);
		// The macro panel stays hidden until the Macros button is pressed.
		_lnrMacro.setVisibility(View.GONE);

		_ibMacroClose = (ImageButton) findViewById(R.id.macroclose);
		_ibMacroClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_lnrMacro.setVisibility(View.GONE);
			}
		});
		
		_lvMacro = (ListView) findViewById(R.id.lvmacro);

		_btnback = (ImageButton) findViewById(R.id.back);

		_btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveBack();
			}
		});

		btn_add = (Button) findViewById(R.id.btnadd);
		_etNewNotes = (EditText) findViewById(R.id.editText9);
		spn_cat = (Spinner) findViewById(R.id.catspin);
		_cbSendToXa = (CheckBox) findViewById(R.id.checkBoxSendToXact);
		_cbPublic = (CheckBox) findViewById(R.id.checkBoxPublic);
		btn_macros = (Button) findViewById(R.id.btnmacros);

		header = (TextView) findViewById(R.id.textView27);
		header.setText(_name);
		
		setMacroButtonVisibility();

		// The send box is shown only for losses GenericDAO reports as Xa losses; INVISIBLE keeps
		// its space in the layout.
		if (GenericDAO.isXaLoss(Utils.getKeyValue("LOSS_ID_KEY"))) {
			_cbSendToXa.setVisibility(View.VISIBLE);
		} else {
			_cbSendToXa.setVisibility(View.INVISIBLE);
		}
	}

	private void loadMacro() {
        IconicAdapter adapter = new IconicAdapter(_ntsMacroData);
        _lvMacro.setAdapter(adapter);
	}
	
	private void attachListener() {
		btn_add.setOnClickListener(this);
		btn_macros.setOnClickListener(this);

		spn_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(android.widget.AdapterView<?> adapter, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> adapter) {
			}

		});
	}

	private void setMacroButtonVisibility() {
		if (_ntsMacroData != null && _ntsMacroData.length > 0) {
			btn_macros.setVisibility(View.VISIBLE);
		} else {
			btn_macros.setVisibility(View.GONE);
		}

	}

	/**
	 * Blank text shows a prompt and nothing is saved; the screen stays open.
	 */
	protected void saveNotes() {
		if (StringUtil.isEmpty(_etNewNotes.getText().toString())) {
			Utils.showSuccessMessage(EditnotesActivity.this, "Please write some notes");
		} else {
			createPadInfo();
		}
	}

	/**
	 * Builds one note row with DIRTY=1, a fresh GUID, the current loss as parent and the creation
	 * date with slashes replaced by dashes. The checkboxes are stored as text: "true"/"false" for
	 * send, and "PB" or "PV" for public or private.
	 */
	private void createPadInfo() {
		ContentValues val = new ContentValues();
		val.put("DIRTY", 1);
		val.put("GUID_TX", StringUtil.getGuid());
		val.put("PARENT_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
		val.put("NM", _name);
		val.put("DESC_TX", _etNewNotes.getText().toString());
		val.put("TYPE", _keyGuid);
		val.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		val.put("CREATION_DT", StringUtil.getCurrentDate().replaceAll("/", "-"));
		val.put("ACTIVE", "1");
		val.put("SENDTOXACT", _cbSendToXa.isChecked() ? "true" : "false");
		val.put("VISIBILITY_CD", _cbPublic.isChecked() ? "PB" : "PV");
		// Any failure in creating the note, updating the timestamp or setting the changed status
		// shows the generic error and keeps the screen open with the text intact; the note itself
		// may already be stored if a later step failed.
		try {
			NotesManager.createMicaNote(val);
			Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
			if (GenericDAO.lossCreatedOnDevice())
				GenericDAO.updateLossChangedStatus("1");
		} catch (Throwable t) {
			t.printStackTrace();
			showGenericError();
			return;
		}
		// Reached only after every save step succeeded; the confirmation is shown before the
		// activity finishes.
		Utils.showMessage2(EditnotesActivity.this, " Notes saved");
		moveBack();
	}

	private void showGenericError() {
		new AlertDialog.Builder(EditnotesActivity.this).setTitle(getString(R.string.msg_error)).setMessage(getString(R.string.generic_error_message)).setPositiveButton(R.string.button_ok, null).show();
	}

	/**
	 * Back closes the screen without saving; other keys return false for default handling.
	 */
	public boolean onKeyDown(int keycode, KeyEvent evt) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			moveBack();
			return true;
		}
		return false;
	}

	private void moveBack() {
		finish();
	}

	public void onClick(View v) {
		if (v == btn_add) {
			saveNotes();
		} else if (v == btn_macros) {
            _lnrMacro.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates a fresh macronoteow row on every call instead of reusing convertView; position is
	 * final so each row's click appends its own macro.
	 */
	class IconicAdapter extends ArrayAdapter {
		String[] _data;

		IconicAdapter(String[] data) {
			super(EditnotesActivity.this, R.layout.macronoteow, data);
			_data = data;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.macronoteow, parent, false);
			TextView label = (TextView) row.findViewById(R.id.macro);
			ImageView icon = (ImageView) row.findViewById(R.id.imageView38);
			icon.setVisibility(View.VISIBLE);
			label.setText(_data[position]);

			// append the chosen macro text to the note and hide the macro list
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The macro is appended after a single space, e.g. "Water found" plus macro
					// "Dry" gives "Water found Dry".
					_etNewNotes.setText(_etNewNotes.getText() + " " + _data[position]);
					_lnrMacro.setVisibility(View.GONE);
				}
			});

			return (row);
		}

	}

}
