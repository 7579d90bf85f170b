/*
 * Quick bar item that supplies new Goal records, each made by the goal cache and colored by
 * MaterialColorPicker. A new goal takes the goal type and category of the goal consumed before it,
 * and an optional source category given at construction overrides that category.
 */
package app.quickbar2;

import app.manager.DataManager;
import app.manager.GoalManager;
import app.model.Category;
import app.model.Goal;
import app.model2.MaterialColorPicker;

import org.ixvavel.android.R;

public class GoalQuickBarItem extends BaseQuickBarItem<Goal> {

    /**
     * Category every new goal is placed in; when null, the category comes only from the previous
     * goal.
     */
    private final Category source;

    public GoalQuickBarItem(DataManager cacheListener, Category source) {
        super(cacheListener);
        this.source = source;
    }

    @Override
    public int getHintResId() {
        // getCached creates the goal on its first call, so asking for the hint can create the
        // model.
        Goal layout = getCached();
        if (layout.getGoalType().isDefault())
            return R.string.quick_bar_input_hint_goal;
        else
            return R.string.quick_bar_input_hint_goal;
    }

    @Override
    public Goal createModel() {
        Goal goal = getGoalRepository().createNewGoal();
        goal.getColor().setValue(MaterialColorPicker.pickColor(getHost().getContext()));

        // getPrevious stays null until the first consume, so the first goal keeps the defaults
        // from createNewGoal.
        Goal lastAdded = getPrevious();

        if(lastAdded != null) {
            goal.getGoalType().copyValueFrom(lastAdded.getGoalType());
            goal.getCategory().copyIdsFrom(lastAdded.getCategory());
        }

        // place the new goal into the source category
        if(source != null){
            // Set after the copy from the previous goal so the source category wins over the
            // copied one.
            goal.getCategory().setId(source.getId());
        }

        return goal;
    }

    public GoalManager getGoalRepository() {
        return getHost().getGoalCache();
    }
}
