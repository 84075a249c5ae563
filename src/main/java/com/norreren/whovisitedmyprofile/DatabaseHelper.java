package com.norreren.whovisitedmyprofile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, "whovisited.db", factory, 1);
	}

	public FriendsData getFriends() {
		SQLiteDatabase db = this.getReadableDatabase();
		FriendsData data = new FriendsData();
		Cursor cursor;
		ArrayList<String> rowids = new ArrayList<String>();
		ArrayList<String> friendIDs = new ArrayList<String>();
		
		cursor = db.rawQuery("SELECT * FROM friendslist", null);
		
		if(cursor != null && cursor.moveToFirst()) {
		    while(cursor.isAfterLast() == false) {
		    	rowids.add(cursor.getString(0));
		    	friendIDs.add(cursor.getString(1));
		    	cursor.moveToNext();
		    }
		}
		cursor.close();
		db.close();
		data.setRowIds(rowids);
		data.setFriendIds(friendIDs);
		return data;
	}
	
	public boolean removeFriend(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("friendslist", "_friendid = ?", new String[] { id });
		db.close();
		return true;
	}
	
	public boolean updateChangeName(String id, String firstName, String lastName) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		values.put("_firstname", firstName);
		values.put("_lastname", lastName);
		db.update("friendschanges", values, "_friendid = ?", new String[] { id });
		values.clear();
		db.close();
		return true;
	}
	
	public boolean addChange(String friendID, String firstName, String lastName, String startDate, String endDate, String change) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		values.put("_friendid", friendID);
		values.put("_firstname", firstName);
		values.put("_lastname", lastName);
		values.put("_startdate", startDate);
		values.put("_enddate", endDate);
		values.put("_change", change);
		db.insert("friendschanges", null, values);
		values.clear();
		db.close();
		return true;
	}
	
	public boolean addFriends(ArrayList<String> friendids) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		for (int x = 0; x < friendids.size(); x++) {
			values.put("_friendid", friendids.get(x));
			db.insert("friendslist", null, values);
			values.clear();
		}
		db.close();
		return true;
	}
	
	public FriendsData getChanges() {
		SQLiteDatabase db = this.getReadableDatabase();
		FriendsData data = new FriendsData();
		Cursor cursor;
		ArrayList<String> startDates = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> lastnames = new ArrayList<String>();
		ArrayList<String> endDates = new ArrayList<String>();
		ArrayList<String> changeTypes = new ArrayList<String>();
		ArrayList<String> friendids = new ArrayList<String>();
		cursor = db.rawQuery("SELECT * FROM friendschanges ORDER BY _id DESC", null);
		
		if(cursor != null && cursor.moveToFirst()) {
		    while(cursor.isAfterLast() == false) {
		    	friendids.add(cursor.getString(1));
		    	names.add(cursor.getString(2));
		    	lastnames.add(cursor.getString(3));
		    	startDates.add(cursor.getString(4));
		    	endDates.add(cursor.getString(5));
		    	changeTypes.add(cursor.getString(6));
		    	cursor.moveToNext();
		    }
		}	
		cursor.close();
		db.close();
		data.setFirstNames(names);
		data.setLastNames(lastnames);
		data.setFriendIds(friendids);
		data.setChangeTypes(changeTypes);
		data.setStartDates(startDates);
		data.setEndDates(endDates);
		return data;
	}
	
	public boolean addFriend(String friendId) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		values.put("_friendid", friendId);
		db.insert("friendslist", null, values);
		values.clear();
		db.close();
		return true;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE friendslist (_id INTEGER PRIMARY KEY AUTOINCREMENT, _friendid TEXT);");
		db.execSQL("CREATE TABLE friendschanges (_id INTEGER PRIMARY KEY AUTOINCREMENT, _friendid TEXT, _firstname TEXT, _lastname TEXT, _startdate TEXT, _enddate TEXT, _change TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS friendslist");
		db.execSQL("DROP TABLE IF EXISTS friendschanges");
		onCreate(db);
	}

}
