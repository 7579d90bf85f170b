package app.clock;

/** Static comparisons of clock values. */
public final class ClockUtils {

    private ClockUtils() {
    }

    /** True when both days are null or equal. */
    public static boolean isEqualOrBothNull(HumanClockDay d1, HumanClockDay d2) {
        return HumanClockDay.isEqualOrBothNull(d1, d2);
    }
}
