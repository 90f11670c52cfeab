/*
 * Resolves the two crash storage dirs, creating each on first use: "crash" under the files dir,
 * which holds session dirs named by the current millis and their .zip archives, and the private
 * "ndk_crash" dir.
 */
package app.crash;

import android.content.Context;

import java.io.File;

public class CrashFiles {
    static File getCrashDir(Context context) {
        File root = new File(context.getFilesDir(), "crash");
        if (!root.exists()) {
            root.mkdir();
        }

        return root;
    }

    /**
     * A session dir named "123" maps to crash/123.zip, a name that parseTimestamp reads as 123.
     */
    public static File getZipFile(Context ctx, File crashReportDir) {
        return new File(getCrashDir(ctx), crashReportDir.getName() + ".zip");
    }

    public static File createSessionDir(Context ctx) {
        // Two calls in the same millisecond get the same name and so share one dir.
        String name = String.valueOf(System.currentTimeMillis());
        File root = getCrashDir(ctx);
        File out = new File(root, name);
        if (!out.exists()) {
            out.mkdirs();
        }

        return out;
    }

    static File getNdkCrashDir(Context context) {
        // Private mode, so the dir belongs to this app only.
        File dir = context.getDir("ndk_crash", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
}
