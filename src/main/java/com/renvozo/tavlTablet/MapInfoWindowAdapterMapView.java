/*
 * Fills a map marker's info window from its title and snippet text. The snippet is split into
 * lines and the coordinates are parsed out of it. When map geocoding is enabled, the coordinate
 * line is rewritten with an address looked up for those coordinates. The same inflated view is
 * reused for every marker, and getInfoWindow returns null, so the map keeps its default frame and
 * asks getInfoContents for the body. A speed read from the snippet picks a moving or a parking
 * icon.
 */
package com.renvozo.tavlTablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.GeoCoding;
import com.renvozo.tavlTablet.Tavl.Utilities.RegexUtilities;

/**
 * Control Map Info Window
 */

public class MapInfoWindowAdapterMapView implements GoogleMap.InfoWindowAdapter {

    /**
     * Inflated once in the constructor; each call to getInfoContents overwrites its text and icon,
     * so it shows only the marker opened most recently.
     */
    private final View myContentsView;
    private Context ct;

    /**
     * @param context - Tavl Main Map Activity
     */
    public MapInfoWindowAdapterMapView(Context context) {
        this.ct = context;
        myContentsView = LayoutInflater.from(context).inflate(R.layout.map_info_window_ga, null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Any parsing failure is printed and swallowed, and the view is returned with whatever was
        // set before the failure. Failures include a null snippet, a line without ': ', or fewer
        // rows than the chosen branch indexes.
        try {
            RegexUtilities regexUtilities = new RegexUtilities();

            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.title));
            TextView tvDateTime = ((TextView) myContentsView.findViewById(R.id.artist));
            final TextView tvSpeed = ((TextView) myContentsView.findViewById(R.id.duration));
            ImageView icon = ((ImageView) myContentsView.findViewById(R.id.list_image));

            final String strSnippet = marker.getSnippet();

            tvTitle.setText(marker.getTitle());

            final String speed = myContentsView.getResources().getString(R.string.Infowindow_Speed);

            // text the speed is read from
            String strSnippetCopy = strSnippet;

            String comment = "";
            String lat = "";
            String lon = "";

            // regular expression for the speed value following the speed label
            String pat = "(\\d{0,4}|[0-9]+.[0-9]+)(-|,)";

            String latlon = "";
            String addr = "";
            String[] rows = strSnippet.split("\n");

            // When the first line contains "Comment", the comment is on row 2 and the coordinates
            // on row 3; otherwise the coordinates are on row 1. For example, the row "Position:
            // 44.8, 20.4" gives "44.8, 20.4" after ': '. That is split on commas and trimmed to
            // lat 44.8 and lon 20.4.
            if (rows[0].contains("Comment")) {
                comment = rows[2];
                latlon = rows[3].split(": ")[1].split(",")[0] + "," + rows[3].split(": ")[1].split(",")[1]; //lat,long
                lat = latlon.split(",")[0].trim();
                lon = latlon.split(",")[1].trim();
                addr = rows[3].split(": ")[1].split("\r")[0].split(",")[0] + "," + rows[3].split(": ")[1].split("\r")[0].split(",")[1];
                // In this layout the speed is searched for only in the comment row, not in the
                // whole snippet.
                strSnippetCopy = comment;
            } else {
                latlon = rows[1].split(": ")[1].split(",")[0] + "," + rows[1].split(": ")[1].split(",")[1]; //lat,long
                lat = latlon.split(",")[0].trim();
                lon = latlon.split(",")[1].trim();
                strSnippet.split(": ");
            }

            String pom = "";
            final StringBuilder snp = new StringBuilder();

            if (ApplicationStatistics.MapGeoCoding.contentEquals("ENABLE")) {
                if (rows[0].contains("Comment")) {
                    String adr = new GeoCoding().getAddressFromLatLong(Double.parseDouble(lat), Double.parseDouble(lon), ct);
                    // Rows are rebuilt in order. Row 3 keeps its label, but its value becomes the
                    // geocoded address. Row 2 is set apart by blank lines, and other rows are
                    // appended with no separator.
                    for (int i = 0; i < rows.length; i++) {
                        if (i == 3) {
                            pom = rows[i].split(": ")[1].replace(rows[i].split(": ")[1], adr);
                            snp.append(rows[i].split(": ")[0] + ": " + pom + "\r\n");
                        } else if (i == 2) {
                            snp.append("\n\n" + rows[i]+"\n");
                        } else {
                            snp.append(rows[i]);
                        }
                    }
                    tvDateTime.setText(snp.toString());
                } else {
                    String adr = new GeoCoding().getAddressFromLatLong(Double.parseDouble(lat), Double.parseDouble(lon), ct);
                    for (int i = 0; i < rows.length; i++) {
                        // Here row 1 gets the address in place of its coordinates, and row 0 is
                        // wrapped in newlines.
                        if (i == 1) {
                            pom = rows[i].split(": ")[1].replace(rows[i].split(": ")[1], adr);
                            snp.append(rows[i].split(": ")[0] + ": " + pom + "\r\n");
                        } else if (i == 0) {
                            snp.append("\n" + rows[i]+"\n");
                        } else {
                            snp.append(rows[i]);
                        }
                    }
                    tvDateTime.setText(snp.toString());
                }
            } else {
                // With geocoding off, the snippet is shown unchanged.
                tvDateTime.setText(marker.getSnippet());
            }

            // The speed label joined with the pattern (digits, then a dash or comma) goes to the
            // helper. A result above 3 shows the moving icon; anything else, including exactly 3,
            // shows the parking icon.
            if (regexUtilities.GetSpeedFromString(strSnippetCopy, speed + pat) > 3) {
                icon.setImageResource(R.drawable.ic_moving);
            } else {
                icon.setImageResource(R.drawable.ic_parking);
            }

            tvSpeed.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return myContentsView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
