/*
 * Shared base for fragments that list tasks and also serve as the list callbacks. It inflates the
 * task list layout and passes a successful day-picker result to the adapter as a calendar-day
 * setting. A click on a Task, or a request to open a detail, starts the task detail screen, while
 * other model types are ignored.
 */
package app.taskui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.clock.HumanClockDay;
import app.callbacks.ListCallbacks;
import app.list2.TaskListAdapter;
import app.model.Task;
import app.model3.Model;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.TaskDetailActivity;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

/**
 * Base list of tasks
 */
public abstract class BaseTasksFragment
        extends BaseModelsFragment<TaskListAdapter>
        implements ListCallbacks {

    public abstract void applyDefaultSort();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tasks,container,false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result that is not OK, or that has no data, stops here, so in that case other request
        // codes are not forwarded to the superclass either.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }

        // request code of the day picker
        if (6 != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        final HumanClockDay calendarDay = data.getParcelableExtra("calendarDay");

        // When there is no adapter yet, the picked day is dropped.
        if (null != getModelAdapter()) {
            getModelAdapter().applySetting(calendarDay);
        }

    }

    @Override
    public void onModelClick(final Model item) {
        if (!(item instanceof Task)) {
            return;
        }
        final Task task = (Task) item;
        TaskDetailActivity.start(getActivity(), task);
    }

    @Override
    public void openDetail(final Model item) {
        onModelClick(item);
    }

}
