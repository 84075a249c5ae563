package com.norreren.whovisitedmyprofile.billing.iab;

/**
 * Stand-in for the store's purchase record (billing is not served here).
 */
public class IabPurchase {
    String sku;

    public IabPurchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
