/*
 * Stand-in for Google Play services' Task. The served play-services-tasks needs a newer
 * play-services-basement than Google Analytics 8.4.0 can share on one classpath, so this small
 * one is used instead. A task here is already complete: a listener hears of it at once.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final Exception exception;

    Task(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
