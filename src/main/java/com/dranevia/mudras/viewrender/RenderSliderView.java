/*
 * Creates an empty, full-width vertical LinearLayout on the primary colour with the given id, for
 * the caller to fill with slides.
 */
package com.dranevia.mudras.viewrender;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dranevia.mudras.R;

public class RenderSliderView {

	private Context ctx = null;
	private int MARGINTOP = 10;

	public RenderSliderView(Context context){
		ctx = context;
		InitValues();
	}
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public void InitValues(){
		MARGINTOP = dpToPx(MARGINTOP);
	}

	public LinearLayout SliderImageView(int sliders_id) {
		LinearLayout contentLayout = new LinearLayout(ctx);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(ContextCompat.getColor(ctx,R.color.colorPrimary));
		// The id lets the caller find this container later with findViewById, which returns the
		// first match, so it needs to be unique within its hierarchy.
		contentLayout.setId(sliders_id);
		return  contentLayout;
	}
}
