package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;

@TargetApi(11)
public class Widget_4x4 extends AppWidgetProvider {
	
	public static final int[] VALUES;
	
	
	/**
	 * Returns true when a blank row goes before item indx. Empty lists, column counts other than 1
	 * to 3, and non-matching indices all return false.
	 */
	public static boolean checkToAddARow(int indx, 
			int sizeItems, int numCols, float dispW, DisplayMetrics dm, boolean showAdvanced) {
		
		boolean addBlankRow = false;
		
		if (sizeItems > 0) {
		
			// Only exact DENSITY_XHIGH takes this branch, while setLegacyButtons uses >=. Higher
			// densities fall through to the dispW test.
			if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				if (numCols == 1) {
					if ((indx > 0) && ((indx)%4 == 0))
						return true;
				}
				else if (numCols == 2) {
					if (showAdvanced && indx == 2)
						return true;
					// With advanced options in two columns, index 6 gets no blank row, overriding
					// the even-index rule below.
					if (showAdvanced && indx == 6)
						return false;
					if ((indx > 0) && ((indx)%2 == 0))
						return true;
				}
				else if (numCols == 3) {
					// Same exception as two columns: index 6 gets no blank row when advanced
					// options are shown.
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
				// Narrow, non-XHIGH display: one column never adds a row; two or three columns
				// break every 3 items (3, 6, ...).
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
		// Default spacer index used for densities from 220 up to below XHIGH. For example, 240 dpi
		// keeps 8, 160 dpi gives 5 and 320 dpi gives 10, so shortHeightIcons needs at least 11
		// entries.
		int indx = 8;
		
		// Button types 0, 1 and 4 differ only in drawables. Type 2 keeps the buttons tappable with
		// invisible images. Types 3 and 5 remove the bar, 6 takes per-button styles from ws, and
		// unknown types change nothing.
		switch(buttonType) {
		case 0:
			
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
  			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_trans_left);
  			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
   			// While syncing, the green sync icon replaces the refresh image regardless of
   			// showSyncButton.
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
 			
   			// Runs after the images are hidden so the sync icon can override the invisible refresh
   			// image.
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
			

 			// Each icon array is indexed by the appearance value before it is checked, so every
 			// array must hold an entry for every value used, including 2 and 3.
 			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
 			views.setImageViewResource(R.id.img_btnWgtConfig, 
 					ColumnConstants.settingsLeftButtonIcons[ws.getButtonAppearanceBottomLeft2()]);
 			// Appearance 2 hides only the image, leaving an invisible touch target. Appearance 3
 			// removes both button and image from the layout.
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
 			
   			// Must follow the appearance handling: it makes the refresh image visible even when
   			// appearance 2 or 3 hid it.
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

		// Falls through into case 3 on purpose. Type 5 also hides the center button before the
		// bottom bar is removed.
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
 			
   			// The refresh image can be shown here while btnWgtRefresh stays GONE.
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
		
		// padding -2 selects the agenda-style text. Past items show a yearless date. Items up to
		// weekAfterNextStart, and also up to nextWeekStart unless next week is expanded, show
		// "Today" or a time. Later items show a yearless date.
		if (ws.padding == -2) {
			// Per the existing comments, priority 1 marks a task with a time, so it shows a time
			// instead of "Today".
			if (task.priority != 1) {		// date
				if (task.ownerListId < aState.todayStart) {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.ownerListId, dateFormat);
				}
				else if ((task.ownerListId <= aState.weekAfterNextStart) && 
						(aState.isExpandNextWeek() || task.ownerListId <= aState.nextWeekStart)) {
					if (includeToday)
						dateString = resources.getString(R.string.textToday);
					else
						dateString = "";				// time not displayed since todays tasks have no time;
				}	
				else {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.ownerListId, dateFormat);
				}
			}
			else {																// date and time
				if (task.ownerListId < aState.todayStart) {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.ownerListId, dateFormat);
				}
				else if ((task.ownerListId <= aState.weekAfterNextStart) && 
						(aState.isExpandNextWeek() || task.ownerListId <= aState.nextWeekStart)) {
					dateString = DateTimeUtil.getTimeStr(task.ownerListId, df24);
				}
				else {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.ownerListId, dateFormat);
				}
			}
		}
		else {
			// includeToday wins over the due value here, whatever date it holds.
			if (includeToday) {
				if (task.priority == 1) { 
					dateString = DateTimeUtil.getTimeStr(task.ownerListId, df24);
				} else {
					dateString = resources.getString(R.string.textToday);
				}
			} else {
				if (task.ownerListId < aState.todayStart) {
					dateString = DateTimeUtil.getDateStrForButtonNoYear(task.ownerListId, dateFormat);
				}
				else {
					// In this branch includeToday is false and ws.padding is not -2. So
					// getDateOrDayStr always takes its weekday-or-date path here.
					dateString += getDateOrDayStr(resources, System.currentTimeMillis(), task.ownerListId, 
										includeToday, ws.padding == -2, aState, dateFormat);
				}
			}
		}
		
		return dateString;
	}
	
	// Generate Day of Week or Date to display
	public static String getDateOrDayStr(Resources resources, long today, long ownerListId, 
								boolean includeToday, boolean includeTime, AgendaState aState, int dateFormat) {
		
		String dateString = "";
		
		if (includeTime) {
			// 1 gives a yearless date and 2 a weekday name. Any other result leaves the string
			// empty.
			if (aState.isShowWidgetDateAndTime(ownerListId) == 1) {
				dateString += DateTimeUtil.getDateStrForButtonNoYear(ownerListId, dateFormat);
			} else if (aState.isShowWidgetDateAndTime(ownerListId) == 2) {
				dateString += DateTimeUtil.getDayOfWeekString(ownerListId);
			}
		} else {
			if (includeToday) {
				dateString += resources.getString(R.string.textToday);
			}
			else if (ownerListId > System.currentTimeMillis() && (ownerListId - System.currentTimeMillis() < DateTimeUtil.weekMillis)) {
				dateString += DateTimeUtil.getDayOfWeekString(ownerListId);
			}
			else if (System.currentTimeMillis() > ownerListId && (System.currentTimeMillis() - ownerListId < 3L * DateTimeUtil.dayMillisValue)) {
				dateString += DateTimeUtil.getDayOfWeekString(ownerListId);
			}
			else {
				dateString += DateTimeUtil.getDateStrForButtonNoYear(ownerListId, dateFormat);
			}
		}
		
		return dateString;
	}	
	
}
