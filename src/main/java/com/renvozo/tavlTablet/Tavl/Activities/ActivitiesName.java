/*
 * Holds a fixed set of public string constants, each one's value being exactly the text of its own
 * field name, so callers can refer to these names without typing the literals.
 */
package com.renvozo.tavlTablet.Tavl.Activities;

/**
 * Only static constants are declared, so the names are used through the class without creating an
 * instance. As compile-time constants they are copied into each class that reads them, so changing
 * a value means rebuilding those classes too.
 */
public class ActivitiesName 
{
    /**
     * Values are compared as plain strings, so spelling and letter case must match exactly.
     */
    public static final String TAVLLoading = "TAVLLoading";
    public static final String TAVLHome = "TAVLHome";
    public static final String TAVLMainActivity = "TAVLMainActivity";
    public static final String TAVLMainActivityAlerts = "TAVLMainActivityAlerts";
    public static final String TAVLMenuCommands = "TAVLMenuCommands";
    public static final String TAVLCommandsSMSMailBox = "TAVLCommandsSMSMailBox";
    public static final String TAVLCommandsViewSend = "TAVLCommandsViewSend";
    public static final String TAVLCurrentLocation = "TAVLCurrentLocation";
    public static final String TAVLEventOccurrLocation = "TAVLEventOccurrLocation";
    public static final String TAVLDistanceReport = "TAVLDistanceReport";
    public static final String TAVLMainActivityTrack = "TAVLMainActivityTrack";
    public static final String TAVLLiveTrack = "TAVLLiveTrack";
    public static final String TAVLMainActivityTrackSelection = "TAVLMainActivityTrackSelection";
    public static final String TAVLEventsParamMap = "TAVLEventsParamMap";
    public static final String TAVLCustomizedListView = "TAVLCustomizedListView";
    public static final String TAVLCustomizedListViewTrip = "TAVLCustomizedListViewTrip";
    public static final String TAVLMainActivityTripTrackSelection = "TAVLMainActivityTripTrackSelection";
    public static final String TAVLCustomizedListViewAlerts = "TAVLCustomizedListViewAlerts";
    public static final String TAVLCustomizedListViewParameter = "TAVLCustomizedListViewParameter";
    public static final String TAVLAboutUs = "TAVLAboutUs";
    public static final String TAVLTripDateTimeSelection = "TAVLTripDateTimeSelection";
    public static final String TAVLLicense = "TAVLLicense";
    public static final String TAVLChangeLog = "TAVLChangeLog";
    public static final String TAVLMenuObject = "TAVLMenuObject";
    /**
     * Unlike the other constants this one is written in mixed case, and its value keeps that
     * casing.
     */
    public static final String TavlSettings = "TavlSettings";
    public static final String TAVLLoginTestActivity = "TAVLLoginTestActivity";
    public static final String TAVLFindMyCar = "TAVLFindMyCar";
    public static final String TAVLSearch = "TAVLSearch";
    public static final String TAVLReportSelection = "TAVLReportSelection";
    public static final String TAVLAllObjectOnMap = "TAVLAllObjectOnMap";
    public static final String TAVLAdmin = "TAVLAdmin";
    public static final String TAVLMainMapGa = "TAVLMainMapGa";
    /**
     * This value matches the name of the TAVLMainMapAdminGa class whose static group arrays
     * SelectedGroupListenerAdminGa reads.
     */
    public static final String TAVLMainMapAdminGa = "TAVLMainMapAdminGa";
    public static final String TAVLClientGroup = "TAVLClientGroup";

}
