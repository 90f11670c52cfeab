package com.renvavan.theme.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.b.tracking.StatsCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossProcessTest {
    @Test
    public void aCodeSentThroughTheClientIsRecordedByTheCollector() {
        Context context = RuntimeEnvironment.getApplication();
        int before = StatsCollector.getCount(18002);
        // The count is checked right after the send, with no looper idle, so the send is recorded
        // within the call.
        CrossProcessClient.sendValue(context, 18002);
        assertEquals(before + 1, StatsCollector.getCount(18002));
    }
}
