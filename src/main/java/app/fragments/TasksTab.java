/*
 * Lists all tasks in a tab, with a ReportDataAdapter as presenter and a plain TaskQuickBarItem
 * whose text becomes the new item's title. Arguments come from the tab model, and TasksTabArgs
 * supplies 4 as the default sorting.
 */
package app.fragments;

import android.os.Bundle;

import app.list.ReportDataAdapter;
import app.callbacks.Callback;
import app.todo.model.ContentItem;
import app.list2.TaskListAdapter;
import app.model.MenuTab;
import app.quickbar2.TaskQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;

import org.ixvavel.android.R;

public class TasksTab extends TaskListFragment {

    public static TasksTab newInstance(MenuTab info) {
        TasksTab tab = new TasksTab();
        tab.attachSaver(new TasksTabArgs(info));
        return tab;
    }

    @Override
    protected int getSortMenuRes() {
        return R.menu.tab_tasks;
    }

    @Override
    protected int getSortVisibilityMask() {
        return 46;
    }

    @Override
    protected TaskListAdapter createPresenter() {
        return new ReportDataAdapter(this);
    }

    @Override
    public void onQuickBarInput(final ContentItem item, final String action, final Callback callback) {
        item.getContent().getTitle().setValue(action);
        callback.onResult(item);
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
    }

    /**
     * Fixed flag value handed to the base class for the quick bar; it differs from the value
     * GoalTasksTab returns.
     */
    public int getQuickBarFlags() {
        return 4000;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_tasks_all);
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle data) {
        return new TasksTabArgs(data);
    }

    /**
     * Overrides only the default sorting; everything else comes from ScenarioBase.
     */
    static class TasksTabArgs extends ScenarioBase {

        public TasksTabArgs(Bundle data) {
            super(data);
        }

        public TasksTabArgs(MenuTab menuTab) {
            super(menuTab);
        }

        @Override
        protected int getDefaultSorting() {
            return 4;
        }
    }

    /**
     * Created lazily by getQuickBarItem and reused after that.
     */
    private TaskQuickBarItem adapter;

    @Override
    public TaskQuickBarItem getQuickBarItem() {
        if (adapter == null) {
            adapter = new TaskQuickBarItem(getController());
        }
        return adapter;
    }

    public boolean isQuickBarEnabled() {
        return true;
    }
}
