/*
 * Checks that month and weekday numbers map to their display names, using Calendar constants as
 * input. Calendar months run 0 to 11 and weekdays 1 to 7, so month 12 and weekday 0 each sit one
 * step outside and are expected to give an empty string.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;

import com.gartefen.flashvault.utils.DateUtils;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest extends AppTestSupport {

    @Test
    public void monthAndWeekdayNamesComeFromTheStringsAndOutOfRangeGivesNothing() {
        assertEquals("January", DateUtils.monthToString(Calendar.JANUARY));
        assertEquals("December", DateUtils.monthToString(Calendar.DECEMBER));
        assertEquals("", DateUtils.monthToString(12));
        assertEquals("Sunday", DateUtils.dayOfWeekToString(Calendar.SUNDAY));
        assertEquals("Saturday", DateUtils.dayOfWeekToString(Calendar.SATURDAY));
        assertEquals("", DateUtils.dayOfWeekToString(0));
    }
}
