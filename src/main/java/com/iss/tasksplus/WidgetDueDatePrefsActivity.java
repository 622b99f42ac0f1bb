/*
 * Lets the user edit how due dates look in one widget style: font size, position, separator, six
 * colours and a repeat flag. onCreate loads values from the default SharedPreferences. If the
 * launching Intent has extras, the style's own values override them. The result is written back to
 * the preferences so the preference rows show it, and rows this widget type does not use are
 * removed. While the activity is resumed, onSharedPreferenceChanged copies each edited key into
 * its field and refreshes its summary, and onActivityResult does the same for colours from the
 * chooser. On back, the fields are packed into the WidgetStyle and stored under tempStyleId.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;

/*
 * This activity lets the user choose how due dates are displayed in a widget style
 */
public class WidgetDueDatePrefsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private CustomCheckBoxPreference repeatIndicatorPref;
	private int dueDateSize;
	/**
	 * Size from the launching extras; -2 is replaced by 9 and the result is clamped to the range 7
	 * to 13.
	 */
	private int widgetDueDateSize;

	/**
	 * Filled with 1 or 0 from the repeat indicator checkbox and stored as the last slot of
	 * colorValues.
	 */
	private int repeatColor; 	
	int normalColor; 	
	int todayColor; 	
	int tomorrowColor;	 	
	int overdueColor; 	
	int firingColor; 	
	int snoozingColor; 	
	private boolean repeatIndicator;

	/**
	 * Comma-separated form of colorValues that setNewWidgetStyle hands to the widget style.
	 */
	private String colorString;
	/**
	 * Created in onCreate from the colour string extra; updateColorString writes into it, so it
	 * relies on the extras having been present.
	 */
	private int[] colorValues;
	private long widgetId;
	private long styleId;
	/**
	 * Arrives as an int extra; only the value 1 counts as true.
	 */
	private boolean createNewWidget;
	private long createNewWidgetId;
	private int widgetType;

	/**
	 * Style object passed in by the launcher; setNewWidgetStyle edits it and saveWidgetStyle
	 * writes it to the database.
	 */
	private WidgetStyle widgetStyle;
	/**
	 * Row id under which saveWidgetStyle updates the style.
	 */
	private long tempStyleId;


	private int widgetDueDatePosition;
	private int checkboxes;

	private int scrollable;
	/**
	 * Derived from the scrollable extra by Utilities.getScrollableType; 0 and values below 2
	 * decide which rows onCreate removes.
	 */
	private int scrollableType;
	/**
	 * Taken once in onCreate; every sample date shown in the summaries is relative to this moment.
	 */
	private Calendar calendar;

	private Context context;
	private TaskDatabase db;
	TasksPlusGS app;
	private boolean proVersion;

	Resources resources;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private int sepStrIndex;

	/**
	 * 0 means right side and 1 means left side, matching the entry values set in onCreate.
	 */
	private int dueDatePosition;

	private ListPreference dueDateSizePref;

	private ColorPreferenceSummaryColor normalColorPref;

	private ColorPreferenceSummaryColor todayColorPref;

	private ColorPreferenceSummaryColor tomorrowColorPref;

	private ColorPreferenceSummaryColor overdueColorPref;

	private ColorPreferenceSummaryColor firingColorPref;

	private ColorPreferenceSummaryColor snoozingColorPref;

	private ListPreference sepStrPref;

	private ListPreference positionPref;

	private PreferenceCategory colorCategory;

	private String[] sizeValues;

	/**
	 * Mirrors sizeValues one to one, so an index found in dueDateSizePref also indexes this array.
	 */
	private String[] displayValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The application object is cast to TasksPlusGS to reach the shared TaskDatabase.
		app = (TasksPlusGS) getApplicationContext();
		db = app.getDB();
		context = getApplicationContext();
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.color_prefs_widget);

		resources = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit(); 
		proVersion = Utilities.getVersion(context);

		calendar = GregorianCalendar.getInstance();
		
		// ListPreference stores size, separator and position as strings, so they are parsed to int
		// here and in onSharedPreferenceChanged.
		dueDateSize = Integer.parseInt(prefs.getString("wgt_size_duedate", "8")); 		
		normalColor = prefs.getInt("wgt_color_duedate_normal", Color.WHITE); 	
		todayColor = prefs.getInt("wgt_color_duedate_today", -16724992); 	
		tomorrowColor = prefs.getInt("wgt_color_duedate_tomorrow", Color.WHITE);	 	
		overdueColor = prefs.getInt("wgt_color_duedate_overdue", -4521984); 	
		firingColor = prefs.getInt("wgt_color_duedate_firing", -1179648); 	
		snoozingColor = prefs.getInt("wgt_color_duedate_snoozing", -3355648); 	
		repeatColor = prefs.getInt("wgt_color_duedate_repeat", 1); 	
		sepStrIndex = Integer.parseInt(prefs.getString("wgt_duedate_sep_str", "1")); 
		dueDatePosition = Integer.parseInt(prefs.getString("wgt_duedate_position", "0")); 

		colorCategory = (PreferenceCategory) findPreference("cat_color");            
		// Without proVersion the colour category title gets the pro_only text appended.
		colorCategory.setTitle(proVersion? getString(R.string.color):getString(R.string.color)+" " +getString(R.string.pro_only));               

		dueDateSizePref = (ListPreference) findPreference("wgt_size_duedate");
		normalColorPref = (ColorPreferenceSummaryColor) findPreference("wgt_color_duedate_normal");
		todayColorPref = (ColorPreferenceSummaryColor) findPreference("wgt_color_duedate_today");
		tomorrowColorPref = (ColorPreferenceSummaryColor) findPreference("wgt_color_duedate_tomorrow");
		overdueColorPref = (ColorPreferenceSummaryColor) findPreference("wgt_color_duedate_overdue");
		firingColorPref = (ColorPreferenceSummaryColor) findPreference("wgt_color_duedate_firing");
		snoozingColorPref = (ColorPreferenceSummaryColor) findPreference("wgt_color_duedate_snoozing");
		repeatIndicatorPref = (CustomCheckBoxPreference) findPreference("wgt_repeat_indicator");
		sepStrPref = (ListPreference) findPreference("wgt_duedate_sep_str");
		positionPref = (ListPreference) findPreference("wgt_duedate_position");
		
		// Position entries are fixed in code, so the values "0" and "1" always line up with the
		// right and left labels.
		positionPref.setEntryValues(new CharSequence[]{"0","1"});
		positionPref.setEntries(new CharSequence[]{getString(R.string.textWgtDueDateRightSide),getString(R.string.textWgtDueDateLeftSide)});        
		
		normalColorPref.setDefaultValue(Color.WHITE);
		todayColorPref.setDefaultValue(-16724992);
		tomorrowColorPref.setDefaultValue(Color.WHITE);
		overdueColorPref.setDefaultValue(-4521984);
		firingColorPref.setDefaultValue(-1179648);
		snoozingColorPref.setDefaultValue(-3355648);
        repeatIndicatorPref.setDefaultValue(true);     

		// The size list must be filled before refreshPrefs, because refreshPref looks up
		// displayValues by index.
		setDueDateListPref();
		dueDateSizePref.setDefaultValue("-2");
		sepStrPref.setDefaultValue("1");
		positionPref.setDefaultValue("0");
		
		Bundle extras = getIntent().getExtras();
		// With extras present, the style's values replace the preference values loaded above, so
		// the screen edits this style rather than the global settings.
		if(extras!=null){
			widgetId = extras.getInt("widgetId");
			styleId = extras.getLong("style");
			createNewWidget = extras.getInt(("createNewWidget"))==1?true:false;
			createNewWidgetId = extras.getLong(("createNewWidgetId"));
			widgetType = extras.getInt("widgetType");
			checkboxes = extras.getInt("checkboxes");

			scrollable = extras.getInt("scrollable");
			scrollableType = Utilities.getScrollableType(scrollable);
			
			
			colorString = extras.getString("wgt_color_duedate_STRING");
			// Parsing starts from the default colour string, so the seven reads below need that
			// string to have at least seven entries.
			colorValues = convertStringToIntArray(colorString);
			
			String testConvert = "TEST OF CONVERSION AND THEN BACK = "+convertIntArrayToString(colorValues);
			
			normalColor = colorValues[0];
			todayColor = colorValues[1];
			tomorrowColor = colorValues[2];
			overdueColor = colorValues[3];
			firingColor = colorValues[4];
			snoozingColor = colorValues[5];
			repeatColor = colorValues[6];
			
			widgetDueDateSize = extras.getInt("wgt_duedate_size");
			// -2 stands for the default size and becomes 9; the clamp then keeps the value in the
			// list, e.g. 5 becomes 7 and 20 becomes 13.
			if(widgetDueDateSize==-2)
				widgetDueDateSize = 9;
			
			widgetDueDateSize = (widgetDueDateSize<7)?7:(widgetDueDateSize>13)?13:widgetDueDateSize;

			widgetDueDatePosition = extras.getInt("wgt_duedate_position");

			dueDateSize = widgetDueDateSize;
			dueDatePosition = widgetDueDatePosition;
			// Setting the list values makes their rows show the style's size and position.
			dueDateSizePref.setValue(Integer.toString(widgetDueDateSize));
			positionPref.setValue(Integer.toString(widgetDueDatePosition));	
			
			widgetStyle = extras.getParcelable("newWidgetStyle");
			String widgetStyle = "Received from SimpleWidgetConfigureStyles - name = "+this.widgetStyle.getName();
			tempStyleId = extras.getLong("temp_style");
		}
		
		// For widget type 0 with scrollable type 0, the format category and the size list are
		// removed.
		if(widgetType==0 && scrollableType==0){
			getPreferenceScreen().removePreference((PreferenceCategory) findPreference("cat_format"));
			getPreferenceScreen().removePreference(dueDateSizePref);			
		}	
		
		// Below scrollable type 2, the 'more' category and the repeat indicator are removed.
		if(scrollableType<2){
			getPreferenceScreen().removePreference((PreferenceCategory) findPreference("cat_more"));
			getPreferenceScreen().removePreference(repeatIndicatorPref);
		}
		
		// Writing the resolved values into the preferences makes each preference row on this
		// screen read this style's values.
		editor.putString("wgt_size_duedate", Integer.toString(dueDateSize));
		editor.putInt("wgt_color_duedate_normal", normalColor);
		editor.putInt("wgt_color_duedate_today", todayColor);
		editor.putInt("wgt_color_duedate_tomorrow", tomorrowColor);
		editor.putInt("wgt_color_duedate_overdue", overdueColor);
		editor.putInt("wgt_color_duedate_firing", firingColor);
		editor.putInt("wgt_color_duedate_snoozing", snoozingColor);
		editor.putInt("wgt_color_duedate_repeat", repeatColor);
		editor.putString("wgt_duedate_sep_str", Integer.toString(sepStrIndex));
		editor.putString("wgt_duedate_position", Integer.toString(dueDatePosition));

		editor.commit();

		// Sets every title and sample summary once, after the values above are committed.
		refreshPrefs();
		
		//color pickers
		if(proVersion){
			// Each colour opens ColorChooser with request code 17 and a colour id from 20 to 25,
			// which onActivityResult maps back to the field.
			getPreferenceManager().findPreference("wgt_color_duedate_normal").setOnPreferenceClickListener(new DueDateColorOneClickListener(this));
			getPreferenceManager().findPreference("wgt_color_duedate_today").setOnPreferenceClickListener(new DueDateColorTwoClickListener(this));
			getPreferenceManager().findPreference("wgt_color_duedate_tomorrow").setOnPreferenceClickListener(new DueDateColorThreeClickListener(this));
			getPreferenceManager().findPreference("wgt_color_duedate_overdue").setOnPreferenceClickListener(new DueDateColorFourClickListener(this));
			getPreferenceManager().findPreference("wgt_color_duedate_firing").setOnPreferenceClickListener(new DueDateColorFiveClickListener(this));
			getPreferenceManager().findPreference("wgt_color_duedate_snoozing").setOnPreferenceClickListener(new DueDateColorSixClickListener(this));
		}   

		if(!proVersion){

			// Without proVersion the six colour rows are removed, but their values still pass
			// unchanged into the saved colour string.
			getPreferenceScreen().removePreference(normalColorPref);
			getPreferenceScreen().removePreference(todayColorPref);
			getPreferenceScreen().removePreference(tomorrowColorPref);
			getPreferenceScreen().removePreference(overdueColorPref);
			getPreferenceScreen().removePreference(firingColorPref);
			getPreferenceScreen().removePreference(snoozingColorPref);
		}
	}	


	/*
	 *   fills the due date font size list with the sizes 7 to 13
	 */
	public void setDueDateListPref(){		
		// Entries and values are the same strings, so the label shown equals the stored size.
		sizeValues = new String[]{"7","8","9","10","11","12","13"};	
		displayValues = new String[sizeValues.length]; 
		for(int i=0;i<sizeValues.length;i++){
			displayValues[i] = sizeValues[i].toString();
		}
		dueDateSizePref.setEntryValues(sizeValues);
		dueDateSizePref.setEntries(displayValues);
	}

	@Override
	public void onBackPressed() {
		// setNewWidgetStyle must run first so the saved style carries the current fields; in the
		// code here, only this path saves the style.
		setNewWidgetStyle();
		saveWidgetStyle();
		super.onBackPressed();
	}

	public void saveWidgetStyle(){
		try{
			// Updates the row at tempStyleId; on SQLException the trace is printed and the
			// activity still closes.
			db.updateWidgetStyle(tempStyleId, widgetStyle);
		}catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	public void setNewWidgetStyle(){		
		// The colour string is rebuilt first so the style receives the latest colour fields.
		updateColorString();
		widgetStyle.setDueDateSize(dueDateSize);
		widgetStyle.setDueDatePosition(dueDatePosition);
		widgetStyle.setDueDateColorString(colorString);
	
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each key updates only its own field; string-valued keys are parsed with the same
		// defaults as in onCreate.
		if(key.equals("wgt_size_duedate")){
			dueDateSize = Integer.parseInt(sharedPreferences.getString(key, "8"));
		}else
			if (key.equals("wgt_color_duedate_normal"))
			{
				normalColor = prefs.getInt("wgt_color_duedate_normal", Color.WHITE);
			}else
				if (key.equals("wgt_color_duedate_today"))
				{
					todayColor = prefs.getInt("wgt_color_duedate_today", -16724992);
				}else
					if (key.equals("wgt_color_duedate_tomorrow"))
					{
						tomorrowColor = prefs.getInt("wgt_color_duedate_tomorrow", Color.WHITE);
					}else
						if (key.equals("wgt_color_duedate_overdue"))
						{
							overdueColor = prefs.getInt("wgt_color_duedate_overdue", -4521984);
						}else
							if (key.equals("wgt_color_duedate_firing"))
							{
								firingColor = prefs.getInt("wgt_color_duedate_firing", -1179648);
							}else		
								if (key.equals("wgt_color_duedate_snoozing"))
								{
									snoozingColor = prefs.getInt("wgt_color_duedate_snoozing", -3355648);
								}else
									if(key.equals("wgt_color_duedate_repeat"))
									{
										repeatColor = prefs.getInt("wgt_color_duedate_repeat", 1);
									}else if(key.equals("wgt_repeat_indicator"))
									{
										repeatIndicator = prefs.getInt("wgt_color_duedate_repeat", 1)==1?true:false;
										// Stores 1 or 0, the value kept in the last slot of the
										// colour string.
										repeatColor = repeatIndicator?1:0; 
									}else
										if(key.equals("wgt_duedate_sep_str"))
										{
											sepStrIndex = Integer.parseInt(sharedPreferences.getString(key, "1"));
										}else
											if(key.equals("wgt_duedate_position"))
											{
												dueDatePosition = Integer.parseInt(sharedPreferences.getString(key, "0"));
											}

		// Rebuilt after any change, whatever the key, so colorString keeps matching the fields.
		updateColorString();

		// Only the summary for this key is refreshed; a key with no branch in refreshPref changes
		// nothing.
		refreshPref(key);
	}

	private void updateColorString() {
		// Slot order matches the reads in onCreate: normal, today, tomorrow, overdue, firing,
		// snoozing, repeat.
		colorValues[0] = normalColor;
		colorValues[1] = todayColor;
		colorValues[2] = tomorrowColor;
		colorValues[3] = overdueColor;
		colorValues[4] = firingColor;
		colorValues[5] = snoozingColor;
		colorValues[6] = repeatColor;//repeat indicator
		
		colorString = convertIntArrayToString(colorValues);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only between onResume and onPause, so the writes made in onCreate
		// do not reach onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/*
	 *  refresh all prefs
	 */
	public void refreshPrefs(){	
		refreshPref("wgt_size_duedate");
		refreshPref("wgt_color_duedate_normal");
		refreshPref("wgt_color_duedate_today");
		refreshPref("wgt_color_duedate_tomorrow");
		refreshPref("wgt_color_duedate_overdue");
		refreshPref("wgt_color_duedate_firing");
		refreshPref("wgt_color_duedate_snoozing");
		refreshPref("wgt_color_duedate_repeat");		
		refreshPref("wgt_duedate_sep_str");
		refreshPref("wgt_duedate_position");		
	}

	/*
	 *  refresh only one 'key'
	 */
	public void refreshPref(String key){


		if(key.equals("wgt_size_duedate")){

			// The stored value is mapped to its index and then to its label; for "9" the index is
			// 2 and the summary is "9".
			String s = dueDateSizePref.getValue();
			int index = dueDateSizePref.findIndexOfValue(s); 
			s = displayValues[index];

			String title = Utilities.capitalizeFirstLetter(getString(R.string.textDueDate)) 
			+ " " 
			+ getString(R.string.textFontSize).toLowerCase();

			dueDateSizePref.setTitle(title);
			dueDateSizePref.setSummary(s);

		}else if
		(key.equals("wgt_color_duedate_normal")){

			normalColorPref.setColor(normalColor);
			// Each colour summary shows a sample date in that state, relative to calendar: normal
			// one week ahead, tomorrow one day ahead, overdue one day back, firing now, snoozing
			// 900000 ms (15 minutes) ahead, and today only the time.
			normalColorPref.setSummary(formatDateAndTime(calendar.getTimeInMillis()+DateTimeUtil.weekMillis));

		}else  if(key.equals("wgt_color_duedate_today")){

			todayColorPref.setColor(todayColor);
			todayColorPref.setSummary(DateTimeUtil.getTimeStr(calendar.getTimeInMillis(), prefs.getBoolean("24_hour", true)));

		}else  if(key.equals("wgt_color_duedate_tomorrow")){

			tomorrowColorPref.setColor(tomorrowColor);
			tomorrowColorPref.setSummary(resources.getString(R.string.textTomorrow) + " "+formatDateAndTime(calendar.getTimeInMillis()+DateTimeUtil.dayMillisValue));

		}else  if(key.equals("wgt_color_duedate_overdue")){

			overdueColorPref.setColor(overdueColor);
			overdueColorPref.setSummary(formatDateAndTime(calendar.getTimeInMillis()-DateTimeUtil.dayMillisValue));

		}else  if(key.equals("wgt_color_duedate_firing")){

			firingColorPref.setColor(firingColor);
			firingColorPref.setSummary(formatDateAndTime(calendar.getTimeInMillis()));

		}else  if(key.equals("wgt_color_duedate_snoozing")){

			snoozingColorPref.setColor(snoozingColor);
			snoozingColorPref.setSummary(formatDateAndTime(calendar.getTimeInMillis()+900000L));

		}else  if(key.equals("wgt_repeat_indicator")){

			// A checked box gives 1 and an unchecked one gives 0.
			repeatColor = repeatIndicatorPref.isChecked()?1:0;

		}else if(key.equals("wgt_duedate_sep_str")){

			// The summary previews a task row: today's date without year, the chosen separator,
			// then the task-name hint.
			String sepStr =  getString(R.string.hintTaskName);
			int index = sepStrPref.findIndexOfValue(sepStrPref.getValue());
			String sep="";
			String dt =DateTimeUtil.getDateStrForButtonNoYear(System.currentTimeMillis(), Integer.parseInt(
					PreferenceManager.getDefaultSharedPreferences(
							getApplicationContext()).getString("date_format", "0"))) ;

			// Index 0 adds a space, 1 adds ": ", 2 adds " - ", and any other index adds nothing;
			// e.g. index 1 gives the date, ": " and then the hint.
			if(index == 0)
				sep = dt + " ";
			else if(index == 1)
				sep = dt + ": ";
			else if(index == 2)
				sep = dt + " - ";
			else
				sep = dt;

			sep = sep + sepStr;

			sepStrPref.setSummary(sep);

		}else if(key.equals("wgt_duedate_position")){
			int index = positionPref.findIndexOfValue(positionPref.getValue());
			String s = "";
			// For the right side, widget types 10 and 0 get a note appended about where that
			// position applies.
			if(index == 0){
				s =getString(R.string.textWgtDueDateRightSide);

				//rules
				if(widgetType == 10){
					s += " (not "+getString(R.string.textWgtWideMode)+")";
				}else if(widgetType == 0){
					s += "\n (scrollable, 4x4, 4x2 (not 2-column) only)";
				}
			}
			else if(index == 1)
				s = getString(R.string.textWgtDueDateLeftSide);

			positionPref.setSummary(s);
			
			// Except for widget type 0 with scrollable type 0, the right side shows the size list
			// and hides the separator, and the left side does the reverse.
			if(widgetType!=0 || scrollableType!=0)
				if(positionPref.getValue().equals("0")){
					getPreferenceScreen().removePreference(sepStrPref);
					getPreferenceScreen().addPreference(dueDateSizePref);
				}else{
					getPreferenceScreen().addPreference(sepStrPref);
					getPreferenceScreen().removePreference(dueDateSizePref);
				}			


		}

	}

	private String formatDateAndTime(long when) {
		// The date_format preference is parsed to an int that selects the date style; the time
		// follows in 24-hour form when 24_hour is true, which is the default.
		String dateFormat = prefs.getString("date_format", "0");
		Integer importance = Integer.parseInt(dateFormat);

		String dateStrForBtn = DateTimeUtil.getDateStrForButton(when,importance);		

		return dateStrForBtn+ " " + DateTimeUtil.getTimeStr(when, prefs.getBoolean("24_hour", true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 17) {

			// A cancelled result or a missing Intent leaves the colours unchanged.
			if(resultCode == RESULT_OK && intent != null){

				Bundle extras = intent.getExtras();

				int colorToChange = extras.getInt("colorToChange");
				if(colorToChange == 20){// normal color
					// The field and the stored preference both get the new colour; refreshPref
					// updates the swatch and summary, and notifyChanged redraws the row.
					normalColor = extras.getInt("newColour");
					//use editor instead of pref
					editor.putInt("wgt_color_duedate_normal", normalColor);
					editor.commit();
					refreshPref("wgt_color_duedate_normal");
					normalColorPref.notifyChanged();
				}else if(colorToChange == 21){//today
					todayColor = extras.getInt("newColour");
					editor.putInt("wgt_color_duedate_today", todayColor);
					editor.commit();
					refreshPref("wgt_color_duedate_today");
					todayColorPref.notifyChanged();
				}else if(colorToChange == 22){//tomorrow
					tomorrowColor = extras.getInt("newColour");
					editor.putInt("wgt_color_duedate_tomorrow", tomorrowColor);
					editor.commit();
					refreshPref("wgt_color_duedate_tomorrow");
					tomorrowColorPref.notifyChanged();
				}else if(colorToChange == 23){//overdue
					overdueColor = extras.getInt("newColour");
					editor.putInt("wgt_color_duedate_overdue", overdueColor);
					editor.commit();
					refreshPref("wgt_color_duedate_overdue");
					overdueColorPref.notifyChanged();
				}else if(colorToChange == 24){//firing
					firingColor = extras.getInt("newColour");
					editor.putInt("wgt_color_duedate_firing", firingColor);
					editor.commit();
					refreshPref("wgt_color_duedate_firing");
					firingColorPref.notifyChanged();
				}else if(colorToChange == 25){//snoozing
					snoozingColor = extras.getInt("newColour");
					editor.putInt("wgt_color_duedate_snoozing", snoozingColor);
					editor.commit();
					refreshPref("wgt_color_duedate_snoozing");
					snoozingColorPref.notifyChanged();
				}
			}	    		    		
		}            
	}	

	public String convertIntArrayToString(int[] value){
		// Values are joined with commas and no spaces; e.g. {1,2,3} gives "1,2,3", and an empty
		// array gives an empty string.
		String colorString = "";
		for(int i = 0; i < value.length; i++){
			colorString += Integer.toString(value[i]);
			if(i<value.length-1)
				colorString += ",";
		}
		return colorString;
	}

	public int[] convertStringToIntArray(String colorString){
		// Every slot is first filled from the default string, so the array length equals the
		// number of default entries.
		String defaultColorString = Utilities.getDefaultDueDateColoringString();
		String[] colorStringArray = defaultColorString.split(",");  
		int[] colorValue = new int[colorStringArray.length];  

		for(int i = 0; i < colorValue.length; i++){
			colorValue[i] = Integer.parseInt(colorStringArray[i].trim());
		}

		// values from the given string override the defaults
		colorStringArray = colorString.split(",");  
		// Given entries replace defaults from index 0 with whitespace trimmed; e.g. with seven
		// defaults and "5,6", slots 0 and 1 become 5 and 6 and the rest keep their defaults.
		for(int i = 0; i < colorStringArray.length; i++){
			colorValue[i] = Integer.parseInt(colorStringArray[i].trim());
		}
		return colorValue;
	}


}
