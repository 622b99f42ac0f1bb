/*
 * Mutable holder for one alarm attached to a task, including its repeat, day and action settings.
 * The constructor gives every field a default, mostly through the setters. The other methods read
 * or write single fields with no checks and no derived values.
 */
package com.iss.tasksplus;

public final class TaskAlarm
{

    private long id;
    private long taskId;
    private long time;
    private int alarmState;
    private int currentSnooze;
    private int repeat;
    private int frequency;
    private int action;
    private int actionData;
    private int actionData2;
    private String days;
    private boolean dayFlags[];
    private boolean repeatFromCompleted;
    private int repeatOtherOption;

    public TaskAlarm()
    {
        setId(0L);
        setTaskId(0L);
        setTime(0L);
        setAlarmState(0);
        setCurrentSnooze(0);
        setRepeat(0);
        setRepeatFromCompleted(false);
        setFrequency(0);
        // The default day string is seven '0' characters, the same length as the seven-slot
        // dayFlags array, which starts all false.
        setDays("0000000");
        dayFlags = new boolean[7];
        for(int i = 0; i < 7; i++)
            dayFlags[i] = false;

        // action defaults to 1 rather than 0, unlike the other int fields.
        setAction(1);
        setActionData(0);
        setActionData2(0);
        setRepeatOtherOption(0);
    }

    public final void setId(long l)
    {
        id = l;
    }

    public final void setTaskId(long l)
    {
        taskId = l;
    }

    public final void setTime(long l)
    {
        time = l;
    }

    public final int getAlarmState()
    {
        return alarmState;
    }

    public final void setAlarmState(int i)
    {
        alarmState = i;
    }

    public final void setCurrentSnooze(int i)
    {
        currentSnooze = i;
    }

    public final void setRepeat(int i)
    {
        repeat = i;
    }

    public final int getRepeat()
    {
        return repeat;
    }

    public final int getFrequency()
    {
        return frequency;
    }

    public final void setFrequency(int i)
    {
        frequency = i;
    }

    public final String getDays()
    {
        return days;
    }

    public final void setDays(String s)
    {
        // The reference is stored as given; a null argument is stored first and then throws
        // NullPointerException at toCharArray.
        days = s;
        s.toCharArray();
    }

    public final void setAction(int i)
    {
        action = i;
    }

    public final void setActionData(int i)
    {
        actionData = i;
    }

    public final void setActionData2(int i)
    {
        actionData2 = i;
    }

    public final void setRepeatFromCompleted(boolean flag)
    {
        repeatFromCompleted = flag;
    }

    public final boolean isRepeatFromCompleted()
    {
        return repeatFromCompleted;
    }

    public final void setRepeatOtherOption(int i)
    {
        repeatOtherOption = i;
    }

    public final int getRepeatOtherOption()
    {
        return repeatOtherOption;
    }
}
