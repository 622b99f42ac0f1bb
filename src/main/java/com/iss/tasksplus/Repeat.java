package com.iss.tasksplus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.iss.tasksplus.utility.DateTimeUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds one task's repeat rule and computes occurrence times from it. Times are epoch
 * milliseconds, and -1 means there is no next time.
 */
public class Repeat implements Parcelable {
	public static final Parcelable.Creator CREATOR = new RepeatCreator();
	
	private long id;
	private long taskId;
	private int repeatType;
	private int nextOccurrenceType; // 0 = After number of days...
									// 1 = At repeat_at_complete time...
	private int autoRepeatCompleteAction; // 0 = no auto-repeat next occurrence at completion (so dont remember next occurence)	
										  // 1 = auto-repeat next occurrence at completion 
										  // -- dont remember next occurrence, just create it
	private boolean nextOccurenceFromDueTime; // true = After number of days --> repeat from due date (Scheduled)...  
										  	  // false = After number of days --> repeat from completion date (Repeat Tracking)...
	private boolean fromCompleted;
	private long startTime;
	private long dueDate;
	private long repeatTime;
	
	private int repeatAtDueTimeCompleteAction; // 0 = RUN DUE TIME CODE at next occurrence after due (so we dont remember next occurrence, just create it)
											  // 1 = NO RUN DUE TIME CODE at next occurrence after due (so we remember next occurrence)
	
	// Repeat every X days
	private int repeatValue;
	// Repeat every X minutes or hours after complete
	private int hours;
	private int minutes;
	// Weekly
	private boolean[] days;
	// Monthly
	private int dayOfMonth;
	private int dayOfWeek;
	private int month;
	private int dayPosition;
	private int monthlyYearlyType; // 0 = 'd'
								   // 1 = 'each'
	private int occurrenceCount;
	
	private Calendar calendar;
	private boolean allDay;
	
	// End Repeat:
	// 0 = When number of days has elapsed without completion
	// 1 = At a specified date
	// 2 = After a number of occurrences
	private int endType;
	private int endValue;
	private long endDate;
	
	private String convertError;
	private boolean repeatEvenIfComplete; // If task is completed...
										  // true - repeat it (for ex, reoccurring school assignments)
										  // false - dont repeat it (for ex, return library books)

	private boolean remainComplete;

	// Constructor builds a Repeat with built-in defaults
	// (for new task repeat object)
	public Repeat() {
		id = 0;
		taskId = 0;
		repeatType = 0;
		nextOccurrenceType = 0;
		setAutoRepeat_CompleteAction(1);
		nextOccurenceFromDueTime = false;
		fromCompleted = false;
		startTime = 0;
		dueDate = 0;
		repeatTime = 0;
		repeatAtDueTimeCompleteAction = 0;
		repeatValue = 0;
		hours = 0;
		minutes = 0;
		days = new boolean[7];
		for (int i = 0; i < 7; i++)
			days[i] = false;
		calendar = GregorianCalendar.getInstance();
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar's Sunday=1..Saturday=7 is shifted to 3..9 so that 0–2 stay free for the "day",
		// "weekday" and "weekend day" choices.
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) + 2; // redefine
												  			// Sunday-Saturday
												  			// as 3-9
		month = calendar.get(Calendar.MONTH);
		dayPosition = 1;
		monthlyYearlyType = 0;
		occurrenceCount = 0;
		endType = 0;
		endValue = 0;
		endDate = 0;
		allDay = false;
		convertError = "";
		repeatEvenIfComplete = false;
		setRemainComplete(false);
	}
	
	// (constructor - for new repeats)
	public Repeat(Context context) {
		id = 0;
		taskId = 0;
		repeatType = 0;
		nextOccurrenceType = 0;
		setAutoRepeat_CompleteAction(1); 
		nextOccurenceFromDueTime = false;
		fromCompleted = false;
		startTime = 0;
		dueDate = 0;
		repeatTime = 0;
		repeatValue = 0;
		hours = 0;
		minutes = 0;
		days = new boolean[7];
		for (int i = 0; i < 7; i++)
			days[i] = false;
		calendar = GregorianCalendar.getInstance();
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) + 2; // redefine
		// Sunday-Saturday
		// as 3-9
		month = calendar.get(Calendar.MONTH);
		dayPosition = 1;
		monthlyYearlyType = 0;
		occurrenceCount = 0;
		endType = 0;
		endValue = 0;
		endDate = 0;
		allDay = false;
		convertError = "";
		repeatEvenIfComplete = false;

		// Autofill default repeat type from preferences
		
		// Repeat default:
		// 0 = Repeat and Forget
		// 1 = Repeat and Complete (default)
		// 2 = Repeat and Remain  Incomplete
		// 3 = As Complete
		
		int repeatDefault = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("repeat_default", "1"));
				
		// The preference is stored as a string, so a non-numeric value makes parseInt throw.
		// Values outside 0–3 keep the defaults set above.
		switch(repeatDefault) {
		case 0: 
			// Repeat and reset to incomplete
			setAutoRepeat_CompleteAction(1);
			setRepeatEvenIfComplete(true);
			setFromCompleted(false);
			break;
		case 1: 
			// Repeat and Complete
			setAutoRepeat_CompleteAction(1);
			setRepeatEvenIfComplete(false);
			setFromCompleted(false);
			break;
		case 2: 
			// Repeat and Remain Incomplete
			setAutoRepeat_CompleteAction(0);
			// repeatEvenIfComplete stays false from the initialisation above.
			setFromCompleted(false);
			break;
		case 3: 
			// Repeat Tracking
			setFromCompleted(true);
			int atCompleteType = PreferenceManager.getDefaultSharedPreferences(
						context).getInt("repeat_at_complete_type", 0);
			// nextOccurrenceType comes from a separate int preference, defaulting to 0.
			setNextOccurrenceType(atCompleteType);
			// leave auto-repeat_complete_action at its default
			break;
		}
		
		repeatAtDueTimeCompleteAction = PreferenceManager.getDefaultSharedPreferences(
				context).getInt("rpt_due_time_act", 0);
		
		boolean remain_complete;
		// Only a stored 1 turns remainComplete on; any other value leaves it off.
		if (PreferenceManager.getDefaultSharedPreferences(
				context).getInt("repeat_remain_complete", 0) == 1)
			remain_complete = true;
		else
			remain_complete = false;
		setRemainComplete(remain_complete);
	}
	
	public void setFrom(Repeat orig) {
		// Set this Repeat object as a duplicate of the one passed in
		this.id = orig.getId();
		this.taskId = orig.getTaskId();
		this.repeatType = orig.getRepeatType();
		this.nextOccurrenceType = orig.getNextOccurrenceType();
		this.autoRepeatCompleteAction = orig.getAutoRepeat_CompleteAction();
		this.nextOccurenceFromDueTime = orig.isNextOccurenceFromDueTime();
		this.fromCompleted = orig.isFromCompleted();
		this.startTime = orig.getStartTime();
		this.dueDate = orig.getDueDate();
		this.repeatTime = orig.getRepeatTime();
		this.repeatAtDueTimeCompleteAction = orig.getRepeatAtDueTime_CompleteAction();
		this.repeatValue = orig.getRepeatValue();
		this.hours = orig.getHours();
		this.minutes = orig.getMinutes();
		// days is cloned so that setDays on either object leaves the other's array alone. id and
		// taskId are copied too.
		this.days = orig.getDays().clone();
		for (int i = 0; i < 7; i++) {
			String xx = "   TEST OF DAYS[" + i + "] = " + days[i]; 
		}
		this.dayOfMonth = orig.getDayOfMonth();
		this.dayOfWeek = orig.getDayOfWeek();
		this.month = orig.getMonth();
		this.dayPosition = orig.getDayPosition();
		this.monthlyYearlyType = orig.getMonthlyYearlyType();
		this.occurrenceCount = orig.getOccurrenceCount();
		this.endType = orig.getEndType();
		this.endValue = orig.getEndValue();
		this.endDate = orig.getEndDate();
		this.allDay = orig.isAllDay();
		this.convertError = orig.getConvertError();
		this.repeatEvenIfComplete = orig.isRepeatEvenIfComplete();
		this.remainComplete = orig.isRemainComplete();
		return;
	}
	
	// Constructor to use when building Repeat from a Parcel
	public Repeat(Parcel in) {
		// id
		id = in.readLong();
		// Each read mirrors a write in writeToParcel, in the same order and width. Adding,
		// removing or reordering a field on one side only shifts every later value.
		taskId = in.readLong();
		repeatType = in.readInt();
		nextOccurrenceType = in.readInt();
		autoRepeatCompleteAction = in.readInt();
		// Flags travel as one-element arrays. readBooleanArray expects the length that was
		// written, so each flag is read into a new boolean[1] and days into a boolean[7].
		boolean[] fromCompletedFlag = new boolean[1];
		in.readBooleanArray(fromCompletedFlag);
		fromCompleted = fromCompletedFlag[0];
		startTime = in.readLong();
		dueDate = in.readLong();
		repeatTime = in.readLong();
		repeatAtDueTimeCompleteAction = in.readInt();
		repeatValue = in.readInt();
		hours = in.readInt();
		minutes = in.readInt();
		days = new boolean[7];
		in.readBooleanArray(days);
		dayOfMonth = in.readInt();
		dayOfWeek = in.readInt();
		month = in.readInt();
		dayPosition = in.readInt();
		monthlyYearlyType = in.readInt();
		occurrenceCount = in.readInt();
		endType = in.readInt();
		endValue = in.readInt();
		endDate = in.readLong();
		boolean[] allDayFlag = new boolean[1];
		in.readBooleanArray(allDayFlag);
		allDay = allDayFlag[0];
		convertError = in.readString();
		boolean[] evenIfCompleteFlag = new boolean[1];
		in.readBooleanArray(evenIfCompleteFlag);
		repeatEvenIfComplete = evenIfCompleteFlag[0];
		boolean[] fromDueTimeFlag = new boolean[1];
		in.readBooleanArray(fromDueTimeFlag);
		nextOccurenceFromDueTime = fromDueTimeFlag[0];
		boolean[] remainCompleteFlag = new boolean[1];
		in.readBooleanArray(remainCompleteFlag);
		remainComplete = remainCompleteFlag[0];
	}
	
	// Method to write our fields to a Parcel
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// id
		out.writeLong(id);
		// Write order must match the Parcel constructor exactly, including the four trailing flags
		// that sit out of declaration order.
		out.writeLong(taskId);
		out.writeInt(repeatType);
		out.writeInt(nextOccurrenceType);
		out.writeInt(autoRepeatCompleteAction);
		boolean[] fromCompletedFlag = new boolean[1];
		fromCompletedFlag[0] = fromCompleted;
		out.writeBooleanArray(fromCompletedFlag);
		out.writeLong(startTime);
		out.writeLong(dueDate);
		out.writeLong(repeatTime);
		out.writeInt(repeatAtDueTimeCompleteAction);
		out.writeInt(repeatValue);
		out.writeInt(hours);
		out.writeInt(minutes);
		// days is written at its current length, and the reader allocates 7, so days must stay 7
		// long.
		out.writeBooleanArray(days);
		out.writeInt(dayOfMonth);
		out.writeInt(dayOfWeek);
		out.writeInt(month);
		out.writeInt(dayPosition);
		out.writeInt(monthlyYearlyType);
		out.writeInt(occurrenceCount);
		out.writeInt(endType);
		out.writeInt(endValue);
		out.writeLong(endDate);
		boolean[] allDayFlag = new boolean[1];
		allDayFlag[0] = allDay;
		out.writeBooleanArray(allDayFlag);
		out.writeString(convertError);
		boolean[] evenIfCompleteFlag = new boolean[1];
		evenIfCompleteFlag[0] = repeatEvenIfComplete;
		out.writeBooleanArray(evenIfCompleteFlag);
		boolean[] fromDueTimeFlag = new boolean[1];
		fromDueTimeFlag[0] = nextOccurenceFromDueTime;
		out.writeBooleanArray(fromDueTimeFlag);
		boolean[] remainCompleteFlag = new boolean[1];
		remainCompleteFlag[0] = remainComplete;
		out.writeBooleanArray(remainCompleteFlag);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	// Repeat default method
	public void setDefaults() {
		setDefaults(System.currentTimeMillis());
	}
	
	public void setDefaults(long currentDateTime) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(currentDateTime);

		// days[] is indexed Monday-first, so Calendar's day goes through getDayStartingMon before
		// indexing.
		setDays(DateTimeUtil.getDayStartingMon(calendar
				.get(Calendar.DAY_OF_WEEK)), true);
		setMonth(calendar.get(Calendar.MONTH));
		setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) + 2);
		setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
		// The first such weekday in the month gives position 0 (first). The fifth is clamped to
		// 4 (last) by setDayPosition.
		setDayPosition((calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) - 1));
	}

	/**
	 * Same as setDefaults but leaves the ticked days alone.
	 */
	public void setSomeDefaults(long currentDateTime) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(currentDateTime);
		
		setMonth(calendar.get(Calendar.MONTH));
		setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) + 2);
		setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
		setDayPosition((calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) - 1));
	}
	
	/**
	 * Cases 0 and 1 give -1, and types 4–6 fall to default and give the current time. For type 3
	 * the result is startTime plus whole steps of repeatValue days, the first after the current time.
	 */
	public long getNextOccurrenceInFuture(long startTime, boolean reminder) {
		long dateTime = System.currentTimeMillis();
		Calendar calendar = null;
		
		switch (repeatType) {
		case 0:
			// No repeat
			dateTime = -1;
			break;
		case 1:
			// Dates entered manually - don't modify
			dateTime = -1;
			break;
		case 2:
			// Repeats every number of hours and minutes
		    long totalTime = dateTime - startTime;
		    long interval = (long)(hours * 60*60*1000 + minutes * 60*1000);
		    
		    int num_of_occurences = (int)Math.floor(totalTime/interval);
		    long this_time = totalTime%interval;
		    // This snaps to the interval grid anchored at startTime. For example, with start
		    // 09:00, interval 2h and now 12:30, totalTime is 3.5h, the remainder is 1.5h, and the
		    // next time is 12:30 - 1:30 + 2:00 = 13:00.
		    dateTime = dateTime - this_time + interval;
		    String xstring2 = "Next time is " + formatDateTime(dateTime);
			break;
		case 3:
			// Repeats every number of days
			calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(startTime);
			calendar.add(Calendar.DATE, repeatValue);
			while (repeatValue > 0 && calendar.getTimeInMillis() <= dateTime)
				calendar.add(Calendar.DATE, repeatValue);
			dateTime = calendar.getTimeInMillis();
			break;
		default:
			break;
		}

		return dateTime;
	}

	/**
	 * Returns the first due time for this rule, starting from startTime. It returns -1 for types 0
	 * and 1, a zero hour/minute interval, a zero day count, or a weekly rule with no days ticked.
	 */
	public long getInitialDueTime(long startTime) {

		long dateTime = -1;
		
		String x = "getInitialDueTime() startTime = " + formatDateTime(startTime);
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(startTime);
		switch (repeatType) {
		case 0:
		case 1:
			return dateTime;
		case 2:			
			if (hours == 0 && minutes == 0) {
				return dateTime;
			}
			// With nextOccurrenceType 1 the interval counts from now, not from startTime.
			if (nextOccurrenceType == 1) {
				dateTime = System.currentTimeMillis() + hours * 60 * 60 * 1000 + minutes * 60 * 1000;
				return dateTime;
			}
			// A start that is still in the future is itself the first occurrence.
			if (startTime <= System.currentTimeMillis())
				calendar.setTimeInMillis(getNextOccurrenceInFuture(startTime, false));
			else 
				return startTime;
			break;
		case 3:
			if (repeatValue == 0) {
				return dateTime;
			}
			if (nextOccurrenceType == 1) {
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.DATE, repeatValue);
				break;
			}
			if (startTime <= System.currentTimeMillis())
				calendar.setTimeInMillis(getNextOccurrenceInFuture(startTime, false));
			else 
				return startTime;
			break;
		case 4:
			// Repeats every number of weeks
			String y = "getInitialWeeklyTime() for " + formatDateTime(calendar.getTimeInMillis());
			int current_week = calendar.get(Calendar.WEEK_OF_YEAR);
			
			int next_day = getTheNextAlarmDayCount(calendar, true);
			if (next_day != -1) {
				// next_day 0 means today is a ticked day whose time is still ahead. That only
				// happens because reminder is true here, and no days are added in that case.
				if (next_day != 0 || calendar.getTimeInMillis() <= System.currentTimeMillis()) {
					calendar.add(Calendar.DAY_OF_MONTH, next_day);
					int new_week = calendar.get(Calendar.WEEK_OF_YEAR);
					if (repeatValue > 1) {
						// For example, with every 2 weeks, from Friday to a ticked Monday: the
						// Monday falls in a new WEEK_OF_YEAR, so 7 more days are added. Week
						// boundaries follow the default locale's first day of week.
						if (new_week != current_week) {
							// Next occurrence is in a different week than today's week, so add the extra weeks.
							calendar.add(Calendar.DAY_OF_YEAR, (repeatValue-1)*7);
						}
					}
				}
				dateTime = calendar.getTimeInMillis();
			}
			// With no ticked days, dateTime is still -1, so the method ends up returning -1.
			calendar.setTimeInMillis(dateTime);
			break;
		case 5:
			// Monthly
			switch (monthlyYearlyType) {
			case 0:
				int maxday0 = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				// A dayOfMonth past this month's length is pinned to this month's last day.
				if (dayOfMonth > maxday0)
					calendar.set(Calendar.DAY_OF_MONTH, maxday0);
				else if (dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
					// Day of month is the same as today, so check time
					if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
						// Same day with its time already passed moves to that day next month,
						// pinned to that month's length.
						calendar.setTimeInMillis(getSameOrLastDayNextMonth(calendar, 1, dayOfMonth).getTimeInMillis());
					}
				} else if (dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				} else {
					// If it's less than current day, set forward to next month.
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// Calendar.add pins an overflowing day. For example, day 30 moved from January
					// lands on Feb 28 (29 in a leap year).
					calendar.add(Calendar.MONTH, 1);
				}
				break;
			case 1:
				// The day computed for this month must be strictly after now; otherwise it moves
				// on one month.
				Calendar today = GregorianCalendar.getInstance();
				// dayOfWeek 0 picks a plain day number: position 0–3 gives day 1–4, and 4 gives
				// the month's last day. 1 picks the Nth or last weekday, and 2 the Nth or last
				// weekend day. 3–9 pick a named day, and subtracting 2 restores Calendar's
				// Sunday=1..Saturday=7; for example, stored 6 becomes Wednesday (4). Any other
				// value gives day 1.
				int new_dayOfMonth = getDayOfWeek() == 0
						? (getDayPosition() == 4 ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
								: getDayPosition() + 1)
						: getDayOfWeek() == 1
								? getWeekDay(getDayPosition(), calendar)
								: getDayOfWeek() == 2
									? getWeekendDay(getDayPosition(), calendar)
									: getDayOfWeek() > 2
										? getNthDay(getDayPosition(), getDayOfWeek() - 2, calendar)
										: 1;
				calendar.set(Calendar.DAY_OF_MONTH, new_dayOfMonth);
				if (!calendar.after(today))
					calendar.setTimeInMillis(nextMonthlyTime(calendar, 1));
				break;
			}
			calendar.setTimeInMillis(calendar.getTimeInMillis());			
			break;
		case 6:
			// Yearly
			long yearlytime = getInitialYearlyTime(calendar, false);
			calendar.setTimeInMillis(yearlytime);
			break;
		default:
			break;
		}

		x = "getInitialDueTime() RETURNING = " + formatDateTime(calendar.getTimeInMillis());
		dateTime = calendar.getTimeInMillis();
		return dateTime;
	}
	
	// returns next time of month specified on this Yearly Task, starting from another month/year (start)
	public long getInitialYearlyTime(Calendar cal, boolean fromDueTimeNow) {
		String x = "getInitialYearlyTime() newDateTime = " + formatDateTime(cal.getTimeInMillis());
		switch (monthlyYearlyType) {
		case 0:
			Calendar tempCal = GregorianCalendar.getInstance();
			tempCal.setTimeInMillis(cal.getTimeInMillis());
			// tempCal keeps cal's year and time of day, and takes month and dayOfMonth from the
			// rule.
			tempCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			tempCal.set(Calendar.MONTH, month);
			tempCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String x3 = " tempCal = " + formatDateTime(tempCal.getTimeInMillis());
			String x4 = " newDateTime = " + formatDateTime(cal.getTimeInMillis());
			if (fromDueTimeNow) {
				if (tempCal.before(cal))
					// if specified month,day is less than current date
					cal.setTimeInMillis((nextYearlyTime(tempCal, 1)));
				else
					cal.setTimeInMillis(tempCal.getTimeInMillis());
					
			} else {
				if (tempCal.after(cal)) {
					// if specified month,day is greater than current date
					cal.setTimeInMillis(tempCal.getTimeInMillis());
				} else
					cal.setTimeInMillis((nextYearlyTime(tempCal, repeatValue)));
			}
			break;
		case 1:
			// tempCal1 is the current time, so the "each" branch compares against now, not against
			// cal's incoming value.
			Calendar tempCal1 = GregorianCalendar.getInstance();
			// cal's month is replaced before the day is computed, so the day is chosen within the
			// rule's month.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, getMonth());
			int new_dayOfMonth = getDayOfWeek() == 0
					? (getDayPosition() == 4 ? cal.getActualMaximum(Calendar.DAY_OF_MONTH)
							: getDayPosition() + 1)
					: getDayOfWeek() == 1
							? getWeekDay(getDayPosition(), cal)
							: getDayOfWeek() == 2
								? getWeekendDay(getDayPosition(), cal)
								: getDayOfWeek() > 2
									? getNthDay(getDayPosition(), getDayOfWeek() - 2, cal)
									: 1;
			cal.set(Calendar.DAY_OF_MONTH, new_dayOfMonth);
			if (fromDueTimeNow) {
				if (cal.after(tempCal1)) {
					// if newly calculated day of this month/year is greater
					// than current date
				} else {
					// If it's less than current day of this month/year, set
					// forward to select month next year.
					cal.setTimeInMillis(nextYearlyTime(cal, 1));
				}
			} else {
				if (cal.after(tempCal1)) {
					// if specified month,day is greater than current date
				} else
					cal.setTimeInMillis((nextYearlyTime(cal, repeatValue)));
			}
			break;
		}
		return cal.getTimeInMillis();
	}

	// returns a DateTime repeatValue occurrence(s) from currentDateTime 
	public long getNextTime(long currentDateTime) {
		long dateTime = -1;
		
		String x = "getNextTime() - " + formatDateTime(currentDateTime);
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(currentDateTime);
		switch (repeatType) {
		case 0:
		case 1:
			// Dates entered manually
			break;
		case 2:
			if (hours == 0 && minutes == 0) {
				return dateTime;
			}
			calendar.add(Calendar.HOUR, hours);
			calendar.add(Calendar.MINUTE, minutes);
			break;
		case 3:
			if (repeatValue == 0)
				return dateTime;
			calendar.add(Calendar.DATE, repeatValue);
			break;
		case 4:
			// Repeats every number of weeks

			String b = "getNextWeeklyTime - FROM: " + formatDateTime(calendar.getTimeInMillis());
			int current_week = calendar.get(Calendar.WEEK_OF_YEAR);
			int today = calendar.get(Calendar.DAY_OF_WEEK);
			// reminder is false, so today never counts as the next day. If today is the only
			// ticked day, the count is 7.
			int next_day = getTheNextAlarmDayCount(calendar, false);
			if (!isFromCompleted()) {
				// -------------------------------------------------------
				// If repeating weeks - don't do the following
				// (returns time of next 'day of week' in mueltiple days of
				// the week pattern)
				if (next_day != -1) {
					calendar.add(Calendar.DAY_OF_MONTH, next_day);
					int new_week = calendar.get(Calendar.WEEK_OF_YEAR);
					if (repeatValue > 1) {
						if (new_week != current_week) {
							// Next occurrence is in a different week than
							// today's week, so add the extra weeks.
							calendar.add(Calendar.DAY_OF_YEAR, (repeatValue - 1) * 7);
						}
					}
				} else {
					// No alarm days set
					return dateTime;
				}
				// --------------------------------------------------------
			} else {
				// Repeating from completion ignores the ticked days and steps whole weeks:
				// repeatValue 2 adds 14 days.
				calendar.add(Calendar.DAY_OF_YEAR, repeatValue * 7);
			}
			String h = "getNextWeeklyTime - NEW: " + formatDateTime(calendar.getTimeInMillis());
			dateTime = calendar.getTimeInMillis();
			calendar.setTimeInMillis(dateTime);
			break;
		case 5:
			dateTime = nextMonthlyTime(calendar, repeatValue);
			calendar.setTimeInMillis(dateTime);
			break;
		case 6:
			dateTime = nextYearlyTime(calendar, repeatValue);
			calendar.setTimeInMillis(dateTime);
			break;
		}
		dateTime = calendar.getTimeInMillis();

		return dateTime;
	}

	// dayWanted is the day of the month
	public Calendar getSameOrLastDayNextMonth(Calendar origTime, int xmonths, int dayWanted) {
		String x = "getDayNextMonth() newDateTime = " + formatDateTime(origTime.getTimeInMillis());
		Calendar testCal = GregorianCalendar.getInstance();
		testCal.setTimeInMillis(origTime.getTimeInMillis());
		// Moving to day 1 before adding months stops the add from pinning or spilling the day.
		// getActualMaximum then reads the target month.
		testCal.set(Calendar.DAY_OF_MONTH, 1);
		testCal.add(Calendar.MONTH, xmonths);
		String y = "getDayNextMonth() testCal = " + formatDateTime(testCal.getTimeInMillis());
		int maxDay = testCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (dayWanted > maxDay) {
			testCal.set(Calendar.DAY_OF_MONTH, maxDay);
		} else
			testCal.set(Calendar.DAY_OF_MONTH, dayWanted);
		String q = "getDayNextMonth() RETURN newDateTime = " + formatDateTime(testCal.getTimeInMillis());
		return testCal;
	}
	
	// dayWanted is the day of the month - this is nth month of the calendar year given 
	public Calendar getSameOrLastDayNextMonthOfYear(Calendar origTime, int xyears, int dayWanted) {
		String x = "getSameOrLastDayNextMonthOfYear() newDateTime (start) = " + formatDateTime(origTime.getTimeInMillis());
		Calendar testCal = GregorianCalendar.getInstance();
		testCal.setTimeInMillis(origTime.getTimeInMillis());
		testCal.set(Calendar.DAY_OF_MONTH, 1);
		testCal.add(Calendar.YEAR, xyears);
		String y = "getSameOrLastDayNextMonthOfYear() testCal = " + formatDateTime(testCal.getTimeInMillis());
		int maxDay = testCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (dayWanted > maxDay) {
			testCal.set(Calendar.DAY_OF_MONTH, maxDay);
		} else
			testCal.set(Calendar.DAY_OF_MONTH, dayWanted);
		String q = "getDayNextMonth() RETURN newDateTime = " + formatDateTime(testCal.getTimeInMillis());
		return testCal;
	}

	/**
	 * The result is written into origTime as well as returned, so callers' calendars move.
	 */
	private long nextMonthlyTime(Calendar origTime, int xmonths) {
		switch (monthlyYearlyType) {
		case 0:
			// for repeat type = 5 to repeat every month on the dayOfMonth day
			Calendar newCal0 = getSameOrLastDayNextMonth(origTime, xmonths, dayOfMonth);
			origTime.setTimeInMillis(newCal0.getTimeInMillis());
			break;
		case 1:
			Calendar newCal = GregorianCalendar.getInstance();
			newCal.setTimeInMillis(origTime.getTimeInMillis());
			// for repeat type = 5 to repeat on weekDayPosition day of weekday
			// -------------------------------------------------
			newCal.add(Calendar.MONTH, xmonths);
			int new_dayOfMonth = getDayOfWeek() == 0
					? (getDayPosition() == 4 ? newCal.getActualMaximum(Calendar.DAY_OF_MONTH)
							: getDayPosition() + 1)
					: getDayOfWeek() == 1
							? getWeekDay(getDayPosition(), newCal)
							: getDayOfWeek() == 2
								? getWeekendDay(getDayPosition(), newCal)
								: getDayOfWeek() > 2
									? getNthDay(getDayPosition(), getDayOfWeek() - 2, newCal)
									: 1;
			newCal.set(Calendar.DAY_OF_MONTH, new_dayOfMonth);
			origTime.setTimeInMillis(newCal.getTimeInMillis());
			break;
		}
		return origTime.getTimeInMillis();
	}
	
	private long nextYearlyTime(Calendar origTime, int xyears) {
	    String x = "getNextYearlyTime() newDateTime = " + formatDateTime(origTime.getTimeInMillis());
		switch (monthlyYearlyType) {
		case 0:
			Calendar newCal0 = getSameOrLastDayNextMonthOfYear(origTime, xyears, dayOfMonth);
			origTime.setTimeInMillis(newCal0.getTimeInMillis());
			break;
		case 1:
			Calendar newCal = GregorianCalendar.getInstance();
			newCal.setTimeInMillis(origTime.getTimeInMillis());
			newCal.add(Calendar.YEAR, xyears);
			// The year step comes first, then the month is forced to the rule's month before the
			// day is picked.
			newCal.set(Calendar.DAY_OF_MONTH, 1);
			newCal.set(Calendar.MONTH, getMonth());
			int new_dayOfMonth = getDayOfWeek() == 0
					? (getDayPosition() == 4 ? newCal.getActualMaximum(Calendar.DAY_OF_MONTH)
							: getDayPosition() + 1)
					: getDayOfWeek() == 1
							? getWeekDay(getDayPosition(), newCal)
							: getDayOfWeek() == 2
								? getWeekendDay(getDayPosition(), newCal)
								: getDayOfWeek() > 2
									? getNthDay(getDayPosition(), getDayOfWeek() - 2, newCal)
									: 1;
			newCal.set(Calendar.DAY_OF_MONTH, new_dayOfMonth);
			origTime.setTimeInMillis(newCal.getTimeInMillis());
			break;
		}
		x = "getNextYearlyTime() RETURNING = " + formatDateTime(origTime.getTimeInMillis());
		return origTime.getTimeInMillis();
	}
	
	public long doRepeatFromComplete(long completedTime, boolean reminder) {
		// The completion time takes the place of the start time.
		return getInitialDueTime(completedTime);
	}
	
	public long getId() {
		return id;
	}
	
	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	/**
	 * Maps the flags to one code. 0 is no repeat. Repeating from completion gives 3 (at due time)
	 * or 2 (nextOccurrenceType 1), which become 9 or 8 when remainComplete is set. Repeating from
	 * schedule gives 1, or 7 if the due-time action is nonzero, when auto-repeat is 0. Otherwise
	 * it gives 4, or 5 or 6 when repeatEvenIfComplete is set, split by the due-time action.
	 */
	public int getRepeatMethod() {
		int repeatMethod;
		if (getRepeatType() == 0) {
			repeatMethod = 0;
		} else if (isFromCompleted()) { 
			// We're repeating "From Completed Time"
			if (getNextOccurrenceType() != 1) {
				// After x days/weeks/mos, based on completion date, and at Due Time
				if (remainComplete)
					repeatMethod = 9;
				else
					repeatMethod = 3;

			} else {
				// After x days/weeks/mos, based on completion date, but at the present time of week/month
				if (remainComplete)
					repeatMethod = 8;
				else
					repeatMethod = 2;
			}
		} else {
			// We're repeating not "From Completed Time", but from scheduled item times
			if (getAutoRepeat_CompleteAction() == 0) {
				// We want to remain incomplete at completed 
				if (getRepeatAtDueTime_CompleteAction() != 0) {
					// Dont do anything at due time 
					repeatMethod = 7;
				} else
					repeatMethod = 1;
			} else {
				// We want to automatically advance the next occurrence.
				if (isRepeatEvenIfComplete()) {
					// We want to advance the next occurrence but remain complete.
					if (getRepeatAtDueTime_CompleteAction() == 0) {
						// Run code at due time
						repeatMethod = 5;
					} else {
						// At each occurrence time 1,2,3... , advance to next occurrence
						repeatMethod = 6;
					}
				} else {
					repeatMethod = 4;
				}
					
			}
		}
		return repeatMethod;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public boolean isFromCompleted() {
		return fromCompleted;
	}

	public void setFromCompleted(boolean fromCompleted) {
		this.fromCompleted = fromCompleted;
	}

	public void setNextOccurenceFromDueTime(boolean nextOccurenceFromDueTime) {
		this.nextOccurenceFromDueTime = nextOccurenceFromDueTime;
	}
	
	public boolean isNextOccurenceFromDueTime() {
		return nextOccurenceFromDueTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public long getDueDate() {
		return dueDate;
	}

	public long getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(long repeatTime) {
		this.repeatTime = repeatTime;
	}

	public int getRepeatValue() {
		return repeatValue;
	}

	public void setRepeatValue(int repeatValue) {
		this.repeatValue = repeatValue;
	}

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayPosition() {
		// 4 means "last". Larger stored values read as 4; nothing clamps below 0.
		return (dayPosition <= 4  ? dayPosition : 4);
	}

	public void setDayPosition(int dayPosition) {
		this.dayPosition = (dayPosition >= 4 ? 4 : dayPosition);
	}

	public boolean[] getDays() {
		return days;
	}

	public boolean getDays(int day) {
		return days[day];
	}

	public void setDays(int day, boolean isChecked) {
		this.days[day] = isChecked;
		return;
	}

	public void toggleDays(int day) {
		setDays(day, !getDays(day));
		return;
	}

	public String getDaysString() {
		return getDaysString(days);
	}

	public String getDaysString(boolean[] dayFlags) {
		String daysString = "";
		// Monday comes first. For example, Monday and Friday give "1000100".
		for (int i = 0; i < 7; i++) {
			if (dayFlags[i])
				daysString += "1";
			else
				daysString += "0";
		}
		return daysString;
	}

	public void setDaysFromString(String days) {
		char[] dayChars = days.toCharArray();
		// Strings of any other length are ignored and leave days as it was. Any character other
		// than '0' counts as ticked.
		if (dayChars.length == 7) {
			for (int i = 0; i < 7; i++) {
				this.days[i] = (dayChars[i] != '0');
			}
		}
	}

	public int getMonthlyYearlyType() {
		return monthlyYearlyType;
	}

	public void setMonthlyYearlyType(int monthlyYearlyType) {
		this.monthlyYearlyType = monthlyYearlyType;
	}

	public int getOccurrenceCount() {
		return occurrenceCount;
	}

	public void setOccurrenceCount(int occurrenceCount) {
		this.occurrenceCount = occurrenceCount;
	}

	public int getEndType() {
		return endType;
	}

	public void setEndType(int endType) {
		this.endType = endType;
	}

	public int getEndValue() {
		return endValue;
	}

	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	// Returns the number of days until the next alarm day of the week.
	// If no alarm days set, function returns -1.
	public int getTheNextAlarmDayCount(Calendar cal, boolean reminder) {

		String xx = "getTheNextAlarmDayCount() for " + formatDateTime(cal.getTimeInMillis()); 
		
		// days[]: Mon == 0, Sun == 6
		int next_day_of_the_week = 1;
		int today = cal.get(Calendar.DAY_OF_WEEK);	// Here, if Sunday, Day Of Week == 1, we'll change to 8...
		// For example, Sunday 1 becomes 8 and then 6, and Monday 2 becomes 0, matching days[].
		today = (today == 1 ? 8 : today) - 2;		// Redefine day of week Mon == 0, Sun == 6
		// If today is an alarm day and its time is still ahead,
		if (reminder && days[today] && cal.getTimeInMillis() > System.currentTimeMillis()) {
			return 0;
		} else {
			// Scanning forward from today and then wrapping round gives the day count. For
			// example, from Wednesday (2) with Friday (4) ticked, the result is 2.
			for (int k = today+1; k < 7; k++) {
				if (days[k]) {
					return next_day_of_the_week;
				}
				next_day_of_the_week++;
			}
			for (int k = 0; k < today; k++) {
				if (days[k]) {
					return next_day_of_the_week;
				}
				next_day_of_the_week++;
			}
			// If no more alarms this week but there is one today,
			if (days[today]) {
				// Return that it's next week today
				return 7;
			}
	
			return -1; // No alarms.
		}
	}
	
	public int getNthDay(int dayPosition, int dayOfWeek, Calendar cal) {
		int dayOfMonth = 1;
		
		// Expects Calendar's Sunday=1..Saturday=7 and position 0–4. Out-of-range input returns day
		// 1.
		if (dayOfWeek >= 0 && dayOfWeek <= 7 && dayPosition >= 0
				&& dayPosition <= 4) {

			Calendar newCal = GregorianCalendar.getInstance();
			newCal.setTimeInMillis(cal.getTimeInMillis());
			if (dayPosition < 4) {
				// The helper receives a 1-based position and a 1-based month.
				dayOfMonth = (int) DateTimeUtil.findNthWeekDayOfTheMonth(
						dayPosition + 1, dayOfWeek,
						(newCal.get(Calendar.MONTH) + 1),
						newCal.get(Calendar.YEAR));
			} else { // day position is last (== 4), so take the last such
						// day of the week in the month
				newCal.set(Calendar.DAY_OF_WEEK, dayOfWeek);							
				// DAY_OF_WEEK_IN_MONTH -1 selects the last such weekday in the month.
				newCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
				dayOfMonth = newCal.get(Calendar.DAY_OF_MONTH);
			}
		} // if method params are invalid then we'll return 1
		return dayOfMonth;
	}
	
	// Returns the day of the month of the Nth (or last) weekday
	public int getWeekDay(int dayPosition, Calendar cal) {
		int testDay = 0;
		
		Calendar newCal = GregorianCalendar.getInstance();
		newCal.setTimeInMillis(cal.getTimeInMillis());
		if (dayPosition < 4) {
			int workdays = 0;
			// Walks from day 1 until dayPosition+1 weekdays have been counted. For example, a
			// month that starts on Saturday with position 0 gives day 3.
			while (workdays <= dayPosition) {
				testDay++;
				newCal.set(Calendar.DAY_OF_MONTH, testDay);
				if (DateTimeUtil.isWeekday(newCal)) {
					workdays++;
				}
			} 
			return testDay;
		} else { // day position is last (== 4), so get the last weekday
			// Walks back from the month's end to the nearest weekday.
			int testDay2 = newCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			newCal.set(Calendar.DAY_OF_MONTH, testDay2);
			while (!DateTimeUtil.isWeekday(newCal)) {
				--testDay2;
				newCal.set(Calendar.DAY_OF_MONTH, testDay2);
			}
			return testDay2;
		}
	}
	
	// Returns the day of the month of the Nth (or last) weekend day
	public int getWeekendDay(int dayPosition, Calendar cal) {
		int testDay = 0;
		
		Calendar newCal = GregorianCalendar.getInstance();
		newCal.setTimeInMillis(cal.getTimeInMillis());
		if (dayPosition < 4) {
			int weekenddays = 0;
			// Same walk, counting weekend days instead.
			while (weekenddays <= dayPosition) {
				testDay++;
				newCal.set(Calendar.DAY_OF_MONTH, testDay);
				if (!DateTimeUtil.isWeekday(newCal)) {
					weekenddays++;
				}
			} 
			return testDay;
		} else { // day position is last (== 4), so get the last weekend day
			int testDay2 = newCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			newCal.set(Calendar.DAY_OF_MONTH, testDay2);
			while (DateTimeUtil.isWeekday(newCal)) {
				--testDay2;
				newCal.set(Calendar.DAY_OF_MONTH, testDay2);
			}
			return testDay2;
		}
	}

	public boolean isAllDay() {
		return allDay;
	}

	// Return a formatted date and time from an Unix datetime
	private static String formatDateTime(long unixtime) {
		String formattedDateTime = "No time";
		// Non-positive times, including -1, show as "No time".
		if (unixtime > 0) {
			formattedDateTime = DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
					DateTimeUtil.unixtimeToDate(unixtime), 0);
		}
		return formattedDateTime;
	}

	public void setNextOccurrenceType(int nextOccurrenceType) {
		this.nextOccurrenceType = nextOccurrenceType;
	}
	
	public int getNextOccurrenceType() {
		return nextOccurrenceType;
	}

	public void setAutoRepeat_CompleteAction(int autoRepeat_CompleteAction) {
		this.autoRepeatCompleteAction = autoRepeat_CompleteAction;
	}

	public int getAutoRepeat_CompleteAction() {
		return autoRepeatCompleteAction;
	}

	public void setConvertError(String convertError) {
		this.convertError = convertError;
	}

	public String getConvertError() {
		return convertError;
	}
	
	public void setRepeatEvenIfComplete(boolean repeatEvenIfComplete) {
		this.repeatEvenIfComplete = repeatEvenIfComplete;
	}

	public boolean isRepeatEvenIfComplete() {
		return repeatEvenIfComplete;
	}
	
	public void setRepeatAtDueTime_CompleteAction(int repeatAtDueTime_CompleteAction) {
		this.repeatAtDueTimeCompleteAction = repeatAtDueTime_CompleteAction;
	}

	public int getRepeatAtDueTime_CompleteAction() {
		return repeatAtDueTimeCompleteAction;
	}
	
	public void setRemainComplete(boolean remainComplete) {
		this.remainComplete = remainComplete;
	}
	
	public boolean isRemainComplete() {
		return remainComplete;
	}

} // end Repeat class
