/*
 * Holds the settings of one widget: its list, sort order, display flags, checkbox state, style,
 * size in cells, scrolling and an AgendaState. Both constructors set the same defaults: list -1L,
 * style 1L, spacing 2, the ascending, completed, nested, subtask, wide and single-column flags
 * true, and transparent and useListDefaults false. Only the no-argument constructor sets
 * actualCheckboxSize. scrollableType is stored, not computed, and changes only through
 * setScrollableType or direct assignment.
 */
package com.iss.tasksplus;

import com.iss.tasksplus.utility.AgendaState;
import com.iss.tasksplus.utility.Utilities;

public final class WidgetSettings {
	
	/**
	 * Each constructor makes a fresh AgendaState, so settings objects never share one.
	 */
	public AgendaState agenda;
	
	
	public long widgetId;
	public String title;
	public long listId;
	public int topDisplayedTask;
	public int noDueDateCount;
	public int rows;
	public int sortBy;
	public boolean sortAscending;
	public int thenBy;
	public boolean thenByAscending;
	public boolean showNested;
	public boolean showCompleted;
	public int numRows;
	public int rowCountDelta;
	public long styleId;
	public boolean showSubTasks;
	public boolean transparent;
	public int checkboxesEnabled;
	
	
	public int actualCheckboxSize;
	public long checkboxQuestionId;
	public long checkboxQuestionTime;
	public int markedRowCount;
	public int cornerSize;
	public int colorValue;
	public int spacing;
	public boolean wideMode;
	public boolean singleColumn;
	public int minimumPriority;
	
	/**
	 * recalibrateMode, cellsHeight, cellsWidth and subtaskDepth are set by neither constructor, so
	 * they start at 0.
	 */
	public int subtaskLevels;
	public int recalibrateMode;
	public int cellsHeight;
	public boolean useListDefaults;
	public int cellsWidth;
	public int subtaskDepth;
	
	public int scrollItems;
	public int scrollableType;
	
	public WidgetSettings() {
		// This constructor leaves widgetId at 0L; the other takes it as an argument.
		widgetId = 0L;
		title = "";
		listId = -1L;
		topDisplayedTask = 0;
		noDueDateCount = 0;
		rows = 0;
		sortBy = 0;
		sortAscending = true;
		thenBy = 0;
		thenByAscending = true;
		showCompleted = true;
		showNested = true;
		numRows = 0;
		rowCountDelta = 0;
		styleId = 1L;
		showSubTasks = true;
		transparent = false;

		checkboxesEnabled = 1;
		actualCheckboxSize = 1;
		checkboxQuestionId = 0L;
		checkboxQuestionTime = 0L;
		
		markedRowCount = 0;
		cornerSize = 0;
		colorValue = 0xEEEEEEEE;
		spacing = 2;
		
		wideMode = true;
		singleColumn = true;
		useListDefaults = false;
		scrollItems = 0;
		scrollableType = 0;
		subtaskLevels = 0;
		minimumPriority = 0;
		agenda = new AgendaState();

	}
	
	/**
	 * Unlike the no-argument constructor, this one does not set actualCheckboxSize, so it stays 0.
	 */
	public WidgetSettings(long theWidgetId) {
		widgetId = theWidgetId;
		title = "";
		listId = -1L;
		topDisplayedTask = 0;
		noDueDateCount = 0;
		rows = 0;
		sortBy = 0;
		sortAscending = true;
		thenBy = 0;
		thenByAscending = true;
		showCompleted = true;
		showNested = true;
		numRows = 0;
		rowCountDelta = 0;
		styleId = 1L;
		showSubTasks = true;
		transparent = false;

		
		checkboxesEnabled = 1;
		checkboxQuestionId = 0L;
		checkboxQuestionTime = 0L;
		
		markedRowCount = 0;
		cornerSize = 0;
		colorValue = 0xEEEEEEEE;
		spacing = 2;
		
		wideMode = true;
		singleColumn = true;
		useListDefaults = false;
		scrollItems = 0;
		scrollableType = 0;
		subtaskLevels = 0;
		minimumPriority = 0;
		agenda = new AgendaState();
	}
	
	
	/**
	 * Derives scrollableType from scrollItems and the platform. Above 0 it gives 2 on Honeycomb or
	 * later and 1 before that; 0 or a negative value gives 0. For example, 5 items on a
	 * pre-Honeycomb device gives 1. Call it after changing scrollItems.
	 */
	public final void setScrollableType() {
		if (scrollItems > 0) {
			if (Utilities.isHoneycombPlus()) {
				scrollableType = 2;
			} else {
				scrollableType = 1;
			}
		} else {
			scrollableType = 0;
		}
	}

	/**
	 * Returns the stored value, which stays stale until setScrollableType runs again.
	 */
	public final int getScrollableType() { return scrollableType; }
}
