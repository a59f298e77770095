// Stand-in for Google Maps' Marker (Google Play services): a marker of the stand-in GoogleMap,
// made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** owner: the map's list of markers, which remove() takes it out of. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker (the clustering's renderer animates its markers so). */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** The stand-in map opens no info windows, so there is none to close. */
    public void hideInfoWindow() {
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
