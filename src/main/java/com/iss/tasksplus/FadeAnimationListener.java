/*
 * Animation listener that chains a second animation on the same view once the first ends. Built
 * with fadeOut, it calls the edit activity's animateViewWithRemoval with the fade-out animation
 * and false; otherwise it uses the fade-in animation and true.
 */
package com.iss.tasksplus;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for fade-out followed by fade in animations.
 */
final class FadeAnimationListener implements Animation.AnimationListener {

    final EditTaskActivity2 activity;

    private final boolean fadeOut;
    private final View view;

    FadeAnimationListener(final EditTaskActivity2 activity, final boolean fadeOut, final View view) {
        this.activity = activity;
        this.fadeOut = fadeOut;
        this.view = view;
    }

    /**
     * Start and repeat events need no action; only the end of an animation triggers the next one.
     */
    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        if (fadeOut) {
            activity.animateViewWithRemoval(view, R.anim.fadeout, false);
        } else {
            activity.animateViewWithRemoval(view, R.anim.fadein, true);
        }
    }

}
