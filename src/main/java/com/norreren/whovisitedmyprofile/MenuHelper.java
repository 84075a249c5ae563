package com.norreren.whovisitedmyprofile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The options menu shared by Overview and RemoveAds. getAction names what the caller must do:
 * "remove_ads", "logout", or "no" for an item it must not handle.
 */
public class MenuHelper {
    Activity activity;
    SharedPreferences prefs;

    public MenuHelper(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_main, menu);
    }

    public String getAction(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove_ads) {
            return "remove_ads";
        } else if (id == R.id.action_logout) {
            return "logout";
        } else if (id == R.id.action_notifications) {
            // UnfriendedService runs its checks only while "notifications" is "1".
            item.setChecked(!item.isChecked());
            prefs.edit().putString("notifications", item.isChecked() ? "1" : "0").apply();
        }
        return "no";
    }

    public void preparePanel(View view, Menu menu) {
        menu.findItem(R.id.action_notifications).setChecked(prefs.getString("notifications", "1").matches("1"));
    }
}
