/*
 * Groups the widgets of one task row with its view type, selected flag and position, so the views
 * can be kept together in one object. The first block names generic row parts; the second names
 * the views of the task_item layouts. Every field is mutable and starts as null, zero or false
 * until assigned.
 */
package com.iss.tasksplus;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TaskRowViews {
    /**
     * viewType and selected are plain state kept beside the views; nothing here sets them.
     */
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
     * dividerIcon is the only field without public access, so only classes in com.iss.tasksplus
     * can reach it.
     */
    ImageView dividerIcon;

    // The views TaskListAdapter2 binds, by the ids of the task_item_* layouts.
    public int pos;
    /**
     * Each comma-separated name is its own field and starts null.
     */
    public RelativeLayout background, rowItem, rowToIndent, separator, layoutItemBottom, selOverviewSeparator, layoutDragToAboveSubtask;
    public TextView textListItemName, textListItemNotes, textListItemHorizDue, textListItemListName, textListItemAlarmTime;
    public TextView txtSeparator, txtSepInfo, txtSepRange, txtSeparatorBelow, txtSepInfoBelow;
    public Button btnChkTask, btnExpander, btnListViewRecover, btnSeparator, btnSeparatorAdd, btnSeparatorBelow;
    public ImageView imgChkTask, imgAlarm, imgRepeat, imgDragger, collapserIconInline;
    public ImageView imgSeparator, imgSepExpand, imgSeparatorBelow, imgSepExpandBelow;
    public LinearLayout tut_rowImgButtons;
    /**
     * These image views are fields of their own, distinct from the buttons with matching names
     * above.
     */
    public ImageView imgForAnim_btnChkTask, imgForAnim_btnExpander, imgForAnim_btnListViewMoveUp, imgForAnim_btnListViewMoveDown;
    public ImageView imgForAnim_btnListViewEditTask, imgForAnim_btnListViewDeleteTask, imgForAnim_btnIncIndent, imgForAnim_btnDecIndent;
}
