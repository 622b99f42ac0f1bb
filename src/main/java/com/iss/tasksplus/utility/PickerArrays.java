package com.iss.tasksplus.utility;

import android.content.res.Resources;

import com.iss.tasksplus.R;

/**
 * This class provides the arrays used to populate list preference dialogs.
 * Some methods also provide the internal values corresponding to the positions.
 * 
 */
public final class PickerArrays{
	/**
	 * Generates the Snooze interval picker items.
	 * @param r Used for retrieving strings.
	 * @param useWhich indicates that the "specific" item should be appended.
	 * @return String array for the Snooze picker items.
	 */
	public static final CharSequence[] getSnoozeArray(Resources r, boolean useWhich){
		String one = "1", two = "2", five = "5", ten = "10", fifteen = "15", thirty = "30",
			three = "3", six = "6";

		// Fixed positions: 0-5 use unit 1, 6-9 use unit 2, 10 uses unit 3, 11 is custom, and 12 is
		// specific only when useWhich is set.
		CharSequence[] scratch = new CharSequence[(useWhich) ? 13 : 12];
		// Only the count-one entries pass true as the last getUnit argument; the others pass
		// false.
		scratch[0] = one + ' ' + Utilities.getUnit(r, 1, true, true);
		scratch[1] = two + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[2] = five + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[3] = ten + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[4] = fifteen + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[5] = thirty + ' ' + Utilities.getUnit(r, 1, true, false);

		scratch[6] = one + ' ' + Utilities.getUnit(r, 2, true, true);
		scratch[7] = two + ' ' + Utilities.getUnit(r, 2, true, false);
		scratch[8] = three + ' ' + Utilities.getUnit(r, 2, true, false);
		scratch[9] = six + ' ' + Utilities.getUnit(r, 2, true, false);
		
		scratch[10] = one + ' ' + Utilities.getUnit(r, 3, true, true);
		scratch[11] = r.getString(R.string.textCustom);
		if (useWhich){
			scratch[12] = r.getString(R.string.textSpecific);
		}
		
		return scratch;
	}
	
	/**
	 * Generates the Auto Snooze interval picker items.
	 * @param r Used for retrieving strings.
	 * @param withCustom indicates that the "custom" item should be appended.
	 * @see getAutoSnoozeIntervalStrValues Returns the list of associated values.
	 * @return String array for the Auto Snooze picker items.
	 */
	public static final CharSequence[] getAutoSnoozeIntervalArray(Resources r, boolean withCustom){
		String one = "1", two = "2", five = "5", ten = "10", fifteen = "15", thirty = "30";

		// Entries match getAutoSnoozeIntervalValues index by index, e.g. entry 0 pairs with 60000
		// and the optional custom entry 7 pairs with -2.
		CharSequence[] scratch = new CharSequence[(withCustom) ? 8 : 7];
		scratch[0] = one + ' ' + Utilities.getUnit(r, 1, true, true);
		scratch[1] = two + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[2] = five + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[3] = ten + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[4] = fifteen + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[5] = thirty + ' ' + Utilities.getUnit(r, 1, true, false);
		scratch[6] = one + ' ' + Utilities.getUnit(r, 2, true, true);
		if (withCustom){
			scratch[7] = r.getString(R.string.textCustom);
		}
		
		return scratch;
	}
	
	/**
  	 * Gets the list values for the Auto Snooze preference. This can be
	 * used in a Preferences activity, for example.
	 * @param r not used.
	 * @param withCustom indicates that the "custom" value (-2) should be appended.
	 * @return int array of intervals in milliseconds, NOT in displayable format.
	 * @see getAutoSnoozeIntervalArray Returns a list which is appropriate for display.
	 */
	public static final int[] getAutoSnoozeIntervalValues(Resources r, boolean withCustom){
		
		// Length and order must stay in step with getAutoSnoozeIntervalArray, because a list
		// preference pairs entries with values by position.
		int[] scratch = new int[(withCustom) ? 8 : 7];
		scratch[0] = 60000; //1 min
		scratch[1] = 120000; // 2 mins
		scratch[2] = 300000; //5
		scratch[3] = 600000; //10
		scratch[4] = 900000; //15
		scratch[5] = 1800000; //30
		scratch[6] = 3600000; // 1hr
		
		if (withCustom){
			// -2 is a marker rather than a duration, so callers must check for it before using a
			// value as milliseconds.
			scratch[7] = -2; // custom
		}
		return scratch;
	}
	
	/**
  	 * Gets the list values for the Auto Snooze preference as strings. This can be
	 * used in a Preferences activity, for example.
	 * @param r not used.
	 * @param withCustom indicates that the "custom" value should be appended.
	 * @return String array of intervals in milliseconds, NOT in displayable format.
	 * @see getAutoSnoozeIntervalArray Returns a list which is appropriate for display.
	 */
	public static final CharSequence[] getAutoSnoozeIntervalStrValues(Resources r, boolean withCustom){
		// Values are rendered in decimal, e.g. 60000 becomes "60000", for preferences that store
		// strings.
		int[] randy = getAutoSnoozeIntervalValues(r, withCustom);
		CharSequence[] csrandy = new CharSequence[(withCustom) ? 8 : 7];
		for (int i = 0; i < randy.length; i++){
			csrandy[i] = Integer.toString(randy[i]);
		}
		return csrandy;
	}

	/**
	 * Gets the list of values which will be displayed in a Quick Add Quick Reminder Preferences List.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickAddQuickReminderArray(Resources r){
		String one = "1", five = "5", ten = "10", fifteen = "15", thirty = "30", twelve = "12",
			three = "3", six = "6", two = "2";
			
		// Index 0 is the not-used entry, so the duration entries start at index 1.
		CharSequence[] scratch = new CharSequence[11];
		scratch[0] = r.getString(R.string.textNotUsed);
		scratch[1] = five + " " + Utilities.getUnit(r, 1, true, false);
		scratch[2] = ten + " " + Utilities.getUnit(r, 1, true, false);
		scratch[3] = fifteen + " " + Utilities.getUnit(r, 1, true, false);
		scratch[4] = thirty + " " + Utilities.getUnit(r, 1, true, false);
		scratch[5] = one + " " + Utilities.getUnit(r, 2, true, true);
		scratch[6] = two + " " + Utilities.getUnit(r, 2, true, false);
		scratch[7] = three + " " + Utilities.getUnit(r, 2, true, false);
		scratch[8] = six + " " + Utilities.getUnit(r, 2, true, false);
		scratch[9] = twelve + " " + Utilities.getUnit(r, 2, true, false);
		scratch[10] = one + " " + Utilities.getUnit(r, 3, true, true);
		
		return scratch;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Quick Reminder "before" list.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickReminderBeforeArray(Resources r){
		String one = "1", five = "5", fifteen = "15", thirty = "30";
			
		// Index 7, "Other...", is the only entry without a unit; indices 4-6 are count one with
		// units 2, 3 and 4.
		CharSequence[] scratch = new CharSequence[8];
		scratch[0] = one + " " + Utilities.getUnit(r, 1, true, true);
		scratch[1] = five + " " + Utilities.getUnit(r, 1, true, false);
		scratch[2] = fifteen + " " + Utilities.getUnit(r, 1, true, false);
		scratch[3] = thirty + " " + Utilities.getUnit(r, 1, true, false);
		scratch[4] = one + " " + Utilities.getUnit(r, 2, true, true);
		scratch[5] = one + " " + Utilities.getUnit(r, 3, true, true);
		scratch[6] = one + " " + Utilities.getUnit(r, 4, true, true);
		scratch[7] = r.getString(R.string.textOther) + "...";
		
		return scratch;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Time Duration Quick Reminder Preferences List.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickReminderArray(Resources r){
		String one = "1", five = "5", fifteen = "15", thirty = "30", twelve = "12",
		two = "2", three = "3", six = "6";
		
		CharSequence[] scratch = new CharSequence[12];
		scratch[0] = five + " " + Utilities.getUnit(r, 1, true, true);
		scratch[1] = fifteen + " " + Utilities.getUnit(r, 1, true, true);
		scratch[2] = thirty + " " + Utilities.getUnit(r, 1, true, true);
		scratch[3] = one + " " + Utilities.getUnit(r, 2, true, true);
		// Positions 4-7 are empty, which keeps entries 8-11 at fixed indices; removing the blanks
		// would shift every later position.
		scratch[4] = scratch[5] = scratch[6] = scratch[7] = "";		
		scratch[8] = two + " " + Utilities.getUnit(r, 2, true, false);
		scratch[9] = three + " " + Utilities.getUnit(r, 2, true, false);
		scratch[10] = six + " " + Utilities.getUnit(r, 2, true, false);
		scratch[11] = twelve + " " + Utilities.getUnit(r, 2, true, false);
		
		return scratch;
	}
		
	/**
	 * Gets the list of values which will be displayed in the Quick Repeat list.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickRepeatProArray(Resources r){
		String one = "1", five = "5", fifteen = "15", thirty = "30", twelve = "12",
		three = "3", six = "6";
		
		// Index 9 is a weekday text entry between the unit 4 and unit 5 entries; the other eleven
		// entries are counts with units.
		CharSequence[] randy = new CharSequence[12];
		randy[0] = five + " " + Utilities.getUnit(r, 1, true, true);
		randy[1] = fifteen + " " + Utilities.getUnit(r, 1, true, true);
		randy[2] = thirty + " " + Utilities.getUnit(r, 1, true, true);
		randy[3] = one + " " + Utilities.getUnit(r, 2, true, true);
		randy[4] = three + " " + Utilities.getUnit(r, 2, true, false);
		randy[5] = six + " " + Utilities.getUnit(r, 2, true, false);
		randy[6] = twelve + " " + Utilities.getUnit(r, 2, true, false);
		randy[7] = one + " " + Utilities.getUnit(r, 3, true, true);
		randy[8] = one + " " + Utilities.getUnit(r, 4, true, true);
		randy[9] = r.getString(R.string.textWeekDay);
		randy[10] = one + " " + Utilities.getUnit(r, 5, true, true);
		randy[11] = one + " " + Utilities.getUnit(r, 6, true, true);
		
		return randy;	
	}
	
	/**
	 * Gets the list of values which will be displayed in the Quick Repeat list.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickRepeatLiteArray(Resources r){
		String one = "1", fifteen = "15", thirty = "30",
		three = "3";
		
		// Eight entries with no weekday entry, so positions differ from getQuickRepeatProArray;
		// e.g. "1" with unit 2 is index 2 here and index 3 there.
		CharSequence[] scratch = new CharSequence[8];
		scratch[0] = fifteen + " " + Utilities.getUnit(r, 1, true, true);
		scratch[1] = thirty + " " + Utilities.getUnit(r, 1, true, true);
		scratch[2] = one + " " + Utilities.getUnit(r, 2, true, true);
		scratch[3] = three + " " + Utilities.getUnit(r, 2, true, false);
		scratch[4] = one + " " + Utilities.getUnit(r, 3, true, true);
		scratch[5] = one + " " + Utilities.getUnit(r, 4, true, true);
		scratch[6] = one + " " + Utilities.getUnit(r, 5, true, true);
		scratch[7] = one + " " + Utilities.getUnit(r, 6, true, true);
		
		return scratch;
	}
	
	/**
	 * Gets the list of values which will be displayed in an Hourly List.
	 * This method helps automate the creation of the individual item names.
	 */
	public static final CharSequence[] getHourlyArray(){
		CharSequence[] randy = new CharSequence[24];
		for (int i = 0; i < randy.length; i++){
			String strashtray = "";
			// Pads single digits, e.g. 7 gives "07:00" and 13 gives "13:00"; the result always
			// runs from 00:00 to 23:00.
			if (i < 10){
				strashtray = "0" + Integer.toString(i);
			}else{
				strashtray += Integer.toString(i);
			}
			randy[i] = strashtray + ":00";
		}
		return randy;
	}
	
	/**
	 * Gets the list values which will be read by the application.
	 * @param spores is the length of the array. (The maximum value is spores-1!)
	 * @return The values in a String array.
	 */
	public static final CharSequence[] getValuesArray(int spores){
		// Entry i holds "i", e.g. spores 3 gives "0","1","2"; spores 0 gives an empty array and a
		// negative value throws NegativeArraySizeException.
		CharSequence[] cs = new CharSequence[spores];
		for (int i = 0; i < cs.length; i++){
			cs[i] = Integer.toString(i);
		}
		return cs;
	}
	
	/**
	 * Gets the list values which will be read by the application, each position offset by valcomp.
	 * @param spores is the length of the array.
	 * @param valcomp is added to each position. For example, if valcomp == 1, 1 is returned
	 * for position 0, two for position 1 (1 + 1), etc..
	 * @return The values in a String array.
	 */
	public static final CharSequence[] getValuesArray(int spores, int valcomp){
		CharSequence[] cs = new CharSequence[spores];
		for (int i = 0; i < cs.length; i++){
			// e.g. spores 3 with valcomp 1 gives "1","2","3"; a negative valcomp gives negative
			// values.
			cs[i] = Integer.toString(i+valcomp);
		}
		return cs;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Widget Auto Bullet Number preference.
	 * This method helps automate the creation of the individual item names.
	 * @param r is used to obtain the localized strings.
	 */
	public static final CharSequence[] getWidgetBulletNumberingArray(Resources r){
		// Index 0 is none, 1 is numbering, and 2-5 are single symbol characters written as Unicode
		// escapes.
		CharSequence[] randy = new CharSequence[6];
		randy[0] = r.getString(R.string.textNone);
		randy[1] = "1, 2, 3...";
		randy[2] = "\u2022";
		randy[3] = "\u00B7";
		randy[4] = "-";
		randy[5] = "\u203A";
		return randy;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Widget Divider Pref.
	 * @param r is used to obtain the localized strings.
	 * @param addQS selects which subset and order of the divider entries is returned.
	 */
	public static final String[] getWidgetDividersArray(Resources r, int addQS){
		// The resource array must have at least six entries, because indices 0 to 5 are read.
		String[] scratch = r.getStringArray(R.array.widgetDividersArray);
		
		// A positive addQS gives entries 0-4 in resource order; otherwise the order is 4,5,1,2,3
		// and entry 0 is left out. The same position holds different entries in the two branches.
		if (addQS > 0){
			return new String[]{scratch[0], scratch[1], scratch[2], scratch[3], scratch[4]};
		}
		
		return new String[]{scratch[4], scratch[5], scratch[1], scratch[2], scratch[3]};
	}
	
	public static final String[] getPriorityIndicatorArray(Resources r, boolean completable){
		// Both branches put thin and thick at positions 0 and 1; only completable adds the three
		// outline entries.
		if (completable){
			return new String[]{r.getString(R.string.textThin),
				r.getString(R.string.textThick), r.getString(R.string.textUseCheckboxOutline),
				r.getString(R.string.textUseThinAndCheckboxOutline),
				r.getString(R.string.textUseThickAndCheckboxOutline)};
		}else{
			return new String[]{r.getString(R.string.textThin),
					r.getString(R.string.textThick)};
		}
	}
	
	public static final String[] getCheckboxAppearanceArray(Resources r){
		return new String[]{r.getString(R.string.textTick),
				r.getString(R.string.textBox), r.getString(R.string.textCheckbox)};
	}
	
	public static final String[] getCheckboxColorArray(Resources r){
		return new String[]{r.getString(R.string.textOriginal),
						r.getString(R.string.textWhite), r.getString(R.string.textBlack)};
	}
	/**
	 * Array containing small, med, large
	 */
	public static final String[] getSmallMedLargeArray(Resources r){
		return new String[]{r.getString(R.string.textSmall),
				r.getString(R.string.textPriorityMedium),
				r.getString(R.string.textLarge)};
	}
	
	public static final String[] getSystemVibrateArray(Resources r){
		return new String[]{r.getString(R.string.textOff),
				r.getString(R.string.textOn),
				r.getString(R.string.textUseSystemSettings),
				r.getString(R.string.textVibrateOnlyIfSystem)};
	}
	
	/**
	 * Entries for the preference setting where an inserted item should go,
	 * i.e., if it should be inserted above the current selection, below it, or placed under
	 * it as a subtask.
	 * @param r
	 * @return String array of entries.
	*/
	public static final String[] getInsertPositionArray(Resources r){
		return new String[]{r.getString(R.string.textInsertAbove),
				r.getString(R.string.textInsertBelow),
				r.getString(R.string.textInsertAsSubtask)};
	}
	
	public static final String[] getInsertPositionValues(){
		// Paired by position with getInsertPositionArray: above is "3", below is "1", subtask is
		// "2". The order is not ascending, so do not sort.
		return new String[]{"3", "1", "2"};
	}
}
