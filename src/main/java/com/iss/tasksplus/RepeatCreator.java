package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class used to create an actual Repeat object from a Parcel.
 */
final class RepeatCreator implements Parcelable.Creator<Repeat> {
	/**
	 * Constructor.
	 */
	RepeatCreator() {
		super();
	}

	@Override
	public final Repeat createFromParcel(final Parcel in) {
		// Repeat(Parcel) must read values in the order Repeat writes them into the parcel.
		return new Repeat(in);
	}

	@Override
	public final Repeat[] newArray(final int size) {
		return new Repeat[size];
	}
}
