/*
 * A list preference whose choice dialog is filled by a GreyedListPreferenceAdapter instead of the
 * built-in list, with a disabled flag per entry supplied through setDisabledEntries. Each time the
 * dialog is prepared, the entries and values are copied into fields and checked for equal length.
 * This object is then handed to both the adapter and the click listener, which can read those
 * package-private fields. The row itself uses text sizes 18 and 13.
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

public class CustomGreyedListPreference extends ListPreference
{
  Context context;
  LayoutInflater inflater;
  /**
   * Captured in the constructor from the XML key attribute, so a later setKey call does not change
   * this field.
   */
  String key;
  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  ArrayList<RadioButton> radioButtons;
  /**
   * Null until setDisabledEntries is called.
   */
  boolean[] disabledEntries;
  
  GreyedListPreferenceAdapter adapter = null;
  
  CharSequence[] entryValues;
  CharSequence[] entries;
  
  boolean enabledFlag = false;

  public CustomGreyedListPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    this.context = context;
    inflater = LayoutInflater.from(context);
    
    radioButtons = new ArrayList<RadioButton>();

    prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    prefsEditor = prefs.edit();
    
    String title = "super.getKey = " + super.getKey();
    key = super.getKey();
  }
  
  
  public void setDisabledEntries(boolean[] disabledEntries){
  
    // Cloned so later edits to the caller's array do not change which entries are disabled;
    // passing null throws NullPointerException.
    this.disabledEntries = disabledEntries.clone();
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
    // With no positive button there is no OK step, so a choice must be handled through the
    // adapter's click listener.
    builder.setPositiveButton(null, null);
    entries = getEntries();
    entryValues = getEntryValues();

    if (entries == null || entryValues == null || entries.length != entryValues.length)
    {
      throw new IllegalStateException(
          "ListPreference requires an entries array and an entryValues array which are both the same length");
    }

    // Built after the length check, so the adapter never receives mismatched entry and value
    // arrays.
    adapter = new GreyedListPreferenceAdapter(this, context);
    builder.setAdapter(adapter, new GreyedListPreferenceClickListener(this));
  }


}
