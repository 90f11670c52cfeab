/*
 * Shows toasts through the notifier taken from the SDK config; both overloads end in the same
 * showToast call on that notifier.
 */
package org.app.push;

import android.content.Context;

import org.sdk.SdkInstance;
import org.b.tracking.ToastNotifier;

public class ToastHelper {
    /**
     * Read once in the static initializer when the class loads, so later changes to the config's
     * notifier are not picked up.
     */
    private static final ToastNotifier toaster = SdkInstance.getInstance().config.getToastNotifier();

    public ToastHelper() {
    }

    /**
     * resId must be a valid string resource id.
     */
    public static void showToast(Context context, int resId) {
        toaster.showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        toaster.showToast(context, text);
    }
}
