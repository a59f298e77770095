// Stand-in for Google Maps' BitmapDescriptor (Google Play services): names a marker image. Only a
// drawable resource is kept; a bitmap or a default pin is not drawn, so it keeps nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;   // 0 when not from a resource

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
