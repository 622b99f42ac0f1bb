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
	 * @param withSpecific indicates that the "specific" item should be appended.
	 * @return String array for the Snooze picker items.
	 */
	public static final CharSequence[] getSnoozeArray(Resources r, boolean withSpecific){
		String one = "1", two = "2", five = "5", ten = "10", fifteen = "15", thirty = "30",
			three = "3", six = "6";

		// Fixed positions: 0-5 use unit 1, 6-9 use unit 2, 10 uses unit 3, 11 is custom, and 12 is
		// specific only when withSpecific is set.
		CharSequence[] labels = new CharSequence[(withSpecific) ? 13 : 12];
		// Only the count-one entries pass true as the last getUnit argument; the others pass
		// false.
		labels[0] = one + ' ' + Utilities.getUnit(r, 1, true, true);
		labels[1] = two + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[2] = five + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[3] = ten + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[4] = fifteen + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[5] = thirty + ' ' + Utilities.getUnit(r, 1, true, false);

		labels[6] = one + ' ' + Utilities.getUnit(r, 2, true, true);
		labels[7] = two + ' ' + Utilities.getUnit(r, 2, true, false);
		labels[8] = three + ' ' + Utilities.getUnit(r, 2, true, false);
		labels[9] = six + ' ' + Utilities.getUnit(r, 2, true, false);
		
		labels[10] = one + ' ' + Utilities.getUnit(r, 3, true, true);
		labels[11] = r.getString(R.string.textCustom);
		if (withSpecific){
			labels[12] = r.getString(R.string.textSpecific);
		}
		
		return labels;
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
		CharSequence[] labels = new CharSequence[(withCustom) ? 8 : 7];
		labels[0] = one + ' ' + Utilities.getUnit(r, 1, true, true);
		labels[1] = two + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[2] = five + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[3] = ten + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[4] = fifteen + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[5] = thirty + ' ' + Utilities.getUnit(r, 1, true, false);
		labels[6] = one + ' ' + Utilities.getUnit(r, 2, true, true);
		if (withCustom){
			labels[7] = r.getString(R.string.textCustom);
		}
		
		return labels;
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
		int[] values = new int[(withCustom) ? 8 : 7];
		values[0] = 60000; //1 min
		values[1] = 120000; // 2 mins
		values[2] = 300000; //5
		values[3] = 600000; //10
		values[4] = 900000; //15
		values[5] = 1800000; //30
		values[6] = 3600000; // 1hr
		
		if (withCustom){
			// -2 is a marker rather than a duration, so callers must check for it before using a
			// value as milliseconds.
			values[7] = -2; // custom
		}
		return values;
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
		int[] values = getAutoSnoozeIntervalValues(r, withCustom);
		CharSequence[] strValues = new CharSequence[(withCustom) ? 8 : 7];
		for (int i = 0; i < values.length; i++){
			strValues[i] = Integer.toString(values[i]);
		}
		return strValues;
	}

	/**
	 * Gets the list of values which will be displayed in a Quick Add Quick Reminder Preferences List.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickAddQuickReminderArray(Resources r){
		String one = "1", five = "5", ten = "10", fifteen = "15", thirty = "30", twelve = "12",
			three = "3", six = "6", two = "2";
			
		// Index 0 is the not-used entry, so the duration entries start at index 1.
		CharSequence[] labels = new CharSequence[11];
		labels[0] = r.getString(R.string.textNotUsed);
		labels[1] = five + " " + Utilities.getUnit(r, 1, true, false);
		labels[2] = ten + " " + Utilities.getUnit(r, 1, true, false);
		labels[3] = fifteen + " " + Utilities.getUnit(r, 1, true, false);
		labels[4] = thirty + " " + Utilities.getUnit(r, 1, true, false);
		labels[5] = one + " " + Utilities.getUnit(r, 2, true, true);
		labels[6] = two + " " + Utilities.getUnit(r, 2, true, false);
		labels[7] = three + " " + Utilities.getUnit(r, 2, true, false);
		labels[8] = six + " " + Utilities.getUnit(r, 2, true, false);
		labels[9] = twelve + " " + Utilities.getUnit(r, 2, true, false);
		labels[10] = one + " " + Utilities.getUnit(r, 3, true, true);
		
		return labels;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Quick Reminder "before" list.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickReminderBeforeArray(Resources r){
		String one = "1", five = "5", fifteen = "15", thirty = "30";
			
		// Index 7, "Other...", is the only entry without a unit; indices 4-6 are count one with
		// units 2, 3 and 4.
		CharSequence[] labels = new CharSequence[8];
		labels[0] = one + " " + Utilities.getUnit(r, 1, true, true);
		labels[1] = five + " " + Utilities.getUnit(r, 1, true, false);
		labels[2] = fifteen + " " + Utilities.getUnit(r, 1, true, false);
		labels[3] = thirty + " " + Utilities.getUnit(r, 1, true, false);
		labels[4] = one + " " + Utilities.getUnit(r, 2, true, true);
		labels[5] = one + " " + Utilities.getUnit(r, 3, true, true);
		labels[6] = one + " " + Utilities.getUnit(r, 4, true, true);
		labels[7] = r.getString(R.string.textOther) + "...";
		
		return labels;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Time Duration Quick Reminder Preferences List.
	 * @param r Used for retrieving strings.
	 */
	public static final CharSequence[] getQuickReminderArray(Resources r){
		String one = "1", five = "5", fifteen = "15", thirty = "30", twelve = "12",
		two = "2", three = "3", six = "6";
		
		CharSequence[] labels = new CharSequence[12];
		labels[0] = five + " " + Utilities.getUnit(r, 1, true, true);
		labels[1] = fifteen + " " + Utilities.getUnit(r, 1, true, true);
		labels[2] = thirty + " " + Utilities.getUnit(r, 1, true, true);
		labels[3] = one + " " + Utilities.getUnit(r, 2, true, true);
		// Positions 4-7 are empty, which keeps entries 8-11 at fixed indices; removing the blanks
		// would shift every later position.
		labels[4] = labels[5] = labels[6] = labels[7] = "";		
		labels[8] = two + " " + Utilities.getUnit(r, 2, true, false);
		labels[9] = three + " " + Utilities.getUnit(r, 2, true, false);
		labels[10] = six + " " + Utilities.getUnit(r, 2, true, false);
		labels[11] = twelve + " " + Utilities.getUnit(r, 2, true, false);
		
		return labels;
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
		CharSequence[] labels = new CharSequence[12];
		labels[0] = five + " " + Utilities.getUnit(r, 1, true, true);
		labels[1] = fifteen + " " + Utilities.getUnit(r, 1, true, true);
		labels[2] = thirty + " " + Utilities.getUnit(r, 1, true, true);
		labels[3] = one + " " + Utilities.getUnit(r, 2, true, true);
		labels[4] = three + " " + Utilities.getUnit(r, 2, true, false);
		labels[5] = six + " " + Utilities.getUnit(r, 2, true, false);
		labels[6] = twelve + " " + Utilities.getUnit(r, 2, true, false);
		labels[7] = one + " " + Utilities.getUnit(r, 3, true, true);
		labels[8] = one + " " + Utilities.getUnit(r, 4, true, true);
		labels[9] = r.getString(R.string.textWeekDay);
		labels[10] = one + " " + Utilities.getUnit(r, 5, true, true);
		labels[11] = one + " " + Utilities.getUnit(r, 6, true, true);
		
		return labels;	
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
		CharSequence[] labels = new CharSequence[8];
		labels[0] = fifteen + " " + Utilities.getUnit(r, 1, true, true);
		labels[1] = thirty + " " + Utilities.getUnit(r, 1, true, true);
		labels[2] = one + " " + Utilities.getUnit(r, 2, true, true);
		labels[3] = three + " " + Utilities.getUnit(r, 2, true, false);
		labels[4] = one + " " + Utilities.getUnit(r, 3, true, true);
		labels[5] = one + " " + Utilities.getUnit(r, 4, true, true);
		labels[6] = one + " " + Utilities.getUnit(r, 5, true, true);
		labels[7] = one + " " + Utilities.getUnit(r, 6, true, true);
		
		return labels;
	}
	
	/**
	 * Gets the list of values which will be displayed in an Hourly List.
	 * This method helps automate the creation of the individual item names.
	 */
	public static final CharSequence[] getHourlyArray(){
		CharSequence[] labels = new CharSequence[24];
		for (int i = 0; i < labels.length; i++){
			String hourText = "";
			// Pads single digits, e.g. 7 gives "07:00" and 13 gives "13:00"; the result always
			// runs from 00:00 to 23:00.
			if (i < 10){
				hourText = "0" + Integer.toString(i);
			}else{
				hourText += Integer.toString(i);
			}
			labels[i] = hourText + ":00";
		}
		return labels;
	}
	
	/**
	 * Gets the list values which will be read by the application.
	 * @param size is the length of the array. (The maximum value is size-1!)
	 * @return The values in a String array.
	 */
	public static final CharSequence[] getValuesArray(int size){
		// Entry i holds "i", e.g. size 3 gives "0","1","2"; size 0 gives an empty array and a
		// negative value throws NegativeArraySizeException.
		CharSequence[] cs = new CharSequence[size];
		for (int i = 0; i < cs.length; i++){
			cs[i] = Integer.toString(i);
		}
		return cs;
	}
	
	/**
	 * Gets the list values which will be read by the application, each position shifted by offset.
	 * @param size is the length of the array.
	 * @param offset is added to each position. For example, if offset == 1, 1 is returned
	 * for position 0, two for position 1 (1 + 1), etc..
	 * @return The values in a String array.
	 */
	public static final CharSequence[] getValuesArray(int size, int offset){
		CharSequence[] cs = new CharSequence[size];
		for (int i = 0; i < cs.length; i++){
			// e.g. size 3 with offset 1 gives "1","2","3"; a negative offset gives negative
			// values.
			cs[i] = Integer.toString(i+offset);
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
		CharSequence[] labels = new CharSequence[6];
		labels[0] = r.getString(R.string.textNone);
		labels[1] = "1, 2, 3...";
		labels[2] = "\u2022";
		labels[3] = "\u00B7";
		labels[4] = "-";
		labels[5] = "\u203A";
		return labels;
	}
	
	/**
	 * Gets the list of values which will be displayed in a Widget Divider Pref.
	 * @param r is used to obtain the localized strings.
	 * @param addQS selects which subset and order of the divider entries is returned.
	 */
	public static final String[] getWidgetDividersArray(Resources r, int addQS){
		// The resource array must have at least six entries, because indices 0 to 5 are read.
		String[] dividers = r.getStringArray(R.array.widgetDividersArray);
		
		// A positive addQS gives entries 0-4 in resource order; otherwise the order is 4,5,1,2,3
		// and entry 0 is left out. The same position holds different entries in the two branches.
		if (addQS > 0){
			return new String[]{dividers[0], dividers[1], dividers[2], dividers[3], dividers[4]};
		}
		
		return new String[]{dividers[4], dividers[5], dividers[1], dividers[2], dividers[3]};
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
