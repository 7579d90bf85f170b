/*
 * Lists schedules through the shared task-list base class, supplying its own layout, sort menu,
 * quick-bar item and saved state. Quick-bar text becomes the title of the given item.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.Callback;
import app.list.AllTasksListAdapter;
import app.list2.TaskListAdapter;
import app.model.MenuTab;
import app.model3.Model;
import app.quickbar2.BaseQuickBarItem;
import app.quickbar2.ScheduleQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;

/**
 * Task list for schedules whose rows come from an AllTasksListAdapter. Rows can be reordered but not
 * selected.
 */
public class ScheduleListFragment extends TaskListFragment {

    /**
     * Created on the first call to getQuickBarItem and reused after that.
     */
    private ScheduleQuickBarItem dataSource;

    public static ScheduleListFragment newInstance(MenuTab menuTab) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        fragment.attachSaver(new ScheduleListArgs(menuTab));
        return fragment;
    }

    @Override
    public void onQuickBarInput(
            ContentItem item,
            String mQuickBarInput,
            Callback callback
    ) {
        // The input is written straight into the item's title without checks, and the same item is
        // returned at once through the callback.
        item.getContent().getTitle().setValue(mQuickBarInput);
        callback.onResult(item);
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_schedules);
    }

    public void onLoadingChanged(boolean val) {

    }

    @Override
    public int getQuickBarFlags() {
        return 2048;
    }

    @Override
    protected int getSortMenuRes() {
        return R.menu.tab_schedules;
    }

    @Override
    protected int getSortVisibilityMask() {
        return 46;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_schedules, container, false);
    }

    @Override
    protected TaskListAdapter createPresenter() {
        return new AllTasksListAdapter(this);
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        // Created once and shared across calls.
        if (dataSource == null) {
            dataSource = new ScheduleQuickBarItem(getController());
        }
        return dataSource;
    }

    public boolean isSelectable(Model model) {
        return false;
    }

    public boolean isReorderable() {
        return true;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
        // Restored state uses the same type that newInstance attaches, so collapsible state
        // survives re-creation.
        return new ScheduleListArgs(savedInstanceState);
    }

    /**
     * Collapsible list state built from a tab or from a saved bundle, with its own default
     * sorting.
     */
    static class ScheduleListArgs extends CollapsibleState {
        public ScheduleListArgs(Bundle savedInstanceState) {
            super(savedInstanceState);
        }

        public ScheduleListArgs(MenuTab menuTab) {
            super(menuTab);
        }

        @Override
        protected int getDefaultSorting() {
            return 2;
        }
    }
}
