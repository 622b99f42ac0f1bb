/*
 * Reacts to the scrollable checkbox in the extra widget settings. Checking it sets scrollable to 1
 * and adds the second pair of bottom-button preferences. For scrollable type 1, the code returned
 * by detectLauncher then decides between a first-run notice, a limited warning, or forcing
 * scrolling off. Unchecking turns scrolling off. Afterwards the scrollable categories, button
 * titles and divider entries are rebuilt in that order.
 */
package com.iss.tasksplus;

import android.preference.Preference;

import com.iss.tasksplus.utility.DialogUtil;
import com.iss.tasksplus.utility.Utilities;

final class ScrollableToggleClickListener implements Preference.OnPreferenceClickListener {
    final WidgetExtraPrefsActivity activity;
    ScrollableToggleClickListener (WidgetExtraPrefsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onPreferenceClick(Preference p) {
        if (activity.scrollablePref.isChecked()) {
            activity.scrollable = 1;
            // scrollableType is always recomputed right after scrollable changes, so the check
            // below sees the new value.
            activity.scrollableType = Utilities.getScrollableType(activity.scrollable);
            activity.prefScreen.addPreference(activity.buttonBottomLeft2Pref);
            activity.prefScreen.addPreference(activity.buttonBottomRight2Pref);
            // Only type 1 goes through launcher detection. Any other type shows the first-run
            // notice directly.
            if (activity.scrollableType == 1) {
                // This persisted counter limits how often the warning dialog appears. It is 0 when
                // the key is absent.
                int launcherProWarningCount = activity.prefs.getInt("first_run_scr_lp_warning", 0);
                // Index 2 must parse as an int, or parseInt throws NumberFormatException. Indices
                // 0 and 1 are passed to okDialog.
                String[] launcherProCodeArr = activity.detectLauncher();
                int launcherCode = Integer.parseInt(launcherProCodeArr[2]);
                // Code 1 shows the first-run notice at once. Code -1 offers only a disabling
                // dialog. Any other code warns, and shows the notice on OK.
                if (launcherCode == 1) {
                    WidgetExtraPrefsActivity.showScrollableFirstRunNotice(activity);
                } else if (launcherCode == -1) {
                    // Scrolling is forced off before the dialog appears, and the categories and
                    // titles are refreshed at once. On OK, ScrollableDisableDialogListener also
                    // unchecks and disables the preference.
                    turnScrollingOff();
                    WidgetExtraPrefsActivity.updateScrollableCategories(activity);
                    activity.updateButtonTitles();
                    DialogUtil.okDialog(activity, launcherProCodeArr[0],
                            launcherProCodeArr[1], new ScrollableDisableDialogListener (this));
                    // The early return skips the divider refreshes below.
                    return false;
                } else if (launcherProWarningCount<2) {
                    launcherProWarningCount++;
                    // commit writes the new count at once, so it survives if the screen closes
                    // before the dialog is answered.
                    activity.prefsEditor.putInt("first_run_scr_lp_warning", launcherProWarningCount).commit();
                    DialogUtil.okDialog(activity, launcherProCodeArr[0],
                            launcherProCodeArr[1], new LauncherProRetryDialogListener (this));
                }
            } else {
                WidgetExtraPrefsActivity.showScrollableFirstRunNotice(activity);
            }
        } else {
            turnScrollingOff();
        }

        // The category visibility follows the new state before the titles and divider entries are
        // rebuilt.
        WidgetExtraPrefsActivity.updateScrollableCategories(activity);

        activity.updateButtonTitles();
        activity.updateDividerEntries();
        activity.refreshPref("widget_separators");
        return true;
    }

    /** Scrolling off: the second row of bottom buttons goes with it. */
    private void turnScrollingOff() {
        activity.scrollable = 0;
        activity.scrollableType = Utilities.getScrollableType(activity.scrollable);
        // This undoes the two addPreference calls made when scrolling was turned on.
        activity.prefScreen.removePreference(activity.buttonBottomLeft2Pref);
        activity.prefScreen.removePreference(activity.buttonBottomRight2Pref);
    }
}
