package com.norreren.whovisitedmyprofile.billing.util;

import android.content.Context;

import com.norreren.whovisitedmyprofile.billing.iab.IabHelper;

/**
 * Stand-in for the store's billing service (billing is not served here), the same one as
 * IabHelper, with the inventory query.
 */
public class BillingHelper extends IabHelper {

    public BillingHelper(Context context) {
        super(context);
    }

    public Inventory queryInventory() {
        Inventory inventory = new Inventory();
        for (String sku : owned)
            inventory.purchases.put(sku, new Purchase(sku));
        return inventory;
    }
}
