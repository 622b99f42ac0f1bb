/*
 * Extends a ListView so rows can be reordered by dragging them and removed by a sideways fling. A
 * press in the handle area is intercepted, and a bitmap copy of that row is drawn over the list at
 * the finger's height. On release the target row is looked up and passed to the DropListener. The
 * fling detector exists only once a RemoveListener is set, and it gets events only while dragView
 * is non-null, so that field also marks a drag in progress for the fling listener.
 */
package com.iss.tasksplus.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * The task list view: in drag mode a row pressed on its right-hand eighth (the drag handle) follows
 * the finger and is dropped where it is let go. The DropListener gets the start and end rows, and
 * the indent and parent of the row it lands before (-11 below the last row: the bottom). A fast
 * fling to the right while dragging removes the row through the RemoveListener.
 */
public class TouchListView extends ListView {
	ImageView dragView;
	final Rect dragRect = new Rect();
	RemoveListener removeListener;
	int firstDragPos;
	private int dragY;
	private int dragPointY;
	private boolean dragEnabled;
	private DropListener dropListener;
	private GestureDetector gestureDetector;
	private long listId;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListId(long id) { listId = id; }
	public final void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
	public final void setDropListener(DropListener l) { dropListener = l; }

	public final void setRemoveListener(RemoveListener l) {
		removeListener = l;
		gestureDetector = new GestureDetector(getContext(), new TouchListViewFlingListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag starts only in drag mode, with a drop listener and a positive list id, and only
		// on the first touch of a gesture.
		if (dragEnabled && dropListener != null && listId > 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			// The handle is the right-hand eighth of the width: on a 480-pixel list only x above
			// 420 starts a drag.
			if (pos != INVALID_POSITION && x > getWidth() - getWidth() / 8) {
				View item = getChildAt(pos - getFirstVisiblePosition());
				// The finger's offset within the row keeps the floating copy under the same point
				// of the row as it moves.
				dragPointY = y - item.getTop();
				// Each side is kept at least 1 because createBitmap rejects a size of zero.
				Bitmap bm = Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()), Bitmap.Config.ARGB_8888);
				item.draw(new Canvas(bm));
				dragView = new ImageView(getContext());
				dragView.setImageBitmap(bm);
				dragView.layout(0, 0, bm.getWidth(), bm.getHeight());
				firstDragPos = pos;
				dragY = y;
				invalidate();
				// Returning true takes the rest of the gesture away from the children, so later
				// events reach onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector != null && dragView != null)
			gestureDetector.onTouchEvent(ev);
		if (dragView == null)
			return super.onTouchEvent(ev);
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y;
			// Within the top or bottom eighth, each move scrolls the list by a sixteenth of its
			// height, so a row can be carried past the visible rows.
			if (y < getHeight() / 8)
				smoothScrollBy(-getHeight() / 16, 50);
			else if (y > getHeight() * 7 / 8)
				smoothScrollBy(getHeight() / 16, 50);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			cleanupDragView();
			drop(y);
			break;
		case MotionEvent.ACTION_CANCEL:
			cleanupDragView();
			break;
		default:
			break;
		}
		return true;
	}

	private void drop(int y) {
		// A release above the list maps to row 0; x is 0 because only the vertical position picks
		// the row.
		int to = y < 0 ? 0 : pointToPosition(0, y);
		int indent = 0;
		long parent = 0;
		if (to == INVALID_POSITION) {
			to = -11;
		} else {
			Cursor c = (Cursor) getItemAtPosition(to);
			indent = c.getInt(13);
			parent = c.getLong(21);
		}
		dropListener.drop(true, firstDragPos, to, indent, parent);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragView != null) {
			canvas.save();
			// Shifting by dragY minus dragPointY keeps the grip point of the copy under the
			// finger.
			canvas.translate(0, dragY - dragPointY);
			dragView.draw(canvas);
			canvas.restore();
		}
	}

	final void cleanupDragView() {
		dragView = null;
		invalidate();
	}

	final void finishRemoval() {
		invalidateViews();
	}
}
