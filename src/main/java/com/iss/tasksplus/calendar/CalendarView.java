/*
 * Custom ImageView that draws a six-by-seven month grid over a background image, with a weekday
 * header and highlights for today, a marked date and the last tapped cell. A MonthDisplayHelper
 * tracks the shown month. rebuildCells turns its rows into DayCell, WeekendCell or OtherMonthCell
 * objects whose rectangles are sized by density-dependent metrics, and onDraw paints them. Callers
 * set the week start and the marked date, then call redraw; touches are hit-tested against the
 * cells and passed to the OnCellTouchListener. Month navigation moves the helper and rebuilds the
 * grid.
 */
package com.iss.tasksplus.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.iss.tasksplus.R;

import java.util.Calendar;

public class CalendarView extends ImageView {
	
    /**
     * Layout metrics in pixels; because they are static, each constructor run overwrites them for
     * every instance with values picked from the display density.
     */
    private static int WEEK_TOP_MARGIN = 74;
    private static int WEEK_LEFT_MARGIN = 40;
    private static int CELL_WIDTH = 58;
    private static int CELL_HEIGHT = 53;
    private static int CELL_MARGIN_TOP = 92;
    private static int CELL_MARGIN_LEFT = 39;
    private static float CELL_TEXT_SIZE = 26.0f;
    
    private Calendar today = null;
    private Calendar dueCalendar = null;
    private Drawable sundayTitle = null;
    private Drawable mondayTitle = null;
    private DayCell todayCell = null;
    private DayCell dueCell = null;
    private DayCell selectedCell = null;
    
    Resources resources;
    
    MonthDisplayHelper monthHelper;
    
    //the dates present in the current month
    private DayCell[][] cells = new DayCell[6][7];
    
    private OnCellTouchListener cellTouchListener = null;
    
    Drawable todayDrawable = null;
    Drawable reminderDrawable = null;
    Drawable selectionDrawable = null;
    
  //the first day of the week 
    private int weekStartDay = Calendar.SUNDAY;
    
    
    
    
    /**
     * Set once setDueDate receives a positive time; it decides whether the helper is anchored on
     * the marked date or on today, and whether a marked cell is looked up.
     */
    private boolean hasDueDate ;
    
    public CalendarView(Context context) {
        this (context, null);
    }

    public CalendarView(final Context context, final AttributeSet attrs)         {
        this (context, attrs, 0);
    }
	

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resources = context.getResources();
		hasDueDate = false;
		todayDrawable = context.getResources().getDrawable(R.drawable.calendar_today);
		reminderDrawable = context.getResources().getDrawable(R.drawable.calendar_duedate2);
		selectionDrawable = context.getResources().getDrawable(R.drawable.calendar_duedate);
		today = Calendar.getInstance();
		dueCalendar = Calendar.getInstance();
            
		
		float DENSITY_SCALE = resources.getDisplayMetrics().density;
		String tmpString = "DENSITY_SCALE = " + DENSITY_SCALE;
		tmpString = "densityDpi = " + resources.getDisplayMetrics().densityDpi;
    	// A densityDpi of 320 is checked first, then exact scale factors; every branch sets all
    	// seven metrics.
    	if (resources.getDisplayMetrics().densityDpi == 320) {
    		WEEK_TOP_MARGIN = 98;
    		WEEK_LEFT_MARGIN = 2;
    		CELL_WIDTH = 77;
    		CELL_HEIGHT = 71;
    		CELL_MARGIN_TOP = 122;
    		CELL_MARGIN_LEFT = 0;
    		CELL_TEXT_SIZE = 34.0f;
    	} else if (DENSITY_SCALE == 0.75) {
    		WEEK_TOP_MARGIN = 36;
    		WEEK_LEFT_MARGIN = 1;
    		CELL_WIDTH = 29;
    		CELL_HEIGHT = 27;
    		CELL_MARGIN_TOP = 46;
    		CELL_MARGIN_LEFT = 0;
    		CELL_TEXT_SIZE = 13.0f;
    	} else if (DENSITY_SCALE == 1.0) {
    		WEEK_TOP_MARGIN = 49;
    		WEEK_LEFT_MARGIN = 1;
    		CELL_WIDTH = 39;
    		CELL_HEIGHT = 36;
    		CELL_MARGIN_TOP = 61;
    		CELL_MARGIN_LEFT = 0
    		;
    		CELL_TEXT_SIZE = 17.0f;
    	} else if (DENSITY_SCALE == 1.5) {
    		WEEK_TOP_MARGIN = 74;
    		WEEK_LEFT_MARGIN = 0;
    		CELL_WIDTH = 58;
    		CELL_HEIGHT = 53;
    		CELL_MARGIN_TOP = 93;
    		CELL_MARGIN_LEFT = 0;
    		CELL_TEXT_SIZE = 26.0f;
    		
    	} else {
    		// default but adjusted
    		WEEK_TOP_MARGIN = Math.round(49.3f * DENSITY_SCALE);
    		WEEK_LEFT_MARGIN = (int) (DENSITY_SCALE);
    		CELL_WIDTH = Math.round(38.3f * DENSITY_SCALE);
    		CELL_HEIGHT = Math.round(35.3f * DENSITY_SCALE);
    		CELL_MARGIN_TOP = Math.round(61.3f * DENSITY_SCALE);
    		CELL_MARGIN_LEFT = 0;
    		CELL_TEXT_SIZE = Math.round(17.3f * DENSITY_SCALE);
    		tmpString = "WEEK_TOP_MARGIN = " + WEEK_TOP_MARGIN;
    		tmpString = "WEEK_LEFT_MARGIN = " + WEEK_LEFT_MARGIN;
    		tmpString = "CELL_WIDTH = " + CELL_WIDTH;
    		tmpString = "CELL_HEIGHT = " + CELL_HEIGHT;
    		tmpString = "CELL_MARGIN_TOP = " + CELL_MARGIN_TOP;
    		tmpString = "CELL_MARGIN_LEFT = " + CELL_MARGIN_LEFT;
    		tmpString = "CELL_TEXT_SIZE = " + CELL_TEXT_SIZE;

    	}
    	setImageResource(R.drawable.calendar_background_trans_rounded);

        weekStartDay = Calendar.SUNDAY;
	    sundayTitle = resources.getDrawable(R.drawable.calendar_days_title_sun);
	    mondayTitle = resources.getDrawable(R.drawable.calendar_days_title_mon);
	    // Both header images are placed at the same origin at their natural size; onDraw draws
	    // only one of them.
	    sundayTitle.setBounds(WEEK_LEFT_MARGIN, WEEK_TOP_MARGIN, WEEK_LEFT_MARGIN + sundayTitle.getMinimumWidth(), WEEK_TOP_MARGIN + sundayTitle.getMinimumHeight());
	    mondayTitle.setBounds(WEEK_LEFT_MARGIN, WEEK_TOP_MARGIN, WEEK_LEFT_MARGIN + mondayTitle.getMinimumWidth(), WEEK_TOP_MARGIN + mondayTitle.getMinimumHeight());
        // Starts on today's month with a Sunday start; setWeekStartDay and setDueDate replace the
        // helper later.
        monthHelper = new MonthDisplayHelper(today.get(Calendar.YEAR),today.get(
                Calendar.MONTH),weekStartDay);
	}
	
	/**
	 * Zero or negative times are ignored, which leaves the view on its current month with no
	 * marked cell. This rebuilds the helper but not the cells, so redraw must follow.
	 */
	public void setDueDate(long dueDateMillis) {
		if (dueDateMillis > 0) {
			hasDueDate = true;
			dueCalendar.setTimeInMillis(dueDateMillis);
	        monthHelper = new MonthDisplayHelper(dueCalendar.get(Calendar.YEAR),dueCalendar.get(
	                Calendar.MONTH),weekStartDay);
		}
	 }
	
	/**
	 * Rebuilds the helper on the marked date's month if one was set, otherwise on today's, and
	 * requests a repaint; the cells are not rebuilt, so redraw must still follow.
	 */
	public void setWeekStartDay (int weekStartDay) {
	
	    this.weekStartDay = weekStartDay;
	    if (hasDueDate) {
	        monthHelper = new MonthDisplayHelper(dueCalendar.get(Calendar.YEAR),dueCalendar.get(
                Calendar.MONTH),this.weekStartDay);	    	
	    } else {
	        monthHelper = new MonthDisplayHelper(today.get(Calendar.YEAR),today.get(
                Calendar.MONTH),this.weekStartDay);
	    }
	    invalidate();
	}
		
	/**
	 * Stepping back and then forward leaves the helper on the same month; the cells are then
	 * rebuilt from it and a repaint is requested.
	 */
	public void redraw() {
        monthHelper.previousMonth ();
        monthHelper.nextMonth ();
        rebuildCells(); 
        invalidate();
	}
	
	
	 /**
	  * Turns the helper's six rows into positioned cells. Day numbers and in-month flags are
	  * collected first; each slot then becomes a weekend, plain or other-month cell with its own
	  * copy of a moving rectangle, and the today and marked-date cells are located.
	  */
	 private void rebuildCells() {
		 CalendarDay[][] days = new CalendarDay[6][7];
		 for (int i = 0; i < days.length; i++) {
			 int[] rawDays = monthHelper.getDigitsForRow(i);
			 
			 for (int j = 0; j < rawDays.length;j++) {
				 if (monthHelper.isWithinCurrentMonth(i,j)) {
					 days[i][j] = new CalendarDay(this, rawDays[j], true);
				 } else {
					 days[i][j] = new CalendarDay(this, rawDays[j]);
				 }
			 }
		 }
		 
			Calendar todayCal = Calendar.getInstance();
    		int tmpCurrMonth = monthHelper.getMonth();
    		int tmpCurrYear = monthHelper.getYear();
    		// Neighbouring months wrap: month 0 has previous month 11 and month 11 has next month
    		// 0; the year is corrected below by comparing against the current month.
    		int prevMonth = (tmpCurrMonth-1 >= 0) ? tmpCurrMonth-1 : 11;
    		int nextMonth = (tmpCurrMonth+1 <= 11) ? tmpCurrMonth+1 : 0;
    		
    		todayCell = null;
    		dueCell = null;
    		selectedCell = null;
			// 0 when today is not in the shown month; day numbers start at 1, so no cell then
			// matches. The marked date follows the same rule.
			int today = (monthHelper.getYear() == todayCal.get(Calendar.YEAR) && monthHelper.getMonth() == todayCal.get(Calendar.MONTH)) ? todayCal.get(Calendar.DAY_OF_MONTH) : 0; 
			int dueDate = (hasDueDate && (monthHelper.getYear() == dueCalendar.get(Calendar.YEAR) && monthHelper.getMonth() == dueCalendar.get(Calendar.MONTH))) ? dueCalendar.get(Calendar.DAY_OF_MONTH) : 0; 

		 // Starts at the top-left cell; each cell moves it right by CELL_WIDTH, and each row moves
		 // it down by CELL_HEIGHT and back to the left margin. With the 1.0-scale metrics, row 1
		 // column 2 spans x 78..117 and y 97..133.
		 Rect toRect = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_WIDTH+CELL_MARGIN_LEFT, CELL_HEIGHT+CELL_MARGIN_TOP);
		 for (int i = 0; i < cells.length; i++) {
			 
			 for (int j = 0; j < cells[i].length;j++) {
				 if (days[i][j].withinMonth) {
					 // set cells
					 String str = "weekstartday = " + weekStartDay;
					// With a Sunday start (Calendar.SUNDAY is 1, and 0 is also accepted) the
					// weekend is the first and last column; any other start puts the weekend in
					// columns 5 and 6, which are Saturday and Sunday when the week starts on
					// Monday.
					if (weekStartDay == 0 || weekStartDay == 1) {
						 if (j == 0 || j == 6) {
							 // A copy of toRect is passed because the cell keeps the Rect it is
							 // given and toRect keeps moving.
							 cells[i][j] = new WeekendCell(this, days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, tmpCurrMonth, tmpCurrYear, 1);
						 } else {
							 
								 
							 cells[i][j] = new DayCell(days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, tmpCurrMonth, tmpCurrYear, 0);
						 }
					} else {
						 if (j == 5 || j == 6) {
							 cells[i][j] = new WeekendCell(this, days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, tmpCurrMonth, tmpCurrYear, 1);
						 } else {
							 cells[i][j] = new DayCell(days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, tmpCurrMonth, tmpCurrYear, 0);
						 }
						 
					 }
				 } else {
					 // out of current month
					 if (i == 0) {
						 // first row, find last month
						 if (prevMonth > tmpCurrMonth) {
							 // Out-of-month slots in row 0 belong to the previous month; for month
							 // 0 the previous month is 11, which is greater, so the year drops by
							 // one.
							 cells[i][j] = new OtherMonthCell(this, days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, prevMonth, tmpCurrYear-1, 2);
						 } else {
							 cells[i][j] = new OtherMonthCell(this, days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, prevMonth, tmpCurrYear, 2);
						 }
					 } else {
						// later rows, find next month
						 if (nextMonth < tmpCurrMonth) {
							 // Out-of-month slots after row 0 belong to the next month; from month
							 // 11 the next month 0 is smaller, so the year rises by one.
							 cells[i][j] = new OtherMonthCell(this, days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, nextMonth, tmpCurrYear+1, 2);
						 } else {
							 cells[i][j] = new OtherMonthCell(this, days[i][j].day, new Rect(toRect), CELL_TEXT_SIZE, nextMonth, tmpCurrYear, 2);
						 }
					 }	 
				 }
				 // move bound rect 
				 toRect.offset(CELL_WIDTH, 0);
				 // Only in-month cells can match, so a trailing day with the same number as today
				 // is not highlighted; the highlight drawable takes the matched cell's bounds.
				 if (days[i][j].day == today && days[i][j].withinMonth) {
					 todayCell = cells[i][j];
					 todayDrawable.setBounds(todayCell.getBound( ));
				 }
				 if (hasDueDate) { 
					 if (days[i][j].day == dueDate && days[i][j].withinMonth) {
						 dueCell = cells[i][j];
						 reminderDrawable.setBounds(dueCell.getBound( ));
					 }
				 }
				 
			 }
			 toRect.offset(0, CELL_HEIGHT);
			 toRect.left = CELL_MARGIN_LEFT;
			 toRect.right = CELL_MARGIN_LEFT + CELL_WIDTH;
		 }
	 }
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
	    final boolean changed = super.setFrame(l, t, r, b);
	    return changed;
	  }
	
	public int getYear() {
		return monthHelper.getYear();
	}
	
	public int getMonth() {
		return monthHelper.getMonth();
	}
	
	 public void nextMonth() {
	        monthHelper.nextMonth();
	        rebuildCells();
	        invalidate();
	    }
	 
	 public void previousMonth() {
	        monthHelper.previousMonth();
	        rebuildCells();
	        invalidate();
	    }
	
	@Override
	  public boolean onTouchEvent(final MotionEvent event) {

		// Each cell is hit-tested with view-local coordinates; no action filter is applied, so
		// down, move and up events inside a cell all reach the listener.
		if (cellTouchListener != null) {
		for (DayCell[] cellRow : cells) {
			for (DayCell cell : cellRow) {
				if (cell.hitTest((int) event.getX (),(int) event.getY())) {
					cellTouchListener.onTouch (cell);
					// The selection drawable follows the last cell hit and is drawn above the
					// today and marked-date highlights.
					selectionDrawable.setBounds(cell.getBound( ));
					rebuildCells();
					invalidate();
				}
			}
		}
		 
		}
		
		// Returns the ImageView's own handling rather than consuming the event.
		return super.onTouchEvent(event);
		 
	}
	
    public void setOnCellTouchListener (final OnCellTouchListener onTouchListener) {
        this.cellTouchListener = onTouchListener;
    }
	    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw weekdays
		if (weekStartDay == Calendar.SUNDAY) {
			// The Sunday header is used only for a Sunday start; every other start shows the
			// Monday header.
			sundayTitle.draw(canvas);
			sundayTitle.setVisible(true,true);
			mondayTitle.setVisible(false, true);
		} else {
			mondayTitle.draw(canvas);
			mondayTitle.setVisible(true,true);
			sundayTitle.setVisible(false, true);
		}
			
		for (DayCell[] cellRow : cells) {
			for (DayCell cell : cellRow) {
				cell.draw(canvas);	
			}
		}
    	// Drawn after the cells so the highlights sit over the numbers: today first, then the
    	// marked date, then the selection on top.
    	if (todayDrawable != null && todayCell != null) {
    		todayDrawable.draw(canvas);
    	}
    	if (reminderDrawable != null && dueCell != null) {
    		reminderDrawable.draw(canvas);
    	}    	
    	if (selectionDrawable != null) {
    		selectionDrawable.draw(canvas);
    	}
	}

	
}
