/*
 * Builds a popup panel of media controls, with a play/pause button and an optional fullscreen
 * toggle, sized to the width of an anchor view. Touches outside the popup go to
 * PopupTouchListener, which calls hide(false). hide either dismisses at once or slides the panel
 * out and leaves dismissal to PopupAnimationListener. PopupDismissListener clears the shared
 * showing flag on every dismissal, and isShowing reads that flag.
 */
package com.cp.journey.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.cp.journey.R;

public final class MediaControls {

    // Public.........................................................................................

    public final PopupWindow popup;
    /**
     * Shared with PopupDismissListener, which sets it to false whenever the popup is dismissed.
     */
    public boolean showing;

    public final Activity activity;
    public final View anchor;
    public final View panel;

    /**
     * The playing and fullscreen flags only choose each button's starting icon, and the two
     * listeners are attached as given.
     */
    public MediaControls(Activity activity, View anchor, boolean playing, boolean fullscreen, boolean showFullscreenButton, OnClickListener playPauseListener, OnClickListener fullscreenListener) {
        this.activity = activity;
        this.anchor = anchor;
        this.panel = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_media_controls, null);
        // If inflation returns no panel, the button setup is skipped and the popup is given a null
        // content view.
        if (panel != null) {
            final View playPause = panel.findViewById(R.id.btn_play_pause);
            ((ImageButton) playPause).setImageResource(playing ? R.drawable.ic_pause_video : R.drawable.ic_play_video);
            playPause.setOnClickListener(playPauseListener);
            final View fullscreenMode = panel.findViewById(R.id.btn_fullscreen_mode);
            fullscreenMode.setVisibility(showFullscreenButton ? View.VISIBLE : View.GONE);
            ((ImageButton) fullscreenMode).setImageResource(fullscreen ? R.drawable.ic_non_fullscreen_mode : R.drawable.ic_fullscreen_mode);
            fullscreenMode.setOnClickListener(fullscreenListener);
        }
        popup = new PopupWindow(anchor);
        // The width is read from the anchor at construction time, so an anchor that has not been
        // laid out yet gives a width of 0.
        popup.setWidth(anchor.getWidth());
        popup.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.media_control_panel_height));
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor(new PopupTouchListener(this));
        popup.setContentView(panel);
        popup.setOnDismissListener(new PopupDismissListener(this));
    }

    public final void hide(boolean force) {
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        // The popup is dismissed at once when there is no panel or no animation, when force is
        // true, or when the panel is already not visible. Otherwise the slide-out runs first.
        if (panel == null || animation == null || force || panel.getVisibility() != View.VISIBLE) {
            popup.dismiss();
        } else {
            animation.setAnimationListener(new PopupAnimationListener(this));
            panel.startAnimation(animation);
            // The panel is set to GONE right after the animation starts, and the popup itself
            // stays open until PopupAnimationListener sees the animation end.
            panel.setVisibility(View.GONE);
        }
    }

    public final boolean isShowing() {
        return popup != null && showing;
    }

}
