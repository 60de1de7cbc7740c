/*
 * Shows a dialog for editing three equipment values (actual, obstruction, notes) beside four
 * read-only measurements. The constructor only stores the strings. onCreate inflates the layout,
 * binds the views, fills them through setDefaultText and wires the buttons. Done sends the current
 * texts to the listener and dismisses the dialog.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;

public class EqpPopupDialog extends Dialog {
	public interface OnTextChangedListener {
		/**
		 * Arguments arrive as actual, obstruction, notes, which is the reverse of the
		 * constructor's obst-then-act order.
		 */
		void valuesChanged(String act, String obst, String notes);
	}

	private OnTextChangedListener mListener;
	private EditText _tvAct, _tvObst, _tvNotes;
	private TextView _tvArea, _tvPeri, _tvAirMax, _tvAirMin;
	private Button _btnDone, _btnClose;
	private String _act, _obst, _notes, _area, _peri, _airMax, _airMin;

	/**
	 * The values are only held here because the views do not exist until onCreate runs.
	 */
	public EqpPopupDialog(Context context, OnTextChangedListener listener,
			String obst, String act, String notes, String area, String peri,
			String airMax, String airMin) {
		super(context);
		mListener = listener;
		_act = act;
		_obst = obst;
		_notes = notes;
		_area = area;
		_peri = peri;
		_airMax = airMax;
		_airMin = airMin;
	}

	private void setDefaultText() {
		// The hidden obstruction field is loaded with obst and the actual field with act, so Done
		// reports each back in its own place.
		_tvObst.setText(_obst);
		_tvAct.setText(_act);
		_tvObst.setVisibility(View.GONE);
		_tvNotes.setText(_notes);
		// Measurements show as label-prefixed text, so an area of 12 displays as Area:12. They are
		// not returned on Done.
		_tvArea.setText("Area:" + _area);
		_tvPeri.setText("Peri:" + _peri);
		_tvAirMax.setText("Air Max:" + _airMax);
		_tvAirMin.setText("Air Min:" + _airMin);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eqpmodifypopup);
		_tvObst = (EditText) findViewById(R.id.EditTextEqpObst);
		_tvAct = (EditText) findViewById(R.id.EditTextEqpActual);
		_tvNotes = (EditText) findViewById(R.id.EditTextEqpNotes);
		_tvArea = (TextView) findViewById(R.id.TextViewArea);
		_tvPeri = (TextView) findViewById(R.id.TextViewPeri);
		_tvAirMax = (TextView) findViewById(R.id.TextViewAirMax);
		_tvAirMin = (TextView) findViewById(R.id.TextViewAirMin);
		_btnDone = (Button) findViewById(R.id.ButtonEqpPopSave);

		// This call must follow the findViewById calls above, since it writes into those views.
		setDefaultText();

		_btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.valuesChanged(_tvAct.getText().toString(), _tvObst
						.getText().toString(), _tvNotes.getText().toString());
				dismiss();
			}
		});
		_btnClose = (Button) findViewById(R.id.ButtonEqpPopupClose);
		// Close discards any edits and never calls the listener.
		_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
