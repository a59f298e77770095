package com.renvozo.tavlTablet.Tavl.WebAPI;

import Domains.ServiceResponse;

import android.util.Base64;
import android.util.Xml;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.StaticContent.Keys;
import com.renvozo.tavlTablet.Tavl.Utilities.Conversion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One call per web service of the tracking server. Each builds its URL with ServiceStatistics and
 * makes a GET with the login's credentials; the answer keeps the real status code and body.
 */
public class ServiceCaller {

    private final Logger LOG = LoggerFactory.getLogger(" SERVICE_CALLER ");

    //Security
    public ServiceResponse GetUserInformation(Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetUserGeneralInforamtionUrl(UserInfo.get_name()), LOG);
    }

    //Clients and groups of the logged in user
    public ServiceResponse GetClientGroupUser_1(int version_1, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetClientGroupUserUrl_1(UserInfo.get_clientId(), UserInfo.get_id(), version_1), LOG);
    }

    //Groups of a client
    public ServiceResponse GetAdminClientGroups(int clientId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetAdminClientGroupsUrl(clientId), LOG);
    }

    //Objects of the logged in user
    public ServiceResponse GetLandMarks(String isReverseGeocoding, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetLandMarksUrl(UserInfo.get_id(), isReverseGeocoding), LOG);
    }

    //Objects of a client and group
    public ServiceResponse GetLandMarks(int clientId, int groupId, int state, String isReverseGeocoding, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetLandMarksUrl(clientId, groupId, state, isReverseGeocoding), LOG);
    }

    //Current position of one object
    public ServiceResponse GetUnitCurrentInformation(int objectId, String isReverseGeocoding, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetUnitCurrentInformation(objectId, isReverseGeocoding), LOG);
    }

    public ServiceResponse GetSearchUnits(String objectIdList, String searchStage, String isReverseGeocoding) throws IOException {
        return GetSearchUnits(objectIdList, searchStage, isReverseGeocoding, LOG);
    }

    public ServiceResponse GetSearchUnits(String objectIdList, String searchStage, String isReverseGeocoding, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetSearchUnitsUrl(UserInfo.get_clientId(), UserInfo.get_id(), objectIdList, searchStage, isReverseGeocoding), LOG);
    }

    //Alerts of an object
    public ServiceResponse GetAlerts(int unitId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetAlertsUrl(unitId), LOG);
    }

    public ServiceResponse GetAlerts(int unitId, String dateFrom, String dateTo, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetAlertsUrl(unitId, dateFrom, dateTo), LOG);
    }

    //IO elements of a message
    public ServiceResponse GetParameter(long messageId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetParameterUrl(messageId), LOG);
    }

    public ServiceResponse GetDistanceData(int unitId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetDistanceDataUrl(unitId), LOG);
    }

    public ServiceResponse GetTripData(int unitId, String dateFrom, String dateTo, String isReverseGeocoding, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetTripDataUrl(unitId, dateFrom, dateTo, isReverseGeocoding), LOG);
    }

    //Trip history of the main maps
    public ServiceResponse GetTripDataNew(int unitId, int clientId, String dateFrom, String dateTo, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetTripDataUrlNew(unitId, clientId, new Conversion().getToken(ApplicationStatistics.ecodedSecret), dateFrom, dateTo), LOG);
    }

    public ServiceResponse GetTrackDateSelection(int unitId, String dateFrom, String dateTo, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetTrackDateSelectionUrl(unitId, dateFrom, dateTo), LOG);
    }

    public ServiceResponse GetObjectCommands(int objectId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetObjectCommandsUrl(objectId), LOG);
    }

    public ServiceResponse GetSendSMSCommand(int objectId, int commandId, String parameter, int clientId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetSendSMSCommandUrl(objectId, commandId, parameter, clientId), LOG);
    }

    //Last alert id, where the event notifications start from
    public ServiceResponse GetLastEventId(int clientId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetLastEventId(clientId), LOG);
    }

    public ServiceResponse GetLastEventIdUser(int clientId, int groupId, int loginId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetLastEventIdUser(clientId, groupId, loginId), LOG);
    }

    //Alerts newer than lastEventId
    public ServiceResponse GetEventNotification(int lastEventId, int clientId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetEventNotificationUrl(lastEventId, clientId), LOG);
    }

    public ServiceResponse GetEventNotificationUser(int clientId, int groupId, int loginId, int lastEventId, Logger LOG) throws IOException {
        return CallWebService(new ServiceStatistics().GetEventNotificationUrlUser(clientId, groupId, loginId, lastEventId), LOG);
    }

    /**
     * Reads the change log XML into ApplicationStatistics.changeLogItems (one map per AVLVersion,
     * keyed by its tag names) and takes the latest version from the entry with the highest id.
     * Returns "OK", "NODATA", or "ERROR" when the file could not be fetched.
     */
    public String getChangeLogList(Logger LOG) throws IOException, XmlPullParserException {
        ServiceResponse response = CallWebService(ApplicationStatistics.ChangeLogXmlURL, LOG);
        if (response.getResponseCode() != 200) {
            return Keys.s_Error;
        }

        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> item = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(response.getContent()));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals(Keys.k_ChangeLog_AVLVersion)) {
                    item = new HashMap<String, String>();
                } else if (item != null) {
                    item.put(parser.getName(), parser.nextText().trim());
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals(Keys.k_ChangeLog_AVLVersion)) {
                items.add(item);
                // The newest version is the one with the highest id
                int id = Integer.parseInt(item.get(Keys.k_ChangeLog_Id));
                if (id > ApplicationStatistics.ApplicationLatestVersionId) {
                    ApplicationStatistics.ApplicationLatestVersionId = id;
                    ApplicationStatistics.ApplicationLatestVersion = item.get(Keys.k_ChangeLog_VersionName);
                }
                item = null;
            }
            event = parser.next();
        }
        ApplicationStatistics.changeLogItems = items;
        LOG.info("Change Log Items : " + items.size() + ", Latest Version : " + ApplicationStatistics.ApplicationLatestVersion + " (" + ApplicationStatistics.ApplicationLatestVersionId + ")");

        return items.size() > 0 ? Keys.s_OK : Keys.s_NoData;
    }

    /**
     * Wraps a bare JSON body under the tag the caller reads next: "landMarks" for the object
     * lists, "messages" for track points, ServiceStatistics.JsonPreantTag ("TavlData") for the
     * rest. A body that already is an object (wrapped before) is returned as it is.
     */
    public String AddParentTagToJason(String content, String method) {
        if (content.trim().startsWith("{")) {
            return content;
        }
        String tag = ServiceStatistics.JsonPreantTag;
        if (method.equals("GetLandMarks") || method.equals("GetLandMarks1") || method.equals("GetSearchUnits")) {
            tag = "landMarks";
        } else if (method.equals("GetTrackDateSelection")) {
            tag = "messages";
        }
        return "{\"" + tag + "\": " + content + "}";
    }

    public String getExceptionStackTrackString(Exception exp) {
        StringWriter stackTrace = new StringWriter();
        exp.printStackTrace(new PrintWriter(stackTrace));
        return stackTrace.toString();
    }

    /**
     * GET with the login's credentials (Basic: user name and the Base64 password the login
     * keeps). The body of an error status is read from the error stream.
     */
    private ServiceResponse CallWebService(String url, Logger LOG) throws IOException {
        LOG.info("Service Call (Request) : " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                    (UserInfo.get_name() + ":" + UserInfo.get_password()).getBytes("UTF-8"), Base64.NO_WRAP));
            int responseCode = connection.getResponseCode();
            InputStream stream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String content = "";
            if (stream != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = stream.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                stream.close();
                content = body.toString("UTF-8");
            }
            LOG.info("Service Call Response :  ResponseCode : " + responseCode + ", \n ResponseContent : " + content);
            return new ServiceResponse(responseCode, content, "");
        } finally {
            connection.disconnect();
        }
    }
}
