/*
 * Narrows the quick-bar item to goals. It is applicable only when the cached quick-bar entry is a
 * Goal, and it casts the ContentItem to Goal before handing it to the subclass's view and click
 * hooks.
 */
package app.quickbar;

import app.host.QuickBarHost;
import app.model.Goal;
import app.todo.model.ContentItem;

public abstract class GoalQuickBarItem
        extends QuickBarItem {

    protected GoalQuickBarItem(final QuickBarHost host, final int flag, final int viewId) {
        super(host, flag, viewId);
    }

    @Override
    protected boolean isApplicable() {
        if (!super.isApplicable()) {
            return false;
        }
        return (getHost().getListCallbacks().getQuickBarItem().getCached() instanceof Goal);
    }

    protected abstract void updateGoalView(final Goal goal);

    /**
     * The cast holds because refresh and onClick reach this method only after isApplicable has
     * confirmed that the cached entry is a Goal.
     */
    @Override
    protected final void updateValue(final ContentItem iitem) {
        Goal goal = (Goal) iitem;
        this.updateGoalView(goal);
    }

    protected abstract void onGoalClicked(final Goal goal);

    @Override
    protected final void onItemClicked(final ContentItem iitem) {
        Goal goal = (Goal) iitem;
        this.onGoalClicked(goal);
    }
}
