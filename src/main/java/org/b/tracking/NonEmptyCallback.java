package org.b.tracking;

import android.text.TextUtils;

/**
 * Hands on only values that are not empty.
 */
public abstract class NonEmptyCallback {
    protected abstract void onValue(String value);

    public void notifyIfNotEmpty(String value) {
        // Both null and "" are dropped.
        if (!TextUtils.isEmpty(value)) {
            onValue(value);
        }
    }
}
