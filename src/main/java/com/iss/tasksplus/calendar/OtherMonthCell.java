/*
 * Day cell for grid slots outside the displayed month; it differs from DayCell only in the paint
 * colour set after the base constructor's black. The view reference is only stored.
 */
package com.iss.tasksplus.calendar;

import android.graphics.Rect;

final class OtherMonthCell extends DayCell {

    final CalendarView calendarView;

    public OtherMonthCell(CalendarView calendarView, int dayOfMonth, Rect bounds,
            float textSize,int month, int year, int cellType ) {
        super (dayOfMonth, bounds, textSize, month, year,cellType);
        this.calendarView = calendarView;
        paint.setColor(0xDD999999);
    }

}
