/*
 * Delivers push messages through FirebaseMessaging.deliver and OneSignal.receive, runs the
 * MyFirebaseMessagingService instances those deliveries start, and reads the posted notifications
 * back from the NotificationManager shadow. Helpers build a data message holding the keys the
 * service reads, a CA action that opens a mudra by cId, and a loop that drains started services.
 * The tests cover language choice, the dashboard intent each promotion carries, the NOTIFY switch
 * and missing keys, token storage and registration with a StandInServer, and OneSignal payload
 * styling and opt-out. Preferences are written before each delivery because they change what the
 * service posts.
 */
package com.dranevia.mudras.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.dranevia.mudras.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.mudras.server.StandInServer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

/** Push messages through the Firebase and OneSignal stand-ins, and token registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private SharedPreferences pref;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs every service that the stand-ins started, as the system would. */
    private void runStartedServices() {
        Intent started;
        // Drains the started-service queue. Each entry must target MyFirebaseMessagingService and
        // is created and given onStartCommand with flags 0 and start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(MyFirebaseMessagingService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
        }
    }

    /** A promotion that opens a mudra's page. */
    private static String openMudra(int cId) {
        // The cId is inserted unquoted, so openMudra(3) yields "cId":3 inside value. The version
        // is fixed at 1.
        return "{\"actionType\":\"CA\",\"data\":{\"value\":{\"cId\":" + cId
                + ",\"version\":1},\"canTrack\":\"N\",\"analyticsValue\":\"\"}}";
    }

    private static Bundle message(String type, String title, String body) {
        // All eight keys are filled because nothingIsShownWhenNotificationsAreOffOrAKeyIsMissing
        // shows that dropping iconUrl alone stops the notification. The title and body are JSON
        // objects keyed by language code.
        Bundle data = new Bundle();
        data.putString("promoUrl", "");
        data.putString("imageUrl", "");
        data.putString("iconUrl", "");
        data.putString("isAppServer", "Y");
        data.putString("action", openMudra(3));
        data.putString("type", type);
        data.putString("title", title);
        data.putString("body", body);
        return data;
    }

    private List<Notification> posted() {
        // Reads everything currently posted. Tests call cancelAll before a delivery when they need
        // index 0 to be that delivery's notification.
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aDataMessageIsShownInTheChosenLanguage() {
        // With lang set to ta, the ta entries of the title and body maps are expected instead of
        // the en ones.
        pref.edit().putString("lang", "ta").apply();
        FirebaseMessaging.deliver(app, message("", "{\"en\":\"Practise\",\"ta\":\"பயிற்சி\"}",
                "{\"en\":\"Time for a mudra\",\"ta\":\"முத்திரை நேரம்\"}"), null, null);
        runStartedServices();
        assertEquals(1, posted().size());
        assertEquals("பயிற்சி", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("முத்திரை நேரம்", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must exist in the manager, not merely be named on the
        // notification.
        assertNotNull(notifications.getNotificationChannel(posted().get(0).getChannelId()));
    }

    @Test
    public void eachPromotionalMessageOpensTheDashboardWithItsOwnPromotion() {
        // Stored as false before MudraDashboard is built, as in every test here that opens the
        // dashboard.
        pref.edit().putBoolean("first_time_lang_selection", false).apply();
        // Two rounds with different cIds check that each notification carries its own promotion.
        // cancelAll clears the previous round so that index 0 is the new notification.
        for (int cId : new int[]{3, 4}) {
            Bundle push = message("Promo", "{\"en\":\"A mudra\"}", "{\"en\":\"Read about it\"}");
            push.putString("action", openMudra(cId));
            notifications.cancelAll();
            FirebaseMessaging.deliver(app, push, null, null);
            runStartedServices();
            // The content PendingIntent's saved intent is what a tap would start. Building the
            // dashboard with it is expected to forward straight to ContentActivity.
            Intent open = shadowOf(posted().get(0).contentIntent).getSavedIntent();
            assertEquals(MudraDashboard.class.getName(), open.getComponent().getClassName());

            MudraDashboard dashboard = Robolectric.buildActivity(MudraDashboard.class, open).setup().get();
            Intent promoted = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(ContentActivity.class.getName(), promoted.getComponent().getClassName());
            assertEquals(cId, promoted.getIntExtra("cId", 0));
        }
    }

    @Test
    public void aStorePromotionWithoutAStoreAppLeavesTheDashboardOpen() {
        pref.edit().putBoolean("first_time_lang_selection", false).apply();
        Bundle push = message("Promo", "{\"en\":\"An app\"}", "{\"en\":\"Try it\"}");
        push.putString("action", "{\"actionType\":\"P\",\"data\":{\"value\":\"com.example.other\",\"canTrack\":\"N\",\"analyticsValue\":\"\"}}");
        FirebaseMessaging.deliver(app, push, null, null);
        runStartedServices();
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when a started
        // intent resolves to no activity. The dashboard therefore has to survive an unresolvable
        // store link and stay open.
        shadowOf(app).checkActivities(true);
        Intent open = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertFalse(Robolectric.buildActivity(MudraDashboard.class, open).setup().get().isFinishing());
    }

    @Test
    public void nothingIsShownWhenNotificationsAreOffOrAKeyIsMissing() {
        // Three deliveries must all post nothing: one with NOTIFY off, one missing iconUrl, and
        // one carrying a custom key like the OneSignal payloads below.
        pref.edit().putBoolean("NOTIFY", false).apply();
        FirebaseMessaging.deliver(app, message("", "{\"en\":\"A\"}", "{\"en\":\"B\"}"), null, null);
        runStartedServices();
        pref.edit().putBoolean("NOTIFY", true).apply();
        Bundle incomplete = message("", "{\"en\":\"A\"}", "{\"en\":\"B\"}");
        incomplete.remove("iconUrl");
        FirebaseMessaging.deliver(app, incomplete, null, null);
        Bundle oneSignal = message("", "{\"en\":\"A\"}", "{\"en\":\"B\"}");
        oneSignal.putString("custom", "{\"i\":\"1\"}");
        FirebaseMessaging.deliver(app, oneSignal, null, null);
        runStartedServices();
        assertEquals(0, posted().size());
    }

    @Test
    public void aNewTokenIsStoredAndRegisteredWithTheServer() throws Exception {
        StandInServer server = new StandInServer(Paths.get("stubs/server/data")).start();
        try {
            // Enqueues the registration work. The next line calls onHandleWork directly so the
            // work runs inside this test.
            RegistrationIntentService.GetRegistrationService(app, new Intent());
            Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleWork(new Intent());
            // Each poll drains started services before checking sentTokenToServer, so any
            // messaging service that registration starts also runs.
            waitFor(() -> {
                runStartedServices();
                return pref.getBoolean("sentTokenToServer", false);
            });
            String token = FirebaseMessaging.getInstance().getToken().getResult();
            assertEquals(token, pref.getString("TOKEN_NEW", ""));
            assertEquals(token, server.tokens.get(0).get("regId"));
            // The install id 1001 is expected in preferences after registration.
            assertEquals("1001", pref.getString("app_InstallId", ""));

            // Firebase rotates the token; the next start registers the new one.
            String rotated = FirebaseMessaging.rotateToken(app);
            // Runs the service that the rotation started before registering again. The second
            // server record then pairs the rotated token as regId with the old one as oldregId.
            runStartedServices();
            Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleWork(new Intent());
            waitFor(() -> server.tokens.size() == 2);
            assertEquals(rotated, server.tokens.get(1).get("regId"));
            assertEquals(token, server.tokens.get(1).get("oldregId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aOneSignalPayloadIsShownWithTheAppStyling() throws Exception {
        // The promoData value is itself a JSON string, escaped twice here. Its nBuilder.en entries
        // are expected to replace the payload's own title and alert.
        String payload = "{\"title\":\"Default\",\"alert\":\"Default text\",\"custom\":{\"i\":\"7\",\"a\":{\"promoData\":"
                + "\"{\\\"nBuilder\\\":{\\\"en\\\":{\\\"nTitle\\\":\\\"Prithvi Mudra\\\",\\\"nDesc\\\":\\\"Feel grounded\\\"}}}\"}}}";
        OneSignal.receive(app, payload);
        Notification shown = posted().get(0);
        assertEquals("Prithvi Mudra", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Feel grounded", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryDark), shown.color);
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MudraDashboard.class.getName(), tapped.getComponent().getClassName());

        // Without additional data the payload's own title and text are shown.
        notifications.cancelAll();
        OneSignal.receive(app, "{\"title\":\"Plain title\",\"alert\":\"Plain text\",\"custom\":{\"i\":\"8\"}}");
        assertEquals("Plain title", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Plain text", posted().get(0).extras.getString(Notification.EXTRA_TEXT));

        // Once the user has opted out, nothing more is shown.
        OneSignal.getUser().getPushSubscription().optOut();
        // Opting back in before the assertion leaves the count reflecting only what arrived while
        // opted out, which is still just the plain notification from before.
        OneSignal.receive(app, payload);
        OneSignal.getUser().getPushSubscription().optIn();
        assertEquals(1, posted().size());
    }
}
