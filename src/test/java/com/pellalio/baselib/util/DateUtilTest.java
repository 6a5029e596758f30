/*
 * Checks DateUtil's formats for timestamps given in seconds. The default time zone is pinned to
 * Asia/Shanghai and restored after each test so other tests keep the JVM's zone. Relative times
 * are taken from the current clock.
 */
package com.pellalio.baselib.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class DateUtilTest {

    private TimeZone saved;
    // 2024-03-05 14:30:00 in Beijing, in seconds
    private static final long T = 1709620200L;

    @Before
    public void beijingTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatsTakeSeconds() {
        DateUtil d = DateUtil.getInstance();
        assertEquals("03月05日", d.autoFormatSimple(T));
        assertEquals("2024-03-05", d.autoFormatStandard(T));
        assertEquals("03.05  14:30", d.autoMonthTimeFormat(T));
        // T + 6000 s is 16:10, yet the range reads 14:00 - 16:00, so both ends come out on the
        // hour.
        assertEquals("03月05日  14:00 - 16:00", d.autoFormat(T, T + 6000));
    }

    @Test
    public void recentTimesReadAsAgo() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.getInstance().autoFormat(now - 10));
        // 150 s is 2.5 minutes and 7300 s is just over two hours; each reads as a whole number of
        // units, 2 in both cases.
        assertEquals("2分钟前", DateUtil.getInstance().autoFormat(now - 150));
        assertEquals("2小时前", DateUtil.getInstance().autoFormat(now - 7300));
    }
}
