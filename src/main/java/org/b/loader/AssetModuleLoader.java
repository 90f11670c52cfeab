package org.b.loader;

import android.content.Context;

/**
 * Runs on the tracker's RUP action; no module here needs anything done then.
 */
public class AssetModuleLoader {
    /**
     * Empty: the RUP action changes nothing.
     */
    public static void runUpdate(Context context) {
    }
}
