package com.dalvania.wikirace.infrastructure.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play in-app billing, which can't be reached here. Setup succeeds, a purchase
 * flow always ends unpaid with "billing unavailable", and the only owned purchases are those a test
 * records with {@link #recordPurchase(Purchase)}.
 */
public class IabHelper {

    /**
     * Package-private so that IabResult can test for success against the same code.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Owned purchases by SKU, shared by every helper as the Play account would be.
     */
    private static final Map<String, Purchase> ownedPurchases = new HashMap<>();

    /**
     * No billing service is bound and no signature is checked, so neither argument is used.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test hook, called by nothing in the app: records a purchase as owned, as if it had been
     * bought on Play.
     */
    public static void recordPurchase(Purchase purchase) {
        // Keyed by SKU, so a later purchase of the same SKU replaces the earlier one. Nothing ever
        // removes an entry.
        ownedPurchases.put(purchase.getSku(), purchase);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // The listener runs before startSetup returns, so code placed after the call runs after
        // the callback.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Reports the purchases owned now.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // The owned map is copied, so purchases recorded after this query do not appear in this
        // Inventory.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(new HashMap<>(ownedPurchases)));
    }

    /**
     * Reports at once, with no purchase, that billing is unavailable; no billing screen is started.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // The listener runs before this method returns, and the purchase it gets is always null.
        // Listeners must check the result before using the purchase. The declared exception is
        // never thrown here.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device."), null);
    }

    /**
     * Always false: no billing screen is ever started, so no activity result belongs to billing.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The purchases owned when the inventory was queried.
     */
    public static class Inventory {

        private final Map<String, Purchase> purchases;

        /**
         * The map is kept as given. IabHelper passes a fresh copy so that later purchases do not
         * change it.
         */
        Inventory(Map<String, Purchase> purchases) {
            this.purchases = purchases;
        }

        /**
         * Returns the owned purchase of the SKU, or null when it isn't owned.
         */
        public Purchase getPurchase(String sku) {
            return purchases.get(sku);
        }
    }

    /**
     * Thrown by the real helper when another billing operation is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
    }
}
