/*
 * Checks how a millisecond duration is shown as text.
 */
package com.fendator.laguaz.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeUtilTest {

    @Test
    public void durationIsMinutesAndSecondsWithoutHours() {
        assertEquals("02:05", DateTimeUtil.getDurationTimeText(125000));
        // 3725000 ms is 3725 s, which is 62 min 5 s, shown as 62:05 with no hour field.
        assertEquals("62:05", DateTimeUtil.getDurationTimeText(3725000));
        assertEquals("00:00", DateTimeUtil.getDurationTimeText(0));
    }
}
