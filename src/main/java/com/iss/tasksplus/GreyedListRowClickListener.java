/*
 * Handles a tap on an enabled row of the greyed list preference. It clears every radio button
 * whose id differs from the row position, saves that row's entry value under the preference key
 * and closes the dialog.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.RadioButton;

final class GreyedListRowClickListener implements View.OnClickListener {

  final GreyedListPreferenceAdapter adapter;

  private final int position;

  GreyedListRowClickListener(GreyedListPreferenceAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    // Buttons are matched by id, which GreyedListRowHolder sets to the row position; the tapped
    // row's own button is not checked here.
    for (RadioButton rb : adapter.preference.radioButtons) {
      if (rb.getId() != position) {
        rb.setChecked(false);
      }
    }
    int index = position;
    // A non-numeric entry value makes this throw NumberFormatException; a numeric one is
    // normalised, so "07" becomes "7".
    int intvalue = Integer.valueOf((String) adapter.preference.entryValues[index]);
    String value = Integer.toString(intvalue);

    String msg = "index = " + index;
    msg = "intvalue = " + intvalue;
    msg = "value = " + value;
    msg = "prefName = " + adapter.preference.key;
    adapter.preference.prefsEditor.putString(adapter.preference.key, value).commit();
    adapter.preference.getDialog().dismiss();
  }

}
