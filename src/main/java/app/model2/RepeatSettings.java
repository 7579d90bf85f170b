/*
 * Holds a repeat rule as a type code (1 daily, 2 weekly, 3 monthly, 4 yearly) and a long value
 * whose meaning depends on the type: none for daily, a weekday bit mask for weekly, a day of month
 * for monthly, and an epoch second whose day and month count for yearly. setTypeAndValue fills a
 * default value whenever a type is chosen, and nextOccurrence reads the pair to find the next day
 * after a given one. The weekday helpers and formatValue read the same value, so its meaning must
 * stay in step with the type.
 */
package app.model2;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

import app.clock.HumanClockDay;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.helpers.WeekdayNames;
import app.model.OptionList2;

public class RepeatSettings extends FieldGroup {

    /**
     * A new rule starts weekly with today's weekday bit, filled in by setTypeAndValue.
     */
    public RepeatSettings(String key) {
        super(key, new FieldNode[]{new RepeatType("type"), new LongField("value")});

        // defaultne
        setWeekly(null); // vyplni aktualny den
    }

    /**
     * Builds a date in the current month with the given day of month, clamped to 1..31 first, e.g.
     * 0 becomes 1 and 40 becomes 31.
     */
    public static HumanClockDay findDate(int day) {

        day = Math.max(day, 1);
        day = Math.min(day, 31);
        HumanClockDay x;
        HumanClockDay today = HumanClockDay.now();
        x = HumanClockDay.ofDate(today.getYear(), today.getMonth(), day);

        // retry until the built date keeps the requested day of month
        int count = 100;
        while (count > 0) {
            count--;

            if (x.getDate() == day) {
                return x;
            }
            x = HumanClockDay.ofDate(x.getYear(), x.getMonth(), day);
        }
        // After 100 tries without a matching day, the last built date is returned as it is.
        return x;
    }

    public static int toWeekdayBit(int weekday) {
        // weekday as Calendar.DAY_OF_WEEK (1..7)
        if (1 <= weekday && weekday <= 7) {
            // Weekday 1 gives bit 2 and 7 gives bit 128, so bit 0 is never used; input out of
            // range gives 0, which matches no day.
            return 1 << weekday;
        }
        return 0;
    }

    /**
     * The option ids 1 to 4 are the same codes RepeatType accepts.
     */
    public static OptionList2 buildRepeatOptions(Context context) {
        OptionList2 list = new OptionList2();
        list.addOption(1, context.getString(R.string.repeat_day));
        list.addOption(2, context.getString(R.string.repeat_week));
        list.addOption(3, context.getString(R.string.repeat_month));
        list.addOption(4, context.getString(R.string.repeat_year));
        return list;
    }

    public RepeatType getType() {
        return (RepeatType) findChild("type");
    }

    public LongField getValue() {
        return (LongField) findChild("value");
    }

    /**
     * Gives 0 for a rule that is not weekly or has no value, so the bit operations start from an
     * empty mask.
     */
    private int getWeekdayMask() {
        if (!isWeekly() || getValue().isNull()) {
            return 0;
        }

        return getValue().getValue().intValue();
    }

    /**
     * Ignored unless the rule is weekly; ORs the day's bit into the mask, e.g. mask 2 (day 1) plus
     * day 2 gives 6. A day out of range adds nothing but still writes the mask back.
     */
    public void addWeekday(int weekday) {
        if (!isWeekly()) {
            return;
        }

        int code = toWeekdayBit(weekday);
        int mask = getWeekdayMask();
        mask |= code;
        getValue().setValue((long) mask);
    }

    public void setDaily() {
        setTypeAndValue(1, null);
    }

    /**
     * Clears the day's bit; removing the last day leaves mask 0, which nextOccurrence treats as no
     * value and answers with null.
     */
    public void removeWeekday(int weekday) {
        if (!isWeekly()) {
            return;
        }

        int code = toWeekdayBit(weekday);
        int mask = getWeekdayMask();
        mask &= ~code;
        getValue().setValue((long) mask);
    }


    public void setMonthly(Long day) {
        setTypeAndValue(3, day);
    }

    public void setWeekly(Long mask) {
        setTypeAndValue(2, mask);
    }

    public void setYearly(Long value) {
        setTypeAndValue(4, value);
    }

    public void setType(int type) {
        setTypeAndValue(type, null);
    }

    /**
     * Chooses a value for the new type, then stores the type before the value.
     */
    public void setTypeAndValue(int type, Long value) {

        if (getType().equals(type) && getValue().equals(value)) {
            return; // nezmenily sa hodnoty, nema zmyslel resetovat do pociatocneho stavu
        }

        // Keeps the stored value when the same type is set again without a value, so
        // setWeekly(null) on a weekly rule does not replace the chosen days with today.
        if (getType().equals(type) && getValue().hasValue() && value == null) {
            return;
        }

        // A null value gets a default from today: the current weekday bit for weekly, the day of
        // month for monthly and the current epoch second for yearly; daily stores null.
        switch (type) {

            case 1:
                value = null;
                break;

            case 2:
                if (value == null) {
                    value = (long) toWeekdayBit(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                }
                break;

            case 3:
                if (value == null) {
                    value = (long) HumanClockDay.now().getDate();
                }
                break;

            case 4:
                if (value == null) {
                    value = HumanClockDay.now().getEpochSecond();
                }
                break;

            // Other codes store a null value, and RepeatType turns the code itself into 1.
            default:
                value = null;
        }


        getType().setValue(type);
        getValue().setValue(value);
    }


    /**
     * False for any rule that is not weekly, whatever the value holds.
     */
    public boolean hasWeekday(int weekday) {
        if (!isWeekly()) {
            return false;
        }

        int mask = getWeekdayMask();
        return (toWeekdayBit(weekday) & mask) > 0;
    }

    public boolean isDaily() {
        return getType().hasValue() && getType().getValue() == 1;
    }

    public boolean isMonthly() {
        return getType().hasValue() && getType().getValue() == 3;
    }

    public boolean isWeekly() {
        return getType().hasValue() && getType().getValue() == 2;
    }

    public boolean isYearly() {
        return getType().hasValue() && getType().getValue() == 4;
    }

    /**
     * Returns the first matching day strictly after day0, or null when the rule has no usable
     * value or no match turns up within the search limit.
     */
    public HumanClockDay nextOccurrence(HumanClockDay day0) {


        if (isDaily()) {
            return day0.addDays(1);
        }

        // Daily needs no value and is answered above; for the other types a null, zero or negative
        // value ends the search with null.
        Long value = getValue().getValue();
        if (value == null || value <= 0) {
            if (!isWeekly()) {
                MainApp.m("Method value is empty");
            }
            return null;
        }

        int N_MAX = 100;
        int count;
        if (isWeekly()) {

            // Checks the next seven days in order, so a weekday equal to day0's own comes back one
            // week later.
            for (int i = 1; i <= 7; i++) {

                HumanClockDay d0 = day0.addDays(i);
                int weekday = d0.toCalendar().get(Calendar.DAY_OF_WEEK);

                if (hasWeekday(weekday)) {
                    return d0;
                }

            }

        } else if (isMonthly()) {

            // Starting the day after day0, a day of month below D jumps forward by the difference
            // and one above D jumps to the first of the next month, e.g. D 15 and day0 on the
            // 20th: the 21st moves to the 1st of next month, then 14 days on to the 15th.
            int D = value.intValue();

            HumanClockDay pomN = day0.addDays(1);
            count = N_MAX;
            // If 100 passes find no match, the loop ends and the method falls through to return
            // null.
            while (count > 0) {
                count--;

                int d1 = pomN.getDate();
                if (d1 == D) {
                    return pomN;
                }
                if (d1 < D) {
                    // pridaj dni
                    pomN = pomN.addDays(D - d1);
                } else {
                    // nie je dost dni, plusni mesiace
                    pomN = HumanClockDay.ofDate(pomN.getYear(), pomN.getMonth(), 1).addMonths(1);
                }
            }

        } else if (isYearly()) {

            // value predstavuje datum v roku
            HumanClockDay d = HumanClockDay.ofEpochSecond(value, false);
            // Month times 1000 plus day gives one comparable number, e.g. month 3 day 5 is 3005,
            // which orders every day of a later month after any day of an earlier one.
            int DH = d.getDate() + d.getMonth() * 1000;

            HumanClockDay pomN = day0.addDays(1);

            count = N_MAX;
            while (count > 0) {
                count--;
                int NH = pomN.getDate() + pomN.getMonth() * 1000;
                if (NH == DH) {
                    return pomN;
                }
                // vieme, ze DH a NH nesedia, inak by sme skoncili o par riadkov vyssie
                // potrebujeme zistiti, ci sa moze DH nachadzat v tomto roku, potom sa len posunieme do buducnosti
                // alebo preskocime na dalsi rok, potom sa to posunie do buducnosti sama
                int y;
                // Once the current day is at or past the target in this year, the next try is in
                // the following year; before it, the target is tried in the current year.
                if (NH >= DH) {
                    // DH v buducnosti sa bude nachadzat iba v buducnosti
                    y = pomN.getYear() + 1;
                } else {
                    // moze sa nachadzat v buducnosti v tomto roku pokial niekde existuje
                    y = pomN.getYear();
                }
                pomN = HumanClockDay.ofDate(y, d.getMonth(), d.getDate());

            }

        }

        // Reached when no branch returned a day.
        MainApp.l();
        return null;
    }

    /**
     * Yearly values are epoch seconds, multiplied by 1000 for Calendar; monthly shows the day
     * number, weekly lists the days and daily gives "".
     */
    public String formatValue(Context context) {
        Long value = getValue().getValue();

        switch (getType().getValue()) {

            case 4:
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(value * 1000);
                HumanClockDay m = HumanClockDay.fromCalendar(calendar, false);
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.pretty_repeat_value_year_format), Locale.getDefault());
                return format.format(m.toDate());

            case 3:
                return context.getString(R.string.pretty_repeat_value_month, value);

            case 2:
                return formatWeekdays(context);
        }
        return "";
    }

    private String formatWeekdays(Context context) {

        if (getType().getValue() != 2) {
            return "";
        }

        // Walks the seven display positions and keeps the name at each position whose weekday code
        // is set in the mask, joining them with ", ".
        String[] combine = WeekdayNames.loadWeekdayNames(context, true);

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            int code = WeekdayNames.getWeekdayCode(context, i);
            boolean has = this.hasWeekday(code);

            if (has) {
                list.add(combine[i]);
            }
        }
        return TextUtils.join(", ", list);
    }


    public static class RepeatType extends IntegerField {

        public RepeatType(String name) {
            super(name);
        }

        @Override
        public void setValue(Integer value) {
            // povolene hodnoty
            if (!value.equals(1) &&
                    !value.equals(3) &&
                    !value.equals(2) &&
                    !value.equals(4)
            ) {
                // Any code other than 1 to 4 is stored as 1, so an unknown code, e.g. 7, reads as
                // daily.
                value = 1;
            }

            super.setValue(value);
        }

        @Override
        public String toString() {
            int code = getValue();
            // Codes other than 2, 3 and 4 print as DAY.
            String value1 = "DAY";
            if (code == 2) {
                value1 = "WEEK";
            } else if (code == 3) {
                value1 = "MONTH";
            } else if (code == 4) {
                value1 = "YEAR";
            }
            return getKey() + "{" + value1 + "}";
        }
    }
}
