/*
 * Lets a producer finish one task. a() returns the held g, and the other calls pass a result or an
 * exception straight to that same g.
 */
package com.google.android.gms.b;

/**
 *任务的完成类
 */
public class c_2<TResult> {
    private final g<TResult> a = new g<TResult>();

    public b_2<TResult> a() {
        return a;
    }

    public void a(Exception exception) {
        a.a(exception);
    }

    public void a(TResult result) {
        a.a(result);
    }

    public boolean b(Exception exception) {
        return a.b(exception);
    }
}
