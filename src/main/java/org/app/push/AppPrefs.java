/*
 * Adds nothing to PrefUtils; its inherited static helpers are called through this name.
 */
package org.app.push;

import org.core.common.utils.PrefUtils;

public class AppPrefs extends PrefUtils {
    public AppPrefs() {
    }
}
