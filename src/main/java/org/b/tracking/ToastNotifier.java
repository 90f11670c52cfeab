package org.b.tracking;

import android.content.Context;

/**
 * Shows the update SDK's short messages; the SDK config names the class to use.
 */
public abstract class ToastNotifier {
    /**
     * Implementations get finished text, not a resource id.
     */
    public abstract void showToast(Context context, String text);
}
