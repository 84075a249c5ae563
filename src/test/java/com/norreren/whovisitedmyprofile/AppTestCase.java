/*
 * Gives each test a running WebSites server holding the sample account, a paused executor that
 * holds AsyncTask work until settle runs it, a reset IabHelper and a session cookie for user 100.
 * It also offers helpers to find dialogs by title, open Overview and read the next started
 * activity. The server is started once and shared across tests through static fields. stopSite
 * lets a test take it down, and the next setUpSite starts it again.
 */
package com.norreren.whovisitedmyprofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.norreren.whovisitedmyprofile.billing.iab.IabHelper;
import com.norreren.whovisitedmyprofile.web.WebSites;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app under Robolectric against the web sites' stand-in, which holds one signed-in
 * account ("100") with three named friends and seven followed profiles, and the store version
 * equal to the manifest's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static so one server outlives each test instance. siteUp tells setUpSite whether it must
     * start the server again after stopSite.
     */
    static WebSites site;
    static boolean siteUp;
    /**
     * AsyncTask work queues here instead of running, so the test decides when background steps
     * happen.
     */
    PausedExecutorService background = new PausedExecutorService();
    WebSites.Account account = new WebSites.Account();

    @Before
    public void setUpSite() throws Exception {
        if (site == null) site = new WebSites();
        if (!siteUp) site.start();
        siteUp = true;
        // The maps are cleared, and then this instance's new Account is stored. Each test
        // therefore starts with exactly the three friends, seven followed ids and three names
        // below.
        site.accounts.clear();
        site.names.clear();
        site.accounts.put("100", account);
        account.friends.addAll(Arrays.asList("1", "2", "3"));
        account.followed.addAll(Arrays.asList("11", "12", "13", "14", "15", "16", "17"));
        site.names.put("1", "Ann One");
        site.names.put("2", "Bob Two");
        site.names.put("3", "Cid Three");
        site.storeVersion = "1.0";
        IabHelper.reset();
        // Routes AsyncTasks started with execute into background for this test, so none of them
        // runs until settle.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Sets the cookie to user id 100, the key the sample account was stored under.
        CookieManager.getInstance().setCookie("https://facebook.com", "c_user=100");
    }

    void stopSite() {
        site.stop();
        siteUp = false;
    }

    /** Runs the background tasks and the main thread until neither has work left. */
    void settle() {
        // Idling first lets main-thread code queue its tasks, and running them can post more
        // main-thread work that starts further tasks. The loop ends once a pass of runAll runs
        // nothing, and the final idle drains what that pass left.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The shown dialogs with that title, oldest first. */
    static List<Dialog> dialogsTitled(String title) {
        List<Dialog> found = new ArrayList<Dialog>();
        // Dialogs without a textViewTitle view are skipped, so only dialogs built from the app's
        // own title layout can match.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.textViewTitle) != null && text(dialog, R.id.textViewTitle).equals(title))
                found.add(dialog);
        return found;
    }

    /**
     * The latest match, or null when none was shown.
     */
    static Dialog dialogTitled(String title) {
        List<Dialog> found = dialogsTitled(title);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static Overview openOverview() {
        return Robolectric.buildActivity(Overview.class).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
