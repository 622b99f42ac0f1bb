/*
 * Carries one reminder's ids, timing, snooze, notification and action settings between components
 * by flattening them into a Parcel and rebuilding them from one. The Parcel constructor and
 * writeToParcel are a matched pair, which the CREATOR field hands to the platform. The two
 * booleans travel as one-element boolean arrays because both sides use the array methods.
 */
package com.iss.tasksplus.gtasks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reminder settings carried as a Parcelable, the twin of Reminder as STask and SRepeat are of
 * Task and Repeat. Fields are read in the same order writeToParcel writes them.
 */
public class SReminder implements Parcelable {
    private long reminderId;
    private long taskId;
    private int type;
    private int state;
    private long reminderTime;
    private int beforeUnits;
    private int beforeValue;
    private boolean remindAtDueTimeAlso;
    private long autoSnoozeTime;
    private long autoSnoozeInterval;
    private int manualSnoozeMins;
    private int manualSnoozeState;
    private int notifyType;
    private int vibrate;
    private int led;
    private String ringtone;
    private int action1;
    private int action2;
    private String action3;
    private String action4;
    private boolean ignoreSilentTime;

    /**
     * The Parcelable contract needs a public static field with exactly this name, which the
     * platform reads to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SReminder> CREATOR = new ReminderCreator();

    /**
     * Each read takes the next value in the Parcel, so the types and their sequence must follow
     * writeToParcel one for one; one mismatch shifts every later field.
     */
    public SReminder(Parcel in) {
        reminderId = in.readLong();
        taskId = in.readLong();
        type = in.readInt();
        state = in.readInt();
        reminderTime = in.readLong();
        beforeUnits = in.readInt();
        beforeValue = in.readInt();
        // readBooleanArray needs an array of the written length, which is one here because
        // writeToParcel wraps the flag in a single-element array.
        boolean[] remindFlag = new boolean[1];
        in.readBooleanArray(remindFlag);
        remindAtDueTimeAlso = remindFlag[0];
        autoSnoozeTime = in.readLong();
        autoSnoozeInterval = in.readLong();
        manualSnoozeMins = in.readInt();
        manualSnoozeState = in.readInt();
        notifyType = in.readInt();
        vibrate = in.readInt();
        led = in.readInt();
        ringtone = in.readString();
        action1 = in.readInt();
        action2 = in.readInt();
        action3 = in.readString();
        action4 = in.readString();
        boolean[] ignoreFlag = new boolean[1];
        in.readBooleanArray(ignoreFlag);
        ignoreSilentTime = ignoreFlag[0];
    }

    /**
     * Zero says the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reminderId);
        dest.writeLong(taskId);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeLong(reminderTime);
        dest.writeInt(beforeUnits);
        dest.writeInt(beforeValue);
        dest.writeBooleanArray(new boolean[] {remindAtDueTimeAlso});
        dest.writeLong(autoSnoozeTime);
        dest.writeLong(autoSnoozeInterval);
        dest.writeInt(manualSnoozeMins);
        dest.writeInt(manualSnoozeState);
        dest.writeInt(notifyType);
        dest.writeInt(vibrate);
        dest.writeInt(led);
        dest.writeString(ringtone);
        dest.writeInt(action1);
        dest.writeInt(action2);
        dest.writeString(action3);
        dest.writeString(action4);
        // Kept last, like its read in the constructor; a field added to one method needs the same
        // slot in the other.
        dest.writeBooleanArray(new boolean[] {ignoreSilentTime});
    }
}
