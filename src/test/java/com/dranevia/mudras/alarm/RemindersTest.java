/*
 * Runs the reminder chain under Robolectric: the TimePickerActivity editor, the alarms it sets,
 * MyReceiver and ResetNotificationService handling a due reminder, restoring after boot, and the
 * reminders tab and content-page switch. Reminders are written and read directly through
 * DBOperation, opening and closing the database around each access, and are keyed by content id
 * plus randomNum. Selected days are stored as a JSON array of aId/day pairs with Calendar weekday
 * numbers, 1 for Sunday to 7 for Saturday. A due reminder is replayed by building the intent
 * MyReceiver receives and running the service's work by hand.
 */
package com.dranevia.mudras.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.mudras.listing.AlarmFragment;
import com.dranevia.mudras.listing.MudraListing;

import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The reminder chain: editor, alarms, the fired notification and restoring after boot. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Checkboxes in Calendar order, so DAYS[d - 1] is weekday d; DAYS[TODAY % 7] is therefore
     * tomorrow, with Saturday (7) wrapping to DAYS[0], Sunday.
     */
    static final int[] DAYS = {R.id.chk_sunday, R.id.chk_monday, R.id.chk_tuesday, R.id.chk_wednesday,
            R.id.chk_thursday, R.id.chk_friday, R.id.chk_saturday};

    private Context context;

    @Before
    public void allowNotifications() {
        context = RuntimeEnvironment.getApplication();
        // Grants the runtime notification permission so the screens and the service find
        // notifications allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The user has allowed exact alarms; every sound plays for 300 ms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Robolectric's media player needs media info for each data source, so this provider gives
        // every source a length of 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The alarms set through a context; each language-wrapped context has its own AlarmManager here. */
    static ShadowAlarmManager alarmsOf(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static TimePickerActivity openEditor(int cId, String mudraName, boolean fromContent) {
        Intent intent = new Intent().putExtra("cId", cId).putExtra("randomNum", 0).putExtra("mudraName", mudraName)
                .putExtra("isFromCnt", fromContent).putExtra("isFromListing", false);
        TimePickerActivity editor = Robolectric.buildActivity(TimePickerActivity.class, intent).setup().visible().get();
        // Idling lets work the editor posted while starting finish before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private List<AlarmBean> storedReminders() {
        DBOperation db = new DBOperation(context);
        db.openSqliteDB();
        ArrayList<AlarmBean> all = db.fetchAllAlarm("en");
        db.closeSqliteDB();
        return all;
    }

    @Test
    public void aWeeklyReminderForAMudraSetsOneAlarmPerChosenDay() {
        TimePickerActivity editor = openEditor(1, "Gyan Mudra", true);
        View everyDay = editor.findViewById(R.id.alarmrepeat);
        assertTrue(everyDay.isShown());
        everyDay.performClick();
        assertTrue(editor.findViewById(R.id.days_select_container).isShown());
        // Today is chosen already; the user adds tomorrow.
        editor.findViewById(DAYS[TODAY % 7]).performClick();
        editor.findViewById(R.id.sound_two).performClick();
        editor.findViewById(R.id.btn_set_alarm).performClick();

        List<AlarmBean> reminders = storedReminders();
        assertEquals(1, reminders.size());
        AlarmBean reminder = reminders.get(0);
        assertEquals(1, reminder.getAlarmContentId());
        // One reminder row is stored, but each chosen day gets its own alarm: today and tomorrow
        // give two.
        assertEquals(2, alarmsOf(editor).getScheduledAlarms().size());
        assertTrue(reminder.getSelectedDay().contains("\"day\":" + TODAY + "}"));
        // Tomorrow is TODAY % 7 + 1, so Saturday (7) wraps to Sunday (1).
        assertTrue(reminder.getSelectedDay().contains("\"day\":" + (TODAY % 7 + 1) + "}"));
        DBOperation db = new DBOperation(context);
        db.openSqliteDB();
        // The chosen sound_two is saved as music id 2 under the content id and the reminder's
        // randomNum.
        assertEquals(2, db.getMusicIdByContentId(1, reminder.getAlarmRandomNum()));
        db.closeSqliteDB();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSoundPreviewPlays() {
        TimePickerActivity editor = openEditor(1, "Gyan Mudra", true);
        editor.findViewById(R.id.sound_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test reads mediaPlayer directly, so that field must stay visible within this
        // package.
        assertTrue(editor.mediaPlayer.isPlaying());
    }

    @Test
    public void savingWithoutAMudraAsksForOne() {
        TimePickerActivity editor = openEditor(0, "", false);
        // With content id 0 and no mudra chosen, saving is refused with a toast and nothing is
        // stored.
        editor.findViewById(R.id.btn_set_alarm).performClick();
        assertEquals(context.getString(R.string.select_mudra), ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedReminders().size());

        ((Spinner) editor.findViewById(R.id.spinner)).setSelection(3);
        // The spinner's selection reaches its listener through the main looper, so it is idled
        // before saving with mudra 3.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_set_alarm).performClick();
        assertEquals(3, storedReminders().get(0).getAlarmContentId());
        assertEquals(1, alarmsOf(editor).getScheduledAlarms().size());
    }

    /**
     * The action MyReceiver handles as a due reminder.
     */
    private static final String ACTION_LOCAL_NOTIFICATION = "com.dranevia.mudras.alarm.ACTION_LOCAL_NOTIFICATION";
    /**
     * Calendar weekday of the test run, 1 for Sunday through 7 for Saturday.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    /** A reminder set for this very minute, so that firing it now is on time. */
    private void store(int cId, int aId, int day, int randomNum) {
        Calendar now = Calendar.getInstance();
        DBOperation db = new DBOperation(context);
        db.openSqliteDB();
        // day 0 marks a one-time reminder, so repeat is "N"; the time is the current hour and
        // minute, sound id 2, and the reminder is enabled with "Y".
        db.ScheduleAlarm(cId, "[{\"aId\":" + aId + ",\"day\":" + day + "}]", day == 0 ? "N" : "Y",
                now.getTimeInMillis(), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 2, randomNum, "Y");
        db.closeSqliteDB();
    }

    private AlarmBean stored(int cId, int randomNum) {
        DBOperation db = new DBOperation(context);
        db.openSqliteDB();
        AlarmBean bean = db.getAlarmByContentId("en", cId, randomNum);
        db.closeSqliteDB();
        return bean;
    }

    private static Intent fired(int cId, int aId, int day, int randomNum) {
        return new Intent(ACTION_LOCAL_NOTIFICATION).putExtra("cId", cId).putExtra("aId", aId)
                .putExtra("day", day).putExtra("randomNum", randomNum);
    }

    private static void work(Intent intent) {
        // The service's work runs directly on the test thread rather than through the job
        // scheduler.
        Robolectric.buildService(ResetNotificationService.class).create().get().onHandleWork(intent);
    }

    @Test
    public void aFiredWeeklyReminderNotifiesAndComesBackNextWeek() {
        store(2, 4242, TODAY, 777);
        // The receiver hands the intent on as a job, checked by its id; the work is then run by
        // hand below.
        new MyReceiver().onReceive(context, fired(2, 4242, TODAY, 777));
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ResetNotificationService.ID, jobs.getAllPendingJobs().get(0).getId());
        work(fired(2, 4242, TODAY, 777));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with no tag and the reminder's aId, 4242, as its id.
        Notification notification = shadowOf(manager).getNotification(null, 4242);
        assertEquals("Prana Mudra - " + context.getString(R.string.time_to_practice),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the dashboard and passes the content id along.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MudraDashboard.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("cId", 0));

        List<ShadowAlarmManager.ScheduledAlarm> next = alarmsOf(context).getScheduledAlarms();
        assertEquals(1, next.size());
        // A weekly reminder is set again for the same weekday, so its next alarm lies more than
        // six days ahead.
        assertTrue(next.get(0).triggerAtTime > System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
    }

    @Test
    public void aFiredOneTimeReminderTurnsItselfOff() {
        store(3, 4343, 0, 778);
        work(fired(3, 4343, 0, 778));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(null, 4343));
        // A one-time reminder has no next date, so after firing it is disabled and leaves no
        // alarm.
        assertEquals("N", stored(3, 778).getAlarmCanNotify());
        assertEquals(0, alarmsOf(context).getScheduledAlarms().size());
    }

    @Test
    public void bootSetsStoredRemindersAgain() {
        store(1, 4444, 2, 779);
        Intent alarm = new Intent(context, MyReceiver.class).setAction(ACTION_LOCAL_NOTIFICATION);
        // FLAG_NO_CREATE returns null unless a matching pending intent already exists, which shows
        // whether an alarm was registered with the aId as request code.
        int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        assertNull(PendingIntent.getBroadcast(context, 4444, alarm, flags));
        // The boot intent makes the service set the stored reminders again.
        work(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(PendingIntent.getBroadcast(context, 4444, alarm, flags));

        // A weekly reminder for yesterday's weekday at midnight is next due a week after yesterday.
        DBOperation db = new DBOperation(context);
        db.openSqliteDB();
        // (TODAY + 5) % 7 + 1 is yesterday's weekday; for example TODAY 1 (Sunday) gives 7
        // (Saturday). A time of 0 at hour 0 and minute 0 puts the stored date in the past.
        db.ScheduleAlarm(2, "[{\"aId\":4446,\"day\":" + ((TODAY + 5) % 7 + 1) + "}]", "Y", 0L, 0, 0, 2, 781, "Y");
        db.closeSqliteDB();
        new AppAlarmManager(context).RestoreAlarm(stored(2, 781));
        // Restoring has to move the past weekly reminder forward, so the next alarm is in the
        // future.
        assertTrue(alarmsOf(context).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }

    /** The list's first row after the list has laid out its changes. */
    private static View firstRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at the list's current size makes the RecyclerView bind rows
        // from the latest data, so each call returns a fresh first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(0);
    }

    @Test
    public void theRemindersTabEditsTogglesAndDeletes() {
        store(1, 4545, 2, 780);
        MudraListing listing = Robolectric.buildActivity(MudraListing.class).setup().visible().get();
        ((ViewPager) listing.findViewById(R.id.listing_viewpager)).setCurrentItem(3);
        // Idling lets the pager create the reminders page chosen above before its fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // The list is taken from whichever attached fragment is the AlarmFragment.
        for (Fragment page : listing.getSupportFragmentManager().getFragments()) {
            if (page instanceof AlarmFragment) list = page.getView().findViewById(R.id.mudra_recylerview);
        }
        // Content id 1 appears as Gyan Mudra, the same name the editor tests use.
        assertEquals("Gyan Mudra", ((TextView) firstRow(list).findViewById(R.id.mudra_name)).getText().toString());

        firstRow(list).findViewById(R.id.list_switch_container).performClick();
        assertEquals("N", stored(1, 780).getAlarmCanNotify());
        firstRow(list).findViewById(R.id.chk_wednesday).performClick();
        // Wednesday is weekday 4 in Calendar numbering.
        assertTrue(stored(1, 780).getSelectedDay().contains("\"day\":4"));
        // With no day left the reminder turns one-time and keeps its sound.
        firstRow(list).findViewById(R.id.chk_monday).performClick();
        // Clearing Monday (2, set by store) and then Wednesday leaves no day chosen.
        firstRow(list).findViewById(R.id.chk_wednesday).performClick();
        assertEquals("N", stored(1, 780).getIsRepetable());
        DBOperation db = new DBOperation(context);
        db.openSqliteDB();
        assertEquals(2, db.getMusicIdByContentId(1, 780));
        db.closeSqliteDB();

        firstRow(list).findViewById(R.id.alarm_container).performClick();
        // Tapping a row opens the editor for a result, carrying the reminder's randomNum and the
        // from-listing flag.
        Intent edit = shadowOf(listing).getNextStartedActivityForResult().intent;
        assertEquals(780, edit.getIntExtra("randomNum", 0));
        assertTrue(edit.getBooleanExtra("isFromListing", false));

        firstRow(list).findViewById(R.id.delete_mudra_alarm).performClick();
        // Deleting asks for confirmation in a dialog; only its yes button removes the reminder.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(0, storedReminders().size());
    }

    @Test
    public void theContentPageSwitchTurnsAMudrasRemindersOnAndOff() {
        store(4, 4646, 3, 781);
        // Content id 4 has a stored reminder, so the page shows its reminder row.
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("cId", 4)).setup().get();
        View row = page.findViewById(R.id.alarm_btn_container);
        assertEquals(View.VISIBLE, row.getVisibility());
        // Each click flips the stored enabled flag, first to "N" and then back to "Y".
        row.performClick();
        assertEquals("N", stored(4, 781).getAlarmCanNotify());
        row.performClick();
        assertEquals("Y", stored(4, 781).getAlarmCanNotify());
    }
}
