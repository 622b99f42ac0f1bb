/*
 * Rebuilds GDataSyncData by reading its feed map out of a Parcel.
 */
package com.google.android.providers;

import android.os.Parcel;
import android.os.Parcelable;

final class GDataSyncDataCreator implements
		Parcelable.Creator<AbstractGDataSyncAdapter$GDataSyncData> {
	@Override
	public final AbstractGDataSyncAdapter$GDataSyncData createFromParcel(Parcel in) {
		AbstractGDataSyncAdapter$GDataSyncData data = new AbstractGDataSyncAdapter$GDataSyncData();
		// readMap inserts into the existing final map; this class's loader is passed so that
		// FeedData values can be unparceled.
		in.readMap(data.feeds, getClass().getClassLoader());
		return data;
	}

	@Override
	public final AbstractGDataSyncAdapter$GDataSyncData[] newArray(int size) {
		return new AbstractGDataSyncAdapter$GDataSyncData[size];
	}
}
