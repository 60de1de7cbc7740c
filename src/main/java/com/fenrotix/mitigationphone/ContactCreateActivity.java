/*
 * Manages a screen for adding, editing and deleting email contacts in the GLOBALCONTACTS table.
 * fillUplist reloads every contact through GenericDAO and builds parallel email, name and guid
 * collections that IconicAdapter shows as rows. A row's edit icon stores that row's guid in
 * _selectedLevelGuid and sets editClicked, so the next valid save updates that record instead of
 * inserting a new one. A row's delete icon stores the guid and asks for confirmation before
 * deleting. After a save or a confirmed delete, the list is reloaded, the inputs are cleared and
 * edit mode ends.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.GlobalContacts;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class ContactCreateActivity extends Activity
{

	private EditText _etEml, _etName;
	private Button _btnSave, _btnClose;
	private ListView _lvContacts;
	/**
	 * Rebuilt by fillUplist in the same order as the adapter arrays, so a row position also
	 * indexes the matching email and guid.
	 */
	private ArrayList<String> _existingEmailIds = new ArrayList<String>();
	private ArrayList<String> _existingGuids = new ArrayList<String>();
	private ArrayList<GlobalContacts> _alGcnt;
	private ArrayAdapter _sla;
	IconicAdapter ic;
	private ImageView icon2, icon3;
	float historicX = Float.NaN, historicY = Float.NaN;
	static final int TRIGGER_DELTA = 50;
	/**
	 * Guid of the row whose edit or delete icon was tapped last; updateRecord and the delete
	 * dialog use it as the record key.
	 */
	private String _selectedLevelGuid;
	/**
	 * Stays true from an edit tap until a valid save or a confirmed delete, and makes saveRecord
	 * choose updateRecord over insertRecord.
	 */
	boolean editClicked = false;
	/**
	 * Indexed like _alGcnt; an entry stays null when that contact's field is empty.
	 */
	String[] emailData = null;
	String[] nameData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactcreate);
		init();
		// Runs after init because it sets the adapter on _lvContacts, which init looks up.
		fillUplist();
	}

	private void init() {

		_etEml = (EditText) findViewById(R.id.EditTextEmail);
		// Swaps the background to a border while the field has focus and restores the placeholder
		// bar when focus leaves.
		_etEml.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_etEml.setBackgroundResource(R.drawable.border);

				} else {
					_etEml.setBackgroundResource(R.drawable.edit_bar_placeholder);
				}

			}
		});

		_etName = (EditText) findViewById(R.id.EditTextName);
		_etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_etName.setBackgroundResource(R.drawable.border);
				} else {
					_etName.setBackgroundResource(R.drawable.edit_bar_placeholder);
				}

			}
		});

		_btnSave = (Button) findViewById(R.id.ButtonSave);
		_lvContacts = (ListView) findViewById(R.id.ListView01);
		_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRecord();

			}
		});

		_btnClose = (Button) findViewById(R.id.ButtonClose);
		_btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.changeActivity2(ContactCreateActivity.this, HomeDrawerActivity.class);
			}
		});

	}

	/**
	 * A LEFT slide leads to the delete confirmation; a RIGHT slide only opens an empty dialog.
	 */
	private void onSlideComplete(Direction direction) {
		// see Direction enum below

		if (direction == Direction.LEFT) {
			deleteSelectedLevel();
		} else if (direction == Direction.RIGHT) {
			popup();
		}

	}

	private void popup() {
		Dialog _pdialog = new Dialog(ContactCreateActivity.this);
		_pdialog.show();

	}

	enum Direction {
		LEFT, RIGHT
	}

	interface OnSlideCompleteListener {
		void onSlideComplete(Direction direction);
	}

	private void fillUplist() {
		_existingEmailIds = new ArrayList();
		_existingGuids = new ArrayList();

		_alGcnt = GenericDAO.getGlobalContats("");

		// With no contacts the adapter is removed, so the list shows no rows.
		if (_alGcnt != null && _alGcnt.size() > 0) {
			emailData = new String[_alGcnt.size()];
			nameData = new String[_alGcnt.size()];
			for (int i = 0; i < emailData.length; i++) {

				if (!StringUtil.isEmpty(_alGcnt.get(i).get_name())) {
					nameData[i] = _alGcnt.get(i).get_name();
				}

				if (!StringUtil.isEmpty(_alGcnt.get(i).get_email())) {
					emailData[i] = _alGcnt.get(i).get_email();
				}

				// Unlike emailData, this list takes the email as returned, empty or not.
				_existingEmailIds.add(_alGcnt.get(i).get_email());
				_existingGuids.add(_alGcnt.get(i).get_guid());

			}

			if (emailData != null) {
				int size = emailData.length;
			}

			IconicAdapter ia = new IconicAdapter(emailData, nameData);
			_lvContacts.setAdapter(ia);
		} else {
			_lvContacts.setAdapter(null);
		}

	}

	class IconicAdapter extends ArrayAdapter {
		String[] _emails;
		String[] _names;

		IconicAdapter(String[] emails, String[] names) {
			// The emails array is passed to super, so the row count equals its length; _names must
			// be at least as long.
			super(ContactCreateActivity.this, R.layout.guidelinerow, emails);
			this._emails = emails;
			this._names = names;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.guidelinerow, parent, false);

			TextView label = (TextView) row.findViewById(R.id.text1);
			TextView label2 = (TextView) row.findViewById(R.id.text2);

			label.setText(_emails[position]);
			label2.setText(_names[position]);

			// These fields are overwritten by each row built, so they only ever refer to the last
			// row inflated.
			icon2 = (ImageView) row.findViewById(R.id.imageView42);
			icon2.setVisibility(View.GONE);

			icon3 = (ImageView) row.findViewById(R.id.icon2);
			icon3.setVisibility(View.GONE);
			
			
			ImageView editContact = (ImageView) row.findViewById(R.id.imageView84);
			editContact.setVisibility(View.VISIBLE);
			
			ImageView deleteContact = (ImageView) row.findViewById(R.id.imageView841);
			deleteContact.setVisibility(View.VISIBLE);
			
			editContact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The final position is captured when the row is built, so the click reads the
					// guid at that index from the most recent fillUplist.
					_selectedLevelGuid = _existingGuids.get(position);
					editClicked = true;
					editSelectedCont();
					
				}
			});
			
			deleteContact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_selectedLevelGuid = _existingGuids.get(position);
					deleteSelectedLevel();
					
				}
			});
			
			return (row);
		}
	}

	/**
	 * Checks run in order: an empty email gets the "mandatory" error, a malformed one gets the
	 * format error, and only then is a record written. The name is never validated.
	 */
	private void saveRecord() {
		if (!StringUtil.isEmpty(_etEml.getText().toString())) {
			if (StringUtil.isEmailValid(_etEml.getText().toString())) {
				if (!editClicked) {
					insertRecord();
				} else {
					updateRecord();
					
				}
				// Reloads and clears even if the write inside insertRecord or updateRecord failed,
				// because those methods swallow their exceptions.
				fillUplist();
				resetFields();
				editClicked = false;
			} else {
				_etEml.setError("Email id is not in correct format");
			}

		} else {
			_etEml.setError("Email id is mandatory");
		}
	}

	private void insertRecord() {
		ContentValues vals = new ContentValues();
		// Each insert gets a new guid, which later edits and deletes use as the key.
		vals.put("GUID", StringUtil.getGuid());
		vals.put("EMAIL", StringUtil.toString(_etEml.getText().toString()));
		vals.put("NAME", StringUtil.toString(_etName.getText().toString()));
		try {
			DBInitializer.getDbHelper().insertRow("GLOBALCONTACTS", vals);
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	private void updateRecord() {
		ContentValues vals = new ContentValues();
		vals.put("EMAIL", StringUtil.toString(_etEml.getText().toString()));
		vals.put("NAME", StringUtil.toString(_etName.getText().toString()));

		try {
			// Changes only EMAIL and NAME for the row whose GUID matches, so the row keeps its
			// guid.
			DBInitializer.getDbHelper().updateRow("GLOBALCONTACTS", vals, "GUID=?", _selectedLevelGuid);
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	private void resetFields() {
		_etEml.setText("");
		_etName.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to HomeDrawerActivity and consumes the event. Every other key returns
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Utils.changeActivity2(this, HomeDrawerActivity.class);
			return true;
		}

		return false;
	}
	
	private void editSelectedCont(){
	// Reads the record again by guid. An empty stored field leaves that input's current text as it
	// is. For example, if the stored name is empty, the name box keeps whatever was typed before.
	GlobalContacts _gc = GenericDAO.getGlobalContact(_selectedLevelGuid);
	if (_gc != null) {
		if (!StringUtil.isEmpty(_gc.get_name())) {
			_etName.setText(_gc.get_name());
		}
		if (!StringUtil.isEmpty(_gc.get_email())) {
			_etEml.setText(_gc.get_email());
		}
	}
	
	}

	private void deleteSelectedLevel() {

			// Deletion happens only from the dialog's OK button, never directly.
			showConfirmPrompt();
	}

	private void showConfirmPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Warning!!");
		builder.setMessage("This operation will delete the selected contact and all related info!! \n\nContinue?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The guid is passed as a bound parameter. A failed delete is silently ignored and
				// the list is reloaded anyway.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					String[] strgs = new String[1];
					strgs[0] = _selectedLevelGuid;
					DBHelper dbh = DBInitializer.getDbHelper();
					try {
						dbh.tryExecute("DELETE FROM GLOBALCONTACTS WHERE GUID=?", strgs);
					} catch (Throwable e) {

					}
					fillUplist();
					resetFields();
					// Clears edit mode even when a different contact was being edited, so the next
					// save inserts.
					editClicked = false;
				}
			}
		});

		// Cancel does nothing beyond closing the dialog, so _selectedLevelGuid keeps the last
		// tapped guid.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}
}
