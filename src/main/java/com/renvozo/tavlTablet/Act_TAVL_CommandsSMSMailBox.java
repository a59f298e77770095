/*
 * Lists the SMS records in the local DB for one object and deletes one after a long press and a
 * confirmation. Initialization reads the optional "CurrentLocation" extra, shows the object name,
 * registers the long-press handler and calls bindingListSMS. bindingListSMS queries the DB, builds
 * two-line rows and keeps smsList in the same order as the rows. A long press stores its row in
 * selectedSMSPosition and opens deleteSMSAlert, whose Yes button deletes that record by id and
 * rebinds the whole list.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SMS log DB keeps for the object of the "CurrentLocation" extra, matched on its number. A
 * long press deletes a record.
 */
public class Act_TAVL_CommandsSMSMailBox extends Activity {

	// Keys of the list item maps
	public static final String KEY_Header = "Header";
	public static final String KEY_Message = "Message";

	private CurrentLocation _currentLocation;
	private String ActivityName = "TAVLCommandsSMSMailBox";
	private final Logger LOG = LoggerFactory
			.getLogger(Act_TAVL_CommandsSMSMailBox.class);
	private ListView list;
	private TextView tvObjectName;
	/**
	 * Runs parallel to the list rows; a long press reads the record id by position.
	 */
	private ArrayList<SMS_Data_Class> smsList;
	/**
	 * Row last long-pressed; the Yes handler reads it later, so it must index the smsList that is
	 * currently bound.
	 */
	private int selectedSMSPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tavl_commands_sms_mailbox);
			// The screen is shown without an action bar.
			getActionBar().hide();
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
		_currentLocation = (CurrentLocation) getIntent()
				.getSerializableExtra("CurrentLocation");

		list = (ListView) findViewById(R.id.list);
		tvObjectName = (TextView) findViewById(R.id.tvObjectNameShow);
		// When the extra is absent, the name label keeps its layout text.
		if (_currentLocation != null)
			tvObjectName.setText(_currentLocation.objectName);

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedSMSPosition = position;
				deleteSMSAlert();
				return true;
			}
		});

		bindingListSMS();
	}

	private void bindingListSMS() {
		DB db = new DB(getApplicationContext());
		// The object's number is its name in the object list; without an object every SMS is
		// listed.
		if (_currentLocation != null)
			smsList = db.GetSMSSearch(_currentLocation.objectName);
		else
			smsList = db.GetAllDATA();
		// The query results are already in smsList, so the DB can be closed before the rows are
		// built.
		db.close();

		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (SMS_Data_Class sms : smsList) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The header joins type, number and date-time, with two spaces between each.
			map.put(KEY_Header, sms.getType() + "  " + sms.getNumber() + "  "
					+ sms.getDatetime());
			map.put(KEY_Message, sms.getMessage());
			rows.add(map);
		}
		// simple_list_item_2 shows the header in text1 and the message body in text2.
		list.setAdapter(new SimpleAdapter(this, rows,
				android.R.layout.simple_list_item_2, new String[] {
						KEY_Header, KEY_Message }, new int[] {
						android.R.id.text1, android.R.id.text2 }));

		// This check also runs after a delete, so removing the last record shows the empty-mailbox
		// toast.
		if (smsList.size() == 0) {
			new MenuController(getApplicationContext()).Show_Toast_message(
					ActivityName,
					getResources().getString(R.string.SMS_MailBox_Empty), LOG);
		}
	}

	private void deleteSMSAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				Act_TAVL_CommandsSMSMailBox.this).create();
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage(getResources().getString(
				R.string.SMS_MailBox_Delete_Prompt));
		alertDialog.setIcon(R.drawable.ic_dialog_warning);

		// Yes sits on the neutral button and No on the negative one.
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources()
				.getString(R.string.Yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DB db = new DB(getApplicationContext());
						// Deletes by the record's DB id, not by row position; the rebind then
						// reloads from the DB, so smsList and the rows line up again.
						db.DeleteRecord(smsList.get(selectedSMSPosition).getId());
						db.close();
						bindingListSMS();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
				.getString(R.string.No),
				new DialogInterface.OnClickListener() {
					// No does nothing beyond the dialog closing on its own.
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialog.show();
	}
}
