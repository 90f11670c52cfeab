package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' task: an outcome that completes once.
 */
public abstract class b_2<TResult> {
    /** Adds a completion listener that runs on the executor. */
    public abstract b_2<TResult> a(Executor executor, a_2<TResult> listener);

    /** True when the task completed without an exception. */
    public abstract boolean a();

    /** The exception the task failed with, or null. */
    public abstract Exception b();
}
