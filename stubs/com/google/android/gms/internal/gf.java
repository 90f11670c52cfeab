package com.google.android.gms.internal;

/** Stand-in for a Play services ads internal type; no members are used. */
public interface gf {
}
