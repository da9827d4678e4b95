/*
 * Runs positioning once after the overlay is laid out. The flag is set before
 * positionInstructions, whose padding changes trigger further layout passes that then do nothing.
 */
package com.cp.journey.dialog;

import android.view.ViewTreeObserver;

final class InstructionsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final InstructionsFragment fragment;

  InstructionsLayoutListener(InstructionsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    if(!this.fragment.instructionsShown) {
      this.fragment.instructionsShown = true;
      this.fragment.positionInstructions();
    }
  }

}
