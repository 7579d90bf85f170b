/*
 * Checks HumanClockDay date arithmetic and time-of-day handling under Robolectric. Months are
 * zero-based: ofDate(2025, 0, 31) is January 31, and one day later getMonth() returns 1.
 */
package app.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HumanClockDayTest {

    @Test
    public void dayArithmeticCrossesMonthsAndClampsTheDay() {
        HumanClockDay jan31 = HumanClockDay.ofDate(2025, 0, 31);
        HumanClockDay feb1 = jan31.addDays(1);
        assertEquals(1, feb1.getMonth());
        assertEquals(1, feb1.getDayOfMonth());
        // A day built from a date alone carries no time of day, and adding days keeps it that way,
        // so getTime2 stays null.
        assertNull(feb1.getTime2());

        // addMonths clamps the day to the length of the target month: February 2025 has 28 days,
        // so January 31 plus one month is February 28, not a day in March.
        HumanClockDay endOfFeb = jan31.addMonths(1);
        assertEquals(1, endOfFeb.getMonth());
        assertEquals(28, endOfFeb.getDayOfMonth());

        assertTrue(feb1.isAfter(jan31));
        assertTrue(jan31.addDays(-1).isBefore(jan31));
        assertFalse(feb1.isSameDay(jan31));
        assertTrue(jan31.isSameDay(HumanClockDay.ofDate(2025, 0, 31)));
    }

    @Test
    public void timeOfDayIsKeptInWholeMinutes() {
        HumanClockDay day = HumanClockDay.ofDate(2025, 5, 10).withHourMinute(14, 37);
        assertEquals(14, day.getHour());
        assertEquals(37, day.getMinute());
        // getTime2 counts seconds since midnight: 14 * 3600 + 37 * 60 = 52620.
        assertEquals(Integer.valueOf(14 * 3600 + 37 * 60), day.getTime2());
        // The time of day survives addDays.
        assertTrue(day.addDays(1).hasTime());
        // A day with no time set counts as the start of the day.
        assertTrue(HumanClockDay.ofDate(2025, 5, 10).isStartOfDay());
    }
}
