package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used to create a new Reminder Object from a Parcel/Extras, to create arrays
 * of newly created objects, etc.
 */
final class ReminderCreator implements Parcelable.Creator<Reminder> {
	/**
	 * Constructor.
	 */
	ReminderCreator() {
		super();
	}

	/**
	 * Reminder(Parcel) must read values in the same order Reminder writes them into the parcel.
	 */
	@Override
	public final Reminder createFromParcel(final Parcel in) {
		return new Reminder(in);
	}

	@Override
	public final Reminder[] newArray(final int size) {
		return new Reminder[size];
	}

}
