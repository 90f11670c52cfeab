package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.network.VolleyClient;

/**
 * Fetches ad images through VolleyClient's image loader and answers once, on the main thread.
 */
public class ImageLoader {

    /**
     * Exactly one of these is called per load, unless a success and an error race.
     */
    public interface ImageLoadCallback {
        void onImagesLoaded(ArrayList<ImageContainer> images);

        void onImagesFailed(ErrorCode error);
    }

    public static void load(final Context context, final List<String> urls, final ImageLoadCallback callback) {
        // Runs the whole load on the main thread, where Volley also delivers responses, so the
        // flag and list are touched from one thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageContainer> images = new ArrayList<>();
                // With no URLs, success is reported at once with an empty list.
                if (urls.isEmpty()) {
                    callback.onImagesLoaded(images);
                    return;
                }
                // A one-element array so the listeners can flip the flag from inside anonymous
                // classes. After the first error, successes are ignored.
                final boolean[] failed = {false};
                for (String url : urls) {
                    VolleyClient.getImageLoader(context).get(url, new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // Volley first answers a cache miss with a null bitmap, so only real
                            // bitmaps count toward completion.
                            if (response.getBitmap() != null && !failed[0]) {
                                images.add(response);
                                // Success fires once every URL has a bitmap. Images come in
                                // arrival order, not URL order.
                                if (images.size() == urls.size()) {
                                    callback.onImagesLoaded(images);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!failed[0]) {
                                failed[0] = true;
                                callback.onImagesFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the icon's drawable, or else loads its URL into the view.
     */
    public static void display(LabeledIcon icon, ImageView view) {
        if (icon == null || view == null) {
            return;
        }
        if (icon.getIcon() != null) {
            view.setImageDrawable(icon.getIcon());
        } else if (!TextUtils.isEmpty(icon.getUrl())) {
            VolleyClient.getImageLoader(view.getContext())
                    .get(icon.getUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(view, 0, 0));
        }
    }
}
