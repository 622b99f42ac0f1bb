/*
 * Shows the agenda display options: separator style, when to show counts, and expand checkboxes
 * for separator click, next week and overdue. onCreate seeds these from preferences and intent
 * extras, then shows or hides panels depending on whether the screen was opened from the app
 * (calledFrom 1) or a widget (calledFrom 8). OK and Back both go through saveSettings, which reads
 * the spinner positions, returns every value in a RESULT_OK intent and finishes. Cancel finishes
 * without setting a result. On the app agenda path the show-counts choice is also written back to
 * preferences.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.util.Locale;

/**
 * Lets the user set the Agenda display options and returns the chosen values to the caller.
 */

public class AgendaDisplayOptionsActivity extends Activity implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Set only on the calledFrom 8 path and echoed back in the result; otherwise it stays 0.
	 */
	private long widgetId;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * An ARGB colour; the default 0xff062330 is fully opaque.
	 */
	private int backgroundColour;
	
    private boolean showHelp;
    private int dateFormat;
    /**
     * Index into showCountsOptions (0 never, 1 only collapsed separators, 2 all separators); the
     * preference stores it as a string.
     */
    private int showCounts;
    
	private boolean agendaMode;
	private int sortMode;
	private boolean appVersion;
	TasksPlusGS app;
    Resources resources;
	
	private RelativeLayout helpLayout;
	
	private TextView titleText;
	private RelativeLayout controlsLayout;
	private RelativeLayout separatorLayout;
	private Spinner separatorSpinner;
	private ArrayAdapter<CharSequence> separatorAdapter;
	private String[] separatorOptions;
	/**
	 * Index into separatorOptions, 0 to 4; it defaults to 2 unless the extras supply a value.
	 */
	int separatorOption;
	private TextView showCountsLabel;
	private RelativeLayout showCountsLayout;
	private Spinner showCountsSpinner;
	private ArrayAdapter<CharSequence> showCountsAdapter;
	private String[] showCountsOptions;
	private Button expandSeparatorButton;
	private boolean expandSeparatorClick;
	private boolean showSeparators;
	
	private RelativeLayout checkboxesLayout;
	private Button expandOverdueButton;
	private boolean expandOverdue;
	private Button expandNextWeekButton;
	private boolean expandNextWeek;
	
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Only 1 (app) and 8 (widget) are handled; any other value leaves the layout's default
	 * visibility.
	 */
	private int calledFrom;
	private boolean germanLocale = false;
	private boolean italianLocale = false;
	private boolean spanishLocale = false;
	private boolean brazilianLocale = false;
	
	private TaskDatabase db;
    /**
     * Stays 0 (never) unless the calledFrom 1 agenda path copies the preference into it.
     */
    int showCountsPosition = 0;

	public AgendaDisplayOptionsActivity(){
		germanLocale = false;
		italianLocale = false;
		spanishLocale = false;
		brazilianLocale = false;
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
    	app=(TasksPlusGS)getApplicationContext();
        db=app.getDB();
        resources = getResources();
        appVersion = Utilities.getVersion(this.getApplicationContext());
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.agenda_display_options_layout);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        
        backgroundColour = prefs.getInt("main_background_colour", 0xff062330);
        
        helpLayout = (RelativeLayout) findViewById(R.id.helpLayoutFull);
        helpLayout.setBackgroundColor(backgroundColour);
        
        // Get preferences
        
        showHelp = prefs.getBoolean("show_help", true);
        // The preference holds a string, so a value that is not an integer string would throw
        // NumberFormatException here; saveSettings writes it back with Integer.toString to keep it
        // parseable.
        dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
        showCounts = Integer.parseInt(prefs.getString("agenda_show_counts", "1"));
                       
        // Locale flags
        germanLocale = (Utilities.isUseLocales() && (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault())));
        italianLocale = (Utilities.isUseLocales() && (Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY.equals(Locale.getDefault())));
        String currentLocale = prefs.getString("app_locale", "0");
        // An app_locale of "0" means no explicit choice, so the code falls back to default_locale,
        // which itself defaults to "en-us".
        if (currentLocale.equals("0"))
        {
        	String defaultLocale = prefs.getString("default_locale", "en-us");
        	currentLocale = defaultLocale;
        }
        spanishLocale = Utilities.isUseLocales() && Utilities.isAllowSpanish() && (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES") || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es"));
        // This is an exact string compare, so only "pt-BR" in that case sets the flag.
        brazilianLocale = (Utilities.isAllowBrazilian() && currentLocale.equals("pt-BR")); 
        
        // Views
        
        titleText = (TextView)findViewById(R.id.textTitle);
        
        controlsLayout = (RelativeLayout) findViewById(R.id.layoutControls);
        
        expandSeparatorButton = (Button) findViewById(R.id.btnExpandCollapseSepClick);
        expandSeparatorButton.setOnClickListener(this);
        // Defaults to ticked; only the widget agenda path overwrites it from the extras.
        expandSeparatorClick = true;
        
        showCountsLabel = (TextView) findViewById(R.id.textAgendaShowCounts);
        showCountsLayout = (RelativeLayout) findViewById(R.id.layoutShowCounts);
        showCountsSpinner = (Spinner) findViewById(R.id.spnAgendaShowCounts);
        showCountsSpinner.setOnItemSelectedListener(new AgendaOptionsSpinnerListener(this));
        
        checkboxesLayout = (RelativeLayout) findViewById(R.id.layoutCheckboxes);
        
        expandOverdueButton = (Button) findViewById(R.id.btnExpandOverdue);
        expandOverdueButton.setOnClickListener(this);
        expandNextWeekButton = (Button) findViewById(R.id.btnExpandNextWeek);
        expandNextWeekButton.setOnClickListener(this);
        
        separatorLayout = (RelativeLayout) findViewById(R.id.layoutSeparatorDisplayOptions);
        separatorSpinner = (Spinner) findViewById(R.id.spnSeparatorDisplayOptions);
        separatorSpinner.setOnItemSelectedListener(new AgendaOptionsSpinnerListener(this));
        
        long currentDate = System.currentTimeMillis();
        
        String today = getString(R.string.textToday);
        String dayOfWeek = DateTimeUtil.getDayOfWeekStringLong(currentDate);
        
        // Five sample separators rendered from the current time: 0 hides the separator, 1 shows
        // weekday and date, 2 Today, weekday and date, 3 Today and date, 4 Today only. The spinner
        // position is stored as separatorOption, so this order must stay fixed.
        String view1="Don't show separator";
        String view2=dayOfWeek + ", " + DateTimeUtil.getDateStrForSeparator(currentDate,-2L,0);
        String view3=today + ", " + dayOfWeek + " " + DateTimeUtil.getDateStrForSeparator(currentDate,-2L,0);
        String view4=today + ", " + DateTimeUtil.getDateStrForSeparator(currentDate,-2L,0);
        String view5=getString(R.string.textToday);
        
        separatorOptions = new String[] {view1, view2, view3, view4, view5};
        
        separatorOption = 2;
        
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        
      	Bundle extra = getIntent().getExtras();
      	// finish() does not return from onCreate, so with no extras the spinners and buttons below
      	// are still set up before the activity closes.
      	if(extra != null)
      	{
          		calledFrom = extra.getInt("origCalledFrom");
          		if (calledFrom == 1) 
          		{
          			// Agenda mode depends on whether the key is present, not on its value.
          			if (extra.containsKey("agendaMode"))
          			{
          				agendaMode = true;
          				showSeparators = extra.getBoolean("mShowSeparators");
          				// If the extra is missing, the default of 2 set above is kept.
          				separatorOption = extra.getInt("mSeparatorDisplayOption", separatorOption);
          				// The show-counts selection comes from the preference, not from the
          				// extras.
          				showCountsPosition = showCounts;
          				expandNextWeek = extra.getBoolean("mExpandNextWeek", true);
          				expandOverdue = extra.getBoolean("mExpandOverdue", true);
          				
         		        checkboxesLayout.setVisibility(RelativeLayout.VISIBLE);
          				expandNextWeekButton.setVisibility(RelativeLayout.VISIBLE);
          				// The overdue checkbox is hidden, but expandOverdue is still returned in
          				// the result.
          				expandOverdueButton.setVisibility(RelativeLayout.GONE);
          				
          				showCountsLayout.setVisibility(RelativeLayout.VISIBLE);
          				showCountsLabel.setText(getString(R.string.textAgendaShowCounts) + " " + getString(R.string.textFilteredOutOfTotal));
          				separatorLayout.setVisibility(RelativeLayout.GONE);
          				expandSeparatorButton.setVisibility(RelativeLayout.GONE);
          			} else { // not in Agenda Mode
          				agendaMode = false;
          				checkboxesLayout.setVisibility(RelativeLayout.GONE);
          			}
          		} else if (calledFrom == 8) 
          		 {
          			 widgetId = extra.getInt("widgetId");
          			 sortMode = extra.getInt("sort_by");
          			 // Agenda mode is used if the key is present or sortMode is -2; for example,
          			 // sortMode -2 with no key still takes the agenda branch.
          			 if (!extra.containsKey("wgtAgendaMode") && sortMode != -2)
          			 {
          				agendaMode = false;
          				applyWidgetFilterMode(false);
          				checkboxesLayout.setVisibility(RelativeLayout.GONE);
          			 } else {
          				agendaMode = true;
          				showSeparators = extra.getBoolean("mShowSeparators");
          				// Bundle.getInt returns 0 for a missing key here, which selects "Don't
          				// show separator".
          				separatorOption = extra.getInt("mSeparatorDisplayOption");
          				expandSeparatorClick = extra.getBoolean("mExpandCollapseSepClick", true);
          				expandNextWeek = extra.getBoolean("mExpandNextWeek", true);
          				checkboxesLayout.setVisibility(RelativeLayout.VISIBLE);
          				expandNextWeekButton.setVisibility(RelativeLayout.VISIBLE);
          				expandOverdueButton.setVisibility(RelativeLayout.GONE);
                 		applyWidgetFilterMode(true);
          			 }
          		} 
          } else {
          		finish();
          }
      	
        showCountsOptions = new String[] {getString(R.string.textNever), getString(R.string.textOnlyCollapsedSeparators), getString(R.string.textAllSeparators)};
        
        showCountsAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, showCountsOptions);
        showCountsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showCountsSpinner.setAdapter(showCountsAdapter);
        
        separatorAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, separatorOptions);
        separatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        separatorSpinner.setAdapter(separatorAdapter);
        
        // The selections are applied only after both adapters are attached, so the positions index
        // the option arrays built above.
        showCountsSpinner.setSelection(showCountsPosition);
        separatorSpinner.setSelection(separatorOption);
         
        // Redraws the checkbox backgrounds after the flags have been finalised from the extras.
        updateSeparatorButton();
        updateNextWeekButton();
        updateOverdueButton();
    }
    /**
     * In widget agenda mode it shows the separator-click checkbox. Otherwise it hides the
     * separator panels unless sortMode is 0; for example, with sortMode 0 the separator spinner
     * stays visible. The show-counts panel is always hidden, so widgets never offer that option.
     */
    private void applyWidgetFilterMode(boolean agendaModeWith) {
        if (agendaModeWith) {
     	  expandSeparatorButton.setVisibility(RelativeLayout.VISIBLE);
        } else {
     	 if (sortMode != 0) {
            separatorLayout.setVisibility(RelativeLayout.GONE);
            expandSeparatorButton.setVisibility(RelativeLayout.GONE);
     	 }
        }
    	showCountsLayout.setVisibility(RelativeLayout.GONE);
    }
    
    /**
     * Reads the spinner positions directly, so the result reflects what is visible when the user
     * leaves. showSeparators is returned as received, or false if no extra set it.
     */
    public void saveSettings()
	{
    	showCountsPosition = showCountsSpinner.getSelectedItemPosition();
    	separatorOption = separatorSpinner.getSelectedItemPosition();
    	
    	/* Return to caller what was selected. */
    	Intent result=new Intent();
    	result.putExtra("widgetId", widgetId);
		result.putExtra("mShowSeparators",showSeparators);
		result.putExtra("mShowCounts", showCountsPosition);
		// On the calledFrom 1 agenda path, also persisted as a string, matching the
		// Integer.parseInt read in onCreate. commit() writes synchronously before the activity finishes.
		if (calledFrom == 1 && agendaMode) {
			prefsEditor.putString("agenda_show_counts", Integer.toString(showCountsPosition));
			prefsEditor.commit();
		}
		
		result.putExtra("mExpandCollapseSepClick",expandSeparatorClick);
		result.putExtra("mSeparatorDisplayOption", separatorOption);
		result.putExtra("mExpandNextWeek",expandNextWeek);
		result.putExtra("mExpandOverdue",expandOverdue);
		result.putExtra("sort_by", sortMode);
		// setResult must come before finish for the caller to receive RESULT_OK and the extras.
		setResult(RESULT_OK,result);
		finish();
	}

    @Override
    public void onBackPressed() 
    {
		// Back acts like OK and returns the current selections.
		saveSettings();
		super.onBackPressed();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
  	@Override
  	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by reference against the stored buttons.
		if(v==okButton)
		{
			saveSettings();			
		} else if (v == cancelButton) {
			// No setResult is called, so the caller gets the default RESULT_CANCELED.
			finish();
		} else if (v == expandSeparatorButton) {
			// Each checkbox button flips its flag and then redraws its ticked or unticked
			// background.
			expandSeparatorClick = ! expandSeparatorClick;
			updateSeparatorButton();
		} else if (v == expandNextWeekButton) {
			expandNextWeek = ! expandNextWeek;
			updateNextWeekButton();
		} else if (v == expandOverdueButton) {
			expandOverdue = ! expandOverdue;
			updateOverdueButton();
		}
	}
	
	/**
	 * The ticked or unticked background drawable is the only visual sign of the checkbox state.
	 */
	private void updateSeparatorButton()
	{
		if (expandSeparatorClick)
		{
			expandSeparatorButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
		} else {
			expandSeparatorButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
		}
	}
	
	private void updateNextWeekButton()
	{
		if (expandNextWeek)
		{
			expandNextWeekButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
		} else {
			expandNextWeekButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
		}
	}
	
	private void updateOverdueButton()
	{
		if (expandOverdue)
		{
			expandOverdueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
		} else {
			expandOverdueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
		}
	}
  
}
