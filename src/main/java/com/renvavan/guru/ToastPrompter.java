package com.renvavan.guru;

import android.content.Context;
import android.widget.Toast;

import org.b.tracking.ToastNotifier;

public class ToastPrompter extends ToastNotifier {
    @Override
    public void showToast(Context context, String text) {
        // Toasts need a looper thread. The text shows for the short duration.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
