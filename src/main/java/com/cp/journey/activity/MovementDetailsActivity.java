/*
 * Pages through exercises passed in as a JSON array, starting at a given one. onCreate parses the
 * list and titles the action bar with the start exercise's priority. It builds one page indicator
 * per page and a swipe-controlled ViewPager over MovementPagerAdapter, with page-change, arrow and
 * back listeners that receive this activity. onConfigurationChanged toggles full screen by
 * orientation and, while ready is false, schedules a MovementReloadRunnable.
 */
package com.cp.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.model.Exercise;
import com.cp.journey.model.ExerciseList;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.UiUtils;
import com.cp.journey.view.ViewPagerWithSwipeControl;

import org.json.JSONArray;
import org.json.JSONException;

public class MovementDetailsActivity extends BaseActivity {
    private TextView title;
    MovementPagerAdapter pagerAdapter ;
    ExerciseList movements;
    public ViewPagerWithSwipeControl pager;
    int movementNo;
    ImageView [] indicators ;
    /**
     * Read from the intent extra, false when absent.
     */
    boolean autoplay;

    /**
     * Starts true. While false, a configuration change posts a MovementReloadRunnable 100 ms
     * later.
     */
    boolean ready = true;

    public static Intent createIntent(final Context context,
            final ExerciseList movements, final int no, final boolean autoplay) {
        
        final Intent result = new Intent(context, MovementDetailsActivity.class);
        
        result.putExtra("movement_no", no);
        result.putExtra("autoplay", autoplay);
        if (movements != null) {
            result.putExtra("movements_list", movements.toString());
        }
        return result;
    }

    /**
     * Static bridge that lets other classes in the package reach the private configTitle.
     */
    static void configTitle(final MovementDetailsActivity activity, final Exercise exercise) {
        activity.configTitle(exercise);
    }

    /**
     * Builds the custom action bar once, while title is null; later calls only update the text.
     * For a priority of 3 the text is the Priority string, a space and 3.
     */
    private void configTitle(Exercise exercise) {
        if (title == null) {
            final android.app.ActionBar actionBar = getActionBar();
            
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setCustomView(R.layout.action_logo_with_title);

                View actionView = actionBar.getCustomView();

                actionView.findViewById(android.R.id.icon)
                        .setOnClickListener(new MovementBackClickListener(this));

                FontUtils.applyFont((MainApplication) getApplication(), actionView);

                title = ((TextView) actionView.findViewById(R.id.action_title));

                // Hidden in landscape, in step with the full-screen mode that
                // onConfigurationChanged sets there.
                if (UiUtils.isLandscape(this)) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        if (exercise != null && title != null) {
            title.setText(getString(R.string.Priority) + " " + exercise.priority) ;
        }
    }

    private void setupIndicators() {

        View indicatorContainer = findViewById(R.id.layout_page_indicator)  ;
        // Creates one indicator per adapter page in code, each with a 1 dp right margin. Only the
        // one at movementNo starts active.
        indicators = new ImageView[pagerAdapter.getCount() ];
        int maxIndex = pagerAdapter.getCount() ;
        for (int i=0; i<maxIndex; i++) {
            ImageView indicator = new ImageView(indicatorContainer.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT) ;
            params.setMargins(0, 0, UiUtils.dpToPx(getApplicationContext(), 1.0F), 0);
            indicator.setLayoutParams(params);
            indicator.setImageResource(
                i == movementNo ? R.drawable.ic_pagination_indicator_active :
                        R.drawable.ic_pagination_indicator_inactive) ;
            indicators[i] = indicator ;
            ((ViewGroup) indicatorContainer).addView(indicator);
        }

        findViewById(R.id.btn_slide_to_left ).setOnClickListener(new MovementPrevClickListener(this));
        findViewById(R.id.btn_slide_to_right).setOnClickListener(new MovementNextClickListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Full screen in landscape only
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the full-screen bit is set or cleared; the window's other flags stay as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN ;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN ;
        }

        getWindow().setAttributes(attrs);

        if (!ready) {
            // Posted to the pager's queue, so it runs at least 100 ms after this callback returns.
            pager.postDelayed(new MovementReloadRunnable(this), 100);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView. Overlay mode lets the content extend under the action
        // bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.activity_movement_details);

        if (getIntent() != null) {
            autoplay = getIntent().getBooleanExtra("autoplay", false);

            movementNo = getIntent().getIntExtra("movement_no", 0);
            
            String movementsJson = getIntent().getStringExtra("movements_list");
            
            if (movementsJson != null) {
                try {
                    movements = ExerciseList.fromJson(new JSONArray(movementsJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        pagerAdapter = new MovementPagerAdapter(this, getFragmentManager());

        // A missing extra or a parse failure leaves movements null, and the activity closes
        // without content.
        if (movements == null) {
            finish();
            return;
        }
        // movementNo must be a valid index into the list, since it is used unchecked.
        Exercise ex = movements.exercises.get(movementNo);
        configTitle(ex);

        setupIndicators();

        pager = (ViewPagerWithSwipeControl) findViewById(R.id.pager);
        // Keeps up to eight pages on each side of the current one.
        pager.setOffscreenPageLimit(8);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new MovementPageChangeListener(this));
        pager.setCurrentItem(movementNo);

        // Hand every second page to the adapter up front
        int maxIndex = pagerAdapter.getCount() ;
        // Only even positions are fetched: with 5 pages, getItem runs for 0, 2 and 4.
        for (int i = 0; i < maxIndex ; i += 2) {
            pagerAdapter.getItem(i);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Follow the device's orientation sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
