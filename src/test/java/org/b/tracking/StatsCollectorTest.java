package org.b.tracking;

import static org.junit.Assert.assertEquals;

import com.renvavan.theme.log.StatLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsCollectorTest {
    @Test
    public void aLoggedCodeReachesTheCollector() {
        int before = StatsCollector.getCount(12001);
        StatLogger.logEvent(12001);
        StatLogger.logEventValue(12001, 2);
        assertEquals(before + 3, StatsCollector.getCount(12001));
        StatLogger.logCount(12001, 7);
        assertEquals(7, StatsCollector.getCount(12001));
    }

    @Test
    public void theConfiguredCollectorExcludesCodesAbove20000() {
        StatsCollector.incrementCounter(20001);
        StatsCollector.incrementCounter(20000);
        assertEquals(0, StatsCollector.getCount(20001));
        assertEquals(1, StatsCollector.getCount(20000));
    }
}
