/*
 * Describes how a task repeats: a method of dates, an interval between counted dates, start and
 * stop limits, and the deadline window for each occurrence. findNextOccurrence is the core walk:
 * it steps through the method's dates, skips dates to honour the interval, stops after a counter
 * limit, and returns the first date a DateFilter accepts. computeCalc runs that walk once and
 * caches the first, next and last dates in calcSchedule. getNextDate and getNextRange read that
 * cache to find the occurrence after a given day and to build its deadline. copyTaskWithCondition
 * turns one occurrence into a concrete task.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model2.OptionalDate;
import app.model2.ParcelableField;
import app.model2.RepeatSettings;
import app.model2.RepeatStart;
import app.model2.RepeatStop;
import app.model2.TaskType;
import app.model2.TextField;
import app.model2.TimeRange;
import app.todo.model.TimedItem;
import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.model3.Model;
import app.model3.ModelList;
import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.format.DateText;
import app.manager.DataManager;
import app.manager.ScheduleRepository;
import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class RepeatCondition extends TimedItem {

    /**
     * Column names for this record and its task and method parts, built from the same child names
     * the constructor uses.
     */
    public static final String REPEAT_CONDITION_ID = FieldGroup.joinNames("repeatCondition", "id");
    public static final String TASK_TYPE = FieldGroup.joinNames("task", "type");
    public static final String TASK_ID = FieldGroup.joinNames("task", "id");
    public static final String TASK_GID = FieldGroup.joinNames("task", "gid");
    public static final String METHOD_TYPE = FieldGroup.joinNames("method", "type");
    public static final String METHOD_VALUE = FieldGroup.joinNames("method", "value");

    /**
     * New conditions repeat every occurrence (periodicity 1) and start out enabled.
     */
    public RepeatCondition() {
        this(new FieldNode[]{});
        getPeriodicity().setValue(1);
        getEnabled().setValue(true);
    }

    public RepeatCondition(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected RepeatCondition(Parcel in) {
        this();
        readParcel(in);
    }

    /**
     * Subclasses can pass their own fields in, which are placed ahead of this class's fields in
     * the group.
     */
    protected RepeatCondition(FieldNode[] parent) {
        super("repeatCondition", FieldGroup.concat(parent, new FieldNode[]{
                new TaskType("task"),
                new IntegerField("serial"),
                new BooleanField("isEnabled"),
                new RepeatSettings("method"),
                new TimeRange("deadline"),
                new IntegerField("periodicity"),
                new RepeatStart("start"),
                new RepeatStop("stop"),
                new OptionalDate("isCalc"),
                new TextField("calcDeadline"),
                new ParcelableField("calcSchedule"),
                new BooleanField("isOldVersion")
        }));
    }

    /**
     * Holds the cached CalcSchedule that computeCalc fills and findNextOccurrence reads for its
     * anchor.
     */
    private ParcelableField getCalcSchedule() {
        return (ParcelableField) findChild("calcSchedule");
    }

    public IntegerField getPeriodicity() {
        return (IntegerField) findChild("periodicity");
    }

    public IntegerField getSerial() {
        return (IntegerField) findChild("serial");
    }

    public RepeatStart getStart() {
        return (RepeatStart) findChild("start");
    }

    public RepeatStop getStop() {
        return (RepeatStop) findChild("stop");
    }

    public TimeRange getDeadline() {
        return (TimeRange) findChild("deadline");
    }

    public void computeCalc() {
        // Runs only once per condition: any existing result is kept, so changed fields need the
        // cache cleared before a recompute.
        if (getCalcResult() != null) return;
        CalcSchedule result = new CalcSchedule();
        // The result is stored before the search runs, so findNextOccurrence's anchor lookup sees
        // this new, not yet filled result.
        setCalcSchedule(result);

        HumanClockDay start = getStart().getDate();
        HumanClockDay stop = getStop().getDate();
        HumanClockDay created = HumanClockDay.ofEpochSecond(getTimed().getCreated().getValue(), false);
        // The schedule cannot begin before the day the condition was created.
        HumanClockDay startDay = HumanClockDay.max(start, created);
        HumanClockDay stopDay = HumanClockDay.min(stop, null);

        final HumanClockDeadline range = new HumanClockDeadline(startDay, stopDay);

        if (start == null) {
            start = range.getFrom();
        }

        HumanClockDay finalDay = range.getTo();

        HumanClockDay now = HumanClockDay.now();
        // Unbounded only when there is no stop counter and no final day.
        boolean infinity = (getStop().getCounter() == 0) && finalDay == null;

        result.getInfinity().setValue(infinity);

        ScheduleRepository.DateBounds bounds = new ScheduleRepository.DateBounds();
        findNextOccurrence(start, finalDay, new DateFilter() {
            @Override
            public boolean matches(HumanClockDay fixedDay) {
                // The filter returns false for every past date so the walk goes on. It records the
                // first date in range as earliest, each date as latest for finite schedules, and
                // the first date from today on as the deadline.
                if (fixedDay.getDay() < range.getFrom().getDay()) {
                    return false;
                }
                if (bounds.earliest == null) {
                    bounds.earliest = fixedDay;
                }
                if (!infinity) {
                    bounds.latest = fixedDay;
                }
                if (fixedDay.getDay() >= now.getDay()) {
                    if (bounds.deadline == null) {
                        bounds.deadline = fixedDay;
                    }
                    // a finite schedule keeps going so the last date gets found
                    return infinity;
                }
                return false;
            }
        });

        // Any bound the walk never reached is stored as null.
        result.getFirst().setValue(bounds.earliest);
        result.getNext().setValue(bounds.deadline);
        result.getLast().setValue(bounds.latest);
    }

    @Override
    public RepeatCondition clone() {
        try {
            return (RepeatCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an unsaved task with a temporary id for one occurrence on day, with deadline range x.
     * Type 10000 becomes 1000 and 10010 becomes 1010; other types stay unset. If the source has no
     * type, a nearly empty task is returned after a report.
     */
    public Task copyTaskWithCondition(DataManager dm, Task source, RepeatCondition c, HumanClockDeadline x, HumanClockDay day) {
        Task task = new Task();
        task.getRecord().getIdField().setValue(Model.nextTempId());
        if (!source.getTaskType().hasValue()) {
            MainApp.reportUnexpected();
            return task;
        }
        switch (source.getTaskType().getValue().intValue()) {
            case 10000:
                task.getTaskType().setValue(1000);
                break;
            case 10010:
                task.getTaskType().setValue(1010);
                break;
        }
        task.getGoal().copyIdsFrom(source.getGoal());

        task.getRepeatCondition().setFromItem(this, day);

        task.getContent().copyFrom(source.getContent());

        task.getNeed().copyFrom(source.getNeed());

        task.getDeadline().setRange(x);

        task.getPriority().copyValueFrom(source.getPriority());

        task.getOverdue().copyFrom(source.getOverdue());
        Long daytime = day.getDay();
        // Created and updated are set to the occurrence day, not the current time.
        task.getTimed().getCreated().setValue(daytime);
        task.getTimed().getUpdated().setValue(daytime);

        // An occurrence that already ended before today is marked done the day after, when the
        // source's overdue setting asks for that.
        if (x.getTo() != null && x.getTo().getDay() < HumanClockDay.now().getDay()) {
            if (source.getOverdue().isToDone()) {
                task.getDone().setValue(day.addDays(1).getDay());
            }
        }

        Task.TaskLookup lookup = source.getAttachmentQuery();
        // Without a DataManager, the reminders already loaded on the source are used; otherwise
        // they are resolved through dm.
        ModelList reminds = dm == null
                ? lookup.getReminds()
                : lookup.resolveRemindsFor(dm)
                ;

        EntryList newReminds = task.getAttachmentQuery().getReminds();
        for (Remind r : (ModelList<Remind>) reminds) {

            if (!r.getModel().isLinked()) {
                MainApp.reportUnexpected();
                continue;
            }

            // Only reminders linked to condition c are copied, each as a new reminder for the new
            // task and range x, keeping its method.
            if (!r.getModel().getId().equals(c.getRecord().getId())) {
                continue;
            }
            Remind nr = new Remind(1000, task.getId(), x);
            nr.setMethod(r.getMethod());
            newReminds.addEntry(nr);
        }
        return task;
    }

    /**
     * Returns the first date at or after lowerBound, and at most upperBound when one is given,
     * that passes the interval, the counter and the filter. It returns null when the method runs
     * out, the bound or the counter is passed, or 10000 steps are used up.
     */
    public HumanClockDay findNextOccurrence(HumanClockDay lowerBound, HumanClockDay upperBound, DateFilter filter) {

        boolean hasFixImplementation = getOldVersion().isTrue();
        int interval = getRepeatInterval();
        int maxCount = getStop().getCounter();
        RepeatSettings s = getMethod();
        // The walk starts one day before lowerBound, so the first step is taken from just before
        // the bound.
        HumanClockDay current = lowerBound.addDays(-1);
        boolean hasAnchor = false;
        HumanClockDay anchor = null;

        // with an interval or a counter, continue from the first computed date when it is known
        if (interval > 1 || maxCount > 0) {
            // Restarting from the day before the cached first date aligns interval and counter
            // counting to the first occurrence. anchor is cleared so the loop sets it again.
            if (getCalcSchedule().hasValue()) {
                anchor = getCalcResult().getFirst().getValue();
                if (anchor != null) {
                    hasAnchor = true;
                    current = anchor.addDays(-1);
                    anchor = null;
                }
            }
        }

        int safety = 10000;
        int skipped = 0;
        int occurrenceCount = 0;

        do {

            current = s.nextOccurrence(current);
            if (current == null) {
                return null;
            }

            if (upperBound != null) {
                if (current.getDay() > upperBound.getDay()) {
                    return null;
                }
            }

            safety--;
            skipped++;

            // Only every interval-th date counts. For example, with interval 3 and daily dates d1,
            // d2, d3, d4, d1 becomes the anchor and counts, d2 and d3 are skipped, and d4 counts.
            if (interval > 1) {
                if (hasFixImplementation) {
                    // In the old-version path without a cached first date, even the first date
                    // must wait out the interval: with interval 2, d1 is skipped and d2 counts
                    // first.
                    if (anchor != null || !hasAnchor) {
                        if (skipped < interval) {
                            continue;
                        }
                    } else {
                        anchor = current;
                    }
                } else {
                    if (anchor != null) {
                        if (skipped < interval) {
                            continue;
                        }
                    } else {
                        anchor = current;
                    }
                }
            }

            // Every counted date uses up the counter, including dates before lowerBound and dates
            // the filter rejects. With maxCount 3, the fourth counted date returns null.
            occurrenceCount++;
            if (maxCount > 0 && occurrenceCount > maxCount) {
                return null;
            }

            if (current.getDay() >= lowerBound.getDay() && filter.matches(current)) {
                return current;
            }
            // skipped resets only after a counted date, so the interval is measured from the last
            // counted one.
            skipped = 0;
        } while (safety > 0);

        MainApp.reportUnexpected();
        return null;
    }

    public CalcSchedule getCalcResult() {
        return getCalcSchedule().getValue();
    }

    public int getRepeatInterval() {
        // A missing periodicity means 1, and stored values below 1 are raised to 1.
        if (getPeriodicity().isNull()) {
            return 1;
        } else {
            return Math.max(getPeriodicity().getValue(), 1);
        }
    }

    /**
     * Returns true when the data is invalid, after reporting which value is missing: a start date,
     * a stop date, or a stop count. false means all checks passed.
     */
    public boolean validateDates() {
        if (getStart().isDate() && getStart().getValue().isNull()) {
            MainApp.reportError("Condition start date can`t be null");
            return true;
        }
        if (getStop().isDate() && getStop().getValue().isNull()) {
            MainApp.reportError("Condition stop date can`t be null");
            return true;
        }
        if (!getStop().isDate() && getStop().isCounter() && getStop().getValue().isNull()) {
            MainApp.reportError("Condition stop count can`t be null");
            return true;
        }
        return false;
    }

    /**
     * Motivation tasks compute the cache here first; other types rely on a cache already filled.
     * The result is null when there is no cache, no first date, or last is on or after the final
     * day. It is the first date when last is earlier; otherwise it is the first occurrence
     * strictly after last.
     */
    public HumanClockDay getNextDate(HumanClockDay last) {
        if (getTask().isMotivation()) {
            computeCalc();
        }
        CalcSchedule sch = getCalcSchedule().getValue();
        if (sch == null) return null;

        final HumanClockDeadline range = new HumanClockDeadline(sch.getFirst().getValue(), sch.getLast().getValue());
        HumanClockDay startDay = range.getFrom();
        HumanClockDay finalDay = range.getTo();
        if (startDay == null) return null;
        if (finalDay != null && last.getDay() >= finalDay.getDay()) {
            return null;
        } else if (last.getDay() < startDay.getDay()) {
            return startDay;
        } else {
            return findNextOccurrence(startDay, finalDay, new DateFilter() {
                @Override
                public boolean matches(HumanClockDay fixed) {
                    return fixed.getDay() > last.getDay();
                }
            });
        }
    }

    /**
     * Turns the next date into a deadline. It starts on that day at the deadline's start time and
     * ends stopDayOffset days later at its stop time. A missing or negative offset means 0. For
     * example, with offset 2 and day D the range runs from D to D+2.
     */
    public HumanClockDeadline getNextRange(HumanClockDay from) {
        HumanClockDay day = getNextDate(from);
        if (day == null) return null;

        HumanClockDay start = getDeadline().getStart().getValue();
        HumanClockDay stop = getDeadline().getStop().getValue();

        int rangeDays = getDeadline().getStopDayOffset().hasValue() ? getDeadline().getStopDayOffset().getValue() : 0;
        rangeDays = Math.max(rangeDays, 0);

        return new HumanClockDeadline(day.withTimeOf(start), day.addDays(rangeDays).withTimeOf(stop));
    }

    public String getDescription(Context context) {
        return buildDescription(context, false);
    }

    public String buildDescription(Context context, boolean withSerial) {

        ArrayList<String> lines = new ArrayList<>();
        RepeatSettings ms = getMethod();
        // Unlike getRepeatInterval, this does not raise values below 1, so a periodicity of 0
        // takes the plural branch.
        int period = getPeriodicity().isNull() ? 1 : getPeriodicity().getValue();

        String methodValue = ms.formatValue(context);
        int methodType = ms.getType().getValue();
        String line;
        // Method types 1 to 4 choose the day, week, month or year wording, singular when the
        // period is 1. Any other type adds an empty first part.
        if (period == 1) {
            switch (methodType) {
                case 1:
                    line = context.getString(R.string.pretty_repeat_condition_day_one);
                    break;
                case 2:
                    line = context.getString(R.string.pretty_repeat_condition_week_one, methodValue);
                    break;
                case 3:
                    line = context.getString(R.string.pretty_repeat_condition_month_one, methodValue);
                    break;
                case 4:
                    line = context.getString(R.string.pretty_repeat_condition_year_one, methodValue);
                    break;
                default:
                    line = "";
            }
        } else {
            switch (methodType) {
                case 1:
                    line = context.getString(R.string.pretty_repeat_condition_day_many, String.valueOf(period));
                    break;
                case 2:
                    line = context.getString(R.string.pretty_repeat_condition_week_many, String.valueOf(period), methodValue);
                    break;
                case 3:
                    line = context.getString(R.string.pretty_repeat_condition_month_many, String.valueOf(period), methodValue);
                    break;
                case 4:
                    line = context.getString(R.string.pretty_repeat_condition_year_many, String.valueOf(period), methodValue);
                    break;
                default:
                    line = "";
            }
        }
        lines.add(line);
        lines.add(getDeadline().formatRange(context));

        RepeatStart start = getStart();
        RepeatStop stop = getStop();

        // Two fixed dates are shown as one date range; otherwise each non-empty start and stop
        // description is added on its own.
        if (start.isDate() && stop.isDate()) {
            lines.add(DateText.formatDateRange(context, start.getDate(), stop.getDate(), 0));
        } else {
            line = getStart().describe(context);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
            line = getStop().describe(context);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
        }
        line = TextUtils.join("; ", lines);
        // Parts are joined with "; ", and with a serial of 3 the text becomes "3. " followed by
        // the joined parts.
        return withSerial && getSerial().hasValue() ? (String.valueOf(getSerial().getValue()) + ". " + line) : line;
    }

    public void setCalcSchedule(CalcSchedule sch) {
        getCalcSchedule().setValue(sch);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    // ------------------------------------------------------------------------------------------------
    // getters/setters
    // ------------------------------------------------------------------------------------------------

    public void setPeriodicity(Integer periodicity) {
        // Only values from 1 to 99999 are stored; null or out-of-range input leaves the current
        // value unchanged.
        if (periodicity == null) return;
        if (periodicity > 0 && periodicity < 100000) {
            getPeriodicity().setValue(periodicity);
        }
    }

    public void setPeriodicityText(String text) {
        Integer val = null;
        try {
            // Text that is not an integer becomes null, so the periodicity is left unchanged.
            val = Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
        }
        setPeriodicity(val);
    }

    public OptionalDate getCalc() {
        return (OptionalDate) findChild("isCalc");
    }

    public BooleanField getEnabled() {
        return (BooleanField) findChild("isEnabled");
    }

    public BooleanField getOldVersion() {
        return (BooleanField) findChild("isOldVersion");
    }

    public RepeatSettings getMethod() {
        return (RepeatSettings) findChild("method");
    }

    public TaskType getTask() {
        return (TaskType) findChild("task");
    }

    public static final Parcelable.Creator<RepeatCondition> CREATOR = new Parcelable.Creator<RepeatCondition>() {
        @Override
        public RepeatCondition createFromParcel(Parcel in) {
            return new RepeatCondition(in);
        }

        @Override
        public RepeatCondition[] newArray(int size) {
            return new RepeatCondition[size];
        }
    };

    // ------------------------------------------------------------------------------------------------
    // internal classes
    // ------------------------------------------------------------------------------------------------

    public abstract static class DateFilter {

        /**
         * Returning true accepts the date and ends findNextOccurrence; returning false keeps it
         * walking.
         */
        abstract public boolean matches(HumanClockDay fixedDay);

    }

}
