/*
 * A checkbox preference that keeps its parent's checking behaviour and only restyles the row:
 * title at 18, summary at 13 with at most four lines.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomCheckBoxPreference extends CheckBoxPreference
{
  
  public CustomCheckBoxPreference (Context context)
  {
    super(context);
  }

  public CustomCheckBoxPreference (Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    // title and summary are the standard preference layout ids; a custom layout lacking them would
    // make these lookups return null and the calls throw.
    TextView title = (TextView) view.findViewById(android.R.id.title);
    title.setTextSize(18);

    title = (TextView) view.findViewById(android.R.id.summary);
    title.setTextSize(13);
    title.setMaxLines(4);
  }
  
  

  @Override
  protected void notifyChanged()
  {
    super.notifyChanged();
  }
  
  
  
}
