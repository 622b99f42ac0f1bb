/*
 * Plain data holder for one row of a task display, with public fields for the task's dates,
 * reminder, priority and nesting, plus a set of prev-prefixed fields. setAsNoScheduledTasksTask
 * turns an item into a placeholder row whose title is the no-scheduled-tasks text.
 */
package com.iss.tasksplus;

import android.content.res.Resources;

public final class TaskDisplayItem {

  public long taskId = 0L;
  public long listId;
  public String title = "";
  public String notes = "";
  public int startDay = 0;
  public int indent = 0;
  public int startYear = 0;
  public int dueDay = 0;

  public boolean hasReminder = false;
  public int reminderOffset = 0;
  public long snoozeTime = 0;

  public long dueDate = 0;

  /**
   * Defaults give an empty, uncompleted, priority-0 item with no due date or reminder.
   */
  public boolean isCompleted = false;

  public int priority = 0;
  public int repeatCount = 0;

  public int daysAhead = 0;

  public String prevTitle = "";
  public boolean prevHasDueDate = false;
  public long prevDueDate = 0L;

  public int subtaskLevel = 0;
  public int prevDaysAhead = 0;
  public boolean isNoScheduledTasks = false;

  public boolean hasDueDate = false;
  public int dueTimeMode = 0;
  public long prevTaskId = 0L;
  public int prevSubtaskLevel = 0;

  /**
   * Sets up the task as a dummy 'no scheduled tasks' task which can be used as a place-holder in the list.
   */
  public final void setAsNoScheduledTasksTask(Resources resources) {
    isNoScheduledTasks = true;
    taskId = 0L;
    // The text is prefixed with three spaces.
    title = "   " + resources.getString(R.string.textNoScheduledTasks);
    notes = "";
    startDay = 0;
    indent = 0;
    startYear = 0;
    dueDay = 0;
    hasReminder = false;
    reminderOffset = 0;
    snoozeTime = 0L;
    dueDate = 0L;
    isCompleted = false;
    priority = 0;
    repeatCount = 0;
    daysAhead = 0;
    prevTitle = "";
    prevHasDueDate = false;
    prevDueDate = 0L;
    subtaskLevel = 0;
    // listId, hasDueDate, dueTimeMode, prevTaskId and prevSubtaskLevel are not reset here and keep
    // any earlier values.
    prevDaysAhead = 0;
  }

}
