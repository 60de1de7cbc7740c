/*
 * Modal picker for a size from 1 to 7. onCreate fills a spinner from a string-array resource, and
 * the Done button passes the chosen value to the listener given at construction, then closes the
 * dialog.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.R;

public class SizePickerDialog extends Dialog {

	private OnValueChangedListener mListener;
	private Context ct;
	private Spinner _spinner;
	private Button _btnDone;
	private String _values[] = { "1", "2", "3", "4", "5", "6", "7" };

	public interface OnValueChangedListener {
		public void valueChanged(String value);
	}

	public SizePickerDialog(Context context, OnValueChangedListener listener) {
		super(context);
		ct = context;
		mListener = listener;
		setTitle("Select Size");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView. It hides the title bar, so the
		// title set in the constructor is not shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sizepicker);

		String[] items = ct.getResources().getStringArray(R.array.spinnervalues);
		_spinner = (Spinner) findViewById(R.id.Spinner01);
		_spinner.setTag("SPINSIZE");
		ArrayAdapter<String> spinSelectCategoryAdapter = new ArrayAdapter<String>(ct,
				R.layout.spinner_text, items);
		_spinner.setAdapter(spinSelectCategoryAdapter);
		spinSelectCategoryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

		// add Click Event
		_btnDone = (Button) findViewById(R.id.btnSizeScrDone);

		_btnDone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The spinner shows the resource strings, but the reported value comes from
				// _values at the same position. So position 0 reports "1" and position 6 reports
				// "7".
				int selectedLog = _spinner.getSelectedItemPosition();
				mListener.valueChanged(_values[selectedLog]);
				dismiss();
			}
		});

	}
}
