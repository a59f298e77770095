/*
 * Robolectric tests that drive the tablet's screens as the admin, power and user accounts. Each
 * test logs in, starts a screen, then clicks its views, picks spinner items or calls its map
 * listeners. It then checks what happened: the next started intent, the toast shown, the spinner
 * and list contents, the map markers and the saved preferences. The names asserted come from the
 * data loaded for these accounts: City Logistics with Vans and Trucks, and Metro Taxis with Day
 * Shift and Night Shift. The private helpers at the end turn views into strings or lists, so each
 * assertion compares plain text.
 */
package com.renvozo.tavlTablet;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, the main maps, client/group choice, object list, search. */
public class MainMapAndListsTest extends TavlTestBase {

    /**
     * Runs before every test, so each test starts from the same two static values whatever an
     * earlier test left in them.
     */
    @Before
    public void noNewerVersionNoSearch() {
        // No change log read yet, no search pending: the screens show no version prompt and list as usual.
        ApplicationStatistics.ApplicationLatestVersionId = 0;
        Act_TAVL_Search.TavlSerachEnable = "NO";
    }

    // ---------------------------------------------------------------- logout

    @Test
    public void backYesLogsOutAndLaterScreensRefuseUntilNewLogin() {
        login("admin", "admin123");
        Act_TAVL_Admin screen = start(Act_TAVL_Admin.class);
        // On the admin choice screen, back asks for confirmation instead of going back.
        screen.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.TAVL_Login_Msg_Pmt_Logout_Prompt), shadowOf(prompt).getMessage());
        // The neutral button is the one that confirms the logout. The finish and the next intent
        // are checked only after one idle step.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(1);
        assertTrue(screen.isFinishing());
        Intent toLogin = nextStarted();
        assertEquals(Act_TAVL_Login.class.getName(), toLogin.getComponent().getClassName());
        // The screens of the session are closed above the login
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // With the session gone, opening the object list sends straight to login. After a new
        // login the same screen opens with nothing else started, which is why nextStarted() is
        // null.
        start(Act_TAVL_ObjectList.class);
        assertEquals(Act_TAVL_Login.class.getName(), nextClass());
        login("admin", "admin123");
        start(Act_TAVL_ObjectList.class);
        assertNull(nextStarted());
    }

    @Test
    public void backOnObjectListReturnsAdminToChoiceAndAsksUserToLogOut() {
        // The client index is 1 because index 0 on the admin choice is "< NONE >". Group 0 is "<
        // ALL >", so this is City Logistics with all its groups.
        Act_TAVL_ObjectList adminList = start(Act_TAVL_ObjectList.class, adminLoads(1, 0));
        // For an admin, back returns to the client choice and finishes the list. For a plain user
        // the same key asks to log out instead.
        adminList.onBackPressed();
        assertEquals(Act_TAVL_Admin.class.getName(), nextClass());
        assertTrue(adminList.isFinishing());
        login("user", "user123");
        Act_TAVL_ObjectList userList = start(Act_TAVL_ObjectList.class);
        userList.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(userList.getString(R.string.TAVL_Login_Msg_Pmt_Logout_Prompt), shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(1);
        assertEquals(Act_TAVL_Login.class.getName(), nextClass());
        assertTrue(userList.isFinishing());
    }

    /** The login check of each list screen and of the main maps, after a logout. */
    @Test
    public void listScreensAndMainMapsSendToLoginAfterLogout() {
        // Logs out through the user map's own button, then opens each screen cold to check its own
        // login gate.
        start(TAVLMainMapGa.class, login("user", "user123")).findViewById(R.id.btnMainMapLogout).performClick();
        assertEquals(Act_TAVL_Login.class.getName(), nextClass());
        for (Class<? extends android.app.Activity> screen : new Class[]{Act_TAVL_Admin.class, Act_TAVL_Power.class, Act_TAVL_Search.class}) {
            start(screen);
            // The screen's simple name is the assertion message, so a failure says which screen
            // let the logged-out user through.
            assertEquals(screen.getSimpleName(), Act_TAVL_Login.class.getName(), nextClass());
        }
        // The main map is checked apart from the loop because it must also finish itself, not only
        // start the login screen.
        TAVLMainMapGa map = start(TAVLMainMapGa.class);
        assertEquals(Act_TAVL_Login.class.getName(), nextClass());
        assertTrue(map.isFinishing());
    }

    // ---------------------------------------------------------------- user main map

    @Test
    public void userMainMapShowsObjectsAndTappedObjectsTripsOfTheDay() {
        TAVLMainMapGa screen = start(TAVLMainMapGa.class, login("user", "user123"));
        GoogleMap map = mapOf(screen);
        // The titles are sorted, so the order here is alphabetical, not the order in which the
        // markers were added.
        assertEquals("[VAN-01, VAN-02]", titles(map).toString());
        // The marker click listener is called directly rather than through a tap; the VAN-01
        // marker is found by its title.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "VAN-01"));
        idle(1);
        ListView list = screen.findViewById(R.id.list);
        // VAN-01's day gives five rows. Row 1 is a drive: its start and end places are in the
        // start-time field and its duration is in brackets at the end of the distance. Row 4 shows
        // a single place name.
        assertEquals(5, list.getAdapter().getCount());
        View drive = list.getAdapter().getView(1, null, list);
        assertEquals("Alexanderplatz - Potsdamer Platz", text(drive, R.id.tripStartTimeShow));
        assertTrue(text(drive, R.id.tripTotalDistanceShow).endsWith("(00:40:00)"));
        assertEquals("Tempelhof", text(list.getAdapter().getView(4, null, list), R.id.tripStartTimeShow));
    }

    @Test
    public void userMainMapButtonsOpenTheirScreensAndLogOut() {
        TAVLMainMapGa screen = start(TAVLMainMapGa.class, login("user", "user123"));
        // The two arrays are parallel: the button at index i must open the screen at index i. Each
        // one is checked right after its click, so a wrong target fails at its own step.
        int[] buttons = {R.id.btnMainMapObjects, R.id.btnMainMapSearch, R.id.btnMainMapInbox, R.id.btnMainMapAbout};
        Class<?>[] opened = {Act_TAVL_ObjectList.class, Act_TAVL_Search.class, Act_TAVL_Inbox_Notification.class, Act_TAVL_AboutUs.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), nextClass());
        }
        screen.findViewById(R.id.btnMainMapLogout).performClick();
        assertEquals(Act_TAVL_Login.class.getName(), nextClass());
        assertTrue(screen.isFinishing());
        // Logout resets the static loginstatus, which the login checks on the other screens read.
        assertEquals(0, Act_TAVL_Login.loginstatus);
    }

    @Test
    public void notificationSwitchSetsAndCancelsTheAlarm() {
        TAVLMainMapGa screen = start(TAVLMainMapGa.class, login("user", "user123"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        screen.findViewById(R.id.chkMainMapNotify).performClick();
        idle(1);
        // The default passed to getInt is the opposite of the expected value, so a missing key
        // fails the check. 9003 is the last event id seen for this user.
        assertEquals(1, prefs().getInt("isNotify", 0));
        assertEquals(9003, prefs().getInt("eventLastId", 0));
        // Switching on schedules exactly one alarm, whose pending intent is a broadcast to
        // BroadCastForEventNotification. Switching off stores 0 and leaves no alarm scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent broadcast = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(BroadCastForEventNotification.class.getName(), broadcast.getComponent().getClassName());
        screen.findViewById(R.id.chkMainMapNotify).performClick();
        assertEquals(0, prefs().getInt("isNotify", 1));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // ---------------------------------------------------------------- admin and power main map

    @Test
    public void adminMainMapPicksClientAndGroupAndShowsTheirObjects() {
        TAVLMainMapAdminGa screen = start(TAVLMainMapAdminGa.class, login("admin", "admin123"));
        Spinner clients = screen.findViewById(R.id.spinnerClient), groups = screen.findViewById(R.id.spinnerGroup);
        // The admin map has no "< NONE >" entry, so index 0 is City Logistics and the map starts
        // with its three objects.
        assertEquals("[City Logistics, Metro Taxis]", items(clients).toString());
        assertEquals("[< ALL >, Vans, Trucks]", items(groups).toString());
        assertEquals("[TRK-01, VAN-01, VAN-02]", titles(mapOf(screen)).toString());
        // Index 1 is Metro Taxis. Choosing it reloads both the group list and the markers.
        clients.setSelection(1);
        idle(1);
        assertEquals("[< ALL >, Day Shift, Night Shift]", items(groups).toString());
        assertEquals("[TAXI-01, TAXI-02]", titles(mapOf(screen)).toString());
        // Group index 2 is Night Shift, which leaves TAXI-02 alone on the map.
        groups.setSelection(2);
        idle(1);
        assertEquals("[TAXI-02]", titles(mapOf(screen)).toString());
        screen.findViewById(R.id.btnMainMapObjects).performClick();
        assertEquals(Act_TAVL_Admin.class.getName(), nextClass());
    }

    @Test
    public void adminMainMapGroupsTheObjectsWhenZoomedOut() {
        TAVLMainMapAdminGa screen = start(TAVLMainMapAdminGa.class, login("admin", "admin123"));
        // At zoom 5 the three objects fall into one cluster marker, which carries no title.
        mapOf(screen).moveCamera(CameraUpdateFactory.zoomTo(5f));
        List<Marker> markers = mapOf(screen).getMarkers();
        assertEquals(1, markers.size());
        assertNull(markers.get(0).getTitle());
    }

    @Test
    public void powerMainMapHasOwnClientTripsNotificationsAndOpensPowerChoice() {
        TAVLMainMapAdminGa screen = start(TAVLMainMapAdminGa.class, login("power", "power123"));
        // A power user's client spinner holds only their own client.
        assertEquals("[City Logistics]", items(screen.findViewById(R.id.spinnerClient)).toString());
        assertEquals("[< ALL >, Vans, Trucks]", items(screen.findViewById(R.id.spinnerGroup)).toString());
        GoogleMap map = mapOf(screen);
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "TRK-01"));
        idle(1);
        ListView list = screen.findViewById(R.id.list);
        // TRK-01 gives three rows, and row 1 is the Wedding to Charlottenburg drive.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Wedding - Charlottenburg", text(list.getAdapter().getView(1, null, list), R.id.tripStartTimeShow));
        screen.findViewById(R.id.chkMainMapNotify).performClick();
        idle(1);
        // The power account's last event id, 9004, differs from the user's 9003, so this also
        // shows the id is read for the logged-in account.
        assertEquals(9004, prefs().getInt("eventLastId", 0));
        screen.findViewById(R.id.btnMainMapObjects).performClick();
        // The objects button opens the power choice screen rather than the admin one.
        assertEquals(Act_TAVL_Power.class.getName(), nextClass());
    }

    // ---------------------------------------------------------------- admin client and group choice

    @Test
    public void adminChoosesClientThenGroupAndLoadsObjectList() {
        login("admin", "admin123");
        Act_TAVL_Admin screen = start(Act_TAVL_Admin.class);
        Spinner clients = screen.findViewById(R.id.spinner1), groups = screen.findViewById(R.id.spinner2);
        // The choice list starts with "< NONE >", so index 2 is Metro Taxis.
        assertEquals("[< NONE >, City Logistics, Metro Taxis]", items(clients).toString());
        clients.setSelection(2);
        idle(1);
        assertEquals("[< ALL >, Day Shift, Night Shift]", items(groups).toString());
        screen.findViewById(R.id.btnObjectsLoad).performClick();
        assertEquals(Act_TAVL_ObjectList.class.getName(), nextClass());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adminLoadWithoutClientShowsMessage() {
        login("admin", "admin123");
        Act_TAVL_Admin screen = start(Act_TAVL_Admin.class);
        screen.findViewById(R.id.btnObjectsLoad).performClick();
        // Load with "< NONE >" still selected shows a toast, starts nothing and keeps the screen
        // open.
        assertEquals(screen.getString(R.string.Select_A_Client_First), toast());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
        // The first visit's client list could not be loaded
        Act_TAVL_Admin.clientName = null;
        String server = ServiceStatistics.ServAddres;
        ServiceStatistics.ServAddres = "http://127.0.0.1:1/";
        screen = start(Act_TAVL_Admin.class);
        // The address is restored right after the start, so later steps and tests reach the usual
        // server again.
        ServiceStatistics.ServAddres = server;
        screen.findViewById(R.id.btnObjectsLoad).performClick();
        // Even with no client list, Load gives the same toast and starts nothing.
        assertEquals(screen.getString(R.string.Select_A_Client_First), toast());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- power user group choice

    @Test
    public void powerUserSeesOwnClientAndGroupsAndLoadsObjectList() {
        login("power", "power123");
        Act_TAVL_Power screen = start(Act_TAVL_Power.class);
        assertEquals("[City Logistics]", items(screen.findViewById(R.id.spinner1)).toString());
        assertEquals("[< ALL >, Vans, Trucks]", items(screen.findViewById(R.id.spinner2)).toString());
        // A power user needs no client pick: Load works straight away with the default "< ALL >"
        // group.
        screen.findViewById(R.id.btnObjectsLoad).performClick();
        assertEquals(Act_TAVL_ObjectList.class.getName(), nextClass());
    }

    // ---------------------------------------------------------------- object list

    @Test
    public void objectListShowsChosenGroupsObjectsAndOpensOperationsAndMap() {
        // The choice (1, 2) is City Logistics with Trucks, which holds only TRK-01, so the count
        // is 1.
        Act_TAVL_ObjectList screen = start(Act_TAVL_ObjectList.class, adminLoads(1, 2));
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tvCountShow));
        assertEquals("City Logistics", text(screen.getWindow().getDecorView(), R.id.tvClientShow));
        assertEquals("Trucks", text(screen.getWindow().getDecorView(), R.id.tvGroupShow));
        ListView list = screen.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("TRK-01", text(row, R.id.title));
        assertEquals("0.0", text(row, R.id.tvSpeed));
        list.performItemClick(row, 0, 0);
        Intent operations = nextStarted();
        assertEquals(Act_TAVL_MenuObjectOperations.class.getName(), operations.getComponent().getClassName());
        // The clicked row's object travels as the serializable "CurrentLocation" extra, the same
        // key MenuController.moveTo uses.
        CurrentLocation object = (CurrentLocation) operations.getSerializableExtra("CurrentLocation");
        // Checks both that this is TRK-01's object (id 3) and that it carries that object's last
        // time stamp.
        assertEquals("3 17-Dec-2026 07:10:00 AM", object.getObjectId() + " " + object.getTimeStamp());
        screen.findViewById(R.id.btnAllOnMap).performClick();
        assertEquals(Act_TAVL_Map.class.getName(), nextClass());
        // "All on map" opens Act_TAVL_Map and sets the static MapsScreenAction to
        // TAVLAllObjectOnMap.
        assertEquals("TAVLAllObjectOnMap", ApplicationStatistics.MapsScreenAction);
    }

    @Test
    public void objectListOfUserShowsOwnObjects() {
        login("user", "user123");
        Act_TAVL_ObjectList screen = start(Act_TAVL_ObjectList.class);
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tvCountShow));
        assertEquals("Vans", text(screen.getWindow().getDecorView(), R.id.tvGroupShow));
        ListView list = screen.findViewById(R.id.list);
        assertEquals("VAN-02", text(list.getAdapter().getView(1, null, list), R.id.title));
    }

    // ---------------------------------------------------------------- search

    @Test
    public void searchOffersLoadedNamesAndListsTheChosenOnes() {
        // The user's main map is started before the search screen, and the box then offers that
        // user's two names.
        start(TAVLMainMapGa.class, login("user", "user123"));
        Act_TAVL_Search screen = start(Act_TAVL_Search.class);
        MultiAutoCompleteTextView box = screen.findViewById(R.id.A_C_SearchBox);
        ListAdapter offered = box.getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals("VAN-02", offered.getItem(1));
        // The box takes comma-separated names, so "VAN-02, " is one name with its separator.
        box.setText("VAN-02, ");
        screen.findViewById(R.id.btnSearch).performClick();
        // The intent that Search starts is opened here, and the list it opens holds only the
        // chosen VAN-02.
        Act_TAVL_ObjectList list = start(Act_TAVL_ObjectList.class, nextStarted());
        ListView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("VAN-02", text(rows.getAdapter().getView(0, null, rows), R.id.title));
    }

    @Test
    public void searchWithEmptyBoxOrUnknownNameShowsMessages() {
        start(TAVLMainMapGa.class, login("user", "user123"));
        Act_TAVL_Search screen = start(Act_TAVL_Search.class);
        // An empty box gives the first message.
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals(screen.getString(R.string.Please_Enter_Object_Name_First), toast());
        ((TextView) screen.findViewById(R.id.A_C_SearchBox)).setText("TAXI-01, ");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals(screen.getString(R.string.Entered_Object_Not_Present), toast());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- helpers

    /** An admin's choice of client and group on Act_TAVL_Admin, then Load: the object list it opens. */
    private Intent adminLoads(int client, int group) {
        // Logs in as admin on every call, so tests that use this helper do not call login first.
        login("admin", "admin123");
        Act_TAVL_Admin choice = start(Act_TAVL_Admin.class);
        ((Spinner) choice.findViewById(R.id.spinner1)).setSelection(client);
        idle(1);
        ((Spinner) choice.findViewById(R.id.spinner2)).setSelection(group);
        idle(1);
        choice.findViewById(R.id.btnObjectsLoad).performClick();
        // Returns the intent that Load started, without starting the object list, so the caller
        // opens it and can also check it.
        return nextStarted();
    }

    /** The screen's map once the clustering has put its markers on it. */
    private static GoogleMap mapOf(TAVLMainMapGa screen) {
        // The markers are put on the map only after clustering, so idleForMarkers must run before
        // the map is read.
        idleForMarkers();
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_map)).getMap();
    }

    /** The markers' titles in alphabetical order: the clustering adds them in no fixed order. */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        // A missing title fails the test with its name, instead of handing null to the marker
        // click listener.
        throw new AssertionError("no marker " + title + " on the map");
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf turns a null item into "null" instead of throwing, so the list
            // comparison shows it.
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String nextClass() {
        Intent next = nextStarted();
        // Returns null when nothing was started, so assertEquals against a class name fails
        // cleanly instead of throwing a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static android.content.SharedPreferences prefs() {
        // This is the "MyPREFERENCES" file that MenuController.Menu_Logout writes isLogin to, read
        // here for isNotify and eventLastId.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
    }
}
