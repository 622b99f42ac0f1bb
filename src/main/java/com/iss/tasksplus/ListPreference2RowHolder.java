/*
 * Fills one row of CustomListPreference2. It sets the row text and gives the radio button the row
 * position as its id. The button is checked when the saved preference value matches this row's
 * entry value, then registered with the preference along with a ListPreference2RowCheckListener.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

final class ListPreference2RowHolder {

  final ListPreference2Adapter adapter;
  private TextView textView = null;
  private RadioButton radioButton = null;

  ListPreference2RowHolder(ListPreference2Adapter adapter, View row, int position) {
    this.adapter = adapter;
    textView = (TextView) row.findViewById(R.id.custom_list_view_row_text_view);
    textView.setText(adapter.preference.entries[position]);
    radioButton = (RadioButton) row.findViewById(R.id.custom_list_view_row_radio_button);
    // The row listeners read this id back as the entry index.
    radioButton.setId(position);
    // An unset preference reads as "0".
    String value = adapter.preference.prefs.getString(adapter.preference.key, "0");
    int index = -1;
    // With duplicate entry values, the last match wins.
    for (int i = 0; i < adapter.preference.entryValues.length; i++) {
      // find the value to match
      if (value.equals(adapter.preference.entryValues[i])) {
        index = i;
      }
    }
    if (index != -1) {
      if (index == position) {
        radioButton.setChecked(true);
      }
    }
    adapter.preference.radioButtons.add(radioButton);
    // Attached only after the initial setChecked, so restoring the saved choice does not save
    // again or dismiss the dialog.
    radioButton.setOnCheckedChangeListener(new ListPreference2RowCheckListener(this));
  }
}
