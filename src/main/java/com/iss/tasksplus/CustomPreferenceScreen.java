/*
 * A preference group whose bound view, when it is itself a TextView, gets single-line,
 * end-ellipsized text at size 18; any other view type is left as the parent styled it.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomPreferenceScreen extends PreferenceGroup
{  
  public CustomPreferenceScreen(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    if (view instanceof TextView)
    {
      TextView tv = (TextView) view;
      tv.setEllipsize(TextUtils.TruncateAt.END);
      tv.setLines(1);
      tv.setSingleLine();
      tv.setTextSize(18);
    }
  }


}
