/*
 * Loads the app's settings from the default SharedPreferences into public fields, so callers read
 * plain values instead of querying storage. The constructor gets the preference store and then
 * calls refreshPrefs, so every field except lastBackup is filled as soon as an instance exists.
 * lastBackup stays 0 until refreshDbPrefs is given a database. The fields are snapshots: a later
 * change to stored preferences is not seen until refreshPrefs runs again, and assigning a field
 * writes nothing back.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.BackupPrefs;
import com.iss.tasksplus.database.TaskDatabase;

/**
 * Tasks+ Preferences manager class.
 * All class public attributes are read from SharedPreferences in
 * the refreshPrefs() method. The only exception is the attribute
 * "lastBackup", which is set through the refreshDbPrefs() method
 * from the database instead of from SharedPreferences.
 */
public final class AppPreferences {
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;

	public AppPreferences(Context context) {
		this.context = context;
		// Uses the app-wide default preferences store, the same one a PreferenceActivity writes to
		// by default.
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		edit = prefs.edit();
		// Must come after prefs is assigned, since refreshPrefs reads every value through it.
		refreshPrefs();
	}

	// This preference is stored in the DB, not in SharedPreferences
	public final void refreshDbPrefs(TaskDatabase db) {
		// Touches only lastBackup. refreshPrefs never sets this field, so call this after
		// construction and again whenever the database value may have changed.
		lastBackup = BackupPrefs.getLastBackup(db);
	}

    /**
     * Re-reads every stored key into its field, each with a default used when the key is absent; a
     * fresh install, for example, gets daysUntilPurgeDeleted 14, insertTaskPosition 1 and
     * mainListTitleFontSize 18. Calling it again overwrites any values that were assigned to the
     * fields directly.
     */
    public final void refreshPrefs() {
		firstRun = prefs.getLong("first_run", 0);
		firstRunMainScreen = prefs.getLong("first_run_main_screen", 0);
		lastRun = prefs.getLong("last_run", 0);
		backupInterval = prefs.getLong("backup_interval", 0);
		currentVer = prefs.getInt("current_ver", 0);
		rateCount = prefs.getInt("r_c", 0);

		gtasksSyncWhileAsleep = prefs.getBoolean("gtasks_sync_while_asleep", false);
		hiddenLists = prefs.getBoolean("hidden_lists", false);
		gtasksLastSyncTime = prefs.getLong("gtasks_last_sync_time", 0);
		lastPurgeDeletedTime = prefs.getLong("last_purge_deleted_time", 0);

		// Keys read through getString and Integer.parseInt are held as text. A stored value that
		// is not a whole number, such as "14.5", makes parseInt throw NumberFormatException, which
		// escapes this method and also the constructor.
		daysUntilPurgeDeleted = Integer.parseInt(prefs.getString("days_until_purge_deleted", "14"));
		deleteTaskConfirmation = prefs.getBoolean("delete_task_confirmation", true);
		createTaskPosition = Integer.parseInt(prefs.getString("create_task_position", "0"));
		insertTaskPosition = Integer.parseInt(prefs.getString("insert_task_position", "1"));
		sortByTopLevelOnly = prefs.getBoolean("sort_by_top_level_only", false);
		widgetOpensWithSort = prefs.getBoolean("widget_opens_with_sort", true);
		showToast = prefs.getBoolean("show_toast", true);
		showHints = prefs.getBoolean("show_hints", true);
		focusQuickAdd = prefs.getBoolean("focus_quick_add", true);
		selectNewTask = prefs.getBoolean("select_new_task", true);
		flingToChangeList = prefs.getBoolean("fling_to_change_list", true);
		flingToIndent = prefs.getBoolean("fling_to_indent", true);
		shakeToClearCompleted = prefs.getBoolean("shake_to_clear_completed", false);
		clearCompletedConfirmation = prefs.getBoolean("clear_completed_confirmation", true);
		speechToText = prefs.getBoolean("speech_to_text", false);
		speechToTextSuggestions = prefs.getBoolean("speech_to_text_suggestions", false);
		orderListsAlphabetically = prefs.getBoolean("order_lists_alphabetically", true);
		// Read with getInt and widened into a long field; the neighbouring list ids are read with
		// getLong instead.
		lastViewedList = prefs.getInt("last_viewed_list", 1);
		lastUsedAlltasksQuickaddList = prefs.getLong("last_used_alltasks_quickadd_list", 1);
		defaultListId = prefs.getLong("default_list", 1);
		useListColoring = prefs.getBoolean("use_list_coloring", false);
		defaultPriority = Integer.parseInt(prefs.getString("default_priority", "0"));
		lastUsedPriority = prefs.getInt("last_used_priority", 0);
		lastUsedOverviewShowQuickAdd = prefs.getBoolean("last_used_overview_show_quick_add", true);
		// Only whether error text exists is kept: a missing key yields false, and any non-empty
		// stored text yields true.
		hasUpdateErrors = prefs.getString("update_errors_text", "").length() > 0;
		deleteOnComplete = Integer.parseInt(prefs.getString("delete_on_complete", "0"));
		hideListOnQuickAdd = prefs.getBoolean("hide_list_on_quick_add", false);
		// Colour defaults are plain int values, used unchanged when no colour has been saved.
		mainBackgroundColour = prefs.getInt("main_background_colour", 0xFF062330);
		useWallpaper = prefs.getBoolean("use_wallpaper", false);
		wallpaperOverlayColour = prefs.getInt("wallpaper_overlay_colour", 0);
		dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
		showHelp = prefs.getBoolean("show_help", true);
		searchInNotes = prefs.getBoolean("search_in_notes", true);
		mainListTitleFontSize = Integer.parseInt(prefs.getString("main_list_title_font_size", "18"));
		mainListTitleFontColour = prefs.getInt("main_list_title_font_color", 0xFFFFFFFF);
		quickaddQuickreminder = Integer.parseInt(prefs.getString("quickadd_quickreminder", "0"));
		weekStartDay = Integer.parseInt(prefs.getString("week_start_day", "0"));
		shakeSensitivity = Integer.parseInt(prefs.getString("shake_sensitivity", "1"));
		// Not read from storage: it is set to true on every refresh, whatever was saved.
		dragModeEnabled = true;
		dragModeHandleSide = Integer.parseInt(prefs.getString("drag_mode_handle_side", "2"));
		lastUsedDragmodeFullscreen = prefs.getBoolean("last_used_dragmode_fullscreen", false);
		checkboxConfirmation = prefs.getBoolean("checkbox_confirmation", false);
		showSortInfoAtTop = prefs.getBoolean("show_sort_info_at_top", true);
		expandedInfoDisplay = prefs.getInt("expanded_info_display", 0);
		// Reads the same date_format key as dateFormat with the same default, so after a refresh
		// both fields hold the same value.
		dateFormatValue = Integer.parseInt( prefs.getString( "date_format", Integer.toString(0) ) );
		// Stored as an int flag: only exactly 1 gives true, so 0, 2 or a missing key all give
		// false.
		allTasksUseAgenda = prefs.getInt("all_tasks_use_agenda", 0) == 1;
		allTasksSortParents = prefs.getInt("all_tasks_sort_parents", 0);
		alltasksShowOverdue = prefs.getBoolean("alltasks_show_overdue", true);
		alltasksShowCompleted = prefs.getBoolean("alltasks_show_completed", true);
		allTasksCompletedAtBottom = prefs.getInt("all_tasks_completed_at_bottom", 0);
		alltasksShowNoduedate = prefs.getBoolean("alltasks_show_noduedate", true);
		alltasksMinimumPriority = prefs.getInt("alltasks_minimum_priority", 0);
		// When unset, the subtask depth and the from and to values default to -1 rather than 0,
		// for both the all-tasks and the all-lists settings.
		alltasksSubtaskDepth = prefs.getInt("alltasks_subtask_depth", -1);
		alltasksFrom = prefs.getInt("alltasks_from", -1);
		alltasksTo = prefs.getInt("alltasks_to", -1);
		allTasksListSort = prefs.getInt("all_tasks_list_sort", 0);
		allListsSortParents = prefs.getInt("all_lists_sort_parents", 0);
		allListsShowOverdue = prefs.getBoolean("all_lists_show_overdue", true);
		allListsShowCompleted = prefs.getBoolean("all_lists_show_completed", true);
		allListsCompletedAtBottom = prefs.getInt("all_lists_completed_at_bottom", 0);
		allListsShowNoduedate = prefs.getBoolean("all_lists_show_noduedate", true);
		allListsMinimumPriority = prefs.getInt("all_lists_minimum_priority", 0);
		allListsSubtaskDepth = prefs.getInt("all_lists_subtask_depth", -1);
		allListsFrom = prefs.getInt("all_lists_from", -1);
		allListsTo = prefs.getInt("all_lists_to", -1);
		// Plain boolean read; it is independent of the all-tasks and all-lists sort values read
		// around it.
		perListSorting = prefs.getBoolean("per_list_sorting", false);
		allTasksSortBy = prefs.getInt("all_tasks_sort_by", 13);
		allTasksThenBy = prefs.getInt("all_tasks_then_by", 1);
		// Unlike allTasksSortBy and allTasksThenBy, which are stored as ints, these two orders are
		// stored as text and parsed.
		sortOrder = Integer.parseInt(prefs.getString("sort_order", "0"));
		thenbyOrder = Integer.parseInt(prefs.getString("thenby_order", "0"));
		sortAscending = prefs.getBoolean("sort_ascending", true);
		thenbyAscending = prefs.getBoolean("thenby_ascending", true);
    }

	// Preference values
	public long firstRun;		// Time of the first run
	public long firstRunMainScreen;	// Time of the first run of the main screen
	public long lastRun;		// Time the app was last run
	/**
	 * Stays 0 after construction until refreshDbPrefs runs.
	 */
	public long lastBackup;		// Time of the last backup, read from the DB
	public long backupInterval;
	public int currentVer;		// Version number of release most recently run
	public int rateCount;

	public boolean gtasksSyncWhileAsleep;	// Sync to GTasks while sleeping
	public long gtasksLastSyncTime;			// Time we last synced with Google Tasks
	public long lastPurgeDeletedTime;		// Time we last purged deleted tasks

	public int daysUntilPurgeDeleted;
	public boolean deleteTaskConfirmation;
	public int createTaskPosition;
	public int insertTaskPosition;
	public boolean sortByTopLevelOnly;
	public boolean widgetOpensWithSort;
	public boolean showToast;
	public boolean showHints;
	public boolean focusQuickAdd;
	public boolean selectNewTask;
	public boolean flingToChangeList;
	public boolean flingToIndent;
	public boolean shakeToClearCompleted;
	public boolean clearCompletedConfirmation;
	public boolean speechToText;
	public boolean speechToTextSuggestions;
	public boolean orderListsAlphabetically;
	public boolean hiddenLists;
	/**
	 * Holds an int-sized stored value; see refreshPrefs.
	 */
	public long lastViewedList;
	public long lastUsedAlltasksQuickaddList;
	public long defaultListId;
	public boolean useListColoring;
	public int defaultPriority;
	public int lastUsedPriority;
	public boolean lastUsedOverviewShowQuickAdd;
	/**
	 * Holds whether update error text exists, not the text itself.
	 */
	public boolean hasUpdateErrors;
	public int deleteOnComplete;
	public boolean hideListOnQuickAdd;
	public int mainBackgroundColour;
	public boolean useWallpaper;
	public int wallpaperOverlayColour;
	public int dateFormat;
	public boolean showHelp;
	public boolean searchInNotes;
	public int mainListTitleFontSize;
	public int mainListTitleFontColour;
	public int quickaddQuickreminder;
	public int weekStartDay;
	public int shakeSensitivity;
	/**
	 * Always true after refreshPrefs, whatever the stored settings are.
	 */
	public boolean dragModeEnabled;
	public int dragModeHandleSide;
	public boolean lastUsedDragmodeFullscreen;
	public boolean checkboxConfirmation;
	public boolean showSortInfoAtTop;
	public int expandedInfoDisplay;
	/**
	 * Always equal to dateFormat after a refresh, since both come from the same key.
	 */
	public int dateFormatValue;
	/**
	 * Derived from an int flag that must equal 1.
	 */
	public boolean allTasksUseAgenda;
	public int allTasksSortParents;
	public boolean alltasksShowOverdue;
	public boolean alltasksShowCompleted;
	public int allTasksCompletedAtBottom;
	public boolean alltasksShowNoduedate;
	public int alltasksMinimumPriority;
	public int alltasksSubtaskDepth;
	public int alltasksFrom;
	public int alltasksTo;
	public int allTasksListSort;
	public int allListsSortParents;
	public boolean allListsShowOverdue;
	public boolean allListsShowCompleted;
	public int allListsCompletedAtBottom;
	public boolean allListsShowNoduedate;
	public int allListsMinimumPriority;
	public int allListsSubtaskDepth;
	public int allListsFrom;
	public int allListsTo;
	public boolean perListSorting;
	public int allTasksSortBy;
	public int allTasksThenBy;
	public int sortOrder;
	public int thenbyOrder;
	public boolean sortAscending;
	public boolean thenbyAscending;
}
