/*
 * Shows one selected trip's GPS track on a Google map. onCreate sets up the map and checks the
 * login state, then loads the track. Below Honeycomb the service call runs directly on the UI
 * thread; otherwise asyncTripTrack runs it in the background behind a progress dialog. Either path
 * hands the ServiceResponse to bindingListTripTrack, which parses the messages array, converts
 * each point's time and speed, and calls showMapTrack once per point. showMapTrack filters the
 * points, adds them to the shared arrayPoints list and the bounds builder bc, and redraws the
 * line; the camera is then fitted to bc. The trip is chosen through static fields on Act_TAVL_Trip
 * and Act_TAVL_ObjectList.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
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

public class Act_TAVL_MapTrip extends FragmentActivity {
    public String noDataFilter = "";
    private GoogleMap gm;
    /**
     * Points accepted by showMapTrack so far, in response order; Initialization replaces it with
     * an empty list before loading, and every redraw uses the whole list.
     */
    private ArrayList<LatLng> arrayPoints = null;
    /**
     * Scratch values written by both load paths and by bindingListTripTrack; tempStartdDate and
     * tempStopdDate hold the trip's start and stop converted to server time.
     */
    public Date tempDate;
    public String tempStdDate;
    public String tempStartdDate;
    public String tempStopdDate = "";
    private String ActivityName = "TAVLMainActivityTripTrackSelection";
    private final Logger LOG = LoggerFactory.getLogger(" TRIP_MAP_SCREEN ");

    PolylineOptions polylineOptions;

    /**
     * Grows with each accepted point and is never reset, so the final camera fit covers every
     * point this activity instance has plotted.
     */
    LatLngBounds.Builder bc = new LatLngBounds.Builder();
    
    static final String KEY_laty = "y";
    static final String KEY_latx = "x";
    static final String KEY_vectorspeed = "vectorspeed";
    static final String KEY_GpsTime = "GpsTime";
    static final String KEY_Parent_tag = "Users";
    
    /**
     * JSON keys read from each element of the messages array; X is passed to showMapTrack as
     * longitude and Y as latitude.
     */
    static final String k_laty = "Y";
    static final String k_latx = "X";
    static final String k_vectorspeed = "Speed";
    static final String k_GpsTime = "GpsTime";
    static final String k_Parent_tag = "messages";
    /**
     * Set on every showMapTrack call, including points that are then filtered out, so it ends as
     * the last point in the response.
     */
    public static LatLng MapLoc;
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_map);
            initilizeMap();
            // Nothing here checks the login outcome before Initialization runs.
            checklogin();
            LOG.info("Authorization Verified..");
            Initialization();
            LOG.info("Initialized..");
        } catch (Exception e) {
            new com.renvozo.tavlTablet.Tavl.menu.MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    private void initilizeMap() {
        if (gm == null) {
            // getMap may return null; in that case a toast is shown and neither the info window
            // adapter nor the map type is set.
            gm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (gm == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Sorry_Unable_Create_Map),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            status = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(getBaseContext());
            // Marker info windows, including the multi-line snippet built in showMapTrack, go
            // through MapInfoWindowAdapter.
            gm.setInfoWindowAdapter(new MapInfoWindowAdapter(getApplicationContext()));

            // The saved map type is matched against the first five entries of
            // Values.GetMapTypeArray(); a value that matches none of them leaves the map's default
            // type.
            if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[0])) {
                gm.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[1])) {
                gm.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[2])) {
                gm.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[3])) {
                gm.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            } else if (ApplicationStatistics.MapType.equals(Values.GetMapTypeArray()[4])) {
                gm.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
        }
    }
 
    private void checklogin() {
        new MenuController(getApplicationContext()).load_menuItems(ActivityName, this);
        // The user is logged out when the login status is not 1 or no admin-user filter is set;
        // null and empty are treated the same.
        if ((Act_TAVL_Login.loginstatus != 1)
                || (Act_TAVL_Login.filterAdminUser == null)
                || ("".equals(Act_TAVL_Login.filterAdminUser))) {
            new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
        }
    }

    private void Initialization() {

        arrayPoints = new ArrayList<LatLng>();
        
        // The two tests together cover every SDK level: older devices load on the UI thread, newer
        // ones use the AsyncTask.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        	legacyLoadTripTrackData();
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        	new asyncTripTrack().execute();
    }
            
    /**
     * Plots one track point. endPoint is true for the trip's first and last points, and position is
     * the point's index in the response.
     */
    private void showMapTrack(String longitude, String latitude, String speed, String sdate, Boolean endPoint, int position) {
    	// latitude comes second in the parameters but first in LatLng; a non-numeric string throws
    	// NumberFormatException, which bindingListTripTrack catches.
    	MapLoc = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

    	int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

    	// Everything from the first hyphen that has at least one character after it is dropped, so
    	// "12.5-km/h" becomes 12.5; a value that starts with "-" becomes empty and Double.valueOf
    	// throws.
    	Double sp = Double.valueOf(speed.replaceAll("-.+", ""));

    	// Without Play services nothing is drawn; the error dialog (request code 10) appears only
    	// for position 0, so it is not repeated for every point.
    	if (playServicesStatus == ConnectionResult.SUCCESS) {
    		if (endPoint == true) {
    			// The coordinate test matches only the exact string "0", so "0.0" passes; speeds
    			// of 255 or more are dropped.
    			if (sp < 255 && !"0".equals(longitude) && !"0".equals(latitude)) {

    			    // gm is read again from the fragment only for end points; middle points use
    			    // whatever value gm already holds.
    			    gm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

    				String trip_display = (getResources().getText(R.string.Infowindow_Speed).toString() + speed + "," + "\r\n" + 
    									   getResources().getText(R.string.Infowindow_Landmarks).toString() + longitude + ", " + latitude + "," + "\r\n" + 
    									   getResources().getText(R.string.Infowindow_Date_Time).toString() + sdate);

    				// Position 0 is the first point, so only the last point gets a marker: red
    				// when its speed is 0, green when above 0. A one-point response gets no
    				// marker.
    				if (position != 0) {
    					if (sp == 0.0) {
    						
    						gm.addMarker(new MarkerOptions()
    						.position(MapLoc)
    						.title(getResources().getText(R.string.Infowindow_Object) + Act_TAVL_ObjectList.ObjectName)
    						.snippet(trip_display)
    						.icon(BitmapDescriptorFactory.fromResource(R.drawable.red)));
    						
    					} else if (sp > 0.0) {
    						gm.addMarker(new MarkerOptions()
    						.position(MapLoc)
    						.title(getResources().getText(R.string.Infowindow_Object) + Act_TAVL_ObjectList.ObjectName)
    						.snippet(trip_display)
    						.icon(BitmapDescriptorFactory.fromResource(R.drawable.green)));
    					}
    				}    		         

    				// Each accepted point adds a new polyline that holds the whole path so far, so
    				// n accepted points draw n overlapping lines, the last of them complete.
    				polylineOptions = new PolylineOptions();
    				
    				polylineOptions.color(Color.BLUE);
    				polylineOptions.width(5);
    				arrayPoints.add(MapLoc);
    				
    				bc.include(MapLoc);
    				
    				polylineOptions.addAll(arrayPoints);
    				
    				gm.addPolyline(polylineOptions);
    			}
    		} else {
    			// Middle points also need a speed above 3: at speed 2 a point is skipped, at 40 it
    			// is added to the line and to the bounds.
    			if (sp < 255 && sp > 3 && !"0".equals(longitude) && !"0".equals(latitude)) {
    				polylineOptions = new PolylineOptions();
    				
    				polylineOptions.color(Color.BLUE);
    				polylineOptions.width(5);
    				arrayPoints.add(MapLoc);
    				
    				bc.include(MapLoc);
    				
    				polylineOptions.addAll(arrayPoints);
    				
    				gm.addPolyline(polylineOptions);
    			}
    		}
    		// Older devices centre on each point at zoom 15, whether or not it was accepted; newer
    		// ones rely on the bounds fit in bindingListTripTrack.
    		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
    			gm.moveCamera(CameraUpdateFactory.newLatLngZoom(MapLoc, 15f));
    	} else if (position == 0) {
    		// Shown once a trip, at its first point
    		GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 10).show();
    	}
    }
    
    /**
     * Fits the camera to the box spanned by the two corners, with 200 px padding; any exception is
     * only logged.
     */
    protected void zoomMapInitial(LatLng northeast, LatLng southwest){

        try{
        	LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(northeast);
                    builder.include(southwest);
            LatLngBounds bounds = builder.build();
            gm.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

        }catch(Exception e){
            new MenuController(getApplicationContext()).LogExpection(LOG, e, " method zoomMapInitial().");
        }
    }
    
    private void bindingListTripTrack(ServiceResponse getTrackDateSelection){
    	try {
    		// Only code 200 is parsed; any other code, including -4 from a failed call, shows the
    		// server-side message followed by the response content.
    		if (getTrackDateSelection.getResponseCode() == 200) {
    			//Reforming Response
    			getTrackDateSelection.setContent(new ServiceCaller().AddParentTagToJason(getTrackDateSelection.getContent(), "GetTrackDateSelection"));

    			// After AddParentTagToJason with the GetTrackDateSelection tag, the content must
    			// be a JSON object holding a messages array; otherwise getJSONArray throws and the
    			// client-side toast appears.
    			JSONObject jsonObj = new JSONObject(getTrackDateSelection.getContent());
    			//Receiving message(multiple trips) in JSON array	
    			JSONArray jsonMessage = jsonObj.getJSONArray(k_Parent_tag);
    			if (jsonMessage.length() > 0) {
    				for (int i = 0; i < jsonMessage.length(); i++) {
    					// Index 0 and the last index are sent as end points and the rest as middle
    					// points, with the same date and speed conversion in both branches. With 5
    					// points, 0 and 4 are end points and 1 to 3 are middle ones.
    					if (i != 0 && i != (jsonMessage.length() - 1)) {
    						//Converting date
    						tempDate = ServiceStatistics.GetConvertedDate(jsonMessage.getJSONObject(i).getString(k_GpsTime), ServiceStatistics.LandMarkServiceDateFormat);
    						// GPS times arrive in the server time zone and are shown in the
    						// device's default zone.
    						tempDate = ServiceStatistics.convertTimeZone(tempDate,TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
    						tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);

    						showMapTrack(jsonMessage.getJSONObject(i).getString(k_latx), jsonMessage.getJSONObject(i).getString(k_laty), 
    								new Units().ConvertTo(jsonMessage.getJSONObject(i).getString(k_vectorspeed), //Converting speed 
				                                                  ServiceStatistics.ServerUnitSpeed, 
				                                                  ServiceStatistics.CurrentUnitSpeed, 
				                                                  ServiceStatistics.CurrentDecimalPlaces,
				                                                  "Speed"), 
				                                                  tempStdDate, false, i);

    					} else { // First and last point get a marker
    						//Converting date
    						tempDate = ServiceStatistics.GetConvertedDate(jsonMessage.getJSONObject(i).getString(k_GpsTime), ServiceStatistics.LandMarkServiceDateFormat);
    						tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
    						tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);

    						showMapTrack(jsonMessage.getJSONObject(i).getString(k_latx), jsonMessage.getJSONObject(i).getString(k_laty), 
    								new Units().ConvertTo(jsonMessage.getJSONObject(i).getString(k_vectorspeed),
                                    //Converting speed
                                                          ServiceStatistics.ServerUnitSpeed,
                                                          ServiceStatistics.CurrentUnitSpeed,
                                                          ServiceStatistics.CurrentDecimalPlaces,
                                                          "Speed"), 
                                                          tempStdDate, true, i);
    					}
    				}
    				// LatLngBounds.Builder.build throws IllegalStateException when no point was
    				// included, for example when every point was filtered out; the catch below
    				// then shows the client-side message.
    				gm.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), Integer.parseInt(ApplicationStatistics.MapPadding)));
    			} else{	
    				// An empty array means there is no track for the chosen period.
    				new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Trip_Found));	
    			}
    		} else {
    			new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + getTrackDateSelection.getContent(), LOG);
    		}
    	} catch (Exception ex) {
    		new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());
    		new MenuController(getApplicationContext()).LogExpection(LOG, ex, "Error during Prasing Information " + "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
    	}
    }
    
    /**
     * Runs the service call synchronously; Initialization uses it only below Honeycomb.
     */
    private void legacyLoadTripTrackData(){
    	ServiceResponse getTrackDateSelection;
    	
    	try {
    		// The selected trip is the one at Act_TAVL_Trip.positionTime; its start and end are
    		// converted from the device zone to the server zone.
    		tempDate = ServiceStatistics.GetConvertedDate(Act_TAVL_Trip.starttimeArray[Act_TAVL_Trip.positionTime],ServiceStatistics.DateStandardFormat);
    		tempDate = ServiceStatistics.convertTimeZone(tempDate,TimeZone.getDefault(),TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId));

    		tempStartdDate = ServiceStatistics.GetDateStandardFormat(tempDate, ServiceStatistics.TripStartStopDateFormat);

    		tempDate = ServiceStatistics.GetConvertedDate(Act_TAVL_Trip.endtimeArray[Act_TAVL_Trip.positionTime],ServiceStatistics.DateStandardFormat);
    		tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getDefault(), TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId));

    		tempStopdDate = ServiceStatistics.GetDateStandardFormat(tempDate, ServiceStatistics.TripStartStopDateFormat);
    		// The request takes its times from the Server arrays at the same index, not from the
    		// converted strings above.
    		getTrackDateSelection = new ServiceCaller().GetTrackDateSelection(Integer.parseInt(Act_TAVL_ObjectList.ObjectId), 
    				Act_TAVL_Trip.ServerStarttimeArray[Act_TAVL_Trip.positionTime], 
    				Act_TAVL_Trip.ServerendtimeArray[Act_TAVL_Trip.positionTime],
    				LOG);
    	} catch (Exception e) {
    		// A failure becomes a response with code -4 and the exception message as content, so
    		// bindingListTripTrack still runs and reports it.
    		getTrackDateSelection = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
    		LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + getTrackDateSelection.getResponseCode() + ", \n ResponseContent : " + getTrackDateSelection.getContent() + ", \n ResponseExpection : " + getTrackDateSelection.getException());
    	}
    	bindingListTripTrack(getTrackDateSelection);
	}
    
    /**
     * Background version of legacyLoadTripTrackData with extra logging; it writes the activity's
     * temp date fields from the worker thread.
     */
    public class asyncTripTrack extends AsyncTask<Void, Void, ServiceResponse>{
    	private ProgressDialog progressDialog;
		@Override
		protected ServiceResponse doInBackground(Void... params) {
			ServiceResponse getTrackDateSelection;
			
			try {
                LOG.info("Trip Start Time : " + Act_TAVL_Trip.starttimeArray[Act_TAVL_Trip.positionTime]);
                LOG.info("Trip Stop Time : " + Act_TAVL_Trip.endtimeArray[Act_TAVL_Trip.positionTime]);
                LOG.info("Time Zone : " + (TimeZone.getDefault().getID() + "," + TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId).getID()));
				tempDate = ServiceStatistics.GetConvertedDate(Act_TAVL_Trip.starttimeArray[Act_TAVL_Trip.positionTime],ServiceStatistics.DateStandardFormat);
                LOG.info("Trip Start Time before : " + tempDate);
                tempDate = ServiceStatistics.convertTimeZone(tempDate,TimeZone.getDefault(),TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId));
				tempStartdDate = ServiceStatistics.GetDateStandardFormat(tempDate, ServiceStatistics.TripStartStopDateFormat);
                LOG.info("Start Date " + tempDate);

				tempDate = ServiceStatistics.GetConvertedDate(Act_TAVL_Trip.endtimeArray[Act_TAVL_Trip.positionTime],ServiceStatistics.DateStandardFormat);
				tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getDefault(), TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId));
				tempStopdDate = ServiceStatistics.GetDateStandardFormat(tempDate, ServiceStatistics.TripStartStopDateFormat);
                LOG.info("Stop Date " + tempDate);
				getTrackDateSelection = new ServiceCaller().GetTrackDateSelection(Integer.parseInt(Act_TAVL_ObjectList.ObjectId), 
						Act_TAVL_Trip.ServerStarttimeArray[Act_TAVL_Trip.positionTime],
						Act_TAVL_Trip.ServerendtimeArray[Act_TAVL_Trip.positionTime],
						LOG);
			} catch (Exception e) {
				getTrackDateSelection = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
				LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + getTrackDateSelection.getResponseCode() + ", \n ResponseContent : " + getTrackDateSelection.getContent() + ", \n ResponseExpection : " + getTrackDateSelection.getException());
			}
			return getTrackDateSelection;
		}
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Act_TAVL_MapTrip.this);
			progressDialog.setTitle(Act_TAVL_MapTrip.this.getResources().getString(R.string.app_name));
			progressDialog.setMessage(Act_TAVL_MapTrip.this.getResources().getString(R.string.Trip_Loading));
			// Back and outside taps can't close the dialog; Cancel only dismisses it, while the
			// task keeps running and onPostExecute still plots the track.
			progressDialog.setCancelable(false);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Act_TAVL_MapTrip.this.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			    }
			});
			progressDialog.show();
		}
		
		@Override
		public void onPostExecute(ServiceResponse getTrackDateSelection){
			// Binding runs on the UI thread before the dialog closes, so the dialog stays visible
			// while the points are drawn.
			bindingListTripTrack(getTrackDateSelection);
			progressDialog.dismiss();
		}
    }
}
