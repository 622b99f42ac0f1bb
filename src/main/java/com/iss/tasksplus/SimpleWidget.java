/*
 * Runs a home-screen task widget. Broadcasts arrive at onReceive, which updates stored widget
 * state through helper classes and then calls refreshWidget2; refreshWidget2 rebuilds the views
 * with buildUpdate and pushes them through AppWidgetManager. buildUpdate reads the widget's
 * database row and works out sorting, filters and the agenda window. It then picks a tips screen,
 * a calibration screen, a one-off placeholder, a scrollable list fed by a service, or up to 22
 * fixed rows filled from a task cursor and written by drawAndClearRemaining. Every button gets a
 * PendingIntent that returns to onReceive or opens an activity, so the action strings set in
 * buildUpdate must match those tested in onReceive. onUpdate only queues ids with UpdateService,
 * and onDeleted removes each widget's row and custom style.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.BitmapUtils;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

/**
 * TargetApi(11) lets lint accept API 11 calls such as setRemoteAdapter and
 * notifyAppWidgetViewDataChanged; in onReceive, the older launcher actions are gated by the
 * honeycomb flag instead.
 */
@TargetApi(11)
public class SimpleWidget extends AppWidgetProvider {
	private static int cachedWidthDp = 152;
	private static int bulletNumberOffset = 220;
	/**
	 * Used as the action of the configure activity intent that buildUpdate attaches to the config
	 * button.
	 */
	public static String configureAction = "SimpleWidgetConfigure";
	public static int pendingCount = 0;
	
	/**
	 * Row text views in display order, 22 ids. drawAndClearRemaining takes this array's length as
	 * the row count for all three row arrays, so the three must stay the same length.
	 */
	private static final int[] textTaskIds = new int[] {
		R.id.textWgtTask01, R.id.textWgtTask02, R.id.textWgtTask03, R.id.textWgtTask04, R.id.textWgtTask05, R.id.textWgtTask06, R.id.textWgtTask07, 
		R.id.textWgtTask08, R.id.textWgtTask09, R.id.textWgtTask10, R.id.textWgtTask11, R.id.textWgtTask12, R.id.textWgtTask13, R.id.textWgtTask14, 
		R.id.textWgtTask15, R.id.textWgtTask16, R.id.textWgtTask17, R.id.textWgtTask18, R.id.textWgtTask19, R.id.textWgtTask20, R.id.textWgtTask21, 
		R.id.textWgtTask22 };
	
	/**
	 * Priority icon for each row, in the same order as textTaskIds. The row loop in buildUpdate
	 * checks its index against this length before touching an icon.
	 */
	private static final int[] priorityIconIds = new int[] {
		R.id.priTask01, R.id.priTask02, R.id.priTask03, R.id.priTask04, R.id.priTask05, R.id.priTask06, R.id.priTask07, R.id.priTask08, R.id.priTask09, 
		R.id.priTask10, R.id.priTask11, R.id.priTask12, R.id.priTask13, R.id.priTask14, R.id.priTask15, R.id.priTask16, R.id.priTask17, R.id.priTask18, 
		R.id.priTask19, R.id.priTask20, R.id.priTask21, R.id.priTask22 };

	/**
	 * Divider image for each row; entry j belongs with text row j. Row 0 never gets a divider
	 * bitmap because drawAndClearRemaining skips index 0.
	 */
	private static final int[] separatorIds = new int[] {
		R.id.sepTask00, R.id.sepTask01, R.id.sepTask02, R.id.sepTask03, R.id.sepTask04, R.id.sepTask05, R.id.sepTask06, R.id.sepTask07, R.id.sepTask08, 
		R.id.sepTask09, R.id.sepTask10, R.id.sepTask11, R.id.sepTask12, R.id.sepTask13, R.id.sepTask14, R.id.sepTask15, R.id.sepTask16, R.id.sepTask17, 
		R.id.sepTask18, R.id.sepTask19, R.id.sepTask20, R.id.sepTask21 };
	
	/**
	 * Dispatches on the intent action. Each branch that changes stored state finishes by redrawing
	 * through refreshWidget2 or by scheduling a delayed update. super.onReceive runs afterwards
	 * for every action, so framework broadcasts still reach onUpdate and onDeleted.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri data = intent.getData();
		int scrollable = 0;
		boolean honeycomb_plus = Utilities.isHoneycombPlus();
		// The scrollable type comes from the widget URI when the intent has data, otherwise from
		// the "scrollable" extra, and stays 0 when neither is present. It is passed on so each
		// redraw knows which list to notify.
		if (data != null) scrollable = Utilities.getWidgetScrollable(context, data, honeycomb_plus);
		else if (intent.hasExtra("scrollable")) scrollable = intent.getIntExtra("scrollable", 0);
		String debug_text = "onReceive Scrollable = " + scrollable;
		debug_text = "action = " + action;
		debug_text = "current launcher API version1: " + (intent.hasExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION") ? intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1) : 0);
		// On pre-Honeycomb devices, a deleted-widget broadcast is routed to onDeleted by hand,
		// using the id from the extras; an id of 0 is ignored.
		if (!honeycomb_plus && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final Bundle b = intent.getExtras();
			final int appWidgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			if (appWidgetId != 0) this.onDeleted(context, new int[] { appWidgetId });
		} else if (!honeycomb_plus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_READY")) {
			// widgetType 0 is added to the intent before it is handed to ScrollableWidgetBinder,
			// which receives the launcher's ready callback.
			intent.putExtra("widgetType", 0);
			ScrollableWidgetBinder.onAppWidgetReady(context, intent);
		} else if (!honeycomb_plus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_FINISH")) {
			// nothing to do when the launcher finishes
		} else if (!honeycomb_plus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_ITEM_CLICK")) {
			int itemPosition = intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS", -1);
			int viewId = intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
			debug_text = "appWidgetId = " + intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) + " / itemPosition = " + itemPosition + " / viewId = " + viewId;
		} else if (!honeycomb_plus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_VIEW_CLICK")) {
			// The widget id comes from the last segment of the intent data. The item position
			// arrives as a string extra and is parsed into a number, which is treated as a task id
			// below.
			final int widgetId = (int) getIdFromUri(data);
			debug_text = "onClick(). Class = " + getClass().toString();
			long itemPosition = Integer.parseInt(intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS"));
			int viewId = intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
			int task_action = intent.getIntExtra("task_action", -1);
			debug_text = "task_action = " + task_action;
			debug_text = "appWidgetId = " + widgetId + " / itemPosition = " + itemPosition + " / viewId = " + viewId;
			// A task_action of -1 means the click carried no action, so nothing is checked or
			// redrawn.
			if (task_action != -1) {
				debug_text = "sendWidgetClickIntent() Taskname = " + ((TasksPlusGS) context.getApplicationContext()).getDB().getTaskTitle(itemPosition);
				WidgetSettings wgt = new WidgetSettings(widgetId);
				// The stored settings for this widget are loaded here, because the checkbox
				// question fields and the scrollable type used below come from it.
				wgt = Utilities.getWidget(context, widgetId, false);
				// the help tip task is mapped to the overdue or the regular overview entry
				long tid = 0;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				tid = pref.getLong("hlp_t_ov", 0);
				// Worked example: if hlp_t_ov holds 57 and the clicked position is 57,
				// itemPosition becomes -20 when the overview shows overdue tasks and -21
				// otherwise. A stored value of 0 turns the mapping off.
				if (tid != 0 && itemPosition == tid) {
					if (!wgt.agenda.isOverviewShowOverdue()) itemPosition = -21;
					else itemPosition = -20;
				}
				Intent i2 = new Intent();
				// The intent mirrors the extras of a scrollable task click (task_id, task_action,
				// question settings, and "i" set to 1), so Widget_4x4.doCheck can handle both
				// paths the same way.
				i2.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK").setData(data).putExtra("task_id", itemPosition).putExtra("task_action", task_action).
					putExtra("checkbox_confirmation", 0).putExtra("chk_question_id", wgt.checkboxQuestionId).putExtra("checkbox_question_time", wgt.checkboxQuestionTime).putExtra("i", 1);
				if (task_action == 1) {
					debug_text = "wgt.chk_question_id = " + wgt.checkboxQuestionId;
					debug_text = "task_id = " + itemPosition;
				}
				// doCheck returns 1 when the widget needs a redraw. Any other result leaves the
				// views as they are.
				int success = Widget_4x4.doCheck(context, i2, 0, wgt.scrollableType, getIdFromUri(data));
				if (success == 1) {
					refreshWidget2(context, data, wgt.scrollableType, false);
				}
			}
		} else if (!honeycomb_plus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ERROR_SCROLL_CURSOR")) {
			String message = intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ERROR_MESSAGE");
		} else if (action.equals("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")) {
			// size changes from this launcher are ignored
		} else if ("com.iss.tasksplus.simplewidget.REFRESH".equals(intent.getAction())) {
			// clicktocontinue is set by the tips and calibration buttons that buildUpdate creates.
			// It makes the branch further below redraw at once, whatever the refresh preference
			// says.
			boolean toContinue = intent.hasExtra("clicktocontinue");
			boolean manualRefresh = false;
			// buttonclicked is set only by the refresh button's intent, so manualRefresh tells a
			// user tap apart from other REFRESH broadcasts.
			if (intent.hasExtra("buttonclicked")) manualRefresh = intent.getBooleanExtra("buttonclicked", false);
			boolean recalibrate = false;
			boolean uncalibrate = false;
			if (intent.hasExtra("recalibrate")) recalibrate = intent.getBooleanExtra("recalibrate", false);
			if (intent.hasExtra("uncalibrate")) uncalibrate = intent.getBooleanExtra("uncalibrate", false);
			if (intent.hasExtra("firstUse") && intent.getBooleanExtra("firstUse", false)) {
				// A first-use REFRESH records "wgt_inst_pref" plus the widget id as true in the
				// default preferences.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("wgt_inst_pref" + (int) getIdFromUri(data), true).commit();
			}
			if (recalibrate) {
				// The screen bounds of the tapped view become the stored widget size. For example,
				// left 10, right 330, top 50, bottom 370 stores 320 by 320, with recalibrate mode
				// 2.
				Rect bounds = intent.getSourceBounds();
				debug_text = "RECT OF SOURCE: (" + bounds.left + ", " + bounds.right + ", " + bounds.top + ", " + bounds.bottom;
				debug_text = "WIDTH: " + (bounds.right - bounds.left) + ", HEIGHT: " + (bounds.bottom - bounds.top);
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 2, true);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), bounds.right - bounds.left, bounds.bottom - bounds.top);
				refreshWidget2(context, data, scrollable, true);
			} else if (uncalibrate) {
				// Uncalibrating resets the mode to 0 and the stored size to 0 by 0, then redraws.
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 0, false);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), 0, 0);
				refreshWidget2(context, data, scrollable, true);
			}
			// Calibration intents also carry clicktocontinue, so after either branch above the
			// else branch redraws again. Otherwise, on a lite build or with a refresh action other
			// than "0", only a manual tap does anything: with pro and action "1" the list syncs
			// and the widget updates 1000 ms later; any other manual tap redraws now. Pro with
			// action "0" always redraws now.
			if (!toContinue && (!Utilities.getVersion(context) || !PreferenceManager.getDefaultSharedPreferences(context).getString("widget_refresh_action", "0").equals("0"))) {
				long listid = intent.getLongExtra("listid", -1L);
				if (manualRefresh && Utilities.getVersion(context) && PreferenceManager.getDefaultSharedPreferences(context).getString("widget_refresh_action", "0").equals("1")) {
					Utilities.syncCurrentList(context, listid);
					Utilities.updateWidgetDelayWgtId(context, getIdFromUri(data), 1000L, false, scrollable);
				} else if (manualRefresh) refreshWidget2(context, data, scrollable, false);
			} else {
				refreshWidget2(context, data, scrollable, false);
			}
		} else if ("com.iss.tasksplus.simplewidget.TOPRIGHT".equals(intent.getAction())) {
			// Each corner action is handed to its Widget_4x2 handler along with the scrollable
			// type. The widget is redrawn only when the handler returns true.
			if (Widget_4x2.receivedTopRight(context, intent, scrollable)) {
				refreshWidget2(context, data, scrollable, false);
			}
		} else if ("com.iss.tasksplus.simplewidget.TOPLEFT".equals(intent.getAction())) {
			if (Widget_4x2.receivedTopLeft(context, intent, scrollable)) {
				refreshWidget2(context, data, scrollable, false);
			}
		} else if ("com.iss.tasksplus.simplewidget.BOTTOMLEFT".equals(intent.getAction())) {
			if (Widget_4x2.receivedBottomLeft(context, intent, scrollable)) {
				refreshWidget2(context, data, scrollable, false);
			}
		} else if ("com.iss.tasksplus.simplewidget.BOTTOMRIGHT".equals(intent.getAction())) {
			if (Widget_4x2.receivedBottomRight(context, intent, scrollable)) {
				refreshWidget2(context, data, scrollable, false);
			}
		} else if ("com.iss.tasksplus.simplewidget.TIPCONTINUE".equals(intent.getAction())) {
			long wgtid = getIdFromUri(data);
			// TIPCONTINUE schedules an update for this widget 100 ms later instead of redrawing at
			// once.
			Utilities.updateWidgetDelayWgtId(context, wgtid, 100L, false, scrollable);
		} else if ("com.iss.tasksplus.simplewidget.SCROLLABLE_TASK_CLICK".equals(action)) {
			if (intent != null) {
				debug_text = "bounds = " + intent.getSourceBounds();
				if (intent.hasExtra("i")) debug_text = "Position = " + intent.getIntExtra("i", 0);
			}
			// Item clicks from the scrollable list template arrive here. A result of 1 from
			// doCheck redraws with update set to true, which for legacy scrollable widgets also
			// resets them.
			int success = Widget_4x4.doCheck(context, intent, 0, scrollable, (int) getIdFromUri(data));
			if (success == 1) {
				refreshWidget2(context, data, scrollable, true);
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A null id array means every instance of this provider is updated.
		if (appWidgetIds == null) {
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SimpleWidget.class));
		}
		if (Build.VERSION.SDK_INT >= 11) {
			// Only the ids are queued with UpdateService and the service is started; the views are
			// built and pushed there, not here.
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
		} else {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each deleted id removes its widget row, selected as "_id=<id>", and the style id that
		// getCustomStyleIfExists returns for it.
		final TaskDatabase database = ((TasksPlusGS) context.getApplicationContext()).getDB();
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			database.deleteWidget("_id=" + appWidgetId, null);
			final long s = database.getCustomStyleIfExists(appWidgetId);
			database.deleteWidgetStyle(s);
		}
	}
	
	/**
	 * Reads the widget id from the URI's last path segment. A last segment of 42 gives 42; a
	 * missing or non-numeric segment gives -1, which then matches no widget row.
	 */
	private static long getIdFromUri(Uri appWidgetUri) {
		String debug_text = "2x2 getId - uri = " + appWidgetUri.toString();
		final String id = appWidgetUri.getLastPathSegment();
		if (id != null) {
			try {
				return Long.parseLong(id);
			} catch (NumberFormatException ignore) {
				return -1L;
			}
		}
		return -1L;
	}
	
	/**
	 * Builds the complete RemoteViews for one widget, or returns null when the database has no row
	 * for its id. Early returns give the tips, calibration and placeholder screens, which skip the
	 * shared button wiring at the end. doResize is passed only to showTips.
	 */
	public static RemoteViews buildUpdate(Context context, Uri appWidgetUri, int scrollable_type, boolean doResize) { 
		long StartTime = System.currentTimeMillis();
		final TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();
		ContentResolver cr = context.getContentResolver();
		Resources resources = context.getResources(); 
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		String debug_text = "UPDATE: appWidgetUri = " + appWidgetUri;
		RemoteViews views = null;
		boolean showTipsInWgt = false;
		boolean isPro = Utilities.getVersion(context);
		// Tips show only when both preferences are true. The first flag is cleared once the tips
		// are drawn, so each request shows them once.
		if (prefs.getBoolean("widget_show_tips_from_help", false) && prefs.getBoolean("widget_show_tips", true)) showTipsInWgt = true;
		boolean is24HourFormat = prefs.getBoolean("24_hour", true);
		// The date format preference is stored as a string and parsed to an int index, which is
		// handed to the date formatting helpers as select.
		final int select = Integer.parseInt(prefs.getString("date_format", "0"));
		int widgetfiringreminderdisplay;
		// Both reminder display values index ColumnConstants.listIndentLevels to choose a text
		// style. A value above 0 turns on the reminder emphasis further down.
		if (isPro) widgetfiringreminderdisplay = Integer.parseInt(prefs.getString("widget_fired_reminder_display_pro", "3"));
		else widgetfiringreminderdisplay = Integer.parseInt(prefs.getString("widget_fired_reminder_display", "3"));
		int widgetsnoozingreminderdisplay;
		if (isPro) widgetsnoozingreminderdisplay = Integer.parseInt(prefs.getString("widget_snoozing_reminder_display_pro", "5"));
		else widgetsnoozingreminderdisplay = Integer.parseInt(prefs.getString("widget_snoozing_reminder_display", "5"));
		boolean showSyncStatusIcon = prefs.getBoolean("show_sync_status", true);
		boolean gtasksSyncing = prefs.getBoolean("gtasks_syncing", false);
		// Index into ColumnConstants.spacedSeparators. Value 2 puts the separator before the
		// title; any other value appends it after the due text.
		int duedate_separator = Integer.parseInt(prefs.getString("wgt_duedate_sep_str", "1"));
		float density = resources.getDisplayMetrics().density;
		long widgetid = getIdFromUri(appWidgetUri);
		WidgetSettings wgt = new WidgetSettings(widgetid);
		TaskDisplayItem task = new TaskDisplayItem();
		WidgetStyle style = new WidgetStyle();
		AgendaState agendaState = new AgendaState(context);
		// Every getInt or getLong below reads a fixed column position of
		// ColumnConstants.agendaColumnNames, so reordering that array changes what each setting
		// reads.
		Cursor wgtCursor = db.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, (int) getIdFromUri(appWidgetUri));
		int bottom_position = 0;
		try { 
			// With no row, views stays null, the finally block closes the cursor, and the method
			// returns null.
			if (wgtCursor != null && wgtCursor.moveToFirst()) {
				wgt.listId = wgtCursor.getLong(1);
				wgt.topDisplayedTask = wgtCursor.getInt(2);
				wgt.sortBy = wgtCursor.getInt(9);
				debug_text = "AGENDA: 2x2 sort = " + wgt.sortBy;
				// -1 means the widget follows the sorting and filters of its list
				if (wgt.sortBy == -1) {
					wgt.useListDefaults = true;
					if (wgt.listId == -1L) {
						// All-tasks defaults are 13 and 14, which the split below turns into sort
						// 3 descending, then 4 descending.
						wgt.sortBy = prefs.getInt("all_tasks_sort_by", 13);
						wgt.thenBy = prefs.getInt("all_tasks_then_by", 14);
						wgt.minimumPriority = prefs.getInt("alltasks_minimum_priority", 0);
						wgt.subtaskLevels = prefs.getInt("alltasks_subtask_depth", -1);
					} else {
						wgt.sortBy = db.getListSortBy(wgt.listId);
						wgt.thenBy = db.getListThenBy(wgt.listId);
						TaskList list = db.getList(wgt.listId);
						// A missing list is replaced by an empty TaskList, so the priority and
						// depth getters still return values.
						if (list == null) list = new TaskList();
						wgt.minimumPriority = list.getMinimumPriority();
						wgt.subtaskLevels = list.getSubtaskDepth();
					}
					// values above 10 encode a descending order
					if (wgt.sortBy > 10) { wgt.sortBy -= 10; wgt.sortAscending = false; }
					else wgt.sortAscending = true;
					// thenBy (then by) follows the same rule as sortBy: 14 becomes 4 descending, while 4
					// stays 4 ascending.
					if (wgt.thenBy > 10) { wgt.thenBy -= 10; wgt.thenByAscending = false; }
					else wgt.thenByAscending = true;
					debug_text = "AGENDA: #1 wgt.sort = " + wgt.sortBy;
					debug_text = "AGENDA: #1 wgt.sort_asc = " + wgt.sortAscending;
					debug_text = "AGENDA: #1 wgt.then_by = " + wgt.thenBy;
					debug_text = "AGENDA: #1 wgt.then_by_asc = " + wgt.thenByAscending;
					debug_text = "AGENDA: #1 wgt.subtask_levels = " + wgt.subtaskLevels + "minimum_priority = " + wgt.minimumPriority;
				} else {
					// With an explicit sort stored, each direction flag is on only when its column
					// holds 1. A null subtask level becomes -1 and a null minimum priority becomes
					// 0.
					wgt.sortAscending = wgtCursor.getInt(10) == 1 ? true : false;
					wgt.thenBy = wgtCursor.getInt(24);
					wgt.thenByAscending = wgtCursor.getInt(25) == 1 ? true : false;
					wgt.subtaskLevels = wgtCursor.isNull(48) ? -1 : wgtCursor.getInt(48);
					wgt.minimumPriority = wgtCursor.isNull(49) ? 0 : wgtCursor.getInt(49);
					debug_text = "AGENDA: #1 wgt.subtask_levels = " + wgt.subtaskLevels + "minimum_priority = " + wgt.minimumPriority;
				}
				// Each flag is true only when its column holds exactly 1.
				wgt.showNested = wgtCursor.getInt(11) == 1 ? true : false;
				wgt.showSubTasks = wgtCursor.getInt(20) == 1 ? true : false;
				wgt.showCompleted = wgtCursor.getInt(22) == 1 ? true : false;
				wgt.styleId = wgtCursor.getLong(13);
				wgt.numRows = wgtCursor.getInt(8);
				debug_text = "**num_rows = " + wgt.numRows + " **";
				wgt.rowCountDelta = wgtCursor.getInt(15);
				// The filter mode value from column 15 is added to the row count, which never
				// passes the 22 row views.
				wgt.numRows = Math.min(wgt.numRows + wgt.rowCountDelta, textTaskIds.length);
				// bottom_position starts at the first shown task and goes up once per drawn row,
				// so afterwards it points just past the last drawn task. It is sent with the
				// bottom buttons.
				bottom_position = wgt.topDisplayedTask;
				// A null size is read as 4 by 4, and a null recalibrate mode as 0, which skips the
				// calibration screen.
				wgt.cellsWidth = wgtCursor.isNull(44) ? 4 : wgtCursor.getInt(44);
				wgt.cellsHeight = wgtCursor.isNull(45) ? 4 : wgtCursor.getInt(45);
				wgt.recalibrateMode = wgtCursor.isNull(46) ? 0 : wgtCursor.getInt(46);
				wgt.subtaskDepth = wgt.subtaskLevels;
				// showSubTasks decides the subtask depth. Off means depth 0. On means -1 for lite
				// builds and the stored depth (subtaskLevels) for pro.
				if (!isPro) {
					// Example: a pro widget with subtasks on and subtaskLevels 2 keeps depth 2,
					// while a lite widget with subtasks on gets -1.
					if (!wgt.showSubTasks) wgt.subtaskDepth = 0;
					else wgt.subtaskDepth = -1;
				} else if (!wgt.showSubTasks) wgt.subtaskDepth = 0;
				debug_text = "AGENDA: #2 wgt.sub_depth = " + wgt.subtaskDepth;
				// Scroll items are read only when scrollable widgets are enabled, the build is pro
				// and column 41 is not null; otherwise 0. setScrollableType derives the type that
				// picks the layout below: 2 uses the service-fed list, 1 the legacy scrollable
				// layout, and 0 fixed rows.
				if (Utilities.isUseScrollableWidgets() && isPro && !wgtCursor.isNull(41)) wgt.scrollItems = wgtCursor.getInt(41); else wgt.scrollItems = 0;
				debug_text = "wgt.use_scrollable = " + wgt.scrollItems;
				wgt.setScrollableType();
				debug_text = "wgt.getScrollableType()_type = " + wgt.getScrollableType();
				agendaState = new AgendaState(context);
				// setTimes must run first, because todayStart is the base for every from and to
				// time computed below.
				agendaState.setTimes();
				if (isPro) {
					if (wgt.useListDefaults && wgt.listId != -1L) {
						TaskList list = db.getList(wgt.listId);
						if (list == null) list = new TaskList();		
						// The agenda window comes from the list's day counts with useListDefaults,
						// from preferences for all tasks, and otherwise from columns 30 and 31,
						// with -1 when null. A null column 28 or 27 shows overdue or no-due-date
						// tasks; a null column 39 does not collapse.
						agendaState.setFromTime(AgendaFilterActivity.getFromTime(list.getDaysPrevious(), agendaState.todayStart));
						agendaState.setToTime(AgendaFilterActivity.getToTime(list.getDaysFuture(), agendaState.todayStart));
						agendaState.setOverviewShowOverdue(wgtCursor.isNull(28) || wgtCursor.getInt(28) == 1 ? true : false);
						agendaState.setOverviewShowNoDueDate(wgtCursor.isNull(27) || wgtCursor.getInt(27) == 1 ? true : false);
						agendaState.setOverviewCollapseNoDueDate(wgtCursor.isNull(39) || wgtCursor.getInt(39) == 0 ? false : true);
					} else if (wgt.useListDefaults && wgt.listId == -1L) {
						agendaState.setFromTime(AgendaFilterActivity.getFromTime(prefs.getInt("alltasks_from", -1), agendaState.todayStart));
						agendaState.setToTime(AgendaFilterActivity.getToTime(prefs.getInt("alltasks_to", -1), agendaState.todayStart));
						agendaState.setOverviewShowOverdue(wgtCursor.isNull(28) || wgtCursor.getInt(28) == 1 ? true : false);
						agendaState.setOverviewShowNoDueDate(wgtCursor.isNull(27) || wgtCursor.getInt(27) == 1 ? true : false);
						agendaState.setOverviewCollapseNoDueDate(wgtCursor.isNull(39) || wgtCursor.getInt(39) == 0 ? false : true);
					} else {
						agendaState.setFromTime(AgendaFilterActivity.getFromTime(wgtCursor.isNull(30) ? -1 : wgtCursor.getInt(30), agendaState.todayStart));
						agendaState.setToTime(AgendaFilterActivity.getToTime(wgtCursor.isNull(31) ? -1 : wgtCursor.getInt(31), agendaState.todayStart));
						agendaState.setOverviewShowOverdue(wgtCursor.isNull(28) || wgtCursor.getInt(28) == 1 ? true : false);
						agendaState.setOverviewShowNoDueDate(wgtCursor.isNull(27) || wgtCursor.getInt(27) == 1 ? true : false);
						agendaState.setOverviewCollapseNoDueDate(wgtCursor.isNull(39) || wgtCursor.getInt(39) == 0 ? false : true);
					}
					// Only pro builds compute an overdue count. It counts this list's tasks from
					// fromTime up to todayStart, using the widget's minimum priority, subtask
					// depth and completed setting.
					agendaState.setOverdueCount(db.getTaskCountTimeFrame(wgt.listId, false, agendaState.getFromTime(), agendaState.todayStart, false, true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted));
					debug_text = "AGENDA: setOverdueCount RESULT = " + agendaState.getOverdueCount();
				} else { 
					// For lite builds, a list widget with sort (sortBy) -2 falls back to 0.
					if (wgt.listId != -1L && wgt.sortBy == -2) wgt.sortBy = 0;
					// Lite builds ignore the stored agenda columns and use the lite defaults.
					agendaState.setLiteDefaults();
				}
				debug_text = "fromTime = " + (wgtCursor.isNull(30) ? -1 : wgtCursor.getInt(30)) + " = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(agendaState.getFromTime(), 0);
				debug_text = "toTime = " + (wgtCursor.isNull(31) ? -1 : wgtCursor.getInt(31)) + " = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(agendaState.getToTime(), 0);
				// Both builds compute the no-due-date count and the list's task count. The
				// no-due-date query passes 0 for both window bounds.
				agendaState.setNoDueDateCount(db.getTaskCountTimeFrame(wgt.listId, false, 0L, 0L, true, true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted));
				agendaState.setActualListTaskCount(db.getListTaskCount(wgt.listId, false));
				// The widget row has been fully read at this point. The same variable is reused
				// for the list lookup below, and the finally block closes whatever cursor it holds
				// at the end.
				wgtCursor.close();
				// Locking on the database object serializes this block with the other blocks
				// below, and any other code, that lock the same instance.
				synchronized (db) {
					// The sort is worked out again only if it is still -1 here; this pass treats
					// 10 or more as descending.
					if (wgt.sortBy == -1) {
						if (wgt.listId == -1L) wgt.sortBy = prefs.getInt("all_tasks_sort_by", 13);
						else wgt.sortBy = db.getListSortBy(wgt.listId);
						if (wgt.sortBy >= 10) { wgt.sortBy -= 10; wgt.sortAscending = false; }
						else wgt.sortAscending = true;
						
						if (wgt.listId == -1L) wgt.thenBy = prefs.getInt("all_tasks_then_by", 1);
						else wgt.thenBy = db.getListThenBy(wgt.listId);
						if (wgt.thenBy >= 10) { wgt.thenBy -= 10; wgt.thenByAscending = false; }
						else wgt.thenByAscending = true;
					}
					// styleId holds the style id here. A missing style falls back to style 1.
					style = db.getWidgetStyle(wgt.styleId);
					if (style == null) style = db.getWidgetStyle(1L);
				}
				// Corner size comes from the style's extra2 and the border colour from the style;
				// spacing is fixed at 2 for this widget.
				wgt.cornerSize = style.getExtra2();
				wgt.colorValue = style.getBorderColor();
				wgt.spacing = 2;
				// Lite builds force the default due-date colouring, draw normal and tomorrow dates
				// in the plain text colour, and reset the due date position to 0.
				if (!isPro) {
					style.setDueDateColorString(Utilities.getDefaultDueDateColoringString());
					style.setDDColorNormal(style.getColorText());
					style.setDDColorTomorrow(style.getColorText());
					style.setDueDatePosition(0);
				}
				// The style's subtask indicator value indexes a string array, and the resulting
				// text is prefixed to subtask rows below.
				String subtaskIndicatorText = resources.getStringArray(R.array.widgetSubtaskIndicatorArray)[style.getSubtaskIndicator()];
				Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				defaultDisplay.getMetrics(metrics);
				// The tips screen returns early with only the full-widget button wired. Its
				// REFRESH intent sets recalibrate, so onReceive stores the tapped bounds as the
				// widget size. An update is also scheduled 13000 ms later.
				if (showTipsInWgt) {
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2_tips);
					Widget_4x2.showTips(views, resources, isPro, true, 2, 2, false, 0, false, doResize);
					style.setBackTitle(0);
					Widget_4x4.drawBackgrounds(context, views, style, wgt, metrics, 2, 2, density, false);
					Widget_4x2.setButtons(views, 0, false, false, style);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
					prefs.edit().putBoolean("widget_show_tips_from_help", false).commit();
					Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 13000L, false, scrollable_type);
					Intent i = new Intent(context, SimpleWidget.class);
					i.setAction("com.iss.tasksplus.simplewidget.REFRESH");
					i.setData(appWidgetUri);
					i.putExtra("clicktocontinue", true);
					i.putExtra("listid", wgt.listId);
					i.putExtra("recalibrate", true);
					i.putExtra("uncalibrate", false);
					i.putExtra("scrollable", wgt.getScrollableType());
					views.setOnClickPendingIntent(R.id.btnFullWidget, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
					return views;
				}
				// A stored recalibrateMode of 1 shows the calibration screen. Its full-widget button
				// records the size; its second button clears it.
				if (wgt.recalibrateMode == 1) {
					// The calibration screen also returns early, so none of the shared buttons at
					// the end of the method are attached.
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2_tips);
					Widget_4x2.showTips(views, resources, isPro, true, 2, 2, false, 0, true, doResize);
					style.setBackTitle(0);
					Widget_4x4.drawBackgrounds(context, views, style, wgt, metrics, 2, 2, density, true);
					Widget_4x2.setButtons(views, 3, false, false, style);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
					Intent i = new Intent(context, SimpleWidget.class);
					i.setAction("com.iss.tasksplus.simplewidget.REFRESH");
					i.setData(appWidgetUri);
					i.putExtra("clicktocontinue", true);
					i.putExtra("listid", wgt.listId);
					i.putExtra("recalibrate", true);
					i.putExtra("uncalibrate", false);
					i.putExtra("scrollable", wgt.getScrollableType());
					views.setOnClickPendingIntent(R.id.btnFullWidget, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
					Intent uncalibrateIntent = new Intent(context, SimpleWidget.class);
					uncalibrateIntent.setAction("com.iss.tasksplus.simplewidget.REFRESH");
					uncalibrateIntent.setData(appWidgetUri);
					uncalibrateIntent.putExtra("clicktocontinue", true);
					uncalibrateIntent.putExtra("listid", wgt.listId);
					uncalibrateIntent.putExtra("recalibrate", false);
					uncalibrateIntent.putExtra("uncalibrate", true);
					uncalibrateIntent.putExtra("scrollable", wgt.getScrollableType());
					// Request code 1 keeps this PendingIntent apart from the one above. Both
					// intents share action, data and class, and extras are not compared when
					// matching, so with the same code FLAG_UPDATE_CURRENT would overwrite the
					// first one's extras.
					views.setOnClickPendingIntent(R.id.btnWgtUnCalibrate, PendingIntent.getBroadcast(context, 1, uncalibrateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					return views;
				}
				// When fref_wgt names this widget, the placeholder branch at the end is used
				// instead. Both paths reset the preference to -1, so it affects only one build.
				if (prefs.getLong("fref_wgt", -1L) != getIdFromUri(appWidgetUri)) {
					if (wgt.getScrollableType() == 2) views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_ics_scrollable);
					else if (wgt.getScrollableType() == 1) views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_legacy_scrollable);
					else views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2); 
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					prefs.edit().putLong("fref_wgt", -1L).commit();
					if (wgt.listId == -1L) {
						// A background title style (backTitle 1) pads the title with a space on
						// each side; the same rule applies to list titles below.
						if (style.getBackTitle() == 1) wgt.title = " " + resources.getString(R.string.textAllTasks) + " ";
						else wgt.title = resources.getString(R.string.textAllTasks);
						// The all-tasks view always shows nested tasks.
						wgt.showNested = true;
						// All tasks with sort (sortBy) 0 is shown as sort 3 descending, with reminders
						// on.
						if (wgt.sortBy == 0) { 
							wgt.sortBy = 3; 
							wgt.sortAscending = false; 
						}
					} else if (wgt.listId >= 0) {
						synchronized (db) { 
							// The list name is read from column 2 of the list row and trimmed.
							wgtCursor = db.fetchListById(wgt.listId);
							if (wgtCursor != null && wgtCursor.moveToFirst()) {
								if (style.getBackTitle() == 1) wgt.title = " " + wgtCursor.getString(2).trim() + " ";
								else wgt.title = wgtCursor.getString(2).trim();
							} else {
								// the list is gone, so the widget switches to the first list
								wgt.listId = db.getFirstList();
								ContentValues update = new ContentValues();
								update.put("lid", wgt.listId);
								update.put("tp", 0);
								// The widget row gets the new list id and tp set to 0, so later
								// builds read the replacement list.
								db.updateWidget(update, getIdFromUri(appWidgetUri));
								if (wgtCursor != null) wgtCursor.close();
								wgtCursor = db.fetchListById(wgt.listId); 
								if (wgtCursor != null && wgtCursor.moveToFirst()) {
									if (style.getBackTitle() == 1) wgt.title = " " + wgtCursor.getString(2).trim() + " ";
									else wgt.title = wgtCursor.getString(2).trim();
								}
							}
							if (wgtCursor != null) wgtCursor.close();
						}
					}
					// Only the fixed-row layout draws rows here; scrollable types get their rows
					// elsewhere.
					if (wgt.getScrollableType() == 0) {
						String wgtbullet = "";
						// Bullet styles above 1 take their bullet text from the numbering array,
						// indexed by the same style value.
						if (style.getBullets() > 1) {
							wgtbullet = resources.getStringArray(R.array.widgetBulletNumberingArray)[style.getBullets()].toString();
						}
						// There are 25 slots, more than the 22 row views. Each starts as a single
						// space, and drawAndClearRemaining shows a row only when its text is
						// longer than 1 character, so untouched slots stay hidden.
						CharSequence[] tasks = new CharSequence[25];
						for (int i = 0; i < tasks.length; i++) tasks[i] = " "; 
						// Every row view and icon is hidden first, so rows the loop does not reach
						// stay hidden.
						for (int i = 0; i < textTaskIds.length; i++) {
							views.setViewVisibility(textTaskIds[i], View.INVISIBLE);
							views.setViewVisibility(priorityIconIds[i], View.GONE);
						}
						synchronized (db) {
							Cursor cursor;
							// Sort 0 uses the uncollapsed fetch. Every other sort uses the
							// filtered fetch with the then-by order, minimum priority and the
							// agenda window.
							if (wgt.sortBy == 0) cursor = db.fetchAllTasksSortByNoCollapsed(wgt.sortBy, wgt.listId, wgt.sortAscending, wgt.showCompleted, wgt.showSubTasks, wgt.showNested, true, wgt.subtaskDepth);
							else cursor = db.fetchAllTasksSortByThenByFiltered(wgt.sortBy, wgt.thenBy, wgt.listId, wgt.sortAscending, wgt.thenByAscending, wgt.showCompleted, wgt.subtaskDepth, wgt.minimumPriority, (wgt.listId != -1L), true, agendaState.isOverviewShowNoDueDate(), agendaState.getFromTime(), agendaState.getToTime(), agendaState.todayStart, false, true, false);
							// The total row count feeds the up/down buttons and the bottom button
							// intents.
							wgt.rows = cursor.getCount();
							// wgt.topDisplayedTask is used here as the index of the first task shown,
							// which is how the widget keeps its paging position. If it lies past
							// the last row, moveToPosition fails and every row stays blank.
							if (cursor.moveToPosition(wgt.topDisplayedTask)) {
								int taskidx = 0;
								// The do-while draws the positioned row first, then stops when the
								// cursor ends or numRows rows are filled.
								do {
									// The single TaskDisplayItem is overwritten for every row, so
									// nothing from the previous row carries over except fields not
									// set here.
									task.startDay = cursor.getInt(5);
									task.indent = cursor.getInt(13);
									task.startYear = cursor.getInt(16);
									task.priority = cursor.getInt(14);
									task.hasReminder = cursor.getInt(6) == 1;
									task.reminderOffset = cursor.getInt(12);
									task.snoozeTime = cursor.getLong(19);
									task.dueDate = cursor.getLong(7);
									task.isCompleted = cursor.getInt(8) == 1;
									task.dueTimeMode = cursor.getInt(9);
									task.repeatCount = cursor.getInt(18);
									// dueDate is compared with the clock here and below, so
									// column 7 is read as a due time in milliseconds. overdue and
									// isToday are taken once per row from that value.
									boolean overdue = System.currentTimeMillis() > task.dueDate;
									boolean isToday = DateUtils.isToday(task.dueDate);
									// indent subtasks by their level
									if (wgt.showSubTasks && task.indent > 0 && wgt.sortBy == 0 && wgt.listId != -1L) {
										// indent is the indent level: two spaces per
										// level, capped at 10 levels. For example, level 3 adds
										// six spaces. This is done only for sort (sortBy) 0 on a real
										// list with showSubTasks set.
										for (int k = 0; k < task.indent && k < 10; k++) { tasks[taskidx] = tasks[taskidx] + "  "; "  ".length(); }
									}
									// Numbered bullets count from the overall position. With the
									// first shown task at index 5, the rows read 6., 7., 8. and so
									// on.
									if (style.getBullets() == 1) {
										String idxStr = Integer.toString(bottom_position + 1); 
										// Rows get the indicator text instead of the plain number
										// in two cases: startYear is 2 when subtasks are shown but
										// not nested, or startYear is non-zero when subtasks are
										// hidden. Either way the style must have an indicator.
										if (wgt.showSubTasks && !wgt.showNested && task.startYear == 2 && style.getSubtaskIndicator() > 0) {
											tasks[taskidx] = tasks[taskidx] + idxStr + "." + subtaskIndicatorText + " "; 
											idxStr.length();
										} else if (!wgt.showSubTasks && task.startYear != 0 && style.getSubtaskIndicator() > 0) { 
											tasks[taskidx] = tasks[taskidx] + idxStr + "." + subtaskIndicatorText + " "; 
											idxStr.length();
										} else { 
											tasks[taskidx] = tasks[taskidx] + idxStr + ". "; 
											idxStr.length();
										}
									} else if (style.getBullets() > 1) {
										if (wgt.showSubTasks && !wgt.showNested && task.startYear == 2 && style.getSubtaskIndicator() > 0) {
											tasks[taskidx] = tasks[taskidx] + subtaskIndicatorText + " ";
										} else if (!wgt.showSubTasks && task.startYear != 0 && style.getSubtaskIndicator() > 0) {
											tasks[taskidx] = tasks[taskidx] + subtaskIndicatorText + " ";
										} else tasks[taskidx] = tasks[taskidx] + wgtbullet + " ";
									} else if (style.getBullets() == 0) {
										if (wgt.showSubTasks && !wgt.showNested && task.startYear == 2 && style.getSubtaskIndicator() > 0) {
											tasks[taskidx] = tasks[taskidx] + subtaskIndicatorText;
										} else if (!wgt.showSubTasks && task.startYear != 0 && style.getSubtaskIndicator() > 0) {
											tasks[taskidx] = tasks[taskidx] + subtaskIndicatorText;
										}
									}
									String dueTxt = "";
									// The first matching case sets the due text: an overdue task
									// with repeatCount 1 shows its due time or date; a snoozing
									// reminder shows its snooze time or date; a completed task
									// with a due date shows Today, a weekday within a week ahead
									// or three days back, or a date.
									if (style.getShowDueDate() == 1 && overdue && task.repeatCount == 1) {
										if (isToday) dueTxt = DateTimeUtil.getTimeStr(task.dueDate, is24HourFormat);
										else dueTxt = DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, select);
									} else if (style.getShowDueDate() == 1 && task.reminderOffset == 3 && task.snoozeTime > 0) {
										// snoozing reminders
										if (isToday) dueTxt = DateTimeUtil.getTimeStr(task.snoozeTime, is24HourFormat);
										else dueTxt = DateTimeUtil.getDateStrForButtonNoYear(task.snoozeTime, select);
									} else if (style.getShowDueDate() == 1 && task.isCompleted && task.dueDate > 0) {
										if (isToday) {
											dueTxt += resources.getString(R.string.textToday);
										} else if (task.dueDate > System.currentTimeMillis() && (task.dueDate - System.currentTimeMillis()) < DateTimeUtil.weekMillis) {
											dueTxt += DateTimeUtil.getDayOfWeekString(task.dueDate);
										} else if (System.currentTimeMillis() > task.dueDate && (System.currentTimeMillis() - task.dueDate) < (3L * DateTimeUtil.dayMillisValue)) {
											dueTxt += DateTimeUtil.getDayOfWeekString(task.dueDate);
										} else dueTxt += DateTimeUtil.getDateStrForButtonNoYear(task.dueDate, select);
										debug_text = cursor.getString(2) + " udd = " + task.isCompleted + ", " + task.dueTimeMode;
										// A completed task with due time mode 1 that is due today
										// shows its time instead of the word Today.
										if (task.isCompleted && task.dueTimeMode == 1 && isToday) {
											dueTxt = DateTimeUtil.getTimeStr(task.dueDate, is24HourFormat);
										}
									}
									String title = cursor.getString(2);
									// With separator 2 and a due text present, the separator goes
									// in front of the title. Any other value adds it after the due
									// text. An empty due text adds no separator either way.
									if (duedate_separator == 2) title = (dueTxt.length() == 0 ? "" : ColumnConstants.spacedSeparators[duedate_separator]) + title;
									else dueTxt = dueTxt + (dueTxt.length() == 0 ? "" : ColumnConstants.spacedSeparators[duedate_separator]);
									Spannable dueTxtSpan = new SpannableString(dueTxt);
									Spannable titleSpan = new SpannableString(title);
									ForegroundColorSpan fcs = null;
									// Colouring 0 keeps the due text in the plain text colour; the
									// title always starts in that colour.
									if (style.getDueDateColouring() == 0) {
										fcs = new ForegroundColorSpan(style.getColorText());
										dueTxtSpan.setSpan(fcs, 0, dueTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									fcs = new ForegroundColorSpan(style.getColorText());
									titleSpan.setSpan(fcs, 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									// Priority icons appear for priority types above 0 other than
									// 3, and only for priorities other than 0 and 4. The drawable
									// arrays are indexed by priority, and borders 1 or 3 pick the
									// spaced variants.
									if (style.getPriority_type() > 0 && style.getPriority_type() != 3) {	
										if (task.priority != 0 && task.priority != 4) {
											if (taskidx < priorityIconIds.length) { 
												views.setViewVisibility(priorityIconIds[taskidx], View.VISIBLE);
												if (style.getPriorityAppearance() != 0 && style.getPriorityAppearance() != 3) {
													if (style.getPriorityAppearance() == 1 || style.getPriorityAppearance() == 4) {
														if (style.getBorders() != 1 && style.getBorders() != 3) {
															views.setImageViewResource(priorityIconIds[taskidx], Widget_Scrollable.greenPatchDrawables[task.priority]);
														} else {
															views.setImageViewResource(priorityIconIds[taskidx], Widget_Scrollable.greenSpacedPatchDrawables[task.priority]);
														}
													}
												} else if (style.getBorders() != 1 && style.getBorders() != 3) {
													views.setImageViewResource(priorityIconIds[taskidx], Widget_Scrollable.thickPatchDrawables[task.priority]);
												} else {
													views.setImageViewResource(priorityIconIds[taskidx], Widget_Scrollable.thickSpacedPatchDrawables[task.priority]);
												}
											}
										} else if (taskidx < priorityIconIds.length) {
											views.setViewVisibility(priorityIconIds[taskidx], View.GONE);
										}
									}
									
									fcs = new ForegroundColorSpan(style.getColorText());
									dueTxtSpan.setSpan(fcs, 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									// Date colouring is picked in order: due today (untimed, or
									// the time is still ahead), then due tomorrow, then past, then
									// future. The title is recoloured only for colouring 1 on
									// completed tasks without a reminder. The due text is
									// recoloured for any colouring except 3.
									if (style.getDueDateColouring() > 0 && ((isToday && task.dueTimeMode == 0) || (isToday && task.dueDate >= System.currentTimeMillis()))) {
										if (style.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) titleSpan.setSpan(new ForegroundColorSpan(style.getDDColorToday()), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 3) dueTxtSpan.setSpan(new ForegroundColorSpan(style.getDDColorToday()), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else if (style.getDueDateColouring() > 0 && DateUtils.isToday(task.dueDate - DateTimeUtil.dayMillisValue)) {
										// due tomorrow
										if (style.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) titleSpan.setSpan(new ForegroundColorSpan(style.getDDColorTomorrow()), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 3) dueTxtSpan.setSpan(new ForegroundColorSpan(style.getDDColorTomorrow()), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else if (style.getDueDateColouring() > 0 && task.dueDate < System.currentTimeMillis()) { 
										if (style.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) titleSpan.setSpan(new ForegroundColorSpan(style.getDDColorOverdue()), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 3) dueTxtSpan.setSpan(new ForegroundColorSpan(style.getDDColorOverdue()), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else if (style.getDueDateColouring() > 0 && task.dueDate > System.currentTimeMillis()) { 
										if (style.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) titleSpan.setSpan(new ForegroundColorSpan(style.getDDColorNormal()), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 3) dueTxtSpan.setSpan(new ForegroundColorSpan(style.getDDColorNormal()), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									
									// The title is bold when the style asks for bold, or when
									// priority 3 meets priority type 2 or 3.
									if (style.isBoldText() || (task.priority == 3 && (style.getPriority_type() == 2 || style.getPriority_type() == 3))) {
										titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									
									// Reminder emphasis applies only when the due time is not in
									// the future. A fired reminder (offset 2) needs its display
									// setting above 0; a snoozing one (offset 3) also needs a
									// snooze time. Pro builds apply the indexed text style and
									// colour directly; lite builds go through
									// Widget_4x4.getAlarmSpanLite.
									if ((task.reminderOffset == 2 && widgetfiringreminderdisplay > 0 || (task.reminderOffset == 3 && widgetsnoozingreminderdisplay > 0 && task.snoozeTime > 0)) && task.dueDate <= System.currentTimeMillis()) {
										if (Utilities.getVersion(context)) {
											if (task.reminderOffset == 2) {
												// fired reminders
												if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 2) {
													// With colouring 2, only the due text gets the
													// reminder style; the title is left alone.
													titleSpan.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[widgetfiringreminderdisplay]), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													titleSpan.setSpan(new ForegroundColorSpan(style.getDDColorFiring()), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
												if (style.getDueDateColouring() > 0) {
													dueTxtSpan.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[widgetfiringreminderdisplay]), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													dueTxtSpan.setSpan(new ForegroundColorSpan(style.getDDColorFiring()), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											} else {
												// snoozing reminders
												if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 2) {
													titleSpan.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[widgetsnoozingreminderdisplay]), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													titleSpan.setSpan(new ForegroundColorSpan(style.getDDColorSnoozing()), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
												if (style.getDueDateColouring() > 0) {
													dueTxtSpan.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[widgetsnoozingreminderdisplay]), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													dueTxtSpan.setSpan(new ForegroundColorSpan(style.getDDColorSnoozing()), 0, dueTxtSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											}
										} else {
											if (style.getDueDateColouring() > 0 && style.getDueDateColouring() != 2) titleSpan = Widget_4x4.getAlarmSpanLite(titleSpan, task.reminderOffset, widgetfiringreminderdisplay, widgetsnoozingreminderdisplay, 0, false, style.getColorText());
											if (style.getDueDateColouring() > 0) dueTxtSpan = Widget_4x4.getAlarmSpanLite(dueTxtSpan, task.reminderOffset, widgetfiringreminderdisplay, widgetsnoozingreminderdisplay, 0, true, style.getColorText());
										}
									}
									
									// bullet, due date and title make up the row
									CharSequence[] parts = new CharSequence[3];
									parts[0] = tasks[taskidx];
									if (dueTxtSpan.length() <= 0) dueTxtSpan = new SpannableString("");
									parts[1] = dueTxtSpan;
									if (titleSpan.length() <= 0) titleSpan = new SpannableString("");
									parts[2] = titleSpan;
									// concat keeps the spans of each part. A task with a reminder
									// then gets colour 0xCC888888 over the whole row; otherwise
									// only the bullet prefix is set to the text colour.
									Spanned combined = (Spanned) TextUtils.concat(parts);
									Spannable finalSpan = new SpannableString(combined);
									if (task.hasReminder) finalSpan.setSpan(new ForegroundColorSpan(0xCC888888), 0, finalSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									else finalSpan.setSpan(new ForegroundColorSpan(style.getColorText()), 0, tasks[taskidx].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									tasks[taskidx] = finalSpan;
									taskidx++;
									bottom_position++;
								} while (cursor.moveToNext() && taskidx < wgt.numRows);
							}
							if (cursor != null) cursor.close();
							// The rows are written only after the cursor is closed. Backgrounds,
							// title and buttons follow, still inside the database lock.
							drawAndClearRemaining(resources, views, textTaskIds, separatorIds, priorityIconIds, style, wgt, tasks);
							Widget_4x4.drawBackgrounds(context, views, style, wgt, metrics, 2, 2, density, false);
							if (style.isShowListTitle()) {
								Widget_4x4.setListTitle(views, style, wgt.title, metrics.densityDpi);
							} else {
								// With the title hidden, the title spacing value becomes the text
								// size of the emptied title views: 0 or less becomes 1, and any
								// other value doubles, so 3 becomes 6.
								if (style.getListTitleSpacing() <= 0) style.setListTitleSpacing(1);
								else style.setListTitleSpacing(style.getListTitleSpacing() * 2);
								views.setFloat(R.id.textWgtListName, "setTextSize", style.getListTitleSpacing());
								views.setFloat(R.id.textWgtListNameWithBack, "setTextSize", style.getListTitleSpacing());
								views.setTextViewText(R.id.textWgtListName, null);
								views.setTextViewText(R.id.textWgtListNameWithBack, null);
								views.setFloat(R.id.textWgtListNameShadow, "setTextSize", style.getListTitleSpacing());
								views.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", style.getListTitleSpacing());
								views.setTextViewText(R.id.textWgtListNameShadow, null);
								views.setTextViewText(R.id.textWgtListNameWithBackShadow, null);
								views.setViewVisibility(R.id.btnWgtListButton, View.GONE);
								views.setImageViewResource(R.id.sepAboveListName, ColumnConstants.shortHeightIcons[1]);
								views.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
								views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
								views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
								views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
								views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
							}
							Widget_4x2.setButtons(views, style.getButtons(), gtasksSyncing, showSyncStatusIcon, style);
							// The up/down buttons receive the total row count, the row count minus
							// 3, and the current first index.
							Widget_4x4.setUpDownButtons(views, style.getButtons(), wgt.rows, wgt.numRows - 3, wgt.topDisplayedTask, false, style);
						}
					} else {
						// Scrollable layouts skip row drawing. Type 2 gets its rows from the
						// remote adapter set at the end of the method.
						Widget_4x4.drawBackgrounds(context, views, style, wgt, metrics, 2, 2, density, false);
						if (style.isShowListTitle()) {
							Widget_4x4.setListTitle(views, style, wgt.title, metrics.densityDpi);
							views.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
						} else {
							if (style.getListTitleSpacing() <= 0) style.setListTitleSpacing(1);
							else style.setListTitleSpacing(style.getListTitleSpacing() * 2);
							views.setFloat(R.id.textWgtListName, "setTextSize", style.getListTitleSpacing());
							views.setFloat(R.id.textWgtListNameWithBack, "setTextSize", style.getListTitleSpacing());
							views.setTextViewText(R.id.textWgtListName, null);
							views.setTextViewText(R.id.textWgtListNameWithBack, null);
							views.setFloat(R.id.textWgtListNameShadow, "setTextSize", style.getListTitleSpacing());
							views.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", style.getListTitleSpacing());
							views.setTextViewText(R.id.textWgtListNameShadow, null);
							views.setTextViewText(R.id.textWgtListNameWithBackShadow, null);
							views.setViewVisibility(R.id.btnWgtListButton, View.GONE);
							views.setImageViewResource(R.id.sepAboveListName, ColumnConstants.shortHeightIcons[1]);
							views.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
							views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
							views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
							views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
							views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
						}
						// Legacy scrollable widgets use the 4x4 legacy buttons; other scrollable
						// types use the scrollable button set and the newer up/down buttons.
						if (wgt.getScrollableType() == 1) Widget_4x4.setLegacyButtons(views, style.getButtons(), gtasksSyncing, showSyncStatusIcon, metrics, true, style);
						else Widget_Scrollable.setButtons(views, style.getButtons(), gtasksSyncing, showSyncStatusIcon, metrics, true, style);
						if (wgt.getScrollableType() != 1) {
							Widget_Scrollable.setUpDownButtonsNew(views, context, (int) getIdFromUri(appWidgetUri), style.getButtons(), wgt.rows, 0, wgt.numRows, wgt.topDisplayedTask, 0, true);
						}
					}
				} else {
					// Placeholder build: plain backgrounds and buttons, the refresh icon hidden,
					// and an immediate scheduled update that draws the real content. It returns
					// before the shared wiring below.
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2_tips);
					prefs.edit().putLong("fref_wgt", -1L).commit();
					Widget_4x4.drawBackgrounds(context, views, style, wgt, metrics, 2, 2, density, false);
					Widget_4x4.setButtons(views, style.getButtons(), false, false, metrics, false, style);
					Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 0L, false, scrollable_type);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
					return views;
				}
			}
		} finally {
			// Closing here covers every exit, including the early returns for tips, calibration
			// and placeholder.
			if (wgtCursor != null) wgtCursor.close();
		}
		// no widget row was found
		if (views == null) return null;

		Intent i;
		PendingIntent pi;
		
		// The refresh button's buttonclicked extra is what onReceive reads as a manual refresh.
		i = new Intent(context, SimpleWidget.class);
		i.setAction("com.iss.tasksplus.simplewidget.REFRESH");
		i.setData(appWidgetUri);
		i.putExtra("listid", wgt.listId);
		i.putExtra("buttonclicked", true);
		pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtRefresh, pi);
		
		Intent configureIntent = new Intent(context, SimpleWidgetConfigure.class);
		configureIntent.setAction(SimpleWidget.configureAction);
		configureIntent.setData(appWidgetUri);
		configureIntent.putExtra("fromWidget", true);
		configureIntent.putExtra("showChkWideMode", false);
		configureIntent.putExtra("widgetTypeBetter", 0);
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtConfig, configPendingIntent);

		// Buttons style 5 hides the centre button. Fixed rows open the task app from the centre
		// button; scrollable layouts use the list button instead, with a new-task flag. Both pass
		// the resolved sort and then-by settings.
		if (style.getButtons() == 5) {
			views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
		} else if (wgt.getScrollableType() == 0) {
			views.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
			i = new Intent(context, TasksPlus.class);
			i.setData(appWidgetUri);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("calledFrom", 2);
			i.putExtra("widgetlistid", wgt.listId);
			i.putExtra("sort_by", wgt.sortBy);
			i.putExtra("sort_by_asc", wgt.sortAscending);
			i.putExtra("then_by", wgt.thenBy);
			i.putExtra("then_by_asc", wgt.thenByAscending);
			pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.btnWgtCenter, pi);
		} else {
			i = new Intent(context, TasksPlus.class);
			views.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
			i.setData(appWidgetUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("calledFrom", 2)
				.putExtra("widgetlistid", wgt.listId)
				.putExtra("sort_by", wgt.sortBy).putExtra("sort_by_asc", wgt.sortAscending)
				.putExtra("then_by", wgt.thenBy).putExtra("then_by_asc", wgt.thenByAscending);
			views.setOnClickPendingIntent(R.id.btnWgtListButton, PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		// The add button opens the add-task activity for this widget's list, with the style's add
		// action.
		i = new Intent(context, AddTaskActivity2.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setData(appWidgetUri);
		i.putExtra("selectedTask", -1);
		i.putExtra("calledFrom", 2);
		i.putExtra("name", "Simple");
		i.putExtra("action_add", style.getActionAdd());
		// lastusedalltasks is sent only for all tasks, and newDate only for sort (sortBy) -2.
		if (wgt.listId == -1L) i.putExtra("lastusedalltasks", true);
		else i.removeExtra("lastusedalltasks");
		if (wgt.sortBy == -2) i.putExtra("newDate", System.currentTimeMillis());
		else i.removeExtra("newDate");
		i.putExtra("widgetlistid", wgt.listId);
		i.putExtra("widgetId", (int) wgt.widgetId);
		pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtAdd, pi);
		
		// Next and previous go to the TOPRIGHT and TOPLEFT branches of onReceive. All these
		// broadcasts use request code 0, and their different actions keep the PendingIntents
		// apart.
		i = new Intent(context, SimpleWidget.class);
		i.setAction("com.iss.tasksplus.simplewidget.TOPRIGHT");
		i.setData(appWidgetUri);
		pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtNext, pi);
		
		i = new Intent(context, SimpleWidget.class);
		i.setAction("com.iss.tasksplus.simplewidget.TOPLEFT");
		i.setData(appWidgetUri);
		pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtPrev, pi);
		
		// Only fixed-row widgets get bottom paging buttons. They carry the counts and positions
		// that the Widget_4x2 handlers need to page.
		if (wgt.getScrollableType() == 0) {
			i = new Intent(context, SimpleWidget.class);
			i.setAction("com.iss.tasksplus.simplewidget.BOTTOMLEFT");
			i.setData(appWidgetUri);
			i.putExtra("total_tasks", wgt.rows);
			i.putExtra("num_rows", wgt.numRows);
			i.putExtra("wide", true);
			i.putExtra("bottom_position", bottom_position);
			i.putExtra("top_displayed_task", wgt.topDisplayedTask);
			i.putExtra("scrollable", wgt.getScrollableType());
			i.putExtra("action", style.getActionBottomLeft());
			pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.btnWgtUp, pi);
			
			i = new Intent(context, SimpleWidget.class);
			i.setAction("com.iss.tasksplus.simplewidget.BOTTOMRIGHT");
			i.setData(appWidgetUri);
			i.putExtra("total_tasks", wgt.rows);
			i.putExtra("num_rows", wgt.numRows);
			i.putExtra("wide", true);
			i.putExtra("bottom_position", bottom_position);
			i.putExtra("top_displayed_task", wgt.topDisplayedTask);
			i.putExtra("scrollable", wgt.getScrollableType());
			i.putExtra("action", style.getActionBottomRight());
			pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.btnWgtDown, pi);
		}
		// A divider style past the end of listViewIds is reset to 0 before it indexes that array,
		// so the adapter and click template go on a list view that exists.
		if (wgt.getScrollableType() == 2) {
			debug_text = "SEPARATORS = " + style.getDividerStyle();
			if (style.getDividerStyle() >= ColumnConstants.listViewIds.length) style.setDividerStyle(0);
			Widget_Scrollable.showHideAlternateScrollableListViews(views, style.getDividerStyle());
			// the list rows are supplied by the remote views service
			Intent serviceIntent = new Intent(context, WidgetListUpdateService.class);
			serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int) getIdFromUri(appWidgetUri));
			// The service intent's data is set to its own URI form, so its extras become part of
			// what identifies it and each widget id gets its own adapter intent.
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
			views.setRemoteAdapter((int) getIdFromUri(appWidgetUri), ColumnConstants.listViewIds[style.getDividerStyle()], serviceIntent);
			// List items share this click template. Items supply their own fill-in extras, which
			// come back as SCROLLABLE_TASK_CLICK.
			i = new Intent(context, SimpleWidget.class);
			i.setAction("com.iss.tasksplus.simplewidget.SCROLLABLE_TASK_CLICK");
			i.putExtra("scrollable", wgt.getScrollableType());
			i.setData(appWidgetUri);
			pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(ColumnConstants.listViewIds[style.getDividerStyle()], pi);
		}
		return views;
	}
	
	/**
	 * Writes the prepared row texts into the row views, then blanks every row past the drawn ones.
	 * For example, 5 rows (numRows) with 22 views draws rows 0 to 4 and clears rows 5 to 21.
	 */
	public static void drawAndClearRemaining(final Resources r, final RemoteViews rv, final int[] textViewIds, final int[] separatorIds, final int[] priorityIconIds, final WidgetStyle style, final WidgetSettings wgt, final CharSequence[] tasks) {
		int spacing = style.getSpacing();
		// One divider bitmap is built for this call and shared by every row that needs it; styles
		// 3 and 4 use it only when it is not null.
		final Bitmap separatorBmp = BitmapUtils.getDividerBitmap(r, spacing, style.getDividerStyle(), style.getDividerColor());
		String stringValue = "DIVIDERS: divider_style = " + style.getDividerStyle();
		stringValue = "DIVIDERS: sepHeight = " + spacing;
		if (separatorBmp != null) {
			stringValue = "DIVIDERS: separatorBmp.height = " + separatorBmp.getHeight();
		}
		
		final int N = textViewIds.length;
		
		int i = 0;
		// The number of rows written is the smaller of numRows and the number of views.
		for (int len = wgt.numRows < N ? wgt.numRows : N, j = 0; j < len; j++) {
			rv.setTextViewText(textViewIds[j], tasks[j]);
			// A slot still holding the single-space starter is treated as empty.
			if (tasks[j].length() > 1) {
				// Row 0 never gets a divider bitmap; it only gets the spacer image sized by the
				// style's spacing.
				if ((j != 0) && (style.getDividerStyle() != 0) && (style.getSpacing() != 0)) {
					if (style.getDividerStyle() == 1) {
						rv.setBitmap(separatorIds[j], "setImageBitmap", separatorBmp);
						rv.setViewVisibility(separatorIds[j], View.VISIBLE);
					} else if (style.getDividerStyle() == 2) {
						rv.setBitmap(separatorIds[j], "setImageBitmap", separatorBmp);
						rv.setViewVisibility(separatorIds[j], View.VISIBLE);
					} else if (style.getDividerStyle() == 3 && separatorBmp != null) {
						rv.setBitmap(separatorIds[j], "setImageBitmap", separatorBmp);
						rv.setViewVisibility(separatorIds[j], View.VISIBLE);
					} else if (style.getDividerStyle() == 4 && separatorBmp != null) {
						rv.setBitmap(separatorIds[j], "setImageBitmap", separatorBmp);
						rv.setViewVisibility(separatorIds[j], View.VISIBLE);
					} else {
						rv.setImageViewResource(separatorIds[j], ColumnConstants.shortHeightIcons[style.getSpacing()]);
						rv.setViewVisibility(separatorIds[j], View.INVISIBLE);
					}
				} else {
					rv.setImageViewResource(separatorIds[j], ColumnConstants.shortHeightIcons[style.getSpacing()]);
				}
				// Every row with content ends with both its divider and its text visible.
				rv.setViewVisibility(separatorIds[j], View.VISIBLE);
				rv.setViewVisibility(textViewIds[j], View.VISIBLE);
			} else {
				// For an empty slot, only the divider and icon are hidden; its text view keeps the
				// hidden state buildUpdate gave it.
				rv.setViewVisibility(separatorIds[j], View.INVISIBLE);
				rv.setViewVisibility(priorityIconIds[j], View.GONE);
			}
			// i ends as one past the last written row, so the clearing loop starts where writing
			// stopped; with no rows written it starts at 0.
			i = j + 1;
		}
		// clear the rows that are not used
		for (int j = i; j < N; j++) {
			rv.setTextViewText(textViewIds[j], "");
			rv.setViewVisibility(separatorIds[j], View.INVISIBLE);
			rv.setViewVisibility(priorityIconIds[j], View.GONE);
		}
		// The style's text size goes on all 22 row views, including the cleared ones.
		for (int j = 0; j < N; j++) {
			rv.setFloat(textViewIds[j], "setTextSize", style.getSizeText());
		}
	}

	/**
	 * Tells the list source for this widget's scrollable type to reload before rebuilding and
	 * pushing the views. Type 2 notifies all three list views whatever the divider style; type 1
	 * notifies ScrollableDataProvider; type 0 only rebuilds. A null build is not pushed.
	 */
	public void refreshWidget2(Context c, Uri appWidgetUri, int scrollable_type, boolean update) {
		String debug_text = "2x2 - refreshWidget2 - scrollable_type = " + scrollable_type;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
		if (scrollable_type == 2) {
			debug_text = "WIDGET IS HONEYCOMB SCROLLABLE - notifyAppWidgetViewDataChanged(" + (int) getIdFromUri(appWidgetUri) + ")";
			appWidgetManager.notifyAppWidgetViewDataChanged((int) getIdFromUri(appWidgetUri), R.id.wgtListView);
			appWidgetManager.notifyAppWidgetViewDataChanged((int) getIdFromUri(appWidgetUri), R.id.wgtListView1);
			appWidgetManager.notifyAppWidgetViewDataChanged((int) getIdFromUri(appWidgetUri), R.id.wgtListView2);
		} else if (scrollable_type == 1) {
			debug_text = "WIDGET IS LEGACY SCROLLABLE - notifyDatabaseModification(" + (int) getIdFromUri(appWidgetUri) + ")";
			ScrollableDataProvider.notifyDatabaseModification((int) getIdFromUri(appWidgetUri));
		}
		RemoteViews views = buildUpdate(c, appWidgetUri, scrollable_type, false);
		if (views != null) appWidgetManager.updateAppWidget((int) getIdFromUri(appWidgetUri), views);
		// With update set, a legacy scrollable widget is also reset after the new views are
		// pushed.
		if (scrollable_type == 1 && update) Widget_4x4.resetWidget(c, (int) getIdFromUri(appWidgetUri));
	}
}
