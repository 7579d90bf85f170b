package app.data.records;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.model2.Boundary;

/**
 * A span between a "start" and a "stop" day, each an optional day with an optional time.
 * Subclass children come first and the two ends are appended after them.
 */
public class BaseRecord extends FieldGroup {

    public BaseRecord(String key) {
        this(key, null);
    }

    public BaseRecord(String key, FieldNode[] children) {
        super(key, FieldGroup.concat(children, new FieldNode[]{
                new Boundary("start"),
                new Boundary("stop"),
        }));
    }

    public Boundary getStart() {
        return findChild("start");
    }

    public Boundary getStop() {
        return findChild("stop");
    }

    /**
     * Neither end is set.
     */
    public boolean isUndefined() {
        return getStart().isNull() && getStop().isNull();
    }

    public boolean isEmpty() {
        return isUndefined();
    }

    /**
     * Both ends are set and fall on one day.
     */
    public boolean isOneDay() {
        return getStart().hasValue() && getStop().hasValue()
                && getStart().getValue().isSameDay(getStop().getValue());
    }

    /**
     * Set, and no end carries a time of day.
     */
    public boolean isAllDay() {
        if (isUndefined()) {
            return false;
        }
        return (getStart().isNull() || !getStart().getValue().hasTime())
                && (getStop().isNull() || !getStop().getValue().hasTime());
    }

    public HumanClockDeadline toDeadline() {
        return new HumanClockDeadline(getStart().getValue(), getStop().getValue());
    }

    public void setRange(HumanClockDay start, HumanClockDay stop) {
        getStart().setValue(start);
        getStop().setValue(stop);
    }

    /**
     * A null deadline clears both ends.
     */
    public void setRange(HumanClockDeadline deadline) {
        if (deadline == null) {
            setRange(null, null);
        } else {
            setRange(deadline.getFrom(), deadline.getTo());
        }
    }
}
