/*
 * Lists the user's bookmarked mudras, read from SQLite in the language saved under "lang", and
 * shows a placeholder layout when there are none. The activity's locale comes from that same
 * preference via attachBaseContext, and applyOverrideConfiguration keeps that locale while
 * honouring the requested uiMode. A banner ad is shown on creation and after every returned
 * result. Users who are neither premium nor donors have it removed before a mudra is opened or the
 * screen closes. Tapping a mudra opens ContentActivity for a result, and on return that row is
 * refreshed with its current bookmark flag and practiced duration.
 */
package com.dranevia.mudras.listing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.WrapContentLinearLayoutManager;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.mudraads.AdsDisplay;

import java.util.ArrayList;
import java.util.Locale;

public class BookmarkListing extends AppCompatActivity {
    RecyclerView mudra_recylerview;
    MudraAdapter adapter;
    ArrayList<MudraItem> mudraArrayList;
    /**
     * Request code for opening a mudra; a matching result refreshes the tapped row.
     */
    private int BOOKMARK_CONTENT_RESULT = 110;
    WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    /**
     * Position of the tapped row; -1 until a tap, which skips the refresh in onActivityResult.
     */
    private int adapterDataPos=-1;
    private View bannerholder;
    private AdsDisplay adsDisplay;
    /**
     * Read from preferences in onCreate. When both are false, the banner is removed before leaving
     * this screen.
     */
    private boolean isPremium,isDonated;
    /**
     * Content id of the tapped mudra, read again in onActivityResult to query its bookmark and
     * practiced state.
     */
    private int cId = 0;

    /**
     * Replaces mudraArrayList with the bookmarked mudras in the preferred language (default "en"),
     * opening and closing the database around the query.
     */
    public void LoadBookmarkData(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BookmarkListing.this);
        String lang = sharedPreferences.getString("lang", "en");
        int age = sharedPreferences.getInt("ageId", 0);
        int gender = sharedPreferences.getInt("genderId", 0);
        DBOperation dbOperation = new DBOperation(this);
        dbOperation.openSqliteDB();
        mudraArrayList = dbOperation.getBookmarkedMudra(lang);
        dbOperation.closeSqliteDB();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Overwrites the incoming override with the base context's configuration, which carries
        // the locale set in attachBaseContext, and puts back only the requested uiMode. The
        // override therefore keeps both that locale and the night-mode setting.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Wraps the base context with a Locale built from the "lang" preference (default "en") before
     * the activity is created, so its resources resolve in that language.
     */
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        Locale locale = new Locale(sharedPreferences.getString("lang", "en"));
        super.attachBaseContext(ContextWrapper.wrap(newBase, locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mudra_bookmark_layout);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.action_bookmark));
        // The up arrow goes through onBackPressed so that banner removal also runs on this path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BookmarkListing.this);
        isPremium = sharedPreferences.getBoolean("IS_PREMIUM", false);
        isDonated = sharedPreferences.getBoolean("IS_DONATED", false);
        bannerholder = findViewById(R.id.bannerholder);

        /*BANNER ADS START*/
        adsDisplay = new AdsDisplay(BookmarkListing.this);
        // The banner is displayed without checking the premium or donation flags; those flags only
        // decide whether it is removed later.
        adsDisplay.DisplayBannerAds(bannerholder);
        /*BANNER ADS END*/

        LoadBookmarkData();
        FrameLayout frameLayout = findViewById(R.id.bookmark_container);
        // When there are no bookmarks, a placeholder view is added to the container. The
        // RecyclerView below is still set up with the empty list, and a null list from
        // LoadBookmarkData would fail here.
        if(mudraArrayList.size()==0){
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.mudra_bookmark_placeholder, null, false);
            frameLayout.addView(view);
        }
        mudra_recylerview = (RecyclerView) findViewById(R.id.mudra_recylerview);
        // use a linear layout manager
        wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        mudra_recylerview.setLayoutManager(wrapContentLinearLayoutManager);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mudra_recylerview.setHasFixedSize(true);

        // Uses the two-argument MudraAdapter, unlike the listing fragments, which pass "SHOWTAGS".
        adapter = new MudraAdapter(this, mudraArrayList);
        mudra_recylerview.setAdapter(adapter);
        adapter.AdpaterOnMudraItemClickListener(new MudraAdapter.OnMudraItemClickListener() {
            @Override
            public void onItemClick(MudraItem item,int adaterPos) {
                // The banner is removed before leaving for the content page; onActivityResult
                // creates and displays it again.
                if(!isPremium && !isDonated) {
                    adsDisplay.RemoveBannerAds();
                }
                adapterDataPos =adaterPos;
                Intent intent = new Intent(BookmarkListing.this, ContentActivity.class);
                intent.putExtra("cId", item.getMudraContentId());
                cId = item.getMudraContentId();
                // Only the content id is passed. The position and id are stored first so the
                // returned result can refresh this row.
                startActivityForResult(intent, BOOKMARK_CONTENT_RESULT);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Removes the banner for users who are neither premium nor donors, then finishes the
        // activity without calling super.
        if(!isPremium && !isDonated) {
            adsDisplay.RemoveBannerAds();
        }
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new AdsDisplay shows the banner again on every result, whatever its request code,
        // restoring the banner removed at the tap.
        adsDisplay = new AdsDisplay(BookmarkListing.this);
        adsDisplay.DisplayBannerAds(bannerholder);
        if (requestCode == BOOKMARK_CONTENT_RESULT) {
            // Re-reads the bookmark flag and practiced duration for cId and updates only the row
            // at adapterDataPos.
            if (adapterDataPos != -1) {
                DBOperation dbOperation = new DBOperation(this);
                dbOperation.openSqliteDB();
                boolean isBookmarked = dbOperation.isBookmarkedMudra(cId);
                String practicedStatus = dbOperation.getPracticedDuration(cId);
                dbOperation.closeSqliteDB();
                adapter.updateListItem(isBookmarked,practicedStatus,adapterDataPos);
            }
        }
    }
}
