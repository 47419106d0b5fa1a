/*
 * A text view that reads the stored "lang" preference during construction, with "en" when none is
 * stored. It maps that code to a regular-weight font asset and sets the typeface fetched through
 * FontCache. Each of the three constructors runs the superclass setup first and then
 * applyCustomFont, so this font replaces any typeface the XML attributes or style set. The
 * preference is read only at construction, so a later language change reaches only views created
 * afterwards.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.PreferenceManager;

public class setAppFont extends AppCompatTextView {
    public setAppFont(Context context) {
        super(context);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {

        String lang = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("lang", "en");
        String fontPath;
        switch (lang) {
            case "de":
                fontPath = "fonts/NotoSansGerman-Regular.ttf";
                break;
            case "fr":
                fontPath = "fonts/NotoSansFrench-Regular.ttf";
                break;
            case "es":
                fontPath = "fonts/NotoSansSpanish-Regular.ttf";
                break;
            case "hi":
                fontPath = "fonts/NotoSansDevanagariUI-Regular.ttf";
                break;
            case "pt":
                fontPath = "fonts/NotoSansPortuguese-Regular.ttf";
                break;
            case "ta":
                fontPath = "fonts/NotoSansTamil-Regular.ttf";
                break;
            case "it":
                fontPath = "fonts/NotoSansItalian-Regular.ttf";
                break;
            case "en":
                fontPath = "fonts/brandon-text-regular.ttf";
                break;
            // Any code not listed, including one in a different letter case such as "DE", gives an
            // empty path, which is still passed to FontCache.
            default:
                fontPath = "";
                break;
        }

        // Views of the same language share the cached Typeface instead of reading the asset again.
        Typeface type = FontCache.getTypeface(fontPath, context);
        setTypeface(type);
    }

    public setAppFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public setAppFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

}
