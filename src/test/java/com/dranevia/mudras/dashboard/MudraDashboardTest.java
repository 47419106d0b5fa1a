/*
 * Walks the launcher MudraDashboard through a first run (language choice, profile, then the
 * suggestion slider), a returning user's tile grid, the rate and share prompts, and tile
 * navigation with practice badges. State passes between screens through the default
 * SharedPreferences in pref and through DBOperation. Robolectric does not launch started
 * activities, so each next screen is built by hand from the intent the previous one started.
 * Writing preference keys before building the dashboard chooses which path it takes.
 */
package com.dranevia.mudras.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dranevia.mudras.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.mudras.LanguageActivity;
import com.dranevia.mudras.R;
import com.dranevia.mudras.UserDetailsActivity;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraListing;
import com.dranevia.utils.RateThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: first run, returning user and the tiles. */
@RunWith(RobolectricTestRunner.class)
public class MudraDashboardTest {

    /**
     * Fetched per test instance. Values written with apply() are visible to the next activity the
     * test builds.
     */
    private final SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstRunGoesThroughLanguageAndProfileToTheSuggestions() throws Exception {
        // With no preferences set, the dashboard starts LanguageActivity and finishes itself.
        Activity launcher = Robolectric.buildActivity(MudraDashboard.class).setup().get();
        Intent languageIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), languageIntent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Built from the exact started intent, so any extras carry over to the next screen.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
        // Choosing Tamil and pressing done stores "ta" under "lang" and moves on to the profile
        // screen.
        language.findViewById(R.id.tamil).performClick();
        language.findViewById(R.id.done).performClick();
        Intent profileIntent = shadowOf(language).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), profileIntent.getComponent().getClassName());
        assertEquals("ta", pref.getString("lang", ""));

        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, profileIntent).setup().get();
        // An age band and a gender are picked before done; the profile screen then starts the
        // dashboard.
        profile.findViewById(R.id.age_set_three).performClick();
        profile.findViewById(R.id.female).performClick();
        profile.findViewById(R.id.done).performClick();
        // The profile is saved in the background; the dashboard starts once it is.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent dashboardIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(MudraDashboard.class.getName(), dashboardIntent.getComponent().getClassName());

        MudraDashboard dashboard = Robolectric.buildActivity(MudraDashboard.class, dashboardIntent).setup().get();
        View suggestions = dashboard.findViewById(R.id.suggestion_frag_container);
        // With a profile saved, the suggestion slider is shown and holds three pages.
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        ViewPager pager = dashboard.findViewById(R.id.photos_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Each page's line under the slider is the benefit of the mudra that the page opens.
        TextView benefit = dashboard.findViewById(R.id.slider_text_item);
        DBOperation db = new DBOperation(dashboard);
        db.openSqliteDB();
        // For each page, jump without animation and idle so the pager settles. The child whose
        // left edge equals scrollX is the page on screen, since the pager also keeps neighbouring
        // pages as offset children. Clicking that page's container starts the mudra page, and its
        // cId names the mudra the page stands for.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int child = 0; child < pager.getChildCount(); child++) {
                if (pager.getChildAt(child).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(child).findViewById(R.id.view_container).performClick();
                }
            }
            // getNextStartedActivity also removes the intent, so each loop pass reads only the one
            // its own click started.
            int opened = shadowOf(dashboard).getNextStartedActivity().getIntExtra("cId", 0);
            // The benefit text must match that mudra's Tamil short description, read from the same
            // database the screen uses.
            assertEquals(db.getMudraByContentId("ta", opened).getMudraShortDesc(), benefit.getText().toString());
        }
        db.closeSqliteDB();

        // Switching "lang" to "fr" and building a fresh dashboard shows the French benefit line
        // for the first slider page.
        pref.edit().putString("lang", "fr").apply();
        MudraDashboard french = Robolectric.buildActivity(MudraDashboard.class).setup().get();
        assertEquals("Apaise l'esprit et aiguise la concentration.",
                ((TextView) french.findViewById(R.id.slider_text_item)).getText().toString());
    }

    @Test
    public void aReturningUserLandsOnTheTiles() {
        // Setting first_time_lang_selection to false marks a returning user, who skips the
        // language screen and sees seven tiles.
        pref.edit().putBoolean("first_time_lang_selection", false).apply();
        ActivityController<MudraDashboard> controller = Robolectric.buildActivity(MudraDashboard.class).setup();
        MudraDashboard dashboard = controller.get();
        assertNotNull(dashboard.findViewById(R.id.dashboard_recyclerview));
        RecyclerView tiles = dashboard.findViewById(R.id.dashboard_recyclerview);
        assertEquals(7, tiles.getAdapter().getItemCount());
        // Without a profile the suggestions stay hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.suggestion_frag_container).getVisibility());
    }

    /** A returning user who has launched the app often enough to be asked for a rating. */
    private void dueForRating() {
        // Returning user with a stored version code, a last-updated time of now and five launches.
        // Together these make RateThisApp offer its dialog on the next start, as
        // aUserWhoOptsOutIsNotAskedToRateAgain checks directly.
        pref.edit().putBoolean("first_time_lang_selection", false).putInt("VERSION_CODE", 30)
                .putLong("RATE_LAST_UPDATED_TIME", System.currentTimeMillis()).putInt("APP_LAUNCH_COUNT", 5).apply();
    }

    @Test
    public void theRatePromptOpensTheStoreAndTheSharePromptShares() {
        dueForRating();
        // The rate prompt's positive button opens the store details URI for the app's package and
        // leaves rta_opt_out false.
        MudraDashboard rated = Robolectric.buildActivity(MudraDashboard.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dranevia.mudras", shadowOf(rated).getNextStartedActivity().getDataString());
        assertFalse(pref.getBoolean("rta_opt_out", false));

        // Setting the share counters makes the next dashboard show the share prompt as its latest
        // dialog. Its positive button sends ACTION_SEND.
        pref.edit().putLong("SHARE_LAST_UPDATED_TIME", System.currentTimeMillis()).putInt("SHARE_APP_LAUNCH_COUNT", 6).apply();
        MudraDashboard shared = Robolectric.buildActivity(MudraDashboard.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_SEND, shadowOf(shared).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAStoreAppTheRatePromptLeavesTheDashboardOpen() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, as when no store app is installed. The dashboard must handle that and
        // stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dueForRating();
        MudraDashboard rated = Robolectric.buildActivity(MudraDashboard.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rated.isFinishing());
    }

    @Test
    public void aUserWhoOptsOutIsNotAskedToRateAgain() {
        dueForRating();
        // onStart records the launch in the same preferences the dashboard uses. Opting out then
        // turns the next check from true to false.
        RateThisApp.onStart(RuntimeEnvironment.getApplication());
        assertTrue(RateThisApp.showRateDialogIfNeeded(RuntimeEnvironment.getApplication()));
        RateThisApp.setOptOut(RuntimeEnvironment.getApplication(), true);
        assertFalse(RateThisApp.showRateDialogIfNeeded(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aTileOpensItsScreenAndTheBadgeFollowsThePractice() {
        pref.edit().putBoolean("first_time_lang_selection", false).apply();
        // visible() attaches the window, so the RecyclerView lays out its tiles and getChildAt
        // returns bound views.
        MudraDashboard dashboard = Robolectric.buildActivity(MudraDashboard.class).setup().visible().get();
        RecyclerView tiles = dashboard.findViewById(R.id.dashboard_recyclerview);
        // The second tile opens MudraListing for a result. The first tile's badge stays hidden
        // while nothing has been practised.
        tiles.getChildAt(1).findViewById(R.id.view_container).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MudraListing.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.stat_container).getVisibility());

        DBOperation db = new DBOperation(dashboard);
        db.openSqliteDB();
        // 90 * 60 * 1000 = 5,400,000 ms recorded for id 1, which the badge renders as "1h30m" once
        // spaces are stripped.
        db.addPracticedDuration(1, 90 * 60 * 1000L);
        db.closeSqliteDB();
        // The result makes the dashboard refresh its tiles. Measuring and laying out by hand, at
        // the list's current size, binds the refreshed children before the badge is read.
        shadowOf(dashboard).receiveResult(opened.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        tiles.measure(View.MeasureSpec.makeMeasureSpec(tiles.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tiles.getHeight(), View.MeasureSpec.EXACTLY));
        tiles.layout(tiles.getLeft(), tiles.getTop(), tiles.getRight(), tiles.getBottom());
        View badge = tiles.getChildAt(0).findViewById(R.id.stat_container);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1h30m", ((TextView) badge.findViewById(R.id.stat_time_view)).getText().toString().replace(" ", ""));
    }
}
