/*
 * Builds a cached list of per-tag statistics by merging the stored tag statistics, the current tag
 * table and the task list. TagListTable is a KeyedCache whose getKeys reports the "tags",
 * "tagInModels" and "tasks" tables, and its create method rebuilds the whole list. openList and
 * findTagItem read through that cache. This presenter only reads rows: createRow returns null and
 * delete does nothing. Its store is the store of the tag-in-model cache.
 */
package app.manager;

import app.dao.Dependency;
import app.dao.TagInModelDao;
import app.model.CalcSchedule;
import app.model.PlanList;
import app.model.Task;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.TagStat;
import app.model.TagStatList;
import app.model3.ModelList;
import java.util.ArrayList;
import org.ixvavel.android.MainApp;
import presenter.KeyedCache;
import presenter.ModelPresenter;

public final class TagListService extends ModelPresenter<TagStat, TagInModelDao> {

    private TagListTable tagListTable = new TagListTable();

    public TagListService(DataManager component) {
        super(component);
    }

    private class TagListTable extends KeyedCache<TagStatList> {
        private final String [] tableNames = {
                "tags",
                "tagInModels",
                "tasks"
        };

        @Override
        protected String[] getKeys() {
            return tableNames;
        }

        @Override
        protected TagStatList create() {
            TagService tagCache = getComponent().getTagCache();
            PlanList tags = tagCache.openTagTable();
            ModelList<Task> tasks = getComponent().getTaskCache().getTasks();

            // Stored statistics come first, and rows whose tag is no longer in the tag table are
            // dropped; recalculateProgress still runs on each stored row, including the ones that
            // are dropped.
            TagStatList result = getStore().getTagStatistics();
            ArrayList<TagStat> stat = new ArrayList<>();
            for (TagStat item : result) {
                item.recalculateProgress();
                TagRecord tagRecord = tags.find(item.getId());
                if (tagRecord != null) {
                    stat.add(item);
                }
            }

            // Tags with no stored statistics get a fresh TagStat. For example, stored rows for
            // tags 1 and 3 with a table holding tags 1 and 2 give rows 1 and 2.
            for (TagRecord tag : tags) {
                TagStat tagStat = result.find(tag.getId());
                if (tagStat == null) {
                    tagStat = new TagStat(tag);
                    stat.add(tagStat);
                }
            }

            // The list is rebuilt from the merged rows so that the loop below works on exactly the
            // kept and the new rows.
            result = new TagStatList(stat.toArray(new TagStat[0]));

            // Schedule counts are rebuilt by scanning every schedule task for each tag, so cost grows
            // with tags times schedules.
            for (TagStat row : result) {
                Long id = row.getRecord().getIdField().getValue();
                int counter = 0;
                // A task counts for a tag when its resolved tag links contain that tag id.
                for (Task task : tasks) {
                    TagInModel link = task.getAttachmentQuery().resolveTagsFor(getComponent()).findByTagId(id);
                    if (link != null) {
                        // A linked schedule is counted before its calculation is checked, so a
                        // schedule not yet calculated still counts.
                        counter++;
                        CalcSchedule calc = task.getCalcScheduleValue();
                        // A missing calculation is reported and adds no progress, but the schedule
                        // has already been counted.
                        if (calc == null) {
                            MainApp.reportError();
                            continue;
                        }

                        // Only calculations that have a last value add their figures to the row.
                        if (calc.hasLast()) {
                            row.addFrom(calc);
                        }
                    }
                }

                row.getSchedules().setValue(counter);

                // Run again because the schedule count and schedules changed after the first
                // recalculate.
                row.recalculateProgress();
            }
            return result;
        }
    }

    public TagStat findTagItem(Long tagId) {
        return openList().find(tagId);
    }

    @Override
    protected TagInModelDao createStore(DataManager component) {
        return component.getTagInModelCache().getStore();
    }

    /**
     * Returns null, so no row is saved through this presenter.
     */
    @Override
    public Dependency createRow(TagStat model) {
        return null;
    }

    @Override
    public void delete(TagStat row) {
        return;
    }

    public TagStatList openList() {
        return tagListTable.get();
    }
}
