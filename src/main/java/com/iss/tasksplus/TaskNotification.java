/*
 * Mutable record of one task notification, holding its owning task, related reminder and repeat
 * ids, several times, a status, a type and a reminder type. Both constructors set every id and
 * time to 0, except that the three-argument one takes the task id. That constructor also takes the
 * status and type, and both set reminderType to 2. Accessors read and write fields directly
 * without validation, and nothing here computes or schedules anything. The times are plain long
 * values whose unit the class does not fix.
 */
package com.iss.tasksplus;

public final class TaskNotification
{

    private long id;
    private long taskId;
    private long reminderId;
    private long repeatId;
    private long dueTime;
    private long reminderTime;
    private long snoozeTime;
    private long notificationTime;
    private long nextNotificationTime;
    private int status;
    private int type;
    private int reminderType;

    public TaskNotification()
    {
        setId(0L);
        taskId = 0L;
        reminderId = 0L;
        repeatId = 0L;
        dueTime = 0L;
        reminderTime = 0L;
        snoozeTime = 0L;
        notificationTime = 0L;
        nextNotificationTime = 0L;
        status = 0;
        setType(0);
        reminderType = 2;
    }

    /**
     * The parameters are, in order, the task id, the status and the type; the notification's own
     * id stays 0 until setId is called.
     */
    public TaskNotification(long l, int i, int j)
    {
        setId(0L);
        taskId = l;
        reminderId = 0L;
        repeatId = 0L;
        dueTime = 0L;
        reminderTime = 0L;
        snoozeTime = 0L;
        notificationTime = 0L;
        nextNotificationTime = 0L;
        // status and type are stored exactly as passed, with no range check.
        status = i;
        setType(j);
        reminderType = 2;
    }

    public final void setId(long l)
    {
        id = l;
    }

    public final long getId()
    {
        return id;
    }

    public final long getTaskId()
    {
        return taskId;
    }

    public final void setTaskId(long l)
    {
        taskId = l;
    }

    public final long getReminderId()
    {
        return reminderId;
    }

    public final void setReminderId(long l)
    {
        reminderId = l;
    }

    public final long getRepeatId()
    {
        return repeatId;
    }

    public final void setRepeatId(long l)
    {
        repeatId = l;
    }

    public final long getDueTime()
    {
        return dueTime;
    }

    public final void setDueTime(long l)
    {
        dueTime = l;
    }

    public final long getReminderTime()
    {
        return reminderTime;
    }

    public final void setReminderTime(long l)
    {
        reminderTime = l;
    }

    public final long getSnoozeTime()
    {
        return snoozeTime;
    }

    public final void setSnoozeTime(long l)
    {
        snoozeTime = l;
    }

    public final long getNotificationTime()
    {
        return notificationTime;
    }

    public final void setNotificationTime(long l)
    {
        notificationTime = l;
    }

    public final long getNextNotificationTime()
    {
        return nextNotificationTime;
    }

    public final void setNextNotificationTime(long l)
    {
        nextNotificationTime = l;
    }

    public final int getStatus()
    {
        return status;
    }

    public final void setStatus(int i)
    {
        status = i;
    }

    public final void setType(int i)
    {
        type = i;
    }

    public final int getType()
    {
        return type;
    }

    public final void setReminderType(int i)
    {
        reminderType = i;
    }

    public final int getReminderType()
    {
        return reminderType;
    }
}
