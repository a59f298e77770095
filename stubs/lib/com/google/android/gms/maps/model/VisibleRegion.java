// Stand-in for Google Maps' VisibleRegion (Google Play services): the box the stand-in map's
// camera shows, made by Projection.getVisibleRegion.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
