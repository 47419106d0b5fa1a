/*
 * Replaces the billing client's store with one where each purchase succeeds and is remembered.
 * install seeds the history with one record per given product and sets it as BillingClient.store;
 * purchase then appends to both the caller's list and that history. uninstall puts
 * BillingClient.UNPAID back, so tests that install should uninstall afterwards.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test-only: makes the billing stand-in answer as a store where the user pays. */
public final class PaidStore implements BillingClient.Store {

    private final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private PaidStore() {
    }

    /** Payments go through; the history holds the given products. */
    public static void install(String... pastProducts) throws JSONException {
        PaidStore store = new PaidStore();
        for (String product : pastProducts) store.history.add(new PurchaseHistoryRecord(json(product), ""));
        BillingClient.store = store;
    }

    public static void uninstall() {
        BillingClient.store = BillingClient.UNPAID;
    }

    /**
     * Every field is derived from the product id; for example "pro" gives orderId "GPA.pro" and
     * purchaseToken "token-pro".
     */
    private static String json(String product) throws JSONException {
        return new JSONObject().put("orderId", "GPA." + product).put("productId", product)
                .put("purchaseToken", "token-" + product).put("purchaseState", 0).toString();
    }

    @Override
    public BillingResult purchase(SkuDetails sku, List<Purchase> purchases) {
        try {
            Purchase purchase = new Purchase(json(sku.getSku()), "");
            purchases.add(purchase);
            history.add(purchase);
            return BillingResult.of(BillingClient.BillingResponseCode.OK);
        } catch (JSONException e) {
            return BillingResult.of(BillingClient.BillingResponseCode.ERROR);
        }
    }

    @Override
    public List<PurchaseHistoryRecord> history() {
        // The live list is returned, so purchases made later appear in it.
        return history;
    }
}
