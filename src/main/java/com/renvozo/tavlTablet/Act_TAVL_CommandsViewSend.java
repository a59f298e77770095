/*
 * Loads the commands available for one object from the web service and, after a confirmation,
 * sends the command the user picks. Initialization reads the required "CurrentLocation" extra,
 * fills the client, group and object labels, wires the row click and starts
 * asyncLoadGetObjectCommands. On a 200 response the JSON body is parsed into objectCommandDataList
 * and bound to the list. A tap stores its row in selectedCommandPosition, sendCommandAlert asks to
 * confirm, and asyncSendSMSCommands sends that row's command. On success the result text is shown
 * and a record is written to the local SMS DB for Act_TAVL_CommandsSMSMailBox to list.
 */
package com.renvozo.tavlTablet;

import Domains.ServiceResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.ObjectsCommandDataList;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.Conversion;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceCaller;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_CommandsViewSend extends Activity{
	
	private CurrentLocation _currentLocation;
	private String ActivityName = "TAVLCommandsViewSend";
	private final Logger LOG = LoggerFactory
			.getLogger(Act_TAVL_CommandsViewSend.class);
	private ListView list;
	private TextView tvClientName, tvGroupName, tvObjectName;
	/**
	 * Stays null until a load succeeds; rows exist only after that, so a tap, the prompt and the
	 * send task can all index into it.
	 */
	private ObjectsCommandDataList objectCommandDataList=null;
	private LazyAdapterViewSendCommands adapter;
	/**
	 * Row tapped last; the prompt, the send call and the logged record all read the same command
	 * from it.
	 */
	private int selectedCommandPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_view_send_commands);
			new MenuController(getApplicationContext()).checklogin(
					ActivityName, this);
			LOG.info("Authorization Verified..");
			Initialization();
			LOG.info("Initialized..");
		} catch (Exception e) {

			new MenuController(getApplicationContext()).LogExpection(LOG, e,
					"UserName : " + UserInfo.get_name() + ", ClientID : "
							+ UserInfo.get_clientCode() + ", ClientCode : "
							+ UserInfo.get_clientCode() + ", Role : "
							+ UserInfo.getRoleId());
		}
	}

	private void Initialization() {

		Intent callerIntent = getIntent();
		_currentLocation = (CurrentLocation) callerIntent
				.getSerializableExtra("CurrentLocation");

		list = (ListView) findViewById(R.id.list);
		tvClientName = (TextView) findViewById(R.id.tvClientNameShow);
		tvGroupName = (TextView) findViewById(R.id.tvGroupNameShow);
		tvObjectName = (TextView) findViewById(R.id.tvObjectNameShow);
		
		// Client and group names come from static fields of Act_TAVL_ObjectList, which that screen
		// must already have set.
		tvClientName.setText(Act_TAVL_ObjectList.clientName);
		tvGroupName.setText(Act_TAVL_ObjectList.groupName);
		// The extra must be present here; if it is null this throws, and the catch in onCreate
		// logs the exception.
		tvObjectName.setText(_currentLocation.objectName);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedCommandPosition=position;
				sendCommandAlert();

			}
		});
		
		// Started last, after the click listener, so the list fills in when the task finishes.
		new asyncLoadGetObjectCommands().execute();
	}

	public class asyncLoadGetObjectCommands extends
			AsyncTask<Void, Void, ServiceResponse> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					Act_TAVL_CommandsViewSend.this);
			progressDialog.setTitle(getResources().getString(
					R.string.app_name));
			progressDialog.setMessage(getResources().getString(
					R.string.Commands_Loading));
			// The dialog has no cancel button and cannot be cancelled, so it stays up until
			// onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected ServiceResponse doInBackground(Void... params) {
			ServiceResponse response = null;

			try {
				// The object id is held as a string; a non-numeric id throws here and is turned
				// into the -4 response below.
				response = new ServiceCaller().GetObjectCommands(Integer
						.parseInt(_currentLocation.getObjectId()), LOG);
			} catch (Exception ex) {
				// A failure becomes a response with code -4, the exception message and its stack
				// trace, so the post-execute step can show it through the non-200 branch.
				response = new ServiceResponse(-4, ex.getMessage(),
						new ServiceCaller().getExceptionStackTrackString(ex));
				LOG.error("Service Call Response (Activity Side) :  ResponseCode : "
						+ response.getResponseCode()
						+ ", \n ResponseContent : "
						+ response.getContent()
						+ ", \n ResponseExpection : "
						+ response.getException());
			}
			return response;
		}

		@Override
		public void onPostExecute(ServiceResponse serviceResponse) {
			bindingListAsyncGetObjectCommands(serviceResponse);
			progressDialog.dismiss();

		}
	}

	private void bindingListAsyncGetObjectCommands(ServiceResponse serviceResponse) {

		// Only code 200 counts as success; any other code, including -4, shows the server-problem
		// text followed by the response content.
		if (serviceResponse.getResponseCode() == 200) {

			// Puts the body in as the value of an objectCommandDataList property, so that, for
			// example, [ {...} ] becomes {"objectCommandDataList": [ {...} ]} and can be parsed
			// into ObjectsCommandDataList.
			serviceResponse.setContent("{\"objectCommandDataList\":  "
					+ serviceResponse.getContent() + "}");
			objectCommandDataList = (ObjectsCommandDataList) new Conversion()
					.getObjectFromJson(serviceResponse.getContent(),
							ObjectsCommandDataList.class);
			adapter = new LazyAdapterViewSendCommands(this,
					objectCommandDataList);
			list.setAdapter(adapter);
			
		} else {
			new MenuController(getApplicationContext()).Show_Toast_message(
					ActivityName,
					getResources().getString(
							R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)
							+ serviceResponse.getContent(), LOG);
		}

	}
	
	public class asyncSendSMSCommands extends
	AsyncTask<Void, Void, ServiceResponse> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					Act_TAVL_CommandsViewSend.this);
			progressDialog.setTitle(getResources().getString(
					R.string.app_name));
			progressDialog.setMessage(getResources().getString(
					R.string.Sending_Commands));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected ServiceResponse doInBackground(Void... params) {
			ServiceResponse response = null;

			try {
				// Sends the object id, the command id of the tapped row, an empty string and the
				// selected client's id, both ids parsed from strings.
				response = new ServiceCaller().GetSendSMSCommand(Integer
						.parseInt(_currentLocation.getObjectId()), objectCommandDataList.getObjectCommandDataList().get(selectedCommandPosition).getCommandId(), "", Integer
						.parseInt(ApplicationStatistics.selectedClientData.clientId), LOG);
			} catch (Exception ex) {
				response = new ServiceResponse(-4, ex.getMessage(),
						new ServiceCaller().getExceptionStackTrackString(ex));
				LOG.error("Service Call Response (Activity Side) :  ResponseCode : "
						+ response.getResponseCode()
						+ ", \n ResponseContent : "
						+ response.getContent()
						+ ", \n ResponseExpection : "
						+ response.getException());
			}
			return response;
		}

		@Override
		public void onPostExecute(ServiceResponse serviceResponse) {
			bindingResponseAsyncSendSMSCommands(serviceResponse);
			progressDialog.dismiss();

		}
	}

	private void bindingResponseAsyncSendSMSCommands(ServiceResponse serviceResponse) {

		if (serviceResponse.getResponseCode() == 200) {
		
			new MenuController(getApplicationContext()).Show_Toast_message(
					ActivityName,getCommandSendResponse(serviceResponse.getContent()), LOG);
			// The sent command goes to the SMS log of the object, which the SMS mailbox lists.
			SMS_Data_Class sms = new SMS_Data_Class();
			// The object name goes into the number field because the mailbox searches records by
			// objectName; the type field holds the localized result text.
			sms.setNumber(_currentLocation.objectName);
			sms.setMessage(objectCommandDataList.getObjectCommandDataList().get(selectedCommandPosition).getDescription());
			sms.setType(getCommandSendResponse(serviceResponse.getContent()));
			new DB(this).insertUser(sms);
			
		} else {
			new MenuController(getApplicationContext()).Show_Toast_message(
					ActivityName,
					getResources().getString(
							R.string.TAVL_Login_Msg_Pmt_Problem_On_Server_Side)
							+ serviceResponse.getContent(), LOG);
		}

	}
	
	/**
	 * Checks substrings in order: "0:" gives success, then "2:" a server error, then "7:" an
	 * invalid command, and anything else, such as "5:", the SMS-limit message. A response
	 * containing both "0:" and "2:" counts as success.
	 */
	private String getCommandSendResponse(String response){
		
		if(response.contains("0:")){
			return getResources().getString(
					R.string.Command_Send_Response_Success);
		}else if(response.contains("2:")){
			return getResources().getString(
					R.string.Command_Send_Response_Server_Error);
		}else if(response.contains("7:")){
			return getResources().getString(
					R.string.Command_Send_Response_Invalid);
		}else{
			return getResources().getString(
					R.string.Command_Send_Response_SMS_Limit);
		}
	}

	/**
	 * Starts this activity again with the same CurrentLocation extra, so the commands are fetched
	 * again.
	 */
	public void Refresh() {
		Intent intent = new Intent(this, Act_TAVL_CommandsViewSend.class);
		intent.putExtra("CurrentLocation", _currentLocation);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * The prompt ends with the quoted description of the tapped command; Yes starts the send task
	 * and No does nothing.
	 */
	private void sendCommandAlert(){
		
		AlertDialog alertDialog = new AlertDialog.Builder(
				Act_TAVL_CommandsViewSend.this).create();
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage(getResources().getString(
				R.string.Command_Sending_Prompt_Msg)+"\""+objectCommandDataList.getObjectCommandDataList().get(selectedCommandPosition).getDescription()+"\"");
		alertDialog.setIcon(R.drawable.ic_dialog_warning);

		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources()
				.getString(R.string.Yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						new asyncSendSMSCommands().execute();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
				.getString(R.string.No),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialog.show();
	}

}
