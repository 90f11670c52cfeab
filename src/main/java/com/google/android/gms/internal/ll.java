/*
 * An interface that adds to lp: string-taking calls, a call returning lq, a nine-argument call
 * mixing overlay types, a boolean and other objects, and a nested callback type with no arguments.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.internal.overlay.zzh;
import com.google.android.gms.ads.internal.overlay.zzq;
import com.google.android.gms.ads.internal.zzf;

public interface ll extends lp {
    void a();

    void a(gf adRequestParams, zzh overlay, kd adLoadListener, zzq overlayListener, boolean enabled, kk mediaCallback, km adEventListener, zzf adsInternal, ne adSettings);

    void a(a_2 callback);

    void a(String str);

    lq b();

    void b(String str);

    void c(String str);

    public interface a_2 {
        void a();
    }
}
