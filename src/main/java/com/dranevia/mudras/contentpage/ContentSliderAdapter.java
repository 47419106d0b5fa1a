/*
 * Feeds a ViewPager with one image page per ContentItems entry, loading each picture through the
 * shared Universal Image Loader singleton. Items flagged "Y" load a .webp from the app's assets
 * folder with caching off. Other items load from a server base URL with memory and disk caching.
 * Pages flagged "N" also react to a tap by asking the SliderImgInterface listener to refresh.
 * Because getItemPosition returns POSITION_NONE, that refresh makes the pager destroy and rebuild
 * every page, which reruns the image loads.
 */
package com.dranevia.mudras.contentpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dranevia.mudras.R;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.AppUrlConfig;
import com.dranevia.utils.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class ContentSliderAdapter extends PagerAdapter {
    String serverImgUrl;
    private Context mContext;
    private ArrayList<ContentItems> mResources;
    SliderImgInterface image_interface;
    ImageLoader imageLoader;
    DisplayImageOptions doption,doption_without_cache;
    private String localAssetImagePath;

    public ContentSliderAdapter(Context context, ArrayList<ContentItems> resources) {
        mContext = context;
        mResources = resources;
        // The loader is a process-wide singleton, so this FIFO, 25 MB disk-cache config takes
        // effect only if no earlier caller has initialised it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheSize(25 * 1024 * 1024).build();
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(config);

        initImageLoader();
        AppDetails appDetails=new AppDetails(mContext);
        localAssetImagePath=appDetails.getAssetImageFolderName();

        AppUrlConfig urlConfig=new AppUrlConfig(mContext);
        serverImgUrl=urlConfig.getConfigUrl("IMG");
    }

    /**
     * Stores the listener that tapped pages call; nothing else sets image_interface, and the
     * fragment sets it right after building the adapter.
     */
    public void AdpaterOnImageItemClickListener(SliderImgInterface mlistener) {
        this.image_interface = mlistener;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so a page matches its key only
        // when both are the same view.
        return o.equals(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged removes and re-instantiates all
        // pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflate the layout resource that'll be returned
        View carouselView = LayoutInflater.from(mContext).inflate(R.layout.content_slider_item, container, false);
        ImageView img = carouselView.findViewById(R.id.img_pager_item);
        ContentItems items=mResources.get(position);
        String img_url;
        if(items.getSliderIsDrawable().equalsIgnoreCase("Y")){
            img_url="assets://"+localAssetImagePath+"/content/"+items.getImgUrl()+".webp";
            imageLoader.displayImage(img_url, img, doption_without_cache);
        }
        else{
            // Plain concatenation, so the configured "IMG" base URL must already end with a path
            // separator before imgUrl and ".webp" are appended.
            img_url=serverImgUrl+items.getImgUrl()+".webp";
            imageLoader.displayImage(img_url, img, doption);
        }

        // Only "N" items get a tap handler; any flag other than "Y" still loads from the server,
        // but gets no handler unless it is "N".
        if (items.getSliderIsDrawable().equalsIgnoreCase("N")) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtil.getConnectivityStatusString(mContext).equalsIgnoreCase("ONLINE")) {
                        image_interface.LoadImage();
                    }
                    else{
                        Toast.makeText(mContext,mContext.getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        container.addView(carouselView);
        return carouselView;
    }

    /**
     * Looks up a drawable's resource id by name in the app package; getIdentifier returns 0 when
     * no such drawable exists.
     */
    public int getLocalDrawable(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getApplicationContext().getPackageName());
    }

    public void initImageLoader() {

        if (NetworkUtil.getConnectivityStatusString(mContext).equalsIgnoreCase("ONLINE"))
            doption = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).showImageOnLoading(R.drawable.cslider_placeholder).showImageOnFail(R.drawable.cslider_placeholder).showImageForEmptyUri(R.drawable.cslider_placeholder).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        else
            doption = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).showImageOnLoading(R.drawable.cslider_placeholder).showImageOnFail(R.drawable.cslider_placeholder).showImageForEmptyUri(R.drawable.cslider_placeholder).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Used for asset images, which are read from the APK each time, so neither memory nor disk
        // caching is kept. RGB_565 uses two bytes per pixel, half of ARGB_8888.
        doption_without_cache=new DisplayImageOptions.Builder().cacheOnDisc(false).cacheInMemory(false).showImageOnLoading(R.drawable.cslider_placeholder).showImageOnFail(R.drawable.cslider_placeholder).showImageForEmptyUri(R.drawable.cslider_placeholder).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
