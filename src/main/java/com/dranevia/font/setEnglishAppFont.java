/*
 * A text view that ignores the language preference and sets one fixed regular font asset, fetched
 * through FontCache. Each of the three constructors calls applyCustomFont after the superclass has
 * applied XML attributes, so this font replaces any typeface set there.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class setEnglishAppFont extends AppCompatTextView {
    public setEnglishAppFont(Context context) {
        super(context);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // Because the path is constant, every instance shares a single cached Typeface.
        Typeface type = FontCache.getTypeface("fonts/brandon-text-regular.ttf", context);
        setTypeface(type);
    }

    public setEnglishAppFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public setEnglishAppFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

}
