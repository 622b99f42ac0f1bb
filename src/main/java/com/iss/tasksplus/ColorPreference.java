/*
 * A preference row that shows a color swatch with an outline beside its title, and draws the title
 * at 18 and the summary at 13 with up to four lines. The swatch color comes from setColor and is
 * applied each time the row is bound.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorPreference extends Preference
{
  /**
   * ARGB int; it stays 0, which is fully transparent, until setColor is called.
   */
  private int color;
  
  public ColorPreference (Context context)
  {
    super(context);
  }

  public ColorPreference (Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ColorPreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    // The row layout must contain prefColor and prefColorOutline, or findViewById returns null and
    // these calls throw.
    ImageView colorView = (ImageView) view.findViewById(R.id.prefColor);
    colorView.setBackgroundColor(color);
    
    colorView = (ImageView) view.findViewById(R.id.prefColorOutline);
    colorView.setBackgroundResource(R.drawable.pref_color);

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
  
  
  /**
   * Only stores the value; the swatch shows it on the next bind, not immediately.
   */
  public void setColor(int colorCode)
  {
    color = colorCode;
  }
  
}
