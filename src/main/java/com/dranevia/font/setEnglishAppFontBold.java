/*
 * A text view that ignores the language preference and sets one fixed bold font asset, fetched
 * through FontCache. Each of the three constructors calls applyCustomFont after the superclass
 * constructor, so this face overrides any typeface from XML attributes.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class setEnglishAppFontBold extends AppCompatTextView {
    public setEnglishAppFontBold(Context context) {
        super(context);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface type = FontCache.getTypeface("fonts/brandon-text-bold.ttf", context);
        // No style argument is passed here, so the weight comes from the bold file alone.
        setTypeface(type);
    }

    public setEnglishAppFontBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public setEnglishAppFontBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

}
