package com.cp.journey.dialog;

import android.view.View;

/**
 * Tapping anywhere on the overlay calls dismiss on the fragment's dialog.
 */
final class InstructionsDismissListener implements View.OnClickListener {
  final InstructionsFragment fragment;

  InstructionsDismissListener(InstructionsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    this.fragment.getDialog().dismiss();
  }
}
