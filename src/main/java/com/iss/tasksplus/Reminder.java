/*
 * Holds one task's reminder settings and works out when the reminder should next fire from the
 * task's due time. Three constructors fill the fields: fixed defaults, defaults read from the
 * app's shared preferences, or values read back from a Parcel in exactly the order writeToParcel
 * wrote them. The setReminder methods pick a type code and a reminder time; types 4 and 5 replace
 * 3 and 2 when remindAtDueTimeAlso is true, so that flag has to be set first. getNextReminderTime
 * turns the type into a concrete time, using getReminderBeforeTime for offsets done with Calendar
 * arithmetic, and setFrom copies another instance's settings into this one.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Reminder implements Parcelable {
    /**
     * Never set by the first two constructors, so it stays 0 until read from a Parcel; setFrom
     * does not copy it either.
     */
    private long    reminderId;
    private long    taskId;
    private int     type;               // 0 = no reminder; 1 = At Due Time; 2 = Before Due Time; 3 = At Specific Time
    private int     state;              // 0 = Pending; 1 = Started; 2 = Snoozed; 3 = Done
    private long    reminderTime;
    private int     beforeUnits;        // units to be subtracted from due date and time 0 = Minutes, 1 = Hours, 2 = Days, 3 = Weeks, 4 = Months
    private int     beforeValue;        // value of the units
    private boolean remindAtDueTimeAlso;
    /**
     * A long used as an on/off flag; only the exact value 1 counts as on in isUseAutoSnooze.
     */
    private long mAutoSnooze;      // false = 0; true = 1
    /**
     * Defaults to 5 * 60 * 1000 = 300000; the Context constructor instead parses the
     * auto_snooze_time preference, whose default string is the same number.
     */
    private long mAutoSnoozeInterval;
    private int     manualSnoozeMins;   // zero = off
    private int     manualSnoozeState;  // 0 = Pending; 1 = Started; 2 = Snoozed; 3 = Done
    private int     notifyType;         // 0 = Notification; 1 = Alarm
    private int     vibrate;            // 0 = Default; 1 = On; 2 = Off
    private int     led;
    private String  ringtone;
    private int     action1;
    private int     action2;
    private String  action3;
    private String  action4;
    private boolean ignoreSilentTime;
    /**
     * Together with lastUsedSnoozeUnits this starts at value 2 and units 1 in both the default and
     * the Context constructor. It travels through the Parcel, but setFrom leaves it unchanged.
     */
    private int lastUsedSnoozeValue;
    private int lastUsedSnoozeUnits;

    /**
     * Fixed defaults with auto snooze off; use the Context constructor to pick up the user's
     * preferences.
     */
    public Reminder() {
        taskId = 0;
        type = 0;
        state = 0;
        reminderTime = 0;
        beforeUnits = 0;
        beforeValue = 0;
        remindAtDueTimeAlso = true;
        mAutoSnooze = 0; // switched off; the Context constructor takes this from the preferences
        mAutoSnoozeInterval = 5 * 60 * 1000;
        manualSnoozeMins = 0;
        manualSnoozeState = 0;
        setLastUsedSnoozeValue(2);
        setLastUsedSnoozeUnits(1);
        notifyType = 0;
        vibrate = 0;
        led = 0;
        ringtone = "";
        action1 = 0;
        action2 = 0;
        action3 = "";
        action4 = "";
        ignoreSilentTime = false;
    }

    /**
     * Integer.parseInt throws NumberFormatException if a stored preference string is not a whole
     * number, so this constructor fails on malformed preference values.
     */
    public Reminder (Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String autoSnoozeType = sp.getString("auto_snooze_type", "0");
        String notificationImmediateType = sp.getString("notification_immediate_type", "2");

        taskId = 0;
        type = 0;
        state = 0;
        reminderTime = 0;
        beforeUnits = 0;
        beforeValue = 0;
        remindAtDueTimeAlso = true;
        // Preference values 1 and 3 switch auto snooze on. Any value outside 0 to 3 leaves
        // mAutoSnooze at its field default of 0, which means off.
        switch (Integer.parseInt(autoSnoozeType))
        {
            case 0:
                mAutoSnooze = 0;
                break;
            case 1:
                mAutoSnooze = 1L; // switch on
                break;
            case 2:
                mAutoSnooze = 0;
                break;
            case 3:
                mAutoSnooze = 1L;
                break;
        }

        // The default is built as a string because the preference is stored as a string.
        mAutoSnoozeInterval = Integer.parseInt(sp.getString("auto_snooze_time", "" + 5 * 60 * 1000));

        manualSnoozeMins = 0;
        manualSnoozeState = 0;
        setLastUsedSnoozeValue(2);
        setLastUsedSnoozeUnits(1);
        // With the default preference "2" this gives notifyType 0; values 1 and 3 give 1, and any
        // value outside 0 to 3 leaves the field at its default of 0.
        switch (Integer.parseInt(notificationImmediateType))
        {
            case 0: // Notification
                notifyType = 0;
                break;
            case 1: // Alarm
                notifyType = 1;
                break;
            case 2: // Notification
                notifyType = 0;
                break;
            case 3: // Alarm
                notifyType = 1;
                break;
        }

        vibrate = 0;
        led = 0;
        ringtone = "";
        action1 = 0;
        action2 = 0;
        action3 = "";
        action4 = "";
        ignoreSilentTime = false;
    }

    /**
     * The Parcelable contract looks this field up by name to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new ReminderCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read onto the wrong bytes.
     */
    public Reminder(Parcel in) {
        reminderId = in.readLong();
        taskId = in.readLong();
        type = in.readInt();
        state = in.readInt();
        reminderTime = in.readLong();
        beforeUnits = in.readInt();
        beforeValue = in.readInt();
        // readBooleanArray fills an existing array whose length must match the written one, which
        // is 1 on both sides.
        boolean[] remindFlag = new boolean[1];
        in.readBooleanArray(remindFlag);
        remindAtDueTimeAlso = remindFlag[0];
        mAutoSnooze = in.readLong();
        mAutoSnoozeInterval = in.readLong();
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
        lastUsedSnoozeValue = in.readInt();
        lastUsedSnoozeUnits = in.readInt();
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * lastUsedSnoozeValue and lastUsedSnoozeUnits go last, so the Parcel constructor must read
     * them last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reminderId);
        dest.writeLong(taskId);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeLong(reminderTime);
        dest.writeInt(beforeUnits);
        dest.writeInt(beforeValue);
        boolean[] remindFlag = new boolean[1];
        remindFlag[0] = remindAtDueTimeAlso;
        dest.writeBooleanArray(remindFlag);

        dest.writeLong(mAutoSnooze);
        dest.writeLong(mAutoSnoozeInterval);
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
        boolean[] ignoreFlag = new boolean[1];
        ignoreFlag[0] = ignoreSilentTime;
        dest.writeBooleanArray(ignoreFlag);
        dest.writeInt(lastUsedSnoozeValue);
        dest.writeInt(lastUsedSnoozeUnits);
    }

    /**
     * Gives the same result as setReminderAtDueTime: type 1, state 1, reminder time equal to the
     * due date.
     */
    public void createReminderFromTimePicker(long dueDate)
    {
        setReminderAtDueTime(dueDate);
    }


    /**
     * Gives type 4 if remindAtDueTimeAlso is true, otherwise 3. Because both constructors start
     * that flag at true, call setRemindAtDueTimeAlso(false) first to get a plain type 3.
     */
    public void setReminderAtSpecificTime(long reminderDateTime)
    {
        setReminderTime(reminderDateTime);
        setType((remindAtDueTimeAlso == true) ? 4 : 3);
        setState(1);
    }

    public void setReminderAtDueTime(long dueDate)
    {
        setReminderTime(dueDate);
        setType(1);
        setState(1);
    }

    /**
     * The units and value are stored before the type and time are set, because
     * setNextReminderBefore reads them to compute the offset.
     */
    public void setReminderBeforeDueTime(long dueDateLong, int units, int value)
    {
        setBeforeUnits(units);
        setBeforeValue(value);
        // Type 5 means before the due time and at the due time as well, type 2 means before it
        // only.
        if (isRemindAtDueTimeAlso() == true) setType(5); else setType(2);
        setNextReminderBefore(dueDateLong);
    }

    /**
     * Only types 2 and 5 are changed. For them it stores due time minus the offset as
     * reminderTime, sets state 1 and returns that time; for any other type it changes nothing and
     * returns the due time unchanged.
     */
    public long setNextReminderBefore(long dueTimeLong)
    {
        if ((type == 2) || (type == 5))
        {
            Calendar reminder = GregorianCalendar.getInstance();
            reminder.setTimeInMillis(dueTimeLong);
            // Units outside 0 to 4 match no case, so the reminder time equals the due time.
            switch (beforeUnits)
            {
                case 0: // Minutes
                    reminder.add(Calendar.MINUTE, -beforeValue);
                    break;
                case 1: // Hours
                    reminder.add(Calendar.MINUTE, (-beforeValue * 60));
                    break;
                case 2: // Days
                    reminder.add(Calendar.DATE, -beforeValue);
                    break;
                case 3: // Weeks
                    reminder.add(Calendar.DAY_OF_YEAR, (-beforeValue * 7));
                    break;
                case 4: // Months
                    reminder.add(Calendar.MONTH, -beforeValue);
                    break;
            }
            setReminderTime(reminder.getTimeInMillis());
            setState(1);
            // Example: due at 10:00 with beforeUnits 1 and beforeValue 2 subtracts 120 minutes, so
            // this returns 08:00 and stores it as reminderTime.
            dueTimeLong = reminder.getTimeInMillis();
        }

        return dueTimeLong;
    }

    /**
     * Same offset arithmetic as setNextReminderBefore but without touching any field, so it is
     * usable for any type. Days and weeks move the calendar date and keep the wall clock time,
     * hours move by minutes, and months use Calendar's clamping, so 31 March minus one month lands
     * on the last day of February.
     */
    public long getReminderBeforeTime(long dueTimeLong)
    {
        Calendar reminder = GregorianCalendar.getInstance();
        reminder.setTimeInMillis(dueTimeLong);
        switch (beforeUnits)
        {
            case 0: // Minutes
                reminder.add(Calendar.MINUTE, -beforeValue);
                break;
            case 1: // Hours
                reminder.add(Calendar.MINUTE, (-beforeValue * 60));
                break;
            case 2: // Days
                reminder.add(Calendar.DATE, -beforeValue);
                break;
            case 3: // Weeks
                reminder.add(Calendar.DAY_OF_YEAR, (-beforeValue * 7));
                break;
            case 4: // Months
                reminder.add(Calendar.MONTH, -beforeValue);
                break;
        }
        return reminder.getTimeInMillis();
    }

    /**
     * Returns -1 for type 0 or any unknown type, which callers can treat as no reminder. Type 1
     * returns the due time, 2 the offset time, and 3 the stored reminderTime even if it is already
     * past.
     */
    public long getNextReminderTime(long dueTimeLong, int a_type)
    {
        Calendar reminder = GregorianCalendar.getInstance();
        reminder.setTimeInMillis(dueTimeLong);

        switch (a_type) {
            case 0: // no reminder
                dueTimeLong = -1;
                break;
            case 1: // At Due Time
                break;
            case 2: // BeforeDueTime
                dueTimeLong = getReminderBeforeTime(dueTimeLong);
                break;
            case 3: // At Specific Time
                dueTimeLong = reminderTime;
                break;
            case 4: // At specific time and due time: the specific time while it is still ahead and not after the due time
                // Example: with reminderTime an hour from now and the due time tomorrow, the
                // result is reminderTime. If reminderTime has passed or lies after the due time,
                // the due time is returned unchanged.
                if ((reminderTime >= System.currentTimeMillis()) && (reminderTime <= dueTimeLong)) dueTimeLong = reminderTime;
                break;
            case 5: // Before due time and due time: the earlier time while it is still ahead, else the due time
            {
                long reminderBeforeTime = getReminderBeforeTime(dueTimeLong);
                // For example, if the due time is in 10 minutes and the offset is 30 minutes, the
                // offset time is already past, so the due time is returned.
                if (reminderBeforeTime > System.currentTimeMillis()) dueTimeLong = reminderBeforeTime;
                break;
            }
            default:
                dueTimeLong = -1;
        }

        return dueTimeLong;
    }

    /**
     * Uses the stored type. Reminder types 2 and 5 depend on beforeUnits and beforeValue, and
     * types 3 and 4 depend on reminderTime, so those fields must already be set.
     */
    public long getNextReminderTime(long dueTimeLong)
    {
        return getNextReminderTime(dueTimeLong, type);
    }

    public int getType() {
        return type;
    }

    public void setType(int a_type) {
        type = a_type;
    }

    public int getState() {
        return state;
    }

    public void setState(int a_state) {
        state = a_state;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long a_reminderTime) {
        reminderTime = a_reminderTime;
    }

    public int getBeforeUnits() {
        return beforeUnits;
    }

    public void setBeforeUnits(int a_beforeUnits) {
        beforeUnits = a_beforeUnits;
    }

    public int getBeforeValue() {
        return beforeValue;
    }

    public void setBeforeValue(int a_beforeValue) {
        beforeValue = a_beforeValue;
    }

    /**
     * Returns the 0/1 auto snooze flag, not a time; setFrom uses this to copy the flag.
     */
    public long getAutoSnoozeTime() {
        return mAutoSnooze;
    }

    public void setAutoSnoozeTime(long autoSnooze) {
        mAutoSnooze = autoSnooze;
    }

    public boolean isUseAutoSnooze() {
        return mAutoSnooze == 1 ? true : false;
    }

    /**
     * Stores the flag as 1 or 0 so that isUseAutoSnooze, which tests for exactly 1, reads it back
     * correctly.
     */
    public void setAutoSnooze(boolean autoSnooze) {
        if (autoSnooze == true)
            setAutoSnoozeTime(1);
        else
            setAutoSnoozeTime(0);
    }

    public long getAutoSnoozeInterval() {
        return mAutoSnoozeInterval;
    }

    public void setAutoSnoozeInterval(long autoSnoozeInterval) {
        mAutoSnoozeInterval = autoSnoozeInterval;
    }

    public int getManualSnoozeMins() {
        return manualSnoozeMins;
    }

    public void setManualSnoozeMins(int a_manualSnoozeMins) {
        manualSnoozeMins = a_manualSnoozeMins;
    }

    public int getManualSnoozeState() {
        return manualSnoozeState;
    }

    public void setManualSnoozeState(int a_manualSnoozeState) {
        manualSnoozeState = a_manualSnoozeState;
    }
    public void setNotifyType(int a_notifyType) {
        notifyType = a_notifyType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long a_taskId) {
        taskId = a_taskId;
    }

    public void setVibrate(int a_vibrate) {
        vibrate = a_vibrate;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setLed(int a_led) {
        led = a_led;
    }

    public int getLed() {
        return led;
    }

    public void setRingtone(String a_ringtone) {
        ringtone = a_ringtone;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setAction1(int a_action1) {
        action1 = a_action1;
    }

    public int getAction1() {
        return action1;
    }
    public void setAction2(int a_action2) {
        action2 = a_action2;
    }

    public int getAction2() {
        return action2;
    }

    public void setAction3(String a_action3) {
        action3 = a_action3;
    }

    public String getAction3() {
        return action3;
    }

    public void setAction4(String a_action4) {
        action4 = a_action4;
    }

    public String getAction4() {
        return action4;
    }

    public void setRemindAtDueTimeAlso(boolean a_remindAtDueTimeAlso) {
        remindAtDueTimeAlso = a_remindAtDueTimeAlso;
    }

    public boolean isRemindAtDueTimeAlso() {
        return remindAtDueTimeAlso;
    }

    public void setLastUsedSnoozeValue(int lastUsedSnoozeValue) {
        this.lastUsedSnoozeValue = lastUsedSnoozeValue;
    }

    public int getLastUsedSnoozeValue() {
        return lastUsedSnoozeValue;
    }

    public void setLastUsedSnoozeUnits(int lastUsedSnoozeUnits) {
        this.lastUsedSnoozeUnits = lastUsedSnoozeUnits;
    }

    public int getLastUsedSnoozeUnits() {
        return lastUsedSnoozeUnits;
    }

    public void setIgnoreSilentTime(boolean a_ignoreSilentTime) {
        ignoreSilentTime = a_ignoreSilentTime;
    }

    public boolean isIgnoreSilentTime() {
        return ignoreSilentTime;
    }

    /**
     * Copies the task id, scheduling, snooze, notification and action settings from the given
     * reminder. reminderId, lastUsedSnoozeValue and lastUsedSnoozeUnits keep this instance's
     * values, and the String fields end up referring to the same objects.
     */
    public void setFrom(Reminder reminder)
    {
        taskId = reminder.getTaskId();
        type = reminder.getType();
        state = reminder.getState();
        reminderTime = reminder.getReminderTime();
        beforeUnits = reminder.getBeforeUnits();
        beforeValue = reminder.getBeforeValue();
        remindAtDueTimeAlso = reminder.isRemindAtDueTimeAlso();
        mAutoSnooze = reminder.getAutoSnoozeTime();
        mAutoSnoozeInterval = reminder.getAutoSnoozeInterval();
        manualSnoozeMins = reminder.getManualSnoozeMins();
        manualSnoozeState = reminder.getManualSnoozeState();
        notifyType = reminder.getNotifyType();
        vibrate = reminder.getVibrate();
        led = reminder.getLed();
        ringtone = reminder.getRingtone();
        action1 = reminder.getAction1();
        action2 = reminder.getAction2();
        action3 = reminder.getAction3();
        action4 = reminder.getAction4();
        ignoreSilentTime = reminder.isIgnoreSilentTime();
    }

}
