/*
 * Lists the descriptions of the commands held in an ObjectsCommandDataList, one text row per
 * command, reading the list again on every count and bind.
 */
package com.renvozo.tavlTablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.ObjectsCommandDataList;

public class LazyAdapterViewSendCommands extends BaseAdapter {

	private Activity activity;
	private ObjectsCommandDataList objectCommandDataList;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public LazyAdapterViewSendCommands(Activity a, ObjectsCommandDataList d) {
		activity = a;
		objectCommandDataList = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reads through to the wrapped list, so changes to it show once notifyDataSetChanged is
		// called.
		return objectCommandDataList.getObjectCommandDataList().size();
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
	 * Suppresses the lint warning about inflating with a null root below, which drops the parent's
	 * layout parameters.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled view is reused as is, and only its title text is rewritten.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_view_send_commands, null);

		TextView tvDescription = (TextView) vi.findViewById(R.id.title); 
		
		tvDescription.setText(objectCommandDataList.getObjectCommandDataList().get(position).getDescription());
		
		return vi;
	
	}

}
