package com.cp.journey.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.media.MediaControls;
import com.cp.journey.model.Exercise;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link MovementDetailsFragment} fragment is used to display detailed information about an {@link com.cp.journey.model.Exercise} to the user.
 */
public final class MovementDetailsFragment extends BaseFragment {

    /**
     * Read from the "autostart" argument; when true the video frame is clicked in code as soon as
     * the view is built, through the same path as a user tap.
     */
    private boolean autoStart;

    Exercise movement;
    NetworkImageView thumbnailView;
    private TextView titleView;
    MediaPlayer mediaPlayer;
    MediaControls videoController;
    /**
     * True until a "swipe_movement" broadcast arrives and again after "idle_movement";
     * showControlsTemporarily shows controls only while this is true.
     */
    boolean idle = true;

    /**
     * Created with the fragment, so hideControlsTask runs on the thread that built it; every
     * showControlsTemporarily call reschedules that one task.
     */
    Handler handler = new Handler();
    Runnable hideControlsTask = new HideControlsRunnable(this);

    private BroadcastReceiver broadcastReceiver = new MovementBroadcastReceiver(this);

    /**
     * Written in onPause() and read in onResume() to decide whether playback restarts.
     */
    private boolean wasPlayingOnPause;

    ViewGroup videoFrame;
    View playButton;
    private View shadowView;
    private View informationView;
    SurfaceView surfaceView;

    /**
     * The frame's params from the inflated layout; LayoutSizeListener resizes them once in
     * portrait, and applyFullscreen restores them when leaving fullscreen.
     */
    RelativeLayout.LayoutParams videoLayoutParams;
    /**
     * Set once by LayoutSizeListener, so the portrait size is computed only on the first portrait
     * layout pass.
     */
    boolean layoutInitialized;
    /**
     * Set on the play click before the download ends, so repeated taps during loading do nothing;
     * cleared whenever the player is released.
     */
    boolean videoStarted;
    /**
     * Set in VideoPreparedListener; SurfaceClickListener ignores taps until then.
     */
    boolean videoPrepared;
    /**
     * Fullscreen chosen by the user; it hides the text even in portrait and is reset to false
     * whenever the player is released.
     */
    boolean fullscreen;
    /**
     * Width over height of the prepared video; 0 before that, in which case getAspectRatio falls
     * back to 16:9.
     */
    double videoAspectRatio;

    /**
     * visibleToUser Set to true when the current view is visible to the
     * user, and false otherwise.
     */
    boolean visibleToUser;

    /**
     * Creates the arguments for the fragment from the {@link com.cp.journey.model.Exercise} and 'autoStart' setting.
     *
     * @param movement  The movement to display.
     * @param autoStart True if the video should start immediately.
     * @return A bundle of values used to initialize the fragment.
     */
    public static Bundle createArguments(Exercise movement, boolean autoStart) {

        // The movement travels as its toString() text and onCreateView parses it back with
        // Exercise.fromJson, so that text must be JSON that fromJson accepts.
        Bundle bundle = new Bundle();
        bundle.putString("movement", movement.toString());
        bundle.putBoolean("autostart", autoStart);
        return bundle;
    }

    /**
     * Called when the fragment is created. The options menu is enabled and the receiver for the
     * swipe and idle broadcasts is registered.
     *
     * @param savedInstanceState The saved state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both actions are handled by MovementBroadcastReceiver; the registration is undone in
        // onDestroy().
        IntentFilter filter = new IntentFilter();
        filter.addAction("swipe_movement");
        filter.addAction("idle_movement");
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The {@link com.cp.journey.model.Exercise}'s information is <b>populated</b> into the appropriate view elements.
     *
     * @param inflater  The layout inflater used to generate the view hierarchy.
     * @param container The parent view group.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        rootView = inflate(inflater, container, R.layout.fragment_movement_details);

        // The arguments come from createArguments; without them movement stays null and only the bare
        // layout is returned.
        if (getArguments() != null) {

            String movementText;

            // A malformed movement string is only logged and leaves movement null, so none of the
            // views below are filled in.
            if ((movementText = getArguments().getString("movement")) != null)
                try {
                    movement = Exercise.fromJson(new JSONObject(movementText));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            autoStart = getArguments().getBoolean("autostart", false);
        }

        if (movement != null) {

            populateCoaching();

            shadowView = findView(R.id.shadow);
            informationView = findView(R.id.layout_information);

            //load the exercise's title into the appropriate text view
            titleView = (TextView) findView(R.id.text_title);
            titleView.setText(movement.name);

            //load the exercise's description into the appropriate text view
            ((TextView) findView(R.id.text_description))
                    .setText(movement.description);

            //load the exercise's number of sets into the appropriate text view
            ((TextView) findView(R.id.text_value_sets)).setText((movement.sets));

            //load the exercise's number of repetitions into the appropriate text view
            ((TextView) findView(R.id.text_value_reps)).setText(movement.repetitions);

            //load the play button
            playButton = findView(R.id.image_play);

            //load the exercise's thumbnail into the appropriate image view
            thumbnailView = (NetworkImageView) findView(R.id.image_movement);
            thumbnailView.setImageUrl(movement.imageUrl, ApiClient.getImageLoader());

            //an event should be maintained focused on layout changes to the identified frame layout
            videoFrame = (ViewGroup) findView(R.id.frame_video);

            // Kept before any resizing so applyFullscreen can restore the normal frame layout
            // later.
            videoLayoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();

            // Sizes the frame to the video's aspect ratio once the first portrait layout pass
            // knows its width.
            videoFrame.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
            videoFrame.setOnClickListener(new PlayClickListener(this));

            // In landscape the text starts hidden and the video fills the frame.
            applyFullscreen(UiUtils.isLandscape(getActivity()));

            // Goes through PlayClickListener, so the usual start rules apply.
            if (autoStart)
                videoFrame.performClick();
        }

        return rootView;
    }

    /**
     * Adds the key coaching points to the coaching container.
     */
    private void populateCoaching() {

        ViewGroup coachingContainer = (ViewGroup) findView(R.id.layout_coaching);

        if (coachingContainer != null) {

            TextView coachingPoint;

            // One check-marked line per coaching key; the font is applied to the whole container
            // afterwards so the new views pick it up.
            for (String key : movement.coachingKeys) {
                coachingPoint = new TextView(getActivity());
                coachingPoint.setText(key);
                coachingPoint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_coaching, 0, 0, 0);
                coachingContainer.addView(coachingPoint);
            }

            FontUtils.applyFont(((MainApplication) getActivity().getApplication()), coachingContainer);
        }
    }

    /**
     * Saves the displayed movement.
     *
     * @param outState A non-null bundle in which the state is stored.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stored under the same "movement" key and in the same toString() form as the arguments.
        if (movement != null)
            outState.putSerializable("movement", movement.toString());

        super.onSaveInstanceState(outState);
    }

    /**
     * Notifies the fragment whether or not it is visible to the user.
     *
     * @param isVisibleToUser Whether or not the fragment is visible to the user.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read by applyFullscreen, showControlsTemporarily and the idle broadcast handler.
        this.visibleToUser = isVisibleToUser;
    }

    /**
     * Starts the video again if it was playing when the fragment was paused.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The earlier player was released by StopVideoRunnable, so this click starts a fresh load
        // from the beginning.
        if (wasPlayingOnPause && videoFrame != null) {
            videoFrame.performClick();
        }
    }

    /**
     * Remembers whether a video was playing and stops the playback shortly after.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Sampled before the delayed stop below releases the player; read afterwards it would
        // always be false.
        wasPlayingOnPause = mediaPlayer != null && mediaPlayer.isPlaying();
        // The stop runs 100 ms later, after the playing state has been recorded.
        new Handler().postDelayed(new StopVideoRunnable(this), 100);
    }

    /**
     * Unregisters the broadcast receiver of the fragment.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null after the first call, so a repeated call does not unregister twice.
        if (broadcastReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Called by the system when the device configuration changes while your fragment is on the screen.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs at once for the fragment visible to the user and after 100 ms otherwise.
        if (videoFrame != null)
            videoFrame.postDelayed(new OrientationChangeRunnable(this, newConfig), visibleToUser ? 0 : 100);
    }

    /**
     * Hides or shows the title, description and play button depending on the current orientation and whether the video is fullscreen or not.
     */
    void applyFullscreen(boolean hideText) {

        // Nothing is changed unless isAdded() is true; this method is also reached from listeners
        // and delayed tasks.
        if (isAdded()) {

            // From here on hideText is true when either landscape or fullscreen applies, so the
            // later hideText || fullscreen checks reduce to hideText.
            if (!hideText && fullscreen) {
                hideText = true;
            }

            int viewState = hideText ? View.GONE : View.VISIBLE;

            titleView.setVisibility(viewState);
            shadowView.setVisibility(viewState);
            informationView.setVisibility(viewState);

            android.app.Activity activity = getActivity();

            if (hideText || fullscreen) {
                // Activity chrome and the page indicator are changed only for the visible
                // fragment, so other pages leave them alone.
                if (activity != null && visibleToUser) {
                    activity.getActionBar().hide();
                    activity.findViewById(R.id.layout_page_indicator_control)
                            .setVisibility(View.GONE);
                }

                // In fullscreen the frame fills its parent and centers the surface.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoFrame.setLayoutParams(layoutParams);

                if (surfaceView != null) {
                    layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

                    if (layoutParams != null) {

                        //the video takes the full width of the screen
                        Context context = getActivity();
                        // Stays 0 if no display can be obtained, which gives the surface a width
                        // and height of 0.
                        int screenWidth = 0;

                        if (context != null) {
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            if (windowManager != null) {
                                Display display = windowManager.getDefaultDisplay();

                                if (display != null) {
                                    // getSize needs API 13; older devices use getWidth instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                                        Point size = new Point();
                                        display.getSize(size);
                                        screenWidth = size.x;
                                    } else {
                                        screenWidth = display.getWidth();
                                    }
                                }
                            }
                        }

                        layoutParams.width = screenWidth;
                        // Height follows width: a 1080 px wide screen with the 16:9 fallback gives
                        // 1080 / 1.777… = 607 px.
                        layoutParams.height = (int) (layoutParams.width / getAspectRatio());
                        surfaceView.setLayoutParams(layoutParams);
                    }
                }
            } else {

                if (activity != null && visibleToUser) {
                    activity.getActionBar().show();
                    activity.findViewById(R.id.layout_page_indicator_control)
                            .setVisibility(View.VISIBLE);
                }

                // Back to the frame params saved in onCreateView, as resized by
                // LayoutSizeListener.
                videoFrame.setLayoutParams(videoLayoutParams);

                if (surfaceView != null) {

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

                    if (layoutParams != null) {
                        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        surfaceView.setLayoutParams(layoutParams);
                    }
                }
            }

            videoFrame.setBackgroundColor(hideText || fullscreen ? Color.BLACK : Color.TRANSPARENT);

            if (isAdded()) {

                // The controls are rebuilt on every call so their play state, fullscreen icon and
                // orientation match the new layout; the old ones are hidden first.
                if (videoController != null) {
                    videoController.hide(true);
                }

                // Without a surface no new controls are built and videoController keeps the old,
                // hidden instance.
                if (surfaceView != null)
                    videoController = new MediaControls(
                            getActivity(),
                            surfaceView,
                            mediaPlayer != null
                                    && mediaPlayer.isPlaying(),
                            fullscreen,
                            !UiUtils.isLandscape(getActivity()),
                            new PlayPauseClickListener(this),
                            new FullscreenClickListener(this));
            }
        }
    }

    /**
     * Shows the media controller for a period of 5 seconds.
     */
    final void showControlsTemporarily() {

        // Shown only for the visible fragment, while idle and not already showing; the hide timer
        // below is reset in every case.
        if (videoController != null && !videoController.isShowing() && visibleToUser && idle) {

            MediaControls controller = videoController;

            //the controls are shown at the bottom of the video
            int[] location = new int[2];
            controller.anchor.getLocationOnScreen(location);
            controller.popup.setWidth(controller.anchor.getWidth());
            // Places the popup over the bottom edge of the anchor: y = anchor top + anchor height
            // − popup height, e.g. 200 + 600 − 120 = 680.
            controller.popup.showAtLocation(controller.anchor, Gravity.NO_GRAVITY, location[0],
                    location[1] + controller.anchor.getHeight() - controller.popup.getHeight());
            controller.showing = true;
            controller.panel.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(controller.activity, R.anim.slide_in_bottom);

            if (animation != null) {
                controller.panel.startAnimation(animation);
            }
        }

        // Removing first keeps a single pending hide, so the controls stay 5 s after the most
        // recent call.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * Gets the aspect ratio for the surface view.
     */
    final double getAspectRatio() {
        // Until a video is prepared the ratio is 0 and 16:9 is used instead.
        return videoAspectRatio == 0
                ? 16d / 9d
                : videoAspectRatio;
    }
}
