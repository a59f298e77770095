/*
 * Robolectric tests for an object's operations menu and object menu, and for the map screens they
 * open: current location, find my car, live track, event location, all objects on the map, and the
 * older event map. Each test reaches its screen the way a user does. tapFirstObject logs in, opens
 * the object list and taps row 0 (VAN-01), and mapIntent and tapFirstEvent go on from its
 * operations intent. Act_TAVL_Map serves every mode, and the mode it shows follows the static
 * ApplicationStatistics.MapsScreenAction and _CurrentLocation set by the button pressed. The map
 * settings are also static fields, so restoreMapSettings puts them back after each test.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The object's menus and the map screens they open. */
public class ObjectMapsTest extends TavlTestBase {

    private static final double VAN01_LAT = 52.4731, VAN01_LNG = 13.4039; // VAN-01's last message (106, Tempelhof)

    /**
     * Runs after every test, so settings changed by one test (refresh interval, marker count, map
     * type, cached GPS location) don't carry into the next.
     */
    @After
    public void restoreMapSettings() {
        ApplicationStatistics.MapLiveTrackRefreshInterval = "60000";
        ApplicationStatistics.MapLiveTrackMakerShown = "6";
        ApplicationStatistics.GPSLastFatchLocation = null;
        ApplicationStatistics.MapType = "MAP_TYPE_NORMAL";
    }

    @Test
    public void operationsButtonsOpenTheirScreens() {
        // Started with the intent that the list tap produced, so the screen gets VAN-01 as its
        // CurrentLocation extra.
        Act_TAVL_MenuObjectOperations screen = start(Act_TAVL_MenuObjectOperations.class, tapFirstObject());
        Intent events = click(screen, R.id.btnView_Events);
        assertOpened(Act_TAVL_DateTimeSelection.class, events);
        assertEquals("VAN-01", objectOf(events).objectName);
        // The events button opens the date selection screen in events mode, given by the
        // VaribleDateTimeSelection extra.
        assertEquals(ApplicationStatistics.ActivityEventValue, events.getStringExtra(ApplicationStatistics.VaribleDateTimeSelection));
        assertOpened(Act_TAVL_IOElements.class, click(screen, R.id.btnView_ObjParameter));
        // modes[i] pairs with buttons[i]: all three buttons open the same Act_TAVL_Map, and they
        // differ only in the static MapsScreenAction they set.
        String[] modes = {"TAVLCurrentLocation", "TAVLFindMyCar", "TAVLLiveTrack"};
        int[] buttons = {R.id.btnView_CurrentLoc, R.id.btnView_FindMyCar, R.id.btnView_LiveTrack};
        for (int i = 0; i < buttons.length; i++) {
            assertOpened(Act_TAVL_Map.class, click(screen, buttons[i]));
            assertEquals(modes[i], ApplicationStatistics.MapsScreenAction);
            assertEquals("VAN-01", ApplicationStatistics._CurrentLocation.objectName);
        }
        Intent reports = click(screen, R.id.btnView_MenuReports);
        assertOpened(Act_TAVL_MenuReports.class, reports);
        // The reports screen gets VAN-01 with object id "1".
        assertEquals("1", objectOf(reports).getObjectId());
    }

    @Test
    public void commandsAreForAdminsOnly() {
        Intent operations = tapFirstObject();
        // Logged in as "user", the commands row is GONE; the same intent after an admin login
        // shows it VISIBLE.
        assertEquals(View.GONE, start(Act_TAVL_MenuObjectOperations.class, operations).findViewById(R.id.tableRowBtnCommands).getVisibility());
        login("admin", "admin123");
        Act_TAVL_MenuObjectOperations screen = start(Act_TAVL_MenuObjectOperations.class, operations);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRowBtnCommands).getVisibility());
        Intent commands = click(screen, R.id.btnView_MenuCommands);
        assertOpened(Act_TAVL_MenuCommands.class, commands);
        assertEquals("VAN-01", objectOf(commands).objectName);
    }

    @Test
    public void objectWithoutPositionOpensNoMap() {
        Intent operations = tapFirstObject();
        CurrentLocation object = objectOf(operations);
        // A latitude of "0.0" marks the object as having no position.
        object.setLatitude("0.0");
        // Put back under the same key so the screen reads the changed object.
        operations.putExtra("CurrentLocation", object);
        Act_TAVL_MenuObjectOperations screen = start(Act_TAVL_MenuObjectOperations.class, operations);
        for (int button : new int[]{R.id.btnView_CurrentLoc, R.id.btnView_FindMyCar, R.id.btnView_LiveTrack}) {
            // Reset for each button so toast() reads only that button's message.
            ShadowToast.reset();
            // A null intent means the click started no map; the toast shows Status_N_A instead.
            assertNull(click(screen, button));
            assertEquals(screen.getString(R.string.Status_N_A), toast());
        }
    }

    @Test
    public void objectMenuOpensOperationsCommandsAndReports() {
        // Copies the operations intent's extras, VAN-01's CurrentLocation among them, onto an
        // intent for the object menu.
        Intent object = new Intent(RuntimeEnvironment.getApplication(), Act_TAVL_MenuObject.class).putExtras(tapFirstObject());
        Act_TAVL_MenuObject screen = start(Act_TAVL_MenuObject.class, object);
        Class<?>[] targets = {Act_TAVL_MenuObjectOperations.class, Act_TAVL_MenuCommands.class, Act_TAVL_MenuReports.class};
        int[] buttons = {R.id.btnView_MenuObjectOperations, R.id.btnView_MenuCommands, R.id.btnView_MenuReports};
        for (int i = 0; i < buttons.length; i++) {
            Intent opened = click(screen, buttons[i]);
            assertOpened(targets[i], opened);
            assertEquals("VAN-01", objectOf(opened).objectName);
        }
    }

    @Test
    public void currentLocationShowsTheObjectWithItsInfoWindow() {
        // The map type is held as a name string; "MAP_TYPE_HYBRID" must come out as
        // GoogleMap.MAP_TYPE_HYBRID.
        ApplicationStatistics.MapType = "MAP_TYPE_HYBRID";
        Act_TAVL_Map map = openMap(R.id.btnView_CurrentLoc);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapOf(map).getMapType());
        List<Marker> markers = mapOf(map).getMarkers();
        assertEquals(1, markers.size());
        assertMarker(markers.get(0), "Object: VAN-01", VAN01_LAT, VAN01_LNG);
        // The camera is centred on the object's marker.
        assertEquals(markers.get(0).getPosition(), mapOf(map).getCameraPosition().target);
        // The info window adapter builds the contents: the marker title in R.id.title, and text
        // containing "Location: 52.4731, 13.4039" in R.id.artist.
        View window = mapOf(map).getInfoWindowAdapter().getInfoContents(markers.get(0));
        assertEquals("Object: VAN-01", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.artist)).getText().toString().contains("Location: 52.4731, 13.4039"));
    }

    @Test
    public void findMyCarShowsTheCarAndThisDevice() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5200);
        here.setLongitude(13.4050);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Gives the device a last known GPS fix, which find-my-car adds as a second marker.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        List<Marker> markers = mapOf(openMap(R.id.btnView_FindMyCar)).getMarkers();
        assertEquals(2, markers.size());
        // The car's marker comes first and the device's "My Location" marker second.
        assertMarker(markers.get(0), "Object: VAN-01", VAN01_LAT, VAN01_LNG);
        assertMarker(markers.get(1), "My Location", 52.5200, 13.4050);
    }

    @Test
    public void findMyCarWithoutDeviceLocationShowsOnlyTheCar() {
        // No last known location is set here, so only the car is drawn and a
        // Map_My_Location_Not_Found toast appears.
        Act_TAVL_Map map = openMap(R.id.btnView_FindMyCar);
        assertEquals(1, mapOf(map).getMarkers().size());
        assertMarker(mapOf(map).getMarkers().get(0), "Object: VAN-01", VAN01_LAT, VAN01_LNG);
        assertEquals(map.getString(R.string.Map_My_Location_Not_Found), toast());
    }

    @Test
    public void liveTrackFetchesAgainAndKeepsTheNewestMarkers() {
        // Refresh every 10000 ms, keeping at most 3 markers.
        ApplicationStatistics.MapLiveTrackRefreshInterval = "10000";
        ApplicationStatistics.MapLiveTrackMakerShown = "3";
        Act_TAVL_Map map = openMap(R.id.btnView_LiveTrack);
        // The marker from the first fetch at open; it must be gone once the cap is hit.
        Marker first = mapOf(map).getMarkers().get(0);
        // After one interval there is a second fetch, so 2 markers.
        idle(10);
        assertEquals(2, mapOf(map).getMarkers().size());
        // Three more intervals would make 5 markers, but the cap of 3 keeps the newest, so the
        // first is dropped and the last is still at VAN-01's position.
        idle(30);
        List<Marker> markers = mapOf(map).getMarkers();
        assertEquals(3, markers.size());
        assertFalse(markers.contains(first));
        assertMarker(markers.get(2), "Object: VAN-01", VAN01_LAT, VAN01_LNG);
        assertTrue(mapOf(map).getInfoWindowAdapter() instanceof LiveTrackInfoWindowAdapter);
    }

    @Test
    public void liveTrackStopsWhenPausedAndReportsAFailedFetch() {
        ApplicationStatistics.MapLiveTrackRefreshInterval = "10000";
        // setup() runs the screen through resume; the later pause should stop its refreshes.
        ActivityController<Act_TAVL_Map> screen = Robolectric.buildActivity(Act_TAVL_Map.class, mapIntent(R.id.btnView_LiveTrack)).setup();
        Act_TAVL_Map map = screen.pause().get();
        // Paused through three intervals, the map still holds only the first fetch's marker.
        idle(30);
        assertEquals(1, mapOf(map).getMarkers().size());
        screen.resume();
        // After resume the server is stopped, so the next fetch fails and adds no marker.
        tracking.stop();
        idle(10);
        assertEquals(1, mapOf(map).getMarkers().size());
        // The actual toast is passed as the assertion message so a failure shows it; it must start
        // with the server-side problem text.
        assertTrue(toast(), toast().startsWith(map.getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)));
    }

    @Test
    public void eventLocationShowsTheTappedEvent() {
        // Started with the intent from the event tap, so the map shows that event, not the
        // object's last position.
        Act_TAVL_Map map = start(Act_TAVL_Map.class, tapFirstEvent());
        List<Marker> markers = mapOf(map).getMarkers();
        assertEquals(1, markers.size());
        assertMarker(markers.get(0), "Object: VAN-01", 52.5150, 13.3900);
        // The snippet starts with the event name and value, and the icon is purpledot.
        assertTrue(markers.get(0).getSnippet().startsWith("Overspeed : 74 km/h,"));
        assertEquals(R.drawable.purpledot, markers.get(0).getIcon().getResourceId());
    }

    @Test
    public void allObjectsOnMapShowsEachListedObject() {
        login("user", "user123");
        Act_TAVL_ObjectList list = start(Act_TAVL_ObjectList.class);
        // Calls the button's click handler directly, with a null view.
        list.callActivityDrawAllObjectsOnMap(null);
        Act_TAVL_Map map = start(Act_TAVL_Map.class, assertOpened(Act_TAVL_Map.class, nextStarted()));
        List<Marker> markers = mapOf(map).getMarkers();
        assertEquals(2, markers.size());
        assertMarker(markers.get(0), "Object: VAN-01", VAN01_LAT, VAN01_LNG);
        assertMarker(markers.get(1), "Object: VAN-02", 52.5156, 13.4541);
    }

    @Test
    public void allObjectsOnMapSkipsObjectsWithoutPosition() {
        login("user", "user123");
        Act_TAVL_ObjectList list = start(Act_TAVL_ObjectList.class);
        // _ObjectListMap holds the list rows as maps; setting row 0 to 0.0, 0.0 makes the draw
        // skip VAN-01.
        withoutPosition(ApplicationStatistics._ObjectListMap.get(0));
        list.callActivityDrawAllObjectsOnMap(null);
        List<Marker> markers = mapOf(start(Act_TAVL_Map.class, assertOpened(Act_TAVL_Map.class, nextStarted()))).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Object: VAN-02", markers.get(0).getTitle());
        withoutPosition(ApplicationStatistics._ObjectListMap.get(1));
        // With both rows cleared there is nothing to draw: no map is started and a toast explains
        // why.
        list.callActivityDrawAllObjectsOnMap(null);
        assertNull(nextStarted());
        assertEquals(list.getString(R.string.TAVL_Object_List_Msg_Pmt_No_Proper_Lat_long), toast());
    }

    @Test
    public void olderEventMapShowsTheTappedEvent() {
        // Only its side effects matter: the tap leaves the event in static Act_TAVL_Events fields,
        // which Act_TAVL_MapEvents reads when started without an intent.
        tapFirstEvent();
        List<Marker> markers = mapOf(start(Act_TAVL_MapEvents.class)).getMarkers();
        assertEquals(1, markers.size());
        // This screen titles its marker "Vehicle: ", where Act_TAVL_Map uses "Object: ".
        assertMarker(markers.get(0), "Vehicle: VAN-01", 52.5150, 13.3900);
        assertTrue(markers.get(0).getSnippet().startsWith("Overspeed : 74 km/h, "));
    }

    @Test
    public void olderEventMapWithoutPositionShowsTheDefaultPlace() {
        tapFirstEvent();
        // A latitude of "0" counts as no position: no marker is drawn and the camera goes to a
        // fixed default place.
        Act_TAVL_Events.latitude = "0";
        Act_TAVL_MapEvents map = start(Act_TAVL_MapEvents.class);
        assertEquals(0, mapOf(map).getMarkers().size());
        assertEquals(24.9376256, mapOf(map).getCameraPosition().target.latitude, 1e-9);
        assertEquals(67.1842432, mapOf(map).getCameraPosition().target.longitude, 1e-9);
    }

    // ---- set-up: reach the screens as the app does

    /** Logs in as user and taps the object list's first row (VAN-01); returns the operations screen's Intent. */
    private Intent tapFirstObject() {
        login("user", "user123");
        Act_TAVL_ObjectList list = start(Act_TAVL_ObjectList.class);
        // Taps position 0 with a null view.
        list.list.performItemClick(null, 0, 0);
        return assertOpened(Act_TAVL_MenuObjectOperations.class, nextStarted());
    }

    /** Starts the map that a button of VAN-01's operations screen opens. */
    private Act_TAVL_Map openMap(int button) {
        return start(Act_TAVL_Map.class, mapIntent(button));
    }

    private Intent mapIntent(int button) {
        Act_TAVL_MenuObjectOperations screen = start(Act_TAVL_MenuObjectOperations.class, tapFirstObject());
        return assertOpened(Act_TAVL_Map.class, click(screen, button));
    }

    /** Lists VAN-01's events of the day, as the date screen's Search does, and taps the first (Overspeed); returns the map Intent. */
    private Intent tapFirstEvent() {
        Intent operations = tapFirstObject();
        // The range is set in the static fields directly, as Search would store it, covering the
        // whole data day that Act_TAVL_Events reads.
        Act_TAVL_DateTimeSelection.CompFromTime = "2026-12-17 12:00:00 AM";
        Act_TAVL_DateTimeSelection.CompToTime = "2026-12-17 11:59:59 PM";
        // Carries the operations intent's extras, so the events screen gets VAN-01.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_TAVL_Events.class).putExtras(operations);
        Act_TAVL_Events events = start(Act_TAVL_Events.class, intent);
        // The first listed event is the overspeed, so the map intent points at it.
        events.list.performItemClick(null, 0, 0);
        return assertOpened(Act_TAVL_Map.class, nextStarted());
    }

    /** A listed object's row as the list holds an object with no position. */
    private static void withoutPosition(Map<String, String> row) {
        // Zero is how the list marks a row that has no position.
        row.put(Act_TAVL_ObjectList.KEY_Latitude, "0.0");
        row.put(Act_TAVL_ObjectList.KEY_Longitude, "0.0");
    }

    /**
     * Returns the next started intent, or null when the click started nothing.
     */
    private static Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return nextStarted();
    }

    private static GoogleMap mapOf(FragmentActivity screen) {
        // Finds the support map fragment in R.id.map and returns its map.
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static CurrentLocation objectOf(Intent intent) {
        return (CurrentLocation) intent.getSerializableExtra("CurrentLocation");
    }

    private static Intent assertOpened(Class<?> screen, Intent intent) {
        // A null intent compares as null against the expected class name, so the assertion fails
        // instead of throwing NullPointerException; the intent is returned for chaining.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static void assertMarker(Marker marker, String title, double latitude, double longitude) {
        assertEquals(title, marker.getTitle());
        // Coordinates must match within 1e-9 degrees.
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
    }
}
