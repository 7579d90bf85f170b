package app.model2;

import app.clock.HumanClockDay;
import app.data.records.BaseRecord;

/**
 * The planned span of a task, with the due status of its days against a reference day.
 */
public class TaskFlags extends BaseRecord {

    public TaskFlags(String key) {
        super(key);
    }

    /**
     * DayField status bits of the span [start, stop] against day: 4 when day lies within it,
     * otherwise the bit of the nearer end. A missing end is taken as the other one; no ends give 0.
     */
    public static int computeIntervalFlags(HumanClockDay start, HumanClockDay stop, HumanClockDay day) {
        if (day == null || (start == null && stop == null)) {
            return 0;
        }
        HumanClockDay first = start != null ? start : stop;
        HumanClockDay last = stop != null ? stop : start;
        if (last.isBefore(day)) {
            return DayField.statusOf(last, day);
        }
        if (first.isAfter(day)) {
            return DayField.statusOf(first, day);
        }
        return DayField.STATUS_TODAY;
    }

    public int statusOf(HumanClockDay day) {
        return computeIntervalFlags(getStart().getValue(), getStop().getValue(), day);
    }

    /**
     * The status against today.
     */
    public int getFlags() {
        return statusOf(HumanClockDay.now());
    }

    /**
     * A single instant: both ends carry the same time, or the only end carries a time.
     */
    public boolean isMoment() {
        HumanClockDay start = getStart().getValue();
        HumanClockDay stop = getStop().getValue();
        if (start == null || stop == null) {
            HumanClockDay only = start != null ? start : stop;
            return only != null && only.hasTime();
        }
        return start.hasTime() && stop.hasTime() && start.equals(stop);
    }

    /**
     * Times can be picked only for a span within one day.
     */
    public boolean isTimeAllowed() {
        if (isUndefined()) {
            return false;
        }
        return getStart().isNull() || getStop().isNull() || isOneDay();
    }
}
