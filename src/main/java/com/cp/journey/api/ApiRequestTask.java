/*
 * Describes one API request and handles its failures. ApiClient.executeRequest reuses a task as
 * Volley's error listener and as the source of headers and params. onErrorResponse then either
 * retries, reports "network_error" or null to a listener, refreshes the server config, signs the
 * user out, or shows an error dialog. Tasks waiting on a dialog are parked in a static map keyed
 * by url. The dialog's retry callback calls retryAll, which re-sends every parked task and clears
 * the map. The static dialog and the map are only touched while holding the map's lock.
 */
package com.cp.journey.api;

import android.os.Handler;
import android.app.Fragment;
import android.app.DialogFragment;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.NoConnectionError;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.dialog.ConnectionErrorDialogFragment;
import com.cp.journey.dialog.NoInternetDialogFragment;
import com.cp.journey.util.Prefs;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequestTask implements Response.ErrorListener {
    /**
     * One error dialog is shared by all tasks, so concurrent failures queue behind it instead of
     * stacking dialogs.
     */
    private static DialogFragment dialog;
    /**
     * Held weakly so a queued request does not keep a finished activity alive.
     */
    WeakReference activityRef;
    private Handler.Callback dialogDismissCallback = new NavigateToConnectCallback(this);
    Response.Listener responseListener;
    /**
     * Total attempts allowed from onErrorResponse: because retryCount starts at 1, maxRetries 3
     * permits two re-sends (count 1 to 2, then 2 to 3, then 3 < 3 fails).
     */
    int maxRetries;
    Map params;
    private int retryCount;
    int method;
    private Handler.Callback retryCallback = new DialogRetryCallback(this);
    boolean requiresAuth;
    String url;
    Response.Listener callbackListener;
    /**
     * Keyed by url, so a second failing task with the same url replaces the earlier one and only
     * the latest is retried.
     */
    private static final HashMap pendingTasks = new HashMap();

    public ApiRequestTask(Activity activity, int method, boolean requiresAuth, String url, Map params, int maxRetries, Response.Listener responseListener, Response.Listener callbackListener) {
        this.activityRef = new WeakReference(activity);
        this.method = method;
        this.requiresAuth = requiresAuth;
        this.url = url;
        this.maxRetries = maxRetries;
        this.responseListener = responseListener;
        this.callbackListener = callbackListener;
        this.params = params;
        this.retryCount = 1;
    }

    /**
     * Resets each task's retry budget before re-sending it. The map is cleared after the loop
     * rather than during it, so iteration stays valid.
     */
    public static void retryAll(Activity activity) {
        synchronized (pendingTasks) {
            removeDialogIfNeeded(activity);
            for (ApiRequestTask apiRequestTask : (Collection<ApiRequestTask>) pendingTasks.values()) {
                apiRequestTask.retryCount = 1;
                ApiClient.executeRequest(apiRequestTask);
            }
            pendingTasks.clear();
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    // Shows the error dialog and queues this task until the user retries.
    private void showErrorDialog(Activity activity, DialogFragment errorDialog) {
        // With no activity the task is neither shown nor parked, so it is dropped.
        if (activity != null) {
            synchronized (pendingTasks) {
                // A dialog is shown only when none is up for this activity; otherwise the task is
                // just parked behind the existing one.
                if (removeDialogIfNeeded(activity)) {
                    dialog = errorDialog;
                    try {
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        // A leftover fragment with the same tag is removed first, so show does not
                        // add a duplicate.
                        Fragment fragment = fragmentManager.findFragmentByTag("NETWORK_ERROR_DIALOG");
                        if (fragment != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(fragment);
                            transaction.commit();
                            fragmentManager.executePendingTransactions();
                        }
                        errorDialog.show(fragmentManager, "NETWORK_ERROR_DIALOG");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                pendingTasks.put(this.url, this);
            }
        }
    }

    // Removes a dialog that belongs to another activity; returns whether a new dialog may be shown.
    private static boolean removeDialogIfNeeded(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (dialog == null) {
                // Adopts a dialog still attached under the tag, for example after the static
                // reference was reset.
                dialog = (DialogFragment) fragmentManager.findFragmentByTag("NETWORK_ERROR_DIALOG");
            }
            if (dialog == null || dialog.getActivity() == activity) {
                return dialog == null;
            } else {
                try {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(dialog);
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // saved its state.
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog = null;
                return true;
            }
        }
    }

    // True when the error was caused by rejected credentials.
    private static boolean isAuthError(VolleyError error) {
        // && binds tighter than ||, so this is true for any AuthFailureError, or for an
        // IOException cause whose message mentions "authentication".
        return (error.getCause() instanceof IOException) && error.getMessage().contains("authentication") || (error instanceof com.android.volley.AuthFailureError);
    }

    private void showNetworkErrorDialog(Activity activity) {
        ConnectionErrorDialogFragment connectionErrorDialogFragment = new ConnectionErrorDialogFragment(this.retryCallback, this.dialogDismissCallback);
        showErrorDialog(activity, connectionErrorDialogFragment);
    }

    public final Activity getActivity() {
        return (Activity) this.activityRef.get();
    }

    /**
     * Branches are tried in order, and only the retry branch re-sends the request itself.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        Activity activity = (Activity) this.activityRef.get();
        // The caller's screen is gone, so the callback gets null and nothing is retried.
        if (activity == null || activity.isFinishing()) {
            if (this.callbackListener != null) {
                this.callbackListener.onResponse(null);
            }
        } else if (!ApiClient.isNetworkAvailable(activity)) {
            // No connectivity: the no-internet dialog is shown and the task waits for retryAll
            // without spending its retry budget.
            NoInternetDialogFragment noInternetDialogFragment = new NoInternetDialogFragment(this.retryCallback);
            showErrorDialog(activity, noInternetDialogFragment);
        } else if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            // A 400 triggers a fresh server-config fetch for the stored base address, handled by
            // NavigateToMainListener, and the caller still gets null.
            ApiClient.fetchServerConfig(getActivity(), Prefs.getString("base_address"), new NavigateToMainListener(this));
            if (this.callbackListener != null) {
                this.callbackListener.onResponse(null);
            }
        } else if (this.retryCount < this.maxRetries) {
            this.retryCount++;
            // Auth failures wait one second before the same task is re-sent.
            if (isAuthError(error)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                }
            }
            ApiClient.executeRequest(this);
        } else if (this.url == null || !this.url.contains("https://api-")) {
            if ((error instanceof ServerError) || (error instanceof NoConnectionError)) {
                // A 422 is passed to the response listener as "network_error"; the wrapping JSON
                // listeners then fail to parse it and report null.
                if (error.networkResponse == null || error.networkResponse.statusCode != 422) {
                    showNetworkErrorDialog((Activity) this.activityRef.get());
                    return;
                } else if (this.responseListener != null) {
                    this.responseListener.onResponse("network_error");
                    return;
                } else {
                    return;
                }
            } else if ("account/sign-in/".equals(this.url) && isAuthError(error)) {
                if (this.responseListener != null) {
                    this.responseListener.onResponse("network_error");
                    return;
                }
                return;
            } else {
                if (isAuthError(error)) {
                    // Any other auth failure wipes the stored user data and reopens MainActivity.
                    Prefs.clearUserData();
                    activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(MainActivity.createIntent(activity.getApplicationContext()));
                    }
                }
                if (this.callbackListener != null) {
                    this.callbackListener.onResponse(null);
                }
            }
        } else if (error.networkResponse == null || error.networkResponse.statusCode != 500) {
            if (this.responseListener != null) {
                this.responseListener.onResponse("network_error");
            }
        } else {
            showNetworkErrorDialog((Activity) this.activityRef.get());
        }
    }
}
