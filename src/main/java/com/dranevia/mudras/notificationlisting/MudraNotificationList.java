/*
 * Shows a paged, scrollable list of notifications fetched from a server, and opens each one's
 * promotion when tapped. GetNotificationData posts the current endIndex and appends the non-ad
 * entries from the reply to arraylist. The adapter shares that same list, and its scroll listener
 * calls back here to fetch the next page. A null entry in the list stands for the loading row at
 * the bottom; it is appended before each page request and removed when the reply arrives. Errors
 * show a full-screen retry panel when the list is empty, and an indefinite Snackbar otherwise;
 * both retry paths go through tryAgain.
 */
package com.dranevia.mudras.notificationlisting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.dashboard.WrapContentLinearLayoutManager;
import com.dranevia.mudras.mudraads.AdsDisplay;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.AppUrlConfig;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.dranevia.utils.PromoFunction;
import com.dranevia.utils.VolleyNetworkRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MudraNotificationList extends AppCompatActivity {
	NotificationListAdapter adapter;
	GoogleAnalyticsApp analyticsApp;
	private boolean isPremium,isDonated;
	private AdsDisplay adsDisplay;
	/**
	 * Server-supplied flag; only "Y" (any case) lets scrolling or tryAgain request another page.
	 */
	private String loadMore = "Y";
	/**
	 * Offset of the next page, sent as startIndex; 0 for the first request, then replaced by each
	 * reply's endIndex.
	 */
	private int endIndex = 0;
	private View bannerholder;
	private String ERROR_MSG;
	/**
	 * The same list object is handed to the adapter, so every add or remove here must be followed
	 * by the matching adapter notification.
	 */
	private ArrayList<NotificationListItem> arraylist = new ArrayList<>();
	/**
	 * Runs deferred load-more work on the main thread; its pending callbacks are cleared in
	 * onDestroy.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	TextView tryagain;
	FrameLayout frameLayout;
	AppDetails appDetails;

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		// Takes the base context's current configuration and keeps only the incoming uiMode, so
		// every other field of the override matches the base resources.
		if (overrideConfiguration != null) {
			int uiMode = overrideConfiguration.uiMode;
			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
			overrideConfiguration.uiMode = uiMode;
		}
		super.applyOverrideConfiguration(overrideConfiguration);
	}
	@Override
	protected void attachBaseContext(Context base) {
		// select Language
		SharedPreferences prefManager =
				PreferenceManager.getDefaultSharedPreferences(base);
		// The language comes from the "lang" preference, defaulting to "en" when unset.
		super.attachBaseContext(ContextWrapper.wrap(base, new Locale(prefManager.getString("lang", "en"))));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds the ad helper and shows the banner again after returning from another activity.
		super.onActivityResult(requestCode, resultCode, data);
		//Display Banner Ads.
		adsDisplay = new AdsDisplay(this);
		adsDisplay.DisplayBannerAds(bannerholder);
	}
	@Override
	public void onBackPressed() {
		// Banner ads are removed only for users who are neither premium nor donors.
		if(!isPremium && !isDonated){
			adsDisplay.RemoveBannerAds();
		}
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mudra_notification_listing);

		analyticsApp = new GoogleAnalyticsApp(this);

		// Assigning ID's to toolbar and setting  it as actionBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(getResources().getString(R.string.notification_title));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		SharedPreferences spEditor =
				PreferenceManager.getDefaultSharedPreferences(this);
		isPremium = spEditor.getBoolean("IS_PREMIUM", false);
		isDonated = spEditor.getBoolean("IS_DONATED", false);
		bannerholder = findViewById(R.id.bannerholder);
		adsDisplay = new AdsDisplay(this);
		adsDisplay.DisplayBannerAds(bannerholder);
		tryagain = (TextView) findViewById(R.id.tryagain);
		appDetails = new AppDetails(this);
		frameLayout = (FrameLayout) findViewById(R.id.frag_bg);


		RecyclerView notificationListView = (RecyclerView) findViewById(R.id.notification_list_recylerview);

		// The layout manager must be set before the adapter is built, because the adapter's
		// constructor reads it from the RecyclerView and casts it to LinearLayoutManager.
		RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this);
		notificationListView.setLayoutManager(mLayoutManager);
		notificationListView.setHasFixedSize(true);

		adapter = new NotificationListAdapter(this, notificationListView, arraylist);
		notificationListView.setAdapter(adapter);
		// Starts the first page load; the reply arrives asynchronously, so the listeners below are
		// registered before it is handled.
		GetNotificationData();



		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				if (loadMore.equalsIgnoreCase("Y")) {
					//add null , so the adapter will check view_type and show progress bar at bottom
					arraylist.add(null);
					// Notifying the adapter is deferred to the next main-loop message, because
					// onLoadMore runs inside a scroll callback and RecyclerView does not accept
					// change notifications there.
					Runnable callAs = new Runnable() {
						public void run() {
							//   add progress item

							adapter.notifyItemInserted(arraylist.size() - 1);
							// The reply handler removes the last entry, which is the null
							// placeholder just inserted.
							GetNotificationData();
						}
					};
					handler.post(callAs);
				}
			}
		});
		tryagain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAgain();
			}
		});
		adapter.AdpaterOnNotificationItemClickListener(new NotificationListAdapter.OnNotificationListItemClickListener() {
			@Override
			public void onItemClick(NotificationListItem item) {
				// The event label is "ONLINE_" followed by the item's cType, for example
				// "ONLINE_3".
				analyticsApp.TrackGoogleAnalyticsEvent("NOTIFICATION_LIST", "button_press", "ONLINE_"+String.valueOf(item.getCType()),0L);
				try{
					PromoFunction promoFunction = new PromoFunction();
					// promoData must be a JSON object with string fields actionType and data; if
					// it is not, the exception is only printed and the tap does nothing beyond the
					// analytics event.
					JSONObject promoObj = new JSONObject(item.getNotificationData());
					promoFunction.setPromotion(promoObj.getString("actionType"),promoObj.getString("data"),MudraNotificationList.this);
				}catch (JSONException e){
					e.printStackTrace();
				}

			}

		});

	}


	/**
	 * Requests one page starting at endIndex and merges the reply into arraylist. The reply
	 * handler clears the loading indicator, whether that is the initial spinner or the trailing
	 * null row. It appends the non-ad items, toggles the empty-state text and re-arms the
	 * adapter's scroll trigger. Only the response path calls setLoaded.
	 */
	public void GetNotificationData() {
		AppUrlConfig appUrlConfig = new AppUrlConfig(this);
		// The endpoint is built from the "BASE" URL of the app config.
		String url = appUrlConfig.getConfigUrl("BASE")+"/apps/api/get_notification_list.php";
		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// An empty list means this is the first page, so only the full-screen spinner
				// needs hiding.
				if (arraylist.size() == 0)
					findViewById(R.id.progress_async).setVisibility(View.GONE);
				// A non-empty list means a load-more or retry added a trailing null row, which is
				// taken out here.
				if (arraylist.size() != 0) {
					//Remove loading item
					arraylist.remove(arraylist.size() - 1);

					adapter.notifyItemRemoved(arraylist.size());

				}
				if (response != null) {
					try {
						JSONObject jsonObj = new JSONObject(response);

						// loadMore and endIndex are read before the items. If a later key is
						// missing, the paging state is still advanced and the items parsed so far
						// stay in the list.
						JSONArray itemList = jsonObj.getJSONArray("list");
						loadMore = jsonObj.getString("loadMore");
						endIndex = jsonObj.getInt("endIndex");
						// Example: a list of three entries, one with isAds "Y", plus loadMore "N"
						// and endIndex 20. This appends two items, stops further scroll loads, and
						// would send startIndex 20 next.
						for (int i = 0; i < itemList.length(); i++) {
							NotificationListItem item = new NotificationListItem();
							JSONObject obj = itemList.getJSONObject(i);
							String isAds=obj.optString("isAds");
							// optString returns an empty string for a missing isAds key, so
							// entries without the key count as notifications.
							if(isAds.equalsIgnoreCase("N") || isAds.isEmpty()){
								item.setNotificationListContent(obj.toString());
								item.setCType(obj.getString("cType"));
								item.setStrDate(obj.getString("pDate"));
								item.setNotificationData(obj.getString("promoData"));
								item.setRefId(obj.getInt("refId"));
								item.setThumbImg(obj.getString("tImg"));
								item.setTitle(obj.getString("nTitle"));
								item.setDesc(obj.getString("nDesc"));
								arraylist.add(item);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					TextView noData = (TextView) findViewById(R.id.nodata_view);
					// The no-data text appears only when nothing at all has loaded, not when a
					// later page is empty.
					if (arraylist.size() == 0) {
						noData.setVisibility(View.VISIBLE);
						noData.setText(R.string.no_new_notification);
					} else {
						noData.setVisibility(View.GONE);
					}
					} else {
					if (arraylist.size() == 0) {
						findViewById(R.id.progress_async).setVisibility(View.GONE);
						findViewById(R.id.onloaderror).setVisibility(View.VISIBLE);

						noDataState();
					}
				}
				// Refreshes all rows, then clears the adapter's isLoading flag so the next scroll
				// near the end can trigger another page.
				adapter.notifyDataSetChanged();
				adapter.setLoaded();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// With nothing loaded yet, the error panel replaces the spinner.
				if (arraylist.size() == 0) {
					findViewById(R.id.progress_async).setVisibility(View.GONE);
					findViewById(R.id.onloaderror).setVisibility(View.VISIBLE);
					noDataState();
				}
				// NoConnectionError is checked before NetworkError because in Volley it is a
				// subclass of NetworkError; reversing the order would never report "No
				// Connection".
				if (error instanceof NoConnectionError) {
					ERROR_MSG = "No Connection";
				} else if (error instanceof AuthFailureError) {
					ERROR_MSG = "Error in Network Connection";
				} else if (error instanceof ServerError) {
					ERROR_MSG = "Error in Network Connection";
				} else if (error instanceof NetworkError) {
					ERROR_MSG = "Error in Network Connection";
				} else if (error instanceof ParseError) {
					ERROR_MSG = "Error in Network Connection";
				} else if (error instanceof TimeoutError) {
					ERROR_MSG = "Error in Network Connection";
				}

				// With items already shown, the error is reported in a Snackbar that stays until
				// RETRY is pressed. isLoading is not reset on this path, so scrolling alone will
				// not request the page again.
				if (arraylist.size() != 0) {
					Snackbar.make(frameLayout, ERROR_MSG, Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							tryAgain();
						}
					}).show();


					// Swaps the trailing loading row for a fresh null entry so the progress row
					// stays at the bottom while the user decides to retry.
					arraylist.remove(arraylist.size() - 1);

					adapter.notifyItemRemoved(arraylist.size());
					arraylist.add(null);
					adapter.notifyItemInserted(arraylist.size() - 1);

				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to the notification list url
				Map<String, String> params = new HashMap<String, String>();
				// On the first request this is "0"; later it is whatever endIndex the previous
				// reply carried.
				params.put("startIndex", String.valueOf(endIndex));
				params.put("appDetails", appDetails.getAppDetails());
				return params;
			}
		};


		//Adding request to volley request que
		VolleyNetworkRequest.getInstance(this).addToRequestQueue(strReq,"NOTIFICATION_LIST");
	}

	/**
	 * Fills the error panel with the no-internet message and the try-again label.
	 */
	private void noDataState() {
		((TextView)findViewById(R.id.set_error_msg)).setText(R.string.no_internet);
		tryagain.setText(R.string.tryagain);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued load-more runnables so none runs against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Retries the failed load: a full reload with the spinner when the list is empty, otherwise
	 * the next page. The two branches never both fetch, because the second needs a non-empty list.
	 */
	public void tryAgain() {
		if (arraylist.size() == 0) {
			findViewById(R.id.progress_async).setVisibility(View.VISIBLE);
			findViewById(R.id.onloaderror).setVisibility(View.GONE);
			GetNotificationData();
		}

		// The trailing null row is replaced rather than added, so the reply handler's single
		// removal leaves no extra placeholder.
		if (loadMore.equalsIgnoreCase("Y")) {
			if (arraylist.size() != 0) {
				//Remove loading item
				arraylist.remove(arraylist.size() - 1);

				adapter.notifyItemRemoved(arraylist.size());

				arraylist.add(null);
				adapter.notifyItemInserted(arraylist.size() - 1);
				GetNotificationData();
			}
		}
	}

}
