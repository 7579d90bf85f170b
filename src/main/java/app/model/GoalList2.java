/*
 * Parcelable list of goals that can be built from a cursor, parcel, list, JSON or array, and whose
 * order follows an integer sort mode. getComparator maps the mode to one of three static
 * comparators, and setSortMode re-sorts only when the mode changes. RepeatList wraps the list to
 * gather the repeat conditions loaded for each goal.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import app.manager.DataManager;
import app.todo.model.ColorItemList;
import app.data.fields.LongField;
import app.data.fields.StringField;
import app.data.fields.IntegerField;

public class GoalList2 extends ColorItemList<Goal> {

    public static final Creator<GoalList2> CREATOR = new Creator<GoalList2>() {
        public GoalList2 createFromParcel(Parcel source) {
            return new GoalList2(source);
        }

        public GoalList2[] newArray(int size) {
            return new GoalList2[size];
        }
    };

    /**
     * Starts at 2, which getComparator maps to byTitle through its default branch.
     */
    private int sortMode = 2;

    public GoalList2(Cursor cursor) {
        super(cursor);
    }

    protected GoalList2(Parcel source) {
        super(source);
    }

    public GoalList2(List<Goal> src) {
        super(src);
    }

    public GoalList2(JSONObject src) {
        super(src);
    }

    public GoalList2(Goal[] src) {
        super(src);
    }

    protected Goal createItem() {
        return new Goal();
    }

    protected Goal[] newArray2(int size) {
        return new Goal[size];
    }

    protected Goal parseItem(JSONObject src) {
        return new Goal(src);
    }

    /**
     * Orders by creation time only and returns 0 when the times are equal. The other two
     * comparators use it as their tie-breaker.
     */
    public static Comparator<Goal> byTitle = new Comparator<Goal>() {
        public int compare(Goal a, Goal b) {
            int r = LongField.comparator.compare(a.getTimed().getCreated(), b.getTimed().getCreated());
            if (r != 0)
                return r;
            return 0;
        }
    };

    /**
     * Orders by title text first and then by creation time through byTitle.
     */
    public static Comparator<Goal> byDeadline = new Comparator<Goal>() {
        public int compare(Goal a, Goal b) {
            int r =  StringField.comparator.compare(
                    a.getContent().getTitle(),
                    b.getContent().getTitle());
            if (r != 0)
                return r;

            return byTitle.compare(a, b);
        }
    };

    /**
     * Goals with equal weight fall back to creation order through byTitle.
     */
    public static Comparator<Goal> byPriority = new Comparator<Goal>() {
        public int compare(Goal a, Goal b) {
            // reversed arguments: higher values come first
            int r =  IntegerField.compareFields(
                    b.getWeight(),
                    a.getWeight());
            if (r != 0)
                return r;

            return byTitle.compare(a, b);
        }
    };

    @Override
    protected Comparator<Goal> defaultComparator() {
        // No default comparator is given. The getComparator override below picks one from the sort
        // mode.
        return null;
    }

    @Override
    public Comparator<Goal> getComparator() {
        // Mode 8 selects byDeadline and mode 32 selects byPriority. Any other value, including the
        // initial 2, selects byTitle.
        switch (sortMode) {
            case 8:
                return byDeadline;
            case 32:
                return byPriority;
            default:
                return byTitle;
        }
    }

    public void setSortMode(int sortMode) {
        // Setting the current mode again returns early and skips the sort.
        if (this.sortMode == sortMode)
            return;

        this.sortMode = sortMode;
        sort();
    }

    public interface GoalFilter {
        boolean accept(Category category, Goal goal);
    }

    public RepeatList getRepeatList() {
        // Each call makes a new wrapper that holds a reference to this list, not a copy, so it
        // sees later changes to the goals.
        return new RepeatList(this);
    }

    /**
     * The motivation repeat conditions of the goals of a list.
     */
    public static class RepeatList {
        private final GoalList2 goals;

        RepeatList(GoalList2 goals) {
            this.goals = goals;
        }

        /**
         * Conditions of every goal, loaded through the repeat condition cache where a goal has none
         * set yet.
         */
        public RepeatConditionList loadAll(DataManager dataManager) {
            RepeatConditionList result = new RepeatConditionList();
            for (Goal goal : goals) {
                // A null result is skipped, so a goal without conditions adds nothing. Conditions
                // are appended in goal order.
                RepeatConditionList conditions = goal.getAttachmentQuery().loadStatistic(dataManager);
                if (conditions != null) {
                    result.addAll(conditions);
                }
            }
            return result;
        }
    }
}
