/*
 * Sizes caches from device limits: a memory-cache bound from the app's heap class, and a
 * disk-cache bound from the size of the volume that holds the cache directory.
 */
package org.galvalor.stark.util.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Field;

public class MemoryUtils {

    @SuppressWarnings("PMD.ReplaceHashtableWithMap")
    public static int getMemoryCacheLimit(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is given in megabytes.
        long memoryClassMb = activityManager.getMemoryClass();
        // For large-heap apps the larger memory class is used. FLAG_LARGE_HEAP and
        // getLargeMemoryClass are both reached by reflection, and any failure keeps the normal
        // class.
        if (SdkVersion.current().isAtLeast(SdkVersion.HONEYCOMB)) {
            try {
                Class<ApplicationInfo> clazz = ApplicationInfo.class;
                Field field = clazz.getDeclaredField("FLAG_LARGE_HEAP");
                int largeHeapFlag = field.getInt(null);

                int flags = context.getApplicationInfo().flags;
                if (AdHashUtils.hasFlag(flags, largeHeapFlag)) {
                    ReflectUtils.MethodInvoker invoker = new ReflectUtils.MethodInvoker(activityManager, "getLargeMemoryClass");
                    int largeMemoryClass = (Integer) invoker.invoke();
                    memoryClassMb = largeMemoryClass;
                }
            } catch (Exception e) {
            }
        }

        final long upperBound = 30 * 1024 * 1024;
        // Gives one eighth of the heap, capped at 30 MiB. Integer division comes first, so 100 MB
        // gives 12 MiB, 192 gives 24 MiB, and 512 gives 64, which is capped to 30 MiB.
        final long cacheLimit = Math.min(upperBound, memoryClassMb / 8 * 1024 * 1024);
        return (int) cacheLimit;
    }

    public static long getDiskCacheSize(File cacheDir, long defaultSize) {
        final long minSize = 30 * 1024 * 1024;
        final long maxSize = 100 * 1024 * 1024;
        try {
            final StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            final long totalBytes = ((long) statFs.getBlockCount() * statFs.getBlockSize());
            // Uses 2% of the volume's total bytes, clamped to 30–100 MiB. A 16 GiB volume gives
            // about 328 MiB, so the result is 100 MiB. If StatFs rejects the path, the caller's
            // defaultSize is clamped instead.
            defaultSize = totalBytes / 50;
        } catch (IllegalArgumentException e) {
        }
        return Math.max(Math.min(defaultSize, maxSize), minSize);
    }
}
