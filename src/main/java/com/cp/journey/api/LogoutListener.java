package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.util.Prefs;

public final class LogoutListener implements v {
    final v listener;

    public LogoutListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        Prefs.clearUserData();
        if (this.listener != null) {
            this.listener.a((Object) Boolean.valueOf(true));
        }
    }
}
