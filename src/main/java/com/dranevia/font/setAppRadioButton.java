/*
 * A radio button whose label font follows the stored "lang" preference, with "en" when none is
 * stored. During construction, applyCustomFont maps the code to a regular-weight asset and sets
 * the typeface fetched through FontCache. Each of the three constructors calls it after the
 * superclass constructor, so this font replaces any typeface from XML attributes or style. Because
 * the preference is read only here, a later language change affects only buttons created
 * afterwards.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.preference.PreferenceManager;

public class setAppRadioButton extends AppCompatRadioButton {
    public setAppRadioButton(Context context) {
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
            // Codes not listed, including the same code in a different letter case, fall through
            // to an empty path that is still handed to FontCache.
            default:
                fontPath = "";
                break;
        }

        // The shared cache means many radio buttons in one language load their asset only once.
        Typeface type = FontCache.getTypeface(fontPath, context);
        setTypeface(type);
    }

    public setAppRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public setAppRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

}
