package org.device.info.download;

public interface DownloadListener {
    /** Whether the entry is to be downloaded. */
    boolean accept(DownloadEntry entry);

    /** The entry's download ended, completed or not. */
    void onEntryDone(DownloadEntry entry);

    /**
     * DownloadManager calls this right after onEntryDone, so each fetch is its own batch.
     */
    void onBatchDone();
}
