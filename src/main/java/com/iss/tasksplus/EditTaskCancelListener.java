/*
 * Dialog button handler whose only action is cancelling its own dialog, leaving the edit screen's
 * state untouched.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class EditTaskCancelListener implements DialogInterface.OnClickListener {

  final EditTaskActivity2 activity;

  EditTaskCancelListener(EditTaskActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
