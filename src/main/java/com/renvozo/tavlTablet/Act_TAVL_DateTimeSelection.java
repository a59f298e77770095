/*
 * Lets the user pick a from and a to date and time, converts each pair from the device time zone
 * to the server time zone, and then opens the screen named by the incoming action. The constructor
 * seeds both ends with the current calendar values. onCreate checks login, reads the intent, fills
 * the four labels with today's date, midnight and end of day, and computes CompFromTime and
 * CompToTime. Clicks open pickers by id through showDialog and onCreateDialog. Each picker
 * listener writes the chosen parts back into the fields, relabels its view and recomputes the
 * matching Comp value. The date strings, time strings and Comp values are public static, so they
 * outlive this instance and can be read from anywhere.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.DateTimeFormat;
import com.renvozo.tavlTablet.Tavl.WebAPI.ServiceStatistics;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_DateTimeSelection extends Activity {
 
    private TextView tvFromDate;
    private TextView tvFromTime;
    private TextView tvToDate;
    private TextView tvToTime;
    /**
     * The date values hold year-month-day with an unpadded month and day, and the month is
     * one-based. Every assignment to the time values stores a 12-hour text ending in AM or PM,
     * whichever format the labels show.
     */
    public static String From_Date_Value; 
    public static String To_Date_Value; 
    public static String From_Time_Value; 
    public static String To_Time_Value;   
    private String activty_Action = "";
    public static float zoomLevel;
    // CurrentLocation
	private CurrentLocation _currentLocation;
	/**
	 * These receive the server-zone text built by OnFromDateTimeSet and OnToDateTimeSet. If
	 * parsing fails they keep their previous value. CompToTime starts empty and CompFromTime
	 * starts null.
	 */
	public static String CompFromTime;
	public static String CompToTime="";
	/**
	 * tempDate is scratch space shared by both conversion methods. It holds first the parsed date
	 * and then the zone-shifted date.
	 */
	public Date tempDate;
	public String tempStdDate ="";
	
	private String ActivityName ="TAVLTripDateTimeSelection";
	
	/**
	 * Selects 24-hour mode for both time pickers. onCreate sets it from the standard date format,
	 * and it stays false if neither format matches.
	 */
	boolean TimePickerDailogue_24 = false;

	/**
	 * These stay null until RegisteredDatePicker and RegisteredTimePickers run in onCreate.
	 * onCreateDialog hands them to the dialogs it builds.
	 */
	public DatePickerDialog.OnDateSetListener from_dateListener;
	public DatePickerDialog.OnDateSetListener to_dateListener;
	public TimePickerDialog.OnTimeSetListener from_timeListener;
	public TimePickerDialog.OnTimeSetListener to_timeListener;

	private final Logger LOG = LoggerFactory.getLogger(" DATE_TIME_SELECTION_SCREEN ");
	public int From_year;
	public int From_month;
	public int From_day;
	public int From_hour;
	public int From_hour_24;
	public int From_minute;

	public int To_Year;
	public int To_Month;
	public int To_Day;
	public int To_Hour;
	public int To_Hour_24;
	public int To_Minute;
	
	
	public Act_TAVL_DateTimeSelection()
	{
	try
	{
	
		// Calendar.getInstance uses the device's default zone. From_hour takes HOUR_OF_DAY (0 to
		// 23) and From_hour_24 takes HOUR (0 to 11), so at 15:20 they are 15 and 3. Only the
		// HOUR_OF_DAY values seed the time pickers.
		Calendar cal1 = Calendar.getInstance();
	  From_year = cal1.get(Calendar.YEAR);
      From_month = cal1.get(Calendar.MONTH);
      From_day = cal1.get(Calendar.DAY_OF_MONTH);
      From_hour = cal1.get(Calendar.HOUR_OF_DAY);
      From_hour_24 = cal1.get(Calendar.HOUR);
      From_minute = cal1.get(Calendar.MINUTE);

      To_Year = cal1.get(Calendar.YEAR);
      To_Month = cal1.get(Calendar.MONTH);
      To_Day = cal1.get(Calendar.DAY_OF_MONTH);
      To_Hour = cal1.get(Calendar.HOUR_OF_DAY);
      To_Hour_24 = cal1.get(Calendar.HOUR);
      To_Minute = cal1.get(Calendar.MINUTE);
      LOG.info("Contructor Called..");
	}
	catch(Exception ex)
		{
		    // The stack trace is turned into one string so it lands in a single log entry. The
		    // following line records whichever fields were already assigned.
		    StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			LOG.error(errors.toString());
			LOG.info("Variables States :- From_year:" + From_year +", From_month:" + From_month +", From_day:" + From_day +",From_hour:" + From_hour +",From_hour_24:" + From_hour_24+", From_minute"+ From_minute+"To_year:"+To_Year+", To_month:"+To_Month+", To_day:"+To_Day+",To_hour:"+To_Hour+",To_hour_24:"+To_Hour_24+", To_minute"+To_Minute);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try
    	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tavl_date_time_selection);
        // Loads the menu and logs out an unauthorized user, but the rest of onCreate still runs
        // afterwards.
        checklogin();
        LOG.info("Authorization Verified..");
        GetActivityInputs();
        LOG.info("GetActivityInputs..");
        
        tvFromDate = (TextView) findViewById(R.id.tvFromDate); 
        // Calendar months are zero-based, hence the +1. Month 0 and day 5 show as 5-1- followed by
        // the year, and are stored as the year followed by -1-5. Only the stored year-month-day
        // form is passed to the conversion.
        tvFromDate.setText(new StringBuilder().append(From_day).append("-").append(From_month + 1).append("-").append(From_year));
        From_Date_Value =  From_year +"-"+ (From_month + 1) +"-"+From_day;
        
        tvToDate = (TextView) findViewById(R.id.tvToDatetxt);
        
        tvToDate.setText(new StringBuilder().append(To_Day).append("-").append(To_Month + 1).append("-").append(To_Year));        
        To_Date_Value = To_Year +"-"+(To_Month + 1) + "-" + To_Day ;
        
        tvFromTime = (TextView) findViewById(R.id.tvFromTime);
        tvFromTime.setText(new StringBuilder().append("00:00:00").append(" AM"));
        From_Time_Value = "00:00:00"+" AM";
        
        // Computes CompFromTime for midnight. The format branch below rewrites the label and the
        // same midnight text, so no second conversion is needed.
        OnFromDateTimeSet();
       
        tvToTime = (TextView) findViewById(R.id.tvToTimetxt);
        // Index 0 of GetDateFormatArray selects 12-hour labels and index 1 selects 24-hour labels.
        // Both branches store To_Time_Value as 11:59:59 PM, so the conversion always parses a
        // 12-hour form. If neither format matches, To_Time_Value keeps its earlier static value,
        // which is null unless something set it before.
        if(ServiceStatistics.DateStandardFormat.equals(new DateTimeFormat()
				.GetDateFormatArray()[0])) {
        	LOG.info("TavlTripDateTime -> AMPM:"+ ServiceStatistics.DateStandardFormat);
			 tvFromTime.setText((new StringBuilder().append("00:00:00").append(" AM")));
			 From_Time_Value = "00:00:00"+" AM";
			 tvToTime.setText((new StringBuilder().append("11:59:59").append(" PM")));
		     To_Time_Value =  "11:59:59"+" PM";
		     TimePickerDailogue_24 = false;
		}
		else if(ServiceStatistics.DateStandardFormat.equals(new DateTimeFormat()
				.GetDateFormatArray()[1])){
			 LOG.info("TavlTripDateTime -> 24hr:"+ ServiceStatistics.DateStandardFormat);
			 tvFromTime.setText(new StringBuilder().append("00:00:00"));
		     From_Time_Value =  "00:00:00"+" AM";
		     
		     tvToTime.setText(new StringBuilder().append("23:59:59"));
		     To_Time_Value =  "11:59:59"+" PM";
		     TimePickerDailogue_24 = true;
		}     
        
        LOG.info("TavlTripDateTime -> From_hour > 12:" + this.From_hour +","+ this.To_Hour);
		 
        // Must follow the branch above, otherwise it parses a null or stale To_Time_Value.
        OnToDateTimeSet();
        LOG.info("OnToDateTimeSet..");
        // Listeners must exist before the first showDialog, because onCreateDialog passes them
        // into the dialogs it creates.
        RegisteredDatePicker();
        LOG.info("RegisteredDatePicker..");
        RegisteredTimePickers();
        LOG.info("RegisteredTimePickers..");
        addListenerOnSpinnerItemSelection();
        LOG.info("addListenerOnSpinnerItemSelection..");
        
    }
	catch (Exception ex) {
		
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			LOG.error(errors.toString());
			LOG.info("Variables States :- tvFromDate:" + tvFromDate.getText()+", From_Date_Value:" + From_Date_Value +", tvToDate:" + tvToDate.getText() +", To_Date_Value:" +To_Date_Value+", tvFromTime:"+ tvFromTime.getText() + ", From_Time_Value:"+ From_Time_Value+", tvToTime:"+ tvToTime.getText() + ", To_Time_Value:"+ To_Time_Value );
	}
}
    
    // method to verify login
    private void checklogin() 
  	{	
  		// Loads the menu items for this screen, then logs out unless loginstatus is 1 and
  		// filterAdminUser is non-empty.
  		new MenuController(getApplicationContext()).load_menuItems(ActivityName, Act_TAVL_DateTimeSelection.this);		
  		if (Act_TAVL_Login.loginstatus == 1 && Act_TAVL_Login.filterAdminUser != null && !"".equals(Act_TAVL_Login.filterAdminUser)) {
  		}
  		else
  		{
  			new MenuController(getApplicationContext()).Menu_Logout(ActivityName);
  		}
  	}

	private void GetActivityInputs() 
	{
		Intent intent = getIntent();			
		// Both extras are null when absent. _currentLocation is forwarded only to the events
		// screen and to Refresh. activty_Action decides the target in callnewclass.
		_currentLocation = (CurrentLocation) intent.getSerializableExtra("CurrentLocation");
		activty_Action = intent.getStringExtra(ApplicationStatistics.VaribleDateTimeSelection);
	}
	
    private void OnFromDateTimeSet()
    {
    	try
    	{    		
    		// Joins date and time, then parses them with TripStartStopDateFormat. The result is
    		// treated as device-zone time, shifted to ServerTimeZoneId and formatted back with the
    		// same pattern. A ParseException leaves CompFromTime as it was and only logs.
    		tempDate = ServiceStatistics.GetConvertedDate(From_Date_Value+" "+From_Time_Value, ServiceStatistics.TripStartStopDateFormat);
    		LOG.info("FromDateTIME:"+From_Date_Value+" "+From_Time_Value+", Format"+ tempDate);
			tempDate = ServiceStatistics.convertTimeZone(tempDate,	TimeZone.getDefault(),TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId));
			CompFromTime = ServiceStatistics.GetDateStandardFormat(tempDate, ServiceStatistics.TripStartStopDateFormat);
		} 
	    catch (ParseException e) {
	    	StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			LOG.error(errors.toString());
			LOG.info("Variables States  :- tempDate:" + tempDate + ", From_Date_Value:"+ From_Date_Value +", From_Time_Value:"+ From_Time_Value +", ServiceStatistics.TripStartStopDateFormat:"+ServiceStatistics.TripStartStopDateFormat+", TimeZone.getDefault():"+ TimeZone.getDefault()+", TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId): " + TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId)+", CompFromTime:"+ CompFromTime+", ServiceStatistics.TripStartStopDateFormat:"+ ServiceStatistics.TripStartStopDateFormat);
		} 
    			
	}
     
    private void OnToDateTimeSet()
    {
    	try
    	{
    		// Same three steps for the to end, writing CompToTime. It reads To_Time_Value, which
    		// must already be set.
    		tempDate = ServiceStatistics.GetConvertedDate(To_Date_Value+" "+To_Time_Value, ServiceStatistics.TripStartStopDateFormat);
    		
    		LOG.info("TODateTIME:"+To_Date_Value+" "+To_Time_Value+", Format"+ tempDate);
			tempDate = ServiceStatistics.convertTimeZone(tempDate,	TimeZone.getDefault(),TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId));
			CompToTime = ServiceStatistics.GetDateStandardFormat(tempDate, ServiceStatistics.TripStartStopDateFormat);
		} 
    	catch (ParseException e) {
			
    		StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			LOG.error(errors.toString());
			LOG.info("Variables States  :- tempDate:" + tempDate + ", TO_Date_Value:"+ To_Date_Value +", To_Time_Value:"+ To_Time_Value +", ServiceStatistics.TripStartStopDateFormat:"+ServiceStatistics.TripStartStopDateFormat+", TimeZone.getDefault():"+ TimeZone.getDefault()+", TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId): " + TimeZone.getTimeZone(ServiceStatistics.ServerTimeZoneId)+", CompFromTime:"+ CompFromTime+", ServiceStatistics.TripStartStopDateFormat:"+ ServiceStatistics.TripStartStopDateFormat);
		} 
    }
    
    /**
     * Each click handler only asks for the managed dialog with its id. The dialog itself is built
     * in onCreateDialog.
     */
    public void FromDate_Click(View v)
    {
    	showDialog(DATE_PICKER_FROM);
    }

    public void FromTime_Click(View v)
    {
    	showDialog(TIME_PICKER_FROM);
    }
      
    public void ToDate_Click(View v)
    {
    	showDialog(DATE_PICKER_TO);
    }
  
    public void ToTime_Click(View v)
    {
    	showDialog(TIME_PICKER_TO);
    }

    /**
     * Leaves the chosen range in the static fields; the next screen is chosen in callnewclass.
     */
    public void Search_Click(View v)
    {
    		callnewclass();
    	
    }

    /**
     * Ids passed to showDialog and matched in the onCreateDialog switch. They must stay distinct.
     */
    static final int DATE_PICKER_FROM = 0;
    static final int DATE_PICKER_TO = 1;
    static final int TIME_PICKER_FROM = 2;
    static final int TIME_PICKER_TO = 3;
    
    
    
    public void RegisteredDatePicker()
    { 
    // Stores the picked parts, relabels the view and rebuilds From_Date_Value. It then recomputes
    // CompFromTime with the unchanged From_Time_Value.
    from_dateListener = new DatePickerDialog.OnDateSetListener() {
			// when dialog box is closed, below method will be called.
			public void onDateSet(DatePicker view, int selectedYear,		int selectedMonth, int selectedDay) {
				From_year = selectedYear;
				From_month = selectedMonth;
				From_day = selectedDay;
				tvFromDate = (TextView) findViewById(R.id.tvFromDate);
				tvFromDate.setText(From_day + "-" + (From_month + 1) + "-" + From_year);
				From_Date_Value = From_year + "-" + (From_month + 1) + "-" +From_day; 
				OnFromDateTimeSet();
			}
    };
    
     // Mirrors the from listener for the to date and recomputes CompToTime.
     to_dateListener = new DatePickerDialog.OnDateSetListener() {
			// when dialog box is closed, below method will be called.
			public void onDateSet(DatePicker view, int selectedYear,		int selectedMonth, int selectedDay) {
					To_Year = selectedYear;
					To_Month = selectedMonth;
					To_Day  = selectedDay;
					tvToDate = (TextView) findViewById(R.id.tvToDatetxt);
					tvToDate.setText(To_Day+ "-" + (To_Month + 1) + "-" + To_Year);
					To_Date_Value = To_Year + "-" + (To_Month + 1) + "-" + To_Day ;
					OnToDateTimeSet();
			}
    };
    }
    
    public void RegisteredTimePickers()
    {
    	from_timeListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				From_hour = hourOfDay;
				From_minute = minute;
				tvFromTime = (TextView) findViewById(R.id.tvFromTime);
				LOG.info("TavlTripDateTime -> From_hour_24 = :" + From_hour_24);
				// Turns hourOfDay into 12-hour text with unpadded minutes. Hour 12 with minute 7
				// gives 12:7:00 PM, 15 gives 3:7:00 PM, 0 gives 12:7:00 AM and 9 gives 9:7:00 AM.
				if (From_hour == 12)
				{
					LOG.info("TavlTripDateTime -> From_hour == 12:" + From_hour);
					tvFromTime.setText( From_hour + ":"+From_minute  +":00 "+ "PM");
					From_Time_Value =  From_hour + ":"+From_minute  +":00 "+ "PM";
				}
				else if (From_hour > 12) {
					LOG.info("TavlTripDateTime -> From_hour > 12:" + From_hour );
					tvFromTime.setText( (From_hour - 12) + ":"+From_minute +":00 " +"PM" );
					From_Time_Value =  (From_hour - 12) + ":"+From_minute +":00 " +"PM" ;
				}
				else if (From_hour == 0) {
					LOG.info("TavlTripDateTime -> From_hour == 0:" + From_hour );
					tvFromTime.setText( "12" + ":"+From_minute   +":00 "+ "AM"  );
					From_Time_Value =   "12" + ":"+From_minute   +":00 "+ "AM"  ;
				} else {
					LOG.info("TavlTripDateTime -> else From_hour :" + From_hour );
					tvFromTime.setText( From_hour + ":"+From_minute   +":00 "+ "AM"  );
					From_Time_Value =   From_hour + ":"+From_minute   +":00 "+ "AM"  ;
				}
				// In 24-hour mode only the label is overwritten with the raw hour, so 15 and 7
				// show as 15:7:00. From_Time_Value keeps 3:7:00 PM for parsing.
				if(ServiceStatistics.DateStandardFormat.equals(new DateTimeFormat()
				.GetDateFormatArray()[1])){
					tvFromTime.setText(hourOfDay + ":"+From_minute +":00"); 
				}
				OnFromDateTimeSet();
			}
		};
		to_timeListener = new TimePickerDialog.OnTimeSetListener() 
		{
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
						{
								To_Hour = hourOfDay;
								To_Minute = minute; 
								tvToTime = (TextView) findViewById(R.id.tvToTimetxt);				
								// Same hour mapping as the from listener. Hour 23 with minute 59
								// stores 11:59:00 PM.
								if (To_Hour == 12)
								{
									LOG.info("TavlTripDateTime -> To_Hour == 12:" + To_Hour );
									tvToTime.setText( To_Hour + ":"+To_Minute  + ":00 "+ "PM");
									To_Time_Value =  To_Hour + ":"+To_Minute  + ":00 "+ "PM";
								}
								else if (To_Hour > 12) 
								{
									tvToTime.setText( (To_Hour - 12) + ":"+To_Minute + ":00 "+ "PM");
									To_Time_Value = (To_Hour - 12) + ":"+To_Minute + ":00 "+ "PM";
								}
								else if (To_Hour == 0) 
								{
									LOG.info("TavlTripDateTime -> To_Hour == 0:" + From_hour );
									tvToTime.setText( "12" + ":"+To_Minute  + ":00 "+ "AM"  );
									To_Time_Value =  "12" + ":"+To_Minute  + ":00 "+ "AM"  ;
								}
								else 
								{
									tvToTime.setText( To_Hour + ":"+To_Minute + ":00 "+ "AM"  );
									To_Time_Value =  To_Hour + ":"+To_Minute + ":00 "+ "AM"  ;
								}
								// The 24-hour label shows hourOfDay directly, while To_Time_Value
								// stays in 12-hour form.
								if(ServiceStatistics.DateStandardFormat.equals(new DateTimeFormat()
								.GetDateFormatArray()[1])){
									tvToTime.setText(hourOfDay + ":"+To_Minute +":00"); 
								}
								OnToDateTimeSet();
						}
		       };    	
    }
    
   
    @Override
	protected Dialog onCreateDialog(int id) {
		// The activity builds each managed dialog once per id and reuses it afterwards. The field
		// values passed here are therefore only the starting values the first time that dialog
		// opens. An unknown id yields null.
		switch (id) {
		case DATE_PICKER_FROM:
			return new DatePickerDialog(this, from_dateListener, From_year,	From_month, From_day);
		case DATE_PICKER_TO:
			return new DatePickerDialog(this, to_dateListener, To_Year, To_Month, To_Day);
		case TIME_PICKER_FROM:
			return new TimePickerDialog(this, from_timeListener, From_hour, From_minute, TimePickerDailogue_24);
		case TIME_PICKER_TO:
			return new TimePickerDialog(this, to_timeListener, To_Hour, To_Minute, TimePickerDailogue_24);
					
		}
		return null;
	}
    
    private void callnewclass()
	{
	   	LOG.info(" Moving to activty_Action : " + activty_Action);
	   
		// Matching ignores case. Only the events screen receives CurrentLocation. Every branch
		// finishes this activity, so going back does not return here. If no constant matches,
		// nothing happens and this screen stays open.
		if(activty_Action.equalsIgnoreCase(ApplicationStatistics.ActivityEventValue )){
			Intent intent = new Intent(); 
			intent.setClass(this,Act_TAVL_Events.class);
			intent.putExtra("CurrentLocation", _currentLocation);   
			startActivityForResult(intent, 0);
			finish();
		}
		else if ( activty_Action.equalsIgnoreCase(ApplicationStatistics.ActivityTripValue )){
			Intent intent = new Intent();
			intent.setClass(this,Act_TAVL_Trip.class);   
			startActivityForResult(intent, 0);
			finish();	
		}
		else if ( activty_Action.equalsIgnoreCase(ApplicationStatistics.ActivityTrackValue )){
			Intent intent = new Intent();
			intent.setClass(this,Act_TAVL_MapTrack.class);   
			startActivityForResult(intent, 0);
			finish();			
		}
		
	}

	/**
	 * Starts a fresh instance with the same location and action, so its onCreate resets the range
	 * to today. It uses FLAG_ACTIVITY_NEW_TASK and does not finish the current instance.
	 */
	public void Refresh() 
    {
    	Intent intent = new Intent(this, Act_TAVL_DateTimeSelection.class);
    	intent.putExtra("CurrentLocation", _currentLocation);
    	intent.putExtra( ApplicationStatistics.VaribleDateTimeSelection, activty_Action);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
    	this.startActivity(intent);	
    }
    private void addListenerOnSpinnerItemSelection() 
   	{
   	}
 }
