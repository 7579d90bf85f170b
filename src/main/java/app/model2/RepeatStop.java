/*
 * Holds the rule for when a repeat stops, as a type field and a long value. Type 0 means always,
 * type 1 means up to a date held as epoch seconds, and type 2 means after a counter. Setters all
 * go through setTypeAndValue, which makes the value fit the type. Getters check the type before
 * reading the value and report an invalid state when the value is missing. The constructor starts
 * the rule at type 0.
 */
package app.model2;

import android.content.Context;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

import app.clock.HumanClockDay;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.format.DateText;
import app.model.OptionList2;

public class RepeatStop extends FieldGroup {

    /**
     * Integer field that keeps 1 and 2 and turns every other value into 0.
     */
    public static class RepeatStopType extends IntegerField {

        public RepeatStopType(String attrName) {
            super(attrName);
        }

        @Override
        public void setValue(Integer value) {

            if (value != 1
                    && value != 2) {
                value = 0;
            }

            super.setValue(value);
        }

        @Override
        public String toString() {

            String value;
            switch (getValue()) {
                case 1:
                    value = "TYPE_UP_TO_DATE";
                    break;
                case 2:
                    value = "TYPE_COUNTER";
                    break;
                case 0:
                default:
                    value = "ALWAYS";
                    break;
            }

            return getKey() + "{" + value + "}";
        }
    }

    public static OptionList2 getStopTypeItems(Context c) {
        return OptionList2.createFromResources(c, R.array.repeat_detail_stop_type, R.array.repeat_detail_stop_type_menu);
    }

    public RepeatStop(String attrName) {
        super(attrName, new FieldNode[]{
                new RepeatStopType("type"),
                new LongField("value"),
        });

        reset();
    }

    public void setType(int type) {
        setTypeAndValue(type, null);
    }

    /**
     * Follows the same rules as the start type: an equal pair, or a repeated type with no new
     * value, leaves the stored value alone.
     */
    public void setTypeAndValue(int type, Long val) {

        if (getType().equals(type)
                && getValue().equals(val)) {
            return;
        }

        if (getType().equals(type)
                && getValue().hasValue() && val == null) {
            return;
        }

        switch (type) {
            case 1:
                if (val == null) {
                    val = HumanClockDay.now().getDay();
                }
                break;

            case 2:
                // out-of-range counters fall back to 5
                if (val == null || val < 0l || val > 1_000_000l) {
                    val = 5l;
                }
                break;

            case 0:
            default:
                // Unknown types fall back to always, which never carries a value.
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

    /**
     * Works in two steps. First, setTypeAndValue stores the raw count, or 5 when it is outside 0
     * to 1,000,000. Then the count, clamped to 0..1000, overwrites it through its string form. So
     * 2000 ends as 1000, and -3 ends as 0.
     */
    public void setCounter(int repeat_end_counter) {
        setTypeAndValue(2, (long) repeat_end_counter);
        repeat_end_counter = Math.min(Math.max(0, repeat_end_counter), 1000);
        getValue().setValueFromString(repeat_end_counter + "");
    }

    /**
     * Text that is not an integer is ignored and leaves the stop rule unchanged; for example "12"
     * sets a counter of 12.
     */
    public void setCounterFromString(String counter) {

        Integer c;
        try {
            c = Integer.valueOf(counter);
        } catch (NumberFormatException e) {
            return;
        }

        setCounter(c);
    }

    public void setDate(Long repeat_end_date) {
        setTypeAndValue(1, repeat_end_date);
    }

    public RepeatStopType getType() {
        return (RepeatStopType) findChild("type");
    }

    public LongField getValue() {
        return (LongField) findChild("value");
    }

    /**
     * Returns 0 for any rule that is not a counter. A counter type with no value is reported as
     * invalid and also gives 0, and a negative stored count is raised to 0.
     */
    public int getCounter() {

        if (!isCounter()) {
            return 0;
        }

        if (getValue().isNull()) {
            MainApp.reportInvalidState();
            return 0;
        }

        return Math.max(getValue().getIntegerValue(), 0);
    }

    /**
     * Returns null unless the type is 1; a date type without a value is reported as invalid and
     * also gives null.
     */
    public HumanClockDay getDate() {
        if (!isDate()) {
            return null;
        }

        if (getValue().isNull()) {
            MainApp.reportInvalidState();
            return null;
        }

        return HumanClockDay.ofEpochSecond(getValue().getValue(), false);
    }

    public boolean isCounter() {
        return getType().hasValue()
                && getType().getValue() == 2;
    }


    public boolean isDate() {
        return getType().hasValue()
                && getType().getValue() == 1;
    }

    /**
     * Builds a readable stop condition: the formatted stop date, a counter sentence with the
     * stored count, or an empty string for always.
     */
    public String describe(Context c) {
        int type = getType().getValue();

        String pretty;

        switch (type) {
            case 1: // date
                pretty = DateText.formatStopDate(c, null, HumanClockDay.ofEpochSecond(getValue().getValue(), false));
                break;
            case 2: // counter
                pretty = c.getString(R.string.pretty_repeat_condition_stop_counter, String.valueOf(getValue().getValue().intValue()));
                break;
            case 0: // always
            default:
                pretty = "";
        }

        return pretty;
    }
}
