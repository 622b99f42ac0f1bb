/*
 * Confirms purging the task shown in ViewTaskActivity. It fully deletes the task by the activity's
 * taskId, shows a short toast, and finishes with RESULT_OK (-1).
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class PurgeDeletedClickListener implements DialogInterface.OnClickListener {
    final ViewTaskActivity activity;

    PurgeDeletedClickListener(ViewTaskActivity viewTaskActivity) {
        this.activity = viewTaskActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.db.fullDeleteTask(this.activity.taskId);
        Toast.makeText(this.activity, "Purged deleted.", Toast.LENGTH_SHORT).show();
        // The caller sees -1, which is Activity.RESULT_OK.
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
