/*
 * Shrinks the info banner with a 750 ms anticipating height animation, using startHeight 26 dp in
 * pixels and endHeight from bannerWidth. A ResizeAnimationListener resizes the action button when
 * it ends. The sort display is refreshed and its timer stopped right after the animation starts.
 */
package com.iss.tasksplus;

import android.util.DisplayMetrics;
import android.view.animation.AnticipateInterpolator;

final class ListResizeRunnable implements Runnable {
    final TasksPlus tasksPlus;

    ListResizeRunnable(TasksPlus tasksplus) {
        super();
        tasksPlus = tasksplus;
    }

    @Override
    public final void run() {
        int i = tasksPlus.bannerWidth;
        DisplayMetrics displaymetrics1 = new DisplayMetrics();
        tasksPlus.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
        // For example, density 1.5 turns the 26 dp start height into 39 pixels.
        int k = (int)(displaymetrics1.density * 26F);
        HeightAnimation heightanimation = new HeightAnimation(tasksPlus, tasksPlus.infoLayout, k, i, false);
        heightanimation.setDuration(750L);
        heightanimation.setInterpolator(new AnticipateInterpolator());
        heightanimation.setAnimationListener(new ResizeAnimationListener(this, displaymetrics1));
        tasksPlus.infoLayout.startAnimation(heightanimation);
        tasksPlus.setSortByDisplay();
        tasksPlus.stopSortDisplayTimer();
    }
}
