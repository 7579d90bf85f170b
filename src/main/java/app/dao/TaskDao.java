/*
 * Queries the tasks table through SQL strings built by concatenation. Ranges of taskType separate
 * the kinds of rows: 0..69, 70..99, 100..999, 1000..9999 and 10000 and up. The public static
 * condition strings are also used by TagInModelDao's statistics query, and the methods here that
 * take no arguments read the current day from HumanClockDay.now() each time they run. Most list
 * queries go through queryTasks and then queryWithRelations, which attaches repeat conditions to
 * repeating tasks. getTaskRowsInPeriod and getTaskSummary read their cursors directly and skip
 * that step.
 */
package app.dao;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model.Goal;
import app.model.RepeatConditionList;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.Task;
import app.model.TaskList3;
import app.model.TaskList4;
import app.model3.ModelList;

public class TaskDao extends ModelDao<Task> {

	/**
	 * These are null tests on the deadline start and stop day columns. joinAnd combines them with
	 * other fragments.
	 */
	public static final String startNotNullCondition = Task.DEADLINE_START_DAY + " NOT NULL";
	public static final String startIsNullCondition = Task.DEADLINE_START_DAY + " IS NULL";
	public static final String endNotNullCondition = Task.DEADLINE_STOP_DAY + " NOT NULL";
	public static final String endIsNullCondition = Task.DEADLINE_STOP_DAY + " IS NULL";

	/**
	 * Each type range is half-open, so a taskType of 100 matches tasksCondition and not
	 * motivationsCondition. A NULL done column marks an unfinished row, and a non-NULL one marks a
	 * completed row.
	 */
	public static final String notesCondition = joinAnd("taskType>=0", "taskType<70");
	public static final String motivationsCondition = joinAnd("taskType>=70", "taskType<100");
	public static final String tasksCondition = joinAnd("taskType>=100", "taskType<1000");
	public static final String activeTasksCondition = joinAnd(tasksCondition, "done IS NULL");
	public static final String completedTasksCondition = joinAnd(tasksCondition, "done NOT NULL");
	public static final String schedulesCondition = joinAnd("taskType>=1000", "taskType<10000");

	/**
	 * This range spans both 100..999 and 1000..9999, so it matches tasks and schedule rows
	 * together.
	 */
	public static final String taskRangeCondition = joinAnd("taskType>=100", "taskType<10000");

	public TaskDao(DataManager manager) {
		super(manager, "tasks", "task_id");
	}

	@Override
	protected Task fromCursor(Cursor c) {
		return new Task(c);
	}

	/**
	 * Matches unfinished rows of type 100..9999 whose stop day is strictly before today. For
	 * example, with today at day 20, a stop day of 19 matches and a stop day of 20 does not.
	 */
	private static final String unfinishedStartedBeforeNow() {
		Long nowday = HumanClockDay.now().getDay();
		return taskRangeCondition + " AND done IS NULL AND " + Task.DEADLINE_STOP_DAY + " NOT NULL AND " + Task.DEADLINE_STOP_DAY + "<" + nowday;
	}

	/**
	 * Only active rows whose start day is strictly after today match. A row with no start day
	 * never matches here.
	 */
	public static final String activeFutureCondition() {
		Long nowday = HumanClockDay.now().getDay();

		return joinAnd(activeTasksCondition, startNotNullCondition, Task.DEADLINE_START_DAY + ">" + nowday);
	}

	public static final String activeNoTimeCondition() {
		return joinAnd(activeTasksCondition, startIsNullCondition, endIsNullCondition);
	}

	/**
	 * An active row is overdue when its stop day is strictly before today. Rows with no stop day
	 * never match.
	 */
	public static final String activeOverdueCondition() {
		Long nowday = HumanClockDay.now().getDay();

		return joinAnd(activeTasksCondition, endNotNullCondition, Task.DEADLINE_STOP_DAY + "<" + nowday);
	}

	/**
	 * An active row is counted for today when its stop day is today or later and its start day is
	 * either absent or on or before today. With today at day 20, a row spanning 18..22 matches,
	 * while 21..22 does not (activeFutureCondition counts it). A row with a start day but no stop
	 * day never matches.
	 */
	public static final String activeTodayCondition() {
		Long nowday = HumanClockDay.now().getDay();

		String untilToday = Task.DEADLINE_STOP_DAY + ">=" + nowday;
		String startBeforeToday = Task.DEADLINE_START_DAY + "<=" + nowday;

		return allOf(activeTasksCondition,
				allOf(allOf(endNotNullCondition, untilToday),
						anyOf(startIsNullCondition,
								allOf(startNotNullCondition, startBeforeToday)
						)));
	}

	/**
	 * The done column is compared against getDay() values on the half-open range [today,
	 * tomorrow). That range is what marks a row as completed today.
	 */
	public static final String completedTodayCondition() {
		Long nowday0 = HumanClockDay.now().getDay();
		Long nowday1 = HumanClockDay.now().addDays(1).getDay();

		String completed = nowday0 + "<=done";
		String completedNextDay = "done<" + nowday1;

		return joinAnd(completedTasksCondition, completed, completedNextDay);
	}

	/**
	 * The conditions are joined with AND, and an empty list adds no WHERE clause. A null or empty
	 * order falls back to ordering by done. A limit of 0 or less adds no LIMIT clause. The order
	 * and conditions are pasted into the SQL as they are.
	 */
	private TaskList3 queryTasks(String sqlPrefix, List<String> conditions, String order, int limit) {
		String sql = sqlPrefix;
		String where = "";
		if (conditions.size() > 0) {
			where = " WHERE " + TextUtils.join(" AND ", conditions);
			sql += where;
		}
		order = TextUtils.isEmpty(order) ?
				"done"
				: order;
		sql += " ORDER BY " + order;
		if (limit > 0) {
			sql += " LIMIT " + limit;
		}
		return queryWithRelations(sql);
	}

	// Condition for tasks (types 100..9999) that touch the days from..to; null bounds are open.
	private String buildWindowCondition(HumanClockDay from, HumanClockDay to) {
		// An open start becomes day 0 and an open end becomes 999999999999. nextDayTo is the
		// exclusive upper bound. For example, with from and to both at day 20, dayFrom is 20,
		// dayTo is 20 and nextDayTo is the getDay() of the day after.
		long dayFrom = (from == null) ? 0L : from.getDay();
		long dayTo = (to == null) ? 999999999999L : to.getDay();

		long nextDayTo = (to == null) ? 999999999999L : to.addDays(1).getDay();

		// Unfinished rows always pass this test. Completed rows pass too, except that a completed
		// row with a start day but no stop day must have a done value at or after dayFrom.
		String intersectByDone = "(done IS NULL "
				+ " OR " // completed tasks
				+ " (done NOT NULL AND ("
				+ "       (" + Task.DEADLINE_START_DAY + " IS NULL AND " + Task.DEADLINE_STOP_DAY + " IS NULL)"
				+ "    OR (" + Task.DEADLINE_START_DAY + " IS NULL AND " + Task.DEADLINE_STOP_DAY + " NOT NULL)"
				+ "    OR (" + Task.DEADLINE_START_DAY + " NOT NULL AND " + Task.DEADLINE_STOP_DAY + " NOT NULL)"
				+ "    OR (" + Task.DEADLINE_START_DAY + " NOT NULL AND " + Task.DEADLINE_STOP_DAY + " IS NULL AND done>=" + dayFrom + ") " // only start: done on or after the first day
				+ "))"
				+ ")";
		String sql = "((taskType>= 100 AND taskType<10000) AND " + intersectByDone + ")";

		// A row with both days passes if it overlaps the window. With a window of 20..20, rows
		// spanning 18..22, 20..25 and 15..20 match, while 21..25 fails because its start is not
		// before nextDayTo. A row with only a start day matches when that start falls before
		// nextDayTo. A row with only a stop day matches when its stop day is on or after dayFrom.
		// A row with neither day fails every branch and is never returned.
		String intersectByDays = "("
				+ "      (         " + Task.DEADLINE_START_DAY + " NOT NULL AND " + Task.DEADLINE_STOP_DAY + " NOT NULL         AND          (             (" // tasks with period
				+ Task.DEADLINE_START_DAY + "<=" + dayFrom + " AND " + dayTo + "<=" + Task.DEADLINE_STOP_DAY + ")" // period covers the window
				+ "          OR (" + dayFrom + "<=" + Task.DEADLINE_START_DAY + " AND " + Task.DEADLINE_START_DAY + "<" + nextDayTo + ")" // start inside the window
				+ "          OR (" + Task.DEADLINE_START_DAY + "<=" + dayFrom + " AND " + dayFrom + "<=" + Task.DEADLINE_STOP_DAY + ")" // window start inside the period
				+ "         )      )"
				+ " OR (         (" + Task.DEADLINE_START_DAY + " NOT NULL AND " + Task.DEADLINE_STOP_DAY + " IS NULL)" // only start (no stop)
				+ "         AND          (" + Task.DEADLINE_START_DAY + "<" + nextDayTo + ")      )"
				+ " OR (         (" + Task.DEADLINE_START_DAY + " IS NULL AND " + Task.DEADLINE_STOP_DAY + " NOT NULL)" // only stop (no start)
				+ "         AND          (" + dayFrom + "<=" + Task.DEADLINE_STOP_DAY + ")      )"
				+ ")";

		sql = "(" + sql + " AND " + intersectByDays + ")";
		return sql;

	}

	public TaskList3 getTaskRowsInPeriod(HumanClockDay from, HumanClockDay to) {
		// Selects only the deadline, repeat and done columns, ordered by start day. The cursor
		// goes straight into TaskList3, so repeat conditions are not loaded.
		String sql = "SELECT"
				+ " task_id"
				+ "," + Task.DEADLINE_START_DAY
				+ "," + Task.DEADLINE_START_TIME
				+ "," + Task.DEADLINE_START_TZ_OFFSET
				+ "," + Task.DEADLINE_START_TZ_ID
				+ "," + Task.DEADLINE_STOP_DAY
				+ "," + Task.DEADLINE_STOP_TIME
				+ "," + Task.DEADLINE_STOP_TZ_OFFSET
				+ "," + Task.DEADLINE_STOP_TZ_ID
				+ "," + Task.REPEAT_CONDITION_ID
				+ "," + Task.REPEAT_CONDITION_CALC_DAY
				+ "," + Task.REPEAT_CONDITION_CALC_TZ_ID
				+ "," + Task.REPEAT_CONDITION_CALC_TZ_OFFSET
				+ ",done"
				+ " FROM " + getTable()
				+ " WHERE " + buildWindowCondition(from, to)
				+ " ORDER BY " + Task.DEADLINE_START_DAY
				+ "";
		Cursor c = rawQuery(sql);
		return new TaskList3(c);
	}

	public TaskList3 getTasksForDay(HumanClockDay day) {
		// The window covers the single day given. The rows are ordered by done, because queryTasks
		// is passed a null order.
		String from = buildWindowCondition(day, day);
		String conditions[] = {
				"taskType>= 100 AND taskType<10000",
				from
		};

		String sql = this.selectAllTasksSql();
		return queryTasks(sql, Arrays.asList(conditions), null, 0);
	}

	public TaskList3 getCompletedTasksInPeriod(HumanClockDay from) {
		// The results cover the half-open day range from..from+1 for completed rows of type
		// 100..9999. A null from fails at from.getDay().
		String conditions[] = { joinAnd(
				"done NOT NULL",
				"taskType>= 100",
				"taskType<10000",
				"done >= " + from.getDay(),
				"done < " + (from.addDays(1).getDay())
		)
		};

		String sql = this.selectAllTasksSql();
		return queryTasks(sql, Arrays.asList(conditions), null, 0);
	}

	/**
	 * Matches rows whose goal-id column equals tagId, whose type is below 1000 and that have no
	 * repeat condition id, which excludes stored occurrence copies.
	 */
	public TaskList3 getTasksByTagWithoutParent(Long tagId) {
		List<String> conditions = new ArrayList<String>();
		conditions.add("taskType<1000");
		conditions.add(Goal.GOAL_ID_KEY + "=" + tagId);
		conditions.add(Task.REPEAT_CONDITION_ID + " IS NULL");

		String sql = this.selectAllTasksSql();
		return queryTasks(sql, conditions, null, 0);
	}

	public TaskList3 getTasksForTag(Long tagId) {
		// Applies the same type and repeat filters as getTasksForTag's sibling above, but finds
		// the tag through its type-200 link rows instead of the goal-id column. The tag id is
		// concatenated into the SQL.
		String sql = "SELECT t.* FROM tagInModels i"
				+ " INNER JOIN tasks t ON t.task_id=i." + TagInModel.MODEL_ID
				+ "   AND i." + TagInModel.MODEL_TYPE + "=200"
				+ " WHERE i." + TagRecord.idColumn + "=" + tagId
				+ "   AND t.taskType<1000"
				+ "   AND t." + Task.REPEAT_CONDITION_ID + " IS NULL"
				+ "";
		return queryWithRelations(sql);
	}

	/**
	 * Every task linked to the tag through type-200 link rows, whatever its type, so the tag's
	 * repeating tasks are listed too.
	 */
	public TaskList3 createTagList(Long tagId) {
		String sql = "SELECT t.* FROM tagInModels i"
				+ " INNER JOIN tasks t ON t.task_id=i." + TagInModel.MODEL_ID
				+ "   AND i." + TagInModel.MODEL_TYPE + "=200"
				+ " WHERE i." + TagRecord.idColumn + "=?";
		return queryWithRelations(sql, new String[]{String.valueOf(tagId)});
	}

	/**
	 * Stored occurrence copies (types 1000..9999) calculated for the given day, wherever their
	 * deadline has been moved since.
	 */
	public TaskList3 getSchedulesForDay(HumanClockDay day) {
		// The two day bounds are bound arguments and form the half-open range [day, next day) on
		// the calculated day column.
		String sql = this.selectAllTasksSql()
				+ " WHERE " + schedulesCondition
				+ " AND " + Task.REPEAT_CONDITION_CALC_DAY + ">=?"
				+ " AND " + Task.REPEAT_CONDITION_CALC_DAY + "<?"
				+ " ORDER BY " + Task.DEADLINE_START_DAY;
		return queryWithRelations(sql, new String[]{
				String.valueOf(day.getDay()),
				String.valueOf(day.addDays(1).getDay())
		});
	}

	private String selectAllTasksSql() {
		return "SELECT * FROM tasks";
	}

	public TaskList3 getTodayTasks() {
		// Two queries are run and their results joined. The first holds unfinished rows from an
		// open start up to seven days ahead, so overdue rows are included. The second holds
		// completed rows that touch today.
		String sql = this.selectAllTasksSql();
		// active tasks up to seven days ahead
		List<String> conditions = new ArrayList<String>();
		conditions.add(buildWindowCondition(null, HumanClockDay.now().addDays(7)));
		conditions.add("done IS NULL");

		TaskList3 tasks = queryTasks(sql, conditions, Task.DEADLINE_START_DAY, 0);

		// completed tasks today
		List<String> completedCoditions = new ArrayList<String>();
		HumanClockDay today = HumanClockDay.now();
		completedCoditions.add(buildWindowCondition(today, today));
		completedCoditions.add("done NOT NULL");

		TaskList3 completedTasks = queryTasks(sql, completedCoditions, Task.DEADLINE_START_DAY, 0);
		// The two lists cannot overlap, since one requires done IS NULL and the other done NOT
		// NULL. Each part keeps its own ordering by start day, and the active rows come first.
		tasks.addAll(completedTasks);

		return tasks;
	}

	public TaskList3 getActiveTasksWithCost() {
		List<String> conditions = new ArrayList<String>();
		// Besides being unfinished and past its stop day, a row must have an overdue type that is
		// present and greater than zero.
		conditions.add(unfinishedStartedBeforeNow());
		conditions.add(Task.OVERDUE_TYPE + " NOT NULL");
		conditions.add(Task.OVERDUE_TYPE + ">0");
		String sql = this.selectAllTasksSql();
		return queryTasks(sql, conditions, null, 0);
	}

	public TaskList3 getMotivationTasks() {
		List<String> where = new ArrayList<String>();
		where.add("taskType>=70");
		where.add("taskType<100");
		String sql = this.selectAllTasksSql();
		return queryTasks(sql, where, null, 0);
	}

	public TaskList3 getNoteTasks() {
		List<String> where = new ArrayList<String>();
		where.add("taskType<70");
		String sql = this.selectAllTasksSql();
		return queryTasks(sql, where, null, 0);
	}

	/**
	 * Lists the rows whose repeat condition id equals taskId, reading a reduced set of columns
	 * into TaskList4. Repeat conditions are not loaded.
	 */
	public TaskList4 getTaskSummary(Long taskId) {
		List<String> conds = new ArrayList<String>();
		conds.add(Task.REPEAT_CONDITION_ID + " NOT NULL");
		conds.add(Task.REPEAT_CONDITION_ID + "=" + taskId);

		String sql = "SELECT "
				+ "task_id"
				+ ", " + Goal.GOAL_ID_KEY
				+ ", taskType"
				+ ", " + Task.REPEAT_CONDITION_ID
				+ ", " + Task.REPEAT_CONDITION_CALC_DAY
				+ ", " + Task.REPEAT_CONDITION_CALC_TZ_ID
				+ ", " + Task.REPEAT_CONDITION_CALC_TZ_OFFSET
				+ ", " + Task.DEADLINE_START_DAY
				+ ", " + Task.DEADLINE_START_TIME
				+ ", " + Task.DEADLINE_START_TZ_ID
				+ ", " + Task.DEADLINE_START_TZ_OFFSET
				+ ", " + Task.DEADLINE_STOP_DAY
				+ ", " + Task.DEADLINE_STOP_TIME
				+ ", " + Task.DEADLINE_STOP_TZ_ID
				+ ", " + Task.DEADLINE_STOP_TZ_OFFSET
				+ ", " + Task.NEED_MONEY
				+ ", " + Task.NEED_TIME
				+ ", done"
				+ " FROM tasks"
				+ " WHERE " + TextUtils.join(" AND ", conds)
				+ "";
		Cursor c = rawQuery(sql);
		return new TaskList4(c);
	}

	public TaskList3 getScheduleTasks() {
		List<String> where = new ArrayList<String>();
		where.add("taskType>=10000");
		String sql = this.selectAllTasksSql();
		return queryTasks(sql, where, null, 0);
	}

	public TaskList3 getGoalTasks() {
		List<String> where = new ArrayList<String>();
		where.add("taskType>=100");
		where.add("taskType<10000");
		String sql = this.selectAllTasksSql();
		return queryTasks(sql, where, null, 0);
	}

	/**
	 * Works like getTodayTasks, except that the unfinished window ends tomorrow instead of seven
	 * days ahead. The completed part still covers only today.
	 */
	public TaskList3 getTasksForNextDay() {
		String sql = this.selectAllTasksSql();

		List<String> conditions = new ArrayList<String>();
		conditions.add(buildWindowCondition(null, HumanClockDay.now().addDays(1)));
		conditions.add("done IS NULL");

		TaskList3 tasks = queryTasks(sql, conditions, Task.DEADLINE_START_DAY, 0);

		List<String> completedCoditions = new ArrayList<String>();
		HumanClockDay today = HumanClockDay.now();
		completedCoditions.add(buildWindowCondition(today, today));
		completedCoditions.add("done NOT NULL");

		TaskList3 completedTasks = queryTasks(sql, completedCoditions, Task.DEADLINE_START_DAY, 0);
		tasks.addAll(completedTasks);
		return tasks;
	}

	/**
	 * Repeating types get their repeat conditions loaded, one query per task. Any other type is
	 * left as read.
	 */
	private TaskList3 queryWithRelations(String sql) {
		return queryWithRelations(sql, null);
	}

	private TaskList3 queryWithRelations(String sql, String[] args) {
		// The repeat-condition store is taken from the helper's cache before the query runs.
		// Passing null args runs the SQL without bound arguments.
		final RepeatConditionDao reps = this.getDbHelper().getRepeatCondCache().getStore();
		Cursor c = rawQueryArgs(sql, args);

		TaskList3 tasks = new TaskList3(c);

		for (Task a : tasks) {
			// Each repeating task costs one more findByRepeat lookup, and the conditions found are
			// added to the ones the task already holds.
			if (a.getTaskType().isRepeating()) { // load repeat conditions
				RepeatConditionList list = reps.findByRepeat(a);
				a.getRepeatConditions().addAll(list);

			}

		}
		return tasks;
	}

	public void markDone(Task task) {
		this.updateColumns(task, Task.COUNTER_NOTIFY);
	}

	public void markExtended(Task task) {
		this.updateColumns(task, "extended");
	}
	
	/**
	 * The lookup is limited to one row and returns null when no row has that id. The id is
	 * concatenated into the SQL, so a null id produces task_id=null, which matches no row.
	 */
	public Task getTaskById(Long id) {
		String sql = this.selectAllTasksSql();
		List<String> conditions = new ArrayList<String>();
		conditions.add("task_id="+id);
		ModelList list = queryTasks(sql, conditions, null, 1);
		if (list.size() == 0) {
			return null;
		} else {
			return (Task) list.get2(0);
		}
	}

}
