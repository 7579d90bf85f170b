/*
 * Stores what to do with an overdue task as a type code plus a long value. Code 10 marks it done,
 * and 20, 30 and 40 move it to the next day, week or month; OverdueType stores any other code as
 * null, so unset and 0 both read as none. The static builders make option lists from string
 * resources keyed by the same codes, and getLabel, getMiniLabel and getDisplayText look the stored
 * code up in those lists to produce text.
 */
package app.model2;

import android.content.Context;
import android.text.TextUtils;

import org.ixvavel.android.R;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.model.DialogOption;
import app.model.OptionList2;

public class OverdueAction extends FieldGroup {

    public OverdueAction(String name) {
        super(name, new FieldNode[]{
                new OverdueType("type"),
                new LongField("value"),
        });
    }

    public OverdueType getType() {
        return (OverdueType) findChild("type");
    }

    public LongField getValue() {
        return (LongField) findChild("value");
    }

    public static OptionList2 getOptions(Context context) {
        return buildOptions(context, true);
    }

    /**
     * To-done (10) comes first; with moves false the three move options are left out, so only 10
     * is offered. getOptions passes true.
     */
    public static OptionList2 buildOptions(Context context, boolean moves) {
        OptionList2 options = new OptionList2();
        options.addOption(10, context.getString(R.string.task_overdue_type_to_done));
        if (moves) {
            options.addOption(20, context.getString(R.string.task_overdue_type_move_to_next_day));
            options.addOption(30, context.getString(R.string.task_overdue_type_move_to_next_week));
            options.addOption(40, context.getString(R.string.task_overdue_type_move_to_next_month));
        }
        return options;
    }

    public static OptionList2 getMiniOptions(Context context) {
        return buildMiniOptions(context, true);
    }

    /**
     * Same codes as buildOptions but with the short labels that getMiniLabel and getDisplayText
     * use.
     */
    public static OptionList2 buildMiniOptions(Context context, boolean moves) {
        OptionList2 options = new OptionList2();
        options.addOption(10, context.getString(R.string.task_overdue_type_mini_to_done));
        if (moves) {
            options.addOption(20, context.getString(R.string.task_overdue_type_mini_move_to_next_day));
            options.addOption(30, context.getString(R.string.task_overdue_type_mini_move_to_next_week));
            options.addOption(40, context.getString(R.string.task_overdue_type_mini_move_to_next_month));
        }
        return options;
    }

    /**
     * Returns "" for no type, and also when the stored code is missing from the full option list.
     */
    public String getLabel(Context context) {
        if (isNone()) {
            return "";
        }
        DialogOption option = getOptions(context).findById(getType().getValue());
        if (option == null) {
            return "";
        }
        return option.getText();
    }

    public String getMiniLabel(Context context) {
        if (isNone()) {
            return "";
        }
        DialogOption option = getMiniOptions(context).findById(getType().getValue());
        if (option == null) {
            return "";
        }
        return option.getText();
    }

    /**
     * Copies both the type code and the value; the type goes through OverdueType.setValue and is
     * filtered again.
     */
    public void copyFrom(OverdueAction actionItem) {
        getType().setValue(actionItem.getType().getValue());
        getValue().setValue(actionItem.getValue().getValue());
    }

    /**
     * Both null and 0 count as none; the null test comes first so the comparison never unboxes
     * null.
     */
    public boolean isNone() {
        return getType().isNull() ||
                getType().getValue() == 0;
    }

    public boolean isToDone() {
        return getType().hasValue() &&
                getType().getValue() == 10;
    }

    /**
     * Covers the three move codes 20, 30 and 40; 40 has no helper of its own and is tested inline.
     */
    public boolean isMoveType() {
        return isMoveToNextDay() ||
                isMoveToNextWeek() ||
                (getType().hasValue() && getType().getValue() == 40);
    }

    public boolean isMoveToNextDay() {
        return getType().hasValue() &&
                getType().getValue() == 20;
    }

    public boolean isMoveToNextWeek() {
        return getType().hasValue() &&
                getType().getValue() == 30;
    }

    public void setType(int type) {
        setTypeAndValue(type, null);
    }

    /**
     * Leaves both fields untouched when the type and value already match.
     */
    public void setTypeAndValue(int type, Long value) {
        if (getType().equals(type) && getValue().equals(value)) {
            return; // nezmenily sa hodnoty, nema zmyslel resetovat do pociatocneho stavu
        }

        // With the same type, a stored value and a null request, the stored value is kept instead
        // of being cleared.
        if (getType().equals(type) && getValue().hasValue() && value == null) {
            return;
        }


        getType().setValue(type);
        getValue().setValue((Long) null);
    }

    /**
     * Same none test as isNone, then the short label; an empty label also gives "".
     */
    public String getDisplayText(Context context) {
        if (getType().isNull() || getType().getValue() == 0) {
            return "";
        }

        // kratky text
        String label = getMiniLabel(context);
        if (TextUtils.isEmpty(label)) {
            return "";
        }

        return label;
    }


    /**
     * Integer field that only ever stores 10, 20, 30, 40 or null.
     */
    public static class OverdueType extends IntegerField {

        public OverdueType(String name) {
            super(name);
        }

        @Override
        public void setValue(Integer value) {
            // povolene hodnoty
            if (value != null &&
                    !value.equals(10) &&
                    !value.equals(20) &&
                    !value.equals(30) &&
                    !value.equals(40)
            ) {
                // Any other code is stored as null, e.g. 0 or 50 leave the type unset.
                value = null;
            }

            super.setValue(value);
        }

        @Override
        public String toString() {
            // Codes without a name print as "null", the same as an unset type.
            String value1 = "null";
            if (hasValue()) {
                int code = getValue();
                if (code == 10) {
                    value1 = "TO_DONE";
                } else if (code == 20) {
                    value1 = "MOVE_TO_NEXT_DAY";
                } else if (code == 30) {
                    value1 = "MOVE_TO_NEXT_WEEK";
                } else if (code == 40) {
                    value1 = "MOVE_TO_NEXT_MONTH";
                }
            }
            return getKey() + "{" + value1 + "}";
        }

    }
}
