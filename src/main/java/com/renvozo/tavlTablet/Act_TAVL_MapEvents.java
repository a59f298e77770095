/*
 * Shows one event's location on a Google map after a login check. onCreate reads the static
 * latitude, longitude, parameter, status and timestamp fields of Act_TAVL_Events. A latitude of
 * zero centres the map on a fixed default point with no marker. Any other value places one marker
 * titled with the vehicle name. Both branches need Google Play services and otherwise show its
 * error dialog with request code 10.
 */
package com.renvozo.tavlTablet;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

public class					Act_TAVL_MapEvents 
						extends FragmentActivity{

	
	public static LatLng		MapLoc ;  
	private GoogleMap			gm;
	private String 				ActivityName = "TAVLMainActivityAlerts";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tavl_map);

		checklogin();
	
		// Double.parseDouble throws on a null or non-numeric latitude, and only a value equal to 0
		// selects the default-location branch.
		if(Double.parseDouble(Act_TAVL_Events.latitude) == 0){
			MapLoc = new LatLng(24.9376256, 67.1842432);
		
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			if(status == ConnectionResult.SUCCESS){
				gm = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map))
									.getMap();
				gm.moveCamera(CameraUpdateFactory.newLatLngZoom(MapLoc,12));
				// moveCamera jumps to zoom 12, then animateCamera zooms to 15 over 2000 ms.
				gm.animateCamera(CameraUpdateFactory.zoomTo(15),2000,null);
		}
		else{
			GooglePlayServicesUtil.getErrorDialog(status,this,10).show();
		}
		}else{
			Log.d("map in if "+Act_TAVL_ObjectList.LandMark,"test");
			// Longitude is read only here, so it must hold a parseable number whenever latitude is
			// non-zero.
			MapLoc = new LatLng(Double.parseDouble(Act_TAVL_Events.latitude),Double.parseDouble(Act_TAVL_Events.longitude));
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			if(status == ConnectionResult.SUCCESS){
				// Snippet text is built as "parameter : status, timestamp", for example "Ignition
				// : On, 10:05".
				String snippet = Act_TAVL_Events.parameter+" : "+Act_TAVL_Events.status+", "+Act_TAVL_Events.timestamp;
				gm = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map))
									.getMap();
				gm.addMarker(new MarkerOptions()
				.position(MapLoc)
				.title("Vehicle: "+Act_TAVL_ObjectList.ObjectName)
				.snippet(snippet)
				.icon(BitmapDescriptorFactory.fromResource((R.drawable.purpledot))));
					gm.moveCamera(CameraUpdateFactory.newLatLngZoom(MapLoc,15));
				gm.animateCamera(CameraUpdateFactory.zoomTo(15),2000,null);
				}
			else{
				GooglePlayServicesUtil.getErrorDialog(status,this,10).show();
			}
		}
		
	}

	
	
	
	
	
	
	
	
	
	public void checklogin(){
		new MenuController(getApplicationContext()).load_menuItems(ActivityName, this);
		// Menu items are loaded first. Logout runs when loginstatus is not 1 or filterAdminUser is
		// null or empty; the null test comes before equals so it cannot throw.
		if(Act_TAVL_Login.loginstatus != 1 || Act_TAVL_Login.filterAdminUser == null || Act_TAVL_Login.filterAdminUser.equals(""))
			{
				new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
			}
		}
		
	
	
	
}
