/*
 * Persists the links between tags and models (TagInModel rows) through a TagInModelDao and
 * reconciles the tag links of a task. createRow follows the same timestamp and no-change rules as
 * tag saving. findTask reads straight from the store rather than from a cached table. refreshTasks
 * points each link resolved from the task's attachment query at that task, then diffs those links
 * against the ones stored for it.
 */
package app.manager;

import app.dao.Dependency;
import app.dao.DependencyList;
import app.dao.TagInModelDao;
import app.model.Task;
import app.model.TagInModel;
import app.model.TagInModelList;
import app.model.TagRecord;
import app.model3.ModelList;
import java.util.Calendar;
import org.ixvavel.android.MainApp;
import presenter.ModelPresenter;
import app.log.Logger2;

public final class TaskService extends ModelPresenter<TagInModel, TagInModelDao> {
    public TaskService(DataManager component) {
        super(component);
    }

    @Override
    protected TagInModelDao createStore(DataManager component) {
        return new TagInModelDao(component);
    }

    /**
     * An id of 0 is reported but still saved. A stored link that cannot be found, or that has no
     * changes, returns null without saving; otherwise the updated time is set.
     */
    @Override
    public Dependency createRow(TagInModel model) {
        if (model.getRecord().getIdField().hasValue()
                && model.getRecord().getIdField().getValue() == 0) {
            MainApp.reportError();
        }
        Calendar now = Calendar.getInstance();
        if (model.isNew()) {
            model.getTimed().getCreated().setCalendar(now);
        } else {
            TagInModel old = findTask(model.getRecord().getIdField().getValue());
            if (old == null) {
                Logger2.trace();
                return null;
            }

            if (model.diff(old).isEmpty()) {
                return null;
            }
        }

        model.getTimed().getUpdated().setCalendar(now);
        return getStore().save(model);
    }

    /**
     * Removes the stored links for the given tag through deleteByTag; nothing is added.
     */
    public void addTag(TagRecord model) {
        getStore().deleteByTag(model);
    }

    @Override
    public void delete(TagInModel row) {
        getStore().removeModel(row);
    }

    public TagInModel findTask(Long id) {
        return getStore().findById(id);
    }

    public TagInModelList queryTasks(Task taskRecord) {
        return getStore().getTagInModel(taskRecord);
    }

    public DependencyList refreshTasks(Task model) {
        // An unsaved task has no id to bind links to, so an error is reported and null is
        // returned.
        if (model.isNew()) {
            MainApp.reportError();
            return null;
        }

        ModelList<TagInModel> tags = model.getAttachmentQuery().resolveTags(this);
        // Each resolved link is set to type 200 and to the task's id, so it matches the shape of
        // the links stored for this task.
        for (TagInModel tag : tags) {
            tag.getModel().getType().setValue(200);
            tag.getModel().getId().setValue(model.getRecord().getIdField().getValue());
        }

        // The returned list comes from the inherited diff between the resolved links and the links
        // stored for the task.
        return diff(tags, getStore().getTagInModel(model));
    }
}
