/*
 * Moves a ProgressBar from its current value to a target in 20 steps, 10 ms apart, by multiplying
 * max and progress by 100 during the animation for finer steps. The constructor sets up the
 * scaling and run posts itself again on a new Handler. The bar's tag is set while an animation
 * runs; if the bar is already tagged at construction, the animator changes nothing.
 */
package com.cp.journey.util;

import android.os.Handler;
import android.widget.ProgressBar;

public final class ProgressAnimator implements Runnable {
    private float currentProgress;
    private int ticks = 0;
    private int targetProgress;
    private ProgressBar progressBar;
    private float step;

    public ProgressAnimator(final ProgressBar progressBar, final int targetProgress) {
        if (progressBar.getTag() == null) {
            this.progressBar = progressBar;
            this.targetProgress = targetProgress;
            progressBar.setMax(progressBar.getMax() * 100);
            progressBar.setProgress(progressBar.getProgress() * 100);
            currentProgress = progressBar.getProgress();
            // Example: max 10, progress 3, target 8 gives max 1000, progress 300 and step
            // (800-300)/20 = 25.
            step = (targetProgress * 100 - progressBar.getProgress()) / 20;
        }
    }

    @Override
    public final void run() {
        currentProgress += step;
        ticks++;
        if (progressBar != null) {
            progressBar.setProgress((int) currentProgress);
            progressBar.setTag(true);
            if (ticks < 20) {
                new Handler().postDelayed(this, 10);
            } else {
                // After the 20th tick, max is scaled back down and the progress is set to the
                // exact target, whatever the rounding of the steps.
                progressBar.setMax(progressBar.getMax() / 100);
                progressBar.setProgress(targetProgress);
                progressBar.setTag(null);
            }
        }
    }
}
