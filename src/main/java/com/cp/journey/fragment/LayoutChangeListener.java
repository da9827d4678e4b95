package com.cp.journey.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cp.journey.R;
import com.cp.journey.util.UiUtils;
import com.cp.journey.view.ScrollViewWithScrollControll;

final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final MissionDetailsFragment fragment;

  LayoutChangeListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onGlobalLayout() {

    if (fragment.userVisible) {

      View r = fragment.activity.findViewById(R.id.main_layout);
      if (r != null) {

        View root = r.getRootView();
        // Height taken from the main layout by other content, e.g. a soft keyboard
        int heightDiff = (root != null ? root.getHeight() : 0) - r.getHeight();
        // Over 100dp of height taken away counts as an open keyboard. At density 3, 100dp is
        // 300px, so a 1920px root over a 1200px layout gives 720 and counts.
        fragment.resumed = (heightDiff > UiUtils.dpToPx(fragment.activity, 100.0F));
        // The top spacer is hidden only while the keyboard is open and the calendar is visible
        // (0).
        fragment.activity.findViewById(R.id.spacer_top).setVisibility((!fragment.resumed || (fragment.calendarView.getVisibility() != 0)) ? 0 : 8);
        fragment.activity.findViewById(R.id.layout_page_indicator_control).setVisibility(!fragment.resumed ? 0 : 8);

        if (fragment.resumed) {

          if (fragment.showCalendarOnLoad) {

            // The loaded and paused flags make each scroll happen once per keyboard opening, not
            // on every layout pass.
            if (!fragment.loaded) {

              ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = false;
              // Scrolls down by the covered height and locks scrolling.
              fragment.rootView.scrollTo(0, heightDiff);
              fragment.loaded = true;
            }

            fragment.paused = false;
          } else {

            if (!fragment.paused) {

              ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = true;
              fragment.rootView.scrollTo(0, 0);
              fragment.paused = true;
            }

            fragment.loaded = false;
          }
        } else {

          ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = true;
        }
      }
    }
  }
}
