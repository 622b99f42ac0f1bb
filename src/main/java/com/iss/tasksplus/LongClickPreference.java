/*
 * A preference built without a context that consumes every long press by returning true from
 * onLongClick.
 */
package com.iss.tasksplus;

import android.preference.Preference;
import android.view.View;

public class LongClickPreference extends Preference implements View.OnLongClickListener
{
  protected LongClickPreference()
  {
    super(null);
  }

  @Override
  public boolean onLongClick(View v)
  {
    return true;
  }
}
