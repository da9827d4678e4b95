package com.cp.journey.fragment;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cp.journey.R;
import com.cp.journey.api.ApiClient;
import com.cp.journey.model.Exercise;
import com.cp.journey.model.ExerciseList;

/**
 * The {@link com.cp.journey.fragment.MovementsResponseListener} is notified when a request for the movements list has returned. Movements are then loaded into a linear layout container for viewing.
 */

final class MovementsResponseListener implements com.android.volley.Response.Listener {
    /**
     * The active fragment.
     */
    final MovementsFragment fragment;

    /**
     * Creates an instance using the provided fragment to initialize it.
     *
     * @param fragment The active fragment.
     */
    MovementsResponseListener(MovementsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When the request finishes, the method is called and the movements are extracted from the response and loaded into the linear layout container.
     *
     * @param result The request result.
     */
    @Override
    public void onResponse(Object result) {

        // A result that is not an ExerciseList fails this cast; a null result only hides the
        // loading view.
        ExerciseList exerciseList = (ExerciseList) result;

        //cancels loading dialog
        fragment.hideLoading();

        // The loading view is hidden before these checks, so it goes away even for a null result
        // or when isAdded() is false.
        if (exerciseList != null) {

            if (fragment.movementsContainer != null) {

                // Rows are added only if isAdded() is true; they are appended to any rows already in
                // the container.
                if (fragment.isAdded()) {

                    //set received movements into movements array
                    fragment.movements = exerciseList;

                    // Each row's tag is its position among the rows added, and the click listeners
                    // pass it with movements to MovementDetailsActivity.
                    int index = 0;
                    View inflate;

                    //instantiates layout for each movement and populates title, description and image within the layout
                    for (Exercise exercise : exerciseList.exercises) {

                        // Inflated without attaching so the row can be filled in before addView.
                        if ((inflate = fragment.getLayoutInflater()
                                .inflate(R.layout.layout_movement, fragment.movementsContainer, false)) != null) {

                            ((TextView) inflate
                                    .findViewById(R.id.text_title))
                                    .setText(
                                            fragment.getString(R.string.PRIORITY)
                                                    + " " + String.valueOf(exercise.priority));

                            ((TextView) inflate
                                    .findViewById(R.id.text_description))
                                    .setText(String.valueOf(exercise.name));

                            ((NetworkImageView) inflate
                                    .findViewById(R.id.image_movement)).setImageUrl(exercise.imageUrl,
                                    ApiClient.getImageLoader());

                            inflate.setTag(index);
                            inflate.setOnClickListener(new MovementClickListener(this));

                            // The image frame has its own listener, which passes true instead of
                            // false as the last createIntent argument.
                            inflate.findViewById(R.id.frame_image).setOnClickListener(new MovementImageClickListener(this));

                            fragment.movementsContainer.addView(inflate);

                            index++;
                        }
                    }
                }
            }
        }
    }
}
