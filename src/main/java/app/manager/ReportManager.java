/*
 * Stores report records and serves per-day report lists. createRow resolves a report's trimmed
 * title to a ReportAction through the component's ReportActionCache, creating or renaming that
 * action, links its id, stamps the times and saves. loadReport takes a ReportLoader for the date
 * from a small cache; each loader is a KeyedCache tied to the "reports" and "reportActions" tables
 * and rebuilds its list when marked dirty. For today the list also holds the previous day and the
 * same day a week earlier, and referenced records missing from the list are fetched afterwards.
 */
package app.manager;

import android.util.Log;
import android.util.LongSparseArray;

import app.dao.Dependency;
import app.dao.ReportDao;
import app.clock.HumanClockDay;
import app.model.GoalList;
import app.model.Report;
import app.model.ReportAction;
import app.model.ShareLinkEntryList;
import app.model3.ModelList;
import app.todo.model.TimedItem;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.Calendar;
import java.util.List;

/** Manager for report records */
public final class ReportManager extends ModelPresenter<Report, ReportDao> {

    /**
     * Keyed by day.getDate(), so each date keeps its own loader and cached list.
     */
    private final LongSparseArray<ReportLoader> reportCache = new LongSparseArray<>();

	ReportManager(DataManager dataManager) {
		super(dataManager);
	}

    private ReportLoader getReportLoader(HumanClockDay day) {
        ReportLoader result = reportCache.get(day.getDate());
        if (null == result) {
            // clean the cache when it grows too large
            if (reportCache.size() >= 10) {
                reportCache.clear();
            }
            reportCache.put(day.getDate(), result = new ReportLoader());
            result.setDay(day);
        }
        return result;
    }

	public Report createRecord() {
		return new Report();
	}

	@Override
	public void delete(Report reportModel) {
		getStore().removeModel(reportModel);
	}
	
	/**
	 * Stored reports of the given day.
	 */
	public GoalList findByDay(HumanClockDay day) {
		return getStore().findByDay(day);
	}

	public Report getReport(Long id) {
		return getStore().findWithAction(id);
	}

	/**
	 * Load reports of the given day
	 * @return reports of the day
	 */
	public ShareLinkEntryList loadReport(HumanClockDay day) {
        return getReportLoader(day).get();
    }

	@Override
	protected ReportDao createStore(DataManager dataManager) {
		return new ReportDao(dataManager);
	}
	
	@Override
	public Dependency createRow(Report model) {
		// load the report action by title or create it
		ReportActionCache cache = getComponent().getReportActionCache();
		// Trimming makes "Walk " and "Walk" resolve to the same action.
		String title = model.getTitle().trim();
		TimedItem projModel;
		if (model.isNew()) {
			projModel = cache.getOrCreate(title, true);
		} else { // existing model - changed title
			ReportAction action = cache.findById(model.getReportAction().getId());
			// A renamed report renames its existing action in place and saves it through the cache
			// instead of creating a new one.
			if (!action.getContent().getTitle().equals(title)) {
				action.getContent().setTitle(title);
				cache.createRow(action);
			}
			projModel = action;
		}
		// With no action to link, the report is not saved and null is returned.
		if (null == projModel) {
			return null;
		}
		// link the action id with the report record
		model.getReportAction().setId(projModel.getId());
		
        Calendar now = Calendar.getInstance();
		if (model.isNew()) {
			model.getTimed().getCreated().setCalendar(now);
		} else {
			// A stored copy that is missing, or equal to the new values, leaves the record unsaved
			// and returns null.
			Report oldModel = getReport(model.getId());
			if (null == oldModel) {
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
	
	/** Report list loader */
	private class ReportLoader extends KeyedCache<ShareLinkEntryList> {

        private final String[] tableNames = new String[]{"reports", "reportActions"};
        private HumanClockDay day = HumanClockDay.now();

        public void setDay(HumanClockDay day) {
			// Asking again for the same day keeps the cached list; a different day marks the
			// loader dirty so the next get rebuilds it.
			if (this.day.isSameDay(day)) {
				return;
			}
			this.day = day;
			markDirty();
		}

		@Override
		protected ShareLinkEntryList create() {
            // create own report list (for 3 requested days)
            ShareLinkEntryList result = new ShareLinkEntryList(day);
            ModelList<Report> today = getStore().findByDay(day);
            result.addAll(today);
            ModelList<Report> lastDay = null;
            ModelList<Report> lastWeek = null;
            // Decided each time the list is built, so a loader built on one day and read again
            // after midnight adds no extra days.
            boolean isToday = HumanClockDay.now().isSameDay(day);
            if (isToday) {
                // Example: for today three queries run, for today, one day back and seven days
                // back; for any other day only the first runs and the log shows "null" for the
                // other two.
                lastDay = getStore().findByDay(day.addDays(-1));
                result.addAll(lastDay);
                lastWeek = getStore().findByDay(day.addDays(-7));
                result.addAll(lastWeek);
            }
            String log = "Report list load. day=" + day.toString();
            log += ", today=" + today.size();
            log += ", lastDaySize=" + (lastDay == null ? "null" : lastDay.size());
            log += ", lastWeekSize=" + (lastWeek == null ? "null" : lastWeek.size());
            Log.d("ReportManager", log);
            // load all goals used by reports
            List<Long> missGoals = result.collectMissingIds();
            if (missGoals.size() > 0) {
                GoalList missGoalList = getStore().findByIds(missGoals);
                result.getPendingItems().addAll(missGoalList);
                result.relinkParents();
            }
			return result;
		}

        @Override
        protected String[] getKeys() {
            return tableNames;
        }
    }
}
