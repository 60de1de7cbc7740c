package com.fenrotix.mitigationphone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

	private static CharSequence type(android.text.InputFilter f, String current, String key) {
		return f.filter(key, 0, key.length(), new SpannedString(current), current.length(), current.length());
	}

	@Test
	public void wholeNumberFilterLetsPartialEntriesThroughAndDropsWhatCannotFit() {
		InputFilterMinMax f = new InputFilterMinMax(10, 100);
		assertNull(type(f, "", "5"));      // shorter than both bounds: more digits may follow
		assertNull(type(f, "1", "0"));     // "10", the minimum
		assertNull(type(f, "10", "0"));    // "100", the maximum
		assertEquals("", type(f, "10", "1"));  // "101" is past the maximum
		assertEquals("", type(f, "100", "0")); // longer than the maximum
		assertEquals("", type(f, "", "-"));    // does not parse
	}

	@Test
	public void decimalFilterWantsEveryValueInRangeWithTheBoundsInEitherOrder() {
		InputFilterMinMaxFloat f = new InputFilterMinMaxFloat(20, 5);
		assertNull(type(f, "", "5"));
		assertNull(type(f, "12", ".5"));
		assertEquals("", type(f, "", "1"));    // 1 is below 5, even as the first digit of 12
		assertEquals("", type(f, "2", "1"));   // 21
		assertEquals("", type(f, "", "."));
	}
}
