package com.google.android.gms.tasks;

/**
 * Stand-in for the Play task completion listener of the in-app review prompt (Play services are
 * not served here): called with the finished prompt.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
