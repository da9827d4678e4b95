/*
 * Keeps the rating seek bar's thumb label equal to its progress while it moves and submits the
 * rating when a drag ends.
 */
package com.cp.journey.fragment;

import android.widget.SeekBar;

import com.cp.journey.MainApplication;
import com.cp.journey.util.UiUtils;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

  final MissionDetailsFragment fragment;
  final SeekBar seekBar;

  SeekBarChangeListener(MissionDetailsFragment missionDetailsFragment, SeekBar seek) {
    fragment = missionDetailsFragment;
    seekBar = seek;
  }
  
  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    UiUtils.setThumbText((MainApplication) fragment.activity.getApplication(), this.seekBar,
        String.valueOf(this.seekBar.getProgress()));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {

    // Submits when no rating was recorded or the final progress differs from ratingValue, which
    // the touch listener sets at touch-down; releasing on the starting value sends nothing.
    if (fragment.ratingValue == null || (seekBar != null && (fragment.ratingValue.intValue() != seekBar.getProgress()))) {
      fragment.submitAnswer(String.valueOf(seekBar.getProgress()));
    }
  }
}
