/*
 * Parcelable creator that rebuilds an SReminder from a Parcel through its Parcel constructor and
 * allocates typed SReminder arrays.
 */
package com.iss.tasksplus.gtasks;

import android.os.Parcel;
import android.os.Parcelable;

final class ReminderCreator implements Parcelable.Creator<SReminder> {
    @Override
    public SReminder createFromParcel(Parcel in) {
        return new SReminder(in);
    }

    @Override
    public SReminder[] newArray(int size) {
        return new SReminder[size];
    }
}
