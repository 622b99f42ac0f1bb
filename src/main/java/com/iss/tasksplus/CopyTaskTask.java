/*
 * Copies one task into a target list on a background thread. When the copy stays in its source
 * list, it is moved next to the source on the UI thread. onPostExecute chooses the insertion point
 * from listMode, showCompleted and the listPos given through setListPos, calls
 * insertTaskBeforePos, then selects and scrolls to the new task. In the hide-completed branch,
 * nothing is moved unless setListPos was called before execute.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public final class CopyTaskTask extends AsyncTask<String, Void, Boolean> {
    private long sourceListId;
    private long sourceTaskId;
    private long targetListId;
    private int listPos;
    private long newTaskId;
    final TasksPlus tasksPlus;
    private final ProgressDialog progressDialog;
    private boolean topLevelList;
    private boolean atTop;
    private Context context;

	/**
	 * The task is copied from sourceListId into targetListId. listPos stays -1 until
	 * setListPos is called.
	 */
	public CopyTaskTask(TasksPlus tasksplus, Context context, long sourceTaskId, long sourceListId, long targetListId, boolean atTop) {
		super();
		listPos = -1;
		this.atTop = true;
		tasksPlus = tasksplus;
		progressDialog = new ProgressDialog(tasksplus);
		topLevelList = tasksplus.settings.createTaskPosition == 0;
		this.context = context;
		this.sourceTaskId = sourceTaskId;
		this.sourceListId = sourceListId;
		this.targetListId = targetListId;
		this.atTop = atTop;
	}

	public final void setListPos(int listPos) {
		this.listPos = listPos;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage(this.tasksPlus.getString(R.string.textCopyingTask));
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		// copyTask returns the new task id; zero or below counts as failure and skips all
		// repositioning.
		newTaskId = tasksPlus.taskDb.copyTask(sourceTaskId, targetListId, true);
		if(newTaskId > 0L) {
			// When createTaskPosition is 0, the copy is first moved to the top. The repositioning
			// below may then move it again.
			if(tasksPlus.settings.createTaskPosition == 0)
				tasksPlus.taskDb.moveTaskTop(newTaskId);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		if(this.progressDialog.isShowing())
			progressDialog.dismiss();
		// Copies into a different list stay where copyTask put them; only same-list copies are
		// moved.
		if(result && targetListId == sourceListId) {
			if(tasksPlus.listMode == 0) {
				if(tasksPlus.showCompleted) {
					// Element 0 is used as a list position and element 1 as a task id. If either
					// is -1, the copy keeps its current place.
					long aTaskInfo[] = tasksPlus.taskDb.getNextSiblingOf(sourceTaskId, sourceListId, -1, true);
					if(aTaskInfo[0] != -1L && aTaskInfo[1] != -1L) {
						Task task = tasksPlus.taskDb.getTask(aTaskInfo[1]);
						if(task != null) {
							int indent = task.getIndent();
							long parentId = task.getParentId();
							int pos = tasksPlus.taskDb.getTaskListPos(newTaskId);
							// Moves the copy from position pos to just before the sibling, taking
							// the sibling's indent and parent.
							tasksPlus.taskDb.insertTaskBeforePos(sourceListId, pos, (int)aTaskInfo[0], indent, parentId, true);
						}
					}
				} else
				if(listPos >= 0) {
					// With completed tasks hidden, the next sibling is looked up from the
					// on-screen position listPos in the current list.
					long nextSibling = tasksPlus.taskDb.getNextSiblingHideCompleted(listPos, tasksPlus.listMode, tasksPlus.currentListId, true, tasksPlus.showCompleted, true, true, false, 0, tasksPlus.collapseNestedList, tasksPlus.viewSettings.getCompletedSeparator(), false);
					int pos = tasksPlus.taskDb.getTaskListPos(newTaskId);
					Task task1 = tasksPlus.taskDb.getTask(nextSibling);
					// The copy takes the sibling's parent and indent and is inserted before the
					// sibling's list position.
					if(task1 != null) {
						long parentId = task1.getParentId();
						int listPos = task1.getListPosition();
						int indent = task1.getIndent();
						tasksPlus.taskDb.insertTaskBeforePos(sourceListId, pos, listPos, indent, parentId, true);
					} else {
						// With no next sibling, a nested source (indent above 0) gets its copy
						// after its last child. For example, last child at 7 and max position 10
						// inserts before 8, while a last child at 10 leaves the copy in place.
						int indent = tasksPlus.taskDb.getTask(sourceTaskId).getIndent();
						long parentId = tasksPlus.taskDb.getTask(sourceTaskId).getParentId();
						if(indent > 0) {
							int index = tasksPlus.taskDb.getLastChildPosOf(sourceTaskId);
							int maxPos =  tasksPlus.taskDb.getMaxListPos(sourceListId);
							if(index < maxPos)
								tasksPlus.taskDb.insertTaskBeforePos(sourceListId, pos, index + 1, indent, parentId, true);
						}
					}
				}
			} else {
				// In any other list mode, the sibling is found the same way as in the
				// show-completed branch.
				long aTaskInfo[] = tasksPlus.taskDb.getNextSiblingOf(sourceTaskId, sourceListId, -1, true);
				if(aTaskInfo[0] != -1L && aTaskInfo[1] != -1L) {
					Task task = tasksPlus.taskDb.getTask(aTaskInfo[1]);
					if(task != null) {
						int indent = task.getIndent();
						long parentId = task.getParentId();
						int pos = tasksPlus.taskDb.getTaskListPos(newTaskId);
						tasksPlus.taskDb.insertTaskBeforePos(sourceListId, pos, (int)aTaskInfo[0], indent, parentId, true);
					}
				}
			}
			// Selection and scrolling happen for every successful same-list copy, even when no
			// move took place.
			tasksPlus.selectTaskIdInListView(newTaskId);
			tasksPlus.scrollToSelection();
		}
	}
}
