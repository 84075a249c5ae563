/*
 * Base for screens that sell subscriptions. createBillingHelper makes an IabHelper and keeps it,
 * and launchSubscription then starts purchase flows on it with request code 10001, so
 * createBillingHelper must run first. showError shows a dialog with one OK button, and showMessage
 * shows a long toast.
 */
package com.norreren.whovisitedmyprofile.billing.iab;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norreren.whovisitedmyprofile.R;

/**
 * Holds the billing helper of a screen that sells subscriptions, and shows its errors and
 * messages.
 */
public abstract class BaseIabActivity extends AppCompatActivity {
    /**
     * The request code for every subscription flow launched from this class, so a result handler
     * can match purchase results by it.
     */
    static final int PURCHASE_REQUEST = 10001;
    private IabHelper iabHelper;

    protected void configureActionBar(boolean showTitle, boolean showHomeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    protected IabHelper createBillingHelper() {
        iabHelper = new IabHelper(this);
        return iabHelper;
    }

    protected void showError(String message) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle("Error").setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Delegates to the helper kept by createBillingHelper. Called before that, iabHelper is still
     * null.
     */
    protected void launchSubscription(Activity activity, String sku, IabHelper.OnIabPurchaseFinishedListener listener) {
        iabHelper.launchSubscriptionPurchaseFlow(activity, sku, PURCHASE_REQUEST, listener);
    }

    protected boolean verifyPurchase(IabPurchase purchase) {
        return purchase != null;
    }
}
