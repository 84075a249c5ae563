/*
 * Shows two tabbed pages. The pages are fragments in a ViewPager, while the TabHost supplies only
 * the tab strip. Two listeners keep the selected tab and the pager position in step. onCreate
 * reads the ad status string from the "system" preferences and hands it to each fragment when the
 * adapter creates it. It also records launches and may show a rate or new-app dialog. Menu actions
 * are resolved by MenuHelper and lead to RemoveAds, to Login with a logout extra, or to an intent
 * built from the action string.
 */
package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;

public class Overview extends AppCompatActivity {
    MenuHelper menuHelper;
    /**
     * Read once in onCreate from the "noAds" preference, defaulting to "-", and passed to each
     * fragment's newInstance.
     */
    String adsStatus;
    ViewPager pager;
    TabHost tabHost;
    OverviewPagerAdapter pagerAdapter;
    String firstTag, secondTag;
    String[] tabTitles;
    /**
     * Filled by instantiateItem with the FragmentManager tag of each page fragment, under the keys
     * "firstTag" and "secondTag".
     */
    HashMap<String, String> tagMap;

    /**
     * Each tab's content is an empty View with zero minimum size, because the visible page content
     * lives in the ViewPager, not in the TabHost.
     */
    class TabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public TabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    private static View createTabIndicator(Context context, String title) {
        // Inflated with no parent, so layout parameters on the root of tab_custom are not applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_custom, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(title);
        return view;
    }

    /**
     * The tag passed here must match the "Tab 1" and "Tab 2" cases in both sync listeners in
     * onCreate, or those tabs will not move the pager.
     */
    private void addTab(String tag, String content) {
        View tabIndicator = createTabIndicator(tabHost.getContext(), content);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag)
                .setIndicator(tabIndicator)
                .setContent(new TabContentFactory(this));
        tabHost.addTab(tabSpec);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FontUtils.overrideFont(this, "MONOSPACE", "fonts/PatuaOne_Regular.ttf");

        SharedPreferences systemPreferences = getSharedPreferences("system", MODE_PRIVATE);
        adsStatus = systemPreferences.getString("noAds", "-");

        menuHelper = new MenuHelper(this);

        // Dialog boxes, if not turned off
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Until doNotShowAgain is set, each launch goes to recordLaunch and the rate dialog shows
        // once launch_count is at least 2 and 900000 ms (15 minutes) have passed since
        // date_firstLaunch. For example, a second launch 10 minutes after the first shows nothing,
        // while a launch at 16 minutes shows the dialog. After opting out, the new-app dialog
        // shows on every create until insta is true.
        if (!prefs.getBoolean("doNotShowAgain", false)) {
            AppLaunchHelper.recordLaunch(this);
            // Both values default to 0, so a missing first-launch date makes the time condition
            // pass at once.
            Long date_firstLaunch = prefs.getLong("date_firstLaunch", 0);
            Long launch_count = prefs.getLong("launch_count", 0);
            if (launch_count >= 2 && (System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 15))) {  // after two launches and 15 minutes since the first launch
                AppLaunchHelper.showRateDialog(this);
            }
        } else if (!prefs.getBoolean("insta", false)) {
            AppLaunchHelper.showNewAppDialog(this);
        }

        setContentView(R.layout.activity_overview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tagMap = new HashMap<>();
        // Array order matches pager positions: index 0 is the first page and tab.
        tabTitles = new String[]{getString(R.string.title_activity_who_opened_your_profile), getString(R.string.title_activity_who_unfriended_you)};

        pager = (ViewPager) findViewById(R.id.viewPager);
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // A TabHost found by id needs setup() before any addTab call.
        tabHost.setup();
        addTab("Tab 1", tabTitles[0]);
        addTab("Tab 2", tabTitles[1]);

        pagerAdapter = new OverviewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Selecting a page sets the tab, which fires onTabChanged and asks the pager for the same
        // page. The loop ends because neither widget notifies again when told to select the item
        // it already shows.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabHost.setCurrentTabByTag("Tab 1");
                        break;
                    case 1:
                        tabHost.setCurrentTabByTag("Tab 2");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabTag) {
                switch (tabTag) {
                    case "Tab 1":
                        pager.setCurrentItem(0);
                        break;
                    case "Tab 2":
                        pager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    public class OverviewPagerAdapter extends FragmentPagerAdapter {
        public OverviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and with the two tabs added above.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null; getCount keeps the pager within that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = WhoOpenedYourProfileFragment.newInstance(adsStatus);
                    break;
                case 1:
                    fragment = WhoUnfriendedYouFragment.newInstance(adsStatus);
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem either reattaches a fragment already held by the
            // FragmentManager or calls getItem. Reading the tag here therefore also covers
            // fragments restored after recreation, which getItem never sees.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    firstTag = fragment.getTag();
                    tagMap.put("firstTag", firstTag);
                    break;
                case 1:
                    secondTag = fragment.getTag();
                    tagMap.put("secondTag", secondTag);
                    break;
            }
            return fragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuHelper.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String selectedAction = menuHelper.getAction(item);

        // matches compares the whole string, so only the exact action "no" returns false and
        // leaves the item unhandled.
        if (selectedAction.matches("no")) {
            return false;
        } else {
            if (selectedAction.matches("remove_ads")) {
                Intent i = new Intent(Overview.this, RemoveAds.class);
                startActivity(i);
                finish();
            } else if (selectedAction.matches("logout")) {
                Intent intent = new Intent(Overview.this, Login.class);
                // Login checks only that this extra key is present, and then clears all WebView
                // cookies.
                intent.putExtra("logout", "yes");
                startActivity(intent);
                finish();
            } else {
                // Any other action string is used directly as an intent action, and this activity
                // stays open.
                Intent i = new Intent(selectedAction);
                startActivity(i);
            }
        }
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // MenuHelper adjusts the panel first, and the superclass result still decides whether it
        // is shown.
        menuHelper.preparePanel(view, menu);
        return super.onPrepareOptionsPanel(view, menu);
    }
}
