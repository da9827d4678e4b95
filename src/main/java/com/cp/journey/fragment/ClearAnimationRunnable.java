/*
 * Runs on a thread that can touch the view; stops and detaches the animation on the fragment's
 * refreshArrows view, ignoring any exception.
 */
package com.cp.journey.fragment;

final class ClearAnimationRunnable implements Runnable {
    final MissionsFragment fragment;

    ClearAnimationRunnable(MissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            fragment.refreshArrows.clearAnimation();
            fragment.refreshArrows.setAnimation(null);
        } catch (Exception ignored) {
        }
    }
}
