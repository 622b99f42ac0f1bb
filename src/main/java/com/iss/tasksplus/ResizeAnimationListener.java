/*
 * Runs at the end of the banner animation started by ListResizeRunnable. It copies bannerHeight
 * into agendaDepth and sizes the action button to that many lines, using the display metrics
 * captured when the animation was set up. Start and repeat events do nothing.
 */
package com.iss.tasksplus;

import android.util.DisplayMetrics;
import android.view.animation.Animation;

final class ResizeAnimationListener implements Animation.AnimationListener {
    final ListResizeRunnable parent;
    private final DisplayMetrics metrics;

    ResizeAnimationListener(ListResizeRunnable listresizerunnable, DisplayMetrics displaymetrics) {
        super();
        parent = listresizerunnable;
        metrics = displaymetrics;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        parent.tasksPlus.agendaDepth = parent.tasksPlus.bannerHeight;
        // The height is density + 6 plus (agendaDepth + 1) units of lineHeight + density - 1. For
        // example, density 2, line height 30 and agendaDepth 1 give 8 + 2 × 31 = 70 pixels.
        parent.tasksPlus.actionButton.getLayoutParams().height = (int)metrics.density + 6 + (parent.tasksPlus.agendaDepth + 1) * (parent.tasksPlus.infoText.getLineHeight() + ((int)metrics.density - 1));
        parent.tasksPlus.actionButton.requestLayout();
    }
}
