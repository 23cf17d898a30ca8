package com.google.android.gms.tasks;

/**
 * Stand-in for the play-services task source the crash-reporting switch completes.
 */
public final class TaskCompletionSource {
    public Object result;

    public void setResult(Object result) {
        this.result = result;
    }
}
