package org.core.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {
    /**
     * An updated copy of the file in the app's files dir comes first; else the shipped asset.
     */
    public static InputStream open(Context context, String name) throws IOException {
        File updated = new File(context.getFilesDir(), name);
        // A directory with that name is skipped. The caller closes the returned stream.
        if (updated.isFile()) {
            return new FileInputStream(updated);
        }
        // A missing asset throws IOException.
        return context.getAssets().open(name);
    }
}
