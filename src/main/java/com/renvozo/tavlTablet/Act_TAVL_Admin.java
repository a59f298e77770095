/*
 * Lets an administrator pick a client, then one of that client's groups, from two spinners before
 * moving on to the object list screen. On creation it checks the login state and loads the client
 * list from the web service. The load runs on a background AsyncTask, or directly on the UI thread
 * on pre-Honeycomb devices. It also shows an update prompt when a newer version is recorded.
 * Picking a real client stores it in ApplicationStatistics and starts a group load for that
 * client. Both loads write to static arrays whose index 0 holds a placeholder row, so spinner
 * positions map straight to array indexes; back press asks for logout confirmation instead of
 * leaving.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Admin extends Activity {

    int mFlipping = 0;
    /**
     * Number of groups in the last parsed response, not counting the placeholder, so the group
     * arrays hold groupLength + 1 entries.
     */
    public int groupLength = 0;

    /**
     * Client spinner; its adapter is built from clientName and its listener starts the group load
     * for the chosen client.
     */
    private Spinner spinnerClient;
    /**
     * Group spinner, filled from GroupName; its selection handling is delegated to
     * SelectedGroupListenerAdmin.
     */
    private Spinner spinnerGroup;
    /**
     * Number of clients in the last parsed response, not counting the placeholder, so the client
     * arrays hold clientLength + 1 entries.
     */
    public int clientLength;

    static int selectedfilterindex;
    public static String btnclickNameFilter = "";
    /**
     * Last selected client spinner position, which is also the index into clientName and clientId
     * that the group loaders and LoadingObjects read.
     */
    public static int positionClient;
    public static int positionGroup;
    public static final String KEY_Parent_tag = "Users";
    public static final String KEY_ClientId = "ClientId";
    public static final String KEY_Name = "Name";
    public static final String KEY_GroupId = "GroupId";
    public static final String KEY_GroupName = "GroupName";

    /**
     * Keys read from each JSON object in the client and group lists.
     */
    public static final String k_ClientId =  "clientId";
    public static final String k_ClientName =  "clientName";
    public static final String k_GroupId =  "groupId";
    public static final String k_GroupName =  "groupName";

    /**
     * Screen name passed to MenuController for menu loading, toasts, logout and the change log.
     */
    private String ActivityName = "TAVLAdmin";
    /**
     * Logger whose name tags every entry from this screen; it is also passed into the
     * ServiceCaller calls.
     */
    private final Logger LOG = LoggerFactory.getLogger(" ADMIN_CLIENTS_AND_GROUPS_SELECTION_SCREEN ");

    /**
     * Parallel arrays: entry i of clientName and clientId describe the same client, and index 0 is
     * the "< NONE >" / "000" placeholder. Being static, they keep their values after the activity
     * finishes, and each parse replaces them whole.
     */
    public static String[] clientName;
    public static String[] clientId;

    /**
     * Parallel group arrays indexed like the group spinner, with index 0 the "< ALL >" / "000"
     * placeholder.
     */
    public static String[] GroupName;
    public static String[] GroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged together with the current user's name, client code
        // and role instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_admin);

            // Runs before Initialization so the menu is loaded and the login check is done before
            // any service call starts.
            checklogin();
            LOG.info("Authorization Verified..");

            Initialization();
            LOG.info("Initialized..");




        } catch (Exception e) {
             new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : " + UserInfo.get_name() +
                     ", ClientID : " + UserInfo.get_clientCode() +
                     ", ClientCode : " + UserInfo.get_clientCode() +
                     ", Role : " + UserInfo.getRoleId());
         }
    }

    /**
     * Loads this screen's menu, then asks MenuController to log out when the login status is not 1
     * or no admin filter is set. It returns nothing, so onCreate goes on to Initialization in
     * either case.
     */
    private void checklogin() {

        /* Menu Initialization */
        new MenuController(getApplicationContext()).load_menuItems(ActivityName, this);

         /*
        * Code is to check user is log in or not
        * If user is not log in, log out
        *  */
         if (Act_TAVL_Login.loginstatus != 1 || Act_TAVL_Login.filterAdminUser == null || Act_TAVL_Login.filterAdminUser == "") {
            new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
        }
    }

    /**
     * Looks up both spinners, attaches the group listener, starts the client load, shows the
     * update prompt if needed and attaches the client listener last.
     */
    private void Initialization() {

        /* TAVL Vars Initialization */
        spinnerClient = (Spinner) findViewById(R.id.spinner1);
        spinnerGroup =(Spinner) findViewById(R.id.spinner2);

        addListenerOnSpinnerItemSelection();

        execute();

        CheckForNewVersions();

        spinnerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The position is stored statically before the check, so the group loaders read
                // the same index the user just picked.
                positionClient = position;

                // Slot 0 holds this same literal, so choosing the placeholder row leaves the
                // stored client and group list as they were; any other row starts a group load.
                if(clientName[positionClient] != "< NONE >"){

                    // Records the chosen client's id and name in ApplicationStatistics before its
                    // groups are fetched.
                    ApplicationStatistics.setSelectedClientData(clientId[position], clientName[position]);

                    // Pre-Honeycomb devices fetch groups synchronously on the UI thread; newer
                    // ones use asyncLoadGroups, which shows a progress dialog while the call runs.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        legacyLoadGroups();
                    } else {
                        new asyncLoadGroups().execute();
                    }
                }
            }
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

    }

    private void addListenerOnSpinnerItemSelection() {

        // The group listener is attached before any group adapter exists, so it is already in
        // place when a group list is first bound.
        spinnerGroup.setOnItemSelectedListener(new SelectedGroupListenerAdmin());
    }


    /**
     * Chooses the client load path by API level, in the same way the client listener chooses the
     * group path. The second condition is the complement of the first, so exactly one branch runs.
     */
    private void execute(){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            legacyLoadClients();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
             new asyncLoadClients().execute();
        }
    }

    /**
     * Click handler: sets the admin filter value that checklogin requires to be non-empty, then
     * tries to open the object list.
     */
    public void ObjectsLoad_Click(final View v) {

            Act_TAVL_Login.filterAdminUser = "admin";
            LoadingObjects();

    }

    /**
     * Opens the object list only when a real client is selected, and finishing this activity takes
     * it off the back stack. Otherwise a toast asks the user to pick a client first.
     */
    private void LoadingObjects() {

        // No client list (its load failed) counts as no client chosen
        if(clientName != null && clientName[positionClient] != "< NONE >"){

            LOG.info("Moving to Object List...");

            final Intent intent = new Intent();
            intent.setClass(Act_TAVL_Admin.this, Act_TAVL_ObjectList.class);
            startActivityForResult(intent, 0);
            finish();


        }else{

            Toast.makeText(this, getResources().getString(R.string.Select_A_Client_First), Toast.LENGTH_LONG).show();
            LOG.info("Please Select A Client First !, for Moving to Object List...");
        }

    }

    /**
     * Turns a client list response into the client arrays and spinner adapter on the UI thread.
     * Any code other than 200, including the -4 built for exceptions in asyncLoadClients, shows a
     * server-side toast with the response content. A malformed body shows a client-side toast and
     * is logged with the user details.
     */
    private void bindingListAsyncClients(ServiceResponse _response){
        try {
            if (_response.getResponseCode() == 200) {

                final JSONObject jResult = new JSONObject(_response.getContent());

                // Example: a body with three entries under "clients" gives arrays of length 4,
                // with positions 1 to 3 holding the entries in order and position 0 the
                // placeholder.
                final JSONArray jClients = jResult.getJSONArray("clients");
                {
                    this.clientLength = jClients.length();
                    Act_TAVL_Admin.clientName = new String[this.clientLength + 1];
                    Act_TAVL_Admin.clientId = new String[this.clientLength + 1];

                    Act_TAVL_Admin.clientName[0] = "< NONE >";
                    Act_TAVL_Admin.clientId[0]  = "000";

                    // An empty list still yields one-element arrays, so the spinner shows only the
                    // placeholder while a toast says there is no client information.
                    if (jClients.length() > 0) {
                        for (int i = 0; i < jClients.length(); i++) {
                            // getString throws JSONException if either key is missing, which ends
                            // the parse. The static arrays were already replaced at that point, so
                            // the later slots stay null and no new adapter is set.
                            Act_TAVL_Admin.clientName[i + 1] = jClients.getJSONObject(i).getString(k_ClientName);
                            Act_TAVL_Admin.clientId[i + 1] = jClients.getJSONObject(i).getString(k_ClientId);
                        }
                    } else {
                        new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Client_Info));

                    }
                }

                // The adapter wraps the static array itself, and the same spinner_item layout
                // serves both the closed view and the drop-down.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Act_TAVL_Admin.clientName);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                 spinnerClient.setAdapter(adapter);

             } else {

                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + _response.getContent(), LOG);
            }
        }catch(JSONException je){
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + je.getMessage());
            new MenuController(getApplicationContext()).LogExpection(LOG, je, "Error during Prasing Information " +
                    "UserName : " + UserInfo.get_name() +
                    ", ClientID : " + UserInfo.get_clientCode() +
                    ", ClientCode : " + UserInfo.get_clientCode() +
                    ", Role : " + UserInfo.getRoleId());
        }
    }

    /**
     * Same steps as bindingListAsyncClients, applied to a group list response, with "< ALL >" as
     * the placeholder in slot 0.
     */
    private void bindingListAsyncGroups(ServiceResponse _response){
        try {
            if (_response.getResponseCode() == 200) {

                ServiceCaller wc = new ServiceCaller();

                // The raw content is rewrapped under a parent tag by ServiceCaller before parsing.
                // The list is then read from the key in ServiceStatistics.JsonPreantTag, and
                // getJSONArray throws JSONException if the rewrapped object lacks it.
                _response.setContent(wc.AddParentTagToJason(_response.getContent(),"GetAdminClientGroups"));



                final JSONObject jResult = new JSONObject(_response.getContent());
                final JSONArray jGroups = jResult.getJSONArray(ServiceStatistics.JsonPreantTag);
                {
                    groupLength = jGroups.length();
                    Act_TAVL_Admin.GroupName = new String[groupLength + 1];
                    Act_TAVL_Admin.GroupId = new String[groupLength + 1];

                    // Slot 0 stands for every group of the client, with id "000".
                    Act_TAVL_Admin.GroupName[0] = "< ALL >";
                    Act_TAVL_Admin.GroupId[0]  = "000";

                    if (jGroups.length() > 0) {
                        for (int i = 0; i < jGroups.length(); i++) {

                            Act_TAVL_Admin.GroupName[i + 1] = jGroups.getJSONObject(i).getString(k_GroupName);
                            Act_TAVL_Admin.GroupId[i + 1] = jGroups.getJSONObject(i).getString(k_GroupId);

                        }
                    } else {
                        new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Group_Info));

                     }
                }
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Act_TAVL_Admin.GroupName);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                spinnerGroup.setAdapter(adapter);

            } else {

                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + _response.getContent(), LOG);
            }
        }catch(JSONException je){
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + je.getMessage());
            new MenuController(getApplicationContext()).LogExpection(LOG, je, "Error during Prasing Information " +
                    "UserName : " + UserInfo.get_name() +
                    ", ClientID : " + UserInfo.get_clientCode() +
                    ", ClientCode : " + UserInfo.get_clientCode() +
                    ", Role : " + UserInfo.getRoleId());
        }
    }


    /**
     * Synchronous client load for pre-Honeycomb devices, run on the UI thread from onCreate; it
     * parses the response exactly as bindingListAsyncClients does.
     */
    private void legacyLoadClients(){

        try{

            final ServiceCaller wc = new ServiceCaller();

            // The same call and argument used by asyncLoadClients.
            final ServiceResponse responseUsers = wc.GetClientGroupUser_1(0, LOG);

            if (responseUsers.getResponseCode() == 200) {
                final JSONObject jResult = new JSONObject(responseUsers.getContent());

                final JSONArray jClients = jResult.getJSONArray("clients");

                {
                    clientLength = jClients.length();
                    Act_TAVL_Admin.clientName = new String[clientLength + 1];
                    Act_TAVL_Admin.clientId = new String[clientLength + 1];

                    Act_TAVL_Admin.clientName[0] = "< NONE >";
                    Act_TAVL_Admin.clientId[0]  = "000";

                    if (jClients.length() > 0) {
                        for (int i = 0; i < jClients.length(); i++) {
                            Act_TAVL_Admin.clientName[i + 1] = jClients.getJSONObject(i).getString(k_ClientName);
                            Act_TAVL_Admin.clientId[i + 1] = jClients.getJSONObject(i).getString(k_ClientId);
                        }
                    } else {
                        new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Client_Info));

                     }
                    }

                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Act_TAVL_Admin.clientName);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    spinnerClient.setAdapter(adapter);

                } else {

                    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + responseUsers.getContent(), LOG);
                }
        }catch (Exception e) {

             // Failures here, JSON errors included, are only logged: no toast is shown, and the
             // spinner keeps whatever adapter it had, if any.
             final ServiceResponse _response = new ServiceResponse(-4, e.getMessage(),new ServiceCaller().getExceptionStackTrackString(e));
             LOG.error("Service Call Response (Activity Side) : " +
                    " ResponseCode : " + _response.getResponseCode() +
                    ", \n ResponseContent : " + _response.getContent() +
                    ", \n ResponseExpection : " + _response.getException());

         }
    }

    /**
     * Synchronous group load for the client at positionClient. Integer.parseInt throws
     * NumberFormatException for a non-numeric id, and that exception lands in the catch below.
     */
    private void legacyLoadGroups(){
        try {

            ServiceCaller wc = new ServiceCaller();
            ServiceResponse response = wc.GetAdminClientGroups(Integer.parseInt(clientId[positionClient]), LOG);


            if (response.getResponseCode() == 200) {

                ServiceCaller wc1 = new ServiceCaller();

                response.setContent(wc1.AddParentTagToJason(response.getContent(),"GetAdminClientGroups"));

                final JSONObject jResult = new JSONObject(response.getContent());
                final JSONArray jGroups = jResult.getJSONArray(ServiceStatistics.JsonPreantTag);
                {
                    groupLength = jGroups.length();
                    Act_TAVL_Admin.GroupName = new String[groupLength + 1];
                    Act_TAVL_Admin.GroupId = new String[groupLength + 1];

                    Act_TAVL_Admin.GroupName[0] = "< ALL >";
                    Act_TAVL_Admin.GroupId[0]  = "000";

                    if (jGroups.length() > 0) {
                        for (int i = 0; i < jGroups.length(); i++) {
                           Act_TAVL_Admin.GroupName[i + 1] = jGroups.getJSONObject(i).getString(k_GroupName);
                           Act_TAVL_Admin.GroupId[i + 1] = jGroups.getJSONObject(i).getString(k_GroupId);
                        }
                    } else {
                        new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Group_Info));

                    }
                }

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Act_TAVL_Admin.GroupName);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                spinnerGroup.setAdapter(adapter);

            } else {

                new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + response.getContent(), LOG);

            }
        }catch (Exception e) {

            // Unlike legacyLoadClients, failures here reach the user as a client-side problem
            // toast carrying the exception message.
            final ServiceResponse _response = new ServiceResponse(-4, e.getMessage(),new ServiceCaller().getExceptionStackTrackString(e));
            new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + _response.getContent(), LOG);
        }
    }


    /**
     * Confirmation shown on back press: Yes logs out through MenuController and closes this
     * screen, while No only dismisses the dialog.
     */
    private void LogoutAlert(){

        final android.app.AlertDialog dDialogAlert = new android.app.AlertDialog.Builder(this).create();
        dDialogAlert.setTitle(getResources().getString(R.string.app_name));
        dDialogAlert.setMessage(getResources().getString(R.string.TAVL_Login_Msg_Pmt_Logout_Prompt));
        dDialogAlert.setIcon(R.drawable.ic_dialog_warning);
        dDialogAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
                finish();
            }
        });
        dDialogAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dDialogAlert.show();
    }

    /**
     * Prompts only when the version names differ and the current id is lower. For example,
     * differing names with current id 5 and latest id 7 prompt, while equal names never prompt,
     * whatever the ids.
     */
    private void CheckForNewVersions() {

        if (!ApplicationStatistics.ApplicationCurrentVersion.equals(ApplicationStatistics.ApplicationLatestVersion) && ApplicationStatistics.ApplicationCurrentVersionId < ApplicationStatistics.ApplicationLatestVersionId) {

            /* Put prompt of version updates & change log */
            LatestVersionAlert();
        }
    }

    private void LatestVersionAlert() {

        final AlertDialog dDialogAlert = new AlertDialog.Builder(this).create();
        dDialogAlert.setTitle(getResources().getString(R.string.app_name));
        // The message template's _1_ and _2_ placeholders receive the latest and the current
        // version names.
        dDialogAlert.setMessage(getResources().getString(R.string.Latest_Version_Prompt_MSG).replace("_1_", ApplicationStatistics.ApplicationLatestVersion).replace("_2_", ApplicationStatistics.ApplicationCurrentVersion));
        dDialogAlert.setIcon(R.drawable.ic_dialog_succeess);
        dDialogAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.TAVL_SCREEN_Change_Log), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opening the change log also finishes this screen.
                new MenuController(getApplicationContext()).Menu_ChangeLog(ActivityName);
                finish();
            }
        });
        dDialogAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dDialogAlert.show();
    }

    @Override
    public void onBackPressed() {

        LogoutAlert();
    }

    /**
     * Background group fetch: onPreExecute shows a non-cancelable progress dialog on the UI
     * thread, and doInBackground calls the service off it. onPostExecute then binds the result and
     * dismisses the dialog.
     */
    public class asyncLoadGroups extends AsyncTask<Void, Void, ServiceResponse> {

        private ProgressDialog progressDialog;

        protected void onPreExecute() {

            progressDialog = new ProgressDialog(Act_TAVL_Admin.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.Client_Group_Loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ServiceResponse doInBackground(Void... voids) {

            ServiceResponse response = null;

            try {

                ServiceCaller wc = new ServiceCaller();
                // Reads the static positionClient when the task runs; the client listener set it
                // just before starting this task.
                response = wc.GetAdminClientGroups(Integer.parseInt(clientId[positionClient]), LOG);

            } catch (Exception e) {

                // Exceptions become a response with code -4, the message as content and the stack
                // trace string. onPostExecute therefore always gets an object, which takes the
                // server-side toast branch.
                response = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
                LOG.error("Service Call Response (Activity Side) : " +
                        " ResponseCode : " + response.getResponseCode() +
                        ", \n ResponseContent : " + response.getContent() +
                        ", \n ResponseExpection : " + response.getException());
            }

            return response;
        }

        @Override
        public void onPostExecute(ServiceResponse _response) {

            // Binding comes before dismissal, so the progress dialog stays up until the group
            // spinner has its new adapter.
            bindingListAsyncGroups(_response);
            progressDialog.dismiss();
        }
    }

    /**
     * Background client fetch with the same dialog, thread and error handling as asyncLoadGroups,
     * ending in bindingListAsyncClients.
     */
    public class asyncLoadClients extends AsyncTask<Void, Void, ServiceResponse> {

        private ProgressDialog progressDialog;

        protected void onPreExecute() {

            progressDialog = new ProgressDialog(Act_TAVL_Admin.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.Client_Group_Loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ServiceResponse doInBackground(Void... voids) {

            ServiceResponse response = null;

            try {

                ServiceCaller wc = new ServiceCaller();
                // The same call and argument used by legacyLoadClients.
                response = wc.GetClientGroupUser_1(0, LOG);

            } catch (Exception e) {

                // As in asyncLoadGroups, a thrown exception becomes a -4 response, so
                // bindingListAsyncClients reports it as a server-side problem.
                response = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
                LOG.error("Service Call Response (Activity Side) : " +
                        " ResponseCode : " + response.getResponseCode() +
                        ", \n ResponseContent : " + response.getContent() +
                        ", \n ResponseExpection : " + response.getException());
            }

            return response;
        }

        @Override
        public void onPostExecute(ServiceResponse _response) {

            // The client spinner gets its adapter before the dialog closes, and its listener then
            // drives the first group load.
            bindingListAsyncClients(_response);
            progressDialog.dismiss();
        }
    }
}
