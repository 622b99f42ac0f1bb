package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.DateTimeUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_4x4 extends AppWidgetProvider {

	public static final int[] agendaSepBgResIds;
	
	public static final int[] agendaSepTextIds;
	
	public static final int[] agendaSepSpacerIds;
	
	public static final int[] agendaSepRowIds;
	
public static Spannable setAgendaSeparator(RemoteViews widgetView, final Resources resources, final int view,
		final int dayCode, final long day, final WidgetStyle style, final AgendaState agendaState, final float scale,
		final int actualTopPosition, final boolean isSizeSmallForDueDateViewOptionSet) {
		String separatorDate = "";
		String separatorLabel = "";
		
		// The row at the top position gets no separator. Its views are left untouched and an empty
		// span is returned.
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
							// Display options 1 to 4 are handled. Any other value leaves label and
							// date empty, so only the hidden bullet and a space remain.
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
			  			 // "next" is prefixed only with display option 2 and only for days
			  			 // strictly after nextWeekStart.
			  			 if(day > agendaState.nextWeekStart &&
			  					 agendaState.getSeparatorDisplayOption() == 2)
		  					{
		  					addNextString += resources.getString(R.string.next) + " ";
		  					}
						 separatorLabel = addNextString + 
								 		  DateTimeUtil.getDayOfWeekStringLong(day) + ",";
						 // Any day code not listed above is used as an index into dayLabels, so it
						 // must be within that array's bounds.
						 separatorDate = agendaState.dayLabels[dayCode];
		  	}
		
			// The separator text is laid out as bullet, label, space, date. The span offsets below
			// depend on the bullet being exactly one char at index 0.
			Spannable bulletSpan = new SpannableString("\u2022" + separatorLabel + " " + separatorDate);
			
			final int totalLength = bulletSpan.length();
			
			// The bullet is drawn fully transparent, so it takes up its width and shares the
			// label's size but never shows.
			bulletSpan.setSpan(new ForegroundColorSpan(0x00000000), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  	bulletSpan.setSpan(new ForegroundColorSpan(
		  			style.getAgendaSepTextColor()), 1, bulletSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bulletSpan.setSpan(new StyleSpan(Typeface.BOLD), 1, bulletSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(isSizeSmallForDueDateViewOptionSet && style.getCheckboxSize() > 0) {
				// The bullet and label share one size, and the space and date are one step
				// smaller. With label "Today," (6 chars) and scale 1.5, indices 0–6 get 21px and
				// the rest get int(19.5) = 19px.
				bulletSpan.setSpan(new AbsoluteSizeSpan((int)(14 * scale)), 0, separatorLabel.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  	bulletSpan.setSpan(new AbsoluteSizeSpan((int)(13 * scale)), separatorLabel.length() + 1, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  } else {
				  // Same split as above, but the label size comes from the style and the date part
				  // uses that size minus one before scaling.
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
			// Only rows with index below 22 have their checkbox hidden here.
			if(view < 22) widgetView.setViewVisibility(checkBoxIds[view], View.GONE);
			widgetView.setTextViewText(taskDateIds[view], "");
			
			// This sets both side spacers. Background styles 4 and 5 below then overwrite the
			// right one.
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
				
					// This makes a single pixel of the configured separator color, passed to the
					// separator image by reflection.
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
					// Every background style above 3 uses the gradient bar. Only 4 and 5 also
					// widen the right spacer.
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

/**
 * Picks the separator type for the top row. Order matters: the overdue check comes before
 * today/tomorrow, and the week ranges are tested farthest first, so the first threshold reached
 * wins. For example, a day 2.5 weeks after nextWeekStart gives 100003.
 */
public static int getSepTypeForTop(final AgendaState agendaState,
		final long topPositionDay, final int previousDaySepType,
		final int horizontalLimit, final boolean isFirstSeparatorForWidgetSet)
{
	int returnType = previousDaySepType;
	if(!isFirstSeparatorForWidgetSet) {
		// When this is not the first separator, -2 is returned whatever the day.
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
		// This counts from the current time, not todayStart, and the long division truncates. For
		// example, nextWeekStart 3.5 days from now gives 5000003. Unknown types keep -10.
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

/**
 * This adds spans to the given ssb and returns the same object. taskStatus 2 is styled by
 * taskAlarmStyle and taskStatus 3 by alarmStatus. The style span skips the check string unless a
 * checkbox image is shown, while the color span always starts at 0.
 */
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
		// With no alarm match, textColor is applied only when a checkbox image is present.
		if(isCheckBoxImagePresent)
			ssb.setSpan(
		    	new ForegroundColorSpan(textColor),
		    	0,
		    	ssb.length(),
		    	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	return ssb;
}

/**
 * Returns 39 entries of a single space. Only indices within each id array have their views reset.
 */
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
	  		// Task text is shrunk to 1 when the top position is above 0 and a checkbox size is
	  		// set. Otherwise the style's text size is used.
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
	  				widgetUserSettings.style)));
	  		widgetView.setInt(taskDateIds[i], "setTextColor", style.getColorText());
	  	}
	}
	
	return ssb;
}
}
