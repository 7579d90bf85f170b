/*
 * Shows one task's detail inside a tab: the task id comes from the tab model's settings and the
 * task is loaded from the task cache. A missing task or missing fragment arguments fall back to a
 * new empty Task after a log. The options menu is rebuilt from the task detail menu and the main
 * menu, and it is refreshed after creation and before each save.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.MenuTab;
import app.model.Task;
import app.taskui.BaseFragment2;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class TaskDetailTab extends TaskDetailFragment {

    public static TaskDetailTab newInstance(MenuTab tabInfo) {
        TaskDetailTab tab = new TaskDetailTab();
        tab.attachSaver(new TaskTabArgs(tabInfo));
        return tab;
    }

    @Override
    public String getScreenName() {
        // Returns an empty string, not null, when there is no task.
        Task task = getEditableModel();
        return task == null ? "" : task.getTitle();
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        onBeforeSave();
    }

    @Override
    protected Task loadModelFromArgs() {

        Long taskId = getTabArgs().getTaskId();
        Task model = getController().getTaskCache().getTaskById(taskId);

        // Needs both fragment arguments and a cached task; otherwise it logs and returns a blank
        // Task, so this method never returns null.
        if (getArguments() != null && model != null)
            return model;
        MainApp.logMissingModel();
        return new Task();
    }

    @Override
    public void onBeforeSave() {
        if (getActivity() != null) {
            refreshOptionsMenu();
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from piling up when the menu is created again.
        menu.clear();
        inflater.inflate(R.menu.menu_task_detail, menu);
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_detail_tab, container, false);
    }

    public TaskDetailTab.TaskTabArgs getTabArgs() {
        return (TaskDetailTab.TaskTabArgs) getSaver();
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle data) {
        return new TaskDetailTab.TaskTabArgs(data);
    }

    public static class TaskTabArgs extends ScenarioBase {

        public TaskTabArgs(Bundle data) {
            super(data);
        }

        public TaskTabArgs(MenuTab tabInfo) {
            super(tabInfo);
        }

        /**
         * Returns null when the settings hold no task_id.
         */
        public Long getTaskId() {
            return getModel().getSettings().getLong("task_id", null);
        }
    }
}
