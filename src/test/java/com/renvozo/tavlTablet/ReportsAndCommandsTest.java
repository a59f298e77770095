/*
 * Robolectric tests for the date-range screen, the events and IO element lists, the reports menu
 * with its distance report and trip and track maps, the commands list and SMS mailbox, and two
 * rules: range conversion between time zones, and how events report failures. Helpers reach each
 * screen as a user would. pickVan01 or pickVan01AsAdmin gives VAN-01's operations intent,
 * fromOperations and fromReports press a button on top of it, and searchDataDay runs the date
 * screen over the data day. startedOf reads the queue of started activities until it finds the
 * wanted class, and drops every intent it skips. The device default time zone and
 * ServiceStatistics.DateStandardFormat are global, so they are saved per test instance and
 * restored after each test.
 */
package com.renvozo.tavlTablet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.DateTimeFormat;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Date range, events, IO elements, reports, trip and track maps, commands, SMS mailbox. */
public class ReportsAndCommandsTest extends TavlTestBase {

    /**
     * Saved when the test instance is built, before any test changes it, so restoreDeviceSettings
     * can put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final String dateFormat = ServiceStatistics.DateStandardFormat;

    @After
    public void restoreDeviceSettings() {
        // Restores both globals so a test that shifts the zone or the format leaves no trace for
        // later tests.
        TimeZone.setDefault(deviceZone);
        ServiceStatistics.DateStandardFormat = dateFormat;
    }

    // ---- set-up as the app does it

    /** Logs in as "user", taps VAN-01 on the object list; returns the object operations intent. */
    private Intent pickVan01() {
        login("user", "user123");
        // Taps row 0, VAN-01; startedOf skips any other screen the list started first.
        shadowOf((ListView) start(Act_TAVL_ObjectList.class).findViewById(R.id.list)).performItemClick(0);
        return startedOf(Act_TAVL_MenuObjectOperations.class);
    }

    /** Logs in as "admin", loads client City Logistics (all groups) and taps VAN-01; returns the object operations intent. */
    private Intent pickVan01AsAdmin() {
        login("admin", "admin123");
        Act_TAVL_Admin admin = start(Act_TAVL_Admin.class);
        ((Spinner) admin.findViewById(R.id.spinner1)).setSelection(1);
        idle(1);
        admin.findViewById(R.id.btnObjectsLoad).performClick();
        // The object list is started with the intent the Load button produced, then VAN-01 is
        // tapped.
        shadowOf((ListView) start(Act_TAVL_ObjectList.class, startedOf(Act_TAVL_ObjectList.class)).findViewById(R.id.list)).performItemClick(0);
        return startedOf(Act_TAVL_MenuObjectOperations.class);
    }

    /** The screen a button of the object operations screen opens. */
    private Intent fromOperations(Intent operations, int button, Class<?> opened) {
        // A fresh operations screen is started from the same intent each time, so one operations
        // intent can serve several button presses.
        start(Act_TAVL_MenuObjectOperations.class, operations).findViewById(button).performClick();
        return startedOf(opened);
    }

    /** The screen a button of the reports menu (opened from VAN-01's operations) opens. */
    private Intent fromReports(int button, Class<?> opened) {
        start(Act_TAVL_MenuReports.class, fromOperations(pickVan01(), R.id.btnView_MenuReports, Act_TAVL_MenuReports.class))
                .findViewById(button).performClick();
        return startedOf(opened);
    }

    /** Picks the data day 17-12-2026 for both ends (times left at the whole day) and presses Search. */
    private static Act_TAVL_DateTimeSelection searchDataDay(Intent dateScreen) {
        Act_TAVL_DateTimeSelection screen = start(Act_TAVL_DateTimeSelection.class, dateScreen);
        // Both ends get the same day and the time pickers are left alone, so the range runs from
        // the start to the end of that day.
        pickDate(screen.findViewById(R.id.btnFromDate));
        pickDate(screen.findViewById(R.id.btnToDate));
        screen.findViewById(R.id.btnSearch).performClick();
        return screen;
    }

    private static void pickDate(View button) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December, since DatePicker months count from 0.
        picker.updateDate(2026, 11, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour is in 24-hour form: 13 means 1 PM.
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /** Logs in as "admin", picks VAN-01 and taps Commands on its object operations; returns the commands menu. */
    private Act_TAVL_MenuCommands commandsMenuOfVan01() {
        return start(Act_TAVL_MenuCommands.class, fromOperations(pickVan01AsAdmin(), R.id.btnView_MenuCommands, Act_TAVL_MenuCommands.class));
    }

    /** Sends the command of the given row of VAN-01's command list (as admin) and answers Yes. */
    private void sendCommand(Intent commandsScreen, int row) {
        Act_TAVL_CommandsViewSend screen = start(Act_TAVL_CommandsViewSend.class, commandsScreen);
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(1);
    }

    // ---- reading what the user sees

    /** The next started screen of the given class (earlier starts skipped), or null. */
    private static Intent startedOf(Class<?> screen) {
        // Each call consumes intents: those skipped here are gone for later calls, and the loop
        // returns null once the queue is empty.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    private static String objectOf(Intent intent) {
        return ((CurrentLocation) intent.getSerializableExtra("CurrentLocation")).objectName;
    }

    /** The shown texts of a list row as drawn, joined by '|'. */
    private static String rowText(ListView list, int position) {
        // substring(1) drops the leading '|'; a row that shows no text gives an empty string, and
        // substring(1) then throws.
        return texts(list.getAdapter().getView(position, null, list)).substring(1);
    }

    private static String texts(View view) {
        // Hidden or gone views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Every visible TextView adds '|' and its text, so an empty one shows as an empty
            // field, as in "||".
            return "|" + ((TextView) view).getText();
        }
        StringBuilder all = new StringBuilder();
        // The loop checks instanceof itself, so a visible view that is neither a TextView nor a
        // ViewGroup adds "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static GoogleMap mapOf(android.support.v4.app.FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    // ---- the screens

    @Test
    public void dateRangePickersSetTheRangeAndSearchOpensTheEvents() {
        Intent dateScreen = fromOperations(pickVan01(), R.id.btnView_Events, Act_TAVL_DateTimeSelection.class);
        assertEquals(ApplicationStatistics.ActivityEventValue, dateScreen.getStringExtra(ApplicationStatistics.VaribleDateTimeSelection));
        Act_TAVL_DateTimeSelection screen = start(Act_TAVL_DateTimeSelection.class, dateScreen);
        pickDate(screen.findViewById(R.id.btnFromDate));
        pickTime(screen.findViewById(R.id.btnFromTime), 8, 0);
        pickDate(screen.findViewById(R.id.btnToDate));
        assertEquals("17-12-2026", text(screen, R.id.tvFromDate));
        // The label leaves the minutes unpadded, so 8:00 shows as "8:0:00 AM".
        assertEquals("8:0:00 AM", text(screen, R.id.tvFromTime));
        // The range fields are in server format; with the device zone left unchanged, picking 8:00
        // gives 08:00:00 AM, and the untouched end stays at 11:59:59 PM.
        assertEquals("2026-12-17 08:00:00 AM", Act_TAVL_DateTimeSelection.CompFromTime);
        assertEquals("2026-12-17 11:59:59 PM", Act_TAVL_DateTimeSelection.CompToTime);
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("VAN-01", objectOf(startedOf(Act_TAVL_Events.class)));
        // Search also finishes the date screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eventsListTheAlertsOfTheRangeAndTapShowsOneOnTheMap() {
        Intent dateScreen = fromOperations(pickVan01(), R.id.btnView_Events, Act_TAVL_DateTimeSelection.class);
        searchDataDay(dateScreen);
        Act_TAVL_Events events = start(Act_TAVL_Events.class, startedOf(Act_TAVL_Events.class));
        assertEquals(2, events.list.getAdapter().getCount());
        // Each row shows event, value and time, in time order.
        assertEquals("Overspeed|74 km/h|17-Dec-2026 08:20:00 AM", rowText(events.list, 0));
        assertEquals("Ignition|OFF|17-Dec-2026 12:30:00 PM", rowText(events.list, 1));
        shadowOf(events.list).performItemClick(0);
        assertNotNull(startedOf(Act_TAVL_Map.class));
        assertEquals("TAVLEventOccurrLocation", ApplicationStatistics.MapsScreenAction);
        // A tap stores the event in static Act_TAVL_Events fields that the map reads; the latitude
        // reads "52.515" with its trailing zero dropped.
        assertEquals("52.515|13.39|Overspeed|74 km/h|17-Dec-2026 08:20:00 AM", Act_TAVL_Events.latitude + "|" + Act_TAVL_Events.longitude
                + "|" + Act_TAVL_Events.parameter + "|" + Act_TAVL_Events.status + "|" + Act_TAVL_Events.timestamp);

        // After the last alert (12:30) there are none
        Act_TAVL_DateTimeSelection screen = start(Act_TAVL_DateTimeSelection.class, dateScreen);
        pickDate(screen.findViewById(R.id.btnFromDate));
        // Starting at 13:00, after the last alert at 12:30, finds no events, so both the toast and
        // the unit label show No_Event_found.
        pickTime(screen.findViewById(R.id.btnFromTime), 13, 0);
        pickDate(screen.findViewById(R.id.btnToDate));
        screen.findViewById(R.id.btnSearch).performClick();
        Act_TAVL_Events none = start(Act_TAVL_Events.class, startedOf(Act_TAVL_Events.class));
        assertEquals(none.getString(R.string.No_Event_found), toast());
        assertEquals(none.getString(R.string.No_Event_found), text(none, R.id.tvUnitName));
    }

    @Test
    public void ioElementsShowEachElementOfTheLastMessage() {
        Act_TAVL_IOElements screen = start(Act_TAVL_IOElements.class,
                fromOperations(pickVan01(), R.id.btnView_ObjParameter, Act_TAVL_IOElements.class));
        // One row for each of the five IO elements of the last message, each as name and value
        // with its unit.
        assertEquals(5, screen.list.getAdapter().getCount());
        assertEquals("Ignition|OFF", rowText(screen.list, 0));
        assertEquals("Speed|0 km/h", rowText(screen.list, 1));
        assertEquals("Angle|170", rowText(screen.list, 2));
        assertEquals("Battery|12.5 V", rowText(screen.list, 3));
        assertEquals("Fuel|55 %", rowText(screen.list, 4));
    }

    @Test
    public void reportsMenuOpensDistanceTripAndTrack() {
        Act_TAVL_MenuReports menu = start(Act_TAVL_MenuReports.class,
                fromOperations(pickVan01(), R.id.btnView_MenuReports, Act_TAVL_MenuReports.class));
        menu.findViewById(R.id.btnbtn_Dis).performClick();
        assertNotNull(startedOf(Act_TAVL_DistanceReport.class));
        menu.findViewById(R.id.btnbtn_Trip).performClick();
        Intent trip = startedOf(Act_TAVL_DateTimeSelection.class);
        assertEquals(ApplicationStatistics.ActivityTripValue, trip.getStringExtra(ApplicationStatistics.VaribleDateTimeSelection));
        assertEquals("VAN-01", objectOf(trip));
        menu.findViewById(R.id.btnbtn_Track).performClick();
        Intent track = startedOf(Act_TAVL_DateTimeSelection.class);
        assertEquals(ApplicationStatistics.ActivityTrackValue, track.getStringExtra(ApplicationStatistics.VaribleDateTimeSelection));
        assertEquals("VAN-01", objectOf(track));
    }

    @Test
    public void distanceReportShowsDistanceSpeedsLastStopAndIgnition() {
        Act_TAVL_DistanceReport report = start(Act_TAVL_DistanceReport.class, fromReports(R.id.btnbtn_Dis, Act_TAVL_DistanceReport.class));
        assertEquals("VAN-01", report.tvObject.getText().toString());
        assertEquals("Tempelhof", report.tvLandmark.getText().toString());
        // Distance and speeds show two decimals and a unit after a hyphen.
        assertEquals("7.36-km", report.tvDistance.getText().toString());
        assertEquals("74.00-km/h", report.tvMaxSpeed.getText().toString());
        assertEquals("42.33-km/h", report.tvAvgSpeed.getText().toString());
        assertEquals("17-Dec-2026 12:30:00 PM", report.tvLastStopTime.getText().toString());
        assertEquals("OFF", report.tvIgnition.getText().toString());
    }

    @Test
    public void tripReportListsTheTripsOfTheRangeAndTapOpensOnTheMap() {
        searchDataDay(fromReports(R.id.btnbtn_Trip, Act_TAVL_DateTimeSelection.class));
        Act_TAVL_Trip trips = start(Act_TAVL_Trip.class, startedOf(Act_TAVL_Trip.class));
        assertEquals(2, trips.list.getAdapter().getCount());
        // Both are drives: number, start and stop place with their times, distance and duration
        assertEquals("Trip # 1|Alexanderplatz (17-Dec-2026 08:00:00 AM) - Potsdamer Platz (17-Dec-2026 08:40:00 AM)||Driven: |2.29-km (00:40:00)|",
                rowText(trips.list, 0));
        assertTrue(rowText(trips.list, 1).endsWith("Tempelhof (17-Dec-2026 12:30:00 PM)||Driven: |3.15-km (00:30:00)|"));
        // Tapping the second trip opens the trip map.
        shadowOf(trips.list).performItemClick(1);
        assertNotNull(startedOf(Act_TAVL_MapTrip.class));
    }

    @Test
    public void tripMapDrawsTheTappedTrip() {
        searchDataDay(fromReports(R.id.btnbtn_Trip, Act_TAVL_DateTimeSelection.class));
        // Its 08:00-08:40 trip tapped
        Act_TAVL_Trip trips = start(Act_TAVL_Trip.class, startedOf(Act_TAVL_Trip.class));
        shadowOf(trips.list).performItemClick(0);
        GoogleMap map = mapOf(start(Act_TAVL_MapTrip.class, startedOf(Act_TAVL_MapTrip.class)));
        List<Polyline> lines = map.getPolylines();
        // Three polylines; the third runs from the trip's start point, its first point, to its end
        // point, its third point.
        assertEquals(3, lines.size());
        assertEquals(new LatLng(52.5201, 13.4050), lines.get(2).getPoints().get(0));
        assertEquals(new LatLng(52.5096, 13.3759), lines.get(2).getPoints().get(2));
        assertEquals(1, map.getMarkers().size());
        // One marker, at the trip's end point.
        assertEquals(new LatLng(52.5096, 13.3759), map.getMarkers().get(0).getPosition());
        assertEquals("Object: VAN-01", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void trackMapDrawsTheTrackOfTheRange() {
        searchDataDay(fromReports(R.id.btnbtn_Track, Act_TAVL_DateTimeSelection.class));
        GoogleMap map = mapOf(start(Act_TAVL_MapTrack.class, startedOf(Act_TAVL_MapTrack.class)));
        // The day's first and last points and the moving ones between (the 08:40 stop left out)
        List<Polyline> lines = map.getPolylines();
        // Five polylines; the fifth starts at the day's first point and its fourth point is the
        // last point before the end marker.
        assertEquals(5, lines.size());
        assertEquals(new LatLng(52.5219, 13.4132), lines.get(4).getPoints().get(0));
        assertEquals(new LatLng(52.4990, 13.3850), lines.get(4).getPoints().get(3));
        Marker end = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        // The single marker is at the day's last position, and its snippet carries the 12:30 PM
        // time.
        assertEquals(new LatLng(52.4731, 13.4039), end.getPosition());
        assertTrue(end.getSnippet().contains("17-Dec-2026 12:30:00 PM"));
    }

    @Test
    public void commandsMenuOpensViewSendAndSmsMailbox() {
        Act_TAVL_MenuCommands menu = commandsMenuOfVan01();
        menu.findViewById(R.id.btnView_VeiwSendCommands).performClick();
        assertEquals("VAN-01", objectOf(startedOf(Act_TAVL_CommandsViewSend.class)));
        menu.findViewById(R.id.btnView_SMSMailBox).performClick();
        assertEquals("VAN-01", objectOf(startedOf(Act_TAVL_CommandsSMSMailBox.class)));
    }

    @Test
    public void commandsAreListedAndYesSendsOne() {
        Act_TAVL_MenuCommands menu = commandsMenuOfVan01();
        menu.findViewById(R.id.btnView_VeiwSendCommands).performClick();
        Act_TAVL_CommandsViewSend screen = start(Act_TAVL_CommandsViewSend.class, startedOf(Act_TAVL_CommandsViewSend.class));
        ListView list = screen.findViewById(R.id.list);
        // Three commands are listed; rows 0 and 2 are checked.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Engine stop", rowText(list, 0));
        assertEquals("Get position", rowText(list, 2));
        assertEquals("City Logistics", text(screen, R.id.tvClientNameShow));
        assertEquals("VAN-01", text(screen, R.id.tvObjectNameShow));
        shadowOf(list).performItemClick(2);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt message is the sending prompt text followed by the command name in double
        // quotes.
        assertEquals(screen.getString(R.string.Command_Sending_Prompt_Msg) + "\"Get position\"", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(1);
        assertEquals(screen.getString(R.string.Command_Send_Response_Success), toast());
    }

    @Test
    public void smsMailboxListsTheObjectsSentCommands() {
        Act_TAVL_MenuCommands menu = commandsMenuOfVan01();
        menu.findViewById(R.id.btnView_SMSMailBox).performClick();
        Act_TAVL_CommandsSMSMailBox empty = start(Act_TAVL_CommandsSMSMailBox.class, startedOf(Act_TAVL_CommandsSMSMailBox.class));
        // Before any command is sent, the mailbox shows an SMS_MailBox_Empty toast.
        assertEquals(empty.getString(R.string.SMS_MailBox_Empty), toast());
        menu.findViewById(R.id.btnView_VeiwSendCommands).performClick();
        // Sends row 0, "Engine stop", and answers Yes, so the mailbox then holds one entry.
        sendCommand(startedOf(Act_TAVL_CommandsViewSend.class), 0);
        menu.findViewById(R.id.btnView_SMSMailBox).performClick();
        Act_TAVL_CommandsSMSMailBox box = start(Act_TAVL_CommandsSMSMailBox.class, startedOf(Act_TAVL_CommandsSMSMailBox.class));
        ListView list = box.findViewById(R.id.list);
        assertEquals("VAN-01", text(box, R.id.tvObjectNameShow));
        assertEquals(1, list.getAdapter().getCount());
        // A mailbox row starts with the success response, two spaces, the object name and two
        // spaces, and ends with the command name.
        assertTrue(rowText(list, 0).startsWith(box.getString(R.string.Command_Send_Response_Success) + "  VAN-01  "));
        assertTrue(rowText(list, 0).endsWith("|Engine stop"));
    }

    // ---- rules the screens rest on

    @Test
    public void dateRangeIsConvertedFromTheDeviceZoneToTheServerZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+5:30; the server is UTC
        Intent dateScreen = fromOperations(pickVan01(), R.id.btnView_Events, Act_TAVL_DateTimeSelection.class);
        Act_TAVL_DateTimeSelection screen = start(Act_TAVL_DateTimeSelection.class, dateScreen);
        // The date pickers' answers, given directly: under Robolectric the picker dialog reads a day late in a shifted zone
        screen.from_dateListener.onDateSet(null, 2026, 11, 17);
        screen.to_dateListener.onDateSet(null, 2026, 11, 17);
        // Midnight in Kolkata is 18:30 UTC on the previous day, so the range starts at 06:30:00 PM
        // the day before; the day's end, 23:59:59 there, becomes 06:29:59 PM UTC.
        assertEquals("2026-12-16 06:30:00 PM", Act_TAVL_DateTimeSelection.CompFromTime);
        assertEquals("2026-12-17 06:29:59 PM", Act_TAVL_DateTimeSelection.CompToTime);
        pickTime(screen.findViewById(R.id.btnFromTime), 0, 5);
        pickTime(screen.findViewById(R.id.btnToTime), 12, 0);
        assertEquals("12:5:00 AM|12:0:00 PM", text(screen, R.id.tvFromTime) + "|" + text(screen, R.id.tvToTimetxt));
        // 00:05 in Kolkata is 18:35 UTC the day before; the label shows "12:5:00 AM", minutes
        // unpadded.
        assertEquals("2026-12-16 06:35:00 PM", Act_TAVL_DateTimeSelection.CompFromTime);
        // 12:00 in Kolkata minus 5:30 is 06:30 AM UTC.
        assertEquals("2026-12-17 06:30:00 AM", Act_TAVL_DateTimeSelection.CompToTime);

        // 24-hour labels; the range is the same
        ServiceStatistics.DateStandardFormat = new DateTimeFormat().GetDateFormatArray()[1];
        screen = start(Act_TAVL_DateTimeSelection.class, dateScreen);
        screen.to_dateListener.onDateSet(null, 2026, 11, 17);
        pickTime(screen.findViewById(R.id.btnToTime), 15, 30);
        assertEquals("15:30:00", text(screen, R.id.tvToTimetxt));
        // 15:30 in Kolkata minus 5:30 is 10:00 AM UTC.
        assertEquals("2026-12-17 10:00:00 AM", Act_TAVL_DateTimeSelection.CompToTime);
    }

    @Test
    public void eventsShowTheServerAndClientSideProblems() throws Exception {
        searchDataDay(fromOperations(pickVan01(), R.id.btnView_Events, Act_TAVL_DateTimeSelection.class));
        Intent events = startedOf(Act_TAVL_Events.class);
        // The password changed since the login: the server answers "Unauthorized request"
        UserInfo.set_password("changed");
        Act_TAVL_Events screen = start(Act_TAVL_Events.class, events);
        // The list never gets an adapter; the toast carries the client-side problem text and the
        // server's message.
        assertNull(screen.list.getAdapter());
        assertTrue(toast().startsWith(screen.getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side)));
        assertTrue(toast().contains("Unauthorized request"));
        // No server: the call fails on the device (-4)
        tracking.stop();
        screen = start(Act_TAVL_Events.class, events);
        assertTrue(toast().startsWith(screen.getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)));
        // With no server the list again stays without an adapter, and the toast starts with the
        // server-side problem text.
        assertNull(screen.list.getAdapter());
        // A new server on a free port (0) replaces the stopped one in the tracking field.
        tracking = TrackingServer.start(0);
    }
}
