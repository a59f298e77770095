// Stand-in for the Maps utility library's ClusterItem: anything with a place on the map that a
// ClusterManager can group.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
