/*
 * Sells monthly or yearly subscriptions that remove ads, through the billing helper provided by
 * BaseIabActivity. onCreate creates the helper and wires both buttons to launchSubscription with
 * the shared purchaseListener. onActivityResult passes billing results to the helper, and
 * onDestroy disposes it and sets it to null. After a successful, verified purchase of either SKU,
 * the listener writes noAds="yes" to the private "system" preferences and opens Overview. The
 * options menu is handled by MenuHelper.
 */
package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.norreren.whovisitedmyprofile.billing.iab.BaseIabActivity;
import com.norreren.whovisitedmyprofile.billing.iab.IabHelper;
import com.norreren.whovisitedmyprofile.billing.iab.IabPurchase;
import com.norreren.whovisitedmyprofile.billing.iab.IabResult;

public class RemoveAds extends BaseIabActivity {

    IabHelper billingHelper = null;
    Button monthlyButton, yearlyButton;
    MenuHelper optionsMenuHelper;
    DatabaseHelper friendsDb;

    /**
     * The purchase flow returns its result here and must reach the helper. Only results the helper
     * does not handle go to super. Once the helper has been disposed, nothing is passed on, not
     * even to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Profile Detective IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper != null) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else Log.d("Profile Detective IAB", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontUtils.overrideFont(this, "MONOSPACE", "fonts/PatuaOne_Regular.ttf");
        setContentView(R.layout.activity_remove_ads);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        configureActionBar(true, false);
        // The button listeners and purchaseListener rely on this helper, so it has to exist before
        // any click.
        billingHelper = createBillingHelper();
        billingHelper.enableDebugLogging(false);
        optionsMenuHelper = new MenuHelper(this);
        friendsDb = new DatabaseHelper(RemoveAds.this, null, null, 1);
        monthlyButton = (Button) findViewById(R.id.buttonMonthly);
        yearlyButton = (Button) findViewById(R.id.buttonYearly);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // On a device without subscription support, an error is shown and no purchase flow
                // starts.
                if (!billingHelper.isSubscriptionsSupported())
                    showError("Subsciptions not supported on your device!");
                else {
                    if (billingHelper != null) billingHelper.flagEndAsync();
                    launchSubscription(RemoveAds.this, "monthly_subscription", purchaseListener);
                }
            }
        });
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!billingHelper.isSubscriptionsSupported())
                    showError("Subsciptions not supported on your device!");
                else {
                    if (billingHelper != null) billingHelper.flagEndAsync();
                    launchSubscription(RemoveAds.this, "yearly_subscription", purchaseListener);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenuHelper.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Profile Detective IAB", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * getAction returns a string. "no" and "remove_ads" are left unhandled, "logout" opens Login
     * with a logout extra and finishes, and any other value is used as an intent action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        String selectedAction = optionsMenuHelper.getAction(item);
        if (selectedAction.matches("no") || selectedAction.matches("remove_ads")) {
            handled = false;
        } else {
            if(selectedAction.matches("logout")) {
                Intent intent = new Intent(RemoveAds.this, Login.class);
                intent.putExtra("logout", "yes");
                startActivity(intent);
                finish();
            } else {
                Intent myIntent = new Intent(selectedAction);
                startActivity(myIntent);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        optionsMenuHelper.preparePanel(view, menu);
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Returns early when the helper has been disposed. A failed or unverified purchase shows an
     * error. Any SKU other than the two subscriptions falls through without action.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, IabPurchase purchase) {
            Log.d("Profile Detective IAB", "Purchase finished: " + result + ", purchase: "
                    + purchase);
            if (billingHelper == null) return;
            if (result.isFailure()) {
                showError("Error purchasing " + result);
                return;
            } else if (!verifyPurchase(purchase)) {
                showError("Error purchasing");
                return;
            }
            Log.d("Profile Detective IAB", "Purchase successful.");
            if (purchase.getSku().equals("monthly_subscription")) {
                Log.d("Profile Detective IAB", "Monthly subscription purchased.");
                showMessage("Thank you, ads removed!");
                // The flag is stored in the "system" file, not in the default preferences used
                // elsewhere, so readers must open the same file.
                SharedPreferences sharedPref = getSharedPreferences("system", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                prefsEditor.putString("noAds", "yes");
                prefsEditor.apply();
                Intent myIntent = new Intent(RemoveAds.this, Overview.class);
                startActivity(myIntent);
                finish();
            } else if (purchase.getSku().equals("yearly_subscription")) {
                Log.d("Profile Detective IAB", "Thank you, ads removed!");
                showMessage("Thank you, ads removed!");
                SharedPreferences sharedPref = getSharedPreferences("system", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                prefsEditor.putString("noAds", "yes");
                prefsEditor.apply();
                Intent myIntent = new Intent(RemoveAds.this, Overview.class);
                startActivity(myIntent);
                finish();
            }
        }

    };
}
