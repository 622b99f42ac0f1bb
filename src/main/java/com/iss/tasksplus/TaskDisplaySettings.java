/*
 * Stores the display preferences for task lists, the agenda and the widgets, and turns a few of
 * them into ready-to-use values: checkbox drawable ids, date and time pattern strings, and
 * dependent font sizes. The constructor gives every preference a starting value, partly through
 * setters such as setFontsize, which also computes three related sizes, and
 * setDefaultDueDateColors. setFrom overwrites this instance with another one's values, so an
 * existing object can be refreshed in place. The static getCheckbox maps a size, appearance,
 * priority shape and colour to a drawable, and its instance overload supplies this object's own
 * checkbox fields. Most setters store their argument without checks; setFontsize clamps it and the
 * max-lines setters parse text with a fallback.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.graphics.Color;

import java.util.HashMap;

// task display settings - colours, font, date format, task spacing
public final class TaskDisplaySettings {

	// fonts and date/time display /////////////////////////////////////////
	private int fontsize;
	/**
	 * fontsize is private and is written only by setFontsize and setFrom, so its stored value is
	 * always at least 12.
	 */
	public int getFontsize() { return fontsize; }
	/**
	 * Has no setter of its own. setFontsize derives it as the passed size minus 4, with a floor of
	 * 8; setFrom copies it directly.
	 */
	private int notesFontsize;
	public int getNotes_fontsize() { return notesFontsize; }
	/**
	 * Derived by setFontsize as the passed size minus 3, with a floor of 11.
	 */
	private int indentFontsize;
	public int getIndent_fontsize() { return indentFontsize; }
	/**
	 * Derived from the already-clamped notesFontsize minus 1, with a floor of 7, so setFontsize
	 * must assign notesFontsize before this one.
	 */
	private int indentNotesFontsize;
	public int getIndentnotes_fontsize() { return indentNotesFontsize; }
	/**
	 * The field is public, so callers can flip it directly as well as through the setter. The
	 * constructor turns it on.
	 */
	public boolean strikeThrough;
	public boolean isStrike_through() { return strikeThrough; }
	public void setStrike_through(boolean strike_through) { this.strikeThrough = strike_through; }
	/**
	 * Stored as given, with no range check; the constructor starts it at 16.
	 */
	private int indentSize;
	public int getIndentSize() { return indentSize; }
	public void setIndentSize(int indentSize) { this.indentSize = indentSize; }
	/**
	 * Index 0 to 8 into the nine checkbox styles read by getCheckResource and
	 * getCheckOutlineResource. It is separate from checkboxSize, which drives getCheckbox. The
	 * constructor sets 5.
	 */
	private int checkSize;
	public int getCheck_size() { return checkSize; } 
	public void setCheck_size(int s) { this.checkSize = s; }
	/**
	 * Returns the ticked drawable for checkSize. Each value 0 to 8 has its own variant, while 7
	 * and every value outside 0..8 (for example -1 or 12) share the medium outline drawable
	 * because default is grouped with case 7. With the starting value 5 the result is the large
	 * filled ticked drawable.
	 */
	public int getCheckResource() {
		int r;
		switch (this.checkSize) {
			case 0: // small
				r = R.drawable.checkbox_small_ticked;
				break;
			case 1: // medium
				r = R.drawable.checkbox_medium_ticked;
				break;
			case 2: // large
				r = R.drawable.checkbox_large_ticked;
				break;
			case 3: // small filled
				r = R.drawable.checkbox_small_filled_ticked;
				break;
			case 4: // medium filled
				r = R.drawable.checkbox_medium_filled_ticked;
				break;
			case 5: // large filled
				r = R.drawable.checkbox_large_filled_ticked;
				break;
			case 6: // small outline
				r = R.drawable.checkbox_small_outline_ticked;
				break;
			case 7: // medium outline
			// default sits under case 7 but does not hide case 8 below it: a switch matches labels
			// regardless of their order, and default runs only when no label matches.
			default:
				r = R.drawable.checkbox_medium_outline_ticked;
				break;
			case 8: // large outline
				r = R.drawable.checkbox_large_outline_ticked;
				break;
		}
		// Every branch assigns r before its break, so r is always set when it is returned.
		return r;
	}
	/**
	 * Unticked counterpart of getCheckResource over the same checkSize index. No label names 7
	 * here, so 7 and every out-of-range value take default and get the medium outline drawable,
	 * the unticked partner of what getCheckResource returns for them.
	 */
	public int getCheckOutlineResource() {
		int r;
		switch (this.checkSize) {
			case 0: // small
				r = R.drawable.checkbox_small_unticked;
				break;
			case 1: // medium
				r = R.drawable.checkbox_medium_unticked;
				break;
			// default placed mid-switch still runs only when no label matches, and it ends with
			// break, so control never falls into case 2.
			default:
				r = R.drawable.checkbox_medium_outline;
				break;
			case 2: // large
				r = R.drawable.checkbox_large_unticked;
				break;
			case 3: // small filled
				r = R.drawable.checkbox_small_filled_unticked;
				break;
			case 4: // medium filled
				r = R.drawable.checkbox_medium_filled_unticked;
				break;
			case 5: // large filled
				r = R.drawable.checkbox_large_filled_unticked;
				break;
			case 6: // small outline
				r = R.drawable.checkbox_small_outline;
				break;
			case 8: // large outline
				r = R.drawable.checkbox_large_outline;
				break;
		}
		return r;
	}
	/**
	 * Starts false in the constructor and is copied by setFrom.
	 */
	private boolean boldTopLevel;
	public void setBoldTopLevel(boolean boldTopLevel) {	this.boldTopLevel = boldTopLevel; }
	public boolean isBoldTopLevel() { return this.boldTopLevel; }
	private boolean showDueDate;
	public void setShowDueDate(boolean showDueDate) {	this.showDueDate = showDueDate;	}
	public boolean isShowDueDate() { return this.showDueDate; }
	/**
	 * Stored as given; the constructor starts it at 10, independent of the sizes derived by
	 * setFontsize.
	 */
	private int dueDateFontSize;
	public void setDueDateFontSize(int dueDateFontSize) {	this.dueDateFontSize = dueDateFontSize;	}
	public int getDueDateFontSize() { return this.dueDateFontSize; }
	/**
	 * The constructor does not set taskSpacing, so it keeps Java's default 0 until setTaskSpacing
	 * or setFrom writes it.
	 */
	private int taskSpacing;
	public void setTaskSpacing(int spacing) {	this.taskSpacing = spacing;	}
	public int getTaskSpacing() { return this.taskSpacing; }
	private boolean highlightSelectedTask;
	public void setHighlightSelectedTask(boolean highlight) 
		{ this.highlightSelectedTask = highlight; }
	public boolean isHighlightSelectedTask() { return this.highlightSelectedTask; }
	private boolean checkboxForPriority;
	public void setCheckboxForPriority(boolean checkboxForPriority) 
		{ this.checkboxForPriority = checkboxForPriority; }
	public boolean isCheckboxForPriority() { return this.checkboxForPriority; }
	/**
	 * The four max-line limits can only be set from text; the getters return the parsed int.
	 */
	private int maxLinesTitle;
	/**
	 * Parses a decimal integer. Any text that cannot be parsed, including "All", "" and null
	 * (Integer.parseInt throws NumberFormatException for null), stores 100. There is no range
	 * check, so "-1" is stored as -1. The constructor passes "2", giving 2.
	 */
	public void setMaxLinesTitle(String lines) {
		try {
			this.maxLinesTitle = Integer.parseInt(lines);
		}
		catch (NumberFormatException e) {
			this.maxLinesTitle = 100;
		}
	}
	public int getMaxLinesTitle() { return this.maxLinesTitle; }
	private int maxLinesNotes;
	/**
	 * Same parsing rule, with the same fallback of 100. The constructor's "1" gives 1.
	 */
	public void setMaxLinesNotes(String lines) {
		try {
			this.maxLinesNotes = Integer.parseInt(lines);
		}
		catch (NumberFormatException e) {
			this.maxLinesNotes = 100;
		}
	}
	public int getMaxLinesNotes() { return this.maxLinesNotes; }
	private int maxLinesTitleSelected;
	/**
	 * Same parsing rule, but the fallback is 40. The constructor passes "All", so this starts at
	 * 40.
	 */
	public void setMaxLinesTitleSelected(String lines) {
		try {
			this.maxLinesTitleSelected = Integer.parseInt(lines);
		}
		catch (NumberFormatException e) {
			this.maxLinesTitleSelected = 40;
		}
	}
	public int getMaxLinesTitleSelected() { return this.maxLinesTitleSelected; }
	private int maxLinesNotesSelected;
	/**
	 * Same parsing rule with a fallback of 60. The constructor passes "All", so this starts at 60.
	 */
	public void setMaxLinesNotesSelected(String lines) {
		try {
			this.maxLinesNotesSelected = Integer.parseInt(lines);
		}
		catch (NumberFormatException e) {
			this.maxLinesNotesSelected = 60;
		}
	}
	public int getMaxLinesNotesSelected() { return this.maxLinesNotesSelected; }
	private boolean showAlarmTime;
	public void setShowAlarmTime(boolean showAlarmTime) {	this.showAlarmTime = showAlarmTime;	}
	public boolean isShowAlarmTime() { return this.showAlarmTime; }
	/**
	 * Index read by getDateFormatStr. It is stored unchecked and starts at 0.
	 */
	private int dateFormat;
	public void setDateFormat(int dateFormat) {	this.dateFormat = dateFormat;	}
	public int getDateFormat() { return this.dateFormat; }
	/**
	 * Picks the pattern from dateFormat: 1 puts the month first, 2 puts the year first, and any
	 * other value, including the starting 0, falls through to day first. For example, dateFormat 2
	 * returns "yy-MM-dd", and dateFormat 7 returns "dd-MM-yy".
	 */
	public String getDateFormatStr() {
		if (dateFormat == 1) return "MM-dd-yy";
		else if (dateFormat == 2) return "yy-MM-dd";
		return "dd-MM-yy";	// default
	}
	private boolean showLongDate;
	public void setShowLongDate(boolean showLongDate) {	this.showLongDate = showLongDate;	}
	public boolean isShowLongDate() { return this.showLongDate; }
	private boolean showRemainingTime;
	public void setShowRemainingTime(boolean showRemainingTime) {	this.showRemainingTime = showRemainingTime;	}
	public boolean isShowRemainingTime() { return this.showRemainingTime; }
	private boolean use24hour;
	public void set24hour(boolean use24hour) {	this.use24hour = use24hour;	}
	public boolean is24hour() { return this.use24hour; }
	/**
	 * Goes through is24hour rather than reading the field. It returns the 24-hour pattern when
	 * use24hour is set, which is the constructor's choice, and otherwise a 12-hour pattern whose
	 * trailing "a" adds the AM/PM marker.
	 */
	public String getTimeFormatStr() {
		return (is24hour()? "HH:mm" : "h:mm a");
	}
	private boolean useTodayTomorrow;
	public boolean isUseTodayTomorrow() { return useTodayTomorrow; }
	public void setUseTodayTomorrow(boolean useTodayTomorrow) { this.useTodayTomorrow = useTodayTomorrow; }
	private boolean highlightDueDate;
	public boolean isHighlightDueDate() { return highlightDueDate; }
	public void setHighlightDueDate(boolean highlightDueDate) { this.highlightDueDate = highlightDueDate; }
	/**
	 * The seven due-date colour fields are public ints in the same packed colour form as the Color
	 * constants. Only setDefaultDueDateColors, setFrom and direct assignment write them; they have
	 * no setters.
	 */
	public int dueLaterTextColour;
	public int dueTomorrowTextColour;
	public int dueTodayTextColour;
	public int overdueTextColour;
	public int overdueBackgroundColour;
	public int dueTodayBackgroundColour;
	public int dueTomorrowBackgroundColour;
	/**
	 * Overwrites all seven colour fields with fixed values, so calling it after they were
	 * customised discards those values. The three background fields get one shared value, and the
	 * due-today and due-later text both get white. The constructor calls it once.
	 */
	public void setDefaultDueDateColors() {
		dueTodayTextColour = Color.WHITE;
		dueTomorrowTextColour = -16724992;
		dueLaterTextColour = Color.WHITE;
		overdueTextColour = -4521984;
		overdueBackgroundColour = -1179648;
		dueTodayBackgroundColour = -1179648;
		dueTomorrowBackgroundColour = -1179648;
	}
	/**
	 * Stored unchecked; the constructor starts it at 2.
	 */
	private int collapsibleSubtaskType;
	public void setCollapsibleSubtaskType(int type) { collapsibleSubtaskType = type; }
	public int getCollapsibleSubtaskType() { return collapsibleSubtaskType; }
	/**
	 * Stored as given; the constructor starts it at 1.
	 */
	private long tutStartId;
	public void setTutStartId(long id) { tutStartId = id; }
	public long getTutStartId() { return tutStartId; }
	/**
	 * highPriorityFontStyle starts at 1 and overdueFontStyle at 0. Both are stored as given.
	 */
	private int highPriorityFontStyle;
	public void setHighPriorityFontStyle(int style) { highPriorityFontStyle = style; }
	public int getHighPriorityFontStyle() { return highPriorityFontStyle; }
	/**
	 * titleColour starts as Color.WHITE and notesColour as Color.LTGRAY, both as packed colour
	 * ints.
	 */
	private int titleColour;
	public int getTitleColour() { return titleColour; }
	public void setTitleColour(int colour) { titleColour = colour; }
	private int notesColour;
	public int getNotesColour() { return notesColour; }
	public void setNotesColour(int colour) { notesColour = colour; }
	private boolean allTasksShowListname;
	public void setAllTasksShowListname(boolean b) { allTasksShowListname = b; }
	public boolean isAllTasksShowListname() { return allTasksShowListname; }
	private int overdueFontStyle;
	public void setOverdueFontStyle(int style) { overdueFontStyle = style; }
	public int getOverdueFontStyle() { return overdueFontStyle; }
	private boolean repeatShowIcon;
	public void setRepeatShowIcon(boolean b) { repeatShowIcon = b; }
	public boolean isRepeatShowIcon() { return repeatShowIcon; }
	/**
	 * Stored unchecked; the constructor starts it at 0.
	 */
	private int repeatTextType;
	public void setRepeatTextType(int i) { repeatTextType = i; }
	public int getRepeatTextType() { return repeatTextType; }
	private boolean repeatOnCompleteCheckbox;
	public void setRepeatOnCompleteCheckbox(boolean b) { repeatOnCompleteCheckbox = b; }
	public boolean isRepeatOnCompleteCheckbox() { return repeatOnCompleteCheckbox; }
	private boolean repeatSelectedSummary;
	public void setRepeatSelectedSummary(boolean b) { repeatSelectedSummary = b; }
	public boolean isRepeatSelectedSummary() { return repeatSelectedSummary; }
	/**
	 * The four overview flags are public fields that also have setters, so they can be changed
	 * either way. The constructor shows both groups, overdue and no due date, uncollapsed.
	 */
	public boolean overviewShowOverdue;
	public void setOverviewShowOverdue(boolean b) { overviewShowOverdue = b; }
	public boolean isOverviewShowOverdue() { return overviewShowOverdue; }
	public boolean overviewCollapseOverdue;
	public void setOverviewCollapseOverdue(boolean b) { overviewCollapseOverdue = b; }
	public boolean isOverviewCollapseOverdue() { return overviewCollapseOverdue; }
	public boolean overviewShowNoDueDate;
	public void setOverviewShowNoDueDate(boolean b) { overviewShowNoDueDate = b; }
	public boolean isOverviewShowNoDueDate() { return overviewShowNoDueDate; }
	public boolean overviewCollapseNoDueDate;
	public void setOverviewCollapseNoDueDate(boolean b) { overviewCollapseNoDueDate = b; }
	public boolean isOverviewCollapseNoDueDate() { return overviewCollapseNoDueDate; }
	private boolean expandNextWeek;
	public void setExpandNextWeek(boolean b) { expandNextWeek = b; }
	public boolean isExpandNextWeek() { return expandNextWeek; }
	/**
	 * Public and stored unchecked; the constructor starts it at 0.
	 */
	public int agendaShowCounts;
	public int getAgendaShowCounts() { return this.agendaShowCounts; }
	public void setAgendaShowCounts(int i) { this.agendaShowCounts = i; }
	/**
	 * listnameColour starts as Color.LTGRAY and listnameFontsize at 10. Neither is affected by
	 * setFontsize.
	 */
	private int listnameColour;
	public void setListnameColour(int colour) { this.listnameColour = colour; }
	public int getListnameColour() { return this.listnameColour; }
	private int listnameFontsize;
	public void setListnameFontsize(int fontsize) { this.listnameFontsize = fontsize; }
	public int getListnameFontsize() { return this.listnameFontsize; }
	
	// agenda settings
	public int agendaFromTime;
	public int getAgendaFromTime() { return agendaFromTime; }
	public void setAgendaFromTime(int t) { agendaFromTime = t; }
	public int agendaToTime;
	public int getAgendaToTime() { return agendaToTime; }
	public void setAgendaToTime(int t) { agendaToTime = t; }
	/**
	 * Starts at 2 in the constructor.
	 */
	public int agendaSeparatorSize;
	public int getAgendaSeparatorSize() { return agendaSeparatorSize; }
	public void setAgendaSeparatorSize(int s) { agendaSeparatorSize = s; }
	public boolean agendaShowCompleted;
	public boolean isAgendaShowCompleted() { return agendaShowCompleted; }
	public void setAgendaShowCompleted(boolean b) { agendaShowCompleted = b; }
	/**
	 * Has a setter but no getter here. It starts false and is copied by setFrom.
	 */
	private boolean checkboxConfirm;
	public void setCheckboxConfirm(boolean b) { checkboxConfirm = b; }
	/**
	 * Starts at 0. Both setter overloads store the value as given, so the Context argument makes
	 * no difference to the result.
	 */
	private long checkboxConfirmTime;
	public void setCheckboxConfirmTime(long checkboxConfirmTime) {
		this.checkboxConfirmTime = checkboxConfirmTime;
	}
	public void setCheckboxConfirmTime(Context context, long checkboxConfirmTime) {
		this.checkboxConfirmTime = checkboxConfirmTime;
	}
	public long getCheckboxConfirmTime() { return checkboxConfirmTime; }
	/**
	 * Starts at -1. As with the time field, both overloads store the same value.
	 */
	private long checkboxConfirmId;
	public void setCheckboxConfirmId(long checkboxConfirmId) {
		this.checkboxConfirmId = checkboxConfirmId;
	}
	public void setCheckboxConfirmId(Context context, long checkboxConfirmId) {
		this.checkboxConfirmId = checkboxConfirmId;
	}
	public long getCheckboxConfirmId() { return checkboxConfirmId; }
	/**
	 * Read by the instance getCheckbox to shrink subtask checkboxes by one size step. It starts
	 * false.
	 */
	private boolean subtaskSmallerCheckbox;
	public void setSubtaskSmallerCheckbox(boolean b) { subtaskSmallerCheckbox = b; }
	public boolean isSubtaskSmallerCheckbox() { return subtaskSmallerCheckbox; }
	/**
	 * agendaMinimumPriority starts at 0 and agendaSubtaskDepth at -1. Both are public and
	 * unchecked.
	 */
	public int agendaMinimumPriority;
	public int getAgendaMinimumPriority() { return agendaMinimumPriority; }
	public void setAgendaMinimumPriority(int s) { agendaMinimumPriority = s; }
	public int agendaSubtaskDepth;
	public int getAgendaSubtaskDepth() { return agendaSubtaskDepth; }
	public void setAgendaSubtaskDepth(int s) { agendaSubtaskDepth = s; }
	
	// table info
	public void setHideCompletedType(int h) { hideCompletedType = h; }
	/**
	 * Has a setter but no getter here. It starts at 0 and is copied by setFrom.
	 */
	private int hideCompletedType;
	public void setCompletedSeparator(int s) { completedSeparator = s; }
	private int completedSeparator;
	public int getCompletedSeparator() { return completedSeparator; }
	public void setPriorityIndicator(int p) { priorityIndicator = p; }
	/**
	 * getCheckbox keeps a row's priority shape only when this value is 2, 3 or 4. The starting
	 * value 0 therefore gives shape-free checkboxes.
	 */
	private int priorityIndicator;
	/**
	 * Size index for getCheckbox: 0 small, 1 medium, 2 large, per the case comments there. The
	 * constructor sets 2.
	 */
	private int checkboxSize;
	public int getPriorityIndicator() { return priorityIndicator; }
	public void setCheckboxSize(int s) { this.checkboxSize = s; }
	public int getCheckboxSize() { return this.checkboxSize; }
	/**
	 * Appearance index for getCheckbox: 0 normal, 1 outline, 2 filled. The constructor sets 2.
	 */
	private int checkboxAppearance;
	public void setCheckboxAppearance(int a) { this.checkboxAppearance = a; }
	public int getCheckboxAppearance() { return this.checkboxAppearance; }
	/**
	 * Colour index for getCheckbox: 0 default, 1 white, 2 black. The constructor sets 0.
	 */
	private int checkboxColor;
	public void setCheckboxColor(int a) { this.checkboxColor = a; }
	public int getCheckboxColor() { return this.checkboxColor; }
	
	/**
	 * Passes this instance's priority indicator, size, colour, appearance and smaller-subtask
	 * flag, so only the checked state, shape and depth vary per row. With the constructor's
	 * settings, an unticked box resolves to checkbox_large_filled_unticked and a ticked one to
	 * checkbox_large_filled_ticked.
	 */
	public int getCheckbox(boolean isChecked, int shape, int depth) {
		return getCheckbox(isChecked, shape, getPriorityIndicator(), depth, checkboxSize, checkboxColor, checkboxAppearance, subtaskSmallerCheckbox);
	}
	// Unmatched shape or colour values fall through to the next case; whatever is left over gets the large filled unticked box.
	public static int getCheckbox(boolean isChecked, int shape, int priorityIndicator, int depth, int checkboxSize, int checkboxColor, int checkboxAppearance, boolean subtaskSmallerCheckbox) {
		// The row's shape is used only for indicator 2, 3 or 4; otherwise it is forced to 0 so no
		// priority colour is drawn. For example, indicator 0 with shape 3 is treated as shape 0.
		shape = (priorityIndicator == 2 || priorityIndicator == 3 || priorityIndicator == 4)? shape : 0;
		// Shrinks the size only one step and only for rows with depth above 0. Size 2 at depth 1
		// or 5 becomes 1 (medium), depth 0 keeps 2, and size 0 stays 0 because the checkboxSize >
		// 0 test blocks going below small.
		int size = (subtaskSmallerCheckbox && depth > 0 && checkboxSize > 0)? checkboxSize-1 : checkboxSize;
		// A drawable is returned from inside these switches only when size is 0 to 2, appearance 0
		// to 2, shape 0 to 3 and colour 0 to 2. For example, shape 4 with appearance 0 matches no
		// shape case, drops into the outline and filled cases, which re-test the same shape
		// without a match, and reaches the break. A size of 3 or -1 skips straight to the final
		// return.
		switch (size) {
			case 0:
				// small size
				switch (checkboxAppearance) {
					case 0:
						// normal
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_ticked : R.drawable.checkbox_small_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_white_outline_ticked : R.drawable.checkbox_small_white_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_black_outline_ticked : R.drawable.checkbox_small_black_outline;
								}
							// In the normal appearance, the three colour choices for a priority
							// shape share one unticked drawable and differ only in the ticked one.
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_default : R.drawable.checkbox_small_green_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_white : R.drawable.checkbox_small_green_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_black : R.drawable.checkbox_small_green_trans_outline_unticked;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_default : R.drawable.checkbox_small_yellow_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_white : R.drawable.checkbox_small_yellow_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_black : R.drawable.checkbox_small_yellow_trans_outline_unticked;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_ticked_default : R.drawable.checkbox_small_red_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_ticked_white : R.drawable.checkbox_small_red_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_ticked_black : R.drawable.checkbox_small_red_trans_outline_unticked;
								}
						}
					case 1:
						// outline
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_outline_ticked : R.drawable.checkbox_small_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_white_outline_ticked : R.drawable.checkbox_small_white_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_black_outline_ticked : R.drawable.checkbox_small_black_outline;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_default : R.drawable.checkbox_small_green_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_white : R.drawable.checkbox_small_green_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_black : R.drawable.checkbox_small_green_trans_outline;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_default : R.drawable.checkbox_small_yellow_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_white : R.drawable.checkbox_small_yellow_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_black : R.drawable.checkbox_small_yellow_trans_outline;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_ticked_default : R.drawable.checkbox_small_red_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_ticked_white : R.drawable.checkbox_small_red_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_ticked_black : R.drawable.checkbox_small_red_trans_outline;
								}
						}
					case 2: 
						// filled
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_filled_ticked : R.drawable.checkbox_small_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_white_outline_filled_ticked_white : R.drawable.checkbox_small_white_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_black_outline_filled_ticked_black : R.drawable.checkbox_small_black_outline_filled_unticked;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_filled_ticked_default : R.drawable.checkbox_small_green_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_white : R.drawable.checkbox_small_green_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_green_trans_outline_ticked_black : R.drawable.checkbox_small_green_trans_outline_filled_unticked;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_filled_ticked_default : R.drawable.checkbox_small_yellow_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_white : R.drawable.checkbox_small_yellow_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_yellow_trans_outline_ticked_black : R.drawable.checkbox_small_yellow_trans_outline_filled_unticked;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_filled_ticked_default : R.drawable.checkbox_small_red_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_filled_ticked_white : R.drawable.checkbox_small_red_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_small_red_trans_outline_filled_ticked_black : R.drawable.checkbox_small_red_trans_outline_filled_unticked;
								}
						}
				}
				// Reached only after control falls out of every appearance case, because the
				// appearance, shape or colour matched nothing. From here the method continues to
				// the fallback return.
				break;
			case 1:
				// medium size
				switch (checkboxAppearance) {
					case 0:
						// normal
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_ticked : R.drawable.checkbox_medium_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_white_outline_ticked : R.drawable.checkbox_medium_white_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_black_outline_ticked : R.drawable.checkbox_medium_black_outline;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_default : R.drawable.checkbox_medium_green_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_white : R.drawable.checkbox_medium_green_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_black : R.drawable.checkbox_medium_green_trans_outline_unticked;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_default : R.drawable.checkbox_medium_yellow_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_white : R.drawable.checkbox_medium_yellow_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_black : R.drawable.checkbox_medium_yellow_trans_outline_unticked;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_ticked_default : R.drawable.checkbox_medium_red_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_ticked_white : R.drawable.checkbox_medium_red_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_ticked_black : R.drawable.checkbox_medium_red_trans_outline_unticked;
								}
						}
					case 1:
						// outline
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_outline_ticked : R.drawable.checkbox_medium_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_white_outline_ticked : R.drawable.checkbox_medium_white_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_black_outline_ticked : R.drawable.checkbox_medium_black_outline;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_default : R.drawable.checkbox_medium_green_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_white : R.drawable.checkbox_medium_green_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_black : R.drawable.checkbox_medium_green_trans_outline;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_default : R.drawable.checkbox_medium_yellow_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_white : R.drawable.checkbox_medium_yellow_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_black : R.drawable.checkbox_medium_yellow_trans_outline;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_ticked_default : R.drawable.checkbox_medium_red_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_ticked_white : R.drawable.checkbox_medium_red_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_ticked_black : R.drawable.checkbox_medium_red_trans_outline;
								}
						}
					case 2: 
						// filled
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_filled_ticked : R.drawable.checkbox_medium_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_white_outline_filled_ticked_white : R.drawable.checkbox_medium_white_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_black_outline_filled_ticked_black : R.drawable.checkbox_medium_black_outline_filled_unticked;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_filled_ticked_default : R.drawable.checkbox_medium_green_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_white : R.drawable.checkbox_medium_green_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_green_trans_outline_ticked_black : R.drawable.checkbox_medium_green_trans_outline_filled_unticked;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_filled_ticked_default : R.drawable.checkbox_medium_yellow_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_white : R.drawable.checkbox_medium_yellow_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_yellow_trans_outline_ticked_black : R.drawable.checkbox_medium_yellow_trans_outline_filled_unticked;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_filled_ticked_default : R.drawable.checkbox_medium_red_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_filled_ticked_white : R.drawable.checkbox_medium_red_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_medium_red_trans_outline_filled_ticked_black : R.drawable.checkbox_medium_red_trans_outline_filled_unticked;
								}
						}
				}
				// Same role as the small-size break: only unmatched combinations reach it.
				break;
			case 2:
				// large size
				switch (checkboxAppearance) {
					case 0:
						// normal
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_ticked : R.drawable.checkbox_large_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_white_outline_ticked : R.drawable.checkbox_large_white_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_black_outline_ticked : R.drawable.checkbox_large_black_outline;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_default : R.drawable.checkbox_large_green_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_white : R.drawable.checkbox_large_green_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_black : R.drawable.checkbox_large_green_trans_outline_unticked;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_default : R.drawable.checkbox_large_yellow_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_white : R.drawable.checkbox_large_yellow_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_black : R.drawable.checkbox_large_yellow_trans_outline_unticked;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_ticked_default : R.drawable.checkbox_large_red_trans_outline_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_ticked_white : R.drawable.checkbox_large_red_trans_outline_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_ticked_black : R.drawable.checkbox_large_red_trans_outline_unticked;
								}
						}
					case 1:
						// outline
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_outline_ticked : R.drawable.checkbox_large_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_white_outline_ticked : R.drawable.checkbox_large_white_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_black_outline_ticked : R.drawable.checkbox_large_black_outline;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_default : R.drawable.checkbox_large_green_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_white : R.drawable.checkbox_large_green_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_black : R.drawable.checkbox_large_green_trans_outline;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_default : R.drawable.checkbox_large_yellow_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_white : R.drawable.checkbox_large_yellow_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_black : R.drawable.checkbox_large_yellow_trans_outline;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_ticked_default : R.drawable.checkbox_large_red_trans_outline;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_ticked_white : R.drawable.checkbox_large_red_trans_outline;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_ticked_black : R.drawable.checkbox_large_red_trans_outline;
								}
						}
					case 2: 
						// filled
						switch (shape) {
							case 0: // no priority colour
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_filled_ticked : R.drawable.checkbox_large_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_white_outline_filled_ticked_white : R.drawable.checkbox_large_white_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_black_outline_filled_ticked_black : R.drawable.checkbox_large_black_outline_filled_unticked;
								}
							case 1: // green
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_filled_ticked_default : R.drawable.checkbox_large_green_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_white : R.drawable.checkbox_large_green_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_green_trans_outline_ticked_black : R.drawable.checkbox_large_green_trans_outline_filled_unticked;
								}
							case 2: // yellow
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_filled_ticked_default : R.drawable.checkbox_large_yellow_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_white : R.drawable.checkbox_large_yellow_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_yellow_trans_outline_ticked_black : R.drawable.checkbox_large_yellow_trans_outline_filled_unticked;
								}
							case 3: // red
								switch (checkboxColor) {
									case 0: // default
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_filled_ticked_default : R.drawable.checkbox_large_red_trans_outline_filled_unticked;
									case 1: // white
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_filled_ticked_white : R.drawable.checkbox_large_red_trans_outline_filled_unticked;
									case 2: // black
										return isChecked ? R.drawable.checkbox_large_red_trans_outline_filled_ticked_black : R.drawable.checkbox_large_red_trans_outline_filled_unticked;
								}
						}
				}
				// Same role for the large size: only unmatched combinations reach it.
				break;
		}
		// The fallback for every unmatched combination. It is the same id the constructor's
		// settings produce for an unticked box, so with those settings an unmatched value and a
		// valid unticked request look alike.
		return R.drawable.checkbox_large_filled_unticked;
	}

	// list settings 
	public HashMap<Long, String> listNames = new HashMap<Long, String>();
	/**
	 * The list and label fields from here on are public, have no setters, and get their starting
	 * values in the constructor.
	 */
	public int sortOrder;
	public long defaultListId;
	public long lastUsedListId;
	public long startupListId;
	public long lastRefreshTime;
	public long cacheExpiry;
	public int theme;
	public String nextWeekLabel;
	public String weekAfterNextLabel;
	public String weekThreeLabel;
	public String weekFourLabel;
	/**
	 * The constructor allocates 15 slots, all null until something fills them. Because setFrom
	 * assigns the reference, a slot written through either instance is seen by both.
	 */
	public String[] dayLabels;
	public long lastModified;

	/**
	 * Every preference gets a fixed starting value. Fields declared after the constructor, such as
	 * viewMode and sortDirection, already hold their initialisers when this body runs, so setting
	 * them to 0 here repeats that. taskSpacing and the agenda boundary and count fields are not
	 * touched, so they stay 0, and snoozeTextColour keeps its initialiser.
	 */
	public TaskDisplaySettings() {
		// Runs through the clamping setter, which sets all four font sizes at once: 18, 14 for
		// notes, 15 for indented rows and 13 for indented notes.
		setFontsize(18);
		setTitleColour(Color.WHITE);
		setNotesColour(Color.LTGRAY);
		setListnameFontsize(10);
		setListnameColour(Color.LTGRAY);
		setStrike_through(true);
		setIndentSize(16);
		// Value 5 selects the large filled variants in getCheckResource and
		// getCheckOutlineResource.
		setCheck_size(5);
		setSubtaskSmallerCheckbox(false);
		setBoldTopLevel(false);
		setHighPriorityFontStyle(1);
		setOverdueFontStyle(0);
		setDueDateFontSize(10);
		setHighlightSelectedTask(true);
		setCheckboxForPriority(true);
		// The max-line limits are passed as text: "2" and "1" parse, while the "All" values below
		// fail to parse and take the fallbacks 40 and 60.
		setMaxLinesTitle("2");
		setMaxLinesNotes("1");
		setMaxLinesTitleSelected("All");
		setMaxLinesNotesSelected("All");
		setShowDueDate(true);
		set24hour(true);
		setShowLongDate(true);
		setShowRemainingTime(false);
		setShowAlarmTime(true);
		// Selects the day-first pattern in getDateFormatStr.
		setDateFormat(0);
		setUseTodayTomorrow(true);
		setHighlightDueDate(true);
		setTutStartId(1);
		setCollapsibleSubtaskType(2);
		setAllTasksShowListname(false);
		setRepeatOnCompleteCheckbox(false);
		setRepeatShowIcon(true);
		setRepeatTextType(0);
		setRepeatSelectedSummary(true);	
		setOverviewShowOverdue(true);
		setOverviewCollapseOverdue(false);
		setOverviewShowNoDueDate(true);
		setOverviewCollapseNoDueDate(false);
		setExpandNextWeek(false);
		setAgendaShowCounts(0);
		sortOrder = 0;
		defaultListId = 0;
		lastUsedListId = 0;
		startupListId = 0;
		lastRefreshTime = 0;
		cacheExpiry = 0;
		theme = 0;
		nextWeekLabel = "";
		weekAfterNextLabel = "";
		weekThreeLabel = "";
		weekFourLabel = "";
		dayLabels = new String[15];
		lastModified = 0;
		agendaFromTime = -1;
		agendaToTime = -1;
		agendaSeparatorSize = 2;
		agendaShowCompleted = true;
		viewMode = 0;
		sortDirection = 0;
		filterMode = 0;
		groupMode = 0;
		// Only the seven due-date colour fields are written here, so its position among the other
		// assignments does not matter.
		setDefaultDueDateColors();
		checkboxConfirm = false;
		checkboxConfirmId = -1;
		checkboxConfirmTime = 0;
		agendaMinimumPriority = 0;
		agendaSubtaskDepth = -1;
		hideCompletedType = 0;
		completedSeparator = 0;
		priorityIndicator = 0;
		// These three, together with priorityIndicator 0 above, make getCheckbox start at large,
		// filled, default-colour boxes without priority shapes.
		checkboxSize = 2;
		checkboxAppearance = 2;
		checkboxColor = 0;
	}

	// copies every setting from another instance; the custom labels array is shared, the list names are copied
	public void setFrom(TaskDisplaySettings other) {
		// Dereferencing other here throws NullPointerException for a null argument before any
		// field has changed, so a null argument leaves this instance untouched. The four font
		// sizes are copied as stored rather than recomputed through setFontsize.
		this.fontsize = other.getFontsize();
		this.titleColour = other.getTitleColour();
		this.notesColour = other.getNotesColour();
		this.notesFontsize = other.getNotes_fontsize();
		this.listnameFontsize = other.getListnameFontsize();
		this.listnameColour = other.getListnameColour();
		this.indentFontsize = other.getIndent_fontsize();
		this.indentNotesFontsize = other.getIndentnotes_fontsize();
		this.strikeThrough = other.isStrike_through();
		this.indentSize = other.getIndentSize();
		this.checkSize = other.getCheck_size();
		this.subtaskSmallerCheckbox = other.isSubtaskSmallerCheckbox();
		this.boldTopLevel = other.isBoldTopLevel();
		this.highPriorityFontStyle = other.getHighPriorityFontStyle();
		this.overdueFontStyle = other.getOverdueFontStyle();
		this.dueDateFontSize = other.getDueDateFontSize();
		this.taskSpacing = other.getTaskSpacing();
		this.highlightSelectedTask = other.isHighlightSelectedTask();
		this.checkboxForPriority = other.isCheckboxForPriority();
		// The max-line values go through the string setters: other's int is printed and reparsed,
		// so 40 becomes "40" and then 40 again. Because the text always comes from
		// Integer.toString, the fallbacks never apply here.
		this.setMaxLinesTitle(Integer.toString(other.getMaxLinesTitle()));
		this.setMaxLinesNotes(Integer.toString(other.getMaxLinesNotes()));
		this.setMaxLinesTitleSelected(Integer.toString(other.getMaxLinesTitleSelected()));
		this.setMaxLinesNotesSelected(Integer.toString(other.getMaxLinesNotesSelected()));
		this.showDueDate = other.isShowDueDate();
		this.use24hour = other.is24hour();
		this.showLongDate = other.isShowLongDate();
		this.showRemainingTime = other.isShowRemainingTime();
		this.showAlarmTime = other.isShowAlarmTime();
		this.dateFormat = other.getDateFormat();
		this.useTodayTomorrow = other.isUseTodayTomorrow();
		this.highlightDueDate = other.isHighlightDueDate();
		this.tutStartId = other.getTutStartId();
		this.collapsibleSubtaskType = other.getCollapsibleSubtaskType();
		this.allTasksShowListname = other.isAllTasksShowListname();
		this.repeatOnCompleteCheckbox = other.isRepeatOnCompleteCheckbox();
		this.repeatShowIcon = other.isRepeatShowIcon();
		this.repeatTextType = other.getRepeatTextType();
		this.repeatSelectedSummary = other.isRepeatSelectedSummary();
		this.overviewShowOverdue = other.isOverviewShowOverdue();
		this.overviewCollapseOverdue = other.isOverviewCollapseOverdue();
		this.overviewShowNoDueDate = other.isOverviewShowNoDueDate();
		this.overviewCollapseNoDueDate = other.isOverviewCollapseNoDueDate();
		this.agendaShowCounts = other.getAgendaShowCounts();
		this.expandNextWeek = other.isExpandNextWeek();
		// The public list fields are copied directly, since they have no accessors.
		this.sortOrder = other.sortOrder;
		this.defaultListId = other.defaultListId;
		this.lastUsedListId = other.lastUsedListId;
		this.startupListId = other.startupListId;
		this.lastRefreshTime = other.lastRefreshTime;
		this.cacheExpiry = other.cacheExpiry;
		this.nextWeekLabel = other.nextWeekLabel;
		this.weekAfterNextLabel = other.weekAfterNextLabel;
		this.weekThreeLabel = other.weekThreeLabel;
		this.weekFourLabel = other.weekFourLabel;
		this.dayLabels = other.dayLabels;
		this.theme = other.theme;
		this.dueTodayTextColour = other.dueTodayTextColour;
		this.dueTomorrowTextColour = other.dueTomorrowTextColour;
		this.dueLaterTextColour = other.dueLaterTextColour;
		this.overdueTextColour = other.overdueTextColour;
		this.overdueBackgroundColour = other.overdueBackgroundColour;
		this.dueTodayBackgroundColour = other.dueTodayBackgroundColour;
		this.dueTomorrowBackgroundColour = other.dueTomorrowBackgroundColour;
		this.agendaFromTime = other.agendaFromTime;
		this.agendaToTime = other.agendaToTime;
		this.agendaSeparatorSize = other.agendaSeparatorSize;
		this.agendaShowCompleted = other.agendaShowCompleted;
		this.viewMode = other.viewMode;
		this.sortDirection = other.sortDirection;
		this.filterMode = other.filterMode;
		this.groupMode = other.groupMode;
		this.lastModified = other.lastModified;
		this.checkboxConfirm = other.checkboxConfirm;
		this.checkboxConfirmId = other.checkboxConfirmId;
		this.checkboxConfirmTime = other.checkboxConfirmTime;
		// Merges rather than replaces: entries found only in this map survive. For example,
		// {1:"A", 2:"B"} merged with {2:"C"} gives {1:"A", 2:"C"}.
		this.listNames.putAll(other.listNames);
		this.agendaMinimumPriority = other.getAgendaMinimumPriority();
		this.agendaSubtaskDepth = other.getAgendaSubtaskDepth();
		this.hideCompletedType = other.hideCompletedType;
		this.completedSeparator = other.completedSeparator;
		this.priorityIndicator = other.priorityIndicator;
		this.checkboxSize = other.getCheckboxSize();
		this.checkboxAppearance = other.getCheckboxAppearance();
		this.checkboxColor = other.getCheckboxColor();
		// Also copies the per-reload agenda boundaries and counts, so the copy matches the source
		// even for values the constructor never sets.
		this.todayStart = other.todayStart;
		this.nextWeekStart = other.nextWeekStart;
		this.weekAfterNextStart = other.weekAfterNextStart;
		this.weekThreeStart = other.weekThreeStart;
		this.weekFourStart = other.weekFourStart;
		this.overdueId = other.overdueId;
		this.noDueDateTotal = other.noDueDateTotal;
		this.filteredOverdueCount = other.filteredOverdueCount;
		this.totalOverdueCount = other.totalOverdueCount;
		// The last field copied is the snooze colour, so a custom value in the source replaces
		// this instance's initialiser.
		this.snoozeTextColour = other.snoozeTextColour;
	}

	/**
	 * The argument is clamped only for fontsize. The notes and indent sizes are derived from the
	 * raw argument, and the indented-notes size from the clamped notes size. For example, 20 gives
	 * 20, 16, 17 and 15, while 10 gives 12, 8, 11 and 7, the same four sizes that 12 gives.
	 */
	public void setFontsize(int fontsize) {
		this.fontsize = (fontsize >= 12? fontsize : 12);
		// Uses the raw argument, not the clamped fontsize, so an argument below 12 is not lifted
		// before the notes size is derived.
		this.notesFontsize = (fontsize-4 >= 8? fontsize-4 : 8);
		this.indentFontsize = (fontsize-3 >= 11? fontsize-3 : 11);
		// Reads notesFontsize assigned on the line above, so these two statements must stay in
		// this order.
		this.indentNotesFontsize = (notesFontsize-1 >= 7? notesFontsize-1 : 7);	
	}
	
	/**
	 * viewMode, sortDirection, filterMode and groupMode are public ints with no setters. They
	 * start at 0 and are copied by setFrom.
	 */
	public int viewMode;
	public int sortDirection = 0, filterMode = 0, groupMode = 0;

	// The agenda's day boundaries and counts for the rows being shown, set by TasksPlus before each
	// reload and copied by setFrom.
	public long todayStart, nextWeekStart, weekAfterNextStart, weekThreeStart, weekFourStart, overdueId;
	/**
	 * These counts are not set by the constructor, so they read 0 until assigned.
	 */
	public int noDueDateTotal, filteredOverdueCount, totalOverdueCount;
	// A snoozing reminder's time, in the snoozing colour the widgets' due-date settings start with.
	public int snoozeTextColour = -3355648;
}
