// Stand-in for Google Maps' Projection (Google Play services): what the stand-in map's camera
// shows, read by the clustering's renderer.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    /** The square of degrees around the camera's centre that a map CameraUpdate.MAP_PX wide shows, or the whole world. */
    public VisibleRegion getVisibleRegion() {
        // one tile of 256 px shows 360 degrees at zoom 0, each zoom level halves that
        double half = 360.0 * CameraUpdate.MAP_PX / (256.0 * Math.pow(2, camera.zoom)) / 2;
        if (half >= 180) {
            return new VisibleRegion(new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build());
        }
        LatLng target = camera.target;
        return new VisibleRegion(new LatLngBounds.Builder()
                .include(new LatLng(Math.max(-90, target.latitude - half), target.longitude - half))
                .include(new LatLng(Math.min(90, target.latitude + half), target.longitude + half)).build());
    }
}
