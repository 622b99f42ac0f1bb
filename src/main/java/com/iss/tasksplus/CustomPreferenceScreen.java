package com.iss.tasksplus;

import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class CustomPreferenceScreen extends PreferenceGroup
{  
  protected CustomPreferenceScreen()
  {
    super(null, null);
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);

    // Styling applies only when the bound view itself is a TextView: a single line, ellipsized at
    // the end, at 18 sp.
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
