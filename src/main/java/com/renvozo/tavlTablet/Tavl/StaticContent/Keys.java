/*
 * String constants shared across the app: preference names and map keys for login, unit and map
 * settings, keys for change log items, JSON parent tags, object-list field names and status
 * strings. SessionManager writes and reads preferences under these names and returns maps keyed by
 * them, so changing a string makes values already stored under the old name unreachable, and reads
 * then fall back to defaults.
 */
package com.renvozo.tavlTablet.Tavl.StaticContent;

public class Keys {

	/**
	 * Values holds the matching defaults for these two keys: an empty date and the status "false".
	 */
	public static final String lastLicenseAthenticationDate = "lastLicenseAthenticationDate";
	public static final String lastLicenseAthenticationStatus = "lastLicenseAthenticationStatus";

	//Keys used for Change Log items
	public static final String k_ChangeLog_Parent = "AVL";
	public static final String k_ChangeLog_AVLVersion = "AVLVersion";
	public static final String k_ChangeLog_Id = "id";
	public static final String k_ChangeLog_Date = "date";
	public static final String k_ChangeLog_VersionName = "versionName";
	public static final String k_ChangeLog_NewFeatures = "newFeatures";
	public static final String k_ChangeLog_LogURL = "logURL";
	public static final String k_ChangeLog_ApkURL = "apkURL";

	
	/**
	 * Written by SessionManager.SaveUnitsInforamtionSession and returned as map keys by
	 * getUnitsInformationDetails.
	 */
	public static final String DateFormatStandard = "Date_Format_Standard";
	public static final String CurrentUnitFormat  = "Current_Unit_Format";
	public static final String CurrentUnitDistance  = "Current_Unit_Distance";
	public static final String CurrentUnitSpeed  = "Current_Unit_Speed";
	public static final String EventTraceNotification  = "EventTraceNotification";
	public static final String MapGeoCoding = "MapGeoCoding";
	public static final String MapPadding = "MapPadding";
	/**
	 * The value stored under this key is in milliseconds, because SessionManager multiplies the
	 * seconds it receives by 1000; EventNotificationRefreshInterval below is handled the same way.
	 */
	public static final String MapLiveTrackRefreshInterval = "MapLiveTrackRefreshInterval";
	public static final String MapLiveTrackMakerShown = "MapLiveTrackMakerShown";
	public static final String MapType = "MapType";
	public static final String MapDetailedTrackHistory = "MapDetailedTrackHistory";
	public static final String EventNotificationRefreshInterval = "EventNotificationRefreshInterval";
	
	
	/**
	 * Saved with the unit settings but left out of getUnitsInformationDetails, so these two are
	 * read by key.
	 */
	public static final String EmailId = "EmailId";
	public static final String Phone_No = "Phone_No";
	
	public static final String Json_Parenttag_Clients = "clients";
	public static final String Json_Parenttag_Groups = "groups";

	//Key used on SessionManager Area
	public static final String ClientCode  = "clientcode";
	public static final String User = "user";
	public static final String Password = "password";
	public static final String ipAddress = "ipAddress";
	
	//Key Used On Object List Area
	public static final String ObjectList_Parenttag  = "Table1";
	public static final String ObjectList_FullName  = "Number";
	public static final String ObjectList_ObjectId  = "ObjectId";
	public static final String ObjectList_MessageId  = "MessageId";
	public static final String ObjectList_TimeStamp  = "TimeStamp";
	public static final String ObjectList_LanMarks  = "LandMarks";
	public static final String ObjectList_Latitude  = "Latitude";
	public static final String ObjectList_Longitude  = "Longitude";
	public static final String ObjectList_Speed  = "VectorSpeed";

	//Status values
	public static final String s_OK  = "OK";
	public static final String s_Error  = "ERROR";
	public static final String s_NoData  = "NODATA";

	public static final String k_Full_Name  = "numberStr";
	public static final String k_ObjectId  = "unitId";
	public static final String k_MessageId  = "messageId";
	public static final String k_TimeStamp  = "gpsTime";
	public static final String k_LanMarks  = "landMarksValue";
	public static final String k_angle  = "angle";
	public static final String k_comment  = "comment";
	public static final String k_satellites  = "satellites";
	public static final String k_Latitude  = "latitude";
	public static final String k_Longitude  = "longitude";
	public static final String k_Speed  = "speed";

}
