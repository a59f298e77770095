/*
 * Lists the notifications stored in the local database for the client id saved in shared
 * preferences, and opens a detail screen for the row tapped. onCreate loads the rows once into
 * List, which Custom_adapter_Events displays and the click handler indexes by position. The
 * options menu closes the screen from the home item. After a Yes/No confirmation, it can also
 * delete all notifications in the database and empty the shown list.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_Inbox_Notification extends Activity {
	// Key names
	public static final String KEY_Parameter = "Parameter";
	public static final String KEY_X = "X";
	public static final String KEY_Y = "Y";
	public static final String KEY_Status = "Status";
	public static final String KEY_Time = "TimeStamp";

	public static final String KEY_name = "name";
	public static final String KEY_value = "value";
	public static final String KEY_high = "high";
	public static final String KEY_low = "low";
	public static final String KEY_vectorAngle = "vectorAngle";
	public static final String KEY_units = "units";
	public static final String KEY_vectorSpeed = "vectorSpeed";
	public static final String KEY_username = "username";
	public static final String KEY_loginId = "loginId";
	public static final String KEY_messageId = "messageId";
	public static final String KEY_eventLogId = "eventLogId";

	public static final String name = "name";
	public static final String value = "value";
	public static final String high = "high";
	public static final String low = "low";
	public static final String vectorAngle = "vectorAngle";
	public static final String units = "units";
	public static final String vectorSpeed = "vectorSpeed";
	public static final String username = "username";
	public static final String loginId = "loginId";
	public static final String messageId = "messageId";
	public static final String eventLogId = "eventLogId";

	/**
	 * JSON field names for alert records, for example "alertName" for the parameter and "gpsTime"
	 * for the time.
	 */
	public static final String k_Status = "status";
	public static final String k_Parameter = "alertName";
	public static final String k_X = "latitude";
	public static final String k_Y = "longitude";
	public static final String k_Speed = "speed";
	public static final String k_Time = "gpsTime";

	// Alert field arrays
	public static String[] ParamaterArrayAlerts;
	public static String[] StatusArrayAlerts;
	public static String[] LatitudeArrayAlerts;
	public static String[] LongitudeArrayAlerts;
	public static String[] SpeedArrayAlerts;
	public static String[] TimeArrayAlerts;

	public static String[] namesArrayAlerts;
	public static String[] valuesArrayAlerts;
	public static String[] highsArrayAlerts;
	public static String[] lowsArrayAlerts;
	public static String[] vectorAnglesArrayAlerts;
	public static String[] unitssArrayAlerts;
	public static String[] vectorSpeedArrayAlerts;
	public static String[] usernameArrayAlerts;
	public static String[] loginIdArrayAlerts;
	public static String[] messageIdsArrayAlerts;
	public static String[] eventLogIdsArrayAlerts;

	public static ArrayList<HashMap<String, String>> songsListss = new ArrayList<HashMap<String, String>>();
	/**
	 * Notifications loaded in onCreate; click positions index into it, so its order must match
	 * what the adapter displays.
	 */
	ArrayList<Notification> List;

	Custom_adapter_Events EAdapter;

	DB db;
	ListView notify_ListView;
	public static String LasEventId = "";
	public Date tempDate;
	public String tempStdDate = "";
	public String noDataFilter = "";
	public ArrayList<HashMap<String, String>> songsList;
	private AlertDialog progressDialog;

	// Log Variables and Declarations
	private final Logger LOG = LoggerFactory.getLogger(" OBJECT_LIST_SCREEN ");

	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act__tavl__inbox__notification);
		// Opened before the list is loaded, because onCreate reads the notifications from it
		// below.
		db = new DB(this);
		notify_ListView = (ListView) findViewById(R.id.notify_ListView);
		// The listener reads List only when a row is tapped, which happens after onCreate has
		// assigned it below.
		notify_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(Act_TAVL_Inbox_Notification.this, Act_Tavl_Notification_View.class);
				// Copies id, GPS time, name, event log id, X, Y, message id, number and read flag
				// into a fresh Notification rather than passing the list element. The detail
				// screen gets it from the "notifacationLists" extra, so Notification must be a
				// type putExtra accepts (Serializable or Parcelable).
				Notification not = new Notification();
				not.setId(List.get(pos).getId());
				not.setGpsTime(List.get(pos).getGpsTime());
				not.setName(List.get(pos).getName());
				not.setEventLogId(List.get(pos).getEventLogId());
				not.setX(List.get(pos).getX());
				not.setY(List.get(pos).getY());
				not.setMessageId(List.get(pos).getMessageId());
				not.setNumber(List.get(pos).getNumber());
				not.setIsread(List.get(pos).getIsread());
				intent.putExtra("notifacationLists", not);

				startActivity(intent);
			}
		});

		List = new ArrayList<Notification>();

		// The client id comes from the "MyPREFERENCES" store; when it is absent, the default "0"
		// gives client id 0. A stored non-numeric value makes parseInt throw
		// NumberFormatException, which onCreate does not catch.
		List.addAll(db.GetAllNotification(Integer.parseInt(getSharedPreferences("MyPREFERENCES", MODE_PRIVATE).getString("clientId", "0"))));
		EAdapter = new Custom_adapter_Events(this, List);
		notify_ListView.setAdapter(EAdapter);

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home/up button in the action bar closes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		// Clearing needs confirmation; nothing is deleted until Yes is pressed.
		if (id == R.id.ic_menu_ClearAllNotification) {
			AlertDialog alertDialog = new AlertDialog.Builder(Act_TAVL_Inbox_Notification.this).create();
			// Setting Dialog Title
			alertDialog.setTitle(getResources().getString(R.string.app_name));

			// Setting Dialog Message
			alertDialog.setMessage("Remove All Notifiacations!");
			alertDialog.setIcon(R.drawable.ic_dialog_warning);
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.Yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Database rows are reset first; then the in-memory list is cleared
							// and the adapter notified, so the screen shows the emptied store
							// without reloading from the database.
							new DB(Act_TAVL_Inbox_Notification.this).resetAllNotification();
							List.clear();
							EAdapter.notifyDataSetChanged();

						}
					});
			// No does nothing beyond the dialog's own dismissal.
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.No),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
			return true;
		}
		// Other items fall through to the Activity's default handling.
		return super.onOptionsItemSelected(item);
	}

}
