/*
 * Robolectric tests for the search activity ToolBarAutoComplete, driven through its views as a
 * user would drive them. The listing's search action must start it for a result. Typing fills the
 * autocomplete box, whose suggestions follow the language saved under the "lang" preference.
 * Picking a suggestion fills the box and lists matching mudras in a RecyclerView, each row opening
 * ContentActivity with a "cId" extra. The clear button empties the box, and the voice button
 * starts speech recognition, whose first result becomes the box text.
 */
package com.dranevia.mudras.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.MainLooper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.listing.MudraListing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

/** The search screen: suggestions, results, clear and voice. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Builds and shows the activity, then drains the main looper so work posted during start-up
     * has run before a test reads the views.
     */
    private static ToolBarAutoComplete open() {
        ToolBarAutoComplete search = Robolectric.buildActivity(ToolBarAutoComplete.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static CustomAutoCompleteView box(ToolBarAutoComplete search) {
        return search.findViewById(R.id.search_edittext);
    }

    @Test
    public void theListingToolbarOpensSearch() {
        MudraListing listing = Robolectric.buildActivity(MudraListing.class).setup().get();
        // A RoboMenuItem carrying the action_search id stands in for a toolbar tap; the shadow
        // records the started intent rather than launching it.
        listing.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ShadowActivity.IntentForResult started = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(ToolBarAutoComplete.class.getName(), started.intent.getComponent().getClassName());
        // The search screen must be started for a result under request code 900.
        assertEquals(900, started.requestCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedSuggestionListsItsMudrasWhichOpen() throws InterruptedException {
        // Window focus is granted because AutoCompleteTextView only shows its drop-down while its
        // window has focus.
        ToolBarAutoComplete search = Robolectric.buildActivity(ToolBarAutoComplete.class)
                .setup().visible().windowFocusChanged(true).get();
        CustomAutoCompleteView box = box(search);
        box.requestFocus();
        // Text goes in through an InputConnection, as from a keyboard, one letter per commit,
        // giving "pr".
        InputConnection keyboard = box.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("p", 1);
        keyboard.commitText("r", 1);
        // Filtering finishes asynchronously, so the condition is handed to MainLooper.waitFor
        // rather than asserted at once; "pr" must yield exactly two suggestions.
        MainLooper.waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() == 2);
        ListView dropDown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The drop-down's rows exist only once its list has been laid out, hence a second wait.
        MainLooper.waitFor(() -> dropDown.getChildCount() == 2);
        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        assertEquals("Prana Mudra", box.getText().toString());

        RecyclerView results = search.findViewById(R.id.mudra_recylerview);
        assertEquals(1, results.getAdapter().getItemCount());
        // Measuring and laying out at the view's current size makes the RecyclerView create its
        // row views; before that getChildAt(0) has nothing to click.
        results.measure(View.MeasureSpec.makeMeasureSpec(results.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(results.getHeight(), View.MeasureSpec.EXACTLY));
        results.layout(results.getLeft(), results.getTop(), results.getRight(), results.getBottom());
        results.getChildAt(0).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        // Prana Mudra must open with cId 2; the default of 0 makes a missing extra fail.
        assertEquals(2, opened.getIntExtra("cId", 0));
    }

    @Test
    public void suggestionsFollowTheChosenLanguage() {
        // Hindi is saved before the activity opens, so the setting is already in place when the
        // activity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("lang", "hi").apply();
        ToolBarAutoComplete search = open();
        box(search).setText("प्राण");
        assertEquals(1, box(search).getAdapter().getCount());
        // A Latin string with no match must empty the suggestion list.
        box(search).setText("Zzz");
        assertEquals(0, box(search).getAdapter().getCount());
    }

    @Test
    public void clearEmptiesTheBoxAndVoiceFillsIt() {
        ToolBarAutoComplete search = open();
        box(search).setText("Gy");
        search.findViewById(R.id.clear_search).performClick();
        assertEquals("", box(search).getText().toString());

        search.findViewById(R.id.voice_search).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Apan", "a pan")));
        // The recognizer's answer holds two alternatives; only the first, "Apan", must land in the
        // box and match exactly one suggestion.
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK, spoken);
        assertEquals("Apan", box(search).getText().toString());
        assertEquals(1, box(search).getAdapter().getCount());
    }
}
