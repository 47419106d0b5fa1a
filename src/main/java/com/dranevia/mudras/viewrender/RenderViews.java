/*
 * Builds standalone views for content screens: spacer or divider views, an inflated fixed gap, and
 * a related-content card filled from a MudraItem. InitValues converts the top margin and reads the
 * primary colour, and the constructor runs it so CreateView can use both.
 */
package com.dranevia.mudras.viewrender;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dranevia.mudras.R;
import com.dranevia.mudras.listing.MudraItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class RenderViews {

	
	private Context ctx = null;
	private int MARGINTOP = 10;
	private int colorPrimary;

	
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);		
	}

	/**
	 * Looks up a drawable by name in the app package; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public int getLocalDrawable(String imgName) {
		return ctx.getResources().getIdentifier(imgName, "drawable", ctx.getApplicationContext().getPackageName());
	}
	
	public RenderViews(Context context){
		ctx = context;
		InitValues();
	}
	
	
	/**
	 * "line" gives a full-width bar height dp tall, with MARGINTOP above, in the dark primary
	 * colour; any other value gives a wrap-content view whose height becomes its bottom margin, so
	 * it acts as a gap. For example, height 2 at density 3 is 6 px.
	 */
	public View CreateView(int height, String setLine) {
		int dp_height = dpToPx(height);
		View customView = new View(ctx);
		if(setLine.equalsIgnoreCase("line")){
			customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_height));
			ViewGroup.MarginLayoutParams mudra_content_head_view =(ViewGroup.MarginLayoutParams) customView.getLayoutParams();
			mudra_content_head_view.setMargins(0, MARGINTOP, 0, 0);
			customView.setBackgroundColor(ContextCompat.getColor(ctx,R.color.colorPrimaryDark));
		}else{
			customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ViewGroup.MarginLayoutParams mudra_content_head_view =(ViewGroup.MarginLayoutParams) customView.getLayoutParams();
			mudra_content_head_view.setMargins(0, 0, 0, dp_height);
			customView.setBackgroundColor(colorPrimary);
		}
		return customView;
	}

	public View FixedGap() {
		final LayoutInflater li = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		assert li != null;
		// With a null root, the layout_ attributes on the XML root are not turned into layout
		// params, so the parent supplies them when the view is added.
		return li.inflate(R.layout.fixed_gap, null, false);
	}

	public void InitValues(){
		MARGINTOP = dpToPx(MARGINTOP);
		colorPrimary = ContextCompat.getColor(ctx, R.color.colorPrimary);
	}

	public View RelatedContent(MudraItem mudra_item) {
		final LayoutInflater li = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		assert li != null;
		View related_content = li.inflate(R.layout.content_related_layout, null,
				false);

		TextView content_title = related_content.findViewById(R.id.content_title);
		TextView content_sub_title = related_content.findViewById(R.id.content_sub_title);
		AppCompatImageView content_image = related_content.findViewById(R.id.content_image);

		// [SQ] tokens in the stored text are turned back into an apostrophe before display.
		content_title.setText(mudra_item.getMudraName().replace("[SQ]","'"));
		content_sub_title.setText(mudra_item.getMudraShortDesc().replace("[SQ]","'"));

		// Uses the same singleton as RenderImages and initialises it here only if no earlier
		// caller has done so.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		}
		DisplayImageOptions doption = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.image_placeholder)
				.showImageOnFail(R.drawable.image_placeholder)
				.showImageForEmptyUri(R.drawable.image_placeholder)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.
				displayImage("assets://list/"+mudra_item.getMudraImage()+".png",
				content_image, doption);
		return related_content;
	}
}
