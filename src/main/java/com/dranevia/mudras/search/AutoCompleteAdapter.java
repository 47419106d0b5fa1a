/*
 * Supplies the suggestion rows for the search box, one row per MudraFilter in the list passed to
 * the constructor. getView inflates a row or reuses a recycled one, keeping its TextView in a
 * holder so findViewById runs only once per row view. It writes the filter text with each "[SQ]"
 * turned into an apostrophe and stores the filter id as the text view's tag. The search screen
 * reads that tag back when a suggestion is picked.
 */
package com.dranevia.mudras.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranevia.mudras.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<MudraFilter> {

	ArrayList<MudraFilter> mudraFilterArrayList;


	public AutoCompleteAdapter(Context context, ArrayList<MudraFilter> mudraFilterArrayList) {
		super(context, R.layout.autocomplete_layout, mudraFilterArrayList);

		this.mudraFilterArrayList = mudraFilterArrayList;

	}

	@Override
	public int getCount() {
		return mudraFilterArrayList.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id given to item-click listeners carries nothing; the
		// filter id travels in the text view's tag instead.
		return 0;
	}

	@Override
	public @NonNull View getView(int position, View convertView, @NonNull  ViewGroup parent) {
		FilterViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.mudra_filter_item, parent, false);
			holder = new FilterViewHolder();
			holder.filterTextView = convertView.findViewById(R.id.filter_text);
			convertView.setTag(holder);
		}
		else
			holder = (FilterViewHolder)convertView.getTag();

		MudraFilter filterItem = mudraFilterArrayList.get(position);
		holder.filterTextView.setText(filterItem.getFilterText().replace("[SQ]", "'"));
		holder.filterTextView.setTag(filterItem.getFilterId());
		return convertView;
	}

	private static class FilterViewHolder {
		TextView filterTextView;
	}
}
