/*
 * Builds ImageView widgets that Universal Image Loader fills either from a remote URL or from a
 * bundled asset, with the layout size chosen per call. The constructor reads the asset folder name
 * first and then InitValues sets up the shared loader, the display options and the pixel margin,
 * so images() depends on that order. images() picks fixed or wrap-content layout params, applies
 * the top margin, builds the image URL and hands it to the loader, returning the view at once
 * while the bitmap arrives asynchronously.
 */
package com.dranevia.mudras.viewrender;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.mudras.R;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.AppUrlConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RenderImages {

	private Context ctx = null;
	private SharedPreferences pref = null;
	/**
	 * Raw pixel count, not converted from dp; images() scales it by the integer density before
	 * subtracting it from the screen width.
	 */
	private int SCREENMARGINE = 32; //Padding for image
	private int MARGINTOP = 10;
	private DisplayImageOptions doption = null;
	private ImageLoader imageLoader = null;
	private String IMG_PATH = "";
	private String localAssetImagePath = "";
	private int drawableImgWidth = 0;
	private int drawableImgHeight = 0;

	public RenderImages(Context context){
		ctx = context;
		AppDetails appDetails = new AppDetails(context);
		localAssetImagePath = appDetails.getAssetImageFolderName();
		InitValues();
	}

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public void InitValues(){
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		IMG_PATH = new AppUrlConfig(ctx).getConfigUrl("IMG");
		// Converts the dp default to pixels in place, so a second InitValues call on the same
		// instance would scale the margin again.
		MARGINTOP = dpToPx(MARGINTOP);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton; the first caller initialises it with the default
		// configuration and later callers reuse it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		}
		// The placeholder covers loading, empty URIs and failures; RGB_565 stores 2 bytes per
		// pixel instead of 4, and EXACTLY decodes to the target view size.
		doption = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.image_placeholder)
				.showImageForEmptyUri(R.drawable.image_placeholder)
				.showImageOnFail(R.drawable.image_placeholder)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Truncates the context's density, e.g. 2.625 becomes 2 and 1.5 becomes 1, which images() then
	 * treats as the density-1 case.
	 */
	public int getDensity() {
		return (int) ctx.getResources().getDisplayMetrics().density;
	}

	//We have two different folder for images local assets
	// Get width & height for local assets images as per folder path
	public void getDrawableImageSize() {
		// Both choices keep a 2:1 ratio, so the fixed height derived later is half the width
		// whichever folder is used.
		if(localAssetImagePath.equals("hdpi")) {
			drawableImgWidth = 600;
			drawableImgHeight = 300;
		}else {
			drawableImgWidth = 1200;
			drawableImgHeight = 600;
		}
	}

	public int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public ImageView images(String isFixedSize, int imageWidth, int imageHeight , String imageName, String loadLocalImage){
		ImageView img = new ImageView(ctx);
		img.setBackgroundColor(ContextCompat.getColor(ctx,R.color.card_bg_color));
		if(isFixedSize.equalsIgnoreCase("Y")) {
			int displayWidth = getScreenWidth();
			// Fixed sizing applies only when isFixedSize is Y and the screen is at most 1200 px
			// wide; wider screens fall back to wrap content.
			if(displayWidth <= 1200){
				int imgPadding = SCREENMARGINE;
				if (getDensity() == 1) {
					imgPadding = SCREENMARGINE + 20;
				} else{ imgPadding = SCREENMARGINE * getDensity(); }

				// Anything other than Y sizes by the caller's width and height here, while the URL
				// step below treats anything other than N as a local asset.
				if(!loadLocalImage.equalsIgnoreCase("Y")) {
					img.setLayoutParams(setFixedImageSize(imgPadding,imageHeight,imageWidth));
				} else {
					getDrawableImageSize();
					img.setLayoutParams (setFixedImageSize(imgPadding,drawableImgHeight,drawableImgWidth));
				}
			}else{
				img.setLayoutParams(setNormalImageSize());
			}
		}else{
			img.setLayoutParams(setNormalImageSize());
		}
		// The cast holds because both size helpers return LinearLayout.LayoutParams, which extends
		// MarginLayoutParams.
		ViewGroup.MarginLayoutParams p1 =(ViewGroup.MarginLayoutParams) img.getLayoutParams();
		p1.setMargins(0, MARGINTOP, 0, 0);
		// With false the loader does not wait for the view's measured size and works from its
		// layout params.
		ImageViewAware imageAware=new ImageViewAware(img,false);
		String imageUrl;
		if(loadLocalImage.equalsIgnoreCase("N")) {
			// Swaps the [IMG_HOSTNAME] token for the configured IMG base, e.g.
			// "[IMG_HOSTNAME]/a.jpg" becomes that base followed by "/a.jpg".
			imageUrl = imageName.replace("[IMG_HOSTNAME]", IMG_PATH).trim();
		} else {
			imageUrl = "assets://" + localAssetImagePath + "/content/" + imageName + ".webp";
		}
		imageLoader.displayImage(imageUrl, imageAware, doption);
		return img;
	}

	public LinearLayout.LayoutParams setFixedImageSize(int imgPadding,int imageHeight,int imageWidth){
		// Width is the screen minus padding and height keeps the source ratio; multiplying before
		// dividing keeps integer precision, e.g. a 1080 px screen at density 3 gives padding 96
		// and width 984, and a 600x300 image gives 300*984/600 = 492. A zero imageWidth throws
		// ArithmeticException.
		int DTH = getScreenWidth() - imgPadding;
		int aspectRatio = imageHeight * DTH/imageWidth;
		LinearLayout.LayoutParams imgViewLayoutParams = new LinearLayout.LayoutParams(DTH, aspectRatio);
		imgViewLayoutParams.gravity = Gravity.CENTER;
		return imgViewLayoutParams;
	}

	public LinearLayout.LayoutParams setNormalImageSize(){
		LinearLayout.LayoutParams imgViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		imgViewLayoutParams.gravity = Gravity.CENTER;

		return imgViewLayoutParams;
	}

}
