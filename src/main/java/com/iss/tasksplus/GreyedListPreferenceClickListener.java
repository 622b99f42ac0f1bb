/*
 * Dialog click handler for the greyed list preference that only builds a text of the clicked
 * index. Saving a choice is done by the row click and check listeners.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class GreyedListPreferenceClickListener implements DialogInterface.OnClickListener {

  final CustomGreyedListPreference preference;

  GreyedListPreferenceClickListener(CustomGreyedListPreference preference) {
    this.preference = preference;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String msg = "2CLICKED - " + which;
  }

}
