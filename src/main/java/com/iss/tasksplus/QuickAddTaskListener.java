/*
 * Handles the row picked in the quick-add dialog for typed text. It builds a Task in the current
 * list with the default or last-used priority, then branches on mode. In agenda mode with list -1
 * it opens AddTaskActivity2 with a chosen date; in agenda mode with another list it saves the
 * task, optionally with a reminder, and sets its due offset. Otherwise it looks up an action code
 * for the row in actionMap and inserts the task accordingly. The edit text is then cleared. In
 * view mode 100 only a hint toast shows, and the dialog is dismissed on every path.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.GregorianCalendar;
import java.util.HashMap;

final class QuickAddTaskListener implements DialogInterface.OnClickListener {
    /**
     * Maps each dialog row index, as an Integer key, to an action code from 10 to 30. Every row
     * needs an entry, because a missing key returns null, and unboxing null throws.
     */
    private final HashMap actionMap;
    final TasksPlus tasksPlus;
    /**
     * Only action 20 uses reminderMode. The agenda branch computes its own 0 or 1 from
     * createTaskPosition.
     */
    private final int reminderMode;
    private final boolean withReminder;
    /**
     * The task name is the trimmed text, but AddTaskActivity2 and addTaskWithReminder receive it
     * untrimmed.
     */
    private final String quickAddText;

    QuickAddTaskListener(final TasksPlus tasksPlus, final String quickAddText, final boolean withReminder, final HashMap actionMap, final int reminderMode) {
        this.tasksPlus = tasksPlus;
        this.quickAddText = quickAddText;
        this.withReminder = withReminder;
        this.actionMap = actionMap;
        this.reminderMode = reminderMode;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // View mode 100 only shows the tutorial hint. No task is created, and the edit text keeps
        // its text.
        if (this.tasksPlus.viewMode == 100) {
            Toast.makeText(this.tasksPlus, this.tasksPlus.getString(R.string.tutorial_createatselected), Toast.LENGTH_SHORT).show();
        } else {
            final Task task = new Task();
            task.setTaskName(this.quickAddText.trim());
            // Every path below starts from this Task, except the AddTaskActivity2 launch and
            // action 30, which pass the raw text instead.
            task.setOwnerList(this.tasksPlus.currentListId);
            // Priority setting 4 means lastUsedPriority is used instead.
            if (this.tasksPlus.settings.defaultPriority == 4) {
                task.setPriority(this.tasksPlus.settings.lastUsedPriority);
            } else {
                task.setPriority(this.tasksPlus.settings.defaultPriority);
            }
            long newId;
            if (this.tasksPlus.isAGENDA_MODE()) {
                // Current list -1 hands creation to AddTaskActivity2 under request code 1 instead
                // of saving the task here.
                if (this.tasksPlus.currentListId == -1L) {
                    final Intent intent = new Intent(this.tasksPlus.getApplicationContext(), AddTaskActivity2.class);
                    // With quickaddQuickreminder above 0, row 0 is a quick reminder and the day rows
                    // shift by one. Row 2 then means today plus 1 day; without the shift, row 0
                    // means today.
                    if (this.tasksPlus.settings.quickaddQuickreminder > 0 && which == 0) {
                        final long time = this.tasksPlus.getQuickAddQuickReminder();
                        final Reminder reminder = new Reminder(this.tasksPlus.context);
                        reminder.setReminderAtDueTime(time);
                        intent.putExtra("newDate", time);
                        intent.putExtra("newReminder", reminder);
                    } else {
                        // Day rows count from the present moment, so the time of day is now, not
                        // midnight. Without the reminder row, which 3 adds 3 days.
                        final GregorianCalendar gc = new GregorianCalendar();
                        gc.setTimeInMillis(System.currentTimeMillis());
                        if (this.tasksPlus.settings.quickaddQuickreminder > 0) {
                            gc.add(GregorianCalendar.DATE, which - 1);
                        } else {
                            gc.add(GregorianCalendar.DATE, which);
                        }
                        intent.putExtra("newDate", gc.getTimeInMillis());
                    }
                    if (this.tasksPlus.currentListId == -1L) {
                        intent.putExtra("lastusedalltasks", true);
                        // A zero-length title for settings.defaultListId makes the activity
                        // receive list id 1 instead of the default list.
                        if (this.tasksPlus.taskDb.getListTitle(this.tasksPlus.settings.defaultListId).length() == 0) {
                            intent.putExtra("currentListId", 1L);
                        } else {
                            intent.putExtra("currentListId", this.tasksPlus.settings.defaultListId);
                        }
                    } else {
                        intent.putExtra("currentListId", this.tasksPlus.currentListId);
                    }
                    // The selected task id is cleared first, so selectedTaskPos evaluates to -1
                    // and both extras carry -1.
                    this.tasksPlus.selectedTaskId = -1L;
                    this.tasksPlus.selectedTaskPos = this.tasksPlus.selectedTaskId == -1L ? -1 : this.tasksPlus.taskDb.getTaskListPos(this.tasksPlus.selectedTaskId);
                    intent.putExtra("selectedTaskPos", this.tasksPlus.selectedTaskPos);
                    intent.putExtra("selectedTaskId", this.tasksPlus.selectedTaskId);
                    intent.putExtra("calledFrom", 103);
                    intent.putExtra("quickAddText", this.quickAddText);
                    this.tasksPlus.startActivityForResult(intent, 1);
                } else {
                    if (which == 0) {
                        // Row 0 adds the task with a reminder. createTaskPosition 0 passes 0, any other
                        // value passes 1.
                        this.tasksPlus.quickAddReminder(task, this.withReminder, (this.tasksPlus.settings.createTaskPosition == 0) ? 0 : 1);
                    } else {
                        // createTaskPosition 0 inserts at position 0. Any other value appends through
                        // createTask.
                        if (this.tasksPlus.settings.createTaskPosition == 0) {
                            newId = this.tasksPlus.taskDb.insertTask(task, 0);
                            // Selection and scrolling happen only when the insert returns an id
                            // other than -1; the createTask branch below follows the same rule.
                            if (newId != -1L) {
                                if (this.tasksPlus.settings.selectNewTask) {
                                    this.tasksPlus.selectTaskIdInListView(newId);
                                }
                                this.tasksPlus.scrollToSelection();
                            }
                        } else {
                            newId = this.tasksPlus.taskDb.createTask(task);
                            if (newId != -1L) {
                                if (this.tasksPlus.settings.selectNewTask) {
                                    this.tasksPlus.selectTaskIdInListView(newId);
                                }
                                this.tasksPlus.scrollToSelection();
                            }
                        }
                        // The due offset is which - 1, so row 1 passes 0 and row 3 passes 2.
                        this.tasksPlus.setQuickDueTask(newId, which - 1);
                    }
                }
            } else {
                // Non-agenda rows go through actionMap. An unknown code falls to default and
                // creates nothing, but the text is still cleared.
                final int action = (Integer) this.actionMap.get(which);
                switch (action) {
                    case 10:
                        // Code 10 inserts at position 0 and reloads the whole list. Codes 11, 12,
                        // 13 and 20 only select, if enabled, and scroll.
                        long result = this.tasksPlus.taskDb.insertTask(task, 0);
                        if (result != -1L) {
                            if (this.tasksPlus.settings.selectNewTask) {
                                this.tasksPlus.selectTaskIdInListView(result);
                            }
                            this.tasksPlus.reloadTaskList();
                            break;
                        }
                        break;
                    case 11:
                        result = this.tasksPlus.taskDb.createTask(task);
                        if (result != -1L) {
                            if (this.tasksPlus.settings.selectNewTask) {
                                this.tasksPlus.selectTaskIdInListView(result);
                            }
                            this.tasksPlus.scrollToSelection();
                            break;
                        }
                        break;
                    case 12:
                        // Code 12 passes selectedTaskId to insertTaskAfterSibling as the reference
                        // task.
                        result = this.tasksPlus.taskDb.insertTaskAfterSibling(task, this.tasksPlus.selectedTaskId);
                        if (result != -1L) {
                            if (this.tasksPlus.settings.selectNewTask) {
                                this.tasksPlus.selectTaskIdInListView(result);
                            }
                            this.tasksPlus.scrollToSelection();
                            break;
                        }
                        break;
                    case 13:
                        // Code 13 passes the position one past selectedTaskPos; for example, a
                        // selected position of 4 gives 5.
                        result = this.tasksPlus.taskDb.insertTaskUnder(task, this.tasksPlus.selectedTaskPos + 1);
                        if (result != -1L) {
                            if (this.tasksPlus.settings.selectNewTask) {
                                this.tasksPlus.selectTaskIdInListView(result);
                            }
                            this.tasksPlus.scrollToSelection();
                            break;
                        }
                        break;
                    case 14:
                        // Code 14 hands over both selectedPosition and selectedTaskId. No id comes
                        // back, so this listener does no selecting or scrolling.
                        this.tasksPlus.insertAboveTask(task, this.tasksPlus.selectedPosition, this.tasksPlus.selectedTaskId);
                        break;
                    case 20:
                        // Code 20 uses the reminderMode given to the constructor, unlike agenda
                        // row 0, which derives it from createTaskPosition.
                        newId = this.tasksPlus.quickAddReminder(task, this.withReminder, this.reminderMode);
                        if (newId != -1L) {
                            if (this.tasksPlus.settings.selectNewTask) {
                                this.tasksPlus.selectTaskIdInListView(newId);
                            }
                            this.tasksPlus.scrollToSelection();
                            break;
                        }
                        break;
                    case 30:
                        this.tasksPlus.addTaskWithReminder(this.quickAddText);
                        break;
                    default:
                        break;
                }
            }
            // The text is cleared on every path except view mode 100, including the
            // AddTaskActivity2 launch, which has already received it as the quickAddText extra.
            this.tasksPlus.quickAddEditText.setText("");
        }
        dialog.dismiss();
    }
}
