/*
 * Formats a count of seconds as day, hour and minute parts joined by spaces. Each part uses a
 * plural resource, or a number plus a suffix string when verbose is set. Leftover seconds are
 * dropped, a null count gives an empty string, and any exception is printed and also yields an
 * empty string.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;

public class DurationFormatter {

    public static String formatDuration(Context context, Integer seconds, boolean useVerbose) {
        String result = "";
        try {
            result = formatDurationParts(context, seconds, useVerbose);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    private static String formatDurationParts(Context context, Integer seconds, boolean useVerbose) {
        if (seconds == null) return "";

        // For 90061 seconds, 1501 minutes gives min 1 and 25 hours gives hour 1 and days 1, so
        // three parts are joined.
        long min = seconds / 60 % 60;
        long hour = (seconds / 60 / 60) % 24;
        long days = (seconds / 60 / 60) / 24;

        // Under a minute, the non-verbose form still reports zero minutes. The verbose form finds
        // no parts and returns an empty string.
        if (days == 0 && hour == 0 && min == 0 && !useVerbose) {
            return context.getResources().getQuantityString(R.plurals.plurals_minute, 0, 0);
        }

        final List<String> result = new ArrayList<>();
        if (days > 0) {
            String daysStr = useVerbose ? (String.valueOf(days) + " " + context.getString(R.string.day_suffix)) :
                    context.getResources().getQuantityString(R.plurals.plurals_day, (int) days, (int) days);
            result.add(daysStr);
        }
        if (hour > 0) {
            String hoursStr = useVerbose ? (String.valueOf(hour) + " " + context.getString(R.string.hour_suffix)) :
                    context.getResources().getQuantityString(R.plurals.plurals_hour, (int) hour, (int) hour);
            result.add(hoursStr);
        }

        if (min > 0) {
            String minutesStr = useVerbose ? (String.valueOf(min) + " " + context.getString(R.string.minute_suffix)) :
                    context.getResources().getQuantityString(R.plurals.plurals_minute, (int) min, (int) min);
            result.add(minutesStr);
        }

        return TextUtils.join(" ", result);
    }
}
