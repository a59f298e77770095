/*
 * Lets a power user pick a client and group before opening the object list. onCreate runs its own
 * login check, then Initialization wires both spinners, loads clients and groups from
 * ServiceCaller and checks for a newer app version. The load runs on the UI thread before
 * Honeycomb and in asyncLoadClientsAndGroups from Honeycomb on; both paths end in
 * bindingListAsyncClientsAndGroups. That method parses the JSON, fills the static client and group
 * fields, records the client in ApplicationStatistics and binds both spinners. Back presses go
 * through a logout prompt, and ObjectsLoad_Click sets the global filter to "power" before opening
 * the object list.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Power  extends Activity {
	
		//Variables 
	
		int mFlipping = 0;
		public static String btnclickNameFilter="";
		static int selectedfilterindex;
		private String ActivityName = "TAVLClientGroup";
		//Server Tags
		public static final String KEY_ClientId = "ClientId";
		public static final String KEY_GroupId = "GroupId";
		public static final String KEY_GroupName = "GroupName";
		public static final String KEY_Name = "Name";
		public static final String KEY_Parent_tag = "Users";
		//Keys
		public static final String k_ClientId = "clientId";
		public static final String k_GroupId = "groupId";
		public static final String k_ClientName = "clientName";
		public static final String k_GroupName = "groupName";
		//Values
		public static int positionClient = 0;
		public static int positionGroup = 0;
		public static String clientId = "";
		public static String clientName = "";
		public static String[] GroupName ;
		public static String[] GroupId ;
		//Logger
		private final Logger LOG = LoggerFactory.getLogger(" POWER_GROUPS_SELECTION_SCREEN ");
		
		//Layout Variable
		private Spinner spinnerClient;			
		private Spinner spinnerGroup;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			
			try{										
					super.onCreate(savedInstanceState);
					setContentView(R.layout.layout_tavl_power);
					checklogin();	
					LOG.info("Authorization Verified..");  
					Initialization();		    										
					LOG.info("Initialized..");  
				}
				catch(Exception e){
					new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId());
			
				}
		}


				
		//Making New Instance of MenuController to check permission of Login *** Now we are Checking Only Login Permission.
		
		private void checklogin() {
			
			MenuController _menu_controller = new MenuController(getApplicationContext());
			// The menu items load before the check, so they load even when the check ends in a
			// logout.
			_menu_controller.load_menuItems(ActivityName,this);	
			
			// Logs out unless loginstatus equals 1 and filterAdminUser is neither null nor the
			// literal "".
			if( !(Act_TAVL_Login.loginstatus == 1) || !(Act_TAVL_Login.filterAdminUser != null)||!(Act_TAVL_Login.filterAdminUser != "")){								
				new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
			}			
		}	
		
		
		private void Initialization() {
			
			spinnerClient=(Spinner)findViewById(R.id.spinner1);
			spinnerGroup=(Spinner)findViewById(R.id.spinner2);
			addListenerOnSpinnerItemSelection();
			// On Honeycomb and later, execute returns as soon as the task is started, and
			// onPreExecute has already shown the progress dialog. Any version alert raised next
			// therefore appears while loading is still in progress.
			execute();
			CheckForNewVersions();										

			}

		private void execute() {

			 // The two conditions are complements, so exactly one branch runs. From Honeycomb on,
			 // network calls on the main thread raise NetworkOnMainThreadException for apps that
			 // target it, which is why the AsyncTask is used there.
			 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			 {
				 legacyLoadClientsAndGroups();		
			 } 
			 else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			 {			 		         	        	         	     			     			 				
				asyncLoadClientsAndGroups task = new asyncLoadClientsAndGroups();

				 task.execute();				
		      }			
		}

		public void ObjectsLoad_Click (View view){			
			
			// The global filter is set to "power" before navigating. This is the value
			// addListenerOnSpinnerItemSelection tests to disable the client spinner.
			Act_TAVL_Login.filterAdminUser = "power";
			LoadingObjects(); 
			
		}
		
		
		private void LoadingObjects() {
			LOG.info("Moving to Object List...");
			Intent i = new Intent();					
			i.setClass(this, Act_TAVL_ObjectList.class);						
			startActivityForResult(i, 0);	
			
		}
		
		
		
		private void bindingListAsyncClientsAndGroups(ServiceResponse response) {
			try {
			
						// Only status 200 is parsed. Any other code, including -4 from a caught
						// call failure, shows the server-side problem toast with the response
						// content appended.
						if(response.getResponseCode() == 200){
							// A malformed body or a missing "clients" or "groups" array throws
							// JSONException, which jumps to the catch. If only "groups" fails, the
							// client spinner has already been bound by then.
							JSONObject jsonResponse = new JSONObject(response.getContent());
							
							//Binding Client Fetch							
							JSONArray clientsJsonArray = jsonResponse.getJSONArray("clients");
							
							if(clientsJsonArray.length() > 0)
							{												
								// Each pass overwrites clientName and clientId and calls
								// setSelectedClientData again, so the last client in the array
								// wins. For example, clients [A, B] leave B in the fields and in
								// the spinner.
								for (int i = 0; i < clientsJsonArray.length(); i++){											
									//Set Client Data into Local Variable. ClientName, clientId	
									clientName = clientsJsonArray.getJSONObject(i).getString(k_ClientName);
									clientId = clientsJsonArray.getJSONObject(i).getString(k_ClientId);
								
									//Putting Value into ApplicationStatistics clientId, clientName
									ApplicationStatistics.setSelectedClientData(clientId, clientName);
							 									 								
								}								 									
							}
							else{
								new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Client_Info));
							}	
							
							//Binding in List View for Client PickUp
						   String[] users = {clientName};
						   // The same spinner_item layout serves both the closed spinner and its
						   // dropdown rows.
						   ArrayAdapter adapter = new ArrayAdapter(Act_TAVL_Power.this, R.layout.spinner_item, users);				  
						   adapter.setDropDownViewResource(R.layout.spinner_item);
						   spinnerClient.setAdapter(adapter);
						   
						   //Binding Groups Fetch
						   JSONArray groupsJsonArray = jsonResponse.getJSONArray("groups");		
						   // The arrays get one extra slot for the "< ALL >" entry with id "000".
						   // With 3 groups they have length 4, and the groups fill indexes 1 to 3.
						   // With no groups they hold only that entry, and a toast is shown.
						   GroupName = new String[groupsJsonArray.length() + 1];
						   GroupId = new String[groupsJsonArray.length() + 1];
						   
						   GroupName[0] = "< ALL >";
						   GroupId[0] = "000";
						   
							if(groupsJsonArray.length() > 0)
							{												
								for (int i = 0; i < groupsJsonArray.length(); i++)
								{									
									//Putting Group Data into Local Variables. GroupName, GroupId
									GroupName[i+1] = groupsJsonArray.getJSONObject(i).getString(k_GroupName);
									GroupId[i+1] = groupsJsonArray.getJSONObject(i).getString(k_GroupId);
								}								 									
							}
							else{
								new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Group_Info));
							}
						
							//Binding in List View for Group PickUp 					   						   						   
						   ArrayAdapter adapter1 = new ArrayAdapter(Act_TAVL_Power.this, R.layout.spinner_item, GroupName);				  
						   adapter1.setDropDownViewResource(R.layout.spinner_item);
						   spinnerGroup.setAdapter(adapter1);	

						   
					}   
					else{
						new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)+response.getContent(), LOG);						
					}						
					
				} 	
				catch (JSONException e) {									
						new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side)+e.getMessage());
						// The client-side toast shows the parse error message, and the full
						// exception is logged with the user details.
						new MenuController(getApplicationContext()).LogExpection(LOG, e, "Error during Prasing Information UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId());
					}												
		}
		

		private void addListenerOnSpinnerItemSelection() {
			spinnerClient.setOnItemSelectedListener(new SelectedClientListenerPower());
			spinnerGroup.setOnItemSelectedListener(new SelectedGroupListenerPower());	
			// The client spinner is disabled only when the global filter holds "power". Otherwise
			// it is enabled.
			if(Act_TAVL_Login.filterAdminUser == "power"  )
			{spinnerClient.setEnabled(false);}
			else{spinnerClient.setEnabled(true);}
		}

		private void legacyLoadClientsAndGroups(){
			
			ServiceResponse response = null;
			try{
				 response =	new ServiceCaller().GetClientGroupUser_1(0, LOG);
				}
				catch(Exception _e){
					 // A failed call becomes a ServiceResponse with code -4, the message as
					 // content and the stack trace. Binding therefore gets a response with a
					 // non-200 code and shows the server-side toast.
					 response = new ServiceResponse(-4, _e.getMessage(), new ServiceCaller().getExceptionStackTrackString(_e));
					 LOG.error("Service Call Response (Activity Side) :  ResponseCode : "+response.getResponseCode() + ", \n ResponseContent : "+response.getContent() + ", \n ResponseExpection : "+response.getException());
				}
			bindingListAsyncClientsAndGroups(response);
		}
		
			@Override
			public void onBackPressed() {
			
				// super.onBackPressed is never called, so the back key cannot close this screen
				// directly. It only opens the logout prompt.
				LogoutAlert();
			}
		    		

			private void LogoutAlert() {
		    	
		    	AlertDialog alertDialog = new AlertDialog.Builder(Act_TAVL_Power.this).create();
		    	alertDialog.setTitle(getResources().getString(R.string.app_name));
		    	alertDialog.setMessage(getResources().getString(R.string.TAVL_Login_Msg_Pmt_Logout_Prompt));
		    	alertDialog.setIcon(R.drawable.ic_dialog_warning);		    	
		    	alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
		    	      public void onClick(final DialogInterface dialog, final int which) {
		    	    	  // Choosing Yes logs out through MenuController and then finishes this
		    	    	  // activity.
		    	    	  new MenuController(getApplicationContext()).Menu_Logout(ActivityName);		    	    		
		    	    	  finish();
		    	      }
		    	});
		    	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
		    	      public void onClick(final DialogInterface dialog, final int which) {	    	    		  
		    	    	  // Choosing No does nothing more, and AlertDialog buttons dismiss the
		    	    	  // dialog on their own.
		    	    	  return;
		    	      }
		    	});
		    	alertDialog.show();
		    	
		    	
			
		}
			
			private void CheckForNewVersions(){
		    	// The alert appears only when the version strings differ and the current id is
		    	// numerically lower. For example, current "1.2"/12 against latest "1.3"/13 shows
		    	// it, while a lower latest id shows nothing even though the strings differ.
		    	if(!ApplicationStatistics.ApplicationCurrentVersion.equals(ApplicationStatistics.ApplicationLatestVersion)
		    			&& ApplicationStatistics.ApplicationCurrentVersionId < ApplicationStatistics.ApplicationLatestVersionId)
		    	{
		    		LatestVersionAlert();
		    		
		    	}		    	
		    }
		    	

		    	private void LatestVersionAlert()
		    	{
					AlertDialog alertDialog = new AlertDialog.Builder(Act_TAVL_Power.this).create();
					alertDialog.setTitle(getResources().getString(R.string.app_name));
					// The _1_ placeholder in the prompt gets the latest version and _2_ gets the
					// current one.
					alertDialog.setMessage(getResources().getString(R.string.Latest_Version_Prompt_MSG)
							.replace("_1_", ApplicationStatistics.ApplicationLatestVersion)
							.replace("_2_", ApplicationStatistics.ApplicationCurrentVersion)
							);
					alertDialog.setIcon(R.drawable.ic_dialog_succeess);
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.TAVL_SCREEN_Change_Log), new DialogInterface.OnClickListener() {
					      public void onClick(final DialogInterface dialog, final int which) {
					    	  (new MenuController(getApplicationContext())).Menu_ChangeLog(ActivityName);
					    	  // Opening the change log also finishes this screen, so returning
					    	  // from it does not come back here.
					    	  finish();
					      }
					});
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
					      public void onClick(final DialogInterface dialog, final int which) {	    	    		  
					    	  return;
					      }
					});
					alertDialog.show();
				}
				

			/**
			 * An inner, non-static class, so its callbacks can use the activity's resources, LOG
			 * and binding method.
			 */
			public class asyncLoadClientsAndGroups extends AsyncTask<Void, Void, ServiceResponse>
				{
					private ProgressDialog progressDialog;
					@Override
					protected void onPreExecute() {
						progressDialog = new ProgressDialog(Act_TAVL_Power.this);
						progressDialog.setTitle(getResources().getString(R.string.app_name));
						progressDialog.setMessage(getResources().getString(R.string.Client_Group_Loading));
						// The dialog cannot be cancelled, so the screen is blocked until
						// onPostExecute dismisses it after binding.
						progressDialog.setCancelable( false );
						progressDialog.show();
					}
					
					@Override
					protected ServiceResponse doInBackground(Void... params) {
						ServiceResponse response = null;
						try{
							// doInBackground runs on a worker thread and only returns the
							// response, leaving all view work to onPostExecute. Exceptions become
							// a -4 response, the same as in the legacy path.
							response =	new ServiceCaller().GetClientGroupUser_1(0, LOG);
							}
							catch(Exception _e){
								 response = new ServiceResponse(-4, _e.getMessage(), new ServiceCaller().getExceptionStackTrackString(_e));
								 LOG.error("Service Call Response (Activity Side) :  ResponseCode : "+response.getResponseCode() + ", \n ResponseContent : "+response.getContent() + ", \n ResponseExpection : "+response.getException());
							}
						return response;
					}
					
					@Override
				    public void onPostExecute(ServiceResponse response) {     	  
						// onPostExecute runs on the UI thread, so the binding can touch the
						// spinners. The dialog is dismissed only after binding returns, including
						// error paths that just show a toast.
						bindingListAsyncClientsAndGroups(response); 
							progressDialog.dismiss();
	        	   }
					}	
}
