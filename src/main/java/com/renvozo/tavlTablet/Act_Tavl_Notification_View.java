/*
 * Shows one notification passed in the launching intent as the serializable extra
 * "notifacationLists": it marks that notification read through DB by its message id, lists it as
 * the only row of the ListView, and pins it on a map. onCreate must run first, because it builds
 * TPoint and fills songsList_report_starts, which onMapReady reads once the map fragment delivers
 * its map. The map type comes from matching the stored ApplicationStatistics.MapType string
 * against the entries of Values.GetMapTypeArray().
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.StaticContent.Values;

import java.util.ArrayList;

public class Act_Tavl_Notification_View extends Activity implements OnMapReadyCallback {
    DB db;

    public ArrayList<Notification> songsList_report_start = new ArrayList<>();
    /**
     * Holds the raw item read from the intent; index 0 is the only entry read anywhere below.
     */
    public ArrayList<Notification> songsList_report_starts = new ArrayList<>();
    public int positionofarray;
    public ListView list_report_start;
    public LazyAdapterNotification adapter_report_start;
    public TextView tvObjectName;

    private GoogleMap googleMap;
    private LatLng TPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tavl_notification_view);
        Bundle extras = getIntent().getExtras();
        songsList_report_starts = new ArrayList<>();

        songsList_report_starts.add((Notification) getIntent().getExtras().getSerializable("notifacationLists"));

        tvObjectName = (TextView) findViewById(R.id.tvUnitName_trip);

        db = new DB(this);
        // Marking happens as soon as the screen opens, before the user has seen the map.
        db.markNotificationAsRead(songsList_report_starts.get(0).getMessageId());

        // LatLng takes latitude first, so the notification's Y is passed as latitude and its X as
        // longitude.
        TPoint = new LatLng(Double.valueOf(songsList_report_starts.get(0).getY()), Double.valueOf(songsList_report_starts.get(0).getX()));
        songsList_report_start.add(songsList_report_starts.get(0));
        tvObjectName.setText(getString(R.string.Alarms) + " " + getString(R.string.additional_info));


        list_report_start = (ListView) findViewById(R.id.list_trip);
        adapter_report_start = new LazyAdapterNotification(this, songsList_report_start);
        list_report_start.setAdapter(adapter_report_start);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map is not usable yet; onMapReady below is invoked later with it.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // Positions 0 to 4 of the values array map to normal, hybrid, satellite, terrain and none;
        // if no entry matches, the map keeps its default type.
        if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[0])) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[1])) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[2])) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[3])) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[4])) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
        googleMap.addMarker(new MarkerOptions().position(TPoint).title(songsList_report_starts.get(0).getName().toString()));
        // Zoom level 12 centres the camera on the marker placed just above.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TPoint, 12));

    }
}
