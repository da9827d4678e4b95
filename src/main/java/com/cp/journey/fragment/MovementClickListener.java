package com.cp.journey.fragment;

import android.view.View;

import com.cp.journey.activity.MovementDetailsActivity;

/**
 * Represents a click listener that opens the movement detail activity when clicked.
 */
final class MovementClickListener implements View.OnClickListener {
    /**
     * The response listener.
     */
    final MovementsResponseListener listener;

    /**
     * Creates an instance of the click listener using the provided listener to initialize it.
     *
     * @param listener The response listener.
     */
    MovementClickListener(MovementsResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the movement details activity if the movement hasn't been locked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // The lock stops a double tap from starting two details screens; it stays set until the
        // fragment's onResume() clears it.
        if (!listener.fragment.clickLocked) {
            listener.fragment.clickLocked = true;
            // Opens at the tapped row's tag index, with false as the last argument.
            listener.fragment.getActivity().startActivity(MovementDetailsActivity
                    .createIntent(listener.fragment.getActivity().getApplicationContext(),
                            listener.fragment.movements,
                            (int) view.getTag(),
                            false));
        }
    }
}
