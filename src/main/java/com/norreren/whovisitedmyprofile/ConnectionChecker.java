/*
 * Checks in the background whether facebook.com answers, then on the UI thread either reports the
 * failure or starts the next task. doInBackground returns the string "1" for HTTP 200 and "2" for
 * any other status or an exception, and onPostExecute branches on that string. A failure dismisses
 * the given dialog if it is showing and shows a toast. On success, FriendsFetcher takes precedence
 * over FriendListFetcher, and if both are null nothing further happens.
 */
package com.norreren.whovisitedmyprofile;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionChecker extends AsyncTask {

	FriendsFetcher nextTask;
	FriendListFetcher fallbackTask;
	private AlertDialog dialog;
	private Activity activity;
	
	public ConnectionChecker(Activity activity, AlertDialog dialog, FriendsFetcher nextTask, FriendListFetcher fallbackTask) {
		this.activity = activity;
		this.dialog = dialog;
	    this.nextTask = nextTask;
		this.fallbackTask = fallbackTask;
	}
	
	/**
	 * The connect timeout is 10 seconds. A redirect status such as 301 is not 200, so it also
	 * gives "2".
	 */
	protected String checkConnection(final String... params) {
		try {
			URL url = new URL("https://facebook.com");
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setConnectTimeout(10000);
			urlc.connect();
			int responseCode = urlc.getResponseCode();
			urlc.disconnect();
			return responseCode == 200 ? "1" : "2";
		} catch (Exception e) {
			e.printStackTrace();
			return "2";
		}
	}

	protected void onConnectionChecked(String result) {
		// matches() uses the whole string as a regex, so for "2" it behaves like equals.
		if(result.matches("2")) {
			if (dialog!=null && dialog.isShowing())
				dialog.dismiss();
			Toast.makeText(activity, R.string.cant_connect, Toast.LENGTH_LONG).show();
		} else if(nextTask!=null)
			nextTask.execute(new Void[0]);
		else if(fallbackTask!=null)
			fallbackTask.execute(new Void[0]);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return checkConnection((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onConnectionChecked((String) result);
	}

}
