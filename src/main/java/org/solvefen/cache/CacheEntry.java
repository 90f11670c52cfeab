package org.solvefen.cache;

import android.content.Context;

import org.device.info.download.DownloadEntry;

/**
 * A file named in an update answer: its url with its md5, size, payload and version.
 */
public class CacheEntry {
    public byte[] md5;
    public int size;
    public byte[] payload;
    public int version;
    private final byte type;
    private final String url;

    /**
     * context and requestId are not kept; only type and url are.
     */
    public CacheEntry(Context context, String requestId, byte type, String url) {
        this.type = type;
        this.url = url;
    }

    public DownloadEntry createRequest(Context context) {
        // The request carries only type and url; md5, size, payload and version are not passed on.
        return new DownloadEntry(type, url, null);
    }
}
