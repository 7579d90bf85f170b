/*
 * Quick-bar button (flag 8) that moves the goal to its next type on each click and shows the
 * goal_type array label at the type's index.
 */
package app.quickbar;

import android.widget.TextView;

import app.host.QuickBarHost;
import app.model.Goal;

import org.ixvavel.android.R;

public class GoalTypeItem
        extends GoalQuickBarItem {

    public GoalTypeItem(QuickBarHost host) {
        super(host, 8, R.id.quick_bar_goal_type_button);
    }

    @Override
    protected void onGoalClicked(final Goal goal) {
        goal.getGoalType().selectNext();
        // The host updates all items after the type changes, not only this one.
        getHost().updateItems();
    }

    @Override
    protected void updateGoalView(final Goal goal) {
        final int goalTypeIndex = goal.getGoalType().getIndex();
        final TextView view = getView().findViewById(R.id.quick_bar_goal_type_value);
        view.setText(getHost().getArrayText(R.array.goal_type, goalTypeIndex));
    }
}
