package com.iss.tasksplus.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

// Helper class to have agenda-specific information in one object
// And a better way to pass this information around
public final class AgendaState {

    private static String logTag = "Agenda";
    private Context context;

    // first day of the week: 0 = system default, otherwise java.util.Calendar day constants.
    public int weekStartDay=0;
    // constant dates (millis) used for calculating overview and separator values
    public long todayStart; //date start millis for today
    public long thisWeekStart;  //date start millis for this week
    public long nextWeekStart;
    public long weekAfterNextStart;
    public long weekThreeStart;
    public long weekFourStart;
    public long nextMonthStart;
    public long monthAfterNextStart;

    public int dayOfWeek; //day OF week for today
    public String nextWeekLabel = "";
    public String weekAfterNextLabel = "";
    public String weekThreeLabel = "";
    public String weekFourLabel = "";

    /**
     * Size must stay equal to defLabelCount in setTimes (15: today plus the next 14 days), or the
     * loop there runs past the end of the array.
     */
    public String dayLabels[] = new String[15];

    //separator
    public int separatorDisplayOption = 2;

    // the from/to of period selected (either when updating calendar/list view,
    // or when user selects an overview category)
    public  long fromTime = 0;          // in ms
    public  long toTime = -1;             // in ms

    // overview data
    public  boolean overviewShowOverdue = true;
    public  boolean overviewCollapseOverdue = false;
    public boolean overviewShowNoDueDate = true;
    public boolean overviewCollapseNoDueDate = false;
    public  int noDueDateCount = 0;
    public  int actualListTaskCount = 0;
    public  int overdueCount = 0;

    public boolean expandNextWeek = false;

    /**
     * Leaves weekStartDay at 0, so setTimes uses the calendar's default first day unless
     * setStartDay runs first; context stays null.
     */
    public AgendaState() {
    }

    //set the week start day after reading it from shared prefs
    public void setStartDay(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        String weekStartDayString = sp.getString("week_start_day", "0");
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number;
        // a missing key falls back to "0".
        weekStartDay = Integer.parseInt(weekStartDayString);
    }

    /**
     * Reads the same preference as setStartDay, then resets the period and overview flags. Counts,
     * separatorDisplayOption and expandNextWeek keep their field defaults.
     */
    public AgendaState(Context c) {
        this.context = c;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String weekStartDayString = sp.getString("week_start_day", "0");
        weekStartDay = Integer.parseInt(weekStartDayString);

        //initialize defaults for Lite edition
        setLiteDefaults();
    }

    /**
     * Resets only the selected period and the overdue/no-due-date flags, to the same values the
     * field initialisers use. Counts, expandNextWeek and separatorDisplayOption are left as they
     * are.
     */
    public void setLiteDefaults() {
        // the from/to of period selected (either when updating calendar/list view,
        // or when user selects an overview category)
        fromTime = 0;               // in ms
        toTime = -1;                // in ms

        // overview data
        overviewShowOverdue = true;
        overviewCollapseOverdue = false;
        overviewShowNoDueDate = true;
        overviewCollapseNoDueDate = false;
    }

    /**
     * Calculate various time values for this category on this calendar
     */
    public  void setTimes() {
        long start = System.currentTimeMillis();

        // Writes the resolved day back, so after the first call a stored 0 is no longer seen and a
        // later locale change is not picked up.
        weekStartDay = weekStartDay == 0 ? Calendar.getInstance().getFirstDayOfWeek() : weekStartDay;
        Calendar c = GregorianCalendar.getInstance(Locale.getDefault());

        //----- TODAY first-----
        c.set(Calendar.HOUR_OF_DAY, 0); //beginning of day
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        todayStart = c.getTimeInMillis();

        dayOfWeek = c.get(Calendar.DAY_OF_WEEK);  //set day of week

        // -----THIS_WEEK
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0); //beginning of day
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Setting DAY_OF_WEEK moves within the week as the calendar's own first day defines it,
        // and that can differ from weekStartDay, so the result may land after today. Example:
        // Monday start, today Sunday, locale week starting Sunday: the set lands on tomorrow,
        // which is in the future, so the check below moves it to the Monday six days ago.
        c.set(Calendar.DAY_OF_WEEK, weekStartDay); // beginning of week
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            //if beginning of this week is in the future, go back 7 days
            c.add(Calendar.DAY_OF_MONTH, -7);
        }

        thisWeekStart = c.getTimeInMillis();

        // -----NEXT_WEEK
        c.add(Calendar.DAY_OF_MONTH, 7);
        nextWeekStart = c.getTimeInMillis();
        //if next week starts within two days from today, move it one more week ahead
         if(c.getTimeInMillis() < todayStart + DateTimeUtil.dayMillisValue + DateTimeUtil.dayMillisValue) {
             c.add(Calendar.DAY_OF_MONTH, 7); //add another week
             nextWeekStart = c.getTimeInMillis();
         }

        //NEXT_MONTH
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0); //beginning of day
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Add the month before setting day 1. On the 31st the add clamps to the last day of the
        // next month, and the set that follows still lands on the 1st of that month.
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1); //set to first day of next month
        nextMonthStart = c.getTimeInMillis();
        // Keeps next month starting no earlier than three weeks after thisWeekStart, so it does
        // not fall inside the weekly sections. Example: today is the 28th and the week began on
        // the 26th, so the 1st is only days away and the next month section starts a month later.
        Calendar threeWeeks = GregorianCalendar.getInstance(Locale.getDefault());
        threeWeeks.setTimeInMillis(thisWeekStart);
        threeWeeks.add(Calendar.DAY_OF_MONTH, 21);
        if (nextMonthStart < threeWeeks.getTimeInMillis()) {
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            nextMonthStart = c.getTimeInMillis();
        }

        //NEXT_MONTH_PLUS (2nd month after)
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        monthAfterNextStart = c.getTimeInMillis();

        //separator secondary
        c.setTimeInMillis(nextWeekStart);
        c.add(Calendar.DAY_OF_MONTH, 7);
        weekAfterNextStart = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 7);
        weekThreeStart = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 7);
        weekFourStart = c.getTimeInMillis();

        //separator labels
        nextWeekLabel = DateTimeUtil.getDateStrForSeparator(nextWeekStart, ((weekAfterNextStart - 1)), 0);
        weekAfterNextLabel = DateTimeUtil.getDateStrForSeparator(weekAfterNextStart, ((weekThreeStart - 1) ), 0);
        weekThreeLabel = DateTimeUtil.getDateStrForSeparator(weekThreeStart, ((weekFourStart - 1)), 0);
        weekFourLabel = DateTimeUtil.getDateStrForSeparator(weekFourStart, -1L, 0);

        //get date labels for today and 14 days from there, but do not format as today or tomorrow as used in expanded view
        int defLabelCount = 15;
        c.setTimeInMillis(todayStart);
        for(int i=0; i<defLabelCount; i++) {
            dayLabels[i] = DateTimeUtil.getDateStrForSeparator(c.getTimeInMillis(), -2L, 0);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        long end = System.currentTimeMillis();
    }

    /**
     * Check the passed date against the agenda dates to determine if we need to add header and date or show only time on widget
     * @param t
     * @return number that represents week section of agenda, or 0 if first section is expanded (not collapsed)
     */
    public int isShowWidgetDateAndTime(long t) {
        // Return values: 0 covers todayStart through nextWeekStart + one week when expanded, or
        // through nextWeekStart when collapsed. 2 is only returned when collapsed, for times after
        // nextWeekStart up to one week later. 1 covers everything else, including any time before
        // todayStart. All upper bounds are inclusive.
        int defWeekSection = 1; //weeknum:1 /wknum:2 /daynum:0
        boolean end = false;

        //test date and return section to show as this is an expanded view. this is connected to when we call API from widget
        if ((t>= (todayStart))) {
            if(isExpandNextWeek()) {
                // Reaching only this check still returns 1, the same as the fall-through below;
                // only the next check changes the result.
                if (t <= weekThreeStart) { //two record sections: daynum 0 and weeknum 1
                    end = true; //do not continue since we are all good
                }
                if (t <= weekAfterNextStart) { //mark if less than or equal to first week: daynum 0
                    end = true;
                    defWeekSection = 0;
                }
            }
            else {
                if (t <= weekAfterNextStart) { //mark if less than or equal to first week: daynum 0
                    end = true;
                    if(t > (nextWeekStart)) { //mark if greater than first week, but less than 2nd week: wknum 1
                        end = true;
                        defWeekSection = 2;
                    } else //mark if first week: daynum 0
                        defWeekSection = 0;
                }
            }

            if (end) return defWeekSection;
        }
        defWeekSection = 1; //weeknum 1
        return defWeekSection;
    }

    // setters/getters
    public  void setOverviewShowOverdue(boolean value) {
        overviewShowOverdue = value;
    }
    public  boolean isOverviewShowOverdue() {
        return overviewShowOverdue;
    }
    public  boolean isOverviewCollapseOverdue() {
        return overviewCollapseOverdue;
    }
    public  void setOverviewShowNoDueDate(boolean value) {
        overviewShowNoDueDate = value;
    }
    public  boolean isOverviewShowNoDueDate() {
        return overviewShowNoDueDate;
    }
    public  void setOverviewCollapseNoDueDate(boolean value) {
        overviewCollapseNoDueDate = value;
    }
    public  boolean isOverviewCollapseNoDueDate() {
        return overviewCollapseNoDueDate;
    }
    public  void setExpandNextWeek(boolean value) {
        expandNextWeek = value;
    }
    public  boolean isExpandNextWeek() {
        return expandNextWeek;
    }
    public  int getNoDueDateCount() {
        return noDueDateCount;
    }
    public  void setNoDueDateCount(int c) {
        noDueDateCount = c;
    }
    public  int getActualListTaskCount() {
        return actualListTaskCount;
    }
    public  void setActualListTaskCount(int c) {
        actualListTaskCount = c;
    }
    public  long getFromTime() {
        return fromTime;
    }
    public  void setFromTime(long t) {
        fromTime = t;
    }
    public  long getToTime() {
        return toTime;
    }
    public  void setToTime(long t) {
        toTime = t;
    }
    public int getSeparatorDisplayOption() {return separatorDisplayOption;}
    public void setSeparatorDisplayOption(int so) {separatorDisplayOption = so;}
    public void setOverdueCount(int newOverdueCount){overdueCount = newOverdueCount;}
    public int getOverdueCount(){return overdueCount;}
}
