/*
 * Task-list tab whose rows come from an OverdueTaskList presenter. Its arguments are kept in a
 * ScenarioBase that newInstance2 attaches and createSaver rebuilds from the saved bundle after
 * recreation. Quick-bar text becomes the title of the new item, which is then handed straight to
 * the callback.
 */
package app.fragments;

import android.os.Bundle;

import app.callbacks.Callback;
import app.list.OverdueTaskList;
import app.list2.TaskListAdapter;
import app.model.MenuTab;
import app.quickbar2.TaskQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;

/**
 * Tab "tasks_next_7_days": tasks and repeat occurrences up to seven days ahead, listed through
 * OverdueTaskList.
 */
public class Next7DaysFragment extends TaskListFragment {

    private TaskQuickBarItem itemFactory;

    public static Next7DaysFragment newInstance2(MenuTab tab) {
        Next7DaysFragment fragment = new Next7DaysFragment();
        fragment.attachSaver(new ScenarioBase(tab));
        return fragment;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
        // Must build the same saver type that newInstance2 attaches, so the restored fragment
        // reads its tab back in the same form.
        return new ScenarioBase(savedInstanceState);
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
        return new OverdueTaskList(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_tasks_next_7_days);
    }

    @Override
    public int getQuickBarFlags() {
        return 4000;
    }

    @Override
    public void onQuickBarInput(ContentItem item, String text, Callback callback) {
        item.getContent().setTitle(text);
        callback.onResult(item);
    }

    /**
     * Created on first use and reused after that.
     */
    @Override
    public TaskQuickBarItem getQuickBarItem() {
        if (itemFactory == null) {
            // A plain TaskQuickBarItem, so tasks made from the quick bar get no day set here,
            // unlike the factory of the today tab.
            itemFactory = new TaskQuickBarItem(getController());
        }
        return itemFactory;
    }
}
