/*
 * Keeps SMS records, three staging tables and a notification table in one local SQLite database
 * managed through SQLiteOpenHelper. Server rows arrive as lists of Table, Table1 and Table2 and
 * are stored by insertTableA, insertTableB and insertTableC. CreateNotification joins those three
 * tables on messageId and objectId, turns each joined row into a Notification, and hands the list
 * to insertNotification. insertNotification stores each one, raises a system notification and
 * records the last event log id in preferences and a static field. The join only sees rows the
 * staging inserts have already written, and nothing here clears the staging tables except
 * resetAllTableABC, so calling CreateNotification twice without a reset stores the same joined
 * rows again.
 */
package com.renvozo.tavlTablet;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.Storage.Table;
import com.renvozo.tavlTablet.Tavl.Storage.Table1;
import com.renvozo.tavlTablet.Tavl.Storage.Table2;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every query and write opens the database through getWritableDatabase or getReadableDatabase on
 * this helper; the tables are created on first open by onCreate.
 */
public  class DB extends SQLiteOpenHelper {

	private static String DBName = "DB_PersonalTracker";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * recreates every table, so stored rows are lost.
	 */
	private static int DBVersion = 2;


	private static final String TABLE_SMS = "SMS_Data_Class";
	private static final String TABLE_Notification = "Notification";

	private static final String SMS_datetime 		        	= "datetime";
	private static final String SMS_message 					= "message";
	private static final String SMS_number 						= "number";
	private static final String SMS_type 					    = "type";

	/**
	 * Shared by all five tables as the autoincrement primary key column.
	 */
	public static final String ID 			        	= "id";
	/**
	 * Several constants in this class hold the same column text (datetime, name, vectorAngle,
	 * messageId and others), so a value put under a Table1_ or Table_ name lands in the
	 * Notification column of the same spelling.
	 */
	public static final String Notification_datetime 	= "datetime";
	private static final String Notification_name 			= "name";
	public static final String Notification_username 		= "username";
	public static final String Notification_vectorAngle 	= "vectorAngle";
	public static final String Notification_vectorSpeed		= "vectorSpeed";
	public static final String Notification_value 	    	= "value";
	public static final String Notification_high 	    	= "high";
	public static final String Notification_loginId		    = "loginId";
	public static final String Notification_low				= "low";
	public static final String Notification_eventLogId    	= "eventLogId";
	public static final String Notification_messageId		= "messageId";
	public static final String Notification_units			= "units";
	public static final String Notification_userId		    = "userId";
	private static final String Notification_isread			= "isread";


	private static final String Table_objectId			    = "objectId";
	private static final String Table_gpsTime	      		= "gpsTime";
	private static final String Table_x		 				= "x";
	private static final String Table_y					  	= "y";
	private static final String Table_altitude			    = "altitude";
	private static final String Table_messageId	      		= "messageId";
	private static final String Table_visibleSatelites 		= "visibleSatelites";
	private static final String Table_vectorAngle	      	= "vectorAngle";
	private static final String Table_vectorSpeed	      	= "vectorSpeed";

	// Table1 columns
	private static final String Table1_format 				= "format";
	private static final String Table1_name 				= "name";
	private static final String Table1_username 			= "username";
	private static final String Table1_vectorAngle 			= "vectorAngle";
	private static final String Table1_vectorSpeed			= "vectorSpeed";
	private static final String Table1_value 	    		= "value";
	private static final String Table1_high 	    		= "high";
	private static final String Table1_loginId		   		= "loginId";
	private static final String Table1_low					= "low";
	private static final String Table1_eventLogId    		= "eventLogId";
	private static final String Table1_messageId			= "messageId";
	private static final String Table1_units				= "units";

	// Table2 columns
	private static final String Table2_objectId 			= "objectId";
	private static final String Table2_number 				= "number";

    private static final String TABLE_Table = "TableA";
	private static final String TABLE_Table1 = "Table1";
	private static final String TABLE_Table2 = "Table2";

	/**
	 * Each CREATE string uses IF NOT EXISTS, so running it against a database that already has the
	 * table leaves the existing rows alone.
	 */
	String CREATE_SMS = "CREATE TABLE IF NOT EXISTS " + TABLE_SMS + " ( " +
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
			SMS_number + " VARCHAR(15), " +
			SMS_type + " VARCHAR(15), " +
			SMS_datetime + " DATETIME, " +
			SMS_message + " TEXT )";

	String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Table + " ( " +
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
			Table_messageId + " VARCHAR(50), " +
			Table_objectId + " VARCHAR(50), " +
			Table_altitude + " VARCHAR(50), " +
			Table_gpsTime + " VARCHAR(50), " +
			Table_x + " VARCHAR(50), " +
			Table_y + " VARCHAR(50), " +
			Table_vectorAngle + " VARCHAR(50), " +
			Table_vectorSpeed + " VARCHAR(50), " +
			Table_visibleSatelites + " VARCHAR(50) " +
			")";

	String CREATE_TABLE1 = "CREATE TABLE IF NOT EXISTS " + TABLE_Table1 + " ( " +
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
			Table1_messageId + " VARCHAR(50), " +
			Table1_eventLogId +	" VARCHAR(50), " +
			Table1_low + " VARCHAR(50), " +
			Table1_high + " VARCHAR(50), " +
			Table1_units + " VARCHAR(50), " +
			Table1_format + " VARCHAR(50), " +
			Table1_name + " VARCHAR(50), " +
			Table1_value + " VARCHAR(50), " +
			Table1_loginId + " VARCHAR(50), " +
			Table1_username + " VARCHAR(50), " +
			Table1_vectorAngle + " VARCHAR(50), " +
			Table1_vectorSpeed + " VARCHAR(50) " +
			")";

	String CREATE_TABLE2 = "CREATE TABLE IF NOT EXISTS " + TABLE_Table2 + " ( " +
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
			Table2_objectId + " VARCHAR(50), " +
			Table2_number + " VARCHAR(50) " +
			")";

	/**
	 * Besides its own columns, the Notification table reuses the Table_ and Table2_ names for
	 * altitude, gpsTime, x, y, visibleSatelites and number, which lets insertNotification copy
	 * joined values under the same keys.
	 */
	String CREATE_Notification = "CREATE TABLE IF NOT EXISTS " + TABLE_Notification + " ( " +
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
			Notification_name + " VARCHAR(50), " +
			Notification_username + " VARCHAR(50), " +
			Notification_vectorSpeed + " VARCHAR(50), " +
			Notification_value + " VARCHAR(50), " +
			Notification_vectorAngle + " VARCHAR(50), " +
			Notification_high + " VARCHAR(50), " +
	Notification_loginId + " VARCHAR(50), " +
	Notification_low + " VARCHAR(50), " +
	Notification_eventLogId + " VARCHAR(50), " +
	Notification_messageId + " VARCHAR(50), " +
	Notification_units + " VARCHAR(50), " +
	Notification_datetime + " DATETIME , " +
	Table_altitude + " VARCHAR(50), " +
	Table_gpsTime + " VARCHAR(50), " +
	Table_x + " VARCHAR(50), " +
	Table_y + " VARCHAR(50), " +
	Notification_userId + " VARCHAR(50), " +
	Notification_isread + " VARCHAR(50), " +
	Table_visibleSatelites + " VARCHAR(50), " +
	Table2_number + " VARCHAR(50) " +
	")";

	private static EventNotification notification;
	/**
	 * Static, so every DB instance shares it and each constructor call replaces it; insertTableB
	 * and insertTableC show their error toasts with whichever context was passed most recently.
	 */
	private static Context context;


	public DB(Context ctx) {
		super(ctx, DBName, null, DBVersion);
		context = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Order does not matter here because no table declares a reference to another.
		db.execSQL(CREATE_SMS);
		db.execSQL(CREATE_Notification);

		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE_TABLE1);
		db.execSQL(CREATE_TABLE2);

		System.out.println(db.getPath());
		System.out.println(db.isOpen());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All five tables are dropped regardless of oldVersion and newVersion, then rebuilt empty
		// by onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Notification);

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Table);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Table1);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Table2);

		// Recreate the dropped tables
		onCreate(db);
	}

	/**
	 * Stamps the row with the device's current local time in the yyyy-MM-dd'T'HH:mm:ss pattern and
	 * returns the new row id; SQLiteDatabase.insert returns -1 on failure, which is turned into 0.
	 */
	public int insertUser(SMS_Data_Class objectbean) {
		int count = 0;
		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SMS_number, objectbean.getNumber());
		values.put(SMS_message, objectbean.getMessage());
		values.put(SMS_type, objectbean.getType());
		values.put(SMS_datetime, currentDateTimeString);

		long rowId = db.insert(TABLE_SMS, null, values);
		if (rowId > 0)
			count = (int) rowId;
		else
			count = 0;
		return count;
	}

	public ArrayList<SMS_Data_Class> GetSMSSearch(String num) {
		ArrayList<SMS_Data_Class> SMSList = new ArrayList<SMS_Data_Class>();
		SQLiteDatabase db = this.getWritableDatabase();

		// The search text is bound as a parameter and wrapped in percent signs, so num "555"
		// matches any stored number containing 555; a percent sign or underscore inside num still
		// acts as a LIKE wildcard.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SMS + " WHERE "+SMS_number +" like ?", new String[]{"%" + num + "%"});

		// moveToFirst is false on an empty result, so the method then returns an empty list rather
		// than null.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SMS_Data_Class messageBean = new SMS_Data_Class();
				messageBean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				messageBean.setDatetime(cursor.getString(cursor.getColumnIndex(SMS_datetime)));
				messageBean.setMessage(cursor.getString(cursor.getColumnIndex(SMS_message)));
				messageBean.setType(cursor.getString(cursor.getColumnIndex(SMS_type)));
				messageBean.setNumber(cursor.getString(cursor.getColumnIndex(SMS_number)));

				SMSList.add(messageBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return SMSList;
	}

	public ArrayList<SMS_Data_Class> GetAllDATA() {
		ArrayList<SMS_Data_Class> SMSList = new ArrayList<SMS_Data_Class>();
		SQLiteDatabase db = this.getWritableDatabase();

		// Returns every SMS row in the order SQLite yields them, with no filter or sort.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SMS , null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SMS_Data_Class messageBean = new SMS_Data_Class();

				messageBean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				messageBean.setDatetime(cursor.getString(cursor.getColumnIndex(SMS_datetime)));
				messageBean.setMessage(cursor.getString(cursor.getColumnIndex(SMS_message)));
				messageBean.setType(cursor.getString(cursor.getColumnIndex(SMS_type)));
				messageBean.setNumber(cursor.getString(cursor.getColumnIndex(SMS_number)));

				SMSList.add(messageBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return SMSList;
	}

	public ArrayList<String> GetAllNumber() {
		ArrayList<String> SMSList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();

		// DISTINCT gives one entry per different number text, so a sender with many messages
		// appears once.
		Cursor cursor = db.rawQuery("SELECT DISTINCT "+SMS_number+" FROM " + TABLE_SMS , null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SMSList.add(cursor.getString(cursor.getColumnIndex(SMS_number)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return SMSList;
	}

	public boolean DeleteRecord(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// ID is the primary key, so at most one row matches and the result is true only when that
		// row existed.
		return db.delete(TABLE_SMS, ID + " = " + id, null) > 0;
	}


	public int CreateNotification() {
		ArrayList<Notification> Notificationlist = new ArrayList<Notification>();
		SQLiteDatabase db = this.getWritableDatabase();
		System.out.println("Create Notification"+db.isOpen());
		// Inner join: a TableA row yields output only when a Table1 row has the same messageId and
		// a Table2 row has the same objectId; TableA rows with no match on either side are left
		// out.
		Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_Table+","+TABLE_Table1+","+TABLE_Table2+" WHERE "+TABLE_Table+"."+Table_messageId+" = "+TABLE_Table1+"."+Table_messageId+" AND "+TABLE_Table+"."+Table_objectId+" = "+TABLE_Table2+"."+Table_objectId, null);
		System.out.println("Select Query"+cursor.getCount());


		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Notification objectbean = new Notification();
				// Every built notification starts unread; insertNotification writes the unread
				// flag again when storing it.
				objectbean.setIsread(String.valueOf(0));
				// Each column is looked up by its table-qualified name so the same column name
				// from different joined tables is kept apart.
				objectbean.setName(cursor.getString(cursor.getColumnIndex(TABLE_Table1+"."+Table1_name)));
				objectbean.setId(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+ID)));
				objectbean.setEventLogId(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_eventLogId)));
				objectbean.setHigh(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_high)));
				objectbean.setLoginId(cursor.getString(cursor.getColumnIndex(TABLE_Table1+"."+Table1_loginId)));
				objectbean.setLow(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_low)));
				objectbean.setMessageId(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_messageId)));
				objectbean.setUnits(cursor.getString(cursor.getColumnIndex(TABLE_Table1+"."+Table1_units)));
				objectbean.setUsername(cursor.getString(cursor.getColumnIndex(TABLE_Table1+"."+Table1_username)));
				objectbean.setValue(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_value)));
				objectbean.setVectorAngle(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_vectorAngle)));
				objectbean.setVectorSpeed(cursor.getInt(cursor.getColumnIndex(TABLE_Table1+"."+Table1_vectorSpeed)));

				objectbean.setAltitude(cursor.getInt(cursor.getColumnIndex(TABLE_Table+"."+Table_altitude)));
				objectbean.setGpsTime(cursor.getString(cursor.getColumnIndex(TABLE_Table+"."+Table_gpsTime)));
				objectbean.setX(cursor.getString(cursor.getColumnIndex(TABLE_Table+"."+Table_x)));
				objectbean.setY(cursor.getString(cursor.getColumnIndex(TABLE_Table+"."+Table_y)));
				objectbean.setVisibleSatelites(cursor.getInt(cursor.getColumnIndex(TABLE_Table+"."+Table_visibleSatelites)));

				objectbean.setNumber(cursor.getString(cursor.getColumnIndex(TABLE_Table2+"."+Table2_number)));

				Notificationlist.add(objectbean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// The result is insertNotification's flag, 1 when the last row in the list was stored and
		// 0 otherwise, not a count of rows.
		return insertNotification(Notificationlist);
	}

	/**
	 * Single-object variant: writes the caller's id into the primary key column, so an id already
	 * present makes the insert fail and the method return 0.
	 */
	public int insertNotification(Notification objectbean) {
		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(ID, objectbean.getId());
		// The Table1_ names have the same text as the Notification columns, so these values fill
		// the Notification table directly.
		values.put(Table1_eventLogId, objectbean.getEventLogId());
		values.put(Table1_high, objectbean.getHigh());
		values.put(Table1_loginId, objectbean.getLoginId());
		values.put(Table1_low, objectbean.getLow());
		values.put(Table1_messageId, objectbean.getMessageId());
		values.put(Table1_name, objectbean.getName());
		values.put(Table1_units, objectbean.getUnits());
		values.put(Table1_username, objectbean.getUsername());
		values.put(Table1_value, objectbean.getValue());
		values.put(Table1_vectorAngle, objectbean.getVectorAngle());
		values.put(Table1_vectorSpeed, objectbean.getVectorSpeed());

		values.put(Notification_datetime, currentDateTimeString);
		values.put(Notification_isread, "0");

		long rowId = db.insert(TABLE_Notification, null, values);
		int count;
		if (rowId > 0){
			count = (int) rowId;
		}else{
			count = 0;
		}

		return count;
	}


	/**
	 * Batch variant used by CreateNotification; each stored row also raises a system notification
	 * and advances the saved eventLastId.
	 */
	public int insertNotification(ArrayList<Notification> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		System.out.println("Checking db insert notification"+db.isOpen());
		// One ContentValues is reused for every row; each key put below is overwritten on every
		// pass, so a row never carries the previous row's value.
		ContentValues values = new ContentValues();
		long rowId = 0;

		for (int i = 0; i < list.size(); i++) {
			try {
				// Converts the server's time from the LandMarkServiceDateFormat pattern into the
				// standard format through ServiceStatistics before storing it.
				values.put(Table_gpsTime, ServiceStatistics.GetDateStandardFormat(ServiceStatistics.GetConvertedDate(list.get(i).getGpsTime(), ServiceStatistics.LandMarkServiceDateFormat)));
			} catch (Exception ex) {
				// A time that can't be read is stored as it came, not the previous row's
				values.put(Table_gpsTime, list.get(i).getGpsTime());
			}
			values.put(Notification_name, list.get(i).getName());
			values.put(Notification_eventLogId, list.get(i).getEventLogId());
			values.put(Table_x, list.get(i).getX());
			values.put(Table_y, list.get(i).getY());
			values.put(Notification_messageId, list.get(i).getMessageId());
			values.put(Table2_number, list.get(i).getNumber());
			values.put(Notification_isread, "0");
			// Preferences are read again on every pass, so a clientId changed while the loop runs
			// is picked up for the remaining rows.
			SharedPreferences pref = MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
			int adminUser = pref.getInt("filterAdminUser", 0);

			// Both branches store the clientId preference as the row's userId, which
			// GetAllNotification later filters on.
			if (adminUser == 0) {
				String clientId = pref.getString("clientId", "");
				values.put(Notification_userId, clientId);
			} else {
				String clientId = pref.getString("clientId", "");
				values.put(Notification_userId, clientId);
			}

			rowId = db.insert(TABLE_Notification, null, values);

			System.out.println("Insert Query "+rowId+values);
			if (rowId > 0) {
				// Only rows that were stored produce a system notification, titled with the number
				// and showing the event name.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainApplication.getAppContext());
				mBuilder.setContentTitle(list.get(i).getNumber());
				mBuilder.setContentText(list.get(i).getName());
				mBuilder.setTicker(list.get(i).getName() + " Alert ! ");
				mBuilder.setSmallIcon(R.drawable.ic_notify_two);

				// The messageId is the notification id, so NotificationManager replaces an earlier
				// notification with the same messageId instead of adding a second one.
				int mID = list.get(i).getMessageId();
				mBuilder.setStyle(new NotificationCompat.InboxStyle());

				NotificationManager mNotify = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder.setAutoCancel(true);
				mNotify.notify(mID, mBuilder.build());

				// The eventLogId goes to the admin or the regular map screen's static eventLastId
				// depending on the login's filterAdminUser, and to the eventLastId preference in
				// both cases.
				if (Act_TAVL_Login.filterAdminUser == "power" || Act_TAVL_Login.filterAdminUser == "admin") {
					TAVLMainMapAdminGa.eventLastId = String.valueOf(list.get(i).getEventLogId());
					SharedPreferences.Editor editor = pref.edit();
					// Written on each stored row, so after the loop the preference holds the
					// eventLogId of the last row that was stored; commit writes it synchronously.
					editor.putInt("eventLastId", list.get(i).getEventLogId());
					editor.commit();
					System.out.println("eventLastId updated " + list.get(i).getEventLogId());
				} else {
					TAVLMainMapGa.eventLastId = String.valueOf(list.get(i).getEventLogId());
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("eventLastId", list.get(i).getEventLogId());
					editor.commit();
				}

			}
		}
		// rowId holds only the result of the last insert, so this returns 1 exactly when the final
		// row was stored; an empty list returns 0.
		if (rowId >= 1) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * Stores staging rows for the join's first table; SQLite assigns ids since ID is never put.
	 */
	public  void insertTableA(ArrayList<Table> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Rows are inserted one by one without a transaction, so rows stored before a failing one
		// stay in the table.
		for (int i = 0; i < list.size(); i++) {
			values.put(Table_altitude, list.get(i).getAltitude());
			values.put(Table_gpsTime, list.get(i).getGpsTime());
			values.put(Table_messageId, list.get(i).getMessageId());
			values.put(Table_objectId, list.get(i).getObjectId());
			values.put(Table_vectorAngle, list.get(i).getVectorAngle());
			values.put(Table_vectorSpeed, list.get(i).getVectorSpeed());
			values.put(Table_visibleSatelites, list.get(i).getVisibleSatelites());
			values.put(Table_x, list.get(i).getX());
			values.put(Table_y, list.get(i).getY());

			long rowId = db.insert(TABLE_Table, null, values);
			// On the first failed insert a toast is posted to the main looper, so the call may
			// come from a background thread, and the remaining rows are skipped.
			if (rowId < 1) {
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						Toast.makeText(MainApplication.getAppContext(),
								"Error Saving Notification", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
		}
	}
	/**
	 * Stores the rows that give CreateNotification its event fields; messageId is the key the join
	 * matches against TableA.
	 */
	public  void insertTableB(ArrayList<Table1> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			values.put(Table1_eventLogId, list.get(i).getEventLogId());
			values.put(Table1_format, list.get(i).getFormat());
			values.put(Table1_high, list.get(i).getHigh());
			values.put(Table1_loginId, list.get(i).getLoginId());
			values.put(Table1_low, list.get(i).getLow());
			values.put(Table1_messageId, list.get(i).getMessageId());
			values.put(Table1_name, list.get(i).getName());
			values.put(Table1_units, list.get(i).getUnits());
			values.put(Table1_username, list.get(i).getUsername());
			values.put(Table1_value, list.get(i).getValue());
			values.put(Table1_vectorAngle, list.get(i).getVectorAngle());
			values.put(Table1_vectorSpeed, list.get(i).getVectorSpeed());
			long rowId = db.insert(TABLE_Table1, null, values);
			// Stops at the first failed insert; earlier rows stay stored. The toast is shown
			// straight away with the shared static context rather than through a Handler.
			if (rowId < 1) {
				Toast.makeText(context,
						"Error Saving Notification", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}
	/**
	 * Stores the objectId-to-number pairs that CreateNotification joins to TableA to attach a
	 * number to each notification.
	 */
	public  void insertTableC(ArrayList<Table2> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			values.put(Table2_number, list.get(i).getNumber());
			values.put(Table2_objectId, list.get(i).getObjectId());

			long rowId = db.insert(TABLE_Table2, null, values);
			// Same failure handling as insertTableB: a toast through the shared context and no
			// further rows.
			if (rowId < 1) {
				Toast.makeText(context,
						"Error Saving Notification", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}


	/**
	 * Only rows whose userId equals clientId are returned, newest first by gpsTime.
	 */
	public ArrayList<Notification> GetAllNotification(int clientId) {
		ArrayList<Notification> NotificationDataList = new ArrayList<Notification>();
		SQLiteDatabase db = this.getWritableDatabase();

		// gpsTime is sorted as stored text, so rows whose time could not be converted keep their
		// raw server text and sort by that text.
		Cursor cursor = db.rawQuery("SELECT DISTINCT * FROM " + TABLE_Notification + " "+" WHERE userId = "+clientId+" ORDER BY  gpsTime DESC", null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Notification Notificationbean = new Notification();

				Notificationbean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				Notificationbean.setGpsTime(cursor.getString(cursor.getColumnIndex(Table_gpsTime)));
				Notificationbean.setName(cursor.getString(cursor.getColumnIndex(Notification_name)));
				Notificationbean.setEventLogId(cursor.getInt(cursor.getColumnIndex(Notification_eventLogId)));
				Notificationbean.setX(cursor.getString(cursor.getColumnIndex(Table_x)));
				Notificationbean.setY(cursor.getString(cursor.getColumnIndex(Table_y)));
				Notificationbean.setMessageId(cursor.getInt(cursor.getColumnIndex(Notification_messageId)));
				Notificationbean.setNumber(cursor.getString(cursor.getColumnIndex(Table2_number)));
				// isread comes back as the text "0" or "1" that insertNotification and
				// markNotificationAsRead write.
				Notificationbean.setIsread(cursor.getString(cursor.getColumnIndex(Notification_isread)));
				Notificationbean.setNotification_userId(cursor.getInt(cursor.getColumnIndex(Notification_userId)));
				NotificationDataList.add(Notificationbean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		System.out.println("Notification in list" + NotificationDataList.size());
		return NotificationDataList;
	}

	/**
	 * Sets isread to "1" on every Notification row with this messageId, so duplicates stored for
	 * one message are all marked, and returns true when at least one row changed.
	 */
	public boolean markNotificationAsRead(int messageId){
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(Notification_isread, "1");
		// LIKE with no wildcard in the bound value matches the whole messageId text, so 12 matches
		// only 12 and not 123.
		return db.update(TABLE_Notification,values,"messageId LIKE  ?",new String[]{String.valueOf(messageId)}) > 0;
	}

	/**
	 * Removes one Notification row by primary key; true only if that row existed.
	 */
	public boolean DeleteNotificationRecord(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_Notification, ID + " = " + id, null) > 0;
	}

	public void resetAllNotification() {
		SQLiteDatabase db = this.getReadableDatabase();
		// The where clause "1" is true for every row, so the whole Notification table is emptied
		// while the table itself remains.
		db.delete(TABLE_Notification,  "1", null);

	}
	/**
	 * Clears the three staging tables so a later CreateNotification joins only rows stored after
	 * this call; the Notification table is kept.
	 */
	public void resetAllTableABC() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_Table,  "1", null);
		db.delete(TABLE_Table1,  "1", null);
		db.delete(TABLE_Table2,  "1", null);
	}
}
