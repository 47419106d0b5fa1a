/*
 * Shows one category of mudras as two linked lists: a horizontal strip of groups and a vertical
 * list of the mudras in the selected group, both read from SQLite in the language saved under
 * "lang". Picking a group reloads the vertical list from the database. Tapping a mudra opens
 * ContentActivity for a result. On return, only that row is refreshed with its bookmark flag and
 * practiced duration, and the host MudraListing is asked to update its view pager. The fields
 * lastSelectedgId, cId and adapterDataPos carry state between the click listeners,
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

public class BenefitsFragment extends Fragment {
    private RecyclerView mudra_recylerview;
    MudraAdapter verticaladapter;
    ArrayList<MudraItem> mudraArrayList;
    ArrayList<HashMap<String, String>> mudraGroupList;
    /**
     * Group whose mudras are on screen. The initial 1 is replaced in onCreateView by the
     * category's default group, and every later reload (visibility, search result) uses this
     * value.
     */
    int lastSelectedgId = 1;
    /**
     * Request code for opening a mudra; onActivityResult matches it to refresh only the tapped
     * row.
     */
    private int BENEFITS_CONTENT_RESULT = 104;
    /**
     * A result with this code reloads the whole list for lastSelectedgId instead of one row.
     */
    private int SEARCH_RESULT = 900;
    private int cId;
    /**
     * Set together with cId when a mudra is tapped; -1 means nothing has been tapped yet, so
     * updateList is skipped.
     */
    private int adapterDataPos=-1;

    /**
     * Replaces mudraArrayList with the group's mudras in the preferred language (default "en"),
     * opening and closing the database for each call. The adapter is not told, so callers pass the
     * new list to verticaladapter.updateList themselves.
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
     * Loads the groups of category id 2 into mudraGroupList; onCreateView must call this before
     * building HorizontalAdapter, which is given that list.
     */
    public void LoadMudrasGroupList(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String lang = sharedPreferences.getString("lang", "en");
        DBOperation dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        mudraGroupList = dbOperation.getMudraGroupList(lang,2);
        dbOperation.closeSqliteDB();
    }


    /**
     * Builds a fresh BenefitsFragment whose arguments hold the position; the instance it is called
     * on is not used.
     */
    public Fragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        BenefitsFragment fragment = new BenefitsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the content page: refresh just the tapped row, then have the host activity
        // update its view pager. The cast requires the host to be MudraListing.
        if(requestCode == BENEFITS_CONTENT_RESULT){
            if(adapterDataPos!=-1){
                updateList();
            }
            if (getActivity() != null) {
                ((MudraListing)getActivity()).updateViewpager();
            }
        } else if(requestCode == SEARCH_RESULT){
            // The adapter is updated only when the reloaded list is non-null and non-empty, so an
            // empty result leaves the previous rows on screen.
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

        View view = inflater.inflate(R.layout.mudra_benefits_category_recylerview, group, false);
        // Order matters here: the groups load before grp_adapter is built, the default group is
        // read before its mudras load, and that list exists before verticaladapter is created.
        LoadMudrasGroupList();

        RecyclerView group_recylerView = (RecyclerView) view.findViewById(R.id.group_recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        HorizontalAdapter grp_adapter = new HorizontalAdapter(getActivity(), mudraGroupList,2);
        // use a linear layout manager
        group_recylerView.setLayoutManager(linearLayoutManager);
        group_recylerView.setAdapter(grp_adapter);
        DBOperation dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        // Category id 2's default group replaces the initial 1, so the first list shown is that
        // group's mudras.
        lastSelectedgId = dbOperation.getDefaultGroupByCatId(2);
        dbOperation.closeSqliteDB();
        LoadMudrasByGroupId(lastSelectedgId);

        mudra_recylerview = (RecyclerView) view.findViewById(R.id.mudra_recylerview);
        WrapContentLinearLayoutManager mudra_llm = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mudra_recylerview.setLayoutManager(mudra_llm);
        verticaladapter = new MudraAdapter(getActivity(), mudraArrayList, "SHOWTAGS");
        mudra_recylerview.setAdapter(verticaladapter);

        verticaladapter.AdpaterOnMudraItemClickListener(new MudraAdapter.OnMudraItemClickListener() {
            @Override
            public void onItemClick(MudraItem item,int adaterPos) {
                // Position and content id are stored before the content page starts because
                // onActivityResult and updateList read them afterwards to refresh this row.
                adapterDataPos = adaterPos;
                cId = item.getMudraContentId();
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                intent.putExtra("cId", item.getMudraContentId());
                intent.putExtra("gId", item.getMudraGroupId());
                startActivityForResult(intent, BENEFITS_CONTENT_RESULT);
            }
        });
        grp_adapter.GroupOnItemClickListener(new HorizontalAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(int gId) {
                // Remembering the group lets later reloads show the same group; scrolling to
                // position 0 starts the new list at its first item.
                lastSelectedgId = gId;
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

        // Reloads on becoming visible so changes made elsewhere show here. The activity check
        // covers calls before the fragment is attached, and the adapter check covers calls before
        // onCreateView has run.
        if (isVisibleToUser && getActivity() != null) {
            LoadMudrasByGroupId(lastSelectedgId);
            if(mudraArrayList!=null) {
                if (!mudraArrayList.isEmpty()) {
                    if (verticaladapter != null && mudraArrayList.size() != 0) {
                        verticaladapter.updateList(mudraArrayList);
                    }
                }
            }
        }
    }

    /**
     * Reads the current bookmark flag and practiced duration for cId and hands them to the adapter
     * for adapterDataPos. This assumes the list has not been reloaded since the tap, so that the
     * position still holds the same mudra.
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
