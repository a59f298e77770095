/*
 * Fills a trip marker's info window with its title and its unchanged snippet, reusing one view
 * inflated in the constructor. The icon does not depend on the marker. It follows the shared
 * static TAVLMainMapAdminGa.mapInfoWindowIcon, so every marker opened while that value holds shows
 * the same icon. getInfoWindow returns null, so the map draws its default frame around this
 * content.
 */
package com.renvozo.tavlTablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Tavl.Utilities.RegexUtilities;

/**
 * Control Map Info Window
 */

public class MapInfoWindowAdapterTrip implements GoogleMap.InfoWindowAdapter {

    private final View myContentsView;
    private Context ct;

    /**
     * @param context - Tavl Main Map Activity
     */
    public MapInfoWindowAdapterTrip (Context context) {
        this.ct = context;
        myContentsView = LayoutInflater.from(context).inflate(R.layout.map_info_window_ga, null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Any exception is printed, and the view is still returned as far as it was filled.
        try {
            RegexUtilities regexUtilities = new RegexUtilities();

            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.title));
            TextView tvDateTime = ((TextView) myContentsView.findViewById(R.id.artist));
            final TextView tvSpeed = ((TextView) myContentsView.findViewById(R.id.duration));
            ImageView icon =((ImageView) myContentsView.findViewById(R.id.list_image));

            String markerTxt = marker.getSnippet();

            tvTitle.setText(marker.getTitle());

            final String speed = myContentsView.getResources().getString(R.string.Infowindow_Speed);

            // A null snippet becomes an empty string, so the split below yields one empty row
            // instead of throwing.
            final String strSnippet = markerTxt == null ? "" : markerTxt;

            String comment = "";

            String [] rows = strSnippet.split("\n");

            if (rows[0].contains("Comment") && rows.length > 2){
                comment = rows[2];
            }

            // Only value 1 shows the moving icon; 2 and every other value show the parking icon.
            if(TAVLMainMapAdminGa.mapInfoWindowIcon==1)
                icon.setImageResource(R.drawable.ic_moving);
            else if((TAVLMainMapAdminGa.mapInfoWindowIcon==2))
                icon.setImageResource(R.drawable.ic_parking);
            else
                icon.setImageResource(R.drawable.ic_parking);

            tvDateTime.setText(marker.getSnippet());
            tvSpeed.setText("");
        }
        catch (Exception ex){ex.printStackTrace();}

        return myContentsView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
