/*
 * Robolectric tests for the event-notification path (alarm receiver, then service, then stored and
 * posted alerts), the inbox and notification detail screens, the about and change-log screens, the
 * newer-version prompt on the object list, and failure paths of the two licence screens.
 * alarmAfter is the shared entry: it sets the switch and the last seen event id in preferences,
 * fires the receiver, then runs any service the receiver started. inboxWithTwoAlerts builds on it,
 * so the inbox and detail tests depend on the two alerts the tracking server returns after id
 * 9001. The tests share three kinds of state: the preferences file, the notification DB, and
 * static ApplicationStatistics fields, which some tests clear before use.
 */
package com.renvozo.tavlTablet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event notifications, notification inbox and view, about, change log and new version; the licence check without network and the registration refused. */
public class NotificationsAndAboutTest extends TavlTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The preferences file whose isNotify and eventLastId keys the tests write before the
        // alarm and read back after it.
        return app().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
    }

    private static List<android.app.Notification> posted() {
        // Every notification posted through the shadowed NotificationManager during the test, or
        // an empty list when none was posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The user logged in, the switch at isNotify, last event seen eventLastId; the alarm fires and the service it starts (if any) runs. */
    private void alarmAfter(int eventLastId, int isNotify) {
        // The alarm path is driven with a logged-in user.
        login("user", "user123");
        // eventLastId is the last event already seen, so only later ids count as new; isNotify 0
        // turns notifications off.
        prefs().edit().putInt("isNotify", isNotify).putInt("eventLastId", eventLastId).commit();
        // Calls the receiver directly with an explicit intent instead of waiting for a scheduled
        // alarm.
        new BroadCastForEventNotification().onReceive(app(), new Intent(app(), BroadCastForEventNotification.class));
        // Returns null when the receiver started nothing; the else branch depends on that.
        Intent service = shadowOf(app()).getNextStartedService();
        if (isNotify > 0) {
            assertEquals(EventNotification.class.getName(), service.getComponent().getClassName());
            // Robolectric does not run started services by itself, so the service is built from
            // the receiver's own intent and given one start command (flags 0, start id 1).
            Robolectric.buildService(EventNotification.class, service).create().startCommand(0, 1);
            idle(1);
        } else {
            assertNull(service);
        }
    }

    /** The inbox of the user after alerts 9002 (Ignition, VAN-01) and 9003 (Geofence exit, VAN-02) came in. */
    private Act_TAVL_Inbox_Notification inboxWithTwoAlerts() {
        // With 9001 as the last seen id, the alerts that follow are 9002 and 9003.
        alarmAfter(9001, 1);
        // Started only after the service has stored both alerts, so the inbox loads them when it
        // is created.
        return start(Act_TAVL_Inbox_Notification.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmFetchesNewAlertsStoresAndPostsThem() {
        alarmAfter(9001, 1);
        // One posted notification for each of the two alerts after 9001.
        assertEquals(2, posted().size());
        // Looked up by notification id 106, the id the Ignition alert is posted under; its title
        // is the vehicle and its text is the event.
        android.app.Notification ignition = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(106);
        assertEquals("VAN-01", ignition.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Ignition", ignition.extras.getString(android.app.Notification.EXTRA_TEXT));
        // The limit of 10 is above the two stored rows, so the size check counts all of them.
        assertEquals(2, new DB(app()).GetAllNotification(10).size());
        // eventLastId moves to the highest fetched id, 9003, so the next alarm asks only for later
        // events.
        assertEquals(9003, prefs().getInt("eventLastId", 0));
    }

    @Test
    public void notificationsOffFetchAndStoreNothing() {
        // With the switch off, the receiver starts no service; alarmAfter asserts that.
        alarmAfter(9001, 0);
        // a service restarted by the system with the switch off
        Robolectric.buildService(EventNotification.class).create().startCommand(0, 1);
        idle(1);
        // Nothing is posted, nothing is stored, and eventLastId stays at 9001.
        assertTrue(posted().isEmpty());
        assertTrue(new DB(app()).GetAllNotification(10).isEmpty());
        assertEquals(9001, prefs().getInt("eventLastId", 0));
    }

    @Test
    public void inboxListsStoredNotificationsOpensOneAndClearsAll() {
        Act_TAVL_Inbox_Notification inbox = inboxWithTwoAlerts();
        ListView list = (ListView) inbox.findViewById(R.id.notify_ListView);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        // Compared as sets because the test does not fix the inbox order; each row gives
        // "event|vehicle" from its title and artist views.
        assertEquals(new HashSet<>(Arrays.asList("Ignition|VAN-01", "Geofence exit|VAN-02")),
                new HashSet<>(Arrays.asList(text(first, R.id.title) + "|" + text(first, R.id.artist), text(second, R.id.title) + "|" + text(second, R.id.artist))));

        // A click on a row starts the detail screen with that Notification as the serializable
        // extra "notifacationLists", keeping the key's spelling.
        list.performItemClick(first, 0, 0);
        Intent opened = nextStarted();
        assertEquals(Act_Tavl_Notification_View.class.getName(), opened.getComponent().getClassName());
        assertEquals(text(first, R.id.title), ((Notification) opened.getSerializableExtra("notifacationLists")).getName());

        shadowOf(inbox).clickMenuItem(R.id.ic_menu_ClearAllNotification);
        // The neutral button of the clear-all confirmation is the one that confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(1);
        // The adapter already shown drops to 0 rows and the DB is empty too, so the clear reaches
        // both the view and storage.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new DB(app()).GetAllNotification(10).isEmpty());
    }

    @Test
    public void notificationViewShowsItsDetailsAndMarkerAndMarksItRead() {
        Act_TAVL_Inbox_Notification inbox = inboxWithTwoAlerts();
        ListView inboxList = (ListView) inbox.findViewById(R.id.notify_ListView);
        // The test does not fix the inbox order, so this finds Ignition's row: position 0 if row 0
        // is Ignition, otherwise 1.
        int ignition = text(inboxList.getAdapter().getView(0, null, inboxList), R.id.title).equals("Ignition") ? 0 : 1;
        inboxList.performItemClick(inboxList.getAdapter().getView(ignition, null, inboxList), ignition, ignition);
        // Started with the intent the inbox click produced, so the detail screen gets the extra as
        // the app passes it.
        Act_Tavl_Notification_View view = start(Act_Tavl_Notification_View.class, nextStarted());

        ListView list = (ListView) view.findViewById(R.id.list_trip);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ignition", text(row, R.id.tvNotificationName));
        assertEquals("VAN-01", text(row, R.id.tvNotificationNumber));
        // The position is shown as "latitude, longitude" with four decimals; the marker must match
        // within 1e-6.
        assertEquals("52.4731, 13.4039", text(row, R.id.tvNotificationPosition));
        // This screen uses the framework MapFragment, not the support one the object map tests
        // use.
        List<Marker> markers = ((MapFragment) view.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Ignition", markers.get(0).getTitle());
        assertEquals(52.4731, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(13.4039, markers.get(0).getPosition().longitude, 1e-6);

        List<String> read = new ArrayList<>();
        for (Notification n : new DB(app()).GetAllNotification(10)) {
            read.add(n.getName() + "=" + n.getIsread());
        }
        // Only the opened notification is marked read (1); the other stays 0.
        assertEquals(new HashSet<>(Arrays.asList("Ignition=1", "Geofence exit=0")), new HashSet<>(read));
    }

    @Test
    public void aboutShowsItsTextsAndOpensSiteAndChangeLog() {
        login("user", "user123");
        Act_TAVL_AboutUs about = start(Act_TAVL_AboutUs.class);
        // Only the start is checked: app name, ", Created : " and creation date; any text after
        // that can vary.
        assertTrue(((TextView) about.findViewById(R.id.tvUserName)).getText().toString()
                .startsWith(about.getString(R.string.app_name) + ", Created : " + about.getString(R.string.app_creation_date)));
        assertEquals(about.getString(R.string.renvozo_website_url), ((TextView) about.findViewById(R.id.tvSiteLink)).getText().toString());
        assertEquals(about.getString(R.string.TAVL_SCREEN_Change_Log), ((TextView) about.findViewById(R.id.tvChangeLog)).getText().toString());

        // The site link opens an ACTION_VIEW intent whose data is the website URL string.
        about.findViewById(R.id.tvSiteLink).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(about.getString(R.string.renvozo_website_url), site.getDataString());
        about.findViewById(R.id.tvChangeLog).performClick();
        assertEquals(Act_TAVL_ChangeLog.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changeLogListsTheXmlEntriesAndOpensTheApk() {
        // Cleared so the screen loads the change log itself and doesn't reuse items an earlier
        // test left in this static field.
        ApplicationStatistics.changeLogItems = null;
        login("user", "user123");
        Act_TAVL_ChangeLog changeLog = start(Act_TAVL_ChangeLog.class);
        ListView list = (ListView) changeLog.findViewById(R.id.list_change_log);
        // Two entries; row 0 is version 1.1 with its date and feature text.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.1", text(row, R.id.tvChangeLogVersion));
        assertEquals("2026-12-01", text(row, R.id.tvChangeLogDate));
        assertEquals("Trip history on the main map; event notifications.", text(row, R.id.tvChangeLogFeatures));
        assertEquals(changeLog.getString(R.string.AVL_Change_Log_List), text(changeLog.getWindow().getDecorView(), R.id.tvChangeLogStatus));

        // A tap on an entry opens its APK on the tracking server, the path built from the version:
        // 1.1 gives /apk/tavl-1.1.apk.
        list.performItemClick(row, 0, 0);
        Intent apk = nextStarted();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://127.0.0.1:" + tracking.port() + "/apk/tavl-1.1.apk", apk.getDataString());
    }

    @Test
    public void objectListPromptsForTheNewerVersionOfTheChangeLog() {
        ApplicationStatistics.changeLogItems = null;
        // Clears the cached latest version (empty name, id 0) so the prompt reflects the change
        // log the next line loads.
        ApplicationStatistics.ApplicationLatestVersion = "";
        ApplicationStatistics.ApplicationLatestVersionId = 0;
        login("user", "user123");
        start(Act_TAVL_ChangeLog.class);
        // The prompt is answered while the object list is still loading
        List<Runnable> loads = new ArrayList<>();
        // The collecting executor queues the object list's background loads without running them,
        // so its loading dialog is still up when the prompt is answered.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<Act_TAVL_ObjectList> screen = Robolectric.buildActivity(Act_TAVL_ObjectList.class).setup();
        Act_TAVL_ObjectList objects = screen.get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt text fills _1_ with 1.1 and _2_ with 1.0.
        assertEquals(objects.getString(R.string.Latest_Version_Prompt_MSG).replace("_1_", "1.1").replace("_2_", "1.0"),
                shadowOf(prompt).getMessage().toString());
        // Takes the last ProgressDialog shown, the object list's loading dialog; get() throws if
        // none was shown.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((first, last) -> last).get();
        assertTrue(loading.isShowing());
        // The neutral button accepts the prompt and opens the change log.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(1);
        assertEquals(Act_TAVL_ChangeLog.class.getName(), nextStarted().getComponent().getClassName());
        // Destroying the screen must dismiss its loading dialog, as the next line checks.
        screen.destroy();
        assertFalse(loading.isShowing());
        // The held loads run only after the screen is destroyed; the test passes as long as
        // finishing them then throws nothing.
        loads.forEach(Runnable::run);
        idle(1);
    }

    @Test
    public void licenseCheckWithoutNetworkAlerts() {
        // Makes the active network a disconnected Wi-Fi connection, so the licence check sees no
        // connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Act_TAVL_LoadingLicenseCheck check = start(Act_TAVL_LoadingLicenseCheck.class);
        // The alert's title is the connection-failure message, and no next screen is started.
        assertEquals(check.getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(nextStarted());
    }

    @Test
    public void licenseRegistrationRefusedShowsTheFailure() {
        Act_TAVL_LicenseRegistration registration = start(Act_TAVL_LicenseRegistration.class);
        ((EditText) registration.findViewById(R.id.etLicensekey)).setText("TAVL-0001-KEY");
        ((EditText) registration.findViewById(R.id.etIPAddress)).setText(address());
        // Calls the button's click handler directly, with a null view.
        registration.btnLicense_Click(null);
        idle(1);
        // The refusal shows as a toast: the failure string followed by " false".
        assertEquals(registration.getString(R.string.License_Authentication_Fail) + " false", toast());
        assertNull(nextStarted());
    }
}
