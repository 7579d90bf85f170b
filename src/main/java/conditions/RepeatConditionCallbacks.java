package conditions;

import app.model.RepeatCondition;
import app.model.RepeatConditionList;

/**
 * Callbacks and view contract of a {@link RepeatConditionPresenter}.
 */
public class RepeatConditionCallbacks {

    /**
     * Told after the user changed the conditions.
     */
    public interface Listener {
        void onChanged();
    }

    /**
     * A view that lists repeat conditions and reports removals and enable switches.
     */
    public interface ConditionListView {
        void setActions(Actions actions);

        /**
         * @param editing true when conditions may be removed and switched
         */
        void showConditions(RepeatConditionList conditions, boolean editing);
    }

    /**
     * The actions a condition list view passes on.
     */
    public interface Actions {
        void onConditionRemoved(RepeatCondition condition);

        void onConditionEnabled(RepeatCondition condition, boolean enabled);
    }
}
