/*
 * Reacts to each stored preference change on PrefsActivity by branching on the key. Depending on
 * the key it resyncs widget values, refreshes summaries, shows notice dialogs, reschedules backups
 * or syncs, or adds and removes advanced sections. Most branches return early, while
 * checkbox_size, collapsible_subtask_type and any key without a branch reach the final
 * refreshPref(key). All work goes through the activity's shared fields (prefs, prefsEditor and the
 * preference objects), so these must already exist when a change arrives.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.DialogUtil;
import com.iss.tasksplus.utility.Utilities;

final class PrefsChangeListener implements OnSharedPreferenceChangeListener {
    final PrefsActivity activity;

    PrefsChangeListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String key) {
        String msg = "*1*****Key = " + key;
        // These two list widgets are reset from storage with default "0" and, unlike the branches
        // below, then fall through to the generic refreshPref(key) at the end.
        if ((key.equals("checkbox_size")) || (key.equals("collapsible_subtask_type"))) {
            ((CustomListPreference) activity.findPreference(key))
                    .setValue(activity.prefs.getString(key, "0"));
        } else if (key.equals("notification_sound")) {
            // A sound change also refreshes the notification_ringtone entry; the return skips the
            // generic refresh because both entries are refreshed here.
            activity.refreshPref("notification_sound");
            activity.refreshPref("notification_ringtone");
            return;
        } else if (key.equals("auto_snooze_type")) {
            String prefValue = activity.prefs.getString(
                    "auto_snooze_type", "0");
            // Keeps the list widget in step with the stored value, which defaults to "0".
            activity.autoSnoozeTypePref
                    .setValue(
                            prefValue);
            activity.refreshPref("auto_snooze_type");
            return;
        } else if (key.equals("notification_immediate_type")) {
            // Same pattern as auto_snooze_type, but the fallback value is "2".
            String prefValue = activity.prefs.getString(
                    "notification_immediate_type", "2");
            activity.notificationImmediateTypePref
                    .setValue(
                            prefValue);
            activity.refreshPref("notification_immediate_type");
            return;
        } else if (key.equals("show_advanced_options")) {
            // Turning the option on adds the advanced entries (the advanced sync screen only when
            // isPro, as in onCreate) and restarts the screen, whose new copy hands its result on to
            // the screen that opened this one. Turning it off removes them without a restart.
            if (activity.showAdvancedOptionsPref.isChecked()) {
                if (activity.isPro)
                    activity.gtasksSyncScreen.addPreference(
                            activity.gtasksSyncAdvancedScreen);
                activity.miscScreen.addPreference(
                        activity.compatibilityCategory);
                activity.startActivity(activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                activity.finish();
            } else {
                activity.gtasksSyncScreen.removePreference(
                        activity.gtasksSyncAdvancedScreen);
                activity.miscScreen.removePreference(
                        activity.compatibilityCategory);
            }
            // These refreshes run in both branches; in the checked branch they still run after
            // finish(), on the instance that is closing.
            activity.refreshPref("cat_misc_options");
            activity.refreshPref("cat_backup");
            activity.refreshPref("cat_gtasks_sync");
            activity.refreshPref("cat_gtasks_sync_advanced");
            activity.refreshPref("days_until_purge_deleted");
            return;
        } else if ((key.equals("gtasks_syncing"))
                || (key.equals("gtasks_last_attempted"))) {
            // A change to either sync status key refreshes the sync action entry and the login
            // state display.
            activity.refreshPref("gtasks_do_synchronize");
            activity.updateGtasksLoginState();
            return;
        } else if (key.equals("backup_frequency")) {
            // The selected list index maps to an interval in milliseconds. For example, index 3
            // gives 2 × dayMillisValue and index 5 gives 60 × 60000 = 3,600,000 ms. An index
            // outside 0–5, including -1 when findIndexOfValue finds no match, leaves 0.
            long backupValue = 0L;
            switch (activity.backupFrequencyPref
                    .findIndexOfValue(
                            activity.backupFrequencyPref
                                    .getValue())) {
            default:
                break;
            case 0:
                backupValue = 0L;
                break;
            case 1:
                backupValue = DateTimeUtil.dayMillisValue / 2L;
                break;
            case 2:
                backupValue = DateTimeUtil.dayMillisValue;
                break;
            case 3:
                backupValue = 2L * DateTimeUtil.dayMillisValue;
                break;
            case 4:
                backupValue = 7L * DateTimeUtil.dayMillisValue;
                break;
            case 5:
                backupValue = 60L * (1000L * 60L);
            }
            msg = "**TasksPlusBackup interval set to: "
                    + backupValue;
            // The interval is committed first, and then the next backup time is set from that same
            // value.
            activity.prefsEditor.putLong("backup_interval",
                    backupValue);
            activity.prefsEditor.commit();
            activity.refreshPref("backup_frequency");
            // Zero or less passes -1 to setNextAutoBackupTime instead of the interval.
            if (backupValue <= 0L)
                Utilities
                        .setNextAutoBackupTime(activity.mContext, -1L);
            else
                Utilities.setNextAutoBackupTime(activity.mContext, backupValue);
            return;
        } else if (key.equals("days_until_purge_deleted")) {
            String cautionString = activity
                    .getString(R.string.textCaution);
            String msgSolidly = activity
                    .getString(R.string.dialog_deleted_tasks_caution);
            // Any change to the purge delay shows a caution. The value is already stored by then,
            // and its summary is refreshed as for the other keys.
            activity.refreshPref(key);
            // The caution is informational: its listener ignores the click, and the new delay is
            // kept either way.
            DialogUtil.okDialog(activity,
                    cautionString, msgSolidly,
                    new CautionDialogListener(this));
            return;
        } else if (key.equals("per_list_sorting")) {
            // Per-list sorting disables the all-tasks sort order entry, and turning it off enables
            // the entry again.
            if (activity.perListSortingPref.isChecked())
                activity.allTasksSortOrderPref.setEnabled(false);
            else
                activity.allTasksSortOrderPref.setEnabled(true);
            return;
        } else if (key.equals("all_tasks_sort_order")) {
            // While actionPending is set, this entry's own refresh is skipped, but all summaries
            // are still refreshed.
            if (!activity.actionPending)
                activity.refreshPref("all_tasks_sort_order");
            activity.refreshAllSummaries();
            return;
        } else if (key.equals("gtasks_sync_interval")) {
            // The interval is kept as a string, so a non-numeric value makes parseInt throw
            // NumberFormatException. For example, "0" passes -1 to setNextSyncTime. "30" shows the
            // warning and then schedules, and "120" schedules with no warning.
            int sync_interval = Integer
                    .parseInt(activity.prefs
                            .getString(
                                    "gtasks_sync_interval",
                                    "0"));
            msg = "1sync_interval = "
                    + sync_interval;
            if (sync_interval == 0)
                activity.setNextSyncTime(-1);
            else {
                // Values under 60 warn the user, but the interval is still applied below.
                if (sync_interval < 60) {
                    String cautionString = activity
                            .getString(R.string.textCaution);
                    String msgSolidly = activity
                            .getString(R.string.menuSummary_SyncIntervalWarning);
                    DialogUtil.okDialog(activity,
                            cautionString, msgSolidly,
                            new SyncWarningDialogListener(
                                    this));
                }
                msg = "1Current sync value stored - "
                        + activity.prefs.getString(
                        "gtasks_sync_interval", "0");
                // Scheduling is skipped while a sync runs or when logged out; the stored interval
                // changes regardless.
                if (!activity.gtasksPrefs.isSyncing()
                        && activity.gtasksPrefs.isLoggedIn())
                    activity.setNextSyncTime(
                            sync_interval);
            }
            activity.refreshPref("gtasks_sync_interval");
            activity.refreshPref("gtasks_sync_wifi_only");
            activity.refreshPref("gtasks_use_account_settings");
            return;
        } else if (key.equals("app_locale")) {
            // The notice appears only when the new value differs from savedLocale. Re-selecting
            // the current language shows nothing and also skips refreshPref.
            if (!activity.prefs.getString("app_locale", "0").equals(activity.savedLocale)) {
                String msgSolidly = activity
                        .getString(R.string.help_language_selector_line01);
                activity.refreshPref(key);
                DialogUtil.okDialog(activity, null, msgSolidly, new LanguageDialogListener(this));
            }
            return;
        }
        // Generic fallback for every key without its own returning branch.
        activity.refreshPref(key);
    }
}
