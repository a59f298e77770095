/*
 * Turns each change-log map into one list row, reading the version name, date and features under
 * the Keys constants. getItem and getItemId both return the position, so callers look the entry up
 * in their own list by that index.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.StaticContent.Keys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the change log: version name, date and new features of each version, in the order of
 * the list (Act_TAVL_ChangeLog indexes that same list on a tap).
 */
public class LazyAdapterChangeLog extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every construction replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;

	public LazyAdapterChangeLog(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused, and a new one is inflated only when none is handed in. Each
		// field is set on every call, so a reused row never shows an older entry.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_change_log, null);

		TextView version = (TextView) vi.findViewById(R.id.tvChangeLogVersion);
		TextView date = (TextView) vi.findViewById(R.id.tvChangeLogDate);
		TextView features = (TextView) vi.findViewById(R.id.tvChangeLogFeatures);

		// The position indexes the same list the adapter was given, so changes to that list show
		// here.
		HashMap<String, String> item = data.get(position);
		version.setText(item.get(Keys.k_ChangeLog_VersionName));
		date.setText(item.get(Keys.k_ChangeLog_Date));
		features.setText(item.get(Keys.k_ChangeLog_NewFeatures));
		return vi;
	}
}
