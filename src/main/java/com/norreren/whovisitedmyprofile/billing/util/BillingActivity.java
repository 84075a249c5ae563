/*
 * Base for screens that need to know which subscriptions the account owns. setupBilling creates a
 * BillingHelper and starts its setup. When setup finishes, the helper either goes straight to
 * onHelperSetup, or the inventory is queried, the three owned flags are set and onInventoryLoaded
 * is called. Subclasses override those two empty callbacks, and getBillingHelper returns null
 * until setupBilling has run.
 */
package com.norreren.whovisitedmyprofile.billing.util;

import android.support.v7.app.AppCompatActivity;

import com.norreren.whovisitedmyprofile.billing.iab.IabHelper;
import com.norreren.whovisitedmyprofile.billing.iab.IabResult;

/**
 * Sets up billing and reports what the account owns: onInventoryLoaded with the inventory, or
 * onHelperSetup alone when the inventory is not queried or setup failed.
 */
public abstract class BillingActivity extends AppCompatActivity {
    public static final String SKU_AD_FREE = "monthly_subscription";
    public static final String SKU_UPGRADE = "yearly_subscription";
    public static final String SKU_PROMO = "promo";

    /**
     * In this class these flags are set only on the successful query path. Until then, or after a
     * failed setup, they keep Java's default false.
     */
    protected boolean adFreeOwned, upgradeOwned, promoOwned;
    private BillingHelper billingHelper;

    protected void setupBilling(final boolean queryInventory, boolean debugLogging) {
        billingHelper = new BillingHelper(this);
        billingHelper.enableDebugLogging(debugLogging);
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // One callback runs per setup. A failed result skips the query even when
                // queryInventory is true.
                if (!queryInventory || result.isFailure()) {
                    onHelperSetup(billingHelper);
                    return;
                }
                Inventory inventory = billingHelper.queryInventory();
                adFreeOwned = inventory.hasPurchase(SKU_AD_FREE);
                upgradeOwned = inventory.hasPurchase(SKU_UPGRADE);
                promoOwned = inventory.hasPurchase(SKU_PROMO);
                // Only the monthly purchase object is passed on. The yearly and promo items reach
                // subclasses only through upgradeOwned and promoOwned.
                onInventoryLoaded(billingHelper, inventory, inventory.getPurchase(SKU_AD_FREE));
            }
        });
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    public void onHelperSetup(BillingHelper helper) {
    }

    public void onInventoryLoaded(BillingHelper helper, Inventory inventory, Purchase purchase) {
    }
}
