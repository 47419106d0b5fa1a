/*
 * Drives the settings screen, the About page and the disclaimer and privacy web pages under
 * Robolectric. Tests seed default preferences such as lang or isOldUser before building an
 * activity, since the screens read them while starting, then click views and check the started
 * intents, toasts, dialogs and preference values that follow.
 */
package com.dranevia.mudras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dranevia.mudras.dashboard.MudraDashboard;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings, About, Disclaimer and Privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The default shared preferences of the test application, which the activities under test read
     * and write.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() {
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheVersionAndLanguageAndHideTheLanguageRowForNewUsers() {
        pref.edit().putString("lang", "hi").apply();
        SettingsActivity settings = openSettings();
        // The version line is the resource label joined with ": " and the version name 3.1.
        assertEquals(settings.getString(R.string.version) + ": 3.1", text(settings.getWindow().getDecorView(), R.id.appVersion));
        assertEquals(settings.getString(R.string.hindi), text(settings.getWindow().getDecorView(), R.id.current_selected_language));
        // Without isOldUser set, the language row stays hidden even though a language is stored.
        assertEquals(View.GONE, settings.findViewById(R.id.language_settings).getVisibility());
    }

    @Test
    public void eachRowDoesItsJob() {
        SettingsActivity settings = openSettings();
        // Each row here starts an intent whose data string is the given link; Map.of has no fixed
        // iteration order, so the rows may be clicked in any order.
        Map<Integer, String> expected = Map.of(
                R.id.rate_settings, "market://details?id=com.dranevia.mudras",
                R.id.like_settings, "https://www.facebook.com/samplepage",
                R.id.about_settings, "http://www.company.example",
                R.id.moreapps_settings, "market://search?q=pub:Sample+Publisher&c=apps");
        for (Map.Entry<Integer, String> row : expected.entrySet()) {
            settings.findViewById(row.getKey()).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched with
            // its own intent.
            assertEquals(row.getValue(), shadowOf(settings).getNextStartedActivity().getDataString());
        }
        settings.findViewById(R.id.share_settings).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getString(R.string.app_promo_url)));
        settings.findViewById(R.id.feedback_settings).performClick();
        // The feedback message is wrapped inside the started intent under EXTRA_INTENT, as a
        // chooser intent carries it, and its text includes the version.
        Intent feedback = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("3.1"));
        settings.findViewById(R.id.privacy_settings).performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.user_preference).performClick();
        assertEquals(UserDetailsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.restore).performClick();
        assertEquals(settings.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAStoreAppRateAndMoreAppsLeaveSettingsOpen() {
        // With checkActivities on, Robolectric throws when no activity resolves an intent, as on a
        // device without a store app; the clicks must not crash or close settings.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rate_settings).performClick();
        settings.findViewById(R.id.moreapps_settings).performClick();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void theNotificationsDialogTogglesNotificationsAndTheirSound() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.notification_settings).performClick();
        // The notification settings open in a dialog, so their views are found through the latest
        // dialog's window, not the activity.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.can_notify_container).performClick();
        dialog.findViewById(R.id.notify_sound_container).performClick();
        // Each default passed is the opposite of the expected value, so these asserts pass only if
        // the clicks really stored false.
        assertFalse(pref.getBoolean("NOTIFY", true));
        assertFalse(pref.getBoolean("NOTIFY_SOUND", true));
        // Turning notifications off also opts the user out of the push subscription; turning them
        // back on opts back in.
        assertFalse(OneSignal.getUser().getPushSubscription().getOptedIn());
        dialog.findViewById(R.id.can_notify_container).performClick();
        assertTrue(pref.getBoolean("NOTIFY", false));
        assertTrue(OneSignal.getUser().getPushSubscription().getOptedIn());
    }

    @Test
    public void anUpgradedUserSwitchesTheLanguageAndTheAppRestarts() {
        // isOldUser makes the language row visible, unlike the new-user case above.
        pref.edit().putBoolean("isOldUser", true).apply();
        SettingsActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.language_settings).getVisibility());
        settings.findViewById(R.id.language_settings).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.german_layout).performClick();
        assertEquals("de", pref.getString("lang", ""));
        // Choosing German stores "de", finishes this screen and starts the dashboard with
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MudraDashboard.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aboutRendersInTheChosenLanguage() {
        pref.edit().putString("lang", "de").apply();
        AboutMudra about = Robolectric.buildActivity(AboutMudra.class).setup().get();
        ViewGroup content = about.findViewById(R.id.view_container);
        // The heading comes from the German content, so the lang preference is applied before the
        // page builds its views.
        assertEquals("Über diese App", text(content, R.id.content_heading_text));
        assertTrue(content.getChildCount() >= 6);
    }

    @Test
    public void theDisclaimerAndPrivacyPagesAskForAgreementOnce() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        WebView web = info.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("disclaimer.html"));
        // A hand-built request for a main-frame link followed by a user gesture, passed straight
        // to the page's WebViewClient.
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://app-site.example/pages/terms.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // The client loads the link in the same WebView, so it becomes the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals("https://app-site.example/pages/terms.html", shadowOf(web).getLastLoadedUrl());
        // Agreeing stores isGdprAgreed and finishes the page.
        info.findViewById(R.id.agree_btn).performClick();
        assertTrue(pref.getBoolean("isGdprAgreed", false));
        assertTrue(info.isFinishing());

        BrowserActivity privacy = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The privacy URL is loaded only after the main looper runs; it carries lang=en for the
        // default language.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl().contains("privacypolicy.php?lang=en"));
        // On the privacy page the agree button is hidden, while links still open in the same
        // WebView.
        assertEquals(View.GONE, privacy.findViewById(R.id.agree_btn).getVisibility());
        WebView privacyWeb = privacy.findViewById(R.id.webView);
        shadowOf(privacyWeb).getWebViewClient().shouldOverrideUrlLoading(privacyWeb, link);
        assertEquals("https://app-site.example/pages/terms.html", shadowOf(privacyWeb).getLastLoadedUrl());
    }
}
