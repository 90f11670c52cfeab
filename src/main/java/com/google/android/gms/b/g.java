/*
 * A task that finishes once, with either a result or an exception. a(result), a(exception) and
 * b(exception) set c and store the value under lock a, then call b.a(this) outside that lock.
 * Adding a listener wraps it in a d_2, hands it to b, then calls d(), which calls b.a(this) only
 * if the task is already done.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 *可以被设置为已完成的任务
 */
final class g<TResult> extends b_2<TResult> {
    private TResult d;
    private Exception e;
    //显示任务结束
    private boolean c;
    private final Object a = new Object();
    private final f<TResult> b = new f<TResult>();


    /**
     * Reached only while a is held, so the check of c and the set that follows cannot interleave
     * with another completion.
     */
    private void c() {
        com.google.android.gms.common.internal.c_2.a(!this.c, "Task is already complete");
    }

    /**
     * 任务已完成时，开始对侦听器队列进行处理
     */
    private void d() {
        synchronized (a) {
            if (!c)
                return;
        }
        b.a(this);
    }

    @Override
    public b_2<TResult> a(Executor executor, final a_2<TResult> listener) {
        b.a(new d_2(executor, listener));
        d();
        return this;
    }

    public void a(Exception exception) {
        com.google.android.gms.common.internal.c_2.a(exception, "Exception must not be null");

        synchronized (a) {
            c();
            this.c = true;
            this.e = exception;
        }
        b.a(this);
    }

    public void a(TResult result) {
        synchronized (a) {
            c();
            this.c = true;
            this.d = result;
        }
        b.a(this);
    }

    @Override
    public boolean a() {
        synchronized (a) {
            // True only when the task is complete and has no exception. A task finished with a
            // null result still returns true; an unfinished task returns false.
            if (c) {
                if (null == e) return true;
            }
            return false;
        }
    }

    @Override
    public Exception b() {
        synchronized (a) {
            return e;
        }
    }

    public boolean b(Exception exception) {
        com.google.android.gms.common.internal.c_2.a(exception, "Exception must not be null");

        synchronized (a) {
            // Unlike a(Exception), a task that is already complete returns false here without
            // calling the check.
            if (this.c) return false;
            this.c = true;
            this.e = exception;
        }
        b.a(this);
        return true;
    }
}
