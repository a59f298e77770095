/*
 * Runs the login screen. On creation it fills the form and the static settings holders
 * ServiceStatistics and ApplicationStatistics from values SessionManager saved earlier. On the
 * login button it checks the form, encodes the password, points ServiceStatistics at the typed
 * server and asks ServiceCaller for the user's record. JsonParserUserInformation reads that record
 * into UserInfo, roleId and checkAdminClinet, and the caller then saves the session, sets isLogin
 * in the MyPREFERENCES preferences and opens a map screen, finishing this one. On releases before
 * Honeycomb the call runs inline in the click handler; otherwise asyncLoginAuthenication runs it
 * off the main thread and hands the response to bindingListAsyncLoginAuthenication.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Storage.SessionManager;
import com.renvozo.tavlTablet.Tavl.Utilities.ConnectionDetector;
import com.renvozo.tavlTablet.Tavl.Utilities.Conversion;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Login extends Activity {
    EditText tb_ClientCode;
    EditText tb_user_name;
    EditText tb_password;
    EditText tb_ipAddress;
    String clientCode, user, Password, ip_address;
    /**
     * Public static, so these values outlive this Activity instance and are reachable through the
     * class. Initialization resets them and a successful login overwrites them.
     */
    public static String myUserName = "";
    public static String myPassword = "";
    public static String myClientCode = "";
    public static String myipAddress = "";
    /**
     * Set to 0 on creation and after a failed login, and to 1 after a successful one.
     */
    public static int loginstatus;
    /**
     * Holds "admin", "power" or "user" after a successful login, matching the stored int flag 2, 1
     * or 0.
     */
    public static String filterAdminUser = "";
    /**
     * The "id" of the last record parsed by JsonParserUserInformation. The async path stores it in
     * preferences as loginId.
     */
    public static String userLoginId = "";
    public static final String KEY_loginid = "loginid";
    public static final String KEY_Parent_tag = "Users";
    public static final String KEY_objectid = "objectid";
    public static final String KEY_groupid = "groupid";
    public static final String KEY_user = "user";
    public static final String KEY_clientid = "clientid";
    public static final String KEY_roleid = "roleid";
    public static int clientId;

    public static String username;
    public static String dataisdata;
    public SessionManager session;
    Button help;
    /**
     * The raw "clientId" string of the last parsed record. The async power and user paths also
     * store it in preferences as clientId.
     */
    public String checkAdminClinet = "";
    public String ifAdminorUser = "";
    /**
     * Set by JsonParserUserInformation from the numeric roleId: -1 gives "admin", 0 gives "power"
     * and 1 gives "user". Any other number leaves the previous value in place.
     */
    public static String roleId = "";
    /**
     * Passed as the tag argument to every MenuController toast call in this class.
     */
    private String ActivityName = "TAVLLoginTestActivity";
    public static String noDataFilter = "";

    //login Scree Logger....
    private final Logger LOG = LoggerFactory.getLogger(" LOGIN_SCREEN ");

    /**
     * Any exception thrown while building the screen is caught and logged through MenuController
     * together with the current UserInfo fields, so the Activity stays open with whatever the
     * layout already shows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_login);

            Initialization();
            LOG.info("Initialized..");
        } catch (Exception exp) {
            MenuController menuController = new MenuController(getApplicationContext());
            menuController.LogExpection(LOG, exp,
                    "UserName : " + UserInfo.get_name() + ", ClientID : "
                            + UserInfo.get_clientCode() + ", ClientCode : "
                            + UserInfo.get_clientCode() + ", Role : "
                            + UserInfo.getRoleId());
        }
    }

    /**
     * Device identifier read from TelephonyManager at the end of Initialization.
     */
    public String IMEINumber;

    /**
     * Fills the form and the static settings from SessionManager's saved maps. An absent key
     * yields null, which is passed through unchanged to the text fields and static fields.
     */
    private void Initialization() {

        /**
         * Hide action Bar
         * */
        getActionBar().hide();

        tb_user_name = (EditText) findViewById(R.id.txtUserName);
        tb_password = (EditText) findViewById(R.id.txtPassword);
        tb_ClientCode = (EditText) findViewById(R.id.txtClientCode);
        tb_ipAddress = (EditText) findViewById(R.id.txtipAddress);
        help = (Button) findViewById(R.id.help);

        // These reads come from the freshly inflated views. myUserName and myipAddress are
        // overwritten just below with the saved values.
        myUserName = tb_user_name.getText().toString();
        myPassword = tb_password.getText().toString();
        myClientCode = tb_ClientCode.getText().toString();
        myipAddress = tb_ipAddress.getText().toString();
        loginstatus = 0;
        filterAdminUser = "";

        //Get the Login Details from the SessionManager File.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> userLoginInformationobj = session
                .getUserDetails();

        //Get the UserName.
        tb_user_name.setText(userLoginInformationobj.get("user"));
        myUserName = userLoginInformationobj.get("user");

        //Get the Password.
        Conversion conversion = new Conversion();
        // The saved password is decoded for display only when present, so a first run with nothing
        // saved leaves the field null instead of calling the decoder on null.
        String decodedPassword = userLoginInformationobj.get("password") != null ? conversion.DecodeBase64(userLoginInformationobj.get("password")) : null;
        tb_password.setText(decodedPassword);

        //Get the ClientCode.
        tb_ClientCode.setText(userLoginInformationobj.get("clientcode"));

        //Get the IPAddress.
        tb_ipAddress.setText(userLoginInformationobj
                .get("ipAddress"));
        myipAddress = userLoginInformationobj
                .get("ipAddress");


        ServiceStatistics.ServerIP = userLoginInformationobj
                .get("ipAddress");
        ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";

        // Unit, date-format and map settings saved in the session are copied into static holders
        // for other screens to read.
        HashMap<String, String> UnitsInformationObj = session
                .getUnitsInformationDetails();
        ServiceStatistics.DateStandardFormat = UnitsInformationObj
                .get("Date_Format_Standard");
        ServiceStatistics.CurrentUnitFormat = UnitsInformationObj
                .get("Current_Unit_Format");
        ServiceStatistics.CurrentUnitDistance = UnitsInformationObj
                .get("Current_Unit_Distance");
        ServiceStatistics.CurrentUnitSpeed = UnitsInformationObj
                .get("Current_Unit_Speed");

        //For Event Track Notification
        ServiceStatistics.CurrentEventInformation = UnitsInformationObj
                .get("EventTraceNotification");

        ApplicationStatistics.MapGeoCoding = UnitsInformationObj
                .get("MapGeoCoding");
        ApplicationStatistics.NotificationInterval = UnitsInformationObj
                .get("EventNotificationRefreshInterval");
        ApplicationStatistics.MapLiveTrackRefreshInterval = UnitsInformationObj
                .get("MapLiveTrackRefreshInterval");
        ApplicationStatistics.MapLiveTrackMakerShown = UnitsInformationObj
                .get("MapLiveTrackMakerShown");
        ApplicationStatistics.MapType = UnitsInformationObj
                .get("MapType");
        ApplicationStatistics.MapDetailedTrackHistory = UnitsInformationObj
                .get("MapDetailedTrackHistory");
        System.out.println("TavlLogin :- SDate:"
                + ServiceStatistics.DateStandardFormat + ", UnitF:"
                + ServiceStatistics.CurrentUnitFormat + ", CUD:"
                + ServiceStatistics.CurrentUnitDistance + ", CUS"
                + ServiceStatistics.CurrentUnitSpeed);
        LOG.info(
                "TavlLogin :- SDate:"
                        + ServiceStatistics.DateStandardFormat + ", UnitF:"
                        + ServiceStatistics.CurrentUnitFormat + ", CUD:"
                        + ServiceStatistics.CurrentUnitDistance + ", CUS"
                        + ServiceStatistics.CurrentUnitSpeed);
        TelephonyManager tManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        IMEINumber = tManager.getDeviceId();
        // Runs last, after the settings above are in place.
        loadStringXmlConstants();
    }

    /**
     * Handler for the login button. It requires, in this order, a user name, a password and a
     * server address, and shows the prompt for the first one that is missing. The client code is
     * not required here.
     */
    public void btn_Login(View v) {
        LOG.info("Login Button Clicked");
        user = tb_user_name.getText().toString();
        Password = tb_password.getText().toString();
        clientCode = tb_ClientCode.getText().toString();
        ip_address = tb_ipAddress.getText().toString();

        // Each check is on the trimmed-free text exactly as typed, so a value of a single space
        // passes.
        if (user != null && !user.equals("") && user.length() != 0) {
            if (Password != null && !Password.equals("")
                    && Password.length() != 0) {
                if (ip_address != null && !ip_address.equals("")
                        && ip_address.length() != 0) {
                    // Encode Password to send it to Server
                    Conversion conv = new Conversion();
                    // The encoded password replaces the plain one in both ApplicationStatistics
                    // and the Password field. UserInfo and the saved session therefore only ever
                    // receive the encoded form.
                    ApplicationStatistics.ecodedSecret = conv
                            .EncodeBase64(Password);
                    Password = ApplicationStatistics.ecodedSecret;
                    // Checking Login PArameter for Authentication

                    UserInfo.set_name(user);
                    UserInfo.set_password(Password);
                    UserInfo.set_clientCode(clientCode);
                    System.out.println("Login_ClientId " + clientCode);

                    ServiceStatistics.ServerIP = ip_address;
                    ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                    myUserName = user;
                    // check for Internet status
                    ConnectionDetector cd = new ConnectionDetector(
                            getApplicationContext());

                    // Check for internet status
                    if (!cd.isConnectingToInternet()) {
                        // Internet Connection is not present
                        showAlertDialog(Act_TAVL_Login.this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail),

                                "", false);
                    } else {

                        // Before Honeycomb the request and parsing run synchronously inside this
                        // click handler.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ServiceResponse response;
                            String result = "";
                            try {
                                ServiceCaller serviceCaller = new ServiceCaller();
                                response = serviceCaller
                                        .GetUserInformation(LOG);
                                // The change log is fetched only when none has been loaded yet,
                                // whether the list is null or empty.
                                if (ApplicationStatistics.changeLogItems == null || ApplicationStatistics.changeLogItems.size() == 0) {
                                    new ServiceCaller().getChangeLogList(LOG);
                                }
                            } catch (Exception exp) {
                                // A thrown exception becomes a response with code -4, which the
                                // code check below turns into a failure result.
                                response = new ServiceResponse(-4, exp
                                        .getMessage(), new ServiceCaller()
                                        .getExceptionStackTrackString(exp));
                                LOG.error(
                                        "Service Call Response (Activity Side) :  ResponseCode : "
                                                + response.getResponseCode()
                                                + ", \n ResponseContent : "
                                                + response.getContent()
                                                + ", \n ResponseExpection : "
                                                + response.getException());
                            }
                            // A non-200 code gives, for example, "Fail to Login Response Code
                            // 404". That is not the success string, so the failure toast is shown.
                            if (response.getResponseCode() != 200) {
                                result = "Fail to Login Response Code "
                                        + response.getResponseCode();

                            } else {
                                result = JsonParserUserInformation(response);

                            }
                            if (result
                                    .equalsIgnoreCase("Data Loaded Sucessfully...")) {
                                // Branch order matters: the client-id test comes before the role
                                // tests, and each branch stores a different filterAdminUser int
                                // (2, 1 or 0) and opens a different screen.
                                if (checkAdminClinet == "null") {
                                    Toast.makeText(
                                            Act_TAVL_Login.this,
                                            getResources()
                                                    .getString(
                                                            R.string.TAVL_Login_Msg_Pmt_Login_Success),
                                            Toast.LENGTH_LONG).show();
                                    // The admin branch clears the client code before saving, so
                                    // its session stores an empty client code.
                                    clientCode = "";
                                    // Update shared USer Details
                                    session.createLoginSession(user, Password,
                                            clientCode, ip_address);
                                    myipAddress = ip_address;
                                    ServiceStatistics.ServerIP = ip_address;
                                    ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                                    filterAdminUser = "admin";
                                    loginstatus = 1;
                                    // set Flag isLogin = 1
                                    SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                                    SharedPreferences.Editor editLoginID = loginID.edit();
                                    editLoginID.putInt("isLogin", 1);
                                    editLoginID.putInt("filterAdminUser", 2);
                                    editLoginID.commit();

                                    calladminclass();
                                } else if (roleId == "power") {
                                    Toast.makeText(
                                            Act_TAVL_Login.this,
                                            getResources()
                                                    .getString(
                                                            R.string.TAVL_Login_Msg_Pmt_Login_Success),
                                            Toast.LENGTH_LONG).show();

                                    // Update shared USer Details
                                    session.createLoginSession(user, Password,
                                            clientCode, ip_address);
                                    myipAddress = ip_address;
                                    ServiceStatistics.ServerIP = ip_address;
                                    ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                                    filterAdminUser = "power";
                                    loginstatus = 1;
                                    SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                                    SharedPreferences.Editor editLoginID = loginID.edit();
                                    editLoginID.putInt("isLogin", 1);
                                    editLoginID.putInt("filterAdminUser", 1);
                                    editLoginID.commit();
                                    callpowerclass();
                                } else if (roleId == "user") {
                                    Toast.makeText(
                                            Act_TAVL_Login.this,
                                            getResources()
                                                    .getString(
                                                            R.string.TAVL_Login_Msg_Pmt_Login_Success),
                                            Toast.LENGTH_LONG).show();

                                    // Update shared USer Details
                                    session.createLoginSession(user, Password,
                                            clientCode, ip_address);
                                    myipAddress = ip_address;
                                    ServiceStatistics.ServerIP = ip_address;
                                    ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                                    filterAdminUser = "user";
                                    loginstatus = 1;
                                    SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                                    SharedPreferences.Editor editLoginID = loginID.edit();
                                    editLoginID.putInt("isLogin", 1);
                                    editLoginID.putInt("filterAdminUser", 0);
                                    editLoginID.commit();
                                    calluserclass();
                                }
                            } else {

                                Toast.makeText(
                                        Act_TAVL_Login.this,
                                        getResources()
                                                .getString(
                                                        R.string.TAVL_Login_Msg_Pmt_Login_Fail),
                                        Toast.LENGTH_LONG).show();
                                loginstatus = 0;
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            if (user.length() == 0
                                    && (!user.equals(null) || !clientCode.equals(""))
                                    && clientCode.length() == 0) {
                                Toast.makeText(
                                        Act_TAVL_Login.this,
                                        getResources()
                                                .getString(
                                                        R.string.TAVL_Login_Msg_Pmt_User_Name_N_Client_Code),
                                        Toast.LENGTH_LONG).show();

                            } else {
                                // Reads user, Password, clientCode and ip_address from the fields
                                // when it finishes, so those fields must not change while it runs.
                                new asyncLoginAuthenication().execute();
                            }
                        }
                    }

                } else {
                    new MenuController(getApplicationContext())
                            .Show_Toast_message(ActivityName,
                                    getResources()
                                            .getString(
                                                    R.string.TAVL_Login_Msg_Pmt_Server_Address),
                                    LOG);
                }

            } else {
                new MenuController(getApplicationContext())
                        .Show_Toast_message(ActivityName,
                                getResources()
                                        .getString(
                                                R.string.TAVL_Login_Msg_Pmt_Password),
                                LOG);
            }
        } else {
            new MenuController(getApplicationContext()).Show_Toast_message(
                    ActivityName,
                    getResources().getString(
                            R.string.TAVL_Login_Msg_Pmt_User_Name),
                    LOG);
        }
        // Runs on every click, whatever the outcome, and prints every entry in MyPREFERENCES to
        // standard output.
        SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
        System.out.println(loginID.getAll());
    }


    /**
     * Activate Help
     */
    public void btn_help(View v) {
        // Opens HelpActivity on top of the login screen without finishing it.
        Intent helpIntent = new Intent(Act_TAVL_Login.this, HelpActivity.class);
        startActivity(helpIntent);
    }

    /**
     * Turns a user-information response into a result string. Callers treat only "Data Loaded
     * Sucessfully..." as success and every other value as failure. The response content is
     * rewritten in place.
     */
    private String JsonParserUserInformation(ServiceResponse response) {
        String Result = "";
        try {
            // A 200 response whose body contains "Unauthorized request" falls to the
            // server-side-problem branch and returns "NO Data is There".
            if (response.getResponseCode() == 200
                    && !response.getContent().contains("Unauthorized request")) {
                // The body is wrapped as an array under ServiceStatistics.JsonPreantTag. For
                // example, {"id":"7",...} becomes { "tag" : [ {"id":"7",...}]}, an array of length
                // 1, so a body holding a single object parses as a one-element list.
                response.setContent("{ \""
                        + ServiceStatistics.JsonPreantTag
                        + "\" : [ "
                        + response.getContent()
                        + "]}");
                JSONObject JsonObj = new JSONObject(response.getContent());
                JSONArray Jarry = JsonObj
                        .getJSONArray(ServiceStatistics.JsonPreantTag);
                // Each element overwrites the same static fields, so with several records the last
                // one wins.
                for (int i = 0; i < Jarry.length(); i++) {
                    userLoginId = Jarry.getJSONObject(i).getString("id");

                    checkAdminClinet = Jarry.getJSONObject(i).getString("clientId");
                    // "id" and "roleId" are parsed as integers. A missing key throws
                    // JSONException, which returns "Error" below.
                    UserInfo.set_id(Integer.parseInt(Jarry.getJSONObject(i).getString("id")));
                    // The client and master group ids are stored in UserInfo only when present,
                    // since a JSON null comes back from getString as the text "null".
                    if (checkAdminClinet != null && checkAdminClinet != "null") {
                        UserInfo.set_clientId(Integer.parseInt(Jarry.getJSONObject(i).getString("clientId")));
                    }
                    String masterGroupId = Jarry.getJSONObject(i).getString("masterGroupId");
                    if (masterGroupId != null && masterGroupId != "null") {
                        UserInfo.setMasterGroupId(Integer.parseInt(Jarry.getJSONObject(i).getString("masterGroupId")));
                    }

                    UserInfo.setRoleId(Integer.parseInt(Jarry.getJSONObject(i).getString("roleId")));
                    // The role is also read as a double to pick the branch. For example, "0" gives
                    // 0.0, which sets roleId "power" and stores filterAdminUser 1 in
                    // MyPREFERENCES.
                    Double roleidbyuser = Double.parseDouble(Jarry.getJSONObject(i).getString("roleId"));
                    ServiceStatistics.ServerDateTime = Jarry.getJSONObject(i).getString("serverDateTime");
                    ServiceStatistics.ServerTimeZoneId = Jarry.getJSONObject(i).getString("serverTimeZone");

                    if (roleidbyuser == 1) {
                        roleId = "user";
                        // Only the user role stores its client id as the selected client in
                        // ApplicationStatistics.
                        ApplicationStatistics.setSelectedClientData(checkAdminClinet, "");
                        SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                        SharedPreferences.Editor editLoginID = loginID.edit();
                        editLoginID.putInt("filterAdminUser", 0);
                        editLoginID.commit();
                    } else {
                        if (roleidbyuser == 0) {
                            roleId = "power";
                            SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                            SharedPreferences.Editor editLoginID = loginID.edit();
                            editLoginID.putInt("filterAdminUser", 1);
                            editLoginID.commit();
                        } else {
                            if (roleidbyuser == -1) {
                                roleId = "admin";
                                SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                                SharedPreferences.Editor editLoginID = loginID.edit();
                                editLoginID.putInt("filterAdminUser", 2);
                                editLoginID.commit();
                            }
                        }

                    }
                }
                if (userLoginId != "") {
                    Result = "Data Loaded Sucessfully...";
                }

            } else {
                // The toast text carries the response code, and the content is passed to
                // MenuController as a separate argument.
                Result = "NO Data is There";
                new MenuController(getApplicationContext()).Show_Toast_message(
                        ActivityName,
                        getResources()
                                .getString(
                                        R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)
                                + response.getResponseCode(),
                        getResources().getString(
                                R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)
                                + response.getContent(), LOG);
            }
        } catch (JSONException exp) {
            // A JSON error shows the client-side-problem prompt with the exception message, logs
            // it with the UserInfo fields, and returns "Error".
            new MenuController(getApplicationContext())
                    .Show_Toast_message(
                            ActivityName,
                            getResources()
                                    .getString(
                                            R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side)
                                    + exp.getMessage());
            new MenuController(getApplicationContext())
                    .LogExpection(
                            LOG,
                            exp,
                            "Error during Prasing Information UserName : "
                                    + UserInfo.get_name()
                                    + ", ClientID : "
                                    + UserInfo.get_clientCode()
                                    + ", ClientCode : "
                                    + UserInfo.get_clientCode()
                                    + ", Role : "
                                    + UserInfo.getRoleId());
            Result = "Error";
        }
        return Result;
    }

    /**
     * Runs the user-information request off the main thread behind a spinner dialog that cannot be
     * cancelled.
     */
    public class asyncLoginAuthenication extends AsyncTask<Void, Void, ServiceResponse> {

        private AlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new SpotsDialog(Act_TAVL_Login.this, R.style.Custom);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            ServiceResponse response;
            try {
                ServiceCaller serviceCaller = new ServiceCaller();
                response = serviceCaller.GetUserInformation(LOG);
            } catch (Exception exp) {
                response = new ServiceResponse(-4, exp.getMessage(),
                        new ServiceCaller()
                                .getExceptionStackTrackString(exp));
                LOG.error("Service Call Response (Activity Side) :  ResponseCode : "
                        + response.getResponseCode()
                        + ", \n ResponseContent : "
                        + response.getContent()
                        + ", \n ResponseExpection : "
                        + response.getException());
            }
            return response;
        }

        @Override
        public void onPostExecute(ServiceResponse response) {
            bindingListAsyncLoginAuthenication(response, user, Password,
                    clientCode, ip_address);
            progressDialog.dismiss();
        }
    }

    /**
     * Same role branching as the synchronous path, but it parses any response directly, leaving
     * non-200 handling to JsonParserUserInformation. The body reads the clientCode and ip_address
     * fields, not the last two parameters.
     */
    private void bindingListAsyncLoginAuthenication(ServiceResponse response,
                                                    String user, String Password, String clientCodeArg, String ipAddressArg) {
        String result = JsonParserUserInformation(response);

        if (result.equalsIgnoreCase("Data Loaded Sucessfully...")) {
            // The admin branch clears clientCode and stores an empty client code both in the
            // session and in preferences.
            if (checkAdminClinet == "null") {
                Toast.makeText(Act_TAVL_Login.this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Login_Success), Toast.LENGTH_LONG).show();
                clientCode = "";
                session.createLoginSession(user, Password, clientCode, ip_address);
                ServiceStatistics.ServerIP = ip_address;
                ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                filterAdminUser = "admin";
                loginstatus = 1;
                SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                SharedPreferences.Editor editLoginID = loginID.edit();
                editLoginID.putInt("isLogin", 1);
                editLoginID.putInt("filterAdminUser", 2);
                editLoginID.putString("clientCode", clientCode);
                editLoginID.putString("ipAddress", ServiceStatistics.ServAddres);
                editLoginID.putString("loginId", userLoginId);
                editLoginID.commit();
                calladminclass();
            } else if (roleId == "power") {
                Toast.makeText(Act_TAVL_Login.this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Login_Success), Toast.LENGTH_LONG).show();
                // Update shared USer Details
                session.createLoginSession(user, Password, clientCode, ip_address);
                ServiceStatistics.ServerIP = ip_address;
                ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                filterAdminUser = "power";
                loginstatus = 1;
                SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                SharedPreferences.Editor editLoginID = loginID.edit();
                editLoginID.putInt("filterAdminUser", 1);
                editLoginID.putInt("isLogin", 1);
                editLoginID.putString("clientCode", clientCode);
                // The power and user branches also save the raw clientId string, and the admin
                // branch does not.
                editLoginID.putString("clientId", checkAdminClinet);
                editLoginID.putString("ipAddress", ServiceStatistics.ServAddres);
                editLoginID.putString("loginId", userLoginId);
                editLoginID.commit();
                callpowerclass();
            } else if (roleId == "user") {
                Toast.makeText(Act_TAVL_Login.this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Login_Success), Toast.LENGTH_LONG).show();
                // Update shared USer Details
                session.createLoginSession(user, Password, clientCode, ip_address);
                ServiceStatistics.ServerIP = ip_address;
                ServiceStatistics.ServAddres = "http://" + ServiceStatistics.ServerIP + "/";
                filterAdminUser = "user";
                loginstatus = 1;
                SharedPreferences loginID = getSharedPreferences("MyPREFERENCES", Act_TAVL_Login.MODE_PRIVATE);
                SharedPreferences.Editor editLoginID = loginID.edit();
                editLoginID.putInt("isLogin", 1);
                editLoginID.putInt("filterAdminUser", 0);
                editLoginID.putString("clientCode", clientCode);
                editLoginID.putString("clientId", checkAdminClinet);
                editLoginID.putString("ipAddress", ServiceStatistics.ServAddres);
                editLoginID.putString("loginId", userLoginId);
                editLoginID.commit();
                calluserclass();
            }
        } else {

            // A failed parse or server error only shows the failure toast and resets loginstatus,
            // so the form stays open for another try.
            Toast.makeText(Act_TAVL_Login.this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Login_Fail), Toast.LENGTH_LONG).show();
            loginstatus = 0;
        }
    }

    /**
     * The status flag only picks the success or failure icon. The OK button always finishes this
     * Activity.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);


        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.ic_dialog_succeess
                : R.drawable.ic_dialog_fail);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();


            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Opens the same admin map screen as calladminclass and finishes the login screen, so no
     * result comes back to it.
     */
    private void callpowerclass() {
        Intent myIntent = new Intent();
        // Create intent to deliver some kind of result Data
        myIntent.setClass(Act_TAVL_Login.this, TAVLMainMapAdminGa.class);
        startActivityForResult(myIntent, 0);
        finish();
    }

    private void calladminclass() {
        Intent myIntent = new Intent();
        // Create intent to deliver some kind of result Data
        myIntent.setClass(Act_TAVL_Login.this, TAVLMainMapAdminGa.class);
        startActivityForResult(myIntent, 0);
        finish();
    }

    /**
     * Users go to TAVLMainMapGa, a different map screen from the power and admin roles.
     */
    private void calluserclass() {
        Intent myIntent = new Intent();
        // Create intent to deliver some kind of result Data
        myIntent.setClass(Act_TAVL_Login.this, TAVLMainMapGa.class);
        startActivityForResult(myIntent, 0);
        finish();
    }

    /**
     * Back marks the result cancelled, finishes, then ends the whole process with System.exit(0),
     * not just this screen.
     */
    @Override
    public void onBackPressed() {
        // Set the result returned to whoever started us
        setResult(RESULT_CANCELED);
        // This ends this activity.
        finish();
        System.exit(0);
    }

    /**
     * Copies string resources into static ApplicationStatistics fields. app_version_id must hold
     * an integer, or parseInt throws and Initialization's caller logs the exception.
     */
    public void loadStringXmlConstants() {
        ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Client_Selected = getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Client_Selected);
        ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Group_Selected = getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Group_Selected);
        ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Mode_Selected = getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Mode_Selected);
        ApplicationStatistics.TAVL_Object_List_Msg_Pmt_You_Select = getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_You_Select);
        ApplicationStatistics.ApplicationCurrentVersion = getResources().getString(R.string.app_version);
        ApplicationStatistics.ApplicationCurrentVersionId = Integer.parseInt(getResources().getString(R.string.app_version_id));
        ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Load_Object_Fisrt = getResources().getString(R.string.TAVL_Object_List_Msg_Pmt_Load_Object_Fisrt);
    }

}
