/*
 * Dialog offering five date actions for a task. A click on any of them is mapped to a code from 1
 * to 5 and passed to the listener, and the dialog then closes.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.model.Task;

import org.ixvavel.android.R;

public class TaskActionDialog extends BaseDialog {

    public interface ActionListener {
        void onActionSelected(int action);
    }

    private final Task task;
    private final ActionListener listener;

    public TaskActionDialog(Context context, Task task, ActionListener listener) {
        super(context);

        this.task = task;
        this.listener = listener;

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_task_action_tools, null);

        setView(view);

        view.findViewById(R.id.action_today).setOnClickListener(this);
        view.findViewById(R.id.action_tomorrow).setOnClickListener(this);
        view.findViewById(R.id.action_next_week).setOnClickListener(this);
        view.findViewById(R.id.action_chose_day).setOnClickListener(this);
        view.findViewById(R.id.action_clean_date).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for its own button ids; for these action views it does
        // nothing.
        super.onClick(view);

        int action = -1;
        switch (view.getId()) {
            case R.id.action_today: action = 1; break;
            case R.id.action_tomorrow: action = 2; break;
            case R.id.action_next_week: action = 3; break;
            case R.id.action_chose_day: action = 4; break;
            case R.id.action_clean_date: action = 5; break;
        }

        // Views without an action code, such as the base buttons, keep -1. They neither notify the
        // listener nor dismiss here.
        if (action > 0) {
            this.listener.onActionSelected(action);
            dismiss();
        }
    }
}
