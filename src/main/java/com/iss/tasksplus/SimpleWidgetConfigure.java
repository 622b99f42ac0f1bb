/*
 * Runs the configuration screen for a home-screen task widget and saves the result as one widget
 * record. onCreate reads preferences and locale flags and gets the widget id from the intent. For
 * an existing widget it loads the stored settings row; for a new one it uses defaults. It then
 * prepares a working style and calls refreshDialog to build the spinners and toggle buttons. Click
 * handlers change fields in place, and the style editor (request 11) and filter screen (request
 * 24) return values through onActivityResult. doneClicked works out the row count, writes every
 * field either straight to the database or through the content provider, asks UpdateService to
 * redraw, sets RESULT_OK and finishes.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Many fields are package-private, and the spinner listeners and dialog button listeners are built
 * with this activity. Those helpers can read and change this state directly, so renaming or
 * narrowing a field can affect them.
 */
public class SimpleWidgetConfigure extends Activity implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * The position of each key here matches the numeric cursor index that onCreate reads for an
	 * existing widget. Index 1 is "lid" (read into listId), 13 is "st" (styleId), 24 is "tb"
	 * (thenBy) and 49 is "mn_pr" (minimumPriority). Keep the order and those indices in step if a
	 * key is added or moved.
	 */
	private final static String[] widgetColumnNames = new String[] {
										"_id",
										"lid",
										"tp",
										"u_f",
										"u_s",
										"l_u",
										"n_u",
										"c",
										"n_r",
										"sb",
										"s_as",
										"s_n",
										"s_u",
										"st",
										"b",
										"nrd",
										"w",
										"sk",
										"pr",
										"sc",
										"sh_sub",
										"sh_dd",
										"sh_c",
										"chk_b",
										"tb",
										"tb_as",
										"agn_mo",
										"agn_ndd",
										"agn_ov",
										"agn_nwx",
										"agn_da_pr",
										"agn_da_fu",
										"agn_shw_sep",
										"agn_lsts",
										"agn_wgt_spec",
										"agn_wgt_todtom",
										"tcq_id",
										"tcq_t",
										"agn_clk_sep",
										"agn_ov_col",
										"s_p",
										"scr",
										"dbsc",
										"sp_lt",
										"wd",
										"he",
										"rcl",
										"shrec",
										"sb_lvl",
										"mn_pr"
										};
	
	/**
	 * These are row-count tables used by getNumRows for density scales above 1.25. The array name
	 * gives the minimum widget height and the text size, and the five entries are indexed by line
	 * spacing 0 to 4. For example, height 850 at size 8 with spacing 2 gives rowCounts800Size8[2]
	 * = 32. getNumRows does not check the spacing, so a value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] rowCounts800Size8={38,35,32,30,29};
	public static final int[] rowCounts800Size10={30,28,26,25,24};
	public static final int[] rowCounts800Size12={26,25,23,22,21};
	public static final int[] rowCounts800Size13={23,22,21,20,20};
	public static final int[] rowCounts800Size14={21,20,19,18,18};
	public static final int[] rowCounts800Size15={20,19,18,17,17};
	public static final int[] rowCounts800Size16={19,18,17,17,17};
	public static final int[] rowCounts800Size18={17,16,15,15,14};
	public static final int[] rowCounts800Size20={15,15,14,14,13};
	public static final int[] rowCounts800Size22={13,13,13,13,12};
	public static final int[] rowCounts800Size24={11,11,11,11,11};
	public static final int[] rowCounts800Size26={9,9,9,9,8};
	/**
	 * getNumRows picks these when actual_height is at least 920 but below 1100. At size 14 the
	 * counts run from 20 rows at spacing 0 down to 17 at spacing 4.
	 */
	public static final int[] rowCounts920Size8={37,33,31,28,28};
	public static final int[] rowCounts920Size10={29,26,25,23,23};
	public static final int[] rowCounts920Size12={25,23,22,20,20};
	public static final int[] rowCounts920Size13={22,21,20,19,18};
	public static final int[] rowCounts920Size14={20,19,18,17,17};
	public static final int[] rowCounts920Size15={19,18,17,16,16};
	public static final int[] rowCounts920Size16={18,17,16,16,15};
	public static final int[] rowCounts920Size18={16,15,15,14,14};
	public static final int[] rowCounts920Size20={14,14,13,13,12};
	public static final int[] rowCounts920Size22={13,14,12,12,11};
	public static final int[] rowCounts920Size24={12,13,11,11,10};
	public static final int[] rowCounts920Size26={11,12,10,10,9};
	/**
	 * getNumRows picks these when actual_height is 1100 or more. Their values match the 920 set
	 * except at size 26, where spacing 1 gives 11 instead of 12.
	 */
	public static final int[] rowCounts1100Size8={37,33,31,28,28};
	public static final int[] rowCounts1100Size10={29,26,25,23,23};
	public static final int[] rowCounts1100Size12={25,23,22,20,20};
	public static final int[] rowCounts1100Size13={22,21,20,19,18};
	public static final int[] rowCounts1100Size14={20,19,18,17,17};
	public static final int[] rowCounts1100Size15={19,18,17,16,16};
	public static final int[] rowCounts1100Size16={18,17,16,16,15};
	public static final int[] rowCounts1100Size18={16,15,15,14,14};
	public static final int[] rowCounts1100Size20={14,14,13,13,12};
	public static final int[] rowCounts1100Size22={13,14,12,12,11};
	public static final int[] rowCounts1100Size24={12,13,11,11,10};
	public static final int[] rowCounts1100Size26={11,11,10,10,9};
	/**
	 * getNumRows uses these when the density scale is above 0.75 and at most 1.25. Height is not
	 * considered in that case. For example, size 12 with spacing 0 gives 21 rows.
	 */
	public static final int[] rowCountsMdpiSize8={31,28,26,25,25};
	public static final int[] rowCountsMdpiSize10={26,24,23,21,21};
	public static final int[] rowCountsMdpiSize12={21,20,19,18,17};
	public static final int[] rowCountsMdpiSize13={20,19,18,17,16};
	public static final int[] rowCountsMdpiSize14={18,17,16,16,15};
	public static final int[] rowCountsMdpiSize15={16,16,15,15,14};
	public static final int[] rowCountsMdpiSize16={15,15,14,14,13};
	public static final int[] rowCountsMdpiSize18={14,13,13,12,12};
	public static final int[] rowCountsMdpiSize20={13,12,12,11,11};
	public static final int[] rowCountsMdpiSize22={12,11,11,10,10};
	public static final int[] rowCountsMdpiSize24={11,10,10,9,9};
	public static final int[] rowCountsMdpiSize26={10,9,9,8,8};
	
	/**
	 * These maps are rebuilt by initDensityRowMaps, one per line spacing 0 to 4, each keyed by
	 * text size. getFullSizeNumRows reads them when the density scale is above 1.25.
	 */
	HashMap<Integer, Integer> hdRowsSpacing0;
	HashMap<Integer, Integer> hdRowsSpacing1;
	HashMap<Integer, Integer> hdRowsSpacing2;
	HashMap<Integer, Integer> hdRowsSpacing3;
	HashMap<Integer, Integer> hdRowsSpacing4;
	
	/**
	 * getFullSizeNumRows reads these maps instead when the scale is above 0.75 and at most 1.25.
	 * They have the same keys as the hd maps, with smaller counts.
	 */
	HashMap<Integer, Integer> mdpiRowsSpacing0;
	HashMap<Integer, Integer> mdpiRowsSpacing1;
	HashMap<Integer, Integer> mdpiRowsSpacing2;
	HashMap<Integer, Integer> mdpiRowsSpacing3;
	HashMap<Integer, Integer> mdpiRowsSpacing4;
	
	private boolean listsByPosition;
	private boolean wideMode;
	private boolean showWideModeOption;
	private boolean checkboxesEnabled;
	private boolean checkboxesAvailable;
	private int filterSortTaskType;
	/**
	 * Only isPro users keep a non-zero scrollable value. scrollableType is derived from it through
	 * Utilities.getScrollableType, except for widgetType 50, which forces type 2. doneClicked
	 * chooses its write path on scrollableType == 1.
	 */
	private int scrollable;
	private int scrollableType;
	private String dbSortColumn;
	private long specialListTime;
	private int cellsWidth;
	private int cellsHeight;
	/**
	 * onClick sets this to 1 on the recalibrate button just before saving, and
	 * clearRecalibrateMode sets it back to 0. Its value is stored in the record under "rcl".
	 */
	int recalibrateMode;
	private boolean showRecalibrate;
	private int subtaskLevels;
	private int minimumPriority;
	private int sizeText;
	private int agendaDaysBefore;
	private int agendaDaysFuture;
	private boolean agendaShowSeparators;
	private boolean agendaExpandNextWeek;
	private boolean agendaShowAnytime;
	private boolean agendaShowOverdue;
	private String agendaLists;
	private boolean agendaSpecificLists;
	private boolean agendaExpandCollapseOnClick;
	/**
	 * A value of -1 selects the All Tasks entry, which is always position 0 of the list spinner.
	 * Any other value is a list row id from the database.
	 */
	long listId;
	private int widgetTypeCode;
	private int numRows;
	private int rowCountDelta;
	/**
	 * A value of -2 means agenda view and -1 means the chosen list's own sort. A value of 0 or
	 * more is a sort code, and the sort spinner shows it at position sortBy + 1, so -1 maps to
	 * position 0. Stored codes of 10 or more mean descending; they are reduced by 10 on load, with
	 * the direction moved into sortAscending.
	 */
	int sortBy;
	int thenBy;
	long styleId;
	private boolean showCompleted;
	boolean sortAscending;
	boolean thenByAscending;
	private boolean showNested;
	private boolean showDueDateDetails;
	private boolean showSubTasks;
	/**
	 * This runs parallel to styleNames: index i of the style spinner holds the id styleIds[i].
	 * Both arrays are rebuilt together in refreshStyleSpinner.
	 */
	long[] styleIds;
	private CharSequence[] sortByNames;
	private int sortByOption;
	
	private Button sortListsButton, sortAscDescButton, agendaOptionsButton, thenAscDescButton;
	private ImageView sortListsIcon, sortAscDescIcon, agendaOptionsIcon, thenAscDescIcon;
	
	private TextView dueDateRangeText;
	private TextView filterOptionsText;
	private TextView taskOrderText;
	private TextView editStylesText;
	Button showNestedButton;
	
	private Button wideModeButton;
	private Button checkboxesButton;
	Button showSubTasksButton;
	private Button showCompletedButton;
	private Button editStylesButton;
	private Button helpButton;
	private Button saveButton;
	private Button cancelButton;
	private boolean agendaOverdueCollapsed;
	private int agendaSeparatorDisplayOption;
	private long tcqId;
	private long tcqTime;
	private ScrollView mainScrollView;
	private Spinner taskListSpinner;
	private ArrayAdapter<CharSequence> taskListAdapter;
	private RelativeLayout sortByLayout;
	private RelativeLayout thenByLayout;
	LinearLayout checkBoxesLayout;
	Spinner sortBySpinner;
	private ArrayAdapter<CharSequence> sortByAdapter;
	/**
	 * This is the chosen list's stored sort with the descending offset of 10 removed, set in
	 * setSortSpinnerPerList. It is used for the "Current (...)" label and for the agenda checks.
	 */
	int listSortBy;
	private int listThenBy;
	boolean listSortAscending;
	/**
	 * This sits alongside sortByNames in the sort spinner, with room for the agenda entry (-2) at
	 * the end when agendaViewAvailable is true. setThenBySpinner copies entries from position 2
	 * onward into the then-by arrays.
	 */
	int [] sortByValues;
	TextView agendaRequiredText;
	private Spinner thenBySpinner;
	private ArrayAdapter<CharSequence> thenByAdapter;
	private boolean listThenByAscending;
	private int[] thenByValues;
	private CharSequence[] thenByNames;
	private int thenByOption;	
	private Spinner styleSpinner;
	private ArrayAdapter<CharSequence> styleAdapter;
	private String[] styleNames;
	private AppWidgetManager appWidgetManager;
	TaskDatabase taskDatabase;
	private Context appContext;
	private Button recalibrateButton;
	private WidgetStyle widgetStyle;
	private boolean createNewWidget;
	private long createNewWidgetId;
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean firstRun;
	private int backgroundColour;
	private boolean showHelp;
	private long firstRunWidgetPrefs;
	private boolean helpCreateWidgetShowAgain;
	private boolean helpCreateWidgetFullShowAgain;
	private boolean hiddenLists;
	int allTasksSortBy;
	private int allTasksThenBy;
	private int dateFormat;
	private boolean allTasksUseAgenda;
	private int rowCountMethod;
	private int widgetType;
	
	boolean isPro;
	private boolean newlyInstalled;
	
	boolean agendaViewAvailable;
	
	/**
	 * Filled by initListSpinner in the same order as the list spinner's rows. Entry 0 is always
	 * the All Tasks name, paired with id -1 in listIds.
	 */
	String [] listNames;
	long [] listIds;
	Resources resources;
	
	TasksPlusGS tasksApp;
	
	/**
	 * Set to true when setThenBySpinner shows and fills the then-by spinner.
	 * clearThenBySpinnerSuppressed sets it back to false.
	 */
	boolean thenBySpinnerSuppressed = false;
	
	/**
	 * Reset to 1 in doneClicked before it is written under "u_f", so any value loaded from the
	 * record is not written back.
	 */
	private Integer updateFlag = 1;
	
	private int appWidgetId = 0;
	/**
	 * True only when the widget id came from the last segment of the intent's data URI. It makes
	 * doneClicked update the record instead of inserting one, and leave out the "c" value.
	 */
	private boolean isExistingWidget = false;
	/**
	 * Set only for the German locale in doLocaleFixes. showFilterButton then keeps the filter
	 * label invisible while the options button itself still shows.
	 */
	private boolean hideOptionButtons = false;
    
	private boolean isGermanLocale = false;
	private boolean isItalianLocale = false;
	private boolean isSwedishLocale = false;
	private boolean isSpanishLocale = false;
	private boolean isBrazilianLocale = false;

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These lookups need no views, so they can run before super.onCreate. Every later database
		// call goes through the TaskDatabase obtained from the application object.
		appContext = getApplicationContext();
		tasksApp = (TasksPlusGS)appContext;
		taskDatabase = tasksApp.getDB();
		appWidgetManager = AppWidgetManager.getInstance(this);
        
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which happens a
		// few lines below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		resources = getResources();
		
		isPro = Utilities.getVersion(getApplicationContext());
		
		setContentView(R.layout.widgetconfigure_layout);
		mainScrollView = (ScrollView)findViewById(R.id.main);
        
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// The first-run state comes from the "first_run" timestamp. A missing or zero value counts
		// as a first run.
		firstRun = prefs.getLong("first_run", 0) == 0;
		backgroundColour = prefs.getInt("main_background_colour", 0xff062330);
		showHelp = prefs.getBoolean("show_help", true);
		helpCreateWidgetShowAgain = prefs.getBoolean("help_createwidget_showagain", true);
		helpCreateWidgetFullShowAgain = prefs.getBoolean("help_createwidgetfull_showagain", true);
		firstRunWidgetPrefs = prefs.getLong("first_run_wgt_prefs", 0);
		hiddenLists = prefs.getBoolean("hidden_lists", false);
		allTasksSortBy = prefs.getInt("all_tasks_sort_by", 13);
		allTasksThenBy = prefs.getInt("all_tasks_then_by", 1);
		// Both preferences are stored as strings and parsed here. A stored value that is not a
		// number would throw NumberFormatException and stop onCreate.
		dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
		allTasksUseAgenda = prefs.getInt("all_tasks_use_agenda", 0) == 1;
		rowCountMethod = Integer.parseInt(prefs.getString("widget_row_count_method", "0"));
		// Each locale flag is computed only when Utilities.isUseLocales allows it, and is false
		// otherwise. doLocaleFixes applies at most one set of layout changes based on these flags,
		// checking German first.
		if(Utilities.isUseLocales())
			isGermanLocale = Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault());
		else
			isGermanLocale = false;
    	
		if(Utilities.isUseLocales())
			isItalianLocale = Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY.equals(Locale.getDefault()); 
		else
			isItalianLocale = false;
    	
		if(Utilities.isUseLocales())
			isSwedishLocale = 
				getBaseContext().getResources().getConfiguration().locale.getCountry().equals("SE") || 
				getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("sv");
		else
			isSwedishLocale = false;
    	
		// The app's own locale setting takes priority. The value "0" means unset, in which case
		// "default_locale" is used with "en-us" as its fallback. Only the Brazilian check below
		// reads this value.
		String currentLocale = prefs.getString("app_locale", "0");
		if(currentLocale.equals("0"))
			currentLocale = prefs.getString("default_locale", "en-us");
    	
		if(Utilities.isUseLocales() && Utilities.isAllowSpanish())
			isSpanishLocale =
				getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES") ||
				getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es");
		else
			isSpanishLocale = false;
    	
		if(Utilities.isAllowBrazilian())
			isBrazilianLocale = currentLocale.equals("pt-BR");
		else
			isBrazilianLocale = false;
        
		// This timestamp is written only once. newlyInstalled is set only on the launch that
		// writes it.
		if(firstRunWidgetPrefs == 0) {
			newlyInstalled = true;	
			firstRunWidgetPrefs = System.currentTimeMillis();
			prefsEditor.putLong("first_run_wgt_prefs", firstRunWidgetPrefs);
			prefsEditor.commit();
		}
        
		mainScrollView.setBackgroundColor(backgroundColour);
		// The density maps must exist before any row count is worked out. onResume builds them
		// again.
		initDensityRowMaps();
		
		isExistingWidget = false;
		createNewWidget = false;
		createNewWidgetId = 0;
		agendaViewAvailable = false;
		
		taskListSpinner = (Spinner)findViewById(R.id.spnWgtConfigTaskList);
		// Each spinner gets its own SimpleWidgetSpinnerListener bound to this activity. Selection
		// changes therefore reach this class's package-private methods and fields.
		taskListSpinner.setOnItemSelectedListener(new SimpleWidgetSpinnerListener(this));
		sortByLayout = (RelativeLayout)findViewById(R.id.layoutSortBy);
		thenByLayout = (RelativeLayout)findViewById(R.id.layoutThenBy);
		sortBySpinner = (Spinner)findViewById(R.id.spnWgtConfigSortBy);
		sortBySpinner.setOnItemSelectedListener(new SimpleWidgetSpinnerListener(this));
		agendaRequiredText = (TextView)findViewById(R.id.textWgtConfigAgendaReq);
		thenBySpinner = (Spinner)findViewById(R.id.spnWgtConfigThenBy);
		thenBySpinner.setOnItemSelectedListener(new SimpleWidgetSpinnerListener(this));
		dueDateRangeText = (TextView)findViewById(R.id.textWgtConfigDueDateRange);
		filterOptionsText = (TextView)findViewById(R.id.textWgtConfigSortOptions);
		taskOrderText = (TextView)findViewById(R.id.textWgtConfigTaskOrder);
		editStylesText = (TextView)findViewById(R.id.textWgtConfigEditStyles);
		styleSpinner = (Spinner)findViewById(R.id.spnWgtConfigStyle);
		styleSpinner.setOnItemSelectedListener(new SimpleWidgetSpinnerListener(this));
		sortListsIcon = (ImageView)findViewById(R.id.back_btnWgtSortLists);
		sortListsButton = (Button)findViewById(R.id.btnWgtSortLists);
		sortListsButton.setOnClickListener(this);
		checkBoxesLayout = (LinearLayout)findViewById(R.id.layoutCheckBoxes2);
		showNestedButton = (Button)findViewById(R.id.btnWgtShowNested);
		showNestedButton.setOnClickListener(this);
		wideModeButton = (Button)findViewById(R.id.btnWgtWideMode);
		wideModeButton.setOnClickListener(this);
		checkboxesButton = (Button)findViewById(R.id.btnWgtCheckboxes);
		checkboxesButton.setOnClickListener(this);
		showSubTasksButton = (Button)findViewById(R.id.btnWgtShowSubTasks);
		showSubTasksButton.setOnClickListener(this);
		showCompletedButton = (Button)findViewById(R.id.btnWgtShowCompleted);
		showCompletedButton.setOnClickListener(this);
		saveButton = (Button)findViewById(R.id.btnWgtConfigSave);
		saveButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.btnWgtConfigCancel);
		cancelButton.setOnClickListener(this);
		recalibrateButton = (Button)findViewById(R.id.btnWgtConfigRecalibrateResize);
		recalibrateButton.setOnClickListener(this);
		recalibrateButton.setOnLongClickListener(this);
		sortAscDescIcon = (ImageView)findViewById(R.id.back_btnWgtConfigSortAscDec);
		sortAscDescButton = (Button)findViewById(R.id.btnWgtConfigSortAscDec);
		sortAscDescButton.setOnClickListener(this);
        
		thenAscDescIcon = (ImageView)findViewById(R.id.back_btnWgtConfigThenAscDec);
		thenAscDescButton = (Button)findViewById(R.id.btnWgtConfigThenAscDec);
		thenAscDescButton.setOnClickListener(this);
        
		agendaOptionsIcon = (ImageView)findViewById(R.id.back_btnWgtConfigAgendaOptions);
		agendaOptionsButton = (Button)findViewById(R.id.btnWgtConfigAgendaOptions);
		agendaOptionsButton.setOnClickListener(this);
        
		editStylesButton = (Button)findViewById(R.id.btnWgtConfigEditStyles);
		editStylesButton.setOnClickListener(this);
        
		// The help button is wired only when "show_help" is on. Otherwise it never gets this
		// listener, so the help branch of onClick cannot run.
		if(showHelp) {
			helpButton = (Button)findViewById(R.id.btnWgtConfigHelp);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.VISIBLE);
		}
        
		// The default of 0 is also AppWidgetManager.INVALID_APPWIDGET_ID, so a missing extra leads
		// into the data-URI lookup below.
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		Bundle extras = this.getIntent().getExtras();
		widgetStyle = new WidgetStyle();
        
		// These are the defaults for a new widget. For an existing one, most of them are replaced
		// by values from the stored record further down.
		numRows = 9;
		rowCountDelta = 0;
		sortBy = 0;
		sortByOption = 0;
		sortAscending = true;
		thenBy = 1;
		thenByOption = 0;
		thenByAscending = true;
		showNested = false;
		listsByPosition = false;
		styleId = 2;
		showCompleted = true;
		wideMode = true;
		showWideModeOption = true;
		checkboxesAvailable = false;
		filterSortTaskType = 0;
		tcqId = 0;
		tcqTime = 0;
        
		if(isPro) checkboxesEnabled = true;
		else checkboxesEnabled = false;
               
		doLocaleFixes();
        
		showSubTasks = true;
		showDueDateDetails = false;
        
		// The result is set to cancelled early, carrying the widget id. Leaving the screen without
		// saving then reports a cancelled configuration; doneClicked replaces it with RESULT_OK.
		setConfigureResult(Activity.RESULT_CANCELED);
        
		// When no id extra was given, the id is parsed from the last path segment of the intent
		// data. For example, a URI ending in "/37" gives id 37 and marks the widget as existing.
		// Null data or a non-numeric segment throws and is swallowed, the id stays invalid, and
		// the activity finishes further down.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Get the widget ID from the last path segment of the intent data
			try {
				final String widgetIdString = getIntent().getData().getLastPathSegment();
				appWidgetId = Integer.parseInt(widgetIdString);
				isExistingWidget = true;
				setConfigureResult(Activity.RESULT_OK);
			}
			catch(Exception e) {
			}
		}
        
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Looks up the current home screen launcher; nothing is changed here
			Intent selectDesktop = new Intent("android.intent.action.MAIN");
			selectDesktop.addCategory("android.intent.category.HOME");
			String currentHomePackage = getPackageManager().resolveActivity(selectDesktop, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
			ResolveInfo resolveInfo = getPackageManager().resolveActivity(selectDesktop, 0);
			for (ResolveInfo info : getPackageManager().queryIntentActivities(selectDesktop, 0)) {
				try {
					currentHomePackage = info.activityInfo.packageName;
				} catch (Exception e) {
				}
			}

			// The provider label decides widgetType later on. When the widget has no provider
			// info, the label falls back to the widget_4x2 string.
			AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
			String label;
			if(info != null)
				label = info.label;
			else
				label = getString(R.string.widget_4x2);

			// A "widgetTypeBetter" extra sets widgetType directly and skips the label mapping
			// below. Without it, widgetType stays -1 until that mapping runs.
			widgetType = -1;
			if (extras != null) {
				if (extras.containsKey("widgetTypeBetter")) {
					widgetType = extras.getInt("widgetTypeBetter");
				}
			}
			
			// Unused widget records other than this one are removed, but only when an existing
			// widget is being edited.
			if(isExistingWidget) Utilities.checkAndRemoveUnusedWidgetsExcept(appContext, appWidgetId);
           
			recalibrateButton.setVisibility(View.VISIBLE);
			if(isExistingWidget) {
				Cursor cursor = null;
				try {
					// The stored row is read by position. A null column falls back to a default:
					// for example, a null index 24 gives thenBy 1, and null indices 30 or 31 give
					// -1 for the day ranges. If no row is found, the defaults set earlier stay,
					// and the finally block always closes the cursor.
					cursor = taskDatabase.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, appWidgetId);
					if ((cursor != null) && (cursor.moveToFirst())) {
						listId = cursor.getInt(1);
						updateFlag = cursor.getInt(3);
						numRows = cursor.getInt(8);
						sortBy = cursor.getInt(9);
						sortAscending = (cursor.getInt(10) == 1);
						showNested = (cursor.getInt(11) == 1);
						listsByPosition = (cursor.getInt(12) == 1);
						thenBy = cursor.isNull(24) ? 1 : cursor.getInt(24);
						thenByAscending = !cursor.isNull(25) && (cursor.getInt(25) == 1);
						wideMode = cursor.getInt(16) == 1;
						checkboxesEnabled = (cursor.getInt(16) != 0);
						rowCountDelta = cursor.getInt(15);
						styleId = cursor.getLong(13);
						showSubTasks = (cursor.getInt(20) == 1);
						showDueDateDetails = (cursor.getInt(21) == 1);
						showCompleted = cursor.getInt(22) == 1;
						checkboxesEnabled = cursor.isNull(23) || (cursor.getInt(23) == 1);
						agendaDaysBefore = cursor.isNull(30) ? -1 : cursor.getInt(30);
						agendaDaysFuture = cursor.isNull(31) ? -1 : cursor.getInt(31);
						agendaShowSeparators = cursor.isNull(32) ? true : (cursor.getInt(32) == 1);
						agendaExpandNextWeek = !cursor.isNull(29) && (cursor.getInt(29) == 1);
						agendaShowAnytime = cursor.isNull(27) ? true : (cursor.getInt(27) == 1);
						agendaOverdueCollapsed = !cursor.isNull(39) && (cursor.getInt(39) == 1);
						agendaShowOverdue = cursor.isNull(28) ? true : (cursor.getInt(28) == 1);
						agendaLists = cursor.isNull(33) ? "-1" : cursor.getString(33);
						agendaSpecificLists = cursor.isNull(34) ? true : (cursor.getInt(34) == 1);
						agendaExpandCollapseOnClick = cursor.isNull(38) ? true : (cursor.getInt(38) == 1);
						agendaSeparatorDisplayOption = cursor.isNull(35) ? 2 : cursor.getInt(35);
						tcqId = 0;
						tcqTime = 0;
						filterSortTaskType = cursor.isNull(40) ? 0 : cursor.getInt(40);
						scrollable = cursor.isNull(41) ? 0 : cursor.getInt(41);
							
						// A non-pro install always ends with scrollable 0, whatever was stored,
						// before scrollableType is derived from it.
						if(!isPro) scrollable = 0;
							
						scrollableType = Utilities.getScrollableType(scrollable);
						dbSortColumn = cursor.isNull(42) ? "" : cursor.getString(42);
						if(dbSortColumn.length() == 0) dbSortColumn = getUnusedDbSortColumn();
						specialListTime = cursor.isNull(43) ? 0 : cursor.getLong(43);
						cellsWidth = cursor.isNull(44) ? 4 : cursor.getInt(44);
						cellsHeight = cursor.isNull(45) ? 4 : cursor.getInt(45);
						recalibrateMode = cursor.isNull(46) ? 0 : cursor.getInt(46);
						showRecalibrate = cursor.isNull(47) ? true : (cursor.getInt(47) == 1);
						subtaskLevels = cursor.isNull(48) ? -1 : cursor.getInt(48);
						minimumPriority = cursor.isNull(49) ? 0 : cursor.getInt(49);
					}
				}
				finally {
					if (cursor != null) cursor.close();
				}
			}
			else {
				// A new widget starts with these agenda and filter settings and shows the first
				// list returned by getFirstList.
				showSubTasks = true;
				showDueDateDetails = false;
				agendaDaysBefore = -1;
				agendaDaysFuture = -1;
				agendaShowSeparators = true;
				agendaExpandNextWeek = true;
				agendaShowAnytime = true;
				agendaOverdueCollapsed = false;
				agendaShowOverdue = true;
				agendaLists = "-1";
				agendaSpecificLists = true;
				agendaExpandCollapseOnClick = true;
				agendaSeparatorDisplayOption = 2;
				scrollable = 0;
				showRecalibrate = true;
				subtaskLevels = -1;
				minimumPriority = 0;
				specialListTime = 0;
				dbSortColumn = getUnusedDbSortColumn();
				listId = taskDatabase.getFirstList();
			}
            
			// The label is mapped to a type only when no extra set one. The 4x2 label gives 10,
			// 4x4 gives 20 and the scrollable label gives 50. The 2x2 label or any other label
			// gives 0.
			if(widgetType == -1) {
				if(!label.equals(getString(R.string.widget_2x2))) {
					if(label.equals(getString(R.string.widget_4x2))) widgetType = 10;
					else if(label.equals(getString(R.string.widget_4x4))) widgetType = 20;
					else if(label.equals(getString(R.string.widget_scrollable))) widgetType = 50;
					else widgetType = 0;
				}
				else widgetType = 0;
			}
			// For type 50 on a pro install, scrolling is forced on with scrollableType 2,
			// overriding any stored value.
			if((widgetType == 50) && isPro) {
				scrollable = 1;
				scrollableType = 2;
			}
			
			// When the screen is opened from an existing widget, its stored style is reused. If
			// that style is gone, or when the "fromWidget" extra is not true, style 1 is copied
			// into a new custom row (custom id -2, name "Custom"). Its new id is kept in
			// createNewWidgetId for the style editor. With no extras at all, widgetStyle stays the
			// default WidgetStyle created above.
			if (extras != null) {
				if(extras.getBoolean("fromWidget") == true) {
					createNewWidget = false;
					if(!isItalianLocale) saveButton.setText(getString(R.string.update));
					widgetStyle = taskDatabase.getWidgetStyle(styleId);
					if(widgetStyle == null) {
						taskDatabase.deleteNewCustomStyle();
						widgetStyle = new WidgetStyle();
						styleId = 2;
						widgetStyle = taskDatabase.getWidgetStyle(1);
						widgetStyle.setCustomId(-2L);
						widgetStyle.setName("Custom");
						createNewWidget = true;
						createNewWidgetId = taskDatabase.createWidgetStyle(widgetStyle);
					}
					
					showWideModeOption = extras.getBoolean("showChkWideMode");
					
				}
				else {
					taskDatabase.deleteNewCustomStyle();
					styleId = 2;
					widgetStyle = taskDatabase.getWidgetStyle(1);
					widgetStyle.setCustomId(-2L);
					widgetStyle.setName("Custom");
					createNewWidget = true;
					createNewWidgetId = taskDatabase.createWidgetStyle(widgetStyle);
				}
			}
			
			// refreshDialog runs only once the id, the stored settings and the style are all in
			// place, because it reads each of them.
			refreshDialog();
		}
		else {
			// With no usable widget id the screen closes at once. The cancelled result set earlier
			// is returned.
			finish();
		}
	}

	

	/**
	 * Works out which options apply from widgetType, scrollableType and isPro, then rebuilds the
	 * spinners and button states. Wide mode is offered only for type 10 with scrolling off.
	 * Checkboxes and agenda view are offered only to pro installs, for types 20, 50 or 60 or any
	 * scrollable widget. For example, type 20 on pro enables both, while type 10 with scrolling
	 * off offers only wide mode.
	 */
	public void refreshDialog() {

		sizeText = widgetStyle.getSizeText();
				
		if((widgetType == 10) && (scrollable == 0)) showWideModeOption = true;
		else showWideModeOption = false;
		
		if((widgetType == 20) || (widgetType == 50) || (widgetType == 60) || (scrollableType > 0)) {
			if(isPro) {
				checkboxesAvailable = true;
				if(!isPro) {
					checkboxesButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
				}
			}
			else checkboxesAvailable = false;
		}
		else checkboxesAvailable = false;
		
		if((widgetType == 20) || (widgetType == 50) || (widgetType == 60) || (scrollableType > 0)) {
			if(isPro) {
				agendaViewAvailable = true;
			}
			else agendaViewAvailable = false;
		}
		else agendaViewAvailable = false;

		// If agenda view is stored but the widget no longer offers it, the sort becomes -1 (the
		// list's own sort). This is needed because the sort spinner then has no agenda entry to
		// select.
		if(sortBy == -2 && agendaViewAvailable == false) sortBy = -1;
		
		refreshStyleSpinner();

		// initListSpinner also rebuilds the style spinner and both sort spinners, so the button
		// updates below see the final sort choice.
		initListSpinner();
    	
		updateSortListsIcon();
		updateSortAscDescIcon();
		updateSubTasksButton();
		updateShowNestedButton();
		updateShowCompletedButton();
    	
		if (showWideModeOption) wideModeButton.setVisibility(View.VISIBLE);
		else wideModeButton.setVisibility(View.GONE);
		
		updateWideModeButton();
		
		// A non-pro 4x4 widget (type 20) still shows the checkbox button, greyed and labelled as a
		// pro feature. It stays enabled so that tapping it shows the pro message from onClick.
		if (checkboxesAvailable) {
			checkboxesButton.setVisibility(View.VISIBLE);
		}
		else if((widgetType == 20) && !isPro) {
			checkboxesButton.setVisibility(View.VISIBLE);
			checkboxesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			checkboxesButton.setText(getString(R.string.textWgtCheckboxes) + " " + getString(R.string.pro));
			checkboxesButton.setTextColor(0xcc888888);
			checkboxesButton.setEnabled(true);
		}
		else checkboxesButton.setVisibility(View.GONE);
		
		// The checkbox look is applied after the visibility and text changes above, so it takes
		// precedence over those settings.
		updateCheckboxesButton();
		
		showIndentChk();

		showSortAscDec();
		
		updateDueDateRangeText();
	}
	
	
	
	/**
	 * Hidden when neither bound is positive. Otherwise it builds "label: from - to", where each
	 * bound comes from AgendaFilterActivity relative to today's midnight. A bound that works out
	 * to 0 or less is shown as "All past" or "All future", and when both do the text becomes the
	 * "show all" wording.
	 */
	private void updateDueDateRangeText() {
		if((agendaDaysBefore <=0) && (agendaDaysFuture <=0)) dueDateRangeText.setVisibility(View.GONE);
		else {
			dueDateRangeText.setVisibility(View.GONE);
			
			// The calendar is cleared to midnight so that the from and to times are measured from
			// the start of today.
			GregorianCalendar d = new GregorianCalendar();
			d.set(GregorianCalendar.HOUR_OF_DAY, 0);
			d.set(GregorianCalendar.MINUTE, 0);
			d.set(GregorianCalendar.SECOND, 0);
			d.set(GregorianCalendar.MILLISECOND, 0);
			
			String retStr = getString(R.string.textDueDateRange) + ": ";
			
			long fromMillis = AgendaFilterActivity.getFromTime(agendaDaysBefore,  d.getTimeInMillis());
			if(fromMillis > 0) retStr += DateTimeUtil.getDateStrForButton(fromMillis, dateFormat);
			else {
				retStr += Utilities.capitalizeFirstLetter(getString(R.string.all)) + " " + getString(R.string.textPast).toLowerCase();
			}
			retStr += " - ";
			
			long toMillis = AgendaFilterActivity.getToTime(agendaDaysFuture, d.getTimeInMillis());
			if(toMillis > 0) retStr += DateTimeUtil.getDateStrForButton(toMillis, dateFormat);
			else retStr += Utilities.capitalizeFirstLetter(getString(R.string.all)) + " " + getString(R.string.textFuture).toLowerCase();
			
			if(TextUtils.isEmpty(retStr) || retStr == null) retStr = "";
			
			if((fromMillis <= 0) && (toMillis <= 0)) {
				retStr = getString(R.string.textDueDateRange) + ": " + getString(R.string.textShowAll);
			}
			
			Spannable span = new SpannableString(retStr);
			// Every retStr branch starts with the label plus ": ". That makes the prefix length a
			// valid split point: the label is drawn grey and the rest white.
			span.setSpan(new ForegroundColorSpan(0xffbbbbbb), 0,  (getString(R.string.textDueDateRange) + ": ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(0xffffffff), (getString(R.string.textDueDateRange) + ": ").length(),  retStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dueDateRangeText.setText(span);
		}
	}
	
	
	
	/**
	 * Fills the list spinner with All Tasks (id -1) in slot 0, then one row per list. Each list
	 * takes its id from column 0 and its name from column 2, in position or alphabetical order
	 * depending on listsByPosition. If the cursor is null, only the All Tasks entry is offered.
	 */
	private void initListSpinner() {
		Cursor cursor = null;
		if(listsByPosition)
			cursor = taskDatabase.fetchAllListsByPosition(hiddenLists);
		else
			cursor = taskDatabase.fetchAllListsAlphabetically(hiddenLists);
		
		if(cursor != null) {
			int numLists = cursor.getCount();
			listNames = new String[numLists + 1];
			listIds = new long[numLists + 1];
		
			listNames[0] = getString(R.string.textAllTasks);
			listIds[0] = -1;
			int i = 1;
			while(cursor.moveToNext()) {
				listIds[i] = cursor.getLong(0);
				listNames[i] = cursor.getString(2);
				i++;
			}
			cursor.close();
		}
		else {
			listNames = new String[1];
			listIds = new long[1];
			listNames[0] = "All Tasks";
			listIds[0] = -1;
		}
		
		taskListAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, listNames);
		taskListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taskListSpinner.setAdapter(taskListAdapter);
	    
		// Restores the current list. If listId matches no row, for example a deleted list,
		// getSpinListPosFromId returns 0 and All Tasks is selected.
		taskListSpinner.setSelection(getSpinListPosFromId(listId));

		refreshStyleSpinner();
	    
		listSortBy = 0;	
		// The sort arrays get two leading slots plus one trailing agenda slot when agenda view is
		// available. Slot 0 holds the "Current (...)" label that setSortSpinnerPerList fills in,
		// and slot 1 holds "User". For example, 10 names with agenda available gives 13 entries,
		// with value -2 last.
		CharSequence[] sortByNamesTEMP = resources.getStringArray(R.array.mainSortByArray);
		sortByValues = new int[sortByNamesTEMP.length + 2 + (agendaViewAvailable ? 1 : 0)];
		sortByNames = new CharSequence[sortByNamesTEMP.length + 2 + (agendaViewAvailable ? 1 : 0)];
	    
		sortByValues[0] = -1;
		sortByNames[1] = "User";

		int i;
		for(i=0;i<sortByNamesTEMP.length;i++) {
			sortByNames[i+2] = sortByNamesTEMP[i];
			sortByValues[i + 1] = i;
		}
	    
		sortByValues[i+1] = i;
		if(agendaViewAvailable) {
			sortByNames[i+2] = resources.getString(R.string.textAgendaView);
			sortByValues[i+2] = -2;
		}
	    
		sortByAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, sortByNames);
		sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortBySpinner.setAdapter(sortByAdapter);
	    
		// The selection is set before setThenBySpinner as well as after it, because
		// setThenBySpinner decides its layout from the sort spinner's selected position.
		if(sortBy == -2 && agendaViewAvailable == true) {
			sortBySpinner.setSelection(sortByNames.length - 1);
		}
	    
		setThenBySpinner();
		if(sortBy == -2 && agendaViewAvailable == false) sortBy = -1;
		
		if(sortBy == -2 && agendaViewAvailable == true) {
			sortBySpinner.setSelection(sortByNames.length - 1);
		}
		else {
			// For any non-agenda sort the spinner position is sortBy + 1. For example, -1 selects
			// the list's own sort at position 0 and 2 selects position 3.
			sortBySpinner.setSelection(sortBy + 1);
		}
	    
		setSortSpinnerPerList();
	
		// The sub-task button is shown only for manual order, whether chosen directly (0) or used
		// as the list's own sort.
		if(sortBy == 0 || (sortBy == -1 && getListSpecificSort() == 0))	{
			showSubTasksButtonState();
		}
	}
	
	
	
	/**
	 * Returns the name at sortByNames[p + 1], or the agenda name for -2 when agenda view is
	 * available. p = -1 and any index past the end give an empty string. For example, p = 3
	 * returns sortByNames[4].
	 */
	public String getSortName(int p) {
		String ret = "";
		if(p == -2 && agendaViewAvailable) {
			if(listId == -1) ret = getString(R.string.textAgendaView);
			else ret = getString(R.string.textAgendaView);
		}
		else if(p == -2) {
			if(agendaViewAvailable) {
				if((sortByNames.length - 1) > 0) {
					if(((sortByNames.length - 1) < sortByNames.length) && (sortByNames.length > 0)) {
						ret = sortByNames[sortByNames.length - 1].toString();
					} 
				}
				else ret = "";
			}
			else ret = "";
		}
		else if((p + 1) > 0) {
			if(((p + 1) < sortByNames.length) && (sortByNames.length > 0)) {
				ret = sortByNames[p + 1].toString();
			}
		}
		else ret = "";
		
		return ret;
	}

	/**
	 * Codes above 10 get " desc" appended to the name. The name is still looked up with the
	 * unreduced code.
	 */
	public String getSortNameAscDesc(int p) {
		String ret = "";
		if(p > 10) {
			ret = getSortName(p) + " desc";
		}
		else {
			ret = getSortName(p);
		}
		return ret;
	}

	/**
	 * Reads the chosen list's stored sort and then-by values, or the All Tasks preferences when
	 * listId is -1. A value of 10 or more is treated as descending and has 10 subtracted. The
	 * result is written as the "Current (sort, then)" label into sortByNames[0]. For example,
	 * stored 12 and 1 give listSortBy 2, descending, with the names for 2 and 1.
	 */
	public void setSortSpinnerPerList() {
		if(listId == -1) {
			// loadAllTasksSortBy also overwrites sortBy and sortAscending, so choosing All Tasks
			// resets the widget's own sort fields.
			listSortBy = loadAllTasksSortBy();
			listThenBy = allTasksThenBy;
		}
		else {
			listSortBy = taskDatabase.getListSortBy(listId);
			listThenBy = taskDatabase.getListThenBy(listId);
		}
		
		if(listSortBy >= 10) {
			listSortBy = listSortBy - 10;
			listSortAscending = false;
		}
		else listSortAscending = true;
		
		if(listThenBy >= 10) {
			listThenBy = listThenBy - 10;
			listThenByAscending = false;	
		}
		else listThenByAscending = true;

		String listSpecificStr = getString(R.string.textCurrent);
		
		String sortName = getSortName(listThenBy);
		if(sortName == null) sortName = "";
		String sortname = getSortName(listSortBy);
		
		if(listSortBy == -2) listSpecificStr += " (" + getString(R.string.textAgendaView) + ")";
		else {
			listSpecificStr += " (" + sortname;
			// The then-by name is left out of the label for sorts 0, 3, 13 and -2.
			if((listSortBy == 0)
			|| (listSortBy == 0)
			|| (listSortBy == 3)
			|| (listSortBy == 13)
			|| (listSortBy == -2)) ;
			else listSpecificStr += ", " + sortName ;
			listSpecificStr += ")";
		}
			
		sortByNames[0] = listSpecificStr;
			
		// The adapter already holds sortByNames, so notifying it is enough to show the new slot 0
		// label without rebuilding the spinner.
		sortByAdapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Reads the All Tasks sort preference, defaulting to 13. Values 0, 8, 9, 10 and anything above
	 * 17 are replaced with 13 and saved. A value above 10 then has 10 subtracted and turns
	 * sortAscending off. For example, 15 becomes 5 descending. Side effect: sortBy is set to the
	 * result.
	 */
	final int loadAllTasksSortBy() {
		allTasksSortBy = prefs.getInt("all_tasks_sort_by", 13);
		if(allTasksSortBy == 0 || allTasksSortBy == 10 || (allTasksSortBy > 7) && (allTasksSortBy < 10) || (allTasksSortBy > 17)) {
			allTasksSortBy = 13;
			prefsEditor.putInt("all_tasks_sort_by", allTasksSortBy);
			prefsEditor.commit();
		}
		if(allTasksSortBy >  10) {
			allTasksSortBy = allTasksSortBy - 10;
			sortAscending = false;
		}
		else sortAscending = true;
		sortBy = allTasksSortBy;
		return allTasksSortBy;
	}
	
	
	
	/**
	 * Sets thenBy from the list's stored value, or from the All Tasks preference when listId is
	 * -1. A value of 10 or more becomes descending with 10 removed; for example, 11 becomes
	 * then-by 1 descending.
	 */
	public void getThenBy() {		
		int temp = allTasksThenBy;
		if(listId != -1) temp = taskDatabase.getListThenBy(listId);

		boolean tempAsc = true;
		if(temp >= 10) {
			temp -= 10;
			tempAsc = false;
		}
		thenBy = temp;
		thenByAscending = tempAsc;
	}
	
	
	
	/**
	 * Lists the styles the database returns for this widget, filtered by isPro and the SDK level,
	 * reading the "na" and "_id" columns. The arrays are replaced only when the cursor has at
	 * least one row. The adapter is rebuilt in every case, and the current styleId is then
	 * selected.
	 */
	public void refreshStyleSpinner() {
		Cursor cursor = taskDatabase.fetchWidgetStylesNoCustomExcept(appWidgetId, isPro, Build.VERSION.SDK_INT);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int numStyles = cursor.getCount();
				
				styleNames = new String[numStyles];
				styleIds = new long[numStyles]; 
				
				styleNames[0] = cursor.getString(cursor.getColumnIndex("na"));
				styleIds[0] = cursor.getLong(cursor.getColumnIndex("_id"));
				
				int i = 1; 
				
				while(cursor.moveToNext()) {
					styleNames[i] = cursor.getString(cursor.getColumnIndex("na"));
					styleIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
					i++;
				}
				
			}
			cursor.close();
		}
		styleAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, styleNames);
		styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		styleSpinner.setAdapter(styleAdapter);
		styleSpinner.setSelection(getSpinnerPosFromStyleId(styleId));
	}
	
	/**
	 * A linear search that returns the first matching row. It returns 0 (All Tasks) when the id is
	 * not listed.
	 */
	public int getSpinListPosFromId(long listId) {
		for(int i = 0; i < listIds.length; i++) {
			if(listId == listIds[i]) return i;
		}
		return 0;
	}
	
	/**
	 * Same search over styleIds. An unknown style id selects the first style in the spinner.
	 */
	public int getSpinnerPosFromStyleId(long styleId) {
		for(int i = 0; i < styleIds.length; i++) {
			if(styleId == styleIds[i]) return i;
		}
		return 0;
	}
	
	/**
	 * Saves the current choices under the same keys that doneClicked writes. listId comes from the
	 * selected list row. If reading it throws, for example because no row is selected, the spinner
	 * is reset to row 0 and listId to 0.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			listId = listIds[taskListSpinner.getSelectedItemPosition()];
		} catch(Exception e) {
			taskListSpinner.setSelection(0);
			listId = 0;
		}
		outState.putLong("lid", listId);
		outState.putInt("n_r", numRows);
		outState.putInt("nrd", rowCountDelta);
		outState.putInt("sb", sortBy);
		outState.putInt("s_as", sortAscending ? 1 : 0);
		outState.putInt("tb", thenBy);
		outState.putInt("tb_as", thenByAscending ? 1 : 0);
		outState.putInt("s_n", showNested ? 1 : 0);
		outState.putInt("sh_sub", showSubTasks ? 1 : 0);
		outState.putInt("sh_c", showCompleted ? 1 : 0);
		outState.putInt("sh_dd", showDueDateDetails ? 1 : 0);
		outState.putInt("s_u", listsByPosition ? 1 : 0);
		outState.putLong("st", styleId);
		outState.putInt("w", wideMode ? 1 : 0);
		outState.putInt("chk_b", checkboxesEnabled ? 1 : 0);
		outState.putInt("agn_da_pr", agendaDaysBefore);
		outState.putInt("agn_da_fu", agendaDaysFuture);
		outState.putInt("agn_shw_sep", agendaShowSeparators ? 1 : 0);
		outState.putInt("agn_nwx", agendaExpandNextWeek ? 1 : 0);
		outState.putInt("agn_ndd", agendaShowAnytime ? 1 : 0);
		outState.putInt("agn_ov_col", agendaOverdueCollapsed ? 1 : 0);
		outState.putInt("agn_ov", agendaShowOverdue ? 1 : 0);
		outState.putString("agn_lsts", agendaLists);
		outState.putInt("agn_wgt_spec", agendaSpecificLists ? 1 : 0);
		outState.putInt("agn_clk_sep", agendaExpandCollapseOnClick ? 1 : 0);
		outState.putInt("agn_wgt_todtom", agendaSeparatorDisplayOption);
		outState.putLong("tcq_id", tcqId);
		outState.putLong("tcq_t", tcqTime);
		outState.putInt("s_p", filterSortTaskType);
		outState.putInt("scr", scrollable);
		outState.putString("dbsc", dbSortColumn);
		outState.putLong("sp_lt", specialListTime);
		outState.putInt("wd", cellsWidth);
		outState.putInt("he", cellsHeight);
		outState.putInt("rcl", recalibrateMode);
		outState.putInt("shrec", showRecalibrate ? 1 : 0);
		outState.putInt("sb_lvl", subtaskLevels);
		outState.putInt("mn_pr", minimumPriority);
	}
	
	@Override
	protected void onResume() {
		// The density maps are rebuilt on every resume, before the framework's onResume.
		initDensityRowMaps();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Before API level 5 the framework has no onBackPressed dispatch, so a first, non-repeated
		// Back press is routed here by hand.
		if (Integer.parseInt(Build.VERSION.SDK) < 5){	// only for Android versions prior to 2.0
			if (keyCode == KeyEvent.KEYCODE_BACK){
				if (event.getRepeatCount() == 0) {
					onBackPressed();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	public void onBackPressed() {
		// Back saves the configuration instead of cancelling it. Only the Cancel button discards
		// the changes.
		doneClicked(true);
	}
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void doneClicked(boolean removeCustomStyle) {
		// The saved list always comes from the spinner row at this moment, not from the listId
		// field.
		listId = listIds[taskListSpinner.getSelectedItemPosition()];
		updateFlag = 1;
			
		// Indent icons are only shown for manual order
		if(sortBy > 0) showNested = false;
		// With the list's own sort (-1), the then-by values are copied from the list. Agenda view
		// (-2) keeps thenBy as it is. Any explicit sort reads thenBy from the then-by spinner's
		// selected row.
		if(sortBy == -1) {
			getThenBy();
		}	
		else if(sortBy == -1 || sortBy == -2);
		else {
			thenBy = thenByValues[thenBySpinner.getSelectedItemPosition()];
		}
			
		// The chosen style is copied into style row 2 as "Last Used" with custom id -1. If the
		// lookup throws SQLException, lastUsedStyle stays a default WidgetStyle and its values
		// drive the row count below.
		WidgetStyle  lastUsedStyle = new WidgetStyle();
		try {
			lastUsedStyle = taskDatabase.getWidgetStyle(styleId);
			lastUsedStyle.setCustomId(-1L);
			lastUsedStyle.setName("Last Used");
			taskDatabase.updateWidgetStyle(2, lastUsedStyle);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    		
		// For type 20 the count comes from the density maps, and checkboxes force the spacing-4
		// table. For example, size 14 on an hd-scaled screen gives 20 rows with spacing 1, but 18
		// with checkboxes. Other types use calculateNumRows.
		if(widgetType == 20) {
			if(checkboxesEnabled) numRows = getFullSizeNumRows(lastUsedStyle.getSizeText(), 4);
			else numRows = getFullSizeNumRows(lastUsedStyle.getSizeText(), lastUsedStyle.getSpacing());
		}
		else {
			numRows = calculateNumRows(lastUsedStyle.getSizeText(), lastUsedStyle.getSpacing(), lastUsedStyle.getButtons() == 0, lastUsedStyle.isShowListTitle(), rowCountMethod);
		}
    		
		rowCountDelta = lastUsedStyle.getNumRowsDelta();
            
		// "_id" is set to the widget id, so the record is keyed by it. "l_u" is always -1, and "c"
		// is written only when a new record is inserted.
		ContentValues values = new ContentValues();
		values.put("_id", appWidgetId);
		values.put("lid", listId);
		values.put("tp", widgetTypeCode);
		values.put("u_f", updateFlag);
		values.put("l_u", -1);
		if(!isExistingWidget) values.put("c", 1);
		values.put("n_r", numRows);
		values.put("nrd", rowCountDelta);
		values.put("sb", sortBy);
		values.put("s_as", sortAscending ? 1 : 0);
		values.put("s_n", showNested ? 1 : 0);
		values.put("sh_sub", showSubTasks ? 1 : 0);
		values.put("sh_c", showCompleted ? 1 : 0);
		values.put("sh_dd", showDueDateDetails ? 1 : 0);
		values.put("s_u", listsByPosition ? 1 : 0);
		values.put("st", styleId);
		values.put("w", wideMode ? 1 : 0);
		values.put("chk_b", checkboxesEnabled ? 1 : 0);
		values.put("tb", thenBy);
		values.put("tb_as", thenByAscending ? 1 : 0);
		values.put("agn_da_pr", agendaDaysBefore);
		values.put("agn_da_fu", agendaDaysFuture);
		values.put("agn_shw_sep", agendaShowSeparators ? 1 : 0);
		values.put("agn_nwx", agendaExpandNextWeek ? 1 : 0);
		values.put("agn_ndd", agendaShowAnytime ? 1 : 0);
		values.put("agn_ov_col", agendaOverdueCollapsed ? 1 : 0);
		values.put("agn_ov", agendaShowOverdue ? 1 : 0);
		values.put("agn_lsts", agendaLists);
		values.put("agn_wgt_spec", agendaSpecificLists ? 1 : 0);
		values.put("agn_clk_sep", agendaExpandCollapseOnClick ? 1 : 0);
		values.put("agn_wgt_todtom", agendaSeparatorDisplayOption);
		values.put("tcq_id", tcqId);
		values.put("tcq_t", tcqTime);
		values.put("s_p", filterSortTaskType);
		values.put("scr", scrollable);
		values.put("dbsc", dbSortColumn);
		values.put("sp_lt", specialListTime);
		values.put("wd", cellsWidth);
		values.put("he", cellsHeight);
		values.put("rcl", recalibrateMode);
		values.put("shrec", showRecalibrate ? 1 : 0);
		values.put("sb_lvl", subtaskLevels);
		values.put("mn_pr", minimumPriority);
			
		// Scrollable type 1 writes straight to the database; every other type goes through the
		// content provider at WidgetsContract.contentUri.
		if(scrollableType == 1) {
			// insertWidget returns -1 on failure. Only a real new row id gets the pending custom
			// style attached to it.
			if(!isExistingWidget) {
				long newWidgetId = taskDatabase.insertWidget("lid", values);
				if(newWidgetId != -1) taskDatabase.setNewWidgetCustomStyle(newWidgetId);
			}
			else {
				taskDatabase.updateWidget(values, appWidgetId);
			}
		}
		else {
			ContentResolver cr = getContentResolver();
			if(!isExistingWidget) {
				cr.insert(WidgetsContract.contentUri, values);
			}
			else {
				// The update goes to the intent's data URI, the same URI whose last segment
				// supplied appWidgetId.
				cr.update(getIntent().getData(), values, null, null);
			}
		}
			
		// The widget id is queued first and then the service is started, so the service has the
		// request when it runs.
		UpdateService.requestUpdate(new int[] { appWidgetId }, 0);
		startService(new Intent(this, UpdateService.class));
            
		// Types 10, 0 and 20 flag help tips for a new widget when "widget_show_tips" is on. Types
		// 10 and 0 store the id in "fref_wgt" only for an existing widget on SDK above 10, and
		// store -1 otherwise. Types 50 and 60 always store the id.
		boolean showTips = prefs.getBoolean("widget_show_tips", true);
		if(widgetType == 10) {
			if(!isExistingWidget && showTips) prefsEditor.putBoolean("widget_show_tips_from_help", true).commit();
			if(isExistingWidget && Build.VERSION.SDK_INT > 10) prefsEditor.putLong("fref_wgt", appWidgetId).commit();
			else prefsEditor.putLong("fref_wgt", -1).commit();
		}
		else if(widgetType == 0) {
			if(!isExistingWidget && showTips) prefsEditor.putBoolean("widget_show_tips_from_help", true).commit();
			if(isExistingWidget && Build.VERSION.SDK_INT > 10) prefsEditor.putLong("fref_wgt", appWidgetId).commit();
			else prefsEditor.putLong("fref_wgt", -1).commit();
		}
		else if(widgetType == 20) {
			if(!isExistingWidget && showTips) prefsEditor.putBoolean("widget_show_tips_from_help", true).commit();
		}
		else if(widgetType == 50) {
			prefsEditor.putLong("fref_wgt", appWidgetId).commit();
		}
		else if(widgetType == 60) {
			prefsEditor.putLong("fref_wgt", appWidgetId).commit();
		}

		// An edited pro scrollable widget is told its data changed. Type 2 is notified through
		// AppWidgetManager for its list view, and type 1 through the content resolver on the data
		// URI.
		if(isPro && scrollableType == 2) {
			if(isExistingWidget) appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.wgtListView);
		}
		else if(isPro && scrollableType == 1) {
			if(isExistingWidget) {
				getContentResolver().notifyChange(getIntent().getData(), null);
			}
		}

		// A per-id preference is set only when a new widget is created.
		if(!isExistingWidget) prefsEditor.putBoolean("wgt_inst_pref" + appWidgetId, true).commit();

		setConfigureResult(Activity.RESULT_OK);
		finish();
	}
    
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnWgtConfigSave) {
			doneClicked(true);
		}
		else if(v.getId() == R.id.btnWgtConfigRecalibrateResize) {
			recalibrateMode = 1;
			doneClicked(true);
		}
		else if(v.getId() == R.id.btnWgtConfigCancel) {
			// The pending custom style is deleted on cancel so that it does not outlive an
			// abandoned configuration.
			taskDatabase.deleteNewCustomStyle();
			setConfigureResult(Activity.RESULT_CANCELED);
			finish();
		}
		else if(v.getId() == R.id.btnWgtSortLists) {
			listsByPosition = !listsByPosition;
			updateSortListsIcon();
			// Changing the list order rebuilds the list spinner, which also rebuilds the style and
			// sort spinners.
			initListSpinner();
		}
		else if(v.getId() == R.id.btnWgtConfigSortAscDec) {
			sortAscending = !sortAscending;
			updateSortAscDescIcon();
		}
		else if(v.getId() == R.id.btnWgtConfigThenAscDec) {
			thenByAscending = !thenByAscending;
			updateThenByAscDescIcon();
		}
		else if(v.getId() == R.id.btnWgtShowNested) {
			showNested = !showNested;
			updateShowNestedButton();
		}
		else if(v.getId() == R.id.btnWgtWideMode) {
			wideMode = !wideMode;
			updateWideModeButton();
		}
		else if(v.getId() == R.id.btnWgtCheckboxes) {
			// The text size is taken from the style currently selected in the spinner, not the
			// saved one. If no valid row is selected, the last known sizeText is kept.
			int p = styleSpinner.getSelectedItemPosition();
			if(p >= 0 && p < styleIds.length) {
				long style = styleIds[p];
				sizeText = getSizeTextForWidgetStyle(style);
			}
			if(isPro) {
				// Checkboxes cannot be turned on for a non-scrollable type 20 widget with text
				// smaller than 12. For example, size 10 shows a warning and leaves them off.
				// Turning them off is always allowed, because the check requires
				// !checkboxesEnabled.
				if(isPro && sizeText < 12 && !checkboxesEnabled && scrollableType == 0 && widgetType == 20) {
					Toast.makeText(this, getString(R.string.textWarnCheckboxTextSize), Toast.LENGTH_SHORT).show();
					return;
				}
				checkboxesEnabled = !checkboxesEnabled;
				updateCheckboxesButton();
			}
			else {
				Toast.makeText(this, getString(R.string.gopro_profeature), Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.getId() == R.id.btnWgtShowSubTasks) {
			// updateSubTasksButton already updates the nested button's visibility, and the lines
			// after it do so again.
			showSubTasks = !showSubTasks;
			updateSubTasksButton();
			if(showSubTasks)
				setShowNestedVisibility(true);
			else setShowNestedVisibility(false);
		}
		else if(v.getId() == R.id.btnWgtShowCompleted) {
			showCompleted = !showCompleted;
			updateShowCompletedButton();
		}
		else if(v.getId() == R.id.btnWgtConfigEditStyles) {
			// Passes the working state to the style editor. onActivityResult reads back style,
			// scrollable, size, wide mode and list under request code 11.
			Intent intent = new Intent(this, SimpleWidgetConfigureStyles.class);
			intent.putExtra("widgetId", appWidgetId);
			intent.putExtra("mCurrentListId", listId);
			intent.putExtra("style", styleId);
			intent.putExtra("createNewWidget", createNewWidget ? 1 : 0);
			intent.putExtra("createNewWidgetId", createNewWidgetId);
			intent.putExtra("widgetType", widgetType);
			intent.putExtra("checkboxes", checkboxesEnabled ? 1 : 0);
			intent.putExtra("scrollable", scrollable);
			intent.putExtra("cells_width", cellsWidth);
			intent.putExtra("cells_height", cellsHeight);
			intent.putExtra("wide_mode", wideMode);
			intent.putExtra("show_recalibrate", showRecalibrate);
			startActivityForResult(intent, 11);
		}
		else if(v.getId() == R.id.btnWgtConfigHelp) {
			prefsEditor.putBoolean("widget_show_tips_from_help", true).commit();
			Intent intent = new Intent(this, HelpActivity2.class);
			intent.putExtra("calledFrom", 8);		//8 = Widget Config
			intent.putExtra("helpPage", 1);
			startActivityForResult(intent, 16);
		}
		else if(v.getId() == R.id.btnWgtConfigAgendaOptions) {
			// Only pro installs open the filter screen (request 24). The extras depend on the
			// case. The list's own sort on a real list passes that list's stored filters, and All
			// Tasks passes its preferences. Agenda view, start-date sort (mode 3) and other sorts
			// pass the widget's own values. The activity opens in every case except a
			// list-specific sort whose list cannot be loaded.
			if(isPro) {
				boolean showActivity = false;
				boolean agendaView = false;
				Intent intent = new Intent(this, AgendaFilterActivity.class);
				intent.putExtra("calledFrom", 8);
				intent.putExtra("widgetId", appWidgetId);
				intent.putExtra("mCurrentListId", listId);
				intent.putExtra("sort_by", sortBy);
				
				if(listId != -1 && sortBy == -1) {
					TaskList tempList = taskDatabase.getList(listId);
					if(tempList != null) {
						intent.putExtra("widgetPerList", true);
						intent.putExtra("mDaysBefore", tempList.getDaysPrevious());
						intent.putExtra("mDaysFuture", tempList.getDaysFuture());
						intent.putExtra("subtask_levels", tempList.getSubtaskDepth());
						intent.putExtra("minimum_priority", tempList.getMinimumPriority());
						intent.putExtra("mCompletedAtBottom", tempList.getCompletedAtBottom());
						showActivity = true;
						agendaView = (listSortBy == -2);
					}
				}
				else if(listId == -1 && sortBy == -1) {
					intent.putExtra("widgetPerList", true);
					intent.putExtra("allTasksUseAgenda", 0);
					intent.putExtra("mDaysBefore", prefs.getInt("alltasks_from", -1));
					intent.putExtra("mDaysFuture", prefs.getInt("alltasks_to", -1));
					intent.putExtra("subtask_levels", prefs.getInt("alltasks_subtask_depth", -1));
					intent.putExtra("minimum_priority", prefs.getInt("alltasks_minimum_priority", 0));
					intent.putExtra("mCompletedAtBottom", prefs.getInt("all_tasks_completed_at_bottom", 0));
					showActivity = true;
				}
				else if(sortBy == -2) {
					intent.putExtra("widgetPerList", false);
					intent.putExtra("mShowAnytime", agendaShowAnytime);
					intent.putExtra("mShowOverdue", agendaShowOverdue);
					intent.putExtra("mDaysBefore", agendaDaysBefore);
					intent.putExtra("mDaysFuture", agendaDaysFuture);
					intent.putExtra("mFilterSortTaskType", filterSortTaskType);
					intent.putExtra("subtask_levels", subtaskLevels);
					intent.putExtra("minimum_priority", minimumPriority);
					showActivity = true;
					agendaView = true;
				}
				else if(getActualSortModeAscOrDesc() == 3) {
					intent.putExtra("startDateMode", true);
					intent.putExtra("widgetPerList", false);
					intent.putExtra("mShowAnytime", agendaShowAnytime);
					intent.putExtra("mShowOverdue", agendaShowOverdue);
					intent.putExtra("mDaysBefore", agendaDaysBefore);
					intent.putExtra("mDaysFuture", agendaDaysFuture);
					intent.putExtra("mFilterSortTaskType", filterSortTaskType);
					intent.putExtra("subtask_levels", subtaskLevels);
					intent.putExtra("minimum_priority", minimumPriority);
					showActivity = true;
				}
				else {
					intent.putExtra("mShowAnytime", agendaShowAnytime);
					intent.putExtra("mShowOverdue", agendaShowOverdue);
					intent.putExtra("mDaysBefore", agendaDaysBefore);
					intent.putExtra("mDaysFuture", agendaDaysFuture);
					intent.putExtra("mFilterSortTaskType", filterSortTaskType);
					intent.putExtra("subtask_levels", subtaskLevels);
					intent.putExtra("minimum_priority", minimumPriority);
					showActivity = true;
				}
				// These keys are written after the case branches, so they replace any value a
				// branch put under the same name.
				intent.putExtra("mShowAnytime", agendaShowAnytime);
				intent.putExtra("mShowOverdue", agendaShowOverdue);
				intent.putExtra("mShowCompleted", showCompleted);
				// Agenda display options are added only when the widget, or the list it follows,
				// uses agenda view.
				if(agendaView) {
					intent.putExtra("wgtAgendaMode", true);
					intent.putExtra("mShowSeparators", agendaShowSeparators);
					intent.putExtra("mExpandNextWeek", agendaExpandNextWeek);
					intent.putExtra("mAgendaLists", agendaLists);
					intent.putExtra("mAgendaWgtSpecificLists", agendaSpecificLists);
					intent.putExtra("mExpandCollapseSepClick", agendaExpandCollapseOnClick);
					intent.putExtra("mSeparatorDisplayOption", agendaSeparatorDisplayOption);
				}
				if(showActivity)
					startActivityForResult(intent, 24);
			}
			else {
				Toast.makeText(this, getString(R.string.gopro_profeature), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns the text size of the given style. If the style cannot be loaded, it returns the
	 * current sizeText.
	 */
	public int getSizeTextForWidgetStyle(long style) {
		int size_text = sizeText;
		WidgetStyle styleData = taskDatabase.getWidgetStyle(style);
		if(styleData != null) {
			size_text = styleData.getSizeText(); 
		}
		return size_text;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 11 returns from the style editor and always ends with refreshDialog. Request 24
		// returns from the filter screen and only refreshes the date-range text.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 11) {
			if(resultCode == Activity.RESULT_OK){
				// On RESULT_OK every value is taken from the result, including listId. Missing
				// keys read as 0 or false.
				Bundle bundle = data.getExtras();
				styleId = bundle.getLong("style");
				createNewWidget = bundle.getInt("createNewWidget") == 1;
				createNewWidgetId = bundle.getLong("createNewWidgetId");
				sizeText = bundle.getInt("size_text");
				scrollable = bundle.getInt("scrollable");
				scrollableType = Utilities.getScrollableType(scrollable);
				cellsWidth = bundle.getInt("cells_width");
				cellsHeight = bundle.getInt("cells_height");
				wideMode = bundle.getBoolean("wide_mode");
				showRecalibrate = bundle.getBoolean("show_recalibrate");
				listId = bundle.getLong("mCurrentListId");
				refreshStyleSpinner();
				updateSubTasksButton();
			}
			else if(data != null) {
				// On any other result, only the keys present in the extras are applied. The rest
				// of the working state stays as it was.
				Bundle bundle = null;
				if(data.getExtras() == null) bundle = null;
				else bundle = data.getExtras();
				if(bundle != null) {
					if(bundle.containsKey("scrollable")) scrollable = bundle.getInt("scrollable");
					if(bundle.containsKey("cells_width")) cellsWidth = bundle.getInt("cells_width");
					if(bundle.containsKey("cells_height")) cellsHeight = bundle.getInt("cells_height");
					if(bundle.containsKey("show_recalibrate")) showRecalibrate = bundle.getBoolean("show_recalibrate");
					if(bundle.containsKey("wide_mode")) wideMode = bundle.getBoolean("wide_mode");
					scrollableType = Utilities.getScrollableType(scrollable);
				}
			}
			
			refreshDialog();
		}
		else if(requestCode == 24) {
			if(resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					long savingListId = bundle.getLong("mCurrentListId");
					boolean isGhostList = bundle.getBoolean("widgetPerList");
					// The separator and expansion options are taken for agenda view, or when a
					// list-specific result names a list whose own sort is agenda.
					if((sortBy == -2) || (savingListId != -1) && isGhostList && (taskDatabase.getListSortBy(savingListId) == -2)) {
						agendaShowSeparators = bundle.getBoolean("mShowSeparators");
						agendaExpandNextWeek = bundle.getBoolean("mExpandNextWeek");
						agendaExpandCollapseOnClick = bundle.getBoolean("mExpandCollapseSepClick");
						agendaSeparatorDisplayOption = bundle.getInt("mSeparatorDisplayOption");
					}
					
					agendaShowAnytime = bundle.getBoolean("mShowAnytime");
					agendaShowOverdue = bundle.getBoolean("mShowOverdue");
					
					agendaLists = bundle.getString("mAgendaLists");

					agendaSpecificLists = bundle.getBoolean("mAgendaWgtSpecificLists");
					
					filterSortTaskType = bundle.getInt("mFilterSortTaskType");
					
					// When the widget follows the list's own sort (-1), the returned range,
					// sub-task levels and minimum priority are not copied. The widget's own values
					// stay unchanged.
					if(sortBy != -1) {
						agendaDaysBefore = bundle.getInt("mDaysBefore");
						agendaDaysFuture = bundle.getInt("mDaysFuture");
						subtaskLevels = bundle.getInt("subtask_levels");
						minimumPriority = bundle.getInt("minimum_priority");
					}
					updateDueDateRangeText();
				}
			}
		}
	}

	void clearThenBySpinnerSuppressed() {
		thenBySpinnerSuppressed = false;
	}

	void clearRecalibrateMode() {
		// Sets the mode back to 0, the value onClick changes to 1 for the recalibrate button.
		recalibrateMode = 0;
	}

	// Shows why the agenda view is unavailable when the current list sorts by agenda
	void updateAgendaRequiredText() {
		// Position 0 is the list's own sort. The notice appears only when that list sorts by
		// agenda, saying that pro or a 4x4 or scrollable widget is needed.
		if(sortBySpinner.getSelectedItemPosition() == 0 && listSortBy == -2) {
			if(!isPro) {
				agendaRequiredText.setText(R.string.textAgendaReqPro);
				agendaRequiredText.setVisibility(View.VISIBLE);
			}
			else if(!agendaViewAvailable) {
				agendaRequiredText.setText(R.string.textAgendaReq4x4Scrollable);
				agendaRequiredText.setVisibility(View.VISIBLE);
			}
			else {
				agendaRequiredText.setVisibility(View.GONE);
			}
		}
		else {
			agendaRequiredText.setVisibility(View.GONE);
		}
	}

	void updateCheckBoxesLayoutVisibility() {
		// The row is hidden only when both buttons are INVISIBLE. A button set to GONE, as
		// showIndentChk does, keeps the row visible.
		if(showSubTasksButton.getVisibility() == View.INVISIBLE && showNestedButton.getVisibility() == View.INVISIBLE) {
			checkBoxesLayout.setVisibility(View.GONE);
		}
		else {
			checkBoxesLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a sort code where 10 or more means descending. For example, 12 becomes sortBy 2,
	 * descending, at spinner position 3.
	 */
	void setSortBy(int newSortBy) {
		sortBy = newSortBy;
		if(sortBy >= 10) {
			sortBy -= 10;
			sortAscending = false;
		}
		else sortAscending = true;
		updateSortAscDescIcon();
		sortBySpinner.setSelection(sortBy + 1);
	}

	/**
	 * Updates the sub-task toggle's look and then the nested button's visibility, which depends on
	 * it.
	 */
	final void updateSubTasksButton() {
		if (showSubTasks) {
			showSubTasksButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			showSubTasksButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
			setShowNestedVisibility(true);
		}
		else {
			showSubTasksButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			showSubTasksButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
			setShowNestedVisibility(false);
		}
	}
		
	/**
	 * Makes the sub-task button visible and shows the nested button only while sub-tasks are on.
	 */
	final void showSubTasksButtonState() {
		showSubTasksButton.setVisibility(View.VISIBLE);
		
		if(showSubTasks) {
			setShowNestedVisibility(true);
		}
		else {
			setShowNestedVisibility(false);
		}
	}

	private void updateShowCompletedButton() {
		if (showCompleted) {
			showCompletedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			showCompletedButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		}
		else {
			showCompletedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			showCompletedButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
	}
	
	final void updateShowNestedButton() {
		if (showNested) {
			showNestedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			showNestedButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		}
		else {
			showNestedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			showNestedButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
	}
	
	final void setShowNestedVisibility(boolean enable) {
		int visible = View.INVISIBLE;
		// The nested button appears only when enabled, when sub-tasks are shown, and when the
		// order is manual, chosen directly or through a list whose own sort is 0. Each call reads
		// the list sort from the database.
		if(enable && showSubTasks && (sortBy == 0 || sortBy == -1 && getListSpecificSort() == 0)) visible = View.VISIBLE;
		showNestedButton.setVisibility(visible);
	}

	private void updateWideModeButton() {
		// The ticked look is shown when wideMode is false, so the button's checked state is the
		// opposite of the field.
		if (!wideMode) {
			wideModeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			wideModeButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		}
		else {
			wideModeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			wideModeButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
	}
	
	private void updateCheckboxesButton() {
		// Non-pro installs always show the unticked, greyed style, whatever checkboxesEnabled
		// holds.
		if (!isPro) {
			checkboxesButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
			checkboxesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			checkboxesButton.setTextColor(0xcc888888);
		}
		else if (checkboxesEnabled) {
			checkboxesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			checkboxesButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		}
		else {
			checkboxesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			checkboxesButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
	}
	
	private void updateSortListsIcon() {
		if (listsByPosition) {
			sortListsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sort_big_user));
		}
		else {
			sortListsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sort_big_az));
		}
	}
	
	final void updateSortAscDescIcon() {
		if (sortAscending) {
			sortAscDescIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_small));
		}
		else {
			sortAscDescIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.down_small));
		}
	}
	
	private void updateThenByAscDescIcon() {
		if (thenByAscending) {
			thenAscDescIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_small));
		}
		else {
			thenAscDescIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.down_small));
		}
	}
	
	public void setConfigureResult(int state) {
		// A widget configuration result must carry EXTRA_APPWIDGET_ID, so every result set here
		// includes the current id.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(state, resultValue);
	}

	/**
	 * Picks a base row count from text size and spacing, with one more row in several cases when
	 * the title is hidden. That base is scaled by the screen factor and reduced by one when
	 * buttons are hidden and it exceeds 7. For example, spacing 0, size 12, title shown and scale
	 * 1.0 gives 10, or 9 with buttons hidden.
	 */
	private int calculateNumRows(int sizeText, int spacing, boolean buttonsHidden, boolean showListTitle, int rowCountMethod) {
		boolean titleHidden = !showListTitle;
		int numRows = 10;
		
		Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		int densitydpi = metrics.densityDpi;
		// The scale is the screen height in dp divided by 480. For example, 800 px at density 1.5
		// is about 533 dp, which gives 1.11.
		float densityScale = (float)metrics.heightPixels / metrics.density / 480;
		
		int standardMethod = 0;	//Standard
		int dpiScaledMethod = 1;		//DPI Scaled
		
		// The standard method keeps the measured scale except on 320 dpi screens, where it becomes
		// 1.0. Method 1 fixes it at 1.11, and any other method uses 1.0.
		if(rowCountMethod == standardMethod) {
			if(densitydpi == 320) densityScale = 1.00f;
		}
		else if(rowCountMethod == dpiScaledMethod) densityScale = 1.11f;
		else densityScale = 1.00f;

		switch (spacing) {
		case 0:
			switch (sizeText) {
				case 8: 
					numRows = 15;
					if(titleHidden) {
						if(densityScale >= 1.1f) numRows = 16;
						numRows++;
					}
					break;
				case 10: 
					numRows = 12;
					if(titleHidden) {
						if(densityScale >= 1.1f) numRows = 11;
						numRows += 2;
					}
					break;
				case 12: 
					numRows = 10;
					if(titleHidden) numRows = 11;
					break;
				case 13: 
					numRows = 9;
					if(titleHidden) numRows = 10;
					break;
				case 14: 
					numRows = 9;
					if(titleHidden) numRows = 10;
					break;
				case 16: 
					if((densityScale >= 1.1f) && !titleHidden) numRows = 7;
					else numRows = 8;
					break;
				case 18: 
					if((densityScale >= 1.1f) && !titleHidden) numRows = 6;
					else numRows = 7;
					break;
				case 20: 
					numRows = 6;
					if((densityScale < 1.1f) && titleHidden) numRows = 7;
					break;
				case 22: 
					numRows = 5;
					if((densityScale > 1.1f) || titleHidden) numRows = 6;
					break;
				case 24: 
					numRows = 5;
					if((densityScale > 1.1f) && titleHidden) numRows = 6;
					break;
				// A text size not listed for a spacing gives 9 rows. A spacing above 3 skips every
				// case and keeps the initial 10.
				default: numRows = 9; break;
			} break;
		case 1: 
			switch (sizeText) {
				case 8: 
					numRows = 14;
					if(titleHidden) numRows = 15;
					break;
				case 10: 
					numRows = 12;
					if(titleHidden) numRows = 13;
					break;
				case 12: 
					numRows = 10;
					break;
				case 13: 
					numRows = 9;
					if(titleHidden) numRows = 10;
					break;
				case 14: 
					numRows = 8;
					if(titleHidden) numRows = 9;
					break;
				case 16: 
					numRows = 7;
					if(titleHidden) numRows = 8;
					break;
				case 18: 
					numRows = 6;
					if(titleHidden) numRows = 7;
					break;
				case 20: 
					numRows = 6;
					break;
				case 22: 
					numRows = 5;
					if((densityScale > 1.1f) || titleHidden) numRows = 6;
					break;
				case 24: 
					numRows = 5;
					if((densityScale > 1.1f) && titleHidden) numRows = 6;
					break;
				default: numRows = 9; break;
			} break;
		case 2: 
			switch (sizeText) {
				case 8: 
					numRows = 13;
					if(titleHidden) numRows = 14;
					break;
				case 10: 
					numRows = 11;
					if(titleHidden) numRows = 12;
					break;
				case 12: 
					numRows = 9;
					if(titleHidden) numRows = 10;
					break;
				case 13: 
					numRows = 8;
					if(titleHidden) numRows = 9;
					break;
				case 14: 
					numRows = 8;
					if(titleHidden) numRows = 9;
					break;
				case 16: 
					numRows = 7;
					break;
				case 18: 
					numRows = 6;
					if(titleHidden) numRows = 7;
					break;
				case 20: 
					if((densityScale >= 1.1f) && !titleHidden) numRows = 5;
					else numRows = 6;
					break;
				case 22: 
					numRows = 5;
					if((densityScale > 1.1f) && titleHidden) numRows = 6;
					break;
				case 24: 
					numRows = 5;
					if((densityScale > 1.1f) && titleHidden) numRows = 6;
					break;
				default: numRows = 9; break;
			} break;
		case 3: 
			switch (sizeText) {
				case 8: 
					numRows = 12;
					if(densityScale >= 1.1f) numRows = 13;
					if(titleHidden) numRows = numRows + 1;
					break;
				case 10: 
					numRows = 10;
					if(titleHidden) numRows = 11;
					break;
				case 12: 
					numRows = 9;
					break;
				case 13: 
					numRows = 8;
					if(titleHidden) {
						if(densityScale >= 1.1f) numRows = 7;
						numRows = numRows + 1;
					}
					break;
				case 14: 
					if(densityScale >= 1.1f) numRows = 7;
					else numRows = 8;
					if(titleHidden) numRows = numRows + 1;
					break;
				case 16: 
					if((densityScale >= 1.1f) && !titleHidden) numRows = 6;
					else numRows = 7;
					break;
				case 18: 
					numRows = 6;
					if(titleHidden) numRows = 7;
					break;
				case 20: 
					if((densityScale >= 1.1f) && !titleHidden) numRows = 5;
					else numRows = 6;
					break;
				case 22: 
					numRows = 5;
					if((densityScale > 1.1f) && titleHidden) numRows = 6;
					break;
				case 24: 
					numRows = 5;
					if((densityScale > 1.1f) && titleHidden) numRows = 6;
					break;
				default: numRows = 9; break;
			} break;
		default:
			break;
		}

		// Sizes below 22 are scaled and rounded. For example, method 1 gives 1.11, so 10 rows
		// become round(11.1) = 11.
		if((densityScale > 1.1) && (sizeText < 22)) {
			numRows = Math.round(numRows * densityScale);
		}
		
		if(buttonsHidden && (numRows > 7)) numRows = numRows - 1;
		else if(buttonsHidden && (numRows > 11)) numRows = numRows - 2;
		
		// These combinations end with fixed counts, replacing whatever scaling and button
		// adjustments produced.
		if((sizeText == 10) && (spacing == 0) && titleHidden && (densityScale >= 1.1f)) {
			numRows = 15;
		}
		else if((sizeText == 8) && (spacing == 2) && titleHidden && (densityScale >= 1.1f)) {
			numRows = 15;
		}
		else if((sizeText == 14) && (spacing == 0) && !titleHidden && (densityScale >= 1.1f)) {
			numRows = 9;
		}
		
		return numRows;
	}
	
	public void showIndentChk() {
		// The nested button is hidden for every explicit sort above 0. It stays visible for manual
		// order (0), the list's own sort (-1) and agenda view (-2).
		if (sortBy > 0) {
			showNestedButton.setVisibility(View.GONE);
		}
		else {
			showNestedButton.setVisibility(View.VISIBLE);
		}
	}

	public void showSortAscDec() {
	}
	
	/**
	 * Fills one map per spacing 0 to 4 for hd and mdpi screens. Each map is keyed by text size 8,
	 * 10, 12, 13, 14, 16, 18, 20, 22 and 24, and counts fall as size and spacing grow.
	 */
	private void initDensityRowMaps() {
		hdRowsSpacing0 = new HashMap<Integer, Integer>();
		hdRowsSpacing1 = new HashMap<Integer, Integer>();
		hdRowsSpacing2 = new HashMap<Integer, Integer>();
		hdRowsSpacing3 = new HashMap<Integer, Integer>();
		hdRowsSpacing4 = new HashMap<Integer, Integer>();
		
		mdpiRowsSpacing0 = new HashMap<Integer, Integer>();
		mdpiRowsSpacing1 = new HashMap<Integer, Integer>();
		mdpiRowsSpacing2 = new HashMap<Integer, Integer>();
		mdpiRowsSpacing3 = new HashMap<Integer, Integer>();
		mdpiRowsSpacing4 = new HashMap<Integer, Integer>();
		// Row counts by text size, per line spacing
			hdRowsSpacing0.put(8, 38); hdRowsSpacing0.put(10, 30); hdRowsSpacing0.put(12, 26); hdRowsSpacing0.put(13, 23); hdRowsSpacing0.put(14, 21); hdRowsSpacing0.put(16, 19); hdRowsSpacing0.put(18, 17); hdRowsSpacing0.put(20, 15); hdRowsSpacing0.put(22, 13); hdRowsSpacing0.put(24, 12);
			hdRowsSpacing1.put(8, 35); hdRowsSpacing1.put(10, 28); hdRowsSpacing1.put(12, 25); hdRowsSpacing1.put(13, 22); hdRowsSpacing1.put(14, 20); hdRowsSpacing1.put(16, 18); hdRowsSpacing1.put(18, 16); hdRowsSpacing1.put(20, 15); hdRowsSpacing1.put(22, 13); hdRowsSpacing1.put(24, 12);
			hdRowsSpacing2.put(8, 32); hdRowsSpacing2.put(10, 26); hdRowsSpacing2.put(12, 23); hdRowsSpacing2.put(13, 21); hdRowsSpacing2.put(14, 19); hdRowsSpacing2.put(16, 17); hdRowsSpacing2.put(18, 15); hdRowsSpacing2.put(20, 14); hdRowsSpacing2.put(22, 12); hdRowsSpacing2.put(24, 11);
			hdRowsSpacing3.put(8, 30); hdRowsSpacing3.put(10, 25); hdRowsSpacing3.put(12, 22); hdRowsSpacing3.put(13, 20); hdRowsSpacing3.put(14, 18); hdRowsSpacing3.put(16, 17); hdRowsSpacing3.put(18, 15); hdRowsSpacing3.put(20, 14); hdRowsSpacing3.put(22, 12); hdRowsSpacing3.put(24, 11);
			hdRowsSpacing4.put(8, 29); hdRowsSpacing4.put(10, 24); hdRowsSpacing4.put(12, 21); hdRowsSpacing4.put(13, 20); hdRowsSpacing4.put(14, 18); hdRowsSpacing4.put(16, 17); hdRowsSpacing4.put(18, 14); hdRowsSpacing4.put(20, 13); hdRowsSpacing4.put(22, 11); hdRowsSpacing4.put(24, 10);
			mdpiRowsSpacing0.put(8, 31); mdpiRowsSpacing0.put(10, 26); mdpiRowsSpacing0.put(12, 21); mdpiRowsSpacing0.put(13, 20); mdpiRowsSpacing0.put(14, 18); mdpiRowsSpacing0.put(16, 15); mdpiRowsSpacing0.put(18, 14); mdpiRowsSpacing0.put(20, 13); mdpiRowsSpacing0.put(22, 12); mdpiRowsSpacing0.put(24, 11);
			mdpiRowsSpacing1.put(8, 28); mdpiRowsSpacing1.put(10, 24); mdpiRowsSpacing1.put(12, 20); mdpiRowsSpacing1.put(13, 19); mdpiRowsSpacing1.put(14, 17); mdpiRowsSpacing1.put(16, 15); mdpiRowsSpacing1.put(18, 13); mdpiRowsSpacing1.put(20, 12); mdpiRowsSpacing1.put(22, 12); mdpiRowsSpacing1.put(24, 11);
			mdpiRowsSpacing2.put(8, 26); mdpiRowsSpacing2.put(10, 23); mdpiRowsSpacing2.put(12, 19); mdpiRowsSpacing2.put(13, 18); mdpiRowsSpacing2.put(14, 16); mdpiRowsSpacing2.put(16, 14); mdpiRowsSpacing2.put(18, 13); mdpiRowsSpacing2.put(20, 12); mdpiRowsSpacing2.put(22, 11); mdpiRowsSpacing2.put(24, 10);
			mdpiRowsSpacing3.put(8, 25); mdpiRowsSpacing3.put(10, 21); mdpiRowsSpacing3.put(12, 18); mdpiRowsSpacing3.put(13, 17); mdpiRowsSpacing3.put(14, 16); mdpiRowsSpacing3.put(16, 14); mdpiRowsSpacing3.put(18, 12); mdpiRowsSpacing3.put(20, 11); mdpiRowsSpacing3.put(22, 11); mdpiRowsSpacing3.put(24, 10);
			mdpiRowsSpacing4.put(8, 25); mdpiRowsSpacing4.put(10, 21); mdpiRowsSpacing4.put(12, 17); mdpiRowsSpacing4.put(13, 16); mdpiRowsSpacing4.put(14, 15); mdpiRowsSpacing4.put(16, 13); mdpiRowsSpacing4.put(18, 12); mdpiRowsSpacing4.put(20, 11); mdpiRowsSpacing4.put(22, 10); mdpiRowsSpacing4.put(24, 9);
	}
	
	/**
	 * Looks up a 4x4 row count in the density maps. The scale comes from the display density:
	 * standard keeps it except at 320 dpi, method 1 uses 1.5, and other methods use 1.0. Above
	 * 1.25 the hd maps are used and above 0.75 the mdpi maps; anything lower, or a spacing outside
	 * 0 to 4, returns 10. For example, density 3.0, size 14, spacing 0 gives 21.
	 */
	private int getFullSizeNumRows(int sizeText, int spacing) {
		
		int numLines = 10;
		float densityScale = resources.getDisplayMetrics().density;
		
		Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int densityDpi = metrics.densityDpi;
    	
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		int rowCountMethod = Integer.parseInt(sharedPrefs.getString("widget_row_count_method", "0"));
		
		int standardMethod = 0;	//Standard
		int dpiScaledMethod = 1;
		if(rowCountMethod == standardMethod) {
			if(densityDpi == 320) densityScale = 1.00f;
		}
		else if(rowCountMethod == dpiScaledMethod) densityScale = 1.50f;
		else densityScale = 1.00f;
		
		// After this clamp a size that is not a map key gives the default 10, since get() returns
		// null for it and unboxing that into an int would throw NullPointerException.
		if(sizeText > 24) sizeText = 24;
		if(!hdRowsSpacing0.containsKey(sizeText)) return numLines;
	    
		if(densityScale > 1.25) {
			switch (spacing) {
				case 0: numLines = hdRowsSpacing0.get(sizeText); break;
				case 1: numLines = hdRowsSpacing1.get(sizeText); break;
				case 2: numLines = hdRowsSpacing2.get(sizeText); break;
				case 3: numLines = hdRowsSpacing3.get(sizeText); break;
				case 4: numLines = hdRowsSpacing4.get(sizeText); break;
				default: numLines = 10;
			}
		}
		else if(densityScale > 0.75) {
			switch (spacing) {
				case 0: numLines = mdpiRowsSpacing0.get(sizeText); break;
				case 1: numLines = mdpiRowsSpacing1.get(sizeText); break;
				case 2: numLines = mdpiRowsSpacing2.get(sizeText); break;
				case 3: numLines = mdpiRowsSpacing3.get(sizeText); break;
				case 4: numLines = mdpiRowsSpacing4.get(sizeText); break;
				default: numLines = 10;
			}
		}
		return numLines;
	}

	/**
	 * Gives a row count for a checkbox size code using the same density rules. Codes 1 to 3 map to
	 * 15, 11 and 10 on hd-scaled screens and to 13, 10 and 9 on mdpi-scaled screens. Any other
	 * code, or a scale of 0.75 or less, gives 10.
	 */
	public static int getFullSizeNumRowsFixedCheckbox(Context context, float densityScale, int actual_height, int checkbox_size_code) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
	    
		final int density = metrics.densityDpi;

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		int rowCountMethod = Integer.parseInt(sharedPrefs.getString("widget_row_count_method", "0"));
		int standardMethod = 0;	//Standard
		int dpiScaledMethod = 1;
		if(rowCountMethod == standardMethod) {
			if(density == 320) densityScale = 1.00f;
		}
		else if(rowCountMethod == dpiScaledMethod) densityScale = 1.50f;
		else densityScale = 1.00f;

		int numLines = 10;
        
		if(densityScale > 1.25) {
			switch (checkbox_size_code) {
				case 1: numLines = 15; break;
				case 2: numLines = 11; break;
				case 3: numLines = 10; break;
				default: numLines = 10;
			}
		}
		else if(densityScale > 0.75) {
			switch (checkbox_size_code) {
				case 1: numLines = 13; break;
				case 2: numLines = 10; break;
				case 3: numLines = 9; break;
				default: numLines = 10;
			}
		}
		return numLines;
	}

	/**
	 * Finds the then-by row holding thenBy, falling back to row 0 when it is not listed.
	 */
	public int getThenByPos() {
		for (int i = 0; i < thenByValues.length; i++) {
			if(thenBy == thenByValues[i]) {
				return i;
			}
		}
		
		return 0;
	}

	
	
	/**
	 * Rebuilds the then-by spinner from the sort entries at position 2 onward, leaving out the
	 * current sortBy and stopping at mainSortByArray length minus one entries. The then-by row
	 * appears only for an explicit sort that is not the agenda entry, and position 4 hides it.
	 * Position 0, position 1 and agenda view each set the filter and direction buttons in their
	 * own way.
	 */
	public void setThenBySpinner() {
		boolean setThenBy = false;	// only select the "then by" entry when the then-by spinner is shown
		CharSequence[] sortByNamesTEMP_SF = resources.getStringArray(R.array.mainSortByArray);
		thenByNames = new CharSequence[sortByNamesTEMP_SF.length-1];
		thenByValues = new int[sortByNamesTEMP_SF.length-1];
		if(sortBySpinner.getSelectedItemPosition() > 1 && sortBySpinner.getSelectedItemPosition() < (agendaViewAvailable ? sortByNames.length - 1 : sortByNames.length)) {
			int pos = 0;
			for(int j=2; j<sortByNames.length; j++) { 
				if(sortByValues[j] != sortBy && pos < thenByNames.length) {
					thenByValues[pos] = sortByValues[j];
					thenByNames[pos] = sortByNames[j];
					pos++;
				}
			}
				
			if (sortBySpinner.getSelectedItemPosition() == 4) {
				thenByLayout.setVisibility(View.GONE);
				showFilterButton(true);
				showSortByAscDescButton(true);
			}
			else {
				thenByLayout.setVisibility(View.VISIBLE);
				thenBySpinner.setEnabled(true);
				showSortByAscDescButton(true);
				updateThenByAscDescIcon();
				thenBySpinnerSuppressed = true;
				showFilterButton(true);
				setThenBy = true;
			}
		}
		else {		//show "None" in then by spinner
			// When then-by does not apply, every entry is filled with a placeholder. The spinner
			// keeps the same length and stays hidden.
			for (int i = 0; i < thenByNames.length; i++) {
				thenByNames[i] = "Nada";
			}
			thenByLayout.setVisibility(View.GONE);
			if(sortBySpinner.getSelectedItemPosition() == 0) {
				if(getListSpecificSort() == 0 && getListSpecificSort() == 0) {
					if(!isPro) showFilterButton(false);
					else showFilterButton(true);
					thenByLayout.setVisibility(View.GONE);
					showSortByAscDescButton(false);
				}
				else if(getListSpecificSort() != 3 && getListSpecificSort() != 13) {
					showFilterButton(true);
					thenByLayout.setVisibility(View.GONE);
					showSortByAscDescButton(false);
				}
				else {
					showFilterButton(true);
					thenByLayout.setVisibility(View.GONE);
					showSortByAscDescButton(false);
					showFilterButton(false);
				}
			}
			else if(sortBySpinner.getSelectedItemPosition() == 1) {
				if(!isPro) showFilterButton(false);
				else showFilterButton(true);
				thenByLayout.setVisibility(View.GONE);
				showSortByAscDescButton(false);
			}
			else if(agendaViewAvailable && sortBySpinner.getSelectedItemPosition() == sortByNames.length -1) {
				showFilterButton(true);
				showDueDateRange(true);
				showSortByAscDescButton(false);
			}
		}
			
		thenByAdapter = new ArrayAdapter<CharSequence>(this,
				R.layout.ut_simple_spinner_item_small, thenByNames);

		thenByAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		thenBySpinner.setAdapter(thenByAdapter);
		thenByAdapter.notifyDataSetChanged();

		// The selection is restored only when the then-by row is shown. Otherwise the spinner
		// keeps its default row.
		if(setThenBy) thenBySpinner.setSelection(getThenByPos());
	}

	public void showDueDateRange(boolean show) {
		dueDateRangeText.setVisibility(View.GONE);
	}

	/**
	 * Turns the list's-own-sort value (-1) into the list's stored code, keeping any descending
	 * offset. Every other value is returned as it is.
	 */
	public int getActualSortMode() {
		int p = sortBy;
		switch(sortBy) {
			case -1: p = getListSpecificSort(); break;
		}
		return p;
	}

	/**
	 * Removes the descending offset from codes above 10. For example, a list stored as 13 gives 3,
	 * which onClick treats as start-date sort.
	 */
	public int getActualSortModeAscOrDesc() {
		int p = getActualSortMode();
		if(p > 10) {
			p = p - 10;
		} 
		return p;
	}
	
	/**
	 * Reads the current list's stored sort code from the database on every call, so the result
	 * follows listId as it changes.
	 */
	public int getListSpecificSort() {
		return taskDatabase.getListSortBy(listId);
	}
	
	public void showFilterButton(boolean show) {
		// Pro installs always see the options button, whatever the argument. hideOptionButtons
		// only keeps the label invisible, leaving its space in the layout.
		if(isPro) {
			if(hideOptionButtons) filterOptionsText.setVisibility(View.INVISIBLE);
			else filterOptionsText.setVisibility(View.VISIBLE);
			
			agendaOptionsButton.setVisibility(View.VISIBLE);
			agendaOptionsIcon.setVisibility(View.VISIBLE);
			agendaOptionsButton.setEnabled(true);
		}
		else if(show) {
			if(hideOptionButtons) filterOptionsText.setVisibility(View.INVISIBLE);
			else filterOptionsText.setVisibility(View.VISIBLE);
			
			agendaOptionsButton.setVisibility(View.VISIBLE);
			agendaOptionsIcon.setVisibility(View.VISIBLE);
			agendaOptionsButton.setEnabled(true);
		}
		else {
			filterOptionsText.setVisibility(View.GONE);
			
			agendaOptionsButton.setVisibility(View.GONE);
			agendaOptionsIcon.setVisibility(View.GONE);
			agendaOptionsButton.setEnabled(false);
		}
	}

	public void showSortByAscDescButton(boolean show) {
		if(show) {
			sortAscDescButton.setVisibility(View.VISIBLE);
			sortAscDescIcon.setVisibility(View.VISIBLE);
		}
		else {
			sortAscDescButton.setVisibility(View.GONE);
			sortAscDescIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns a row count for a cell size code. Method 1 forces the scale to 1.5, other non-zero
	 * methods force 1.0, and method 0 keeps the caller's scale. Code 2 returns 10. Code 4 picks a
	 * height table above 1.25, or the mdpi table above 0.75, indexed by spacing. For example,
	 * scale 2.0, height 1000, size 16, spacing 3 gives 16. Unlisted sizes or codes give 10.
	 */
	public static int getNumRows(Context context, float densityScale, int cell_size_code, int actual_height, int spacing, int size_text) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
	        
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		int rowCountMethod = Integer.parseInt(sharedPrefs.getString("widget_row_count_method", "0"));
		if((rowCountMethod == 1)) densityScale = 1.50f;
		else if(rowCountMethod != 0) densityScale = 1.00f;
	    
		if(cell_size_code == 2) 
			return 10;
	    
		if(cell_size_code == 4) {
			if(densityScale > 1.25) {
				if (actual_height >= 1100) {
					switch (size_text) {
						case 8: return rowCounts1100Size8[spacing];
						case 10: return rowCounts1100Size10[spacing];
						case 12: return rowCounts1100Size12[spacing];
						case 13: return rowCounts1100Size13[spacing];
						case 14: return rowCounts1100Size14[spacing];
						case 15: return rowCounts1100Size15[spacing];
						case 16: return rowCounts1100Size16[spacing];
						case 18: return rowCounts1100Size18[spacing];
						case 20: return rowCounts1100Size20[spacing];
						case 22: return rowCounts1100Size22[spacing];
						case 24: return rowCounts1100Size24[spacing];
						case 26: return rowCounts1100Size26[spacing];
						default: break;
					}
				}
				else if (actual_height >= 920) {
					switch (size_text) {
						case 8: return rowCounts920Size8[spacing];
						case 10: return rowCounts920Size10[spacing];
						case 12: return rowCounts920Size12[spacing];
						case 13: return rowCounts920Size13[spacing];
						case 14: return rowCounts920Size14[spacing];
						case 15: return rowCounts920Size15[spacing];
						case 16: return rowCounts920Size16[spacing];
						case 18: return rowCounts920Size18[spacing];
						case 20: return rowCounts920Size20[spacing];
						case 22: return rowCounts920Size22[spacing];
						case 24: return rowCounts920Size24[spacing];
						case 26: return rowCounts920Size26[spacing];
						default: break;
					}
				}
				else if (actual_height >= 800) {
					switch (size_text) {
						case 8: return rowCounts800Size8[spacing];
						case 10: return rowCounts800Size10[spacing];
						case 12: return rowCounts800Size12[spacing];
						case 13: return rowCounts800Size13[spacing];
						case 14: return rowCounts800Size14[spacing];
						case 15: return rowCounts800Size15[spacing];
						case 16: return rowCounts800Size16[spacing];
						case 18: return rowCounts800Size18[spacing];
						case 20: return rowCounts800Size20[spacing];
						case 22: return rowCounts800Size22[spacing];
						case 24: return rowCounts800Size24[spacing];
						case 26: return rowCounts800Size26[spacing];
						default: break;
					}
				}
				else {
					// Heights below 800 use the 800 tables as well.
					switch (size_text) {
						case 8: return rowCounts800Size8[spacing];
						case 10: return rowCounts800Size10[spacing];
						case 12: return rowCounts800Size12[spacing];
						case 13: return rowCounts800Size13[spacing];
						case 14: return rowCounts800Size14[spacing];
						case 15: return rowCounts800Size15[spacing];
						case 16: return rowCounts800Size16[spacing];
						case 18: return rowCounts800Size18[spacing];
						case 20: return rowCounts800Size20[spacing];
						case 22: return rowCounts800Size22[spacing];
						case 24: return rowCounts800Size24[spacing];
						case 26: return rowCounts800Size26[spacing];
						default: break;
					}
				}
			}
			else if(densityScale > 0.75) {
				switch (size_text) {
					case 8: return rowCountsMdpiSize8[spacing];
					case 10: return rowCountsMdpiSize10[spacing];
					case 12: return rowCountsMdpiSize12[spacing];
					case 13: return rowCountsMdpiSize13[spacing];
					case 14: return rowCountsMdpiSize14[spacing];
					case 15: return rowCountsMdpiSize15[spacing];
					case 16: return rowCountsMdpiSize16[spacing];
					case 18: return rowCountsMdpiSize18[spacing];
					case 20: return rowCountsMdpiSize20[spacing];
					case 22: return rowCountsMdpiSize22[spacing];
					case 24: return rowCountsMdpiSize24[spacing];
					case 26: return rowCountsMdpiSize26[spacing];
					default: break;
				}
			}
		}
		return 10;
	}
	
	public String getUnusedDbSortColumn() {
		// Returns an empty string, so onCreate leaves dbSortColumn empty whenever the record has
		// none.
		return "";
	}
	
	/**
	 * Applies layout changes for one locale at most, checking German, then Italian, then Swedish
	 * or Brazilian. It must run after the views are found in onCreate, since it changes their text
	 * and visibility.
	 */
	public void doLocaleFixes() {
		if(isGermanLocale) {
			hideOptionButtons = true;
			taskOrderText.setVisibility(View.INVISIBLE);
			editStylesText.setVisibility(View.INVISIBLE);
			filterOptionsText.setVisibility(View.INVISIBLE);
			saveButton.setTextSize(12);
			cancelButton.setTextSize(12);
		}else if(isItalianLocale) {
			saveButton.setText("OK");
			editStylesText.setText(getString(R.string.textOptions));
		}else if(isSwedishLocale || isBrazilianLocale) {
			editStylesText.setText(getString(R.string.textOptions));
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if(view.getId() == R.id.btnWgtConfigRecalibrateResize) {
			AlertDialog.Builder uncalibrateConfirmAlert = new AlertDialog.Builder(this);
			uncalibrateConfirmAlert.setTitle(getString(R.string.textUncalibrate))
			.setIcon(android.R.drawable.ic_menu_info_details)
			.setMessage(getString(R.string.textUncalibrateDesc) + "?")
			.setPositiveButton(getString(R.string.ok), new SimpleWidgetSaveListener(this))
			.setNegativeButton(getString(R.string.cancel), new SimpleWidgetCancelListener(this));
			AlertDialog alert = uncalibrateConfirmAlert.create();
			alert.show();
			return true;
		}
		return false;
	}

}
