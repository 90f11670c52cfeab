package org.galvalor.stark.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * A Volley ImageLoader over the given request queue and bitmap cache.
 */
public class CachingImageLoader extends ImageLoader {

    public CachingImageLoader(RequestQueue queue, Context context, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
