/*
 * Keeps per-day goal report rows in step with goal statistics and serves them from cached loaders.
 * loadDay returns null for past days; for today it runs mergeRemoteTasks, which compares each
 * GoalStat from the component's cache with the stored report for today and saves new or changed
 * rows, while a later day is only loaded. loadTasks reads through TaskLoader, a KeyedCache tied to
 * the goals, tasks and reportGoals tables, and saves rows whose recalculated progress changed;
 * getGoalsBetween uses GoalLoader the same way for a date range. Every save passes through
 * createRow, which stamps times and skips unchanged rows.
 */
package app.manager;

import app.dao.Dependency;
import app.dao.ReportGoalDao;
import app.clock.HumanClockDay;
import app.model.GoalProgressList;
import app.model.GoalReport;
import app.model.GoalReportDay;
import app.model.Goal;
import app.model.GoalStat;
import app.model.ReminderList;
import app.model.ReportCache;
import app.model3.ModelList;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.Calendar;

import org.ixvavel.android.MainApp;

/** Manager loading goal reports per day */
public final class TaskManager extends ModelPresenter<GoalReport, ReportGoalDao> {

    private final TaskLoader taskLoader = new TaskLoader();

	private final GoalLoader goalLoader = new GoalLoader();

	TaskManager(DataManager dataManager) {
		super(dataManager);
	}

    // persist reports that are not stored yet
    private void applyTaskChange(boolean isToday, HumanClockDay currDay, GoalReportDay report, Long goalId, HumanClockDay selectedDay) {
        // The current report is saved only while it is still new; stored ones are left to the
        // later calls that change them.
        GoalReport goalReport = report.getCurrent().getValue();
        if (goalReport.isNew()) {
            createRow(goalReport);
        }
        // The previous report is saved too only when loading today and this report belongs to
        // today.
        if (isToday && currDay.isSameDay(selectedDay)) {
            goalReport = report.getPrevious().getValue();
            if (goalReport.isNew()) {
                createRow(goalReport);
            }
        }
    }

    private ReportCache mergeRemoteTasks() {
        HumanClockDay currDay = HumanClockDay.now();
        ReminderList dst = loadTasks(currDay);
        ReportCache result = new ReportCache(currDay, dst);
        ModelList<Goal> remotes = getComponent().getGoalCache().getGoals();
        boolean modified = false;
        // Each goal statistic is matched to its goal by record id and turned into a candidate
        // report for today.
        for(GoalStat srcGoal : getComponent().getGoalStatCache().getStats()) {
            Goal goal = remotes.findById(srcGoal.getRecord().getId());
            GoalReport dstRecord = new GoalReport(goal, srcGoal);
            GoalReportDay report = result.getReport(goal.getRecord().getId(), currDay);
            // With no stored report for this goal today, the candidate is saved as a new row.
            if (null == report) {
                modified = true;
                createRow(dstRecord);
            	continue;
            }
            GoalReport current = report.getCurrent().getValue();
            // Equal values need no write; otherwise the stored report takes the new values and is
            // saved, keeping its id.
            if (current.sameValues(dstRecord)) {
                continue;
            }
            modified = true;
            current.assignFrom(dstRecord);
            createRow(current);
        }
        if (modified) {
            // After any write, reload(true) runs the store's deleteForDay for today, and the day
            // is loaded again so the result holds what is stored now.
            reload(true);
            // load again after the saved changes
            dst = loadTasks(currDay);
            result = new ReportCache(currDay, dst);
        }
        return result;
    }

	public void reload(boolean isAccepted) {
        HumanClockDay currDay = HumanClockDay.now();
        getStore().deleteForDay(currDay, isAccepted);
    }

    public void store(Goal remote) {
        getStore().deleteByAction(remote);
    }

	@Override
	public void delete(GoalReport model) {
		getStore().removeModel(model);
	}
	
	public GoalReport getTask(Long id) {
		return getStore().findById(id);
	}

	/**
	 * Load reports for a day. If the day is before today, then
	 * returns null.
	 *
     * @param day date to load
	 * @return reports of the day
	 */
	public ReportCache loadDay(HumanClockDay day) {
        HumanClockDay currDay = HumanClockDay.now();
        // skip loading if date is in the past
        if (day.isBefore(currDay)) {
            return null;
        }

        boolean isToday = day.isSameDay(currDay);
        ReportCache result;
        result = isToday ? mergeRemoteTasks() : new ReportCache(day, loadTasks(day));
        // Any report in the result that is still new is saved before the cache is returned.
        result.forEachReport((report, goalId, reportDay) ->
            applyTaskChange(isToday, currDay, report, goalId, reportDay)
        );
        return result;
	}
	
	public ReminderList loadTasks(HumanClockDay day) {
        taskLoader.setDay(day);
        ReminderList result = taskLoader.get();
        // check recalculation status and update DB
        for(GoalReport item : result) {
            // The progress read before recalculating is kept so that only rows whose progress
            // changed are written.
            Integer status = item.getProgress().getValue();
			item.recalculateProgress();
            // persist data to database
            if (!item.getProgress().equals(status)) {
                // createRow still compares with the stored copy, so a row whose values match is
                // not written again.
                createRow(item);
            }
        }
		return result;
	}
	
	public GoalProgressList getGoalsBetween(HumanClockDay dateFrom, HumanClockDay dateTo) {
        goalLoader.setRange(dateFrom, dateTo);
        return goalLoader.get();
    }

	@Override
	protected ReportGoalDao createStore(DataManager dataManager) {
		return new ReportGoalDao(dataManager);
	}
	
	public void reloadToday() {
        loadDay(HumanClockDay.now());
    }

    @Override
    public Dependency createRow(GoalReport model) {
        Calendar now = Calendar.getInstance();
        if (model.isNew()) {
            model.getTimed().getCreated().setCalendar(now);
        } else {
            GoalReport oldModel = getTask(model.getId());
            if (null == oldModel) {
                // An existing report with no stored copy is reported as an error and nothing is
                // saved.
                MainApp.reportError();
                return null;
            }
            // exit and don't save changes when nothing to change
            if (model.diff(oldModel).isEmpty()) {
                return null;
            }
        }
        model.getTimed().getUpdated().setCalendar(now);
        return getStore().save(model);
    }

    /** Local helper class to load data */
    private class TaskLoader extends KeyedCache<ReminderList> {

        private HumanClockDay day = HumanClockDay.now();

        private final String[] tableNames = new String[]{"goals", "tasks", "reportGoals"};

        @Override
        protected String[] getKeys() {
            return tableNames;
        }

        public void setDay(HumanClockDay day) {
			// A request for the same day keeps the cached list; any other day marks the loader
			// dirty so the next get queries again.
			if (this.day.isSameDay(day)) {
				return;
			}
			this.day = day;
			markDirty();
		}

		@Override
		protected ReminderList create() {
            return getStore().findForDay(day);
		}
    }
	
	/** Local helper class */
	private class GoalLoader extends KeyedCache<GoalProgressList> {

		private HumanClockDay from;
        private HumanClockDay to;

        private final String[] tableNames = new String[]{
                "goals",
                "tasks",
                "reportGoals" };

        public GoalLoader() {
            // The default range runs from today back to seven days earlier, with the later day
            // given as the start.
            setRange(HumanClockDay.now(), HumanClockDay.now().addDays(-7));
        }

		public HumanClockDay getFromDate() {
			return this.from;
		}

		public HumanClockDay getToDate() {
			return this.to;
		}

		public void setRange(HumanClockDay dateFrom, HumanClockDay dateTo) {
			// The cached list is kept while both ends of the range are the same days; a change at
			// either end marks it dirty.
			if (dateFrom.isSameDay(from)
					&& dateTo.isSameDay(to)) {
				return;
			}
			this.from = dateFrom;
			this.to = dateTo;
			markDirty();
		}

		@Override
		protected GoalProgressList create() {
			return getStore().findProgressRows(getFromDate(), getToDate());
		}

        @Override
        protected String[] getKeys() {
            return tableNames;
        }
    }
}
