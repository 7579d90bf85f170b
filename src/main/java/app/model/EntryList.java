/*
 * Holds a task's reminder entries and turns them into display text. formatNames is the entry
 * point: system-type tasks and multi-day deadlines go to formatGroupedNames, an empty deadline
 * goes to formatDateRanges, and a single-day deadline is formatted inline. Entries count as
 * duplicates when they share a condition id and a result; addEntry skips them and postProcess
 * strips them. DateRange collects times that fall on one day so they print under a single relative
 * date.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.format.DateText;
import app.format.TimeFormat;
import app.manager.DataManager;
import app.model2.DayField;
import app.model3.ModelList;
import org.ixvavel.android.MainApp;

public class EntryList extends ModelList<Remind> {

    public static final Parcelable.Creator<EntryList> CREATOR = new Parcelable.Creator<EntryList>() {
        public EntryList createFromParcel(Parcel in) {
            return new EntryList(in);
        }
        public EntryList[] newArray(int size) {
            return new EntryList[size];
        }
    };
    public EntryList() {
    }
    public EntryList(Parcel in) {
       super(in);
    }

    public EntryList(Cursor cursor) {
        super(cursor);
    }

    /**
     * Builds one line per repeat condition, listing that condition's reminder times, and prefixes
     * each line with the condition's serial number when the task has a full repeat. It returns ""
     * when there are no reminders or no conditions. It returns "error" as soon as a group's id has
     * no matching condition.
     */
    public static String formatGroupedNames(DataManager dm, Task item){

        Context context = dm.getContext();

        EntryList reminders = item.getAttachmentQuery()
            .resolveRemindsFor(dm);

        if (reminders == null || reminders.size() == 0) {
            return "";
        }

        boolean useFullRepeat = item.hasFullRepeat();

        // Non-system tasks without a full repeat need no grouping, so they get the per-day layout
        // instead.
        if (!item.getTaskType().isSystemType() && !useFullRepeat) {
            return formatDateRanges(context, reminders);
        }

        // Get list of repeat conditions for a task
        RepeatConditionList conditions = (RepeatConditionList) item.getRepeatConditions().getValue();
        if (conditions == null || conditions.size() == 0) {
            MainApp.logError();
            return "";
        }

        // Keyed by the id of each reminder's model, so reminders from the same condition collect
        // in one EntryList.
        LongSparseArray<EntryList> groups = new LongSparseArray<>();

        for (Remind reminder : reminders) {

            // Structure to group-by conditions and reminders

            long id = reminder.getModel().getId().getValue();

            EntryList group = groups.get(id);

            if (group == null) {
                group = new EntryList();
                groups.put(id, group);
            }

            // addEntry drops a reminder whose condition id and result are already in the group, so
            // a repeated time prints once.
            group.addEntry(reminder);
        }


        //--------------------------------------
        // Build a text block with grouped events
        //--------------------------------------
        List<String> lines = new ArrayList<>();
        // LongSparseArray keeps its keys sorted, so lines follow ascending condition id rather
        // than reminder order. For example, reminders with ids 7, 3, 7 give the id 3 line first,
        // then the id 7 line with two times joined by ", ".
        for (int i = 0; i < groups.size(); i++ ) {

            // extract times from each reminder
            List<String> list = new ArrayList<>();

            EntryList grp = groups.valueAt(i);

            for (Remind entry: grp) {
                String t = entry.getMethodText(context);
                list.add(t);
            }

            // join all groups of times
            String ts = TextUtils.join(", ", list);

            long conditionId = groups.keyAt(i);

            RepeatCondition repeatCondition = conditions.find(conditionId);
            if (repeatCondition == null) {
                // an unknown error
                MainApp.logError();
                return "error";
            }

            if (useFullRepeat) {
                // add serial number of repetition rule
                String line = repeatCondition.getSerial().getValue() + ". " + ts;
                lines.add(line);
            } else {
                lines.add(ts);
            }
        }

        // concatenate the block
        return TextUtils.join("\n", lines);
    }

    /**
     * Groups consecutive reminder results that fall on one day. category is that day with its time
     * cleared, and indices holds each result's getTime2 value.
     */
    private static class DateRange {

        private final HumanClockDay category;
        private final List<Integer> indices;

        public DateRange(DayField day) {
            this.category = day.getValue().clearTime();
            this.indices = new ArrayList<>();
            this.indices.add(day.getValue().getTime2());
        }

        /**
         * Accepts the item only when it falls on this range's day. On false the caller must start
         * a new range.
         */
        public boolean tryAppend(DayField item) {
            if (!this.category.isSameDay(item.getValue())) {
                return false;
            }
            final Integer index = item.getValue().getTime2();
            this.indices.add(index);
            return true;
        }

        /**
         * Rebuilds each time by applying the stored index to the day, then puts the relative date
         * before the times, e.g. "<date>, <t1>, <t2>".
         */
        public String describe(Context context) {
            List<String> list = new ArrayList<>();
            for (Integer index : this.indices) {
                HumanClockDay dt = category.withTime(index);
                String t = TimeFormat.formatTime(context, dt);
                list.add(t);
            }
            String a = DateText.formatRelativeDate(context, this.category, 2);
            String b = TextUtils.join(", ", list);
            return a + ", " + b;
        }
    }

    /**
     * Only merges with the last range, so the output follows the list's order. For example, Mon
     * 9:00, Mon 14:00, Tue 8:00 gives two ranges joined by "; ". A later Monday entry after
     * Tuesday would open a third range.
     */
    public static String formatDateRanges(final Context context, EntryList reminders) {

        List<DateRange> rangeList = new ArrayList<>();
        for (Remind entry: reminders) {
            DateRange range;
            if (rangeList.size() == 0) {
                range = new DateRange(entry.getResult());
            } else {
                DateRange temp = rangeList.get(rangeList.size() - 1);
                if (temp.tryAppend(entry.getResult())) {
                    continue;
                }
                range = new DateRange(entry.getResult());
            }
            rangeList.add(range);
        }

        List<String> ranges = new ArrayList<>();
        for (DateRange range: rangeList) {
            ranges.add(range.describe(context));
        }
        return TextUtils.join("; ", ranges);
    }

    /**
     * Picks the layout from the task type and its deadline. It resolves the reminders itself so an
     * empty list returns "" before any branch.
     */
    public static String formatNames(DataManager dm, Task item) {

        Context context = dm.getContext();

        EntryList reminders = item.getAttachmentQuery()
            .resolveRemindsFor(dm);

        if (reminders == null || reminders.size() == 0) {
            return "";
        }

        if (item.getTaskType().isSystemType()) {
            return formatGroupedNames(dm, item);
        }

        final HumanClockDeadline xxx = item.getDeadline().toDeadline();

        // With no deadline there is no reference day, so every reminder is shown with its date.
        if (xxx.isEmpty()) {
             return formatDateRanges(context, reminders);
        }

        // Reminders on the deadline day show only their time. Any other reminder, or every
        // reminder when the deadline has no start day, uses its method text.
        if (xxx.isSingleDay()) {
            ArrayList<String> list = new ArrayList<>();
            HumanClockDay date = xxx.getFrom();

            for (Remind entry: reminders) {
                String name;
                if (date == null || !entry.getResult().getValue().isSameDay(date)) {
                    name = entry.getMethodText(context);
                } else {
                    HumanClockDay x = entry.getResult().getValue();
                    name = TimeFormat.formatTime(context, x);
                }
                list.add(name);
            }
            return TextUtils.join(", ", list);
        }

        // A deadline that spans several days falls back to grouping by condition.
        return formatGroupedNames(dm, item);
    }

    @Override
    protected Comparator<Remind> defaultComparator() {
        return byTime;
    }

    /**
     * Orders by result millis ascending, e.g. 1000 vs 2000 returns -1, and equal millis return 0.
     */
    private static Comparator<Remind> byTime = new Comparator<Remind>() {

        @Override
        public int compare(Remind remind1, Remind remind2) {

            Long v1 = remind1.getResult().getMillis();
            Long v2 = remind2.getResult().getMillis();

            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
            return 0;
        }
    };

    @Override
    protected Remind createItem() {
        return new Remind();
    }

    @Override
    protected Remind[] newArray2(int size) {
        return new Remind[size];
    }

    public boolean contains(Remind entry) {
        return findEntry(entry) != null;
    }

    /**
     * Entries match when both their condition id and their result are equal. Null slots are
     * skipped because postProcess searches a partly filled array.
     */
    protected Remind findMatch(Remind entry, Remind[] list) {
        // A null entry never matches, so contains(null) is false.
        if (entry == null) return null;
        for (Remind check: list) {
            if (check == null) continue;

            if (check.getModel().getId().equals(entry.getModel().getId())) {

                if (check.getResult().equals(entry.getResult())) {
                    return check;
                }
            }
        }

        return null;
    }

    /**
     * Removes later duplicates, keeping the first occurrence in input order. Each entry is checked
     * against the slots filled so far, which is why findMatch skips nulls.
     */
    @Override
    protected Remind[] postProcess(Remind[] input) {

        // Zero or one entry cannot hold a duplicate.
        if (input.length < 2) {
            return input;
        }

        Remind[] output = newArray2(input.length);

        int index = 0;
        for (Remind entry: input) {

            if (findMatch(entry, output) == null) {
                output[index++] = entry;
            }
        }

        // No duplicates were found, so the full-size buffer is returned as is. Otherwise it is
        // trimmed to the count kept, e.g. [a, b, a'] with a' matching a gives length 2.
        if (index == input.length) {
            return output;
        }

        Remind[] res = new Remind[index];
        System.arraycopy(output, 0, res, 0, index);
        return res;
    }

    /**
     * Returns null if super.clone throws, after printing the stack trace.
     */
    @Override
    public EntryList clone() {
        try {
            return (EntryList) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Remind findEntry(Remind entry) {
        return findMatch(entry, getItems());
    }

    /**
     * Enforces uniqueness by condition id plus result, which formatGroupedNames depends on for its
     * per-group lists.
     */
    public void addEntry(Remind entry) {
        if (contains(entry)) {
            return;
        }
        super.add(entry);
    }
}
