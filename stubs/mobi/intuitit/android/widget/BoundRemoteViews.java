/*
 * Stand-in for the launchers' scrollable-widget library (mobi.intuitit.android.widget): the row
 * layout of a launcher list, whose bound setters take their value from a column of the data
 * provider's cursor for each row. Only what ScrollableWidgetBinder calls is here.
 */
package mobi.intuitit.android.widget;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class BoundRemoteViews extends SimpleRemoteViews {

	public BoundRemoteViews(int layoutId) {
		super(layoutId);
	}

	protected BoundRemoteViews(Parcel in) {
		super(in);
	}

	/** The last argument travels with the action for the launcher (the widgets pass 0). */
	public void setBoundCharSequence(int viewId, String methodName, int cursorIndex, int defaultResource) {
		add(BOUND, viewId, methodName, defaultResource, cursorIndex);
	}

	public void setBoundInt(int viewId, String methodName, int cursorIndex) { add(BOUND, viewId, methodName, null, cursorIndex); }

	public void setBoundFloat(int viewId, String methodName, int cursorIndex) { add(BOUND, viewId, methodName, null, cursorIndex); }

	/** A click on the view sends intent with the row's cursorIndex column put as extra. */
	public void SetBoundOnClickIntent(int viewId, PendingIntent intent, String extra, int cursorIndex) {
		add(BOUND_CLICK, viewId, extra, intent, cursorIndex);
	}

	public static final Parcelable.Creator<BoundRemoteViews> CREATOR = new Parcelable.Creator<BoundRemoteViews>() {
		public BoundRemoteViews createFromParcel(Parcel in) { return new BoundRemoteViews(in); }
		public BoundRemoteViews[] newArray(int size) { return new BoundRemoteViews[size]; }
	};
}
