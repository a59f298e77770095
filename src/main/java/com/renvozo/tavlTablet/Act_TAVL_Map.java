/*
 * Draws one map screen whose mode is read once from ApplicationStatistics.MapsScreenAction, and
 * places markers from the statics that the calling screen filled. onCreate checks the login for
 * that mode, then initilizeMap prepares gm, then Initialization places the mode's markers and
 * moves the camera; that order matters because every marker call goes through gm. In live-track
 * mode only, onResume starts a loop on liveTrackHandler. The runnable starts asyncLiveTrack, whose
 * onPostExecute binds the answer through bindingLiveTrack and posts the runnable again while
 * liveTrackRunning is set; onPause clears the flag and drops the pending post. Every marker is
 * built by addMarker, with a three-row snippet from getSnippet.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.StaticContent.Values;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One map screen for the mode its caller sets in ApplicationStatistics.MapsScreenAction:
 * TAVLCurrentLocation, TAVLFindMyCar, TAVLLiveTrack, TAVLEventOccurrLocation and
 * TAVLAllObjectOnMap. The object comes in ApplicationStatistics._CurrentLocation, the listed
 * objects in ApplicationStatistics._ObjectListMap.
 */
public class Act_TAVL_Map extends FragmentActivity {
    /**
     * The map taken from the layout's SupportMapFragment; every marker, camera move and info
     * window adapter goes through it, so it must be set before Initialization or bindingLiveTrack
     * run.
     */
    private GoogleMap gm;
    /**
     * Copied from ApplicationStatistics in Initialization. addObjectMarker reads it for the marker
     * title, and asyncLiveTrack reads it for the object id, so both need Initialization to have
     * run.
     */
    private CurrentLocation _currentLocation;
    /**
     * The mode, kept at creation so a later caller changing the static does not change this
     * screen. The mode names are also the screen names of ActivitiesName.
     */
    private String ActivityName;
    /**
     * Passed to MenuController with every toast and logged error, and to ServiceCaller with every
     * call.
     */
    private final Logger LOG = LoggerFactory.getLogger(" MAP_VIEW_SCREEN ");

    // Live track: the markers shown, oldest first, and the refresh loop
    private ArrayList<Marker> liveTrackMarkers = new ArrayList<Marker>();
    /**
     * Created while the activity is constructed on the main thread, so the runnable runs there;
     * AsyncTask.execute has to be called from that thread.
     */
    private Handler liveTrackHandler = new Handler();
    /**
     * True from onResume until onPause. onPostExecute checks it, so a fetch that ends after
     * onPause does not start the loop again.
     */
    private boolean liveTrackRunning = false;
    /**
     * The runnable does not post itself again; onPostExecute does. The interval therefore counts
     * from the end of one fetch to the start of the next.
     */
    private Runnable liveTrackRunnable = new Runnable() {
        @Override
        public void run() {
            // A new task is made on each run because an AsyncTask instance can be executed only
            // once.
            new asyncLiveTrack().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every creation step is inside the try. A failure is logged with the user's details and
        // the screen stays with whatever was set up before the failing step.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_map);
            getActionBar().hide();
            // Read before checklogin because the mode doubles as the screen name that checklogin
            // is given.
            ActivityName = ApplicationStatistics.MapsScreenAction;
            new MenuController(getApplicationContext()).checklogin(ActivityName, this);
            LOG.info("Authorization Verified..");
            // initilizeMap must come first: Initialization places markers on gm.
            initilizeMap();
            Initialization();
            LOG.info("Initialized..");
        } catch (Exception e) {
            new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    private void initilizeMap() {
        gm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        // ApplicationStatistics.MapType is one of Values.GetMapTypeArray; no match keeps the default.
        int[] mapTypes = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
        // mapTypes must keep the same order as Values.GetMapTypeArray. For example, when MapType
        // equals that array's third entry, indexOf gives 2 and the map becomes MAP_TYPE_SATELLITE.
        int mapType = Arrays.asList(Values.GetMapTypeArray()).indexOf(ApplicationStatistics.MapType);
        if (mapType >= 0)
            gm.setMapType(mapTypes[mapType]);

        // The constant is on the left so a null mode selects the MapView adapter instead of
        // throwing.
        if ("TAVLLiveTrack".equals(ActivityName))
            gm.setInfoWindowAdapter(new LiveTrackInfoWindowAdapter(this));
        else
            gm.setInfoWindowAdapter(new MapInfoWindowAdapterMapView(this));
    }

    private void Initialization() {
        _currentLocation = ApplicationStatistics._CurrentLocation;

        // A switch on a null String throws NullPointerException, which the catch in onCreate logs.
        // A mode that matches no case leaves the map empty, with the camera not moved.
        switch (ActivityName) {
            case "TAVLCurrentLocation":
            case "TAVLLiveTrack": {
                // The coordinates arrive as text and addObjectMarker parses them. A non-numeric
                // value throws NumberFormatException, and onCreate's catch logs it.
                Marker objectMarker = addObjectMarker(_currentLocation.getLatitude(), _currentLocation.getLongitude(), _currentLocation.getSpeed(), _currentLocation.getTimeStamp());
                // The first live track marker is the position the caller handed on
                if ("TAVLLiveTrack".equals(ActivityName))
                    liveTrackMarkers.add(objectMarker);
                // A fixed zoom of 15, centred on the object; the same zoom is used for the
                // single-marker cases below.
                gm.moveCamera(CameraUpdateFactory.newLatLngZoom(objectMarker.getPosition(), 15));
                break;
            }
            case "TAVLFindMyCar": {
                Marker carMarker = addObjectMarker(_currentLocation.getLatitude(), _currentLocation.getLongitude(), _currentLocation.getSpeed(), _currentLocation.getTimeStamp());
                // The location this application fetched itself comes first, and the device's
                // providers come only after it (see getMyLastLocation).
                Location myLocation = getMyLastLocation();
                if (myLocation != null) {
                    Marker myMarker = addMarker(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                            getResources().getString(R.string.Map_My_Location),
                            getSnippet(getResources().getString(R.string.Map_My_Location_Snippet), String.valueOf(myLocation.getLatitude()), String.valueOf(myLocation.getLongitude()), ServiceStatistics.GetDateStandardFormat(new Date(myLocation.getTime()))),
                            BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                    // The bounds take in both the car and this device, so the camera shows both
                    // markers.
                    LatLngBounds.Builder bc = new LatLngBounds.Builder();
                    bc.include(carMarker.getPosition());
                    bc.include(myMarker.getPosition());
                    // MapPadding is text holding an integer, used as the padding in pixels around
                    // the bounds; a non-numeric value throws NumberFormatException.
                    gm.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), Integer.parseInt(ApplicationStatistics.MapPadding)));
                } else {
                    // Only the car is shown when this device has no known location
                    gm.moveCamera(CameraUpdateFactory.newLatLngZoom(carMarker.getPosition(), 15));
                    // The toast is added to the car-only view; it does not replace it.
                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.Map_My_Location_Not_Found), LOG);
                }
                break;
            }
            case "TAVLEventOccurrLocation": {
                // Act_TAVL_Events hands on the tapped event's position in _CurrentLocation and its
                // text in its statics. The snippet's first row reads "parameter : status".
                Marker eventMarker = addMarker(new LatLng(Double.parseDouble(_currentLocation.getLatitude()), Double.parseDouble(_currentLocation.getLongitude())),
                        getResources().getString(R.string.Infowindow_Object) + _currentLocation.objectName,
                        getSnippet(Act_TAVL_Events.parameter + " : " + Act_TAVL_Events.status, _currentLocation.getLatitude(), _currentLocation.getLongitude(), Act_TAVL_Events.timestamp),
                        BitmapDescriptorFactory.fromResource(R.drawable.purpledot));
                // Only the event's own marker is shown, at zoom 15.
                gm.moveCamera(CameraUpdateFactory.newLatLngZoom(eventMarker.getPosition(), 15));
                break;
            }
            case "TAVLAllObjectOnMap": {
                // Rows use the keys of Act_TAVL_ObjectList; a row at 0,0 has no position.
                LatLngBounds.Builder bc = new LatLngBounds.Builder();
                // Counts the markers placed. LatLngBounds.Builder.build() throws
                // IllegalStateException when no point was included, so the camera uses the bounds
                // only when the count is above 0.
                int objectsShown = 0;
                for (HashMap<String, String> row : ApplicationStatistics._ObjectListMap) {
                    // A row that lacks a coordinate key gives null, and parseDouble(null) throws.
                    // That ends the whole loop, and onCreate's catch logs it.
                    double latitude = Double.parseDouble(row.get(Act_TAVL_ObjectList.KEY_Latitude));
                    double longitude = Double.parseDouble(row.get(Act_TAVL_ObjectList.KEY_Longitude));
                    // A row is skipped when either coordinate is exactly 0. For example, 0 and
                    // 77.6 is skipped, and 12.5 and 77.6 is shown.
                    if (latitude != 0 && longitude != 0) {
                        Marker marker = addMarker(new LatLng(latitude, longitude),
                                getResources().getString(R.string.Infowindow_Object) + row.get(Act_TAVL_ObjectList.KEY_Full_Name),
                                getSnippet(getResources().getString(R.string.Infowindow_Speed) + row.get(Act_TAVL_ObjectList.KEY_Speed), row.get(Act_TAVL_ObjectList.KEY_Latitude), row.get(Act_TAVL_ObjectList.KEY_Longitude), row.get(Act_TAVL_ObjectList.KEY_TimeStamp)),
                                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                        bc.include(marker.getPosition());
                        objectsShown++;
                    }
                }
                // With no row shown, the camera stays where it was and only the toast appears.
                if (objectsShown > 0)
                    gm.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), Integer.parseInt(ApplicationStatistics.MapPadding)));
                else
                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_No_Proper_Lat_long), LOG);
                break;
            }
        }
    }

    /**
     * The chosen object's marker, titled with its name.
     */
    private Marker addObjectMarker(String latitude, String longitude, String speed, String dateTime) {
        // The title uses _currentLocation's name, which is why live-track updates, which are the
        // same object, can reuse this method with fresh coordinates.
        return addMarker(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)),
                getResources().getString(R.string.Infowindow_Object) + _currentLocation.objectName,
                getSnippet(getResources().getString(R.string.Infowindow_Speed) + speed, latitude, longitude, dateTime),
                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
    }

    private Marker addMarker(LatLng position, String title, String snippet, BitmapDescriptor icon) {
        // The marker appears on gm at once. The returned Marker is the handle that live track
        // later uses to remove it.
        return gm.addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(snippet)
                .icon(icon));
    }

    /**
     * The rows the info window adapters read: a first row, then "label: lat, lon" on the second.
     */
    private String getSnippet(String firstRow, String latitude, String longitude, String dateTime) {
        // Each row but the last ends in ",\r\n". For example, first row "S40" with 12.5 and 77.6
        // gives "S40,\r\n", then the landmarks label and "12.5, 77.6,\r\n", then the date label
        // and the time.
        return firstRow + ",\r\n"
                + getResources().getString(R.string.Infowindow_Landmarks) + latitude + ", " + longitude + ",\r\n"
                + getResources().getString(R.string.Infowindow_Date_Time) + dateTime;
    }

    /**
     * The last location the application fetched, else the last one the GPS or network provider
     * knows; null when location is not permitted or none is known.
     */
    private Location getMyLastLocation() {
        // A cached location wins even when a provider holds a newer one.
        if (ApplicationStatistics.GPSLastFatchLocation != null)
            return ApplicationStatistics.GPSLastFatchLocation;

        // Null only when both fine and coarse location are refused; holding either one is enough
        // to query the providers.
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is asked first, and the network provider only when GPS knows nothing. Both may
        // return null, which the caller handles.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    /********************* Live Track ****************************/

    @Override
    protected void onResume() {
        super.onResume();
        // Other modes never poll.
        if ("TAVLLiveTrack".equals(ActivityName)) {
            liveTrackRunning = true;
            // MapLiveTrackRefreshInterval is in milliseconds, as postDelayed takes it. The first
            // fetch waits one full interval, so the handed-on position is shown until then.
            liveTrackHandler.postDelayed(liveTrackRunnable, Long.parseLong(ApplicationStatistics.MapLiveTrackRefreshInterval));
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared as well as the post removed, because a fetch already running would
        // otherwise post again from onPostExecute.
        liveTrackRunning = false;
        liveTrackHandler.removeCallbacks(liveTrackRunnable);
        super.onPause();
    }

    /**
     * Fetches the object's current position; the next fetch is planned once this one is bound.
     */
    public class asyncLiveTrack extends AsyncTask<Void, Void, ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            ServiceResponse tempServiceResponse;
            try {
                // This runs off the main thread. The object id is text, and a non-numeric id
                // throws into the catch below.
                tempServiceResponse = new ServiceCaller().GetUnitCurrentInformation(Integer.parseInt(_currentLocation.getObjectId()), ApplicationStatistics.MapGeoCoding, LOG);
            } catch (Exception ex) {
                // -4 marks a failure on the device, with the exception message as content.
                // bindingLiveTrack then treats it like any other code that is not 200 and toasts
                // that message.
                tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
            }
            return tempServiceResponse;
        }

        @Override
        public void onPostExecute(ServiceResponse result) {
            // The answer is bound even after onPause; only the next post depends on the flag.
            bindingLiveTrack(result);
            if (liveTrackRunning)
                liveTrackHandler.postDelayed(liveTrackRunnable, Long.parseLong(ApplicationStatistics.MapLiveTrackRefreshInterval));
        }
    }

    /**
     * Adds the fetched position as the newest marker and removes the oldest ones beyond
     * MapLiveTrackMakerShown. The answer has the rows of GetLandMarks.
     */
    private void bindingLiveTrack(ServiceResponse tempServiceResponse) {
        try {
            // Any other code, including -4, shows the content after the server-side message. The
            // marker list is left as it was, and the loop goes on.
            if (tempServiceResponse.getResponseCode() == 200) {
                // The next line expects the wrapped content to be a JSON object holding a
                // "landMarks" array.
                tempServiceResponse.setContent(new ServiceCaller().AddParentTagToJason(tempServiceResponse.getContent(), "GetLandMarks"));
                JSONArray jArray = new JSONObject(tempServiceResponse.getContent()).getJSONArray("landMarks");
                // An empty array adds nothing and leaves the camera where it is; only the first
                // row is used.
                if (jArray.length() > 0) {
                    JSONObject row = jArray.getJSONObject(0);
                    // Speed arrives in the server's unit and is converted to the user's unit,
                    // rounded to CurrentDecimalPlaces.
                    String current_Speed = new Units().ConvertTo(row.getString(Act_TAVL_ObjectList.k_Speed), ServiceStatistics.ServerUnitSpeed, ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces, "Speed");
                    Date tempDate = ServiceStatistics.GetConvertedDate(row.getString(Act_TAVL_ObjectList.k_TimeStamp), ServiceStatistics.LandMarkServiceDateFormat);
                    // The time is parsed in the service's format and then shifted from the
                    // server's time zone to the device's default zone before it is shown.
                    tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());

                    Marker marker = addObjectMarker(row.getString(Act_TAVL_ObjectList.k_Latitude), row.getString(Act_TAVL_ObjectList.k_Longitude), current_Speed, ServiceStatistics.GetDateStandardFormat(tempDate));
                    liveTrackMarkers.add(marker);
                    // MapLiveTrackMakerShown caps the trail. For example, with a cap of 3 the list
                    // holds 4 after the add, so remove(0) drops the oldest from the list and
                    // remove() drops it from the map, leaving 3.
                    while (liveTrackMarkers.size() > Integer.parseInt(ApplicationStatistics.MapLiveTrackMakerShown))
                        liveTrackMarkers.remove(0).remove();
                    // The camera pans to the newest position and keeps the user's current zoom.
                    gm.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
            } else {
                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + tempServiceResponse.getContent(), LOG);
            }
        } catch (Exception ex) {
            // Parsing, unit conversion and date errors all land here, and each is both toasted and
            // logged.
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage(), LOG);
            new MenuController(getApplicationContext()).LogExpection(LOG, ex, "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }
}
