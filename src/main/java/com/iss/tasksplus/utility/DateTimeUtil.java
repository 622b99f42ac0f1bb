package com.iss.tasksplus.utility;

import android.text.format.DateUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Contains methods and constants for formatting dates and times and for
 * simple date calculations.
 */
public final class DateTimeUtil {

	// -----------------------------------------------------------------------
	// CONSTANTS
	// -----------------------------------------------------------------------

	public static long hourMillis = 60 * 60 * 1000;	
	/**
	 * 24 * 60 * 60 * 1000 = 86400000. These fields are not final. The values below, and
	 * ColumnConstants.dayMillis, are computed once at class load, so reassigning this later does
	 * not update them.
	 */
	public static long dayMillisValue = 86400000;
	public static long weekMillis = 7*dayMillisValue;
	public static long twoWeeksMillis = 2*weekMillis;
	public static long threeWeeksMillis = 3*weekMillis;
	/**
	 * 4 * 604800000 = 2419200000, which is above the int maximum, so these must stay long.
	 */
	public static long fourWeeksMillis = 4*weekMillis;
	static Boolean cachedFlag = null;

	// -----------------------------------------------------------------------
	// CLASS FUNCTIONS
	// -----------------------------------------------------------------------

	/**
	 * Converts a Unix time value to a {@link Date} value.
	 * 
	 * @param tm
	 *            the Unix time value, zero means no date
	 * @return the converted date-time value, or null for zero
	 */
	static public final Date unixtimeToDate(long tm) {

		// Zero is the "no date" marker and gives null. Negative values still produce a Date before
		// the epoch.
		return tm == 0 ? null : new Date(tm);
	}

	/**
	 * Returns a string representing the time of a date.
	 * 
	 * @param date3 the date, may be null
	 * @param tim24 true for 24 hour format
	 * @return the time string, empty if the date is null
	 */
	public static String getTimeString(Date date3, boolean tim24) {

		String timeString = "";
		if (date3 != null) {

			String timeFormatStr;
			// "H:mm" gives 9:05 with no leading zero. "h:mm a" adds the default locale's AM/PM
			// marker.
			timeFormatStr = tim24 ? "H:mm" : "h:mm a";

			// A fresh SimpleDateFormat per call means no instance is shared between threads. It
			// uses the default locale and time zone.
			Format formatter = new SimpleDateFormat(timeFormatStr);
			timeString = formatter.format(date3);
		}
		return timeString;
	}

	public static String getTimeStringSec(Date date3, boolean tim24) {

		String timeString = "";
		if (date3 != null) {

			String timeFormatStr;
			timeFormatStr = tim24 ? "H:mm:ss" : "h:mm:ss a";

			Format formatter = new SimpleDateFormat(timeFormatStr);
			timeString = formatter.format(date3);
		}
		return timeString;
	}

	/**
	 * s selects the order: 1 is month-day-year, 2 is year-month-day, and any other value is
	 * day-month-year.
	 */
	public static String getDateFormatStrShortDashed(int s) {

		String dateFormatStr;
		dateFormatStr = s == 1 ? "MM-dd-yy" : // 1 USA
				s == 2 ? "yy-MM-dd" :// 2 ISO
						"dd-MM-yy";
		return dateFormatStr; // e.g. dd-MM-yy
	}

	/**
	 * "HH" pads the hour (09:05), unlike getTimeString, which gives 9:05.
	 */
	public static String getTimeFormatStr(boolean tim24) {

		return tim24 ? "HH:mm" : "h:mm a" ;
	}

	public static String getDateString(Date dt, int s) {

		String dateString = null;
		if (dt != null) {

			// Date.getMonth() is 0-based, matching the Calendar month constants that
			// DateUtils.getMonthString expects.
			String month = DateUtils.getMonthString(dt.getMonth() + 0, DateUtils.LENGTH_MEDIUM);
			// '#' is quoted so SimpleDateFormat keeps it as a literal placeholder for the month
			// name. s 1 or 2 puts the month first.
			String dateFormatStr = "d '#' yyyy";
			if(s == 1 || s ==2)
				dateFormatStr = "'#' d yyyy";
			Format dateFormat = new SimpleDateFormat(dateFormatStr);
			dateString = dateFormat.format(dt);

			// The localized month name is inserted after formatting, so its letters are never read
			// as pattern letters. Returns null for a null date.
			dateString = dateString.replace("#", month);
		}
		return dateString;

	}



	public static String getDateStringWithWeekday(Date dt, int s) {
		String dateString = "";
		if (dt != null) {
			// Date.getDay() counts Sunday as 0, while DateUtils expects Calendar.SUNDAY == 1,
			// hence the +1. The same shift is used wherever getDay() is passed to DateUtils below.
			String dayOfWeek = DateUtils.getDayOfWeekString(dt.getDay() + 1, DateUtils.LENGTH_LONG);
			dateString = dayOfWeek + ", " + getDateString(dt, s);
		}
		return dateString;
	}

	public static String getDateStringWithWeekdayMedium(Date dt, int s) {
		// Unlike getDateStringWithWeekday, a null date gives null here, not "".
		String dateString=null;
		if (dt != null) {
			String dayOfWeek = DateUtils.getDayOfWeekString(dt.getDay() + 1, DateUtils.LENGTH_MEDIUM);
			dateString = dayOfWeek + ", " + getDateString(dt, s);
		}
		return dateString;
	}

	public static String getDateStringWithTimeAndWeekday(Date dt, int s, boolean tim24) {

		String dateString="";
		if (dt != null)
			dateString = getDateStringWithWeekday(dt, s) + " " + getTimeString(dt, tim24);
		return dateString;
	}

	public static String getDateStringWithTimeAndWeekday24(Date dt, int s) {

		String dateString="";
		if(dt != null)
			dateString = getDateStringWithWeekday(dt, s) + " " + getTimeString(dt, true);
		return dateString;
	}

	public static String getDateStringWithTimeAndWeekdayMedium(Date dt, int s, boolean tim24) {

		String dateString="";
		if (dt != null)
			dateString = getDateStringWithWeekdayMedium(dt, s) + " " + getTimeString(dt, tim24);
		return dateString;

	}
	
	public static String getDateStringWithTimeAndWeekday24Medium(Date dt, int s) {

		String dateString="";
		if (dt != null)
			dateString = getDateStringWithWeekdayMedium(dt, s) + " " + getTimeString(dt, true);
		return dateString;
	}

	public static String getDateStringWithTimeAndWeekday24MediumSec(Date dt, int s) {

		String dateString="";
		if (dt != null)
			dateString = getDateStringWithWeekdayMedium(dt, s) + " " + getTimeStringSec(dt, true);
		return dateString;
	}
	
	public static String getDateStringWithTimeAndWeekday24Medium(long tm, int s) {

		String dateString="";
		// Non-positive times, not just zero, give an empty string.
		if (tm > 0){
			dateString = getDateStringWithWeekdayMedium(unixtimeToDate(tm), s) + " " + getTimeString(unixtimeToDate(tm), true);
		}
		return dateString;
	}

	public static String getDateStringWithTime(Date dt, int s, boolean tim24) {

		return getDateString(dt, s) + " " + getTimeString(dt, tim24);
	}

	public static String getDateStringWithTime24(Date dt, int s) {

		return getDateString(dt, s) + " " + getTimeString(dt, true);// force it
																	// to 24h
																	// time
	}

	/**
	 * @param due_time
	 *            delivery time
	 * @return specific time string
	 */
	public static String getTimeStr(long due_time, boolean tim24) {

		// Returns the text "NUL", not an empty string, when due_time is zero or negative.
		String result = "NUL";
		if (due_time > 0) {

			String timeFormatStr;
			timeFormatStr = getTimeFormatStr(tim24);

			Format formatter = new SimpleDateFormat(timeFormatStr);
			Date date = DateTimeUtil.unixtimeToDate(due_time);// in ms

			result = formatter.format(date).toString();

		}

		return result;

	}

	/**
	 * @param due_time
	 *            delivery time
	 * @return weekday and date string for a button
	 */
	public static String getDateStrForButton(long due_time, int s) {

		String result = "";
		if (due_time > 0) {

			Date date = DateTimeUtil.unixtimeToDate(due_time);// in ms
			String dayOfWeek = DateUtils.getDayOfWeekString(date.getDay() + 1, DateUtils.LENGTH_MEDIUM);

			String dateFormatStr;

			// Day-first is the default. Only s == 1 and s == 2 change it, with the same mapping as
			// getDateFormatStrShortDashed.
			dateFormatStr = "dd-MM-yy";
			if (s == 1)
				dateFormatStr = "MM-dd-yy";
			if (s == 2)
				dateFormatStr = "yy-MM-dd";

			result = dayOfWeek + " " + new SimpleDateFormat(dateFormatStr).format(date);
		}

		return result;

	}

	/**
	 * @param due_time
	 *            delivery time
	 * @return date string for a button, like 19-12-15
	 */
	public static String getDateStrForButtonNoWeekday(long due_time, int s) {

		String result = "";
		if (due_time > 0) {

			Date date = DateTimeUtil.unixtimeToDate(due_time);// in ms

			String dateFormatStr;

			dateFormatStr = "dd-MM-yy";
			if (s == 1)
				dateFormatStr = "MM-dd-yy";
			if (s == 2)
				dateFormatStr = "yy-MM-dd";

			result = new SimpleDateFormat(dateFormatStr).format(date);
		}

		return result;

	}
	
	
	/**
	 * @param due_time
	 *            delivery time
	 * @return dd format string for button like 19-12
	 */
	public static String getDateStrForButtonNoYear(long due_time, int s) {

		String result = "";
		if (due_time > 0) {

			Date date = DateTimeUtil.unixtimeToDate(due_time);// in ms

			String dateFormatStr;

			// Without a year, s 1 and s 2 both give month-day.
			dateFormatStr = "dd-MM";
			if (s == 1)
				dateFormatStr = "MM-dd";
			if (s == 2)
				dateFormatStr = "MM-dd";

			result = new SimpleDateFormat(dateFormatStr).format(date);
		}

		return result;

	}
	

	/**
	 * @param startMillis time in ms
	 * @param endMillis time in ms, -1 for an open range, -2 for a single day
	 * @return 26-27 January format string
	 */
	public static String getDateStrForSeparator(long startMillis, long endMillis, int s) {

		// Examples: "26 - 27 January" within one month, "31 January - 1 February" across months,
		// "26 January - " for -1 and "26 January" for -2. An endMillis of 0, or one below -2,
		// gives an empty string, as does a non-positive startMillis.
		String result = "";
		if (startMillis > 0) {
			Date task_date1 = DateTimeUtil.unixtimeToDate(startMillis);// in ms

			SimpleDateFormat simpleDateformat = new SimpleDateFormat("d"); // the day of the month
			String day = simpleDateformat.format(task_date1);// 27
			
			SimpleDateFormat simpleDateformatMonth =  new SimpleDateFormat("MMMM"); // full month name
			String month = simpleDateformatMonth.format(task_date1);// July
			
			if(endMillis!=0){
				
				if(endMillis > -1){
					Date task_date2 = DateTimeUtil.unixtimeToDate(endMillis);// in ms
					String day2 = new SimpleDateFormat("d").format(task_date2);// day
					String month2 = new SimpleDateFormat("MMMM").format(task_date2);

					return month.equals(month2) ? day + " - " + day2 + " " + month2 : 
						day + " " + month + " - " + day2 + " " + month2;
				}
				else if(endMillis == -1){
					return day + " " + month + " - ";
				}
				else if(endMillis == -2){
					return day + " " + month;
				}
			}
		}

		return result;

	}

	public static String getDayOfWeekString(long due_t) {
		
		String result = "";
		if(due_t > 0){
			Date date = DateTimeUtil.unixtimeToDate(due_t);// in ms
			
			result = DateUtils.getDayOfWeekString(date.getDay() + 1, DateUtils.LENGTH_MEDIUM);
			}
		return result;
	}
	
	
	public static String getDayOfWeekStringLong(long due_t) {
		
		String result = "";
		if(due_t > 0){
			Date date = DateTimeUtil.unixtimeToDate(due_t);// in ms
			
			result = DateUtils.getDayOfWeekString(date.getDay() + 1, DateUtils.LENGTH_LONG);
			}
		return result;
	}
	
	
	public static String getDateStrForButtonLongWeekday(long due_time, int s) {

		String result = "";
		if (due_time > 0) {

			Date date = DateTimeUtil.unixtimeToDate(due_time);// in ms
			String dayOfWeek = DateUtils.getDayOfWeekString(date.getDay() + 1, DateUtils.LENGTH_LONG);

			String dateFormatStr;

			dateFormatStr = "dd-MM-yy";
			if (s == 1)
				dateFormatStr = "MM-dd-yy";
			if (s == 2)
				dateFormatStr = "yy-MM-dd";
	
			// Two spaces separate weekday and date here, where getDateStrForButton uses one.
			result = dayOfWeek + "  " + new SimpleDateFormat(dateFormatStr).format(date);
			}

		return result;

	}

	
	
	/**
	 * Only the second field is cleared and milliseconds are kept, for example 10:15:42.500 becomes
	 * 10:15:00.500. Non-positive input gives 0.
	 */
	public static long setSecondsToZero(long date) {

		if(date >0){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date);
			cal.set(Calendar.SECOND, 0);
			return cal.getTimeInMillis();
		}
		
		return 0;
	}

	/**
	 * Numbers outside 0..31 come back without a suffix. For example, 22 gives "22nd" and 11 gives
	 * "11th".
	 */
	public static String getDaySuffix(int day) {

		if (day < 0 || day > 31)
			return Integer.toString(day);
		
		
		String lngStr = "Locale.getDefault().getDisplayLanguage() = " + Locale.getDefault();

		// In German locales the ordinal is the number followed by a dot, such as "3.".
		if (Locale.getDefault().equals(Locale.GERMAN) || Locale.getDefault().equals(Locale.GERMANY)) {
			return day + ".";
		}
		
		// suffix for each day of the month, indexed by the day
		String[] daySuffix = { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
				"th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
				"st" };

		return day +		
		daySuffix[day] + "";
	}

	
	
	// finds the day of the month of the nth given weekday; a non-positive nth
	// gives the last one in the month
	public static double findNthWeekDayOfTheMonth(	int nthOccurence, // 1st => 1,
													int dayOfTheWeek, // sunday => 1
													int month, // jan = 1
													int year) {

		// findDayOfTheWeek returns 1 for Sunday through 7 for Saturday. The modulo adds 0 to 6
		// days to reach the requested weekday. Any exception, such as a month outside 1..12,
		// returns 1.
		try {
			int[] daysInNonLeapYearMonth = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30,
					31, 30, 31 };
			int[] daysInLeapYearMonth = new int[] { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31,
					30, 31 };

			// if from the first
			if (nthOccurence > 0) {
				// Occurrence n falls between days (n-1)*7+1 and n*7. For example, n=2 starts at
				// day 8. If day 8 is a Friday (6) and Tuesday (3) is wanted, (7+3-6)%7 = 4, giving
				// day 12.
				int dateOfFirstOccurence = (nthOccurence - 1) * 7 + 1;
				return dateOfFirstOccurence
						+ (7 + dayOfTheWeek - findDayOfTheWeek(dateOfFirstOccurence,
								month,
								year)) % 7;
			} else {
				// Counts back 0 to 6 days from the month's last day to its last matching weekday.
				int daysInMonth = isLeapYear(year) ? daysInLeapYearMonth[month - 1]
						: daysInNonLeapYearMonth[month - 1];
				return daysInMonth
						- (7 + findDayOfTheWeek(daysInMonth, month, year) - dayOfTheWeek) % 7;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

	}

	public static boolean isLeapYear(int year) {
		// Uses the default Gregorian cutover, so years before 1582 follow the Julian leap rule.
		GregorianCalendar cal = new GregorianCalendar();
		return cal.isLeapYear(year);
	}

	public static double findDayOfTheWeek(int date, int month, int year) {
		// (14 - month) / 12 is integer division: 1 for January and February, 0 otherwise. Those
		// two months are counted as months 11 and 12 of the previous year, so the leap day falls
		// at the end of the counted year.
		double offset = Math.floor((14 - month) / 12);
		double y = year - offset;
		double x = y + Math.floor(y / 4) - Math.floor(y / 100) + Math.floor(y / 400);
		// March maps to 1, January to 11 and February to 12. floor(31 * m / 12) is the day offset
		// of each month from March.
		double m = month + 12 * offset - 2;
		double d = (date + x + Math.floor(31 * m / 12)) % 7;
		// The remainder 0 is Sunday, so +1 gives Calendar-style values 1 (Sunday) to 7 (Saturday).
		return d + 1;
	}

	public static boolean isWeekday(Calendar calendar) {

		if(calendar != null){
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			// A null calendar counts as not a weekday.
			if(day==Calendar.SUNDAY || day==Calendar.SATURDAY) 
				return false;
			else 
				return true;
		}
		return false;
	}

	/**
	 * @param p_rep_day a {@link Calendar} day of week
	 * @return the day index with Monday as 0 and Sunday as 6
	 */
	public static int getDayStartingMon(int p_rep_day) {
		
		// Calendar.MONDAY (2) maps to 0, SATURDAY (7) maps to 5 and SUNDAY (1) maps to 6.
		return p_rep_day == Calendar.SUNDAY ? 6 : p_rep_day - 2;
	}

									   
}
