package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

/**
 * App widget provider for the 4x4 task widget. buildUpdate reads the widget row and its style from
 * TaskDatabase. It returns a RemoteViews for the fixed 22-row list, a scrollable list or a tips
 * screen. TargetApi covers setRemoteAdapter and setPendingIntentTemplate, which need API 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_4x4 extends AppWidgetProvider {

	public static String configureAction = "SimpleWidgetConfigure";

	public static int refreshCounter = 0;

	/**
	 * Indexed by checkboxSize - 1 and read only when checkboxSize > 0, so sizes 1 to 3 map to
	 * these dp sizes for the first character of a row.
	 */
	public static final int[] checkboxTextSizesHigh = { 17, 23, 27 };
	public static final int[] checkboxTextSizesLow = { 17, 23, 27 };
	public static final int[] checkboxTextSizesDense = { 17, 23, 27 };

	/**
	 * Indexed by getIndent() / 10, so indents from 0 to 59 map to an entry. Each entry is the
	 * padding added per subtask level.
	 */
	public static final String[] indentSpaces = { " ", " ", "  ", "   ", "    ", "     " };

	public static final int[] spareIds;
	public static final int[] reserveIds;
	public static final int[] auxiliaryIds;
	public static final int[] supplementaryIds;

	/**
	 * Builds the whole widget view for the widget id in uri. Tips screens return early. Other
	 * layouts continue past the try block to bind the shared buttons and per-row click targets.
	 */
	public static RemoteViews buildUpdate(Context context, Uri uri, int widgetType, boolean showTips) {
		long startTime = System.currentTimeMillis();
		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();
		ContentResolver contents = context.getContentResolver();
		Resources res = context.getResources();
		boolean isProVersion = Utilities.getVersion(context);

		// Tips from help need both preferences on.
		boolean tipsFromHelp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"widget_show_tips_from_help", false)
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_tips", true);

		// These preferences are stored as strings and parsed with Integer.parseInt. A value that
		// is not a whole number throws NumberFormatException.
		int dateFormat = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
				"date_format", "0"));
		int firedReminderDisplay;
		if (isProVersion) {
			firedReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_fired_reminder_display_pro", "3"));
		} else {
			firedReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_fired_reminder_display", "3"));
		}
		int snoozeReminderDisplay;
		if (isProVersion) {
			snoozeReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_snoozing_reminder_display_pro", "5"));
		} else {
			snoozeReminderDisplay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"widget_snoozing_reminder_display", "5"));
		}

		boolean showSyncStatus = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_sync_status",
				true);
		boolean gtaskSync = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gtasks_syncing", false);
		boolean is24HourMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("24_hour", true);

		int defaultDueDateSep = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
				"wgt_duedate_sep_str", "1"));
		// density turns dp sizes into the pixel sizes that AbsoluteSizeSpan takes without the dip
		// flag.
		float density = res.getDisplayMetrics().density;
		// Becomes true when the plain style adds the overdue count header at the top.
		// drawAndClearRemaining receives it.
		boolean tempBoolean = false;

		WidgetSettings settings = new WidgetSettings(getId(uri));
		TaskDisplayItem task = new TaskDisplayItem();
		WidgetStyle style = new WidgetStyle();
		AgendaState timeFrame = new AgendaState(context);

		// Sized 39 like daysApart and dueDatesApart. The row loop stops before passing this,
		// counting header rows as well as tasks.
		long[] taskIDs = new long[39];
		Cursor readTasks = null;
		RemoteViews updateView = null;
		WidgetStyle widgetStyle = style;
		// taskPosition is the cursor position of the next task, starting at the top displayed one.
		// bottomPosition keeps its final value, and separatorCount counts the header rows drawn.
		int taskPosition = 0;
		int bottomPosition = 0;
		int separatorCount = 0;

		try {
			// The column numbers below index agendaColumnNames in the widget row for this id.
			readTasks = db.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, (int) getId(uri));
			if (readTasks != null && readTasks.moveToFirst()) {
				settings.listId = readTasks.getLong(1);
				settings.textSize = readTasks.getInt(2);
				settings.padding = readTasks.getInt(9);
				// padding carries the sort-by value here; it goes out as the sort_by extra. -1
				// means the widget follows the list's own sort, or the all-tasks preferences when
				// listId is -1, and enabled records that.
				if (settings.padding == -1) {
					settings.enabled = true;
					if (settings.listId == -1L) {
						settings.padding = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"all_tasks_sort_by", 13);
						settings.iconSize = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"all_tasks_then_by", 14);
						settings.alignment = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"alltasks_minimum_priority", 0);
						settings.gravity = PreferenceManager.getDefaultSharedPreferences(context).getInt(
								"alltasks_subtask_depth", -1);
					} else {
						settings.padding = db.getListSortBy(settings.listId);
						settings.iconSize = db.getListThenBy(settings.listId);
						TaskList tl = db.getList(settings.listId);
						if (tl == null) {
							tl = new TaskList();
						}
						settings.alignment = tl.getMinimumPriority();
						settings.gravity = tl.getSubtaskDepth();
					}
					// Stored sort values above 10 carry a false showTitle, which is sent as
					// sort_by_asc: 13 becomes 3 with showTitle false. iconSize, the then-by value,
					// is unpacked the same way into showDueDate.
					if (settings.padding > 10) {
						settings.padding -= 10;
						settings.showTitle = false;
					} else {
						settings.showTitle = true;
					}
					if (settings.iconSize > 10) {
						settings.iconSize -= 10;
						settings.showDueDate = false;
					} else {
						settings.showDueDate = true;
					}
				} else {
					// Widgets with their own sort read showTitle, the then-by value and its flag
					// straight from the widget row. A null subtask depth (48) defaults to -1, and
					// a null minimum priority (49) defaults to 0.
					settings.showTitle = readTasks.getInt(10) == 1;
					settings.iconSize = readTasks.getInt(24);
					settings.showDueDate = readTasks.getInt(25) == 1;

					settings.gravity = readTasks.isNull(48) ? -1 : readTasks.getInt(48);
					settings.alignment = readTasks.isNull(49) ? 0 : readTasks.getInt(49);
				}

				settings.showReminder = readTasks.getInt(11) == 1;
				settings.showCount = readTasks.getInt(20) == 1;
				settings.transparent = !readTasks.isNull(40) && readTasks.getInt(40) != 0;
				settings.showNotes = readTasks.getInt(22) == 1;
				settings.style = !readTasks.isNull(23) && readTasks.getInt(23) != 0 ? 1 : 0;

				settings.startDate = readTasks.getLong(36);
				settings.endDate = readTasks.getLong(37);

				// Null sizes default to minHeight 4, maxWidth 4 and maxHeight 0.
				settings.minHeight = readTasks.isNull(44) ? 4 : readTasks.getInt(44);
				settings.maxWidth = readTasks.isNull(45) ? 4 : readTasks.getInt(45);
				settings.maxHeight = readTasks.isNull(46) ? 0 : readTasks.getInt(46);
				// layoutType starts as the subtask depth and is passed to every task query.
				// Without the pro version it is forced to 0 or -1 by showCount. With it, showCount
				// off still forces 0.
				settings.layoutType = settings.gravity;

				if (!isProVersion) {
					if (!settings.showCount) {
						settings.layoutType = 0;
					} else {
						settings.layoutType = -1;
					}
				} else {
					if (!settings.showCount) {
						settings.layoutType = 0;
					}
				}

				// Scrolling needs the pro version, the scrollable-widgets switch and a non-null
				// column 41; otherwise scrollItems is 0.
				settings.scrollItems = (Utilities.isUseScrollableWidgets() && isProVersion && !readTasks.isNull(41)) ? readTasks
						.getInt(41) : 0;
				settings.setScrollableType();
				settings.updatedAt = readTasks.getLong(13);
				settings.sortMode = readTasks.getInt(8);
				settings.filterMode = readTasks.getInt(15);
				// sortMode is used as the number of visible rows and is sent as num_rows. It
				// includes filterMode, and it is recalculated from the screen height further down
				// for checkbox styles.
				settings.sortMode = settings.sortMode + settings.filterMode;

				taskPosition = settings.textSize;
				// endDate holds the time the checkbox question was asked, and startDate the id of
				// the task it was asked for. After more than 4000 ms the question is cleared.
				if (settings.endDate > 0L && (System.currentTimeMillis() - settings.endDate) > 4000L) {
					// the checkbox confirmation question has timed out
					setChkConfirm(context, uri, 0L, settings.listId, 0L, true);
				}

				// Holds the TaskDatabase monitor, so this group of queries does not interleave
				// with other code that locks the same object.
				synchronized (db) {
					timeFrame.setTimes();

					if (isProVersion) {
						if (settings.enabled && settings.listId != -1L) {
							TaskList tl = db.getList(settings.listId);
							if (tl == null) {
								tl = new TaskList();
							}
							timeFrame.setFromTime(AgendaFilterActivity.getFromTime(tl.getDaysPrevious(),
									timeFrame.todayStart));
							timeFrame.setToTime(AgendaFilterActivity.getToTime(tl.getDaysFuture(),
									timeFrame.todayStart));
							// Null overview flags default to showing overdue and no due date
							// tasks, with collapse off. The date range comes from the list, from
							// the all-tasks preferences, or from the widget row.
							timeFrame.setOverviewShowOverdue(readTasks.isNull(28) || readTasks.getInt(28) == 1);
							timeFrame.setOverviewShowNoDueDate(readTasks.isNull(27) || readTasks.getInt(27) == 1);
							timeFrame.setOverviewCollapseNoDueDate(!readTasks.isNull(39) && readTasks.getInt(39) != 0);
						} else if (settings.enabled && settings.listId == -1L) {
							timeFrame.setFromTime(AgendaFilterActivity.getFromTime(
									PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_from", -1),
									timeFrame.todayStart));
							timeFrame.setToTime(AgendaFilterActivity.getToTime(
									PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_to", -1),
									timeFrame.todayStart));
							timeFrame.setOverviewShowOverdue(readTasks.isNull(28) || readTasks.getInt(28) == 1);
							timeFrame.setOverviewShowNoDueDate(readTasks.isNull(27) || readTasks.getInt(27) == 1);
							timeFrame.setOverviewCollapseNoDueDate(!readTasks.isNull(39) && readTasks.getInt(39) != 0);
						} else {
							timeFrame.setFromTime(AgendaFilterActivity.getFromTime(
									readTasks.isNull(30) ? -1 : readTasks.getInt(30), timeFrame.todayStart));
							timeFrame.setToTime(AgendaFilterActivity.getToTime(
									readTasks.isNull(31) ? -1 : readTasks.getInt(31), timeFrame.todayStart));
							timeFrame.setOverviewShowOverdue(readTasks.isNull(28) || readTasks.getInt(28) == 1);
							timeFrame.setOverviewShowNoDueDate(readTasks.isNull(27) || readTasks.getInt(27) == 1);
							timeFrame.setOverviewCollapseNoDueDate(!readTasks.isNull(39) && readTasks.getInt(39) != 0);
						}
						timeFrame.setOverdueCount(db.getTaskCountTimeFrame(settings.listId, false,
								timeFrame.getFromTime(), timeFrame.todayStart, false, true, false,
								settings.alignment, settings.layoutType, settings.showNotes));
					} else {
						// the lite version has no agenda for single lists
						if (settings.listId != -1L && settings.padding == -2) {
							settings.padding = 0;
						}
						// Lite uses fixed agenda defaults and sets no overdue count.
						timeFrame.setLiteDefaults();
					}

					// These counts drive the empty agenda case: an empty cursor while
					// actualListTaskCount > 0 shows only the count headers.
					timeFrame.setNoDueDateCount(db.getTaskCountTimeFrame(settings.listId, false, 0L, 0L, true, true,
							false, settings.alignment, settings.layoutType, settings.showNotes));
					timeFrame.setActualListTaskCount(db.getListTaskCount(settings.listId, false));

					if (settings.padding == -2) {
						if (isProVersion) {
							// Agenda options are read only with pro. The header display option
							// defaults to 2 when null.
							timeFrame.setExpandNextWeek(!readTasks.isNull(29) && readTasks.getInt(29) != 0);
							timeFrame.setSeparatorDisplayOption(readTasks.isNull(35) ? 2 : readTasks.getInt(35));
						}
					} else if (settings.padding == -1) {
						if (settings.listId == -1L) {
							settings.padding = PreferenceManager.getDefaultSharedPreferences(context).getInt(
									"all_tasks_sort_by", 13);
						} else {
							settings.padding = db.getListSortBy(settings.listId);
						}
						if (settings.padding >= 10) {
							settings.padding -= 10;
							settings.showTitle = false;
						} else {
							settings.showTitle = true;
						}

						if (settings.listId == -1L) {
							settings.iconSize = PreferenceManager.getDefaultSharedPreferences(context).getInt(
									"all_tasks_then_by", 1);
						} else {
							settings.iconSize = db.getListThenBy(settings.listId);
						}
						if (settings.iconSize >= 10) {
							settings.iconSize -= 10;
							settings.showDueDate = false;
						} else {
							settings.showDueDate = true;
						}
					}
					// Column 13 (updatedAt) is used as the style id. A missing style falls back to
					// style 1.
					widgetStyle = db.getWidgetStyle(settings.updatedAt);
					if (widgetStyle == null) {
						widgetStyle = db.getWidgetStyle(1L);
					}
				}
				if (readTasks != null) {
					readTasks.close();
				}

				settings.columns = widgetStyle.getExtra2();
				settings.colorValue = widgetStyle.getBorderColor();
				settings.spacing = 2;
				// Without the pro version, the default colouring string is forced, and normal and
				// tomorrow dates take the plain text colour.
				if (!isProVersion) {
					widgetStyle.setDueDateColorString(Utilities.getDefaultDueDateColoringString());
					widgetStyle.setDDColorNormal(widgetStyle.getColorText());
					widgetStyle.setDDColorTomorrow(widgetStyle.getColorText());
				}

				int displayType;
				// displayType is the checkbox image size used with the default checkbox size. Text
				// under 12 gives 2 and also drops the checkbox style; 12 to 15 gives 2; 16 and up
				// gives 3.
				if (widgetStyle.getSizeText() < 12) {
					settings.style = 0;
					displayType = 2;
				} else if (widgetStyle.getSizeText() >= 12 && widgetStyle.getSizeText() < 16) {
					displayType = 2;
				} else {
					displayType = 3;
				}

				// Row counts and image choices use the default display's metrics.
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);

				if (!tipsFromHelp) {
					// maxHeight 1 shows the calibration tips screen instead of tasks. Its two
					// buttons send the same action and data and differ only in extras, so they use
					// request codes 0 and 1. With a single code, FLAG_UPDATE_CURRENT would make
					// both buttons share the last set of extras.
					if (settings.maxHeight == 1) {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4_tips);
						Widget_4x2.showTips(updateView, res, isProVersion, true, 4, 4, false, 0, true, showTips);
						widgetStyle.setBackTitle(0);
						drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, true);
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
						return updateView;
					}

					int testEditTask = PreferenceManager.getDefaultSharedPreferences(context).getInt("l_scl_vs", 0);
					// fref_wgt names one widget that gets the tips layout once. The preference is
					// reset to -1 straight away and an immediate update is scheduled. Every normal
					// build also resets it further down.
					if (PreferenceManager.getDefaultSharedPreferences(context).getLong("fref_wgt", -1L) == getId(uri)) {
						updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4_tips);
						PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1L).commit();
						drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);
						setButtons(updateView, widgetStyle.getButtons(), false, false, metrics, false, widgetStyle);
						Utilities.updateWidgetDelayWgtId(context, getId(uri), 0L, false, widgetType);
						updateView.setViewVisibility(R.id.mainWidget, View.VISIBLE);
						return updateView;
					}

					// getScrollableType picks the layout: 2 is the collection list fed by
					// WidgetListUpdateService, 1 the legacy scrollable layout, and 0 the fixed
					// 22-row layout filled here.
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
					// gain a row when the list title is hidden. filterMode is added back
					// afterwards.
					if (settings.style > 0) {
						if (widgetStyle.getCheckboxSize() == 0) {
							settings.sortMode = SimpleWidgetConfigure.getNumRows(context, density, 4, metrics.heightPixels, 2,
									widgetStyle.getSizeText() + 2) - 1;

							if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
									&& (widgetStyle.getSizeText() == 12 || widgetStyle.getSizeText() == 13
											|| widgetStyle.getSizeText() == 14 || widgetStyle.getSizeText() == 16)) {
								settings.sortMode--;
							}
						}
						if (widgetStyle.getCheckboxSize() > 0) {
							settings.sortMode = SimpleWidgetConfigure.getFullSizeNumRowsFixedCheckbox(context, density,
									metrics.heightPixels, widgetStyle.getCheckboxSize());
							if ((widgetStyle.getCheckboxSize() == 1 || widgetStyle.getCheckboxSize() == 2)
									&& !widgetStyle.isShowListTitle()) {
								settings.sortMode++;
							}
						}

						settings.sortMode = settings.sortMode + settings.filterMode;

					} else {
						// The plain style gains one row when the title is hidden and the text is
						// smaller than 14.
						if (!widgetStyle.isShowListTitle() && widgetStyle.getSizeText() < 14) {
							settings.sortMode++;
						}
					}

					if (settings.listId == -1L) {
						if (widgetStyle.getBackTitle() == 1) {
							if (settings.padding == -2) {
								settings.title = " " + res.getString(R.string.textAgenda) + " ";
							} else {
								settings.title = " " + res.getString(R.string.textAllTasks) + " ";
							}
						} else {
							if (settings.padding == -2) {
								settings.title = res.getString(R.string.textAgenda);
							} else {
								settings.title = res.getString(R.string.textAllTasks);
							}
						}

						// All tasks always shows reminders and never uses sort value 0; that
						// becomes 3 with showTitle false.
						settings.showReminder = true;
						if (settings.padding == 0) {
							settings.padding = 3;
							settings.showTitle = false;
						} else {
							int g = settings.padding;
						}
					} else if (settings.listId >= 0L) {
						synchronized (db) {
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
								// The fallback list is written back to the widget row, with tp
								// reset to 0, so later updates start from it.
								ContentValues cv = new ContentValues();
								cv.put("lid", settings.listId);
								cv.put("tp", 0);
								db.updateWidget(cv, getId(uri));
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
						String multiIndicator = widgetStyle.getBullets() > 1 ? res
								.getStringArray(R.array.widgetBulletNumberingArray)[widgetStyle.getBullets()].toString() : "";

						// clearViews resets the 22 fixed rows and returns the text array filled
						// below.
						CharSequence[] tasks = clearViews(updateView, settings.style, widgetStyle, 22, density, settings);
						long[] dueDatesApart = new long[39];
						int[] daysApart = new int[39];

						synchronized (db) {
							Cursor extractTasks;
							if (settings.padding == -2) {
								// The extra query runs only when no due date tasks are shown
								// expanded, and for all tasks only on API 14 and up. Its count
								// becomes lastPosition, which each row click sends as last_pos.
								if (timeFrame.isOverviewShowNoDueDate() && !timeFrame.isOverviewCollapseNoDueDate()
										&& (settings.listId > 0L || Build.VERSION.SDK_INT >= 14)) {
									Cursor noDueDateTasks = db.fetchAllTasksAgendaNew(timeFrame.todayStart, timeFrame.thisWeekStart,
											timeFrame.nextWeekStart, timeFrame.nextMonthStart,
											timeFrame.monthAfterNextStart, settings.listId, settings.showNotes,
											settings.layoutType, settings.alignment, settings.listId != -1L,
											timeFrame.isOverviewShowOverdue(), false, timeFrame.isExpandNextWeek(),
											timeFrame.getFromTime(), timeFrame.getToTime(), true, 0L, 0);

									if (noDueDateTasks.getCount() > 0) {
										settings.lastPosition = noDueDateTasks.getCount();
									}
								}
								extractTasks = db.fetchAllTasksAgendaNew(timeFrame.todayStart, timeFrame.thisWeekStart,
										timeFrame.nextWeekStart, timeFrame.nextMonthStart, timeFrame.monthAfterNextStart,
										settings.listId, settings.showNotes, settings.layoutType, settings.alignment,
										settings.listId != -1L, timeFrame.isOverviewShowOverdue(),
										timeFrame.isOverviewShowNoDueDate() && !timeFrame.isOverviewCollapseNoDueDate(),
										timeFrame.isExpandNextWeek(), timeFrame.getFromTime(), timeFrame.getToTime(), true, 0L,
										0);
							} else if (settings.padding == 0) {
								extractTasks = db.fetchAllTasksSortByNoCollapsed(settings.padding, settings.listId,
										settings.showTitle, settings.showNotes, settings.showCount, settings.showReminder,
										true, settings.layoutType);
							} else {
								extractTasks = db.fetchAllTasksSortByThenByFiltered(settings.padding, settings.iconSize,
										settings.listId, settings.showTitle, settings.showDueDate, settings.showNotes,
										settings.layoutType, settings.alignment, settings.listId != -1L, true,
										timeFrame.isOverviewShowNoDueDate(), timeFrame.getFromTime(),
										timeFrame.getToTime(), timeFrame.todayStart, false, true, false);
							}
							settings.rows = extractTasks.getCount();

							if (settings.padding == -2 && settings.rows == 0) {
								task.setAsNoScheduledTasksTask(res);
								// With no scheduled tasks the agenda shows two rows, a header and
								// a message, both with id 4999999. rows is set to 2 to match.
								tasks[0] = setAgendaSeparator(updateView, res, 0, -20, task.ownerListId,
										widgetStyle, timeFrame, density, settings.sortMode, settings.style == 1);
								taskIDs[0] = 4999999L;
								separatorCount = 1;
								tasks[1] = "   " + res.getString(R.string.textNoScheduledTasks);
								taskIDs[1] = 4999999L;
								settings.rows = 2;
							} else {
								task.noScheduled = false;
								separatorCount = 0;
							}

							int invisibleButtonTopPos = -1;
							int rowCount = 0;
							// An empty agenda for a list that still has tasks shows only the
							// overdue and no due date count rows. Each is drawn as a header with
							// "+n" in its date view.
							if (extractTasks.getCount() == 0 && timeFrame.actualListTaskCount > 0 && settings.padding == -2) {
								// nothing in range: show only the overdue and no due date counts
								int overdueCount;
								// When the range starts before today, overdue tasks are counted
								// from fromTime; otherwise from 1L, so every earlier date counts.
								// Either way the count ends at todayStart.
								if (timeFrame.getFromTime() < timeFrame.todayStart) {
									overdueCount = db.getTaskCountTimeFrame(settings.listId, false,
											timeFrame.getFromTime(), timeFrame.todayStart, false, true, false,
											settings.alignment, settings.layoutType, settings.showNotes);
								} else {
									overdueCount = db.getTaskCountTimeFrame(settings.listId, false, 1L,
											timeFrame.todayStart, false, true, false, settings.alignment,
											settings.layoutType, settings.showNotes);
								}
								int row;
								if (overdueCount > 0) {
									taskIDs[0] = -21L;
									tasks[0] = setAgendaSeparator(updateView, res, 0, -1, task.ownerListId, widgetStyle,
											timeFrame, density, settings.sortMode, settings.style == 1);
									Spannable testextT2 = new SpannableString("+" + overdueCount);
									// The count's text size is the agenda header size minus 4, but
									// never below 7: header size 14 gives 10, and 10 gives 7.
									// AbsoluteSizeSpan without the dip flag takes pixels, so the
									// value is multiplied by density: 10 at density 2.0 is 20 px.
									int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
											: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;
									if (settings.style > 0 && widgetStyle.getCheckboxSize() > 0)
										testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									else
										testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									updateView.setTextViewText(taskDateIds[0], testextT2);
									updateView.setInt(taskDateIds[0], "setTextColor", widgetStyle.getAgendaSepTextColor());
									settings.rows++;
									row = 1;
								} else {
									row = 0;
								}
								if (timeFrame.noDueDateCount > 0) {
									taskIDs[row] = -31L;
									tasks[row] = setAgendaSeparator(updateView, res, row, -4, task.ownerListId, widgetStyle,
											timeFrame, density, settings.sortMode, settings.style == 1);
									Spannable testextT2 = new SpannableString("+" + timeFrame.noDueDateCount);
									int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
											: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;
									if (settings.style > 0 && widgetStyle.getCheckboxSize() > 0)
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
							} else if (extractTasks.moveToPosition(settings.textSize)) {
								while (true) {
									task.taskId = extractTasks.getLong(0);
									task.title = extractTasks.getString(2);
									task.startDay = extractTasks.getInt(5);
									task.startMonth = extractTasks.getInt(13);
									task.startYear = extractTasks.getInt(16);
									task.dueDay = extractTasks.getInt(14);
									task.hasReminder = extractTasks.getInt(6) == 1;
									task.reminderOffset = extractTasks.getInt(12);
									task.reminderId = extractTasks.getLong(19);
									task.ownerListId = extractTasks.getLong(7);
									task.isCompleted = extractTasks.getInt(8) == 1;
									task.priority = extractTasks.getInt(9);
									task.repeatCount = extractTasks.getInt(18);
									boolean showOverdueColours = System.currentTimeMillis() > task.ownerListId;
									boolean showTodayColours = DateUtils.isToday(task.ownerListId);

									if (settings.padding == -2) {
										int daysAhead;
										if (task.isCompleted) {
											// Integer division truncates toward zero, so a date 12
											// hours before todayStart still gives 0 and one 36
											// hours after gives 1. The today and tomorrow header
											// tests below also require ownerListId >= todayStart,
											// which keeps past dates out of them.
											daysAhead = (int) ((task.ownerListId - timeFrame.todayStart) / DateTimeUtil.dayMillisValue);
										} else {
											// Rows where isCompleted is false get 250000 as their
											// day offset and -1 as their date. The no due date
											// header below tests for exactly 250000.
											daysAhead = 250000;
										}
										daysApart[rowCount] = daysAhead;
										dueDatesApart[rowCount] = task.isCompleted ? task.ownerListId : -1L;

										long dueCompare;
										if (rowCount > 0) {
											// dueCompare is the date of the row above. Header rows
											// copy the previous values forward, so this normally
											// sees the last task's date. A 0L entry is skipped by
											// looking one more row back, and the first row
											// compares against 0.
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

										int high;
										if (timeFrame.isExpandNextWeek()) {
											// high is the last day offset that gets a day header
											// of its own. With nextWeekStart three days after
											// todayStart it is 3, or 10 when next week is
											// expanded.
											high = (int) ((timeFrame.nextWeekStart + DateTimeUtil.weekMillis - timeFrame.todayStart) / DateTimeUtil.dayMillisValue);
										} else {
											high = (int) ((timeFrame.nextWeekStart - timeFrame.todayStart) / DateTimeUtil.dayMillisValue);
										}

										// agenda separators in front of the task
										if (timeFrame.getSeparatorDisplayOption() != 0) {
											// The first visible row always gets a header chosen by
											// getSepTypeForTop, because no row above it exists to
											// compare with.
											if (rowCount == 0) {
												int overdueCount;
												if (timeFrame.getFromTime() < timeFrame.todayStart) {
													overdueCount = db.getTaskCountTimeFrame(settings.listId, false,
															timeFrame.getFromTime(), timeFrame.todayStart, false, true, false,
															settings.alignment, settings.layoutType, settings.showNotes);
												} else {
													overdueCount = db.getTaskCountTimeFrame(settings.listId, false, 1L,
															timeFrame.todayStart, false, true, false, settings.alignment,
															settings.layoutType, settings.showNotes);
												}
												// The overdue count header is added only at the very
												// top of the list (textSize 0), and only when
												// overdue tasks are not already listed.
												if (!timeFrame.isOverviewShowOverdue() && overdueCount > 0 && settings.textSize == 0) {
													taskIDs[rowCount] = -21L;
													tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, -1,
															task.ownerListId, widgetStyle, timeFrame, density,
															settings.sortMode, settings.style == 1);

													Spannable testextT2 = new SpannableString("+" + overdueCount);
													int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
															: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;

													if (settings.style > 0 && widgetStyle.getCheckboxSize() > 0)
														testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0,
																testextT2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													else
														testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0,
																testextT2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

													updateView.setTextViewText(taskDateIds[rowCount], testextT2);
													updateView.setInt(taskDateIds[rowCount], "setTextColor",
															widgetStyle.getAgendaSepTextColor());

													rowCount++;
													// A header takes a row of its own, so it copies
													// daysApart and dueDatesApart from the row before.
													// Without this, the next task would be compared
													// against the array's default zeros.
													daysApart[rowCount] = daysApart[rowCount - 1];
													dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

													separatorCount++;
													// Each header uses up a row. When checkToAddARow
													// agrees, the row limit held in sortMode grows by
													// one to make up for it.
													if (checkToAddARow(separatorCount, settings.style,
															widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
														settings.sortMode++;

													if (settings.style == 0) {
														tempBoolean = true;
													}
												}

												int msg = getSepTypeForTop(timeFrame, task.ownerListId, daysAhead, high,
														task.isCompleted);
												// Header ids stored in taskIDs: -30 and -31 mark the
												// no due date header (-31 when collapsed). -20 and
												// -21 mark the overdue header (-21 when overdue
												// tasks are hidden). A dated header gets 5000000
												// plus a day offset.
												if (msg == -2) {
													if (timeFrame.isOverviewCollapseNoDueDate()) {
														taskIDs[rowCount] = -31L;
													} else {
														taskIDs[rowCount] = -30L;
													}
												} else if (msg == -1) {
													taskIDs[rowCount] = timeFrame.isOverviewShowOverdue() ? -20 : -21;
												} else {
													taskIDs[rowCount] = getDaysAheadFromSepType(timeFrame, msg);
												}
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, msg,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (daysAhead == 250000 && dueCompare > 0L
													&& !timeFrame.isOverviewCollapseNoDueDate()) {
												taskIDs[rowCount] = -30L;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, -2,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (daysAhead == 0 && task.ownerListId >= timeFrame.todayStart
													&& dueCompare < timeFrame.todayStart) {
												// Day headers use 5000000 + daysAhead as their id,
												// so today's header is 5000000 and tomorrow's is
												// 5000001. These ids reach the click handlers
												// through the task_id extras.
												taskIDs[rowCount] = 5000000 + daysAhead;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 0,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (daysAhead == 1 && task.ownerListId >= timeFrame.todayStart
													&& dueCompare < timeFrame.todayStart + DateTimeUtil.dayMillisValue) {
												taskIDs[rowCount] = 5000000 + daysAhead;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 1,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (task.ownerListId >= timeFrame.nextWeekStart
													+ 3L * DateTimeUtil.weekMillis && dueCompare < timeFrame.nextWeekStart
													+ 3L * DateTimeUtil.weekMillis) {
												// Week boundaries are tested from the furthest
												// (three weeks after nextWeekStart) to the nearest.
												// A task that jumps several boundaries therefore
												// gets the label of the furthest one it crossed. The
												// id counts whole days from now to one day past that
												// boundary: with nextWeekStart 1.5 days away, this
												// is 1.5 + 21 + 1 = 23.5, truncated to 5000023.
												taskIDs[rowCount] = 5000000L + (timeFrame.nextWeekStart
														+ 3L * DateTimeUtil.weekMillis + DateTimeUtil.dayMillisValue
														- System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100004,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (task.ownerListId >= timeFrame.nextWeekStart
													+ 2L * DateTimeUtil.weekMillis && dueCompare < timeFrame.nextWeekStart
													+ 2L * DateTimeUtil.weekMillis) {
												taskIDs[rowCount] = 5000000L + (timeFrame.nextWeekStart
														+ 2L * DateTimeUtil.weekMillis + DateTimeUtil.dayMillisValue
														- System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100003,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (task.ownerListId >= timeFrame.nextWeekStart
													+ 1L * DateTimeUtil.weekMillis && dueCompare < timeFrame.nextWeekStart
													+ 1L * DateTimeUtil.weekMillis) {
												taskIDs[rowCount] = 5000000L + (timeFrame.nextWeekStart
														+ DateTimeUtil.weekMillis + DateTimeUtil.dayMillisValue
														- System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100002,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (task.ownerListId >= timeFrame.nextWeekStart
													&& dueCompare < timeFrame.nextWeekStart && !timeFrame.isExpandNextWeek()) {
												taskIDs[rowCount] = 5000000L + (timeFrame.nextWeekStart
														+ DateTimeUtil.dayMillisValue - System.currentTimeMillis()) / DateTimeUtil.dayMillisValue;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, 100001,
														task.ownerListId, widgetStyle, timeFrame, density,
														settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											} else if (task.ownerListId >= timeFrame.todayStart && daysAhead > 1
													&& daysAhead <= high && daysAhead > daysApart[rowCount - 1]) {
												taskIDs[rowCount] = 5000000 + daysAhead;
												tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount,
														daysAhead, task.ownerListId, widgetStyle, timeFrame,
														density, settings.sortMode, settings.style == 1);

												rowCount++;
												daysApart[rowCount] = daysApart[rowCount - 1];
												dueDatesApart[rowCount] = dueDatesApart[rowCount - 1];

												separatorCount++;
												if (checkToAddARow(separatorCount, settings.style,
														widgetStyle.getCheckboxSize(), density, metrics, widgetStyle.isShowListTitle()))
													settings.sortMode++;
											}
										}
										taskIDs[rowCount] = task.taskId;
										if (settings.style == 0) {
											tasks[rowCount] = tasks[rowCount] + "  ";
										}
									} else {
										taskIDs[rowCount] = task.taskId;
										if (settings.style == 0) {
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
									if (settings.padding == -2 && settings.style > 0) {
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

									} else if (settings.padding != 0 && settings.style > 0
											&& widgetStyle.getCheckboxSize() > 0) {
										updateView.setImageViewResource(taskIndicatorIds[rowCount],
												R.drawable.width_05);
									} else if (task.startMonth == 0 && settings.padding == 0 && settings.style > 0
											&& widgetStyle.getCheckboxSize() >= 0) {
										if (widgetStyle.getCheckboxSize() == 2)
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_05);
										else
											updateView.setImageViewResource(taskIndicatorIds[rowCount],
													R.drawable.width_03);
									} else if (settings.showCount && task.startMonth > 0 && settings.padding == 0
											&& settings.listId != -1L) {
										if (settings.style == 0) {
											// indent subtasks with spaces
											for (int indentCounter = 0; indentCounter < task.startMonth && indentCounter < 10; ++indentCounter) {
												// Each subtask level adds indentSpaces[indent / 10],
												// so indent 20 at depth 3 gives six spaces. Levels
												// stop counting at 10.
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
										} else if (settings.padding == -2) {
											if (density > 1.25f && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH)
												updateView.setImageViewResource(taskIndicatorIds[rowCount],
														(widgetStyle.getCheckboxSize() == 3) ? R.drawable.width_03
																: R.drawable.width_05);
											else
												updateView.setImageViewResource(taskIndicatorIds[rowCount],
														R.drawable.width_03);
										} else {
											// indent subtasks with a spacer image
											int imageWidth = task.startMonth * (widgetStyle.getIndent() / 10);
											if (imageWidth >= sizeDrawableIds.length) {
												imageWidth = sizeDrawableIds.length - 1;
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
									if (settings.style == 0) {
										String subtaskIndicator = res.getStringArray(R.array.widgetSubtaskIndicatorArray)[widgetStyle
												.getSubtaskIndicator()];
										if (widgetStyle.getBullets() == 1) {
											// Numbers come from taskPosition, the cursor position,
											// so numbering continues across pages. After scrolling
											// to position 10 the first row reads "11. ". rowTot
											// counts the characters added: "11. " adds 4.
											String number = Integer.toString(taskPosition + 1);
											if (settings.showCount && !settings.showReminder && task.startYear == 2
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + number + "." + subtaskIndicator + " ";
												rowTot += number.length() + 3;
											} else if (!settings.showCount && task.startYear != 0
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + number + "." + subtaskIndicator + " ";
												rowTot += number.length() + 3;
											} else {
												bulletText = tasks[rowCount] + number + ". ";
												rowTot += number.length() + 2;
											}
										} else if (widgetStyle.getBullets() > 1) {
											if (settings.showCount && !settings.showReminder && task.startYear == 2
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + subtaskIndicator + " ";
												rowTot += 2;
											} else if (!settings.showCount && task.startYear != 0
													&& widgetStyle.getSubtaskIndicator() > 0) {
												bulletText = tasks[rowCount] + subtaskIndicator + " ";
												rowTot += 2;
											} else {
												bulletText = tasks[rowCount] + multiIndicator + " ";
												rowTot += 2;
											}
										} else if (widgetStyle.getBullets() == 0 && settings.showCount
												&& !settings.showReminder && task.startYear == 2
												&& widgetStyle.getSubtaskIndicator() > 0) {
											bulletText = tasks[rowCount] + subtaskIndicator;
											rowTot++;
										} else if (widgetStyle.getBullets() == 0 && !settings.showCount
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
									// date. Snoozing rows show the snooze time held in reminderId.
									// With a date position set, getDueDateBefore builds it.
									// Otherwise getDateOrDayStr gives it, possibly refined below.
									if (widgetStyle.getShowDueDate() == 1 && showOverdueColours
											&& (task.repeatCount == 1 || task.repeatCount == 3 || task.repeatCount == 2
													|| task.repeatCount == 9 || task.repeatCount == 8)) {
										dueDate = showTodayColours ? DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode)
												: DateTimeUtil.getDateStrForButtonNoYear(task.ownerListId, dateFormat);
										markRow = true;
									} else if (widgetStyle.getShowDueDate() == 1 && task.reminderOffset == 3
											&& task.reminderId > 0L) {
										dueDate = showTodayColours ? DateTimeUtil.getTimeStr(task.reminderId, is24HourMode)
												: DateTimeUtil.getDateStrForButtonNoYear(task.reminderId, dateFormat);
										markRow = true;
									} else if (widgetStyle.getShowDueDate() == 1 && task.isCompleted
											&& task.ownerListId > 0L && widgetStyle.getDueDatePosition() > 0) {
										dueDate = getDueDateBefore(res, task, settings, timeFrame, is24HourMode,
												dateFormat, showTodayColours);
									} else if (widgetStyle.getShowDueDate() == 1 && task.isCompleted
											&& task.ownerListId > 0L) {
										dayStr = String.valueOf(getDateOrDayStr(res, System.currentTimeMillis(),
												task.ownerListId, showTodayColours, settings.padding == -2, timeFrame,
												dateFormat));
										dueDate = dayStr;
										// The time refinement applies to dated rows with priority
										// 1, and to agenda rows with priority above 0 that
										// isShowWidgetDateAndTime does not exclude. Agenda rows
										// whose priority is not 1 show only "today", or nothing
										// when the date is not today. Density, text size, checkbox
										// size and date position choose the form. Small date sizes
										// (8, or 7 on the denser path) put the time on a second
										// line under the day.
										if ((task.isCompleted && task.priority == 1 || settings.padding == -2
												&& task.priority > 0)
												&& (settings.padding != -2 || timeFrame
														.isShowWidgetDateAndTime(task.ownerListId) <= 0)) {
											// agenda tasks without a time only show "today"
											boolean agendaNoTime = settings.padding == -2 && task.priority != 1;
											if ((!(density < 1.25f) && metrics.densityDpi != DisplayMetrics.DENSITY_XHIGH
													|| widgetStyle.getSizeText() >= 16)
													&& (settings.style != 1 || widgetStyle.getCheckboxSize() != 1)) {
												if ((!(density > 1.25f) || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
														|| widgetStyle.getSizeText() != 14)
														&& (settings.style != 1 || widgetStyle.getCheckboxSize() != 1)) {
													if (widgetStyle.getSizeText() <= 14
															&& (settings.style != 1 || widgetStyle.getCheckboxSize() <= 0)) {
														if (showTodayColours || settings.padding == -2
																&& timeFrame.isShowWidgetDateAndTime(task.ownerListId) == 0) {
															if (agendaNoTime) {
																dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
															} else {
																dueDate = DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
															}
														}
													} else if (widgetStyle.getDueDatePosition() != 0) {
														if (agendaNoTime) {
															dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
														} else {
															dueDate = DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
														}
													} else if (agendaNoTime) {
														dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
													} else if (settings.padding == -2) {
														dueDate = dayStr + DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
													} else if (widgetStyle.getDueDateSize() <= 8) {
														dueDate = dayStr + "\n"
																+ DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
													} else if (showTodayColours) {
														dueDate = DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
													}
												} else if (widgetStyle.getDueDatePosition() != 0) {
													if (agendaNoTime) {
														dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
													} else {
														dueDate = DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
													}
												} else if (agendaNoTime) {
													dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
												} else if (settings.padding == -2) {
													dueDate = dayStr + DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
												} else if (widgetStyle.getDueDateSize() <= 7) {
													dueDate = dayStr + "\n"
															+ DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
												} else if (showTodayColours) {
													dueDate = dayStr + "\n"
															+ DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
												}
											} else if (showTodayColours || settings.padding == -2
													&& timeFrame.isShowWidgetDateAndTime(task.ownerListId) == 0) {
												if (agendaNoTime) {
													dueDate = showTodayColours ? res.getString(R.string.textToday) : "";
												} else {
													dueDate = DateTimeUtil.getTimeStr(task.ownerListId, is24HourMode);
												}
											}
										}
									} else {
										dueDate = dayStr;
									}

									// The leading space is the character that the checkbox styles
									// size on its own (span 0 to 1), and that colouring skips. The
									// plain style with bullets and the date in its own column adds
									// no space and colours from index 0.
									String taskTitle;
									if (settings.style == 0 && widgetStyle.getBullets() > 0
											&& widgetStyle.getDueDatePosition() == 0 && widgetStyle.getShowDueDate() == 1) {
										taskTitle = task.title;
									} else {
										taskTitle = " " + task.title;
									}

									String actualTaskTitle;
									if (widgetStyle.getDueDatePosition() != 0) {
										// The text between date and title comes from
										// leftSeparators[defaultDueDateSep], so the preference
										// must stay within that array. Option 2 puts it in front
										// of the title, other options after the date. An empty
										// date gets no separator.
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

									// In visible checkbox rows with the date at position 1, the
									// date gets a leading space.
									Spannable testext = new SpannableString(widgetStyle.getDueDatePosition() == 1
											&& settings.style > 0 && rowCount < 22 ? " " + dueDate : dueDate);
									if (widgetStyle.getDueDatePosition() > 0 && widgetStyle.getShowDueDate() == 0
											&& widgetStyle.getDueDateColouring() == 0) {
										testext.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
												testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									new SpannableString(actualTaskTitle);
									Spannable testextg = new SpannableString(actualTaskTitle);

									String text2 = "WIDGET4x4 DueDatePos = " + widgetStyle.getDueDatePosition()
											+ " - PRO = " + isProVersion;
									if (widgetStyle.getDueDatePosition() == 0 || widgetStyle.getShowDueDate() == 0) {
										if (settings.style > 0 && rowCount < 22) {
											if (widgetStyle.getCheckboxSize() > 0) {
												// The first character is sized to sit beside the
												// checkbox, and the rest takes the text size for
												// that checkbox size. With the default checkbox
												// size, the first character is 2 larger than the
												// text.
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
									if (settings.style > 0 && rowCount < 22) {
										testextg.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 1,
												testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else {
										if (settings.style == 0 && widgetStyle.getBullets() > 0
												&& widgetStyle.getDueDatePosition() == 0 && widgetStyle.getShowDueDate() == 1)
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										else
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 1,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									// Priority types 0 and 3 draw no priority bar. dueDay 0 and 4
									// hide it, and other values index the patch arrays. Border
									// styles 1 and 3 use the spaced set.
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

									// The date first gets the plain text colour. Colour spans
									// added later over the same range are applied after it and
									// take over.
									testext.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0, testext.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									// due date colouring
									if (widgetStyle.getDueDateColouring() > 0
											&& (showTodayColours && task.priority == 0 || showTodayColours
													&& task.ownerListId >= System.currentTimeMillis())) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorToday()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorToday()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else if (widgetStyle.getDueDateColouring() > 0
											&& DateUtils.isToday(task.ownerListId - DateTimeUtil.dayMillisValue)) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorTomorrow()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorTomorrow()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else if (widgetStyle.getDueDateColouring() > 0
											&& task.ownerListId < System.currentTimeMillis()) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorOverdue()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorOverdue()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else if (widgetStyle.getDueDateColouring() > 0
											&& task.ownerListId > System.currentTimeMillis()) {
										if (widgetStyle.getDueDateColouring() == 1 && task.isCompleted && !task.hasReminder) {
											testextg.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorNormal()), 0,
													testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 3) {
											testext.setSpan(new ForegroundColorSpan(widgetStyle.getDDColorNormal()), 0,
													testext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}

									// Bold comes from the style, or from dueDay 3 when the
									// priority type is 2 or 3.
									if (widgetStyle.isBoldText() || task.dueDay == 3
											&& (widgetStyle.getPriority_type() == 2 || widgetStyle.getPriority_type() == 3)) {
										testextg.setSpan(new StyleSpan(Typeface.BOLD), 0,
												testextg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									// fired and snoozing reminders
									if ((task.reminderOffset == 2 && firedReminderDisplay > 0
											|| task.reminderOffset == 3 && snoozeReminderDisplay > 0 && task.reminderId > 0L)
											&& task.ownerListId <= System.currentTimeMillis()) {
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
											// Lite builds the same marking with getAlarmSpanLite,
											// and only for rows with a positive date.
											if (widgetStyle.getDueDateColouring() > 0 && widgetStyle.getDueDateColouring() != 2
													&& task.ownerListId > 0L) {
												testextg = getAlarmSpanLite(testextg, task.reminderOffset, firedReminderDisplay,
														snoozeReminderDisplay, 0, false, widgetStyle.getColorText());
											}

											if (widgetStyle.getDueDateColouring() > 0 && task.ownerListId > 0L)
												testext = getAlarmSpanLite(testext, task.reminderOffset, firedReminderDisplay,
														snoozeReminderDisplay, 0, true, widgetStyle.getColorText());
										}
										markRow = true;
									}

									// checkbox confirmation question replaces the title
									boolean confirming = false;
									// The row whose id equals the pending question id (startDate)
									// shows the question instead of its title. The short "tap
									// again" form is used up to a displayed text size of 16.
									if (widgetStyle.getCheckboxConfirmation() == 1 && settings.style > 0 && rowCount < 22
											&& taskIDs[rowCount] == settings.startDate) {
										if (widgetStyle.getDisplayedTextSize(settings.style) <= 16) {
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

										if (settings.style > 0 && rowCount < 22 && widgetStyle.getCheckboxSize() == 0)
											testextg.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeText() + 2, true), 0, 1,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										else if (settings.style > 0 && rowCount < 22 && widgetStyle.getCheckboxSize() > 0) {
											testextg.setSpan(new AbsoluteSizeSpan(widgetStyle.getSizeTextForFixedCheckboxLarge(
													density, widgetStyle.getCheckboxSize()), true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										testextg.setSpan(new AbsoluteSizeSpan((int) (widgetStyle.getDisplayedTextSize(settings.style) * density)), 1,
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

										if (settings.style > 0) {
											int smallCB;
											if (widgetStyle.getCheckboxSize() > 0) {
												smallCB = TaskDisplaySettings.getCheckbox(true, task.dueDay,
														widgetStyle.getPriorityAppearance(), task.startMonth,
														widgetStyle.getCheckboxSize() - 1, widgetStyle.getCheckboxColor(),
														widgetStyle.getCheckboxStyle(), false);
											} else {
												smallCB = TaskDisplaySettings.getCheckbox(true, task.dueDay,
														widgetStyle.getPriorityAppearance(), task.startMonth, displayType,
														widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
											}
											updateView.setImageViewResource(checkBoxIds[rowCount], smallCB);
										}
									} else if (!task.hasReminder && settings.style > 0 && rowCount < 22) {
										int smallCB;
										if (widgetStyle.getCheckboxSize() > 0) {
											smallCB = TaskDisplaySettings.getCheckbox(false, task.dueDay,
													widgetStyle.getPriorityAppearance(), task.startMonth,
													widgetStyle.getCheckboxSize() - 1, widgetStyle.getCheckboxColor(),
													widgetStyle.getCheckboxStyle(), false);
										} else {
											smallCB = TaskDisplaySettings.getCheckbox(false, task.dueDay,
													widgetStyle.getPriorityAppearance(), task.startMonth, displayType,
													widgetStyle.getCheckboxColor(), widgetStyle.getCheckboxStyle(), false);
										}
										updateView.setImageViewResource(checkBoxIds[rowCount], smallCB);
									}

									boolean countRow;
									Spannable finalText;
									String testxy;
									if (widgetStyle.getShowDueDate() > 0) {
										testxy = "CHKIT - 1testtext=" + testextg.toString() + "<";
										if (widgetStyle.getDueDatePosition() != 0) {
											// due date in front of the title
											updateView.setTextViewText(taskDateIds[rowCount], "");
											Spannable etext;
											if (!task.isCompleted) {
												// Rows where isCompleted is false lose the leading
												// space, since no date text comes before the title.
												etext = (Spannable) testextg.subSequence(1, testextg.length());
											} else {
												etext = testextg;
											}

											testxy = "CHKIT - etesttext=" + etext.toString() + "<";
											Spannable ftext;
											// While the question is pending, the date is left out
											// and only the question is shown.
											if (!confirming)
												ftext = new SpannableString(TextUtils.concat(testext, etext));
											else
												ftext = etext;
											// Joined date and title text is sized the same way as
											// the title alone. Visible checkbox rows store it
											// directly; other rows append it to the prefix already
											// in tasks.
											if (settings.style > 0 && rowCount < 22) {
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
											if (settings.style > 0 && rowCount < 22) {
												tasks[rowCount] = ftext;
											} else {
												testxy = "CHKIT: -BEEP2: tasks[x] = '" + tasks[rowCount] + "'";
												testxy = "CHKIT: -BEEP2: testtext = '" + ftext + "'";

												// Plain rows keep the prefix already in
												// tasks[rowCount] (indent and bullet) and append the
												// styled text. The prefix is given the plain text
												// colour.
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
											if (settings.style > 0 && rowCount < 22) {
												tasks[rowCount] = testextg;
											} else {
												Spanned spanned = (Spanned) TextUtils.concat(tasks[rowCount],
														testextg.length() > 0 ? testextg : new SpannableString(""));
												SpannableString temp = new SpannableString(spanned);
												temp.setSpan(new ForegroundColorSpan(widgetStyle.getColorText()), 0,
														tasks[rowCount].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tasks[rowCount] = temp;
											}
											// The date column is filled only for rows with a date.
											// "zz" marks a snoozing row, and "R" marks rows that
											// took the repeat-type branch when the date text was
											// chosen.
											if (dueDate.trim().length() != 0 && task.isCompleted) {
												testxy = "CHKIT - 1ctesttext=" + testextg.toString() + "<";
												if (widgetStyle.getDueDateColouring() > 0) {
													Spannable zzText;
													if (widgetStyle.getShowDueDate() == 1 && task.reminderOffset == 3
															&& task.reminderId > 0L) {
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
										if (settings.style > 0 && rowCount < 22) {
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

									// highlightedRows counts rows carrying a mark: a reminder
									// state, hasReminder, or a filled date column.
									if (countRow) {
										settings.highlightedRows++;
									}

									// Only the first 22 rows have views, so buttons and checkboxes
									// exist only below that index.
									if (rowCount < 22)
										updateView.setViewVisibility(taskButtonIds[rowCount], View.VISIBLE);

									if (settings.style > 0 && rowCount < 22) {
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

									if (settings.style <= 0 || widgetStyle.getCheckboxSize() != 0) {
										tasks[rowCount] = (Spanned) TextUtils.concat(clear1, tasks[rowCount]);
									}

									// collapsed no due date separator after the last dated task
									if (settings.padding == -2 && rowCount < settings.sortMode
											&& taskPosition == settings.rows - 1
											&& timeFrame.isOverviewShowNoDueDate()
											&& timeFrame.isOverviewCollapseNoDueDate() && timeFrame.noDueDateCount > 0
											&& task.isCompleted) {
										invisibleButtonTopPos = taskPosition + 1;
										rowCount++;
										taskIDs[rowCount] = -31L;
										tasks[rowCount] = setAgendaSeparator(updateView, res, rowCount, -4,
												task.ownerListId, widgetStyle, timeFrame, density, settings.sortMode,
												settings.style == 1);
										Spannable testextT2 = new SpannableString("+" + timeFrame.noDueDateCount);
										int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
												: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;

										if (settings.style > 0 && widgetStyle.getCheckboxSize() > 0)
											testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										else
											testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

										updateView.setTextViewText(taskDateIds[rowCount], testextT2);
										updateView.setInt(taskDateIds[rowCount], "setTextColor", widgetStyle.getAgendaSepTextColor());
									}

									rowCount++;
									taskPosition++;
									// rowCount and taskPosition advance before the exit test.
									// bottomPosition therefore ends as the cursor position just
									// after the last task drawn, and the up and down buttons send
									// it as bottom_position.
									if (!extractTasks.moveToNext() || rowCount >= settings.sortMode)
										break;

									// taskIDs, daysApart and dueDatesApart hold 39 entries, and
									// headers and tasks share these indices. The loop must stop at
									// 39 however far the row limit grew.
									if (rowCount >= 39)
										break;
								}
							} else {
								if (timeFrame.noDueDateCount > 0) {
									taskIDs[0] = -31L;
									tasks[0] = setAgendaSeparator(updateView, res, 0, -4, task.ownerListId, widgetStyle,
											timeFrame, density, settings.sortMode, settings.style == 1);

									Spannable testextT2 = new SpannableString("+" + timeFrame.noDueDateCount);
									int a5 = widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4 < 7 ? 7
											: widgetStyle.getActualAgendaSepTextSize(widgetStyle.getCheckboxSize()) - 4;

									if (settings.style > 0 && widgetStyle.getCheckboxSize() > 0)
										testextT2.setSpan(new AbsoluteSizeSpan((int) (10.0F * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									else
										testextT2.setSpan(new AbsoluteSizeSpan((int) (a5 * density)), 0, testextT2.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									updateView.setTextViewText(taskDateIds[0], testextT2);
									updateView.setInt(taskDateIds[0], "setTextColor", widgetStyle.getAgendaSepTextColor());
									settings.rows++;
								}
								boolean noScheduled = task.noScheduled;
								rowCount = 0;
							}
							bottomPosition = taskPosition;

							if (extractTasks != null) {
								extractTasks.close();
							}
							if (settings.getScrollableType() == 0) {
								drawAndClearRemaining(res, updateView, taskTextIds, taskSeparatorIds, taskPriorityIds,
										widgetStyle, settings, tasks, taskIDs, 22, rowCount, density, 4, 4, tempBoolean,
										metrics, separatorCount);
							}

							drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);

							if (widgetStyle.isShowListTitle()) {
								setListTitle(updateView, widgetStyle, settings.title, metrics.densityDpi);
								updateView.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
							} else {
								// With the title hidden, the empty title views keep a height set
								// by using getListTitleSpacing as their text size.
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
							setUpDownButtonsNew(updateView, widgetStyle.getButtons(), settings.rows, separatorCount,
									settings.sortMode, settings.textSize, invisibleButtonTopPos, false, widgetStyle);
						}
					} else {
						// scrollable widgets get their rows from the list service
						drawBackgrounds(context, updateView, widgetStyle, settings, metrics, 4, 4, density, false);

						if (widgetStyle.isShowListTitle()) {
							setListTitle(updateView, widgetStyle, settings.title, metrics.densityDpi);
							updateView.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
						} else {
							// Scrollable layouts double the spacing, and use 1 when it is 0 or
							// less: spacing 3 becomes 6.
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

						if (settings.getScrollableType() == 1) {
							setLegacyButtons(updateView, widgetStyle.getButtons(), gtaskSync, showSyncStatus, metrics, true,
									widgetStyle);
						} else {
							Widget_Scrollable.setButtons(updateView, widgetStyle.getButtons(), gtaskSync, showSyncStatus,
									metrics, true, widgetStyle);
						}
						if (settings.getScrollableType() != 1) {
							Widget_Scrollable.setUpDownButtonsNew(updateView, context, (int) getId(uri),
									widgetStyle.getButtons(), settings.rows, 0, settings.sortMode, settings.textSize, 0, true);
						}
						bottomPosition = taskPosition;
						separatorCount = 0;
					}
				} else {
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
					// The help flag is cleared before the update is scheduled 13000 ms (13 s)
					// later, so that update draws tasks instead of tips.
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
			if (readTasks != null) {
				readTasks.close();
			}
		}

		// Reached by every layout that did not return early; binds the shared header and footer
		// buttons.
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

		Intent i2 = new Intent(context, TasksPlus.class);
		i2.setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("calledFrom", 2).putExtra("widgetlistid", settings.listId)
				.putExtra("sort_by", settings.padding)
				.putExtra("sort_by_asc", settings.showTitle)
				.putExtra("then_by", settings.iconSize)
				.putExtra("then_by_asc", settings.showDueDate);

		PendingIntent pi1 = PendingIntent.getActivity(context, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);

		if (isProVersion && widgetStyle.getTextClickAction() != 0) {
			// task rows handle the clicks themselves
			pi1.cancel();
			updateView.setViewVisibility(R.id.btnWgtCenter, View.GONE);
		} else {
			updateView.setOnClickPendingIntent(R.id.btnWgtCenter, pi1);
			updateView.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
		}

		// listIntent compares equal to i2, because class and data match and extras and flags do
		// not count. When i2's PendingIntent has been cancelled, this getActivity creates a new
		// one.
		Intent listIntent = new Intent(context, TasksPlus.class);
		listIntent.setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("calledFrom", 2).putExtra("widgetlistid", settings.listId)
				.putExtra("sort_by", settings.padding)
				.putExtra("sort_by_asc", settings.showTitle)
				.putExtra("then_by", settings.iconSize)
				.putExtra("then_by_asc", settings.showDueDate);
		updateView
				.setOnClickPendingIntent(R.id.btnWgtListButton, PendingIntent.getActivity(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT));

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

		// Agenda widgets pass the current time to the add screen as newDate.
		if (settings.padding == -2) {
			intent3.putExtra("newDate", System.currentTimeMillis());
		} else
			intent3.removeExtra("newDate");

		intent3.putExtra("widgetlistid", settings.listId);
		intent3.putExtra("widgetId", (int) settings.widgetId);

		updateView.setOnClickPendingIntent(R.id.btnWgtAdd, PendingIntent.getActivity(context, 0, intent3,
				PendingIntent.FLAG_UPDATE_CURRENT));

		// TOPRIGHT and TOPLEFT differ only by action, which keeps their PendingIntents apart under
		// the same request code 0.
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

		if (settings.getScrollableType() == 0) {
			Intent intent6 = new Intent(context, Widget_4x4.class); // up
			// Up and down carry the paging state: total rows, header count, row limit, and bottom
			// and top positions.
			intent6.setAction("com.iss.tasksplus.widget_4x4.BOTTOMLEFT");
			intent6.setData(uri);
			intent6.putExtra("total_tasks", settings.rows);
			intent6.putExtra("sepCount", separatorCount);
			intent6.putExtra("num_rows", settings.sortMode);
			intent6.putExtra("wide", true);
			intent6.putExtra("bottom_position", bottomPosition);
			intent6.putExtra("top_displayed_task", settings.textSize);
			intent6.putExtra("scrollable", settings.getScrollableType());
			intent6.putExtra("action", widgetStyle.getActionBottomLeft());
			updateView.setOnClickPendingIntent(R.id.btnWgtUp, PendingIntent.getBroadcast(context, 0, intent6,
					PendingIntent.FLAG_UPDATE_CURRENT));

			Intent intent7 = new Intent(context, Widget_4x4.class); // down
			intent7.setAction("com.iss.tasksplus.widget_4x4.BOTTOMRIGHT");
			intent7.setData(uri);
			intent7.putExtra("total_tasks", settings.rows);
			intent7.putExtra("sepCount", separatorCount);
			intent7.putExtra("num_rows", settings.sortMode);
			intent7.putExtra("wide", true);
			intent7.putExtra("bottom_position", bottomPosition);
			intent7.putExtra("top_displayed_task", settings.textSize);
			intent7.putExtra("scrollable", settings.getScrollableType());
			intent7.putExtra("action", widgetStyle.getActionBottomRight());
			updateView.setOnClickPendingIntent(R.id.btnWgtDown, PendingIntent.getBroadcast(context, 0, intent7,
					PendingIntent.FLAG_UPDATE_CURRENT));

			// Click targets are bound for one row past the row limit, capped at the 22 row views.
			int rowCount1 = settings.sortMode + 1;
			if (rowCount1 >= 22) {
				rowCount1 = 22;
			}

			// Each row uses its own action from checkActionNames. With request code 0 for all of
			// them, this is what keeps a separate PendingIntent, with its own task_id, per row.
			if (settings.style != 0) {
				Intent[] intentCheck = new Intent[rowCount1];
				for (int loop = 0; loop < rowCount1; ++loop) {
					intentCheck[loop] = new Intent(context, Widget_4x4.class);
					intentCheck[loop].setAction(checkActionNames[loop]).setData(uri)
							.putExtra("task_id", taskIDs[loop]).putExtra("task_action", 1).putExtra("scrollable", settings.getScrollableType());
					intentCheck[loop].putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation());
					intentCheck[loop].putExtra("chk_question_id", settings.startDate);
					intentCheck[loop].putExtra("checkbox_question_time", settings.endDate);
					updateView.setOnClickPendingIntent(checkBoxButtonIds[loop],
							PendingIntent.getBroadcast(context, 0, intentCheck[loop], PendingIntent.FLAG_UPDATE_CURRENT));
					updateView.setViewVisibility(checkBoxButtonIds[loop], View.VISIBLE);
				}
			}

			if (isProVersion) {
				// Pro rows do nothing on tap unless a text click action is set or a checkbox
				// question is pending. Otherwise the centre button is hidden, and each row carries
				// its task id, row index and list sort.
				if (widgetStyle.getTextClickAction() <= 0 && (widgetStyle.getCheckboxConfirmation() != 1 || settings.startDate <= 0L)) {
					Intent[] taskIntents = new Intent[rowCount1];
					for (int loop = 0; loop < rowCount1; ++loop) {
						taskIntents[loop] = new Intent(context, Widget_4x4.class);
						// All DO_NOTHING intents compare equal, so they share one PendingIntent.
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
								.putExtra("sort_by", settings.padding).putExtra("sort_asc", settings.showTitle)
								.putExtra("num_rows", settings.sortMode).putExtra("last_pos", settings.lastPosition).putExtra("i", loop)
								.putExtra("checkbox_confirmation", widgetStyle.getCheckboxConfirmation())
								.putExtra("chk_question_id", settings.startDate)
								.putExtra("scrollable", settings.getScrollableType());

						updateView.setOnClickPendingIntent(taskButtonIds[loop],
								PendingIntent.getBroadcast(context, 0, taskIntents[loop], PendingIntent.FLAG_UPDATE_CURRENT));

						updateView.setViewVisibility(taskButtonIds[loop], View.VISIBLE);
					}
				}

				if (widgetStyle.getAction1() == 1) {
					Intent intent2 = new Intent(context, TasksPlus.class); // right
					updateView.setViewVisibility(R.id.btnWgtRight, View.VISIBLE);
					intent2.setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra("calledFrom", 2).putExtra("widgetlistid", settings.listId)
							.putExtra("sort_by", settings.padding)
							.putExtra("sort_by_asc", settings.showTitle)
							.putExtra("then_by", settings.iconSize)
							.putExtra("then_by_asc", settings.showDueDate).putExtra("scrollable", settings.getScrollableType());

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

		if (settings.getScrollableType() == 2) {
			// The divider style indexes listViewIds, so an out-of-range value falls back to 0.
			if (widgetStyle.getDividerStyle() >= ColumnConstants.listViewIds.length)
				widgetStyle.setDividerStyle(0);
			Widget_Scrollable.showHideAlternateScrollableListViews(updateView, widgetStyle.getDividerStyle());

			Intent serviceIntent = new Intent(context, WidgetListUpdateService.class);
			serviceIntent.putExtra("appWidgetId", (int) getId(uri));
			// a unique data uri keeps the service intents of different widgets apart
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

			updateView.setRemoteAdapter((int) getId(uri), ColumnConstants.listViewIds[widgetStyle.getDividerStyle()], serviceIntent);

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

}
