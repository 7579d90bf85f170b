package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;

import app.fragments.TaskDetailFragment;
import app.model.DialogOption;
import app.model.OptionList2;
import app.model.Task;
import app.tabs.GoalTabHost;
import app.tabs.TypedModelDetailActivity;

import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

import org.ixvavel.android.R;

/**
 * Screen that edits one task in a TaskDetailFragment; the goal of the task is chosen in the
 * toolbar spinner. Dialog fragments opened by the editor report their save here, and it is passed
 * on to the fragment.
 */
public class TaskDetailActivity extends TypedModelDetailActivity<TaskDetailFragment, Task>
        implements GoalTabHost, OwnerListener {

    /**
     * Opens the editor; the result (request code 14) carries "model" and "model_action_result".
     */
    public static void start(Activity activity, Task model) {
        Intent i = new Intent(activity, TaskDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    /**
     * Same as start; used for models created from the quick bar or the FAB.
     */
    public static void open(Activity activity, Task model) {
        start(activity, model);
    }

    @Override
    protected TaskDetailFragment createDetailFragment(Task model) {
        return TaskDetailFragment.newInstance(model);
    }

    /**
     * The task menu: share, notification, pin or unpin as a tab, delete.
     */
    @Override
    protected int getMenuResId() {
        return R.menu.menu_task_detail;
    }

    @Override
    public void setGoalOptions(OptionList2 options, int selected) {
        setSpinnerItems(options, selected);
    }

    @Override
    protected void onSpinnerItemSelected(DialogOption option) {
        TaskDetailFragment fragment = getDetailFragment();
        if (fragment != null && option instanceof TaskDetailFragment.GoalItem) {
            fragment.onGoalChosen((TaskDetailFragment.GoalItem) option);
        }
    }

    @Override
    public void onSaveRequested(ToolbarFragment fragment) {
        TaskDetailFragment detail = getDetailFragment();
        if (detail != null) {
            detail.onSaveRequested(fragment);
        }
    }
}
