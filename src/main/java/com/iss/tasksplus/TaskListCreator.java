/*
 * Parcelable creator for TaskList: each item is built by TaskList's Parcel constructor, and
 * newArray returns an empty array of the requested size.
 */
package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskListCreator
    implements Parcelable.Creator
{

    TaskListCreator()
    {
    }

    public final TaskList createFromParcel(Parcel parcel)
    {
        return new TaskList(parcel);
    }

    public final TaskList[] newArray(int i)
    {
        return new TaskList[i];
    }
}
