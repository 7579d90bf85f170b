/*
 * Formats the time of day of a HumanClockDay with a 24-hour or 12-hour pattern chosen from the
 * device setting, and builds placeholder, start, stop and range texts on top of formatTime. A null
 * value or one without a time counts as all-day and formats to empty text. The wrappers replace
 * that empty text with a "--:--" placeholder or an all-day, start-day or stop-day string resource.
 */
package app.format;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.ixvavel.android.R;

import app.clock.HumanClockDay;

public class TimeFormat {



    public static String formatTimeOrDash(Context context, HumanClockDay date) {

        String text = formatTime(context, date);

        if (TextUtils.isEmpty(text)) text = "--:--";

        return text;

    }

    public static String formatTimeOrDashDefault(Context context, HumanClockDay date) {

        String text = formatTime(context, date);
        if (TextUtils.isEmpty(text)) text = "--:--";
        return text;

    }

    /**
     * Both ends are tested for all-day first: two all-day ends give the all-day label, and one
     * all-day end leaves the other as a from or to text, so a 9:00 start with an all-day stop
     * becomes the from-start text for 9:00.
     */
    public static String formatTimeRange(Context context, HumanClockDay startTime,
                                         HumanClockDay stopTime) {

        if (isAllDay(startTime) && isAllDay(stopTime))
            return context.getString(R.string.pretty_time_all_day);

        if (isAllDay(stopTime))
            return formatStartTime(context, startTime);

        if (isAllDay(startTime))
            return formatStopTime(context, stopTime);

        return formatTime(context, startTime)
                + " \u2013 "
                + formatTime(context, stopTime);

    }


    /**
     * Pattern "HH:mm" turns five past two in the afternoon into 14:05; "h:mm a" gives 2:05
     * followed by the locale's afternoon marker.
     */
    public static String formatTime(Context context, HumanClockDay time) {

        if (isAllDay(time)) return "";

        Calendar calendar = time.toCalendar();

        String timePattern = timePattern(context);

        // The formatter is built on each call, with the pattern and locale of that moment.
        DateFormat formatter = new SimpleDateFormat(timePattern, Locale.getDefault());

        return formatter.format(calendar.getTime());

    }

    /**
     * An empty time selects the resource that takes no argument; otherwise the time fills
     * pretty_time_from_start. formatStopTime applies the same rule with the stop resources.
     */
    public static String formatStartTime(Context context, HumanClockDay time) {

        String text = formatTime(context, time);

        if (TextUtils.isEmpty(text)) {
            return context.getString(R.string.pretty_time_from_start_day);
        } else {
            return context.getString(R.string.pretty_time_from_start, text);
        }

    }

    public static String formatStartTimeOrDash(Context context, HumanClockDay time) {

        String text = formatTime(context, time);
        if (TextUtils.isEmpty(text)) text = "--:--";
        return context.getString(R.string.pretty_time_from_start, text);

    }

    public static String timePattern(Context context) {
        return HumanClockDay.is24HourClock(context) ? "HH:mm" : "h:mm a";
    }


    public static boolean isAllDay(HumanClockDay date) {
        return (date == null || !date.hasTime());
    }


    public static String formatStopTime(Context context, HumanClockDay time) {

        String text = formatTime(context, time);

        if (TextUtils.isEmpty(text)) {
            return context.getString(R.string.pretty_time_to_stop_day);
        } else {
            return context.getString(R.string.pretty_time_to_stop, text);
        }

    }

    public static String formatStopTimeOrDash(Context context, HumanClockDay time) {

        String text = formatTime(context, time);

        if (TextUtils.isEmpty(text)) text = "--:--";

        return context.getString(R.string.pretty_time_to_stop, text);

    }

}
