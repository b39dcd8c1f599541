// STAND-IN for com.google.android.gms.tasks.Task (Google Play services Tasks), which no registry
// here serves. Only what the app calls: a task that has already succeeded when handed out (the
// remote config stand-in has no server to wait for); listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    public boolean isSuccessful() {
        return true;
    }

    /** The listener is called once on the main thread, unless the activity is gone by then. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
