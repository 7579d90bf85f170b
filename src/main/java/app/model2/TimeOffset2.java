/*
 * Integer field holding a time offset in seconds, with helpers that split it into days, hours,
 * minutes and seconds and format it. Formatting drops the sign and any leftover seconds, and it
 * shows only the parts that are not zero.
 */
package app.model2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.ixvavel.android.R;

import app.data.fields.IntegerField;

public class TimeOffset2 extends IntegerField {

    /**
     * Adds two optional offsets, treating a null side as absent: 5 and null give 5, and two nulls
     * give null.
     */
    public static Integer addOffsets(final Integer a, final Integer b) {

        if (a != null && b != null) {
            return a + b;
        }

        if (a != null) {
            return a;
        }

        return b;
    }

    /**
     * Builds the day, hour and minute parts joined by spaces, either as a number plus a suffix or
     * as a plural string. For example, 93784 seconds splits into 1 day, 2 hours, 3 minutes and 4
     * seconds, and the first three are shown. 45 seconds gives an empty string, as does null.
     */
    public static String formatOffset(Context c, Integer timeOffset, boolean short_version) {

        if (timeOffset == null) {
            return "";
        }

        final Detail d = detailOf(timeOffset);
        final ArrayList<String> items = new ArrayList<>();

        if (d.days > 0) {
            items.add(short_version
                    ? String.valueOf(d.days) + " " + c.getString(R.string.day_suffix)
                    : c.getResources().getQuantityString(R.plurals.plurals_day, d.days, d.days));
        }

        if (d.hours > 0) {
            items.add(short_version
                    ? String.valueOf(d.hours) + " " + c.getString(R.string.hour_suffix)
                    : c.getResources().getQuantityString(R.plurals.plurals_hour, d.hours, d.hours));
        }

        if (d.minutes > 0) {
            items.add(short_version
                    ? String.valueOf(d.minutes) + " " + c.getString(R.string.minute_suffix)
                    : c.getResources().getQuantityString(R.plurals.plurals_minute, d.minutes, d.minutes));
        }


        return TextUtils.join(" ", items);
    }

    public static Detail detailOf(Integer i) {
        // A null offset is read as 0, so Detail always receives a number.
        return new Detail(i != null ? i : 0);
    }

    public TimeOffset2(String attrName) {
        super(attrName);
    }

    public TimeOffset2(String attrName, Integer value) {
        super(attrName);
        setValue(value);
    }

    public String formatLong(Context c) {
        return format(c, false);
    }

    public String formatShort(Context c) {
        return format(c, true);
    }

    public String format(Context c, boolean short_version) {
        return formatOffset(c, getValue(), short_version);
    }

    public Detail getDetail() {
        return detailOf(getValue());
    }

    public static class Detail {

        public final int value;
        public final boolean isEmpty;
        public final boolean isLeft;
        public final int seconds;
        public final int minutes;
        public final int hours;
        public final int days;

        /**
         * Splits the absolute value and keeps the sign only in isLeft. For example, -3661 gives
         * isLeft true, 1 hour, 1 minute and 1 second, and whole days are left uncapped.
         */
        public Detail(final Integer value) {

            this.value = value;
            this.isEmpty = value == 0;
            this.isLeft = value < 0;

            int v = value;
            if (v < 0) {
                v *= -1;
            }

            this.seconds = v % 60;
            v /= 60;
            this.minutes = v % 60;
            v /= 60;
            this.hours = v % 24;
            v /= 24;
            this.days = v;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "isLeft=" + isLeft +
                    ", isEmpty=" + isEmpty +
                    ", value=" + value +
                    ", seconds=" + seconds +
                    ", minutes=" + minutes +
                    ", hours=" + hours +
                    ", days=" + days +
                    '}';
        }
    }
}
