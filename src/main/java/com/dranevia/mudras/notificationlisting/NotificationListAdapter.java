/*
 * Binds the notification list shared with the activity to RecyclerView rows, rendering null
 * entries as a progress row and the others as notification rows. A scroll listener fires the
 * load-more callback when the last visible row comes within three positions of the end. An
 * isLoading flag blocks repeat triggers until the owner calls setLoaded. Row taps report the
 * tapped item through the click listener, and thumbnails load through the Universal Image Loader
 * singleton.
 */
package com.dranevia.mudras.notificationlisting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private OnNotificationListItemClickListener mItemClickListener;
	private ArrayList<NotificationListItem> notificationArrayList;
	/**
	 * Value returned by getItemViewType for a real notification entry.
	 */
	private final int VIEW_TYPE_ITEM = 0;

	/**
	 * Value returned by getItemViewType for a null entry.
	 */
	private final int VIEW_TYPE_LOADING = 1;
	private OnLoadMoreListener mOnLoadMoreListener;

	private boolean isLoading;
	/**
	 * Example: with 20 items and the last visible position at 17, 17 + 3 = 20 is not below 20, so
	 * a load is triggered.
	 */
	private int visibleThreshold = 3, lastVisibleItem, totalItemCount;
	private Context ctx;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions doption = null;
	/**
	 * The list reference is kept rather than copied, so the caller's changes show up here once it
	 * notifies the adapter.
	 */
	public NotificationListAdapter(Context context, RecyclerView recyclerView, ArrayList<NotificationListItem> dataArray) {
		ctx = context;
		notificationArrayList = dataArray;
		initImageLoader();
		// This cast requires a LinearLayoutManager, or a subclass of it, to be set before
		// construction.
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				totalItemCount = linearLayoutManager.getItemCount();
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
					if (mOnLoadMoreListener != null) {
						mOnLoadMoreListener.onLoadMore();
					}
					// isLoading is set even when no listener is registered. Only setLoaded clears
					// it.
					isLoading = true;
				}
			}
		});


	}


	public void AdpaterOnNotificationItemClickListener(final OnNotificationListItemClickListener mListener) {
		this.mItemClickListener = mListener;
	}

	@Override
	public int getItemCount() {
		// A null list is reported as zero rows.
		return (notificationArrayList == null) ? 0 : notificationArrayList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is the loading placeholder added by the activity.
		if (notificationArrayList.get(position) == null)
			return VIEW_TYPE_LOADING;
		return VIEW_TYPE_ITEM;
	}

	/**
	 * Builds the loader and the display options used for every thumbnail.
	 */
	public void initImageLoader() {
		// The disk cache limit is 40 * 1024 * 1024 = 41,943,040 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheSize(40 * 1024 * 1024).build();
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so this configuration takes effect only for the
		// first adapter that initialises it.
		if (!imageLoader.isInited())
			imageLoader.init(config);
		// One placeholder covers the loading, empty-URL and failure cases. RGB_565 stores 2 bytes
		// per pixel, half of ARGB_8888.
		doption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.listing_placeholder).showImageForEmptyUri(R.drawable.listing_placeholder).showImageOnFail(R.drawable.listing_placeholder).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The holder's class, rather than the position, decides how a row is filled.
		if (holder instanceof NotificationViewHolder) {
			NotificationListItem Item = notificationArrayList.get(position);
			((NotificationViewHolder) holder).getDescView().setText(Item.getDesc());
			((NotificationViewHolder) holder).getTitleView().setText(Item.getTitle());
			((NotificationViewHolder) holder).getDateView().setText(Item.getStrDate());
			ImageViewAware imageViewAware = new ImageViewAware(((NotificationViewHolder) holder).getImageView(), false);
			imageLoader.displayImage(Item.getThumbImg(), imageViewAware, doption);
		} else if (holder instanceof NotificationListAdapter.ProgressViewHolder) {
			((NotificationListAdapter.ProgressViewHolder) holder).getProgressBar().setIndeterminate(true);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// getItemViewType produces only these two types.
		if (viewType == VIEW_TYPE_ITEM) {
			View v1 = LayoutInflater.from(ctx).inflate(R.layout.notification_list_item, parent, false);
			return new NotificationViewHolder(v1);
		} else if (viewType == VIEW_TYPE_LOADING) {
			View v2 = LayoutInflater.from(ctx).inflate(R.layout.progress_item, parent, false);
			return new ProgressViewHolder(v2);

		}
		return null;
	}

	/**
	 * Called by the owner after new data is applied, re-enabling the scroll trigger.
	 */
	public void setLoaded() {
		isLoading = false;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	private class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView descView, titleView, dateView;
		private ImageView imageView;

		NotificationViewHolder(View v) {
			super(v);
			descView = (TextView) v.findViewById(R.id.notification_desc);
			titleView = (TextView) v.findViewById(R.id.notification_title);
			dateView = (TextView) v.findViewById(R.id.notification_date);
			imageView = (ImageView) v.findViewById(R.id.notify_img);
			v.setOnClickListener(this);
		}


		TextView getDescView() {
			return descView;
		}

		TextView getTitleView() {
			return titleView;
		}

		TextView getDateView() {
			return dateView;
		}
		ImageView getImageView() {
			return imageView;
		}

		@Override
		public void onClick(View v) {
			// A row being removed, or not yet laid out after an update, has no position.
			if (mItemClickListener != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
				// Only notification rows carry this listener, so the entry fetched here is never
				// the null placeholder.
				mItemClickListener.onItemClick(notificationArrayList.get(getAbsoluteAdapterPosition()));

			}
		}
	}

	private class ProgressViewHolder extends RecyclerView.ViewHolder {

		private ProgressBar progressBar;

		private ProgressViewHolder(View v) {
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		}

		ProgressBar getProgressBar() {
			return progressBar;
		}


	}
	public interface OnNotificationListItemClickListener {
		void onItemClick(NotificationListItem item);

	}
}
