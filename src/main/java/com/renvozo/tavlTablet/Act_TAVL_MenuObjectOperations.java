/*
 * Shows the operations menu for one tracked object and sends each button tap to another screen.
 * onCreate sets the layout, runs the login check and reads the CurrentLocation from the launching
 * intent, then shows the commands row for admin users. The events button opens the shared
 * date/time selection screen and the parameter button opens the IO elements screen. The three map
 * buttons follow one pattern: they stop with a toast when latitude is zero, and otherwise put the
 * location and a mode string into static ApplicationStatistics fields before opening the map.
 * Commands and reports are handed to MenuController, and Refresh reopens this screen with the same
 * location.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_MenuObjectOperations  extends Activity{

	public static String btnclickNameFilter="";	
	static int selectedfilterindex;
	int mFlipping = 0;
	private String ActivityName = "TAVLEventsParamMap";
	//Logger
	private final Logger LOG = LoggerFactory.getLogger(" OBJECT_OPERATION_SCREEN ");


	//Layout Variable	
    private TableRow tableRowBtnCommands;
    private CurrentLocation _currentLocation ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {	
			   

		// Any exception during setup, from the layout, the login check or the view lookups, is
		// caught here and passed to LogExpection with the user's name, client code and role, so it
		// does not propagate.
		try{              													
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_menu_object_operations);
			
			MenuController _menu_controller = new MenuController(getApplicationContext());			
			_menu_controller.checklogin(ActivityName,this);	
			LOG.info("Authorization Verified.."); 
			// Initialization runs after setContentView because findViewById only finds views once
			// the layout has been inflated. Without that order tableRowBtnCommands would be null.
			Initialization();	
			LOG.info("Initialized..");

			// This call needs tableRowBtnCommands, which Initialization has just assigned, so it
			// must stay after that call.
			showHideControlls();
	        }
		catch(Exception e){	
				new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId());
		  	}	
	}
	
	private void showHideControlls() {

		// The commands row is made visible only for the admin filter value. For any other user the
		// row keeps the visibility it has in the layout.
		if( Act_TAVL_Login.filterAdminUser == "admin") 
		{
			tableRowBtnCommands.setVisibility(View.VISIBLE);
			 
		}
		
	}

	private void Initialization() {
		//Layout
		 tableRowBtnCommands = (TableRow)findViewById(R.id.tableRowBtnCommands); 
		 // If the launching intent carries no CurrentLocation extra, this field stays null, and
		 // the map handlers read its latitude.
		 _currentLocation = (CurrentLocation) getIntent().getSerializableExtra("CurrentLocation");						
	}

	
	/**
	 * The handlers take a single View argument, which is the signature Android requires for click
	 * handlers declared in a layout's onClick attribute.
	 */
	public void View_Events(View v) {
		callEventsclass();
	}
	
	public void View_ObjParameter(View v) {
		callParamclass();
	
	}

	public void View_CurrentLoc(View v) {
		callMapclass(_currentLocation);
	}

	public void View_FindMyCar(View v) {
		callFindMyCar(_currentLocation);
	}
	
	public void View_LiveTrack(View v) {
		callLiveTrack(_currentLocation);
	}

	public void View_MenuCommands(View v){
		(new MenuController(getApplicationContext())).MoveToMenuCommands(ActivityName,_currentLocation,LOG);		
	}
			
	public void View_MenuReports(View v){
		(new MenuController(getApplicationContext())).MoveToMenuReport(ActivityName,_currentLocation,LOG);
	}

	private void callEventsclass() {
		LOG.info("Moving to Date Time Selection Screen");
		
		Intent i = new Intent();					
		i.setClass(this, Act_TAVL_DateTimeSelection.class);
		i.putExtra("CurrentLocation", _currentLocation);
		// The mode value tells the shared date/time selection screen which flow it serves. The
		// reports menu sends the same key with the track and trip values.
		i.putExtra(ApplicationStatistics.VaribleDateTimeSelection, ApplicationStatistics.ActivityEventValue);
		startActivityForResult(i, 0);		
	}
	
	private void callParamclass() {		
		LOG.info("Moving to Event Parameter Screen");						
		Intent i = new Intent();					
		i.setClass(this, Act_TAVL_IOElements.class);		
		startActivityForResult(i, 0);	
	}
	
	private void callMapclass(CurrentLocation _currentLcoation) {		
		
		// A latitude that parses to exactly 0 counts as having no position. For example, "0.0"
		// shows the Status_N_A toast and "24.86" opens the map. parseDouble throws on a null or
		// non-numeric string.
		if(Double.parseDouble(_currentLcoation.getLatitude()) == 0){
			Toast.makeText(Act_TAVL_MenuObjectOperations.this, getResources().getString(R.string.Status_N_A), Toast.LENGTH_SHORT).show();
		}
		else{
			LOG.info("Moving to Main Map Screen");
			Intent i = new Intent();	
			// The location and the map mode go through static fields instead of intent extras, so
			// both are set before the activity starts. The three map handlers differ only in the
			// mode string.
			ApplicationStatistics._CurrentLocation = _currentLcoation; 
			ApplicationStatistics.MapsScreenAction = "TAVLCurrentLocation";
			i.setClass(this, Act_TAVL_Map.class);		
			startActivityForResult(i, 0);
		}
	}

	private void callFindMyCar(CurrentLocation _currentLcoation) {

		
		if(Double.parseDouble(_currentLcoation.getLatitude()) == 0){
			Toast.makeText(Act_TAVL_MenuObjectOperations.this, getResources().getString(R.string.Status_N_A), Toast.LENGTH_SHORT).show();
		}
		else{
			LOG.info("Moving to Main Map Screen For Find May Car Operation");
			Intent i = new Intent();	
			ApplicationStatistics._CurrentLocation = _currentLcoation; 
			ApplicationStatistics.MapsScreenAction = "TAVLFindMyCar";
			i.setClass(this, Act_TAVL_Map.class);		
			startActivityForResult(i, 0);
		}
	}
	
	private void callLiveTrack(CurrentLocation _currentLcoation) {

		
		if(Double.parseDouble(_currentLcoation.getLatitude()) == 0){
			Toast.makeText(Act_TAVL_MenuObjectOperations.this, getResources().getString(R.string.Status_N_A), Toast.LENGTH_SHORT).show();
		}
		else{
			LOG.info("Moving to Main Map Screen For Find Live Track Operation");
			Intent i = new Intent();	
			ApplicationStatistics._CurrentLocation = _currentLcoation; 
			ApplicationStatistics.MapsScreenAction = "TAVLLiveTrack";
			i.setClass(this, Act_TAVL_Map.class);		
			startActivityForResult(i, 0);
		}
	
	}
	
	
public void Refresh(){
		
		Intent refreshIntent = new Intent(this, Act_TAVL_MenuObjectOperations.class);
		refreshIntent.putExtra("CurrentLocation", _currentLocation);
		// A new instance of this screen starts with the same location extra. This instance is not
		// finished, so it stays under the new one.
		refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(refreshIntent);
		
		}
	
}
