package org.device.info.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.common.base.concurrent.TaskExecutor;
import org.common.base.utils.HashUtils;
import org.core.common.utils.FileUtils;
import org.galvalor.net.PayloadEncoder;
import org.galvalor.net.StreamUtils;

/**
 * Fetches files into a folder under the app's files dir, one file per url.
 */
public class DownloadManager {
    /**
     * The url's file when it was fetched before; otherwise null, and the download runs in the
     * background when the listener accepts it, then tells the listener how it ended.
     */
    public static File fetch(Context context, final String url, String dir, int tag, final DownloadListener listener, int mode) {
        // The file name is the hash of the url, so the same url in the same dir always maps to the
        // same file.
        final File file = new File(FileUtils.getDirectory(context, dir), HashUtils.hash(url));
        if (file.canRead()) {
            return file;
        }
        final DownloadEntry entry = new DownloadEntry(tag, url, file.getAbsolutePath());
        // accept runs on the caller's thread. The other callbacks run later on a pool thread.
        if (listener.accept(entry)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Writing to a .tmp file first means a partial download never sits at the
                    // final path, where canRead would treat it as fetched.
                    File tmp = new File(file.getPath() + ".tmp");
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = new URL(url).openStream();
                        out = new FileOutputStream(tmp);
                        // The whole body is held in memory before it is written.
                        out.write(StreamUtils.readBytes(in));
                        out.close();
                        entry.completed = tmp.renameTo(file);
                    } catch (Exception e) {
                        // The entry is still reported through onEntryDone after a failure, with
                        // completed left false.
                        tmp.delete();
                    } finally {
                        PayloadEncoder.closeQuietly(in);
                        PayloadEncoder.closeQuietly(out);
                    }
                    listener.onEntryDone(entry);
                    listener.onBatchDone();
                }
            });
        }
        return null;
    }
}
