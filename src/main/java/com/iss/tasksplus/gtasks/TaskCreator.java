/*
 * Parcelable creator that rebuilds an STask from a Parcel through its Parcel constructor and
 * allocates typed STask arrays.
 */
package com.iss.tasksplus.gtasks;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskCreator implements Parcelable.Creator<STask> {
    @Override
    public STask createFromParcel(Parcel in) {
        return new STask(in);
    }

    @Override
    public STask[] newArray(int size) {
        return new STask[size];
    }
}
