/*
 * Static helpers that bucket epoch seconds and small integers into days, minutes or steps, convert
 * Long to Integer, and format epoch seconds as UTC date strings. Rounding uses integer division,
 * which truncates before Math.ceil sees the value, so for non-negative input the day and minute
 * helpers return the start of the containing unit. Null inputs give null everywhere except the
 * formatting methods.
 */
package app.clock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 implements Cloneable {

  public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  public static Integer ceilToStep(Integer number, int step) {
    if (number == null) {
      return null;
    }
    // Truncating division plus one extra step keeps the result above the input for positive input
    // and step: 7 with step 5 gives 5 + 5 = 10, and 10 with step 5 gives 15. A step of 0 throws
    // ArithmeticException.
    int intdiv = (int)Math.ceil(number / step) * step + step;
    if (number == intdiv) {
      intdiv += step;
    }
    return intdiv;
  }

  public static Long ceilToDay(Long epochSeconds) {
    if (epochSeconds == null) {
      return null;
    }
    // Example: 90000 gives 86400, the start of that UTC day.
    long sd = (long)Math.ceil(epochSeconds / 86400L) * 86400L;
    return sd;
  }

  public static Integer toInt(Long l) {
    if (l == null) return null;
    // Goes through the decimal string, so a value outside the int range throws
    // NumberFormatException instead of wrapping.
    return Integer.valueOf(String.valueOf(l));
  }

  public static String formatDate(Long epochSeconds) {
    return formatDateOptionalTime(epochSeconds, true);
  }

  public static String formatDateOptionalTime(Long epochSeconds, boolean time) {
    Calendar c = Calendar.getInstance(UTC);
    c.setTimeInMillis(epochSeconds * 1000L);
    String format = "MM dd, yyyy";
    if (time) format = format + " HH:mm";
    SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
    return df.format(c.getTime());
  }

  public static Integer currentMinuteOfDay() {
    // Reads the current wall clock in the JVM default time zone.
    return DateUtils2.minuteOfDay(Calendar.getInstance());
  }

  public static Integer secondsIntoDay(Long epochSecond) {
    if (epochSecond == null) {
      return null;
    }
    // Example: 90000 minus 86400 gives 3600.
    return DateUtils2.toInt((epochSecond - ceilToDay(epochSecond)));
  }

  public static Integer minuteOfDay(Calendar calendar) {
    if (calendar == null) {
      return null;
    }
    // Seconds into the local day, in whole minutes, as HumanClockDay.withTime takes them.
    return (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60;
  }

  public static Long ceilToMinute(Long epochSecond) {
    if (epochSecond == null) {
      return null;
    }
    long sd = (long)Math.ceil(epochSecond / 60L) * 60L;
    return sd;
  }

  public static Long toCeilMinuteEpoch(Calendar cal) {
    if (cal == null) {
      return null;
    }
    return DateUtils2.ceilToMinute(cal.getTimeInMillis() / 1000L);
  }

}
