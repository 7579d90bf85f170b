/*
 * Shows goals grouped under category header rows, with selection actions, swipe decorations and
 * drag reordering. fillItems groups the goals from getCurrentGoals by category into GoalSection
 * headers, then walks the category store to emit headers and GoalItem rows, which carry stats from
 * getCategoryStore. It honours the fragment's category filter and each section's expansion state.
 * The action mode menu routes to delete, edit, set category, select all and save as template.
 * onSelectionToggled renumbers goal weights and category ids from the current row order and saves
 * the goals that changed.
 */
package app.list2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.fragments.GoalListFragment;
import app.helpers.CategoryDialogs;
import app.helpers.MenuUtils;
import app.model.Category;
import app.model.Goal;
import app.model.GoalList2;
import app.model.GoalStat;
import app.model.GoalStatList;
import app.model3.Model;
import app.model3.ModelList;
import app.ui.rows.GoalRowHolder;
import app.tabs.BaseActivity;
import app.tabs.TabbedActivity;
import app.todo.model.ContentItem;
import presenter.IntHolder;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.GoalDetailActivity;
import org.ixvavel.android.activity.TaskListInGoalActivity;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

/**
 * Subclasses supply the goal list and the stats store that fillItems reads.
 */
public abstract class GoalListAdapter extends SelectableModelAdapter {

    /**
     * Both decorations are created on the first swipe draw that needs them and reused afterwards.
     */
    private SwipeActionDecoration goalDecoration;
    private SwipeActionDecoration categoryDecoration;

    /**
     * A goal row paired with its stats; a null stat is replaced by an empty GoalStat, so binding
     * and equals never see null.
     */
    public static class GoalItem extends ModelListAdapter.ModelListItem<Goal> {
        // runtime class name used as the view type key
        public static final String TYPE = GoalItem.class.getName();
        private final GoalStat stats;

        public GoalItem(Goal model, GoalStat stat) {
            super(model);
            this.stats = stat == null ? new GoalStat() : stat;
        }

        public GoalStat getStats() {
            return stats;
        }

        /**
         * Besides the inherited checks, stats with different hash codes make the row count as
         * changed, so a new summary triggers a rebind; stats with equal hash codes count as the
         * same.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GoalItem))
                return false;
            if (!super.equals(obj))
                return false;
            GoalItem o = (GoalItem) obj;
            return (getStats().hashCode() == o.getStats().hashCode());
        }
    }

    /**
     * Header row for one category; during fillItems it also collects the goals grouped under that
     * category.
     */
    protected static class GoalSection extends ExpandableModelAdapter.ExpandableItem {
        // runtime class name used as the view type key
        public static final String TYPE = GoalSection.class.getName();

        private final Category goal;
        private final List<Goal> children;

        public GoalSection(Context context, Category goal, boolean isExpanded) {
            super(context, isExpanded);
            this.goal = goal;
            children = new ArrayList<>();
        }

        /**
         * The header's identity is its category id, so DiffUtil matches a header across refreshes
         * by category.
         */
        @Override
        public Long getStableId() {
            return goal.getId();
        }

        public Category getGoal() {
            return goal;
        }

        public List<Goal> getChildren() {
            return children;
        }

        /**
         * A header also counts as changed when its child count or its category's hash code
         * differs, which keeps the displayed count current.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GoalSection))
                return false;
            if (!super.equals(obj))
                return false;
            GoalSection o = (GoalSection) obj;
            if (this.getChildren().size() != o.getChildren().size())
                return false;
            return (getGoal().hashCode() == o.getGoal().hashCode());
        }
    }

    public GoalListAdapter(BaseModelsFragment fragment) {
        super(fragment, R.menu.menu_goal_list_action);
    }

    /**
     * Goal row holder; all layout binding is delegated to GoalRowHolder.
     */
    protected static class GoalViewHolder extends SelectableModelAdapter.SelectableViewHolder<GoalItem> {

        private final GoalRowHolder menuButton;

        public GoalViewHolder(final SelectableModelAdapter owner, View root) {
            super(owner, root);
            this.menuButton = new GoalRowHolder(root, new GoalRowHolder.GoalRowOptions(getContext(), this));
        }

        @Override
        public void bindData(GoalItem item, int position) {
            Goal goal = item.getModel();
            GoalStat stat = item.getStats();
            // A selected goal is drawn highlighted.
            boolean isSelected = (getSelectableAdapter().isSelected(item));
            this.menuButton.bindRow(new GoalRowHolder.GoalRowItem(getSelectableAdapter().getDataSource(), goal)
                    .setSummary(stat)
                    .setHighlighted(isSelected)
            );
        }

        /**
         * A click on the image area updates the reminder for that row and stops there; every other
         * click goes to the inherited selection and row handling.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (v.getId() == R.id.row_image_layout) {
                    getSelectableAdapter().updateReminderAt(position);
                    return;
                }
            }
            super.onClick(v);
        }
    }

    protected static class HeaderViewHolder extends ExpandableModelAdapter.ExpandableViewHolder<GoalSection> {

        final TextView titleView;
        final TextView countView;

        public HeaderViewHolder(final SelectableModelAdapter owner, View root) {
            super(owner, root);
            titleView = root.findViewById(R.id.row_header_title);
            countView = root.findViewById(R.id.row_header_count);
        }

        @Override
        public void bindRow(GoalSection item, int position, ExpandableModelAdapter.ExpansionState state) {

            ContentItem goal = item.getGoal();

            titleView.setText(goal.getContent().getTitle().getValue());
            countView.setText(String.valueOf(item.getChildren().size()));
            // The count is shown only while the expansion state reports isExpandedState().
            countView.setVisibility(state.isExpandedState() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null when the holder has no adapter position or the row is not a goal.
     */
    private Goal getGoal(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        GoalListAdapter.Section item = getItem(position);
        return (item instanceof GoalListAdapter.GoalItem) ?
                ((GoalListAdapter.GoalItem) item).getModel() : null;
    }

    /**
     * Non-goal rows are ignored; inside a TabbedActivity the goal's tasks open in a tab, otherwise
     * a separate activity is started.
     */
    @Override
    protected void onRowClick(View view, ModelListAdapter.ModelListItem item) {
        if (!(item instanceof GoalItem)) {
            return;
        }
        Goal goal = ((GoalItem) item).getModel();
        if (getFragment().getParentActivity() instanceof TabbedActivity) {
            ((TabbedActivity) getFragment().getParentActivity()).openTasksInGoal(goal);
        } else {
            TaskListInGoalActivity.start(getContext(), goal);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    /**
     * A right swipe is drawn with the pencil icon on blue-grey; a left swipe with the category
     * icon, on the other colour.
     */
    @Override
    public void onDrawRightSwipe(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {
        if (goalDecoration == null) {
            this.goalDecoration = new SwipeActionDecoration(getContext(), R.color.material_blue_grey_300, R.drawable.ic_lead_pencil_light_24dp);
        }
        goalDecoration.drawAction(c, viewHolder, dX);
    }

    @Override
    public void onDrawLeftSwipe(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {
        if (categoryDecoration == null) {
            this.categoryDecoration = new SwipeActionDecoration(getContext(), R.color.material_vegan_200, R.drawable.ic_category_light_24dp);
        }
        categoryDecoration.drawAction(c, viewHolder, dX);
    }

    /**
     * Keeps only goal rows from the selection, in selection order, and wraps their models in a
     * GoalList2.
     */
    public GoalList2 getSelectedItems3() {
        List<ModelListAdapter.ModelListItem> items = getSelectedItems();
        List<Goal> goals = new ArrayList<>();
        for (ModelListAdapter.ModelListItem item : items) {
            if (item instanceof GoalItem) {
                goals.add(((GoalItem) item).getModel());
            }
        }
        return new GoalList2(goals);
    }

    /**
     * The action mode title is the selected count, and the edit action is visible only when
     * exactly one row is selected.
     */
    @Override
    protected void onSelectionChanged(androidx.appcompat.view.ActionMode mode, ModelListAdapter.ModelListItem item) {
        final int count = getSelectedCount();
        mode.setTitle(String.valueOf(count));

        MenuUtils.setMenuItemVisible(mode.getMenu(), R.id.menu_edit, (count == 1));
        super.onSelectionChanged(mode, item);
    }

    public abstract GoalList2 getCurrentGoals();

    /**
     * The filter callback sets the new category id on each goal as a side effect and accepts every
     * goal; the goals are then saved together and selection ends.
     */
    private void applyCategoryToGoals(GoalList2 goals, Category category) {
        ModelList assigned = (GoalList2) goals.filter(new ModelList.Filter2<Goal>() {
            @Override
            public boolean accept(Goal input, int position) {
                input.getCategory().setId(category.getId());
                return true;
            }
        }, true);

        getDataSource().saveAllWithOptions(assigned.getItemsArray(), new IntHolder(0));
        finishSelection();
    }

    /**
     * Does nothing when no goal is selected; the context is cast to Activity to show the chooser.
     */
    public void chooseCategory() {
        final GoalList2 goals = getSelectedItems3();
        if (goals.size() == 0) return;
        CategoryDialogs.showCategoryChooser((Activity) getContext(), new CategoryDialogs.CategoryCallback() {
            @Override
            public void onCategorySelected(Category category) {
                applyCategoryToGoals(goals, category);
            }
        });
    }

    /**
     * Needs a parent activity that is a BaseActivity; selection ends before the template dialog
     * opens.
     */
    public void saveAsTemplate() {
        final ModelList<Goal> goals = getSelectedItems3();
        if (goals.size() == 0) return;
        if (getFragment() == null || getFragment().getParentActivity() == null)
            return;
        if (!(getFragment().getParentActivity() instanceof BaseActivity))
            return;

        finishSelection();
        getDataSource().getTemplateCache().showSelectDialog((BaseActivity) getFragment().getParentActivity(), goals.getItemsArray());
    }

    /**
     * Null unless the fragment is a GoalListFragment.
     */
    public GoalListFragment.GoalListState getFilterItem() {
        if (getFragment() instanceof GoalListFragment)
            return ((GoalListFragment) getFragment()).getSaver();
        return null;
    }

    /**
     * The first pass groups goals by category id into sections in goal order; the second walks the
     * category store, so sections appear in store order.
     */
    @Override
    protected void fillItems(List<Section> result) {

        Long filterByCategoryId = null;
        boolean filterByCategory = false;

        GoalListFragment.GoalListState filterItem = getFilterItem();
        if (filterItem != null && filterItem.isByCategory()) {
            filterByCategory = true;
            filterByCategoryId = filterItem.getCategoryId();
        }

        ModelList<Category> categories = getDataSource().getCategoryCache().getCategoryStore();
        GoalList2 goals = getCurrentGoals();

        if (filterByCategory) {
            // When filtering by a category that exists in the store, the goal list takes that
            // category's child sort mode.
            Category categoryItem = categories.findById(filterByCategoryId);
            if (categoryItem != null) {
                goals.setSortMode(categoryItem.getExtended().getChildSorting(2));
            }
        }

        Map<Long, GoalSection> goalMap = new HashMap<>();
        for (Goal goal : goals) {
            Long categoryId = goal.getCategory().getId();
            GoalSection goalItem = goalMap.get(categoryId);
            if (goalItem == null) {
                Category category = categories.findById(categoryId);
                // A goal whose category is not in the store falls back to category 0. Example: a
                // goal in missing category 17 is added to the section for id 0, shared with other
                // such goals and with goals already in category 0.
                if (category == null) {
                    categoryId = 0L;
                    category = categories.findById(categoryId);
                    goalItem = goalMap.get(categoryId);
                }
                if (goalItem == null) {
                    // The category's stored collapse flag, inverted, is the default when no expand
                    // state is held for this section yet.
                    boolean isExpanded = isExpanded(GoalSection.TYPE, categoryId, category.getOption().getCollapse().isTrue());
                    goalItem = new GoalSection(getContext(), category, isExpanded);
                    goalMap.put(categoryId, goalItem);
                }
            }
            goalItem.getChildren().add(goal);
        }

        // Stats lookup by goal id; a goal without an entry gets an empty GoalStat through the
        // GoalItem constructor.
        ModelList<GoalStat> store = getCategoryStore();

        for (Category category : categories) {
            Long categoryId = category.getRecord().getId();

            // With a filter active, only the filtered category's section is emitted.
            if (filterByCategory && !Objects.equals(categoryId, filterByCategoryId))
                continue;

            GoalSection goalItem = goalMap.get(categoryId);
            if (goalItem == null)
                continue;

            // Headers are added only without a filter and only for positive category ids, so the
            // id-0 section never gets a header.
            if (!filterByCategory && (goalMap.size() > 0) && (categoryId > 0)) {
                result.add(goalItem);
            }

            // Without a filter, a section whose isExpandedItem() is true contributes its header
            // but not its goal rows; with a filter, the goals are always listed.
            if (!filterByCategory && goalItem.isExpandedItem()) {
                continue;
            }

            for (Goal goal : goalItem.getChildren()) {
                GoalStat stat = store.find(goal.getId());
                result.add(new GoalItem(goal, stat));
            }
        }
    }

    public abstract GoalStatList getCategoryStore();

    /**
     * Returns null for any type name other than the two row classes.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String type) {
        RecyclerView.ViewHolder holder = null;
        if (type.equals(GoalItem.TYPE)) {
            View view = getInflater().inflate(R.layout.row_goal, parent, false);
            holder = new GoalViewHolder(this, view);
        } else if (type.equals(GoalSection.TYPE)) {
            View view = getInflater().inflate(R.layout.row_header_toggle, parent, false);
            holder = new HeaderViewHolder(this, view);
        }
        return holder;
    }

    @Override
    public Boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    /**
     * Acts only when a row becomes selected. Rows are walked top to bottom: goal weights count
     * down from 1000 and restart at each header, and each goal takes its header's category, with
     * id 0 stored as null. Example: a header for category 5 followed by g1 and g2 gives g1 weight
     * 1000 and g2 weight 999, both in category 5.
     */
    @Override
    public void onSelectionToggled(boolean selected, RecyclerView.ViewHolder viewHolder) {
        if (!selected)
            return;

        List<GoalListAdapter.Section> items = getItems();
        List<Goal> changed = new ArrayList<>();

        int itemCounter = 1000;
        Model parentCategory = getSelectedParentGoal();
        // Goal rows before the first header take the filtered category, or null when no filter is
        // active.
        Long lastParentId = (parentCategory != null) ? parentCategory.getRecord().getId() : null;

        for (GoalListAdapter.Section item : items) {

            if (item instanceof GoalListAdapter.GoalItem) {
                Goal goal = ((GoalListAdapter.GoalItem) item).getModel();
                if (!goal.getWeight().equals(itemCounter) || !goal.getCategory().getIdField().equals(lastParentId)) {
                    // Only a clone is changed and saved, so the goal objects held by the rows stay
                    // as they were.
                    Goal clone = goal.clone();
                    clone.getWeight().setValue(itemCounter);
                    clone.getCategory().getIdField().setValue(lastParentId);
                    changed.add(clone);
                }
                itemCounter--;
            } else if (item instanceof GoalSection) {
                lastParentId = ((GoalSection) item).getGoal().getId();
                if (lastParentId != null && lastParentId == 0) lastParentId = null;
                itemCounter = 1000;
            }
        }

        // The fragment's sorting is switched before the renumbered goals are saved.
        if (getFragment() instanceof GoalListFragment) {
            ((GoalListFragment) getFragment()).setSorting(32);
        }

        getDataSource().saveAllWithOptions(changed.toArray(new Goal[0]), new IntHolder(0));
        finishSelection();
    }

    /**
     * Only the in-memory row order changes here; onSelectionToggled later reads this order when it
     * renumbers goals.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        getItems().add(toPos, getItems().remove(fromPos));
        notifyItemMoved(fromPos, toPos);

        return true;
    }

    /**
     * The goal is looked up before the refresh, while the holder's position still refers to the
     * current rows; the detail screen receives it as the "model" extra.
     */
    @Override
    public void onItemClicked(RecyclerView.ViewHolder viewHolder) {
        Goal item = getGoal(viewHolder);
        refresh();
        notifyDataSetChanged();

        if (item == null) {
            MainApp.logError();
            return;
        }

        Intent intent = new Intent(getContext(), GoalDetailActivity.class);
        intent.putExtra("model", item);
        getContext().startActivity(intent);
    }

    /**
     * Returns the filtered category, or null when no filter is active or the id is not in the
     * store.
     */
    public Category getSelectedParentGoal() {

        Long goalParentId = null;
        GoalListFragment.GoalListState goalListState = getFilterItem();
        boolean byCategory = (goalListState != null && goalListState.isByCategory());
        if (byCategory) {
            goalParentId = goalListState.getCategoryId();
        }

        ModelList<Category> categories = getDataSource().getCategoryCache().getCategoryStore();

        Category selectedParent = null;
        if (byCategory) {
            selectedParent = categories.findById(goalParentId);
        }

        return selectedParent;
    }

    /**
     * The confirmation text depends on whether one or several goals are selected; on OK, selection
     * ends and then the goals are deleted.
     */
    public void deleteSelected() {

        final GoalList2 goals = getSelectedItems3();
        if (goals.size() == 0) return;

        new MaterialDialog.Builder(getContext())
                .content(goals.size() == 1 ? R.string.goal_delete_confirmation : R.string.goal_delete_list_confirmation)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        finishSelection();
                        getDataSource().deleteAll(goals.getItemsArray());
                    }
                })
                .build()
                .show();
    }

    /**
     * Opens the first selected goal; the menu shows this action only when exactly one goal is
     * selected.
     */
    public void editSelected() {
        ModelList<Goal> selectedItems = getSelectedItems3();
        if (selectedItems.size() == 0) return;

        Goal goal = selectedItems.get2(0);

        Intent intent = new Intent(getContext(), GoalDetailActivity.class);
        intent.putExtra("model", goal);
        getContext().startActivity(intent);

        finishSelection();
    }

    /**
     * The new expansion state is written into the category's collapse option, and the category
     * cache is told that the category changed.
     */
    @Override
    protected void onExpandChanged(ExpandableModelAdapter.ExpandableItem item, ExpandableModelAdapter.ExpansionState state) {
        super.onExpandChanged(item, state);
        if (item instanceof GoalSection) {
            Category category = ((GoalSection) item).getGoal();
            category.getOption().getCollapse().setValue(state.isExpandedState());
            getDataSource().getCategoryCache().notifyChanged(category);
        }
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                deleteSelected();
                return true;
            case R.id.menu_edit:
                editSelected();
                return true;
            case R.id.menu_set_category:
                chooseCategory();
                return true;
            // Only goal rows get selected; the title is then updated, and every row is rebound
            // with the "selection" payload so holders can refresh just their selection look.
            case R.id.menu_select_all:
                for (int i = 0; i < getItemCount(); i++) {
                    BaseListAdapter.Section section = getItem(i);
                    if (section instanceof GoalItem)
                        select((GoalItem) section);
                }
                onSelectionChanged(getActionMode(), null);
                notifyItemRangeChanged(0, getItemCount(), "selection");
                return true;
            case R.id.menu_save_template:
                saveAsTemplate();
                return true;
        }
        return super.onActionItemSelected(item);
    }

    /**
     * Changes the goal in place and saves it on its own.
     */
    private void assignCategory(Goal goal, Category category) {
        goal.getCategory().setId(category.getId());
        getDataSource().saveWithOptions(goal, new IntHolder(0));
    }

    /**
     * Reads the goal before refreshing, as onItemClicked does, then lets the user pick a category
     * for that one goal.
     */
    @Override
    public void onItemLongClicked(RecyclerView.ViewHolder viewHolder) {
        Goal item = getGoal(viewHolder);
        refresh();
        notifyDataSetChanged();

        if (item == null) {
            MainApp.logError();
            return;
        }

        CategoryDialogs.showCategoryChooser((Activity) getContext(), new CategoryDialogs.CategoryCallback() {

            @Override
            public void onCategorySelected(Category category) {
                assignCategory(item, category);
            }
        });
    }
}
