/*
 * Builds the dashboard's suggestion slider once the view exists, but only when gender and age are
 * stored in shared preferences; otherwise, or on any exception, the whole suggestion container is
 * hidden. It reads a set id from preferences, fetches that set's items from the database and
 * switches to the first item's set id at most once per calendar day. It hands the items and the
 * slider JSON asset to SliderAdapter. The caption shows the selected item's benefit text in the
 * app language, refreshed on each page change.
 */
package com.dranevia.mudras.dashboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.utils.OpenAssetFile;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SliderFragment extends Fragment {

    String appLang;
    TextView slider_text_item, suggestion_text;
    ArrayList<MudraItem> itemArrayList;
    /**
     * Parsed apart from SliderAdapter's own copy and used only for the caption text.
     */
    JSONObject sliderObj;

    public SliderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slider_fragment_layout, container,
                false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {


            slider_text_item = (TextView) view.findViewById(R.id.slider_text_item);

            suggestion_text = (TextView) view.findViewById(R.id.suggestion_text);

            ViewPager viewPager = (ViewPager) view.findViewById(R.id.photos_viewpager);

            // The value, 192 dp converted to pixels, sets the pager's height.
            int viewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 192, getResources().getDisplayMetrics());

            ViewGroup.LayoutParams params = viewPager.getLayoutParams();

            params.height = viewWidth;
            viewPager.setLayoutParams(params);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
            // Gender and age default to 0, which the check below treats as unset; the set id
            // defaults to 1000.
            appLang = prefs.getString("lang", "en");
            int genderId = prefs.getInt("genderId", 0);
            int ageId = prefs.getInt("ageId", 0);
            int sliderSetId = prefs.getInt("SLIDER_SET_ID", 1000);
            if (genderId != 0 && ageId != 0) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, so January is 0 in the key; the string is only
                // compared for equality with an earlier one built the same way, so it stays
                // consistent.
                int year = calendar.get(Calendar.YEAR);

                String todayDate = day + "-" + month + "-" + year;
                String lastChangedDate = prefs.getString("LAST_SLIDER_CHANGED_DATE", "");

                // On the first run today's date is stored, so no set switch happens on that day.
                if (lastChangedDate != null && lastChangedDate.isEmpty()) {
                    prefs.edit().putString("LAST_SLIDER_CHANGED_DATE", todayDate).apply();
                    lastChangedDate = prefs.getString("LAST_SLIDER_CHANGED_DATE", "");
                }


                DBOperation dboperation = new DBOperation(getActivity());

                dboperation.openSqliteDB();
                itemArrayList = dboperation.getMudraForSlider(appLang, sliderSetId, 3); // get slider data

                dboperation.closeSqliteDB();

                // An empty result resets the stored set id to 1000 and fetches again; the stored
                // date is not touched in this branch.
                if (itemArrayList.size() == 0) {
                    prefs.edit().putInt("SLIDER_SET_ID", 1000).apply();
                    sliderSetId = prefs.getInt("SLIDER_SET_ID", 1000);

                    dboperation.openSqliteDB();
                    itemArrayList = dboperation.getMudraForSlider(appLang, sliderSetId, 3); // get slider data
                    dboperation.closeSqliteDB();

                } else {
                    // On a new day, the first fetched item's set id and today's date are saved,
                    // and the items are fetched again for that set, so this switch happens at most
                    // once a day.
                    if (!lastChangedDate.equalsIgnoreCase(todayDate)) {
                        MudraItem mudraItem = itemArrayList.get(0);
                        prefs.edit().putInt("SLIDER_SET_ID", mudraItem.getMudraSetId()).apply();
                        prefs.edit().putString("LAST_SLIDER_CHANGED_DATE", todayDate).apply();
                        sliderSetId = prefs.getInt("SLIDER_SET_ID", 1000);

                        dboperation.openSqliteDB();
                        itemArrayList = dboperation.getMudraForSlider(appLang, sliderSetId, 3); // get slider data
                        dboperation.closeSqliteDB();
                    }
                }

                String sliderJsonString = OpenAssetFile.readJsonData(requireActivity(), "slider.json");

                try {
                    // If parsing fails, sliderObj stays null and every caption lookup below throws
                    // inside its own try, leaving the caption unchanged.
                    sliderObj = new JSONObject(sliderJsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewPager.setAdapter(new SliderAdapter(getActivity(), itemArrayList, sliderJsonString));
                int listCount = itemArrayList.size();
                // The first page's caption is set here, since no page-change event fires for it.
                // For group 7 in language "en" it reads sliderObj["7"][0]["en"]["benefit"] and
                // turns [SQ] back into an apostrophe.
                if (listCount != 0) {
                    MudraItem mudraItem = itemArrayList.get(0);
                    try {

                        JSONArray sliderArray = sliderObj.getJSONArray(String.valueOf(mudraItem.getMudraGroupId()));
                        JSONObject sliderMudraObj = sliderArray.getJSONObject(0);
                        sliderMudraObj = sliderMudraObj.getJSONObject(appLang);
                        String sliderBenefit = sliderMudraObj.getString("benefit");
                        slider_text_item.setText(sliderBenefit.replace("[SQ]", "\'"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Picks the singular or plural heading by item count.
                if (listCount > 1)
                    suggestion_text.setText(getResources().getString(R.string.suggestions));
                else
                    suggestion_text.setText(getResources().getString(R.string.suggestion));
                viewPager
                        .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int arg0) {
                                try {
                                    MudraItem mudraItem = itemArrayList.get(arg0);
                                    JSONArray sliderArray = sliderObj.getJSONArray(String.valueOf(mudraItem.getMudraGroupId()));
                                    JSONObject sliderMudraObj = sliderArray.getJSONObject(arg0);
                                    sliderMudraObj = sliderMudraObj.getJSONObject(appLang);
                                    String sliderBenefit = sliderMudraObj.getString("benefit");
                                    sliderBenefit = sliderBenefit.replace("[SQ]", "\'");
                                    slider_text_item.setText(sliderBenefit);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1,
                                                       int arg2) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }
                        });

                TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

                // Indicators are hidden for a single item; setupWithViewPager with true keeps the
                // tabs in step if the adapter's data changes.
                if (listCount > 1)
                    tabLayout.setVisibility(View.VISIBLE);
                else
                    tabLayout.setVisibility(View.GONE);

                // Tab layout for getting indicators.
                tabLayout.setupWithViewPager(viewPager, true);
            } else {
                // Without both gender and age stored, the slider is not built at all.
                view.findViewById(R.id.suggestion_frag_container).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception thrown while building also hides the container.
            view.findViewById(R.id.suggestion_frag_container).setVisibility(View.GONE);
        }
    }


}
