package cb;

import app.manager.DataManager;
import app.manager.TaskRepository;
import app.model.Check;
import app.model.CheckList;
import app.model.Task;

/**
 * Keeps a task's checks and a {@link CheckListContract.View} in step: ticks, adds, edits, removes
 * and reorders checks of the task. In {@link CheckListMode#VIEW} every change of a saved task goes
 * to the check store at once; in the other modes the task's check list changes in memory and is
 * saved with the task. The listener hears of every change.
 */
public class CheckListPresenter implements CheckListContract.Presenter {

    private final DataManager dataManager;
    private final Task task;
    private final CheckListMode mode;
    private CheckListContract.View view;
    private CheckListContract.Listener listener;

    public CheckListPresenter(DataManager dataManager, Task task, CheckListMode mode) {
        this.dataManager = dataManager;
        this.task = task;
        this.mode = mode;
    }

    public Task getTask() {
        return task;
    }

    public CheckListMode getMode() {
        return mode;
    }

    public CheckList getChecks() {
        return task.getAttachmentQuery().resolveChecksFor(dataManager);
    }

    /**
     * A view that does not implement {@link CheckListContract.View} is not bound.
     */
    public void setView(android.view.View view) {
        this.view = view instanceof CheckListContract.View ? (CheckListContract.View) view : null;
        if (this.view != null) {
            this.view.setPresenter(this);
            refresh();
        }
    }

    public void setListener(CheckListContract.Listener listener) {
        this.listener = listener;
    }

    public void refresh() {
        if (view != null)
            view.showChecks(getChecks(), mode == CheckListMode.EDIT);
    }

    @Override
    public void onCheckToggled(Check check) {
        check.getDone().setEnabled(!check.getDone().isSet());
        store(check);
        onChanged();
    }

    @Override
    public void onCheckAdded(String title) {
        if (title == null || title.trim().isEmpty())
            return;
        Check template = new Check();
        template.getContent().setTitle(title);

        CheckList checks = getChecks();
        for (Check check : CheckList.splitIntoItems(template)) {
            checks.appendItem(check);
        }
        checks.applyTask(task);
        for (Check check : checks) {
            if (check.isNew())
                store(check);
        }
        onChanged();
    }

    @Override
    public void onCheckEdited(Check check, String title) {
        check.withTitle(title);
        store(check);
        onChanged();
    }

    @Override
    public void onCheckRemoved(Check check) {
        getChecks().remove(check);
        if (storesAtOnce() && !check.isNew())
            dataManager.getCheckCache().delete(check);
        onChanged();
    }

    @Override
    public void onChecksSwapped(Check first, Check second) {
        CheckList checks = getChecks();
        checks.swap(first, second);
        // swap gives every check a new weight.
        for (Check check : checks) {
            store(check);
        }
        onChanged();
    }

    private boolean storesAtOnce() {
        return mode == CheckListMode.VIEW && !task.isNew();
    }

    private void store(Check check) {
        if (!storesAtOnce())
            return;
        TaskRepository checkStore = dataManager.getCheckCache();
        checkStore.createRow(check);
    }

    private void onChanged() {
        refresh();
        if (listener != null)
            listener.recycle();
    }
}
