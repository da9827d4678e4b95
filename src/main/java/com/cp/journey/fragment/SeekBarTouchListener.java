/*
 * On touch-down, records the seek bar's starting progress in ratingValue, highlights the container
 * and labels the thumb; on touch-up, restores the normal background. Returning false lets the seek
 * bar still handle the touch.
 */
package com.cp.journey.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.util.UiUtils;

final class SeekBarTouchListener implements View.OnTouchListener {

  final MissionDetailsFragment fragment;
  final SeekBar seekBar;

  SeekBarTouchListener(MissionDetailsFragment missionDetailsFragment, SeekBar seek) {
    fragment = missionDetailsFragment;
    seekBar = seek;
  }

  @Override
  public final boolean onTouch(final View view, final MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_DOWN) {

      // With no prior rating and progress 0, -1 is stored instead of 0, so releasing at 0 still
      // differs and submits "0".
      if ((fragment.ratingValue == null) && (seekBar.getProgress() == 0)) {
        fragment.ratingValue = -1;
      } else {
        fragment.ratingValue = seekBar.getProgress();
      }
      
      fragment.getSeekBarContainer().setBackgroundResource(R.drawable.bg_seekbar_focused);
      UiUtils.setThumbText((MainApplication) fragment.activity.getApplication(), seekBar, String.valueOf(seekBar.getProgress()));
    } else if (event.getAction() == MotionEvent.ACTION_UP) {

      fragment.getSeekBarContainer().setBackgroundResource(R.drawable.bg_progress_bar);
    }

    return false;
  }
}
