package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.fenrotix.mitigationphone.view.NumericWheelAdapter;
import com.fenrotix.mitigationphone.view.WheelView;

/**
 * Dialog for picking a length as whole feet and inches on two wheels; the chosen length is written
 * into the given field as decimal feet.
 */
public class FeetInChesDialog extends Dialog implements View.OnClickListener {

	private Activity _parent;

	private EditText _editText;

	private String _value;

	private Button _btnSelect, _btnClose;

	/**
	 * Construct a new FeetInChesDialog.
	 *
	 * @param activity Parent
	 * @param et       Field that receives the selected length
	 * @param value    The current feet/inches value
	 */
	public FeetInChesDialog(Activity activity, EditText et, String value) {
		// value may be null or empty, in which case both wheels start at zero.
		super(activity);
		_parent = activity;
		_editText = et;
		_value = value;
	}

	/**
	 * When dialog is created do the following: 1. remove title bar, 2. set the
	 * layout resource for the dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feetinchesdialog);
		initialize();
	}

	/**
	 * Set up the buttons and the feet and inches wheels, and preselect the
	 * current value when one is given.
	 */
	private void initialize() {

		_btnSelect = (Button) findViewById(R.id.btnSelect);
		_btnClose = (Button) findViewById(R.id.btnCancel);

		_btnSelect.setOnClickListener(this);
		_btnClose.setOnClickListener(this);

		feet = (WheelView) findViewById(R.id.feet);
		inches = (WheelView) findViewById(R.id.inches);

		// The feet wheel covers 0 to 499 and the inches wheel 0 to 11, so inches never reach 12.
		setAdapter(feet, 0, 499);
		setAdapter(inches, 0, 11);

		if (!StringUtil.isEmpty(_value)) {
			setCurrentItem();
		}
	}

	private void setCurrentItem() {

		try {
			// Expects the value as feet, one apostrophe, inches, then two apostrophes. For "5'3''"
			// the feet part is "5", and the inches part is the text between the first apostrophe
			// and the character before the last one, "3".
			String ft = _value.substring(0, _value.indexOf("'"));
			String ches = _value.substring(_value.indexOf("'") + 1, _value.lastIndexOf("'") - 1);
			feet.setCurrentItem(Integer.parseInt(ft));
			inches.setCurrentItem(Integer.parseInt(ches));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	WheelView feet;
	WheelView inches;

	/**
	 * Setup the wheel adapter
	 */
	private void setAdapter(WheelView wheel, int minValue, int maxValue) {

		NumericWheelAdapter adapter = new NumericWheelAdapter(_parent, minValue, maxValue);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		if (view == _btnSelect) {
			// The casts keep the division in floating point, so 5 ft 6 in gives 5.5 and not 5.
			// Integer division would drop the inches.
			float value = (float) feet.getCurrentItem() + (float) inches.getCurrentItem() / 12;
			_editText.setText(Utils.getDecimalFormat(_parent, value));
			close();
		} else {
			close();
		}
	}

	/**
	 * Close the dialog.
	 */
	protected void close() {
		dismiss();
	}
}
