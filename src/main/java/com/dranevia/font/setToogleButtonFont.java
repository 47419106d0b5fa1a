/*
 * A toggle button that ignores the language preference and sets one fixed regular font asset,
 * fetched through FontCache. Each of the three constructors calls applyCustomFont after the
 * superclass has applied XML attributes, so this face replaces any typeface set there.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

public class setToogleButtonFont extends AppCompatToggleButton {
    public setToogleButtonFont(Context context) {
        super(context);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // A constant path means every toggle button reuses the same cached Typeface.
        Typeface type = FontCache.getTypeface("fonts/brandon-text-regular.ttf", context);
        setTypeface(type);
    }

    public setToogleButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public setToogleButtonFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

}
