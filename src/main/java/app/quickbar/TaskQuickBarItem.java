/*
 * Narrows the quick-bar item to tasks. It is applicable only when the cached entry is a Task,
 * visible only when the subclass's isEnabledFor accepts that task, and it casts the ContentItem to
 * Task before calling the task-specific view and click hooks.
 */
package app.quickbar;

import app.host.QuickBarHost;
import app.model.Task;
import app.todo.model.ContentItem;

public abstract class TaskQuickBarItem
        extends QuickBarItem {

    protected TaskQuickBarItem(final QuickBarHost host, final int flag, final int viewId) {
        super(host, flag, viewId);
    }

    @Override
    protected boolean isApplicable() {
        if (!super.isApplicable()) {
            return false;
        }
        return (getHost().getListCallbacks().getQuickBarItem().getCached() instanceof Task);
    }

    /**
     * This method is final, so subclasses filter through isEnabledFor, which returns true by
     * default. The cast holds because refresh calls it only after isApplicable has confirmed a
     * Task.
     */
    @Override
    protected final boolean isVisibleFor(final ContentItem iitem) {
        if (!super.isVisibleFor(iitem)) {
            return false;
        }
        Task task = (Task) iitem;
        return isEnabledFor(task);
    }

    protected boolean isEnabledFor(final Task task) {
        return true;
    }

    protected abstract void updateTaskView(final Task task);

    @Override
    protected final void updateValue(final ContentItem iitem) {
        Task task = (Task) iitem;
        this.updateTaskView(task);
    }

    protected abstract void onTaskClicked(final Task task);

    @Override
    protected final void onItemClicked(final ContentItem iitem) {
        Task task = (Task) iitem;
        this.onTaskClicked(task);
    }

}
