package com.norreren.whovisitedmyprofile;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host, Robolectric, against the web sites' stand-in holding the sample
 * account of AppTestCase. Not a test: it asserts nothing and prints what the screens show. Run it
 * with mvn -q test -Dtest=Start.
 */
public class Start extends AppTestCase {

    @Test
    public void start() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The WebView engine's part: the signed-in Find Friends page has loaded.
        LoginTest.pageFinished(login, "https://m.facebook.com/find-friends/browser/");
        settle();
        Intent next = nextStarted(login);
        System.out.println("Login opens " + next.getComponent().getShortClassName());
        show(next);
        System.out.println("\n(a friend leaves on the site, the app is opened again)");
        account.friends.remove("2");
        show(next);
    }

    void show(Intent intent) {
        Overview overview = Robolectric.buildActivity(Overview.class, intent).setup().get();
        settle();
        for (int tab = 0; tab < 2; tab++) {
            System.out.println("\n== " + overview.tabTitles[tab] + " ==");
            ListView list = TabsTest.list(overview, tab == 0 ? "firstTag" : "secondTag");
            ListAdapter adapter = list.getAdapter();
            for (int row = 0; adapter != null && row < adapter.getCount(); row++)
                System.out.println(rowText(adapter.getView(row, null, list)));
            ViewGroup tabView = (ViewGroup) list.getParent();
            if (tabView.getChildCount() > 1) System.out.println("[ad banner]");
        }
    }

    static String rowText(View row) {
        if (row instanceof TextView) return ((TextView) row).getText().toString().replace("\r\n", " ");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
            text.append(rowText(((ViewGroup) row).getChildAt(i))).append("  ");
        return text.toString().trim();
    }
}
