/*
 * Drives DonateActivity and CheckPurchase under Robolectric against a StandInServer loaded from
 * stubs/server/data. It checks the preference flags, the success fragment and the donations the
 * server records. Each test gets a new server and the install id 1001 in setUp, and tearDown
 * uninstalls PaidStore so a paid store set by one test does not reach the next. The tests idle the
 * main looper after each action so posted work finishes before preferences are read, and waitFor
 * polls for the server report, which completes later.
 */
package com.dranevia.mudras.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dranevia.mudras.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.PaidStore;
import com.dranevia.mudras.R;
import com.dranevia.mudras.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

/** Donations through the billing stand-in, and restoring them. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /**
     * Expected AD_SETTING after a paid donation or a restore, with every field set to zero.
     */
    private static final String NO_ADS = "{\"FS\":\"0-0\",\"B\":\"0\",\"APPEXIT\":\"0\",\"WFS\":\"0\"}";

    private StandInServer server;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(Paths.get("stubs/server/data")).start();
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        pref.edit().putString("app_InstallId", "1001").apply();
    }

    @After
    public void tearDown() {
        PaidStore.uninstall();
        server.stop();
    }

    private static DonateActivity openDonate() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the views hold its results when
        // the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return donate;
    }

    @Test
    public void theThreeAmountsShowTheCataloguePrices() {
        DonateActivity donate = openDonate();
        assertTrue(((RadioButton) donate.findViewById(R.id.price_one)).getText().toString().contains("$2.00"));
        assertTrue(((RadioButton) donate.findViewById(R.id.price_two)).getText().toString().contains("$5.00"));
        assertTrue(((RadioButton) donate.findViewById(R.id.price_three)).getText().toString().contains("$10.00"));
    }

    @Test
    public void anUnpaidFlowLeavesTheFlagsUnset() {
        DonateActivity donate = openDonate();
        donate.findViewById(R.id.pay_amount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without PaidStore.install the flow is expected to end unpaid, so neither flag is written
        // and no success fragment is added.
        assertFalse(pref.getBoolean("IS_DONATED", false));
        assertFalse(pref.getBoolean("IS_PREMIUM", false));
        assertNull(donate.getSupportFragmentManager().findFragmentByTag("donate_success"));
    }

    @Test
    public void aPaidDonationTurnsTheAdsOffAndIsReported() throws Exception {
        PaidStore.install();
        DonateActivity donate = openDonate();
        donate.findViewById(R.id.pay_amount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref.getBoolean("IS_DONATED", false));
        assertEquals(NO_ADS, pref.getString("AD_SETTING", ""));
        assertNotNull(donate.getSupportFragmentManager().findFragmentByTag("donate_success"));
        // The server report completes after the local flags are set, so the test polls until
        // POST_DONATION_TO_SERVER is true before counting what the server received.
        waitFor(() -> pref.getBoolean("POST_DONATION_TO_SERVER", false));
        assertEquals(1, server.donations.size());
        assertTrue(server.donations.get(0).get("productDetails").contains("donate_2"));
    }

    @Test
    public void restoreFollowsThePurchaseHistory() throws Exception {
        // With no store installed the purchase history is empty, so restore changes nothing and
        // AD_SETTING is never written at all.
        new CheckPurchase(RuntimeEnvironment.getApplication()).InitPurchaseRestore();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pref.getBoolean("IS_DONATED", false));
        assertFalse(pref.contains("AD_SETTING"));

        // A history of two products is expected to set both IS_DONATED and IS_PREMIUM on restore
        // and to report exactly one donation to the server.
        PaidStore.install("donate_3", "remove_ads");
        new CheckPurchase(RuntimeEnvironment.getApplication()).InitPurchaseRestore();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref.getBoolean("IS_DONATED", false));
        assertTrue(pref.getBoolean("IS_PREMIUM", false));
        assertEquals(NO_ADS, pref.getString("AD_SETTING", ""));
        waitFor(() -> server.donations.size() == 1);
    }
}
