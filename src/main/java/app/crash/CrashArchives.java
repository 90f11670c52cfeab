/*
 * Keeps the app's crash storage bounded and turns native crash logs into report bytes. Zip
 * archives in the crash dir and .log files in the NDK dir are listed oldest first by the number in
 * their names. Each list is then trimmed twice: first anything older than maxAgeMs, then the
 * oldest files until fewer than maxFiles remain. Entries in the crash dir that are not regular
 * .zip files are deleted as strays. nativeReports wraps the current log list in an iterator that
 * builds one report per log on demand and lets the caller delete each log once handled.
 */
package app.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.util.FileUtils;
import app.util.IoUtils;
import org.hera.crash.handlers.AppInfo;
import org.hera.crash.handlers.DeviceInfo;
import org.hera.crash.handlers.LogcatCrashHandler;
import org.hera.crash.handlers.ProcessInfo;
import org.hera.crash.upload.UploadBean;

public class CrashArchives {
    /**
     * Trims keep at most maxFiles - 1 entries: with 12 files left after the age pass, rmCount is
     * 12 + 1 - 10 = 3, leaving 9.
     */
    private static int maxFiles = 10;
    /**
     * 432000000 ms is 5 days; both trim methods delete files whose name time is before now minus
     * this.
     */
    private static long maxAgeMs = 432000000L;
    /**
     * Sorts ascending by the number parsed from each base name, so index 0 is the oldest; names
     * that do not parse get 0 and sort first.
     */
    private static Comparator<File> byTimestamp = new Comparator<File>() {
        @Override
        public int compare(File d1, File d2) {
            return Long.compare(CrashArchives.parseTimestamp(FileUtils.baseName(d1.getName())), CrashArchives.parseTimestamp(FileUtils.baseName(d2.getName())));
        }
    };

    /**
     * Each non-zip entry, such as a session directory, goes to IoUtils.deleteRecursively; an
     * IOException on one entry is dropped so the loop goes on to the rest.
     */
    public static void deleteStrayFiles(Context context) {
        Iterator<File> iterator = listNonZipFiles(context).iterator();

        while(iterator.hasNext()) {
            File f = iterator.next();
            try {
                IoUtils.deleteRecursively(f);
            } catch (IOException ignored) {
                ;
            }
        }

    }

    /**
     * Reads the digits after the last '_' up to the end, or up to a trailing ".zip". With no '_'
     * the index is -1 and the whole stem is used, so "123.zip" gives 123. Null, names under 5
     * characters and text that is not a number all give 0.
     */
    private static long parseTimestamp(String name) {
        long timestamp = 0L;
        if(name != null && name.length() >= 5) {
            try {
                int lastUlIndex = name.lastIndexOf('_');
                if(name.endsWith(".zip")) {
                    timestamp = Long.parseLong(name.substring(lastUlIndex + 1, name.length() - 4));
                } else {
                    timestamp = Long.parseLong(name.substring(lastUlIndex + 1));
                }
            } catch (NumberFormatException ignored) {
                ;
            } catch (IndexOutOfBoundsException ignored) {
                ;
            }
        }

        return timestamp;
    }

    /**
     * The list is read again before the count pass because the first list still holds the files
     * the age pass deleted. Unparseable names count as time 0, so the age pass picks them. Delete
     * results are not checked.
     */
    public static void trimZipArchives(Context context) {
        List<File> existing = listZipFiles(context);
        long definitelyOlderThan = System.currentTimeMillis() - maxAgeMs;
        Iterator<File> iterator = existing.iterator();

        while(iterator.hasNext()) {
            File f = iterator.next();
            if(parseTimestamp(FileUtils.baseName(f.getName())) < definitelyOlderThan) {
                f.delete();
            }
        }

        existing = listZipFiles(context);
        // Zero or negative when fewer than maxFiles archives remain, and then the loop does not
        // run.
        int rmCount = existing.size() + 1 - maxFiles;

        for(int i = 0; i < rmCount; ++i) {
            existing.get(i).delete();
        }

    }

    /**
     * Any existing file at outputFile is replaced. A null
     * report writes nothing, and write errors are dropped.
     */
    public static void writeArchive(Context context, CrashReportStore report, File outputFile) {
        if (report != null) {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                FileUtils.writeBytes(report.buildReport(context), outputFile);
            } catch (IOException ignored) {
                ;
            }
        }
    }

    /**
     * getCrashDir creates the dir if absent, and a null listFiles result gives an empty list. The
     * sort is what lets the trim methods delete from index 0 as the oldest.
     */
    public static List<File> listZipFiles(Context context) {
        List files = new ArrayList();
        File dir = CrashFiles.getCrashDir(context);
        File[] candidates = dir.listFiles();
        if(candidates != null) {
            int count = candidates.length;

            for(int j = 0; j < count; ++j) {
                File f = candidates[j];
                if(f.isFile() && f.getName().endsWith(".zip")) {
                    files.add(f);
                }
            }
        }

        Collections.sort(files, byTimestamp);
        return files;
    }

    /**
     * The exact complement of listZipFiles in the crash dir: directories plus any file without the
     * .zip suffix. It is left unsorted because deleteStrayFiles removes every entry.
     */
    private static List<File> listNonZipFiles(Context context) {
        List files = new ArrayList();
        File dir = CrashFiles.getCrashDir(context);
        File[] candidates = dir.listFiles();
        if(candidates != null) {
            int count = candidates.length;

            for(int j = 0; j < count; ++j) {
                File f = candidates[j];
                if(!f.isFile() || !f.getName().endsWith(".zip")) {
                    files.add(f);
                }
            }
        }

        return files;
    }

    /**
     * Same two passes as trimZipArchives, but on .log files in the NDK dir. A base name that does
     * not parse as a whole number is deleted at once. A name of 1000 becomes 1000000 ms before the
     * comparison with the cutoff.
     */
    public static void trimLogFiles(Context context) {
        List<File> existing = listLogFiles(context);
        long definitelyOlderThan = System.currentTimeMillis() - maxAgeMs;
        Iterator<File> iterator = existing.iterator();

        while(iterator.hasNext()) {
            File f = iterator.next();
            try {
                // log file names hold the time in seconds
                if(Long.parseLong(FileUtils.baseName(f.getName())) * 1000L < definitelyOlderThan) {
                    f.delete();
                }
            } catch (NumberFormatException e) {
                f.delete();
            }
        }

        existing = listLogFiles(context);
        int rmCount = existing.size() + 1 - maxFiles;

        for(int i = 0; i < rmCount; ++i) {
            existing.get(i).delete();
        }

    }

    static List<File> listLogFiles(Context context) {
        ArrayList files = new ArrayList();
        File dir = CrashFiles.getNdkCrashDir(context);
        if(dir.exists() && dir.isDirectory()) {
            File[] entries = dir.listFiles();
            int count = entries.length;

            for(int j = 0; j < count; ++j) {
                File f = entries[j];
                if(f.isFile() && f.getName().endsWith(".log")) {
                    files.add(f);
                }
            }
        }

        Collections.sort(files, byTimestamp);
        return files;
    }

    /**
     * The log list is read once, when this is called, so later files are not seen. next() returns
     * null bytes when the log is empty or unreadable or the build fails. remove() deletes the log
     * returned by the latest next(), so it must follow a next() call.
     */
    public static Iterator<byte[]> nativeReports(final Context context, final UploadBean bean) {
        final List<File> files = listLogFiles(context);
        return new Iterator<byte[]>() {
            private File current;
            private Iterator<File> pending = files.iterator();
            private AppInfo appInfo = new AppInfo(context, new AppInfo.Credentials() {
                @Override
                public String getAppKey() {
                    return bean.appKey;
                }

                @Override
                public String getAppId() {
                    return bean.appIdValue;
                }

                @Override
                public String getAppSecret() {
                    return bean.appSecret;
                }
            });
            private DeviceInfo deviceInfo = new DeviceInfo();
            private ProcessInfo processInfo = new ProcessInfo(context);
            private LogcatCrashHandler logcat = new LogcatCrashHandler();

            @Override
            public boolean hasNext() {
                return this.pending.hasNext();
            }

            @Override
            public byte[] next() {
                // Kept so remove() knows which log to delete.
                this.current = this.pending.next();
                return this.readReport(this.current);
            }

            @Override
            public void remove() {
                Log.d("hera.archives", "delete native log: " + this.current);
                this.current.delete();
            }

            // The report lives in the NDK dir with no throwable. The fallback Throwable's
            // printStackTrace writes the log text and a marker line, so a handler that prints the
            // throwable copies the native log into the report. Each of the four handlers runs in
            // its own try, so one failure does not stop the rest.
            private byte[] readReport(File log) {
                CrashReportStore report;
                byte[] bytes = null;
                String text = FileUtils.readText(log);
                if(text != null && text.length() != 0) {
                    report = new CrashReportStore(CrashFiles.getNdkCrashDir(context), null);
                    Throwable fallback = new Throwable() {
                        @Override
                        public void printStackTrace(PrintWriter printWriter) {
                            printWriter.write(text);
                            printWriter.write("\n**fallback native report**\n");
                        }
                    };

                    try {
                        this.appInfo.handleCrash(report, null, fallback);
                    } catch (Exception ignored) {
                        ;
                    }

                    try {
                        this.deviceInfo.handleCrash(report, null, fallback);
                    } catch (Exception ignored) {
                        ;
                    }

                    try {
                        this.processInfo.handleCrash(report, null, fallback);
                    } catch (Exception ignored) {
                        ;
                    }

                    try {
                        this.logcat.handleCrash(report, null, fallback);
                    } catch (Exception ignored) {
                        ;
                    }

                    try {
                        bytes = report.buildReport(context);
                    } catch (IOException ignored) {
                        ;
                    }

                    return bytes;
                } else {
                    return null;
                }
            }
        };
    }
}
