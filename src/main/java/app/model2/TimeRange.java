/*
 * Date span with an extra stopDayOffset field holding how many days the stop lies after the start.
 * Every setter goes through setRange, which rebuilds both ends on the current day keeping only
 * their times, and clamps the offset at zero. formatRange picks a text form based on which ends
 * carry a time and whether the offset is positive.
 */
package app.model2;

import android.content.Context;
import android.text.TextUtils;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

import app.clock.HumanClockDay;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.format.TimeFormat;

public class TimeRange extends DateSpan {

    public TimeRange(String attrName) {
        this(attrName, null);
    }

    protected TimeRange(String attrName, FieldNode[] children) {

        super(attrName, FieldGroup.concat(children, new FieldNode[]{
                new IntegerField("stopDayOffset")
        }));
    }

    /**
     * An unset range counts as empty. Otherwise it is empty only when neither end carries a time.
     */
    public boolean isEmpty() {
        if (isUnset()) {
            return true;
        }
        final HumanClockDay start = getStart().getValue();
        // The stop's time is put on the start's date so that both ends are checked on one day.
        final HumanClockDay stop = start.withTimeOf(
                getStop().getValue());

        return !start.hasTime() && !stop.hasTime();
    }

    /**
     * @param stopDayOffset number of days to stop time
     */
    public void setRange(HumanClockDay startTime, HumanClockDay stopTime, int stopDayOffset) {
        // Both ends are placed on the current day; a null time leaves that end as
        // HumanClockDay.now() returns it.
        HumanClockDay startDate = HumanClockDay.now();
        HumanClockDay stopDate = HumanClockDay.now();

        if (startTime != null) {
            startDate = startDate.withTimeOf(startTime);
        }
        if (stopTime != null) {
            stopDate = stopDate.withTimeOf(stopTime);
        }

        getStart().setValue(startDate);
        getStop().setValue(stopDate);
        // Negative offsets are stored as 0, so -2 becomes 0.
        getStopDayOffset().setValue(Math.max(stopDayOffset, 0));
    }

    public void setSingleTime(HumanClockDay time) {
        // Keeps the current day offset while setting both ends to the same time.
        setRange(time, time, getStopOffsetDays());
    }

    public void setStartTime(HumanClockDay startTime) {
        setRange(startTime, getStop().getValue(), getStopOffsetDays());
    }

    public void setStopOffset(int stopDayOffset) {
        setRange(getStart().getValue(), getStop().getValue(), stopDayOffset);
    }

    public void setStopTime(HumanClockDay stopTime) {
        setRange(getStart().getValue(), stopTime, getStopOffsetDays());
    }

    public IntegerField getStopDayOffset() {
        return (IntegerField) findChild("stopDayOffset");
    }

    public int getStopOffsetDays() {
        // Reads an unset offset as 0.
        return getStopDayOffset().hasValue()
                ? getStopDayOffset().getValue() : 0;
    }

    public boolean isUnset() {
        // True when either end is missing; the checks and formatting here treat that as nothing to
        // show.
        return getStart().isNull() || getStop().isNull();
    }

    public boolean isAllDayRange() {
        if (isUnset()) {
            return false;
        }

        final HumanClockDay start = getStart().getValue();
        final HumanClockDay stop = start.withTimeOf(
                getStop().getValue());
        // True only when both ends carry a time and are equal once the stop's time is put on the
        // start's date.
        return start.hasTime() && stop.hasTime() && start.equals(stop);
    }

    public String formatRange(Context c) {

        if (isUnset()) {
            // Formatting an unset range is reported as invalid and gives an empty string.
            MainApp.reportInvalidState();
            return "";
        }

        if (isAllDayRange()) {
            return TimeFormat.formatTime(c, getStart().getValue());
        }

        String s = "";
        final int offsetDays = getStopOffsetDays();
        final HumanClockDay start = getStart().getValue();
        final HumanClockDay stop = getStop().getValue();
        String formatedOffset = "";

        // The offset text is built only for a positive offset and is used by the branches below.
        if (offsetDays > 0) {
            formatedOffset = formatStopOffset(c);
        }

        if (isEmpty()) {
            // With no times at all, shows the all-day text, plus a plural day count when the
            // offset is positive.
            s = c.getString(R.string.pretty_time_all_day);
            if (offsetDays > 0) {
                s += " + " + c.getResources().getQuantityString(R.plurals.plurals_day, offsetDays, offsetDays);
            }

        } else if (start.hasTime() && !stop.hasTime()) {
            // With only a start time, shows that time, followed by the offset text when there is
            // one.
            s = TimeFormat.formatTime(c, start);

            if (offsetDays > 0) {
                s += " – " + formatedOffset;
            }

        } else if (!start.hasTime() && stop.hasTime()) {

            // With only a stop time, shows the offset text and stop time inside
            // pretty_time_to_stop, or uses formatStopTime when there is no offset.
            if (offsetDays > 0) {
                s = c.getString(R.string.pretty_time_to_stop,
                        formatedOffset + " " +
                                TimeFormat.formatTime(c, stop));
            } else {
                s = TimeFormat.formatStopTime(c, stop);
            }

        } else {
            // With both times, shows the start, a dash, the offset text if any, then the stop;
            // --:-- is shown for a time that formats as empty.
            String startDate = TimeFormat.formatTime(c, getStart().getValue());
            if (TextUtils.isEmpty(startDate)) {
                startDate = "--:--";
            }

            String stopDateStr = TimeFormat.formatTime(c, getStop().getValue());
            if (TextUtils.isEmpty(stopDateStr)) {
                stopDateStr = "--:--";
            }

            String times = startDate + " –";

            if (!TextUtils.isEmpty(formatedOffset)) {
                times += " " + formatedOffset;
            }
            times += " " + stopDateStr;

            s = times;
        }

        return s;
    }

    public String formatStopOffset(Context c) {
        final int offsetDays = getStopOffsetDays();
        // Wraps the plural day count in (+ and ), so an offset of 2 shows (+ followed by the
        // plural text for 2 days and ).
        return "(+" + c.getResources().getQuantityString(R.plurals.plurals_day, offsetDays, offsetDays) + ")";
    }
}
