package com.renvozo.tavlTablet.Tavl.Utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding of a position through Android's Geocoder.
 */
public class GeoCoding {

    /**
     * The address lines of the first address found, joined by ", "; the coordinates
     * ("latitude, longitude") when the Geocoder finds none or fails.
     */
    public String getAddressFromLatLong(double latitude, double longitude, Context context) {
        String coordinates = latitude + ", " + longitude;
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return coordinates;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : coordinates;
        } catch (IOException e) {
            return coordinates;
        }
    }
}
