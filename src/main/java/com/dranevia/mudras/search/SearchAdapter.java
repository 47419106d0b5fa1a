/*
 * Shows search results as a RecyclerView list of MudraItem rows, each with a name, tags and an
 * image loaded from the app's assets. No list exists until updateList supplies one. updateList
 * swaps the whole list, while updateListItem edits one item's bookmark and practice duration in
 * place. Both redraw every row. A tap on a row passes its item and position to the listener set
 * through AdpaterOnSearchItemClickListener.
 */
package com.dranevia.mudras.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.listing.MudraItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	
	/**
	 * The loader is a process-wide instance, and initImageLoader configures it only if it has not
	 * been set up already.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions doption;
	private ArrayList<MudraItem> mudraArrayList;
	Context ctx;
	private OnSearchItemClickListener mItemClickListener;
	
	/**
	 * The image loader is prepared at construction, so the context must be usable from this point
	 * on.
	 */
	public SearchAdapter(Context context){
		this.ctx=context;
		initImageLoader();
	}
	
	public void AdpaterOnSearchItemClickListener(OnSearchItemClickListener listener)   
	{
	    this.mItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list, as before the first updateList, counts as empty instead of throwing.
		return mudraArrayList == null ? 0 : mudraArrayList.size();
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		if ( ! imageLoader.isInited() ) {
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(ctx);
			imageLoader.init(config);
		}
		
		// Images are cached in memory and on disk, scaled to fill the view exactly, and decoded as
		// RGB_565. The placeholder shows while an image loads, when loading fails and when the URI
		// is empty.
		doption = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.showImageOnLoading(R.drawable.listing_placeholder)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.listing_placeholder)
				.showImageForEmptyUri(R.drawable.listing_placeholder)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MudraViewHolder){
			MudraItem item = mudraArrayList.get(position);
			
			MudraViewHolder mRowHolder = (MudraViewHolder) holder;
			mRowHolder.nameView.setText(item.getMudraName().replace("[SQ]", "'"));
			mRowHolder.descView.setText(item.getMudraTags().replace("[SQ]", "'"));
			
			String mudraImageURI="assets://list/"+item.getMudraImage()+".png";
			imageLoader.displayImage(mudraImageURI, mRowHolder.imageView,doption);
			
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int i) {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View mView = mInflater.inflate(
				R.layout.mudra_spinner, viewGroup, false);
		return new MudraViewHolder(mView);
	}
	
	private class MudraViewHolder extends RecyclerView.ViewHolder implements	View.OnClickListener {
		private final TextView nameView;
	    private final TextView descView;
	    private final ImageView imageView;
		
	    MudraViewHolder(View view) {
	        super(view);
	        nameView = view.findViewById(R.id.mudra_name);
	        descView = view.findViewById(R.id.mudra_short_desc);
	        imageView = view.findViewById(R.id.mudra_image);
	        view.setOnClickListener(this);
	    }

		@Override
		public void onClick(View v) {
			// The position is read at click time, so it reflects where the row sits in the current
			// list.
			if (mItemClickListener != null)
				mItemClickListener.onItemClick(mudraArrayList.get(getAbsoluteAdapterPosition()),getAbsoluteAdapterPosition());
		}
	}
	
	public interface OnSearchItemClickListener 
    {     
        public void onItemClick(MudraItem mudraItem,int position);
    }

	public void updateList(ArrayList<MudraItem> mudraArrayList) {
		this.mudraArrayList=mudraArrayList;
		notifyDataSetChanged();
	}
	
	public void updateListItem(boolean isBookmarked, String practiceDuration, int position) {
		MudraItem mudraItem = mudraArrayList.get(position);
		mudraItem.setMudraIsBookmarked(isBookmarked);
		mudraItem.setMudraPracticedDuration(practiceDuration);
		mudraArrayList.set(position, mudraItem);
		// Every row is redrawn, not only the one at position.
		notifyDataSetChanged();
		
	}
}
