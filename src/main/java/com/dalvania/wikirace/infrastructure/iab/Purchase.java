package com.dalvania.wikirace.infrastructure.iab;

/**
 * An owned in-app product and the developer payload it was bought with.
 */
public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;

    /**
     * The SKU is the key IabHelper files owned purchases under. Both fields are fixed once built.
     */
    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
