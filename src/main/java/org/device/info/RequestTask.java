package org.device.info;

import android.content.Context;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import app.util.IoUtils;
import org.app.push.UpdateScheduler;
import org.common.base.concurrent.TaskExecutor;
import org.common.base.utils.HashUtils;
import org.galvalor.net.StreamUtils;
import org.solvefen.cache.config.UpdateIntents;

/**
 * Asks the update server for the newest version of the product. The request is the request id
 * (UTF), the product id (short) and the app's version code (int); the answer, read by UpdateIntents,
 * starts with the same request id and is broadcast with the tag.
 */
public class RequestTask implements Callable<Integer> {
    private final Context context;
    private final String url;
    private final short productId;
    private final int tag;

    public RequestTask(Context context, String url, short productId, boolean background, boolean force, boolean patch, int tag) {
        // The application context is kept so this task does not hold an activity while it runs on
        // the pool.
        this.context = context.getApplicationContext();
        this.url = url;
        this.productId = productId;
        this.tag = tag;
    }

    /**
     * The Future is discarded, so the caller gets no result or failure code.
     */
    public void execute() {
        submit();
    }

    /** The result is 0 once the answer is broadcast, below 0 when the request failed. */
    public Future<Integer> submit() {
        FutureTask<Integer> task = new FutureTask<Integer>(this);
        TaskExecutor.getInstance().execute(task);
        return task;
    }

    @Override
    public Integer call() {
        try {
            String packageName = context.getPackageName();
            int versionCode = IoUtils.getVersionCode(context);
            // The numbers are appended as decimal text with no separator. For example, productId
            // 5, versionCode 12 and tag 3 add "5123" after the package name.
            String requestId = HashUtils.hash(packageName + productId + versionCode + tag);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // The write order is the wire format: a 2-byte length with modified UTF-8, then 2
            // bytes, then 4 bytes.
            out.writeUTF(requestId);
            out.writeShort(productId);
            out.writeInt(versionCode);
            out.close();
            byte[] answer = StreamUtils.readBytes(connection.getInputStream());
            connection.disconnect();
            UpdateIntents.broadcastUpdate(context, answer, requestId, tag);
            // This runs only after the broadcast returns normally. Any exception on the way skips
            // it and yields -1.
            UpdateScheduler.saveLastUpdateTime(context);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
