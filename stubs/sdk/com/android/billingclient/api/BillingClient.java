// Stand-in for Google Play Billing's client (the Play Store is not on these machines). It answers
// as a store for a user who has paid nothing: setup succeeds, product details come from its own
// catalogue (catalogue.json beside it), a billing flow ends as cancelled with no purchase, the
// purchase history is empty. Only test code in this package can hand it another Store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** What the store answers to a purchase and to a history query. */
    interface Store {
        BillingResult purchase(SkuDetails sku, List<Purchase> purchases);

        List<PurchaseHistoryRecord> history();
    }

    /** A user who has paid nothing and cancels every payment. */
    static final Store UNPAID = new Store() {
        @Override
        public BillingResult purchase(SkuDetails sku, List<Purchase> purchases) {
            return BillingResult.of(BillingResponseCode.USER_CANCELED);
        }

        @Override
        public List<PurchaseHistoryRecord> history() {
            return Collections.emptyList();
        }
    };

    static Store store = UNPAID;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, whereas Play Billing's build() throws IllegalArgumentException
         * when no listener is set or enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup succeeds at once and never disconnects in this stub, whereas the real client connects
     * to the Play Store and may report failure or disconnection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            JSONArray catalogue = new JSONArray(catalogue());
            for (String sku : params.getSkusList()) {
                for (int i = 0; i < catalogue.length(); i++) {
                    SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                    if (details.getSku().equals(sku) && details.getType().equals(params.getSkuType())) found.add(details);
                }
            }
        } catch (IOException | JSONException e) {
            code = BillingResponseCode.ERROR;
        }
        int result = code;
        main.post(() -> detailsListener.onSkuDetailsResponse(BillingResult.of(result), found));
    }

    /**
     * No purchase screen is shown in this stub; the Store answers at once, and its result reaches
     * the listener through a post to the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = new ArrayList<>();
        BillingResult result = store.purchase(params.getSkuDetails(), purchases);
        main.post(() -> listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases));
        return BillingResult.of(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean owned = false;
        for (PurchaseHistoryRecord record : store.history()) owned |= params.getPurchaseToken().equals(record.getPurchaseToken());
        int code = owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(BillingResult.of(code), params.getPurchaseToken()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>(store.history());
        main.post(() -> historyListener.onPurchaseHistoryResponse(BillingResult.of(BillingResponseCode.OK), records));
    }

    private static String catalogue() throws IOException {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new IOException("catalogue.json is missing");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
