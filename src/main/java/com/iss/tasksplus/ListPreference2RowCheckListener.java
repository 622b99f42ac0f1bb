/*
 * Handles a row's radio button becoming checked in CustomListPreference2. It unchecks every other
 * registered button, saves the chosen entry value under the preference key and closes the dialog.
 */
package com.iss.tasksplus;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class ListPreference2RowCheckListener implements CompoundButton.OnCheckedChangeListener {

  final ListPreference2RowHolder holder;

  ListPreference2RowCheckListener(ListPreference2RowHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
    // Unchecking the other buttons fires this listener with false, which is ignored, so clearing
    // them does not recurse.
    if (isChecked) {
      for (RadioButton rb : holder.adapter.preference.radioButtons) {
        if (rb != radioButton) {
          rb.setChecked(false);
        }
      }
      // ListPreference2RowHolder sets each button's id to its row position, so the id indexes
      // entryValues.
      int index = radioButton.getId();
      // Entry values must be numeric strings. Parsing and re-formatting normalises them, so "07"
      // is stored as "7".
      int intvalue = Integer.valueOf((String) holder.adapter.preference.entryValues[index]);
      String value = Integer.toString(intvalue);

      String msg = "index = " + index;
      msg = "intvalue = " + intvalue;
      msg = "value = " + value;
      msg = "prefName = " + holder.adapter.preference.key;
      holder.adapter.preference.prefsEditor.putString(holder.adapter.preference.key, value).commit();
      holder.adapter.preference.getDialog().dismiss();
    }
  }
}
