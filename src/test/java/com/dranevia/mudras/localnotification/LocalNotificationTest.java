/*
 * Exercises the reminder chain. An exact alarm sends ACTION_START_SERVICE to
 * BootCompletedReceiver, the receiver schedules a job, AlarmReceiver's work posts notification id
 * 1, and a single alarm is armed again afterwards. The tests start the chain from the dashboard,
 * from a boot and by hand, and check the posted text, the mudra a tap opens, the LOCAL_NOTIFY_ID
 * counter and the NOTIFY switch. setUp grants POST_NOTIFICATIONS and allows exact alarms so that
 * neither blocks scheduling or posting.
 */
package com.dranevia.mudras.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.dranevia.mudras.dashboard.MudraDashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The app's own reminder, posted every few days. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private static final String ACTION_START_SERVICE = "com.dranevia.mudras.appalarm.ACTION_START_SERVICE";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_time_lang_selection", false).apply();
    }

    /**
     * Exactly one alarm must be scheduled; any other count fails the test.
     */
    private static ShadowAlarmManager.ScheduledAlarm onlyAlarm(Context context) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private static void assertStartsTheChain(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ACTION_START_SERVICE, intent.getAction());
        assertEquals(BootCompletedReceiver.class.getName(), intent.getComponent().getClassName());
        // The trigger must lie more than two days ahead: 2 × 24 × 3600 × 1000 = 172,800,000 ms
        // past the current time.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
    }

    private int pendingJobs() {
        return ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size();
    }

    @Test
    public void startingTheAppArmsTheAlarm() {
        MudraDashboard dashboard = Robolectric.buildActivity(MudraDashboard.class).setup().get();
        assertStartsTheChain(onlyAlarm(dashboard));
    }

    @Test
    public void theFiredAlarmPostsTheNextTextAndArmsAgain() {
        // Sending ACTION_START_SERVICE to the receiver schedules one job. The test then runs
        // AlarmReceiver's onHandleWork itself instead of waiting for the job.
        new BootCompletedReceiver().onReceive(context, new Intent(ACTION_START_SERVICE));
        assertEquals(1, pendingJobs());
        Robolectric.buildService(AlarmReceiver.class).create().get().onHandleWork(new Intent(ACTION_START_SERVICE));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("A few minutes of Gyan Mudra calms a busy mind.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content PendingIntent holds several intents, and the last one is shown on top. Here
        // that is MudraDashboard with cId 1.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(MudraDashboard.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("cId", 0));
        // LOCAL_NOTIFY_ID moves to 1 after the first reminder. The next call reuses notification
        // id 1 but opens cId 2.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("LOCAL_NOTIFY_ID", 0));
        assertStartsTheChain(onlyAlarm(context));

        // The next reminder opens its own mudra.
        new LocalNotification(context).InitLocalNotification();
        opens = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntents();
        assertEquals(2, opens[opens.length - 1].getIntExtra("cId", 0));
    }

    @Test
    public void nothingIsPostedWithNotificationsOff() {
        // With NOTIFY false the receiver schedules no job, and a direct InitLocalNotification
        // still posts nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NOTIFY", false).apply();
        new BootCompletedReceiver().onReceive(context, new Intent(ACTION_START_SERVICE));
        assertEquals(0, pendingJobs());
        new LocalNotification(context).InitLocalNotification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void aBootArmsTheAlarmAgain() {
        // A boot broadcast alone must leave the same single alarm armed, more than two days ahead.
        new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertStartsTheChain(onlyAlarm(context));
    }
}
