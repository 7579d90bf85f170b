/*
 * Range of two HumanClockDay bounds, either of which may be null, with a bitmask recording which
 * bounds and times are present. isLater compares full instants only when both sides carry a time
 * and days otherwise; isReversed and the with methods build on it. The with methods return new
 * ranges, collapsing both bounds onto the new value when it would cross the other bound.
 */
package app.clock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HumanClockDeadline {

  private final HumanClockDay to;

  private final HumanClockDay from;

  private final int flags;

  public static final int SEL_DAY_1 = 1 << 0;
  public static final int SEL_TIME_1 = 1 << 1;
  public static final int SEL_DAY_2 = 1 << 2;
  public static final int SEL_TIME_2 = 1 << 3;

  /**
   * Example: a timed from and a date-only to give SEL_DAY_1 | SEL_TIME_1 | SEL_DAY_2 = 7; a null
   * bound sets neither of its bits.
   */
  public HumanClockDeadline(HumanClockDay from, HumanClockDay to) {
    this.from = from;
    this.to = to;
    int flags = 0;
    if (from != null) {
      flags |= SEL_DAY_1;
      if (from.hasTime()) {
        flags |= SEL_TIME_1;
      }
    }
    if (to != null) {
      flags |= SEL_DAY_2;
      if (to.hasTime()) {
        flags |= SEL_TIME_2;
      }
    }
    this.flags = flags;
  }

  /***
   * Both values are null or equal according to equals
   */
  public static boolean isEqualOrBothNull(HumanClockDay v1, HumanClockDay v2) {
    if (v1 == null || v2 == null) {
      return v1 == null && v2 == null;
    }
    return v1.equals(v2);
  }

  /**
   * Difference of the two local midnights in 86400-second units, truncated toward zero; negative
   * when to is earlier, 0 when either is null.
   */
  public static int daysBetween(HumanClockDay from, HumanClockDay to) {
    if (from == null || to == null) {
      return 0;
    }
    return (int)((to.getDay() - from.getDay()) / (24 * 60 * 60));
  }

  /**
   * Example: v1 on day D at 18:00 and v2 on D date-only give false, since one side lacks a time
   * and the days are equal.
   */
  public static boolean isLater(HumanClockDay v1, HumanClockDay v2) {
    if (v1 == null || v2 == null) {
      return false;
    }
    if (v1.hasTime() && v2.hasTime()) {
      return v1.getEpochSecond() > v2.getEpochSecond();
    } else {
      return v1.getDay() > v2.getDay();
    }
  }

  public static boolean isSameDay(HumanClockDay h1, HumanClockDay h2) {
    return h1 != null && h2 != null && h1.isSameDay(h2);
  }

  /**
   * Needs the same day and a timed v1; equals then compares epoch seconds, so a date-only v2
   * matches only when v1's time is 0.
   */
  public static boolean isSameTime(HumanClockDay v1, HumanClockDay v2) {
    return isSameDay(v1, v2) && v1.hasTime() && v1.equals(v2);
  }

  public static boolean isSameDateOnly(HumanClockDay v1, HumanClockDay v2) {
    return isSameDay(v1, v2) && !v1.hasTime() && !v2.hasTime();
  }

  public HumanClockDeadline withFrom(HumanClockDay newFrom) {
    if (isLater(newFrom, getTo())) {
      // A start after the current end collapses the range to the new start
      return new HumanClockDeadline(newFrom, newFrom);
    } else {
      return new HumanClockDeadline(newFrom, getTo());
    }
  }

  public HumanClockDeadline withFromTime(HumanClockDay fromTime) {
    // Keeps the current from's day and takes only fromTime's time; without a from, fromTime is
    // used whole. The result then goes through withFrom's collapse check.
    return withFrom(getFrom() != null ? getFrom().withTimeOf(fromTime) : fromTime);
  }

  public HumanClockDeadline withTo(HumanClockDay newTo) {
    if (isLater(getFrom(), newTo)) {
      // An end before the current start collapses the range to the new end
      return new HumanClockDeadline(newTo, newTo);
    } else {
      return new HumanClockDeadline(getFrom(), newTo);
    }
  }

  public HumanClockDeadline withToTime(HumanClockDay toTime) {
    // Same as withFromTime, for the end bound.
    return withTo(getTo() != null ? getTo().withTimeOf(toTime) : toTime);
  }

  /**
   * A null argument counts as equal to an empty range; other types fall back to identity through
   * Object.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return getFrom() == null && getTo() == null;
    } else if (o instanceof HumanClockDeadline) {
      HumanClockDeadline d = (HumanClockDeadline) o;
      return HumanClockDay.isEqualOrBothNull(getFrom(), d.getFrom())
          && HumanClockDay.isEqualOrBothNull(getTo(), d.getTo());
    } else {
      return super.equals(o);
    }
  }

  public HumanClockDay getFrom() {
    return from;
  }

  public HumanClockDay getTo() {
    return to;
  }

  public int getFlags() {
    return flags;
  }

  /**
   * True when from is later than to under isLater's rules; a null bound never counts as reversed.
   */
  public boolean isReversed() {
    return HumanClockDeadline.isLater(from, to);
  }

  public boolean isEmpty() {
    return getFrom() == null && getTo() == null;
  }

  public boolean isSingleDay() {
    return isSameDay(getFrom(), getTo());
  }

  public boolean isSingleTime() {
    return isSameTime(getFrom(), getTo());
  }

  public boolean isWholeDays() {
    return isSameDateOnly(getFrom(), getTo());
  }

  /**
   * Prints in the JVM default zone, as HumanClockDay.format does.
   */
  @Override
  public String toString() {
    DateFormat format = new SimpleDateFormat("MM dd, yyyy HH:mm", Locale.getDefault());
    StringBuilder v = new StringBuilder();
    v.append("HumanClockDeadline").append("{");
    v.append("from=").append(getFrom() == null ? "null" : format.format(getFrom().toCalendar().getTime()));
    v.append("; ");
    v.append("to=").append(getTo() != null ? format.format(getTo().toCalendar().getTime()) : "null");
    v.append("}");
    return v.toString();
  }

}
