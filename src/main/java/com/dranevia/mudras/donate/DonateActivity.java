/*
 * Runs the donation screen on Google Play Billing: onCreate connects a BillingClient, a successful
 * setup queries the three donation products, and their details go as JSON to DonateFragment. The
 * fragment calls back through PayAmount with a price of 2, 5 or 10, which picks a product and
 * launches the purchase flow. The result arrives in purchasesUpdatedListener, which records the
 * donation in default SharedPreferences, consumes the purchase, posts it to the server and swaps
 * in DonateSuccessFrag. mBillingClient, skuDetailsArray and packName are shared across these
 * asynchronous callbacks, so a purchase can only start after the details query has completed.
 */
package com.dranevia.mudras.donate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.AppUrlConfig;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.dranevia.utils.VolleyNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonateActivity extends AppCompatActivity implements DonateListener {

    /**
     * Product ids in price order; LaunchBillingActivityByPrice pairs index 0, 1 and 2 with prices
     * 2, 5 and 10, and DonateFragment matches these same ids to its radio buttons.
     */
    private static final String [] SKU_CONSUMABLE = new String[]{"donate_1", "donate_2", "donate_3"};
    private GoogleAnalyticsApp analyticsApp;
    private BillingClient mBillingClient;
    /**
     * Set by the details query callback; LaunchBillingActivityByPrice reads entries by position,
     * so it stays null until that query succeeds.
     */
    List<SkuDetails> skuDetailsArray;
    SharedPreferences pref;
    private ProgressBar purchaseProgress;
    /**
     * Product id of the last chosen pack, used as the prefix of analytics labels both when the
     * flow is launched and when its result comes back.
     */
    private String packName;
    /**
     * Ad settings JSON written to the AD_SETTING preference when a purchase completes.
     */
    private final String premiumAdsSettings = "{\"FS\":\"0-0\",\"B\":\"0\",\"APPEXIT\":\"0\",\"WFS\":\"0\"}";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.donate);
        analyticsApp = new GoogleAnalyticsApp(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.donate_title));
        // The navigation arrow goes through onBackPressed so it also sets RESULT_OK.
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());
        purchaseProgress = findViewById(R.id.purchaseProgress);
        //start your billing from here

        if (mBillingClient == null){
            mBillingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            mBillingClient.startConnection(billingClientStateListener);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's current configuration into the override but keeps the
        // override's uiMode, so only the UI mode comes from the override and every other setting
        // comes from the base context's resources.
        if(overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate; the language code saved under "lang" (default "en") becomes the
        // locale of the wrapped context, so this screen's resources follow it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        Locale locale = new Locale(prefs.getString("lang", "en"));
        super.attachBaseContext(ContextWrapper.wrap(newBase, locale));
    }


    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The client can already be cleared by onDestroy when this callback arrives.
                if (mBillingClient != null){
                    GetInAppItemsDetails();
                }
            }
        }
        @Override
        public void onBillingServiceDisconnected() {

        }
    };

    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            // Handles the result of the flow started in LaunchBillingActivity. Only the first
            // purchase in the list is processed; a null list makes requireNonNull throw, which the
            // catch below absorbs, so nothing is stored or shown.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DonateActivity.this);
                try{
                    Purchase purchase = Objects.requireNonNull(purchases).get(0);
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        preferences.edit().putString("AD_SETTING", premiumAdsSettings).apply();
                        // The purchase is stored as a one-element array holding its raw JSON, and
                        // its product ids as a JSON array of strings, e.g. ["donate_2"].
                        JSONArray purchaseData = new JSONArray();
                        purchaseData.put(0, new JSONObject(purchase.getOriginalJson()));
                        JSONArray skuData = new JSONArray();
                        int skuSize = purchase.getSkus().size();
                        for (int s = 0; s<skuSize; s++){
                            skuData.put(s, purchase.getSkus().get(s));
                        }
                        // CAN_REPOST_DONATION is cleared here, so the post sent from this callback
                        // carries rePost "N".
                        preferences.edit().putBoolean("CAN_REPOST_DONATION", false).apply();
                        preferences.edit().putBoolean("IS_DONATED", true).apply();
                        preferences.edit().putString("DONATION_PURCHASED_JSON",purchaseData.toString()).apply();
                        preferences.edit().putString("DONATION_PRODUCT_ID",skuData.toString()).apply();
                        // Consuming the token lets the same donation product be bought again; the
                        // consume result is ignored.
                        ChangeSkuAsConsumable(purchase.getPurchaseToken());
                        String mInstallId = preferences.getString("app_InstallId", "0");
                        // The server post happens only when an install id other than the default
                        // "0" has been stored.
                        if (!mInstallId.equalsIgnoreCase("0")) postDonatedDetails();
                    }
                    // Reached for any OK result with a non-empty list, whatever the purchase
                    // state; the tag lookup keeps a second success fragment from being added, and
                    // commitAllowingStateLoss lets the swap happen even after the activity has
                    // saved its state.
                    FragmentManager fm = getSupportFragmentManager();
                    if (fm.findFragmentByTag("donate_success") == null){ //check if already success fragment is present
                        Fragment fragment = new DonateSuccessFrag();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.container, fragment, "donate_success");
                        ft.commitAllowingStateLoss();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED || billingResult.getResponseCode() == 7) {
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE || billingResult.getResponseCode() == 3) {
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR || billingResult.getResponseCode() == 4) {
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Cancel and error results are only logged, with the chosen pack id as label
                // prefix, e.g. "donate_2_Cancelled"; the other codes are ignored.
                analyticsApp.TrackGoogleAnalyticsEvent("Donate", "button_press", packName+"_Cancelled", 0);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                analyticsApp.TrackGoogleAnalyticsEvent("Donate", "button_press", packName+"_Failed", 0);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED || billingResult.getResponseCode() == 5 || billingResult.getResponseCode() == -2 || billingResult.getResponseCode() == -1){
            }
        }
    };


    /**
     * Consumes the purchase asynchronously; mBillingClient must still be non-null, so this has to
     * run before onDestroy.
     */
    public void ChangeSkuAsConsumable(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Asks Play for the three in-app products and, on success, turns them into a JSON array handed
     * to DonateFragment. A non-OK result or null list does nothing, so the progress bar stays
     * visible.
     */
    public void GetInAppItemsDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_CONSUMABLE[0]);
        skuList.add(SKU_CONSUMABLE[1]);
        skuList.add(SKU_CONSUMABLE[2]);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsArray) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsArray != null) {
                    // Kept for LaunchBillingActivityByPrice, which picks entries by position.
                    DonateActivity.this.skuDetailsArray = skuDetailsArray;
                    JSONArray inAppArray = new JSONArray();
                    // inSize grows only after a successful put, so an item whose fields fail to
                    // serialize is skipped without leaving a gap in the array.
                    int inSize = 0;
                    for (SkuDetails tempDetails : skuDetailsArray){
                        JSONObject skuDetailsObj = new JSONObject();
                        try {
                            skuDetailsObj.put("productId", tempDetails.getSku());
                            skuDetailsObj.put("price", tempDetails.getPrice());
                            skuDetailsObj.put("title", tempDetails.getTitle());
                            skuDetailsObj.put("description", tempDetails.getDescription());
                            skuDetailsObj.put("type", tempDetails.getType());
                            skuDetailsObj.put("priceCurrencyCode", tempDetails.getPriceCurrencyCode());
                            inAppArray.put(inSize, skuDetailsObj);
                            inSize++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty result, e.g. when none of the ids is known to Play, shows the
                    // network problem toast and closes the screen.
                    if (inAppArray.length() != 0){
                        Bundle data = new Bundle();
                        data.putString("inAppDetails", inAppArray.toString());
                        OpenPurchaseFragment(data);
                    }
                    else{
                        Toast.makeText(DonateActivity.this, getResources().getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Hides the progress bar and adds DonateFragment with the product JSON as its arguments.
     */
    private void OpenPurchaseFragment(Bundle info){
        // The visibility change is posted to the UI thread because this runs from the billing
        // callback; it is skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) purchaseProgress.setVisibility(View.GONE);
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("donate");
        // An existing "donate" fragment is removed, and since fragment is then non-null the add
        // below is skipped; a new fragment is added only when none was found.
        if (fragment != null){
            fm.beginTransaction().remove(fragment).commit();
        }
        if (fragment == null){
            FragmentTransaction ft = fm.beginTransaction();
            fragment = new DonateFragment();
            fragment = DonateFragment.newInstance(info);
            ft.add(R.id.container, fragment, "donate");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Maps the fragment's price to a product: 2 to donate_1 with entry 0, 5 to donate_2 with entry
     * 1, 10 to donate_3 with entry 2. Any other value launches nothing, and the click is still
     * logged with whatever packName holds.
     */
    public void LaunchBillingActivityByPrice(int price){
        if (price == 2){
            packName = SKU_CONSUMABLE[0];
            LaunchBillingActivity(skuDetailsArray.get(0));
        } else if (price == 5){
            packName = SKU_CONSUMABLE[1];
            LaunchBillingActivity(skuDetailsArray.get(1));
        } else if (price == 10){
            packName = SKU_CONSUMABLE[2];
            LaunchBillingActivity(skuDetailsArray.get(2));
        }
        analyticsApp.TrackGoogleAnalyticsEvent("Donate", "button_press", packName+"_Clicked", 0);
    }

    /**
     * Starts the Play purchase UI; its outcome comes back in purchasesUpdatedListener.
     */
    private void LaunchBillingActivity(SkuDetails skuDetails){
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // call launchBillingFlow
        mBillingClient.launchBillingFlow(this, flowParams);
    }

    @Override
    public void PayAmount(int price) {
        if (price == 0) return;
        if (mBillingClient.isReady()){
            LaunchBillingActivityByPrice(price);
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.tryagain), Toast.LENGTH_SHORT).show();
            mBillingClient.startConnection(billingClientStateListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection and drops the listeners; the null check keeps a second call
        // from touching a cleared client.
        if (mBillingClient != null){
            mBillingClient.endConnection();
            mBillingClient  = null;
            purchasesUpdatedListener = null;
            billingClientStateListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with an empty intent to the caller, whether or not a donation was
        // made.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home item finishes without setting a result, unlike onBackPressed.
        if(id == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the donation to the post_donation endpoint as a form POST and records the outcome in
     * POST_DONATION_TO_SERVER: true only when the JSON reply has status "S" in any case; a null
     * reply, unparseable JSON, another status or a network error all store false.
     */
    private void postDonatedDetails(){
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String URL = new AppUrlConfig(this).getConfigUrl("BASE")+"/apps/api/get_post_donation.php";
        StringRequest mRequest = new StringRequest(Request.Method.POST, URL,
                response -> {
                    if (response != null){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String mStatus = jsonObject.getString("status");
                            if (mStatus.equalsIgnoreCase("S")){
                                pref.edit().putBoolean("POST_DONATION_TO_SERVER", true).apply();
                            }else pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                        }catch (Exception e){
                            pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                            e.printStackTrace();
                        }
                    }else {
                        pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                    }
                }, error -> {
            pref.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
        }){
            @Override
            protected Map<String, String> getParams() {
                AppDetails details = new AppDetails(DonateActivity.this);
                Map<String, String> params = new HashMap<>();
                params.put("appDetails", details.getAppDetails());
                params.put("purchaseDetails", details.getAppDonationDetails());
                params.put("productDetails", details.getAppDonatedPId());
                params.put("rePost", pref.getBoolean("CAN_REPOST_DONATION", false) ? "Y" : "N");
                return params;
            }
        };
        // Queued under the tag "DONATION".
        VolleyNetworkRequest.getInstance(this).addToRequestQueue(mRequest, "DONATION");
    }
}
