package com.cp.journey.api;

import com.android.volley.v;

public final class SuccessListener implements v {
    final v listener;

    public SuccessListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        this.listener.a((Object) Boolean.valueOf(true));
    }
}
