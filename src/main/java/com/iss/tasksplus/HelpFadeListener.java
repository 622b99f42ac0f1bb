/*
 * Animation listener for the help screen that decides, each time an animation ends, which
 * animation the help activity starts next on the same view. It reads and updates counters held on
 * the activity, animIconCount and repeatAnimCount, together with the repeatAnim, calledFrom and
 * helpPage fields. Incrementing these shared counters is what stops the chain after a set number
 * of passes.
 */
package com.iss.tasksplus;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for help slide animations.
 */
final class HelpFadeListener implements Animation.AnimationListener {

    final HelpActivity2 activity;

    private final boolean fadeOut;

    private final View view;

    HelpFadeListener(final HelpActivity2 activity, final boolean fadeOut, final View view) {
        this.activity = activity;
        this.fadeOut = fadeOut;
        this.view = view;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // The fade-out branch runs only when fadeOut is set and repeatAnim is off; with repeatAnim
        // on, every end event takes the fade-in branch instead.
        if (fadeOut && !activity.repeatAnim) {
            // Slide out
            if (activity.calledFrom == 1 && activity.helpPage == 1) {
                // Apply animation to multiple icons
                if (activity.animIconCount < 2) {
                    // On help page 1 opened with calledFrom 1, counts 0 through 2 start a slow
                    // fade-out and increment the count. From 3 on, only the count grows, so no
                    // further fade-out starts.
                    activity.startViewAnimation(view, R.anim.fadeout_slow, false);
                    activity.animIconCount++;
                } else if ((activity.animIconCount >= 2) && (activity.animIconCount < 3)) {
                    activity.startViewAnimation(view, R.anim.fadeout_slow, false);
                    activity.animIconCount++;
                } else {
                    activity.animIconCount++;
                }
            } else {
                activity.startViewAnimation(view, R.anim.fadeout, false);
            }
        } else {
            // Slide in
            if (activity.calledFrom == 1 && activity.helpPage == 1) {
                // Apply animation to multiple icons
                if (activity.animIconCount < 2) {
                    activity.startViewAnimation(view, R.anim.fadein_slow, true);
                    activity.animIconCount++;
                } else if ((activity.animIconCount >= 2) && (activity.animIconCount < 4)) {
                    // At counts 2 and 3 the view's background is swapped to the plus icon before
                    // the slow fade-in starts.
                    view.setBackgroundResource(R.drawable.icon_silver10_72_02c_white_red_plus2);
                    activity.startViewAnimation(view, R.anim.fadein_slow, true);
                    activity.animIconCount++;
                } else if (activity.animIconCount >= 4) {
                    // At a count of 4 or more the view's animation is cleared and the view hidden,
                    // which ends the chain without changing the count.
                    view.setAnimation(null);
                    view.setVisibility(View.GONE);
                } else {
                    activity.animIconCount++;
                }
            } else if ((activity.repeatAnimCount <= 0) && activity.repeatAnim) {
                activity.startViewAnimation(view, R.anim.fadein, true);
                activity.repeatAnimCount++;
            } else if ((activity.repeatAnimCount > 0) && activity.repeatAnim) {
                // Quit repeat cycle
            } else {
                // Initial launch with no repeat cycle
                activity.startViewAnimation(view, R.anim.fadein, true);
            }
        }
    }

}
