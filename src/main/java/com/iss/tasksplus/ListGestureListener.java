/*
 * Interprets gestures on the task list view. Taps select or open rows, long presses start drag
 * mode or show a task's places, double taps collapse or expand subtasks, and flings change
 * indentation. Each handler maps the touch point with pointToPosition to a row and item id. It
 * then works through shared TasksPlus fields such as selectedPosition, selectedTaskId,
 * ignoreClicks and isOpen.
 */
package com.iss.tasksplus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final TasksPlus tasksPlus;

	ListGestureListener(TasksPlus tasksplus) {
		super();
		tasksPlus = tasksplus;
	}

	@Override
	public final boolean onDown(MotionEvent obj) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent obj) {
		// A confirmed single tap re-enables clicks that a collapse or expand double tap turned
		// off.
		tasksPlus.ignoreClicks = false;
		int index = tasksPlus.listView.pointToPosition(Math.round(obj.getX()), Math.round(obj.getY()));
		long l = tasksPlus.listView.getItemIdAtPosition(index);
		// flag is true when the tap lands on the row already selected; it is passed on to
		// doListItemClick2.
		boolean flag = index == tasksPlus.selectedPosition;
		// In view mode 50, a tap only records the selection and turns drag mode off.
		if(tasksPlus.viewMode == 50) {
			tasksPlus.selectedPosition = index;
			tasksPlus.selectedTaskId = l;
			tasksPlus.setDragMode(false);
			return false;
		}
		tasksPlus.doListItemClick2(index, l, flag);
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent obj) {
		// Outside a normal list (negative list id or non-zero list mode), a long press shows
		// places for the pressed row's task if it exists.
		if(tasksPlus.currentListId < 0L || tasksPlus.listMode != 0) {
			int index = tasksPlus.listView.pointToPosition(Math.round(obj.getX()), Math.round(obj.getY()));
			long l = tasksPlus.listView.getItemIdAtPosition(index);
			if(l > 0L) {
				Task dbTask = tasksPlus.taskDb.getTask(l);
				if(dbTask != null)
					tasksPlus.showOwnerPlaces(l);
			}
		} else
		if(tasksPlus.settings.dragModeHandleSide != 1 && obj.getX() > tasksPlus.listView.getWidth() - tasksPlus.listView.getWidth() / 8 && tasksPlus.viewMode == 0 && tasksPlus.autoSyncEnabled) {
			// Drag mode needs a press in the rightmost eighth of the list, handle side not 1, view
			// mode 0 and auto sync on. On a 480-pixel-wide list, that means x above 420.
			tasksPlus.isOpen = true;
			// Only the first entry into drag mode stores the current time under
			// first_run_drag_mode; later entries leave it unchanged.
			if(tasksPlus.prefs.getLong("first_run_drag_mode", 0L) == 0L) {
				tasksPlus.prefsEditor.putLong("first_run_drag_mode", System.currentTimeMillis());
				tasksPlus.prefsEditor.commit();
			}
			tasksPlus.setDragMode(true);
		} else
		if(obj.getX() > tasksPlus.listView.getWidth() - tasksPlus.listView.getWidth() / 8 && tasksPlus.viewMode == 50 && tasksPlus.autoSyncEnabled)
			tasksPlus.isOpen = true;
		else {
			int index = tasksPlus.listView.pointToPosition(Math.round(obj.getX()), Math.round(obj.getY()));
			long l = tasksPlus.listView.getItemIdAtPosition(index);
			if(l > 0L) {
				Task dbTask = tasksPlus.taskDb.getTask(l);
				if(dbTask != null)
					tasksPlus.showOwnerPlaces(l);
			}
		}
		super.onLongPress(obj);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent obj) {
		int index = tasksPlus.listView.pointToPosition(Math.round(obj.getX()), Math.round(obj.getY()));
		long l;
		// This applies only with collapsible subtasks or view mode 100. Parent type 1 leads to
		// collapseChildrenOf and 2 to expandChildrenOf; other values change nothing.
		if(tasksPlus.viewSettings.getCollapsibleSubtaskType() > 0 || tasksPlus.viewMode == 100) {
			l = tasksPlus.listView.getItemIdAtPosition(index);
			int i = tasksPlus.taskDb.getTaskParentType(l);
			if(i != 0) {
				if(i == 1) {
					tasksPlus.ignoreClicks = true;
					if(l != -1L) {
						tasksPlus.taskDb.collapseChildrenOf(l);
						// The first visible row and its top offset are saved before the reload and
						// restored afterwards, so the scroll place holds. An empty list uses
						// offset 0.
						int index2 = tasksPlus.listView.getFirstVisiblePosition();
						View view = tasksPlus.listView.getChildAt(0);
						int top;
						if(view != null)
							top = view.getTop();
						else
							top = 0;
						tasksPlus.selectTaskIdInListView(tasksPlus.selectedTaskId);
						tasksPlus.reloadTaskList();
						tasksPlus.listView.setSelectionFromTop(index2, top);
					}
				} else
				if(i == 2) {
					tasksPlus.ignoreClicks = true;
					if(l != -1L) {
						tasksPlus.taskDb.expandChildrenOf(l);
						int index2 = tasksPlus.listView.getFirstVisiblePosition();
						View view = tasksPlus.listView.getChildAt(0);
						int top;
						if(view != null)
							top = view.getTop();
						else
							top = 0;
						tasksPlus.selectTaskIdInListView(tasksPlus.selectedTaskId);
						tasksPlus.reloadTaskList();
						tasksPlus.listView.setSelectionFromTop(index2, top);
					}
				}
			}
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		// Fling-to-indent requires the setting on, not agenda mode, not view mode 15, a list id
		// other than -1 and list mode 0.
		if(!tasksPlus.settings.flingToIndent || tasksPlus.isAGENDA_MODE() || tasksPlus.viewMode == 15 || tasksPlus.currentListId == -1L || tasksPlus.listMode != 0)
			return false;
		try {
			int index = tasksPlus.listView.pointToPosition(Math.round(motionevent.getX()), Math.round(motionevent.getY()));
			int index2 = tasksPlus.listView.pointToPosition(Math.round(motionevent1.getX()), Math.round(motionevent1.getY()));
			long l = tasksPlus.listView.getItemIdAtPosition(index);
			long l2 = tasksPlus.listView.getItemIdAtPosition(index2);
			if(Math.abs(motionevent.getY() - motionevent1.getY()) > 80F)
				return false;
			// Leftward flings of more than 120 pixels above velocity 200 decrease the start row's
			// indent, and rightward ones increase it. Every path returns false.
			if((double)(motionevent.getX() - motionevent1.getX()) > 120D && Math.abs(f) > 200F) {
				tasksPlus.isOpen = true;
				tasksPlus.decIndent(l, index);
				return false;
			}
			if((double)(motionevent1.getX() - motionevent.getX()) > 120D && Math.abs(f) > 200F) {
				tasksPlus.isOpen = true;
				tasksPlus.incIndent(l, index);
			}
			return false;
		} catch(Exception ex) {

		}
		return false;
	}
}
