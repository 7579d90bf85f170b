package conditions;

import android.view.View;

import app.manager.DataManager;
import app.model.Goal;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;

/**
 * Shows the motivation reminder conditions of a goal in a
 * {@link RepeatConditionCallbacks.ConditionListView} and applies removals and enable switches to
 * the goal. The goal is saved by the listener, which hears of every change.
 */
public class RepeatConditionPresenter implements RepeatConditionCallbacks.Actions {

    private final DataManager dataManager;
    private final Goal goal;
    private final PresenterMode mode;
    private RepeatConditionCallbacks.ConditionListView view;
    private RepeatConditionCallbacks.Listener listener;

    public RepeatConditionPresenter(DataManager dataManager, Goal goal, PresenterMode mode) {
        this.dataManager = dataManager;
        this.goal = goal;
        this.mode = mode;
    }

    /**
     * A missing view, or one that is not a condition list view, is not bound.
     */
    public void attach(View root, int listViewId) {
        View found = root == null ? null : root.findViewById(listViewId);
        view = found instanceof RepeatConditionCallbacks.ConditionListView
                ? (RepeatConditionCallbacks.ConditionListView) found : null;
        if (view != null) {
            view.setActions(this);
            refresh();
        }
    }

    public void setListener(RepeatConditionCallbacks.Listener listener) {
        this.listener = listener;
    }

    /**
     * Conditions not loaded yet are read from the repeat condition store.
     */
    public RepeatConditionList getConditions() {
        return goal.getAttachmentQuery().loadStatistic(dataManager);
    }

    public void refresh() {
        if (view != null)
            view.showConditions(getConditions(), mode == PresenterMode.EDIT);
    }

    @Override
    public void onConditionRemoved(RepeatCondition condition) {
        RepeatConditionList conditions = getConditions();
        if (conditions == null)
            return;
        conditions.remove(condition);
        conditions.numberItems();
        onChanged();
    }

    @Override
    public void onConditionEnabled(RepeatCondition condition, boolean enabled) {
        condition.getEnabled().setValue(enabled);
        onChanged();
    }

    private void onChanged() {
        refresh();
        if (listener != null)
            listener.onChanged();
    }
}
