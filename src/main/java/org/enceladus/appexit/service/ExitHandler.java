package org.enceladus.appexit.service;

import android.content.Context;

/**
 * The app's side of the exit ad: its status is handed back through applyStatus when the exit ad
 * shows.
 */
public interface ExitHandler {
    /**
     * Read right before applyStatus, on the same exit.
     */
    int getStatus();

    void applyStatus(Context context, int status);
}
