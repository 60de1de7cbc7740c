package com.fenrotix.mitigationphone.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * An EditText for numbers: it accepts only text that is (the start of) a number, with a
 * fraction and a minus sign only where allowed. Set to a text input type (the Notes column), it
 * takes any text.
 */
public class NumericTextBox extends EditText {

	private boolean _allowDecimal = false;
	private boolean _allowNegative = false;

	public NumericTextBox(Context context) {
		super(context);
		applyNumberInputType();
		setFilters(new InputFilter[] { new NumberFilter() });
	}

	private boolean isNumberInput() {
		return (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
	}

	private void applyNumberInputType() {
		int type = InputType.TYPE_CLASS_NUMBER;
		if (_allowDecimal)
			type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
		if (_allowNegative)
			type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
		setInputType(type);
	}

	public void setAllowDecimalValue(boolean allowDecimal) {
		_allowDecimal = allowDecimal;
		if (isNumberInput())
			applyNumberInputType();
	}

	public void setAllowNegetiveValue(boolean allowNegative) {
		_allowNegative = allowNegative;
		if (isNumberInput())
			applyNumberInputType();
	}

	private class NumberFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (!isNumberInput())
				return null;
			String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
					+ dest.subSequence(dend, dest.length());
			String pattern = (_allowNegative ? "-?" : "") + "[0-9]*" + (_allowDecimal ? "(\\.[0-9]*)?" : "");
			return result.matches(pattern) ? null : "";
		}
	}
}
