/*
 * Pairs one listener with the Executor it runs on. a(task) returns at once if the listener is
 * null; otherwise it submits a runnable that, while holding lock b, checks the listener again and
 * calls it with the task.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 *在指定的Executor上通知完成监听器
 */
class d_2<TResult> implements e<TResult> {
    //同步监听器锁
    private final Object b = new Object();
    private final Executor a;
    private a_2<TResult> c;

    public d_2(Executor executor, a_2<TResult> listener) {
        this.a = executor;
        this.c = listener;
    }

    @Override
    public void a(final b_2<TResult> task) {
        synchronized (b) {
            if (c == null) {
                return;
            }
        }
        a.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (b) {
                    if (c != null) {
                        c.a(task);
                    }
                }
            }
        });
    }
}
