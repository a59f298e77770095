/*
 * Runs the search screen for tracked objects. After a login check, it builds two parallel arrays
 * from the shared object list map when a network is connected: display names, and an id/name
 * table. It binds the names to a comma-separated auto-complete box. On search, it turns the typed
 * names into a comma-joined id string in TavlSerachObjectList, sets TavlSerachEnable to "YES",
 * opens Act_TAVL_ObjectList and closes itself. bindingListLoadPreSearch fills the same arrays from
 * a web service's "landMarks" JSON. Both fill paths must keep the two arrays index-aligned,
 * because the id lookup uses a name's index in one array to read the other.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Search extends Activity{

	 //==================================================  
	 // Search State Shared With Object List Screen  
	 //================================================== 
    static public  String TavlSerachObjectList = "";
    /**
     * Holds "NO" until Search_Click finds at least one matching id, then "YES". Nothing in this
     * class sets it back to "NO".
     */
    static public  String TavlSerachEnable = "NO"; 
	ProgressDialog pro_dialog;
	//==================================================  
	 // Other Classes Objects Defination  
	 //================================================== 
	   private ArrayAdapter<String> adapter;
	   /**
	    * Looked up in Initialization, so it is null before that; bindAutoCompleteBox must not run
	    * earlier.
	    */
	   private MultiAutoCompleteTextView multiAutoCompleteSearch;
	   private final Logger LOG = LoggerFactory.getLogger(" SEARCH_SCREEN ");

	 //==================================================  
	 // Varriable Objects Defination  
	 //==================================================  
	 private String ActivityName ="TAVLSearch";
	 
	 //==================================================  
	// Static Fields 
	//================================================== 
 	  private static final String k_ObjectId = "unitId";
	  private static final String k_Full_Name = "numberStr";

	//==================================================  
	// Activity Overide Methods  
	//==================================================
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
    	// The whole start-up, including super.onCreate, is in the try. Any exception is logged
    	// with the user's details instead of ending the activity.
    	try{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tavl_search);
        // The login check runs before the lists are built. Nothing returns early after a logout,
        // so Initialization still runs.
        checklogin();
        LOG.info("Authorization Verified..");
        Initialization();
        LOG.info("Initialized..");
    	}catch(Exception ex){
    		new MenuController(getApplicationContext()).LogExpection(LOG,ex, "UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId() );
    	 }
       
       }

    /* Binding AutoCompleteTextBox */
    private void bindAutoCompleteBox(){
    	// The adapter reads the static name array as it is at this moment, so both fill paths
    	// assign the arrays before calling this method.
    	adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,ApplicationStatistics.TAVLSearch_ObjectNameArray);
    	multiAutoCompleteSearch.setAdapter(adapter);
    	// A threshold of 1 shows suggestions after the first typed character.
    	multiAutoCompleteSearch.setThreshold(1);
    	// With the comma tokenizer, each comma-separated token completes on its own, and choosing
    	// a suggestion appends a comma and a space. This lets several objects be searched at once.
    	multiAutoCompleteSearch.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    	Toast.makeText(this,getResources().getString(R.string.Search_Box_Loaded_Successfully) , Toast.LENGTH_LONG).show();
    }
   
   //==================================================  
 	// Authentication Server Side Check e.g. Logout  
 	//==================================================
    private void checklogin(){
    	new MenuController(getApplicationContext()).load_menuItems(ActivityName,this);
      // Logs out when loginstatus is anything but 1, or when filterAdminUser is null or empty.
      if(Act_TAVL_Login.loginstatus  != 1 ||  Act_TAVL_Login.filterAdminUser == null || "".equals(Act_TAVL_Login.filterAdminUser)){	new MenuController(getApplicationContext()).Menu_Logout(ActivityName); }
    }
 	//============================================  
 	// method for initiaslization 
 	//============================================
    private void Initialization(){
     
     // Bound before the lists are built, because the extraction may call bindAutoCompleteBox,
     // which uses this field.
     multiAutoCompleteSearch =(MultiAutoCompleteTextView) findViewById(R.id.A_C_SearchBox); 
     
     extractPreSeacrhInformatinFromObjectList();
           
    	// Picking a suggestion only shows a toast; the tokenizer has already put the chosen text
    	// into the box.
    	multiAutoCompleteSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
                   Toast.makeText(getBaseContext(),getResources().getString(R.string.Search_Text) +  ": " + parent.getItemAtPosition(pos), Toast.LENGTH_LONG).show();
               }
       }); 
    	
               
    }
 	//==================================================  
 	// Building Search Lists From The Loaded Object List
 	//================================================== 
    private void extractPreSeacrhInformatinFromObjectList(){
    	// With no active connection, the arrays keep their previous contents and the box stays
    	// without an adapter.
    	if(isNetworkAvailable()){
   		   	 if(ApplicationStatistics._ObjectListMap.size()>0){ 
   		   		// Both arrays are sized to the map. Column 0 of the table holds the id and column
   		   		// 1 the display number. For example, entry {unitId=12, Number=ABC} gives
   		   		// name[i]="ABC" and table[i]={"12","ABC"}.
   		   		ApplicationStatistics.TAVLSearch_ObjectListArray = new String[ApplicationStatistics._ObjectListMap.size()][2];
   		   		ApplicationStatistics.TAVLSearch_ObjectNameArray = new String[ApplicationStatistics._ObjectListMap.size()];
     		   	
   		   		for (int i = 0; i < ApplicationStatistics._ObjectListMap.size(); i++) {
   		         // toString on a missing key throws a NullPointerException, which reaches the
   		         // handler in onCreate and leaves the box unbound.
   		         ApplicationStatistics.TAVLSearch_ObjectNameArray[i]=ApplicationStatistics._ObjectListMap.get(i).get("Number").toString();
   		         ApplicationStatistics.TAVLSearch_ObjectListArray[i][0]=ApplicationStatistics._ObjectListMap.get(i).get(k_ObjectId).toString();
   		         ApplicationStatistics.TAVLSearch_ObjectListArray[i][1]=ApplicationStatistics._ObjectListMap.get(i).get("Number").toString();
   		       }
   		   		bindAutoCompleteBox();
   			 		
   		}  
   		else{
   			// With an empty map, a message is shown and the arrays are left as they were.
   			new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Information_Found));
   		}
    	}
        else{
        	Toast.makeText(this,getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail),Toast.LENGTH_SHORT).show();
	    }
     }
    
	 //============================================  
	 // Checking Conditio for Internet Accessibility
	 //============================================
     private boolean isNetworkAvailable() {
         ConnectivityManager connectivityManager 
               = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         // getActiveNetworkInfo returns null when no network is active, hence the null check
         // before isConnected.
         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
         return activeNetworkInfo != null && activeNetworkInfo.isConnected();
     }

	 //============================================  
	 // Calling Web Service Call
	 //============================================    
    private void legacyGetPreSearchData(){
		  // Runs the service call on the calling thread, then hands the result to the same binder
		  // the background task uses.
		  ServiceResponse _serviceResponse;
		  
		  try{
				_serviceResponse =  	new ServiceCaller().GetSearchUnits("","FirstStage",ApplicationStatistics.MapGeoCoding);
				_serviceResponse.setContent(new ServiceCaller().AddParentTagToJason(_serviceResponse.getContent(),"GetSearchUnits"));
				} 
		  catch(Exception ex){ 
			  
			  	// A failed call becomes a response with code -4, so the binder takes its non-200
			  	// branch and shows the server-problem message.
			  	_serviceResponse = new ServiceResponse(-4, ex.getMessage(), new ServiceCaller().getExceptionStackTrackString(ex));
			  	LOG.error("Service Call Response (Activity Side) :  ResponseCode : "+_serviceResponse.getResponseCode()+", \n ResponseContent : "+_serviceResponse.getContent()+", \n ResponseExpection : "+_serviceResponse.getException());
		    }
		  
		  bindingListLoadPreSearch(_serviceResponse);
	  }
 	//==================================================  
 	// Button Call Back Methods   
 	//===================================================
    
    /*
     *Method: Search_Click
     *Purpose: This Method is used for call back click event of Search 
     *Parameters:
     *@para View v	  
     */
		       
       public void Search_Click(View v){
    	   try{
    		   LOG.info("Seatch Button Clicked");
    		   // Empty text gets a prompt and leaves the shared search state untouched.
    		   if(multiAutoCompleteSearch.getText().length()>0){
    		   TavlSerachObjectList =	GetObjectIdFromName(multiAutoCompleteSearch.getText().toString().trim());
    		   if(TavlSerachObjectList.length()>0){
    		   	TavlSerachEnable="YES";
    		   	  LOG.info("Moving to Object List Screen");
    		  	  Intent myIntentMain = new Intent();
		          myIntentMain.setClass(this,Act_TAVL_ObjectList.class);
		          // Finishing after starting the list screen removes this screen from the back
		          // stack.
		          startActivityForResult(myIntentMain,0); finish();	
    		   }else{
    			   LOG.info("Enter Object Name is not Present !");
    			   Toast.makeText(this,getResources().getString(R.string.Entered_Object_Not_Present),Toast.LENGTH_LONG).show();
    		   }
    		   }
    		else{
    			LOG.info("Please Enter Object Name First !");
    			Toast.makeText(this,getResources().getString(R.string.Please_Enter_Object_Name_First),Toast.LENGTH_LONG).show();	
    			}
    	   }catch(Exception ex){
    		   new MenuController(getApplicationContext()).LogExpection(LOG,ex, "Seatch Button Clicked UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId() );
     	}
	}
       
 	//============================================  
 	// Sepriting Object Id From Object Name
 	//===========================================	 
	private String GetObjectIdFromName(String NameList){
		// Removes a trailing " ," only when a space comes before the final comma.
		String tname = NameList.replaceAll(" ,$", "");
		System.out.println("NameList:"+tname);
	     String TempObjectIDs = "";
		 // Each comma-separated token is trimmed before lookup, so "A, B" finds both "A" and "B".
		 String name []  = tname.split(",");
		
		for (int i =0; i<name.length;i++) {
			// The match is exact and case-sensitive, and the first equal name wins. If no list was
			// ever built, the array is null and the lookup throws; Search_Click catches this and
			// logs it.
			int index=Arrays.asList(ApplicationStatistics.TAVLSearch_ObjectNameArray).indexOf(name[i].trim());
		     System.out.println("index:"+index);
		     // Names not found are skipped silently, so "A, X" with unknown X yields only A's id.
		     if(index==-1){continue;}
			  String tempobjectid = ApplicationStatistics.TAVLSearch_ObjectListArray[index][0];
		      System.out.println("index:"+index +","+"NameArray[i]:"+name[i]+", TempObjectIDs1:"+tempobjectid);
			  // compare whole ids so that e.g. "1" is not taken as already present in "12,"
			  if(!(","+TempObjectIDs).contains(","+tempobjectid+",")){
			  // Each id is added with a trailing comma, which the containment test above relies
			  // on. For example, "A, B, A" with ids 7, 12, 7 gives "7,12,", because the second 7
			  // is found as ",7,".
			  TempObjectIDs = TempObjectIDs+tempobjectid+",";
			  System.out.println("if not coantain :"+TempObjectIDs);
			}
		}
		System.out.println("TempObjectIDs2:"+TempObjectIDs.replaceAll(",$", "") );
		// Drops the final comma: "7,12," becomes "7,12". The result is "" when no name matched.
		return TempObjectIDs.replaceAll(",$", "");
	}
 	//==================================================  
 	// Asynchronize Methods  
 	//================================================== 
	/* Binding Pre Search List */
    private void bindingListLoadPreSearch(ServiceResponse _serviceResponse ){
    try{  
			 
		 // Only code 200 is parsed; any other code, including -4 from a failed call, goes to the
		 // server-problem branch.
		 if (_serviceResponse.getResponseCode() == 200) {

										
					  _serviceResponse.setContent(new ServiceCaller().AddParentTagToJason(_serviceResponse.getContent(),"GetSearchUnits"));
					  
					    JSONObject json = new JSONObject(_serviceResponse.getContent());
						// A missing "landMarks" key throws a JSONException, handled by the catch
						// below.
						JSONArray jArray = json.getJSONArray("landMarks");
						 
					  if(jArray.length()>0){
						  // Replaces both arrays with the same layout as the map path, but takes
						  // the display text from "numberStr".
						  ApplicationStatistics.TAVLSearch_ObjectListArray = new String[jArray.length()][2];
				   		  ApplicationStatistics.TAVLSearch_ObjectNameArray = new String[jArray.length()];
		      
				   		  for (int i = 0; i < jArray.length(); i++) {
						      ApplicationStatistics.TAVLSearch_ObjectNameArray[i]=jArray.getJSONObject(i).getString("numberStr");
						      ApplicationStatistics.TAVLSearch_ObjectListArray[i][0]=jArray.getJSONObject(i).getString(k_ObjectId);
						      ApplicationStatistics.TAVLSearch_ObjectListArray[i][1]=jArray.getJSONObject(i).getString("numberStr");
				   		  }
				   		  
				  			bindAutoCompleteBox();
					  }
					  else{
						  // An empty array leaves the previous arrays in place and the box as it
						  // was.
						  new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Information_Found));
					 }
		 }else{
			 new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)+_serviceResponse.getContent(),LOG);
	       }
		}catch(Exception ex){
			new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Problem_On_Client_Side)+ex.getMessage());	
			new MenuController(getApplicationContext()).LogExpection(LOG,ex, "Error during Prasing Information UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId() );
		}
    }  

     /*
      *Class: asyncLoadPreSearch
      *Purpose: This Class is used for Bacground Task for AutoComplete TextArea  	  
      */

	 public class asyncLoadPreSearch extends AsyncTask< Void,Void,ServiceResponse >
	 {    
		 /**
		  * Created in onPreExecute on the UI thread and dismissed in onPostExecute after binding.
		  */
		 private ProgressDialog progressDialog;
		 
		 @Override
		  protected void onPreExecute()   {
		    // Things to be done before execution of long running operation. For
		    // example showing ProgessDialog
			 	progressDialog = new ProgressDialog(Act_TAVL_Search.this);
		    	progressDialog.setTitle(getResources().getString(R.string.app_name));
		    	progressDialog.setMessage(getResources().getString(R.string.Search_Loading));
		        // Back cannot dismiss the dialog. The Cancel button only closes the dialog; the
		        // task keeps running and still binds its result.
		        progressDialog.setCancelable(false);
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
		  protected ServiceResponse doInBackground(Void... params)   {
		   	ServiceResponse objService	= null;
			  try{
		    	//Call Service
		    	objService = new ServiceCaller().GetSearchUnits("","FirstStage",ApplicationStatistics.MapGeoCoding,LOG);
				  } catch(Exception ex){ 
					  // Failures are turned into a -4 response rather than thrown, so
					  // onPostExecute always receives a response.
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
		    bindingListLoadPreSearch(_serviceResponse);
		    // Dismissed after binding, so the dialog stays up while the arrays are rebuilt.
		    progressDialog.dismiss();
		  }
	}
}
