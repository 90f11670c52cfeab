package org.b.tracking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsCollectorTest {
    @Test
    public void theConfiguredCollectorExcludesCodesAbove20000() {
        // 20000 is still counted and 20001 is not, so 20001 reads 0.
        StatsCollector.incrementCounter(20001);
        StatsCollector.incrementCounter(20000);
        assertEquals(0, StatsCollector.getCount(20001));
        assertEquals(1, StatsCollector.getCount(20000));
    }
}
