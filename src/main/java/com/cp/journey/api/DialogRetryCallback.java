package com.cp.journey.api;

import android.os.Handler;
import android.os.Message;
import android.app.Activity;

/**
 * Handler callback given to the error dialogs. Handling any message re-sends every parked task
 * through retryAll for the owner's activity and reports the message as handled.
 */
final class DialogRetryCallback implements Handler.Callback {
    final ApiRequestTask owner;

    DialogRetryCallback(ApiRequestTask apiRequestTask) {
        this.owner = apiRequestTask;
    }

    @Override
    public final boolean handleMessage(Message message) {
        ApiRequestTask.retryAll((Activity) this.owner.activityRef.get());
        return true;
    }
}
