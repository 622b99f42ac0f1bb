package com.iss.tasksplus.utility;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * OnFling listener that causes the dragged item to be removed from the list
 * on a fast fling to the right.
 * 
 */
final class TouchListViewFlingListener extends GestureDetector.SimpleOnGestureListener{
	final TouchListView listView;
	
	TouchListViewFlingListener(TouchListView touchListView){
		listView = touchListView;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// While an item is being dragged, every fling is consumed, even one too slow or released
		// too far left to remove the item.
		if (listView.dragView != null) {
			if (velocityX > 1000){
				Rect r = listView.dragRect;
				listView.dragView.getDrawingRect(r);
				// Integer arithmetic: a 300-pixel-wide view needs a release past x = 200.
				if (e2.getX() > r.right * 2 / 3) {
					// fast fling right with release near the right
					// edge of the dragged view
					listView.cleanupDragView();
					listView.removeListener.remove(listView.firstDragPos);
					listView.finishRemoval();
				}
			}
			return true;
		}
		return false;
	}
}
