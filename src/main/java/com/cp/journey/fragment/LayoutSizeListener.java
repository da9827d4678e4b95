package com.cp.journey.fragment;

import android.view.ViewTreeObserver;

import com.cp.journey.util.UiUtils;

/**
 * Represents a listener that changes the video layout when the global layout changes.
 */
final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Creates an instance of the listener using the provided fragment as the active fragment.
     *
     * @param fragment The active fragment.
     */
    LayoutSizeListener(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Changes the width and height of the layout if they have not been changed previously and if the current layout is not in landscape mode.
     */
    @Override
    public void onGlobalLayout() {

        // Called on every global layout, but resizes only once and only in portrait, since the
        // landscape layout fills the screen instead.
        if (!fragment.layoutInitialized && !UiUtils.isLandscape(fragment.getActivity())) {

            fragment.layoutInitialized = true;
            fragment.videoLayoutParams.width = fragment.videoFrame.getWidth();
            // Uses whatever ratio is known at that moment, usually the 16:9 fallback: a 720 px
            // wide frame becomes 405 px high.
            fragment.videoLayoutParams.height = (int) (fragment.videoFrame.getWidth() / fragment.getAspectRatio());
            fragment.videoFrame.setLayoutParams(fragment.videoLayoutParams);
        }
    }
}
