package com.renvavan.theme.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.c.a.config.DefaultConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PropFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void update(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void anUpdatedPropFileWinsOverTheShippedAssetOnReload() throws Exception {
        GlobalConfig.reset(context);
        assertEquals("http://localhost:8765/checkupdate", GlobalConfig.getInstance(context).getUpdateUrl());
        DefaultConfig config = new DefaultConfig(context, "global.prop");
        assertEquals("checkupdate", config.getString("checkupdate.url"));

        update("global.prop", "cloud.url1=http://a/\ncloud.url2=http://a/\ncheckupdate.url=check2\n");
        assertEquals("http://localhost:8765/checkupdate", GlobalConfig.getInstance(context).getUpdateUrl());
        GlobalConfig.reset(context);
        assertEquals("http://a/check2", GlobalConfig.getInstance(context).getUpdateUrl());
        config.reload();
        assertEquals("check2", config.getString("checkupdate.url"));
        assertEquals(7, config.getInt("missing", 7));
    }
}
