package com.norreren.whovisitedmyprofile.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service (billing is not served here). It answers unpaid: setup
 * succeeds, nothing is owned and a purchase ends in a failure result. Only a test's own call to
 * setOwned or payNextPurchase makes a SKU owned or a purchase paid.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** SKUs the store account owns. */
    protected static final Set<String> owned = new HashSet<String>();
    /** SKUs whose next purchase is paid. */
    private static final Set<String> paid = new HashSet<String>();
    private static boolean subscriptionsSupported = true;

    boolean debugLogging = false;
    boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, IabPurchase purchase);
    }

    public IabHelper(Context context) {
    }

    public static void setOwned(String sku) {
        owned.add(sku);
    }

    public static void payNextPurchase(String sku) {
        paid.add(sku);
    }

    public static void setSubscriptionsSupported(boolean supported) {
        subscriptionsSupported = supported;
    }

    /** Back to the unpaid account. */
    public static void reset() {
        owned.clear();
        paid.clear();
        subscriptionsSupported = true;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** Answers on the main thread, as the store's service does, unless disposed by then. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!disposed)
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (debugLogging) Log.d("IabHelper", "Purchase of " + sku + ", request " + requestCode);
        if (paid.remove(sku)) {
            owned.add(sku);
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new IabPurchase(sku));
        } else {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Payment not completed"), null);
        }
    }

    /** The purchase flow answers at once, so no activity result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
    }

    public void dispose() {
        disposed = true;
    }
}
