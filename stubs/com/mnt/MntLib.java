package com.mnt;

/**
 * Stand-in for the Bat (mnt) SDK's loader. The SDK's MntNative is not stood in for, so the Bat
 * adapter reports itself not ready and this is never reached.
 */
public class MntLib {
    public static void load(MntBuild build) {
    }
}
