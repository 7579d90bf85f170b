/*
 * Wraps TimeFormat.formatTime for display: it supplies the all-day label and builds the plain,
 * start and stop time texts. Where the value is null or has no time, each of these texts shows the
 * "--:--" placeholder.
 */
package app.format;

import android.content.Context;
import android.text.TextUtils;

import org.ixvavel.android.R;

import app.clock.HumanClockDay;

public class TimeText {

    public static String allDayText(Context context) {
        return context.getString(R.string.pretty_time_all_day);
    }

    public static String formatTimeOrDash(Context context, HumanClockDay value) {

        String text = TimeFormat.formatTime(context, value);

        if (TextUtils.isEmpty(text)) text = "--:--";

        return text;

    }

    public static String formatStartTimeText(Context context, HumanClockDay value) {

        String text = TimeFormat.formatTime(context, value);

        if (TextUtils.isEmpty(text)) text = "--:--";

        return context.getString(R.string.pretty_time_from_start, text);

    }

    public static String formatStopTimeText(Context context, HumanClockDay value) {

        String text = TimeFormat.formatTime(context, value);

        if (TextUtils.isEmpty(text)) text = "--:--";

        return context.getString(R.string.pretty_time_to_stop, text);

    }

}
