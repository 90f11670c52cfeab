package com.google.android.gms.b;

/**
 * Stand-in for Play services' queued completion notifier.
 */
interface e<TResult> {
    void a(b_2<TResult> task);
}
