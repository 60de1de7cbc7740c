/*
 * Limits text input to floats between two bounds: each edit appends the typed characters to the
 * current text, parses the result, and keeps the edit only when the value is in range.
 */
package com.fenrotix.mitigationphone.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMaxFloat implements InputFilter {

	private float min, max;

	public InputFilterMinMaxFloat(float min, float max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// Append the new input to the current text
			String newVal = dest.toString() + source.toString();
			float input = Float.parseFloat(newVal);

			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) {
		}
		// Returning an empty string drops the typed characters; the same happens when the combined
		// text does not parse, such as a lone "-".
		return "";
	}

	/**
	 * Bounds are inclusive and may be given in either order, so (0, 100) and (100, 0) accept the
	 * same values.
	 */
	private boolean isInRange(float low, float high, float value) {
		return high > low ? value >= low && value <= high : value >= high && value <= low;
	}
}
