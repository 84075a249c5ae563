/*
 * Keeps a launch counter and a first-launch time in the default shared preferences, and shows two
 * one-button dialogs that each open a store listing. Both dialogs inflate the same layout and
 * cannot be dismissed with the back button. Each sets its preference flag ("doNotShowAgain" or
 * "insta") only when its button is tapped, so a caller can read that flag to decide whether to
 * show the dialog again. recordLaunch reads and writes both counters through one editor and is
 * meant to run on each start.
 */
package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AppLaunchHelper {

    /**
     * Adds one to launch_count, so a missing value becomes 1. date_firstLaunch is written only
     * while the stored value is still 0, so later calls keep the time of the first call.
     */
    public static void recordLaunch(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putLong("launch_count", sharedPref.getLong("launch_count", 0)+1);
        Long date_firstLaunch = sharedPref.getLong("date_firstLaunch", 0);
        if (date_firstLaunch == 0) prefsEditor.putLong("date_firstLaunch", System.currentTimeMillis());
        prefsEditor.apply();
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor prefsEditor = sharedPref.edit();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_one_button_ok, null);
        builder.setView(view);
        TextView title = (TextView) view.findViewById(R.id.textViewTitle);
        TextView message = (TextView) view.findViewById(R.id.textViewMessage);
        title.setText(R.string.rate_title);
        message.setText(R.string.rate_message);
        final Button button = (Button) view.findViewById(R.id.button1);
        button.setText(R.string.rate);
        // The dialog can close only through the button, so the flag below is written only after
        // the user has chosen the store.
        builder.setCancelable(false);
        // The listener is attached after show() because it needs the dialog instance that show()
        // returns in order to cancel it.
        final AlertDialog dialog = builder.show();
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View btn) {
                dialog.cancel();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.whovisitedmyprofile")));
                // The flag is written only after startActivity returns, so it stays unset if that
                // call throws.
                prefsEditor.putBoolean("doNotShowAgain", true);
                prefsEditor.apply();
            }
        });
    }

    /**
     * Works exactly like showRateDialog, but with fixed English text instead of string resources,
     * a different store id, and the "insta" flag.
     */
    public static void showNewAppDialog(final Context context) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor prefsEditor = sharedPref.edit();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_one_button_ok, null);
        builder.setView(view);
        TextView title = (TextView) view.findViewById(R.id.textViewTitle);
        TextView message = (TextView) view.findViewById(R.id.textViewMessage);
        title.setText("New app available");
        message.setText("We've launched new app showing who opened both your Facebook and Instagram profiles");
        final Button button = (Button) view.findViewById(R.id.button1);
        button.setText("Show me");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View btn) {
                dialog.cancel();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.topfollowers")));
                prefsEditor.putBoolean("insta", true);
                prefsEditor.apply();
            }
        });
    }
}
