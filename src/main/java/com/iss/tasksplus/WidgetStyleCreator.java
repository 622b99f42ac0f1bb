/*
 * Parcelable.Creator that rebuilds a WidgetStyle through its Parcel constructor and allocates
 * WidgetStyle arrays of the requested size.
 */
package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;

final class WidgetStyleCreator implements Parcelable.Creator {

	@Override
	public final WidgetStyle createFromParcel(Parcel in) {
		return new WidgetStyle(in);
	}

	@Override
	public final WidgetStyle[] newArray(int size) {
		return new WidgetStyle[size];
	}

}
