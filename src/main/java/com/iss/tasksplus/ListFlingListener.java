/*
 * Turns horizontal flings into list changes. A fling moving left by more than 120 pixels with
 * horizontal velocity above 200 calls changeListDown; the same moving right calls changeListUp.
 */
package com.iss.tasksplus;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ListFlingListener extends GestureDetector.SimpleOnGestureListener {
    final TasksPlus tasksPlus;

    ListFlingListener(TasksPlus tasksplus) {
        super();
        tasksPlus = tasksplus;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        try {
            // A fling with more than 250 pixels of vertical travel is not a list swipe and is
            // returned as unhandled.
            if(Math.abs(motionevent.getY() - motionevent1.getY()) > 250F)
                return false;
            if((double)(motionevent.getX() - motionevent1.getX()) > 120D && Math.abs(f) > 200F)
                tasksPlus.changeListDown();
            else
            if((double)(motionevent1.getX() - motionevent.getX()) > 120D && Math.abs(f) > 200F)
                tasksPlus.changeListUp();
        } catch(Exception e) {
            // An exception from the list change is swallowed, and the fling still counts as
            // handled.
            return true;
        }
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent) {
        return false;
    }
}
