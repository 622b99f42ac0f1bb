/*
 * String adapter for spinners that draws the closed spinner view with a chosen colour, size and
 * weight. The setters only store values, so they take effect at the next getView call. The
 * drop-down list keeps the views inherited from ArrayAdapter.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class StyledSpinnerAdapter extends ArrayAdapter<String>
{
    private Context context;
    private int color;
    private int textSize;
    private boolean bold;
    private String items[];

    public StyledSpinnerAdapter(Context context1, int resource, String userStringArray[])
    {
        super(context1, resource, userStringArray);
        // The defaults are colour -1, which as an ARGB int is opaque white, size 18 and not bold.
        color = -1;
        textSize = 18;
        bold = false;
        items = null;
        context = context1;
        items = userStringArray;
    }

    public final void setDropDownViewResource(int resource)
    {
        super.setDropDownViewResource(resource);
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        View view1;
        LayoutInflater layoutinflater;
        layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
        view1 = layoutinflater.inflate(R.layout.tp_spinner_item, viewgroup, false);
        TextView textview = (TextView)view1.findViewById(R.id.textSpinner);
        textview.setTextColor(color);
        textview.setTextSize(textSize);
        int i = bold ? R.style.TextBold : R.style.TextNoBold;
        // setTextAppearance runs after setTextColor and setTextSize, so any colour or size defined
        // in the TextBold or TextNoBold style overrides them.
        textview.setTextAppearance(context, i);
        if(items != null)
            textview.setText(items[position]);
        return view1;
    }

    public final void setColor(int i)
    {
        color = i;
    }

    public final void setTextSize(int size)
    {
        textSize = size;
    }

    public final void setBold(boolean flag)
    {
        bold = flag;
    }
}
