/*
 * Shows a month calendar as a date picker and returns the chosen date to the activity that started
 * it. onCreate reads preferences, then the intent extras and, after a recreation, the saved state,
 * which wins. From the picker type it decides which date to mark and how to title the screen, then
 * passes the week start and marked date to CalendarView before calling redraw. Tapping a day cell,
 * or the today, tomorrow, in-a-month or clear button, writes a result intent holding the picker
 * type and the new date in milliseconds, then finishes; the month arrows only page the view and
 * refresh the month label. A touch outside the main layout finishes without a result.
 */
package com.iss.tasksplus.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.tasksplus.R;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarActivity extends Activity implements View.OnClickListener, OnCellTouchListener, View.OnTouchListener {
	
    private int backgroundColour;
    private int dateFormat;
    private boolean use24Hour;
    /**
     * Loaded by loadPreferences; 0 means use the locale's first day of week, and any other value
     * is passed straight to CalendarView as a Calendar day constant.
     */
    private int weekStartSetting;
    private boolean showHelp;
    private int alarmState;
	
	// views
    RelativeLayout mainLayout;
    private TextView titleText;
	private TextView monthText;
	private Button helpButton;
	private Button prevMonthButton, nextMonthButton;
	private Button todayButton, tomorrowButton, inAMonthButton, clearButton;
	
	CalendarView calendarView = null;
	
	Handler handler = new Handler();
	
	// current task details
	private long taskId, taskAlarm;
	/**
	 * Flags from the caller's extras that choose which date is marked in the grid; the reminder
	 * wins over the due date when both are set.
	 */
	private boolean useDueDate, useDueTime, useReminder;
	/**
	 * dueDateMillis seeds dueCalendar, the date being edited; every result path changes only its
	 * year, month and day, so the time of day loaded here carries into the returned millis.
	 */
	private long dueDateMillis, reminderMillis;
	private Date dueDate, reminderDate;
	// calendar
	private Calendar dueCalendar;
	private Calendar reminderCalendar;
	
	private long newDateMillis;
	
	/**
	 * Mode from the "datePickerType" extra: 3 and 1 title the screen for a reminder, 11 reads a
	 * snooze time and turns clear into cancel, anything else edits a due date; it is echoed back
	 * in every OK result.
	 */
	private int pickerType;
	
	Resources resources;
	SharedPreferences prefs;
	
	/**
	 * Only decides whether the due-date word in the title is lowercased; set in loadPreferences.
	 */
	private boolean isGerman=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_picker_layout);
        calendarView = (CalendarView)findViewById(R.id.calendarPicker);
        calendarView.setOnCellTouchListener(this);
        resources = getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Preferences must load before the week start is applied below, because weekStartSetting
        // comes from them.
        loadPreferences();
        
        
        mainLayout = (RelativeLayout) findViewById(R.id.main);   
        titleText = (TextView)findViewById(R.id.textTitle);
	    monthText = (TextView)findViewById(R.id.textMonth);
        helpButton = (Button)findViewById(R.id.btnTimePickerHelp);
        
        // buttons
        prevMonthButton = (Button)findViewById(R.id.btnPrevMonth);
        nextMonthButton = (Button)findViewById(R.id.btnNextMonth);
        todayButton = (Button)findViewById(R.id.btnCalToday);
        tomorrowButton = (Button)findViewById(R.id.btnCalTomorrow);
        inAMonthButton = (Button)findViewById(R.id.btnCalMonth);
        clearButton = (Button)findViewById(R.id.btnCalClear);
        
        // set listeners
        todayButton.setOnClickListener(this);
        tomorrowButton.setOnClickListener(this);
        inAMonthButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
      
        
        helpButton.setVisibility(View.INVISIBLE);
        pickerType = 0;
        newDateMillis = 0;
        dueDateMillis = 0;
        // Both calendars start at the current moment and keep it when no extras arrive.
        dueCalendar = GregorianCalendar.getInstance();
        reminderMillis = 0;
        reminderCalendar = GregorianCalendar.getInstance();
        
        // set start of the week
        if (weekStartSetting == 0) {
        	// setWeekStartDay must run before setDueDate, because setDueDate builds the month
        	// helper with whatever week start the view already holds.
        	calendarView.setWeekStartDay(dueCalendar.getFirstDayOfWeek());
        } else {
        	calendarView.setWeekStartDay(weekStartSetting);
        }
        
        // get values passed from activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pickerType = extras.getInt("datePickerType");
            // Type 11 takes only the snooze time; the use flags stay false, which the fallback
            // below tolerates by excluding type 11.
            if (pickerType == 11) {
            	dueDateMillis = extras.getLong("newSnoozeTime");
            } else {
	            useDueDate = extras.getBoolean("useDueDate");
	            useDueTime = extras.getBoolean("useDueTime");
	            useReminder = extras.getBoolean("useReminder");
	            reminderMillis = extras.getLong("currentReminder");
	           
	            reminderCalendar.setTimeInMillis(reminderMillis);
	            dueDateMillis = extras.getLong("currentDueDate");
	            taskId = extras.getLong("currentTaskId");            
	            taskAlarm = extras.getLong("currentTaskAlarm");
	            alarmState = extras.getInt("currentAlarmState");
	            // Type 3 edits the reminder, so the reminder time becomes the date shown and
	            // marked.
	            if(pickerType==3)  {
	            	dueDateMillis = reminderMillis;
	            }
            }
            // Runs for both branches, so dueCalendar holds whichever time was chosen, even 0
            // before the fallback below replaces it.
            dueCalendar.setTimeInMillis(dueDateMillis);
            String localStrString = "useduedate = " + useDueDate;
            localStrString += ", duedate = " + ((!useDueDate) ? 0 : DateTimeUtil.getDateStringWithTime24( DateTimeUtil.unixtimeToDate(dueDateMillis), 0));

        } else {
        	// new   
        	taskId = -1;   	
        	// No extras: a new task with no id or alarm.
        	taskAlarm = -1;
        	alarmState = 0;
        }
        
        // if no due date set, set to the current date
        if (dueDateMillis == 0 || (!useDueDate && pickerType != 3 && pickerType != 11)) {
            // Falls back to now when there is no usable date; for example, a type 0 call with
            // useDueDate false and a stored date still opens on the current month instead of the
            // stored one.
            dueCalendar = GregorianCalendar.getInstance();
            dueDateMillis = dueCalendar.getTimeInMillis();
        } 
        
        // Saved state overrides both the extras and the fallback; the keys match those written in
        // onSaveInstanceState. The use flags are not read here and keep the values taken from the
        // intent extras.
        if (savedInstanceState != null) {
        	dueDateMillis = savedInstanceState.getLong("currentDueDate");
        	dueCalendar.setTimeInMillis(dueDateMillis);
        	reminderMillis = savedInstanceState.getLong("currentReminder");
        	reminderCalendar.setTimeInMillis(reminderMillis);
            taskId = savedInstanceState.getLong("currentTaskId");            
            taskAlarm = savedInstanceState.getLong("currentTaskAlarm");
            taskAlarm = savedInstanceState.getLong("currentTaskAlarm");
            newDateMillis = savedInstanceState.getLong("newDate");
            alarmState = savedInstanceState.getInt("currentAlarmState");
            pickerType = savedInstanceState.getInt("datePickerType");
            loadPreferences();
        }
        
        
        dueDate = DateTimeUtil.unixtimeToDate(dueDateMillis);
        reminderDate = DateTimeUtil.unixtimeToDate(reminderMillis);
        
        // set the title text and date
        if(pickerType==3 || pickerType==1) {
   	     // Types 3 and 1 mark dueDateMillis, which for type 3 already holds the reminder time; the
   	     // clear button is relabelled as cancel and onClick handles it per type.
   	     titleText.setText((new StringBuilder(String.valueOf(getString(R.string.textSet)))).append(" ").append(getString(R.string.textReminder)).toString());
   	     clearButton.setText(getString(R.string.cancel));
   	     calendarView.setDueDate(dueDateMillis);
        }
        else if(pickerType==11)  {
     	     // Snooze mode marks no date, so the grid opens on the current month with only today
     	     // highlighted.
     	     titleText.setText((new StringBuilder(String.valueOf(getString(R.string.textSet)))).append(" ").append(getString(R.string.textSnooze)).toString());
     	     clearButton.setText(getString(R.string.cancel));
        }
        
        else  {
        	 // German nouns keep their capital letter, so the due-date word is lowercased only for
        	 // other locales.
        	 if (!isGerman)
        	 {
                 titleText.setText((new StringBuilder(String.valueOf(getString(R.string.textSet)))).append(" ").append(getString(R.string.textDueDate).toLowerCase()).toString());
        	 }
        	 else 
        	 {
                 titleText.setText((new StringBuilder(String.valueOf(getString(R.string.textSet)))).append(" ").append(getString(R.string.textDueDate)).toString());
        		 
        	 }
            
            
            // set the the date text
            if (useReminder) {
                String dateInString = new String((new StringBuilder(String.valueOf(getString(R.string.textReminderSetFor)))).append(" ").append(DateTimeUtil.getDateStringWithWeekday(reminderDate, dateFormat)).toString());         
                 if (useDueTime) {
                    dateInString = new String((new StringBuilder(String.valueOf(dateInString))).append(" ").append(getString(R.string.at)).append(" ").append(DateTimeUtil.getTimeString(reminderDate, use24Hour)).toString());
                }
                 // When a reminder is set, the grid marks and opens on the reminder date rather
                 // than on the due date.
                 calendarView.setDueDate(reminderMillis);
            } else if (useDueDate) {
                String dateInString = new String((new StringBuilder(String.valueOf(Utilities.capitalizeFirstLetter(getString(R.string.textDueDate))))).append(": ").append(DateTimeUtil.getDateStringWithWeekday(dueDate, dateFormat)).toString());          
                 if (useDueTime) {
                    dateInString = new String((new StringBuilder(String.valueOf(dateInString))).append(" ").append(getString(R.string.at)).append(" ").append(DateTimeUtil.getTimeString(dueDate, use24Hour)).toString());
                }       
                 // Otherwise the due date is marked; with neither flag set, no date is marked.
                 calendarView.setDueDate(dueDateMillis);
            }
        }
        
        mainLayout.setBackgroundColor(backgroundColour);
        // Reads the month from the view, so it must follow the setDueDate calls that may move it
        // off the current month.
        updateMonthTitle();
        // redraw builds the cells; the view has nothing to draw or hit-test until this first call.
        calendarView.redraw();
   
    }
    
    

	/**
	 * Called by CalendarView with the tapped cell. Cells outside the shown month carry their own
	 * month and year, so tapping a leading day of the previous month returns a date in that month.
	 * Only the date fields change, so dueCalendar keeps its time of day.
	 */
	@Override
	public void onTouch(DayCell cell) {
		int year = cell.getYear();
		int month = cell.getMonth();
		int day = cell.getDayOfMonth();
		useDueDate = true;
		dueCalendar.set(Calendar.YEAR, year);
		dueCalendar.set(Calendar.MONTH, month);
		dueCalendar.set(Calendar.DAY_OF_MONTH, day);
    	// set the result intent
    	Intent resultIntent = new Intent();
    	resultIntent.putExtra("datePickerType", pickerType);
    	resultIntent.putExtra("newDate", dueCalendar.getTimeInMillis());
        
        String tmpStr = "currentTask.DAY_OF_MONTH = " + dueCalendar.get(Calendar.DAY_OF_MONTH);
        setResult(RESULT_OK, resultIntent);
        finish();
	}
	
	/**
	 * For implementing OnClickListener - called on a button click
	 * 
	 * If user has clicked on a link/button within main layout, handle based on their selection
	 */
	public void onClick(View v) {
		// Only today's year, month and day are copied below, so these buttons also keep
		// dueCalendar's time of day.
		Calendar today = GregorianCalendar.getInstance();
		
		// The arrow buttons only page the view; the month label is refreshed by updateMonthTitle
		// at the end.
		if (v == prevMonthButton) {
			calendarView.previousMonth();
		} else if (v == nextMonthButton) {
			calendarView.nextMonth();
		} else if (v == todayButton ) {
	        dueCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
	        dueCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
	        dueCalendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH)); 
	    	// set the result intent
	    	Intent resultIntent = new Intent();
	    	resultIntent.putExtra("datePickerType", pickerType);
	    	resultIntent.putExtra("newDate", dueCalendar.getTimeInMillis());
            setResult(RESULT_OK, resultIntent);
            finish();
		} else if (v == tomorrowButton) {
	        dueCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
	        dueCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
	        dueCalendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH)); 
	        // add rolls over month and year ends: the last day of a year gives the first day of
	        // the next.
	        dueCalendar.add(Calendar.DATE, 1);
	    	// set the result intent
	    	Intent resultIntent = new Intent();
	    	resultIntent.putExtra("datePickerType", pickerType);
	    	resultIntent.putExtra("newDate", dueCalendar.getTimeInMillis());
            setResult(RESULT_OK, resultIntent);
            finish();
		} else if (v == inAMonthButton) {
	        dueCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
	        dueCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
	        dueCalendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH)); 
	        // Adding a month keeps the day when it exists and otherwise clamps it to the last day
	        // of the next month, so a 31st followed by a 30-day month returns the 30th.
	        dueCalendar.add(Calendar.MONTH, 1);
	    	// set the result intent
	    	Intent resultIntent = new Intent();
	    	resultIntent.putExtra("datePickerType", pickerType);
	    	resultIntent.putExtra("newDate", dueCalendar.getTimeInMillis());
            setResult(RESULT_OK, resultIntent);
            finish();
		} else if (v == clearButton) {
			// Clear depends on the type: type 3 returns OK with both clear and cancelled set, type
			// 11 returns RESULT_CANCELED with an empty intent, and any other type returns OK with
			// clear set.
			if(pickerType==3)  {
		    	Intent resultIntent = new Intent();
		    	resultIntent.putExtra("datePickerType", pickerType);
		    	resultIntent.putExtra("newDate", dueCalendar.getTimeInMillis());
		    	resultIntent.putExtra("clear", true);
		    	resultIntent.putExtra("cancelled", true);
		    	setResult(RESULT_OK, resultIntent);
		    	finish(); 
			}
			 else if(pickerType==11)  {
					setResult(RESULT_CANCELED, new Intent());
			        finish();
					
				}
			else {
		    	Intent resultIntent = new Intent();
		    	resultIntent.putExtra("datePickerType", pickerType);
		    	resultIntent.putExtra("newDate", dueCalendar.getTimeInMillis());
		    	resultIntent.putExtra("clear", true);
		    	setResult(RESULT_OK, resultIntent);
		    	finish();
			}
			}
		// Needed after the arrow buttons; after the finishing branches it only updates a label
		// that is about to go away.
		updateMonthTitle();
	}
	
    /**
     * Saves the current picker state.
     */    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys mirror those read in onCreate's saved-state block; the due date is taken from
        // dueCalendar, so a date set since creation is kept.
        super.onSaveInstanceState(outState);
        
        // save any updated values
        outState.putLong("currentDueDate", dueCalendar.getTimeInMillis());
        outState.putLong("currentReminder", reminderCalendar.getTimeInMillis());
        outState.putLong("currentTaskId", taskId);
        outState.putLong("currentTaskAlarm", taskAlarm);
        outState.putLong("newDate", newDateMillis);
        outState.putBoolean("useDueDate", useDueDate);
        outState.putBoolean("useDueTime", useDueTime);
        outState.putBoolean("useReminder", useReminder);
        outState.putInt("currentAlarmState", alarmState);
        outState.putInt("datePickerType", pickerType);
    }
    
   
	/**
	 * Builds the full month name followed by the year for the month the view currently shows;
	 * MonthDisplayHelper months are zero-based like Calendar's, which is the form
	 * DateUtils.getMonthString expects.
	 */
	private void updateMonthTitle() {
		String titleStr = (new StringBuilder(String.valueOf(DateUtils.getMonthString(calendarView.getMonth(), android.text.format.DateUtils.LENGTH_LONG)))).append(" ").append(calendarView.getYear()).toString();
		monthText.setText(titleStr);
	}

    /**
     * Activity.onTouchEvent receives only events that no view consumed; a touch whose raw screen
     * position falls outside mainLayout finishes the activity without setResult, so the caller
     * gets RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
		// get tapped coordinate
		float tmpx = event.getRawX();
		float tmpy = event.getRawY();

		// check if it's within the layout's area
		boolean insideView = false;
		RelativeLayout view = mainLayout;
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		int viewX = xy[0];
		int viewY = xy[1];
		// The comparisons are strict, so a touch exactly on the edge counts as outside; a layout
		// at (20, 100) sized 400 by 500 accepts 20 < x < 420 and 100 < y < 600.
		insideView = tmpx > viewX && tmpx < viewX + view.getWidth() && tmpy > viewY && tmpy < viewY + view.getHeight();
		
		if (!insideView) {
			finish();
		}

    	return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
    
	/**
	 * Runs in onCreate before the views are set up, and again after the state is restored.
	 */
	private void loadPreferences() {
        int defaultColour = 0xFF062330;
        backgroundColour = prefs.getInt("main_background_colour", defaultColour); 
        // List preferences store numbers as strings; a non-numeric value makes Integer.parseInt
        // throw, and onCreate fails.
        dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
        weekStartSetting = Integer.parseInt(prefs.getString("week_start_day", "0"));    
        use24Hour = prefs.getBoolean("24_hour", true);
        showHelp = prefs.getBoolean("show_help", true);
        
        // Needs both Utilities.isUseLocales() and a default locale equal to GERMAN or GERMANY;
        // Locale.equals also compares the country, so other German regional locales do not match.
        isGerman = Utilities.isUseLocales () && (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault()));

	}	
    

}
