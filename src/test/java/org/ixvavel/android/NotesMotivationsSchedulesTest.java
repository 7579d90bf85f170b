/*
 * Drives MainActivity under Robolectric to check that notes, motivations and schedules each appear
 * only in their own tab, and calls the managers directly to check motivation reminders and
 * schedule calculation. Each UI test first builds a fresh activity with open and adds titles
 * through quickAdd. Saves finish in the background, so the test then polls with waitUntil, which
 * advances the main looper and sleeps until the rendered rows or the store match. Screens the
 * activity starts are not launched on their own: the test takes the next started Intent from the
 * shadow and builds that activity by hand. Each row lookup measures and lays out the RecyclerView
 * again, so its children reflect the latest adapter data.
 */
package org.ixvavel.android;

import static org.ixvavel.android.TestViews.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.clock.HumanClockDay;
import app.dialog.RepeatConditionDialog;
import app.dialog.TimePickerDialog;
import app.format.DateText;
import app.manager.DataManager;
import app.manager.RemindManager;
import app.model.CalcSchedule;
import app.model.Goal;
import app.model.Remind;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Task;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.MotivationSettingsActivity;
import org.ixvavel.android.activity.TaskDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NotesMotivationsSchedulesTest {

    /**
     * JUnit creates a new instance for each test method, so this runs once per test. The
     * assertions read stored tasks, repeat conditions and reminders through it rather than through
     * the screen.
     */
    private final DataManager dm = TestData.dataManager();
    /**
     * Only open assigns this. rowTexts, row, count and quickAdd all dereference it, so a UI test
     * must call open before any of them.
     */
    private MainActivity activity;

    @Test
    public void twoNotesFromTheQuickBarShowInTheNotesTabOnly() {
        open("notes");
        quickAdd("Buy milk");
        quickAdd("Call Anna");
        waitUntil(() -> row("Buy milk") >= 0 && row("Call Anna") >= 0);
        // Exactly two rows means the notes tab lists nothing besides the two added notes.
        assertEquals(2, rowTexts().size());
        // a tap on the row opens the note in the editor, labelled as a note
        ((RecyclerView) activity.findViewById(R.id.model_recycler_view)).getChildAt(row("Buy milk")).performClick();
        idle();
        // Robolectric records the started editor instead of showing it, so the editor is built
        // from that recorded Intent.
        TaskDetailActivity editor = Robolectric.buildActivity(TaskDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Note", ((TextView) editor.findViewById(R.id.detail_option_type_summary)).getText().toString());
        editor.onBackPressed();
        // After the editor is left with back, the stored note still has type value 0.
        assertEquals(0, (int) TestData.titled(dm.getTaskCache().getStore().getNoteTasks(), "Buy milk").getTaskType().getValue());
        assertNotNull(TestData.titled(dm.getTaskCache().getStore().getNoteTasks(), "Call Anna"));

        // The tab name is passed as the assertion message, so a failure names the tab that showed
        // a note.
        for (String tab : new String[]{"tasks_all", "tasks_today", "tasks_next_7_days", "motivations", "schedules"}) {
            activity.selectTab(tab);
            idle();
            assertEquals(tab, -1, row("Buy milk"));
            assertEquals(tab, -1, row("Call Anna"));
        }
    }

    @Test
    public void motivationWithTwoReminderTimes() {
        open("motivations");
        quickAdd("Keep going");
        waitUntil(() -> row("Keep going") >= 0);
        // A title quick-added in the motivations tab is stored with type value 70.
        assertEquals(70, (int) TestData.titled(dm.getTaskCache().getStore().getMotivationTasks(), "Keep going").getTaskType().getValue());

        // startedSettings asserts that this menu item started MotivationSettingsActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_motivation_settings);
        MotivationSettingsActivity settings = startedSettings();
        addTime(settings, 9, 0);
        addTime(settings, 18, 30);
        // Times are matched in the 12-hour form the list shows, so 18:30 has to appear as 6:30 PM.
        String shown = textsOf(settings.findViewById(R.id.goal_motivation_remind_condition_list));
        assertTrue(shown, shown.contains("9:00 AM") && shown.contains("6:30 PM"));

        // The settings screen stores its conditions in the background, so the test waits for both
        // before reading them.
        waitUntil(() -> dm.getRepeatCondCache().loadFor(dm.getDefaultGoal()).size() == 2);
        RepeatConditionList stored = dm.getRepeatCondCache().loadFor(dm.getDefaultGoal());
        // The assertions expect the 9:00 condition at index 0 and the 18:30 one at index 1.
        assertEquals(9, stored.get2(0).getDeadline().getStart().getValue().getHour());
        assertEquals(18, stored.get2(1).getDeadline().getStart().getValue().getHour());
        assertEquals(30, stored.get2(1).getDeadline().getStart().getValue().getMinute());
        assertTrue(stored.get2(1).getTask().isMotivation());

        // the screen opened again shows the stored times
        MotivationSettingsActivity.open(activity);
        // open is called on the main activity, so the settings screen is again read from that
        // activity's next started Intent.
        shown = textsOf(startedSettings().findViewById(R.id.goal_motivation_remind_condition_list));
        assertTrue(shown, shown.contains("9:00 AM") && shown.contains("6:30 PM"));
    }

    @Test
    public void scheduleOnTwoWeekdaysShowsItsNextOccurrences() {
        open("schedules");
        quickAdd("Gym");
        waitUntil(() -> row("Gym") >= 0);
        Task gym = TestData.titled(dm.getTaskCache().getStore().getScheduleTasks(), "Gym");
        assertTrue(gym.getTaskType().isRepeating());

        // repeats weekly on today's weekday and on the weekday after tomorrow, as the repeat
        // dialog of the task editor hands it to the task
        RepeatCondition weekly = gym.createRepeatCondition();
        // Calendar numbers weekdays from SUNDAY=1. If today is Monday, inTwoDays falls on
        // Wednesday and 4 is added.
        weekly.getMethod().setWeekly(null);
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        weekly.getMethod().addWeekday(inTwoDays.get(Calendar.DAY_OF_WEEK));
        gym.addRepeatCondition(dm, weekly);
        // The save makes the schedules tab reload, and the row then shows its next occurrence.
        TestData.save(gym);

        // First and next occurrence are both today, so both row strings are formatted with today's
        // relative date text.
        String today = DateText.formatRelativeDate(activity, HumanClockDay.now(), 2);
        waitUntil(() -> row("Gym") >= 0
                && rowTexts().get(row("Gym")).contains(activity.getString(R.string.task_row_repeats_next, today)));
        assertTrue(rowTexts().get(row("Gym")).contains(activity.getString(R.string.task_row_repeats_first, today)));

        activity.selectTab("tasks_today");
        waitUntil(() -> row("Gym") >= 0);
        activity.selectTab("tasks_next_7_days");
        // today, in two days and a week from today
        waitUntil(() -> count("Gym") == 3);
        activity.selectTab("notes");
        idle();
        assertEquals(-1, row("Gym"));

        activity.selectTab("schedules");
        waitUntil(() -> row("Gym") >= 0);
        // a copy made from the row's selection repeats on its own rule
        ((RecyclerView) activity.findViewById(R.id.model_recycler_view)).getChildAt(row("Gym")).performLongClick();
        idle();
        activity.getActionMode().getMode().getMenu().performIdentifierAction(R.id.menu_duplicate, 0);
        waitUntil(() -> count("Gym") == 2);
        List<Long> ruleIds = new ArrayList<>();
        for (Task task : dm.getTaskCache().getStore().getScheduleTasks()) {
            if ("Gym".equals(task.getTitle())) {
                assertEquals(1, task.getRepeatConditions().getValue().size());
                ruleIds.add(task.getRepeatConditions().getValue().get2(0).getId());
            }
        }
        // Two distinct ids mean each copy holds its own repeat condition, and the two copies share
        // none.
        assertEquals(2, new java.util.HashSet<>(ruleIds).size());
    }

    @Test
    public void motivationTimesBecomeRemindersThatShowAMotivation() {
        RemindManager reminds = dm.getRemindCache();
        Goal goal = dm.getDefaultGoal();
        // The reminder is saved as a repeat condition of the default goal, so loadFor(goal) reads
        // it back at index 0.
        goal.updateMotivationRemind(goal.createReminder(7, 15));
        TestData.save(goal);
        RepeatCondition morning = dm.getRepeatCondCache().loadFor(goal).get2(0);

        reminds.createTaskRemind(morning);
        Remind remind = reminds.findTaskRemind(morning);
        // A motivation reminder is stored with type value 2000.
        assertEquals(2000, (int) remind.getModel().getType().getValue());
        HumanClockDay when = remind.getResult().getValue();
        assertTrue(when.isSameDay(HumanClockDay.now()));
        // 7:15 compared in minutes: 7 * 60 + 15 = 435.
        assertEquals(7 * 60 + 15, when.getHour() * 60 + when.getMinute());
        // no motivation yet, then the one there is
        assertNull(reminds.findTaskByRemind(remind));
        Task motivation = new Task();
        motivation.getContent().setTitle("Keep going");
        motivation.setTaskType(70);
        TestData.save(motivation);
        assertEquals("Keep going", reminds.findTaskByRemind(remind).getTitle());

        // a task's repeat condition makes no motivation reminder
        Task task = new Task();
        RepeatCondition taskRepeat = task.createRepeatCondition();
        // A repeat condition of a plain, unsaved task yields null from both create and find.
        assertNull(reminds.createTaskRemind(taskRepeat));
        assertNull(reminds.findTaskRemind(taskRepeat));
    }

    @Test
    public void scheduleLimitsAndErrors() {
        // stopped after three occurrences: first, next and last are known and counted
        Task task = schedule("Swim", dm.getDefaultGoal().getId());
        RepeatCondition weekly = task.createRepeatCondition();
        weekly.getMethod().setWeekly(null);
        // Three weekly occurrences fall on today, today + 7 and today + 14, so last is 14 days out
        // and the total is 3.
        weekly.getStop().setCounter(3);
        task.addRepeatCondition(dm, weekly);
        CalcSchedule calc = dm.getCalcScheduleCache().calculate(task);
        assertFalse(calc.getErrors().hasValue());
        assertTrue(calc.getFirst().getValue().isSameDay(HumanClockDay.now()));
        assertTrue(calc.getNext().getValue().isSameDay(HumanClockDay.now()));
        assertTrue(calc.getLast().getValue().isSameDay(HumanClockDay.now().addDays(14)));
        assertEquals(3, (int) calc.getRepeatsTotal().getValue());

        // a goal that does not exist, and a deadline that ends before it starts
        Task lost = schedule("Lost", 999L);
        // Goal id 999 is one the data set is taken not to hold. The test expects error value 2 for
        // it.
        assertEquals(2, (int) dm.getCalcScheduleCache().calculate(lost).getErrors().getValue());
        Task reversed = schedule("Reversed", dm.getDefaultGoal().getId());
        reversed.getDeadline().setRange(HumanClockDay.now().addDays(3), HumanClockDay.now());
        // A deadline that ends three days before it starts is expected to give error value 8.
        assertEquals(8, (int) dm.getCalcScheduleCache().calculate(reversed).getErrors().getValue());
    }

    // ---------------------------------------------------------------- helpers

    private static Task schedule(String title, Long goalId) {
        Task task = new Task();
        task.getContent().setTitle(title);
        task.setTaskType(10000);
        task.getGoal().setId(goalId);
        task.getDeadline().setRange(HumanClockDay.now(), null);
        return task;
    }

    private void open(String tab) {
        // Each call replaces the field, so row lookups after it read only the newly built
        // activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(tab);
        idle();
    }

    /** Types the title into the quick bar (the FAB opens it) and adds it. */
    private void quickAdd(String text) {
        View input = activity.findViewById(R.id.quick_bar_input);
        // The FAB is tapped only when the bar is absent or hidden, so the second of two quick adds
        // types straight into the open bar.
        if (input == null || !input.isShown()) {
            activity.findViewById(R.id.fab).performClick();
            idle();
        }
        ((TextView) activity.findViewById(R.id.quick_bar_input)).setText(text);
        activity.findViewById(R.id.quick_bar_add).performClick();
        idle();
    }

    private MotivationSettingsActivity startedSettings() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MotivationSettingsActivity.class.getName(), started.getComponent().getClassName());
        MotivationSettingsActivity settings = Robolectric.buildActivity(MotivationSettingsActivity.class, started).setup().get();
        idle();
        return settings;
    }

    /** Adds a reminder time: the add row, the time picker of the dialog, then its save item. */
    private void addTime(MotivationSettingsActivity settings, int hour, int minute) {
        ViewGroup list = settings.findViewById(R.id.goal_motivation_remind_condition_list);
        // The last child of the list is taken to be the row that adds a time.
        list.getChildAt(list.getChildCount() - 1).performClick();
        idle();
        RepeatConditionDialog dialog = null;
        // The loop keeps the last RepeatConditionDialog it finds. With none, dialog stays null and
        // the next line throws.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof RepeatConditionDialog) {
                dialog = (RepeatConditionDialog) f;
            }
        }
        dialog.getView().findViewById(R.id.detail_option_time_start).performClick();
        // The newest dialog is the time picker opened by tapping the start time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(minute);
        picker.getOkButton().performClick();
        ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        idle();
        // The 24-hour time becomes the 12-hour text the list shows. For 18:30, 18 % 12 = 6 gives
        // "6:30". Hours 0 and 12 both show as "12".
        waitUntil(() -> textsOf(list).contains(String.format("%d:%02d", hour % 12 == 0 ? 12 : hour % 12, minute)));
    }

    private static void idle() {
        // Runs only main-looper tasks that are already due. Delayed posts need waitUntil, which
        // moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background saves and the UI run until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall time. Each pass advances the looper clock by 20 ms so
        // delayed posts run, checks the condition, then sleeps 10 ms so background saves can
        // progress.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the list's rows, row by row. */
    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.model_recycler_view);
        if (list == null) {
            return texts;
        }
        // Without a measure and layout the RecyclerView binds no children. The 1080 × 5000 area
        // bounds how many rows exist as children, and rows beyond it are not read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(textsOf(list.getChildAt(i)));
        }
        return texts;
    }

    /** The index of the first row titled so, or -1. */
    private int row(String title) {
        List<String> rows = rowTexts();
        for (int i = 0; i < rows.size(); i++) {
            // A row matches when the title makes up its whole first text line, with or without a
            // leading newline. "Gym" therefore does not match a row starting "Gym bag".
            if (rows.get(i).startsWith("\n" + title + "\n") || rows.get(i).startsWith(title + "\n")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the same match as row but counts every matching row. This is how repeated occurrences
     * or copies of one title are checked.
     */
    private int count(String title) {
        int n = 0;
        for (String row : rowTexts()) {
            if (row.startsWith("\n" + title + "\n") || row.startsWith(title + "\n")) {
                n++;
            }
        }
        return n;
    }
}
