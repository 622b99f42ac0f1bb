/*
 * Handles OK on the dialog shown when detectLauncher returns code -1. It unchecks and disables the
 * scrollable preference, puts widget_scrollable false into the editor, and resets scrollable to 0.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

import com.iss.tasksplus.utility.Utilities;

final class ScrollableDisableDialogListener implements DialogInterface.OnClickListener {
    final ScrollableToggleClickListener owner;
    ScrollableDisableDialogListener (ScrollableToggleClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.scrollablePref.setChecked(false);
        // Disabling the preference keeps it from being checked again on this screen.
        owner.activity.scrollablePref.setEnabled(false);
        owner.activity.prefsEditor.putBoolean("widget_scrollable", false);
        owner.activity.scrollable = 0;
        // scrollableType is recomputed from scrollable, so the two stay in step.
        owner.activity.scrollableType = Utilities.getScrollableType(owner.activity.scrollable);
    }
}
