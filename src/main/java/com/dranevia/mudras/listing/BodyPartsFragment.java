/*
 * Lists the mudras of category id 1: a horizontal strip of groups and, below it, a vertical list
 * of the selected group's mudras, both loaded from SQLite in the language stored under "lang".
 * Selecting a group reloads and replaces the vertical list. Tapping a mudra starts ContentActivity
 * for a result, and the return refreshes that single row from the database. The tapped position
 * and content id, together with the current group, are fields shared by the click listeners,
 * onActivityResult and setUserVisibleHint.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.WrapContentLinearLayoutManager;
import com.dranevia.mudras.database.DBOperation;

import java.util.ArrayList;
import java.util.HashMap;

public class BodyPartsFragment extends Fragment {
    private RecyclerView mudra_recylerview;
    MudraAdapter verticaladapter;
    ArrayList<MudraItem> mudraArrayList;
    ArrayList<HashMap<String, String>> mudraGroupList;
    /**
     * Group currently listed. onCreateView replaces the starting 1 with the category's default
     * group, and visibility changes and search results reload from it.
     */
    int lastSelectedgId = 1;
    /**
     * Request code used when opening a mudra; a matching result refreshes only that row.
     */
    private int BODYPARTS_CONTENT_RESULT = 103;
    /**
     * A result with this code reloads the full list of the current group.
     */
    private int SEARCH_RESULT = 900;
    private int cId;
    /**
     * -1 until a mudra is tapped. While it stays -1, a content result triggers no row refresh.
     */
    private int adapterDataPos=-1;

    /**
     * Fetches the group's mudras for the preferred language (default "en") into mudraArrayList,
     * with a separate database open and close per call. The adapter keeps its old list until
     * updateList is called with the new one.
     */
    public void LoadMudrasByGroupId(int id){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String lang = sharedPreferences.getString("lang", "en");
        DBOperation dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        mudraArrayList = dbOperation.getMudrasByGroupId(lang, id);
        dbOperation.closeSqliteDB();
    }
    /**
     * Fills mudraGroupList with category id 1's groups. It must run before HorizontalAdapter is
     * constructed in onCreateView.
     */
    public void LoadMudrasGroupList(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String lang = sharedPreferences.getString("lang", "en");
        DBOperation dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        mudraGroupList = dbOperation.getMudraGroupList(lang,1);
        dbOperation.closeSqliteDB();
    }


    /**
     * Returns a new BodyPartsFragment with the position stored in its arguments; nothing from the
     * calling instance is carried over.
     */
    public Fragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        BodyPartsFragment fragment = new BodyPartsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tapped row is re-read, not the whole list.
        if(requestCode == BODYPARTS_CONTENT_RESULT){
            if(adapterDataPos!=-1){
                updateList();
            }
        } else if(requestCode == SEARCH_RESULT){
            // Rows are replaced only when the reload yields a non-null, non-empty list; otherwise
            // the old rows stay.
            LoadMudrasByGroupId(lastSelectedgId);
            if(mudraArrayList!=null) {
                if (!mudraArrayList.isEmpty()) {
                    if (mudraArrayList.size() != 0) {
                        verticaladapter.updateList(mudraArrayList);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater,final ViewGroup group, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.mudra_bodyparts_category_recylerview, group, false);
        // The groups are loaded first because grp_adapter is built from mudraGroupList a few lines
        // later.
        LoadMudrasGroupList();

        RecyclerView group_recylerView = (RecyclerView) view.findViewById(R.id.group_recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        HorizontalAdapter grp_adapter = new HorizontalAdapter(getActivity(), mudraGroupList,1);
        // use a linear layout manager
        group_recylerView.setLayoutManager(linearLayoutManager);
        group_recylerView.setAdapter(grp_adapter);
        DBOperation dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        // The category's default group becomes the starting selection, and its mudras are loaded
        // before verticaladapter is created from mudraArrayList.
        lastSelectedgId = dbOperation.getDefaultGroupByCatId(1);
        dbOperation.closeSqliteDB();
        LoadMudrasByGroupId(lastSelectedgId);



        mudra_recylerview = (RecyclerView) view.findViewById(R.id.mudra_recylerview);
        WrapContentLinearLayoutManager mudra_llm = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mudra_recylerview.setLayoutManager(mudra_llm);
        verticaladapter = new MudraAdapter(getActivity(), mudraArrayList,"SHOWTAGS");
        mudra_recylerview.setAdapter(verticaladapter);

        verticaladapter.AdpaterOnMudraItemClickListener(new MudraAdapter.OnMudraItemClickListener() {
            @Override
            public void onItemClick(MudraItem item,int adaterPos) {
                // These values are kept for onActivityResult, which uses them to refresh this row
                // after the content page closes.
                adapterDataPos = adaterPos;
                cId = item.getMudraContentId();
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                intent.putExtra("cId", item.getMudraContentId());
                intent.putExtra("gId", item.getMudraGroupId());
                startActivityForResult(intent, BODYPARTS_CONTENT_RESULT);
            }
        });
        grp_adapter.GroupOnItemClickListener(new HorizontalAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(int gId) {
                // Storing the group keeps later reloads on it. The scroll to 0 shows the new
                // group's list from its top.
                lastSelectedgId =gId;
                LoadMudrasByGroupId(gId);
                verticaladapter.updateList(mudraArrayList);
                mudra_recylerview.smoothScrollToPosition(0);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload each time the tab becomes visible shows changes made on other screens. The
        // adapter check skips calls made before onCreateView, and an empty reload keeps the
        // previous rows.
        if (isVisibleToUser && getActivity() != null) {
            LoadMudrasByGroupId(lastSelectedgId);
            if(verticaladapter != null && mudraArrayList.size()!=0) {
                verticaladapter.updateList(mudraArrayList);
            }
        }
    }

    /**
     * Queries the bookmark flag and practiced duration of cId and passes them with adapterDataPos
     * so the adapter redraws only that item; the list must not have been reloaded since the tap.
     */
    public void updateList(){
        DBOperation dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        boolean isBookmarked = dbOperation.isBookmarkedMudra(cId);
        String practicedStatus = dbOperation.getPracticedDuration(cId);
        dbOperation.closeSqliteDB();

        verticaladapter.updateListItem(isBookmarked, practicedStatus, adapterDataPos);
    }
}
