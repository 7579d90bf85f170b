/*
 * Robolectric tests run the reminder flow from end to end. A task with one reminder is saved
 * through the data manager, and the test checks the trigger time in the shadow alarm manager. The
 * test then fires that alarm by hand and drains the main looper so that receivers and activities
 * run, and finally inspects the notification, its intents and the next armed alarm. Each test
 * builds its own tasks with taskWithReminder and reaches the alarm only through fireNextAlarm.
 * fireNextAlarm waits in wall-clock time until the trigger has passed, so a reminder set one
 * minute ahead makes its test take about a minute.
 */
package org.ixvavel.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.clock.HumanClockDay;
import app.helpers.AppSettings;
import app.manager.DataManager;
import app.model.Remind;
import app.model.Task;

import org.ixvavel.android.R;
import org.ixvavel.android.TestData;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.SnoozeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Data manager from TestData. Two tests close it before reading a task back from its cache,
     * once after the done action and once before the boot broadcast.
     */
    private final DataManager dm = TestData.dataManager();

    /**
     * Shadow of the system alarm manager, so tests can peek at the earliest scheduled alarm and
     * fire it directly instead of waiting for the platform.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A task with one reminder at this time, saved as the task editor saves it. */
    private Task taskWithReminder(String title, HumanClockDay when) {
        Task task = new Task();
        task.getContent().setTitle(title);
        task.getGoal().setId(dm.getDefaultGoal().getId());
        // The id 1000 and the deadline only build the Remind; setDateTime then replaces its time
        // with the chosen one.
        Remind remind = new Remind(1000, task.getId(), task.getDeadline().toDeadline());
        remind.setDateTime(when);
        // The tests assert on an armed alarm right after this call, so adding the reminder through
        // the data manager is what schedules it.
        task.addReminder(dm, remind);
        TestData.save(task);
        // Looks the task up again in the goal task store by title, so the caller gets the stored
        // instance, whose id the tests later use.
        return TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), title);
    }

    /**
     * Matches on the notification's body text, where the task title is expected; returns null when
     * no notification matches, which tests use to assert removal.
     */
    private Notification notificationOf(String title) {
        for (Notification n : notifications().getAllNotifications()) {
            // String.valueOf turns a missing text into the string "null", so a notification
            // without text is skipped instead of throwing.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    private String customSnoozeDay() {
        // Reads the day field from the most recently shown dialog, which must be the custom snooze
        // dialog when this is called.
        TextInputLayout day = ShadowDialog.getLatestDialog().findViewById(R.id.remind_result_date);
        return day.getEditText().getText().toString();
    }

    private void fireNextAlarm() {
        // The earliest alarm is taken; with nothing scheduled this peek yields null and the next
        // line fails.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Sleeps until 50 ms past the trigger, so the current time is already past the alarm when
        // its code runs; a trigger 60000 ms away means a sleep of 60050 ms, and a trigger already
        // past means no sleep.
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait + 50);
            } catch (InterruptedException e) {
                // An interrupted wait becomes a test failure rather than firing the alarm early.
                throw new AssertionError(e);
            }
        }
        alarms().fireAlarm(alarm);
        // Firing only queues the broadcast; idling the main looper runs the receivers before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderAMinuteAheadArmsTheAlarmAndShowsTheNotification() {
        HumanClockDay when = HumanClockDay.today(true).addMinutes(1);
        taskWithReminder("Call the plumber", when);

        // The alarm holds milliseconds while the reminder holds epoch seconds, so 1700000000 s
        // must appear as 1700000000000 ms.
        assertEquals(when.getEpochSecond() * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime);
        fireNextAlarm();

        Notification n = notificationOf("Call the plumber");
        assertNotNull(n);
        assertEquals("reminder_channel_id", n.getChannelId());
        // The content intent must open the task editor in MainActivity, carrying both the task and
        // the reminder id.
        Intent content = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("org.ixvavel.android.SHOW_TASK_EDITOR", content.getAction());
        assertTrue(content.hasExtra("task_extra") && content.hasExtra("remind_id"));
        // Action 0 is the done action handled by TaskDoneReceiver; action 1 opens SnoozeActivity.
        // Later tests rely on this order.
        assertEquals(TaskDoneReceiver.class.getName(),
                shadowOf(n.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(SnoozeActivity.class.getName(),
                shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void twoRemindersInTheSameMinuteAreShownOneAfterTheOther() {
        HumanClockDay when = HumanClockDay.today(true);
        taskWithReminder("Defrost the freezer", when);
        taskWithReminder("Return the drill to Sam", when);

        fireNextAlarm();
        // Two reminders in one minute produce one notification per firing, and the alarm is then
        // re-armed for the same time to show the second one.
        assertEquals(1, notifications().getAllNotifications().size());
        assertEquals(when.getEpochSecond() * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime);
        fireNextAlarm();

        assertNotNull(notificationOf("Defrost the freezer"));
        assertNotNull(notificationOf("Return the drill to Sam"));
    }

    @Test
    public void doneFromTheNotificationCompletesTheTaskAndRemovesTheNotification() throws Exception {
        Task task = taskWithReminder("Pay the rent", HumanClockDay.today(true));
        fireNextAlarm();
        Notification n = notificationOf("Pay the rent");

        // Sending the done action's pending intent runs TaskDoneReceiver; the looper idle lets it
        // finish before the data is checked.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        dm.close();
        assertTrue(dm.getTaskCache().getTaskById(task.getId()).getDone().isSet());
        assertNull(notificationOf("Pay the rent"));
    }

    @Test
    public void snoozeFromTheNotificationMovesTheAlarmByTheChosenOption() throws Exception {
        taskWithReminder("Water the plants", HumanClockDay.today(true));
        fireNextAlarm();
        Notification n = notificationOf("Water the plants");

        n.actions[1].actionIntent.send();
        // The snooze action starts an activity, so its intent is taken from the application shadow
        // and used to build SnoozeActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the options still work after the screen is turned
        SnoozeActivity activity = Robolectric.buildActivity(SnoozeActivity.class, started).setup().recreate().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("15 minutes", dialog.getListView().getAdapter().getItem(0).toString());
        // The lower bound is taken before the click and the upper bound after it, so the snoozed
        // time must lie within now plus 15 minutes across the click.
        long before = HumanClockDay.today(true).addMinutes(15).getEpochSecond() * 1000L;
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        long moved = alarms().peekNextScheduledAlarm().triggerAtTime;
        assertTrue(moved >= before && moved <= HumanClockDay.today(true).addMinutes(15).getEpochSecond() * 1000L);
        assertNull(notificationOf("Water the plants"));
        // Choosing an option must also close the snooze screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customSnoozeOffersTomorrowAndKeepsItWhenTheScreenTurns() throws Exception {
        taskWithReminder("Feed the cat", HumanClockDay.today(true));
        fireNextAlarm();
        notificationOf("Feed the cat").actions[1].actionIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SnoozeActivity> snooze = Robolectric.buildActivity(SnoozeActivity.class, started).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tomorrow", customSnoozeDay());

        // Recreating the activity imitates turning the screen, and the chosen day must survive it.
        snooze.recreate();
        assertEquals("Tomorrow", customSnoozeDay());
    }

    @Test
    public void reminderInThePastShowsNothingAndTheDayChangeIsArmedNext() {
        HumanClockDay when = HumanClockDay.today(true).addMinutes(-60);
        taskWithReminder("Buy bread", when);
        // armed for its own time, so it is handled at once
        assertEquals(when.getEpochSecond() * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime);

        fireNextAlarm();

        // A reminder whose time has passed shows no notification when fired.
        assertNull(notificationOf("Buy bread"));
        // The next alarm falls back to the day-change marker: tomorrow at 00:01, hour 0 and minute
        // 1.
        assertEquals(HumanClockDay.now().addDays(1).withHourMinute(0, 1).getEpochSecond() * 1000L,
                alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void startAndRebootArmTheNextAlarm() {
        // nothing to remind at start: the day-change marker at 00:01 tomorrow is armed
        assertEquals(HumanClockDay.now().addDays(1).withHourMinute(0, 1).getEpochSecond() * 1000L,
                alarms().peekNextScheduledAlarm().triggerAtTime);
        HumanClockDay when = HumanClockDay.today(true).addMinutes(1);
        taskWithReminder("Renew the passport", when);

        // a reboot drops the alarm and starts the process again
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .cancel(alarms().peekNextScheduledAlarm().operation);
        dm.close();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(when.getEpochSecond() * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime);
        // The re-armed time is also stored in the app settings, in the same milliseconds.
        assertEquals(when.getEpochSecond() * 1000L, AppSettings.getSystemAlarmTime(context));
    }
}
