/*
 * Builds the "Who unfriended you" tab from the same arguments, layout and loading dialog as the
 * profile tab, with a FriendListFetcher in "tab" mode behind the ConnectionChecker. When the
 * fetcher reports, an AsyncTask with an empty background step moves the work to its onPostExecute.
 * That step reads the stored changes from a new DatabaseHelper and shows them through a
 * ChangesAdapter. It then starts a ProfileTitleFetcher for each change still named "deactivated
 * profile", and finally starts UnfriendedService.
 */
package com.norreren.whovisitedmyprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The "Who unfriended you" tab: checks the connection, then the friend list, and lists the
 * recorded changes, newest first. Once its check is done it starts UnfriendedService.
 */
public class WhoUnfriendedYouFragment extends Fragment {

    /**
     * Reuses the profile tab's bundle builder, so both tabs read the same "adsStatus" key.
     */
    public static WhoUnfriendedYouFragment newInstance(String adsStatus) {
        WhoUnfriendedYouFragment fragment = new WhoUnfriendedYouFragment();
        fragment.setArguments(WhoOpenedYourProfileFragment.tabArguments(adsStatus));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = WhoOpenedYourProfileFragment.createTabView(activity, inflater, container, getArguments());
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        AlertDialog dialog = WhoOpenedYourProfileFragment.showProgressDialog(activity);
        FriendListFetcher friendListFetcher = new FriendListFetcher(activity, dialog, "tab");
        friendListFetcher.setListener(new FriendListFetcher.FriendListListener() {
            public void onFriendsLoaded(ArrayList<String> currentFriends, int lostFriendCount, int addedFriendCount) {
                // Queued behind the name lookups that FriendListFetcher has just started, whose
                // results reach the main thread first, so the list holds this check's changes.
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        // changes is read as parallel lists: index i of each getter describes the
                        // same change, and the loop below relies on ids and first names lining up.
                        FriendsData changes = new DatabaseHelper(activity, null, null, 1).getChanges();
                        listView.setAdapter(new ChangesAdapter(activity, changes.getStartDates(), changes.getEndDates(), changes.getFirstNames(), changes.getLastNames(), changes.getChangeTypes()));
                        // The loop is bounded by the friend ids. Each id whose first name is
                        // exactly "deactivated profile" gets its own ProfileTitleFetcher over a
                        // one-element list, with "3" and two empty strings.
                        for (int i = 0; i < changes.getFriendIds().size(); i++) {
                            if (changes.getFirstNames().get(i).matches("deactivated profile"))
                                new ProfileTitleFetcher(activity, null, new ArrayList<String>(Collections.singletonList(changes.getFriendIds().get(i))), "3", "", "").execute(new Void[0]);
                        }
                        // The service is started only here, after the changes are on screen, so in
                        // this tab it starts once per completed check.
                        activity.startService(new Intent(activity, UnfriendedService.class));
                    }
                }.execute();
            }
        });
        // The mirror of the profile tab's call: null third, FriendListFetcher fourth.
        new ConnectionChecker(activity, dialog, null, friendListFetcher).execute(new String[0]);
        return view;
    }
}
