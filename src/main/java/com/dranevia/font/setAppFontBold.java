/*
 * A text view that, during construction, reads the stored "lang" preference (with "en" when none
 * is stored), maps it to a bold font asset and sets it with the BOLD style. Each of the three
 * constructors calls applyCustomFont after the superclass has applied XML attributes, so this font
 * overrides any typeface set there. The language is read only at construction, so a change affects
 * views built later.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.PreferenceManager;

public class setAppFontBold extends AppCompatTextView {
    public setAppFontBold(Context context) {
        super(context);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {

        String lang = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("lang", "en");
        String fontPath;
        switch (lang) {
            case "de":
                fontPath = "fonts/NotoSansGerman-Bold.ttf";
                break;
            case "fr":
                fontPath = "fonts/NotoSansFrench-Bold.ttf";
                break;
            case "es":
                fontPath = "fonts/NotoSansSpanish-Bold.ttf";
                break;
            case "hi":
                fontPath = "fonts/NotoSansDevanagariUI-Bold.ttf";
                break;
            case "pt":
                fontPath = "fonts/NotoSansPortuguese-Bold.ttf";
                break;
            case "ta":
                fontPath = "fonts/NotoSansTamil-Bold.ttf";
                break;
            case "it":
                fontPath = "fonts/NotoSansItalian-Bold.ttf";
                break;
            case "en":
                fontPath = "fonts/brandon-text-bold.ttf";
                break;
            // Unlisted codes, including ones in another letter case, give an empty path that still
            // goes to FontCache.
            default:
                fontPath = "";
                break;
        }

        Typeface type = FontCache.getTypeface(fontPath, context);
        // Passing Typeface.BOLD makes TextView request the bold style of the loaded face on top of
        // the bold file itself.
        setTypeface(type, Typeface.BOLD);
    }

    public setAppFontBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public setAppFontBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

}
