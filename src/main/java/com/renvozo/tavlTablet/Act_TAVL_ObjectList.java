/*
 * Shows the tracked units as a list. It checks the login state, then picks one of three service
 * calls from the search flag and the user's role. It parses the returned "landMarks" JSON array
 * into parallel static arrays and a list of row maps, and binds the maps to the ListView through
 * LazyAdapterObjectList. Below API 11 the call runs directly on the UI thread; from 11 up an
 * AsyncTask runs it behind a progress dialog and hands the ServiceResponse to the same binding
 * method. Tapping a row copies that index from every array into static fields and a
 * CurrentLocation for MenuController.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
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

@SuppressLint("HandlerLeak")
public class Act_TAVL_ObjectList extends Activity {
    /**
     * Shared with onDestroy: each load task stores its dialog here as well as in its own field,
     * and a later task would overwrite an earlier one. It stays null when the legacy branch runs
     * or no load starts.
     */
    ProgressDialog pro_dialog;
    Handler pro_handler;
    Button progress_button;
    TextView tvclient, tvgroup, tvcount;
    public LazyAdapterObjectList adapter;
    public static String returnData = "";
    public static String returnDataisdata = "";
    /**
     * Scratch values reused on every loop pass of the binding methods: tempDate holds the parsed
     * and zone-shifted time of the current record, and tempStdDate holds its formatted text.
     */
    public String tempStdDate = "";
    public Date tempDate;
    /**
     * Set to "YES" by the admin/power and user bindings when the service returns at least one
     * unit, and to "NO" when it returns none. The search binding leaves it unchanged.
     */
    public static String ObjectListisLoaded = "";

    /****************** Objects Held in Local Repository **********************/
    public static String MessageId = "";
    /**
     * The scalar fields in this block (MessageId through timeStamp) hold the values of the row
     * tapped last, copied from the arrays in onItemClick. Being static, they stay readable after
     * this screen is gone.
     */
    public static String ObjectId = "";
    public static String Latitude = "";
    public static String Longitude = "";
    public static String LandMark = "";
    /**
     * Parallel arrays: index x in every one of them describes the x-th record of the last
     * response, which is also row x of the list, so onItemClick can read them by the clicked
     * position. The admin/power and user bindings reallocate them on every 200 response, while the
     * search binding reallocates them only when it found units, so an empty search keeps the
     * previous contents.
     */
    public static String[] ObjectNameArray;
    public static String[] messageIdArray;
    public static String ObjectName = "";
    public static String Speed = "";
    public static String timeStamp = "";
    public static String[] LatitudeArray;
    public static String[] LongitudeArray;
    public static String[] SpeedArray;
    public static String[] LandMarkArray;
    public static String[] TimeStamp;
    public static String[] ObjectIdArray;
    /**
     * Header labels for the admin/power path, set from the chosen client and group before the
     * call. The user and search paths store the login name and "All" here, while their on-screen
     * headers show names gathered from the records.
     */
    public static String clientName = "", groupName = "";
    /**
     * Row maps for the admin/power and user paths, one per record in response order. The adapter
     * and ApplicationStatistics._ObjectListMap both receive this same list object.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    /**
     * Row maps for the search path, published as ApplicationStatistics._ObjectListMapSearch rather
     * than through the list above.
     */
    public ArrayList<HashMap<String, String>> objectSearchList = new ArrayList<HashMap<String, String>>();

    // Keys of the list item maps
    public static final String KEY_Parent_tag = "Table1";
    public static final String KEY_Full_Name = "Number";
    public static final String KEY_TimeStamp = "TimeStamp";
    public static final String KEY_Speed = "VectorSpeed";
    public static final String KEY_LanMarks = "LandMarks";
    public static final String KEY_Latitude = "Latitude";
    public static final String KEY_Longitude = "Longitude";
    public static final String KEY_ObjectId = "ObjectId";
    public static final String KEY_MessageId = "MessageId";

    /*******************************************************************************/
    public ListView list;
    public String ObjectCounts = "";
    /**
     * The screen name handed to the MenuController calls made from this class.
     */
    private String ActivityName = "TAVLCustomizedListView";
    private final Logger LOG = LoggerFactory.getLogger(" OBJECT_LIST_SCREEN ");

    // JSON field names returned by the service
    public static final String k_MessageId = "messageId", k_ClientId = "clientId", k_GroupId = "groupId", k_ClientName = "clientName", k_GroupName = "groupName", k_Full_Name = "numberStr", k_TimeStamp = "gpsTime", k_Speed = "speed", k_LanMarks = "landMarksValue", k_Latitude = "latitude", k_Longitude = "longitude", k_ObjectId = "unitId";

    /**
     * The layout has to be set before Initialization looks up its views. Any exception from these
     * steps is caught and passed to LogExpection together with the user's name, client code and
     * role, leaving the screen as far as it got.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_object_list);
            checklogin();
            LOG.info("Authorization Verified..");
            Initialization();
            LOG.info("Initialized..");
        } catch (Exception ex) {
            new MenuController(getApplicationContext()).LogExpection(LOG, ex, "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }

    }

    /**
     * Loads the menu for this screen, then calls Menu_Logout when the login status is not 1, or
     * when it is 1 but filterAdminUser is null or passes the "" test. It does not stop onCreate,
     * which goes on to Initialization either way.
     */
    private void checklogin() {
        new MenuController(getApplicationContext()).load_menuItems(ActivityName, this);
        if (Act_TAVL_Login.loginstatus == 1) {
            if (Act_TAVL_Login.filterAdminUser == null || Act_TAVL_Login.filterAdminUser == "") {
                new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
            }
        } else {
            new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
        }
    }

    /**
     * Looks up the list and the three header labels, starts the load that fits the search flag and
     * role, checks for a newer version and installs the row click handler. With no connected
     * network it shows a toast and starts no load, so the list stays empty.
     */
    private void Initialization() {
        list = (ListView) findViewById(R.id.list);
        tvclient = (TextView) findViewById(R.id.tvClientShow);
        tvgroup = (TextView) findViewById(R.id.tvGroupShow);
        tvcount = (TextView) findViewById(R.id.tvCountShow);

        // Below API 11 (HONEYCOMB) the service call and binding run synchronously on the UI
        // thread. From 11 on, the same calls run in AsyncTasks and the same binding methods run
        // from onPostExecute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (isNetworkAvailable()) {
                // The search flag is reset to "NO" before loading, so a later creation of this
                // screen loads the normal list unless search sets the flag again.
                if (Act_TAVL_Search.TavlSerachEnable == "YES") {
                    Act_TAVL_Search.TavlSerachEnable = "NO";
                    legacyLoadObjectListWhenSearch();
                } else if (Act_TAVL_Login.roleId == "user") {
                    legacyLoadObjectListWhenUser();
                } else {
                    legacyLoadObjectListWhenAdminOrPowerUser();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail), Toast.LENGTH_SHORT).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Same three-way choice as the legacy branch: search first, then plain user, otherwise
            // admin or power.
            if (isNetworkAvailable()) {
                if (Act_TAVL_Search.TavlSerachEnable == "YES") {
                    Act_TAVL_Search.TavlSerachEnable = "NO";
                    new asyncObjectListWhenSearch().execute();
                } else if (Act_TAVL_Login.roleId == "user") {
                    new asyncObjectListWhenUser().execute();
                } else {
                    new asyncObjectListWhenAdminOrPowerUser().execute();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs right after the load is started; in the async case onPreExecute has already shown
        // the progress dialog, so the version prompt can appear on top of it.
        CheckForNewVersions();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the parallel arrays because every binding fills array slot x
                // and adds row map x in the same loop pass; tapping the third row gives position 2
                // and reads index 2 of all eight arrays. The values go both to the static fields
                // and into the CurrentLocation that MoveToMenuObjectOperation receives.
                MessageId = messageIdArray[position].toString();
                ObjectId = ObjectIdArray[position].toString();
                ObjectName = ObjectNameArray[position].toString();
                Latitude = LatitudeArray[position].toString();
                Longitude = LongitudeArray[position].toString();
                LandMark = LandMarkArray[position].toString();
                Speed = SpeedArray[position].toString();
                timeStamp = TimeStamp[position].toString();
                CurrentLocation tempCurrentLocation = new CurrentLocation(messageIdArray[position].toString(), ObjectIdArray[position].toString(), ObjectNameArray[position].toString(), LatitudeArray[position].toString(), LongitudeArray[position].toString(), LandMarkArray[position].toString(), SpeedArray[position].toString(), TimeStamp[position].toString());
                new MenuController(getApplicationContext()).MoveToMenuObjectOperation(ActivityName, tempCurrentLocation, LOG);
            }
        });
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when it
     * is not connected; both load branches test this before calling the service.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /********************* Synchronous loading (API < 11) ****************************/

    @SuppressWarnings("deprecation")
    private void legacyLoadObjectListWhenAdminOrPowerUser() {
        // Runs on the UI thread. For "power" the client is Act_TAVL_Power's single client and the
        // group is the one at positionGroup; for "admin" both come from Act_TAVL_Admin at their
        // selected positions. The ids go through Integer.parseInt, so a non-numeric id throws and
        // becomes the failed response below. If filterAdminUser matches neither, the response
        // stays null and the binding's catch reports a client-side problem.
        ServiceResponse tempServiceResponse = null;
        try {
            if (Act_TAVL_Login.filterAdminUser == "power") {
                clientName = Act_TAVL_Power.clientName;
                groupName = Act_TAVL_Power.GroupName[Act_TAVL_Power.positionGroup];
                tempServiceResponse = new ServiceCaller().GetLandMarks(Integer.parseInt(Act_TAVL_Power.clientId), Integer.parseInt(Act_TAVL_Power.GroupId[Act_TAVL_Power.positionGroup]), 1, ApplicationStatistics.MapGeoCoding, LOG);
            } else if (Act_TAVL_Login.filterAdminUser == "admin") {
                clientName = Act_TAVL_Admin.clientName[Act_TAVL_Admin.positionClient];
                groupName = Act_TAVL_Admin.GroupName[Act_TAVL_Admin.positionGroup];
                tempServiceResponse = new ServiceCaller().GetLandMarks(Integer.parseInt(Act_TAVL_Admin.clientId[Act_TAVL_Admin.positionClient]), Integer.parseInt(Act_TAVL_Admin.GroupId[Act_TAVL_Admin.positionGroup]), 1, ApplicationStatistics.MapGeoCoding, LOG);
            }

        } catch (Exception ex) {
            // Exceptions become a ServiceResponse with code -4, the message as content and the
            // stack trace as exception text. The binding method then takes its non-200 branch and
            // shows that message after the server-side prompt.
            tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
            LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
        }
        bindingListAsyncObjectListWhenAdminOrPowerUser(tempServiceResponse);
    }

    /**
     * Consumes a response from either the legacy call or the async task, on the UI thread. Only
     * code 200 is parsed; any other code, including the local -4, shows the server-side prompt
     * followed by the content. Parse errors, a missing JSON field or a null response land in the
     * catch.
     */
    private void bindingListAsyncObjectListWhenAdminOrPowerUser(ServiceResponse tempServiceResponse) {
        try {
            if (tempServiceResponse.getResponseCode() == 200) {
                // The raw content is wrapped under a parent tag before parsing. The wrapped text
                // must then hold a top-level "landMarks" array, otherwise getJSONArray throws and
                // the client-side prompt appears.
                tempServiceResponse.setContent(new ServiceCaller().AddParentTagToJason(tempServiceResponse.getContent(), "GetLandMarks1"));
                JSONObject jobject = new JSONObject(tempServiceResponse.getContent());
                JSONArray jArray = jobject.getJSONArray("landMarks");
                // The count and header labels are set before any record is parsed, so an error in
                // the middle of the loop still shows the full count while the list gets no new
                // adapter.
                ObjectCounts = String.valueOf(jArray.length());
                tvcount.setText(ObjectCounts);
                tvclient.setText(clientName);
                tvgroup.setText(groupName);
                // All eight arrays get the response length, zero included, so an empty response
                // also drops what a previous load left in them.
                messageIdArray = new String[jArray.length()];
                ObjectNameArray = new String[jArray.length()];
                ObjectIdArray = new String[jArray.length()];
                LatitudeArray = new String[jArray.length()];
                LongitudeArray = new String[jArray.length()];
                SpeedArray = new String[jArray.length()];
                LandMarkArray = new String[jArray.length()];
                TimeStamp = new String[jArray.length()];
                if (jArray.length() > 0) {
                    ObjectListisLoaded = "YES";
                    for (int x = 0; x < jArray.length(); x++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        ObjectNameArray[x] = jArray.getJSONObject(x).getString(k_Full_Name);
                        messageIdArray[x] = jArray.getJSONObject(x).getString(k_MessageId);
                        ObjectIdArray[x] = jArray.getJSONObject(x).getString(k_ObjectId);
                        LatitudeArray[x] = jArray.getJSONObject(x).getString(k_Latitude);
                        LongitudeArray[x] = jArray.getJSONObject(x).getString(k_Longitude);
                        // Speed is converted from the server unit to the display unit with the
                        // configured decimal places; the converted string, not the raw value, goes
                        // into both SpeedArray and the row map.
                        String current_Speed = new Units().ConvertTo(jArray.getJSONObject(x).getString(k_Speed), ServiceStatistics.ServerUnitSpeed, ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces, "Speed");
                        SpeedArray[x] = current_Speed;
                        // Time handling has three steps in this order: parse with
                        // LandMarkServiceDateFormat, shift from the server time zone to the
                        // device's default zone, then format. The formatted text is what TimeStamp
                        // and the row map receive.
                        tempDate = ServiceStatistics.GetConvertedDate(jArray.getJSONObject(x).getString(k_TimeStamp), ServiceStatistics.LandMarkServiceDateFormat);
                        tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
                        tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);
                        TimeStamp[x] = tempStdDate;
                        LandMarkArray[x] = jArray.getJSONObject(x).getString(k_LanMarks);
                        map.put(KEY_Full_Name, jArray.getJSONObject(x).getString(k_Full_Name));
                        map.put(KEY_LanMarks, jArray.getJSONObject(x).getString(k_LanMarks));
                        map.put(KEY_TimeStamp, tempStdDate);
                        map.put(KEY_Speed, current_Speed);
                        map.put(KEY_Latitude, jArray.getJSONObject(x).getString(k_Latitude));
                        map.put(KEY_Longitude, jArray.getJSONObject(x).getString(k_Longitude));
                        // The unit id is keyed by the JSON name k_ObjectId, so readers of these
                        // row maps look it up under "unitId"; the message id is kept only in
                        // messageIdArray.
                        map.put(k_ObjectId, jArray.getJSONObject(x).getString(k_ObjectId));
                        returnDataisdata += LandMarkArray[x];
                        songsList.add(map);
                    }
                    // The same list object becomes the shared _ObjectListMap, which
                    // callActivityDrawAllObjectsOnMap checks before opening the map.
                    ApplicationStatistics._ObjectListMap = songsList;
                    adapter = new LazyAdapterObjectList(this, songsList);
                    list.setAdapter(adapter);
                } else {
                    ObjectListisLoaded = "NO";
                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Object_Not_Found));
                }
            } else {
                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + tempServiceResponse.getContent(), LOG);
            }
        } catch (Exception ex) {
            // Client-side failures show the exception message after the prompt and are also logged
            // with the user's details.
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());
            new MenuController(getApplicationContext()).LogExpection(LOG, ex, "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    /**
     * Runs on the UI thread and calls the GetLandMarks overload that takes only the geo-coding
     * setting, without client or group ids. Failures get the same -4 conversion as the admin/power
     * loader.
     */
    private void legacyLoadObjectListWhenUser() {
        ServiceResponse tempServiceResponse = null;
        try {
            tempServiceResponse = new ServiceCaller().GetLandMarks(ApplicationStatistics.MapGeoCoding, LOG);
        } catch (Exception ex) {
            tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
            LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
        }
        bindingListAsyncWhenUser(tempServiceResponse);
    }

    /**
     * Same parsing and error handling as the admin/power binding. In addition, it derives the
     * header client and group from the records, because this call carries no client or group
     * selection.
     */
    private void bindingListAsyncWhenUser(ServiceResponse tempServiceResponse) {
        try {
            if (tempServiceResponse.getResponseCode() == 200) {
                tempServiceResponse.setContent(new ServiceCaller().AddParentTagToJason(tempServiceResponse.getContent(), "GetLandMarks"));
                JSONObject jobject = new JSONObject(tempServiceResponse.getContent());
                JSONArray jArray = jobject.getJSONArray("landMarks");
                // The static names receive the login name and "All", but the headers show "-"
                // until the loop has gathered names from the records.
                clientName = Act_TAVL_Login.myUserName;
                groupName = "All";
                ObjectCounts = String.valueOf(jArray.length());
                tvcount.setText(ObjectCounts);
                tvclient.setText("-");
                tvgroup.setText("-");
                messageIdArray = new String[jArray.length()];
                ObjectNameArray = new String[jArray.length()];
                ObjectIdArray = new String[jArray.length()];
                LatitudeArray = new String[jArray.length()];
                LongitudeArray = new String[jArray.length()];
                SpeedArray = new String[jArray.length()];
                LandMarkArray = new String[jArray.length()];
                TimeStamp = new String[jArray.length()];
                // A value of "-" here means no record has been seen yet.
                String TempclientName = "-";
                String TempgroupName = "-";
                if (jArray.length() > 0) {
                    ObjectListisLoaded = "YES";
                    for (int x = 0; x < jArray.length(); x++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        ObjectNameArray[x] = jArray.getJSONObject(x).getString(k_Full_Name);
                        messageIdArray[x] = jArray.getJSONObject(x).getString(k_MessageId);
                        ObjectIdArray[x] = jArray.getJSONObject(x).getString(k_ObjectId);
                        LatitudeArray[x] = jArray.getJSONObject(x).getString(k_Latitude);
                        LongitudeArray[x] = jArray.getJSONObject(x).getString(k_Longitude);
                        // Example: client names A, A, B give A after the first record, A after the
                        // second and "Multiple Clients" after the third. Once it holds that text
                        // it stays there, because later names differ from it.
                        if (TempclientName.equals("-")) {
                            TempclientName = jArray.getJSONObject(x).getString(k_ClientName);
                        } else {
                            if (!TempclientName.equals(jArray.getJSONObject(x).getString(k_ClientName))) {
                                TempclientName = "Multiple Clients";
                            }
                        }
                        // Groups follow the same rule; the else branch reassigns the equal name,
                        // which leaves the value as it was. G, G gives G, while G, H, G gives
                        // "Multiple Groups".
                        if (TempgroupName.equals("-")) {
                            TempgroupName = jArray.getJSONObject(x).getString(k_GroupName);
                        } else {
                            if (!TempgroupName.equals(jArray.getJSONObject(x).getString(k_GroupName))) {
                                TempgroupName = "Multiple Groups";
                            } else {
                                TempgroupName = jArray.getJSONObject(x).getString(k_GroupName);
                            }
                        }
                        String current_Speed = new Units().ConvertTo(jArray.getJSONObject(x).getString(k_Speed), ServiceStatistics.ServerUnitSpeed, ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces, "Speed");
                        SpeedArray[x] = current_Speed;
                        LandMarkArray[x] = jArray.getJSONObject(x).getString(k_LanMarks);
                        tempDate = ServiceStatistics.GetConvertedDate(jArray.getJSONObject(x).getString(k_TimeStamp), ServiceStatistics.LandMarkServiceDateFormat);
                        tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
                        tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);
                        TimeStamp[x] = tempStdDate;
                        map.put(KEY_Full_Name, jArray.getJSONObject(x).getString(k_Full_Name));
                        map.put(KEY_LanMarks, jArray.getJSONObject(x).getString(k_LanMarks));
                        map.put(KEY_Speed, current_Speed);
                        map.put(KEY_TimeStamp, tempStdDate);
                        map.put(KEY_Latitude, jArray.getJSONObject(x).getString(k_Latitude));
                        map.put(KEY_Longitude, jArray.getJSONObject(x).getString(k_Longitude));
                        map.put(k_ObjectId, jArray.getJSONObject(x).getString(k_ObjectId));
                        songsList.add(map);
                    }
                    tvclient.setText(TempclientName);
                    tvgroup.setText(TempgroupName);
                    // Only after a non-empty load is the gathered client name recorded in
                    // ApplicationStatistics and Act_TAVL_Login.userLoginId cleared; an empty or
                    // failed response skips both.
                    ApplicationStatistics.setSelectedClientData(null, TempclientName);
                    Act_TAVL_Login.userLoginId = "";
                    ApplicationStatistics._ObjectListMap = songsList;
                    adapter = new LazyAdapterObjectList(this, songsList);
                    list.setAdapter(adapter);
                } else {
                    ObjectListisLoaded = "NO";
                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Object_Not_Found));
                }
            } else {
                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + tempServiceResponse.getContent(), LOG);
            }
        } catch (Exception ex) {
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());
            new MenuController(getApplicationContext()).LogExpection(LOG, ex, "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    /**
     * Runs on the UI thread and sends Act_TAVL_Search's search list, with an empty second
     * argument, to GetSearchUnits. Failures become the same -4 response as in the other loaders.
     */
    @SuppressWarnings("deprecation")
    private void legacyLoadObjectListWhenSearch() {
        ServiceResponse tempServiceResponse = null;
        try {
            tempServiceResponse = new ServiceCaller().GetSearchUnits(Act_TAVL_Search.TavlSerachObjectList, "", ApplicationStatistics.MapGeoCoding, LOG);
        } catch (Exception ex) {
            tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
            LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
        }
        bindingListAsyncSearch(tempServiceResponse);
    }

    /**
     * Differs from the other bindings: the static names are set before the response is checked,
     * and the count, headers and arrays are touched only when the search found units. An empty
     * result shows a no-search-information toast without changing ObjectListisLoaded.
     */
    private void bindingListAsyncSearch(ServiceResponse tempServiceResponse) {
        clientName = Act_TAVL_Login.myUserName;
        groupName = "All";
        try {
            if (tempServiceResponse.getResponseCode() == 200) {
                tempServiceResponse.setContent(new ServiceCaller().AddParentTagToJason(tempServiceResponse.getContent(), "GetSearchUnits"));
                JSONObject jobject = new JSONObject(tempServiceResponse.getContent());
                JSONArray jArray = jobject.getJSONArray("landMarks");
                if (jArray.length() > 0) {

                    ObjectCounts = String.valueOf(jArray.length());
                    tvcount.setText(ObjectCounts);
                    tvclient.setText("-");
                    tvgroup.setText("-");
                    messageIdArray = new String[jArray.length()];
                    ObjectNameArray = new String[jArray.length()];
                    ObjectIdArray = new String[jArray.length()];
                    LatitudeArray = new String[jArray.length()];
                    LongitudeArray = new String[jArray.length()];
                    SpeedArray = new String[jArray.length()];
                    LandMarkArray = new String[jArray.length()];
                    TimeStamp = new String[jArray.length()];
                    String TempclientName = "-";
                    String TempgroupName = "-";
                    for (int x = 0; x < jArray.length(); x++) {
                        Log.d("testing", "test");
                        HashMap<String, String> map = new HashMap<String, String>();
                        ObjectNameArray[x] = jArray.getJSONObject(x).getString(k_Full_Name);
                        messageIdArray[x] = jArray.getJSONObject(x).getString(k_MessageId);
                        ObjectIdArray[x] = jArray.getJSONObject(x).getString(k_ObjectId);
                        LatitudeArray[x] = jArray.getJSONObject(x).getString(k_Latitude);
                        LongitudeArray[x] = jArray.getJSONObject(x).getString(k_Longitude);
                        if (TempclientName.equals("-")) {
                            TempclientName = jArray.getJSONObject(x).getString(k_ClientName);
                        } else {
                            if (!TempclientName.equals(jArray.getJSONObject(x).getString(k_ClientName))) {
                                TempclientName = "Multiple Clients";
                            }
                        }
                        if (TempgroupName.equals("-")) {
                            TempgroupName = jArray.getJSONObject(x).getString(k_GroupName);
                        } else {
                            if (!TempgroupName.equals(jArray.getJSONObject(x).getString(k_GroupName))) {
                                TempgroupName = "Multiple Groups";
                            } else {
                                TempgroupName = jArray.getJSONObject(x).getString(k_GroupName);
                            }
                        }
                        System.out.println("Speed : " + jArray.getJSONObject(x).getString(k_Speed) + "," +
                                "ServerUnitSpeed:" + ServiceStatistics.ServerUnitSpeed + ",CurrentUnitSpeed:" + ServiceStatistics.CurrentUnitSpeed + "," +
                                "CurrentDecimalPlaces:" + ServiceStatistics.CurrentDecimalPlaces + ",UnitTypeSpeed:Speed");
                        String current_Speed = new Units().ConvertTo(jArray.getJSONObject(x).getString(k_Speed), ServiceStatistics.ServerUnitSpeed, ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces, "Speed");
                        SpeedArray[x] = current_Speed;
                        tempDate = ServiceStatistics.GetConvertedDate(jArray.getJSONObject(x).getString(k_TimeStamp), ServiceStatistics.LandMarkServiceDateFormat);
                        tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
                        tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);
                        TimeStamp[x] = tempStdDate;
                        LandMarkArray[x] = jArray.getJSONObject(x).getString(k_LanMarks);
                        map.put(KEY_Full_Name, jArray.getJSONObject(x).getString(k_Full_Name));
                        // The raw speed put here is replaced two lines below by the converted
                        // value, since a HashMap keeps only the last value for a key. Unlike the
                        // other paths, search rows carry no unit id entry.
                        map.put(KEY_Speed, jArray.getJSONObject(x).getString(k_Speed));
                        map.put(KEY_LanMarks, jArray.getJSONObject(x).getString(k_LanMarks));
                        map.put(KEY_Speed, current_Speed);
                        map.put(KEY_TimeStamp, tempStdDate);
                        map.put(KEY_Latitude, jArray.getJSONObject(x).getString(k_Latitude));
                        map.put(KEY_Longitude, jArray.getJSONObject(x).getString(k_Longitude));
                        returnDataisdata += LandMarkArray[x];
                        objectSearchList.add(map);
                    }
                    tvclient.setText(TempclientName);
                    tvgroup.setText(TempgroupName);
                    // Search results are published separately, so _ObjectListMap keeps whatever an
                    // earlier load stored there.
                    ApplicationStatistics._ObjectListMapSearch = objectSearchList;
                    adapter = new LazyAdapterObjectList(this, objectSearchList);
                    list.setAdapter(adapter);
                } else {
                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_No_Search_Information));
                }
            } else {
                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + tempServiceResponse.getContent(), LOG);
            }
        } catch (Exception ex) {
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());
            new MenuController(getApplicationContext()).LogExpection(LOG, ex, "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    /********************* Asynchronous loading (API >= 11) ****************************/
    public class asyncObjectListWhenAdminOrPowerUser extends AsyncTask<Void, Void, ServiceResponse> {
        /**
         * Task for the admin/power load. onPreExecute shows the dialog on the UI thread,
         * doInBackground makes the call off it, and onPostExecute binds the result on the UI
         * thread before dismissing the dialog. progressDialog is this task's own handle, and
         * pro_dialog gets the same object for onDestroy.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            pro_dialog = progressDialog = new ProgressDialog(Act_TAVL_ObjectList.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Object_List_Loading));
            // The back key cannot dismiss the dialog. The Cancel button only closes it and does
            // not cancel the task, so the result is still bound when it arrives.
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        }

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            // clientName and groupName are set here on the background thread, before the call. The
            // binding reads them on the UI thread in onPostExecute, which AsyncTask runs after
            // doInBackground has returned.
            ServiceResponse tempServiceResponse = null;
            try {
                if(Act_TAVL_Login.filterAdminUser == "power")
                {
                    clientName = Act_TAVL_Power.clientName;
                    groupName = Act_TAVL_Power.GroupName[Act_TAVL_Power.positionGroup];
                    tempServiceResponse = new ServiceCaller().GetLandMarks(Integer.parseInt(Act_TAVL_Power.clientId), Integer.parseInt(Act_TAVL_Power.GroupId[Act_TAVL_Power.positionGroup]), 1, ApplicationStatistics.MapGeoCoding, LOG);
                }else if (Act_TAVL_Login.filterAdminUser == "admin"){
                    clientName = Act_TAVL_Admin.clientName[Act_TAVL_Admin.positionClient];
                    groupName = Act_TAVL_Admin.GroupName[Act_TAVL_Admin.positionGroup];
                    tempServiceResponse = new ServiceCaller().GetLandMarks(Integer.parseInt(Act_TAVL_Admin.clientId[Act_TAVL_Admin.positionClient]), Integer.parseInt(Act_TAVL_Admin.GroupId[Act_TAVL_Admin.positionGroup]), 1, ApplicationStatistics.MapGeoCoding, LOG);
                }
            } catch (Exception ex) {
                tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
            }
            return tempServiceResponse;
        }

        /**
         * Binds before dismissing, so the dialog stays up while the rows are parsed. If the user
         * already pressed Cancel, this second dismiss has no visible effect.
         */
        public void onPostExecute(ServiceResponse result) {
            bindingListAsyncObjectListWhenAdminOrPowerUser(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Same dialog and binding sequence as the admin/power task, for the role "user" call without
     * client or group ids.
     */
    public class asyncObjectListWhenUser extends AsyncTask<Void, Void, ServiceResponse> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            pro_dialog = progressDialog = new ProgressDialog(Act_TAVL_ObjectList.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Object_List_Loading));
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        }

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            ServiceResponse tempServiceResponse = null;
            try {
                tempServiceResponse = new ServiceCaller().GetLandMarks(ApplicationStatistics.MapGeoCoding, LOG);
            } catch (Exception ex) {
                tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
            }
            return tempServiceResponse;
        }

        public void onPostExecute(ServiceResponse result) {
            bindingListAsyncWhenUser(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Same sequence again for the search call. Initialization has already reset the search flag
     * before this task starts, while the search list itself is read in doInBackground.
     */
    public class asyncObjectListWhenSearch extends AsyncTask<Void, Void, ServiceResponse> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            pro_dialog = progressDialog = new ProgressDialog(Act_TAVL_ObjectList.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Object_List_Loading));
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        }

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            ServiceResponse tempServiceResponse = null;
            try {
                tempServiceResponse = new ServiceCaller().GetSearchUnits(Act_TAVL_Search.TavlSerachObjectList, "", ApplicationStatistics.MapGeoCoding, LOG);
            } catch (Exception ex) {
                tempServiceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + tempServiceResponse.getResponseCode() + ", \n ResponseContent : " + tempServiceResponse.getContent() + ", \n ResponseExpection : " + tempServiceResponse.getException());
            }
            return tempServiceResponse;
        }

        public void onPostExecute(ServiceResponse result) {
            bindingListAsyncSearch(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Click handler with a View parameter. It opens the map screen in its all-objects mode only
     * when the shared list holds at least one unit with usable coordinates, and otherwise explains
     * by toast why it did not.
     */
    public void callActivityDrawAllObjectsOnMap(View v) {
        LOG.info("clcik to draw All Objects on Maps ....");
        // A non-empty list from this screen replaces the shared map. After a search or an empty
        // load songsList is empty, so whatever _ObjectListMap already held is checked instead.
        if (songsList != null && songsList.size() > 0)
            ApplicationStatistics._ObjectListMap = songsList;

        boolean hasLatLong = false;
        if (ApplicationStatistics._ObjectListMap.size() > 0) {
            // At least one object needs both a non-zero latitude and longitude
            for (int i = 0; i < ApplicationStatistics._ObjectListMap.size(); i++) {
                // Coordinates are compared as strings: a record counts only when neither value is
                // exactly "0.0". Example: rows (0.0, 0.0) and (12.5, 0.0) both fail, so the
                // improper-coordinates toast appears, while (12.5, 77.1) would pass and end the
                // loop.
                if (!ApplicationStatistics._ObjectListMap.get(i).get("Latitude").equals("0.0") && !ApplicationStatistics._ObjectListMap.get(i).get("Longitude").equals("0.0")) {
                    hasLatLong = true;
                    break;
                }
            }

            if (hasLatLong) {
                Intent i = new Intent();
                ApplicationStatistics.MapsScreenAction = "TAVLAllObjectOnMap";
                i.setClass(this, Act_TAVL_Map.class);
                startActivityForResult(i, 0);
            } else {
                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_No_Proper_Lat_long), LOG);
            }
        } else {
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_No_Record_Found), LOG);
        }
    }

    /**
     * Confirmation shown by the back key for roles other than admin and power. Yes calls
     * Menu_Logout and finishes this screen. No has an empty listener, so the dialog just closes,
     * since AlertDialog buttons dismiss it after the click.
     */
    private void LogoutAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(getResources().getString(R.string.TAVL_Login_Msg_Pmt_Logout_Prompt));
        alertDialog.setIcon(R.drawable.ic_dialog_warning);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Only users who are neither admin nor power get the prompt, and it needs both a differing
     * version name and a lower current id. Current "1.2"/5 against latest "1.3"/6 prompts, while
     * equal names, or ids 6 against 6, do not.
     */
    private void CheckForNewVersions() {
        if (!(Act_TAVL_Login.filterAdminUser.equals("admin")) && !(Act_TAVL_Login.filterAdminUser.equals("power"))) {
            if (!(ApplicationStatistics.ApplicationCurrentVersion.equals(ApplicationStatistics.ApplicationLatestVersion))) {
                if (ApplicationStatistics.ApplicationCurrentVersionId < ApplicationStatistics.ApplicationLatestVersionId) {
                    LatestVersionAlert();
                }
            }
        }
    }

    /**
     * The prompt text replaces _1_ with the latest version and _2_ with the current one. The
     * change-log button calls Menu_ChangeLog and then finishes this screen; No only closes the
     * dialog.
     */
    private void LatestVersionAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(getResources().getString(R.string.Latest_Version_Prompt_MSG).replace("_1_", ApplicationStatistics.ApplicationLatestVersion).replace("_2_", ApplicationStatistics.ApplicationCurrentVersion));
        alertDialog.setIcon(R.drawable.ic_dialog_succeess);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.TAVL_SCREEN_Change_Log), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new MenuController(getApplicationContext()).Menu_ChangeLog(ActivityName);
                finish();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * A load still running when the screen goes (the change log opened from the version prompt)
     * takes its progress dialog with it.
     */
    @Override
    protected void onDestroy() {
        // pro_dialog is null when no load task started, as when there was no network or the legacy
        // branch ran.
        if (pro_dialog != null)
            pro_dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Admins and power users go back to their selection screen, which is started before this one
     * finishes, so this screen does not stay beneath it. Everyone else is asked to confirm logout.
     * super.onBackPressed is not called, so the default finish does not happen here.
     */
    public void onBackPressed() {
        if ((Act_TAVL_Login.filterAdminUser.equals("admin")) || Act_TAVL_Login.filterAdminUser.equals("power")) {
            if (Act_TAVL_Login.filterAdminUser.equals("admin")) {
                Intent i = new Intent();
                i.setClass(this, Act_TAVL_Admin.class);
                startActivityForResult(i, 0);
                finish();
            } else {
                Intent i = new Intent();
                i.setClass(this, Act_TAVL_Power.class);
                startActivityForResult(i, 0);
                finish();
            }
        } else {
            LogoutAlert();
        }
    }
}
