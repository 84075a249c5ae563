/*
 * Builds the "Who opened your profile" list tab. newInstance stores the ads status in the
 * fragment's arguments. onCreateView inflates the tab view, shows a loading dialog that can't be
 * cancelled, and hands that dialog and a FriendsFetcher to a ConnectionChecker. When the fetcher
 * reports its ids, the list gets a StalkersAdapter over them and a click handler that opens the
 * tapped id's mobile Facebook page. tabArguments, createTabView and showProgressDialog are static
 * so the unfriended tab can reuse the same bundle, layout and dialog.
 */
package com.norreren.whovisitedmyprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.e.b;

import java.util.ArrayList;

/**
 * The "Who opened your profile" tab: checks the connection, then lists the profiles that
 * FriendsFetcher reads. Tapping one opens that profile.
 */
public class WhoOpenedYourProfileFragment extends Fragment {

    public static WhoOpenedYourProfileFragment newInstance(String adsStatus) {
        WhoOpenedYourProfileFragment fragment = new WhoOpenedYourProfileFragment();
        fragment.setArguments(tabArguments(adsStatus));
        return fragment;
    }

    /**
     * Both tabs build their arguments here. createTabView needs the "adsStatus" key: without it
     * getString yields null and the matches call throws.
     */
    static Bundle tabArguments(String adsStatus) {
        Bundle args = new Bundle();
        args.putString("adsStatus", adsStatus);
        return args;
    }

    /** The tab's list, with the ad banner below it unless ads are removed ("noAds" "yes"). */
    static View createTabView(Activity activity, LayoutInflater inflater, ViewGroup container, Bundle args) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_tab, container, false);
        // matches needs the whole string to equal "yes". So "-", or any other value, still adds
        // the b view after the list, and only exactly "yes" leaves the list alone.
        if (!args.getString("adsStatus").matches("yes")) {
            b adView = new b(activity);
            adView.setAdSize(AdSize.BANNER);
            view.addView(adView);
        }
        return view;
    }

    /**
     * The dialog is returned so the caller can hand it on to the fetcher and the checker.
     * setCancelable(false) keeps back presses and outside taps from dismissing it.
     */
    static AlertDialog showProgressDialog(Activity activity) {
        return new AlertDialog.Builder(activity, R.style.MyDialogTheme).setTitle(R.string.loading)
                .setView(new ProgressBar(activity)).setCancelable(false).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = createTabView(activity, inflater, container, getArguments());
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        AlertDialog dialog = showProgressDialog(activity);
        FriendsFetcher friendsFetcher = new FriendsFetcher(activity, dialog);
        // The listener is registered before the ConnectionChecker below starts, so it is already
        // in place when the fetcher reports.
        friendsFetcher.setOnFriendsListener(new FriendsFetcher.FriendsListener() {
            public void onFriendsLoaded(final ArrayList<String> ids) {
                listView.setAdapter(new StalkersAdapter(activity, ids));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                        // ids is the same list the adapter shows, so position indexes it directly.
                        // For example, position 2 of ["1", "11", "12"] opens the base address with
                        // "12" appended.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/" + ids.get(position))));
                    }
                });
            }
        });
        // FriendsFetcher goes in the third argument and null in the fourth. The unfriended tab
        // passes them the other way round, with its FriendListFetcher fourth.
        new ConnectionChecker(activity, dialog, friendsFetcher, null).execute(new String[0]);
        return view;
    }
}
