/*
 * Carries a task's repeat settings as a Parcelable so Android can pass them between components.
 * The no-argument constructor fills defaults, partly from the current date. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because a Parcel is read back
 * by position with no field names.
 */
package com.iss.tasksplus.gtasks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SRepeat implements Parcelable
{
    private long 	rowId;
    private long lastRepeatTime;
    private int startDay, startMonth;
    private int repeatValue;
    private int repeatType;
    private int repeatInterval;
    private boolean[] repeatDays;
    private long startTime, endTime;
    private long nextOccurrence, lastOccurrence;
    private Calendar calendar;
    private int dayOfWeek, dayOfMonth, monthOfYear, yearOffset;
    private int weekOfMonth;
    private int occurrenceCount, maxOccurrences, skipCount;
    private long repeatUntil;
    private boolean useEndDate;
    private String repeatNote;
    private boolean repeatForever;
    private  boolean repeatEnabled;
    private int autoRepeatCompleteAction;


    public SRepeat()
    {
        rowId = 0;
        lastRepeatTime = 0;


        startDay = 0;
        startMonth = 0;
        // New repeats default to complete action 1.
        setAutoRepeat_CompleteAction(1);
        repeatEnabled = false;

        startTime = endTime = nextOccurrence = lastOccurrence = 0;
        repeatValue = repeatType = repeatInterval = 0;
        repeatDays = new boolean[7];
        for (int i = 0; i < 7; i ++)
            repeatDays[i] = false;

        // The calendar is used only to seed the day and month fields; it is not parcelled.
        calendar = GregorianCalendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs 1 to 7, so this stores 3 to 9; on a Wednesday (4) it holds 6.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) + 2;
        monthOfYear = calendar.get(Calendar.MONTH);
        yearOffset = 1;
        weekOfMonth = 0;
        occurrenceCount = maxOccurrences = skipCount = 0;
        repeatUntil = 0;
        useEndDate = false;
        repeatNote = "";
        repeatForever = false;

    }

    public void setAutoRepeat_CompleteAction(int completeAction)
    {
        autoRepeatCompleteAction = completeAction;
    }


    // creating from a Parcel
    public SRepeat(Parcel parcel)
    {
        // The reads follow exactly the write order in writeToParcel. Reordering either side
        // without the other shifts every later value.
        rowId = parcel.readLong();
        lastRepeatTime = parcel.readLong();

        startDay = parcel.readInt();
        startMonth = parcel.readInt();
        autoRepeatCompleteAction = parcel.readInt();
        // readBooleanArray needs an array of the written length, so each single flag is read into
        // a one-element array to match its one-element write.
        boolean[] boolArray1 = new boolean[1];
        parcel.readBooleanArray(boolArray1);
        repeatEnabled = boolArray1[0];

        startTime = parcel.readLong();
        endTime = parcel.readLong();

        nextOccurrence = parcel.readLong();
        lastOccurrence = parcel.readLong();

        repeatValue = parcel.readInt();
        String readText = "READmRepeatValue = " + repeatValue;

        repeatType = parcel.readInt();
        repeatInterval = parcel.readInt();

        repeatDays = new boolean[7];
        // repeatDays is always written with seven entries, so it is read back into a seven-element
        // array.
        parcel.readBooleanArray(repeatDays);

        dayOfMonth = parcel.readInt();
        dayOfWeek = parcel.readInt();
        monthOfYear = parcel.readInt();
        yearOffset = parcel.readInt();
        weekOfMonth = parcel.readInt();

        occurrenceCount = parcel.readInt();
        maxOccurrences = parcel.readInt();
        skipCount = parcel.readInt();
        repeatUntil = parcel.readLong();

        boolean[] boolArray2 = new boolean[1];
        parcel.readBooleanArray(boolArray2);
        useEndDate = boolArray2[0];

        repeatNote = parcel.readString();
        boolean[] boolArray3 = new boolean[1];
        parcel.readBooleanArray(boolArray3);
        repeatForever = boolArray3[0];

    }



    /**
     * Android looks up this public static field by name when rebuilding an SRepeat from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new RepeatCreator();

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    // writing to a Parcel
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        String writeText = "writeToParcel" + flags;

        parcel.writeLong(rowId);
        parcel.writeLong(lastRepeatTime);
        parcel.writeInt(startDay);
        parcel.writeInt(startMonth);
        parcel.writeInt(autoRepeatCompleteAction);
        parcel.writeBooleanArray(new boolean[] {repeatEnabled});
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeLong(nextOccurrence);
        parcel.writeLong(lastOccurrence);

        String valueText = "WRITEmRepeatValue = " + repeatValue;
        parcel.writeInt(repeatValue);

        parcel.writeInt(repeatType);
        parcel.writeInt(repeatInterval);
        parcel.writeBooleanArray(repeatDays);

        parcel.writeInt(dayOfMonth);
        parcel.writeInt(dayOfWeek);
        parcel.writeInt(monthOfYear);
        parcel.writeInt(yearOffset);
        parcel.writeInt(weekOfMonth);

        parcel.writeInt(occurrenceCount);
        parcel.writeInt(maxOccurrences);
        parcel.writeInt(skipCount);
        parcel.writeLong(repeatUntil);

        parcel.writeBooleanArray(new boolean[] {useEndDate});
        parcel.writeString(repeatNote);
        parcel.writeBooleanArray(new boolean[] {repeatForever});


    }

}
