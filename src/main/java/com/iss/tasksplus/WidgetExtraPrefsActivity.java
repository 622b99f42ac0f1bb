/*
 * Lets the user edit the extra display options of one home-screen widget style and hands the
 * edited style back to the screen that started it. onCreate reads global values from the default
 * SharedPreferences and a WidgetStyle from the intent extras. It then prunes the preference tree
 * by isProVersion, widgetType and scrollableType, pushes the field values into the preference
 * objects, and calls savePrefs and refreshPrefs. Between onResume and onPause,
 * onSharedPreferenceChanged copies each edited key into its field and redraws that summary through
 * refreshPref. On back, setNewWidgetStyle copies the fields into the WidgetStyle, saveWidgetStyle
 * writes it to database row tempStyleId, and the scroll, cell and button settings go back in the
 * result intent. Most settings live in fields as the working copy, with the preference objects
 * mirroring them for display.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DialogUtil;
import com.iss.tasksplus.utility.PickerArrays;
import com.iss.tasksplus.utility.Utilities;

import java.util.List;
import java.util.Locale;

/**
 * Acts as its own SharedPreferences listener, so user edits arrive in onSharedPreferenceChanged.
 * Registration lasts only from onResume to onPause, which keeps the bulk writes made during
 * onCreate from feeding back into the fields.
 */
public class WidgetExtraPrefsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	
	/**
	 * Removed from the root screen when advanced options are off or the widget scrolls;
	 * updateScrollableCategories adds it back only if showAdvancedOptions is set.
	 */
	CustomListPreference rowCountMethodPref;
	private CustomCheckBoxPreference showTipsPref;
	private Preference showTipsHelpPref;
	private CustomListPreference refreshActionPref;
	/**
	 * Two labels whose positions match the entry values "0" and "1" set on refreshActionPref, so
	 * refreshPref can index this array directly with the result of findIndexOfValue.
	 */
	private CharSequence[] refreshLabels;
	private CustomCheckBoxPreference showSyncStatusPref;
	private CustomCheckBoxPreference wideOnlyDueDatePref;
	private CustomCheckBoxPreference disableTopCheckboxPref;
	private CustomCheckBoxPreference taskFillsWidthPref;
	private CustomCheckBoxPreference showHiddenListsPref;
	CustomCheckBoxPreference scrollablePref;
	private CustomCheckBoxPreference fullPaneScrollablePref;
	CustomListPreference numRowsDeltaPref;
	private CustomListPreference listTitleSpacingPref;
	private CustomListPreference indentSizePref;
	private CustomListPreference subtaskIndicatorPref;
	private CustomListPreference bulletsPref;
	private CustomListPreference buttonsPref;
	private CustomListPreference taskSpacingPref;
	private CustomListPreference separatorsPref;
	private ColorPreferenceSummaryColor dividerColorPref;
	private CustomListPreference scrollAmountPref;
	private Preference altBackColourPref;
	private CustomCheckBoxPreference showCompletedPref;
	private CustomCheckBoxPreference showDueDatePref;
	private CustomCheckBoxPreference highlightDueDatePref;
	private CustomListPreference dueDateColouringPref;
	private int[] dueDateColouringValues;
	private CustomCheckBoxPreference strikethroughPref;
	private CustomListPreference priorityTypePref;
	private CustomListPreference priorityAppearancePref;
	/**
	 * Entries and values of priorityAppearancePref; refreshPref indexes priorityIndicators with
	 * the entry position, so both arrays must keep the same length and order.
	 */
	private CharSequence[] priorityIndicators;
	private CharSequence[] priorityValues;
	private CustomCheckBoxPreference showEllipsesPref;
	private CustomListPreference firedReminderPref;
	private CustomListPreference snoozingReminderPref;
	private CustomListPreference firedReminderProPref;
	private CustomListPreference snoozingReminderProPref;
	private CustomCheckBoxPreference underlineTitlePref;
	private CustomCheckBoxPreference showDividerPref;
	private CustomCheckBoxPreference showListNamePref;
	/**
	 * Nested screen keyed "cat_custom_buttons" holding the per-position button lists. In
	 * customizable mode it is enabled only while buttonsType is 6; in plain mode it is removed
	 * from the root screen.
	 */
	PreferenceScreen prefScreen;
	private CustomGreyedListPreference bottomCenterActionPref;
	private CustomListPreference buttonTopLeftPref;
	private CustomListPreference buttonTopRightPref;
	private CustomListPreference buttonBottomLeftPref;
	private CustomListPreference buttonBottomRightPref;
	private CustomListPreference buttonBottomCenterPref;
	CustomListPreference buttonBottomLeft2Pref;
	CustomListPreference buttonBottomRight2Pref;
	private CustomListPreference cellsWidthPref;
	private CustomListPreference cellsHeightPref;
	PreferenceCategory displayIssuesCategory;
	
	long widgetId;
	long styleId;
	/**
	 * Database row that saveWidgetStyle updates; read from the "temp_style" extra, so it stays 0
	 * when the intent carries no extras.
	 */
	long tempStyleId;
	/**
	 * Style received as the "newWidgetStyle" parcel; onCreate seeds most fields from its getters
	 * and setNewWidgetStyle writes them back. It is assigned only when the intent has extras.
	 */
	WidgetStyle widgetStyle;
	/**
	 * Kept as 1 or 0 instead of booleans to match the WidgetStyle getters and setters; the
	 * checkbox handlers convert with a ternary and onCreate compares with == 1.
	 */
	private int	strikethrough, priorityType, priorityAppearance;
	private boolean showCompleted;
	private int	showDueDate, highlightDueDate, dueDateColouring;
	/**
	 * Global reminder display choices read from SharedPreferences; unlike the style fields they
	 * are not copied into the WidgetStyle by setNewWidgetStyle.
	 */
	private int	firedReminderDisplay, snoozingReminderDisplay, firedReminderDisplayPro, snoozingReminderDisplayPro;
	private int spacing;
	private CharSequence[] bulletLabels;
	private CharSequence[] numRowsLabels;
	private int bulletsType;
	private int buttonsType;
	private String[] buttonLabels;
	private String[] buttonValues;
	private String[] customButtonLabels;
	private String[] customButtonValues;
	/**
	 * updateDividerEntries replaces this initial array, and its length anchors the style positions
	 * that enable the divider colour picker.
	 */
	private String[] dividerLabels = new String[5];
	int dividerColor;
	private int dividerColorStyle;
	private int dividerStyle;
	private int numRowsDelta;
	private boolean underlineListTitle;
	private boolean showDivider;
	private int indentSize;
	private int subtaskIndicator;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	private String[] scrollAmountLabels;
	private int scrollAmount;
	private boolean showListName;
	private boolean isProVersion;
	private int listTitleSpacing;
	private String[] listTitleSpacingEntries;
	private String[] listTitleSpacingValues;
	/**
	 * Widget size in cells: 4 by 4 unless the extras override it, and returned to the caller on
	 * back. A missing key in a non-null extras bundle reads as 0.
	 */
	int cellsWidth, cellsHeight;
	private boolean showHiddenLists;
	private boolean showSyncStatus;
	private boolean wideOnlyDueDate;
	private boolean disableTopCheckbox;
	private boolean taskFillsWidth;
	private boolean showTips;
	private int rowCountMethod;
	/**
	 * 1 when the widget scrolls, 0 otherwise; set from the "scrollable" extra and from the
	 * checkbox, and passed back in the result intent. scrollableType is derived from it in
	 * onCreate.
	 */
	int scrollable;
	boolean wideMode;
	private int actionAdd;
	private int refreshAction;
	String buttonAppearance;
	/**
	 * Seven button codes in the order top left, top right, bottom left, bottom right, bottom
	 * center, bottom left 2 and bottom right 2, matching the key-to-slot mapping in
	 * onSharedPreferenceChanged and the setValue calls in onCreate.
	 */
	private int buttonAppearanceArray[];
	boolean showRecalibrate;
	Resources resources;
	private PreferenceCategory actionCategory;
	private PreferenceCategory scrollableCategory;
	/**
	 * Zero for a non-scrolling widget; any positive value hides the row, spacing and cell-size
	 * options, and the value 1 adds a recalibration note to the separators summary.
	 */
	int scrollableType;
	private boolean isGerman = false;
	private boolean isItalian = false;
	private boolean useGOLauncher;
	/**
	 * Chooses the word order of the row-count labels built in onCreate.
	 */
	private boolean isSpanish = false;
	private boolean isBrazilian = false;
	private int checkboxCount;
	private int widgetType;
	
	/**
	 * Mirrors "show_advanced_options"; decides whether the row-count method preference is shown or
	 * re-added.
	 */
	boolean showAdvancedOptions;
	boolean createNewWidget;
	long newWidgetId;
	Context context;
	TasksPlusGS app;
	/**
	 * Database handle taken from the application object and used by saveWidgetStyle.
	 */
	private TaskDatabase widgetDb;
	
    
	/**
	 * Builds the screen in a fixed order: global values, preference lookups, type-based pruning,
	 * style values from extras, button setup, and finally pushing values into the preferences and
	 * persisting them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The application context must be the app's TasksPlusGS instance, otherwise this cast
		// throws ClassCastException.
		context = getApplicationContext();
		app = (TasksPlusGS)context;
		
		widgetDb = app.getDB();
		
		// super.onCreate runs before addPreferencesFromResource, and every findPreference call
		// below depends on that XML being inflated; findPreference returns null for a key absent
		// from it, which fails at the first method call on the result.
		super.onCreate(savedInstanceState);
    	addPreferencesFromResource(R.xml.widget_extra_prefs);
		
    	resources = getResources();

		isProVersion = Utilities.getVersion(this.getApplicationContext());
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	prefsEditor = prefs.edit();
    	
    	// An app_locale of "0" means no explicit choice, so the stored default_locale is used,
    	// falling back to "en-us". The result only feeds isBrazilian: for example "0" with
    	// default_locale "pt-BR" sets isBrazilian when Utilities.isAllowBrazilian() is true.
    	String currentLocale = prefs.getString("app_locale", "0");
		if (currentLocale.equals("0"))
			currentLocale = prefs.getString("default_locale", "en-us");
    	
		// Locale.equals compares language, country and variant, so only a default of "de" or
		// "de_DE" matches here; "de_AT" matches neither constant.
		isGerman = ((Utilities.isUseLocales())
    			&& ((Locale.GERMAN.equals(Locale.getDefault())) || (Locale.GERMANY.equals(Locale.getDefault()))));

		isItalian = ((Utilities.isUseLocales())
    			&& ((Locale.ITALIAN.equals(Locale.getDefault())) || (Locale.ITALY.equals(Locale.getDefault()))));
		
		// Uses the base context's configuration and accepts either the country ES or the language
		// es, so "es_MX" qualifies through its language.
		isSpanish = (Utilities.isUseLocales() && Utilities.isAllowSpanish()
				&& ((getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES"))
					|| (getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es"))));
		
		isBrazilian = Utilities.isAllowBrazilian() && (currentLocale.equals("pt-BR"));

    	// Nine row-delta labels: index 4 is the default, lower indices remove lines and higher
    	// ones add lines. refreshPref picks a label by entry position, so the XML entry values
    	// must follow this order. For index 6, Spanish joins "2", lines and extra in that order,
    	// other languages "2", extra and lines.
    	numRowsLabels = new CharSequence[9];
    	if (isSpanish)
    	{
			numRowsLabels[0] = "4 " + resources.getString(R.string.lines) + " " + resources.getString(R.string.fewer);
			numRowsLabels[1] = "3 " + resources.getString(R.string.lines) + " " + resources.getString(R.string.fewer);
			numRowsLabels[2] = "2 " + resources.getString(R.string.lines) + " " + resources.getString(R.string.fewer);
			numRowsLabels[3] = "1 " + resources.getString(R.string.line) + " " + resources.getString(R.string.fewer);
			numRowsLabels[4] = resources.getString(R.string.textDefault);
			numRowsLabels[5] = "1 " + resources.getString(R.string.line) + " " + resources.getString(R.string.extra);
			numRowsLabels[6] = "2 " + resources.getString(R.string.lines) + " " + resources.getString(R.string.extra);
			numRowsLabels[7] = "3 " + resources.getString(R.string.lines) + " " + resources.getString(R.string.extra);
			numRowsLabels[8] = "4 " + resources.getString(R.string.lines) + " " + resources.getString(R.string.extra);
    	} else
    	{
			numRowsLabels[0] = "4 " + resources.getString(R.string.fewer) + " " + resources.getString(R.string.lines);
			numRowsLabels[1] = "3 " + resources.getString(R.string.fewer) + " " + resources.getString(R.string.lines);
			numRowsLabels[2] = "2 " + resources.getString(R.string.fewer) + " " + resources.getString(R.string.lines);
			numRowsLabels[3] = "1 " + resources.getString(R.string.fewer) + " " + resources.getString(R.string.line);
			numRowsLabels[4] = resources.getString(R.string.textDefault);
			numRowsLabels[5] = "1 " + resources.getString(R.string.extra) + " " + resources.getString(R.string.line);
			numRowsLabels[6] = "2 " + resources.getString(R.string.extra) + " " + resources.getString(R.string.lines);
			numRowsLabels[7] = "3 " + resources.getString(R.string.extra) + " " + resources.getString(R.string.lines);
			numRowsLabels[8] = "4 " + resources.getString(R.string.extra) + " " + resources.getString(R.string.lines);
    	}
    	
    	scrollAmountLabels = new String[6];
    	scrollAmountLabels = resources.getStringArray(R.array.widgetScrollAmountArray);
		// Position 5 of the resource array is replaced with "1 " plus the page string, so
		// widgetScrollAmountArray must hold at least six items or this throws
		// ArrayIndexOutOfBoundsException.
		scrollAmountLabels[5] = "1 " + resources.getString(R.string.page);
		
    	showAdvancedOptions = prefs.getBoolean("show_advanced_options", false);
    	
		// Defaults for the style values, kept as they are when the intent has no extras.
		showListName = true;
		listTitleSpacing = 0;
		// List preferences store their values as strings, so each is parsed; a stored value that
		// is not a number throws NumberFormatException here.
		firedReminderDisplay = Integer.parseInt(prefs.getString("widget_fired_reminder_display", "3"));
		snoozingReminderDisplay = Integer.parseInt(prefs.getString("widget_snoozing_reminder_display", "5"));
		firedReminderDisplayPro = Integer.parseInt(prefs.getString("widget_fired_reminder_display_pro", "3"));
		snoozingReminderDisplayPro = Integer.parseInt(prefs.getString("widget_snoozing_reminder_display_pro", "4"));
		refreshAction = Integer.parseInt(prefs.getString("widget_refresh_action", "0"));
		rowCountMethod = Integer.parseInt(prefs.getString("widget_row_count_method", "0"));
		
		underlineListTitle = prefs.getBoolean("widget_underline_list_title", false);
		showSyncStatus = prefs.getBoolean("show_sync_status", true);
		showDivider = prefs.getBoolean("widget_show_divider", false);
		scrollAmount = Integer.parseInt(prefs.getString("widget_scroll_amount", "-1"));
		wideOnlyDueDate = prefs.getBoolean("widget_wide_only_due_date", true);
		disableTopCheckbox = prefs.getBoolean("widget_disable_top_checkbox", false);
		taskFillsWidth = prefs.getBoolean("widget_task_fills_width", false);
		showTips = prefs.getBoolean("widget_show_tips", true);
		// The fallback 1000 is written as a string because the stored value is parsed. When extras
		// are present, actionAdd is replaced by the style's value.
		actionAdd = Integer.parseInt(prefs.getString("widget_btnapp_bottom_center", Integer.toString(1000)));
		scrollableCategory = (PreferenceCategory) findPreference("widget_cat_scrollable");
		bulletsPref = (CustomListPreference) findPreference("widget_bullets");
		buttonsPref = (CustomListPreference) findPreference("widget_buttons");
		prefScreen = (PreferenceScreen) findPreference("cat_custom_buttons");
		actionCategory = (PreferenceCategory) findPreference("cat_action");
		taskSpacingPref = (CustomListPreference) findPreference("widget_task_spacing");
		separatorsPref = (CustomListPreference) findPreference("widget_separators");
		dividerColorPref = (ColorPreferenceSummaryColor) findPreference("widget_divider_color");
		// Keeps the colour preference from tinting its summary and title with the chosen colour.
		dividerColorPref.setUseSummaryColor(false);
		dividerColorPref.setUseTitleColor(false);
		numRowsDeltaPref = (CustomListPreference) findPreference("widget_num_rows_delta");
		// Only the labels are replaced; the entry values still come from the XML.
		numRowsDeltaPref.setEntries(numRowsLabels);
		scrollAmountPref = (CustomListPreference) findPreference("widget_scroll_amount");
		scrollAmountPref.setEntries(scrollAmountLabels);
		altBackColourPref = findPreference("widget_alt_back_colour");
		showCompletedPref = (CustomCheckBoxPreference) findPreference("widget_show_completed");
		showDueDatePref = (CustomCheckBoxPreference) findPreference("widget_show_duedate");
		highlightDueDatePref = (CustomCheckBoxPreference) findPreference("widget_highlight_duedate");
		dueDateColouringPref = (CustomListPreference) findPreference("widget_due_date_colouring");
		dueDateColouringValues = Utilities.convertStringArray(resources.getStringArray(R.array.widgetDueDateColouringValues));
		strikethroughPref = (CustomCheckBoxPreference) findPreference("widget_strikethrough");
		priorityTypePref = (CustomListPreference) findPreference("widget_priority_type");
		priorityAppearancePref = (CustomListPreference) findPreference("widget_priority_appearance");
    	// Entries and values are set together so that entry i and value i refer to the same
    	// indicator.
    	priorityIndicators = PickerArrays.getPriorityIndicatorArray(resources, true);
    	priorityValues = PickerArrays.getValuesArray(5);
    	priorityAppearancePref.setEntries(priorityIndicators);
    	priorityAppearancePref.setEntryValues(priorityValues);
		showEllipsesPref = (CustomCheckBoxPreference) findPreference("widget_show_ellipses");
		firedReminderPref = (CustomListPreference) findPreference("widget_fired_reminder_display");
		snoozingReminderPref = (CustomListPreference) findPreference("widget_snoozing_reminder_display");
		firedReminderProPref = (CustomListPreference) findPreference("widget_fired_reminder_display_pro");
		snoozingReminderProPref = (CustomListPreference) findPreference("widget_snoozing_reminder_display_pro");
		underlineTitlePref = (CustomCheckBoxPreference) findPreference("widget_underline_list_title");
		showDividerPref = (CustomCheckBoxPreference) findPreference("widget_show_divider");
		showListNamePref = (CustomCheckBoxPreference) findPreference("widget_show_listname");
		listTitleSpacingPref = (CustomListPreference) findPreference("widget_list_title_spacing");
		indentSizePref = (CustomListPreference) findPreference("widget_indent_size");
		subtaskIndicatorPref = (CustomListPreference) findPreference("widget_subtask_indicator");
		showHiddenListsPref = (CustomCheckBoxPreference) findPreference("widget_show_hidden_lists");
		showSyncStatusPref = (CustomCheckBoxPreference) findPreference("show_sync_status");
		wideOnlyDueDatePref = (CustomCheckBoxPreference) findPreference("widget_wide_only_due_date");
		disableTopCheckboxPref = (CustomCheckBoxPreference) findPreference("widget_disable_top_checkbox");
		taskFillsWidthPref = (CustomCheckBoxPreference) findPreference("widget_task_fills_width");
		rowCountMethodPref = (CustomListPreference) findPreference("widget_row_count_method");
		showTipsPref = (CustomCheckBoxPreference) findPreference("widget_show_tips");
		showTipsHelpPref = findPreference("widget_show_tips_from_help");
		refreshActionPref =  (CustomListPreference) findPreference("widget_refresh_action");
    	// Refresh and sync labels paired with the values "0" and "1"; these two positions are what
    	// refreshPref indexes.
    	refreshLabels = new CharSequence[2];
    	refreshLabels[0] = getString(R.string.textWgtRefreshButtonRefresh);
    	refreshLabels[1] = getString(R.string.textWgtRefreshButtonSync);
    	refreshActionPref.setEntries(refreshLabels);
    	refreshActionPref.setEntryValues(new CharSequence[] {"0", "1"});
    	scrollablePref = (CustomCheckBoxPreference) findPreference("widget_scrollable");
    	fullPaneScrollablePref = (CustomCheckBoxPreference) findPreference("widget_full_pane_scrollable");
		cellsWidthPref =  (CustomListPreference) findPreference("widget_cells_width");
		cellsHeightPref =  (CustomListPreference) findPreference("widget_cells_height");
		displayIssuesCategory = (PreferenceCategory) findPreference("cat_widget_display_issues");

   		// Customizable buttons need both the pro flag and Utilities.isUseCustomizableButtons().
   		// Only then are the seven button lists and the bottom-center action looked up, so those
   		// fields remain null otherwise, and the later onCreate code that touches them repeats this
   		// check.
   		if (isProVersion && Utilities.isUseCustomizableButtons())
   		{
   			buttonTopLeftPref = (CustomListPreference) findPreference("widget_btnapp_top_left");
   			buttonTopRightPref = (CustomListPreference) findPreference("widget_btnapp_top_right");
   			buttonBottomLeftPref = (CustomListPreference) findPreference("widget_btnapp_bottom_left");
   			buttonBottomRightPref = (CustomListPreference) findPreference("widget_btnapp_bottom_right");
   			buttonBottomCenterPref = (CustomListPreference) findPreference("widget_btnapp_bottom_center");
   			buttonBottomLeft2Pref = (CustomListPreference) findPreference("widget_btnapp_bottom_left2");
   			buttonBottomRight2Pref = (CustomListPreference) findPreference("widget_btnapp_bottom_right2");
   	    	// Each button position defaults to the code "4".
   	    	buttonTopLeftPref.setDefaultValue("4");
   			buttonTopRightPref.setDefaultValue("4");
   			buttonBottomLeftPref.setDefaultValue("4");
   			buttonBottomRightPref.setDefaultValue("4");
   			buttonBottomCenterPref.setDefaultValue("4");
   			buttonBottomLeft2Pref.setDefaultValue("4");
   			buttonBottomRight2Pref.setDefaultValue("4");
   			bottomCenterActionPref = (CustomGreyedListPreference) findPreference("widget_btnaction_bottom_center");
   			// A fresh boolean[3] is all false, so no entry of the action list starts greyed out.
   			bottomCenterActionPref.setDisabledEntries(new boolean[3]);
   			bottomCenterActionPref.setDefaultValue(Integer.toString(1000));
    	} else
    	{
    		// In plain mode the action category is taken out of the custom-buttons screen, and the
    		// bottom-center action is looked up only so it can be removed as well.
    		prefScreen.removePreference(actionCategory);
    		bottomCenterActionPref = (CustomGreyedListPreference) findPreference("widget_btnaction_bottom_center");
    		prefScreen.removePreference(bottomCenterActionPref);
    	}
		
    	// These defaults are recorded on the preference objects; the values actually displayed
    	// come from the setValue and setChecked calls made after the extras are read.
    	bulletsPref.setDefaultValue("0");
		bulletLabels = PickerArrays.getWidgetBulletNumberingArray(resources);
    	bulletsPref.setEntries(bulletLabels);
    	
    	buttonsPref.setDefaultValue("1");
    	taskSpacingPref.setDefaultValue("1");
    	separatorsPref.setDefaultValue("0");
    	dividerColorPref.setDefaultValue(1437248170);
    	numRowsDeltaPref.setDefaultValue("0");
    	scrollAmountPref.setDefaultValue("-1");
    	altBackColourPref.setDefaultValue(0);
    	showCompletedPref.setDefaultValue(true);
    	showDueDatePref.setDefaultValue(false);
    	highlightDueDatePref.setDefaultValue(false);
    	dueDateColouringPref.setDefaultValue("2");
    	strikethroughPref.setDefaultValue(true);
    	priorityTypePref.setDefaultValue("3");
    	priorityAppearancePref.setDefaultValue("0");
    	firedReminderPref.setDefaultValue("3");
    	snoozingReminderPref.setDefaultValue("5");
    	firedReminderProPref.setDefaultValue("3");
    	snoozingReminderProPref.setDefaultValue("4");
    	underlineTitlePref.setDefaultValue(false);
    	showDividerPref.setDefaultValue(true);
    	showListNamePref.setDefaultValue(true);
    	listTitleSpacingPref.setDefaultValue("0");
    	indentSizePref.setDefaultValue("20");
    	subtaskIndicatorPref.setDefaultValue("1");
    	showHiddenListsPref.setDefaultValue(false);
    	showSyncStatusPref.setDefaultValue(true);
    	wideOnlyDueDatePref.setDefaultValue(true);
    	disableTopCheckboxPref.setDefaultValue(false);
    	taskFillsWidthPref.setDefaultValue(false);
    	rowCountMethodPref.setDefaultValue("0");
    	showTipsPref.setDefaultValue(true);
    	refreshActionPref.setDefaultValue("0");
    	scrollablePref.setDefaultValue(false);
    	fullPaneScrollablePref.setDefaultValue(false);
    	cellsWidthPref.setDefaultValue("4");
    	cellsHeightPref.setDefaultValue("4");
    	
    	// Fallback widget size used when the intent carries no extras.
    	cellsWidth = 4;
    	cellsHeight = 4;
    	
		// These nine preferences are removed from the root screen for every widget type. Their
		// fields stay bound, so later setChecked calls and summary updates still run against the
		// detached objects.
		getPreferenceScreen().removePreference(showEllipsesPref);
		getPreferenceScreen().removePreference(strikethroughPref);
		getPreferenceScreen().removePreference(showCompletedPref);
		getPreferenceScreen().removePreference(underlineTitlePref);
		getPreferenceScreen().removePreference(altBackColourPref);
		getPreferenceScreen().removePreference(showHiddenListsPref);
		getPreferenceScreen().removePreference(disableTopCheckboxPref);
		getPreferenceScreen().removePreference(showTipsPref);
		getPreferenceScreen().removePreference(showTipsHelpPref);
		
		// The row-count method is an advanced option; it is hidden here before any type-specific
		// pruning when showAdvancedOptions is false.
		if (!showAdvancedOptions)
			getPreferenceScreen().removePreference(rowCountMethodPref);
		
		// Pro builds keep the pro reminder variants and the refresh action, other builds keep the
		// plain reminder lists, so exactly one pair of reminder preferences remains.
		if (isProVersion)
		{
			getPreferenceScreen().removePreference(firedReminderPref);
			getPreferenceScreen().removePreference(snoozingReminderPref);
		} else
		{
			getPreferenceScreen().removePreference(firedReminderProPref);
			getPreferenceScreen().removePreference(snoozingReminderProPref);
			getPreferenceScreen().removePreference(refreshActionPref);
		}
		
		// Thirteen offsets from -6 to 6 serve as both labels and values, so the summary can show
		// the parsed number directly; the default "0" sits at position 6.
		listTitleSpacingValues = new String[]{"-6","-5","-4","-3","-2","-1","0","1","2","3","4","5","6"};
		listTitleSpacingEntries = new String[]{"-6","-5","-4","-3","-2","-1","0","1","2","3","4","5","6"};
		listTitleSpacingPref.setEntries(listTitleSpacingEntries);
		listTitleSpacingPref.setEntryValues(listTitleSpacingEntries);

		// Everything that depends on the calling widget runs only when the intent has extras;
		// otherwise the defaults set above stay in effect and widgetStyle is not assigned.
		Bundle extras = getIntent().getExtras();
        if (extras != null) 
        {
            // Bundle.getInt and getLong return 0 for a missing key, so an absent type, checkbox
            // count or size reads as 0 instead of failing.
            widgetId = extras.getInt("widgetId");
            styleId = extras.getLong("style");
            createNewWidget = extras.getInt("createNewWidget") == 1;
            newWidgetId = extras.getLong("createNewWidgetId");
            widgetType = extras.getInt("widgetType");
            checkboxCount = extras.getInt("checkboxes");
    		scrollable = extras.getInt("scrollable");
    		// scrollableType is derived here from the raw flag; the pruning below,
    		// updateDividerEntries and refreshPref all read it.
    		scrollableType = Utilities.getScrollableType(scrollable);
    		cellsWidth = extras.getInt("cells_width");
    		cellsHeight = extras.getInt("cells_height");
    		showRecalibrate = extras.getBoolean("show_recalibrate");
    		wideMode = extras.getBoolean("wide_mode");
    		buttonAppearance = extras.getString("button_appearance");
    		
            // The highlight option is hidden whenever extras are present.
            getPreferenceScreen().removePreference(highlightDueDatePref);
            
    		// Pro widgets of type 50, or with a positive scrollableType, lose the due-date,
    		// spacing and row-count options; the other branch prunes per widget type instead.
    		if (isProVersion && ((widgetType == 50) || (scrollableType > 0)))
    		{
                getPreferenceScreen().removePreference(dueDateColouringPref);
                getPreferenceScreen().removePreference(showDueDatePref);
        		getPreferenceScreen().removePreference(taskSpacingPref);
        		getPreferenceScreen().removePreference(numRowsDeltaPref);
    			getPreferenceScreen().removePreference(rowCountMethodPref);
    			
    			if ((widgetType != 10) || (scrollableType > 0))
    			{
   	    			getPreferenceScreen().removePreference(wideOnlyDueDatePref);
        			getPreferenceScreen().removePreference(showDividerPref);
    			}
    		} else
    		{
	    		// Type 20 drops the due-date options, and with at least one checkbox it keeps task
	    		// spacing visible but disabled.
	    		if (widgetType == 20)
	    		{
	    			if (checkboxCount > 0)
	    			{
	        			getPreferenceScreen().findPreference("widget_task_spacing").setEnabled(false);
	        	        // refreshPrefs later replaces this summary with the
	        	        // textWgtCheckboxesFixedSpacing string when scrollable is 0, because
	        	        // refreshPref tests the same checkbox condition.
	        	        getPreferenceScreen().findPreference("widget_task_spacing").setSummary("Spacing disabled when using checkboxes");
	    	    	}
	    			
	    			getPreferenceScreen().removePreference(dueDateColouringPref);
	                getPreferenceScreen().removePreference(showDueDatePref);
	    		}
    			
	    		if ((widgetType != 20) || (widgetType == 50))
	    			getPreferenceScreen().removePreference(disableTopCheckboxPref);
	    		
	    		// Type 10 drops the due-date options; type 0 does the same below and also loses
	    		// the task-fills-width option.
	    		if (widgetType == 10)
	    		{
	    			getPreferenceScreen().removePreference(dueDateColouringPref);
	                getPreferenceScreen().removePreference(showDueDatePref);
	    		}
    			
				// Wide-only due date and the divider toggle stay only for a non-scrolling type 10
				// widget.
				if ((widgetType != 10) || (scrollableType > 0))
				{
	   	    		getPreferenceScreen().removePreference(wideOnlyDueDatePref);
	        		getPreferenceScreen().removePreference(showDividerPref);
				}
				
        		if (widgetType == 0)
        		{
        			getPreferenceScreen().removePreference(taskFillsWidthPref);
        			getPreferenceScreen().removePreference(dueDateColouringPref);
        			getPreferenceScreen().removePreference(showDueDatePref);
        		}
    		}

    		
    		// Must run after scrollableType is set above, since the divider labels differ by
    		// scrollable type.
    		updateDividerEntries();
    		
	    	// When extras are present, the caller must also supply "newWidgetStyle", because the
	    	// getters below dereference it immediately.
	    	widgetStyle = (WidgetStyle) extras.getParcelable("newWidgetStyle");
	    	strikethrough = widgetStyle.getStrikethrough();
	    	priorityType = widgetStyle.getPriority_type();
	    	priorityAppearance = widgetStyle.getPriorityAppearance();
	        tempStyleId = extras.getLong("temp_style");
	        bulletsType = widgetStyle.getBullets();
	        buttonsType = widgetStyle.getButtons();
	        dividerColorStyle = widgetStyle.getDividerColor();
	        showCompleted = (widgetStyle.getShowCompleted() == 1);
	        showDueDate = widgetStyle.getShowDueDate();
	        dueDateColouring = widgetStyle.getDueDateColouring();
	        dividerStyle = widgetStyle.getDividerStyle();
	        dividerColor = widgetStyle.getDividerColor();
	        spacing = widgetStyle.getSpacing();
	        numRowsDelta = widgetStyle.getNumRowsDelta();
	        showListName = widgetStyle.isShowListTitle();
	        listTitleSpacing = widgetStyle.getListTitleSpacing();
	        indentSize = widgetStyle.getIndent();
	        subtaskIndicator = widgetStyle.getSubtaskIndicator();
	        
	        // Subtask indicator values of 3 or more are reset to none
	        if (subtaskIndicator >= 3)
	        	subtaskIndicator = 0; 
	        
	        showHiddenLists = widgetStyle.isShowHiddenLists();
			
			// The style's button string replaces the "button_appearance" extra read earlier.
			buttonAppearance = widgetStyle.getButtonAppearanceString();
	        // Edited in place by onSharedPreferenceChanged and turned back into the style's string
	        // form in setNewWidgetStyle.
	        buttonAppearanceArray = widgetStyle.getButtonAppearanceArray();
	        actionAdd = widgetStyle.getActionAdd();
	        
			// A scrolling widget drops the sizing, display-issue, row-count and spacing options.
			// The full-pane checkbox is set from wideMode before removal, so its stored value
			// matches.
			if (scrollableType > 0)
			{
	    		this.getPreferenceScreen().removePreference(scrollableCategory);
				getPreferenceScreen().removePreference(cellsWidthPref);
        		getPreferenceScreen().removePreference(cellsHeightPref);
        		getPreferenceScreen().removePreference(displayIssuesCategory);
        		getPreferenceScreen().removePreference(numRowsDeltaPref);
    			getPreferenceScreen().removePreference(rowCountMethodPref);
    			getPreferenceScreen().removePreference(taskSpacingPref);
        		fullPaneScrollablePref.setChecked(wideMode);
    			getPreferenceScreen().removePreference(fullPaneScrollablePref);
    			
    			if (scrollableType != 1)
        		{
        			getPreferenceManager().findPreference("widget_divider_color").setOnPreferenceClickListener(
        					new ExtraPrefsAccentColorClickListener(this));
        		}
			} else
			{
				this.getPreferenceScreen().removePreference(scrollableCategory);
	    		getPreferenceScreen().removePreference(cellsWidthPref);
	    		getPreferenceScreen().removePreference(cellsHeightPref);
	    		getPreferenceScreen().removePreference(fullPaneScrollablePref);
	    	}

	        // Clicks on the divider colour go to ExtraPrefsColorChangeClickListener, which
	        // receives the activity.
	        getPreferenceManager().findPreference("widget_divider_color").setOnPreferenceClickListener(
					new ExtraPrefsColorChangeClickListener(this));
        }
        
		// In customizable mode the labels are the resource array plus one Customize label at the
		// end, paired with six fixed values. Label i pairs with buttonValues[i], so label 1 stores
		// "4" and position 5 stores "6"; the appended label lands on position 5 when
		// widgetButtonArray holds five items.
		if (isProVersion && Utilities.isUseCustomizableButtons())
		{
			String[] buttonArraySelect = resources.getStringArray(R.array.widgetButtonArray);
			buttonLabels = new String[(buttonArraySelect.length)+ 1];
			
	    	for (int a = 0; a < (buttonArraySelect.length); a++)
	    	{
				buttonLabels[a] = buttonArraySelect[a];
	    	}
			buttonLabels[buttonArraySelect.length] = resources.getString(R.string.textCustomizeButtons);
	    	
	    	buttonValues = new String[6];
			buttonValues[0] = "1";
			buttonValues[1] = "4";
			buttonValues[2] = "2";
			buttonValues[3] = "3";
			buttonValues[4] = "5";
			buttonValues[5] = "6";
			buttonsPref.setEntryValues(buttonValues);
			
			// The custom-buttons screen is usable only while buttonsType is 6, the value at
			// position 5.
			if (buttonsType != 6)
				prefScreen.setEnabled(false);
			else
				prefScreen.setEnabled(true);
			
			// Both custom arrays drop their first item: a resource array of eight items yields
			// seven entries, starting from its second item. The trimmed arrays feed the
			// bottom-left 2 button for some widget types.
			customButtonLabels = new String[(resources.getStringArray(R.array.widgetCustomButtonArray)).length - 1];
			
			for (int i = 0; i < (resources.getStringArray(R.array.widgetCustomButtonArray)).length - 1; i++)
			{
				customButtonLabels[i] = (resources.getStringArray(R.array.widgetCustomButtonArray))[i + 1];
			}
			
			customButtonValues = new String[(resources.getStringArray(R.array.widgetCustomButtonValues)).length - 1];
			
			for (int i = 0; i < (resources.getStringArray(R.array.widgetCustomButtonValues)).length - 1; i++)
			{
				customButtonValues[i] = (resources.getStringArray(R.array.widgetCustomButtonValues))[i + 1];
			}
			
			// Titles first, then entries; both rely on the button fields looked up in the
			// customizable branch.
			updateButtonTitles();
			
			updateCustomButtonEntries();
		} else
		{
			// Without customizable buttons the value 6 has no label, so it is demoted to 4 before
			// being shown and saved.
			if (buttonsType == 6)
				buttonsType = 4;
			
			buttonLabels = resources.getStringArray(R.array.widgetButtonArray);
			getPreferenceScreen().removePreference(prefScreen);
		}
		// Set after either branch, so the entries match the value list chosen above.
		buttonsPref.setEntries(buttonLabels);
		
		// setValue and setChecked persist to the default SharedPreferences, but the change
		// listener is not registered until onResume, so these writes do not loop back into the
		// fields.
		bulletsPref.setValue(Integer.toString(bulletsType));
		buttonsPref.setValue(Integer.toString(buttonsType));
		taskSpacingPref.setValue(Integer.toString(spacing));
		separatorsPref.setValue(Integer.toString(dividerStyle));
		dividerColorPref.setColor(dividerColor);
		numRowsDeltaPref.setValue(Integer.toString(numRowsDelta));
		scrollAmountPref.setValue(Integer.toString(scrollAmount));
		showCompletedPref.setChecked(showCompleted);
		showDueDatePref.setChecked(showDueDate == 1);
		highlightDueDatePref.setChecked(highlightDueDate == 1);
		dueDateColouringPref.setValue(Integer.toString(dueDateColouring));
		strikethroughPref.setChecked(strikethrough == 1);
		priorityTypePref.setValue(Integer.toString(priorityType));
		priorityAppearancePref.setValue(Integer.toString(priorityAppearance));
		firedReminderPref.setValue(Integer.toString(firedReminderDisplay));
		snoozingReminderPref.setValue(Integer.toString(snoozingReminderDisplay));
		firedReminderProPref.setValue(Integer.toString(firedReminderDisplayPro));
		snoozingReminderProPref.setValue(Integer.toString(snoozingReminderDisplayPro));
		underlineTitlePref.setChecked(underlineListTitle);
		showDividerPref.setChecked(showDivider);
		showListNamePref.setChecked(showListName);
		listTitleSpacingPref.setValue(Integer.toString(listTitleSpacing));
		indentSizePref.setValue(Integer.toString(indentSize));
		subtaskIndicatorPref.setValue(Integer.toString(subtaskIndicator));
		showHiddenListsPref.setChecked(showHiddenLists);
		showSyncStatusPref.setChecked(showSyncStatus);
		wideOnlyDueDatePref.setChecked(wideOnlyDueDate);
		disableTopCheckboxPref.setChecked(disableTopCheckbox);
		taskFillsWidthPref.setChecked(taskFillsWidth);
		rowCountMethodPref.setValue(Integer.toString(rowCountMethod));
		showTipsPref.setChecked(showTips);
		refreshActionPref.setValue(Integer.toString(refreshAction));
		scrollablePref.setChecked(scrollable == 1);
		
		// Only the customizable path looked up this action list.
		if (isProVersion && Utilities.isUseCustomizableButtons())
			bottomCenterActionPref.setValue(Integer.toString(actionAdd));
		
		// Clicks on the scrollable checkbox go to ScrollableToggleClickListener.
		this.getPreferenceManager().findPreference("widget_scrollable").setOnPreferenceClickListener(
				new ScrollableToggleClickListener(this));

		// On Honeycomb and later the requirement note is cleared; older releases show it in the
		// summary.
		if (Utilities.isHoneycombPlus())
		{
			scrollablePref.setSummary(null);
		} else
		{
			scrollablePref.setSummary(getString(R.string.textScrollableRequirements) + ". " + getString(R.string.textADWGo));
		}

		// Type 50 cannot toggle scrolling, and non-pro builds keep the checkbox visible but
		// disabled, with a pro tag in its title.
		if (widgetType == 50)
			getPreferenceScreen().removePreference(scrollablePref);
		
		if (!isProVersion)
		{
			scrollablePref.setTitle(getString(R.string.textWgtEnableScrollable) + " " + getString(R.string.pro));
			scrollablePref.setEnabled(false);
		}
		
		// Seeds the seven position lists from buttonAppearanceArray, which must hold at least
		// seven codes.
		if (isProVersion && Utilities.isUseCustomizableButtons())
		{
			buttonTopLeftPref.setValue(Integer.toString(buttonAppearanceArray[0]));
			buttonTopRightPref.setValue(Integer.toString(buttonAppearanceArray[1]));
			buttonBottomLeftPref.setValue(Integer.toString(buttonAppearanceArray[2]));
			buttonBottomRightPref.setValue(Integer.toString(buttonAppearanceArray[3]));
			buttonBottomCenterPref.setValue(Integer.toString(buttonAppearanceArray[4]));
			buttonBottomLeft2Pref.setValue(Integer.toString(buttonAppearanceArray[5]));
			buttonBottomRight2Pref.setValue(Integer.toString(buttonAppearanceArray[6]));
		}

		// savePrefs writes the field values under their keys, then refreshPrefs builds the
		// summaries from the preference objects, which by now hold those same values.
		savePrefs();
		refreshPrefs();
		
        // The "ok" preference triggers the save through SaveWidgetStyleClickListener.
        getPreferenceManager().findPreference("ok").setOnPreferenceClickListener(
				new SaveWidgetStyleClickListener(this));

	}
	
	/**
	 * Loads divider labels for the current scrollableType and a value list sized from the label
	 * count. refreshPref and the colour-enable checks rely on dividerLabels having exactly this
	 * length.
	 */
	final void updateDividerEntries() 
	{
		dividerLabels = PickerArrays.getWidgetDividersArray(resources, scrollableType);
		separatorsPref.setEntries(dividerLabels);
		separatorsPref.setEntryValues(PickerArrays.getValuesArray(dividerLabels.length));
	}

	/**
	 * For types 50, 60 and 20, or any scrolling widget, the bottom-left 2 list switches to the
	 * trimmed custom labels and values; other types keep the XML entries. It relies on
	 * customButtonLabels, which is built only in customizable mode.
	 */
	private void updateCustomButtonEntries()
	{
		if ((widgetType == 50) || (widgetType == 60) || (scrollable > 0))
		{
			buttonBottomLeft2Pref.setEntries(customButtonLabels);
			buttonBottomLeft2Pref.setEntryValues(customButtonValues);
		} else if (widgetType == 20)
		{
			buttonBottomLeft2Pref.setEntries(customButtonLabels);
			buttonBottomLeft2Pref.setEntryValues(customButtonValues);
		}
	}
	
	/**
	 * Shows or hides the options that only apply to non-scrolling widgets, based on the activity's
	 * scrollableType. The row-count method is touched only when showAdvancedOptions is set, so it
	 * stays hidden when advanced options are off.
	 */
	static void updateScrollableCategories(WidgetExtraPrefsActivity activity)
	{
		if (activity.scrollableType > 0)
		{
			activity.getPreferenceScreen().removePreference(activity.displayIssuesCategory);
			activity.getPreferenceScreen().removePreference(activity.numRowsDeltaPref);
			if (activity.showAdvancedOptions)
				activity.getPreferenceScreen().removePreference(activity.rowCountMethodPref);
		} else
		{
			activity.getPreferenceScreen().addPreference(activity.displayIssuesCategory);
			activity.getPreferenceScreen().addPreference(activity.numRowsDeltaPref);
			if (activity.showAdvancedOptions)
				activity.getPreferenceScreen().addPreference(activity.rowCountMethodPref);
		}
	}
	
	/**
	 * Fields go into widgetStyle first, so the database write sees the latest edits. Then the
	 * scroll, cell, button and wide-mode values go back in the result intent. The result code is
	 * RESULT_CANCELED while the extras still carry the values.
	 */
	@Override
	public void onBackPressed()
	{
		setNewWidgetStyle();
		saveWidgetStyle();
		
		Intent resultValue = new Intent();
		resultValue.putExtra("scrollable", scrollable);
		resultValue.putExtra("cells_width", cellsWidth);
		resultValue.putExtra("cells_height", cellsHeight);
		resultValue.putExtra("button_appearance", buttonAppearance);
		resultValue.putExtra("show_recalibrate", showRecalibrate);
		resultValue.putExtra("wide_mode", wideMode);
		setResult(RESULT_CANCELED, resultValue);

		finish();
	}
	
	/**
	 * A SQLException is printed and swallowed, so the activity still returns its result even if
	 * the row was not updated.
	 */
	public void saveWidgetStyle()
	{	
		try
		{
			widgetDb.updateWidgetStyle(tempStyleId, widgetStyle);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors each edited key into its field, parsing list values from strings and turning
	 * checkboxes into booleans or 1/0 ints, then redraws that key's summary via refreshPref. Each
	 * fallback applies only when the key has no stored value.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if (key.equals("widget_bullets")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int bullets = Integer.parseInt(numVal);
			bulletsType = bullets;
		
		} else if (key.equals("widget_buttons")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int buttons = Integer.parseInt(numVal);
			buttonsType = buttons;
			
			// In customizable mode, button type 6 enables the custom-buttons screen and any other
			// value disables it; in plain mode the screen is removed.
			if ((isProVersion && Utilities.isUseCustomizableButtons()) && (buttonsType == 6))
			{
				prefScreen.setEnabled(true);
			} else if ((isProVersion && Utilities.isUseCustomizableButtons()) && (buttonsType != 6))
			{
				prefScreen.setEnabled(false);
			} else
			{
				getPreferenceScreen().removePreference(prefScreen);
			}
		
		} else if (key.equals("widget_show_completed")) 
		{
			final boolean showCompleted = sharedPreferences.getBoolean(key, false);
			this.showCompleted = showCompleted ? true : false;
		
		} else if (key.equals("widget_show_duedate")) 
		{
			final boolean showDueDate = sharedPreferences.getBoolean(key, true);
			this.showDueDate = showDueDate ? 1 : 0;
				
		} else if (key.equals("widget_highlight_duedate")) 
		{
			final boolean highlightDueDate = sharedPreferences.getBoolean(key, true);
			this.highlightDueDate = highlightDueDate ? 1 : 0;
			
		} else if (key.equals("widget_due_date_colouring")) 
		{
			final String numVal = sharedPreferences.getString(key, "2");
			int dueDateColouring = Integer.parseInt(numVal);
			this.dueDateColouring = dueDateColouring;
			
		} else if (key.equals("widget_task_spacing")) 
		{
			final String numVal = sharedPreferences.getString(key, "2");
			int spacing = Integer.parseInt(numVal);
			this.spacing = spacing;
			
		} else if (key.equals("widget_num_rows_delta")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int numRowsDelta = Integer.parseInt(numVal);
			this.numRowsDelta = numRowsDelta;
			
		} else if (key.equals("widget_strikethrough")) 
		{
			final boolean strikethrough = sharedPreferences.getBoolean(key, true);
			this.strikethrough = strikethrough ? 1 : 0;
			
		} else if (key.equals("widget_priority_type")) 
		{
			final String numVal = sharedPreferences.getString(key, "3");
			int priority_type = Integer.parseInt(numVal);
			priorityType = priority_type;
			
		} else if (key.equals("widget_priority_appearance")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int priorityAppearance = Integer.parseInt(numVal);
			this.priorityAppearance = priorityAppearance;
			
		} else if (key.equals("widget_scroll_amount")) 
		{
			final String numVal = sharedPreferences.getString(key, "-1");
			int scrollAmount = Integer.parseInt(numVal);
			this.scrollAmount = scrollAmount;
			
		} else if (key.equals("widget_fired_reminder_display")) 
		{
			final String numVal = sharedPreferences.getString(key, "3");
			int firedReminderDisplay = Integer.parseInt(numVal);
			this.firedReminderDisplay = firedReminderDisplay;
			
		} else if (key.equals("widget_snoozing_reminder_display")) 
		{
			final String numVal = sharedPreferences.getString(key, "5");
			int snoozingReminderDisplay = Integer.parseInt(numVal);
			this.snoozingReminderDisplay = snoozingReminderDisplay;
			
		} else if (key.equals("widget_fired_reminder_display_pro")) 
		{
			final String numVal = sharedPreferences.getString(key, "3");
			int firedReminderDisplayPro = Integer.parseInt(numVal);
			this.firedReminderDisplayPro = firedReminderDisplayPro;
			
		} else if (key.equals("widget_snoozing_reminder_display_pro")) 
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int snoozingReminderDisplayPro = Integer.parseInt(numVal);
			this.snoozingReminderDisplayPro = snoozingReminderDisplayPro;

		} else if (key.equals("widget_underline_list_title")) 
		{
			final boolean underlineListTitle = sharedPreferences.getBoolean(key, false);
			this.underlineListTitle = underlineListTitle;

		} else if (key.equals("widget_show_divider")) 
		{
			final boolean showDivider = sharedPreferences.getBoolean(key, false);
			this.showDivider = showDivider;
		
		} else if (key.equals("widget_show_listname")) 
		{
			final boolean showListName = sharedPreferences.getBoolean(key, true);
			this.showListName = showListName;

		} else if (key.equals("widget_list_title_spacing")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int listTitleSpacing = Integer.parseInt(numVal);
			this.listTitleSpacing = listTitleSpacing;
			
		} else if (key.equals("widget_separators")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int dividerStyle = Integer.parseInt(numVal);
			this.dividerStyle = dividerStyle;

			// The divider colour is offered only for the last style positions: with a scrolling
			// widget the third- and second-to-last labels, otherwise the second-to-last and last.
			// With five non-scrolling labels, styles 3 and 4 enable it. The same rule appears
			// twice in refreshPref, and the three copies must agree.
			if ((scrollable > 0)
					&& ((dividerStyle == dividerLabels.length - 2) || (dividerStyle == dividerLabels.length - 3)))
			{
				dividerColorPref.setEnabled(true);
				dividerColorPref.setColor(dividerColor);
			} else if ((scrollable == 0)
					&& ((dividerStyle == dividerLabels.length - 1) || (dividerStyle == dividerLabels.length - 2)))
			{
				dividerColorPref.setEnabled(true);
				dividerColorPref.setColor(dividerColor);
			} else
			{
				dividerColorPref.setEnabled(false);
			}
			
		} else if (key.equals("widget_divider_color")) 
		{
			// Integer fallback, used only when no colour was stored.
			final int dividerColor = sharedPreferences.getInt(key, 1439485132);
			this.dividerColor = dividerColor ;
			
		} else if (key.equals("widget_indent_size")) 
		{
			final String numVal = sharedPreferences.getString(key, "20");
			int indentSize = Integer.parseInt(numVal);
			this.indentSize = indentSize;
			
		} else if (key.equals("widget_subtask_indicator")) 
		{
			final String numVal = sharedPreferences.getString(key, "1");
			int subtaskIndicator = Integer.parseInt(numVal);
			this.subtaskIndicator = subtaskIndicator;
			
		} else if (key.equals("widget_show_hidden_lists")) 
		{
			final boolean showHiddenLists = sharedPreferences.getBoolean(key, false);
			this.showHiddenLists = showHiddenLists;
			
		} else if (key.equals("show_sync_status")) 
		{
			final boolean showSyncStatus = sharedPreferences.getBoolean(key, true);
			this.showSyncStatus = showSyncStatus;

		} else if (key.equals("widget_wide_only_due_date")) 
		{
			final boolean wideOnlyDueDate = sharedPreferences.getBoolean(key, true);
			this.wideOnlyDueDate = wideOnlyDueDate;
			
		} else if (key.equals("widget_disable_top_checkbox")) 
		{
			final boolean disableTopCheckbox = sharedPreferences.getBoolean(key, true);
			this.disableTopCheckbox = disableTopCheckbox;
			
		} else if (key.equals("widget_task_fills_width")) 
		{
			final boolean taskFillsWidth = sharedPreferences.getBoolean(key, false);
			this.taskFillsWidth = taskFillsWidth;
			
		} else if (key.equals("widget_row_count_method")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int rowCountMethod = Integer.parseInt(numVal);
			this.rowCountMethod = rowCountMethod;
			
		} else if (key.equals("widget_show_tips")) 
		{
			final boolean showTips = sharedPreferences.getBoolean(key, true);
			this.showTips = showTips;
					
		} else if (key.equals("widget_refresh_action")) 
		{
			final String numVal = sharedPreferences.getString(key, "0");
			int refreshAction = Integer.parseInt(numVal);
			this.refreshAction = refreshAction;
					
		} else if (key.equals("widget_scrollable")) 
		{
			// Flipping scrolling rebuilds the bottom-left 2 entries and the divider labels, then
			// refreshes the separators summary because its label list may have changed.
			final boolean scrollable = sharedPreferences.getBoolean(key, false);
			this.scrollable = scrollable ? 1 : 0;
			updateCustomButtonEntries();
			updateDividerEntries();
			refreshPref("widget_separators");
		
		} else if (key.equals("widget_full_pane_scrollable")) 
		{
			final boolean wideMode = sharedPreferences.getBoolean(key, false);
			this.wideMode = wideMode;
		
		} else if (key.equals("widget_cells_width")) 
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int cellsWidth = Integer.parseInt(numVal);
			this.cellsWidth = cellsWidth;
			
		} else if (key.equals("widget_cells_height")) 
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int cellsHeight = Integer.parseInt(numVal);
			this.cellsHeight = cellsHeight;
		} else if (key.equals("widget_btnapp_top_left"))
		{
			// Each position key writes one slot of buttonAppearanceArray: top left 0, top right 1,
			// bottom left 2, bottom right 3, bottom center 4, bottom left 2 at 5 and bottom right
			// 2 at 6.
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[0] = buttonAction;
		} else if (key.equals("widget_btnapp_top_right"))
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[1] = buttonAction;
		} else if (key.equals("widget_btnapp_bottom_left"))
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[2] = buttonAction;
		} else if (key.equals("widget_btnapp_bottom_right"))
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[3] = buttonAction;
		} else if (key.equals("widget_btnapp_bottom_center"))
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[4] = buttonAction;
		} else if (key.equals("widget_btnapp_bottom_left2"))
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[5] = buttonAction;
		} else if (key.equals("widget_btnapp_bottom_right2"))
		{
			final String numVal = sharedPreferences.getString(key, "4");
			int buttonAction = Integer.parseInt(numVal);
			this.buttonAppearanceArray[6] = buttonAction;
		}
		
		// Checked after the else-if chain instead of inside it; the action value is parsed from
		// the stored string, with 1000 as the fallback.
		if ((isProVersion && Utilities.isUseCustomizableButtons()) && (key.equals("widget_btnaction_bottom_center")))
		{
			bottomCenterActionPref.setValue(prefs.getString("widget_btnaction_bottom_center", Integer.toString(1000)));
			this.actionAdd = Integer.parseInt(sharedPreferences.getString(key, Integer.toString(1000)));
		}
		
		// Called for every key; keys without a branch in refreshPref change nothing.
		refreshPref(key);
	}

	/**
	 * Pairs with the removal in onPause, so preference writes made while paused or during onCreate
	 * do not reach the fields through the listener.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Writes the current fields under their preference keys; due-date colouring is taken from its
	 * preference value instead of a field. commit() writes synchronously, and its boolean result
	 * is ignored.
	 */
	final void savePrefs() 
	{

		prefsEditor.putString("widget_bullets", Integer.toString(bulletsType));
		prefsEditor.putString("widget_buttons", Integer.toString(buttonsType));
		prefsEditor.putString("widget_task_spacing", Integer.toString(spacing));
		prefsEditor.putString("widget_separators", Integer.toString(dividerStyle));
		prefsEditor.putInt("widget_divider_color", dividerColor);
		prefsEditor.putString("widget_num_rows_delta", Integer.toString(numRowsDelta));
		prefsEditor.putString("widget_scroll_amount", Integer.toString(scrollAmount));
		prefsEditor.putBoolean("widget_show_completed", showCompleted);
		prefsEditor.putBoolean("widget_show_duedate", (showDueDate == 1));
		prefsEditor.putBoolean("widget_highlight_duedate", (highlightDueDate == 1));
		prefsEditor.putString("widget_due_date_colouring", dueDateColouringPref.getValue());
		prefsEditor.putBoolean("widget_strikethrough", (strikethrough == 1) ? true : false);
		prefsEditor.putString("widget_priority_type", Integer.toString(priorityType));
		prefsEditor.putString("widget_priority_appearance", Integer.toString(priorityAppearance));
		prefsEditor.putString("widget_fired_reminder_display", Integer.toString(firedReminderDisplay));
		prefsEditor.putString("widget_snoozing_reminder_display", Integer.toString(snoozingReminderDisplay));
		prefsEditor.putString("widget_fired_reminder_display_pro", Integer.toString(firedReminderDisplayPro));
		prefsEditor.putString("widget_snoozing_reminder_display_pro", Integer.toString(snoozingReminderDisplayPro));
		prefsEditor.putBoolean("widget_underline_list_title", underlineListTitle);
		prefsEditor.putBoolean("widget_show_divider", showDivider);
		prefsEditor.putBoolean("widget_show_listname", showListName);
		prefsEditor.putString("widget_list_title_spacing", Integer.toString(listTitleSpacing));
		prefsEditor.putString("widget_indent_size", Integer.toString(indentSize));
		prefsEditor.putString("widget_subtask_indicator", Integer.toString(subtaskIndicator));
		prefsEditor.putBoolean("widget_show_hidden_lists", showHiddenLists);
		prefsEditor.putBoolean("show_sync_status", showSyncStatus);
		prefsEditor.putString("widget_refresh_action", Integer.toString(refreshAction));
		prefsEditor.putBoolean("widget_wide_only_due_date", wideOnlyDueDate);
		prefsEditor.putBoolean("widget_disable_top_checkbox", disableTopCheckbox);
		prefsEditor.putBoolean("widget_task_fills_width", taskFillsWidth);
		prefsEditor.putString("widget_row_count_method", Integer.toString(rowCountMethod));
		prefsEditor.putBoolean("widget_show_tips", true);
		prefsEditor.putString("widget_cells_width", Integer.toString(cellsWidth));
		prefsEditor.putString("widget_cells_height", Integer.toString(cellsHeight));
		
		prefsEditor.commit();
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
	protected void onPause() 
	{
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


	
	/**
	 * Copies the working fields into widgetStyle. Due-date colouring is parsed from the
	 * preference's current value, so that value must be numeric. buttonAppearanceArray is
	 * converted into the style's string form last.
	 */
	public void setNewWidgetStyle()
	{
		widgetStyle.setBullets(bulletsType);
		widgetStyle.setButtons(buttonsType);
		widgetStyle.setShowCompleted(showCompleted ? 1 : 0);
		widgetStyle.setDividerStyle(dividerStyle);
		widgetStyle.setDividerColor(dividerColor);
		widgetStyle.setSpacing(spacing);
		widgetStyle.setNumRowsDelta(numRowsDelta);
		widgetStyle.setShowListTitle(showListName);
		widgetStyle.setListTitleSpacing(listTitleSpacing);
		widgetStyle.setIndent(indentSize);
		widgetStyle.setSubtaskIndicator(subtaskIndicator);
		widgetStyle.setShowDueDate(showDueDate);
		widgetStyle.setDueDateColouring(Integer.parseInt(dueDateColouringPref.getValue()));
		widgetStyle.setStrikethrough(strikethrough);
		widgetStyle.setPriority_type(priorityType);
		widgetStyle.setPriorityAppearance(priorityAppearance);
		widgetStyle.setShowHiddenLists(showHiddenLists);
		widgetStyle.setActionAdd(actionAdd);
		
		widgetStyle.setButtonAppearanceStringFromArray(buttonAppearanceArray);
	}
	
	
	
    /**
     * Redraws the summaries for the keys this screen handles; keys with no branch in refreshPref
     * pass through unchanged. Button position keys are refreshed only in customizable mode, where
     * their preferences were looked up.
     */
    public void refreshPrefs() 
    {
    	this.refreshPref("widget_bullets");
    	this.refreshPref("widget_buttons");
        this.refreshPref("widget_task_spacing");
    	this.refreshPref("widget_divider_color");
        this.refreshPref("widget_separators");
        this.refreshPref("widget_num_rows_delta");
        this.refreshPref("widget_scroll_amount");
    	this.refreshPref("widget_alt_back_colour");
    	this.refreshPref("widget_show_completed");
    	this.refreshPref("widget_strikethrough");
    	this.refreshPref("widget_priority_type");
    	this.refreshPref("widget_priority_appearance");
    	this.refreshPref("widget_fired_reminder_display");
    	this.refreshPref("widget_snoozing_reminder_display");
    	this.refreshPref("widget_fired_reminder_display_pro");
    	this.refreshPref("widget_snoozing_reminder_display_pro");
    	this.refreshPref("widget_underline_list_title");
    	this.refreshPref("widget_show_divider");
    	this.refreshPref("widget_show_listname");
        this.refreshPref("widget_list_title_spacing");
    	this.refreshPref("widget_indent_size");
    	this.refreshPref("widget_subtask_indicator");
    	this.refreshPref("widget_show_duedate");
    	this.refreshPref("widget_highlight_duedate");
    	this.refreshPref("widget_due_date_colouring");
    	this.refreshPref("widget_show_hidden_lists");
    	this.refreshPref("show_sync_status");
    	this.refreshPref("widget_wide_only_due_date");
    	this.refreshPref("widget_row_count_method");
    	this.refreshPref("widget_show_tips");
    	this.refreshPref("widget_refresh_action");
    	this.refreshPref("widget_scrollable");
    	this.refreshPref("widget_cells_width");
    	this.refreshPref("widget_cells_height");
    	if (isProVersion && Utilities.isUseCustomizableButtons())
    	{
    	this.refreshPref("widget_btnapp_top_left");
    	this.refreshPref("widget_btnapp_top_right");
    	this.refreshPref("widget_btnapp_bottom_left");
    	this.refreshPref("widget_btnapp_bottom_right");
    	this.refreshPref("widget_btnapp_bottom_center");
    	this.refreshPref("widget_btnapp_bottom_left2");
    	this.refreshPref("widget_btnapp_bottom_right2");
    	}
    	
    	if (isProVersion && Utilities.isUseCustomizableButtons())
    		this.refreshPref("widget_btnaction_bottom_center");
    	
    }
    
	
    /**
     * Sets one preference's summary from its current value. Many branches index an array with
     * findIndexOfValue, which returns -1 for a value not among the entry values. The stored values
     * must therefore match the entries, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public void refreshPref(String key) 
    {
    	
        if (key.equals("widget_bullets")) 
        {
        	// Position 0 means no bullets and 1 means numbering; any other position quotes its
        	// label, e.g. position 3 shows the BulletsUse text, bulletLabels[3] in quotes, then
        	// the BulletsAs text.
        	int numIndex = bulletsPref.findIndexOfValue(bulletsPref.getValue());
        	
        	if (numIndex == 0)
  	        	bulletsPref.setSummary(R.string.menuWidgetSummary_BulletsNone);
  	        else if (numIndex == 1)
  	        	bulletsPref.setSummary(R.string.menuWidgetSummary_BulletsNumbering);
  	        else        	
  	        	bulletsPref.setSummary(getString(R.string.menuWidgetSummary_BulletsUse) + " \'" + bulletLabels[numIndex].toString() + "\' " 
  	        			+ getString(R.string.menuWidgetSummary_BulletsAs));
        
        
        } else if (key.equals("widget_subtask_indicator")) 
        {
        	// Position 0 means no indicator; others quote the label from
        	// widgetSubtaskIndicatorArray at that position.
        	int numIndex = subtaskIndicatorPref.findIndexOfValue(subtaskIndicatorPref.getValue());
        	
        	if (numIndex == 0)
  	        	subtaskIndicatorPref.setSummary(getString(R.string.menuWidgetSummary_SubtaskIndicatorNo));
  	        else
  	        	subtaskIndicatorPref.setSummary(getString(R.string.menuWidgetSummary_BulletsUse) + " \'" 
  	        			+ resources.getStringArray(R.array.widgetSubtaskIndicatorArray)[numIndex].toString() + "\' "
  	        					+ getString(R.string.textIndicator));
        
        } else if (key.equals("widget_buttons")) 
        {
        	// Maps button type codes 0 to 6 to summaries; any other code leaves the summary as it
        	// was, and a non-numeric value throws NumberFormatException.
        	switch (Integer.parseInt(buttonsPref.getValue()))
        	{
        		case 0:
        			buttonsPref.setSummary(R.string.summaryWgtButtons_Show);
        			break;
        
        		case 1:
        			buttonsPref.setSummary(R.string.summaryWgtButtons_Transparent);
        			break;

        		case 2:
        			buttonsPref.setSummary(R.string.summaryWgtButtons_Invisible);
        			break;
        	
        		case 3:
        			buttonsPref.setSummary(R.string.summaryWgtButtons_None);
        			break;
        	
        		case 4:
        			buttonsPref.setSummary(R.string.summaryWgtButtons_MoreTransparent);
        			break;
        	
        		case 5:
        			buttonsPref.setSummary(getString(R.string.summaryWgtButtons_None) + ". " + getString(R.string.summaryWgtButtons_Lockscreen));
        			break;
        	
        		case 6:
        			buttonsPref.setSummary(R.string.textCustomizeButtons);
        			break;
        	}
        	      
        } else if (key.equals("widget_task_spacing")) 
        {
        	int value = Integer.parseInt(taskSpacingPref.getValue());
        	String summary = "";
        	
        	// Non-scrolling widgets with checkboxes, except types 0 and 10, get a fixed-spacing
        	// note instead of the number; type 20 with two checkboxes shows
        	// textWgtCheckboxesFixedSpacing.
        	if ((scrollable == 0) && ((checkboxCount > 0) && (widgetType != 0) && (widgetType != 10)))
        	{
        		summary = getString(R.string.textWgtCheckboxesFixedSpacing);
        	} else
        	{
	        	summary = getString(R.string.menuWidgetSummary_SpacingUse) + " " + value + " "; 
	        	summary += getString(R.string.menuWidgetSummary_SpacingBetween);
        	}
			
        	taskSpacingPref.setSummary(summary);

        } else if (key.equals("widget_list_title_spacing")) 
        {
        	int value = Integer.parseInt(listTitleSpacingPref.getValue());
        	String summary = getString(R.string.menuWidgetSummary_SpacingUse) + " " + value + " "; 
        	summary += getString(R.string.menuWidgetSummary_SpacingBetweenTop);
        	listTitleSpacingPref.setSummary(summary);
		
        } else if (key.equals("widget_num_rows_delta")) 
        {
        	String val = numRowsDeltaPref.getValue();
        	int numIndex = numRowsDeltaPref.findIndexOfValue(val);
        	
        	// The default "0" shows a general description; any other value shows numRowsLabels at
        	// its entry position.
        	if (val.equals("0"))
  	        	numRowsDeltaPref.setSummary(getString(R.string.menuWidgetSummary_NumRowsDelta));
  	        else
  	        	numRowsDeltaPref.setSummary(numRowsLabels[numIndex].toString());

        } else if (key.equals("widget_scroll_amount")) 
        {
        	int val = Integer.parseInt(scrollAmountPref.getValue());
        	scrollAmountPref.findIndexOfValue(scrollAmountPref.getValue());
        	
        	String summary = getString(R.string.textScroll) + " ";
        	
        	// Value 1 reads as one task, -1 as one page and anything else as that many tasks; 3
        	// gives the scroll text, "3", the lowercased tasks word and the when-pressed text.
        	if (val == 1)
  	        	summary += val + " " + getString(R.string.textTask).toLowerCase() + " " + getString(R.string.menuWidgetSummary_ScrollWhenPressed);
  	        else if (val == -1)
  	        	summary += "1" + " " + resources.getString(R.string.page) + " " + getString(R.string.menuWidgetSummary_ScrollWhenPressed);
  	        else
  	        	summary += val + " " + getString(R.string.textTasks).toLowerCase() + " " + getString(R.string.menuWidgetSummary_ScrollWhenPressed);
        	
        	scrollAmountPref.setSummary(summary);

        } else if (key.equals("widget_indent_size")) 
        {
        	// Shows the raw indent value as the summary.
        	indentSizePref.setSummary(indentSizePref.getValue());
        
        } else if (key.equals("widget_fired_reminder_display")) 
        {
        	int numIndex = firedReminderPref.findIndexOfValue(firedReminderPref.getValue());
        	
        	// Reminder summaries come straight from the resource array at the entry position, so
        	// the entries and that array must share their order.
        	firedReminderPref.setSummary(resources.getStringArray(R.array.widgetFiredReminderDisplayArray)[numIndex]);
        	
        } else if (key.equals("widget_snoozing_reminder_display")) 
        {
        	int numIndex = snoozingReminderPref.findIndexOfValue(snoozingReminderPref.getValue());
        	
        	snoozingReminderPref.setSummary(resources.getStringArray(R.array.widgetSnoozingReminderDisplayArray)[numIndex]);
        	
        } else if (key.equals("widget_fired_reminder_display_pro")) 
        {
        	int numIndex = firedReminderProPref.findIndexOfValue(firedReminderProPref.getValue());
        	
        	// The pro variants take their labels from textAppearanceArray instead of the widget
        	// reminder arrays.
        	firedReminderProPref.setSummary(resources.getStringArray(R.array.textAppearanceArray)[numIndex]);
        	
        } else if (key.equals("widget_snoozing_reminder_display_pro")) 
        {
        	int numIndex = snoozingReminderProPref.findIndexOfValue(snoozingReminderProPref.getValue());
        	
        	snoozingReminderProPref.setSummary(resources.getStringArray(R.array.textAppearanceArray)[numIndex]);
        	
        } else if (key.equals("widget_row_count_method")) 
		{
        	int method = rowCountMethodPref.findIndexOfValue(rowCountMethodPref.getValue());
        	// Position 0 shows a general description, others the label from rowCountMethodArray.
        	if (method == 0)
        		rowCountMethodPref.setSummary(resources.getString(R.string.menuWidgetSummary_RowCountMethod)); 
        	else
        		rowCountMethodPref.setSummary(resources.getStringArray(R.array.rowCountMethodArray)[method]);
		
		} else if (key.equals("widget_priority_type")) 
        {
        	int numIndex = priorityTypePref.findIndexOfValue(priorityTypePref.getValue());
        	String summaryString = "";
        	
        	// Position 2 gets its own combined title string; others use widgetPriorityArray.
        	if (numIndex == 2)
        		summaryString = resources.getString(R.string.menuWidgetTitle_PriorityTypeShowandBold);
        	else
        		summaryString = resources.getStringArray(R.array.widgetPriorityArray)[numIndex].toString();
        	
        	priorityTypePref.setSummary(summaryString);
        	
        } else if (key.equals("widget_priority_appearance")) 
        {
        	int numIndex = priorityAppearancePref.findIndexOfValue(priorityAppearancePref.getValue());
        	
        	priorityAppearancePref.setSummary(priorityIndicators[numIndex]);
        	
        } else if (key.equals("widget_due_date_colouring")) 
        {
        	int numIndex = dueDateColouringPref.findIndexOfValue(dueDateColouringPref.getValue());
        	String summaryString = resources.getStringArray(R.array.widgetDueDateColouringArray)[numIndex].toString();
        	
        	dueDateColouringPref.setSummary(summaryString);
        	
        } else if (key.equals("widget_separators")) 
        {
        	// A value not among the entries (-1) or a position above 4 falls back to label 0.
        	int tempIndex = separatorsPref.findIndexOfValue(separatorsPref.getValue());
			if ((tempIndex < 0) || (tempIndex > 4))
				tempIndex = 0;
			
            String summaryString = dividerLabels[tempIndex].toString();
			// Non-scrolling widgets with spacing 0 get a note asking for spacing above one, and
			// scrollableType 1 adds a recalibration note. At most one applies, since the first
			// needs type 0 and the second type 1.
			if ((scrollableType == 0) && (spacing == 0))
				summaryString += "\n" + getString(R.string.textSpacingGreaterThanOne);
			if (scrollableType == 1)
				summaryString += "\n" + getString(R.string.textRecalibrationRequired);
        	separatorsPref.setSummary(summaryString);

        	
        	if ((scrollable > 0)
					&& ((dividerStyle == dividerLabels.length - 2) || (dividerStyle == dividerLabels.length - 3)))
			{
				dividerColorPref.setEnabled(true);
				dividerColorPref.setColor(dividerColor);
			} else if ((scrollable == 0)
					&& ((dividerStyle == dividerLabels.length - 1) || (dividerStyle == dividerLabels.length - 2)))
			{
				dividerColorPref.setEnabled(true);
				dividerColorPref.setColor(dividerColor);
			} else
			{
				dividerColorPref.setEnabled(false);
			}
        
        } else if (key.equals("widget_divider_color")) 
        {
        	// Same rule as the separators branch, re-run when the colour itself changes so that
        	// the picker shows dividerColor.
        	if ((scrollable > 0)
					&& ((dividerStyle == dividerLabels.length - 2) || (dividerStyle == dividerLabels.length - 3)))
			{
				dividerColorPref.setEnabled(true);
				dividerColorPref.setColor(dividerColor);
			} else if ((scrollable == 0)
					&& ((dividerStyle == dividerLabels.length - 1) || (dividerStyle == dividerLabels.length - 2)))
			{
				dividerColorPref.setEnabled(true);
				dividerColorPref.setColor(dividerColor);
			} else
			{
				dividerColorPref.setEnabled(false);
			}
        
        
        } else if (key.equals("widget_show_tips"))
        {
        	String summary = "";
        	
        	// The summary reads as show or don't show, followed by the lowercased tips text.
        	if (showTipsPref.isChecked())
        		summary += getString(R.string.textShow);
        	else
        		summary += getString(R.string.textDontShow);
        	
        	summary += " " + getString(R.string.textWgtShowTipsSummary).toLowerCase();
        	
        	showTipsPref.setSummary(summary);
      
        } else if (key.equals("widget_refresh_action"))
        {
        	String summary = "";
        	
            // Non-pro builds show both labels with a pro tag; pro builds show the label at the
            // chosen position.
            if (!isProVersion)
        	{
            	summary = getString(R.string.textWgtRefreshButtonRefresh) + "/" + getString(R.string.textWgtRefreshButtonSync)
        			+ " " + getString(R.string.pro);
        		refreshActionPref.setSummary(summary);
        	} else
        	{
        		int action = refreshActionPref.findIndexOfValue(refreshActionPref.getValue());
        		refreshActionPref.setSummary(refreshLabels[action]);
        	}
        
        } else if (key.equals("widget_cells_width")) 
        {
        	// Cell sizes show their raw value.
        	cellsWidthPref.setSummary(cellsWidthPref.getValue());
        
        } else if (key.equals("widget_cells_height")) 
        {
        	cellsHeightPref.setSummary(cellsHeightPref.getValue());
      
        } else if (key.equals("widget_btnapp_top_left"))
        {
        	// Position lists take labels from the full widgetCustomButtonArray, including the
        	// first item that the trimmed custom arrays drop; nothing is set in non-pro builds.
        	if (isProVersion)
        	{
        		int val = buttonTopLeftPref.findIndexOfValue(buttonTopLeftPref.getValue());
        		buttonTopLeftPref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
        	}
        } else if (key.equals("widget_btnapp_top_right"))
        {
        	if (isProVersion)
        	{
        		int val = buttonTopRightPref.findIndexOfValue(buttonTopRightPref.getValue());
        		buttonTopRightPref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
        	}
        } else if (key.equals("widget_btnapp_bottom_left"))
        {
        	if (isProVersion)
        	{
        		int val = buttonBottomLeftPref.findIndexOfValue(buttonBottomLeftPref.getValue());
        		buttonBottomLeftPref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
        	}
        } else if (key.equals("widget_btnapp_bottom_right"))
        {
        	if (isProVersion)
        	{
        		int val = buttonBottomRightPref.findIndexOfValue(buttonBottomRightPref.getValue());
        		buttonBottomRightPref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
        	}
        } else if (key.equals("widget_btnapp_bottom_center"))
        {
        	if (isProVersion)
        	{
        		int val = buttonBottomCenterPref.findIndexOfValue(buttonBottomCenterPref.getValue());
        		buttonBottomCenterPref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
        	}
        } else if (key.equals("widget_btnapp_bottom_left2"))
        {
        	// Bottom left 2 reads the trimmed customButtonLabels for types 50, 60 and 20 and for
        	// scrolling widgets, matching the trimmed entries set by updateCustomButtonEntries,
        	// and the full array otherwise.
        	if ((widgetType == 50) || (widgetType == 60) || (widgetType == 20) || (scrollableType > 0))
        	{
	        	if (isProVersion)
	        	{
	        		int val = buttonBottomLeft2Pref.findIndexOfValue(buttonBottomLeft2Pref.getValue());
	        		buttonBottomLeft2Pref.setSummary(customButtonLabels[val]);
	        	}
        	} else
        	{
	        	if (isProVersion)
	        	{
	        		int val = buttonBottomLeft2Pref.findIndexOfValue(buttonBottomLeft2Pref.getValue());
	        		buttonBottomLeft2Pref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
	        	}
        	}
        } else if (key.equals("widget_btnapp_bottom_right2"))
        {
        	if (isProVersion)
        	{
        		int val = buttonBottomRight2Pref.findIndexOfValue(buttonBottomRight2Pref.getValue());
        		buttonBottomRight2Pref.setSummary(resources.getStringArray(R.array.widgetCustomButtonArray)[val]);
        	}
        	
        } else if (key.equals("widget_btnaction_bottom_center"))
        {
        	// Prefixes the add-action description and appends the wgtActionAddArray label at the
        	// chosen position.
        	String summary = getString(R.string.menuSummaryActionAdd) + "\n";
        	summary += resources.getStringArray(R.array.wgtActionAddArray)[bottomCenterActionPref.findIndexOfValue(bottomCenterActionPref.getValue())];
        	
        	bottomCenterActionPref.setSummary(summary);
        }
    }
    
	/**
	 * Labels and enables the button position lists for the widget's layout, in pro builds only.
	 * Types 0, 10 and 15 name five positions and remove the two second-row lists; type 20 adds and
	 * names those two as well. Other types except 50 return with the XML titles, while scrolling
	 * widgets and type 50 fall through to the shared block at the end.
	 */
	final void updateButtonTitles()
	{
		if (isProVersion)
		{
			if (scrollableType > 0)
			{
				// Scrolling widgets get both second-row lists before the shared labels below.
				prefScreen.addPreference(buttonBottomLeft2Pref);
				prefScreen.addPreference(buttonBottomRight2Pref);
			} else
			{
				switch (widgetType)
				{
					case 0:
						buttonTopLeftPref.setTitle(getString(R.string.wgtTopLeft) + " (" + getString(R.string.textWgtPrev) + ")");
						buttonTopLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtPrev)));
						buttonTopLeftPref.setEnabled(true);
						buttonTopRightPref.setTitle(getString(R.string.wgtTopRight) + " (" + getString(R.string.textWgtNext) + ")");
						buttonTopRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtNext)));
						buttonTopRightPref.setEnabled(true);
						buttonBottomLeftPref.setTitle(getString(R.string.wgtBottomLeft) + " (" + getString(R.string.textWgtScrollUp) + ")");
					    buttonBottomLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollUp)));
					    buttonBottomLeftPref.setEnabled(true);
						buttonBottomRightPref.setTitle(getString(R.string.wgtBottomRight) + " (" + getString(R.string.textWgtScrollDown) + ")");
						buttonBottomRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollDown)));
						buttonBottomRightPref.setEnabled(true);
						buttonBottomCenterPref.setTitle(getString(R.string.wgtBottomCenter) + " (" + getString(R.string.textWgtAdd) + ")");
						buttonBottomCenterPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtAdd)));
						buttonBottomCenterPref.setEnabled(true);
						prefScreen.removePreference(buttonBottomLeft2Pref);
						prefScreen.removePreference(buttonBottomRight2Pref);
						return;
					case 10:
					case 15:
						buttonTopLeftPref.setTitle(getString(R.string.wgtTopLeft) + " (" + getString(R.string.textWgtPrev) + ")");
						buttonTopLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtPrev)));
						buttonTopLeftPref.setEnabled(true);
						buttonTopRightPref.setTitle(getString(R.string.wgtTopRight) + " (" + getString(R.string.textWgtNext) + ")");
						buttonTopRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtNext)));
						buttonTopRightPref.setEnabled(true);
						buttonBottomLeftPref.setTitle(getString(R.string.wgtBottomLeft) + " (" + getString(R.string.textWgtScrollUp) + ")");
					    buttonBottomLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollUp)));
					    buttonBottomLeftPref.setEnabled(true);
						buttonBottomRightPref.setTitle(getString(R.string.wgtBottomRight) + " (" + getString(R.string.textWgtScrollDown) + ")");
						buttonBottomRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollDown)));
						buttonBottomRightPref.setEnabled(true);
						buttonBottomCenterPref.setTitle(getString(R.string.wgtBottomCenter) + " (" + getString(R.string.textWgtAdd) + ")");
						buttonBottomCenterPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtAdd)));
						buttonBottomCenterPref.setEnabled(true);
						prefScreen.removePreference(buttonBottomLeft2Pref);
						prefScreen.removePreference(buttonBottomRight2Pref);
						return;
					case 20:
						buttonTopLeftPref.setTitle(getString(R.string.wgtTopLeft) + " (" + getString(R.string.textWgtPrev) + ")");
						buttonTopLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtPrev)));
						buttonTopLeftPref.setEnabled(true);
						buttonTopRightPref.setTitle(getString(R.string.wgtTopRight) + " (" + getString(R.string.textWgtNext) + ")");
						buttonTopRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtNext)));
						buttonTopRightPref.setEnabled(true);
						buttonBottomLeftPref.setTitle(getString(R.string.wgtBottomLeft) + " (" + getString(R.string.textWgtScrollUp) + ")");
					    buttonBottomLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollUp)));
					    buttonBottomLeftPref.setEnabled(true);
						buttonBottomRightPref.setTitle(getString(R.string.wgtBottomRight) + " (" + getString(R.string.textWgtScrollDown) + ")");
						buttonBottomRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollDown)));
						buttonBottomRightPref.setEnabled(true);
						buttonBottomCenterPref.setTitle(getString(R.string.wgtBottomCenter) + " (" + getString(R.string.textWgtAdd) + ")");
						buttonBottomCenterPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtAdd)));
						buttonBottomCenterPref.setEnabled(true);
						prefScreen.addPreference(buttonBottomLeft2Pref);
						prefScreen.addPreference(buttonBottomRight2Pref);
						buttonBottomLeft2Pref.setTitle(getString(R.string.wgtBottomLeft) + "2" + " (" + getString(R.string.textWgtTapToConfigure) + ")");
					    buttonBottomLeft2Pref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtTapToConfigure)));
					    buttonBottomLeft2Pref.setEnabled(true);
						buttonBottomRight2Pref.setTitle(getString(R.string.wgtBottomRight) + "2" + " (" + getString(R.string.textWgtTapToRefresh) + ")");
						buttonBottomRight2Pref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtTapToRefresh)));
						buttonBottomRight2Pref.setEnabled(true);
						return;
					// Type 50 breaks out of the switch to reuse the shared block instead of
					// returning.
					case 50:
						break;
					default:
						return;
				}
			}
			
			// Shared layout: the scroll up and down positions are disabled and tagged as unused,
			// while the other five stay enabled, with their action named in the title.
			buttonTopLeftPref.setTitle(getString(R.string.wgtTopLeft) + " (" + getString(R.string.textWgtPrev) + ")");
			buttonTopLeftPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtPrev)));
			buttonTopLeftPref.setEnabled(true);
			buttonTopRightPref.setTitle(getString(R.string.wgtTopRight) + " (" + getString(R.string.textWgtNext) + ")");
			buttonTopRightPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtNext)));
			buttonTopRightPref.setEnabled(true);
			buttonBottomLeftPref.setTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollUp)) + " (" + getString(R.string.textUnused) + ")");
			buttonBottomLeftPref.setEnabled(false);
			buttonBottomRightPref.setTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtScrollDown)) + " (" + getString(R.string.textUnused) + ")");
			buttonBottomRightPref.setEnabled(false);
			buttonBottomCenterPref.setTitle(getString(R.string.wgtBottomCenter) + " (" + getString(R.string.textWgtAdd) + ")");
			buttonBottomCenterPref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtAdd)));
			buttonBottomCenterPref.setEnabled(true);
			buttonBottomLeft2Pref.setTitle(getString(R.string.wgtBottomLeft) + " (" + getString(R.string.textWgtTapToConfigure) + ")");
		    buttonBottomLeft2Pref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtTapToConfigure)));
		    buttonBottomLeft2Pref.setEnabled(true);
			buttonBottomRight2Pref.setTitle(getString(R.string.wgtBottomRight) + " (" + getString(R.string.textWgtTapToRefresh) + ")");
			buttonBottomRight2Pref.setDialogTitle(Utilities.capitalizeFirstLetter(getString(R.string.textWgtTapToRefresh)));
			buttonBottomRight2Pref.setEnabled(true);
		} 
	}
	
	
	/**
	 * Handles request 17. onActivityResult runs before onResume, while the change listener is
	 * unregistered, so the field, stored value, summary and view are all updated here by hand.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
		{
			case (17) :
			
				if (resultCode == RESULT_OK) 
				{
					if (data != null) 
					{
						Bundle extras = data.getExtras();
						// Only a colorToChange of 27 is handled; an OK result carrying any other
						// value is ignored.
						if (extras.getInt("colorToChange") == 27)
						{
							dividerColor = extras.getInt("newColour");
							prefsEditor.putInt("widget_divider_color", dividerColor);
							prefsEditor.commit();
							refreshPref("widget_divider_color");
							// notifyChanged makes the preference redraw with the new colour.
							dividerColorPref.notifyChanged();
						}
					}
				}
			break;
		}
	}

	
	/**
	 * Inspects the installed and default home apps and returns three strings: dialog title,
	 * message, and a summary code. The code is -1 only for the first branch below, 1 only for the
	 * case with empty title and message, and 0 for every other case.
	 */
	final String[] detectLauncher()
	{
		String[] results = new String[3];
		String title = "";
		String message = "";
		boolean possiblyDefaultLauncherADW = false;
		boolean possiblyDefaultLauncherAndroid = false;
		boolean possibleLauncherGoEx = false;
		boolean defaultLauncherADW = false;
		int summary = -1;
		boolean defaultLauncherAndroid = false;
		boolean isFede = false;
		boolean fedeAvailable = false;
		
		// fedeAvailable starts from whether that package is installed, and it is forced true when
		// the same package is also the default.
		if (Utilities.isAppInstalled(context, "com.fede.launcher"))
				fedeAvailable = true;
		
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
       
        //Returns the default launcher
        ResolveInfo defaultLauncher2 = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        
        // With MATCH_DEFAULT_ONLY, a device with no default home app resolves to the platform
        // chooser, whose package is "android"; that case falls into the last else-if below and
        // sets possiblyDefaultLauncherAndroid.
        String defaultLauncherPackageName2 = defaultLauncher2.activityInfo.packageName;
        
        if (defaultLauncherPackageName2 != null)
        {
        	if (defaultLauncherPackageName2.equals("com.fede.launcher"))
        	{
        		isFede = true;
        		fedeAvailable = true;
        	} else if ((defaultLauncherPackageName2.equals("org.adw.launcher.Launcher"))
        			|| (defaultLauncherPackageName2.equals("org.adw.launcher")))
        	{
        		defaultLauncherADW = true;
        		possiblyDefaultLauncherADW = true;
        	} else if ((defaultLauncherPackageName2.equals("com.jiubang.ggheart.apps.desks.diy.GoLauncher"))
        			|| (defaultLauncherPackageName2.equals("com.gau.go.launcherex")))
    		{
        		defaultLauncherADW = true;
        		possibleLauncherGoEx = true;
        		possiblyDefaultLauncherADW = true;
    		} else if (!defaultLauncherPackageName2.equals("com.fede.launcher"))
    		{
    			possiblyDefaultLauncherAndroid = true;
    		}
        }
        
		// A named default leads to installed-package checks. The chooser case re-resolves without
		// MATCH_DEFAULT_ONLY and, if the result is still the platform package, marks
		// defaultLauncherAndroid and scans every home activity.
		if (!defaultLauncherPackageName2.equals("android") && (defaultLauncherPackageName2 != null))
		{
	        if ((Utilities.isAppInstalled(context, "com.gau.go.launcherex")) 
					|| (Utilities.isAppInstalled(context, "com.jiubang.ggheart.apps.desks.diy.GoLauncher")))
	        	possiblyDefaultLauncherADW = true;
	        
	        if ((Utilities.isAppInstalled(context, "org.adw.launcher.Launcher"))
	        		|| (Utilities.isAppInstalled(context, "org.adw.launcher")))
	            possiblyDefaultLauncherADW = true;
		} else
		{
			ResolveInfo defaultLauncher3 = getPackageManager().resolveActivity(intent, 0);
			
	        if ((defaultLauncher3.activityInfo != null) && (defaultLauncher3.activityInfo.packageName.equals("android")))
	        {
				defaultLauncherAndroid = true;
				
				//Returns the list of launchers available for selection
	    	    List<ResolveInfo> availableLaunchers = getPackageManager().queryIntentActivities(intent, 0);
	    	    // An exception from one entry is caught, and the scan moves on to the next.
	    	    for(ResolveInfo availableLauncher : availableLaunchers)
	    	    {
	    	    	try
					{
						String packageName = availableLauncher.activityInfo.packageName;
						if (packageName.equals("org.adw.launcher.Launcher"))
							possiblyDefaultLauncherADW = true;
						if (packageName.equals("com.jiubang.ggheart.apps.desks.diy.GoLauncher"))
							possiblyDefaultLauncherADW = true;
					} catch (Exception e)
					{
						
					}
	    	    		
	    	    }
	        
		        if ((Utilities.isAppInstalled(context, "com.gau.go.launcherex")) 
						|| (Utilities.isAppInstalled(context, "com.jiubang.ggheart.apps.desks.diy.GoLauncher")))
		        	possiblyDefaultLauncherADW = true;
		        
		        if ((Utilities.isAppInstalled(context, "org.adw.launcher.Launcher"))
		        		|| (Utilities.isAppInstalled(context, "org.adw.launcher")))
		            possiblyDefaultLauncherADW = true;
	        }
		}
		
		
		// The tests run in this order and the first match wins. When the default sets
		// defaultLauncherADW and fedeAvailable is false, every earlier test fails and the result
		// is an empty title and message with code 1. With no default and none of the listed
		// packages, defaultLauncherAndroid with fedeAvailable false selects the no-default message
		// with code 0.
		if (isFede)
		{
			title = "Error";
			message = getString(R.string.help_launcher_pro_detected_as_default) + "\n\n";
			message += getString(R.string.textScrollableNotv2) + "\n\n";
			message += getString(R.string.textV1Support);
			summary = -1;
		} else if (defaultLauncherAndroid && (fedeAvailable && possiblyDefaultLauncherADW))
		{
			title = "Caution";
			message = getString(R.string.help_launcher_pro_no_default_campat_found) + "\n";
			message += getString(R.string.help_launcher_pro);
			summary = 0;
		} else if (possiblyDefaultLauncherAndroid && (possiblyDefaultLauncherADW && fedeAvailable))
		{
			title = "Caution";
			message = getString(R.string.help_launcher_scr_v2_req) + "\n\n";
			message += getString(R.string.help_launcher_compatible_found) + "\n\n";
			message += getString(R.string.help_launcher_pro_also_detected) + "\n";
			message += getString(R.string.help_launcher_pro);
			summary = 0;
		} else if (possiblyDefaultLauncherAndroid && (possiblyDefaultLauncherADW && !fedeAvailable))
		{
			title = "";
			message = getString(R.string.help_launcher_scr_v2_req) + "\n\n";
			message += getString(R.string.help_launcher_compatible_found);
			summary = 0;
		} else if (possiblyDefaultLauncherADW && fedeAvailable)
		{
			if (defaultLauncherADW)
			{
				title = "Caution";
				// possibleLauncherGoEx chooses which of the two names appears in the message.
				message =  "The current default launcher (" + (possibleLauncherGoEx ? "Go Launcher Ex" : "ADW Launcher")
						+ ") supports scrollable widgets v2, but " + getString(R.string.help_launcher_pro_also_detected) + "\n\n";
				message += getString(R.string.help_launcher_pro) + "\n";
				message += getString(R.string.help_launcher_pro_2);
				summary = 0;
			} else
			{
				title = "Caution";
				message =  getString(R.string.help_launcher_pro_detected) + "\n\n";
				message += getString(R.string.help_launcher_pro);
				summary = 0;
			}
		} else if (defaultLauncherAndroid && fedeAvailable)
		{
			title = "Caution";
			message = getString(R.string.help_launcher_scr_v2_req) + "\n\n";
			message += getString(R.string.help_launcher_pro_no_default) + "\n";
			message += getString(R.string.help_launcher_pro);
			summary = 0;
		} else if (defaultLauncherAndroid && !fedeAvailable)
		{
			title = "Caution";
			message = getString(R.string.help_launcher_no_default_detected) + "\n\n";
			message += getString(R.string.help_launcher_scr_v2_req);
			summary = 0;
		} else if (defaultLauncherADW && fedeAvailable)
		{
			title = "Caution";
			message =  "The current default launcher (" + (possibleLauncherGoEx ? "Go Launcher Ex" : "ADW Launcher")
					+ ") supports scrollable widgets v2, but " + getString(R.string.help_launcher_pro_also_detected) + "\n\n";
			message += getString(R.string.help_launcher_pro) + "\n";
			message += getString(R.string.help_launcher_pro_2);
			summary = 0;
		} else if (defaultLauncherADW && !fedeAvailable)
		{
			title = "";
			message = "";
			summary = 1;
		} else if (fedeAvailable)
		{
			title = "Caution";
			message = getString(R.string.help_launcher_scr_v2_req) + "\n\n";
			message += getString(R.string.help_launcher_pro_detected) + "\n";
			message += getString(R.string.help_launcher_pro);
			summary = 0;
		} else
		{
			title = "Caution";
			message = getString(R.string.help_launcher_scr_v2_req);
			summary = 0;
		}
		
		results[0] = title;
		results[1] = message;
		results[2] = Integer.toString(summary);
		
		return results;
	}

	/**
	 * Shows the scrollable-options notice once. A stored counter of 0 or below under
	 * "first_run_scr_opt" triggers it, and the counter is raised and committed before the dialog
	 * opens, so later calls skip it even if the dialog is dismissed without OK.
	 */
	static void showScrollableFirstRunNotice(WidgetExtraPrefsActivity activity)
	{
		int firstRunCount = activity.prefs.getInt("first_run_scr_opt", 0);
		if (firstRunCount <= 0)
		{
			firstRunCount++;
			activity.prefsEditor.putInt("first_run_scr_opt", firstRunCount).commit();
			DialogUtil.okDialog(activity, "Please note",
					activity.getString(R.string.textConfigButtonMoved) + "\n\n"
					+ activity.getString(R.string.help_launcher_pro_pos_limitation),
					new ScrollableNoticeOkListener(activity));
		}
	}

}
