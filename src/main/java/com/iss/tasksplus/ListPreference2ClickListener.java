/*
 * Dialog click handler for CustomListPreference2 that only builds a text of the clicked index.
 * Saving a choice is done by the row click and check listeners.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class ListPreference2ClickListener implements DialogInterface.OnClickListener {

  final CustomListPreference2 preference;

  ListPreference2ClickListener(CustomListPreference2 preference) {
    this.preference = preference;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String msg = "2CLICKED - " + which;
  }

}
