/*
 * Immutable date with an optional time of day: day holds the epoch second of local midnight in the
 * value's zone, time the seconds since then or null for a date-only value, plus the zone's offset
 * at that midnight and its ID. Every factory and every calendar-based change goes through
 * fromCalendar to split an instant into these fields, and the field getters read back through
 * toCalendar, which rebuilds the instant in the zone named by tzId. Ordering, equals and hashCode
 * treat day plus time as one epoch second, so a date-only value equals the same day at time 0.
 * Values are written to and read from an Android Parcel.
 */
package app.clock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HumanClockDay implements Parcelable {

  /**
   * Epoch second of the local midnight that starts this day; every method that needs an instant
   * adds time to it.
   */
  private final long day;

  /**
   * Seconds after day, whole minutes when built by fromCalendar; null marks a date-only value.
   */
  private final Integer time;

  /**
   * Zone offset in seconds at the day's midnight, DST included; it is stored and parcelled but
   * never used to compute an instant.
   */
  private final int tzOffset;

  /**
   * Zone ID that toCalendar resolves with TimeZone.getTimeZone.
   */
  private final String tzId;

  public static boolean is24HourClock(Context context) {
    return DateFormat.is24HourFormat(context);
  }

  /**
   * Null entries are skipped, on a tie the earlier argument is kept, and all-null or no arguments
   * return null.
   */
  public static HumanClockDay max(HumanClockDay... values) {
    HumanClockDay selected = null;
    for (HumanClockDay v : values) {
      if (v != null) {
        if (selected == null || v.getEpochSecond() > selected.getEpochSecond()) {
          selected = v;
        }
      }
    }
    return selected;
  }

  /**
   * Same rules as max: nulls skipped, ties keep the earlier argument.
   */
  public static HumanClockDay min(HumanClockDay... values) {
    HumanClockDay selected = null;
    for (HumanClockDay v : values) {
      if (v != null) {
        if (selected == null || v.getEpochSecond() < selected.getEpochSecond()) {
          selected = v;
        }
      }
    }
    return selected;
  }

  public static HumanClockDay now() {
    // Date-only, since includeTime is false.
    return today(false);
  }

  public static HumanClockDay today(boolean includeTime) {
    return fromCalendar(Calendar.getInstance(DefaultZone.getInstance().getZone()), includeTime);
  }

  /**
   * Returns from when inner is true, otherwise to, pulled onto the other bound when the two cross.
   * Days are checked first: if from's day is after to's, the returned side takes the other's day
   * but keeps its own time; then, if both carry times and from is still later, it becomes the
   * other bound. Example, inner: from D+1 10:00 and to D 09:00 give D 10:00, then D 09:00. A null
   * bound returns the chosen argument unchanged.
   */
  public static HumanClockDay intersect(boolean inner, HumanClockDay from, HumanClockDay to) {
    if (from != null && to != null) {
      if (from.getDay() > to.getDay()) {
        if (inner) {
          from = to.withTimeOf(from);
        } else {
          to = from.withTimeOf(to);
        }
      }
      if (from.hasTime() && to.hasTime()) {
        if (from.getEpochSecond() > to.getEpochSecond()) {
          if (inner) {
            from = to;
          } else {
            to = from;
          }
        }
      }
    }
    if (inner) {
      return from;
    } else {
      return to;
    }
  }

  public static boolean isEqualOrBothNull(HumanClockDay d1, HumanClockDay d2) {
    if (d1 == null && d2 == null) {
      return true;
    }
    if (d1 == null || d2 == null) {
      return false;
    }
    return d1.equals(d2);
  }

  /**
   * month is Calendar's zero-based month; clear() also zeroes the milliseconds so the value lands
   * exactly on midnight in DefaultZone's zone.
   */
  public static HumanClockDay ofDate(int year, int month, int day) {
    Calendar now = Calendar.getInstance(DefaultZone.getInstance().getZone());
    now.clear();
    now.set(year, month, day, 0, 0, 0);
    return fromCalendar(now, false);
  }

  public static HumanClockDay ofEpochSecond(Long epochSecond, boolean includeTime) {
    Calendar calendar = Calendar.getInstance(DefaultZone.getInstance().getZone());
    calendar.setTimeInMillis(epochSecond * 1000L);
    return fromCalendar(calendar, includeTime);
  }

  /**
   * Splits the calendar's instant into the start of its day and the seconds since then,
   * with the seconds field cleared.
   */
  public static HumanClockDay fromCalendar(Calendar calendar, boolean includeTime) {
    TimeZone timeZone = calendar.getTimeZone();
    Calendar tmp = Calendar.getInstance(timeZone);
    tmp.setTimeInMillis(calendar.getTimeInMillis());
    tmp.set(Calendar.SECOND, 0);
    long alignedToMinutesTimeInMillis = tmp.getTimeInMillis();
    tmp.set(Calendar.HOUR_OF_DAY, 0);
    tmp.set(Calendar.MINUTE, 0);
    long dayMillis = tmp.getTimeInMillis();
    // The offset is taken at the day's midnight, not at the time of day.
    int tzOffsetSeconds = timeZone.getOffset(dayMillis) / 1000;
    long day = dayMillis / 1000L;
    // Elapsed time since midnight, not wall-clock fields: 14:37:25 on an ordinary day gives 52620,
    // but on a day with a DST shift before that time the value differs by the shift.
    long secondInDay = (alignedToMinutesTimeInMillis - dayMillis) / 1000L;
    HumanClockDay v = new HumanClockDay(
        day,
        (includeTime ? Long.valueOf(secondInDay).intValue() : null),
        tzOffsetSeconds,
        timeZone.getID()
    );
    return v;
  }

  public HumanClockDay(long day, Integer time, int tzOffset, String tzId) {
    this.day = day;
    this.time = time;
    this.tzOffset = tzOffset;
    this.tzId = tzId;
  }

  public int getDayOfMonth() {
    return getDate();
  }

  public int getDate() {
    return toCalendar().get(Calendar.DATE);
  }

  public Long getDay() {
    return day;
  }

  /**
   * A date-only value returns the midnight itself.
   */
  public Long getEpochSecond() {
    Long epochSeconds = getDay();
    if (getTime2() != null) {
      epochSeconds += getTime2();
    }
    return epochSeconds;
  }

  public int getHour() {
    return toCalendar().get(Calendar.HOUR_OF_DAY);
  }

  public int getMinute() {
    return toCalendar().get(Calendar.MINUTE);
  }

  public int getMonth() {
    return toCalendar().get(Calendar.MONTH);
  }

  public Integer getTime2() {
    return time;
  }

  public TimeZone getTimeZone() {
    return TimeZone.getTimeZone(getTzId());
  }

  public String getTzId() {
    return tzId;
  }

  public int getTzOffset() {
    return tzOffset;
  }

  public int getYear() {
    return toCalendar().get(Calendar.YEAR);
  }

  /**
   * Compares days only, ignoring times.
   */
  public boolean isAfter(HumanClockDay other) {
    if (other == null) {
      throw new IllegalArgumentException("other cannot be null");
    }
    return getDay() > other.getDay();
  }

  /**
   * Same day-only rule as isAfter.
   */
  public boolean isBefore(HumanClockDay other) {
    if (other == null) {
      throw new IllegalArgumentException("other cannot be null");
    }
    return getDay() < other.getDay();
  }

  /**
   * Compares midnights by value, so values in zones whose midnights differ don't match even on the
   * same calendar date.
   */
  public boolean isSameDay(HumanClockDay other) {
    if (other == null) {
      return false;
    }
    return getDay().equals(other.getDay());
  }

  /**
   * True for a date-only value or a time of 0, i.e. the value is the day's midnight.
   */
  public boolean isStartOfDay() {
    return getTime2() == null || getTime2() == 0;
  }

  public boolean hasTime() {
    return getTime2() != null;
  }

  /**
   * Takes only other's day; time and zone fields stay this value's.
   */
  public HumanClockDay withDayOf(HumanClockDay other) {
    return new HumanClockDay(other.day, getTime2(), getTzOffset(), getTzId());
  }

  /**
   * Rebuilt through the calendar, so the result always has a time, and with Calendar's default
   * lenient mode an hour outside 0 to 23 rolls into an adjacent day.
   */
  public HumanClockDay withHourMinute(int hour, int minute) {
    Calendar calendar = toCalendar();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    return fromCalendar(calendar, true);
  }

  /**
   * No range check: a time of 86400 or more points at or past the next midnight.
   */
  public HumanClockDay withTime(Integer time) {
    return new HumanClockDay(day, time, getTzOffset(), getTzId());
  }

  /**
   * A null other, or a date-only other, clears the time.
   */
  public HumanClockDay withTimeOf(HumanClockDay other) {
    return new HumanClockDay(day,
        other == null ? null : other.getTime2(),
        getTzOffset(),
        getTzId()
    );
  }

  /**
   * The SimpleDateFormat has no zone set, so it prints in the JVM default zone, not in tzId's
   * zone.
   */
  public String format(boolean shortForm) {
    java.text.DateFormat format = new SimpleDateFormat("MM dd, yyyy HH:mm", Locale.getDefault());
    StringBuilder v = new StringBuilder();
    v.append("HumanClockDay").append("{");
    if (shortForm) {
      v.append("format=").append(format.format(toCalendar().getTime()));
    } else {
      v.append("format=").append(format.format(toCalendar().getTime())).append(",");
      v.append("day=").append(day).append(",");
      v.append("time=").append(time == null ? "null" : time).append(",");
      v.append("tzOffset=").append(tzOffset).append(",");
      v.append("tzId=").append(tzId == null ? "null" : tzId);
    }
    v.append("}");
    return v.toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Time goes as a nullable string so a date-only value survives; CREATOR must read long, string,
   * int, string in this same order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(getDay());
    dest.writeString(getTime2() == null ? null : String.valueOf(getTime2()));
    dest.writeInt(getTzOffset());
    dest.writeString(getTzId());
  }

  /**
   * The getters read their fields from this calendar, set to day plus time in tzId's zone.
   */
  public Calendar toCalendar() {
    Calendar ret = Calendar.getInstance(getTimeZone());
    ret.setTimeInMillis(getEpochSecond() * 1000L);
    return ret;
  }

  public Date toDate() {
    return new Date(getEpochSecond() * 1000L);
  }

  /**
   * Orders by full epoch second; a null on either side compares as equal.
   */
  public static Comparator<HumanClockDay> TIME_ORDER = new Comparator<HumanClockDay>() {
    @Override public int compare(HumanClockDay lhs, HumanClockDay rhs) {
      if (lhs == null || rhs == null) {
        return 0;
      }
      Long l1 = lhs.getEpochSecond(), l2 = rhs.getEpochSecond();
      if (l1 < l2) return -1;
      if (l1 > l2) return 1;
      return 0;
    }
  };

  public static final Creator<HumanClockDay> CREATOR = new Creator<HumanClockDay>() {
    @Override public HumanClockDay createFromParcel(Parcel source) {
      long day = source.readLong();
      String time = source.readString();
      int tzOffset = source.readInt();
      String tzId = source.readString();
      // A null string restores a date-only value; otherwise Integer.valueOf reverses the string
      // encoding.
      return new HumanClockDay(day, time == null ? null : Integer.valueOf(time), tzOffset, tzId);
    }

    @Override public HumanClockDay[] newArray(int size) {
      return new HumanClockDay[size];
    }
  };

  /**
   * Calendar arithmetic in the value's zone keeps local midnight across DST changes, and the
   * result has a time only if this value does; n of 0 returns this same instance.
   */
  public HumanClockDay addDays(int n) {
    if (n == 0) {
      return this;
    }
    Calendar calendar = toCalendar();
    calendar.add(Calendar.DATE, n);
    return fromCalendar(calendar, hasTime());
  }

  /**
   * Goes through addSeconds, so a date-only value first gets today's current time.
   */
  public HumanClockDay addHours(Integer hours) {
    return addMinutes(hours * 60);
  }

  public HumanClockDay addMinutes(Integer minutes) {
    return addSeconds(minutes * 60);
  }

  /**
   * Calendar.add clamps the day of month: January 31 plus one month gives the last day of
   * February.
   */
  public HumanClockDay addMonths(int n) {
    if (n == 0) {
      return this;
    }
    Calendar calendar = toCalendar();
    calendar.add(Calendar.MONTH, n);
    return fromCalendar(calendar, hasTime());
  }

  /**
   * A date-only value borrows the current time of day in DefaultZone's zone, so its result depends
   * on when it is called; the result always has a time. Example: day D at 3600 plus 120 gives D at
   * 3720, rebuilt by ofEpochSecond in DefaultZone's zone, not this value's.
   */
  public HumanClockDay addSeconds(Integer seconds) {
    Integer t = getTime2();
    if (t == null) {
      t = HumanClockDay.today(true).getTime2();
    }
    return ofEpochSecond(getDay() + t + seconds, true);
  }

  /**
   * A Long is also accepted and compared with the epoch second; zone fields are ignored.
   */
  @Override public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    Long s1, s2;
    if (o instanceof Long) {
      s1 = getEpochSecond();
      s2 = (Long)o;
    } else if (o instanceof HumanClockDay) {
      s1 = getEpochSecond();
      s2 = ((HumanClockDay)o).getEpochSecond();
    } else {
      return false;
    }
    return s1.equals(s2);
  }

  /**
   * Rounds the time up to a multiple of minutes: with 15, 37860 (10:31) becomes 900 × 43 = 38700
   * (10:45), while an exact multiple stays. A time after the last step before midnight rounds to
   * 86400, the next day's midnight as an epoch second.
   */
  public HumanClockDay ceilToMinutes(final int minutes) {
    if (!hasTime()) {
      return this;
    } else {
      int s = minutes * 60;
      int c = s * (int)Math.ceil(getTime2() / (double) s);
      return this.withTime(c);
    }
  }

  public HumanClockDay clearTime() {
    return withTime(null);
  }

  /**
   * Truncated epoch second, matching equals since both use getEpochSecond.
   */
  @Override public int hashCode() {
    return getEpochSecond().intValue();
  }

  /**
   * Copies this day onto other so only the times are compared; two date-only values count as the
   * same time, and a timed value never matches a date-only one.
   */
  public boolean isSameTime(HumanClockDay other) {
    if (other == null) {
      throw new IllegalArgumentException("other cannot be null");
    }
    HumanClockDay tocmp = other.withDayOf(this);
    if (getTime2() == null && tocmp.getTime2() == null) {
      return true;
    } else if (getTime2() != null && tocmp.getTime2() != null) {
      return getTime2().equals(tocmp.getTime2());
    }
    return false;
  }

  /**
   * Truncating division rounds down: with 15, 37860 becomes 37800 (10:30). The ceiling result is
   * used instead only when the floored time is 86400 or more, which needs a stored time already at
   * or past a day's length.
   */
  public HumanClockDay floorToMinutes(int minutes) {
    if (!hasTime()) {
      return this;
    }
    HumanClockDay ceil = ceilToMinutes(minutes);
    int newTime = getTime2() / (minutes * 60) * (minutes * 60);
    // Stay within the same day (86400 seconds)
    if (newTime >= 86400) {
      return ceil;
    }
    return withTime(newTime);
  }

  /**
   * A date-only value stays date-only because DateUtils2.ceilToStep passes null through; otherwise
   * that method decides how the step is added.
   */
  public HumanClockDay ceilToStep(int step) {
    return withTime(DateUtils2.ceilToStep(getTime2(), step));
  }

  @Override public String toString() {
    return format(false);
  }
}
