package org.hera.crash;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Where collectors write a crash report. report(name, type) marks the entries whose name starts
 * with name: once sent, an entry with the same trace (STACK), content (REPORT), both (BOTH) or
 * either (ANY) is skipped.
 */
public interface CrashReportSink extends Serializable {
    enum ReportType {STACK, REPORT, BOTH, ANY}

    void report(String name, ReportType type);

    ReportWriter getWriter();

    FileStore getFileStore();

    /**
     * Serializable like the sink, so it can be put into an Intent or Bundle.
     */
    interface ReportWriter extends Serializable {
        void writeText(String key, String value);

        void appendText(String key, String value);

        void writeStream(String key, InputStream in);

        void writeFile(String key, File file) throws FileNotFoundException;
    }

    /**
     * Files stored by name and fetched back with getFile.
     */
    interface FileStore extends Serializable {
        void saveFile(String name, File file) throws IOException;

        File getFile(String name);
    }
}
