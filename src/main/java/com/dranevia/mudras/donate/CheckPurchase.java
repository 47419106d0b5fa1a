/*
 * Checks the user's in-app purchase history through the Play Billing client and records the result
 * in default shared preferences. InitPurchaseValidation connects only when the last check is three
 * or more days old or no install id is stored, while InitPurchaseRestore always connects. Both
 * build a new BillingClient and share one state listener, which calls ValidatePurchase once setup
 * returns OK. The history callback sets premium and donation flags, stores the purchase JSON and
 * product ids, refreshes the options menu, and may post donation details to a server through
 * Volley. postDonatedDetails sets a flag only on a success status so that any other outcome is
 * retried on the next validation.
 */
package com.dranevia.mudras.donate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.AppUrlConfig;
import com.dranevia.utils.NetworkUtil;
import com.dranevia.utils.VolleyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPurchase {
	/**
	 * Set by either Init method and cleared in ValidatePurchase once the history query has been
	 * issued.
	 */
	private BillingClient mBillingClient;
	/**
	 * Created once in the constructor and passed to startConnection by both Init methods; it is
	 * set to null along with the client in ValidatePurchase.
	 */
	private BillingClientStateListener billingClientStateListener;
	private Context context;
	static final String SKU_PREMIUM = "remove_ads";
	private final SharedPreferences pref;
	/**
	 * Written as AD_SETTING whenever any purchase history is found, replacing whatever ad settings
	 * were stored before.
	 */
	private final String premiumAdsSettings = "{\"FS\":\"0-0\",\"B\":\"0\",\"APPEXIT\":\"0\",\"WFS\":\"0\"}";
	
	public CheckPurchase(Context parentContext) {
		this.context = parentContext;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		billingClientStateListener = new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Any response code other than OK does nothing, so no flags change and
				// LAST_PURCHASE_CHECKED_DATE is not updated.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					if(mBillingClient != null){
						ValidatePurchase();
					}
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
			}
		};
	}
	
	private void ValidatePurchase() {
		try {
			if (mBillingClient != null) {
				// Runs asynchronously; everything inside the callback, including the last-checked
				// timestamp, happens after this method has already returned.
				mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, purchaseHistoryRecords) -> {
					if (purchaseHistoryRecords != null && purchaseHistoryRecords.size() > 0) {
						Log.d("ValidatePurchase", "has purchased history");
						JSONArray purchaseHistoryArr = new JSONArray();
						JSONArray productDetailsArr = new JSONArray();
						int jsonInt = 0;
						int productId = 0;
						/**
						 * Refresh Settings
						 */
						pref.edit().putString("AD_SETTING", premiumAdsSettings).apply();
						
						// Checked before the loop below, so on the first run that finds a donation
						// both repost and not-posted flags are set, which makes the post step send
						// the details with rePost "Y".
						if(!pref.getBoolean("IS_DONATED", false)){
							// Not marked as donated yet: allow a repost and mark the details as not posted
							pref.edit().putBoolean("CAN_REPOST_DONATION", true).apply();
							pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
						}
						
						for (PurchaseHistoryRecord purchase : purchaseHistoryRecords) {
							try{
								JSONObject purchaseObj = new JSONObject(purchase.getOriginalJson());
								// The index advances even if parsing fails, so each entry's
								// position matches the record's position in the history list.
								purchaseHistoryArr.put(jsonInt, purchaseObj);
							} catch(Exception e){
								e.printStackTrace();
							}
							
							/**
							 * Appending all purchase ProductIds to one big JSONArray
							 */
							for(String id : purchase.getSkus()) {
								// Compared case-insensitively; every other product id counts as a
								// donation. Example: records with ids [remove_ads] and [a, b] give
								// two history entries, product ids [remove_ads, a, b], and both
								// IS_PREMIUM and IS_DONATED true.
								if (id.equalsIgnoreCase(SKU_PREMIUM)) {
									pref.edit().putBoolean("IS_PREMIUM", true).apply();
								} else {
									pref.edit().putBoolean("IS_DONATED", true).apply();
								}
								
								try {
									productDetailsArr.put(productId, id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								productId++;
							}
							jsonInt++;
						}
						/**
						 * Save Into Locally
						 */
						pref.edit().putString("DONATION_PURCHASED_JSON", purchaseHistoryArr.toString()).apply();
						pref.edit().putString("DONATION_PRODUCT_ID", productDetailsArr.toString()).apply();
						
						// Update UI - Refresh Menu Items
						try {
							// If the context is not an Activity the cast throws, which is caught
							// below, so only the menu refresh is skipped.
							Activity activity = (Activity) context;
							if(activity != null && !activity.isFinishing()){
								activity.invalidateOptionsMenu();
							}
						} catch(Exception e){
							e.printStackTrace();
						}
					} else {
						Log.d("ValidatePurchase", "no purchases history");
					}
					
					
					/**
					 * Post the donation details to the server only when the user has donated,
					 * the details are not posted yet, the device is online and an install id is stored.
					 */
					
					if (pref.getBoolean("IS_DONATED", false) && !pref.getBoolean("POST_DONATION_TO_SERVER", false) &&
							NetworkUtil.getConnectivityStatusString(context.getApplicationContext()).equalsIgnoreCase("ONLINE")) {
						// An install id of "0" is the default when none is stored, and in that
						// case nothing is posted.
						if(!pref.getString("app_InstallId", "0").equalsIgnoreCase("0")) {
							postDonatedDetails();
						}
					}
					/**
					 * Set lastPurchaseDate Long Value
					 */
					pref.edit().putLong("LAST_PURCHASE_CHECKED_DATE", System.currentTimeMillis()).apply();
				});
				
				if (mBillingClient != null) {
					// Ends the connection right after issuing the query; both Init methods build a
					// fresh client before the next connection.
					mBillingClient.endConnection();
					mBillingClient = null;
					billingClientStateListener = null;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * POST APP PURCHASE DETAILS TO SERVER
	 */
	private void postDonatedDetails() {
		// The base URL comes from AppUrlConfig's "BASE" entry with a fixed path appended.
		String url = new AppUrlConfig(context).getConfigUrl("BASE") + "/apps/api/get_post_donation.php";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
			response -> {
				if(response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only a JSON response whose status is "S" (case-insensitive) marks the
						// details as posted; an error, a null or unparseable response, or any
						// other status leaves the flag false so the next validation retries.
						if (jsonObject.getString("status").equalsIgnoreCase("S")) {
							/**
							 * Post Success to server. No need to send details again.
							 */
							pref.edit().putBoolean("POST_DONATION_TO_SERVER", true).apply();
						} else {
							pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
						}
					} catch (Exception e) {
						pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
						e.printStackTrace();
					}
				} else {
					pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
				}
			}, error -> {
				pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
			}) {
			@Override
			protected Map<String, String> getParams() {
				AppDetails appDetails = new AppDetails(context);
				Map<String, String> params = new HashMap<>();
				params.put("appDetails", appDetails.getAppDetails());
				params.put("purchaseDetails", appDetails.getAppDonationDetails());
				params.put("productDetails", appDetails.getAppDonatedPId());
				// Sends "Y" when CAN_REPOST_DONATION is true, which ValidatePurchase sets before
				// IS_DONATED was first recorded.
				params.put("rePost", pref.getBoolean("CAN_REPOST_DONATION", false) ? "Y" : "N");
				return params;
			}
		};
		VolleyNetworkRequest.getInstance(context).addToRequestQueue(stringRequest, "DONATION");
	}
	
	
	/**
	 * Connects to billing and restores all in-app purchases.
	 */
	public void InitPurchaseRestore() {
		// The purchases-updated listener is empty, since this class only reads purchase history
		// and starts no purchase flow.
		mBillingClient = BillingClient.newBuilder(context)
				.setListener((billingResult, list) -> {
				})
				.enablePendingPurchases()
				.build();
		mBillingClient.startConnection(billingClientStateListener);
	}
	
	/**
	 * INIT Purchase Validation Call
	 */
	public void InitPurchaseValidation() {
		try{
			// Example: with no stored value this is 0, so the difference from the current time far
			// exceeds three days and validation runs even though the current time is saved just
			// below.
			long lastPurchased = pref.getLong("LAST_PURCHASE_CHECKED_DATE", 0);
			/**
			 * Initial case when last Purchase Checked Date is 0.
			 * Set Current Time in millis from that point of time on wards.
			 */
			if(lastPurchased == 0){
				pref.edit().putLong("LAST_PURCHASE_CHECKED_DATE", System.currentTimeMillis()).apply();
			}
			/**
			 * Validate Purchase only
			 * if install id not available (0)
			 * or
			 * if the last check is at least 3 days old
			 */
			if(Math.abs(System.currentTimeMillis() - lastPurchased) >= 259200000  || // 259200000 = 3 days in millis = 3 * 24 * 60 * 60 * 1000
					pref.getString("app_InstallId", "0").equalsIgnoreCase("0")) {
				// Built fresh on each qualifying call because ValidatePurchase ends and clears the
				// previous client.
				mBillingClient = BillingClient.newBuilder(context)
						.setListener((billingResult, list) -> {
						})
						.enablePendingPurchases()
						.build();
				mBillingClient.startConnection(billingClientStateListener);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
