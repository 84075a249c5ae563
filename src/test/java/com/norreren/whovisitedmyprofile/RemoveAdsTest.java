/*
 * Checks the RemoveAds screen against IabHelper's test controls. An unpaid purchase shows an
 * "Error purchasing" dialog and stores nothing. A paid yearly purchase writes noAds "yes", opens
 * Overview and still counts after a later Login billing check. Missing subscription support gives
 * its own error, and the menu's logout item restarts Login with the logout extra.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;

import com.norreren.whovisitedmyprofile.billing.iab.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class RemoveAdsTest extends AppTestCase {

    RemoveAds open() {
        return Robolectric.buildActivity(RemoveAds.class).setup().get();
    }

    /**
     * Reads the message view of the most recent dialog, or null if none was shown.
     */
    static String shownError() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : text(dialog, android.R.id.message);
    }

    @Test
    public void unpaidPurchaseShowsErrorAndChangesNothing() {
        RemoveAds removeAds = open();
        removeAds.monthlyButton.performClick();
        assertTrue(shownError().startsWith("Error purchasing"));
        assertNull(LoginTest.noAds());
        assertNull(nextStarted(removeAds));
    }

    @Test
    public void paidPurchaseRemovesAdsAndOpensOverviewAndStaysAfterRestart() {
        RemoveAds removeAds = open();
        // Set before the click so the flow finds the yearly purchase paid.
        IabHelper.payNextPurchase("yearly_subscription");
        removeAds.yearlyButton.performClick();
        assertEquals("yes", LoginTest.noAds());
        assertEquals(Overview.class.getName(), nextStarted(removeAds).getComponent().getClassName());
        // A new Login queries billing again. noAds staying "yes" shows the yearly subscription is
        // still counted as owned.
        Robolectric.buildActivity(Login.class).setup();
        settle();
        assertEquals("yes", LoginTest.noAds());
    }

    @Test
    public void noSubscriptionSupportShowsError() {
        IabHelper.setSubscriptionsSupported(false);
        // A paid purchase is queued as well, so the error must come from the missing support and
        // not from an unpaid purchase.
        IabHelper.payNextPurchase("monthly_subscription");
        RemoveAds removeAds = open();
        removeAds.monthlyButton.performClick();
        assertEquals("Subsciptions not supported on your device!", shownError());
        assertNull(LoginTest.noAds());
    }

    @Test
    public void menuLogsOut() {
        RemoveAds removeAds = open();
        Menu menu = new RoboMenu(removeAds);
        removeAds.onCreateOptionsMenu(menu);
        removeAds.onOptionsItemSelected(menu.findItem(R.id.action_logout));
        Intent logout = nextStarted(removeAds);
        assertEquals("yes", logout.getStringExtra("logout"));
        assertTrue(removeAds.isFinishing());
    }
}
