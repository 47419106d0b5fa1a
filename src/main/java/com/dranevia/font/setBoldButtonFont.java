/*
 * A button that, during construction, reads the stored "lang" preference (with "en" when none is
 * stored), maps it to a bold font asset and applies it with the BOLD style. Each of the three
 * constructors calls applyCustomFont after the superclass has applied XML attributes, so this font
 * wins over the typeface set there.
 */
package com.dranevia.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.PreferenceManager;

public class setBoldButtonFont extends AppCompatButton {
	public setBoldButtonFont(Context context) {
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
			// Unlisted codes produce an empty path that is still passed to FontCache.
			default:
				fontPath = "";
				break;
		}

		Typeface type = FontCache.getTypeface(fontPath, context);
		// Typeface.BOLD asks for the bold style of the loaded face in addition to the bold file.
		setTypeface(type, Typeface.BOLD);
	}

	public setBoldButtonFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context);
	}

	public setBoldButtonFont(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyCustomFont(context);
	}

}
