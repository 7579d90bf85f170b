/*
 * Keeps tasks consistent as they are saved, loaded, shifted and deleted, and expands repeat
 * conditions into dated occurrences. Every save goes through updateTask, which reconciles reminds,
 * checks, tags and repeat links. It records in two flags whether anything changed, and createRow
 * and updateTasks read those flags right after the call to decide whether to refresh reminders and
 * today's report. Project-type saves and deletes queue the id of the owning task in
 * pendingRepeatIds. resolvePending later drains that queue by clearing and recalculating those
 * schedules. The day's task list is cached per calendar day, and the list, summary, day, category,
 * project and report views each reuse one lazily created loader.
 */
package app.manager;

import android.os.AsyncTask;
import android.util.Log;
import android.util.LongSparseArray;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.dao.Dependency;
import app.dao.DependencyList;
import app.dao.TaskDao;
import app.data.fields.FieldList;
import app.helpers.AppSettings;
import app.log.Logger2;
import app.model.CalcSchedule;
import app.model.CategoryTaskGroup;
import app.model.Check;
import app.model.DayRange;
import app.model.DayTaskGroups;
import app.model.DeadlineSummary;
import app.model.LinkedTaskGroup;
import app.model.MapRepeat;
import app.model.MapRepeatList;
import app.model.Remind;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.TagInModel;
import app.model.Task;
import app.model.Task2;
import app.model.TaskExtra;
import app.model.TaskList3;
import app.model2.CalcItem;
import app.model2.TaskTypeField;
import app.model2.TimeRange;
import app.model2.Timestamps;
import app.model3.Model;
import app.model3.ModelList;
import loader.CategoryTaskLoader;
import loader.DayTaskLoader;
import loader.GoalTaskLoader;
import loader.ScheduleLoader;
import loader.SyncTaskLoader;
import loader.TodayTaskLoader;
import presenter.ModelPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixvavel.android.MainApp;

public final class TaskManager2 extends ModelPresenter<Task, TaskDao> {

    // cache
    private HumanClockDay cachedDate;
    private SyncTaskLoader cachedTasks;
    /**
     * Created on first computeReport and reused; each call resets its range, so it keeps only the
     * latest report.
     */
    private ScheduleLoader reportLoader;

    // load
    private TodayTaskLoader statisticsLoader;
    /**
     * Like the other lazily created loaders below, it is reconfigured with new parameters on every
     * call and then read at once.
     */
    private DayTaskLoader dayLoader;
    private CategoryTaskLoader categoryLoader;
    private GoalTaskLoader projectLoader;

    /**
     * Ids of tasks whose calculated schedule must be cleared and rebuilt; addPendingRepeat keeps
     * it free of duplicates, and resolvePending sets it back to null.
     */
    private ArrayList<Long> pendingRepeatIds; // list of modified repeat

    /**
     * Outcome of the most recent updateTask call; createRow and updateTasks read them immediately
     * after that call, before another save resets them.
     */
    private boolean dependencyChanged, repeatUpdated;

    public TaskManager2(DataManager manager) {
        super(manager);
    }

    /**
     * Moves the deadline by the given number of days, measured from its start or, if there is no
     * start, from its stop. A deadline with neither is left untouched. setTaskDates then places
     * the range on the new day.
     */
    private void shiftByDays(Task task, int days) {
        HumanClockDeadline date = task.getDeadline().toDeadline();
        HumanClockDay from = date.getFrom();
        HumanClockDay to = date.getTo();
        HumanClockDay calendar;
        if (from != null) {
            calendar = from.addDays(days);
        } else {
            if (to == null) {
                return;
            }
            calendar = to.addDays(days);
        }
        setTaskDates(task, calendar);
    }

    /**
     * Moves the deadline onto the given day while each end keeps its time of day. With both ends
     * set, the stop stays the same number of whole days after the start: a gap of 172800 from
     * getDay gives daysDiff 2. With only a start, the stop stays null. With neither, both ends
     * become the bare day. With only a stop, the start stays null. System-type tasks are never
     * moved.
     */
    private void setTaskDates(Task task, HumanClockDay calendar) {
        if (task.getTaskType().isSystemType()) {
            return;
        }
        HumanClockDeadline date;

        calendar = calendar.clearTime();
        date = task.getDeadline().toDeadline();
        HumanClockDay from = date.getFrom();
        HumanClockDay to = date.getTo();

        if (from != null && to != null) {
            // Integer division drops any partial day, so only whole days of gap are carried over.
            final long daysDiff = (long) Math.floor((to.getDay() - from.getDay()) / 86400L);
            from = calendar.withTimeOf(from);
            calendar = calendar.addDays((int) daysDiff);
            to = calendar.withTimeOf(to);
            // calendar now holds the start; the shared setRange call below takes it as the first
            // argument.
            calendar = from;
        } else if (from != null) {
            calendar = calendar.withTimeOf(from);
        } else if (to == null) {
            to = calendar;
        } else {
            to = calendar.withTimeOf(to);
            calendar = from;
        }

        task.getDeadline().setRange(calendar, to);
    }

    /**
     * save task
     */
    private synchronized Dependency updateTask(Task task) {
        // Both flags are reset on every call, so callers that save several tasks must accumulate
        // them themselves.
        dependencyChanged = false;
        repeatUpdated = false;

        Dependency dependency = null;
        // check if task changed
        Task original = null;

        final TaskDao taskStore = getStore();
        final DataManager manager = getComponent();

        // A task without a goal is attached to the default goal before anything is compared or
        // saved.
        if (task.getGoal().getIdField().isNull()) {
            task.getGoal().setId(manager.getDefaultGoal().getRecord().getId());
        }

        task.getAttachmentQuery().bindTo(manager);

        if (!task.isNew()) {
            original = taskStore.getTaskById(task.getRecord().getId());
            if (original == null) {
                Logger2.d();
                return null;
            }
            FieldList changed = task.diff(original);
            // only the weight changed: store it without further checks
            if (changed.size() == 1 && changed.hasField("weight")) {
                return taskStore.save(task);
            }
        }

        final Calendar now = Calendar.getInstance();

        // A negative id is cleared before saving, so the record is then handled without that id.
        if (task.getRecord().getIdField().hasValue() && task.getRecord().getIdField().getValue() < 0) {
            task.getRecord().getIdField().clearValue();
        }

        // The assignment is intentional: repeatUpdated records whether the task was new, and the
        // block saves it so the link caches below can reference its id.
        if (repeatUpdated = task.isNew()) {
            Timestamps stamps = task.getTimed();
            // Both timestamps are set to the same moment if either one is missing.
            if (stamps.getCreated().isNull()
                    || stamps.getUpdated().isNull()) {
                stamps.getCreated().setCalendar(now);
                stamps.getUpdated().setCalendar(now);
                MainApp.l();
            }
            dependency = taskStore.save(task);
        }

        // Only system-type tasks own repeat conditions, so only they are checked against the
        // repeat condition cache.
        if (task.getTaskType().isSystemType()) {
            DependencyList links = manager.getRepeatCondCache().findByTask(task);
            if (links == null) {
                return null;
            }
            if (links.isDirty()) {
                dependencyChanged = true;
            }
        }

        // Reminds, checks and tags are each reconciled in turn. A dirty link list marks the task
        // as changed, and a null list stops the save with null.
        DependencyList links = manager.getRemindCache().updateTaskReminds(task);
        if (links == null) {
            return null;
        }
        if (links.isDirty()) {
            dependencyChanged = true;
        }

        links = manager.getCheckCache().resolveTaskLinks(task);
        if (links == null) {
            return null;
        }
        if (links.isDirty()) {
            dependencyChanged = true;
        }

        links = manager.getTagInModelCache().refreshTasks(task);
        if (links == null) {
            return null;
        }
        if (links.isDirty()) {
            dependencyChanged = true;
        }

        // Without dirty links, a field-level diff against the stored row decides whether the task
        // changed at all.
        if (!dependencyChanged) {
            FieldList changed = task.diff(taskStore.getTaskById(task.getId()));
            if (!changed.isEmpty()) {
                dependencyChanged = true;
            }
        }

        // New tasks were saved above; existing ones are saved only when something changed. The
        // updated timestamp is set first. For system types, the cached schedule is then cleared
        // and recalculated so it matches the new repeat rules.
        if (!repeatUpdated) {
            if (dependencyChanged) {
                task.getTimed().getUpdated().setCalendar(now);
                taskStore.save(task);
                if (task.getTaskType().isSystemType()) {
                    ScheduleRepository scheduleRepository = getComponent().getCalcScheduleCache();
                    scheduleRepository.clearSchedule(task);
                    scheduleRepository.recalculateTask(task);
                }
            }
        }

        // A changed project-type task is an occurrence of a repeat. Its MapRepeat row is created
        // or fetched, then saved. The task owning its repeat condition is queued so that task's
        // schedule is rebuilt.
        if ((repeatUpdated || dependencyChanged)
                && task.getTaskType().isProjectType()) {

            // create repeat
            RepeatCondition condition;
            MapRepeatCache mapRepeatCache = manager.getMapRepeatCache();
            MapRepeat mapRepeat = mapRepeatCache.getOrCreateByReminder(task);
            mapRepeatCache.createRow(mapRepeat);
            // add task to modify
            condition = manager.getRepeatCondCache().findById(task.getRepeatCondition().getId().getValue());
            if (condition == null) {
                MainApp.l();
                return null;
            }
            addPendingRepeat(condition.getTask().getId());
        }
        return dependency;
    }

    /**
     * Finds the task whose repeat conditions include this project's repeat condition id, scanning
     * the cached list from getTasks. Returns null for non-project types or when nothing matches.
     */
    public Task findParentTask(Task project) {
        if (!project.getTaskType().isProjectType()) {
            return null;
        }

        Long repeatId = project.getRepeatCondition().getId().getValue();
        for (Task task : getTasks()) {
            for (RepeatCondition condition : task.getRepeatConditions().getValue()) {
                if (condition.getRecord().getIdField().equals(repeatId)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Returns today's task list. It is loaded once per day, and each overdue schedule entry is
     * materialised as a saved occurrence copy.
     */
    public TaskList3 getTasks() {
        if (cachedDate == null) {
            // Starting from yesterday makes the first call always take the fresh-load path.
            cachedDate = HumanClockDay.now().addDays(-1);
        }

        if (!cachedDate.isSameDay(HumanClockDay.now())) {
            cachedTasks = null;
            cachedDate = HumanClockDay.now();

        } else {
            // return tasks from cache
            if (cachedTasks != null) {
                return resolvePending(cachedTasks.get());
            }
        }

        // load fresh
        cachedTasks = new SyncTaskLoader(getComponent());
        TaskList3 list = cachedTasks.get();
        Task copy;
        RepeatConditionList conditions;
        RepeatCondition condition;
        CalcSchedule calc;
        ArrayList<Task> pending = new ArrayList<>();

        for (Task task : list) {
            calc = task.getCalcScheduleValue();
            if (calc == null) {
                MainApp.l();
                continue;
            }
            // Tasks with no overdue handling, or whose schedule counter is zero or less, get no
            // occurrence copies.
            if (task.getOverdue().isNone()
                    // empty schedule
                    || calc.getCounter().getValue() <= 0) {
                continue;
            }

            conditions = task.getRepeatConditions().getValue();
            for (ScheduleRepository.ScheduleEntry entry : calc.getCalcDayInfoList().getEntries()) {
                // Entries with a positive deadline are skipped; those with a null, zero or
                // negative deadline are copied.
                if (entry.getDeadline() != null) {
                    if (entry.getDeadline() > 0) {
                        continue;
                    }
                }
                condition = conditions.find(entry.getKey());
                if (condition == null) {
                    MainApp.l();
                    continue;
                }

                copy = condition.copyTaskWithCondition(
                        getComponent(),
                        task,
                        condition,
                        entry.getRange(),
                        entry.getStart()
                );
                pending.add(copy);
            }
        }

        // The copies are saved together, which may queue repeats; resolvePending below then
        // recalculates them and returns the reloaded list.
        if (pending.size() > 0) {
            updateTasks(pending);
        }
        return resolvePending(list);
    }

    /**
     * Reads AppSettings.getSortingTasks; the value is passed as the first argument to every
     * summary and group built here.
     */
    public int getWeekStart() {
        return AppSettings.getSortingTasks(getContext());
    }

    /**
     * Builds the deadline summary from a lazily created TodayTaskLoader that is kept for later
     * calls.
     */
    public DeadlineSummary getSummary() {
        if (statisticsLoader == null) {
            statisticsLoader = new TodayTaskLoader(this);
        }

        TaskList3 items = statisticsLoader.get();
        return new DeadlineSummary(getWeekStart(), items);
    }

    public TaskList3 getSummaryItems() {
        return getSummary().getToday();
    }

    @Override
    protected TaskDao createStore(DataManager manager) {
        return new TaskDao(manager);
    }

    /**
     * Clears and recalculates the schedule of each queued task found in the given list. Queued ids
     * not in the list are dropped with the rest. The list is then replaced by a fresh read from
     * cachedTasks, so cachedTasks must already exist.
     */
    private TaskList3 resolvePending(TaskList3 list) {
        if (pendingRepeatIds != null && pendingRepeatIds.size() != 0) {
            ScheduleRepository scheduleRepository;

            Task educateTask;
            for (Long taskId : pendingRepeatIds) {
                educateTask = list.findById(taskId);

                if (educateTask != null) {
                    scheduleRepository = getComponent().getCalcScheduleCache();
                    scheduleRepository.clearSchedule(educateTask);
                    scheduleRepository.recalculateTask(educateTask);
                } else {
                    MainApp.l();
                }
            }
            pendingRepeatIds = null;
            list = cachedTasks.get();
        }
        return list;
    }

    /**
     * Runs the pending recalculation only when something is queued and a list is already cached.
     * Using getCached means no load is started just to apply it.
     */
    private void refreshPending() {
        if (pendingRepeatIds == null || pendingRepeatIds.size() == 0) {
            return;
        }

        if (cachedTasks == null || cachedTasks.getCached() == null) {
            return;
        }

        resolvePending(cachedTasks.getCached());
    }

    /**
     * Runs computeReport on a single-thread executor created for this call. The executor is shut
     * down once the result reaches onPostExecute, and the handler is then invoked on the main
     * thread.
     */
    public void calculateAsync(final HumanClockDay dateFrom,
                               final HumanClockDay dateTo,
                               final ResultCallback handler) {

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        new AsyncTask<HumanClockDeadline, Void, DayRange>() {
            @Override
            protected DayRange doInBackground(HumanClockDeadline... params) {
                DayRange report = computeReport(dateFrom, dateTo);
                return report;
            }

            @Override
            protected void onPostExecute(DayRange result) {
                executor.shutdown();
                handler.onResult(result);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Moves the task onto the given day and saves it through createRow, with the full dependency
     * and reminder refresh.
     */
    public void applyDates(Task task, HumanClockDay now) {
        setTaskDates(task, now);
        createRow(task);
    }

    /**
     * Applies each active costed task's overdue rule. Code 10 marks it done, code 20 moves it to
     * today, and codes 30 and 40 move it forward in steps of 7 or 31 days. Any other code, or a
     * null code, leaves the task unsaved.
     */
    public void processTasks() {
        final int NEVER = 10;
        final int DATE = 20;
        final int WEEK = 30;
        final int MONTH = 40;

        HumanClockDay now = HumanClockDay.now();
        Integer action;

        for (Task task : getStore().getActiveTasksWithCost()) {
            int count = 100;
            action = task.getOverdue().getType().getValue();
            if (action == null) {
                MainApp.l();
                continue;
            }
            if (action == NEVER) {
                task.setDone(getComponent(), true);
            } else if (action == DATE) {
                // applyDates already saves the task
                applyDates(task, now);
                continue;
            } else if (action == WEEK || action == MONTH) {
                // At most 100 steps. For example, a weekly task whose stop was 20 days ago moves
                // by 7, 14 and then 21 days, stopping once its stop is one day ahead of today.
                while (--count >= 0) {
                    final long delta = action == WEEK ? 7 : 31;
                    shiftByDays(task, (int) delta);
                    if (task.getDeadline().getStop().getDayNumber() >= now.getDay()) {
                        break;
                    }
                }
            } else {
                continue;
            }
            createRow(task);
        }
    }

    /**
     * save single task
     */
    @Override
    public Dependency createRow(Task task) {
        // updateTask sets the two flags read on the next line; nothing may save another task
        // between these calls.
        Dependency dependency = updateTask(task);

        // Reminder cancellation, pending recalculation, today's report and reminder reinstall are
        // refreshed only when the save added or changed something.
        if (repeatUpdated || dependencyChanged) {
            // close
            getComponent().getRemindCache().cancelIfDone(task);
            // update
            refreshPending();
            getComponent().getReportGoalCache().reloadToday();
            getComponent().getRemindCache().reinstallRemindsSafe();
        }
        return dependency;
    }

    /**
     * save multiple tasks
     */
    public void updateTasks(ArrayList<Task> tasks) {
        // updateTask resets its flags on every call, so they are OR-ed across the batch and the
        // costly refresh runs once at the end.
        boolean pendingDirty = false;
        boolean dependDirty = false;

        for (Task task : tasks) {
            updateTask(task);
            if (repeatUpdated) {
                pendingDirty = true;
            }
            if (dependencyChanged) {
                dependDirty = true;
            }

            // close reminder
            getComponent().getRemindCache().cancelIfDone(task);
        }

        if (pendingDirty || dependDirty) {
            // update
            refreshPending();
            getComponent().getReportGoalCache().reloadToday();
            getComponent().getRemindCache().reinstallRemindsSafe();
        }
    }

    /**
     * A new project-type occurrence is stored as a new row instead of being marked; new tasks of
     * other types are ignored. Existing tasks are marked done in the store.
     */
    public void completeTask(Task task) {
        if (task.isNew()) {
            if (task.getTaskType().isProjectType()) {
                createRow(task);
            }
        } else {
            getStore().markDone(task);
        }
    }

    /**
     * Mirrors completeTask, but existing tasks are marked extended instead of done.
     */
    public void uncompleteTask(Task task) {
        if (task.isNew()) {
            if (task.getTaskType().isProjectType()) {
                createRow(task);
            }
        } else {
            getStore().markExtended(task);
        }
    }

    /**
     * Queues a task for schedule recalculation; null ids are rejected and an id already queued is
     * not added twice.
     */
    public void addPendingRepeat(Long taskId) {
        if (taskId == null) {
            MainApp.l();
            return;
        }

        if (pendingRepeatIds == null) {
            pendingRepeatIds = new ArrayList<>();
        }

        for (Long itemId : pendingRepeatIds) {
            if (itemId.equals(taskId)) {
                return;
            }
        }
        pendingRepeatIds.add(taskId);
    }

    /**
     * creates empty task
     */
    public Task createTask() {
        final Task task = new Task();

        Model currentGoal = getComponent().getGoalCache().getCurrent();
        task.getGoal().setId(currentGoal.getId());
        return task;
    }

    @Override
    public void delete(Task task) {
        final DataManager manager = getComponent();
        final TaskRepository checkCache = manager.getCheckCache();
        // Checks, reminds and tags attached to the task are deleted before the task is removed.
        for (Check check : task.getAttachmentQuery().resolveChecks(checkCache)) {
            checkCache.delete(check);
        }
        getComponent().getRemindCache().cancelTaskReminds(task);
        ModelList<Remind> reminds = task.getAttachmentQuery().resolveRemindsFor(manager);
        if (reminds != null && reminds.size() > 0) {
            RemindManager cache = manager.getRemindCache();
            for (Remind remind : reminds) {
                cache.delete(remind);
            }
        }

        ModelList<TagInModel> tags = task.getAttachmentQuery().resolveTagsFor(manager);
        TaskService modelTagRepo = manager.getTagInModelCache();
        for (TagInModel modelTag : tags) {
            modelTagRepo.delete(modelTag);
        }

        final RepeatConditionList repeatTags = task.getRepeatConditions().getValue();
        if (repeatTags != null && repeatTags.size() > 0) {
            RepeatCondCache provider = manager.getRepeatCondCache();
            for (RepeatCondition condition : repeatTags) {
                provider.delete(condition);
            }
        }

        // A deleted project occurrence is kept as a MapRepeat row stamped with a deletion time.
        // collectOccurrences reads completion rows from this cache and applies a saved occurrence
        // only when no deletion time is set. The owning repeat task is then queued for
        // recalculation.
        if (task.getTaskType().isProjectType()) {
            MapRepeatCache cache = manager.getMapRepeatCache();
            MapRepeat repeat = cache.getOrCreateByReminder(task);
            repeat.getDeleted().setCalendar(Calendar.getInstance());
            cache.createRow(repeat);

            RepeatCondition condition = manager.getRepeatCondCache().findById(task.getRepeatCondition().getId().getValue());
            if (condition == null) {
                Log.e("TaskManager", "Repeat Condition not found");
            } else {
                addPendingRepeat(condition.getTask().getId());
            }
        }

        getComponent().getAttachCache().removeAttachments(task);

        // Reminders and today's report are refreshed after the row is gone, so neither still sees
        // the deleted task.
        getStore().removeModel(task);
        getComponent().getRemindCache().reinstallRemindsSafe();

        getComponent().getReportGoalCache().reloadToday();
    }

    /**
     * picks a random motivation task
     *
     * @return a task in case success, null otherwise
     */
    public Task getMotivation() {
        // A size of one skips the random draw; otherwise the index is uniform in 0 to size minus
        // 1, so a list of three yields index 0, 1 or 2.
        final ModelList motivationList = getStore().getMotivationTasks();
        final int size = motivationList.size();
        Task task = null;
        if (size == 0) {
            Log.d("TaskManager", "Motivation list is empty");
        } else if (size == 1) {
            task = (Task) motivationList.get2(0);
        } else {
            Random r = new Random();
            int index = r.nextInt(size);
            Log.d("TaskManager", "Detect motivation index " + index + " of " + size);
            task = (Task) motivationList.get2(index);
        }
        return task;
    }

    public Task getTaskById(Long id) {
        return getStore().getTaskById(id);
    }

    /**
     * Extras with an invalid id that describe a project type refer to a generated occurrence. That
     * occurrence is found by its condition id and calculated day rather than by row id.
     */
    public Task findTask(TaskExtra taskInfo) {
        if (taskInfo.isIdInvalid() && TaskTypeField.isProjectCode(taskInfo.getType())) {
            return findTaskByIdAndDate(taskInfo.getConditionId(), taskInfo.getCalcDay());
        }
        return getTaskById(taskInfo.getId());
    }

    /**
     * Synchronized because calculateAsync calls this from background threads and every call
     * reconfigures the same shared loader. get performs the load, and getSchedule then returns its
     * result.
     */
    public synchronized DayRange computeReport(HumanClockDay firstDay,
                                  HumanClockDay lastDay) {

        if (reportLoader == null) {
            reportLoader = new ScheduleLoader(this);
        }

        reportLoader.setRange(firstDay, lastDay);
        reportLoader.get();
        return reportLoader.getSchedule();
    }

    public DayTaskGroups getTasksForDay(HumanClockDay day) {
        if (dayLoader == null) {
            dayLoader = new DayTaskLoader(this);
        }

        dayLoader.setDate(day);

        final TaskList3 items = dayLoader.get();
        return new DayTaskGroups(getWeekStart(), items, day);
    }

    /**
     * returns list of tasks grouped by category
     *
     * @param catId category id
     */
    public CategoryTaskGroup getTasksByCategory(Long catId) {
        if (categoryLoader == null) {
            categoryLoader = new CategoryTaskLoader(this);
        }

        categoryLoader.setCategoryId(catId);
        final TaskList3 items = categoryLoader.get();
        // Both the category's own tasks and the full list from getTasks are handed to the group.
        return new CategoryTaskGroup(getWeekStart(), items, getTasks(), catId);
    }

    public LinkedTaskGroup getTasksByProject(Long projectId) {
        if (projectLoader == null) {
            projectLoader = new GoalTaskLoader(this);
        }

        projectLoader.setGoalId(projectId);
        TaskList3 items = projectLoader.get();
        return new LinkedTaskGroup(getComponent(), getWeekStart(), items, getTasks(), projectId);
    }

    /**
     * find a occurrence in schedule by given task id and time
     */
    public Task findTaskByIdAndDate(Long taskId, HumanClockDay day) {
        DayTaskGroups groups = getTasksForDay(day);
        for (Task task2 : groups.getAllTasks()) {
            if (task2.getTaskType().isProjectType()
                    && task2.getRepeatCondition().getId().equals(taskId)
                    && task2.getRepeatCondition().getCalc().isSameDay(day)) {
                return task2;
            }
        }
        return null;
    }

    /**
     * Same scan as findParentTask, but returns the matching repeat condition rather than the task
     * that owns it.
     */
    public RepeatCondition findOccurrence(Task project) {
        if (!project.getTaskType().isProjectType()) {
            return null;
        }
        RepeatConditionList repeatList;
        Long prjId = project.getRepeatCondition().getId().getValue();

        for (Task source : getTasks()) {
            repeatList = source.getRepeatConditions().getValue();
            for (RepeatCondition repeat : repeatList) {
                if (repeat.getRecord().getIdField().equals(prjId)) {
                    return repeat;
                }
            }
        }
        return null;
    }

    /**
     * calculates repeated events and triggers visitor method for every event
     */
    public void collectOccurrences(Task task,
                                   HumanClockDay firstDay,
                                   HumanClockDay lastDay,
                                   TaskOccurrenceVisitor visitor) {
        HumanClockDay calcDay;

        if (!task.getTaskType().isSystemType()) {
            MainApp.l();
            return;
        }

        ScheduleRepository repository = getComponent().getCalcScheduleCache();
        CalcSchedule calc = repository.calculate(task);
        if (calc == null) {
            MainApp.l();
            return;
        }

        // has calculation error
        if (calc.getErrors().hasValue()) {
            return;
        }

        HumanClockDay calcFirst = calc.getFirst().getValue();
        if (calcFirst == null) {
            return;
        }
        // The walk starts at the later of the requested first day and the schedule's first day.
        final HumanClockDay startDay = HumanClockDay.max(firstDay, calcFirst);

        // A schedule that starts after lastDay, or ends before startDay, has nothing to visit.
        if (lastDay != null && calcFirst.getDay() > lastDay.getDay()) {
            return;
        }

        HumanClockDay last = calc.getLast().getValue();
        if (last != null && startDay != null && last.getDay() < startDay.getDay()) {
            return;
        }

        final RepeatConditionList repeatList = task.getRepeatConditions().getValue();

        RepeatCondition repeat;
        ScheduleRepository.ScheduleEntry lastEntry = null;

        for (ScheduleRepository.ScheduleEntry calcEntry : calc.getCalcDayInfoList().getEntries()) {
            lastEntry = calcEntry;
            // skip occurence to first day
            if (startDay != null) {
                if (calcEntry.getStart().getDay() < startDay.getDay()) {
                    continue;
                }
            }

            // stop on last day
            if (lastDay != null) {
                // Entries are taken in order, so the first one past lastDay ends the whole method,
                // including the generation phase.
                if (calcEntry.getStart().getDay() > lastDay.getDay()) {
                    return;
                }
            }

            repeat = repeatList.find(calcEntry.getKey());
            if (repeat == null) {
                MainApp.l();
                continue;
            }

            if (visitor.visit(repeat, calcEntry)) {
                return;
            }
        }

        // repeat is finite -> has last occurence
        if (last != null) {
            return;
        }

        new LongSparseArray<>();

        // Generation resumes the day after the last calculated entry, or from today if there were
        // none. It never starts before startDay.
        calcDay = HumanClockDay.max(lastEntry == null ? HumanClockDay.now() : lastEntry.getStart().addDays(1), startDay);

        ScheduleRepository.EntryList sampleEntries = new ScheduleRepository.EntryList();
        final ScheduleRepository.TaskRepeat repeatDao = new ScheduleRepository.TaskRepeat();
        final TaskManager2 repeatTaskCache = getComponent().getTaskCache();
        // looking for completions
        final MapRepeatList completions = task.isNew() ? null : getComponent().getMapRepeatCache().getStore().findByRepeats(repeatList);

        for (RepeatCondition pattern : repeatList) {
            // Conditions for which validateDates returns true contribute no generated entries.
            if (pattern.validateDates()) {
                continue;
            }

            final Long taskGid = pattern.getId();

            TimeRange patternRange = pattern.getDeadline();
            final HumanClockDay taskStart = patternRange.getStart().getValue();
            final HumanClockDay taskStop = patternRange.getStop().getValue();
            // A missing or negative stop-day offset is treated as 0.
            final int taskOffset = Math.max(patternRange.getStopDayOffset().hasValue()
                    ? patternRange.getStopDayOffset().getValue() : 0, 0);

            final ScheduleRepository.EntryList entries = new ScheduleRepository.EntryList();

            RepeatCondition.DateFilter filter = new RepeatCondition.DateFilter() {

                // Returns true once a day passes lastDay. Otherwise it records an entry and
                // returns true only when lastDay is null, so with no end the filter asks to stop
                // after the first day.
                @Override
                public boolean matches(HumanClockDay day) {
                    if (lastDay != null) {
                        if (day.getDay() > lastDay.getDay()) {
                            return true;
                        }
                    }

                    ScheduleRepository.ScheduleEntry entry = new ScheduleRepository.ScheduleEntry(
                            taskGid,
                            day,
                            taskStart, taskStop,
                            taskOffset
                    );

                    entries.add(entry);
                    // apply completions
                    if (completions != null) {
                        // find the task
                        if (!taskGid.equals(repeatDao.taskId)) {
                            // prevent duplicate search
                            repeatDao.taskId = taskGid;
                            repeatDao.repeat = repeatTaskCache.getStore().getTaskSummary(taskGid);
                        }
                        MapRepeat completion = completions.findRepeat(taskGid, day);
                        entry.applyCompletion(completion);

                        // Only completions without a deletion time are linked to the saved
                        // occurrence whose calculated day equals this day.
                        if (completion != null
                                && !completion.getDeleted().hasValue()) {

                            Task2 repeat = null;
                            CalcItem origin;
                            for (Task2 project : repeatDao.repeat) {
                                origin = project.getRepeatCondition();
                                if (origin.getCalc().isNull()) {
                                    MainApp.l();
                                    continue;
                                }
                                if (day.isSameDay(origin.getCalc().getValue())) {
                                    repeat = project;
                                    break;
                                }
                            }
                            if (repeat != null) {
                                entry.applyRepeat(repeat);
                            }
                        }
                    }

                    return lastDay == null;
                }
            };

            pattern.findNextOccurrence(calcDay, lastDay, filter);
            // Each condition's entries are merged into one sorted list, so the visitor sees
            // occurrences from all conditions in order.
            sampleEntries.addSorted(entries);
        }

        for (ScheduleRepository.ScheduleEntry scheduleEntry : sampleEntries) {
            RepeatCondition condition = repeatList.find(scheduleEntry.getKey());
            if (condition == null) {
                MainApp.l();
            } else if (visitor.visit(condition, scheduleEntry)) {
                break;
            }
        }
    }

    /**
     * Called once per occurrence; returning true stops both the calculated walk and the generated
     * walk.
     */
    public interface TaskOccurrenceVisitor {

        boolean visit(RepeatCondition repeat, ScheduleRepository.ScheduleEntry scheduleEntry);
    }

    /**
     * Receives the report computed by calculateAsync, on the main thread once the background work
     * finishes.
     */
    public interface ResultCallback {

        void onResult(DayRange report);
    }
}
