/*
 * Binds a list of MudraItem objects to rows showing a name, a description or tags, a duration, the
 * practiced time, an image from the app's assets and a bookmark icon. Images load through the
 * shared Universal Image Loader singleton, set up by initImageLoader from both constructors.
 * Tapping a row's bookmark area flips the item's flag, writes the change to the database through
 * DBOperation and rebinds all rows. Tapping elsewhere on the row reports the item to the listener
 * registered via AdpaterOnMudraItemClickListener. updateList and updateListItem let the owning
 * screen replace the data or refresh one item's bookmark and practiced time.
 */
package com.dranevia.mudras.listing;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MudraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MudraItem> mudraArrayList;
    Context ctx;
    private OnMudraItemClickListener mItemClickListener;
    private DBOperation dbOperation;

    /**
     * When true, rows show the item's tags in place of its short description.
     */
    private boolean canShowTags;

    private ImageLoader imageLoader;
    private DisplayImageOptions doption;


    public MudraAdapter(Context context, ArrayList<MudraItem> data) {
        ctx = context;
        mudraArrayList = data;
        dbOperation = new DBOperation(ctx);
        canShowTags = false;
        initImageLoader();
    }
    /**
     * showTag is compared ignoring case, so "showtags" turns tags on and any other value leaves
     * them off; a null showTag throws.
     */
    public MudraAdapter(Context context, ArrayList<MudraItem> data, String showTag) {
        ctx = context;
        mudraArrayList = data;
        dbOperation = new DBOperation(ctx);
        canShowTags = showTag.equalsIgnoreCase("SHOWTAGS");
        initImageLoader();
    }

    public void AdpaterOnMudraItemClickListener(OnMudraItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;

    }
    public interface OnMudraItemClickListener {
        void onItemClick(MudraItem mItem,int contentID);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mudraArrayList == null?0  :mudraArrayList.size();
    }

    /**
     * The ImageLoader is a process-wide singleton, so it is configured only on first use; later
     * adapters reuse that configuration but build their own display options.
     */
    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if(!imageLoader.isInited())
        {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(ctx);
            imageLoader.init(configuration);
        }
        // The placeholder drawable covers loading, failure and an empty URI, and RGB_565 stores
        // two bytes per pixel instead of four.
        doption = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.listing_placeholder)
                .showImageOnFail(R.drawable.listing_placeholder)
                .showImageForEmptyUri(R.drawable.listing_placeholder)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MudraViewHolder) {
            MudraItem mItem = mudraArrayList.get(position);

            MudraViewHolder mHolder = (MudraViewHolder) holder;
            mHolder.mudraName.setText(mItem.getMudraName().replace("[SQ]", "'"));
            String desc = canShowTags ? mItem.getMudraTags() : mItem.getMudraShortDesc();

            mHolder.mudraShortDesc.setText(desc.replace("[SQ]", "'"));

            // With an empty duration this yields a space followed by the minutes text, and trim
            // then drops the leading space.
            String timeDuration = mItem.getMudraTimeDuration() + " " + ctx.getResources().getString(R.string.minutes_en);
            mHolder.mudraDuration.setText(timeDuration.trim() );

            // The label and the practiced time are joined with no separator between them.
            String timePracticedDuration = ctx.getResources().getString(R.string.practice_duration_en) + (mItem.getMudraPracticedDuration());
            mHolder.mudraPracticedDuration.setText(timePracticedDuration);

            // Builds an assets path from the image name, so an image name "lotus" loads
            // list/lotus.png from the app's assets.
            imageLoader.displayImage("assets://list/"+mItem.getMudraImage()+".png", mHolder.mudraImage, doption);

            View toggler = mHolder.favToggle;

            // Set on every bind because a recycled holder still shows the icon of its previous
            // item.
            if (mItem.isMudraIsBookmarked())
                toggler.setBackground(ContextCompat.getDrawable(ctx, R.mipmap.bookmark));
            else
                toggler.setBackground(ContextCompat.getDrawable(ctx, R.mipmap.bookmark_empty));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(ctx).inflate(R.layout.mudra_list_item, parent, false);

        return new MudraViewHolder(view);
    }

    private class MudraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mudraName;
        private final TextView mudraShortDesc;
        private final TextView mudraDuration;
        private final TextView mudraPracticedDuration;
        private final ImageView mudraImage;
        private final ToggleButton favToggle;
        private final  LinearLayout toggleContainer;

        MudraViewHolder(View itemView) {

            super(itemView);
            mudraName = (TextView) itemView.findViewById(R.id.mudra_name);
            mudraShortDesc = (TextView) itemView.findViewById(R.id.mudra_short_desc);
            mudraDuration = (TextView) itemView.findViewById(R.id.mudra_duration);
            mudraPracticedDuration = (TextView) itemView.findViewById(R.id.mudra_practiced_duration);
            mudraImage = (ImageView) itemView.findViewById(R.id.mudra_img);
            favToggle = (ToggleButton) itemView.findViewById(R.id.fav_toggle);

            itemView.setOnClickListener(this);

            toggleContainer = (LinearLayout)itemView.findViewById(R.id.toogle_container);
            // Handles the bookmark area apart from the row click, and it works even when no row
            // listener is registered.
            toggleContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                        int currentPos = getAbsoluteAdapterPosition();
                        MudraItem mItem = mudraArrayList.get(currentPos);
                        // The in-memory flag and icon change first; then the database is opened,
                        // changed for the item's content id, and closed again for this single
                        // write.
                        if (mItem.isMudraIsBookmarked()) {
                            mItem.setMudraIsBookmarked(false);
                            favToggle.setBackground(ContextCompat.getDrawable(ctx, R.mipmap.bookmark_empty));
                            dbOperation.openSqliteDB();
                            dbOperation.deleteBookmarkedMudra(mItem.getMudraContentId());
                            dbOperation.closeSqliteDB();
                        } else {
                            mItem.setMudraIsBookmarked(true);
                            favToggle.setBackground(ContextCompat.getDrawable(ctx, R.mipmap.bookmark));
                            dbOperation.openSqliteDB();
                            dbOperation.addToBookmark(mItem.getMudraContentId());
                            dbOperation.closeSqliteDB();

                        }
                        // Rebinds all rows so every visible view reflects the new flag.
                        notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener!=null) {
                if (getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {

                    // The second argument is the adapter position, not the item's content id.
                    mItemClickListener.onItemClick(mudraArrayList.get(getAbsoluteAdapterPosition()),getAbsoluteAdapterPosition());
                }
            }
        }

    }

    /**
     * Keeps a reference to the given list rather than a copy, so changes the caller later makes to
     * that list appear after the next rebind.
     */
    public void updateList(ArrayList<MudraItem> list){
        mudraArrayList = list;
        notifyDataSetChanged();
    }
    /**
     * position must be a valid index into the current list, or get throws; the item is updated in
     * place and all rows are rebound.
     */
    public void updateListItem(boolean markedFav, String timeDuration, int position) {

        MudraItem item = mudraArrayList.get(position);
        item.setMudraIsBookmarked(markedFav);
        item.setMudraPracticedDuration(timeDuration);
        mudraArrayList.set(position, item);
        notifyDataSetChanged();

    }
}
