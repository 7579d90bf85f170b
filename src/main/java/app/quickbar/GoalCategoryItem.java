/*
 * Quick-bar button (flag 4) that shows and edits the category of the goal cached in the host's
 * list callbacks. A click opens the category chooser, and the chosen category is checked against
 * the category store before it is written to the goal. The item then refreshes itself, and its
 * label shows the stored category's title or is hidden when no category resolves.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.helpers.CategoryDialogs;
import app.host.QuickBarHost;
import app.model.Category;
import app.model.Goal;

import org.ixvavel.android.R;

public class GoalCategoryItem
        extends GoalQuickBarItem {

    public GoalCategoryItem(QuickBarHost host) {
        super(host, 4, R.id.quick_bar_goal_category_button);
    }

    @Override
    protected void onGoalClicked(final Goal goal) {
        final CategoryDialogs.CategoryCallback callback = new CategoryDialogs.CategoryCallback() {
            @Override
            public void onCategorySelected(final Category category) {
                Long categoryId = category.getId();
                // An id is kept only when it is non-null and the category store still finds it;
                // otherwise the goal's category is reset.
                if (null != categoryId && null != GoalCategoryItem.this.getSettings().getCategoryCache().getCategoryStore().find(categoryId)) {
                    goal.getCategory().setId(categoryId);
                } else {
                    goal.getCategory().resetValues();
                }
                // Only this item is refreshed, so the new title appears without updating the rest
                // of the bar.
                GoalCategoryItem.this.refresh();
            }
        };

        CategoryDialogs.showCategoryChooser(getHost().getHostActivity(), callback);
    }

    @Override
    protected void updateGoalView(final Goal goal) {
        final TextView view = getView().findViewById(R.id.quick_bar_goal_category_value);
        final Long categoryId = goal.getCategory().getId();

        Category category = getSettings().getCategoryCache().getCategoryStore().find(categoryId);
        String categoryName = "";
        // A found category with an id of zero or below counts as none, which leaves the name empty
        // and hides the label.
        if (null != category && category.getId() > 0) {
            categoryName = category.getTitle();
        }

        view.setVisibility(TextUtils.isEmpty(categoryName) ? View.GONE : View.VISIBLE);
        view.setText(categoryName);
    }
}
