package com.iss.tasksplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows for CustomGreyedListPreference; each item and item id is simply its position.
 */
final class GreyedListPreferenceAdapter extends BaseAdapter {

  final CustomGreyedListPreference preference;

  public GreyedListPreferenceAdapter(CustomGreyedListPreference preference, Context context) {
    this.preference = preference;
  }

  @Override
  public final int getCount() {
    return preference.entries.length;
  }

  @Override
  public final Object getItem(int position) {
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    // A recycled convertView keeps the text colour, check state, listeners and radio button id
    // (changed to its old position) of the row it was built for, so every row is inflated anew.
    // use a layout inflater to get a row view
    if (!preference.enabledFlag) {
      view = preference.inflater.inflate(R.layout.custom_list_preference_row, parent, false);
    } else {
      view = preference.inflater.inflate(R.layout.custom_list_preference_row_small, parent, false);
    }
    view.setTag(new GreyedListRowHolder(this, view, position));
    // Greyed-out entries cannot be clicked
    if (!preference.disabledEntries[position]) {
      view.setClickable(true);
      view.setOnClickListener(new GreyedListRowClickListener(this, position));
    }
    return view;
  }

}
