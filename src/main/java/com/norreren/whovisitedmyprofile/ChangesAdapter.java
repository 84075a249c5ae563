package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ChangesAdapter extends BaseAdapter {

    private ArrayList<String> startDates, endDates, firstNames, lastNames, changeTypes;
    Context context;

    public ChangesAdapter(Context context, ArrayList<String> startDates, ArrayList<String> endDates, ArrayList<String> firstNames, ArrayList<String> lastNames, ArrayList<String> changeTypes) {
    	this.startDates = startDates;
    	this.endDates = endDates;
    	this.firstNames = firstNames;
    	this.lastNames = lastNames;
    	this.changeTypes = changeTypes;
        this.context = context;
    }
    
    public Object getEndDate(int position) {
    	return this.endDates.get(position);
    }
    
    public Object getFirstName(int position) {
    	return this.firstNames.get(position);
    }
    
    public Object getLastName(int position) {
    	return this.lastNames.get(position);
    }
    
    public Object getChangeType(int position) {
    	return this.changeTypes.get(position);
    }
    
    @Override
    public int getCount() {
        return this.firstNames.size();
    }

    @Override
    public Object getItem(int position) {
        return this.startDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_changes, null);
        }
        String dates = context.getString(R.string.between) + getItem(position) + "\r\n" + context.getString(R.string.and) + getEndDate(position);
        String changeType = (String)getChangeType(position);
        String name = getFirstName(position) + " " + getLastName(position);
        TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        TextView textViewChange = (TextView) view.findViewById(R.id.textViewChange);
        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        textViewDate.setText(dates);
        textViewName.setText(name);
        
        if (changeType.matches("1")) {
        	textViewChange.setTextColor(Color.RED);
        	textViewChange.setText(R.string.lostfriend);
        } else {
        	textViewChange.setTextColor(Color.GREEN);
        	textViewChange.setText(R.string.addedfriend); 
        }
        return view;
    }
}
