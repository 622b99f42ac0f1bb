/*
 * Opens ListEditor in mode 10 for the activity's current list, with caller code 50 and request
 * code 27. It does so only when external storage is available.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

import com.iss.tasksplus.utility.Utilities;

final class ListEditorLaunchListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    ListEditorLaunchListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        boolean result = true;
        // Without external storage the editor is never started; a long toast is shown and the
        // click returns false, meaning not handled.
        if (!Utilities.isExternalStorageAvailable()) {
            Toast.makeText(
                    activity,
                    activity.getString(
                            R.string.textSDCardNotAvailable), 1).show();
            result = false;
        } else {
            Intent localIntent = new Intent(activity.getApplicationContext(),
                    ListEditor.class);
            localIntent.putExtra("calledFrom", 50);
            localIntent.putExtra("mode", 10);
            // currentListId is read at click time, so the editor opens on whatever list the
            // activity holds at that moment.
            localIntent.putExtra("currentListId", activity.currentListId);
            activity.startActivityForResult(localIntent, 27);
        }
        return result;
    }
}
