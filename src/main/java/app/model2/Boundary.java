package app.model2;

import app.clock.HumanClockDay;

/**
 * A day field used as the end of a computed span: its day and its time can be set apart.
 */
public class Boundary extends DayField {

    public Boundary(String key) {
        super(key);
    }

    /**
     * Epoch second of the day's midnight, or null when unset.
     */
    public Long getDayNumber() {
        return isNull() ? null : getValue().getDay();
    }

    /**
     * Compares days only; two unset boundaries are equal too.
     */
    public boolean equalsDay(Boundary other) {
        if (isNull() || other.isNull()) {
            return isNull() && other.isNull();
        }
        return getValue().isSameDay(other.getValue());
    }

    /**
     * Takes the day of day and keeps the held time; an unset boundary takes day as it is.
     */
    public void setDay(HumanClockDay day) {
        if (day == null || isNull()) {
            setValue(day);
        } else {
            setValue(getValue().withDayOf(day));
        }
    }

    /**
     * Takes the time of day of time and keeps the held day.
     */
    public void setDayFromDay(HumanClockDay time) {
        if (isNull()) {
            return;
        }
        setValue(getValue().withTimeOf(time));
    }
}
