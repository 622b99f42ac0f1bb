/*
 * Holds one grid slot's day number and whether it falls in the displayed month; the two-argument
 * form marks it outside. CalendarView builds these before its cells.
 */
package com.iss.tasksplus.calendar;

final class CalendarDay {

    final CalendarView calendarView;

    public int day; // in month;

    public boolean withinMonth;

    public CalendarDay(CalendarView calendarView, int day, boolean withinMonth) {
        super ();
        this.calendarView = calendarView;
        this.day = day;
        this.withinMonth = withinMonth;
    }

    public CalendarDay(CalendarView calendarView, int day) {
        this (calendarView, day, false);
    }

}
