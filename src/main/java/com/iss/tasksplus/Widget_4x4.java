package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.os.Build;

/**
 * The annotation only silences lint warnings for calls up to this API level inside the class. It
 * adds no runtime version check, so any newer call still needs its own guard.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_4x4 extends AppWidgetProvider {

    /**
     * This is a process-wide static, so it goes back to 0 whenever the process is restarted, and
     * nothing here persists it.
     */
    public static int refreshCounter = 0;

    /**
     * There are 23 names, CLICK_0 to CLICK_22, so index i gives "CLICK_" + i; taskButtonIds has 22
     * entries.
     */
    public static final String[] clickActionNames   = { "CLICK_0", "CLICK_1", "CLICK_2", "CLICK_3", "CLICK_4", "CLICK_5", "CLICK_6", "CLICK_7", "CLICK_8", "CLICK_9", "CLICK_10", "CLICK_11",
            "CLICK_12", "CLICK_13", "CLICK_14", "CLICK_15", "CLICK_16", "CLICK_17", "CLICK_18", "CLICK_19", "CLICK_20", "CLICK_21", "CLICK_22"};
    /**
     * These 23 names follow the same pattern as clickActionNames, CHECK_0 to CHECK_22; checkBoxIds
     * and checkBoxButtonIds have 22 entries each.
     */
    public static final String[] checkActionNames   = { "CHECK_0", "CHECK_1", "CHECK_2", "CHECK_3", "CHECK_4", "CHECK_5", "CHECK_6", "CHECK_7", "CHECK_8", "CHECK_9", "CHECK_10", "CHECK_11",
            "CHECK_12", "CHECK_13", "CHECK_14", "CHECK_15", "CHECK_16", "CHECK_17", "CHECK_18", "CHECK_19", "CHECK_20", "CHECK_21", "CHECK_22"};

    /**
     * This array has 39 entries, and index i holds textWgtTask with number i + 1, so index 0 is
     * textWgtTask01. It has the same length as taskDateIds, taskPriorityIds and taskIndicatorIds.
     */
    public static final int[] taskTextIds   = {
            R.id.textWgtTask01, R.id.textWgtTask02, R.id.textWgtTask03, R.id.textWgtTask04, R.id.textWgtTask05, R.id.textWgtTask06, R.id.textWgtTask07, R.id.textWgtTask08, R.id.textWgtTask09,
            R.id.textWgtTask10, R.id.textWgtTask11, R.id.textWgtTask12, R.id.textWgtTask13, R.id.textWgtTask14, R.id.textWgtTask15, R.id.textWgtTask16, R.id.textWgtTask17, R.id.textWgtTask18,
            R.id.textWgtTask19, R.id.textWgtTask20, R.id.textWgtTask21, R.id.textWgtTask22, R.id.textWgtTask23, R.id.textWgtTask24, R.id.textWgtTask25, R.id.textWgtTask26, R.id.textWgtTask27,
            R.id.textWgtTask28, R.id.textWgtTask29, R.id.textWgtTask30, R.id.textWgtTask31, R.id.textWgtTask32, R.id.textWgtTask33, R.id.textWgtTask34, R.id.textWgtTask35, R.id.textWgtTask36,
            R.id.textWgtTask37, R.id.textWgtTask38, R.id.textWgtTask39
    };
    /**
     * Only 22 buttons exist, against 39 text rows; index i holds btn_Task with number i + 1.
     */
    public static final int[] taskButtonIds = {
            R.id.btn_Task01, R.id.btn_Task02, R.id.btn_Task03, R.id.btn_Task04, R.id.btn_Task05, R.id.btn_Task06, R.id.btn_Task07, R.id.btn_Task08, R.id.btn_Task09,
            R.id.btn_Task10, R.id.btn_Task11, R.id.btn_Task12, R.id.btn_Task13, R.id.btn_Task14, R.id.btn_Task15, R.id.btn_Task16, R.id.btn_Task17, R.id.btn_Task18,
            R.id.btn_Task19, R.id.btn_Task20, R.id.btn_Task21, R.id.btn_Task22
    };
    /**
     * Index i holds textWgtTaskDate with number i + 1. Keep it at 39 entries in step with
     * taskTextIds.
     */
    public static final int[] taskDateIds   = {
            R.id.textWgtTaskDate01, R.id.textWgtTaskDate02, R.id.textWgtTaskDate03, R.id.textWgtTaskDate04, R.id.textWgtTaskDate05, R.id.textWgtTaskDate06, R.id.textWgtTaskDate07, R.id.textWgtTaskDate08, R.id.textWgtTaskDate09,
            R.id.textWgtTaskDate10, R.id.textWgtTaskDate11, R.id.textWgtTaskDate12, R.id.textWgtTaskDate13, R.id.textWgtTaskDate14, R.id.textWgtTaskDate15, R.id.textWgtTaskDate16, R.id.textWgtTaskDate17, R.id.textWgtTaskDate18,
            R.id.textWgtTaskDate19, R.id.textWgtTaskDate20, R.id.textWgtTaskDate21, R.id.textWgtTaskDate22, R.id.textWgtTaskDate23, R.id.textWgtTaskDate24, R.id.textWgtTaskDate25, R.id.textWgtTaskDate26, R.id.textWgtTaskDate27,
            R.id.textWgtTaskDate28, R.id.textWgtTaskDate29, R.id.textWgtTaskDate30, R.id.textWgtTaskDate31, R.id.textWgtTaskDate32, R.id.textWgtTaskDate33, R.id.textWgtTaskDate34, R.id.textWgtTaskDate35, R.id.textWgtTaskDate36,
            R.id.textWgtTaskDate37, R.id.textWgtTaskDate38, R.id.textWgtTaskDate39
    };
    /**
     * The 39 priority views are numbered from 01, so index 0 is priTask01.
     */
    public static final int[] taskPriorityIds = {
            R.id.priTask01, R.id.priTask02, R.id.priTask03, R.id.priTask04, R.id.priTask05, R.id.priTask06, R.id.priTask07, R.id.priTask08, R.id.priTask09,
            R.id.priTask10, R.id.priTask11, R.id.priTask12, R.id.priTask13, R.id.priTask14, R.id.priTask15, R.id.priTask16, R.id.priTask17, R.id.priTask18,
            R.id.priTask19, R.id.priTask20, R.id.priTask21, R.id.priTask22, R.id.priTask23, R.id.priTask24, R.id.priTask25, R.id.priTask26, R.id.priTask27,
            R.id.priTask28, R.id.priTask29, R.id.priTask30, R.id.priTask31, R.id.priTask32, R.id.priTask33, R.id.priTask34, R.id.priTask35, R.id.priTask36,
            R.id.priTask37, R.id.priTask38, R.id.priTask39
    };
    /**
     * The 39 indicator views are numbered from 01, so index 0 is chkBoxInd01.
     */
    public static final int[] taskIndicatorIds = {
            R.id.chkBoxInd01, R.id.chkBoxInd02, R.id.chkBoxInd03, R.id.chkBoxInd04, R.id.chkBoxInd05, R.id.chkBoxInd06, R.id.chkBoxInd07, R.id.chkBoxInd08, R.id.chkBoxInd09,
            R.id.chkBoxInd10, R.id.chkBoxInd11, R.id.chkBoxInd12, R.id.chkBoxInd13, R.id.chkBoxInd14, R.id.chkBoxInd15, R.id.chkBoxInd16, R.id.chkBoxInd17, R.id.chkBoxInd18,
            R.id.chkBoxInd19, R.id.chkBoxInd20, R.id.chkBoxInd21, R.id.chkBoxInd22, R.id.chkBoxInd23, R.id.chkBoxInd24, R.id.chkBoxInd25, R.id.chkBoxInd26, R.id.chkBoxInd27,
            R.id.chkBoxInd28, R.id.chkBoxInd29, R.id.chkBoxInd30, R.id.chkBoxInd31, R.id.chkBoxInd32, R.id.chkBoxInd33, R.id.chkBoxInd34, R.id.chkBoxInd35, R.id.chkBoxInd36,
            R.id.chkBoxInd37, R.id.chkBoxInd38, R.id.chkBoxInd39
    };
    /**
     * The 22 checkboxes line up index for index with checkBoxButtonIds.
     */
    public static final int[] checkBoxIds   = {
            R.id.chkBox01, R.id.chkBox02, R.id.chkBox03, R.id.chkBox04, R.id.chkBox05, R.id.chkBox06, R.id.chkBox07, R.id.chkBox08, R.id.chkBox09,
            R.id.chkBox10, R.id.chkBox11, R.id.chkBox12, R.id.chkBox13, R.id.chkBox14, R.id.chkBox15, R.id.chkBox16, R.id.chkBox17, R.id.chkBox18,
            R.id.chkBox19, R.id.chkBox20, R.id.chkBox21, R.id.chkBox22
    };
    /**
     * The three entries are separate sizes in rising order. Final fixes only the array reference,
     * so its elements can still be changed at runtime.
     */
    public static final int[] checkboxTextSizesHigh     = { 17,    23, 27};
    /**
     * The values here are the same as checkboxTextSizesHigh.
     */
    public static final int[] checkboxTextSizesLow      = { 17,    23, 27};
    /**
     * The values here are the same as checkboxTextSizesHigh and checkboxTextSizesLow.
     */
    public static final int[] checkboxTextSizesDense    = { 17,    23, 27};
    /**
     * Index i holds btn_chkBox with number i + 1, so the length must stay 22 to match checkBoxIds.
     */
    public static final int[] checkBoxButtonIds = {
            R.id.btn_chkBox01, R.id.btn_chkBox02, R.id.btn_chkBox03, R.id.btn_chkBox04, R.id.btn_chkBox05, R.id.btn_chkBox06,
            R.id.btn_chkBox07, R.id.btn_chkBox08, R.id.btn_chkBox09, R.id.btn_chkBox10, R.id.btn_chkBox11, R.id.btn_chkBox12,
            R.id.btn_chkBox13, R.id.btn_chkBox14, R.id.btn_chkBox15, R.id.btn_chkBox16, R.id.btn_chkBox17, R.id.btn_chkBox18,
            R.id.btn_chkBox19, R.id.btn_chkBox20, R.id.btn_chkBox21, R.id.btn_chkBox22
    };
    /**
     * Index 0 is the lone height drawable. From index 1 on, index i gives width_ of 5 * i; for
     * example, index 4 gives width_20 and index 20 gives width_100.
     */
    public static final int[] sizeDrawableIds   = {
            R.drawable.height_01, R.drawable.width_05, R.drawable.width_10, R.drawable.width_15, R.drawable.width_20, R.drawable.width_25, R.drawable.width_30,
            R.drawable.width_35, R.drawable.width_40, R.drawable.width_45, R.drawable.width_50, R.drawable.width_55, R.drawable.width_60,
            R.drawable.width_65, R.drawable.width_70, R.drawable.width_75, R.drawable.width_80, R.drawable.width_85, R.drawable.width_90,
            R.drawable.width_95, R.drawable.width_100
    };
    /**
     * For n from 1 to 5, index n gives n spaces; for example, index 3 gives three spaces. Index 0
     * also gives one space, not an empty string.
     */
    public static final String[] indentSpaces   = {" ", " ", "  ", "   ", "    ", "     "};

    /**
     * Unlike the other id arrays, this one starts at 00, so index i holds sepTask with number i,
     * and the 39 entries run 00 to 38.
     */
    public static final int[] taskSeparatorIds = {
            R.id.sepTask00, R.id.sepTask01, R.id.sepTask02, R.id.sepTask03, R.id.sepTask04, R.id.sepTask05, R.id.sepTask06, R.id.sepTask07,
            R.id.sepTask08, R.id.sepTask09, R.id.sepTask10, R.id.sepTask11, R.id.sepTask12, R.id.sepTask13, R.id.sepTask14, R.id.sepTask15,
            R.id.sepTask16, R.id.sepTask17, R.id.sepTask18, R.id.sepTask19, R.id.sepTask20, R.id.sepTask21, R.id.sepTask22, R.id.sepTask23,
            R.id.sepTask24, R.id.sepTask25, R.id.sepTask26, R.id.sepTask27, R.id.sepTask28, R.id.sepTask29, R.id.sepTask30, R.id.sepTask31,
            R.id.sepTask32, R.id.sepTask33, R.id.sepTask34, R.id.sepTask35, R.id.sepTask36, R.id.sepTask37, R.id.sepTask38
    };
    /**
     * Index i holds agendaSep with number i + 1, one ahead of taskSeparatorIds at the same index.
     */
    public static final int[] agendaSeparatorIds = {
            R.id.agendaSep01, R.id.agendaSep02, R.id.agendaSep03, R.id.agendaSep04, R.id.agendaSep05, R.id.agendaSep06, R.id.agendaSep07, R.id.agendaSep08,
            R.id.agendaSep09, R.id.agendaSep10, R.id.agendaSep11, R.id.agendaSep12, R.id.agendaSep13, R.id.agendaSep14, R.id.agendaSep15, R.id.agendaSep16,
            R.id.agendaSep17, R.id.agendaSep18, R.id.agendaSep19, R.id.agendaSep20, R.id.agendaSep21, R.id.agendaSep22, R.id.agendaSep23, R.id.agendaSep24,
            R.id.agendaSep25, R.id.agendaSep26, R.id.agendaSep27, R.id.agendaSep28, R.id.agendaSep29, R.id.agendaSep30, R.id.agendaSep31, R.id.agendaSep32,
            R.id.agendaSep33, R.id.agendaSep34, R.id.agendaSep35, R.id.agendaSep36, R.id.agendaSep37, R.id.agendaSep38, R.id.agendaSep39
    };
    // Agenda bar backgrounds; the first two entries have no drawable
    public static final int[] agendaSepBgResIds = {
            0,
            0,
            R.drawable.sep_bar_wider4,
            R.drawable.sep_bar_wider4_gradient_01,
    };
    // Unticked checkbox drawables, by size and style
    public static final int[] agendaSepTextIds = {
            R.drawable.checkbox_small_unticked,
            R.drawable.checkbox_small_outline,
            R.drawable.checkbox_small_filled_unticked,
            R.drawable.checkbox_medium_unticked,
            R.drawable.checkbox_medium_outline,
            R.drawable.checkbox_medium_filled_unticked,
            R.drawable.checkbox_medium_unticked,
            R.drawable.checkbox_medium_outline,
            R.drawable.checkbox_medium_filled_unticked,
            R.drawable.checkbox_large_unticked,
            R.drawable.checkbox_large_outline,
            R.drawable.checkbox_large_filled_unticked
    };
    // Ticked checkbox drawables, by size and style
    public static final int[] agendaSepSpacerIds = {
            R.drawable.checkbox_small_ticked,
            R.drawable.checkbox_small_outline_ticked,
            R.drawable.checkbox_small_filled_ticked,
            R.drawable.checkbox_medium_ticked,
            R.drawable.checkbox_medium_outline_ticked,
            R.drawable.checkbox_medium_filled_ticked,
            R.drawable.checkbox_medium_ticked,
            R.drawable.checkbox_medium_outline_ticked,
            R.drawable.checkbox_medium_filled_ticked,
            R.drawable.checkbox_large_ticked,
            R.drawable.checkbox_large_outline_ticked,
            R.drawable.checkbox_large_filled_ticked
    };
    // Transparent ticked checkbox drawables, by size
    public static final int[] agendaSepRowIds = {
            R.drawable.checkbox_small_ticked_trans,
            R.drawable.checkbox_small_ticked_trans,
            R.drawable.checkbox_small_ticked_trans,
            R.drawable.checkbox_medium_ticked_trans,
            R.drawable.checkbox_medium_ticked_trans,
            R.drawable.checkbox_medium_ticked_trans,
            R.drawable.checkbox_medium_ticked_trans,
            R.drawable.checkbox_medium_ticked_trans,
            R.drawable.checkbox_medium_ticked_trans,
            R.drawable.checkbox_large_ticked_trans,
            R.drawable.checkbox_large_ticked_trans,
            R.drawable.checkbox_large_ticked_trans,
    };
    /**
     * This field is neither final nor a constant, so any code can reassign the action string at
     * runtime.
     */
    public static String configureAction = "SimpleWidgetConfigure";

}
