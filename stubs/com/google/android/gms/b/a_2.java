package com.google.android.gms.b;

/**
 * Stand-in for Play services' task completion listener: told when a task completes.
 */
public interface a_2<TResult> {
    void a(b_2<TResult> task);
}
