/*
 * Loads font files from the app's assets and caches each Typeface by its asset name, so a given
 * font file is read from the assets only the first time it is needed. The two setters look up the
 * font for a TextView through that cache and apply it, one fixed to HelveticaNeue and one taking
 * any name and a text style.
 */
package com.ixvetec.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CustomUiUtils {

    public final static String HELVETICA_NEUE = "HelveticaNeue.ttf";
    /**
     * Shared by all callers for the life of the process; entries are added and never removed.
     */
    private static Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String typeface) {
        Typeface font = fonts.get(typeface);
        // A cache miss loads the font from the assets and stores it, so the next call with the
        // same name returns the cached object.
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), typeface);
            fonts.put(typeface, font);
        }
        return font;
    }

    public static void setHelveticaNeueFont(TextView textView) {
        Typeface typeface = getTypeface(textView.getContext(), HELVETICA_NEUE);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public static void setFont(TextView textView, String name, int textStyle) {
        Typeface typeface = getTypeface(textView.getContext(), name);
        if (typeface != null) {
            // The style, such as bold, is applied on top of the loaded typeface.
            textView.setTypeface(typeface, textStyle);
        }
    }
}
