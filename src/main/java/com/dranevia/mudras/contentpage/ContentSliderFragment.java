/*
 * Shows one content entry's image carousel with its title, a bookmark toggle and a button that
 * opens the alarm time picker. The "data" JSON argument is parsed into arrayList, which is the
 * same list object the adapter and the page-change listener read, so the title follows the
 * selected page. The "cId" argument selects the bookmark row and the mudra whose name is passed to
 * the alarm screen. Each database access opens and closes its own DBOperation. mActivity is set in
 * onAttach and cleared in onDetach, and the click handlers rely on it.
 */
package com.dranevia.mudras.contentpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.TimePickerActivity;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentSliderFragment extends Fragment {
    private Activity mActivity;
    private ArrayList<ContentItems> arrayList = new ArrayList<>();
    private TextView image_title;
    private String lang;
    private AppCompatImageView book_mark;
    private int contentId;
    /**
     * Request code for TimePickerActivity; the call goes through mActivity, so the result arrives
     * in the activity, not this fragment.
     */
    private int ALARM_CONTAGE_PAGE_RESULT=107;

    /**
     * The bundle must carry a "data" JSON string; a missing "cId" reads as 0, which hides the
     * bookmark controls.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new ContentSliderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Expects {"list":[{"title","isDrawable","imgurl"},...]} and refills arrayList, so a
     * recreated view does not repeat the images. On bad JSON, parsing stops at the failing element
     * and items already added stay.
     */
    public void DataValues(String response) {
        arrayList.clear();
        try {
            JSONObject jObject = new JSONObject(response);
            JSONArray jArray = jObject.getJSONArray("list");
            JSONObject object;
            for (int i = 0, length = jArray.length(); i < length; i++) {
                object = jArray.getJSONObject(i);
                ContentItems items = new ContentItems();
                items.setSliderImageTitle(object.getString("title"));
                items.setSliderIsDrawable(object.getString("isDrawable"));
                items.setImgUrl(object.getString("imgurl"));
                arrayList.add(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current bookmark state for contentId from SQLite, closing the database before
     * returning.
     */
    public boolean isBookMarked() {
        boolean isFav = false;
        DBOperation dbOperation = new DBOperation(mActivity);
        dbOperation.openSqliteDB();
        isFav = dbOperation.isBookmarkedMudra(contentId);
        dbOperation.closeSqliteDB();
        return isFav;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_slider_frag_layout, container, false);
        // The language code, defaulting to "en", picks which translation getMudraByContentId
        // returns for the alarm's mudra name.
        lang= PreferenceManager.getDefaultSharedPreferences(mActivity).getString("lang","en");
        String value = getArguments().getString("data");
        contentId=getArguments().getInt("cId");
        DataValues(value);
        image_title = view.findViewById(R.id.image_title);
        book_mark = view.findViewById(R.id.book_mark);
        AppCompatImageView open_time_picker = view.findViewById(R.id.open_time_picker);
        open_time_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBOperation operation=new DBOperation(mActivity);
                operation.openSqliteDB();
                MudraItem mudraItem=operation.getMudraByContentId(lang,contentId);
                int totalCount=operation.getAlarmTotalCount();
                operation.closeSqliteDB();
                // At most 20 alarms may exist: with 19 stored the picker opens, with 20 a limit
                // toast is shown instead.
                if(totalCount<20){
                    ((ContentActivity)getActivity()).removeAdsView();
                    Intent alarm_intent = new Intent(getActivity(), TimePickerActivity.class);
                    alarm_intent.putExtra("cId",contentId);
                    alarm_intent.putExtra("randomNum",0);
                    alarm_intent.putExtra("mudraName",mudraItem.getMudraName());
                    alarm_intent.putExtra("isFromCnt",true);
                    alarm_intent.putExtra("isFromListing",false);
                    mActivity.startActivityForResult(alarm_intent, ALARM_CONTAGE_PAGE_RESULT);
                }
                else{
                    Toast.makeText(mActivity,getResources().getString(R.string.limit_exceed),Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (contentId != 0) {
            if (isBookMarked())
                book_mark.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.bookmark));
            else
                book_mark.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.bookmark_empty));
            book_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBOperation dbOperation = new DBOperation(mActivity);
                    dbOperation.openSqliteDB();
                    // State is re-read from the database on every tap rather than kept in a field,
                    // so the icon always follows what is stored.
                    if (dbOperation.isBookmarkedMudra(contentId)) {
                        dbOperation.deleteBookmarkedMudra(contentId);
                        book_mark.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.bookmark_empty));
                    } else {
                        dbOperation.addToBookmark(contentId);
                        book_mark.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.bookmark));
                    }
                    dbOperation.closeSqliteDB();
                }
            });
        }
        else{
            view.findViewById(R.id.bookmark_container).setVisibility(View.GONE);
        }
        ViewPager viewPager = view.findViewById(R.id.photos_viewpager);
        // The adapter receives the same list reference, so it sees the items DataValues just
        // parsed.
        ContentSliderAdapter adapter = new ContentSliderAdapter(mActivity, arrayList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager position indexes arrayList directly, since the adapter builds one page
                // per list entry.
                ContentItems items = arrayList.get(i);
                image_title.setText(items.getSliderImageTitle());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        int size = arrayList.size();
        // Dot indicator only when there are two or more images; the initial title whenever there
        // is one; with none, the title keeps the layout's text.
        if (size != 1 && size != 0) {
            TabLayout tabLayout = view.findViewById(R.id.tab_layout);
            // The true argument makes the tabs rebuild when the adapter's data set changes.
            tabLayout.setupWithViewPager(viewPager, true);
        }
        if (size != 0) {
            ContentItems items = arrayList.get(0);
            image_title.setText(items.getSliderImageTitle());
        }
        // A tap on a server image while online calls notifyDataSetChanged. Together with
        // POSITION_NONE, this rebuilds every page and retries any image that failed to load.
        // Errors are only logged.
        adapter.AdpaterOnImageItemClickListener(new SliderImgInterface() {
            @Override
            public void LoadImage() {
                try {
                    viewPager.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here, so handlers firing after detach would see a null activity.
        mActivity = null;
    }
}
