package com.dranevia.mudras.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.AboutMudra;
import com.dranevia.mudras.BaseActivity;
import com.dranevia.mudras.InfoActivity;
import com.dranevia.mudras.LanguageActivity;
import com.dranevia.mudras.R;
import com.dranevia.mudras.SettingsActivity;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.donate.CheckPurchase;
import com.dranevia.mudras.fcm.RegistrationIntentService;
import com.dranevia.mudras.listing.BookmarkListing;
import com.dranevia.mudras.listing.MudraListing;
import com.dranevia.mudras.localnotification.AlarmOperation;
import com.dranevia.mudras.notificationlisting.MudraNotificationList;
import com.dranevia.mudras.workout.WorkOutPage;
import com.dranevia.utils.PromoFunction;
import com.dranevia.utils.RateThisApp;
import com.dranevia.utils.ShareThisApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher and hub: sends a first run to the language picker, then shows the day's
 * suggestions and one tile for each screen. Notifications open it with the int extra cId.
 */
public class MudraDashboard extends BaseActivity {

    /** Every screen opened from here returns for this code, so the practice badge is refreshed. */
    private static final int DASHBOARD_PAGE_RESULT = 0;

    private DashboardAdapter dashboardAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // LanguageActivity writes false when its Done is pressed, and then goes on to the profile.
        if (pref.getBoolean("first_time_lang_selection", true)) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.mudra_dashboard_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        RecyclerView recyclerView = findViewById(R.id.dashboard_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        dashboardAdapter = new DashboardAdapter(this, dashboardItems());
        dashboardAdapter.AdpaterOnItemClickListener(this::openTile);
        recyclerView.setAdapter(dashboardAdapter);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.suggestion_holder, new SliderFragment()).commit();
        }

        openContent(getIntent());
        runPromotion(getIntent());
        showRateOrSharePrompt();
        // Keeps the app's own reminder coming every few days.
        new AlarmOperation(this).ResetAlarm();
        new CheckPurchase(this).InitPurchaseValidation();
        RegistrationIntentService.GetRegistrationService(this, new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openContent(intent);
        runPromotion(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DASHBOARD_PAGE_RESULT && dashboardAdapter != null) {
            dashboardAdapter.showpDuration();
            dashboardAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Tile 0 is the practice tile, the one that carries the practice-time badge.
     */
    private ArrayList<DashboardItem> dashboardItems() {
        String[][] tiles = {
                {"PRACTICE", "practice"}, {"MUDRAS", "mudras"}, {"BOOKMARKS", "bookmarks"},
                {"NOTIFICATIONS", "notifications"}, {"ABOUT", "about"}, {"SETTINGS", "settings"},
                {"DISCLAIMER", "disclaimer"}};
        int[] names = {R.string.tile_practice, R.string.tile_mudras, R.string.tile_bookmarks,
                R.string.tile_notifications, R.string.tile_about, R.string.tile_settings, R.string.tile_disclaimer};
        ArrayList<DashboardItem> items = new ArrayList<>();
        for (int i = 0; i < tiles.length; i++) {
            DashboardItem item = new DashboardItem();
            item.setDashBoardItemCode(tiles[i][0]);
            item.setDashBoardItemImage(tiles[i][1]);
            item.setDashBoardItemName(getString(names[i]));
            items.add(item);
        }
        return items;
    }

    private void openTile(DashboardItem item) {
        Intent intent = null;
        switch (item.getDashBoardItemCode()) {
            case "PRACTICE":
                intent = new Intent(this, WorkOutPage.class).putExtra("cId", 0).putExtra("pageType", "Quick");
                break;
            case "MUDRAS":
                intent = new Intent(this, MudraListing.class);
                break;
            case "BOOKMARKS":
                intent = new Intent(this, BookmarkListing.class);
                break;
            case "NOTIFICATIONS":
                intent = new Intent(this, MudraNotificationList.class);
                break;
            case "ABOUT":
                intent = new Intent(this, AboutMudra.class);
                break;
            case "SETTINGS":
                intent = new Intent(this, SettingsActivity.class);
                break;
            case "DISCLAIMER":
                intent = new Intent(this, InfoActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, DASHBOARD_PAGE_RESULT);
        }
    }

    /**
     * Reminders and the app's notifications open the dashboard with the mudra to show.
     */
    private void openContent(Intent intent) {
        int cId = intent.getIntExtra("cId", 0);
        if (cId != 0) {
            intent.removeExtra("cId");
            Intent content = new Intent(this, ContentActivity.class);
            content.putExtra("cId", cId);
            startActivityForResult(content, DASHBOARD_PAGE_RESULT);
        }
    }

    /**
     * A promotional push opens the dashboard with its action, {"actionType", "data"}, which runs
     * as a tapped notification does.
     */
    private void runPromotion(Intent intent) {
        if (!"PROMO".equalsIgnoreCase(intent.getStringExtra("PROMO"))) return;
        String promo = intent.getStringExtra("PROMO_DATA");
        intent.removeExtra("PROMO");
        try {
            JSONObject action = new JSONObject(promo);
            new PromoFunction().setPromotion(action.getString("actionType"), action.getString("data"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRateOrSharePrompt() {
        RateThisApp.onStart(this);
        if (RateThisApp.showRateDialogIfNeeded(this)) {
            // Counting starts again, so the prompt waits for as many launches as before.
            RateThisApp.clearSharedPreferences(this);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, (dialog, which) -> openStorePage())
                    .setNegativeButton(R.string.later, null)
                    .show();
        } else if (ShareThisApp.canShowShareDialog(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.share_title)
                    .setMessage(R.string.share_message)
                    .setPositiveButton(R.string.share_now, (dialog, which) -> shareApp())
                    .setNegativeButton(R.string.later, null)
                    .show();
        }
    }

    private void openStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n\n" + getString(R.string.app_promo_url));
        startActivity(share);
    }
}
