package com.iss.tasksplus.utility;

//a list view interface
public interface DragListener{
	/**
	 * Receives the from and to positions of a dragged list item.
	 */
	public void drag(int from, int to);
}
