/*
 * Renders a scrollable home-screen task widget and handles every button and row tap on it.
 * onUpdate queues widget ids for UpdateService, and onReceive routes broadcast actions to
 * handlers. Each handler writes the widget's row through the ContentResolver at the widget URI
 * (keys such as lid, tp, tcq_id, tcq_t, rcl, wd, he) and then calls refreshWidgetFull, which
 * rebuilds the views with buildUpdate. buildUpdate reads that row and the saved style, picks a
 * tips, calibration, notice or full list layout, draws the frame through drawBackgrounds,
 * setListTitle and setButtons, and attaches the PendingIntents whose broadcasts come back into
 * onReceive. That row is the only state carried from one broadcast to the next.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.BitmapUtils;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_Scrollable extends AppWidgetProvider {
	/**
	 * Action set on every intent that opens SimpleWidgetConfigure, from both the configuration
	 * button and the right-hand task button in buildUpdate.
	 */
	public static String	configureAction							= "SimpleWidgetConfigure";

	/**
	 * One action per checkbox row. Intent.filterEquals ignores extras, so rows that shared an
	 * action, URI and request code 0 would collapse into a single PendingIntent, and
	 * FLAG_UPDATE_CURRENT would leave every row carrying the last row's task_id. buildUpdate caps
	 * its loop at 22 rows, so it uses indices 0 to 21.
	 */
	public static final String[]	checkActions							= { "CHECK_0", "CHECK_1",
		"CHECK_2", "CHECK_3", "CHECK_4", "CHECK_5", "CHECK_6", "CHECK_7", "CHECK_8", "CHECK_9", "CHECK_10", "CHECK_11", "CHECK_12", "CHECK_13",
		"CHECK_14", "CHECK_15", "CHECK_16", "CHECK_17", "CHECK_18", "CHECK_19", "CHECK_20", "CHECK_21", "CHECK_22"									};
	/**
	 * Per-row actions for text taps, kept distinct for the same PendingIntent matching reason as
	 * checkActions. Each is paired with the buttonTaskIds entry at the same index.
	 */
	public static final String[]	clickActions							= { "CLICK_0", "CLICK_1",
		"CLICK_2", "CLICK_3", "CLICK_4", "CLICK_5", "CLICK_6", "CLICK_7", "CLICK_8", "CLICK_9", "CLICK_10", "CLICK_11", "CLICK_12", "CLICK_13",
		"CLICK_14", "CLICK_15", "CLICK_16", "CLICK_17", "CLICK_18", "CLICK_19", "CLICK_20", "CLICK_21", "CLICK_22"									};
	public static int				counter									= 0;

	/**
	 * Row-indexed view ids for 39 task text rows. Index i names row i+1, in the same order as
	 * taskDateIds, priorityTaskIds and chkBoxIndIds, which also hold 39 entries each.
	 */
	public static final int[]		textTaskIds								= { R.id.textWgtTask01, R.id.textWgtTask02, R.id.textWgtTask03,
		R.id.textWgtTask04, R.id.textWgtTask05, R.id.textWgtTask06, R.id.textWgtTask07, R.id.textWgtTask08, R.id.textWgtTask09, R.id.textWgtTask10,
		R.id.textWgtTask11, R.id.textWgtTask12, R.id.textWgtTask13, R.id.textWgtTask14, R.id.textWgtTask15, R.id.textWgtTask16, R.id.textWgtTask17,
		R.id.textWgtTask18, R.id.textWgtTask19, R.id.textWgtTask20, R.id.textWgtTask21, R.id.textWgtTask22, R.id.textWgtTask23, R.id.textWgtTask24,
		R.id.textWgtTask25, R.id.textWgtTask26, R.id.textWgtTask27, R.id.textWgtTask28, R.id.textWgtTask29, R.id.textWgtTask30, R.id.textWgtTask31,
		R.id.textWgtTask32, R.id.textWgtTask33, R.id.textWgtTask34, R.id.textWgtTask35, R.id.textWgtTask36, R.id.textWgtTask37, R.id.textWgtTask38, R.id.textWgtTask39	};

	/**
	 * Hit areas for the task rows, 22 entries. buildUpdate indexes this array with the same i as
	 * clickActions, and the 22-row cap on total_loop keeps i inside it.
	 */
	public static final int[]		buttonTaskIds							= { R.id.btn_Task01, R.id.btn_Task02, R.id.btn_Task03,
		R.id.btn_Task04, R.id.btn_Task05, R.id.btn_Task06, R.id.btn_Task07, R.id.btn_Task08, R.id.btn_Task09, R.id.btn_Task10, R.id.btn_Task11,
		R.id.btn_Task12, R.id.btn_Task13, R.id.btn_Task14, R.id.btn_Task15, R.id.btn_Task16, R.id.btn_Task17, R.id.btn_Task18, R.id.btn_Task19,
		R.id.btn_Task20, R.id.btn_Task21, R.id.btn_Task22													};

	/**
	 * Date view ids for the 39 rows, aligned index for index with textTaskIds.
	 */
	public static final int[]		taskDateIds								= { R.id.textWgtTaskDate01, R.id.textWgtTaskDate02, R.id.textWgtTaskDate03,
		R.id.textWgtTaskDate04, R.id.textWgtTaskDate05, R.id.textWgtTaskDate06, R.id.textWgtTaskDate07, R.id.textWgtTaskDate08, R.id.textWgtTaskDate09,
		R.id.textWgtTaskDate10, R.id.textWgtTaskDate11, R.id.textWgtTaskDate12, R.id.textWgtTaskDate13, R.id.textWgtTaskDate14, R.id.textWgtTaskDate15,
		R.id.textWgtTaskDate16, R.id.textWgtTaskDate17, R.id.textWgtTaskDate18, R.id.textWgtTaskDate19, R.id.textWgtTaskDate20, R.id.textWgtTaskDate21,
		R.id.textWgtTaskDate22, R.id.textWgtTaskDate23, R.id.textWgtTaskDate24, R.id.textWgtTaskDate25, R.id.textWgtTaskDate26, R.id.textWgtTaskDate27,
		R.id.textWgtTaskDate28, R.id.textWgtTaskDate29, R.id.textWgtTaskDate30, R.id.textWgtTaskDate31, R.id.textWgtTaskDate32, R.id.textWgtTaskDate33,
		R.id.textWgtTaskDate34, R.id.textWgtTaskDate35, R.id.textWgtTaskDate36, R.id.textWgtTaskDate37, R.id.textWgtTaskDate38, R.id.textWgtTaskDate39	};

	/**
	 * Priority indicator view ids for the 39 rows, aligned with textTaskIds.
	 */
	public static final int[]		priorityTaskIds							= { R.id.priTask01, R.id.priTask02, R.id.priTask03,
		R.id.priTask04, R.id.priTask05, R.id.priTask06, R.id.priTask07, R.id.priTask08, R.id.priTask09, R.id.priTask10, R.id.priTask11, R.id.priTask12,
		R.id.priTask13, R.id.priTask14, R.id.priTask15, R.id.priTask16, R.id.priTask17, R.id.priTask18, R.id.priTask19, R.id.priTask20, R.id.priTask21,
		R.id.priTask22, R.id.priTask23, R.id.priTask24, R.id.priTask25, R.id.priTask26, R.id.priTask27, R.id.priTask28, R.id.priTask29, R.id.priTask30,
		R.id.priTask31, R.id.priTask32, R.id.priTask33, R.id.priTask34, R.id.priTask35, R.id.priTask36, R.id.priTask37, R.id.priTask38, R.id.priTask39	};

	/**
	 * Checkbox indicator view ids for the 39 rows, aligned with textTaskIds.
	 */
	public static final int[]		chkBoxIndIds							= { R.id.chkBoxInd01, R.id.chkBoxInd02, R.id.chkBoxInd03,
		R.id.chkBoxInd04, R.id.chkBoxInd05, R.id.chkBoxInd06, R.id.chkBoxInd07, R.id.chkBoxInd08, R.id.chkBoxInd09, R.id.chkBoxInd10, R.id.chkBoxInd11,
		R.id.chkBoxInd12, R.id.chkBoxInd13, R.id.chkBoxInd14, R.id.chkBoxInd15, R.id.chkBoxInd16, R.id.chkBoxInd17, R.id.chkBoxInd18, R.id.chkBoxInd19,
		R.id.chkBoxInd20, R.id.chkBoxInd21, R.id.chkBoxInd22, R.id.chkBoxInd23, R.id.chkBoxInd24, R.id.chkBoxInd25, R.id.chkBoxInd26, R.id.chkBoxInd27,
		R.id.chkBoxInd28, R.id.chkBoxInd29, R.id.chkBoxInd30, R.id.chkBoxInd31, R.id.chkBoxInd32, R.id.chkBoxInd33, R.id.chkBoxInd34, R.id.chkBoxInd35,
		R.id.chkBoxInd36, R.id.chkBoxInd37, R.id.chkBoxInd38, R.id.chkBoxInd39													};

	/**
	 * Checkbox view ids for the first 22 rows only, matching the length of chkBoxButtonIds and
	 * checkActions.
	 */
	public static final int[]		chkBoxIds								= { R.id.chkBox01, R.id.chkBox02, R.id.chkBox03, R.id.chkBox04,
		R.id.chkBox05, R.id.chkBox06, R.id.chkBox07, R.id.chkBox08, R.id.chkBox09, R.id.chkBox10, R.id.chkBox11, R.id.chkBox12, R.id.chkBox13,
		R.id.chkBox14, R.id.chkBox15, R.id.chkBox16, R.id.chkBox17, R.id.chkBox18, R.id.chkBox19, R.id.chkBox20, R.id.chkBox21, R.id.chkBox22										};

	/**
	 * Three ascending thresholds. The Lite and Alt arrays below hold the same three values as
	 * separate arrays, so a change to one does not carry to the others.
	 */
	public static final int[]		sizeBreaks								= { 17, 23, 27								};

	public static final int[]		sizeBreaksLite							= { 17, 23, 27								};

	public static final int[]		sizeBreaksAlt							= { 17, 23, 27								};

	/**
	 * Checkbox tap targets, 22 entries, indexed together with checkActions in buildUpdate's
	 * checkbox loop.
	 */
	public static final int[]		chkBoxButtonIds							= { R.id.btn_chkBox01, R.id.btn_chkBox02, R.id.btn_chkBox03,
		R.id.btn_chkBox04, R.id.btn_chkBox05, R.id.btn_chkBox06, R.id.btn_chkBox07, R.id.btn_chkBox08, R.id.btn_chkBox09, R.id.btn_chkBox10, R.id.btn_chkBox11,
		R.id.btn_chkBox12, R.id.btn_chkBox13, R.id.btn_chkBox14, R.id.btn_chkBox15, R.id.btn_chkBox16, R.id.btn_chkBox17, R.id.btn_chkBox18,
		R.id.btn_chkBox19, R.id.btn_chkBox20, R.id.btn_chkBox21, R.id.btn_chkBox22											};

	/**
	 * Twenty-one drawables: index 0 is height_01, and index n from 1 to 20 names width_ with 5
	 * times n, so index 4 is width_20 and index 20 is width_100.
	 */
	public static final int[]		widthDrawables							= { R.drawable.height_01, R.drawable.width_05, R.drawable.width_10,
		R.drawable.width_15, R.drawable.width_20, R.drawable.width_25, R.drawable.width_30, R.drawable.width_35, R.drawable.width_40, R.drawable.width_45,
		R.drawable.width_50, R.drawable.width_55, R.drawable.width_60, R.drawable.width_65, R.drawable.width_70, R.drawable.width_75, R.drawable.width_80,
		R.drawable.width_85, R.drawable.width_90, R.drawable.width_95, R.drawable.width_100												};

	/**
	 * Indices 0 and 1 hold 0, meaning no drawable. Only indices 2 and 3 name separator bars.
	 */
	public static final int[]		separatorBarDrawables					= { 0, 0, R.drawable.sep_bar_wider4,
		R.drawable.sep_bar_wider4_gradient_01																						};

	/**
	 * Twelve unticked drawables in groups of three (plain, outline, filled): small at 0 to 2,
	 * medium at 3 to 5 and again at 6 to 8, large at 9 to 11. tickedCheckboxDrawables and
	 * tickedTransDrawables follow the same index layout, so one index picks the matching pair.
	 */
	public static final int[]		checkboxDrawables						= { R.drawable.checkbox_small_unticked,
		R.drawable.checkbox_small_outline, R.drawable.checkbox_small_filled_unticked, R.drawable.checkbox_medium_unticked, R.drawable.checkbox_medium_outline,
		R.drawable.checkbox_medium_filled_unticked, R.drawable.checkbox_medium_unticked, R.drawable.checkbox_medium_outline, R.drawable.checkbox_medium_filled_unticked,
		R.drawable.checkbox_large_unticked,
		R.drawable.checkbox_large_outline, R.drawable.checkbox_large_filled_unticked																						};

	public static final int[]		tickedCheckboxDrawables					= { R.drawable.checkbox_small_ticked,
		R.drawable.checkbox_small_outline_ticked, R.drawable.checkbox_small_filled_ticked, R.drawable.checkbox_medium_ticked,
		R.drawable.checkbox_medium_outline_ticked, R.drawable.checkbox_medium_filled_ticked, R.drawable.checkbox_medium_ticked,
		R.drawable.checkbox_medium_outline_ticked, R.drawable.checkbox_medium_filled_ticked, R.drawable.checkbox_large_ticked,
		R.drawable.checkbox_large_outline_ticked, R.drawable.checkbox_large_filled_ticked																						};

	/**
	 * Transparent ticked variants with one drawable per size group, repeated across the three
	 * styles of that group so the indices match checkboxDrawables.
	 */
	public static final int[]		tickedTransDrawables					= { R.drawable.checkbox_small_ticked_trans,
		R.drawable.checkbox_small_ticked_trans, R.drawable.checkbox_small_ticked_trans, R.drawable.checkbox_medium_ticked_trans,
		R.drawable.checkbox_medium_ticked_trans, R.drawable.checkbox_medium_ticked_trans, R.drawable.checkbox_medium_ticked_trans,
		R.drawable.checkbox_medium_ticked_trans, R.drawable.checkbox_medium_ticked_trans, R.drawable.checkbox_large_ticked_trans,
		R.drawable.checkbox_large_ticked_trans, R.drawable.checkbox_large_ticked_trans																						};

	/**
	 * Five slots with 0 at both ends, so indices 0 and 4 give no patch. Indices 1 to 3 name the
	 * green, yellow and red bar patches. The three arrays below keep the same layout for the
	 * spaced, thick and thick-spaced variants.
	 */
	public static final int[]		greenPatchDrawables						= { 0, R.drawable.priority_greenbar_patch, R.drawable.priority_yellowbar_patch,
		R.drawable.priority_redbar_patch, 0																						};

	public static final int[]		greenSpacedPatchDrawables				= { 0, R.drawable.priority_greenbar_spaced_patch,
		R.drawable.priority_yellowbar_spaced_patch, R.drawable.priority_redbar_spaced_patch, 0																						};

	public static final int[]		thickPatchDrawables						= { 0, R.drawable.priority_greenbar_thick_patch, R.drawable.priority_yellowbar_thick_patch,
		R.drawable.priority_redbar_thick_patch, 0																						};

	public static final int[]		thickSpacedPatchDrawables				= { 0, R.drawable.priority_greenbar_thick_spaced_patch,
		R.drawable.priority_yellowbar_thick_spaced_patch, R.drawable.priority_redbar_thick_spaced_patch, 0																						};

	/**
	 * Indices 0 and 1 are both a single space. From index 2 to 5 the string holds that many
	 * spaces, so index 3 is three spaces.
	 */
	public static final String[]	indentStrings							= { " ", " ", "  ", "   ", "    ", "     " };

	/**
	 * Thirty-nine separator ids starting at sepTask00, so index i names sepTask i. They are offset
	 * by one against the row arrays, which start at 01.
	 */
	public static final int[]		sepTaskIds								= { R.id.sepTask00, R.id.sepTask01, R.id.sepTask02, R.id.sepTask03,
		R.id.sepTask04, R.id.sepTask05, R.id.sepTask06, R.id.sepTask07, R.id.sepTask08, R.id.sepTask09, R.id.sepTask10, R.id.sepTask11, R.id.sepTask12,
		R.id.sepTask13, R.id.sepTask14, R.id.sepTask15, R.id.sepTask16, R.id.sepTask17, R.id.sepTask18, R.id.sepTask19, R.id.sepTask20, R.id.sepTask21,
		R.id.sepTask22, R.id.sepTask23, R.id.sepTask24, R.id.sepTask25, R.id.sepTask26, R.id.sepTask27, R.id.sepTask28, R.id.sepTask29, R.id.sepTask30,
		R.id.sepTask31, R.id.sepTask32, R.id.sepTask33, R.id.sepTask34, R.id.sepTask35, R.id.sepTask36, R.id.sepTask37, R.id.sepTask38					};

	/**
	 * Separator ids for agenda rows, 39 entries starting at 01, aligned with textTaskIds.
	 */
	public static final int[]	agendaSepIds								= { R.id.agendaSep01, R.id.agendaSep02, R.id.agendaSep03,
		R.id.agendaSep04, R.id.agendaSep05, R.id.agendaSep06, R.id.agendaSep07, R.id.agendaSep08, R.id.agendaSep09, R.id.agendaSep10, R.id.agendaSep11,
		R.id.agendaSep12, R.id.agendaSep13, R.id.agendaSep14, R.id.agendaSep15, R.id.agendaSep16, R.id.agendaSep17, R.id.agendaSep18, R.id.agendaSep19,
		R.id.agendaSep20, R.id.agendaSep21, R.id.agendaSep22, R.id.agendaSep23, R.id.agendaSep24, R.id.agendaSep25, R.id.agendaSep26, R.id.agendaSep27,
		R.id.agendaSep28, R.id.agendaSep29, R.id.agendaSep30, R.id.agendaSep31, R.id.agendaSep32, R.id.agendaSep33, R.id.agendaSep34, R.id.agendaSep35,
		R.id.agendaSep36, R.id.agendaSep37, R.id.agendaSep38, R.id.agendaSep39						};

	/**
	 * Compares the intent action with each widget action in turn and always ends in
	 * super.onReceive, so system update and delete broadcasts still reach onUpdate and onDeleted.
	 * The scrollable click branch runs only when Utilities.isUseScrollableWidgets() is true.
	 * Actions not matched here, such as the CHECK_n, CLICK_n and DO_NOTHING actions buildUpdate
	 * attaches to rows, pass only to super.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.iss.tasksplus.widget_scrollable.REFRESH".equals(intent.getAction())) {
			// Receive the refresh action for the Scrollable widget
			String dataString = "id = " + getId(intent.getData());

			String listIntentLog = "Current list id = " + intent.getLongExtra("listid", -1L);

			// clicktocontinue is true only for the tips and calibration layouts' full-widget tap,
			// which buildUpdate builds with that extra. It forces the immediate full refresh
			// further down.
			boolean clicktocontinue = intent.hasExtra("clicktocontinue");

			boolean buttonclicked = false;
			boolean recalibrate = false;
			boolean uncalibrate = false;
			if (intent.hasExtra("buttonclicked")) {
				buttonclicked = intent.getBooleanExtra("buttonclicked", false);
			}
			if (intent.hasExtra("recalibrate")) {
				recalibrate = intent.getBooleanExtra("recalibrate", false);
			}
			if (intent.hasExtra("uncalibrate")) {
				uncalibrate = intent.getBooleanExtra("uncalibrate", false);
			}
			// The first-use flag stores true under a per-widget key made of wgt_inst_pref and the
			// widget id cast to int, so widget 42 writes wgt_inst_pref42.
			if (intent.hasExtra("firstUse") && intent.getBooleanExtra("firstUse", false)) {
				Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				String fresWidgID = "wgt_inst_pref" + (int) getId(intent.getData());
				prefsEditor.putBoolean(fresWidgID, true);
				prefsEditor.commit();
			}

			// Recalibration takes the width and height in pixels from the bounds the click came
			// from and stores mode 2. For example, bounds with left 10 and right 730 store a width
			// of 720. The next build then sizes the background from these numbers instead of the
			// screen.
			if (recalibrate) {
				Rect recalRect = intent.getSourceBounds();
				String recalString = "WIDTH: " + (recalRect.right - recalRect.left) + ", HEIGHT: " + (recalRect.bottom - recalRect.top);

				setRecalibrate(context, intent.getData(), 2, true);
				setWidgetSize(context, intent.getData(), recalRect.right - recalRect.left, recalRect.bottom - recalRect.top);
				refreshWidgetFull(context, intent.getData());
			} else if (uncalibrate) {
				setRecalibrate(context, intent.getData(), 0, false);
				setWidgetSize(context, intent.getData(), 0, 0);
				refreshWidgetFull(context, intent.getData());
			}

			// Chooses between scheduling and refreshing at once. Without clicktocontinue, and with
			// either the Lite version or a widget_refresh_action other than "0", a button tap only
			// schedules an update after 1000 ms. Setting "1" in the full version also syncs the
			// current list first. Otherwise the widget is rebuilt at once. For example, the full
			// version with setting "0" and a refresh tap takes the else branch and refreshes
			// immediately.
			if (!clicktocontinue && (!Utilities.getVersion(context) || !PreferenceManager.getDefaultSharedPreferences(context)
				.getString("widget_refresh_action", "0").equals("0"))) {
				long curListId = intent.getLongExtra("listid", -1L);
				if (buttonclicked && Utilities.getVersion(context) && PreferenceManager.getDefaultSharedPreferences(context).getString("widget_refresh_action", "0").equals("1")) {
					// Only the current list is synced
					Utilities.syncCurrentList(context, curListId);
					Utilities.updateWidgetDelayWgtId(context, getId(intent.getData()), 1000L, false, 2);
				} else if (buttonclicked) {
					Utilities.updateWidgetDelayWgtId(context, getId(intent.getData()), 1000L, false, 2);
				}
			} else {
				refreshWidgetFull(context, intent.getData());
			}
		} else if ("com.iss.tasksplus.widget_scrollable.TOPRIGHT".equals(intent.getAction())) {
			receivedTopRight(context, intent);
		} else if ("com.iss.tasksplus.widget_scrollable.TOPLEFT".equals(intent.getAction())) {
			receivedTopLeft(context, intent);
		} else if ("com.iss.tasksplus.widget_scrollable.BOTTOMLEFT".equals(intent.getAction())) {
			receivedBottomLeft(context, intent);
		} else if ("com.iss.tasksplus.widget_scrollable.BOTTOMRIGHT".equals(intent.getAction())) {
			receivedBottomRight(context, intent);
		} else if ("com.iss.tasksplus.widget_scrollable.TIPCONTINUE".equals(intent.getAction())) {
			String listIntentLog = "intent.getLongExtra(listid, -1L) = " + intent.getLongExtra("listid", -1L);
			Utilities.updateWidgetDelayWgtId(context, getId(intent.getData()), 100L, false, 2);
		} else if (Utilities.isUseScrollableWidgets() && "com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK".equals(intent.getAction())) {
			if (intent != null) {
				String boundsString = "bounds = " + intent.getSourceBounds();
				if (intent.hasExtra("i")) {
					String iString = "Position = " + intent.getIntExtra("i", 0);
				}
			}
			doCheck(context, intent, 0);
		}
		super.onReceive(context, intent);
	}

	/**
	 * With no ids given, the update covers every placed instance of this provider. Both SDK
	 * branches queue the ids with UpdateService.requestUpdate and start that service, which then
	 * does the drawing.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (appWidgetIds == null) {
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_Scrollable.class));
		}

		if (Build.VERSION.SDK_INT >= 11) {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
		} else {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
		}
	}

	/**
	 * For each removed widget, deletes its row under WidgetsContract.contentUri with the widget id
	 * appended, then deletes the custom style that getCustomStyleIfExists returns for that id.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		ContentResolver cr = context.getContentResolver();
		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();

		for (int appWidgetId : appWidgetIds) {
			Uri uri = ContentUris.withAppendedId(WidgetsContract.contentUri, appWidgetId);
			cr.delete(uri, null, null);
			db.deleteWidgetStyle(db.getCustomStyleIfExists(appWidgetId));
		}
	}

	/**
	 * Parses the URI's last path segment as the widget id. A URI ending in /42 gives 42, and a
	 * missing or non-numeric segment such as /abc gives -1. Callers cast the result to int when
	 * they pass it to AppWidgetManager.
	 */
	public static long getId(Uri appWidgetUri) {
		String id = appWidgetUri.getLastPathSegment();
		if (id != null)
			try {
				return Long.parseLong(id);
			} catch (NumberFormatException e) {}
		return -1;
	}

	/**
	 * Reads the widget's row and style and returns the RemoteViews to show, or null when the row
	 * query finds nothing, because views stays null. The order inside the try matters: settings
	 * come from the row, then agenda times, sort and style are resolved under the database lock,
	 * and then one of five layouts is chosen. The tips, calibration, notice and first-refresh
	 * layouts return early, so only the full list layout gets the button and row wiring after the
	 * try.
	 */
	public static RemoteViews buildUpdate(Context context, Uri appWidgetUri, boolean firstUse) {
		long starttime = System.currentTimeMillis();
		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();

		ContentResolver cr = context.getContentResolver();
		Resources res = context.getResources();

		RemoteViews views = null;
		String updateNoStringString = "UPDATE: appWidgetUri = " + appWidgetUri;
		Cursor cursor = null;
		boolean version = Utilities.getVersion(context);

		// Tips appear only when both widget_show_tips_from_help and widget_show_tips are true. The
		// tips branch below clears the first flag, so tips show once per request.
		boolean regWidgetTip = false;
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_tips_from_help", false)
			&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_tips", true)) {
			regWidgetTip = true;
		}

		// gtasks_syncing swaps the refresh icon for the green sync icon in setButtons.
		// show_sync_status limits that swap for button types 2, 3 and 6.
		boolean regSyncing = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gtasks_syncing", false);
		boolean regShowSyncStatus = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_sync_status", true);

		// density is the display scale factor (1.0 at 160 dpi, 2.0 at 320 dpi). It turns pixel
		// sizes into the units drawBackgrounds works in.
		float density = res.getDisplayMetrics().density;

		// sortBy is the sort_by value (-2 agenda, -1 take the list's own sort), and sortAscending is whether
		// that sort is ascending. thenBy and thenByAscending are the then_by value and its
		// direction. numRows is the number of rows, and rowCountDelta is extra rows added to it.
		// checkboxQuestionId and checkboxQuestionTime are the pending checkbox question's task id and time. cellsWidth
		// and cellsHeight are the measured width and height in pixels, and recalibrateMode is the
		// calibration state. styleId is the style id, cornerSize is the base of the corner
		// sizes, and colorValue is the border colour.
		WidgetSettings wgt = new WidgetSettings(getId(appWidgetUri));
		new TaskDisplayItem();
		WidgetStyle wS = new WidgetStyle();

		AgendaState agenda = new AgendaState(context);

		long[] taskIds = new long[39];
		try {
			// Every index read from this cursor follows the order of
			// ColumnConstants.agendaColumnNames. Reordering that array would shift the column
			// numbers used here, in receivedTopRight, in receivedTopLeft and in doCheck.
			cursor = cr.query(appWidgetUri, ColumnConstants.agendaColumnNames, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				wgt.listId = cursor.getLong(1);
				wgt.topDisplayedTask = cursor.getInt(2);
				wgt.sortBy = cursor.getInt(9);
				wgt.sortAscending = cursor.getInt(10) == 1;

				wgt.thenBy = cursor.getInt(24);
				wgt.thenByAscending = cursor.getInt(25) == 1;
				wgt.showNested = cursor.getInt(11) == 1;
				wgt.showSubTasks = cursor.getInt(20) == 1;
				// Nullable columns fall back to fixed defaults: not transparent, checkboxesEnabled 0, a 4 by 4
				// size and calibration state 0. Any non-zero style is normalised to 1.
				if (cursor.isNull(40)) {
					wgt.transparent = false;
				} else {
					wgt.transparent = cursor.getInt(40) == 0 ? false : true;
				}

				wgt.showCompleted = cursor.getInt(22) == 1;
				if (cursor.isNull(23)) {
					wgt.checkboxesEnabled = 0;
				} else {
					wgt.checkboxesEnabled = cursor.getInt(23) == 0 ? 0 : 1;
				}
				wgt.checkboxQuestionId = cursor.getLong(36);
				wgt.checkboxQuestionTime = cursor.getLong(37);

				wgt.scrollItems = Utilities.isUseScrollableWidgets() && version && !cursor.isNull(41) ? cursor.getInt(41) : 0;
				wgt.scrollItems = 1;
				String scrollableString = "wgt.use_scrollable = " + wgt.scrollItems;

				// setScrollableType derives the type from scrollItems. The remote list adapter is
				// bound near the end only when getScrollableType() returns 2.
				wgt.setScrollableType();

				String scrollableTypeString = "wgt.scrollable_type = " + wgt.getScrollableType();

				// Missing size columns default to 4 by 4, and a missing calibration column
				// defaults to mode 0.
				if (cursor.isNull(44)) {
					wgt.cellsWidth = 4;
				} else {
					wgt.cellsWidth = cursor.getInt(44);
				}
				if (cursor.isNull(45)) {
					wgt.cellsHeight = 4;
				} else {
					wgt.cellsHeight = cursor.getInt(45);
				}
				if (cursor.isNull(46)) {
					wgt.recalibrateMode = 0;
				} else {
					wgt.recalibrateMode = cursor.getInt(46);
				}

				// a pending checkbox confirmation expires after 4 seconds
				if ((wgt.checkboxQuestionTime > 0L) && (((System.currentTimeMillis() - wgt.checkboxQuestionTime) > 4000L))) {
					// Expiry writes 0 to tcq_id and tcq_t in the row, but wgt keeps the values
					// read above. This build still passes the old question id and time into the
					// row intents.
					setChkConfirm(context, appWidgetUri, 0L, wgt.listId, 0L, false);
				}

				wgt.styleId = cursor.getLong(13);
				// The stored row count plus rowCountDelta gives the rows to draw. For example, 10
				// stored rows and a delta of 2 give 12. The checkbox branch further down
				// recomputes numRows and adds the delta again.
				wgt.numRows = cursor.getInt(8);
				wgt.rowCountDelta = cursor.getInt(15);
				wgt.numRows += wgt.rowCountDelta;
				int num_rows_04 = wgt.topDisplayedTask;

				String expandString = "agenda.isExpandNextWeek 1 = " + cursor.getInt(29);

				// The agenda window, task counts, sort fallback and style are read as one unit
				// while holding the db monitor. doCheck and the list-switching handlers lock the
				// same monitor.
				synchronized (db) {
					agenda.setTimes();
					if (version) {
						// A null from or to column passes -1 to AgendaFilterActivity.getFromTime
						// and getToTime, which compute against agenda.todayStart.
						int fromCurInstance = -1;
						if (!cursor.isNull(30)) {
							fromCurInstance = cursor.getInt(30);
						}
						agenda.setFromTime(AgendaFilterActivity.getFromTime(fromCurInstance, agenda.todayStart));
						int toCurInstance = -1;
						if (!cursor.isNull(31)) {
							toCurInstance = cursor.getInt(31);
						}
						agenda.setToTime(AgendaFilterActivity.getToTime(toCurInstance, agenda.todayStart));

						// A null column counts as on for showing overdue tasks and tasks without a
						// due date, but as off for collapsing tasks without a due date.
						agenda.setOverviewShowOverdue(cursor.isNull(28) || cursor.getInt(28) == 1);
						agenda.setOverviewShowNoDueDate(cursor.isNull(27) || cursor.getInt(27) == 1);
						agenda.setOverviewCollapseNoDueDate(cursor.isNull(39) || cursor.getInt(39) == 0 ? false : true);
					} else {
						// In Lite, a specific list cannot use the agenda sort -2, so it becomes
						// sort 0. All tasks keeps -2 here and is turned into -1 just below.
						if (wgt.listId != -1 && wgt.sortBy == -2) {
							wgt.sortBy = 0;
						}
						agenda.setLiteDefaults();
					}

					String inneragendaString = "fromTime = " + (cursor.isNull(30) ? -1 : cursor.getInt(30)) + " = "
						+ DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(agenda.getFromTime(), 0);
					inneragendaString = "toTime = " + (cursor.isNull(31) ? -1 : cursor.getInt(31)) + " = "
						+ DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(agenda.getToTime(), 0);

					// Counts the list's tasks without a due date, using the current wgt filters
					// (minimum priority, subtask depth, show completed).
					agenda.setNoDueDateCount(db.getTaskCountTimeFrame(wgt.listId, false, 0L, 0L, true, true, false, wgt.minimumPriority, wgt.subtaskDepth,
						wgt.showCompleted));

					agenda.setActualListTaskCount(db.getListTaskCount(wgt.listId, false));
					// Agenda mode in the full version reads expand-next-week (off when null) and
					// the separator option (2 when null).
					if (wgt.sortBy == -2) {
						if (version) {
							agenda.setExpandNextWeek(cursor.isNull(29) || cursor.getInt(29) == 0 ? false : true);
							agenda.setSeparatorDisplayOption(cursor.isNull(35) ? 2 : cursor.getInt(35));
						} else {
							// Lite always defaults to the basic type
							wgt.sortBy = -1;
						}
					}
					// -1 takes the sort settings from the list, or from preferences for All tasks
					// (-1). Stored values of 10 and above mean not ascending. The default 13 gives
					// sort 3 with sortAscending false, and the then_by default 1 gives 1 with
					// thenByAscending true.
					if (wgt.sortBy == -1) {
						if (wgt.listId == -1) wgt.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_sort_by", 13);
						else wgt.sortBy = db.getListSortBy(wgt.listId);
						if (wgt.sortBy >= 10) {
							wgt.sortBy -= 10;
							wgt.sortAscending = false;
						} else
							wgt.sortAscending = true;
						if (wgt.listId == -1) wgt.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_then_by", 1);
						else wgt.thenBy = db.getListThenBy(wgt.listId);
						if (wgt.thenBy >= 10) {
							wgt.thenBy -= 10;
							wgt.thenByAscending = false;
						} else
							wgt.thenByAscending = true;
					}

					// A style id with no stored style falls back to style 1, so wS is expected to
					// be non-null before the corner and colour reads below.
					wS = db.getWidgetStyle(wgt.styleId);
					if (wS == null) {
						wS = db.getWidgetStyle(1L);
					}
				}
				cursor.close();

				// The corner size comes from the style's extra2 and the border colour from its
				// border colour. Spacing is fixed at 2 for every bitmap that drawBackgrounds
				// builds.
				wgt.cornerSize = wS.getExtra2();
				wgt.colorValue = wS.getBorderColor();
				wgt.spacing = 2;

				if (!version) {
					// Lite version due date coloring
					wS.setDueDateColorString(Utilities.getDefaultDueDateColoringString());
					// Both due-date colours are set to the plain text colour, and the due date
					// position is set to 0.
					wS.setDDColorNormal(wS.getColorText());
					wS.setDDColorTomorrow(wS.getColorText());
					wS.setDueDatePosition(0);
				}

				// Below text size 12 checkboxes are off, because checkboxesEnabled 0 skips the per-row
				// checkbox intents further down.
				if (wS.getSizeText() < 12) {
					wgt.checkboxesEnabled = 0;
				} else if (wS.getSizeText() >= 12) {
					wS.getSizeText();
				}

				// Full display metrics give heightPixels for the row count and densityDpi for the
				// 220 and 320 dpi buckets used by setButtons and setListTitle.
				Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				String checkboxString = "**wS.getCheckboxSize() = " + wS.getCheckboxSize();

				// Tips layout: it draws the frame with button type 0, hides the list title views,
				// clears the help flag and schedules a normal redraw after 13000 ms. A tap on
				// btnFullWidget sends REFRESH with clicktocontinue and recalibrate, so that tap
				// also stores the widget's bounds. It returns before the refresh, configuration
				// and add buttons are wired.
				if (regWidgetTip) {
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_scrollable_tips);
					Widget_4x2.showTips(views, res, version, true, 4, 4, true, 0, false, firstUse);
					wS.setBackTitle(0);
					drawBackgrounds(context, views, wS, wgt, metrics, 4, 4, density, false);

					setButtons(views, 0, false, regShowSyncStatus, metrics, false, wS);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					// hide the list name
					views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("widget_show_tips_from_help", false).commit();
					Utilities.updateWidgetDelayWgtId(context, getId(appWidgetUri), 13000L, false, 2);

					Intent widgetRefreshIntent = new Intent(context, Widget_Scrollable.class);
					widgetRefreshIntent.setAction("com.iss.tasksplus.widget_scrollable.REFRESH");
					widgetRefreshIntent.setData(appWidgetUri);
					widgetRefreshIntent.putExtra("clicktocontinue", true);
					widgetRefreshIntent.putExtra("listid", wgt.listId);
					widgetRefreshIntent.putExtra("recalibrate", true);
					widgetRefreshIntent.putExtra("uncalibrate", false);
					views.setOnClickPendingIntent(R.id.btnFullWidget, PendingIntent.getBroadcast(context, 0, widgetRefreshIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
					return views;
				}

				// Calibration mode 1 shows the same tips layout with its calibration flag on. The
				// full-widget tap stores the measured size (mode 2), and btnWgtUnCalibrate returns
				// to mode 0. The two broadcasts share action and URI and differ only in extras, so
				// they use request codes 0 and 1. With one code they would match as one
				// PendingIntent, and the second call would overwrite the first one's extras.
				if (wgt.recalibrateMode == 1) {
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_scrollable_tips);
					Widget_4x2.showTips(views, res, version, true, 4, 4, true, 0, true, firstUse);
					wS.setBackTitle(0);
					drawBackgrounds(context, views, wS, wgt, metrics, 4, 4, density, true);

					setButtons(views, 3, false, regShowSyncStatus, metrics, false, wS);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					// hide the list name
					views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);

					Intent widgetRefreshIntent = new Intent(context, Widget_Scrollable.class);
					widgetRefreshIntent.setAction("com.iss.tasksplus.widget_scrollable.REFRESH");
					widgetRefreshIntent.setData(appWidgetUri);
					widgetRefreshIntent.putExtra("clicktocontinue", true);
					widgetRefreshIntent.putExtra("listid", wgt.listId);
					widgetRefreshIntent.putExtra("recalibrate", true);
					widgetRefreshIntent.putExtra("uncalibrate", false);
					views.setOnClickPendingIntent(R.id.btnFullWidget, PendingIntent.getBroadcast(context, 0, widgetRefreshIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));

					widgetRefreshIntent = new Intent(context, Widget_Scrollable.class);
					widgetRefreshIntent.setAction("com.iss.tasksplus.widget_scrollable.REFRESH");
					widgetRefreshIntent.setData(appWidgetUri);
					widgetRefreshIntent.putExtra("clicktocontinue", true);
					widgetRefreshIntent.putExtra("listid", wgt.listId);
					widgetRefreshIntent.putExtra("recalibrate", false);
					widgetRefreshIntent.putExtra("uncalibrate", true);
					views.setOnClickPendingIntent(R.id.btnWgtUnCalibrate, PendingIntent.getBroadcast(context, 1, widgetRefreshIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
					return views;
				}

				// scrolling is not available
				if (!version || (Build.VERSION.SDK_INT < 12)) {
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_scrollable_tips);
					wS.setBackTitle(0);
					drawBackgrounds(context, views, wS, wgt, metrics, 4, 4, density, false);
					setButtons(views, wS.getButtons(), false, false, metrics, false, wS);
					Widget_4x2.showTips(views, res, version, true, 4, 4, true, 1, false, firstUse);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					// hide the list name
					views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
					return views;
				}

				// fref_wgt holds a widget id that gets one background-only pass. The marker is
				// reset to -1, and an update with no delay is queued so the full list follows
				// right away.
				long fRefWgt = PreferenceManager.getDefaultSharedPreferences(context).getLong("fref_wgt", -1);
				if (fRefWgt == getId(appWidgetUri)) {
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_scrollable_tips);
					PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1).commit();

					drawBackgrounds(context, views, wS, wgt, metrics, 4, 4, density, false);

					setButtons(views, wS.getButtons(), false, false, metrics, false, wS);
					Utilities.updateWidgetDelayWgtId(context, getId(appWidgetUri), 0L, false, 2);
					views.setViewVisibility(R.id.mainWidget, View.VISIBLE);
					return views;
				}

				// The full layout also resets fref_wgt to -1, so a marker left from earlier cannot
				// send this widget down the short path on a later build.
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_ics_scrollable);
				views.setViewVisibility(R.id.mainWidget, View.VISIBLE);

				PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("fref_wgt", -1).commit();

				if (wgt.checkboxesEnabled > 0) {
					if (wS.getCheckboxSize() == 0) {
						// Checkbox size 0 sizes the rows from the text, with one row fewer at
						// exactly 320 dpi for sizes 12, 13, 14 and 16. Fixed checkbox sizes 1 and
						// 2 gain a row when the list title is hidden. rowCountDelta is added back
						// afterwards because numRows was overwritten here.
						wgt.numRows = SimpleWidgetConfigure.getNumRows(context, density, 4, metrics.heightPixels, 2, wS.getSizeText() + 2) - 1;
						if ((metrics.densityDpi == 320) && ((wS.getSizeText() == 12) || (wS.getSizeText() == 13) || (wS.getSizeText() == 14) || (wS.getSizeText() == 16)))
							wgt.numRows = wgt.numRows - 1;
					}

					if (wS.getCheckboxSize() > 0) {
						wgt.numRows = SimpleWidgetConfigure.getFullSizeNumRowsFixedCheckbox(context, density, metrics.heightPixels, wS.getCheckboxSize());

						if ((wS.getCheckboxSize() == 1 || wS.getCheckboxSize() == 2) && wS.isShowListTitle() == false) {
							wgt.numRows = wgt.numRows + 1;
						}
					}

					wgt.numRows = wgt.numRows + wgt.rowCountDelta;
				} else if (wS.isShowListTitle() == false && wS.getSizeText() < 14) {
					wgt.numRows++;
				}

				// List id -1 is All tasks, shown as the agenda when sortBy is -2. With a title
				// background, the title is padded by one space on each side.
				if (wgt.listId == -1) {
					if (wS.getBackTitle() == 1) {
						if (wgt.sortBy == -2)
							wgt.title = " " + res.getString(R.string.textAgenda) + " ";
						else
							wgt.title = " " + res.getString(R.string.textAllTasks) + " ";
					} else {
						if (wgt.sortBy == -2)
							wgt.title = res.getString(R.string.textAgenda);
						else
							wgt.title = res.getString(R.string.textAllTasks);
					}
					// All tasks is always drawn nested. Its sort 0 is shown as sort 3 descending,
					// while the agenda sort -2 stays as it is.
					wgt.showNested = true;
					if (wgt.sortBy == 0) {
						wgt.sortBy = 3;
						wgt.sortAscending = false;
					} else if (wgt.sortBy == -2) {
					}
				} else if (wgt.listId >= 0) {
					// Reads the list name while holding the db lock. The name is trimmed and, with
					// a title background, padded with one space on each side.
					synchronized (db) {
						cursor = db.fetchListById(wgt.listId);
						if ((cursor != null) && (cursor.moveToFirst())) {
							if (wS.getBackTitle() == 1) {
								wgt.title = " " + cursor.getString(2).trim() + " ";
							} else {
								wgt.title = cursor.getString(2).trim();
							}
						} else {
							// the list is gone, fall back to the first list
							wgt.listId = db.getFirstList();
							// Writes the replacement list under lid and resets tp to 0, so the
							// next build of this widget also finds a valid list, starting at the
							// top.
							ContentValues value = new ContentValues();
							value.put("lid", Long.valueOf(wgt.listId));
							value.put("tp", Integer.valueOf(0));
							cr.update(appWidgetUri, value, null, null);
							if (cursor != null) cursor.close();
							cursor = db.fetchListById(wgt.listId);
							if ((cursor != null) && (cursor.moveToFirst())) {
								if (wS.getBackTitle() == 1) {
									wgt.title = " " + cursor.getString(2).trim() + " ";
								} else {
									wgt.title = cursor.getString(2).trim();
								}
							}
						}
						if (cursor != null) cursor.close();
					}
				}

				// Backgrounds are drawn after the title is known, with a fixed size of 4 by 4
				// cells and the centre flag off.
				drawBackgrounds(context, views, wS, wgt, metrics, 4, 4, density, false);

				if (wS.isShowListTitle()) {
					setListTitle(views, wS, wgt.title, metrics.densityDpi);
					views.setViewVisibility(R.id.btnWgtListButton, View.VISIBLE);
				} else {
					// With the title hidden, the list title spacing becomes the text size of the
					// empty title views, so the blank title still takes some height. A spacing of
					// 0 or less becomes 1, and any other value is doubled, so 3 gives a text size
					// of 6.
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
					// shortHeightIcons[1] serves as the small spacer above the hidden title.
					views.setImageViewResource(R.id.sepAboveListName, ColumnConstants.shortHeightIcons[1]);
					views.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
					views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
					views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
				}
				// This full-layout call passes the live syncing state and the style's own button
				// type, unlike the early layouts, which pass fixed or cleared values.
				setButtons(views, wS.getButtons(), regSyncing, regShowSyncStatus, metrics, true, wS);

				setUpDownButtonsNew(views, context, (int) getId(appWidgetUri), wS.getButtons(), wgt.rows, 0, wgt.numRows, wgt.topDisplayedTask, 0, true);
			}
		} finally {
			if (cursor != null) cursor.close();
		}

		// Null only when the row query found nothing. refreshWidgetFull checks for null before
		// calling updateAppWidget.
		if (views == null) return null;

		// The refresh button sends REFRESH with buttonclicked and without clicktocontinue, so
		// onReceive applies the widget_refresh_action setting.
		Intent widgetRefreshIntent = new Intent(context, Widget_Scrollable.class);
		widgetRefreshIntent.setAction("com.iss.tasksplus.widget_scrollable.REFRESH");
		widgetRefreshIntent.setData(appWidgetUri);
		widgetRefreshIntent.putExtra("listid", wgt.listId);
		widgetRefreshIntent.putExtra("buttonclicked", true);
		views.setOnClickPendingIntent(R.id.btnWgtRefresh, PendingIntent.getBroadcast(context, 0, widgetRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// The configuration button opens SimpleWidgetConfigure for this widget URI with fromWidget
		// set and widgetTypeBetter 50.
		Intent widgetIntent = new Intent(context, SimpleWidgetConfigure.class);
		widgetIntent.setAction(configureAction);
		widgetIntent.setData(appWidgetUri);
		widgetIntent.putExtra("fromWidget", true);
		widgetIntent.putExtra("showChkWideMode", false);
		widgetIntent.putExtra("widgetTypeBetter", 50);
		views.setOnClickPendingIntent(R.id.btnWgtConfig, PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// The centre button opens the main activity on this widget's list and sort. With a text
		// click action set in the full version, this PendingIntent is cancelled and the button is
		// hidden.
		widgetIntent = new Intent(context, TasksPlus.class);
		widgetIntent.setData(appWidgetUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //
			.putExtra("calledFrom", 2).putExtra("widgetlistid", wgt.listId).putExtra("sort_by", wgt.sortBy).putExtra("sort_by_asc", wgt.sortAscending)
			.putExtra("then_by", wgt.thenBy).putExtra("then_by_asc", wgt.thenByAscending);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		boolean usePendingIntent = true;
		// a text click action takes over the center button
		if (version && wS.getTextClickAction() != 0) {
			usePendingIntent = false;
		}
		if (!usePendingIntent) {
			// The cancel has to come before the list button's getActivity below. That intent
			// matches this one under filterEquals (same class and data), so after the cancel the
			// list button gets a new PendingIntent. In the other order the cancel would disable
			// the list button too.
			pendingIntent.cancel();
		} else {
			views.setOnClickPendingIntent(R.id.btnWgtCenter, pendingIntent);
		}
		// In the full version, the row wiring below sets btnWgtCenter visibility again, so the
		// value set here holds only for Lite.
		if (usePendingIntent)
			views.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
		else views.setViewVisibility(R.id.btnWgtCenter, View.GONE);

		widgetIntent = new Intent(context, TasksPlus.class);
		widgetIntent.setData(appWidgetUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //
			.putExtra("calledFrom", 2).putExtra("widgetlistid", wgt.listId).putExtra("sort_by", wgt.sortBy).putExtra("sort_by_asc", wgt.sortAscending)
			.putExtra("then_by", wgt.thenBy).putExtra("then_by_asc", wgt.thenByAscending);
		pendingIntent = PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtListButton, pendingIntent);

		// The add button opens AddTaskActivity2. It passes lastusedalltasks for All tasks and the
		// current time as newDate in agenda mode (sortBy -2).
		widgetIntent = new Intent(context, AddTaskActivity2.class);
		widgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		widgetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		widgetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		widgetIntent.setData(appWidgetUri);
		widgetIntent.putExtra("selectedTask", -1);
		widgetIntent.putExtra("calledFrom", 2);
		widgetIntent.putExtra("name", "Simple");

		widgetIntent.putExtra("action_add", wS.getActionAdd());
		if (wgt.listId == -1)
			widgetIntent.putExtra("lastusedalltasks", true);
		else
			widgetIntent.removeExtra("lastusedalltasks");
		if (wgt.sortBy == -2)
			widgetIntent.putExtra("newDate", System.currentTimeMillis());
		else
			widgetIntent.removeExtra("newDate");
		widgetIntent.putExtra("widgetlistid", wgt.listId);
		widgetIntent.putExtra("widgetId", (int) wgt.widgetId);

		pendingIntent = PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtAdd, pendingIntent);

		// The next and previous list buttons send TOPRIGHT and TOPLEFT. They share request code 0
		// and URI but differ in action, so each keeps its own PendingIntent.
		Intent intent = new Intent(context, Widget_Scrollable.class);
		intent.setAction("com.iss.tasksplus.widget_scrollable.TOPRIGHT");
		intent.setData(appWidgetUri);
		PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtNext, toastPendingIntent);

		intent = new Intent(context, Widget_Scrollable.class);
		intent.setAction("com.iss.tasksplus.widget_scrollable.TOPLEFT");
		intent.setData(appWidgetUri);
		toastPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWgtPrev, toastPendingIntent);

		////////////////////////////////////////
		// BUTTONS
		////////////////////////////////////////
		Intent[] myIntent;
		// One more row than numRows is wired, capped at 22 to stay within buttonTaskIds and
		// chkBoxButtonIds. numRows 12 wires 13 rows, and numRows 30 wires 22.
		int total_loop = wgt.numRows + 1;
		if (total_loop >= 22)
			total_loop = 22;
		// Each checkbox sends its own CHECK action with task_action 1, which doCheck treats as
		// toggling completion. The confirmation setting and the pending question id and time ride
		// along.
		if (wgt.checkboxesEnabled != 0) {
			myIntent = new Intent[total_loop];
			for (int i = 0; i < total_loop; i++) {
				myIntent[i] = new Intent(context, Widget_Scrollable.class);
				myIntent[i].setAction(checkActions[i]).setData(appWidgetUri).putExtra("task_id", taskIds[i]).putExtra("task_action", 1);
				myIntent[i].putExtra("checkbox_confirmation", wS.getCheckboxConfirmation());
				myIntent[i].putExtra("chk_question_id", wgt.checkboxQuestionId);
				myIntent[i].putExtra("checkbox_question_time", wgt.checkboxQuestionTime);
				views.setOnClickPendingIntent(chkBoxButtonIds[i], PendingIntent.getBroadcast(context, 0, myIntent[i], PendingIntent.FLAG_UPDATE_CURRENT));
				views.setViewVisibility(chkBoxButtonIds[i], View.VISIBLE);
			}
		}

		if (version) {
			// Rows become do-nothing taps only when no text click action is set and no
			// confirmation question is pending. Every row then shares the DO_NOTHING action, which
			// is one PendingIntent. Otherwise each row gets its own CLICK action with the list,
			// sort and row position.
			if ((wS.getTextClickAction() <= 0) && ((wS.getCheckboxConfirmation() != 1) || (wgt.checkboxQuestionId <= 0L))) {
				myIntent = new Intent[total_loop];
				for (int i = 0; i < total_loop; i++) {
					myIntent[i] = new Intent(context, Widget_Scrollable.class);
					myIntent[i].setAction("DO_NOTHING");
					views.setOnClickPendingIntent(buttonTaskIds[i], PendingIntent.getBroadcast(context, 0, myIntent[i], PendingIntent.FLAG_UPDATE_CURRENT));
				}
				views.setViewVisibility(R.id.btnWgtCenter, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
				myIntent = new Intent[total_loop];
				for (int i = 0; i < total_loop; i++) {
					myIntent[i] = new Intent(context, Widget_Scrollable.class);
					// "i" is the row position; doCheck uses position 0 to move the top row for
					// -30. last_pos is sent as wgt.noDueDateCount.
					myIntent[i].setAction(clickActions[i]).setData(appWidgetUri).putExtra("task_id", taskIds[i]).putExtra("task_action", wS.getTextClickAction()).putExtra("listid", wgt.listId)
						.putExtra("sort_by", wgt.sortBy).putExtra("sort_asc", wgt.sortAscending).putExtra("num_rows", wgt.numRows).putExtra("last_pos", wgt.noDueDateCount).putExtra("i", i)
						.putExtra("checkbox_confirmation", wS.getCheckboxConfirmation()).putExtra("chk_question_id", wgt.checkboxQuestionId);
					views.setOnClickPendingIntent(buttonTaskIds[i], PendingIntent.getBroadcast(context, 0, myIntent[i], PendingIntent.FLAG_UPDATE_CURRENT));
					views.setViewVisibility(buttonTaskIds[i], View.VISIBLE);
				}
			}

			// The right-hand task button opens the main activity when action1 is 1 and
			// configuration when it is 2. For any other value, or when actionTaskRight is not 0,
			// both right-hand views are hidden.
			if (wS.getActionTaskRight() == 0) {
				if (wS.getAction1() == 1) {
					widgetIntent = new Intent(context, TasksPlus.class);
					views.setViewVisibility(R.id.btnWgtRight, View.VISIBLE);
					widgetIntent.setData(appWidgetUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //
						.putExtra("calledFrom", 2).putExtra("widgetlistid", wgt.listId).putExtra("sort_by", wgt.sortBy).putExtra("sort_by_asc", wgt.sortAscending)
						.putExtra("then_by", wgt.thenBy).putExtra("then_by_asc", wgt.thenByAscending);

					pendingIntent = PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.wgtTaskRightBtn, pendingIntent);
				} else if (wS.getAction1() == 2) {
					widgetIntent = new Intent(context, SimpleWidgetConfigure.class);
					views.setViewVisibility(R.id.btnWgtRight, View.VISIBLE);
					widgetIntent.setData(appWidgetUri).setAction(configureAction).putExtra("fromWidget", true).putExtra("showChkWideMode", false);

					pendingIntent = PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.wgtTaskRightBtn, pendingIntent);
				} else {
					views.setViewVisibility(R.id.btnWgtRight, View.GONE);
					views.setViewVisibility(R.id.wgtTaskRightBtn, View.GONE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRight, View.GONE);
				views.setViewVisibility(R.id.wgtTaskRightBtn, View.GONE);
			}
		}

		long endtime = System.currentTimeMillis() - starttime;

		// A divider style past the end of ColumnConstants.listViewIds falls back to 1, so the
		// visible list view and the adapter target name the same view.
		if (wgt.getScrollableType() == 2) {
			String separatorString = "SEPARATORS = " + wS.getDividerStyle();
			if (wS.getDividerStyle() >= ColumnConstants.listViewIds.length) {
				wS.setDividerStyle(1);
			}
			showHideAlternateScrollableListViews(views, wS.getDividerStyle());
			Intent svrvIntent = new Intent(context, WidgetListUpdateService.class);
			svrvIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int) getId(appWidgetUri));
			// Intent.filterEquals ignores extras, so the widget id is also encoded into the data
			// URI. Without it, every widget's adapter intent would compare equal and they could
			// share one list service binding.
			svrvIntent.setData(Uri.parse(svrvIntent.toUri(Intent.URI_INTENT_SCHEME)));
			views.setRemoteAdapter((int) getId(appWidgetUri), ColumnConstants.listViewIds[wS.getDividerStyle()], svrvIntent);

			// A single template covers every row of the list. Per-row fill-in extras are merged
			// into it and arrive in onReceive's SCROLLABLE_TASK_CLICK branch.
			intent = new Intent(context, Widget_Scrollable.class);
			intent.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK");
			intent.setData(appWidgetUri);
			toastPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(ColumnConstants.listViewIds[wS.getDividerStyle()], toastPendingIntent);
		}

		return views;
	}

	/**
	 * Rebuilds the views, then tells all three list views that their data changed, since the
	 * divider style decides which one is visible. The views are pushed to the AppWidgetManager
	 * only when buildUpdate returned non-null.
	 */
	public void refreshWidgetFull(Context context, Uri appWidgetUri) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = buildUpdate(context, appWidgetUri, false);

		appWidgetManager.notifyAppWidgetViewDataChanged((int) getId(appWidgetUri), R.id.wgtListView);
		appWidgetManager.notifyAppWidgetViewDataChanged((int) getId(appWidgetUri), R.id.wgtListView1);
		appWidgetManager.notifyAppWidgetViewDataChanged((int) getId(appWidgetUri), R.id.wgtListView2);
		if (views != null) appWidgetManager.updateAppWidget((int) getId(appWidgetUri), views);
	}

	/**
	 * Switches the widget to the next list and stores it under lid with tp reset to 0. When column
	 * 12 is 1 the order is by list position, and otherwise it is alphabetical. Moving past the
	 * last list goes to -1, and with one list or none the current id is kept. If the row is
	 * missing, list_id starts at 0.
	 */
	public void receivedTopRight(Context context, Intent intent) {
		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();
		boolean showHiddenLists = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_hidden_lists", false);
		int count = db.getListCount();
		Uri appWidgetUri = intent.getData();
		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();

		try {
			cursor = cr.query(appWidgetUri, ColumnConstants.agendaColumnNames, null, null, null);
			long list_id = 0;

			int top_id = 0;
			if ((cursor != null) && (cursor.moveToFirst())) {
				list_id = cursor.getLong(1);
				if (cursor.getInt(12) == 1) top_id = 1;
				cursor.close();
			}

			synchronized (db) {
				if (top_id == 0) {
					Cursor listCursor = db.fetchAllListsAlphabetically(showHiddenLists);
					int cnt = listCursor.getCount();
					if (cnt > 1) {
						int ctr = 0;
						int ii = -1;
						if (listCursor != null) {
							// find the position of the current list
							while ((listCursor.moveToNext()) && (ii == -1)) {
								if (list_id == listCursor.getLong(0)) {
									ii = ctr;
									continue;
								}
								ctr++;
							}
							if (ii >= -1) {
								int next = ii + 1;
								if (next >= cnt) next = -1;
								if (next == -1) list_id = -1;
								else {
									listCursor.moveToPosition(next);
									list_id = listCursor.getLong(0);
								}
							}
						}
					}
					if (listCursor != null) listCursor.close();
				} else {
					Cursor listCursor = db.fetchAllListsByPosition(showHiddenLists);
					int cnt = listCursor.getCount();
					if (listCursor != null) listCursor.close();
					if (cnt > 1) {
						int ii = db.getListPosFromId(list_id);
						if ((ii >= -1)) {
							// With hidden lists shown, the position moves once and wraps to -1
							// after cnt. Without them it keeps stepping while isListHiddenAtPos is
							// true, wrapping against the full list count instead.
							if (showHiddenLists == true) {
								ii++;
								if (ii >= cnt) ii = -1;
							} else {
								do {
									ii++;
									if (ii >= count) ii = -1;
								} while (db.isListHiddenAtPos(ii));
							}
							list_id = db.getListIdFromPos(ii);
						}
					}
				}
			}

			ContentValues value = new ContentValues();
			value.put("lid", Long.valueOf(list_id));
			value.put("tp", Integer.valueOf(0));
			cr.update(appWidgetUri, value, null, null);

		} finally {
			if (cursor != null) cursor.close();
		}
		refreshWidgetFull(context, appWidgetUri);
	}

	/**
	 * Switches to the previous list, mirroring receivedTopRight. It stores lid with tp 0 and
	 * refreshes.
	 */
	public void receivedTopLeft(Context context, Intent intent) {
		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();
		boolean showHiddenLists = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widget_show_hidden_lists", false);
		int count = db.getListCount();
		Uri appWidgetUri = intent.getData();
		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();

		try {
			cursor = cr.query(appWidgetUri, ColumnConstants.agendaColumnNames, null, null, null);
			long list_id = 0;

			int top_id = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					list_id = cursor.getLong(1);

					if (cursor.getInt(12) == 1) top_id = 1;
				}
				cursor.close();
			}

			synchronized (db) {
				if (top_id == 0) {
					Cursor listCursor = db.fetchAllListsAlphabetically(showHiddenLists);
					int cnt = listCursor.getCount();
					if (cnt > 1) {
						int ctr = 0;
						int ii = -1;
						if (listCursor != null) {
							// find the position of the current list
							while ((listCursor.moveToNext()) && (ii == -1)) {
								if (list_id == listCursor.getLong(0)) {
									ii = ctr;
									continue;
								}
								ctr++;
							}
							int prev = ii - 1;
							if (prev < -1) prev = cnt - 1;
							if (prev == -1) list_id = -1;
							else {
								listCursor.moveToPosition(prev);
								list_id = listCursor.getLong(0);
							}
						}
					}
					if (listCursor != null) listCursor.close();
				} else {
					Cursor listCursor = db.fetchAllListsByPosition(showHiddenLists);
					int cnt = listCursor.getCount();
					if (listCursor != null) listCursor.close();
					if (cnt > 1) {
						int ii = db.getListPosFromId(list_id);
						// Below -1 the position wraps to the last index: cnt - 1 when hidden lists
						// are shown, or the full count - 1 otherwise.
						if (showHiddenLists == true) {
							ii--;
							if (ii < -1) ii = cnt - 1;
						} else {
							do {
								ii--;
								if (ii < -1) ii = count - 1;
							} while (db.isListHiddenAtPos(ii));
						}
						list_id = db.getListIdFromPos(ii);
					}
				}
			}

			ContentValues value = new ContentValues();
			value.put("lid", Long.valueOf(list_id));
			value.put("tp", Integer.valueOf(0));
			cr.update(appWidgetUri, value, null, null);

		} finally {
			if (cursor != null) cursor.close();
		}
		refreshWidgetFull(context, appWidgetUri);
	}

	/**
	 * Scrolls up by widget_scroll_amount rows (default "1"), where -1 means a whole page of
	 * num_rows. It writes tp only when the top row is above 0. For example, top 5 with amount 3
	 * gives 2, and top 2 with amount 3 clamps to 0. The row query only checks that the widget
	 * still exists.
	 */
	public void receivedBottomLeft(Context context, Intent intent) {
		Uri appWidgetUri = intent.getData();
		ContentResolver cr = context.getContentResolver();
		int numRows = intent.getIntExtra("num_rows", 11);
		int topDisplayedTask = intent.getIntExtra("top_displayed_task", 0);
		int scrollAmount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_scroll_amount", "1"));

		int newTopRow = topDisplayedTask;
		Cursor cursor = null;
		try {
			cursor = cr.query(appWidgetUri, ColumnConstants.agendaColumnNames, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// -1 scrolls a whole page
					if (scrollAmount == -1) scrollAmount = numRows;
					if (newTopRow > 0) {
						newTopRow = newTopRow - scrollAmount;
						if (newTopRow < 0) newTopRow = 0;

						ContentValues value = new ContentValues();
						value.put("tp", Integer.valueOf(newTopRow));
						cr.update(appWidgetUri, value, null, null);
						refreshWidgetFull(context, appWidgetUri);
					}
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Scrolls down, with widget_scroll_amount defaulting to "-1" (a page) here. Unlike scrolling
	 * up, it always writes tp and refreshes, even when the top row does not change.
	 */
	public void receivedBottomRight(Context context, Intent intent) {
		Uri appWidgetUri = intent.getData();
		ContentResolver cr = context.getContentResolver();
		int numRows = intent.getIntExtra("num_rows", 11);
		int sepCount = intent.getIntExtra("sepCount", 0);
		int total_tasks = intent.getIntExtra("total_tasks", 0);
		int bottomPosition = intent.getIntExtra("bottom_position", numRows);



		String debugUpdateSep = "AgendaSeparatorCount at SCROLLDOWN is " + intent.getIntExtra("sepCount", 0);

		String debugUpdateRow = "num_rows at SCROLLDOWN is " + intent.getIntExtra("num_rows", 11);

		int topDisplayedTask = intent.getIntExtra("top_displayed_task", 0);
		String debugUpdateTask = "top_displayed_task at SCROLLDOWN is " + intent.getIntExtra("top_displayed_task", 0);

		int scrollAmount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widget_scroll_amount", "-1"));

		// -1 scrolls a whole page: the old bottom becomes the new top
		int newTopRow = bottomPosition;
		// Page scroll: the old bottom becomes the new top, pulled back when it passes the end.
		// Bottom 11 with 30 tasks gives 11. Bottom 35 with 30 tasks and 11 rows gives 19.
		if (scrollAmount == -1) {
			if (bottomPosition > total_tasks) {
				newTopRow = total_tasks - numRows;
			}
		} else {
			// Fixed scroll stops the last page flush with the end. Top 10, 11 rows, 30 tasks and
			// amount 5 give 15. Top 17 gives 22, and 22 + 11 > 30 pulls it back to 19. From top
			// 19, 19 + 11 is not below 30, so the top stays 19.
			if ((topDisplayedTask + numRows) < total_tasks) {
				newTopRow = topDisplayedTask + scrollAmount;
				if ((newTopRow + numRows) > total_tasks) {
					newTopRow = total_tasks - numRows;
				}
			} else {
				newTopRow = topDisplayedTask;
			}
		}


		ContentValues value = new ContentValues();
		value.put("tp", Integer.valueOf(newTopRow));
		cr.update(appWidgetUri, value, null, null);
		refreshWidgetFull(context, appWidgetUri);
	}

	/**
	 * Acts on a row tap according to task_id and task_action. Ids -30 and -31 change agn_ov_col,
	 * -20 and -21 change agn_ov, -10 does nothing, ids from 5000000 add a task on a given day, and
	 * positive ids run the action. It returns false without acting when an agenda widget has
	 * column 38 set to 0, and returns true otherwise.
	 */
	public boolean doCheck(Context context, Intent intent, int checkNum) {

		TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();
		Uri appWidgetUri = intent.getData();
		int i = 0;
		if (intent != null) {
			String boundsString = "doCheck bounds = " + intent.getSourceBounds();
			if (intent.hasExtra("i")) {
				i = intent.getIntExtra("i", 0);
			}
		}

		boolean lastShowCompleted = true;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			long taskId = extras.getLong("task_id");

			int taskAction = extras.getInt("task_action");

			long listId = extras.getLong("listid");
			int sortBy = extras.getInt("sort_by");
			String update = "sort_by = " + sortBy;

			// Only the agenda sort reads column 38. A null column or a missing row counts as true.
			if (sortBy == -2) {
				Cursor cursor = context.getContentResolver().query(appWidgetUri, ColumnConstants.agendaColumnNames, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						if (cursor.isNull(38)) lastShowCompleted = true;
						else {
							lastShowCompleted = (cursor.getInt(38) == 1 ? true : false);
						}
						String agendaData = "AGENDA SEPCLICK = " + (lastShowCompleted ? " true " : " false");
					} else {
						lastShowCompleted = true;
					}
					cursor.close();
				}
			}

			// Bundle getters return 0 or false for missing keys, so these read as 0 and false
			// unless the tapped intent supplies them.
			boolean listAsc = extras.getBoolean("sort_asc");
			int padding_04 = extras.getInt("then_by");
			boolean listToShow = extras.getBoolean("then_by_asc");

			// Positive ids need a positive action. The special negative ids pass regardless of
			// task_action.
			if ((taskId > 0L && taskAction > 0) || taskId == -30L || taskId == -31L || taskId == -21L || taskId == -20L || taskId == -10L) {
				if (taskId != -30L && taskId != -31L) {
					if (taskId != -21L && taskId != -20L) {
						if (taskId >= 5000000L) {
							// add a task for the day encoded in the id
							if (lastShowCompleted == false && sortBy == -2) return false;
							Intent newIntent = new Intent(context, AddTaskActivity2.class);
							newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(appWidgetUri);
							newIntent.putExtra("selectedTask", -1).putExtra("calledFrom", 2);
							if (listId == -1) newIntent.putExtra("lastusedalltasks", true);
							else newIntent.removeExtra("lastusedalltasks");
							// The new task's date is counted from the current time. For example,
							// id 5000003 gives 3 days ahead, which is now plus 3 ×
							// DateTimeUtil.dayMillisValue.
							long todayMorning = System.currentTimeMillis();
							int daysAhead = (int) (taskId - 5000000L);
							newIntent.putExtra("newDate", todayMorning + daysAhead * DateTimeUtil.dayMillisValue);
							newIntent.putExtra("widgetlistid", listId);
							// Started directly: a pending intent here would match the Add button's
							// and replace its extras.
							context.startActivity(newIntent);
						} else if (taskId == -10L) {
							if (lastShowCompleted == false && sortBy == -2) return false;
						} else {
							int checkbox_confirmation = extras.getInt("checkbox_confirmation");
							long chk_question_id = extras.getLong("chk_question_id");

							boolean updateNeeded;
							// While a confirmation question is pending, any tap that is not a
							// checkbox toggle only clears the question. The tapped action itself
							// is not run.
							if ((checkbox_confirmation == 1) && (chk_question_id > 0L) && (taskAction != 1)) {
								setChkConfirm(context, appWidgetUri, 0L, listId, 0L, false);
								updateNeeded = true;
							} else {
								switch (taskAction) {
									case 1:
										synchronized (db) {
											if ((checkbox_confirmation == 1) && (taskId == chk_question_id)) {
												// second tap on the same task confirms it
												setChkConfirm(context, appWidgetUri, 0L, listId, 0L, false);
												// A result of 2 from toggleTaskCompleted shows the
												// repeating-task message.
												if (db.toggleTaskCompleted(taskId) == 2) {
													Toast.makeText(context, context.getResources().getString(R.string.textRepeatingTask), 100).show();
												}
												updateNeeded = true;
											} else if ((checkbox_confirmation == 1) && (!db.isTaskCompleted(taskId)) && (taskId != chk_question_id)) {
												// first tap asks for confirmation
												setChkConfirm(context, appWidgetUri, taskId, listId, System.currentTimeMillis(), false);
												// The redraw comes after the same 4 second window
												// that buildUpdate uses to expire a question, so an
												// unanswered question clears on that redraw.
												Utilities.updateWidgetDelayWgtId(context, getId(appWidgetUri), 4000L, false, 2);
												updateNeeded = false;
											} else {
												if (db.toggleTaskCompleted(taskId) == 2) {
													Toast.makeText(context, context.getResources().getString(R.string.textRepeatingTask), 100).show();
												}
												updateNeeded = true;
											}
										}
										break;
									case 2:
										synchronized (db) {
											// Action 2 shows or hides the task's subtasks in the
											// database.
											db.toggleShowHideSubtasks(taskId);
											updateNeeded = true;
										}
										break;
									case 3: {
										// Action 3 opens the task in EditTaskActivity2 by sending
										// a PendingIntent at once, with the widget id and sort
										// passed as extras.
										Intent newIntent = new Intent(context, EditTaskActivity2.class);
										newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										newIntent.setData(appWidgetUri);
										newIntent.putExtra("selectedTaskId", taskId);
										newIntent.putExtra("calledFrom", 2);
										newIntent.putExtra("widgetId", (int) getId(appWidgetUri));
										newIntent.putExtra("sort_by", sortBy);
										PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

										try {
											pendingIntent.send();
										} catch (CanceledException e) {
											e.printStackTrace();
										}
										updateNeeded = true;
										break;
									}
									case 4: {
										// Action 4 opens the main activity with this task selected
										// and the list and sort extras from the tap.
										Intent intentItems = new Intent(context, TasksPlus.class);
										intentItems.setData(appWidgetUri);
										intentItems.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intentItems.putExtra("calledFrom", 2);
										intentItems.putExtra("action", taskAction);
										intentItems.putExtra("widgetlistid", listId);
										intentItems.putExtra("sort_by", sortBy);
										intentItems.putExtra("sort_by_asc", listAsc);
										intentItems.putExtra("then_by", padding_04);
										intentItems.putExtra("then_by_asc", listToShow);
										intentItems.putExtra("widgetId", (int) getId(appWidgetUri));
										intentItems.putExtra("selectedTaskId", taskId);

										PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentItems, PendingIntent.FLAG_UPDATE_CURRENT);
										try {
											pendingIntent.send();
										} catch (CanceledException e) {
											e.printStackTrace();
										}
										updateNeeded = true;
										break;
									}
									default:
										updateNeeded = true;
										break;
								}
							}
							// Any completed action clears the question. The widget is rebuilt even
							// when updateNeeded is false, so the first-tap question shows at once.
							if (updateNeeded) {
								setChkConfirm(context, appWidgetUri, 0L, listId, 0L, false);
							}
							refreshWidgetFull(context, appWidgetUri);
						}
					} else {
						if (lastShowCompleted == false && sortBy == -2) return false;
						ContentValues value = new ContentValues();
						// -21 sets agn_ov to 1 and keeps the top row. -20 sets it to 0 and also
						// resets tp to 0. Both clear the pending question.
						if (taskId != -21L) {
							value.put("tp", Integer.valueOf(0));
						}
						value.put("tcq_id", Long.valueOf(0L));
						value.put("tcq_t", Long.valueOf(0L));
						value.put("agn_ov", Integer.valueOf(taskId == -21L ? 1 : 0));

						context.getContentResolver().update(appWidgetUri, value, null, null);

						refreshWidgetFull(context, appWidgetUri);
					}
				} else {
					if (lastShowCompleted == false && sortBy == -2) return false;

					ContentValues value = new ContentValues();
					value.put("tcq_id", Long.valueOf(0L));
					value.put("tcq_t", Long.valueOf(0L));

					// -31 sets agn_ov_col to 0. -30 sets it to 1 and, only for row position 0,
					// moves the top row to last_pos - num_rows + 3. For example, last_pos 20 and
					// num_rows 12 give 11, and a negative result becomes 0.
					if (taskId == -31L) {
						value.put("agn_ov_col", Integer.valueOf(0));
					} else {
						value.put("agn_ov_col", Integer.valueOf(1));

						int numRows = extras.getInt("num_rows");
						int lastPos = extras.getInt("last_pos");
						int posForTop = lastPos - numRows + 3;
						if (i == 0) {
							value.put("tp", Integer.valueOf(posForTop >= 0 ? posForTop : 0));
						}
					}
					context.getContentResolver().update(appWidgetUri, value, null, null);

					refreshWidgetFull(context, appWidgetUri);
				}
			}
		}
		return true;
	}

	/**
	 * Stores the pending question as tcq_id and tcq_t. A task id and time of 0 clear it. With
	 * update true it also schedules a redraw after 2000 ms, and every call in this class passes
	 * false.
	 */
	public static void setChkConfirm(Context context, Uri appWidgetUri, long taskId, long listId, long chkTime, boolean update) {

		ContentValues value = new ContentValues();
		value.put("tcq_id", Long.valueOf(taskId));
		value.put("tcq_t", Long.valueOf(chkTime));
		ContentResolver cr = context.getContentResolver();
		cr.update(appWidgetUri, value, null, null);

		if (update) {
			Utilities.updateWidgetDelayWgtId(context, getId(appWidgetUri), 2000L, false, 2);
		}
	}

	/**
	 * Writes the calibration state under rcl: 0 normal, 1 calibration screen, 2 measured size in
	 * use. No redraw is scheduled here, and callers refresh afterwards.
	 */
	public static void setRecalibrate(Context context, Uri appWidgetUri, int recalibrate, boolean update) {

		ContentValues value = new ContentValues();
		value.put("rcl", Integer.valueOf(recalibrate));
		ContentResolver cr = context.getContentResolver();
		cr.update(appWidgetUri, value, null, null);
	}

	/**
	 * Stores the widget's pixel width and height under wd and he. Uncalibrate passes 0 and 0.
	 */
	public static void setWidgetSize(Context context, Uri appWidgetUri, int width, int height) {

		ContentValues value = new ContentValues();
		value.put("wd", Integer.valueOf(width));
		value.put("he", Integer.valueOf(height));
		ContentResolver cr = context.getContentResolver();
		cr.update(appWidgetUri, value, null, null);
	}

	/**
	 * Hides the nine edge, side and middle layers so each drawBackgrounds call shows only the
	 * pieces for the current style. backGround and backListTitle are not touched here and are set
	 * by the caller.
	 */
	public static void clearAllBacks(RemoteViews views) {
		views.setViewVisibility(R.id.backTopEdge, View.GONE);
		views.setViewVisibility(R.id.backBottomEdge, View.GONE);
		views.setViewVisibility(R.id.backLeftEdge, View.GONE);
		views.setViewVisibility(R.id.backRightEdge, View.GONE);
		views.setViewVisibility(R.id.backTop, View.GONE);
		views.setViewVisibility(R.id.backBottom, View.GONE);
		views.setViewVisibility(R.id.backLeft, View.GONE);
		views.setViewVisibility(R.id.backRight, View.GONE);
		views.setViewVisibility(R.id.backMiddle, View.GONE);
	}

	public static void setUpDownButtonsNew(RemoteViews views, Context context, int widget_id, int buttonType, int tasks_in_list, int separator_count, int num_rows, int topDisplayedTask,
		int totalSeparatorCount, boolean wide) {
	}

	/**
	 * Shows or hides the five bottom and top buttons for a button type. Type 0 uses transparent
	 * icons, 1 solid icons, 2 invisible icons over active tap areas, 3 removes everything, 4 uses
	 * highly transparent icons, and 6 follows per-button settings. Types 0, 1 and 4 swap in the
	 * sync icon whenever syncing is on. Types 2, 3 and 6 do so only when sync status display is
	 * also on. Unknown types change nothing.
	 */
	public static void setButtons(RemoteViews views, int buttonType, boolean syncing, boolean regShowSyncStatus, DisplayMetrics metrics, boolean centerIsVisible, WidgetStyle wS) {
		// spacer height index below the buttons, chosen by screen density
		int spaceIndex = 8;
		String debugUpdate = "SCROLLABLE WIDGET BUTTON TYPE = " + buttonType;

		switch (buttonType) {

			case 0:
				views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_trans_left);
				views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);

				if (!syncing) {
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
				// The spacer under the buttons uses shortHeightIcons index 10 at 320 dpi or more,
				// 5 below 220 dpi, and 8 in between.
				if (metrics.densityDpi >= 320) spaceIndex = 10;
				else if (metrics.densityDpi < 220) spaceIndex = 5;
				views.setImageViewResource(R.id.spacerBottomButtons, ColumnConstants.shortHeightIcons[spaceIndex]);
				break;
			case 1:
				views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_show_left);
				views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
				if (!syncing) {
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
				if (metrics.densityDpi >= 320) spaceIndex = 10;
				else if (metrics.densityDpi < 220) spaceIndex = 5;
				views.setImageViewResource(R.id.spacerBottomButtons, ColumnConstants.shortHeightIcons[spaceIndex]);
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
				if (syncing && regShowSyncStatus) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
				if (metrics.densityDpi >= 320) spaceIndex = 10;
				else if (metrics.densityDpi < 220) spaceIndex = 5;
				views.setImageViewResource(R.id.spacerBottomButtons, ColumnConstants.shortHeightIcons[spaceIndex]);
				break;
			// Type 5 hides the centre button and then falls through into type 3 with no break, so
			// it also removes every other button.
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
				if (syncing && regShowSyncStatus) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
				if (metrics.densityDpi >= 320) spaceIndex = 10;
				else if (metrics.densityDpi < 220) spaceIndex = 5;
				views.setImageViewResource(R.id.spacerBottomButtons, ColumnConstants.shortHeightIcons[spaceIndex]);
				break;
			case 4:
				views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_hightrans3_left);
				views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
				if (!syncing) {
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
				if (metrics.densityDpi >= 320) spaceIndex = 10;
				else if (metrics.densityDpi < 220) spaceIndex = 5;
				views.setImageViewResource(R.id.spacerBottomButtons, ColumnConstants.shortHeightIcons[spaceIndex]);
				break;
			case 6:
				// per-button appearance; 2 = hidden, 3 = removed
				debugUpdate = "wS.getButtonAppearanceString() = " + wS.getButtonAppearanceString();

				views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
				// Each appearance value indexes the matching ColumnConstants icon array directly,
				// so it must stay within that array's length. For the settings button only value 2
				// (hidden) is checked.
				views.setImageViewResource(R.id.img_btnWgtConfig, ColumnConstants.settingsLeftButtonIcons[wS.getButtonAppearanceBottomLeft2()]);
				if (wS.getButtonAppearanceBottomLeft2() == 2) {
					views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
				} else views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);

				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, ColumnConstants.refreshRightButtonIcons[wS.getButtonAppearanceBottomRight2()]);
				if (wS.getButtonAppearanceBottomRight2() == 2) {
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
				} else if (wS.getButtonAppearanceBottomRight2() == 3) {
					views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
				} else views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtNext, ColumnConstants.nextButtonIcons[wS.getButtonAppearanceTopRight()]);
				if (wS.getButtonAppearanceTopRight() == 2) {
					views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
				} else if (wS.getButtonAppearanceTopRight() == 3) {
					views.setViewVisibility(R.id.btnWgtNext, View.GONE);
					views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
				} else views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
				views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtPrev, ColumnConstants.prevButtonIcons[wS.getButtonAppearanceTopLeft()]);
				if (wS.getButtonAppearanceTopLeft() == 2) {
					views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
				} else if (wS.getButtonAppearanceTopLeft() == 3) {
					views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
					views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
				} else views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);

				views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtAdd, ColumnConstants.addButtonIcons[wS.getButtonAppearanceBottomCenter()]);
				if (wS.getButtonAppearanceBottomCenter() == 2) {
					views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
				} else if (wS.getButtonAppearanceBottomCenter() == 3) {
					views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
					views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
				} else views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);

				if (syncing && regShowSyncStatus) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green_right);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
				if (metrics.densityDpi >= 320) spaceIndex = 10;
				else if (metrics.densityDpi < 220) spaceIndex = 5;
				views.setImageViewResource(R.id.spacerBottomButtons, ColumnConstants.shortHeightIcons[spaceIndex]);
				break;
			default:
				break;
		}
	}

	/**
	 * Applies title size and colour to all four title views (plain and with background, each with
	 * and without shadow). It makes one of them visible, then sizes the spacer above the title and
	 * the gap below it. It changes wS.listTitleSpacing as a side effect.
	 */
	public static void setListTitle(RemoteViews views, WidgetStyle wS, String title, float density) {
		views.setFloat(R.id.textWgtListName, "setTextSize", wS.getSizeTitle());
		views.setFloat(R.id.textWgtListNameWithBack, "setTextSize", wS.getSizeTitle());
		views.setInt(R.id.textWgtListName, "setTextColor", wS.getColorTitle());
		views.setInt(R.id.textWgtListNameWithBack, "setTextColor", wS.getColorTitle());

		views.setFloat(R.id.textWgtListNameShadow, "setTextSize", wS.getSizeTitle());
		views.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", wS.getSizeTitle());
		views.setInt(R.id.textWgtListNameShadow, "setTextColor", wS.getColorTitle());
		views.setInt(R.id.textWgtListNameWithBackShadow, "setTextColor", wS.getColorTitle());

		if (wS.isBoldTitle()) {
			SpannableString boldtitle = new SpannableString(title);
			// The bold span covers the whole title, and the same span text goes to all four views.
			boldtitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);

			views.setTextViewText(R.id.textWgtListName, boldtitle);
			views.setTextViewText(R.id.textWgtListNameWithBack, boldtitle);

			views.setTextViewText(R.id.textWgtListNameShadow, boldtitle);
			views.setTextViewText(R.id.textWgtListNameWithBackShadow, boldtitle);
		} else {
			views.setTextViewText(R.id.textWgtListName, title);
			views.setTextViewText(R.id.textWgtListNameWithBack, title);

			views.setTextViewText(R.id.textWgtListNameShadow, title);
			views.setTextViewText(R.id.textWgtListNameWithBackShadow, title);
		}

		if (wS.getBackTitle() == 1) {
			String shadowString = "SHADOW: (wS.getTitleShadow() == 0) = " + (wS.getTitleShadow() == 0);

			shadowString = "SHADOW: (wS.getTitleShadow() != 0) = " + (wS.getTitleShadow() != 0);

			views.setViewVisibility(R.id.textWgtListName, View.GONE);
			views.setViewVisibility(R.id.textWgtListNameShadow, View.GONE);

			// With a title background, titleShadow 0 shows the plain with-background view and any
			// other value shows its shadow twin. The two plain views are removed.
			views.setViewVisibility((wS.getTitleShadow() == 0 ? R.id.textWgtListNameWithBack : R.id.textWgtListNameWithBackShadow), View.VISIBLE);
			views.setViewVisibility((wS.getTitleShadow() != 0 ? R.id.textWgtListNameWithBack : R.id.textWgtListNameWithBackShadow), View.INVISIBLE);
		} else {
			String shadowString = "SHADOW: (wS.getTitleShadow() == 0) = " + (wS.getTitleShadow() == 0);

			shadowString = "SHADOW: (wS.getTitleShadow() != 0) = " + (wS.getTitleShadow() != 0);

			views.setViewVisibility((wS.getTitleShadow() == 0 ? R.id.textWgtListName : R.id.textWgtListNameShadow), View.VISIBLE);
			views.setViewVisibility((wS.getTitleShadow() != 0 ? R.id.textWgtListName : R.id.textWgtListNameShadow), View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
		}

		// density here is the screen dpi
		int sepNum = 0;
		// With a title background and borders 1 or 3, the spacer index is 10, 8 or 5 for 320 dpi
		// and up, 220 dpi and up, and lower.
		if (wS.getBackTitle() == 1 && (wS.getBorders() == 1 || wS.getBorders() == 3)) {
			if (density >= 320) {
				sepNum = 10;
			} else if (density >= 220) {
				sepNum = 8;
			} else {
				sepNum = 5;
			}
			views.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
		} else if (wS.getBackTitle() == 1) {
			if (density >= 320) {
				sepNum = 6;
			} else if (density >= 220) {
				sepNum = 5;
			} else {
				sepNum = 3;
			}
			views.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
			int filterTitleSize = 0;
			// The effective size adds 2 for bold and 2 more for backTitle 0 or 2. For example,
			// size 12, bold, backTitle 0 gives 16, which uses 8, 6 or 4. Odd sizes and sizes
			// outside 6 to 20 match no case and leave sepNum at 0.
			if (wS.isBoldTitle()) filterTitleSize = wS.getSizeTitle() + 2;
			else filterTitleSize = wS.getSizeTitle();
			if (wS.getBackTitle() == 2 || wS.getBackTitle() == 0) filterTitleSize = filterTitleSize + 2;
			switch (filterTitleSize) {
				case 20:
				case 18:
				case 16: {
					if (density >= 320) {
						sepNum = 8;
					} else if (density >= 220) {
						sepNum = 6;
					} else {
						sepNum = 4;
					}
					break;
				}
				case 14: {
					if (density >= 320) {
						sepNum = 10;
					} else if (density >= 220) {
						sepNum = 8;
					} else {
						sepNum = 5;
					}
					break;
				}
				case 12: {
					if (density >= 320) {
						sepNum = 12;
					} else if (density >= 220) {
						sepNum = 9;
					} else {
						sepNum = 6;
					}
					break;
				}
				case 10: {
					if (density >= 320) {
						sepNum = 14;
					} else if (density >= 220) {
						sepNum = 11;
					} else {
						sepNum = 7;
					}
					break;
				}
				case 8: {
					if (density >= 320) {
						sepNum = 16;
					} else if (density >= 220) {
						sepNum = 12;
					} else {
						sepNum = 8;
					}
					break;
				}
				case 6: {
					if (density >= 320) {
						sepNum = 18;
					} else if (density >= 220) {
						sepNum = 14;
					} else {
						sepNum = 9;
					}
					break;
				}
			}
		}
		// Final trim by title mode. For example, backTitle 0 at 240 dpi with effective size 14
		// goes from 8 to 7. Any result below 0 is clamped to 0 before indexing heightIcons.
		if (wS.getBackTitle() == 1) {
			if (!(density >= 320)) {
				sepNum = sepNum - 2;
			} else sepNum = sepNum - 1;
		} else if (wS.getBackTitle() == 0) {
			sepNum = sepNum - 1;
		} else if (wS.getBackTitle() == 2) {
			if (density >= 320) {
				sepNum = sepNum - 2;
			} else sepNum = sepNum - 1;
		}
		if (sepNum < 0) sepNum = 0;
		views.setImageViewResource(R.id.sepAboveListName, ColumnConstants.heightIcons[sepNum]);

		String divBackString = "wS.getListTitleSpacing() = " + wS.getListTitleSpacing();
		// The gap below the title becomes spacing × 2 + 12. For example, 2 gives heightIcons[16].
		// Only a result of 0 or less removes the gap, as with -7, which gives -2 and is clamped to
		// 0. The value is stored back into wS, so a second call on the same style would transform
		// it again.
		wS.setListTitleSpacing(wS.getListTitleSpacing() * 2 + 12);
		divBackString = "wS.getListTitleSpacing() = " + wS.getListTitleSpacing();

		if (wS.getListTitleSpacing() < 0) wS.setListTitleSpacing(0);
		if (wS.getListTitleSpacing() == 0) views.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
		else {
			views.setImageViewResource(R.id.sepAboveTopTask, ColumnConstants.heightIcons[wS.getListTitleSpacing()]);
			views.setViewVisibility(R.id.sepAboveTopTask, View.VISIBLE);
		}
	}

	/**
	 * Builds the background image for the style's background type. It then places it either as one
	 * full image (plain borders) or as a middle image framed by rounded top, bottom, left and
	 * right pieces drawn by BitmapUtils. The layout of those pieces depends on the title
	 * background mode (1, 2 or other) and whether the edges run full height.
	 */
	public static void drawBackgrounds(Context context, RemoteViews views, WidgetStyle wS, WidgetSettings wgt, DisplayMetrics metrics, int widgetCellWidth, int widgetCellHeight, float density,
		boolean centerIsVisible) {




		// The default gradient height is 70 units per cell times density. For example, 4 cells at
		// density 2 give 560 px.
		int widgetHeightTest04 = (int) (widgetCellHeight * 70 * density);

		int WIDGET_WIDTH_scaledMini = 0;
		int WIDGET_HEIGHT_scaledMini = 0;

		// Only 2 and 4 cells map to a Utilities size, and any other cell count leaves the width or
		// height at 0.
		if (widgetCellWidth == 2) {
			WIDGET_WIDTH_scaledMini = Utilities.getWidgetWidth2(metrics.widthPixels, metrics.density);
		} else if (widgetCellWidth == 4) {
			WIDGET_WIDTH_scaledMini = Utilities.getWidgetWidth4(metrics.widthPixels, metrics.density);
		}

		if (widgetCellHeight == 2) {
			WIDGET_HEIGHT_scaledMini = Utilities.getWidgetHeight2(metrics.heightPixels, metrics.density);
		} else if (widgetCellHeight == 4) {
			WIDGET_HEIGHT_scaledMini = Utilities.getWidgetHeight4(metrics.heightPixels, metrics.density);
		}


		// Full-height edges apply to borders 1 and 3, except when the centre flag is set, as the
		// calibration layout does.
		boolean heightFullScreen = wS.getBorders() == 1 || wS.getBorders() == 3 ? true : false;
		if (centerIsVisible) heightFullScreen = false;
		// The corner width is 3 × cornerSize ÷ density, truncated. For example, cornerSize 10 at
		// density 1.5 gives 20.
		int cornerWidth = (int) (1.5f * wgt.cornerSize * 2 / density);
		float cW = 1.5f * wgt.cornerSize * 2 / density;

		// recalibrated widgets use their measured size
		if (wgt.recalibrateMode == 2) {
			// The gradient height follows the measured height: cellsHeight px divided by density.
			widgetHeightTest04 = (int) (wgt.cellsHeight / density);
			if (wS.getBackgroundType() > 1) {
				if (heightFullScreen) {
					// For example, a measured width of 720 px at density 2 gives (720 - 16) / 2 =
					// 352. With full-height edges, the corner width comes off and 1.5 ×
					// cornerSize goes back on. At density 1.5 with cornerSize 10 that is -20 +
					// 15.
					int mainWidth = (int) ((wgt.cellsWidth - 16) / density);
					WIDGET_WIDTH_scaledMini = mainWidth - cornerWidth + (int) (1.5f * wgt.cornerSize);
				} else {
					WIDGET_WIDTH_scaledMini = (int) ((wgt.cellsWidth - 16) / density);
				}
			} else {
				if (heightFullScreen) {
					int mainWidth = (int) ((wgt.cellsWidth - 16) / density);
					WIDGET_WIDTH_scaledMini = mainWidth - cornerWidth + (int) (1.5f * wgt.cornerSize);
				} else {
					WIDGET_WIDTH_scaledMini = (int) ((wgt.cellsWidth - 16) / density);
				}
			}
			// In calibrated mode, the frame height is the measured height plus 16 px, divided by
			// density.
			WIDGET_HEIGHT_scaledMini = (int) ((wgt.cellsHeight + 16) / density);
		}




		// Borders 1 forces the corner size to 1 only after the widths above have used the
		// configured corner size, so the rounded pieces below get almost square corners.
		if (wS.getBorders() == 1) wgt.cornerSize = 1;

		clearAllBacks(views);

		Bitmap backgroundImage;
		// Every background is 1 px wide. Types 0 and 1 are a single transparent or solid pixel.
		// Types 2 to 4 paint a vertical gradient over the back colour: white to black at the back
		// colour's alpha, white to back colour at alpha 100, and black to back colour at alpha
		// 150. extra1 set to a non-zero value reverses the direction.
		switch (wS.getBackgroundType()) {
			case 0:
				backgroundImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(0);
				break;
			case 1:
				backgroundImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(wS.getColorBack());
				views.setViewVisibility(R.id.backGround, View.VISIBLE);
				break;
			case 2: {
				backgroundImage = Bitmap.createBitmap(1, widgetHeightTest04, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(wS.getColorBack());
				Canvas canvas = new Canvas(backgroundImage);
				LinearGradient gradient = wS.getExtra1() == 0
					? new LinearGradient(0, 0, 0, widgetHeightTest04, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
					: new LinearGradient(0, 0, 0, widgetHeightTest04, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(gradient);
				paint.setAlpha(Color.alpha(wS.getColorBack()));
				canvas.drawColor(wS.getColorBack());
				canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
				canvas.setBitmap(backgroundImage);
				views.setViewVisibility(R.id.backGround, View.VISIBLE);
				break;
			}
			case 3: {
				backgroundImage = Bitmap.createBitmap(1, widgetHeightTest04, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(wS.getColorBack());
				Canvas canvas = new Canvas(backgroundImage);
				LinearGradient gradient = wS.getExtra1() == 0
					? new LinearGradient(0, 0, 0, widgetHeightTest04, Color.WHITE, wS.getColorBack(), Shader.TileMode.CLAMP)
					: new LinearGradient(0, 0, 0, widgetHeightTest04, wS.getColorBack(), Color.WHITE, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(gradient);
				paint.setAlpha(100);
				canvas.drawRect(0, 0, canvas.getWidth(), widgetHeightTest04, paint);
				canvas.setBitmap(backgroundImage);
				views.setViewVisibility(R.id.backGround, View.VISIBLE);
				break;
			}
			case 4: {
				backgroundImage = Bitmap.createBitmap(1, widgetHeightTest04, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(wS.getColorBack());
				Canvas canvas = new Canvas(backgroundImage);
				LinearGradient gradient = wS.getExtra1() == 0
					? new LinearGradient(0, 0, 0, widgetHeightTest04, Color.BLACK, wS.getColorBack(), Shader.TileMode.CLAMP)
					: new LinearGradient(0, 0, 0, widgetHeightTest04, wS.getColorBack(), Color.BLACK, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(gradient);
				paint.setAlpha(150);
				canvas.drawRect(0, 0, canvas.getWidth(), widgetHeightTest04, paint);
				canvas.setBitmap(backgroundImage);
				views.setViewVisibility(R.id.backGround, View.VISIBLE);
				break;
			}
			case 5: {
				backgroundImage = Bitmap.createBitmap(1, widgetHeightTest04, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(0);
				Canvas canvas = new Canvas(backgroundImage);
				// Type 5 blends the back colour into the second colour by the gradient weight. For
				// example, weight 30 puts the stops at 0, 0.3 and 1, so the lower 70% is flat
				// second colour. With extra1 set to a non-zero value the stops become 0, 0.7 and
				// 1, in reverse colour order.
				LinearGradient gradient = wS.getExtra1() == 0
					? new LinearGradient(0, 0, 0, widgetHeightTest04,
						new int[] { wS.getColorBack(), wS.getGradientColor2(), wS.getGradientColor2() },
						new float[] { 0, wS.getGradientWeight() / 100.0f, 1.0f }, Shader.TileMode.CLAMP)
					: new LinearGradient(0, 0, 0, widgetHeightTest04,
						new int[] { wS.getGradientColor2(), wS.getGradientColor2(), wS.getColorBack() },
						new float[] { 0, 1.0f - wS.getGradientWeight() / 100.0f, 1.0f }, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(gradient);
				canvas.drawRect(0, 0, canvas.getWidth(), widgetHeightTest04, paint);
				canvas.setBitmap(backgroundImage);
				views.setViewVisibility(R.id.backGround, View.VISIBLE);
				break;
			}
			default:
				backgroundImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				backgroundImage.eraseColor(0);
				views.setViewVisibility(R.id.backGround, View.VISIBLE);
				break;
		}

		// Plain borders means no frame pieces: borders other than 1 and 2, where 3 also counts as
		// plain when the background type is 0. For example, borders 3 with type 2 is not plain.
		boolean plainBorders = wS.getBorders() != 1 && wS.getBorders() != 2 && (wS.getBorders() != 3 || wS.getBackgroundType() == 0);

		if (wS.getBackTitle() == 1) {
			views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
			views.setViewVisibility((wS.getTitleShadow() == 0 ? R.id.textWgtListNameWithBack : R.id.textWgtListNameWithBackShadow), View.VISIBLE);
			views.setViewVisibility((wS.getTitleShadow() != 0 ? R.id.textWgtListNameWithBack : R.id.textWgtListNameWithBackShadow), View.INVISIBLE);
			// With plain borders, a non-transparent background goes on backGround whole. A
			// transparent one hides every layer.
			if (plainBorders) {
				if (wS.getBackgroundType() != 0) {
					views.setBitmap(R.id.backGround, "setImageBitmap", backgroundImage);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
				} else if (wS.getBackgroundType() == 0) {
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
					views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.GONE);
					views.setViewVisibility(R.id.backRight, View.GONE);
				}
			} else {
				// Framed with a title background: the middle shows the background between rounded
				// left and right pieces. Full-height edges add 2-unit top and bottom strips.
				if (heightFullScreen) {
					Bitmap top = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(context, backgroundImage, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 0, WIDGET_WIDTH_scaledMini,
						2, 0, 1, 0, wgt.colorValue, wgt.spacing);
					Bitmap bottom = BitmapUtils.getRoundedCornerBitmapNoMultiplyBottom(context, backgroundImage, 0, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize,
						WIDGET_WIDTH_scaledMini, 2, 0, 1, 0, wgt.colorValue, wgt.spacing);
					views.setBitmap(R.id.backTopEdge, "setImageBitmap", top);
					views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
					views.setBitmap(R.id.backBottomEdge, "setImageBitmap", bottom);
					views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
				}
				Bitmap left = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 1.5f * wgt.cornerSize, 0, 0, 1.5f * wgt.cornerSize, 20, WIDGET_HEIGHT_scaledMini, 1,
					heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
				Bitmap right = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 20, WIDGET_HEIGHT_scaledMini, 1,
					heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
				views.setBitmap(R.id.backLeft, "setImageBitmap", left);
				views.setBitmap(R.id.backRight, "setImageBitmap", right);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.VISIBLE);
				views.setViewVisibility(R.id.backRight, View.VISIBLE);
				views.setBitmap(R.id.backMiddle, "setImageBitmap", backgroundImage);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			}

		} else if (wS.getBackTitle() == 2) {
			views.setViewVisibility((wS.getTitleShadow() == 0 ? R.id.textWgtListName : R.id.textWgtListNameShadow), View.VISIBLE);
			views.setViewVisibility((wS.getTitleShadow() != 0 ? R.id.textWgtListName : R.id.textWgtListNameShadow), View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
			wS.getSizeTitle();
			if (metrics.density >= 2) {
				wS.getSizeTitle();
			}

			int title_height = 0;
			// The title strip is 6 + title size, plus 2 above density 1.25 or plus 1 otherwise,
			// and at least 18. For example, size 14 at density 2 gives 22, and size 8 gives 16,
			// raised to 18.
			if (metrics.density > 1.25) {
				title_height = 6 + wS.getSizeTitle();
				title_height = title_height + 2;
				if (title_height < 18) title_height = 18;
			} else {
				title_height = 6 + wS.getSizeTitle();
				title_height = title_height + 1;
				if (title_height < 18) title_height = 18;
			}


			if (plainBorders) {
				// The plain title strip is a solid bitmap in the title background colour, sized in
				// pixels as width × density by title height × density.
				Bitmap titleImage = Bitmap.createBitmap((int) (WIDGET_WIDTH_scaledMini * density), (int) (title_height * density), Bitmap.Config.ARGB_8888)
					.copy(Bitmap.Config.ARGB_8888, true);
				titleImage.eraseColor(wS.getBackTitleColor());
				views.setBitmap(R.id.backListTitle, "setImageBitmap", titleImage);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				if (wS.getBackgroundType() != 0) {
					views.setBitmap(R.id.backMiddle, "setImageBitmap", backgroundImage);
					views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				} else if (wS.getBackgroundType() == 0) {
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
					views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
					views.setViewVisibility(R.id.backTop, View.GONE);
				}
			} else {
				// Solid or transparent backgrounds reuse one 1 px bitmap. It is recoloured from
				// title colour to back colour between the top and bottom pieces, which fixes the
				// order of the BitmapUtils calls. It is recycled only after its last use in the
				// side pieces.
				if (wS.getBackgroundType() <= 1) {
					Bitmap titleImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
					titleImage.eraseColor(wS.getBackTitleColor());
					Bitmap top = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(context, titleImage, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 0, WIDGET_WIDTH_scaledMini,
						title_height, 1, heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing);
					titleImage.eraseColor(wS.getColorBack());
					Bitmap bottom = BitmapUtils.getRoundedCornerBitmapNoMultiplyBottom(context, titleImage, 0, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, WIDGET_WIDTH_scaledMini,
						20, 1, heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing);
					if (heightFullScreen == true) {
						Bitmap left = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, titleImage, 1.5f * wgt.cornerSize, 0, 0, 1.5f * wgt.cornerSize, 2, WIDGET_HEIGHT_scaledMini, 0, 2,
							0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
						Bitmap right = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, titleImage, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 2, WIDGET_HEIGHT_scaledMini, 0, 2,
							0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
						views.setBitmap(R.id.backLeftEdge, "setImageBitmap", left);
						views.setViewVisibility(R.id.backLeftEdge, View.VISIBLE);
						views.setBitmap(R.id.backRightEdge, "setImageBitmap", right);
						views.setViewVisibility(R.id.backRightEdge, View.VISIBLE);
					}
					titleImage.recycle();
					views.setBitmap(R.id.backListTitle, "setImageBitmap", top);
					views.setBitmap(R.id.backBottom, "setImageBitmap", bottom);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
					views.setViewVisibility(R.id.backBottom, View.VISIBLE);
					views.setViewVisibility(R.id.backLeft, View.GONE);
					views.setViewVisibility(R.id.backRight, View.GONE);
				} else {
					// Gradient backgrounds get a rounded title piece 2 units wider than the frame
					// width, with side pieces cut from the gradient bitmap itself.
					Bitmap titleImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
					titleImage.eraseColor(wS.getBackTitleColor());
					Bitmap top = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(context, titleImage, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 0, WIDGET_WIDTH_scaledMini + 2,
						title_height, 1, heightFullScreen == true ? 2 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing);
					titleImage.recycle();
					Bitmap left = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 0, 0, 0, 1.5f * wgt.cornerSize, 20, WIDGET_HEIGHT_scaledMini, 1,
						heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
					Bitmap right = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 0, 0, 1.5f * wgt.cornerSize, 0, 20, WIDGET_HEIGHT_scaledMini, 1,
						heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());

					if (heightFullScreen == true) {
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap", BitmapUtils.getRoundedCornerBitmapNoMultiplyBottom(context, backgroundImage, 0, 0, 1.5f * wgt.cornerSize,
							1.5f * wgt.cornerSize, WIDGET_WIDTH_scaledMini, 2, 0, 1, 0, wgt.colorValue, wgt.spacing));
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}

					views.setBitmap(R.id.backListTitle, "setImageBitmap", top);
					views.setBitmap(R.id.backLeft, "setImageBitmap", left);
					views.setBitmap(R.id.backRight, "setImageBitmap", right);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);
				}
				views.setBitmap(R.id.backMiddle, "setImageBitmap", backgroundImage);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			}
		} else {
			// No title background: the plain title view or its shadow twin is shown and both
			// with-background views are hidden.
			views.setViewVisibility((wS.getTitleShadow() == 0 ? R.id.textWgtListName : R.id.textWgtListNameShadow), View.VISIBLE);
			views.setViewVisibility((wS.getTitleShadow() != 0 ? R.id.textWgtListName : R.id.textWgtListNameShadow), View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
			if (plainBorders) {
				if (wS.getBackgroundType() != 0) {
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setBitmap(R.id.backGround, "setImageBitmap", backgroundImage);
				} else if (wS.getBackgroundType() == 0) {
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
					views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.GONE);
					views.setViewVisibility(R.id.backRight, View.GONE);
				}
			} else {
				if (wS.getBackgroundType() <= 1) {
					Bitmap colorImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
					colorImage.eraseColor(wS.getColorBack());
					// The rounded top and bottom pieces come from the background image.
					// backListTitle gets a dpi-sized spacer (shortHeightIcons 26, 25 or 20) but
					// stays invisible, so it only takes up space.
					Bitmap top = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(context, backgroundImage, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 0, WIDGET_WIDTH_scaledMini,
						20, 1, heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing);
					Bitmap bottom = BitmapUtils.getRoundedCornerBitmapNoMultiplyBottom(context, backgroundImage, 0, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, WIDGET_WIDTH_scaledMini,
						20, 1, heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing);
					if (heightFullScreen == true) {
						Bitmap left = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 1.5f * wgt.cornerSize, 0, 0, 1.5f * wgt.cornerSize, 2, WIDGET_HEIGHT_scaledMini, 0, 2,
							0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
						Bitmap right = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 2, WIDGET_HEIGHT_scaledMini, 0, 2,
							0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
						views.setBitmap(R.id.backLeftEdge, "setImageBitmap", left);
						views.setViewVisibility(R.id.backLeftEdge, View.VISIBLE);
						views.setBitmap(R.id.backRightEdge, "setImageBitmap", right);
						views.setViewVisibility(R.id.backRightEdge, View.VISIBLE);
					}
					colorImage.recycle();
					views.setBitmap(R.id.backTop, "setImageBitmap", top);
					views.setBitmap(R.id.backBottom, "setImageBitmap", bottom);
					views.setViewVisibility(R.id.backTop, View.VISIBLE);
					views.setImageViewResource(R.id.backListTitle,
						ColumnConstants.shortHeightIcons[metrics.densityDpi >= 320 ? 26 : metrics.densityDpi >= 220 ? 25 : 20]);
					views.setViewVisibility(R.id.backListTitle, View.INVISIBLE);
					views.setViewVisibility(R.id.backBottom, View.VISIBLE);
					views.setViewVisibility(R.id.backLeft, View.GONE);
					views.setViewVisibility(R.id.backRight, View.GONE);
				} else {
					// Gradient backgrounds without a title band use left and right pieces, plus
					// top and bottom strips when the edges run full height.
					if (heightFullScreen == true) {
						Bitmap top = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(context, backgroundImage, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 0, WIDGET_WIDTH_scaledMini,
							2, 0, 1, 0, wgt.colorValue, wgt.spacing);
						Bitmap bottom = BitmapUtils.getRoundedCornerBitmapNoMultiplyBottom(context, backgroundImage, 0, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize,
							WIDGET_WIDTH_scaledMini, 2, 0, 1, 0, wgt.colorValue, wgt.spacing);
						views.setBitmap(R.id.backTopEdge, "setImageBitmap", top);
						views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap", bottom);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}
					Bitmap left = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 1.5f * wgt.cornerSize, 0, 0, 1.5f * wgt.cornerSize, 20, WIDGET_HEIGHT_scaledMini, 1,
						heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
					Bitmap right = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context, backgroundImage, 0, 1.5f * wgt.cornerSize, 1.5f * wgt.cornerSize, 0, 20, WIDGET_HEIGHT_scaledMini, 1,
						heightFullScreen == true ? 1 : 0, heightFullScreen == true ? 1 : 0, wgt.colorValue, wgt.spacing, wS.getBackgroundType());
					views.setBitmap(R.id.backLeft, "setImageBitmap", left);
					views.setBitmap(R.id.backRight, "setImageBitmap", right);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);
				}

				views.setBitmap(R.id.backMiddle, "setImageBitmap", backgroundImage);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the one list view for the divider style: 0 shows wgtListView, 1 shows wgtListView1,
	 * and 2 to 4 show wgtListView2. Other values leave visibility as it was. buildUpdate binds the
	 * adapter to ColumnConstants.listViewIds at the same index, so both must name the
	 * same view.
	 */
	public static RemoteViews showHideAlternateScrollableListViews(RemoteViews views, int currentType) {

		switch (currentType) {

			case 0:
				views.setViewVisibility(R.id.wgtListView, View.VISIBLE);
				views.setViewVisibility(R.id.wgtListView1, View.GONE);
				views.setViewVisibility(R.id.wgtListView2, View.GONE);
				break;
			case 1:
				views.setViewVisibility(R.id.wgtListView, View.GONE);
				views.setViewVisibility(R.id.wgtListView1, View.VISIBLE);
				views.setViewVisibility(R.id.wgtListView2, View.GONE);
				break;
			case 2:
			case 3:
			case 4:
				views.setViewVisibility(R.id.wgtListView, View.GONE);
				views.setViewVisibility(R.id.wgtListView1, View.GONE);
				views.setViewVisibility(R.id.wgtListView2, View.VISIBLE);
				break;
			default:
				break;
		}

		return views;
	}
}
