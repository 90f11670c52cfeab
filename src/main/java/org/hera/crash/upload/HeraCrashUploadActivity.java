package org.hera.crash.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started right after a crash; hands the report on to HeraCrashService.
 */
public class HeraCrashUploadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards all extras, upload_bean among them, then finishes without showing anything.
        startService(new Intent(this, HeraCrashService.class).putExtras(getIntent()));
        finish();
    }
}
