/*
 * Looks up display names for a list of Facebook ids by loading each mobile profile page and
 * reading its title, then records them in DatabaseHelper according to mode. Mode "1" logs a
 * removal and deletes the id, "2" logs an addition and stores the id, and "3" renames the stored
 * change entry for the first id. Modes "1" and "2" use the cookies passed in by FriendListFetcher;
 * mode "3" collects its own in onPreExecute. profileTitles grows in the same order as profileIds,
 * and processResults pairs the two lists by index.
 */
package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class ProfileTitleFetcher extends AsyncTask {

    String mode;
    Connection connection;
    /**
     * Only profileTitles is initialised here; profileIds comes from the constructor and must not
     * be null.
     */
    ArrayList<String> profileIds,profileTitles = new ArrayList<String>();
    Context context;
    DatabaseHelper friendsDb;
    Map<String, String> cookies;
    String currentDate, lastDate;

    public ProfileTitleFetcher(Context context, Map<String, String> cookies, ArrayList<String> profileIds, String mode, String lastDate, String currentDate) {
        this.context = context;
        this.cookies = cookies;
        this.profileIds = profileIds;
        this.mode = mode;
        this.currentDate = currentDate;
        this.lastDate = lastDate;
        friendsDb = new DatabaseHelper(context,null,null,1);
    }

    /**
     * Each id gets exactly one title appended, even when its request fails, so both lists keep the
     * same length. The returned "" is not used by processResults.
     */
    protected String fetchProfileTitles(final Void... params) {
        for(String profileId:profileIds) {
            try {
                connection = Jsoup.connect("https://m.facebook.com/" + profileId)
                        .timeout(10000)
                        .followRedirects(true)
                        .userAgent("Mozilla/5.0 (Mobile; rv:26.0) Gecko/26.0 Firefox/26.0")
                        .referrer("http://www.facebook.com")
                        .maxBodySize(0)
                        .cookies(cookies);
            } catch (Exception e) {
                connection = null;
            }
            // This stays the name when the connection could not be built or the page could not be
            // fetched or parsed.
            String profileName = "deactivated profile";
            if (connection != null) {
                try {
                    // The page title holds the profile name
                    String profileHtml = connection.get().toString();
                    // "<title>" is 7 characters, so "<title>abc</title>" gives "abc".
                    profileName = profileHtml.substring(profileHtml.indexOf("<title>") + 7, profileHtml.indexOf("</title>"));
                    // A title of "Page Not Found", or one longer than 70 characters, is treated as
                    // a missing profile.
                    if(profileName.matches("Page Not Found") || profileName.length()>70){
                        profileName = "deactivated profile";
                    }
                } catch (Exception e) {}

            }
            profileTitles.add(profileName);
        }
        return "";
    }

    protected void processResults(String result) {
        super.onPostExecute(result);
        // lastDate and currentDate mark the interval in which the change happened.
        if (mode.matches("1")) {
            for(int i=0; i<profileIds.size(); i++){
                friendsDb.addChange(profileIds.get(i), profileTitles.get(i), "", lastDate, currentDate, "1");
                friendsDb.removeFriend(profileIds.get(i));
            }
        } else if (mode.matches("2")) {
            for(int i=0; i<profileIds.size(); i++){
                friendsDb.addChange(profileIds.get(i), profileTitles.get(i), "", lastDate, currentDate, "2");
                friendsDb.addFriend(profileIds.get(i));
            }
        } else if(mode.matches("3")) {
            // Mode "3" reads only index 0, so it needs at least one id. If no name was found, the
            // stored name is kept.
            if(!profileTitles.get(0).matches("deactivated profile"))
                friendsDb.updateChangeName(profileIds.get(0), profileTitles.get(0), "");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchProfileTitles((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        processResults((String) result);
    }

    @Override
    protected void onPreExecute() {
        try {
            // Cookies are collected only in mode "3". The other modes keep the map given to the
            // constructor.
            if(mode.matches("3")) {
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
            }
        } catch (Exception e) {}
    }
}
