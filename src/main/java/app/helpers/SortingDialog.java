/*
 * Shows a dialog that sets the sort order of tasks, goals and categories, each through its own
 * radio group. The groups start on the buttons matching the current AppSettings values. Apply
 * converts the checked buttons back into sort codes, stores them through the AppSettings setters
 * and calls MainApp.reloadData; Cancel stores nothing. The position argument only decides which
 * sections are made visible.
 */
package app.helpers;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.tabs.BaseActivity2;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class SortingDialog {

    public static void showSortingDialog(BaseActivity2 activity, final int position) {

        View v = View.inflate(activity, R.layout.dialog_sort_config, null);

        // visibility
        View viewSortCategory = v.findViewById(R.id.sorting_category_layout);
        View viewSortGoal = v.findViewById(R.id.sorting_goal_layout);
        View viewSortTask = v.findViewById(R.id.sorting_task_layout);
        // Position 1, 2 or 3 makes only the category, goal or task section visible, and any other
        // value, such as 0, makes all three visible.
        switch (position) {
            case 1:
                viewSortCategory.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewSortGoal.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewSortTask.setVisibility(View.VISIBLE);
                break;
            default:
                viewSortCategory.setVisibility(View.VISIBLE);
                viewSortGoal.setVisibility(View.VISIBLE);
                viewSortTask.setVisibility(View.VISIBLE);
        }

        // existing values
        final RadioGroup sortingTasks = (RadioGroup) v.findViewById(R.id.sorting_tasks);
        int taskSort = AppSettings.getSortingTasks(activity);
        int checkId = R.id.sorting_tasks_by_default;
        // Task codes map one to one: 0 is default, 1 created, 2 title and 3 manual.
        // getSortingTasks has already turned any other stored value into 0.
        switch(taskSort){
            case 1:
                checkId = R.id.sorting_tasks_by_created;
                break;
            case 2:
                checkId = R.id.sorting_tasks_by_title;
                break;
            case 3:
                checkId = R.id.sorting_tasks_by_manual;
                break;
        }
        sortingTasks.check(checkId);

        final RadioGroup sortingGoals = (RadioGroup) v.findViewById(R.id.sorting_goals);
        int goalSort = AppSettings.getSortingGoals(activity);
        checkId = R.id.sorting_goal_by_default;
        // Code 1 checks the title button and 2 the manual button; any other code checks the
        // default button.
        switch(goalSort){
            case 1:
                checkId = R.id.sorting_goal_by_title;
                break;
            case 2:
                checkId = R.id.sorting_goal_by_manual;
                break;
        }
        sortingGoals.check(checkId);

        final RadioGroup sortingCategories = (RadioGroup) v.findViewById(R.id.sorting_categories);
        int tagSort = AppSettings.getSortingCategories(activity);
        checkId = R.id.sorting_category_by_default;
        // Same mapping as goals: 1 is title, 2 is manual, and anything else selects the default
        // button.
        switch (tagSort) {
            case 1:
                checkId = R.id.sorting_category_by_title;
                break;
            case 2:
                checkId = R.id.sorting_category_by_manual;
                break;
        }
        sortingCategories.check(checkId);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.sorting_dialog_title)
                .setView(v)
                .setPositiveButton(R.string.apply, (dialog, which) -> {
                    // TASKS
                    int checked = sortingTasks.getCheckedRadioButtonId();
                    // When no button is checked, getCheckedRadioButtonId returns -1, so the code
                    // stays 0, the same as the default button.
                    int taskSort1 = 0;
                    if (checked == R.id.sorting_tasks_by_created) {
                        taskSort1 = 1;
                    } else if (checked == R.id.sorting_tasks_by_title) {
                        taskSort1 = 2;
                    } else if (checked == R.id.sorting_tasks_by_manual) {
                        taskSort1 = 3;
                    }
                    AppSettings.setSortingTasks(activity, taskSort1);

                    // GOALS
                    checked = sortingGoals.getCheckedRadioButtonId();
                    // Manual is written as 2, title as 1, and the default button as 0.
                    int goalSort1 = 0;
                    if(checked == R.id.sorting_goal_by_manual) {
                        goalSort1 = 2;
                    } else if(checked == R.id.sorting_goal_by_title) {
                        goalSort1 = 1;
                    }
                    AppSettings.setSortingGoals(activity, goalSort1);

                    // CATEGORIES
                    checked = sortingCategories.getCheckedRadioButtonId();
                    int tagSort1 = 0;
                    if (checked == R.id.sorting_category_by_manual) {
                        tagSort1 = 2;
                    } else if (checked == R.id.sorting_category_by_title) {
                        tagSort1 = 1;
                    }
                    AppSettings.setSortingCategories(activity, tagSort1);

                    // Runs after all three values are stored, so the reload sees the new sort
                    // settings.
                    MainApp.reloadData();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
