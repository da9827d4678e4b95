/*
 * Shows a frameless, transparent overlay of instruction callouts and moves each one next to the
 * on-screen view it explains. Until positioning has run, onCreateView inflates the overlay and
 * registers InstructionsLayoutListener, which calls positionInstructions after layout, once the
 * callouts have real sizes. positionInstructions finds up to five targets in the toolbar and page
 * views, reads their screen positions, and offsets each callout by padding before showing it. Any
 * tap on the overlay dismisses the dialog.
 */
package com.cp.journey.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InstructionsFragment extends android.app.DialogFragment {
    private int layoutRes;
    /**
     * Set once positioning has run. It stops later layout passes, including those caused by the
     * padding changes, from positioning again.
     */
    boolean instructionsShown;
    View pageView;
    View toolbarView;

    @SuppressWarnings("unused")
    public InstructionsFragment() {
        this(null, null);
    }

    public InstructionsFragment(View pageView, View toolbarView) {
        this.layoutRes = com.cp.journey.R.layout.fragment_missions_instructions;
        this.pageView = pageView;
        this.toolbarView = toolbarView;
        setStyle(STYLE_NO_FRAME, com.cp.journey.R.style.Journey_TransparentDialog);
    }

    // Moves each instruction overlay next to the on-screen view it describes.
    void positionInstructions() {
        View parentView = getView();
        // Made again by the system with no views handed in: the targets are in the activity's window.
        if (this.pageView == null) {
            this.pageView = this.toolbarView = getActivity().getWindow().getDecorView();
        }
        // Reused for every target; each getLocationOnScreen call overwrites both x and y.
        int[] viewLocation = {0, 0};
        View viewToHighlight = this.toolbarView.findViewById(com.cp.journey.R.id.action_score);
        if(viewToHighlight != null) {
            viewToHighlight.getLocationOnScreen(viewLocation);
            View instructionPoints = parentView.findViewById(com.cp.journey.R.id.instruction_points);
            // Puts the callout's right edge at the target's left edge, then shifts it right by a
            // quarter of the target's width. For example, target x 900, width 80 and callout width
            // 300 give left 600 and left padding 620.
            int left = viewLocation[0] - instructionPoints.getWidth();
            int top = viewLocation[1];
            instructionPoints.setPadding(viewToHighlight.getWidth() / 4 + left, top, 0, 0);
            instructionPoints.setVisibility(View.VISIBLE);
        }
        viewToHighlight = this.toolbarView.findViewById(com.cp.journey.R.id.action_refresh);
        if(viewToHighlight != null) {
            viewToHighlight.getLocationOnScreen(viewLocation);
            View instructionSettings = parentView.findViewById(com.cp.journey.R.id.instruction_settings);
            int left = viewLocation[0] - instructionSettings.getWidth();
            int top = viewLocation[1];
            // Shifted right by half the target's width and up by half its height. For example, x
            // 900, y 40, width 80, height 60 and callout width 300 give left padding 640 and top
            // padding 10.
            instructionSettings.setPadding(left + viewToHighlight.getWidth() / 2, top - viewToHighlight.getHeight() / 2, 0, 0);
            instructionSettings.setVisibility(View.VISIBLE);
        }
        // The slogan is searched for from the page's root view, not the page view, and only its y
        // offset is used.
        viewToHighlight = this.pageView.getRootView().findViewById(com.cp.journey.R.id.text_slogan);
        if(viewToHighlight != null) {
            viewToHighlight.getLocationOnScreen(viewLocation);
            View instructionMenu = parentView.findViewById(com.cp.journey.R.id.instruction_menu);
            int top = viewLocation[1];
            instructionMenu.setPadding(0, top, 0, 0);
            instructionMenu.setVisibility(View.VISIBLE);
        }
        viewToHighlight = this.pageView.findViewById(com.cp.journey.R.id.mission_card_3);
        if(viewToHighlight != null) {
            viewToHighlight.getLocationOnScreen(viewLocation);
            View instructionMissions = parentView.findViewById(com.cp.journey.R.id.instruction_missions);
            // Starts three quarters of the way across the card: x 100 with width 400 gives left
            // padding 400.
            int left = (int) (viewLocation[0] + viewToHighlight.getWidth() * 0.75);
            int top = viewLocation[1];
            instructionMissions.setPadding(left, top, 0, 0);
            instructionMissions.setVisibility(View.VISIBLE);
        }
        viewToHighlight = this.pageView.findViewById(com.cp.journey.R.id.text_title_fun_fact);
        if(viewToHighlight != null) {
            viewToHighlight.getLocationOnScreen(viewLocation);
            View instructionFact = parentView.findViewById(com.cp.journey.R.id.instruction_fact);
            // Puts the callout's bottom at the fun-fact title's top: y 800 with callout height 150
            // gives top padding 650.
            int top = viewLocation[1] - instructionFact.getHeight();
            instructionFact.setPadding(0, top, 0, 0);
            instructionFact.setVisibility(View.VISIBLE);
        }
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View parentView = inflater.inflate(this.layoutRes, null);
      if (!this.instructionsShown) {
          parentView.getViewTreeObserver().addOnGlobalLayoutListener(new InstructionsLayoutListener(this));
      }
      if (parentView != null) {
          parentView.setOnClickListener(new InstructionsDismissListener(this));
      }
      return parentView;
  }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
