/*
 * Screens subclass this. The three-argument onCreateView forwards to an abstract two-argument one,
 * which sets the rootView that findView searches. A counter pairs each showProgress with a
 * hideLoading, so overlapping requests share one ProgressDialogFragment. openFragment swaps
 * screens in R.id.fragment_container and puts each change on the back stack that BaseActivity
 * pops.
 */
package com.cp.journey.activity.base;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cp.journey.dialog.ProgressDialogFragment;

/**
 * Base of the app's fragments: keeps the root view and the host activity, builds the view through
 * onCreateView(LayoutInflater, ViewGroup), and shows a progress dialog while requests run.
 */
public abstract class BaseFragment extends Fragment {
    public View rootView;
    /**
     * Set in onAttach. getLocalizedString, showProgress and setActionBarVisible read it, so they
     * need the fragment to be attached.
     */
    public Activity activity;
    /** Open showProgress calls; the dialog goes when each has had its hideLoading. */
    private int progressCount;
    private ProgressDialogFragment progressDialog;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    public View inflate(final LayoutInflater inflater, final ViewGroup container, final int layoutId) {
        // attachToRoot is false: the caller adds or returns the view, and container only supplies
        // the layout parameters.
        return inflater.inflate(layoutId, container, false);
    }

    public View findView(final int id) {
        // Null until the subclass has set rootView in onCreateView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * Builds this fragment's view; subclasses set rootView and return it.
     */
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    /**
     * Shows the progress dialog with the message on the first of nested calls; cancelable lets
     * back close it.
     */
    public void showProgress(final String message, final boolean cancelable) {
        // The post-increment tests the old count: calls 1, 2 and 3 leave the count at 1, 2 and 3,
        // and only the first shows the dialog. Without an activity the count still rises, so the
        // matching hideLoading calls still balance.
        if (progressCount++ == 0 && activity != null) {
            final Bundle args = new Bundle();
            args.putString("message", message);
            progressDialog = ProgressDialogFragment.newInstance();
            progressDialog.setArguments(args);
            progressDialog.setCancelable(cancelable);
            progressDialog.show(activity.getFragmentManager(), "progress");
        }
    }

    /**
     * Ends one showProgress call; the dialog is dismissed when none is left open. Extra calls do
     * nothing. A dialog no longer in a fragment manager (its activity gone) has nothing to dismiss.
     */
    public void hideLoading() {
        // A count of 2 falls to 1 and keeps the dialog; 1 falls to 0 and dismisses it. The
        // progressCount > 0 test keeps extra calls from going below zero. dismissAllowingStateLoss
        // also works after the activity has saved its state.
        if (progressCount > 0 && --progressCount == 0 && progressDialog != null) {
            if (progressDialog.getFragmentManager() != null) {
                progressDialog.dismissAllowingStateLoss();
            }
            progressDialog = null;
        }
    }

    public String getLocalizedString(final int resId) {
        return activity.getString(resId);
    }

    /**
     * Replaces this screen in R.id.fragment_container with a new fragment of the given class.
     * The change goes on the back stack, so Back (activity.onBackPressed()) returns here.
     */
    public void openFragment(final Class fragmentClass) {
        try {
            // newInstance needs a public no-argument constructor; any reflective failure becomes
            // an IllegalArgumentException. The class name becomes the fragment's tag.
            getFragmentManager().beginTransaction()
                    .replace(com.cp.journey.R.id.fragment_container, (Fragment) fragmentClass.newInstance(),
                            fragmentClass.getName())
                    .addToBackStack(null).commit();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot open " + fragmentClass, e);
        }
    }

    /**
     * Shows or hides the host activity's (platform) action bar, when it has one.
     */
    public void setActionBarVisible(final boolean visible) {
        final ActionBar actionBar = activity == null ? null : activity.getActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
