package com.iss.tasksplus.utility;

/**
 * Same signature as SoftKeyboardShownListener, so one method can implement both interfaces.
 */
public interface SoftKeyboardStateListener{
	/**
	 * This method is called whenever the soft keyboard opens or closes.
	 * @param state true if the SoftKeyboard is now opened, false otherwise
	 */
	public void OnSoftKeyboardShown(boolean state);
}
