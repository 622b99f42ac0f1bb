/*
 * Serves one styled row per task to a scrollable widget: a query on a data/<widgetId> URI reloads
 * that widget's settings and then builds a RowCursor whose columns already hold the text, colours,
 * icons and visibilities the widget will show. onDataSetChanged reads preferences, the widget's
 * stored row, its style and the agenda time frames into instance fields (wgt, wS, agenda, date
 * format, reminder display options, helper task ids). loadNewData then runs one task query and
 * walks it row by row, filling a TaskRowStyle per row and copying it positionally into the
 * projection's columns. In agenda mode it calls setAgendaSeparator2, which uses setSeparatorText
 * to fill the separator text. getDateString builds the date text. The instance fields are shared
 * by these methods, so onDataSetChanged must run before loadNewData for the same widget.
 */
package com.iss.tasksplus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

/**
 * Only query produces data; delete and update return 0 and insert returns null without reading
 * their arguments. Almost all per-query state lives in instance fields that onDataSetChanged
 * overwrites, which is why query holds the instance lock across the reload and the row build.
 */
public class ScrollableDataProvider extends ContentProvider {

    /**
     * Per-widget URIs are dataUri with the widget id appended as one more segment.
     * notifyDatabaseModification builds that form and query matches it.
     */
    public static final Uri contentUri              = Uri.parse("content://com.iss.tasksplus.provider");
    public static final Uri dataUri                 = contentUri.buildUpon().appendEncodedPath("data").build();
    private static final UriMatcher uriMatcher      = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String[] spaces            = {" ", " ", "  ", "   ", "    ", "     "};

    /**
     * The order of these 37 names must match the order in which loadNewData fills rowObjects. For
     * example, index 15 (chk_indent_img) receives style.priority and index 33
     * (agenda_click_action) receives style.dueTime. Adding or moving a name here needs the same
     * change in the fill block.
     */
    public static final String[] projection = { TaskRowField._id.toString(), TaskRowField.task1_text.toString(), TaskRowField.task1_text_bold.toString(), TaskRowField.task1_color.toString(),
            TaskRowField.task2_text.toString(), TaskRowField.task2_text_bold.toString(), TaskRowField.task2_color.toString(),
            TaskRowField.notes_text.toString(), TaskRowField.notes_color.toString(), TaskRowField.notes_vis.toString(),
            TaskRowField.date_text.toString(), TaskRowField.date_color.toString(), TaskRowField.date_size.toString(), TaskRowField.date_vis.toString(),
            TaskRowField.checkbox_img.toString(), TaskRowField.chk_indent_img.toString(), TaskRowField.chk_indent_vis.toString(),
            TaskRowField.bullet_text.toString(), TaskRowField.bullet_size.toString(), TaskRowField.bullet_vis.toString(),
            TaskRowField.priority_img.toString(), TaskRowField.priority_vis.toString(),
            TaskRowField.sub_indicator_left.toString(), TaskRowField.sub_indicator_left_vis.toString(),
            TaskRowField.sub_indicator_right.toString(), TaskRowField.sub_indicator_right_vis.toString(),
            TaskRowField.sep_top_vis.toString(), TaskRowField.task_vis.toString(), TaskRowField.sep_bottom_vis.toString(), TaskRowField.sep_top_text.toString(), TaskRowField.sep_top_text_info.toString(), TaskRowField.sep_bottom_text.toString(), TaskRowField.sep_bottom_text_info.toString(),
            TaskRowField.agenda_click_action.toString(), TaskRowField.divider_top_vis.toString(), TaskRowField.divider_mid_vis.toString(), TaskRowField.divider_top_bottom_vis.toString() };

    /**
     * The field is static, so the first instance's context is kept for every instance.
     * notifyDatabaseModification depends on it and throws a NullPointerException if no provider
     * instance has run onCreate yet.
     */
    private static Context context = null;
    private static final UriMatcher appWidgetUriMatcher;

    /**
     * The reminder display options default to 3 and 5. They are refreshed by onDataSetChanged from
     * either the pro or the non-pro preference key, and loadNewData compares them with 0 and 1.
     */
    int firedReminderDisplay;
    int snoozingReminderDisplay;
    /**
     * These ids come from the preferences hlp_t_ov and hlp_t_un (default 0). loadNewData and
     * setAgendaSeparator2 compare them with task ids, and with the previous row's id, to recognise
     * the overdue and unscheduled rows.
     */
    long overdueTaskId;
    long unscheduledTaskId;
    private boolean isPro;
    /**
     * Set from the preferences date_format and wgt_duedate_sep_str. dueDateSeparator indexes
     * ColumnConstants.rightSeparators, so the stored value must be a valid index.
     */
    private int dateFormat;
    private boolean is24Hour;
    private int dueDateSeparator;
    /**
     * density is read once in onCreate. metrics is rebuilt in every onDataSetChanged, and
     * getDateString reads metrics.densityDpi, so metrics must be set before any row is built.
     */
    private float density;
    private DisplayMetrics metrics;
    private TaskDatabase db;
    private Resources resources;
    /**
     * These three are replaced on every onDataSetChanged call and read by the row-building
     * methods. A query therefore sees only the widget whose URI it was given.
     */
    private WidgetSettings wgt;
    private WidgetStyle wS;
    private AgendaState agenda;

    static {
        uriMatcher.addURI("com.iss.tasksplus.provider", "data/*", 0);
        appWidgetUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        appWidgetUriMatcher.addURI("com.iss.tasksplus.provider", "appwidgets", 101);
        appWidgetUriMatcher.addURI("com.iss.tasksplus.provider", "appwidgets/#", 102);
    }


    @Override
    public boolean onCreate() {
        // Because context is static, a second provider instance keeps the first one's context.
        if(context == null) {
            context = getContext();
        }
        // The database comes from the application object, so getApplicationContext must return
        // that application class or the cast fails.
        db = ((TasksPlusGS)context.getApplicationContext()).getDB();
        resources = context.getResources();
        density = resources.getDisplayMetrics().density;
        isPro = Utilities.getVersion(context);
        // Placeholder objects keep the fields non-null before the first query. onDataSetChanged
        // replaces all three.
        wgt = new WidgetSettings(0L);
        wS = new WidgetStyle();
        agenda = new AgendaState(context);
        return false;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        Cursor cursor;
        qBuilder.setTables("tasktable");

        // Code 0 is the only handled match. A URI such as data/7/extra has two segments after data
        // and goes to default.
        switch (uriMatcher.match(uri)) {

            // rows of one widget, the widget id is the last path segment
            case 0:
                // onDataSetChanged writes the fields that loadNewData reads. Holding the lock
                // across both calls stops a concurrent query for another widget from swapping wgt,
                // wS or agenda between the reload and the row build.
                synchronized (this) {
                    // This call must come first: loadNewData reads wgt.sortBy, the style, the
                    // agenda bounds and metrics, which are all set here.
                    onDataSetChanged(uri);
                    // The caller's projection, not the static one, sizes each row. It must hold at
                    // least 37 names in the static field's order, because the fill writes fixed
                    // indices up to 36.
                    cursor = loadNewData(projection, wgt, agenda, wS);
                }
                return cursor;

            default:
                // An unmatched URI throws IllegalStateException instead of returning null, so
                // callers see the failure directly.
                throw new IllegalStateException("Unrecognized URI:" + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }


    public static void notifyDatabaseModification(int appwidgetId){
        // For widget id 42 this is dataUri with "42" appended, the same form query accepts and
        // parseWidgetId reads back.
        Uri appWidgetUri = dataUri.buildUpon().appendEncodedPath(Integer.toString(appwidgetId)).build();
        // notifyChange tells observers of that single widget URI that its rows changed. A re-query
        // then goes through onDataSetChanged again, so new settings are picked up.
        context.getContentResolver().notifyChange(appWidgetUri, null);
    }


    // ======================== Utility functions
    public RowCursor loadNewData(String[] projection, WidgetSettings widgetList, AgendaState agenda, WidgetStyle widgetStyle) {
        // Builds the result from one task query chosen by wgt.sortBy. -2 uses the agenda query, 0
        // with a specific list (listId other than -1) the uncollapsed sort, and anything else the
        // sort-by/then-by query. The branch reads the wgt field, not the widgetList argument;
        // query passes the field, so both name the same object. A null database cursor gives an
        // empty RowCursor.
        RowCursor rowCursor = new RowCursor(projection);
        Cursor cursor;

        // The agenda query receives the time-frame starts from agenda, the overdue helper id and
        // the overdue count. wgt.listId != -1L is passed as a flag because -1 stands for all
        // tasks.
        if(wgt.sortBy == -2) { // agenda sort
            cursor = db.fetchAllTasksAgendaLegacy(this.agenda.todayStart, this.agenda.thisWeekStart, this.agenda.nextWeekStart, this.agenda.nextMonthStart, this.agenda.monthAfterNextStart, wgt.listId, wgt.showCompleted, wgt.subtaskDepth, wgt.minimumPriority, wgt.listId != -1L, this.agenda.isOverviewShowOverdue(), this.agenda.isOverviewShowNoDueDate(), this.agenda.isExpandNextWeek(), this.agenda.getFromTime(), this.agenda.getToTime(), false, overdueTaskId, this.agenda.getOverdueCount());

        } else if(wgt.sortBy == 0 && wgt.listId != -1L) {
            // The first argument is always 0 in this branch, because the branch is only taken when
            // sortBy is 0.
            cursor = db.fetchAllTasksSortByNoCollapsed(wgt.sortBy, wgt.listId, wgt.sortAscending, wgt.showCompleted, wgt.showSubTasks, wgt.showNested, true, wgt.subtaskDepth);

        } else {
            // Even outside agenda mode, this query receives the agenda's from/to window,
            // todayStart and the no-due-date flag, so those filters also apply to sorted lists.
            cursor = db.fetchAllTasksSortByThenByFiltered(wgt.sortBy, wgt.thenBy, wgt.listId, wgt.sortAscending, wgt.thenByAscending,
                    wgt.showCompleted, wgt.subtaskDepth, wgt.minimumPriority, wgt.listId != -1L, true, this.agenda.isOverviewShowNoDueDate(), this.agenda.getFromTime(), this.agenda.getToTime(), this.agenda.todayStart, false, true, false);
        }

        // When the query returns null, widgetList.rows is not updated and the returned RowCursor
        // has no rows.
        if (cursor != null) {
            // rows is set before the loop because setAgendaSeparator2 compares rowCursor_index
            // with wgt.rows - 1 to find the last row.
            widgetList.rows = cursor.getCount();
            TaskDisplayItem task = new TaskDisplayItem();
            // For an empty cursor moveToFirst returns false and isAfterLast is true, so the loop
            // body never runs.
            cursor.moveToFirst();

            try {
                while (!cursor.isAfterLast()) {
                    // The position is saved because the agenda branch below moves the cursor back
                    // one row to read the previous task. The saved index is restored before the
                    // current row is read.
                    int rowCursor_index = cursor.getPosition();

                    // get the EXACT number of columns from the original projection
                    Object[] rowObjects = new Object[projection.length];

                    // A new style per row keeps values from the previous row out of this one.
                    // wgt.actualCheckboxSize is the exception, because it lives in wgt.
                    TaskRowStyle style = new TaskRowStyle();
                    // Column 0 becomes the _id column of the output row. It is also compared with
                    // overdueTaskId when the top divider is chosen.
                    style.rowId = cursor.getLong(0);
                    style.textLine = widgetStyle.getTitleLines();
                    style.altTextMode = widgetStyle.isBoldText();
                    style.indicatorState = widgetStyle.getIndicatorPosition();
                    // hasSubtasks is filled from whether checkboxes are enabled, not from any task
                    // column.
                    style.hasSubtasks = widgetList.checkboxesEnabled > 0;

                    // The item is replaced for each row, so fields the agenda branch does not fill
                    // (prevDaysAhead and the others) keep the new object's initial values on the
                    // first row and outside agenda mode.
                    task = new TaskDisplayItem();

                    // in the agenda view the previous task is needed to place the separators
                    if (widgetList.sortBy == -2 && rowCursor_index > 0 && cursor.moveToPosition(rowCursor_index - 1)) {
                        // The fields filled here hold the previous row's values, not the current
                        // task's: listId is its column 0, prevDueDate its column 7 and prevHasDueDate
                        // its column 8. prevDaysAhead becomes the previous row's day offset from
                        // todayStart, or 250000 when its column 8 is not 1. Example: column 7 at
                        // todayStart plus 2 days 3 hours gives 2. The division truncates toward
                        // zero, so anything less than one day before todayStart also gives 0.
                        // Outside agenda mode, and on the first row, these fields are not filled
                        // from the cursor.
                        task.listId = cursor.getLong(0);
                        task.prevTitle = cursor.getString(2);
                        task.subtaskLevel = cursor.getInt(13);
                        task.prevDueDate = cursor.getLong(7);
                        task.prevHasDueDate = cursor.getInt(8) == 1;
                        if(task.prevHasDueDate) {
                            task.prevDaysAhead = (int) ((task.prevDueDate - agenda.todayStart) / DateTimeUtil.dayMillisValue);
                        } else {
                            task.prevDaysAhead = 250000;
                        }
                    }

                    // This returns the cursor to the current row after the agenda branch stepped
                    // back. Without it, every following read would take the previous task's
                    // columns. Outside agenda mode it is a move to the same position.
                    cursor.moveToPosition(rowCursor_index);

                    // The column indices are fixed positions. All three fetch methods must return
                    // the same column layout, or these reads pick up the wrong values whichever
                    // query ran.
                    task.taskId = cursor.getLong(0);
                    task.title = cursor.getString(2);
                    task.notes = cursor.getString(3);

                    task.startDay = cursor.getInt(5);
                    task.indent = cursor.getInt(13);
                    // Column 16 (startYear) decides the sub-task handling below. A value above 0
                    // enables the sub-task indicator, and the bullet logic tests it for exactly 2.
                    task.startYear = cursor.getInt(16);

                    // Column 14 (dueDay) indexes the side-patch drawable arrays and is passed to
                    // getCheckbox. Values 0 and 4 hide the patch, and 3 can force bold text.
                    task.dueDay = cursor.getInt(14);
                    // A true hasReminder later greys the task and date text and draws the ticked
                    // checkbox variant.
                    task.hasReminder = cursor.getInt(6) == 1;
                    // reminderOffset 2 selects the fired-reminder styling and 3 the snoozing
                    // styling. In getDateString, 3 together with a positive snoozeTime shows the
                    // snooze time instead of the due date.
                    task.reminderOffset = cursor.getInt(12);
                    task.snoozeTime = cursor.getLong(19);
                    task.dueDate = cursor.getLong(7);
                    // isCompleted comes from column 8, the same column the previous-row code
                    // stores as prevHasDueDate. daysAhead and getDateString both depend on it.
                    task.isCompleted = cursor.getInt(8) == 1;
                    task.priority = cursor.getInt(9);
                    // repeatCount picks the confirmation prompt text and, in getDateString,
                    // decides whether a passed due date is shown as a plain date.
                    task.repeatCount = cursor.getInt(18);

                    // Same day offset as prevDaysAhead, but for the current row; 250000 marks a row
                    // whose column 8 is not 1. setAgendaSeparator2 reads 0 as today, 1 as
                    // tomorrow, 2 up to the next-week bound as a day index, and 250000 as no due
                    // date.
                    task.daysAhead = task.isCompleted ? (int) ((task.dueDate - agenda.todayStart) / DateTimeUtil.dayMillisValue) : 250000;

                    // The date is taken in the device's current time zone. A dueDate of 0 is never
                    // today, so such rows skip the today colouring.
                    final boolean isToday = DateUtils.isToday(task.dueDate);

                    // Determining checkbox graphic
                    int checkbox_scaled_size_to_use = 2;

                    // Text size picks the checkbox scale and wgt.actualCheckboxSize
                    // (scale/actualCheckboxSize): 12-13 gives 0/0, 14-15 gives 2/1, and 16 and up
                    // gives 3/2. Below 12 the scale stays 2, and actualCheckboxSize keeps whatever wgt
                    // already holds, including a value set by a previous row.
                    if (wS.getSizeText() >= 12) {

                        if (wS.getSizeText() >= 12 && wS.getSizeText() < 14) {
                            wgt.actualCheckboxSize = 0;
                            checkbox_scaled_size_to_use = 0;
                        } else if (wS.getSizeText() >= 14 && wS.getSizeText() < 16) {
                            wgt.actualCheckboxSize = 1;
                            checkbox_scaled_size_to_use = 2;
                        } else {
                            checkbox_scaled_size_to_use = 3;
                            wgt.actualCheckboxSize = 2;
                        }
                    }

                    if (wS.getCheckboxSize() > 0) {
                        // An explicit checkbox size overrides the text-derived actualCheckboxSize with
                        // size minus one, e.g. size 3 gives 2. The same minus-one value is used
                        // for the checkbox icon further down.
                        wgt.actualCheckboxSize = wS.getCheckboxSize() - 1;
                    }
                    // ======== End determining checkbox graphic


                    // ======== Determining indent
                    if (wgt.sortBy == -2 && wgt.checkboxesEnabled > 0) {
                        // style.priority holds an indent drawable, not a priority: it is written
                        // to the chk_indent_img column. The first branch that matches wins. Agenda
                        // with checkboxes gives width_03, other non-zero sorts with an explicit
                        // checkbox size give width_05, and top-level rows of a single list give
                        // width_03.
                        style.priority = R.drawable.width_03;

                    } else if (wgt.sortBy != 0 && wgt.checkboxesEnabled > 0 && wS.getCheckboxSize() > 0) {
                        style.priority = R.drawable.width_05;

                    } else if (task.indent == 0 && wgt.sortBy == 0 && wgt.listId != -1L && wgt.checkboxesEnabled > 0 && wS.getCheckboxSize() > 0) {
                        style.priority = R.drawable.width_03;

                    } else if (wgt.showSubTasks && task.indent > 0 && wgt.sortBy == 0 && wgt.listId != -1L) {
                        if (wgt.sortBy == -2) {
                            style.priority = R.drawable.width_03;

                        } else {
                            // The indent step is the style indent/10 in integer division, multiplied by
                            // task.indent and clamped to the last drawable. Example: style indent 25 and
                            // task indent 3 give 2 * 3 = 6; with five drawables the index becomes
                            // 4.
                            int dp = Widget_Scrollable.widthDrawables.length;
                            int position = task.indent * (wS.getIndent() / 10);
                            if (position >= dp) {
                                position = dp - 1;
                            }
                            style.priority = Widget_Scrollable.widthDrawables[position];
                        }
                    }
                    // ======== End determining indent


                    // ======== Determining priority patch on the side
                    if ((wS.getPriority_type() > 0) && (wS.getPriority_type() != 3)) {
                        // sepMode and sepStyle end up in priority_img and priority_vis, so 8 and 0
                        // are the raw View.GONE and View.VISIBLE values. dueDay indexes the patch
                        // arrays directly and must be within their length. Appearance values other
                        // than 0, 1, 3 and 4 leave sepMode unset, and priority types 0 and 3 skip
                        // the patch entirely.
                        if ((task.dueDay == 0 || task.dueDay == 4) || wS.getPriorityAppearance() == 2) {
                            style.sepStyle = 8; // hide
                        } else {
                            style.sepStyle = 0; // show
                            if (wS.getPriorityAppearance() == 0 || wS.getPriorityAppearance() == 3) {
                                if (wS.getBorders() == 1 || wS.getBorders() == 3) {
                                    style.sepMode = Widget_Scrollable.greenSpacedPatchDrawables[task.dueDay];
                                } else {
                                    style.sepMode = Widget_Scrollable.greenPatchDrawables[task.dueDay];
                                }
                            } else if (wS.getPriorityAppearance() == 1 || wS.getPriorityAppearance() == 4) {
                                if (wS.getBorders() == 1 || wS.getBorders() == 3) {
                                    style.sepMode = Widget_Scrollable.thickSpacedPatchDrawables[task.dueDay];
                                } else {
                                    style.sepMode = Widget_Scrollable.thickPatchDrawables[task.dueDay];
                                }
                            }
                        }
                    }
                    // ======== End priority patch


                    // ======== Bullets / Numbering
                    if (wgt.checkboxesEnabled == 0 && !task.isNoScheduledTasks) {
                        String taskName;

                        boolean useSubIndicatorToUse;
                        // The subtask indicator setting indexes a resource string array. A stored
                        // value outside the array's range throws.
                        String subIndicatorToUse = resources.getStringArray(R.array.widgetSubtaskIndicatorArray)[wS.getSubtaskIndicator()];

                        // The indicator is only used for indicator positions 1, 3 and 4, and only
                        // for rows whose startYear is above 0. All other rows get two spaces.
                        if ((wS.getIndicatorPosition() == 1 || wS.getIndicatorPosition() == 3 || wS.getIndicatorPosition() == 4) && task.startYear > 0) {
                            useSubIndicatorToUse = true;
                        } else {
                            subIndicatorToUse = "  "; // 2 spaces, otherwise it's not aligned
                            useSubIndicatorToUse = false;
                        }

                        if (wS.getBullets() == 1) { // auto-numbering
                            // Numbering is the one-based cursor position. For example, the fifth
                            // row (index 4) without a sub-task indicator becomes "5.  ", and with
                            // one it becomes "5" followed by the indicator and a space.
                            String bulText = Integer.toString(rowCursor_index + 1);

                            if (wgt.showSubTasks && !wgt.showNested && (task.startYear == 2) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) {
                                taskName = bulText + subIndicatorToUse + " ";
                            } else if (wgt.showSubTasks && (task.startYear > 0) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) {
                                taskName = bulText + subIndicatorToUse + " ";
                            } else if (!wgt.showSubTasks && (task.startYear != 0) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) {
                                taskName = bulText + subIndicatorToUse + " ";
                            } else {
                                taskName = bulText + ".  ";
                            }

                        } else if (wS.getBullets() > 1) { // bullet symbols
                            // Bullet values above 1 use the symbol at that index of the numbering
                            // array. Sub-task rows that qualify show only the indicator instead of
                            // the symbol.
                            String bulText = resources.getStringArray(R.array.widgetBulletNumberingArray)[wS.getBullets()].toString();
                            if (wgt.showSubTasks && !wgt.showNested && (task.startYear == 2) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) {
                                taskName = subIndicatorToUse + " ";
                            } else if (wgt.showSubTasks && (task.startYear > 0) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) {
                                taskName = subIndicatorToUse + " ";
                            } else if (!wgt.showSubTasks && (task.startYear != 0) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) {
                                taskName = subIndicatorToUse + " ";
                            } else {
                                taskName = bulText + "  ";
                            }

                        } else if
                                (
                                (wS.getBullets() == 0 && wgt.showSubTasks && !wgt.showNested && (task.startYear == 2) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) ||
                                        (wS.getBullets() == 0 && wgt.showSubTasks && !wgt.showNested && (task.startYear == 2) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse) ||
                                        (wS.getBullets() == 0 && wgt.showSubTasks && (task.startYear != 0) && wS.getSubtaskIndicator() > 0 && useSubIndicatorToUse)) {

                            // no bullets, only the sub-task indicator
                            taskName = subIndicatorToUse;

                        } else {
                            taskName = "";
                        }

                        // The bullet text is drawn one size smaller than the task text. A
                        // sepColorIndex of 0 makes the bullet column visible.
                        style.sepText = taskName;
                        style.sepTextSize = wS.getSizeText() - 1;
                        style.sepColorIndex = 0;

                    } else {
                        // With checkboxes on, 8 (View.GONE) hides the bullet column.
                        style.sepColorIndex = 8;
                    }
                    // ================ End Bullets / Numbering


                    String dueDateStr = getDateString(resources, wS, wgt, task, this.agenda, is24Hour, dateFormat, density, metrics );

                    // ======== Determine date position
                    String taskName = task.title;
                    // With a non-zero date position, the date is later prefixed to the title, and
                    // the chosen separator joins them. Separator setting 2 puts the separator at
                    // the start of the title; every other setting appends it to the date. Nothing
                    // is added when the date string is empty.
                    if (wS.getDueDatePosition() != 0) {

                        if (dueDateSeparator == 2) {
                            taskName = (dueDateStr.length() == 0 ? "" : ColumnConstants.rightSeparators[dueDateSeparator]) + taskName;
                        } else {
                            dueDateStr = dueDateStr + (dueDateStr.length() == 0 ? "" : ColumnConstants.rightSeparators[dueDateSeparator]);
                        }

                    }
                    // Both colours start as the plain text colour. The due-date, reminder,
                    // confirmation and reminder-grey blocks below may each override them, in that
                    // order.
                    style.setTaskColor(wS.getColorText());
                    style.setDateColor(wS.getColorText());
                    // ======== End determine date position


                    // ================ Task and Date colours
                    if (wS.getDueDateColouring() > 0 && ( (isToday && task.priority == 0 ) || (isToday && task.dueDate >= System.currentTimeMillis() ) ) ) {
                        if (wS.getDueDateColouring() == 1) {
                            if (task.isCompleted && !task.hasReminder) {
                                style.setTaskColor(wS.getDDColorToday());
                            }
                        }

                        if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
                            style.setDateColor(wS.getDDColorToday());
                        }
                    } else if ((wS.getDueDateColouring() > 0) && (DateUtils.isToday(task.dueDate - DateTimeUtil.dayMillisValue))) { // tomorrow
                        if (wS.getDueDateColouring() == 1) {
                            if (task.isCompleted && !task.hasReminder) {
                                style.setTaskColor(wS.getDDColorTomorrow());
                            }
                        }

                        if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
                            style.setDateColor(wS.getDDColorTomorrow());
                        }
                    } else if ((wS.getDueDateColouring() > 0) && (task.dueDate < System.currentTimeMillis())) { // overdue
                        if (wS.getDueDateColouring() == 1) {
                            if (task.isCompleted && !task.hasReminder) {
                                style.setTaskColor(wS.getDDColorOverdue());
                            }
                        }

                        if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
                            style.setDateColor(wS.getDDColorOverdue());
                        }
                    } else if ((wS.getDueDateColouring() > 0) && (task.dueDate > System.currentTimeMillis())) { // later
                        if (wS.getDueDateColouring() == 1) {
                            if (task.isCompleted && !task.hasReminder) {
                                style.setTaskColor(wS.getDDColorNormal());
                            }
                        }

                        if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
                            style.setDateColor(wS.getDDColorNormal());
                        }
                    }

                    // Bold is forced for the whole row when the style asks for bold, or when
                    // dueDay is 3 and the priority type is 2 or 3.
                    if (wS.isBoldText() || (task.dueDay == 3 && (wS.getPriority_type() == 2 || wS.getPriority_type() == 3))) {
                        style.altTextMode = true;
                    }


                    // ==================== Fired / snoozing reminders
                    if (((task.reminderOffset == 2 && firedReminderDisplay > 0) || (task.reminderOffset == 3 && snoozingReminderDisplay > 0 && task.snoozeTime > 0)) && task.dueDate <= System.currentTimeMillis()) {

                        // Applies only when the time in dueDate has passed. It overrides both
                        // the colouring and the altTextMode chosen above. altTextMode becomes true
                        // only when the display option is above 1, so the defaults 3 and 5 set it
                        // and option 1 clears it. Colouring 2 recolours only the date.
                        if (task.reminderOffset == 2) // if firing
                        {
                            if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 2) {
                                style.altTextMode = firedReminderDisplay > 1;
                                style.setTaskColor(wS.getDDColorFiring());
                            }

                            if (wS.getDueDateColouring() > 0) {
                                style.altTextMode = firedReminderDisplay > 1;
                                style.setDateColor(wS.getDDColorFiring());
                            }

                        } else {
                            // This branch only runs for reminderOffset 3, which the outer
                            // condition already limits to a positive snoozeTime.
                            if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 2) {
                                style.altTextMode = snoozingReminderDisplay > 1;
                                style.setTaskColor(wS.getDDColorSnoozing());
                            }

                            if (wS.getDueDateColouring() > 0) {
                                style.altTextMode = snoozingReminderDisplay > 1;
                                style.setDateColor(wS.getDDColorSnoozing());
                            }
                        }

                    }

                    // The value stays 0 unless the row is awaiting confirmation. It is read again
                    // when the date prefix and the notes line are built.
                    int delay = 0;
                    // ============== Checkbox confirmation: the task waits for a second tap
                    if (wS.getCheckboxConfirmation() == 1 && (wgt.checkboxesEnabled > 0) && (task.taskId == wgt.checkboxQuestionId)) {
                        // The row whose id equals wgt.checkboxQuestionId is waiting for a second tap. delay
                        // = 1 replaces the title with a prompt and later suppresses the date
                        // prefix and the notes line. repeatCount 2, 3, 8 and 9 choose the
                        // complete-and-repeat prompt, and 4 the clear-repeat prompt. Otherwise a
                        // displayed text size up to 18 gets the short prompt, and larger sizes get
                        // the longer question.
                        delay = 1;
                        if (task.isCompleted && task.repeatCount > 0) {
                            if (task.repeatCount == 2 || task.repeatCount == 3 || task.repeatCount == 8 || task.repeatCount == 9) {
                                taskName = " " + resources.getString(R.string.textTapAgainCompleteAndRepeat);
                            } else if (task.repeatCount == 4) {
                                taskName = " " + resources.getString(R.string.textTapAgainCompleteAndClearRepeat);
                            } else {
                                taskName = " " + resources.getString(R.string.textTapAgain);
                            }
                        } else if (wS.getDisplayedTextSize(wgt.checkboxesEnabled) <= 18) {
                            taskName = " " + resources.getString(R.string.textTapAgain);
                        } else {
                            taskName = " " + resources.getString(R.string.textComplete) + " " + resources.getString(R.string.textTask).toLowerCase() + "?";
                        }

                        // The prompt uses a fixed ARGB colour. The reminder block below runs
                        // afterwards, so a row with hasReminder is still drawn grey while
                        // prompting.
                        style.setTaskColor(0xFFCCCC00);
                    }

                    // ============== Checkbox
                    if (task.hasReminder) {
                        // Rows with hasReminder get grey task and date text, replacing every
                        // colour chosen above. They are given the ticked checkbox (first
                        // getCheckbox argument true).
                        style.setTaskColor(0xCC888888);
                        style.setDateColor(0xCC888888);

                        if (wgt.checkboxesEnabled > 0) {

                            int completed_checkbox_resource;
                            if (wS.getCheckboxSize() > 0) {
                                // An explicit checkbox size picks the icon size as size minus one.
                                // Otherwise the scale derived from the text size is used.
                                completed_checkbox_resource = TaskDisplaySettings.getCheckbox(true, task.dueDay, wS.getPriorityAppearance(), task.indent, wS.getCheckboxSize() - 1, wS.getCheckboxColor(), wS.getCheckboxStyle(), false);
                            } else {
                                completed_checkbox_resource = TaskDisplaySettings.getCheckbox(true, task.dueDay, wS.getPriorityAppearance(), task.indent, checkbox_scaled_size_to_use, wS.getCheckboxColor(), wS.getCheckboxStyle(), false);
                            }

                            style.checkboxIcon = completed_checkbox_resource;

                        }

                    } else if (!task.hasReminder) {
                        if (wgt.checkboxesEnabled > 0) {
                            int checkbox_resource;
                            if (wS.getCheckboxSize() > 0) {
                                checkbox_resource = TaskDisplaySettings.getCheckbox(false, task.dueDay, wS.getPriorityAppearance(), task.indent, wS.getCheckboxSize() - 1, wS.getCheckboxColor(), wS.getCheckboxStyle(), false);
                            } else {
                                checkbox_resource = TaskDisplaySettings.getCheckbox(false, task.dueDay, wS.getPriorityAppearance(), task.indent, checkbox_scaled_size_to_use, wS.getCheckboxColor(), wS.getCheckboxStyle(), false);
                            }

                            style.checkboxIcon = checkbox_resource;

                        }
                    }
                    // ============================ End Checkbox


                    // Sub-tasks or leaf
                    if (wgt.checkboxesEnabled > 0) {
                        // This replaces the indent drawable chosen earlier. With wgt.checkboxesEnabled above 0
                        // it becomes width_03, except for a specific list sorted by sortBy 0
                        // where task.indent is above 0. With wgt.checkboxesEnabled 0, width_02 is set in those
                        // same cases.
                        if (task.isNoScheduledTasks) {
                            // childCount is written to chk_indent_vis, so 8 hides the indent image
                            // for that row and 0 shows it.
                            style.childCount = 8;
                        } else {
                            style.childCount = 0;
                        }

                        if (wgt.sortBy == 0 && wgt.listId != -1L) {
                            if (task.indent == 0) {
                                style.priority = R.drawable.width_03;
                            }
                        } else {
                            style.priority = R.drawable.width_03;
                        }
                    } else {
                        style.childCount = 0;
                        if ((wgt.sortBy != 0 || wgt.listId == -1L) || (task.indent == 0)) {
                            style.priority = R.drawable.width_02;
                        }
                    }


                    // ============ AGENDA separators
                    if (wgt.sortBy == -2 && !task.isNoScheduledTasks) {
                        // The returned style carries the separator columns. Any call into
                        // setSeparatorText also sets style.selected, which the divider columns
                        // below depend on.
                        style = setAgendaSeparator2(style, task, wgt, this.agenda, rowCursor_index);

                        // no separator, so is not first task for new timeframe
                        if (task.prevDaysAhead == 250000 || task.listId == overdueTaskId) {
                            // Index 1 is excluded: when the previous row is the overdue row, the
                            // overdue case fills in the dividers, and it also blanks the middle
                            // divider further down.
                            if (rowCursor_index != 1) {
                                style.selected = false;
                            }
                        }
                    }

                    if (task.startYear > 0) {

                        if (wgt.checkboxesEnabled > 0) {
                            // With checkboxes on, the indicator is drawn through
                            // setSubtaskIndicator and the bullet column is hidden. Without
                            // checkboxes, the bullet column is shown one size below the text and
                            // the indicator is also set.
                            style.setSubtaskIndicator(wgt.sortBy, wgt.actualCheckboxSize, wS.getCheckboxColor());
                            style.sepColorIndex = 8;

                        } else {
                            style.sepTextSize = wS.getSizeText() - 1;
                            style.sepColorIndex = 0;
                            style.setSubtaskIndicator(wgt.sortBy, wgt.actualCheckboxSize, wS.getCheckboxColor());
                        }
                    }
                    // ============== END Sub-tasks or leaf


                    // ============= Notes
                    String fulltaskName = taskName;
                    // The date goes in front of the title only when the date position is non-zero,
                    // no confirmation prompt is showing and the date text is not empty.
                    if (wS.getDueDatePosition() > 0 && delay == 0 && dueDateStr.length() > 0) {
                        fulltaskName = dueDateStr + " " + taskName;
                    }

                    if (delay == 0) {
                        // task.notes must not be null, because trim is called on it directly.
                        // Notes are shown only when they are non-blank and the style allows at
                        // least one notes line; reminder rows get the grey notes colour.
                        if ((task.notes).trim().length() > 0 && wS.getNotesLines() > 0) {
                            style.subText = task.notes;
                            style.subColor = task.hasReminder ? 0xCC888888 : wS.getColorNotes();
                            style.markerVisibility = View.VISIBLE;

                        } else {
                            style.markerVisibility = View.GONE;

                        }
                    } else {
                        style.markerVisibility = View.GONE;
                    }
                    // ============= END Notes


                    style.setTaskText(fulltaskName.toString());

                    // With date position 0 the date has its own column. Its size is capped by the
                    // displayed task text size, so the date never draws larger than the title.
                    if (wS.getDueDatePosition() == 0) {
                        style.dateTextSize = wS.getDueDateSizeNoBiggerThanTaskSize(wS.getDisplayedTextSize(wgt.checkboxesEnabled));
                        style.dateText = dueDateStr.toString();
                    }


                    // Dividers
                    if (wS.getDividerStyle() == 0 && (rowCursor_index > 0 || wgt.sortBy == -2)) {
                        style.dueVisibility = View.VISIBLE;
                        style.reminderVisibility = View.VISIBLE;
                        style.attachVisibility = View.GONE;

                    } else if (wS.getDividerStyle() == 1 && (rowCursor_index > 0 || wgt.sortBy == -2)) {
                        style.dueVisibility = View.VISIBLE;
                        style.reminderVisibility = View.VISIBLE;
                        style.attachVisibility = View.GONE;

                    } else if (wS.getDividerStyle() == 2 && (rowCursor_index > 0 || wgt.sortBy == -2)) {
                        style.dueVisibility = View.VISIBLE;
                        style.reminderVisibility = View.VISIBLE;
                        style.attachVisibility = View.GONE;

                    } else if (wS.getDividerStyle() == 3 && (rowCursor_index > 0 || wgt.sortBy == -2)) {
                        style.dueVisibility = View.VISIBLE;
                        style.reminderVisibility = View.VISIBLE;
                        style.attachVisibility = View.GONE;
                    } else {
                        style.dueVisibility = View.GONE;
                        style.reminderVisibility = View.GONE;
                        style.attachVisibility = View.GONE;
                    }


                    if (task.taskId == unscheduledTaskId && !this.agenda.overviewShowNoDueDate) {
                        // When no-due-date tasks are not shown in the overview, the unscheduled
                        // row is rewritten as the "no scheduled tasks" label in the normal due
                        // colour. dateFlags 4 (View.INVISIBLE) lands in date_vis.
                        style.checkboxIcon = R.drawable.width_05;
                        style.setTaskText(resources.getString(R.string.textNoScheduledTasks));
                        style.setTaskColor(wS.getDDColorNormal());
                        style.dateFlags = 4;
                        style.dueTime = -31L; // identifies the "no scheduled tasks" item
                    }

                    if (task.taskId == unscheduledTaskId && this.agenda.overviewShowNoDueDate) {
                        // style.indent is written to task_vis, so 8 hides this row's task line and
                        // the separator is hidden too.
                        style.sepVisibility = View.GONE;
                        style.indent = 8;
                        style.dueTime = -30L;
                    }


                    // The order here is the contract with the projection names: index 0 is _id, 15
                    // chk_indent_img, 26 sep_top_vis, 27 task_vis, 33 agenda_click_action, and 34
                    // to 36 are the three dividers.
                    int colPos = 0;
                    rowObjects[colPos++] = style.rowId;
                    rowObjects[colPos++] = style.taskText;
                    rowObjects[colPos++] = style.altTaskText;
                    rowObjects[colPos++] = style.taskColor;
                    rowObjects[colPos++] = style.taskSubText;
                    rowObjects[colPos++] = style.altSubText;
                    rowObjects[colPos++] = style.subTaskColor;
                    rowObjects[colPos++] = style.subText;
                    rowObjects[colPos++] = style.subColor;
                    rowObjects[colPos++] = style.markerVisibility;
                    rowObjects[colPos++] = style.dateText;
                    rowObjects[colPos++] = style.dateColor;
                    rowObjects[colPos++] = style.dateTextSize;
                    rowObjects[colPos++] = style.dateFlags;
                    rowObjects[colPos++] = style.checkboxIcon;
                    rowObjects[colPos++] = style.priority;
                    rowObjects[colPos++] = style.childCount;
                    rowObjects[colPos++] = style.sepText;
                    rowObjects[colPos++] = style.sepTextSize;
                    rowObjects[colPos++] = style.sepColorIndex;
                    rowObjects[colPos++] = style.sepMode;
                    rowObjects[colPos++] = style.sepStyle;
                    rowObjects[colPos++] = style.subIndicatorIcon;
                    rowObjects[colPos++] = style.subIndicatorVisibility;
                    rowObjects[colPos++] = style.expandIconRes;
                    rowObjects[colPos++] = style.expandVisibility;
                    rowObjects[colPos++] = style.sepVisibility;
                    rowObjects[colPos++] = style.indent;
                    rowObjects[colPos++] = style.infoVisibility;
                    rowObjects[colPos++] = style.sepTextLine1;
                    rowObjects[colPos++] = style.sepTextLine1Info;
                    rowObjects[colPos++] = style.sepTextLine2;
                    rowObjects[colPos++] = style.sepTextLine2Info;
                    rowObjects[colPos++] = style.dueTime;

                    // The top divider is invisible on the overdue row, shown on rows that start a
                    // separator, and otherwise follows the divider style.
                    rowObjects[colPos++] = (style.rowId == overdueTaskId ) ? View.INVISIBLE : ((style.selected) ? View.VISIBLE : style.dueVisibility);  // top divider
                    // The middle divider is hidden under a separator so the separator and the task
                    // line read as one block.
                    rowObjects[colPos++] = (style.selected) ? View.INVISIBLE : style.reminderVisibility;
                    rowObjects[colPos++] = (style.selected) ? View.VISIBLE : style.attachVisibility;

                    // collapsed "no due date" separator
                    if (task.taskId == -4L) {
                        // Indices 34 and 36 are the top and bottom dividers. Both are forced
                        // visible for task id -4, whatever was chosen above.
                        rowObjects[34] = View.VISIBLE;
                        rowObjects[36] = View.VISIBLE;
                    }

                    // previous task is the overdue separator - hide the middle divider
                    if ((rowCursor_index == 1) && (task.listId == overdueTaskId)) {
                        rowObjects[35] = View.INVISIBLE;
                    }

                    if ( rowCursor_index == 0 && style.selected ) {
                        // This runs last, so a first row that starts a separator shows its top
                        // divider even if it is the overdue row that was set invisible above.
                        rowObjects[34] = View.VISIBLE;
                    }

                    // The values are copied into the RowCursor, so the next row can reuse nothing
                    // from this array.
                    rowCursor.addRow(rowObjects);
                    // Advancing after addRow keeps rowCursor_index in step with the output row
                    // count. Numbering and the last-row test in setAgendaSeparator2 rely on this.
                    cursor.moveToNext();

                }

            }
            finally {
                if (cursor != null) {
                    // The database cursor is closed even when a row throws. The RowCursor built so
                    // far is independent of it and is not returned in that case.
                    cursor.close();
                }
            }
        }
        return rowCursor;
    }


    /**
     * Fills the separator columns of one agenda row in two passes. First come header cases: the
     * unscheduled row or overdue row at index 0, or the last row when no-due-date tasks exist.
     * Then a chain by time frame (no due date, overdue, today, tomorrow, weeks, single days) that
     * can overwrite the first pass's text and visibility. A final check hides the overdue
     * separator when there is nothing overdue.
     */
    private TaskRowStyle setAgendaSeparator2(TaskRowStyle style, TaskDisplayItem task, WidgetSettings wgt, AgendaState agenda, int rowCursor_index) {

        // set defaults first
        style.sepVisibility = View.GONE;
        // indent 0 keeps task_vis visible, and infoVisibility drives sep_bottom_vis. Each case
        // below only changes what it needs.
        style.indent = 0;
        style.infoVisibility = View.GONE;

        // This is the day count from today to next week's start. For example, nextWeekStart 5 days
        // after todayStart gives 5. With expand-next-week the bound moves to the week after next,
        // say 12, so single-day separators run further.
        int nextWeekMaxTimeframe = (int) (( agenda.nextWeekStart - agenda.todayStart ) / DateTimeUtil.dayMillisValue);
        int nextWeekMaxTimeframeActual = agenda.isExpandNextWeek() ? (int) ((agenda.weekAfterNextStart - agenda.todayStart ) / DateTimeUtil.dayMillisValue) : nextWeekMaxTimeframe;
        boolean showFirstDueDate = false;

        // first task without a due date
        if (task.prevHasDueDate && !task.isCompleted) {
            // prevHasDueDate holds the previous row's column 8 and isCompleted the current row's, so
            // this is true on the first row where column 8 drops from 1 to 0.
            showFirstDueDate = true;
        }


        // ===========> NO SCHEDULED TASKS
        if (rowCursor_index == 0 && task.taskId == unscheduledTaskId) {

            // Row 0 being the unscheduled helper gets a visible level-1 separator through case
            // -20, which shows the no-due-date label with a "+" count.
            String sepLabelName = resources.getString(R.string.textNoScheduledTasks);
            String noDueCntStr = Integer.toString(agenda.getOverdueCount());
            style = setSeparatorText(style, sepLabelName, 1, -20, task.dueDate );
            style.sepVisibility = View.VISIBLE;

        // ===========> OVERDUE
        } else if (rowCursor_index == 0 && task.taskId == overdueTaskId) {

            String olName = resources.getString(R.string.textOverdue);
            String oCntStr = Integer.toString(agenda.getOverdueCount());

            // The overdue label's count comes from a fresh database count in case -1, not from
            // agenda.getOverdueCount.
            style = setSeparatorText(style, olName, 1, -1, task.dueDate);
            style.sepVisibility = View.VISIBLE;

            // A second, level-2 separator line for collapsed no-due-date tasks is added here under
            // these conditions: neither overdue nor no-due-date tasks are shown inline, some
            // no-due-date tasks exist, and the database count for todayStart with these flags is
            // 0.
            if (!agenda.isOverviewShowOverdue() && !agenda.isOverviewShowNoDueDate() && agenda.noDueDateCount > 0
                    && db.getTaskCountTimeFrame(wgt.listId, false, agenda.todayStart, 0L, false, true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted) == 0) {
                style.infoVisibility = View.VISIBLE;
                if (!agenda.isOverviewShowNoDueDate()) {
                    String sepLabelName = resources.getString(R.string.textNoDueDate);
                    String nddStr = Integer.toString(agenda.noDueDateCount);
                    style = setSeparatorText(style, sepLabelName, 2, -4, task.dueDate);
                    style.dueTime = -31L;
                } else {
                    style = setSeparatorText(style, resources.getString(R.string.textNoDueDate), 2, -2, task.dueDate);
                    style.dueTime = -30L;
                }
            }

            // This runs after the block above, so the overdue row always ends with -21 or -20 in
            // agenda_click_action, replacing the -31 or -30 set there.
            if (!agenda.isOverviewShowOverdue()) {
                style.dueTime = -21L;
            } else {
                style.dueTime = -20L;
            }
            // Indent 8 hides the overdue row's own task line, so only its separator is visible.
            style.indent = 8;

        // ===========> last task of the list
        } else if (agenda.getActualListTaskCount() > 0) {

            // The last row (index wgt.rows - 1) gets the no-due-date info line when such tasks
            // exist but are not listed inline. When they are listed inline, the next branch puts a
            // visible top separator there instead.
            if (!agenda.isOverviewShowNoDueDate() && (agenda.noDueDateCount > 0) && (rowCursor_index == wgt.rows - 1)) {
                style.infoVisibility = View.VISIBLE;
                if (!agenda.isOverviewShowNoDueDate()) {
                    String sepLabelName = resources.getString(R.string.textNoDueDate);
                    String nddStr = Integer.toString(agenda.noDueDateCount);
                    style = setSeparatorText(style, sepLabelName, 2, -4, task.dueDate);
                } else {
                    style = setSeparatorText(style, resources.getString(R.string.textNoDueDate), 2, -2, task.dueDate);
                }

            } else if (agenda.isOverviewShowNoDueDate() && (agenda.noDueDateCount > 0) && (rowCursor_index == wgt.rows - 1)) {

                style.sepVisibility = View.VISIBLE;
                if (!agenda.isOverviewShowNoDueDate()) {
                    String sepLabelName = resources.getString(R.string.textNoDueDate);
                    String nddStr = Integer.toString(agenda.noDueDateCount);
                    style = setSeparatorText(style, sepLabelName, 1, -4, task.dueDate);
                } else {
                    style = setSeparatorText(style, resources.getString(R.string.textNoDueDate), 1, -2, task.dueDate);
                }
            }
        }


        // ===========>  no due date
        if (task.daysAhead == 250000 && (showFirstDueDate || rowCursor_index == 0)) {

            // This starts the second chain, which runs after the header cases. The first
            // no-due-date row, or row 0 when nothing has a due date, gets the no-due-date
            // separator. Collapsed mode uses case -4 with a "+" count, and inline mode uses case
            // -2.
            if (!agenda.isOverviewShowNoDueDate()) {
                String sepLabelName = resources.getString(R.string.textNoDueDate);
                String nddStr = Integer.toString(agenda.noDueDateCount);
                style = setSeparatorText(style, sepLabelName, 1, -4, task.dueDate);
            } else {
                style = setSeparatorText(style, resources.getString(R.string.textNoDueDate), 1, -2, task.dueDate);
            }

            // At index 0 every row in the list has no due date, so the task line stays visible
            // under the label.
            if (rowCursor_index == 0) { // only no due date tasks in the list
                style.indent = 0;

            } else {
                // Collapsed mode hides the first no-due-date task's line (indent 8) and leaves
                // only the separator. Inline mode keeps the task line visible.
                if (!agenda.isOverviewShowNoDueDate()) {
                    style.sepVisibility = View.VISIBLE;
                    style.indent = 8;
                    style.infoVisibility = View.GONE;
                } else {
                    style.sepVisibility = View.VISIBLE;
                    style.indent = 0;
                    style.infoVisibility = View.GONE;
                }
            }

        } else if (task.daysAhead == 250000 && !showFirstDueDate) {
            // Later no-due-date rows carry no separator, and on the last row the info line set in
            // the first pass is removed again.
            style.sepVisibility = View.GONE;
            if (rowCursor_index == wgt.rows - 1) {
                style.infoVisibility = View.GONE;
            }

        // ===========>  overdue - before today
        } else if (task.dueDate < agenda.todayStart && rowCursor_index > 0) {
            // Tasks due before today after row 0 sit under the overdue row's separator, so they
            // get none of their own.
            style.sepVisibility = View.GONE;

        // ===========>  TODAY
        } else if (task.daysAhead == 0) {

            // Only the first today row gets the separator, detected by the previous row's due time
            // being before todayStart. For example, the previous row due yesterday at 23:00 and
            // this row due today at 09:00 shows it. dueTime 5000000 is kept because case 0 does
            // not change it.
            if (task.prevDueDate < agenda.todayStart) {
                style.sepVisibility = View.VISIBLE;
                style.dueTime = 5000000L;
                style = setSeparatorText(style, resources.getString(R.string.textToday) + " " + agenda.dayLabels[0], 1, 0, task.dueDate);

            } else {
                style.sepVisibility = View.GONE;
            }

        // ===========>  TOMORROW
        } else if (task.daysAhead == 1) {

            // prevDaysAhead at or below 0 covers a previous row due today or overdue. A previous
            // row with 250000 (no due date) does not qualify.
            if (task.prevDaysAhead <= 0) {
                style.dueTime = 5000001L;
                style.sepVisibility = View.VISIBLE;
                style = setSeparatorText(style, resources.getString(R.string.textTomorrow) + " " + agenda.dayLabels[1], 1, 1, task.dueDate);

            } else {
                style.sepVisibility = View.GONE;
            }

        // ===========>  four weeks and later
        } else if (task.dueDate >= agenda.weekFourStart) {

            // The week buckets are tested from the latest start backwards, so a due time at or
            // after weekFourStart never reaches the per-day case. The separator appears on the
            // first row whose previous row lay before that start.
            if (task.prevDueDate < agenda.weekFourStart) {
                style.sepVisibility = View.VISIBLE;
                style = setSeparatorText(style, "", 1, 100004, task.dueDate);
            } else {
                style.sepVisibility = View.GONE;
            }

        // ===========>  third week
        } else if (task.dueDate >= agenda.weekThreeStart) {

            if (task.prevDueDate < agenda.weekThreeStart) {
                style.sepVisibility = View.VISIBLE;
                style = setSeparatorText(style, "", 1, 100003, task.dueDate);
            } else {
                style.sepVisibility = View.GONE;
            }

        // ===========>  week after next
        } else if (task.dueDate >= agenda.weekAfterNextStart) {

            if (task.prevDueDate < agenda.weekAfterNextStart) {
                style.sepVisibility = View.VISIBLE;
                style = setSeparatorText(style, "", 1, 100002, task.dueDate);
            } else {
                style.sepVisibility = View.GONE;
            }

        // ===========>  next week
        } else if (task.dueDate >= agenda.nextWeekStart && !agenda.isExpandNextWeek()) {

            // Next week has its own bucket only when it is not expanded. When it is expanded, its
            // days fall through to the per-day case below, up to the longer bound.
            if (task.prevDueDate < agenda.nextWeekStart) {
                style.sepVisibility = View.VISIBLE;
                style = setSeparatorText(style, "", 1, 100001, task.dueDate);
            } else {
                style.sepVisibility = View.GONE;
            }

        // ===========>  the rest (days ahead)
        } else if (task.daysAhead > 1 && task.daysAhead <= nextWeekMaxTimeframeActual) {

            // A new day separator appears whenever the previous row's day offset is smaller. For
            // example, previous 2 and current 3 gives a separator labelled with dayLabels[3], so
            // dayLabels needs entries up to nextWeekMaxTimeframeActual.
            if (task.prevDaysAhead < task.daysAhead) {
                style.sepVisibility = View.VISIBLE;
                style = setSeparatorText(style, "", 1, task.daysAhead, task.dueDate);
            } else {
                style.sepVisibility = View.GONE;
            }
        }

        // no overdue tasks: hide the overdue separator
        if ((rowCursor_index == 0) && (task.taskId == overdueTaskId) && (agenda.overdueCount == 0) && (wgt.rows > 0)) {
            // This runs last and overrides any visibility chosen above when the overdue row exists
            // but the overdue count is 0 and the list has rows.
            style.sepVisibility = View.GONE;
        }

        return style;
    }


    // sets the separator text for the given separator type; sepLabelNameDefault is not shown
    private TaskRowStyle setSeparatorText(TaskRowStyle style, String sepLabelNameDefault, int sepLevel, int dueTimeTemp, long dueDate) {

        // Every call marks the row as a separator start. In loadNewData this shows the top and
        // bottom dividers and hides the middle one.
        style.selected = true;

        String sepText;
        String sepDateText;

        // dueTimeTemp selects the label: negative values are fixed headers, 0 and 1 are today and
        // tomorrow, 100001 to 100004 are week buckets, and any other value is a day offset that
        // indexes dayLabels.
        switch (dueTimeTemp) {

            case -20: // no scheduled tasks
                sepText = resources.getString(R.string.textNoDueDate);
                // The count is prefixed with "+" and set as level-1 info, so it shows next to the
                // top separator.
                style.setSepTextInfo("+" + Integer.toString(agenda.noDueDateCount), 1);
                sepDateText = "";
                break;

            case -4: { // no due date, collapsed
                // Collapsed no-due-date uses a "+" count at level 2 and sets dueTime -31, which
                // becomes the agenda_click_action value unless a caller overwrites it.
                String nddStr = "+" + agenda.noDueDateCount;
                style.setSepTextInfo(nddStr, 2);
                sepText = resources.getString(R.string.textNoDueDate);
                style.dueTime = -31L;
                sepDateText = "";
                break;
            }

            case -3: // none
                sepText = "";
                sepDateText = "";
                break;

            case -1: { // overdue
                sepText = resources.getString(R.string.textOverdue);
                int overdueCount;

                // The overdue count starts at the filter's fromTime when that lies before today,
                // and at 1 otherwise. It always ends at todayStart.
                if ( agenda.getFromTime() < agenda.todayStart ) {
                    overdueCount = db.getTaskCountTimeFrame(wgt.listId, false, agenda.getFromTime(), agenda.todayStart, false,
                            true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted);
                } else {
                    overdueCount = db.getTaskCountTimeFrame(wgt.listId, false, 1L, agenda.todayStart, false,
                            true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted);
                }

                if (overdueCount > 0) {
                    String countText = Integer.toString(overdueCount);
                    // A "+" prefix marks a count of overdue tasks that are not listed inline. With
                    // inline overdue tasks the bare number is shown. A count of 0 leaves the info
                    // text unset.
                    style.sepTextLine1Info = !agenda.isOverviewShowOverdue() ? "+" + countText : countText;
                }
                sepDateText = "";
                break;
            }

            case 0: // today
                // The separator display option picks the layout. For example, option 2 gives
                // "Today," followed by the weekday and today's label, option 4 gives only the
                // word, and any value outside 1 to 4 leaves both parts empty.
                if (agenda.getSeparatorDisplayOption() == 1) {
                    sepText = DateTimeUtil.getDayOfWeekStringLong(dueDate);
                    sepDateText = agenda.dayLabels[0];
                } else if (agenda.getSeparatorDisplayOption() == 2) {
                    sepText = resources.getString(R.string.textToday) + ",";
                    sepDateText = DateTimeUtil.getDayOfWeekStringLong(dueDate) + " " + agenda.dayLabels[0];
                } else if (agenda.getSeparatorDisplayOption() == 3) {
                    sepText = resources.getString(R.string.textToday) + ",";
                    sepDateText = agenda.dayLabels[0];
                } else if (agenda.getSeparatorDisplayOption() == 4) {
                    sepText = resources.getString(R.string.textToday);
                    sepDateText = "";
                } else {
                    sepText = "";
                    sepDateText = "";
                }
                break;

            case 1: // tomorrow
                if (agenda.getSeparatorDisplayOption() == 1) {
                    sepText = DateTimeUtil.getDayOfWeekStringLong(dueDate);
                    sepDateText = agenda.dayLabels[1];
                } else if (agenda.getSeparatorDisplayOption() == 2) {
                    sepText = resources.getString(R.string.textTomorrow) + ",";
                    sepDateText = DateTimeUtil.getDayOfWeekStringLong(dueDate) + " " + agenda.dayLabels[1];
                } else if (agenda.getSeparatorDisplayOption() == 3) {
                    sepText = resources.getString(R.string.textTomorrow) + ",";
                    sepDateText = agenda.dayLabels[1];
                } else if (agenda.getSeparatorDisplayOption() == 4) {
                    sepText = resources.getString(R.string.textTomorrow);
                    sepDateText = "";
                } else {
                    sepText = "";
                    sepDateText = "";
                }
                break;

            case 100001: // next week
                // The week buckets show a fixed phrase, with the label for that week that agenda
                // prepared as the date part.
                sepText = resources.getString(R.string.next) + " " + resources.getString(R.string.textWeek) + " ";
                sepDateText = agenda.nextWeekLabel;
                break;

            case 100002: // in 2 weeks
                sepText = "2 " + resources.getString(R.string.textWeeks) + " ";
                sepDateText = agenda.weekAfterNextLabel;
                break;

            case 100003: // in 3 weeks
                sepText = "3 " + resources.getString(R.string.textWeeks) + " ";
                sepDateText = agenda.weekThreeLabel;
                break;

            case 100004: // 4 weeks and later
                sepText = "> 4 " + resources.getString(R.string.textWeeks) + " ";
                sepDateText = agenda.weekFourLabel;
                break;

            case 100010: // next month
                sepText = resources.getString(R.string.next) + " " + resources.getString(R.string.textMonth);
                sepDateText = "";
                break;

            case 200000: // future
                sepText = "Future";
                sepDateText = "";
                break;

            case -2: // no due date
                // Case -2 sets dueTime -30 and then shares the no-due-date text with 250000. Its
                // count has no "+" prefix, unlike -4 and -20.
                style.dueTime = -30L;
                // fall through
            case 250000: // no due date at the end of the list
                sepText = resources.getString(R.string.textNoDueDate);
                style.setSepTextInfo(Integer.toString(agenda.noDueDateCount), 1);
                sepDateText = "";
                break;

            default: { // days ahead
                // With display option 2, dates after next week's start get a leading "next" word
                // before the weekday.
                String prefix = dueDate > agenda.nextWeekStart && agenda.getSeparatorDisplayOption() == 2
                        ? resources.getString(R.string.next) + " "
                        : "";
                sepText = prefix + DateTimeUtil.getDayOfWeekStringLong(dueDate) + ",";
                // The day offset indexes dayLabels directly. An offset beyond the prepared labels
                // throws ArrayIndexOutOfBoundsException.
                sepDateText = agenda.dayLabels[dueTimeTemp];
                break;
            }
        }

        // The parts are joined by a space, so a case with both parts empty, such as -3, still
        // passes a single space to setSepText.
        style.setSepText(sepText + " " + sepDateText, sepLevel);

        return style;
    }


    /**
     * Rebuilds all per-widget state from preferences, the widget's stored row and the database
     * before each row build. It resets wgt, wS and agenda to defaults first, then resolves the
     * sort order. It downgrades agenda mode for non-pro, loads the agenda window and counts, and
     * finally loads the style.
     */
    public void onDataSetChanged(Uri uri) {

        isPro = Utilities.getVersion(context);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // These parses run before the try below, so a non-numeric stored value throws
        // NumberFormatException out of query instead of falling back to defaults.
        dateFormat = Integer.parseInt(p.getString("date_format", "0"));
        is24Hour = p.getBoolean("24_hour", true);
        dueDateSeparator = Integer.parseInt(p.getString("wgt_duedate_sep_str", "1"));

        // Pro and non-pro use different preference keys, with the same defaults of 3 for fired and
        // 5 for snoozing reminders.
        firedReminderDisplay = isPro ? Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_fired_reminder_display_pro", "3") ) : Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_fired_reminder_display", "3"));
        snoozingReminderDisplay = isPro ? Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_snoozing_reminder_display_pro", "5") ) : Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_snoozing_reminder_display", "5"));
        // Both ids default to 0 when the preference is missing. Rows are compared with them in
        // loadNewData and setAgendaSeparator2.
        overdueTaskId  = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_ov", 0L);
        unscheduledTaskId  = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_un", 0L);


        WindowManager w =  (WindowManager)  context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        // metrics comes from the default display and is read by getDateString through densityDpi.
        metrics = new DisplayMetrics();
        d.getMetrics(metrics);

        // Resetting here keeps a failed or empty widget lookup from reusing the previous widget's
        // settings, style or agenda.
        wgt = new WidgetSettings(0L);
        wS = new WidgetStyle();
        agenda = new AgendaState(context);

        Cursor c = null;
        try {

            // widget list settings
            c = widgetQuery(parseWidgetId(uri), ColumnConstants.agendaColumnNames, null, null, null);

            if(c != null){
                if( c.moveToFirst() ) {
                    wgt.listId = c.getLong(1);
                    wgt.topDisplayedTask = c.getInt(2);

                    // Column 9 is the stored sort. -1 takes the list or all-tasks defaults and -2
                    // asks for agenda mode; other values are used as they are.
                    wgt.sortBy = c.getInt(9);

                    // use the sort_by and then_by of the list or of all tasks
                    if( wgt.sortBy == -1 ) {

                        // sortBy -1 takes sort-by and then-by from the list, or from preferences
                        // for all tasks (listId -1). Values above 10 carry a hidden title or due
                        // date: 13 becomes 3 with sortAscending false, while exactly 10 is kept as it
                        // is.
                        wgt.useListDefaults = true;

                        // All-tasks defaults are 13 for sort-by and 14 for then-by, which the > 10
                        // step below turns into 3 and 4, both descending.
                        if(wgt.listId == -1L){ // all tasks: values from preferences
                            wgt.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_sort_by", 13);
                            wgt.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_then_by", 14);
                            wgt.minimumPriority = PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_minimum_priority", 0);
                            wgt.subtaskLevels = PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_subtask_depth", -1);
                        } else { // values from the list
                            wgt.sortBy = db.getListSortBy(wgt.listId);
                            wgt.thenBy = db.getListThenBy(wgt.listId);

                            TaskList tasklistObj = db.getList(wgt.listId);

                            if(tasklistObj == null) { // list was deleted
                                tasklistObj = new TaskList();
                            }
                            wgt.minimumPriority = tasklistObj.getMinimumPriority();
                            wgt.subtaskLevels = tasklistObj.getSubtaskDepth();
                        }

                        if( wgt.sortBy > 10 ) {
                            wgt.sortBy = wgt.sortBy - 10;
                            wgt.sortAscending = false;
                        }else{
                            wgt.sortAscending = true;
                        }

                        if( wgt.thenBy > 10 ) {
                            wgt.thenBy = wgt.thenBy - 10;
                            wgt.thenByAscending = false;
                        }else{
                            wgt.thenByAscending = true;
                        }

                    } else {
                        // An explicit widget sort reads its own direction and then-by from columns
                        // 10, 24 and 25. A null depth (column 48) becomes -1 and a null minimum
                        // priority (column 49) becomes 0.
                        wgt.sortAscending = c.getInt(10) == 1;
                        wgt.thenBy = c.getInt(24);
                        wgt.thenByAscending = c.getInt(25) == 1;
                        wgt.subtaskLevels = c.isNull(48) ? -1 : c.getInt(48);
                        wgt.minimumPriority = c.isNull(49) ? 0 : c.getInt(49);
                    }
                    wgt.showNested = c.getInt(11) == 1;
                    wgt.showSubTasks = c.getInt(20) == 1;
                    wgt.transparent = !c.isNull(40) && c.getInt(40) != 0;
                    wgt.showCompleted = c.getInt(22) == 1;
                    // Any non-zero value in column 23 becomes 1 and null becomes 0. For example, a
                    // stored 5 gives 1, so later checks can test for == 1.
                    wgt.checkboxesEnabled = ( (c.isNull(23) ? 0 : c.getInt(23)) == 0 ) ? 0 : 1;

                    // Checkbox Confirmation Delay
                    wgt.checkboxQuestionId = c.getLong(36);
                    // checkboxQuestionId is compared with task ids to find the row awaiting confirmation.
                    wgt.checkboxQuestionTime = c.getLong(37);

                    // the confirmation delay has passed without a second tap: reset
                    if(wgt.checkboxQuestionTime > 0L && (System.currentTimeMillis() - wgt.checkboxQuestionTime) > 1000L) {
                        // More than 1000 ms after checkboxQuestionTime without a second tap, setChkConfirm is
                        // called with zero values for this widget URI.
                        Widget_Scrollable.setChkConfirm(context, uri, 0L, wgt.listId, 0L, true);
                    }

                    // styleId is looked up at the end of the agenda block; a missing style falls
                    // back to style 1.
                    wgt.styleId = c.getLong(13);

                    // subtask depth
                    wgt.subtaskDepth = wgt.subtaskLevels;

                    // Without showSubTasks the depth is always 0; non-pro with showSubTasks uses -1.
                    if(! isPro) {
                        if(! wgt.showSubTasks) {
                            wgt.subtaskDepth = 0;
                        } else {
                            wgt.subtaskDepth = -1;
                        }
                    } else if(! wgt.showSubTasks) {
                        wgt.subtaskDepth = 0;
                    }

                    // ************* AGENDA SETTINGS
                    synchronized (db) {
                        agenda = new AgendaState();
                        agenda.setTimes();

                        // Pro widgets take the agenda window from the list, from the all-tasks
                        // preferences, or from widget columns 30 and 31 (null means -1). Null
                        // overdue and no-due-date flags (columns 28 and 27) count as true, and a
                        // null collapse flag (column 39) counts as false.
                        if(isPro) {
                            if (wgt.useListDefaults && wgt.listId != -1L) {
                                TaskList tasklistObj = db.getList(wgt.listId);
                                if (tasklistObj == null) { // list was deleted
                                    tasklistObj = new TaskList();
                                }
                                agenda.setFromTime(AgendaFilterActivity.getFromTime(tasklistObj.getDaysPrevious(), agenda.todayStart));
                                agenda.setToTime(AgendaFilterActivity.getToTime(tasklistObj.getDaysFuture(), agenda.todayStart));
                                agenda.setOverviewShowOverdue(c.isNull(28) || (c.getInt(28) == 1));
                                agenda.setOverviewShowNoDueDate(c.isNull(27) || (c.getInt(27) == 1));
                                agenda.setOverviewCollapseNoDueDate((c.isNull(39) ? 0 : c.getInt(39)) != 0);
                            } else if (wgt.useListDefaults && wgt.listId == -1L) { // all tasks list
                                agenda.setFromTime(AgendaFilterActivity.getFromTime(PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_from", -1), agenda.todayStart));
                                agenda.setToTime(AgendaFilterActivity.getToTime(PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_to", -1), agenda.todayStart));
                                agenda.setOverviewShowOverdue(c.isNull(28) || (c.getInt(28) == 1));
                                agenda.setOverviewShowNoDueDate(c.isNull(27) || (c.getInt(27) == 1));
                                agenda.setOverviewCollapseNoDueDate((c.isNull(39) ? 0 : c.getInt(39)) != 0);
                            } else { // widget settings
                                agenda.setFromTime(AgendaFilterActivity.getFromTime(c.isNull(30) ? -1 : c.getInt(30), agenda.todayStart));
                                agenda.setToTime(AgendaFilterActivity.getToTime(c.isNull(31) ? -1 : c.getInt(31), agenda.todayStart));
                                agenda.setOverviewShowOverdue(c.isNull(28) || (c.getInt(28) == 1));
                                agenda.setOverviewShowNoDueDate(c.isNull(27) || (c.getInt(27) == 1));
                                agenda.setOverviewCollapseNoDueDate((c.isNull(39) ? 0 : c.getInt(39)) != 0);
                            }
                            // The overdue count covers fromTime up to todayStart and is passed to
                            // the agenda query for the overdue row.
                            agenda.setOverdueCount(db.getTaskCountTimeFrame(wgt.listId, false, agenda.getFromTime(), agenda.todayStart, false, true, false,
                                    wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted));
                        } else {
                            // Non-pro: a specific list drops agenda mode to sortBy 0. All tasks
                            // drops to -1 below and then takes the all-tasks sort.
                            if (wgt.listId != -1L && wgt.sortBy == -2) {
                                wgt.sortBy = 0;
                            }
                            agenda.setLiteDefaults();
                        }

                        // Both counts are taken for every sort mode. setAgendaSeparator2 reads
                        // them to decide on the no-due-date and last-row separators.
                        agenda.setNoDueDateCount(db.getTaskCountTimeFrame(wgt.listId, false, 0L, 0L, true, true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted ));
                        agenda.setActualListTaskCount(db.getListTaskCount(wgt.listId, false));

                        // agenda mode is only available in the pro version
                        if(wgt.sortBy == -2) {
                            if( isPro ) {
                                // Null expand-next-week (column 29) counts as off, and a null
                                // separator display option (column 35) becomes 2.
                                agenda.setExpandNextWeek(!c.isNull(29) && c.getInt(29) != 0);
                                agenda.setSeparatorDisplayOption(c.isNull(35) ? 2 : c.getInt(35));
                            } else {
                                wgt.sortBy = -1;
                            }
                        }

                        // Reached by non-pro agenda widgets just set to -1 and by any sort still
                        // at -1. Here the all-tasks then-by default is 1, not 14.
                        if(wgt.sortBy == -1) {

                            if(wgt.listId == -1L) {
                                wgt.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_sort_by", 13);
                            } else {
                                wgt.sortBy = (db.getListSortBy(wgt.listId));
                            }

                            // This uses >= 10, so a stored 10 becomes 0 descending. For example,
                            // 13 gives 3 descending and 4 stays 4 ascending.
                            if( wgt.sortBy >= 10 ) {
                                wgt.sortBy = wgt.sortBy - 10;
                                wgt.sortAscending = false;
                            }else{
                                wgt.sortAscending = true;
                            }

                            if(wgt.listId == -1L) {
                                wgt.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_then_by", 1);
                            } else {
                                wgt.thenBy = (db.getListThenBy(wgt.listId));
                            }

                            if( wgt.thenBy >= 10 ){
                                wgt.thenBy = wgt.thenBy - 10;
                                wgt.thenByAscending = false;
                            }else{
                                wgt.thenByAscending = true;
                            }
                        }

                        // widget style
                        wS = db.getWidgetStyle(wgt.styleId);
                        // Falls back to style 1 when no style is stored under wgt.styleId.
                        if(wS == null) {
                            wS = db.getWidgetStyle(1L);
                        }
                    }
                }

                // The widget cursor is closed here on the normal path, and in the catch below when
                // anything throws.
                c.close();
            }

        } catch (Exception e) {
            // the defaults set above stay in use
            if (c != null) c.close();
        }
    }


    /**
     * Takes the same db lock as the agenda block of onDataSetChanged. The returned cursor belongs
     * to the caller, who must close it.
     */
    public Cursor widgetQuery(long appwidgetId, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        synchronized (db) {
            cursor = db.queryWidget(projection, selection, selectionArgs, sortOrder, appwidgetId);
        }
        return cursor;
    }


    /**
     * Reads the last path segment as the widget id. For example, data/42 gives 42, while a
     * non-numeric segment or a URI without segments gives -1.
     */
    static private long parseWidgetId(Uri uri) {
        String segment = uri.getLastPathSegment();
        if (segment != null) {
            try {
                return Long.parseLong(segment);
            } catch (NumberFormatException e) {}
        }
        return -1L;
    }


    /**
     * Returns the text for the date column or date prefix; "" hides it. dueDate is read as the
     * due time in millis and reminderId as the snooze time. dueToday is true whenever that time
     * has passed, not only today.
     */
    public static String getDateString(Resources resources, WidgetStyle wS, WidgetSettings wgt, TaskDisplayItem task, AgendaState agenda, boolean is24Hour, int date_format, float density, DisplayMetrics metrics ) {
        // A dueDate of 0 also counts as passed here, since any current time is larger.
        boolean dueToday = System.currentTimeMillis() > task.dueDate;
        boolean is_today = DateUtils.isToday(task.dueDate);

        // repeating tasks
        if( (wS.getShowDueDate() == 1) && (dueToday) &&
                ( (task.repeatCount == 1)
                || (task.repeatCount == 3)
                || (task.repeatCount == 2)
                || (task.repeatCount == 9)
                || (task.repeatCount == 8) ) ) {
            // For repeat codes 1, 2, 3, 8 and 9 with a passed due time, a date not today shows the
            // date without a year. A due time earlier today falls through to the final return and
            // shows only the time.
            if(!is_today) {
                return DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
            }
        } else {
            // snoozing reminder
            if(wS.getShowDueDate() == 1 && task.reminderOffset == 3 && task.snoozeTime > 0L) {

                // A snoozing reminder shows the snooze time when it falls today, and the snooze
                // date otherwise.
                if(is_today) {
                    return DateTimeUtil.getTimeStr(task.snoozeTime, is24Hour);
                }

                return DateTimeUtil.getDateStrForButtonNoYear(task.snoozeTime, date_format);
            }

            // Every other row shows nothing when due dates are switched off, when task.isCompleted
            // is false, or when dueDate is 0 or below.
            if( (wS.getShowDueDate() != 1 ) || !task.isCompleted || task.dueDate <= 0L ) {
                return "";
            }

            String wgt_dueTaskText;
            wgt_dueTaskText = "";

            // The base label comes first. Agenda mode asks isShowWidgetDateAndTime: 1 gives the
            // date, 2 the weekday, and anything else nothing. Outside agenda mode, today gives the
            // "today" word, and due times within the next week or the past three days give the
            // weekday. For example, two days ago gives the weekday and five days ago gives the
            // date.
            if(wgt.sortBy == -2) { // agenda view
                if ( agenda.isShowWidgetDateAndTime(task.dueDate) == 1 ) {
                    wgt_dueTaskText += DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
                } else if (agenda.isShowWidgetDateAndTime(task.dueDate) == 2) {
                    wgt_dueTaskText += DateTimeUtil.getDayOfWeekString(task.dueDate);
                }
            } else if(is_today) {
                wgt_dueTaskText += resources.getString(R.string.textToday);
            } else if( task.dueDate > System.currentTimeMillis() && (task.dueDate - System.currentTimeMillis()) < DateTimeUtil.weekMillis ) {
                wgt_dueTaskText += DateTimeUtil.getDayOfWeekString(task.dueDate);
            } else if( (System.currentTimeMillis() > task.dueDate) && ((System.currentTimeMillis() - task.dueDate) < (3L * DateTimeUtil.dayMillisValue)) ) {
                wgt_dueTaskText += DateTimeUtil.getDayOfWeekString(task.dueDate);
            } else {
                wgt_dueTaskText += DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
            }


            if(wS.getDueDatePosition() > 0 ) {

                // In agenda prefix mode, overdue rows keep the base label. Rows up to next week's
                // bound (or the week after, when expanded) show "today" or nothing, or the time
                // for priority 1. Later dates show the date.
                if (wgt.sortBy == -2) {
                    if (task.priority != 1) {
                        if (task.dueDate < agenda.todayStart) {
                            DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
                            return wgt_dueTaskText;
                        }
                        if (task.dueDate <= agenda.weekAfterNextStart && (agenda.isExpandNextWeek() || task.dueDate <= agenda.nextWeekStart)) {
                            if (is_today) {
                                return resources.getString(R.string.textToday);
                            }
                            return "";
                        }
                        return DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
                    }
                    if (task.dueDate < agenda.todayStart) {
                        DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
                        return wgt_dueTaskText;
                    }
                    if (task.dueDate <= agenda.weekAfterNextStart && (agenda.isExpandNextWeek() || task.dueDate <= agenda.nextWeekStart)) {
                        return DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                    }
                    return DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, date_format);
                }
                // Outside agenda mode with a date prefix, only priority-1 rows due today continue
                // to the final return and show the time.
                if (!is_today || task.priority != 1) {
                    return wgt_dueTaskText;
                }
            } else {
                // task.isCompleted is already true here, so this returns the base label for every
                // priority other than 1. In agenda mode it also returns it when
                // isShowWidgetDateAndTime is above 0. Only priority-1 rows go on to the
                // size-dependent layouts below.
                if (((!task.isCompleted || task.priority != 1) && (wgt.sortBy != -2 || task.priority != 1))
                        || (wgt.sortBy == -2 && agenda.isShowWidgetDateAndTime(task.dueDate) > 0)) {
                    return wgt_dueTaskText;
                }

                // small screens or text: time only
                if (((density < 1.25 || metrics.densityDpi == 320) && wS.getSizeText() < 16)
                        || (wgt.checkboxesEnabled == 1 && wS.getCheckboxSize() == 1)) {
                    if (!is_today && (wgt.sortBy != -2 || agenda.isShowWidgetDateAndTime(task.dueDate) != 0)) {
                        return wgt_dueTaskText;
                    }
                    if (wgt.sortBy == -2 && task.priority != 1) {
                        if (is_today) {
                            return resources.getString(R.string.textToday);
                        }
                        return "";
                    }
                    return DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                }

                // Text size 14 on denser screens puts the time after the label. Outside agenda
                // mode the two are split by a line break, and in agenda mode they are joined
                // directly.
                if ((density > 1.25 && metrics.densityDpi != 320 && wS.getSizeText() == 14)
                        || (wgt.checkboxesEnabled == 1 && wS.getCheckboxSize() == 1)) {
                    if (wS.getDueDatePosition() == 0) {
                        if (wgt.sortBy == -2 && task.priority != 1) {
                            if (is_today) {
                                return resources.getString(R.string.textToday);
                            }
                            return "";
                        }
                        if (wgt.sortBy == -2) {
                            return wgt_dueTaskText + DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                        }
                        return wgt_dueTaskText + "\n" + DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                    }
                    if (wgt.sortBy == -2 && task.priority != 1) {
                        if (is_today) {
                            return resources.getString(R.string.textToday);
                        }
                        return "";
                    }
                    return DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                }

                // Text up to 14 without an explicit checkbox size shows the base label for days
                // other than today. Today falls through to the time-only return at the end.
                if (wS.getSizeText() <= 14 && (wgt.checkboxesEnabled != 1 || wS.getCheckboxSize() <= 0)) {
                    if (!is_today && (wgt.sortBy != -2 || agenda.isShowWidgetDateAndTime(task.dueDate) != 0)) {
                        return wgt_dueTaskText;
                    }
                    if (wgt.sortBy == -2 && task.priority != 1) {
                        if (is_today) {
                            return resources.getString(R.string.textToday);
                        }
                        return "";
                    }
                } else {
                    if (wS.getDueDatePosition() != 0) {
                        if (wgt.sortBy == -2 && task.priority != 1) {
                            if (is_today) {
                                return resources.getString(R.string.textToday);
                            }
                            return "";
                        }
                        return DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                    }
                    if (wgt.sortBy == -2 && task.priority != 1) {
                        if (is_today) {
                            return resources.getString(R.string.textToday);
                        }
                        return "";
                    }
                    if (wgt.sortBy == -2) {
                        return wgt_dueTaskText + DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                    }
                    // With larger text and a due-date size of 9 or less, the label and time are
                    // split over two lines. Larger date sizes show the label alone for other days
                    // and the time alone for today.
                    if (wS.getDueDateSize() <= 9) {
                        return wgt_dueTaskText + "\n" + DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
                    }
                    if (!is_today) {
                        return wgt_dueTaskText;
                    }
                }
            }
        }

        // The time-only result is reached by every path above that does not return earlier, for
        // example a priority-1 row due today in the non-agenda prefix layout.
        return DateTimeUtil.getTimeStr(task.dueDate, is24Hour);
    }

}
