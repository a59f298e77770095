/*
 * Binds trip maps to list_row_trip rows, reading the keys geoInfo, zone, dateTime, stopTime,
 * drivedDistance and drivingTime. Each row's views are looked up once and kept in a ViewHolder
 * stored as the row's tag, so recycled rows are rebound without findViewById. Every visibility and
 * text in getView is set on both branches, because a recycled view keeps whatever its last
 * position left. The first row's start text also depends on the static
 * TAVLMainMapAdminGa.checkingdrivingtime, which is read on each bind.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows trip rows from list_row_trip, a driving entry for a row with a driven distance and a stop
 * entry otherwise, using a view holder.
 */
public class LazyAdapterTrip extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The field is static, so every instance shares it and each constructor overwrites it; getView
	 * inflates through its own local inflater instead.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * Only the three-argument constructor sets this; after the two-argument one it stays null and
	 * getCounts throws a NullPointerException.
	 */
	private ArrayList<HashMap<String, String>> datatripstart;
	public LazyAdapterTrip(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	public LazyAdapterTrip(Activity a, ArrayList<HashMap<String, String>> d,ArrayList<HashMap<String, String>> datatripstart) {
		activity = a;
		data = d;
		this.datatripstart = datatripstart;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}
 
	@Override
	public int getCount() {
		return data.size();
	}
	/**
	 * Returns the size of the second list; the list view sizes itself from getCount, not from
	 * this.
	 */
	public int getCounts() {
		return datatripstart.size();
	}
 
	@Override
	public Object getItem(int position) {
		return position;
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Holds views found once per inflated row and reused while that row is recycled.
	 */
	class ViewHolder {
		TextView tripNumber;
		TextView TripStartTime;
		TextView TripStarLocation;
		TextView tripStartTimeShowZone;
		TextView TripStoptime;
		TextView TripStopLocation;
		TextView TripDistance;
		LinearLayout linearForListRowTrip;
		LinearLayout distance;
		LinearLayout drivingduration;
		LinearLayout layoutLocation;
		LinearLayout stopped;
		LinearLayout stoppedDuration;
		LinearLayout layoutLocationZone;
		LinearLayout stopLayout;
		LinearLayout drivingLayout;
	    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    	ViewHolder holder;
	            if (convertView == null) {
	                LayoutInflater inflater1 = (LayoutInflater) activity
	                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                // Passing parent with false applies the parent's layout parameters without
	                // attaching the row, because the list view attaches it itself.
	                convertView = inflater1.inflate(R.layout.list_row_trip, parent, false);
	                holder = new ViewHolder();
	                holder.tripNumber = (TextView) convertView.findViewById(R.id.TripNumber);
	                holder.TripStartTime = (TextView) convertView.findViewById(R.id.tripStartTimeShow);
	                holder.TripStarLocation = (TextView) convertView.findViewById(R.id.tripStarLocation); 
	                holder.tripStartTimeShowZone = (TextView) convertView.findViewById(R.id.tripStartTimeShowZone);
	                holder.TripStoptime = (TextView) convertView.findViewById(R.id.tripStopTimeShow);
	                holder.TripStopLocation = (TextView) convertView.findViewById(R.id.tripStopLocation); 
	                holder.TripDistance = (TextView) convertView.findViewById(R.id.tripTotalDistanceShow);
	                holder.linearForListRowTrip = (LinearLayout) convertView.findViewById(R.id.linearForListRowTrip);
	                holder.distance = (LinearLayout) convertView.findViewById(R.id.distance);
	                holder.drivingduration = (LinearLayout) convertView.findViewById(R.id.drivingduration);
	                holder.layoutLocation = (LinearLayout) convertView.findViewById(R.id.layoutLocation);
	                holder.stopped = (LinearLayout) convertView.findViewById(R.id.stopped);
	                holder.stoppedDuration = (LinearLayout) convertView.findViewById(R.id.stoppedDuration);
	                holder.layoutLocationZone = (LinearLayout) convertView.findViewById(R.id.layoutLocationZone);
	                holder.stopLayout = (LinearLayout) convertView.findViewById(R.id.stopLayout);
	                holder.drivingLayout = (LinearLayout) convertView.findViewById(R.id.drvingLayout);
	        
	                // The tag is how the recycle branch below gets this holder back.
	                convertView.setTag(holder); 
	                

	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            HashMap<String, String> object = new HashMap<String, String>();
	            final HashMap<String, String> object1 = new HashMap<String, String>();
	            // Each row must hold non-null drivedDistance and zone entries, since isEmpty is
	            // called on both below.
	            object = data.get(position);
	            
	            // A row that carries a driven distance is a drive, any other a stop. Both layouts are
	            // set on every call because a recycled row keeps the visibility it had for its last position.
	            if(!object.get("drivedDistance").isEmpty()){
					holder.stopLayout.setVisibility(View.GONE);
					holder.drivingLayout.setVisibility(View.VISIBLE);
            }
            else{
				holder.drivingLayout.setVisibility(View.GONE);
				holder.stopLayout.setVisibility(View.VISIBLE);
            }
            holder.TripStartTime.setText(object.get("geoInfo"));
            // zone has three cases: empty hides its layout, the literal text "null" shows the
            // layout with blank text, and anything else is shown as is.
            if(object.get("zone").isEmpty()){
            	holder.layoutLocationZone.setVisibility(View.GONE);
            }else{
            	holder.layoutLocationZone.setVisibility(View.VISIBLE);
            	if (object.get("zone").contentEquals("null")) {
            		holder.tripStartTimeShowZone.setText("");
        		} else {
        			holder.tripStartTimeShowZone.setText(object.get("zone"));
        		}
            	
            }
            // Only row 0 checks the flag. When the flag is anything but the text "null", the start
            // location is blanked; otherwise row 0 shows dateTime like every other row.
            if(position==0){
            	if(!TAVLMainMapAdminGa.checkingdrivingtime.contentEquals("null")) {
            		 holder.TripStarLocation.setText("");
            		 
            		 
            	}
            	else{
            		 holder.TripStarLocation.setText(object.get("dateTime"));
            	}
	           
            }
            else{
            	holder.TripStarLocation.setText(object.get("dateTime"));
            }
		 holder.TripStoptime.setText(object.get("stopTime"));
	     Log.d("listing3", "getlist3 " + data.get(position).toString());
            holder.tripNumber.setText(object.get(""));
            // A drive row shows distance and time together, e.g. drivedDistance "12 km" and
            // drivingTime "0:25" give "12 km (0:25)", with dateTime as the stop location; a stop
            // row clears both fields so no old text remains.
            if(object.get("drivedDistance").isEmpty()){
            	holder.TripDistance.setText("");
            	holder.TripStopLocation.setText("");
            }
            else{
            	holder.TripDistance.setText(object.get("drivedDistance")+" ("+object.get("drivingTime")+")");
            	holder.TripStopLocation.setText(object.get("dateTime"));
            }

	        
	        
	        return convertView;
	      }
	       

}
