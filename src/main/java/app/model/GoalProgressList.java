/*
 * Holds GoalProgressReport rows and works out, for each day, how much the progress value changed
 * since the nearest earlier report. setItems rebuilds that per-day map whenever the items are
 * replaced, and getProgress reads it, giving 0 for days with no entry.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.LongSparseArray;

import org.ixvavel.android.MainApp;

import app.clock.HumanClockDay;
import app.model3.ModelList;

public class GoalProgressList extends ModelList<GoalProgressReport> {

    /**
     * Keyed by HumanClockDay.getDay(); it stays null until setItems runs.
     */
    private LongSparseArray<Integer> progressByGoal;


    public static final Parcelable.Creator<GoalProgressList> CREATOR = new Parcelable.Creator<GoalProgressList>() {

        @Override
        public GoalProgressList createFromParcel(Parcel source) {
            return new GoalProgressList(source);
        }

        @Override
        public GoalProgressList[] newArray(int size) {
            return new GoalProgressList[size];
        }
    };

    public GoalProgressList(Cursor cursor) {
        super(cursor);
    }

    private GoalProgressList(Parcel src) {
        super(src);
    }

    @Override
    protected GoalProgressReport createItem() {
        return new GoalProgressReport();
    }

    @Override
    protected GoalProgressReport[] newArray2(int capacity) {
        return new GoalProgressReport[capacity];
    }


    /**
     * Returns 0 before any items are set, for a null day, and for a day that has no earlier report
     * to compare against.
     */
    public int getProgress(HumanClockDay day) {

        if (this.progressByGoal == null || day == null) {
            MainApp.ensureInitialized();
            return 0;
        }
        Integer found = this.progressByGoal.get(day.getDay());
        return found == null ? 0 : found;
    }

    @Override
    protected void setItems(GoalProgressReport[] items) {
        super.setItems(items);
        progressByGoal = new LongSparseArray<>();
        Integer todayProgress;
        HumanClockDay time, timeTmp, currentTime;
        GoalProgressReport previous;
        GoalProgressReport current;

        // For each report, searches all reports for the one with the latest day strictly before
        // it, an O(n²) scan that needs no sorting. With progress 10 on day 1, 25 on day 3 and 30
        // on day 4, the map gets day 3 → 15 and day 4 → 5, while day 1 gets no entry.
        for (GoalProgressReport report : items) {
            time = report.getCalc().getValue();
            previous = null;
            timeTmp = null;
            // find the latest report that lies before this one
            for (GoalProgressReport report2 : items) {
                current = report2;
                currentTime = current.getCalc().getValue();
                if (currentTime.isBefore(time) && (timeTmp == null || timeTmp.isBefore(currentTime))) {
                    timeTmp = currentTime;
                    previous = report2;
                }
            }
            // Two reports on the same day find the same predecessor, and the later one in the
            // array overwrites the earlier delta. A drop in progress stores a negative value.
            if (previous != null) {
                todayProgress = report.getProgress().getValue() -
                        previous.getProgress().getValue();
                progressByGoal.put(time.getDay(), todayProgress);
            }
        }

    }
}
