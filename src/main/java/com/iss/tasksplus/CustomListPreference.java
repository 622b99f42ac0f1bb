/*
 * A list preference that keeps the standard dialog and only changes the row text: title 18,
 * summary 13 with up to four lines. The constructor also prepares an inflater, an empty radio
 * button list and an editor on the default shared preferences, all held in fields.
 */
package com.iss.tasksplus;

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

public class CustomListPreference extends ListPreference
{
  Context context;
  private LayoutInflater inflater;
  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  ArrayList<RadioButton> radioButtons;

  @SuppressWarnings ("unused")
  public CustomListPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    inflater = LayoutInflater.from(context);
    radioButtons = new ArrayList<RadioButton>();
    prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    // One editor is kept per instance; its changes reach storage only when commit or apply is
    // called on it.
    prefsEditor = prefs.edit();
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    TextView title = (TextView) view.findViewById(android.R.id.title);
    title.setTextSize(18);

    title = (TextView) view.findViewById(android.R.id.summary);
    title.setTextSize(13);
    title.setMaxLines(4);
  }
}
