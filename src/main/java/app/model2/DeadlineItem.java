/*
 * Describes a task condition as a type code, an id, a dateIndex and a "calc" Boundary. getDateItem
 * turns the dateIndex into a Boundary through findBoundary, and the is* checks, canRemind and the
 * reminder code build on that lookup, so a disabled item or an unset index means there is no model
 * date. DeadlineType only accepts the codes 100, 1000, 1100, 2000, 9000 and 10000, so the type
 * checks compare against that set. canRemind is the gate ReminderItem.applyReminder passes before
 * it writes a remind.
 */
package app.model2;

import org.ixvavel.android.MainApp;

import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LongField;

public class DeadlineItem extends TaskConditions {

    public DeadlineItem(String key) {
        super(key, new FieldNode[]{
                new DeadlineType("type"),
                new LongField("id"),
                new IntegerField("dateIndex"),
                new Boundary("calc")
        });
    }

    public DeadlineType getType() {
        return (DeadlineType) findChild("type");
    }

    public LongField getId() {
        return (LongField) findChild("id");
    }

    public IntegerField getDateIndex() {
        return (IntegerField) findChild("dateIndex");
    }

    public Boundary getCalc() {
        return (Boundary) findChild("calc");
    }

    public boolean isSystem() {
        // Each check tests hasValue before comparing, so an unset type reads as false instead of
        // unboxing a null.
        return getType().hasValue() && getType().getValue() == 10000;
    }

    public boolean isMotivation() {
        return getType().hasValue() && getType().getValue() == 2000;
    }

    public boolean isTask() {
        return getType().hasValue() && getType().getValue() == 1000;
    }

    /**
     * True for two codes, 100 (REPEAT_COND) and 1100 (REPEAT); isRepeatCond matches 100 alone.
     */
    public boolean isRepeatType() {
        Integer type = getType().getValue();
        return type != null && (type == 100 || type == 1100);
    }

    public boolean isRepeatCond() {
        return getType().hasValue() && getType().getValue() == 100;
    }

    /**
     * A free remind (9000), or one without a type, is bound to no model date.
     */
    public boolean isDisabled() {
        return getType().isNull() || getType().getValue() == 9000;
    }

    /**
     * The remind keeps its own moment: there is no model date to count from.
     */
    public boolean isAbsolute() {
        Boundary date = getDateItem();
        return date == null || date.isNull();
    }

    /**
     * The model date is a day without a time.
     */
    public boolean isDayOnly() {
        // When isAbsolute is false, getDateItem has returned a Boundary that holds a value, so
        // getValue can be read here.
        return !isAbsolute() && !getDateItem().getValue().hasTime();
    }

    /**
     * Preset offsets need a model date to count from.
     */
    public boolean isNoDictionary() {
        return isAbsolute();
    }

    /**
     * Bound to a repeat condition through its id.
     */
    public boolean isLinked() {
        // Linked only for a repeat condition (100) that also has its id set.
        return isRepeatCond() && getId().hasValue();
    }


    /**
     * Refuses a disabled item and one without a model date; a model date of today accepts any
     * offset, while other days go through the checks below.
     */
    public boolean canRemind(TimeOffset timeItem) {
        if (isDisabled()) {
            return false;
        }
        Boundary deadline = getDateItem();
        if (deadline == null || deadline.isNull()) {
            MainApp.m("DeadlineItem is NULL");
            return false;
        }

        TimeOffset2.Detail d = timeItem.getOffset().getDetail();

        if (deadline.isToday()) {
            timeItem.isTimeNull();

        } else {

            // For another day, an offset detail that is set but has zero days is refused, and so
            // is an offset with no time.
            if (!d.isEmpty && d.days == 0) {
                return false;
            }

            if (timeItem.isTimeNull()) {
                return false;
            }

        }
        return true;
    }


    /**
     * Returns null for a disabled item or an unset dateIndex; otherwise the Boundary that
     * findBoundary picks for the index.
     */
    public Boundary getDateItem() {
        if (isDisabled()) {
            return null;
        }
        if (getDateIndex().isNull()) {
            return null;
        }
        return findBoundary(getDateIndex().getValue());
    }

    public static class DeadlineType extends IntegerField {
        public DeadlineType(String key) {
            super(key);
        }

        @Override
        public void setValue(Integer value) {

            // A code outside the six known ones is not stored, so the field keeps its previous
            // value; null is handed on to the parent setter.
            if (value != null
                    && !value.equals(100)
                    && !value.equals(2000)
                    && !value.equals(1000)
                    && !value.equals(1100)
                    && !value.equals(9000)
                    && !value.equals(10000)) {
                MainApp.m("Unknown task type: " + value.toString());
                return;
            }
            super.setValue(value);
        }

        @Override
        public String toString() {
            return getAttrName() + "{" + getTypeName() + "}";
        }

        /**
         * Maps the stored code to its name, e.g. 1100 gives "REPEAT"; an unset type gives "null"
         * and a code outside the switch gives "UNKNOWN".
         */
        public String getTypeName() {
            if (isNull()) {
                return "null";
            }
            switch (getValue()) {
                case 100:
                    return "REPEAT_COND";
                case 2000:
                    return "MOTIVATION";
                case 1000:
                    return "TASK";
                case 9000:
                    return "FREE";
                case 1100:
                    return "REPEAT";
                case 10000:
                    return "SYSTEM";
            }
            return "UNKNOWN";
        }

    }
}
