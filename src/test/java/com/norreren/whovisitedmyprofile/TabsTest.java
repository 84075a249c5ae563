/*
 * Runs Overview end to end against the sample site and reads both tabs back. It covers the profile
 * list and its tap intent, whether the b view is present, the no-connection toast, the update
 * dialog for unreadable pages, and the friends and changes DatabaseHelper stores. It also covers
 * deactivated names looked up again, the other two page layouts and a cookie with an empty value.
 * check opens Overview and settles, so every background fetch and its callbacks have run before
 * the assertions.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.e.b;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TabsTest extends AppTestCase {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Opens the same database the tabs write, so the test reads back exactly what a check stored.
     */
    DatabaseHelper db = new DatabaseHelper(app, null, null, 1);

    static ListView list(Overview overview, String tag) {
        // tagMap turns a tab's own tag into the fragment tag the pager used, and the list sits in
        // that fragment's view.
        return (ListView) overview.getSupportFragmentManager().findFragmentByTag(overview.tagMap.get(tag)).getView().findViewById(R.id.listView);
    }

    static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    Overview check() {
        Overview overview = openOverview();
        settle();
        return overview;
    }

    @Test
    public void whoOpenedListsTheProfilesAndOpensOneOnTap() {
        Overview overview = check();
        ListView list = list(overview, "firstTag");
        // Under 25 friends the page gives its first friend, then the followed profiles.
        assertEquals(new HashSet<Object>(Arrays.asList("1", "11", "12", "13", "14", "15", "16", "17")), new HashSet<Object>(items(list.getAdapter())));
        // Position 1 is labelled "Visitor #2", one more than its position.
        assertEquals("Visitor #2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textViewName)).getText().toString());
        // Child 0 of the tab view is the list, and child 1 is the b view createTabView adds while
        // noAds is unset.
        assertTrue(((android.view.ViewGroup) list.getParent()).getChildAt(1) instanceof b);
        list.performItemClick(null, 2, 2);
        Intent profile = nextStarted(overview);
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        // The intent's data is the base address plus the id at the clicked position, read back
        // from the same adapter.
        assertEquals("https://m.facebook.com/" + list.getAdapter().getItem(2), profile.getDataString());
    }

    @Test
    public void noAdViewOnceAdsAreRemoved() {
        // Stored before opening, so the tab is expected to hold only its list, one child.
        app.getSharedPreferences("system", Context.MODE_PRIVATE).edit().putString("noAds", "yes").apply();
        ListView list = list(check(), "secondTag");
        assertEquals(1, ((android.view.ViewGroup) list.getParent()).getChildCount());
    }

    @Test
    public void noConnectionShowsCantConnect() {
        stopSite();
        check();
        assertEquals(app.getString(R.string.cant_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePagesRunTheUpdateCheckInBothTabs() {
        site.accounts.clear();
        check();
        // With no accounts, neither tab can read its page, and each shows its own "Action
        // Required" dialog, hence two.
        assertEquals(2, dialogsTitled("Action Required").size());
    }

    @Test
    public void whoUnfriendedRecordsLostAndAddedFriends() {
        check();
        assertEquals(Arrays.asList("1", "2", "3"), db.getFriends().getFriendIds());
        assertTrue(db.getChanges().getFirstNames().isEmpty());
        // The first check only records friends 1, 2 and 3, with no changes. The lastDate it stores
        // becomes the start date of later changes.
        String firstCheck = prefs.getString("lastDate", null);

        // Between checks, 2 leaves and 4 arrives. The second check records Dee Four with type "2"
        // and Bob Two with type "1", both starting at the first check's date, and the first row's
        // end date is the new lastDate.
        account.friends.remove("2");
        account.friends.add("4");
        site.names.put("4", "Dee Four");
        Overview overview = check();
        FriendsData changes = db.getChanges();
        assertEquals(Arrays.asList("Dee Four", "Bob Two"), changes.getFirstNames());
        assertEquals(Arrays.asList("2", "1"), changes.getChangeTypes());
        assertEquals(Arrays.asList(firstCheck, firstCheck), changes.getStartDates());
        assertEquals(prefs.getString("lastDate", null), changes.getEndDates().get(0));
        assertEquals(new HashSet<String>(Arrays.asList("1", "3", "4")), new HashSet<String>(db.getFriends().getFriendIds()));

        ListView list = list(overview, "secondTag");
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textViewName);
        // Row 1 shows the first name then a space, since this change's last name is empty.
        assertEquals("Bob Two ", name.getText().toString());
        // Started by the tab's onPostExecute once the changes were shown.
        assertEquals(UnfriendedService.class.getName(), shadowOf(overview).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deactivatedProfileIsLookedUpAgain() {
        check();
        // Friend 5 has no name on the site, so the change is stored as "deactivated profile". Once
        // the name exists, the next check's lookup replaces it.
        account.friends.add("5");
        check();
        assertEquals("deactivated profile", db.getChanges().getFirstNames().get(0));
        site.names.put("5", "Eve Five");
        check();
        assertEquals("Eve Five", db.getChanges().getFirstNames().get(0));
    }

    @Test
    public void readsTheOtherTwoFriendListLayouts() {
        // Each layout starts from an empty database and preferences, so the friends are read
        // fresh. Each must still give the three friends and eight profile rows, friend 1 plus the
        // seven followed.
        for (int layout = 2; layout <= 3; layout++) {
            app.deleteDatabase("whovisited.db");
            prefs.edit().clear().commit();
            account.layout = layout;
            Overview overview = check();
            assertEquals(Arrays.asList("1", "2", "3"), db.getFriends().getFriendIds());
            assertEquals(8, list(overview, "firstTag").getAdapter().getCount());
        }
        // A single friend: the page's only entry is also its last.
        account.friends.retainAll(Arrays.asList("1"));
        assertEquals(8, list(check(), "firstTag").getAdapter().getCount());
    }

    @Test
    public void cookieWithAnEmptyValueLeavesBothTabsWorking() {
        // Adds a second cookie with an empty value next to c_user. Both tabs must still find user
        // 100 and fill their lists.
        CookieManager.getInstance().setCookie("https://facebook.com", "presence=");
        Overview overview = check();
        assertEquals(8, list(overview, "firstTag").getAdapter().getCount());
        assertEquals(Arrays.asList("1", "2", "3"), db.getFriends().getFriendIds());
    }
}
