package com.google.android.gms.ads.internal.overlay;

/** Stand-in for a Play services ads overlay type; no members are used. */
public interface zzh {
}
