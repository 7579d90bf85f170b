/*
 * Starts MainActivity under Robolectric with the RealTabHost shadows. It checks the initial tab,
 * views and dynamic shortcuts, the quick bar adding tasks with a deadline, goal or reminder, its
 * refusal of a blank title, and which tab or editor each launch intent action opens. Saves happen
 * in the background, so savedTask polls the task cache and shownTexts polls the laid-out list,
 * each for up to 20 seconds, idling the main looper between tries. Intent-driven checks start a
 * fresh controller for each intent and read the editor start that the activity queued.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.fragments.TasksTab;
import app.fragments.TodayTasksFragment;
import app.model.DialogOption;
import app.model.Goal;
import app.model.Task;
import app.model.TaskExtra;

import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.TaskDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the rows of the current tab's list show once it has reloaded and shows this one. */
    private static List<String> shownTexts(MainActivity activity, String expected) {
        // The loop stops once the expected text is seen or 20 seconds pass, and returns the texts
        // from the last pass so the caller's assert can show them.
        long end = System.currentTimeMillis() + 20000;
        List<String> texts = new ArrayList<>();
        while (!texts.contains(expected) && System.currentTimeMillis() < end) {
            idle();
            RecyclerView list = activity.findViewById(R.id.model_recycler_view);
            // The list is measured and laid out at a fixed 480 by 4000 pixels, so rows are bound
            // and shown without a real window.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            texts.clear();
            collectTexts(list, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Collects depth first, and only visible text views, so hidden labels in a row do not
        // count.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The task with this title once the background save has stored it. */
    private static Task savedTask(String title) {
        long end = System.currentTimeMillis() + 20000;
        Task task;
        while ((task = TestData.titled(TestData.dataManager().getTaskCache().getStore().getGoalTasks(), title)) == null
                && System.currentTimeMillis() < end) {
            idle();
            // Yields the thread so background work can run between polls.
            Thread.yield();
        }
        assertNotNull(title, task);
        return task;
    }

    /** Opens the quick bar with the FAB and types the title. */
    private static void typeInQuickBar(MainActivity activity, String title) {
        // The FAB is clicked only while the bar is closed, so a later call with the bar already
        // open just replaces the text.
        if (!activity.getQuickBar().isOpened()) {
            activity.findViewById(R.id.fab).performClick();
        }
        ((EditText) activity.findViewById(R.id.quick_bar_input)).setText(title);
    }

    @Test
    public void startsWithTabButtonsToolbarFabAndTaskList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LinearLayout buttons = activity.findViewById(R.id.main_tab_button_list);
        assertTrue(buttons.getChildCount() > 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertNotNull(activity.getSupportActionBar());
        assertEquals("tasks_all", activity.getSelectedTab());
        assertTrue(activity.getCurrentFragment() instanceof TasksTab);
        assertNotNull(activity.findViewById(R.id.model_recycler_view));
        Set<String> shortcuts = new HashSet<>();
        // Collects the actions of the dynamic shortcuts as a set, so their order does not matter.
        for (ShortcutInfo shortcut : activity.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.add(shortcut.getIntent().getAction());
        }
        assertEquals(new HashSet<>(Arrays.asList("org.ixvavel.android.SHOW_TAB_GOALS", "org.ixvavel.android.SHOW_TAB_TASKS",
                "org.ixvavel.android.SHOW_TAB_NOTES", "org.ixvavel.android.SHOW_TAB_REPORTS")), shortcuts);
    }

    @Test
    public void quickBarAddsTasksAndTheOneDueTodayIsInTodaysList() {
        Goal errands = new Goal();
        errands.getContent().setTitle("Errands");
        TestData.save(errands);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // a deadline today (the date dialog opens on today) and a goal
        typeInQuickBar(activity, "Buy milk");
        activity.findViewById(R.id.quick_bar_task_deadline_button).performClick();
        // Pressing OK accepts the date the dialog opened on.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        activity.findViewById(R.id.quick_bar_task_goal_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        activity.findViewById(R.id.quick_bar_add).performClick();
        idle();

        // no deadline, a reminder
        typeInQuickBar(activity, "Paint the fence");
        activity.findViewById(R.id.quick_bar_task_reminder_button).performClick();
        // Accepts the reminder dialog as it opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        activity.findViewById(R.id.quick_bar_add).performClick();
        idle();
        activity.findViewById(R.id.quick_toolbar_back).performClick();

        Task milk = savedTask("Buy milk");
        assertTrue(milk.getDeadline().toDeadline().getTo().isSameDay(HumanClockDay.now()));
        assertEquals(TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Errands").getId(), milk.getGoal().getId());
        Task fence = savedTask("Paint the fence");
        // The second task has no deadline but does have one reminder.
        assertTrue(fence.getDeadline().isEmpty());
        assertEquals(1, fence.getAttachmentQuery().resolveRemindsFor(TestData.dataManager()).size());
        List<String> all = shownTexts(activity, "Paint the fence");
        assertTrue(all.toString(), all.contains("Buy milk") && all.contains("Paint the fence"));

        // the toolbar spinner lists the task lists of the first tab
        Spinner lists = activity.findViewById(R.id.toolbar_spinner);
        for (int i = 0; i < lists.getCount(); i++) {
            // Selects the spinner entry titled with the today string, and this selection switches
            // the fragment.
            if (activity.getString(R.string.tab_tasks_today).equals(((DialogOption) lists.getItemAtPosition(i)).getTitle())) {
                lists.setSelection(i);
            }
        }
        idle();
        assertTrue(activity.getCurrentFragment() instanceof TodayTasksFragment);
        List<String> today = shownTexts(activity, "Buy milk");
        // The task without a deadline must be left out of today's list.
        assertTrue(today.toString(), today.contains("Buy milk") && !today.contains("Paint the fence"));
    }

    @Test
    public void quickBarRefusesAnEmptyTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A title of only spaces counts as empty: the input shows the error, the bar stays open
        // and no task is stored.
        typeInQuickBar(activity, "   ");
        activity.findViewById(R.id.quick_bar_add).performClick();
        idle();
        EditText input = activity.findViewById(R.id.quick_bar_input);
        assertEquals(activity.getString(R.string.quick_bar_input_error_empty), String.valueOf(input.getError()));
        assertTrue(activity.getQuickBar().isOpened());
        assertEquals(0, TestData.dataManager().getTaskCache().getStore().getGoalTasks().size());
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void finish(ActivityController<MainActivity> controller) {
        // Tears down each controller so that the next intent starts a fresh activity.
        controller.pause().stop().destroy();
        idle();
    }

    /** The task the editor was started with. */
    private static Task editedTask(MainActivity activity) {
        // Consumes the queued start, checks that it targets TaskDetailActivity and returns the
        // task passed as its "model" extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("model");
    }

    @Test
    public void eachIntentActionOpensItsTabOrScreen() {
        // Each action is paired with the tab it must select. The tasks action opens
        // calendar_tasks, not the tasks_all tab selected at a plain start.
        String[][] tabs = {
            {"org.ixvavel.android.SHOW_TAB_TASKS", "calendar_tasks"},
            {"org.ixvavel.android.SHOW_TAB_GOALS", "goals"},
            {"org.ixvavel.android.SHOW_TAB_NOTES", "notes"},
            {"org.ixvavel.android.SHOW_TAB_MOTIVATIONS", "motivations"},
            {"org.ixvavel.android.SHOW_TAB_REPORTS", "reports"},
        };
        for (String[] tab : tabs) {
            ActivityController<MainActivity> controller = start(new Intent(tab[0]));
            assertEquals(tab[0], tab[1], controller.get().getSelectedTab());
            assertNotNull(tab[0], controller.get().getCurrentFragment());
            finish(controller);
        }

        Task task = new Task();
        task.getContent().setTitle("Call the plumber");
        Task motivation = new Task();
        motivation.getContent().setTitle("Run a marathon");
        motivation.setTaskType(70);
        TestData.save(task, motivation);
        task = TestData.titled(TestData.dataManager().getTaskCache().getStore().getGoalTasks(), "Call the plumber");
        // With the task type set above, the saved copy is looked up among the motivation tasks.
        motivation = TestData.titled(TestData.dataManager().getTaskCache().getStore().getMotivationTasks(), "Run a marathon");

        MainActivity editor = start(new Intent("org.ixvavel.android.SHOW_TASK_EDITOR")
                .putExtra("task_extra", new TaskExtra(task))).get();
        // The editor must open on the same task the extra carried.
        assertEquals(task.getId(), editedTask(editor).getId());

        MainActivity shown = start(new Intent("org.ixvavel.android.SHOW_MOTIVATION")
                .putExtra("motivation_id", motivation.getId())).get();
        // The motivation action both selects the motivations tab and opens the editor for the
        // motivation with that id.
        assertEquals("motivations", shown.getSelectedTab());
        assertEquals(motivation.getId(), editedTask(shown).getId());

        MainActivity shared = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Water the plants\nthe ones on the balcony")).get();
        Task fromText = editedTask(shared);
        // Shared plain text is split at the first line break: the first line becomes the title and
        // the rest becomes the body.
        assertEquals("Water the plants", fromText.getTitle());
        assertEquals("the ones on the balcony", fromText.getContent().getBody().getValue());
    }
}
