/*
 * A color preference row like ColorPreference, but it can also tint its title and summary text
 * with the chosen color, each under its own flag that defaults to true. All styling is applied in
 * onBindView from the fields, so setter calls show up on the next bind.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorPreferenceSummaryColor extends Preference
{
  private int color;
  /**
   * When true, the summary text is drawn in the swatch color.
   */
  private boolean useSummaryColor = true;
  private boolean useTitleColor = true;

  public ColorPreferenceSummaryColor (Context context)
  {
    super(context);
  }

  public ColorPreferenceSummaryColor (Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ColorPreferenceSummaryColor(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    ImageView colorView = (ImageView) view.findViewById(R.id.prefColor);
    colorView.setBackgroundColor(color);

    colorView = (ImageView) view.findViewById(R.id.prefColorOutline);
    colorView.setBackgroundResource(R.drawable.pref_color);

    TextView title = (TextView) view.findViewById(android.R.id.title);
    // Tinting uses getColor, so with the default color 0 and tinting on, the title becomes
    // transparent.
    if (useTitleColor)
      title.setTextColor(getColor());
    title.setTextSize(16);

    title = (TextView) view.findViewById(android.R.id.summary);
    // The summary is capped at two lines and 11, smaller than the four lines and 13 used by the
    // other custom rows.
    title.setMaxLines(2);
    if (useSummaryColor)
      title.setTextColor(getColor());
    title.setTextSize(11);
  }

  @Override
  protected void notifyChanged()
  {
    super.notifyChanged();
  }


  public void setColor(int colorCode)
  {
    color = colorCode;
  }

  public int getColor()
  {
    return color;
  }

  public void setUseSummaryColor(boolean useSummaryColor)
  {
    this.useSummaryColor = useSummaryColor;
  }

  public void setUseTitleColor(boolean useTitleColor)
  {
    this.useTitleColor = useTitleColor;
  }

}
