/*
 * Shows a missions screen with an action-bar header (name, score, refresh and settings buttons),
 * four mission cards and a fun fact, all filled from three API replies. loadData sends the
 * account, fun-fact and missions requests; each reply reaches one of the fragment's listeners,
 * which calls hideLoading and updates views only while the fragment is added. Reloads come from
 * the refresh button, a screen unlock, or a needsReload flag that local broadcasts set and
 * onResume consumes. The last missions summary is kept in a field so onResume can redraw the cards
 * without a request. Receivers are registered in onActivityCreated and unregistered in onDestroy.
 */
package com.cp.journey.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;
import android.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.LogoutActivity;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ProfileListener;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.ItemListener;
import com.cp.journey.model.ContinuityType;
import com.cp.journey.model.Mission;
import com.cp.journey.model.MissionSummary;
import com.cp.journey.model.Note;
import com.cp.journey.model.ServerMessage;
import com.cp.journey.model.TrackingKind;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.Prefs;
import com.cp.journey.util.ProgressAnimator;
import com.cp.journey.view.CardAnimationState;
import com.cp.journey.view.MissionCardClickListener;

import java.util.HashMap;

/**
 * Acts as the click listener for the two action-bar buttons only; mission cards get their own
 * MissionCardClickListener when drawn.
 */
public class MissionsFragment extends BaseFragment
    implements View.OnClickListener {

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
    rootView = inflate(inflater, container, R.layout.fragment_missions);
    // With no action bar, actionBarView, titleView, scoreView and refreshArrows stay null;
    // loadData and the missions listener check refreshArrows for null before touching it.
    ActionBar actionBar = getActivity().getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setCustomView(R.layout.action_missions);
      actionBarView = actionBar.getCustomView();
      FontUtils.applyFont((MainApplication) getActivity().getApplication(), actionBarView);
      titleView = (TextView) actionBarView.findViewById(R.id.action_title);
      // The stored first name is shown until the account reply replaces it with the user's title.
      titleView.setText(Prefs.getString("first_name"));
      View settingsButton = actionBarView.findViewById(R.id.action_settings);
      // Both buttons share this fragment as listener, and onClick tells them apart by view id.
      settingsButton.setOnClickListener(this);
      View refreshButton = actionBarView.findViewById(R.id.action_refresh);
      refreshButton.setOnClickListener(this);
      refreshArrows = actionBarView.findViewById(R.id.image_refresh_arrows);
      scoreView = (TextView) actionBarView.findViewById(R.id.action_score);
    }
    // Card slots are indexed 0 to 3; the missions listener loops exactly four times over this
    // array, so its size, these lookups and those loop bounds must stay in step.
    missionCards[0] = findView(R.id.mission_card_1);
    missionCards[1] = findView(R.id.mission_card_2);
    missionCards[2] = findView(R.id.mission_card_3);
    missionCards[3] = findView(R.id.mission_card_4);
    // The instructions listener is attached to the root's view tree only while Prefs reports the
    // instructions unseen, so it runs on a global layout pass rather than at inflation.
    if (!Prefs.instructionsShownForEmail()) {
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(new InstructionsLayoutListener(this));
    }
    return rootView;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The first load shows the progress dialog; later loads spin the refresh arrows instead.
    loadData(true);
    // ACTION_USER_PRESENT is a system broadcast, so it is registered on the activity rather than
    // with LocalBroadcastManager.
    getActivity().registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    // Both actions reach MissionUpdateReceiver, which treats them the same way by setting
    // needsReload.
    IntentFilter updateFilter = new IntentFilter("update_mission");
    updateFilter.addAction("application_paused");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(missionUpdateReceiver, updateFilter);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // needsReload is set only by MissionUpdateReceiver. When it is false, a cached summary is
    // handed straight to the missions listener, which redraws the cards without a request; before
    // the first reply there is none, and the load under way draws them.
    if (needsReload) {
      // The flag is cleared before loading, so a broadcast that arrives during the load marks the
      // data stale again for the next resume.
      needsReload = false;
      loadData(false);
    } else if (missions != null) {
      missionsListener.onResponse(missions);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Each receiver field is nulled after unregistering, so a second call skips it. The system
    // receiver is removed from the activity and the local one from LocalBroadcastManager, matching
    // how onActivityCreated registered them.
    if (missionUpdateReceiver != null) {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(missionUpdateReceiver);
      missionUpdateReceiver = null;
    }
    if (userPresentReceiver != null) {
      getActivity().unregisterReceiver(userPresentReceiver);
      userPresentReceiver = null;
    }
  }

  // -----------------------------------------------------------------------------------------------
  //  OnClickListener
  // -----------------------------------------------------------------------------------------------
  @Override
  public void onClick(View v) {
    // Null-guarded because the switch reads the view id.
    if (v != null) {
      switch (v.getId()) {
        case R.id.action_settings:
          // The intent is built with the application context rather than the activity.
          startActivity(LogoutActivity.createIntent(getActivity().getApplicationContext()));
          break;
        case R.id.action_refresh:
          // An animation stays attached to the arrows while a refresh spins, so a tap during that
          // time sends no further requests.
          if (refreshArrows.getAnimation() == null) {
            loadData(false);
          }
          break;
      }
    }
  }

  // -----------------------------------------------------------------------------------------------
  //  UI Helpers
  // -----------------------------------------------------------------------------------------------
  private void loadData(boolean progressDialog) {
    // Each of the three requests is preceded by the same progress call, and each listener calls
    // hideLoading on its reply.
    if (progressDialog) {
      showProgress(getString(R.string.Loading), true);
    }
    // The account request is a GET to account/info/ with no parameters; ProfileListener wraps the
    // fragment listener, and both go to the task, whose reply the listener casts to Note.
    Activity accountActivity = getActivity();
    Response.Listener accountCallback = accountInfoListener;
    ProfileListener accountHandler = new ProfileListener(accountCallback);
    ApiClient.executeRequest(new ApiRequestTask(accountActivity, Request.Method.GET, true, "account/info/", null, 3,
        accountHandler, accountCallback));
    if (progressDialog) {
      showProgress(getString(R.string.Loading), true);
    }
    Activity funFactActivity = getActivity();
    Response.Listener funFactCallback = funFactListener;
    ServerMessage cachedFunFact;
    // Without a stored fun fact, cachedFunFact is null and a request is always sent.
    if (Prefs.contains("fun_fact")) {
      cachedFunFact = ServerMessage.fromJson(Prefs.getString("fun_fact"));
    } else {
      cachedFunFact = null;
    }
    // A stored fun fact is reused for one day
    if (cachedFunFact != null && System.currentTimeMillis() - cachedFunFact.timestamp < 86400000L) {
      funFactCallback.onResponse(cachedFunFact);
    } else {
      HashMap<String, String> params = null;
      // previous_message_id is sent only when a stale fact exists and the stored api_version is
      // exactly "1.0"; otherwise params stay null and the POST carries none.
      if (cachedFunFact != null && "1.0".equals(Prefs.getString("api_version"))) {
        params = new HashMap<>();
        params.put("previous_message_id", String.valueOf(cachedFunFact.id));
      }
      // Fully qualified because the nested FunFactListener class below shadows the api class of
      // the same name.
      com.cp.journey.api.FunFactListener funFactHandler = new com.cp.journey.api.FunFactListener(funFactCallback);
      ApiClient.executeRequest(new ApiRequestTask(funFactActivity, Request.Method.POST, true, "fun-fact/next-message/", params, 3,
          funFactHandler, funFactCallback));
    }
    if (progressDialog) {
      showProgress(getString(R.string.Loading), true);
    }
    Activity missionsActivity = getActivity();
    Response.Listener missionsCallback = missionsListener;
    ItemListener missionsHandler = new ItemListener(missionsCallback);
    // The missions reply is cast to MissionSummary by MissionsListener.
    ApiClient.executeRequest(new ApiRequestTask(missionsActivity, Request.Method.GET, true, "missions/", null, 3,
        missionsHandler, missionsCallback));
    // Only loads without the dialog (refresh, unlock, resume after a broadcast) start the rotate
    // animation on the arrows.
    if (!progressDialog) {
      Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
      if (animation != null && refreshArrows != null) {
        refreshArrows.startAnimation(animation);
      }
    }
  }

  // -----------------------------------------------------------------------------------------------
  //  Events
  // -----------------------------------------------------------------------------------------------

  MissionSummary missions;
  View actionBarView;
  TextView titleView;
  TextView scoreView;
  View refreshArrows;
  /**
   * Set by MissionUpdateReceiver and read and cleared in onResume.
   */
  boolean needsReload = false;
  /**
   * Filled in onCreateView and read by MissionsListener for slots 0 to 3.
   */
  View[] missionCards = new View[4];

  /**
   * Both receivers are created with the fragment and nulled in onDestroy once unregistered.
   */
  private BroadcastReceiver userPresentReceiver = new UserPresentReceiver(this);
  private BroadcastReceiver missionUpdateReceiver = new MissionUpdateReceiver(this);

  /**
   * Only raises a flag; the reload itself waits for onResume(), so broadcasts arriving in a
   * burst cause one reload.
   */
  private class MissionUpdateReceiver extends BroadcastReceiver {
    final MissionsFragment fragment;
    MissionUpdateReceiver(MissionsFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
      if ("update_mission".equals(intent.getAction())
          || "application_paused".equals(intent.getAction())) {
        fragment.needsReload = true;
      }
    }
  }

  /** Reloads the missions when the user unlocks the screen. */
  private class UserPresentReceiver extends BroadcastReceiver {
    final MissionsFragment fragment;
    UserPresentReceiver(MissionsFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
        // Unlike the local broadcasts, an unlock reloads at once, with spinning arrows rather than
        // the dialog.
        fragment.loadData(false);
      }
    }
  }

  // -----------------------------------------------------------------------------------------------
  //  Listeners
  // -----------------------------------------------------------------------------------------------

  // Account info listener

  private Response.Listener accountInfoListener = new AccountInfoListener(this);

  /**
   * Static nested class holding the fragment explicitly; any reply that is not a Note fails the
   * cast.
   */
  private static final class AccountInfoListener implements Response.Listener {
    final MissionsFragment fragment;
    private AccountInfoListener(MissionsFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public final void onResponse(Object userRef) {
      Note user = (Note) userRef;
      // hideLoading runs before the null check, so a null reply still dismisses the progress
      // indicator.
      fragment.hideLoading();
      // isAdded guards the view work, so a reply arriving after the fragment is detached only
      // dismisses loading.
      if (user != null && fragment.isAdded()) {
        // The user's order value is shown as the score, and the title replaces the first name set
        // in onCreateView.
        fragment.scoreView.setText(String.valueOf(user.order));
        fragment.titleView.setText(user.title);
        // The slogan view is looked up on the activity, not in the fragment's root. String.format
        // wraps the subtitle in double quotes: Be bold becomes "Be bold", and a null subtitle
        // becomes "null" in quotes.
        TextView sloganView = (TextView) fragment.getActivity().findViewById(R.id.text_slogan);
        sloganView.setText(String.format("\"%s\"", user.subtitle));
      }
    }
  }

  // Missions listener

  private Response.Listener missionsListener = new MissionsListener(this);

  private static final class MissionsListener implements Response.Listener {

    final MissionsFragment fragment;
    private MissionsListener(MissionsFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public final void onResponse(Object missionsRef) {
      MissionSummary missions = (MissionSummary) missionsRef;
      fragment.hideLoading();
      // Stored even when the fragment is not added, so onResume can redraw from it later.
      fragment.missions = missions;
      if (fragment.isAdded()) {
        // Empty means a null summary, a null list or a list of size 0; all four cards are then
        // hidden and the container shows the empty background and the add-mission text.
        final boolean empty = fragment.missions == null || fragment.missions.missions == null
            || fragment.missions.missions.size() == 0;
        for (int i = 0; i < 4; i++) {
          fragment.missionCards[i].setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        // Resource id 0 clears the container's background when missions exist.
        fragment.findView(R.id.layout_missions)
            .setBackgroundResource(empty ? R.drawable.bg_mission_card_empty : 0);
        fragment.findView(R.id.text_add_mission).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
          for (int i = 0; i < 4; i++) {
            Activity activity = fragment.getActivity();
            View missionCard = fragment.missionCards[i];
            if (missionCard != null && missions != null) {
              // The shared animating flag is reset and old click listeners and animations are
              // cleared for every card before it is redrawn.
              CardAnimationState.animating = false;
              missionCard.setOnClickListener(null);
              View cardParent = (View) missionCard.getParent();
              if (cardParent != null) {
                cardParent.clearAnimation();
              }
              missionCard.clearAnimation();
              // Slots past the list end get null: with two missions, cards 2 and 3 show the
              // add-another-mission hint on the empty background.
              Mission mission = missions.missions != null && missions.missions.size() > i
                  ? missions.missions.get(i) : null;
              // Hide every child of the card before showing the parts that apply
              ViewGroup cardGroup = (ViewGroup) missionCard;
              if (cardGroup != null) {
                int childCount = cardGroup.getChildCount();
                for (int child = 0; child < childCount; child++) {
                  View childView = cardGroup.getChildAt(child);
                  if (childView != null) {
                    childView.setVisibility(View.GONE);
                  }
                }
              }
              missionCard.setBackgroundResource(mission == null
                  ? R.drawable.bg_mission_card_empty : R.drawable.bg_mission_card);
              // A placeholder card shows only the hint and keeps no click listener.
              if (mission == null) {
                missionCard.findViewById(R.id.layout_habit).setVisibility(View.GONE);
                missionCard.findViewById(R.id.layout_today).setVisibility(View.GONE);
                missionCard.findViewById(R.id.text_progress).setVisibility(View.GONE);
                missionCard.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                missionCard.findViewById(R.id.layout_mission_accomplished).setVisibility(View.GONE);
                missionCard.findViewById(R.id.text_hint).setVisibility(View.VISIBLE);
                TextView hintView = (TextView) missionCard.findViewById(R.id.text_hint);
                hintView.setText(R.string.GoToTheWebsiteToAddAnotherMission_);
              } else {
                missionCard.findViewById(R.id.text_type).setVisibility(View.VISIBLE);
                missionCard.findViewById(R.id.text_title).setVisibility(View.VISIBLE);
                TextView typeView = (TextView) missionCard.findViewById(R.id.text_type);
                typeView.setText(mission.pillar);
                TextView titleView = (TextView) missionCard.findViewById(R.id.text_title);
                titleView.setText(mission.name);
                boolean isAccomplished = false;
                // A completed mission shows the accomplished layout and gets no click listener,
                // type hint or progress.
                if (missionCard != null && mission != null && mission.complete) {
                  missionCard.setOnClickListener(null);
                  missionCard.findViewById(R.id.layout_mission_accomplished).setVisibility(View.VISIBLE);
                  isAccomplished = true;
                }
                if (!isAccomplished) {
                  if (missionCard != null && mission != null && !mission.complete
                      && !ContinuityType.onetime.equals(mission.getType())) {
                    missionCard.findViewById(R.id.layout_habit).setVisibility(View.VISIBLE);
                    ImageView image1 = (ImageView) missionCard.findViewById(R.id.image_habit_1);
                    image1.setImageResource(mission.habit > 0 ? R.drawable.ic_small_diamond_active
                        : R.drawable.ic_small_diamond_inactive);
                    ImageView image2 = (ImageView) missionCard.findViewById(R.id.image_habit_2);
                    image2.setImageResource(mission.habit > 1 ? R.drawable.ic_small_diamond_active
                        : R.drawable.ic_small_diamond_inactive);
                    ImageView image3 = (ImageView) missionCard.findViewById(R.id.image_habit_3);
                    image3.setImageResource(mission.habit > 2 ? R.drawable.ic_small_diamond_active
                        : R.drawable.ic_small_diamond_inactive);
                  }
                  // A mission of unknown type shows a hint to start it on the website and gets no
                  // progress and no click listener.
                  if (!mission.hasKnownType()) {
                    missionCard.findViewById(R.id.text_hint).setVisibility(View.VISIBLE);
                    TextView hintView = (TextView) missionCard.findViewById(R.id.text_hint);
                    hintView.setText(R.string.GoToTheWebsiteToStartThisMission_);
                  } else {
                    ProgressBar progressBar = (ProgressBar) missionCard.findViewById(R.id.progress_bar);
                    TextView progressView = (TextView) missionCard.findViewById(R.id.text_progress);
                    if (mission.showProgressBar) {
                      progressBar.setVisibility(View.VISIBLE);
                      progressView.setVisibility(View.VISIBLE);
                      // The animator is posted to the bar's message queue instead of run inline.
                      progressBar.post(new ProgressAnimator(progressBar, mission.trackingProgress));
                      progressView.setText(mission.getUpperProgressBarLabel());
                    }
                    // With no value for today, the card shows the tap-to-track hint instead of the
                    // today layout.
                    if (!TextUtils.isEmpty(mission.todaysValue)) {
                      missionCard.findViewById(R.id.layout_today).setVisibility(View.VISIBLE);
                      View indicatorFrame = missionCard.findViewById(R.id.frame_active_indicator);
                      indicatorFrame.setVisibility(View.VISIBLE);
                      TextView valueView = (TextView) missionCard.findViewById(R.id.text_today_value);
                      Context context = MainApplication.getAppContext();
                      String value;
                      if (context != null) {
                        // Only yes/no tracking changes the text: "1" becomes the yes string and
                        // any other value, including "0", the no string.
                        switch (mission.trackingProfile.getTrackingType()) {
                          case count:
                            value = mission.todaysValue;
                            break;
                          case mission:
                            value = mission.todaysValue;
                            break;
                          case yesno:
                            value = context.getString("1".equals(mission.todaysValue)
                                ? R.string.value_yes : R.string.value_no);
                            break;
                          default:
                            value = mission.todaysValue;
                            break;
                        }
                      } else {
                        // Without an application context the raw value is shown unchanged.
                        value = mission.todaysValue;
                      }
                      valueView.setText(value);
                      TextView labelView = (TextView) missionCard.findViewById(R.id.text_today_label);
                      // INVISIBLE rather than GONE keeps the label's space in the layout for
                      // yes/no missions.
                      if (TrackingKind.yesno.equals(mission.trackingProfile.getTrackingType())) {
                        labelView.setVisibility(View.INVISIBLE);
                      } else {
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText(mission.todaysLabel);
                      }
                      // Rating stays 0 for types other than rating, so the spacer weight below is
                      // then 0.
                      int rating = 0;
                      if (missionCard != null && mission != null) {
                        ProgressBar progressBarToday = (ProgressBar) missionCard.findViewById(R.id.progress_bar_today);
                        if (TrackingKind.rating.equals(mission.trackingProfile.getTrackingType())) {
                          // Today's value is parsed as an integer for rating missions; non-numeric
                          // text throws NumberFormatException here.
                          rating = Integer.valueOf(mission.todaysValue);
                          progressBarToday.setVisibility(View.VISIBLE);
                          progressBarToday.post(new ProgressAnimator(progressBarToday, rating));
                        } else {
                          progressBarToday.setVisibility(View.GONE);
                        }
                        // The spacer's LinearLayout weight is set to the rating, so a rating of 3
                        // gives weight 3 and changes its share of the row's spare space.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) missionCard.findViewById(R.id.view_today_spacer).getLayoutParams();
                        if (layoutParams != null) {
                          layoutParams.weight = rating;
                          missionCard.findViewById(R.id.view_today_spacer).setLayoutParams(layoutParams);
                        }
                      }
                    } else {
                      missionCard.findViewById(R.id.text_hint).setVisibility(View.VISIBLE);
                      TextView hintView = (TextView) missionCard.findViewById(R.id.text_hint);
                      hintView.setText(R.string.TapToTrack_);
                    }
                    // Only cards of known type that are not complete get a click listener, which
                    // receives the activity, the whole summary and this card's index.
                    missionCard.setOnClickListener(new MissionCardClickListener(activity, missions, i));
                  }
                }
              }
            }
          }
        }
        // This runs on every missions reply while the fragment is added, including ones whose
        // loads did not start an animation.
        if (fragment.refreshArrows != null) {
          Animation animation = fragment.refreshArrows.getAnimation();
          if (animation != null) {
            // A running arrow animation is limited to one repeat rather than being stopped at
            // once.
            animation.setRepeatCount(1);
          }
          // new Handler() binds to the calling thread's looper, and the runnable gets the fragment
          // after a 1000 ms delay.
          new Handler().postDelayed(new ClearAnimationRunnable(fragment), 1000);
        }
      }
    }
  }

  // Fun fact listener

  private Response.Listener funFactListener = new FunFactListener(this);

  /**
   * Receives either a fresh server reply or the cached fact that loadData passes in directly.
   */
  private static final class FunFactListener implements Response.Listener {
    final MissionsFragment fragment;
    private FunFactListener(MissionsFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public final void onResponse(Object message) {
      ServerMessage serverMessage = (ServerMessage) message;
      fragment.hideLoading();
      // A null message or a detached fragment leaves the current fun-fact text unchanged.
      if (serverMessage != null && fragment.isAdded()) {
        TextView factView = (TextView) fragment.findView(R.id.text_fun_fact);
        factView.setText(serverMessage.message);
      }
    }
  }

}
