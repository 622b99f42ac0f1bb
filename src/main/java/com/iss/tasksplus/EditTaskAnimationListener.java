/*
 * Chains fade animations on the edit screen's reminder icon. When one fade ends and the task's
 * alarm state is still 2, it starts the next fade on reminderImage_ADD. In any other state it
 * restores the normal alarm icons instead.
 */
package com.iss.tasksplus;

import android.view.animation.Animation;

final class EditTaskAnimationListener implements Animation.AnimationListener {

  final EditTaskActivity2 activity;

  /**
   * Selects fadeout when true and fadein when false for the follow-on animation; animateView gets
   * the opposite flag as its third argument.
   */
  private final boolean fadeOut;

  EditTaskAnimationListener(EditTaskActivity2 activity, boolean fadeOut) {
    this.activity = activity;
    this.fadeOut = fadeOut;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // Keep alternating the fade while the alarm is in state 2
    if (activity.currentTask.getAlarmState() == 2) {
      if (fadeOut) {
        activity.animateView(activity.reminderImage_ADD, R.anim.fadeout, false);
      } else {
        activity.animateView(activity.reminderImage_ADD, R.anim.fadein, true);
      }
    } else {
      // Any alarm state other than 2 ends the fade loop.
      activity.updateAlarmIcons();
    }
  }

}
