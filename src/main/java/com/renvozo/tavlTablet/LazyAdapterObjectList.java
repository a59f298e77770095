/*
 * Binds a list of string maps to vehicle rows showing a number, the time since a timestamp, a
 * speed, and icons for moving or parked and engine on or off. The constructor keeps the caller's
 * list as the shown rows and a copy of it as the source for filter, which empties the shown list
 * and refills it from that copy before notifying the list view. getView reads the keys Number,
 * TimeStamp and VectorSpeed from each row.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.WebAPI.TimeAgo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LazyAdapterObjectList extends BaseAdapter {

	private Activity activity;
	/**
	 * This is the caller's own list object, so filter's clear and add calls change it for the
	 * caller as well; getCount and getView read from it.
	 */
	public ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * The copy is taken once in the constructor, so rows the caller adds to data afterwards
	 * disappear on the next filter call.
	 */
	private ArrayList<HashMap<String, String>> datas;

	public LazyAdapterObjectList(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		datas = new ArrayList<HashMap<String, String>>();
		datas.addAll(data);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}
	 
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.custom_objectlist_new, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView duration = (TextView) vi.findViewById(R.id.duration); // duration

		ImageView listImage = (ImageView) vi.findViewById(R.id.list_image); // thumb image
		ImageView imgIgnition = (ImageView) vi.findViewById(R.id.imgIgnition);
		
		TextView tvSpeed = (TextView) vi.findViewById(R.id.tvSpeed);

		HashMap<String, String> object = new HashMap<String, String>();
		object = data.get(position);
		
		Log.d("listing2", "getlist2 " + data.get(position).toString());
		

		// Setting all values in listview
		title.setText(object.get("Number"));
		Log.d("listing", "getlist Number");
		duration.setText(TimeAgo.toDuration(object.get("TimeStamp")));
		
		System.out.println("Lazy Adapter Speed : "+ object.get("VectorSpeed"));
		
		if(Locale.getDefault().getDisplayLanguage().toLowerCase().contains("english")){
			// replaceAll drops everything from the first hyphen that has at least one character
			// after it, so "42.5-N" parses to 42.5; a value that starts with such a hyphen becomes
			// empty and parseDouble throws.
			tvSpeed.setText(""+Double.parseDouble(object.get("VectorSpeed").replaceAll("-.+", "")));
			// Speeds above 3 count as moving; exactly 3 or less gets the parking and engine-off
			// icons.
			if(Double.parseDouble(object.get("VectorSpeed").replaceAll("-.+", "")) >3){
				listImage.setImageResource(R.drawable.ic_moving);
				imgIgnition.setImageResource(R.drawable.ic_engin_on);
			}else{
				listImage.setImageResource(R.drawable.ic_parking);
				imgIgnition.setImageResource(R.drawable.ic_engin_off);

			}
			tvSpeed.setText(""+Double.parseDouble(object.get("VectorSpeed").replaceAll("-.+", "")));
		}else{
			// Other locales may use a comma as the decimal separator
			String Speedkm = object.get("VectorSpeed").replaceAll(",", ".");
			// For example "12,5-E" has already become "12.5-E" and parses here as 12.5.
			tvSpeed.setText(""+Double.parseDouble(Speedkm.replaceAll("-.+", "")));
			if(Double.parseDouble(Speedkm.replaceAll("-.+", "")) >3){
				listImage.setImageResource(R.drawable.ic_moving);
				imgIgnition.setImageResource(R.drawable.ic_engin_on);
			}else{
				listImage.setImageResource(R.drawable.ic_parking);
				imgIgnition.setImageResource(R.drawable.ic_engin_off);
			}
		}
		
		// This runs after the speed branch so that, when timeCheck24HoursAgo returns 1, the
		// stopped icon replaces the moving or parking icon; any other result keeps that icon and
		// colors the time green.
		if(TimeAgo.timeCheck24HoursAgo(object.get("TimeStamp")) ==1){
			duration.setTextColor(Color.RED);
			listImage.setImageResource(R.drawable.ic_stoped);
		}else{
			duration.setTextColor(Color.GREEN);
		}
		
		return vi;
	}
	
	/**
	 * Matching is case-insensitive in the default locale. An empty text restores every row;
	 * otherwise a row is kept when any of its values contains the text, and break adds it only
	 * once even if several values match. A null value in a row throws here.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		data.clear();
		if (charText.length() == 0) {
			data.addAll(datas);
		} else {
			for (HashMap<String, String> row : datas) {
				for(String key : row.keySet()){
					String val = row.get(key);
					if (val.toLowerCase(Locale.getDefault())
							.contains(charText)) {
						data.add(row);
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}
}
