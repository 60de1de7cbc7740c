/*
 * Shows a titled dialog for editing the note of one adjustment, keyed by an adjustment id in a map
 * held by the parent CustomPricingModi. Given text is decoded and shown; when none is given, the
 * note is read from that map. Save puts the text into the map under the id and hides the keyboard,
 * and Cancel only hides it and closes.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.CustomPricingModi;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.LinkedHashMap;

public class NotesPopupForAdjustment extends Dialog implements View.OnClickListener {

	private Activity _parent;

	private String _adjIdNb;

	private EditText _etNotes;

	private Button _btnCancel, _btnSave;

	private String _notes;

	public NotesPopupForAdjustment(Activity activity, String adjIdNb, String notes) {
		super(activity);
		_notes = notes;
		_adjIdNb = adjIdNb;
		_parent = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notespopup);
		setTitle("Notes");
		initialize();
		attachListener();
		setNotes(_notes);

	}

	private void attachListener() {
		_btnSave.setOnClickListener(this);
		_btnCancel.setOnClickListener(this);
	}

	private void setNotes(String notes) {

		if (!StringUtil.isEmpty(notes)) {
			// The percent codes for <, > and & are decoded before the &lt; and &gt; entities. None
			// of these patterns holds a regex metacharacter, so replaceAll matches them literally.
			notes = notes.replaceAll("%3C", "<").replaceAll("%3E", ">").replaceAll("%26", "&").replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">");
			_etNotes.setText(notes);
		} else {
			try {
				// Without given notes the parent must be a CustomPricingModi; a failed cast or
				// lookup is caught and printed, and the field stays empty.
				CustomPricingModi pm = (CustomPricingModi) _parent;
				LinkedHashMap<String, String> mapADJNotes = pm.getMapAdjNotes();
				if (mapADJNotes != null) {
					String note = mapADJNotes.get(_adjIdNb);
					_etNotes.setText(note);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// The whole text is selected and the keyboard is forced open, so typing replaces the old
		// note at once.
		_etNotes.selectAll();
		openKeyBoard();
	}

	private void openKeyBoard() {
		InputMethodManager inputMgr = (InputMethodManager) _parent.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/*
	 * This function initialize all visual objects need to be used.
	 */
	private void initialize() {
		_etNotes = (EditText) findViewById(R.id.editNotes);
		_etNotes.setGravity(Gravity.TOP | Gravity.LEFT);
		_btnSave = (Button) findViewById(R.id.btnSave);
		_btnCancel = (Button) findViewById(R.id.btnCancel);

	}

	@Override
	public void onClick(View v) {
		if (v == _btnSave) {

			CustomPricingModi pm = (CustomPricingModi) _parent;
			LinkedHashMap<String, String> mapADJNotes = pm.getMapAdjNotes();
			// put replaces any earlier note for the same id. This cast is not guarded, so the
			// parent must be a CustomPricingModi whose map is non-null.
			mapADJNotes.put(_adjIdNb, _etNotes.getText().toString());
			closeKeyBoard(_etNotes);
			dismiss();
			cancel();
		} else if (v == _btnCancel) {
			closeKeyBoard(_etNotes);
			dismiss();
			cancel();
		}
	}

	private void closeKeyBoard(EditText _etNotes2) {
		InputMethodManager imm = (InputMethodManager) _parent.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_etNotes2.getWindowToken(), 0);

	}

}
