/*
 * A ringtone picker preference that keeps its parent's picking behaviour and only resizes the row
 * text: title 18, summary 13 with at most four lines.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomRingtonePreference extends RingtonePreference
{
  public CustomRingtonePreference (Context context)
  {
    super(context);
  }

  public CustomRingtonePreference (Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CustomRingtonePreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    TextView title = (TextView) view.findViewById(android.R.id.title);
    title.setTextSize(18);

    // The same standard summary id the other custom rows restyle, so they all render alike.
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
