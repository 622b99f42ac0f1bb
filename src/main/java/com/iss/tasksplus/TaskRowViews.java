package com.iss.tasksplus;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the child views of one task row, plus the viewType and selected state they show.
 * Unassigned view fields stay null.
 */
public final class TaskRowViews {
    public int viewType;
    public boolean selected;

    public RelativeLayout container;
    public RelativeLayout rowLayout;
    public RelativeLayout headerLayout;
    public ImageView checkIcon;
    public ImageView expandIcon;
    public ImageView thumbnail;
    public ImageView leftIcon;
    public TextView titleText;
    public TextView subtitleText;
    public TextView labelOne;
    public TextView labelTwo;
    public TextView labelThree;
    public ImageView rightIcon;
    public Button moreButton;

    public RelativeLayout detailsLayout;
    public RelativeLayout topRow;
    public ImageView arrowIcon;
    public TextView dateText;

    public RelativeLayout bottomRow;
    public Button editButton;
    public Button addButton;
    public Button cancelButton;
    public Button closeButton;
    public TextView hintText;
    public ImageView priorityIcon;

    public RelativeLayout footerRow;
    public LinearLayout buttonBar;
    public Button deleteButton;
    public TextView listText;

    public TextView labelFour;
    public ImageView starIcon;
    public ImageView badgeIcon;
    public ImageView statusIcon;
    public TextView countText;

    public ImageView noteIcon;
    public ImageView repeatIcon;
    public ImageView reminderIcon;
    public ImageView attachIcon;
    public ImageView flagIcon;
    public ImageView dragIcon;

    /**
     * Package-private, unlike the other fields, so it can be reached only from this package.
     */
    ImageView dividerIcon;
}
