/*
 * Holds tasks and provides the comparators that order them, chosen by an integer sort mode. Each
 * order (full, notDone, notes, done) chains smaller compare methods and returns the first non-zero
 * result, so earlier criteria win. setSortMode stores the mode and re-sorts, and getComparator
 * maps the mode to an order. mergeInto combines two lists.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import app.clock.HumanClockDay;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.data.fields.StringField;
import app.model2.DateSpan;
import app.model2.TaskFlags;
import app.model2.TaskTypeField;
import app.todo.model.ItemList;

public class TaskList3 extends ItemList<Task> {


    public static final Parcelable.Creator<TaskList3> CREATOR = new Parcelable.Creator<TaskList3>() {

        @Override
        public TaskList3 createFromParcel(Parcel source) {
            return new TaskList3(source);
        }

        @Override
        public TaskList3[] newArray(int size) {
            return new TaskList3[size];
        }
    };


    public static Comparator<Task> fullOrder = (t1, t2)->compareFull(t1, t2);

    public static Comparator<Task> notDoneOrder = (t1, t2)->compareNotDone(t1, t2);

    public static Comparator<Task> notesOrder =   (t1, t2)->compareNotes(t1, t2);

    public static Comparator<Task> doneOrder = (t1, t2)->compareDoneList(t1, t2);

    /**
     * Starts at 0, which getComparator maps to fullOrder.
     */
    private int sortMode = 0;

    public TaskList3(Cursor cursor) {
        super(cursor);
    }

    protected TaskList3(Parcel src) {
        super(src);
    }

    public TaskList3(List<Task> items) {
        super(items);
    }

    public TaskList3(JSONObject obj){
        super(obj);
    }


    public TaskList3(Task[] items) {
        super(items);
    }

    // Public so the task loaders can replace the loaded items.
    @Override
    public void setItems(Task[] items) {
        super.setItems(items);
    }


    /**
     * Ranks repeat or project tasks 1, low-type 2, system-type 3 and all others 99, so an
     * ascending comparison lists the other tasks last. The repeat/project test runs first, so a
     * task that also matches a later test still ranks 1.
     */
    private static int getTaskKind(Task task) {
        TaskTypeField tt = task.getTaskType();
        if (tt.isRepeatType() || tt.isProjectType()) {
            return 1;
        } else if (tt.isLowType()) {
            return 2;
        } else if (tt.isSystemType()) {
            return 3;
        } else {
            return 99;
        }
    }

    /**
     * Returns 0 whenever either task is low or system type, so such pairs fall through to later
     * criteria. Otherwise it compares the deadlines with DateSpan.ENTRY_ORDER.
     */
    public static int compareSchedule(Task e1, Task e2) {
        if (e1.getTaskType().isLowType() || e1.getTaskType().isSystemType() ||
                e2.getTaskType().isLowType() || e2.getTaskType().isSystemType()) {
            return 0;
        }
        TaskFlags t1 = e1.getDeadline();
        TaskFlags t2 = e2.getDeadline();
        int res = DateSpan.ENTRY_ORDER.compare(t1, t2);
        return res;
    }

    /**
     * Puts not-done tasks before done ones. Two done tasks are ordered by their done value
     * ascending, and two not-done tasks are equal.
     */
    public static int compareDone(Task e1, Task e2) {
        boolean d1 = e1.getDone().isSet();
        boolean d2 = e2.getDone().isSet();
        if (d1 && d2) {
            return LongField.compareValues(e1.getDone().getValue(), e2.getDone().getValue());
        } else if (!d1 && d2) {
            return -1;
        } else if (d1 && !d2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Non-null sorts before null. It returns 0 both when both are null and when both are set, so
     * callers must still compare the values themselves.
     */
    public static int compareNullity(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 != null && o2 == null) {
            return -1;
        } else if (o1 == null && o2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The arguments are swapped so that higher priority sorts first. A null priority counts as 0,
     * so priority 2 comes before an unset one.
     */
    public static int comparePriority(Task e1, Task e2) {
        return IntegerField.compareValues(getPriority(e2), getPriority(e1));
    }

    /**
     * Tasks without a schedule go last. A null next date goes after a set one, then next dates are
     * compared ascending, then last dates by the same null-last, ascending rules.
     */
    public static int compareGoalDates(Task t1, Task t2) {
        CalcSchedule gd1 = t1.getCalcScheduleValue();
        CalcSchedule gd2 = t2.getCalcScheduleValue();
        int res;
        res = compareNullity(gd1, gd2);
        if (res != 0) return res;
        if (gd1 == null || gd2 == null) return 0;

        HumanClockDay c1 = gd1.getNext().getValue();
        HumanClockDay c2 = gd2.getNext().getValue();
        res = compareNullity(c1, c2);
        if (res != 0) return res;

        // the last dates are only compared when both next dates are set
        if (c1 != null && c2 != null) {
            res = HumanClockDay.TIME_ORDER.compare(c1, c2);
            if (res != 0) return res;

            c1 = gd1.getLast().getValue();
            c2 = gd2.getLast().getValue();
            res = compareNullity(c1, c2);
            if (res != 0) return res;

            if (c1 != null && c2 != null) {
                res = HumanClockDay.TIME_ORDER.compare(c1, c2);
                if (res != 0) return res;
            }
        }

        return 0;
    }

    public static int compareCalcFlag(Task e1, Task e2) {
        return StringField.comparator.compare(e1.getRecord().getGidField(), e2.getRecord().getGidField());
    }

    public static int compareTitle(Task e1, Task e2) {
        return StringField.comparator.compare(e1.getContent().getTitle(), e2.getContent().getTitle());
    }

    public static int compareTaskKind(Task t1, Task t2) {
        return IntegerField.compareValues(getTaskKind(t1), getTaskKind(t2));
    }

    /**
     * With a null target, a new list is built from src's items; otherwise src is appended to into.
     * Always keep the returned list, since it is a new object when into is null.
     */
    public static TaskList3 mergeInto(TaskList3 into, TaskList3 src) {
        if (into == null) {
            into = new TaskList3(src.getItemsArray());
        } else {
            into.addAll(src);
        }
        return into;
    }

    /**
     * Full order: kind, then goal dates only when e1 is system type, then done state, schedule and
     * priority, with the gid field as the final tiebreaker.
     */
    private static int compareFull(Task e1, Task e2) {
        int res;

        res = compareTaskKind(e1, e2);
        if (res != 0) return res;

        if (e1.getTaskType().isSystemType()) {
            res = compareGoalDates(e1, e2);
            if (res != 0) return res;
        }

        res = compareDone(e1, e2);
        if (res != 0) return res;

        res = compareSchedule(e1, e2);
        if (res != 0) return res;

        res = comparePriority(e1, e2);
        if (res != 0) return res;

        res = compareCalcFlag(e1, e2);
        if (res != 0) return res;

        return 0;
    }


    /**
     * Not-done order: done state, then gid.
     */
    private static int compareNotDone(Task e1, Task e2) {
        int res = compareDone(e1, e2);
        if (res != 0) return res;

        res = compareCalcFlag(e1, e2);
        if (res != 0) return res;

        return 0;
    }

    /**
     * Notes order: done state, then title, then gid.
     */
    private static int compareNotes(Task e1, Task e2) {
        int res = compareDone(e1, e2);
        if (res != 0) return res;

        res = compareTitle(e1, e2);
        if (res != 0) return res;

        res = compareCalcFlag(e1, e2);
        if (res != 0) return res;

        return 0;
    }


    /**
     * Done-list order: kind, done state, schedule and priority, then weight descending (arguments
     * swapped), then gid, then title.
     */
    private static int compareDoneList(Task e1, Task e2) {
        int res;
        res = compareTaskKind(e1, e2);
        if (res != 0) return res;

        res = compareDone(e1, e2);
        if (res != 0) return res;

        res = compareSchedule(e1, e2);
        if (res != 0) return res;

        res = comparePriority(e1, e2);
        if (res != 0) return res;

        res = IntegerField.compareFields(e2.getWeight(), e1.getWeight());
        if (res != 0) return res;

        res = compareCalcFlag(e1, e2);
        if (res != 0) return res;

        res = compareTitle(e1, e2);
        if (res != 0) return res;

        return 0;
    }


    private static int getPriority(Task task) {
        Integer prio = task.getPriority().getValue();
        return prio == null ? 0 : prio;
    }


     /**
      * Re-sorts only when the mode changes; setting the same mode again leaves the current order
      * untouched.
      */
     public void setSortMode(int sortMode) {
        if (this.sortMode == sortMode) return;
        this.sortMode = sortMode;
        sort();
    }


    /**
     * Mode 4 selects notDoneOrder, 8 selects notesOrder and 32 selects doneOrder; any other value,
     * including the starting 0, selects fullOrder.
     */
    @Override
    public Comparator<Task> getComparator() {
        switch (sortMode) {
            case 4:
                return notDoneOrder;
            case 8:
                return notesOrder;
            case 32:
                return doneOrder;
            default:
                return fullOrder;
        }
    }

    @Override
    protected Comparator<Task> defaultComparator() {
        return null;
    }

    @Override
    protected Task createItem() {
        return new Task();
    }

    @Override
    protected Task parseItem(JSONObject obj) {
        return new Task(obj);
    }

    @Override
    protected Task[] newArray2(int capacity) {
        return new Task[capacity];
    }


}
