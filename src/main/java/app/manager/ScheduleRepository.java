package app.manager;

import android.text.TextUtils;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.dao.CalcScheduleDao;
import app.dao.Dependency;
import app.data.fields.FieldList;
import app.log.Logger2;
import app.model.CalcSchedule;
import app.model.CalcScheduleList;
import app.model.Goal;
import app.model.MapRepeat;
import app.model.MapRepeatList;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Task;
import app.model.Task2;
import app.model.TaskList4;
import app.model2.CalcItem;
import app.model2.DateSpan;
import app.model2.DayField;
import app.model2.TimeRange;
import app.data.fields.LongField;
import app.todo.model.TaskStatistics;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Store for {@link CalcSchedule}
 */
public class ScheduleRepository extends ModelPresenter<CalcSchedule, CalcScheduleDao> {

    /**
     * Filled by the date filter in calculateSchedule, one instance per repeat condition; fields
     * stay null when no matching date is seen.
     */
    public static class DateBounds {
        /**
         * Earliest occurrence for current entry
         */
        public HumanClockDay earliest = null;

        /**
         * Latest occurrence for current entry
         */
        public HumanClockDay latest = null;

        /**
         * First occurrence on or after the current day
         */
        public HumanClockDay deadline = null;
    }

    /**
     * Shorthand to calculate the task schedule data
     */
    public CalcSchedule calculate(Task task) {
        // Uses today and lets calculateSchedule look up the goal and load map repeats itself.
        return calculateSchedule(task, HumanClockDay.now(), null, null);
    }

    /**
     * Update calculations of the task
     * @param task  Task to be calculated
     * @param day current day to be calculated from, should be in local timezone
     * @param goalIn Goal for the task
     * @param extended when null, the map repeats of a saved task are loaded
     * @return calculated task data
     */
    public CalcSchedule calculateSchedule(Task task, HumanClockDay day, Goal goalIn, MapRepeatList extended) {
        // A cached result is reused while it is still valid for the given day; otherwise
        // everything below is recomputed.
        CalcSchedule calc = task.getCalcScheduleValue();

        final HumanClockDay today = day == null ? HumanClockDay.now() : day;

        if (calc!=null && calc.getCalc().isValidFor(today)) {
            return calc;
        }

        if (!task.getTaskType().isRepeating()) {
            Logger2.debug();
            return null;
        }

        // The new result is attached to the task before any error return, so an error result is
        // cached on the task the same way as a full one.
        calc = new CalcSchedule(task);
        task.setCalcSchedule(calc);

        Goal goal = goalIn;
        if (goal == null)
            goal = getComponent().getGoalCache().getGoals().findById(task.getGoal().getId());

        if (goal == null) {
            Logger2.error("Goal is null");
            // Flag 2 here marks a missing goal and is also used below for a repeat that fails
            // validateDates.
            calc.getErrors().addFlag(2);
            return calc;
        }

        //goal limits
        HumanClockDeadline goalLimit = goal.getGoalType().isGoal()
                ? goal.getDeadline().toDeadline()
                : new HumanClockDeadline(null,null);

        //task deadline
        HumanClockDeadline taskDeadline = task.getDeadlineField().toDeadline();

        //schedule deadline
        HumanClockDay iFrom = HumanClockDay.max(goalLimit.getFrom(), taskDeadline.getFrom());
        HumanClockDay iTo = HumanClockDay.min(goalLimit.getTo(), taskDeadline.getTo());

        // A start after the end leaves no usable days, so flag 8 is set and no repeat is
        // calculated.
        if (iFrom!=null && iTo!=null && iFrom.getDay() > iTo.getDay()) {
            calc.getErrors().addFlag(8);
            return calc;
        }

        HumanClockDeadline limit = new HumanClockDeadline(iFrom, iTo);

        // Every repeat is clipped to this start, so without it there is no lower bound for the
        // filter below.
        if (limit.getFrom() == null) {
            Logger2.error("Schedule deadline start is null");
            calc.getErrors().addFlag(4);
            return calc;
        }

        if (limit.isReversed()) {
            calc.getErrors().addFlag(8);
            return calc;
        }

        //data collectors for current calculation
        EntryList all_occurrences = new EntryList();
        TaskManager2 taskManager = getComponent().getTaskCache();

        //found task repeats by the current repeat
        TaskRepeat occurrence = new TaskRepeat();

        //statistics
        TaskStatistics.TaskTotals calc_week = new TaskStatistics.TaskTotals();

        //target task times
        TaskStatistics.TaskTotals target = new TaskStatistics.TaskTotals(task);

        //all repeat conditions of the task
        RepeatConditionList reps = task.getRepeatConditions().getValue();
        // Map repeats are loaded only for a saved task with no extended list; otherwise the
        // extended list is used, and when that is null the filter skips completion and matching.
        final MapRepeatList repeats = extended==null && !task.isNew()
                ? getComponent().getMapRepeatCache().getStore().findByRepeats(reps)
                : extended;

        //stats for all repeat conditions
        HumanClockDay s_first = null;
        HumanClockDay s_next = null;
        HumanClockDay s_last = null;

        //last item will contain unlimited/undefined
        boolean last_infinity = false;

        for (final RepeatCondition repeatCondition: reps) {

            //target calculation item
            CalcSchedule item = new CalcSchedule(task, repeatCondition);
            repeatCondition.setCalcSchedule(item);

            // A repeat condition for which validateDates returns true is skipped with flag 2 and
            // adds nothing to the totals.
            if (repeatCondition.validateDates()) {
                item.getErrors().addFlag(2);
                continue;
            }

            //repeat limits (begin, end)
            HumanClockDay rStart = repeatCondition.getStart().getDate(); //may be absolute, event or none
            HumanClockDay rStop = repeatCondition.getStop().getDate(); //may be absolute, event or none/unlimited

            //resolve exact repeat limit
            HumanClockDeadline rLimit = new HumanClockDeadline(
                    HumanClockDay.max(rStart, taskDeadline.getFrom(), goalLimit.getFrom()),
                    HumanClockDay.min(rStop, taskDeadline.getTo(), goalLimit.getTo()));

            if (rLimit.isReversed()) {
                item.getErrors().addFlag(8);
                continue;
            }

            //repeat start: given start or the start of the limit
            if (rStart==null) {
                rStart = rLimit.getFrom();
            }

            //repeat stop: end of the limit
            HumanClockDay rEnd = rLimit.getTo();

            final Long repeatId = repeatCondition.getId();

            // A stop mode of 0 counts as unlimited only if no task or goal end remains after
            // clipping; any such end makes the repeat limited.
            final boolean unlimited = !repeatCondition.getStop().isCounter() && !repeatCondition.getStop().isDate() && rEnd == null;
            item.getInfinity().setValue(unlimited);

            //statistic collector for the repeat
            final TaskStatistics.TaskTotals calc_repeat = new TaskStatistics.TaskTotals();

            //repeat due-date
            TimeRange repDue = repeatCondition.getDeadline(); //due to

            final HumanClockDay repDue_from = repDue.getStart().getValue();
            final HumanClockDay repDue_to = repDue.getStop().getValue();
            // A missing or negative stop offset is treated as 0 days.
            final int stop_offset = Math.max(repDue.getStopDayOffset().hasValue() ? repDue.getStopDayOffset().getValue() : 0, 0);

            final EntryList dayinfo = new EntryList();
            final DateBounds limits = new DateBounds();

            //this filter adds repeat items to the calculation
            RepeatCondition.DateFilter scheduleFilter = new RepeatCondition.DateFilter() {
                // Every path returns false except for an unlimited repeat on a date on or after
                // today, which returns true before that date is buffered.
                @Override
                public boolean matches(HumanClockDay date) {
                    //must not be before the repeat limit
                    if (date.getDay() < rLimit.getFrom().getDay())
                        return false;

                    //first occurrence
                    if (limits.earliest == null)
                        limits.earliest = date;

                    //limitations get collected but 'unlimited' items will be excluded
                    if (!unlimited)
                        limits.latest = date;

                    // The first date on or after today becomes the next occurrence shown for this
                    // repeat.
                    if (date.getDay() >= today.getDay()) {
                        if (limits.deadline == null)
                            limits.deadline = date;

                        //unlimited items will be excluded
                        if (unlimited)
                            return true;
                    }

                    //putting repeat to a buffer
                    ScheduleEntry current = new ScheduleEntry(repeatId, date, repDue_from, repDue_to, stop_offset);
                    dayinfo.add(current);

                    if (repeats!=null) {
                        // The task summary is fetched once per repeat id rather than for every
                        // date.
                        if (!repeatId.equals(occurrence.taskId)) {
                            occurrence.taskId = repeatId;
                            occurrence.repeat = taskManager.getStore().getTaskSummary(repeatId);
                        }

                        MapRepeat currentRepeat = repeats.findRepeat(repeatId, date);
                        current.applyCompletion(currentRepeat);

                        // Deleted map repeats stay in the day list as completed entries but add
                        // nothing to the totals.
                        if (currentRepeat!=null && currentRepeat.getDeleted().hasValue())
                            return false;

                        Task2 matched = null;
                        for (Task2 f : occurrence.repeat) {
                            CalcItem fItem = f.getRepeatCondition();
                            if (fItem.getCalc().isNull()) {
                                Logger2.debug();
                                continue;
                            }

                            // A repeat task whose calculated day equals this date replaces the
                            // planned entry with its own deadline and actual totals.
                            if (date.isSameDay(fItem.getCalc().getValue())) {
                                matched = f;
                                break;
                            }
                        }

                        if (matched!=null) {
                            current.applyRepeat(matched);

                            calc_repeat.accumulate(matched);
                            return false;
                        }
                    }

                    // Dates with no matching repeat task count the target totals for that day as
                    // planned work.
                    calc_repeat.merge(target.copyWith(today,date));

                    return false;
                }
            };

            repeatCondition.findNextOccurrence(rStart, rEnd, scheduleFilter);

            //send collected repeat dates to cache
            item.getCalcDayInfoList().setCachedValue(dayinfo);

            //collate found day info
            all_occurrences.addSorted(dayinfo);

            //send collected statistics to the current task and repeat
            item.setTotals(calc_repeat);
            calc_week.merge(calc_repeat);

            //dates are calculated separately for every repeat
            item.getFirst().setValue(limits.earliest);
            item.getNext().setValue(limits.deadline);
            item.getLast().setValue(limits.latest);

            // A limited repeat that matched no dates also leaves latest null and so marks the
            // task's last day infinite.
            if (limits.latest == null)
                last_infinity = true;

            //send complete due stats to the task
            s_first = HumanClockDay.min(s_first, limits.earliest);
            s_next = HumanClockDay.min(s_next, limits.deadline);
            s_last = HumanClockDay.max(s_last, limits.latest);
        }

        //send collected schedule days to the task schedules
        calc.getCalcDayInfoList().setCachedValue(all_occurrences);

        //send collected planned task statistics to the task
        calc.setTotals(calc_week);

        calc.getFirst().setValue(s_first);
        calc.getNext().setValue(s_next);

        DayField sLast = calc.getLast();
        if (last_infinity)
            sLast.setInfinite();
        else
            sLast.setValue(s_last);

        return calc;
    }

    /**
     * Drops the cached results of the task and of each repeat so the next calculateSchedule call
     * recomputes them.
     */
    public void clearSchedule(Task task) {
        if (!task.getTaskType().isRepeating()) {
            return;
        }

        task.setCalcSchedule(null);

        RepeatConditionList reps = task.getRepeatConditions().getValue();
        if (reps==null) {
            Logger2.debug();
            return;
        }

        for(final RepeatCondition r: reps) {
            r.setCalcSchedule(null);
        }
    }

    @Override
    public void delete(CalcSchedule entry) {
        // Saving a schedule entry removes it from the store.
        getStore().removeModel(entry);
    }

    ScheduleRepository(DataManager context) {
        super(context);
    }

    /**
     * Recalculate schedules of all tasks of the goal
     */
    public void recalculateGoal(Goal goal) {
        TaskManager2 mTaskManager = getComponent().getTaskCache();
        for (Task task : mTaskManager.getTasks()) {

            //check goal link
            if (task.getGoal().getIdField().equals(goal.getRecord().getIdField())) {
                recalculateTask(task);
            }
        }
    }

    /**
     * Recalculate schedules of a saved task
     */
    public void recalculateTask(Task task) {
        if (task==null) {
            Logger2.debug();
            return;
        }

        //no schedule for lists
        if (!task.getTaskType().isRepeating()) {
            Logger2.debug();
            return;
        }

        //can not load schedules for unsaved task
        if (!task.isNew()) {
            getStore().deleteSchedules(task.getId());
            clearSchedule(task);
            calculate(task);
        }
    }

    /**
     * Find repeat entry from the schedule store
     */
    public CalcSchedule findEntry(Long gid) {
        return getScheduleStore().find(gid);
    }

    /**
     * All task schedules
     */
    private ScheduleSource mScheduleSource = new ScheduleSource();
    private class ScheduleSource extends KeyedCache<CalcScheduleList> {

        /**
         * Schedules are built from tasks, goals and map repeats as well as their own table, so all
         * four are listed as cache keys.
         */
        private final String[] TABLES = new String[] {
                "calcSchedules",
                "tasks",
                "goals",
                "mapRepeats"
        };

        @Override
        protected String[] getKeys() {
            return TABLES;
        }

        @Override
        protected CalcScheduleList create() {
            return getStore().findAll();
        }
    };

    /**
     * Task schedules
     */
    public CalcScheduleList getScheduleStore() {
        return mScheduleSource.get();
    }

    @Override
    public Dependency createRow(CalcSchedule item) {
        return saveAt(item, Calendar.getInstance());
    }

    public Dependency saveAt(CalcSchedule item, Calendar now) {
        // An id of 0 on an inserted record is only logged.
        if (item.getRecord().hasId() && item.getRecord().getIdValue()==0) //id==0 for inserted record
            Logger2.debug();

        //timestamp
        if (item.isNew()) {
            item.getTimed().getCreated().setCalendar(now);
        }
        else {
            // Changes are compared with the cached copy; if that copy is missing or equal, nothing
            // is saved, null is returned and the updated time is left unchanged.
            CalcSchedule source = findEntry(item.getId());
            if (source == null)
                return null;

            FieldList dependency = item.diff(source);
            if (dependency.isEmpty())
                return null;
        }

        item.getTimed().getUpdated().setCalendar(now);

        //saving data
        return getStore().save(item);
    }

    @Override
    protected CalcScheduleDao createStore(DataManager dm) {
        return new CalcScheduleDao(dm);
    }

    /**
     * Container to store {@link ScheduleEntry} by entry {@link ScheduleEntry#getStart()}
     */
    public static class EntryList extends ArrayList<ScheduleEntry> {

        private static Comparator<ScheduleEntry> comparator = (a, b) -> compareEntries(a, b);

        public EntryList() {
        }

        /**
         * TextUtils.split returns no items for an empty string, so null and empty data both give
         * an empty list.
         */
        public EntryList(String data) {
            if (data!=null)
            for(String r: TextUtils.split(data, ";")) {
                this.add(new ScheduleEntry(r));
            }
        }


        /**
         * Order is start day, then due range length, then repeat condition id, so entries on the
         * same day have a fixed order.
         */
        private static int compareEntries(ScheduleEntry a, ScheduleEntry b) {
            //first compare by start of the entry
            int value = HumanClockDay.TIME_ORDER.compare(a.getStart(), b.getStart());
            if (value!=0)
                return value;

            //second compare by length of the entry
            value = DateSpan.SPAN_ORDER.compare(a.getRange(), b.getRange());
            if (value!=0)
                return value;

            //last by entry key
            return LongField.compareValues(a.getKey(), b.getKey());
        }

        /**
         * The first list is kept in its own order; later lists are merged by a stable sort of the
         * whole content.
         */
        void addSorted(EntryList e) {
            boolean isEmpty = size() == 0;
            addAll(e);

            //no sort on first insert
            if (isEmpty)
                return;

            ScheduleEntry array[] = toArray(new ScheduleEntry[]{});
            Arrays.sort(array, comparator);
            clear();
            addAll(Arrays.asList(array));
        }

        /**
         * Entries are joined with ';'; each entry encodes its own fields separated by ','.
         */
        public String serialize() {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (ScheduleEntry r: this) {
                if (first) {
                    first = false;
                } else {
                    builder.append(";");
                }

               builder.append(r.encode());
            }

            return builder.toString();
        }
    }

    /**
     * Object to create schedule-view-item
     */
    public static class ScheduleEntry {

        /**
         * Day of the repeat occurrence
         */
        private final HumanClockDay start;
        /**
         * Due range of the occurrence
         */
        private HumanClockDeadline range;

        /**
         * Id of the map repeat for the occurrence
         */
        private Long deadline;

        /**
         * Repeat condition id
         */
        private final Long key;

        /**
         * true if current entry was marked completed
         */
        private boolean completed = false;

        /**
         * Create entry
         */
        public ScheduleEntry(Long key, HumanClockDay due, HumanClockDay repDue_from, HumanClockDay repDue_to, int stop_offset) {
            // For example, due day D with stop offset 2 gives a range from D at the due-from time
            // to D+2 at the due-to time.
            this.key = key;
            this.start = due;

            //range from due-from time of the day to due-to time after the stop offset
            this.range = new HumanClockDeadline(
                    due.withTimeOf(repDue_from),
                    due.addDays(stop_offset).withTimeOf(repDue_to));
        }

        /**
         * Parse object from string
         */
        ScheduleEntry(String data) {
            // Fields are key, start, map repeat id, completed flag, range start and range end;
            // TextUtils.split keeps trailing empty fields, so empty bounds still produce six
            // items.
            String data2[] = TextUtils.split(data,",");
            key = TextUtils.isEmpty(data2[0]) ? null : Long.parseLong(data2[0]);
            start = HumanClockDay.ofEpochSecond(Long.parseLong(data2[1]), false);
            deadline = !TextUtils.isEmpty(data2[2]) ? Long.parseLong(data2[2]) : null;
            completed = "1".equals(data2[3]);
            range = new HumanClockDeadline(
                    parseBoundary(data2[4]),
                    parseBoundary(data2[5]));

        }

        static HumanClockDay parseBoundary(String token) {
            if (TextUtils.isEmpty(token))
                return null;

            String bounds[] = TextUtils.split(token, ":");

            // A ":1" suffix marks a value stored with time of day; without it the value is read as
            // a date only.
            return bounds.length == 2 && "1".equals(bounds[1])
                    ? HumanClockDay.ofEpochSecond(Long.parseLong(bounds[0]), true)
                    : HumanClockDay.ofEpochSecond(Long.parseLong(bounds[0]), false);
        }

        static String formatBoundary(HumanClockDay date) {
            if (date==null)
                return "";
            // Values with time are written as epoch seconds plus ":1"; date-only values are
            // written as the day number.
            return date.hasTime()
                    ? date.getEpochSecond()+":1"
                    : ""+date.getDay();
        }

        public HumanClockDay getStart() {
            return start;
        }

        public HumanClockDeadline getRange() {
            return range;
        }

        public Long getDeadline() {
            return deadline;
        }

        public Long getKey() {
            return key;
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * Completion is reset first, so an entry without a map repeat is never completed and has
         * no map repeat id.
         */
        void applyCompletion(MapRepeat item) {
            completed = false;
            if (item==null) {
                deadline = null;
            } else {
                deadline = item.getId();
                completed = item.getDeleted().hasValue();
            }
        }

        /**
         * A matched repeat task's own deadline replaces the range derived from the repeat
         * condition.
         */
        void applyRepeat(Task2 source) {
            range = source.getDeadline().toDeadline();
        }

        /**
         * Store object
         */
        String encode() {
            return "" + (getKey() == null ? "" : getKey()) +
                    "," + getStart().getDay() +
                    "," + (getDeadline() == null ? "" : getDeadline()) +
                    "," + (isCompleted() ? "1" : "") +
                    "," + formatBoundary(range.getFrom()) +
                    "," + formatBoundary(range.getTo());
        }
    }

    /**
     * Holds the last looked-up repeat id and its tasks so the summary query runs once per repeat.
     */
    static class TaskRepeat {
        Long taskId;
        TaskList4 repeat;
    }
}
