package com.iss.tasksplus.utility;

//a list view interface
public interface DropListener{
    /**
     * Called when a dragged item is dropped.
     * @param inPlace indicates whether the drop happens in place.
     * @param comesFromID indicates the position the drag started from.
     * @param goesToID indicates the position of the drop.
     * @param beforeOrUnder indicates whether a drop should be inserted before or under an item.
     * @param taskTree indicates the task tree of the list the item is dragged in.
     */
	public void drop(boolean inPlace, int comesFromID, int goesToID, int beforeOrUnder, long taskTree);
}
