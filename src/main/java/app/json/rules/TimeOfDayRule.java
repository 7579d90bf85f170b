/*
 * Converts a clock time to seconds since midnight. When the text is not a clock time, it falls
 * back to the expression logic of NumericRule, with HOUR=3600 and MINUTE=60 placeholders
 * registered.
 */
package app.json.rules;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;

public class TimeOfDayRule extends NumericRule {

    public TimeOfDayRule() {
        putInt("HOUR", 60 * 60);
        putInt("MINUTE", 60);
    }

    public static String parseTimeOfDay(String clock) {
        clock = NumericRule.normalizeSpaces(clock).toUpperCase();
        boolean twelve = false;
        // For 12-hour input such as "1:05 pm", the text is upper-cased and split on the space,
        // giving 1*3600+5*60+43200=47100. A leading "12:" becomes "0:", so "12:30 AM" gives 1800
        // and "12:30 PM" gives 45000.
        if (clock.matches("^([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]\\s(AM|PM)$")) {
            final String[] segments = clock.split(" ");
            clock = segments[0].trim();
            if (clock.startsWith("12:")) clock = "0" + clock.substring(2);
            twelve = "PM".equals(segments[1]);
        } else if (!clock.matches("^([01]?[0-9]|2[0-3]):[0-5][0-9]$")) {
            return null;
        }
        String[] segments = clock.split(":");
        return String.valueOf(Integer.valueOf(segments[0]) * 60 * 60
                + Integer.valueOf(segments[1]) * 60 + (twelve ? 12 * 60 * 60 : 0));
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        String parsedValue = parseTimeOfDay((String) value);
        if (parsedValue != null) return parsedValue;
        // Clock parsing returned null, so NumericRule evaluates the text: "2 * {HOUR}" becomes
        // "7200".
        return super.convert(importer, node, value);
    }

}
