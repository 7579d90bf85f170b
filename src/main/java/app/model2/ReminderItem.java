/*
 * Holds a remind moment as a Boundary. applyReminder derives it from a DeadlineItem's model date
 * and a chosen TimeOffset once DeadlineItem.canRemind agrees. The remaining-time methods compare
 * the stored moment with the current time to build the text shown to the user.
 */
package app.model2;

import android.content.Context;

import org.ixvavel.android.R;

import app.clock.HumanClockDay;

public class ReminderItem extends Boundary {

    public ReminderItem(String key) {
        super(key);
    }

    /**
     * When canRemind refuses, the current remind stays as it is; otherwise it is cleared first so
     * nothing from the earlier value survives.
     */
    public void applyReminder(DeadlineItem deadline, TimeOffset selected) {
        if (!deadline.canRemind(selected)) {
            return;
        }

        // precistime remind
        clearValue();

        TimeOffset2.Detail detail = selected.getOffset().getDetail();
        Boundary deadlineItem = deadline.getDateItem();

        // With at least one whole day in the offset, the day comes from the deadline's day number
        // plus the offset value, and the time of day comes from the chosen time.
        if (detail.days > 0) {
            // je aspon nejaky den
            HumanClockDay day = HumanClockDay.ofEpochSecond(deadlineItem.getDayNumber() + detail.value, false);
            day = day.withTime(selected.getTime().getValue().getTime2());
            setValue(day);
            return;
        }

        setDay(deadlineItem.getValue());

        // For a deadline today the offset is added to the deadline's time; on other days the
        // chosen time is applied to the copied day.
        if (deadlineItem.isToday()) {

            setDayNumber(
                    deadlineItem.getValue().getTime2()
                            + detail.value);

        } else {

            setDayFromDay(selected.getTime().getValue());

        }
    }


    /**
     * Difference between getMillis and the current epoch second, cut toward zero to a multiple of
     * 60, e.g. 125 gives 120 and -125 gives -120.
     */
    public Integer getRemainingMinutes() {
        long r = getMillis() - HumanClockDay.today(true).getEpochSecond();
        return ((int) r / 60) * 60;
    }

    public boolean isPast() {
        return getRemainingMinutes() < 0;
    }

    /**
     * Zero gets its own string; otherwise the absolute amount is formatted and wrapped in the
     * "after" text when past or the "before" text otherwise.
     */
    public String getRemainingText(Context context) {
        Integer r = getRemainingMinutes();
        if (r == 0) {
            return context.getString(R.string.remind_result_zero);
        }
        if (r < 0) {
            r *= -1;
        }
        return context.getString(isPast() ? R.string.remind_result_after : R.string.remind_result_before, TimeOffset2.formatOffset(context, r, false));
    }
}
