/*
 * Drives ContentActivity under Robolectric by launching it with a content id ("cId") and a group
 * id ("gId") and checking what the page renders and starts. Every test opens its page through
 * open, so all lifecycle and posted work has run before any assertion. Tests then click views,
 * select menu items or write rows through DBOperation, and read back started intents, the latest
 * dialog, default preferences or stored rows. Each database check opens the SQLite handle just
 * before its query and closes it right after.
 */
package com.dranevia.mudras.contentpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.TimePickerActivity;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.workout.WorkOutPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The mudra page, built from the bundled content. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Shared launcher: setup() takes the activity through creation to resume. Idling the main
     * looper then runs any tasks the page queued, so the content views exist when the caller looks
     * for them.
     */
    private static ContentActivity open(int cId, int gId) {
        Intent intent = new Intent().putExtra("cId", cId).putExtra("gId", gId);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void thePageRendersEveryItemTypeWithItsRelatedMudras() {
        // Content 1 in group 11 is the page whose bundled content uses every item type.
        ContentActivity page = open(1, 11);
        assertEquals("Gyan Mudra", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.progress_view_container).getVisibility());
        ViewGroup content = page.findViewById(R.id.view_container);
        // The resource entry name is the assertion message, so a failure names the view that was
        // not built.
        for (int id : new int[]{R.id.content_heading_text, R.id.content_sub_heading_text, R.id.content_para_text,
                R.id.content_bullet_text, R.id.content_footer_text, R.id.content_img_caption_text}) {
            assertNotNull(page.getResources().getResourceEntryName(id), content.findViewById(id));
        }
        ViewPager slider = page.findViewById(R.id.photos_viewpager);
        // The slider for this page holds two images.
        assertEquals(2, slider.getAdapter().getCount());

        assertEquals(View.VISIBLE, page.findViewById(R.id.realated_cardView).getVisibility());
        ViewGroup related = page.findViewById(R.id.related_view_layout);
        // Group 11 lists exactly one related mudra for content 1.
        assertEquals(1, related.getChildCount());
        // Clicking the related row starts the page for content 2 and finishes the current one, as
        // the next three lines check.
        related.getChildAt(0).findViewById(R.id.related_view_click_lay).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("cId", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aOneImageSliderShowsItsTitleAndKeepsOnePageWhenItsViewIsRebuilt() {
        // Page 2 only hosts the fragment here; the slider is fed its own data instead of the
        // page's.
        ContentActivity page = open(2, 0);
        Bundle bundle = new Bundle();
        // A slider list with a single item, used to check the one-image case.
        bundle.putString("data", "{\"list\":[{\"title\":\"Only image\",\"isDrawable\":\"Y\",\"imgurl\":\"prana_mudra\"}]}");
        Fragment slider = ContentSliderFragment.newInstance(bundle);
        FragmentManager fm = page.getSupportFragmentManager();
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        fm.beginTransaction().add(android.R.id.content, slider).commitNow();
        assertEquals("Only image", ((TextView) slider.getView().findViewById(R.id.image_title)).getText().toString());
        // Detaching and reattaching destroys and rebuilds the fragment's view; the rebuilt pager
        // must still report one page, not a repeated list.
        fm.beginTransaction().detach(slider).commitNow();
        fm.beginTransaction().attach(slider).commitNow();
        assertEquals(1, ((ViewPager) slider.getView().findViewById(R.id.photos_viewpager)).getAdapter().getCount());
    }

    @Test
    public void theSliderIconTogglesTheBookmark() {
        ContentActivity page = open(3, 0);
        DBOperation db = new DBOperation(page);
        // Each click flips the stored bookmark. The state is read through a freshly opened handle
        // after each click, so the check sees what the page wrote.
        page.findViewById(R.id.book_mark).performClick();
        db.openSqliteDB();
        assertTrue(db.isBookmarkedMudra(3));
        db.closeSqliteDB();
        page.findViewById(R.id.book_mark).performClick();
        db.openSqliteDB();
        assertFalse(db.isBookmarkedMudra(3));
        db.closeSqliteDB();
    }

    @Test
    public void theSliderAlarmIconSetsAReminderAndThePageShowsIt() {
        ContentActivity page = open(2, 0);
        // Content 2 has no reminder yet, so the alarm button container starts hidden.
        assertEquals(View.GONE, page.findViewById(R.id.alarm_btn_container).getVisibility());
        // The alarm icon starts TimePickerActivity for a result, passing the content id and
        // isFromCnt set to true.
        page.findViewById(R.id.open_time_picker).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TimePickerActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(2, editor.intent.getIntExtra("cId", 0));
        assertTrue(editor.intent.getBooleanExtra("isFromCnt", false));

        DBOperation db = new DBOperation(page);
        db.openSqliteDB();
        // A reminder for content 2 is written directly. Delivering RESULT_OK then makes the page
        // reread its reminders and show the container.
        db.ScheduleAlarm(2, "[{\"aId\":5,\"day\":0}]", "N", 0L, 7, 0, 1, 55, "Y");
        db.closeSqliteDB();
        shadowOf(page).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.alarm_btn_container).getVisibility());
    }

    @Test
    public void shareSendsThePageShareText() {
        ContentActivity page = open(2, 0);
        // The share menu item sends ACTION_SEND with the mudra name, a colon and its short benefit
        // line.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Prana Mudra: Raises energy and vitality.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theChosenTextSizeIsAppliedAndKept() {
        ContentActivity page = open(1, 0);
        TextView para = page.findViewById(R.id.content_para_text);
        float before = para.getTextSize();
        // The font item opens a dialog. Tapping "large" stores "L" and state 3 in the default
        // preferences and enlarges the paragraph text already on screen.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_font));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.large).performClick();
        assertEquals("L", PreferenceManager.getDefaultSharedPreferences(page).getString("FONT_APPEARANCE", ""));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(page).getInt("FONT_STATE", 0));
        assertTrue(para.getTextSize() > before);
    }

    @Test
    public void quickWorkoutOpensThePracticeForThisMudra() {
        ContentActivity page = open(4, 0);
        // Quick workout starts WorkOutPage for this mudra's content id with pageType "Content".
        page.findViewById(R.id.quick_workout).performClick();
        Intent practice = shadowOf(page).getNextStartedActivity();
        assertEquals(WorkOutPage.class.getName(), practice.getComponent().getClassName());
        assertEquals(4, practice.getIntExtra("cId", 0));
        assertEquals("Content", practice.getStringExtra("pageType"));
    }

    @Test
    public void aMudraWithoutContentStaysInProgress() {
        // Content 99 has no bundled page, so the progress view stays visible and nothing is added
        // to the container.
        ContentActivity page = open(99, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_view_container).getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.view_container)).getChildCount());
    }
}
