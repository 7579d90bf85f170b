/*
 * Shows the tasks of one goal, whose id comes from the tab settings through GoalTabArgs and is
 * looked up in the goal cache each time getGoal runs. When the layout has a statistics header, it
 * is rebound with the cached goal stats after creation, after each list reload and on each adapter
 * change. The options menu creates or removes a custom tab for the goal, opens the goal editor and
 * makes new notes, tasks or schedules from the quick bar. Quick bar models start out attached to
 * this goal and copy the type, deadline days and overdue policy of the previously added task. A
 * purchase listener is added in onResume and removed in onPause.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.list.ItemDataAdapter;
import app.callbacks.Callback;
import app.clock.HumanClockDay;
import app.todo.model.ContentItem;
import app.log.Logger2;
import app.helpers.ShareHelper;
import app.list2.BaseListAdapter;
import app.list2.TaskListAdapter;
import app.manager.ComponentManager;
import app.manager.DataManager;
import app.model.ComponentList;
import app.model.Goal;
import app.model.GoalStat;
import app.model.MenuTab;
import app.model.Task;
import app.quickbar2.TaskQuickBarItem;
import app.ui.rows.GoalRowHolder;
import app.tabs.BaseActivity;
import app.tabs.TabbedActivity;
import app.taskui.TaskListFragment;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.GoalDetailActivity;

public class GoalTasksTab extends TaskListFragment
        implements ComponentManager.PurchaseListener, View.OnClickListener {


    /**
     * Stays null when the layout has no R.id.goal_statistics view, and refreshStatistics then
     * returns at once.
     */
    private GoalRowHolder statistics;

    /**
     * Built lazily by getQuickBarItem and kept for the fragment's life, so every menu action and
     * quick bar input uses the same instance.
     */
    private GoalQuickBar quickBar;

    /**
     * Casts the host activity, so this tab only works inside a TabbedActivity.
     */
    private TabbedActivity getGoalActivity() {
        return (TabbedActivity) getActivity();
    }

    /**
     * createTabRecord is passed as the runnable to refreshSkuDetailsAndRun for
     * "custom_tabs_unlimited", so the tab limit is checked only when that runnable runs.
     */
    private void checkUnlimitedTabs() {
        getController().getComponentCache().refreshSkuDetailsAndRun("custom_tabs_unlimited", new Runnable() {
            @Override
            public void run() {
                createTabRecord();
            }
        });
    }

    /**
     * When the store allows another custom tab, gets or creates the goal's tab record, rebuilds
     * the tabs and selects the first one; otherwise it opens the pro screen instead.
     */
    private void createTabRecord() {
        if (getStore().canAppendCustomTab()) {
            getController().getUiTabCache().getOrCreateGoalTab(getGoal());
            getGoalActivity().refreshTabs();
            getGoalActivity().selectTabByIndex(0);
        } else {
            getStore().openProScreen();
        }
    }

    /**
     * Removal has no limit check; it only changes the tab cache and the host's tab strip.
     */
    private void removeTab(){
        getController().getUiTabCache().removeGoalTab(getGoal());
        getGoalActivity().refreshTabs();
        // refreshOptionsMenu lets onPrepareOptionsMenu swap the delete item back to create.
        refreshOptionsMenu();
    }

    /**
     * The MenuTab settings go into GoalTabArgs, and their goal_id value picks the goal that this
     * tab shows.
     */
    public static GoalTasksTab newInstance(MenuTab info) {
        GoalTasksTab tab = new GoalTasksTab();
        tab.attachSaver(new GoalTabArgs(info));
        return tab;
    }

    /**
     * Returns quietly when there is no header view, no goal, the goal isNew, or the stat cache has
     * no entry for its id; otherwise it binds a row built from the goal and its summary.
     */
    private void refreshStatistics() {
        if (this.statistics == null) {
            return;
        }

        Goal goal = getGoal();
        if (goal == null) {
            return;
        }

        if (goal.isNew()) {
            return;
        }

        GoalStat sum = getController().getGoalStatCache().findGoal(getGoal().getId());
        if (sum == null) return;
        this.statistics.bindRow(
                new GoalRowHolder.GoalRowItem(getController(), goal)
                        .setSummary(sum));
    }

    /**
     * The quick bar text becomes the item's title unchanged, and the same item goes straight back
     * through the callback.
     */
    @Override
    public void onQuickBarInput(ContentItem item, String action, Callback callback) {
        item.getContent().getTitle().setValue(action);
        callback.onResult(item);
    }

    /**
     * The cast holds because newInstance and createSaver both attach a GoalTabArgs.
     */
    @Override
    public GoalTasksTab.GoalTabArgs getSaver(){
        return (GoalTasksTab.GoalTabArgs)super.getSaver();
    }

    /**
     * Returns an empty string, not null, when the goal id no longer resolves.
     */
    @Override
    public String getTitle() {
        ContentItem r = getGoal();
        return r == null ? "" : r.getTitle();
    }

    /**
     * refreshStatistics runs once here, and the change listener is set only when the header view
     * exists.
     */
    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        View statistics = this.findView(R.id.goal_statistics);
        if (statistics != null) {
            this.statistics = new GoalRowHolder(statistics,
                    new GoalRowHolder.GoalRowOptions(getContext(), this).setSelected(true));
            refreshStatistics();
            this.getModelAdapter().setChangeListener(new BaseListAdapter.OnChangeListener() {
                @Override
                public void onChanged() {
                    refreshStatistics();
                }
            });
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
    }

    /**
     * Statistics are refreshed after every reload so the header matches the list.
     */
    @Override
    public void reloadList() {
        super.reloadList();
        refreshStatistics();
    }


    /**
     * Fixed flag value handed to the base class for the quick bar.
     */
    @Override
    public int getQuickBarFlags() {
        return 1968;
    }

    /**
     * Sort menu for tasks inside a goal; TasksTab uses its own menu.
     */
    @Override
    protected int getSortMenuRes() {
        return R.menu.tab_tasks_in_goal;
    }

    /**
     * The sort order is stored on the goal itself. 2 is used both when the goal is missing and as
     * getChildSorting's default.
     */
    @Override
    public int getSortValue() {
        Goal report = this.getGoal();
        if (report == null) {
            Logger2.warnMissing();
            return 2;
        }
        return report.getExtended().getChildSorting(2);
    }

    /**
     * Same mask value that TasksTab returns.
     */
    @Override
    protected int getSortVisibilityMask() {
        return 46;
    }

    /**
     * onPostCreate searches this layout for R.id.goal_statistics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layoutId = R.layout.fragment_task_list_in_goal;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    protected void setSortOrder(int order) {
        // Without a goal nothing is sorted. The changed goal is written back through save.
        Goal goal = this.getGoal();
        if (goal == null)
            return;
        goal.getExtended().setChildSorting(order);
        // updates the model in store
        getController().save(goal);
    }

    /**
     * setSortOrder writes the new order onto the goal and saves it before the list reloads and the
     * UI updates.
     */
    @Override
    public void onSortSelected(int order) {
        setSortOrder(order);
        reloadList();
        updateUi();
    }

    /**
     * Rebuilds the goal arguments from a saved Bundle.
     */
    @Override
    protected GoalTabArgs createSaver(Bundle data) {
        return new GoalTabArgs(data);
    }

    /**
     * onPostCreate sets a change listener on this adapter so the statistics follow list changes.
     */
    @Override
    protected TaskListAdapter createPresenter() {
        return new ItemDataAdapter(this);
    }

    /**
     * Only the header's image area is handled; GoalRowOptions is given this fragment as its second
     * argument.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.row_image_layout && getGoal() != null) {
            getGoal().showAttachmentsIfAny(getAppActivity());
        }
    }

    /**
     * Every handled item returns true even when it does nothing, as edit and share do without a
     * goal; other items go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.menu_goal_edit:{
                if (getGoal() != null) {
                    GoalDetailActivity.start(getActivity(), getGoal());
                }
                return true;
            }
            case R.id.menu_main_tab_create:{
                checkUnlimitedTabs();
                return true;
            }
            case R.id.menu_main_tab_delete:{
                removeTab();
                return true;
            }
            // The model comes from GoalQuickBar.takeModel, and the explicit setTaskType replaces
            // whatever type that model carried.
            case R.id.menu_note_new: {
                Task item = getQuickBarItem().takeModel();
                item.setTaskType(0);
                openDetail(item);
                return true;
            }
            // The cast requires the host activity to be a BaseActivity; the dialog gets a
            // one-element array holding the current goal.
            case R.id.menu_save_template: {
                getController().getTemplateCache().showSelectDialog((BaseActivity) getActivity(), new Goal[]{getGoal()});
                return true;
            }
            // Schedules also have their reminders shifted to now, with a null second argument,
            // before the detail opens.
            case R.id.menu_schedule_new: {
                Task item = getQuickBarItem().takeModel();
                item.setTaskType(10000);
                item.shiftReminds(HumanClockDay.now(), null);
                openDetail(item);
                return true;
            }
            case R.id.menu_share: {
                if (getGoal() != null) {
                    ShareHelper.shareItem(getActivity(), getController(), getGoal());
                }
                return true;
            }
            case R.id.menu_task_new: {
                Task item = getQuickBarItem().takeModel();
                item.setTaskType(100);
                openDetail(item);
                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Arguments for this tab; the goal id is read from the tab model's settings.
     */
    static public class GoalTabArgs extends ScenarioBase {

        public GoalTabArgs(Bundle data) {
            super(data);
        }

        public GoalTabArgs(MenuTab tabInfo) {
            super(tabInfo);
        }

        /**
         * Returns null when the settings hold no goal_id, because null is the default passed to
         * getLong.
         */
        public Long getGoalId() {
            return getModel().getSettings().getLong("goal_id", null);
        }
    }


    /**
     * Looked up on every call instead of stored in a field; callers in this class treat a null
     * result as a missing goal.
     */
    public Goal getGoal() {
        Long goalId = getSaver().getGoalId();
        return getController().getGoalCache().getGoal(goalId);
    }

    /**
     * Inner, non-static class so createModel can reach the enclosing fragment's goal.
     */
    class GoalQuickBar extends TaskQuickBarItem {

        public GoalQuickBar(DataManager controller) {
            super(controller);
        }

        /**
         * Chooses the hint from the cached model's type, checking note before repeating, with the
         * task hint for anything else; getCached must return a Task here.
         */
        @Override
        public int getHintResId() {
            Task task = (Task) getCached();
            if (task.getTaskType().isNote()) {
                return R.string.quick_bar_input_hint_note;
            }
            if (task.getTaskType().isRepeating()) {
                return R.string.quick_bar_input_hint_schedule;
            }

            return R.string.quick_bar_input_hint_task;
        }

        /**
         * Example: if the previous task has a deadline starting on some day at 14:30 and no stop
         * day, the new task is shifted to that day with its time cleared, the stop stays null, and
         * the overdue policy is copied too.
         */
        @Override
        public Task createModel() {

            Task task = super.createModel();

            // assign to the current goal
            Goal goal = GoalTasksTab.this.getGoal();
            if (goal != null) {
                task.getGoal().copyIdsFrom(goal.getRecord());
            }

            Task lastAdded = (Task) getPrevious();
            if (lastAdded != null) {
                task.setTaskType(lastAdded.getTaskType().getValue().intValue());
                if (task.getTaskType().hasDeadline()) {

                    // Null days pass through unchanged; only non-null days have their time
                    // cleared.
                    HumanClockDay d1 = lastAdded.getDeadline().getStart().getValue();
                    HumanClockDay d2 = lastAdded.getDeadline().getStop().getValue();
                    task.shiftReminds(
                            d1 != null ? d1.clearTime() : d1,
                            d2 != null ? d2.clearTime() : d2);

                    // assign the same over due policy
                    task.getOverdue().copyFrom(lastAdded.getOverdue());
                }
            }
            return task;
        }

        @Override
        public Task takeModel() {
            return (Task) super.takeModel();
        }
    }

    /**
     * Lazily creates the single GoalQuickBar bound to this fragment's controller.
     */
    @Override
    public GoalQuickBar getQuickBarItem() {
        if (quickBar == null) {
            quickBar = new GoalQuickBar(getController());
        }
        return quickBar;
    }

    /**
     * Pairs with addPurchaseListener in onResume; the listener is removed before super.onPause.
     */
    @Override
    public void onPause() {
        getController().getComponentCache().removePurchaseListener(this);
        super.onPause();
    }

    /**
     * Exactly one of create and delete shows: create when the goal has no tab record, delete when
     * it has one.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(getController().getUiTabCache().findGoalTab(getGoal()) == null){
            TabbedActivity.showMenuItems(menu, R.id.menu_main_tab_create);
            TabbedActivity.hideMenuItems(menu, R.id.menu_main_tab_delete);
        }else{
            TabbedActivity.showMenuItems(menu, R.id.menu_main_tab_delete);
            TabbedActivity.hideMenuItems(menu, R.id.menu_main_tab_create);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public boolean isQuickBarEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ComponentManager controller = getController().getComponentCache();
        // Refreshes "custom_tabs_unlimited" each time onResume runs. The listener added here is removed
        // in onPause.
        controller.refreshSkuDetails("custom_tabs_unlimited");
        controller.addPurchaseListener(this);
    }

    /**
     * Purchases cause no action here; tab creation re-checks the limit in the callback passed from
     * checkUnlimitedTabs.
     */
    @Override
    public void onPurchases(ComponentList components) {

    }
}
