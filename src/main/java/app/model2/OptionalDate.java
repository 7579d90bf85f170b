/*
 * Timestamp field used as an optional date, which counts as set only while it holds a value.
 */
package app.model2;

import java.util.Calendar;

import app.data.fields.TimestampField;

public class OptionalDate extends TimestampField {

    public OptionalDate(String attrName) {
        super(attrName);
    }

    public boolean isSet() {
        return hasValue();
    }

    public void setEnabled(Boolean reminderOn) {
        // Turning it on stamps the current time, and turning it off clears the value.
        if (reminderOn) {
            setCalendar(Calendar.getInstance());
        } else {
            clearValue();
        }
    }
}
