/*
 * A list preference that replaces the standard choice dialog with one built from
 * ListPreference2Adapter and ListPreference2ClickListener. Both are given this instance, so they
 * can reach its entries, values, radio buttons and preference editor. onPrepareDialogBuilder
 * refreshes the entries and entryValues fields each time the dialog opens, and rejects mismatched
 * arrays before the adapter is built.
 */
package com.iss.tasksplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListPreference2 extends ListPreference
{
  Context context;
  LayoutInflater inflater;
  String key;
  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  ArrayList<RadioButton> radioButtons;

  ListPreference2Adapter adapter;

  CharSequence[] entryValues;
  CharSequence[] entries;

  public CustomListPreference2(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    inflater = LayoutInflater.from(context);
    radioButtons = new ArrayList<RadioButton>();
    prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    prefsEditor = prefs.edit();
    // Read from the XML key attribute during construction; a later setKey call does not update
    // this field.
    key = super.getKey();
  }
  
  @Override
  protected void notifyChanged()
  {
    super.notifyChanged();
  }
  
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    TextView title = (TextView) view.findViewById(android.R.id.title);
    title.setTextSize(18);

    title = (TextView) view.findViewById(android.R.id.summary);
    title.setMaxLines(4);
    title.setTextSize(13);
  }
  

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    // Clearing the positive button removes OK, so the dialog has no confirm step and selection is
    // left to the click listener.
    builder.setPositiveButton(null, null);
    entries = getEntries();
    entryValues = getEntryValues();

    String dbg = "";
    // The null test sits in the loop condition because this runs before the validation below. With
    // null entries the loop is skipped, and the check then throws.
    for (int i = 0; entries != null && i < entries.length; i++)
    {
      dbg = " - " + entries[i].toString() ;
    }

    if (entries == null || entryValues == null || entries.length != entryValues.length)
    {
      throw new IllegalStateException(
          "ListPreference requires an entries array and an entryValues array which are both the same length");
    }

    adapter = new ListPreference2Adapter(this, context);
    builder.setAdapter(adapter, new ListPreference2ClickListener(this));
  }


}
