/*
 * Callback that receives the view a user clicked.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

public interface ViewClickListener {

    void onViewClick(View view);
}
