/*
 * Shows the report-selection menu for the object whose CurrentLocation arrives in the launching
 * intent. onCreate runs the MenuController login check and then reads that location. The track and
 * trip buttons open the shared date/time selection screen, passing the location and a mode value
 * that names the report type. The distance, reports and alerts handlers all open the distance
 * report screen directly, without the location. Only btn_Dis also records "Distance" in the static
 * report filter.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_MenuReports extends Activity{

	public static String btnclickReportFilter="";
	private String ActivityName = "TAVLReportSelection";
	//Logger
	private final Logger LOG = LoggerFactory.getLogger(" REPORT_SELECTION_SCREEN ");
	private CurrentLocation _currentLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		// Failures in layout inflation, the login check or reading the extra are logged through
		// LogExpection together with the user details, instead of propagating.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_menu_reports);
			
			MenuController _menu_controller = new MenuController(getApplicationContext());			
			_menu_controller.checklogin(ActivityName,this);	
			LOG.info("Authorization Verified..");
			
			Initialization();
			LOG.info("Initialized..");
					
			}
			catch(Exception e){
				new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId());
		
		}
	}
	
	private void Initialization() {
		_currentLocation = (CurrentLocation) getIntent().getSerializableExtra("CurrentLocation");
	}

	public void btn_Dis(View view) {
		
		callDistanceclass();
		
		// The filter is assigned after the launch call returns. Android starts the next activity
		// later, on the main thread, so the value is already set when that screen is created.
		btnclickReportFilter="Distance";

		  
	}
	
	public void btn_Trip(View view) {
		
		callTripclass();
		  		  
	}
	
	public void View_Reports(View v) {
		// View_Reports and View_Alerts open the same distance report as btn_Dis but leave
		// btnclickReportFilter unchanged.
		callDistanceclass();
	}

	public void btn_Track(View view) {
		
		callTrackclass();
		  		  
	}
	
	
	public void View_Alerts(View v) {
		callDistanceclass();
	}

	
	private void callTrackclass() {
		LOG.info("Moving to Date Time Selection Screen For Track");
		Intent i = new Intent();					
		i.setClass(this, Act_TAVL_DateTimeSelection.class);
		i.putExtra("CurrentLocation", _currentLocation);
		// ActivityTrackValue marks this as a track request for the date/time screen, and
		// callTripclass sends ActivityTripValue under the same key.
		i.putExtra(ApplicationStatistics.VaribleDateTimeSelection, ApplicationStatistics.ActivityTrackValue);
		startActivityForResult(i, 0);
			
	}

	private void callDistanceclass() {
		LOG.info("Moving to Distance Report Screen");		
		Intent i = new Intent();					
		// Unlike the track and trip paths, no CurrentLocation extra goes to the distance report.
		i.setClass(this, Act_TAVL_DistanceReport.class);
		startActivityForResult(i, 0);
			
	}
	
	private void callTripclass() {
		LOG.info("Moving to Date Time Selection Screen For Trip");
		Intent i = new Intent();					
		i.setClass(this, Act_TAVL_DateTimeSelection.class);
		i.putExtra("CurrentLocation", _currentLocation);
		i.putExtra(ApplicationStatistics.VaribleDateTimeSelection, ApplicationStatistics.ActivityTripValue);
		startActivityForResult(i, 0);
	}
	
	
private void Refresh(){
		
		LOG.info("Refresh ..");
		// Opens a fresh instance of this menu carrying the same location. This instance is not
		// finished here.
		Intent refreshIntent = new Intent(this, Act_TAVL_MenuReports.class);
		refreshIntent.putExtra("CurrentLocation", _currentLocation);
		refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(refreshIntent);
}
	
}
