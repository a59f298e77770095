/*
 * Robolectric tests pin down helper rules the screens depend on: JSON wrapping by ServiceCaller,
 * Units conversion, speed parsing, TimeAgo, URL building, UserInfo names, two views built in code,
 * and the DB notification and SMS stores. Three private helpers build inputs and read results.
 * wrapped parses what AddParentTagToJason returns, ago formats a moment in the server's date
 * format, and rows turns loose JSON into typed lists. Each DB test builds its own DB on the
 * Robolectric application. The notification test commits its preferences before it touches the DB.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.Storage.Table;
import com.renvozo.tavlTablet.Tavl.Storage.Table1;
import com.renvozo.tavlTablet.Tavl.Storage.Table2;
import com.renvozo.tavlTablet.Tavl.Utilities.RegexUtilities;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.TimeAgo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: JSON wrapping, unit conversion, speed in info windows, time ago, URLs, user names, views made in code, the notification and SMS stores. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Reads field "a" of the first element in the array under the given tag, so a test fails if
     * the body lands under any other tag; getString turns the number 1 into "1".
     */
    private static String wrapped(String content, String method, String tag) throws Exception {
        return new JSONObject(new ServiceCaller().AddParentTagToJason(content, method)).getJSONArray(tag).getJSONObject(0).getString("a");
    }

    /** A time the given span before now, as the server's dates are shown. */
    private static String ago(long millis) {
        // A negative span gives a moment in the future.
        return new SimpleDateFormat(ServiceStatistics.DateStandardFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis() - millis));
    }

    /**
     * Gson reads the unquoted keys and single-quoted strings used below, and the TypeToken keeps
     * the element type, so the lists hold Table, Table1 and Table2 objects rather than maps.
     */
    private static <T> ArrayList<T> rows(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void addParentTagWrapsEachBodyUnderTheTagItsCallerReads() throws Exception {
        assertEquals("1", wrapped("[{\"a\":1}]", "GetLandMarks", "landMarks"));
        assertEquals("2", wrapped("[{\"a\":2}]", "GetTrackDateSelection", "messages"));
        // GetAlerts bodies go under the shared tag named in ServiceStatistics rather than a
        // literal.
        assertEquals("3", wrapped("[{\"a\":3}]", "GetAlerts", ServiceStatistics.JsonPreantTag));
        // A body that already carries its tag must still be readable under that same tag after
        // wrapping.
        assertEquals("4", wrapped("{\"landMarks\":[{\"a\":4}]}", "GetLandMarks", "landMarks"));
    }

    @Test
    public void unitsConvertSpeedAndDistanceAndTakeAnUnknownUnitAsTheFirst() {
        Units units = new Units();
        // 36 km/h divided by 3.6 gives 10, which "%.2f" renders as "10.00"; the target unit
        // follows after a dash.
        assertEquals("10.00-m/s", units.ConvertTo("36", "km/h", "m/s", "%.2f", "Speed"));
        // 1.5 km times 1000 is 1500 m, with no decimals under "%.0f".
        assertEquals("1500-m", units.ConvertTo("1.5", "km", "m", "%.0f", "Distance"));
        // mph is not taken as a target here, so the value stays 45 and the result carries the
        // source unit km/h.
        assertEquals("45.0-km/h", units.ConvertTo("45", "km/h", "mph", "%.1f", "Speed"));
    }

    @Test
    public void speedIsReadAfterItsLabelElseTheFirstNumber() {
        RegexUtilities regex = new RegexUtilities();
        String english = "Speed: (\\d{0,4}|[0-9]+.[0-9]+)(-|,)";
        // 74.00 is matched by the decimal alternative and stops at the dash.
        assertEquals(74.0, regex.GetSpeedFromString("Speed: 74.00-km/h,\r\nLat: 52.5150", english), 0);
        // The label comes after other numbers, and the value is still read from "Speed: 2,".
        assertEquals(2.0, regex.GetSpeedFromString("Position: 52.51, 13.39,\r\nSpeed: 2,", english), 0);
        // With no label, the first number, 88, is used.
        assertEquals(88.0, regex.GetSpeedFromString("88-km/h", english), 0);
        // \d{0,4} matches nothing before the dash, and an empty match yields 0.0.
        assertEquals(0.0, regex.GetSpeedFromString("Speed: -km/h", english), 0);
    }

    @Test
    public void timeAgoGivesTheLargestWholeUnitAndFlagsOlderThan24Hours() {
        // 800 days is two whole years, and counts above one take the plural form.
        assertEquals("2 Y's", TimeAgo.toDuration(ago(TimeUnit.DAYS.toMillis(800))));
        assertEquals("1 M", TimeAgo.toDuration(ago(TimeUnit.DAYS.toMillis(45))));
        assertEquals("3 Day's", TimeAgo.toDuration(ago(TimeUnit.HOURS.toMillis(73))));
        assertEquals("2 Hr's", TimeAgo.toDuration(ago(TimeUnit.MINUTES.toMillis(150))));
        // 90 seconds is one whole minute, shown in singular.
        assertEquals("1 Min", TimeAgo.toDuration(ago(TimeUnit.SECONDS.toMillis(90))));
        // A time one hour in the future gives "0 sec".
        assertEquals("0 sec", TimeAgo.toDuration(ago(-TimeUnit.HOURS.toMillis(1))));
        assertEquals(1, TimeAgo.timeCheck24HoursAgo(ago(TimeUnit.MINUTES.toMillis(25 * 60 + 1))));
        // The check goes by whole hours: 24 h 59 min is not flagged, while 25 h 1 min is.
        assertEquals(0, TimeAgo.timeCheck24HoursAgo(ago(TimeUnit.MINUTES.toMillis(24 * 60 + 59))));
    }

    @Test
    public void notificationsJoinOnMessageAndObjectAndAreMarkedRead() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so these values are in place before the DB is built and
        // queried.
        app.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit().putInt("filterAdminUser", 0).putString("clientId", "10").commit();
        DB db = new DB(app);
        // message 1 of object 7 matches; message 2 has no object row, message 3 no event row
        db.insertTableA(rows("[{messageId:1,objectId:7,gpsTime:'2026-12-17T08:20:00',x:'13.39',y:'52.515'},"
                + "{messageId:2,objectId:8,gpsTime:'2026-12-17T09:00:00',x:'13.4',y:'52.5'},{messageId:3,objectId:7,gpsTime:'2026-12-17T10:00:00',x:'13.4',y:'52.5'}]",
                new TypeToken<ArrayList<Table>>() {}));
        // Message 4 has an event row but no message row, so it drops out as well.
        db.insertTableB(rows("[{messageId:1,eventLogId:9001,name:'Overspeed'},{messageId:2,eventLogId:9002,name:'Ignition'},{messageId:4,eventLogId:9004,name:'Panic'}]",
                new TypeToken<ArrayList<Table1>>() {}));
        db.insertTableC(rows("[{objectId:7,number:'VAN-01'}]", new TypeToken<ArrayList<Table2>>() {}));
        // Returns how many notifications the join produced; only message 1 has both an event row
        // and an object row.
        assertEquals(1, db.CreateNotification());

        // 10 matches the clientId committed above; a different argument, 20, finds nothing.
        ArrayList<Notification> stored = db.GetAllNotification(10);
        assertEquals(1, stored.size());
        Notification n = stored.get(0);
        // All fields are joined with "|" so one assertion checks them together; x and y keep the
        // values given, and a new notification starts unread as "0".
        assertEquals("Overspeed|VAN-01|1|9001|52.515|13.39|0", n.getName() + "|" + n.getNumber() + "|" + n.getMessageId() + "|" + n.getEventLogId()
                + "|" + n.getY() + "|" + n.getX() + "|" + n.getIsread());
        // The ISO gpsTime comes back as day, month name, year and 12-hour time with AM/PM.
        assertEquals("17-Dec-2026 08:20:00 AM", n.getGpsTime());
        assertTrue(db.GetAllNotification(20).isEmpty());

        // Marking by message id returns true when a notification row exists for it; message 2
        // never became one, so it returns false.
        assertTrue(db.markNotificationAsRead(1));
        assertEquals("1", db.GetAllNotification(10).get(0).getIsread());
        assertFalse(db.markNotificationAsRead(2));

        // With the three source tables emptied, the join finds nothing to create.
        db.resetAllTableABC();
        assertEquals(0, db.CreateNotification());
    }

    @Test
    public void urlsSendTheGivenGroupAndTheirTextEncoded() {
        ServiceStatistics urls = new ServiceStatistics();
        // The arguments map in order to clientId, groupId and loginId.
        assertTrue(urls.GetLastEventIdUser(5, 7, 9).endsWith("Alert?clientId=5&groupId=7&loginId=9"));
        // The comma, space, & and = are percent-encoded, so the search text cannot add query
        // parameters of its own.
        assertTrue(urls.GetSearchUnitsUrl(5, 9, "1,2", "VAN 01&x=1", "DISABLE").endsWith("objectIdList=1%2C2&searchStage=VAN%2001%26x%3D1&isReverseGeocoding=DISABLE"));
        assertTrue(urls.GetSendSMSCommandUrl(1, 2, "out 1&x=2", 5).endsWith("&commandId=2&parameter=out%201%26x%3D2&clientId=5"));
    }

    @Test
    public void fullUsernameNeedsANameTypedIn() {
        // An empty typed name is expected to throw rather than return a name.
        assertThrows(NullPointerException.class, () -> UserInfo.GetFullUsername(new String(""), "c1"));
    }

    @Test
    public void customButtonMadeInCodeShowsItsText() {
        // Built from a context alone, with no attribute set, as when made in code.
        CutomButton button = new CutomButton(RuntimeEnvironment.getApplication());
        button.setText("Search");
        // setText is expected to reach the child TextView textView2.
        assertEquals("Search", ((TextView) button.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void ioElementsListTakesNoRows() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The activity is only built, not set up, which is enough as the adapter's context.
        list.setAdapter(new LazyAdapterIOElements(Robolectric.buildActivity(Activity.class).get(), new ArrayList<HashMap<String, String>>()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void smsSearchMatchesPartOfTheNumber() {
        // Robolectric gives each test a fresh application, so rows from other tests do not count
        // here.
        DB db = new DB(RuntimeEnvironment.getApplication());
        for (String number : new String[]{"+15550100011", "+15550100022"}) {
            SMS_Data_Class sms = new SMS_Data_Class();
            sms.setNumber(number);
            sms.setType("Sent");
            sms.setMessage("Get position");
            db.insertUser(sms);
        }
        assertEquals("+15550100011", db.GetSMSSearch("0011").get(0).getNumber());
        assertEquals(1, db.GetSMSSearch("0011").size());
        // "5550100" is part of both numbers, so both rows match.
        assertEquals(2, db.GetSMSSearch("5550100").size());
        assertEquals(0, db.GetSMSSearch("999").size());
    }
}
