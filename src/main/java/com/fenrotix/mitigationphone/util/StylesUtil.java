/*
 * Styles a Button by giving it a new rounded-rectangle background and setting its text colour,
 * 14sp size and mixed-case text. Each public method passes a fill, border and text colour to the
 * shared apply helper.
 */
package com.fenrotix.mitigationphone.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button looks of the ProAssist event-flow buttons: primary (filled), secondary (outlined),
 * tertiary (text only), each with a disabled form.
 */
public class StylesUtil {

	private static final int BRAND = Color.rgb(0, 114, 188);
	private static final int DISABLED = Color.rgb(189, 189, 189);
	private static final int DISABLED_TEXT = Color.rgb(117, 117, 117);

	private StylesUtil() {
	}

	private static void apply(Context ctx, Button button, int fill, int stroke, int textColor) {
		float density = ctx.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		// The radius is 4dp in pixels, so at density 2.0 the corners are 8 px.
		bg.setCornerRadius(4 * density);
		bg.setColor(fill);
		// TRANSPARENT means no border. Otherwise the border is at least 1 px: density 0.75 gives 1
		// and density 2.625 gives 2.
		if (stroke != Color.TRANSPARENT)
			bg.setStroke((int) Math.max(1, density), stroke);
		button.setBackground(bg);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setAllCaps(false);
	}

	public static void ApplyPrimaryButtonStyle(Context ctx, Button button) {
		apply(ctx, button, BRAND, BRAND, Color.WHITE);
	}

	public static void ApplySecondaryButtonStyle(Context ctx, Button button) {
		apply(ctx, button, Color.WHITE, BRAND, BRAND);
	}

	public static void ApplyTertiaryButtonStyle(Context ctx, Button button) {
		// Transparent fill and no border leave only the brand-coloured text.
		apply(ctx, button, Color.TRANSPARENT, Color.TRANSPARENT, BRAND);
	}

	public static void ApplyDisabledButtonStyle(Context ctx, Button button) {
		// Fill and border share one grey, so the border does not show.
		apply(ctx, button, DISABLED, DISABLED, DISABLED_TEXT);
	}

	public static void ApplyDisabledTertiaryButtonStyle(Context ctx, Button button) {
		apply(ctx, button, Color.TRANSPARENT, Color.TRANSPARENT, DISABLED_TEXT);
	}
}
