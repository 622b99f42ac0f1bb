/*
 * Lets the user edit one reminder's options and hands the edited reminder back to the calling
 * activity through a result Intent. onCreate reads display and reminder defaults from shared
 * preferences, takes the task and reminder from the launching Intent or from saved state, and
 * draws three toggle buttons from the reminder's flags. Each toggle flips a flag, writes it into
 * currentReminder and redraws its button. Cancel, update and the custom "other" offset each end
 * the activity with a result whose "function" extra (4, 8, 2 or 6) tells the caller what was
 * chosen.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ReminderSettings extends Activity implements View.OnClickListener, View.OnLongClickListener
{	
												
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private int backgroundColour;	
	private boolean showHelp;
	
	private int dateFormat;
	private boolean use24Hour;
		
	private int lastUnits;
	private int lastOtherValue;
	
	private int autoSnoozeType;
	private int immediateType;
		
	private Resources resources;
	private Context context;
	private boolean isNewVersion;
	private Calendar dueCalendar;
	private TaskDatabase taskDb;
	private TasksPlusGS app;
	
	private int calledFrom;
	private long taskId;
	private long reminderId;
	private Task currentTask;
	private Reminder currentReminder;	
	
	int maxOtherValue;
	int otherMinutes;
	int unitIndex;
	String[] unitNames;
		
	private ScrollView mainScroll;
	private TextView titleView;
	
	private RelativeLayout clearLayout;
	private RelativeLayout optionsLayout;
	
	private Button immediateButton;	
	private boolean notifyImmediately;
	private Button autoSnoozeButton;
	private boolean useAutoSnooze;	
	private Button ignoreSilentButton;
	private boolean ignoreSilentTime;
	
	private Button cancelButton;
	private Button updateButton;

	private Spinner unitSpinner;	
	EditText customOtherEdit;
	private Button setOtherButton;
	
	private ArrayAdapter<CharSequence> unitAdapter;
	
	/**
	 * Selects the branch of the setOtherButton handler: 0 offsets the reminder from a base time,
	 * any other value schedules it from the current time.
	 */
	private int reminderMode; //0 before due time, 1 at due times
	/**
	 * Auto-snooze interval in milliseconds; onCreate replaces it with the stored preference, whose
	 * default of 300000 is the same 5 minutes.
	 */
	private long autoSnoozeTime= 5*60*1000;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        app = (TasksPlusGS)getApplicationContext();
        taskDb = app.getDB();
        
        resources = getResources();
        context = getApplicationContext();
    	
        setContentView(R.layout.reminder_layout);
        
		isNewVersion = Utilities.getVersion(context);
		dueCalendar = GregorianCalendar.getInstance();  
		
		currentTask = new Task();
		currentReminder = new Reminder(context);		
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		
		backgroundColour = prefs.getInt("main_background_colour", 0xff062330);
		
		showHelp = prefs.getBoolean("show_help", true);
		// The preference is stored as a string, so a value that Integer.parseInt rejects throws
		// NumberFormatException here.
		dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
		use24Hour = prefs.getBoolean("24_hour", true);

		// lastUnits is a spinner position from 0 to 3 and lastOtherValue is the number typed;
		// setOtherButton writes both back after a valid entry, so the dialog reopens with the last
		// choice.
		lastUnits = Integer.parseInt(prefs.getString("last_used_other_reminder_units", "1"));
		lastOtherValue = Integer.parseInt(prefs.getString("last_used_other_reminder_value", "2"));
		
		autoSnoozeTime = Integer.parseInt(prefs.getString("auto_snooze_time", "300000"));
		autoSnoozeType = Integer.parseInt(prefs.getString("auto_snooze_type", "0"));
		immediateType = Integer.parseInt(prefs.getString("notification_immediate_type", "2"));
		
		mainScroll = (ScrollView) findViewById(R.id.main);
		mainScroll.setBackgroundColor(backgroundColour);
		
		titleView = (TextView) findViewById(R.id.textReminderTitle);
		
		clearLayout = (RelativeLayout) findViewById(R.id.layoutClear);
		
		optionsLayout = (RelativeLayout) findViewById(R.id.layoutReminderOptions);
		
		immediateButton = (Button)findViewById(R.id.btnImmediateNotification);
		immediateButton.setOnClickListener(this);

		autoSnoozeButton = (Button)findViewById(R.id.btnAutoSnooze);
		autoSnoozeButton.setOnClickListener(this);
		
		ignoreSilentButton = (Button)findViewById(R.id.btnIgnoreSilentTime);
		ignoreSilentButton.setOnClickListener(this);
		
		
		// hide the button for setting types 0 and 1
		if ((autoSnoozeType == 0) || (autoSnoozeType == 1))
		{ 
			autoSnoozeButton.setVisibility(View.GONE);
		}
		else
		{
			autoSnoozeButton.setVisibility(View.VISIBLE);			
		}
		if ((immediateType == 0) || (immediateType == 1))
		{
			immediateButton.setVisibility(View.GONE);			
		}	
		else
		{
			immediateButton.setVisibility(View.VISIBLE);
			
		}
		
		
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		
		updateButton = (Button) findViewById(R.id.btnUpdate);
		updateButton.setOnClickListener(this);
		
		setOtherButton = (Button) findViewById(R.id.btnSetOther);
		setOtherButton.setOnClickListener(this);
		
		customOtherEdit = (EditText) findViewById(R.id.editCustomOther);
		customOtherEdit.setText(Integer.toString(lastOtherValue));
		customOtherEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		customOtherEdit.addTextChangedListener(new ReminderSettingsValueWatcher(this));
		
		unitSpinner = (Spinner)findViewById(R.id.spnOtherUnits);
		unitSpinner.setOnItemSelectedListener(new ReminderSettingsUnitListener(this));
		// Spinner positions 0 to 3 come from unit codes 1 to 4; checkOtherButtonValid and
		// toMinutes read the positions as minutes, hours, days and weeks.
		unitNames = new String[4];	        	
		unitNames[0] = Utilities.getUnit(resources, 1, true, false);
		unitNames[1] = Utilities.getUnit(resources, 2, true, false);
		unitNames[2] = Utilities.getUnit(resources, 3, true, false);
		unitNames[3] = Utilities.getUnit(resources, 4, true, false);
		
		unitIndex = lastUnits;
		// readOtherValue clamps to this first, so any entry above 9999 reaches
		// checkOtherButtonValid as 9999.
		maxOtherValue = 9999;				
		
		unitAdapter = new ArrayAdapter<CharSequence> (
				this,
				R.layout.ut_simple_spinner_item_small,
				unitNames);

		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);
		unitSpinner.setSelection(unitIndex);
						
		
		// Extras are read first and saved state second, so after the activity is recreated the
		// reminder as it was being edited replaces the one originally passed in.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			calledFrom = extras.getInt("calledFrom");
			taskId = extras.getLong("taskId");
			reminderId = extras.getLong("currentReminderId");
			
			currentTask = (Task) extras.getParcelable("currentTask");
			currentReminder = (Reminder)extras.getParcelable("currentReminder");
			
			switch(calledFrom)
			{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			}			
		}		
		if (savedInstanceState != null) 
		{
			calledFrom = savedInstanceState.getInt("calledFrom");
			taskId = savedInstanceState.getLong("taskId");
			reminderId = savedInstanceState.getLong("currentReminderId");
			
			currentTask = (Task) savedInstanceState.getParcelable("currentTask");
			currentReminder = (Reminder)savedInstanceState.getParcelable("currentReminder");
		} 
		
		// The toggle flags are taken from the reminder only after both sources are applied; a
		// notify type of 1 means immediate notification.
		notifyImmediately = (currentReminder.getNotifyType() == 1);
		useAutoSnooze = currentReminder.isUseAutoSnooze();
		ignoreSilentTime = currentReminder.isIgnoreSilentTime();
		
		if (Utilities.isUseLocales())
		{
			Configuration config = getBaseContext().getResources().getConfiguration();				
	
	Locale locale = config.locale;
	
	String displayLanguage = locale.getDisplayLanguage();
	String currentLanguageCode = config.locale.getLanguage();
	
	if (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault())) 
	{
	}
	else if (currentLanguageCode.equals("sv"))
	{
	}
	else
	{
		
	}
		}
		        
        
		// Without a due date the calendar falls back to the current time.
		if (currentTask.isUseDueDate() == true)
		{
			dueCalendar.setTimeInMillis(currentTask.getDueDateLong());		
		}
		else
		{			
			dueCalendar.setTimeInMillis(System.currentTimeMillis());
		}
	    
		
		refreshControls();		
		
    }	
	
	/**
	 * Redraws all three toggles from the current flags; onCreate calls it once all the flags are
	 * set.
	 */
	public void refreshControls()
	{
		refreshImmediateButton();
		refreshAutoSnoozeButton();
		refreshIgnoreSilentButton();		 
	}	
	/**
	 * Each refresh method swaps the ticked or unticked background and the matching text style, so
	 * the button always shows its flag.
	 */
	private void refreshImmediateButton()
	{
		if (notifyImmediately)
		{
			immediateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));	
			immediateButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
			
		}
		else
		{
			immediateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			immediateButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}		
	}
	

	private void refreshIgnoreSilentButton()
	{
		if (ignoreSilentTime)
		{
			ignoreSilentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));	
			ignoreSilentButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
			
		}
		else
		{
			ignoreSilentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			ignoreSilentButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}		
	}
	private void refreshAutoSnoozeButton()
	{
		// Integer division turns milliseconds into whole minutes: 300000 shows 5 and 90000 shows
		// 1.
		String autoSnoozeString = getString(R.string.textAutoSnoozeNotification) + " (" + 
									(autoSnoozeTime/(60*1000)) + " " + getString(R.string.textMin) + ")";
		
		autoSnoozeButton.setText(autoSnoozeString);
		
		if (useAutoSnooze)
		{
			autoSnoozeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			autoSnoozeButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		}
		else
		{
			autoSnoozeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			autoSnoozeButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}		
	}
	
	/**
	 * These keys must match the ones onCreate reads from savedInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outstate)
	{
		super.onSaveInstanceState(outstate);
		outstate.putInt("calledFrom", calledFrom);
		outstate.putLong("taskId", taskId);
		outstate.putLong("currentReminderId", reminderId);
		outstate.putParcelable("currentTask", currentTask);
		outstate.putParcelable("currentReminder", currentReminder);
	}
		
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();					
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();			
	}	
	 
	@Override
	protected void onStop()
	{
		super.onStop();		
	}
	
	
	@Override
	public void onBackPressed()
	{
		// No result is set on this path, so the caller receives the activity's default cancelled
		// result.
		finish();
		super.onBackPressed();		
	}
	/**
	 * Copies the auto-snooze flag into the reminder. The preference interval is used only when the
	 * reminder has none (0), so an interval it already has is kept.
	 */
	public void saveReminder()
	{
		
		
		if (useAutoSnooze)
		{
			currentReminder.setAutoSnooze(true);
			if (currentReminder.getAutoSnoozeInterval() == 0)
			{
				currentReminder.setAutoSnoozeInterval(autoSnoozeTime);
			}
			
		}
		else
		{
			currentReminder.setAutoSnooze(false);
		}
		
		
	}
	
	@Override
	public void onClick(View v)
	{	
		// Identity comparison against the stored buttons decides which action runs.
		if (v == cancelButton)
		{			
			// When calledFrom is 14 no result is set; every other caller gets function 4 with the
			// reminder id.
			if (calledFrom != 14)
			{
				Intent newIntent = new Intent();
				newIntent.putExtra("mReminderId", reminderId);
				newIntent.putExtra("function", 4);
				setResult(RESULT_OK, newIntent);
			}					
			finish();
		}		
		else if (v == updateButton)
		{
			// Syncs auto-snooze before the reminder is packed into the result with function 8.
			saveReminder();
			
			Intent newIntent = new Intent();
			newIntent.putExtra("mReminderId", reminderId);
			newIntent.putExtra("function", 8);
			
			newIntent.putExtra("currentReminder", currentReminder);	
			
			setResult(RESULT_OK, newIntent);
			finish();
		}
		else if (v == immediateButton)
		{
			// The flag is stored as notify type 1 or 0, the same encoding onCreate reads back.
			notifyImmediately = !notifyImmediately;			
			currentReminder.setNotifyType(notifyImmediately? 1:0);
			refreshImmediateButton();
		}
		else if (v == ignoreSilentButton)
		{
			ignoreSilentTime = !ignoreSilentTime;			
			currentReminder.setIgnoreSilentTime(ignoreSilentTime);
			refreshIgnoreSilentButton();
		}
		else if (v == autoSnoozeButton)
		{
			// Turning auto-snooze on also fills in the preference interval if the reminder has
			// none, as saveReminder does.
			useAutoSnooze = !useAutoSnooze;			
			currentReminder.setAutoSnooze(useAutoSnooze);
			
			if (useAutoSnooze)
			{
				if (currentReminder.getAutoSnoozeInterval() == 0)
				{
					currentReminder.setAutoSnoozeInterval(autoSnoozeTime);
				}
			}
			refreshAutoSnoozeButton(); 
		}		

		else if (v == setOtherButton)
		{
			// checkOtherButtonValid returns the accepted value, or -1 when the value is out of
			// range for the selected unit.
			saveReminder();
			int valid = checkOtherButtonValid();
			if (valid > 0)
			{									
				
				// Both are saved as strings because onCreate reads them with getString and
				// Integer.parseInt; commit writes them before the activity finishes.
				prefsEditor.putString("last_used_other_reminder_units", Integer.toString(unitSpinner.getSelectedItemPosition()));
				prefsEditor.putString("last_used_other_reminder_value", Integer.toString(valid));
				prefsEditor.commit();
			
				Calendar reminderCal = GregorianCalendar.getInstance();
				
				Intent newIntent = new Intent();
				newIntent.putExtra("mReminderId", reminderId);								
				
				if(reminderMode == 0)
				{
					long baseTime;
					// The offset counts back from the task's due date only when the task uses a
					// due time; otherwise it counts from now.
					if (currentTask.isUseDueTime())
					{
						baseTime = currentTask.getDueDateLong();
					}
					else
					{
						baseTime = System.currentTimeMillis();
					}
					
					currentReminder.setReminderBeforeDueTime(baseTime, unitSpinner.getSelectedItemPosition(), valid);
					
					newIntent.putExtra("function", 2);
					newIntent.putExtra("currentReminder", currentReminder);	

					setResult(RESULT_OK, newIntent);
					
					finish();
				}
				else
				{
					// The reminder time is set to now, and newTime is now plus the offset. For
					// example, 2 hours at 10:15:42 gives 12:15:00 because the seconds are zeroed,
					// while 3 minutes gives 10:18:42 because offsets of 5 minutes or less keep
					// them.
					currentReminder.setReminderAtDueTime(reminderCal.getTimeInMillis());
					int totalMinutes = toMinutes(valid);									
					reminderCal.add(Calendar.MINUTE, totalMinutes);
					if (totalMinutes > 5)
					{
						reminderCal.set(Calendar.SECOND, 0);
					}
					
					newIntent.putExtra("function", 6);
					newIntent.putExtra("currentReminder", currentReminder);	
					newIntent.putExtra("newTime", reminderCal.getTimeInMillis());
				}
				setResult(RESULT_OK, newIntent);				
				finish();
			}
			else
			{
				// Selecting the text lets the user type over the rejected value at once.
				Toast.makeText(this, "Invalid other value", Toast.LENGTH_SHORT).show();
				customOtherEdit.selectAll();
			}
		}
	}	

	@Override
	public boolean onLongClick(View v)
	{
		// Returning false leaves the long click unconsumed.
		return false;		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Extras are fetched only for request code 16 with a non-null Intent and RESULT_OK.
		if (requestCode == 16)
		{			
			if (data != null)			
			{
				Bundle extras;
				
				if (resultCode == RESULT_OK)
				{
					extras = data.getExtras();
					
				}
			}			
		}
	}	
	/**
	 * Returns 1 for empty text. Values of 0 or less become 1 and values above maxOtherValue become
	 * maxOtherValue, and both are written back into the field. Text that Integer.parseInt rejects
	 * throws NumberFormatException.
	 */
	final int readOtherValue()
	{
		String otherString = "";
		int otherValue = 1;
		otherString = customOtherEdit.getText().toString();
		if (otherString != null)
		{
			if (otherString.length() > 0)
			{
				otherValue = Integer.parseInt(otherString.toString());
				if (otherValue <= 0)
				{
					otherValue = 1;
					customOtherEdit.setText(Integer.toString(otherValue));
					customOtherEdit.selectAll();
				}
				else if (otherValue > maxOtherValue)
				{
					otherValue = maxOtherValue;
					customOtherEdit.setText(Integer.toString(otherValue));
					customOtherEdit.selectAll();					
				}
			}
		}		
		return otherValue;		
	}
	
	/**
	 * Converts by unitIndex, where 0 leaves minutes unchanged. For example, 3 days is 3*60*24 =
	 * 4320 and 52 weeks is 524160, which fits easily in an int.
	 */
	final int toMinutes(int value)
	{
		int totalMinutes = value;
		
		switch(unitIndex)
		{
		case 1:
			totalMinutes = value * 60;			
			break;
		case 2:
			totalMinutes = value * 60 * 24;
			break;
		case 3:
			totalMinutes = value * 60 * 24 * 7;
			break;
		}
		return totalMinutes;		
	}
	
	/**
	 * The upper limits are 99999 minutes, 9999 hours, 365 days and 52 weeks, and an unknown unit
	 * index is rejected. For example, 400 days passes readOtherValue unchanged, exceeds 365 and
	 * returns -1.
	 */
	public int checkOtherButtonValid()
	{
		int valid = 1;
		int otherValue = readOtherValue();
		
		switch (unitIndex)
		{
		case 0:	// minutes
			if ((otherValue > 0) && (otherValue <= 99999))
			{				
			}
			else
			{
				valid = 0;
			}
			break;
		case 1: // hours
			if ((otherValue > 0) && (otherValue <= 9999))
			{				
			}
			else
			{
				valid = 0;
			}
			break;
		case 2: // days
			if ((otherValue > 0) && (otherValue <= 365))
			{				
			}
			else
			{
				valid = 0;
			}
			break;
		case 3: // weeks
			if ((otherValue > 0) && (otherValue <= 52))
			{				
			}
			else
			{
				valid = 0;
			}
			break;
		default:
			valid = 0;
		}
		
		if (valid == 0)
		{
			otherValue = -1;
		}
		return otherValue;
	}
}
