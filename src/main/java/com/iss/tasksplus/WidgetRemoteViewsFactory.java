/*
 * Supplies the rows of a scrollable task widget as RemoteViews for the home-screen collection
 * host. onDataSetChanged refreshes display preferences and reads the widget's configuration row
 * through the content resolver. It then resolves sort order, subtask depth, agenda window, counts
 * and style, and swaps in a task cursor from one of three database queries chosen by sortBy.
 * getViewAt reads one cursor row by column index into a single shared TaskDisplayItem and hands it
 * to buildTaskView, which in agenda mode (sortBy -2) calls addAgendaSeparator and setSeparatorText
 * for day and group headers. Rows depend on onDataSetChanged having filled the shared cursor,
 * widgetConfig, widgetStyle and agendaState first.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import android.widget.RemoteViewsService;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

@TargetApi(11)
public final class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Application context given to the constructor; the application object, content resolver,
     * resources, preferences and every PendingIntent built below are taken from it.
     */
    private Context context = null;
    private ContentResolver contentResolver;
    private TasksPlusGS app;
    /**
     * Task database taken from the application object. onDataSetChanged locks on it, and every
     * count, fetch, list lookup and style lookup in this class goes through it.
     */
    private TaskDatabase db = null;
    /**
     * Current task rows. onDataSetChanged closes the old cursor and assigns a new query result,
     * onDestroy closes it, and getCount reports 0 while it is still null. getViewAt, buildTaskView
     * and addAgendaSeparator read it by position and column index.
     */
    private Cursor cursor;
    private Resources resources;
    /**
     * Content URI of this widget's configuration row, formed by appending appWidgetId to
     * WidgetsContract.contentUri. onDataSetChanged queries it and every click intent carries it as
     * data; when the intent has no widget id extra, INVALID_APPWIDGET_ID is appended instead.
     */
    private Uri widgetUri;
    private int appWidgetId;
    /**
     * Read once in the constructor and not refreshed later. It selects the pro or lite preference
     * keys for reminder styling, decides whether agenda windows and the overdue count are
     * computed, and changes how subtaskDepth is derived from showSubTasks.
     */
    private boolean proVersion;
    /**
     * Date format and clock mode passed on to getDateString. The date format is stored as a string
     * preference, so Integer.parseInt throws NumberFormatException if the stored text is not a
     * number.
     */
    private int dateFormat;
    private boolean use24Hour;
    /**
     * Index into ColumnConstants.rightSeparators. Value 2 makes buildTaskView put the separator in
     * front of the title; any other value appends it to the end of the due text.
     */
    private int dueDateSeparator;
    /**
     * Index into ColumnConstants.listIndentLevels, whose entry buildTaskView passes as the
     * StyleSpan style of fired reminders; fired styling is applied only when this is above 0.
     */
    int firedReminderDisplay;
    /**
     * Same as firedReminderDisplay but for snoozing reminders; it also picks the style of the
     * snooze part of a two-line due text.
     */
    int snoozingReminderDisplay;
    /**
     * Task id from the hlp_t_ov preference, default 0. In agenda mode the row with this id at
     * position 0 is drawn as the overdue header instead of a task, gets no fill-in intents and
     * loses its divider; the id is also passed to fetchAllTasksAgendaNew.
     */
    long overdueTaskId;
    /**
     * Screen density scale, used to turn sizes into pixel AbsoluteSizeSpans and, together with
     * displayMetrics.densityDpi, to choose the due text layout in getDateString.
     */
    private float density;
    private DisplayMetrics displayMetrics;

    /**
     * Per-widget settings, filled by onDataSetChanged and read by every row build; buildTaskView
     * also writes actualCheckboxSize into it on each row, so one row's value can carry into the
     * next.
     */
    private WidgetSettings widgetConfig;
    /**
     * A single item reused for every row. getViewAt overwrites the fields it reads from the cursor
     * before each build, so any field it does not overwrite keeps the value left by the row built
     * before.
     */
    private TaskDisplayItem widgetTask;
    /**
     * Starts as a default WidgetStyle and is replaced in onDataSetChanged by the style stored for
     * styleId, or by the style with id 1 when that lookup returns null.
     */
    private WidgetStyle widgetStyle;
    /**
     * Holds the day boundaries (todayStart, nextWeekStart, weekAfterNextStart, weekThreeStart,
     * weekFourStart and others), the agenda window, the overdue and no-due-date counts and the
     * overview flags; setTimes refreshes the boundaries on each onDataSetChanged.
     */
    private AgendaState agendaState;

    private static final String[] spacePadding = new String[] { " ", " ", "  ",
            "   ", "    ", "     " };
    private int[] itemLayouts = new int[] { R.layout.widget_task_item,
            R.layout.widget_task_item_thin };
    private int[] taskViewIds = new int[] { R.id.wgtTask, R.id.wgtSepTop,
            R.id.wgtSepBottom };
    /**
     * Indexed by the separator slot passed to setSeparatorText: 1 is the top separator text and 2
     * the bottom one; index 0 is the task title view.
     */
    private int[] taskNameIds = new int[] { R.id.textTaskName,
            R.id.textTopSepText, R.id.textBottomSepText };
    /**
     * Indexed by title line count 1 to 3; entry 0 is a placeholder, so a line count of 0 must not
     * reach this array.
     */
    private int[] titleIdsByLines = new int[] { 0, R.id.textTaskName,
            R.id.textTaskName2Lines, R.id.textTaskName3Lines };
    /**
     * Entries 2 and 3 are swapped relative to titleIdsByLines, so with 2 title lines this names
     * the 3-line view and with 3 lines the 2-line view; buildTaskView hides the view it names.
     */
    private int[] titleIdsAlt = new int[] { 0, R.id.textTaskName,
            R.id.textTaskName3Lines, R.id.textTaskName2Lines };
    private int[] dateInfoIds = new int[] { R.id.textWgtTaskDate,
            R.id.textTopSepTextInfo, R.id.textBottomSepTextInfo };
    /**
     * Separator background image view per slot, using the same 1 for top and 2 for bottom
     * numbering as taskNameIds; setSeparatorText makes the slot's view visible and may fill it.
     */
    private int[] agendaSepIds = new int[] { R.id.agendaSep, R.id.agendaSepTop,
            R.id.agendaSepBottom };
    /**
     * Clickable button per separator slot: 1 is the top separator's button and 2 the bottom one's;
     * entry 0 has no button.
     */
    private int[] agendaSepButtonIds = new int[] { 0, R.id.wgtSepTopBtn,
            R.id.wgtSepBottomBtn };
    /**
     * Indexed by indicator position: 1 is the left view, 2 the right. For the drawables below, the
     * index is actualCheckboxSize (0 to 2), plus 3 for the expanded set, plus checkbox colour times 6.
     * For example, size 1, expanded, colour 2 gives 1 + 3 + 12 = 16. Size and colour must both
     * stay within 0 to 2, or the index runs past the 18 entries.
     */
    private int[] subtaskIndicatorIds = new int[] { 0, R.id.subtaskIndicator,
            R.id.subtaskIndicatorRight, 0 };
    // Six entries per checkbox colour: three collapsed sizes, then three expanded
    private int[] subtaskIndicatorDrawables = new int[] {
            R.drawable.subtask_indicator_collapsed_sml_checkbox,
            R.drawable.subtask_indicator_collapsed_med_checkbox,
            R.drawable.subtask_indicator_collapsed_lrg_checkbox,
            R.drawable.subtask_indicator_expand_small_right2,
            R.drawable.subtask_indicator_expand_small_right2,
            R.drawable.subtask_indicator_expand_small_right2,
            R.drawable.subtask_indicator_collapsed_sml_checkbox_white,
            R.drawable.subtask_indicator_collapsed_med_checkbox_white,
            R.drawable.subtask_indicator_collapsed_lrg_checkbox_white,
            R.drawable.subtask_indicator_expand_small_right2_white,
            R.drawable.subtask_indicator_expand_small_right2_white,
            R.drawable.subtask_indicator_expand_small_right2_white,
            R.drawable.subtask_indicator_collapsed_sml_checkbox_black,
            R.drawable.subtask_indicator_collapsed_med_checkbox_black,
            R.drawable.subtask_indicator_collapsed_lrg_checkbox_black,
            R.drawable.subtask_indicator_expand_small_right2_black,
            R.drawable.subtask_indicator_expand_small_right2_black,
            R.drawable.subtask_indicator_expand_small_right2_black
    };

    /**
     * Small bitmaps created once and reused for every row. sepBackgroundBitmap and the two divider
     * bitmaps are recoloured in place with eraseColor just before each setBitmap; the other three
     * serve only as sources for those copies.
     */
    private Bitmap blankBitmap, sepBackgroundBitmap, blankDividerBitmap, dividerBitmapA,
            dividerSourceBitmap, dividerBitmapB;

    /**
     * Reads the widget id from the intent, the display preferences and screen metrics, and creates
     * the helper objects and bitmaps. No data is loaded here; the configuration, style and cursor
     * come from onDataSetChanged.
     */
    public WidgetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;

        // The cast throws ClassCastException unless the application object is a TasksPlusGS.
        this.app = (TasksPlusGS) this.context.getApplicationContext();
        this.db = app.getDB();

        // Central resource repositories from the system
        contentResolver = this.context.getContentResolver();
        resources = this.context.getResources();

        // Get information from the Intent
        appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        widgetUri = ContentUris.withAppendedId(
                WidgetsContract.contentUri, appWidgetId);

        proVersion = Utilities.getVersion(this.context);

        // These preference reads are repeated in onDataSetChanged, so the values set here matter
        // only until the first refresh.
        dateFormat = Integer
                .parseInt(PreferenceManager.getDefaultSharedPreferences(
                        this.context).getString("date_format", "0"));
        use24Hour = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getBoolean("24_hour", true);
        dueDateSeparator = Integer
                .parseInt(PreferenceManager.getDefaultSharedPreferences(
                        this.context)
                        .getString("wgt_duedate_sep_str", "1"));

        // Pro and lite keep separate preference keys; both default to 3 for fired and 5 for
        // snoozing reminders, and each value is parsed from a string.
        firedReminderDisplay = (proVersion) ? Integer
                .parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_fired_reminder_display_pro", "3"))
                : Integer.parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_fired_reminder_display", "3"));
        snoozingReminderDisplay = (proVersion) ? Integer
                .parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_snoozing_reminder_display_pro", "5"))
                : Integer.parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_snoozing_reminder_display", "5"));
        overdueTaskId = PreferenceManager
                .getDefaultSharedPreferences(this.context).getLong("hlp_t_ov", 0L);

        // density comes from resources, while displayMetrics is filled from the default display so
        // that getDateString can test its densityDpi.
        density = resources.getDisplayMetrics().density;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        displayMetrics = metrics;
        display.getMetrics(metrics);

        // Initialize classes (once only)
        widgetConfig = new WidgetSettings(appWidgetId);
        widgetTask = new TaskDisplayItem();
        widgetStyle = new WidgetStyle();
        agendaState = new AgendaState(this.context);

        blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        sepBackgroundBitmap = blankBitmap.copy(Bitmap.Config.ARGB_8888, true);

        blankDividerBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        dividerBitmapA = blankDividerBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The 1 by 2 source gives dividerBitmapB its two-pixel height, which is the only
        // difference between divider styles 2 and 3 in buildTaskView.
        dividerSourceBitmap = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        dividerBitmapB = dividerSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Nothing to prepare here: the constructor creates the helpers and onDataSetChanged loads the
     * data.
     */
    @Override
    public void onCreate() {

    }

    /**
     * Releases the last cursor opened by onDataSetChanged.
     */
    @Override
    public void onDestroy() {
        if (cursor != null)
            cursor.close();
    }

    /**
     * Before the first onDataSetChanged the cursor is null and the widget reports zero rows.
     */
    @Override
    public int getCount() {
        return (cursor != null ? cursor.getCount() : 0);
    }

    /**
     * Builds the RemoteViews for one row. It picks the layout by checkbox mode, fills the shared
     * widgetTask from the cursor row (in agenda mode also the previous row's fields), styles it
     * with buildTaskView, then attaches fill-in intents for text, checkbox and right-button taps.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        String tem = "getViewAt() " + position;
        // checkboxesEnabled is normalised to 0 or 1 in onDataSetChanged, so this picks between
        // exactly two layouts.
        int tasksTextLayout = (widgetConfig.checkboxesEnabled > 0) ? R.layout.widget_task_item
                : R.layout.widget_task_item3;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                tasksTextLayout);

        tem = "CURSOR COUNT = " + cursor.getCount();

        // An agenda cursor holding a single row is shown as the no-scheduled-tasks message: the
        // cursor row is not read, setAsNoScheduledTasksTask fills widgetTask instead, and no click
        // intents are added.
        if (widgetConfig.sortBy == -2 && cursor.getCount() == 1 && position == 0) {
            widgetTask.setAsNoScheduledTasksTask(resources);
            remoteViews = buildTaskView(remoteViews, position, widgetTask);
        } else {
            // widgetTask is shared between rows, so the flag set by a message row must be cleared
            // before a normal row is built.
            widgetTask.isNoScheduledTasks = false;
            if (widgetConfig.sortBy == -2 && position > 0) {
                // The previous row decides which agenda separators are shown
                if (cursor.moveToPosition(position - 1)) {
                    // The previous row's values go into prevTitle, prevSubtaskLevel, prevDueDate,
                    // prevHasDueDate and prevDaysAhead of the shared TaskDisplayItem. At position 0 they are not
                    // refreshed and keep whatever the last built row left, which is why
                    // addAgendaSeparator checks position == 0 before relying on them.
                    widgetTask.prevTaskId = cursor.getLong(0);
                    widgetTask.prevTitle = cursor.getString(2);
                    widgetTask.prevSubtaskLevel = cursor.getInt(13);
                    widgetTask.prevDueDate = cursor.getLong(7);
                    widgetTask.prevHasDueDate = (cursor.getInt(8) == 1);
                    // Integer division truncates toward zero. With todayStart at midnight, a due
                    // time 36 hours later gives 1, while one 12 hours before todayStart gives 0,
                    // the same offset as today. Rows without a due date get 250000.
                    widgetTask.prevDaysAhead = (widgetTask.prevHasDueDate) ? (int) ((widgetTask.prevDueDate - agendaState.todayStart) / DateTimeUtil.dayMillisValue)
                            : 250000;
                }
            }
            // Rows are read by column position only, so all three queries in onDataSetChanged must
            // return these columns at the same indices. Column 7 goes into dueDate, which
            // serves as the due timestamp everywhere below, and column 8 is the due-date flag.
            if (cursor.moveToPosition(position)) {
                widgetTask.taskId = cursor.getLong(0);
                widgetTask.title = cursor.getString(2);
                widgetTask.notes = cursor.getString(3);
                widgetTask.startDay = cursor.getInt(5);
                widgetTask.subtaskLevel = cursor.getInt(13);
                widgetTask.startYear = cursor.getInt(16);
                widgetTask.priority = cursor.getInt(14);
                // Only a stored 1 counts as completed; the due-date flag from column 8 follows the
                // same rule.
                widgetTask.isCompleted = (cursor.getInt(6) == 1);
                // buildTaskView and getDateString read value 2 as a fired reminder and 3 as a
                // snoozing one, the latter together with snoozeTime.
                widgetTask.reminderOffset = cursor.getInt(12);
                widgetTask.snoozeTime = cursor.getLong(19);
                widgetTask.dueDate = cursor.getLong(7);
                widgetTask.hasDueDate = (cursor.getInt(8) == 1);
                widgetTask.dueTimeMode = cursor.getInt(9);
                // Repeat kinds 1, 2, 3, 8 and 9 change the overdue due text in getDateString,
                // kinds 2, 3, 4, 8 and 9 choose the confirmation prompt, and any value above 0
                // allows the repeat marker.
                widgetTask.repeatCount = cursor.getInt(18);
                // The same day offset for the current row. addAgendaSeparator compares it with the
                // previous row's value in prevDaysAhead to decide where a new day header starts.
                widgetTask.daysAhead = (widgetTask.hasDueDate) ? (int) ((widgetTask.dueDate - agendaState.todayStart) / DateTimeUtil.dayMillisValue)
                        : 250000;
            }

            // The row is styled before intents are attached, so the overdue test below uses the
            // taskId read for this row.
            remoteViews = buildTaskView(remoteViews, position, widgetTask);
            // The agenda's overdue header row gets no fill-in intents; addAgendaSeparator gives
            // its header button a PendingIntent of its own.
            if (!(widgetConfig.sortBy == -2 && widgetTask.taskId == overdueTaskId)) {
                // The text tap intent carries the widget's list and sort state plus the row
                // position; last_pos holds widgetConfig.noDueDateCount.
                Intent actionIntent = new Intent();
                // Set up the click fill in intent for text click
                actionIntent.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", widgetTask.taskId)
                        .putExtra("task_action", widgetStyle.getTextClickAction())
                        .putExtra("listid", widgetConfig.listId)
                        .putExtra("sort_by", widgetConfig.sortBy)
                        .putExtra("sort_asc", widgetConfig.sortAscending)
                        .putExtra("num_rows", widgetConfig.numRows)
                        .putExtra("last_pos", widgetConfig.noDueDateCount)
                        .putExtra("i", position)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);

                // The fill-in target follows the title line count: one line fills the whole row
                // view, two or three lines fill the matching multi-line text view. Any other count
                // attaches no text tap.
                if (widgetStyle.getTitleLines() == 1) {
                    remoteViews.setOnClickFillInIntent(R.id.wgtTask,
                            actionIntent);
                }
                if (widgetStyle.getTitleLines() == 2) {
                    remoteViews.setOnClickFillInIntent(
                            R.id.textTaskName2Lines, actionIntent);
                }
                if (widgetStyle.getTitleLines() == 3) {
                    remoteViews.setOnClickFillInIntent(
                            R.id.textTaskName3Lines, actionIntent);
                }

                // task_action 1 marks a checkbox tap. The checkbox question id and time travel
                // with it; onDataSetChanged and buildTaskView compare that time with the clock.
                Intent checkIntent = new Intent();
                // Set up the click fill in intent for checkbox
                checkIntent
                        .setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", widgetTask.taskId)
                        .putExtra("task_action", 1)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId)
                        .putExtra("checkbox_question_time", widgetConfig.checkboxQuestionTime)
                        .putExtra("i", position);
                remoteViews.setOnClickFillInIntent(R.id.chkBox, checkIntent);

                // Second button right
                Intent rightIntent = new Intent();
                // Same extras as the checkbox intent, but with task_action 2.
                rightIntent
                        .setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", widgetTask.taskId)
                        .putExtra("task_action", 2)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId)
                        .putExtra("checkbox_question_time", widgetConfig.checkboxQuestionTime)
                        .putExtra("i", position);
                remoteViews.setOnClickFillInIntent(R.id.wgtTaskRightBtn,
                        rightIntent);

                // The right button shows only when startYear is non-zero and the style defines a
                // right action; otherwise GONE removes it from the layout.
                if ((widgetTask.startYear != 0)
                        && (widgetStyle.getActionTaskRight() != 0)) {
                    remoteViews.setViewVisibility(R.id.wgtTaskRightBtn,
                            View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.wgtTaskRightBtn,
                            View.GONE);
                }
            }
        }
        return remoteViews;
    }

    /**
     * The id is the row position, not the task id, so a task moving to another row changes its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Placeholder shown while a row is being built; agenda mode (sortBy -2) has its own loading
     * layout.
     */
    @Override
    public RemoteViews getLoadingView() {
        if (widgetConfig.sortBy == -2) {
            return (new RemoteViews(context.getPackageName(),
                    R.layout.widget_task_item_loading_agenda));
        } else {
            return (new RemoteViews(context.getPackageName(),
                    R.layout.widget_task_item_loading));
        }
    }

    @Override
    public int getViewTypeCount() {
        // Counts the two row layouts getViewAt picks between by widgetConfig.checkboxesEnabled; adding a
        // layout there needs this raised.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return (true);
    }

    /**
     * Runs when the host asks for fresh data, before rows are requested. It refreshes preferences,
     * loads the widget's configuration row, resolves sort order, filters, agenda window, counts
     * and style, then swaps in a new task cursor chosen by sortBy: agenda (-2), user order (0) or
     * sorted and filtered. Its row count is stored in widgetConfig.rows.
     */
    @Override
    public void onDataSetChanged() {
        String tem;
        // Re-reading these here picks up preference changes on every refresh without recreating
        // the factory.
        dateFormat = Integer
                .parseInt(PreferenceManager.getDefaultSharedPreferences(
                        this.context).getString("date_format", "0"));
        use24Hour = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getBoolean("24_hour", true);
        dueDateSeparator = Integer
                .parseInt(PreferenceManager.getDefaultSharedPreferences(
                        this.context)
                        .getString("wgt_duedate_sep_str", "1"));

        firedReminderDisplay = (proVersion) ? Integer
                .parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_fired_reminder_display_pro", "3"))
                : Integer.parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_fired_reminder_display", "3"));
        snoozingReminderDisplay = (proVersion) ? Integer
                .parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_snoozing_reminder_display_pro", "5"))
                : Integer.parseInt(PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "widget_snoozing_reminder_display", "5"));
        overdueTaskId = PreferenceManager
                .getDefaultSharedPreferences(this.context).getLong("hlp_t_ov", 0L);

        // Any exception in this block ends it early: widgetConfig and widgetStyle keep what they
        // had, the finally clause closes the config cursor, and the task query below still runs.
        Cursor cursorConfig = null;
        try {
            cursorConfig = contentResolver.query(widgetUri,
                    ColumnConstants.agendaColumnNames, null, null, null);
            // When the configuration row is missing, no config field is updated and the values
            // from the previous refresh, or the defaults, are used.
            if (cursorConfig != null && cursorConfig.moveToFirst()) {
                widgetConfig.listId = cursorConfig.getLong(1);
                widgetConfig.topDisplayedTask = cursorConfig.getInt(2);
                widgetConfig.sortBy = cursorConfig.getInt(9);
                // sortBy -1 means the widget follows its list's defaults: the list's sort,
                // then-by, minimum priority and subtask depth are copied in, from preferences for
                // all tasks (listId -1) or from the database for a single list.
                if (widgetConfig.sortBy == -1) {
                    widgetConfig.useListDefaults = true;
                    if (widgetConfig.listId == -1L) { // -1 means all tasks
                        widgetConfig.sortBy = PreferenceManager
                                .getDefaultSharedPreferences(this.context)
                                .getInt("all_tasks_sort_by", 13);
                        widgetConfig.thenBy = PreferenceManager
                                .getDefaultSharedPreferences(this.context)
                                .getInt("all_tasks_then_by", 14);
                        widgetConfig.minimumPriority = PreferenceManager
                                .getDefaultSharedPreferences(this.context)
                                .getInt("alltasks_minimum_priority", 0);
                        widgetConfig.subtaskLevels = PreferenceManager
                                .getDefaultSharedPreferences(this.context)
                                .getInt("alltasks_subtask_depth", -1);
                    } else {
                        widgetConfig.sortBy = db
                                .getListSortBy(widgetConfig.listId);
                        widgetConfig.thenBy = db
                                .getListThenBy(widgetConfig.listId);
                        // A null list falls back to a new TaskList, so its default minimum
                        // priority and subtask depth are used.
                        TaskList listDetails = db
                                .getList(widgetConfig.listId);
                        if (listDetails == null)
                            listDetails = new TaskList();
                        widgetConfig.minimumPriority = listDetails
                                .getMinimumPriority();
                        widgetConfig.subtaskLevels = listDetails
                                .getSubtaskDepth();
                    }
                    // Sort values above 10 carry a flag: 13 becomes 3 with sortAscending false, 4
                    // stays 4 with sortAscending true, and 10 stays 10 with sortAscending true. thenBy
                    // and thenByAscending use the same encoding.
                    if (widgetConfig.sortBy > 10) {
                        widgetConfig.sortBy = widgetConfig.sortBy - 10;
                        widgetConfig.sortAscending = false;
                    } else {
                        widgetConfig.sortAscending = true;
                    }
                    if (widgetConfig.thenBy > 10) {
                        widgetConfig.thenBy = widgetConfig.thenBy - 10;
                        widgetConfig.thenByAscending = false;
                    } else {
                        widgetConfig.thenByAscending = true;
                    }
                } else {
                    // A widget with its own sort reads direction, then-by and its direction from
                    // the config row; columns 10 and 25 count as ascending only when they hold 1.
                    widgetConfig.sortAscending = (cursorConfig.getInt(10) == 1);
                    widgetConfig.thenBy = cursorConfig.getInt(24);
                    widgetConfig.thenByAscending = (cursorConfig.getInt(25) == 1);
                    // Null columns fall back to subtaskLevels -1 and minimumPriority 0, the same defaults as
                    // the all-tasks preferences.
                    widgetConfig.subtaskLevels = (cursorConfig.isNull(48)) ? -1
                            : cursorConfig.getInt(48);
                    widgetConfig.minimumPriority = (cursorConfig.isNull(49)) ? 0
                            : cursorConfig.getInt(49);
                }

                // Columns 11, 20 and 22 are booleans stored as 1; column 40 treats null as false
                // and any non-zero value as true.
                widgetConfig.showNested = (cursorConfig.getInt(11) == 1);
                widgetConfig.showSubTasks = (cursorConfig.getInt(20) == 1);
                widgetConfig.transparent = (cursorConfig.isNull(40)) ? false
                        : (cursorConfig.getInt(40) != 0);
                widgetConfig.showCompleted = (cursorConfig.getInt(22) == 1);
                // Normalised to 0 or 1: null or 0 gives 0, any other value such as 2 gives 1.
                // getViewAt and getViewTypeCount depend on exactly these two values.
                widgetConfig.checkboxesEnabled = ((cursorConfig.isNull(23)) ? 0
                        : cursorConfig.getInt(23)) == 0 ? 0 : 1;
                // Id and time of the last checkbox tap waiting for a second tap; buildTaskView
                // shows the confirmation prompt on the row whose task id matches.
                widgetConfig.checkboxQuestionId = cursorConfig.getLong(36);
                widgetConfig.checkboxQuestionTime = cursorConfig.getLong(37);
                long timeCheckBoxConfirm = 4000;
                // checkboxQuestionTime is compared with the clock as the time of the pending checkbox tap. Once
                // it is more than 4000 ms old, setChkConfirm is called with zero id and zero time.
                // buildTaskView shows the prompt for only 3000 ms, so a tap 3.5 s old shows no
                // prompt but has not been reset yet.
                if (widgetConfig.checkboxQuestionTime > 0
                        && (System.currentTimeMillis() - widgetConfig.checkboxQuestionTime) > timeCheckBoxConfirm) {
                    long nothing = 0;
                    Widget_Scrollable.setChkConfirm(this.context, widgetUri,
                            nothing, widgetConfig.listId, nothing, true);
                }

                widgetConfig.styleId = cursorConfig.getLong(13);
                // cellsWidth defaults to 4 and recalibrateMode to 0 when their columns are null.
                widgetConfig.cellsWidth = (cursorConfig.isNull(44)) ? 4
                        : cursorConfig.getInt(44);
                widgetConfig.recalibrateMode = (cursorConfig.isNull(46)) ? 0
                        : cursorConfig.getInt(46);
                // subtaskDepth is passed to every count and fetch below. Lite uses -1 whenever
                // showSubTasks is set and 0 otherwise; pro keeps subtaskLevels unless showSubTasks is off.
                widgetConfig.subtaskDepth = widgetConfig.subtaskLevels;
                if (!proVersion) {
                    if (!widgetConfig.showSubTasks) {
                        widgetConfig.subtaskDepth = 0;
                    } else {
                        widgetConfig.subtaskDepth = -1;
                    }
                } else {
                    if (!widgetConfig.showSubTasks) {
                        widgetConfig.subtaskDepth = 0;
                    }
                }

                // Everything from here to the style lookup holds the database object's monitor, so
                // other code synchronising on the same db waits until counts, list details and
                // style have been read.
                synchronized (db) {
                    // Recomputes todayStart and the week boundaries first, since every window and
                    // count below is measured from them.
                    agendaState.setTimes();

                    // if pro version, get agenda values from their sources
                    if (proVersion) {
                        if (widgetConfig.useListDefaults
                                && widgetConfig.listId != -1L) {
                            TaskList listDetails = db
                                    .getList(widgetConfig.listId);
                            if (listDetails == null)
                                listDetails = new TaskList();
                            agendaState.setFromTime(AgendaFilterActivity
                                    .getFromTime(
                                            listDetails.getDaysPrevious(),
                                            agendaState.todayStart));
                            agendaState.setToTime(AgendaFilterActivity.getToTime(
                                    listDetails.getDaysFuture(),
                                    agendaState.todayStart));
                            // Null columns 28 and 27 count as showing overdue and undated tasks,
                            // while a null column 39 counts as not collapsing the undated group.
                            agendaState.setOverviewShowOverdue(cursorConfig.isNull(28)
                                    || cursorConfig.getInt(28) == 1);
                            agendaState.setOverviewShowNoDueDate(cursorConfig.isNull(27)
                                    || cursorConfig.getInt(27) == 1);
                            agendaState.setOverviewCollapseNoDueDate(!cursorConfig.isNull(39)
                                    && cursorConfig.getInt(39) != 0);
                        } else if (widgetConfig.useListDefaults
                                && widgetConfig.listId == -1L) {
                            agendaState.setFromTime(AgendaFilterActivity
                                    .getFromTime(
                                            PreferenceManager
                                                    .getDefaultSharedPreferences(
                                                            this.context)
                                                    .getInt("alltasks_from", -1),
                                            agendaState.todayStart));
                            agendaState.setToTime(AgendaFilterActivity.getToTime(
                                    PreferenceManager
                                            .getDefaultSharedPreferences(
                                                    this.context)
                                            .getInt("alltasks_to", -1),
                                    agendaState.todayStart));
                            agendaState.setOverviewShowOverdue(cursorConfig.isNull(28)
                                    || cursorConfig.getInt(28) == 1);
                            agendaState.setOverviewShowNoDueDate(cursorConfig.isNull(27)
                                    || cursorConfig.getInt(27) == 1);
                            agendaState.setOverviewCollapseNoDueDate(!cursorConfig.isNull(39)
                                    && cursorConfig.getInt(39) != 0);
                        } else if (widgetConfig.sortBy == -2
                                && widgetConfig.listId == -1L) {
                            agendaState.setFromTime(AgendaFilterActivity.getFromTime(
                                    (cursorConfig.isNull(30)) ? -1 : cursorConfig.getInt(30),
                                    agendaState.todayStart));
                            agendaState.setToTime(AgendaFilterActivity.getToTime(
                                    (cursorConfig.isNull(31)) ? -1 : cursorConfig.getInt(31),
                                    agendaState.todayStart));
                            agendaState.setOverviewShowOverdue(cursorConfig.isNull(28)
                                    || cursorConfig.getInt(28) == 1);
                            agendaState.setOverviewShowNoDueDate(cursorConfig.isNull(27)
                                    || cursorConfig.getInt(27) == 1);
                            agendaState.setOverviewCollapseNoDueDate(!cursorConfig.isNull(39)
                                    && cursorConfig.getInt(39) != 0);
                        } else {
                            agendaState.setFromTime(AgendaFilterActivity.getFromTime(
                                    (cursorConfig.isNull(30)) ? -1 : cursorConfig.getInt(30),
                                    agendaState.todayStart));
                            agendaState.setToTime(AgendaFilterActivity.getToTime(
                                    (cursorConfig.isNull(31)) ? -1 : cursorConfig.getInt(31),
                                    agendaState.todayStart));
                            agendaState.setOverviewShowOverdue(cursorConfig.isNull(28)
                                    || cursorConfig.getInt(28) == 1);
                            agendaState.setOverviewShowNoDueDate(cursorConfig.isNull(27)
                                    || cursorConfig.getInt(27) == 1);
                            agendaState.setOverviewCollapseNoDueDate(!cursorConfig.isNull(39)
                                    && cursorConfig.getInt(39) != 0);
                        }
                        // Counts tasks due between fromTime and todayStart with the same list,
                        // priority, subtask and completed filters as the main query; the overdue
                        // header shows this count.
                        agendaState
                                .setOverdueCount(db
                                        .getTaskCountTimeFrame(
                                                widgetConfig.listId, false,
                                                agendaState.getFromTime(),
                                                agendaState.todayStart,
                                                false, true, false,
                                                widgetConfig.minimumPriority,
                                                widgetConfig.subtaskDepth,
                                                widgetConfig.showCompleted));

                        tem = "AGENDA: setOverdueCount RESULT = "
                                + agendaState.getOverdueCount();
                    } else { // lite defaults
                        // Lite widgets do not get a list agenda: sortBy -2 on a specific list
                        // becomes user order 0, and setLiteDefaults supplies the window and flags.
                        if (widgetConfig.listId != -1L
                                && widgetConfig.sortBy == -2) {
                            widgetConfig.sortBy = 0;
                        }
                        agendaState.setLiteDefaults();
                    }

                    tem = "AGENDAb: fromTime = "
                            + ((cursorConfig.isNull(30)) ? -1 : cursorConfig.getInt(30))
                            + " = "
                            + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
                                    agendaState.getFromTime(), 0);
                    tem = "AGENDAb: toTime = "
                            + ((cursorConfig.isNull(31)) ? -1 : cursorConfig.getInt(31))
                            + " = "
                            + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
                                    agendaState.getToTime(), 0);

                    // Stored as noDueDateCount, which addAgendaSeparator tests and
                    // setSeparatorText shows as the "+count" of the no-due-date header. It uses
                    // the same priority, subtask and completed filters.
                    agendaState.setNoDueDateCount(db
                            .getTaskCountTimeFrame(widgetConfig.listId,
                                    false, 0L, 0L, true, true, false,
                                    widgetConfig.minimumPriority,
                                    widgetConfig.subtaskDepth,
                                    widgetConfig.showCompleted));

                    // The list's task count; addAgendaSeparator adds the end-of-list no-due-date
                    // headers only when it is above zero.
                    agendaState.setActualListTaskCount(db.getListTaskCount(
                            widgetConfig.listId, false));

                    tem = "AGENDAb: Listname - "
                            + db.getListTitle(widgetConfig.listId);
                    tem = "AGENDAb: OverviewShowOverdue = "
                            + agendaState.isOverviewShowOverdue();
                    tem = "AGENDAb: OverviewShowNoDueDate = "
                            + agendaState.isOverviewShowNoDueDate();
                    tem = "AGENDAb: OverviewCollapseNoDueDate = "
                            + agendaState.isOverviewCollapseNoDueDate();
                    tem = "AGENDAb: OverviewNoDueDateCount = "
                            + agendaState.getNoDueDateCount();
                    tem = "AGENDAb: OverviewOverdueCount = "
                            + agendaState.getOverdueCount();
                    tem = "AGENDAb: OverviewActualListTaskCount = "
                            + agendaState.getActualListTaskCount();
                    // In pro, agenda mode reads next-week expansion from column 29 (null as false)
                    // and the header text option from column 35 (null as 2). Lite turns agenda
                    // into -1, which the next block resolves to the list defaults.
                    if (widgetConfig.sortBy == -2) {
                        if (proVersion) {
                            agendaState.setExpandNextWeek(!cursorConfig.isNull(29)
                                    && cursorConfig.getInt(29) != 0);
                            agendaState.setSeparatorDisplayOption((cursorConfig.isNull(35)) ? 2
                                    : cursorConfig.getInt(35));
                        } else {
                            // Lite Version
                            widgetConfig.sortBy = -1;
                        }
                    }

                    // Resolves a -1 still present here, such as a lite agenda widget. Unlike the
                    // first resolution, all_tasks_then_by defaults to 1 here rather than 14.
                    if (widgetConfig.sortBy == -1) { // use list defaults
                        if (widgetConfig.listId == -1L) {
                            widgetConfig.sortBy = PreferenceManager
                                    .getDefaultSharedPreferences(
                                            this.context)
                                    .getInt("all_tasks_sort_by", 13);
                        } else {
                            widgetConfig.sortBy = db
                                    .getListSortBy(widgetConfig.listId);
                        }
                        // Here 10 itself already carries the flag, so 10 becomes 0 with sortAscending
                        // false.
                        if (widgetConfig.sortBy >= 10) {
                            widgetConfig.sortBy = widgetConfig.sortBy - 10;
                            widgetConfig.sortAscending = false;
                        } else {
                            widgetConfig.sortAscending = true;
                        }
                        if (widgetConfig.listId == -1L) {
                            widgetConfig.thenBy = PreferenceManager
                                    .getDefaultSharedPreferences(
                                            this.context)
                                    .getInt("all_tasks_then_by", 1);
                        } else {
                            widgetConfig.thenBy = db
                                    .getListThenBy(widgetConfig.listId);
                        }
                        if (widgetConfig.thenBy >= 10) {
                            widgetConfig.thenBy = widgetConfig.thenBy - 10;
                            widgetConfig.thenByAscending = false;
                        } else {
                            widgetConfig.thenByAscending = true;
                        }
                    }
                    // The config value read into styleId is used as the style id.
                    widgetStyle = db.getWidgetStyle(widgetConfig.styleId);
                    if (widgetStyle == null) {
                        // No widget-specific style, so use the global one
                        widgetStyle = db.getWidgetStyle(1L);
                    }
                }
                cursorConfig.close();
            }
        } catch (Exception e) {
            tem = "Exception " + e.getMessage();
        } finally {
            if (cursorConfig != null)
                cursorConfig.close();
        }

        tem = "**onDataSetChanged INDENT -  = " + widgetStyle.getIndent();

        // The previous cursor is closed before the new one is assigned; rows requested afterwards
        // read the new one.
        if (cursor != null)
            cursor.close();

        // Undated tasks are fetched as rows only when they are shown and not collapsed; a
        // collapsed group appears instead as the "+count" header on the last row.
        if (widgetConfig.sortBy == -2) {
            tem = "- getSortCursor agenda.isOverviewCollapseNoDueDate() = "
                    + agendaState.isOverviewCollapseNoDueDate();
            tem = "- getSortCursor agenda.isOverviewShowNoDueDate() = "
                    + agendaState.isOverviewShowNoDueDate();
            cursor = db
                    .fetchAllTasksAgendaNew(agendaState.todayStart,
                            agendaState.thisWeekStart,
                            agendaState.nextWeekStart,
                            agendaState.nextMonthStart,
                            agendaState.monthAfterNextStart, widgetConfig.listId,
                            widgetConfig.showCompleted, widgetConfig.subtaskDepth,
                            widgetConfig.minimumPriority, (widgetConfig.listId != -1L),
                            agendaState.isOverviewShowOverdue(),
                            (agendaState.isOverviewShowNoDueDate() && !agendaState
                                    .isOverviewCollapseNoDueDate()),
                            agendaState.isExpandNextWeek(),
                            agendaState.getFromTime(), agendaState.getToTime(),
                            false, overdueTaskId, agendaState.getOverdueCount());
            tem = "SORT_BY_WIDGET_AGENDA_MODE - mCursor.getCount = "
                    + cursor.getCount();

        } else if (widgetConfig.sortBy == 0) {
            // User order (0) passes the nested and subtask flags and uses no date window.
            cursor = db.fetchAllTasksSortByNoCollapsed(widgetConfig.sortBy,
                    widgetConfig.listId, widgetConfig.sortAscending,
                    widgetConfig.showCompleted, widgetConfig.showSubTasks,
                    widgetConfig.showNested, true, widgetConfig.subtaskDepth);
        } else {
            tem = "agenda.isOverviewShowNoDueDate() = "
                    + agendaState.isOverviewShowNoDueDate();
            tem = "agenda.getFromTime() = " + agendaState.getFromTime();
            tem = "agenda.getToTime() = " + agendaState.getToTime();
            // Every other sort uses sortBy and thenBy with their directions plus the agenda window
            // and no-due flag; for lite those come from setLiteDefaults.
            cursor = db.fetchAllTasksSortByThenByFiltered(
                    widgetConfig.sortBy, widgetConfig.thenBy,
                    widgetConfig.listId, widgetConfig.sortAscending,
                    widgetConfig.thenByAscending, widgetConfig.showCompleted,
                    widgetConfig.subtaskDepth, widgetConfig.minimumPriority,
                    (widgetConfig.listId != -1L), true,
                    agendaState.isOverviewShowNoDueDate(),
                    agendaState.getFromTime(), agendaState.getToTime(),
                    agendaState.todayStart, false, true, false);
        }

        // addAgendaSeparator compares positions with rows - 1 to find the last row.
        widgetConfig.rows = cursor.getCount();
    }

    /**
     * Styles one row into the given RemoteViews from the shared widgetTask, widgetConfig,
     * widgetStyle and agendaState, and returns the same object. It sets indent and priority bar,
     * bullets, due text and its colours, reminder and confirmation styling, checkbox icon, subtask
     * indicators, title and notes, agenda headers and dividers, in that order; later steps may
     * overwrite text or visibility set by earlier ones.
     */
    private RemoteViews buildTaskView(RemoteViews taskTextView, int position,
            TaskDisplayItem task) {
        String tem;
        int myIconId;
        int checkboxActualSize;
        boolean isACheckboxConfirmation;

        String dateString = "";
        // Today is judged from the due timestamp with DateUtils.isToday, using the device clock
        // and time zone.
        boolean isToday = DateUtils.isToday(task.dueDate);
        // Text size picks the scaled checkbox size and actualCheckboxSize: 12 to 13 gives 0 and 0, 14
        // to 15 gives 2 and 1, 16 and up gives 3 and 2. Below 12, actualCheckboxSize keeps the value
        // the previous row set. An explicit checkbox size then overrides actualCheckboxSize with that
        // size minus 1.
        if (widgetStyle.getSizeText() < 12) {
            checkboxActualSize = 2;
        } else if (widgetStyle.getSizeText() < 14) {
            checkboxActualSize = 0;
            widgetConfig.actualCheckboxSize = 0;
        } else if (widgetStyle.getSizeText() < 16) {
            checkboxActualSize = 2;
            widgetConfig.actualCheckboxSize = 1;
        } else {
            checkboxActualSize = 3;
            widgetConfig.actualCheckboxSize = 2;
        }
        // An explicit checkbox size of 1 to 3 overrides the text-derived value with 0 to 2, the
        // range the indicator drawable index needs.
        if (widgetStyle.getCheckboxSize() > 0) {
            widgetConfig.actualCheckboxSize = widgetStyle.getCheckboxSize() - 1;
        }

        // The spacer before the checkbox depends on mode: agenda rows with checkboxes get
        // width_03, sorted lists with a fixed checkbox width_05, top-level user-order rows with a
        // fixed checkbox width_03, and user-order subtasks in a specific list an indent by level.
        // Other rows keep the layout's spacer.
        if (widgetConfig.sortBy == -2
                && widgetConfig.checkboxesEnabled > 0) {
            taskTextView.setImageViewResource(R.id.chkBoxIndent,
                    R.drawable.width_03);
        } else if (widgetConfig.sortBy != 0
                && widgetConfig.checkboxesEnabled > 0
                && widgetStyle.getCheckboxSize() > 0) {
            taskTextView.setImageViewResource(R.id.chkBoxIndent,
                    R.drawable.width_05);
        } else if (task.subtaskLevel == 0 && // no indent
                widgetConfig.sortBy == 0
                && widgetConfig.checkboxesEnabled > 0
                && widgetStyle.getCheckboxSize() > 0) {
            taskTextView.setImageViewResource(R.id.chkBoxIndent,
                    R.drawable.width_03);
        } else if (widgetConfig.showSubTasks
                && task.subtaskLevel > 0
                && widgetConfig.sortBy == 0
                && widgetConfig.listId != -1L) {
            if (widgetConfig.sortBy == -2) {
                taskTextView.setImageViewResource(R.id.chkBoxIndent,
                        R.drawable.width_03);
            } else {
                // getIndent is divided by 10 with integer division before multiplying by the
                // level: indent 25 at level 2 gives 2 × 2 = 4 and drawable index 5. Clamping to
                // length - 2 before adding 1 keeps the index inside the array.
                int valIndent = task.subtaskLevel
                        * (widgetStyle.getIndent() / 10);
                if (valIndent >= Widget_Scrollable.widthDrawables.length - 2) {
                    valIndent = Widget_Scrollable.widthDrawables.length - 2;
                }
                taskTextView.setImageViewResource(R.id.chkBoxIndent,
                        Widget_Scrollable.widthDrawables[valIndent + 1]);
            }
        }

        // The priority bar is drawn for priority types other than 0 and 3. Priorities 0 and 4 and
        // appearance 2 hide it; otherwise the priority indexes the patch arrays directly.
        if ((widgetStyle.getPriority_type() > 0)
                && (widgetStyle.getPriority_type() != 3)) {
            if (task.priority != 0 && task.priority != 4 && widgetStyle.getPriorityAppearance() != 2) {
                taskTextView.setViewVisibility(R.id.priTask, View.VISIBLE);
                tem = "priority_appearance = " + widgetStyle.getPriorityAppearance();
                // Appearances 0 and 3 use the thick patches and 1 and 4 the green ones; border
                // styles 1 and 3 switch to the spaced variants of each.
                if ((widgetStyle.getPriorityAppearance() == 0)
                        || (widgetStyle.getPriorityAppearance() == 3)) {
                    if ((widgetStyle.getBorders() == 1)
                            || (widgetStyle.getBorders() == 3)) { // Borders
                        taskTextView.setImageViewResource(R.id.priTask,
                                Widget_Scrollable.thickSpacedPatchDrawables[task.priority]);
                    } else {
                        taskTextView.setImageViewResource(R.id.priTask,
                                Widget_Scrollable.thickPatchDrawables[task.priority]);
                    }
                } else if ((widgetStyle.getPriorityAppearance() == 1)
                        || (widgetStyle.getPriorityAppearance() == 4)) {
                    if ((widgetStyle.getBorders() == 1)
                            || (widgetStyle.getBorders() == 3)) { // Borders
                        taskTextView.setImageViewResource(R.id.priTask,
                                Widget_Scrollable.greenSpacedPatchDrawables[task.priority]);
                    } else {
                        taskTextView.setImageViewResource(R.id.priTask,
                                Widget_Scrollable.greenPatchDrawables[task.priority]);
                    }
                }
            } else {
                taskTextView.setViewVisibility(R.id.priTask, View.GONE);
            }
        }

        // Without checkboxes the row starts with bullet text: a number, a bullet symbol or the
        // subtask indicator, chosen below. The no-scheduled-tasks row gets no bullet.
        if ((widgetConfig.checkboxesEnabled == 0) && (!task.isNoScheduledTasks)) {
            // Text-only style: the bullet text may carry the subtask indicator
            String tempValueAfterNum = resources.getStringArray(R.array.widgetSubtaskIndicatorArray)[widgetStyle
                    .getSubtaskIndicator()];
            boolean subtaskIndicatorInUse = false;

            // The indicator may replace the bullet only for indicator positions 1, 3 and 4 on rows
            // with startYear above 0; otherwise tempValueAfterNum becomes two spaces.
            if ((widgetStyle.getIndicatorPosition() == 1
                    || widgetStyle.getIndicatorPosition() == 3 || widgetStyle
                    .getIndicatorPosition() == 4)
                    && widgetConfig.checkboxesEnabled == 0 && task.startYear > 0) {
                subtaskIndicatorInUse = true;
            } else {
                tempValueAfterNum = "  ";
            }
            String bullets = "";
            // Bullet style 1 numbers rows from 1: position 4 gives "5. ", or "5." followed by the
            // indicator and a space when it applies. It applies with startYear 2 while subtasks
            // are shown unnested, or any non-zero startYear while subtasks are hidden.
            if (widgetStyle.getBullets() == 1) { // numbering
                String stringPosition = Integer.toString(position + 1);
                if (widgetConfig.showSubTasks
                        && !widgetConfig.showNested
                        && task.startYear == 2
                        && widgetStyle.getSubtaskIndicator() > 0
                        && subtaskIndicatorInUse) {
                    bullets = bullets + stringPosition + "."
                            + tempValueAfterNum + " ";
                    stringPosition.length();
                } else if (!widgetConfig.showSubTasks
                        && task.startYear != 0
                        && widgetStyle.getSubtaskIndicator() > 0
                        && subtaskIndicatorInUse) {
                    bullets = bullets + stringPosition + "."
                            + tempValueAfterNum + " ";
                    stringPosition.length();
                } else {
                    bullets = bullets + stringPosition + ". ";
                    stringPosition.length();
                }
            } else if (widgetStyle.getBullets() > 1) {
                String stringPosition = resources
                        .getStringArray(R.array.widgetBulletNumberingArray)[widgetStyle
                        .getBullets()].toString();

                if (widgetConfig.showSubTasks
                        && !widgetConfig.showNested
                        && task.startYear == 2
                        && widgetStyle.getSubtaskIndicator() > 0
                        && subtaskIndicatorInUse) {
                    bullets = bullets + tempValueAfterNum + " ";
                } else if (!widgetConfig.showSubTasks
                        && task.startYear != 0
                        && widgetStyle.getSubtaskIndicator() > 0
                        && subtaskIndicatorInUse) {
                    bullets = bullets + tempValueAfterNum + " ";
                } else {
                    bullets = bullets + stringPosition + " ";
                }

            } else {
                if (widgetStyle.getBullets() == 0
                        && widgetConfig.showSubTasks
                        && !widgetConfig.showNested
                        && task.startYear == 2
                        && widgetStyle.getSubtaskIndicator() > 0
                        && subtaskIndicatorInUse) {
                    bullets = bullets + tempValueAfterNum + " ";
                } else if (widgetStyle.getBullets() == 0
                        && !widgetConfig.showSubTasks
                        && task.startYear != 0
                        && widgetStyle.getSubtaskIndicator() > 0
                        && subtaskIndicatorInUse) {
                    bullets = bullets + tempValueAfterNum + " ";
                } else {
                    bullets = "";
                }
            }
            taskTextView.setTextViewText(R.id.textBullet, bullets);
            // Bullet text is one size below the title text and uses the title colour.
            taskTextView.setFloat(R.id.textBullet, "setTextSize",
                    widgetStyle.getSizeText() - 1);
            taskTextView.setViewVisibility(R.id.textBullet, View.VISIBLE);
            taskTextView.setTextColor(R.id.textBullet,
                    widgetStyle.getColorText());
        } else {
            taskTextView.setViewVisibility(R.id.textBullet, View.GONE);
        }

        // Due date description
        dateString = "";
        if (widgetStyle.getShowDueDate() == 1) {
            dateString = getDateString(resources, widgetStyle, widgetConfig,
                    task, agendaState, use24Hour, dateFormat, density,
                    displayMetrics);
        }

        String taskName = task.title;
        // A non-zero due date position puts the due text before the title. Separator style 2 puts
        // its separator at the start of the title, other styles append theirs to the due text, and
        // an empty due text gets no separator.
        if (widgetStyle.getDueDatePosition() != 0) {
            // Add the separator according to the chosen due date separator style
            if (dueDateSeparator == 2) {
                taskName = ((dateString.length() == 0) ? "" : ColumnConstants.rightSeparators[dueDateSeparator]) + taskName;
            } else
                dateString = dateString + ((dateString.length() == 0) ? "" : ColumnConstants.rightSeparators[dueDateSeparator]);

            tem = "DEVLOG: Constants.DUE_DATE_SEP2[pref_DueDateSep] ="
                    + ColumnConstants.rightSeparators[dueDateSeparator];
        }

        Spannable dateSpan = new SpannableString(dateString);
        Spannable textSpan = new SpannableString(taskName);

        // Starts as the repeat colour and takes the colour of whichever due-date class is chosen
        // below; the "R" repeat marker is drawn in it.
        int color_dueDateRepeat = widgetStyle.getDDColorRepeat();
        int authorisedFontColour = widgetStyle.getColorText();
        // Base colour over title and due text; the class, reminder and completion spans below are
        // laid over it.
        textSpan.setSpan(new ForegroundColorSpan(authorisedFontColour), 0,
                textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateSpan.setSpan(new ForegroundColorSpan(authorisedFontColour), 0,
                dateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Classes are tested in order: today (all-day, or time not yet passed), tomorrow, past,
        // future. Mode 1 colours the due text and, for uncompleted dated tasks, the title; 3
        // colours neither; other modes above 0 only the due text. Example: due today at 09:00 with
        // dueTimeMode 1, checked at 10:00, fails the first test and lands in the past class.
        if (widgetStyle.getDueDateColouring() > 0
                && ((isToday && task.dueTimeMode == 0) || (isToday && task.dueDate >= System
                        .currentTimeMillis()))) {
            if (widgetStyle.getDueDateColouring() == 1
                    && (task.hasDueDate && !task.isCompleted)) {
                textSpan.setSpan(new ForegroundColorSpan(
                        widgetStyle.getDDColorToday()), 0, textSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (widgetStyle.getDueDateColouring() > 0
                    && widgetStyle.getDueDateColouring() != 3) {
                dateSpan.setSpan(
                        new ForegroundColorSpan(widgetStyle
                                .getDDColorToday()), 0, dateSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            color_dueDateRepeat = widgetStyle.getDDColorToday();
        } else if (widgetStyle.getDueDateColouring() > 0
                && DateUtils.isToday(task.dueDate
                        - DateTimeUtil.dayMillisValue)) {
            if (widgetStyle.getDueDateColouring() == 1
                    && (task.hasDueDate && !task.isCompleted)) {
                textSpan.setSpan(new ForegroundColorSpan(widgetStyle
                        .getDDColorTomorrow()), 0, textSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (widgetStyle.getDueDateColouring() > 0
                    && widgetStyle.getDueDateColouring() != 3) {
                dateSpan.setSpan(new ForegroundColorSpan(widgetStyle
                        .getDDColorTomorrow()), 0, dateSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            color_dueDateRepeat = widgetStyle.getDDColorTomorrow();
        } else if (widgetStyle.getDueDateColouring() > 0
                && task.dueDate < System.currentTimeMillis()) {
            if (widgetStyle.getDueDateColouring() == 1
                    && (task.hasDueDate && !task.isCompleted)) {
                textSpan.setSpan(new ForegroundColorSpan(widgetStyle
                        .getDDColorOverdue()), 0, textSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (widgetStyle.getDueDateColouring() > 0
                    && widgetStyle.getDueDateColouring() != 3) {
                dateSpan.setSpan(new ForegroundColorSpan(widgetStyle
                        .getDDColorOverdue()), 0, dateSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            color_dueDateRepeat = widgetStyle.getDDColorOverdue();
        } else if (widgetStyle.getDueDateColouring() > 0
                && task.dueDate > System.currentTimeMillis()) {
            if (widgetStyle.getDueDateColouring() == 1
                    && (task.hasDueDate && !task.isCompleted)) {
                textSpan.setSpan(new ForegroundColorSpan(widgetStyle
                        .getDDColorNormal()), 0, textSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (widgetStyle.getDueDateColouring() > 0
                    && widgetStyle.getDueDateColouring() != 3) {
                dateSpan.setSpan(new ForegroundColorSpan(widgetStyle
                        .getDDColorNormal()), 0, dateSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            color_dueDateRepeat = widgetStyle.getDDColorNormal();
        }

        // && binds tighter than ||, so text is bold when the style says so, or when priority is 3
        // and the priority type is 2 or 3.
        if (widgetStyle.isBoldText()
                || task.priority == 3
                && (widgetStyle.getPriority_type() == 2 || widgetStyle
                        .getPriority_type() == 3)) {
            textSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, textSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Fired (2) and snoozing (3) reminders
        if ((task.reminderOffset == 2
                && firedReminderDisplay > 0 && task.dueDate <= System
                .currentTimeMillis())
                || (task.reminderOffset == 3
                        && snoozingReminderDisplay > 0 && task.snoozeTime > 0L)) {
            if (task.reminderOffset == 2) {

                // Fired styling: the title takes the fired style and colour unless colouring is 0
                // or 2, the due text for any colouring above 0.
                if (widgetStyle.getDueDateColouring() > 0
                        && widgetStyle.getDueDateColouring() != 2) {
                    textSpan.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[firedReminderDisplay]), 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textSpan.setSpan(new ForegroundColorSpan(widgetStyle
                            .getDDColorFiring()), 0, textSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (widgetStyle.getDueDateColouring() > 0) {
                    dateSpan.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[firedReminderDisplay]), 0, dateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dateSpan.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorFiring()), 0, dateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                color_dueDateRepeat = widgetStyle.getDDColorFiring();
            } else {
                color_dueDateRepeat = widgetStyle.getDDColorSnoozing();
                // The title of a snoozing task follows the same colouring rule as a fired one.
                if (widgetStyle.getDueDateColouring() > 0
                        && widgetStyle.getDueDateColouring() != 2) {
                    textSpan.setSpan(
                            new StyleSpan(
                                    ColumnConstants.listIndentLevels[snoozingReminderDisplay]),
                            0, textSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textSpan.setSpan(new ForegroundColorSpan(widgetStyle
                            .getDDColorSnoozing()), 0, textSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (widgetStyle.getDueDateColouring() > 0) {
                    if (DateUtils.isToday(task.snoozeTime)) {
                        // Snoozed until today with a two-line text such as "9:00\nzz10:30": the
                        // newline is at 4, text before it takes today's colour, the rest the
                        // snoozing style. With the date in its own view (position 0) the two
                        // characters after the newline, the "zz" from getDateString, shrink to 7
                        // and 6 sp, the second raised. A newline at 0, or none, styles the whole
                        // text instead.
                        if (widgetStyle.isTwoLineDueDate(widgetConfig.checkboxesEnabled > 0)) {
                            // Due time on the first line, snoozing time on the second
                            int whereDueDate = dateString.indexOf("\n");
                            if (whereDueDate > 0) {
                                dateSpan.setSpan(new ForegroundColorSpan(
                                        widgetStyle.getDDColorToday()), 0,
                                        whereDueDate,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dateSpan.setSpan(
                                        new StyleSpan(
                                                ColumnConstants.listIndentLevels[snoozingReminderDisplay]),
                                        whereDueDate, dateSpan.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dateSpan.setSpan(new ForegroundColorSpan(
                                        widgetStyle.getDDColorSnoozing()),
                                        whereDueDate, dateSpan.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                if (widgetStyle.getDueDatePosition() == 0) {
                                    dateSpan.setSpan(
                                            new AbsoluteSizeSpan(7, true),
                                            whereDueDate + 1, whereDueDate + 2,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dateSpan.setSpan(
                                            new AbsoluteSizeSpan(6, true),
                                            whereDueDate + 2, whereDueDate + 3,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dateSpan.setSpan(
                                            new SuperscriptSpan(),
                                            whereDueDate + 2, whereDueDate + 3,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    dateSpan.setSpan(
                                            new AbsoluteSizeSpan(7, true),
                                            whereDueDate + 1,
                                            whereDueDate + 3,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                dateSpan.setSpan(
                                        new StyleSpan(
                                                ColumnConstants.listIndentLevels[snoozingReminderDisplay]),
                                        0, dateSpan.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dateSpan.setSpan(new ForegroundColorSpan(
                                        widgetStyle.getDDColorSnoozing()), 0,
                                        dateSpan.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            dateSpan.setSpan(
                                    new StyleSpan(
                                            ColumnConstants.listIndentLevels[snoozingReminderDisplay]),
                                    0, dateSpan.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dateSpan.setSpan(new ForegroundColorSpan(
                                    widgetStyle.getDDColorSnoozing()), 0,
                                    dateSpan.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Single-line snooze text starts with "zz", so characters 0 and 1 are
                            // shrunk the same way; text of two characters or fewer keeps its size.
                            if (dateSpan.length() > 2
                                    && widgetStyle.getDueDatePosition() == 0) {
                                dateSpan.setSpan(
                                        new AbsoluteSizeSpan(7, true),
                                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dateSpan.setSpan(new AbsoluteSizeSpan(6, true),
                                        1, 2,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dateSpan.setSpan(new SuperscriptSpan(), 1, 2,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (dateSpan.length() > 2)
                                dateSpan.setSpan(
                                        new AbsoluteSizeSpan(7, true), 0, 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Snoozed to another day: the whole due text takes the snoozing style and
                        // colour, without shrinking.
                        dateSpan.setSpan(
                                new StyleSpan(
                                        ColumnConstants.listIndentLevels[snoozingReminderDisplay]),
                                0, dateSpan.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dateSpan.setSpan(new ForegroundColorSpan(widgetStyle
                                .getDDColorSnoozing()), 0, dateSpan.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Only for the icon layout with confirmation on. checkboxQuestionId is compared with the task id
        // and checkboxQuestionTime with the clock, so the title of that one task is replaced by a prompt.
        if (widgetStyle.getCheckboxConfirmation() == 1 && widgetConfig.checkboxesEnabled > 0
                && task.taskId == widgetConfig.checkboxQuestionId
                && ((System.currentTimeMillis() - widgetConfig.checkboxQuestionTime) < 3000L)) {
            // Checkbox confirmation: the task was tapped within the last 3 seconds

            if (task.hasDueDate && task.repeatCount > 0) {
                // Repeating dated tasks get a prompt naming the repeat: kinds 2, 3, 8 and 9
                // complete and repeat, 4 completes and clears the repeat, others use the plain
                // prompt. Other tasks get the short prompt at displayed sizes up to 18 and the
                // longer question above that.
                if (task.repeatCount == 2
                        || task.repeatCount == 3
                        || task.repeatCount == 8
                        || task.repeatCount == 9) {
                    // A leading space is kept at index 0 so it can be sized on its own; the
                    // prompt's style spans start at 1.
                    textSpan = new SpannableString((Spanned) TextUtils.concat(
                            new SpannableString(" "),
                            resources.getString(R.string.textTapAgainCompleteAndRepeat)));
                } else if (task.repeatCount == 4) {
                    textSpan = new SpannableString((Spanned) TextUtils.concat(
                            new SpannableString(" "),
                            resources.getString(R.string.textTapAgainCompleteAndClearRepeat)));
                } else {
                    textSpan = new SpannableString((Spanned) TextUtils.concat(
                            new SpannableString(" "),
                            resources.getString(R.string.textTapAgain)));
                }

            } else {
                if (widgetStyle.getDisplayedTextSize(widgetConfig.checkboxesEnabled) <= 18) {
                    textSpan = new SpannableString((Spanned) TextUtils.concat(
                            new SpannableString(" "),
                            resources.getString(R.string.textTapAgain)));
                } else {
                    String tempString = resources.getString(R.string.textComplete) + " " +
                            resources.getString(R.string.textTask).toLowerCase() + "?";

                    textSpan = new SpannableString((Spanned) TextUtils.concat(
                            new SpannableString(" "), tempString));
                }
            }
            textSpan.setSpan(new StyleSpan(Typeface.ITALIC), 1,
                    textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new ForegroundColorSpan(-3355648), 1,
                    textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The leading space is sized to line up with the checkbox: 2 sp above the text size
            // for automatic checkboxes, or getSizeTextForFixedCheckboxLarge for a fixed one.
            if (widgetConfig.checkboxesEnabled > 0
                    && widgetStyle.getCheckboxSize() == 0) {
                textSpan.setSpan(new AbsoluteSizeSpan(
                        widgetStyle.getSizeText() + 2, true), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (widgetConfig.checkboxesEnabled > 0
                    && widgetStyle.getCheckboxSize() > 0) {
                int checkboxSize = widgetStyle
                        .getSizeTextForFixedCheckboxLarge(density,
                                widgetStyle.getCheckboxSize());
                textSpan.setSpan(new AbsoluteSizeSpan(checkboxSize, true), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Without the dip flag AbsoluteSizeSpan takes pixels, so the displayed size is
            // multiplied by density: 16 at density 2.0 gives 32 px.
            textSpan.setSpan(new AbsoluteSizeSpan((int) (widgetStyle
                    .getDisplayedTextSize(widgetConfig.checkboxesEnabled) * density)), 1,
                    textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Marks the prompt so the due text is not put in front of it further down.
            isACheckboxConfirmation = true;
        } else {
            isACheckboxConfirmation = false;
        }

        tem = "CHECKBOX: ICSWIDGET -  getCheckboxSize() = "
                + widgetStyle.getCheckboxSize();
        tem = "CHECKBOX: ICSWIDGET -  getCheckboxStyle() = "
                + widgetStyle.getCheckboxStyle();
        tem = "CHECKBOX: ICSWIDGET -  wS.getCheckboxColor() = "
                + widgetStyle.getCheckboxColor();
        tem = "CHECKBOX: ICSWIDGET -   wS.getPriorityAppearance() = "
                + widgetStyle.getPriorityAppearance();

        if (task.isCompleted) {
            // Completed tasks are drawn semi-transparent
            textSpan.setSpan(new ForegroundColorSpan(-863467384), 0,
                    textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateSpan.setSpan(new ForegroundColorSpan(-863467384), 0,
                    dateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (widgetConfig.checkboxesEnabled > 0) { // with icon

                // The completed checkbox icon uses the fixed size minus 1 when a fixed size is
                // set, else checkboxActualSize from the text size.
                if (widgetStyle.getCheckboxSize() > 0) {
                    myIconId = TaskDisplaySettings.getCheckbox(true, task.priority,
                            widgetStyle.getPriorityAppearance(),
                            task.subtaskLevel, widgetStyle.getCheckboxSize() - 1,
                            widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
                } else {
                    myIconId = TaskDisplaySettings.getCheckbox(true, task.priority,
                            widgetStyle.getPriorityAppearance(),
                            task.subtaskLevel, checkboxActualSize,
                            widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
                }
                taskTextView.setImageViewResource(R.id.chkBox, myIconId);

            } else {
                // Without checkboxes, user-order subtasks keep the indent set earlier, while other
                // rows get the narrow width_02 spacer.
                if (task.subtaskLevel > 0
                        && widgetConfig.sortBy == 0) {
                    tem = "DEVLOG: 4a - '" + task.title + "'";
                } else {
                    taskTextView.setImageViewResource(R.id.chkBoxIndent,
                            R.drawable.width_02);
                }
            }

        } else {

            // Uncompleted rows pick the open checkbox icon by the same size rule.
            if (widgetConfig.checkboxesEnabled > 0) { // with icon
                if (widgetStyle.getCheckboxSize() > 0) {
                    myIconId = TaskDisplaySettings.getCheckbox(false, task.priority,
                            widgetStyle.getPriorityAppearance(),
                            task.subtaskLevel, widgetStyle.getCheckboxSize() - 1,
                            widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
                } else {
                    myIconId = TaskDisplaySettings.getCheckbox(false, task.priority,
                            widgetStyle.getPriorityAppearance(),
                            task.subtaskLevel, checkboxActualSize,
                            widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
                }

                taskTextView.setImageViewResource(R.id.chkBox, myIconId);

            } else {
                // Without checkboxes the checkbox view is removed and the spacer shown in its
                // place.
                taskTextView.setViewVisibility(R.id.chkBox, View.GONE);
                taskTextView.setViewVisibility(R.id.chkBoxIndent, View.VISIBLE);

                if (task.subtaskLevel > 0
                        && widgetConfig.sortBy == 0) {
                    tem = "DEVLOG: 4a - '" + task.title + "'";
                } else {
                    taskTextView.setImageViewResource(R.id.chkBoxIndent,
                            R.drawable.width_02);
                }
            }
        }

        // The no-scheduled-tasks row gets no agenda headers here; it gets its own further down.
        if (widgetConfig.sortBy == -2 && !task.isNoScheduledTasks) {
            addAgendaSeparator(taskTextView, task, widgetConfig, widgetStyle, position);
        }

        // Subtask indicator styles
        tem = "wS.getIndicatorPosition() = " + widgetStyle.getIndicatorPosition();

        // Image indicators need checkbox mode and startYear above 0. Position 1 shows a collapsed
        // indicator on the left, 2 an expanded one on the right in user order, 3 both, and 4 the
        // left one plus the right one in user order.
        if (widgetStyle.getIndicatorPosition() > 0
                && widgetConfig.checkboxesEnabled > 0
                && task.startYear > 0) {
            if (widgetStyle.getIndicatorPosition() == 1
                    || widgetStyle.getIndicatorPosition() == 2) { // left or right
                // For example, right position (2), actualCheckboxSize 0, colour 1 gives 0 + 3 + 6 = 9,
                // an expanded white drawable.
                taskTextView
                        .setImageViewResource(
                                subtaskIndicatorIds[widgetStyle
                                        .getIndicatorPosition()],
                                subtaskIndicatorDrawables[widgetConfig.actualCheckboxSize
                                        + (widgetStyle.getIndicatorPosition() - 1)
                                        * 3 + widgetStyle.getCheckboxColor()
                                        * 6]);

                if (widgetStyle.getIndicatorPosition() == 1) { // left
                    taskTextView.setViewVisibility(subtaskIndicatorIds[1],
                            View.VISIBLE);
                    taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                            View.GONE);
                } else if (widgetConfig.sortBy == 0) { // right, user sort
                    taskTextView.setViewVisibility(subtaskIndicatorIds[1],
                            View.GONE);
                    taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                            View.VISIBLE);
                } else {
                    // Right position outside user order hides both indicator views, though an
                    // image was set.
                    taskTextView.setViewVisibility(subtaskIndicatorIds[1],
                            View.GONE);
                    taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                            View.GONE);
                }
            } else if (widgetStyle.getIndicatorPosition() == 3) { // both
                taskTextView
                        .setImageViewResource(
                                subtaskIndicatorIds[1],
                                subtaskIndicatorDrawables[widgetConfig.actualCheckboxSize
                                        + 0 + widgetStyle.getCheckboxColor()
                                        * 6]);

                taskTextView.setViewVisibility(subtaskIndicatorIds[1],
                        View.VISIBLE);
                taskTextView
                        .setImageViewResource(
                                subtaskIndicatorIds[2],
                                subtaskIndicatorDrawables[widgetConfig.actualCheckboxSize
                                        + 3 + widgetStyle.getCheckboxColor()
                                        * 6]); // + 3 selects the expanded drawables
                taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                        View.VISIBLE);
            } else if (widgetStyle.getIndicatorPosition() == 4) {
                taskTextView
                        .setImageViewResource(
                                subtaskIndicatorIds[1],
                                subtaskIndicatorDrawables[widgetConfig.actualCheckboxSize
                                        + 0 + widgetStyle.getCheckboxColor()
                                        * 6]);

                taskTextView.setViewVisibility(subtaskIndicatorIds[1],
                        View.VISIBLE);

                if (widgetConfig.sortBy == 0) {
                    taskTextView
                            .setImageViewResource(
                                    subtaskIndicatorIds[2],
                                    subtaskIndicatorDrawables[widgetConfig.actualCheckboxSize
                                            + 3 + widgetStyle.getCheckboxColor()
                                            * 6]); // + 3 selects the expanded drawables
                    taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                            View.VISIBLE);
                }

            }
        } else if ((widgetStyle.getIndicatorPosition() == 2
                || widgetStyle.getIndicatorPosition() == 3 || widgetStyle
                .getIndicatorPosition() == 4)
                && widgetConfig.checkboxesEnabled == 0
                && task.startYear > 0) {
            if ((widgetStyle.getIndicatorPosition() == 4)
                    && (widgetConfig.sortBy != 0)) {
                taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                        View.GONE);
            } else {
                taskTextView
                        .setImageViewResource(
                                subtaskIndicatorIds[2],
                                subtaskIndicatorDrawables[widgetConfig.actualCheckboxSize
                                        + 3 + widgetStyle.getCheckboxColor()
                                        * 6]); // + 3 selects the expanded drawables
                taskTextView.setViewVisibility(subtaskIndicatorIds[2],
                        View.VISIBLE);
            }
            taskTextView.setViewVisibility(subtaskIndicatorIds[1], View.GONE);
        } else {
            // All other rows hide both indicator views.
            taskTextView.setViewVisibility(R.id.subtaskIndicator, View.GONE);
            taskTextView.setViewVisibility(R.id.subtaskIndicatorRight,
                    View.GONE);
        }

        // In text-only mode the subtask indicator is shown as bullet text
        if ((widgetStyle.getIndicatorPosition() == 1
                || widgetStyle.getIndicatorPosition() == 3 || widgetStyle
                .getIndicatorPosition() == 4)
                && widgetConfig.checkboxesEnabled == 0
                && task.startYear > 0) {

            // This replaces the bullet text set earlier, so a matching row shows the indicator
            // without its number or symbol.
            taskTextView
                    .setTextViewText(
                            R.id.textBullet,
                            resources
                                    .getStringArray(R.array.widgetSubtaskIndicatorArray)[widgetStyle
                                    .getSubtaskIndicator()].toString() + " ");

            taskTextView.setFloat(R.id.textBullet, "setTextSize",
                    widgetStyle.getSizeText() - 1);
            taskTextView.setViewVisibility(R.id.textBullet, View.VISIBLE);

            // Top-level rows and rows outside user order drop the spacer so the indicator starts
            // the line.
            if (task.subtaskLevel == 0
                    || widgetConfig.sortBy != 0)
                taskTextView.setViewVisibility(R.id.chkBoxIndent, View.GONE);
        }

        // With the date before the title, the due text and a space are put in front of the title,
        // except while the confirmation prompt replaces it in checkbox mode. An empty due text
        // adds nothing.
        if (widgetStyle.getDueDatePosition() > 0) {
            if (widgetConfig.checkboxesEnabled == 0) {
                if (dateSpan.length() > 0)
                    textSpan = new SpannableString(TextUtils.concat(dateSpan,
                            " ", textSpan));
            } else {
                if (!isACheckboxConfirmation) {
                    if (dateSpan.length() > 0)
                        textSpan = new SpannableString(TextUtils.concat(
                                dateSpan, " ", textSpan));
                }
            }
            tem = "DEVLOG: dateSpan LEFT = '" + dateSpan.toString() + "'";
        } else {
            tem = "DEVLOG: dateSpan RIGHT = '" + dateSpan.toString() + "'";
        }

        // Due date repeat indicator
        if ((task.repeatCount > 0)
                && (widgetStyle.getDueDatePosition() == 0)
                && (widgetStyle.getShowDueDate() == 1)
                && (widgetStyle.getDDColorRepeat() != 0)) {

            Spannable ourIndicatorRepeat = new SpannableString("R");
            ourIndicatorRepeat.setSpan(new ForegroundColorSpan(color_dueDateRepeat), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            taskTextView.setTextViewText(R.id.textTaskRepeat,
                    ourIndicatorRepeat);
            taskTextView.setViewVisibility(R.id.textTaskRepeat, View.VISIBLE);
        } else {
            taskTextView.setViewVisibility(R.id.textTaskRepeat, View.GONE);
        }

        // Sets the title size in sp over the whole title text, including any due text put in front
        // of it.
        textSpan.setSpan(
                new AbsoluteSizeSpan(widgetStyle.getSizeText(), true), 0,
                textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tem = "wS.getTitleLines() = " + widgetStyle.getTitleLines()
                + " - taskname = " + task.title;

        // Two or three title lines allow notes below the title after a newline, when the notes are
        // not blank and the style shows notes lines. A notes size of -2 means two below the title
        // size.
        if (widgetStyle.getTitleLines() > 1) {
            if (task.notes.trim().length() > 0
                    && widgetStyle.getNotesLines() > 0) {
                Spannable noteSpan = new SpannableString(task.notes);
                if (task.isCompleted)
                    noteSpan.setSpan(new ForegroundColorSpan(-863467384), 0,
                            noteSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    noteSpan.setSpan(new ForegroundColorSpan(widgetStyle
                            .getColorNotes()), 0, noteSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (widgetStyle.getSizeNotes() == -2) {
                    noteSpan.setSpan(new AbsoluteSizeSpan(
                            widgetStyle.getSizeText() - 2, true), 0,
                            noteSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    noteSpan.setSpan(new AbsoluteSizeSpan(
                            widgetStyle.getSizeNotes(), true), 0,
                            noteSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                taskTextView.setTextViewText(
                        titleIdsByLines[widgetStyle.getTitleLines()],
                        (Spanned) (TextUtils.concat(textSpan, "\n", noteSpan)));

                if (task.isCompleted) {
                    // Reset flags so they don't accumulate
                    taskTextView
                            .setInt(titleIdsByLines[widgetStyle
                                    .getTitleLines()], "setPaintFlags", 0);
                    taskTextView.setInt(
                            titleIdsByLines[widgetStyle.getTitleLines()],
                            "setPaintFlags",
                            Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    taskTextView
                            .setInt(titleIdsByLines[widgetStyle.getTitleLines()],
                                    "setPaintFlags", 0);
                }
            } else {
                taskTextView.setTextViewText(
                        titleIdsByLines[widgetStyle.getTitleLines()], textSpan);
                if (task.isCompleted) {
                    taskTextView
                            .setInt(titleIdsByLines[widgetStyle.getTitleLines()
                                    ], "setPaintFlags", 0);
                    taskTextView.setInt(
                            titleIdsByLines[widgetStyle.getTitleLines()],
                            "setPaintFlags",
                            Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    taskTextView
                            .setInt(titleIdsByLines[widgetStyle.getTitleLines()],
                                    "setPaintFlags", 0);
                }
            }

            // Hides the single-line view and the other multi-line view: with 2 lines titleIdsAlt
            // names textTaskName3Lines.
            taskTextView.setViewVisibility(R.id.textTaskName, View.GONE);
            taskTextView.setViewVisibility(
                    titleIdsAlt[widgetStyle.getTitleLines()], View.GONE);

        } else {

            // One title line uses textTaskName and hides both multi-line views.
            taskTextView.setTextViewText(R.id.textTaskName, textSpan);
            taskTextView.setViewVisibility(R.id.textTaskName, View.VISIBLE);

            if (task.isCompleted) {
                taskTextView.setInt(R.id.textTaskName, "setPaintFlags", 0);
                taskTextView.setInt(R.id.textTaskName, "setPaintFlags",
                        Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                taskTextView.setInt(R.id.textTaskName, "setPaintFlags", 0);
            }

            taskTextView.setViewVisibility(R.id.textTaskName2Lines, View.GONE);
            taskTextView.setViewVisibility(R.id.textTaskName3Lines, View.GONE);
        }

        // Due text in its own view is sized no larger than the displayed title size.
        if (widgetStyle.getDueDatePosition() == 0) {
            taskTextView
                    .setFloat(
                            R.id.textWgtTaskDate,
                            "setTextSize",
                            widgetStyle
                                    .getDueDateSizeNoBiggerThanTaskSize(widgetStyle
                                            .getDisplayedTextSize(widgetConfig.checkboxesEnabled)));
            taskTextView.setTextViewText(R.id.textWgtTaskDate, dateSpan);
        }

        tem = "SEP TEXT STYLE = " + agendaState.getSeparatorDisplayOption();

        if (widgetConfig.sortBy == -2) {
            // Both calls write to slot 1, so the second text, the agenda label, replaces the
            // first.
            if (task.isNoScheduledTasks) {
                setSeparatorText(taskTextView, " "
                        + resources.getString(R.string.textNoScheduledTasks), 1,
                        -20, 0L);

                setSeparatorText(taskTextView, " " + resources.getString(R.string.textAgenda), 1,
                        -20, 0L);

                taskTextView.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                taskTextView.setViewVisibility(R.id.wgtTask, View.VISIBLE);
                taskTextView.setViewVisibility(R.id.wgtSepBottom, View.GONE);

            } else if (agendaState.getSeparatorDisplayOption() == 0) {
                // Separator option 0 hides any headers addAgendaSeparator showed.
                taskTextView.setViewVisibility(R.id.wgtSepTop, View.GONE);
                taskTextView.setViewVisibility(R.id.wgtSepBottom, View.GONE);
            }
        } else {
            // Outside agenda mode no separators are shown.
            taskTextView.setViewVisibility(R.id.wgtSepTop, View.GONE);
            taskTextView.setViewVisibility(R.id.wgtSepBottom, View.GONE);
        }

        // Dividers between tasks
        tem = "AGENDAb: DIVIDERS: wS.getSeparators = "
                + widgetStyle.getDividerStyle();

        // Dividers go above every row but the first in list modes and above every agenda row.
        // Styles 0 and 1 use patch drawables in one view, 2 and 3 the recoloured bitmaps in two
        // views.
        if (widgetStyle.getDividerStyle() == 0
                && (position > 0 || widgetConfig.sortBy == -2)) {
            taskTextView.setImageViewResource(R.id.agendaDividerTopBottom,
                    R.drawable.separator10_patch);
            taskTextView
                    .setViewVisibility(R.id.agendaDividerTopBottom, View.VISIBLE);
            // At position 0 the overdue header row hides the divider just shown, so nothing is
            // drawn above the first header.
            if (position == 0 && task.taskId == overdueTaskId) {
                agendaState.isOverviewShowOverdue();
                taskTextView.setViewVisibility(R.id.agendaDividerTopBottom,
                        View.GONE);
            }
        } else if (widgetStyle.getDividerStyle() == 1
                && (position > 0 || widgetConfig.sortBy == -2)) {
            taskTextView.setImageViewResource(R.id.agendaDividerTopBottom,
                    R.drawable.separator10_v2_patch);
            taskTextView
                    .setViewVisibility(R.id.agendaDividerTopBottom, View.VISIBLE);

            tem = "AGENDAb: agenda.isOverviewCollapseOverdue() = "
                    + agendaState.isOverviewCollapseOverdue();
            tem = "AGENDAb: agenda.isOverviewShowOverdue() = "
                    + agendaState.isOverviewShowOverdue();
            if (position == 0 && task.taskId == overdueTaskId) {
                agendaState.isOverviewShowOverdue();
                taskTextView.setViewVisibility(R.id.agendaDividerTopBottom,
                        View.GONE);
            }
        } else if (widgetStyle.getDividerStyle() == 2
                && (position > 0 || widgetConfig.sortBy == -2)) {
            taskTextView.setViewVisibility(R.id.agendaDividerTop, View.VISIBLE);
            taskTextView.setViewVisibility(R.id.agendaDividerMid, View.VISIBLE);
            taskTextView.setViewVisibility(R.id.agendaDividerTopBottom,
                    View.GONE);

            // The bitmap is recoloured in place with the current style's divider colour before it
            // is set.
            dividerBitmapA
                    .eraseColor(widgetStyle.getDividerColor());
            taskTextView.setBitmap(R.id.agendaDividerTop, "setImageBitmap",
                    dividerBitmapA);
            taskTextView.setBitmap(R.id.agendaDividerMid, "setImageBitmap",
                    dividerBitmapA);

        } else if (widgetStyle.getDividerStyle() == 3
                && (position > 0 || widgetConfig.sortBy == -2)) {
            taskTextView.setViewVisibility(R.id.agendaDividerTop, View.VISIBLE);
            taskTextView.setViewVisibility(R.id.agendaDividerMid, View.VISIBLE);
            taskTextView.setViewVisibility(R.id.agendaDividerTopBottom,
                    View.GONE);

            dividerBitmapB
                    .eraseColor(widgetStyle.getDividerColor());
            taskTextView.setBitmap(R.id.agendaDividerTop, "setImageBitmap",
                    dividerBitmapB);
            taskTextView.setBitmap(R.id.agendaDividerMid, "setImageBitmap",
                    dividerBitmapB);
        } else {
            taskTextView.setViewVisibility(R.id.agendaDividerTop, View.GONE);
            taskTextView.setViewVisibility(R.id.agendaDividerMid, View.GONE);
            taskTextView.setViewVisibility(R.id.agendaDividerTopBottom,
                    View.GONE);
        }

        // The last agenda row, while undated tasks are shown, also gets bottom dividers in the
        // same style as the top ones.
        if (widgetStyle.getDividerStyle() >= 0
                && widgetConfig.sortBy == -2
                && position == cursor.getCount() - 1
                && agendaState.overviewShowNoDueDate) {
            if (widgetStyle.getDividerStyle() == 0) {
                taskTextView.setImageViewResource(R.id.agendaDividerBottomTop,
                        R.drawable.separator10_patch);
                taskTextView.setImageViewResource(
                        R.id.agendaDividerBottomBottom,
                        R.drawable.separator10_patch);
            } else if (widgetStyle.getDividerStyle() == 1) {
                taskTextView.setImageViewResource(R.id.agendaDividerBottomTop,
                        R.drawable.separator10_v2_patch);
                taskTextView.setImageViewResource(
                        R.id.agendaDividerBottomBottom,
                        R.drawable.separator10_v2_patch);
            } else if (widgetStyle.getDividerStyle() == 2) {
                dividerBitmapA.eraseColor(widgetStyle.getDividerColor());
                taskTextView.setBitmap(R.id.agendaDividerBottomTop,
                        "setImageBitmap", dividerBitmapA);
                taskTextView.setBitmap(R.id.agendaDividerBottomBottom,
                        "setImageBitmap", dividerBitmapA);
            } else if (widgetStyle.getDividerStyle() == 3) {
                dividerBitmapB.eraseColor(widgetStyle.getDividerColor());
                taskTextView.setBitmap(R.id.agendaDividerBottomTop,
                        "setImageBitmap", dividerBitmapB);
                taskTextView.setBitmap(R.id.agendaDividerBottomBottom,
                        "setImageBitmap", dividerBitmapB);
            }

            taskTextView.setViewVisibility(R.id.agendaDividerBottomTop,
                    View.VISIBLE);
            taskTextView.setViewVisibility(R.id.agendaDividerBottomBottom,
                    View.VISIBLE);
        }

        if (widgetConfig.sortBy == -2 && position == 0) {
            tem = "AGENDAb: TOP POSITION agenda.overdue_count = "
                    + agendaState.overdueCount;
        }

        return taskTextView;
    }

    /**
     * Decides a row's separators from its day offset (daysAhead), the previous row's offset and
     * timestamp (prevDaysAhead, prevDueDate), and its position. A header appears only where the
     * previous row falls in an earlier bucket, which relies on rows coming in ascending date
     * order.
     */
    private void addAgendaSeparator(RemoteViews taskTextView, TaskDisplayItem task,
            WidgetSettings widgetConfig, WidgetStyle widgetStyle, int position) {
        RemoteViews rV = taskTextView;

        String tem = " setAgendaSeparator( for '" + task.title + "' - "
                + task.taskId + ", daysAhead = " + task.daysAhead
                + ", PREVdaysAhead = " + task.prevDaysAhead;

        // Starts from a visible task with no headers; the branches below turn headers on and may
        // hide the task.
        rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
        rV.setViewVisibility(R.id.wgtTask, View.VISIBLE);
        rV.setViewVisibility(R.id.wgtSepBottom, View.GONE);

        // Day widths of the first week and, when next week is expanded, of the first two weeks
        // from today. If nextWeekStart is 5 days after todayStart and next week is collapsed, both
        // are 5, though rows from nextWeekStart on are caught first by the next-week header.
        int weekOneWidth = (int) ((agendaState.nextWeekStart - agendaState.todayStart) / DateTimeUtil.dayMillisValue);
        int weekTwoWidth = (agendaState.isExpandNextWeek()) ? (int) ((agendaState.weekAfterNextStart - agendaState.todayStart) / DateTimeUtil.dayMillisValue)
                : weekOneWidth;

        boolean firstNoDueDate = false;

        // Previous task had a due date, this one does not
        if (task.prevHasDueDate && !task.hasDueDate) {
            firstNoDueDate = true;
        }

        if (position == 0 && task.taskId == overdueTaskId) {
            // The first row is the overdue placeholder
            int overdue_count = agendaState.getOverdueCount();
            String label = resources.getString(R.string.textOverdue);
            String infoText = label + " " + overdue_count;
            // The -1 code writes the Overdue label and, while overdue tasks are not listed, a
            // "+count"; the header is visible only when the overdue count is above 0.
            rV = setSeparatorText(rV, label, 1, -1, task.dueDate);
            if (overdue_count > 0) {
                rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
            } else {
                rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
            }

            // When neither overdue nor undated tasks are listed, undated tasks exist and the count
            // from todayStart is 0, this row's bottom slot shows the collapsed no-due-date header.
            if (agendaState.isOverviewShowOverdue() == false
                    && agendaState.isOverviewShowNoDueDate() == false
                    && agendaState.noDueDateCount > 0
                    && db.getTaskCountTimeFrame(widgetConfig.listId, false, agendaState.todayStart, 0L, false,
                            true, false,
                            widgetConfig.minimumPriority, widgetConfig.subtaskDepth, widgetConfig.showCompleted) == 0) {
                rV.setViewVisibility(R.id.wgtSepBottom, View.VISIBLE);

                if (agendaState.isOverviewShowNoDueDate() == false) {
                    label = resources.getString(R.string.textNoDueDate);
                    infoText = label + " " + agendaState.noDueDateCount;
                    rV = setSeparatorText(rV, label, 2, -4, task.dueDate);
                } else {
                    label = resources.getString(R.string.textNoDueDate);
                    rV = setSeparatorText(rV, label, 2, -2, task.dueDate);
                }
            }

            // The header button sends task_id -21 while overdue tasks are hidden and -20 while
            // they are shown; the matching request codes give the two PendingIntents separate
            // identities.
            if (agendaState.isOverviewShowOverdue() == false) {
                Intent clickIntentTempBottom = new Intent(this.context,
                        Widget_Scrollable.class);
                clickIntentTempBottom
                        .setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", -21L)
                        .putExtra("task_action", widgetStyle.getTextClickAction())
                        .putExtra("listid", widgetConfig.listId)
                        .putExtra("sort_by", widgetConfig.sortBy)
                        .putExtra("sort_asc", widgetConfig.sortAscending)
                        .putExtra("num_rows", widgetConfig.numRows)
                        .putExtra("last_pos", widgetConfig.noDueDateCount)
                        .putExtra("i", position)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);
                // With flags 0, getBroadcast returns an existing PendingIntent for an equal intent
                // and request code, keeping the extras it was created with.
                PendingIntent pendingIntentTempBottom = PendingIntent
                        .getBroadcast(this.context, -21, clickIntentTempBottom, 0);
                rV.setOnClickPendingIntent(agendaSepButtonIds[1], pendingIntentTempBottom);

            } else {
                Intent clickIntentTempBottom = new Intent(this.context,
                        Widget_Scrollable.class);
                clickIntentTempBottom
                        .setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", -20L)
                        .putExtra("task_action", widgetStyle.getTextClickAction())
                        .putExtra("listid", widgetConfig.listId)
                        .putExtra("sort_by", widgetConfig.sortBy)
                        .putExtra("sort_asc", widgetConfig.sortAscending)
                        .putExtra("num_rows", widgetConfig.numRows)
                        .putExtra("last_pos", widgetConfig.noDueDateCount)
                        .putExtra("i", position)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);
                PendingIntent pendingIntentTempBottom = PendingIntent
                        .getBroadcast(this.context, -20, clickIntentTempBottom, 0);
                rV.setOnClickPendingIntent(agendaSepButtonIds[1], pendingIntentTempBottom);
            }
            // The overdue placeholder row shows only its headers.
            rV.setViewVisibility(R.id.wgtTask, View.GONE);
        } else if (agendaState.getActualListTaskCount() > 0) {
            if (agendaState.isOverviewShowNoDueDate() == false
                    && agendaState.noDueDateCount > 0
                    && position == widgetConfig.rows - 1) {
                rV.setViewVisibility(R.id.wgtSepBottom, View.GONE);

                if (agendaState.isOverviewShowNoDueDate() == false) {
                    String label = resources.getString(R.string.textNoDueDate);
                    String infoText = label + " " + agendaState.noDueDateCount;
                    rV = setSeparatorText(rV, label, 2, -4, task.dueDate);
                } else {
                    String label = resources.getString(R.string.textNoDueDate);
                    rV = setSeparatorText(rV, label, 2, -2, task.dueDate);
                }

            } else if (agendaState.isOverviewShowNoDueDate()
                    && agendaState.noDueDateCount > 0
                    && position == widgetConfig.rows - 1) {
                rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);

                if (agendaState.isOverviewShowNoDueDate() == false) {
                    String label = resources.getString(R.string.textNoDueDate);
                    String infoText = label + " " + agendaState.noDueDateCount;
                    rV = setSeparatorText(rV, label, 1, -4, task.dueDate);
                } else {
                    String label = resources.getString(R.string.textNoDueDate);
                    rV = setSeparatorText(rV, label, 1, -2, task.dueDate);
                }
            }
        }

        // daysAhead 250000 marks a row without a due date. firstNoDueDate or position 0 makes the
        // row the first of that group.
        if (task.daysAhead == 250000 && (firstNoDueDate || position == 0)) {
            // First task without a due date
            if (agendaState.isOverviewShowNoDueDate() == false) {
                String label = resources.getString(R.string.textNoDueDate);
                String infoText = label + " " + agendaState.noDueDateCount;
                rV = setSeparatorText(rV, label, 1, -4, task.dueDate);
            } else {
                String label = resources.getString(R.string.textNoDueDate);
                rV = setSeparatorText(rV, label, 1, -2, task.dueDate);
            }
            // At position 0 the task stays visible. Later, a hidden group shows only the header
            // and hides the task, while a shown group shows header and task, and its header button
            // sends task_id -30.
            if (position == 0) {
                rV.setViewVisibility(R.id.wgtTask, View.VISIBLE);
            } else if (agendaState.isOverviewShowNoDueDate() == false) {
                rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                rV.setViewVisibility(R.id.wgtTask, View.GONE);
                rV.setViewVisibility(R.id.wgtSepBottom, View.GONE);
            } else {
                rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                rV.setViewVisibility(R.id.wgtTask, View.VISIBLE);
                rV.setViewVisibility(R.id.wgtSepBottom, View.GONE);

                Intent clickIntentTemp = new Intent(this.context,
                        Widget_Scrollable.class);
                clickIntentTemp.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", -30L)
                        .putExtra("task_action", widgetStyle.getTextClickAction())
                        .putExtra("listid", widgetConfig.listId)
                        .putExtra("sort_by", widgetConfig.sortBy)
                        .putExtra("sort_asc", widgetConfig.sortAscending)
                        .putExtra("num_rows", widgetConfig.numRows)
                        .putExtra("last_pos", widgetConfig.noDueDateCount)
                        .putExtra("i", position)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);
                PendingIntent pendingIntentTemp = PendingIntent
                        .getBroadcast(this.context, -30, clickIntentTemp, 0);
                rV.setOnClickPendingIntent(agendaSepButtonIds[1], pendingIntentTemp);
            }
        } else if (task.daysAhead == 250000 && !firstNoDueDate) {
            rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
            if (position == widgetConfig.rows - 1)
                rV.setViewVisibility(R.id.wgtSepBottom, View.GONE);
        } else if (task.dueDate >= agendaState.todayStart
                || position <= 0) {

            // Today's header is skipped when the previous row is due today or later, and always
            // shown on the first row; its button sends task_id 5000000.
            if (task.daysAhead == 0) { // today
                if (task.prevDueDate >= agendaState.todayStart && position != 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    Intent intent = new Intent(this.context, Widget_Scrollable.class);
                    intent.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                            .setData(widgetUri)
                            .putExtra("task_id", 5000000L)
                            .putExtra("task_action", widgetStyle.getTextClickAction())
                            .putExtra("listid", widgetConfig.listId)
                            .putExtra("sort_by", widgetConfig.sortBy)
                            .putExtra("sort_asc", widgetConfig.sortAscending)
                            .putExtra("num_rows", widgetConfig.numRows)
                            .putExtra("last_pos", widgetConfig.noDueDateCount)
                            .putExtra("i", position)
                            .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                            .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);
                    rV.setOnClickPendingIntent(R.id.wgtSepTopBtn,
                            PendingIntent.getBroadcast(this.context, 5000000, intent, 0));
                    String label = resources.getString(R.string.textToday) + " " + agendaState.dayLabels[0];
                    rV = setSeparatorText(rV, label, 1, 0, task.dueDate);
                }
            } else if (task.daysAhead == 1) { // tomorrow
                // Tomorrow's header is skipped when the previous row's daysAhead is above 0; its
                // button sends task_id 5000001 through the same top button.
                if (task.prevDaysAhead > 0 && position != 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    Intent intent = new Intent(this.context, Widget_Scrollable.class);
                    intent.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                            .setData(widgetUri)
                            .putExtra("task_id", 5000001L)
                            .putExtra("task_action", widgetStyle.getTextClickAction())
                            .putExtra("listid", widgetConfig.listId)
                            .putExtra("sort_by", widgetConfig.sortBy)
                            .putExtra("sort_asc", widgetConfig.sortAscending)
                            .putExtra("num_rows", widgetConfig.numRows)
                            .putExtra("last_pos", widgetConfig.noDueDateCount)
                            .putExtra("i", position)
                            .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                            .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context,
                            5000001, intent, 0);
                    rV.setOnClickPendingIntent(agendaSepButtonIds[1], pendingIntent);
                    String label = resources.getString(R.string.textTomorrow) + " " + agendaState.dayLabels[1];
                    rV = setSeparatorText(rV, label, 1, 1, task.dueDate);
                }
            } else if (task.dueDate >= agendaState.weekFourStart) { // four weeks or more ahead
                if (task.prevDueDate >= agendaState.weekFourStart
                        && position != 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    rV = setSeparatorText(rV, "", 1, 100004, task.dueDate);
                }

            } else if (task.dueDate >= agendaState.weekThreeStart) { // three weeks ahead
                if (task.prevDueDate >= agendaState.weekThreeStart && position != 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    rV = setSeparatorText(rV, "", 1, 100003, task.dueDate);
                }

            } else if (task.dueDate >= agendaState.weekAfterNextStart) { // two weeks ahead
                if (task.prevDueDate >= agendaState.weekAfterNextStart && position != 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    rV = setSeparatorText(rV, "", 1, 100002, task.dueDate);
                }

            } else if (task.dueDate >= agendaState.nextWeekStart
                    && agendaState.isExpandNextWeek() == false) { // next week, collapsed
                if (task.prevDueDate >= agendaState.nextWeekStart && position != 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    rV = setSeparatorText(rV, "", 1, 100001, task.dueDate);
                }

            } else if (task.daysAhead > 1 && task.daysAhead <= weekTwoWidth) { // individual days
                if (task.prevDaysAhead < task.daysAhead || position == 0) {
                    rV.setViewVisibility(R.id.wgtSepTop, View.VISIBLE);
                    rV = setSeparatorText(rV, "", 1, task.daysAhead, task.dueDate);
                } else {
                    rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
                }
            }
        } else { // due before today
            rV.setViewVisibility(R.id.wgtSepTop, View.GONE);
        }
        tem = "mCursor.getCount() = " + cursor.getCount() + " - pos = " + position;

        // On the last row, a shown but collapsed undated group gets a bottom header with its
        // "+count" and a button sending task_id -31; otherwise the bottom slot is hidden.
        if (position == cursor.getCount() - 1) {

            if (agendaState.overviewCollapseNoDueDate
                    && agendaState.overviewShowNoDueDate) {
                rV.setViewVisibility(R.id.wgtSepBottom, View.VISIBLE);
                rV = setSeparatorText(rV, "", 2, -4, task.dueDate);
                Intent clickIntentTempBottom = new Intent(this.context,
                        Widget_Scrollable.class);
                clickIntentTempBottom
                        .setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                        .setData(widgetUri)
                        .putExtra("task_id", -31L)
                        .putExtra("task_action", widgetStyle.getTextClickAction())
                        .putExtra("listid", widgetConfig.listId)
                        .putExtra("sort_by", widgetConfig.sortBy)
                        .putExtra("sort_asc", widgetConfig.sortAscending)
                        .putExtra("num_rows", widgetConfig.numRows)
                        .putExtra("last_pos", widgetConfig.noDueDateCount)
                        .putExtra("i", position)
                        .putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
                        .putExtra("chk_question_id", widgetConfig.checkboxQuestionId);
                PendingIntent pendingIntentTempBottom = PendingIntent
                        .getBroadcast(this.context, -31,
                                clickIntentTempBottom, 0);

                rV.setOnClickPendingIntent(agendaSepButtonIds[2], pendingIntentTempBottom);

            } else {
                rV.setViewVisibility(R.id.wgtSepBottom, View.GONE);
            }
        }
    }

    /**
     * Builds a row's due text, with dueDate as the due timestamp and snoozeTime as the snooze
     * time. Returns an empty string unless showDueDate is 1 and one of the cases below applies.
     */
    public static String getDateString(Resources resources, WidgetStyle wS,
            WidgetSettings wgt, TaskDisplayItem widgetTask, AgendaState ag,
            boolean pref_ClockMode, int pref_DateFormat, float density, DisplayMetrics metrics) {
        // Overdue means the due time has passed by the current clock.
        boolean overdue = (System.currentTimeMillis() > widgetTask.dueDate);
        boolean isToday = DateUtils.isToday(widgetTask.dueDate);
        String istr = "DEVLOG getDateString() 1 - dateString = '" + "" + "'";
        String dateString;
        // Overdue repeating tasks of kinds 1, 2, 3, 8 and 9 show the time when due today and the
        // date without year otherwise; both date positions give the same text.
        if (wS.getShowDueDate() == 1
                && overdue
                && (widgetTask.repeatCount == 1
                        || widgetTask.repeatCount == 3
                        || widgetTask.repeatCount == 2
                        || widgetTask.repeatCount == 8 || widgetTask.repeatCount == 9)) {
            // Repeating overdue task: time if today, otherwise date
            if (wS.getDueDatePosition() == 0) {
                if (isToday) {
                    dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);
                } else {
                    dateString = DateTimeUtil.getDateStrForButtonNoYear(widgetTask.dueDate, pref_DateFormat);
                }
            } else {
                if (isToday) {
                    dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);
                } else {
                    dateString = DateTimeUtil.getDateStrForButtonNoYear(
                            widgetTask.dueDate, pref_DateFormat);
                }
            }
        } else if (wS.getShowDueDate() == 1
                && widgetTask.reminderOffset == 3
                && widgetTask.snoozeTime > 0L) {
            // Snoozing reminder
            if (wS.getDueDatePosition() == 0) {
                if (DateUtils.isToday(widgetTask.snoozeTime)) {
                    if (wS.isTwoLineDueDate(wgt.checkboxesEnabled > 0)) {
                        dateString = ((isToday) ? DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode) :
                            ((wgt.sortBy == -2) ? DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode) :
                                DateTimeUtil.getDateStrForButtonNoYear(widgetTask.dueDate, pref_DateFormat))) + "\nzz" + DateTimeUtil
                                .getTimeStr(widgetTask.snoozeTime,
                                        pref_ClockMode);
                    } else {
                        dateString = "zz" + DateTimeUtil.getTimeStr(widgetTask.snoozeTime, pref_ClockMode);
                    }
                } else {
                    dateString = DateTimeUtil
                            .getTimeStr(widgetTask.snoozeTime, pref_ClockMode);
                }
            } else {
                if (DateUtils.isToday(widgetTask.snoozeTime)) {
                    dateString = DateTimeUtil.getTimeStr(widgetTask.snoozeTime, pref_ClockMode);
                } else {
                    dateString = DateTimeUtil.getDateStrForButtonNoYear(widgetTask.snoozeTime, pref_DateFormat);
                }
            }

        } else if (wS.getShowDueDate() == 1
                && widgetTask.hasDueDate
                && widgetTask.dueDate > 0L) {
            // Ordinary dated tasks: with the date before the title Widget_4x4.getDueDateBefore
            // builds the text; otherwise the date or day text comes first and may then be replaced
            // or extended by the time.
            if (wS.getDueDatePosition() > 0) {
                dateString = Widget_4x4.getDueDateBefore(resources, widgetTask, wgt, ag,
                        pref_ClockMode, pref_DateFormat, isToday);
            } else {
                dateString = "" + Widget_4x4.getDateOrDayStr(resources,
                        System.currentTimeMillis(), widgetTask.dueDate, isToday,
                        wgt.sortBy == -2, ag, pref_DateFormat);

                // Time handling applies to tasks with time mode 1, and in agenda mode to any time
                // mode above 0.
                if ((widgetTask.hasDueDate && widgetTask.dueTimeMode == 1)
                        || (wgt.sortBy == -2 && widgetTask.dueTimeMode > 0)) {

                    // Agenda rows for which isShowWidgetDateAndTime is above 0 keep the date text
                    // unchanged.
                    if (wgt.sortBy == -2
                            && ag.isShowWidgetDateAndTime(widgetTask.dueDate) > 0) {
                        // keep the date only
                    } else if (((density < 1.25) || metrics.densityDpi == 320)
                            && wS.getSizeText() < 16
                            || (wgt.checkboxesEnabled == 1 && wS.getCheckboxSize() == 1)) {
                        if (isToday || (wgt.sortBy == -2
                                    && ag.isShowWidgetDateAndTime(widgetTask.dueDate) == 0)) {

                            if (wgt.sortBy == -2
                                        && widgetTask.dueTimeMode != 1) {
                                if (isToday) {
                                    dateString = resources
                                            .getString(R.string.textToday);
                                } else {
                                    dateString = "";
                                }
                            } else {
                                dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);
                            }
                        }

                    } else if ((density > 1.25) && (metrics.densityDpi != 320) && wS.getSizeText() == 14
                            || (wgt.checkboxesEnabled == 1 && wS.getCheckboxSize() == 1)) {
                        if (wS.getDueDatePosition() == 0) {
                            if (wgt.sortBy == -2
                                    && widgetTask.dueTimeMode != 1) {
                                if (isToday) {
                                    dateString = resources
                                            .getString(R.string.textToday);
                                } else {
                                    dateString = "";
                                }
                            } else if (wgt.sortBy == -2) {
                                dateString = dateString
                                        + DateTimeUtil.getTimeStr(
                                                widgetTask.dueDate,
                                                pref_ClockMode);

                            } else {
                                dateString = dateString + "\n" + DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);
                            }
                        } else {
                            if (wgt.sortBy == -2
                                    && widgetTask.dueTimeMode != 1) {

                                if (isToday) {
                                    dateString = resources
                                            .getString(R.string.textToday);
                                } else {
                                    dateString = "";
                                }

                            } else {

                                if (isToday)
                                    dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate,
                                            pref_ClockMode);
                            }
                        }
                    } else if (wS.getSizeText() <= 14
                            && (wgt.checkboxesEnabled != 1 || wS.getCheckboxSize() <= 0)) {
                        if (isToday || (wgt.sortBy == -2
                                    && ag.isShowWidgetDateAndTime(widgetTask.dueDate) == 0)) {
                            if (wgt.sortBy == -2
                                        && widgetTask.dueTimeMode != 1) {
                                if (isToday) {
                                    dateString = resources
                                            .getString(R.string.textToday);
                                } else {
                                    dateString = "";
                                }
                            } else {
                                dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);
                            }
                        }
                    } else {

                        if (wS.getDueDatePosition() == 0) {
                            if (wgt.sortBy == -2
                                    && widgetTask.dueTimeMode != 1) {
                                if (isToday) {
                                    dateString = resources
                                            .getString(R.string.textToday);
                                } else {
                                    dateString = "";
                                }
                            } else if (wgt.sortBy == -2) {
                                dateString = dateString
                                        + DateTimeUtil.getTimeStr(
                                                widgetTask.dueDate,
                                                pref_ClockMode);

                            } else if (wS.getDueDateSize() <= 9) {
                                dateString = dateString
                                        + "\n" + DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);

                            } else {
                                if (isToday) {
                                    dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate, pref_ClockMode);
                                }
                            }
                        } else {
                            if (wgt.sortBy == -2
                                    && widgetTask.dueTimeMode != 1) {
                                if (isToday) {
                                    dateString = resources
                                            .getString(R.string.textToday);
                                } else {
                                    dateString = "";
                                }

                            } else {

                                if (isToday)
                                    dateString = DateTimeUtil.getTimeStr(widgetTask.dueDate,
                                            pref_ClockMode);
                            }
                        }
                    }

                } else {
                    istr = "DEVLOG getDateString() BLAH - dateString = '" + dateString + "'";
                }
            }
        } else {
            dateString = "";
        }
        return dateString;
    }

    /**
     * Writes a header's label and info text into slot 1 (top) or 2 (bottom) and styles it.
     * daysAhead doubles as a code: -20, -4, -3, -2, -1 and 250000 for special headers, 0 and 1 for
     * today and tomorrow, 100001 to 100004 for week buckets, 100010 and 200000 for further groups,
     * and any other value as a day offset. Returns the same RemoteViews.
     */
    private RemoteViews setSeparatorText(RemoteViews rV, String label,
            int userDataSeparatorType, int daysAhead, long task_timestamp) {
        // The top info text is cleared for every code except -1, whose overdue count may be
        // written into it below.
        if (daysAhead != -1)
            rV.setTextViewText(R.id.textTopSepTextInfo, "");

        String istr;
        String infoText;
        switch (daysAhead) {
        case -20:
            infoText = "";
            break;
        case -4: { // collapsed 'no due date' count
            // noDueDateCount 7 gives "+7". With automatic sizing the count is 2 below the actual
            // separator size in pixels, so 14 at density 2.0 gives 24 px; a fixed size uses sp
            // minus 2.
            Spannable noDD = new SpannableString("+"
                    + agendaState.noDueDateCount);
            if (widgetStyle.getAgendaSepTextSize() == -1) {
                noDD.setSpan(new AbsoluteSizeSpan((int) ((widgetStyle
                        .getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 2) * density)),
                        0, noDD.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                noDD.setSpan(new AbsoluteSizeSpan(
                        widgetStyle.getAgendaSepTextSize() - 2, true), 0,
                        noDD.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            rV.setTextViewText(R.id.textBottomSepTextInfo, noDD);
            rV.setInt(R.id.textBottomSepTextInfo, "setTextColor",
                    widgetStyle.getAgendaSepTextColor());
            rV.setViewVisibility(R.id.textBottomSepTextInfo, View.VISIBLE);
            istr = "nddspan = " + noDD.toString();
            // The label passed in is replaced here, so the caller's text does not matter for -4.
            label = resources.getString(R.string.textNoDueDate);
            infoText = "";
            break;
        }
        case -3:
            label = "";
            infoText = "";
            break;
        case -2:
        case 250000:
            label = resources.getString(R.string.textNoDueDate);
            infoText = "";
            break;
        case -1:
            label = resources.getString(R.string.textOverdue);
            // The overdue count is shown only while overdue tasks are not listed. Its window
            // starts at fromTime when that lies before today and otherwise at 1L; a count of 0
            // leaves the info text empty.
            if (!agendaState.isOverviewShowOverdue()) {
                int taskCountTimeFrame;
                if (agendaState.getFromTime() < agendaState.todayStart) {
                    taskCountTimeFrame = db.getTaskCountTimeFrame(widgetConfig.listId, false,
                            agendaState.getFromTime(), agendaState.todayStart, false, true, false,
                            widgetConfig.minimumPriority, widgetConfig.subtaskDepth, widgetConfig.showCompleted);
                } else {
                    taskCountTimeFrame = db.getTaskCountTimeFrame(widgetConfig.listId, false,
                            1L, agendaState.todayStart, false, true, false,
                            widgetConfig.minimumPriority, widgetConfig.subtaskDepth, widgetConfig.showCompleted);
                }
                if (taskCountTimeFrame > 0) {
                    Spannable overdueSpan = new SpannableString("+" + taskCountTimeFrame);
                    if (widgetStyle.getAgendaSepTextSize() == -1) {
                        overdueSpan.setSpan(new AbsoluteSizeSpan((int) ((widgetStyle
                                .getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 2) * density)),
                                0, overdueSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        overdueSpan.setSpan(new AbsoluteSizeSpan(
                                widgetStyle.getAgendaSepTextSize() - 2, true), 0,
                                overdueSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    rV.setTextViewText(R.id.textTopSepTextInfo, overdueSpan);
                    rV.setInt(R.id.textTopSepTextInfo, "setTextColor",
                            widgetStyle.getAgendaSepTextColor());
                }
            }
            infoText = "";
            break;
        case 0: // today
            // Display options: 1 weekday plus day label, 2 the word for today with weekday and
            // label, 3 that word with the label, 4 the word alone, any other value nothing.
            if (agendaState.getSeparatorDisplayOption() == 1) {
                label = DateTimeUtil.getDayOfWeekStringLong(task_timestamp);
                infoText = agendaState.dayLabels[0];
            } else if (agendaState.getSeparatorDisplayOption() == 2) {
                label = resources.getString(R.string.textToday) + ",";
                infoText = DateTimeUtil.getDayOfWeekStringLong(task_timestamp) + " "
                        + agendaState.dayLabels[0];
            } else if (agendaState.getSeparatorDisplayOption() == 3) {
                label = resources.getString(R.string.textToday) + ",";
                infoText = agendaState.dayLabels[0];
            } else if (agendaState.getSeparatorDisplayOption() == 4) {
                label = resources.getString(R.string.textToday);
                infoText = "";
            } else {
                label = "";
                infoText = "";
            }
            break;
        case 1: // tomorrow
            // Tomorrow follows the same five display options as today.
            if (agendaState.getSeparatorDisplayOption() == 1) {
                label = DateTimeUtil.getDayOfWeekStringLong(task_timestamp);
                infoText = agendaState.dayLabels[1];
            } else if (agendaState.getSeparatorDisplayOption() == 2) {
                label = resources.getString(R.string.textTomorrow) + ",";
                infoText = DateTimeUtil.getDayOfWeekStringLong(task_timestamp) + " "
                        + agendaState.dayLabels[1];
            } else if (agendaState.getSeparatorDisplayOption() == 3) {
                label = resources.getString(R.string.textTomorrow) + ",";
                infoText = agendaState.dayLabels[1];
            } else if (agendaState.getSeparatorDisplayOption() == 4) {
                label = resources.getString(R.string.textTomorrow);
                infoText = "";
            } else {
                label = "";
                infoText = "";
            }
            break;
        // Week buckets take their info text from the labels agendaState prepared.
        case 100001:
            label = resources.getString(R.string.next) + " "
                    + resources.getString(R.string.textWeek) + " ";
            infoText = agendaState.nextWeekLabel;
            break;
        case 100002:
            label = "2 " + resources.getString(R.string.textWeeks) + " ";
            infoText = agendaState.weekAfterNextLabel;
            break;
        case 100003:
            label = "3 " + resources.getString(R.string.textWeeks) + " ";
            infoText = agendaState.weekThreeLabel;
            break;
        case 100004:
            label = "> 4 " + resources.getString(R.string.textWeeks) + " ";
            infoText = agendaState.weekFourLabel;
            break;
        case 100010:
            label = resources.getString(R.string.next) + " "
                    + resources.getString(R.string.textMonth);
            infoText = "";
            break;
        case 200000:
            label = "Future";
            infoText = "";
            break;
        default: { // a number of days ahead
            // Day offsets: the word for next is put in front when the date is after nextWeekStart
            // and option 2 is set. Offsets beyond dayLabels get no info text.
            String prefix = (task_timestamp > agendaState.nextWeekStart && agendaState.getSeparatorDisplayOption() == 2)
                    ? resources.getString(R.string.next) + " " : "";
            label = prefix + DateTimeUtil.getDayOfWeekStringLong(task_timestamp) + ",";
            if (daysAhead < agendaState.dayLabels.length) {
                infoText = agendaState.dayLabels[daysAhead];
                break;
            }
            infoText = "";
            break;
        }
        }

        // The label part, including the joining space, takes the separator size and the info part
        // one size less: a 6-character label covers indices 0 to 6 at full size and the rest is
        // smaller.
        Spannable labelSpan = new SpannableString(label + " " + infoText);
        int labelSpanInitialLength = labelSpan.length();

        labelSpan.setSpan(new ForegroundColorSpan(0), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        labelSpan.setSpan(
                new ForegroundColorSpan(widgetStyle
                        .getAgendaSepTextColor()), 0, labelSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (widgetStyle.getAgendaSepTextStyle() == 1) {
            labelSpan.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    labelSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            labelSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                    labelSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Size -1 means automatic: the size comes from the checkbox size and is turned into pixels
        // with density; otherwise the stored size is used in sp.
        if (widgetStyle.getAgendaSepTextSize() == -1) {
            labelSpan.setSpan(new AbsoluteSizeSpan((int) (widgetStyle
                    .getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) * density)), 0,
                    label.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The info part is one size smaller
            labelSpan.setSpan(new AbsoluteSizeSpan((int) ((widgetStyle
                    .getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 1) * density)),
                    label.length() + 1, labelSpanInitialLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            labelSpan.setSpan(
                    new AbsoluteSizeSpan(widgetStyle.getAgendaSepTextSize(), true), 0, label.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelSpan.setSpan(new AbsoluteSizeSpan(
                    widgetStyle.getAgendaSepTextSize() - 1, true),
                    label.length() + 1, labelSpanInitialLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        rV.setTextViewText(taskNameIds[userDataSeparatorType], labelSpan);

        // Background style 1 fills the slot with the recoloured 1 by 1 bitmap, and styles 2 and 3
        // use separator bar drawables; style 0 leaves the layout's background.
        if (widgetStyle.getAgendaSepBgStyle() != 0) {
            istr = "Agenda sep back for " + widgetTask.title
                    + ", sep_pos = " + userDataSeparatorType
                    + ", wS.getAgendaSepBgStyle() = "
                    + widgetStyle.getAgendaSepBgStyle();
            if (widgetStyle.getAgendaSepBgStyle() == 1) { // colour background
                sepBackgroundBitmap.eraseColor(widgetStyle.getAgendaSepBgColor());
                rV.setBitmap(agendaSepIds[userDataSeparatorType], "setImageBitmap", sepBackgroundBitmap);
            } else if (widgetStyle.getAgendaSepBgStyle() == 2) {
                rV.setImageViewResource(agendaSepIds[userDataSeparatorType], Widget_Scrollable.separatorBarDrawables[2]);
            } else if (widgetStyle.getAgendaSepBgStyle() == 3) {
                rV.setImageViewResource(agendaSepIds[userDataSeparatorType], Widget_Scrollable.separatorBarDrawables[3]);
            }
        }

        // The slot's background view is made visible for every style, including 0.
        rV.setViewVisibility(agendaSepIds[userDataSeparatorType], View.VISIBLE);

        return rV;
    }

}
