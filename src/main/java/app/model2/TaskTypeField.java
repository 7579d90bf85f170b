package app.model2;

import android.content.Context;

import org.ixvavel.android.R;

import app.data.records.EnumColumn;
import app.model.OptionList2;

/**
 * Task type enum; ranges: below 70 low, 70 to 99 medium, 100 to 999 repeat, 1000 to 9999 project,
 * 10000 and above system.
 */
public class TaskTypeField extends EnumColumn {

    /**
     * Label array R.array.task_type is read against this full code list.
     */
    public static final int[] allTypeCodes = new int[]{
            0,
            70,
            100, // opakovanie
            1000, // taskovanie
            1010, // taskovanie
            10000, // systemove
            10010, // systemove
    };

    public static final int[] systemTypeCodes = new int[]{
            0,
            70,
            100, // opakovanie
            10000, // systemove
    };

    public static final int[] simpleTypeCodes = new int[]{
            0,
            70,
            100, // opakovanie
    };

    public static final int[] basicTypeCodes = new int[]{
            0,
            70,
            100, // opakovanie
    };

    public TaskTypeField() {
        super("taskType");
    }

    public static OptionList2 buildBasicOptions(Context context) {
        return buildOptions(context, basicTypeCodes);
    }

    public static OptionList2 buildSimpleOptions(Context context) {
        return buildOptions(context, simpleTypeCodes);
    }

    public static OptionList2 buildSystemOptions(Context context) {
        return buildOptions(context, systemTypeCodes);
    }

    /**
     * list[i] is paired with codes[i], so the labels returned must follow the order of codes and
     * not outnumber them.
     */
    public static OptionList2 buildOptions(Context context, int[] codes) {
        String[] list = EnumColumn.getLabels(context, R.array.task_type, allTypeCodes, codes);

        OptionList2 options = new OptionList2();
        for (int i = 0; i < list.length; i++) {
            options.addOption(codes[i], list[i]);
        }
        return options;
    }

    /**
     * Null is not a project; 1000 and 1010 are, 10000 is not.
     */
    public static boolean isProjectCode(Integer code) {
        if (code == null) {
            return false;
        }
        return 1000 <= code && code < 10000;
    }

    public static String getTypeName(Context context, int code) {
        return EnumColumn.getLabel(context, R.array.task_type, allTypeCodes, code);
    }

    @Override
    public Integer getDefaultValue() {
        // Unset tasks default to 100, the normal repeat.
        return 100; //default normal repeat
    }

    @Override
    public int[] getAllowedValues() {
        return allTypeCodes;
    }

    public boolean isMediumType() {
        return 70 <= getValue() && getValue() < 100;
    }

    public boolean isLowType() {
        // Includes 0.
        return getValue() < 70;
    }

    public boolean isProjectType() {
        return isProjectCode(getValue());
    }

    public boolean isSystemType() {
        return 10000 <= getValue();
    }

    public boolean isRepeatType() {
        return 100 <= getValue() && getValue() < 1000;
    }

    public String getLabel(Context context) {
        return getTypeName(context, getValue());
    }

    /**
     * Type options offered by the quick bar: note, motivation and task.
     */
    public static OptionList2 getOptions(Context context) {
        return buildBasicOptions(context);
    }

    public Integer getCode() {
        return getValue();
    }

    public Integer getTypeValue() {
        return getValue();
    }

    /**
     * A note (low type): it keeps no deadline, done flag, needs or checklist.
     */
    public boolean isNote() {
        return hasValue() && isLowType();
    }

    /**
     * Types below 100 keep reminds of their own.
     */
    public boolean isReminderType() {
        return hasValue() && getValue() < 100;
    }

    /**
     * The ordinary dated task (100 to 999), the default type.
     */
    public boolean isRegular() {
        return hasValue() && isRepeatType();
    }

    /**
     * A repeating task (system type): it owns repeat conditions and builds schedules from them.
     */
    public boolean isRepeating() {
        return hasValue() && isSystemType();
    }

    /**
     * 10000 repeats on its deadlines; 10010 repeats counted from the day it was done.
     */
    public boolean isRepeatByDeadline() {
        return hasValue() && getValue() == 10000;
    }

    public boolean isRepeatByDone() {
        return hasValue() && getValue() == 10010;
    }

    /**
     * A task generated from a repeating task (project type): not editable, and it takes its
     * checks, reminds, tags and attachments from its parent.
     */
    public boolean isRepeatInstance() {
        return hasValue() && isProjectType();
    }

    /**
     * False for generated instances, which have no stored row of their own.
     */
    public boolean isEnabled() {
        return !isRepeatInstance();
    }

    /**
     * Instances and repeating tasks.
     */
    public boolean isSpecialType() {
        return hasValue() && getValue() >= 1000;
    }

    /**
     * Every type but a note carries a deadline.
     */
    public boolean hasDeadline() {
        return hasValue() && !isLowType();
    }

}
