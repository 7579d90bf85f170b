package app.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import app.clock.HumanClockDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepeatSettingsTest {

    private static HumanClockDay day(int year, int month0, int date) {
        return HumanClockDay.ofDate(year, month0, date);
    }

    @Test
    public void nextOccurrenceFollowsTheRule() {
        RepeatSettings rule = new RepeatSettings("method");

        // Wednesday 2025-01-01: the next Monday or Friday is Friday the 3rd, then Monday the 6th
        rule.setWeekly((long) (RepeatSettings.toWeekdayBit(Calendar.MONDAY)
                | RepeatSettings.toWeekdayBit(Calendar.FRIDAY)));
        assertEquals(3, rule.nextOccurrence(day(2025, 0, 1)).getDate());
        assertEquals(6, rule.nextOccurrence(day(2025, 0, 3)).getDate());

        // the 31st skips the months that lack it
        rule.setMonthly(31L);
        HumanClockDay next = rule.nextOccurrence(day(2025, 0, 31));
        assertEquals(2, next.getMonth());
        assertEquals(31, next.getDate());

        // a date in the year comes back the next year once passed
        rule.setYearly(day(2020, 2, 5).getEpochSecond());
        HumanClockDay yearly = rule.nextOccurrence(day(2025, 2, 5));
        assertEquals(2026, yearly.getYear());
        assertEquals(2, yearly.getMonth());
        assertEquals(5, yearly.getDate());
        assertEquals("March 5", rule.formatValue(org.robolectric.RuntimeEnvironment.getApplication()));

        // an empty weekly mask has no next day
        rule.setWeekly(0L);
        assertNull(rule.nextOccurrence(day(2025, 0, 1)));
    }
}
