/*
 * Chains a second animation on the same view: when the first animation ends, the editor activity's
 * animateView runs the fadeout animation with false or the fadein animation with true, chosen by
 * the flag fixed at construction.
 */
package com.iss.tasksplus;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for 'add task' animations. When the animation ends,
 * the view is faded out or faded in.
 */
final class AddTaskAnimationListener implements Animation.AnimationListener {

    final AddTaskActivity2 activity;

    private final boolean fadeOut;
    private final View    view;

    @SuppressWarnings("boxing")
    AddTaskAnimationListener (AddTaskActivity2 anActivity, boolean aFadeOut, View aView) {
        activity = anActivity;
        fadeOut = aFadeOut;
        view = aView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end event acts; the start and repeat callbacks do nothing.
        if (fadeOut)
            activity.animateView(view, R.anim.fadeout, false);
        else
            activity.animateView(view, R.anim.fadein, true);
    }
}
