/*
 * Supplies the content of a map marker's pop-up. It keeps one inflated layout, and each time a
 * marker's window is shown it fills that layout with the marker's title and snippet and picks a
 * moving or parked icon from the speed found in the snippet. Returning null from getInfoWindow
 * keeps the map's default frame, so only getInfoContents fills the inner area.
 */
package com.renvozo.tavlTablet.Tavl.Designs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.R;
import com.renvozo.tavlTablet.Tavl.Utilities.RegexUtilities;

import java.util.Locale;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
    /**
     * The contents of the custom info window.
     */
    private final View myContentsView;

    /**
     * A basic constructor for creating a new contents View for our info window.
     */
    public MapInfoWindowAdapter(Context context) {
        // Inflated once with no parent and reused for every marker, so each call must overwrite
        // every field it shows.
        myContentsView = LayoutInflater.from(context).inflate(R.layout.map_info_window_ga, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // The default behaviour, if <code>null</code> is returned is to render the default bubble information.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        final ImageView badgeImage;
        final TextView titleUi;
        final TextView snippetUi;

        RegexUtilities regex = new RegexUtilities();


        // Set the view's title.
        titleUi = ((TextView) myContentsView.findViewById(R.id.title));
        snippetUi = ((TextView) myContentsView.findViewById(R.id.artist));
        final TextView tvTime = (TextView) myContentsView.findViewById(R.id.duration);
        badgeImage = ((ImageView) myContentsView.findViewById(R.id.list_image));

        String snippet = marker.getSnippet();

        titleUi.setText(marker.getTitle());
        double vel;
        // English locales use '.' as the decimal separator, others ','
        if(Locale.getDefault().getDisplayLanguage().toLowerCase().contains("english")) {
            // The pattern is the localized speed label followed by " : " and a number of up to
            // four digits or a decimal using '.'; the other branch differs only in using ',' as
            // the separator.
            String speedPrefix = myContentsView.getResources().getString(R.string.Infowindow_Speed) + " : (\\d{0,4}|[0-9]+.[0-9]+)-|,";
            vel = regex.GetSpeedFromString(snippet,speedPrefix);
        }
        else{
            String speedPrefix = myContentsView.getResources().getString(R.string.Infowindow_Speed) + " : (\\d{0,4}|[0-9]+,[0-9]+)-|,";
            vel = regex.GetSpeedFromString(snippet,speedPrefix);
        }

        // Only a speed strictly above 3.0 counts as moving; a parsed 3.0 or less, for example 2.5,
        // shows the parking icon.
        if(vel > 3.0){
            badgeImage.setImageResource(R.drawable.ic_moving);
        }else {
            badgeImage.setImageResource(R.drawable.ic_parking);
        }

        snippetUi.setText(marker.getSnippet());

        // Cleared on each call because the shared view would otherwise keep text set for an
        // earlier marker.
        tvTime.setText("");

        return myContentsView;
    }
}
