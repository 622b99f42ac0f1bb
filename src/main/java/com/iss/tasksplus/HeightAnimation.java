/*
 * Animates a view's height by rewriting its layout params on each frame and requesting a layout.
 * Expanding grows from startHeight; collapsing shrinks toward endHeight. When bannerHeight is 1,
 * the span is reduced by a one-line offset derived from screen density and the info text's line
 * height.
 */
package com.iss.tasksplus;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
    View view;
    int startHeight;
    int endHeight;
    final TasksPlus tasksPlus;
    boolean expanding;

    public HeightAnimation(TasksPlus tasksplus, View view1, int i, int j, boolean flag) {
        super();
        tasksPlus = tasksplus;
        view = view1;
        startHeight = i;
        endHeight = j;
        expanding = flag;
    }

    @Override
    protected final void applyTransformation(float f, Transformation transformation) {
        // The offset is density + 6 + lineHeight + density - 1, with density truncated to int. For
        // example, density 2.0 and line height 30 give 8 + 31 = 39 pixels.
        int i = (int)tasksPlus.displayMetrics.density + 6 + (tasksPlus.infoText.getLineHeight() + ((int)tasksPlus.displayMetrics.density - 1)) * 1;
        int j;
        // Example: expanding from 0 to endHeight 200 with bannerHeight 1 and offset 39 reaches 161
        // at f = 1. Collapsing without the offset runs from endHeight + startHeight at f = 0 down
        // to endHeight at f = 1.
        if(expanding)
            if(tasksPlus.bannerHeight == 1)
                j = startHeight + (int)((float)(endHeight - i) * f);
            else
                j = startHeight + (int)(f * (float)endHeight);
        else
        if(tasksPlus.bannerHeight == 1)
            j = endHeight + (int)((float)(startHeight - i) * (1.0F - f));
        else
            j = endHeight + (int)((float)startHeight * (1.0F - f));
        view.getLayoutParams().height = j;
        view.requestLayout();
    }

    @Override
    public final void initialize(int i, int j, int k, int l) {
        super.initialize(i, j, k, l);
    }

    @Override
    public final boolean willChangeBounds() {
        // Returns true because the animation changes the view's bounds, not just how it is drawn.
        return true;
    }
}
