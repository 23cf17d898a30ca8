package com.google.android.gms.tasks;

/**
 * Stand-in for the Play task of the in-app review prompt (Play services are not served here).
 */
public class Task<TResult> {
}
