/*
 * Binds dashboard entries into a RecyclerView: each row gets an asset image and a title, and only
 * the first row can get a practice-time block. The constructor prepares the shared image loader
 * and its display options. It then reads the cumulative practice duration once through
 * showpDuration, so the flag and text stay as read until showpDuration runs again. Taps on a row's
 * container go to the listener set through AdpaterOnItemClickListener, with that row's
 * DashboardItem.
 */
package com.dranevia.mudras.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.utils.AppDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by showpDuration: true when the stored cumulative duration is anything but "0", which
     * lets row 0 show its stat block.
     */
    private boolean canShow_Pduration = false;
    private String localAssetImagePath;
    private ArrayList<DashboardItem> dashArrayList;
    private Context ctx;
    private ImageLoader imageLoader;
    private DisplayImageOptions doption;
    private OnItemClickListener mItemClickListener;

    private String cumulativeTime;

    public DashboardAdapter(Context ctx, ArrayList<DashboardItem> dbItems) {

        super();
        this.ctx = ctx;
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is given default settings only if no
        // earlier caller initialised it.
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(this.ctx));
        initImageLoader();

        this.dashArrayList = dbItems;
        AppDetails app = new AppDetails(ctx);
        localAssetImagePath = app.getAssetImageFolderName();
        showpDuration();

    }

    public void AdpaterOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return (dashArrayList == null) ? 0 : dashArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    /**
     * Strips <SPAN1>, </SPAN1>, <SPAN2> and </SPAN2> and doubles the size of the text inside each
     * pair. Each index is read after the earlier tags are removed, so it already points into the
     * final string. For "<SPAN1>12</SPAN1> min" the start is 0 and the end is 2 in "12</SPAN1>
     * min", so the first two characters of "12 min" are enlarged. Offsets line up only when the
     * SPAN1 pair comes before the SPAN2 pair, and a pair missing either tag is left unstyled.
     */
    public Spannable getSpannedText(String text) {
        int size_span_15_begin = 0, size_span_15_end = 0;
        int size2_span_15_begin = 0, size2_span_15_end = 0;
        size_span_15_begin = text.indexOf("<SPAN1>");
        text = text.replace("<SPAN1>", "");
        size_span_15_end = text.indexOf("</SPAN1>");
        text = text.replace("</SPAN1>", "");
        size2_span_15_begin = text.indexOf("<SPAN2>");
        text = text.replace("<SPAN2>", "");
        size2_span_15_end = text.indexOf("</SPAN2>");
        text = text.replace("</SPAN2>", "");
        Spannable spannable = new SpannableString(text);
        if (size_span_15_begin != -1 && size_span_15_end != -1)
            spannable.setSpan(new RelativeSizeSpan(2.0f), size_span_15_begin,
                    size_span_15_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (size2_span_15_begin != -1 && size2_span_15_end != -1)
            spannable.setSpan(new RelativeSizeSpan(2.0f), size2_span_15_begin,
                    size2_span_15_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void initImageLoader() {

        // Turns off memory and disk caching and scales images exactly to the target in RGB_565,
        // which uses 2 bytes per pixel; a placeholder replaces any image that fails to load.
        doption = new DisplayImageOptions.Builder().cacheOnDisc(false)
                .cacheInMemory(false).displayer(new CurveImageLoder())
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.slider_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            DashboardItem dbItem = dashArrayList.get(position);

            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            ImageViewAware viewAware = new ImageViewAware(itemHolder.imageView, false);

            imageLoader.displayImage("assets://" + localAssetImagePath + "/dashboard/" + dbItem.getDashBoardItemImage() + ".webp", viewAware, doption);
            // Stored names carry [SQ] in place of an apostrophe.
            itemHolder.titleView.setText(dbItem.getDashBoardItemName().replace("[SQ]", "'"));

            // Only the first row can show the stat block; the else branch hides it on every other
            // row and whenever the flag is false.
            if ((position == 0) && canShow_Pduration) {

                itemHolder.statContainer.setVisibility(View.VISIBLE);
                itemHolder.statTimeView.setText(getSpannedText(cumulativeTime));
            } else {
                itemHolder.statContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dashboard_item_layout, parent, false);
        return new ItemViewHolder(v);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView statTimeView;
        private final FrameLayout containerView;
        private final RelativeLayout statContainer;

        ItemViewHolder(View itemView) {
            super(itemView);
            statTimeView = (TextView) itemView.findViewById(R.id.stat_time_view);
            titleView = (TextView) itemView.findViewById(R.id.dashboard_item_title);
            imageView = (ImageView) itemView.findViewById(R.id.dashboard_item_image);
            containerView = (FrameLayout) itemView.findViewById(R.id.view_container);
            statContainer = (RelativeLayout) itemView.findViewById(R.id.stat_container);
            containerView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The item is looked up by the holder's position at tap time, not by the position
                // it was bound with.
                mItemClickListener.onItemClick(dashArrayList.get(getAbsoluteAdapterPosition()));
            }
        }

    }


    public interface OnItemClickListener {
        public void onItemClick(DashboardItem dashboardItem);
    }

    /**
     * Opens the database, reads the duration string, closes the database and sets the flag; with a
     * null context nothing is read and earlier values stay.
     */
    public void showpDuration() {
        if (ctx != null) {
            DBOperation dboperation = new DBOperation(ctx);
            dboperation.openSqliteDB();
            cumulativeTime = dboperation.getPracticedCumulativeDuration();
            dboperation.closeSqliteDB();
            if (!cumulativeTime.trim().equalsIgnoreCase("0"))
                canShow_Pduration = true;
            else
                canShow_Pduration = false;
        }

    }
}
