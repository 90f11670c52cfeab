package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Play services' notifier queue: holds notifiers until the task completes, then
 * hands the task to each one once.
 */
class f<TResult> {
    private final Object lock = new Object();
    private final Queue<e<TResult>> queue = new ArrayDeque<e<TResult>>();

    public void a(e<TResult> notifier) {
        synchronized (lock) {
            queue.add(notifier);
        }
    }

    public void a(b_2<TResult> task) {
        while (true) {
            e<TResult> next;
            synchronized (lock) {
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            next.a(task);
        }
    }
}
