/*
 * Keeps the login flag, credentials and unit, map and notification settings in the private "TAVL"
 * SharedPreferences file, and starts the login screen when no session exists or on logout. The
 * constructor creates one editor that every write method reuses, and each write ends with commit,
 * which saves synchronously. Settings reads return the stored string, or a static default from
 * ServiceStatistics or ApplicationStatistics when the key was never stored. logoutUser clears the
 * whole file, so saved settings are lost as well and later reads return the static defaults again.
 */
package com.renvozo.tavlTablet.Tavl.Storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvozo.tavlTablet.Act_TAVL_Login;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.StaticContent.Keys;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;

import java.util.HashMap;

public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "TAVL";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Every SessionManager built on the same app context opens the same named file, so
        // instances see each other's committed values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared by all methods, so puts that are not yet committed stay
        // pending until any method calls commit.
        editor = pref.edit();
    }


    /**
     * Sets the login flag and stores the four strings as given, then commits, so isLoggedIn
     * returns true as soon as this returns.
     */
    public void createLoginSession(String username, String password, String clientCode, String ipAddress) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(Keys.User, username);

        // Storing password in pref
        editor.putString(Keys.Password, password);

        // Storing client code in pref
        editor.putString(Keys.ClientCode, clientCode);

        editor.putString(Keys.ipAddress, ipAddress);

        // commit changes
        editor.commit();
    }

    /**
     * Stores twelve settings as given and converts the two refresh intervals from seconds to
     * milliseconds before storing them.
     */
    public void SaveUnitsInforamtionSession(String dateFormatStandard, String UnitFormat, String Distance, String Speed
            , String GeoCoding, String Padding, String RefreshInterval, String MakerShown, String MapType, String DetailedTrackHistory
            , String eventNotification, String NotificationRefreshInterval, String email, String PhoneNo) {

        editor.putString(Keys.DateFormatStandard, dateFormatStandard);

        editor.putString(Keys.CurrentUnitFormat, UnitFormat);

        editor.putString(Keys.CurrentUnitDistance, Distance);

        editor.putString(Keys.CurrentUnitSpeed, Speed);

        editor.putString(Keys.MapGeoCoding, GeoCoding);

        editor.putString(Keys.MapPadding, Padding);

        //Converting Refresh Interval from seconds to milliseconds
        Long RInterval = Long.parseLong(RefreshInterval) * 1000;
        editor.putString(Keys.MapLiveTrackRefreshInterval, "" + RInterval);

        editor.putString(Keys.MapLiveTrackMakerShown, MakerShown);

        editor.putString(Keys.MapType, MapType);

        editor.putString(Keys.MapDetailedTrackHistory, DetailedTrackHistory);

        editor.putString(Keys.EventTraceNotification, eventNotification);

        // Same conversion for the notification interval: "30" is stored as "30000".
        Long NotificationInterval = Long.parseLong(NotificationRefreshInterval) * 1000;
        editor.putString(Keys.EventNotificationRefreshInterval, "" + NotificationInterval);

        // Storing email in pref
        editor.putString(Keys.EmailId, email);
        editor.putString(Keys.Phone_No, PhoneNo);

        // commit changes
        editor.commit();
    }


    /**
     * Returns twelve entries, each with the stored value or a static default; email and phone are
     * saved but not included here.
     */
    public HashMap<String, String> getUnitsInformationDetails() {
        HashMap<String, String> de = new HashMap<String, String>();

        // Prints the static ServiceStatistics defaults, not the stored values.
        System.out.println("Seesion Manager :- SDate:" + ServiceStatistics.DateStandardFormat + ", UnitF:" + ServiceStatistics.CurrentUnitFormat + ", CUD:" +
                ServiceStatistics.CurrentUnitDistance + ", CUS" + ServiceStatistics.CurrentUnitSpeed);
        // getString is called twice: once to test for null and once to read. The default is used
        // only when the key is absent, so a stored empty string is returned as it is.
        de.put(Keys.DateFormatStandard, (pref.getString(Keys.DateFormatStandard, null) == null ? ServiceStatistics.DateStandardFormat : pref.getString(Keys.DateFormatStandard, null)));
        de.put(Keys.CurrentUnitFormat, (pref.getString(Keys.CurrentUnitFormat, null) == null ? ServiceStatistics.CurrentUnitFormat : pref.getString(Keys.CurrentUnitFormat, null)));
        de.put(Keys.CurrentUnitDistance, (pref.getString(Keys.CurrentUnitDistance, null) == null ? ServiceStatistics.CurrentUnitDistance : pref.getString(Keys.CurrentUnitDistance, null)));
        de.put(Keys.CurrentUnitSpeed, (pref.getString(Keys.CurrentUnitSpeed, null) == null ? ServiceStatistics.CurrentUnitSpeed : pref.getString(Keys.CurrentUnitSpeed, null)));
        de.put(Keys.EventTraceNotification, (pref.getString(Keys.EventTraceNotification, null) == null ? ServiceStatistics.CurrentEventInformation : pref.getString(Keys.EventTraceNotification, null)));

        de.put(Keys.MapGeoCoding, (pref.getString(Keys.MapGeoCoding, null) == null ? ApplicationStatistics.MapGeoCoding : pref.getString(Keys.MapGeoCoding, null)));
        de.put(Keys.MapPadding, (pref.getString(Keys.MapPadding, null) == null ? ApplicationStatistics.MapPadding : pref.getString(Keys.MapPadding, null)));
        // With nothing stored, the fallback is "60000" milliseconds, the same form that
        // SaveUnitsInforamtionSession produces.
        de.put(Keys.MapLiveTrackRefreshInterval, (pref.getString(Keys.MapLiveTrackRefreshInterval, null) == null ? ApplicationStatistics.MapLiveTrackRefreshInterval : pref.getString(Keys.MapLiveTrackRefreshInterval, null)));
        de.put(Keys.MapLiveTrackMakerShown, (pref.getString(Keys.MapLiveTrackMakerShown, null) == null ? ApplicationStatistics.MapLiveTrackMakerShown : pref.getString(Keys.MapLiveTrackMakerShown, null)));
        de.put(Keys.MapType, (pref.getString(Keys.MapType, null) == null ? ApplicationStatistics.MapType : pref.getString(Keys.MapType, null)));
        de.put(Keys.MapDetailedTrackHistory, (pref.getString(Keys.MapDetailedTrackHistory, null) == null ? ApplicationStatistics.MapDetailedTrackHistory : pref.getString(Keys.MapDetailedTrackHistory, null)));
        de.put(Keys.EventNotificationRefreshInterval, (pref.getString(Keys.EventNotificationRefreshInterval, null) == null ? ApplicationStatistics.NotificationInterval : pref.getString(Keys.EventNotificationRefreshInterval, null)));

        return de;

    }

    /**
     * Only starts the login activity; it returns nothing and closes nothing itself, so the caller
     * keeps running unless it stops on its own. NEW_TASK allows starting from a non-Activity
     * context, and CLEAR_TOP drops activities above an existing login instance.
     */
    public void checkLogin() {
        //// Check login status
        if (!this.isLoggedIn()) {

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Act_TAVL_Login.class);

            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
        }
    }


    /**
     * A key that was never stored maps to null, so after logout all four values are null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(Keys.User, pref.getString(Keys.User, null));
        user.put(Keys.Password, pref.getString(Keys.Password, null));
        user.put(Keys.ClientCode, pref.getString(Keys.ClientCode, null));
        user.put(Keys.ipAddress, pref.getString(Keys.ipAddress, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear followed by commit removes every key in the file, including the login flag and
        // every unit and map setting.
        editor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, Act_TAVL_Login.class);

        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // False when the flag was never stored, which includes any time after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }


    /**
     * Writes any key, including those above, such as Keys.MapType, and commits on every call.
     */
    public void setInformationUsingkeyValue(String key, String value) {

        editor.putString(key, value);
        editor.commit();

    }


    public String getInformationUsingKey(String key, String valueToSetIfnull) {
        // Same fallback rule as getUnitsInformationDetails: only an absent key returns the
        // supplied default, while a stored empty string is returned as it is.
        return (pref.getString(key, null) == null) ? valueToSetIfnull : pref.getString(key, null);
    }


}
