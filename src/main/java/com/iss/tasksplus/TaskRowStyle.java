/*
 * Mutable holder of everything needed to draw one task row: texts, colours, sizes, visibility
 * flags and drawable resource ids, with defaults set in an instance initializer. Callers assign
 * fields directly or use the setters. setTaskText routes text by the textLine and altTextMode
 * fields, and setSubtaskIndicator picks icons from indicatorState, hasSubtasks and a theme-indexed
 * icon table. Visibility fields hold View constants and start as GONE, so an element stays hidden
 * until something sets it visible.
 */
package com.iss.tasksplus;

import android.view.View;

/**
 * Holds the display style for a task row, such as text color.
 */
public final class TaskRowStyle {

    long rowId;

    public boolean selected;

    /**
     * Selects the field setTaskText writes: 1 for the main text, 2 for the sub-text; any other
     * value makes setTaskText do nothing.
     */
    int textLine;

    /**
     * When true, setTaskText writes the alternative text fields instead of the normal ones.
     */
    boolean altTextMode;

    public CharSequence taskText;

    public CharSequence altTaskText;

    /**
     * setTaskColor also copies this value into subTaskColor.
     */
    public int taskColor;

    public CharSequence taskSubText;

    public CharSequence altSubText;

    public int subTaskColor;

    public CharSequence subText;

    public int subColor;

    public int markerVisibility;

    public CharSequence dateText;

    public int dateColor;

    public float dateTextSize;

    public int dateFlags;

    public int priority;

    public int childCount;

    public int subIndicatorIcon;

    public boolean hasSubtasks;

    public int subIndicatorVisibility;

    public int expandIconRes;

    public int expandVisibility;
    
    public CharSequence sepText;

    public float sepTextSize;

    public int sepColorIndex;
    
    public int sepMode;

    public int sepStyle;

    public int sepVisibility;
    
    public int indent;
    
    public int infoVisibility;
    
    public CharSequence sepTextLine1;    
    public CharSequence sepTextLine1Info;    

    public CharSequence sepTextLine2;    
    public CharSequence sepTextLine2Info;
    
    public long dueTime;

    public int dueVisibility;
    
    public int reminderVisibility;
    
    public int attachVisibility;
    
    // The expand/collapse mode indicator state
    public int indicatorState;

    public int checkboxIcon;

    /**
     * Flat table of 18 drawable ids, six per theme, read at index theme * 6 + iconIndex.
     */
    private int[] indicatorIcons;
    
    {
        rowId = 0;
        selected = false;
        // With textLine 1 and altTextMode false, setTaskText writes taskText until either field
        // changes.
        textLine = 1;
        altTextMode = false;
        taskText = "";
        altTaskText = "";
        // Colours are ARGB ints: 0xFFFFFFFF is opaque white and 0xFFCCCCCC opaque light grey.
        taskColor = 0xFFFFFFFF;
        taskSubText = "";
        altSubText = "";
        subTaskColor = 0xFFFFFFFF;
        subText = "";
        subColor = 0xFFCCCCCC;
        markerVisibility = View.GONE;
        dateText = "";
        dateColor = 0xFFFFFFFF;
        dateTextSize = 14.0F;
        dateFlags = 0;
        checkboxIcon = R.drawable.checkbox_medium_filled_unticked;
        priority = 0;
        childCount = 0;
        subIndicatorIcon = R.drawable.subtask_indicator_collapsed_med_checkbox;
        subIndicatorVisibility = View.GONE;
        // This default expand icon differs from the drawable that setSubtaskIndicator assigns,
        // which is always the right2 variant.
        expandIconRes = R.drawable.subtask_indicator_expand_small_right;
        expandVisibility = View.GONE;
        sepText = "";
        sepTextSize = 14.0F;
        sepColorIndex = 0;
        sepMode = 0;
        sepStyle = 0;
        sepVisibility = View.GONE;
        indent = 0;
        infoVisibility = View.GONE;
        sepTextLine1 = "";  
        sepTextLine1Info = ""; 

        sepTextLine2 = "";   
        sepTextLine2Info = ""; 
        
        dueTime = 0;
        dueVisibility = View.GONE;
        reminderVisibility = View.GONE;
        attachVisibility = View.GONE;
        // indicatorState 0 matches no branch of setSubtaskIndicator, so by default that method
        // changes nothing.
        indicatorState = 0;
        // Six icons per theme: three collapsed checkbox sizes, then three expand icons
        indicatorIcons = new int[] {
                R.drawable.subtask_indicator_collapsed_sml_checkbox,
                R.drawable.subtask_indicator_collapsed_med_checkbox,
                R.drawable.subtask_indicator_collapsed_lrg_checkbox,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_collapsed_sml_checkbox_white, //White
                R.drawable.subtask_indicator_collapsed_med_checkbox_white,
                R.drawable.subtask_indicator_collapsed_lrg_checkbox_white,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_collapsed_sml_checkbox_black, //Black
                R.drawable.subtask_indicator_collapsed_med_checkbox_black,
                R.drawable.subtask_indicator_collapsed_lrg_checkbox_black,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_expand_small_right2,
                R.drawable.subtask_indicator_expand_small_right2 
        };
    }

    public final void setSepText(final String text, final int textLine) {
        switch (textLine) {
            case 1:
                this.sepTextLine1 = text;
                break;
            case 2:
                this.sepTextLine2 = text;
                break;
        }
    }

    /**
     * Same line rule as setSepText, applied to the Info fields.
     */
    public final void setSepTextInfo(final String text, final int textLine) {
        switch (textLine) {
            case 1:
                this.sepTextLine1Info = text;
                break;
            case 2:
                this.sepTextLine2Info = text;
                break;
        }
    }
    

    /**
     * Uses the textLine and altTextMode fields set beforehand; for example, textLine 2 with
     * altTextMode true stores the text in altSubText.
     */
    public final void setTaskText(final String text) {
        switch (textLine) {
            case 1:
                if (altTextMode) {
                    this.altTaskText = text;
                } else {
                    this.taskText = text;
                }
                break;
            case 2:
                if (altTextMode) {
                    this.altSubText = text;
                } else {
                    this.taskSubText = text;
                }
                break;
        }
    }

    /**
     * Sets the main and subtask colours together; subColor and dateColor keep their values.
     */
    public final void setTaskColor(final int color) {
        this.taskColor = color;
        this.subTaskColor = color;
    }

    public final void setDateColor(final int color) {
        this.dateColor = color;
    }

    /**
     * State 1 shows the subtask icon only, and only when hasSubtasks is set; state 2 shows the
     * expand icon only. State 3 shows the expand icon plus the subtask icon if hasSubtasks is set.
     * State 4 is like 3 but shows the expand icon only when expandState is 0. Other states change
     * nothing, and expandState is read only in state 4.
     */
    public final void setSubtaskIndicator(final int expandState, final int iconIndex, final int theme) {
        if (indicatorState == 1 && hasSubtasks) {
            // theme picks a block of six entries and iconIndex one entry inside it; for example,
            // theme 1 with iconIndex 2 reads index 8, the large white checkbox icon. An index past
            // 17 throws ArrayIndexOutOfBoundsException.
            this.subIndicatorIcon = indicatorIcons[(theme * 6) + iconIndex];
            this.subIndicatorVisibility = View.VISIBLE;
        } else if (indicatorState == 2) {
            // Nothing here sets a visibility back to GONE, so an indicator shown by an earlier
            // call stays shown when the style is reused.
            this.expandIconRes = R.drawable.subtask_indicator_expand_small_right2;
            this.expandVisibility = View.VISIBLE;
        } else if (indicatorState == 3) {
            if (hasSubtasks) {
                this.subIndicatorIcon = indicatorIcons[(theme * 6) + iconIndex];
                this.subIndicatorVisibility = View.VISIBLE;
            }
            this.expandIconRes = R.drawable.subtask_indicator_expand_small_right2;
            this.expandVisibility = View.VISIBLE;
        } else if (indicatorState == 4) {
            if (hasSubtasks) {
                this.subIndicatorIcon = indicatorIcons[(theme * 6) + iconIndex];
                this.subIndicatorVisibility = View.VISIBLE;
            }
            if (expandState == 0) {
                this.expandIconRes = R.drawable.subtask_indicator_expand_small_right2;
                this.expandVisibility = View.VISIBLE;
            }
        }
    }

}
