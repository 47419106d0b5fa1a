/*
 * Lists every mudra, in the language saved under "lang" in the preferences, and opens
 * ContentActivity for a tapped item. The tap records the row's position and content id. When the
 * result comes back, updateList rereads only that mudra's bookmark flag and practiced duration and
 * patches that one adapter row. A search result, or the fragment becoming visible, reloads the
 * whole list instead; a reload that comes back empty leaves the adapter unchanged.
 */
package com.dranevia.mudras.listing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.WrapContentLinearLayoutManager;
import com.dranevia.mudras.database.DBOperation;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class AllMudrasFragment extends Fragment {

	ArrayList<MudraItem> mudraArrayList;
	RecyclerView mudra_recylerview;
	WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
	MudraAdapter adapter;
	/**
	 * Request code for ContentActivity; onActivityResult matches on it and ignores the result
	 * code.
	 */
	private int ALLMUDRA_CONTENT_RESULT = 102;
	/**
	 * -1 until an item is tapped; afterwards it holds the position of the row that updateList
	 * patches.
	 */
	private int adapterDataPos =-1;
	private int cId;

	private int SEARCH_RESULT = 900;

	

	/**
	 * Opens a new database helper for each load and replaces mudraArrayList with rows in the saved
	 * language, "en" by default.
	 */
	private void LoadAllMudraData(){
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String lang = sf.getString("lang", "en");
		DBOperation dbO = new DBOperation(getActivity());
		dbO.openSqliteDB();
        mudraArrayList = dbO.getAllMudras(lang);
		dbO.closeSqliteDB();
	}

	
	public Fragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		Fragment swipeFragment = new AllMudrasFragment();
		swipeFragment.setArguments(args);
		return swipeFragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ALLMUDRA_CONTENT_RESULT) {
			// Skips the refresh if no item has been tapped since the fragment was created.
			if (adapterDataPos != -1) {
				updateList();
			}

		} else if (requestCode == SEARCH_RESULT) {
			LoadAllMudraData();
			if (mudraArrayList != null && !mudraArrayList.isEmpty()) {
				if (adapter != null && mudraArrayList.size() != 0) {
					adapter.updateList(mudraArrayList);
				}
			}
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.mudra_recylerview, container, false);

		LoadAllMudraData();

		mudra_recylerview = (RecyclerView) view.findViewById(R.id.mudra_recylerview);
		wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
		mudra_recylerview.setLayoutManager(wrapContentLinearLayoutManager);

		// ifLayoutManager sizes the indexes in advance, you can call this method to improve performance, if the recyclerView is a fixed wide and high.
		mudra_recylerview.setHasFixedSize(true);

		adapter = new MudraAdapter(getActivity(), mudraArrayList);
		mudra_recylerview.setAdapter(adapter);

		adapter.AdpaterOnMudraItemClickListener(new MudraAdapter.OnMudraItemClickListener() {
			@Override
			public void onItemClick(MudraItem mudraItem, int position) {
				adapterDataPos = position;
				cId = mudraItem.getMudraContentId();
				Intent intent = new Intent(getActivity(), ContentActivity.class);
				intent.putExtra("cId", mudraItem.getMudraContentId());
				startActivityForResultLogged(AllMudrasFragment.this, intent, ALLMUDRA_CONTENT_RESULT);
			}
		});
		

		return view;
	}

	// Logs the call, then starts the activity unless the intent is null.
	private static void startActivityForResultLogged(Fragment fragment, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The getActivity check keeps the database load from running when the hint arrives while
		// the fragment is not attached.
		if (isVisibleToUser && getActivity()!=null) {
			LoadAllMudraData();
			if (mudraArrayList != null && !mudraArrayList.isEmpty()) {
				if (adapter != null && mudraArrayList.size() != 0) {
					adapter.updateList(mudraArrayList);
				}
			}

		}


	}

	/**
	 * Needs cId and adapterDataPos from the last tap. For example, after tapping row 3, only item
	 * 3 gets the new bookmark flag and practiced-duration text.
	 */
	public void updateList() {

		DBOperation dbR = new DBOperation(getActivity());
		dbR.openSqliteDB();
		boolean flag = dbR.isBookmarkedMudra(cId);
		String tempText = dbR.getPracticedDuration(cId);
		dbR.closeSqliteDB();

		adapter.updateListItem(flag, tempText, adapterDataPos);

	}
}
