package com.iss.tasksplus.utility;

import android.view.View;

/**
 * When a {@link TasksTimePicker} component gains focus, notifies the picker and counts the event.
 * 
 */
final class TimePickerFocusListener implements android.view.View.OnFocusChangeListener{
	final TasksTimePicker pick;
	
	TimePickerFocusListener(TasksTimePicker til){
		pick = til;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus){
		// Only focus gains call focus() and raise focusState; losing focus does nothing.
		if (hasFocus) {
			pick.focus();
			pick.focusState = pick.focusState + 1;
		}
	}
}
