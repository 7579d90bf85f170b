/*
 * Long field holding Unix epoch seconds, converted to and from Calendar.
 */
package app.data.fields;

import java.util.Calendar;

@SuppressWarnings("unused")
public class TimestampField extends LongField {
    public TimestampField(String key) {
        super(key);
    }

    public static Long toEpochSeconds(Calendar calendar) {
        if (calendar == null) return null;
        // Integer division drops milliseconds: 1999 ms gives 1.
        return calendar.getTimeInMillis() / 1000L;
    }

    public Calendar getCalendar() {
        if (isNull()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // The multiplication is done in long; the Calendar uses the default time zone and locale.
        calendar.setTimeInMillis(getValue() * 1000);
        return calendar;
    }

    public void setCalendar(Calendar datetime) {
        Long value = toEpochSeconds(datetime);
        setValue(value);
    }
}
