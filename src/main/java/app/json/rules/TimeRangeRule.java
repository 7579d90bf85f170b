/*
 * Handles values of the form "start@duration". convert passes each side separately through the
 * time-of-day and expression logic, with TODAY, DAY, HOUR and MINUTE placeholders available, then
 * rejoins the results with "@". parseRange reads such a stored string back: it adds the duration
 * to the start and builds a HumanClockDay from that epoch second, with the flag set only when a
 * duration was present.
 */
package app.json.rules;

import android.text.TextUtils;
import app.clock.HumanClockDay;
import app.data.fields.LongField;
import jsonnode.JsonImporter;
import jsonnode.JsonNode;

public class TimeRangeRule extends TimeOfDayRule {

    public TimeRangeRule(Long today) {
        // TODAY comes from the caller. HOUR and MINUTE repeat entries already added by
        // TimeOfDayRule, and since those earlier entries replace the tokens first, these
        // duplicates change nothing.
        super();
        putLong("TODAY", today);
        putInt("DAY", 24 * 60 * 60);
        putInt("HOUR", 60 * 60);
        putInt("MINUTE", 60);
    }

    public static HumanClockDay parseRange(String range) {
        if (range == null) return null;
        // read input
        range = NumericRule.normalizeSpaces(range);
        final String[] segments = range.split("@");
        // split drops trailing empty parts, so "1000@" yields one segment and is read with no
        // duration, and "@" alone yields none and returns null.
        if (segments.length == 0 || segments.length > 2) return null;
        Long start = LongField.parseLong(segments[0]);
        Long duration = null;
        if (segments.length == 2) {
            duration = LongField.parseLong(segments[1]);
        }
        // process input
        if (start == null) return null;
        // Example: "1000@60" gives start 1060 with the flag true, while "1000" gives start 1000
        // with the flag false.
        if (duration != null) start += duration;
        final boolean full = (duration != null);
        return HumanClockDay.ofEpochSecond(start, full);
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        // integer mapper
        if (value instanceof Integer) {
            return String.valueOf(value);
        }
        // string parser
        String text = NumericRule.normalizeSpaces((String) value);
        // Input that is blank after normalizing stores null without recording an error.
        if (TextUtils.isEmpty(text)) return null;
        String[] segments = text.split("@");
        if (segments.length == 0 || segments.length > 2) {
            importer.getElements().addElement(4, node.getPath());
            return null;
        }
        // Each side goes through TimeOfDayRule.convert, so "8:00@{HOUR}" becomes "28800@3600", and
        // with TODAY=1000, "{TODAY}@{DAY}" becomes "1000@86400".
        String segment1 = (String) super.convert(importer, node, segments[0]);
        String segment2 = null;
        if (segments.length == 2) {
            segment2 = (String) super.convert(importer, node, segments[1]);
        }
        // A second part that converts to null or empty, such as after an expression error already
        // recorded as error 4, is dropped and only the start is kept.
        if (TextUtils.isEmpty(segment2)) {
            return segment1;
        } else {
            return segment1 + "@" + segment2;
        }
    }

}
