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

      View mainLayout = fragment.activity.findViewById(R.id.main_layout);
      if (mainLayout != null) {

        View root = mainLayout.getRootView();
        // Height taken from the main layout by other content, e.g. a soft keyboard
        int heightDiff = (root != null ? root.getHeight() : 0) - mainLayout.getHeight();
        // Over 100dp of height taken away counts as an open keyboard. At density 3, 100dp is
        // 300px, so a 1920px root over a 1200px layout gives 720 and counts.
        fragment.keyboardOpen = (heightDiff > UiUtils.dpToPx(fragment.activity, 100.0F));
        // The top spacer is hidden only while the keyboard is open and the calendar is visible.
        fragment.activity.findViewById(R.id.spacer_top).setVisibility((!fragment.keyboardOpen || (fragment.calendarView.getVisibility() != View.VISIBLE)) ? View.VISIBLE : View.GONE);
        fragment.activity.findViewById(R.id.layout_page_indicator_control).setVisibility(!fragment.keyboardOpen ? View.VISIBLE : View.GONE);

        if (fragment.keyboardOpen) {

          if (fragment.showCalendarOnLoad) {

            // The scrolledDown and scrolledBack flags make each scroll happen once per keyboard
            // opening, not on every layout pass.
            if (!fragment.scrolledDown) {

              ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = false;
              // Scrolls down by the covered height and locks scrolling.
              fragment.rootView.scrollTo(0, heightDiff);
              fragment.scrolledDown = true;
            }

            fragment.scrolledBack = false;
          } else {

            if (!fragment.scrolledBack) {

              ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = true;
              fragment.rootView.scrollTo(0, 0);
              fragment.scrolledBack = true;
            }

            fragment.scrolledDown = false;
          }
        } else {

          ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = true;
        }
      }
    }
  }
}
