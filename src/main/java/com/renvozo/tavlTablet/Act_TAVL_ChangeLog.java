/*
 * Lists change-log entries kept in the static ApplicationStatistics.changeLogItems, and opens an
 * entry's APK link in another app when the entry is tapped. onCreate sets the layout, runs the
 * admin login check and then Initialization, which wires the row click and either binds the cached
 * items at once or starts asyncLoadChangeLogList to fetch them. The background task returns a
 * status string, and bindingChangeLogList maps "OK", "NODATA" or any other value to the filled
 * list, an empty notice or an error notice. An "OK" result binds from the static list, so it
 * relies on that list having been filled.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_ChangeLog extends Activity{

	public LazyAdapterChangeLog adapter;
	private String ActivityName="TAVLAdmin";
	public ListView list;
	/**
	 * Hold the log URL, APK URL and id of the row tapped last; they are overwritten on each tap.
	 */
	public String apkURL="",logoURL="", ChangeLoGId="";
	public TextView tvChangeLogStatus;
	private final Logger LOG= LoggerFactory.getLogger(" ChangeLog_SCREEN "); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//*****calls when activity starts for first time

		try{

			super.onCreate(savedInstanceState);
			
			//****set layout
			setContentView(R.layout.layout_tavl_change_log);		
			// Runs after setContentView and before Initialization, so the menu is loaded into an
			// existing layout before the list is wired.
			checklogin();
			LOG.info("Authorization Verified..");
			
			//****initializations 
			Initialization();
			LOG.info("Initialized..");
		}catch (Exception e) {
			// Any exception during setup is logged with the current user's details instead of
			// crashing the activity.
			new MenuController(getApplicationContext())
					.LogExpection(
							LOG,
							e,
							"UserName : "+ UserInfo.get_name()+", ClientID : "+ UserInfo.get_clientCode()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+ UserInfo.getRoleId());
		}
	}

	//****load menu and log out when not logged in as admin
	private void checklogin(){

		new MenuController(getApplicationContext())
		.load_menuItems(ActivityName, Act_TAVL_ChangeLog.this);
		// The user stays only when loginstatus is exactly 1 and filterAdminUser is a non-empty
		// string; the null test comes first so that equals is never called on null.
		if (Act_TAVL_Login.loginstatus != 1
				|| Act_TAVL_Login.filterAdminUser == null
				|| Act_TAVL_Login.filterAdminUser.equals("")) {

			new MenuController(getApplicationContext())
					.Menu_Logout(ActivityName);
		}
	}

	private void Initialization() {

		//****Initialization of controls and set Click event on controls
		
		list = (ListView) findViewById(R.id.list_change_log);
		tvChangeLogStatus=(TextView) findViewById(R.id.tvChangeLogStatus);
		// The adapter is built from changeLogItems, so a row's position indexes the same map in
		// that list.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				logoURL=ApplicationStatistics.changeLogItems.get(position).get("logURL");
				apkURL=ApplicationStatistics.changeLogItems.get(position).get("apkURL");
				ChangeLoGId=ApplicationStatistics.changeLogItems.get(position).get("id");
				
				downloadApk(apkURL);
				
			}
		});
		// Fetches only when the cache is null or empty; otherwise it binds straight away, so
		// reopening the screen makes no network call.
		if (ApplicationStatistics.changeLogItems == null
				|| ApplicationStatistics.changeLogItems.size() == 0) {
			new asyncLoadChangeLogList().execute();
		} else {
			bindingChangeLogList("OK");
		}
	}
	
	private void downloadApk(String url){
		LOG.info("APK Download Link("+url+") Clicked..");
		// ACTION_VIEW hands the URL to whichever app handles links, and that app does the
		// download.
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground calls the service off it, and
	 * onPostExecute binds the result and closes the dialog.
	 */
	public class asyncLoadChangeLogList extends
	AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Act_TAVL_ChangeLog.this);
			progressDialog.setTitle(getResources().getString(
					R.string.app_name));
			progressDialog.setMessage(getResources().getString(
					R.string.Change_Log_Loading));
			// Back and outside touches cannot close the dialog, but the Cancel button only
			// dismisses it; the task keeps running and still binds its result when it finishes.
			progressDialog.setCancelable(false);
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					getResources().getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseString = "";
			try {
				responseString = new ServiceCaller().getChangeLogList(LOG);
			} catch (Exception e) {
				new MenuController(getApplicationContext())
						.LogExpection(LOG, e,
								"In Async task doInBackGround!");
				// "ERROR" is neither "OK" nor "NODATA", so it reaches the error branch of
				// bindingChangeLogList.
				responseString = "ERROR";
			}
			return responseString;

		}

		@Override
		public void onPostExecute(String responseString) {

			bindingChangeLogList(responseString);
			progressDialog.dismiss();
		}
	}

	/**
	 * Also called with "OK" from Initialization when items are cached; responseString must not be
	 * null because equals is called on it.
	 */
	public void bindingChangeLogList(String responseString){
		if(responseString.equals("OK")){
			adapter=new LazyAdapterChangeLog(Act_TAVL_ChangeLog.this,ApplicationStatistics.changeLogItems);
			list.setAdapter(adapter);
			tvChangeLogStatus.setText(getResources().getString(R.string.AVL_Change_Log_List));
		}
		else if(responseString.equals("NODATA")){
			//***data empty
			new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.No_Change_Log));
			tvChangeLogStatus.setText(getResources().getString(R.string.No_Change_Log));
		}
		else {
			//***Error
			new MenuController(getApplicationContext()).Show_Toast_message(ActivityName, getResources().getString(R.string.Error_Change_Log));
			tvChangeLogStatus.setText(getResources().getString(R.string.Error_Change_Log));
		}
	}	
}
