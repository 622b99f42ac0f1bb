/*
 * Chains a second fade onto a row background. When the first animation ends, it asks the owning
 * TaskListAdapter2 to animate taskBg again. fadeOut picks the fade-out or fade-in resources, and
 * duration picks between the two timings.
 */
package com.iss.tasksplus;

import android.view.View;
import android.view.animation.Animation;

final class FadeAnimationListener2 implements Animation.AnimationListener {
    final TaskListAdapter2 owner;
    private final boolean fadeOut;
    private final int duration;
    private final View taskBg;

    FadeAnimationListener2(TaskListAdapter2 adapter, boolean fadeOut, int duration, View taskBg) {
        owner = adapter;
        this.fadeOut = fadeOut;
        this.duration = duration;
        this.taskBg = taskBg;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (fadeOut) {
            // Only a duration of exactly 800 picks the 800 resource. Any other value falls back to
            // the short one: fadeOut true with 500 runs R.anim.fadeout with 100.
            if (duration == 800) {
                owner.animateView(taskBg, R.anim.fadeout_800, false, 800);
            } else {
                owner.animateView(taskBg, R.anim.fadeout, false, 100);
            }
        } else {
            // This mirrors the fade-out branch, with the boolean argument flipped to true.
            if (duration == 800) {
                owner.animateView(taskBg, R.anim.fadein_800, true, 800);
            } else {
                owner.animateView(taskBg, R.anim.fadein, true, 100);
            }
        }
    }
}
