/*
 * Opens an empty BaseActivity subclass under Robolectric to check the ad behaviour every screen
 * inherits. Each test starts from reset ad state in App, and AD_SETTING is written to the default
 * preferences before the screen is built, because the screen parses it while starting; the tests
 * then read what App holds.
 */
package com.dranevia.mudras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/** The ad rules that every screen inherits from BaseActivity, with the ad stand-ins in place. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Adds nothing, so only inherited behaviour runs; it is public and static so Robolectric can
     * create it without an outer instance.
     */
    public static class Screen extends BaseActivity {
    }

    /**
     * App holds this state in statics that outlive a single test, so it is cleared before each
     * one.
     */
    @Before
    public void resetAdState() {
        App.setAdRequestInitStatus("N");
        App.setInterstialLoadStatus("N");
        App.setBannerLoadStatus("N");
        App.resetPageNavigationCount();
    }

    private Screen open(String adSetting) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("AD_SETTING", adSetting).apply();
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void adSettingsAreParsedIntoTheAppState() {
        // "FS":"1-3" is split into the full-screen flag 1 and the page maximum 3, as the first two
        // asserts show.
        open("{\"FS\":\"1-3\",\"B\":\"0\",\"APPEXIT\":\"1\",\"WFS\":\"0\"}");
        assertEquals(1, App.getFSAdsStatus());
        assertEquals(3, App.getMaximumPageCountForAd());
        assertEquals(0, App.getBannerAdsSettingsStatus());
        assertEquals(1, App.getExitAdsSettingsStatus());
        assertEquals(0, App.getWorkOutFSAdsStatus());
    }

    @Test
    public void pageVisitsCountUpToTheMaximumThenRequestAnAd() {
        Screen screen = open("{\"FS\":\"1-2\",\"B\":\"1\",\"APPEXIT\":\"0\",\"WFS\":\"0\"}");
        screen.LoadInterstitialAd();
        screen.LoadInterstitialAd();
        assertEquals(2, App.getPageNavigatedCount());
        // The third visit finds the count at the maximum of 2 and requests an ad; idling the main
        // looper lets the failed load be handled.
        screen.LoadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // No ad could load, so the count waits at the maximum and the failed request is recorded.
        assertEquals(2, App.getPageNavigatedCount());
        assertEquals("N", App.getInterstialLoadStatus());
        assertEquals("N", App.getBannerLoadedStatus());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getLong("REQUESTED_OFS_ADS_TS", 0) > 0);
    }

    @Test
    public void donatedUsersGetNoAds() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("IS_DONATED", true).apply();
        Screen screen = open("{\"FS\":\"1-2\",\"B\":\"1\",\"APPEXIT\":\"1\",\"WFS\":\"1\"}");
        screen.LoadInterstitialAd();
        // With the donation flag set nothing is counted, and the stored settings are rewritten
        // with every value zero.
        assertEquals(0, App.getPageNavigatedCount());
        assertEquals(0, App.getFSAdsStatus());
        assertEquals(0, App.getBannerAdsSettingsStatus());
        assertEquals("{\"FS\":\"0-0\",\"B\":\"0\",\"APPEXIT\":\"0\",\"WFS\":\"0\"}",
                PreferenceManager.getDefaultSharedPreferences(screen).getString("AD_SETTING", ""));
    }

    @Test
    public void theSharedAdsDoNotKeepADestroyedScreen() throws InterruptedException {
        App.SetIsMopubInitSucessfullInited("Y");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("AD_SETTING", "{\"FS\":\"1-2\",\"B\":\"1\",\"APPEXIT\":\"1\",\"WFS\":\"0\"}").apply();
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        WeakReference<Screen> gone = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Dropping the controller removes the test's own strong reference, so only other holders
        // could keep the screen alive.
        screen = null;
        // A GC call is only a request, so it is retried up to 20 times, 20 ms apart, until the
        // weak reference clears.
        for (int i = 0; i < 20 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
    }
}
