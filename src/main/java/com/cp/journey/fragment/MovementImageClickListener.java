package com.cp.journey.fragment;

import android.view.View;

import com.cp.journey.activity.MovementDetailsActivity;

/**
 * Represents a click listener that opens the movement detail activity when the movement image is clicked.
 */
final class MovementImageClickListener implements View.OnClickListener {
    /**
     * The response listener.
     */
    final MovementsResponseListener listener;

    /**
     * Creates an instance of the click listener using the provided listener to initialize it.
     *
     * @param listener The response listener.
     */
    MovementImageClickListener(MovementsResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the movement details activity if the view is not null and the movement isn't locked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {

        if (view != null) {

            // The index tag is read from the clicked view's parent, which must be the row that
            // received setTag; with no parent, index 0 is used.
            View parent = (View) view.getParent();

            // Shares the fragment's clickLocked flag with MovementClickListener, so a tap on
            // either target locks both.
            if (!listener.fragment.clickLocked) {
                listener.fragment.clickLocked = true;
                listener.fragment.getActivity().startActivity(MovementDetailsActivity
                        .createIntent(listener.fragment.getActivity().getApplicationContext(),
                                listener.fragment.movements,
                                parent != null ? (int) parent.getTag() : 0,
                                true));
            }
        }
    }
}
