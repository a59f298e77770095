/*
 * Holds app-wide settings as public static fields (server address, JSON parent tag, date patterns,
 * unit and decimal choices) and builds Web API request URLs from them. Most URL builders prepend
 * ServAddres and fill a query string with String.format. The two event-notification builders
 * instead read the base address from the "MyPREFERENCES" shared preference under "ipAddress".
 * Date-range arguments have their spaces turned into plus signs, and free text goes through
 * Uri.encode. Static helpers parse, format, shift between time zones and subtract dates, using US
 * locale so month names and AM/PM markers don't depend on the device language.
 */
package com.renvozo.tavlTablet.Tavl.WebAPI;

import android.content.Context;
import android.net.Uri;

import com.renvozo.tavlTablet.MainApplication;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.Conversion;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceStatistics {
    public static String CurrentEventInformation = "No";

    public static String ServerIP = "";

    public static String ServAddres = "http://" + ServerIP + "/";

    public static String Content = "";

    public static String JsonPreantTag = "TavlData";

    public static String ServerDateTime = "";

    public static String ServerTimeZoneId = "";

    /**
     * Pattern shared with TimeAgo for timestamps: day, abbreviated month name and year, then a
     * 12-hour clock with an AM/PM marker, so a time reads like 10:15:00 AM.
     */
    public static String DateStandardFormat = "dd-MMM-yyyy hh:mm:ss a";

    public static String CurrentUnitFormat = "Metric";
    public static String CurrentUnit = "KM";
    /**
     * The current units start as the first entry of the metric arrays from Units, the same values
     * the server units below start with.
     */
    public static String CurrentUnitDistance = new Units().GetMetricDistanceUnitArray()[0];
    public static String CurrentUnitSpeed = new Units().GetMetricSpeedUnitArray()[0];

    /**
     * Number format with two decimal places: String.format with this pattern turns 3.14159 into
     * "3.14".
     */
    public static String CurrentDecimalPlaces = "%.2f";

    public static String ServerUnitDistacne = new Units().GetMetricDistanceUnitArray()[0];
    public static String ServerUnitSpeed = new Units().GetMetricSpeedUnitArray()[0];

    /**
     * A literal 'T' separates date and time, and HH is a 24-hour clock; the trip pattern below
     * uses a 12-hour clock with AM/PM instead.
     */
    public static String LandMarkServiceDateFormat = "yyyy-MM-dd'T'HH:mm:ss";

    public static String TripStartStopDateFormat = "yyyy-MM-dd hh:mm:ss a";

    public static String AppricationVersionDate = "03 Mar 2014"; //Date of appriction Release

    public String GetUserGeneralInforamtionUrl(String _username) {
        return ServAddres + "WebAPI/api/Security?username=" + _username;
    }

    public String GetClientGroupUserUrl_1(int _clientCode, int _loginId, int roleId_1) {
        return String.format(ServAddres + "WebAPI/api/Group?loginId=%d&roleId=%d&version_1=%d", _clientCode, _loginId, roleId_1);
    }

    public String GetAdminClientGroupsUrl(int _clientId) {
        return String.format(ServAddres + "WebAPI/api/Group?clientCode=%d", _clientId);
    }

    public String GetLastEventId(int _clientId) {
        return String.format(ServAddres + "WebAPI/api/Alert?clientId=%d", _clientId);
    }

    public String GetLastEventIdUser(int clientId, int groupId, int loginId) {
        return String.format(ServAddres + "WebAPI/api/Alert?clientId=%d&groupId=%d&loginId=%d", clientId, groupId, loginId);
    }

    public String GetLandMarksUrl(int _loginId, String _isReverseGeocoding) {
        return String.format(ServAddres + "WebAPI/api/LandMark?loginId=%d&isReverseGeocoding=%s", _loginId, _isReverseGeocoding);
    }

    public String GetUnitCurrentInformation(int _objectId, String _isReverseGeocoding) {
        return String.format(ServAddres + "WebAPI/api/LandMark?ObjectId=%d&isReverseGeocoding=%s", _objectId, _isReverseGeocoding);
    }

    public String GetSearchUnitsUrl(int _clientCode, int _loginId, String _objectIdList, String _searchTerms, String _isReverseGeocoding) {
        return String.format(ServAddres + "WebAPI/api/LandMark?loginId=%d&roleId=%d&objectIdList=%s&searchStage=%s&isReverseGeocoding=%s", _clientCode, _loginId, Uri.encode(_objectIdList), Uri.encode(_searchTerms), _isReverseGeocoding);
    }

    public String GetLandMarksUrl(int _clientId, int _groupId, int _state, String _isReverseGeocoding) {
        return String.format(ServAddres + "WebAPI/api/LandMark?clientId=%d&groupId=%d&state=%d&isReverseGeocoding=%s", _clientId, _groupId, _state, _isReverseGeocoding);
    }

    public String GetAlertsUrl(int _unitId) {
        return String.format(ServAddres + "WebAPI/api/Alert?unitId=%d", _unitId);
    }

    public String GetEventNotificationUrl(int _lastAlertEventId, int _clientId) {
        // The base address is read from the stored "ipAddress" preference on each call. It must
        // include the scheme and a trailing slash, because "WebAPI/" is appended directly. If the
        // preference is unset, the empty default yields a URL with no host.
        return String.format(MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).getString("ipAddress", "") + "WebAPI/api/Alert?clientId=%d&lastEventId=%d", _clientId, _lastAlertEventId);
    }

    public String GetEventNotificationUrlUser(int clientId, int groupId, int loginId, int _lastAlertEventId) {
        // The ids are concatenated into the string before String.format, which then runs with no
        // arguments, so they appear in plain decimal as %d would give.
        return String.format(MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).getString("ipAddress", "") + "WebAPI/api/Alert?clientId=" + clientId + "&groupId=" + groupId + "&loginId=" + loginId + "&lastEventId=" + _lastAlertEventId);
    }

    public String GetAlertsUrl(int _unitId, String _fromDate, String _toDate) {
        // Spaces in the date strings become '+', the form encoding of a space, so "10:15:00 AM" is
        // sent as "10:15:00+AM"; no other characters are encoded.
        return String.format(ServAddres + "WebAPI/api/Alert?unitId=%d&dateFrom=%s&dateTo=%s", _unitId, _fromDate.replace(" ", "+"), _toDate.replace(" ", "+"));
    }

    public String GetAlertsUrlGraph(int _unitId, String _fromDate, String _toDate, int _dataSourceId) {
        return String.format(ServAddres + "WebAPI/api/Alert?unitId=%d&dateFrom=%s&dateTo=%s&dataSourceId=%d", _unitId, _fromDate.replace(" ", "+"), _toDate.replace(" ", "+"), _dataSourceId);
    }

    public String GetParameterUrl(long _id) {
        return String.format(ServAddres + "WebAPI/api/Alert?messageId=%d", _id);
    }

    public String GetDistanceDataUrl(int _unitId) {
        return String.format(ServAddres + "WebAPI/api/Distance?unitId=%d", _unitId);
    }

    public String GetTripDataUrlNew(int _unitId, int _clientId, String _token, String _dateFrom, String _dateTo) {
        return String.format(ServAddres + "WebAPI/api/Trip?keyToken=%s&clientID=%d&unitID=%d&dateFrom=%s&dateTo=%s", _token, _clientId, _unitId, _dateFrom.replace(" ", "+"), _dateTo.replace(" ", "+"));
    }

    public String GetTripDataUrl(int _unitId, String _fromDate, String _toDate, String isReverseGeocoding) {
        return String.format(ServAddres + "WebAPI/api/Trip?unitId=%d&dateFrom=%s&dateTo=%s&isReverseGeocoding=%s", _unitId, _fromDate.replace(" ", "+"), _toDate.replace(" ", "+"), isReverseGeocoding);
    }

    public String GetTrackDateSelectionUrl(int _unitId, String _fromDate, String _toDate) {
        return String.format(ServAddres + "WebAPI/api/Track?unitId=%d&dateFrom=%s&dateTo=%s", _unitId, _fromDate.replace(" ", "+"), _toDate.replace(" ", "+"));
    }

    public String GetTrackDateSelectionUrlNew(int _unitId, String _fromDate, String _toDate) {
        // Same query as GetTrackDateSelectionUrl, plus a constant temp=1 parameter.
        return String.format(ServAddres + "WebAPI/api/Track?unitId=%d&dateFrom=%s&dateTo=%s&temp=%d", _unitId, _fromDate.replace(" ", "+"), _toDate.replace(" ", "+"), 1);
    }

    //Gets object commands
    public String GetObjectCommandsUrl(int _objectId) {
        // The keyToken is computed by Conversion.getToken from ApplicationStatistics.ecodedSecret
        // each time a URL is built.
        return String.format(ServAddres + "WebAPI/api/Command?keyToken=%s&objectId=%d", new Conversion().getToken(ApplicationStatistics.ecodedSecret), _objectId);

    }

    //Send SMS command
    public String GetSendSMSCommandUrl(int _objectId, int _commandId, String _parameter, int _clientId) {
        // Uri.encode percent-encodes the parameter text, so spaces, '&' or '=' in it cannot split
        // the query string; the numeric ids are inserted as they are.
        return String.format(ServAddres + "WebAPI/api/Command?keyToken=%s&objectId=%d&commandId=%d&parameter=%s&clientId=%d", new Conversion().getToken(ApplicationStatistics.ecodedSecret), _objectId, _commandId, Uri.encode(_parameter), _clientId);

    }

    /**
     * Method convert date to another time zone
     */
    public static Date convertTimeZone(Date date, TimeZone fromTZ, TimeZone toTZ) {
        final Logger logger = LoggerFactory.getLogger(" DATE_TIME_CONVERT_TIME_ZONE ");

        long fromTZDst = 0;
        if (fromTZ.inDaylightTime(date)) {
            fromTZDst = fromTZ.getDSTSavings();
        }
        // Each zone's offset is taken at the given instant: the raw offset, plus the DST saving
        // only when that zone is in daylight time at that instant.
        long fromTZOffset = fromTZ.getRawOffset() + fromTZDst;

        long toTZDst = 0;
        if (toTZ.inDaylightTime(date)) {
            toTZDst = toTZ.getDSTSavings();
        }
        long toTZOffset = toTZ.getRawOffset() + toTZDst;

        // Adds the offset difference to the millisecond value, so the result is a shifted instant
        // rather than the same instant relabelled. Going from UTC (offset 0) to a zone at +5:30
        // with no DST adds 19,800,000 ms.
        Date _date = new Date(date.getTime() + (toTZOffset - fromTZOffset));
        logger.info("INPUTS to convertTimeZone :- date" + date + ", fromTZ:" + fromTZ.getID() + ", " + "toTZ:" + toTZ.getID() + ", _date" + _date);
        return _date;
    }

    /**
     * Method parses a date string using the specified format.
     *
     * @throws java.text.ParseException
     */
    public static Date GetConvertedDate(String dateString, String formatString) throws ParseException {
        // Parsing is lenient by default, so out-of-range fields roll over instead of failing.
        // ParseException is thrown only when the start of the string doesn't match the pattern;
        // trailing text is ignored.
        DateFormat format = new SimpleDateFormat(formatString, Locale.US);
        return format.parse(dateString);
    }

    /**
     * Just simple GetDateStandardFormat formating
     */
    public static String GetDateStandardFormat(Date date) {
        // Formats in the default time zone; Locale.US keeps month abbreviations and AM/PM in
        // English.
        DateFormat df = new SimpleDateFormat(DateStandardFormat, Locale.US);
        return df.format(date);
    }

    /**
     * Just simple GetDateStandardFormat formating
     */
    public static String GetDateStandardFormat(Date date, String formatString) {
        // The pattern comes from the caller; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        DateFormat df = new SimpleDateFormat(formatString, Locale.US);
        return df.format(date);
    }

    /**
     * Method to calculate date difference
     *
     * @return int
     */
    public static int dateDiff(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        // Counts whole 24-hour days, truncated toward zero: 36 hours gives 1, and if date1 is 36
        // hours before date2 the result is -1.
        long days = diff / (1000 * 60 * 60 * 24);
        return (int) (days);
    }
}
