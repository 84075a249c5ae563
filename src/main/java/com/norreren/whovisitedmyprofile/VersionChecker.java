package com.norreren.whovisitedmyprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@SuppressWarnings("deprecation")
public class VersionChecker extends AsyncTask<Void, Void, String> {

	Context context;
	AlertDialog dialog;
	Connection connection;
	
	public VersionChecker(Context context, AlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	protected String fetchVersion(Void... v) {
		String newVersion = "";
		if (connection != null) {
			try {
				Document doc = connection.get();
				newVersion = doc.select("div[itemprop=softwareVersion]").first().ownText();
			}
			catch (Exception e) {
				// An empty version is handled in handleVersion
			}
		}
		return newVersion;
	}
	
	public void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewInflated = inflater.inflate(R.layout.dialog_one_button_ok, null);
		builder.setView(viewInflated);
		Button button = (Button)viewInflated.findViewById(R.id.button1);
		builder.setCancelable(false);
		final AlertDialog alert = builder.show();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.cancel();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.norreren.whovisitedmyprofile")));
			}
		});
	}

	protected void handleVersion(String newVersion) {
		super.onPostExecute(newVersion);
		// Dismiss the dialog passed in
		if (dialog != null) 
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
		if (newVersion == null || newVersion.isEmpty() || newVersion.matches("")) {
			showErrorDialog();
		}
		else {
			try {
			// Retrieve your current version.
				String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;	
				if (!currentVersion.equalsIgnoreCase(newVersion)) {
					// Show your dialog
					showUpdateDialog();
				}
				else {
					showErrorDialog();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// If we couldn't get the version, then prompt the update dialog!
				showUpdateDialog();
			}
		}
	}

	public void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewInflated = inflater.inflate(R.layout.dialog_one_button_ok, null);
		builder.setView(viewInflated);
		TextView textTitle = (TextView) viewInflated.findViewById(R.id.textViewTitle);
		TextView textMessage = (TextView) viewInflated.findViewById(R.id.textViewMessage);
		textTitle.setText("Action Required");
		textMessage.setText("We couldn't get the required information for you! Please log out and back in to fix the problem!");
		Button button = (Button)viewInflated.findViewById(R.id.button1);
		button.setText("Log Out");
		builder.setCancelable(false);
		final AlertDialog alert = builder.show();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.cancel();
				Intent intent = new Intent(context, Login.class);
				intent.putExtra("logout", "yes");
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchVersion(params);
	}
	
	protected void onPostExecute(String result) {
		handleVersion(result);
	}
	
	protected void onPreExecute() {
	       try {
		        connection = Jsoup.connect("https://play.google.com/store/apps/details?id=com.norreren.whovisitedmyprofile")
			    .timeout(30000)
			    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
			    .referrer("http://www.google.com");
	       }
	       catch (Exception ex) {
	    	   connection = null;
	       }
	}
}
