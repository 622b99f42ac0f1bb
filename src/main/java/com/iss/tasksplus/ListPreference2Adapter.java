package com.iss.tasksplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows for CustomListPreference2; each item and item id is simply its position, and every row is
 * clickable.
 */
final class ListPreference2Adapter extends BaseAdapter {

  final CustomListPreference2 preference;

  public ListPreference2Adapter(CustomListPreference2 preference, Context context) {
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
    // A recycled convertView keeps the text, check state, listeners and radio button id (changed
    // to its old position) of the row it was built for, so every row is inflated anew.
    // use a layout inflater to get a row view
    View view = preference.inflater.inflate(R.layout.custom_list_preference_row, parent, false);
    view.setTag(new ListPreference2RowHolder(this, view, position));
    view.setClickable(true);
    view.setOnClickListener(new ListPreference2RowClickListener(this, position));

    return view;
  }

}
