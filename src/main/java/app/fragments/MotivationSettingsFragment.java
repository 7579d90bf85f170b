/*
 * Edits a Goal's motivation reminders and saves each change as it happens. The Goal comes from the
 * "model" argument. A RepeatConditionPresenter draws the reminder list, and the list view's add
 * and edit callbacks open a RepeatConditionDialog tagged with the owner name
 * "motivation_settings". When that dialog saves, onSaveRequested copies its condition into the
 * Goal and runs onBeforeSave, which refreshes the presenter and then saves. Model listeners and
 * the presenter's change listener all call autoSave.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import app.clock.HumanClockDay;
import conditions.PresenterMode;
import conditions.RepeatConditionCallbacks;
import conditions.RepeatConditionPresenter;
import app.dialog.RepeatConditionDialog;
import app.log.Logger2;
import app.model.Goal;
import app.model.RepeatCondition;
import app.taskui.ModelEditFragment;
import ui.fragment.ModelFragment;
import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

import org.ixvavel.android.R;
import org.ixvavel.android.views.detail.TimeRepeatConditionListView;

public class MotivationSettingsFragment
        extends ModelEditFragment<Goal>
        implements OwnerListener {

    public static MotivationSettingsFragment newInstance(Goal goal) {
        MotivationSettingsFragment detailsFragment = new MotivationSettingsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("model", goal);

        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    private void showConditionEditor(RepeatCondition repeatCondition) {
        // With no condition given, a new reminder is created at the current hour and minute 0; at
        // 14:37, for example, it starts at 14:00. The owner tag must match the check in
        // onSaveRequested.
        RepeatConditionDialog fragment = RepeatConditionDialog.newInstance(repeatCondition == null
                ? getEditableModel().createReminder(HumanClockDay.today(true).getHour(), 0)
                : repeatCondition, "motivation_settings");

        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added over android.R.id.content, so the dialog covers the activity without replacing
        // this fragment.
        t.add(android.R.id.content, fragment).commit();
    }

    /**
     * Assigned in onPostCreate. onBeforeSave, refreshConditions and onResume dereference it, so it
     * must be set before any of them runs.
     */
    RepeatConditionPresenter repeatConditionPresenter;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set again here without a null check, because in onCreate the editable model may not have
        // existed yet.
        getEditableModel().setListener(model -> autoSave());

        repeatConditionPresenter = new RepeatConditionPresenter(
                getController(), getEditableModel(),
                getEditableModel().isNew() ? PresenterMode.EDIT : PresenterMode.PREVIEW);

        repeatConditionPresenter.attach(getView(), R.id.goal_motivation_remind_condition_list);
        repeatConditionPresenter.setListener(new RepeatConditionCallbacks.Listener() {
            @Override
            public void onChanged() {
                autoSave();
            }
        });

        TimeRepeatConditionListView list = (TimeRepeatConditionListView) findView(R.id.goal_motivation_remind_condition_list);
        list.setOnRepeatConditionListListener(new TimeRepeatConditionListView.OnRepeatConditionListListener() {
            @Override
            public void onEdit(RepeatCondition condition) {
                showConditionEditor(condition);
            }

            @Override
            public void onAdd() {
                showConditionEditor(null);
            }

            @Override
            public void onSave(RepeatCondition condition) {
                // A save from the list adds the condition as a new reminder, while a save from the
                // dialog goes through onSaveRequested and updates an existing one.
                getEditableModel().addMotivationRemind(condition);
                onBeforeSave();
            }
        });
    }

    @Override
    protected int getDeleteMessageRes() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getOriginalModel() != null) {
            getOriginalModel().setListener(model -> autoSave());
        }

        if (getEditableModel() != null) {
            getEditableModel().setListener(model -> autoSave());
        }
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        repeatConditionPresenter.refresh();
        save();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_motivation_settings, viewGroup, false);
    }

    @Override
    protected Goal loadModelFromArgs() {
        if (getArguments() != null) {
            Goal goal = (Goal) getArguments().getParcelable("model");
            if (goal != null) {
                return goal;
            }
        }

        // When there is no usable argument, a blank Goal is returned after an error is logged, so
        // the screen still opens.
        Goal goal = new Goal();
        Logger2.error("Goal can`t be null");
        return goal;
    }

    protected void refreshConditions() {
        repeatConditionPresenter.refresh();
    }

    @Override
    public void onSaveRequested(ToolbarFragment fragment) {
        // Only dialogs opened by this screen are handled; a ToolbarFragment with any other owner
        // name is ignored.
        if (fragment instanceof RepeatConditionDialog
                && "motivation_settings".equals(fragment.getOwnerName())) {
            ModelFragment editor = (RepeatConditionDialog) fragment;
            getEditableModel().updateMotivationRemind((RepeatCondition) editor.getEditableModel());
            onBeforeSave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConditions();
    }
}
