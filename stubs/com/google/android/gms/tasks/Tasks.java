/*
 * Stand-in for Google Play services' Tasks (see Task for why it is not served here): a task that
 * has completed with a result.
 */
package com.google.android.gms.tasks;

public final class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(null);
    }
}
