/*
 * Downloads the logged-in user's Facebook profile page with the WebView's cookies, cuts the friend
 * id list out of the page text and compares it with the ids stored in DatabaseHelper. onPreExecute
 * builds the jsoup connection on the UI thread, fetchFriendList parses and compares in the
 * background, and handleResult passes the lost and added ids to two ProfileTitleFetcher tasks that
 * write the changes to the database. A first run, recognised by the missing "NotFirstUse"
 * preference, only stores the list. In "service" mode the result triggers a notification or stops
 * UnfriendedService; in any other mode it goes to the listener, and a failure starts a
 * VersionChecker.
 */
package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class FriendListFetcher extends AsyncTask {

    /**
     * Built in onPreExecute and used for a single fetch. A null value means setup failed, so
     * fetchFriendList returns "".
     */
    Connection connection;
    /**
     * checkTime is the formatted time of this check. lastDate is the time stored by the previous
     * successful check, or "" before the first one.
     */
    String mode, currentBuddyId, checkTime, lastDate;
    ArrayList<String> currentFriends, addedFriends, lostFriends;
    /**
     * These counts are set only when a stored list is compared. On a first run they stay 0.
     */
    int lostFriendCount, addedFriendCount;
    AlertDialog progressDialog;
    Context context;
    Map<String, String> cookies;
    DatabaseHelper friendsDb;
    /**
     * When mode is not "service", this must be set before execute, because handleResult calls it
     * without a null check.
     */
    FriendListListener listener;

    public FriendListFetcher(Context context, AlertDialog progressDialog, String mode) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.mode = mode;
        // mode is compared only with "service"; any other value means the result goes to the
        // listener.
        friendsDb = new DatabaseHelper(context, null, null, 1);
    }

    /**
     * Returns "success" only when the page was fetched and one of the three layouts matched. Any
     * exception, such as a missing marker that makes substring fail, is swallowed and leaves "".
     */
    protected String fetchFriendList(final Void... params) {
        String result = "";
        if (connection != null) {
            try {
                String friendListPage = connection.get().toString();
                connection = null;
                int friendCount = 0;
                String friendListSegment = "";
                // Cut out the friend list and count its entries
                if (friendListPage.contains("buddies") && friendListPage.contains("],profiles:[")) {
                    // Three page layouts are recognised. "buddies:" is 8 characters and ",list:["
                    // is 7, so each offset starts just past its marker. The first layout counts
                    // entries by "{", the others by the "-" in each entry; a segment of 4 entries
                    // gives friendCount 4.
                    friendListSegment = friendListPage.substring(friendListPage.indexOf("buddies:") + 8, friendListPage.indexOf("],profiles:["));
                    friendCount = friendListSegment.length() - friendListSegment.replace("{", "").length();
                } else if(friendListPage.contains("],shortProfiles:")) {
                    friendListSegment = friendListPage.substring(friendListPage.indexOf(",list:[") + 7, friendListPage.indexOf("],shortProfiles:"));
                    friendCount = friendListSegment.length() - friendListSegment.replace("-", "").length();
                } else if(friendListPage.contains("],pageListModule")){
                    friendListSegment = friendListPage.substring(friendListPage.indexOf(",list:[") + 7, friendListPage.indexOf("],pageListModule"));
                    friendCount = friendListSegment.length() - friendListSegment.replace("-", "").length();
                } else {
                    return result;
                }
                // The lists are created only after a layout has matched, so they stay null on
                // failure. handleResult reads them only on success.
                currentFriends = new ArrayList<String>();
                addedFriends = new ArrayList<String>();
                lostFriends = new ArrayList<String>();
                // Formats the time as hour:minute, the literal word "on", then day/month/year,
                // with US locale so the digits are ASCII.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm 'on' dd/MM/yyyy", Locale.US);
                checkTime = sdf.format(new Date());
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                lastDate = prefs.getString("lastDate", "");
                // First run: collects the ids without comparing them.
                if(!prefs.contains("NotFirstUse")) {
                    // The loop reads friendCount ids.
                    for (int i = 0; i < friendCount; i++) {
                        // "buddy_id:" is 9 characters; +10 and -1 trim one more character on each
                        // side of the id. The other layouts take the id from the second character
                        // up to the first "-", then skip past the next ",".
                        if (friendListPage.contains("buddies") && friendListPage.contains("],profiles:["))
                            currentBuddyId = friendListSegment.substring(friendListSegment.indexOf("buddy_id:") + 10, friendListSegment.indexOf(",status:") - 1);
                        else
                            currentBuddyId = friendListSegment.substring(1, friendListSegment.indexOf("-"));
                        // An id that appears twice is stored once, but each iteration still
                        // consumes one entry, so the loop stays aligned with friendCount.
                        if (!currentFriends.contains(currentBuddyId)) currentFriends.add(currentBuddyId);
                        if (friendListPage.contains("buddies") && friendListPage.contains("],profiles:["))
                            friendListSegment = friendListSegment.substring(friendListSegment.indexOf("}") + 1);
                        else
                            friendListSegment = friendListSegment.substring(friendListSegment.indexOf(",") + 1);
                    }
                } else {
                    // Later runs parse the same way, then compare the result with the ids stored
                    // in the database.
                    for (int i = 0; i < friendCount; i++) {
                        if (friendListPage.contains("buddies") && friendListPage.contains("],profiles:["))
                            currentBuddyId = friendListSegment.substring(friendListSegment.indexOf("buddy_id:") + 10, friendListSegment.indexOf(",status:") - 1);
                        else
                            currentBuddyId = friendListSegment.substring(1, friendListSegment.indexOf("-"));
                        if (!currentFriends.contains(currentBuddyId)) currentFriends.add(currentBuddyId);
                        if (friendListPage.contains("buddies") && friendListPage.contains("],profiles:["))
                            friendListSegment = friendListSegment.substring(friendListSegment.indexOf("}") + 1);
                        else
                            friendListSegment = friendListSegment.substring(friendListSegment.indexOf(",") + 1);
                    }
                    // Compare with the stored list in both directions
                    lostFriendCount = 0;
                    addedFriendCount = 0;
                    // Example: stored {a, b, c} and current {b, c, d} give lostFriends [a] and
                    // addedFriends [d], with both counts equal to 1.
                    ArrayList<String> oldFriendIds = friendsDb.getFriends().getFriendIds();
                    // lostFriends collects ids that are stored but absent now. lostFriendCount
                    // triggers the notification.
                    for (int i = 0; i < oldFriendIds.size(); i++) {
                        String oldFriend = oldFriendIds.get(i);
                        if (!currentFriends.contains(oldFriend)) {
                            lostFriendCount++;
                            lostFriends.add(oldFriend);
                        }
                    }
                    // addedFriends collects ids present now but not yet stored.
                    for (int i = 0; i < currentFriends.size(); i++) {
                        String newFriend = currentFriends.get(i);
                        if (!oldFriendIds.contains(newFriend)) {
                            addedFriendCount++;
                            addedFriends.add(newFriend);
                        }
                    }
                }
                // Only the first run writes the full list. On later runs, ProfileTitleFetcher
                // removes lost ids and adds new ones.
                if(!prefs.contains("NotFirstUse"))
                    friendsDb.addFriends(currentFriends);
                // Writes both keys in one apply. This checkTime becomes the lastDate of the next
                // run, so each change is dated between two checks.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("NotFirstUse", "1").putString("lastDate", checkTime).apply();
                result = "success";
            } catch (Exception e) {
            }
        }
        return result;
    }

    public void setListener(FriendListListener listener) {
        this.listener = listener;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        // Any non-empty result means success. Only "success" or "" are returned.
        if (!result.matches("")) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Mode "1" logs and removes lost ids and mode "2" logs and stores added ids, both
            // reusing the cookies from onPreExecute. After a first run both lists are empty, so
            // these tasks write nothing.
            new ProfileTitleFetcher(context, cookies, lostFriends, "1", lastDate, checkTime).execute(new Void[0]);
            new ProfileTitleFetcher(context, cookies, addedFriends, "2", lastDate, checkTime).execute(new Void[0]);
            if(mode.matches("service")) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("numberOfFriends", String.valueOf(currentFriends.size())).apply();
                // The notification method stops the service itself. When nothing was lost, the
                // service is stopped here instead, so each run ends with a stop on this path.
                if (lostFriendCount > 0)
                    new UnfriendedService().showLostFriendNotification(context);
                else {
                    Intent intent = new Intent(context, UnfriendedService.class);
                    context.stopService(intent);
                }
            } else {
                listener.onFriendsLoaded(currentFriends, lostFriendCount, addedFriendCount);
            }
        } else {
            if (mode.matches("service")) {
                Intent intent = new Intent(context, UnfriendedService.class);
                context.stopService(intent);
            } else {
                // A failure outside service mode hands the progress dialog to VersionChecker
                // instead of dismissing it.
                new VersionChecker(context, progressDialog).execute();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchFriendList((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and merges the cookies of four host
        // spellings, with later hosts overwriting earlier ones of the same name. split("=", 2)
        // keeps any "=" inside a value. A pair with no "=" throws an index error, which the catch
        // turns into a null connection.
        try {
            // Collect the Facebook session cookies from the WebView
            cookies = new HashMap<String, String>();
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie("https://facebook.com");
            if (cookie != null) {
                String[] pairs = cookie.split(";");
                for (String pair : pairs) {
                    String[] nameAndValue = pair.split("=", 2);
                    cookies.put(nameAndValue[0], nameAndValue[1]);
                }
            }
            cookie = cookieManager.getCookie("https://m.facebook.com");
            if (cookie != null) {
                String[] pairs = cookie.split(";");
                for (String pair : pairs) {
                    String[] nameAndValue = pair.split("=", 2);
                    cookies.put(nameAndValue[0], nameAndValue[1]);
                }
            }
            cookie = cookieManager.getCookie("https://www.facebook.com");
            if (cookie != null) {
                String[] pairs = cookie.split(";");
                for (String pair : pairs) {
                    String[] nameAndValue = pair.split("=", 2);
                    cookies.put(nameAndValue[0], nameAndValue[1]);
                }
            }
            cookie = cookieManager.getCookie("facebook.com");
            if (cookie != null) {
                String[] pairs = cookie.split(";");
                for (String pair : pairs) {
                    String[] nameAndValue = pair.split("=", 2);
                    cookies.put(nameAndValue[0], nameAndValue[1]);
                }
            }
            // A timeout of 30 seconds, and maxBodySize(0) lets jsoup read the whole body without a
            // size cap, so long friend lists are not cut off.
            connection = Jsoup.connect("https://facebook.com/profile.php")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 6.1; rv:2.2) Gecko/20110201")
                    .referrer("http://www.facebook.com")
                    .maxBodySize(0)
                    .header("Accept-Language", "pt-BR,pt;q=0.8").header("Accept-Encoding", "gzip, deflate")
                    .cookies(cookies);
        } catch (Exception e) {
            connection = null;
        }

    }

    /**
     * Receives the current ids with the lost and added counts from the same check.
     */
    public interface FriendListListener {
        void onFriendsLoaded(ArrayList<String> currentFriends, int lostFriendCount, int addedFriendCount);
    }
}
