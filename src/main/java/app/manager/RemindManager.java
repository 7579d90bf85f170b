/*
 * Keeps one system alarm armed for the next due stored reminder, posts task notifications when
 * reminders come due, and handles snoozing, completing and cancelling them. Reminder records live
 * in a RemindDao store. Other parts of the app save or update tasks, and this code generates or
 * rewrites matching reminders, then calls reinstallRemindsSafe to re-arm the alarm. When the alarm
 * fires, processActualReminds sorts the due reminders, executes at most one as a notification, and
 * re-arms again. The only state shared between calls is currentRemind, which stops the same
 * reminder being re-armed twice. Notification ids come from the task rather than the reminder, so
 * posting and cancelling must both derive them through getNotificationId.
 */
package app.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.dao.Dependency;
import app.dao.DependencyList;
import app.dao.RemindDao;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;

import app.dialog.SnoozeDialog;

import app.format.DateText;

import app.helpers.AppSettings;
import app.helpers.PendingIntents;

import app.log.Logger2;

import app.model.EntryList;
import app.model.MapRepeatList;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Remind;
import app.model.Task;
import app.model.TaskExtra;

import app.model2.DeadlineItem;
import app.model2.TaskTypeField;
import app.model2.TimeOffset2;

import app.model3.ModelList;

import app.todo.model.ContentItem;

import java.util.Calendar;
import java.util.Iterator;

import presenter.ModelPresenter;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.SnoozeActivity;
import org.ixvavel.android.receivers.RemindReceiver;
import org.ixvavel.android.receivers.TaskDoneReceiver;

/**
 * Presenter over Remind records: the store does persistence, and this class adds scheduling,
 * notification and task-lookup rules on top.
 */
public final class RemindManager extends ModelPresenter<Remind, RemindDao> {

    /**
     * Last reminder handed to RemindReceiver.setAlarm. It is held only in memory, so a new
     * instance re-arms on its first reinstall even if nothing changed.
     */
    private Remind currentRemind;


    public RemindManager(DataManager dataManager) {
        super(dataManager);
    }

    @Override
    protected RemindDao createStore(DataManager dataManager) {
        // Factory hook for the presenter's store. It is built from the same DataManager the
        // presenter receives.
        return new RemindDao(dataManager);
    }


    /**
     * Only logs each entry's record key and refreshes widgets. An empty list returns before the
     * widget update.
     */
    private void notifyReminds(EntryList list) {
        if (list.size() == 0) {
            return;
        }
        // The raw iterator casts every entry to Remind, so the list must hold only Remind entries.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Log.d("RemindManager", "Notify system remind: id"
                    + ((Remind) iterator.next()).getRecord().getKey());
        }
        MainApp.updateWidgets(getContext());
    }

    private void cancelRemindList(EntryList list) {
    }

    //region Reinstall Reminds

    private void refreshReminds() {
        // Order matters: repeat reminders for every task first, then motivation reminders for
        // repeat conditions, then today's goal report is reloaded so it sees the new records.
        createRepeatRemindsForAll();
        createRemindsForTasks();
        getComponent().getReportGoalCache().reloadToday();
    }

    /**
     * Works in two phases. It may first create a day-change reminder and regenerate reminders. It
     * then arms the alarm for whatever the store reports as next due, unless that reminder is
     * already armed at the same time.
     */
    private void reinstallReminds() {
        Log.d("RemindManager", "Reinstall reminds");

        // A null result here is treated as a day change, and it is the only path that regenerates
        // reminders for all tasks and conditions.
        Remind rem = getStore().popNext();
        if (rem == null) {
            Log.d("RemindManager", "Day changed");

            rem = new Remind();
            rem.getModel().getType().setValue(10000);
            // Placed at one minute past midnight tomorrow. Called on a Tuesday at 15:30, it gets
            // Wednesday 00:01.
            rem.getResult().setValue(HumanClockDay.now().addDays(1).withHourMinute(0, 1));

            // The same Calendar instance is used for both created and updated, so a new record
            // starts with equal timestamps.
            Calendar calendar = Calendar.getInstance();
            rem.getTimed().getCreated().setCalendar(calendar);
            rem.getTimed().getUpdated().setCalendar(calendar);

            getStore().save(rem);

            refreshReminds();
        }

        // Looked up again, not taken from popNext, so a reminder created or regenerated just above
        // is considered. If none is found, the previously set alarm is left as it was.
        rem = getStore().findNextDue();
        if (rem == null) {
            Logger2.logError("Next remind not found");
            return;
        }

        // Both the record id and the result time must match to skip. A snoozed reminder keeps its
        // id but gets a new time, so it is re-armed.
        if (currentRemind != null && currentRemind.getRecord().getId().equals(rem.getRecord().getId())
                && currentRemind.getResult().equals(rem.getResult())) {
            return;
        }

        currentRemind = rem;
        RemindReceiver.setAlarm(getContext(), rem);

        // The installed flag is set and persisted only after setAlarm, so the stored flag follows
        // the alarm actually requested.
        rem.getInstalled().setEnabled(true);
        getStore().markInstalled(rem);
    }

    /**
     * Static so callers holding only a DataManager can use it. It returns false and posts nothing
     * when the reminder is null, its task cannot be resolved, the task is already done, or the
     * NotificationManager is unavailable. On success it posts one notification and then updates
     * the task.
     */
    public static boolean showNotification(DataManager dm, Remind rem) {
        if (rem == null) {
            Log.e("RemindManager", "Remind is null");
            return false;
        }
        Log.d("RemindManager", "Show notification. Remind: " + rem.toString());

        Long remId = rem.getRecord().getId();

        Task task = dm.getRemindCache().findTaskByRemind(rem);
        if (task == null) {
            Log.e("RemindManager", "Task is null: remindId=" + remId);
            return false;
        }

        if (task.getDone().isSet()) {
            Log.e("RemindManager",
                    "Task is done task: title="
                            + task.getTitle() + ", remindId=" + remId);
            return false;
        }

        Log.d("RemindManager",
                "Notify task: title="
                        + task.getTitle() + ", remindId=" + remId);

        Context context = dm.getContext();
        NotificationManager nm
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }

        // intent
        Intent intent;
        // Medium-type tasks open the motivation screen keyed by task id. Every other task opens
        // the task editor with the reminder id and a TaskExtra built from the task.
        if (task.getTaskType().isMediumType()) {
            intent = new Intent(context, MainActivity.class)
                    .setAction("org.ixvavel.android.SHOW_MOTIVATION")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("motivation_id", task.getRecord().getId())
            ;
        } else {
            intent = new Intent(context, MainActivity.class)
                    .setAction("org.ixvavel.android.SHOW_TASK_EDITOR")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("remind_id", rem.getRecord().getId())
                    .putExtra("task_extra", new TaskExtra(task))
            ;
        }
        // Intent extras do not count when Android matches PendingIntents, so the reminder id used
        // as request code keeps each reminder's intent separate. FLAG_UPDATE_CURRENT replaces the
        // extras when the same reminder is shown again.
        PendingIntent pIntent = PendingIntents.getActivityPendingIntent(
                context,
                rem.getRecord().getId().intValue(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Read on every version but only applied below Android O. From O on, sound and vibration
        // come from the notification channel.
        String uri = AppSettings.getNotificationRingtoneUri(context);

        NotificationCompat.Builder builder;
        // From Android O on, motivation reminders post to their own channel and all others to the
        // reminder channel. Each channel is created the first time it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName;
            String channelId;
            if (rem.getModel().isMotivation()) {
                channelId = "motivation_channel_id";
                channelName = context.getString(R.string.notification_channel_motivation);
            } else {
                channelId = "reminder_channel_id";
                channelName = context.getString(R.string.notification_channel_reminder);
            }
            if (nm.getNotificationChannel(channelId) == null) {

                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.enableVibration(true);
                // An Android vibration pattern begins with a delay, so this waits 500 ms and then
                // vibrates for 500 ms.
                mChannel.setVibrationPattern(new long[]{500, 500});
                nm.createNotificationChannel(mChannel);
            }

            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
            if (AppSettings.isNotificationRemindVibration(context)) {
                builder.setVibrate(new long[]{500, 500});
            }

            if (uri != null) {
                builder.setSound(Uri.parse(uri));
            }
        }

        // Tapping opens the content intent and auto-cancel removes the notification.
        // PRIORITY_DEFAULT only affects versions before O, where there are no channel importances.
        builder
                .setSmallIcon(R.drawable.ic_ixvavel_light_24dp)
                .setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pIntent);


        // If the task's goal is not in the cache, the default goal is used, so the bold title line
        // is always a goal title.
        ContentItem goal = dm.getGoalCache().getGoal(task.getGoal().getId());
        if (goal == null) {
            goal = dm.getDefaultGoal();
            Logger2.logError("Goal is null");
        }

        // Title and body may be null. They become empty strings so the length checks and
        // concatenation below always work on a string.
        String header = task.getContent().getTitle().getValue();
        if (header == null) {
            header = "";
        } else {
            header = header.trim();
        }

        String text = task.getContent().getBody().getValue();
        if (text == null) {
            text = "";
        } else {
            text = text.trim();
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        SpannableString goalTitle = new SpannableString(goal.getTitle());
        goalTitle.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                0,
                goal.getTitle().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        builder.setContentTitle(goalTitle);

        // && binds tighter than ||. The plain layout is used for tasks that are neither regular
        // nor repeat instances, and for any task with an empty deadline. Only regular or
        // repeat-instance tasks that have a deadline get the deadline layout.
        if (!task.getTaskType().isRegular() && !task.getTaskType().isRepeatInstance()
                || task.getDeadline().isEmpty()) {
            builder.setContentText(header);

            // A short header fits in the collapsed line, so the expanded text is just the body. A
            // header longer than 40 characters is repeated in the expanded text with the body on
            // the next line, for example "header\nBuy milk".
            if (header.length() > 40) {
                if (!TextUtils.isEmpty(text)) {
                    header += "\n" + text;
                }
                builder.setStyle(style.bigText(header));
            } else if (!TextUtils.isEmpty(text)) {
                builder.setStyle(style.bigText(text));
            }
        } else {
            String deadline = DateText.formatRange(
                    context,
                    task.getDeadline().toDeadline(),
                    3
            );

            // Collapsed text is the formatted deadline, a space, then the header, with only the
            // deadline in bold. For a deadline "10:00" and header "Call", the text is "10:00 Call"
            // with characters 0 to 5 bold.
            String headerTail = deadline + " " + header;

            SpannableString span = new SpannableString(headerTail);
            span.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD),
                    0,
                    deadline.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            builder.setContentText(span);

            // When the combined line is over 40 characters, the expanded text puts the deadline,
            // header and body on separate lines. The span is rebuilt because the string changed,
            // and the bold still covers only the deadline.
            if (headerTail.length() > 40) {
                headerTail = deadline + "\n" + header;
                if (!TextUtils.isEmpty(text)) {
                    headerTail += "\n" + text;
                }
                span = new SpannableString(headerTail);
                span.setSpan(
                        new StyleSpan(android.graphics.Typeface.BOLD),
                        0,
                        deadline.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.setStyle(style.bigText(span));
            } else if (!TextUtils.isEmpty(text)) {
                builder.setStyle(style.bigText(text));
            }
        }

        // Done and Snooze buttons appear only for regular tasks and repeat instances. One is a
        // broadcast PendingIntent and the other an activity PendingIntent, so they can share the
        // reminder id as request code without clashing.
        if (task.getTaskType().isRegular() || task.getTaskType().isRepeatInstance()) {
            // done action
            PendingIntent dPIntent = PendingIntents.getBroadcastPendingIntent(
                    context,
                    rem.getRecord().getId().intValue(),
                    new Intent(context, TaskDoneReceiver.class)
                            .putExtra("remind_id", rem.getRecord().getId()),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.addAction(new NotificationCompat.Action.Builder(
                    R.drawable.ic_check_light_24dp,
                    context.getString(R.string.notification_done),
                    dPIntent).build()
            );

            // snooze action
            PendingIntent sPIntent = PendingIntents.getActivityPendingIntent(
                    context,
                    rem.getRecord().getId().intValue(),
                    new Intent(context, SnoozeActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra("remind_id", rem.getRecord().getId()),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.addAction(new NotificationCompat.Action.Builder(
                    R.drawable.ic_snooze_light_24dp,
                    context.getString(R.string.notification_snooze),
                    sPIntent).build()
            );
        }

        Notification notification = builder.build();
        // Hides the platform "right_icon" view in every prebuilt RemoteViews that exists.
        // getIdentifier returns 0 when the id is not found, and then nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int iconID = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (iconID != 0) {
                if (notification.contentView != null) {
                    notification.contentView.setViewVisibility(iconID, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(iconID, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(iconID, View.INVISIBLE);
                }
            }
        }
        // The id is derived from the task, not the reminder, so reminders for the same task share
        // a notification slot. cancelNotification derives the id the same way.
        nm.notify(getNotificationId(dm, task), notification);

        // Runs only after the notification was posted, so the task's counter counts shown
        // notifications.
        task.getCounter().increment();
        dm.getTaskCache().completeTask(task);

        return true;
    }

    /**
     * Notification ids must match between showing and cancelling, since cancelNotification
     * recomputes the id through this method. A repeat instance uses parent id plus the id of its
     * repeat condition, e.g. parent 42 with condition 3 gives 45. Any failure in the lookup leaves the id at 0.
     */
    private static int getNotificationId(DataManager dm, Task task) {
        int id = 0;
        if (task.getTaskType().isRepeatInstance()) {
            try {
                id = dm.getTaskCache().findParentTask(task).getRecord().getId().intValue()
                        + task.getRepeatCondition().getId().getValue().intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-repeat tasks use their own id, narrowed from Long to int.
            id = task.getId().intValue();
        }

        return id;
    }

    /**
     * Returns null below Android O. Otherwise it returns the existing reminder channel, or creates
     * it with the same id, importance and vibration that showNotification uses, so both paths
     * configure one channel.
     */
    public static NotificationChannel createReminderChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        String channelName;
        String channelId;

        NotificationManager nm
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        channelName = context.getString(R.string.notification_channel_reminder);
        channelId = "reminder_channel_id";

        NotificationChannel channel = nm.getNotificationChannel(channelId);
        if (channel == null) {

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{500, 500});
            nm.createNotificationChannel(mChannel);
            return mChannel;
        }
        return channel;
    }

    /**
     * A null task never gets a reminder. An unsaved task qualifies only if it is a repeat
     * instance, and a saved task qualifies unless it is a system type.
     */
    public static boolean shouldRemind(Task task) {
        if (task == null) {
            return false;
        }

        if (task.isNew()) {
            return task.getTaskType().isRepeatInstance();
        } else {
            return !task.getTaskType().isSystemType();
        }
    }

    //endregion


    //region Execute remind

    private void applySnooze(Remind remind, SnoozeDialog.SnoozeOption option) {
        // A date option is clamped so it is never earlier than HumanClockDay.today(true). A minute
        // option is added to HumanClockDay.today(true). Any other option returns without saving or
        // re-arming.
        HumanClockDay dt = null;
        if (option instanceof SnoozeDialog.SnoozeDateOption) {
            SnoozeDialog.SnoozeDateOption opt = (SnoozeDialog.SnoozeDateOption) option;
            dt = HumanClockDay.max(opt.getDate(), HumanClockDay.today(true));
        } else if (option instanceof SnoozeDialog.SnoozeMinuteOption) {
            SnoozeDialog.SnoozeMinuteOption opt = (SnoozeDialog.SnoozeMinuteOption) option;
            dt = HumanClockDay.today(true).addSeconds(opt.getMinutes());
        } else {
            return;
        }

        Log.d("RemindManager", "Snooze. RemindId="
                + remind.getRecord().getId()
                + ", time=" + dt.toString());

        // Saved through createRow, which handles flags for an existing record, and then the alarm
        // is re-armed so the new time takes effect.
        remind.setDateTime(dt);
        createRow(remind);
        reinstallRemindsSafe();
    }

    /**
     * A null reminder is a normal input, because processActualReminds passes null when nothing is
     * executable. Types 1000, 1100, 2000 and 9000 show a notification. Any other type is logged,
     * and the reminder is still marked as not having created a notification.
     */
    private void executeRemind(Remind remind) {
        if (remind == null) {
            return;
        }
        Integer type = remind.getModel().getType().getValue();
        Long objId = remind.getModel().getId().getValue();

        if (type == null || objId == null) {
            Log.e("RemindManager", "Bad remind: id=" + remind.getRecord().getId());
            return;
        }

        boolean created = false;
        switch (type) {
            case 1000:
            case 1100:
            case 2000:
            case 9000:
                created = showNotification(getComponent(), remind);
                break;
            default:
                Log.e("RemindManager",
                        "Unknown execute remind type: remindId=" + remind.getRecord().getId());
        }

        // Persisted whether the result is true or false, so the stored notify-created flag always
        // reflects the last execution.
        remind.getNotifyCreated().setEnabled(created);
        getStore().markNotifyCreated(remind);
    }

    //endregion


    //region Create Actual Remind

    public void scheduleTaskRemind(Task task) {
        // Shows a task's reminder right away. It reuses the reminder found by repeat id or creates
        // a type-9000 one, executes it, and re-arms the alarm.
        if (!shouldRemind(task)) {
            return;
        }

        TaskTypeField taskType = task.getTaskType();
        Remind remind = getStore().findByRepeatId(task);
        if (remind == null) {
            remind = new Remind();
            remind.getModel().getType().setValue(9000);
            // Reminder and regular tasks point the reminder at the task id. A repeat instance
            // points it at its repeat condition and copies the condition's calc value.
            // findTaskByRemind later treats a 9000 reminder with a calc value as type 1100 and one
            // without as type 1000.
            if (taskType.isReminderType() || taskType.isRegular()) {
                remind.getModel().getId().setValue(task.getId());
            } else if (taskType.isRepeatInstance()) {
                // The parent is only checked for existence. A repeat instance without one gets no
                // reminder.
                Task goal = getComponent().getTaskCache().findParentTask(task);
                if (goal == null) {
                    Logger2.logUnexpected();
                    return;
                }
                remind.getModel().getId().setValue(
                        task.getRepeatCondition().getId().getValue());
                remind.getModel().getCalc().setValue(
                        task.getRepeatCondition().getCalc().getValue());
            } else {
                return;
            }
            // Set ten seconds before now so the new record is already due.
            remind.getResult().setValue(HumanClockDay.today(true).addSeconds(-10));

            Calendar calendar = Calendar.getInstance();
            remind.getTimed().getCreated().setCalendar(calendar);
            remind.getTimed().getUpdated().setCalendar(calendar);

            getStore().save(remind);
        }

        // Flags are reset, then installed and received are set together, because the reminder is
        // executed here rather than by the alarm.
        remind.resetFlags();
        remind.getInstalled().setEnabled(true);
        remind.getReceived().setEnabled(true);
        getStore().markReceived(remind);

        executeRemind(remind);
        reinstallRemindsSafe();
    }

    /**
     * Each due reminder goes one way. System reminders are only logged. Non-system reminders whose
     * result plus 180 is below now go to the cancel list, for example a result of 800 when now is
     * 1000. Of the rest, only the first is executed.
     */
    public void processActualReminds(Long id) {

        Long now = HumanClockDay.today(true).getEpochSecond();
        ModelList<Remind> due = getStore().findDue();
        // With nothing due, it returns before re-arming, so the existing alarm stays as it is.
        if (due.size() == 0) {
            Log.e("RemindManager", "Remind actual list is empty");
            return;
        }

        EntryList notify = new EntryList();
        EntryList cancel = new EntryList();
        Remind execute = null;

        for (Remind rem : due) {
            Long remind = rem.getResult().getMillis();

            if (rem.getModel().isSystem()) {
                notify.addEntry(rem);
            } else if (remind + 180 < now) {
                cancel.addEntry(rem);
            } else {
                // Later executable reminders skip the markReceived below, so only the one executed
                // in this pass is flagged as received.
                if (execute != null) {
                    continue;
                }
                execute = rem;
            }

            rem.getReceived().setEnabled(true);
            getStore().markReceived(rem);
        }

        notifyReminds(notify);
        cancelRemindList(cancel);
        executeRemind(execute);
        reinstallRemindsSafe();
    }

    /**
     * Snoozing saves the new time and re-arms the alarm first, then removes the posted
     * notification and refreshes the database listeners and widgets.
     */
    public void snoozeRemind(Long id, SnoozeDialog.SnoozeOption option) {
        Remind remind = findRemind(id);
        if (remind == null) {
            Log.e("RemindManager", "Remind not found, remindId=" + id);
            return;
        }
        applySnooze(remind, option);
        cancelNotification(remind);
        getDatabase().sendRefresh();
        MainApp.updateWidgets(getContext());
        Log.d("RemindManager", "Task snooze");
    }

    public void completeRemind(Long id) {
        Remind remind = findRemind(id);
        if (remind == null) {
            Log.e("RemindManager", "Remind not found, remindId=" + id);
            return;
        }
        // If the task cannot be resolved, the notification is still cancelled, but
        // cancelNotification also needs the task and then returns false.
        TaskManager2 manager = getComponent().getTaskCache();
        Task task = findTaskByRemindId(id);
        if (task != null) {
            task.setDone(getComponent(), true);
            manager.createRow(task);
        }
        cancelNotification(remind);
        getDatabase().sendRefresh();
        MainApp.updateWidgets(getContext());
        Log.d("RemindManager", "Task completed");
    }

    /**
     * Any failure during re-arming is logged and swallowed, so callers that save tasks or snooze
     * reminders still finish their own work.
     */
    public void reinstallRemindsSafe() {
        try {
            reinstallReminds();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(e.toString());
        }
    }

    /**
     * True when the list from the store's emptyList has at least one entry.
     */
    public boolean hasActiveReminds() {
        ModelList<Remind> list = getStore().emptyList();
        for (Remind remind : list) {

        }
        return list.size() > 0;
    }

    //endregion


    //region Create Task Reminds

    @Override
    public Dependency createRow(Remind rem) {
        // New reminders are saved as they are. For an existing record whose stored copy has an
        // equal result time, the flags are reset before saving. Repeat-condition reminders also
        // call hasInstalledFor with their model id first.
        if (!rem.isNew()) {
            if (rem.getModel().isRepeatCond()) {
                getStore().hasInstalledFor(rem.getModel().getId().getValue());
            }

            Remind cr = findRemind(rem.getRecord().getId());
            if (cr != null && rem.getResult().equals(cr.getResult())) {
                rem.resetFlags();
            }
        }
        return getStore().save(rem);
    }

    /**
     * Only motivation conditions get a reminder. The date is the condition's next date searched
     * from one day back. It is moved to the time of the deadline's stop, so a next date of
     * Thursday with a stop of 18:30 gives Thursday 18:30. The result is saved through createRow.
     */
    public Dependency createTaskRemind(RepeatCondition repeat) {
        if (!repeat.getTask().isMotivation()) {
            return null;
        }

        HumanClockDay when = repeat.getNextDate(HumanClockDay.now().addDays(-1));

        // If the condition has no next date, ten minutes ago is used, so the reminder is due
        // immediately.
        if (when == null) {
            when = HumanClockDay.today(true).addMinutes(-10);
            Logger2.logUnexpected();
        }

        when = when.withTimeOf(repeat.getDeadline().getStop().getValue());

        Remind remind = findTaskRemind(repeat);
        if (remind == null) {
            // A new type-2000 reminder refers to the condition's record id. findTaskByRemind
            // resolves type 2000 to the motivation task, regardless of that id.
            remind = new Remind(2000, repeat.getRecord().getId(),
                    new HumanClockDeadline(when, when));
        }

        remind.setDateTime(when);

        return createRow(remind);
    }

    /**
     * Unsaved tasks are rejected with null. The task's attached reminders are diffed against the
     * stored repeating alerts, and the diff result is returned. System-type tasks then also have
     * their repeat reminders regenerated, and the alarm is re-armed in every case that gets past
     * the first check.
     */
    public DependencyList updateTaskReminds(Task task) {
        if (task.isNew()) {
            Logger2.logUnexpected();
            return null;
        }

        ModelList<Remind> list = task.getAttachmentQuery().resolveReminds(this);

        if (!task.getTaskType().isSystemType()) {
            // For non-system tasks, every attached task-type reminder is pointed at this task's
            // record id before diffing. Reminders of other model types are logged and left
            // unchanged.
            for (Remind remind : list) {
                DeadlineItem model = remind.getModel();
                if (!model.isTask()) {
                    Logger2.logUnexpected();
                    continue;
                }
                model.getId().setValue(task.getRecord().getId());
            }
        }

        ModelList<Remind> old = getStore().findRepeatingAlerts(task);
        DependencyList tree = diff(list, old);

        if (task.getTaskType().isSystemType()) {
            createRepeatReminds(task);
        }

        reinstallRemindsSafe();

        return tree;
    }

    /**
     * Only removes posted notifications, and no reminder records are deleted. Several reminders of
     * one task map to the same notification id, and cancelling an id with nothing posted has no
     * effect.
     */
    public void cancelTaskReminds(Task task) {
        ModelList<Remind> list = getStore().findRepeatingAlerts(task);
        for (Remind remind : list) {
            cancelNotification(remind);
        }

        Remind rem = getStore().findByRepeatId(task);
        if (rem != null) {
            cancelNotification(rem);
        }
    }

    /**
     * The task must be resolvable, because the notification id is derived from the task through
     * getNotificationId.
     */
    public boolean cancelNotification(Remind rem) {
        Task task = findTaskByRemind(rem);
        if (task == null) {
            return false;
        }
        NotificationManager nm = (NotificationManager)
                getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }

        nm.cancel(getNotificationId(getComponent(), task));

        return true;
    }

    /**
     * Cancels notifications only for tasks marked done.
     */
    public void cancelIfDone(Task task) {
        if (!task.getDone().isSet()) {
            return;
        }
        cancelTaskReminds(task);
    }

    /**
     * Runs over every repeat condition in the goal cache. createTaskRemind returns early for any
     * condition whose task is not a motivation.
     */
    private void createRemindsForTasks() {
        for (RepeatCondition repeat : getComponent().getGoalCache().getGoals().getRepeatList().loadAll(getComponent())) {
            createTaskRemind(repeat);
        }
    }

    private void createRepeatRemindsForAll() {
        for (Task task : getComponent().getTaskCache().getTasks()) {
            createRepeatReminds(task);
        }
    }

    /**
     * Uses the task's attached repeat-condition reminders as templates and creates concrete
     * reminders for recent days. Each created reminder's calc is the alarm day. A day is skipped
     * when the repeat map already has an entry for the condition and day, or when a stored
     * reminder already has that id and day.
     */
    private void createRepeatReminds(Task task) {
        if (!task.getTaskType().isSystemType()) {
            Logger2.logUnexpected();
            return;
        }

        ModelList<Remind> reminds = task.getAttachmentQuery().resolveReminds(this);
        if (reminds == null) {
            return;
        }

        RepeatConditionList conditions = task.getRepeatConditions().getValue();
        if (conditions == null) {
            return;
        }

        RepeatConditionList list = new RepeatConditionList();
        int shift = 0;
        for (Remind remind : reminds) {
            if (!remind.getModel().isRepeatCond()) {
                Logger2.logUnexpected();
                continue;
            }
            TimeOffset2.Detail detail = remind.getMethod().getOffset().getDetail();
            // Only offsets that point before the deadline widen the window, and shift ends as the
            // largest such day count.
            if (detail.days > 0 && detail.isLeft) {
                shift = Math.max(shift, detail.days);
            }
            RepeatCondition cond = conditions.findById(remind.getModel().getId().getValue());
            if (cond == null) {
                Logger2.logUnexpected();
                continue;
            }
            list.add(cond);
        }

        // Turns the largest lead into a negative day count. A lead of 2 gives shift -3, so the
        // loop visits now-3, now-2 and now-1 with alarm days now-2, now-1 and now. With no lead it
        // gives -1, meaning yesterday with an alarm day of today.
        shift = (shift + 1) * -1;
        // Despite its name, future is in the past: it is now plus shift plus one days, the
        // earliest alarm day. For shift -3 that is two days ago. Both lookups below cover the same
        // range as the loop's alarm days.
        HumanClockDay future = HumanClockDay.now().addDays(shift + 1);
        HumanClockDay present = HumanClockDay.now();

        MapRepeatList alarms = getComponent().getMapRepeatCache().getStore().findByRepeatsBetween(
                list, future, present
        );

        ModelList<Remind> installed = getStore().findRemindsBetween(task, future, present);

        for (; shift < 0; shift++) {
            HumanClockDay date = HumanClockDay.now().addDays(shift);

            for (Remind remind : reminds) {
                Long id = remind.getModel().getId().getValue();
                HumanClockDay alarm = date.addDays(1);
                if (alarms.findRepeat(id, alarm) != null) {
                    continue;
                }

                RepeatCondition c = list.findById(id);
                if (c == null) {
                    Logger2.logUnexpected();
                    continue;
                }

                // A condition with no range for the day produces no reminder for that day.
                HumanClockDeadline range = c.getNextRange(date);
                if (range == null) {
                    continue;
                }

                boolean found = false;
                for (Remind r : installed) {
                    DeadlineItem m = r.getModel();
                    if (m.getId().equals(id) && m.getCalc().equals(alarm)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Reassigning the loop variable only names the new record, and iteration
                    // continues over the original templates.
                    remind = new Remind(c, range, remind, alarm);
                    getStore().save(remind);
                }
            }
        }
    }

    //endregion


    //region Drop Task Reminds

    @Override
    public void delete(Remind remind) {
        // Repeat-condition reminders call hasInstalledFor with their model id before the record is
        // removed.
        if (remind.getModel().isRepeatCond()) {
            getStore().hasInstalledFor(remind.getModel().getId().getValue());
        }
        getStore().removeModel(remind);
    }

    public void removeTaskReminds(RepeatCondition condition) {
        // Passes the condition's record id to the store's hasAlertsFor and does nothing more.
        getStore().hasAlertsFor(condition.getRecord().getId());
    }

    //endregion


    //region Remind Finder

    public Remind findRemind(Long id) {
        // Looks up by record id, as used in intents and extras.
        return getStore().findById(id);
    }

    public Remind findTaskRemind(RepeatCondition condition) {
        // Only a motivation reminder condition is looked up; otherwise null is returned.
        if (!condition.getTask().isMotivation()) {
            return null;
        }

        return getStore().findByGoalId(condition);
    }

    /**
     * Returns null when no reminder has this id, because findTaskByRemind accepts null.
     */
    public Task findTaskByRemindId(Long id) {
        return findTaskByRemind(findRemind(id));
    }

    /**
     * Resolves by reminder type. Type 2000 returns the motivation task. Type 9000 is first treated
     * as 1100 when it has a calc value, otherwise as 1000. Type 1000 looks the task up by model
     * id, and 1100 by model id and the calc day. Any other type, or a 1100 reminder without a day,
     * returns null.
     */
    public Task findTaskByRemind(Remind rem) {
        if (rem == null) {
            return null;
        }

        Integer remType = rem.getModel().getType().getValue();
        Long remObjId = rem.getModel().getId().getValue();
        HumanClockDay date;

        TaskManager2 cache = getComponent().getTaskCache();

        if (remType == 2000) {
            return cache.getMotivation();
        }

        if (remType == 9000) {
            if (rem.getModel().getCalc().hasValue()) {
                remType = 1100;
            } else {
                remType = 1000;
            }
        }

        switch (remType) {
            case 1000:
                return cache.getTaskById(remObjId);
            case 1100:
                date = rem.getModel().getCalc().getValue();
                if (date == null) {
                    Log.e("RemindManager",
                            "Repeat day is null: remindId=" + rem.getRecord().getId());
                    return null;
                }

                return cache.findTaskByIdAndDate(remObjId, date);
            default:
                Log.e("RemindManager", "Unknown remind type: remindId="
                        + String.valueOf(rem.getRecord().getId()));
                return null;
        }
    }

    //endregion


}
