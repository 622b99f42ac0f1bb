/*
 * Builds the RemoteViews for a 4x4 task list widget and reacts to the clicks on it. onReceive
 * routes each broadcast by its action. Refresh, corner-button and row actions can end in
 * refreshWidgetFull, which calls buildUpdate and pushes the result through AppWidgetManager.
 * buildUpdate reads the widget's database row, its WidgetStyle and preferences, queries the tasks
 * and fills up to 39 fixed row views through the static id tables. Along the way it inserts agenda
 * header rows and attaches PendingIntents to the buttons. Row and checkbox intents carry task ids
 * or marker ids (negative values, 4999999, or 5000000 plus a day count), which doCheck turns into
 * database writes or activity launches. The remaining static helpers draw backgrounds, title,
 * buttons and separators on the RemoteViews they are given.
 */
package com.iss.tasksplus;


import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.os.Build;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import android.os.Bundle;
import android.widget.Toast;
import android.graphics.Bitmap;
import com.iss.tasksplus.utility.BitmapUtils;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
/**
 * TargetApi only silences lint for calls above the minimum SDK, such as setRemoteAdapter,
 * setPendingIntentTemplate and notifyAppWidgetViewDataChanged; it adds no check at run time. In
 * this class those calls run only for scrollable type 2, and the pre-Honeycomb branches of
 * onReceive are gated by Utilities.isHoneycombPlus.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_4x4 extends AppWidgetProvider {

    public static int refreshCounter = 0;

    /**
     * Row action names for text clicks, indexed by row. buildUpdate gives every row's broadcast
     * the same request code 0, so the distinct action string is what keeps those PendingIntents
     * apart under Intent.filterEquals. onReceive also recovers the row index by matching the
     * action back to its position here. The table has 23 entries, while buildUpdate wires at most
     * 22 rows and onReceive scans indices 0 to 21.
     */
    public static final String[] clickActionNames   = { "CLICK_0", "CLICK_1", "CLICK_2", "CLICK_3", "CLICK_4", "CLICK_5", "CLICK_6", "CLICK_7", "CLICK_8", "CLICK_9", "CLICK_10", "CLICK_11",
            "CLICK_12", "CLICK_13", "CLICK_14", "CLICK_15", "CLICK_16", "CLICK_17", "CLICK_18", "CLICK_19", "CLICK_20", "CLICK_21", "CLICK_22"};
    /**
     * Checkbox counterparts of clickActionNames, with the same role and the same range in use. A
     * CHECK_n intent always carries task_action 1, which doCheck handles as a completion toggle. A
     * CLICK_n intent carries the style's text click action instead.
     */
    public static final String[] checkActionNames   = { "CHECK_0", "CHECK_1", "CHECK_2", "CHECK_3", "CHECK_4", "CHECK_5", "CHECK_6", "CHECK_7", "CHECK_8", "CHECK_9", "CHECK_10", "CHECK_11",
            "CHECK_12", "CHECK_13", "CHECK_14", "CHECK_15", "CHECK_16", "CHECK_17", "CHECK_18", "CHECK_19", "CHECK_20", "CHECK_21", "CHECK_22"};

    /**
     * Text views of the 39 fixed rows. Its length is the hard limit on rows: buildUpdate caps
     * numRows with Math.min against it, the row loop also stops at 39, and drawAndClearRemaining
     * clears every row from the last drawn one to the end of this table.
     */
    public static final int[] taskTextIds   = {
            R.id.textWgtTask01, R.id.textWgtTask02, R.id.textWgtTask03, R.id.textWgtTask04, R.id.textWgtTask05, R.id.textWgtTask06, R.id.textWgtTask07, R.id.textWgtTask08, R.id.textWgtTask09,
            R.id.textWgtTask10, R.id.textWgtTask11, R.id.textWgtTask12, R.id.textWgtTask13, R.id.textWgtTask14, R.id.textWgtTask15, R.id.textWgtTask16, R.id.textWgtTask17, R.id.textWgtTask18,
            R.id.textWgtTask19, R.id.textWgtTask20, R.id.textWgtTask21, R.id.textWgtTask22, R.id.textWgtTask23, R.id.textWgtTask24, R.id.textWgtTask25, R.id.textWgtTask26, R.id.textWgtTask27,
            R.id.textWgtTask28, R.id.textWgtTask29, R.id.textWgtTask30, R.id.textWgtTask31, R.id.textWgtTask32, R.id.textWgtTask33, R.id.textWgtTask34, R.id.textWgtTask35, R.id.textWgtTask36,
            R.id.textWgtTask37, R.id.textWgtTask38, R.id.textWgtTask39
    };
    /**
     * Transparent touch areas over the rows. There are only 22 of them against 39 text rows, so
     * every access in buildUpdate and drawAndClearRemaining is guarded by rowCount < 22 or i <
     * doneCount, where doneCount is passed as 22.
     */
    public static final int[] taskButtonIds = {
            R.id.btn_Task01, R.id.btn_Task02, R.id.btn_Task03, R.id.btn_Task04, R.id.btn_Task05, R.id.btn_Task06, R.id.btn_Task07, R.id.btn_Task08, R.id.btn_Task09,
            R.id.btn_Task10, R.id.btn_Task11, R.id.btn_Task12, R.id.btn_Task13, R.id.btn_Task14, R.id.btn_Task15, R.id.btn_Task16, R.id.btn_Task17, R.id.btn_Task18,
            R.id.btn_Task19, R.id.btn_Task20, R.id.btn_Task21, R.id.btn_Task22
    };
    /**
     * Date column text views, parallel to taskTextIds. Header rows reuse them for their '+N'
     * overdue or no-due-date counts. Rows without a date get an empty string or a transparent
     * placeholder that keeps the column width.
     */
    public static final int[] taskDateIds   = {
            R.id.textWgtTaskDate01, R.id.textWgtTaskDate02, R.id.textWgtTaskDate03, R.id.textWgtTaskDate04, R.id.textWgtTaskDate05, R.id.textWgtTaskDate06, R.id.textWgtTaskDate07, R.id.textWgtTaskDate08, R.id.textWgtTaskDate09,
            R.id.textWgtTaskDate10, R.id.textWgtTaskDate11, R.id.textWgtTaskDate12, R.id.textWgtTaskDate13, R.id.textWgtTaskDate14, R.id.textWgtTaskDate15, R.id.textWgtTaskDate16, R.id.textWgtTaskDate17, R.id.textWgtTaskDate18,
            R.id.textWgtTaskDate19, R.id.textWgtTaskDate20, R.id.textWgtTaskDate21, R.id.textWgtTaskDate22, R.id.textWgtTaskDate23, R.id.textWgtTaskDate24, R.id.textWgtTaskDate25, R.id.textWgtTaskDate26, R.id.textWgtTaskDate27,
            R.id.textWgtTaskDate28, R.id.textWgtTaskDate29, R.id.textWgtTaskDate30, R.id.textWgtTaskDate31, R.id.textWgtTaskDate32, R.id.textWgtTaskDate33, R.id.textWgtTaskDate34, R.id.textWgtTaskDate35, R.id.textWgtTaskDate36,
            R.id.textWgtTaskDate37, R.id.textWgtTaskDate38, R.id.textWgtTaskDate39
    };
    /**
     * Priority patch image views, one per row. drawAndClearRemaining receives this table as
     * indentRowIds and sets the entries of undrawn rows to GONE.
     */
    public static final int[] taskPriorityIds = {
            R.id.priTask01, R.id.priTask02, R.id.priTask03, R.id.priTask04, R.id.priTask05, R.id.priTask06, R.id.priTask07, R.id.priTask08, R.id.priTask09,
            R.id.priTask10, R.id.priTask11, R.id.priTask12, R.id.priTask13, R.id.priTask14, R.id.priTask15, R.id.priTask16, R.id.priTask17, R.id.priTask18,
            R.id.priTask19, R.id.priTask20, R.id.priTask21, R.id.priTask22, R.id.priTask23, R.id.priTask24, R.id.priTask25, R.id.priTask26, R.id.priTask27,
            R.id.priTask28, R.id.priTask29, R.id.priTask30, R.id.priTask31, R.id.priTask32, R.id.priTask33, R.id.priTask34, R.id.priTask35, R.id.priTask36,
            R.id.priTask37, R.id.priTask38, R.id.priTask39
    };
    /**
     * Spacer images on the left of each row. When a spacer image is used rather than spaces, the
     * width of its drawable indents subtasks. Header rows and undrawn rows also get fixed spacer
     * widths here.
     */
    public static final int[] taskIndicatorIds = {
            R.id.chkBoxInd01, R.id.chkBoxInd02, R.id.chkBoxInd03, R.id.chkBoxInd04, R.id.chkBoxInd05, R.id.chkBoxInd06, R.id.chkBoxInd07, R.id.chkBoxInd08, R.id.chkBoxInd09,
            R.id.chkBoxInd10, R.id.chkBoxInd11, R.id.chkBoxInd12, R.id.chkBoxInd13, R.id.chkBoxInd14, R.id.chkBoxInd15, R.id.chkBoxInd16, R.id.chkBoxInd17, R.id.chkBoxInd18,
            R.id.chkBoxInd19, R.id.chkBoxInd20, R.id.chkBoxInd21, R.id.chkBoxInd22, R.id.chkBoxInd23, R.id.chkBoxInd24, R.id.chkBoxInd25, R.id.chkBoxInd26, R.id.chkBoxInd27,
            R.id.chkBoxInd28, R.id.chkBoxInd29, R.id.chkBoxInd30, R.id.chkBoxInd31, R.id.chkBoxInd32, R.id.chkBoxInd33, R.id.chkBoxInd34, R.id.chkBoxInd35, R.id.chkBoxInd36,
            R.id.chkBoxInd37, R.id.chkBoxInd38, R.id.chkBoxInd39
    };
    /**
     * Checkbox image views for the first 22 rows only. A row beyond that can hold text but never a
     * checkbox.
     */
    public static final int[] checkBoxIds   = {
            R.id.chkBox01, R.id.chkBox02, R.id.chkBox03, R.id.chkBox04, R.id.chkBox05, R.id.chkBox06, R.id.chkBox07, R.id.chkBox08, R.id.chkBox09,
            R.id.chkBox10, R.id.chkBox11, R.id.chkBox12, R.id.chkBox13, R.id.chkBox14, R.id.chkBox15, R.id.chkBox16, R.id.chkBox17, R.id.chkBox18,
            R.id.chkBox19, R.id.chkBox20, R.id.chkBox21, R.id.chkBox22
    };
    /**
     * Sizes in dip for the first character of a row's text when a fixed checkbox size from 1 to 3
     * is set, indexed by getCheckboxSize() - 1. The High table is used above density 1.25, Dense
     * on xhigh screens and Low otherwise. All three hold the same values, so checkbox size 2 gives
     * 23 on every screen.
     */
    public static final int[] checkboxTextSizesHigh     = { 17,    23, 27};
    public static final int[] checkboxTextSizesLow      = { 17,    23, 27};
    public static final int[] checkboxTextSizesDense    = { 17,    23, 27};
    /**
     * Touch targets over the checkboxes, one per checkBoxIds entry. Each gets a CHECK_n broadcast
     * in buildUpdate and is shown or hidden together with the matching checkbox image.
     */
    public static final int[] checkBoxButtonIds = {
            R.id.btn_chkBox01, R.id.btn_chkBox02, R.id.btn_chkBox03, R.id.btn_chkBox04, R.id.btn_chkBox05, R.id.btn_chkBox06,
            R.id.btn_chkBox07, R.id.btn_chkBox08, R.id.btn_chkBox09, R.id.btn_chkBox10, R.id.btn_chkBox11, R.id.btn_chkBox12,
            R.id.btn_chkBox13, R.id.btn_chkBox14, R.id.btn_chkBox15, R.id.btn_chkBox16, R.id.btn_chkBox17, R.id.btn_chkBox18,
            R.id.btn_chkBox19, R.id.btn_chkBox20, R.id.btn_chkBox21, R.id.btn_chkBox22
    };
    /**
     * Spacer drawables. Index 0 is a height spacer, and indices 1 to 20 are widths 5 to 100 in
     * steps of 5. Indentation uses sizeDrawableIds[imageWidth + 1] with imageWidth clamped to 19,
     * so the widest spacer used is index 20.
     */
    public static final int[] sizeDrawableIds   = {
            R.drawable.height_01, R.drawable.width_05, R.drawable.width_10, R.drawable.width_15, R.drawable.width_20, R.drawable.width_25, R.drawable.width_30,
            R.drawable.width_35, R.drawable.width_40, R.drawable.width_45, R.drawable.width_50, R.drawable.width_55, R.drawable.width_60,
            R.drawable.width_65, R.drawable.width_70, R.drawable.width_75, R.drawable.width_80, R.drawable.width_85, R.drawable.width_90,
            R.drawable.width_95, R.drawable.width_100
    };
    /**
     * Space strings appended once per indent level, indexed by getIndent() / 10. The six entries
     * cover indent values 0 to 59, and entries 0 and 1 are both a single space.
     */
    public static final String[] indentSpaces   = {" ", " ", "  ", "   ", "    ", "     "};

    /**
     * Separator images above each row, passed to drawAndClearRemaining as sepRowIdsToUse. Each
     * shows either a divider bitmap or a short invisible spacer that sets the gap above its row.
     */
    public static final int[] taskSeparatorIds = {
            R.id.sepTask00, R.id.sepTask01, R.id.sepTask02, R.id.sepTask03, R.id.sepTask04, R.id.sepTask05, R.id.sepTask06, R.id.sepTask07,
            R.id.sepTask08, R.id.sepTask09, R.id.sepTask10, R.id.sepTask11, R.id.sepTask12, R.id.sepTask13, R.id.sepTask14, R.id.sepTask15,
            R.id.sepTask16, R.id.sepTask17, R.id.sepTask18, R.id.sepTask19, R.id.sepTask20, R.id.sepTask21, R.id.sepTask22, R.id.sepTask23,
            R.id.sepTask24, R.id.sepTask25, R.id.sepTask26, R.id.sepTask27, R.id.sepTask28, R.id.sepTask29, R.id.sepTask30, R.id.sepTask31,
            R.id.sepTask32, R.id.sepTask33, R.id.sepTask34, R.id.sepTask35, R.id.sepTask36, R.id.sepTask37, R.id.sepTask38
    };
    /**
     * Background images behind agenda header rows, one per row. clearViews sets them all to GONE,
     * and setAgendaSeparator shows the one for a header row according to getAgendaSepBgStyle.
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
     * Action set on the intents that open SimpleWidgetConfigure. Both the settings button and the
     * right button, when it is set to action 2, use it.
     */
    public static String configureAction = "SimpleWidgetConfigure";
   
    /**
     * First works out whether the widget is scrollable, then dispatches on the action. The
     * ACTION_READY and click branches run only before Honeycomb. REFRESH, the four corner actions
     * and TIPCONTINUE come from this class's own PendingIntents. CHECK_n and CLICK_n row actions
     * are matched in the loop at the end. Branches that change data call refreshWidgetFull, which
     * rebuilds the views and pushes them at once.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	Uri uri = intent.getData();
    	final boolean honeycombPlus = Utilities.isHoneycombPlus();
    	// The scrollable type is 0 for fixed rows and 1 or 2 for the scrollable layouts. It is
    	// looked up through the widget uri when the intent has one. Otherwise it is read from the
    	// scrollable extra, which every broadcast intent built in buildUpdate carries. With
    	// neither, it stays 0.
    	int scrollable = 0;
    	if (uri != null) {
    		scrollable = Utilities.getWidgetScrollable(context, uri, honeycombPlus);
    	} else if (intent.hasExtra("scrollable")) {
    		scrollable = intent.getIntExtra("scrollable", 0);
    	}
    	
    	if (intent.hasExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION"))
    		intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1);
    		
        // Before Honeycomb the deleted broadcast is passed to onDeleted here when it carries a
        // valid id. super.onReceive at the end of this method also dispatches the standard widget
        // actions, this one included, to the AppWidgetProvider callbacks.
        if (!honeycombPlus && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_READY")) {
            intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1);
			
            intent.putExtra("widgetType", 20);
            
            ScrollableWidgetBinder.onAppWidgetReady(context, intent);
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_FINISH")) {
        	// nothing to do
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_ITEM_CLICK")) {
        	intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS", -1);
        	intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
        	intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_VIEW_CLICK")) {
        	// The widget id comes from the uri. The item position extra must be a decimal string,
        	// because Integer.parseInt turns it into the clicked task id.
        	int widgetId = (int)getId(uri);
        	String s = intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS");
        	int position = Integer.parseInt(s);
        	intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
        	int taskAction = intent.getIntExtra("task_action", -1);
        	int sortBy = intent.getIntExtra("sort_by", 0);
        	boolean sortAsc = intent.getBooleanExtra("sort_asc", true);
        	// Only clicks carrying a task_action reach doCheck; without one the click is ignored.
        	if (taskAction != -1) {
        		long taskId = position;
        		TasksPlusGS gs = (TasksPlusGS)context.getApplicationContext();
        		gs.getDB();
        		
        		WidgetSettings widget = new WidgetSettings(widgetId);
            	widget = Utilities.getWidget(context, widgetId, false);
        		
        		// The id stored under the preference hlp_t_ov is swapped for a marker before
        		// doCheck sees it. With the widget's overdue tasks hidden it becomes -21, and
        		// doCheck writes agn_ov 1. With them shown it becomes -20, and doCheck writes
        		// agn_ov 0 and also resets the top position tp to 0.
        		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        		long hlp_t_ov = sharedPreferences.getLong("hlp_t_ov", 0L);
        		if (hlp_t_ov != 0L && taskId == hlp_t_ov) {
                    if (!widget.agenda.isOverviewShowOverdue()) {
                    	taskId = -21L;
                    } else {
                    	taskId = -20L;
                    }
        		}
                
                // This intent is handed straight to doCheck, not broadcast. checkbox_confirmation
                // 0 skips the two-tap question. The extra i = 1 makes doCheck's calledFrom 1, so a
                // -30 marker does not rewrite the top position tp.
                Intent scrollableTask = new Intent();
            	scrollableTask.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                	.setData(uri)
                	.putExtra("task_id", taskId)
                	.putExtra("task_action", taskAction)
                	.putExtra("sort_by", sortBy)
                	.putExtra("sort_asc", sortAsc ? 1 : 0)
                	.putExtra("checkbox_confirmation", 0)
                	.putExtra("chk_question_id", widget.checkboxQuestionId)
                	.putExtra("checkbox_question_time", widget.checkboxQuestionTime)
                	.putExtra("i", 1);
            	// doCheck returns 1 when the caller should rebuild the widget at once. It returns
            	// 0 for ignored ids and for the new-task launch from a day header.
            	if (doCheck(context, scrollableTask, 0, widget.scrollableType, getId(uri)) == 1) {
            		refreshWidgetFull(context, uri, widget.scrollableType, false);
            	}
        	}
        } else if ((!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ERROR_SCROLL_CURSOR"))
				|| action.equals("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")) {
			// ignored
		} else if ("com.iss.tasksplus.widget_4x4.REFRESH".equals(intent.getAction())) {
			boolean clickToContinue = false;
			if (intent.hasExtra("clicktocontinue")) {
				clickToContinue = true;
			}
			boolean buttonClicked = false;
			if (intent.hasExtra("buttonclicked")) {
				buttonClicked = intent.getBooleanExtra("buttonclicked", false);
			}
			boolean recalibrate = false;
			if (intent.hasExtra("recalibrate")) {
				recalibrate = intent.getBooleanExtra("recalibrate", false);
			}
			boolean uncalibrate = false;
			if (intent.hasExtra("uncalibrate")) {
				uncalibrate = intent.getBooleanExtra("uncalibrate", false);
			}
			// On first use the per-widget flag wgt_inst_pref followed by the widget id is set to
			// true before any redraw.
			if (intent.hasExtra("firstUse") && intent.getBooleanExtra("firstUse", false) == true) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			      Editor editor = sharedPreferences.edit();
			      editor.putBoolean("wgt_inst_pref" + (int)getId(uri), true);
			      editor.commit();
			}
			
			// Calibrating stores mode 2 together with the width and height of the clicked view's
			// source bounds, in screen pixels. Uncalibrating stores 0 by 0 with mode 0. The
			// tips-screen buttons also carry clicktocontinue, so the full refresh below runs a
			// second time after this one.
			if (recalibrate) {
				Rect rect = intent.getSourceBounds();
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 2, true);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), (rect.right - rect.left), (rect.bottom - rect.top));
				refreshWidgetFull(context, intent.getData(), scrollable, true);
			} else if (uncalibrate) {
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 0, false);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), 0, 0);
				refreshWidgetFull(context, intent.getData(), scrollable, true);
			}
									
			// Refresh at once unless a delayed or synced refresh applies
			if (clickToContinue || (Utilities.getVersion(context) && PreferenceManager.getDefaultSharedPreferences(context).getString(
	        		"widget_refresh_action", "0").equals("0"))) {
				// Force a full refresh
				refreshWidgetFull(context, intent.getData(), scrollable, false);
			} else {
				// Reached when no immediate refresh applies. The pro version with
				// widget_refresh_action 1 syncs the current list first and redraws after 1000 ms.
				// Any other button click just redraws after 1000 ms, passing true as the flag
				// argument for scrollable widgets. A REFRESH with neither buttonclicked nor
				// clicktocontinue does nothing further.
				long listId = intent.getLongExtra("listid", -1);
				if ((buttonClicked) && (Utilities.getVersion(context)) && (PreferenceManager.getDefaultSharedPreferences(context).getString(
		        		"widget_refresh_action", "0").equals("1"))) {
					Utilities.syncCurrentList(context, listId);
					Utilities.updateWidgetDelayWgtId(context, (int)getId(uri), 1000L, false, scrollable);
				} else if (buttonClicked) {
                    Utilities.updateWidgetDelayWgtId(context, (int)getId(uri), 1000L, scrollable > 0 ? true : false, scrollable);
				}
			}
		} else if ("com.iss.tasksplus.widget_4x4.TOPRIGHT".equals(intent.getAction())) {
			// Widget_4x2 handles the corner buttons for this widget as well. A true result means
			// the widget is redrawn here with the same scrollable type.
			if (Widget_4x2.receivedTopRight(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.TOPLEFT".equals(intent.getAction())) {
			if (Widget_4x2.receivedTopLeft(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.BOTTOMLEFT".equals(intent.getAction())) {
			if (Widget_4x2.receivedBottomLeft(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.BOTTOMRIGHT".equals(intent.getAction())) {
			if (Widget_4x2.receivedBottomRight(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.TIPCONTINUE".equals(intent.getAction())) {
		    // TIPCONTINUE only schedules a redraw 100 ms later.
		    Utilities.updateWidgetDelayWgtId(context, getId(intent.getData()), 100L, false, scrollable);
		} else if(Utilities.isUseScrollableWidgets() && "com.iss.tasksplus.widget_4x4.SCROLLABLE_TASK_CLICK".equals(intent.getAction())) {
			if (intent != null) {
				intent.hasExtra("i");
			}
                if (doCheck(context, intent, 0, scrollable, (int)getId(uri)) == 1) {
                    refreshWidgetFull(context, uri, scrollable, false);
                }
		}

		// Fixed-row clicks: the action is matched against the row names for indices 0 to 21, and
		// the matching index is passed to doCheck. DO_NOTHING intents, set when rows have no click
		// action, are excluded. A CHECK_n and a CLICK_n with the same n reach doCheck alike; they
		// differ only in the extras buildUpdate put on them.
		for (int i = 0; i < 22; i++) {
			if (!intent.getAction().equals("DO_NOTHING") && (intent.getAction().equals(checkActionNames[i]) || intent.getAction().equals(clickActionNames[i]))) {
                if (doCheck(context, intent, i, scrollable, (int)getId(uri)) == 1) {
                    refreshWidgetFull(context, uri, scrollable, false);
                }
			}
		}
		
		// Lets AppWidgetProvider dispatch the standard widget broadcasts, such as update and
		// deleted, to onUpdate and onDeleted.
		super.onReceive(context, intent);
    }

    /**
     * A null id array is replaced by every id of this provider. Both SDK branches queue the ids
     * with UpdateService.requestUpdate(ids, 0) and start UpdateService. No views are built in this
     * method.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_4x4.class));
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
    	} else {
    		UpdateService.requestUpdate(appWidgetIds, 0);
    		context.startService(new Intent(context, UpdateService.class));
    	}
    }

    // Sends the ready broadcast for the widget to its own provider.
    protected static void resetWidget(Context context, int widgetId) {
        // refreshWidgetFull calls this after a full refresh of a scrollable type 1 widget. The
        // provider component is looked up from the widget id, so the ready broadcast reaches
        // exactly the provider that owns the widget.
        AppWidgetManager appWidget = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo appInfo = appWidget.getAppWidgetInfo(widgetId);

        appwidgetReadyBroadcast(context, widgetId, appInfo.provider);
    }

    protected static void appwidgetReadyBroadcast(Context ctx, int appWidgetId,
            ComponentName cn) {
        // The explicit component limits delivery to one provider. The widget id goes out under
        // both the AppWidgetManager key and the protocol's own key, with API version 2. Before
        // Honeycomb, onReceive answers this action by passing it to ScrollableWidgetBinder.
        final Intent intent = new Intent("mobi.intuitit.android.hpp.ACTION_READY")
                .putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 2)
                .setComponent(cn);
    
        ctx.sendBroadcast(intent);
    }

    /**
     * For each deleted id, removes the widget's row, selected by building a _id selection string
     * from the id. It then removes the custom style that getCustomStyleIfExists returns for that
     * id.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	TasksPlusGS gs = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = gs.getDB();
        for (int appWidgetId : appWidgetIds) {
        	db.deleteWidget("_id=" + appWidgetId, null);
        	db.deleteWidgetStyle(db.getCustomStyleIfExists(appWidgetId));
        }
    }
    
    /**
     * Parses the widget id from the last path segment of the {@link android.net.Uri}.
     * Returns -1 if the segment is missing or not a number.
     */
    public static long getId(Uri data) {
        // A uri whose last path segment is 17 gives 17, and a last segment of abc gives -1. The
        // result is a long, but callers cast it to int wherever they use it as an AppWidgetManager
        // id.
        String stringId = data.getLastPathSegment();
        if (stringId == null)
            return -1;
        try {
            return Long.parseLong(stringId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


	public static int[] spareIds;
	public static int[] reserveIds;
	public static int[] auxiliaryIds;
	public static int[] supplementaryIds;

	/**
	 * Builds the complete RemoteViews for one widget, identified by the id in the uri. It loads
	 * the widget row and its style, then works out the sort order, the agenda window and the
	 * number of visible rows. After that it either returns a tips layout early or fills the rows
	 * and binds the buttons. widgetType is only passed on to Utilities.updateWidgetDelayWgtId, and
	 * showTips only to Widget_4x2.showTips.
	 */
	public static RemoteViews buildUpdate(Context context, Uri uri, int widgetType, boolean showTips) {
		long startTime = System.currentTimeMillis();
		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();
		ContentResolver contents = context.getContentResolver();
		Resources res = context.getResources();
		boolean isProVersion = Utilities.getVersion(context);

		// Tips from the help screen show only when both preferences are on. The tips branch near
		// the end clears widget_show_tips_from_help, so the following build returns to the tasks.
		boolean tipsFromHelp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"widget_show_tips_from_help", false)
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_tips", true);

		int dateFormat = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
				"date_format", "0"));
		// The pro and lite versions keep the fired-reminder style under separate keys, both
		// defaulting to 3. The value serves as an index into ColumnConstants.listIndentLevels for
		// pro styling and as taskAlarmStyle for getAlarmSpanLite, where 3 gives bold italic plus a
		// colour.
		int firedReminderDisplay;
		if (isProVersion) {
			firedReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_fired_reminder_display_pro", "3"));
		} else {
			firedReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_fired_reminder_display", "3"));
		}
		// The same split applies to snoozing reminders, defaulting to 5. In getAlarmSpanLite,
		// alarmStatus 5 gives bold italic plus a colour.
		int snoozeReminderDisplay;
		if (isProVersion) {
			snoozeReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_snoozing_reminder_display_pro", "5"));
		} else {
			snoozeReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_snoozing_reminder_display", "5"));
		}

		// showSyncStatus and gtaskSync reach setButtons as cacheRefreshed and escapeCacheProvided.
		// While syncing, the refresh icon becomes the green sync icon only if the status is to be
		// shown.
		boolean showSyncStatus = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_sync_status",
				true);
		boolean gtaskSync = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gtasks_syncing", false);
		boolean is24HourMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("24_hour", true);

		// Index into ColumnConstants.leftSeparators, used when the due date sits in front of the
		// title. Value 2 places the separator at the start of the title; other values append it to
		// the date text.
		int defaultDueDateSep = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
				"wgt_duedate_sep_str", "1"));
		// Density scales the AbsoluteSizeSpans given in pixels and the agenda separator sizes. The
		// checks below also compare it with 1.25 to pick size tables and spacer images.
		float density = res.getDisplayMetrics().density;
		// Set when an overdue header is added without checkboxes. drawAndClearRemaining receives
		// it as showListName and then puts a short visible spacer above row 1.
		boolean tempBoolean = false;

		WidgetSettings settings = new WidgetSettings(getId(uri));
		TaskDisplayItem task = new TaskDisplayItem();
		WidgetStyle style = new WidgetStyle();
		AgendaState agendaState = new AgendaState(context);

		// Parallel to the row texts: each entry holds either a task id or a marker. Markers are
		// 4999999 for the no-scheduled-tasks rows, -20 and -21 for the overdue header, -30 and -31
		// for the no-due-date header, -10 for headers with no target, and 5000000 plus a day count
		// for day and week headers. doCheck treats each kind differently. drawAndClearRemaining
		// counts values above 0 and below 5000000 as task rows.
		long[] taskIDs = new long[39];
		Cursor readTasks = null;
		RemoteViews updateView = null;
		WidgetStyle widgetStyle = style;
		int taskPosition = 0;
		int bottomPosition = 0;
		// Counts the header rows inserted among the tasks. It is sent to the paging handlers as
		// sepCount, and through checkToAddARow it decides when a header earns an extra visible
		// row.
		int separatorCount = 0;

		try {
			// Every column index read below refers to the agendaColumnNames projection of this
			// widget's row.
			readTasks = db.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, (int) getId(uri));
			if (readTasks != null && readTasks.moveToFirst()) {
				// listId -1 selects all tasks. topDisplayedTask is the cursor position drawn in
				// the first row, so paging changes this offset rather than the query.
				settings.listId = readTasks.getLong(1);
				settings.topDisplayedTask = readTasks.getInt(2);
				settings.sortBy = readTasks.getInt(9);
				// sortBy carries the sort-by value here; it goes out as the sort_by extra. -1
				// means the widget follows the list's own sort, or the all-tasks preferences when
				// listId is -1, and useListDefaults records that.
				if (settings.sortBy == -1) {
					settings.useListDefaults = true;
					if (settings.listId == -1L) {
						// With no stored preferences, these defaults unpack below to sortBy 3
						// descending and thenBy 4 descending.
						settings.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"all_tasks_sort_by", 13);
						settings.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"all_tasks_then_by", 14);
						settings.minimumPriority = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"alltasks_minimum_priority", 0);
						settings.subtaskLevels = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"alltasks_subtask_depth", -1);
					} else {
						// A list that no longer exists yields a blank TaskList, so minimum
						// priority and subtask depth come from its defaults.
						settings.sortBy = db.getListSortBy(settings.listId);
						settings.thenBy = db.getListThenBy(settings.listId);
						TaskList tl = db.getList(settings.listId);
						if (tl == null) {
							tl = new TaskList();
						}
						settings.minimumPriority = tl.getMinimumPriority();
						settings.subtaskLevels = tl.getSubtaskDepth();
					}
					// Stored sort values above 10 carry a false sortAscending, which is sent as
					// sort_by_asc: 13 becomes 3 with sortAscending false. thenBy, the then-by value,
					// is unpacked the same way into thenByAscending.
					if (settings.sortBy > 10) {
						settings.sortBy -= 10;
						settings.sortAscending = false;
					} else {
						settings.sortAscending = true;
					}
					if (settings.thenBy > 10) {
						settings.thenBy -= 10;
						settings.thenByAscending = false;
					} else {
						settings.thenByAscending = true;
					}
				} else {
					// Widgets with their own sort read sortAscending, the then-by value and its flag
					// straight from the widget row. A null subtask depth (48) defaults to -1, and
					// a null minimum priority (49) defaults to 0.
					settings.sortAscending = readTasks.getInt(10) == 1;
					settings.thenBy = readTasks.getInt(24);
					settings.thenByAscending = readTasks.getInt(25) == 1;

					settings.subtaskLevels = readTasks.isNull(48) ? -1 : readTasks.getInt(48);
					settings.minimumPriority = readTasks.isNull(49) ? 0 : readTasks.getInt(49);
				}

				// Flags are stored as integers. A null in column 40 or 23 counts as off.
				// checkboxesEnabled is kept as 0 or 1, and small text forces it to 0 further down.
				settings.showNested = readTasks.getInt(11) == 1;
				settings.showSubTasks = readTasks.getInt(20) == 1;
				settings.transparent = !readTasks.isNull(40) && readTasks.getInt(40) != 0;
				settings.showCompleted = readTasks.getInt(22) == 1;
				settings.checkboxesEnabled = !readTasks.isNull(23) && readTasks.getInt(23) != 0 ? 1 : 0;

				// The pending checkbox question, as written by setChkConfirm: the id of the task
				// asked about and the time of the first tap.
				settings.checkboxQuestionId = readTasks.getLong(36);
				settings.checkboxQuestionTime = readTasks.getLong(37);

				// Null sizes default to cellsWidth 4, cellsHeight 4 and recalibrateMode 0.
				settings.cellsWidth = readTasks.isNull(44) ? 4 : readTasks.getInt(44);
				settings.cellsHeight = readTasks.isNull(45) ? 4 : readTasks.getInt(45);
				settings.recalibrateMode = readTasks.isNull(46) ? 0 : readTasks.getInt(46);
				// subtaskDepth starts as subtaskLevels and is passed to every task query.
				// Without the pro version it is forced to 0 or -1 by showSubTasks. With it, showSubTasks
				// off still forces 0.
				settings.subtaskDepth = settings.subtaskLevels;

				if (!isProVersion) {
					if (!settings.showSubTasks) {
						settings.subtaskDepth = 0;
					} else {
						settings.subtaskDepth = -1;
					}
				} else {
					if (!settings.showSubTasks) {
						settings.subtaskDepth = 0;
					}
				}

				// Scrolling needs scrollable widget support, the pro version and a non-null column
				// 41; otherwise scrollItems is 0. setScrollableType then sets the type checked
				// below: 2 and 1 choose the two scrollable layouts, and 0 the fixed 39-row layout.
				settings.scrollItems = (Utilities.isUseScrollableWidgets() && isProVersion && !readTasks.isNull(41)) ? readTasks
						.getInt(41) : 0;
				settings.setScrollableType();
				// styleId selects the WidgetStyle loaded further down. numRows and rowCountDelta
				// come from columns 8 and 15.
				settings.styleId = readTasks.getLong(13);
				settings.numRows = readTasks.getInt(8);
				settings.rowCountDelta = readTasks.getInt(15);
				// numRows is used as the number of visible rows and is sent as num_rows. It
				// includes rowCountDelta, and it is recalculated from the screen height further down
				// for checkbox styles.
				settings.numRows = settings.numRows + settings.rowCountDelta;

				// Drawing starts at topDisplayedTask, so bullet numbering and bottomPosition
				// continue from the current page rather than restarting at 0.
				taskPosition = settings.topDisplayedTask;
				// checkboxQuestionTime holds the time the checkbox question was asked, and checkboxQuestionId the id of
				// the task it was asked for. After more than 4000 ms the question is cleared.
				if (settings.checkboxQuestionTime > 0L && (System.currentTimeMillis() - settings.checkboxQuestionTime) > 4000L) {
					// the checkbox confirmation question has timed out
					setChkConfirm(context, uri, 0L, settings.listId, 0L, true);
				}

				// When a question has timed out, setChkConfirm clears it in the row and schedules
				// a redraw after 1000 ms. settings still holds the old question, so this build
				// shows it once more. The block locks the object returned by getDB(), which
				// doCheck also locks while it toggles tasks.
				synchronized (db) {
					// setTimes runs before todayStart, thisWeekStart, nextWeekStart and the other
					// AgendaState boundaries are read for counts, headers and ids.
					agendaState.setTimes();

					// Pro widgets take the agenda window from the list's day counts, from the
					// all-tasks preferences, or from the widget's own columns 30 and 31. In all
					// three cases a null in column 28 or 27 shows overdue or undated tasks, and a
					// null in column 39 leaves them uncollapsed.
					if (isProVersion) {
						if (settings.useListDefaults && settings.listId != -1L) {
							TaskList tl = db.getList(settings.listId);
							if (tl == null) {
								tl = new TaskList();
							}
							agendaState.setFromTime(AgendaFilterActivity.getFromTime(tl.getDaysPrevious(),
									agendaState.todayStart));
							agendaState.setToTime(AgendaFilterActivity.getToTime(tl.getDaysFuture(),
									agendaState.todayStart));
							agendaState.setOverviewShowOverdue(readTasks.isNull(28) || readTasks.getInt(28) == 1);
							agendaState.setOverviewShowNoDueDate(readTasks.isNull(27) || readTasks.getInt(27) == 1);
							agendaState.setOverviewCollapseNoDueDate(!readTasks.isNull(39) && readTasks.getInt(39) != 0);
						} else if (settings.useListDefaults && settings.listId == -1L) {
							agendaState.setFromTime(AgendaFilterActivity.getFromTime(
									PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_from", -1),
									agendaState.todayStart));
							agendaState.setToTime(AgendaFilterActivity.getToTime(
									PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_to", -1),
									agendaState.todayStart));
							agendaState.setOverviewShowOverdue(readTasks.isNull(28) || readTasks.getInt(28) == 1);
							agendaState.setOverviewShowNoDueDate(readTasks.isNull(27) || readTasks.getInt(27) == 1);
							agendaState.setOverviewCollapseNoDueDate(!readTasks.isNull(39) && readTasks.getInt(39) != 0);
						} else {
							agendaState.setFromTime(AgendaFilterActivity.getFromTime(
									readTasks.isNull(30) ? -1 : readTasks.getInt(30), agendaState.todayStart));
							agendaState.setToTime(AgendaFilterActivity.getToTime(
									readTasks.isNull(31) ? -1 : readTasks.getInt(31), agendaState.todayStart));
							agendaState.setOverviewShowOverdue(readTasks.isNull(28) || readTasks.getInt(28) == 1);
							agendaState.setOverviewShowNoDueDate(readTasks.isNull(27) || readTasks.getInt(27) == 1);
							agendaState.setOverviewCollapseNoDueDate(!readTasks.isNull(39) && readTasks.getInt(39) != 0);
						}
						// Counts tasks due from the window start up to todayStart and keeps the
						// count in agendaState.
						agendaState.setOverdueCount(db.getTaskCountTimeFrame(settings.listId, false,
								agendaState.getFromTime(), agendaState.todayStart, false, true, false,
								settings.minimumPriority, settings.subtaskDepth, settings.showCompleted));
					} else {
						// the lite version has no agenda for single lists
						if (settings.listId != -1L && settings.sortBy == -2) {
							// A single list cannot use sortBy -2 in the lite version, so it
							// switches to 0 and takes the fetchAllTasksSortByNoCollapsed query. On
							// all tasks, -2 stays.
							settings.sortBy = 0;
						}
						agendaState.setLiteDefaults();
					}

					// These counts run in every version. noDueDateCount feeds the '+N' no-due-date
					// headers, and actualListTaskCount decides whether an agenda that is empty in
					// its window still shows count headers.
					agendaState.setNoDueDateCount(db.getTaskCountTimeFrame(settings.listId, false, 0L, 0L, true, true,
							false, settings.minimumPriority, settings.subtaskDepth, settings.showCompleted));
					agendaState.setActualListTaskCount(db.getListTaskCount(settings.listId, false));

					// Agenda options come only from the pro widget row: column 29 expands next
					// week, and column 35 sets how headers are labelled, 2 when null. Lite widgets
					// keep the values set by setLiteDefaults.
					if (settings.sortBy == -2) {
						if (isProVersion) {
							agendaState.setExpandNextWeek(!readTasks.isNull(29) && readTasks.getInt(29) != 0);
							agendaState.setSeparatorDisplayOption(readTasks.isNull(35) ? 2 : readTasks.getInt(35));
						}
					} else if (settings.sortBy == -1) {
						// A sortBy still at -1 here is resolved again. Values of 10 and above are
						// unpacked into a descending flag, and in this path the all-tasks then-by
						// default is 1.
						if (settings.listId == -1L) {
							settings.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt(
									"all_tasks_sort_by", 13);
						} else {
							settings.sortBy = db.getListSortBy(settings.listId);
						}
						if (settings.sortBy >= 10) {
							settings.sortBy -= 10;
							settings.sortAscending = false;
						} else {
							settings.sortAscending = true;
						}

						if (settings.listId == -1L) {
							settings.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt(
									"all_tasks_then_by", 1);
						} else {
							settings.thenBy = db.getListThenBy(settings.listId);
						}
						if (settings.thenBy >= 10) {
							settings.thenBy -= 10;
							settings.thenByAscending = false;
						} else {
							settings.thenByAscending = true;
						}
					}
					// Column 13 (styleId) is used as the style id. A missing style falls back to
					// style 1.
					widgetStyle = db.getWidgetStyle(settings.styleId);
					if (widgetStyle == null) {
						widgetStyle = db.getWidgetStyle(1L);
					}
				}
				// The widget cursor is closed as soon as its columns are read. readTasks is reused
				// for the list title query, and the finally block closes whichever cursor it holds
				// last.
				if (readTasks != null) {
					readTasks.close();
				}

				// Style values are copied into settings for drawBackgrounds: the corner size from
				// extra2, the border colour, and a spacing of 2.
				settings.cornerSize = widgetStyle.getExtra2();
				settings.colorValue = widgetStyle.getBorderColor();
				settings.spacing = 2;
				// Without the pro version, the due date colouring string is reset, and normal and
				// tomorrow dates use the plain text colour.
				if (!isProVersion) {
					widgetStyle.setDueDateColorString(Utilities.getDefaultDueDateColoringString());
					widgetStyle.setDDColorNormal(widgetStyle.getColorText());
					widgetStyle.setDDColorTomorrow(widgetStyle.getColorText());
				}

				// displayType is the size index passed to getCheckbox when the style has no fixed
				// checkbox size: 2 below text size 16, and 3 from 16 up. Text below 12 also
				// switches checkboxes off. Example: size 14 gives 2, size 18 gives 3.
				int displayType;
				if (widgetStyle.getSizeText() < 12) {
					settings.checkboxesEnabled = 0;
					displayType = 2;
				} else if (widgetStyle.getSizeText() >= 12 && widgetStyle.getSizeText() < 16) {
					displayType = 2;
				} else {
					displayType = 3;
				}

				// The real display metrics are read here because heightPixels feeds the row count
				// and densityDpi picks spacer images; only density was taken from the resources
				// above.
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);

				if (!tipsFromHelp) {
					// recalibrateMode 1 shows the calibration tips screen instead of tasks. Its two
					// buttons send the same action and data and differ only in extras, so they use
					// request codes 0 and 1. With a single code, FLAG_UPDATE_CURRENT would make
					// both buttons share the last set of extras.
					if (settings.recalibrateMode == 1) {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4_tips);
						// The calibration tips are laid out for 4 by 4 cells. The two buttons
						// below lead back through REFRESH.
						Widget_4x2.showTips(updateView, res, isProVersion, true, 4, 4, false, 0, true, showTips);
						// Clearing the title background on the loaded style makes drawBackgrounds
						// skip the title bar for the tips screen.
						widgetStyle.setBackTitle(0);
						drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, true);
						// Button mode 3 removes the navigation buttons and keeps only the
						// configure and refresh touch areas, with invisible icons.
						setButtons(updateView, 3, false, showSyncStatus, metrics, false, widgetStyle);
						updateView.setViewVisibility(R.id.mainWidget, View.VISIBLE);
						updateView.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
						updateView.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
						updateView.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
						updateView.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
						Intent intent = new Intent(context, Widget_4x4.class);
						intent.setAction("com.iss.tasksplus.widget_4x4.REFRESH");
						intent.setData(uri);
						intent.putExtra("clicktocontinue", true);
						intent.putExtra("listid", settings.listId);
						intent.putExtra("recalibrate", true);
						intent.putExtra("uncalibrate", false);
						intent.putExtra("scrollable", settings.getScrollableType());
						updateView.setOnClickPendingIntent(R.id.btnFullWidget, PendingIntent.getBroadcast(context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));

						Intent intent5 = new Intent(context, Widget_4x4.class);
						intent5.setAction("com.iss.tasksplus.widget_4x4.REFRESH");
						intent5.setData(uri);
						intent5.putExtra("clicktocontinue", true);
						intent5.putExtra("listid", settings.listId);
						intent5.putExtra("recalibrate", false);
						intent5.putExtra("uncalibrate", true);
						intent5.putExtra("scrollable", settings.getScrollableType());
						updateView.setOnClickPendingIntent(R.id.btnWgtUnCalibrate, PendingIntent.getBroadcast(context, 1,
								intent5, PendingIntent.FLAG_UPDATE_CURRENT));
						// Returning here skips the button wiring after the try block, so only the
						// two calibration buttons respond.
						return updateView;
					}

					int launcherAPIVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt("l_scl_vs", 0);
					// fref_wgt names a widget whose next build shows only the background and
					// buttons on the tips layout. The preference is cleared and a redraw is
					// requested with no delay, so the following build draws the tasks.
					if (PreferenceManager.getDefaultSharedPreferences(context).getLong("fref_wgt", -1L) == getId(uri)) {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4_tips);
						PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1L).commit();
						drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);
						setButtons(updateView, widgetStyle.getButtons(), false, false, metrics, false, widgetStyle);
						Utilities.updateWidgetDelayWgtId(context, getId(uri), 0L, false, widgetType);
						updateView.setViewVisibility(R.id.mainWidget, View.VISIBLE);
						return updateView;
					}

					// Scrollable type 2 uses the list-view layout and type 1 the legacy scrollable
					// layout. Type 0 uses the fixed 39-row layout that this method fills itself.
					if (settings.getScrollableType() == 2) {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_ics_scrollable);
					} else if (settings.getScrollableType() == 1) {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_legacy_scrollable);
					} else {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4);
					}
					updateView.setViewVisibility(R.id.mainWidget, View.VISIBLE);

					PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1L).commit();

					// Checkbox styles recompute the row count from the screen height. For the
					// default checkbox size this is getNumRows minus one, and one fewer again on
					// xhigh screens at text sizes 12, 13, 14 and 16. Fixed checkbox sizes 1 and 2
					// gain a row when the list title is hidden. rowCountDelta is added back
					// afterwards.
					if (settings.checkboxesEnabled > 0) {
						if (widgetStyle.getCheckboxSize() == 0) {
							settings.numRows = SimpleWidgetConfigure.getNumRows(context, density, 4, metrics.heightPixels, 2,
									widgetStyle.getSizeText() + 2) - 1;

							if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
									&& (widgetStyle.getSizeText() == 12 || widgetStyle.getSizeText() == 13
											|| widgetStyle.getSizeText() == 14 || widgetStyle.getSizeText() == 16)) {
								settings.numRows--;
							}
						}
						if (widgetStyle.getCheckboxSize() > 0) {
							settings.numRows = SimpleWidgetConfigure.getFullSizeNumRowsFixedCheckbox(context, density,
									metrics.heightPixels, widgetStyle.getCheckboxSize());
							if ((widgetStyle.getCheckboxSize() == 1 || widgetStyle.getCheckboxSize() == 2)
									&& !widgetStyle.isShowListTitle()) {
								settings.numRows++;
							}
						}

						settings.numRows = settings.numRows + settings.rowCountDelta;

					} else {
						// Without checkboxes, a hidden title combined with text below size 14
						// leaves room for one more row.
						if (!widgetStyle.isShowListTitle() && widgetStyle.getSizeText() < 14) {
							settings.numRows++;
						}
					}
					// The rows drawn and paged by never pass the 39 row views.
					settings.numRows = Math.min(settings.numRows, taskTextIds.length);

					// For all tasks the title is the agenda or all-tasks string. Title background
					// style 1 pads it with a space on each side, the same as list names below.
					if (settings.listId == -1L) {
						if (widgetStyle.getBackTitle() == 1) {
							if (settings.sortBy == -2) {
								settings.title = " " + res.getString(R.string.textAgenda) + " ";
							} else {
								settings.title = " " + res.getString(R.string.textAllTasks) + " ";
							}
						} else {
							if (settings.sortBy == -2) {
								settings.title = res.getString(R.string.textAgenda);
							} else {
								settings.title = res.getString(R.string.textAllTasks);
							}
						}

						// All tasks always shows reminders and never uses sort value 0; that
						// becomes 3 with sortAscending false.
						settings.showNested = true;
						if (settings.sortBy == 0) {
							settings.sortBy = 3;
							settings.sortAscending = false;
						} else {
							int g = settings.sortBy;
						}
					} else if (settings.listId >= 0L) {
						synchronized (db) {
							// The list name is column 2 of the list cursor, trimmed.
							readTasks = db.fetchListById(settings.listId);
							if (readTasks != null && readTasks.moveToFirst()) {
								if (widgetStyle.getBackTitle() == 1) {
									settings.title = " " + readTasks.getString(2).trim() + " ";
								} else {
									settings.title = readTasks.getString(2).trim();
								}
							} else {
								// the list is gone, so show the first list instead
								settings.listId = db.getFirstList();
								// The widget is pointed at getFirstList(), and its stored lid and
								// top position tp are rewritten, so later builds and clicks use
								// the new list.
								ContentValues cv = new ContentValues();
								cv.put("lid", settings.listId);
								cv.put("tp", 0);
								db.updateWidget(cv, getId(uri));
								if (readTasks != null) {
									readTasks.close();
								}
								readTasks = db.fetchListById(settings.listId);
								if (readTasks != null && readTasks.moveToFirst()) {
									if (widgetStyle.getBackTitle() == 1) {
										settings.title = " " + readTasks.getString(2).trim() + " ";
									} else {
										settings.title = readTasks.getString(2).trim();
									}
								}
							}
							if (readTasks != null) {
								readTasks.close();
							}
						}
					}

					if (settings.getScrollableType() == 0) {
						// Bullet text for bullet styles above 1 comes from the
						// widgetBulletNumberingArray resource at the style's index. Style 1
						// numbers the rows instead, and style 0 adds nothing.
						String multiIndicator = widgetStyle.getBullets() > 1 ? res
								.getStringArray(R.array.widgetBulletNumberingArray)[widgetStyle.getBullets()].toString() : "";

						// clearViews hides every row and returns 39 one-space placeholders.
						// checkboxesEnabled is passed as its actualTopPosition, so with checkboxes
						// and a fixed checkbox size the empty rows get text size 1f.
						CharSequence[] tasks = clearViews(updateView, settings.checkboxesEnabled, widgetStyle, 22, density, settings);
						// Per-row history for agenda headers: the due date and day offset at each
						// row index. When a header takes a slot, the task's values move along to
						// the slot the task then occupies.
						long[] dueDatesApart = new long[39];
						int[] daysApart = new int[39];

						synchronized (db) {
							Cursor extractTasks;
							// Query choice: -2 is the agenda within its time window, and 0 uses
							// fetchAllTasksSortByNoCollapsed. Every other value sorts by sortBy,
							// then thenBy, within the same window.
							if (settings.sortBy == -2) {
								// The extra query runs only when no due date tasks are shown
								// expanded, and for all tasks only on API 14 and up. Its count
								// becomes noDueDateCount, which each row click sends as last_pos.
								if (agendaState.isOverviewShowNoDueDate() && !agendaState.isOverviewCollapseNoDueDate()
										&& (settings.listId > 0L || Build.VERSION.SDK_INT >= 14)) {
									Cursor noDueDateTasks = db.fetchAllTasksAgendaNew(agendaState.todayStart, agendaState.thisWeekStart,
											agendaState.nextWeekStart, agendaState.nextMonthStart,
											agendaState.monthAfterNextStart, settings.listId, settings.showCompleted,
											settings.subtaskDepth, settings.minimumPriority, settings.listId != -1L,
											agendaState.isOverviewShowOverdue(), false, agendaState.isExpandNextWeek(),
											agendaState.getFromTime(), agendaState.getToTime(), true, 0L, 0);

									// A count of 0 leaves noDueDateCount at its default. That
									// value is what the CLICK intents send as last_pos.
									if (noDueDateTasks.getCount() > 0) {
										settings.noDueDateCount = noDueDateTasks.getCount();
									}
									noDueDateTasks.close();
								}
								extractTasks = db.fetchAllTasksAgendaNew(agendaState.todayStart, agendaState.thisWeekStart,
										agendaState.nextWeekStart, agendaState.nextMonthStart, agendaState.monthAfterNextStart,
										settings.listId, settings.showCompleted, settings.subtaskDepth, settings.minimumPriority,
										settings.listId != -1L, agendaState.isOverviewShowOverdue(),
										agendaState.isOverviewShowNoDueDate() && !agendaState.isOverviewCollapseNoDueDate(),
										agendaState.isExpandNextWeek(), agendaState.getFromTime(), agendaState.getToTime(), true, 0L,
										0);
							} else if (settings.sortBy == 0) {
								extractTasks = db.fetchAllTasksSortByNoCollapsed(settings.sortBy, settings.listId,
										settings.sortAscending, settings.showCompleted, settings.showSubTasks, settings.showNested,
										true, settings.subtaskDepth);
							} else {
								extractTasks = db.fetchAllTasksSortByThenByFiltered(settings.sortBy, settings.thenBy,
										settings.listId, settings.sortAscending, settings.thenByAscending, settings.showCompleted,
										settings.subtaskDepth, settings.minimumPriority, settings.listId != -1L, true,
										agendaState.isOverviewShowNoDueDate(), agendaState.getFromTime(),
										agendaState.getToTime(), agendaState.todayStart, false, true, false);
							}
							// rows starts as the cursor size, and each header row adds to it
							// below. It is sent as total_tasks for paging and given to
							// setUpDownButtonsNew to decide whether more rows follow.
							settings.rows = extractTasks.getCount();

							// An empty agenda shows an agenda header and the no-scheduled-tasks
							// text. Both rows carry 4999999, which doCheck ignores, and rows
							// becomes 2.
							if (settings.sortBy == -2 && settings.rows == 0) {
								task.setAsNoScheduledTasksTask(res);
								tasks[0] = setAgendaSeparator(updateView, res, 0, -20, task.dueDate,
										widgetStyle, agendaState, density, settings.numRows, settings.checkboxesEnabled == 1);
								taskIDs[0] = 4999999L;
								separatorCount = 1;
								tasks[1] = "   " + res.getString(R.string.textNoScheduledTasks);
								taskIDs[1] = 4999999L;
								settings.rows = 2;
							} else {
								task.isNoScheduledTasks = false;
								separatorCount = 0;
							}

							// Stays -1 unless a collapsed no-due-date header is appended after the
							// last task. It then holds the cursor position after that task and
							// reaches setUpDownButtonsNew as itemCount.
							int invisibleButtonTopPos = -1;
							int rowCount = 0;
							if (extractTasks.getCount() == 0 && agendaState.actualListTaskCount > 0 && settings.sortBy == -2) {
								// nothing in range: show only the overdue and no due date counts
								int overdueCount;
								// With the window starting before today, the overdue count runs
								// from fromTime to todayStart. Otherwise it starts at 1, so every
								// earlier dated task counts. Each header that is shown adds one to
								// rows.
								if (agendaState.getFromTime() < agendaState.todayStart) {
									overdueCount = db.getTaskCountTimeFrame(settings.listId, false,
											agendaState.getFromTime(), agendaState.todayStart, false, true, false,
											settings.minimumPriority, settings.subtaskDepth, settings.showCompleted);
								} else {
									overdueCount = db.getTaskCountTimeFrame(settings.listId, false, 1L,
											agendaState.todayStart, false, true, false, settings.minimumPriority,
											settings.subtaskDepth, settings.showCompleted);
								}
								int row;
								if (overdueCount > 0) {
									taskIDs[0] = -21L;
									tasks[0] = setAgendaSeparator(updateView, res, 0, -1, task.dueDate, widgetStyle,
											agendaState, density, settings.numRows, settings.checkboxesEnabled == 1);
									// The count text size is the separator size minus 4, never
									// below 7, times density, in pixels. Fixed checkbox sizes use
									// 10 × density instead. Example: separator size 12 at density
									// 1.5 gives (12 - 4) × 1.5 = 12 px, and size 10 gives 7 × 1.5
									// = 10 px.
									Spannable testextT2 = new SpannableString("+" + overdueCount);
									int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
											: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;
									if (settings.checkboxesEnabled > 0 && widgetStyle.getCheckboxSize() > 0)
										testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									else
										testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									updateView.setTextViewText(taskDateIds[0], testextT2);
									updateView.setInt(taskDateIds[0], "setTextColor", widgetStyle.getAgendaSepTextColor());
									// Each header counts as an extra row for paging.
									settings.rows++;
									row = 1;
								} else {
									row = 0;
								}
								if (agendaState.noDueDateCount > 0) {
									taskIDs[row] = -31L;
									tasks[row] = setAgendaSeparator(updateView, res, row, -4, task.dueDate, widgetStyle,
											agendaState, density, settings.numRows, settings.checkboxesEnabled == 1);
									Spannable testextT2 = new SpannableString("+" + agendaState.noDueDateCount);
									int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
											: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;
									if (settings.checkboxesEnabled > 0 && widgetStyle.getCheckboxSize() > 0)
										testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									else
										testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									updateView.setTextViewText(taskDateIds[row], testextT2);
									updateView.setInt(taskDateIds[row], "setTextColor", widgetStyle.getAgendaSepTextColor());
									settings.rows++;
								}
								rowCount = row;
							} else if (extractTasks.moveToPosition(settings.topDisplayedTask)) {
								while (true) {
									// Task fields are filled from fixed cursor columns and used
									// below by these names. isCompleted decides whether a row has
									// a date to show and counts as dated in the agenda. dueDay
									// indexes the priority patch drawables. reminderOffset 2 or 3
									// selects the fired or snoozing styling.
									task.taskId = extractTasks.getLong(0);
									task.title = extractTasks.getString(2);
									task.startDay = extractTasks.getInt(5);
									task.indent = extractTasks.getInt(13);
									task.startYear = extractTasks.getInt(16);
									task.dueDay = extractTasks.getInt(14);
									task.hasReminder = extractTasks.getInt(6) == 1;
									task.reminderOffset = extractTasks.getInt(12);
									task.snoozeTime = extractTasks.getLong(19);
									task.dueDate = extractTasks.getLong(7);
									task.isCompleted = extractTasks.getInt(8) == 1;
									task.priority = extractTasks.getInt(9);
									task.repeatCount = extractTasks.getInt(18);
									// showOverdueColours is true for any due date before now,
									// including 0. showTodayColours uses DateUtils.isToday in the
									// device's time zone.
									boolean showOverdueColours = System.currentTimeMillis() > task.dueDate;
									boolean showTodayColours = DateUtils.isToday(task.dueDate);

									if (settings.sortBy == -2) {
										int daysAhead;
										if (task.isCompleted) {
											// Integer division truncates toward zero, so a date 12
											// hours before todayStart still gives 0 and one 36
											// hours after gives 1. The today and tomorrow header
											// tests below also require dueDate >= todayStart,
											// which keeps past dates out of them.
											daysAhead = (int) ((task.dueDate - agendaState.todayStart) / DateTimeUtil.dayMillisValue);
										} else {
											daysAhead = 250000;
										}
										// Rows whose isCompleted is false get daysAhead 250000 and
										// a stored date of -1. 250000 is the code that
										// setAgendaSeparator labels as no due date.
										daysApart[rowCount] = daysAhead;
										dueDatesApart[rowCount] = task.isCompleted ? task.dueDate : -1L;

										// dueCompare is the date of the task drawn before this
										// one. A stored 0 in the previous slot makes it look one
										// slot further back, and the first row compares against 0.
										long dueCompare;
										if (rowCount > 0) {
											if (dueDatesApart[rowCount - 1] == 0L) {
												if (rowCount - 2 >= 0) {
													dueCompare = dueDatesApart[rowCount - 2];
												} else {
													dueCompare = 0L;
												}
											} else {
												dueCompare = dueDatesApart[rowCount - 1];
											}
										} else {
											dueCompare = 0L;
										}

										// high is the last day offset that gets a day header of
										// its own. Example: with nextWeekStart five days after
										// todayStart, high is 5, or 12 when next week is expanded.
										int high;
										if (agendaState.isExpandNextWeek()) {
											high = (int) ((agendaState.nextWeekStart + DateTimeUtil.weekMillis - agendaState.todayStart) / DateTimeUtil.dayMillisValue);
										} else {
											high = (int) ((agendaState.nextWeekStart - agendaState.todayStart) / DateTimeUtil.dayMillisValue);
										}

										// agenda separators in front of the task
										if (agendaState.getSeparatorDisplayOption() != 0) {
											// Separator display option 0 turns all headers off.
											// Otherwise the first row of every page gets a header
											// from getSepTypeForTop, so a page that starts partway
											// through a day still shows which day it is in.
											// Further down, a header appears only where the day or
											// the range changes.
											if (rowCount == 0) {
												int overdueCount;
												if (agendaState.getFromTime() < agendaState.todayStart) {
													overdueCount = db.getTaskCountTimeFrame(settings.listId, false,
															agendaState.getFromTime(), agendaState.todayStart, false, true, false,
															settings.minimumPriority, settings.subtaskDepth, settings.showCompleted);
												} else {
													overdueCount = db.getTaskCountTimeFrame(settings.listId, false, 1L,
															agendaState.todayStart, false, true, false, settings.minimumPriority,
															settings.subtaskDepth, settings.showCompleted);
												}
												// The overdue count header is added only at the very
												// top of the list (topDisplayedTask 0), and only when
												// overdue tasks are not already listed.
												if (!agendaState.isOverviewShowOverdue() && overdueCount > 0 && settings.topDisplayedTask == 0) {
													// The id -21 makes a tap on this header write agn_ov
													// 1 in doCheck.
													taskIDs[rowCount] = -21L;
													tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, -1,
															task.dueDate, widgetStyle, agendaState, density,
															settings.numRows, settings.checkboxesEnabled == 1);

													Spannable testextT2 = new SpannableString("+" + overdueCount);
													int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
															: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;

													if (settings.checkboxesEnabled > 0 && widgetStyle.getCheckboxSize() > 0)
														testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0,
																testextT2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													else
														testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0,
																testextT2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

													updateView.setTextViewText(taskDateIds[rowCount], testextT2);
													updateView.setInt(taskDateIds[rowCount], "setTextColor",
															widgetStyle.getAgendaSepTextColor());

													// The task's history values are copied to the slot
													// it now moves into, so the next task still compares
													// against this task's date.
													rowCount++;
													daysApart[rowCount] = daysApart[rowCount - 1];
													dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

													separatorCount++;
													// Each header uses up a row. When checkToAddARow
													// agrees, the row limit held in numRows grows by
													// one to make up for it.
													if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
															widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
														settings.numRows++;

													if (settings.checkboxesEnabled == 0) {
														tempBoolean = true;
													}
												}

												// getSepTypeForTop receives the task's dueDate,
												// daysAhead, high, and isCompleted as its
												// first-separator flag. An undated task at the top
												// therefore yields -2, and one due before today
												// yields -1.
												int msg = getSepTypeForTop(agendaState, task.dueDate, daysAhead, high,
														task.isCompleted);
												// The header's id decides what a tap on it does in
												// doCheck. -31 and -30 change the no-due-date
												// collapse state, -21 and -20 the overdue state.
												// Other types map through getDaysAheadFromSepType to
												// a new-task date or to -10, which does nothing.
												if (msg == -2) {
													if (agendaState.isOverviewCollapseNoDueDate()) {
														taskIDs[rowCount] = -31L;
													} else {
														taskIDs[rowCount] = -30L;
													}
												} else if (msg == -1) {
													taskIDs[rowCount] = agendaState.isOverviewShowOverdue() ? -20 : -21;
												} else {
													taskIDs[rowCount] = getDaysAheadFromSepType(agendaState, msg);
												}
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, msg,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (daysAhead == 250000 && dueCompare > 0L
													&& !agendaState.isOverviewCollapseNoDueDate()) {
												// Placed where the first undated task follows a
												// dated one, unless the undated group is collapsed.
												// A tap on its -30 id writes agn_ov_col 1, or
												// agn_ndd 0 for scrollable type 1, and can move the
												// top position.
												taskIDs[rowCount] = -30L;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, -2,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (daysAhead == 0 && task.dueDate >= agendaState.todayStart
													&& dueCompare < agendaState.todayStart) {
												// The today header precedes the first task due today
												// when the previous task was due before today. The
												// tomorrow header below works the same way one day
												// later. Their ids 5000000 and 5000001 open a new
												// task dated now or one day from now.
												taskIDs[rowCount] = 5000000 + daysAhead;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 0,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (daysAhead == 1 && task.dueDate >= agendaState.todayStart
													&& dueCompare < agendaState.todayStart + DateTimeUtil.dayMillisValue) {
												taskIDs[rowCount] = 5000000 + daysAhead;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 1,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (task.dueDate >= agendaState.nextWeekStart
													+ 3L * DateTimeUtil.weekMillis && dueCompare < agendaState.nextWeekStart
													+ 3L * DateTimeUtil.weekMillis) {
												// Week-range headers are tested from the farthest
												// range down, so a task more than three weeks past
												// nextWeekStart gets only that furthest header. Each
												// id is 5000000 plus the whole days from now to one
												// day past the start of the range. Example: with
												// nextWeekStart 2.5 days away, the 2-weeks header
												// gets 5000000 + 10 (from 10.5 truncated).
												taskIDs[rowCount] = 5000000L + (agendaState.nextWeekStart
														+ 3L * DateTimeUtil.weekMillis + DateTimeUtil.dayMillisValue
														- System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100004,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (task.dueDate >= agendaState.nextWeekStart
													+ 2L * DateTimeUtil.weekMillis && dueCompare < agendaState.nextWeekStart
													+ 2L * DateTimeUtil.weekMillis) {
												taskIDs[rowCount] = 5000000L + (agendaState.nextWeekStart
														+ 2L * DateTimeUtil.weekMillis + DateTimeUtil.dayMillisValue
														- System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100003,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (task.dueDate >= agendaState.nextWeekStart
													+ 1L * DateTimeUtil.weekMillis && dueCompare < agendaState.nextWeekStart
													+ 1L * DateTimeUtil.weekMillis) {
												taskIDs[rowCount] = 5000000L + (agendaState.nextWeekStart
														+ DateTimeUtil.weekMillis + DateTimeUtil.dayMillisValue
														- System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100002,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (task.dueDate >= agendaState.nextWeekStart
													&& dueCompare < agendaState.nextWeekStart && !agendaState.isExpandNextWeek()) {
												// The next-week header applies only while next week
												// is not expanded. When it is expanded, those days
												// fall through to the day-header case below, which
												// allows offsets up to high.
												taskIDs[rowCount] = 5000000L + (agendaState.nextWeekStart
														+ DateTimeUtil.dayMillisValue - System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100001,
														task.dueDate, widgetStyle, agendaState, density,
														settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											} else if (task.dueDate >= agendaState.todayStart && daysAhead > 1
													&& daysAhead <= high && daysAhead > daysApart[rowCount - 1]) {
												// A day header for offsets 2 to high appears when
												// daysAhead grows past the previous row's value. Its
												// id, 5000000 + daysAhead, opens a new task that
												// many days from now, and its label comes from
												// agendaState.dayLabels at that offset.
												taskIDs[rowCount] = 5000000 + daysAhead;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount,
														daysAhead, task.dueDate, widgetStyle, agendaState,
														density, settings.numRows, settings.checkboxesEnabled == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.checkboxesEnabled,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.numRows++;
											}
										}
										// The task's own id goes into the slot after any headers.
										// Without checkboxes, two spaces are appended to the row
										// prefix.
										taskIDs[rowCount] = task.taskId;
										if (settings.checkboxesEnabled == 0) {
											tasks[rowCount] = tasks[rowCount] + "  ";
										}
									} else {
										taskIDs[rowCount] = task.taskId;
										if (settings.checkboxesEnabled == 0) {
											// added blank text to make spacing even
											if (widgetStyle.getSizeText() < 14) {
												tasks[rowCount] = tasks[rowCount] + "  ";
											} else if (widgetStyle.getSizeText() < 20) {
												tasks[rowCount] = tasks[rowCount] + " ";
											} else {
												tasks[rowCount] = tasks[rowCount];
											}
										}
									}

									int rowTot = 0;
									// The left spacer width depends on the mode. Agenda rows with
									// checkboxes use width_03 or width_05 by density and checkbox
									// size. Fixed checkbox sizes with any sortBy other than 0 use
									// width_05. Top-level rows under sortBy 0 with checkboxes use
									// width_05 only for checkbox size 2.
									if (settings.sortBy == -2 && settings.checkboxesEnabled > 0) {
										if (density > 1.25f && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH)
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													(widgetStyle.getCheckboxSize() == 3) ? R.drawable.width_03
															: R.drawable.width_05);
										else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
												&& widgetStyle.getCheckboxSize() == 2)
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_05);
										else
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_03);

									} else if (settings.sortBy != 0 && settings.checkboxesEnabled > 0
											&& widgetStyle.getCheckboxSize() > 0) {
										updateView.setImageViewResource(taskIndicatorIds[rowCount],
												R.drawable.width_05);
									} else if (task.indent == 0 && settings.sortBy == 0 && settings.checkboxesEnabled > 0
											&& widgetStyle.getCheckboxSize() >= 0) {
										if (widgetStyle.getCheckboxSize() == 2)
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_05);
										else
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_03);
									} else if (settings.showSubTasks && task.indent > 0 && settings.sortBy == 0
											&& settings.listId != -1L) {
										if (settings.checkboxesEnabled == 0) {
											// indent subtasks with spaces
											for (int indentCounter = 0; indentCounter < task.indent && indentCounter < 10; ++indentCounter) {
												// Up to 10 indent levels add spaces. Example: indent
												// 2 with getIndent() 30 appends indentSpaces[3],
												// three spaces, twice.
												tasks[rowCount] = tasks[rowCount]
														+ indentSpaces[widgetStyle.getIndent() / 10];
												rowTot += indentSpaces[widgetStyle.getIndent() / 10].length();
											}
											if (rowCount < taskIndicatorIds.length) {
												if (density > 1.25f && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH)
													updateView.setImageViewResource(taskIndicatorIds[rowCount],
															sizeDrawableIds[0]);
												else
													updateView.setImageViewResource(taskIndicatorIds[rowCount],
															R.drawable.width_03);
											}
										} else if (settings.sortBy == -2) {
											if (density > 1.25f && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH)
												updateView.setImageViewResource(taskIndicatorIds[rowCount],
														(widgetStyle.getCheckboxSize() == 3) ? R.drawable.width_03
																: R.drawable.width_05);
											else
												updateView.setImageViewResource(taskIndicatorIds[rowCount],
														R.drawable.width_03);
										} else {
											// indent subtasks with a spacer image
											int imageWidth = task.indent * (widgetStyle.getIndent() / 10);
											if (imageWidth >= sizeDrawableIds.length - 1) {
												imageWidth = sizeDrawableIds.length - 2;
											}
											if (rowCount < taskIndicatorIds.length)
												updateView.setImageViewResource(taskIndicatorIds[rowCount],
														sizeDrawableIds[imageWidth + 1]);
										}
									} else if (rowCount < taskIndicatorIds.length) {
										if (density > 1.25f && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH)
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													sizeDrawableIds[0]);
										else
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_03);
									}

									// bullets, numbering and subtask indicators
									CharSequence bulletText = tasks[rowCount];
									if (settings.checkboxesEnabled == 0) {
										// The subtask mark comes from the
										// widgetSubtaskIndicatorArray resource at the style's
										// index. Each use below requires that index to be above 0.
										String subtaskIndicator = res.getStringArray(R.array.widgetSubtaskIndicatorArray)[widgetStyle
												.getSubtaskIndicator()];
										if (widgetStyle.getBullets() == 1) {
											// Numbers follow the cursor position, not the row, so
											// numbering carries across pages: with
											// topDisplayedTask 10 the first row reads 11. Header
											// rows do not advance the count.
											String number = Integer.toString(taskPosition + 1);
											// The subtask mark is added for rows with startYear 2
											// when subtasks are listed without nesting, or for any
											// nonzero startYear when subtasks are not listed.
											if (settings.showSubTasks && !settings.showNested && task.startYear == 2
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + number + "." + subtaskIndicator + " ";
												rowTot += number.length() + 3;
											} else if (!settings.showSubTasks && task.startYear != 0
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + number + "." + subtaskIndicator + " ";
												rowTot += number.length() + 3;
											} else {
												bulletText = tasks[rowCount] + number + ". ";
												rowTot += number.length() + 2;
											}
										} else if (widgetStyle.getBullets() > 1) {
											if (settings.showSubTasks && !settings.showNested && task.startYear == 2
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + subtaskIndicator + " ";
												rowTot += 2;
											} else if (!settings.showSubTasks && task.startYear != 0
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + subtaskIndicator + " ";
												rowTot += 2;
											} else {
												bulletText = tasks[rowCount] + multiIndicator + " ";
												rowTot += 2;
											}
										} else if (widgetStyle.getBullets() == 0 && settings.showSubTasks
												&& !settings.showNested && task.startYear == 2
												&& widgetStyle.getSubtaskIndicator() > 0) {
											bulletText = tasks[rowCount] + subtaskIndicator;
											rowTot++;
										} else if (widgetStyle.getBullets() == 0 && !settings.showSubTasks
												&& task.startYear != 0 && widgetStyle.getSubtaskIndicator() > 0) {
											bulletText = tasks[rowCount] + subtaskIndicator;
											rowTot++;
										}
										tasks[rowCount] = bulletText;
									}

									String testy2 = "4x4COLORCHARS = " + rowTot + " - tasks[x] = '" + tasks[rowCount]
											+ "'";
									String dayStr = "";
									String dueDate;
									boolean markRow = false;

									// Choice of date text. For repeat types 1, 2, 3, 8 and 9 whose
									// date has passed, it is the time if due today, else a short
									// date. Snoozing rows show the snooze time held in snoozeTime.
									// With a date position set, getDueDateBefore builds it.
									// Otherwise getDateOrDayStr gives it, possibly refined below.
									if (widgetStyle.getShowDueDate() == 1 && showOverdueColours
											&& (task.repeatCount == 1 || task.repeatCount == 3 || task.repeatCount == 2
													|| task.repeatCount == 9 || task.repeatCount == 8)) {
										// markRow makes these rows count in markedRowCount, even
										// when the date is later merged into the title.
										dueDate = showTodayColours ? DateTimeUtil.getTimeStr(task.dueDate, is24HourMode)
												: DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, dateFormat);
										markRow = true;
									} else if (widgetStyle.getShowDueDate() == 1 && task.reminderOffset == 3
											&& task.snoozeTime > 0L) {
										dueDate = showTodayColours ? DateTimeUtil.getTimeStr(task.snoozeTime, is24HourMode)
												: DateTimeUtil.getDateStrForButtonNoYear(task.snoozeTime, dateFormat);
										markRow = true;
									} else if (widgetStyle.getShowDueDate() == 1 && task.isCompleted
											&& task.dueDate > 0L && widgetStyle.getDueDatePosition() > 0) {
										dueDate = getDueDateBefore(res, task, settings, agendaState, is24HourMode,
												dateFormat, showTodayColours);
									} else if (widgetStyle.getShowDueDate() == 1 && task.isCompleted
											&& task.dueDate > 0L) {
										// dayStr is the weekday-or-date text. For the agenda it
										// follows isShowWidgetDateAndTime; elsewhere it depends on
										// how far the date lies from now.
										dayStr = String.valueOf(getDateOrDayStr(res, System.currentTimeMillis(),
												task.dueDate, showTodayColours, settings.sortBy == -2, agendaState,
												dateFormat));
										dueDate = dayStr;
										// For timed rows, the text may become a time, 'today', or
										// a date and time on two lines, depending on density, text
										// size, checkbox size, date position and due date size.
										// Example: sortBy not -2, priority 1, density 1.0, text
										// size 14, no checkboxes. The outer test fails, so a task
										// due today shows only its time and any other task keeps
										// dayStr.
										if ((task.isCompleted && task.priority == 1 || settings.sortBy == -2
												&& task.priority > 0)
												&& (settings.sortBy != -2 || agendaState
														.isShowWidgetDateAndTime(task.dueDate) <= 0)) {
											// agenda tasks without a time only show "today"
											boolean agendaNoTime = settings.sortBy == -2 && task.priority != 1;
											if ((!(density < 1.25f) && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH
													|| widgetStyle.getSizeText() >= 16)
													&& (settings.checkboxesEnabled != 1 || widgetStyle.getCheckboxSize() != 1)) {
												if ((!(density > 1.25f) || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
														|| widgetStyle.getSizeText() != 14)
														&& (settings.checkboxesEnabled != 1 || widgetStyle.getCheckboxSize() != 1)) {
													if (widgetStyle.getSizeText() <= 14
															&& (settings.checkboxesEnabled != 1 || widgetStyle.getCheckboxSize() <= 0)) {
														if (showTodayColours || settings.sortBy == -2
																&& agendaState.isShowWidgetDateAndTime(task.dueDate) == 0) {
															if (agendaNoTime) {
																dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
															} else {
																dueDate = DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
															}
														}
													} else if (widgetStyle.getDueDatePosition() != 0) {
														if (agendaNoTime) {
															dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
														} else {
															dueDate = DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
														}
													} else if (agendaNoTime) {
														dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
													} else if (settings.sortBy == -2) {
														dueDate = dayStr + DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
													} else if (widgetStyle.getDueDateSize() <= 8) {
														dueDate = dayStr + "\n"
																+ DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
													} else if (showTodayColours) {
														dueDate = DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
													}
												} else if (widgetStyle.getDueDatePosition() != 0) {
													if (agendaNoTime) {
														dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
													} else {
														dueDate = DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
													}
												} else if (agendaNoTime) {
													dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
												} else if (settings.sortBy == -2) {
													dueDate = dayStr + DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
												} else if (widgetStyle.getDueDateSize() <= 7) {
													dueDate = dayStr + "\n"
															+ DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
												} else if (showTodayColours) {
													dueDate = dayStr + "\n"
															+ DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
												}
											} else if (showTodayColours || settings.sortBy == -2
													&& agendaState.isShowWidgetDateAndTime(task.dueDate) == 0) {
												if (agendaNoTime) {
													dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
												} else {
													dueDate = DateTimeUtil.getTimeStr(task.dueDate, is24HourMode);
												}
											}
										}
									} else {
										dueDate = dayStr;
									}

									// The title gets a leading space except with bullets and the
									// date in its own column. Later spans treat character 0
									// separately: it gets its own size next to checkboxes, and the
									// colour span starts after it.
									String taskTitle;
									if (settings.checkboxesEnabled == 0 && widgetStyle.getBullets() > 0
											&& widgetStyle.getDueDatePosition() == 0 && widgetStyle.getShowDueDate() == 1) {
										taskTitle = task.title;
									} else {
										taskTitle = " " + task.title;
									}

									String actualTaskTitle;
									// With the date in front of the title, separator option 2 puts
									// the separator at the start of the title, and the other
									// options append it to the date. An empty date gets no
									// separator either way.
									if (widgetStyle.getDueDatePosition() != 0) {
										if (defaultDueDateSep == 2) {
											actualTaskTitle = (dueDate.length() == 0 ? ""
													: ColumnConstants.leftSeparators[defaultDueDateSep]) + taskTitle;
										} else {
											dueDate = dueDate
													+ (dueDate.length() == 0 ? "" : ColumnConstants.leftSeparators[defaultDueDateSep]);
											actualTaskTitle = taskTitle;
										}
									} else {
										actualTaskTitle = taskTitle;
									}

									// invisible bullet that keeps the row layout when there is no bullet
									final Spannable clear1 = new SpannableString("\u2022");
									clear1.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 1,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									// The date span. With date position 1 on a checkbox row it
									// gets a leading space, so the first-character sizing applied
									// later to the joined text falls on that space.
									Spannable testext = new SpannableString(widgetStyle.getDueDatePosition() == 1
											&& settings.checkboxesEnabled > 0 && rowCount < 22 ? " " + dueDate : dueDate);
									if (widgetStyle.getDueDatePosition() > 0 && widgetStyle.getShowDueDate() == 0
											&& widgetStyle.getDueDateColouring() == 0) {
										testext.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
												testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									new SpannableString(actualTaskTitle);
									Spannable testextg = new SpannableString(actualTaskTitle);

									String text2 = "WIDGET4x4 DueDatePos = " + widgetStyle.getDueDatePosition()
											+ " - PRO = " + isProVersion;
									// Example of the checkbox sizing: with checkbox size 0 and
									// text size 14, the first character gets 16 dip and the rest
									// 14. Fixed checkbox sizes take the first-character size from
									// the density table and the rest from
									// getSizeTextForFixedCheckboxTaskText.
									if (widgetStyle.getDueDatePosition() == 0 || widgetStyle.getShowDueDate() == 0) {
										if (settings.checkboxesEnabled > 0 && rowCount < 22) {
											if (widgetStyle.getCheckboxSize() > 0) {
												if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
													testextg.setSpan(new AbsoluteSizeSpan(
															checkboxTextSizesDense[widgetStyle.getCheckboxSize() - 1], true),
															0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												else if (density > 1.25f)
													testextg.setSpan(new AbsoluteSizeSpan(
															checkboxTextSizesHigh[widgetStyle.getCheckboxSize() - 1], true),
															0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												else
													testextg.setSpan(new AbsoluteSizeSpan(
															checkboxTextSizesLow[widgetStyle.getCheckboxSize() - 1], true),
															0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												testextg.setSpan(new AbsoluteSizeSpan(
														widgetStyle.getSizeTextForFixedCheckboxTaskText(widgetStyle
																.getCheckboxSize()), true),
														1, testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											} else {
												testextg.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeText() + 2, true), 0,
														1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												testextg.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeText(), true), 1,
														testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											}
										} else
											testextg = new SpannableString(actualTaskTitle);
									}
									// The text colour starts at index 1, so the leading space
									// stays uncoloured. Only the bullet-with-date-column case,
									// whose title has no leading space, is coloured from index 0.
									if (settings.checkboxesEnabled > 0 && rowCount < 22) {
										testextg.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 1,
												testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else {
										if (settings.checkboxesEnabled == 0 && widgetStyle.getBullets() > 0
												&& widgetStyle.getDueDatePosition() == 0 && widgetStyle.getShowDueDate() == 1)
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										else
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 1,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									// Priority patches apply for priority types above 0 other than
									// 3. dueDay 0 or 4 hides the patch, and other values index the
									// patch arrays. Appearances 1 and 4 use green patches and 0
									// and 3 thick patches. Borders 1 or 3 switch to the spaced
									// variants.
									if (widgetStyle.getPriority_type() > 0 && widgetStyle.getPriority_type() != 3) {
										if (task.dueDay != 0 && task.dueDay != 4) {
											if (rowCount < taskPriorityIds.length) {
												updateView.setViewVisibility(taskPriorityIds[rowCount], View.VISIBLE);
												if (widgetStyle.getPriorityAppearance() != 0
														&& widgetStyle.getPriorityAppearance() != 3) {
													if (widgetStyle.getPriorityAppearance() == 1
															|| widgetStyle.getPriorityAppearance() == 4) {
														if (widgetStyle.getBorders() != 1 && widgetStyle.getBorders() != 3) {
															updateView.setImageViewResource(taskPriorityIds[rowCount],
																	Widget_Scrollable.greenPatchDrawables[task.dueDay]);
														} else {
															updateView.setImageViewResource(taskPriorityIds[rowCount],
																	Widget_Scrollable.greenSpacedPatchDrawables[task.dueDay]);
														}
													}
												} else if (widgetStyle.getBorders() != 1 && widgetStyle.getBorders() != 3) {
													updateView.setImageViewResource(taskPriorityIds[rowCount],
															Widget_Scrollable.thickPatchDrawables[task.dueDay]);
												} else {
													updateView.setImageViewResource(taskPriorityIds[rowCount],
															Widget_Scrollable.thickSpacedPatchDrawables[task.dueDay]);
												}
											}
										} else if (rowCount < taskPriorityIds.length) {
											updateView.setViewVisibility(taskPriorityIds[rowCount], View.GONE);
										}
									}

									// The date span starts in the text colour. The colouring tests
									// below run in the order today, tomorrow, overdue, future. A
									// task due today counts as today when its priority is 0 or its
									// time is still ahead; a passed task with another priority
									// falls through to overdue. Colouring 1 also colours the title
									// of rows with isCompleted set and no reminder, and colouring
									// 3 leaves the date span alone.
									testext.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0, testext.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									// due date colouring
									if (widgetStyle.getDueDateColouring() > 0
											&& (showTodayColours && task.priority == 0 || showTodayColours
													&& task.dueDate >= System.currentTimeMillis())) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorToday()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorToday()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else if (widgetStyle.getDueDateColouring() > 0
											&& DateUtils.isToday(task.dueDate - DateTimeUtil.dayMillisValue)) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorTomorrow()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorTomorrow()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else if (widgetStyle.getDueDateColouring() > 0
											&& task.dueDate < System.currentTimeMillis()) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorOverdue()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorOverdue()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else if (widgetStyle.getDueDateColouring() > 0
											&& task.dueDate > System.currentTimeMillis()) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorNormal()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorNormal()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}

									// The whole title is bold when the style is bold, or for
									// dueDay 3 when priority type 2 or 3 is set.
									if (widgetStyle.isBoldText() || task.dueDay == 3
											&& (widgetStyle.getPriority_type() == 2 || widgetStyle.getPriority_type() == 3)) {
										testextg.setSpan(new StyleSpan(Typeface.BOLD), 0,
												testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									// fired and snoozing reminders
									if ((task.reminderOffset == 2 && firedReminderDisplay > 0
											|| task.reminderOffset == 3 && snoozeReminderDisplay > 0 && task.snoozeTime > 0L)
											&& task.dueDate <= System.currentTimeMillis()) {
										// Pro styling takes its typeface style from
										// ColumnConstants.listIndentLevels at the display index
										// and uses the firing or snoozing colour; colouring 2
										// leaves the title as it is. Lite styling goes through
										// getAlarmSpanLite with isCheckBoxImagePresent false for
										// the title and true for the date, so only the date falls
										// back to the plain text colour.
										if (isProVersion) {
											if (task.reminderOffset == 2) {
												if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 2) {
													testextg.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[firedReminderDisplay]), 0,
															testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorFiring()), 0,
															testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
												if (widgetStyle.getDueDateColouring() > 0) {
													testext.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[firedReminderDisplay]), 0,
															testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorFiring()), 0,
															testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											} else {
												if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 2) {
													testextg.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[snoozeReminderDisplay]), 0,
															testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorSnoozing()), 0,
															testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
												if (widgetStyle.getDueDateColouring() > 0) {
													testext.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[snoozeReminderDisplay]), 0,
															testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorSnoozing()), 0,
															testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											}
										} else {
											if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 2
													&& task.dueDate > 0L) {
												testextg = getAlarmSpanLite(testextg, task.reminderOffset, firedReminderDisplay,
														snoozeReminderDisplay, 0, false, widgetStyle.getColorText());
											}

											if (widgetStyle.getDueDateColouring() > 0 && task.dueDate > 0L)
												testext = getAlarmSpanLite(testext, task.reminderOffset, firedReminderDisplay,
														snoozeReminderDisplay, 0, true, widgetStyle.getColorText());
										}
										markRow = true;
									}

									// checkbox confirmation question replaces the title
									boolean confirming = false;
									// The row whose id equals the pending question id (checkboxQuestionId)
									// shows the question instead of its title. The short "tap
									// again" form is used up to a displayed text size of 16.
									if (widgetStyle.getCheckboxConfirmation() == 1 && settings.checkboxesEnabled > 0 && rowCount < 22
											&& taskIDs[rowCount] == settings.checkboxQuestionId) {
										if (widgetStyle.getDisplayedTextSize(settings.checkboxesEnabled) <= 16) {
											testextg = new SpannableString((Spanned) TextUtils.concat(new SpannableString(" "),
													res.getString(R.string.textTapAgain)));
										} else {
											testextg = new SpannableString((Spanned) TextUtils.concat(new SpannableString(" "),
													(res.getString(R.string.textComplete) + " "
															+ res.getString(R.string.textTask).toLowerCase() + "?")
															.toString()));
										}
										testextg.setSpan(new StyleSpan(Typeface.ITALIC), 1, testextg.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										testextg.setSpan(new ForegroundColorSpan(0xFFCCCC00), 1, testextg.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

										if (settings.checkboxesEnabled > 0 && rowCount < 22 && widgetStyle.getCheckboxSize() == 0)
											testextg.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeText() + 2, true), 0, 1,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										else if (settings.checkboxesEnabled > 0 && rowCount < 22 && widgetStyle.getCheckboxSize() > 0) {
											testextg.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeTextForFixedCheckboxLarge(
													density, widgetStyle.getCheckboxSize()), true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										// The question text is sized in pixels as the displayed
										// text size times density. Only its first character gets
										// the size relative to the checkbox.
										testextg.setSpan(new AbsoluteSizeSpan((int) (widgetStyle.getDisplayedTextSize(settings.checkboxesEnabled) * density)), 1,
												testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										confirming = true;
									}

									// checkbox images
									if (task.hasReminder) {
										testextg.setSpan(new ForegroundColorSpan(0xCC888888), 0, testextg.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										testext.setSpan(new ForegroundColorSpan(0xCC888888), 0, testext.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										markRow = true;

										if (settings.checkboxesEnabled > 0 && rowCount < 22) {
											int smallCB;
											if (widgetStyle.getCheckboxSize() > 0) {
												// Fixed checkbox sizes pass getCheckboxSize() - 1 as
												// the size index. Size 0 passes displayType, which
												// is 2 or 3 depending on text size.
												smallCB = TaskDisplaySettings.getCheckbox(true, task.dueDay,
														widgetStyle.getPriorityAppearance(), task.indent,
														widgetStyle.getCheckboxSize() - 1, widgetStyle.getCheckboxColor(),
														widgetStyle.getCheckboxStyle(), false);
											} else {
												smallCB = TaskDisplaySettings.getCheckbox(true, task.dueDay,
														widgetStyle.getPriorityAppearance(), task.indent, displayType,
														widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
											}
											updateView.setImageViewResource(checkBoxIds[rowCount], smallCB);
										}
									} else if (!task.hasReminder && settings.checkboxesEnabled > 0 && rowCount < 22) {
										int smallCB;
										if (widgetStyle.getCheckboxSize() > 0) {
											smallCB = TaskDisplaySettings.getCheckbox(false, task.dueDay,
													widgetStyle.getPriorityAppearance(), task.indent,
													widgetStyle.getCheckboxSize() - 1, widgetStyle.getCheckboxColor(),
													widgetStyle.getCheckboxStyle(), false);
										} else {
											smallCB = TaskDisplaySettings.getCheckbox(false, task.dueDay,
													widgetStyle.getPriorityAppearance(), task.indent, displayType,
													widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
										}
										updateView.setImageViewResource(checkBoxIds[rowCount], smallCB);
									}

									boolean countRow;
									Spannable finalText;
									String testxy;
									if (widgetStyle.getShowDueDate() > 0) {
										testxy = "CHKIT - 1testtext=" + testextg.toString() + "<";
										// With the date in front, the date column is emptied and
										// the row becomes the date span followed by the title
										// span. For rows whose isCompleted is false, the title's
										// first character is dropped first. While the confirmation
										// question is shown, the row is the question alone.
										if (widgetStyle.getDueDatePosition() != 0) {
											// due date in front of the title
											updateView.setTextViewText(taskDateIds[rowCount], "");
											Spannable etext;
											if (!task.isCompleted) {
												etext = (Spannable) testextg.subSequence(1, testextg.length());
											} else {
												etext = testextg;
											}

											testxy = "CHKIT - etesttext=" + etext.toString() + "<";
											Spannable ftext;
											if (!confirming)
												ftext = new SpannableString(TextUtils.concat(testext, etext));
											else
												ftext = etext;
											if (settings.checkboxesEnabled > 0 && rowCount < 22) {
												if (widgetStyle.getCheckboxSize() > 0) {
													if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
														ftext.setSpan(new AbsoluteSizeSpan(
																checkboxTextSizesDense[widgetStyle.getCheckboxSize() - 1], true),
																0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													else if (density > 1.25f)
														ftext.setSpan(new AbsoluteSizeSpan(
																checkboxTextSizesHigh[widgetStyle.getCheckboxSize() - 1], true),
																0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													else
														ftext.setSpan(new AbsoluteSizeSpan(
																checkboxTextSizesLow[widgetStyle.getCheckboxSize() - 1], true),
																0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

													ftext.setSpan(new AbsoluteSizeSpan(
															widgetStyle.getSizeTextForFixedCheckboxTaskText(widgetStyle
																	.getCheckboxSize()), true),
															1, ftext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												} else {
													ftext.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeText() + 2, true), 0, 1,
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													ftext.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeText(), true), 1,
															ftext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											}
											testxy = "CHKIT - ftesttext=" + ftext.toString() + "<";
											// With a checkbox, the row text is the span alone.
											// Without one, the span is appended to the row prefix
											// of spaces or bullet, and the prefix is given the
											// text colour.
											if (settings.checkboxesEnabled > 0 && rowCount < 22) {
												tasks[rowCount] = ftext;
											} else {
												testxy = "CHKIT: -BEEP2: tasks[x] = '" + tasks[rowCount] + "'";
												testxy = "CHKIT: -BEEP2: testtext = '" + ftext + "'";

												Spanned spanned = (Spanned) TextUtils.concat(tasks[rowCount],
														ftext.length() > 0 ? ftext : new SpannableString(""));
												SpannableString temp = new SpannableString(spanned);
												temp.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
														tasks[rowCount].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tasks[rowCount] = temp;
											}
											countRow = markRow;
											finalText = ftext;

										} else {
											// due date in its own column
											testxy = "CHKIT - 1atesttext=" + testextg.toString() + "<";
											if (settings.checkboxesEnabled > 0 && rowCount < 22) {
												tasks[rowCount] = testextg;
											} else {
												Spanned spanned = (Spanned) TextUtils.concat(tasks[rowCount],
														testextg.length() > 0 ? testextg : new SpannableString(""));
												SpannableString temp = new SpannableString(spanned);
												temp.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
														tasks[rowCount].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tasks[rowCount] = temp;
											}
											// The date column is filled only for rows with a
											// non-blank date and isCompleted set. With colouring
											// on, snoozing rows get a small 'zz' prefix and passed
											// repeating-type rows an 'R' prefix. Without
											// colouring, rows with hasReminder use the fixed
											// reminder colour.
											if (dueDate.trim().length() != 0 && task.isCompleted) {
												testxy = "CHKIT - 1ctesttext=" + testextg.toString() + "<";
												if (widgetStyle.getDueDateColouring() > 0) {
													Spannable zzText;
													if (widgetStyle.getShowDueDate() == 1 && task.reminderOffset == 3
															&& task.snoozeTime > 0L) {
														Spannable snoozeMark = new SpannableString("zz");
														snoozeMark.setSpan(new AbsoluteSizeSpan(7, true), 0, 1,
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														snoozeMark.setSpan(new AbsoluteSizeSpan(6, true), 1, 2,
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														snoozeMark.setSpan(new SuperscriptSpan(), 1, 2,
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														snoozeMark.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorSnoozing()),
																0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														zzText = new SpannableString(TextUtils.concat(snoozeMark, testext));
													} else if (widgetStyle.getShowDueDate() == 1 && showOverdueColours
															&& (task.repeatCount == 1 || task.repeatCount == 3
																	|| task.repeatCount == 2 || task.repeatCount == 9
																	|| task.repeatCount == 8)) {
														Spannable rText = new SpannableString("R");
														rText.setSpan(new AbsoluteSizeSpan(7, true), 0, 1,
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														rText.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorFiring()), 0,
																1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														zzText = new SpannableString(TextUtils.concat(rText, testext));
													} else {
														zzText = testext;
													}
													updateView.setTextViewText(taskDateIds[rowCount], zzText);
												} else {
													testxy = "CHKIT - dtesttext=" + testextg.toString() + "<";
													if (task.hasReminder) {
														Spannable testex2t = new SpannableString(dueDate);
														testex2t.setSpan(new ForegroundColorSpan(0xCC888888), 0,
																testex2t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														updateView.setTextViewText(taskDateIds[rowCount], testex2t);
													} else {
														updateView.setTextViewText(taskDateIds[rowCount], dueDate);
													}
												}
												countRow = true;
												finalText = testextg;
											} else {
												// Rows without a date keep the column width with an
												// invisible 'Today', unless widget_task_fills_width
												// lets the title take the full width.
												testxy = "CHKIT - 1btesttext=" + testextg.toString() + "<";
												if (rowCount < taskDateIds.length) {
													if (widgetStyle.getShowDueDate() != 0
															&& !PreferenceManager.getDefaultSharedPreferences(context)
																	.getBoolean("widget_task_fills_width", false)) {
														// invisible placeholder keeps the date column width
														updateView.setTextViewText(taskDateIds[rowCount], "Today");
														updateView.setInt(taskDateIds[rowCount], "setTextColor", Color.TRANSPARENT);
													} else {
														updateView.setTextViewText(taskDateIds[rowCount], "");
													}
												}
												countRow = markRow;
												finalText = testextg;
											}
										}
									} else {
										testxy = "CHKIT - g - NO SHOW DUE DATEtesttext=" + testextg.toString() + "<";
										if (settings.checkboxesEnabled > 0 && rowCount < 22) {
											tasks[rowCount] = testextg;
										} else {
											testxy = "CHKIT: -BEEP3: tasks[x] = '" + tasks[rowCount] + "'";
											testxy = "CHKIT: -BEEP3: testtext = '" + testextg + "'";

											tasks[rowCount] = (Spanned) TextUtils.concat(tasks[rowCount],
													testextg.length() > 0 ? testextg : new SpannableString(""));
										}
										countRow = markRow;
										finalText = testextg;
									}

									// markedRowCount counts rows carrying a mark: a reminder
									// state, hasReminder, or a filled date column.
									if (countRow) {
										settings.markedRowCount++;
									}

									// Only the first 22 rows have touch areas and checkboxes; rows
									// beyond that are text only.
									if (rowCount < 22)
										updateView.setViewVisibility(taskButtonIds[rowCount], View.VISIBLE);

									if (settings.checkboxesEnabled > 0 && rowCount < 22) {
										updateView.setViewVisibility(checkBoxIds[rowCount], View.VISIBLE);
										updateView.setViewVisibility(checkBoxButtonIds[rowCount], View.VISIBLE);
									} else if (rowCount < 22) {
										updateView.setViewVisibility(checkBoxIds[rowCount], View.GONE);
										updateView.setViewVisibility(checkBoxButtonIds[rowCount], View.GONE);
									}
									testxy = "CHKIT FINAL x=" + rowCount + " - testtext=>" + finalText.toString()
											+ "<";
									testxy = "CHKIT FINAL x=" + rowCount + " - tasks[x]=>" + tasks[rowCount].toString()
											+ "<";
									testxy = "CHKIT FINAL x=" + rowCount + " - invisBulletSpan=>" + clear1.toString() + "<";
									testxy = "CHKIT FINAL TASK_ID[x] = " + taskIDs[rowCount];

									// The invisible bullet is prefixed in every case except
									// checkboxes at the default size, where the first character is
									// already the enlarged leading space.
									if (settings.checkboxesEnabled <= 0 || widgetStyle.getCheckboxSize() != 0) {
										tasks[rowCount] = (Spanned) TextUtils.concat(clear1, tasks[rowCount]);
									}

									// collapsed no due date separator after the last dated task
									if (settings.sortBy == -2 && rowCount < settings.numRows
											&& taskPosition == settings.rows - 1
											&& agendaState.isOverviewShowNoDueDate()
											&& agendaState.isOverviewCollapseNoDueDate() && agendaState.noDueDateCount > 0
											&& task.isCompleted) {
										// taskPosition == rows - 1 means the last cursor row has
										// just been drawn, so the collapsed header takes the next
										// row. invisibleButtonTopPos records the cursor position
										// after it.
										invisibleButtonTopPos = taskPosition + 1;
										rowCount++;
										taskIDs[rowCount] = -31L;
										tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, -4,
												task.dueDate, widgetStyle, agendaState, density, settings.numRows,
												settings.checkboxesEnabled == 1);
										Spannable testextT2 = new SpannableString("+" + agendaState.noDueDateCount);
										int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
												: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;

										if (settings.checkboxesEnabled > 0 && widgetStyle.getCheckboxSize() > 0)
											testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										else
											testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

										updateView.setTextViewText(taskDateIds[rowCount], testextT2);
										updateView.setInt(taskDateIds[rowCount], "setTextColor", widgetStyle.getAgendaSepTextColor());
									}

									// Drawing stops at the end of the cursor, at numRows, or at
									// the 39th row, whichever comes first. numRows may have grown
									// during the loop as headers passed checkToAddARow.
									rowCount++;
									taskPosition++;
									if (!extractTasks.moveToNext() || rowCount >= settings.numRows)
										break;

									if (rowCount >= 39)
										break;
								}
							} else {
								// Reached when moveToPosition fails because topDisplayedTask lies
								// past the end of the cursor. Only the no-due-date count row can
								// be drawn, and rowCount is reset to 0.
								if (agendaState.noDueDateCount > 0) {
									taskIDs[0] = -31L;
									tasks[0] = setAgendaSeparator(updateView, res, 0, -4, task.dueDate, widgetStyle,
											agendaState, density, settings.numRows, settings.checkboxesEnabled == 1);

									Spannable testextT2 = new SpannableString("+" + agendaState.noDueDateCount);
									int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
											: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;

									if (settings.checkboxesEnabled > 0 && widgetStyle.getCheckboxSize() > 0)
										testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									else
										testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									updateView.setTextViewText(taskDateIds[0], testextT2);
									updateView.setInt(taskDateIds[0], "setTextColor", widgetStyle.getAgendaSepTextColor());
									settings.rows++;
								}
								boolean noScheduled = task.isNoScheduledTasks;
								rowCount = 0;
							}
							// bottomPosition is the cursor position after the last drawn task. The
							// paging intents send it as bottom_position.
							bottomPosition = taskPosition;

							if (extractTasks != null) {
								extractTasks.close();
							}
							if (settings.getScrollableType() == 0) {
								// Arguments map to parameters as follows: taskTextIds,
								// taskSeparatorIds and taskPriorityIds are the row, separator and
								// indent tables. taskIDs becomes timesToDraw, 22 is doneCount,
								// rowCount is intShowLogo, tempBoolean is showListName, and
								// separatorCount is agendaCompact.
								drawAndClearRemaining(res, updateView, taskTextIds, taskSeparatorIds, taskPriorityIds,
										widgetStyle, settings, tasks, taskIDs, 22, rowCount, density, 4, 4, tempBoolean,
										metrics, separatorCount);
							}

							// Backgrounds are drawn after the rows. For border type 1,
							// drawBackgrounds also overwrites settings.cornerSize.
							drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);

							if (widgetStyle.isShowListTitle()) {
								setListTitle(updateView, widgetStyle, settings.title, metrics.densityDpi);
								updateView.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
							} else {
								// A hidden title still gives the empty title views the style's
								// title spacing as their text size. Being INVISIBLE rather than
								// GONE, they keep that height in the layout.
								updateView.setFloat(R.id.textWgtListName, "setTextSize", widgetStyle.getListTitleSpacing());
								updateView.setFloat(R.id.textWgtListNameWithBack, "setTextSize", widgetStyle.getListTitleSpacing());
								updateView.setTextViewText(R.id.textWgtListName, null);
								updateView.setTextViewText(R.id.textWgtListNameWithBack, null);
								updateView.setFloat(R.id.textWgtListNameShadow, "setTextSize", widgetStyle.getListTitleSpacing());
								updateView.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize",
										widgetStyle.getListTitleSpacing());
								updateView.setTextViewText(R.id.textWgtListNameShadow, null);
								updateView.setTextViewText(R.id.textWgtListNameWithBackShadow, null);
								updateView.setImageViewResource(R.id.sepAboveListName, ColumnConstants.shortHeightIcons[1]);
								updateView.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
								updateView.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
								updateView.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
								updateView.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
								updateView.setViewVisibility(R.id.btnWgtListButton, View.GONE);
							}
							setButtons(updateView, widgetStyle.getButtons(), gtaskSync, showSyncStatus, metrics, false,
									widgetStyle);
							// Arguments map to buttonAppearance, selectedPosition = rows, topIndex
							// = separatorCount, headerCount = numRows, rowCount = topDisplayedTask
							// and itemCount = invisibleButtonTopPos.
							setUpDownButtonsNew(updateView, widgetStyle.getButtons(), settings.rows, separatorCount,
									settings.numRows, settings.topDisplayedTask, invisibleButtonTopPos, false, widgetStyle);
						}
					} else {
						// scrollable widgets get their rows from the list service
						drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);

						if (widgetStyle.isShowListTitle()) {
							setListTitle(updateView, widgetStyle, settings.title, metrics.densityDpi);
							updateView.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
						} else {
							// For scrollable layouts, a hidden title's spacing is doubled, or set
							// to 1 when it is zero or below, before it sizes the empty title
							// views.
							if (widgetStyle.getListTitleSpacing() <= 0) {
								widgetStyle.setListTitleSpacing(1);
							} else {
								widgetStyle.setListTitleSpacing(widgetStyle.getListTitleSpacing() * 2);
							}
							updateView.setFloat(R.id.textWgtListName, "setTextSize", widgetStyle.getListTitleSpacing());
							updateView.setFloat(R.id.textWgtListNameWithBack, "setTextSize", widgetStyle.getListTitleSpacing());
							updateView.setTextViewText(R.id.textWgtListName, null);
							updateView.setTextViewText(R.id.textWgtListNameWithBack, null);
							updateView.setFloat(R.id.textWgtListNameShadow, "setTextSize", widgetStyle.getListTitleSpacing());
							updateView.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize",
									widgetStyle.getListTitleSpacing());
							updateView.setTextViewText(R.id.textWgtListNameShadow, null);
							updateView.setTextViewText(R.id.textWgtListNameWithBackShadow, null);
							updateView.setViewVisibility(R.id.btnWgtListButton, View.GONE);
							updateView.setImageViewResource(R.id.sepAboveListName, ColumnConstants.shortHeightIcons[1]);
							updateView.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
							updateView.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
							updateView.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
							updateView.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
							updateView.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
						}

						// Type 1 uses the legacy button set and leaves its up and down arrows
						// alone. The other scrollable type uses Widget_Scrollable's buttons and
						// arrows.
						if (settings.getScrollableType() == 1) {
							setLegacyButtons(updateView, widgetStyle.getButtons(), gtaskSync, showSyncStatus, metrics, true,
									widgetStyle);
						} else {
							Widget_Scrollable.setButtons(updateView, widgetStyle.getButtons(), gtaskSync, showSyncStatus,
									metrics, true, widgetStyle);
						}
						if (settings.getScrollableType() != 1) {
							Widget_Scrollable.setUpDownButtonsNew(updateView, context, (int) getId(uri),
									widgetStyle.getButtons(), settings.rows, 0, settings.numRows, settings.topDisplayedTask, 0, true);
						}
						// Scrollable widgets draw no rows in this method, so no headers are
						// counted.
						bottomPosition = taskPosition;
						separatorCount = 0;
					}
				} else {
					// Tips requested from help. The preference is cleared and a redraw is
					// scheduled 13000 ms later, which returns the widget to its tasks. The
					// full-widget button can return sooner through REFRESH.
					updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4_tips);
					Widget_4x2.showTips(updateView, res, isProVersion, true, 4, 4, false, 0, false, showTips);
					widgetStyle.setBackTitle(0);
					drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);
					setButtons(updateView, 0, false, showSyncStatus, metrics, false, widgetStyle);
					updateView.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					updateView.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					updateView.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					updateView.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					updateView.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putBoolean("widget_show_tips_from_help", false).commit();
					Utilities.updateWidgetDelayWgtId(context, getId(uri), 13000L, false, widgetType);
					Intent intent = new Intent(context, Widget_4x4.class);
					intent.setAction("com.iss.tasksplus.widget_4x4.REFRESH");
					intent.setData(uri);
					intent.putExtra("clicktocontinue", true);
					intent.putExtra("listid", settings.listId);
					intent.putExtra("recalibrate", true);
					intent.putExtra("uncalibrate", false);
					intent.putExtra("scrollable", settings.getScrollableType());
					updateView.setOnClickPendingIntent(R.id.btnFullWidget, PendingIntent.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT));
					return updateView;
				}
			}
		} finally {
			// Closes the last cursor held in readTasks on every exit, including the early returns.
			if (readTasks != null) {
				readTasks.close();
			}
		}

		// Everything below runs only for the normal layouts. All the PendingIntents use request
		// code 0 with FLAG_UPDATE_CURRENT. Two intents that match under Intent.filterEquals
		// therefore share one PendingIntent, whose extras are replaced by the later call.
		Intent intentClick = new Intent(context, Widget_4x4.class);
		intentClick.setAction("com.iss.tasksplus.widget_4x4.REFRESH");
		intentClick.setData(uri);
		intentClick.putExtra("listid", settings.listId);
		intentClick.putExtra("buttonclicked", true);
		intentClick.putExtra("scrollable", settings.getScrollableType());
		updateView.setOnClickPendingIntent(R.id.btnWgtRefresh, PendingIntent.getBroadcast(context, 0, intentClick,
				PendingIntent.FLAG_UPDATE_CURRENT));
		Intent intentConfigure = new Intent(context, SimpleWidgetConfigure.class);
		intentConfigure.setAction(configureAction);
		intentConfigure.setData(uri);
		intentConfigure.putExtra("fromWidget", true);
		intentConfigure.putExtra("showChkWideMode", false);
		intentConfigure.putExtra("widgetTypeBetter", 20);

		updateView.setOnClickPendingIntent(R.id.btnWgtConfig, PendingIntent.getActivity(context, 0, intentConfigure,
				PendingIntent.FLAG_UPDATE_CURRENT));

		// i2 and listIntent below match under Intent.filterEquals (same component and data, no
		// action), so they resolve to one PendingIntent. Cancelling it for pro text clicks happens
		// before listIntent asks for a fresh one for the list button.
		Intent i2 = new Intent(context, TasksPlus.class);
		i2.setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("calledFrom", 2).putExtra("widgetlistid", settings.listId)
				.putExtra("sort_by", settings.sortBy)
				.putExtra("sort_by_asc", settings.sortAscending)
				.putExtra("then_by", settings.thenBy)
				.putExtra("then_by_asc", settings.thenByAscending);

		PendingIntent pi1 = PendingIntent.getActivity(context, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);

		if (isProVersion && widgetStyle.getTextClickAction() != 0) {
			// task rows handle the clicks themselves
			pi1.cancel();
			updateView.setViewVisibility(R.id.btnWgtCenter, View.GONE);
		} else {
			updateView.setOnClickPendingIntent(R.id.btnWgtCenter, pi1);
			updateView.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
		}

		Intent listIntent = new Intent(context, TasksPlus.class);
		listIntent.setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("calledFrom", 2).putExtra("widgetlistid", settings.listId)
				.putExtra("sort_by", settings.sortBy)
				.putExtra("sort_by_asc", settings.sortAscending)
				.putExtra("then_by", settings.thenBy)
				.putExtra("then_by_asc", settings.thenByAscending);
		updateView
				.setOnClickPendingIntent(R.id.btnWgtListButton, PendingIntent.getActivity(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// The add button opens AddTaskActivity2 for the widget's list. Agenda widgets also pass
		// the current time as newDate, and all tasks sets lastusedalltasks.
		Intent intent3 = new Intent(context, AddTaskActivity2.class); // add task
		intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent3.setData(uri);
		intent3.putExtra("selectedTask", -1);
		intent3.putExtra("calledFrom", 2);
		intent3.putExtra("name", "Simple");

		intent3.putExtra("action_add", widgetStyle.getActionAdd());
		if (settings.listId == -1L) {
			intent3.putExtra("lastusedalltasks", true);
		} else {
			intent3.removeExtra("lastusedalltasks");
		}

		if (settings.sortBy == -2) {
			intent3.putExtra("newDate", System.currentTimeMillis());
		} else
			intent3.removeExtra("newDate");

		intent3.putExtra("widgetlistid", settings.listId);
		intent3.putExtra("widgetId", (int) settings.widgetId);

		updateView.setOnClickPendingIntent(R.id.btnWgtAdd, PendingIntent.getActivity(context, 0, intent3,
				PendingIntent.FLAG_UPDATE_CURRENT));

		Intent intent4 = new Intent(context, Widget_4x4.class); // right
		intent4.setAction("com.iss.tasksplus.widget_4x4.TOPRIGHT");
		intent4.setData(uri);
		intent4.putExtra("scrollable", settings.getScrollableType());
		updateView.setOnClickPendingIntent(R.id.btnWgtNext, PendingIntent.getBroadcast(context, 0, intent4,
				PendingIntent.FLAG_UPDATE_CURRENT));

		Intent intent5 = new Intent(context, Widget_4x4.class); // left
		intent5.setAction("com.iss.tasksplus.widget_4x4.TOPLEFT");
		intent5.setData(uri);
		intent5.putExtra("scrollable", settings.getScrollableType());
		updateView.setOnClickPendingIntent(R.id.btnWgtPrev, PendingIntent.getBroadcast(context, 0, intent5,
				PendingIntent.FLAG_UPDATE_CURRENT));

		// Paging is wired only for fixed rows. Both intents carry the total rows, header count,
		// visible rows, first and next cursor positions and the style's action for that corner,
		// for Widget_4x2's handlers to read.
		if (settings.getScrollableType() == 0) {
			Intent intent6 = new Intent(context, Widget_4x4.class); // up
			intent6.setAction("com.iss.tasksplus.widget_4x4.BOTTOMLEFT");
			intent6.setData(uri);
			intent6.putExtra("total_tasks", settings.rows);
			intent6.putExtra("sepCount", separatorCount);
			intent6.putExtra("num_rows", settings.numRows);
			intent6.putExtra("wide", true);
			intent6.putExtra("bottom_position", bottomPosition);
			intent6.putExtra("top_displayed_task", settings.topDisplayedTask);
			intent6.putExtra("scrollable", settings.getScrollableType());
			intent6.putExtra("action", widgetStyle.getActionBottomLeft());
			updateView.setOnClickPendingIntent(R.id.btnWgtUp, PendingIntent.getBroadcast(context, 0, intent6,
					PendingIntent.FLAG_UPDATE_CURRENT));

			Intent intent7 = new Intent(context, Widget_4x4.class); // down
			intent7.setAction("com.iss.tasksplus.widget_4x4.BOTTOMRIGHT");
			intent7.setData(uri);
			intent7.putExtra("total_tasks", settings.rows);
			intent7.putExtra("sepCount", separatorCount);
			intent7.putExtra("num_rows", settings.numRows);
			intent7.putExtra("wide", true);
			intent7.putExtra("bottom_position", bottomPosition);
			intent7.putExtra("top_displayed_task", settings.topDisplayedTask);
			intent7.putExtra("scrollable", settings.getScrollableType());
			intent7.putExtra("action", widgetStyle.getActionBottomRight());
			updateView.setOnClickPendingIntent(R.id.btnWgtDown, PendingIntent.getBroadcast(context, 0, intent7,
					PendingIntent.FLAG_UPDATE_CURRENT));

			// One more intent than there are visible rows is wired, capped at the 22 touch areas:
			// numRows 10 gives 11.
			int rowCount1 = settings.numRows + 1;
			if (rowCount1 >= 22) {
				rowCount1 = 22;
			}

			// Each checkbox sends CHECK_n with the row's id and task_action 1, which doCheck
			// handles as a completion toggle. It also sends the confirmation setting and any
			// pending question.
			if (settings.checkboxesEnabled != 0) {
				Intent[] intentCheck = new Intent[rowCount1];
				for (int loop = 0; loop < rowCount1; ++loop) {
					intentCheck[loop] = new Intent(context, Widget_4x4.class);
					intentCheck[loop].setAction(checkActionNames[loop]).setData(uri)
							.putExtra("task_id", taskIDs[loop]).putExtra("task_action", 1).putExtra("scrollable", settings.getScrollableType());
					intentCheck[loop].putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation());
					intentCheck[loop].putExtra("chk_question_id", settings.checkboxQuestionId);
					intentCheck[loop].putExtra("checkbox_question_time", settings.checkboxQuestionTime);
					updateView.setOnClickPendingIntent(checkBoxButtonIds[loop],
							PendingIntent.getBroadcast(context, 0, intentCheck[loop], PendingIntent.FLAG_UPDATE_CURRENT));
					updateView.setViewVisibility(checkBoxButtonIds[loop], View.VISIBLE);
				}
			}

			if (isProVersion) {
				// With no text click action and no pending question, rows get DO_NOTHING intents,
				// which onReceive skips. Otherwise each row sends CLICK_n with its id, the style's
				// action and its row index as i. While a question is pending, a tap on a row with
				// a positive action other than 1 clears the question in doCheck.
				if (widgetStyle.getTextClickAction() <= 0 && (widgetStyle.getCheckboxConfirmation() != 1 || settings.checkboxQuestionId <= 0L)) {
					Intent[] taskIntents = new Intent[rowCount1];
					for (int loop = 0; loop < rowCount1; ++loop) {
						taskIntents[loop] = new Intent(context, Widget_4x4.class);
						taskIntents[loop].setAction("DO_NOTHING").putExtra("scrollable", settings.getScrollableType());
						updateView.setOnClickPendingIntent(taskButtonIds[loop],
								PendingIntent.getBroadcast(context, 0, taskIntents[loop], PendingIntent.FLAG_UPDATE_CURRENT));
					}
					updateView.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
				} else {
					updateView.setViewVisibility(R.id.btnWgtCenter, View.GONE);

					Intent[] taskIntents = new Intent[rowCount1];
					for (int loop = 0; loop < rowCount1; ++loop) {
						taskIntents[loop] = new Intent(context, Widget_4x4.class);
						taskIntents[loop].setAction(clickActionNames[loop])
								.setData(uri).putExtra("task_id", taskIDs[loop])
								.putExtra("task_action", widgetStyle.getTextClickAction()).putExtra("listid", settings.listId)
								.putExtra("sort_by", settings.sortBy).putExtra("sort_asc", settings.sortAscending)
								.putExtra("num_rows", settings.numRows).putExtra("last_pos", settings.noDueDateCount).putExtra("i", loop)
								.putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
								.putExtra("chk_question_id", settings.checkboxQuestionId)
								.putExtra("scrollable", settings.getScrollableType());

						updateView.setOnClickPendingIntent(taskButtonIds[loop],
								PendingIntent.getBroadcast(context, 0, taskIntents[loop], PendingIntent.FLAG_UPDATE_CURRENT));

						updateView.setViewVisibility(taskButtonIds[loop], View.VISIBLE);
					}
				}

				// Pro widgets can turn the right button into a shortcut to the list (action 1) or
				// to the configuration screen (action 2). Any other value hides it.
				if (widgetStyle.getAction1() == 1) {
					Intent intent2 = new Intent(context, TasksPlus.class); // right
					updateView.setViewVisibility(R.id.btnWgtRight, View.VISIBLE);
					intent2.setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra("calledFrom", 2).putExtra("widgetlistid", settings.listId)
							.putExtra("sort_by", settings.sortBy)
							.putExtra("sort_by_asc", settings.sortAscending)
							.putExtra("then_by", settings.thenBy)
							.putExtra("then_by_asc", settings.thenByAscending).putExtra("scrollable", settings.getScrollableType());

					updateView.setOnClickPendingIntent(R.id.btnWgtRight, PendingIntent.getActivity(context, 0, intent2,
							PendingIntent.FLAG_UPDATE_CURRENT));
				} else if (widgetStyle.getAction1() == 2) {
					Intent intent2 = new Intent(context, SimpleWidgetConfigure.class); // right
					updateView.setViewVisibility(R.id.btnWgtRight, View.VISIBLE);
					intent2.setData(uri).setAction(configureAction).putExtra("fromWidget", true)
							.putExtra("showChkWideMode", false).putExtra("scrollable", settings.getScrollableType());

					updateView.setOnClickPendingIntent(R.id.btnWgtRight, PendingIntent.getActivity(context, 0, intent2,
							PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					updateView.setViewVisibility(R.id.btnWgtRight, View.GONE);
				}
			}
		}

		// List-view widgets: an out-of-range divider style falls back to 0, because it indexes
		// ColumnConstants.listViewIds to pick which list view is bound.
		if (settings.getScrollableType() == 2) {
			if (widgetStyle.getDividerStyle() >= ColumnConstants.listViewIds.length)
				widgetStyle.setDividerStyle(0);
			Widget_Scrollable.showHideAlternateScrollableListViews(updateView, widgetStyle.getDividerStyle());

			Intent serviceIntent = new Intent(context, WidgetListUpdateService.class);
			serviceIntent.putExtra("appWidgetId", (int) getId(uri));
			// a unique data uri keeps the service intents of different widgets apart
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

			// The chosen list view is bound to WidgetListUpdateService for this widget id.
			updateView.setRemoteAdapter((int) getId(uri), ColumnConstants.listViewIds[widgetStyle.getDividerStyle()], serviceIntent);

			// Rows of the list view fill in this template, so their clicks arrive in onReceive as
			// SCROLLABLE_TASK_CLICK with the widget uri.
			Intent onClickIntent = new Intent(context, Widget_4x4.class);
			onClickIntent.setAction("com.iss.tasksplus.widget_4x4.SCROLLABLE_TASK_CLICK");
			onClickIntent.putExtra("scrollable", settings.getScrollableType());
			onClickIntent.setData(uri);
			PendingIntent throwIntent = PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateView.setPendingIntentTemplate(ColumnConstants.listViewIds[widgetStyle.getDividerStyle()], throwIntent);
		} else {
			settings.getScrollableType();
		}

		return updateView;
	}
	public static int[] INT_TABLE;
	
	/**
	 * viewsLength carries the scrollable type from onReceive, and buildUpdate receives it as
	 * widgetType. fullRefresh matters only for type 1, where resetWidget sends the ready broadcast
	 * again after the views are pushed.
	 */
	public void refreshWidgetFull(Context context, Uri uri, int viewsLength, boolean fullRefresh)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// Update type 2: notify the list views that their data has changed
		if (viewsLength == 2)
		{
			// All three list views are notified, whichever one the layout currently shows.
			appWidgetManager.notifyAppWidgetViewDataChanged((int)getId(uri), R.id.wgtListView);
			appWidgetManager.notifyAppWidgetViewDataChanged((int)getId(uri), R.id.wgtListView1);
			appWidgetManager.notifyAppWidgetViewDataChanged((int)getId(uri), R.id.wgtListView2);
		}
		// Update type 1: something has been modified in the database, so the datasets get rebuilt
		else if (viewsLength == 1)
		{
			ScrollableDataProvider.notifyDatabaseModification((int)getId(uri));
		}
		
		// Rebuild the widget & finish the update
		RemoteViews updateViews;
		updateViews = buildUpdate(context, uri, viewsLength, false);			
		
		if (updateViews != null) 
			// update the AppWidgetManager
			appWidgetManager.updateAppWidget((int)getId(uri), updateViews);
		
		if (viewsLength == 1 && fullRefresh == true) 
		{
			resetWidget(context, (int)getId(uri));			
		}
	}

	//=======================================
	// doCheck method to handle clicks on the row contents, checkboxes and the header items
	public static int doCheck(Context context, Intent intent, int widgetPosition, int scrollableType, long widgetDbId)
 	{
		TaskDatabase taskDbHelper = ((TasksPlusGS)context.getApplicationContext()).getDB();
		Uri uri = intent.getData();
		
 		int calledFrom = 0;
 		if (intent != null && intent.hasExtra("i"))
 			calledFrom = intent.getIntExtra("i", 0);
 		
 		int cbVis = 1; // Check button visible
		Bundle extras = intent.getExtras();
 		
 		if (extras != null) 
 		{
 			long taskId = extras.getLong("task_id");
 			// Reserved id: nothing to do
 			if (taskId == 4999999L)
 				return 0;
 			
 			int action = extras.getInt("task_action");
 			long listId = extras.getLong("listid");
 			int sortBy = extras.getInt("sort_by");
 			
 			if (sortBy == -2)
 			{
 				Cursor acCur = taskDbHelper.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, (int)getId(uri));
 				if (acCur != null)
 				{
 	 	 			if (acCur.moveToFirst())
 	 	 			{
 	 	 	 			if (acCur.isNull(38))
 	 	 	 				cbVis = 1;
 	 	 	 			else if (acCur.getInt(38) == 1)
 	 	 	 				cbVis = 1;
 	 	 	 			else
 	 	 	 				cbVis = 0;
 	 	 			}
 	 	 			else
 	 	 				cbVis = 1;
 	 	 			acCur.close();
 				}
 			}
 			
 			// Sorting related values
 			boolean sortAsc = extras.getBoolean("sort_asc");
 			int thenBy = extras.getInt("then_by");
 			boolean thenByAsc = extras.getBoolean("then_by_asc");
 			
 			if (taskId > 0 && action > 0 || taskId == -30L || taskId == -31L || taskId == -21L || taskId == -20L || taskId == -10L)
 	 		{
 	 			// Ids -30 and -31 clear the pending check confirmation. For scrollable type 1 they set
 	 			// agn_ndd, and for others agn_ov_col, with opposite values.
 	 			if (taskId == -30L || taskId == -31L)
 	 			{
					ContentValues initialValues = new ContentValues();
					initialValues.put("tcq_id", 0L);
					initialValues.put("tcq_t", 0L);
 	
 	 				if (taskId == -31L)
 	 				{
	 	 				if (scrollableType == 1)
	 						initialValues.put("agn_ndd", 1);
	 	 				else
	 						initialValues.put("agn_ov_col", 0);
 	 				}					
 	 				else
 	 				{
 	 					if (scrollableType == 1)
 	 						initialValues.put("agn_ndd", 0);
 	 					else
 	 						initialValues.put("agn_ov_col", 1);
 	 					
 	 					int position = extras.getInt("num_rows");
 	 					// Rebuild what the first position on the list might be
 	 					int startPosition = extras.getInt("last_pos") - position + 3;
 	 					if (calledFrom == 0)
 	 					{
 	 						if (startPosition < 0) startPosition = 0;
 	 						initialValues.put("tp", startPosition);
 	 					}
 	 				}
					// Scrollable type 1 widgets store their values through the helper by widgetDbId; all other
					// widgets update the row at the intent's uri.
					if (scrollableType == 1)
 	 				{
 	 					taskDbHelper.updateWidgetValues(widgetDbId, initialValues);
 	 				}
 	 				else
 	 				{
 	 					context.getContentResolver().update(uri, initialValues, null, null);
 	 				}
 	 				return 1;
 	 			}
 	 			else if (taskId == -21L || taskId == -20L)
 	 			{
					ContentValues initialValues = new ContentValues();
 	 				if (taskId != -21L)
 	 					initialValues.put("tp", 0);
					initialValues.put("tcq_id", 0L);
					initialValues.put("tcq_t", 0L);
 	 				initialValues.put("agn_ov", taskId == -21L ? 1 : 0);
					if (scrollableType == 1)
 	 				{
 	 					taskDbHelper.updateWidgetValues(widgetDbId, initialValues);
 	 				}
 	 				else
 	 				{
 	 					context.getContentResolver().update(uri, initialValues, null, null);
 	 				} 					
 					return 1;
 	 			}
 	 			// Ids from 5000000 up open a new task, dated that many days from now
 	 			else if (taskId >= 5000000L)
 	 			{
 	 				Intent i = new Intent(context, AddTaskActivity2.class);
 	 	    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
 	 	    				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
 	 	    				setData(uri);
 	 	    		
 	 	    		i.putExtra("selectedTask", -1).putExtra("calledFrom", 2);
 	 	    		if (listId == -1L)
 	 	    			i.putExtra("lastusedalltasks", true);
 	 	    		else
 	 	    			i.removeExtra("lastusedalltasks");
 	 	    		
 	 	    		long ctime = System.currentTimeMillis();
 	 	    		ctime += (int)(taskId - 5000000L) * DateTimeUtil.dayMillisValue;
 	 	    		i.putExtra("newDate", ctime);
 	 	    			
 	 	    		i.putExtra("widgetlistid", listId);
 	 	    		// The activity is started directly, so no existing pending intent has its
 	 	    		// extras replaced by these.
 	 	    		context.startActivity(i);
	 	    		
 					return 0;
 	 			}
 	 			else if (taskId != -10L)
 	 			{
 	 				int cbConfirm = extras.getInt("checkbox_confirmation");
 	 				long cbQId = extras.getLong("chk_question_id");
 	 				
 	 				boolean refreshView;
 	 				if (cbConfirm == 1 && cbQId > 0 && action != 1)
 	 				{
 	 					// switch the pending confirmation off
 	 					setChkConfirm(context, uri, 0L, listId, 0L, false);
 	 					refreshView = true;
 	 				}
 	 				else
 	 					switch (action) 
 	 					{
 	 						case 1:
 	 	 						synchronized (taskDbHelper) 
 	 	 						{ 
 	 		    					if (cbConfirm == 1)
 	 								{
 	 									// (1) Second click on the task awaiting confirmation: complete it
 	 									if (taskId == cbQId)
 	 									{
 	 										setChkConfirm(context, uri, 0L, listId, 0L, false);
 	 										
 	 										int result = taskDbHelper.toggleTaskCompleted(taskId);
 	
 	 					            		if (result == 2) //task was repeating
 	 					            		{
 	 						        			Resources r = context.getResources();
 	 						        			Toast.makeText(context, r.getString(R.string.textRepeatingTask), 100).show();
 	 					            		}
 	 					            		refreshView = true;
 	 									}
 	 									// (2) First click on a task that is not completed yet: ask for confirmation
 	 					            	else if (!taskDbHelper.isTaskCompleted(taskId) && taskId != cbQId)
 										{
 											setChkConfirm(context, uri, taskId, listId, System.currentTimeMillis(), false);
 											Utilities.updateWidgetDelayWgtId(context, getId(uri), 4000L, false, scrollableType);
 											refreshView = false;
 										}
 	 									// (3) Otherwise toggle the task directly
 										else
 	 									{
 	 										int result = taskDbHelper.toggleTaskCompleted(taskId);
 	 										if (result == 2) //task was repeating
 	 										{
 	 							        		Resources r = context.getResources();
 	 							        		Toast.makeText(context, r.getString(R.string.textRepeatingTask), 100).show();
 	 										}
 				    						refreshView = true;
 	 									}
 		    						}					
 		    						else
 	 								{
 										int result = taskDbHelper.toggleTaskCompleted(taskId);
 	
 	 					            	if (result == 2) //task was repeating
 	 					            	{
 	 						        		Resources r = context.getResources();
 	 						        		Toast.makeText(context, r.getString(R.string.textRepeatingTask), 100).show();
 	 					            	}
 				            			refreshView = true;
 	 								}
 	 		    					break;
 	 		    				} 
 	 		    				
 	 						case 2:
 	 							synchronized (taskDbHelper)
 	 							{
 	 								taskDbHelper.toggleShowHideSubtasks(taskId);
 	 								refreshView = true;
 	 								break;
 	 							}
 						
 	 						case 3:
 	 						{
 	 			        		Intent i = new Intent(context, EditTaskActivity2.class);
 	 			        		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	 			        		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			        			i.setData(uri);
 	 			        		i.putExtra("selectedTaskId", taskId);
 			        			i.putExtra("calledFrom", 2);
 								i.putExtra("widgetId", (int)getId(uri));
 								i.putExtra("sort_by", sortBy);
 								PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
 				    			try{pi.send(); }catch(PendingIntent.CanceledException e){e.printStackTrace();}
 				    			refreshView = true;
     							break;
 	 						}
 						
 	 						case 4:
 	 						{
 			        			Intent intentf = new Intent(context, TasksPlus.class);
								intentf.setData(uri);
  	  		    				intentf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	    						intentf.putExtra("calledFrom", 2);
 		    					intentf.putExtra("action", action);
  	  							intentf.putExtra("widgetlistid", listId);
  	  							intentf.putExtra("sort_by", sortBy);
  	  							intentf.putExtra("sort_by_asc", sortAsc);
  	  							intentf.putExtra("then_by", thenBy);
  	  							intentf.putExtra("then_by_asc", thenByAsc);
  	  							intentf.putExtra("widgetId", (int)getId(uri));
  	  							intentf.putExtra("selectedTaskId", taskId);
 			        			PendingIntent pi2 = PendingIntent.getActivity(context, 0, intentf, PendingIntent.FLAG_UPDATE_CURRENT);
 		        				try{pi2.send(); }catch(PendingIntent.CanceledException e){e.printStackTrace();}
 		        				refreshView = true;
 		        				break;
 	 						}
 	 						
 	 						default:
 	 							refreshView = true;
 	 							break;
 	 					}
 	 				if (refreshView) 
 						// clear any pending checkbox confirmation
 						setChkConfirm(context, uri, 0L, listId, 0L, false);
 					return 1;
 	 			}
 	 			
 	 			if (cbVis == 0)
 	 				return 0;
 	 		}
 		}		
 		return 0;
	}
	
	// Stores the task awaiting check confirmation and the time of the first click
 	public static void setChkConfirm(Context context, Uri uri, long taskId, long listId, long checkTime, boolean startUnconfirmTimer)
 	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("tcq_id", taskId);
		initialValues.put("tcq_t", checkTime);
		context.getContentResolver().update(uri, initialValues, null, null);
 
		if (startUnconfirmTimer) 
 			Utilities.updateWidgetDelayWgtId(context, getId(uri), 1000L, false, 0);
 	}
 	
 	public static void clearAllBacks(RemoteViews updateViews)
 	{
		updateViews.setViewVisibility(R.id.backTopEdge, View.GONE);
		updateViews.setViewVisibility(R.id.backBottomEdge, View.GONE);
		updateViews.setViewVisibility(R.id.backLeftEdge, View.GONE);
		updateViews.setViewVisibility(R.id.backRightEdge, View.GONE);
		 
		updateViews.setViewVisibility(R.id.backTop, View.GONE);
		updateViews.setViewVisibility(R.id.backBottom, View.GONE);
		updateViews.setViewVisibility(R.id.backLeft, View.GONE);
		updateViews.setViewVisibility(R.id.backRight, View.GONE);
		 
		updateViews.setViewVisibility(R.id.backMiddle, View.GONE);
 	}

	public static void setUpDownButtonsNew(RemoteViews updateViews, int buttonAppearance,  int selectedPosition, int topIndex, int headerCount, int rowCount, int itemCount, boolean isLoading, WidgetStyle style)
	{
		if (isLoading)
		{
			updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
		}
		else
		{
			final int lastIndexVisible = rowCount + headerCount - 1;
			int ignoreViewsCount = lastIndexVisible;
			if (topIndex>0)
				ignoreViewsCount = lastIndexVisible - topIndex;
			
			boolean selectedTooFar = false;
			
			if (itemCount >= selectedPosition)
				selectedTooFar = true;
			
			if (selectedPosition<=headerCount-topIndex && !selectedTooFar)
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
				return;
			}
			
			// Up button / lower left button
			if (rowCount == 0)
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4)
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			else if (buttonAppearance == 2) // NO Arrows
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			}
			else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 6) // CUSTOM
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setImageViewResource(R.id.img_btnWgtUp,ColumnConstants.upButtonIcons[style.getButtonAppearanceBottomLeft()]);
				if (style.getButtonAppearanceBottomLeft() == 2) // Invisible
				{
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
				}
				else if (style.getButtonAppearanceBottomLeft() == 3) // Hidden
				{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
				}
				else
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			
			// Down button / lower right button
			if (ignoreViewsCount>=selectedPosition && !selectedTooFar)
			{
				updateViews.setViewVisibility(R.id.btnWgtDown, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			}
			else
			{
			
				if ((buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4))
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
				else if (buttonAppearance == 2) // NO Arrows
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
				}
				else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
				}
				else if (buttonAppearance == 6) // CUSTOM
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setImageViewResource(R.id.img_btnWgtDown,ColumnConstants.downButtonIcons[style.getButtonAppearanceBottomRight()]);
					if (style.getButtonAppearanceBottomRight() == 2) // Invisible
					{
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
					}
					else if (style.getButtonAppearanceBottomRight() == 3) // Hidden
					{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
					}
					else
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
			}
		}
	}
		
	public static void setUpDownButtons(RemoteViews updateViews, int buttonAppearance,  int selectedPosition, int headerCount, int rowCount, boolean isLoading, WidgetStyle style)
	{
		if (isLoading)
		{
			updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
		}
		else if (selectedPosition <= headerCount) 
		{
			updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
		}
		else
		{
			// Up button / lower left button
			if (rowCount==0)
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4)
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			else if (buttonAppearance == 2) // NO ARROWS
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			}
			else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 6) // CUSTOM
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setImageViewResource(R.id.img_btnWgtUp,ColumnConstants.upButtonIcons[style.getButtonAppearanceBottomLeft()]);
				if (style.getButtonAppearanceBottomLeft() == 2) // Invisible
				{
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
				}
				else if (style.getButtonAppearanceBottomLeft() == 3) // Hidden
				{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
				}
				else
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			
			if (rowCount+1+headerCount >= selectedPosition)
			{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			}
			else
			{
				// Down button / lower right button
				if ((buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4))
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
				else if (buttonAppearance == 2) // NO Arrows
				{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
				}
				else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
				{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
				}
				else if (buttonAppearance == 6) // CUSTOM
				{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
						updateViews.setImageViewResource(R.id.img_btnWgtDown,ColumnConstants.downButtonIcons[style.getButtonAppearanceBottomRight()]);
						if (style.getButtonAppearanceBottomRight() == 2) // Invisible
						{
							updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
						}
						else if (style.getButtonAppearanceBottomRight() == 3) // Hidden
						{
							updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
							updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
						}
						else
							updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
			}
		}	    				
	}


	public static void setButtons(RemoteViews views, int options, boolean escapeCacheProvided,
			boolean cacheRefreshed, DisplayMetrics metrics, boolean escapeCache, WidgetStyle style) {
		switch (options) {
		case 0:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_trans);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_trans);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_trans);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_trans);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_show);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			// spacer image is picked by screen density
			int[] spacerDrawable = ColumnConstants.shortHeightIcons;
			int a = 8;
			if (metrics.densityDpi >= 320) {
				a = 10;
			} else if (metrics.densityDpi < 220) {
				a = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable[a]);
			break;
		case 1:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_trans);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_trans);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_trans);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_trans);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_show);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			int[] spacerDrawable2 = ColumnConstants.shortHeightIcons;
			int aa = 8;
			if (metrics.densityDpi >= 320) {
				aa = 10;
			} else if (metrics.densityDpi < 220) {
				aa = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable2[aa]);
			break;
		case 2:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			}
			int[] spacerDrawable3 = ColumnConstants.shortHeightIcons;
			int aaa = 8;
			if (metrics.densityDpi >= 320) {
				aaa = 10;
			} else if (metrics.densityDpi < 220) {
				aaa = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable3[aaa]);
			break;
		case 3:
		case 5:
			if (options == 5) {
				views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
			}
			views.setViewVisibility(R.id.btnWgtUp, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			views.setViewVisibility(R.id.btnWgtDown, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
			views.setViewVisibility(R.id.btnWgtNext, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
			views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
			views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			}
			int[] spacerDrawable4 = ColumnConstants.shortHeightIcons;
			int aaaa = 8;
			if (metrics.densityDpi >= 320) {
				aaaa = 10;
			} else if (metrics.densityDpi < 220) {
				aaaa = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable4[aaaa]);
			break;
		case 4:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_hightrans);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_hightrans);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_hightrans);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_hightrans);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_hightrans);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_hightrans3);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_hightrans3);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			int[] spacerDrawable5 = ColumnConstants.shortHeightIcons;
			int a5 = 8;
			if (metrics.densityDpi >= 320) {
				a5 = 10;
			} else if (metrics.densityDpi < 220) {
				a5 = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable5[a5]);
			break;
		case 6:
			// each button's icon and visibility come from the widget style
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig,
					ColumnConstants.settingsButtonIcons[style.getButtonAppearanceBottomLeft2()]);
			if (style.getButtonAppearanceBottomLeft2() == 2) {
				views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtRefresh,
					ColumnConstants.refreshButtonIcons[style.getButtonAppearanceBottomRight2()]);
			if (style.getButtonAppearanceBottomRight2() == 2) {
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomRight2() == 3) {
				views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext,
					ColumnConstants.nextButtonIcons[style.getButtonAppearanceTopRight()]);
			if (style.getButtonAppearanceTopRight() == 2) {
				views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
			} else if (style.getButtonAppearanceTopRight() == 3) {
				views.setViewVisibility(R.id.btnWgtNext, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev,
					ColumnConstants.prevButtonIcons[style.getButtonAppearanceTopLeft()]);
			if (style.getButtonAppearanceTopLeft() == 2) {
				views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
			} else if (style.getButtonAppearanceTopLeft() == 3) {
				views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp,
					ColumnConstants.upButtonIcons[style.getButtonAppearanceBottomLeft()]);
			if (style.getButtonAppearanceBottomLeft() == 2) {
				views.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomLeft() == 3) {
				views.setViewVisibility(R.id.btnWgtUp, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown,
					ColumnConstants.downButtonIcons[style.getButtonAppearanceBottomRight()]);
			if (style.getButtonAppearanceBottomRight() == 2) {
				views.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomRight() == 3) {
				views.setViewVisibility(R.id.btnWgtDown, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd,
					ColumnConstants.addButtonIcons[style.getButtonAppearanceBottomCenter()]);
			if (style.getButtonAppearanceBottomCenter() == 2) {
				views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomCenter() == 3) {
				views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			}

			if (!escapeCacheProvided) {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				if (style.getButtonAppearanceBottomRight2() == 2) {
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
				} else if (style.getButtonAppearanceBottomRight2() == 3) {
					views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
				} else {
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
	
public static Spannable setAgendaSeparator(RemoteViews widgetView, final Resources resources, final int view,
		final int dayCode, final long day, final WidgetStyle style, final AgendaState agendaState, final float scale,
		final int actualTopPosition, final boolean isSizeSmallForDueDateViewOptionSet) {
		String separatorDate = "";
		String separatorLabel = "";
		
		if(view != actualTopPosition)
		{
			switch(dayCode) {
		  		case -20: separatorLabel = resources.getString(R.string.textAgenda); break;
		  		case -1: separatorLabel = resources.getString(R.string.textOverdue); break;
		  		case 250000: separatorLabel = resources.getString(R.string.textNoDueDate); break;
		  		case 200000: separatorLabel = "Future"; break;
		  		case 100003: separatorLabel = "3 " + resources.getString(R.string.textWeeks) + " "; 
		  			separatorDate = agendaState.weekThreeLabel; break;
		  		case 100004: separatorLabel = "> 4 " + resources.getString(R.string.textWeeks) + " "; 
		  			separatorDate = agendaState.weekFourLabel; break;
		  		case -4: separatorLabel = resources.getString(R.string.textNoDueDate); break;
		  		case -3: break;
		  		case -2: separatorLabel = resources.getString(R.string.textNoDueDate); break;
				case 100001: separatorLabel = resources.getString(R.string.next) + " "
						+ resources.getString(R.string.textWeek) + " ";
						separatorDate = agendaState.nextWeekLabel; break;
		  		case 100002: separatorLabel = "2 " + resources.getString(R.string.textWeeks) + " "; 
					separatorDate = agendaState.weekAfterNextLabel; break;
		  		case 100010: separatorLabel = resources.getString(R.string.next) + " " + 
							resources.getString(R.string.textMonth);
							break;
				case 0: // today
							if(agendaState.getSeparatorDisplayOption() == 1) {
								separatorDate = agendaState.dayLabels[0];
								separatorLabel = DateTimeUtil.getDayOfWeekStringLong(day);
							} else if(agendaState.getSeparatorDisplayOption() == 2) {
								separatorDate = DateTimeUtil.getDayOfWeekStringLong(day) + " " + agendaState.dayLabels[0];
								separatorLabel = resources.getString(R.string.textToday) + ",";
							} else if(agendaState.getSeparatorDisplayOption() == 3) {
								separatorDate = agendaState.dayLabels[0];
								separatorLabel = resources.getString(R.string.textToday) + ",";
							} else if(agendaState.getSeparatorDisplayOption() == 4) {
								separatorDate = "";
								separatorLabel = resources.getString(R.string.textToday);
							}
							break;
				case 1: // tomorrow
							if(agendaState.getSeparatorDisplayOption() == 1) {
								separatorDate = agendaState.dayLabels[1];
								separatorLabel = DateTimeUtil.getDayOfWeekStringLong(day);
							} else if(agendaState.getSeparatorDisplayOption() == 2) {
								separatorDate = DateTimeUtil.getDayOfWeekStringLong(day) + " " + agendaState.dayLabels[1];
								separatorLabel = resources.getString(R.string.textTomorrow) + ",";
							} else if(agendaState.getSeparatorDisplayOption() == 3) {
								separatorDate = agendaState.dayLabels[1];
								separatorLabel = resources.getString(R.string.textTomorrow) + ",";
							} else if(agendaState.getSeparatorDisplayOption() == 4) {
								separatorDate = "";
								separatorLabel = resources.getString(R.string.textTomorrow);
							}
							break;
				default: String addNextString = "";
			  			 if(day > agendaState.nextWeekStart &&
			  					 agendaState.getSeparatorDisplayOption() == 2)
		  					{
		  					addNextString += resources.getString(R.string.next) + " ";
		  					}
						 separatorLabel = addNextString + 
								 		  DateTimeUtil.getDayOfWeekStringLong(day) + ",";
						 separatorDate = agendaState.dayLabels[dayCode];
		  	}
		
			Spannable bulletSpan = new SpannableString("\u2022" + separatorLabel + " " + separatorDate);
			
			final int totalLength = bulletSpan.length();
			
			bulletSpan.setSpan(new ForegroundColorSpan(0x00000000), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  	bulletSpan.setSpan(new ForegroundColorSpan(
		  			style.getAgendaSepTextColor()), 1, bulletSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bulletSpan.setSpan(new StyleSpan(Typeface.BOLD), 1, bulletSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(isSizeSmallForDueDateViewOptionSet && style.getCheckboxSize() > 0) {
				bulletSpan.setSpan(new AbsoluteSizeSpan((int)(14 * scale)), 0, separatorLabel.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  	bulletSpan.setSpan(new AbsoluteSizeSpan((int)(13 * scale)), separatorLabel.length() + 1, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  } else {
				  bulletSpan.setSpan(new AbsoluteSizeSpan((int)(style.getActualAgendaSepTextSize(style.getCheckboxSize()) * scale)), 
			  			0, separatorLabel.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  	bulletSpan.setSpan(new AbsoluteSizeSpan((int)
			  			((style.getActualAgendaSepTextSize(style.getCheckboxSize()) - 1) * scale)), 
			  			separatorLabel.length() + 1, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  }
			if(style.getAgendaSepTextStyle() > 0)
				bulletSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			else
				bulletSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			widgetView.setImageViewResource(taskIndicatorIds[view], sizeDrawableIds[2]);
			if(view < 22) widgetView.setViewVisibility(checkBoxIds[view], View.GONE);
			widgetView.setTextViewText(taskDateIds[view], "");
			
			if((style.getBorders() == 1 || style.getBorders() == 3)) {
				widgetView.setImageViewResource(R.id.spacerLeft, R.drawable.width_05);
				widgetView.setImageViewResource(R.id.spacerRight, R.drawable.width_05);
			} else {
				widgetView.setImageViewResource(R.id.spacerLeft, R.drawable.width_03);
				widgetView.setImageViewResource(R.id.spacerRight, R.drawable.width_03);
			}
			
			if(style.getAgendaSepBgStyle() == 0)
			{
				widgetView.setViewVisibility(agendaSeparatorIds[view],
					View.INVISIBLE);
			} else {
				
				if(style.getAgendaSepBgStyle() == 1) {
				
					Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
					bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					bmp.eraseColor(style.getAgendaSepBgColor());
					widgetView.setBitmap(
							agendaSeparatorIds[view], "setImageBitmap", bmp);
				} else if(style.getAgendaSepBgStyle() == 2) {
					widgetView.setImageViewResource(agendaSeparatorIds[view],
		    				agendaSepBgResIds[2]);
				} else if(style.getAgendaSepBgStyle() == 3) {
					widgetView.setImageViewResource(agendaSeparatorIds[view],
		    				agendaSepBgResIds[3]);
				} else {
					widgetView.setImageViewResource(agendaSeparatorIds[view],
							R.drawable.sep_bar_wider4_gradient_03);
					if(style.getAgendaSepBgStyle() == 4) {
						widgetView.setImageViewResource(R.id.spacerRight, R.drawable.width_40);
					} else if(style.getAgendaSepBgStyle() == 5) {
						widgetView.setImageViewResource(R.id.spacerRight, R.drawable.width_100);
					}

				}
				
				widgetView.setViewVisibility(agendaSeparatorIds[view],
						View.VISIBLE);
			}
			
			return bulletSpan;
		} else {
			return new SpannableString("");
		}
	}

public static int getSepTypeForTop(final AgendaState agendaState,
		final long topPositionDay, final int previousDaySepType,
		final int horizontalLimit, final boolean isFirstSeparatorForWidgetSet)
{
	int returnType = previousDaySepType;
	if(!isFirstSeparatorForWidgetSet) {
		returnType = -2;
	} else
	if(topPositionDay < agendaState.todayStart) returnType = -1;
	else if(previousDaySepType == 0) returnType = 0;
	else if(previousDaySepType == 1) returnType = 1;
	else if(topPositionDay >= agendaState.nextWeekStart + (3L * DateTimeUtil.weekMillis))
		returnType = 100004;
	else if(topPositionDay >= agendaState.nextWeekStart + (2L * DateTimeUtil.weekMillis))
		returnType = 100003;
	else if(topPositionDay >= agendaState.nextWeekStart + (1L * DateTimeUtil.weekMillis))
		returnType = 100002;
	else if(topPositionDay >= agendaState.nextWeekStart && !agendaState.isExpandNextWeek())
		returnType = 100001;
	else if(previousDaySepType > 1 && previousDaySepType <= horizontalLimit)
		{}
	else returnType = -3;

	return returnType;
}

public static long getDaysAheadFromSepType(final AgendaState agendaState,
		final int daySepType)
{
	// days ahead are counted from an offset of 5000000
	long returnDaysAhead = -10;
	switch(daySepType) {
	case 0:
		returnDaysAhead = 5000000L; break;
	case 1:
		returnDaysAhead = 5000001L; break;
	case 100001:
		returnDaysAhead = 5000000L + ((agendaState.nextWeekStart -
		System.currentTimeMillis()) / DateTimeUtil.dayMillisValue);
		break;
	case 100002:
		returnDaysAhead = 5000000L + (((agendaState.nextWeekStart +
		DateTimeUtil.weekMillis) - System.currentTimeMillis()) / DateTimeUtil.dayMillisValue);
		break;
	case 100003:
	returnDaysAhead = 5000000L + (((agendaState.nextWeekStart +
			(2L * DateTimeUtil.weekMillis)) - System.currentTimeMillis()) / DateTimeUtil.dayMillisValue);
	break;
	case 100004:
	returnDaysAhead = 5000000L + (((agendaState.nextWeekStart +
			(3L * DateTimeUtil.weekMillis)) - System.currentTimeMillis()) / DateTimeUtil.dayMillisValue);
	break;
	default:
	break;
	}

	return returnDaysAhead;
}

public static Spannable getAlarmSpanLite(Spannable ssb, int taskStatus, int taskAlarmStyle,
		int alarmStatus, final int checkStrLength, final boolean isCheckBoxImagePresent,
		final int textColor) {

	if ((taskStatus == 2 && taskAlarmStyle == 1) ||
			(taskStatus == 3 && alarmStatus == 1)
	) {
		ssb.setSpan(
				new StyleSpan(Typeface.BOLD), isCheckBoxImagePresent? 0 : checkStrLength,
		  	ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(
			new ForegroundColorSpan(0xFFEE0000),
			0,
			ssb.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else if ((taskStatus == 2 && taskAlarmStyle == 2) ||
			(taskStatus == 3 && alarmStatus == 2)
	) {
		ssb.setSpan(
				new StyleSpan(Typeface.BOLD_ITALIC), isCheckBoxImagePresent? 0 : checkStrLength,
		  	ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else if ((taskStatus == 2 && taskAlarmStyle == 3) ||
			(taskStatus == 3 && alarmStatus == 3)
	) {
		ssb.setSpan(
				new StyleSpan(Typeface.BOLD_ITALIC), isCheckBoxImagePresent? 0 : checkStrLength,
		  	ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(
			new ForegroundColorSpan(0xFFEE0000),
			0,
			ssb.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else if (
			(taskStatus == 3 && alarmStatus == 4)
	) {
		ssb.setSpan(
				new StyleSpan(Typeface.BOLD), isCheckBoxImagePresent? 0 : checkStrLength,
		  	ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(0xFF00CC00),
			0,
			ssb.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else if (
			(taskStatus == 3 && alarmStatus == 5)
	) {
	  	ssb.setSpan(
				new StyleSpan(Typeface.BOLD_ITALIC), isCheckBoxImagePresent? 0 : checkStrLength,
				ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  ssb.setSpan(
			new ForegroundColorSpan(0xFF00CC00),
			0,
			ssb.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else if (
			(taskStatus == 3 && alarmStatus == 6)
	) {
		ssb.setSpan(
				new StyleSpan(Typeface.BOLD), isCheckBoxImagePresent? 0 : checkStrLength,
		  	ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(0xFFEEEE00),
			0,
			ssb.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else if (
			(taskStatus == 3 && alarmStatus == 7)
	) {
	  	ssb.setSpan(
				new StyleSpan(Typeface.BOLD_ITALIC), isCheckBoxImagePresent? 0 : checkStrLength,
				ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  ssb.setSpan(
			new ForegroundColorSpan(0xFFEEEE00),
			0,
			ssb.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else {
		if(isCheckBoxImagePresent)
			ssb.setSpan(
		    	new ForegroundColorSpan(textColor),
		    	0,
		    	ssb.length(),
		    	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	return ssb;
}

public static CharSequence[] clearViews(RemoteViews widgetView, final int actualTopPosition,
		final WidgetStyle style, final int sepIndicatorHeight, final float scale,
		final WidgetSettings widgetUserSettings){
	/* clear views first */
	CharSequence[] ssb = new CharSequence[39];
	for(int i = 0; i < ssb.length; i++) {
	  	ssb[i] = " ";
	  	
	  	if(i < checkBoxIds.length){
	  		widgetView.setViewVisibility(checkBoxIds[i], View.GONE);
	  		widgetView.setViewVisibility(checkBoxButtonIds[i], View.GONE);
	  	}
	  	if(i < taskTextIds.length) {
	  		widgetView.setTextViewText(taskTextIds[i], "");
	  		if(actualTopPosition > 0 && style.getCheckboxSize() > 0) {
  				widgetView.setFloat(taskTextIds[i], "setTextSize", 1f);
  			} else {
  				widgetView.setFloat(taskTextIds[i], "setTextSize", style.getSizeText());
  			}
	  		widgetView.setViewVisibility(taskPriorityIds[i], View.GONE);
	  		widgetView.setViewVisibility(agendaSeparatorIds[i], View.GONE);
	  		
	  		widgetView.setTextViewText(taskDateIds[i], "");
	  		widgetView.setFloat(taskDateIds[i], "setTextSize",
	  				style.getDueDateSizeNoBiggerThanTaskSize(style.getDisplayedTextSize(
	  				widgetUserSettings.checkboxesEnabled)));
	  		widgetView.setInt(taskDateIds[i], "setTextColor", style.getColorText());
	  	}
	}
	
	return ssb;
}

	public static int[] secondaryIds;
	public static int[] tertiaryIds;

	public static void drawAndClearRemaining(Resources r, RemoteViews rv, 
			int[] tasksIdsToUse, int[] sepRowIdsToUse, int[] indentRowIds, 
			WidgetStyle widgetStyle, WidgetSettings ws,
			CharSequence[] tasksToDraw, long[] timesToDraw,
			int doneCount, int intShowLogo, float density, int entriesToDraw,
			int maxEntries, boolean showListName, DisplayMetrics dm, int agendaCompact) {

		int useFontSize = 0;
		int dividerHeight = widgetStyle.getSpacing();

		// checkboxesEnabled above 0 always uses a 4-unit divider; 0 caps the configured spacing at 3.
		if (ws.checkboxesEnabled > 0) {
			dividerHeight = 4;
		}

		if (ws.checkboxesEnabled == 0 && dividerHeight > 3) { dividerHeight = 3;}


		int height = dividerHeight;

		if (dm.densityDpi >= 320)
		{
			height *= 2;
		}

		else if (dm.densityDpi >= 220)
		{
			// 1.5
			height = (int)((float)height * 1.5f);
		}

		Bitmap dividerBitmap = BitmapUtils.getDividerBitmap(r, height, widgetStyle.getDividerStyle(), widgetStyle.getDividerColor());

	// i lives outside the loops so the clearing loop resumes at the first row the drawing loop did
	// not reach, which is min(ws.numRows, tasksIdsToUse.length).
	int i = 0;

	// Set data
		for (i = 0; i < (ws.numRows < tasksIdsToUse.length ? ws.numRows : tasksIdsToUse.length); i++) 
		{
			// Hide sep row by default
			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
			rv.setTextViewText(tasksIdsToUse[i], tasksToDraw[i]);
			if (i <= (ws.rows + agendaCompact))
			{
				if ((timesToDraw[i] > 0 && timesToDraw[i] < 5000000))
				{
				}	    	

				// Check the style of checkbox
				else if (ws.checkboxesEnabled > 0 && i < doneCount)
				{
					int checkSize = widgetStyle.getCheckboxSize();
					switch(checkSize)
					{
						case 3: break;
						case 2: break;
						case 1: break;
					case 0: break;
					}				
				}
				
				if (i == 1 && showListName)
				{
					int linkId = 0;
					if (dm.densityDpi >= 320)
						linkId = 4;
					else if (dm.densityDpi >= 220)
						linkId = 3;
					else 
						linkId = 2;
				
					rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[linkId]);
					rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
		
				}
				// Jerry rig to stop use dividers as spacer when there are no dividers
				else if (i == 0 || widgetStyle.getDividerStyle() == 0 || dividerHeight == 0) 
				{
					// Use only shortheight
	      			rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[height]);
	      			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
				}
				else if 
				(
						// TimesToDraw 
						  (
								!(timesToDraw[i] < 5000000 && timesToDraw[i] > 0)
								&& (widgetStyle.getAgendaSepBgStyle() > 0)  
						  )  
				)
				{
	      			rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[height]);
	      			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);	    				    		
				}
				else if 
				(
						i > 0 
						&& ((timesToDraw[i - 1] >= 5000000 || timesToDraw[i -1] <= 0)
								&& (widgetStyle.getAgendaSepBgStyle() > 0)) 
				
				)
				{
					if (dm.densityDpi >= 320)
					{
						useFontSize = dividerHeight *2;
					}
					else if (dm.densityDpi >= 220)
					{
						useFontSize = (int)((float)dividerHeight * 1.5f);								
					}
	      			else
	      			{				
	      				useFontSize = dividerHeight;
	      			}
	      			rv.setImageViewResource(sepRowIdsToUse[i - 1], ColumnConstants.shortHeightIcons[useFontSize]);
	      			rv.setViewVisibility(sepRowIdsToUse[i - 1], View.INVISIBLE);
	      			
			    	continue;
				}
				else
				{
					if (widgetStyle.getDividerStyle() == 1)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else if (widgetStyle.getDividerStyle() == 2)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else if (widgetStyle.getDividerStyle() == 3 && dividerBitmap != null)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else if (widgetStyle.getDividerStyle() == 4 && dividerBitmap != null)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else
					{
						if (dm.densityDpi >= 320)
						{
							useFontSize = dividerHeight *2;
						}
						else if (dm.densityDpi >= 220)
						{
							useFontSize = (int)((float)dividerHeight * 1.5f);								
						}
						else
		       			{				
							useFontSize = dividerHeight;
		       			}
						rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[useFontSize]);	
						rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
					}
				}
			}	
			else
			{
				// Hide
	  			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
	  			rv.setViewVisibility(indentRowIds[i], View.GONE);

	  			
	  			if (i < taskIndicatorIds.length ) 
	  			{
	  				if (density > 1.25 && dm.densityDpi != 320 )
	  				{
	  		  			rv.setImageViewResource(taskIndicatorIds[i], sizeDrawableIds[0]);					  				
	  				}
	  				else
	  				{
	  		  			rv.setImageViewResource(taskIndicatorIds[i], R.drawable.width_03);
	  				}
	  			}
	  			
				if (i < doneCount)
				{
		  	    		rv.setViewVisibility(taskButtonIds[i], View.INVISIBLE);
				}
				
				// With checkboxesEnabled above 0 the checkbox stays INVISIBLE so its space is kept; otherwise
				// GONE collapses it.
				if (ws.checkboxesEnabled > 0 && i < doneCount)
				{
					rv.setViewVisibility(checkBoxIds[i], View.INVISIBLE);
					rv.setViewVisibility(checkBoxButtonIds[i], View.INVISIBLE);
				}
				else if (i < doneCount)
				{
					rv.setViewVisibility(checkBoxIds[i], View.GONE);
					rv.setViewVisibility(checkBoxButtonIds[i], View.GONE);
				}			
			}
		}

		// Hide the rest 
		for (i = i; i < tasksIdsToUse.length; i++) 
		{
			rv.setTextViewText(tasksIdsToUse[i], "");
			rv.setTextViewText(taskDateIds[i], "");
			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
			rv.setViewVisibility(indentRowIds[i], View.GONE);
			if (density > 1.25 && density != 2.0f)
			{
	  			rv.setImageViewResource(taskIndicatorIds[i], sizeDrawableIds[0]);					  				
			}
			else
			{
	  			rv.setImageViewResource(taskIndicatorIds[i], R.drawable.width_03);
			}
			
			if (i < doneCount)
			{    		
				rv.setViewVisibility(taskButtonIds[i], View.INVISIBLE);
			}
			
			if (ws.checkboxesEnabled > 0 && i < doneCount)
			{
				rv.setViewVisibility(checkBoxIds[i], View.INVISIBLE);
				rv.setViewVisibility(checkBoxButtonIds[i], View.INVISIBLE);
			}
			else if (i < doneCount)
			{
				rv.setViewVisibility(checkBoxIds[i], View.GONE);
				rv.setViewVisibility(checkBoxButtonIds[i], View.GONE);
			}
		}


	// If style is bigger style with checkboxes, shrink text size to compensate
	// Else, draw all as normal
	if (ws.checkboxesEnabled > 0 && intShowLogo < doneCount && widgetStyle.getCheckboxSize() > 0)
	{
		if (timesToDraw[intShowLogo] == 4999999)
			rv.setFloat(tasksIdsToUse[intShowLogo], "setTextSize", widgetStyle.getSizeText());		
		else if (timesToDraw[intShowLogo] > 0 && timesToDraw[intShowLogo] < 5000000)
		{
			rv.setFloat(tasksIdsToUse[intShowLogo], "setTextSize", 
					widgetStyle.getSizeTextForFixedCheckboxLarge(density, widgetStyle.getCheckboxSize()));
		}
		else
			rv.setFloat(tasksIdsToUse[intShowLogo], "setTextSize", widgetStyle.getSizeText());
	}
	else
	{
		for (i = 0; i < tasksIdsToUse.length; i++) 
		{
			rv.setFloat(tasksIdsToUse[i], "setTextSize", widgetStyle.getSizeText());	
		}
	}
	
	// With no marked row (markedRowCount counts them), the date text of marker rows is blanked.
	if (ws.markedRowCount == 0)
	{
		for (i = 0; i < taskDateIds.length; i++) 
		{
			if (timesToDraw[i] > 0 && timesToDraw[i] < 5000000)
			{
				rv.setTextViewText(taskDateIds[i], "");
			}	
		}
	}
	}

	public static void setListTitle(RemoteViews rv, WidgetStyle ws, String listName, float density) 
	{
		
		// Set font size & colors
		rv.setFloat(R.id.textWgtListName, "setTextSize", ws.getSizeTitle());
		rv.setFloat(R.id.textWgtListNameWithBack, "setTextSize", ws.getSizeTitle());
		
		rv.setInt(R.id.textWgtListName, "setTextColor", ws.getColorTitle());
		rv.setInt(R.id.textWgtListNameWithBack, "setTextColor", ws.getColorTitle());
		
		rv.setFloat(R.id.textWgtListNameShadow, "setTextSize", ws.getSizeTitle());
		rv.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", ws.getSizeTitle());
		
		rv.setInt(R.id.textWgtListNameShadow, "setTextColor", ws.getColorTitle());
		rv.setInt(R.id.textWgtListNameWithBackShadow, "setTextColor", ws.getColorTitle());
		
		if (ws.isBoldTitle())
		{
			SpannableString ss1=  new SpannableString(listName);
			ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, listName.length(), 0);			
			rv.setTextViewText(R.id.textWgtListName, ss1);
			rv.setTextViewText(R.id.textWgtListNameWithBack, ss1);
			rv.setTextViewText(R.id.textWgtListNameShadow, ss1);
			rv.setTextViewText(R.id.textWgtListNameWithBackShadow, ss1);
		}
		else
		{
			rv.setTextViewText(R.id.textWgtListName, listName);
			rv.setTextViewText(R.id.textWgtListNameWithBack, listName);
			rv.setTextViewText(R.id.textWgtListNameShadow, listName);
			rv.setTextViewText(R.id.textWgtListNameWithBackShadow, listName);					
		}
		// Set style of list name
		if (ws.getBackTitle() == 1)
		{
			rv.setViewVisibility(R.id.textWgtListName, View.GONE);
			rv.setViewVisibility(R.id.textWgtListNameShadow, View.GONE);
			if (ws.getTitleShadow() == 0)
			{
				rv.setViewVisibility(R.id.textWgtListNameWithBack, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
			}
			else
			{
				rv.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			}
				
		}
		else
		{
			if (ws.getTitleShadow() == 0)
			{
				rv.setViewVisibility(R.id.textWgtListName, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
			}
			else
			{
				rv.setViewVisibility(R.id.textWgtListNameShadow, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
			}
			rv.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			rv.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
		}

		int linkId = 0;
		
		if (ws.getBackTitle() == 1
			&& (ws.getBorders() == 1
				|| ws.getBorders() == 3))
		{
			if (density >= 320)
			{
				linkId = 10;
			}
			else if (density >= 220)
			{
				linkId = 8;
			}
			else
			{
				linkId = 5;
			}
			
			rv.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
		}
		else if (ws.getBackTitle() == 1)
		{
			if (density >= 320)
			{
				linkId = 6;
			}
			else if (density >= 220)
			{
				linkId = 5;
			}
			else
			{
				linkId = 3;
			}
			
			rv.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
		}
		// Just the space
		else
		{
			rv.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
			int textSize = ws.getSizeTitle();
			if (ws.isBoldTitle())
			{
				textSize += 2;
			}
			if (ws.getBackTitle() == 2 || ws.getBackTitle() == 0)
			{
				textSize += 2;
			}
			
			switch (textSize)
			{
				case 14: 
					if (density >= 320)
					{
						linkId = 10;
					}
					else if (density >= 220)
					{
						linkId = 8;
					}
					else
					{
						linkId = 5;
					}
					break;
					
				case 12:
					if (density >= 320)
					{
						linkId = 12;
					}
					else if (density >= 220)
					{
						linkId = 9;
					}
					else
					{
						linkId = 6;
					}
					break;
				case 10 :
					if (density >= 320)
					{
						linkId = 14;
					}
					else if (density >= 220)
					{
						linkId = 11;
					}
					else
					{
						linkId = 7;
					}
					break;
				case 8 :
					if (density >= 320)
					{
						linkId = 16;
					}
					else if (density >= 220)
					{
						linkId = 12;
					}
					else
					{
						linkId = 8;
					}
					break;
					
				case 6 :
					if (density >= 320)
					{
						linkId = 18;
					}
					else if (density >= 220)
					{
						linkId = 14;
					}
					else
					{
						linkId = 9;
					}
					break;
					
				case 16 :
				case 18 :
				case 20 :
					if (density >= 320)
					{
						linkId = 8;
					}
					else if (density >= 220)
					{
						linkId = 6;
					}
					else
					{
						linkId = 4;
					}
					break;
					
				default: linkId = 0; break;			
			}
		}

		if (ws.getBackTitle() == 1)
		{
			linkId = linkId - (density >= 320 ? 1 : 2);
		}
		else if (ws.getBackTitle() == 0)
			linkId --;
		else if (ws.getBackTitle() == 2 )
			linkId = linkId - (density >= 320 ? 2 : 1);

		if (ws.isShowListTitle())
			rv.setImageViewResource(R.id.sepAboveListName, ColumnConstants.heightIcons[linkId < 0 ? 0 : linkId]);
	
		// Quick and Dirty adjust here
		ws.setListTitleSpacing((ws.getListTitleSpacing() * 2) + 12);

		if (ws.getListTitleSpacing() < 0)
		{
			ws.setListTitleSpacing(0);
		}
		
		// Adjust quick and dirty
		if (! (density >= 320))
		{
			if (density >= 220)
			{
				ws.setListTitleSpacing(ws.getListTitleSpacing() -2);
			}
			else
			{
				ws.setListTitleSpacing(ws.getListTitleSpacing() -4);
			}
		}
	
		if (ws.getListTitleSpacing() < 0)
		{
			ws.setListTitleSpacing(0);							
		}

		if (ws.getListTitleSpacing() == 0 && ! ws.isShowListTitle())
		{
			rv.setImageViewResource(R.id.sepAboveTopTask, ColumnConstants.heightIcons[1]);
			rv.setViewVisibility(R.id.sepAboveTopTask, View.VISIBLE);

		}
		else if (ws.getListTitleSpacing() == 0)
		{
			rv.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
		}
		else
		{
			rv.setImageViewResource(R.id.sepAboveTopTask, ColumnConstants.heightIcons[ws.getListTitleSpacing()]);
			rv.setViewVisibility(R.id.sepAboveTopTask, View.VISIBLE);						
		}
		
	}

	public static void drawBackgrounds(Context context, RemoteViews views,
			WidgetStyle widgetBackgroundState, WidgetSettings widgetSettings,
			DisplayMetrics metrics, int minCellWidth, int minCellHeight,
			float multWidget, boolean useSolidColor) {
		// Default height for the gradient bitmaps, overwritten below when widgetSettings.recalibrateMode
		// is 2. For example, 4 cells × 70 × 1.5 = 420. The gradient cases then scale it by
		// multWidget again, giving 630 rows.
		int paddingTopWidget = (int) (minCellHeight * 70 * multWidget);
		int titleHeight = 0;
		int maxWidth = 0;
		int maxHeight = 0;

		if (minCellWidth == 2) {
			maxWidth = Utilities.getWidgetWidth2(metrics.widthPixels,
					metrics.density);
		} else if (minCellWidth == 4) {
			maxWidth = Utilities.getWidgetWidth4(metrics.widthPixels,
					metrics.density);
		}
		if (minCellHeight == 2) {
			maxHeight = Utilities.getWidgetHeight2(metrics.heightPixels,
					metrics.density);
		} else if (minCellHeight == 4) {
			maxHeight = Utilities.getWidgetHeight4(metrics.heightPixels,
					metrics.density);
		}

		boolean useLeftRight = false;
		if (widgetBackgroundState.getBorders() == 1
				|| widgetBackgroundState.getBorders() == 3)
			useLeftRight = true;
		if (useSolidColor)
			useLeftRight = false;

		// Dividing by multWidget cancels the multiply, so this is 1.5 × cornerSize, for example
		// 6.0 for a corner size of 4. In the useLeftRight widths it is subtracted and then (int)(1.5 ×
		// cornerSize) is added back. The two cancel when 1.5 × corner size is whole; for a corner size of
		// 3 the net is -0.5 before truncation.
		float marginTimes4 = widgetSettings.cornerSize * 1.5f * multWidget
				/ multWidget;

		// When widgetSettings.recalibrateMode is 2, the sizes come from widgetSettings instead of the
		// cell-count lookups. widgetSettings.cellsWidth drives the width and
		// widgetSettings.cellsHeight drives the height. Precedence makes paddingTopWidget cellsHeight +
		// 8, so 200 becomes 208. The width term with cellsWidth 300 and multWidget 2 is (300 - 16)
		// / 2 = 142.
		if (widgetSettings.recalibrateMode == 2) {
			paddingTopWidget = (int) (widgetSettings.cellsHeight + 8 * multWidget
					/ multWidget);
			if (widgetBackgroundState.getBackgroundType() > 1) {
				if (useLeftRight) {
					maxWidth = (int) ((int) ((widgetSettings.cellsWidth - 8 * multWidget) / multWidget)
							- marginTimes4 + (int) (1.5f * widgetSettings.cornerSize));
					maxHeight = (int) ((widgetSettings.cellsHeight + 8 * multWidget) / multWidget);
				} else {
					maxWidth = (int) ((widgetSettings.cellsWidth - 8 * multWidget) / multWidget);
					maxHeight = (int) ((widgetSettings.cellsHeight + 8 * multWidget) / multWidget);
				}
			} else {
				if (useLeftRight) {
					maxWidth = (int) ((int) ((widgetSettings.cellsWidth - 8 * multWidget) / multWidget)
							- marginTimes4 + (int) (1.5f * widgetSettings.cornerSize));
					// Only this branch subtracts 8 × multWidget for the height; the other three
					// add it. With cellsHeight 200 and multWidget 2 that gives 92 here against 108
					// elsewhere.
					maxHeight = (int) ((widgetSettings.cellsHeight - 8 * multWidget) / multWidget);
				} else {
					maxWidth = (int) ((widgetSettings.cellsWidth - 8 * multWidget) / multWidget);
					maxHeight = (int) ((widgetSettings.cellsHeight + 8 * multWidget) / multWidget);
				}
			}
		}

		// With borders type 1 this overwrites cornerSize on the caller's settings object, so the
		// change persists after this call. The sizes above were already computed from the old
		// value, while every corner radius below (1.5 × cornerSize) uses the new one, giving
		// 1.5.
		if (widgetBackgroundState.getBorders() == 1) {
			widgetSettings.cornerSize = 1;
		}

		clearAllBacks(views);
		Bitmap bitmap = null;
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		

		// ////////////////////////////////////////////
		// /////// create middle background ///////////
		// ////////////////////////////////////////////
		switch (widgetBackgroundState.getBackgroundType()) {
		case 0:
			bitmap = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
			bitmap.eraseColor(Color.TRANSPARENT);
			break;
		case 1:
			bitmap = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 2:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());

			Canvas cG = new Canvas(bitmap);
			LinearGradient linGrad;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGrad = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.WHITE,
						Color.BLACK, Shader.TileMode.CLAMP);
			} else {
				linGrad = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.BLACK,
						Color.WHITE, Shader.TileMode.CLAMP);
			}

			Paint pGrad = new Paint();
			pGrad.setStyle(Paint.Style.FILL);
			pGrad.setShader(linGrad);
			pGrad.setAlpha(Color.alpha(widgetBackgroundState.getColorBack()));

			cG.drawColor(widgetBackgroundState.getColorBack());
			cG.drawRect(0f, 0f, cG.getWidth(), cG.getHeight(), pGrad);
			cG.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 3:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());

			Canvas mG = new Canvas(bitmap);
			LinearGradient linGradM;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGradM = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.WHITE,
						widgetBackgroundState.getColorBack(), Shader.TileMode.CLAMP);
			} else {
				linGradM = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						widgetBackgroundState.getColorBack(), Color.WHITE,
						Shader.TileMode.CLAMP);
			}

			Paint pGradM = new Paint();
			pGradM.setStyle(Paint.Style.FILL);
			pGradM.setShader(linGradM);
			pGradM.setAlpha(100);

			mG.drawRect(0f, 0f, mG.getWidth(),
					(int) (paddingTopWidget * multWidget), pGradM);
			mG.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 4:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());

			Canvas m2 = new Canvas(bitmap);
			LinearGradient linGradM2;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGradM2 = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.BLACK,
						widgetBackgroundState.getColorBack(), Shader.TileMode.CLAMP);
			} else {
				linGradM2 = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						widgetBackgroundState.getColorBack(), Color.BLACK,
						Shader.TileMode.CLAMP);
			}

			Paint pGradM2 = new Paint();
			pGradM2.setStyle(Paint.Style.FILL);
			pGradM2.setShader(linGradM2);
			pGradM2.setAlpha(150);

			m2.drawRect(0f, 0f, m2.getWidth(),
					(int) (paddingTopWidget * multWidget), pGradM2);
			m2.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 5:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(Color.TRANSPARENT);

			Canvas gm2 = new Canvas(bitmap);
			float percent = widgetBackgroundState.getGradientWeight() / 100f;
			LinearGradient linGradM3;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGradM3 = new LinearGradient(
						0f,
						0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						new int[] { widgetBackgroundState.getColorBack(),
								widgetBackgroundState.getGradientColor2(),
								widgetBackgroundState.getGradientColor2() },
						new float[] { 0f, percent, 1f }, Shader.TileMode.CLAMP);
			} else {
				linGradM3 = new LinearGradient(
						0f,
						0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						new int[] { widgetBackgroundState.getGradientColor2(),
								widgetBackgroundState.getGradientColor2(),
								widgetBackgroundState.getColorBack() },
						new float[] { 0f, 1f - percent, 1f },
						Shader.TileMode.CLAMP);
			}

			Paint pGradM3 = new Paint();
			pGradM3.setStyle(Paint.Style.FILL);
			pGradM3.setShader(linGradM3);

			gm2.drawRect(0f, 0f, gm2.getWidth(),
					(int) (paddingTopWidget * multWidget), pGradM3);
			gm2.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		default:
			bitmap = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
			bitmap.eraseColor(Color.TRANSPARENT);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		}

		// ////////////////////////////////////////////
		// / create backside bitmap for backgrounds /
		// ////////////////////////////////////////////

		if (widgetBackgroundState.getBackTitle() == 1) {
			views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameShadow,
					View.INVISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() == 0) ? R.id.textWgtListNameWithBack
							: R.id.textWgtListNameWithBackShadow, View.VISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() != 0) ? R.id.textWgtListNameWithBack
							: R.id.textWgtListNameWithBackShadow,
					View.INVISIBLE);
			// with borders the background is built from separate side, edge
			// and middle bitmaps
			if (widgetBackgroundState.getBorders() == 1
					|| widgetBackgroundState.getBorders() == 2 || (widgetBackgroundState
						.getBorders() == 3 && widgetBackgroundState
						.getBackgroundType() != 0)) {
				if (useLeftRight) {
					Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
							context, bitmap,
							(float) (widgetSettings.cornerSize * 1.5),
							(float) (widgetSettings.cornerSize * 1.5), 0, 0,
							maxWidth, 2, 0, 1, 0, widgetSettings.colorValue,
							widgetSettings.spacing);
					Bitmap mbB = BitmapUtils
							.getRoundedCornerBitmapNoMultiplyBottom(context,
									bitmap, 0, 0,
									(float) (widgetSettings.cornerSize * 1.5),
									(float) (widgetSettings.cornerSize * 1.5),
									maxWidth, 2, 0, 1, 0,
									widgetSettings.colorValue,
									widgetSettings.spacing);

					views.setBitmap(R.id.backTopEdge, "setImageBitmap", mbT);
					views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
					
					views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
							mbB);
					views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
				}
				Bitmap mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
						context, bitmap,
						(float) (widgetSettings.cornerSize * 1.5), 0, 0,
						(float) (widgetSettings.cornerSize * 1.5),
						21, maxHeight, 1, useLeftRight ? 1 : 0,
						useLeftRight ? 1 : 0,
						widgetSettings.colorValue, widgetSettings.spacing,
						widgetBackgroundState.getBackgroundType());
				Bitmap mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
						context, bitmap, 0,
						(float) (widgetSettings.cornerSize * 1.5),
						(float) (widgetSettings.cornerSize * 1.5), 0,
						21, maxHeight, 1, useLeftRight ? 1 : 0,
						useLeftRight ? 1 : 0,
						widgetSettings.colorValue, widgetSettings.spacing,
						widgetBackgroundState.getBackgroundType());

				views.setBitmap(R.id.backLeft, "setImageBitmap",
						mbL);
				views.setBitmap(R.id.backRight, "setImageBitmap",
						mbR);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.VISIBLE);
				views.setViewVisibility(R.id.backRight, View.VISIBLE);
				views.setBitmap(R.id.backMiddle, "setImageBitmap",
						bitmap);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			} else if (widgetBackgroundState.getBackgroundType() == 0) {
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
			} else {
				views.setBitmap(R.id.backGround, "setImageBitmap",
						bitmap);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
			}

		} else if (widgetBackgroundState.getBackTitle() == 2) {
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() == 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.VISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() != 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack,
					View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow,
					View.INVISIBLE);

			widgetBackgroundState.getSizeTitle();
			if (metrics.density >= 2f) {
				widgetBackgroundState.getSizeTitle();
			}

			// title bar height follows the title text size, at least 18
			if (metrics.density > 1.25) {
				titleHeight = widgetBackgroundState.getSizeTitle() + 6 + 2;
				if (titleHeight < 18)
					titleHeight = 18;
			} else {
				titleHeight = widgetBackgroundState.getSizeTitle() + 6 + 1;
				if (titleHeight < 18)
					titleHeight = 18;
			}

			// with borders the title bar gets rounded top corners and the
			// background is built from separate bitmaps
			if (widgetBackgroundState.getBorders() == 1
					|| widgetBackgroundState.getBorders() == 2 || (widgetBackgroundState
						.getBorders() == 3 && widgetBackgroundState
						.getBackgroundType() != 0)) {
				if (widgetBackgroundState.getBackgroundType() <= 1) {
					Bitmap btb;
					btb = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
					btb.eraseColor(widgetBackgroundState.getBackTitleColor());

					Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
							context, btb,
							(float) (widgetSettings.cornerSize * 1.5),
							(float) (widgetSettings.cornerSize * 1.5), 0, 0,
							maxWidth,
							titleHeight, 1,
							useLeftRight ? 1 : 0, useLeftRight ? 1 : 0,
							widgetSettings.colorValue,
							widgetSettings.spacing);

					btb.eraseColor(widgetBackgroundState.getColorBack());
					Bitmap mbB = BitmapUtils
							.getRoundedCornerBitmapNoMultiplyBottom(context,
									btb, 0, 0,
									(float) (widgetSettings.cornerSize * 1.5),
									(float) (widgetSettings.cornerSize * 1.5),
									maxWidth, 20, 1,
									useLeftRight ? 1 : 0, useLeftRight ? 1 : 0,
									widgetSettings.colorValue,
									widgetSettings.spacing);

					Bitmap mbL = null;
					Bitmap mbR = null;
					if (useLeftRight) {
						mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
								context, btb,
								(float) (widgetSettings.cornerSize * 1.5), 0, 0,
								(float) (widgetSettings.cornerSize * 1.5),
								2, maxHeight, 0, 2, 0,
								widgetSettings.colorValue, widgetSettings.spacing,
								widgetBackgroundState.getBackgroundType());
						mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
								context, btb, 0,
								(float) (widgetSettings.cornerSize * 1.5),
								(float) (widgetSettings.cornerSize * 1.5), 0,
								2, maxHeight, 0, 2, 0,
								widgetSettings.colorValue, widgetSettings.spacing,
								widgetBackgroundState.getBackgroundType());
						views.setBitmap(R.id.backLeftEdge, "setImageBitmap", mbL);
						views.setViewVisibility(R.id.backLeftEdge, View.VISIBLE);
						views.setBitmap(R.id.backRightEdge, "setImageBitmap",
								mbR);
						views.setViewVisibility(R.id.backRightEdge, View.VISIBLE);
					}
					btb.recycle();

					views.setBitmap(R.id.backListTitle, "setImageBitmap", mbT);
					views.setBitmap(R.id.backBottom, "setImageBitmap",
							mbB);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
					views.setViewVisibility(R.id.backBottom, View.VISIBLE);
					views.setViewVisibility(R.id.backLeft, View.GONE);
					views.setViewVisibility(R.id.backRight, View.GONE);
				} else {
					Bitmap mbL = null;
					Bitmap mbR = null;
					Bitmap mbB = null;

					Bitmap btb;
					btb = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
					btb.eraseColor(widgetBackgroundState.getBackTitleColor());

					Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
							context, btb,
							(float) (widgetSettings.cornerSize * 1.5),
							(float) (widgetSettings.cornerSize * 1.5), 0, 0,
							maxWidth + 2,
							titleHeight, 1,
							useLeftRight ? 2 : 0, useLeftRight ? 1 : 0,
							widgetSettings.colorValue,
							widgetSettings.spacing);
					btb.recycle();

					mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context,
							bitmap, 0, 0, 0,
							(float) (widgetSettings.cornerSize * 1.5), 20,
							maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0,
							widgetSettings.colorValue, widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());
					mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context,
							bitmap, 0, 0,
							(float) (widgetSettings.cornerSize * 1.5), 0, 20,
							maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0,
							widgetSettings.colorValue, widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());

					if (useLeftRight) {
						mbB = BitmapUtils
								.getRoundedCornerBitmapNoMultiplyBottom(context,
										bitmap, 0, 0,
										(float) (widgetSettings.cornerSize * 1.5),
										(float) (widgetSettings.cornerSize * 1.5),
										maxWidth, 2, 0, 1, 0,
										widgetSettings.colorValue,
										widgetSettings.spacing);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
								mbB);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}

					views.setBitmap(R.id.backListTitle, "setImageBitmap", mbT);
					views.setBitmap(R.id.backLeft, "setImageBitmap",
							mbL);
					views.setBitmap(R.id.backRight, "setImageBitmap",
							mbR);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);

				}

				views.setBitmap(R.id.backMiddle, "setImageBitmap", bitmap);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			} else {// no border: plain title bar over the background
				Bitmap btb = Bitmap.createBitmap(
						(int) (maxWidth
								* multWidget),
						(int) (titleHeight * multWidget), conf)
						.copy(conf, true);
				btb.eraseColor(widgetBackgroundState.getBackTitleColor());

				views.setBitmap(R.id.backListTitle, "setImageBitmap", btb);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				if (widgetBackgroundState.getBackgroundType() != 0) {
					views.setBitmap(R.id.backMiddle, "setImageBitmap", bitmap);
					views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				} else {
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
					views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
					views.setViewVisibility(R.id.backTop, View.GONE);
				}
			}
		} else { // do not have a title background
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() == 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.VISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() != 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack,
					View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow,
					View.INVISIBLE);

			// if has border prepare separate side, edge and middle bitmaps
			if (widgetBackgroundState.getBorders() == 1
					|| widgetBackgroundState.getBorders() == 2 || (widgetBackgroundState
						.getBorders() == 3 && widgetBackgroundState
						.getBackgroundType() != 0)) {
				if (widgetBackgroundState.getBackgroundType() <= 1) {
					if (useLeftRight) {
						Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
								context, bitmap,
								(float) (widgetSettings.cornerSize * 1.5),
								(float) (widgetSettings.cornerSize * 1.5), 0, 0,
								maxWidth, 2, 0,
								1, 0, widgetSettings.colorValue,
								widgetSettings.spacing);
						Bitmap mbB = BitmapUtils
								.getRoundedCornerBitmapNoMultiplyBottom(context,
										bitmap, 0, 0,
										(float) (widgetSettings.cornerSize * 1.5),
										(float) (widgetSettings.cornerSize * 1.5),
										maxWidth, 2, 0, 1, 0,
										widgetSettings.colorValue,
										widgetSettings.spacing);
						views.setBitmap(R.id.backTopEdge, "setImageBitmap", mbT);
						views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
								mbB);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}
					Bitmap mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap,
							(float) (widgetSettings.cornerSize * 1.5), 0, 0,
							(float) (widgetSettings.cornerSize * 1.5),
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());
					Bitmap mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap, 0,
							(float) (widgetSettings.cornerSize * 1.5),
							(float) (widgetSettings.cornerSize * 1.5), 0,
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());

					views.setBitmap(R.id.backLeft, "setImageBitmap", mbL);
					views.setBitmap(R.id.backRight, "setImageBitmap", mbR);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);
				} else {
					if (useLeftRight) {
						Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
								context, bitmap,
								(float) (widgetSettings.cornerSize * 1.5),
								(float) (widgetSettings.cornerSize * 1.5), 0, 0,
								maxWidth, 2, 0,
								1, 0, widgetSettings.colorValue,
								widgetSettings.spacing);
						Bitmap mbB = BitmapUtils
								.getRoundedCornerBitmapNoMultiplyBottom(context,
										bitmap, 0, 0,
										(float) (widgetSettings.cornerSize * 1.5),
										(float) (widgetSettings.cornerSize * 1.5),
										maxWidth, 2, 0, 1, 0,
										widgetSettings.colorValue,
										widgetSettings.spacing);
						views.setBitmap(R.id.backTopEdge, "setImageBitmap", mbT);
						views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
								mbB);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}
					Bitmap mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap,
							(float) (widgetSettings.cornerSize * 1.5), 0, 0,
							(float) (widgetSettings.cornerSize * 1.5),
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());
					Bitmap mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap, 0,
							(float) (widgetSettings.cornerSize * 1.5),
							(float) (widgetSettings.cornerSize * 1.5), 0,
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());

					views.setBitmap(R.id.backLeft, "setImageBitmap", mbL);
					views.setBitmap(R.id.backRight, "setImageBitmap", mbR);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);
				}
				views.setBitmap(R.id.backMiddle, "setImageBitmap", bitmap);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			} else if (widgetBackgroundState.getBackgroundType() == 0) {
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
			} else {
				views.setBitmap(R.id.backGround, "setImageBitmap",
						bitmap);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
			}
		}
	}
	
	public static int[] VALUES;
	
	
	public static boolean checkToAddARow(int indx, 
			int sizeItems, int numCols, float dispW, DisplayMetrics dm, boolean showAdvanced) {
		
		boolean addBlankRow = false;
		
		if (sizeItems > 0) {
		
			if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				if (numCols == 1) {
					if ((indx > 0) && ((indx)%4 == 0))
						return true;
				}
				else if (numCols == 2) {
					if (showAdvanced && indx == 2)
						return true;
					if (showAdvanced && indx == 6)
						return false;
					if ((indx > 0) && ((indx)%2 == 0))
						return true;
				}
				else if (numCols == 3) {
					if (indx == 6 && showAdvanced)
						return false;
					if ((indx > 0) && ((indx)%2 == 0))
						return true;
				}
			}	
			else if (dispW > 1.25) {
				if (numCols == 1) {
					if ((indx > 0) && ((indx)%4 == 0))
						return true;
				}
				else if (numCols == 2) {
					if ((indx > 0) && ((indx)%2 == 0))
						return true;
				}
				else if (numCols == 3) {
					if ((indx > 0) && ((indx)%2 == 0))
						return true;
				}
			}
			else {
				if (numCols == 1) {
					return false;
				}
				else if (numCols == 2) {
					if ((indx > 0) && ((indx)%3 == 0))
						return true;
				}
				else if (numCols == 3) {
					if ((indx > 0) && ((indx)%3 == 0))
						return true;
				}
			}
		}
	
		return addBlankRow;
	}
	
	
	// Sets up the bottom buttons and the size of the spacer image above them
	public static void setLegacyButtons(RemoteViews views, int buttonType, boolean isSyncing, 
			boolean showSyncButton, DisplayMetrics dm, boolean showShadedHeader, WidgetStyle ws) {
		int indx = 8;
		
		switch(buttonType) {
		case 0:
			
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_trans_left);
  			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
   			if (!isSyncing) {
   	  			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_trans_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
   			} else {
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);   				
   			}
  			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_trans);
  			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
  			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_trans);
 			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
  			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_show);
 			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			
 			int[] shortButtonIcons = ColumnConstants.shortHeightIcons;
 			if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
 				indx = 10;
 			else if (dm.densityDpi < 220)
 				indx = 5;
 			views.setImageViewResource(R.id.spacerBottomButtons, shortButtonIcons[indx]);
 			
 			break;
 			
		case 1:
			
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_show_left);
  			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
   			if (!isSyncing) {
   	  			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
   			} else {
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);   				
   			}
  			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_trans);
  			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
  			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_trans);
 			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
  			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_show);
 			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			
 			int[] shortButtonHeights = ColumnConstants.shortHeightIcons;
 			if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
 				indx = 10;
 			else if (dm.densityDpi < 220)
 				indx = 5;
 			views.setImageViewResource(R.id.spacerBottomButtons, shortButtonHeights[indx]);
  			break;
			
		case 2:
			
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
  			views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
  			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
 			views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
  			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
  			views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
  			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
  			views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
  			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
 			views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
 			
   			if (isSyncing && showSyncButton) {
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);   				
   			}

  			int[] shortButtonHeights2 = ColumnConstants.shortHeightIcons;
 			if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
 				indx = 10;
 			else if (dm.densityDpi < 220)
 				indx = 5;
 			views.setImageViewResource(R.id.spacerBottomButtons, shortButtonHeights2[indx]);
 			
  			break;
  			
		case 4:
		
  			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_hightrans3_left);
   			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
   			if (!isSyncing) {
   	  			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_hightrans3_right);
	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
   			} else {
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);   				
   			}
  			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_hightrans);
  			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
  			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_hightrans);
 			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
  			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_hightrans);
 			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
 			
   			int[] shortButtonHeights3 = ColumnConstants.shortHeightIcons;
 			if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
 				indx = 10;
 			else if (dm.densityDpi < 220)
 				indx = 5;
 			views.setImageViewResource(R.id.spacerBottomButtons, shortButtonHeights3[indx]);
 			
 			break;

		case 6:	
			

 			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
 			views.setImageViewResource(R.id.img_btnWgtConfig, 
 					ColumnConstants.settingsLeftButtonIcons[ws.getButtonAppearanceBottomLeft2()]);
 			if (ws.getButtonAppearanceBottomLeft2() == 2) {
 	  			views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
 			}
 			else {
 	 			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
 			}
  			
 			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
 			views.setImageViewResource(R.id.img_btnWgtRefresh, 
 					ColumnConstants.refreshRightButtonIcons[ws.getButtonAppearanceBottomRight2()]);
 			if (ws.getButtonAppearanceBottomRight2() == 2) {
 				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
 			} 
 			else if (ws.getButtonAppearanceBottomRight2() == 3) {
 	   			views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
 	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
 	   		} else {
 	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
 			}
  			
 			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
 			views.setImageViewResource(R.id.img_btnWgtNext, 
 					ColumnConstants.nextButtonIcons[ws.getButtonAppearanceTopRight()]);
 			if (ws.getButtonAppearanceTopRight() == 2) {
 	  			views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
 			}
			else if (ws.getButtonAppearanceTopRight() == 3) {
	   			views.setViewVisibility(R.id.btnWgtNext, View.GONE);
	  			views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
	   		}
 			else {
 	 			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
 			}
  			
 			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
 			views.setImageViewResource(R.id.img_btnWgtPrev, 
 					ColumnConstants.prevButtonIcons[ws.getButtonAppearanceTopLeft()]);
 			if (ws.getButtonAppearanceTopLeft() == 2) {
 	 			views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
 			}
 			else if (ws.getButtonAppearanceTopLeft() == 3) {
	   			views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
	  			views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
		   	}
 			else {
  	 			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
 			}
 			
  			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtAdd, 
  					ColumnConstants.addButtonIcons[ws.getButtonAppearanceBottomCenter()]);
  			if (ws.getButtonAppearanceBottomCenter() == 2) {
  				views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
  			}
  			else if (ws.getButtonAppearanceBottomCenter() == 3) {
		   			views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
		  			views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
		   	}
  			else {
 	 			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
  			}
 			
   			if (isSyncing && showSyncButton) {
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);   				
   			}

   			int[] shortButtonHeights5 = ColumnConstants.shortHeightIcons;
 			if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
 				indx = 10;
 			else if (dm.densityDpi < 220)
 				indx = 5;
 			views.setImageViewResource(R.id.spacerBottomButtons, shortButtonHeights5[indx]);
 			
   			break;

		case 5:
			views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
		case 3:
			
			views.setViewVisibility(R.id.btnWgtConfig, View.GONE);
  			views.setViewVisibility(R.id.img_btnWgtConfig, View.GONE);
  			views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
 			views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
  			views.setViewVisibility(R.id.btnWgtNext, View.GONE);
  			views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
  			views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
  			views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
  			views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
 			views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
 			
   			if (isSyncing && showSyncButton) {
   	  			views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
   	  			views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);   				
   			}

  			int[] shortButtonHeights6 = ColumnConstants.shortHeightIcons;
 			if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
 				indx = 10;
 			else if (dm.densityDpi < 220)
 				indx = 5;
 			views.setImageViewResource(R.id.spacerBottomButtons, shortButtonHeights6[indx]);
 			
  			break;
			
		default:
			break;
		}
	}
	

	
	// Builds the due date text shown for a task in the widget
	public static String getDueDateBefore(Resources resources, TaskDisplayItem task, WidgetSettings ws, 
			AgendaState aState, boolean df24, int dateFormat, boolean includeToday) {
		
		String dateString = "";
		
		// sortBy -2 selects the agenda-style text. Past items show a yearless date. Items up to
		// weekAfterNextStart, and also up to nextWeekStart unless next week is expanded, show
		// "Today" or a time. Later items show a yearless date.
		if (ws.sortBy == -2) {
			if (task.priority != 1) {		// date
				if (task.dueDate < aState.todayStart) {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, dateFormat);
				}
				else if ((task.dueDate <= aState.weekAfterNextStart) && 
						(aState.isExpandNextWeek() || task.dueDate <= aState.nextWeekStart)) {
					if (includeToday)
						dateString = resources.getString(R.string.textToday);
					else
						dateString = "";				// time not displayed since todays tasks have no time;
				}	
				else {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, dateFormat);
				}
			}
			else {																// date and time
				if (task.dueDate < aState.todayStart) {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, dateFormat);
				}
				else if ((task.dueDate <= aState.weekAfterNextStart) && 
						(aState.isExpandNextWeek() || task.dueDate <= aState.nextWeekStart)) {
					dateString = DateTimeUtil.getTimeStr(task.dueDate, df24);
				}
				else {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, dateFormat);
				}
			}
		}
		else {
			if (includeToday) {
				if (task.priority == 1) { 
					dateString = DateTimeUtil.getTimeStr(task.dueDate, df24);
				} else {
					dateString = resources.getString(R.string.textToday);
				}
			} else {
				if (task.dueDate < aState.todayStart) {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, dateFormat);
				}
				else {
					// In this branch includeToday is false and ws.sortBy is not -2. So
					// getDateOrDayStr always takes its weekday-or-date path here.
					dateString += getDateOrDayStr(resources, System.currentTimeMillis(), task.dueDate, 
										includeToday, ws.sortBy == -2, aState, dateFormat);
				}
			}
		}
		
		return dateString;
	}
	
	// Generate Day of Week or Date to display
	public static String getDateOrDayStr(Resources resources, long today, long dueDate, 
								boolean includeToday, boolean includeTime, AgendaState aState, int dateFormat) {
		
		String dateString = "";
		
		if (includeTime) {
			if (aState.isShowWidgetDateAndTime(dueDate) == 1) {
				dateString += DateTimeUtil.getDateStrForButtonNoYear(dueDate, dateFormat);
			} else if (aState.isShowWidgetDateAndTime(dueDate) == 2) {
				dateString += DateTimeUtil.getDayOfWeekString(dueDate);
			}
		} else {
			if (includeToday) {
				dateString += resources.getString(R.string.textToday);
			}
			else if (dueDate > System.currentTimeMillis() && (dueDate - System.currentTimeMillis() < DateTimeUtil.weekMillis)) {
				dateString += DateTimeUtil.getDayOfWeekString(dueDate);
			}
			else if (System.currentTimeMillis() > dueDate && (System.currentTimeMillis() - dueDate < 3L * DateTimeUtil.dayMillisValue)) {
				dateString += DateTimeUtil.getDayOfWeekString(dueDate);
			}
			else {
				dateString += DateTimeUtil.getDateStrForButtonNoYear(dueDate, dateFormat);
			}
		}
		
		return dateString;
	}

}
