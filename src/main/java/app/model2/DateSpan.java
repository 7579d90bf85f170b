/*
 * Record with a start and stop day, plus two orderings: SPAN_ORDER sorts deadlines by their from
 * bound and then their to bound, each turned into an epoch second, and ENTRY_ORDER applies it to
 * records through toDeadline(). getBoundary maps index 0 to the start field and 1 to the stop
 * field, and isComplete needs both to hold values.
 */
package app.model2;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.data.fields.FieldNode;
import app.data.fields.LongField;
import app.data.records.BaseRecord;
import java.util.Comparator;

public class DateSpan extends BaseRecord {

    // Stands in for a missing bound so that open spans sort last
    private static Long NO_END = 9999999999999999L;
    /**
     * Missing bounds take NO_END, so a deadline without a from sorts after every deadline that has
     * one, and among equal froms a missing to sorts last.
     */
    public static Comparator<HumanClockDeadline> SPAN_ORDER = new Comparator<HumanClockDeadline>() {
        @Override
        public int compare(HumanClockDeadline d1, HumanClockDeadline d2) {
            if (d1.equals(d2)) return 0;
            HumanClockDay d1From = d1.getFrom();
            HumanClockDay d1To = d1.getTo();
            HumanClockDay d2From = d2.getFrom();
            HumanClockDay d2To = d2.getTo();
            // Identical bound objects, including two null from and two null to bounds, make the
            // deadlines equal without computing any epoch.
            if (d1From == d2From && d1To == d2To) return 0;

            Long d1To_epoch = NO_END;
            Long d1From_epoch = NO_END;
            Long d2To_epoch = NO_END;
            Long d2From_epoch = NO_END;
            // A to bound at start of day keeps its epoch; any other time is replaced by
            // withHourMinute(23,59) on that day, so a span ending mid-day counts as ending at the
            // close of that day.
            if (d1To != null) {
                if (d1To.isStartOfDay())
                    d1To_epoch = d1To.getEpochSecond();
                else
                    d1To_epoch = d1To.withHourMinute(23,59).getEpochSecond();
            }
            if (d1From != null) {
                d1From_epoch = d1From.getEpochSecond();
                // A from bound not at start of day is also moved to 23:59 but then capped at the
                // to epoch: from Monday 10:00 to Monday start of day gives both epochs equal to
                // Monday start of day.
                if (!d1From.isStartOfDay()) {
                    d1From_epoch = d1From.withHourMinute(23,59).getEpochSecond();
                    if (d1To != null) d1From_epoch = Math.min(d1From_epoch, d1To_epoch);
                }
            }
            if (d2To != null) {
                if (d2To.isStartOfDay())
                    d2To_epoch = d2To.getEpochSecond();
                else
                    d2To_epoch = d2To.withHourMinute(23,59).getEpochSecond();
            }
            if (d2From != null) {
                d2From_epoch = d2From.getEpochSecond();
                if (!d2From.isStartOfDay()) {
                    d2From_epoch = d2From.withHourMinute(23,59).getEpochSecond();
                    if (d2To != null) d2From_epoch = Math.min(d2From_epoch, d2To_epoch);
                }
            }

            // From epochs decide first and to epochs break ties; when both match the result is 0.
            int compare = LongField.compareValues(d1From_epoch, d2From_epoch);
            if (compare != 0) return compare;
            compare = LongField.compareValues(d1To_epoch, d2To_epoch);
            if (compare != 0) return compare;
            if (compare == 0) return 0;

            // Same for the moment...
            if ((d1From != null && d1To == null && d2From == null && d2To == null) ||
                    (d1From == null && d1To != null && d2From == null && d2To == null))
                return -1;
            if ((d1From == null && d1To == null && d2From == null && d2To != null) ||
                    (d1From == null && d1To == null && d2From != null && d2To == null))
                return 1;

            if (d1From != null || d2From != null || d1To != null || d2To != null) {
                if (d1From != null && d2From != null && d1To != null && d2To != null) {
                    int boundsComparison = compareBounds(d1From_epoch, d2From_epoch, d1To_epoch, d2To_epoch);
                    if (boundsComparison != 0) return boundsComparison;
                } else if ((d1From == null && d2From != null && d1To != null && d2To != null)
                        || (d1From != null && d2From == null && d1To != null && d2To != null)
                        || (d1From == null && d2From == null && d1To != null && d2To != null)) {
                    int boundsComparison = compareBounds(d1From_epoch, d2From_epoch, d1To_epoch, d2To_epoch);
                    if (boundsComparison != 0) return boundsComparison;
                } else if ((d1From != null && d2From != null && d1To == null && d2To != null)
                        || (d1From != null && d2From != null && d1To != null && d2To == null)
                        || (d1From != null && d2From != null && d1To == null && d2To == null)) {
                    int boundsComparison = compareBounds(d1From_epoch, d2From_epoch, d1To_epoch, d2To_epoch);
                    if (boundsComparison != 0) return boundsComparison;
                }
            }
            return 0;
        }

    };
    /**
     * Same two-step order as the main comparison: from epochs first, to epochs only on a tie.
     */
    private static int compareBounds(Long d1EpochFrom, Long d2EpochFrom, Long d1EpochTo, Long d2EpochTo) {
        int boundsComparison = LongField.compareValues(d1EpochFrom, d2EpochFrom);
        if (boundsComparison == 0) {
            boundsComparison = LongField.compareValues(d1EpochTo, d2EpochTo);
        }
        return boundsComparison;
    }

    public DateSpan(String name) {
        super(name);
    }

    protected DateSpan(String name, FieldNode[] v) {
        super(name, v);
    }

    /**
     * Orders records by converting each to a deadline with toDeadline() and delegating to
     * SPAN_ORDER, so records sort the same way their deadlines do.
     */
    public static Comparator<BaseRecord> ENTRY_ORDER = new Comparator<BaseRecord>() {

        @Override
        public int compare(BaseRecord e1, BaseRecord e2) {
            HumanClockDeadline d1 = e1.toDeadline();
            HumanClockDeadline d2 = e2.toDeadline();
            return SPAN_ORDER.compare(d1, d2);
        }

    };

    /**
     * Index 0 is the start field and 1 the stop field; any other index throws
     * IndexOutOfBoundsException, and a null index throws on unboxing.
     */
    public DayField getBoundary(Integer i) {
        if (i == 0) return getStart();
        if (i == 1) return getStop();
        throw new IndexOutOfBoundsException();
    }

    /**
     * True only when both the start and stop fields report a value; a span with one open end is
     * incomplete.
     */
    public boolean isComplete() {
        return getStart().hasValue() && getStop().hasValue();
    }

}
