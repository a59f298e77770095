// Stand-in for the Maps utility library's ClusterManager: keeps the items, groups those in the
// same grid cell (100 screen pixels wide at the map's zoom) and has its renderer draw the groups.
// It stands as the map's camera listener: a zoom change groups the items again.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {

    private static final double CELL_PX = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    /** Set before the first cluster(), as the app does. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** The markers stay until the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the map's present zoom and redraws them, in the order they were added. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        // a 256 px tile shows 360 degrees at zoom 0, each zoom level halves that
        double cell = CELL_PX * 360.0 / (256.0 * Math.pow(2, clusteredZoom));
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            String key = (long) Math.floor(p.longitude / cell) + ":" + (long) Math.floor(p.latitude / cell);
            StaticCluster<T> group = cells.get(key);
            if (group == null) {
                group = new StaticCluster<>();
                cells.put(key, group);
            }
            group.items.add(item);
        }
        renderer.onClustersChanged(new ArrayList<Cluster<T>>(cells.values()));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) {
            cluster();
        }
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        final List<T> items = new ArrayList<>();

        /** The mean of the items' positions. */
        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
