package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (play-services-tasks): a task already finished with a
 * result, so a listener is called at once.
 */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }
}
