package org.hera.crash;

import android.os.Bundle;

/**
 * Forces subclasses to implement onEvent, which CrashCallback leaves empty.
 */
public abstract class CrashEventCallback extends CrashCallback {
    @Override
    public abstract void onEvent(int code, String tag, Bundle bundle);
}
