package com.norreren.whovisitedmyprofile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norreren.whovisitedmyprofile.billing.util.BillingActivity;
import com.norreren.whovisitedmyprofile.billing.util.BillingHelper;
import com.norreren.whovisitedmyprofile.billing.util.Inventory;
import com.norreren.whovisitedmyprofile.billing.util.Purchase;

/**
 * Opens the overview only after two independent asynchronous events have both happened: the
 * WebView reaches the Find Friends page, and billing reports back.
 */
public class Login extends BillingActivity {
    // The helper object
    BillingHelper helper = null;
    // Whether the purchase state has been checked
    boolean purchaseChecked = false;
    // Whether the Find Friends page loaded, i.e. the user is logged in to Facebook
    boolean loggedIn = false;

    TextView statusText, appNameView, loadingText;
    ImageView appImageView;
    ProgressBar progressBar;
    WebView webView;

    /**
     * Both the page callback and the billing callbacks call this, so whichever finishes last opens
     * the overview. finish() keeps Back from returning here.
     */
    private void openOverviewIfReady() {
        // Once the purchase state is checked and the user is logged in, show the overview
        if (loggedIn && purchaseChecked) {
            Intent intent = new Intent(Login.this, Overview.class);
            startActivity(intent);
            finish();
        }
    }

    public void loadFriendsPage() {
        // Load the Find Friends page of Facebook
        webView.loadUrl("https://m.facebook.com/find-friends/browser/");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            // If we get sent elsewhere, try to get back to Find Friends page. if unable, we're not logged in
            public void onPageFinished(WebView view, String url) {
                // Only login and checkpoint pages reveal the WebView, so the user can sign in
                // there. Every other page stays behind the loading screen.
                if (url.contains("facebook.com/login") || url.contains("facebook.com/checkpoint")) {
                    statusText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    appNameView.setVisibility(View.GONE);
                    appImageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                } else if (url.contains("facebook.com/logout") || url.contains("facebook.com/?stype")) {
                    // Got sent somewhere else, go back to Find Friends page
                    view.loadUrl("https://m.facebook.com/find-friends/browser/");
                } else {
                    // On the correct page, logged in
                    if (!loggedIn) {
                        // The flag stops later page loads from opening the overview again.
                        loggedIn = true;
                        openOverviewIfReady();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation hides the WebView and shows the loading screen until
                // onPageFinished decides what to show.
                super.onPageStarted(view, url, favicon);
                statusText.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                appNameView.setVisibility(View.VISIBLE);
                appImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onHelperSetup(BillingHelper helper) {
        super.onHelperSetup(helper);
        // Show ads by default
        SharedPreferences systemPreferences = getSharedPreferences("system", MODE_PRIVATE);
        SharedPreferences.Editor systemPreferencesEditor = systemPreferences.edit();
        // "noAds" holds either "yes" or "-". Overview reads it with "-" as the default, meaning
        // ads are shown.
        systemPreferencesEditor.putString("noAds", "-");
        systemPreferencesEditor.apply();

        // Purchase state has been checked, open the overview once logged in
        purchaseChecked = true;
        openOverviewIfReady();
    }

    @Override
    public void onInventoryLoaded(BillingHelper helper, Inventory inv, Purchase purchaseAction) {
        super.onInventoryLoaded(helper, inv, purchaseAction);
        SharedPreferences systemPreferences = getSharedPreferences("system", MODE_PRIVATE);
        SharedPreferences.Editor systemPreferencesEditor = systemPreferences.edit();

        if (adFreeOwned) {
            // Remove all ads
            systemPreferencesEditor.putString("noAds", "yes");
        } else if (upgradeOwned) {
            // Remove all ads
            systemPreferencesEditor.putString("noAds", "yes");
        } else {
            // The promo counter has not been set yet
            if (!systemPreferences.contains("promoCode")) {
                if (promoOwned) { // they have the promo code
                    systemPreferencesEditor.putInt("promoCode", 1);
                    // Remove all ads since it's their first time
                    systemPreferencesEditor.putString("noAds", "yes");
                } else { // they do not have the promo code
                    // Show all ads for the user
                    systemPreferencesEditor.putString("noAds", "-");
                }
            } else {
                // If the promo code has been used before, keep track of the number of times promo was used
                int promoCode = systemPreferences.getInt("promoCode", 10);
                // The counter is set to 1 on the first load that sees the promo. Each later load
                // raises it by one while it is below 14, so 14 loads stay ad free. At 14 it stops
                // rising and ads return.
                if (promoCode < 14) {
                    promoCode = promoCode + 1;
                    systemPreferencesEditor.putInt("promoCode", promoCode);
                    // Remove all ads until promo runs out
                    systemPreferencesEditor.putString("noAds", "yes");
                } else {
                    // Show ads once promotion runs out for the user
                    systemPreferencesEditor.putString("noAds", "-");
                }
            }
        }
        // The edits are applied once, after every branch has chosen its values.
        systemPreferencesEditor.apply();
        // Purchase state has been checked
        purchaseChecked = true;
        // Open the overview if already logged in
        openOverviewIfReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the IAB disposable helper
        setupBilling(true, false);
        this.helper = getBillingHelper();
        helper.enableDebugLogging(false);
        // Initiate views
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        statusText = (TextView) findViewById(R.id.textView);
        appNameView = (TextView) findViewById(R.id.appName);
        appImageView = (ImageView) findViewById(R.id.appImage);
        loadingText = (TextView) findViewById(R.id.textViewLoading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // All views must be looked up before loadFriendsPage, because its callbacks change their
        // visibility.
        webView = (WebView) findViewById(R.id.webView);

        // Hide the WebView until a login is needed
        webView.setVisibility(View.GONE);

        // On log out, erase all cookies
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("logout")) {
            // Below API 22 the older CookieSyncManager path is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { // Android 5.1+
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        }

        // Log in to Facebook website
        loadFriendsPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Profile Detective IAB", "Destroying helper.");
        // The helper is set to null so a repeated destroy skips dispose.
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
}
