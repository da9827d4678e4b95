/*
 * On an AsyncTask background thread, asks GoogleCloudMessaging for an id for the sender number
 * stored in Prefs. It then writes the version code and the id to Prefs, in that order. An
 * IOException is printed and gives null, and Prefs stays as it was.
 */
package com.cp.journey;

import android.os.AsyncTask;

import com.cp.journey.util.Prefs;
import com.cp.journey.util.VersionUtils;

import java.io.IOException;

/**
 * Registers the device with the push service off the main thread, for the stored
 * gcm_project_number, and stores the registration id with the app version code it was made for,
 * as Prefs.getRegistrationId reads them. A failed registration stores nothing, so the next start
 * tries again.
 */
public class RegistrationTask extends AsyncTask<Void, Void, String> {
    /**
     * Used as the context passed to GoogleCloudMessaging.getInstance.
     */
    private final MainApplication app;

    public RegistrationTask(final MainApplication app) {
        this.app = app;
    }

    @Override
    protected String doInBackground(final Void... params) {
        try {
            final String registrationId = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(app)
                    .register(Prefs.getString("gcm_project_number"));
            // The version goes first, so a stored id is never read without its version.
            Prefs.putString("appVersion", String.valueOf(VersionUtils.getVersionCode()));
            Prefs.putString("registration_id", registrationId);
            return registrationId;
        } catch (final IOException e) {
            e.printStackTrace();
            // Null is the task's result when registration fails.
            return null;
        }
    }
}
