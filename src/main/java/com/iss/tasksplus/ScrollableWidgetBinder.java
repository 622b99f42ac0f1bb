/*
 * Configures a scrollable home-screen widget through a launcher extension that speaks the
 * mobi.intuitit hpp broadcast protocol. onAppWidgetReady reads the launcher API version and widget
 * id from the ready intent, stores the version in default preferences, and for launchers below
 * version 2 shows a tip layout instead. Otherwise it loads the widget settings and style from the
 * application's TaskDatabase and resolves list-default sorting. It then builds a BoundRemoteViews
 * row template whose fields come from TaskRowField columns of the data provider, and attaches
 * click PendingIntents. The template and the provider query from putProvider go out in one
 * ACTION_SCROLL_WIDGET_START broadcast.
 */
package com.iss.tasksplus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.BitmapUtils;
import com.iss.tasksplus.utility.Utilities;

import mobi.intuitit.android.widget.BoundRemoteViews;
import mobi.intuitit.android.widget.SimpleRemoteViews;

public final class ScrollableWidgetBinder
{
	/**
	 * Indexed by the style's title-line count: slot 0 is unused, 1 selects the single-line view,
	 * and both 2 and 3 select the second-line view, matching the visibility branch in
	 * onAppWidgetReady. Example: three title lines gives index 3, so clicks attach to
	 * textTaskName2.
	 */
	private static final int taskNameIds[] =
	{

		0, // it starts on 1
		R.id.textTaskName1, R.id.textTaskName2, R.id.textTaskName2

	};

	/**
	 * Same indexing as taskNameIds, for the bold twin of each title view, which receives its own
	 * click PendingIntent.
	 */
	private static final int boldTaskNameIds[] =
	{

		0, // it starts on 1
		R.id.textTaskName1Bold, R.id.textTaskName2Bold, R.id.textTaskName2Bold

	};

	/**
	 * Needs an intent carrying extras; the widget id, launcher API version and widget type all
	 * come from it.
	 */
	public static void onAppWidgetReady(Context context, Intent res)
	{
		// Returns at once when Utilities.getVersion reports false or no intent arrived.
		if (!Utilities.getVersion(context) || res == null) return;

		// -1 when the launcher sends no API version, which then falls into the tip branch below.
		int launcherAPIVersion = res.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1);

		// The version is written before the widget id is checked, so it is stored even when the id
		// is rejected.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("l_scl_vs", launcherAPIVersion).commit();

		int appWidgetId = res.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		if (appWidgetId < 0) return;
		else if (launcherAPIVersion < 2)
		{
			AppWidgetManager.getInstance(context);
			// Launchers below API version 2 get a static tip text in place of the list.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_scrollable_tips);
			views.setTextViewText(R.id.textWgtControls, context.getResources().getString(R.string.textScrollableNotv2));
			// Like the scroll-start broadcast below, the tip goes only to a widget set to scroll.
			if (Utilities.getWidgetScrollable(context, ((TasksPlusGS) context.getApplicationContext()).getDB(), appWidgetId) != 0)
				AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
			return;
		}
		else
		{
			TaskDatabase db = ((TasksPlusGS) context.getApplicationContext()).getDB();

			int widgetType = res.getIntExtra("widgetType", -1);

			// 0 means the widget is not set to scroll, and then nothing is broadcast.
			int scrollableType = Utilities.getWidgetScrollable(context, db, appWidgetId);

			if (scrollableType != 0)
			{
				// Per-widget provider URI: dataUri with the widget id appended as a path segment,
				// e.g. id 42 gives dataUri/42.
				Uri.Builder builder = ScrollableDataProvider.dataUri.buildUpon();
				builder.appendEncodedPath(Integer.toString(appWidgetId));
				String widgetUri = builder.toString();

				Uri mWUri = Uri.parse(widgetUri);

				WidgetSettings wgt = Utilities.getWidget(context, db, appWidgetId, false);

				// sortBy -1 means the widget follows its list's own sort and filter settings
				// instead of values stored on the widget.
				if (wgt.sortBy == -1)
				{

					// Marks that the values below were copied from list or all-tasks defaults.
					wgt.useListDefaults = true;

					// listId -1 stands for the all-tasks view, whose defaults live in shared
					// preferences instead of a list row.
					if (wgt.listId == -1)
					{
						// Default 13 decodes below to sort key 3 descending, and the then-by
						// default 14 to key 4 descending.
						wgt.sortBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_sort_by", 13);
						wgt.thenBy = PreferenceManager.getDefaultSharedPreferences(context).getInt("all_tasks_then_by", 14);
						wgt.minimumPriority = PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_minimum_priority", 0);
						wgt.subtaskLevels = PreferenceManager.getDefaultSharedPreferences(context).getInt("alltasks_subtask_depth", -1);
					}
					else
					{
						wgt.sortBy = db.getListSortBy(wgt.listId);
						wgt.thenBy = db.getListThenBy(wgt.listId);

						TaskList l = db.getList(wgt.listId);
						// A missing list falls back to a new TaskList, so minimum priority and
						// subtask depth come from its defaults.
						if (l == null)
						{
							l = new TaskList();
						}
						wgt.minimumPriority = l.getMinimumPriority();
						wgt.subtaskLevels = l.getSubtaskDepth();
					}

					// values above 10 encode a descending order
					if (wgt.sortBy > 10)
					{
						// Example: 13 becomes key 3 with sortAscending false; 10 or less stays
						// unchanged and ascending.
						wgt.sortBy -= 10;
						wgt.sortAscending = false;
					}
					else
					{
						wgt.sortAscending = true;
					}

					if (wgt.thenBy > 10)
					{
						wgt.thenBy -= 10;
						wgt.thenByAscending = false;
					}
					else
					{
						wgt.thenByAscending = true;
					}

				}

				// An unknown style id falls back to style 1.
				WidgetStyle wS = db.getWidgetStyle(wgt.styleId);
				if (wS == null)
				{
					wS = db.getWidgetStyle(1L);
				}

				Intent vis = new Intent("mobi.intuitit.android.hpp.ACTION_SCROLL_WIDGET_START");
				vis.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				vis.putExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", R.id.widget_scrollable_section);
				// Lets the launcher query the data provider again for fresh rows.
				vis.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_PROVIDER_ALLOW_REQUERY", true);

				vis.putExtra("mobi.intuitit.android.hpp.EXTRA_LISTVIEW_REMOTEVIEWS", new SimpleRemoteViews(R.layout.widget_legacy_listview));

				// Row template: each setBound* call takes its value for every row from the
				// provider column at the given TaskRowField ordinal, while plain set* calls apply
				// one fixed value to all rows.
				BoundRemoteViews task = new BoundRemoteViews(
						(wgt.checkboxesEnabled > 0 ? R.layout.widget_legacy_task_item_checkboxes : R.layout.widget_legacy_task_item));

				task.setBoundCharSequence(R.id.textBullet, "setText", TaskRowField.bullet_text.ordinal(), 0);

				task.setBoundFloat(R.id.textBullet, "setTextSize", TaskRowField.bullet_size.ordinal());

				task.setBoundInt(R.id.textBullet, "setVisibility", TaskRowField.bullet_vis.ordinal());

				// Colours and sizes from the style are fixed for all rows, unlike the bound
				// fields.
				task.setInt(R.id.textBullet, "setTextColor", wS.getColorText());

				// this sets title line 1
				if (wS.getTitleLines() == 1)
				{
					task.setViewVisibility(R.id.textTaskName1, View.VISIBLE);
					task.setViewVisibility(R.id.textTaskName1Bold, View.VISIBLE);
					task.setViewVisibility(R.id.textTaskName2, View.GONE);
					task.setViewVisibility(R.id.textTaskName2Bold, View.GONE);
					// Plain and bold title views are both shown, each taking text from its own
					// field.
					task.setBoundCharSequence(R.id.textTaskName1, "setText", TaskRowField.task1_text.ordinal(), 0);
					task.setBoundCharSequence(R.id.textTaskName1Bold, "setText", TaskRowField.task1_text_bold.ordinal(), 0);
					task.setBoundInt(R.id.textTaskName1, "setTextColor", TaskRowField.task1_color.ordinal());
					task.setBoundInt(R.id.textTaskName1Bold, "setTextColor", TaskRowField.task1_color.ordinal());
					task.setFloat(R.id.textTaskName1, "setTextSize", wS.getSizeText());
					task.setFloat(R.id.textTaskName1Bold, "setTextSize", wS.getSizeText());
				}
				else if (wS.getTitleLines() == 2 || wS.getTitleLines() == 3)
				{
					// else set title line 2 (either 2 or 3)
					task.setViewVisibility(R.id.textTaskName1, View.GONE);
					task.setViewVisibility(R.id.textTaskName1Bold, View.GONE);
					task.setViewVisibility(R.id.textTaskName2, View.VISIBLE);
					task.setViewVisibility(R.id.textTaskName2Bold, View.VISIBLE);
					task.setBoundCharSequence(R.id.textTaskName2, "setText", TaskRowField.task2_text.ordinal(), 0);
					task.setBoundCharSequence(R.id.textTaskName2Bold, "setText", TaskRowField.task2_text_bold.ordinal(), 0);
					task.setBoundInt(R.id.textTaskName2, "setTextColor", TaskRowField.task2_color.ordinal());
					task.setBoundInt(R.id.textTaskName2Bold, "setTextColor", TaskRowField.task2_color.ordinal());
					task.setFloat(R.id.textTaskName2, "setTextSize", wS.getSizeText());
					task.setFloat(R.id.textTaskName2Bold, "setTextSize", wS.getSizeText());
				}

				// notes lines
				task.setBoundInt(R.id.textTaskNotes, "setVisibility", TaskRowField.notes_vis.ordinal());
				// Notes text and colour are bound only when the style shows notes lines; notes
				// visibility is bound either way.
				if (wS.getNotesLines() > 0)
				{
					task.setBoundCharSequence(R.id.textTaskNotes, "setText", TaskRowField.notes_text.ordinal(), 0);
					task.setBoundInt(R.id.textTaskNotes, "setTextColor", TaskRowField.notes_color.ordinal());

					// -2 means notes follow the task text size less 2, e.g. text size 14 gives
					// notes at 12.
					if (wS.getSizeNotes() == -2)
					{
						task.setFloat(R.id.textTaskNotes, "setTextSize", wS.getSizeText() - 2);
					}
					else
					{
						task.setFloat(R.id.textTaskNotes, "setTextSize", wS.getSizeNotes());
					}
				}

				task.setBoundCharSequence(R.id.textWgtTaskDate, "setText", TaskRowField.date_text.ordinal(), 0);
				task.setBoundInt(R.id.textWgtTaskDate, "setTextColor", TaskRowField.date_color.ordinal());
				task.setBoundFloat(R.id.textWgtTaskDate, "setTextSize", TaskRowField.date_size.ordinal());
				task.setBoundInt(R.id.textWgtTaskDate, "setVisibility", TaskRowField.date_vis.ordinal());

				// check box
				if (wgt.checkboxesEnabled > 0)
				{
					// With checkboxes on, the wide button around the check box receives the
					// checkbox click bound further down.
					task.setViewVisibility(R.id.chkBox, View.VISIBLE);
					task.setBoundInt(R.id.chkBox, "setImageResource", TaskRowField.checkbox_img.ordinal());
					task.setViewVisibility(R.id.btnCheckboxWide, View.VISIBLE);
				}
				else
				{
					task.setViewVisibility(R.id.subtaskIndicator, View.GONE);

					task.setViewVisibility(R.id.btnCheckboxWide, View.GONE);
					task.setViewVisibility(R.id.chkBox, View.GONE);
				}

				// Action 0 means no quick-action button on the right of the row.
				if (wS.getActionTaskRight() == 0)
				{
					task.setViewVisibility(R.id.wgtTaskRightBtn, View.GONE);
					task.setViewVisibility(R.id.wgtTaskRightBtn, View.GONE);

				}
				else
				{
					// Which right-button view shows depends on the checkbox layout, and the
					// quick-action click below targets the same one.
					if (wgt.checkboxesEnabled > 0)
					{
						task.setViewVisibility(R.id.wgtTaskRightBtn, View.VISIBLE);
						task.setViewVisibility(R.id.wgtTaskRightBtnNoCheck, View.GONE);
					}
					else
					{
						task.setViewVisibility(R.id.wgtTaskRightBtn, View.GONE);
						task.setViewVisibility(R.id.wgtTaskRightBtnNoCheck, View.VISIBLE);
					}

				}

				task.setBoundInt(R.id.chkBoxIndent, "setImageResource", TaskRowField.chk_indent_img.ordinal());
				task.setBoundInt(R.id.chkBoxIndent, "setVisibility", TaskRowField.chk_indent_vis.ordinal());

				task.setBoundInt(R.id.priTask, "setImageResource", TaskRowField.priority_img.ordinal());
				task.setBoundInt(R.id.priTask, "setVisibility", TaskRowField.priority_vis.ordinal());

				task.setBoundInt(R.id.subtaskIndicator, "setImageResource", TaskRowField.sub_indicator_left.ordinal());
				task.setBoundInt(R.id.subtaskIndicator, "setVisibility", TaskRowField.sub_indicator_left_vis.ordinal());

				task.setBoundInt(R.id.subtaskIndicatorRight, "setImageResource", TaskRowField.sub_indicator_right.ordinal());
				task.setBoundInt(R.id.subtaskIndicatorRight, "setVisibility", TaskRowField.sub_indicator_right_vis.ordinal());

				// ---------------------------------- AGENDA variants -----------------------

				if (wgt.sortBy == -2)
				{
					{
						// sortBy -2 selects the agenda variant with separators above and below
						// rows; separator text colour is fixed for every row.
						task.setInt(R.id.textTopSepText, "setTextColor", wS.getAgendaSepTextColor());
						task.setInt(R.id.textTopSepTextInfo, "setTextColor", wS.getAgendaSepTextColor());
						task.setInt(R.id.textBottomSepText, "setTextColor", wS.getAgendaSepTextColor());
						task.setInt(R.id.textBottomSepTextInfo, "setTextColor", wS.getAgendaSepTextColor());
						// -1 means derive the separator size from the checkbox size; info text is
						// always 2 smaller than the main separator text, e.g. 16 gives 14.
						if (wS.getAgendaSepTextSize() == -1)
						{
							task.setFloat(R.id.textTopSepText, "setTextSize",
									wS.getActualAgendaSepTextSize(wS.getCheckboxSize()));
							task.setFloat(R.id.textBottomSepText, "setTextSize",
									wS.getActualAgendaSepTextSize(wS.getCheckboxSize()));
							task.setFloat(R.id.textTopSepTextInfo, "setTextSize",
									wS.getActualAgendaSepTextSize(wS.getCheckboxSize()) - 2);
							task.setFloat(R.id.textBottomSepTextInfo, "setTextSize",
									wS.getActualAgendaSepTextSize(wS.getCheckboxSize()) - 2);
						}
						else
						{
							task.setFloat(R.id.textTopSepText, "setTextSize", wS.getAgendaSepTextSize());
							task.setFloat(R.id.textBottomSepText, "setTextSize", wS.getAgendaSepTextSize());
							task.setFloat(R.id.textTopSepTextInfo, "setTextSize", wS.getAgendaSepTextSize() - 2);
							task.setFloat(R.id.textBottomSepTextInfo, "setTextSize", wS.getAgendaSepTextSize() - 2);
						}
					}

					// Visibility of top separator, task body and bottom separator is bound per
					// row, so each row decides which of the three parts it shows.
					task.setBoundInt(R.id.wgtSepTop, "setVisibility", TaskRowField.sep_top_vis.ordinal());
					task.setBoundInt(R.id.wgtTask, "setVisibility", TaskRowField.task_vis.ordinal());
					task.setBoundInt(R.id.wgtSepBottom, "setVisibility", TaskRowField.sep_bottom_vis.ordinal());

					task.setBoundCharSequence(R.id.textTopSepText, "setText", TaskRowField.sep_top_text.ordinal(), 0);
					task.setBoundCharSequence(R.id.textTopSepTextInfo, "setText", TaskRowField.sep_top_text_info.ordinal(), 0);
					task.setBoundCharSequence(R.id.textBottomSepText, "setText", TaskRowField.sep_bottom_text.ordinal(), 0);
					task.setBoundCharSequence(R.id.textBottomSepTextInfo, "setText", TaskRowField.sep_bottom_text_info.ordinal(), 0);

					// separator backgrounds

					if (wS.getAgendaSepBgStyle() == 0)
					{
						// Background style 0 hides the separator bars, 1 fills them with a solid
						// colour, and any higher value picks a drawable from
						// Widget_Scrollable.separatorBarDrawables at that index.
						task.setViewVisibility(R.id.agendaSepTop, View.GONE);
						task.setViewVisibility(R.id.agendaSepBottom, View.GONE);
					}
					else if (wS.getAgendaSepBgStyle() == 1)
					{
						task.setViewVisibility(R.id.agendaSepTop, View.VISIBLE);
						task.setViewVisibility(R.id.agendaSepBottom, View.VISIBLE);

						Bitmap b = Bitmap.createBitmap(1, 5, Bitmap.Config.ARGB_8888);
						// eraseColor needs a mutable bitmap, which copy with true guarantees.
						b = b.copy(Bitmap.Config.ARGB_8888, true);
						b.eraseColor(wS.getAgendaSepBgColor());
						task.setBitmap(R.id.agendaSepTop, "setImageBitmap", b);
						task.setBitmap(R.id.agendaSepBottom, "setImageBitmap", b);

					}
					else
					{

						task.setViewVisibility(R.id.agendaSepTop, View.VISIBLE);
						task.setViewVisibility(R.id.agendaSepBottom, View.VISIBLE);
						task.setInt(R.id.agendaSepTop, "setImageResource", Widget_Scrollable.separatorBarDrawables[wS
								.getAgendaSepBgStyle()]);
						task.setInt(R.id.agendaSepBottom, "setImageResource", Widget_Scrollable.separatorBarDrawables[wS
								.getAgendaSepBgStyle()]);
					}

				}

				// --------------------------------- dividers -------------------------------
				Bitmap thinB = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
				// Both fallback bitmaps are made mutable up front; only styles 2 and 3 actually
				// colour one of them.
				thinB = thinB.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap thickerB = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
				thickerB = thickerB.copy(Bitmap.Config.ARGB_8888, true);

				if (wS.getDividerStyle() == 0 || wS.getDividerStyle() == 1)
				{

					// Styles 0 and 1 use BitmapUtils' divider image with variant style+1, so style
					// 0 asks for 1; on null the divider images stay as in the layout.
					Bitmap bm = BitmapUtils.getDividerBitmap(context.getResources(), 1, wS.getDividerStyle() + 1, wS
							.getDividerColor());

					if (bm != null)
					{
						task.setBitmap(R.id.agendaDividerTop, "setImageBitmap", bm);
						task.setBitmap(R.id.agendaDividerMid, "setImageBitmap", bm);
						task.setBitmap(R.id.agendaDividerTopBottom, "setImageBitmap", bm);
						task.setBitmap(R.id.agendaDividerBottomTop, "setImageBitmap", bm);
						task.setBitmap(R.id.agendaDividerBottomBottom, "setImageBitmap", bm);
					}
				}
				else if (wS.getDividerStyle() == 2)
				{

					// thin line
					thinB.eraseColor(wS.getDividerColor());

					// Style 2 paints a 1-pixel-high line and style 3 a 2-pixel one, both in the
					// divider colour.
					task.setBitmap(R.id.agendaDividerTop, "setImageBitmap", thinB);
					task.setBitmap(R.id.agendaDividerMid, "setImageBitmap", thinB);
					task.setBitmap(R.id.agendaDividerTopBottom, "setImageBitmap", thinB);
					task.setBitmap(R.id.agendaDividerBottomTop, "setImageBitmap", thinB);
					task.setBitmap(R.id.agendaDividerBottomBottom, "setImageBitmap", thinB);
				}
				else if (wS.getDividerStyle() == 3)
				{

					// thicker line
					thickerB.eraseColor(wS.getDividerColor());

					task.setBitmap(R.id.agendaDividerTop, "setImageBitmap", thickerB);
					task.setBitmap(R.id.agendaDividerMid, "setImageBitmap", thickerB);
					task.setBitmap(R.id.agendaDividerTopBottom, "setImageBitmap", thickerB);
					task.setBitmap(R.id.agendaDividerBottomTop, "setImageBitmap", thickerB);
					task.setBitmap(R.id.agendaDividerBottomBottom, "setImageBitmap", thickerB);
				}
				else
				{
					// else none
					task.setViewVisibility(R.id.agendaDividerTop, View.GONE);
					task.setViewVisibility(R.id.agendaDividerMid, View.GONE);
					task.setViewVisibility(R.id.agendaDividerTopBottom, View.GONE);
					task.setViewVisibility(R.id.agendaDividerBottomTop, View.GONE);
					task.setViewVisibility(R.id.agendaDividerBottomBottom, View.GONE);
				}

				// These bound per-row visibilities are added after the fixed settings above for
				// three dividers; the two bottom dividers keep only the fixed state.
				task.setBoundInt(R.id.agendaDividerTop, "setVisibility", TaskRowField.divider_top_vis.ordinal());
				task.setBoundInt(R.id.agendaDividerMid, "setVisibility", TaskRowField.divider_mid_vis.ordinal());
				task.setBoundInt(R.id.agendaDividerTopBottom, "setVisibility", TaskRowField.divider_top_bottom_vis.ordinal());

				// onClick events --------------

				// onClickfor multi-purpose
				if (widgetType != -1)

				{
					// Clicks go to a widget provider class chosen by widgetType: 0 SimpleWidget,
					// 10 Widget_4x2, 20 and any other value Widget_4x4; type -1 leaves rows
					// without click handlers.
					Intent onViewClick = new Intent();
					switch (widgetType)
					{
						case 0:
							onViewClick.setClass(context, SimpleWidget.class);
						break;
						case 10:
							onViewClick.setClass(context, Widget_4x2.class);
						break;
						case 20:
							onViewClick.setClass(context, Widget_4x4.class);
						break;
						default:
							onViewClick.setClass(context, Widget_4x4.class);
						break;
					}

					onViewClick.setAction("mobi.intuitit.android.hpp.ACTION_VIEW_CLICK");
					// Intent equality includes the data URI, so these PendingIntents differ
					// between widget ids.
					onViewClick.setData(mWUri);
					onViewClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

					// The extras record the style's text-click action and the sort after
					// list-default resolution, e.g. sortBy 3 with sort_asc false for a stored 13.
					onViewClick.putExtra("task_action", wS.getTextClickAction()).putExtra(
							"sort_by", wgt.sortBy).putExtra("sort_asc",
							wgt.sortAscending);

					// Each PendingIntent gets its own request code: with FLAG_UPDATE_CURRENT a
					// shared code would overwrite the earlier one's extras, such as task_action,
					// with the later ones.
					PendingIntent piVC = PendingIntent.getBroadcast(context, 222221, onViewClick, PendingIntent.FLAG_UPDATE_CURRENT);
					// The item-position extra is filled from the _id column of the clicked row.
					task.SetBoundOnClickIntent(taskNameIds[wS.getTitleLines()], piVC, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS",
							TaskRowField._id.ordinal());

					PendingIntent piVC2 = PendingIntent.getBroadcast(context, 222222, onViewClick, PendingIntent.FLAG_UPDATE_CURRENT);
					task.SetBoundOnClickIntent(boldTaskNameIds[wS.getTitleLines()], piVC2, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS",
							TaskRowField._id.ordinal());

					PendingIntent piNotes = PendingIntent.getBroadcast(context, 222223, onViewClick, PendingIntent.FLAG_UPDATE_CURRENT);
					task.SetBoundOnClickIntent(R.id.textTaskNotes, piNotes, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS", TaskRowField._id.ordinal());

					// agenda side of the OnClick Intents
					PendingIntent topSeparatorText = PendingIntent.getBroadcast(context, 222226, onViewClick,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// Separator text clicks send the agenda_click_action column instead of the
					// task id.
					task.SetBoundOnClickIntent(R.id.textTopSepText, topSeparatorText, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS",
							TaskRowField.agenda_click_action.ordinal());

					PendingIntent bottomSeparatorText = PendingIntent.getBroadcast(context, 222227, onViewClick,
							PendingIntent.FLAG_UPDATE_CURRENT);
					task.SetBoundOnClickIntent(R.id.textBottomSepText, bottomSeparatorText, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS",
							TaskRowField.agenda_click_action.ordinal());

					// checkbox click
					onViewClick.putExtra("task_action", 1);
					// Changing task_action after the earlier PendingIntents were made does not
					// alter them, since each keeps the intent as it was when created; checkbox
					// clicks send action 1 and quick actions 2.
					PendingIntent piCheckWide = PendingIntent.getBroadcast(context, 222224, onViewClick, PendingIntent.FLAG_UPDATE_CURRENT);
					task.SetBoundOnClickIntent(R.id.btnCheckboxWide, piCheckWide, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS", TaskRowField._id
							.ordinal());

					// The quick-action click targets whichever right button the checkbox test
					// above made visible.
					if (wS.getActionTaskRight() != 0)
					{
						// quick actions click
						onViewClick.putExtra("task_action", 2);
						PendingIntent piQuickActions = PendingIntent.getBroadcast(context, 222225, onViewClick,
								PendingIntent.FLAG_UPDATE_CURRENT);
						task
								.SetBoundOnClickIntent(wgt.checkboxesEnabled > 0 ? R.id.wgtTaskRightBtn : R.id.wgtTaskRightBtnNoCheck,
										piQuickActions, "mobi.intuitit.android.hpp.EXTRA_ITEM_POS", TaskRowField._id.ordinal());
					}
				}
				// end of onClick events

				vis.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", task);

				// Builds the same per-widget URI string as widgetUri above.
				putProvider(vis, ScrollableDataProvider.dataUri.buildUpon().appendEncodedPath(Integer.toString(appWidgetId)).toString());
				vis.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_CHILDREN_CLICKABLE", true);
				// Only widgets with a nonzero scroll setting reach this broadcast.
				context.sendBroadcast(vis);
			}
		}
	}

	/**
	 * Adds the provider query to a scroll-start intent: the per-widget data URI and
	 * ScrollableDataProvider's projection, with no selection, arguments or sort order. A null
	 * intent is left untouched.
	 */
	public static void putProvider(Intent intent, String widgetUri)
	{
		if (intent != null)
		{
			intent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", widgetUri);
			intent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", ScrollableDataProvider.projection);
			// The casts select the String and String[] putExtra overloads for the null values.
			intent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String) null);
			intent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String[]) null);
			intent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", (String) null);
		}
	}
}
