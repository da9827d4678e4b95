package com.cp.journey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.MissionListListener;
import com.cp.journey.model.ExerciseList;

/**
 * A fragment representing a list of movements.
 */
public class MovementsFragment extends BaseFragment {

    /**
     *
     * movements Exercise list sent by the server.
     */
    ExerciseList movements;

    /**
     * movementsContainer linear layout containing movement layout.
     */
    ViewGroup movementsContainer;

    /**
     * Set when a movement's details are started and cleared in onResume(), so one tap burst
     * opens only one details screen.
     */
    boolean clickLocked = false;

    /**
     * The {@link com.android.volley.Response.Listener} responseListener is notified when a Movements request has finished making its call to the server. The responseListener then hides the loading dialog and initializes the movements layout.
     */
    private com.android.volley.Response.Listener responseListener = new MovementsResponseListener(this);

    /**
     * Inflates the appropriate resources.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        rootView = inflate(inflater, container, R.layout.fragment_movements);
        //loads appropriate movements layout
        movementsContainer = (ViewGroup) findView(R.id.layout_movements);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * A request is executed for movements given the movements access key. A loading dialog is created while making the request.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // No request is made once the activity is finishing.
        if (!getActivity().isFinishing()) {
            // Without both an access key and a base address nothing is requested and no loading
            // view is shown.
            if (ApiClient.hasAccessKey()
                    && ApiClient.hasBaseAddress()) {

                // Hidden again by MovementsResponseListener when the response arrives.
                showProgress(getString(R.string.Loading), true);

                android.app.Activity activity =
                        getActivity();

                MissionListListener listHandler =
                        new MissionListListener(responseListener);
                // The same listener is passed both directly and wrapped in MissionListListener.
                ApiClient
                        .executeRequest(
                                new ApiRequestTask(
                                        activity,
                                        Request.Method.GET,
                                        true,
                                        "tools/movements/",
                                        null,
                                        3,
                                        listHandler,
                                        responseListener));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Unlocks movement clicks, which MovementClickListener and MovementImageClickListener lock
        // when they start a details screen.
        clickLocked = false;
    }
}
