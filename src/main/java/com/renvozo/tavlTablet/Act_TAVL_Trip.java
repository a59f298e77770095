/*
 * Shows the trips of the object chosen on the object list screen, for the time range set on the
 * date-time selection screen. After a login check, it fetches trip data, synchronously before
 * Honeycomb and with an AsyncTask otherwise. Each trip's times are moved from the server time zone
 * to the device zone, the distance is converted to the current unit, and the trip is appended as a
 * row to songsList for LazyAdapterTrip. Four static arrays get the local and raw server start and
 * end times at the same index as each row. A row click stores its index in positionTime and opens
 * the trip map screen.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.Units;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Trip extends Activity{
	//==================================================  
	 // Logger  
	 //================================================== 
	private final Logger LOG = LoggerFactory.getLogger(" TRIP_LIST_SCREEN ");
	 //==================================================  
	 // Other Classes Objects Defination  
	    public ListView list;
	    public LazyAdapterTrip adapter;
	 //==================================================  
	 // UI Component Objects Defination  
	 //==================================================  
	    public TextView tvObjectName;
	 //==================================================  
	 // Varriable Objects Defination  
	 //==================================================
	    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	    public ArrayList<HashMap<String, String>> songsList1 = new ArrayList<HashMap<String, String>>();
	    /**
	     * Scratch values shared by the loop iterations; they hold the last trip's values
	     * afterwards.
	     */
	    public Date tempDate ;
	    public String tempStdDateStart;
	    public String tempStdDateStop="";
	    public String noDataFilter="";
	    
	    /**
	     * Copied from the object list screen's MessageId during Initialization.
	     */
	    static public String PassMessageId = "";
	    static public String returnData = "";
	    /**
	     * Index of the clicked row. Because rows and the four time arrays are filled at the same
	     * index, it selects that trip's times.
	     */
	    static public int positionTime = 0;
	    /**
	     * Formatted device-zone times; the Server arrays hold the same trips' times exactly as
	     * received.
	     */
	    static public String[] starttimeArray;
	    static public String[] endtimeArray;
	    static public String[] ServerStarttimeArray;
	    static public String[] ServerendtimeArray;
	    private String ActivityName ="TAVLCustomizedListViewTrip";
	 //==================================================  
	// Static Fields 
	//================================================== 
	    public static final String KEY_Parent_tag= "Table1";
	    public static final String KEY_TripStartTime= "Start Time";
		public static final String KEY_TripStartLocation= "Start Location";
		public static final String KEY_TripStopTime= "End Time";
		public static final String KEY_TripStopLocation= "End Location";
		public static final String KEY_TripDuration= "Total Time";
		public static final String KEY_TripTotalDistance= "Distance";
		public static final String KEY_TripNumber= "";

	  	public static final String k_TripNumber= "";
	  	/**
	  	 * JSON field names read from each trip object, paired with the display keys above.
	  	 */
	  	public static final String k_TripStartTime= "start_Time";
	  	public static final String k_TripStartLocation= "start_Location";
	  	public static final String k_TripStopTime= "end_Time";
	  	public static final String k_TripStopLocation= "end_Location";
	  	public static final String k_TripDuration= "total_Time";
	  	public static final String k_TripTotalDistance= "distanceValue";


		//==================================================  
		// Activity Overide Methods  
		//==================================================
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	       
	       // Start-up failures are logged with the user's details instead of ending the activity.
	       try{
	       super.onCreate(savedInstanceState);
	        setContentView(R.layout.layout_tavl_trip);
	        checklogin();
	        LOG.info("Authorization Verified..");
	        Initialization();
	        LOG.info("Initialized..");
	   	}catch(Exception ex){
    		new MenuController(getApplicationContext()).LogExpection(LOG,ex, "UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId() );
    	 }
	       }
	   
	   //==================================================  
	 	// Authentication Server Side Check e.g. Logout  
	 	//==================================================
	    private void checklogin(){
	    	new MenuController(getApplicationContext()).load_menuItems(ActivityName,this);
	      if(Act_TAVL_Login.loginstatus  != 1 ||  Act_TAVL_Login.filterAdminUser == null|| "".equals(Act_TAVL_Login.filterAdminUser)){	new MenuController(getApplicationContext()).Menu_Logout(ActivityName); }
	    }
	 	//============================================  
	 	// method for initiaslization 
	 	//============================================
	    private void Initialization(){
	        
	        tvObjectName= (TextView)findViewById(R.id.tvUnitName);
	        // The label combines a resource prefix with the name chosen on the object list screen.
	        tvObjectName.setText(getResources().getString(R.string.Object_Number)+" "+Act_TAVL_ObjectList.ObjectName);
                PassMessageId	     = Act_TAVL_ObjectList.MessageId;     
	        list=(ListView)findViewById(R.id.list);
	      
	        
	        String check = android.os.Build.VERSION.RELEASE;
	        double verstr = Double.valueOf(check.toCharArray()[0]);
	        
	        // The two conditions are complements, so exactly one loading path runs. Before
	        // Honeycomb the call blocks the UI thread; otherwise a background task with a progress
	        // dialog makes it.
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			   legaccyLoadTripData();
	           
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				new asyncLoadTripData().execute();
				
			}
	        
	        // Opening the selected trip on the map
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // Set before leaving, so the next screen can read which row was picked.
	                positionTime = position;
	                callTripTrack();
	            }
	        });
	     }

	    /**
	     * Parses the response, builds one row per trip, fills the four time arrays, and attaches a
	     * new adapter. Non-200 codes and parse errors only show a message.
	     */
	    private void bindingListAsyncLoadTripData(ServiceResponse _serviceResponse ){
	    try{  
				 
			    
			 if (_serviceResponse.getResponseCode() == 200) {

												
						  _serviceResponse.setContent(new ServiceCaller().AddParentTagToJason(_serviceResponse.getContent(),"GetTripData1"));
						  
						    JSONObject json = new JSONObject(_serviceResponse.getContent());
						   	// The array's key comes from ServiceStatistics.JsonPreantTag.
						   	JSONArray jArray = json.getJSONArray(ServiceStatistics.JsonPreantTag);
						  HashMap<String, String> item = null;
						  if(jArray.length()>0){
							  // Trip labels count from 1: the first row reads "Trip # 1".
							  int cnt=1; 
							  // All four arrays are replaced, sized to this response's trip count.
							  starttimeArray = new String[jArray.length()];
							  endtimeArray = new String[jArray.length()];
							  ServerendtimeArray = new String[jArray.length()];
							  ServerStarttimeArray = new String[jArray.length()];
							  			  
						    for (int i = 0; i < jArray.length(); i++) {
						    	 item = new HashMap<String, String>();
						    	  // The start time is parsed with the service's date format, moved
						    	  // from the server zone to the device's default zone, then
						    	  // formatted for display.
						    	  tempDate = ServiceStatistics.GetConvertedDate(jArray.getJSONObject(i).getString( k_TripStartTime), ServiceStatistics.LandMarkServiceDateFormat);
								  tempDate = ServiceStatistics.convertTimeZone(tempDate,TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId),TimeZone.getDefault());
								  tempStdDateStart = ServiceStatistics.GetDateStandardFormat(tempDate);
								  item.put(KEY_TripStartTime,tempStdDateStart);
						    
						    	  item.put(KEY_TripStartLocation, jArray.getJSONObject(i).getString( k_TripStartLocation));
								  tempDate = ServiceStatistics.GetConvertedDate(jArray.getJSONObject(i).getString( k_TripStopTime), ServiceStatistics.LandMarkServiceDateFormat);
								  tempDate = ServiceStatistics.convertTimeZone(tempDate,TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId),TimeZone.getDefault());
								  tempStdDateStop = ServiceStatistics.GetDateStandardFormat(tempDate);
								  item.put(KEY_TripStopTime,tempStdDateStop);
						    	  item.put(KEY_TripStopLocation, jArray.getJSONObject(i).getString( k_TripStopLocation));
						    	  item.put(KEY_TripDuration, jArray.getJSONObject(i).getString( k_TripDuration));
						    	  Units objUnits = new Units();
						    	  // Converts the raw distance from the server unit to the current
						    	  // unit, rounded to the configured decimal places.
						    	  item.put(KEY_TripTotalDistance, objUnits.ConvertTo(jArray.getJSONObject(i).getString( k_TripTotalDistance),ServiceStatistics.ServerUnitDistacne,ServiceStatistics.CurrentUnitDistance,ServiceStatistics.CurrentDecimalPlaces,"Distance"));
						    	  item.put(KEY_TripNumber,getResources().getString(R.string.Trip)+ " # "+cnt);
						    	  // put returns the value it replaces, so noDataFilter gets the
						    	  // stop location stored a few lines earlier.
						    	  noDataFilter = item.put(KEY_TripStopLocation, jArray.getJSONObject(i).getString( k_TripStopLocation));
						    	  
						    	  // LazyAdapterTrip reads the row under the keys of the trip history. A drive row
						    	  // shows dateTime twice, so the times stand with their places in geoInfo.
						    	  item.put("geoInfo", item.get(KEY_TripStartLocation) + " (" + tempStdDateStart + ") - " + item.get(KEY_TripStopLocation) + " (" + tempStdDateStop + ")");
						    	  // These history keys are blanked.
						    	  item.put("zone", "");
						    	  item.put("dateTime", "");
						    	  item.put("stopTime", "");
						    	  // Copies the converted distance and the unconverted total_Time
						    	  // value into the keys the adapter reads.
						    	  item.put("drivedDistance", item.get(KEY_TripTotalDistance));
						    	  item.put("drivingTime", item.get(KEY_TripDuration));
						    	  // adding HashList to ArrayList
						    	  songsList.add(item);
						    	  cnt +=1;
						    	  // Written at index i, the same position the row takes in
						    	  // songsList when the list starts empty.
						    	  starttimeArray[i]= tempStdDateStart;                                          
							      endtimeArray[i]= tempStdDateStop;   
							      // Raw server strings, not converted to the device zone.
							      ServerStarttimeArray[i]=  jArray.getJSONObject(i).getString(k_TripStartTime);                                          
							      ServerendtimeArray[i]= jArray.getJSONObject(i).getString(k_TripStopTime);   
							      
							      
						     }
						    
						    	// A new adapter is built over the whole list after the loop, so
						    	// every row appears together.
						    	adapter= new LazyAdapterTrip(this, songsList);
								list.setAdapter(adapter);
						  }
						  else{
							  new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Trip_Start_Stop_Information));
							  // Replaces the object label with a fixed English message when no
							  // trips come back.
							  tvObjectName.setText("There is no Information for this Object");
						 }
			 }else{
				 new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)+_serviceResponse.getContent(),LOG);
		       }
			}catch(Exception ex){
				new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side)+ex.getMessage());	
				new MenuController(getApplicationContext()).LogExpection(LOG,ex, "Error during Prasing Information UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId() );
			}
	    }  
	 
	 private void legaccyLoadTripData(){
		  ServiceResponse _serviceResponse;
		  
		  try{
				// The object id is parsed as an int; a non-numeric id throws, and the handler
				// below turns this into a -4 response.
				_serviceResponse =  	new ServiceCaller().GetTripData(Integer.parseInt(Act_TAVL_ObjectList.ObjectId),Act_TAVL_DateTimeSelection.CompFromTime,Act_TAVL_DateTimeSelection.CompToTime,ApplicationStatistics.MapGeoCoding,LOG);
				} 
		  catch(Exception ex){ 
			  
			  _serviceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
			  LOG.error("Service Call Response (Activity Side) :  ResponseCode : "+_serviceResponse.getResponseCode()+", \n ResponseContent : "+_serviceResponse.getContent()+", \n ResponseExpection : "+_serviceResponse.getException());
	    }
		  
		  // Uses the same binder as the background path, so both paths build rows identically.
		  bindingListAsyncLoadTripData(_serviceResponse);
	  }
	 

	 //==================================================
	 // Moving to Trip Map View
	 //==================================================
	 private void callTripTrack(){
		 LOG.info("Moving to Trip Map View Screen");
		 Intent myIntentMain = new Intent();
		 myIntentMain.setClass(this,Act_TAVL_MapTrip.class);
		 // Finishing removes the trip list from the back stack; returning needs a fresh load.
		 startActivityForResult(myIntentMain,0); finish();
		 
		 }
	 
	 //==================================================  
		// Asynchronize Methods  
		//==================================================  
	 
	 	/*
	     *Class: asyncLoadTripData
	     *Purpose: This Class is used for Bacground Task for loading the Trip List  	  
	     */
	 
		 public class asyncLoadTripData extends AsyncTask<Void, Void , ServiceResponse>  {    
			 /**
			  * Created and shown on the UI thread before the call and dismissed after binding.
			  */
			 private ProgressDialog progressDialog;
			 
			 @Override
			  protected void onPreExecute()   {
			    // Things to be done before execution of long running operation. For
			    // example showing ProgessDialog
				 	progressDialog = new ProgressDialog(Act_TAVL_Trip.this);
			    	progressDialog.setTitle(getResources().getString(R.string.app_name));
			    	progressDialog.setMessage(getResources().getString(R.string.Trip_Start_Stop_Loading));
			    	
			        progressDialog.setCancelable(false);
			        // The Cancel button only closes the dialog; the request still finishes and
			        // binds.
			        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() 
			        {
			            public void onClick(DialogInterface dialog, int id) 
			            {
			                dialog.dismiss();
			            }
			        });
			        progressDialog.show();
			  }

			 @Override
			  protected ServiceResponse doInBackground(Void... params) {
			    ServiceResponse objService	= null;
			    
				try{
			    	//Call Service
					objService = new ServiceCaller().GetTripData(Integer.parseInt(Act_TAVL_ObjectList.ObjectId),Act_TAVL_DateTimeSelection.CompFromTime,Act_TAVL_DateTimeSelection.CompToTime,ApplicationStatistics.MapGeoCoding,LOG);
					  } catch(Exception ex){ 
						  // Any failure becomes a -4 response, so onPostExecute always gets a
						  // non-null response.
						  objService = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
						  LOG.error("Service Call Response (Activity Side) :  ResponseCode : "+objService.getResponseCode()+", \n ResponseContent : "+objService.getContent()+", \n ResponseExpection : "+objService.getException());
						  }
			    return objService;
			  }
			  
			  
			  @Override
			  public void onPostExecute( ServiceResponse _serviceResponse ) 
			  {
			    // Things to be done after completion of long running operation. For
			    // example hiding ProgessDialog
			    bindingListAsyncLoadTripData(_serviceResponse);
			    // Dismissed after binding, so the dialog covers the whole list build.
			    progressDialog.dismiss();
			    
			  }
		}
		 

}
