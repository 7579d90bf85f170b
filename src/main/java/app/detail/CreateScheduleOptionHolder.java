/*
 * Offers to turn a regular task into a repeating one. A click clones the task and asks the ad
 * manager whether the schedule may be saved. It then builds a weekly repeat condition on the
 * deadline's weekday and opens a RepeatConditionDialog tagged "create_from_schedule" over the
 * content. The task itself changes only when that dialog's save reaches onSaveRequested. At that
 * point the task type, deadline and repeat condition are written, the task is saved, and existing
 * reminders are copied onto the new schedule.
 */
package app.detail;

import android.view.View;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.dialog.RepeatConditionDialog;
import app.model.LabeledSelection;
import app.model.RepeatCondition;
import app.model.Remind;
import app.model.Task;
import app.model2.RepeatSettings;
import app.model3.ModelList;
import app.tabs.BaseActivity;
import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class CreateScheduleOptionHolder extends DetailOptionHolder<Task> implements OwnerListener {

    public CreateScheduleOptionHolder(
            BaseActivity context, 
            Task model, 
            View root,
            DetailOptionListener callback) {
        super(context, model, root, callback);

        setClickListeners(R.id.detail_option_create_schedule_layout);
    }

    @Override
    protected void updateView() {
        View tabLayout = findView(R.id.detail_option_create_schedule_layout);
        if (tabLayout == null) {
            return;
        }

        // The row is shown only for regular tasks.
        boolean visible = getModel().getTaskType().isRegular();
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void createSchedule() {
        Task model = getModel();

        if (model == null) {
            MainApp.reportUnexpected();
            return;
        }

        // The deadline is read from the original task before anything else.
        HumanClockDeadline deadline = model.getDeadline().toDeadline();


        // The clone is used only for the permission check and for building the condition. The real
        // task stays unchanged until the dialog saves.
        Task scheduleModel = model.clone();
        scheduleModel.setTaskType(10000);

        // If the schedule may not be saved, the pro screen opens and no dialog is shown.
        if (!getActivity().getAdManager().canSaveSchedule(scheduleModel)) {
            getActivity().getAdManager().openProScreen();
            return;
        }

        RepeatCondition condition = scheduleModel.createRepeatCondition();

        // calculate start day
        int startDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The weekday defaults to today. The deadline's from end wins over its to end. For
        // example, a deadline running from a Tuesday to a Friday gives Calendar.TUESDAY.
        if (!deadline.isEmpty()) {
            if (deadline.getFrom() != null) {
                startDayOfWeek = deadline.getFrom().toCalendar().get(Calendar.DAY_OF_WEEK);
            } else if (deadline.getTo() != null) {
                startDayOfWeek = deadline.getTo().toCalendar().get(Calendar.DAY_OF_WEEK);
            }
        }

        // repeat on the start day of week
        int repeatDaysOfWeek = RepeatSettings.toWeekdayBit(startDayOfWeek);

        // The single weekday bit from RepeatSettings becomes the weekly mask, so the schedule
        // repeats on that one day.
        condition.getMethod().setWeekly((long) repeatDaysOfWeek);

        // copy deadline
        if (!deadline.isEmpty()) {
            // The deadline is copied into the condition only if it is not empty, so the condition
            // keeps its own default otherwise.
            condition.getDeadline().setRange(deadline);
        }

        // prepare fragment
        RepeatConditionDialog fragment = RepeatConditionDialog.newInstance(condition, "create_from_schedule");

        // Create new fragment and transaction
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Add the fragment over the content and put the transaction on the back stack
        transaction.setTransition(4097);
        // The dialog is added as a fragment over android.R.id.content and recorded on the back
        // stack, so Back pops it.
        transaction.add(android.R.id.content, fragment).addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_option_create_schedule_layout) {
            createSchedule();
        }
    }

    @Override
    protected String summaryKey() {
        return getModel().getTaskType().toString();
    }

    @Override
    public void onSaveRequested(ToolbarFragment ownerName) {
        // Only a RepeatConditionDialog carrying the same tag that createSchedule passes to
        // newInstance is handled. Any other save request is ignored.
        if (!(ownerName instanceof RepeatConditionDialog)) {
            return;
        }

        if (!"create_from_schedule".equals(ownerName.getOwnerName())) {
            return;
        }

        RepeatCondition outCondition = ((RepeatConditionDialog) ownerName).getEditableModel();

        // create schedule with new repeating condition
        Task task = getModel();

        // Reminders are read before the task type, deadline and condition are changed.
        ModelList<Remind> reminders = 
                task.getAttachmentQuery().resolveRemindsFor(getRepository());

        // save model changes
        task.setTaskType(10000);
        // The deadline is reset from the current moment with a null second argument. Then the
        // edited condition from the dialog is attached.
        task.updateDeadline(
                getRepository(),
                HumanClockDay.now(),
                null);
        task.addRepeatCondition(getRepository(), outCondition);
        getRepository().save(task);
        
        // populate existing reminders
        ArrayList<LabeledSelection> schedules = task.buildSchedules();
        // Reminders are copied only when the task yields exactly one schedule. Each old reminder
        // becomes a new Remind on that schedule's task and selection, keeping its method. With
        // zero or several schedules, nothing is copied.
        if (reminders != null && reminders.size() > 0 && schedules.size() == 1) {
            LabeledSelection schedule = schedules.get(0);
            for (Remind remind : reminders) {

                Remind newRemind = new Remind(
                        100,
                        schedule.getTask().getId(),
                        schedule.getSelection());
                newRemind.setMethod(remind.getMethod());
                task.addReminder(getRepository(), newRemind);
            }
        } 
        

        // notifyUpdated redraws the row and tells the listener first. Then the listener is told
        // the option was shown and changed.
        notifyUpdated();
        notifyShown();
        notifyChanged();
    }
}
