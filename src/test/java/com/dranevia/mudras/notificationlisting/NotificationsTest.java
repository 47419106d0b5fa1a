/*
 * Runs MudraNotificationList, NotifyContentActivity, MudraWebview and PromoFunction against a
 * StandInServer loaded from stubs/server/data, through the shared Volley RequestQueue. Tests that
 * need control over timing stop and restart that queue, so a screen can be built or torn down
 * while its request is held back. Responses arrive asynchronously, so the checks poll with waitFor
 * and force a RecyclerView layout pass before reading rows. Promotions run from
 * MudraDashboardHost, and the intents it records are matched against the expected target for each
 * action type.
 */
package com.dranevia.mudras.notificationlisting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dranevia.mudras.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.mudras.donate.DonateActivity;
import com.dranevia.mudras.notification.MudraWebview;
import com.dranevia.mudras.notification.NotifyContentActivity;
import com.dranevia.mudras.server.StandInServer;
import com.dranevia.mudras.workout.WorkOutPage;
import com.dranevia.utils.PromoFunction;
import com.dranevia.utils.VolleyNetworkRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/** The notification list, the notification and web pages, and every promotion, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private StandInServer server;

    @After
    public void stopServer() {
        // Some tests never start a server, so the field can still be null here.
        if (server != null) server.stop();
    }

    private StandInServer startServer() throws Exception {
        server = new StandInServer(Paths.get("stubs/server/data")).start();
        return server;
    }

    private static MudraNotificationList openList() {
        return Robolectric.buildActivity(MudraNotificationList.class).setup().visible().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.notification_list_recylerview);
    }

    private static void layout(RecyclerView view) {
        // Measures at the current width and height with EXACTLY, then lays out at the current
        // bounds. This forces a pass so the children match the adapter's latest items.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void theListLoadsItsFirstPageThenMoreOnScroll() throws Exception {
        startServer();
        // The spinner shows until the first page arrives.
        RequestQueue requests = VolleyNetworkRequest.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        // Keeping the queue stopped while the screen is built stops the first page from arriving
        // before the spinner's visibility is read.
        requests.stop();
        MudraNotificationList screen = openList();
        View spinner = screen.findViewById(R.id.progress_async);
        int spinnerBeforeTheAnswer = spinner.getVisibility();
        requests.start();
        assertEquals(View.VISIBLE, spinnerBeforeTheAnswer);
        RecyclerView items = list(screen);
        // The first page holds at least StandInServer.PAGE_SIZE items, and the spinner is gone
        // once they arrive.
        waitFor(() -> items.getAdapter().getItemCount() >= StandInServer.PAGE_SIZE);
        assertEquals(View.GONE, spinner.getVisibility());
        layout(items);
        assertEquals("Practise with your breath",
                ((TextView) items.getChildAt(0).findViewById(R.id.notification_title)).getText().toString());
        // Each scroll to the end asks for the next page, until the server has no more.
        int total = server.notifications.size();
        // total is read from the server's own list, so polling ends only once every notification
        // it holds is listed. Each poll lays out first so newly added rows are attached before the
        // 5000 px scroll.
        waitFor(() -> {
            layout(items);
            items.scrollBy(0, 5000);
            return items.getAdapter().getItemCount() == total;
        });
        layout(items);
        items.scrollToPosition(0);
        layout(items);
        // A tap before an update is laid out opens nothing.
        items.getAdapter().notifyDataSetChanged();
        items.getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        layout(items);
        items.getChildAt(0).performClick();
        assertEquals(NotifyContentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anEmptyListShowsItsText() throws Exception {
        // Clearing the server's list makes the first page come back empty.
        startServer().notifications.clear();
        MudraNotificationList screen = openList();
        TextView noData = screen.findViewById(R.id.nodata_view);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.no_new_notification), noData.getText().toString());
    }

    @Test
    public void anUnreachableServerShowsTheErrorWithRetry() throws Exception {
        // No server is running yet, so the first request fails and the error view shows. Starting
        // the server and tapping tryagain then loads the list and hides the error.
        MudraNotificationList screen = openList();
        View error = screen.findViewById(R.id.onloaderror);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        startServer();
        screen.findViewById(R.id.tryagain).performClick();
        waitFor(() -> list(screen).getAdapter().getItemCount() >= StandInServer.PAGE_SIZE);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Starts the server and runs the first notification's promotion, which opens its page. */
    private Intent notificationPage() throws Exception {
        Activity host = Robolectric.buildActivity(MudraDashboardHost.class).setup().get();
        JSONObject promo = startServer().notifications.get(0).getJSONObject("promoData");
        new PromoFunction().setPromotion(promo.getString("actionType"), promo.getString("data"), host);
        // The first notification's promotion is expected to start its page for a result.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aNotificationPageRendersTheServersContent() throws Exception {
        Intent open = notificationPage();
        NotifyContentActivity page = Robolectric.buildActivity(NotifyContentActivity.class, open).setup().get();
        // The heading view is polled for until it exists, and only then are the heading and
        // toolbar texts compared.
        waitFor(() -> page.findViewById(R.id.content_heading_text) != null);
        assertEquals("Breath and mudras", ((TextView) page.findViewById(R.id.content_heading_text)).getText().toString());
        assertEquals("Breath and mudras", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aNotificationPageLeftBeforeItsReplyCloses() throws Exception {
        Intent open = notificationPage();
        // With the server stopped before the page opens, its content request cannot succeed.
        server.stop();
        RequestQueue requests = VolleyNetworkRequest.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        AtomicBoolean finished = new AtomicBoolean();
        // compareAndSet from false latches. Once the MUDRA_CONTENT_UPDATE request reports
        // REQUEST_FINISHED the flag stays true, and any other event leaves it false.
        RequestQueue.RequestEventListener listener = (request, event) -> finished.compareAndSet(false,
                event == RequestQueue.RequestEvent.REQUEST_FINISHED && "MUDRA_CONTENT_UPDATE".equals(request.getTag()));
        requests.addRequestEventListener(listener);
        requests.stop();
        // The activity runs its whole lifecycle to destroy while the queue is stopped, so its
        // request is still pending. The queue restarts only afterwards.
        Robolectric.buildActivity(NotifyContentActivity.class, open).setup().pause().stop().destroy();
        requests.start();
        try {
            waitFor(finished::get);
            // Idling the main looper delivers the late reply to the destroyed page, and the test
            // passes if that raises nothing.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            requests.removeRequestEventListener(listener);
        }
    }

    @Test
    public void theWebPageFollowsItsLinkRules() throws Exception {
        Intent open = new Intent().putExtra("url", "http://127.0.0.1:8089/pages/tips.html?v=[V]&lang=[LANG]")
                .putExtra("title", "Practice tips").putExtra("textShare", "Y").putExtra("adBanner", 0).putExtra("adFS", 0);
        MudraWebview page = Robolectric.buildActivity(MudraWebview.class, open).setup().get();
        WebView web = page.findViewById(R.id.webViewID);
        // The [V] and [LANG] placeholders are expected to become 30 and en in the loaded URL.
        assertEquals("http://127.0.0.1:8089/pages/tips.html?v=30&lang=en", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A stylesheet request is answered by the client itself with a text/css response.
        WebResourceResponse css = client.shouldInterceptRequest(web, "http://cdn.example/bootstrap.min.css");
        assertEquals("text/css", css.getMimeType());
        // A #share link is handled by the client and starts ACTION_SEND, and a #self link on the
        // same host is left to the WebView. Another host is handled but starts nothing, which the
        // null check below confirms, since the share intent was already read.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/pages/tips.html#share"));
        assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(!client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/pages/more.html#self"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void everyPromotionTypeOpensItsTarget() throws Exception {
        startServer();
        Map<String, Predicate<Intent>> targets = new LinkedHashMap<>();
        // Each action type maps to a check on the intent it must start. Removing a type as it is
        // checked makes each type count once, and any type left over fails the final assertion.
        targets.put("NA", i -> is(i, NotifyContentActivity.class));
        targets.put("CA", i -> is(i, ContentActivity.class) && i.getIntExtra("cId", 0) == 1);
        targets.put("QP", i -> is(i, WorkOutPage.class) && "Content".equals(i.getStringExtra("pageType")));
        targets.put("WA", i -> is(i, MudraWebview.class) && i.getStringExtra("url").endsWith("/pages/tips.html"));
        targets.put("DONATE", i -> is(i, DonateActivity.class));
        targets.put("S", i -> Intent.ACTION_SEND.equals(i.getAction()));
        targets.put("WHATSAPP", i -> i.getDataString().startsWith("whatsapp://send?text="));
        targets.put("E", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        targets.put("C", i -> Intent.ACTION_DIAL.equals(i.getAction()) && i.getDataString().equals("tel:+10000000000"));
        targets.put("P", i -> "market://details?id=com.dranevia.example".equals(i.getDataString()));
        targets.put("W", i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getDataString().endsWith("/pages/tips.html"));
        Activity host = Robolectric.buildActivity(MudraDashboardHost.class).setup().get();
        for (JSONObject item : server.notifications) {
            JSONObject promo = item.getJSONObject("promoData");
            String type = promo.getString("actionType");
            new PromoFunction().setPromotion(type, promo.getString("data"), host);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertNotNull(type, started);
            // A type missing from the map, or one seen twice, makes remove return null and fails
            // the test.
            assertTrue(type + " " + started, targets.remove(type).test(started));
        }
        // All eleven types must appear among the server's notifications.
        assertTrue(targets.keySet().toString(), targets.isEmpty());
    }

    /**
     * Intents with no component, such as the share or dial ones, never match.
     */
    private static boolean is(Intent intent, Class<?> screen) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    /** A plain screen to run promotions from, as the list and the dashboard do. */
    public static class MudraDashboardHost extends Activity {
    }
}
