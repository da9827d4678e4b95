package com.cp.journey.fragment;

import android.view.ViewTreeObserver;

import com.cp.journey.dialog.InstructionsFragment;
import com.cp.journey.util.Prefs;

import java.util.ArrayList;

final class InstructionsLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final MissionsFragment fragment;

    InstructionsLayoutListener(MissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // The first global layout with a root height, while the instructions were not shown for the
        // stored email, appends the email, shows them and stops listening.
        if (!Prefs.instructionsShownForEmail()
                && fragment.rootView.getHeight() > 0) {
            fragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ArrayList<String> shown = Prefs.getInstructionsShown();
            shown.add(Prefs.getString("email"));
            StringBuilder b = new StringBuilder();
            // Each entry is followed by ";", so ["a", "b"] is saved as "a;b;".
            for (String s : shown)
                b.append(s).append(";");
            Prefs.putString(
                    "instructions_shown", b.toString());
            new InstructionsFragment(
                    fragment.rootView, fragment.actionBarView).show(
                    fragment.getActivity().getFragmentManager(), "instructions");
        }
    }
}
