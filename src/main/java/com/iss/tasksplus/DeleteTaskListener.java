/*
 * Carries out the confirmed delete of one task, using the flags and row position fixed when the
 * dialog was built. If the task has an alarm, its shown and stored notifications are cleared
 * first. The task is then deleted in one of three modes, and the list on the TasksPlus screen is
 * reloaded. With selectPrevious set, the selection and scroll position move one row up.
 */
package com.iss.tasksplus;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

final class DeleteTaskListener implements DialogInterface.OnClickListener
{

    final TasksPlus tasksPlus;
    private final long taskId;
    private final boolean deleteChildren;
    private final boolean deleteNotChildren;
    private final boolean selectPrevious;
    private final int position;

    DeleteTaskListener(TasksPlus tasksplus, long taskId, boolean deleteChildren, boolean deleteNotChildren, boolean selectPrevious, int position)
    {
        tasksPlus = tasksplus;
        this.taskId = taskId;
        this.deleteChildren = deleteChildren;
        this.deleteNotChildren = deleteNotChildren;
        this.selectPrevious = selectPrevious;
        this.position = position;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        // Alarm cleanup runs before the delete, while the task can still be read, and only for a
        // positive alarm state.
        if(tasksPlus.taskDb.getTask(taskId).getAlarmState() > 0)
        {
            NotificationManager notificationmanager = (NotificationManager)tasksPlus.getSystemService("notification");
            notificationmanager.cancel((int)taskId);
            tasksPlus.taskDb.deleteNotificationWithTaskId(taskId);
        }
        // deleteChildren takes precedence over deleteNotChildren, and with both false the plain
        // deleteTask is used. The toast, the selection move and the alarm refresh run only if the
        // chosen delete reports success.
        if(deleteChildren ? tasksPlus.taskDb.deleteTasksChildren(taskId) : deleteNotChildren ? tasksPlus.taskDb.deleteTaskNotChildren(taskId, false) : tasksPlus.taskDb.deleteTask(taskId))
        {
            if(tasksPlus.settings.showToast)
                Toast.makeText(tasksPlus, tasksPlus.getString(R.string.textTaskDeleted), Toast.LENGTH_SHORT).show();
            if(selectPrevious)
            {
                // The count is taken before the reload, so it still includes the deleted row. For
                // example, deleting row 3 selects row 2, deleting row 0 clamps to row 0, and with
                // one row or none the selection is cleared.
                int previousPosition = position - 1;
                if(tasksPlus.listView.getCount() > 1)
                {
                    if(previousPosition >= 0)
                    {
                        tasksPlus.listView.setSelection(previousPosition);
                        tasksPlus.selectedPosition = previousPosition;
                    } else
                    {
                        tasksPlus.listView.setSelection(0);
                        tasksPlus.selectedPosition = 0;
                    }
                } else
                {
                    tasksPlus.setNoSelectedTask();
                }
            }
            tasksPlus.refreshNextAlarms();
        }
        if(selectPrevious)
        {
            // The first visible row and its pixel offset are captured before the reload and
            // reapplied one row higher after it; with no child view the offset is 0.
            int firstVisibleIndex = tasksPlus.listView.getFirstVisiblePosition();
            View view = tasksPlus.listView.getChildAt(0);
            int top = 0;
            if(view == null)
                top = 0;
            else
                top = view.getTop();
            tasksPlus.reloadTaskList();
            tasksPlus.listView.setSelectionFromTop(firstVisibleIndex - 1, top);
        } else
        {
            tasksPlus.reloadTaskList();
        }
    }

}
