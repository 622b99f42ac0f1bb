/*
 * Callback that CalendarView calls with the cell under a touch.
 */
package com.iss.tasksplus.calendar;

public interface OnCellTouchListener {

    public void onTouch (DayCell cell);
}
