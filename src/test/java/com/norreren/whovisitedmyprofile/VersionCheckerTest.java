/*
 * Runs the version check from a RemoveAds activity against the test site's store version, then
 * presses the dialog's button and reads the next started intent. A store version of "2.0" leads to
 * the app's store details page. No store version leads to Login with the logout extra, and the
 * activity finishes.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VersionCheckerTest extends AppTestCase {

    Activity check() {
        Activity activity = Robolectric.buildActivity(RemoveAds.class).setup().get();
        // The check gets a null second argument, and settle() runs before any dialog is looked up.
        new VersionChecker(activity, null).execute();
        settle();
        return activity;
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() {
        // The test counts "2.0" as newer than the app's own version, so the update dialog is
        // expected.
        site.storeVersion = "2.0";
        Activity activity = check();
        dialogTitled("Update available").findViewById(R.id.button1).performClick();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norreren.whovisitedmyprofile", store.getDataString());
    }

    @Test
    public void noStoreVersionAsksToLogOut() {
        site.storeVersion = null;
        Activity activity = check();
        dialogTitled("Action Required").findViewById(R.id.button1).performClick();
        Intent login = nextStarted(activity);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("yes", login.getStringExtra("logout"));
        assertTrue(activity.isFinishing());
    }
}
