/*
 * Lets the user view and edit how one task repeats, then hands the edited task and repeat back to
 * the activity that opened it. onCreate takes a Task and a Repeat from the intent extras, or from
 * saved state after a restart, builds the label arrays and calls refreshControls, which sets every
 * control from currentRepeat and shows only the panels that fit its repeat type. Spinner
 * selections go to RepeatSpinnerListener objects built with this activity. Clicks come to onClick,
 * which ends by redrawing the next-occurrence and summary texts. Done, and quick buttons in
 * one-click mode, go through saveAndReturn, which copies the repeat-from choice into
 * currentRepeat, adjusts the task's due date and returns both with RESULT_OK; Clear returns a
 * blank repeat the same way. The static getRepeatSummary builds a similar sentence from Resources
 * alone, without any of this activity's state.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.PickerArrays;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class RepeatActivity extends Activity implements View.OnClickListener 
{
	private Resources resources;
	/**
	 * Application context, not this activity. It is used to build Repeat objects, to apply text
	 * styles to the day buttons and to reach the window service.
	 */
	private Context context;
	
	/**
	 * Result of Utilities.getVersion, read once in onCreate. Together with quickSetRepeatMore it
	 * selects the 12-entry quick table and the third quick row, and it keeps Done enabled when the
	 * monthly or yearly day-of-week option is chosen.
	 */
	private boolean isPro;
	
	
	private Button quickRepeat01Button;
	private Button quickRepeat02Button;
	private Button quickRepeat03Button;
	private Button quickRepeat04Button;
	private Button quickRepeat05Button;
	private Button quickRepeat06Button;
	private Button quickRepeat07Button;
	private Button quickRepeat08Button;
	private Button quickRepeat09Button;
	private Button quickRepeat10Button;
	private Button quickRepeat11Button;
	private Button quickRepeat12Button;
	private Button quickOneClickButton;
	
	/**
	 * Filled with 0 to n-1 for the 8 or 12 quick entries chosen in initQuickRepeatArrays.
	 */
	private int[] quickRepeatIndices;
	
	/**
	 * Captions for the quick buttons, taken from PickerArrays. Caption i labels button i+1, and
	 * clicking that button runs case i+1 of doQuickRepeat, so the two must stay in the same order.
	 */
	private CharSequence[] quickRepeatLabels;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * ARGB colour read from prefs and applied to the main scroll view in onCreate.
	 */
	private int mainBackgroundColour;
	private boolean showHelp;
	/**
	 * Format code passed to DateTimeUtil for every date this screen shows. It is stored in prefs
	 * as a string and parsed in loadPreferences.
	 */
	private int dateFormat;
	private boolean use24Hour;
	/**
	 * One-click mode: when true, a quick button saves and closes at once instead of only
	 * redrawing. quickOneClickButton flips it, and onDestroy writes it back to prefs.
	 */
	private boolean quickSetRepeatImmediate;
	/**
	 * Preference that, together with isPro, selects the 12-entry quick table and the third quick
	 * row; if either is false, the 8-entry table is used.
	 */
	private boolean quickSetRepeatMore;
	
	/**
	 * Locale flags set by loadPreferences. Any of the four shrinks the bottom buttons in onCreate,
	 * and isGerman stops setSummaryText from lowercasing the due-date word.
	 */
	private boolean isGerman = false;
	private boolean isItalian = false;
	private boolean isSpanish = false;
	private boolean isBrazilian = false;
	
	/**
	 * Never changed in this class. While true, setNextOccurrenceText steps a past first occurrence
	 * forward with getNextTime until it is no longer before now.
	 */
	private boolean iterateToFuture = true;
	
	private TasksPlusGS app;
	private TaskDatabase db;

	
	/**
	 * True when the task has a due date but no due time. It adds the all-day or no-time suffix to
	 * listed dates and, when repeating from now, makes saveAndReturn call setAsAllDay.
	 */
	private boolean allDay;
	/**
	 * Set in onCreate for the four long-text locales. It makes refreshControls give the
	 * repeat-from spinner its smaller item and dropdown layouts.
	 */
	private boolean useSmallText = false;
	/**
	 * True when the task had no due date on entry. Times are then measured from the current clock,
	 * and saveAndReturn stamps the task with now as its due date.
	 */
	private boolean repeatFromNow;

	/**
	 * Option panels. setLayoutsGone hides them all, and setLayoutFromRepeatType, setMonthlyLayout
	 * and setYearlyLayout show the ones that fit the current type.
	 */
	private RelativeLayout layoutQuick;
	private RelativeLayout layoutQuickOneClick;
	private RelativeLayout layoutQuickLineOneTwo;
	private RelativeLayout layoutQuickLineTwo;
	private RelativeLayout layoutQuickLineThree;
	private RelativeLayout layoutUsing;
	private RelativeLayout layoutEvery;
	private RelativeLayout layoutWeekly;
	private RelativeLayout layoutMonthlyDofW;
	private RelativeLayout layoutYearlyDofM;
	private RelativeLayout layoutYearlyDofW;
	private RelativeLayout layoutDxMins;
	private RelativeLayout layoutDofM;
	private RelativeLayout layoutDofMAndY;
	private TextView dofMAndYText;
	private RelativeLayout layoutSummary;
	
	/**
	 * Package-visible, like the other fields without a modifier, so other classes in
	 * com.iss.tasksplus can reach them directly.
	 */
	RelativeLayout layoutNextOcc;
	RelativeLayout layoutNextOccurenceText;

	private TextView summaryLabel;
	
	TextView completeActionText;
	
	private TextView nextOccurrenceText;
	private TextView nextOccurrenceLabel;
	private TextView nextOccTitle;
	
	/**
	 * Raised just before setNextOccurenceSpinner selects an item in code, so a listener can tell
	 * that selection apart from a user's choice.
	 */
	boolean nextOccurrenceActive;

	/**
	 * Called by RepeatSpinnerListener after every selection: clears the flag that
	 * setNextOccurenceSpinner sets, so the next user selection is handled again.
	 */
	final void initDeepCopy() {
		nextOccurrenceActive = false;
	}
	
	/**
	 * Day names shown beside the weekly toggle buttons, set once by initCheckBoxDaysText.
	 */
	private TextView monLabel;
	private TextView tueLabel;
	private TextView wedLabel;
	private TextView thuLabel;
	private TextView friLabel;
	private TextView satLabel;
	private TextView sunLabel;

	private TextView repeatValueDesc;
	private TextView repeatValue2Desc;
	
	private TextView quickRepeatLabel;
	
	private ScrollView mainScroll;

	Button remainCompleteButton;
	private Button helpButton;
	private Button doneButton;	
	private Button clearButton;
	private Button cancelButton;
	/**
	 * Seven toggle buttons for weekly repeats. onClick passes indexes 0 to 6, Monday to Sunday, to
	 * toggleDays.
	 */
	private Button monButton;
	private Button tueButton;
	private Button wedButton;
	private Button thuButton;
	private Button friButton;
	private Button satButton;
	private Button sunButton;
	
	/**
	 * Icons drawn with Done and Cancel. doneIcon's alpha follows Done's enabled state: 255 when
	 * enabled, 80 when disabled.
	 */
	private ImageView doneIcon;
	private ImageView cancelIcon;

	/**
	 * The meaning of each position is fixed by saveAndReturn. Position 0 sets
	 * repeatEvenIfComplete, 1 clears it, 2 sets the auto-repeat complete action to 0, and 3 sets
	 * fromCompleted. refreshControls maps a Repeat back to the same positions.
	 */
	Spinner repeatFromSpinner;
	private ArrayAdapter<CharSequence> repeatFromAdapter;
	private CharSequence[] repeatFromItems;
	
	/**
	 * The position equals the Repeat repeat type: 0 none, 1 quick set, 2 hours and minutes, 3
	 * days, 4 weeks, 5 months and 6 years, as the labels in initializeArrays show.
	 */
	private Spinner repeatTypeSpinner;
	private ArrayAdapter<CharSequence> repeatTypeAdapter;
	private CharSequence[] repeatTypeItems;
	
	/**
	 * Holds one of two lists, which setNextOccurenceSpinner swaps: nextOccCompleteItems for
	 * repeat-from positions 0 and 2, and nextOccTypeItems for position 3.
	 */
	private Spinner nextOccSpinner;
	private ArrayAdapter<CharSequence> nextOccAdapter;
	private CharSequence[] nextOccTypeItems;
	private CharSequence[] nextOccCompleteItems;
	
	/**
	 * Position 0 shows the day-of-month panels and position 1 the day-of-week panels. Without pro,
	 * position 1 disables Done.
	 */
	private Spinner monthlyYearlySpinner;
	private ArrayAdapter<CharSequence> monthlyYearlyAdapter;
	private String[] monthlyYearlyItems;

	private int calledFrom;
	
	/**
	 * The repeat being edited; every control is drawn from it and saveAndReturn returns it.
	 * clearRepeat replaces the object, so a reference held elsewhere stops matching the screen.
	 */
	Repeat currentRepeat;

	private Task currentTask;
	private long taskId;
	private long repeatId;
	/**
	 * Base time for the repeat: the task's due date on entry, or now when the task has none.
	 * setNextOccurrenceText resets it to now on each call while repeatFromNow is true.
	 */
	Calendar dueDate;
	/**
	 * Saved and restored with the instance state.
	 */
	private Calendar currentTime;
	
	/**
	 * Edited copy of the repeat's remain-complete flag. Its button toggles it, and only
	 * saveAndReturn writes it back to currentRepeat, and only for repeat-from position 3.
	 */
	private boolean remainComplete;
	
	private Spinner dayPositionSpinner;
	private ArrayAdapter<CharSequence> dayPositionAdapter;
	private CharSequence[] dayPositionItems;

	private Spinner dayOfWeekSpinner;
	private ArrayAdapter<CharSequence> dayOfWeekAdapter;
	private CharSequence[] dayOfWeekItems;

	private Spinner repeatValueSpinner;
	private ArrayAdapter<CharSequence> repeatValueAdapter;
	/**
	 * Value labels for the first "every" spinner. initializeRepeatValueArrays rebuilds the list
	 * for each repeat type.
	 */
	private CharSequence[] repeatValueItems;

	private Spinner repeatValue2Spinner;
	private ArrayAdapter<CharSequence> repeatValue2Adapter;
	private CharSequence[] repeatValue2Items;
	
	/**
	 * Shared by the monthly and yearly day-of-month panels. Its position is the day minus 1, so
	 * the 15th is position 14.
	 */
	Spinner dayOfMonthSpinner;
	private ArrayAdapter<CharSequence> dayOfMonthAdapter;
	private CharSequence[] dayOfMonthItems;
	private Spinner monthSpinner;
	private ArrayAdapter<CharSequence> monthAdapter;
	private CharSequence[] monthItems;
	private Spinner yearlyMonthSpinner;
	private ArrayAdapter<CharSequence> yearlyMonthAdapter;
	
	Calendar monthCalendar;
	
	
	/**
	 * Order matters here. loadPreferences must run before the locale block and before
	 * initQuickRepeatArrays, which read its flags. initializeArrays must run before
	 * refreshControls, which hands those arrays to adapters. The task and repeat come first from
	 * the intent extras, then saved state overrides them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.app = (TasksPlusGS) getApplicationContext();
		this.db = app.getDB();

		this.resources = getResources();
		this.context = getApplicationContext();
		
		this.isPro = Utilities.getVersion(context);
		
		// All three calendars start at now; dueDate is reset below from the task or from the saved
		// state.
		this.currentTime = GregorianCalendar.getInstance();
		this.dueDate = GregorianCalendar.getInstance();
		this.monthCalendar = GregorianCalendar.getInstance();
		
		// Used as is when the intent carries no extras.
		this.currentTask = new Task();
		
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is kept for the life of the activity; saveAndReturn and onDestroy commit
		// through it.
		this.prefsEditor = prefs.edit();
		loadPreferences();
		
		setContentView(R.layout.repeat_layout);
		
		mainScroll = (ScrollView) findViewById(R.id.main);
		mainScroll.setBackgroundColor(mainBackgroundColour);
		
		layoutUsing = (RelativeLayout)findViewById(R.id.layoutUsing);

		layoutQuick = (RelativeLayout)findViewById(R.id.layoutQuick);
		layoutQuickOneClick = (RelativeLayout)findViewById(R.id.layoutQuickOneClick);
		layoutQuickLineOneTwo = (RelativeLayout)findViewById(R.id.layoutQuickLineOneTwo);
		layoutQuickLineTwo = (RelativeLayout)findViewById(R.id.layoutQuickLineTwo);
		layoutQuickLineThree = (RelativeLayout)findViewById(R.id.layoutQuickLineThree);
		
		layoutEvery = (RelativeLayout)findViewById(R.id.layoutEvery);
		layoutNextOcc = (RelativeLayout)findViewById(R.id.layoutNextOcc);
		layoutDxMins = (RelativeLayout)findViewById(R.id.layoutD_xMins);
		layoutWeekly = (RelativeLayout)findViewById(R.id.layoutD_Weekly);
		layoutDofMAndY = (RelativeLayout)findViewById(R.id.layoutD_MandY_DofM);
		layoutDofM = (RelativeLayout)findViewById(R.id.layoutD_DofM);
		dofMAndYText = (TextView) findViewById(R.id.text_layoutD_MandY_DofM);
		layoutMonthlyDofW = (RelativeLayout)findViewById(R.id.layoutD_MonthlyDofW);
		layoutYearlyDofM = (RelativeLayout)findViewById(R.id.layoutD_YearlyDofM);
		layoutYearlyDofW = (RelativeLayout)findViewById(R.id.layoutD_YearlyDofW);
		
		layoutSummary = (RelativeLayout)findViewById(R.id.layoutSummary);
		layoutNextOccurenceText = (RelativeLayout)findViewById(R.id.layoutNextOccurenceText);
		
		
		repeatFromSpinner = (Spinner)findViewById(R.id.spnRepeatFrom);
		// Listeners are attached before refreshControls sets adapters and selections, so the
		// selections made in code can also reach them.
		repeatFromSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));

		repeatTypeSpinner = (Spinner)findViewById(R.id.spnRepeatType);
		repeatTypeSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		
		nextOccSpinner = (Spinner) findViewById(R.id.spnNextOcc);
		nextOccSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		
		monthlyYearlySpinner = (Spinner)findViewById(R.id.spnMonthlyYearlyType);
		monthlyYearlySpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		
		dayPositionSpinner = (Spinner)findViewById(R.id.spnDayPosition);
		dayPositionSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		dayOfWeekSpinner = (Spinner)findViewById(R.id.spnDayOfWeek);
		dayOfWeekSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));

		dayOfMonthSpinner = (Spinner)findViewById(R.id.spnDayOfMonth);
		dayOfMonthSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		monthSpinner = (Spinner)findViewById(R.id.spnMonth);
		monthSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		yearlyMonthSpinner = (Spinner) findViewById(R.id.spnYearlyMonth);
		yearlyMonthSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		
		repeatValueSpinner = (Spinner)findViewById(R.id.spnRepeatValue);
		repeatValueSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		repeatValueDesc = (TextView)findViewById(R.id.textRepeatValueDesc);
		repeatValue2Spinner = (Spinner)findViewById(R.id.spnRepeatValue2);
		repeatValue2Spinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		repeatValue2Desc = (TextView)findViewById(R.id.textRepeatValueDesc2);

		summaryLabel = (TextView)findViewById(R.id.textSummary);
		completeActionText = (TextView) findViewById(R.id.textCompleteAction);
		nextOccTitle = (TextView) findViewById(R.id.textNextOcc);
		nextOccurrenceText = (TextView)findViewById(R.id.textNextOccurence);
		// nextOccurrenceLabel and nextOccTitle are bound to the same view, textNextOcc.
		nextOccurrenceLabel = (TextView)findViewById(R.id.textNextOcc);
		nextOccurrenceActive = false;

		doneButton  = (Button)findViewById(R.id.btnRepeatDone);
		doneButton.setOnClickListener(this);

		doneIcon  = (ImageView)findViewById(R.id.img_backRepeatDone);
		
		clearButton  = (Button)findViewById(R.id.btnRepeatClear);
		clearButton.setOnClickListener(this);

		cancelIcon  = (ImageView)findViewById(R.id.img_btnRepeatCancel);
		
		cancelButton  = (Button)findViewById(R.id.btnRepeatCancel);
		cancelButton.setOnClickListener(this);

		monButton = (Button)findViewById(R.id.btnMon);
		monLabel = (TextView)findViewById(R.id.textMon);
		monButton.setOnClickListener(this);
		tueButton = (Button)findViewById(R.id.btnTue);
		tueLabel = (TextView)findViewById(R.id.textTue);
		tueButton.setOnClickListener(this);
		wedButton = (Button)findViewById(R.id.btnWed);
		wedLabel = (TextView)findViewById(R.id.textWed);
		wedButton.setOnClickListener(this);
		thuButton = (Button)findViewById(R.id.btnThu);
		thuLabel = (TextView)findViewById(R.id.textThu);
		thuButton.setOnClickListener(this);
		friButton = (Button)findViewById(R.id.btnFri);
		friLabel = (TextView)findViewById(R.id.textFri);
		friButton.setOnClickListener(this);
		satButton = (Button)findViewById(R.id.btnSat);
		satLabel = (TextView)findViewById(R.id.textSat);
		satButton.setOnClickListener(this);
		sunButton = (Button)findViewById(R.id.btnSun);
		sunLabel = (TextView)findViewById(R.id.textSun);
		sunButton.setOnClickListener(this);
		
		// The labels come from DateUtils, so they follow the device locale.
		initCheckBoxDaysText();
		
		remainCompleteButton = (Button)findViewById(R.id.btnChkRemainComplete);
		remainCompleteButton.setOnClickListener(this);
		
		quickRepeatLabel = (TextView)findViewById(R.id.textQuickRepeat);
		
		quickOneClickButton = (Button)findViewById(R.id.btnQuickOneClick);
		quickRepeat01Button = (Button)findViewById(R.id.btnQRpt01);
		quickRepeat02Button = (Button)findViewById(R.id.btnQRpt02);
		quickRepeat03Button = (Button)findViewById(R.id.btnQRpt03);
		quickRepeat04Button = (Button)findViewById(R.id.btnQRpt04);
		quickRepeat05Button = (Button)findViewById(R.id.btnQRpt05);
		quickRepeat06Button = (Button)findViewById(R.id.btnQRpt06);
		quickRepeat07Button = (Button)findViewById(R.id.btnQRpt07);
		quickRepeat08Button = (Button)findViewById(R.id.btnQRpt08);
		
		quickRepeat09Button = (Button)findViewById(R.id.btnQRpt09);
		quickRepeat10Button = (Button)findViewById(R.id.btnQRpt10);
		quickRepeat11Button = (Button)findViewById(R.id.btnQRpt11);
		quickRepeat12Button = (Button)findViewById(R.id.btnQRpt12);

		quickOneClickButton.setOnClickListener(this);
		
		quickRepeat01Button.setOnClickListener(this);
		quickRepeat02Button.setOnClickListener(this);
		quickRepeat03Button.setOnClickListener(this);
		quickRepeat04Button.setOnClickListener(this);
		quickRepeat05Button.setOnClickListener(this);
		quickRepeat06Button.setOnClickListener(this);
		quickRepeat07Button.setOnClickListener(this);
		quickRepeat08Button.setOnClickListener(this);
		
		quickRepeat09Button.setOnClickListener(this);
		quickRepeat10Button.setOnClickListener(this);
		quickRepeat11Button.setOnClickListener(this);
		quickRepeat12Button.setOnClickListener(this);
		
		 // Runs only when Utilities.isUseLocales allows it. The four flags from loadPreferences
		 // shrink the bottom buttons, and Swedish changes only the text size of the seventh quick
		 // button.
		 if (Utilities.isUseLocales())
		 {
			 String currentLanguageLog = "currentLanguage (from Prefs) = " + prefs.getString("app_locale","0");
			 
			 Locale loc = getBaseContext().getResources().getConfiguration().locale;  
		      
		     String currentLanguageDisplay = loc.getDisplayLanguage();
		     String currentLanguageCode = loc.getLanguage();
			 
			 if (isGerman | isItalian | isSpanish | isBrazilian)
			 {
				 // Longer translations: shrink the bottom buttons to fit
				 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				 Display display = wm.getDefaultDisplay();
				 DisplayMetrics metrics = new DisplayMetrics();
				 display.getMetrics(metrics);

				 // Widths are given in dp and converted to pixels with the screen density. With
				 // density 2.0, the 52 dp cancel button becomes 104 px, and its text is cleared so
				 // only the icon remains.
				 cancelButton.setText("");

				 ViewGroup.LayoutParams params = cancelButton.getLayoutParams();
				 params.width = (int)(52 * metrics.density);
				 cancelButton.setLayoutParams(params);

				 // The cancel icon gets a 2 dp left margin and a 48 dp width, and its left edge is
				 // aligned with the cancel button.
				 ViewGroup.MarginLayoutParams cancelIconParams = new ViewGroup.MarginLayoutParams(cancelIcon.getLayoutParams());
				 cancelIconParams.setMargins((int)(2 * metrics.density), 0,0,0);
				 
				 RelativeLayout.LayoutParams rlcancelIconParams = new RelativeLayout.LayoutParams(cancelIconParams);
				 rlcancelIconParams.width = (int)(48 * metrics.density);
				 rlcancelIconParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.btnRepeatCancel);
				 cancelIcon.setLayoutParams(rlcancelIconParams);
				  
				// Clear and Done each become 114 dp wide.
				params = clearButton.getLayoutParams();
				params.width = (int)(114 * metrics.density);
				clearButton.setLayoutParams(params);

				params = doneButton.getLayoutParams();
				params.width = (int)(114 * metrics.density);
				doneButton.setLayoutParams(params);
				
				// Spanish and Brazilian keep the seventh quick button at its normal text size,
				// while German and Italian drop it to 12 sp.
				if ((!(isSpanish)) && (! isBrazilian))
				{
					quickRepeat07Button.setTextSize(12);
				}
				 
				useSmallText = true;
			 }
			 else if (currentLanguageCode.equals("sv"))
			 {
				 quickRepeat07Button.setTextSize(12);
			 }
		 }
		
		// Must follow loadPreferences, because the isPro-and-more test chooses between the
		// 12-entry and 8-entry caption arrays indexed just below.
		initQuickRepeatArrays();
		
		quickRepeat01Button.setText(quickRepeatLabels[0].toString());
		quickRepeat02Button.setText(quickRepeatLabels[1].toString());
		quickRepeat03Button.setText(quickRepeatLabels[2].toString());
		quickRepeat04Button.setText(quickRepeatLabels[3].toString());
		quickRepeat05Button.setText(quickRepeatLabels[4].toString());
		quickRepeat06Button.setText(quickRepeatLabels[5].toString());
		quickRepeat07Button.setText(quickRepeatLabels[6].toString());
		quickRepeat08Button.setText(quickRepeatLabels[7].toString());
		
		// quickRepeatLabels has only 8 entries outside the 12-entry mode, so indexes 8 to 11 are
		// read only when both flags are true.
		if (isPro)
		{
			if (quickSetRepeatMore)
			{
				quickRepeat09Button.setText(quickRepeatLabels[8].toString());
				quickRepeat10Button.setText(quickRepeatLabels[9].toString());
				quickRepeat11Button.setText(quickRepeatLabels[10].toString());
				quickRepeat12Button.setText(quickRepeatLabels[11].toString());				
			}
		}
		
		// helpButton is found and wired only when show_help is on. Otherwise the field stays null
		// and the help branch of onClick never matches.
		if (showHelp)
		{
			helpButton  = (Button)findViewById(R.id.btnHelp);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.VISIBLE);			
		}
		
		// A fresh default Repeat, used when the intent has no extras; otherwise the parcel below
		// replaces it.
		this.currentRepeat = new Repeat(context);

        Bundle extras = getIntent().getExtras();
        
        // Keys read here: calledFrom, taskId, currentRepeatId, currentTask and currentRepeat.
        // saveAndReturn returns the task and repeat under different repeat-id and due-date keys.
        if(extras != null)
        {
        	calledFrom = extras.getInt("calledFrom");
        	taskId = extras.getLong("taskId");
        	repeatId = extras.getLong("currentRepeatId");
        	
        	currentTask = extras.getParcelable("currentTask");
        	
        	String taskUseRepeatLog = "mCurrentTask.isUseRepeat() = " + currentTask.isUseRepeat();
        	
        	currentRepeat = extras.getParcelable("currentRepeat");
        	
        	String repeatValueLog = "OPENcurrentRepeat.getRepeatValue() = " + currentRepeat.getRepeatValue();
        	String repeatTypeLog = "OPENcurrentRepeat.getRepeatType() = " + currentRepeat.getRepeatType();
        	
        	String initReminderLog = "init currentTask.isUseReminder() = " + currentTask.isUseReminder();
			String initAlarmLog = "init currentTask.getAlarmState() = " + currentTask.getAlarmState();
        }
        
        if (currentTask == null)
        {
	        finish();        	
        }

		
		// Saved state takes priority over the extras. The ids, both times, the task, the repeat
		// and the allDay and repeatFromNow flags are restored, and preferences are read again.
		if(savedInstanceState != null) 
		{
           	taskId = savedInstanceState.getLong("mTaskId");
           	repeatId = savedInstanceState.getLong("mRepeatId");
           	currentTime.setTimeInMillis(savedInstanceState.getLong("mCurrentTimeLong"));
           	dueDate.setTimeInMillis(savedInstanceState.getLong("mDueDateLong"));
           	currentTask = savedInstanceState.getParcelable("mCurrentTask");
           	currentRepeat = savedInstanceState.getParcelable("currentRepeat");
           	allDay=savedInstanceState.getBoolean("allDay");
           	repeatFromNow=savedInstanceState.getBoolean("repeatFromNow");

           	String restoreValueLog = "RESTOREcurrentRepeat.getRepeatValue() = " + currentRepeat.getRepeatValue();
        	String restoreTypeLog = "RESTOREcurrentRepeat.getRepeatType() = " + currentRepeat.getRepeatType();
        	
        	loadPreferences();
		}
		else
		{
			// First opening: a task with a due date repeats from that date, as an all-day repeat
			// when it has no due time; a task without a due date repeats from now.
			if (currentTask.isUseDueDate())
			{
				repeatFromNow = false;
				dueDate.setTimeInMillis(currentTask.getDueDateLong());
				
				if (currentTask.isUseDueTime())
				{
					allDay = false;
				}
				else
				{
					allDay = true;
				}
			}
			else
			{
				repeatFromNow = true;
				dueDate.setTimeInMillis(System.currentTimeMillis());
			}

			// An existing repeat stored as type 0 opens on the quick-set page (type 1). A task
			// without a repeat gets Repeat defaults based on dueDate and also opens on type 1.
			if (currentTask.isUseRepeat() && currentRepeat != null)
			{
				if (currentRepeat.getRepeatType() == 0)
				{
					currentRepeat.setRepeatType(1);
				}
				
			}
			else
			{
	        	currentRepeat.setDefaults(dueDate.getTimeInMillis());
				currentRepeat.setRepeatType(1);
			}
						
		}
		
		// Copied from the repeat so the remain-complete button can flip it without touching
		// currentRepeat until saving.
		remainComplete = currentRepeat.isRemainComplete();
		
		initializeArrays();
		
		refreshControls();
	}
	
	
	/**
	 * Reads the display and quick-set preferences and sets the locale flags. onCreate calls it
	 * before any view is built, and again after restoring saved state. date_format is stored as a
	 * string, so a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	private void loadPreferences()
    {
		this.mainBackgroundColour = prefs.getInt("main_background_colour",-16374992);
		this.showHelp = prefs.getBoolean("show_help",true);
		this.dateFormat = Integer.parseInt(prefs.getString("date_format","0"));
		this.use24Hour = prefs.getBoolean("24_hour", true);
		this.quickSetRepeatImmediate = prefs.getBoolean("quick_set_repeat_immediate", false);
		this.quickSetRepeatMore = prefs.getBoolean("quick_set_repeat_more", true);
		
		
		if (Utilities.isUseLocales())
    	{
    		// German and Italian are detected from the JVM default locale, matching either the
    		// bare language or the country variant. Spanish, when allowed, comes from the resource
    		// configuration's country ES or language es.
    		this.isGerman = (((Locale.GERMAN.equals(Locale.getDefault())) | (Locale.GERMANY.equals(Locale.getDefault()))));
        	
    		this.isItalian = (((Locale.ITALIAN.equals(Locale.getDefault())) | (Locale.ITALY.equals(Locale.getDefault()))));
    		
    		if (Utilities.isAllowSpanish())
    		{
    			this.isSpanish = (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES")) || (getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es"));    		
    		}

    	}

		// Brazilian comes from the app_locale preference instead. A value of 0 falls back to
		// default_locale, which itself defaults to en-us, and only the exact string pt-BR sets the
		// flag.
		String currentPrefsLanguage = prefs.getString("app_locale", "0");
		String default_Locale = null;
		if (currentPrefsLanguage.equals("0"))
		{
			default_Locale = prefs.getString("default_locale", "en-us");
			currentPrefsLanguage = default_Locale;
		}
		
		if (Utilities.isAllowBrazilian())
		{
			isBrazilian = (currentPrefsLanguage.equals("pt-BR"));
		}
		
    }
	
	
	/**
	 * Rebuilds every adapter and reselects each spinner from currentRepeat, then redraws the day
	 * buttons, the toggles and the panel visibility. onCreate, clearRepeat and doQuickRepeat all
	 * call it, so any state that must survive it has to live on currentRepeat, not only in a
	 * spinner's position.
	 */
	public void refreshControls()
	{
		// useSmallText swaps in the 12-size item layout and a small dropdown item, for this
		// spinner only.
		repeatFromAdapter = new ArrayAdapter<CharSequence>(this, (useSmallText ? R.layout.ut_simple_spinner_item_12 : R.layout.ut_simple_spinner_item_small), repeatFromItems); 
        repeatFromAdapter.setDropDownViewResource((useSmallText ? R.layout.simple_spinner_dropdown_item_small : android.R.layout.simple_spinner_dropdown_item));
        repeatFromSpinner.setAdapter(repeatFromAdapter);
        
        // Maps the repeat back to a repeat-from position, the inverse of saveAndReturn.
        // fromCompleted gives 3, an auto-repeat complete action of 0 gives 2, and then
        // repeatEvenIfComplete picks 0 or 1. The tests run in that order, so fromCompleted wins
        // even if the other fields are also set.
        if (currentRepeat.isFromCompleted())
        {
        	repeatFromSpinner.setSelection(3);
        }
        else
        {
        	if (currentRepeat.getAutoRepeat_CompleteAction() == 0)
        	{
        		repeatFromSpinner.setSelection(2);
        	}
        	else
        	{
        		if (currentRepeat.isRepeatEvenIfComplete())
            	{
            		repeatFromSpinner.setSelection(0);
            	}
            	else
            	{
            		repeatFromSpinner.setSelection(1);											
            	}
        	}
        }

		
		repeatTypeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, repeatTypeItems); 
        repeatTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatTypeSpinner.setAdapter(repeatTypeAdapter);
        
        // The repeat type itself is the position, so the order of repeatTypeItems must match the
        // type numbers.
        repeatTypeSpinner.setSelection(currentRepeat.getRepeatType());
		
        // Must come after repeatFromSpinner is selected above, because it switches on that
        // spinner's position. It also calls setLayoutFromRepeatType, which rebuilds the value
        // lists.
        setNextOccurenceSpinner();
        
        monthlyYearlyAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, monthlyYearlyItems); 
        monthlyYearlyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthlyYearlySpinner.setAdapter(monthlyYearlyAdapter);
        
        // Non-pro users always start on day-of-month, whatever type the repeat stores.
        if (isPro)
        {
        	monthlyYearlySpinner.setSelection(currentRepeat.getMonthlyYearlyType());        	
        }
        else
        {
        	monthlyYearlySpinner.setSelection(0);
        }
        
        dayPositionAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, dayPositionItems); 
        dayPositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayPositionSpinner.setAdapter(dayPositionAdapter);
	    
        dayPositionSpinner.setSelection(currentRepeat.getDayPosition());
        
        dayOfWeekAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, dayOfWeekItems); 
        dayOfWeekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayOfWeekSpinner.setAdapter(dayOfWeekAdapter);
        
        dayOfWeekSpinner.setSelection(currentRepeat.getDayOfWeek());
        
        initializeDayOfMonthSpinner(12);
        
        // A day of month of 0 means unset and selects position 1, the 2nd; otherwise day n selects
        // position n-1, so the 31st is position 30.
        int daybit;
        if (currentRepeat.getDayOfMonth() > 0)
        {
        	daybit = currentRepeat.getDayOfMonth() - 1;
        }
        else
        {
        	daybit = 1;        	
        }
        
        dayOfMonthSpinner.setSelection(daybit);

        
        monthAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, monthItems); 
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        
        // Both month spinners share monthItems and are selected from the same Repeat month, where
        // 0 is January as DateUtils numbers months.
        monthSpinner.setSelection(currentRepeat.getMonth());
        
        yearlyMonthAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, monthItems); 
        yearlyMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearlyMonthSpinner.setAdapter(yearlyMonthAdapter);
        
        yearlyMonthSpinner.setSelection(currentRepeat.getMonth());
        
	    
		// Uses repeatValueItems as last built by initializeRepeatValueArrays, which
		// setLayoutFromRepeatType, reached through setNextOccurenceSpinner, has already rebuilt
		// for the current type.
		initializeRepeatValueSpinner();

		refreshDayButtons();
		refreshQuickOneClickButton();
		
		setLayoutFromRepeatType();
        
		refreshRemainCompleteButton();
		
		// The remain-complete toggle is shown only when repeating from completion time.
		if (repeatFromSpinner.getSelectedItemPosition() == 3)
		{
			remainCompleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			remainCompleteButton.setVisibility(View.GONE);
		}
	}
	
	
	  /**
	   * These keys must match the ones onCreate reads back; the Task and the Repeat travel as
	   * parcels. remainComplete is not among them, and after a restore onCreate reads it again
	   * from the restored currentRepeat.
	   */
	  @Override
	    protected void onSaveInstanceState(Bundle savedInstanceState) 
	    {

	    	super.onSaveInstanceState(savedInstanceState);
	    	
	    	savedInstanceState.putLong("mTaskId", taskId);
	    	savedInstanceState.putLong("mRepeatId", repeatId);
	    	savedInstanceState.putLong("mCurrentTimeLong", currentTime.getTimeInMillis());
	    	savedInstanceState.putLong("mDueDateLong", dueDate.getTimeInMillis());
	    	savedInstanceState.putParcelable("mCurrentTask", currentTask);

	    	savedInstanceState.putParcelable("currentRepeat", currentRepeat);
	    	savedInstanceState.putBoolean("allDay", allDay );
	    	savedInstanceState.putBoolean("repeatFromNow",repeatFromNow);
	    }
	  
	  
	/**
	 * Saves the one-click choice so it carries over to the next time the screen opens. commit
	 * writes synchronously before the activity goes away.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		this.prefsEditor.putBoolean("quick_set_repeat_immediate", this.quickSetRepeatImmediate);
		prefsEditor.commit();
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
	
	/**
	 * Fills the next-occurrence spinner to match the repeat-from position and selects the stored
	 * value. Positions 0 and 2 use the upon-completion list, selected by the due-time complete
	 * action; position 3 uses the next-occurrence-type list. No case runs for position 1, so the
	 * panels keep their previous list and visibility. setLayoutFromRepeatType runs at the end in
	 * every case.
	 */
	public void setNextOccurenceSpinner()
	{
		switch (repeatFromSpinner.getSelectedItemPosition()) 
		{
			case 0:
				
				layoutNextOcc.setVisibility(View.VISIBLE);
				layoutNextOccurenceText.setVisibility(View.VISIBLE);

				nextOccTitle.setText(getString(R.string.textUponCompletion));
				
				nextOccAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, nextOccCompleteItems); 
		        nextOccAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        
		        nextOccSpinner.setAdapter(nextOccAdapter);
		        
		        // Raised right before the selection below; initDeepCopy lowers it again after the
		        // listener has seen the selection.
		        nextOccurrenceActive = true;
		        nextOccSpinner.setSelection(currentRepeat.getRepeatAtDueTime_CompleteAction());
		        
		        setUponCompletion_CompleteActionText();
				
				break;
				
			case 2:
				
				layoutNextOcc.setVisibility(View.VISIBLE);
				layoutNextOccurenceText.setVisibility(View.VISIBLE);
				nextOccTitle.setText(getString(R.string.textUponCompletion));

				nextOccAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, nextOccCompleteItems); 
		        nextOccAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        
		        nextOccSpinner.setAdapter(nextOccAdapter);
		        
		        nextOccurrenceActive = true;
		        nextOccSpinner.setSelection(currentRepeat.getRepeatAtDueTime_CompleteAction());
		        
		        setUponCompletion_CompleteActionText();
				
				break;
				
			case 3:
				
				layoutNextOcc.setVisibility(View.VISIBLE);
				layoutNextOccurenceText.setVisibility(View.VISIBLE);

				nextOccTitle.setText(getString(R.string.textNextOccurrence));
				
				nextOccAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, nextOccTypeItems); 
		        nextOccAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        
		        nextOccSpinner.setAdapter(nextOccAdapter);
		        
		        nextOccurrenceActive = true;
		        nextOccSpinner.setSelection(currentRepeat.getNextOccurrenceType());
		        
		        // Cleared first; setAtTaskCompletion_CompleteActionText then sets the text or
		        // hides it.
		        completeActionText.setText("");
		        
		        layoutNextOcc.setVisibility(View.VISIBLE);
		        
		        setAtTaskCompletion_CompleteActionText();
				break;
		}
		
		setLayoutFromRepeatType();
	}
	
	/**
	 * Explains what completing the task does by joining two strings with a period. The first
	 * depends on whether repeat-from is 0 or 2, the second on whether the due-time complete action
	 * is 0. Any other position leaves the text unchanged.
	 */
	public void setUponCompletion_CompleteActionText()
	{
		switch (repeatFromSpinner.getSelectedItemPosition()) 
		{
			case 0:

				if (currentRepeat.getRepeatAtDueTime_CompleteAction() == 0)
                {
                	completeActionText.setText(getString(R.string.textRepeatEvenIf) + ". " + getString(R.string.textHelpRepeatTaskWillRemainCompleted));

                	completeActionText.setVisibility(View.VISIBLE);
                }
                else
                {
                	completeActionText.setText(getString(R.string.textRepeatRegardless) + ". " + getString(R.string.textRepeatUponCompletionRepeatToNext));

                	completeActionText.setVisibility(View.VISIBLE);
                }
				
				break;
				
			case 2:
				
				if (currentRepeat.getRepeatAtDueTime_CompleteAction() == 0)
                {
                	completeActionText.setText(getString(R.string.textRepeatCompletedWillBeUncompleted) + ". " + getString(R.string.textHelpRepeatTaskWillRemainCompleted));

                	completeActionText.setVisibility(View.VISIBLE);
                }
                else
                {
                	completeActionText.setText(getString(R.string.textRepeatCompletedWillBeUncompleted) + ". " + getString(R.string.textRepeatUponCompletionRepeatToNext));

                	completeActionText.setVisibility(View.VISIBLE);
                }
				break;
		}
	}
	
	/**
	 * Next-occurrence type 0 shows a fixed explanation and type 1 hides the text; any other value
	 * leaves it as it was.
	 */
	public void setAtTaskCompletion_CompleteActionText()
	{
		
		if (currentRepeat.getNextOccurrenceType() == 0)	
		{
        	completeActionText.setText(getString(R.string.textRepeatFromDueTimeFutureTime));        			
        	completeActionText.setVisibility(View.VISIBLE);
        }
        else if (currentRepeat.getNextOccurrenceType() == 1)
        {
        	completeActionText.setVisibility(View.GONE);	
        }
	}
	
	/**
	 * Resets every option panel before setLayoutFromRepeatType shows the ones for the current
	 * type. layoutUsing becomes INVISIBLE rather than GONE, so it keeps its space; the summary and
	 * next-occurrence panels are not touched here.
	 */
	public void setLayoutsGone()
	{

		layoutUsing.setVisibility(View.INVISIBLE);
		layoutEvery.setVisibility(View.GONE);
		layoutQuick.setVisibility(View.GONE);
		layoutQuickOneClick.setVisibility(View.GONE);
		layoutQuickLineOneTwo.setVisibility(View.GONE);
		layoutQuickLineTwo.setVisibility(View.GONE);
		layoutQuickLineThree.setVisibility(View.GONE);
		layoutDxMins.setVisibility(View.GONE);
		layoutWeekly.setVisibility(View.GONE);
		layoutDofMAndY.setVisibility(View.GONE);
		layoutDofM.setVisibility(View.GONE);
		layoutMonthlyDofW.setVisibility(View.GONE);
		layoutYearlyDofM.setVisibility(View.GONE);
		layoutYearlyDofW.setVisibility(View.GONE);
		

		layoutDofMAndY.setVisibility(View.GONE);
	}
	
	/**
	 * Hides all option panels, decides whether Done is allowed, then shows the panels for the
	 * repeat type. Types 2 to 6 also rebuild the value lists through initializeRepeatValueArrays,
	 * which reselects the value spinners from currentRepeat.
	 */
	public void setLayoutFromRepeatType()
	{

	    setLayoutsGone();
	    
	    // Done stays greyed out while a non-pro user has the pro-only day-of-week option.
	    boolean proOnly = !isPro && currentRepeat.getRepeatType() >= 5 && currentRepeat.getMonthlyYearlyType() == 1;
	    // Example: a non-pro user with type 5 and monthlyYearlyType 1 gets proOnly true, so Done
	    // is disabled, with grey 0xFF999999 text and an icon alpha of 80 out of 255.
	    doneButton.setEnabled(!proOnly);
	    doneButton.setTextColor(proOnly ? 0xFF999999 : Color.WHITE);
	    doneIcon.setAlpha(proOnly ? 80 : 255);
	    
	    switch (currentRepeat.getRepeatType()) 
		{
			case 0:
				
	    		setLayoutsGone();
										
	    		layoutSummary.setVisibility(View.VISIBLE);
				
				break;
				
			case 1:
				
				// Quick-set page: the repeat-from row is removed entirely and the quick rows are
				// shown, with the third row only in the pro 12-entry mode.
				layoutUsing.setVisibility(View.GONE);
				layoutQuickOneClick.setVisibility(View.VISIBLE);
				layoutQuick.setVisibility(View.VISIBLE);
	    		
				// When repeating from completion, the heading uses the
				// next-occurrence-after-completion wording instead of "repeat every".
				if (currentRepeat.isFromCompleted())
				{
					quickRepeatLabel.setText(getString(R.string.textNextOccurrence) + " " + getString(R.string.textAfterTaskCompletion));
				}
				else
				{
					quickRepeatLabel.setText(R.string.textRepeatEvery);
				}
	    		
	    		layoutQuickOneClick.setVisibility(View.VISIBLE);
	    		layoutQuickLineOneTwo.setVisibility(View.VISIBLE);
	    		layoutQuickLineTwo.setVisibility(View.VISIBLE);
	    		if (isPro)
	    		{
	    			if (quickSetRepeatMore)
	    			{
	    				layoutQuickLineThree.setVisibility(View.VISIBLE);	    				
	    			}
	    		}
	    		
	    		layoutSummary.setVisibility(View.GONE);
										
				break;
				
			case 2:
				
				// Hours and minutes: both value spinners are rebuilt, with 0 to 24 hours and 0 to
				// 59 minutes.
				layoutEvery.setVisibility(View.VISIBLE);
				layoutUsing.setVisibility(View.INVISIBLE);
				layoutDxMins.setVisibility(View.VISIBLE);
				
				initializeRepeatValueArrays(2);

	    		setEveryUnits(2);

				layoutSummary.setVisibility(View.VISIBLE);
										
				break;
				
			// Days use the "every" panel only; the hours-and-minutes panel stays hidden.
			case 3:
				
				layoutEvery.setVisibility(View.VISIBLE);
				layoutUsing.setVisibility(View.INVISIBLE);

				initializeRepeatValueArrays(3);

				setEveryUnits(3);
				
				layoutSummary.setVisibility(View.VISIBLE);
										
				break;
				
			case 4:
				
				layoutEvery.setVisibility(View.VISIBLE);
				layoutUsing.setVisibility(View.INVISIBLE);
				
				// The weekday buttons are hidden when repeating from completion time.
				if (currentRepeat.isFromCompleted())
				{
					layoutWeekly.setVisibility(View.GONE);
				}
				else
				{
					layoutWeekly.setVisibility(View.VISIBLE);
				}
				
				initializeRepeatValueArrays(4);
				
				setEveryUnits(4);

				layoutSummary.setVisibility(View.VISIBLE);
										
				break;
				
			case 5:
				
				// Months and years hand the panel choice to setMonthlyLayout and setYearlyLayout,
				// which can also change Done again.
				initializeRepeatValueArrays(5);

				setMonthlyLayout();

				setEveryUnits(5);

				layoutSummary.setVisibility(View.VISIBLE);
										
				break;
				
			case 6:
				
				initializeRepeatValueArrays(6);

				setYearlyLayout();
				
				setEveryUnits(6);
				
				layoutSummary.setVisibility(View.VISIBLE);
										
				break;			
		}
	}
	
	/**
	 * Sets the unit word after each value spinner from its selected position. For type 2 the lists
	 * start at 0, so position 1 means a value of 1 and takes the singular. For types 3 to 6 the
	 * lists start at 1, so position 0 takes the singular. Type 0 or 1 hides the first unit.
	 */
	public void setEveryUnits(int repeatType)
    {
    	if (repeatType == 2)
		{
    		// For example, hours at position 1 read with the singular and position 2 with the
    		// plural; minutes at position 0 also take the plural.
    		repeatValueDesc.setText(getUnit(2, (repeatValueSpinner.getSelectedItemPosition() == 1 ? true : false)));
    		repeatValueDesc.setVisibility(View.VISIBLE);
    		
    		repeatValue2Desc.setText(getUnit(1, (repeatValue2Spinner.getSelectedItemPosition() == 1 ? true : false)));
    		repeatValue2Desc.setVisibility(View.VISIBLE);
		}
		else if (repeatType > 2)
		{
    		// Example: weeks at position 2 mean 3 weeks and take the plural.
    		repeatValueDesc.setText(getUnit(repeatType, repeatValueSpinner.getSelectedItemPosition() == 0 ? true : false));
    		repeatValueDesc.setVisibility(View.VISIBLE);
		}
    	else
    	{
    		repeatValueDesc.setVisibility(View.INVISIBLE);
    	}
    }
	
	/**
	 * Acts only for type 5. When repeating from completion time, only the "every" row is shown.
	 * Otherwise the repeat-from row appears: monthlyYearlyType 0 shows the day-of-month panels,
	 * and 1 shows the day-of-week panel and keeps Done enabled only for pro.
	 */
	public void setMonthlyLayout()
	{
		if (currentRepeat.getRepeatType() == 5)
		{
			if (currentRepeat.isFromCompleted())
			{
				layoutUsing.setVisibility(View.INVISIBLE);
				layoutEvery.setVisibility(View.VISIBLE);

				layoutDofMAndY.setVisibility(View.GONE);
				layoutDofM.setVisibility(View.GONE);
				layoutMonthlyDofW.setVisibility(View.GONE);
			}
			else
			{
				layoutUsing.setVisibility(View.VISIBLE);
			
				layoutEvery.setVisibility(View.VISIBLE);
				
				switch (currentRepeat.getMonthlyYearlyType())
				{
					case 0:
						
						layoutDofMAndY.setVisibility(View.VISIBLE);
						layoutDofM.setVisibility(View.VISIBLE);
						// The caption beside the day-of-month panel is shown for months;
						// setYearlyLayout hides it for years.
						dofMAndYText.setVisibility(View.VISIBLE);
						
						if (isPro)
						{
							doneButton.setEnabled(true);
							doneButton.setTextColor(Color.WHITE);
							doneIcon.setAlpha(255);
						}
						else
						{
							doneButton.setEnabled(true);
							doneButton.setTextColor(Color.WHITE);
							doneIcon.setAlpha(255);
						}
						
						break;

					case 1:
						
						layoutMonthlyDofW.setVisibility(View.VISIBLE);
						
						// Day-of-week repeats are a pro feature
						if (isPro)
						{
							doneButton.setEnabled(true);
							doneButton.setTextColor(Color.WHITE);
							doneIcon.setAlpha(255);
						}
						else
						{
							doneButton.setEnabled(false);
							doneButton.setTextColor(0xFF999999);
							doneIcon.setAlpha(80);
						}
						
						break;
				}
			}
		}
				
	}
	
	
	/**
	 * Acts only for type 6 and follows setMonthlyLayout. Day-of-month rebuilds the day spinner
	 * through checkYearsDayOfMonthSpinner, hides the monthly caption and adds the yearly month
	 * row. Day-of-week shows the monthly day-of-week panel plus its yearly month row, again
	 * enabling Done only for pro.
	 */
	public void setYearlyLayout()
	{
		if (currentRepeat.getRepeatType() == 6)
		{
			if (currentRepeat.isFromCompleted())
			{
				layoutUsing.setVisibility(View.INVISIBLE);
				
				layoutEvery.setVisibility(View.VISIBLE);

				layoutDofMAndY.setVisibility(View.GONE);
				
				layoutDofM.setVisibility(View.GONE);
				layoutYearlyDofM.setVisibility(View.GONE);
			}
			else
			{
				
				layoutUsing.setVisibility(View.VISIBLE);
				layoutEvery.setVisibility(View.VISIBLE);

				switch (currentRepeat.getMonthlyYearlyType())
				{
					case 0:
						
						checkYearsDayOfMonthSpinner();
						
						layoutDofMAndY.setVisibility(View.VISIBLE);
						
						dofMAndYText.setVisibility(View.GONE);
						
						layoutDofM.setVisibility(View.VISIBLE);
						layoutYearlyDofM.setVisibility(View.VISIBLE);
						
						if (isPro)
						{
							doneButton.setEnabled(true);
							doneButton.setTextColor(Color.WHITE);
							doneIcon.setAlpha(255);
						}
						else
						{
							doneButton.setEnabled(true);
							doneButton.setTextColor(Color.WHITE);
							doneIcon.setAlpha(255);
						}
						
						break;
					
					case 1:
		
						layoutMonthlyDofW.setVisibility(View.VISIBLE);
						layoutYearlyDofW.setVisibility(View.VISIBLE);
						
						if (isPro)
						{
							doneButton.setEnabled(true);
							doneButton.setTextColor(Color.WHITE);
							doneIcon.setAlpha(255);
						}
						else
						{
							doneButton.setEnabled(false);
							doneButton.setTextColor(0xFF999999);
							doneIcon.setAlpha(80);
						}
						
						break;
				}
			}
		}
				
	}
	
	/**
	 * No setResult is made, so the caller gets RESULT_CANCELED and keeps its own task and repeat.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}
	
	
	/**
	 * Turns the repeat-from position into fields on currentRepeat, sets the task's repeat method
	 * and due date, and returns the task and repeat with RESULT_OK. Only the repeat-from and
	 * next-occurrence spinners are read here; every other setting must already be on
	 * currentRepeat.
	 */
	public void saveAndReturn()
	{
		
		int pos = repeatFromSpinner.getSelectedItemPosition();
		
		
		// Set for every position, then each branch below sets it again together with its own
		// fields.
		currentRepeat.setFromCompleted(pos == 3);
		
		// Position 2 changes only the complete action and fromCompleted; repeatEvenIfComplete
		// keeps whatever value it had.
		if (pos == 0)
		{
			currentRepeat.setAutoRepeat_CompleteAction(1);
			currentRepeat.setRepeatEvenIfComplete(true);
			currentRepeat.setFromCompleted(false);

			currentRepeat.setRepeatAtDueTime_CompleteAction(nextOccSpinner.getSelectedItemPosition());
			// The chosen action is also stored in prefs, here as rpt_due_time_act and for position
			// 3 as repeat_at_complete_type, and committed at once.
			prefsEditor.putInt("rpt_due_time_act", currentRepeat.getRepeatAtDueTime_CompleteAction()).commit();
		}
		else if (pos == 1)
		{

			currentRepeat.setAutoRepeat_CompleteAction(1);
			currentRepeat.setRepeatEvenIfComplete(false);
			currentRepeat.setFromCompleted(false);
			
		}
		else if (pos == 2)
		{
			
			currentRepeat.setAutoRepeat_CompleteAction(0);
			currentRepeat.setFromCompleted(false);

		}
		else if (pos ==3)
		{

			currentRepeat.setFromCompleted(true);
			currentRepeat.setNextOccurrenceType(nextOccSpinner.getSelectedItemPosition());
			prefsEditor.putInt("repeat_at_complete_type", currentRepeat.getNextOccurrenceType()).commit();
			currentRepeat.setRemainComplete(remainComplete);
			
		}
		
    	
		currentTask.setRepeatType(currentRepeat.getRepeatMethod());
	    
		// A task that had no due date gets now as its due date and is switched to using one.
		// allDay then chooses between an all-day due date and due-time type 1.
		if (repeatFromNow){
			currentTask.setDueDate(System.currentTimeMillis());
			currentTask.setUseDueDate(true);
			
			if (allDay)  
			{
	 			currentTask.setAsAllDay();
	 		}
	 		else
	 		{
				currentTask.setDueTimeType(1);
	 		}
	    }
		else if (currentRepeat.getRepeatType()==2){
			if (!currentTask.isUseDueTime()){
				
				long newTime = currentTask.setAsAllDay();
				currentTask.setDueDate(newTime);
			}
		}
					
		String dueTimeLog = "CURRENT mCurrentTask DueTime = " + formatDueTime(currentTask.getDueDateLong());
		
		// Weekly repeats move the due date to getInitialDueTime of dueDate, the base taken on
		// entry, which is now when repeating from now.
		if (currentRepeat.getRepeatType() == 4)
		{
			long newDueTime = currentRepeat.getInitialDueTime(dueDate.getTimeInMillis());

			currentTask.setDueDate(newDueTime);        				
		}
		
		String newDueTimeLog = "NEW mCurrentTask DueTime = " + formatDueTime(currentTask.getDueDateLong());
		
		
		// Result keys: mRepeatId, mDueDate, currentTask and currentRepeat, the same set that Clear
		// returns.
		Intent i = new Intent();

		i.putExtra("mRepeatId", repeatId);
		i.putExtra("mDueDate", currentTask.getDueDateLong());
		i.putExtra("currentTask", currentTask);
		i.putExtra("currentRepeat", currentRepeat);

		String repeatMethodLog = "REPEAT METHOD IS " + currentRepeat.getRepeatMethod();
		
		setResult(RESULT_OK, i);
		finish();
	}
	
	
	/**
	 * Handles every button on the screen. After any branch, including one that has already called
	 * finish, it redraws the next-occurrence and summary texts.
	 */
	@Override
	public void onClick(View v)
	{

		boolean ok = false;
		
		if (v == doneButton)
		{
			// Done is checked per type. Type 1 never passes, so the quick-set page has no Done
			// action; type 2 needs a non-zero hour or minute; type 4 needs a ticked day; every
			// other type, including 0, saves at once.
			switch (currentRepeat.getRepeatType())
			{
			case 1:
				
				break;
				
			case 2:
				
				if ((currentRepeat.getHours() == 0) && (currentRepeat.getMinutes() == 0))
				{
					Toast.makeText(this, getString(R.string.errorNoRepeatValueSelected), Toast.LENGTH_SHORT).show();
				}
				else
				{
					ok = true;
				}
				
				break;
				
			case 4:
				
				// A string of seven zeros is the case reported as no days selected.
				if (currentRepeat.getDaysString().equals("0000000"))
				{
					Toast.makeText(this, getString(R.string.errorNoDaysSelected), Toast.LENGTH_SHORT).show();
				}
				else
				{
					ok = true;
				}
				break;
				
			default:
				ok = true;
				break;
				
			}
			
			if (ok)
			{
				saveAndReturn();
			}
		}
		else if (v == clearButton)
		{
			// clearRepeat replaces currentRepeat and turns off the task's repeat before both are
			// returned. The due date sent back is dueDate, not the task's own due date.
			clearRepeat();
			
			Intent i = new Intent();
			
			i.putExtra("mRepeatId", repeatId);
			i.putExtra("mDueDate", dueDate.getTimeInMillis());
			i.putExtra("currentTask", currentTask);
			i.putExtra("currentRepeat", currentRepeat);
			
			setResult(RESULT_OK, i);
			finish();
			
		}
		else if (v == cancelButton)
		{
			finish();
		}
		else if (v == helpButton)
		{
			Intent i = new Intent(this, HelpActivity2.class);
			
			i.putExtra("calledFrom", 19);
			
			// Request code 16 is the one that onActivityResult checks.
			startActivityForResult(i, 16);
			
		}
		else if (v == quickOneClickButton)
		{
			// Only flips the flag and its tick box; onDestroy saves it.
			this.quickSetRepeatImmediate = !quickSetRepeatImmediate;	
	    	refreshQuickOneClickButton();
		}
		else if (v == remainCompleteButton)
		{
			remainComplete = !remainComplete;
			
			refreshRemainCompleteButton();
		}
		else if (v == quickRepeat01Button)
		{
			// Quick button n runs case n of doQuickRepeat.
			doQuickRepeat(1);
		}
		else if (v == quickRepeat02Button)
		{
			doQuickRepeat(2);
		}
		else if (v == quickRepeat03Button)
		{
			doQuickRepeat(3);
		}
		else if (v == quickRepeat04Button)
		{
			doQuickRepeat(4);
		}
		else if (v == quickRepeat05Button)
		{
			doQuickRepeat(5);
		}
		else if (v == quickRepeat06Button)
		{
			doQuickRepeat(6);
		}
		else if (v == quickRepeat07Button)
		{
			doQuickRepeat(7);
		}
		else if (v == quickRepeat08Button)
		{
			doQuickRepeat(8);
		}
		else if (v == quickRepeat09Button)
		{
			doQuickRepeat(9);
		}
		else if (v == quickRepeat10Button)
		{
			doQuickRepeat(10);
		}
		else if (v == quickRepeat11Button)
		{
			doQuickRepeat(11);
		}
		else if (v == quickRepeat12Button)
		{
			doQuickRepeat(12);
		}
		else if (v == monButton)
		{
			// Day indexes 0 to 6 follow the buttons from Monday to Sunday, the same indexes
			// refreshDayButtons reads back with getDays.
			currentRepeat.toggleDays(0);
			refreshDayButtons();
		}
		else if (v == tueButton)
		{
			currentRepeat.toggleDays(1);
			refreshDayButtons();
		}
		else if (v == wedButton)
		{
			currentRepeat.toggleDays(2);
			refreshDayButtons();
		}
		else if (v == thuButton)
		{
			currentRepeat.toggleDays(3);
			refreshDayButtons();
		}
		else if (v == friButton)
		{
			currentRepeat.toggleDays(4);
			refreshDayButtons();
		}
		else if (v == satButton)
		{
			currentRepeat.toggleDays(5);
			refreshDayButtons();
		}
		else if (v == sunButton)
		{
			currentRepeat.toggleDays(6);
			refreshDayButtons();
		}
		
		setNextOccurrenceText();
		
		setSummaryText();
	}
	
	/**
	 * Only the help screen's request code 16 is checked, and its result changes no state here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (requestCode == 16)
	    {
	    	 if (data != null)
	     	{
	    		 if (resultCode == RESULT_OK)
	     		{
	    			 data.getExtras(); 
	     		}
	     	}
	    }
	}
	
	/**
	 * Builds the label arrays every spinner adapter uses, from resources and DateUtils so they
	 * follow the device locale. Must run before refreshControls.
	 */
	private void initializeArrays()
    {

		// The order must match the repeat-from positions used by saveAndReturn, doQuickRepeat and
		// refreshControls.
		repeatFromItems = new CharSequence[4];
		repeatFromItems[0] = resources.getString(R.string.textRepeatAtDueTime);
		repeatFromItems[1] = resources.getString(R.string.textRepeatUntilComplete);
		repeatFromItems[2] = resources.getString(R.string.textRepeatIfComplete);
		repeatFromItems[3] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textAtTaskCompletionTime));
		

		// The index equals the repeat type.
		repeatTypeItems = new CharSequence[7];
		repeatTypeItems[0] = resources.getString(R.string.textNoRepeat);
		repeatTypeItems[1] = resources.getString(R.string.textQuickSet);
		repeatTypeItems[2] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textHours)) + ", " + resources.getString(R.string.textMins);
		repeatTypeItems[3] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textDays));
		repeatTypeItems[4] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textWeeks));
		repeatTypeItems[5] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textMonths));
		repeatTypeItems[6] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textYears));

		nextOccTypeItems = new CharSequence[2];
		nextOccTypeItems[0] = Utilities.capitalizeFirstLetter(getString(R.string.textFromDueTime));
		nextOccTypeItems[1] = Utilities.capitalizeFirstLetter(getString(R.string.textFromCompletedTime));
		
		nextOccCompleteItems = new CharSequence[2];
		nextOccCompleteItems[0] = getString(R.string.textRptRemainCompleteUntilDueTime);
		nextOccCompleteItems[1] = getString(R.string.textRptToNextOccurrence);
		
		monthlyYearlyItems = new String[2];
		monthlyYearlyItems = resources.getStringArray(R.array.monthlyYearlyTypeArray);
		
		// For non-pro users the second choice, day of week, gets the pro marker appended to its
		// label.
		if (! isPro)
		{
			monthlyYearlyItems[1] = monthlyYearlyItems[1] + " " + getString(R.string.pro);
		}
		
		dayPositionItems = new CharSequence[5];
		dayPositionItems = resources.getStringArray(R.array.dayPositionArray);
		
		dayOfWeekItems = new CharSequence[10];
		dayOfWeekItems[0] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textDay));
		dayOfWeekItems[1] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textWeekDay));
		dayOfWeekItems[2] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textWeekendDay));
		// Entries 0 to 2 are generic day words. Entries 3 to 9 come from DateUtils with Calendar
		// constants 1 to 7, so index 3 is Sunday and index 9 is Saturday. getRepeatSummary builds
		// the same array, so both must change together.
		for(int d = 3;d < 10;d++){
			dayOfWeekItems[d] = DateUtils.getDayOfWeekString(d-2, DateUtils.LENGTH_LONG);
		}
		
		monthItems = new CharSequence[12];
		// Index 0 is January, matching Calendar month numbering.
		for(int m = 0;m < 12;m++){
			monthItems[m] = DateUtils.getMonthString(m, DateUtils.LENGTH_LONG);
		}
		
		// Prepares a days list so initializeRepeatValueSpinner in refreshControls has items before
		// any type is chosen; it also sets that spinner's adapter now.
		initializeRepeatValueArrays(3);
    }
	
	/**
	 * Rebuilds the day list and reselects the stored day: day n gives position n-1, and 0 (unset)
	 * gives position 2, the 3rd.
	 */
	public void checkYearsDayOfMonthSpinner()
	{
		initializeDayOfMonthSpinner(12);
			
		if (currentRepeat.getDayOfMonth() > 0)
		{
			int dofm = currentRepeat.getDayOfMonth() - 1;        	
			dayOfMonthSpinner.setSelection(dofm);
		}
		else
		{
			dayOfMonthSpinner.setSelection(2);
		}
	}
	
	/**
	 * Builds 31 labels from getDaySuffix for days 1 to 31 and sets a new adapter, which resets the
	 * selection; the month argument does not change the list.
	 */
	public void initializeDayOfMonthSpinner(int month)
	{
			dayOfMonthItems = new CharSequence[31];
			for(int m = 0;m < 31;m++){
				dayOfMonthItems[m] = DateTimeUtil.getDaySuffix(m+1);
			}
			
			dayOfMonthAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, dayOfMonthItems); 
			dayOfMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        dayOfMonthSpinner.setAdapter(dayOfMonthAdapter);
	}
	
	/**
	 * Selects the first value spinner from currentRepeat. For type 2 the list starts at 0, so the
	 * position is the hour count itself; for example, 3 hours is position 3.
	 */
	public void initializeRepeatValueSpinner()
	{
		repeatValueAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, repeatValueItems); 
        repeatValueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        repeatValueSpinner.setAdapter(repeatValueAdapter);
        
        if (currentRepeat.getRepeatType() == 2)
        {
        	repeatValueSpinner.setSelection(currentRepeat.getHours());
        }
        else
        {
        	// Items for these types start at "1", so value n sits at position n - 1. Values from 1
        	// to count are restored, and anything else selects position 0, a value of 1.
        	// Example: the weeks list has 52 entries, so a value of 52 selects position 51.
        	if ((currentRepeat.getRepeatValue() > 0) && (currentRepeat.getRepeatValue() <= repeatValueSpinner.getCount()))
        	{
        		repeatValueSpinner.setSelection(currentRepeat.getRepeatValue() - 1);
        	}
        	else
        	{
        		repeatValueSpinner.setSelection(0);
        	}
        }
	}
	
	/**
	 * The minutes list starts at 0, so the position is the minute count; other types reset it to
	 * position 0.
	 */
	public void initializeRepeatValue2Spinner()
	{
		repeatValue2Adapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, repeatValue2Items); 
		repeatValue2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        
		repeatValue2Spinner.setAdapter(repeatValue2Adapter);
		
		if (currentRepeat.getRepeatType() == 2)
        {
			repeatValue2Spinner.setSelection(currentRepeat.getMinutes());
        }
		else
		{
			repeatValue2Spinner.setSelection(0);
		}
	}
	
	/**
	 * Builds the value list for a repeat type and reassigns the spinner adapters. Sizes: 25 hours
	 * (0 to 24) and 60 minutes for type 2, 31 days, 52 weeks, 18 months, 10 years, and 31 for any
	 * other type. The minutes list is rebuilt only for type 2.
	 */
	private void initializeRepeatValueArrays(int type)
	{
		switch (type) 
		{
			case 2:
				
				repeatValueItems = new CharSequence[25];
				repeatValue2Items = new CharSequence[60];
				
				break;
				
			case 3:
				
				repeatValueItems = new CharSequence[31];
				break;
				
			case 4:
				
				repeatValueItems = new CharSequence[52];
				break;
				
			case 5:
				
				repeatValueItems = new CharSequence[18];
				break;
				
			case 6:
				
				repeatValueItems = new CharSequence[10];
				break;
			
			default:
				
				repeatValueItems = new CharSequence[31];
				
				break;
		}
		
		// Hours and minutes start at 0, every other unit starts at 1
		if (type == 2)
		{
			for(int m = 0;m < repeatValueItems.length;m++)
			{
				repeatValueItems[m] = Integer.toString(m);
			}
			
			for(int m = 0;m < repeatValue2Items.length;m++)
			{
				repeatValue2Items[m] = Integer.toString(m);
			}
			
			initializeRepeatValue2Spinner();
		}
		else
		{
			// Labels run from 1 to length, so position p shows p+1; with 18 months, the last
			// position, 17, shows 18.
			for(int m = 1;m <= repeatValueItems.length;m++)
			{
				repeatValueItems[m-1] = Integer.toString(m);
			}
		}
		
		// Runs for every type, so the first value spinner is always reselected from currentRepeat
		// after its list changes.
		initializeRepeatValueSpinner();
	}
	
	
	/**
	 * Unit codes: 1 minute, 2 hour, 3 day, 4 week, 5 month and 6 year, each with a singular and a
	 * plural resource; any other code gives an empty string. Codes 3 to 6 match the repeat types,
	 * while 1 and 2 split type 2 into minutes and hours.
	 */
	public String getUnit(int unit, boolean single)
     {
     	String units;
     	
     	switch (unit)
     	{
     		case 1:
     			
     			units = (single ? resources.getString(R.string.textMin) : resources.getString(R.string.textMins));
     			
     			break;
     			
     		case 2:
     			
     			units = (single ? resources.getString(R.string.textHour) : resources.getString(R.string.textHours));
     			
     			break;
     			
     		case 3:
     			
     			units = (single ? resources.getString(R.string.textDay) : resources.getString(R.string.textDays));
     			
     			break;
     			
     		case 4:
     			
     			units = (single ? resources.getString(R.string.textWeek) : resources.getString(R.string.textWeeks));
     			
     			break;
     			
     		case 5:
     			
     			units = (single ? resources.getString(R.string.textMonth) : resources.getString(R.string.textMonths));
     			
     			break;
     			
     		case 6:
     			
     			units = (single ? resources.getString(R.string.textYear) : resources.getString(R.string.textYears));
     			
     			break;
     			
     		default:
     			
     			units = "";
			
     			break;
     		}
     	
    		return units;
    }
	
	/**
	 * Computes up to three upcoming occurrences, or a phrase, and shows the result in
	 * nextOccurrenceText. Returns false only for type 2 with zero hours and minutes, when only an
	 * error is shown. As a side effect, a task without a due date gets now as its due date, and
	 * while repeating from now dueDate is reset to now on every call.
	 */
	final boolean setNextOccurrenceText()
	{

		boolean ok;
        long nextOccurenceTime1 = 0, time_to_use = 0, nextOccurenceTime2, nextOccurenceTime3;
        
        if ((currentRepeat.getRepeatType() == 2) && (currentRepeat.getHours() == 0) && (currentRepeat.getMinutes() == 0)){
        	nextOccurrenceText.setText(getString(R.string.errorNoRepeatValueSelected));
        	ok = false;
        }     
        else
        {
        	if (!currentTask.isUseDueDate())
        	{
        		currentTask.setDueDate(System.currentTimeMillis());
        	}
        	
	        // time_to_use is the base from which occurrences are stepped: the task's due date, or
	        // now when repeating from now.
	        time_to_use = currentTask.getDueDateLong();
	        
	        if (repeatFromNow)
	        {
	        	dueDate.setTimeInMillis(System.currentTimeMillis());
	        	time_to_use = dueDate.getTimeInMillis();
	        }
	        
	        String ttuLog = "setNextOccurrenceText() time_to_use is " + formatDueTime(time_to_use);
	        
			((TextView)findViewById(R.id.textNextOcc2)).setText(getString(R.string.textNextOccurrence) + "s");
	        
	        // A past base. For completion-time repeats measured from the due time (next-occurrence
	        // type 0), the first occurrence is computed and then moved forward past now. Otherwise
	        // three getNextTime steps are taken straight from the base.
	        if (time_to_use < System.currentTimeMillis())
	        {
	        	if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
	    		{
	    			if (currentRepeat.getRepeatType() == 6)
	            	{
	            		Calendar tempDueTime = GregorianCalendar.getInstance();
	            		tempDueTime.setTimeInMillis(time_to_use);
	            		
	            		nextOccurenceTime1 = currentRepeat.getInitialYearlyTime(tempDueTime,true);
	            		
	            		// Step forward until the occurrence is in the future
	            		if (iterateToFuture)
	    	        	{
	            			// Stops once a time is not before now, or on a result of 0 or less.
	            			// For example, if each call adds one hour, starting at 09:00 with now
	            			// at 12:30 steps through 10:00, 11:00 and 12:00 and stops at 13:00.
	            			while ((nextOccurenceTime1 < System.currentTimeMillis()) && (nextOccurenceTime1 > 0))
	            			{
	    		        		nextOccurenceTime1 = currentRepeat.getNextTime(nextOccurenceTime1);
	    	        			
	            			}
	    	        	}
	            	}
	            	else if (currentRepeat.getRepeatType() > 1)
	            	{
	            		nextOccurenceTime1 = currentRepeat.getInitialDueTime(time_to_use);
	            		
	            		if (iterateToFuture)
	    	        	{
	            			while ((nextOccurenceTime1 < System.currentTimeMillis()) && (nextOccurenceTime1 > 0)){
	    		        		
	            				nextOccurenceTime1 = currentRepeat.getNextTime(nextOccurenceTime1);

	    		            }
	    	        	}
	            	}
	            	else
	            	{
	            		// Types 0 and 1 have no occurrence here, so the first time is 0.
	            		nextOccurenceTime1 = 0;
	            	}
	            	
	            	nextOccurenceTime2 = currentRepeat.getNextTime(nextOccurenceTime1);
			        nextOccurenceTime3 = currentRepeat.getNextTime(nextOccurenceTime2);
	    		}
	    		else
	    		{
			        nextOccurenceTime1 = currentRepeat.getNextTime(time_to_use);
			        nextOccurenceTime2 = currentRepeat.getNextTime(nextOccurenceTime1);
			        nextOccurenceTime3 = currentRepeat.getNextTime(nextOccurenceTime2);
	    		}
	        }
	        else
	        {
	        	// A future base: the first occurrence comes from getInitialYearlyTime for yearly
	        	// repeats and from getInitialDueTime otherwise, and two getNextTime steps follow.
	        	if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
	    		{
	    			if (currentRepeat.getRepeatType() == 6)
	            	{
	            		Calendar tempDueTime = GregorianCalendar.getInstance();
	            		tempDueTime.setTimeInMillis(time_to_use);
	            		
	            		nextOccurenceTime1 = currentRepeat.getInitialYearlyTime(tempDueTime,true);
	            	}
	            	else
	            	{
	            		nextOccurenceTime1 = currentRepeat.getInitialDueTime(time_to_use);
	            	}
	            	
	            	nextOccurenceTime2 = currentRepeat.getNextTime(nextOccurenceTime1);
			        nextOccurenceTime3 = currentRepeat.getNextTime(nextOccurenceTime2);
	    		}
	    		else
	    		{
	    			if (currentRepeat.getRepeatType() == 6)
	            	{
	            		Calendar tempDueTime = GregorianCalendar.getInstance();
	            		tempDueTime.setTimeInMillis(time_to_use);
	            		
	            		nextOccurenceTime1 = currentRepeat.getInitialYearlyTime(tempDueTime,true);
	            	}
	        		else
	            	{
	        			nextOccurenceTime1 = currentRepeat.getInitialDueTime(time_to_use);
	            	}
	            	
	    			nextOccurenceTime2 = currentRepeat.getNextTime(nextOccurenceTime1);
			        nextOccurenceTime3 = currentRepeat.getNextTime(nextOccurenceTime2);
	    		}
	        }
	        
	        String nextText;
	        
	    	// Text is chosen in this order: completion-time repeats measured from the due time
	    	// list dates; other completion-time repeats show a phrase instead of dates; a first
	    	// time of -1 shows a message per type; everything else lists dates. Dates use the
	    	// time-and-weekday format when the task has no due date or has a due time, and the
	    	// date-only format for all-day tasks.
	    	if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
	    	{
	    		if (! currentTask.isUseDueDate())
		        {
	    			dueDate.setTimeInMillis(System.currentTimeMillis());
	    			
	    			nextText = "" + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime1), dateFormat) + getNextOccAllDayBit();
	    			
	    			// No-repeat and quick types show one date; the others add the next two dates
	    			// on indented lines.
	    			if ((currentRepeat.getRepeatType() != 0) && (currentRepeat.getRepeatType() != 1))
	    			{
	    				String date2 = nextText + "\n  " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime2), dateFormat) + getNextOccAllDayBit();
	    				nextText = date2 + "\n    " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime3), dateFormat) + getNextOccAllDayBit();
	    			}
		        }
	    		else if (currentTask.isUseDueTime())
	    		{
	    			nextText = "" + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime1), dateFormat) + getNextOccAllDayBit();
	    			
	    			if ((currentRepeat.getRepeatType() != 0) && (currentRepeat.getRepeatType() != 1))
	    			{
	    				String date2 = nextText + "\n  " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime2), dateFormat) + getNextOccAllDayBit();
	    				nextText = date2 + "\n    " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime3), dateFormat) + getNextOccAllDayBit();
	    			}
	    		}
	    		else
	    		{
	    			nextText = "" + DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(nextOccurenceTime1), dateFormat) + getNextOccAllDayBit();
	    			
	    			if ((currentRepeat.getRepeatType() != 0) && (currentRepeat.getRepeatType() != 1))
	    			{
	    				String date2 = nextText + "\n  " + DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(nextOccurenceTime2), dateFormat) + getNextOccAllDayBit();
	    				nextText = date2 + "\n    " + DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(nextOccurenceTime3), dateFormat) + getNextOccAllDayBit();
	    			}
	    		}
	    	}
	    	else if (currentRepeat.isFromCompleted() && (currentRepeat.getRepeatType() != 4) && (currentRepeat.getRepeatType() != 5)
	    			&& (currentRepeat.getRepeatType() != 6)
	    			&& (((currentRepeat.getRepeatType() != 2) && (currentRepeat.getRepeatType() != 3)) || (currentRepeat.getNextOccurrenceType() != 0)))
	    	{
	    		// Here nextOccurrenceType is not 0, because the branch above took that case. Types
	    		// 0 and 1 get a fixed phrase, type 2 an hours-and-minutes amount, and type 3 a day
	    		// count, each followed by the from-completed or from-due wording.
	    		if ((currentRepeat.getRepeatType() != 2) && (currentRepeat.getRepeatType() != 3))
	    		{
	    			nextText = getString(R.string.textFromCompleted);
	    		}
	    		else if ((currentRepeat.getRepeatType() == 2) && (currentRepeat.getNextOccurrenceType() == 1))
	    		{
	    			String bit1 = getHoursMinsBit(currentRepeat.getHours(),currentRepeat.getMinutes());
	    			nextText = bit1 + " " + getString(R.string.textFromCompletedTime);
	    		}
	    		else if ((currentRepeat.getRepeatType() == 2) && (currentRepeat.getNextOccurrenceType() == 0))
	    		{
	    			String bit1 = getHoursMinsBit(currentRepeat.getHours(),currentRepeat.getMinutes());
	    			nextText = bit1 + " " + getString(R.string.textFromDueTime);
	    		}
	    		else
	    		{
	    			String daysInterval;
	    			
	    			if (currentRepeat.getRepeatValue() == 1)
	    			{
	    				// For example, 1 day reads as "1" plus the singular, while 4 days come
	    				// from getDaysBit as "4" plus the plural.
	    				daysInterval = "1 " + getUnit(3,true);
	    			}
	    			else
	    			{
	    				daysInterval = getDaysBit(currentRepeat.getRepeatValue());
	    			}
	    			
	    			if (currentRepeat.getNextOccurrenceType() == 1)
	    			{
	    				nextText = daysInterval + " " + getString(R.string.textFromCompletedTime);
	    			}
	    			else if (currentRepeat.getNextOccurrenceType() == 0)
	    			{
	    				nextText = daysInterval + " " + getString(R.string.textFromDueTime);
	    			}
	    			else
	    			{
	    				nextText = daysInterval + " " + getString(R.string.textFromDueTime);
	    			}
	    		}
	    	}
	    	else if (currentRepeat.isFromCompleted())
	    	{
	    		String fullString;
	    		
	    		// Weeks, months and years from completion time read as an amount; for example,
	    		// value 2 of type 5 gives "2" and the plural month word. Any other type gives an
	    		// empty amount.
	    		switch (currentRepeat.getRepeatType())
	    		{
	    			case 4:
	    				fullString = (currentRepeat.getRepeatValue() == 1 ? "1 " + getUnit(4,true) : currentRepeat.getRepeatValue() + " " + getUnit(4,false));
	    				break;
	    			case 5:
	    				fullString = (currentRepeat.getRepeatValue() == 1 ? "1 " + getUnit(5,true) : currentRepeat.getRepeatValue() + " " + getUnit(5,false));
	    				break;
	    			case 6:
	    				fullString = (currentRepeat.getRepeatValue() == 1 ? "1 " + getUnit(6,true) : currentRepeat.getRepeatValue() + " " + getUnit(6,false));
	    				break;
	    			default:
	    				fullString = "";
	    				break;
	    		}
	    		
	    		nextText = fullString + " " + getString(R.string.textFromCompletedTime);
	    	}
	    	else if (nextOccurenceTime1 == -1)
	        {
	        	// A first time of -1 is reported per type: a missing value for types 0, 2 and 3,
	        	// missing days for type 4, and empty text for types 1, 5 and 6.
	        	switch (currentRepeat.getRepeatType())
	         	{
	            	case 0:
	            		nextText = getString(R.string.errorNoRepeatValueSelected);
	            		break;
	            	case 1:
	            		nextText = "";
	            		break;
	            	case 2:
	            	case 3:
	            		nextText = getString(R.string.errorNoRepeatValueSelected);
	            		break;
	            	case 4:
	            		nextText = getString(R.string.errorNoDaysSelected);
	            		break;
	            	case 5:
	            	case 6:
	            		nextText = "";
	            		break;
	            	default:
	            		nextText = "ERROR - dev - more details" ;
	            		break;
	         	}
	        }
	        else if (! currentTask.isUseDueDate())
	        {
        		dueDate.setTimeInMillis(System.currentTimeMillis());
        		
        		nextText = "" + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime1), dateFormat) + getNextOccAllDayBit();
		        
		        if ((currentRepeat.getRepeatType() != 0) && (currentRepeat.getRepeatType() != 1))
    			{
		        	String date2 = nextText + "\n  " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime2), dateFormat) + getNextOccAllDayBit();
		        	nextText = date2 + "\n    " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime3), dateFormat) + getNextOccAllDayBit();
    			}
	        }
	        else if (currentTask.isUseDueTime())
	        {
	        	nextText = "" + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime1), dateFormat) + getNextOccAllDayBit();
	        	
	        	if ((currentRepeat.getRepeatType() != 0) && (currentRepeat.getRepeatType() != 1))
	        	{
	        		String date2 = nextText + "\n  " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime2), dateFormat) + getNextOccAllDayBit();
	        		nextText = date2 + "\n    " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(nextOccurenceTime3), dateFormat) + getNextOccAllDayBit();
	        	}
	        }
	        else
	        {
	        	nextText = "" + DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(nextOccurenceTime1), dateFormat) + getNextOccAllDayBit();
	        	
	        	if ((currentRepeat.getRepeatType() != 0) && (currentRepeat.getRepeatType() != 1))
	        	{
	        		String date2 = nextText + "\n  " + DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(nextOccurenceTime2), dateFormat) + getNextOccAllDayBit();
	        		nextText = date2 + "\n    " + DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(nextOccurenceTime3), dateFormat) + getNextOccAllDayBit();
	        	}
	        }
	        
	        nextOccurrenceText.setText(nextText);
	        ok = true;
        }
        
        return ok;
	}
	
	/**
	 * Suffix added to each listed date of an all-day task: the no-time-set wording for
	 * hours-and-minutes repeats and the all-day wording for other types. It is empty when allDay
	 * is false.
	 */
	public String getNextOccAllDayBit()
	{
    	String result = allDay ? (currentRepeat.getRepeatType() == 2 ? " (" + getString(R.string.textNoTimeSet) + ")": " (" + getString(R.string.textAllDay) + ")") : "";
    	
    	return result;
    }
	
	/**
	 * Static version of setSummaryText for callers without this activity; it needs only Resources
	 * and the repeat, and returns an empty string for a null repeat. showDateBit and showTimeBit
	 * decide whether the due date and time are formatted at all, and showDueTimeBit adds the "from
	 * due time" or "at time" clauses. Its day-of-week and month arrays are built as
	 * initializeArrays builds them, so their indexes mean the same.
	 */
	public static String getRepeatSummary(Resources resources, Repeat currentRepeat, int dateFormat, boolean use24Hour, long dueDate, boolean showDateBit, boolean showTimeBit, boolean showDueTimeBit)
	{
		// Worked out on each call from the default locale, because a static method cannot read
		// isGerman; for German, the due-date word is not lowercased.
		final boolean LANG_GERMAN = (Utilities.isUseLocales() && ((Locale.GERMAN.equals(Locale.getDefault())) | (Locale.GERMANY.equals(Locale.getDefault()))));
		
		if (currentRepeat != null)
		{
			String[] arrayDayPosition = resources.getStringArray(R.array.dayPositionArray);
	
			CharSequence[] arrayDayOfWeek = new CharSequence[10];
			arrayDayOfWeek[0] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textDay));
			arrayDayOfWeek[1] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textWeekDay));
			arrayDayOfWeek[2] = Utilities.capitalizeFirstLetter(resources.getString(R.string.textWeekendDay));
			for(int d = 3;d < 10;d++){
				arrayDayOfWeek[d] = DateUtils.getDayOfWeekString(d-2, DateUtils.LENGTH_LONG);
			}
	
			CharSequence[] arrayMonthOfYear = new CharSequence[12];
			for(int m = 0;m < 12;m++){
				arrayMonthOfYear[m] = DateUtils.getMonthString(m, DateUtils.LENGTH_LONG);
			}
	
			
			StringBuilder currentText = new StringBuilder();
			
			int rValue = currentRepeat.getRepeatValue();
	 		int dayPosition = currentRepeat.getDayPosition();
	 		int dayOfWeek = currentRepeat.getDayOfWeek();
	 		int dayOfMonth =currentRepeat.getDayOfMonth();
	 		int month = currentRepeat.getMonth();
	 		
	 		String dateBit = "";
	 		String timeBit = "";
	 		
	 		if (showDateBit)
	 		{
	 			dateBit = dateBit + DateTimeUtil.getDateStrForButton(dueDate, dateFormat);
	 		}
	 		
	 		if (showTimeBit)
	 		{
	 			timeBit = timeBit + DateTimeUtil.getTimeStr(dueDate,use24Hour);
	 		}
	 		
	 		
			// Opening words: a plain repeat word for completion-time repeats or when a date is
			// shown, otherwise the repeat-from-due-date phrase.
			if (currentRepeat.isFromCompleted())
			{
				currentText.append(resources.getString(R.string.textRepeat));
			}
			else
			{
				if (! showDateBit)
	        	{
					currentText.append(resources.getString(R.string.textRepeatFrom) + " " + (LANG_GERMAN ? resources.getString(R.string.textDueDate) :resources.getString(R.string.textDueDate).toLowerCase()));
					currentText.append(dateBit);
	        	}
	        	else
	        	{
	        		currentText.append(resources.getString(R.string.textRepeat));
	        	}	        	
			}
			
	 		switch (currentRepeat.getRepeatType()) 
			{
		 		// Types 0 and 1 discard the opening words and use fixed text.
		 		case 0:
					
		 			currentText.setLength(0);
					currentText.append(resources.getString(R.string.textNoRepeat));
					
					break;
		 			
		 		case 1:
					
		 			currentText.setLength(0);
					currentText.append("Quick");
					
					break;
							
		 		case 2:
		 		{
					int hours = currentRepeat.getHours();
		         	int minutes = currentRepeat.getMinutes();
		         	
		         	// Type 2 reads as the opening words, the interval from
		         	// Utilities.getHoursMinsBit, then a "from" clause. Zero hours and minutes
		         	// replace it all with the no-repeat text, and a completion-time repeat
		         	// measured from the due time replaces it with textAtTaskCompletionTimeSummary
		         	// filled with the interval.
		         	if (currentRepeat.isFromCompleted() && (currentRepeat.getNextOccurrenceType() == 0))
		         	{
		         		currentText.setLength(0);
		         		currentText.append("On completion, repeat at the next occurrence ");
		         	}
		         	else if (currentRepeat.isFromCompleted() && (currentRepeat.getNextOccurrenceType() != 0))
					{
						currentText.append(" ");
	        		}
	        		else
	        		{
	        			currentText.append(" " + resources.getString(R.string.textEvery).toLowerCase() + " ");
	        		}
		         	
		         	currentText.append(Utilities.getHoursMinsBit(resources, currentRepeat,hours,minutes));
	 				
	 				if (currentRepeat.isFromCompleted())
	 				{
	 					if (currentRepeat.getNextOccurrenceType() == 1)
	 					{
	 						currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " + resources.getString(R.string.textCompleted).toLowerCase() + " " + resources.getString(R.string.textTime).toLowerCase());	
	 					}
	 					else
	 					{
	 						currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " + resources.getString(R.string.textDueTime).toLowerCase());
	 					}
	 				}
	 				else if (showDueTimeBit)
					{
	 					currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " +  resources.getString(R.string.textDueTime).toLowerCase());
					}
	 				
					if ((hours == 0) && (minutes == 0))
		         	{
						currentText.setLength(0);
						currentText.append(resources.getString(R.string.textNoRepeat));
		         	}
		 			
		         	if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
	         		{
	         			currentText.setLength(0);
	         			currentText.append(resources.getString(R.string.textAtTaskCompletionTimeSummary,Utilities.getHoursMinsBit(resources,currentRepeat, hours,minutes)));
	         		}
					
					break;
		 		}
							
		 		case 3:
		 			
					if (currentRepeat.isFromCompleted())
	 				{
						currentText.append(" ");
	 				}
	 				else
	 				{
	 					currentText.append(" " + resources.getString(R.string.textEvery).toLowerCase() + " ");
	 				}
		 			
			 		// Day repeats from completion with value 1 read as "1" plus the singular; all
			 		// others use Utilities.getDaysBit.
			 		if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
			 		{
	 					currentText.append("1 " + Utilities.getUnit(resources, 3, true, true));
			 		}
			 		else
			 		{
			 			currentText.append(Utilities.getDaysBit(resources, currentRepeat, rValue));
			 		}
			 		
			 		if (showDueTimeBit)
			 		{
			 			if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 1)
			 			{
			 				currentText.append(" " + resources.getString(R.string.textFromCompletedTime));
			 			}
			 			else if (showTimeBit)
				 		{
				 			currentText.append(" " + resources.getString(R.string.textAt).toLowerCase() + " " + timeBit);
				 		}
					 	else
					 	{
					 		currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " + (LANG_GERMAN ? resources.getString(R.string.textDueDate) :resources.getString(R.string.textDueDate).toLowerCase()));
					 	}
			 		}
			 		
			 		if (currentRepeat.isFromCompleted())
			 		{
			 			if (currentRepeat.getNextOccurrenceType() == 1)
			 			{
			 				currentText.append(" ");
			 			}
			 			else
			 			{
			 				currentText.append("\n" + resources.getString(R.string.textRepeat) + " " + resources.getString(R.string.textOnTaskCompletion));
			 			}
			 		}
			 		
			 		// Completion-time repeat measured from the due time: the sentence so far is
			 		// dropped, and only the amount is put into textAtTaskCompletionTimeSummary.
			 		if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
			 		{
			 			currentText.setLength(0);

			 			if (currentRepeat.getRepeatValue() == 1)
		 				{
			 				currentText.append("1 " + Utilities.getUnit(resources, 3, true, true));
		 				}
		 				else
		 				{
		 					currentText.append(Utilities.getDaysBit(resources, currentRepeat, rValue));
		 				}
			 			
			 			String summary = resources.getString(R.string.textAtTaskCompletionTimeSummary,currentText.toString());
			 			currentText.setLength(0);
			 			currentText.append(summary);
			 		}
					
					break;
							
		 		case 4:
		 			
		 			if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
		 			{
		 				currentText.setLength(0);
		 				currentText.append("On completion, repeat from due date at the next occurrence of ");
		 			}
		 			else if (currentRepeat.isFromCompleted())
	 				{
						currentText.append(" ");
	 				}
	 				else
	 				{
	 					currentText.append(" every ");
	 				}
		 			
			 		if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
			 		{
		 				currentText.append("1 " + Utilities.getUnit(resources, 4, true, true));
		 			}
			 		else if (rValue == 1)
			 		{
			 			currentText.append(Utilities.getUnit(resources, 4, false, rValue == 1));
			 		}
		 			else
		 			{
		 				currentText.append(rValue + " " + Utilities.getUnit(resources, 4, false, rValue == 1));
		 			}
			 		
			 		if (! currentRepeat.isFromCompleted())
			 		{
			 			// Lists the ticked days from Monday to Sunday. d+2 turns index 0 into
			 			// Calendar.MONDAY (2), and index 6 wraps to Calendar.SUNDAY (1). The first
			 			// ticked day adds the "on" word and each later one a comma.
			 			int daysCount = 0;
			 			for (int d = 0; d < 7; d++)
			 			{
			 				if (currentRepeat.getDays(d))
			 				{
			 					daysCount++;
			 					if (daysCount == 1)
			 					{
			 						currentText.append(" " + resources.getString(R.string.textOn).toLowerCase() + " ");
			 					}
			 					if (daysCount > 1)
			 					{
			 						currentText.append(", ");
			 					}
			 					currentText.append(DateUtils.getDayOfWeekString(d + 2 < 8 ? d + 2 : 1, DateUtils.LENGTH_MEDIUM));
			 				}
			 			}
			 			
			 			if (showTimeBit && showDueTimeBit)
			 			{
			 				currentText.append(" " + resources.getString(R.string.textAt).toLowerCase() + " " + timeBit);
			 			}
			 		}
			 		else if (currentRepeat.getNextOccurrenceType() == 1)
			 		{
			 			currentText.append(" " + resources.getString(R.string.textFromCompletedTime));
			 		}
			 		else
			 		{
			 			currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " + resources.getString(R.string.textDueTime).toLowerCase() + ", "+ resources.getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + resources.getString(R.string.textAfterTaskCompletion));
			 		}
			 		
			 		if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
			 		{
			 			currentText.setLength(0);
							
		 				if (currentRepeat.getRepeatValue() == 1)
		 				{
		 					currentText.append("1 " + Utilities.getUnit(resources, 4, true, true));
		 				}
		 				else if (rValue == 1)
		 				{
		 					currentText.append(Utilities.getUnit(resources, 4, false, rValue == 1));
		 				}
		 				else
		 				{
		 					currentText.append(rValue + " " + Utilities.getUnit(resources, 4, false, rValue == 1));
		 				}
		 				
		 				String summary = resources.getString(R.string.textAtTaskCompletionTimeSummary,currentText.toString());
		 				currentText.setLength(0);
		 				currentText.append(summary);
			 		}
					
					break;
							
		 		case 5:
		 			
		 			// Monthly text for due-date repeats: monthlyYearlyType 1 reads a position and
		 			// a day, so dayOfWeek 5 gives getDayOfWeekString(3), Tuesday, and type 0 reads
		 			// the getDaySuffix label of the day. Generic day words at indexes 0 to 2 are
		 			// lowercased; weekday names keep their case.
		 			if (currentRepeat.isFromCompleted())
					{					
				 		currentText.append(" ");
					}
					else
					{
						currentText.append(" " + resources.getString(R.string.textOnThe).toLowerCase() + " ");
						
						if (currentRepeat.getMonthlyYearlyType() == 1)
	 	            	{
							currentText.append(arrayDayPosition[dayPosition].toString().toLowerCase() + " ");
	 	        				
	 	        			if (dayOfWeek < 3)
	 	        			{
	 	        				currentText.append(arrayDayOfWeek[dayOfWeek].toString().toLowerCase());
	 	        			}
	 	        			else
	 	        			{
	 	        				currentText.append(arrayDayOfWeek[dayOfWeek].toString());
	 	        			}
	 	        			currentText.append(" " + resources.getString(R.string.ofevery) + " ");
	 	            	}
	 	            	else
	 	            	{
	 	            		currentText.append(DateTimeUtil.getDaySuffix(dayOfMonth) + " " + resources.getString(R.string.textDay).toLowerCase() + " " + resources.getString(R.string.ofevery) + " ");
	 	            	}
		 			}
		 			
		 			if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
					{
		 				currentText.append("1 " + Utilities.getUnit(resources, 5, true, true));
		 			}
		 			else if (rValue == 1)
		 			{
		 				currentText.append(Utilities.getUnit(resources, 5, false, rValue == 1));
		 			}
		 			else
		 			{
		 				currentText.append(rValue + " " + Utilities.getUnit(resources, 5, false, rValue == 1));
		 			}
		 			
			 		if (currentRepeat.isFromCompleted())
			 		{
			 			if (currentRepeat.getNextOccurrenceType() == 1)
			 			{
			 				currentText.append(" " + resources.getString(R.string.textFromCompletedTime));
			 			}
			 			else
			 			{
			 				currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " + resources.getString(R.string.textDueTime).toLowerCase() + ", "+ resources.getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + resources.getString(R.string.textAfterTaskCompletion));
			 			}
			 		}
			 		else if (showTimeBit && showDueTimeBit)
			 		{
			 			currentText.append(" " + resources.getString(R.string.textAt).toLowerCase() + " " + timeBit);
			 		}
			 		
			 		if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
			 		{
			 			currentText.setLength(0);
			 			
			 			if (currentRepeat.getRepeatValue() == 1)
			 			{
			 				currentText.append("1 " + Utilities.getUnit(resources, 5, true, true));
			 			}
			 			else if (rValue == 1)
			 			{
			 				currentText.append(Utilities.getUnit(resources, 5, false, rValue == 1));
			 			}
			 			else
			 			{
			 				currentText.append(rValue + " " + Utilities.getUnit(resources, 5, false, rValue == 1));
			 			}
			 			
			 			String summary = resources.getString(R.string.textAtTaskCompletionTimeSummary,currentText.toString());
			 			currentText.setLength(0);
			 			currentText.append(summary);
			 		}
					
					break;
							
		 		// Yearly text puts the amount first, then the day and the month; for example,
		 		// dayOfMonth 3 with month 11 gives the getDaySuffix label of 3 and December.
		 		case 6:
		 			
					if (currentRepeat.isFromCompleted())
					{					
				 		currentText.append(" ");
					}
					else
					{
						currentText.append(" " + resources.getString(R.string.textEvery).toLowerCase() + " ");
					}
				
					if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
					{
						currentText.append("1 " + Utilities.getUnit(resources, 6, true, true));
					}
					else if (rValue == 1)
					{
						currentText.append(Utilities.getUnit(resources, 6, false, rValue == 1) + " ");
					}
					else
					{
						currentText.append(rValue + " " + Utilities.getUnit(resources, 6, false, rValue == 1) + " ");
					}
					
					if (! currentRepeat.isFromCompleted())
					{
						currentText.append(resources.getString(R.string.textOnThe).toLowerCase() + " ");
						
						if (currentRepeat.getMonthlyYearlyType() == 1)
						{
							currentText.append(arrayDayPosition[dayPosition].toString().toLowerCase() + " ");
							
							if (dayOfWeek < 3)
							{
								currentText.append(arrayDayOfWeek[dayOfWeek].toString().toLowerCase());
							}
							else
							{
								currentText.append(arrayDayOfWeek[dayOfWeek].toString());
							}
							currentText.append(" " + resources.getString(R.string.textOf).toLowerCase() + " " + arrayMonthOfYear[month].toString());
						}
						else
						{
							currentText.append(DateTimeUtil.getDaySuffix(dayOfMonth) + " " + arrayMonthOfYear[month].toString());
						}
						
						if (showTimeBit && showDueTimeBit)
						{
							currentText.append(" " + resources.getString(R.string.textAt).toLowerCase() + " " + timeBit);
						}
					}
					else if (currentRepeat.getNextOccurrenceType() == 1)
					{
						currentText.append(" " + resources.getString(R.string.textFromCompletedTime));
					}
					else
					{
						currentText.append(" " + resources.getString(R.string.textFrom).toLowerCase() + " " + resources.getString(R.string.textDueTime).toLowerCase() + ", "+ resources.getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + resources.getString(R.string.textAfterTaskCompletion));
					}
					
					if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
					{
						currentText.setLength(0);
						
						if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
						{
							currentText.append("1 " + Utilities.getUnit(resources, 6, true, true));
						}
						else if (rValue == 1)
						{
							currentText.append(Utilities.getUnit(resources, 6, false, rValue == 1) + " ");
						}
						else
						{
							currentText.append(rValue + " " + Utilities.getUnit(resources, 6, false, rValue == 1) + " ");
						}
						
						String summary = resources.getString(R.string.textAtTaskCompletionTimeSummary,currentText.toString());
						currentText.setLength(0);
						currentText.append(summary);
					}
					
					break;
					
		 		default:
		 			
		 			break;
			}
		
			// Closing clause for due-date repeats: a complete action of 0 adds the
			// only-if-complete wording; otherwise a cleared repeatEvenIfComplete adds the
			// until-complete wording, and a set one adds nothing.
			if (! currentRepeat.isFromCompleted())
			{
				if (currentRepeat.getAutoRepeat_CompleteAction() == 0)
				{
					currentText.append(", " + resources.getString(R.string.textRepeatOnlyIfTaskIsComplete));
		     	}
				else if (! currentRepeat.isRepeatEvenIfComplete())
		     	{
		     		currentText.append(", " + resources.getString(R.string.textRepeatUntilTaskIsComplete));
		     	}
			}
			else
			{
				currentRepeat.getNextOccurrenceType();
			}
			
			return currentText.toString();
		}
		else
		{
			return "";
		}
	}
	
	
	/**
	 * Writes a one-sentence summary of currentRepeat to summaryLabel. It is built like
	 * getRepeatSummary but from the activity's state: repeatFromNow, the task's due date and time,
	 * isGerman and the activity's label arrays. The branches follow getRepeatSummary, so a change
	 * of wording usually belongs in both.
	 */
	final void setSummaryText()
	{

		StringBuilder currentText = new StringBuilder();
		
		int rValue = currentRepeat.getRepeatValue();
 		int dayPosition = currentRepeat.getDayPosition();
 		int dayOfWeek = currentRepeat.getDayOfWeek();
 		int dayOfMonth =currentRepeat.getDayOfMonth();
 		int month = currentRepeat.getMonth();
 		
 		String dateBit = "";
 		String timeBit = "";
 		
 		// Repeating from now formats dueDate, which setNextOccurrenceText keeps at the current
 		// time. Otherwise the date and time come from the task, and only when it uses them.
 		if (repeatFromNow)
 		{
 			dateBit = dateBit + DateTimeUtil.getDateStrForButton(dueDate.getTimeInMillis(), dateFormat);
 			timeBit = timeBit + DateTimeUtil.getTimeStr(dueDate.getTimeInMillis(),use24Hour);
 		}
 		else
	 	{
	 		if (currentTask.isUseDueDate())
	 		{
	 			dateBit = dateBit + DateTimeUtil.getDateStrForButton(currentTask.getDueDateLong(), dateFormat);
	 		}
	 		
	 		if (currentTask.isUseDueTime())
	 		{
	 			timeBit = timeBit + DateTimeUtil.getTimeStr(currentTask.getDueDateLong(),use24Hour);
	 		}
	 	}
 		
		if (repeatFromNow)
		{
			currentText.append(getString(R.string.textRepeat));
		}
		else
		{
			if (currentRepeat.isFromCompleted())
			{
				currentText.append(getString(R.string.textRepeat));
			}
			else
			{
				currentText.append(getString(R.string.textRepeatFrom) + " ");
				
	       		// A due date already behind the clock is marked with the past word in capitals.
	       		if (currentTask.getDueDateLong() < System.currentTimeMillis())
	       		{
	       			currentText.append(getString(R.string.textPast).toUpperCase() + " " + (isGerman ? getString(R.string.textDueDate) : getString(R.string.textDueDate).toLowerCase()));
	       		}
	       		else
	       		{
		       		currentText.append((isGerman ? getString(R.string.textDueDate) : getString(R.string.textDueDate).toLowerCase()));
	       		}
			}
		}
        
        switch (currentRepeat.getRepeatType())
     	{
        	case 0:
        		
        		currentText.setLength(0);
        		currentText.append(getString(R.string.textNoRepeat));
        		
        		break;
        		
        	case 1:
        		
        		currentText.setLength(0);
        		// The quick-set page shows an instruction instead of a summary.
        		currentText.append(getString(R.string.textTapTheDesired));
        		
        		break;
        		
	        case 2:
	        {
				int hours = currentRepeat.getHours();
	         	int minutes = currentRepeat.getMinutes();
	         	
	            // Type 2 follows the same pattern as in getRepeatSummary, plus a "from now" clause
	            // when the task had no due date.
	            if (currentRepeat.isFromCompleted() && (currentRepeat.getNextOccurrenceType() != 0))
	         	{
	         		currentText.append(" ");
	         	}
	         	else
	         	{
	         		currentText.append(" " + getString(R.string.textEvery).toLowerCase() + " ");
	         	}
		         	
	         	currentText.append(getHoursMinsBit(hours,minutes));
 				
 				if (currentRepeat.isFromCompleted())
 				{
 					if (currentRepeat.getNextOccurrenceType() == 1)
 					{
 						currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textCompleted).toLowerCase() + " " + getString(R.string.textTime).toLowerCase());	
 					}
 					else
 					{
 						currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textDueTime).toLowerCase() + ", "+ getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + getString(R.string.textAfterTaskCompletion));
 					}
 				}
 				else if (repeatFromNow)
		 		{
 					currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textNow).toLowerCase());
		 		}
 				
				if ((hours == 0) && (minutes == 0))
	         	{
					currentText.setLength(0);
					currentText.append(getString(R.string.textNoRepeat));
	         	}
	         	
	         	if ((currentRepeat.isFromCompleted()) && (currentRepeat.getNextOccurrenceType() == 0))
         		{
         			currentText.setLength(0);
         			currentText.append(getString(R.string.textAtTaskCompletionTimeSummary,getHoursMinsBit(hours,minutes)));
         		}
				
				break;
	        }
								
	        case 3:
	        	
	        	if (currentRepeat.isFromCompleted() && (currentRepeat.getNextOccurrenceType() != 0))
 				{
					currentText.append(" ");
 				}
 				else
 				{
 					currentText.append(" " + getString(R.string.textEvery).toLowerCase() + " ");
 				}
	 			
		 		if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
		 		{
		 			currentText.append("1 " + getUnit(3,true));
		 		}
		 		else
		 		{
		 			currentText.append(getDaysBit(rValue));
		 		}
		 		
	 			if (currentRepeat.isFromCompleted())
	 			{
	 				if (currentRepeat.getNextOccurrenceType() == 1)
	 				{
	 					currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textCompleted).toLowerCase() + " " + getString(R.string.textTime).toLowerCase());
	 				}
	 				else
	 				{
	 					currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textDueTime).toLowerCase() + ", "+ getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + getString(R.string.textAfterTaskCompletion));
	 				}
	 			}
	 			else if (repeatFromNow)
	 			{
	 				currentText.append(" " + getString(R.string.textFrom).toLowerCase()+ " " + getString(R.string.textNow).toLowerCase());
	 			}
	 			else if (currentTask.isUseDueTime())
		 		{
		 			currentText.append(" " + getString(R.string.textAt).toLowerCase() + " " + timeBit);
		 		}
	 			
		 		if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
		 		{
		 			currentText.setLength(0);
		 			
		 			if (currentRepeat.getRepeatValue() == 1)
		 			{
		 				currentText.append("1 " + getUnit(3,true));
		 			}
		 			else
		 			{
		 				currentText.append(getDaysBit(rValue));
		 			}
		 			
		 			String summary = getString(R.string.textAtTaskCompletionTimeSummary, currentText.toString());
		 			currentText.setLength(0);
		 			currentText.append(summary);
		 		}
		 		
		 		break;
		 		
	        case 4:
	        	
	        	// Here "from now" comes before "every", while for types 2 and 3 it follows the
	        	// interval.
	        	if (currentRepeat.isFromCompleted())
	        	{
	        		currentText.append(" ");
	        	}
	        	else if (repeatFromNow)
	        	{
	        		currentText.append(" " + getString(R.string.textFrom).toLowerCase());
	        		currentText.append(" " + getString(R.string.textNow).toLowerCase());
	        	}
	        	
	        	if (! currentRepeat.isFromCompleted())
	        	{
	        		currentText.append(" " + getString(R.string.textEvery).toLowerCase() + " ");
	        	}
	        	
	        	if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
	        	{
	        		currentText.append("1 " + getUnit(4,true));
	        	}
	        	else if (rValue == 1)
	        	{
	        		currentText.append(getUnit(4, rValue == 1));
	        	}
	        	else
	        	{
	        		currentText.append(rValue + " " + getUnit(4, rValue == 1));
	        	}
	        	
	        	if (! currentRepeat.isFromCompleted())
	        	{
	        		int daysCount = 0;
	        		// Same Monday-to-Sunday walk as in getRepeatSummary; the due time is appended
	        		// only when the task has one.
	        		for (int d = 0; d < 7; d++)
	        		{
	        			if (currentRepeat.getDays(d))
	        			{
	        				daysCount++;
	        				if (daysCount == 1)
	        				{
	        					currentText.append(" " + getString(R.string.textOn).toLowerCase() + " ");
	        				}
	        				if (daysCount > 1)
	        				{
	        					currentText.append(", ");
	        				}
	        				currentText.append(DateUtils.getDayOfWeekString(d + 2 < 8 ? d + 2 : 1, DateUtils.LENGTH_MEDIUM));
	        			}
	        		}
	        		
	        		if (currentTask.isUseDueTime())
	        		{
	        			currentText.append(" " + getString(R.string.textAt).toLowerCase() + " " + timeBit);
	        		}
	        	}
	        	else if (currentRepeat.getNextOccurrenceType() == 1)
	        	{
	        		currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textCompleted).toLowerCase() + " " + getString(R.string.textTime).toLowerCase());
	        	}
	        	else
	        	{
	        		currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textDueTime).toLowerCase() + ", "+ getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + getString(R.string.textAfterTaskCompletion));
	        	}
	        	
	        	if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
	        	{
	        		currentText.setLength(0);
	        		
	        		if (currentRepeat.getRepeatValue() == 1)
	        		{
	        			currentText.append("1 " + getUnit(4,true));
	        		}
	        		else if (rValue == 1)
	        		{
	        			currentText.append(getUnit(4, rValue == 1));
	        		}
	        		else
	        		{
	        			currentText.append(rValue + " " + getUnit(4, rValue == 1));
	        		}
	        		
	        		String summary = getString(R.string.textAtTaskCompletionTimeSummary, currentText.toString());
	        		currentText.setLength(0);
	        		currentText.append(summary);
	        	}
	        	
	        	break;
				
	        case 5:
	 			
	 			if (currentRepeat.isFromCompleted())
				{					
			 		currentText.append(" ");
				}
				else
				{
					currentText.append(" " + getString(R.string.textOnThe).toLowerCase() + " ");
					
					if (currentRepeat.getMonthlyYearlyType() == 1)
 	            	{
						// Uses this activity's dayPositionItems and dayOfWeekItems, which
						// initializeArrays fills in the same order as getRepeatSummary's local
						// arrays.
						currentText.append(dayPositionItems[dayPosition].toString().toLowerCase() + " ");
 	        				
 	        			if (dayOfWeek < 3)
 	        			{
 	        				currentText.append(dayOfWeekItems[dayOfWeek].toString().toLowerCase());
 	        			}
 	        			else
 	        			{
 	        				currentText.append(dayOfWeekItems[dayOfWeek].toString());
 	        			}
 	        			currentText.append(" " + getString(R.string.ofevery) + " ");
 	            	}
 	            	else
 	            	{
 	            		currentText.append(DateTimeUtil.getDaySuffix(dayOfMonth) + " " + getString(R.string.textDay).toLowerCase() + " " + getString(R.string.ofevery) + " ");
 	            	}
	 			}
	 			
	 			if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
				{
	 				currentText.append("1 " + getUnit(5,true));
	 			}
	 			else if (rValue == 1)
	 			{
	 				currentText.append(getUnit(5, rValue == 1));
	 			}
	 			else
	 			{
	 				currentText.append(rValue + " " + getUnit(5, rValue == 1));
	 			}
		 		
		 		if (currentRepeat.isFromCompleted())
		 		{
		 			if (currentRepeat.getNextOccurrenceType() == 1)
		 			{
		 				currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textCompleted).toLowerCase() + " " + getString(R.string.textTime).toLowerCase());
		 			}
		 			else
		 			{
		 				currentText.append(" " + getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textDueTime).toLowerCase() + ", "+ getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + getString(R.string.textAfterTaskCompletion));
		 			}
		 		}
		 		else if (currentTask.isUseDueTime())
		 		{
		 			currentText.append(" " + getString(R.string.textAt).toLowerCase() + " " + timeBit);
		 		}
		 		
		 		if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
		 		{
		 			currentText.setLength(0);
		 			
		 			if (currentRepeat.getRepeatValue() == 1)
		 			{
		 				currentText.append("1 " + getUnit(5,true));
		 			}
		 			else if (rValue == 1)
		 			{
		 				currentText.append(getUnit(5, rValue == 1));
		 			}
		 			else
		 			{
		 				currentText.append(rValue + " " + getUnit(5, rValue == 1));
		 			}
		 			
		 			String summary = getString(R.string.textAtTaskCompletionTimeSummary, currentText.toString());
		 			currentText.setLength(0);
		 			currentText.append(summary);
		 		}
		 		
				break;
								
	        case 6:
			
				if (currentRepeat.isFromCompleted())
				{					
			 		currentText.append(" ");
				}
				else
				{
					// After the due-date opening, yearly text continues with a comma; after the
					// plain repeat word used when repeating from now, it continues with a space.
					if (! repeatFromNow)
					{
						currentText.append(", ");
					}
					else
					{
						currentText.append(" ");
					}
					currentText.append(getString(R.string.textEvery).toLowerCase() + " ");
				}
			
				if (currentRepeat.isFromCompleted() && currentRepeat.getRepeatValue() == 1)
				{
					currentText.append("1 " + getUnit(6,true) + " ");
				}
				else if (rValue == 1)
				{
					currentText.append(getUnit(6, rValue == 1) + " ");
				}
				else
				{
					currentText.append(rValue + " " + getUnit(6, rValue == 1) + " ");
				}
				
				if (! currentRepeat.isFromCompleted())
				{
					currentText.append(getString(R.string.textOnThe).toLowerCase() + " ");
					
					if (currentRepeat.getMonthlyYearlyType() == 1)
					{
						
						currentText.append(dayPositionItems[dayPosition].toString().toLowerCase() + " ");
						
						if (dayOfWeek < 3)
						{
							currentText.append(dayOfWeekItems[dayOfWeek].toString().toLowerCase());
						}
						else
						{
							currentText.append(dayOfWeekItems[dayOfWeek].toString());
						}
						currentText.append(" " + getString(R.string.textOf).toLowerCase() + " " + monthItems[month].toString());
					}
					else
					{
						currentText.append(DateTimeUtil.getDaySuffix(dayOfMonth) + " " + monthItems[month].toString());
					}
					
					if (currentTask.isUseDueTime())
					{
						currentText.append(" " + getString(R.string.textAt).toLowerCase() + " " + timeBit);
					}
				}
				else if (currentRepeat.getNextOccurrenceType() == 1)
				{
					currentText.append(getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textCompleted).toLowerCase() + " " + getString(R.string.textTime).toLowerCase());
				}
				else
				{
					currentText.append(getString(R.string.textFrom).toLowerCase() + " " + getString(R.string.textDueTime).toLowerCase() + ", "+ getString(R.string.textAtTheNextRepetition).toLowerCase() + " " + getString(R.string.textAfterTaskCompletion));
				}
				
				if (currentRepeat.isFromCompleted() && currentRepeat.getNextOccurrenceType() == 0)
				{
					currentText.setLength(0);
					
					if (currentRepeat.getRepeatValue() == 1)
					{
						currentText.append("1 " + getUnit(6,true));
					}
					else if (rValue == 1)
					{
						currentText.append(getUnit(6, rValue == 1) + " ");
					}
					else
					{
						currentText.append(rValue + " " + getUnit(6, rValue == 1));
					}
					
					String summary = getString(R.string.textAtTaskCompletionTimeSummary, currentText.toString());
					currentText.setLength(0);
					currentText.append(summary);
				}
				
				break;
								
	        default: 
		 			
				break;
		}
		          
	    summaryLabel.setText(currentText.toString());
	}
	
	/**
	 * Formats an hours-and-minutes interval using words from getUnit. For example, 2 h 30 m gives
	 * "2", the plural hour word, ", " and "30" with the plural minute word; 0 h 45 m gives only
	 * the minutes; 0 h 0 m gives an empty string. One hour with no minutes drops the number for
	 * completion-time repeats whose next-occurrence type is not 1.
	 */
	public String getHoursMinsBit(int hours, int minutes)
	{
		StringBuilder currentText = new StringBuilder();
		
		 if ((hours == 1) && (minutes == 0) && currentRepeat.isFromCompleted() && !(currentRepeat.getNextOccurrenceType() == 1))
        {
        	currentText.append(getUnit(2,(hours == 1 ? true : false)));
        }
        else if ((hours == 1) && (minutes == 0))
        {
        	currentText.append(hours + " " + getUnit(2,(hours == 1 ? true : false)));
        }
        else if ((hours == 1) && (minutes > 0))
        {
        	currentText.append(hours + " " + getUnit(2,(hours == 1 ? true : false)));
        }
        else if (hours > 1)
        {
        	currentText.append(hours + " " + getUnit(2,(hours == 1 ? true : false)));
        }
        
        if ((hours > 0) && (minutes > 0))
        {
        	currentText.append(", ");
        }
        
        if (minutes > 0) 
        {
        	currentText.append(minutes + " " + getUnit(1,(minutes == 1 ? true : false)));
        }
        
        return currentText.toString();
	}
	
	/**
	 * Returns the singular day word alone for 1, or the count with the plural otherwise; for
	 * example, 4 gives "4" plus the plural, and 0 also takes the plural.
	 */
	public String getDaysBit(int daysInt)
	{
		StringBuilder currentText = new StringBuilder();
		
		if (daysInt == 1)
		{
			currentText.append((getUnit(3,(daysInt == 1 ? true : false))));
		}
		else
		{
			currentText.append(daysInt + " " + (getUnit(3,(daysInt == 1 ? true : false))));
		}
		
		return currentText.toString();
	}
	
	/**
	 * Labels the seven day buttons from Monday to Sunday with Calendar day constants 2 to 7 and
	 * then 1, in the device locale's medium form.
	 */
	public void initCheckBoxDaysText()
	{
		monLabel.setText(DateUtils.getDayOfWeekString(2, DateUtils.LENGTH_MEDIUM));
		tueLabel.setText(DateUtils.getDayOfWeekString(3, DateUtils.LENGTH_MEDIUM));
		wedLabel.setText(DateUtils.getDayOfWeekString(4, DateUtils.LENGTH_MEDIUM));
		thuLabel.setText(DateUtils.getDayOfWeekString(5, DateUtils.LENGTH_MEDIUM));
		friLabel.setText(DateUtils.getDayOfWeekString(6, DateUtils.LENGTH_MEDIUM));
		satLabel.setText(DateUtils.getDayOfWeekString(7, DateUtils.LENGTH_MEDIUM));
		sunLabel.setText(DateUtils.getDayOfWeekString(1, DateUtils.LENGTH_MEDIUM));
	}
	
	
	/**
	 * Gives each of the seven day buttons a ticked or unticked background and a text style from
	 * getDays, with index 0 for Monday through 6 for Sunday. It must run after every toggleDays
	 * call, as onClick does, or the buttons show stale ticks.
	 */
	private void refreshDayButtons()
	{
    	if (currentRepeat.getDays(0))
    	{
    		monButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		monButton.setTextAppearance(context, R.style.CheckSmallDay);
    	}
    	else
    	{
    		monButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		monButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    	
    	
    	if (currentRepeat.getDays(1))
    	{
    		tueButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		tueButton.setTextAppearance(context, R.style.CheckSmallDay);
    		
    	}
    	else
    	{
    		tueButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		tueButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    	
    	if (currentRepeat.getDays(2))
    	{
    		wedButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		wedButton.setTextAppearance(context, R.style.CheckSmallDay);
    	}
    	else
    	{
    		wedButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		wedButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    	
    	if (currentRepeat.getDays(3))
    	{
    		thuButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		thuButton.setTextAppearance(context, R.style.CheckSmallDay);
    	}
    	else
    	{
    		thuButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		thuButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    	
    	if (currentRepeat.getDays(4))
    	{
    		friButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		friButton.setTextAppearance(context, R.style.CheckSmallDay);
    	}
    	else
    	{
    		friButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		friButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    	
    	if (currentRepeat.getDays(5))
    	{
    		satButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		satButton.setTextAppearance(context, R.style.CheckSmallDay);
    	}
    	else
    	{
    		satButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		satButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    	
    	if (currentRepeat.getDays(6))
    	{
    		sunButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_ticked_wide_patch));
    		sunButton.setTextAppearance(context, R.style.CheckSmallDay);
    	}
    	else
    	{
    		sunButton.setBackgroundDrawable(resources.getDrawable(R.drawable.check_btn_unticked_wide_patch));
    		sunButton.setTextAppearance(context, R.style.UnCheckSmallDay);
    	}
    }
	
	
	/**
	 * Starts over with a new Repeat on its defaults at type 0, turns off the task's repeat, then
	 * redraws every control from the new object.
	 */
	public void clearRepeat()
	{
		this.currentRepeat = new Repeat(context);
		currentRepeat.setDefaults();
		currentRepeat.setRepeatType(0);
		currentTask.setUseRepeat(false);
		
		refreshControls();
	}
	
	/**
	 * Applies quick button n: it sets the type and amount on currentRepeat from one of two tables,
	 * then applies the repeat-from position much as saveAndReturn does, and then either saves at
	 * once in one-click mode or redraws. In the 8-entry table, n from 9 to 12 leaves type and
	 * amount unchanged.
	 */
	public void doQuickRepeat(int type)
	{
		// The case order must match the caption arrays from PickerArrays, since caption i labels
		// button i+1. For example, button 4 sets 1 hour in the 12-entry table and 3 hours in the
		// 8-entry table.
		if (isPro & quickSetRepeatMore)
		{
			switch (type) 
			{
				case 1:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(0);
					currentRepeat.setMinutes(5);
					
					break;
					
				case 2:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(0);
					currentRepeat.setMinutes(15);
					
					break;
					
				case 3:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(0);
					currentRepeat.setMinutes(30);
					
					break;
					
				case 4:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(1);
					currentRepeat.setMinutes(0);
					
					break;
					
				case 5:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(3);
					currentRepeat.setMinutes(0);
					
					break;
					
				case 6:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(6);
					currentRepeat.setMinutes(0);
					
					break;
					
				case 7:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(12);
					currentRepeat.setMinutes(0);
					
					break;
					
				case 8:
					
					currentRepeat.setRepeatType(3);
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 9:
					
					// Case 9 keeps whatever weekdays were already ticked, while case 10 replaces
					// them; neither resets hours or minutes.
					currentRepeat.setRepeatType(4);
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 10:
					
					// Weekdays only
					currentRepeat.setRepeatType(4);
					currentRepeat.setDaysFromString("1111100");
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 11:
					
					currentRepeat.setRepeatType(5);
					// Month and year entries also switch to the day-of-month option (0), so they
					// never land on the pro-only day-of-week option.
					currentRepeat.setMonthlyYearlyType(0);  
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 12:
					
					currentRepeat.setRepeatType(6);
					currentRepeat.setMonthlyYearlyType(0); 
					currentRepeat.setRepeatValue(1);
					
					break;

				default:
					
					break;
			}
		}
		else
		{
			switch (type) 
			{
				case 1:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(0);
					currentRepeat.setMinutes(15);
					
					break;
					
				case 2:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(0);
					currentRepeat.setMinutes(30);
					
					break;
					
				case 3:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(1);
					currentRepeat.setMinutes(0);
					
					break;
					
				case 4:
					
					currentRepeat.setRepeatType(2);
					currentRepeat.setHours(3);
					currentRepeat.setMinutes(0);
					
					break;
					
				case 5:
					
					currentRepeat.setRepeatType(3);
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 6:
					
					currentRepeat.setRepeatType(4);
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 7:
					
					currentRepeat.setRepeatType(5);
					currentRepeat.setMonthlyYearlyType(0);  
					currentRepeat.setRepeatValue(1);
					
					break;
					
				case 8:
					
					currentRepeat.setRepeatType(6);
					currentRepeat.setMonthlyYearlyType(0); 
					currentRepeat.setRepeatValue(1);
					
					break;
					
				default:
					
					break;
			}
		}
		
		
		// Follows saveAndReturn's mapping, except that position 3 always gets next-occurrence type
		// 1 here instead of the spinner's value.
		currentRepeat.setFromCompleted(repeatFromSpinner.getSelectedItemPosition() == 3);
		
		if (repeatFromSpinner.getSelectedItemPosition() == 0)
		{
			currentRepeat.setAutoRepeat_CompleteAction(1);
			currentRepeat.setRepeatEvenIfComplete(true);
			currentRepeat.setFromCompleted(false);
		}
		else if (repeatFromSpinner.getSelectedItemPosition() == 1)
		{
			currentRepeat.setAutoRepeat_CompleteAction(1);
			currentRepeat.setRepeatEvenIfComplete(false);
			currentRepeat.setFromCompleted(false);
		}
		else if (repeatFromSpinner.getSelectedItemPosition() == 2)
		{
			currentRepeat.setAutoRepeat_CompleteAction(0);
			currentRepeat.setFromCompleted(false);
		}
		else if (repeatFromSpinner.getSelectedItemPosition() == 3)
		{
			currentRepeat.setFromCompleted(true);
			currentRepeat.setNextOccurrenceType(1);
			completeActionText.setText(getString(R.string.textAtTaskCompletionTime));
		}
		
		// One-click mode goes straight to saveAndReturn without the Done checks in onClick;
		// otherwise the screen is redrawn for further edits.
		if (quickSetRepeatImmediate)
		{
			saveAndReturn();
		}
		else
		{
			refreshControls();
		}
	}
	
	/**
	 * Chooses 12 or 8 quick entries with the same isPro and quickSetRepeatMore test that
	 * doQuickRepeat uses. The caption arrays from PickerArrays must hold at least as many entries
	 * as onCreate reads from them.
	 */
	private void initQuickRepeatArrays()
	{
		if (isPro && quickSetRepeatMore)
		{
			quickRepeatIndices = new int[12];
		
			for(int i = 0;i < quickRepeatIndices.length;i++)
			{
				quickRepeatIndices[i] = i;
			}
			
			quickRepeatLabels = new String[12];
			quickRepeatLabels = PickerArrays.getQuickRepeatProArray(resources);	
		}
		else
		{
			quickRepeatIndices = new int[8];
		
			for(int i = 0;i < quickRepeatIndices.length;i++)
			{
				quickRepeatIndices[i] = i;
			}
			
			quickRepeatLabels = new String[8];
			quickRepeatLabels = PickerArrays.getQuickRepeatLiteArray(resources);
		}
	}
	
	/**
	 * Shows the one-click flag as a ticked or unticked box; onClick calls it after each toggle.
	 */
	private void refreshQuickOneClickButton()
	{
		if (quickSetRepeatImmediate)
		{
			quickOneClickButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
		}
		else
		{
			quickOneClickButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
		}
	}
	
	/**
	 * Shows remainComplete as a ticked or unticked box; onClick calls it after each toggle and
	 * refreshControls on each redraw.
	 */
	private void refreshRemainCompleteButton()
	{
		if (remainComplete)
		{
			remainCompleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
		}
		else
		{
			remainCompleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
		}
	}
	
	/**
	 * Formats a time with date, time and weekday in the user's date format; 0 or a negative value
	 * gives the literal text No time instead.
	 */
	private String formatDueTime(long dueDateTimeToFormat)
	{
	 	String result;
	 	
	 	if (dueDateTimeToFormat > 0)
	 	{
	 		result = DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(dueDateTimeToFormat), dateFormat);
	 	}
	 	else
	 	{
	 		result = "No time";
	 	}
	 	
	 	return result;
	}
}
