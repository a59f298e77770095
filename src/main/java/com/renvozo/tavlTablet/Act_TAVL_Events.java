/*
 * Lists alert events for the vehicle selected in Act_TAVL_ObjectList and opens a map at a tapped
 * event. After checklogin, Initialization labels the screen and fetches alerts through GetAlerts:
 * synchronously before Honeycomb, otherwise in asyncGetEventAlerts behind a progress dialog.
 * bindingListAsyncGetEventAlerts turns each JSON element into a row map for LazyAdapterEvents. It
 * also fills static per-row arrays of alert name, status, time, coordinates and converted speed.
 * These arrays share indices with the list rows, so the click handler reads them by position,
 * fills the CurrentLocation from the launching Intent, and callMapclass hands it to Act_TAVL_Map
 * through ApplicationStatistics.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.GeoCoding;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Events extends Activity {

    // Full Parameter Constants
    public static final String KEY_Parent_tag = "Table1";
    /**
     * Keys of the per-row HashMaps given to LazyAdapterEvents. The binder fills only Parameter,
     * Status and Time.
     */
    public static final String KEY_X = "X";
    public static final String KEY_Y = "Y";
    public static final String KEY_Time = "TimeStamp";
    public static final String KEY_Parameter = "Parameter";
    public static final String KEY_Status = "Status";

    // Short Parameter Constants
    public static final String k_Parameter = "alertName";
    /**
     * JSON field names read from each GetAlerts element. A missing field makes getString throw,
     * and the binder's catch turns that into a client-side problem toast.
     */
    public static final String k_Speed = "speed";
    public static final String k_Status = "status";
    public static final String k_Time = "gpsTime";
    public static final String k_X = "latitude";
    public static final String k_Y = "longitude";

    public LazyAdapterEvents adapter;
    public TextView tvObjectName;
    /**
     * Row maps for the adapter, appended to by the binder. The list is an instance field, so a
     * second bind on the same activity adds to the rows already there.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> songsList1 = new ArrayList<HashMap<String, String>>();
    public Date tempDate;
    public static String returnData = "";
    public static String tempStdDate = "";
    public static String PassMessageId = "";
    /**
     * Per-row values indexed the same way as the list rows. They are reallocated to the array
     * length on each non-empty load, and being static, they outlive the activity instance.
     */
    public static String[] ParamaterArrayAlerts;
    public static String[] StatusArrayAlerts;
    public static String[] TimeArrayAlerts;
    public static String[] LatitudeArrayAlerts;
    public static String[] LongitudeArrayAlerts;
    public static String[] SpeedArrayAlerts;
    /**
     * Copies of the tapped event's fields, set by the click handler just before the map opens.
     */
    public static String latitude = "";
    public static String longitude = "";
    public static String parameter = "";
    public static String status = "";
    public static String timestamp = "";
    public String noDataFilter = "";

    public ListView list;
       /**
        * The location object carried in the launching Intent under "CurrentLocation". The click
        * handler fills it in place with the tapped event's values.
        */
       private CurrentLocation _currentLocation;

    private String ActivityName = "TAVLCustomizedListViewAlerts";
    private final Logger LOG = LoggerFactory.getLogger(" EVENt_ALERTS_SCREEN ");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_events);
            checklogin();

            LOG.info("Authorization Verified..");
            Initialization();

            LOG.info("Initialized..");
        } catch (Exception e) {
            new MenuController(getApplicationContext())
                .LogExpection(
                    LOG,
                    e,
                    "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : "
                        + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    private void checklogin() {
        new MenuController(getApplicationContext())
            .load_menuItems(ActivityName,this);

        if (Act_TAVL_Login.loginstatus != 1 || Act_TAVL_Login.filterAdminUser == null
            || Act_TAVL_Login.filterAdminUser == "") {

            new MenuController(getApplicationContext())
                .Menu_Logout(ActivityName);

        }

    }

    @SuppressLint("NewApi")
    private void Initialization() {

        tvObjectName = (TextView) findViewById(R.id.tvUnitName);
        tvObjectName
            .setText(getResources().getString(R.string.Object_Number) + " " + Act_TAVL_ObjectList.ObjectName);
        // The selected object's message id is copied into a static so other screens can read it.
        PassMessageId = Act_TAVL_ObjectList.MessageId;

        list = (ListView) findViewById(R.id.list);
        String ver = android.os.Build.VERSION.RELEASE;
        _currentLocation = (CurrentLocation) getIntent().getSerializableExtra("CurrentLocation");
        Double.valueOf(ver.toCharArray()[0]);
        // From Honeycomb on, network I/O on the main thread throws NetworkOnMainThreadException.
        // Older devices call synchronously, and both branches end in the same binder.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            legacyGetEventAlerts();

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new asyncGetEventAlerts().execute();
        }
        // Copies the tapped row's coordinates, time and speed into _currentLocation and the event statics. The landmark
        // is reverse-geocoded from the coordinates, and parseDouble throws if a coordinate is not
        // numeric.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                _currentLocation.setLatitude(LatitudeArrayAlerts[position]);
                _currentLocation.setLongitude(LongitudeArrayAlerts[position]);
                _currentLocation.setTimeStamp(TimeArrayAlerts[position]);
                _currentLocation.setSpeed(SpeedArrayAlerts[position]);
                 _currentLocation.setLandMark( new GeoCoding().getAddressFromLatLong(Double.parseDouble(LatitudeArrayAlerts[position]),
                    Double.parseDouble(LongitudeArrayAlerts[position]), Act_TAVL_Events.this));
                latitude = LatitudeArrayAlerts[position];
                longitude = LongitudeArrayAlerts[position];
                parameter = ParamaterArrayAlerts[position];
                status = StatusArrayAlerts[position];
                timestamp = TimeArrayAlerts[position];
                // Passes the filled location on for the zero-latitude check and then the map
                // navigation.
                callMapclass(_currentLocation);

            }

        });

    }

    /**
     * A latitude that parses to 0 (for example "0" or "0.0") is treated as having no position: a
     * short Status_N_A toast appears and the screen stays. Otherwise the location and the
     * TAVLEventOccurrLocation action go into ApplicationStatistics for the map screen, and
     * finish() closes this screen, so Back from the map does not return here.
     */
    private void callMapclass(CurrentLocation cLocation) {
        if (Double.parseDouble(cLocation.getLatitude()) == 0) {
            Toast.makeText(this, getResources().getString(R.string.Status_N_A), Toast.LENGTH_SHORT).show();
        } else {
            LOG.info("Moving to Maps_View_SCREEN");
            Intent i = new Intent();
            ApplicationStatistics._CurrentLocation = cLocation;
            ApplicationStatistics.MapsScreenAction = "TAVLEventOccurrLocation";
            i.setClass(this, Act_TAVL_Map.class);
            startActivityForResult(i, 0);
            finish();
        }

    }

    /**
     * Fetches the alerts off the UI thread behind a progress dialog that cannot be cancelled, then
     * binds them on the UI thread in onPostExecute.
     */
    public class asyncGetEventAlerts extends AsyncTask<Void, Void, ServiceResponse> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Act_TAVL_Events.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.Event_List_Loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ServiceResponse doInBackground(Void... unused) {

            ServiceResponse response;
            try {
                // Passes the from and to times chosen on Act_TAVL_DateTimeSelection; the legacy
                // path calls GetAlerts without a time range.
                response = new ServiceCaller().GetAlerts(Integer.parseInt(Act_TAVL_ObjectList.ObjectId), Act_TAVL_DateTimeSelection.CompFromTime, Act_TAVL_DateTimeSelection.CompToTime, LOG);

            } catch (Exception ex1) {
                // Any exception, such as a non-numeric ObjectId, becomes a -4 response with the
                // stack trace attached. The binder still runs and takes its non-200 branch.
                response = new ServiceResponse(-4, ex1.getMessage(),
                        new ServiceCaller().getExceptionStackTrackString(ex1));

                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + response.getResponseCode()
                    + ", \n ResponseContent : " + response.getContent() + ", \n ResponseExpection : "
                    + response.getException());

            }
            return response;

        }

        /**
         * The list is bound before the dialog is dismissed.
         */
        public void onPostExecute(ServiceResponse Response) {

            bindingListAsyncGetEventAlerts(Response);
            progressDialog.dismiss();

        }

    }

    @SuppressLint("NewApi")
    private void bindingListAsyncGetEventAlerts(ServiceResponse Response) {
        try {

            if (Response.getResponseCode() == 200) {

                // Wraps the raw payload under a parent tag named for the call, so the array can be
                // read from the ServiceStatistics.JsonPreantTag key.
                Response.setContent(new ServiceCaller().AddParentTagToJason(Response.getContent(), "GetAlerts"));

                JSONArray jsonArray = new JSONObject(Response.getContent()).getJSONArray(ServiceStatistics.JsonPreantTag);
                if (jsonArray.length() > 0) {

                    // All six arrays are sized to the element count, so index i stays in range for
                    // every row the adapter shows.
                    ParamaterArrayAlerts = new String[jsonArray.length()];
                    LatitudeArrayAlerts = new String[jsonArray.length()];
                    LongitudeArrayAlerts = new String[jsonArray.length()];
                    StatusArrayAlerts = new String[jsonArray.length()];
                    TimeArrayAlerts = new String[jsonArray.length()];
                    SpeedArrayAlerts = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_Parameter, jsonArray.getJSONObject(i).getString(k_Parameter));
                        map.put(KEY_Status, jsonArray.getJSONObject(i).getString(k_Status));
                        // The GPS time is parsed in the landmark service format, shifted from the
                        // server zone to the device's default zone, and formatted. The same string
                        // goes into both the row map and TimeArrayAlerts.
                        tempDate = ServiceStatistics.GetConvertedDate(jsonArray.getJSONObject(i).getString(k_Time),
                            ServiceStatistics.LandMarkServiceDateFormat);
                        tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
                        tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);
                        map.put(KEY_Time, tempStdDate);

                        ParamaterArrayAlerts[i] = jsonArray.getJSONObject(i).getString(k_Parameter);
                        StatusArrayAlerts[i] = jsonArray.getJSONObject(i).getString(k_Status);
                        TimeArrayAlerts[i] = tempStdDate;
                        LatitudeArrayAlerts[i] = jsonArray.getJSONObject(i).getString(k_X);
                        LongitudeArrayAlerts[i] = jsonArray.getJSONObject(i).getString(k_Y);
                        // Speed is converted from the server's speed unit to the user's unit with
                        // the configured decimal places. It is stored only in SpeedArrayAlerts,
                        // not in the row map.
                        String speed  = new Units().ConvertTo(jsonArray.getJSONObject(i).getString(k_Speed), ServiceStatistics.ServerUnitSpeed
                            , ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces,"Speed");
                        SpeedArrayAlerts[i] =speed;
                        noDataFilter = "YES";

                        map.put(KEY_Status, jsonArray.getJSONObject(i).getString(k_Status));
                        // adding HashList to ArrayList
                        songsList.add(map);
                    }

                    // A fresh adapter is built over songsList and attached, so the ListView is
                    // only populated after the whole array has parsed.
                    adapter = new LazyAdapterEvents(Act_TAVL_Events.this, songsList);
                    list.setAdapter(adapter);

                } else {
                    // With no events, a toast appears and the header that showed the object number
                    // is replaced by the No_Event_found text.
                    new MenuController(getApplicationContext())
                        .Show_Toast_message(ActivityName,getResources().getString(R.string.No_Event_found));
                    tvObjectName.setText(getResources().getString(R.string.No_Event_found));
                }

            } else {
                // Any code other than 200, including the synthetic -4, shows the server-side
                // problem prefix followed by the response content.
                new MenuController(getApplicationContext())
                    .Show_Toast_message(ActivityName,getResources()
                        .getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + Response.getContent(), LOG);

            }
        } catch (Exception ex) {
            // If parsing stops partway, the arrays keep the entries written before the failing
            // element and no adapter is attached. The error is shown and logged with the user's
            // identity.
            new MenuController(getApplicationContext())
                .Show_Toast_message(ActivityName,getResources()
                    .getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());

            new MenuController(getApplicationContext())
                .LogExpection(
                    LOG,
                    ex,
                    "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : "
                        + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : "
                        + UserInfo.getRoleId());

        }

    }

    /**
     * Runs synchronously on the UI thread with no dialog, calls GetAlerts with only the object id,
     * and passes the response to the shared binder.
     */
    private void legacyGetEventAlerts() {

        ServiceResponse response;
        try {
            response = new ServiceCaller().GetAlerts(Integer.parseInt(Act_TAVL_ObjectList.ObjectId), LOG);
        } catch (Exception ex) {
            response = new ServiceResponse(-4, ex.getMessage(),
                    new ServiceCaller().getExceptionStackTrackString(ex));

            LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + response.getResponseCode()
                + ", \n ResponseContent : " + response.getContent() + ", \n ResponseExpection : "
                + response.getException());

        }

        bindingListAsyncGetEventAlerts(response);

    }

}
