/*
 * Reads and deletes rows of the tagInModels link table, which ties tag records to models, and
 * builds per-tag task statistics from it. Links whose model type is 200 point at rows of the tasks
 * table: getTagInModel lists them for one task, and getTagStatistics joins them with tasks. The
 * statistics reuse the public condition strings from TaskDao. Several of those strings are built
 * from the current day at call time, so the result depends on when it is called.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.TagInModel;
import app.model.TagInModelList;
import app.model.TagRecord;
import app.model.TagStat;
import app.model.TagStatList;
import app.model.Task;

public class TagInModelDao extends ModelDao<TagInModel> {

	public TagInModelDao(DataManager manager) {
		super(manager, "tagInModels", TagInModel.TAG_IN_MODEL_ID);
	}

	@Override
	protected TagInModel fromCursor(Cursor c) {
		return new TagInModel(c);
	}

	public void deleteByTag(TagRecord tag) {
		String where = TagRecord.idColumn + "=?";
		// The tag's record id is passed as a bound argument, so every link row for that tag is
		// removed, whatever its model type.
		String[] args = new String[] { String.valueOf(tag.getRecord().getId()) };
		this.deleteWhere(where, args);
	}

	public TagInModelList getTagInModel(Task task) {
		// The task id is put straight into the SQL text. Only links of model type 200 are read.
		String sql = "SELECT * FROM tagInModels WHERE " + TagInModel.MODEL_TYPE + "=200 ";
		sql += "  AND " + TagInModel.MODEL_ID + "=" + String.valueOf(task.getRecord().getId());
		Cursor c = this.rawQuery(sql);
		return new TagInModelList(c);
	}

	public TagStatList getTagStatistics() {
		// These guards feed caseWhenZero, which takes the amount column as its second argument, so
		// rows whose amount is NULL are kept out of the need-time and need-money sums.
		final String needTimeX = Task.NEED_TIME + " NOT NULL";
		final String needMoneyX = Task.NEED_MONEY + " NOT NULL";

		// The query returns one row per tag id that has at least one type-200 link to an existing
		// task. The constant "1 as goals" gives each such row a value of 1. Each other column sums
		// the wrapped condition over that tag's tasks.
		final String sql = "SELECT " + TagRecord.idColumn + " as " + TagStat.TAG_STAT_ID_KEY
				+ ",1 as goals"
				+ ",SUM(" + boolToInt(TaskDao.notesCondition) + ") as notes"
				+ ",SUM(" + boolToInt(TaskDao.motivationsCondition) + ") as motivations"
				+ ",SUM(" + boolToInt(TaskDao.tasksCondition) + ") as tasks"
				+ ",SUM(" + boolToInt("taskType>=10000") + ") as schedules"
				+ ",SUM(" + boolToInt(TaskDao.activeTasksCondition) + ") as tasksActive"
				+ ",SUM(" + boolToInt(TaskDao.activeOverdueCondition()) + ") as tasksActiveOverdue"
				+ ",SUM(" + boolToInt(TaskDao.activeTodayCondition()) + ") as tasksActiveToday"
				+ ",SUM(" + boolToInt(TaskDao.activeFutureCondition()) + ") as tasksActiveFuture"
				+ ",SUM(" + boolToInt(TaskDao.activeNoTimeCondition()) + ") as tasksActiveOther"
				+ ",SUM(" + boolToInt(TaskDao.completedTasksCondition) + ") as tasksCompleted"
				+ ",SUM(" + boolToInt(TaskDao.completedTodayCondition()) + ") as tasksCompletedToday"
				+ ",SUM(" + caseWhenZero(joinAnd(needTimeX, TaskDao.tasksCondition), Task.NEED_TIME) + ") as tasksNeedTime"
				+ ",SUM(" + caseWhenZero(joinAnd(needTimeX, TaskDao.activeTasksCondition), Task.NEED_TIME) + ") as tasksNeedTimeActive"
				+ ",SUM(" + caseWhenZero(joinAnd(needTimeX, TaskDao.completedTasksCondition), Task.NEED_TIME) + ") as tasksNeedTimeCompleted"
				+ ",SUM(" + caseWhenZero(joinAnd(needMoneyX, TaskDao.tasksCondition), Task.NEED_MONEY) + ") as tasksNeedMoney"
				+ ",SUM(" + caseWhenZero(joinAnd(needMoneyX, TaskDao.activeTasksCondition), Task.NEED_MONEY) + ") as tasksNeedMoneyActive"
				+ ",SUM(" + caseWhenZero(joinAnd(needMoneyX, TaskDao.completedTasksCondition), Task.NEED_MONEY) + ") as tasksNeedMoneyCompleted"

				+ " FROM tasks t "
				+ "INNER JOIN tagInModels i ON t.task_id=i." + TagInModel.MODEL_ID
				+ "   AND i." + TagInModel.MODEL_TYPE + "=200 "
				+ "GROUP BY i." + TagRecord.idColumn;

		// The cursor is handed to TagStatList, which builds the result from it.
		Cursor c = this.rawQuery(sql);
		return new TagStatList(c);
	}
}
