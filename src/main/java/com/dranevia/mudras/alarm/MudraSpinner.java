/*
 * Adapter that lists mudra items for a spinner, with each row showing an image loaded from the
 * app's assets, a name and a short description. The constructor inserts a prompt item at index 0
 * of the list it receives, and getView then fills rows through a ViewHolder, reusing recycled
 * views through their tag.
 */
package com.dranevia.mudras.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.listing.MudraItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MudraSpinner extends BaseAdapter{
	
	private Context context;
	private ArrayList<MudraItem> data;
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private DisplayImageOptions doption;

	public MudraSpinner(Context ctx,ArrayList<MudraItem> myData){
		context = ctx;
		data = myData;
		initImageLoader();
		// The prompt has content id 0 and image name "selection". It is inserted into the caller's
		// own list, so that list grows by one and every original item shifts up one position.
		MudraItem mudraItemSelection = new MudraItem();
		mudraItemSelection.setMudraName(context.getResources().getString(R.string.select));
		mudraItemSelection.setMudraShortDesc(context.getResources().getString(R.string.choose_mudra));
		mudraItemSelection.setMudraContentId(0);
		mudraItemSelection.setMudraImage("selection");
		data.add(0, mudraItemSelection);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MudraItem mudraItem = data.get(position);
		// A new row is inflated and its three views are looked up once, then kept as the tag. A
		// recycled row takes the holder from its tag, and both branches rebind image and text
		// because the row may still show another item.
		if(convertView == null){
			convertView =  LayoutInflater.from(context).inflate(R.layout.mudra_spinner, null, true);
			viewHolder = new ViewHolder();
			
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.mudra_name);
			viewHolder.shortDescView = (TextView) convertView.findViewById(R.id.mudra_short_desc);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.mudra_image);       
			imageLoader.displayImage("assets://list/"+mudraItem.getMudraImage()+".png", viewHolder.imageView, doption);
			// The marker "[SQ]" in names and descriptions is shown as an apostrophe.
			viewHolder.nameView.setText(mudraItem.getMudraName().replace("[SQ]", "'"));
			viewHolder.shortDescView.setText(mudraItem.getMudraShortDesc().replace("[SQ]", "'"));
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			imageLoader.displayImage("assets://list/"+mudraItem.getMudraImage()+".png", viewHolder.imageView, doption);
			viewHolder.nameView.setText(mudraItem.getMudraName().replace("[SQ]", "'"));
			viewHolder.shortDescView.setText(mudraItem.getMudraShortDesc().replace("[SQ]", "'"));
		}
		
		return convertView;
	}
	
	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The image loader is a process-wide singleton, so it gets default configuration only the
		// first time. The display options are built for each adapter: a placeholder while loading,
		// on failure and for an empty URI, plus memory and disk caching and RGB_565 bitmaps.
		if(imageLoader.isInited() == false){
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config);
		}
		// load image option
		doption = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
				.showImageOnLoading(R.drawable.listing_placeholder)
				.showImageOnFail(R.drawable.listing_placeholder)
				.showImageForEmptyUri(R.drawable.listing_placeholder)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	private static class ViewHolder {
		public TextView nameView;
		public TextView shortDescView;
		public ImageView imageView;
	}

}
