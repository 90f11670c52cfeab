/*
 * Callbacks UpdateController invokes for update results and prompts.
 */
package org.solvefen.service;

import org.solvefen.cache.config.UpdateInfo;

public interface UpdateListener {
    /**
     * myRequest is true when the prompt answers the controller's own manual check.
     */
    void onUpdateInfoChanged(UpdateInfo info, boolean myRequest);

    void onUpdateInfo(UpdateInfo info);
}
