/*
 * Sync state held as a map of FeedData values keyed by string; the TreeMap keeps the keys sorted,
 * and GDataSyncDataCreator fills it from a Parcel.
 */
package com.google.android.providers;

import android.content.TempProviderSyncAdapter;
import android.os.Parcelable;

import java.util.Map;
import java.util.TreeMap;

public final class AbstractGDataSyncAdapter$GDataSyncData extends
		TempProviderSyncAdapter.SyncData {
	public static final Parcelable.Creator<AbstractGDataSyncAdapter$GDataSyncData> CREATOR = new GDataSyncDataCreator();

	/**
	 * The map is final, so the creator fills this same map in place instead of replacing it.
	 */
	public final Map<String, AbstractGDataSyncAdapter$GDataSyncData$FeedData> feeds;

	public AbstractGDataSyncAdapter$GDataSyncData() {
		feeds = new TreeMap<String, AbstractGDataSyncAdapter$GDataSyncData$FeedData>();
	}
}
