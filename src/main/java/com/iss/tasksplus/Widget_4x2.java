/*
 * Renders and drives a 4x2 home-screen task widget. onUpdate queues the widget ids with
 * UpdateService, and buildUpdate builds the RemoteViews for one widget from its database row, the
 * default shared preferences and its WidgetStyle. Depending on that state, buildUpdate produces a
 * tips or calibration screen, a fixed grid of up to 22 rows (44 slots in two columns), or one of
 * two scrollable layouts. Taps come back as broadcasts whose action names the tapped region.
 * onReceive hands each one to a received* handler, which writes a new list id ("lid") or top
 * position ("tp") into the widget row, and then refreshWidget2 rebuilds the views and pushes them.
 * The static id tables are indexed in parallel by row slot, so entry i of each table belongs to
 * the same row.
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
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

@TargetApi(11)
public class Widget_4x2 extends AppWidgetProvider {
	private static int defaultWidthPx = 312;
	private static int defaultHeightPx = 220;

	/**
	 * Used as the action string of the configure intent that buildUpdate attaches to btnWgtConfig.
	 * The field is public and not final, so a new value changes every build after the assignment.
	 */
	public static String configureClassName = "SimpleWidgetConfigure";
	public static int instanceCounter = 0;

	/**
	 * Single-column row views. Row i uses wideTaskTextIds[i] together with taskSeparatorIds[i] and
	 * taskPriorityIds[i], so these tables must keep the same order.
	 */
	private static final int[] wideTaskTextIds = {R.id.textWgtTask01w, R.id.textWgtTask02w, R.id.textWgtTask03w,
			R.id.textWgtTask04w, R.id.textWgtTask05w, R.id.textWgtTask06w, R.id.textWgtTask07w, R.id.textWgtTask08w,
			R.id.textWgtTask09w, R.id.textWgtTask10w, R.id.textWgtTask11w, R.id.textWgtTask12w, R.id.textWgtTask13w,
			R.id.textWgtTask14w, R.id.textWgtTask15w, R.id.textWgtTask16w, R.id.textWgtTask17w, R.id.textWgtTask18w,
			R.id.textWgtTask19w, R.id.textWgtTask20w, R.id.textWgtTask21w, R.id.textWgtTask22w};
	/**
	 * Per-row due-date views. They receive text only in wide mode with due-date position 0.
	 * drawAndClearRemaining blanks all 22 of them when no drawn row wrote to the date column.
	 */
	private static final int[] taskDateIds = {R.id.textWgtTaskDate01, R.id.textWgtTaskDate02, R.id.textWgtTaskDate03,
			R.id.textWgtTaskDate04, R.id.textWgtTaskDate05, R.id.textWgtTaskDate06, R.id.textWgtTaskDate07,
			R.id.textWgtTaskDate08, R.id.textWgtTaskDate09, R.id.textWgtTaskDate10, R.id.textWgtTaskDate11,
			R.id.textWgtTaskDate12, R.id.textWgtTaskDate13, R.id.textWgtTaskDate14, R.id.textWgtTaskDate15,
			R.id.textWgtTaskDate16, R.id.textWgtTaskDate17, R.id.textWgtTaskDate18, R.id.textWgtTaskDate19,
			R.id.textWgtTaskDate20, R.id.textWgtTaskDate21, R.id.textWgtTaskDate22};
	/**
	 * First-column views of the two-column grid. In single-column mode they are set INVISIBLE, but
	 * they still receive the final text size.
	 */
	private static final int[] taskTextIds = {R.id.textWgtTask01, R.id.textWgtTask02, R.id.textWgtTask03, R.id.textWgtTask04,
			R.id.textWgtTask05, R.id.textWgtTask06, R.id.textWgtTask07, R.id.textWgtTask08, R.id.textWgtTask09,
			R.id.textWgtTask10, R.id.textWgtTask11, R.id.textWgtTask12, R.id.textWgtTask13, R.id.textWgtTask14,
			R.id.textWgtTask15, R.id.textWgtTask16, R.id.textWgtTask17, R.id.textWgtTask18, R.id.textWgtTask19,
			R.id.textWgtTask20, R.id.textWgtTask21, R.id.textWgtTask22};
	/**
	 * Second-column views. In two-column mode they fill slots numRows/2 onward, so entry u becomes
	 * slot numRows/2 + u.
	 */
	private static final int[] extraTaskTextIds = {R.id.textWgtTask23, R.id.textWgtTask24, R.id.textWgtTask25, R.id.textWgtTask26,
			R.id.textWgtTask27, R.id.textWgtTask28, R.id.textWgtTask29, R.id.textWgtTask30, R.id.textWgtTask31,
			R.id.textWgtTask32, R.id.textWgtTask33, R.id.textWgtTask34, R.id.textWgtTask35, R.id.textWgtTask36,
			R.id.textWgtTask37, R.id.textWgtTask38, R.id.textWgtTask39, R.id.textWgtTask40, R.id.textWgtTask41,
			R.id.textWgtTask42, R.id.textWgtTask43, R.id.textWgtTask44};
	/**
	 * Holds 23 ids while the row tables hold 22. Row i uses the separator at index i, and every
	 * loop here is bounded by 22 rows, so the highest index reached is 21.
	 */
	private static final int[] taskSeparatorIds = {R.id.sepTask00, R.id.sepTask01, R.id.sepTask02, R.id.sepTask03, R.id.sepTask04,
			R.id.sepTask05, R.id.sepTask06, R.id.sepTask07, R.id.sepTask08, R.id.sepTask09, R.id.sepTask10,
			R.id.sepTask11, R.id.sepTask12, R.id.sepTask13, R.id.sepTask14, R.id.sepTask15, R.id.sepTask16,
			R.id.sepTask17, R.id.sepTask18, R.id.sepTask19, R.id.sepTask20, R.id.sepTask21, R.id.sepTask22};
	/**
	 * Second-column separators, paired index by index with extraTaskTextIds.
	 */
	private static final int[] extraTaskSeparatorIds = {R.id.sepTask23, R.id.sepTask24, R.id.sepTask25, R.id.sepTask26, R.id.sepTask27,
			R.id.sepTask28, R.id.sepTask29, R.id.sepTask30, R.id.sepTask31, R.id.sepTask32, R.id.sepTask33,
			R.id.sepTask34, R.id.sepTask35, R.id.sepTask36, R.id.sepTask37, R.id.sepTask38, R.id.sepTask39,
			R.id.sepTask40, R.id.sepTask41, R.id.sepTask42, R.id.sepTask43, R.id.sepTask44};
	/**
	 * Priority marker image views for the first column. buildUpdate shows them or sets their
	 * drawable per row, and drawAndClearRemaining hides them for empty rows.
	 */
	private static final int[] taskPriorityIds = {R.id.priTask01, R.id.priTask02, R.id.priTask03, R.id.priTask04, R.id.priTask05,
			R.id.priTask06, R.id.priTask07, R.id.priTask08, R.id.priTask09, R.id.priTask10, R.id.priTask11,
			R.id.priTask12, R.id.priTask13, R.id.priTask14, R.id.priTask15, R.id.priTask16, R.id.priTask17,
			R.id.priTask18, R.id.priTask19, R.id.priTask20, R.id.priTask21, R.id.priTask22};
	/**
	 * Priority marker image views for the second column. When the widget ends up in a single
	 * column, drawAndClearRemaining hides all of them.
	 */
	private static final int[] extraTaskPriorityIds = {R.id.priTask23, R.id.priTask24, R.id.priTask25, R.id.priTask26, R.id.priTask27,
			R.id.priTask28, R.id.priTask29, R.id.priTask30, R.id.priTask31, R.id.priTask32, R.id.priTask33,
			R.id.priTask34, R.id.priTask35, R.id.priTask36, R.id.priTask37, R.id.priTask38, R.id.priTask39,
			R.id.priTask40, R.id.priTask41, R.id.priTask42, R.id.priTask43, R.id.priTask44};

	/*
	 * Handles the clicks on the various regions of the widget. The action
	 * of the Intent determines which region was tapped.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri appWidgetUri = intent.getData();
		// The branches that test !v11 handle launcher-extension actions and a manual delete. They
		// run only before API 11, while the custom widget_4x2 actions further down are handled at
		// every API level.
		boolean v11 = Utilities.isHoneycombPlus();

		// read the scrollable type from the widget data if available, else from the extras
		int wgtScrollable = 0;
		// The scrollable type comes from the stored widget data when the intent carries a URI, and
		// otherwise from the "scrollable" extra. It defaults to 0. In buildUpdate, 0 selects the
		// fixed grid, 1 the legacy scrollable layout and 2 the list-view layout.
		if (appWidgetUri != null) {
			wgtScrollable = Utilities.getWidgetScrollable(context, appWidgetUri, v11);
		} else {
			if (intent.hasExtra("scrollable"))
				wgtScrollable = intent.getIntExtra("scrollable", 0);
		}

		String log = "onReceive Scrollable = " + wgtScrollable;
		log = "current launcher API version1: " + (intent.hasExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION")
				? intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1) : 0);
		// Before API 11 the delete broadcast is turned into an onDeleted call for a single id. A
		// missing id defaults to INVALID_APPWIDGET_ID, which is skipped, so no row is deleted for
		// it.
		if (!v11 && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}

		} else if (!v11 && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_READY")) {
			// The intent is tagged with widgetType 10 before ScrollableWidgetBinder sees it. The
			// configure intent sent from buildUpdate carries the same value as widgetTypeBetter.
			intent.putExtra("widgetType", 10);
			ScrollableWidgetBinder.onAppWidgetReady(context, intent);
		} else if (!v11 && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_FINISH")) {
		} else if (!v11 && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_ITEM_CLICK")) {

			int itemPosition = intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS", -1);
			int viewId = intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);

			log = "appWidgetId = " + intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID)
					+
					" / itemPosition = " + 
					itemPosition +
					" / viewId = " + 
					viewId;

		} else if (!v11 && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_VIEW_CLICK")) {

			// The widget id comes from the last segment of the data URI. The item position arrives
			// as a string extra and must parse as an integer, otherwise Integer.parseInt throws.
			int appWidgetId = (int)getIdFromUri(appWidgetUri);
			log = "onClick(). Class = " + this.getClass().toString();

			int itemPosition = Integer.parseInt(intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS"));  
			int viewId = intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
			int taskAction = intent.getIntExtra("task_action", -1);

			// A task_action of -1 means the click carries no action, and nothing further happens.
			if (taskAction != -1)  {
				// The item position is used directly as the task id for the click.
				long checkboxQuestionId = itemPosition;
				TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
				TaskDatabase db = myExp.getDB();
				log = "sendWidgetClickIntent() Taskname = " + db.getTaskTitle(checkboxQuestionId);

				WidgetSettings wgt = new WidgetSettings(appWidgetId);
				// The settings used below come from Utilities.getWidget for this id. The freshly
				// constructed WidgetSettings object is replaced at once.
				wgt = Utilities.getWidget(context, appWidgetId, false);
				// the help task is mapped to the overview help item ids
				long helpTaskId = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_ov", 0L);
				// A stored help id of 0 turns this mapping off. Otherwise, a click on the help
				// task becomes -21 when the widget agenda hides overdue tasks and -20 when it
				// shows them.
				if (helpTaskId != 0L && checkboxQuestionId == helpTaskId) {
					if (!wgt.agenda.isOverviewShowOverdue())
						checkboxQuestionId = -21L;
					else
						checkboxQuestionId = -20L;
				}
				// Packs the click into the same SCROLLABLE_TASK_CLICK form that the list view
				// sends, so Widget_4x4.doCheck handles both the same way. The extras carry the
				// task, the action, a confirmation flag of 0, the widget's pending checkbox
				// question id and time, and "i" of 1.
				Intent clickIntent = new Intent();
				clickIntent.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK").
				setData(appWidgetUri).putExtra("task_id", checkboxQuestionId).putExtra("task_action", taskAction).
				putExtra("checkbox_confirmation", 0).putExtra("chk_question_id", wgt.checkboxQuestionId).putExtra("checkbox_question_time", wgt.checkboxQuestionTime).
				putExtra("i", 1);
				if (taskAction == 1) {
				}
				// A doCheck result of 1 requests a redraw. Here the redraw runs with remoteUpdate
				// false, so the legacy reset in refreshWidget2 is skipped.
				int requestRefresh = Widget_4x4.doCheck(context, clickIntent, 0, wgt.scrollableType, (int)getIdFromUri(appWidgetUri));
				if (requestRefresh == 1) {
					refreshWidget2(context, appWidgetUri, wgt.scrollableType, false);
				}
			}
		} else if (!v11 && TextUtils.equals(action, "mobi.intuitit.android.hpp.ERROR_SCROLL_CURSOR")) {
			log = String.valueOf(intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ERROR_MESSAGE"));

		} else if (action.equals("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")) {
			// nothing to do for resize broadcasts
		} else if ("com.iss.tasksplus.widget_4x2.REFRESH".equals(intent.getAction())) {

			String widgetIdLog = "id = " + getIdFromUri(intent.getData());
			String log1 = "Current list id = " + intent.getLongExtra("listid", -1L);

			// clicktocontinue marks taps from the tips and calibration screens. It forces the
			// plain redraw below, whatever the refresh preference says.
			boolean introScreen = intent.hasExtra("clicktocontinue");
			boolean refreshClicked = false;
			boolean recalibrate = false;
			boolean uncalibrate = false;
			if (intent.hasExtra("buttonclicked")) refreshClicked = intent.getBooleanExtra("buttonclicked", false);
			if (intent.hasExtra("recalibrate")) recalibrate = intent.getBooleanExtra("recalibrate", false);
			if (intent.hasExtra("uncalibrate")) uncalibrate = intent.getBooleanExtra("uncalibrate", false);
			// A firstUse tap stores wgt_inst_pref plus the widget id as true, so later code treats
			// this widget as already configured.
			if (intent.hasExtra("firstUse") && (intent.getBooleanExtra("firstUse", false))) {
				// mark as if the widget was already configured
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("wgt_inst_pref" + (int)getIdFromUri(appWidgetUri), true).commit();
			}

			// Recalibration reads the source bounds of the tap and stores them as the widget size.
			// For example, bounds from (10,20) to (330,240) store 320 by 220. The intent must
			// carry source bounds, and the tips-screen taps are the ones built with recalibrate
			// true.
			if (recalibrate) {
				Rect bounds = intent.getSourceBounds();
				String log2 = "WIDTH: " + (bounds.right - bounds.left) + ", HEIGHT: " + (bounds.bottom - bounds.top);
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 2, true);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), bounds.right - bounds.left, bounds.bottom - bounds.top);
				refreshWidget2(context, appWidgetUri, wgtScrollable, true);

			} else if (uncalibrate) {
				// Uncalibrating sets the recalibrate mode to 0 and the stored size to 0 by 0, then
				// redraws with remoteUpdate true.
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 0, false);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), 0, 0);
				refreshWidget2(context, appWidgetUri, wgtScrollable, true);
			}

			// This test runs after the recalibrate and uncalibrate redraws. A tap carrying
			// clicktocontinue together with recalibrate therefore redraws twice, first with
			// remoteUpdate true and then with false.
			if (introScreen ||
					(Utilities.getVersion(context)
							&&
							PreferenceManager.getDefaultSharedPreferences(context).getString("widget_refresh_action", "0").equals("0"))
					) {
				refreshWidget2(context, appWidgetUri, wgtScrollable, false);
			} else {
				// The list id comes from the "listid" extra and defaults to -1L, which is the All
				// Tasks id used elsewhere in this class.
				long listId = intent.getLongExtra("listid", -1L);

				// In pro with widget_refresh_action "1", a refresh tap starts a sync of the
				// current list and schedules a widget update 1000 ms later. The delay gives the
				// sync time to finish before the redraw.
				if (refreshClicked && Utilities.getVersion(context) && PreferenceManager.getDefaultSharedPreferences(context).getString("widget_refresh_action", "0").equals("1")) {
					// trigger sync, then give it some time before the widget is updated
					Utilities.syncCurrentList(context, listId);
					Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 1000L, false, wgtScrollable);
				} else {
					// All other non-intro cases redraw only when the refresh button was tapped.
					// They schedule a delayed update, with the flag true when the widget is
					// scrollable. A REFRESH without buttonclicked leads to no update.
					if (refreshClicked) {
						Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 1000L, (wgtScrollable > 0), wgtScrollable);
					}
				}
			}
		} else if ("com.iss.tasksplus.widget_4x2.TOPRIGHT".equals(intent.getAction())) {
			// receivedTopRight always returns true, so the redraw is unconditional here. The
			// TOPLEFT branch tests the same result.
			receivedTopRight(context, intent, wgtScrollable);
			refreshWidget2(context, appWidgetUri, wgtScrollable, false);
		} else if ("com.iss.tasksplus.widget_4x2.TOPLEFT".equals(intent.getAction())) {
			if (receivedTopLeft(context, intent, wgtScrollable)) {
				refreshWidget2(context, appWidgetUri, wgtScrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x2.BOTTOMLEFT".equals(intent.getAction())) {
			if (intent.hasExtra("top_displayed_task")) {
				// The top_displayed_task extra here is the one buildUpdate put on the scroll
				// intent. receivedBottomLeft reads it again from the extras.
				log = "receive top_displayed_task = " + intent.getIntExtra("top_displayed_task", 0);
			}

			if (receivedBottomLeft(context, intent, wgtScrollable)) {
				refreshWidget2(context, appWidgetUri, wgtScrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x2.BOTTOMRIGHT".equals(intent.getAction())) {
			if (receivedBottomRight(context, intent, wgtScrollable)) {
				refreshWidget2(context, appWidgetUri, wgtScrollable, false);
			}

		} else if ("com.iss.tasksplus.widget_4x2.TIPCONTINUE".equals(intent.getAction())) {
			// Schedules an update 100 ms later instead of redrawing at once. The id comes from the
			// intent data URI.
			Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 100L, false, wgtScrollable);
		} else if ("com.iss.tasksplus.widget_4x2.TIPCONTINUE".equals(intent.getAction())) {
			log = "intent.getLongExtra(listid, -1L) = " + intent.getLongExtra("listid", -1L);
			Utilities.updateWidgetDelayWgtId(context, getIdFromUri(intent.getData()), 1000L, false, wgtScrollable);
		} else if("com.iss.tasksplus.widget_4x2.SCROLLABLE_TASK_CLICK".equals(action)) {
			// Item clicks from the list-view layout arrive here with extras that the list service
			// merges into the template intent set in buildUpdate. The redraw afterwards uses
			// remoteUpdate true.
			if (intent != null) {
				log = "bounds = " + intent.getSourceBounds();

				if (intent.hasExtra("i")){
					log = "Position = " + intent.getIntExtra("i", 0);
				}

			}
			int requestRefresh = Widget_4x4.doCheck(context, intent, 0, wgtScrollable, (int)getIdFromUri(appWidgetUri));
			if (requestRefresh == 1) {
				refreshWidget2(context, appWidgetUri, wgtScrollable, true);
			}
		}

		// AppWidgetProvider.onReceive runs after the custom handling for every action. It turns
		// the standard update, delete, enable and disable broadcasts into the matching callbacks.
		super.onReceive(context, intent);
	}

	/**
	 * Rendering is handed off to UpdateService. A null id array is replaced by every id bound to
	 * this provider, the ids are queued with requestUpdate(ids, 0), and the service is started.
	 * Both SDK branches run the same two calls.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		if (appWidgetIds == null) {
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_4x2.class));
		}
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
		} else {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));      
		}
	}

	/**
	 * For each id, deletes the widget row and then the style returned by getCustomStyleIfExists
	 * for that id.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {           
		TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = myExp.getDB();
		for(int index= 0; index< appWidgetIds.length; index++) {
			db.deleteWidget("_id=" + appWidgetIds[index], null);
			db.deleteWidgetStyle(db.getCustomStyleIfExists(appWidgetIds[index]));
		}
	}

	/**
	 * Parses the last path segment of the widget URI as the widget id. For example, a URI ending
	 * in "/42" gives 42, while a missing or non-numeric segment gives -1. The URI must not be
	 * null, since toString is called on it first. Callers cast the result to int.
	 */
	private static long getIdFromUri(Uri u) {
		String log = "4x2 getId - uri = " + u.toString();
		String lastSegment = u.getLastPathSegment();
		if (lastSegment != null) {
			try {
				return Long.parseLong(lastSegment);
			} catch (NumberFormatException e) { }
		}
		return -1L;
	}

	/**
	 * Builds the full RemoteViews for one widget. After reading the preferences and the widget
	 * row, it returns early with one of three special screens: help tips, calibration, or a
	 * first-refresh placeholder. Otherwise it picks the layout by scrollable type, fills the grid
	 * rows for type 0 and attaches the button pending intents. justClosedIntro only reaches
	 * showTips.
	 */
	public static RemoteViews buildUpdate(Context context, Uri appWidgetUri, int wgtScrollable, boolean justClosedIntro) {
		long startTime = System.currentTimeMillis();
		TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = myExp.getDB();
		ContentResolver cr = context.getContentResolver();
		Cursor cWidget = null;
		Resources res = context.getResources();
		String log;
		log = "UPDATE: appWidgetUri = " + appWidgetUri;

		// preferences
		boolean pro = Utilities.getVersion(context);
		// The help tips appear only when both preferences are on. widget_show_tips defaults to
		// true and the help flag defaults to false.
		boolean tipsFromHelp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_tips_from_help", false) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_tips", true);
		boolean _24hour = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("24_hour", true);
		// date_format is stored as a string and must parse as an integer, otherwise parseInt
		// throws before anything is drawn.
		int date_format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("date_format", "0"));
		// Pro and lite read different preference keys, both defaulting to "3". The parsed value
		// later indexes ColumnConstants.listIndentLevels, so it must stay a valid index into that
		// array.
		int firedReminderBump;
		if (pro)
			firedReminderBump = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_fired_reminder_display_pro", "3"));
		else
			firedReminderBump = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_fired_reminder_display", "3"));

		// Same as the fired-reminder value, with a default of 5. It also indexes
		// ColumnConstants.listIndentLevels.
		int snoozingReminderBump;
		if (pro)
			snoozingReminderBump = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_snoozing_reminder_display_pro", "5"));
		else
			snoozingReminderBump = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_snoozing_reminder_display", "5"));

		// showDivider controls the separator between the two columns. showSyncStatus and
		// gtasksSyncing together decide whether setButtons shows the sync icon.
		boolean showDivider = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_divider", true);
		boolean showSyncStatus = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_sync_status", true);
		boolean gtasksSyncing = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gtasks_syncing", false);
		// spacedDueDate indexes ColumnConstants.spacedSeparators.
		int spacedDueDate = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("wgt_duedate_sep_str", "1"));

		float density = res.getDisplayMetrics().density;
		long widgetId = getIdFromUri(appWidgetUri);
		// When the widget row is missing, these WidgetSettings defaults are used unchanged for the
		// rest of the build.
		WidgetSettings wgt = new WidgetSettings(widgetId);

		TaskDisplayItem tempItem = new TaskDisplayItem();
		WidgetStyle wS = new WidgetStyle();
		AgendaState as = new AgendaState(context);
		// Column indexes below refer to ColumnConstants.agendaColumnNames. A missing row keeps the
		// WidgetSettings defaults and starts bottomPosition at 0.
		cWidget = db.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, (int)getIdFromUri(appWidgetUri));
		int bottomPosition;

		if (cWidget != null && cWidget.moveToFirst()) {
			log = "COUNT = " + cWidget.getCount();

			// The column order is fixed by ColumnConstants.agendaColumnNames, so a change to that
			// array moves every index read in this block.
			wgt.wideMode = cWidget.getInt(16) == 1;
			wgt.listId = cWidget.getLong(1);
			wgt.topDisplayedTask = cWidget.getInt(2);
			wgt.sortBy = cWidget.getInt(9);


			// Sort key -1 means the sort comes from the list, or from the all-tasks preferences
			// for All Tasks (-1). useListDefaults then also makes the pro agenda range come from the list
			// or from those preferences.
			if (wgt.sortBy == -1) {
				// sorting is taken from the list (or from the all tasks preferences)
				wgt.useListDefaults = true;
				// For All Tasks the sort comes from preferences with defaults 13 and 14. After the
				// step below that subtracts 10, these become sort 3 and then-by 4, both
				// descending.
				if (wgt.listId == -1L) {
					wgt.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_sort_by", 13);
					wgt.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_then_by", 14);
					wgt.minimumPriority = PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_minimum_priority", 0);
					wgt.subtaskLevels = PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_subtask_depth", -1);
				} else {
					wgt.sortBy = db.getListSortBy(wgt.listId);
					wgt.thenBy = db.getListThenBy(wgt.listId);

					// A deleted list is replaced by a fresh TaskList, so its minimum priority and
					// subtask depth come from the TaskList defaults and the code does not hit a
					// null.
					TaskList list = db.getList(wgt.listId);
					if (list == null){
						list = new TaskList();
					}
					wgt.minimumPriority = list.getMinimumPriority();
					wgt.subtaskLevels = list.getSubtaskDepth();
				}

				// values above 10 mean descending order
				if (wgt.sortBy > 10) {
					// A stored 13 becomes sort key 3 with sortAscending false, which means descending.
					// A value of exactly 10 is left as it is and counts as ascending here.
					wgt.sortBy -= 10;
					wgt.sortAscending = false;
				} else {
					wgt.sortAscending = true;
				}

				// Same rule as the primary sort. For example, a stored 14 becomes then-by key 4
				// with thenByAscending false.
				if (wgt.thenBy > 10) {
					wgt.thenBy -= 10;
					wgt.thenByAscending = false;
				} else {
					wgt.thenByAscending = true;
				}


			} else {
				// Explicit sorts keep the stored direction flags from columns 10 and 25. Null
				// subtask depth (48) defaults to -1 and null minimum priority (49) defaults to 0.
				wgt.sortAscending = cWidget.getInt(10) == 1;
				wgt.thenBy = cWidget.getInt(24);
				wgt.thenByAscending = cWidget.getInt(25) == 1;
				wgt.subtaskLevels = cWidget.isNull(48) ? -1 : cWidget.getInt(48);
				wgt.minimumPriority = cWidget.isNull(49) ? 0 : cWidget.getInt(49);

			}
			wgt.showNested = cWidget.getInt(11) == 1;
			wgt.showSubTasks = cWidget.getInt(20) == 1;
			wgt.showCompleted = cWidget.getInt(22) == 1;
			// styleId is looked up later with getWidgetStyle, which falls back to style 1 when it
			// finds nothing.
			wgt.styleId = cWidget.getLong(13);

			// Row count is column 8 plus column 15, at most the 22 row views. Example: 5 + 1
			// gives 6 rows.
			wgt.numRows = cWidget.getInt(8);
			wgt.rowCountDelta = cWidget.getInt(15);
			wgt.numRows = Math.min(wgt.numRows + wgt.rowCountDelta, taskTextIds.length);
			// bottomPosition starts at the top index and grows by one per drawn row. During
			// drawing it supplies the 1-based number for numbered bullets, and afterwards it
			// points one past the last drawn task.
			bottomPosition = wgt.topDisplayedTask;

			// Null columns default to 4, 4 and 0. A recalibrateMode of 1 selects the calibration screen.
			wgt.cellsWidth = cWidget.isNull(44) ? 4 : cWidget.getInt(44);
			wgt.cellsHeight = cWidget.isNull(45) ? 4 : cWidget.getInt(45);
			wgt.recalibrateMode = cWidget.isNull(46) ? 0 : cWidget.getInt(46);
			// subtaskDepth is passed to the task queries. Lite only gets 0 or -1. Pro keeps the
			// subtask depth unless showSubTasks is off.
			wgt.subtaskDepth = wgt.subtaskLevels;
			if (!pro) {
				if (!wgt.showSubTasks)
					wgt.subtaskDepth = 0;
				else
					wgt.subtaskDepth = -1;
			} else {
				if (!wgt.showSubTasks)
					wgt.subtaskDepth = 0;
			}

			log = "AGENDA: #2 wgt.sub_depth = " + wgt.subtaskDepth;

			// Column 41 counts only when scrollable widgets are enabled and the build is pro.
			// Otherwise scrollItems is 0. setScrollableType then sets the value that
			// getScrollableType returns, which picks the layout below.
			wgt.scrollItems = Utilities.isUseScrollableWidgets() && pro && !cWidget.isNull(41) ?
					cWidget.getInt(41) : 0;
			log = "wgt.use_scrollable = " + wgt.scrollItems;

			wgt.setScrollableType();
			log = "wgt.getScrollableType()_type = " + wgt.getScrollableType();

			as = new AgendaState(context);
			// todayStart is read right after this call, so setTimes has to run before the range is
			// set.
			as.setTimes();   
			// In pro the agenda range comes from one of three sources: the list's days previous
			// and future, the alltasks_from and alltasks_to preferences (default -1), or widget
			// columns 30 and 31 (null gives -1). In every case null columns 28 and 27 mean "show",
			// and null column 39 means "do not collapse".
			if (pro) {

				if (wgt.useListDefaults && wgt.listId != -1L) {
					TaskList list = db.getList(wgt.listId);
					if (list == null){
						list = new TaskList();
					}
					as.setFromTime(AgendaFilterActivity.getFromTime(list.getDaysPrevious(), as.todayStart));
					as.setToTime(AgendaFilterActivity.getToTime(list.getDaysFuture(), as.todayStart));
					as.setOverviewShowOverdue(cWidget.isNull(28) || cWidget.getInt(28) == 1);
					as.setOverviewShowNoDueDate(cWidget.isNull(27) || cWidget.getInt(27) == 1);
					as.setOverviewCollapseNoDueDate(!cWidget.isNull(39) && cWidget.getInt(39) != 0);
				} else if (wgt.useListDefaults && wgt.listId == -1L) {
					as.setFromTime(AgendaFilterActivity.getFromTime(PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_from", -1), as.todayStart));
					as.setToTime(AgendaFilterActivity.getToTime(PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_to", -1), as.todayStart));
					as.setOverviewShowOverdue(cWidget.isNull(28) || cWidget.getInt(28) == 1);
					as.setOverviewShowNoDueDate(cWidget.isNull(27) || cWidget.getInt(27) == 1);
					as.setOverviewCollapseNoDueDate(!cWidget.isNull(39) && cWidget.getInt(39) != 0);
				} else {
					as.setFromTime(AgendaFilterActivity.getFromTime(cWidget.isNull(30) ? -1 : cWidget.getInt(30), as.todayStart));
					as.setToTime(AgendaFilterActivity.getToTime(cWidget.isNull(31) ? -1 : cWidget.getInt(31), as.todayStart));
					as.setOverviewShowOverdue(cWidget.isNull(28) || cWidget.getInt(28) == 1);
					as.setOverviewShowNoDueDate(cWidget.isNull(27) || cWidget.getInt(27) == 1);
					as.setOverviewCollapseNoDueDate(!cWidget.isNull(39) && cWidget.getInt(39) != 0);
				}
				// overdue tasks count
				as.setOverdueCount(db.getTaskCountTimeFrame(wgt.listId, false, as.getFromTime(), as.todayStart, false,
						true, false, wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted));
				log = "AGENDA: setOverdueCount RESULT = " + as.getOverdueCount();
			} else {

				// Lite has no date sort: sort key -2 on a real list falls back to 0, and
				// setLiteDefaults replaces the agenda range.
				if (wgt.listId != -1L && wgt.sortBy == -2) {
					wgt.sortBy = 0;
				}
				as.setLiteDefaults();

			}

			log = "fromTime = " + (cWidget.isNull(30) ? -1 : cWidget.getInt(30)) + " = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(as.getFromTime(), 0);
			log = "toTime = " + (cWidget.isNull(31) ? -1 : cWidget.getInt(31)) + " = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(as.getToTime(), 0);
			// Passing 0L for both times together with the true flag counts tasks without a due
			// date for this list and filter set.
			as.setNoDueDateCount(db.getTaskCountTimeFrame(wgt.listId, false, 0L, 0L,
					true, true, false, 
					wgt.minimumPriority, wgt.subtaskDepth, wgt.showCompleted));

			as.setActualListTaskCount(db.getListTaskCount(wgt.listId, false));

			cWidget.close();

		} else {
			// With no row found, bottomPosition starts at 0, so both the numbering and the scroll
			// intents start from the first task.
			bottomPosition = 0;
		}

		String logd = "wgt.listid - " + wgt.listId + ": " + db.getListTitle(wgt.listId);

		RemoteViews views;
		Cursor cTasks = null;
		try {
			synchronized (db) {
				// A second pass that resolves sortBy when it is still -1 here. Unlike the first
				// pass it tests >= 10, so a stored 10 becomes sort 0 descending. It also uses 1,
				// not 14, as the All Tasks then-by default.
				if (wgt.sortBy == -1) {
					if (wgt.listId == -1L)
						wgt.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_sort_by", 13);
					else
						wgt.sortBy = db.getListSortBy(wgt.listId);
					if (wgt.sortBy >= 10) {
						wgt.sortBy -= 10;
						wgt.sortAscending = false;
					} else {
						wgt.sortAscending = true;
					}

					if (wgt.listId == -1L)
						wgt.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_then_by", 1);
					else
						wgt.thenBy = db.getListThenBy(wgt.listId);
					if (wgt.thenBy >= 10) {
						wgt.thenBy -= 10;
						wgt.thenByAscending = false;
					} else {
						wgt.thenByAscending = true;
					}
				}
				// The style id is read from the styleId field (column 13). A missing style falls
				// back to style 1.
				wS = db.getWidgetStyle(wgt.styleId);

				if (wS == null)
					wS = db.getWidgetStyle(1L);
			}
			// The corner size, border color and spacing stored here are passed to
			// Widget_4x4.drawBackgrounds through wgt.
			wgt.cornerSize = wS.getExtra2();
			wgt.colorValue = wS.getBorderColor();
			wgt.spacing = 2;

			// Lite replaces the style's due-date colouring with the default string and draws
			// normal and tomorrow dates in the plain text color.
			if (!pro) {
				wS.setDueDateColorString(Utilities.getDefaultDueDateColoringString());
				wS.setDDColorNormal(wS.getColorText());
				wS.setDDColorTomorrow(wS.getColorText());
			} 

			// getSubtaskIndicator indexes widgetSubtaskIndicatorArray, so the stored value must
			// stay within that resource array.
			String indicator = res.getStringArray(R.array.widgetSubtaskIndicatorArray)[wS.getSubtaskIndicator()];
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();        
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// Shows the help tips once. The flag is cleared with commit, an update is scheduled 13
			// seconds later, and btnFullWidget sends a REFRESH with clicktocontinue and
			// recalibrate. Tapping the screen therefore stores the launcher bounds of the tap and
			// redraws. The early return skips every other button intent.
			if (tipsFromHelp) {
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2_tips);
				showTips(views, res, pro, true, 4, 2, false, 0, false, justClosedIntro);
				wS.setBackTitle(0);

				Widget_4x4.drawBackgrounds(context, views, wS, wgt, metrics, 4, 2, density, false);

				setButtons(views, 0, false, false, wS);
				views.setViewVisibility(R.id.mainWidget, View.VISIBLE);

				views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
				views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
				views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
				views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);

				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("widget_show_tips_from_help", false).commit();
				Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 13000L, false, wgtScrollable);

				Intent refreshBase = new Intent(context, Widget_4x2.class);
				refreshBase.setAction("com.iss.tasksplus.widget_4x2.REFRESH");
				refreshBase.setData(appWidgetUri);
				refreshBase.putExtra("clicktocontinue", true);
				refreshBase.putExtra("listid", wgt.listId);
				refreshBase.putExtra("recalibrate", true);
				refreshBase.putExtra("uncalibrate", false);

				refreshBase.putExtra("scrollable", wgt.getScrollableType());

				views.setOnClickPendingIntent(R.id.btnFullWidget,
						PendingIntent.getBroadcast(context, 0, refreshBase,
								PendingIntent.FLAG_UPDATE_CURRENT));

				return views;
			}

			// recalibrateMode 1 shows the calibration screen with recalibrate and uncalibrate buttons.
			if (wgt.recalibrateMode == 1) {
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2_tips);

				showTips(views, res, pro, true, 4, 2, false, 0, true, justClosedIntro);
				wS.setBackTitle(0);
				Widget_4x4.drawBackgrounds(context, views, wS, wgt, metrics, 4, 2, density, true);
				setButtons(views, 3, false, false, wS);

				views.setViewVisibility(R.id.mainWidget, View.VISIBLE);

				views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
				views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
				views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
				views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);

				Intent refreshBase = new Intent(context, Widget_4x2.class);
				refreshBase.setAction("com.iss.tasksplus.widget_4x2.REFRESH");
				refreshBase.setData(appWidgetUri);
				refreshBase.putExtra("clicktocontinue", true);
				refreshBase.putExtra("listid", wgt.listId);
				refreshBase.putExtra("recalibrate", true);
				refreshBase.putExtra("uncalibrate", false);

				refreshBase.putExtra("scrollable", wgt.getScrollableType());

				views.setOnClickPendingIntent(R.id.btnFullWidget,
						PendingIntent.getBroadcast(context, 0, refreshBase,
								PendingIntent.FLAG_UPDATE_CURRENT));

				// Uncalibrate button
				Intent uncalibrateIntent = new Intent(context, Widget_4x2.class);
				uncalibrateIntent.setAction("com.iss.tasksplus.widget_4x2.REFRESH");
				uncalibrateIntent.setData(appWidgetUri);
				uncalibrateIntent.putExtra("clicktocontinue", true);
				uncalibrateIntent.putExtra("listid", wgt.listId);
				uncalibrateIntent.putExtra("recalibrate", false);
				uncalibrateIntent.putExtra("uncalibrate", true);

				uncalibrateIntent.putExtra("scrollable", wgt.getScrollableType());

				// Request code 1 keeps this PendingIntent apart from the one on btnFullWidget. The
				// two intents share action, data and component, and differ only in extras, which
				// PendingIntent matching ignores.
				views.setOnClickPendingIntent(R.id.btnWgtUnCalibrate,
						PendingIntent.getBroadcast(context, 1, uncalibrateIntent,
								PendingIntent.FLAG_UPDATE_CURRENT));

				return views;
			}

			log = "LEGACY SCROLLABLE LAUNCHER VERSION FROM PREFS = " + PreferenceManager.getDefaultSharedPreferences(context).getInt("l_scl_vs", 0);
			// fref_wgt holds the id of a widget due for a placeholder frame. This path clears it,
			// draws only background and buttons, hides the refresh image, and schedules a real
			// update 500 ms later.
			if (PreferenceManager.getDefaultSharedPreferences(context).getLong("fref_wgt", -1L) == getIdFromUri(appWidgetUri)) {
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2_tips);
				PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1L).commit();
				Widget_4x4.drawBackgrounds(context, views, wS, wgt, metrics, 4, 2, density, false);
				Widget_4x4.setButtons(views, wS.getButtons(), false, false, metrics, false, wS);
				Utilities.updateWidgetDelayWgtId(context, getIdFromUri(appWidgetUri), 500L, false, wgtScrollable);
				views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
				return views;
			}

			// if scrollable, just retrieve the scrollable kind of view
			if (wgt.getScrollableType() == 2) {
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_ics_scrollable);
			} else if (wgt.getScrollableType() == 1) {
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_legacy_scrollable);
			} else {
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2);
			}

			views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
			// fref_wgt is cleared on every full build, so a pending placeholder frame for any
			// widget is cancelled once a full build runs.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1L).commit();

			// All Tasks with sort key 0 is changed to sort 3 descending.
			if (wgt.listId == -1L && wgt.sortBy == 0) {
				wgt.sortBy = 3;
				wgt.sortAscending = false;
			}

			// A back-titled style pads the title with one space on each side. All Tasks also
			// forces showNested on.
			if (wgt.listId == -1L) {
				if (wS.getBackTitle() == 1) {
					wgt.title = " " + res.getString(R.string.textAllTasks) + " ";
				} else {
					wgt.title = res.getString(R.string.textAllTasks);
				}
				wgt.showNested = true;
			} else if (wgt.listId >= 0L) {
				// Column 2 of the list cursor is the list title.
				Cursor c = db.fetchListById(wgt.listId);

				if (c != null && c.moveToFirst()) {
					if (wS.getBackTitle() == 1) {
						wgt.title = " " + c.getString(2).trim() + " ";
					} else {
						wgt.title = c.getString(2).trim();
					}
				} else {
					// the list of the widget was deleted: fall back to the first list
					wgt.listId = db.getFirstList();

					ContentValues values = new ContentValues();
					values.put("lid", Long.valueOf(wgt.listId));
					values.put("tp", Integer.valueOf(0));
					db.updateWidget(values, getIdFromUri(appWidgetUri));
					if (c != null)
						c.close();
					c = db.fetchListById(wgt.listId);

					if (c != null && c.moveToFirst()) {
						if (wS.getBackTitle() == 1) {
							wgt.title = " " + c.getString(2).trim() + " ";
						} else {
							wgt.title = c.getString(2).trim();
						}
					}
				}
				c.close();
			}

			if (wgt.getScrollableType() == 0) {

				synchronized (db) {
					// Sort key 0 uses the unfiltered query with nesting and subtask depth. Every
					// other key uses the sort and then-by query, filtered by minimum priority and
					// the agenda range.
					if (wgt.sortBy == 0)
						cTasks = db.fetchAllTasksSortByNoCollapsed(
								wgt.sortBy,
								wgt.listId,
								wgt.sortAscending,
								wgt.showCompleted,
								wgt.showSubTasks,
								wgt.showNested,
								true,
								wgt.subtaskDepth
								);
					else {
						cTasks = db.fetchAllTasksSortByThenByFiltered(
								wgt.sortBy,
								wgt.thenBy,
								wgt.listId,
								wgt.sortAscending,
								wgt.thenByAscending,
								wgt.showCompleted,
								wgt.subtaskDepth,
								wgt.minimumPriority,
								wgt.listId != -1L,
								true,
								as.isOverviewShowNoDueDate(),
								as.getFromTime(),
								as.getToTime(),
								as.todayStart,
								false,
								true,
								false
								);
					}

					log = "c2 COUNT = " + cTasks.getCount();
					// Two columns are used only when the tasks outnumber the rows and column 16
					// (wideMode) is off. wideMode always forces a single column.
					wgt.rows = cTasks.getCount();
					// more tasks than rows and no wide mode: use two columns
					if (wgt.rows > wgt.numRows && !wgt.wideMode)
						wgt.singleColumn = false;
					else
						wgt.singleColumn = true;

					// Fifty slots covers the 44 possible two-column slots. Each starts as one
					// space, and indentation, bullets and text are appended to it.
					// drawAndClearRemaining treats a slot of length 1 as empty.
					CharSequence[] tasks = new CharSequence[50];

					for (int t = 0; t < tasks.length; t++) {
						tasks[t] = " ";
					}
					// Bullet style 1 numbers the rows, a style above 1 uses its entry from
					// widgetBulletNumberingArray, and 0 shows no bullet.
					String[] bullets = res.getStringArray(R.array.widgetBulletNumberingArray);
					String bullet = wS.getBullets() > 1 ? bullets[wS.getBullets()].toString() : "";

					// Resets every row in both columns before drawing, so slots that are not
					// filled stay hidden. The 8sp text size is only a starting value, since
					// drawAndClearRemaining sets the style size on every slot it receives.
					for (int t = 0; t < taskTextIds.length; t++) {
						views.setTextViewText(taskTextIds[t], "");
						views.setFloat(taskDateIds[t], "setTextSize", wS.getDueDateSizeNoBiggerThanTaskSize(wS.getSizeText()));
						views.setFloat(taskTextIds[t], "setTextSize", 8.0F);
						views.setFloat(extraTaskTextIds[t], "setTextSize", 8.0F);
						views.setViewVisibility(taskSeparatorIds[t], View.GONE);
						views.setViewVisibility(extraTaskSeparatorIds[t], View.GONE);
						views.setImageViewResource(taskSeparatorIds[t], R.drawable.height_01);
						views.setImageViewResource(extraTaskSeparatorIds[t], R.drawable.height_01);
						views.setInt(taskDateIds[t], "setTextColor", wS.getColorText());
						views.setTextViewText(extraTaskTextIds[t], "");

						// mark invisible after clearing the value
						views.setViewVisibility(taskTextIds[t], View.GONE);
						views.setViewVisibility(extraTaskTextIds[t], View.GONE);
						views.setViewVisibility(taskPriorityIds[t], View.GONE);
						views.setViewVisibility(extraTaskPriorityIds[t], View.GONE);
					}

					// Clears and hides all wide rows and all date views, so a date from an earlier
					// row mapping cannot remain visible.
					for (int l = 0; l < wideTaskTextIds.length; l++) {
						views.setTextViewText(wideTaskTextIds[l], "");
						views.setViewVisibility(wideTaskTextIds[l], View.GONE);
						views.setFloat(wideTaskTextIds[l], "setTextSize", 8.0F);
						views.setTextViewText(taskDateIds[l], "");
					}

					int[] listTextViews;
					int[] listViews;
					int[] listBitmaps;
					// The two-column layout holds numRows * 2 slots. The first half comes from
					// the first-column ids and the second half from the extra ids, at indexes
					// numRows .. numRows * 2 - 1. Example: 6 rows give 12 slots, 0-5 and 6-11.
					// Each half indexes arrays of 22, so numRows must stay at or below 22.
					if (!wgt.singleColumn) {
						// two columns
						if (showDivider) {
							// Button styles 0, 1 and 4 each draw a visible add-button image in
							// setButtons and use sepBetweenColumns. All other styles use the
							// sepBetweenColumnsNoAdd variant.
							if (wS.getButtons() != 0 && wS.getButtons() != 1 && wS.getButtons() != 4) {
								views.setViewVisibility(R.id.sepBetweenColumns, View.INVISIBLE);
								views.setViewVisibility(R.id.sepBetweenColumnsNoAdd, View.VISIBLE);
							} else {
								views.setViewVisibility(R.id.sepBetweenColumns, View.VISIBLE);
								views.setViewVisibility(R.id.sepBetweenColumnsNoAdd, View.INVISIBLE);
							}
						}
						else {
							views.setViewVisibility(R.id.sepBetweenColumns, View.INVISIBLE);
							views.setViewVisibility(R.id.sepBetweenColumnsNoAdd, View.INVISIBLE);
						}
						// From here on numRows counts both columns. For example, 6 rows become 12
						// slots, and that doubled value also feeds setUpDownButtons and the
						// num_rows extra.
						wgt.numRows = wgt.numRows * 2;
						listViews = new int[wgt.numRows];
						listBitmaps = new int[wgt.numRows];
						listTextViews = new int[wgt.numRows];

						int t;
						for(t=0; t<wgt.numRows/2; t++) {
							listViews[t] = taskTextIds[t];
							listBitmaps[t] = taskSeparatorIds[t];
							listTextViews[t] = taskPriorityIds[t];
							views.setViewVisibility(listViews[t], View.VISIBLE);
							views.setViewVisibility(listBitmaps[t], View.VISIBLE);
						}

						// t continues from numRows/2, so the second-column ids fill the upper half
						// of the slot arrays.
						for(int u=0; u<wgt.numRows/2; u++) {
							listViews[t] = extraTaskTextIds[u];
							listBitmaps[t] = extraTaskSeparatorIds[u];
							listTextViews[t] = extraTaskPriorityIds[u];
							views.setViewVisibility(listViews[t], View.VISIBLE);
							views.setViewVisibility(listBitmaps[t], View.VISIBLE);
							t++;
						}

					} else {
						// one column
						views.setViewVisibility(R.id.sepBetweenColumns, View.INVISIBLE);
						views.setViewVisibility(R.id.sepBetweenColumnsNoAdd, View.INVISIBLE);

						listViews = new int[wgt.numRows];
						listBitmaps = new int[wgt.numRows];
						listTextViews = new int[wgt.numRows];

						// The one-column layout shows the wide ids and hides the narrow ones in
						// the same rows, so numRows must not exceed 22 here.
						for(int fields=0; fields < listViews.length; fields++) {
							// The wide view replaces the narrow one in the same row. Separators
							// and priority markers still come from the first-column tables.
							listViews[fields] = wideTaskTextIds[fields];
							listBitmaps[fields] = taskSeparatorIds[fields];
							listTextViews[fields] = taskPriorityIds[fields];
							views.setViewVisibility(listViews[fields], View.VISIBLE);
							views.setViewVisibility(taskTextIds[fields], View.INVISIBLE);
							views.setViewVisibility(listBitmaps[fields], View.VISIBLE);
						}
					}

					int i = 0;


					// Drawing starts at the stored top index. If that is past the end, no row is
					// drawn and every slot ends up cleared. The loop stops after numRows rows or
					// at the end of the cursor.
					if (cTasks.moveToPosition(wgt.topDisplayedTask)) {
						do {
							// TaskDisplayItem fields are reused as well. dueDate holds a time in
							// milliseconds that is compared with the current time. indent
							// drives indentation. reminderOffset 2 and 3 mark fired and snoozing
							// reminders, and snoozeTime then holds a time. dueDay indexes the
							// priority drawables.
							tempItem.startDay = cTasks.getInt(5);
							tempItem.indent = cTasks.getInt(13);
							// startYear is compared with 2 and with 0 when the subtask indicator
							// is chosen below. priority picks the time display, the today
							// colouring and the reminder-colour rules.
							tempItem.startYear = cTasks.getInt(16);
							tempItem.dueDay = cTasks.getInt(14);
							tempItem.hasReminder = cTasks.getInt(6) == 1;
							tempItem.reminderOffset = cTasks.getInt(12);
							tempItem.snoozeTime = cTasks.getLong(19);
							tempItem.dueDate = cTasks.getLong(7);
							tempItem.isCompleted = cTasks.getInt(8) == 1;
							tempItem.priority = cTasks.getInt(9);
							tempItem.repeatCount = cTasks.getInt(18);
							boolean storeCount = false;
							// looseEnd is true for any due time before now, including a due date
							// of 0. dueToday relies on DateUtils.isToday in the device time zone.
							boolean looseEnd = System.currentTimeMillis() > tempItem.dueDate;
							boolean dueToday = DateUtils.isToday(tempItem.dueDate);

							int cIndents = 0; 

							// indentation for subtasks
							if (wgt.showSubTasks && tempItem.indent > 0 && wgt.sortBy == 0 && wgt.listId != -1L) {
								int indentSize = 0;
								while (indentSize < tempItem.indent && indentSize < 10) {
									tasks[i] = tasks[i] + "  ";
									indentSize++;
									cIndents += 2;
								}
							}

							// Numbering uses the absolute position, so with a top index of 5 the
							// first drawn row reads "6.". With the subtask indicator, the
							// indicator follows the dot.
							if (wS.getBullets() == 1) {
								String index = Integer.toString(bottomPosition + 1);
								if (wgt.showSubTasks && !wgt.showNested &&
										tempItem.startYear == 2 && wS.getSubtaskIndicator() > 0) {
									tasks[i] = tasks[i] + index + "." + indicator + " ";
									cIndents += index.length() + 3;
								} else if (!wgt.showSubTasks && tempItem.startYear != 0 && wS.getSubtaskIndicator() > 0) {
									tasks[i] = tasks[i] + index + "." + indicator + " ";
									cIndents += index.length() + 3;
								} else  {
									tasks[i] = tasks[i] + index + ". ";
									cIndents += index.length() + 2;
								}
							} else if (wS.getBullets() > 1) {
								// Subtask rows get the indicator in place of the bullet. In nested
								// mode this happens only when subtasks are shown and startYear is
								// 2. When subtasks are hidden, any startYear other than 0
								// qualifies.
								if (wgt.showSubTasks && !wgt.showNested &&
										tempItem.startYear == 2 && wS.getSubtaskIndicator() > 0) {
									tasks[i] = tasks[i] + indicator + " ";
									cIndents += 2;
								} else if (!wgt.showSubTasks && tempItem.startYear != 0 && wS.getSubtaskIndicator() > 0) {
									tasks[i] = tasks[i] + indicator + " ";
									cIndents += 2;
								} else {
									tasks[i] = tasks[i] + bullet + " ";
									cIndents += 2;
								}
							} else if (wS.getBullets() == 0 && wgt.showSubTasks && !wgt.showNested &&
									tempItem.startYear == 2 && wS.getSubtaskIndicator() > 0) {
								tasks[i] = tasks[i] + indicator;
								cIndents++;
							} else if (wS.getBullets() == 0 && !wgt.showSubTasks && tempItem.startYear != 0
									&& wS.getSubtaskIndicator() > 0) {
								tasks[i] = tasks[i] + indicator;
								cIndents++;
							}


							// due date string
							String dueDateStr = "";

							// An overdue task whose repeatCount is 1, 2, 3, 8 or 9 shows its due
							// time (when due today) or its date without a year. This happens only
							// in a single column with the due date at position 0.
							if (wS.getShowDueDate() == 1
									&& looseEnd &&
									(tempItem.repeatCount == 1 || tempItem.repeatCount == 3 || tempItem.repeatCount == 2
									|| tempItem.repeatCount == 9 || tempItem.repeatCount == 8)) {
								if (wgt.singleColumn && wS.getDueDatePosition() == 0) {
									if (dueToday)
										dueDateStr = DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
									else
										dueDateStr = DateTimeUtil.getDateStrForButtonNoYear(tempItem.dueDate, date_format);
									storeCount = true;
								}
							} else if (wS.getShowDueDate() == 1 &&
									tempItem.reminderOffset == 3 && tempItem.snoozeTime > 0L) {
								if (wgt.singleColumn && wS.getDueDatePosition() == 0) {
									if (dueToday)
										dueDateStr = DateTimeUtil.getTimeStr(tempItem.snoozeTime, _24hour);
									else
										dueDateStr = DateTimeUtil.getDateStrForButtonNoYear(tempItem.snoozeTime, date_format);
									storeCount = true;
								}
							} else if (wS.getShowDueDate() == 1 && tempItem.isCompleted && tempItem.dueDate > 0L) {
								if (dueToday) {
									dueDateStr += res.getString(R.string.textToday);
								} else if (tempItem.dueDate > System.currentTimeMillis() && (tempItem.dueDate - System.currentTimeMillis() < DateTimeUtil.weekMillis)) {
									dueDateStr += DateTimeUtil.getDayOfWeekString(tempItem.dueDate);
								} else if (System.currentTimeMillis() > tempItem.dueDate && (System.currentTimeMillis() - tempItem.dueDate < 3L * DateTimeUtil.dayMillisValue)) {
									dueDateStr += DateTimeUtil.getDayOfWeekString(tempItem.dueDate);
								} else {
									dueDateStr += DateTimeUtil.getDateStrForButtonNoYear(tempItem.dueDate, date_format);
								}

								// With priority 1, a time can replace or follow the date. Low
								// density with text under 16 shows the time for today. At density
								// above 1.25 with text size 14, and at text above 14, a single
								// column at position 0 adds a second line with the time when the
								// due-date size is 8 or less (the size-14 case shows only the time
								// when due today).
								if (tempItem.isCompleted && tempItem.priority == 1) {
									if (density < 1.25 && wS.getSizeText() < 16)   {
										if (dueToday) {
											dueDateStr = DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
										}
									} else if ((density > 1.25) && wS.getSizeText() == 14) {
										if (wgt.singleColumn && wS.getDueDatePosition() == 0) {
											if (dueToday)
												dueDateStr = DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
											else if (wS.getDueDateSize() <= 8) {
												dueDateStr += "\n" + DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
											}
										}
									} else if (wS.getSizeText() > 14) {
										if (wgt.singleColumn && wS.getDueDatePosition() == 0) {
											if (dueToday && (tempItem.priority != 1))
												dueDateStr = DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
											else if (wS.getDueDateSize() <= 8) {
												dueDateStr += "\n" + DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
											}
										}
									} else if (dueToday) {
										dueDateStr = DateTimeUtil.getTimeStr(tempItem.dueDate, _24hour);
									}
								}
							}

							// Column 2 of the task cursor is the task title.
							String tmpString = cTasks.getString(2);

							// the separator goes either before the task name or after the due date
							if (!wgt.singleColumn || wS.getDueDatePosition() != 0) {
								if (spacedDueDate == 2) {
									tmpString = (dueDateStr.length() == 0 ? "" : ColumnConstants.spacedSeparators[spacedDueDate]) + tmpString;
								} else {
									dueDateStr = dueDateStr + (dueDateStr.length() == 0 ? "" : ColumnConstants.spacedSeparators[spacedDueDate]);
								}
							}

							Spannable dueDateSpannable = new SpannableString(dueDateStr);
							Spannable spannable = new SpannableString(tmpString);

							if (wS.getDueDateColouring() == 0) {
								int color = wS.getColorText();
								dueDateSpannable.setSpan(new ForegroundColorSpan(color), 0, dueDateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							int colorText = wS.getColorText();
							spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							// priority marker
							if (wS.getPriority_type() > 0 && wS.getPriority_type() != 3) {
								if (tempItem.dueDay != 0 && tempItem.dueDay != 4) {
									if (i < listTextViews.length) {
										views.setViewVisibility(listTextViews[i], View.VISIBLE);
										if (wS.getPriorityAppearance() != 0 && wS.getPriorityAppearance() != 3) {
											if (wS.getPriorityAppearance() == 1 || wS.getPriorityAppearance() == 4) {
												if (wS.getBorders() != 1 && wS.getBorders() != 3)
													views.setImageViewResource(listTextViews[i], Widget_Scrollable.greenPatchDrawables[tempItem.dueDay]);
												else
													views.setImageViewResource(listTextViews[i], Widget_Scrollable.greenSpacedPatchDrawables[tempItem.dueDay]);
											}
										} else if (wS.getBorders() != 1 && wS.getBorders() != 3) {
											views.setImageViewResource(listTextViews[i], Widget_Scrollable.thickPatchDrawables[tempItem.dueDay]);
										} else {
											views.setImageViewResource(listTextViews[i], Widget_Scrollable.thickSpacedPatchDrawables[tempItem.dueDay]);
										}
									}
								} else if (i < listTextViews.length) {
									views.setViewVisibility(listTextViews[i], View.GONE);
								}
							}
							colorText = wS.getColorText();
							dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							// extra colouring depending on due date: today, tomorrow, overdue, future
							if (wS.getDueDateColouring() > 0 && ((dueToday && tempItem.priority == 0) ||
									(dueToday && tempItem.dueDate >= System.currentTimeMillis()))) {
								if (wS.getDueDateColouring() == 1 && tempItem.isCompleted && !tempItem.hasReminder) {
									colorText = wS.getDDColorToday();
									spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
									colorText = wS.getDDColorToday();
									dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							} else if (wS.getDueDateColouring() > 0
									&& DateUtils.isToday(tempItem.dueDate - DateTimeUtil.dayMillisValue)) {
								if (wS.getDueDateColouring() == 1 && tempItem.isCompleted && !tempItem.hasReminder) {
									colorText = wS.getDDColorTomorrow();
									spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
									colorText = wS.getDDColorTomorrow();
									dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							} else if (wS.getDueDateColouring() > 0 && tempItem.dueDate < System.currentTimeMillis()) {
								if (wS.getDueDateColouring() == 1 && tempItem.isCompleted && !tempItem.hasReminder) {
									colorText = wS.getDDColorOverdue();
									spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
									colorText = wS.getDDColorOverdue();
									dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							} else if (wS.getDueDateColouring() > 0 && tempItem.dueDate > System.currentTimeMillis()) {
								if (wS.getDueDateColouring() == 1 && tempItem.isCompleted && !tempItem.hasReminder) {
									colorText = wS.getDDColorNormal();
									spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 3) {
									colorText = wS.getDDColorNormal();
									dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}

							// Bold applies to the whole title when the style is bold, or when
							// dueDay is 3 and the priority type is 2 or 3.
							if (wS.isBoldText() || tempItem.dueDay == 3 && (wS.getPriority_type() == 2 || wS.getPriority_type() == 3)) {
								spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							// fired or snoozing reminders
							if ((tempItem.reminderOffset == 2 && firedReminderBump > 0 || tempItem.reminderOffset == 3 && snoozingReminderBump > 0 && tempItem.snoozeTime > 0L)
									&& tempItem.dueDate <= System.currentTimeMillis()) {
								if (pro) {
									if (tempItem.reminderOffset == 2) {
										if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 2) {
											// firedReminderBump and snoozingReminderBump index
											// listIndentLevels, so each preference must
											// parse to a valid index.
											spannable.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[firedReminderBump]), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											colorText = wS.getDDColorFiring();
											spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (wS.getDueDateColouring() > 0) {
											dueDateSpannable.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[firedReminderBump]), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											colorText = wS.getDDColorFiring();
											dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										// Marking the row makes sure drawAndClearRemaining does
										// not blank the date views.
										storeCount = true;
									} else {
										if (wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 2) {
											spannable.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[snoozingReminderBump]), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											colorText = wS.getDDColorSnoozing();
											spannable.setSpan(new ForegroundColorSpan(colorText), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (wS.getDueDateColouring() > 0) {
											dueDateSpannable.setSpan(new StyleSpan(ColumnConstants.listIndentLevels[snoozingReminderBump]), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											colorText = wS.getDDColorSnoozing();
											dueDateSpannable.setSpan(new ForegroundColorSpan(colorText), 0, dueDateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										storeCount = true;
									}
								} else {
									spannable = wS.getDueDateColouring() > 0 && wS.getDueDateColouring() != 2
											? Widget_4x4.getAlarmSpanLite(spannable, tempItem.reminderOffset, firedReminderBump, snoozingReminderBump, 0,
													false, wS.getColorText()) : spannable;
									dueDateSpannable = wS.getDueDateColouring() > 0
											? Widget_4x4.getAlarmSpanLite(dueDateSpannable, tempItem.reminderOffset, firedReminderBump, snoozingReminderBump, 0,
													true, wS.getColorText()) : dueDateSpannable;
									storeCount = true;
								}
							}

							// With wide mode on and the due date at position 0, the title and the
							// due date go into separate views: the title in the row, the due date
							// in taskDateIds[i].
							if (wgt.wideMode && wS.getDueDatePosition() == 0) {

								// Tasks with a reminder draw their title in a fixed color,
								// whatever colouring was applied above.
								if (tempItem.hasReminder) {
									spannable.setSpan(new ForegroundColorSpan(-863467384), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}

								// In this layout the row text is only the prefix followed by the
								// title. The date goes to taskDateIds[i].
								CharSequence[] parts = new CharSequence[2];
								parts[0] = tasks[i];
								if (spannable.length() <= 0) {
									spannable = new SpannableString("");
								}
								parts[1] = spannable;
								tasks[i] = (Spanned) TextUtils.concat(parts);

								// the due date goes into its own text view
								if (dueDateStr.trim().length() != 0 && tempItem.isCompleted) {
									if (tempItem.hasReminder) {
										dueDateSpannable.setSpan(new ForegroundColorSpan(-863467384), 0, dueDateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										views.setTextViewText(taskDateIds[i], dueDateSpannable);
										storeCount = true;
									} else {
										if (tempItem.reminderOffset == 3 && tempItem.snoozeTime > 0L) {
											Spannable gS = new SpannableString("zz");
											gS.setSpan(new AbsoluteSizeSpan(7, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											gS.setSpan(new AbsoluteSizeSpan(6, true), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											gS.setSpan(new SuperscriptSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											colorText = wS.getDDColorSnoozing();
											gS.setSpan(new ForegroundColorSpan(colorText),0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											CharSequence newString = TextUtils.concat(gS, dueDateSpannable);
											dueDateSpannable = new SpannableString(newString);
										} else if (wS.getShowDueDate() == 1 && looseEnd &&
												(tempItem.repeatCount == 1 || tempItem.repeatCount == 3 || tempItem.repeatCount == 2
												|| tempItem.repeatCount == 9 || tempItem.repeatCount == 8)) {
											Spannable gS = new SpannableString("R");
											gS.setSpan(new AbsoluteSizeSpan(7, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											colorText = wS.getDDColorFiring();
											gS.setSpan(new ForegroundColorSpan(colorText),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											CharSequence newString = TextUtils.concat(gS, dueDateSpannable);
											dueDateSpannable = new SpannableString(newString);
										}
										views.setTextViewText(taskDateIds[i], dueDateSpannable);
										storeCount = true;
									}
								} else if (i < taskDateIds.length) {
									// Otherwise, with due dates on and widget_task_fills_width
									// off, the view holds "Today" in color 0 so the date column
									// keeps its width. In the other cases it is emptied.
									if (wS.getShowDueDate() != 0 && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_task_fills_width", false)) {
										// invisible placeholder keeps the column width
										views.setTextViewText(taskDateIds[i], "Today");
										views.setInt(taskDateIds[i], "setTextColor", 0);
										storeCount = true;
									} else {
										views.setTextViewText(taskDateIds[i], "");
									}
								}
							} else {
								// The combined row is prefix, then date, then title. The prefix is
								// coloured with the text color, unless the task has a reminder, in
								// which case the whole line takes the fixed reminder color.
								CharSequence[] parts = new CharSequence[3];
								parts[0] = tasks[i];
								if (dueDateSpannable.length() <= 0) {
									dueDateSpannable = new SpannableString("");
								}
								parts[1] = dueDateSpannable;
								if (spannable.length() <= 0) {
									spannable = new SpannableString("");
								}
								parts[2] = spannable;
								Spanned newString = (Spanned) TextUtils.concat(parts);

								Spannable spannable2 = new SpannableString(newString);

								if (tempItem.hasReminder) {
									spannable2.setSpan(new ForegroundColorSpan(-863467384), 0, spannable2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								} else {
									colorText = wS.getColorText();
									spannable2.setSpan(new ForegroundColorSpan(colorText), 0, tasks[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}

								tasks[i] = spannable2;
							}
							// markedRowCount counts rows that wrote to the date column. When it stays 0,
							// drawAndClearRemaining blanks every date view.
							if (storeCount) {
								wgt.markedRowCount++;
							}
							// i counts filled slots and bottomPosition counts absolute task
							// positions. Both advance together.
							i++;
							bottomPosition++;
						} while (cTasks.moveToNext() && i < wgt.numRows);

					}

					if (cTasks != null)
						cTasks.close();

					// Passes the slot tables and texts for the final drawing.
					// drawAndClearRemaining writes all numRows slots, including those never
					// reached by the cursor loop, which still hold a single space.
					drawAndClearRemaining(res, views, listViews, listBitmaps, listTextViews, wS, wgt, tasks, new long[1], 22, i, density, 4, 2, metrics);
					Widget_4x4.drawBackgrounds(context, views, wS, wgt, metrics, 4, 2, density, false);

					if (wS.isShowListTitle()) {
						Widget_4x4.setListTitle(views, wS, wgt.title, metrics.densityDpi);
					} else {
						// keeps the "No Title" height at the lowest possible
						if (wS.getListTitleSpacing() <= 0) {
							wS.setListTitleSpacing(1);
						} else {
							wS.setListTitleSpacing(wS.getListTitleSpacing() * 2);
						}

						views.setFloat(R.id.textWgtListName, "setTextSize", wS.getListTitleSpacing());
						views.setFloat(R.id.textWgtListNameWithBack, "setTextSize", wS.getListTitleSpacing());
						views.setTextViewText(R.id.textWgtListName, null);
						views.setTextViewText(R.id.textWgtListNameWithBack, null);
						views.setFloat(R.id.textWgtListNameShadow, "setTextSize", wS.getListTitleSpacing());
						views.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", wS.getListTitleSpacing());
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
					setButtons(views, wS.getButtons(), gtasksSyncing, showSyncStatus, wS);

					// In two-column mode numRows is already doubled here, so the up and down state
					// is computed against the full slot count.
					Widget_4x4.setUpDownButtons(views, wS.getButtons(), wgt.rows, wgt.numRows - 3, wgt.topDisplayedTask, false, wS);
				}
			} else {
				// Scrollable layouts get the background, the title and their own button sets here.
				// Up and down buttons are wired here only for type 2; type 1 uses setLegacyButtons
				// only.
				Widget_4x4.drawBackgrounds(context, views, wS, wgt, metrics, 4, 2, density, false);
				if (wS.isShowListTitle()) {
					Widget_4x4.setListTitle(views, wS, wgt.title, metrics.densityDpi);
					views.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);

				} else {
					// keeps the "No Title" height at the lowest possible
					if (wS.getListTitleSpacing() <= 0) {
						wS.setListTitleSpacing(1);
					} else {
						wS.setListTitleSpacing(wS.getListTitleSpacing() * 2);
					}
					views.setFloat(R.id.textWgtListName, "setTextSize", wS.getListTitleSpacing());
					views.setFloat(R.id.textWgtListNameWithBack, "setTextSize", wS.getListTitleSpacing());
					views.setTextViewText(R.id.textWgtListName, null);
					views.setTextViewText(R.id.textWgtListNameWithBack, null);
					views.setFloat(R.id.textWgtListNameShadow, "setTextSize", wS.getListTitleSpacing());
					views.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", wS.getListTitleSpacing());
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

				if (wgt.getScrollableType() == 1)
					Widget_4x4.setLegacyButtons(views, wS.getButtons(), gtasksSyncing, showSyncStatus, metrics, true, wS);        
				else
					Widget_Scrollable.setButtons(views, wS.getButtons(), gtasksSyncing, showSyncStatus, metrics, true, wS);

				if (wgt.getScrollableType() != 1) {
					Widget_Scrollable.setUpDownButtonsNew(views, context, (int)getIdFromUri(appWidgetUri), wS.getButtons(), wgt.rows, 0, wgt.numRows, wgt.topDisplayedTask, 0, true);
				}
			}
			if (cWidget != null)
				cWidget.close();
		}
		finally {
			if (cWidget != null)
				cWidget.close();
		}
		// The refresh button sends REFRESH with buttonclicked true. In onReceive this leads to a
		// sync or a delayed update, depending on the refresh preference.
		Intent refreshBase = new Intent(context, Widget_4x2.class);
		refreshBase.setAction("com.iss.tasksplus.widget_4x2.REFRESH");
		refreshBase.setData(appWidgetUri);
		refreshBase.putExtra("listid", wgt.listId);

		refreshBase.putExtra("buttonclicked", true);

		// This intent has the same action, data and component as the tips-screen intents built
		// with request code 0. It therefore shares their PendingIntent identity, and
		// FLAG_UPDATE_CURRENT replaces their extras with these.
		views.setOnClickPendingIntent(R.id.btnWgtRefresh,
				PendingIntent.getBroadcast(context, 0, refreshBase,
						PendingIntent.FLAG_UPDATE_CURRENT));

		Intent showConfiguration = new Intent(context, SimpleWidgetConfigure.class);
		showConfiguration.setAction(configureClassName);
		showConfiguration.setData(appWidgetUri);
		showConfiguration.putExtra("fromWidget", true);
		showConfiguration.putExtra("showChkWideMode", true);
		showConfiguration.putExtra("widgetTypeBetter", 10);

		views.setOnClickPendingIntent(R.id.btnWgtConfig,
				PendingIntent.getActivity(context, 0, showConfiguration,
						PendingIntent.FLAG_UPDATE_CURRENT));

		// Button style 5 hides the center button. The fixed grid opens TasksPlus from btnWgtCenter
		// with the current list and sort, while scrollable layouts move that action to
		// btnWgtListButton and add FLAG_ACTIVITY_NEW_TASK.
		if (wS.getButtons() == 5) {
			views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
		} else if (wgt.getScrollableType() == 0) {
			views.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
			Intent privIntent = new Intent(context, TasksPlus.class);
			privIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			privIntent.setData(appWidgetUri);
			privIntent.putExtra("calledFrom", 2);   
			privIntent.putExtra("widgetlistid", wgt.listId);
			privIntent.putExtra("sort_by", wgt.sortBy);
			privIntent.putExtra("sort_by_asc", wgt.sortAscending);
			privIntent.putExtra("then_by", wgt.thenBy);
			privIntent.putExtra("then_by_asc", wgt.thenByAscending);

			views.setOnClickPendingIntent(R.id.btnWgtCenter,
					PendingIntent.getActivity(context, 0, privIntent,
							PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			Intent privIntent = new Intent(context, TasksPlus.class);
			views.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtCenter, View.GONE);            
			privIntent.setData(appWidgetUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
			putExtra("calledFrom", 2).
			putExtra("widgetlistid", wgt.listId).
			putExtra("sort_by", wgt.sortBy).
			putExtra("sort_by_asc", wgt.sortAscending).
			putExtra("then_by", wgt.thenBy).
			putExtra("then_by_asc", wgt.thenByAscending);
			views.setOnClickPendingIntent(R.id.btnWgtListButton,
					PendingIntent.getActivity(context, 0, privIntent,
							PendingIntent.FLAG_UPDATE_CURRENT));
		}

		Intent addTaskIntent = new Intent(context, AddTaskActivity2.class);

		addTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		addTaskIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		addTaskIntent.setData(appWidgetUri);
		// A selectedTask of -1 opens the add screen for a new task, and calledFrom 2 marks the
		// widget as the caller.
		addTaskIntent.putExtra("selectedTask", -1);         // new task
		addTaskIntent.putExtra("calledFrom", 2);        // widget
		addTaskIntent.putExtra("name", "4x2");
		addTaskIntent.putExtra("action_add", wS.getActionAdd());

		// lastusedalltasks is present only for All Tasks, and newDate only for sort key -2, where
		// it holds the current time.
		if (wgt.listId == -1L)
			addTaskIntent.putExtra("lastusedalltasks", true);
		else
			addTaskIntent.removeExtra("lastusedalltasks");

		if (wgt.sortBy == -2)
			addTaskIntent.putExtra("newDate", System.currentTimeMillis());
		else
			addTaskIntent.removeExtra("newDate");

		addTaskIntent.putExtra("widgetlistid", wgt.listId);

		addTaskIntent.putExtra("widgetId", (int)wgt.widgetId);

		views.setOnClickPendingIntent(R.id.btnWgtAdd, PendingIntent.getActivity(context, 0,
				addTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// The list-switch intents carry no extras. receivedTopRight and receivedTopLeft read the
		// current list from the widget row.
		Intent scrollIntent = new Intent(context, Widget_4x2.class);
		scrollIntent.setAction("com.iss.tasksplus.widget_4x2.TOPRIGHT");
		scrollIntent.setData(appWidgetUri);

		views.setOnClickPendingIntent(R.id.btnWgtNext,
				PendingIntent.getBroadcast(context, 0, scrollIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		scrollIntent = new Intent(context, Widget_4x2.class);
		scrollIntent.setAction("com.iss.tasksplus.widget_4x2.TOPLEFT");
		scrollIntent.setData(appWidgetUri);

		views.setOnClickPendingIntent(R.id.btnWgtPrev,
				PendingIntent.getBroadcast(context, 0, scrollIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		// The scroll intents carry the page as drawn. The receivers prefer these extras over the
		// stored values. "wide" is always true, since num_rows already counts every drawn row.
		if (wgt.getScrollableType() == 0) {
			// Of these extras, the handlers here read only num_rows, top_displayed_task and wide.
			// They read them back from the intent, so a scroll uses the page as it was drawn.
			scrollIntent = new Intent(context, Widget_4x2.class);
			scrollIntent.setAction("com.iss.tasksplus.widget_4x2.BOTTOMLEFT");
			scrollIntent.setData(appWidgetUri);
			scrollIntent.putExtra("total_tasks", wgt.rows);
			scrollIntent.putExtra("num_rows", wgt.numRows);
			scrollIntent.putExtra("wide", true);
			scrollIntent.putExtra("bottom_position", bottomPosition);
			scrollIntent.putExtra("top_displayed_task", wgt.topDisplayedTask);
			scrollIntent.putExtra("scrollable", wgt.getScrollableType());
			scrollIntent.putExtra("action", wS.getActionBottomLeft());

			views.setOnClickPendingIntent(R.id.btnWgtUp,
					PendingIntent.getBroadcast(context, 0, scrollIntent,
							PendingIntent.FLAG_UPDATE_CURRENT));

			scrollIntent = new Intent(context, Widget_4x2.class);
			scrollIntent.setAction("com.iss.tasksplus.widget_4x2.BOTTOMRIGHT");
			scrollIntent.setData(appWidgetUri);
			scrollIntent.putExtra("total_tasks", wgt.rows);
			scrollIntent.putExtra("num_rows", wgt.numRows);
			scrollIntent.putExtra("wide", true);
			scrollIntent.putExtra("bottom_position", bottomPosition);
			scrollIntent.putExtra("top_displayed_task", wgt.topDisplayedTask);
			scrollIntent.putExtra("scrollable", wgt.getScrollableType());
			scrollIntent.putExtra("action", wS.getActionBottomRight());

			views.setOnClickPendingIntent(R.id.btnWgtDown,
					PendingIntent.getBroadcast(context, 0, scrollIntent,
							PendingIntent.FLAG_UPDATE_CURRENT));
		}

		if (wgt.getScrollableType() == 2) {
			String dbgSeps = "SEPARATORS = " + wS.getDividerStyle();

			// A divider style past the end of listViewIds is reset to 0 before it is used as an
			// index.
			if (wS.getDividerStyle() >= ColumnConstants.listViewIds.length) {
				wS.setDividerStyle(0);
			}
			Widget_Scrollable.showHideAlternateScrollableListViews(views, wS.getDividerStyle());

			// service providing the rows of the list view
			Intent intent = new Intent(context, WidgetListUpdateService.class);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int)getIdFromUri(appWidgetUri));
			// Writing the intent's own URI into its data makes the adapter intent differ per
			// widget id, because intent matching ignores extras.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			views.setRemoteAdapter((int)getIdFromUri(appWidgetUri), ColumnConstants.listViewIds[wS.getDividerStyle()], intent);

			// The template is filled in with per-item extras by the list service and arrives back
			// in onReceive as SCROLLABLE_TASK_CLICK.
			final Intent onItemClick = new Intent(context, Widget_4x2.class);
			onItemClick.setAction("com.iss.tasksplus.widget_4x2.SCROLLABLE_TASK_CLICK");
			onItemClick.putExtra("scrollable", wgt.getScrollableType());
			onItemClick.setData(appWidgetUri);

			final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0,
					onItemClick, PendingIntent.FLAG_UPDATE_CURRENT);

			views.setPendingIntentTemplate(ColumnConstants.listViewIds[wS.getDividerStyle()], onClickPendingIntent);
		} else {
			wgt.getScrollableType();
		}
		return views;
	}

	/**
	 * Rebuilds one widget and pushes the views. Type 2 first notifies all three list views,
	 * because the one on screen depends on the divider style. Type 1 notifies the legacy data
	 * provider. With remoteUpdate, type 1 is also reset after the push.
	 */
	public void refreshWidget2(Context context, Uri appWidgetUri, int wgtScrollable, boolean remoteUpdate) {
		String log;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		if (wgtScrollable == 2) {
			log = "WIDGET IS HONEYCOMB SCROLLABLE - notifyAppWidgetViewDataChanged(" + (int)getIdFromUri(appWidgetUri) + ")";
			appWidgetManager.notifyAppWidgetViewDataChanged((int)(getIdFromUri(appWidgetUri)), R.id.wgtListView);
			appWidgetManager.notifyAppWidgetViewDataChanged((int)(getIdFromUri(appWidgetUri)), R.id.wgtListView1);
			appWidgetManager.notifyAppWidgetViewDataChanged((int)(getIdFromUri(appWidgetUri)), R.id.wgtListView2);

		} else if  (wgtScrollable == 1) {
			log = "WIDGET IS LEGACY SCROLLABLE - notifyDatabaseModification(" + (int)getIdFromUri(appWidgetUri) + ")";
			ScrollableDataProvider.notifyDatabaseModification((int)getIdFromUri(appWidgetUri));
		}

		RemoteViews views = buildUpdate(context, appWidgetUri, wgtScrollable, false);
		if (views != null)
			appWidgetManager.updateAppWidget((int)getIdFromUri(appWidgetUri), views);

		if ((wgtScrollable == 1) && (remoteUpdate))
			Widget_4x4.resetWidget(context, (int)(getIdFromUri(appWidgetUri)));
	}

	/**
	 * Moves the widget to the next list and always returns true. Column 12 selects position order
	 * over alphabetical order, and a missing row means list 0 in alphabetical order. With one list
	 * or none, the list id stays as it is.
	 */
	public static boolean receivedTopRight(Context context, Intent intent, int scrollableType) {
		TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = myExp.getDB();
		boolean showHiddenLists = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_hidden_lists", false);
		int totLists = db.getListCount();

		Uri appWidgetUri = intent.getData();
		ContentResolver cr = context.getContentResolver();

		Cursor cWidget = null;
		try {
			cWidget = db.queryWidget(
					ColumnConstants.agendaColumnNames, null, null, null, (int)getIdFromUri(appWidgetUri));
			long listId;
			boolean isPrimary;
			if (cWidget != null && cWidget.moveToFirst()) {
				listId = cWidget.getLong(1);
				isPrimary = cWidget.getInt(12) == 1;
			} else {
				listId = 0L;
				isPrimary = false;
			}
			cWidget.close();

			synchronized (db) {
				if (!isPrimary) {
					// lists ordered alphabetically
					Cursor cursor = db.fetchAllListsAlphabetically(showHiddenLists);
					int count = cursor.getCount();

					if (count > 1) {
						int i = 0;
						int pos = -1;
						if (cursor != null) {
							// Finds the current list in the alphabetical cursor. If it is not
							// found, as for All Tasks (-1), pos stays -1, so the next list is the
							// first one. For example, with A, B and C, C moves on to All Tasks and
							// All Tasks moves on to A.
							while (cursor.moveToNext() && pos == -1) {
								if (listId == cursor.getLong(0)) {
									pos = i;
								} else
									i++;
							}

							if (pos >= -1) {
								int nextPos = pos + 1;
								if (nextPos >= count)
									nextPos = -1;
								// -1 is "All Tasks"
								if (nextPos == -1)
									listId = -1L;
								else {
									cursor.moveToPosition(nextPos); 
									listId = cursor.getLong(0);
								}
							}
						}
					}                      
					if (cursor != null)
						cursor.close();

				} else {
					// lists ordered by position
					Cursor cursor = db.fetchAllListsByPosition(showHiddenLists);
					int count = cursor.getCount();
					if (cursor != null)
						cursor.close();
					if (count > 1) {
						// In position order, the step wraps to -1 (All Tasks) past the last
						// position. With hidden lists excluded, it keeps stepping while
						// isListHiddenAtPos is true and wraps at the total list count.
						int pos = db.getListPosFromId(listId);
						if (pos >= -1) {
							if (showHiddenLists) {  
								if (++pos >= count)
									pos = -1;
							} else {
								do {
									if (++pos >= totLists)
										pos = -1;
								} while (db.isListHiddenAtPos(pos));
							}                     

							listId = db.getListIdFromPos(pos);
						}
					}
				}
			}

			// Legacy scrollable widgets store the list through setWidgetListId. Other widgets
			// update the row through the content resolver and reset the top position to 0.
			if (scrollableType == 1) 
				db.setWidgetListId((int)getIdFromUri(appWidgetUri), listId);
			else {
				ContentValues values = new ContentValues();
				values.put("lid", Long.valueOf(listId));
				values.put("tp", Integer.valueOf(0));
				cr.update(appWidgetUri, values, null, null);
			}
		} finally {
			if (cWidget != null)
				cWidget.close();                   
		}
		return true;
	}

	/**
	 * Switches to the previous list, mirroring receivedTopRight. With lists A, B, C: A goes to All
	 * Tasks (-1), and All Tasks goes to C because prevPos -2 wraps to count - 1. The hidden-list
	 * flag comes from the widget_show_hidden_lists preference.
	 */
	public static boolean receivedTopLeft(Context context, Intent intent, int scrollableType) {
		TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = myExp.getDB();
		boolean showHiddenLists = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_hidden_lists", false);
		int totLists = db.getListCount();

		Uri appWidgetUri = intent.getData();
		ContentResolver cr = context.getContentResolver();

		Cursor cWidget = null;
		try {
			cWidget = db.queryWidget(
					ColumnConstants.agendaColumnNames, null, null, null, (int)getIdFromUri(appWidgetUri));
			long listId;
			boolean isPrimary;
			if (cWidget != null && cWidget.moveToFirst()) {
				listId = cWidget.getLong(1);
				isPrimary = cWidget.getInt(12) == 1;
			} else {
				listId = 0L;
				isPrimary = false;
			}
			cWidget.close();

			synchronized (db) {
				if (!isPrimary) {
					// lists ordered alphabetically
					Cursor cursor = db.fetchAllListsAlphabetically(showHiddenLists);
					int count = cursor.getCount();

					if (count > 1) {
						int i = 0;
						int pos = -1;
						if (cursor != null) {
							while (cursor.moveToNext() && pos == -1) {
								if (listId == cursor.getLong(0)) {
									pos = i;
								} else
									i++;
							}

							// prevPos of -1 selects All Tasks, and anything lower wraps to the
							// last list. For example, with A, B and C, A goes to All Tasks and All
							// Tasks (pos -1) goes to C.
							int prevPos = pos - 1;
							if (prevPos < -1)
								prevPos = count - 1;
							// -1 is "All Tasks"
							if (prevPos == -1)
								listId = -1L;
							else {
								cursor.moveToPosition(prevPos);
								listId = cursor.getLong(0);
							}
						}
					}
					if (cursor != null)
						cursor.close();

				} else {
					// lists ordered by position
					Cursor cursor = db.fetchAllListsByPosition(showHiddenLists);
					int count = cursor.getCount();
					if (cursor != null)
						cursor.close();
					if (count > 1) {
						int pos = db.getListPosFromId(listId);
						// In position order, stepping below -1 wraps to the last position. With
						// hidden lists excluded, the wrap uses the total list count and the step
						// repeats while the reached position is hidden.
						if (showHiddenLists) {
							if (--pos < -1)
								pos = count - 1;
						} else {
							do {
								if (--pos < -1)
									pos = totLists - 1;
							} while (db.isListHiddenAtPos(pos));
						}
						listId = db.getListIdFromPos(pos);
					}
				}
			}

			if (scrollableType == 1)
				db.setWidgetListId((int)getIdFromUri(appWidgetUri), listId);
			else {
				ContentValues values = new ContentValues();
				values.put("lid", Long.valueOf(listId));
				values.put("tp", Integer.valueOf(0));
				cr.update(appWidgetUri, values, null, null);
			}
		} finally {
			if (cWidget != null)
				cWidget.close();
		}
		return true;
	}

	/**
	 * Scrolls up and always returns true. The stored top and row count (column 8) are overridden
	 * by the intent extras. A scroll amount of -1 pages by num_rows, doubled when not wide, and
	 * any other value is the step. For example, top 5 with 12 rows clamps to 0. Nothing is written
	 * when the top is already 0.
	 */
	public static boolean receivedBottomLeft(Context context, Intent intent, int scrollableType) {
		TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = myExp.getDB();

		Uri appWidgetUri = intent.getData();
		ContentResolver cr = context.getContentResolver();
		Cursor cWidget = null;
		try {
			cWidget = db.queryWidget(
					ColumnConstants.agendaColumnNames, null, null, null, (int)getIdFromUri(appWidgetUri));

			if (cWidget != null && cWidget.moveToFirst()) {
				int top_displayed_task = cWidget.getInt(2);
				cWidget.getLong(13);
				Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("widget_scroll_amount", "1"));
				int num_rows = cWidget.getInt(8) + 0;

				Bundle extras = intent.getExtras();
				boolean isWide;
				if (extras != null) {
					// the intent extras override the stored values
					num_rows = extras.getInt("num_rows", num_rows);
					top_displayed_task = extras.getInt("top_displayed_task", top_displayed_task);
					isWide = extras.getBoolean("wide", true);
					String log = "from intent: top_displayed_task = " + top_displayed_task;
				} else {
					isWide = true;
				}
				int scrollAmount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("widget_scroll_amount", "-1"));

				// -1 scrolls by a whole page
				if (scrollAmount == -1) {
					if (!isWide)
						num_rows *= 2;
				} else {
					num_rows = scrollAmount;
				}

				if (top_displayed_task > 0) {
					int newTop = top_displayed_task - num_rows;
					if (newTop < 0)
						newTop = 0;

					ContentValues values = new ContentValues();
					values.put("tp", Integer.valueOf(newTop));
					cr.update(appWidgetUri, values, null, null);
				}
			}
		} finally {
			if (cWidget != null)
				cWidget.close();                
		}
		return true;
	}

	/**
	 * Scrolls down and always returns true. The row count is column 8 plus column 15, and the
	 * extras override it and the top. The total is the count of fetchAllTasksInOwnerListByListPos
	 * for the list in column 1.
	 */
	public static boolean receivedBottomRight(Context context, Intent intent, int scrollableType) {
		TasksPlusGS myExp = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = myExp.getDB();

		Uri appWidgetUri = intent.getData();
		ContentResolver cr = context.getContentResolver();

		Cursor cWidget = null;
		try {
			cWidget = db.queryWidget(
					ColumnConstants.agendaColumnNames, null, null, null, (int)getIdFromUri(appWidgetUri));
			if (cWidget != null) {
				if (cWidget.moveToFirst()) {
					long listId = cWidget.getInt(1); 
					int rowCountDelta = cWidget.getInt(15);
					int num_rows = cWidget.getInt(8) + rowCountDelta;
					int top_displayed_task = cWidget.getInt(2);

					Bundle extras = intent.getExtras();
					boolean isWide;
					if (extras != null) {
						// the intent extras override the stored values
						num_rows = extras.getInt("num_rows", num_rows);
						top_displayed_task = extras.getInt("top_displayed_task", top_displayed_task);
						isWide = extras.getBoolean("wide", true);
						String log = "from intent: num_rows = " + num_rows + ", top_displayed_task = " + top_displayed_task +
								", wide = " + isWide;
					} else {
						isWide = true;
					}

					int scrollAmount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
							.getString("widget_scroll_amount", "-1"));
					// -1 scrolls by a whole page
					if (scrollAmount == -1) {
						if (isWide)
							scrollAmount = num_rows;
						else
							scrollAmount = num_rows * 2;
					}
					cWidget.close();

					Cursor cTaskCount;
					int total_tasks;
					synchronized (db) {
						cTaskCount = db.fetchAllTasksInOwnerListByListPos(listId);
						total_tasks = cTaskCount.getCount();
					}
					if (cTaskCount != null)
						cTaskCount.close();

					String log = "SCROLLDOWN: top_displayed_task = " + (top_displayed_task);
					log = "SCROLLDOWN: num_rows = " + (num_rows);
					log = "SCROLLDOWN: total_tasks = " + (total_tasks);
					log = "SCROLLDOWN: scroll_amount = " + (scrollAmount);

					// A scroll happens only when tasks remain below the page. The new top is
					// clamped so the page ends at the last task. For example, with 30 tasks and 12
					// rows: 0 becomes 12, 12 becomes 18 (24 would pass the end), and 18 stays,
					// since 18 + 12 is not below 30.
					if (top_displayed_task + num_rows < total_tasks)  {
						int newTop = top_displayed_task + scrollAmount;

						// don't scroll past the last task
						if (newTop + num_rows > total_tasks)
							newTop = total_tasks - num_rows;

						log = "SCROLLDOWN: top_displayed_task (TO WRITE) = " + (newTop);

						ContentValues values = new ContentValues();
						values.put("tp", Integer.valueOf(newTop));
						cr.update(appWidgetUri, values, null, null);
					}
				}
			}
		} finally {
			if (cWidget != null)
				cWidget.close();             
		}

		return true;
	}

	/**
	 * Applies a button style. Styles 0, 1 and 4 show all five buttons with their images, style 2
	 * keeps them tappable with invisible images, and styles 3 and 5 remove them. Style 6 sets each
	 * button from its own appearance index. Any other value changes nothing. In every listed
	 * style, the refresh image shows the sync icon only while syncing with the status enabled.
	 */
	public static void setButtons(RemoteViews views, int widgetButtons, boolean syncing, boolean showSyncStatus, WidgetStyle wS){
		switch (widgetButtons) {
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

			if (syncing && showSyncStatus) {
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			} else
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);

			// Only style 0 uses the taller bottom spacer. The other styles use height_01.
			views.setImageViewResource(R.id.spacerBottomButtons, R.drawable.height_16);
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

			if (syncing && showSyncStatus) {
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			else
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);

			views.setImageViewResource(R.id.spacerBottomButtons, R.drawable.height_01);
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

			if (syncing && showSyncStatus) {
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			else
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);

			views.setImageViewResource(R.id.spacerBottomButtons, R.drawable.height_01);
			break;
		case 5:
			views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
			// falls through: the remaining buttons are hidden as in case 3
		case 3:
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

			if (syncing && showSyncStatus) {
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			else
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);

			views.setImageViewResource(R.id.spacerBottomButtons, R.drawable.height_01);

			break;
		case 4:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_hightrans3);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);

			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_hightrans3);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);

			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_hightrans3);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);

			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_hightrans3);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);

			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_hightrans);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);

			if (syncing && showSyncStatus) {
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			else
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);

			views.setImageViewResource(R.id.spacerBottomButtons, R.drawable.height_01);
			break;
		case 6:
			// each button has its own appearance: 2 = invisible, 3 = removed
			String log = "wS.getButtonAppearanceString() = " + wS.getButtonAppearanceString();
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);                 
			// Each appearance value also indexes its icon array, so it must be valid there even
			// when it is 2 or 3.
			views.setImageViewResource(R.id.img_btnWgtNext, ColumnConstants.nextButtonIcons[wS.getButtonAppearanceTopRight()]);
			log = "getButtonAppearanceTopRight() = " + wS.getButtonAppearanceTopRight();
			if (wS.getButtonAppearanceTopRight() == 2) {
				views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);               
			} else if (wS.getButtonAppearanceTopRight() == 3) {
				views.setViewVisibility(R.id.btnWgtNext, View.GONE);                
				views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);           
			} else
				views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);         
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, ColumnConstants.prevButtonIcons[wS.getButtonAppearanceTopLeft()]);
			log = "getButtonAppearanceTopLeft() = " + wS.getButtonAppearanceTopLeft();
			if (wS.getButtonAppearanceTopLeft() == 2) {
				views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);               
			} else if (wS.getButtonAppearanceTopLeft() == 3) {
				views.setViewVisibility(R.id.btnWgtPrev, View.GONE);                
				views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);                
			} else
				views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);         
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, ColumnConstants.upButtonIcons[wS.getButtonAppearanceBottomLeft()]);
			log =  "getButtonAppearanceBottomLeft() = " + wS.getButtonAppearanceBottomLeft();
			if (wS.getButtonAppearanceBottomLeft() == 2) {
				views.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			} else if (wS.getButtonAppearanceBottomLeft() == 3) {
				views.setViewVisibility(R.id.btnWgtUp, View.GONE);              
				views.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			} else
				views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, ColumnConstants.downButtonIcons[wS.getButtonAppearanceBottomRight()]);
			log = "getButtonAppearanceBottomRight() = " + wS.getButtonAppearanceBottomRight();
			if (wS.getButtonAppearanceBottomRight() == 2) {
				views.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);

			} else if (wS.getButtonAppearanceBottomRight() == 3) {
				views.setViewVisibility(R.id.btnWgtDown, View.GONE);                
				views.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
			} else
				views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, ColumnConstants.addButtonIcons[wS.getButtonAppearanceBottomCenter()]);
			if (wS.getButtonAppearanceBottomCenter() == 2) {
				views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);

			} else if (wS.getButtonAppearanceBottomCenter() == 3) {
				views.setViewVisibility(R.id.btnWgtAdd, View.GONE);                 
				views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
			} else
				views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			if (syncing && showSyncStatus) {
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				break;
			}
			views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws up to min(numRows, number of text ids) rows, clears the rest and applies the text
	 * size. In single-column mode it also hides the second-column separators and markers.
	 */
	public static void drawAndClearRemaining(Resources res, RemoteViews views, int[] textViewIds, int[] separatorViewIds, int[] priorityViewIds, WidgetStyle wS, WidgetSettings wgt, CharSequence[] tasks, long[] taskIds, int limit, int remaining, float density, int compPos, int compY, DisplayMetrics metrics) {
		int sepHeight;

		// Scales the spacing by screen density: 320 dpi or more doubles it, and 220 dpi or more
		// multiplies it by 1.5 and truncates. For example, spacing 3 at 240 dpi gives 4. The same
		// value indexes shortHeightIcons below, so that array must reach spacing times 2.
		if (metrics.densityDpi >= 320)
			sepHeight = wS.getSpacing() * 2;
		else if  (metrics.densityDpi >= 220)
			sepHeight = (int)(wS.getSpacing() * 1.5F);
		else
			sepHeight = wS.getSpacing();
		Bitmap separatorBmp = BitmapUtils.getDividerBitmap(res, sepHeight,  wS.getDividerStyle(), wS.getDividerColor());

		String str = "DIVIDERS: divider_style = " + wS.getDividerStyle();
		str = "DIVIDERS: sepHeight = " + sepHeight;
		if (separatorBmp != null) {
			str = "DIVIDERS: separatorBmp.height = " + separatorBmp.getHeight();
		}

		int j = 0;

		// Writes every slot up to numRows. Slots that were never drawn still hold a single space,
		// so the length test below treats them as empty.
		for (int i = 0; i < (wgt.numRows < textViewIds.length ? wgt.numRows : textViewIds.length); i++) {
			String strTest = "TEXTVIEW: tasks[tv_task] = " + tasks[i];

			views.setTextViewText(textViewIds[i], tasks[i]);
			views.setViewVisibility(textViewIds[i], View.VISIBLE);

			if (tasks[i].length() > 1) {
				// The first row never gets a divider bitmap. Styles 1 and 2 set the bitmap as it
				// is, while styles 3 and 4 require a non-null bitmap. Every other case gets the
				// spacer icon for the computed height.
				if ( (i != 0) && wS.getDividerStyle() != 0 && wS.getSpacing() != 0) {
					if (wS.getDividerStyle() == 1) {
						views.setBitmap(separatorViewIds[i], "setImageBitmap", separatorBmp);
						views.setViewVisibility(separatorViewIds[i], View.VISIBLE);
					} else if (wS.getDividerStyle() == 2) {
						views.setBitmap(separatorViewIds[i], "setImageBitmap", separatorBmp);
						views.setViewVisibility(separatorViewIds[i], View.VISIBLE);
					} else if ( (wS.getDividerStyle() == 3) && (separatorBmp != null)) {
						views.setBitmap(separatorViewIds[i], "setImageBitmap", separatorBmp);
						views.setViewVisibility(separatorViewIds[i], View.VISIBLE);
					} else if ( (wS.getDividerStyle() == 4) && (separatorBmp != null)) {
						views.setBitmap(separatorViewIds[i], "setImageBitmap", separatorBmp);
						views.setViewVisibility(separatorViewIds[i], View.VISIBLE);
					} else {
						views.setImageViewResource(separatorViewIds[i],
								ColumnConstants.shortHeightIcons[(metrics.densityDpi >= 320 ? (wS.getSpacing() * 2) :
									(metrics.densityDpi >= 220 ? (int)(wS.getSpacing() * 1.5F) :
										wS.getSpacing()))]);
						views.setViewVisibility(separatorViewIds[i], View.INVISIBLE);
					}
				} else {
					views.setImageViewResource(separatorViewIds[i], ColumnConstants.shortHeightIcons[(metrics.densityDpi >= 320 ? (wS.getSpacing() * 2) :
						(metrics.densityDpi >= 220 ? (int)(wS.getSpacing() * 1.5F) :
							wS.getSpacing()))]);
				}
				// Every non-empty row ends with its separator visible, whichever image was set
				// above.
				views.setViewVisibility(separatorViewIds[i], View.VISIBLE);
			} else {
				views.setImageViewResource(separatorViewIds[i], ColumnConstants.shortHeightIcons[(metrics.densityDpi >= 320 ? (wS.getSpacing() * 2) :
					(metrics.densityDpi >= 220 ? (int)(wS.getSpacing() * 1.5F) :
						wS.getSpacing()))]);
				// Empty rows get the spacer icon and lose their priority marker.
				views.setViewVisibility(priorityViewIds[i], View.GONE);
			}
			j++;
		}

		// clear the rows that were not filled
		for (; j < textViewIds.length; j++) {
			views.setTextViewText(textViewIds[j], "");
			views.setViewVisibility(separatorViewIds[j], View.INVISIBLE);
			views.setViewVisibility(priorityViewIds[j], View.GONE);
		}

		// The style's text size goes to every slot. In a single column the hidden narrow views get
		// it as well, so their row height matches.
		for (j = 0; j < textViewIds.length; j++) {
			views.setFloat(textViewIds[j], "setTextSize", wS.getSizeText());
			// In single-column mode textViewIds has numRows entries, so the narrow ids stay within
			// their 22 entries while numRows does.
			if (wgt.singleColumn) {
				views.setFloat(taskTextIds[j], "setTextSize", wS.getSizeText());
			}
		}
		// A single column clears all second-column separators and markers, which the reset in
		// buildUpdate left in place.
		if (wgt.singleColumn) {
			for (int bil = 0; bil < extraTaskSeparatorIds.length; bil++) {
				views.setViewVisibility(extraTaskSeparatorIds[bil], View.GONE);
			}
			for (int bil = 0; bil < extraTaskPriorityIds.length; bil++) {
				views.setViewVisibility(extraTaskPriorityIds[bil], View.GONE);
			}
		}
		// When no row wrote to the date column, all 22 date views are blanked.
		if (wgt.markedRowCount == 0) {
			for (j = 0; j < taskDateIds.length; j++) {
				views.setTextViewText(taskDateIds[j], "");
			}
			return;
		}
	}

	/**
	 * Toggles the tip views of the tips layout. With testWideNumber at or below 0 and wideMode
	 * false, the general tips are shown when show is true. Otherwise the calibration messages
	 * appear. buildUpdate passes wideMode true only for the calibration screen.
	 */
	public static void showTips(RemoteViews views, Resources res, boolean pro, boolean show, int wgtType, int width, boolean scrollable, int testWideNumber, boolean wideMode, boolean afterClose) {        
		if (testWideNumber <= 0 && !wideMode) {        
			if (show) {
				// Width 2 shows the two extra hot-spot images. It also changes the refresh and
				// configure tips, with four newlines appended in lite, while width 4 adds the
				// extra list and custom tips.
				if (width == 2) {
					views.setViewVisibility(R.id.imgWgtConfigHot, View.VISIBLE);               
					views.setViewVisibility(R.id.imgWgtRefresh, View.VISIBLE);               
				}

				views.setViewVisibility(R.id.textWgtOpenList, View.VISIBLE);
				views.setViewVisibility(R.id.textWgtConfigTip, View.VISIBLE);                
				views.setViewVisibility(R.id.textWgtRefreshTip, View.VISIBLE);               
				views.setViewVisibility(R.id.textWgtAddTip, View.VISIBLE);                

				if (!scrollable) {
					views.setViewVisibility(R.id.textWgtScrollUpTip, View.VISIBLE);
					views.setViewVisibility(R.id.textWgtScrollDownTip, View.VISIBLE);
				}

				views.setViewVisibility(R.id.textWgtNextTip, View.VISIBLE);
				views.setViewVisibility(R.id.textWgtPrevTip, View.VISIBLE);              
				views.setViewVisibility(R.id.btnFullWidget, View.VISIBLE);
				views.setViewVisibility(R.id.textWgtControls, View.VISIBLE);
				views.setViewVisibility(R.id.textWgtControlsInfo, View.VISIBLE);

				if (width == 4) {
					if (!scrollable) {
						views.setViewVisibility(R.id.textWgtOpenListLite, View.VISIBLE);
					}
					if (pro) {
						if (!scrollable) {
							views.setViewVisibility(R.id.textWgtCustomRight, View.VISIBLE);
						}
						views.setTextViewText(R.id.textWgtRefreshTip, res.getString(R.string.textWgtTapToRefreshPro));
					}
					views.setTextViewText(R.id.textWgtOpenList, "open list");
				}
				if (width == 2) {
					if (pro) {
						views.setTextViewText(R.id.textWgtRefreshTip, res.getString(R.string.textWgtTapToRefreshPro));
					} else {
						views.setTextViewText(R.id.textWgtRefreshTip, res.getString(R.string.textWgtTapToRefresh) + "\n\n\n\n");
					}
					views.setTextViewText(R.id.textWgtConfigTip, res.getString(R.string.textWgtTapToConfigure) + "\n\n\n\n");
				}
			}
		} else {
			views.setViewVisibility(R.id.textWgtOpenList, View.GONE);
			views.setViewVisibility(R.id.textWgtAddTip, View.GONE);                
			views.setViewVisibility(R.id.textWgtNextTip, View.GONE);               
			views.setViewVisibility(R.id.textWgtPrevTip, View.GONE);               

			if (width != 2) {
				views.setViewVisibility(R.id.textWgtConfigTip, View.GONE);                
				views.setViewVisibility(R.id.img_btnWgtConfig, View.GONE);             
				views.setViewVisibility(R.id.textWgtRefreshTip, View.GONE);               
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);         
			}
			// Values 1 and 2 show a fixed message and hide the full-widget button. Any other value
			// offers a tap to update (afterClose) or a tap to recalibrate together with the
			// uncalibrate button, and width 2 prefixes that text with a newline.
			if (testWideNumber == 1) {
				views.setViewVisibility(R.id.textWgtControls, View.VISIBLE); 
				views.setTextViewText(R.id.textWgtControls, res.getString(R.string.widget_scrollable) + "\n" +
						res.getString(R.string.textHoneycombICS) + "\n" +
						res.getString(R.string.pro_only));
				views.setViewVisibility(R.id.textWgtControlsInfo, View.GONE);  
				views.setViewVisibility(R.id.btnFullWidget, View.GONE);
			} else if (testWideNumber == 2) {
				views.setViewVisibility(R.id.textWgtControls, View.VISIBLE); 
				views.setTextViewText(R.id.textWgtControls, res.getString(R.string.textScrollableNotv2));
				views.setViewVisibility(R.id.textWgtControlsInfo, View.GONE);  
				views.setViewVisibility(R.id.btnFullWidget, View.GONE);
			} else {
				views.setViewVisibility(R.id.textWgtControls, View.VISIBLE); 

				if (afterClose) {
					views.setTextViewText(R.id.textWgtControls, width == 2 ? "\n" + res.getString(R.string.textTapToUpdateWidget)
							: res.getString(R.string.textTapToUpdateWidget));
					views.setViewVisibility(R.id.btnWgtUnCalibrate, View.GONE);
				} else {
					views.setTextViewText(R.id.textWgtControls, width == 2 ? "\n" + res.getString(R.string.textTapToRecalibrate)
							: res.getString(R.string.textTapToRecalibrate));
					views.setViewVisibility(R.id.btnWgtUnCalibrate, View.VISIBLE);
				}
				views.setViewVisibility(R.id.textWgtControlsInfo, View.GONE);  
				views.setViewVisibility(R.id.btnFullWidget, View.VISIBLE);
			}
		}
	}
}
