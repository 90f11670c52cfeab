package org.core.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /**
     * The named folder under the app's files dir, made when missing.
     */
    public static File getDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs does nothing when the folder already exists, so repeated calls are harmless.
        dir.mkdirs();
        return dir;
    }
}
