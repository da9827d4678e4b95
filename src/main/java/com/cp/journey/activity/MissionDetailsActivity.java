/*
 * Pages through missions passed in as JSON, starting at a requested one. onCreate parses the list,
 * drops null, completed and unknown-type missions, and shifts the start position to match. It then
 * sets up up to four page indicators and a ViewPager over MissionPagerAdapter, whose listeners and
 * arrow buttons receive this activity. configMission fills a custom action bar, built on first
 * use, with the mission's pillar and habit diamonds.
 */
package com.cp.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.model.Mission;
import com.cp.journey.model.MissionSummary;
import com.cp.journey.util.FontUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionDetailsActivity extends BaseActivity  {
    private TextView title;
    private ImageView[] habitImages;
    private View habitLayout;
    Drawable inactiveIndicator;
    Drawable activeIndicator;
    private Drawable inactiveDiamond;
    private Drawable activeDiamond;
    MissionPagerAdapter pagerAdapter;
    MissionSummary missions;
    ViewPager pager ;
    int missionNo;
    ImageView [] indicators ;

    /**
     * The list travels as its toString() text, which onCreate parses back with
     * MissionSummary.fromJson. A null list leaves the extra out.
     */
    public static Intent createIntent(final Context context, final MissionSummary missions, final int no) {
        final Intent result = new Intent(context,
                MissionDetailsActivity.class);
        result.putExtra("mission_no", no);
        if (missions != null) {
            result.putExtra("missions_list", missions.toString());
        }
        return result;
    }

    /**
     * configMission calls this only while title is null. If there is no action bar, title stays
     * null and setup is tried again on the next call.
     */
    private void setupActionBar() {
        final android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(
                    true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setCustomView(
                    R.layout.action_missions_details);

            View actionView = actionBar.getCustomView();

            View v =  actionView.findViewById(android.R.id.icon);
            v.setOnClickListener(new MissionBackClickListener(this));

            FontUtils.applyFont((MainApplication)getApplication(), actionView);

            title = (TextView) actionView.findViewById(R.id.action_title);

            habitLayout = actionView.findViewById(R.id.layout_habit);
            // Exactly three habit slots, matching the diamonds that configMission sets.
            habitImages = new ImageView[3];
            habitImages[0] = (ImageView) actionView.findViewById(R.id.image_habit_1);
            habitImages[1] = (ImageView) actionView.findViewById(R.id.image_habit_2);
            habitImages[2] = (ImageView) actionView.findViewById(R.id.image_habit_3);
        }
    }

    private void setupIndicators() {
        // Only four indicator views exist; positions from pagerAdapter.getCount() up to 3 are hidden.
        indicators = new ImageView[4];

        indicators[0] = (ImageView)findViewById(R.id.indicator_0);
        indicators[1] = (ImageView)findViewById(R.id.indicator_1);
        indicators[2] = (ImageView)findViewById(R.id.indicator_2);
        indicators[3] = (ImageView)findViewById(R.id.indicator_3);

        for (int i = pagerAdapter.getCount(); i < 4; i++) {
            indicators[i].setVisibility(View.GONE);
        }

        findViewById(R.id.btn_slide_to_left ).setOnClickListener(new MissionPrevClickListener(this));
        findViewById(R.id.btn_slide_to_right).setOnClickListener(new MissionNextClickListener(this));
    }

    public final void configMission(Mission m) {
        if (title == null) {
            setupActionBar();
        }

        if (m != null && title != null && habitImages != null) {
            this.title.setText (m.pillar);
            if (m.isOneTime()) {
                // INVISIBLE rather than GONE keeps the habit area's space in the action bar.
                habitLayout.setVisibility(View.INVISIBLE);
            } else {
                habitLayout.setVisibility(View.VISIBLE);
                int number = 0;
                for (ImageView iv : habitImages) {
                    // The first m.habit diamonds are active. A habit of 2 lights slots 0 and 1 and
                    // leaves slot 2 inactive; a habit of 3 or more lights all three.
                    iv.setImageDrawable( number < m.habit ? activeDiamond : inactiveDiamond);
                    number ++;
                }
            }
        }
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_details);
        overridePendingTransition(R.anim.cross_zoom_in, 0);

        if (getIntent() != null) {
            missionNo = getIntent()
                    .getIntExtra("mission_no", 0);
            String missionListJson = getIntent()
                    .getStringExtra(
                            "missions_list");
            if (missionListJson != null) {
                try {
                    missions = MissionSummary.fromJson(new JSONObject(
                            missionListJson));

                    ArrayList<Mission> validMissions = new ArrayList<Mission>() ;
                    int index = 0 ;
                    int validCount = 0 ;
                    // Counts dropped missions at or before the requested position. For [done, B,
                    // done, D] with missionNo 3, indices 0 and 2 are dropped, so missionNo becomes
                    // 1, D's place in [B, D]. A request for dropped index 2 becomes 0, landing on
                    // B, the nearest kept mission before it.
                    for (Mission mission : missions.missions) {
                        if (mission == null || mission.complete || !mission.hasKnownType())
                        {
                            // Work out if we need to reduce position by what was omitted.
                            if (index <= missionNo)
                                validCount ++ ;
                        } else {
                            validMissions.add(mission) ;
                        }
                        index ++ ;
                    }

                    missionNo -= validCount ;

                    // An out-of-range request is clamped to the last kept mission. An empty list
                    // gives -1 here, which the next line turns into 0.
                    if (missionNo >= validMissions.size()) missionNo = validMissions.size() -1 ;
                    if (missionNo < 0) missionNo = 0 ;

                    // From here on the summary holds only the kept missions.
                    missions.missions = validMissions ;

                } catch (JSONException e) {
                    // A parse failure is only logged, and missions keeps whatever it held before
                    // the try.
                    e.printStackTrace();
                }
            }
        }

        pagerAdapter = new MissionPagerAdapter(this, getFragmentManager());
        inactiveIndicator = getResources().getDrawable(
                R.drawable.ic_pagination_indicator_inactive);
        activeIndicator = getResources().getDrawable(
                R.drawable.ic_pagination_indicator_active);
        inactiveDiamond = getResources().getDrawable(
                R.drawable.ic_big_diamond_inactive);
        activeDiamond = getResources().getDrawable(
                R.drawable.ic_big_diamond_active);

        // With every mission done or of unknown type there is nothing to page.
        if (missions.missions.isEmpty()) {
            finish();
            return;
        }
        // missionNo was clamped into the filtered list above, so this index is in range.
        Mission m = missions.missions.get(missionNo);
        configMission(m);

        setupIndicators();

        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps four pages on each side, matching the four indicator views.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new MissionPageChangeListener(this));
        pager.setCurrentItem(missionNo);

        invalidateOptionsMenu() ;
    }
}
