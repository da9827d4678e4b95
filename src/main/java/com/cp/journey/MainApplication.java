/*
 * Keeps the running application in a static field that onCreate sets, so getInstance and
 * getAppContext return null until then. onCreate also creates ApiClient's shared request queue
 * before any screen can send a request. Typefaces always come from the platform default for the
 * given style.
 */
package com.cp.journey;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.android.volley.RequestQueue;
import com.cp.journey.api.ApiClient;

/**
 * The application: gives static access to itself and its context, hands out the app's typefaces
 * and creates the request queue every API call goes through.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The app ships no font file, so each style maps to the platform default typeface of that
     * style (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC).
     */
    public Typeface getTypeface(final int style) {
        return Typeface.defaultFromStyle(style);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiClient.requestQueue = new RequestQueue();
    }
}
