package org.galvalor.stark.util.runtime;

import android.os.Build;

public final class SdkVersion {
    /**
     * API level 11. current() wraps the running device's SDK_INT.
     */
    public static final SdkVersion HONEYCOMB = new SdkVersion(11);

    private final int apiLevel;

    private SdkVersion(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public static SdkVersion current() {
        return new SdkVersion(Build.VERSION.SDK_INT);
    }

    /**
     * Inclusive: a level equal to the given one counts.
     */
    public boolean isAtLeast(SdkVersion version) {
        return apiLevel >= version.apiLevel;
    }
}
