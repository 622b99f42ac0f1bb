/*
 * Chains fade animations on a view to make it flash. A finished step with fadeOut set starts the
 * fadeout animation with fadeOut cleared, and a step with fadeOut clear starts fadein with fadeOut
 * set. Modes 1 to 3 limit the fade-ins by comparing flashPhase with filterMode, then hide the view
 * and reset the action button. Any other mode alternates without limit.
 */
package com.iss.tasksplus;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimationListener implements Animation.AnimationListener {
    final TasksPlus tasksPlus;
    private final int mode;
    private final boolean fadeOut;
    private final View view;

    ViewAnimationListener(TasksPlus tasksplus, int i, boolean flag, View view1) {
        super();
        tasksPlus = tasksplus;
        mode = i;
        fadeOut = flag;
        view = view1;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if(mode == 1) {
            if(fadeOut) {
                tasksPlus.fadeInView(view, R.anim.fadeout, false, 1);
            } else
            if(tasksPlus.flashPhase < tasksPlus.filterMode && tasksPlus.filterMode != 0) {
                // Each repeat adds one to flashPhase. With filterMode 2, the third arrival here
                // stops, because flashPhase is then 2; with filterMode 0, the first arrival stops.
                tasksPlus.fadeInView(view, R.anim.fadein, true, 1);
                tasksPlus.flashPhase = tasksPlus.flashPhase + 1;
            } else {
                // Stopping resets flashPhase for the next flash and hides the view as GONE. Mode 1
                // also makes loadingProgress INVISIBLE, which keeps its space.
                tasksPlus.flashPhase = 0;
                tasksPlus.resetActionButtonDelayed();
                view.setAnimation(null);
                view.setVisibility(8);
                tasksPlus.loadingProgress.setVisibility(4);
            }
        } else
        if(mode == 2) {
            if(fadeOut) {
                tasksPlus.fadeInView(view, R.anim.fadeout, false, 2);
            } else
            if(tasksPlus.flashPhase < tasksPlus.filterMode && tasksPlus.filterMode != 0) {
                tasksPlus.fadeInView(view, R.anim.fadein, true, 2);
                tasksPlus.flashPhase = tasksPlus.flashPhase + 1;
            } else {
                tasksPlus.flashPhase = 0;
                tasksPlus.resetActionButtonDelayed();
                view.setAnimation(null);
                view.setVisibility(8);
            }
        } else
        if(mode == 3) {
            if(fadeOut) {
                tasksPlus.fadeInView(view, R.anim.fadeout, false, 3);
            } else
            if(tasksPlus.flashPhase < tasksPlus.filterMode && tasksPlus.filterMode != 0) {
                tasksPlus.fadeInView(view, R.anim.fadein, true, 3);
                tasksPlus.flashPhase = tasksPlus.flashPhase + 1;
            } else {
                tasksPlus.flashPhase = 0;
                tasksPlus.resetActionButtonDelayed();
                view.setAnimation(null);
                view.setVisibility(8);
            }
        } else
        if(fadeOut) {
            // Mode 0 and unknown modes neither count phases nor hide the view.
            tasksPlus.fadeInView(view, R.anim.fadeout, false, 0);
        } else {
            tasksPlus.fadeInView(view, R.anim.fadein, true, 0);
        }
    }
}
