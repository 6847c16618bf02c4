/*
 * Checks DateUtil's text formats for durations, voice lengths, local dates and millisecond
 * timestamps, and its day interval. Robolectric supplies the Android context that getLocalDate
 * needs. The dates are built with GregorianCalendar in the default time zone and formatted in that
 * same zone, so the expected strings hold on any host.
 */
package com.norlatix.common.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    @Test
    public void costTimeSkipsZeroUnitsButKeepsSeconds() {
        // 961430 s is 11 days (950400) plus 3 h (10800) plus 3 min (180) plus 50 s. 3600 s is one
        // hour with zero minutes dropped and zero seconds kept.
        assertEquals("11天3小时3分钟50秒", DateUtil.getCostTime(961430));
        assertEquals("1小时0秒", DateUtil.getCostTime(3600));
    }

    @Test
    public void voiceTimeIsMinutesAndSeconds() {
        // 125000 ms is 125 s, which is 2 minutes and 5 seconds.
        assertEquals("2’5’’", DateUtil.getVoiceTime(125000));
    }

    @Test
    public void localDateFollowsTheClockSetting() {
        // The host's 12/24-hour setting is unset, so the 24-hour pattern is used.
        java.util.Date date = DateUtil.StringToDate("2024-03-05  14:07:09");
        assertEquals("2024年03月05日 14:07", DateUtil.getLocalDate(RuntimeEnvironment.getApplication(), date));
    }

    @Test
    public void millisecondFormatsUsedByLogsAndReceipts() {
        java.util.Calendar c = new java.util.GregorianCalendar(2024, java.util.Calendar.MARCH, 5, 14, 7, 9);
        c.set(java.util.Calendar.MILLISECOND, 42);
        long ms = c.getTimeInMillis();
        assertEquals("2024-03-05 14:07:09 042", DateUtil.getMillisecondStr(ms));
        assertEquals("03/05 14:07:09", DateUtil.getConsumTime(ms));
        assertEquals("2024-03-05 14:07:09", DateUtil.milliseconds2String(ms));
        // 65999 ms is 65 s with the 999 ms remainder dropped, so it reads 01:05 rather than
        // rounding up to 01:06.
        assertEquals("01:05", com.norlatix.common.media.utils.TimeUtils.long2String(65999));
    }

    @Test
    public void dayIntervalCountsTheLeapDay() {
        java.util.Date begin = new java.util.GregorianCalendar(2020, java.util.Calendar.JANUARY, 1).getTime();
        java.util.Date end = new java.util.GregorianCalendar(2021, java.util.Calendar.JANUARY, 1).getTime();
        // 2020 is a leap year, so one January 1 to the next spans 366 days with "D" as the unit.
        assertEquals(366, DateUtil.calInterval(begin, end, "D"));
    }
}
