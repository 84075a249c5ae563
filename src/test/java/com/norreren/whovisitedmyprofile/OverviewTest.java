/*
 * Checks that Overview's tab host and pager follow each other, when the rate dialog appears and
 * what shows after it, and how the options menu toggles notifications, opens RemoveAds and logs
 * out. Overview reads and writes the app's default preferences, and they carry over between
 * openings within one test.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class OverviewTest extends AppTestCase {
    /**
     * The default preferences, the same store MenuHelper writes "notifications" to.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void tabsAndPagerStayInStep() {
        Overview overview = openOverview();
        assertEquals("Tab 1", shadowOf(overview.tabHost).getSpecByTag("Tab 1").getTag());
        overview.tabHost.setCurrentTab(1);
        assertEquals(1, overview.pager.getCurrentItem());
        overview.pager.setCurrentItem(0);
        assertEquals(0, overview.tabHost.getCurrentTab());
    }

    @Test
    public void rateDialogAfterTwoLaunchesAndFifteenMinutes() {
        prefs.edit().putLong("date_firstLaunch", System.currentTimeMillis() - 16 * 60 * 1000).apply();
        openOverview();
        assertNull(dialogTitled("Rate us"));
        // Fourteen minutes is under the fifteen the test name requires, so this second opening
        // must show no dialog either. The third, at sixteen minutes again, must show it.
        prefs.edit().putLong("date_firstLaunch", System.currentTimeMillis() - 14 * 60 * 1000).apply();
        openOverview();
        assertNull(dialogTitled("Rate us"));
        prefs.edit().putLong("date_firstLaunch", System.currentTimeMillis() - 16 * 60 * 1000).apply();
        openOverview();
        Dialog rate = dialogTitled("Rate us");
        // button1 is expected to set doNotShowAgain. The next opening then shows a "New app
        // available" dialog.
        rate.findViewById(R.id.button1).performClick();
        assertTrue(prefs.getBoolean("doNotShowAgain", false));

        openOverview();
        assertNotNull(dialogTitled("New app available"));
    }

    @Test
    public void menuRemovesAdsLogsOutAndSwitchesNotifications() {
        Overview overview = openOverview();
        Menu menu = new RoboMenu(overview);
        overview.onCreateOptionsMenu(menu);
        MenuItem notifications = menu.findItem(R.id.action_notifications);
        // An unset "notifications" reads as "1", so the item starts checked.
        overview.onPrepareOptionsPanel(null, menu);
        assertTrue(notifications.isChecked());
        // getAction gives "no" for this item after flipping its check and saving "0", so the call
        // reports the item as not handled.
        assertFalse(overview.onOptionsItemSelected(notifications));
        assertEquals("0", prefs.getString("notifications", null));
        overview.onPrepareOptionsPanel(null, menu);
        assertFalse(notifications.isChecked());
        overview.onOptionsItemSelected(notifications);
        assertEquals("1", prefs.getString("notifications", null));

        overview.onOptionsItemSelected(menu.findItem(R.id.action_remove_ads));
        assertEquals(RemoveAds.class.getName(), nextStarted(overview).getComponent().getClassName());
        overview = openOverview();
        // The item comes from the first Overview's menu. getAction goes by item id, so it still
        // works on this new Overview.
        overview.onOptionsItemSelected(menu.findItem(R.id.action_logout));
        Intent logout = nextStarted(overview);
        assertEquals(Login.class.getName(), logout.getComponent().getClassName());
        assertEquals("yes", logout.getStringExtra("logout"));
        assertTrue(overview.isFinishing());
    }
}
