/*
 * Submits the input field's typed value when Enter is released, then hides the keyboard.
 */
package com.cp.journey.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cp.journey.util.KeyboardUtils;

final class SubmitKeyListener implements View.OnKeyListener {

  final MissionDetailsFragment fragment;

  SubmitKeyListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }


  @Override
  public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {

    // Fires once per Enter key release.
    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {

      // Detaching first stops later Enter presses from submitting again until a new listener is
      // set.
      v.setOnKeyListener(null);
      CharSequence inputText = ((EditText) v).getText();
      // Null or empty text is submitted as "0" rather than as an empty string.
      String value = ((inputText == null) || (inputText.length() == 0)) ? "0" : inputText.toString();
      fragment.submitAnswer(value);
      KeyboardUtils.hideKeyboard(fragment.activity);
    }
    
    return false;
  }
}
