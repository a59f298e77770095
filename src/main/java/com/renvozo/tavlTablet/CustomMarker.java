package com.renvozo.tavlTablet;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One object on the clustered map: where it is, its info-window texts, and its speed and heading
 * for MarkerRender's icon.
 */
public class CustomMarker implements ClusterItem {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final double speed;
    private final int angle;

    public CustomMarker(LatLng position, String title, String snippet, double speed, int angle) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.speed = speed;
        this.angle = angle;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public double getSpeed() {
        return speed;
    }

    public int getAngle() {
        return angle;
    }
}
