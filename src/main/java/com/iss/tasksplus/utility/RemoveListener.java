package com.iss.tasksplus.utility;

//a list view interface
public interface RemoveListener{
	/**
	 * TouchListViewFlingListener passes the position where the drag started.
	 */
	public void remove(int removedPosition);
}
