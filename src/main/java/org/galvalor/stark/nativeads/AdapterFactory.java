/*
 * Contract for network adapters: AdapterLoader checks isReady before calling createAdapter, and
 * the adapter reports loaded ads or an error through AdapterListener.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public abstract class AdapterFactory {

    public interface AdapterListener {

        void onAdsLoaded(final List<? extends NativeAdBase> ads);

        void onError(final ErrorCode errorCode);
    }

    protected abstract AdapterFactory createAdapter(final Context context,
                                                    final AdapterListener listener,
                                                    final Map<String, Object> params,
                                                    final Map<String, String> serverParams);

    protected abstract boolean isReady();
}
