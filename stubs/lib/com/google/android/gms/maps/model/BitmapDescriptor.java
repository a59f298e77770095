// Stand-in for Google Maps' BitmapDescriptor (Google Play services): names a marker image, by
// drawable resource, by bitmap, or as the default pin of a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;   // 0 when not from a resource
    private final Bitmap bitmap;    // null when not from a bitmap
    private final float hue;        // NaN when not a default pin

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}
