/*
 * Keypad dialog that builds a number as text and writes it back to an EditText or hands it to a
 * listener. onCreate loads the layout, initialize finds the views and sizes the panel, the current
 * field value is preloaded into the display, and only then does attachListener wire every button
 * to onClick. Each key press edits the shared StringBuilder sb and copies it into _titleText and
 * the on-screen total. OK runs setValues, which for area fields converts a feet.inches entry to
 * decimal feet before storing it. pressCount records whether the preloaded value should be
 * replaced by the next key.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.mitigationphone.FingerPaint;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class NumericCalculator extends Dialog implements View.OnClickListener {
	public Context _context;
	Button _btn0, _btn1, _btn2, _btn3, _btn4, _btn5, _btn6, _btn7, _btn8,
			_btn9;
	Button _btnErase;
	Button _btnPoint, _btnNeg;
	Button _btnOk;
	Button _btnCancel;
	private TextView _tvtotal;
	/**
	 * Text typed so far; _titleText and _tvtotal are set to match it after each accepted key.
	 */
	StringBuilder sb = new StringBuilder();
	private boolean _showDot = true;
	private String _titleText;
	EditText _et;
	private DisplayMetrics dm;
	/**
	 * Non-zero marks an area field: the field holds decimal feet, but the keypad shows and accepts
	 * feet.inches.
	 */
	private int _editArea = 0;
	/**
	 * Field text captured at construction, put back if an area entry has more than 11 inches.
	 */
	private String _prevVal;
	/**
	 * Stays 0 until the first key edit; while it is 0, the next non-erase key starts a fresh sb
	 * instead of appending to the preloaded value.
	 */
	int pressCount = 0;

	private LinearLayout lnParent;
	/**
	 * When true the minus key is shown; otherwise initialize hides it.
	 */
	boolean isTempField = false;

	private OnTextChangedListener mListener;

	public interface OnTextChangedListener {
		public void textChanged(String text);
	}

	public NumericCalculator(Context context, EditText et) {
		super(context);
		this._context = context;
		this._et = et;

	}

	public NumericCalculator(Context context, OnTextChangedListener listener) {
		super(context);
		this._context = context;
		this.mListener = listener;

	}

	public NumericCalculator(EditText et, Context context, boolean isTempField) {
		super(context);
		this._context = context;
		this._et = et;
		this.isTempField = isTempField;

	}

	public NumericCalculator(Context context, EditText et, int editarea) {
		this(context, et);
		this._editArea = editarea;
		// Saved before any edit so setValues can roll back a rejected inch value.
		_prevVal = et.getText().toString();
	}

	public NumericCalculator(Context context, EditText et, boolean showdot) {
		this(context, et);
		this._showDot = showdot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.androidcalculator);
		} else {
			setContentView(R.layout.androidcalculator);
		}
		initialize();
		try {
			if (!StringUtil.isEmpty(_et.getText().toString())) {
				if (_editArea == 0) {
					_tvtotal.setText(_et.getText().toString());
					_titleText = _et.getText().toString();
				} else {
					// Area fields show the stored decimal feet in feet.inches form, as produced by
					// Utils.
					String val = Utils.convertDecToFeetInchesDotSeperated(Float
							.parseFloat(_et.getText().toString()));
					_tvtotal.setText(val);
					_titleText = val;
				}
				// sb gets the displayed value. The first digit key replaces it anyway, because
				// pressCount is still 0.
				sb.append(_titleText);
			}

		} catch (Exception e) {
			// A failure while preloading, such as text that Float.parseFloat rejects, is only
			// printed; the listeners are still attached below.
			e.printStackTrace();
		}
		attachListener();
	}

	public void initialize() {
		lnParent = (LinearLayout) findViewById(R.id.LnParent);
		// The cast requires the dialog to be built with an Activity context.
		dm = UIUtils.getDisplayMetrics((Activity) _context);
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (dm != null) {
				// Landscape uses two thirds of the screen width, e.g. 1920 px gives 1280 px.
				lnParent.setLayoutParams(new FrameLayout.LayoutParams(
						dm.widthPixels * 2 / 3, FrameLayout.LayoutParams.MATCH_PARENT));
			}

		} else {

			if (dm != null) {
				// Portrait uses the full width less 20 px, e.g. 1080 px gives 1060 px.
				lnParent.setLayoutParams(new FrameLayout.LayoutParams(
						dm.widthPixels - 20, FrameLayout.LayoutParams.MATCH_PARENT));
			}
		}

		_btn0 = (Button) findViewById(R.id.Button0);
		_btn1 = (Button) findViewById(R.id.Button1);
		_btn2 = (Button) findViewById(R.id.Button2);
		_btn3 = (Button) findViewById(R.id.Button3);
		_btn4 = (Button) findViewById(R.id.Button4);
		_btn5 = (Button) findViewById(R.id.Button5);
		_btn6 = (Button) findViewById(R.id.Button6);
		_btn7 = (Button) findViewById(R.id.Button7);
		_btn8 = (Button) findViewById(R.id.Button8);
		_btn9 = (Button) findViewById(R.id.Button9);
		_btnErase = (Button) findViewById(R.id.ButtonErase);
		_btnPoint = (Button) findViewById(R.id.ButtonPoint);
		_btnNeg = (Button) findViewById(R.id.Buttonneg);
		_btnOk = (Button) findViewById(R.id.btnOk);
		_btnCancel = (Button) findViewById(R.id.btnCancel);
		_tvtotal = (TextView) findViewById(R.id.total);
		_btnNeg.setVisibility(View.GONE);
		if (isTempField)
			_btnNeg.setVisibility(View.VISIBLE);
	}

	public void attachListener() {
		_btn0.setOnClickListener(this);
		_btn1.setOnClickListener(this);
		_btn2.setOnClickListener(this);
		_btn3.setOnClickListener(this);
		_btn4.setOnClickListener(this);
		_btn5.setOnClickListener(this);
		_btn6.setOnClickListener(this);
		_btn7.setOnClickListener(this);
		_btn8.setOnClickListener(this);
		_btn9.setOnClickListener(this);
		_btnErase.setOnClickListener(this);
		_btnPoint.setOnClickListener(this);
		_btnNeg.setOnClickListener(this);
		_btnOk.setOnClickListener(this);
		_btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == _btnOk) {
			// A sign with no digits after it, such as a lone "-", is rejected so a bare sign never
			// reaches the field.
			if (_tvtotal.getText().toString().endsWith("-")) {
				Utils.showMessage1((Activity) _context,
						"Temperature is not in proper format");
			} else {
				setValues();
				dismiss();
			}
		} else if (view == _btnCancel)
			dismiss();
		else if (view == _btnErase) {
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				_titleText = sb.toString();
				_tvtotal.setText(sb.toString());
				// Set to 1 so the next key appends to the shortened value rather than clearing it.
				pressCount = 1;
			}
		} else {
			if (pressCount == 0) {
				sb = new StringBuilder();
				pressCount = 1;
			}
			Button btn = ((Button) view);
			int pos = 0;

			if (_et != null && _et.getTag() != null) {
				// Inch-tagged fields accept a single key, or a 1 followed by 0 or 1, so 10 and 11
				// are the only two-key entries; 1 then 2 is ignored.
				if ("inch".equalsIgnoreCase(_et.getTag().toString())) {
					if (btn.getText().toString().equalsIgnoreCase("1")
							|| btn.getText().toString().equalsIgnoreCase("0")) {

						if (sb.toString().contains("1")) {
							if (sb.length() > 1)
								return;
							else {
								sb.append(btn.getText());
								_titleText = sb.toString();
								_tvtotal.setText(sb.toString());
							}
						} else {

							if (sb.length() >= 1)
								return;
							else {
								sb.append(btn.getText());
								_titleText = sb.toString();
								_tvtotal.setText(sb.toString());
							}
						}

					} else {
						if (sb.length() >= 1)
							return;

						sb.append(btn.getText());
						_titleText = sb.toString();
						_tvtotal.setText(sb.toString());
					}

				} else {
					// The decimal point is accepted only once.
					if (btn.getText().toString().equalsIgnoreCase(".")) {
						if (sb.toString().contains(".")) {
							return;
						} else {
							sb.append(btn.getText());
							_titleText = sb.toString();
							_tvtotal.setText(sb.toString());
						}
					} else if (btn.getText().toString().equalsIgnoreCase("-")) {
						if (sb.toString().contains("-"))
							return;
						else {
							// The sign always goes to the front, and only once, no matter when it
							// is pressed.
							sb.insert(0, "-");
							_titleText = sb.toString();
							_tvtotal.setText(sb.toString());
						}
					} else {
						if (sb.toString().contains(".")) {
							int len = sb.length();
							pos = 0;
							for (int i = 0; i <= len - 1; i++) {
								if (sb.charAt(i) == '.') {
									pos = i;
									break;
								}
							}
							// At most two digits may follow the point. For "3.4", pos is 1 and
							// 3-1-1=1, so the digit is appended. For "3.45" the result is 2 and
							// the key is dropped.
							if ((sb.length() - 1 - pos) < 2) {
								sb.append(btn.getText());
								_titleText = sb.toString();
								_tvtotal.setText(sb.toString());
							} else
								return;
						} else {
							sb.append(btn.getText());
							_titleText = sb.toString();
							_tvtotal.setText(sb.toString());
						}

					}

				}
			} else {
				// Fields without a tag follow the same point, sign and two-decimal rules as the
				// tagged non-inch branch.
				if (btn.getText().toString().equalsIgnoreCase(".")) {
					if (sb.toString().contains(".")) {
						return;
					} else {
						sb.append(btn.getText());
						_titleText = sb.toString();
						_tvtotal.setText(sb.toString());
					}
				} else if (btn.getText().toString().equalsIgnoreCase("-")) {
					if (sb.toString().contains("-"))
						return;
					else {
						sb.insert(0, "-");
						_titleText = sb.toString();
						_tvtotal.setText(sb.toString());
					}
				} else {
					if (sb.toString().contains(".")) {
						int len = sb.length();
						pos = 0;
						for (int i = 0; i <= len - 1; i++) {
							if (sb.charAt(i) == '.') {
								pos = i;
								break;
							}
						}
						if ((sb.length() - 1 - pos) < 2) {
							sb.append(btn.getText());
							_titleText = sb.toString();
							_tvtotal.setText(sb.toString());
						} else
							return;
					} else {
						sb.append(btn.getText());
						_titleText = sb.toString();
						_tvtotal.setText(sb.toString());
					}

				}

			}
		}
	}

	private void setValues() {
		// Non-empty text is written to the field whenever there is one; the branches below then
		// rewrite the field or notify the listener.
		if (!StringUtil.isEmpty(_titleText) && _et != null)
			_et.setText(_titleText);
		if (!(_context instanceof FingerPaint)) {
			if (_et != null) {
				if (_editArea == 0)
					_et.setText(_titleText);
				else {
					// Value is entered as feet.inches; convert to decimal feet
					if (_titleText == null)
						return;
					String val = _titleText;
					// Padding ensures the split below always finds a point and inch digits: "5"
					// and "5." both become "5.00".
					if (!val.contains(".")) {
						val += ".00";
					} else {
						if (val.endsWith(".")) {
							val += "00";
						}
					}
					int pos = val.indexOf(".");
					String str1 = val.substring(0, pos);
					// An entry such as ".6" has no feet part, so it counts as 0 feet.
					if (str1.length() == 0)
						str1 = "0";
					String str2 = val.substring(pos + 1);
					// The inch part is read as a whole number, so "5.06" and "5.6" both mean 6
					// inches.
					if (Integer.parseInt(str2) > 11) {
						Utils.showToast((Activity) _context,
								"Inch can't be above 11", 1);
						_et.setText(_prevVal);
						return;

					}

					// For example, "5.6" gives 5 + 6/12 = 5.5 decimal feet, which
					// Utils.getDecimalFormat then formats.
					float value = Float.parseFloat(str1) + Float.parseFloat(str2) / 12.0F;

					_et.setText(Utils.getDecimalFormat((Activity) _context,
							value));
				}
			}

		} else {

			// Inside FingerPaint the text goes to the listener instead of through the area
			// conversion.
			mListener.textChanged(_titleText);
		}

	}

}
