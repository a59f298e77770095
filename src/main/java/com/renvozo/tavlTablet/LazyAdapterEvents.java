/*
 * Backs a list of event rows and narrows it with a text search. Each row is a map whose Parameter,
 * Status and TimeStamp values fill one row. filter rebuilds the shown list from a copy taken at
 * construction. notifyDataSetChanged then makes the list redraw through getCount and getView.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class LazyAdapterEvents extends BaseAdapter {

	private Activity activity;
	public ImageLoader imageLoader;
	private static LayoutInflater inflater = null;

	private ArrayList<HashMap<String, String>> data;

	/**
	 * The adapter shows the caller's list itself, so filter clears and refills that same list.
	 * datas is a separate copy of the rows present now, and every filter works from it.
	 */
	public LazyAdapterEvents(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		datas = new ArrayList<HashMap<String, String>>();
		datas.addAll(data);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the row map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_events, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView artist = (TextView) vi.findViewById(R.id.artist); // status
		TextView duration = (TextView) vi.findViewById(R.id.duration); // timestamp

		HashMap<String, String> alert = new HashMap<String, String>();
		alert = data.get(position);
		Log.d("listing4", "getlist4 " + data.get(position).toString());
		// Setting all values in listview
		title.setText(alert.get("Parameter"));
		artist.setText(alert.get("Status"));
		duration.setText(alert.get("TimeStamp"));
		return vi;
	}
	public void filter(String searchText) {
		String charText=searchText.toLowerCase(Locale.getDefault());
	    data.clear();
	    // An empty search restores every row from the copy.
	    if (charText.length() == 0) {
	    	data.addAll(datas);
	    } 
	    else
	    {
	    	for (HashMap<String, String> alert : datas) 
	        {
	        	Set<String> keys=alert.keySet();
	        	Iterator<String> it=keys.iterator();
	        	while(it.hasNext())
	        	{
	        	  String _key=it.next();
		          // Matching ignores case in the default locale and is tried against every value
		          // in the row, so each value must be non-null. A search for "ON" becomes "on",
		          // which a Parameter of "Ignition" contains.
		          if (alert.get(_key).toLowerCase(Locale.getDefault()).contains(charText))
				  {
		      		data.add(alert);
		      		// Stops at the first matching value so a row is added at most once.
		      		break;
		    	  }             
	        	}
	        	
	          }
	      }
	    notifyDataSetChanged();
	}

	private ArrayList<HashMap<String, String>> datas;
	
}
