/*
 * Rebuilds FeedData from a Parcel and allocates typed FeedData arrays for the Parcelable
 * framework.
 */
package com.google.android.providers;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedDataCreator implements
		Parcelable.Creator<AbstractGDataSyncAdapter$GDataSyncData$FeedData> {
	@Override
	public final AbstractGDataSyncAdapter$GDataSyncData$FeedData createFromParcel(Parcel in) {
		// Java evaluates arguments left to right, so the reads follow the writeToParcel order: two
		// longs, the boolean int, the string, then endIndex.
		return new AbstractGDataSyncAdapter$GDataSyncData$FeedData(in.readLong(), in.readLong(), in.readInt() != 0,
				in.readString(), in.readInt());
	}

	@Override
	public final AbstractGDataSyncAdapter$GDataSyncData$FeedData[] newArray(int size) {
		return new AbstractGDataSyncAdapter$GDataSyncData$FeedData[size];
	}
}
