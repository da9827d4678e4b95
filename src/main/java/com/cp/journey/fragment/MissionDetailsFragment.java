/*
 * Shows one mission and lets the user track a value for today or for a day picked on a calendar.
 * The mission arrives as a JSON string in the arguments or saved state and is drawn by
 * renderMission, whose inputs vary with the tracking type. Answers go through submitAnswer as POST
 * requests whose replies reach trackListener or calendarListener. fetchCalendar and showCalendar
 * load the history and draw it in a child CalendarFragment. dateString, todayLabel and
 * selectedValue decide where an answer goes and what is shown, while saving, pendingSave and
 * accomplishedShown carry state between requests, flips and redraws.
 */
package com.cp.journey.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.cp.journey.MainApplication;
import com.cp.journey.activity.MissionDetailsActivity;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.UserListener;
import com.cp.journey.api.AccountListener;
import com.cp.journey.api.MissionListener;
import com.cp.journey.calendar.CalendarFragment;
import com.cp.journey.calendar.TimeFormatter;
import com.cp.journey.model.Mission;
import com.cp.journey.model.MissionHistory;
import com.cp.journey.util.FlipAnimations;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.ProgressAnimator;
import com.cp.journey.util.UiUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MissionDetailsFragment extends BaseFragment {

    /**
     * Null until parsed from the arguments or saved state; renderMission does nothing while it is
     * null.
     */
    Mission mission;
    /**
     * The loaded history; showCalendar draws nothing while it is null.
     */
    MissionHistory missionCalendar;
    /**
     * Null when the day has no rating; the seek bar then sits at 0 with the label "-".
     */
    Integer ratingValue;
    boolean calendarVisible;
    /**
     * True from submitAnswer until a load ends; handleLoadFailure uses it to tell a failed save
     * from a failed load.
     */
    boolean saving;
    /**
     * After reloadOrFinish sets it once, the next call to reloadOrFinish finishes the activity.
     */
    boolean pendingSave;
    boolean scrolledDown = false;
    boolean scrolledBack = false;
    boolean keyboardOpen = false;
    boolean userVisible = false;
    int accomplishedState;
    /**
     * Non-null while a calendar day is picked: answers then go to the calendar endpoint and
     * renderMission shows selectedValue instead of the mission's todaysValue.
     */
    String dateString;
    /**
     * fetchMission(true) also loads the calendar only while this is set; it is saved as
     * "show_calendar" when no calendarView exists yet.
     */
    boolean showCalendarOnLoad;
    View calendarView;
    TextView todayText;
    TextView todayDayButton;
    String todayLabel;
    CalendarFragment calendarFragment;
    /**
     * The value last sent for a picked day, shown in place of todaysValue while dateString is set.
     */
    String selectedValue;
    
    /**
     * Set the first time a complete mission is drawn, so the flip plays once; it also picks which
     * panel a flip shows or hides.
     */
    boolean accomplishedShown;

    /**
     * onCreateView reads the "mission" string back with Mission.fromJson, so toString must give
     * JSON that parser accepts.
     */
    public static Bundle createArguments(Mission mission) {
        final Bundle b = new Bundle();
        b.putString("mission", mission.toString());
        return b;
    }



    /**
     * submitAnswer sends dateString as "datetime". todayLabel is the day's date. Needs todayText,
     * which renderMission sets.
     */
    void updateDate(Time d) {
        // toMillis(false) uses the Time's own DST field; the result is the key sent as "datetime".
        dateString = MissionHistory.DATE_FORMAT.format(new Date(d.toMillis(false)));
        todayLabel = TimeFormatter.formatDate(getActivity(), d).toUpperCase();
        todayText.setText(todayLabel);
    }

    /**
     * Receives mission loads and mission-level saves; calendarListener receives saves for a picked
     * day.
     */
    com.android.volley.Response.Listener trackListener = new MissionLoadListener(this);
    com.android.volley.Response.Listener calendarListener = new CalendarLoadListener(this);
    
    
    
    private void fetchMission(boolean includeCalendar) {
        // The progress bar lives in the activity's layout and may be missing, hence the null
        // check.
        final View v = getActivity().findViewById(com.cp.journey.R.id.progress_bar);
        if (v != null)
            v.setVisibility(View.VISIBLE);
        ApiClient.fetchMission(getActivity(), mission, trackListener);
        // The calendar loads too only when the caller asks and the calendar was open;
        // fetchCalendar(false) does not reset the view to today.
        if (includeCalendar && showCalendarOnLoad)
            fetchCalendar(false);
    }

    /**
     * Sends the entered value: to the selected calendar day if one is set, otherwise to the
     * mission itself.
     */
    void submitAnswer(String value) {
        // saving is set before the request so a failed reply shows the save error.
        showProgress(getString(com.cp.journey.R.string.Saving), false);
        saving = true;
        if (dateString != null) {
            selectedValue = value;
            Map<String, String> params = new HashMap<>();
            params.put("value", value);
            params.put("datetime", dateString);
            AccountListener handler = new AccountListener(calendarListener);
            // With userMissionId 42 the path becomes "mission/42/calendar/track/".
            ApiClient.executeRequest(new ApiRequestTask(getActivity(), Request.Method.POST, true,
                    String.format("mission/%d/calendar/track/", mission.userMissionId), params, 3,
                    handler, calendarListener));
        } else {
            // No day is picked here, so nothing is kept for a day; renderMission then shows
            // todaysValue.
            selectedValue = null;
            Map<String, String> params = new HashMap<>();
            params.put("value", value);
            MissionListener handler = new MissionListener(trackListener);
            // With userMissionId 42 the path becomes "mission/42/track/".
            ApiClient.executeRequest(new ApiRequestTask(getActivity(), Request.Method.POST, true,
                    String.format("mission/%d/track/", mission.userMissionId), params, 3,
                    handler, trackListener));
        }
    }

    /**
     * Shows the loaded calendar history for today, creating the calendar fragment on first use.
     * Only works while the fragment is visible.
     */
    void showCalendar(boolean resetToToday) {
        // Continues only when the view has a window token and is VISIBLE, on top of the other checks.
        // Otherwise nothing is drawn.
        if (isAdded() && (isAdded() && !isHidden() && getView() != null && getView().getWindowToken() != null
                && getView().getVisibility() == View.VISIBLE)) {
            // Without a loaded history nothing is built or updated.
            if (missionCalendar != null) {
                // The previously picked day is kept unless resetToToday is set or no calendar
                // exists yet. In those cases 0 is passed.
                long selectedTime = !resetToToday && calendarFragment != null
                        ? calendarFragment.getSelectedTime() : 0L;
                // Today is taken in the device's current time zone and normalized so monthDay and
                // the day fields agree.
                String currentTimezone = Time.getCurrentTimezone();
                Time now = new Time(currentTimezone);
                now.setToNow();
                now.normalize(false);
                if (calendarFragment == null) {
                    // Built once with the events, today, the kept selection and the start date.
                    calendarFragment = new CalendarFragment(missionCalendar.events, now, selectedTime,
                            missionCalendar.startDate);
                    calendarFragment.onDaySelectedListener = new DayChangeListener(this);
                    // A NoSuchMethodError here is ignored. calendarFragment stays assigned
                    // either way, so later calls take the update branch.
                    try {
                        // executePendingTransactions runs the add at once, so the calendar is
                        // attached before the header is set below.
                        getChildFragmentManager().beginTransaction().add(com.cp.journey.R.id.calc_fragment_lay, calendarFragment,
                                CalendarFragment.class.getName()).commit();
                        getChildFragmentManager().executePendingTransactions();
                    } catch (NoSuchMethodError e) {
                    }
                } else {
                    // Later loads only hand the new events to the existing calendar, which keeps
                    // its selection.
                    calendarFragment.update(missionCalendar.events, now, missionCalendar.startDate);
                }
                // The today button shows the day of month, for example "7" on the seventh.
                todayDayButton.setText("" + now.monthDay);
                if (resetToToday) {
                    // Moves answers to today and shows today's date in todayText.
                    updateDate(now);
                }
            }
        }
    }

    /**
     * The first call reloads the mission and returns false; the next one finishes the activity
     * and returns true.
     */
    boolean reloadOrFinish() {
        // Starts true so the finishing branch returns true.
        boolean finished = true;
        if (!pendingSave) {
            pendingSave = true;
            // pendingSave stays set, so this reload happens only once per fragment.
            ApiClient.fetchMission(getActivity(), mission, trackListener);
            finished = false;
        } else {
            getActivity().finish();
        }
        return finished;
    }

    void fetchCalendar(boolean zoomUp) {
        // Passed to the listener below even if null.
        final View v = getActivity().findViewById(com.cp.journey.R.id.progress_bar);
        if (v != null)
            v.setVisibility(View.VISIBLE);
        // The progress view, which may be null, and zoomUp go to the listener. Unlike submitAnswer,
        // the request has no params.
        CalendarEventsListener listener = new CalendarEventsListener(this, v, zoomUp);
        // UserListener wraps the listener the same way the save handlers wrap theirs.
        UserListener handler = new UserListener(listener);
        // With userMissionId 42 this GETs "mission/42/calendar/".
        ApiClient.executeRequest(new ApiRequestTask(getActivity(), Request.Method.GET, true,
                String.format("mission/%d/calendar/", mission.userMissionId), null, 3,
                handler, listener));
    }
 
    
    
    /**
     * Render the current mission into the UI. Does nothing while there is no mission.
     */
    final void renderMission() {
        if (mission == null)
            return;

        // The cast assumes the host is MissionDetailsActivity; the activity is configured only
        // while the page is visible and its view exists.
        if (userVisible && rootView != null) {
            ((MissionDetailsActivity) getActivity()).configMission(mission);
        }

        // Cached for updateDate, showTodayLabel and onSaveInstanceState, which use them after this
        // call.
        calendarView = findView(com.cp.journey.R.id.calc_fragment_lay);
        todayText = (TextView) findView(com.cp.journey.R.id.text_today);
        todayDayButton = (TextView) findView(com.cp.journey.R.id.today_day_btn);

        final TextView title = (TextView) findView(com.cp.journey.R.id.text_title);
        title.setText(mission.name);
        // A complete mission swaps the details for an accomplished panel; otherwise the tracking
        // inputs are drawn.
        if (mission.complete) {
            accomplishedState = 0;
            final ViewGroup accomplishedHolder = (ViewGroup) findView(com.cp.journey.R.id.layout_mission_accomplished);
            findView(com.cp.journey.R.id.layout_details).setVisibility(View.GONE);
            // Redraws would otherwise stack a second accomplished view into the holder.
            if (accomplishedHolder.getChildCount() > 0) {
                accomplishedHolder.removeAllViews();
            }
            // One-time missions get a panel without the keep-tracking button, which the listener
            // below relies on.
            View accomplishedView = getLayoutInflater().inflate(
                    mission.isOneTime() ? com.cp.journey.R.layout.layout_mission_accomplished
                    : com.cp.journey.R.layout.layout_mission_accomplished_continuable, null);
            FontUtils.applyFont((MainApplication) getActivity().getApplication(), accomplishedView);
            if (accomplishedView != null) {
                // add completed view (add again if needed)
                accomplishedHolder.addView(accomplishedView);
            }
            // The first draw flips to the back with fadeInListener; later draws just show the
            // holder.
            if (!accomplishedShown) {
                accomplishedShown = true;
                FlipAnimations.flipToBack(rootView, fadeInListener);
            } else
                accomplishedHolder.setVisibility(View.VISIBLE);
            findView(com.cp.journey.R.id.btn_ok).setOnClickListener(new BackClickListener(this));
            // btn_keep_tracking exists only in the continuable layout, so its listener is set only
            // for missions that are not one-time.
            if (!mission.isOneTime())
                findView(com.cp.journey.R.id.btn_keep_tracking).setOnClickListener(new ContinueClickListener(this));
        } else {
            // Hides the accomplished panel so an incomplete mission shows only details.
            findView(com.cp.journey.R.id.layout_mission_accomplished).setVisibility(View.GONE);
            ((TextView) findView(com.cp.journey.R.id.text_title)).setText(mission.name);
            ((TextView) findView(com.cp.journey.R.id.text_question)).setText(mission.question);

            TextView progressTitle = ((TextView) findView(com.cp.journey.R.id.text_progress_title));
            // A null label becomes empty instead of throwing on toUpperCase.
            progressTitle.setText((mission.trackingLabel == null ? "" : mission.trackingLabel)
                    .toUpperCase(Locale.getDefault()));

            // Keeps the first word of the tracked value: "12 km" gives "12", an empty value gives
            // "0", and a leading space (index 0) keeps the whole string.
            final String value;
            if (TextUtils.isEmpty(mission.trackingValue))
                value = "0";
            else {
                final int idx = mission.trackingValue.indexOf(" ");
                if (idx <= 0)
                    value = mission.trackingValue;
                else
                    value = mission.trackingValue.substring(0, idx);
            }
            ((TextView) findView(com.cp.journey.R.id.text_progress_value)).setText(value);
            ((TextView) findView(com.cp.journey.R.id.text_progress_dimension)).setText(
                    mission.todaysLabel);

            ((TextView) findView(
                    com.cp.journey.R.id.text_count_dimension)).setText(mission.todaysLabel);

            TextView targetTitle = ((TextView) findView(com.cp.journey.R.id.text_target_title));
            targetTitle.setText((mission.trackingTargetLabel == null ? ""
                    : mission.trackingTargetLabel).toUpperCase(Locale.getDefault()));

            // Splits the target at its first space: "5 km" shows "5" with "km", while "5" shows
            // "5" with an empty dimension. A null target leaves the previous text.
            if (mission.trackingTargetValue != null) {
                int idx = mission.trackingTargetValue.indexOf(" ");
                if (idx == -1) {
                    ((TextView) findView(com.cp.journey.R.id.text_target_value)).setText(
                            mission.trackingTargetValue);
                    ((TextView) findView(com.cp.journey.R.id.text_target_dimension)).setText("");
                } else {
                    ((TextView) findView(com.cp.journey.R.id.text_target_value)).setText(
                            mission.trackingTargetValue.substring(0, idx));
                    ((TextView) findView(com.cp.journey.R.id.text_target_dimension)).setText(
                            mission.trackingTargetValue.substring(idx + 1));
                }
            }

            findView(com.cp.journey.R.id.layout_progressbar).setVisibility(mission.showProgressBar ? View.VISIBLE
                    : View.INVISIBLE);

            ((TextView)findView(com.cp.journey.R.id.text_progressbar_value)).setText(
                    mission.getUpperProgressBarLabel());
  
            // Posted to this thread's looper, so the progress bar animates after this render
            // returns.
            new Handler().post(new ProgressAnimator(
                    (ProgressBar) findView(com.cp.journey.R.id.progressbar), mission.trackingProgress));

            // All four input panels are hidden first, and the switch shows the one matching the
            // tracking type; other types show none.
            findView(com.cp.journey.R.id.layout_count).setVisibility(View.INVISIBLE);
            findView(com.cp.journey.R.id.layout_mission).setVisibility(View.INVISIBLE);
            findView(com.cp.journey.R.id.layout_rating).setVisibility(View.INVISIBLE);
            findView(com.cp.journey.R.id.layout_btns_yesno).setVisibility(View.INVISIBLE);

            // A picked day shows the value last sent for it; otherwise today's value from the
            // mission.
            String appliedValue = dateString != null ? selectedValue : mission.todaysValue;
            switch (mission.trackingProfile.getTrackingType()) {
                // A checkbox type: it is checked when the value is "1", and the listener gets the
                // current state.
                case mission:
                    todayText.setText(com.cp.journey.R.string.COMPLETE);
                    findView(com.cp.journey.R.id.layout_mission).setVisibility(View.VISIBLE);
                    findView(com.cp.journey.R.id.text_progress_value).setVisibility(View.INVISIBLE);
                    findView(com.cp.journey.R.id.text_target_value).setVisibility(View.INVISIBLE);
                    findView(com.cp.journey.R.id.layout_calendar_btn).setVisibility(View.INVISIBLE);
                    findView(com.cp.journey.R.id.text_progress_dimension).setVisibility(View.INVISIBLE);
                    findView(com.cp.journey.R.id.text_count_dimension).setVisibility(View.INVISIBLE);
                    // Anything but "1", including null, counts as unchecked.
                    final boolean checked = "1".equals(appliedValue);
                    final ImageView check = (ImageView) findView(com.cp.journey.R.id.image_check);
                    check.setBackgroundResource(
                            checked ? com.cp.journey.R.drawable.bg_btn_small_specified
                            : com.cp.journey.R.drawable.bg_btn_small);
                    check.setImageResource(
                            checked ? com.cp.journey.R.drawable.ic_check_specified
                            : com.cp.journey.R.drawable.ic_check_normal);
                    check.setOnClickListener(new ChoiceClickListener(this, checked));
                    break;
                // The count field shows the value as typed, and its key listener submits it.
                case count:
                    showTodayLabel();
                    findView(com.cp.journey.R.id.layout_count).setVisibility(View.VISIBLE);
                    final TextView countEdit = (TextView) findView(com.cp.journey.R.id.edit_count);
                    countEdit.setText(appliedValue);
                    countEdit.setOnKeyListener(new SubmitKeyListener(this));
                    // Posted, so focus moves after the layout change.
                    scrollToFocus();
                    break;
                // A rating type: "7" sets ratingValue 7 and the label "7", while null or empty
                // gives null, "-" and progress 0.
                case rating:
                    showTodayLabel();
                    findView(com.cp.journey.R.id.layout_rating).setVisibility(View.VISIBLE);
                    final SeekBar seekBar = (SeekBar) findView(com.cp.journey.R.id.seekbar);
                    String progressLabel;
                    if (TextUtils.isEmpty(appliedValue)) {
                        ratingValue = null;
                        progressLabel = "-";
                    } else {
                        // This branch has a non-empty value, so Integer.valueOf parses it and
                        // throws on non-numeric text.
                        ratingValue = TextUtils.isEmpty(appliedValue) ? 0 : Integer.valueOf(
                                appliedValue);
                        progressLabel = String.valueOf(ratingValue);
                    }
                    seekBar.setProgress(ratingValue != null ? ratingValue : 0);
                    UiUtils.setThumbText((MainApplication) getActivity().getApplication(), seekBar,
                            progressLabel);
                    seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, seekBar));
                    seekBar.setOnTouchListener(new SeekBarTouchListener(this, seekBar));
                    break;
                // Yes is highlighted for "1" and no for "0"; any other value leaves both unset.
                case yesno:
                    showTodayLabel();
                    findView(com.cp.journey.R.id.layout_btns_yesno).setVisibility(View.VISIBLE);
                    final Button yesBtn = (Button) findView(com.cp.journey.R.id.btn_yes);
                    final Button noBtn = (Button) findView(com.cp.journey.R.id.btn_no);

                    yesBtn.setOnClickListener(new YesNoClickListener(this));
                    noBtn.setOnClickListener(new YesNoClickListener(this));

                    yesBtn.setTextColor(getResources().getColor(
                            "1".equals(appliedValue) ? com.cp.journey.R.color.journey_green
                            : com.cp.journey.R.color.btn_non_set));
                    yesBtn.setBackgroundResource(
                            "1".equals(appliedValue) ? com.cp.journey.R.drawable.bg_btn_small_active
                            : com.cp.journey.R.drawable.bg_btn_small);
                    noBtn.setTextColor(getResources().getColor(
                            "0".equals(appliedValue)
                            ? com.cp.journey.R.color.journey_green : com.cp.journey.R.color.btn_non_set));
                    noBtn.setBackgroundResource(
                            "0".equals(appliedValue) ? com.cp.journey.R.drawable.bg_btn_small_active
                            : com.cp.journey.R.drawable.bg_btn_small);
                    break;
            }

            // Both header buttons get fresh listeners on every incomplete render.
            findView(com.cp.journey.R.id.view_calendar_btn).setOnClickListener(new TodayClickListener(this));
            findView(com.cp.journey.R.id.today_day_btn).setOnClickListener(new CalendarClickListener(this));
        }
    }

    private void showTodayLabel() {
        // Falls back to the TODAY string while no day is picked.
        todayText.setText(todayLabel != null ? todayLabel : getString(com.cp.journey.R.string.TODAY));
    }

    final void scrollToFocus() {
        // Posted to the root view so it runs after the current layout pass.
        rootView.post(new FocusRunnable(this));
    }

    /** The field a count is typed into; FocusRunnable gives it focus. */
    View getInputField() {
        return findView(com.cp.journey.R.id.edit_count);
    }

    /** The rating panel around the seek bar: focused while touched, bg_progress_bar after. */
    View getSeekBarContainer() {
        return findView(com.cp.journey.R.id.layout_rating);
    }

    /** Holds the calendar button; shown while the calendar is closed. */
    View getCalendarHeader() {
        return findView(com.cp.journey.R.id.layout_calendar_btn);
    }

    /** Holds the today button (today_day_btn); shown while the calendar is open. */
    View getTodayHeader() {
        return findView(com.cp.journey.R.id.layout_today_btn);
    }

    /** The TextView naming the header's button: "Calendar" or "TODAY". */
    View getHeaderTitle() {
        return findView(com.cp.journey.R.id.text_header_title);
    }

    /** The caption before text_today: shown while the calendar is closed, hidden while it is open. */
    View getTodayLabel() {
        return findView(com.cp.journey.R.id.text_today_label);
    }

    /**
     * The panel a flip brings in: the accomplished panel for a complete mission, the details once
     * Keep tracking cleared accomplishedShown.
     */
    View getPanelShowView() {
        // Reads accomplishedShown at call time, so results swap when that flag changes.
        return findView(accomplishedShown ? com.cp.journey.R.id.layout_mission_accomplished
                : com.cp.journey.R.id.layout_details);
    }

    /** The panel a flip takes away: the other one. */
    View getPanelHideView() {
        return findView(accomplishedShown ? com.cp.journey.R.id.layout_details
                : com.cp.journey.R.id.layout_mission_accomplished);
    }

    /** Puts the panels at rest: the details shown, the accomplished panel hidden. */
    void resetPanels() {
        // renderMission hides the details again for a complete mission.
        findView(com.cp.journey.R.id.layout_details).setVisibility(View.VISIBLE);
        findView(com.cp.journey.R.id.layout_mission_accomplished).setVisibility(View.GONE);
    }

    /**
     * Drops the picked day, its date and its label, so answers go to today until a day is picked
     * (updateDate then sets both afresh).
     */
    void resetDayViews() {
        // After this, submitAnswer takes the mission branch and renderMission shows todaysValue.
        dateString = null;
        todayLabel = null;
    }

    /**
     * Before a loaded mission is drawn: a save is over, and the details are back unless the
     * accomplished panel is up (renderMission hides them again for a complete mission).
     */
    void prepareMissionUpdate() {
        // Keeps the accomplished panel up if it was flipped in, instead of bringing back the
        // details behind it.
        saving = false;
        if (!accomplishedShown)
            resetPanels();
    }

    /**
     * A load or save came back empty: the loading ends and the page is drawn again, so the inputs
     * that dropped their listeners answer again. True for a failed save, whose message is shown here.
     */
    boolean handleLoadFailure() {
        // Redrawn first, so the inputs work again whether or not a save failed.
        hideLoading();
        renderMission();
        // A failed load shows no message and returns false.
        if (!saving)
            return false;
        saving = false;
        Toast.makeText(getActivity(), "Cannot save the value", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * After a calendar answer: the calendar shows the current history and the mission is reloaded,
     * since a tracked day moves its progress.
     */
    void onCalendarLoaded() {
        // The order matters: the calendar is updated before the redraw, and the mission reload
        // runs last without reloading the calendar.
        saving = false;
        hideLoading();
        showCalendar(false);
        renderMission();
        fetchMission(false);
    }

    /** Opens the calendar on today from scratch: the history is loaded again. */
    void refreshToday() {
        // Passes zoomUp true to the listener.
        fetchCalendar(true);
    }

    
    

    /**
     * Used by renderMission's first flip to the accomplished panel.
     */
    Animation.AnimationListener fadeInListener = new PanelShowAnimationListener(this);
 
    
    @Override
    public final View onCreateView(LayoutInflater infl,  ViewGroup container) {
        // Inflated and stored in rootView, which findView and renderMission use below.
        rootView = inflate(infl, container, com.cp.journey.R.layout.fragment_mission_details);
        // A bad JSON string only prints a trace; mission stays as before and renderMission may
        // draw nothing.
        if (getArguments() != null) {
            String encoded = getArguments().getString("mission");
            if (encoded != null) {
                try {
                    mission = Mission.fromJson(new JSONObject(encoded));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Drawn before the layout listener is added.
        renderMission();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutChangeListener(this));
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances cannot be nested, so a nested use fails early here.
        if (getParentFragment() != null) {
            throw new IllegalStateException(
                    "Can't retain fragements that are nested in other fragments");
        }
        // The instance, and with it mission, the calendar and the flags, is kept across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        // putSerializable with a String, so getString can read the value back.
        if (mission != null) {
            // Stored as Strings, so the getString calls in onViewStateRestored read them back.
            state.putSerializable("mission", mission.toString());
        }
        if (missionCalendar != null) {
            state.putSerializable("mission_calendar", missionCalendar.toString());
        }
        // Saves whether the calendar is open, falling back to showCalendarOnLoad before the first
        // render.
        if (calendarView != null) {
            state.putBoolean("show_calendar", calendarView.getVisibility() == View.VISIBLE);
        } else {
            state.putBoolean("show_calendar", showCalendarOnLoad);
        }
        // The picked day and its value are saved only when a calendar exists. Restore checks for
        // the "time_calendar" key before reading them.
        if (calendarFragment != null) {
            // The picked day and its value are saved only when a calendar exists.
            state.putLong("time_calendar", calendarFragment.getSelectedTime());
            state.putString("value_calendar", selectedValue);
        }
        super.onSaveInstanceState(state);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the fetch so renderMission can see the page is visible.
        this.userVisible = isVisibleToUser;
        // Becoming visible reloads the mission, and the calendar too if it was open.
        if (userVisible && mission != null) {
            fetchMission(true);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The mission from saved state replaces the one from the arguments; a parse failure
            // keeps the earlier one.
            String encoded = savedInstanceState.getString("mission");
            if (encoded != null) {
                try {
                    mission = Mission.fromJson(new JSONObject(encoded));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The saved history is passed to calendarListener as if it were a server reply, with
            // the calendar hidden meanwhile.
            encoded = savedInstanceState.getString("mission_calendar");
            if (encoded != null) {
                try {
                    if (calendarView != null)
                        calendarView.setVisibility(View.INVISIBLE);
                    calendarListener.onResponse(
                            MissionHistory.fromJson(new JSONObject(encoded)));
                    if (calendarView != null)
                        calendarView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A picked day is restored when a calendar existed: the calendar is told later through
            // a posted DelayedDateLoader, and the date, value and render are updated now.
            if (savedInstanceState.containsKey("time_calendar")) {
                long time = savedInstanceState.getLong("time_calendar", 0);
                new Handler()
                        .post(new DelayedDateLoader(this, time));
                // Time() uses the default zone, and normalize fills in the day fields from the
                // millis.
                Time d = new Time();
                d.set(time);
                d.normalize(false);
                updateDate(d);
                selectedValue = savedInstanceState.getString("value_calendar");
                renderMission();
            }

            final boolean calendarShown = savedInstanceState.getBoolean("show_calendar", false);
            // An open calendar is reopened by clicking its button, which runs the same path as a
            // user tap.
            if (calendarShown)
                findView(com.cp.journey.R.id.view_calendar_btn).performClick();
        }
    }

    /**
     * Kept as a field so the same listener instance is used for each hide animation.
     */
    Animation.AnimationListener fadeOutListener = new PanelHideAnimationListener(this);

    @Override
    public final void onResume() {
        super.onResume();
        // Returning to a visible page reloads the mission, and the calendar if it was open.
        if (userVisible)
            fetchMission(true);
    }
}
