/*
 * Opens MudraListing and BookmarkListing under Robolectric and checks the lists each ViewPager
 * page shows, the intents a row tap starts, and the bookmarks written to the database through
 * DBOperation. Helpers select a pager page, find its fragment by the position argument, and read
 * row views by child index. Tests therefore call visible() and idle the main looper so that rows
 * are laid out first. The bookmark test crosses both screens and checks the database state between
 * them.
 */
package com.dranevia.mudras.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.database.DBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The listing's tabs and the bookmarks screen. */
@RunWith(RobolectricTestRunner.class)
public class MudraListingTest {

    private MudraListing listing;

    private MudraListing openListing() {
        // visible() attaches the window so the RecyclerViews lay out the child rows that
        // getChildAt returns.
        listing = Robolectric.buildActivity(MudraListing.class).setup().visible().get();
        idle();
        return listing;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int position) {
        ViewPager pager = listing.findViewById(R.id.listing_viewpager);
        pager.setCurrentItem(position);
        idle();
        // Matches fragments by their position argument. The default of -1 keeps fragments without
        // that argument from matching, and finding no match fails the test.
        for (Fragment f : listing.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) return f.getView();
        }
        throw new AssertionError("no page " + position);
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.mudra_recylerview);
    }

    private static String name(RecyclerView list, int row) {
        // row is a laid-out child index, not an adapter position, so it reaches only rows that are
        // on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.mudra_name)).getText().toString();
    }

    @Test
    public void allMudrasAreListedAndOpen() {
        openListing();
        RecyclerView mudras = list(page(0));
        assertEquals(4, mudras.getAdapter().getItemCount());
        assertEquals("Gyan Mudra", name(mudras, 0));
        assertTrue(((TextView) mudras.getChildAt(0).findViewById(R.id.mudra_duration)).getText().toString().contains("15"));
        mudras.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(ContentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("cId", 0));
    }

    @Test
    public void aBodyPartAndABenefitListTheirMudras() {
        openListing();
        // Pages 1 and 2 each show two groups, and tapping the second group refills that page's
        // mudra list with two rows. The mudra opened from that list carries gId 12 on page 1 and
        // gId 22 on page 2.
        for (int position : new int[]{1, 2}) {
            View page = page(position);
            RecyclerView groups = page.findViewById(R.id.group_recycler_view);
            assertEquals(2, groups.getAdapter().getItemCount());
            groups.getChildAt(1).performClick();
            idle();
            RecyclerView mudras = list(page);
            assertEquals(2, mudras.getAdapter().getItemCount());
            mudras.getChildAt(0).performClick();
            Intent started = shadowOf(listing).getNextStartedActivityForResult().intent;
            assertTrue(started.getIntExtra("cId", 0) > 0);
            assertEquals(position == 1 ? 12 : 22, started.getIntExtra("gId", 0));
        }
    }

    @Test
    public void aRowBookmarkShowsOnTheBookmarksScreen() {
        BookmarkListing empty = Robolectric.buildActivity(BookmarkListing.class).setup().get();
        ViewGroup container = empty.findViewById(R.id.bookmark_container);
        // With nothing bookmarked the container holds two children, and after one bookmark it
        // holds one. The test uses that count to tell the empty state apart.
        assertEquals(2, container.getChildCount());

        openListing();
        RecyclerView mudras = list(page(0));
        mudras.getChildAt(0).findViewById(R.id.toogle_container).performClick();
        // The database is opened only around each check and closed afterwards, while the screens
        // use it between checks.
        DBOperation db = new DBOperation(listing);
        db.openSqliteDB();
        assertTrue(db.isBookmarkedMudra(1));
        db.closeSqliteDB();

        BookmarkListing bookmarks = Robolectric.buildActivity(BookmarkListing.class).setup().visible().get();
        idle();
        RecyclerView saved = bookmarks.findViewById(R.id.mudra_recylerview);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) bookmarks.findViewById(R.id.bookmark_container)).getChildCount());

        // Tapping the toggle on the bookmarks screen is expected to remove the bookmark again.
        saved.getChildAt(0).findViewById(R.id.toogle_container).performClick();
        db.openSqliteDB();
        assertFalse(db.isBookmarkedMudra(1));
        db.closeSqliteDB();
    }
}
