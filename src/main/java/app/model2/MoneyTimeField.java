package app.model2;

import android.content.Context;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.model.OptionList2;

/**
 * What a task needs: an amount of "money" and a "time" in seconds.
 */
public class MoneyTimeField extends FieldGroup {

    /**
     * The durations offered for picking, in seconds.
     */
    private static final int[] TIME_OPTIONS = new int[]{
            15 * 60,
            30 * 60,
            45 * 60,
            60 * 60,
            2 * 60 * 60,
            3 * 60 * 60,
            4 * 60 * 60,
            6 * 60 * 60,
            8 * 60 * 60,
            24 * 60 * 60,
            2 * 24 * 60 * 60,
            7 * 24 * 60 * 60,
    };

    public MoneyTimeField(String key) {
        super(key, new FieldNode[]{
                new MoneyField("money"),
                new TimeOffset2("time"),
        });
    }

    /**
     * Each option's id is its duration in seconds.
     */
    public static OptionList2 getOptions(Context context) {
        OptionList2 options = new OptionList2();
        for (int seconds : TIME_OPTIONS) {
            options.addOption(seconds, TimeOffset2.formatOffset(context, seconds, false));
        }
        return options;
    }

    public MoneyField getMoney() {
        return findChild("money");
    }

    public TimeOffset2 getTime() {
        return findChild("time");
    }

    public void copyFrom(MoneyTimeField source) {
        getMoney().copyValueFrom(source.getMoney());
        getTime().copyValueFrom(source.getTime());
    }
}
