package com.fenrotix.mitigationphone;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the static Typeface fields (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a font
 * read from the assets, so views without their own typeface use it.
 */
public final class FontsOverride {

    private FontsOverride() {
    }

    /**
     * A font missing from the assets, or a field that cannot be replaced, is only logged and the
     * system font stays.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, regular);
        } catch (Throwable t) {
            Log.d("FontsOverride", "Font not set for " + staticTypefaceFieldName + ": " + t);
        }
    }

    private static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface)
            throws NoSuchFieldException, IllegalAccessException {
        Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        staticField.setAccessible(true);
        staticField.set(null, newTypeface);
    }
}
