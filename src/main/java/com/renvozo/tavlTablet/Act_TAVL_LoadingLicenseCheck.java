/*
 * Decides where the app goes after launch by checking this device's license against a SOAP web
 * service. onCreate calls Initialization, which reads the device ID, opens the session and checks
 * connectivity; when online, preExecuteCheck either reuses a recent successful check stored in the
 * session or calls execute. execute sends the request inline below API 11, or through
 * asyncCheckingLicense from API 11 on. Both routes branch on the reply text: "true" stores status
 * and date and opens login, "false" clears the status and opens license registration, and anything
 * else shows an error dialog whose OK button closes the screen. The session keys
 * lastLicenseAthenticationStatus and lastLicenseAthenticationDate carry the result from one launch
 * to the next.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Storage.SessionManager;
import com.renvozo.tavlTablet.Tavl.Utilities.ConnectionDetector;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class Act_TAVL_LoadingLicenseCheck extends Activity {

	EditText licenseKey;
	public static String btnclickNameFilter = "";
	static int selectedfilterindex;
	public String IMEINumber;
	int mFlipping = 0;
	private String ActivityName = "TAVLLoading";
	private final Logger LOG = LoggerFactory.getLogger(" LOADING_SCREEN ");
	private SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Exceptions from layout inflation or Initialization go to MenuController's logger rather
		// than ending the activity; hiding the action bar sits after the try, so it runs either
		// way.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_loading_license_check);
			LOG.info("Application Start.. Application Name : "
					+ getResources().getString(R.string.app_name)
					+ ", Created : "
					+ getResources().getString(R.string.app_creation_date));
			Initialization();
			LOG.info("Initialized..");
		} catch (Exception ex) {
			new MenuController(getApplicationContext()).LogExpection(LOG, ex,
					"");
		}
		getActionBar().hide();
	}

	private void Initialization() {
		TelephonyManager telephonyManager = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE));
		// The device ID is read before any network call, so both request paths can send it as the
		// "imei" parameter.
		IMEINumber = telephonyManager.getDeviceId();
		Log.d("imei no : " + IMEINumber, "test");
		// The session must exist before preExecuteCheck reads the cached keys.
		session = new SessionManager(getApplicationContext());
		
		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		// Check for internet connection
		isInternetPresent = cd.isConnectingToInternet();
		// Offline, no check is attempted; the message becomes the dialog title with an empty body,
		// and OK finishes the activity.
		if (isInternetPresent) {
			preExecuteCheck();
		} else {
			showAlertDialog(Act_TAVL_LoadingLicenseCheck.this, getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail) ,"", false);
		}
		
		

	}
	
	private void preExecuteCheck()
	{
		// The default "false" makes a first run, with nothing stored yet, go straight to the
		// server check.
		if(session.getInformationUsingKey("lastLicenseAthenticationStatus", "false").equals("false"))
		{
			execute();
		}
		else
		{
			try {
				// The stored date was written with the same LoadingCheckDateFormat in execute or
				// bindingList, so it parses back with that pattern; on ParseException only the
				// stack trace is printed and no screen is opened.
				Date lastLoginTimeStamp = ServiceStatistics.GetConvertedDate(session.getInformationUsingKey("lastLicenseAthenticationDate", ""), ApplicationStatistics.LoadingCheckDateFormat);
				Date cuurentPhoneTimeStamp = new Date();
				// With a limit of 7, a difference of 7 triggers a new server check, while 6 reuses
				// the cached success and opens login directly.
				long diff = ServiceStatistics.dateDiff(cuurentPhoneTimeStamp, lastLoginTimeStamp);
				if(diff >=ApplicationStatistics.LoadingCheckMaxDaysLimit )
				{
					execute();
				}
				else
				{
					callnewclass();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private void execute() {
		// Below API 11 the SOAP call runs on the calling thread and is handled here with the same
		// three-way branch as bindingList; from 11 on, the result arrives later through
		// onPostExecute.
		if (Build.VERSION.SDK_INT < 11) {
			String licenseCheck = legacyCheckingLicense();
			// "true" is tested first, so a reply containing both words counts as success; an empty
			// string from a failed call matches neither and reaches the dialog.
			if(licenseCheck.contains("true"))
			{
				session.setInformationUsingkeyValue("lastLicenseAthenticationStatus", "true");
				session.setInformationUsingkeyValue("lastLicenseAthenticationDate", ServiceStatistics.GetDateStandardFormat(new Date(), ApplicationStatistics.LoadingCheckDateFormat));
				callnewclass();
			}
			else if(licenseCheck.contains("false"))
			{
				session.setInformationUsingkeyValue("lastLicenseAthenticationStatus", "false");
				callLicenseclass();
			}
			else
			{
				showAlertDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail)+". "+getResources().getString(R.string.Meesage_From_Server)+": "+licenseCheck, false);
			}
		} else if (Build.VERSION.SDK_INT >= 11) {
			new asyncCheckingLicense().execute();
		}
	}

	/**
	 * Finishing right after starting login drops this screen from the back stack, so Back from
	 * login does not return here.
	 */
	private void callnewclass() {
		LOG.info("MOVING LOGIN SCREEN");
		Intent i = new Intent();
		i.setClass(Act_TAVL_LoadingLicenseCheck.this, Act_TAVL_Login.class);
		startActivityForResult(i, 0);
		Act_TAVL_LoadingLicenseCheck.this.finish();
	}

	/**
	 * Handles the async path's result; the codes "1" and "2" from doInBackground contain neither
	 * word, so they land in the error dialog with the code appended after the server-message
	 * label.
	 */
	private void bindingList(String result) {
		if(result.contains("true"))
		{
			session.setInformationUsingkeyValue("lastLicenseAthenticationStatus", "true");
			session.setInformationUsingkeyValue("lastLicenseAthenticationDate", ServiceStatistics.GetDateStandardFormat(new Date(), ApplicationStatistics.LoadingCheckDateFormat));
			callnewclass();
		}
		else if(result.contains("false"))
		{
			session.setInformationUsingkeyValue("lastLicenseAthenticationStatus", "false");
			callLicenseclass();
		}
		else
		{
			showAlertDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail)+". "+getResources().getString(R.string.Meesage_From_Server)+": "+result, false);
		}

	}

	/**
	 * Sends a SOAP 1.1 request with .NET encoding and two string properties, imei and an
	 * ApplicationId of "1". Any exception is swallowed and leaves the result "", which execute
	 * treats as the error case.
	 */
	public String legacyCheckingLicense(){
		String result = "";
		
		
		SoapObject request = new SoapObject("http://tempuri.org/",
				"androidLicenseLoadingCheck_UpdateOne");

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("imei");
		pi2.setValue(IMEINumber);
		pi2.setType(String.class);
		request.addProperty(pi2);
		pi2 = new PropertyInfo();
		pi2.setName("ApplicationId");
		pi2.setValue("1");
		pi2.setType(String.class);
		request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(ApplicationStatistics.LicenseServiceURL);
		
		
try {
	Log.d( "response ", " before call http: ");
		androidHttpTransport.call("http://tempuri.org/androidLicenseLoadingCheck_UpdateOne", envelope);
		Log.d( "response ", " after call http: ");
		// Concatenating with "" turns whatever the response object is into its string form.
		result = ""+envelope.getResponse().toString();
		Log.d( "response value", ""+result.toString());
	} catch (Exception e) {}
	LOG.info("imei,"
			+ IMEINumber
			+ ", ApplicationId:1, Result:" + result.toString());
	return ""+result.toString();
	}
	/**
	 * onPreExecute shows a non-cancelable progress dialog on the UI thread, doInBackground
	 * performs the same SOAP request off that thread, and onPostExecute dismisses the dialog and
	 * passes the reply to bindingList.
	 */
	public class asyncCheckingLicense extends AsyncTask<Void, Void, String> {

		/**
		 * This dialog is created in onPreExecute and dismissed in onPostExecute.
		 */
		private AlertDialog progressDialog;
		public String SOAP_ACTION_IsValidUser = "http://tempuri.org/androidLicenseLoadingCheck_UpdateOne";
		public String OPERATION_NAME_IsValidUser = "androidLicenseLoadingCheck_UpdateOne";
		public String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
		/**
		 * The address is read from ApplicationStatistics when the task object is constructed.
		 */
		public String SOAP_ADDRESS = ApplicationStatistics.LicenseServiceURL;

		@Override
		protected void onPreExecute() {
			progressDialog = new SpotsDialog(Act_TAVL_LoadingLicenseCheck.this, R.style.Custom);
			progressDialog.show();
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage(getResources().getString(R.string.Checking_License_Wait));
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result;
			
			
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME_IsValidUser);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("imei");
			pi2.setValue(IMEINumber);
			pi2.setType(String.class);
			request.addProperty(pi2);
			pi2 = new PropertyInfo();
			pi2.setName("ApplicationId");
			pi2.setValue("1");
			pi2.setType(String.class);
			request.addProperty(pi2);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
			
			
	try {
		androidHttpTransport.call(SOAP_ACTION_IsValidUser, envelope);

		// The reply is read as a SoapPrimitive; the catch blocks below replace it with a short
		// code when the call fails.
		result = ((SoapPrimitive) envelope.getResponse()).toString();
		Log.d("imei no : " + IMEINumber, "test");
		Log.d("response no : " + result.toString(), "test");
		/*it means no exception occure and got the response from server*/
	} catch (IOException exc) {
		/*on a connection failure set result =1*/
		result = "1";
	} catch (XmlPullParserException e) {
		// "2" marks a reply that could not be parsed as XML, which keeps it separate from "1" for
		// a connection failure.
		result = "2";
	}
	LOG.info("imei,"
			+ IMEINumber
			+ ", ApplicationId:1, Result:" + result.toString());
			return ""+result.toString();
		}

		@Override
		public void onPostExecute(String result) {
			// Dismissing only while the dialog is showing avoids dismissing it twice.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			bindingList(result);
		}
	}
private void callLicenseclass(){
	LOG.info("MOVING to LICENSE SCREEN");
	Intent i = new Intent();
	i.setClass(Act_TAVL_LoadingLicenseCheck.this, Act_TAVL_LicenseRegistration.class);
	startActivityForResult(i, 0);
	Act_TAVL_LoadingLicenseCheck.this.finish();
}

/**
 * status chooses the success or the failure icon, and every call in this file passes false. The
 * single OK button finishes the activity, so closing any error here also ends the screen.
 */
public void showAlertDialog(Context context, String header,
		String message, Boolean status) {
	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

	alertDialog.setTitle(header);

	alertDialog.setMessage(message);

	if (status)
		alertDialog.setIcon(R.drawable.ic_dialog_succeess);
	else
		alertDialog.setIcon(R.drawable.ic_dialog_fail);
	alertDialog.setButton(getResources().getString(R.string.Ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					finish();
				}
			});

	alertDialog.show();
}
}
