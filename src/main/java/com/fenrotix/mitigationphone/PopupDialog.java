/*
 * Dialog that edits a PadInformation's description: it shows the current text, hands the edited
 * text to the OnTextChangedListener on Save and then dismisses, while Close dismisses without
 * calling back.
 */
package com.fenrotix.mitigationphone;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.beans.PadInformation;

public class PopupDialog extends Dialog {
	private OnTextChangedListener mListener;
	private EditText _etNotes;
	private Button _btnSave, _btnClose;
	private PadInformation _pi;
	
	/**
	 * Receives the edited note text when Save is pressed.
	 */
	public interface OnTextChangedListener {
	     public void getDialogValue(String ns);
	   }

	public PopupDialog(Context context,OnTextChangedListener listener,PadInformation pi) {
		super(context);
		this.mListener = listener;
		_pi=pi;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenoteshistory);
		
		_etNotes = (EditText)findViewById(R.id.EditNoteHistory);
		// _pi must not be null, since the text is read from it when the dialog is created.
		_etNotes.setText(_pi.get_description());
		
		_btnSave=(Button)findViewById(R.id.ButtonSave);
		_btnSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mListener.getDialogValue(_etNotes.getText().toString());
				PopupDialog.this.dismiss();
			}
		});
		
		_btnClose=(Button)findViewById(R.id.ButtonClose);
		_btnClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PopupDialog.this.dismiss();
			}
		});
		
	}
}
