/*
 * Lets the user pick the app language and then moves on to UserDetailsActivity. Each language
 * entry is a clickable view whose tag holds a language code. Its click handler passes the view to
 * changeAppLanguage, which stores the tag in the lang field and paints that entry as selected and
 * the rest as default. Nothing is saved until Done, which writes lang to the "lang" preference,
 * stores false under "first_time_lang_selection" and starts the next screen. This screen keeps the
 * locale read in attachBaseContext when it was created, so a new choice does not restyle it.
 */
package com.dranevia.mudras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.font.FontCache;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {
    /**
     * Code of the current choice; only changeAppLanguage and the constructor set it, and only the
     * Done handler reads it.
     */
    String lang;
    SharedPreferences defaultSharedPref;
    /**
     * Tamil, Hindi, Spanish and Portuguese get clicks and highlighting on these text views.
     * French, Italian and German take them on the layouts declared below, and their text views
     * only receive fonts.
     */
    TextView english, tamil, hindi, spanish, portuguese, french, italy, german;
    LinearLayout french_layout, italy_layout, german_layout;

    /**
     * lang starts as "en" rather than the stored preference, so pressing Done without tapping an
     * entry saves "en" even if another language was stored before.
     */
    public LanguageActivity(){
        this.lang = "en";
    }


    /**
     * Replaces the override with the base context's configuration, which carries the locale from
     * attachBaseContext, then puts back the uiMode saved first. This keeps AppCompat's night-mode
     * request and the stored language together.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Reads "lang" (default "en") before onCreate and wraps the base context with a Locale
        // built from it, so this screen's strings follow the language stored when it was created.
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(base);
        super.attachBaseContext(ContextWrapper.wrap(base, new Locale(defaultSharedPref.getString("lang", "en"))));

    }

    /**
     * Expects the view to carry a non-null tag. The tag is stored exactly as written while the
     * comparisons ignore case, so a tag "FR" highlights French but stores "FR". A tag matching
     * none of the eight codes still replaces lang but leaves every background unchanged.
     */
    public void changeAppLanguage(View layout){
        this.lang = layout.getTag().toString();
        // Each branch sets all eight entries, one to button_selected and seven to button_default,
        // so exactly one entry looks chosen whatever was chosen before.
        if (layout.getTag().toString().equalsIgnoreCase("en")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("ta")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("hi")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("es")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("pt")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("fr")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("it")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
        } else if (layout.getTag().toString().equalsIgnoreCase("de")){
            english.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            tamil.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            hindi.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            spanish.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            portuguese.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            french_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            italy_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_default));
            german_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.button_selected));
        }
    }

    /**
     * Replaces the text between the SPAN1 markers with the language icon
     * @param text Actual string
     * @return Spanned string
     */
    public Spannable getSpannedText(String text){

        // Only the first marker pair gets the icon; replace deletes every marker, so later pairs
        // just vanish. For "Tap <SPAN1>x</SPAN1> here", one_start is 4 and the text becomes "Tap
        // x</SPAN1> here". one_end is then 5, the final text is "Tap x here", and the icon covers
        // the "x" at index 4.
        Spannable s;
        int one_start = text.indexOf("<SPAN1>");
        text = text.replace("<SPAN1>", "");
        // Measuring the closing marker after the opening one is removed keeps both indexes in
        // terms of the final text, so the span covers exactly what stood between the markers.
        int one_end = text.indexOf("</SPAN1>");
        text = text.replace("</SPAN1>", "");
        s = new SpannableString(text);

        // If either marker is missing, the text comes back with no icon.
        if(one_start!=-1 && one_end!=-1) {
            Drawable d = ContextCompat.getDrawable(this, R.mipmap.language);
            // Drawable bounds start empty, and ImageSpan draws within them, so without this the
            // icon would not appear.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // The image is drawn in place of the covered characters, with its bottom aligned to
            // the bottom of the line.
            s.setSpan(span, one_start, one_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mudra_language_layout);
        // Each language name gets its own bold typeface, loaded through FontCache by asset path;
        // English uses the brandon face.
        Typeface font_brandon_bold = FontCache.getTypeface("fonts/brandon-text-bold.ttf", this);
        Typeface font_tamil = FontCache.getTypeface("fonts/NotoSansTamil-Bold.ttf", this);
        Typeface font_hindi = FontCache.getTypeface("fonts/NotoSansDevanagariUI-Bold.ttf", this);
        Typeface font_spanish = FontCache.getTypeface("fonts/NotoSansSpanish-Bold.ttf", this);
        Typeface font_portuguese = FontCache.getTypeface("fonts/NotoSansPortuguese-Bold.ttf", this);
        Typeface font_french = FontCache.getTypeface("fonts/NotoSansFrench-Bold.ttf", this);
        Typeface font_italian = FontCache.getTypeface("fonts/NotoSansItalian-Bold.ttf", this);
        Typeface font_german = FontCache.getTypeface("fonts/NotoSansGerman-Bold.ttf", this);
        // Kept in a field because the Done handler writes to it after onCreate returns.
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        english = (TextView) findViewById(R.id.english);
        english.setTypeface(font_brandon_bold);
        tamil = (TextView) findViewById(R.id.tamil);
        tamil.setTypeface(font_tamil);
        hindi = (TextView) findViewById(R.id.hindi);
        hindi.setTypeface(font_hindi);
        spanish = (TextView) findViewById(R.id.spanish);
        spanish.setTypeface(font_spanish);
        portuguese = (TextView) findViewById(R.id.portuguese);
        portuguese.setTypeface(font_portuguese);
        french = findViewById(R.id.french);
        french.setTypeface(font_french);
        italy = findViewById(R.id.italy);
        italy.setTypeface(font_italian);
        german = findViewById(R.id.german);
        german.setTypeface(font_german);
        french_layout = findViewById(R.id.french_layout);
        italy_layout = findViewById(R.id.italy_layout);
        german_layout = findViewById(R.id.german_layout);


        // Every handler hands the clicked view to changeAppLanguage, so the view's tag alone
        // decides the chosen language.
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });
        tamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });

        spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });

        portuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });

        // These listeners sit on the layouts, so the tag changeAppLanguage reads has to be on each
        // layout, not on the text view inside it.
        french_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });

        italy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });

        german_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);
            }
        });

        // The string is fetched in the current locale and passed through getSpannedText so its
        // marked part shows the language icon.
        TextView language_note_desc = findViewById(R.id.language_note_desc);
        // set text
        language_note_desc.setText(getSpannedText(getResources().getString(R.string.language_note_desc)));


        TextView done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SharedPreferences.apply updates the in-memory values at once and writes to disk
                // in the background. A later activity that reads the default preferences therefore
                // already sees the new "lang" and the cleared first-time flag.
                defaultSharedPref.edit().putString("lang", lang).apply();
                defaultSharedPref.edit().putBoolean("first_time_lang_selection", false).apply();

                Intent browseMudra = new Intent(LanguageActivity.this, UserDetailsActivity.class);
                startActivity(browseMudra);
                // Finishing after startActivity removes this screen from the back stack, so Back
                // from the next screen does not return here.
                finish();
            }
        });

    }
}
