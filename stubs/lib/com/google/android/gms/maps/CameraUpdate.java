// Stand-in for Google Maps' CameraUpdate (Google Play services): a camera move, applied by the
// stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    // the bounds are fitted into a map taken as 1024 px wide, less the padding on both sides
    static final int MAP_PX = 1024;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;        // null: the target stays
    private final float zoom;           // NaN: the zoom stays
    private final LatLngBounds bounds;  // set by newLatLngBounds
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (bounds != null) {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            int px = Math.max(1, MAP_PX - 2 * padding);
            // one tile of 256 px shows 360 degrees at zoom 0, each zoom level doubles it
            double fit = span <= 0 ? MAX_ZOOM : Math.log(360.0 * px / (256.0 * span)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(MAX_ZOOM, fit)));
        }
        return new CameraPosition(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom);
    }
}
