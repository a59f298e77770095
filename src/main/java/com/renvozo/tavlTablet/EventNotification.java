/*
 * Polls a web service for new event alerts, stores the results in a local database and can post an
 * alert as a status-bar notification. Each start reads flags from the MyPREFERENCES shared
 * preferences. When notifications are enabled, it runs an AsyncTask that calls either the admin
 * endpoint or the per-user endpoint with the last seen event id. The JSON reply is handled on the
 * main thread: it is split into three arrays, read with Gson, written through DB, and then DB is
 * asked to create notifications. A separate method builds one notification from an alert map;
 * tapping it opens Act_Tavl_Notification_View with that alert attached.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.Storage.Table;
import com.renvozo.tavlTablet.Tavl.Storage.Table1;
import com.renvozo.tavlTablet.Tavl.Storage.Table2;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventNotification extends Service {

    /**
     * Replaced with a new empty list at the start of every binding call, so it never carries
     * entries from an earlier poll.
     */
    public  ArrayList<HashMap<String, String>> songsList;
    /**
     * Created again on every onStartCommand and later used on the main thread by the binding step,
     * after the background task finishes.
     */
    DB db;
    public Date tempDate;
    private final Logger LOG = LoggerFactory.getLogger(" OBJECT_LIST_SCREEN ");
    /**
     * Static, so one list is shared by every instance in the process; it holds the list last
     * passed to CreateNotification.
     */
    public static ArrayList<HashMap<String, String>> songsListss = new ArrayList<>();
    public String tempStdDate = "";
    public String noDataFilter = "";

    public static String[] namesArrayAlerts;
    public static String[] usernameArrayAlerts;
    public static String[] loginIdArrayAlerts;
    public static String[] messageIdsArrayAlerts;
    public static String[] eventLogIdsArrayAlerts;
    public static String[] SpeedArrayAlerts;
    public static String[] TimeArrayAlerts;
    public static String[] LatitudeArrayAlerts;
    public static String[] LongitudeArrayAlerts;
    public static String[] StatusArrayAlerts;
    public static String[] ParamaterArrayAlerts;
    public static String[] unitssArrayAlerts;
    public static String[] vectorSpeedArrayAlerts;
    public static String[] vectorAnglesArrayAlerts;
    public static String[] lowsArrayAlerts;
    public static String[] highsArrayAlerts;
    public static String[] valuesArrayAlerts;




    public static final String k_Time         = "gpsTime";
    public static final String k_X            = "latitude";
    public static final String k_Y            = "longitude";
    public static final String k_Status       = "status";
    public static final String k_Parameter    = "alertName";
    public static final String k_Speed        = "speed";

    public static final String  KEY_vectorSpeed = "vectorSpeed";
    public static final String  KEY_vectorAngle = "vectorAngle";
    public static final String  KEY_units = "units";
    public static final String  KEY_messageId = "messageId";
    public static final String  KEY_low = "low";
    public static final String  KEY_eventLogId = "eventLogId";
    public static final String  KEY_high = "high";
    public static final String  KEY_loginId = "loginId";
    public static final String  KEY_name = "name";
    public static final String  KEY_username = "username";
    public static final String  KEY_value = "value";
    public static final String  KEY_Time = "TimeStamp";
    public static final String  KEY_X = "X";
    public static final String  KEY_Y = "Y";
    public static final String  KEY_Status = "Status";
    public static final String  KEY_Parameter = "Parameter";


    /**
     * CreateNotification reads alert maps using these lowercase keys, so any map passed to it must
     * use the same spellings.
     */
    public static final String  units = "units";
    public static final String  messageId = "messageId";
    public static final String  low = "low";
    public static final String  eventLogId = "eventLogId";
    public static final String  high = "high";
    public static final String  loginId = "loginId";
    public static final String  name = "name";
    public static final String  username = "username";
    public static final String  value = "value";
    public static final String  vectorAngle = "vectorAngle";
    public static final String  vectorSpeed = "vectorSpeed";

    public static String LasEventId = "";

    /**
     * Holds the message id of the last notification posted; that number serves as both the
     * PendingIntent request code and the notification id.
     */
    public static int positionsofarray = 0;





    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int isNotify  = 0;
        int eventLastId = 0;


        // eventLastId is read here only for the log line; the background task reads the
        // preferences again when it runs.
        SharedPreferences prefs =  MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        isNotify  = prefs.getInt("isNotify", 0);
        eventLastId = prefs.getInt("eventLastId", 0);
        // The permit-all policy lifts every StrictMode check on the calling thread, which is the
        // thread that later runs onPostExecute and its database writes.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        db = new DB(this);
        System.out.println("Service started "+isNotify + "eventLastId"+eventLastId);
        StrictMode.setThreadPolicy(policy);
        // The poll runs only on Honeycomb or later and only when isNotify is positive; otherwise
        // the service does nothing but stay sticky.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (isNotify > 0) // yes or No
                 new  ayncLoadDistanceInformation().execute();
            }
        }
        // START_STICKY makes the system recreate the service after killing it; onStartCommand
        // ignores the intent, so a null redelivery does no harm.
        return Service.START_STICKY;
    }
    /**
     * An inner class, so it can use the service's LOG and its binding method.
     */
    public class ayncLoadDistanceInformation extends AsyncTask<Void, Void, ServiceResponse> {

        private AlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ServiceResponse doInBackground(Void... params) {

            // Every path below assigns this, so onPostExecute always receives a response object
            // from this method.
            ServiceResponse _serviceResponse = null;
            try {

                SharedPreferences prefs = MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                int adminUser  = prefs.getInt("filterAdminUser", 0);
                System.out.println("Admin "+adminUser);
                // A positive filterAdminUser selects the client-wide admin endpoint; otherwise the
                // user endpoint is called with the stored loginId.
                if(adminUser > 0) // admin user
                {
                    prefs = MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                    int eventLastId = prefs.getInt("eventLastId", 0);
                    String clientId = prefs.getString("clientId", "");
                    System.out.println("LasteventId "+eventLastId);
                    System.out.println("ClientId "+clientId);

                    // The admin path needs a positive event id; without one it makes no network
                    // call and builds a 400 response, so binding takes its non-200 branch.
                    if(eventLastId > 0)
                        _serviceResponse = new ServiceCaller().GetEventNotification(eventLastId, Integer.parseInt(clientId),LOG);
                    else
                        _serviceResponse = new ServiceResponse(400, null, null);
                } else { // regular user

                    prefs = MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                    int eventLastId = prefs.getInt("eventLastId", 0);
                    String clientId = prefs.getString("clientId", "");
                    String loginId = prefs.getString("loginId", "");
                    // The user path sends eventLastId even when it is 0, and passes -1 as the
                    // second argument.
                    _serviceResponse = new ServiceCaller().GetEventNotificationUser(Integer.parseInt(clientId),-1,Integer.parseInt(loginId),eventLastId,LOG);

                }

            } catch (Exception e) {
                // Any failure becomes response code -4 carrying the message and stack trace. For
                // example, an empty stored clientId makes Integer.parseInt("") throw, and binding
                // then logs the non-200 branch.
                _serviceResponse = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + _serviceResponse.getResponseCode() + ", \n " +
                        "ResponseContent : " + _serviceResponse.getContent() + ", \n ResponseExpection : " + _serviceResponse.getException());
            }
            return _serviceResponse;
        }

        @Override
        public void onPostExecute(ServiceResponse _serviceResponse) {
            // onPostExecute runs on the main thread, so JSON parsing and all DB calls in the
            // binding step happen there.
            bindingListAyncLoadDistanceInformation(_serviceResponse);
        }
    }

    private void bindingListAyncLoadDistanceInformation(ServiceResponse _serviceResponse)
    {
        LOG.error(" dATA BINDING");
        songsList = new ArrayList<HashMap<String, String>>();
        try
        {
            System.out.println("_serviceResponse "+_serviceResponse.getResponseCode());
            System.out.println("getContent "+_serviceResponse.getContent());
            if(_serviceResponse.getResponseCode() == 200) {

                JsonParser parser = new JsonParser();
                // The reply must be a JSON object; any other shape throws on this cast and lands
                // in the outer catch.
                JsonObject jsonObject = (JsonObject) parser.parse(_serviceResponse.getContent());
                JsonArray tableA = jsonObject.getAsJsonArray("table");
                JsonArray tableB = jsonObject.getAsJsonArray("table1");
                JsonArray tableC = jsonObject.getAsJsonArray("table2");
                ArrayList<Table> tableList = new ArrayList<>();
                ArrayList<Table1> tableList1 = new ArrayList<>();
                ArrayList<Table2> tableList2 = new ArrayList<>();

                Gson gson = new Gson();
                tableList = new ArrayList<>();
                System.out.println("in if condition getContent  ");
                // Each named array is mapped to its own storage type. If an array is missing, the
                // resulting list is null and its size() call below throws into the outer catch.
                tableList = gson.fromJson(tableA, new TypeToken<List<Table>>(){}.getType());

                System.out.println("in if condition getContent  1");
                tableList1 = new ArrayList<>();
                tableList1 = gson.fromJson(tableB, new TypeToken<List<Table1>>(){}.getType());

                System.out.println("in if condition getContent 2 ");
                tableList2 = new ArrayList<>();
                tableList2 = gson.fromJson(tableC, new TypeToken<List<Table2>>(){}.getType());

                System.out.println("in if condition getContent  3");

                System.out.println("tableList "+tableList.size() + "tableList1 "+tableList1.size()+"tableList2 "+tableList2.size());

                // All three arrays must be non-empty; if any one is empty, nothing is stored and
                // no notification is created for this poll.
                if((tableList.size() > 0) && (tableList1.size() > 0) && (tableList2.size() > 0))
                {
                    // Insert failures are only printed, so the notification step below still runs
                    // even if some tables were not written.
                    try
                    {
                        db.insertTableA(tableList);
                        db.insertTableB(tableList1);
                        db.insertTableC(tableList2);
                    }catch (Exception e)
                    {
                        System.out.println("e db "+e.getLocalizedMessage());

                    }

                    try
                    {

                        int isInsertedOrnot = db.CreateNotification();
                        // Only a return of 1 clears the three tables; any other value leaves the
                        // stored rows in place.
                        if(isInsertedOrnot  == 1)
                        {
                            System.out.println("db.CreateNotification() == 1  ");
                            db.resetAllTableABC();
                        }
                        System.out.println("db.after all  ");
                    }catch (Exception e)
                    {
                        System.out.println("e create db "+e.getLocalizedMessage());
                    }
                }

            } else {
                LOG.error(" nOTIFICATION eLSE");
            }

        }
        catch(Exception e){
            System.out.println("e "+e.getLocalizedMessage());
            LOG.error(" nOTIFICATION eLSE");
            LOG.error(" nOTIFICATION eXCEPTION");
            // The outer catch logs the exception through MenuController, tagged with the current
            // user's name, client code and role.
            new MenuController(getApplicationContext()).LogExpection(LOG, e, "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    public void  CreateNotification(ArrayList<HashMap<String, String>> notAlert, int position)
    {
        NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this);

        // Title is the alert name and body is the message id of the entry at position.
        mBuilder.setContentTitle(notAlert.get(position).get(name));
        mBuilder.setContentText(notAlert.get(position).get(messageId));
        mBuilder.setTicker(" Alert ! "+position);
        mBuilder.setSmallIcon(R.drawable.ic_notify_two);
        mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.appointed));
        songsListss = notAlert;
        // The message id must be numeric. For example, "57" gives request code and notification id
        // 57, so a later alert with id 57 replaces this one. A missing or non-numeric id throws
        // NumberFormatException to the caller, since nothing here catches it.
        positionsofarray= Integer.valueOf(notAlert.get(position).get(messageId));
        mBuilder.setStyle(new NotificationCompat.InboxStyle());
        Intent resultIntent = new Intent(this, Act_Tavl_Notification_View.class);
        // putExtra accepts this object, so Notification must be Parcelable or Serializable.
        Notification notif = new Notification();
        notif.setUnits(notAlert.get(position).get(units));
        notif.setMessageId(Integer.parseInt(notAlert.get(position).get(messageId)));
        // low, high, value, vectorAngle and vectorSpeed are parsed as integers, so a decimal such
        // as "12.5" throws; units, loginId, name and username stay as strings.
        notif.setLow(Integer.parseInt(notAlert.get(position).get(low)));
        notif.setEventLogId(Integer.parseInt(notAlert.get(position).get(eventLogId)));
        notif.setHigh(Integer.parseInt(notAlert.get(position).get(high)));
        notif.setLoginId(notAlert.get(position).get(loginId));
        notif.setName(notAlert.get(position).get(name));
        notif.setUsername(notAlert.get(position).get(username));
        notif.setValue(Integer.parseInt(notAlert.get(position).get(value)));
        notif.setVectorAngle(Integer.parseInt(notAlert.get(position).get(vectorAngle)));
        notif.setVectorSpeed(Integer.parseInt(notAlert.get(position).get(vectorSpeed)));
        resultIntent.putExtra("notifacationLists",notif);
        // The builder adds the manifest parents of Act_Tavl_Notification_View beneath it, so
        // pressing Back from the opened view goes to a parent activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Act_Tavl_Notification_View.class);
        stackBuilder.addNextIntent(resultIntent);

        // FLAG_UPDATE_CURRENT makes a reused request code take the newest extras instead of
        // keeping stale ones.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(positionsofarray, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification is dismissed when the user taps it.
        mBuilder.setAutoCancel(true);
        mNotifyMgr.notify(positionsofarray, mBuilder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;
    }
}
