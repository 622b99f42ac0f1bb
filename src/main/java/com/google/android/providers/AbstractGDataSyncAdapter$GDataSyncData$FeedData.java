/*
 * Holds one feed's sync progress: last update time, entries fetched, whether more remain, last id
 * and end index. It flattens these into a Parcel, and FeedDataCreator rebuilds the object by
 * reading the same fields in the same order.
 */
package com.google.android.providers;

import android.os.Parcel;
import android.os.Parcelable;

public class AbstractGDataSyncAdapter$GDataSyncData$FeedData implements Parcelable {
	public static final Parcelable.Creator<AbstractGDataSyncAdapter$GDataSyncData$FeedData> CREATOR = new FeedDataCreator();

	public long lastUpdatedTime;
	public long numEntriesFetched;
	public boolean moreEntriesToFetch;
	public String lastId;
	public int endIndex;

	public AbstractGDataSyncAdapter$GDataSyncData$FeedData(long lastUpdatedTime, long numEntriesFetched,
			boolean moreEntriesToFetch, String lastId, int endIndex) {
		this.lastUpdatedTime = lastUpdatedTime;
		this.numEntriesFetched = numEntriesFetched;
		this.moreEntriesToFetch = moreEntriesToFetch;
		this.lastId = lastId;
		this.endIndex = endIndex;
	}

	@Override
	public String toString() {
		return "FeedData:"
				+ " lastUpdatedTime: " + lastUpdatedTime + " numEntriesFetched: "
				+ numEntriesFetched + " moreEntriesToFetch: "
				+ moreEntriesToFetch + " lastId: "
				+ (lastId != null ? lastId : "<null>") + " endIndex: "
				+ endIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(lastUpdatedTime);
		out.writeLong(numEntriesFetched);
		// The boolean is stored as the int 1 or 0, and it is read back as true for any non-zero
		// int.
		out.writeInt(moreEntriesToFetch ? 1 : 0);
		out.writeString(lastId);
		out.writeInt(endIndex);
	}
}
