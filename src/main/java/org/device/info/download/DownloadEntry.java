package org.device.info.download;

/**
 * One file fetched by DownloadManager: its caller's tag, its url and its local path.
 */
public class DownloadEntry {
    public final Object tag;
    public final String url;
    public final String path;
    /**
     * Stays false unless the download was renamed into its final path.
     */
    boolean completed;

    public DownloadEntry(Object tag, String url, String path) {
        this.tag = tag;
        this.url = url;
        this.path = path;
    }

    public boolean isCompleted() {
        return completed;
    }
}
