package com.iss.tasksplus.utility;

/**
 * Reports soft keyboard visibility; has the same method signature as SoftKeyboardStateListener.
 */
public interface SoftKeyboardShownListener{
	/**
	 * This method is called whenever the soft keyboard opens or closes.
	 * @param shown true if the SoftKeyboard is now shown, false otherwise
	 */
	public void OnSoftKeyboardShown(boolean shown);
}
