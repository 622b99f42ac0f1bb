/*
 * Day cell for the two weekend columns of the displayed month; it differs from DayCell only in the
 * paint colour set after the base constructor's black.
 */
package com.iss.tasksplus.calendar;

import android.graphics.Rect;

final class WeekendCell extends DayCell {

    final CalendarView calendarView;

    public WeekendCell(CalendarView calendarView, int dayOfMonth, Rect bounds, float textSize, int month, int year, int cellType) {
        super (dayOfMonth, bounds, textSize, month, year, cellType);
        this.calendarView = calendarView;
        paint.setColor(0xDDDD0000);
    }

}
