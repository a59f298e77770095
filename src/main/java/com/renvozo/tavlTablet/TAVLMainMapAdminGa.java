/*
 * Fills the hooks of TAVLMainMapGa with this screen's layout, listeners, adapters and service
 * calls, and loads objects through a chain of pickers. The client list loads first, an admin's
 * chosen client then loads its groups, and the chosen group loads its landmarks. Client ids and
 * names stay in instance arrays, indexed by the client spinner's position. Group ids and names
 * stay in static arrays that the group listener also reads.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main map of admin and power users (MyPREFERENCES filterAdminUser 2 and 1): the user's main
 * map with a client and a group picker; the chosen group's objects are shown.
 */
public class TAVLMainMapAdminGa extends TAVLMainMapGa {

    // Read by SelectedGroupListenerAdminGa: the group spinner's position indexes both arrays.
    public static int positionGroup;
    /**
     * Rebuilt by bindingListGroups on each group answer; index 0 is always "< ALL >".
     */
    public static String[] GroupId;
    public static String[] GroupName;

    /**
     * Filled by bindingListClients, so they line up index for index with the client spinner.
     */
    private String[] clientId, clientName;
    private int positionClient;
    private Spinner spinnerClient, spinnerGroup;

    @Override int layout() { return R.layout.layout_tavl_main_map_admin_ga; }
    @Override PhoneStateListener callListener() { return new EndCallListener(this); }
    @Override GoogleMap.InfoWindowAdapter infoWindowAdapter() { return new MapInfoWindowAdapterTrip(this); }
    @Override BaseAdapter tripAdapter(ArrayList<HashMap<String, String>> rows) { return new LazyAdapterTrip(this, rows); }
    /**
     * A power user goes to Act_TAVL_Power, and anyone else to Act_TAVL_Admin.
     */
    @Override Class<?> objectListScreen() { return isPower() ? Act_TAVL_Power.class : Act_TAVL_Admin.class; }
    @Override String landMarksTag() { return "GetLandMarks1"; }

    @Override
    ServiceResponse landMarks() throws Exception {
        // Both ids come from the spinners' current positions. For "< ALL >", parseInt("000") sends
        // group 0.
        return new ServiceCaller().GetLandMarks(Integer.parseInt(clientId[positionClient]), Integer.parseInt(GroupId[positionGroup]), 1, ApplicationStatistics.MapGeoCoding, LOG);
    }

    @Override
    ServiceResponse lastEventId() throws Exception {
        // Uses the client id that the client listener saved. Before any client is picked, the
        // default "" makes parseInt throw NumberFormatException, which goes up to the caller.
        return new ServiceCaller().GetLastEventId(Integer.parseInt(prefs().getString("clientId", "")), LOG);
    }

    private boolean isPower() {
        // 1 marks a power user; a missing key counts as 0.
        return prefs().getInt("filterAdminUser", 0) == 1;
    }

    /**
     * Clients first (a power user has only his own, with its groups in the same answer); an admin's
     * chosen client loads its groups, and the chosen group loads the objects.
     */
    @Override
    void loadObjects() {
        spinnerClient = (Spinner) findViewById(R.id.spinnerClient);
        spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup);
        spinnerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the groups call because call() reads positionClient when the task
                // runs, not when it is made.
                positionClient = position;
                ApplicationStatistics.setSelectedClientData(clientId[position], clientName[position]);
                // The alerts and the inbox follow the chosen client.
                prefs().edit().putString("clientId", clientId[position]).commit();
                // A power user's groups already came with the client answer, so only an admin
                // makes a second call.
                if (!isPower()) {
                    new asyncServiceCall() {
                        ServiceResponse call() throws Exception { return new ServiceCaller().GetAdminClientGroups(Integer.parseInt(clientId[positionClient]), LOG); }

                        void bindingList(ServiceResponse response) throws Exception {
                            // Wrapped first, so that the content parses as an object holding the
                            // groups array under JsonPreantTag.
                            response.setContent(new ServiceCaller().AddParentTagToJason(response.getContent(), "GetAdminClientGroups"));
                            bindingListGroups(new JSONObject(response.getContent()).getJSONArray(ServiceStatistics.JsonPreantTag));
                        }
                    }.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerGroup.setOnItemSelectedListener(new SelectedGroupListenerAdminGa() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The parent runs first so that its handling of the choice is done before
                // loadLandMarks reads GroupId and positionGroup.
                super.onItemSelected(parent, view, pos, id);
                loadLandMarks();
            }
        });
        // This first call starts the chain; each later step starts from a spinner selection.
        new asyncServiceCall() {
            ServiceResponse call() throws Exception { return new ServiceCaller().GetClientGroupUser_1(0, LOG); }

            void bindingList(ServiceResponse response) throws Exception { bindingListClients(new JSONObject(response.getContent())); }
        }.execute();
    }

    private void bindingListClients(JSONObject jResult) throws Exception {
        // The arrays take the answer's size. An empty client list gives an empty spinner, with
        // nothing selected, so no groups or objects load.
        JSONArray jClients = jResult.getJSONArray("clients");
        clientName = new String[jClients.length()];
        clientId = new String[jClients.length()];
        for (int i = 0; i < jClients.length(); i++) {
            clientName[i] = jClients.getJSONObject(i).getString(Act_TAVL_Admin.k_ClientName);
            clientId[i] = jClients.getJSONObject(i).getString(Act_TAVL_Admin.k_ClientId);
        }
        // A power user's groups are bound before the client adapter is set, so the group spinner
        // is ready when the client is chosen.
        if (isPower()) {
            bindingListGroups(jResult.getJSONArray("groups"));
        }
        spinnerClient.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, clientName));
    }

    // Index 0 is "< ALL >" with id "000", as on Act_TAVL_Admin; group i lands at i + 1.
    private void bindingListGroups(JSONArray jGroups) throws Exception {
        // One slot more than the answer. For example, 2 groups give 3 entries: "< ALL >", then
        // group 0 at 1 and group 1 at 2.
        GroupName = new String[jGroups.length() + 1];
        GroupId = new String[jGroups.length() + 1];
        GroupName[0] = "< ALL >";
        GroupId[0] = "000";
        for (int i = 0; i < jGroups.length(); i++) {
            GroupName[i + 1] = jGroups.getJSONObject(i).getString(Act_TAVL_Admin.k_GroupName);
            GroupId[i + 1] = jGroups.getJSONObject(i).getString(Act_TAVL_Admin.k_GroupId);
        }
        spinnerGroup.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, GroupName));
    }

    // Logs the phone's call states; registered in onCreate.
    static class EndCallListener extends PhoneStateListener {
        final TAVLMainMapAdminGa mainMap;

        EndCallListener(TAVLMainMapAdminGa mainMap) {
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
