package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FriendsFetcher extends AsyncTask<Void, Void, String> {

	public interface FriendsListener {
		public void onFriendsLoaded(ArrayList<String> ids);
	}
	
	Context context;
	AlertDialog dialog;
	Connection connection;
	ArrayList<String> visitors;
	ArrayList<String> subscriptions;
	ArrayList<String> pending;
	FriendsListener listener;
	int pageCount;
	
	public FriendsFetcher(Context context, AlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	protected String fetchFriends(Void... v) {
		String result = "";
		try {
			if (connection != null) {
				Document doc = connection.get();
				String input = doc.toString();
				connection = null;
				subscriptions = new ArrayList<String>();
				visitors = new ArrayList<String>();
				pending = new ArrayList<String>();
				// The friend ids are cut out of one of three known page layouts
				if (input.contains("buddies") && input.contains("],profiles:[")) {
					String friendsList = input.substring(input.indexOf("buddies:") + 8, input.indexOf("],profiles:["));
					pageCount = friendsList.length() - friendsList.replace("{", "").length();
					pageCount = Math.round(pageCount/25) + 2;
					for (int x = 0; x < pageCount - 1; x++) {
						String friendId = friendsList.substring(friendsList.indexOf("buddy_id:") + 10, friendsList.indexOf(",status:") - 1);
						if (!pending.contains(friendId))
							pending.add(friendId);
						friendsList = friendsList.substring(friendsList.indexOf("}") + 1);
					}
				}
				else if (input.contains("],shortProfiles:")) {
					String friendsList = input.substring(input.indexOf(",list:[") + 7, input.indexOf("],shortProfiles:"));
					pageCount = friendsList.length() - friendsList.replace(",", "").length();
					pageCount = Math.round(pageCount/25) + 2;
					for (int x = 0; x < pageCount - 1; x++) {
						String friendId = friendsList.substring(1, friendsList.indexOf("-"));
						if (!pending.contains(friendId))
							pending.add(friendId);
						friendsList = friendsList.substring(friendsList.indexOf(",")+1);
					}
				}
				else if (input.contains("],pageListModule")) {
					String friendsList = input.substring(input.indexOf(",list:[") + 7, input.indexOf("],pageListModule"));
					pageCount = friendsList.length() - friendsList.replace(",", "").length();
					pageCount = Math.round(pageCount/25) + 2;
					for (int x = 0; x < pageCount - 1; x++) {
						String friendId = friendsList.substring(1, friendsList.indexOf("-"));
						if (!pending.contains(friendId))
							pending.add(friendId);
						friendsList = friendsList.substring(friendsList.indexOf(",")+1);
					}
				}
				else {
					return "";
				}
				
				int visitorsCount = Math.round(pageCount/5);
				for (int v1 = 0; v1 < visitorsCount; v1++) {
					visitors.add(pending.get(0));
					pending.remove(0);
				}
				
				if (input.contains("EditSubscriptions") && input.contains("setSubscriptions")) {
					try 
					{
						String inputSubs = input.substring(input.indexOf("EditSubscriptions") + 17);
						for (int y = 0; y < 7; y++) {
							String subscription = inputSubs.substring(inputSubs.indexOf("setSubscriptions") + 22, inputSubs.indexOf(",false"));
							subscriptions.add(subscription);
							inputSubs = inputSubs.substring(inputSubs.indexOf("EditSubscriptions") + 17);
						}
						Collections.shuffle(subscriptions);
						pending.addAll(subscriptions);
					}
					catch (Exception ex) {
						// Subscriptions are optional; go on without them
					}
				}
				
				long seed = System.currentTimeMillis() % 1000000;
				Collections.shuffle(pending, new Random(seed));
				visitors.addAll(pending);
				// Remove duplicates while keeping the order
				Set<String> uniqueVisitors = new LinkedHashSet<String>(visitors);
				visitors.clear();
				visitors.addAll(uniqueVisitors);
				result = "success";
			}
		}
		catch (Exception e) {
			// An empty result makes handleResult run the version check
		}	
		return result;
	}
	
	public void setOnFriendsListener(FriendsListener listener) {
		this.listener = listener;
	}
	
	protected void handleResult(String result) {
		super.onPostExecute(result);
		if (!result.matches("")) {
			listener.onFriendsLoaded(visitors);
			if (dialog != null) {
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		else {
			new VersionChecker(context, dialog).execute();
		}
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchFriends(params);
	}
	
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	protected void onPreExecute() {
	       try {
	    	   Map<String, String> cookies = new HashMap<String, String>();
	    	   CookieManager cookieManager = CookieManager.getInstance();
	    	   String fbCookies = cookieManager.getCookie("https://facebook.com");
	    	   if (fbCookies != null) {
	    		   for (String cookie : fbCookies.split(";")) {
					    String[] nameAndValue = cookie.split("=", 2);
					    cookies.put(nameAndValue[0], nameAndValue[1]);
					}
	    	   }
	    	   fbCookies = cookieManager.getCookie("https://m.facebook.com");
	    	   if (fbCookies != null) {
	    		   for (String cookie : fbCookies.split(";")) {
					    String[] nameAndValue = cookie.split("=", 2);
					    cookies.put(nameAndValue[0], nameAndValue[1]);
					}
	    	   }
	    	   fbCookies = cookieManager.getCookie("https://www.facebook.com");
	    	   if (fbCookies != null) {
	    		   for (String cookie : fbCookies.split(";")) {
					    String[] nameAndValue = cookie.split("=", 2);
					    cookies.put(nameAndValue[0], nameAndValue[1]);
					}
	    	   }
	    	   fbCookies = cookieManager.getCookie("facebook.com");
	    	   if (fbCookies != null) {
	    		   for (String cookie : fbCookies.split(";")) {
					    String[] nameAndValue = cookie.split("=", 2);
					    cookies.put(nameAndValue[0], nameAndValue[1]);
					}
	    	   }
 
		        connection = Jsoup.connect("https://www.facebook.com/find-friends/browser/")
			    .timeout(30000)
			    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 6.1; rv:2.2) Gecko/20110201")
			    .referrer("http://www.facebook.com")
			    .maxBodySize(0).header("Accept-Language", "pt-BR,pt;q=0.8").header("Accept-Encoding", "gzip, deflate").cookies(cookies);
	       }
	       catch (Exception ex) {
	    	   connection = null;
	       }
	}
}
