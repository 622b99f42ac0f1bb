/*
 * Runs the app's settings screen. It inflates the preference tree from R.xml.prefs, binds each row
 * to a field by key, and removes the rows that are not meant to be shown. When
 * Utilities.getVersion reports the lite build, it locks or relabels features, and it fills list
 * rows with labels built at run time. Summaries are rewritten by refreshPref, which
 * refreshAllSummaries calls key by key at creation and which onResume and onActivityResult also
 * call; results from the colour picker, time picker, help, login and sync screens are saved
 * through one shared editor before their rows are refreshed. A SharedPreferences listener is
 * registered in onCreate and onResume, and a broadcast receiver in onResume; onPause removes both.
 * In onCreate the row lookups must come before setupListEntries, and both must come before
 * refreshAllSummaries, because refreshPref calls methods on those fields and indexes the label
 * arrays.
 */
package com.iss.tasksplus;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.iss.tasksplus.database.BackupPrefs;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.gtasks.GSyncService2;
import com.iss.tasksplus.gtasks.SyncPrefs;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.PickerArrays;
import com.iss.tasksplus.utility.SeekBarPreference;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.Locale;

/**
 * Many fields have package access rather than private, so other classes in com.iss.tasksplus can
 * read or set them. The listener objects built in onCreate each receive this activity as their
 * only constructor argument. Fields ending in Pref hold the Preference objects found by key in
 * onCreate. They keep those objects after hidePreferencesByState or the lite checks take the rows
 * out of view, so values can still be read and summaries still set on hidden rows.
 */
public class PrefsActivity extends PreferenceActivity {

    /**
     * Labels and entry values for the priority indicator list, built in setupListEntries from
     * PickerArrays. refreshPref finds the position of the stored value and uses that position
     * directly as an index into the labels, so both arrays must keep the same order.
     */
    CharSequence[] priorityIndicatorLabels;
    CharSequence[] priorityIndicatorValues;
    /**
     * Labels and values for the system vibrate list. refreshPref shows the label at position 2
     * with an extra on or off note taken from Utilities.shouldVibrate, and the label alone for
     * positions 0, 1 and 3.
     */
    CharSequence[] vibrateLabels;
    CharSequence[] vibrateValues;
    /**
     * Labels and values for the insert position list, taken from PickerArrays in setupListEntries.
     * refreshPref writes a summary only for positions 0, 1 and 2.
     */
    CharSequence[] insertPositionLabels;
    CharSequence[] insertPositionValues;
    ProgressDialog progressDialog;
    /**
     * Resources of this activity, cached at the start of onCreate and used for string arrays and
     * strings throughout. It must be set before any method that builds labels or summaries runs.
     */
    Resources r;
    /**
     * Application context set in onCreate. setNextSyncTime builds its PendingIntent and gets the
     * AlarmManager from it, and the lite sync check and the vibrate check receive it.
     */
    Context mContext;
    /**
     * Compatibility sub-screen of the misc screen. onCreate removes it from the misc screen unless
     * show_advanced_options is checked.
     */
    PreferenceScreen compatibilityCategory;
    private CustomCheckBoxPreference compatibilityVibratePref;
    private CustomCheckBoxPreference compatibilityLedPref;
    /**
     * Screens and categories found by key in onCreate. They are the parent groups that the removal
     * calls in onCreate, hidePreferencesByState and refreshPref act on, so each row must really be
     * a direct child of the group used to remove it.
     */
    private PreferenceScreen displayScreen;
    PreferenceScreen taskOptionsScreen;
    private PreferenceCategory agendaCategory;
    private PreferenceScreen taskAppearanceScreen;
    private PreferenceScreen checkboxScreen;
    private PreferenceCategory colorDuedatesCategory;
    private PreferenceCategory taskCompletionCategory;
    private PreferenceScreen taskCompletionMoreScreen;
    private PreferenceScreen taskListOptionsScreen;
    private PreferenceScreen datetimeScreen;
    private PreferenceScreen reminderScreen;
    private PreferenceCategory repeatCategory;
    /**
     * Google Tasks sync screen and its advanced sub-screen. In the lite build the advanced one is
     * always removed; in the full build it is removed whenever show_advanced_options is unchecked.
     */
    PreferenceScreen gtasksSyncScreen;
    PreferenceScreen gtasksSyncAdvancedScreen;
    /**
     * Default SharedPreferences of the app. Every key the rows use lives here, and the change
     * listener is registered on this object.
     */
    SharedPreferences prefs;
    private PreferenceScreen chooseAccountsScreen;
    PreferenceScreen miscScreen;
    private PreferenceScreen backupRestoreScreen;
    private PreferenceCategory miscCategory;
    private PreferenceCategory helpCategory;
    private PreferenceCategory wallpaperCategory;
    private PreferenceCategory sortCategory;
    private PreferenceCategory devModeCategory;
    private PreferenceCategory dragModeCategory;
    private PreferenceCategory localeCategory;
    private CustomListPreference localePref;
    /**
     * A single editor created in onCreate and reused for every write made by this activity. Each
     * write is followed by commit, which saves synchronously and notifies the registered change
     * listeners about the keys that changed.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Created and registered in onCreate, registered again in every onResume and removed in
     * onPause. The same object is used each time, so the removal in onPause matches the
     * registrations.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;
    /**
     * The application object, cast from getApplicationContext in onCreate; its getDB supplies mDb.
     */
    TasksPlusGS app;
    /**
     * Time at which onCreate ran. The long-date summary formats this moment rather than the
     * current time, so it does not move forward while the screen stays open.
     */
    long startTime;
    /**
     * Parallel arrays loaded by getListArrays from the alphabetical list query. The same index
     * gives one list's name, id and id string. They supply the entries and entry values of
     * default_share_with_list and stay null when the query returns no cursor.
     */
    String[] listNames;
    long[] listIds;
    String[] listIdValues;
    /**
     * Id passed by the caller as currentListId. It is -1 when the extras exist but lack that key,
     * and 0 when the intent has no extras at all.
     */
    long currentListId;
    /**
     * app_locale as read near the end of onCreate, after the possible reset of unsupported
     * languages to "0". Unlike appLocaleValue, it reflects that reset.
     */
    String savedLocale;

    // Display
    private CustomListPreference themeStylePref;
    private CustomListPreference mainFontSizePref;
    private CustomCheckBoxPreference boldTopLevelPref;
    private CustomListPreference highPriorityFontStylePref;
    private CustomListPreference overdueFontStylePref;
    private CustomListPreference collapsibleTypePref;
    private CustomListPreference indentSizePref;
    private ColorPreference mainTaskColourPref;
    private ColorPreference mainNotesColourPref;
    private CustomCheckBoxPreference inlineDueDatePref;
    private CustomListPreference inlineDueDateSizePref;
    private CustomCheckBoxPreference showCompletedPref;
    private CustomListPreference priorityIndicatorPref;
    private CustomListPreference checkSizePref;
    private CustomListPreference checkboxSizePref;
    private CustomListPreference checkboxAppearancePref;
    private CustomListPreference checkboxColorPref;
    private CustomCheckBoxPreference subtaskSmallerCheckboxPref;
    private CustomCheckBoxPreference useStrikeThroughPref;
    private CustomListPreference taskSpacingPref;
    private CustomCheckBoxPreference highlightSelectedPref;
    private CustomCheckBoxPreference repeatIconPref;
    private CustomListPreference repeatTextTypePref;
    private CustomCheckBoxPreference repeatOnCompleteCheckboxPref;
    private CustomCheckBoxPreference repeatSelectedSummaryPref;
    private CustomListPreference mainListTitleFontSizePref;
    private ColorPreference mainListTitleFontColorPref;
    private CustomListPreference maxLinesTitlePref;
    private CustomListPreference maxLinesNotesPref;
    private CustomListPreference maxLinesTitleSelectedPref;
    private CustomListPreference maxLinesNotesSelectedPref;
    private CustomCheckBoxPreference hideListOnQuickAddPref;
    private CustomCheckBoxPreference useWallpaperPref;
    private ColorPreference wallpaperOverlayColourPref;

    // Task options
    private CustomCheckBoxPreference focusQuickAddPref;
    private CustomListPreference createTaskPositionPref;
    private CustomListPreference insertTaskPositionPref;
    private CustomCheckBoxPreference selectNewTaskPref;
    private CustomListPreference defaultPriorityPref;
    private CustomCheckBoxPreference showAllTasksListPref;
    private CustomCheckBoxPreference createTaskOnBackPref;
    private CustomCheckBoxPreference orderListsAlphabeticallyPref;

    // Sorting and lists
    private CustomCheckBoxPreference showSortInfoAtTopPref;
    private CustomPreference expandedInfoDisplayPref;
    CustomCheckBoxPreference perListSortingPref;
    CustomListPreference allTasksSortOrderPref;
    private CustomPreference allTasksThenByOrderPref;
    private CustomListPreference sortOrderPref;
    private CustomCheckBoxPreference sortAscendingPref;
    private CustomListPreference thenByOrderPref;
    private CustomCheckBoxPreference thenByAscendingPref;
    private CustomCheckBoxPreference sortByTopLevelOnlyPref;
    private CustomCheckBoxPreference sortByParentsOnlyPref;
    private CustomCheckBoxPreference widgetOpensWithSortPref;
    private CustomListPreference listEditorFontSizePref;
    private CustomCheckBoxPreference agendaDefaultAllTasksListPref;
    private CustomCheckBoxPreference agendaAllTasksNoDuedatePref;
    private CustomListPreference agendaDefaultListPref;
    private CustomListPreference agendaSeparatorSizePref;
    private CustomListPreference dragModeHandleSidePref;
    private CustomListPreference defaultShareWithListPref;
    private CustomCheckBoxPreference hiddenListsPref;
    private CustomCheckBoxPreference showListAccNamePref;
    private CustomCheckBoxPreference showListAccNameSpinnerPref;
    private CustomCheckBoxPreference allTasksShowListnamePref;
    private CustomListPreference alltasksListnameFontSizePref;
    private ColorPreference alltasksListnameFontColorPref;
    private CustomCheckBoxPreference useListColoringPref;
    private CustomPreference showListeditorDetailsPref;

    // Notifications
    private CustomCheckBoxPreference dueTimeSetsReminderPref;
    private CustomListPreference snoozeTimePref;
    /**
     * Greyed list rows for auto snooze and immediate notifications. onCreate hands each a
     * four-entry boolean array through setDisabledEntries, and refreshPref writes a summary for
     * each of their four positions.
     */
    CustomGreyedListPreference autoSnoozeTypePref;
    private CustomListPreference autoSnoozeTimePref;
    private CustomCheckBoxPreference notificationShowNextAlarmPref;
    private CustomCheckBoxPreference notificationVibratePref;
    private CustomListPreference notificationSystemVibratePref;
    private CustomCheckBoxPreference notificationLedPref;
    private CustomPreference notificationLed2Pref;
    private CustomListPreference notificationSoundPref;
    private CustomCheckBoxPreference notificationUseRingtonePref;
    /**
     * Ringtone picker whose title, ringtone type and enabled state follow the notification_sound
     * position in refreshPref.
     */
    private RingtonePreference notificationRingtonePref;
    CustomGreyedListPreference notificationImmediateTypePref;
    private CustomPreference triggerAllRemindersPref;
    private CustomCheckBoxPreference notificationRemoveDdPref;
    private CustomPreference notificationLastUsedSettingsPref;
    private CustomCheckBoxPreference notificationShowRepeatIconPref;
    private CustomCheckBoxPreference notificationShowPriorityIconPref;
    private CustomCheckBoxPreference notificationQuietTimePref;
    private CustomListPreference quietStartPref;
    private CustomListPreference quietEndPref;
    private CustomListPreference defaultReminderFromPref;
    private CustomListPreference defaultReminderBeforePref;
    private CustomListPreference repeatDefaultPref;
    private CustomCheckBoxPreference quickSetRepeatImmediatePref;
    private CustomCheckBoxPreference quickSetRepeatMorePref;
    private CustomCheckBoxPreference quickSetReminderMorePref;
    private CustomPreference quickReminderTomorrowTimePref;
    private CustomListPreference quickAddQuickReminderPref;
    private CustomListPreference clearDuedateOnDismissPref;
    private CustomCheckBoxPreference chkClearDuedateOnDismissPref;

    // Task completion
    private CustomCheckBoxPreference deleteListConfirmationPref;
    private CustomCheckBoxPreference deleteTaskConfirmationPref;
    private CustomCheckBoxPreference clearCompletedConfirmationPref;
    private CustomCheckBoxPreference checkboxConfirmationPref;
    private CustomListPreference deleteOnCompletePref;
    private CustomCheckBoxPreference completeConfirmationPref;
    private CustomCheckBoxPreference completeAllSubtasksPref;
    private CustomCheckBoxPreference uncompleteAllSubtasksPref;
    private CustomCheckBoxPreference onCompleteRemoveDueDatePref;
    private CustomCheckBoxPreference onCompleteRemovePriorityPref;
    CustomListPreference daysUntilPurgePref;

    // Misc
    private CustomCheckBoxPreference hideSearchOptionPref;
    private CustomCheckBoxPreference searchInNotesPref;
    private CustomCheckBoxPreference showToastPref;
    private CustomCheckBoxPreference showHelpPref;
    private CustomCheckBoxPreference showHintsPref;
    private CustomPreference translationAssistPref;
    private CustomCheckBoxPreference flingToChangeListPref;
    private CustomCheckBoxPreference flingToIndentPref;
    private CustomCheckBoxPreference shakeToClearCompletedPref;
    private CustomListPreference shakeSensitivityPref;
    private CustomCheckBoxPreference adPlacementTopPref;
    CustomCheckBoxPreference speechToTextPref;
    private CustomCheckBoxPreference speechToTextSuggestionsPref;
    private CustomPreference showWhatsNewPref;
    private CustomCheckBoxPreference autoShowWhatsNewPref;
    private CustomPreference backupDatabaseNowPref;
    private CustomPreference restoreDatabasePref;
    CustomListPreference backupFrequencyPref;
    private CustomListPreference backupMaxFilesPref;
    private CustomPreference resetPreferencesPref;
    private CustomPreference resetWidgetstylesPref;
    private CustomPreference refreshDatabasePref;
    /**
     * Read in onCreate to decide whether the advanced sync screen and the compatibility screen
     * stay visible.
     */
    CustomCheckBoxPreference showAdvancedOptionsPref;
    private CustomCheckBoxPreference noKitchenSyncPref;

    // Google Tasks sync
    private CustomPreference gtasksLoginPref;
    /**
     * Manual sync rows. updateGtasksLoginState and updateLiteSyncState set their titles, summaries
     * and enabled state.
     */
    CustomPreference gtasksDoSyncPref;
    CustomPreference gtasksDoFullSyncPref;
    private CustomCheckBoxPreference gtasksSyncWhileAsleepPref;
    private CustomCheckBoxPreference gtasksSyncWakelockPref;
    private CustomCheckBoxPreference gtasksSyncWifiOnlyPref;
    private CustomCheckBoxPreference gtasksUseAccountSettingsPref;
    private CustomCheckBoxPreference gtasksSelectiveSyncPref;
    private CustomListPreference gtasksSyncIntervalPref;
    private CustomPreference gtasksHelpPref;
    private CustomPreference gtasksSendSyncLogPref;
    private CustomPreference gtasksLogoutPref;
    private CustomPreference gtasksUsingAccountManagerPref;
    private CustomPreference gtasksSelectedAccountIndexPref;
    private CustomPreference gtasksAuthkeyPref;
    private CustomPreference gtasksAuthtypePref;
    private CustomPreference gtasksEmailPref;
    private CustomPreference gtasksPasswordPref;
    private CustomPreference gtasksDomainPref;
    private CustomPreference gtasksNextSyncTimePref;
    private CustomPreference gtasksLastSyncTimePref;
    private CustomPreference gtasksLastSyncDurationPref;
    private CustomPreference gtasksLastAttemptedPref;
    private CustomPreference gtasksLastErrorPref;
    private CustomPreference gtasksLastErrorTextPref;
    private CustomPreference gtasksSyncInfoTextPref;
    private CustomPreference gtasksSyncingPref;
    private CustomListPreference gtasksMaxAttemptsPref;
    private CustomListPreference gtasksSyncAttemptIntervalPref;
    private CustomPreference gtasksSyncAttemptCountPref;
    private CustomPreference gtasksInvalidateAttemptPref;
    private CustomPreference gtasksLastSyncLPref;
    private CustomPreference gtasksSyncSCPref;
    private CustomCheckBoxPreference gtasksServerClearCompletedCheckPref;
    private CustomPreference chooseAccOkPref;

    // Stored values that are not shown
    private CustomPreference defaultListPref;
    private CustomPreference lastViewedListPref;
    private CustomPreference lastUsedAlltasksQuickaddListPref;
    private CustomPreference lastPurgeDeletedTimePref;
    private CustomPreference lastUsedOverviewShowQuickAddPref;
    private CustomPreference lastUsedOverviewShowNoDueDatePref;
    private CustomPreference lastUsedOverviewShowOverduePref;
    private CustomPreference lastUsedOverviewExpandNextWeekPref;
    private CustomPreference agendaFromPref;
    private CustomPreference agendaToPref;
    private CustomPreference agendaShowCountsPref;
    private CustomPreference agendaFilterSortTaskTypePref;
    private CustomPreference agendaShowCompletedPref;
    private CustomPreference agendaCompletedAtBottomPref;
    private CustomPreference agendaSeparatorDisplayOptionPref;
    private CustomPreference agendaMinimumPriorityPref;
    private CustomPreference agendaSubtaskDepthPref;
    private CustomPreference refreshingDatabasePref;
    private CustomPreference lastUsedPriorityPref;
    private CustomPreference lastUsedOtherReminderUnitsPref;
    private CustomPreference lastUsedOtherReminderValuePref;
    private CustomPreference lastUsedCustomSnoozeUnitsPref;
    private CustomPreference lastUsedCustomSnoozeValuePref;
    private CustomPreference lastUsedDragmodeFullscreenPref;
    private CustomPreference firstRunPref;
    private CustomPreference firstRunMainScreenPref;
    private CustomPreference firstRunAddTaskPref;
    private CustomPreference firstRunEditTaskPref;
    private CustomPreference firstRunSetReminderPref;
    private CustomPreference firstRunWgtPrefsPref;
    private CustomPreference firstRunWgt4x4Pref;
    private CustomPreference firstRunWgt4x2Pref;
    private CustomPreference firstRunWgt2x2Pref;
    private CustomPreference firstRunWgtStyleEditorPref;
    private CustomPreference firstRunPrefsSyncPref;
    private CustomPreference firstRunRestorePref;
    private CustomPreference firstRunNotificationPref;
    private CustomPreference firstRunDragModePref;
    private CustomPreference firstRunAddFromWidgetPref;
    private CustomPreference firstRunEditFromWidgetPref;
    private CustomPreference firstRunScrOptPref;
    private CustomPreference firstRunScrLpWarningPref;
    private CustomPreference rcPref;
    private CustomPreference pwrnPref;
    private CustomPreference frefWgtPref;
    private CustomPreference lastSortMethodPref;
    private CustomPreference allTasksSortParentsDefaultPref;
    private CustomPreference chkIdPref;
    private CustomPreference chkTPref;
    private CustomPreference hlpLstAgPref;
    private CustomPreference hlpTOvPref;
    private CustomPreference lastRunPref;
    private CustomPreference lastBackupPref;
    private CustomPreference backupIntervalPref;
    private CustomPreference lastBackupDetailsPref;
    private CustomPreference lastBackupDbVersionPref;
    private CustomPreference tutFirstRunPref;
    private CustomPreference tutStartTaskrowidPref;
    private CustomPreference updateErrorsTextPref;
    private CustomPreference lSclVsPref;
    private CustomPreference colourDialogPref;
    private SeekBarPreference colourDialogAlphaPref;
    private ColorPreference colourNotificationDialogPref;
    private CustomPreference colourCustom1Pref;
    private CustomPreference colourCustom2Pref;
    private CustomPreference colourCustom3Pref;
    private CustomPreference colourCustom4Pref;
    private CustomPreference colourCustom5Pref;
    private CustomPreference colourCustom6Pref;
    private CustomPreference colourCustom7Pref;
    private CustomPreference colourCustom8Pref;

    // Color due dates
    private ColorPreferenceSummaryColor duedateNormalColourPref;
    private ColorPreferenceSummaryColor duedateTodayColourPref;
    private ColorPreferenceSummaryColor duedateTomorrowColourPref;
    private ColorPreferenceSummaryColor duedateOverdueColourPref;
    private ColorPreferenceSummaryColor duedateFiringColourPref;
    private ColorPreferenceSummaryColor duedateSnoozingColourPref;
    private ColorPreferenceSummaryColor duedateRepeatColourPref;

    /**
     * Stored-only settings for the all-tasks and all-lists views. They are never shown here, but
     * setPreferenceDefaults gives each a default.
     */
    private CustomPreference allTasksUseAgendaPref;
    private CustomPreference allTasksSortByPref;
    private CustomPreference allTasksThenByPref;
    private CustomPreference allTasksSortParentsPref;
    private CustomPreference alltasksShowOverduePref;
    private CustomPreference alltasksShowCompletedPref;
    private CustomPreference allTasksCompletedAtBottomPref;
    private CustomPreference alltasksShowNoduedatePref;
    private CustomPreference alltasksMinimumPriorityPref;
    private CustomPreference alltasksSubtaskDepthPref;
    private CustomPreference alltasksFromPref;
    private CustomPreference alltasksToPref;
    private CustomPreference allListsSortByPref;
    private CustomPreference allListsThenByPref;
    private CustomPreference allListsSortParentsPref;
    private CustomPreference allListsShowOverduePref;
    private CustomPreference allListsShowCompletedPref;
    private CustomPreference allListsCompletedAtBottomPref;
    private CustomPreference allListsShowNoduedatePref;
    private CustomPreference allListsMinimumPriorityPref;
    private CustomPreference allListsSubtaskDepthPref;
    private CustomPreference allListsFromPref;
    private CustomPreference allListsToPref;
    private CustomPreference lastUsedShowFilterPref;

    // Wallpaper
    private ColorPreference mainBackgroundColourPref;
    /**
     * Background colour held in memory. refreshPref("main_background_colour") reloads it from
     * prefs, and the colour picker result with code 1 sets it before it is saved.
     */
    private int mainBackgroundColour;
    private CustomPreference currentVerPref;
    private CustomPreference helpCreatewidgetShowagainPref;
    private CustomPreference helpCreatewidgetfullShowagainPref;

    // Date and time
    private CustomListPreference dateFormatPref;
    private CustomCheckBoxPreference hour24Pref;
    private CustomCheckBoxPreference showDueDatePref;
    private CustomCheckBoxPreference showRemainingTimePref;
    private CustomCheckBoxPreference showLongDatePref;
    private CustomCheckBoxPreference useTodayTomorrowPref;
    private CustomListPreference dueDateFontSizePref;
    private CustomListPreference dueDateDisplayTypePref;
    private CustomCheckBoxPreference showAlarmTimePref;
    private CustomListPreference weekStartDayPref;
    private CustomListPreference timepickerStepPref;

    private int selectedIndex;
    /**
     * Login and sync state store. updateGtasksLoginState reads its email, dates, syncing flag and
     * last error from it, and setNextSyncTime writes the next sync time into it.
     */
    SyncPrefs gtasksPrefs;
    /**
     * Task database from the application object. It is used for the list query in getListArrays
     * and for the last-backup time and details in the backup summary.
     */
    TaskDatabase mDb;
    /**
     * date_format and 24_hour as read in onCreate. Every date or time string built in this class
     * uses these copies, including the lite sync time, the login summary and the backup time.
     */
    private int dateFormatIndex;
    private boolean use24Hour;
    /**
     * Parsed from gtasks_sync_interval in onCreate and reassigned each time the sync interval
     * summary is refreshed. A value of 0 is the manual setting.
     */
    private int gtasksSyncIntervalMinutes;
    /**
     * True for the full build according to Utilities.getVersion. When false, onCreate disables,
     * relabels or removes the pro-only rows, and the sync row states are routed through
     * updateLiteSyncState.
     */
    boolean isPro;
    /**
     * True on API level 8 or later. Below that, the collapsible subtask list offers only its first
     * two labels.
     */
    private boolean isFroyoOrLater;
    /**
     * The last all-tasks primary sort value this screen has acted on. refreshPref compares it with
     * the list row to tell whether the user picked a new order, and the exit handlers return it
     * parsed as an int, so it must hold a numeric string.
     */
    private String allTasksSortByValue;
    /**
     * all_tasks_then_by_order as read in onCreate. The exit handlers return it parsed as an int.
     * Because it has package access, other classes can replace it before the activity exits.
     */
    String allTasksThenByValue;

    /**
     * Label arrays built in setupListEntries. refreshPref uses several of them directly with the
     * position from findIndexOfValue, so their order must match the entry values of the row they
     * belong to.
     */
    CharSequence[] sizeLabels;
    CharSequence[] priorityLabels;
    CharSequence[] checkboxLabels;
    CharSequence[] priorityEntries;
    CharSequence[] purgeLabels;
    CharSequence[] localeLabels;
    CharSequence[] localeValues;
    CharSequence[] syncIntervalLabels;
    CharSequence[] snoozeLabels;
    CharSequence[] snoozeValues;
    CharSequence[] reminderLabels;
    CharSequence[] quickAddLabels;
    CharSequence[] quickAddValues;
    CharSequence[] weekStartLabels;
    CharSequence[] repeatLabels;
    CharSequence[] backupMaxValues;
    CharSequence[] autoSnoozeLabels;
    CharSequence[] autoSnoozeValues;

    /**
     * Passed unchanged to fetchAllListsAlphabetically in getListArrays. It starts false and
     * nothing in this class assigns it.
     */
    private boolean includeHiddenLists = false;
    /**
     * app_locale as it was when onCreate read it, before any reset. onStop and onBackPressed
     * report localeChanged as true when the language row now holds a different value. Example: the
     * screen opens with "0", the user picks "de", and the result carries true.
     */
    private String appLocaleValue = "0";
    boolean actionPending = false;
    /**
     * Language flags computed once in onCreate from the device locale or the saved language. They
     * select hard-coded Italian or Spanish wording and German capitalisation in labels and
     * summaries.
     */
    private boolean isGerman = false;
    private boolean isItalian = false;
    private boolean isSwedish = false;
    private boolean isSpanish = false;
    private boolean isBrazilian = false;
    /**
     * True when Brazilian Portuguese is allowed and the saved app_locale is exactly "pt-BR",
     * whatever the device language is.
     */
    private boolean isBrazilianTag = false;
    /**
     * True only between registerReceiver in onResume and unregisterReceiver in onPause. The check
     * in onPause keeps the receiver from being unregistered while it is not registered, which the
     * framework rejects with an exception.
     */
    private boolean receiverRegistered = false;
    /**
     * Created when the activity object is constructed, on the main thread, so it posts to the main
     * looper. onResume passes it to registerReceiver, so the refresh broadcasts are handled there.
     */
    private final Handler handler = new Handler();
    /**
     * Receiver for the refresh broadcasts filtered in onResume. It is built with this activity.
     */
    private final BroadcastReceiver refreshReceiver = new PrefsRefreshReceiver(this);

    /**
     * Builds the same two sort extras as onStop, parsed from the stored strings, but without the
     * localeChanged flag. A sort value that is not numeric makes parseInt throw here.
     */
    @Override
    protected void onDestroy() {
        Intent data = new Intent();

        data.putExtra("all_tasks_sort_by", Integer.parseInt(allTasksSortByValue));
        data.putExtra("all_tasks_then_by", Integer.parseInt(allTasksThenByValue));
        setResult(RESULT_OK, data);

        finish();
        super.onDestroy();
    }

    /**
     * Returns the all-tasks sort-by and then-by values as ints, plus localeChanged. That flag
     * starts false and becomes true only when the language row's value differs from
     * appLocaleValue. It runs every time the screen stops, so the result is rewritten whenever the
     * user leaves, not only on back.
     */
    @Override
    protected void onStop() {
        Intent data = new Intent();

        data.putExtra("all_tasks_sort_by", Integer.parseInt(allTasksSortByValue));
        data.putExtra("all_tasks_then_by", Integer.parseInt(allTasksThenByValue));
        data.putExtra("localeChanged", false);

        // appLocaleValue is the receiver of equals and is never null, because onCreate reads it
        // with a "0" default, so a null value from the language row simply compares unequal.
        if (!(appLocaleValue.equals(localePref.getValue()))) {
            data.putExtra("localeChanged", true);
        }
        setResult(RESULT_OK, data);

        super.onStop();
    }

    /**
     * Removes the change listener before the superclass pause, then removes the refresh receiver
     * if onResume registered it. Resetting the flag means a later onPause with no onResume in
     * between does nothing to the receiver.
     */
    @Override
    protected void onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
        super.onPause();
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Registers the change listener again, then registers the refresh receiver for two actions
     * with callbacks delivered through handler, and records that it is registered so onPause can
     * remove it.
     */
    @Override
    protected void onResume() {
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_PREFS_INTENT");
        // The second action is the literal string "20". A broadcast with either action reaches
        // refreshReceiver.
        filter.addAction("20");
        registerReceiver(refreshReceiver, filter, null, handler);
        receiverRegistered = true;
        super.onResume();

        // The last-backup line is rebuilt from BackupPrefs on every resume; the result with
        // request code 27 also rebuilds it.
        refreshPref("backup_database_now");
    }

    /**
     * Same result as onStop. setResult runs before super.onBackPressed, which by default finishes
     * the activity, so the caller receives these extras.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();

        data.putExtra("all_tasks_sort_by", Integer.parseInt(allTasksSortByValue));
        data.putExtra("all_tasks_then_by", Integer.parseInt(allTasksThenByValue));
        data.putExtra("localeChanged", false);

        if (!(appLocaleValue.equals(localePref.getValue()))) {
            data.putExtra("localeChanged", true);
        }
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Builds the screen in a fixed order. It inflates the tree, reads state from prefs, resets
     * unsupported languages and detects the language flags. It then looks up every row by key,
     * applies the lite or pro gating, fills list entries and defaults, hides rows, writes all
     * summaries and finally attaches the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getApplicationContext must return a TasksPlusGS, or this cast throws ClassCastException.
        // The database it provides is needed later in this method by getListArrays and by the
        // backup summary.
        app = ((TasksPlusGS) getApplicationContext());
        mDb = app.getDB();

        // Inflates every row from R.xml.prefs. Each findPreference below returns null for a key
        // the XML lacks, and the first method call on such a field would throw
        // NullPointerException.
        addPreferencesFromResource(R.xml.prefs);

        r = getResources();
        mContext = getApplicationContext();
        startTime = System.currentTimeMillis();

        // prefs and its editor must exist before the reads below and before setupListEntries,
        // which reads default_locale.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        gtasksPrefs = new SyncPrefs(getApplicationContext());

        // date_format must hold a numeric string, because parseInt throws NumberFormatException on
        // anything else.
        dateFormatIndex = Integer.parseInt(prefs.getString("date_format", "0"));
        use24Hour = prefs.getBoolean("24_hour", true);
        // The defaults "13" and "1" are the same values setPreferenceDefaults gives the all-tasks
        // sort rows. On a first run with nothing saved, the exit handlers therefore return 13 and
        // 1.
        allTasksSortByValue = prefs.getString("all_tasks_sort_order", "13");
        allTasksThenByValue = prefs.getString("all_tasks_then_by_order", "1");
        // Read before the language reset below, so appLocaleValue keeps the saved value even when
        // the reset writes "0".
        appLocaleValue = prefs.getString("app_locale", "0");

        // The caller may leave out extras entirely, in which case currentListId keeps its default
        // of 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentListId = extras.getLong("currentListId", -1);
        }

        // Fall back to the device default when the saved language is not offered in this build
        if (!Utilities.isAllowSpanish()) {
            // Without Spanish, at most seven language slots are built, so Russian and Finnish
            // cannot be offered, and en-rgb is never among the values setupListEntries builds.
            // Example: getUseLocales() 7 builds "0", en-us, de, it, sv, es and pt-BR, so a saved
            // "ru" is replaced by "0".
            if (Utilities.getUseLocales() <= 7) {
                if (appLocaleValue.equals("ru") || appLocaleValue.equals("fi") || appLocaleValue.equals("en-rgb")) {
                    prefsEditor.putString("app_locale", "0");
                    prefsEditor.commit();
                }
            }
        } else {
            // With Spanish allowed, the threshold is five, which builds only "0", en-us, de, it
            // and sv, so es, ru, fi and en-rgb are reset. pt-BR is in neither reset list.
            if (Utilities.getUseLocales() <= 5) {
                if (appLocaleValue.equals("ru") || appLocaleValue.equals("es") || appLocaleValue.equals("fi") || appLocaleValue.equals("en-rgb")) {
                    prefsEditor.putString("app_locale", "0");
                    prefsEditor.commit();
                }
            }
        }

        selectedIndex = 0;

        // Compares the JVM default locale for exact equality with de or de_DE, so a locale such as
        // de_AT leaves isGerman false. The check runs only when Utilities.isUseLocales() is true.
        isGerman = false;
        if (Utilities.isUseLocales()) {
            Locale usedLocale = Locale.getDefault();
            if (Locale.GERMAN.equals(usedLocale) || Locale.GERMANY.equals(usedLocale)) {
                isGerman = true;
            }
        }

        // The same exact-equality test, for it and it_IT.
        isItalian = false;
        if (Utilities.isUseLocales()) {
            Locale usedLocale = Locale.getDefault();
            if (Locale.ITALIAN.equals(usedLocale) || Locale.ITALY.equals(usedLocale)) {
                isItalian = true;
            }
        }

        // Unlike the two checks above, this reads the base context's configuration locale. Either
        // the country SE or the language sv is enough.
        isSwedish = false;
        if (Utilities.isUseLocales()) {
            if (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("SE")
                    || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("sv")) {
                isSwedish = true;
            }
        }

        // Requires both isUseLocales and isAllowSpanish. Any locale with language es matches, for
        // example es_MX, and so does any locale with country ES.
        isSpanish = false;
        if (Utilities.isUseLocales() && Utilities.isAllowSpanish()) {
            if (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES")
                    || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es")) {
                isSpanish = true;
            }
        }

        // Both conditions must hold: pt_BR matches, while pt_PT and en_BR do not.
        isBrazilian = false;
        if (Utilities.isUseLocales() && Utilities.isAllowBrazilian()) {
            if (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("BR")
                    && getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("pt")) {
                isBrazilian = true;
            }
        }

        // Depends on the saved app_locale, not on the device locale, and does not require
        // isUseLocales.
        isBrazilianTag = false;
        if (Utilities.isAllowBrazilian()) {
            if (appLocaleValue.equals("pt-BR")) {
                isBrazilianTag = true;
            }
        }

        String l1 = "ZZ LANG_BRAZILIAN_PORTUGUESE = " + isBrazilian;
        String l2 = "ZZ LANG_BRAZILIAN_PORTUGUESE2 = " + isBrazilianTag;

        // gtasks_sync_interval must hold a numeric string, because parseInt throws otherwise.
        gtasksSyncIntervalMinutes = Integer.parseInt(prefs.getString("gtasks_sync_interval", "0"));
        String ld5 = "checkIfChanged_SyncInterval = " + gtasksSyncIntervalMinutes;

        String currentLanguage5 = "currentLanguage (from Prefs) = " +
                PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("app_locale", "0");
        Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
        String currentLanguageName = currentLocale.getDisplayLanguage();
        String currentLanguage6 = "currentLanguageCode = " + currentLocale.getLanguage() + "(" + currentLanguageName + ")";

        String currentLanguage3 = "currentLanguage (1) = " + mContext.getResources().getConfiguration().locale.getDisplayName();
        String currentLanguage3b = "currentLanguage (1b) = " + getApplicationContext().getResources().getConfiguration().locale.getDisplayName();
        String currentLanguage4 = "currentLanguage (2) = " + Locale.getDefault().getDisplayName();

        // Each cast must match the element type declared in R.xml.prefs, or a ClassCastException
        // is thrown here.
        displayScreen = (PreferenceScreen) findPreference("cat_main_display");
        taskOptionsScreen = (PreferenceScreen) findPreference("cat_task_options");
        agendaCategory = (PreferenceCategory) findPreference("cat_agenda");
        taskAppearanceScreen = (PreferenceScreen) findPreference("cat_task_appearance_options");
        checkboxScreen = (PreferenceScreen) findPreference("cat_checkbox");
        colorDuedatesCategory = (PreferenceCategory) findPreference("cat_color_duedates");
        taskCompletionCategory = (PreferenceCategory) findPreference("cat_task_completion");
        taskCompletionMoreScreen = (PreferenceScreen) findPreference("cat_task_completion_more");
        taskListOptionsScreen = (PreferenceScreen) findPreference("cat_task_list_options");
        datetimeScreen = (PreferenceScreen) findPreference("cat_datetime_options");
        reminderScreen = (PreferenceScreen) findPreference("cat_reminder_options");
        repeatCategory = (PreferenceCategory) findPreference("cat_repeat_options");
        gtasksSyncScreen = (PreferenceScreen) findPreference("cat_gtasks_sync");
        gtasksSyncAdvancedScreen = (PreferenceScreen) findPreference("cat_gtasks_sync_advanced");
        chooseAccountsScreen = (PreferenceScreen) findPreference("cat_gtasks_sync_choose_accounts");
        miscScreen = (PreferenceScreen) findPreference("cat_misc_options");
        backupRestoreScreen = (PreferenceScreen) findPreference("cat_backup_restore");
        miscCategory = (PreferenceCategory) findPreference("cat_misc");
        helpCategory = (PreferenceCategory) findPreference("cat_help");
        wallpaperCategory = (PreferenceCategory) findPreference("cat_wallpaper");
        sortCategory = (PreferenceCategory) findPreference("cat_sort_options");
        devModeCategory = (PreferenceCategory) findPreference("cat_dev_mode");
        dragModeCategory = (PreferenceCategory) findPreference("cat_drag_mode");
        localeCategory = (PreferenceCategory) findPreference("cat_locale");
        // The list row whose value onStop and onBackPressed compare with appLocaleValue.
        // setupListEntries fills its entries and values.
        localePref = (CustomListPreference) findPreference("app_locale");
        compatibilityCategory = (PreferenceScreen) findPreference("cat_compatibility");

        // The more-notifications screen gets a composite summary: auto snooze, immediate
        // notification, and the silent notifications title, separated by commas.
        findPreference("cat_notifications_more").setSummary(
                r.getString(R.string.menuTitleUseAutoSnooze)
                        + ", " + r.getString(R.string.textImmediateNotification)
                        + ", " + r.getString(R.string.textSilent) + " " + r.getString(R.string.menuCategory_Notifications)
        );

        // Spanish gets a fixed literal title. Every other language builds the title from the
        // silent and notifications strings.
        if (isSpanish) {
            findPreference("cat_silent_notifications").setTitle("Notificaciones Silenciosas");
        } else {
            findPreference("cat_silent_notifications").setTitle(r.getString(R.string.textSilent) + " " + r.getString(R.string.menuCategory_Notifications));
        }

        // Each key here is also the SharedPreferences key that refreshPref, refreshAllSummaries
        // and the click listeners use for the same row. Renaming a key means changing every one of
        // those places.
        themeStylePref = (CustomListPreference) findPreference("theme_style");
        mainFontSizePref = (CustomListPreference) findPreference("main_font_size");
        boldTopLevelPref = (CustomCheckBoxPreference) findPreference("bold_top_level");
        highPriorityFontStylePref = (CustomListPreference) findPreference("high_priority_task_font_style");
        overdueFontStylePref = (CustomListPreference) findPreference("overdue_task_font_style");
        collapsibleTypePref = (CustomListPreference) findPreference("collapsible_subtask_type");
        indentSizePref = (CustomListPreference) findPreference("indent_size");
        mainTaskColourPref = (ColorPreference) findPreference("main_task_colour");
        mainNotesColourPref = (ColorPreference) findPreference("main_notes_colour");
        inlineDueDatePref = (CustomCheckBoxPreference) findPreference("inline_due_date");
        inlineDueDateSizePref = (CustomListPreference) findPreference("inline_due_date_size");
        showCompletedPref = (CustomCheckBoxPreference) findPreference("show_completed_tasks");
        priorityIndicatorPref = (CustomListPreference) findPreference("priority_indicator");
        checkSizePref = (CustomListPreference) findPreference("check_size");
        checkboxSizePref = (CustomListPreference) findPreference("checkbox_size");
        checkboxAppearancePref = (CustomListPreference) findPreference("checkbox_appearance");
        checkboxColorPref = (CustomListPreference) findPreference("checkbox_color");
        subtaskSmallerCheckboxPref = (CustomCheckBoxPreference) findPreference("subtask_smaller_checkbox");
        useStrikeThroughPref = (CustomCheckBoxPreference) findPreference("use_strike_through");
        taskSpacingPref = (CustomListPreference) findPreference("task_spacing");
        highlightSelectedPref = (CustomCheckBoxPreference) findPreference("highlight_selected_task");
        repeatIconPref = (CustomCheckBoxPreference) findPreference("repeat_icon");
        repeatTextTypePref = (CustomListPreference) findPreference("repeat_text_type");
        repeatOnCompleteCheckboxPref = (CustomCheckBoxPreference) findPreference("repeat_on_complete_checkbox");
        repeatSelectedSummaryPref = (CustomCheckBoxPreference) findPreference("repeat_selected_summary");
        mainListTitleFontSizePref = (CustomListPreference) findPreference("main_list_title_font_size");
        mainListTitleFontColorPref = (ColorPreference) findPreference("main_list_title_font_color");
        maxLinesTitlePref = (CustomListPreference) findPreference("max_lines_title");
        maxLinesNotesPref = (CustomListPreference) findPreference("max_lines_notes");
        maxLinesTitleSelectedPref = (CustomListPreference) findPreference("max_lines_title_selected");
        maxLinesNotesSelectedPref = (CustomListPreference) findPreference("max_lines_notes_selected");
        hideListOnQuickAddPref = (CustomCheckBoxPreference) findPreference("hide_list_on_quick_add");
        focusQuickAddPref = (CustomCheckBoxPreference) findPreference("focus_quick_add");
        createTaskPositionPref = (CustomListPreference) findPreference("create_task_position");
        insertTaskPositionPref = (CustomListPreference) findPreference("insert_task_position");
        selectNewTaskPref = (CustomCheckBoxPreference) findPreference("select_new_task");
        defaultPriorityPref = (CustomListPreference) findPreference("default_priority");
        showAllTasksListPref = (CustomCheckBoxPreference) findPreference("show_all_tasks_list");
        createTaskOnBackPref = (CustomCheckBoxPreference) findPreference("create_task_on_back");
        orderListsAlphabeticallyPref = (CustomCheckBoxPreference) findPreference("order_lists_alphabetically");
        showSortInfoAtTopPref = (CustomCheckBoxPreference) findPreference("show_sort_info_at_top");
        expandedInfoDisplayPref = (CustomPreference) findPreference("expanded_info_display");
        perListSortingPref = (CustomCheckBoxPreference) findPreference("per_list_sorting");
        allTasksSortOrderPref = (CustomListPreference) findPreference("all_tasks_sort_order");
        allTasksThenByOrderPref = (CustomPreference) findPreference("all_tasks_then_by_order");
        sortOrderPref = (CustomListPreference) findPreference("sort_order");
        sortAscendingPref = (CustomCheckBoxPreference) findPreference("sort_ascending");
        thenByOrderPref = (CustomListPreference) findPreference("thenby_order");
        thenByAscendingPref = (CustomCheckBoxPreference) findPreference("thenby_ascending");
        sortByTopLevelOnlyPref = (CustomCheckBoxPreference) findPreference("sort_by_top_level_only");
        sortByParentsOnlyPref = (CustomCheckBoxPreference) findPreference("sort_by_parents_only");
        widgetOpensWithSortPref = (CustomCheckBoxPreference) findPreference("widget_opens_with_sort");
        listEditorFontSizePref = (CustomListPreference) findPreference("list_editor_font_size");
        agendaDefaultListPref = (CustomListPreference) findPreference("agenda_default_list");
        agendaDefaultAllTasksListPref = (CustomCheckBoxPreference) findPreference("agenda_default_all_tasks_list");
        agendaAllTasksNoDuedatePref = (CustomCheckBoxPreference) findPreference("agenda_all_tasks_no_duedate");
        agendaSeparatorSizePref = (CustomListPreference) findPreference("agenda_separator_size");
        defaultShareWithListPref = (CustomListPreference) findPreference("default_share_with_list");
        dragModeHandleSidePref = (CustomListPreference) findPreference("drag_mode_handle_side");
        hiddenListsPref = (CustomCheckBoxPreference) findPreference("hidden_lists");
        showListAccNamePref = (CustomCheckBoxPreference) findPreference("show_list_acc_name");
        showListAccNameSpinnerPref = (CustomCheckBoxPreference) findPreference("show_list_acc_name_spinner");
        allTasksShowListnamePref = (CustomCheckBoxPreference) findPreference("all_tasks_show_listname");
        alltasksListnameFontSizePref = (CustomListPreference) findPreference("alltasks_listname_font_size");
        alltasksListnameFontColorPref = (ColorPreference) findPreference("alltasks_listname_font_color");
        showListeditorDetailsPref = (CustomPreference) findPreference("show_listeditor_details");
        useListColoringPref = (CustomCheckBoxPreference) findPreference("use_list_coloring");

        dateFormatPref = (CustomListPreference) findPreference("date_format");
        hour24Pref = (CustomCheckBoxPreference) findPreference("24_hour");
        showDueDatePref = (CustomCheckBoxPreference) findPreference("show_due_date");
        showRemainingTimePref = (CustomCheckBoxPreference) findPreference("show_remaining_time");
        showLongDatePref = (CustomCheckBoxPreference) findPreference("show_long_date");
        useTodayTomorrowPref = (CustomCheckBoxPreference) findPreference("use_today_tomorrow");
        dueDateFontSizePref = (CustomListPreference) findPreference("due_date_font_size");
        dueDateDisplayTypePref = (CustomListPreference) findPreference("due_date_display_type");
        showAlarmTimePref = (CustomCheckBoxPreference) findPreference("show_alarm_time");
        weekStartDayPref = (CustomListPreference) findPreference("week_start_day");
        timepickerStepPref = (CustomListPreference) findPreference("timepicker_step");

        defaultReminderFromPref = (CustomListPreference) findPreference("default_reminder_from");
        defaultReminderBeforePref = (CustomListPreference) findPreference("default_reminder_before");
        repeatDefaultPref = (CustomListPreference) findPreference("repeat_default");
        quickReminderTomorrowTimePref = (CustomPreference) findPreference("quick_reminder_tomorrow_time");
        dueTimeSetsReminderPref = (CustomCheckBoxPreference) findPreference("due_time_sets_reminder");
        snoozeTimePref = (CustomListPreference) findPreference("snooze_time");
        autoSnoozeTypePref = (CustomGreyedListPreference) findPreference("auto_snooze_type");
        autoSnoozeTimePref = (CustomListPreference) findPreference("auto_snooze_time");
        notificationShowNextAlarmPref = (CustomCheckBoxPreference) findPreference("notification_show_next_alarm");
        notificationVibratePref = (CustomCheckBoxPreference) findPreference("notification_vibrate");
        notificationSystemVibratePref = (CustomListPreference) findPreference("notification_system_vibrate");
        notificationLedPref = (CustomCheckBoxPreference) findPreference("notification_led");
        notificationLed2Pref = (CustomPreference) findPreference("notification_led2");
        notificationUseRingtonePref = (CustomCheckBoxPreference) findPreference("notification_use_ringtone");
        notificationSoundPref = (CustomListPreference) findPreference("notification_sound");
        notificationRingtonePref = (RingtonePreference) findPreference("notification_ringtone");
        // The ringtone picker starts on notification sounds with a default entry.
        // refreshPref("notification_sound") later switches the type to ringtone or alarm for
        // positions 3 and 4, and disables the picker for every position other than 2, 3 and 4.
        notificationRingtonePref.setShowDefault(true);
        notificationRingtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        notificationImmediateTypePref = (CustomGreyedListPreference) findPreference("notification_immediate_type");
        quickSetRepeatImmediatePref = (CustomCheckBoxPreference) findPreference("quick_set_repeat_immediate");
        quickSetRepeatMorePref = (CustomCheckBoxPreference) findPreference("quick_set_repeat_more");
        quickSetReminderMorePref = (CustomCheckBoxPreference) findPreference("quick_set_reminder_more");
        quickAddQuickReminderPref = (CustomListPreference) findPreference("quickadd_quickreminder");
        triggerAllRemindersPref = (CustomPreference) findPreference("trigger_all_reminders");
        notificationRemoveDdPref = (CustomCheckBoxPreference) findPreference("notification_remove_dd_on_dismiss");
        notificationLastUsedSettingsPref = (CustomPreference) findPreference("notification_last_used_show_settings");
        notificationShowRepeatIconPref = (CustomCheckBoxPreference) findPreference("notification_show_repeat_icon");
        notificationShowPriorityIconPref = (CustomCheckBoxPreference) findPreference("notification_show_priority_icon");
        notificationQuietTimePref = (CustomCheckBoxPreference) findPreference("notification_quiet_time");
        quietStartPref = (CustomListPreference) findPreference("notification_quiet_start");
        quietEndPref = (CustomListPreference) findPreference("notification_quiet_end");

        deleteListConfirmationPref = (CustomCheckBoxPreference) findPreference("delete_list_confirmation");
        deleteTaskConfirmationPref = (CustomCheckBoxPreference) findPreference("delete_task_confirmation");
        clearCompletedConfirmationPref = (CustomCheckBoxPreference) findPreference("clear_completed_confirmation");
        checkboxConfirmationPref = (CustomCheckBoxPreference) findPreference("checkbox_confirmation");
        completeConfirmationPref = (CustomCheckBoxPreference) findPreference("complete_confirmation");
        completeAllSubtasksPref = (CustomCheckBoxPreference) findPreference("complete_all_subtasks");
        uncompleteAllSubtasksPref = (CustomCheckBoxPreference) findPreference("uncomplete_all_subtasks");
        onCompleteRemoveDueDatePref = (CustomCheckBoxPreference) findPreference("on_complete_remove_due_date");
        onCompleteRemovePriorityPref = (CustomCheckBoxPreference) findPreference("on_complete_remove_priority");
        clearDuedateOnDismissPref = (CustomListPreference) findPreference("clear_duedate_on_dismiss");
        chkClearDuedateOnDismissPref = (CustomCheckBoxPreference) findPreference("chk_clear_duedate_on_dismiss");
        deleteOnCompletePref = (CustomListPreference) findPreference("delete_on_complete");
        daysUntilPurgePref = (CustomListPreference) findPreference("days_until_purge_deleted");

        searchInNotesPref = (CustomCheckBoxPreference) findPreference("search_in_notes");
        hideSearchOptionPref = (CustomCheckBoxPreference) findPreference("hide_search_option");
        showToastPref = (CustomCheckBoxPreference) findPreference("show_toast");
        showHelpPref = (CustomCheckBoxPreference) findPreference("show_help");
        showHintsPref = (CustomCheckBoxPreference) findPreference("show_hints");
        translationAssistPref = (CustomPreference) findPreference("translation_assist");
        flingToChangeListPref = (CustomCheckBoxPreference) findPreference("fling_to_change_list");
        flingToIndentPref = (CustomCheckBoxPreference) findPreference("fling_to_indent");
        shakeToClearCompletedPref = (CustomCheckBoxPreference) findPreference("shake_to_clear_completed");
        shakeSensitivityPref = (CustomListPreference) findPreference("shake_sensitivity");
        adPlacementTopPref = (CustomCheckBoxPreference) findPreference("ad_placement_top");
        speechToTextPref = (CustomCheckBoxPreference) findPreference("speech_to_text");
        speechToTextSuggestionsPref = (CustomCheckBoxPreference) findPreference("speech_to_text_suggestions");
        showWhatsNewPref = (CustomPreference) findPreference("show_whats_new");
        autoShowWhatsNewPref = (CustomCheckBoxPreference) findPreference("auto_show_whats_new");
        backupDatabaseNowPref = (CustomPreference) findPreference("backup_database_now");
        restoreDatabasePref = (CustomPreference) findPreference("restore_database");
        backupFrequencyPref = (CustomListPreference) findPreference("backup_frequency");
        backupMaxFilesPref = (CustomListPreference) findPreference("backup_max_files");
        resetPreferencesPref = (CustomPreference) findPreference("reset_preferences");
        resetWidgetstylesPref = (CustomPreference) findPreference("reset_widgetstyles");
        refreshDatabasePref = (CustomPreference) findPreference("refresh_database");
        refreshingDatabasePref = (CustomPreference) findPreference("refreshing_database");
        lastUsedPriorityPref = (CustomPreference) findPreference("last_used_priority");
        lastUsedOtherReminderUnitsPref = (CustomPreference) findPreference("last_used_other_reminder_units");
        lastUsedOtherReminderValuePref = (CustomPreference) findPreference("last_used_other_reminder_value");
        lastUsedCustomSnoozeUnitsPref = (CustomPreference) findPreference("last_used_custom_snooze_units");
        lastUsedCustomSnoozeValuePref = (CustomPreference) findPreference("last_used_custom_snooze_value");
        showAdvancedOptionsPref = (CustomCheckBoxPreference) findPreference("show_advanced_options");
        noKitchenSyncPref = (CustomCheckBoxPreference) findPreference("no_kitchen_sync");
        compatibilityVibratePref = (CustomCheckBoxPreference) findPreference("compatibility_vibrate");
        compatibilityLedPref = (CustomCheckBoxPreference) findPreference("compatibility_led");

        gtasksLoginPref = (CustomPreference) findPreference("gtasks_login");
        gtasksDoSyncPref = (CustomPreference) findPreference("gtasks_do_synchronize");
        gtasksDoFullSyncPref = (CustomPreference) findPreference("gtasks_do_full_synchronize");
        gtasksSyncIntervalPref = (CustomListPreference) findPreference("gtasks_sync_interval");
        gtasksHelpPref = (CustomPreference) findPreference("gtasks_help");
        gtasksSendSyncLogPref = (CustomPreference) findPreference("gtasks_send_sync_log");
        gtasksLogoutPref = (CustomPreference) findPreference("gtasks_logout");
        gtasksSyncWhileAsleepPref = (CustomCheckBoxPreference) findPreference("gtasks_sync_while_asleep");
        gtasksSyncWakelockPref = (CustomCheckBoxPreference) findPreference("gtasks_sync_wakelock");
        gtasksSyncWifiOnlyPref = (CustomCheckBoxPreference) findPreference("gtasks_sync_wifi_only");
        gtasksUseAccountSettingsPref = (CustomCheckBoxPreference) findPreference("gtasks_use_account_settings");
        gtasksSelectiveSyncPref = (CustomCheckBoxPreference) findPreference("gtasks_selective_sync");
        gtasksUsingAccountManagerPref = (CustomPreference) findPreference("gtasks_using_accountmanager");
        gtasksSelectedAccountIndexPref = (CustomPreference) findPreference("gtasks_selected_account_index");
        gtasksAuthkeyPref = (CustomPreference) findPreference("gtasks_authkey");
        gtasksAuthtypePref = (CustomPreference) findPreference("gtasks_authtype");
        gtasksEmailPref = (CustomPreference) findPreference("gtasks_email");
        gtasksPasswordPref = (CustomPreference) findPreference("gtasks_password");
        gtasksDomainPref = (CustomPreference) findPreference("gtasks_domain");
        gtasksNextSyncTimePref = (CustomPreference) findPreference("gtasks_next_sync_time");
        gtasksLastSyncTimePref = (CustomPreference) findPreference("gtasks_last_sync_time");
        gtasksLastSyncDurationPref = (CustomPreference) findPreference("gtasks_last_sync_duration");
        gtasksLastAttemptedPref = (CustomPreference) findPreference("gtasks_last_attempted");
        gtasksLastErrorPref = (CustomPreference) findPreference("gtasks_last_error");
        gtasksLastErrorTextPref = (CustomPreference) findPreference("gtasks_last_error_text");
        gtasksSyncInfoTextPref = (CustomPreference) findPreference("gtasks_sync_info_text");
        gtasksSyncingPref = (CustomPreference) findPreference("gtasks_syncing");
        gtasksMaxAttemptsPref = (CustomListPreference) findPreference("gtasks_max_attempts");
        gtasksSyncAttemptIntervalPref = (CustomListPreference) findPreference("gtasks_sync_attempt_interval");
        gtasksSyncAttemptCountPref = (CustomPreference) findPreference("gtasks_sync_attempt_count");
        gtasksInvalidateAttemptPref = (CustomPreference) findPreference("gtasks_invalidate_attempt");
        gtasksLastSyncLPref = (CustomPreference) findPreference("gtask_sync_l_s");
        gtasksSyncSCPref = (CustomPreference) findPreference("gtask_sync_s_c");
        gtasksServerClearCompletedCheckPref = (CustomCheckBoxPreference) findPreference("gtasks_server_clear_completed_check");
        chooseAccOkPref = (CustomPreference) findPreference("choose_acc_ok");

        // Rows for values the app stores but does not show. Their fields exist so
        // setPreferenceDefaults can give them defaults and hidePreferencesByState can take them
        // out of the misc category.
        defaultListPref = (CustomPreference) findPreference("default_list");
        lastViewedListPref = (CustomPreference) findPreference("last_viewed_list");
        lastUsedAlltasksQuickaddListPref = (CustomPreference) findPreference("last_used_alltasks_quickadd_list");
        lastPurgeDeletedTimePref = (CustomPreference) findPreference("last_purge_deleted_time");
        lastUsedOverviewShowQuickAddPref = (CustomPreference) findPreference("last_used_overview_show_quick_add");
        lastUsedOverviewShowNoDueDatePref = (CustomPreference) findPreference("last_used_overview_show_no_due_date");
        lastUsedOverviewShowOverduePref = (CustomPreference) findPreference("last_used_overview_show_overdue");
        lastUsedOverviewExpandNextWeekPref = (CustomPreference) findPreference("last_used_overview_expand_next_week");
        agendaFromPref = (CustomPreference) findPreference("agenda_from");
        agendaToPref = (CustomPreference) findPreference("agenda_to");
        agendaShowCountsPref = (CustomPreference) findPreference("agenda_show_counts");
        agendaFilterSortTaskTypePref = (CustomPreference) findPreference("agenda_filter_sort_task_type");
        agendaShowCompletedPref = (CustomPreference) findPreference("agenda_show_completed");
        agendaCompletedAtBottomPref = (CustomPreference) findPreference("agenda_completed_at_bottom");
        agendaSeparatorDisplayOptionPref = (CustomPreference) findPreference("agenda_separator_display_option");
        agendaMinimumPriorityPref = (CustomPreference) findPreference("agenda_minimum_priority");
        agendaSubtaskDepthPref = (CustomPreference) findPreference("agenda_subtask_depth");
        lastUsedDragmodeFullscreenPref = (CustomPreference) findPreference("last_used_dragmode_fullscreen");
        allTasksUseAgendaPref = (CustomPreference) findPreference("all_tasks_use_agenda");
        allTasksSortByPref = (CustomPreference) findPreference("all_tasks_sort_by");
        allTasksThenByPref = (CustomPreference) findPreference("all_tasks_then_by");
        allTasksSortParentsPref = (CustomPreference) findPreference("all_tasks_sort_parents");
        alltasksShowOverduePref = (CustomPreference) findPreference("alltasks_show_overdue");
        alltasksShowCompletedPref = (CustomPreference) findPreference("alltasks_show_completed");
        allTasksCompletedAtBottomPref = (CustomPreference) findPreference("all_tasks_completed_at_bottom");
        alltasksShowNoduedatePref = (CustomPreference) findPreference("alltasks_show_noduedate");
        alltasksMinimumPriorityPref = (CustomPreference) findPreference("alltasks_minimum_priority");
        alltasksSubtaskDepthPref = (CustomPreference) findPreference("alltasks_subtask_depth");
        alltasksFromPref = (CustomPreference) findPreference("alltasks_from");
        alltasksToPref = (CustomPreference) findPreference("alltasks_to");
        allListsSortByPref = (CustomPreference) findPreference("all_lists_sort_by");
        allListsThenByPref = (CustomPreference) findPreference("all_lists_then_by");
        allListsSortParentsPref = (CustomPreference) findPreference("all_lists_sort_parents");
        allListsShowOverduePref = (CustomPreference) findPreference("all_lists_show_overdue");
        allListsShowCompletedPref = (CustomPreference) findPreference("all_lists_show_completed");
        allListsCompletedAtBottomPref = (CustomPreference) findPreference("all_lists_completed_at_bottom");
        allListsShowNoduedatePref = (CustomPreference) findPreference("all_lists_show_noduedate");
        allListsMinimumPriorityPref = (CustomPreference) findPreference("all_lists_minimum_priority");
        allListsSubtaskDepthPref = (CustomPreference) findPreference("all_lists_subtask_depth");
        allListsFromPref = (CustomPreference) findPreference("all_lists_from");
        allListsToPref = (CustomPreference) findPreference("all_lists_to");
        lastUsedShowFilterPref = (CustomPreference) findPreference("last_used_show_filter");

        firstRunPref = (CustomPreference) findPreference("first_run");
        firstRunMainScreenPref = (CustomPreference) findPreference("first_run_main_screen");
        firstRunAddTaskPref = (CustomPreference) findPreference("first_run_add_task");
        firstRunEditTaskPref = (CustomPreference) findPreference("first_run_edit_task");
        firstRunSetReminderPref = (CustomPreference) findPreference("first_run_set_reminder");
        firstRunWgtPrefsPref = (CustomPreference) findPreference("first_run_wgt_prefs");
        firstRunWgt4x4Pref = (CustomPreference) findPreference("first_run_wgt_4x4");
        firstRunWgt4x2Pref = (CustomPreference) findPreference("first_run_wgt_4x2");
        firstRunWgt2x2Pref = (CustomPreference) findPreference("first_run_wgt_2x2");
        firstRunWgtStyleEditorPref = (CustomPreference) findPreference("first_run_wgt_style_editor");
        firstRunPrefsSyncPref = (CustomPreference) findPreference("first_run_prefs_sync");
        firstRunRestorePref = (CustomPreference) findPreference("first_run_restore");
        firstRunNotificationPref = (CustomPreference) findPreference("first_run_notification");
        firstRunDragModePref = (CustomPreference) findPreference("first_run_drag_mode");
        firstRunAddFromWidgetPref = (CustomPreference) findPreference("first_run_add_from_widget");
        firstRunEditFromWidgetPref = (CustomPreference) findPreference("first_run_edit_from_widget");
        firstRunScrOptPref = (CustomPreference) findPreference("first_run_scr_opt");
        firstRunScrLpWarningPref = (CustomPreference) findPreference("first_run_scr_lp_warning");
        rcPref = (CustomPreference) findPreference("r_c");
        pwrnPref = (CustomPreference) findPreference("pwrn");
        frefWgtPref = (CustomPreference) findPreference("fref_wgt");
        lastRunPref = (CustomPreference) findPreference("last_run");
        lastBackupPref = (CustomPreference) findPreference("last_backup");
        lastBackupDetailsPref = (CustomPreference) findPreference("last_backup_details");
        lastBackupDbVersionPref = (CustomPreference) findPreference("last_backup_db_version");
        backupIntervalPref = (CustomPreference) findPreference("backup_interval");
        lastSortMethodPref = (CustomPreference) findPreference("last_sort_method");
        allTasksSortParentsDefaultPref = (CustomPreference) findPreference("all_tasks_sort_parents");
        hlpLstAgPref = (CustomPreference) findPreference("hlp_lst_ag");
        hlpTOvPref = (CustomPreference) findPreference("hlp_t_ov");
        chkIdPref = (CustomPreference) findPreference("chk_id");
        chkTPref = (CustomPreference) findPreference("chk_t");
        tutFirstRunPref = (CustomPreference) findPreference("tut_first_run");
        tutStartTaskrowidPref = (CustomPreference) findPreference("tut_start_taskrowid");
        updateErrorsTextPref = (CustomPreference) findPreference("update_errors_text");

        // Colour rows: the dialog colour, its alpha seek bar, the notification dialog colour and
        // eight custom colour slots. They are given defaults in setPreferenceDefaults, and most of
        // them are taken out of view in hidePreferencesByState.
        colourDialogPref = (CustomPreference) findPreference("colour_dialog");
        colourDialogAlphaPref = (SeekBarPreference) findPreference("colour_dialog_alpha");
        colourNotificationDialogPref = (ColorPreference) findPreference("colour_notification_dialog");
        colourCustom1Pref = (CustomPreference) findPreference("colour_custom1");
        colourCustom2Pref = (CustomPreference) findPreference("colour_custom2");
        colourCustom3Pref = (CustomPreference) findPreference("colour_custom3");
        colourCustom4Pref = (CustomPreference) findPreference("colour_custom4");
        colourCustom5Pref = (CustomPreference) findPreference("colour_custom5");
        colourCustom6Pref = (CustomPreference) findPreference("colour_custom6");
        colourCustom7Pref = (CustomPreference) findPreference("colour_custom7");
        colourCustom8Pref = (CustomPreference) findPreference("colour_custom8");

        // Due-date colour rows. In onActivityResult, each is paired with a picker code, from 30
        // for normal to 36 for repeat.
        duedateNormalColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_normal");
        duedateTodayColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_today");
        duedateTomorrowColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_tomorrow");
        duedateOverdueColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_overdue");
        duedateFiringColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_firing");
        duedateSnoozingColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_snoozing");
        duedateRepeatColourPref = (ColorPreferenceSummaryColor) findPreference("color_duedate_repeat");

        mainBackgroundColourPref = (ColorPreference) findPreference("main_background_colour");
        // Read here with one fallback, then reloaded by refreshPref through refreshAllSummaries
        // with refreshPref's own fallback. When the key is unset, the field ends onCreate holding
        // the refreshPref fallback.
        mainBackgroundColour = prefs.getInt("main_background_colour", -2062470584);

        useWallpaperPref = (CustomCheckBoxPreference) findPreference("use_wallpaper");
        wallpaperOverlayColourPref = (ColorPreference) findPreference("wallpaper_overlay_colour");

        currentVerPref = (CustomPreference) findPreference("current_ver");
        lSclVsPref = (CustomPreference) findPreference("l_scl_vs");
        helpCreatewidgetShowagainPref = (CustomPreference) findPreference("help_createwidget_showagain");
        helpCreatewidgetfullShowagainPref = (CustomPreference) findPreference("help_createwidgetfull_showagain");

        String loggedInAs2 = "Logged in as: " + gtasksPrefs.getEmail();

        // Without external storage, the whole backup and restore screen is disabled and its
        // summary says the card is not available; its rows stay in place.
        if (!Utilities.isExternalStorageAvailable()) {
            backupRestoreScreen.setSummary(R.string.textSDCardNotAvailable);
            backupRestoreScreen.setEnabled(false);
        }

        // FROYO is API level 8.
        isFroyoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

        // Applies the lite sync limits before the rest of the screen is set up.
        // updateGtasksLoginState may call updateLiteSyncState again during refreshAllSummaries.
        isPro = Utilities.getVersion(getApplicationContext());
        if (!isPro) {
            updateLiteSyncState();
        }

        // In the lite build, the wallpaper title gains the pro-only suffix and both wallpaper rows
        // are disabled. refreshPref("use_wallpaper") also checks isPro, so it keeps the overlay
        // row disabled there.
        if (isPro) {
            wallpaperCategory.setTitle(R.string.menuTitleWallpaper);
            useWallpaperPref.setEnabled(true);
            wallpaperOverlayColourPref.setEnabled(true);
        } else {
            wallpaperCategory.setTitle(r.getString(R.string.menuTitleWallpaper) + " " + r.getString(R.string.pro_only));
            useWallpaperPref.setEnabled(false);
            wallpaperOverlayColourPref.setEnabled(false);
        }

        // Full build: enables the rows that the lite branch locks, and keeps the advanced sync
        // screen only while show_advanced_options is checked.
        if (isPro) {
            hiddenListsPref.setEnabled(true);
            hiddenListsPref.setTitle(R.string.menuTitle_HiddenLists);
            colourNotificationDialogPref.setEnabled(true);
            snoozeTimePref.setEnabled(true);
            gtasksSelectiveSyncPref.setEnabled(true);
            useListColoringPref.setEnabled(true);

            if (!showAdvancedOptionsPref.isChecked()) {
                gtasksSyncScreen.removePreference(gtasksSyncAdvancedScreen);
            }

            // A new boolean[4] holds four false entries, one for each of positions 0 to 3 that
            // refreshPref handles for auto_snooze_type and notification_immediate_type.
            autoSnoozeTypePref.setDisabledEntries(new boolean[4]);        // Set all values to be enabled
            notificationImmediateTypePref.setDisabledEntries(new boolean[4]);        // Set all values to be enabled
        } else {
            // Lite build: disables and labels the pro-only rows, and removes the reset widget
            // styles row, the snooze time row, the drag mode category and handle row, and the
            // advanced sync screen.
            hiddenListsPref.setEnabled(false);
            hiddenListsPref.setTitle(R.string.menuTitle_HiddenListsPro);
            colourNotificationDialogPref.setEnabled(false);
            colourNotificationDialogPref.setSummary(getString(R.string.pro_only));
            snoozeTimePref.setEnabled(false);
            miscCategory.removePreference(resetWidgetstylesPref);
            reminderScreen.removePreference(snoozeTimePref);
            gtasksSelectiveSyncPref.setEnabled(false);
            gtasksSelectiveSyncPref.setTitle(new StringBuilder(getString(R.string.menuTitle_SelectiveSync)).append(" ").append(getString(R.string.pro_only)).toString());
            useListColoringPref.setEnabled(false);
            useListColoringPref.setTitle(new StringBuilder(getString(R.string.menuTitle_UseListColoring)).append(" ").append(getString(R.string.pro_only)).toString());

            taskListOptionsScreen.removePreference(dragModeCategory);
            taskListOptionsScreen.removePreference(dragModeHandleSidePref);

            gtasksSyncScreen.removePreference(gtasksSyncAdvancedScreen);

            autoSnoozeTypePref.setDisabledEntries(new boolean[4]);        // Set all values to be enabled
            notificationImmediateTypePref.setDisabledEntries(new boolean[4]);        // Set all values to be enabled
        }

        // Before API 8, only the first two collapsible labels are set. A stored "2", the value
        // refreshPref describes with the icon text, is rewritten as "1". collapsible_subtask_type
        // must be numeric for the parse.
        if (!isFroyoOrLater) {
            String[] ty = new String[2];
            ty[0] = r.getStringArray(R.array.collapsibleTypeArray)[0];
            ty[1] = r.getStringArray(R.array.collapsibleTypeArray)[1];
            collapsibleTypePref.setEntries(ty);
            if (Integer.parseInt(prefs.getString("collapsible_subtask_type", "2")) == 2) {
                prefsEditor.putString("collapsible_subtask_type", "1");
                prefsEditor.commit();
            }
        } else {
            collapsibleTypePref.setEntries(R.array.collapsibleTypeArray);
        }

        // Read after the language reset above, so it reflects any "0" written there, unlike
        // appLocaleValue.
        savedLocale = prefs.getString("app_locale", "0");

        // The send sync log row is disabled here; hidePreferencesByState also removes it from the
        // sync screen.
        gtasksSendSyncLogPref.setEnabled(false);

        // setupListEntries must come first, because refreshAllSummaries indexes the arrays it
        // builds. getListArrays loads the lists and already ends with setDefaultListEntries, so
        // the next call sets the same entries again from the same arrays.
        setupListEntries();
        getListArrays();
        setDefaultListEntries();

        // Defaults are given after every row has been found and before any summary is written.
        setPreferenceDefaults();

        // Enables the speech_to_text_suggestions row only while speech_to_text is checked;
        // refreshAllSummaries repeats this.
        refreshPref("speech_to_text");

        // The quiet start and end rows follow the quiet time checkbox from the outset.
        updateQuietTimeEnabled();

        // refreshAllSummaries later sets this title again through refreshPref, which for Italian
        // uses the silent string resource, so that later title is the one shown.
        if (isItalian) {
            notificationQuietTimePref.setTitle("Silenzioso");
        }

        // Long clicks on any row in the list go to ItemLongClickDelegateListener, built with this
        // activity.
        getListView().setOnItemLongClickListener(new ItemLongClickDelegateListener(this));
        // Registered here as well as in onResume. Both registrations use this same object, so the
        // single removal in onPause matches them.
        prefsChangeListener = new PrefsChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

        // Rows are hidden before summaries are written. refreshPref still works on hidden rows
        // because the fields keep the objects.
        hidePreferencesByState();

        // Writes every summary and the sync login state. It needs the label arrays from
        // setupListEntries, and every list row's stored value must be among its entry values.
        refreshAllSummaries();

        // Click handlers are attached by key once all setup is done; each one receives this
        // activity.
        findPreference("cat_gtasks_sync").setOnPreferenceClickListener(new FirstRunSyncListener(this));
        findPreference("speech_to_text").setOnPreferenceClickListener(new SpeechToTextClickListener(this));
        findPreference("quick_reminder_tomorrow_time").setOnPreferenceClickListener(new QuickReminderTimeListener(this));
        findPreference("gtasks_help").setOnPreferenceClickListener(new HelpLaunchListener(this));
        findPreference("show_whats_new").setOnPreferenceClickListener(new HelpPageListener(this));
        findPreference("gtasks_login").setOnPreferenceClickListener(new GTasksLoginListener(this));
        findPreference("gtasks_logout").setOnPreferenceClickListener(new LogOutPreferenceListener(this));
        findPreference("gtasks_do_synchronize").setOnPreferenceClickListener(new FullSyncPreferenceListener(this));
        findPreference("gtasks_do_full_synchronize").setOnPreferenceClickListener(new WifiSyncPreferenceListener(this));
        findPreference("gtasks_sync_info_text").setOnPreferenceClickListener(new SyncHistoryPreferenceListener(this));
        findPreference("main_background_colour").setOnPreferenceClickListener(new ColorChooserListener1(this));
        findPreference("main_task_colour").setOnPreferenceClickListener(new ColorChooserListener6(this));
        findPreference("main_notes_colour").setOnPreferenceClickListener(new ColorChooserListener7(this));
        findPreference("alltasks_listname_font_color").setOnPreferenceClickListener(new ColorChooserListener15(this));
        findPreference("main_list_title_font_color").setOnPreferenceClickListener(new ColorPickerLaunchListener(this));
        // The notification dialog colour handler is attached only in the full build, the only
        // build where that row is enabled.
        if (isPro) {
            findPreference("colour_notification_dialog").setOnPreferenceClickListener(new SecondaryColorPickerListener(this));
        }
        findPreference("wallpaper_overlay_colour").setOnPreferenceClickListener(new TertiaryColorPickerListener(this));
        findPreference("backup_database_now").setOnPreferenceClickListener(new SyncStartListener(this));
        findPreference("restore_database").setOnPreferenceClickListener(new ListEditorLaunchListener(this));
        findPreference("refresh_database").setOnPreferenceClickListener(new DatabaseRefreshListener(this));
        findPreference("color_duedate_normal").setOnPreferenceClickListener(new DueDateNormalColorListener(this));
        findPreference("color_duedate_today").setOnPreferenceClickListener(new DueDateTodayColorListener(this));
        findPreference("color_duedate_tomorrow").setOnPreferenceClickListener(new DueDateTomorrowColorListener(this));
        findPreference("color_duedate_overdue").setOnPreferenceClickListener(new DueDateOverdueColorListener(this));
        findPreference("color_duedate_firing").setOnPreferenceClickListener(new DueDateFiringColorListener(this));
        findPreference("color_duedate_snoozing").setOnPreferenceClickListener(new DueDateSnoozingColorListener(this));
        findPreference("color_duedate_repeat").setOnPreferenceClickListener(new DueDateRepeatColorListener(this));
        findPreference("notification_quiet_time").setOnPreferenceClickListener(new PrefActionListener(this));

        // Lite build: removes the due-date colour category and six of its rows from the task
        // appearance screen.
        if (!isPro) {
            taskAppearanceScreen.removePreference(colorDuedatesCategory);
            taskAppearanceScreen.removePreference(duedateNormalColourPref);
            taskAppearanceScreen.removePreference(duedateTodayColourPref);
            taskAppearanceScreen.removePreference(duedateTomorrowColourPref);
            taskAppearanceScreen.removePreference(duedateOverdueColourPref);
            taskAppearanceScreen.removePreference(duedateFiringColourPref);
            taskAppearanceScreen.removePreference(duedateSnoozingColourPref);
        }

        // The repeat due-date colour row is removed in both builds. Its stored value, its default
        // and its picker code 36 remain.
        taskAppearanceScreen.removePreference(duedateRepeatColourPref);

        // The compatibility screen stays visible only while advanced options are on.
        if (!showAdvancedOptionsPref.isChecked()) {
            miscScreen.removePreference(compatibilityCategory);
        }

        if (!Utilities.isUsingNewICSTheme()) {
            displayScreen.removePreference(themeStylePref);
        }
    }

    /**
     * Enables the quiet start and end rows exactly when the quiet time checkbox is checked, and
     * disables them otherwise. It is final with package access, and onCreate calls it once after
     * the list entries are built.
     */
    final void updateQuietTimeEnabled() {

        if (notificationQuietTimePref.isChecked()) {
            quietStartPref.setEnabled(true);
            quietEndPref.setEnabled(true);
        } else {
            quietStartPref.setEnabled(false);
            quietEndPref.setEnabled(false);
        }
    }

    /**
     * Builds localized labels and entry values for the list rows, and keeps the label arrays in
     * fields so refreshPref can turn a selected position back into text. It must run after every
     * row field is found and after the language flags are set, because the Italian and Spanish
     * branches depend on those flags.
     */
    private void setupListEntries() {

        // Small, medium and large, where medium reuses the medium-priority string. Task spacing
        // and checkbox size share these labels, and refreshPref("task_spacing") indexes them
        // directly.
        sizeLabels = new CharSequence[3];
        sizeLabels[0] = getString(R.string.textSmall);
        sizeLabels[1] = getString(R.string.textPriorityMedium);
        sizeLabels[2] = getString(R.string.textLarge);
        taskSpacingPref.setEntries(sizeLabels);
        checkboxSizePref.setEntries(sizeLabels);
        checkboxSizePref.setEntryValues(PickerArrays.getValuesArray(3));
        checkboxAppearancePref.setEntries(PickerArrays.getCheckboxAppearanceArray(r));
        checkboxAppearancePref.setEntryValues(PickerArrays.getValuesArray(3));
        checkboxColorPref.setEntries(PickerArrays.getCheckboxColorArray(r));
        checkboxColorPref.setEntryValues(PickerArrays.getValuesArray(3));

        // Fifteen labels, five per size, in the style order tick, box, white box, black box,
        // checkbox, so position = size × 5 + style. Example: position 7 is size 1 and style 2, the
        // medium white box.
        checkboxLabels = new CharSequence[15];
        // Italian puts the style word first and the size after it, using fixed Italian words for
        // the small size and for the white and black notes. The medium and large words come
        // lowercased from sizeLabels.
        if (isItalian) {
            checkboxLabels[0] = getString(R.string.textTick) + " piccola";
            checkboxLabels[1] = getString(R.string.textBox) + " piccola";
            checkboxLabels[2] = getString(R.string.textBox) + " piccola (bianco)";
            checkboxLabels[3] = getString(R.string.textBox) + " piccola (nero)";
            checkboxLabels[4] = getString(R.string.textCheckbox) + " piccola";
            checkboxLabels[5] = getString(R.string.textTick) + " "
                    + sizeLabels[1].toString().toLowerCase();
            checkboxLabels[6] = getString(R.string.textBox) + " "
                    + sizeLabels[1].toString().toLowerCase();
            checkboxLabels[7] = getString(R.string.textBox) + " "
                    + sizeLabels[1].toString().toLowerCase() + " (bianco)";
            checkboxLabels[8] = getString(R.string.textBox) + " "
                    + sizeLabels[1].toString().toLowerCase() + " (nero)";
            checkboxLabels[9] = getString(R.string.textCheckbox) + " "
                    + sizeLabels[1].toString().toLowerCase();
            checkboxLabels[10] = getString(R.string.textTick) + " "
                    + sizeLabels[2].toString().toLowerCase();
            checkboxLabels[11] = getString(R.string.textBox) + " "
                    + sizeLabels[2].toString().toLowerCase();
            checkboxLabels[12] = getString(R.string.textBox) + " "
                    + sizeLabels[2].toString().toLowerCase() + " (bianco)";
            checkboxLabels[13] = getString(R.string.textBox) + " "
                    + sizeLabels[2].toString().toLowerCase() + " (nero)";
            checkboxLabels[14] = getString(R.string.textCheckbox) + " "
                    + sizeLabels[2].toString().toLowerCase();
        } else if (isSpanish) {
            // Spanish uses fifteen fixed literals in the same size and style order.
            checkboxLabels[0] = "Verificaci\u00f3n peque\u00f1a";
            checkboxLabels[1] = "Cuadro peque\u00f1o";
            checkboxLabels[2] = "Cuadro peque\u00f1o (blanco)";
            checkboxLabels[3] = "Cuadro peque\u00f1o (negro)";
            checkboxLabels[4] = "Casilla de verificaci\u00f3n peque\u00f1a";
            checkboxLabels[5] = "Verificaci\u00f3n mediana";
            checkboxLabels[6] = "Cuadro mediano";
            checkboxLabels[7] = "Cuadro mediano (blanco)";
            checkboxLabels[8] = "Cuadro mediano (negro)";
            checkboxLabels[9] = "Casilla de verificaci\u00f3n mediana";
            checkboxLabels[10] = "Verificaci\u00f3n grande";
            checkboxLabels[11] = "Cuadro grande";
            checkboxLabels[12] = "Cuadro grande (blanco)";
            checkboxLabels[13] = "Cuadro grande (negro)";
            checkboxLabels[14] = "Casilla de verificaci\u00f3n grande";
        } else {
            // Other languages put the size first and the lowercased style after it. The white and
            // black notes come from string resources.
            checkboxLabels[0] = sizeLabels[0].toString() + " "
                    + getString(R.string.textTick).toLowerCase();
            checkboxLabels[1] = sizeLabels[0].toString() + " "
                    + getString(R.string.textBox).toLowerCase();
            checkboxLabels[2] = sizeLabels[0].toString() + " "
                    + getString(R.string.textBox).toLowerCase() + " (" + getString(R.string.textWhite) + ")";
            checkboxLabels[3] = sizeLabels[0].toString() + " "
                    + getString(R.string.textBox).toLowerCase() + " (" + getString(R.string.textBlack) + ")";
            checkboxLabels[4] = sizeLabels[0].toString() + " "
                    + getString(R.string.textCheckbox).toLowerCase();
            checkboxLabels[5] = sizeLabels[1].toString() + " "
                    + getString(R.string.textTick).toLowerCase();
            checkboxLabels[6] = sizeLabels[1].toString() + " "
                    + getString(R.string.textBox).toLowerCase();
            checkboxLabels[7] = sizeLabels[1].toString() + " "
                    + getString(R.string.textBox).toLowerCase() + " (" + getString(R.string.textWhite) + ")";
            checkboxLabels[8] = sizeLabels[1].toString() + " "
                    + getString(R.string.textBox).toLowerCase() + " (" + getString(R.string.textBlack) + ")";
            checkboxLabels[9] = sizeLabels[1].toString() + " "
                    + getString(R.string.textCheckbox).toLowerCase();
            checkboxLabels[10] = sizeLabels[2].toString() + " "
                    + getString(R.string.textTick).toLowerCase();
            checkboxLabels[11] = sizeLabels[2].toString() + " "
                    + getString(R.string.textBox).toLowerCase();
            checkboxLabels[12] = sizeLabels[2].toString() + " "
                    + getString(R.string.textBox).toLowerCase() + " (" + getString(R.string.textWhite) + ")";
            checkboxLabels[13] = sizeLabels[2].toString() + " "
                    + getString(R.string.textBox).toLowerCase() + " (" + getString(R.string.textBlack) + ")";
            checkboxLabels[14] = sizeLabels[2].toString() + " "
                    + getString(R.string.textCheckbox).toLowerCase();
        }
        // The labels are set, and then the row is removed from the display screen, so the list is
        // not shown, although its value and default remain.
        checkSizePref.setEntries(checkboxLabels);
        displayScreen.removePreference(checkSizePref);

        // Five priority choices, the last being last used. refreshPref("default_priority") indexes
        // this array with the selected position. For Italian, the low label is a fixed literal.
        priorityEntries = new CharSequence[5];
        priorityEntries[0] = getString(R.string.textNone);
        priorityEntries[1] = isItalian ? "Bassa" : getString(R.string.textPriorityLow);
        priorityEntries[2] = getString(R.string.textPriorityMedium);
        priorityEntries[3] = getString(R.string.textPriorityHigh);
        priorityEntries[4] = getString(R.string.textLastUsed);
        defaultPriorityPref.setEntries(priorityEntries);

        // Eight purge choices: immediate removal, then counts 1, 2 and 3 of unit 3, 1 and 2 of
        // unit 4, and 1 and 3 of unit 5 from Utilities.getUnit. The last argument is true exactly
        // where the count is 1. refreshPref adds a warning to position 0.
        purgeLabels = new CharSequence[8];
        purgeLabels[0] = getString(R.string.textRemoveImmediately);
        purgeLabels[1] = "1 " + Utilities.getUnit(r, 3, false, true);
        purgeLabels[2] = "2 " + Utilities.getUnit(r, 3, false, false);
        purgeLabels[3] = "3 " + Utilities.getUnit(r, 3, false, false);
        purgeLabels[4] = "1 " + Utilities.getUnit(r, 4, false, true);
        purgeLabels[5] = "2 " + Utilities.getUnit(r, 4, false, false);
        purgeLabels[6] = "1 " + Utilities.getUnit(r, 5, false, true);
        purgeLabels[7] = "3 " + Utilities.getUnit(r, 5, false, false);
        daysUntilPurgePref.setEntries(purgeLabels);

        // Both language arrays have getUseLocales() slots. Slots 0 to 2 are always written, so
        // that count must be at least 3, and each later slot is filled only once the count reaches
        // it.
        Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
        localeLabels = new CharSequence[Utilities.getUseLocales()];
        localeValues = new CharSequence[Utilities.getUseLocales()];
        // default_locale names the language shown in the Default label, with en-us as its
        // fallback.
        String defaultLang = prefs.getString("default_locale", "en-us");
        String dl1 = "defaultLang (default_locale from orig prefs) = " + defaultLang;
        new Locale(defaultLang);

        if (currentLocale.getLanguage().equals("en-rgb")) {
            localeLabels[0] = getString(R.string.textDefault) + " (" + "English (UK)" + ")";
        } else {
            String dl1a = "Doing default - defaultLang = '" + defaultLang + "'";
            // Picks the language name for the Default label from default_locale. Any value not
            // listed, including the en-us fallback, gets the English label.
            if (defaultLang.equals("en-rgb")) {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langEnglishUK) + ")";
            } else if (defaultLang.equals("de")) {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langGerman) + ")";
            } else if (defaultLang.equals("it")) {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langItalian) + ")";
            } else if (defaultLang.equals("es")) {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langSpanish) + ")";
            } else if (defaultLang.equals("sv")) {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langSwedish) + ")";
            } else if (defaultLang.equals("pt-BR")) {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langBrazilianPortuguese) + ")";
            } else {
                localeLabels[0] = getString(R.string.textDefault) + " (" + getString(R.string.langEnglish) + ")";
            }
        }

        // "0" is the value that means follow the default; the language resets in onCreate write
        // this same value.
        localeValues[0] = "0";

        localeLabels[1] = getString(R.string.langEnglishUS);
        localeValues[1] = "en-us";

        localeLabels[2] = getString(R.string.langGerman);
        localeValues[2] = "de";

        // Example: getUseLocales() 6 gives default, en-us, de, it, sv and es, and the pt-BR, ru
        // and fi slots are skipped.
        if (Utilities.getUseLocales() >= 4) {
            localeLabels[3] = getString(R.string.langItalian);
            localeValues[3] = "it";
        }

        if (Utilities.getUseLocales() >= 5) {
            localeLabels[4] = getString(R.string.langSwedish);
            localeValues[4] = "sv";
        }

        if (Utilities.getUseLocales() >= 6) {
            localeLabels[5] = getString(R.string.langSpanish);
            localeValues[5] = "es";
        }

        if (Utilities.getUseLocales() >= 7) {
            localeLabels[6] = getString(R.string.langBrazilianPortuguese);
            localeValues[6] = "pt-BR";
        }

        if (Utilities.getUseLocales() >= 8) {
            localeLabels[7] = getString(R.string.langRussian);
            localeValues[7] = "ru";
        }

        if (Utilities.getUseLocales() >= 9) {
            localeLabels[8] = getString(R.string.langFinnish);
            localeValues[8] = "fi";
        }

        // Labels and values come from arrays of the same length, so position h in one matches
        // position h in the other. refreshPref("app_locale") maps a value it cannot find to
        // position 0.
        localePref.setEntries(localeLabels);
        localePref.setEntryValues(localeValues);

        // Low, medium and high, reused as the three shake sensitivity labels that
        // refreshPref("shake_sensitivity") indexes.
        priorityLabels = new CharSequence[3];
        priorityLabels[0] = getString(R.string.textPriorityLow);
        priorityLabels[1] = getString(R.string.textPriorityMedium);
        priorityLabels[2] = getString(R.string.textPriorityHigh);
        shakeSensitivityPref.setEntries(priorityLabels);

        // Nine sync interval labels: manual; every 5, 15 and 30 of unit 1; every one of unit 2 in
        // its singular form; every 3, 6 and 12 of unit 2; then daily. refreshPref lowercases the
        // selected label and appends it to the synchronize word.
        syncIntervalLabels = new CharSequence[9];
        syncIntervalLabels[0] = getString(R.string.menu_SyncManual);
        syncIntervalLabels[1] = getString(R.string.textEvery) + " 5 " + Utilities.getUnit(r, 1, true, false);
        syncIntervalLabels[2] = getString(R.string.textEvery) + " 15 " + Utilities.getUnit(r, 1, true, false);
        syncIntervalLabels[3] = getString(R.string.textEvery) + " 30 " + Utilities.getUnit(r, 1, true, false);
        syncIntervalLabels[4] = getString(R.string.textEvery) + " " + Utilities.getUnit(r, 2, true, true);
        syncIntervalLabels[5] = getString(R.string.textEvery) + " 3 " + Utilities.getUnit(r, 2, true, false);
        syncIntervalLabels[6] = getString(R.string.textEvery) + " 6 " + Utilities.getUnit(r, 2, true, false);
        syncIntervalLabels[7] = getString(R.string.textEvery) + " 12 " + Utilities.getUnit(r, 2, true, false);
        syncIntervalLabels[8] = Utilities.capitalizeFirstLetter(getString(R.string.textDaily));
        gtasksSyncIntervalPref.setEntries(syncIntervalLabels);

        snoozeLabels = new CharSequence[12];
        // Snooze labels and values come from PickerArrays. refreshPref shows the selected label in
        // parentheses after the general snooze text.
        snoozeLabels = PickerArrays.getSnoozeArray(r, false);
        snoozeValues = new CharSequence[12];
        snoozeValues = PickerArrays.getValuesArray(12);
        snoozeTimePref.setEntries(snoozeLabels);
        snoozeTimePref.setEntryValues(snoozeValues);

        // Auto snooze labels and values from PickerArrays. refreshPref looks values up here and
        // falls back to label 0 when the stored value is not found.
        autoSnoozeLabels = PickerArrays.getAutoSnoozeIntervalArray(r, false);
        autoSnoozeValues = PickerArrays.getAutoSnoozeIntervalStrValues(r, false);
        autoSnoozeTimePref.setEntries(autoSnoozeLabels);
        autoSnoozeTimePref.setEntryValues(autoSnoozeValues);

        // Five priority indicator labels paired with five values from PickerArrays.
        priorityIndicatorLabels = PickerArrays.getPriorityIndicatorArray(r, true);
        priorityIndicatorValues = PickerArrays.getValuesArray(5);
        priorityIndicatorPref.setEntries(priorityIndicatorLabels);
        priorityIndicatorPref.setEntryValues(priorityIndicatorValues);

        // Four system vibrate labels paired with four values from PickerArrays.
        vibrateLabels = new CharSequence[4];
        vibrateLabels = PickerArrays.getSystemVibrateArray(r);
        vibrateValues = new CharSequence[4];
        vibrateValues = PickerArrays.getValuesArray(4);
        notificationSystemVibratePref.setEntries(vibrateLabels);
        notificationSystemVibratePref.setEntryValues(vibrateValues);

        // Nine default reminder choices: the current time, then in 5, 10, 15 or 30 of unit 1, and
        // in 1, 3, 6 or 12 of unit 2. refreshPref clamps the selected position to 0 through 8, so
        // it always indexes this array.
        reminderLabels = new CharSequence[9];
        reminderLabels[0] = getString(R.string.textCurrentTime);
        reminderLabels[1] = getString(R.string.in) + " 5 " + Utilities.getUnit(r, 1, true, false);
        reminderLabels[2] = getString(R.string.in) + " 10 " + Utilities.getUnit(r, 1, true, false);
        reminderLabels[3] = getString(R.string.in) + " 15 " + Utilities.getUnit(r, 1, true, false);
        reminderLabels[4] = getString(R.string.in) + " 30 " + Utilities.getUnit(r, 1, true, false);
        reminderLabels[5] = getString(R.string.in) + " 1 " + Utilities.getUnit(r, 2, true, true);
        reminderLabels[6] = getString(R.string.in) + " 3 " + Utilities.getUnit(r, 2, true, false);
        reminderLabels[7] = getString(R.string.in) + " 6 " + Utilities.getUnit(r, 2, true, false);
        reminderLabels[8] = getString(R.string.in) + " 12 " + Utilities.getUnit(r, 2, true, false);
        defaultReminderFromPref.setEntries(reminderLabels);

        quickAddLabels = new CharSequence[11];
        quickAddValues = new CharSequence[11];
        // Quick-add reminder labels come from PickerArrays. refreshPref shows label 0 on its own
        // and every other label after a prefix.
        quickAddLabels = PickerArrays.getQuickAddQuickReminderArray(r);

        // Quick-add reminder values are just the indices as strings, "0" to "10". So
        // findIndexOfValue(v) equals Integer.parseInt(v) for every offered value, and the default
        // "0" selects the first label, "Not used".
        for (int i = 0; i < quickAddValues.length; i++) {
            quickAddValues[i] = Integer.toString(i);
        }

        quickAddQuickReminderPref.setEntries(quickAddLabels);
        quickAddQuickReminderPref.setEntryValues(quickAddValues);

        // Quiet start and end share the hourly labels and 24 values. refreshPref reads
        // getHourlyArray again at the selected position.
        quietStartPref.setEntries(PickerArrays.getHourlyArray());
        quietStartPref.setEntryValues(PickerArrays.getValuesArray(24));
        quietEndPref.setEntries(PickerArrays.getHourlyArray());
        quietEndPref.setEntryValues(PickerArrays.getValuesArray(24));

        // System default, Sunday and Monday, with day names from DateUtils. Positions 1 and 2
        // equal Calendar.SUNDAY and Calendar.MONDAY, which refreshPref uses as indexes when it
        // names the system's first day.
        weekStartLabels = new CharSequence[3];
        weekStartLabels[0] = getString(R.string.textSystem);
        weekStartLabels[1] = DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_LONG);
        weekStartLabels[2] = DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_LONG);
        weekStartDayPref.setEntries(weekStartLabels);

        // Four repeat modes with values from PickerArrays; refreshPref("repeat_default") indexes
        // these labels.
        repeatLabels = new CharSequence[4];
        repeatLabels[0] = r.getString(R.string.textRepeatAtDueTime);
        repeatLabels[1] = r.getString(R.string.textRepeatUntilComplete);
        repeatLabels[2] = r.getString(R.string.textRepeatIfComplete);
        repeatLabels[3] = r.getString(R.string.textRepeatFromComplete);
        repeatDefaultPref.setEntries(repeatLabels);
        repeatDefaultPref.setEntryValues(PickerArrays.getValuesArray(4));

        // The same PickerArrays call supplies the labels, the values and the lookup array that
        // refreshPref reads. A value that does not parse as an int is shown as keep all automatic
        // backups.
        backupMaxValues = PickerArrays.getValuesArray(10, 1);
        backupMaxFilesPref.setEntries(PickerArrays.getValuesArray(10, 1));
        backupMaxFilesPref.setEntryValues(PickerArrays.getValuesArray(10, 1));

        // Insert position labels and values both come from PickerArrays and must have the same
        // length.
        insertPositionLabels = PickerArrays.getInsertPositionArray(r);
        insertPositionValues = PickerArrays.getInsertPositionValues();
        insertTaskPositionPref.setEntries(insertPositionLabels);
        insertTaskPositionPref.setEntryValues(insertPositionValues);
    }

    /**
     * Applies the lite build's sync limits. The automatic sync rows are disabled and their
     * category is labelled pro only, and the two manual sync rows are enabled only when
     * Utilities.checkLiteCanSync allows it. Otherwise, the method computes the moment one
     * ColumnConstants.dayMillis after the time stored under gtask_sync_l_s, and shows it as a date
     * plus a remaining-time string.
     */
    final void updateLiteSyncState() {
        gtasksSyncIntervalPref.setEnabled(false);
        gtasksSyncWhileAsleepPref.setEnabled(false);
        gtasksSyncWifiOnlyPref.setEnabled(false);
        gtasksUseAccountSettingsPref.setEnabled(false);

        findPreference("cat_gtasks_autosync").setTitle(new StringBuilder(getString(R.string.menu_SyncAutoSync)).append(" ").append(getString(R.string.pro_only)).toString());

        long currentTime = System.currentTimeMillis();
        // gtask_sync_l_s defaults to 0, so with no stored time the difference equals the whole
        // current epoch time.
        long timeSinceLastSync = currentTime - prefs.getLong("gtask_sync_l_s", 0L);
        if (Utilities.checkLiteCanSync(mContext)) {
            gtasksSyncIntervalPref.setSummary(R.string.menuSummary_SyncLite);
            gtasksDoSyncPref.setEnabled(true);
            gtasksDoSyncPref.setSelectable(true);
            gtasksDoFullSyncPref.setEnabled(true);
            gtasksDoFullSyncPref.setSelectable(true);
        } else {
            long timeUntilNextSync = ColumnConstants.dayMillis - timeSinceLastSync;
            long nextSyncTime = currentTime + timeUntilNextSync;

            // Integer division truncates at each step, so partial minutes are dropped; Math.floor
            // receives a value that is already whole. Example: with 5,400,000 ms left, the minutes
            // are 90, the hours 1 and the remainder 30, giving "1hr 30min"; with 1,500,000 ms left
            // the result is "25min".
            int timeUntilNextSyncInMinutes = (int) (timeUntilNextSync / 1000 / 60);
            int hoursUntilNextSync = (int) Math.floor(timeUntilNextSyncInMinutes / 60);
            int minutesRemaining = timeUntilNextSyncInMinutes - (hoursUntilNextSync * 60);
            String timeUntilNextSyncStr;
            if (hoursUntilNextSync > 0) {
                timeUntilNextSyncStr = Integer.toString(hoursUntilNextSync) + "hr " + Integer.toString(minutesRemaining) + "min";
            } else {
                timeUntilNextSyncStr = Integer.toString(minutesRemaining) + "min";
            }

            // The target moment is written with the 24-hour formatter, using the date format read
            // in onCreate.
            String testStr_nextSync = DateTimeUtil.getDateStringWithTime24(
                    DateTimeUtil.unixtimeToDate(nextSyncTime), dateFormatIndex);

            String r1 = r.getString(R.string.menuSummary_SyncLite_TimeUntilNext);
            String summary = r1 + "\n"
                    + testStr_nextSync
                    + "  (" + timeUntilNextSyncStr + ")";

            // Both sync rows become disabled and unselectable. The sync row shows the two-line
            // text, and the full sync row's summary is cleared.
            gtasksDoSyncPref.setEnabled(false);
            gtasksDoSyncPref.setSelectable(false);
            gtasksDoSyncPref.setSummary(summary);
            gtasksDoFullSyncPref.setEnabled(false);
            gtasksDoFullSyncPref.setSelectable(false);
            gtasksDoFullSyncPref.setSummary("");
        }
    }

    /**
     * Takes out of view the rows this build does not show and every stored-only value.
     * removePreference acts only on a direct child of the group it is called on and returns false
     * for anything else, so where a row sits in R.xml.prefs decides which of these calls take
     * effect. Removed rows keep their stored values and their fields.
     */
    private void hidePreferencesByState() {
        displayScreen.removePreference(colourDialogPref);
        displayScreen.removePreference(colourDialogAlphaPref);
        displayScreen.removePreference(inlineDueDatePref);
        displayScreen.removePreference(inlineDueDateSizePref);
        displayScreen.removePreference(showCompletedPref);
        displayScreen.removePreference(useStrikeThroughPref);
        displayScreen.removePreference(overdueFontStylePref);
        displayScreen.removePreference(highlightSelectedPref);
        taskOptionsScreen.removePreference(focusQuickAddPref);
        taskOptionsScreen.removePreference(deleteListConfirmationPref);
        taskCompletionCategory.removePreference(completeConfirmationPref);
        taskOptionsScreen.removePreference(taskCompletionMoreScreen);
        displayScreen.removePreference(themeStylePref);
        displayScreen.removePreference(repeatOnCompleteCheckboxPref);
        reminderScreen.removePreference(notificationVibratePref);
        reminderScreen.removePreference(dueTimeSetsReminderPref);
        reminderScreen.removePreference(notificationLed2Pref);
        reminderScreen.removePreference(defaultReminderBeforePref);

        // Sort and agenda rows are taken off the task list options screen. The all-tasks sort
        // order row, which refreshPref still updates, is among them.
        taskListOptionsScreen.removePreference(allTasksThenByOrderPref);
        taskListOptionsScreen.removePreference(sortByParentsOnlyPref);
        taskListOptionsScreen.removePreference(showAllTasksListPref);
        taskListOptionsScreen.removePreference(sortOrderPref);
        taskListOptionsScreen.removePreference(sortAscendingPref);
        taskListOptionsScreen.removePreference(thenByOrderPref);
        taskListOptionsScreen.removePreference(thenByAscendingPref);
        taskListOptionsScreen.removePreference(showListeditorDetailsPref);
        taskListOptionsScreen.removePreference(agendaDefaultListPref);
        taskListOptionsScreen.removePreference(agendaAllTasksNoDuedatePref);
        taskListOptionsScreen.removePreference(agendaSeparatorSizePref);
        taskListOptionsScreen.removePreference(agendaDefaultAllTasksListPref);
        taskListOptionsScreen.removePreference(agendaCategory);
        taskListOptionsScreen.removePreference(sortByTopLevelOnlyPref);
        taskListOptionsScreen.removePreference(perListSortingPref);
        // Looked up again by key instead of using allTasksSortOrderPref; both refer to the same
        // row object.
        taskListOptionsScreen.removePreference((CustomListPreference) findPreference("all_tasks_sort_order"));
        taskListOptionsScreen.removePreference(showListAccNameSpinnerPref);

        datetimeScreen.removePreference(showRemainingTimePref);
        datetimeScreen.removePreference(useTodayTomorrowPref);

        reminderScreen.removePreference(notificationUseRingtonePref);
        reminderScreen.removePreference(triggerAllRemindersPref);
        reminderScreen.removePreference(notificationShowNextAlarmPref);
        reminderScreen.removePreference(notificationLastUsedSettingsPref);
        reminderScreen.removePreference(notificationShowPriorityIconPref);
        reminderScreen.removePreference(notificationRemoveDdPref);
        reminderScreen.removePreference(quickSetRepeatImmediatePref);
        reminderScreen.removePreference(notificationShowRepeatIconPref);
        reminderScreen.removePreference(clearDuedateOnDismissPref);

        // Internal sync state rows, such as auth data, timestamps, error fields and attempt
        // counters, are never shown.
        gtasksSyncScreen.removePreference(gtasksSyncWhileAsleepPref);
        gtasksSyncScreen.removePreference(gtasksUsingAccountManagerPref);
        gtasksSyncScreen.removePreference(gtasksSelectedAccountIndexPref);
        gtasksSyncScreen.removePreference(gtasksAuthkeyPref);
        gtasksSyncScreen.removePreference(gtasksAuthtypePref);
        gtasksSyncScreen.removePreference(gtasksEmailPref);
        gtasksSyncScreen.removePreference(gtasksPasswordPref);
        gtasksSyncScreen.removePreference(gtasksDomainPref);
        gtasksSyncScreen.removePreference(gtasksNextSyncTimePref);
        gtasksSyncScreen.removePreference(gtasksLastSyncTimePref);
        gtasksSyncScreen.removePreference(gtasksLastSyncDurationPref);
        gtasksSyncScreen.removePreference(gtasksLastAttemptedPref);
        gtasksSyncScreen.removePreference(gtasksLastErrorPref);
        gtasksSyncScreen.removePreference(gtasksLastErrorTextPref);
        gtasksSyncScreen.removePreference(gtasksSyncingPref);
        gtasksSyncScreen.removePreference(gtasksSyncAttemptCountPref);
        gtasksSyncScreen.removePreference(gtasksInvalidateAttemptPref);
        gtasksSyncScreen.removePreference(gtasksLastSyncLPref);
        gtasksSyncScreen.removePreference(gtasksSyncSCPref);
        gtasksSyncScreen.removePreference(gtasksMaxAttemptsPref);
        gtasksSyncScreen.removePreference(gtasksSyncAttemptIntervalPref);
        gtasksSyncScreen.removePreference(gtasksSendSyncLogPref);
        gtasksSyncScreen.removePreference(gtasksServerClearCompletedCheckPref);

        // The language row is shown only when Utilities.isUseLocales() is true, and in that case
        // it gets a set-language title.
        if (!Utilities.isUseLocales()) {
            displayScreen.removePreference(localeCategory);
            displayScreen.removePreference(localePref);
        } else {
            localePref.setTitle(getString(R.string.textSet) + " " + getString(R.string.textLanguage));
        }

        displayScreen.removePreference(translationAssistPref);
        // Taking the misc category off the root screen does not stop the calls below from removing
        // rows from the category itself.
        getPreferenceScreen().removePreference(miscCategory);
        miscCategory.removePreference(defaultListPref);
        miscCategory.removePreference(lastViewedListPref);
        miscCategory.removePreference(lastUsedAlltasksQuickaddListPref);
        miscCategory.removePreference(lastPurgeDeletedTimePref);
        miscCategory.removePreference(refreshingDatabasePref);
        miscCategory.removePreference(lastUsedPriorityPref);
        miscCategory.removePreference(lastUsedOtherReminderUnitsPref);
        miscCategory.removePreference(lastUsedOtherReminderValuePref);
        miscCategory.removePreference(lastUsedCustomSnoozeUnitsPref);
        miscCategory.removePreference(lastUsedCustomSnoozeValuePref);
        miscCategory.removePreference(lastUsedOverviewShowQuickAddPref);
        miscCategory.removePreference(lastUsedOverviewShowOverduePref);
        miscCategory.removePreference(lastUsedOverviewShowNoDueDatePref);
        miscCategory.removePreference(lastUsedOverviewExpandNextWeekPref);
        miscCategory.removePreference(agendaFromPref);
        miscCategory.removePreference(agendaToPref);
        miscCategory.removePreference(agendaShowCountsPref);
        miscCategory.removePreference(agendaFilterSortTaskTypePref);
        miscCategory.removePreference(agendaShowCompletedPref);
        miscCategory.removePreference(agendaSeparatorDisplayOptionPref);
        miscCategory.removePreference(lastUsedDragmodeFullscreenPref);
        miscCategory.removePreference(firstRunPref);
        miscCategory.removePreference(firstRunMainScreenPref);
        miscCategory.removePreference(firstRunAddTaskPref);
        miscCategory.removePreference(firstRunEditTaskPref);
        miscCategory.removePreference(firstRunSetReminderPref);
        miscCategory.removePreference(firstRunWgtPrefsPref);
        miscCategory.removePreference(firstRunWgt4x4Pref);
        miscCategory.removePreference(firstRunWgt4x2Pref);
        miscCategory.removePreference(firstRunWgt2x2Pref);
        miscCategory.removePreference(firstRunWgtStyleEditorPref);
        miscCategory.removePreference(firstRunPrefsSyncPref);
        miscCategory.removePreference(firstRunRestorePref);
        miscCategory.removePreference(firstRunNotificationPref);
        miscCategory.removePreference(firstRunDragModePref);
        miscCategory.removePreference(firstRunAddFromWidgetPref);
        miscCategory.removePreference(firstRunEditFromWidgetPref);
        miscCategory.removePreference(firstRunScrOptPref);
        miscCategory.removePreference(rcPref);
        miscCategory.removePreference(pwrnPref);
        miscCategory.removePreference(frefWgtPref);
        miscCategory.removePreference(lastRunPref);
        miscCategory.removePreference(lastBackupPref);
        miscCategory.removePreference(lastBackupDetailsPref);
        miscCategory.removePreference(lastBackupDbVersionPref);
        miscCategory.removePreference(backupIntervalPref);
        miscCategory.removePreference(tutFirstRunPref);
        miscCategory.removePreference(tutStartTaskrowidPref);
        miscCategory.removePreference(updateErrorsTextPref);
        miscCategory.removePreference(hlpLstAgPref);
        miscCategory.removePreference(hlpTOvPref);
        miscCategory.removePreference(lastSortMethodPref);
        miscCategory.removePreference(allTasksSortParentsDefaultPref);
        miscCategory.removePreference(chkIdPref);
        miscCategory.removePreference(chkTPref);

        // The lite build also loses the notification dialog colour, the dialog colour and the two
        // quick-set more rows.
        if (!isPro) {
            gtasksSyncScreen.removePreference(gtasksSyncWhileAsleepPref);
            miscCategory.removePreference(colourNotificationDialogPref);
            miscCategory.removePreference(colourDialogPref);
            reminderScreen.removePreference(quickSetRepeatMorePref);
            reminderScreen.removePreference(quickSetReminderMorePref);
        }

        miscScreen.removePreference(adPlacementTopPref);
        miscScreen.removePreference(resetWidgetstylesPref);
        miscScreen.removePreference(resetPreferencesPref);
        miscScreen.removePreference(flingToChangeListPref);
        miscScreen.removePreference(hideSearchOptionPref);
        miscScreen.removePreference(showToastPref);
        miscScreen.removePreference(showHintsPref);

        miscCategory.removePreference(colourDialogAlphaPref);

        miscCategory.removePreference(colourCustom1Pref);
        miscCategory.removePreference(colourCustom2Pref);
        miscCategory.removePreference(colourCustom3Pref);
        miscCategory.removePreference(colourCustom4Pref);
        miscCategory.removePreference(colourCustom5Pref);
        miscCategory.removePreference(colourCustom6Pref);
        miscCategory.removePreference(colourCustom7Pref);
        miscCategory.removePreference(colourCustom8Pref);

        miscCategory.removePreference(currentVerPref);
        getPreferenceScreen().removePreference(showRemainingTimePref);
        getPreferenceScreen().removePreference(helpCategory);
        miscCategory.removePreference(helpCreatewidgetShowagainPref);
        miscCategory.removePreference(helpCreatewidgetfullShowagainPref);
        miscCategory.removePreference(lSclVsPref);
        miscScreen.removePreference(devModeCategory);
        miscScreen.removePreference(noKitchenSyncPref);
        // The choose accounts screen and its OK row are removed unless developer mode is on.
        if (!Utilities.getDevMode()) {
            gtasksSyncScreen.removePreference(chooseAccountsScreen);
            chooseAccountsScreen.removePreference(chooseAccOkPref);
        }
    }

    /**
     * Rewrites the login state, then the summary of each listed key through refreshPref. It has
     * package access, so other classes holding this activity can call it to redraw everything. A
     * listed key with no branch in refreshPref causes no change.
     */
    void refreshAllSummaries() {

        // The login state goes first; in the lite build it may call updateLiteSyncState.
        updateGtasksLoginState();
        refreshPref("theme_style");
        refreshPref("main_list_title_font_size");
        refreshPref("main_list_title_font_color");
        refreshPref("main_font_size");
        refreshPref("due_date_font_size");
        refreshPref("list_editor_font_size");
        refreshPref("alltasks_listname_font_size");
        refreshPref("alltasks_listname_font_color");
        refreshPref("color_duedate_normal");
        refreshPref("color_duedate_today");
        refreshPref("color_duedate_tomorrow");
        refreshPref("color_duedate_overdue");
        refreshPref("color_duedate_firing");
        refreshPref("color_duedate_snoozing");
        refreshPref("color_duedate_repeat");
        refreshPref("collapsible_subtask_type");
        refreshPref("check_size");
        refreshPref("checkbox_size");
        refreshPref("checkbox_appearance");
        refreshPref("checkbox_color");
        refreshPref("priority_indicator");
        refreshPref("indent_size");
        refreshPref("task_spacing");
        refreshPref("max_lines_title");
        refreshPref("max_lines_title_selected");
        refreshPref("max_lines_notes");
        refreshPref("max_lines_notes_selected");
        refreshPref("high_priority_task_font_style");
        refreshPref("create_task_position");
        refreshPref("insert_task_position");
        refreshPref("default_priority");
        refreshPref("sort_order");
        refreshPref("default_reminder_from");
        refreshPref("default_reminder_before");
        refreshPref("snooze_time");
        // auto_snooze_time runs before auto_snooze_type further down. That later branch sets the
        // auto snooze time row's enabled state again without the isPro test, so its result is the
        // one left when this method ends.
        refreshPref("auto_snooze_time");
        refreshPref("notification_sound");
        refreshPref("days_until_purge_deleted");
        refreshPref("delete_on_complete");
        refreshPref("week_start_day");
        refreshPref("timepicker_step");
        refreshPref("date_format");
        refreshPref("24_hour");
        refreshPref("show_long_date");
        refreshPref("main_background_colour");
        refreshPref("use_wallpaper");
        refreshPref("wallpaper_overlay_colour");
        refreshPref("colour_notification_dialog");
        refreshPref("main_task_colour");
        refreshPref("main_notes_colour");
        refreshPref("gtasks_sync_info_text");
        refreshPref("gtasks_sync_interval");
        refreshPref("gtasks_max_attempts");
        refreshPref("gtasks_sync_while_asleep");
        refreshPref("gtasks_sync_wifi_only");
        refreshPref("gtasks_use_account_settings");
        refreshPref("gtasks_sync_attempt_interval");
        refreshPref("colour_dialog_alpha");
        refreshPref("speech_to_text");
        refreshPref("backup_database_now");
        refreshPref("per_list_sorting");
        refreshPref("all_tasks_sort_order");
        refreshPref("use_list_coloring");
        refreshPref("repeat_text_type");
        refreshPref("quick_reminder_tomorrow_time");
        refreshPref("quickadd_quickreminder");
        refreshPref("shake_sensitivity");
        refreshPref("show_help");
        refreshPref("show_hints");
        refreshPref("show_toast");
        refreshPref("show_due_date");
        refreshPref("due_date_display_type");
        refreshPref("drag_mode_handle_side");
        refreshPref("agenda_all_tasks_no_duedate");
        refreshPref("clear_duedate_on_dismiss");
        refreshPref("agenda_separator_size");
        refreshPref("app_locale");
        refreshPref("notification_system_vibrate");
        refreshPref("notification_quiet_time");
        refreshPref("notification_quiet_start");
        refreshPref("notification_quiet_end");
        refreshPref("subtask_smaller_checkbox");
        refreshPref("repeat_default");
        refreshPref("auto_snooze_type");
        refreshPref("notification_immediate_type");
        refreshPref("notification_remove_dd_on_dismiss");
        refreshPref("backup_max_files");
        refreshPref("backup_frequency");
        refreshPref("show_sort_info_at_top");
    }

    /**
     * This builds the Google Tasks login title, summary and button states from SyncPrefs. It is
     * called on creation and after login and sync results.
     */
    final void updateGtasksLoginState() {
        // The title reads logged in as, and the summary's first line is the account email. The
        // second line depends on the attempt time: with no attempt recorded, it gives the last
        // successful sync date or never. Otherwise it gives either started sync or error during
        // last sync at the attempt time, followed by the last error and its text when present.
        if (gtasksPrefs.isLoggedIn()) {
            String loggedInAs = "Logged in as: " + gtasksPrefs.getEmail();
            gtasksLoginPref.setTitle(new StringBuilder(getString(R.string.textLoggedInAs)).append(": ").toString());

            long lastSyncAttempt = gtasksPrefs.getLastAttemptedSyncDate();
            String lc_lastSync = "lastSyncAttempt = " + lastSyncAttempt;

            // An attempt time of 0 means none is on record, so the summary falls back to the last
            // successful sync.
            if (lastSyncAttempt == 0) {
                String nullDateStr = getString(R.string.textNever);
                String lastSyncDate = nullDateStr;

                // A last sync date of 0 or less keeps the never text.
                if (gtasksPrefs.getLastSyncDate() > 0) {
                    lastSyncDate = DateTimeUtil.getDateStringWithTime(
                            DateTimeUtil.unixtimeToDate(gtasksPrefs.getLastSyncDate()),
                            dateFormatIndex,
                            use24Hour);
                }

                gtasksLoginPref.setSummary(gtasksPrefs.getEmail() + "\n"
                        + getString(R.string.textLastSuccessfulSync)
                        + ": "
                        + lastSyncDate
                );
            } else {
                getString(R.string.textNever);
                StringBuilder summary = new StringBuilder();
                summary.append(gtasksPrefs.getEmail()).append("\n");
                String time = DateTimeUtil.getDateStringWithTime(
                        DateTimeUtil.unixtimeToDate(lastSyncAttempt),
                        dateFormatIndex,
                        use24Hour);

                // While a sync is running, the attempt time is labelled as its start. Otherwise
                // the same time is labelled as the failed attempt; error details follow only when
                // getLastError is not null, and the error text only when it is not null either.
                if (gtasksPrefs.isSyncing()) {
                    summary.append(getString(R.string.textStartedSync)).append(": ").append(time);
                } else {
                    summary.append(getString(R.string.textErrorDuringLastSync)).append(": ").append(time);
                    if (gtasksPrefs.getLastError() != null) {
                        summary.append("\n").append(gtasksPrefs.getLastError());
                        if (gtasksPrefs.getLastErrorText() != null) {
                            summary.append(": ").append(gtasksPrefs.getLastErrorText());
                        }
                    }
                }

                gtasksLoginPref.setSummary(summary);
            }

            // Logout is available whenever an account is logged in.
            gtasksLogoutPref.setEnabled(true);
            gtasksLogoutPref.setSelectable(true);

            // During a sync, the sync row gets an in-progress title and stays enabled, and only
            // the full sync row is disabled.
            if (gtasksPrefs.isSyncing()) {
                gtasksDoSyncPref.setTitle(getString(R.string.textSyncInProgress));
                gtasksDoSyncPref.setEnabled(true);
                gtasksDoFullSyncPref.setEnabled(false);
            } else {
                gtasksDoSyncPref.setTitle(r.getString(R.string.menuTitle_DoSync));
                // The full build enables both sync rows. The lite build hands the decision to
                // updateLiteSyncState, which may disable them again.
                if (this.isPro) {
                    gtasksDoSyncPref.setEnabled(true);
                    gtasksDoSyncPref.setSelectable(true);
                    gtasksDoFullSyncPref.setEnabled(true);
                    gtasksDoFullSyncPref.setSelectable(true);
                } else {
                    updateLiteSyncState();
                }
            }

        } else {
            // Not logged in: a syncing flag still set in SyncPrefs triggers logOut. Then the login
            // row invites a log in, and the logout row and both sync rows are disabled.
            if (gtasksPrefs.isSyncing()) {
                gtasksPrefs.logOut();
            }
            gtasksLoginPref.setTitle(r.getString(R.string.textLogIn));
            gtasksLoginPref.setSummary("");
            gtasksLoginPref.setEnabled(true);

            gtasksLogoutPref.setSelectable(false);
            gtasksLogoutPref.setEnabled(false);
            gtasksDoSyncPref.setEnabled(false);
            gtasksDoSyncPref.setSelectable(false);
            gtasksDoFullSyncPref.setEnabled(false);
            gtasksDoFullSyncPref.setSelectable(false);
        }

    }

    /**
     * Recurses into every group and reads each leaf's value in the way that suits its type. Groups
     * may nest screens inside screens, and the recursion follows them to any depth. Ringtone rows
     * are read directly from the manager's SharedPreferences with a null default.
     */
    public void initializePreference(Preference preference) {
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup pGrp = (PreferenceGroup) preference;
            for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                initializePreference(pGrp.getPreference(i));
            }
        } else {
            if (preference instanceof ListPreference) {
                @SuppressWarnings("unused")
                String value = ((ListPreference) preference).getValue();
            } else if (preference instanceof CustomListPreference) {
                @SuppressWarnings("unused")
                String value = ((CustomListPreference) preference).getValue();
            } else if (preference instanceof CustomGreyedListPreference) {
                @SuppressWarnings("unused")
                String value = ((CustomGreyedListPreference) preference).getValue();
            } else if (preference instanceof CheckBoxPreference) {
                @SuppressWarnings("unused")
                boolean value = ((CheckBoxPreference) preference).isChecked();
            } else if (preference instanceof CustomCheckBoxPreference) {
                @SuppressWarnings("unused")
                boolean value = ((CustomCheckBoxPreference) preference).isChecked();
            } else if (preference instanceof EditTextPreference) {
                @SuppressWarnings("unused")
                String value = ((EditTextPreference) preference).getText();
            } else if (preference instanceof RingtonePreference) {
                @SuppressWarnings("unused")
                String value = getPreferenceManager().getSharedPreferences()
                        .getString(preference.getKey(), null);
            } else if (preference instanceof CustomRingtonePreference) {
                @SuppressWarnings("unused")
                String value = getPreferenceManager().getSharedPreferences()
                        .getString(preference.getKey(), null);
            }
        }
    }

    /**
     * Each time the window gains focus, for example on returning from a dialog or another
     * activity, the whole preference tree is walked from the root screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            initializePreference(getPreferenceScreen());
        }
    }

    /**
     * Rebuilds the title, summary or enabled state for one key. Most list branches call
     * findIndexOfValue on the stored value and use the result directly as an array index. The
     * stored value must therefore be one of the row's entry values: a value that is not found
     * gives -1, and the array access throws ArrayIndexOutOfBoundsException, except in the few
     * branches that check for it. Keys without a branch are ignored.
     */
    public void refreshPref(String key) {
        String k1 = "key = " + key;
        // The theme style summary is the themeStyleArray label at the selected position.
        if (key.equals("theme_style")) {
            themeStylePref.setSummary(r.getStringArray(R.array.themeStyleArray)[
                    themeStylePref.findIndexOfValue(themeStylePref.getValue())]);
        } else if (key.equals("collapsible_subtask_type")) {
            // Position 0 reads disabled; 1 gives the collapsible text plus the button text; 2
            // gives the icon text before the collapsible text. Any other position leaves an empty
            // summary.
            int selectedCollapsible = collapsibleTypePref.findIndexOfValue(collapsibleTypePref.getValue());
            String s = "";
            switch (selectedCollapsible) {
                case 0:
                    s = getString(R.string.menuSummary_CollapsibleDisabled);
                    break;
                case 1:
                    s = getString(R.string.menuSummary_Collapsible) +
                            getString(R.string.menuSummary_CollapsibleButton);
                    break;
                case 2:
                    s = getString(R.string.menuSummary_CollapsibleIcon)
                            + " " + getString(R.string.menuSummary_Collapsible);
                    break;
                default:
                    break;
            }
            collapsibleTypePref.setSummary(s);
        } else if (key.equals("main_list_title_font_size")) {
            // Font size rows show the raw stored value after the font size label, for example 16
            // for the main size default.
            mainListTitleFontSizePref.setSummary(getString(R.string.textFontSize) + ": " +
                    mainListTitleFontSizePref.getValue());
        } else if (key.equals("main_list_title_font_color")) {
            // Colour rows take their colour from the int in prefs, and the fallback applies only
            // when the key is unset.
            mainListTitleFontColorPref.setColor(prefs.getInt("main_list_title_font_color", -1));
        } else if (key.equals("main_font_size")) {
            mainFontSizePref.setSummary(getString(R.string.textFontSize) + ": " +
                    mainFontSizePref.getValue());
        } else if (key.equals("due_date_font_size")) {
            dueDateFontSizePref.setSummary(getString(R.string.textFontSize) + ": " +
                    dueDateFontSizePref.getValue());
        } else if (key.equals("list_editor_font_size")) {
            listEditorFontSizePref.setSummary(getString(R.string.textFontSize) + ": " +
                    listEditorFontSizePref.getValue());
        } else if (key.equals("alltasks_listname_font_size")) {
            alltasksListnameFontSizePref.setSummary(getString(R.string.textFontSize) + ": " +
                    alltasksListnameFontSizePref.getValue());
        } else if (key.equals("alltasks_listname_font_color")) {
            alltasksListnameFontColorPref.setColor(prefs.getInt("alltasks_listname_font_color", -3355444));
        } else if (key.equals("color_duedate_normal")) {
            // The fallbacks for the seven due-date colours are the same literals that
            // setPreferenceDefaults gives those rows.
            duedateNormalColourPref.setColor(prefs.getInt("color_duedate_normal", -1));
        } else if (key.equals("color_duedate_today")) {
            duedateTodayColourPref.setColor(prefs.getInt("color_duedate_today", -16724992));
        } else if (key.equals("color_duedate_tomorrow")) {
            duedateTomorrowColourPref.setColor(prefs.getInt("color_duedate_tomorrow", -1));
        } else if (key.equals("color_duedate_overdue")) {
            duedateOverdueColourPref.setColor(prefs.getInt("color_duedate_overdue", -4521984));
        } else if (key.equals("color_duedate_firing")) {
            duedateFiringColourPref.setColor(prefs.getInt("color_duedate_firing", -1179648));
        } else if (key.equals("color_duedate_snoozing")) {
            duedateSnoozingColourPref.setColor(prefs.getInt("color_duedate_snoozing", -1179648));
        } else if (key.equals("color_duedate_repeat")) {
            duedateRepeatColourPref.setColor(prefs.getInt("color_duedate_repeat", -1179648));
        } else if (key.equals("sort_order")) {
            // Position 0, and -1 for a value not found, give an empty summary. Any other position
            // puts the sort-by text before the mainSortByArray label at that position; position 2,
            // for example, shows o[2].
            int s = sortOrderPref.findIndexOfValue(sortOrderPref.getValue());
            String[] o = r.getStringArray(R.array.mainSortByArray);
            String newValue = (s > 0)
                    ? getString(R.string.textSortBy) + " " + o[s]
                    : "";
            sortOrderPref.setSummary(newValue);
        } else if (key.equals("default_share_with_list")) {
            // nothing to refresh
        } else if (key.equals("show_sort_info_at_top")) {
            // Checked means the sort info sits at the top and unchecked at the bottom; either way
            // the same explanation follows.
            if (showSortInfoAtTopPref.isChecked()) {
                showSortInfoAtTopPref.setSummary(new StringBuilder(getString(R.string.top)).append(". ").append(getString(R.string.menuSummary_ShowSortInfo)).toString());
            } else {
                showSortInfoAtTopPref.setSummary(new StringBuilder(getString(R.string.bottom)).append(". ").append(getString(R.string.menuSummary_ShowSortInfo)).toString());
            }
        } else if (key.equals("drag_mode_handle_side")) {
            // Positions 0 and 1 each name one drag handle place. Position 2 names both, joined by
            // or, with the second lowercased. Other positions give an empty summary.
            int o = dragModeHandleSidePref.findIndexOfValue(dragModeHandleSidePref.getValue());
            String s = "";
            switch (o) {
                case 0:
                    s = getString(R.string.textDragModeRightSide);
                    break;
                case 1:
                    s = getString(R.string.textDragModeListButton);
                    break;
                case 2:
                    s = getString(R.string.textDragModeRightSide) + " " + getString(R.string.or) + " " + getString(R.string.textDragModeListButton).toLowerCase();
                    break;
                default:
                    break;
            }
            dragModeHandleSidePref.setSummary(s);
        } else if (key.equals("notification_quiet_time")) {
            // Only the title changes here. Italian uses the silent string alone, Spanish a fixed
            // literal, and every other language the silent string plus the lowercased time string.
            if (isItalian) {
                notificationQuietTimePref.setTitle(getString(R.string.textSilent));
            } else if (isSpanish) {
                notificationQuietTimePref.setTitle("Intervalo de silencio");
            } else {
                notificationQuietTimePref.setTitle(getString(R.string.textSilent)
                        + " "
                        + getString(R.string.textTime).toLowerCase());
            }
        } else if (key.equals("notification_quiet_start")) {
            // The hour label comes from getHourlyArray at the selected position, so the stored
            // hour must be among the 24 entry values. The leading spaces in the summary and the
            // title are part of the displayed text.
            int s = quietStartPref.findIndexOfValue(quietStartPref.getValue());
            quietStartPref.setSummary("   " + PickerArrays.getHourlyArray()[s].toString());
            quietStartPref.setTitle(" " + getString(R.string.textFrom));
        } else if (key.equals("notification_quiet_end")) {
            int s = quietEndPref.findIndexOfValue(quietEndPref.getValue());
            quietEndPref.setSummary("   " + PickerArrays.getHourlyArray()[s].toString());
            quietEndPref.setTitle(" " + getString(R.string.textTo));
        } else if (key.equals("indent_size")) {
            // The summary is the indentSizeValues item at the selected position.
            int i = indentSizePref.findIndexOfValue(indentSizePref.getValue());
            indentSizePref.setSummary(r.getStringArray(R.array.indentSizeValues)[i].toString());
        } else if (key.equals("checkbox_size")) {
            // Position 0 takes the smaller-subtask-checkbox row out of the checkbox screen, and
            // every other position puts it back. Adding a row the group already holds leaves the
            // group unchanged.
            int i = checkboxSizePref.findIndexOfValue(checkboxSizePref.getValue());
            checkboxSizePref.setSummary(PickerArrays.getSmallMedLargeArray(r)[i].toString());
            if (i == 0) {
                String s1 = "KEY_CHECKBOX_SIZE = " + i;
                checkboxScreen.removePreference(subtaskSmallerCheckboxPref);
            } else {
                String s2 = "KEY_CHECKBOX_SIZE = " + i;
                checkboxScreen.addPreference(subtaskSmallerCheckboxPref);
            }
            refreshPref("cat_checkbox");
        } else if (key.equals("checkbox_appearance")) {
            // The appearance and colour summaries come from the same PickerArrays calls that
            // setupListEntries used for the entries, so the positions line up.
            int i = checkboxAppearancePref.findIndexOfValue(checkboxAppearancePref.getValue());
            checkboxAppearancePref.setSummary(PickerArrays.getCheckboxAppearanceArray(r)[i].toString());
        } else if (key.equals("checkbox_color")) {
            int i = checkboxColorPref.findIndexOfValue(checkboxColorPref.getValue());
            checkboxColorPref.setSummary(PickerArrays.getCheckboxColorArray(r)[i].toString());
        } else if (key.equals("priority_indicator")) {
            // Uses the labels built in setupListEntries, which must therefore have run first.
            int p = priorityIndicatorPref.findIndexOfValue(priorityIndicatorPref.getValue());
            priorityIndicatorPref.setSummary(priorityIndicatorLabels[p].toString());
        } else if (key.equals("task_spacing")) {
            int s = taskSpacingPref.findIndexOfValue(taskSpacingPref.getValue());
            taskSpacingPref.setSummary(sizeLabels[s].toString());
        } else if (key.equals("max_lines_title")) {
            // The title is set each time. A stored value that parses as an int is shown as it is;
            // anything else becomes the all string. Only "1" takes the singular word: "2" gives
            // the show string, 2 and the plural lines word.
            maxLinesTitlePref.setTitle(getString(R.string.textMaxLines));
            String value = maxLinesTitlePref.getValue();
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                value = getString(R.string.all);
            }
            String s = getString(R.string.textShow) + " " + value.toLowerCase() + " ";
            if (value.equals("1")) {
                s += getString(R.string.line);
            } else {
                s += getString(R.string.lines);
            }
            maxLinesTitlePref.setSummary(s);
        } else if (key.equals("max_lines_title_selected")) {
            // Same rules as the plain title row, with a selected prefix on the title. Its default
            // "All" does not parse, so it shows as all lines.
            maxLinesTitleSelectedPref.setTitle(getString(R.string.textSelected) + " "
                    + getString(R.string.textMaxLines).toLowerCase());
            String value = maxLinesTitleSelectedPref.getValue();
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                value = getString(R.string.all);
            }
            String s = getString(R.string.textShow) + " " + value.toLowerCase() + " ";
            if (value.equals("1")) {
                s += getString(R.string.line);
            } else {
                s += getString(R.string.lines);
            }
            maxLinesTitleSelectedPref.setSummary(s);
        } else if (key.equals("max_lines_notes")) {
            // Same rules for lines of notes; its default "1" takes the singular word.
            maxLinesNotesPref.setTitle(getString(R.string.textMaxLines));
            String value = maxLinesNotesPref.getValue();
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                value = getString(R.string.all);
            }
            String s = getString(R.string.textShow) + " " + value.toLowerCase() + " ";
            if (value.equals("1")) {
                s += getString(R.string.line);
            } else {
                s += getString(R.string.lines);
            }
            maxLinesNotesPref.setSummary(s);
        } else if (key.equals("max_lines_notes_selected")) {
            // The selected-notes row follows the same rules; its default "All" shows as all lines.
            maxLinesNotesSelectedPref.setTitle(getString(R.string.textSelected) + " "
                    + getString(R.string.textMaxLines).toLowerCase());
            String value = maxLinesNotesSelectedPref.getValue();
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                value = getString(R.string.all);
            }
            String s = getString(R.string.textShow) + " " + value.toLowerCase() + " ";
            if (value.equals("1")) {
                s += getString(R.string.line);
            } else {
                s += getString(R.string.lines);
            }
            maxLinesNotesSelectedPref.setSummary(s);
        } else if (key.equals("high_priority_task_font_style")) {
            // The summary is the fontStyleArray label at the selected position.
            int s = highPriorityFontStylePref.findIndexOfValue(highPriorityFontStylePref.getValue());
            String[] styles = r.getStringArray(R.array.fontStyleArray);
            highPriorityFontStylePref.setSummary(styles[s].toString());
        } else if (key.equals("create_task_position")) {
            // Position 0 gives the top summary; every other position, including -1, gives the
            // bottom one.
            int s = createTaskPositionPref.findIndexOfValue(createTaskPositionPref.getValue());
            if (s == 0) {
                createTaskPositionPref.setSummary(getString(R.string.summaryCreateTop));
            } else {
                createTaskPositionPref.setSummary(getString(R.string.summaryCreateBottom));
            }
        } else if (key.equals("insert_task_position")) {
            // Positions 0, 1 and 2 each set their own summary. Any other position leaves the
            // previous summary in place.
            int s = insertTaskPositionPref.findIndexOfValue(insertTaskPositionPref.getValue());
            if (s == 1) {
                insertTaskPositionPref.setSummary(getString(R.string.summaryInsertBelow));
            } else if (s == 2) {
                insertTaskPositionPref.setSummary(getString(R.string.summaryInsertUnder));
            } else if (s == 0) {
                insertTaskPositionPref.setSummary(getString(R.string.summaryInsertAbove));
            }
        } else if (key.equals("default_priority")) {
            // Indexes the five priorityEntries built in setupListEntries.
            int s = defaultPriorityPref.findIndexOfValue(defaultPriorityPref.getValue());
            defaultPriorityPref.setSummary(priorityEntries[s].toString());
        } else if (key.equals("agenda_separator_size")) {
            // The summary is the SmlMedLrgArray label at the selected position.
            int o = agendaSeparatorSizePref.findIndexOfValue(agendaSeparatorSizePref.getValue());
            agendaSeparatorSizePref.setSummary(r.getStringArray(R.array.SmlMedLrgArray)[o].toString());
        } else if (key.equals("repeat_text_type")) {
            // Position 0 shows its label alone. Every other position gets a fixed English second
            // line.
            int repeatTextTypeKey = repeatTextTypePref.findIndexOfValue(repeatTextTypePref.getValue());
            String summary = r.getStringArray(R.array.repeatTextTypeArray)[repeatTextTypeKey].toString();
            if (repeatTextTypeKey != 0) {
                summary += "\n(auto, repeat requires completion)";
            }
            repeatTextTypePref.setSummary(summary);
        } else if (key.equals("default_reminder_from")) {
            // Keeps the position within the nine reminderLabels. Above 8, the row moves to
            // position 8. A value that is not found resets the row to position 0 and also commits
            // "0". Example: a stored value missing from the entries gives -1, which becomes 0 and
            // shows the current time label.
            int a = defaultReminderFromPref.findIndexOfValue(defaultReminderFromPref.getValue());
            if (a > 8) {
                defaultReminderFromPref.setValueIndex(8);
                a = 8;
            } else if (a == -1) {
                defaultReminderFromPref.setValueIndex(0);
                prefsEditor.putString("default_reminder_from", "0");
                prefsEditor.commit();
                a = 0;
            }
            String reminderFromPrefStr = getString(R.string.menuSummaryReminderFrom) + " "
                    + reminderLabels[a].toString().toLowerCase();
            defaultReminderFromPref.setSummary(reminderFromPrefStr);
        } else if (key.equals("quickadd_quickreminder")) {
            // Position 0 shows its label alone, while other positions follow the quick-add
            // reminder prefix and a colon. Example: a stored "3" is position 3, so the summary is
            // the prefix, a colon and label 3.
            int w = quickAddQuickReminderPref.findIndexOfValue(quickAddQuickReminderPref.getValue());
            if (w > quickAddLabels.length) {
                quickAddQuickReminderPref.setValueIndex(8);
                w = 0;
            }
            String s1;
            if (w == 0) {
                s1 = quickAddLabels[w].toString();
            } else {
                s1 = getString(R.string.menuSummaryQuickAddQuickReminder) + ": "
                        + quickAddLabels[w].toString();
            }
            quickAddQuickReminderPref.setSummary(s1);
        } else if (key.equals("snooze_time")) {
            String a1 = "SNOOZE TIME VALUE = " + snoozeTimePref.getValue();
            // Shows the general snooze text with the selected label in parentheses; snoozeLabels
            // must already be built.
            int g = snoozeTimePref.findIndexOfValue(snoozeTimePref.getValue());
            snoozeTimePref.setSummary(getString(R.string.menuSummarySnoozeTime)
                    + " (" + snoozeLabels[g] + ")");
        } else if (key.equals("auto_snooze_time")) {
            String a1 = "AUTO SNOOZE TIME VALUE = " + snoozeTimePref.getValue();

            // A stored "-1" is looked up as "300000", the row's default, and the stored value is
            // left unchanged. A position outside the values array falls back to label 0. The row
            // is enabled only in the full build and only while auto snooze type is not at position
            // 0.
            String val = autoSnoozeTimePref.getValue();
            if (val.equals("-1")) {
                val = "300000";
            }
            int i = autoSnoozeTimePref.findIndexOfValue(val);

            String autoSnoozeIntervalStr;
            if (i >= 0 && i < autoSnoozeValues.length) {
                autoSnoozeIntervalStr = autoSnoozeLabels[i].toString();
            } else {
                autoSnoozeIntervalStr = autoSnoozeLabels[0].toString();
            }

            autoSnoozeTimePref.setSummary(String.format(getString(R.string.menuSummaryAutoSnoozeInterval),
                    autoSnoozeIntervalStr));
            if (autoSnoozeTypePref.findIndexOfValue(autoSnoozeTypePref.getValue()) != 0 && isPro) {
                autoSnoozeTimePref.setEnabled(true);
            } else {
                autoSnoozeTimePref.setEnabled(false);
            }
        } else if (key.equals("auto_snooze_type")) {
            String a1 = "AUTO SNOOZE TYPE VALUE = " + autoSnoozeTypePref.getValue();

            // Four positions: off; on; per task with default off; per task with default on. Other
            // positions keep the previous summary. notifyChanged redraws the row, and the time row
            // is enabled for every position except 0.
            int autoSnoozeTypePrefIndex = autoSnoozeTypePref.findIndexOfValue(autoSnoozeTypePref.getValue());

            String a2 = "AUTO SNOOZE index = " + autoSnoozeTypePrefIndex;
            switch (autoSnoozeTypePrefIndex) {
                case 0:
                    autoSnoozeTypePref.setSummary(getString(R.string.textOff));
                    break;
                case 1:
                    autoSnoozeTypePref.setSummary(getString(R.string.textOn));
                    break;
                case 2:
                    autoSnoozeTypePref.setSummary(getString(R.string.menuSummaryAutoSnoozeTimePerTask)
                            + " (" + getString(R.string.textDefaultOff) + ")");
                    break;
                case 3:
                    autoSnoozeTypePref.setSummary(getString(R.string.menuSummaryAutoSnoozeTimePerTask)
                            + " (" + getString(R.string.textDefaultOn) + ")");
                    break;
                default:
                    break;
            }
            autoSnoozeTypePref.notifyChanged();

            if (autoSnoozeTypePrefIndex == 0) {
                autoSnoozeTimePref.setEnabled(false);
            } else {
                autoSnoozeTimePref.setEnabled(true);
            }
        } else if (key.equals("notification_immediate_type")) {
            String immediateTypePrefStr = "KEY_NOTIFICATION_IMMEDIATE_TYPE VALUE = " +
                    notificationImmediateTypePref.getValue();

            // The same four-position scheme for immediate notifications, where position 1 adds
            // that it is not recommended. Other positions keep the previous summary.
            int notificationImmediateTypePrefIndex = notificationImmediateTypePref.findIndexOfValue(notificationImmediateTypePref.getValue());

            String a2 = " KEY_NOTIFICATION_IMMEDIATE_TYPE index = " + notificationImmediateTypePrefIndex;

            switch (notificationImmediateTypePrefIndex) {
                case 0:
                    notificationImmediateTypePref.setSummary(getString(R.string.textOff));
                    break;
                case 1:
                    notificationImmediateTypePref.setSummary(
                            getString(R.string.textImmediateNotificationOn)
                                    + ". "
                                    + getString(R.string.textNotRecommended)
                                    + "."
                    );
                    break;
                case 2:
                    notificationImmediateTypePref.setSummary(getString(R.string.textImmediateNotificationPerTask)
                            + " (" + getString(R.string.textDefaultOff) + ")");
                    break;
                case 3:
                    notificationImmediateTypePref.setSummary(getString(R.string.textImmediateNotificationPerTask)
                            + " (" + getString(R.string.textDefaultOn) + ")");
                    break;
                default:
                    break;
            }
        } else if (key.equals("notification_system_vibrate")) {
            // Positions 0, 1 and 3 show their label. Position 2 also shows on or off in
            // parentheses, from Utilities.shouldVibrate. Other positions keep the previous
            // summary.
            int notificationVibrateVal = notificationSystemVibratePref.findIndexOfValue(notificationSystemVibratePref.getValue());
            String onStatus;
            switch (notificationVibrateVal) {
                case 0:
                    notificationSystemVibratePref.setSummary(vibrateLabels[notificationVibrateVal]);
                    break;
                case 1:
                    notificationSystemVibratePref.setSummary(vibrateLabels[notificationVibrateVal]);
                    break;
                case 2:
                    onStatus = (Utilities.shouldVibrate(mContext))
                            ? " (" + getString(R.string.textOn) + ")"
                            : " (" + getString(R.string.textOff) + ")";
                    notificationSystemVibratePref.setSummary(vibrateLabels[notificationVibrateVal] + onStatus);
                    break;
                case 3:
                    notificationSystemVibratePref.setSummary(vibrateLabels[notificationVibrateVal]);
                    break;
                default:
                    break;
            }
        } else if (key.equals("notification_sound")) {
            // The sound summary comes from notificationSoundArray at the selected position.
            // Positions 2, 3 and 4 enable the ringtone picker and set its type to notification,
            // ringtone or alarm, with a matching title. Any other position disables the picker
            // under the sound type title.
            int i = notificationSoundPref.findIndexOfValue(notificationSoundPref.getValue());
            String s1 = "index = " + i;
            String s2 = r.getStringArray(R.array.notificationSoundArray)[i];
            notificationSoundPref.setSummary(s2);
            if (i == 2) {
                notificationRingtonePref.setTitle(R.string.menuTitle_NotificationType);
                notificationRingtonePref.setSummary(
                        new StringBuilder(getString(R.string.menuTitle_NotificationType))
                                .append(" ").append(getString(R.string.menuSummary_NotificationToUseFor)).toString());
                notificationRingtonePref.setEnabled(true);
                notificationRingtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            } else if (i == 3) {
                notificationRingtonePref.setTitle(R.string.menuTitle_NotificationRingtoneType);
                notificationRingtonePref.setSummary(
                        new StringBuilder(getString(R.string.menuTitle_NotificationRingtoneType))
                                .append(" ").append(getString(R.string.menuSummary_NotificationToUseFor)).toString());
                notificationRingtonePref.setEnabled(true);
                notificationRingtonePref.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
            } else if (i == 4) {
                notificationRingtonePref.setTitle(R.string.menuTitle_NotificationAlarmType);
                notificationRingtonePref.setSummary(
                        new StringBuilder(getString(R.string.menuTitle_NotificationAlarmType))
                                .append(" ").append(getString(R.string.menuSummary_NotificationToUseFor)).toString());
                notificationRingtonePref.setEnabled(true);
                notificationRingtonePref.setRingtoneType(RingtoneManager.TYPE_ALARM);
            } else {
                notificationRingtonePref.setTitle(R.string.menuTitle_NotificationSoundType);
                notificationRingtonePref.setSummary(
                        new StringBuilder(getString(R.string.menuTitle_NotificationSoundType))
                                .append(" ").append(getString(R.string.menuSummary_NotificationToUseFor)).toString());
                notificationRingtonePref.setEnabled(false);
            }
        } else if (key.equals("shake_sensitivity")) {
            // Indexes the low, medium and high labels.
            int i = shakeSensitivityPref.findIndexOfValue(shakeSensitivityPref.getValue());
            shakeSensitivityPref.setSummary(priorityLabels[i]);
        } else if (key.equals("delete_on_complete")) {
            // Parses the stored value itself, not its position: 0 is no delete, 1 is delete with
            // confirmation, 2 is delete without. Other numbers keep the previous summary, and a
            // value that is not numeric makes parseInt throw.
            int d = Integer.parseInt(deleteOnCompletePref.getValue());
            switch (d) {
                case 0:
                    deleteOnCompletePref.setSummary(R.string.summaryDeleteOnComplete_NoDelete);
                    break;
                case 1:
                    deleteOnCompletePref.setSummary(R.string.summaryDeleteOnComplete_DeleteWithConfirm);
                    break;
                case 2:
                    deleteOnCompletePref.setSummary(R.string.summaryDeleteOnComplete_DeleteNoConfirm);
                    break;
                default:
                    break;
            }
        } else if (key.equals("days_until_purge_deleted")) {
            String s1 = "";
            // Position 0 adds the purge warning to the immediate label. Positive positions read
            // keep deleted tasks for the lowercased label, before permanent deletion. -1 leaves an
            // empty summary. Example: position 4 reads keep deleted tasks for 1 of unit 4.
            int e = daysUntilPurgePref.findIndexOfValue(daysUntilPurgePref.getValue());
            if (e == 0) {
                s1 = purgeLabels[0].toString() + ". " + getString(R.string.textPurgeWarning);
            } else if (e > 0) {
                s1 = getString(R.string.textKeepDeletedTasksFor)
                        + " " + purgeLabels[e].toString().toLowerCase() + " "
                        + getString(R.string.textBeforePermanentDeletion);
            }
            daysUntilPurgePref.setSummary(s1);
        } else if (key.equals("week_start_day")) {
            // Clamps the system's first day to Sunday or Monday, whose Calendar values 1 and 2 are
            // also the positions of those labels. Example: a locale whose week starts on Saturday,
            // value 7, is shown as Monday.
            int systemWeekStart = Calendar.getInstance().getFirstDayOfWeek();
            if (systemWeekStart <= Calendar.SUNDAY) {
                systemWeekStart = Calendar.SUNDAY;
            } else if (systemWeekStart >= Calendar.MONDAY) {
                systemWeekStart = Calendar.MONDAY;
            }

            // Position 0, the system choice, adds the resolved day in parentheses; the other
            // positions show only their label.
            int userWeekStart = weekStartDayPref.findIndexOfValue(weekStartDayPref.getValue());

            String s3 = weekStartLabels[userWeekStart].toString();
            if (userWeekStart == 0) {
                s3 += " (" + weekStartLabels[systemWeekStart].toString() + ")";
            }
            weekStartDayPref.setSummary(s3);
        } else if (key.equals("timepicker_step")) {
            // The step summary is the timePickerStepArray item at the selected position.
            int g = timepickerStepPref.findIndexOfValue(timepickerStepPref.getValue());
            String[] minuteArray = r.getStringArray(R.array.timePickerStepArray);
            timepickerStepPref.setSummary(getString(R.string.menuSummary_TimePickerStep) + " " + minuteArray[g].toString());
        } else if (key.equals("date_format")) {
            // The summary is the dateFormatArray label at the selected position. dateFormatIndex,
            // used for other dates in this class, is not updated here.
            int b = dateFormatPref.findIndexOfValue(dateFormatPref.getValue());
            String[] formats = r.getStringArray(R.array.dateFormatArray);
            dateFormatPref.setSummary(formats[b].toString());
        } else if (key.equals("app_locale")) {
            // A value that is not found, including null, maps to position 0, the Default label.
            String value = localePref.getValue();
            appLocaleValue.equals(value);
            String l1 = "value = " + value;
            int h = localePref.findIndexOfValue(value);
            if (h == -1) {
                h = 0;
            }

            localePref.setSummary(localeLabels[h].toString());
        } else if (key.equals("24_hour")) {
            // Only the summary for the current state is written: checked sets summaryOn with the
            // 24-hour text, and unchecked sets summaryOff with the 12-hour text. Both show the
            // current time, formatted the matching way.
            boolean setCheck = hour24Pref.isChecked();
            String s1 = getString(R.string.textUsing) + " ";
            String s2 = DateTimeUtil.getTimeStr(System.currentTimeMillis(), setCheck);
            if (setCheck) {
                hour24Pref.setSummaryOn(s1 + getString(R.string.menuSummary_24HourFormat, s2));
            } else {
                hour24Pref.setSummaryOff(s1 + getString(R.string.menuSummary_12HourFormat, s2));
            }
        } else if (key.equals("show_due_date")) {
            // Title and summary both use the due date word. For German it keeps its capital
            // letter; for every other language it is lowercased.
            showDueDatePref.setTitle(getString(R.string.textShow)
                    + " "
                    + ((isGerman)
                    ? getString(R.string.textDueDate)
                    : getString(R.string.textDueDate).toLowerCase()));
            String s1 = showDueDatePref.isChecked()
                    ? getString(R.string.textShow)
                    : getString(R.string.textDontShow);
            showDueDatePref.setSummary(s1 + " " +
                    ((isGerman)
                            ? getString(R.string.textDueDate)
                            : getString(R.string.textDueDate).toLowerCase()));
        } else if (key.equals("show_long_date")) {
            // Checked shows the long date with weekday for the moment onCreate ran. Unchecked
            // shows the short form of the current date in parentheses. Both use dateFormatIndex.
            if (showLongDatePref.isChecked()) {
                showLongDatePref.setSummaryOn(DateTimeUtil.getDateStringWithWeekday(
                        DateTimeUtil.unixtimeToDate(startTime),
                        dateFormatIndex).toString());
            } else {
                showLongDatePref.setSummaryOff(getString(R.string.menuSummary_ShowShortDate)
                        + " (" + DateTimeUtil.getDateStrForButtonNoWeekday(System.currentTimeMillis(), dateFormatIndex).toString() + ")");
            }
        } else if (key.equals("due_date_display_type")) {
            int g = dueDateDisplayTypePref.findIndexOfValue(dueDateDisplayTypePref.getValue());
            dueDateDisplayTypePref.setSummary(r.getStringArray(R.array.dueDateDisplayArray)[g].toString());
        } else if (key.equals("main_background_colour")) {
            // Reloads the background colour field and shows it. The fallback is the same literal
            // that setPreferenceDefaults gives this row.
            mainBackgroundColour = prefs.getInt("main_background_colour", -16374992);
            mainBackgroundColourPref.setColor(mainBackgroundColour);
        } else if (key.equals("wallpaper_overlay_colour")) {
            // The wallpaper overlay, notification dialog and notes fallbacks equal their defaults
            // in setPreferenceDefaults.
            wallpaperOverlayColourPref.setColor(prefs.getInt("wallpaper_overlay_colour", 0));
        } else if (key.equals("colour_notification_dialog")) {
            colourNotificationDialogPref.setColor(prefs.getInt("colour_notification_dialog", -922410192));
        } else if (key.equals("main_task_colour")) {
            // The inner read uses the same key, so when main_task_colour is unset the result is
            // the inner fallback -1, which is also its default.
            mainTaskColourPref.setColor(prefs.getInt("main_task_colour",
                    prefs.getInt("main_task_colour", -1)));
        } else if (key.equals("main_notes_colour")) {
            mainNotesColourPref.setColor(prefs.getInt("main_notes_colour", -3355444));
        } else if (key.equals("gtasks_sync_interval")) {
            String a1 = "Current Sync interval displayed is " + gtasksSyncIntervalPref.getValue().toString() + " minutes";
            // The stored value must be numeric. 0 means manual and builds its own sentence. Any
            // other value shows synchronize plus the lowercased label at its position, for example
            // every 15 and the unit-1 word for position 2. The field is updated in both cases.
            int syncSetting = Integer.parseInt(gtasksSyncIntervalPref.getValue().toString());
            if (syncSetting == 0) {
                String m1
                        = getString(R.string.textManually)
                        + " "
                        + getString(R.string.textSynchronizeWith).toLowerCase()
                        + " "
                        + getString(R.string.GoogleTasks);
                gtasksSyncIntervalPref.setSummary(m1);
            } else {
                String v1 = "Current sync value stored - " + prefs.getString("gtasks_sync_interval", "0");
                String m2 = getString(R.string.textSynchronize) + " ";
                int g = gtasksSyncIntervalPref.findIndexOfValue(gtasksSyncIntervalPref.getValue());
                m2 += syncIntervalLabels[g].toString().toLowerCase();
                gtasksSyncIntervalPref.setSummary(m2);
            }
            this.gtasksSyncIntervalMinutes = syncSetting;
        } else if (key.equals("gtasks_sync_wifi_only")) {
            // Wi-Fi only can be changed only when the interval is not manual.
            if (Integer.parseInt(gtasksSyncIntervalPref.getValue().toString()) == 0) {
                gtasksSyncWifiOnlyPref.setEnabled(false);
            } else {
                gtasksSyncWifiOnlyPref.setEnabled(true);
            }
        } else if (key.equals("gtasks_use_account_settings")) {
            // Account settings follow the same rule. When the row is enabled and the system-wide
            // automatic sync switch is off, its summary adds that global sync is disabled.
            if (Integer.parseInt(gtasksSyncIntervalPref.getValue().toString()) == 0) {
                gtasksUseAccountSettingsPref.setEnabled(false);
            } else {
                gtasksUseAccountSettingsPref.setEnabled(true);
                if (!ContentResolver.getMasterSyncAutomatically()) {
                    gtasksUseAccountSettingsPref.setSummary(getString(R.string.menuSummaryUseAccountSettingsOn)
                            + ". " + getString(R.string.menuSummaryGlobalSyncDisabled));
                }
            }
        } else if (key.equals("gtasks_sync_while_asleep")) {
            String s1;
            // Unchecked shows do not plus the asleep text, then recommended; checked shows the
            // asleep text capitalised, then not recommended.
            if (!gtasksSyncWhileAsleepPref.isChecked()) {
                s1 = getString(R.string.textDoNot)
                        + " "
                        + getString(R.string.menuSummary_SyncWhileAsleep)
                        + "\n"
                        + getString(R.string.textRecommended);
            } else {
                s1 = Utilities.capitalizeFirstLetter(getString(R.string.menuSummary_SyncWhileAsleep))
                        + "\n"
                        + getString(R.string.textNotRecommended);
            }
            gtasksSyncWhileAsleepPref.setSummary(s1);
        } else if (key.equals("gtasks_sync_info_text")) {
            prefs.getString("gtasks_sync_info_text", "N/A");
            // The sync info row always shows the same fixed summary.
            gtasksSyncInfoTextPref.setSummary(getString(R.string.menuSummarySyncInfo));
        } else if (key.equals("quick_reminder_tomorrow_time")) {
            // Shown as stored: an HH:MM string written by the time picker result in
            // onActivityResult, or 08:00 when unset.
            String s1 = prefs.getString("quick_reminder_tomorrow_time", "08:00");
            quickReminderTomorrowTimePref.setSummary(s1);
        } else if (key.equals("use_wallpaper")) {
            // The overlay colour row is enabled only when wallpaper is checked and the build is
            // pro.
            if (useWallpaperPref.isChecked() && isPro) {
                wallpaperOverlayColourPref.setEnabled(true);
            } else {
                wallpaperOverlayColourPref.setEnabled(false);
            }
        } else if (key.equals("colour_dialog_alpha")) {
            String lg5 = "DIALOG ALPHA = " + colourDialogAlphaPref.getProgress();
        } else if (key.equals("speech_to_text")) {
            // Suggestions can be changed only while speech to text is checked.
            if (speechToTextPref.isChecked()) {
                speechToTextSuggestionsPref.setEnabled(true);
            } else {
                speechToTextSuggestionsPref.setEnabled(false);
            }
        } else if (key.equals("backup_database_now")) {
            // BackupPrefs.getLastBackup returns a time. Above 0, the summary shows the date in
            // 24-hour form plus the file and size details; -1 shows failed; 0 or any other
            // negative value shows never.
            long timestamp = BackupPrefs.getLastBackup(mDb);
            String s = getString(R.string.textLastBackupTime);
            if (timestamp > 0) {
                String date = DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(timestamp), dateFormatIndex);
                String backupFileAndSize = BackupPrefs.getLastBackupDetails(mDb);
                backupDatabaseNowPref.setSummary(s + " " + date + "\n" + backupFileAndSize);
            } else {
                if (timestamp == -1) {
                    backupDatabaseNowPref.setSummary(
                            s + " " + getString(R.string.textFailed));
                } else {
                    backupDatabaseNowPref.setSummary(
                            s + " " + getString(R.string.textNever));
                }
            }
        } else if (key.equals("backup_frequency")) {
            // The summary is the backupDBArray label at the selected position.
            int h4 = backupFrequencyPref.findIndexOfValue(backupFrequencyPref.getValue());
            String summary = r.getStringArray(R.array.backupDBArray)[h4].toString();
            backupFrequencyPref.setSummary(summary);
        } else if (key.equals("backup_max_files")) {
            String a1 = "PREFCRASH: pref_BackupMaxFiles.getValue() = " + backupMaxFilesPref.getValue();
            // The value at the selected position goes into the maximum-of-X format when it parses
            // as an int; otherwise the summary reads keep all automatic backups.
            int g = backupMaxFilesPref.findIndexOfValue(backupMaxFilesPref.getValue());
            String a2 = "PREFCRASH: index = " + g;
            String s = backupMaxValues[g].toString();
            String a3 = "PREFCRASH: value = " + s;
            String k;
            try {
                Integer.parseInt(s);
                k = String.format(getString(R.string.AMaximumOfXAutoBackup), s);
            } catch (NumberFormatException nfe) {
                k = getString(R.string.textKeepAllAutoBackups);
            }
            backupMaxFilesPref.setSummary(k);
        } else if (key.equals("repeat_default")) {
            // Indexes the four repeat labels built in setupListEntries.
            int m = repeatDefaultPref.findIndexOfValue(repeatDefaultPref.getValue());
            repeatDefaultPref.setSummary(repeatLabels[m].toString());
        } else if (key.equals("notification_remove_dd_on_dismiss")) {
            // Checked clears the due date on dismiss and unchecked keeps it; both summaries add
            // that this applies to non-repeating tasks.
            if (notificationRemoveDdPref.isChecked()) {
                notificationRemoveDdPref.setSummary(getString(R.string.menuSummary_ClearDDOnDismiss) + ". "
                        + getString(R.string.menuSummary_ForNonRepeating));
            } else {
                notificationRemoveDdPref.setSummary(getString(R.string.menuSummary_KeepDDOnDismiss) + ". "
                        + getString(R.string.menuSummary_ForNonRepeating));
            }
        } else if (key.equals("per_list_sorting")
                || key.equals("subtask_smaller_checkbox")) {
            // nothing to refresh
        } else if (key.equals("all_tasks_sort_order")) {

            // The all-tasks sort row is disabled while per-list sorting is checked.
            if (perListSortingPref.isChecked()) {
                allTasksSortOrderPref.setEnabled(false);
            } else {
                allTasksSortOrderPref.setEnabled(true);
            }
            // allTasksSortByValue is updated before the dialog opens, so refreshing the same key
            // again takes the else branch and only rewrites the summary, without reopening the
            // dialog.
            if (!allTasksSortByValue.equals(allTasksSortOrderPref.getValue())) {
                // Sort order changed: ask for the secondary order, leaving out the chosen one in both directions
                allTasksSortByValue = allTasksSortOrderPref.getValue();
                // Sort values come in pairs ten apart: the partner of a value above 10 is ten
                // less, and the partner of any other value is ten more. Example: 13 pairs with 3,
                // and 3 pairs with 13.
                int allTasksSortBy = Integer.parseInt(allTasksSortOrderPref.getValue());
                int allTasksAlternative;
                if (allTasksSortBy > 10) {
                    allTasksAlternative = allTasksSortBy - 10;
                } else {
                    allTasksAlternative = allTasksSortBy + 10;
                }

                int s = allTasksSortOrderPref.findIndexOfValue(allTasksSortOrderPref.getValue());
                String[] options = r.getStringArray(R.array.mainSortByWithAscArray);
                String[] values = r.getStringArray(R.array.mainSortByWithAscValues);
                String k2 = "KEY_ALL_TASKS_SORT_ORDER changed to: " + options[s];
                // Eight slots for the remaining choices. The first ten values must contain both
                // the chosen value and its partner, so that exactly eight remain; fewer matches
                // would overflow the arrays, and more would leave null labels.
                String[] newLabels = new String[8];
                String[] newNames = new String[8];
                int j = 0;
                for (int i = 0; i < 10; i++) {
                    if (!values[i].equals(Integer.toString(allTasksSortBy)) && !values[i].equals(Integer.toString(allTasksAlternative))) {
                        newLabels[j] = options[i];
                        newNames[j] = values[i];
                        String k3 = newLabels[j].toString() + " - " + newNames[j];
                        j++;
                    }
                }
                // The dialog title is a fixed English string. SortOrderChoiceListener receives the
                // filtered labels and values in matching order.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Then by");
                builder.setItems(newLabels, new SortOrderChoiceListener(this, newLabels, newNames));
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // Unchanged sort: the summary is the label for the sort value and the label for
                // all_tasks_then_by_order, joined by a comma. A value with no match adds an empty
                // string. Example: 13 and 1 give the label for 13, a comma and the label for 1.
                String[] options = r.getStringArray(R.array.mainSortByWithAscArray);
                String[] values = r.getStringArray(R.array.mainSortByWithAscValues);
                String newSummary = "";
                String newThenBySummary = prefs.getString("all_tasks_then_by_order", "1");
                for (int i = 0; i < options.length; i++) {
                    if (values[i].equals(allTasksSortOrderPref.getValue())) {
                        newSummary = options[i];
                    }
                }
                String tbSummary = "";
                for (int j = 0; j < options.length; j++) {
                    if (values[j].equals(newThenBySummary)) {
                        tbSummary = options[j];
                    }
                }
                allTasksSortOrderPref.setSummary(newSummary + ", " + tbSummary);
            }

        } else if (key.equals("use_list_coloring")) {
            // nothing to refresh
        } else if (key.equals("show_help")) {
            // Show or don't show, plus the help text, following the checkbox.
            String s1 = showHelpPref.isChecked()
                    ? getString(R.string.textShow)
                    : getString(R.string.textDontShow);
            showHelpPref.setSummary(s1 + " " + getString(R.string.menuSummary_Help));
        } else if (key.equals("show_hints")) {
            // Show or don't show, plus the hints text, following the checkbox.
            String s1 = showHintsPref.isChecked()
                    ? getString(R.string.textShow)
                    : getString(R.string.textDontShow);
            showHintsPref.setSummary(s1 + " " + getString(R.string.menuSummary_Hints));
        } else if (key.equals("agenda_all_tasks_no_duedate")) {
            // Show or don't show, plus the text about tasks without a due date in the agenda,
            // following the checkbox.
            String s1 = agendaAllTasksNoDuedatePref.isChecked()
                    ? getString(R.string.textShow)
                    : getString(R.string.textDontShow);
            agendaAllTasksNoDuedatePref.setSummary(s1 + " " + getString(R.string.menuSummary_AgendaAllTasksNoDD));
        }
    }

    /**
     * Handles results by request code: 17 for a colour result, 16 for help, 200 for login, 210 for
     * sync progress, 19 for a time, and 27, after which the backup summary is rebuilt. Each branch
     * saves what the child returned through the shared editor and refreshes the affected rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                // colorToChange selects the stored key: 1 main_background_colour, 2 colour_dialog,
                // 4 colour_notification_dialog, 5 wallpaper_overlay_colour, 6 main_task_colour, 7
                // main_notes_colour, 15 alltasks_listname_font_color, 40
                // main_list_title_font_color, and 30 to 36 the seven due-date colours from normal
                // to repeat. Unknown codes store nothing.
                int colorToChange = extras.getInt("colorToChange");
                // Unlike the other codes, this one also sets the in-memory field before saving,
                // and refreshPref then reloads the same value from prefs.
                if (colorToChange == 1) {
                    mainBackgroundColour = extras.getInt("newColour");
                    String s = "newColor = " + mainBackgroundColour;
                    prefsEditor.putInt("main_background_colour", mainBackgroundColour);
                    prefsEditor.commit();
                    refreshPref("main_background_colour");
                    mainBackgroundColourPref.notifyChanged();
                } else if (colorToChange == 2) {
                    // Code 2 saves the colour and the alpha but refreshes no row.
                    int newColour = extras.getInt("newColour");
                    int alpha = extras.getInt("dialog_alpha");
                    String s = "newColor = " + newColour;
                    String s1 = "newColor alpha = " + alpha;
                    prefsEditor.putInt("colour_dialog", newColour);
                    // Codes 2 and 4 both write colour_dialog_alpha, so the alpha from whichever
                    // picker returned last is the one kept.
                    prefsEditor.putInt("colour_dialog_alpha", alpha);
                    prefsEditor.commit();
                } else if (colorToChange == 4) {
                    int newColour = extras.getInt("newColour");
                    int alpha = extras.getInt("dialog_alpha");
                    String s = "newColor = " + newColour;
                    String s1 = "newColor alpha = " + alpha;
                    prefsEditor.putInt("colour_notification_dialog", newColour);
                    prefsEditor.putInt("colour_dialog_alpha", alpha);
                    prefsEditor.commit();
                    refreshPref("colour_notification_dialog");
                    colourNotificationDialogPref.notifyChanged();
                } else if (colorToChange == 5) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("wallpaper_overlay_colour", newColour);
                    prefsEditor.commit();
                    refreshPref("wallpaper_overlay_colour");
                    wallpaperOverlayColourPref.notifyChanged();
                } else if (colorToChange == 6) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("main_task_colour", newColour);
                    prefsEditor.commit();
                    refreshPref("main_task_colour");
                    mainTaskColourPref.notifyChanged();
                } else if (colorToChange == 7) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("main_notes_colour", newColour);
                    prefsEditor.commit();
                    refreshPref("main_notes_colour");
                    mainNotesColourPref.notifyChanged();
                } else if (colorToChange == 15) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("alltasks_listname_font_color", newColour);
                    prefsEditor.commit();
                    refreshPref("alltasks_listname_font_color");
                    alltasksListnameFontColorPref.notifyChanged();
                } else if (colorToChange == 40) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("main_list_title_font_color", newColour);
                    prefsEditor.commit();
                    refreshPref("main_list_title_font_color");
                    mainListTitleFontColorPref.notifyChanged();
                } else if (colorToChange == 30) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_normal", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_normal");
                    duedateNormalColourPref.notifyChanged();
                } else if (colorToChange == 31) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_today", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_today");
                    duedateTodayColourPref.notifyChanged();
                } else if (colorToChange == 32) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_tomorrow", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_tomorrow");
                    duedateTomorrowColourPref.notifyChanged();
                } else if (colorToChange == 33) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_overdue", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_overdue");
                    duedateOverdueColourPref.notifyChanged();
                } else if (colorToChange == 34) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_firing", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_firing");
                    duedateFiringColourPref.notifyChanged();
                } else if (colorToChange == 35) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_snoozing", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_snoozing");
                    duedateSnoozingColourPref.notifyChanged();
                } else if (colorToChange == 36) {
                    int newColour = extras.getInt("newColour");
                    String s = "newColor = " + newColour;
                    prefsEditor.putInt("color_duedate_repeat", newColour);
                    prefsEditor.commit();
                    refreshPref("color_duedate_repeat");
                    duedateRepeatColourPref.notifyChanged();
                }
            }
        } else if (requestCode == 16) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                // A result with click set opens help page 102 again with request code 16, so the
                // help screen reopens as long as each result asks for it.
                if (extras != null && extras.getBoolean("click")) {
                    Intent helpIntent = new Intent(this, HelpActivity2.class);
                    helpIntent.putExtra("calledFrom", 50);
                    helpIntent.putExtra("helpPage", 102);
                    startActivityForResult(helpIntent, 16);
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Return code 1 takes one of two paths. A lite build still waiting for its next
                // allowed sync shows a toast and refreshes the lite state. Otherwise the method
                // opens the sync progress screen for a first full sync and starts GSyncService2
                // with sync action 10. Code 3 gets no extra handling, and every other code opens
                // help with a login problem message.
                int loginReturnCode = data.getExtras().getInt("gtasks_login_return_code");
                String s = "   *** gtasks_login_return_code = " + loginReturnCode + " ***  ";
                if (loginReturnCode == 1) {
                    if (!isPro && !Utilities.checkLiteCanSync(mContext)) {
                        Toast.makeText(this,
                                getString(R.string.sync_logged_in_ok) + " " + getString(R.string.sync_lite_please_wait),
                                Toast.LENGTH_LONG).show();
                        updateLiteSyncState();
                    } else {
                        Intent syncIntent = new Intent(this, SyncProgressActivity.class);
                        syncIntent.putExtra("calledFrom", 55);
                        syncIntent.putExtra("initialSync", true);
                        syncIntent.putExtra("fullSync", true);
                        startActivityForResult(syncIntent, 210);
                        Intent serviceIntent = new Intent(this, GSyncService2.class);
                        serviceIntent.putExtra("sync_action", 10);
                        startService(serviceIntent);
                    }
                } else if (loginReturnCode != 3) {
                    Intent helpIntent = new Intent(this, HelpActivity2.class);
                    helpIntent.putExtra("calledFrom", 56);
                    helpIntent.putExtra("details", "There was a problem logging in.".toString());
                    startActivityForResult(helpIntent, 16);
                }
                // The login row is rebuilt for every return code, as long as the result is
                // RESULT_OK.
                updateGtasksLoginState();
            }
        } else if (requestCode == 210) {
            // A sync result refreshes the login row only on RESULT_OK, while the lite state is
            // refreshed whatever the result.
            if (resultCode == RESULT_OK) {
                updateGtasksLoginState();
            }
            if (!isPro) {
                updateLiteSyncState();
            }
        } else if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int hours = extras.getInt("hours");
                        int mins = extras.getInt("mins");
                        String s = "hours = " + hours + ", mins = " + mins;
                        // Builds an HH:MM string: 7 and 5 give 07:05, and 14 and 30 give 14:30. It
                        // is stored under quick_reminder_tomorrow_time and shown at once, without
                        // going through refreshPref.
                        String hoursMins = (hours < 10 ? "0" : "") + Integer.toString(hours) + ":";
                        if (mins < 10) {
                            hoursMins += "0";
                        }
                        hoursMins += Integer.toString(mins);
                        String s6 = "HOURSMINS STRING = " + hoursMins;
                        prefsEditor.putString("quick_reminder_tomorrow_time", hoursMins);
                        prefsEditor.commit();
                        quickReminderTomorrowTimePref.setSummary(hoursMins);
                    }
                }
            }
        } else if (requestCode == 27) {
            // Rebuilds the backup summary from BackupPrefs whatever result the screen started with
            // request code 27 returns.
            refreshPref("backup_database_now");
        }
    }

    /**
     * Gives each row its default value, which must be of the kind the row stores: strings for list
     * rows, booleans for checkboxes, ints for colours, longs for stored times. Several literals
     * repeat fallbacks used elsewhere in this class, so changing one here means checking the
     * matching getString or getInt calls.
     */
    private void setPreferenceDefaults() {
        themeStylePref.setDefaultValue(Integer.toString(0));
        mainFontSizePref.setDefaultValue("16");
        boldTopLevelPref.setDefaultValue(false);
        hideListOnQuickAddPref.setDefaultValue(false);
        highPriorityFontStylePref.setDefaultValue("1");
        overdueFontStylePref.setDefaultValue("2");
        // "2" is the collapsible value that onCreate rewrites to "1" before API 8.
        collapsibleTypePref.setDefaultValue("2");
        indentSizePref.setDefaultValue("20");
        mainTaskColourPref.setDefaultValue(-1);
        mainNotesColourPref.setDefaultValue(-3355444);
        priorityIndicatorPref.setDefaultValue("0");
        checkSizePref.setDefaultValue("4");
        checkboxSizePref.setDefaultValue("1");
        checkboxAppearancePref.setDefaultValue("2");
        checkboxColorPref.setDefaultValue("0");
        subtaskSmallerCheckboxPref.setDefaultValue(false);
        taskSpacingPref.setDefaultValue("1");
        repeatTextTypePref.setDefaultValue("2");
        repeatOnCompleteCheckboxPref.setDefaultValue(false);
        repeatIconPref.setDefaultValue(true);
        repeatSelectedSummaryPref.setDefaultValue(true);
        mainListTitleFontSizePref.setDefaultValue("18");
        mainListTitleFontColorPref.setDefaultValue(-1);
        maxLinesTitlePref.setDefaultValue("2");
        maxLinesNotesPref.setDefaultValue("1");
        // The selected-line rows default to "All", which refreshPref shows as all lines because it
        // does not parse as an int.
        maxLinesTitleSelectedPref.setDefaultValue("All");
        maxLinesNotesSelectedPref.setDefaultValue("All");
        createTaskPositionPref.setDefaultValue("0");
        insertTaskPositionPref.setDefaultValue("1");
        selectNewTaskPref.setDefaultValue(true);
        createTaskOnBackPref.setDefaultValue(true);
        defaultPriorityPref.setDefaultValue("0");
        showAllTasksListPref.setDefaultValue("true");
        orderListsAlphabeticallyPref.setDefaultValue("true");
        showSortInfoAtTopPref.setDefaultValue(true);
        expandedInfoDisplayPref.setDefaultValue(0);
        perListSortingPref.setDefaultValue(false);
        // The same "13" and "1" that onCreate uses as fallbacks for allTasksSortByValue and
        // allTasksThenByValue.
        allTasksSortOrderPref.setDefaultValue("13");
        allTasksThenByOrderPref.setDefaultValue("1");
        sortOrderPref.setDefaultValue("0");
        sortAscendingPref.setDefaultValue(true);
        sortByTopLevelOnlyPref.setDefaultValue(false);
        sortByParentsOnlyPref.setDefaultValue(false);
        thenByOrderPref.setDefaultValue("0");
        thenByAscendingPref.setDefaultValue(true);
        widgetOpensWithSortPref.setDefaultValue(true);
        listEditorFontSizePref.setDefaultValue("16");
        agendaDefaultListPref.setDefaultValue("-1");
        agendaDefaultAllTasksListPref.setDefaultValue(true);
        agendaSeparatorSizePref.setDefaultValue("2");
        dragModeHandleSidePref.setDefaultValue("2");
        defaultShareWithListPref.setDefaultValue("1");
        hiddenListsPref.setDefaultValue(false);
        showListAccNamePref.setDefaultValue(false);
        showListAccNameSpinnerPref.setDefaultValue(false);
        allTasksShowListnamePref.setDefaultValue(false);
        alltasksListnameFontSizePref.setDefaultValue(10);
        alltasksListnameFontColorPref.setDefaultValue(-5592406);
        showListeditorDetailsPref.setDefaultValue(false);
        useListColoringPref.setDefaultValue(false);
        dateFormatPref.setDefaultValue("0");
        hour24Pref.setDefaultValue(true);
        showDueDatePref.setDefaultValue(true);
        showLongDatePref.setDefaultValue(true);
        useTodayTomorrowPref.setDefaultValue(true);
        dueDateFontSizePref.setDefaultValue("10");
        showAlarmTimePref.setDefaultValue(true);
        weekStartDayPref.setDefaultValue("0");
        timepickerStepPref.setDefaultValue("1");
        dueTimeSetsReminderPref.setDefaultValue(true);
        // "0" is also the value refreshPref writes back when the stored reminder value is not
        // found.
        defaultReminderFromPref.setDefaultValue("0");
        defaultReminderBeforePref.setDefaultValue("0");
        repeatDefaultPref.setDefaultValue("1");
        // The same string refreshPref uses when the key is unset; a time picker result replaces it
        // with another HH:MM string.
        quickReminderTomorrowTimePref.setDefaultValue("08:00");
        quickAddQuickReminderPref.setDefaultValue("0");
        snoozeTimePref.setDefaultValue("2");
        // "300000" is also the value refreshPref looks up in place of a stored "-1".
        autoSnoozeTimePref.setDefaultValue("300000");
        notificationShowNextAlarmPref.setDefaultValue(true);
        notificationVibratePref.setDefaultValue(true);
        notificationSystemVibratePref.setDefaultValue("1");
        notificationLedPref.setDefaultValue(true);
        notificationLed2Pref.setDefaultValue(false);
        notificationSoundPref.setDefaultValue("1");
        autoSnoozeTypePref.setDefaultValue("0");
        notificationImmediateTypePref.setDefaultValue("2");
        quickSetRepeatImmediatePref.setDefaultValue(false);
        quickSetRepeatMorePref.setDefaultValue(true);
        quickSetReminderMorePref.setDefaultValue(true);
        clearDuedateOnDismissPref.setDefaultValue("2");
        chkClearDuedateOnDismissPref.setDefaultValue(true);
        notificationRemoveDdPref.setDefaultValue(true);
        notificationLastUsedSettingsPref.setDefaultValue(true);
        notificationShowRepeatIconPref.setDefaultValue(true);
        notificationShowPriorityIconPref.setDefaultValue(true);
        notificationQuietTimePref.setDefaultValue(false);
        quietStartPref.setDefaultValue("0");
        quietEndPref.setDefaultValue("6");
        deleteListConfirmationPref.setDefaultValue(true);
        deleteTaskConfirmationPref.setDefaultValue(true);
        clearCompletedConfirmationPref.setDefaultValue(true);
        deleteOnCompletePref.setDefaultValue("0");
        daysUntilPurgePref.setDefaultValue("14");
        completeConfirmationPref.setDefaultValue(false);
        checkboxConfirmationPref.setDefaultValue(false);
        completeAllSubtasksPref.setDefaultValue(true);
        uncompleteAllSubtasksPref.setDefaultValue(false);
        onCompleteRemoveDueDatePref.setDefaultValue(true);
        onCompleteRemovePriorityPref.setDefaultValue(true);
        searchInNotesPref.setDefaultValue(true);
        hideSearchOptionPref.setDefaultValue(false);
        showToastPref.setDefaultValue(true);
        showHelpPref.setDefaultValue(true);
        showHintsPref.setDefaultValue(true);
        flingToChangeListPref.setDefaultValue(true);
        flingToIndentPref.setDefaultValue(true);
        shakeToClearCompletedPref.setDefaultValue(false);
        shakeSensitivityPref.setDefaultValue("1");
        adPlacementTopPref.setDefaultValue(true);
        speechToTextPref.setDefaultValue(false);
        speechToTextSuggestionsPref.setDefaultValue(false);
        autoShowWhatsNewPref.setDefaultValue(true);
        showAdvancedOptionsPref.setDefaultValue(false);
        compatibilityVibratePref.setDefaultValue(false);
        compatibilityLedPref.setDefaultValue(false);
        // "0" is the manual interval, which makes refreshPref disable the Wi-Fi only and account
        // settings rows.
        gtasksSyncIntervalPref.setDefaultValue("0");
        gtasksUsingAccountManagerPref.setDefaultValue(true);
        gtasksAuthkeyPref.setDefaultValue("");
        gtasksAuthtypePref.setDefaultValue(0);
        gtasksEmailPref.setDefaultValue("");
        gtasksPasswordPref.setDefaultValue("");
        gtasksDomainPref.setDefaultValue(false);
        gtasksSyncWhileAsleepPref.setDefaultValue(false);
        gtasksSyncWakelockPref.setDefaultValue(false);
        gtasksSyncWifiOnlyPref.setDefaultValue(true);
        gtasksUseAccountSettingsPref.setDefaultValue(true);
        gtasksNextSyncTimePref.setDefaultValue(0L);
        gtasksLastSyncTimePref.setDefaultValue(0L);
        gtasksLastSyncDurationPref.setDefaultValue(0L);
        gtasksLastAttemptedPref.setDefaultValue(0L);
        gtasksLastErrorPref.setDefaultValue(0);
        gtasksLastErrorTextPref.setDefaultValue("");
        gtasksSyncInfoTextPref.setDefaultValue("");
        gtasksSyncingPref.setDefaultValue(false);
        gtasksMaxAttemptsPref.setDefaultValue("3");
        gtasksSyncAttemptIntervalPref.setDefaultValue("2");
        gtasksSyncAttemptCountPref.setDefaultValue(0);
        gtasksInvalidateAttemptPref.setDefaultValue(0);
        gtasksLastSyncLPref.setDefaultValue(0L);
        gtasksSyncSCPref.setDefaultValue(0);
        gtasksSelectiveSyncPref.setDefaultValue(false);
        gtasksServerClearCompletedCheckPref.setDefaultValue(true);
        defaultListPref.setDefaultValue(1L);
        lastViewedListPref.setDefaultValue(1L);
        lastUsedAlltasksQuickaddListPref.setDefaultValue(1L);
        lastPurgeDeletedTimePref.setDefaultValue(0L);
        lastUsedOverviewShowQuickAddPref.setDefaultValue(true);
        lastUsedOverviewShowOverduePref.setDefaultValue(true);
        lastUsedOverviewExpandNextWeekPref.setDefaultValue(false);
        lastUsedOverviewShowNoDueDatePref.setDefaultValue("0");
        agendaFromPref.setDefaultValue(-1);
        agendaToPref.setDefaultValue(-1);
        agendaShowCountsPref.setDefaultValue("1");
        agendaFilterSortTaskTypePref.setDefaultValue("0");
        agendaShowCompletedPref.setDefaultValue(true);
        agendaCompletedAtBottomPref.setDefaultValue(0);
        agendaSeparatorDisplayOptionPref.setDefaultValue("2");
        lastUsedDragmodeFullscreenPref.setDefaultValue(false);
        agendaMinimumPriorityPref.setDefaultValue(0);
        agendaSubtaskDepthPref.setDefaultValue(-1);
        allTasksUseAgendaPref.setDefaultValue(0);
        allTasksSortByPref.setDefaultValue(13);
        allTasksThenByPref.setDefaultValue(14);
        allTasksSortParentsPref.setDefaultValue(0);
        alltasksShowOverduePref.setDefaultValue(true);
        alltasksShowCompletedPref.setDefaultValue(true);
        allTasksCompletedAtBottomPref.setDefaultValue(0);
        alltasksShowNoduedatePref.setDefaultValue(true);
        alltasksMinimumPriorityPref.setDefaultValue(0);
        alltasksSubtaskDepthPref.setDefaultValue(-1);
        alltasksFromPref.setDefaultValue(-1);
        alltasksToPref.setDefaultValue(-1);
        allListsSortByPref.setDefaultValue(0);
        allListsThenByPref.setDefaultValue(14);
        allListsSortParentsPref.setDefaultValue(0);
        allListsShowOverduePref.setDefaultValue(true);
        allListsShowCompletedPref.setDefaultValue(true);
        allListsCompletedAtBottomPref.setDefaultValue(0);
        allListsShowNoduedatePref.setDefaultValue(true);
        allListsMinimumPriorityPref.setDefaultValue(0);
        allListsSubtaskDepthPref.setDefaultValue(-1);
        allListsFromPref.setDefaultValue(-1);
        allListsToPref.setDefaultValue(-1);
        lastUsedShowFilterPref.setDefaultValue(false);
        refreshingDatabasePref.setDefaultValue(false);
        lastUsedPriorityPref.setDefaultValue(0);
        lastUsedOtherReminderUnitsPref.setDefaultValue("1");
        lastUsedOtherReminderValuePref.setDefaultValue("2");
        lastUsedCustomSnoozeUnitsPref.setDefaultValue("1");
        lastUsedCustomSnoozeValuePref.setDefaultValue("2");
        tutFirstRunPref.setDefaultValue(true);
        tutStartTaskrowidPref.setDefaultValue(1L);
        chkIdPref.setDefaultValue(-1L);
        chkTPref.setDefaultValue(0L);
        firstRunMainScreenPref.setDefaultValue(0L);
        firstRunAddTaskPref.setDefaultValue(0L);
        firstRunEditTaskPref.setDefaultValue(0L);
        firstRunSetReminderPref.setDefaultValue(0L);
        firstRunWgtPrefsPref.setDefaultValue(0L);
        firstRunWgt4x4Pref.setDefaultValue(0L);
        firstRunWgt4x2Pref.setDefaultValue(0L);
        firstRunWgt2x2Pref.setDefaultValue(0L);
        firstRunWgtStyleEditorPref.setDefaultValue(0L);
        firstRunPrefsSyncPref.setDefaultValue(0L);
        firstRunRestorePref.setDefaultValue(0L);
        firstRunNotificationPref.setDefaultValue(0L);
        firstRunDragModePref.setDefaultValue(0L);
        firstRunAddFromWidgetPref.setDefaultValue(0L);
        firstRunEditFromWidgetPref.setDefaultValue(0L);
        firstRunScrOptPref.setDefaultValue(0);
        firstRunScrLpWarningPref.setDefaultValue(0);
        rcPref.setDefaultValue(0);
        pwrnPref.setDefaultValue(0L);
        frefWgtPref.setDefaultValue(-1L);
        lastRunPref.setDefaultValue(0L);
        lastBackupPref.setDefaultValue(0L);
        lastBackupDetailsPref.setDefaultValue("---");
        lastBackupDbVersionPref.setDefaultValue(0);
        backupFrequencyPref.setDefaultValue("2");
        backupMaxFilesPref.setDefaultValue("5");
        // One day: the interval that backup_frequency's default "2" stores.
        backupIntervalPref.setDefaultValue(DateTimeUtil.dayMillisValue);
        allTasksSortParentsDefaultPref.setDefaultValue(0);
        hlpLstAgPref.setDefaultValue(0L);
        hlpTOvPref.setDefaultValue(0L);
        lSclVsPref.setDefaultValue(0);
        // The same literal as the background colour default and its fallback in refreshPref.
        // colourCustom1 below uses the fallback that onCreate applies to the background field.
        colourDialogPref.setDefaultValue(-16374992);
        colourDialogAlphaPref.setDefaultValue(80);
        colourNotificationDialogPref.setDefaultValue(-922410192);
        colourCustom1Pref.setDefaultValue(-2062470584);
        colourCustom2Pref.setDefaultValue(0);
        colourCustom3Pref.setDefaultValue(0);
        colourCustom4Pref.setDefaultValue(0);
        colourCustom5Pref.setDefaultValue(0L);
        colourCustom6Pref.setDefaultValue(0L);
        colourCustom7Pref.setDefaultValue(0L);
        colourCustom8Pref.setDefaultValue(0L);
        // The due-date defaults equal the fallbacks in the matching refreshPref branches.
        duedateNormalColourPref.setDefaultValue(-1);
        duedateTodayColourPref.setDefaultValue(-16724992);
        duedateTomorrowColourPref.setDefaultValue(-1);
        duedateOverdueColourPref.setDefaultValue(-4521984);
        duedateFiringColourPref.setDefaultValue(-1179648);
        duedateSnoozingColourPref.setDefaultValue(-1179648);
        duedateRepeatColourPref.setDefaultValue(-1179648);
        mainBackgroundColourPref.setDefaultValue(-16374992);
        wallpaperOverlayColourPref.setDefaultValue(0);
        currentVerPref.setDefaultValue(0);
        helpCreatewidgetShowagainPref.setDefaultValue(false);
        helpCreatewidgetfullShowagainPref.setDefaultValue(false);
        updateErrorsTextPref.setDefaultValue("");
    }

    /**
     * Reloads the share-with list choices from the database, in the order the alphabetical query
     * returns them, and then applies them to the row. It is public, so other classes can call it
     * to reload the choices.
     */
    public void getListArrays() {
        Cursor mListsCursor = mDb.fetchAllListsAlphabetically(includeHiddenLists);

        // A null cursor leaves the arrays as they were, which is null on the first call, and
        // setDefaultListEntries still runs with them.
        if (mListsCursor != null) {
            // The arrays are sized from getCount, and the loop fills one slot per row, starting at
            // 0.
            int cursorCount = mListsCursor.getCount();
            listNames = new String[cursorCount];
            listIds = new long[cursorCount];
            listIdValues = new String[cursorCount];
            int i = 0;
            while (mListsCursor.moveToNext()) {
                // In the rows this query returns, column 0 holds the id and column 2 the name.
                listIds[i] = mListsCursor.getLong(0);
                listNames[i] = mListsCursor.getString(2);
                // The id is narrowed to int before formatting, so the string matches the long id
                // only while ids fit in an int.
                listIdValues[i] = Integer.toString((int) listIds[i]);
                String log1 = "listnames[" + i + "]=" + listNames[i];
                String log2 = "listidValues[" + i + "]=" + listIdValues[i];
                i++;
            }
            mListsCursor.close();
        }

        setDefaultListEntries();
    }

    /**
     * Gives the share-with row the names as labels and the id strings as values, index for index.
     * Both arrays come from getListArrays and have the same length.
     */
    private void setDefaultListEntries() {
        defaultShareWithListPref.setEntries(listNames);
        defaultShareWithListPref.setEntryValues(listIdValues);
    }

    /**
     * Schedules or cancels the sync alarm that broadcasts to SyncReceiver. -1 cancels it. Any
     * other count of minutes stores now plus that many minutes in SyncPrefs and sets a wake-up
     * alarm for that time. Both paths build the same PendingIntent, request code 2828 with the
     * same intent, so cancel matches an alarm set earlier and each new schedule replaces the
     * previous one.
     */
    public void setNextSyncTime(int mins) {
        AlarmManager alarmManager;

        if (mins == -1) {
            // Cancel alarm and return
            Intent myIntent = new Intent(mContext, SyncReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 2828, myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } else {
            // Example: mins 15 gives now plus 900,000 ms. mins 0 schedules for now, and a negative
            // count other than -1 lands in the past; AlarmManager delivers an alarm set in the
            // past right away.
            long nextSyncTime = System.currentTimeMillis() + 60000 * mins;
            // The next sync time is stored in SyncPrefs before the alarm is set.
            gtasksPrefs.setNextSyncTime(nextSyncTime);

            String log2 = "2Next sync time is " + DateTimeUtil.getDateStringWithTime24(
                    DateTimeUtil.unixtimeToDate(nextSyncTime), dateFormatIndex);

            String log3 = "2PREFS - Next sync time is " + DateTimeUtil.getDateStringWithTime24(
                    DateTimeUtil.unixtimeToDate(nextSyncTime), 0);

            Intent myIntent = new Intent(mContext, SyncReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 2828, myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first clears any alarm still pending for this intent before the new one
            // is set.
            alarmManager.cancel(pendingIntent);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextSyncTime, pendingIntent);
        }
    }

}
