/*
 * Builds styled TextView trees for article content: headings, subheadings, paragraphs, bullet
 * rows, footnotes and image captions. The constructor loads language-specific typefaces from the
 * "lang" preference, and InitValues then reads colours and the FONT_SIZE preference, so every
 * builder relies on that setup. Text sizes step up from the preferred size: headings add 3,
 * subheadings 2, paragraphs and bullets 1, footers and captions 0. Paragraph delegates to
 * BulletText and FooterText, and HeadingText to SubHeading, each returning unattached views for
 * the caller to add.
 */
package com.dranevia.mudras.viewrender;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.FontCache;
import com.dranevia.mudras.R;

import org.json.JSONObject;

public class RenderText {

	
	private Context ctx = null;

	private int MARGINTOP = 10;
	private int MARGINRIGHT = 15;
	private int TEXTBOTTOMPADDING = 5;
	/**
	 * Text size in sp from getTextSize, also matched by setBulletSize to pick the bullet dot size.
	 */
	private int PREFONTSIZE;
	private Typeface typeface;
	private Typeface typeface_bold;
	private int textColor;
	private SharedPreferences pref = null;
	/**
	 * Used for headings and subheadings, while textColor is used for body text, footers and
	 * captions.
	 */
	private int colorDarkPrimary;


	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	public static int pxToDp(int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
	public RenderText(Context context){
		ctx = context;
		typeface = getFontType(ctx);
		typeface_bold = getFontTypeBold(ctx);
		InitValues();
	}

	/**
	 * Lays out a dot image beside the text; br_para "plainText" shows bulletText raw and any other
	 * value parses it as HTML.
	 */
	public LinearLayout BulletText(String bulletText, String br_para) {

		LinearLayout parentLayout = new LinearLayout(ctx);

		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		parentLayout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView bulletImg = new ImageView(ctx);
		bulletImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // This has to follow setLayoutParams above, because setBulletSize casts the view's layout
        // params to set margins and would fail on null otherwise.
        int bulletHeight = setBulletSize(PREFONTSIZE,bulletImg);

		bulletImg.setImageDrawable(ContextCompat.getDrawable(ctx,R.drawable.content_bullet_dot));
		// Equal minimum height and width keep the dot square at the size picked from the font
		// size.
		bulletImg.setMinimumHeight(bulletHeight);
		bulletImg.setMinimumWidth(bulletHeight);
		bulletImg.setId(R.id.content_bullet_img_text);

		TextView para_text = new TextView(ctx);
		para_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		para_text.setPadding(0, 0, 0, dpToPx(TEXTBOTTOMPADDING));
		para_text.setTextSize(PREFONTSIZE+1);
		// Adds 10 px between lines and leaves the multiplier at 1.
		para_text.setLineSpacing(10, 1f);
		para_text.setTextColor(textColor);
		para_text.setTypeface(typeface);
		para_text.setId(R.id.content_bullet_text);

		if(br_para.equalsIgnoreCase("plainText")){
			para_text.setText(bulletText);
		}else{
			para_text.setText(fromHtml(bulletText));
		}

		parentLayout.addView(bulletImg);
		parentLayout.addView(para_text);

		return parentLayout;
	}



	/**
	 * Parses a JSON object with the keys align, note and style, read in that order, so a missing
	 * key keeps the values read before it and leaves itself and later ones empty; invalid JSON
	 * leaves all three empty, giving an empty footer with default gravity.
	 */
	public TextView FooterText(String foot_note) {
		String footnote = "", align = "", style = "";
		try {
			JSONObject jobject = new JSONObject(foot_note);
			align = jobject.getString("align");
			footnote = jobject.getString("note");
			style = jobject.getString("style");
		}catch (Exception e){
			e.printStackTrace();
		}
		TextView footer_text = new TextView(ctx);

		footer_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		footer_text.setPadding(0, 0, 0, dpToPx(TEXTBOTTOMPADDING));
		footer_text.setTextSize(PREFONTSIZE);
		footer_text.setTextColor(textColor);

		footer_text.setLineSpacing(10, 1f);

		footer_text.setTypeface(typeface);

		footer_text.setId(R.id.content_footer_text);

		// Bold comes from the regular typeface with the BOLD style, not from the separate bold
		// font.
		if(style.equalsIgnoreCase("bold")){ footer_text.setTypeface(typeface,Typeface.BOLD);}

		// An unrecognised or empty align keeps the TextView's default gravity.
		if(align.equalsIgnoreCase("right")){
			footer_text.setGravity(Gravity.RIGHT);
		}else if(align.equalsIgnoreCase("center")){
			footer_text.setGravity(Gravity.CENTER);
		}else if(align.equalsIgnoreCase("left")){
			footer_text.setGravity(Gravity.LEFT);
		}

		footer_text.setText(footnote);

		return footer_text;
	}

	public TextView ImageCaption(String caption) {

		TextView caption_text = new TextView(ctx);

		caption_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		caption_text.setPadding(0, 0, 0, dpToPx(TEXTBOTTOMPADDING));
		// The cast is valid because a LinearLayout.LayoutParams was set just above; the 5 dp top
		// margin takes effect once the view sits in a LinearLayout.
		ViewGroup.MarginLayoutParams post_title_lp =(ViewGroup.MarginLayoutParams) caption_text.getLayoutParams();
		post_title_lp.setMargins(0, dpToPx(5), 0, 0);
		caption_text.setGravity(Gravity.CENTER);
		caption_text.setLineSpacing(10, 1f);
		caption_text.setId(R.id.content_img_caption_text);
		caption_text.setTextSize(PREFONTSIZE);
		caption_text.setTextColor(textColor);
		caption_text.setTypeface(typeface, Typeface.BOLD);
		caption_text.setText(caption);

		return caption_text;
	}

	/**
	 * subHeadingAlign aligns both the heading and the optional subheading; an empty subHeadingText
	 * adds only the heading, and a null one throws at isEmpty.
	 */
	public LinearLayout HeadingText(String headingText, String subHeadingText, String subHeadingAlign) {
		LinearLayout headingLayout = new LinearLayout(ctx);
		headingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		headingLayout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.MarginLayoutParams headingLayoutParams =(ViewGroup.MarginLayoutParams) headingLayout.getLayoutParams();
		headingLayoutParams.setMargins(0, MARGINTOP, 0, 0);

		TextView heading_text = new TextView(ctx);
		heading_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		heading_text.setPadding(0, 0, 0, dpToPx(TEXTBOTTOMPADDING));

		heading_text.setLineSpacing(5, 1f);
		heading_text.setTextColor(colorDarkPrimary);

		heading_text.setTypeface(typeface, Typeface.BOLD);
		heading_text.setText(headingText);
		heading_text.setId(R.id.content_heading_text);

		heading_text.setTextSize(PREFONTSIZE+3);

		if(subHeadingAlign.equalsIgnoreCase("center")){
			heading_text.setGravity(Gravity.CENTER);
		}
		if(subHeadingAlign.equalsIgnoreCase("left")){
			heading_text.setGravity(Gravity.LEFT);
		}
		if(subHeadingAlign.equalsIgnoreCase("right")){
			heading_text.setGravity(Gravity.RIGHT);
		}

		headingLayout.addView(heading_text);

		if(!subHeadingText.isEmpty()){
			// Passing "Head" rather than "SubHead" skips the extra top margin, since the whole
			// heading block already carries MARGINTOP.
			headingLayout.addView(SubHeading(subHeadingAlign,"Head",subHeadingText));
		}

		return headingLayout;
	}


	public void InitValues(){
		// Converts in place, so a second InitValues call would scale the margin again.
		MARGINTOP = dpToPx(MARGINTOP);
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		textColor = ContextCompat.getColor(ctx,R.color.text_grey);
		colorDarkPrimary = ContextCompat.getColor(ctx, R.color.colorPrimaryDark);
		// Stored values 1, 2 and 3 select the small, medium and large dimensions; with nothing
		// stored the medium size is used.
		PREFONTSIZE = getTextSize(pref.getInt("FONT_SIZE", 2));
	}

	/**
	 * align "bullet" delegates to BulletText, where any align_details other than "plainText" means
	 * HTML; otherwise only align_details "html" enables HTML parsing. The block is indented 12 dp
	 * on the left, and a footnote follows when bullet_foot_note is Y.
	 */
	public LinearLayout Paragraph(String text, String align_details, String align, String style, String bullet_foot_note, String foot_note) {
		LinearLayout contentLayout = new LinearLayout(ctx);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewGroup.MarginLayoutParams p =(ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		int imgPadding = dpToPx(12);
		p.setMargins(imgPadding, MARGINTOP, 0, 0);
		if(align.equalsIgnoreCase("bullet")){
			contentLayout.addView(BulletText(text,align_details));
			if(bullet_foot_note.equalsIgnoreCase("Y")){
				contentLayout.addView(FooterText(foot_note));
			}
		}else{
			TextView para_text = new TextView(ctx);
			para_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			para_text.setPadding(0, 0, 0, dpToPx(TEXTBOTTOMPADDING));
			para_text.setTextSize(PREFONTSIZE+1);
			para_text.setTextColor(textColor);
			para_text.setLineSpacing(10, 1f);
			para_text.setId(R.id.content_para_text);
			para_text.setTypeface(typeface);
			if(style.equalsIgnoreCase("bold")){
				para_text.setTypeface(typeface, Typeface.BOLD);
			}
			// Text is set only for left, right or center, so any other align value adds an empty
			// TextView.
			if(align.equalsIgnoreCase("left")){
				para_text.setGravity(Gravity.LEFT);
				if(align_details.equalsIgnoreCase("html")){
					para_text.setText(fromHtml(text));
				}else{
					para_text.setText(text);
				}
			}else if(align.equalsIgnoreCase("right")){
				para_text.setGravity(Gravity.RIGHT);
				if(align_details.equalsIgnoreCase("html")){
					para_text.setText(fromHtml(text));
				}else{
					para_text.setText(text);
				}
			}else if(align.equalsIgnoreCase("center")){
				para_text.setGravity(Gravity.CENTER);
				if(align_details.equalsIgnoreCase("html")){
					para_text.setText(fromHtml(text));
				}else{
					para_text.setText(text);
				}
			}
			contentLayout.addView(para_text);
			if(bullet_foot_note.equalsIgnoreCase("Y")){
				contentLayout.addView(FooterText(foot_note));
			}
		}
		return contentLayout;
	}

	/**
	 * heading_type "SubHead" adds MARGINTOP plus 15 dp above, e.g. at density 2 that is 20 + 30 =
	 * 50 px; any other type adds no margin.
	 */
	public LinearLayout SubHeading(String align_details, String heading_type, String text) {

		LinearLayout contentLayout = new LinearLayout(ctx);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		TextView sub_heading_text = new TextView(ctx);
		sub_heading_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		sub_heading_text.setPadding(0, 0, 0, dpToPx(TEXTBOTTOMPADDING));

		sub_heading_text.setLineSpacing(5, 1f);
		sub_heading_text.setTextColor(colorDarkPrimary);

		sub_heading_text.setTypeface(typeface, Typeface.BOLD);
		sub_heading_text.setId(R.id.content_sub_heading_text);

		if(heading_type.equalsIgnoreCase("SubHead")){
			ViewGroup.MarginLayoutParams p1 =(ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
			int imgPadding = 15;
			p1.setMargins(0, MARGINTOP+dpToPx(imgPadding), 0, 0);
		}

		if(align_details.equalsIgnoreCase("center")){
			sub_heading_text.setGravity(Gravity.CENTER);
		}
		if(align_details.equalsIgnoreCase("left")){
			sub_heading_text.setGravity(Gravity.LEFT);
		}
		if(align_details.equalsIgnoreCase("right")){
			sub_heading_text.setGravity(Gravity.RIGHT);
		}

		sub_heading_text.setText(text);
		sub_heading_text.setTextSize(PREFONTSIZE+2);

		contentLayout.addView(sub_heading_text);

		return contentLayout;
	}

	public Spanned fromHtml(String html){
		Spanned result;
		// From API 24 the flag form is used, and FROM_HTML_MODE_LEGACY matches the older
		// single-argument behaviour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
		} else {
			result = Html.fromHtml(html);
		}
		return result;
	}

	/**
	 * Maps the "lang" preference, default "en", to a regular font file; pt and es share one file,
	 * and an unlisted code passes an empty path to FontCache.
	 */
	public Typeface getFontType(Context context){
		String fontPath = "";
		SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(context);
		String language = pref.getString("lang", "en");
		assert language != null;
		switch (language){
			case "en":
				fontPath = "fonts/brandon-text-regular.ttf";
				break;
			case "de":
				fontPath = "fonts/NotoSansGerman-Regular.ttf";
				break;
			case "pt":
			case "es":
				fontPath = "fonts/NotoSansPortuguese-Regular.ttf";
				break;
			case "fr":
				fontPath = "fonts/NotoSansFrench-Regular.ttf";
				break;
			case "hi":
				fontPath = "fonts/NotoSansDevanagariUI-Regular.ttf";
				break;
			case "ta":
				fontPath = "fonts/NotoSansTamil-Regular.ttf";
				break;
			case "it":
				fontPath = "fonts/NotoSansItalian-Regular.ttf";
				break;
		}
		return FontCache.getTypeface(fontPath, context);
	}

	/**
	 * Mirrors getFontType with the bold files, keyed by the same language codes.
	 */
	public Typeface getFontTypeBold(Context context){
		String fontPath = "";
		SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(context);
		String language = pref.getString("lang", "en");
		assert language != null;
		switch (language){
			case "en":
				fontPath = "fonts/brandon-text-bold.ttf";
				break;
			case "de":
				fontPath = "fonts/NotoSansGerman-Bold.ttf";
				break;
			case "pt":
			case "es":
				fontPath = "fonts/NotoSansPortuguese-Bold.ttf";
				break;
			case "fr":
				fontPath = "fonts/NotoSansFrench-Bold.ttf";
				break;
			case "hi":
				fontPath = "fonts/NotoSansDevanagariUI-Bold.ttf";
				break;
			case "ta":
				fontPath = "fonts/NotoSansTamil-Bold.ttf";
				break;
			case "it":
				fontPath = "fonts/NotoSansItalian-Bold.ttf";
				break;
		}
		return FontCache.getTypeface(fontPath, context);
	}

	/**
	 * getDimension returns pixels, so dividing by density yields a dp count that setTextSize takes
	 * as sp, e.g. 42 px at density 2.625 gives 16. Any value other than 1, 2 or 3 returns 0.
	 */
	public int getTextSize(int fontSizePref){
		int fontSize = 0;
		switch(fontSizePref){
			case 1:
				fontSize = (int)(ctx.getResources().getDimension(R.dimen.content_small_size) /
						ctx.getResources().getDisplayMetrics().density);
				break;
			case 2:
				fontSize = (int)(ctx.getResources().getDimension(R.dimen.content_medium_size) /
						ctx.getResources().getDisplayMetrics().density);
				break;
			case 3:
				fontSize = (int)(ctx.getResources().getDimension(R.dimen.content_large_size) /
						ctx.getResources().getDisplayMetrics().density);
				break;
		}
		return fontSize;
	}

	/**
	 * Matches on the preferred size, not the +1 size of the bullet text: 12 to 14 give a 10 dp dot
	 * with a 5 dp top margin, 15 to 17 give 11 with 6, and 19 or 20 give 12 with 7, each with an 8
	 * dp right margin. Any other size, such as 18, leaves the margins unset and returns 0. The
	 * result is in px, e.g. 11 dp at density 3 is 33.
	 */
	public int setBulletSize(int fontSizePx, ImageView bulletImg) {
		int bulletSize = 0;
		ViewGroup.MarginLayoutParams p2 =(ViewGroup.MarginLayoutParams) bulletImg.getLayoutParams();
		switch(fontSizePx){
			case 12:
				p2.setMargins(0, dpToPx(5),dpToPx(8), 0);
				bulletSize = 10;
				break;
			case 13:
				p2.setMargins(0, dpToPx(5),dpToPx(8), 0);
				bulletSize = 10;
				break;
			case 14:
				p2.setMargins(0, dpToPx(5),dpToPx(8), 0);
				bulletSize = 10;
				break;
			case 15:
				p2.setMargins(0, dpToPx(6),dpToPx(8), 0);
				bulletSize = 11;
				break;
			case 16:
				p2.setMargins(0, dpToPx(6),dpToPx(8), 0);
				bulletSize = 11;
				break;
			case 17:
				p2.setMargins(0, dpToPx(6),dpToPx(8), 0);
				bulletSize = 11;
				break;
			case 19:
				p2.setMargins(0, dpToPx(7),dpToPx(8), 0);
				bulletSize = 12;
				break;
			case 20:
				p2.setMargins(0, dpToPx(7),dpToPx(8), 0);
				bulletSize = 12;
				break;
		}
		return dpToPx(bulletSize);
	}

}
