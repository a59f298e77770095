// Stand-in for the Maps utility library's DefaultClusterRenderer: puts one marker per group, or
// one per item of a group too small to be a cluster, on the map, through the hooks its subclass
// (the app's MarkerRender) fills in. Each new grouping replaces the markers of the last one.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Called by the ClusterManager with each new grouping. */
    public void onClustersChanged(Collection<? extends Cluster<T>> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = map.addMarker(options);
                markers.add(marker);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    markers.add(map.addMarker(options));
                }
            }
        }
    }

    protected abstract boolean shouldRenderAsCluster(Cluster<T> cluster);

    protected abstract void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions);

    protected abstract void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions);

    protected abstract void onClusterRendered(Cluster<T> cluster, Marker marker);
}
