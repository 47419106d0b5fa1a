/*
 * Supplies ViewPager pages for the dashboard slider, one per MudraItem. Each page's image name is
 * looked up in the slider JSON by the item's group id and the page index, then loaded from app
 * assets. Tapping a page logs an analytics event and opens ContentActivity for that item's content
 * id. The mudraItem field is shared scratch state, written both while pages are built and on each
 * tap.
 */
package com.dranevia.mudras.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SliderAdapter extends PagerAdapter {

    /**
     * Category and action sent with every slider tap event.
     */
    public static final String PAGE_NAME = "DASHBOARD";
    public static final String BUTTON_ACTION = "button_press";
    private ImageLoader imageLoader;
    private DisplayImageOptions doption;
    private Context mContext;
    private String localAssetImagePath;
    private ArrayList<MudraItem> mudraItemArrayList;
    private JSONObject sliderObj;
    private MudraItem mudraItem;
    private GoogleAnalyticsApp analyticsApp;

    public SliderAdapter(Context context, ArrayList<MudraItem> dbItems, String sliderJsonString) {

        super();
        mContext = context;
        mudraItemArrayList = dbItems;
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        initImageLoader();
        try {
            // If parsing fails, sliderObj stays null and each page's image lookup throws inside
            // its try block, so pages show no image but still respond to taps.
            sliderObj = new JSONObject(sliderJsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppDetails app = new AppDetails(mContext);
        localAssetImagePath = app.getAssetImageFolderName();

        analyticsApp = new GoogleAnalyticsApp(context);

    }

    private void initImageLoader() {

        // Unlike the dashboard rows, these options show the placeholder while loading, not on
        // failure.
        doption = new DisplayImageOptions.Builder().cacheOnDisc(false)
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.slider_placeholder)
                .displayer(new CurveImageLoder()).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the view returned by instantiateItem to be a CardView.
        container.removeView((CardView) object);
    }

    @Override
    public int getCount() {
        return mudraItemArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.slider_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_pager_item);
        FrameLayout viewContainer = (FrameLayout) itemView.findViewById(R.id.view_container);

        mudraItem = mudraItemArrayList.get(position);

        try {
            // For an item in group 7 on page 1, the image name comes from
            // sliderObj["7"][1]["sImg"], so the group's array needs an entry at the page index.
            JSONArray sliderArray = sliderObj.getJSONArray(String.valueOf(mudraItem.getMudraGroupId()));
            JSONObject sliderMudraObj = sliderArray.getJSONObject(position);
            String ImageName = sliderMudraObj.getString("sImg");
            ImageViewAware viewAware = new ImageViewAware(imageView, false);

            imageLoader.displayImage("assets://" + localAssetImagePath + "/slider/" + ImageName + ".webp", viewAware, doption);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        viewContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The field is re-read from the captured position because building a neighbouring
                // page may have overwritten it since.
                mudraItem = mudraItemArrayList.get(position);
                // The event label is "S_" plus the content id, so content id 12 gives "S_12".
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "S_" + mudraItem.getMudraContentId(), 0L);
                Intent intent = new Intent(mContext,
                        ContentActivity.class);
                // Passes the content id as the cId extra; the launch then casts mContext to
                // Activity, so the adapter must be built with an Activity context.
                intent.putExtra("cId", mudraItem.getMudraContentId());
                ((Activity) mContext).startActivityForResult(intent, 0);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object.equals(view);
    }
}
