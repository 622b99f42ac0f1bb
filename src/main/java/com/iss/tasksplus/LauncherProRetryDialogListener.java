/*
 * Handles OK on the launcher warning that ScrollableToggleClickListener shows. It continues to the
 * scrollable first-run notice through the toggle listener's activity.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class LauncherProRetryDialogListener implements DialogInterface.OnClickListener {
    final ScrollableToggleClickListener owner;
    LauncherProRetryDialogListener (ScrollableToggleClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On OK, goes on as a recognised launcher would.
        WidgetExtraPrefsActivity.showScrollableFirstRunNotice(owner.activity);
    }
}
