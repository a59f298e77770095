/*
 * Loads a vehicle's GPS track for a chosen time range and draws it on a Google map. onCreate
 * checks the login, then Initialization gets the map, applies the configured map type and fetches
 * the track. Below API 11 the fetch runs on the calling thread; otherwise asyncTrackData runs it
 * in the background. Both paths end in bindingListAsyncTrackData, which parses the "messages"
 * array and hands each point to showMapTrack. showMapTrack grows the shared arrayPoints list and
 * bounds builder bc and redraws the line, and the camera is then fitted to bc.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renvozo.tavlTablet.Tavl.Designs.MapInfoWindowAdapter;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.StaticContent.Values;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_MapTrack extends FragmentActivity
{
    static final String KEY_GpsTime = "GpsTime";
    static final String KEY_Parent_tag = "Users";
    static final String KEY_latx = "x";
    static final String KEY_laty = "y";
    static final String KEY_vectorspeed = "vectorspeed";
    static final String k_GpsTime = "GpsTime";
    /**
     * These k_ keys are the ones read from the track response; X is passed on as longitude and Y
     * as latitude.
     */
    static final String k_Parent_tag = "messages";
    static final String k_latx = "X";
    static final String k_laty = "Y";
    static final String k_vectorspeed = "Speed";
    public static LatLng MapLoc;
    private GoogleMap gm;
    public String noDataFilter = "";

    /**
     * Holds accepted points in response order, and every polyline drawn contains all of them so
     * far.
     */
    private ArrayList<LatLng> arrayPoints = null;

    PolylineOptions polylineOptions;
    private String tempStdDate = "";
    private String ActivityName = "TAVLMainActivityTrackSelection";
    /**
     * Gathers every accepted point for the final camera fit; LatLngBounds.Builder.build throws
     * IllegalStateException if nothing was included.
     */
    LatLngBounds.Builder bc = new LatLngBounds.Builder();
    /**
     * Set in initilizeMap and queried again for each point in showMapTrack.
     */
    int status;
    private Date tempDate;
    private final Logger LOG = LoggerFactory.getLogger(" TRACK_MAP_SCREEN ");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	try
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_tavl_map);
	    // The login check runs before the map and data load, and any exception from either is
	    // logged together with the user's name, client code and role.
	    checklogin();

	    LOG.info("Authorization Verified..");

	    Initialization();
	    LOG.info("Initialized..");
	}
	catch (Exception e)
	{
	    new MenuController(getApplicationContext()).LogExpection(
		    LOG,
		    e,
		    "UserName : " + UserInfo.get_name() + ", ClientID : "
			    + UserInfo.get_clientCode() + ", ClientCode : "
			    + UserInfo.get_clientCode() + ", Role : "
			    + UserInfo.getRoleId());
	}
    }

    private void checklogin()
    {
	new MenuController(getApplicationContext()).load_menuItems(ActivityName, this);
	if (Act_TAVL_Login.loginstatus != 1
		|| Act_TAVL_Login.filterAdminUser == null
		|| Act_TAVL_Login.filterAdminUser.equals(""))
	{
	    new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
	}
    }

    private void Initialization()
    {
	arrayPoints = new ArrayList<LatLng>();
	initilizeMap();
	// The two conditions cover every SDK level, so exactly one loading path runs.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	{ //build versions below 11 load the track synchronously (legacy code path)
	    legacyLoadTrackData();
	}
	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	{
	    asyncTrackData asyncTrackData = new asyncTrackData();
	    asyncTrackData.execute();
	}
    }

    private void initilizeMap()
    {
	// The map is fetched only once. If getMap returns null, a toast is shown and gm stays null
	// with no map type or info window adapter applied.
	if (gm == null)
	{
	    gm = ((SupportMapFragment) getSupportFragmentManager()
		    .findFragmentById(R.id.map)).getMap();
	    if (gm == null)
	    {
		Toast.makeText(
			getApplicationContext(),
			getResources().getString(R.string.Sorry_Unable_Create_Map),
			Toast.LENGTH_SHORT).show();
		return;
	    }

	    status = GooglePlayServicesUtil
		    .isGooglePlayServicesAvailable(getBaseContext());
	    gm.setInfoWindowAdapter(new MapInfoWindowAdapter(getApplicationContext()));
	    // The map type is chosen by matching ApplicationStatistics.MapType against entries 0 to 4
	    // of Values.GetMapTypeArray(), giving normal, hybrid, satellite, terrain and none. With no
	    // match the default type stays.
	    if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[0]))
		gm.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	    else if (ApplicationStatistics.MapType.equals(Values
		    .GetMapTypeArray()[1]))
		gm.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	    else if (ApplicationStatistics.MapType.equals(Values
		    .GetMapTypeArray()[2]))
		gm.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	    else if (ApplicationStatistics.MapType.equals(Values
		    .GetMapTypeArray()[3]))
		gm.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
	    else if (ApplicationStatistics.MapType.equals(Values
		    .GetMapTypeArray()[4]))
		gm.setMapType(GoogleMap.MAP_TYPE_NONE);
	}
    }

    /**
     * Runs the track request off the UI thread and binds the result on it, with a progress dialog
     * open for the duration.
     */
    public class asyncTrackData extends AsyncTask<Void, Void, ServiceResponse>
    {
	private ProgressDialog progressDialog;

	@Override
	protected void onPreExecute()
	{
	    progressDialog = new ProgressDialog(Act_TAVL_MapTrack.this);
	    progressDialog.setTitle(getResources().getString(R.string.app_name));
	    progressDialog.setMessage(getResources().getString(
		    R.string.Track_Loading));
	    // Back cannot close the dialog. The Cancel button only dismisses it; the task keeps
	    // running and onPostExecute still binds the data.
	    progressDialog.setCancelable(false);
	    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
		    getResources().getString(R.string.Cancel),
		    new DialogInterface.OnClickListener()
		    {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			    dialog.dismiss();
			}
		    });
	    progressDialog.show();
	}

	@Override
	protected ServiceResponse doInBackground(Void... params)
	{
	    ServiceResponse SR;
	    try
	    {
		// ObjectId is parsed to int here, so a non-numeric id ends up in the catch block below.
		SR = new ServiceCaller().GetTrackDateSelection(
			Integer.parseInt(Act_TAVL_ObjectList.ObjectId),
			Act_TAVL_DateTimeSelection.CompFromTime,
			Act_TAVL_DateTimeSelection.CompToTime, LOG);
	    }
	    catch (Exception ex)
	    {
		// Failures become a response with code -4. bindingListAsyncTrackData then takes its
		// non-200 branch and shows the server-side problem message with the exception text.
		SR = new ServiceResponse(-4, ex.getMessage(),
			new ServiceCaller().getExceptionStackTrackString(ex));
		LOG.error("Service Call Response (Activity Side) :  ResponseCode : "
			+ SR.getResponseCode()
			+ ", \n ResponseContent : "
			+ SR.getContent()
			+ ", \n ResponseExpection : " + SR.getException());
	    }
	    return SR;
	}

	@Override
	public void onPostExecute(ServiceResponse serviceResponse)
	{
	    // Binding happens before the dialog is dismissed, so the dialog stays up while markers and
	    // lines are added.
	    bindingListAsyncTrackData(serviceResponse);
	    progressDialog.dismiss();
	}

    }

    private void bindingListAsyncTrackData(ServiceResponse serviceResponse)
    {
	try
	{
	    // Only code 200 is parsed; any other code shows the server-problem toast with the response
	    // content appended.
	    if (serviceResponse.getResponseCode() == 200)
	    {
		// Before parsing, the content is passed through AddParentTagToJason with
		// "GetTrackDateSelection", and the result is read as a JSON object holding the "messages"
		// array.
		serviceResponse.setContent(new ServiceCaller()
			.AddParentTagToJason(serviceResponse.getContent(),
				"GetTrackDateSelection"));

		JSONObject json = new JSONObject(serviceResponse.getContent());
		JSONArray trackArray = json.getJSONArray(k_Parent_tag);
		if (trackArray.length() > 0)
		{
		    for (int i = 0; i < trackArray.length(); i++)
		    {
			// The first and last indexes get LastTrack true and the rest false. With 5 points,
			// indexes 0 and 4 are endpoints; with 1 point only index 0 is.
			if (i == 0 || i == trackArray.length() - 1)
			{
			    tempDate = ServiceStatistics.GetConvertedDate(
				    trackArray.getJSONObject(i).getString(
					    k_GpsTime),
				    ServiceStatistics.LandMarkServiceDateFormat);
			    // GpsTime is parsed in the service format and shifted from the server time zone to
			    // the device's default zone before formatting.
			    tempDate = ServiceStatistics.convertTimeZone(
				    tempDate, TimeZone
					    .getTimeZone(ServiceStatistics.ServerTimeZoneId),
				    TimeZone.getDefault());
			    tempStdDate = ServiceStatistics
				    .GetDateStandardFormat(tempDate);

			    // Speed goes in twice: converted to the user's unit and decimal places for
			    // display, and raw for filtering.
			    showMapTrack(
				    trackArray.getJSONObject(i).getString(k_latx),
				    trackArray.getJSONObject(i).getString(k_laty),
				    new Units().ConvertTo(
					    trackArray.getJSONObject(i)
						    .getString(k_vectorspeed),
					    ServiceStatistics.ServerUnitSpeed,
					    ServiceStatistics.CurrentUnitSpeed,
					    ServiceStatistics.CurrentDecimalPlaces,
					    "Speed"),
				    trackArray.getJSONObject(i)
					    .getString(k_vectorspeed),
				    tempStdDate, true, i);
			}
			else
			{
			    tempDate = ServiceStatistics.GetConvertedDate(
				    trackArray.getJSONObject(i).getString(
					    k_GpsTime),
				    ServiceStatistics.LandMarkServiceDateFormat);
			    tempDate = ServiceStatistics.convertTimeZone(
				    tempDate, TimeZone
					    .getTimeZone(ServiceStatistics.ServerTimeZoneId),
				    TimeZone.getDefault());
			    tempStdDate = ServiceStatistics
				    .GetDateStandardFormat(tempDate);
			    showMapTrack(
				    trackArray.getJSONObject(i).getString(k_latx),
				    trackArray.getJSONObject(i).getString(k_laty),
				    new Units().ConvertTo(
					    trackArray.getJSONObject(i)
						    .getString(k_vectorspeed),
					    ServiceStatistics.ServerUnitSpeed,
					    ServiceStatistics.CurrentUnitSpeed,
					    ServiceStatistics.CurrentDecimalPlaces,
					    "Speed"),
				    trackArray.getJSONObject(i)
					    .getString(k_vectorspeed),
				    tempStdDate, false, i);
			}
		    }
		    // Runs only after every point is processed, fitting all included points with the
		    // padding parsed from MapPadding.
		    gm.moveCamera(CameraUpdateFactory
			    .newLatLngBounds(bc.build(), Integer
				    .parseInt(ApplicationStatistics.MapPadding)));
		}
		else
		{
		    // An empty array draws nothing and only shows the no-track message.
		    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Track_Found));
		}

	    }
	    else
	    {
		new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + serviceResponse.getContent(), LOG);
	    }

	}
	catch (Exception ex)
	{
	    // Any parse, conversion or map error in the steps above shows the client-side problem
	    // toast with its message and is logged with the user details.
	    new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());
	    new MenuController(getApplicationContext()).LogExpection(
		    LOG,
		    ex,
		    "Error during Prasing Information" + " UserName : "
			    + UserInfo.get_name() + ", ClientID : "
			    + UserInfo.get_clientCode() + ", ClientCode : "
			    + UserInfo.get_clientCode() + ", Role : "
			    + UserInfo.getRoleId());
	}
    }

    /**
     * Same request and error wrapping as asyncTrackData, but run on the calling thread and with no
     * progress dialog.
     */
    private void legacyLoadTrackData()
    {
	ServiceResponse SR;
	try
	{
	    SR = new ServiceCaller().GetTrackDateSelection(
		    Integer.parseInt(Act_TAVL_ObjectList.ObjectId),
		    Act_TAVL_DateTimeSelection.CompFromTime,
		    Act_TAVL_DateTimeSelection.CompToTime, LOG);
	}
	catch (Exception ex)
	{
	    SR = new ServiceResponse(-4, ex.getMessage(),
		    new ServiceCaller().getExceptionStackTrackString(ex));
	    LOG.error("Service Call Response (Activity Side) :  ResponseCode : "
		    + SR.getResponseCode() + ", \n ResponseContent : "
		    + SR.getContent() + ", \n ResponseExpection : "
		    + SR.getException());
	}
	bindingListAsyncTrackData(SR);
    }

    /**
     * Callers pass X as longitude and Y as latitude; position is the point's index in the
     * response.
     */
    private void showMapTrack(String longitude, String latitude,
	    String tempSpeed, String VectoreSpeed, String Date, Boolean LastTrack, int position)
    {
	MapLoc = new LatLng(Double.valueOf(latitude),
		Double.valueOf(longitude));
	status = GooglePlayServicesUtil
		.isGooglePlayServicesAvailable(getBaseContext());
	// Removes everything from the first hyphen that is followed by at least one character, so
	// "40-5" becomes 40.0 before filtering.
	Double VectorrSpeed = Double.valueOf(VectoreSpeed
		.replaceAll("-.+", ""));
	if (status == ConnectionResult.SUCCESS)
	{

	    if (LastTrack)
	    {
		// Endpoints are kept only when speed is under 255 and neither coordinate string is exactly
		// "0".
		if ((VectorrSpeed < 255.0)
			&& !"0".equals(longitude) && !"0".equals(latitude))
		{
		    String infoWindow = getResources().getText(R.string.Infowindow_Speed).toString() + tempSpeed + ",\r\n"
			    + getResources().getText(R.string.Infowindow_Landmarks).toString() + longitude + ", " + latitude + ",\r\n"
			    + getResources().getText(R.string.Infowindow_Date_Time).toString() + Date;

		    // Index 0 never gets a marker, so only the last point (when there are two or more) is
		    // marked: red at speed 0, green above 0.
		    if (position != 0)
		    {
			if (VectorrSpeed == 0)
			{
			    gm.addMarker(new MarkerOptions()
				    .position(MapLoc).title(getResources().getText(R.string.Infowindow_Object)+Act_TAVL_ObjectList.ObjectName).snippet(infoWindow)
				    .icon(BitmapDescriptorFactory.fromResource(R.drawable.red)));
			}
			else if (VectorrSpeed > 0)
			{
			    gm.addMarker(new MarkerOptions()
				    .position(MapLoc).title(getResources().getText(R.string.Infowindow_Object)+ Act_TAVL_ObjectList.ObjectName)
				    .snippet(infoWindow)
				    .icon(BitmapDescriptorFactory.fromResource(R.drawable.green)));
			}
		    }

		    // Each accepted point adds a new polyline holding every point so far, so n accepted
		    // points leave n overlapping lines.
		    polylineOptions = new PolylineOptions();
		    polylineOptions.color(Color.BLUE);
		    polylineOptions.width(5);
		    arrayPoints.add(MapLoc);
		    bc.include(MapLoc);
		    polylineOptions.addAll(arrayPoints);
		    gm.addPolyline(polylineOptions);
		}

	    }
	    else
	    {
		// With "ENABLE", a middle point needs only speed under 255; otherwise it also needs speed
		// above 3. A point at speed 2 is drawn only when this is enabled.
		if (ApplicationStatistics.MapDetailedTrackHistory.equals("ENABLE"))
		{
		    if ((VectorrSpeed < 255.0)
			    && !"0".equals(longitude) && !"0".equals(latitude))
		    {
			polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.BLUE);
			polylineOptions.width(5);
			arrayPoints.add(MapLoc);
			bc.include(MapLoc);
			polylineOptions.addAll(arrayPoints);
			gm.addPolyline(polylineOptions);
		    }
		}
		else
		{
		    if ((VectorrSpeed < 255.0)
			    && (VectorrSpeed > 3) && !"0".equals(longitude)
			    && !"0".equals(latitude))
		    {
			polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.BLUE);
			polylineOptions.width(5);
			arrayPoints.add(MapLoc);
			bc.include(MapLoc);
			polylineOptions.addAll(arrayPoints);
			gm.addPolyline(polylineOptions);
		    }
		}
	    }

	    // Below API 11 the camera follows each processed point at zoom 15.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	    {
		gm.moveCamera(CameraUpdateFactory.newLatLngZoom(MapLoc,
			15));
	    }
	}
	else if (position == 0)
	{
	    // Request code 10 is passed to the Play Services error dialog, shown once a track.
	    GooglePlayServicesUtil.getErrorDialog(status, this,
		    10).show();
	}
    }

}
