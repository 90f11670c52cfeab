/*
 * Lazily builds, once per process, the shared Volley request queue, an image loader on top of it,
 * and the User-Agent string. Each is guarded by double-checked locking on the class with a
 * volatile field. getImageLoader calls getRequestQueue, which calls getUserAgent, so the first
 * call builds everything beneath it. Requests go through a stack that sets the User-Agent and uses
 * the TLS socket factory, and responses are cached on disk under the app's cache directory.
 */
package org.galvalor.stark.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.LruCache;
import android.webkit.WebView;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import org.galvalor.stark.util.Preconditions;
import org.galvalor.stark.util.runtime.MemoryUtils;

public class VolleyClient {
    private static final String defaultUserAgent = System.getProperty("http.agent");
    private static volatile TrackingRequestQueue requestQueue;
    private static volatile CachingImageLoader imageLoader;
    private static volatile String userAgent;
    public static boolean enabled = false;

    /**
     * 创建一个管理网络请求队列
     */
    public static TrackingRequestQueue getRequestQueue(final Context context) {
        // The volatile field is read once into a local. The second read under the lock stops two
        // threads that both saw null from building two queues.
        TrackingRequestQueue queue = requestQueue;
        if (queue == null) {
            synchronized (VolleyClient.class) {
                queue = requestQueue;
                if (queue == null) {
                    IdentityUrlRewriter urlRewriter = new IdentityUrlRewriter();
                    //自定义socket，确保所有TLS协议都能支持到
                    TlsSocketFactory socketFactory = TlsSocketFactory.create(10 * 1000);
                    final String userAgent = getUserAgent(context.getApplicationContext());
                    //自定义HttpStack 设置统一user-agent ,并且用自定义的socket连接
                    UserAgentHttpStack stack = new UserAgentHttpStack(userAgent, urlRewriter, socketFactory);

                    BasicNetwork network = new BasicNetwork(stack);

                    // The disk cache's byte limit comes from MemoryUtils.getDiskCacheSize, which
                    // is given 10485760 bytes (10 MiB); its long result is cast to int.
                    final File cacheFile = new File(context.getCacheDir().getPath() + File.separator + "stark-volley-cache");
                    //设置Volley的cache路径,容量大小
                    DiskBasedCache diskCache = new DiskBasedCache(cacheFile, (int) MemoryUtils.getDiskCacheSize(cacheFile, 10485760L));

                    queue = new TrackingRequestQueue(diskCache, network);
                    requestQueue = queue;
                    // start launches Volley's dispatcher threads; until then, queued requests
                    // don't run.
                    queue.start();
                }
            }
        }
        return queue;
    }

    public static ImageLoader getImageLoader(final Context context) {
        CachingImageLoader imageLoader = VolleyClient.imageLoader;
        if (imageLoader == null) {
            synchronized (VolleyClient.class) {
                imageLoader = VolleyClient.imageLoader;
                if (imageLoader == null) {
                    final TrackingRequestQueue requestQueue = getRequestQueue(context);
                    if (requestQueue != null) {
                        //设置图片资源的内存Cache大小
                        final int cacheLimit = MemoryUtils.getMemoryCacheLimit(context);

                        // Entries are sized as row bytes times height, so cacheLimit is a byte
                        // budget. For example, a 100×100 ARGB_8888 bitmap is 400 × 100 = 40000
                        // bytes. A null value falls back to LruCache's default size of 1.
                        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheLimit) {
                            @Override
                            protected int sizeOf(String key, Bitmap value) {
                                return sizeOfBitmap(key, value);
                            }

                            protected int sizeOfBitmap(String key, Bitmap value) {
                                return value != null ? (value.getRowBytes() * value.getHeight()) : super.sizeOf(key, value);
                            }
                        };
                        //  使用Volley内部提供的ImageLoader.ImageCache缓存方案来管理图片加载
                        imageLoader = new CachingImageLoader(requestQueue, context, new ImageLoader.ImageCache() {
                            @Override
                            public Bitmap getBitmap(String url) {
                                return cache.get(url);
                            }

                            @Override
                            public void putBitmap(String url, Bitmap bitmap) {
                                cache.put(url, bitmap);
                            }
                        });
                        VolleyClient.imageLoader = imageLoader;
                    }
                }
            }
        }
        return imageLoader;
    }

    /**
     * On the main thread, the agent is read from a new WebView's settings; on other threads it
     * falls back to the http.agent system property. If an exception occurs, the fallback is
     * returned but not stored, so a later call tries again.
     */
    public static String getUserAgent(final Context context) {
        Preconditions.checkNotNull(context);
        String userAgent = VolleyClient.userAgent;
        if (userAgent == null) {
            synchronized (VolleyClient.class) {
                userAgent = VolleyClient.userAgent;
                if (userAgent == null) {
                    try {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            userAgent = new WebView(context).getSettings().getUserAgentString();
                        } else {
                            userAgent = defaultUserAgent;
                        }
                        VolleyClient.userAgent = userAgent;
                    } catch (Exception exception) {
                        userAgent = defaultUserAgent;
                    }
                }
            }
        }
        return userAgent;
    }
}
