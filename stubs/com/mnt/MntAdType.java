package com.mnt;

/** Stand-in for the Bat (mnt) SDK's ad types. */
public enum MntAdType {
    NATIVE;

    public int getType() {
        return ordinal();
    }
}
