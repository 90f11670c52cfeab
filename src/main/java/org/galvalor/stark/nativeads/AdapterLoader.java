/*
 * Turns an ad source candidate into a running network adapter, or reports NATIVE_ADAPTER_NOT_FOUND
 * and returns null.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.Map;

import org.galvalor.stark.cache.AdUnitRegistry;
import org.galvalor.stark.nativeads.adapter2.AdapterRegistry;

@SuppressWarnings("WeakerAccess")
public class AdapterLoader {

    /**
     * Steps in order: the registry may refuse the candidate's ad unit id; the adapter class is
     * then named by the platform enum and instantiated through AdapterRegistry; finally the
     * adapter is asked whether it is ready and created with the candidate's params and no server
     * params. A null candidate or platform leaves className empty, and the registry is still asked
     * for it. A failure in creation, readiness or adapter setup reports the error and returns
     * null.
     */
    public static AdapterFactory load(final Context context,
                                      final AdSource candidate,
                                      final AdapterFactory.AdapterListener listener) {
        String className = "";
        if (candidate != null && candidate.getPlatform() != null) {
            Object value = candidate.getParams().get("ad_unit_id");
            // The unit-id check runs only when the candidate's params contain "ad_unit_id"; the
            // cast requires that value to be a String.
            if (value != null && !AdUnitRegistry.getInstance().canRequest((String) value, candidate)) {
                listener.onError(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                return null;
            }
            className = candidate.getPlatform().className;
        }

        AdapterFactory factory = null;

        try {
            factory = AdapterRegistry.create(className);
        } catch (Exception e) {
            listener.onError(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return null;
        }

        try {
            if (factory != null && factory.isReady()) {
                final Map<String, Object> localParams = candidate.getParams();
                return factory.createAdapter(context, listener, localParams, null);
            } else {
                listener.onError(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            }
        } catch (Exception e) {
            listener.onError(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
        }
        return null;
    }
}
