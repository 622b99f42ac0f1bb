/*
 * Plain mutable record of one task row: ids, sort index, indent and level, title, flags, due date,
 * reminder minutes, priority and separator state. Every field starts at Java's zero value.
 */
package com.iss.tasksplus;

public final class TaskRecord {
    public long taskId;
    public int sortIndex;
    public int indent;
    public int level;
    public String title;
    public int flags;
    public boolean expanded;
    public long dueDate;
    public int reminderMinutes;
    public boolean selected;
    // Set by TaskListAdapter2 on the row buttons' tags.
    public long listId;
    public int position;
    public int priority;
    public int separator;
    public boolean separatorAll;
}
