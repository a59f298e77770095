/*
 * Shows the I/O element list for the object chosen on the object list screen. After a login check,
 * it fetches name and status-or-value pairs for that object's message id from the web service and
 * binds them to a list. On Honeycomb and later the fetch runs as an AsyncTask behind a progress
 * dialog the user cannot cancel; on older releases it runs directly on the calling thread. Both
 * paths hand a ServiceResponse to bindingListAsyncLoadGetEventParameter, which is the only place
 * that parses and displays data. The object name and message id come from static fields of
 * Act_TAVL_ObjectList, so that screen must have set them first.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_IOElements extends Activity
{
	//Service API Key & Value
	public final static String KEY_Status = "Status";
	/**
	 * KEY_ constants are the map keys each list row uses, and k_ constants are the JSON field
	 * names in each service record, so each row copies k_Parameter into KEY_Parameter and k_Status
	 * into KEY_Status.
	 */
	public final static String KEY_Parameter = "Parameter";
	public final static String KEY_Parent_tag ="Table1";
	public final static String k_Status  = "statusOrValue";
	public final static String k_Parameter  = "name";
	
	//Declarations of Object variables
	public static String returnData="";
	/**
	 * Copy of the selected object's message id, taken in Initialization; the fetch itself reads
	 * Act_TAVL_ObjectList.MessageId directly.
	 */
	public static String PassMessageId ="";
	
	//All Declarations
	public TextView tvObjectName;
	public ListView list;
	public LazyAdapterIOElements adapter;	
	/**
	 * Rows built from the service reply; it is never cleared, so each bind appends to whatever is
	 * already there.
	 */
	public ArrayList<HashMap<String, String>> songsList =new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> songsList1 =new ArrayList<HashMap<String, String>>();
	public String noDataFilter ="";
	
	//Log Variables and Declarations
	private String ActivityName = "TAVLCustomizedListViewParameter";
	private final Logger LOG = LoggerFactory.getLogger(" EVENT_PARAMETER_SCREEN ");
	
    @Override
    public void onCreate(Bundle savedInstanceState)
	{
		try 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_io_elements);
	    	// checklogin runs before Initialization, so the menu is loaded and any logout is
	    	// triggered before the service call is started.
	    	checklogin();
	    	LOG.info("Authorization Verified..");
	    	Initialization();
	    	LOG.info("Initialized..");
	    }
		catch (Exception e) 
		{	
			// Any exception from setup is logged with the current user's details instead of being
			// rethrown, so the screen can stay open only partly initialized.
			new MenuController(getApplicationContext()).LogExpection(LOG, e, 
					"UserName : "+UserInfo.get_name()+ ", ClientID : "+UserInfo.get_clientCode()+ ", ClientCode : "+UserInfo.get_clientCode()
					+", Role : "+UserInfo.getRoleId());	
		}
    }

    private void checklogin()
    {
    	new MenuController(getApplicationContext()).load_menuItems(ActivityName,this);
    	// Treated as not logged in when loginstatus is anything but 1, or when filterAdminUser is
    	// null or empty; the null test must come first so isEmpty is never called on null.
    	if(	Act_TAVL_Login.loginstatus !=1 || Act_TAVL_Login.filterAdminUser==null || Act_TAVL_Login.filterAdminUser.isEmpty())
    	{
    		new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
    	}
    }
    
	private void Initialization()
    {		
		tvObjectName = (TextView)findViewById(R.id.tvUnitName);
		tvObjectName.setText(getResources().getString(R.string.Object_Number)+" "+Act_TAVL_ObjectList.ObjectName);
		PassMessageId =  Act_TAVL_ObjectList.MessageId;
		list=(ListView)findViewById(R.id.list);
		Double.valueOf(Build.VERSION.RELEASE.toCharArray()[0]);
		// Before Honeycomb the service call runs synchronously on the current thread; from
		// Honeycomb on it runs on a background thread through AsyncTask.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			legacyLoadGetEventParameter();	
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			new asyncLoadGetEventParameter().execute();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
			{

			}
		});		
    }
	
	
	/**
	 * Runs the parameter fetch in doInBackground; onPreExecute and onPostExecute run on the UI
	 * thread, so the dialog and the list binding happen there.
	 */
	public class asyncLoadGetEventParameter extends AsyncTask<Void, Void,ServiceResponse>
	{		
		private ProgressDialog progressDialog;		
		@Override
		protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(Act_TAVL_IOElements.this);
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage(getResources().getString(R.string.Parameter_Information_Loading));
			// Not cancelable, so the dialog stays up while the request is in flight; it is closed
			// only in onPostExecute.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		
		@Override
		protected ServiceResponse doInBackground(Void... params)
		{		
			 
			 ServiceResponse response = null;
			 try
			 {
				// parseLong throws NumberFormatException when the message id is empty or not
				// numeric, and that is caught below like any service failure.
				response = new ServiceCaller().GetParameter(Long.parseLong(Act_TAVL_ObjectList.MessageId),LOG);
			 }
			 catch (Exception e)
			 {
					// A failure becomes a ServiceResponse with code -4 rather than null, so
					// onPostExecute always gets an object; because -4 is not 200, the binder shows
					// the server-side error toast with the exception message appended.
					response = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
					LOG.error("Service Call Response (Activity Side) : "+" ResponseCode : "+response.getResponseCode()+", \n ResponseContent : "+response.getContent()+", \n ResponseExpection : "+response.getException());
			 }			
			return response;
			
		}
		
		@Override
		public void onPostExecute( ServiceResponse response )
		{				
			// Binding runs before the dialog is dismissed, so the list is already filled when the
			// dialog goes away.
			bindingListAsyncLoadGetEventParameter(response);
			progressDialog.dismiss();
		}
		
	}
	
	private void legacyLoadGetEventParameter()
	{
		ServiceResponse response = null;
		try 
		{
			response = new ServiceCaller().GetParameter(Long.parseLong(Act_TAVL_ObjectList.MessageId),LOG);
		}
		catch (Exception e)
		{
			response = new ServiceResponse(-4, e.getMessage(), new ServiceCaller().getExceptionStackTrackString(e));
			LOG.error("Service Call Response (Activity Side) : "+" ResponseCode : "+response.getResponseCode()+", \n ResponseContent : "+response.getContent()+", \n ResponseExpection : "+response.getException());
		}
		
		bindingListAsyncLoadGetEventParameter(response);
	}
	
	
	private void  bindingListAsyncLoadGetEventParameter(ServiceResponse serviceResponse)
	{				
		try 
		{
			
			// Only code 200 is parsed; any other code, including the -4 from a caught exception,
			// shows an error toast followed by the response content.
			if(serviceResponse.getResponseCode()==200)
			{				
				// The content is passed through AddParentTagToJason with "GetParameter" before
				// parsing, and the array is then read under ServiceStatistics.JsonPreantTag; if
				// that key is missing, getJSONArray throws JSONException, which is handled below.
				serviceResponse.setContent(new ServiceCaller().AddParentTagToJason(serviceResponse.getContent(), "GetParameter"));
				JSONObject json = new JSONObject(serviceResponse.getContent());
				JSONArray parameter = null;
				parameter = json.getJSONArray(ServiceStatistics.JsonPreantTag);
				
				if(parameter.length()>0)
				{				
					for(int i = 0; i<parameter.length();i++)
					{
						 HashMap<String, String> map = new HashMap<String, String>();
						 // getString throws JSONException when a record lacks "name" or
						 // "statusOrValue"; the loop then stops, rows already added stay in
						 // songsList, and no adapter is set.
						 map.put(KEY_Parameter, parameter.getJSONObject(i).getString(k_Parameter));
						 map.put(KEY_Status, parameter.getJSONObject(i).getString(k_Status));
						 noDataFilter = map.put(KEY_Status, parameter.getJSONObject(i).getString(k_Status));
						 songsList.add(map);
					}		

					// The adapter is set once, after all rows are built; for example, three
					// records give three rows, each a map holding Parameter and Status.
					adapter=new LazyAdapterIOElements(this, songsList);        
			        list.setAdapter(adapter);				      	       
				}
				else
				{
					// An empty array is not treated as an error: a toast is shown and the title
					// text is replaced by the no-data message.
					new MenuController(getApplicationContext()).Show_Toast_message(ActivityName,getResources().getString(R.string.No_Parameter_Information));
					tvObjectName.setText(getResources().getString(R.string.No_Parameter_Information));
				}
			}
		    else
		    {
				new MenuController(getApplicationContext()).Show_Toast_message(ActivityName,getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)+serviceResponse.getContent(),LOG);
			}	
		}  
		 catch (JSONException e)
		 {
			 // Parsing failures show the client-side error toast with the JSON message and are
			 // logged with the user's details.
			 new MenuController(getApplicationContext()).Show_Toast_message(ActivityName,getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side)+e.getMessage());
			 new MenuController(getApplicationContext()).LogExpection(LOG, e, "Error during Prasing Information "+
						"UserName : "+UserInfo.get_name()+ ", ClientID : "+UserInfo.get_clientCode()+ ", ClientCode : "+UserInfo.get_clientCode()
						+", Role : "+UserInfo.getRoleId());
		 }
	}


}
