/*
 * Loads typefaces from app assets by path and keeps each loaded one in a static map shared by all
 * callers, so later lookups of that path reuse the same Typeface.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                // A failed load stores nothing, so the next call for that path tries the asset
                // again.
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
