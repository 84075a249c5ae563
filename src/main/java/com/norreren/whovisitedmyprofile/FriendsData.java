package com.norreren.whovisitedmyprofile;

import java.util.ArrayList;

public class FriendsData {

	private ArrayList<String> startDates, endDates, firstNames, lastNames, friendIds, rowIds, changeTypes;
	
	public ArrayList<String> getChangeTypes() {
		return changeTypes;
	}
	public void setFirstNames(ArrayList<String> firstNames) {
		this.firstNames = firstNames;
	}
	public ArrayList<String> getStartDates() {
		return startDates;
	}
	public void setLastNames(ArrayList<String> lastNames) {
		this.lastNames = lastNames;
	}
	public ArrayList<String> getEndDates() {
		return endDates;
	}
	public void setChangeTypes(ArrayList<String> changes) {
		this.changeTypes = changes;
	}
	
	public ArrayList<String> getFirstNames() {
		return firstNames;
	}

	public void setStartDates(ArrayList<String> dates) {
		this.startDates = dates;
	}
	public ArrayList<String> getLastNames() {
		return lastNames;
	}
	public void setEndDates(ArrayList<String> dates) {
		this.endDates = dates;
	}
	public ArrayList<String> getFriendIds() {
		return friendIds;
	}
	public void setRowIds(ArrayList<String> rowIds) {
		this.rowIds = rowIds;
	}
	public void setFriendIds(ArrayList<String> friendIds) {
		this.friendIds = friendIds;
	}
}
