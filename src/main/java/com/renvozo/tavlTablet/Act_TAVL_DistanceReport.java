/*
 * Shows a distance summary for the vehicle selected in Act_TAVL_ObjectList. onCreate first runs
 * checklogin, then Initialization binds the detail TextViews and requests GetDistanceData for
 * Act_TAVL_ObjectList.ObjectId. Before Honeycomb the request runs on the UI thread through
 * legacyLoadDistanceInformation; from Honeycomb on it runs in ayncLoadDistanceInformation behind a
 * modal progress dialog. Both paths end in bindingListAyncLoadDistanceInformation, which converts
 * distance and speeds to the user's units and moves the last stop time from the server time zone
 * to the device's. It shows these next to the object name, landmark, speed and timestamp kept in
 * static fields of Act_TAVL_ObjectList.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_DistanceReport extends Activity {
	
	static final String KEY_Parent_tag = "Table1";
	static final String KEY_Number = "Number";
	static final String KEY_Total_Distance = "Total_Distance";
	static final String KEY_Max_Speed = "Max_Speed"; 
    static final String KEY_Avg_Speed = "Avg_Speed";
    static final String KEY_LastStopTime = "Last_Stop_Time";
    static final String KEY_Ignition = "Ignition";
    
    /**
     * JSON field names read from each element of the GetDistanceData array. If a field is absent,
     * getString throws a JSONException, which ends up in the binding method's catch block and is
     * shown as a client-side problem.
     */
    static final String k_Number = "number";
    static final String k_Total_Distance = "total_Distance";
    static final String k_Max_Speed = "max_Speed";
    static final String k_Avg_Speed = "avg_Speed";
    static final String k_LastStopTime = "last_Stop_Time";
    static final String k_Ignition = "ignition";
    
	ListView list;
	public TextView tvObject;
	public TextView tvLandmark;
	public TextView tvDistance;
	public TextView tvSpeed;
    public TextView tvTime;
    public TextView tvMaxSpeed;
    public TextView tvAvgSpeed;
    public TextView tvLastStopTime;
    public TextView tvIgnition;
    TextView tvObjectName;
    public Date tempDate;
    public static String tempStdDate = "";
    public static String PassMessageId = "";
	/**
	 * Formatted values from the parsed element, kept between loop passes. With several elements,
	 * each pass overwrites them, so the views show the last element.
	 */
	String Distance = "";
	 String MaxSpeed = "";
	 String AvgSpeed = "";
	 String LastStopTime = "";
	 String Ignition = "";
    /**
     * Set to "YES" inside the parse loop and later tested to choose between the parsed values and
     * the No_Data texts.
     */
    public String noDataFilter = "";
	
	TextView tvUserName;
	TextView tvUnitDetails;
	TextView tvdistance;
	public static String returnData = "";
		private String ActivityName = "TAVLDistanceReport";
	/**
	 * Shared by both fetch paths and by the binder, so every log line from this screen carries the
	 * same logger name.
	 */
	private final Logger LOG = LoggerFactory.getLogger(" DISTANCE_REPORT_SCREEN ");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_distance_report);
			// Menus load and the session check runs before any view is bound or the service is
			// called.
			checklogin();

			LOG.info("Authorization Verified..");

			Initialization();

			LOG.info("Initialized..");
		} catch (Exception e) {
			  new MenuController(getApplicationContext())
	            .LogExpection(
	                LOG,
	                e,
	                "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : "
	                    + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
		}

	}
	private void checklogin() {
		new MenuController(getApplicationContext())
	        .load_menuItems(ActivityName,this); 
	    
		// Logout is requested when the login status is not 1 or no admin filter user is set;
		// execution still goes on into Initialization afterwards.
		if(Act_TAVL_Login.loginstatus !=1 || Act_TAVL_Login.filterAdminUser == null || Act_TAVL_Login.filterAdminUser == "" )
		{

			new MenuController(getApplicationContext())
		       .Menu_Logout(ActivityName);

		}
		
	}


	@SuppressLint("NewApi")
	private void Initialization() {

		
		tvObject = (TextView)findViewById(R.id.tvObjectShow);
		tvLandmark = (TextView)findViewById(R.id.tvCurrentLocationShow);
		tvSpeed = (TextView)findViewById(R.id.tvSpeedShow);
		tvTime = (TextView)findViewById(R.id.tvTimeShow);
		tvDistance = (TextView)findViewById(R.id.tvDistanceShow);
		tvMaxSpeed = (TextView)findViewById(R.id.tvMaxSpeedShow);
		tvAvgSpeed = (TextView)findViewById(R.id.tvAvgSpeedShow);
		tvLastStopTime = (TextView)findViewById(R.id.tvLastStopTimeShow);
		tvIgnition = (TextView)findViewById(R.id.tvIgnitionShow);		
		
		// From Honeycomb on, network I/O on the main thread throws NetworkOnMainThreadException,
		// so only older devices take the synchronous path. Both branches feed the same binder.
		if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			legacyLoadDistanceInformation();
		}
		else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			new ayncLoadDistanceInformation().execute();
		}

	}
	/**
	 * Runs GetDistanceData off the UI thread and returns the ServiceResponse to the UI thread in
	 * onPostExecute. The dialog cannot be cancelled, so the screen is blocked until binding
	 * finishes.
	 */
	public class ayncLoadDistanceInformation extends AsyncTask<Void, Void, ServiceResponse> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Act_TAVL_DistanceReport.this);
			progressDialog.setTitle( getResources()
					.getString(R.string.app_name));
			progressDialog.setMessage(getResources().getString(R.string.Distance_Report_Loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		protected ServiceResponse doInBackground(Void... unused) {

			ServiceResponse response;
			try {
                // parseInt throws a NumberFormatException when ObjectId is not numeric; the catch
                // below turns that into a -4 response.
                response = new ServiceCaller().GetDistanceData(Integer.parseInt(Act_TAVL_ObjectList.ObjectId), LOG);
				

			} catch (Exception ex) {
                // Any failure becomes a synthetic response: code -4, the message as content and
                // the stack trace as exception. onPostExecute therefore always gets a response,
                // and since the code is not 200, it is reported as a server-side problem.
                response = new ServiceResponse(-4, ex.getMessage(),
                        new ServiceCaller().getExceptionStackTrackString(ex));

                LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + response.getResponseCode()
                    + ", \n ResponseContent : " + response.getContent() + ", \n ResponseExpection : "
                    + response.getException());

			}
			return response;

		}
		/**
		 * The views are bound before the dialog is dismissed.
		 */
		public void onPostExecute(ServiceResponse Response) {
			bindingListAyncLoadDistanceInformation(Response);
			progressDialog.dismiss();

		}

	}

	@SuppressLint("NewApi")
	private void bindingListAyncLoadDistanceInformation(ServiceResponse Response){
		try {
			
            if (Response.getResponseCode() == 200)
			{
				

				// Wraps the raw payload under a parent tag named for the call, so the payload can
				// be read as an object whose ServiceStatistics.JsonPreantTag key holds the array.
				Response.setContent(new ServiceCaller().AddParentTagToJason(Response.getContent(), "GetDistanceData"));

				JSONArray jsonArray = new JSONObject(Response.getContent()).getJSONArray(ServiceStatistics.JsonPreantTag);

				// An empty array only shows the No_Distance_Information toast; the views keep
				// their layout text.
				if (jsonArray.length() > 0) {
					
					for (int i = 0; i < jsonArray.length(); i++) {
						
					 System.out.println("Distance:"+jsonArray.getJSONObject(i).getString(k_Total_Distance)+"MaxSpeed:"+jsonArray.getJSONObject(i).getString(k_Max_Speed)+"AvgSpeed:"+jsonArray.getJSONObject(i).getString(k_Avg_Speed));
						// Converts from the server's distance unit to the user's current unit,
						// rounded to the configured number of decimal places; the two speeds below
						// follow the same pattern with the speed units.
						Distance = new Units().ConvertTo(jsonArray.getJSONObject(i).getString(k_Total_Distance), ServiceStatistics.ServerUnitDistacne
				               , ServiceStatistics.CurrentUnitDistance, ServiceStatistics.CurrentDecimalPlaces,"Distance");
						 
						 MaxSpeed = new Units().ConvertTo(jsonArray.getJSONObject(i).getString(k_Max_Speed), ServiceStatistics.ServerUnitSpeed
				                 , ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces,"Speed");
						         
						 AvgSpeed =  new Units().ConvertTo(jsonArray.getJSONObject(i).getString(k_Avg_Speed), ServiceStatistics.ServerUnitSpeed
				                 , ServiceStatistics.CurrentUnitSpeed, ServiceStatistics.CurrentDecimalPlaces,"Speed");
						 // An empty stop time is shown as the localized "None" string instead of
						 // being parsed as a date.
						 if(jsonArray.getJSONObject(i).getString(k_LastStopTime).equals(""))
						 {
							 LastStopTime = getResources().getString(R.string.None);
						 }
						 else
						 {
							// The time is parsed with the landmark service format, shifted from
							// the server zone to the device's default zone, and then formatted in
							// the app's standard format.
							tempDate = ServiceStatistics.GetConvertedDate(jsonArray.getJSONObject(i).getString(k_LastStopTime),ServiceStatistics.LandMarkServiceDateFormat);
					        tempDate = ServiceStatistics.convertTimeZone(tempDate, TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId), TimeZone.getDefault());
					        tempStdDate = ServiceStatistics.GetDateStandardFormat(tempDate);
					        LastStopTime = tempStdDate;
						 }
						 // The ignition value is shown exactly as the server sends it, with no
						 // mapping.
						 Ignition = jsonArray.getJSONObject(i).getString(k_Ignition);
						 noDataFilter = "YES";
						

					}
					// In both branches the object, landmark, speed and time come from
					// Act_TAVL_ObjectList statics. Only the five metric views differ: they get
					// either the parsed values or No_Data, and the No_Data case also shows a long
					// toast.
					if(noDataFilter!= "")
					{
					tvObject.setText(Act_TAVL_ObjectList.ObjectName);
					tvLandmark.setText(Act_TAVL_ObjectList.LandMark);
					tvSpeed.setText(Act_TAVL_ObjectList.Speed); 
					tvTime.setText(Act_TAVL_ObjectList.timeStamp);
					tvDistance.setText(Distance);
					tvMaxSpeed.setText(MaxSpeed);
					tvAvgSpeed.setText(AvgSpeed);
					tvLastStopTime.setText(LastStopTime);
					tvIgnition.setText(Ignition);
					}
					else
					{
						tvObject.setText(Act_TAVL_ObjectList.ObjectName);
						tvLandmark.setText(Act_TAVL_ObjectList.LandMark);
						tvSpeed.setText(Act_TAVL_ObjectList.Speed); 
						tvTime.setText(Act_TAVL_ObjectList.timeStamp);
						tvDistance.setText(getResources().getString(R.string.No_Data));
						tvMaxSpeed.setText(getResources().getString(R.string.No_Data));
						tvAvgSpeed.setText(getResources().getString(R.string.No_Data));
						tvLastStopTime.setText(getResources().getString(R.string.No_Data));
						tvIgnition.setText(getResources().getString(R.string.No_Data));
						
						Toast.makeText(this,getResources().getString(R.string.There_No_Data), Toast.LENGTH_LONG).show();
					}
					
					
				} else {
					
					 new MenuController(getApplicationContext())
						 .Show_Toast_message(ActivityName,getResources().getString(R.string.No_Distance_Information));
					 
					 
				}

			} else {
				
				  // Any code other than 200, including the synthetic -4, shows the server-side
				  // problem prefix followed by the response content.
				  new MenuController(getApplicationContext())
			        .Show_Toast_message(ActivityName,getResources()
			            .getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side) + Response.getContent(), LOG);

			}
		} catch (Exception ex) {
			 // This catches JSON, date and unit conversion failures; the message is shown in a
			 // toast and logged with the user's identity.
			 new MenuController(getApplicationContext())
	         .Show_Toast_message(ActivityName,getResources()
	            .getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side) + ex.getMessage());

	     new MenuController(getApplicationContext())
	         .LogExpection(
	             LOG,
	             ex,
	             "Error during Prasing Information UserName : " + UserInfo.get_name() + ", ClientID : "
	                 + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : "
	                 + UserInfo.getRoleId());

		}

	}

	/**
	 * The same request as the async task, but it runs synchronously on the calling UI thread with
	 * no progress dialog, then passes the response to the same binder.
	 */
	private void legacyLoadDistanceInformation() {

		ServiceResponse response;
		try {
            response = new ServiceCaller().GetDistanceData(Integer.parseInt(Act_TAVL_ObjectList.ObjectId), LOG);


		} catch (Exception ex) {
            response = new ServiceResponse(-4, ex.getMessage(),
                    new ServiceCaller().getExceptionStackTrackString(ex));

            LOG.error("Service Call Response (Activity Side) :  ResponseCode : " + response.getResponseCode()
                + ", \n ResponseContent : " + response.getContent() + ", \n ResponseExpection : "
                + response.getException());

		}

		bindingListAyncLoadDistanceInformation(response);
	}

	
}
