/*
 * Builds localized display text for HumanClockDay values and ranges, taking the relative words
 * from string resources and the calendar part from DateUtils. formatRelativeDate does most of the
 * work: it picks the today, tomorrow or yesterday word according to a showDay style and chooses
 * the DateUtils flags. formatDateWithTimeStyle appends a time from TimeFormat, and the Calendar,
 * Date and epoch entry points convert their input to a HumanClockDay before reaching it.
 * formatDateRange chooses among a single-day text, one DateUtils range and separate start and stop
 * texts, depending on which dates are set and whether they share a day or time.
 */
package app.format;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.ixvavel.android.R;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.model2.DayField;

public class DateText {

    /**
     * Unlike formatRelativeDate, always appends the full DateUtils date with no abbreviation or
     * weekday; status values other than the three listed add no prefix, so only the bare date is
     * returned.
     */
    public static String formatDayWithDate(Context context, HumanClockDay day) {

        String text;
        // 2 = yesterday, 4 = today, 8 = tomorrow
        switch (DayField.statusOf(day)) {
            case 4:
                text = context.getString(R.string.pretty_day_today);
                break;
            case 8:
                text = context.getString(R.string.pretty_day_tomorrow);
                break;
            case 2:
                text = context.getString(R.string.pretty_day_yesterday);
                break;
            default:
                text = "";
                break;
        }

        if (!TextUtils.isEmpty(text)) text += ", ";

        int currentYear = HumanClockDay.now().getYear();
        int thisYear = day.getYear();
        text += DateUtils.formatDateTime(context,
                day.toCalendar().getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE
        );

        return text;
    }

    /**
     * Shows the date with the day of the month left out, with no relative word and no time.
     */
    public static String formatDateOnly(Context context, HumanClockDay day) {
        int currentYear = HumanClockDay.now().getYear();
        int thisYear = day.getYear();
        String text = "" + DateUtils.formatDateTime(context,
                    day.toCalendar().getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY
        );

        return text;
    }


    /**
     * Converts through HumanClockDay.ofEpochSecond with the given all-day flag, then formats in
     * the caller's showDay style, adding a time when the result has one.
     */
    public static String formatMillisDate(
            Context context, Long epochTime, boolean isAllDay, int showDay) {

        return formatDateWithTimeStyle(context,
                HumanClockDay.ofEpochSecond(epochTime, isAllDay),
                showDay
        );

    }


    /**
     * Converts through HumanClockDay.fromCalendar with its flag set to true and formats in style
     * 3, so today reads as the today word, a comma, the weekday and date, and any time.
     */
    public static String formatCalendarDate(Context context, Calendar calendar) {

        return formatDateWithTime(context,
                HumanClockDay.fromCalendar(calendar, true)
        );

    }

    /**
     * The Calendar comes from Calendar.getInstance, so the default time zone applies before
     * formatCalendarDate runs.
     */
    public static String formatJavaDate(Context context, Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return formatCalendarDate(context, calendar);

    }

    public static String formatDateWithTime(
            Context context, HumanClockDay day) {

        return formatDateWithTimeStyle(context, day, 3);

    }



    /**
     * Adds the time only when the day carries one and TimeFormat returns non-empty text, so
     * all-day values end after the date part.
     */
    public static String formatDateWithTimeStyle(
            Context context, HumanClockDay day, int showDay) {

        String text = formatRelativeDate(context, day, showDay);

        if (day.hasTime()) {
            String time = TimeFormat.formatTime(context, day);
            if (!TextUtils.isEmpty(time)) text += ", " + time;
        }

        return text;

    }


    public static String formatDayOrDate(Context context, HumanClockDay day) {
        return formatRelativeDate(context, day, 3);
    }


    /**
     * Returns empty text for a null date. For a showDay other than 0 or 3, a matched relative word
     * is returned alone: showDay 1 on today's date yields only the today word. Style 3 keeps the
     * word and appends the date; style 0 skips the lookup.
     */
    public static String formatRelativeDate(Context context,
                                            HumanClockDay date, int showDay) {

        if (isNullDate(date)) return "";

        String relativeText = "";

        // showDay: 0 = date only, 3 = relative day followed by the date
        if (showDay != 0) {

            switch (DayField.statusOf(date)) {
                case 4:
                    relativeText = context.getString(R.string.pretty_day_today);
                    break;
                case 8:
                    relativeText = context.getString(R.string.pretty_day_tomorrow);
                    break;
                case 2:
                    relativeText = context.getString(R.string.pretty_day_yesterday);
                    break;
            }

            if ((showDay != 3) && !TextUtils.isEmpty(relativeText))
                return relativeText;

        }

        int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;

        // The weekday is added only in relative styles and only for current-year dates: style 3
        // for tomorrow gives the tomorrow word, a comma, then abbreviated weekday and date, while
        // style 0 never shows a weekday.
        if ((showDay != 0)) {
            int currentYear = HumanClockDay.now().getYear();
            int thisYear = date.getYear();
            if (currentYear == thisYear) flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
        }

        if (!TextUtils.isEmpty(relativeText)) relativeText += ", ";
        relativeText += DateUtils.formatDateTime(context,
                date.toCalendar().getTimeInMillis(), flags);

        return relativeText;

    }


    public static String formatStartDate(Context context, HumanClockDay startDate,
                                      HumanClockDay stopDate) {
        return formatStartDateFlagged(context, startDate, stopDate, false);
    }

    /**
     * The year flag follows the stop date, so the start text of a range ending next year shows its
     * year even when the start falls this year. The date fills the pretty_date_only_start
     * resource, and ignoreTime drops the trailing time.
     */
    public static String formatStartDateFlagged(Context context, HumanClockDay startDate,
                                         HumanClockDay stopDate, boolean ignoreTime) {

        if (startDate == null) return "";

        int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;
        if ((stopDate != null) && (stopDate.getYear() != HumanClockDay.now().getYear()))
            flags |= DateUtils.FORMAT_SHOW_YEAR;

        String text = context.getString(
                R.string.pretty_date_only_start,
                DateUtils.formatDateTime(context, startDate.toCalendar().getTimeInMillis(), flags)
        );

        if (!ignoreTime && startDate.hasTime()) {
            String time = TimeFormat.formatTime(context, startDate);
            if (!TextUtils.isEmpty(time)) text += ", " + time;
        }

        return text;

    }

    public static boolean isNullDate(HumanClockDay date) {
        return (date == null);
    }

    public static String formatDateRange(Context context,
                                         HumanClockDay startDate, HumanClockDay stopDate,
                                         int showDay) {

        // Same-day ranges share one date text: identical times give one date and time, and
        // isSameDateOnly gives the date alone. Otherwise the suffix is formatStopTime when only a
        // stop time exists, formatStartTime when only a start time exists, or both times joined by
        // an en dash.
        if (HumanClockDeadline.isSameDay(startDate, stopDate)) {

            if (HumanClockDeadline.isSameTime(startDate, stopDate))
                return formatDateWithTimeStyle(context, startDate, showDay);

            if (HumanClockDeadline.isSameDateOnly(startDate, stopDate))
                return formatRelativeDate(context, startDate, showDay);

            String startTime = TimeFormat.formatTime(context, startDate);
            String stopTime = TimeFormat.formatTime(context, stopDate);

            if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime))
                return formatRelativeDate(context, startDate, showDay)
                        + ", " + TimeFormat.formatStopTime(context, stopDate);

            if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(stopTime))
                return formatRelativeDate(context, startDate, showDay)
                        + ", " + TimeFormat.formatStartTime(context, startDate);

            return formatRelativeDate(context, startDate, showDay)
                    + ", " + startTime + " \u2013 " + stopTime;

        }

        // Different days with both ends set: when both have a time or both lack one, DateUtils
        // formats one range, with times shown only in the first case; a mixed pair becomes two
        // style-0 texts joined by an en dash.
        if ((startDate != null) && (stopDate != null)) {
            if (startDate.hasTime() == stopDate.hasTime()) {

                int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;
                if (startDate.hasTime() && stopDate.hasTime()) flags |= DateUtils.FORMAT_SHOW_TIME;

                long startMillis = startDate.toCalendar().getTimeInMillis();
                long stopMillis = stopDate.toCalendar().getTimeInMillis();
                // A stop without time is moved one hour past its midnight, so formatDateRange
                // counts the stop day in.
                if (!stopDate.hasTime()) stopMillis += DateUtils.HOUR_IN_MILLIS;

                return DateUtils.formatDateRange(context, startMillis, stopMillis, flags);

            } else {
                return formatDateWithTimeStyle(context, startDate, 0)
                        + " \u2013 " + formatDateWithTimeStyle(context, stopDate, 0);
            }
        }

        // With only one end set, its text is built with the other end null, so no year flag is
        // added.
        if (startDate != null) {
            return formatStartDate(context, startDate, null);
        }

        if (stopDate != null) {
            return formatStopDate(context, null, stopDate);
        }

        return "";

    }

    public static String formatRange(Context context, HumanClockDeadline range, int showDay) {

        return formatDateRange(context, range.getFrom(), range.getTo(), showDay);

    }

    public static String formatStopDate(Context context, HumanClockDay startDate,
                                 HumanClockDay stopDate) {

        return formatStopDateFlagged(context, startDate, stopDate, false);

    }

    /**
     * Mirrors formatStartDateFlagged, but here the start date's year decides the year flag, and
     * the text fills pretty_date_only_stop.
     */
    public static String formatStopDateFlagged(Context context, HumanClockDay startDate,
                                        HumanClockDay stopDate, boolean ignoreTime) {

        if (stopDate == null) return "";

        int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;
        if ((startDate != null) && (startDate.getYear() != HumanClockDay.now().getYear()))
            flags |= DateUtils.FORMAT_SHOW_YEAR;

        String text = context.getString(
                R.string.pretty_date_only_stop,
                DateUtils.formatDateTime(
                        context, stopDate.toCalendar().getTimeInMillis(), flags
                )
        );

        if (!ignoreTime && stopDate.hasTime()) {
            String time = TimeFormat.formatTime(context, stopDate);
            if (!TextUtils.isEmpty(time)) text += ", " + time;
        }

        return text;

    }

}
