/*
 * Drives Login through its WebView client and billing. Pages finishing at the login, logout and
 * landing addresses show or hide the WebView, and the landing page reloads the friends page.
 * Overview opens once the friends page has loaded and billing has settled. A logout extra clears
 * the cookies, and the "system" preference noAds follows owned subscriptions, with the promo
 * lasting fourteen loads.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norreren.whovisitedmyprofile.billing.iab.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestCase {

    /**
     * Calls page-started then page-finished, the pair the client receives for one page, because
     * the WebView under Robolectric loads nothing itself.
     */
    static void pageFinished(Login login, String url) {
        WebViewClient client = shadowOf(login.webView).getWebViewClient();
        client.onPageStarted(login.webView, url, null);
        client.onPageFinished(login.webView, url);
    }

    static String noAds() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE).getString("noAds", null);
    }

    /**
     * Each call builds a new Login, lets billing answer through settle and returns the stored
     * noAds value, so repeated calls count as separate loads.
     */
    String loadWithBilling() {
        Robolectric.buildActivity(Login.class).setup();
        settle();
        return noAds();
    }

    @Test
    public void signInOpensOverviewOnceBothPageAndBillingHaveAnswered() {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).create();
        Login login = controller.get();
        assertEquals("https://m.facebook.com/find-friends/browser/", shadowOf(login.webView).getLastLoadedUrl());

        pageFinished(login, "https://m.facebook.com/login.php");
        assertEquals(View.VISIBLE, login.webView.getVisibility());
        pageFinished(login, "https://m.facebook.com/logout.php");
        assertEquals(View.GONE, login.webView.getVisibility());
        pageFinished(login, "https://m.facebook.com/?stype=lo");
        assertEquals("https://m.facebook.com/find-friends/browser/", shadowOf(login.webView).getLastLoadedUrl());

        // The page has loaded but billing is still queued in background, so nothing may open yet.
        // After settle, exactly one Overview start is expected.
        pageFinished(login, "https://m.facebook.com/find-friends/browser/");
        assertNull(nextStarted(login));
        settle();
        assertEquals(Overview.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNull(nextStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutExtraErasesCookies() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("logout", "yes");
        Robolectric.buildActivity(Login.class, intent).create();
        assertNull(CookieManager.getInstance().getCookie("https://facebook.com"));
    }

    @Test
    public void adsStatusFollowsBilling() {
        // With nothing owned, the stored value is "-" rather than absent.
        assertEquals("-", loadWithBilling());
        IabHelper.setOwned("monthly_subscription");
        assertEquals("yes", loadWithBilling());
    }

    @Test
    public void promoRemovesAdsForFourteenLoads() {
        IabHelper.setOwned("promo");
        // Fourteen loads keep "yes" and the fifteenth falls back to "-". The message names the
        // load that failed.
        for (int load = 1; load <= 14; load++)
            assertEquals("load " + load, "yes", loadWithBilling());
        assertEquals("-", loadWithBilling());
    }
}
