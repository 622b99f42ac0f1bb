/*
 * Parcelable creator that rebuilds a Task through its Parcel constructor and allocates typed Task
 * arrays of the requested size.
 */
package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskCreator
    implements Parcelable.Creator
{

    TaskCreator()
    {
    }

    public final Task createFromParcel(Parcel parcel)
    {
        return new Task(parcel);
    }

    public final Task[] newArray(int i)
    {
        return new Task[i];
    }
}
