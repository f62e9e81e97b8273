/*
 * Reads the primary color of a context's theme.
 */
package com.mivorio.dev518376.app530813;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The colorPrimary of the context's theme.
     */
    public static int getColorTheme(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a color reference is followed to its value, so data holds the
        // packed ARGB color when the attribute resolves to a plain color.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
