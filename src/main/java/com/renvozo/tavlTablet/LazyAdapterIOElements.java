/*
 * Displays I/O element rows, each a map with Parameter and Status, and pairs the text with an
 * icon. The icon is picked from the parameter name and, for some names, from the status value.
 * getView inflates or reuses a row, caches its views in a ViewHolder stored as the view tag, and
 * fills the text. It then runs a chain of independent name checks, each of which may set the icon.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterIOElements extends BaseAdapter {

	private Activity activity;
	public ImageLoader imageLoader;
	/**
	 * Static, so every instance shares it, and it holds the inflater from the most recently
	 * constructed adapter.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList<HashMap<String, String>> data;

	public LazyAdapterIOElements(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	 /**
	  * Rows are never recycled, however many there are (none too). The icon and visibility set in
	  * getView are never reset, and this keeps them from carrying over onto another parameter's row.
	  */
	 @Override
	    public int getItemViewType(int position) {
	        return IGNORE_ITEM_VIEW_TYPE;
	    }
	    @Override
	    public int getViewTypeCount() {
	        return 1;
	    }
	/**
	 * Holds a row's views, looked up once when the row is inflated, so later binds skip
	 * findViewById.
	 */
	class ViewHolder {
	    private TextView title;
	    private TextView status;
	    private ImageView Ignition_img;

	    ViewHolder(View base) 
		{
			title = (TextView) base.findViewById(R.id.title); // title
			status = (TextView) base.findViewById(R.id.artist); // status
			Ignition_img =(ImageView) base.findViewById(R.id.Ignition_img);
	
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		// A fresh row gets its holder stored as the tag, and a reused one gets its holder back
		// from that tag.
		if (convertView == null)
		{
			
		    vi = inflater.inflate(R.layout.list_row_io_elements, null);
		    holder = new ViewHolder(vi);
		    vi.setTag(holder);
		}
		else
		{
		    holder = (ViewHolder) vi.getTag();
		}

		HashMap<String, String> row = new HashMap<String, String>();
		row = data.get(position);
		Log.d("listing3", "getlist3 " + data.get(position).toString());
		// Setting all values in listview
		holder.title.setText(row.get("Parameter"));
		holder.status.setText(row.get("Status"));
		String paratemr =row.get("Parameter");
		
		// A status containing "Off" or "OFF" picks the off icon and anything else the on icon. In
		// both cases the icon is made visible.
		if (paratemr.contentEquals("Ignition")||paratemr.contentEquals("ignition")||paratemr.contentEquals("Iginition")){

			holder.Ignition_img.setVisibility(View.VISIBLE);
			if (row.get("Status").contains("Off")||row.get("Status").contains("OFF"))
				holder.Ignition_img.setImageResource(R.drawable.ic_engin_off);
			else
				holder.Ignition_img.setImageResource(R.drawable.ic_engin_on);
		}
		// These name checks change only the image and leave its visibility as the inflated layout
		// set it.
		if (paratemr.contentEquals("Odometer")||paratemr.contentEquals("Virtual Odometer"))
			holder.Ignition_img.setImageResource(R.drawable.aodometer);
		if (paratemr.contentEquals("Battery Voltage")||paratemr.contentEquals("Battery voltage"))
			holder.Ignition_img.setImageResource(R.drawable.car_battery_full);
		
		if (paratemr.contentEquals("Power Voltage")||paratemr.contentEquals("Power Vlotage"))
		holder.Ignition_img.setImageResource(R.drawable.battery_full);
		if (paratemr.contentEquals("Battery")||paratemr.contentEquals("battery"))
		{
			holder.Ignition_img.setVisibility(View.VISIBLE);
			// A status of exactly "On" selects poweroff, and any other value selects poweron.
			if (row.get("Status").contentEquals("On"))
				holder.Ignition_img.setImageResource(R.drawable.poweroff);
			else
				holder.Ignition_img.setImageResource(R.drawable.poweron);
		}
		if (paratemr.contentEquals("Jammer")||paratemr.contentEquals("jammer"))
		{
			holder.Ignition_img.setVisibility(View.VISIBLE);
			 // Only a status of "0" gives the low bars, and every other value gives full bars.
			 if (row.get("Status").contentEquals("0"))
				holder.Ignition_img.setImageResource(R.drawable.jammer_bars_low);
			else
				holder.Ignition_img.setImageResource(R.drawable.jammer_bars_full);
		}
		
		if (paratemr.contentEquals("Temperature")||paratemr.contentEquals("temperature"))
			holder.Ignition_img.setImageResource(R.drawable.thermometer);
		if (paratemr.contentEquals("Area Code")||paratemr.contentEquals("Area code"))
			holder.Ignition_img.setImageResource(R.drawable.code);
		if (paratemr.contentEquals("GSM signal level")||paratemr.contentEquals("GSM Signal"))
		{
			holder.Ignition_img.setVisibility(View.VISIBLE);
			// Statuses 1 to 3 pick rising bar images, and 4 and 5 share the full image. Any other
			// value sets no image in this branch.
			if (row.get("Status").contentEquals("1"))
				holder.Ignition_img.setImageResource(R.drawable.signal_bars_gsm_high_low);
			else if (row.get("Status").contentEquals("2"))
				holder.Ignition_img.setImageResource(R.drawable.signal_bars_mid_low);
			else if (row.get("Status").contentEquals("3"))
				holder.Ignition_img.setImageResource(R.drawable.signal_bars_full_low);
			else if (row.get("Status").contentEquals("4"))
				holder.Ignition_img.setImageResource(R.drawable.signal_bars_full_high);
			else if (row.get("Status").contentEquals("5"))
				holder.Ignition_img.setImageResource(R.drawable.signal_bars_full_high);
		}
		// Uses contains rather than an exact match, so any name including "GPS Power" or "GPS
		// power", such as "GPS Power Level", matches. Statuses 1 to 5 map to gps1 through gps5,
		// and other values set no image.
		if (paratemr.contains("GPS Power")||paratemr.contains("GPS power"))
		{
			holder.Ignition_img.setVisibility(View.VISIBLE);
			 if (row.get("Status").contentEquals("1"))
				holder.Ignition_img.setImageResource(R.drawable.gps1);
			else if (row.get("Status").contentEquals("2"))
				holder.Ignition_img.setImageResource(R.drawable.gps2);
			else if (row.get("Status").contentEquals("3"))
				holder.Ignition_img.setImageResource(R.drawable.gps3);
			else if (row.get("Status").contentEquals("4"))
				holder.Ignition_img.setImageResource(R.drawable.gps4);
			else if (row.get("Status").contentEquals("5"))
				holder.Ignition_img.setImageResource(R.drawable.gps5);
			
		}

		return vi;
	}

}
