/*
 * Shows the user's tracked objects as clustered, heading-aware markers on a Google map and, when a
 * marker is tapped, lists that object's trips for the current server day. Initialization sets up
 * the map, then loadObjects starts the first asyncServiceCall. Each call runs its request in the
 * background and hands a 200 answer to a binding method on the UI thread. Marker taps look up
 * objectRows, which the landmark binding fills, to get the unit and client for the trip request.
 * The notification switch stores isNotify, fetches the last event id and schedules a repeating
 * broadcast alarm; the package-private role methods are the hooks a subclass overrides.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.StaticContent.Values;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's main map, opened by the login: the user's objects on the map, the tapped object's trip
 * history of the day, the menu buttons and the notification switch. TAVLMainMapAdminGa extends it
 * for admin and power users and overrides the few role-bound parts below.
 */
public class TAVLMainMapGa extends FragmentActivity {

    // Read by DB, the trip adapters and the info window adapters
    public static String eventLastId = "0";
    /**
     * The string "null", not a Java null, means the shown day has no leading driving row;
     * bindingListAsyncTripHistory sets it before it builds the adapter.
     */
    public static String checkingdrivingtime = "null";
    /**
     * Stays 0 until a marker is tapped, then becomes 1 for a moving object (speed above 0) or 2
     * for a stopped one.
     */
    public static int mapInfoWindowIcon = 0;

    /**
     * Taken from the runtime class, so a subclass reports its own name to MenuController.
     */
    String ActivityName = getClass().getSimpleName();
    final Logger LOG = LoggerFactory.getLogger(" MAIN_MAP_SCREEN ");
    GoogleMap map;
    ClusterManager<CustomMarker> clusterManager;
    /**
     * Shows the tapped object's trip rows through the adapter from tripAdapter.
     */
    ListView list;
    // The loaded objects by name, so a tapped marker finds its unit.
    HashMap<String, HashMap<String, String>> objectRows = new HashMap<String, HashMap<String, String>>();

    /******************** Role-bound parts, overridden for admin and power users ********************/
    int layout() { return R.layout.layout_tavl_main_map_ga; }
    PhoneStateListener callListener() { return new EndCallListener(this); }
    GoogleMap.InfoWindowAdapter infoWindowAdapter() { return new MapInfoWindowAdapterTripUser(this); }
    BaseAdapter tripAdapter(ArrayList<HashMap<String, String>> rows) { return new LazyAdapterTripUser(this, rows); }
    Class<?> objectListScreen() { return Act_TAVL_ObjectList.class; }
    String landMarksTag() { return "GetLandMarks"; }

    /**
     * MapGeoCoding is passed through as the reverse-geocoding flag of the landmark request.
     */
    ServiceResponse landMarks() throws Exception {
        return new ServiceCaller().GetLandMarks(ApplicationStatistics.MapGeoCoding, LOG);
    }

    ServiceResponse lastEventId() throws Exception {
        // Uses group -1 with the clientId and loginId stored in the preferences. An empty or
        // missing value makes parseInt throw inside call(), and asyncServiceCall turns that into a
        // -4 answer.
        return new ServiceCaller().GetLastEventIdUser(Integer.parseInt(prefs().getString("clientId", "")), -1, Integer.parseInt(prefs().getString("loginId", "")), LOG);
    }

    // Users see their objects at once; admin and power users choose a client and group first.
    void loadObjects() { loadLandMarks(); }
    /************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // layout() must be in place before Initialization looks up the checkbox, the list and
            // the map fragment by id.
            setContentView(layout());
            new MenuController(getApplicationContext()).checklogin(ActivityName, this);
            getActionBar().hide();
            Initialization();
            LOG.info("Initialized..");
        } catch (Exception ex) {
            // A failure during setup is only logged with the user's details; the activity stays
            // open in whatever state it reached.
            new MenuController(getApplicationContext()).LogExpection(LOG, ex, "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    private void Initialization() {
        ((CheckBox) findViewById(R.id.chkMainMapNotify)).setChecked(prefs().getInt("isNotify", 0) > 0);
        list = (ListView) findViewById(R.id.list);

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.main_map)).getMap();
        // ApplicationStatistics.MapType is one of Values.GetMapTypeArray; no match keeps the default.
        int[] mapTypes = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
        // Example: if MapType is the second entry of GetMapTypeArray, indexOf gives 1 and the map
        // turns hybrid, so the two arrays must stay in the same order.
        int mapType = Arrays.asList(Values.GetMapTypeArray()).indexOf(ApplicationStatistics.MapType);
        if (mapType >= 0) {
            map.setMapType(mapTypes[mapType]);
        }
        map.setInfoWindowAdapter(infoWindowAdapter());
        // Object markers are handed to this manager instead of being added to the map directly,
        // and MarkerRender draws each CustomMarker.
        clusterManager = new ClusterManager<CustomMarker>(this, map);
        clusterManager.setRenderer(new MarkerRender(this, map, clusterManager));
        // a zoom change groups the markers again
        map.setOnCameraChangeListener(clusterManager);
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A cluster marker has no title and no object of its own.
                HashMap<String, String> row = objectRows.get(marker.getTitle());
                if (row != null) {
                    // Compares the raw server speed kept under k_Speed, not the converted text, so
                    // "0" gives the stopped icon 2. The value is set here, before the default info
                    // window opens, so its adapter sees the new icon.
                    mapInfoWindowIcon = Double.parseDouble(row.get(Act_TAVL_ObjectList.k_Speed)) > 0 ? 1 : 2;
                    // The ids are parsed from the row's text; the trip request then runs in the
                    // background and fills list when it returns.
                    loadTripHistory(Integer.parseInt(row.get(Act_TAVL_ObjectList.k_ObjectId)), Integer.parseInt(row.get(Act_TAVL_ObjectList.k_ClientId)));
                }
                // false keeps the default: the info window opens
                return false;
            }
        });
        // Runs only after the cluster manager exists, because the landmark binding clears and
        // fills it.
        loadObjects();

        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    SharedPreferences prefs() {
        // Every preference on this screen goes through this one private file, so isNotify,
        // eventLastId, clientId and loginId are stored side by side.
        return getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
    }

    /*************************************** Buttons ***************************************/
    public void Objects_Click(View v) {
        // objectListScreen picks the list class, so a subclass can open a different one.
        startActivity(new Intent(this, objectListScreen()));
    }

    public void Search_Click(View v) {
        startActivity(new Intent(this, Act_TAVL_Search.class));
    }

    public void Inbox_Click(View v) {
        startActivity(new Intent(this, Act_TAVL_Inbox_Notification.class));
    }

    public void About_Click(View v) {
        startActivity(new Intent(this, Act_TAVL_AboutUs.class));
    }

    public void Logout_Click(View v) {
        new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
        finish();
    }

    /**
     * On: isNotify 1, the first eventLastId fetched and BroadCastForEventNotification called every
     * NotificationInterval ms. Off: isNotify 0 and the alarm cancelled.
     */
    public void Notification_Click(View v) {
        boolean on = ((CheckBox) v).isChecked();
        // commit writes synchronously, so the switch state is stored before the alarm changes.
        prefs().edit().putInt("isNotify", on ? 1 : 0).commit();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Both branches build the same request code 0 and the same target, so cancel finds and
        // removes the alarm that switching on set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, BroadCastForEventNotification.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (on) {
            // The last event id is fetched in the background, and the alarm below is scheduled
            // right away without waiting for that answer.
            new asyncServiceCall() {
                ServiceResponse call() throws Exception { return lastEventId(); }

                // The answer is the last event id as a bare number.
                void bindingList(ServiceResponse response) {
                    // A body that is not a whole number makes parseInt throw; onPostExecute
                    // catches this and shows it as a client-side problem.
                    eventLastId = response.getContent().trim();
                    prefs().edit().putInt("eventLastId", Integer.parseInt(eventLastId)).commit();
                }
            }.execute();
            // Example: an interval of "60000" fires the first broadcast one minute after switching
            // on and then every minute; RTC_WAKEUP wakes the device for each one.
            long interval = Long.parseLong(ApplicationStatistics.NotificationInterval);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /*************************************** Objects on the map ***************************************/
    void loadLandMarks() {
        new asyncServiceCall() {
            ServiceResponse call() throws Exception { return landMarks(); }

            void bindingList(ServiceResponse response) throws Exception { bindingListAsyncLandMarks(response); }
        }.execute();
    }

    /**
     * Rows keyed as Act_TAVL_ObjectList keys its own; each becomes a CustomMarker of the cluster
     * manager and a row of ApplicationStatistics._ObjectListMap (for the search).
     */
    private void bindingListAsyncLandMarks(ServiceResponse response) throws Exception {
        // landMarksTag "GetLandMarks" makes AddParentTagToJason wrap a bare array as {"landMarks":
        // [...]}, which is the name the next line reads.
        response.setContent(new ServiceCaller().AddParentTagToJason(response.getContent(), landMarksTag()));
        JSONArray jArray = new JSONObject(response.getContent()).getJSONArray("landMarks");
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // Both stores are cleared first, so a reload replaces the markers and the name lookup
        // instead of adding to them.
        objectRows.clear();
        clusterManager.clearItems();
        LatLng position = null;
        for (int x = 0; x < jArray.length(); x++) {
            JSONObject object = jArray.getJSONObject(x);
            HashMap<String, String> row = new HashMap<String, String>();
            // Example: a server speed of "12.5" in m/s, shown in km/h with "%.2f", becomes
            // "45.00-km/h".
            String speed = new Units().ConvertTo(object.getString(Act_TAVL_ObjectList.k_Speed), ServiceStatistics.ServerUnitSpeed, ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces, "Speed");
            // The timestamp is parsed with LandMarkServiceDateFormat, moved from the server's time
            // zone to the device's, and then formatted for display.
            String time = ServiceStatistics.GetDateStandardFormat(ServiceStatistics.convertTimeZone(ServiceStatistics.GetConvertedDate(object.getString(Act_TAVL_ObjectList.k_TimeStamp), ServiceStatistics.LandMarkServiceDateFormat), TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault()));
            row.put(Act_TAVL_ObjectList.KEY_Full_Name, object.getString(Act_TAVL_ObjectList.k_Full_Name));
            row.put(Act_TAVL_ObjectList.KEY_LanMarks, object.getString(Act_TAVL_ObjectList.k_LanMarks));
            row.put(Act_TAVL_ObjectList.KEY_TimeStamp, time);
            row.put(Act_TAVL_ObjectList.KEY_Speed, speed);
            row.put(Act_TAVL_ObjectList.KEY_Latitude, object.getString(Act_TAVL_ObjectList.k_Latitude));
            row.put(Act_TAVL_ObjectList.KEY_Longitude, object.getString(Act_TAVL_ObjectList.k_Longitude));
            row.put(Act_TAVL_ObjectList.k_ObjectId, object.getString(Act_TAVL_ObjectList.k_ObjectId));
            row.put(Act_TAVL_ObjectList.k_ClientId, object.getString(Act_TAVL_ObjectList.k_ClientId));
            // The unconverted speed is kept as well, for the moving or stopped test in the marker
            // click handler.
            row.put(Act_TAVL_ObjectList.k_Speed, object.getString(Act_TAVL_ObjectList.k_Speed));
            rows.add(row);
            // Keyed by name, so two objects with the same name leave only the later row here, and
            // a tap on either marker uses that row.
            objectRows.put(row.get(Act_TAVL_ObjectList.KEY_Full_Name), row);
            // After the loop, position holds the last object's coordinates, and the camera centres
            // on them.
            position = new LatLng(object.getDouble(Act_TAVL_ObjectList.k_Latitude), object.getDouble(Act_TAVL_ObjectList.k_Longitude));
            // angle is the heading MarkerRender turns the arrow to
            clusterManager.addItem(new CustomMarker(position, row.get(Act_TAVL_ObjectList.KEY_Full_Name), time + "\n" + row.get(Act_TAVL_ObjectList.KEY_LanMarks) + "\n" + speed, object.getDouble(Act_TAVL_ObjectList.k_Speed), object.getInt("angle")));
        }
        // Markers show only after cluster() groups the items added above.
        clusterManager.cluster();
        // Published for the search screen, replacing the previous list.
        ApplicationStatistics._ObjectListMap = rows;
        if (position != null) {
            // Zooms to level 10 on the last object. With no objects, position stays null and only
            // a toast shows.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 10f));
        } else {
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Object_Not_Found));
        }
    }

    /*************************************** Trip history of the day ***************************************/
    private void loadTripHistory(final int unitId, final int clientId) {
        new asyncServiceCall() {
            ServiceResponse call() throws Exception {
                // The whole of the server's day (its date and time come with the login), as
                // Act_TAVL_DateTimeSelection writes server times.
                Calendar day = Calendar.getInstance();
                // Example: a ServerDateTime at 14:32:10 on some day gives a range from 00:00:00 to
                // 23:59:59 of that same day, both written with TripStartStopDateFormat.
                day.setTime(ServiceStatistics.GetConvertedDate(ServiceStatistics.ServerDateTime, ServiceStatistics.LandMarkServiceDateFormat));
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                String dateFrom = ServiceStatistics.GetDateStandardFormat(day.getTime(), ServiceStatistics.TripStartStopDateFormat);
                day.set(Calendar.HOUR_OF_DAY, 23);
                day.set(Calendar.MINUTE, 59);
                day.set(Calendar.SECOND, 59);
                // The key token comes from the stored encoded secret through Conversion.getToken.
                return new ServiceCaller().GetTripDataNew(unitId, clientId, dateFrom, ServiceStatistics.GetDateStandardFormat(day.getTime(), ServiceStatistics.TripStartStopDateFormat), LOG);
            }

            void bindingList(ServiceResponse response) throws Exception { bindingListAsyncTripHistory(response); }
        }.execute();
    }

    /**
     * The answer is an array of rows alternating stop and driving, with the keys the trip adapters
     * read. The adapters start with a driving row when checkingdrivingtime is not "null": the first
     * row's drivingTime, "null" when it has none (the day starts with a stop).
     */
    private void bindingListAsyncTripHistory(ServiceResponse response) throws Exception {
        // The trip body is read as a bare array, so unlike the landmark answer no parent tag is
        // added.
        JSONArray jArray = new JSONArray(response.getContent());
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // Every element must carry each of these keys. A missing one makes getString throw, the
        // list keeps its previous rows, and a client-side message shows.
        String[] keys = {"geoInfo", "zone", "dateTime", "stopTime", "drivedDistance", "drivingTime"};
        for (int x = 0; x < jArray.length(); x++) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (String key : keys) {
                row.put(key, jArray.getJSONObject(x).getString(key));
            }
            rows.add(row);
        }
        // Example: a first row with drivingTime "00:12:05" sets checkingdrivingtime to that text,
        // while an empty first drivingTime or no rows at all gives "null".
        String firstDrivingTime = rows.isEmpty() ? "" : rows.get(0).get("drivingTime");
        checkingdrivingtime = firstDrivingTime.isEmpty() ? "null" : firstDrivingTime;
        // checkingdrivingtime is already set at this point, because the adapter reads it.
        list.setAdapter(tripAdapter(rows));
        // An empty result still replaces the adapter, which clears the previous object's trips
        // before the toast.
        if (rows.isEmpty()) {
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Trip_Found));
        }
    }

    /**
     * One service call off the main thread. Only a 200 answer is bound; any other shows the
     * server-side message with its content, and a failure while binding the client-side one.
     */
    abstract class asyncServiceCall extends AsyncTask<Void, Void, ServiceResponse> {

        /**
         * Runs on the background thread; any exception it throws becomes a -4 answer.
         */
        abstract ServiceResponse call() throws Exception;

        /**
         * Runs on the UI thread, and only for a 200 answer.
         */
        abstract void bindingList(ServiceResponse response) throws Exception;

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            try {
                return call();
            } catch (Exception ex) {
                // -4 marks a failure on the device; the exception message becomes the content
                // shown in the toast, and the stack trace goes into the exception field.
                ServiceResponse response = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + response.getResponseCode() + ", \n ResponseContent : " + response.getContent() + ", \n ResponseExpection : " + response.getException());
                return response;
            }
        }

        @Override
        protected void onPostExecute(ServiceResponse response) {
            try {
                // Any other status, including -4 and real HTTP errors, ends in the server-side
                // toast.
                if (response.getResponseCode() == 200) {
                    bindingList(response);
                } else {
                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + response.getContent(), LOG);
                }
            } catch (Exception ex) {
                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());
                new MenuController(getApplicationContext()).LogExpection(LOG, ex, "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
            }
        }
    }

    // Logs the phone's call states; registered in onCreate.
    static class EndCallListener extends PhoneStateListener {
        final TAVLMainMapGa mainMap;

        EndCallListener(TAVLMainMapGa mainMap) {
            super();
            this.mainMap = mainMap;
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            // Each state is only logged, nothing else reacts.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i("MPAndroidChart", "RINGING, number: " + incomingNumber);
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.i("MPAndroidChart", "OFFHOOK");
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.i("MPAndroidChart", "IDLE");
            }
        }
    }
}
