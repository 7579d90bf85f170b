/*
 * Holds the rule for when a repeat starts, as a group of a type field and a long value. Type 0
 * means the repeat always applies and has a null value. Type 1 means the repeat starts from a date
 * held in value, which is read back as epoch seconds. Every change goes through setTypeAndValue,
 * which forces the pair into one of these two shapes, and the constructor resets it to type 0.
 */
package app.model2;

import android.content.Context;

import org.ixvavel.android.R;

import app.clock.HumanClockDay;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.format.DateText;
import app.model.OptionList2;

public class RepeatStart extends FieldGroup {

    /**
     * Integer field that stores 1 as given and turns every other value into 0.
     */
    public static class RepeatStartType extends IntegerField {

        public RepeatStartType(String attrname) {
            super(attrname);
        }

        @Override
        public void setValue(Integer value) {

            if (value != 1) {
                value = 0;
            }

            super.setValue(value);
        }

        @Override
        public String toString() {

            if (isNull()) {
                return "null";
            }

            String value;
            switch (getValue()) {
                case 1:
                    value = "TYPE_FROM_DATE";
                    break;

                case 0:
                default:
                    value = "ALWAYS";
                    break;
            }

            // Prints the key followed by ALWAYS or TYPE_FROM_DATE in braces.
            return getKey() + "{" + value + "}";
        }
    }

    public static OptionList2 getStartTypeItems(Context c) {
        // Builds the start type options from two paired resource arrays.
        return OptionList2.createFromResources(c, R.array.repeat_detail_start_type, R.array.repeat_detail_start_type_menu);
    }

    public RepeatStart(String attrName) {
        super(attrName, new FieldNode[]{
                new RepeatStartType("type"),
                new LongField("value"),
        });

        // Leaves a new group in the always state: type 0 with a null value.
        reset();
    }

    public void setType(int type) {
        // Passing no value keeps the stored date if the type is already 1; otherwise today is
        // used.
        setTypeAndValue(type, null);
    }

    public void setTypeAndValue(int type, Long val) {

        // Nothing is written when the fields' equals report that the type and value already match.
        if (getType().equals(type)
                && getValue().equals(val)) {
            return;
        }

        // The same type with no new value keeps the stored value, so calling setType(1) on a group
        // already at type 1 does not move its date.
        if (getType().equals(type)
                && getValue().hasValue() && val == null) {
            return;
        }

        switch (type) {
            case 1:
                if (val == null) {
                    // A date start given no date falls back to the day value of the current
                    // moment.
                    val = HumanClockDay.now().getDay();
                }
                break;

            case 0:
            default:
                // Any other type, including unknown ones, becomes always with no value; for
                // example setTypeAndValue(7, 100L) stores type 0 and null.
                type = 0;
                val = null;
                break;
        }

        getType().setValue(type);
        getValue().setValue(val);
    }

    public void reset() {
        setType(0);
    }

    public void setDate(Long startDate) {
        setTypeAndValue(1, startDate);
    }

    public RepeatStartType getType() {
        return (RepeatStartType) findChild("type");
    }

    public LongField getValue() {
        return (LongField) findChild("value");
    }

    /**
     * Returns null unless the type is 1; otherwise the stored value is read as epoch seconds.
     */
    public HumanClockDay getDate() {
        if (!isDate()) {
            return null;
        }

        return HumanClockDay.ofEpochSecond(getValue().getValue(), false);
    }


    public boolean isDate() {
        return getType().hasValue()
                && getType().getValue() == 1;
    }

    /**
     * Returns a formatted start date for type 1 and an empty string for always.
     */
    public String describe(Context c) {
        int type = getType().getValue();

        String pretty;

        switch (type) {
            case 1: // date
                pretty = DateText.formatStartDate(c, HumanClockDay.ofEpochSecond(getValue().getValue(), false), null);
                break;
            case 0: // always
            default:
                pretty = "";
        }

        return pretty;
    }
}
