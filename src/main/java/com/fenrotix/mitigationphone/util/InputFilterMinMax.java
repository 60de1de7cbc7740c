package com.fenrotix.mitigationphone.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that accepts a keystroke only when the resulting text is a whole number the range
 * rules allow. Partial entries shorter than max are let through so multi-digit values can be
 * typed.
 */
public class InputFilterMinMax implements InputFilter {

	private int min, max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Returning null keeps the keystroke and returning "" drops it. A text that does not
		// parse, such as a lone "-", is dropped.
		try {
			// Append the new input to the current text
			String newVal = dest.toString() + source.toString();
			int input = Integer.parseInt(newVal);

			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) {
		}
		return "";
	}

	private boolean isInRange(int min, int max, int input) {
		// Worked example with min 10 and max 100: "5" has fewer digits than both bounds and falls
		// through to the final length check, so it is accepted. "10" matches min's digit count and
		// passes. "101" matches max's digit count but exceeds it, so it is rejected.
		if (String.valueOf(input).length() == String.valueOf(min).length()) {
			// Do not allow zero as first char
			if (input == 0)
				return false;

			if (input < min) {
				// below min only as a partial entry, when more digits may still follow
				return String.valueOf(input).length() < String.valueOf(max).length();
			} else if (input >= min) {
				// should be less or equal max
				return input <= max;
			}
		}

		// Reached when the input has as many digits as max but not as many as min.
		if (String.valueOf(input).length() == String.valueOf(max).length()) {
			// Should not exceed max
			if (input > max)
				return false;
			else if (input <= max)
				return true;
		}

		// Otherwise allow only if not longer than max
		return String.valueOf(input).length() <= String.valueOf(max).length();
	}
}
