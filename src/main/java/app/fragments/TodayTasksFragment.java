/*
 * Task-list tab for today whose rows come from a TodayTaskList presenter, with arguments kept in a
 * ScenarioBase that newInstance attaches and createSaver rebuilds after recreation. Quick-bar text
 * sets the title of an item made by the nested factory, which passes today to each new task so it
 * lands in this tab's list.
 */
package app.fragments;

import android.os.Bundle;

import app.callbacks.Callback;
import app.clock.HumanClockDay;
import app.list.TodayTaskList;
import app.list2.TaskListAdapter;
import app.manager.DataManager;
import app.model.MenuTab;
import app.model.Task;
import app.quickbar2.TaskQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;

/**
 * Tab "tasks_today": today's tasks and repeat occurrences, listed through TodayTaskList.
 */
public class TodayTasksFragment extends TaskListFragment {

    private TodayItemFactory itemFactory;

    public static TodayTasksFragment newInstance(MenuTab tab) {
        TodayTasksFragment fragment = new TodayTasksFragment();
        fragment.attachSaver(new ScenarioBase(tab));
        return fragment;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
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
        return new TodayTaskList(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_tasks_today);
    }

    @Override
    public int getQuickBarFlags() {
        return 4032;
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
            // The inner factory gets the fragment's controller as its DataManager and hands it on
            // to the TaskQuickBarItem constructor.
            itemFactory = new TodayItemFactory(getController());
        }
        return itemFactory;
    }

    /**
     * Quick-bar tasks get today as their day, so they show in this list.
     */
    class TodayItemFactory extends TaskQuickBarItem {

        public TodayItemFactory(DataManager dataManager) {
            super(dataManager);
        }

        @Override
        public Task createModel() {
            Task task = super.createModel();
            // The day is read from the clock on every call rather than once, so a task created
            // just after midnight gets the new day, not the one when the factory was built.
            task.applyGoal(HumanClockDay.now());
            return task;
        }
    }
}
