/*
 * Turns a detected shake into clearing completed tasks when shakeToClearCompleted is on.
 */
package com.iss.tasksplus;

import com.iss.tasksplus.utility.OnShakeListener;

final class ShakeDetectorListener implements OnShakeListener {
    final TasksPlus tasksPlus;

    ShakeDetectorListener(TasksPlus tasksplus) {
        super();
        tasksPlus = tasksplus;
    }

    @Override
    public final void onShake() {
        if(tasksPlus.settings.shakeToClearCompleted && !tasksPlus.isShaking) {
            // isShaking is set before clearing, so further shakes do nothing until it is reset
            // elsewhere.
            tasksPlus.isShaking = true;
            tasksPlus.doClearCompleted();
        }
    }
}
