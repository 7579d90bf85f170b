package app.model2;

import android.content.Context;

import org.ixvavel.android.R;

import app.data.records.EnumColumn;
import app.model.OptionList2;

/**
 * Task priority, from 0 (lowest) to 4 (highest); unset by default.
 */
public class PriorityField extends EnumColumn {

    public static final int[] VALUES = new int[]{
            0,
            1,
            2,
            3,
            4,
    };

    /**
     * Theme attributes of the priority icons, one per value; index 2 is the normal priority.
     */
    public static final int[] priorityIcons = new int[]{
            R.attr.ixvavelIconPriority0,
            R.attr.ixvavelIconPriority1,
            R.attr.ixvavelIconPriority2,
            R.attr.ixvavelIconPriority3,
            R.attr.ixvavelIconPriority4,
    };

    public PriorityField(String key) {
        super(key);
    }

    /**
     * One option per value, with the value as id, labelled from R.array.task_priority.
     */
    public static OptionList2 buildDefaultLabels(Context context) {
        String[] labels = context.getResources().getStringArray(R.array.task_priority);
        OptionList2 options = new OptionList2();
        for (int i = 0; i < VALUES.length && i < labels.length; i++) {
            options.addOption(VALUES[i], labels[i]);
        }
        return options;
    }

    @Override
    public Integer getDefaultValue() {
        return null;
    }

    @Override
    public int[] getAllowedValues() {
        return VALUES;
    }
}
