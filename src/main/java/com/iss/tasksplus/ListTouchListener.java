/*
 * Passes each touch event on its view to the activity's rightGestureDetector and returns that
 * detector's consumed flag.
 */
package com.iss.tasksplus;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
    final TasksPlus tasksPlus;

    ListTouchListener(TasksPlus tasksplus) {
        super();
        tasksPlus = tasksplus;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return tasksPlus.rightGestureDetector.onTouchEvent(motionevent);
    }
}
