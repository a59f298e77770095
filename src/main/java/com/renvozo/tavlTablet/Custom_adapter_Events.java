/*
 * Renders Notification items as rows of custom_notification_items, with read and unread items
 * using different icons and background colours. The constructor keeps the caller's list as data,
 * which both getCount and getView read, and also takes a separate copy in datas. getView reuses
 * recycled rows through a ViewHolder stored as each row's tag, so child views are looked up only
 * when a row is first inflated.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Class Custom_adapter_Events is the Adapter class for holding ListView. This Class
 * contains all the Items of ListView and It also inflates the Layout for each
 * item of ListView.
 */
public class Custom_adapter_Events extends BaseAdapter {

    /** The activity. */
    private Activity activity;

    /** The data. */
    private ArrayList<Notification> data;

    /** The datas. */
    private ArrayList<Notification> datas;

    /** The inflater. */
    private static LayoutInflater inflater = null;

    /** The image loader. */
    public ImageLoader imageLoader;

    /**
     * Instantiates a new events adapter.
     *
     * @param activity
     *            the activity
     * @param data
     *            the list of Items in ListView
     */
    public Custom_adapter_Events(Activity activity, ArrayList<Notification> data) {
        this.activity = activity;
        this.data = data;
        datas = new ArrayList<Notification>();
        // datas is a snapshot taken at construction, so later changes to the caller's list do not
        // reach it.
        datas.addAll(this.data);
        // inflater is static, so every new adapter overwrites the one shared by all instances.
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return data.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the Notification at that position.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;

        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its holder attached as the tag.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.custom_notification_items, null);

            holder = new ViewHolder(vi);

            vi.setTag(holder);
        } else {

            holder = (ViewHolder) vi.getTag();
        }
        // Placeholder only; it is replaced by the list item on the next line.
        Notification notification = new Notification();

        // Any exception while binding is swallowed and the row is returned as is, keeping whatever
        // text and colours it last showed.
        try {

            notification = data.get(position);

            Log.d("listing4", "getlist4 " + data.get(position).toString());

            // The read flag is a string; only "1" counts as read, and calling equals on the
            // literal means a null flag counts as unread instead of throwing.
            if ("1".equals(notification.getIsread())) {
                holder.notify_image.setImageResource(R.drawable.ic_notify_one);
                // Read rows get a white background and the first icon; every other row gets the
                // #E6E6FA tint and the second icon.
                holder.bg.setBackgroundColor(Color.parseColor("#FFFFFF"));


            }else{
                holder.notify_image.setImageResource(R.drawable.ic_notify_two);
                holder.bg.setBackgroundColor(Color.parseColor("#E6E6FA"));
            }

            holder.title.setText(notification.getName());
            // The artist field shows the notification's number and the duration field its GPS
            // time.
            holder.artist.setText(notification.getNumber());
            holder.duration.setText(notification.getGpsTime());

        } catch (Exception e) {


        }

        return vi;
    }

    /**
     * Caches the five child views of one inflated row so binding a recycled row costs no lookups.
     */
    class ViewHolder {
        final LinearLayout bg;
        final ImageView notify_image;
        final TextView title;
        final TextView artist;
        final TextView duration;
        ViewHolder(View v) {

            bg = (LinearLayout) v.findViewById(R.id.notification);
            notify_image = (ImageView) v.findViewById(R.id.notify_image);
            title = (TextView) v.findViewById(R.id.title);
            artist = (TextView) v.findViewById(R.id.artist);
            duration = (TextView) v.findViewById(R.id.duration);
        }



    }
}
