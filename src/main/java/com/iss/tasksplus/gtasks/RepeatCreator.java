/*
 * Parcelable creator that rebuilds an SRepeat from a Parcel through its Parcel constructor and
 * allocates typed SRepeat arrays.
 */
package com.iss.tasksplus.gtasks;

import android.os.Parcel;
import android.os.Parcelable;

final class RepeatCreator implements Parcelable.Creator<SRepeat> {
    @Override
    public SRepeat createFromParcel(Parcel in) {
        return new SRepeat(in);
    }

    @Override
    public SRepeat[] newArray(int size) {
        return new SRepeat[size];
    }
}
