/*
 * On a preference click, rebuilds the database in the background unless a sync is running, in
 * which case it only shows a long wait toast. The refresh runs on RefreshThread while an
 * indeterminate progress dialog covers the screen. RefreshDismissHandler closes that dialog once
 * the thread signals that it is done.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

final class DatabaseRefreshListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    DatabaseRefreshListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (activity.gtasksPrefs.isSyncing()) {
            Toast.makeText(
                    activity,
                    activity.getString(
                            R.string.textSyncPleaseWait), Toast.LENGTH_LONG).show();
        } else {
            // The dialog is kept on the activity before the thread starts, because
            // RefreshDismissHandler dismisses it later through this field.
            activity.progressDialog = ProgressDialog.show(activity,
                    "Please wait...", "Refreshing database...", true);
            // Created here on the UI thread, so the handler's handleMessage runs on that thread
            // and may touch the dialog.
            RefreshDismissHandler dismissHandler = new RefreshDismissHandler(this);
            new RefreshThread(this, dismissHandler).start();
        }
        return true;
    }
}
