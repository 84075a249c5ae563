package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StalkersAdapter extends BaseAdapter {

        private ArrayList<String> names;
        Context context;
        public StalkersAdapter(Context context, ArrayList<String> names) {
        	this.names = names;
                this.context = context;
        }

        @Override
        public int getCount() {
                return this.names.size();
        }

        @Override
        public Object getItem(int position) {
                return this.names.get(position);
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
                        view = inflater.inflate(R.layout.listview_stalkers_layout, null);
                }
                String name = context.getString(R.string.stalker_view) + String.valueOf(position+1);
                TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
                textViewName.setText(name);
                
                return view;
        }
}
