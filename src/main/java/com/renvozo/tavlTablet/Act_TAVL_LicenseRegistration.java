/*
 * Registers the device licence. The user enters a licence key and an IP address, and the IMEI is
 * read from TelephonyManager and displayed. Pressing the licence button checks connectivity, then
 * sends key, IMEI, IP and application id 1 to a SOAP service whose URL comes from
 * ApplicationStatistics.LicenseServiceURL. On API level 11 and later the call runs in
 * asyncLicenseAuthentication behind a progress dialog, and bindingList handles the reply; below
 * 11, legacyLicenseAuthentication runs it on the UI thread and execute handles the reply. A reply
 * containing "true" opens the login screen; anything else shows a failure toast with the reply
 * text.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.ConnectionDetector;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class Act_TAVL_LicenseRegistration extends Activity 
{
	public String IMEINumber;
	public String License_Key;
	EditText tb_licenseKey;
	EditText tb_ipAddress;
	/**
	 * Holds the IP field's text as read in Initialization when the screen first opens; later edits
	 * to the field do not update it.
	 */
	public static String LicenceIpAddress = "";
	public static String IPAddress;
	TextView tvIMEI;
	static int selectedfilterindex;
	int mFlipping =0;
	//Log Variables and Declarations
	private String ActivityName = "TAVLLicense";
	private final Logger LOG = LoggerFactory.getLogger(" LICENSE_SCREEN ");
	public static String btnclickNameFilter ="";
	
@Override
public void onCreate(Bundle savedInstanceState)
{
	try
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tavl_license_registration);		
		Initialization();
		LOG.info("Initialized..");
	}
	catch (Exception e)
	{
		// Setup failures are logged rather than rethrown, with "NONE" as the context string.
		new MenuController(getApplicationContext()).LogExpection(LOG, e, "NONE");
	}   
	// Runs outside the try block, so it executes even if setup failed.
	getActionBar().hide();
}


private void Initialization()
{
	
	tb_licenseKey =(EditText)findViewById(R.id.etLicensekey);
	tb_ipAddress =(EditText)findViewById(R.id.etIPAddress);
	tvIMEI =(TextView)findViewById(R.id.tvImei);
	// Key and IP are read when the screen opens, before the user types; the request reads the
	// fields again when it is sent.
	License_Key=tb_licenseKey.getText().toString();
	IPAddress=tb_ipAddress.getText().toString();
	// The IMEI is read once here for display; the request code reads it again from
	// TelephonyManager.
	IMEINumber=((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	tvIMEI.setText("IMEI: "+IMEINumber);
	LicenceIpAddress=IPAddress;            
}

public void btnLicense_Click(View view)
{
	Boolean isInternetPresent = false;
	// Without a connection no request is sent, and the alert shown finishes this activity when OK
	// is pressed.
	isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
	if (isInternetPresent==true)
	{
		execute();
	}
	else
	{			
		showAlertDialog(Act_TAVL_LicenseRegistration.this, getResources().getString(R.string.app_name),
				getResources().getString(R.string.TAVL_Login_Msg_Pmt_Internet_Conn_Fail), false);
	}
}

/**
 * status only picks the icon (success or fail); OK always finishes the activity, whatever status
 * was passed.
 */
public void showAlertDialog(Context context, String title, String message,
		Boolean status) {
	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

	// Setting Dialog Title
	alertDialog.setTitle(title);

	// Setting Dialog Message
	alertDialog.setMessage(message);

	// Setting alert dialog icon
	alertDialog.setIcon((status) ? R.drawable.ic_dialog_succeess
			: R.drawable.ic_dialog_fail);

	// Setting OK Button
	alertDialog.setButton(getResources().getString(R.string.Ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					finish();
				}
			});

	// Showing Alert Message
	alertDialog.show();
}

/**
 * Starts the login screen with request code 0.
 */
private void callnewclass()
{
	LOG.info("MOVING TO LOGIN Screen");
	Intent intent = new Intent();
	intent.setClass(this, Act_TAVL_Login.class);
	startActivityForResult(intent,0);
}
/**
 * Field initializers run when the task is constructed in execute on the UI thread, so key, IP and
 * IMEI are captured at click time, before doInBackground starts.
 */
public class asyncLicenseAuthentication extends AsyncTask<Void, Void,String>
{		
	public String 
	key = tb_licenseKey.getText().toString();
	public String 
	ip =tb_ipAddress.getText().toString();	
	TelephonyManager tm1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    String imei = tm1.getDeviceId();
	public String SOAP_ACTION_IsValidUser = "http://tempuri.org/androidLicenseCheck_UpdateOne";
	public String OPERATION_NAME_IsValidUser = "androidLicenseCheck_UpdateOne";
	public String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	public String SOAP_ADDRESS = ApplicationStatistics.LicenseServiceURL;
	
	private AlertDialog progressDialog;
	@Override
	protected void onPreExecute() 
	{
		// The SpotsDialog is shown before its title, message and cancelable flag are set;
		// cancelable false keeps it up until onPostExecute dismisses it.
		progressDialog = new SpotsDialog(Act_TAVL_LicenseRegistration.this,R.style.Custom);
		progressDialog.show();
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources().getString(R.string.License_Authentication_Loading));
		progressDialog.setCancelable(false);
	}
	@Override
    protected String doInBackground(Void... arg0) 
	{   	   	  	
    	// The request carries four string properties (key, imei, ip and ApplicationId, in that
    	// order) under the operation name and namespace above.
    	SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_IsValidUser);

		//SEND PARAMETER DECLEAR BLOCK START
  
    	PropertyInfo propertyInfo = new PropertyInfo();        
        propertyInfo.setName("key");
        propertyInfo.setValue(key);
        propertyInfo.setType(String.class);
        request.addProperty(propertyInfo);   

    	PropertyInfo propertyInfo1= new PropertyInfo();
    	propertyInfo1.setName("imei");
        propertyInfo1.setValue(imei);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);    
        
        PropertyInfo propertyInfo2= new PropertyInfo();
    	propertyInfo2.setName("ip");
    	propertyInfo2.setValue(ip);
    	propertyInfo2.setType(String.class);
        request.addProperty(propertyInfo2);
        
        PropertyInfo propertyInfo3= new PropertyInfo();
    	propertyInfo3.setName("ApplicationId");
    	propertyInfo3.setValue("1");
    	propertyInfo3.setType(String.class);
        request.addProperty(propertyInfo3);
        //SEND PARAMETER DECLEAR BLOCK END
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet true switches ksoap2 to the encoding used for .NET services.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String result ="";
        try 
        {
        	HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ADDRESS);
            httpTransportSE.call(SOAP_ACTION_IsValidUser, envelope);            
            // The reply is cast to SoapPrimitive, and its text is what bindingList searches for
            // "true".
            SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();                    
            result = resultString.toString();           
            Log.d("imei no : "+ IMEINumber, "test");
            Log.d("response no : "+ resultString.toString(), "test");
        }
        catch (IOException e) 
        {
        	// Transport failures return "1" and XML parse failures return "2"; neither contains
        	// "true", so bindingList shows the failure toast with that code, for example the fail
        	// message followed by " 1".
        	result="1";
        } 
        catch (XmlPullParserException e) 
        {
        	result="2";
        }
		LOG.info("imei:"+imei+", ip:"+ip+", ApplicationId:1, Result:"+result.toString());        
        return (""+result.toString()+"");  
        
      } 

    @Override
	public void onPostExecute(String result) 
	{
			// bindingList runs before the dialog is dismissed; on success it starts the login
			// screen but, unlike the legacy path, does not finish this activity.
			bindingList(result);	        	   		
			progressDialog.dismiss();
	}
}

private void execute() 
{
	// Below API 11 the SOAP call blocks the UI thread until the reply arrives; from 11 on it runs
	// in the AsyncTask.
	if(Build.VERSION.SDK_INT<11)
	{
		String result = legacyLicenseAuthentication();		
		// Success is a case-sensitive substring test, so "true", or any text containing it, passes
		// while "True" does not.
		if(result.contains("true"))
		{
			Toast.makeText(Act_TAVL_LicenseRegistration.this, getResources().getString(R.string.License_Authentication_Successful), Toast.LENGTH_LONG).show();
			// The login screen is started and this one finished, so Back does not return here.
			this.callnewclass();
			this.finish();
		}
		else
		{
			Toast.makeText(Act_TAVL_LicenseRegistration.this, getResources().getString(R.string.License_Authentication_Fail)+" "+result, Toast.LENGTH_LONG).show();
		}		
	}
	else if(Build.VERSION.SDK_INT >= 11)
	{
		new asyncLicenseAuthentication().execute();		
	}	
}

private void bindingList(String result)
{
	// Same rule as the legacy path: the reply passes only if its text contains "true".
	if(result.contains("true"))
	{
		Toast.makeText(Act_TAVL_LicenseRegistration.this, getResources().getString(R.string.License_Authentication_Successful), Toast.LENGTH_LONG).show();
		this.callnewclass();
	}
	else
	{
		Toast.makeText(Act_TAVL_LicenseRegistration.this, getResources().getString(R.string.License_Authentication_Fail)+" "+result, Toast.LENGTH_LONG).show();
	}
}

private String legacyLicenseAuthentication()
{
	  String SOAP_ACTION_IsValidUser = "http://tempuri.org/androidLicenseCheck_UpdateOne";
	  String OPERATION_NAME_IsValidUser = "androidLicenseCheck_UpdateOne";
	  String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	  String SOAP_ADDRESS = ApplicationStatistics.LicenseServiceURL;
	  
	  String 
		key = tb_licenseKey.getText().toString();
	  String 
	  	ip =tb_ipAddress.getText().toString();		
		
	    TelephonyManager tm1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    String imei = tm1.getDeviceId();	    
	   	// result stays null if any step throws; every exception is swallowed, so the caller
	   	// receives "null".
	   	Object result =null;
	        try {
	        	SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_IsValidUser);


	    		//SEND PARAMETER DECLEAR BLOCK START
	            PropertyInfo propertyInfo = new PropertyInfo();        
	            propertyInfo.setName("key");
	            propertyInfo.setValue(key);
	            propertyInfo.setType(String.class);
	            request.addProperty(propertyInfo);   

	        	PropertyInfo propertyInfo1= new PropertyInfo();
	        	propertyInfo1.setName("imei");
	            propertyInfo1.setValue(imei);
	            propertyInfo1.setType(String.class);
	            request.addProperty(propertyInfo1);    
	            
	            PropertyInfo propertyInfo2= new PropertyInfo();
	        	propertyInfo2.setName("ip");
	        	propertyInfo2.setValue(ip);
	        	propertyInfo2.setType(String.class);
	            request.addProperty(propertyInfo2);
	            
	            PropertyInfo propertyInfo3= new PropertyInfo();
	        	propertyInfo3.setName("ApplicationId");
	        	propertyInfo3.setValue("1");
	        	propertyInfo3.setType(String.class);
	            request.addProperty(propertyInfo3);
	            //SEND PARAMETER DECLEAR BLOCK END
	            
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);              
				HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);	            
	            transport.call(SOAP_ACTION_IsValidUser, envelope);	            
	            // Unlike the async path, the reply is kept as an Object and not cast, so any
	            // response type is accepted and turned into text below.
	            result = envelope.getResponse();
	        }
	        catch (Exception e) 
	        {}
	        LOG.info("imei:"+imei+", ip:"+ip+", ApplicationId:1, Result:"+String.valueOf(result));	       
		// String.valueOf on a null Object yields "null" (for example after a network error), which
		// fails the "true" test and produces the fail toast followed by " null".
		return (""+String.valueOf(result)+"");	
}
}
