/*
 * Builds the About screen from a per-language JSON asset. onCreate sets up the toolbar, reads the
 * premium and donation flags, starts a banner through AdsDisplay and loads a header image from
 * assets. It then calls BuildView, which walks the JSON "data.list" array and passes each entry,
 * by its "type", to one helper (Heading, SubHead, ImageViews, DummyViews, ParagraphText or
 * ShowFixedGap). Each helper asks a renderer for a view and appends it to viewContainer, so the
 * page follows the list order. The "lang" preference picks both the asset name and the locale of
 * the wrapped base context.
 */
package com.dranevia.mudras;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.mudraads.AdsDisplay;
import com.dranevia.mudras.viewrender.RenderImages;
import com.dranevia.mudras.viewrender.RenderText;
import com.dranevia.mudras.viewrender.RenderViews;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.OpenAssetFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMudra extends AppCompatActivity {

    /**
     * Receives every generated view; it is assigned in onCreate just before BuildView, so any
     * helper called earlier would hit a null field.
     */
    private LinearLayout viewContainer;
    /**
     * Created in BuildView only when the asset text is non-empty; Heading, SubHead, ParagraphText
     * and image captions all share this one instance.
     */
    private RenderText renderText;
    private AdsDisplay adsDisplay;
    /**
     * Read from preferences in onCreate; onBackPressed removes the banner only when both are
     * false.
     */
    private boolean isPremium, isDonated;
    private View bannerholder;


    /**
     * Reads about_mudra_<lang>.json, where lang comes from the "lang" preference and falls back to
     * "en", so a stored "hi" gives about_mudra_hi.json. A missing or empty file adds nothing. A
     * JSONException stops the loop, so entries before the bad one stay on screen and later ones
     * are skipped.
     */
    public void BuildView() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = pref.getString("lang", "en");
        String json_file = "about_mudra_" + lang + ".json";
        String json = OpenAssetFile.readJsonData(AboutMudra.this, json_file);

        if (json != null && !json.isEmpty()) {

            renderText = new RenderText(this);
            try {

                JSONObject jsonMainNode = new JSONObject(json);
                JSONObject json_data = jsonMainNode.getJSONObject("data");

                JSONArray jsonArray = json_data.getJSONArray("list");

                int lengthJsonArr = jsonArray.length();

                // Entries render strictly in array order; an entry whose type matches none of the
                // branches is skipped without error.
                for (int i = 0; i < lengthJsonArr; i++) {
                    JSONObject jsonChildNode = jsonArray.getJSONObject(i);
                    if (jsonChildNode.getString("type").equalsIgnoreCase("head")) {

                        // Text fields carry bracket markers that become real characters: [NL] a
                        // newline, [TAB] a tab, [SQ] a single quote, [DQ] a double quote; for
                        // example "It[SQ]s[NL]done" becomes "It's", a line break, then "done".
                        Heading(jsonChildNode.getString("title").replace("[NL]", "\n")
                                        .replace("[TAB]", "\t")
                                        .replace("[SQ]", "'")
                                        .replace("[DQ]", "\"")
                                , jsonChildNode.getString("subTitle").replace("[NL]", "\n")
                                        .replace("[TAB]", "\t")
                                        .replace("[SQ]", "'")
                                        .replace("[DQ]", "\"")
                                , jsonChildNode.getString("align"));

                    } else if (jsonChildNode.getString("type").equalsIgnoreCase("subHead")) {
                        // The style argument is always the fixed string "SubHead"; only the
                        // alignment and the title come from the entry.
                        SubHead(jsonChildNode.getString("align"),
                                "SubHead",
                                jsonChildNode.getString("title").replace("[NL]", "\n")
                                        .replace("[TAB]", "\t")
                                        .replace("[SQ]", "'")
                                        .replace("[DQ]", "\""));

                    } else if (jsonChildNode.getString("type").equalsIgnoreCase("image")) {

                        // Width and height are stored as strings and parsed with Integer.parseInt,
                        // so they must be decimal integers; a NumberFormatException is not caught
                        // by the JSONException handler below.
                        ImageViews(jsonChildNode.getString("canResize"),
                                Integer.parseInt(jsonChildNode.getString("imgWidth")),
                                Integer.parseInt(jsonChildNode.getString("imgHeight")),
                                jsonChildNode.getString("imgurl"),
                                jsonChildNode.getString("imgCaption").replace("[NL]", "\n")
                                        .replace("[TAB]", "\t")
                                        .replace("[SQ]", "'")
                                        .replace("[DQ]", "\""),
                                jsonChildNode.getString("isDrawable"));


                    } else if (jsonChildNode.getString("type").equalsIgnoreCase("line")) {

                        // The "line" and "gap" entries both go through DummyViews with a parsed
                        // height; only the type string passed to RenderViews differs.
                        DummyViews(Integer.parseInt(jsonChildNode.getString("height")), "line");

                    } else if (jsonChildNode.getString("type").equalsIgnoreCase("para")) {

                        ParagraphText(jsonChildNode.getString("desc").replace("[NL]", "\n")
                                        .replace("[TAB]", "\t")
                                        .replace("[SQ]", "'")
                                        .replace("[DQ]", "\""),
                                jsonChildNode.getString("cType"),
                                jsonChildNode.getString("align"),
                                jsonChildNode.getString("style"),
                                jsonChildNode.getString("isFooter"),
                                jsonChildNode.getString("footer").replace("[NL]", "\n")
                                        .replace("[TAB]", "\t")
                                        .replace("[SQ]", "'")
                                        .replace("[DQ]", "\""));

                    } else if (jsonChildNode.getString("type").equalsIgnoreCase("gap")) {

                        DummyViews(Integer.parseInt(jsonChildNode.getString("height")), "Gap");
                    } else if (jsonChildNode.getString("type").equalsIgnoreCase("fixedGap")) {

                        // A "fixedGap" entry carries no height; RenderViews.FixedGap supplies the
                        // view on its own.
                        ShowFixedGap();
                    }

                }

            } catch (JSONException e) {

                // A parse error is only printed; the screen stays open with whatever was added
                // before it.
                e.printStackTrace();
            }
        }

    }


    /**
     * A new RenderViews is built on each call; nothing is kept between entries.
     */
    public void DummyViews(int height, String type) {
        RenderViews renderViews = new RenderViews(this);

        viewContainer.addView(renderViews.CreateView(height, type));


    }

    public void Heading(String headingTitle, String headingSubTitle, String align) {

        viewContainer.addView(renderText.HeadingText(headingTitle, headingSubTitle, align));
    }

    /**
     * Adds the image first, then a caption view below it, but only when the caption is non-empty
     * after marker replacement.
     */
    public void ImageViews(String canResize, int img_width, int img_height, String imgUrl, String imgCaption, String isDrawable) {

        RenderImages renderImages = new RenderImages(this);
        ImageView imageView = renderImages.images(canResize, img_width, img_height, imgUrl,isDrawable);
        viewContainer.addView(imageView);
        if (!imgCaption.isEmpty()) viewContainer.addView(renderText.ImageCaption(imgCaption));
    }

    public void ParagraphText(String text, String textTypeface, String align, String style, String isFooter, String footerTxt) {

        viewContainer.addView(renderText.Paragraph(text, textTypeface, align, style, isFooter, footerTxt));

    }

    public void ShowFixedGap() {

        RenderViews renderViews = new RenderViews(this);
        viewContainer.addView(renderViews.FixedGap());
    }

    public void SubHead(String align, String style, String title) {
        viewContainer.addView(renderText.SubHeading(align, style, title));
    }


    /**
     * Wraps the base context with the Locale from "lang" so that resources, such as the toolbar
     * title, load in the chosen language before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(ContextWrapper.wrap(newBase, new Locale(defaultSharedPreferences.getString("lang", "en"))));

    }

    /**
     * Copies the base context's configuration, which carries the wrapped locale, over the incoming
     * override but keeps the incoming uiMode, so the day or night setting is not replaced; a null
     * override is passed on unchanged.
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



    /**
     * The toolbar's navigation button also routes here; the banner is removed only when neither
     * flag is set, and the screen then closes.
     */
    @Override
    public void onBackPressed() {
        if(!isPremium && !isDonated) {
            adsDisplay.RemoveBannerAds();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mudra_about_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The layout's own toolbar_title TextView shows the localized title, so the action bar's
        // built-in title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Resources rs = getResources();
        String about_mudra = rs.getString(R.string.about_mudra);
        toolbar_title.setText(about_mudra);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        isPremium = pref.getBoolean("IS_PREMIUM", false);
        isDonated = pref.getBoolean("IS_DONATED", false);

        bannerholder = findViewById(R.id.bannerholder);

        // The banner request is made without checking the premium or donation flags; AdsDisplay
        // places it in bannerholder.
        adsDisplay = new AdsDisplay(AboutMudra.this);
        adsDisplay.DisplayBannerAds(bannerholder);

        ImageView aboutbanner = (ImageView) findViewById(R.id.aboutbanner);

        String assetFolderName = new AppDetails(this).getAssetImageFolderName();


        // The image path is <asset folder>/content/about_mudra_inside.webp, with the folder name
        // from AppDetails. try-with-resources closes the stream, and a missing file only prints
        // the error and leaves the image empty.
        try (InputStream banner = getAssets().open(assetFolderName+"/content/about_mudra_inside.webp")) {
            aboutbanner.setImageDrawable(Drawable.createFromStream(banner, null));
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Must be assigned before BuildView, since every helper adds its view here.
        viewContainer = (LinearLayout) findViewById(R.id.view_container);

        BuildView();
    }


}
