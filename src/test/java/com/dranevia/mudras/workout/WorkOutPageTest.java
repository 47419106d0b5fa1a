/*
 * Robolectric tests for the practice activity WorkOutPage, opened with "cId" and "pageType"
 * extras: cId 0 with "Quick" for quick practice, and cIds 1 and 2 with "Content" for a single
 * mudra. The run helper advances the main looper's clock, so the countdown in count_down_time is
 * checked second by second without real waiting. Recorded practice is read straight from the
 * pduration and pdurationstats tables and through DBOperation, and music settings are read from
 * the default shared preferences.
 */
package com.dranevia.mudras.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The practice page and its timer, on Robolectric's clock and media player. */
@RunWith(RobolectricTestRunner.class)
public class WorkOutPageTest {

    /**
     * The zero is the preparation delay, so preparing finishes without the clock moving.
     */
    @Before
    public void soundsPlay() {
        // Each track lasts longer than any run here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    private static WorkOutPage open(int cId, String pageType) {
        Intent intent = new Intent().putExtra("cId", cId).putExtra("pageType", pageType);
        WorkOutPage page = Robolectric.buildActivity(WorkOutPage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String title(WorkOutPage page) {
        return ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static String clock(WorkOutPage page) {
        return ((TextView) page.findViewById(R.id.count_down_time)).getText().toString();
    }

    /**
     * idleFor advances the looper clock by the given time, running each task that falls due on the
     * way.
     */
    private static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Moves the duration bar as a finger would and lets it go. */
    private static void chooseProgress(WorkOutPage page, int progress) {
        SeekBar bar = page.findViewById(R.id.seek_time);
        bar.setProgress(progress);
        // A programmatic setProgress does not call onStopTrackingTouch, so the page's handler is
        // invoked directly, as when a finger lifts.
        page.onStopTrackingTouch(bar);
    }

    private static long practisedMs(WorkOutPage page, int cId) {
        SQLiteDatabase db = new DatabaseHandler(page).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT duration FROM pduration WHERE cId = ?", new String[]{String.valueOf(cId)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /**
     * Returns -1 when there is no row, so an unset mood is not mistaken for mood 0.
     */
    private static int mood(WorkOutPage page, int cId) {
        SQLiteDatabase db = new DatabaseHandler(page).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT userMood FROM pdurationstats WHERE cId = ?", new String[]{String.valueOf(cId)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void quickAndMudraPracticeOpenWithTheirTitleAndTime() {
        WorkOutPage quick = open(0, "Quick");
        assertEquals(quick.getString(R.string.quick_practice), title(quick));
        // Quick practice defaults to five minutes, and Gyan Mudra (cId 1) to fifteen.
        assertEquals("05:00", clock(quick));
        WorkOutPage gyan = open(1, "Content");
        assertEquals("Gyan Mudra", title(gyan));
        assertEquals("15:00", clock(gyan));
    }

    @Test
    public void theBarSetsTheTime() {
        WorkOutPage page = open(0, "Quick");
        chooseProgress(page, 33);
        assertEquals("20:00", clock(page));
        // The minutes tooltip above the bar is on screen in full.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tooltip = page.findViewById(R.id.tooltip_value);
        Rect shown = new Rect();
        // getGlobalVisibleRect is true when any part shows, so it is the width comparison that
        // proves the tooltip is not clipped at either side.
        assertTrue(tooltip.getGlobalVisibleRect(shown));
        assertEquals(tooltip.getWidth(), shown.width());
    }

    @Test
    public void startPauseResumeAndReset() {
        WorkOutPage page = open(0, "Quick");
        List<MediaPlayer> players = new ArrayList<>();
        // Registered after open(), so only players created from here on, such as the one the play
        // button starts, are collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        page.findViewById(R.id.play_btn).performClick();
        run(Duration.ofSeconds(10));
        assertEquals("04:50", clock(page));
        // The chosen music plays, round and round.
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        // A second click pauses: thirty more seconds leave the clock at 04:50.
        page.findViewById(R.id.play_btn).performClick();
        run(Duration.ofSeconds(30));
        assertEquals("04:50", clock(page));
        page.findViewById(R.id.play_btn).performClick();
        run(Duration.ofSeconds(5));
        // After resuming, five seconds must bring the clock to 04:45 or 04:44, allowing one second
        // of slack; string comparison works on zero-padded MM:SS.
        assertTrue(clock(page), clock(page).compareTo("04:46") < 0 && clock(page).compareTo("04:44") >= 0);
        page.findViewById(R.id.play_btn).performClick();
        page.findViewById(R.id.reset_btn).performClick();
        assertEquals("05:00", clock(page));
    }

    @Test
    public void aMudrasPracticeIsCountedEachMinuteAndItsMoodKept() {
        WorkOutPage page = open(2, "Content");
        // Progress 0 must give this mudra a five-minute run; 61 seconds in, one whole minute,
        // 60,000 ms, must already be stored.
        chooseProgress(page, 0);
        page.findViewById(R.id.play_btn).performClick();
        run(Duration.ofSeconds(61));
        assertEquals(60000, practisedMs(page, 2));
        run(Duration.ofMinutes(4));
        assertEquals(5 * 60000, practisedMs(page, 2));
        DBOperation db = new DBOperation(page);
        db.openSqliteDB();
        // getPracticedDuration formats the total as a space, the minutes, a space and the minutes
        // word.
        assertEquals(" 5 " + page.getString(R.string.minutes_en), db.getPracticedDuration(2));
        db.closeSqliteDB();

        // Two more seconds let the finished run show the mood dialog; choosing the fourth face and
        // sending must store mood 4.
        run(Duration.ofSeconds(2));
        AlertDialog moodDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        moodDialog.findViewById(R.id.mood_four_image).performClick();
        moodDialog.findViewById(R.id.send_feeback).performClick();
        assertEquals(4, mood(page, 2));
    }

    @Test
    public void theMusicChoiceIsKept() {
        WorkOutPage page = open(0, "Quick");
        page.findViewById(R.id.sound_three).performClick();
        // The switch turns music off; reading with a default of true proves that false was
        // actually stored, just as a default of 0 proves song 3 was.
        page.findViewById(R.id.song_switch).performClick();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(page).getInt("MEDITATION_SONG", 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(page).getBoolean("WORKOUT_SOUND_ENABLE", true));
    }

    @Test
    public void leavingMidRunAsksFirst() {
        WorkOutPage page = open(0, "Quick");
        page.findViewById(R.id.play_btn).performClick();
        run(Duration.ofSeconds(3));
        // Back mid-run must not finish the page: it pauses the clock and opens a confirm dialog
        // whose yes button finishes.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        String paused = clock(page);
        run(Duration.ofSeconds(3));
        assertEquals(paused, clock(page));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(null, confirm);
        confirm.findViewById(R.id.yes).performClick();
        assertTrue(page.isFinishing());
    }
}
