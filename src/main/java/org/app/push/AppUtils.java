/*
 * Static helpers that check for the main thread, store install referrer details, delete aged files
 * from a named directory and report the default time zone. The methods share no state:
 * saveReferrer writes to preferences under fixed keys, and deleteOldFiles works only on the disk.
 */
package org.app.push;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileFilter;
import java.util.TimeZone;

import org.core.common.utils.FileUtils;
import org.core.common.utils.PrefUtils;
import org.core.common.utils.ReferrerUtils;

public class AppUtils {
    public AppUtils() {
    }

    public static final boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper()
                .getThread();
    }

    public static void saveReferrer(Context context, String referrer, String campaignId, String storeId, String avId, String contributor) {
        ReferrerUtils.setReferrer(context, referrer);
        PrefUtils.putString(context, "r_cmp", campaignId);
        PrefUtils.putString(context, "r_stid", storeId);
        PrefUtils.putString(context, "r_av_id", avId);
        PrefUtils.putString(context, "r_ctrb", contributor);
    }

    public static void deleteOldFiles(final Context context, final long timeoutSec, final String dirName) {
        File referencialFileDirectory = FileUtils.getDirectory(context, dirName);
        if (referencialFileDirectory != null && referencialFileDirectory.exists()) {
            final long now = System.currentTimeMillis();
            // timeoutSec is in seconds, so 3600 gives 3,600,000 ms, and a file last modified two
            // hours ago is selected.
            final long timeout = 1000L * timeoutSec;
            // Files dated in the future are treated as stale as well
            File[] oldFiles = referencialFileDirectory.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    long lastModifiedTime = pathname.lastModified();
                    return lastModifiedTime > now || now - lastModifiedTime > timeout;
                }
            });
            // listFiles gives null when the directory cannot be read, and then nothing is deleted.
            if (oldFiles != null) {
                int count = oldFiles.length;

                for (int index = 0; index < count; ++index) {
                    File file = oldFiles[index];
                    // The result of delete is not checked, so a file that cannot be removed is
                    // skipped silently and the loop goes on.
                    file.delete();
                }
            }

        }
    }

    public static String[] getTimeZoneInfo() {
        String offset = "";
        String timeZoneId = "";
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            // getRawOffset leaves out daylight saving; a zone at UTC+5:30 gives 19,800,000 ms,
            // which becomes "330". The array is always {offset minutes, zone id}, and both entries
            // stay empty strings if no zone is found.
            final int offsetMinutes = timeZone.getRawOffset() / 1000 / 60;
            offset = String.valueOf(offsetMinutes);
            timeZoneId = timeZone.getID();
        }

        return new String[]{offset, timeZoneId};
    }
}
