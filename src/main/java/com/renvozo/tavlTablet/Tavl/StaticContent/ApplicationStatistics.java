/*
 * Holds process-wide static state that screens share: activity labels, contact defaults, version
 * numbers, service addresses, object-list caches, the last known location, map setting defaults
 * and the chosen client and group. Nothing is instantiated, and most fields are non-final, so any
 * class can read or overwrite a value and it lasts as long as the process.
 * SessionManager.getUnitsInformationDetails uses the map setting strings as fallbacks when
 * preferences hold no saved value. The two setters create the selection holders lazily and update
 * only the parts given non-empty values.
 */
package com.renvozo.tavlTablet.Tavl.StaticContent;

import android.location.Location;

import com.renvozo.tavlTablet.Tavl.Domain.ClientsData;
import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.GroupsData;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationStatistics {

    //Application Activity String Variables
    public static String ActivityTrackValue = "Track";
    public static String ActivityGraph = "Graph";
    public static String ActivityTripValue = "Trip";
    public static String ActivityEventValue = "Event";

    public static String phone_No = "00000000000000";
    public static String EmailId = "support@example.com";

    public static final String ApplicationId = "1";

    //Application Current Verison ID and Name
    public static String ApplicationCurrentVersion = "";
    public static int ApplicationCurrentVersionId = 0;

    //Application Latest Verison ID and Name
    public static String ApplicationLatestVersion = "";
    /**
     * Both version ids start at 0, so comparing them gives equal values until one of them is
     * assigned.
     */
    public static int ApplicationLatestVersionId = 0;

    //Application Change Log XML URL contains change log information of Application.
    public static String ChangeLogXmlURL = "https://changelog.example/AVLChangeLogXml.xml";

    //License service (SOAP) asked at start and by the license registration.
    public static String LicenseServiceURL = "http://203.0.113.10/LicenseApp/WebService1.asmx";

    /**
     * Static references start as null, so readers of this list and of the object-list fields below
     * must handle null until something assigns them.
     */
    public static ArrayList<HashMap<String, String>> changeLogItems;


    //Object List Stringn Variables
    public static String TAVL_Object_List_Msg_Pmt_You_Select = "You Select ";
    public static String TAVL_Object_List_Msg_Pmt_Group_Selected = " Group has been Selected";
    public static String TAVL_Object_List_Msg_Pmt_Mode_Selected = "Mode has been Selected";
    public static String TAVL_Object_List_Msg_Pmt_Client_Selected = " Client has been Selected";
    public static String TAVL_Object_List_Msg_Pmt_Load_Object_Fisrt = "For Search, Plesae Load Objects First.";

    //Object List Variables
    public static ArrayList<HashMap<String, String>> _ObjectListMap;
    public static String[] TAVLSearch_ObjectNameArray;
    public static String[][] TAVLSearch_ObjectListArray;
    public static ArrayList<HashMap<String, String>> _ObjectListMapSearch;

    public static CurrentLocation _CurrentLocation;
    public static Location GPSLastFatchLocation ;

    //Tracking Loading CheckingInformation
    public static String LoadingCheckDateFormat = "dd-MM-yyyy";
    /**
     * Seven days, with dates parsed and formatted using the dd-MM-yyyy pattern above.
     */
    public static int LoadingCheckMaxDaysLimit = 7;

    /**
     * Both indexes start at 0, the first entry of a list.
     */
    public static int positionClient=0,positionGroup=0;


    //Live Tracking Configuration Settings
    public static String MapsScreenAction = "CrrentLocation";
    public static String VaribleDateTimeSelection = "DateTimeSelection";

    //Selected Client and Group Information
    public static ClientsData selectedClientData;
    public static GroupsData selectedGroupData;

    public static String MapType = "MAP_TYPE_NORMAL";
    public static String MapGeoCoding = "DISABLE";
    public static String MapPadding = "200";
    /**
     * Intervals here are in milliseconds: 60000 is 60 seconds, the same form SessionManager stores
     * after multiplying a seconds value by 1000.
     */
    public static String MapLiveTrackRefreshInterval = "60000";
    public static String MapLiveTrackMakerShown = "6";
    public static String MapDetailedTrackHistory = "DISABLE";
    public static String NotificationInterval = "60000";

    //Seting up Selected Clients Information
    public static void setSelectedClientData(String clientId, String clientName) {
        if (selectedClientData == null)
            selectedClientData = new ClientsData();

        if (clientId != null && !clientId.equals(""))
            selectedClientData.setClientId(clientId);

        if (clientName != null && !clientName.equals(""))
            selectedClientData.setClientName(clientName);
    }

    //Seting up Selected Group Information
    public static void setSelectedGroupData(String groupId, String groupName) {
        if (selectedGroupData == null)
            selectedGroupData = new GroupsData();

        if (groupId != null && !groupId.equals(""))
            selectedGroupData.setGroupId(groupId);

        if (groupName != null && !groupName.equals(""))
            selectedGroupData.setGroupName(groupName);
    }

    //Password salt and encoded secret
    public static final String passwordSalt = "PASSWORD_SALT_PLACEHOLDER";
    public static String ecodedSecret="";
}
