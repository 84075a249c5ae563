package com.norreren.whovisitedmyprofile.billing.util;

import com.norreren.whovisitedmyprofile.billing.iab.IabPurchase;

/**
 * Stand-in for the store's purchase record (billing is not served here), the same one as
 * IabPurchase.
 */
public class Purchase extends IabPurchase {

    public Purchase(String sku) {
        super(sku);
    }
}
