/*
 * Pairs a value with the SystemClock uptime, in milliseconds, at which it was wrapped.
 */
package org.galvalor.stark.nativeads.impression;

import android.os.SystemClock;

public class TimedValue<T> {
    public final T value;
    public long timestamp;

    public TimedValue(T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }
}
