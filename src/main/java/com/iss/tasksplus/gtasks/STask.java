/*
 * Models a task as a Parcelable so it can be passed between Android components. The default
 * constructor stamps the creation and start times with the current time. Writing and reading a
 * Parcel walk the fields in one fixed order. equals compares nearly every field. Setting the due
 * time type to 2 with a due date already set moves the due date to the last second of its day
 * through setAsAllDay.
 */
package com.iss.tasksplus.gtasks;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class STask implements Parcelable {

    private long taskId;
    private long createdTime;
    private String title, notes;
    private long sortOrder;
    private int priority;
    private int status;
    private boolean completed;
    private long completedTime;
    private int repeatCount;
    private long startDate;
    private boolean useDueDate;
    private long dueDate;
    private int dueTimeType;
    private boolean hasReminder;
    private long reminder;
    private long snoozeUntil;
    private int listPosition;
    private int version;
    private int flags;
    private long lastModified;
    private long remoteUpdated;
    private long localUpdated;
    private String parentId;

    private String remoteId;



    public static final String[] statusNames =
            new String[]{
                    "DISMISSED",
                    "OFF",
                    "SCHEDULED",
                    "FIRED",
                    "SNOOZING",
                    "DISMISSED_UNTIL_NEXT_OCC"
            };


    public STask() {
        taskId = 0;
        createdTime = System.currentTimeMillis();
        title = notes = "";
        sortOrder = 0;
        priority = 0;
        status = 0;
        completed = false;
        completedTime = 0;
        repeatCount = 0;
        startDate = System.currentTimeMillis();
        useDueDate = false;
        dueDate = 0;
        // At this point dueDate is still 0, so this plain assignment never triggers the all-day
        // adjustment.
        setDueTimeType(0);
        hasReminder = false;
        reminder = 0;
        snoozeUntil = 0;
        listPosition = 0;
        version = 1;
        flags = 0;
        lastModified = 0;
        remoteUpdated = 0;
        localUpdated = 0;
        parentId = "";

        remoteId = "";

    }


    // creating from a Parcel
    public STask(Parcel parcel) {

        taskId = parcel.readLong();
        createdTime = parcel.readLong();
        title = parcel.readString();
        notes = parcel.readString();
        sortOrder = parcel.readLong();
        priority = parcel.readInt();
        status = parcel.readInt();

        boolean[] boolArray0 = new boolean[1];
        parcel.readBooleanArray(boolArray0);
        completed = boolArray0[0];

        completedTime = parcel.readLong();
        repeatCount = parcel.readInt();

        // The setters used here only assign, so the values arrive exactly as they were written.
        setStartDate(parcel.readLong());

        boolean[] boolArray1 = new boolean[1];
        parcel.readBooleanArray(boolArray1);
        useDueDate = boolArray1[0];
        setDueDate(parcel.readLong());

        // Assigned directly rather than through setDueTimeType, so an unparcelled task keeps its
        // written dueDate even when the type is 2.
        dueTimeType = parcel.readInt();

        boolean[] boolArray2 = new boolean[1];
        parcel.readBooleanArray(boolArray2);
        hasReminder = boolArray2[0];

        setReminder(parcel.readLong());

        snoozeUntil = parcel.readLong();
        listPosition = parcel.readInt();

        version = parcel.readInt();
        flags = parcel.readInt();
        lastModified = parcel.readLong();
        remoteUpdated = parcel.readLong();
        localUpdated = parcel.readLong();
        parentId = parcel.readString();
        remoteId = parcel.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild an STask from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TaskCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    // writing to a Parcel
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        String writeText = "writeToParcel" + flags;

        parcel.writeLong(taskId);
        parcel.writeLong(createdTime);
        parcel.writeString(title);
        parcel.writeString(notes);
        parcel.writeLong(sortOrder);
        parcel.writeInt(priority);
        parcel.writeInt(status);

        parcel.writeBooleanArray(new boolean[]{completed});
        parcel.writeLong(completedTime);
        parcel.writeInt(repeatCount);
        parcel.writeLong(startDate);
        parcel.writeBooleanArray(new boolean[]{useDueDate});
        parcel.writeLong(dueDate);
        parcel.writeInt(dueTimeType);

        parcel.writeBooleanArray(new boolean[]{hasReminder});
        parcel.writeLong(reminder);
        parcel.writeLong(snoozeUntil);
        parcel.writeInt(listPosition);

        parcel.writeInt(version);
        // The parameter named flags hides the field, so this.flags is needed to write the task's
        // own flags.
        parcel.writeInt(this.flags);
        parcel.writeLong(lastModified);
        parcel.writeLong(remoteUpdated);
        parcel.writeLong(localUpdated);
        parcel.writeString(parentId);
        parcel.writeString(remoteId);

    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof STask)) {
            STask otherTask = (STask) obj;

            // Every field except localUpdated is compared, so two tasks that differ only there
            // count as equal. TextUtils.equals treats two null strings as equal.
            if (otherTask.taskId == taskId && otherTask.createdTime == createdTime &&
                    TextUtils.equals(otherTask.title, title) && TextUtils.equals(otherTask.notes, notes) &&
                    otherTask.sortOrder == sortOrder && otherTask.priority == priority && otherTask.status == status &&
                    otherTask.completed == completed && otherTask.completedTime == completedTime &&
                    otherTask.repeatCount == repeatCount && otherTask.startDate == startDate &&
                    otherTask.useDueDate == useDueDate && otherTask.dueDate == dueDate &&
                    otherTask.dueTimeType == dueTimeType && otherTask.hasReminder == hasReminder &&
                    otherTask.reminder == reminder && otherTask.snoozeUntil == snoozeUntil &&
                    otherTask.listPosition == listPosition && otherTask.version == version &&
                    otherTask.flags == flags && otherTask.lastModified == lastModified &&
                    otherTask.remoteUpdated == remoteUpdated && TextUtils.equals(otherTask.parentId, parentId) &&
                    TextUtils.equals(otherTask.remoteId, remoteId)) {
                return true;
            }
        }

        return false;
    }


    public void setUseDueDate(boolean bool) {
        useDueDate = bool;
    }

    public void setDueTimeType(int value)
    {
        // The order of calls matters here. If the due date is set first, type 2 snaps it to day's
        // end. If the type is set first, while dueDate is 0 or less, it is just stored.
        if (value == 2 && dueDate > 0)
            setAsAllDay();
        else {
            this.dueTimeType = value;
        }
    }

    public void setDueDate(long value) {
        this.dueDate = value;
    }

    public void setStartDate(long value) {
        this.startDate = value;
    }

    public void setReminder(long value) {
        this.reminder = value;
    }

    /**
     * Uses the default time zone. For example, a due date of 09:30 on some day becomes
     * 23:59:59.000 of that same local day, useDueDate turns true and the type becomes 2.
     */
    public long setAsAllDay() {
        if (dueDate > 0) {
            Calendar calc = GregorianCalendar.getInstance();
            calc.setTimeInMillis(dueDate);

            calc.set(Calendar.HOUR_OF_DAY, 23);
            calc.set(Calendar.MINUTE, 59);
            calc.set(Calendar.SECOND, 59);
            calc.set(Calendar.MILLISECOND, 0);
            dueDate = calc.getTimeInMillis();

            setUseDueDate(true);
            dueTimeType = 2;
        }

        // With a due date of 0 or less, nothing changes and that value is returned as is.
        return dueDate;
    }
}
