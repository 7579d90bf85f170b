package app.manager;

import app.dao.Dependency;
import app.dao.ReportActionDao;
import app.model.ItemList;
import app.model.ReportAction;
import presenter.ModelPresenter;

import java.util.Calendar;

/**
 * Store of report actions: the distinct report titles offered as suggestions.
 */
public final class ReportActionCache extends ModelPresenter<ReportAction, ReportActionDao> {

    public ReportActionCache(DataManager component) {
        super(component);
    }

    @Override
    protected ReportActionDao createStore(DataManager component) {
        return new ReportActionDao(component);
    }

    @Override
    public void delete(ReportAction model) {
        getStore().removeModel(model);
    }

    public ReportAction findById(Long id) {
        return getStore().findById(id);
    }

    /**
     * Finds the action with the title, ignoring case.
     * @param create when true a missing action is created and saved
     * @return the action, null when it is missing and create is false or the save failed
     */
    public ReportAction getOrCreate(String title, boolean create) {
        ReportAction action = getStore().findByName(title);
        if (action != null || !create) {
            return action;
        }
        action = new ReportAction();
        action.getContent().setTitle(title);
        createRow(action);
        return action.isNew() ? null : action;
    }

    /**
     * Actions whose title starts with or contains the text, at most limit of them.
     */
    public ItemList query(String text, int limit) {
        return getStore().searchByName(text, limit);
    }

    @Override
    public Dependency createRow(ReportAction model) {
        Calendar now = Calendar.getInstance();
        if (model.isNew()) {
            model.getTimed().getCreated().setCalendar(now);
        } else {
            ReportAction stored = findById(model.getId());
            // An action missing from the store or unchanged is not saved.
            if (stored == null || model.diff(stored).isEmpty()) {
                return null;
            }
        }
        model.getTimed().getUpdated().setCalendar(now);
        return getStore().save(model);
    }
}
