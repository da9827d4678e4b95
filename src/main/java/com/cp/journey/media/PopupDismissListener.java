package com.cp.journey.media;

import android.widget.PopupWindow;

/**
 * Marks the media controls as no longer showing when the popup is dismissed.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final MediaControls controls;

    PopupDismissListener(MediaControls controls) {
        this.controls = controls;
    }

    @Override
    public final void onDismiss() {
        // Runs on every dismiss path, forced or after the slide-out, so isShowing() turns false in
        // both.
        controls.showing = false;
    }
}
