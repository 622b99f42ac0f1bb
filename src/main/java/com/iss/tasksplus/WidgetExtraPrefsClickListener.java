/*
 * Dialog button handler for WidgetExtraPrefsActivity whose onClick does nothing, so pressing the
 * button only has the dialog's default effect.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class WidgetExtraPrefsClickListener implements DialogInterface.OnClickListener {
  
  final WidgetExtraPrefsActivity activity;
  
  WidgetExtraPrefsClickListener(WidgetExtraPrefsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
  
}
