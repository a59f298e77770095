/*
 * Turns each Notification into one list row holding its name, number, GPS time and position.
 * getItem and getItemId return the position, so callers index their own list.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of notifications: alert name, object number, time and position (y = latitude,
 * x = longitude).
 */
public class LazyAdapterNotification extends BaseAdapter {

	private Activity activity;
	private ArrayList<Notification> data;
	/**
	 * Static, so each construction replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;

	public LazyAdapterNotification(Activity a, ArrayList<Notification> d) {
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
		// A recycled row is reused, and a new one is inflated only when none is handed in; every
		// field is rewritten each time.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_notification, null);

		TextView tvName = (TextView) vi.findViewById(R.id.tvNotificationName);
		TextView tvNumber = (TextView) vi.findViewById(R.id.tvNotificationNumber);
		TextView tvTime = (TextView) vi.findViewById(R.id.tvNotificationTime);
		TextView tvPosition = (TextView) vi.findViewById(R.id.tvNotificationPosition);

		Notification notification = data.get(position);
		tvName.setText(notification.getName());
		tvNumber.setText(notification.getNumber());
		tvTime.setText(notification.getGpsTime());
		// Latitude first. For example, y "12.5" and x "77.6" show as "12.5, 77.6". Both are
		// printed as text, without parsing.
		tvPosition.setText(notification.getY() + ", " + notification.getX());
		return vi;
	}
}
