package org.common.app.util;

import android.content.Context;

public class ContextServices {
    public static Object getSystemService(Context context, String name) {
        // null for an unknown name. The caller casts the result.
        return context.getSystemService(name);
    }
}
