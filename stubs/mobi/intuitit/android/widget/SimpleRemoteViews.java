/*
 * Stand-in for the launchers' scrollable-widget library (mobi.intuitit.android.widget), which no
 * registry serves. It records the view actions a widget sets up for one layout and carries them
 * in a Parcel, as the launcher's list view intent extras need. Only what ScrollableWidgetBinder
 * calls is here.
 */
package mobi.intuitit.android.widget;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleRemoteViews implements Parcelable {

	/** One recorded call: view, setter name, and a value or (for bound calls) a cursor column. */
	public static class Action {
		public final int kind;
		public final int viewId;
		public final String methodName;
		public final Object value;
		public final int cursorIndex;

		public Action(int kind, int viewId, String methodName, Object value, int cursorIndex) {
			this.kind = kind;
			this.viewId = viewId;
			this.methodName = methodName;
			this.value = value;
			this.cursorIndex = cursorIndex;
		}
	}

	public static final int SET = 0, BOUND = 1, BOUND_CLICK = 2;

	protected final int layoutId;
	protected final ArrayList<Action> actions = new ArrayList<Action>();

	public SimpleRemoteViews(int layoutId) {
		this.layoutId = layoutId;
	}

	protected SimpleRemoteViews(Parcel in) {
		layoutId = in.readInt();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			actions.add(new Action(in.readInt(), in.readInt(), in.readString(),
					in.readValue(SimpleRemoteViews.class.getClassLoader()), in.readInt()));
		}
	}

	protected void add(int kind, int viewId, String methodName, Object value, int cursorIndex) {
		actions.add(new Action(kind, viewId, methodName, value, cursorIndex));
	}

	public void setViewVisibility(int viewId, int visibility) { setInt(viewId, "setVisibility", visibility); }

	public void setInt(int viewId, String methodName, int value) { add(SET, viewId, methodName, value, -1); }

	public void setFloat(int viewId, String methodName, float value) { add(SET, viewId, methodName, value, -1); }

	public void setBitmap(int viewId, String methodName, android.graphics.Bitmap value) { add(SET, viewId, methodName, value, -1); }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(layoutId);
		dest.writeInt(actions.size());
		for (Action a : actions) {
			dest.writeInt(a.kind);
			dest.writeInt(a.viewId);
			dest.writeString(a.methodName);
			dest.writeValue(a.value);
			dest.writeInt(a.cursorIndex);
		}
	}

	public static final Parcelable.Creator<SimpleRemoteViews> CREATOR = new Parcelable.Creator<SimpleRemoteViews>() {
		public SimpleRemoteViews createFromParcel(Parcel in) { return new SimpleRemoteViews(in); }
		public SimpleRemoteViews[] newArray(int size) { return new SimpleRemoteViews[size]; }
	};
}
