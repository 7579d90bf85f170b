/*
 * Drives the tasks tab of MainActivity and CalendarActivity under Robolectric. Tasks with one-day
 * deadlines are saved through TestData, days are tapped in the MaterialCalendarView, and task rows
 * are found in the RecyclerView. The action mode is used for bulk done, delete, moving to another
 * day, goal, priority, notification, select all and duplicate, and one test reorders tasks by
 * dragging. Saving and list reloads finish in the background, so checks poll through eventually,
 * row and assertShown, idling the main looper and sleeping between tries, each for at most 10
 * seconds.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.model.Category;
import app.model.Goal;
import app.model.Task;
import app.model2.DayField;

import org.ixvavel.android.activity.CalendarActivity;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CalendarTasksTest {

    /**
     * Today's date without a time, fixed when the test instance is created. JUnit creates a new
     * instance for each test.
     */
    private final HumanClockDay today = HumanClockDay.today(true).clearTime();

    @Test
    public void pickedDayShowsExactlyItsTasks() {
        MainActivity main = openCalendarTab();
        // The picked day is next to today in the visible week, so its day cell exists. The undated
        // task and the task due today must not appear in that day's list.
        HumanClockDay day = otherDayOfShownWeek(main);
        TestData.save(task("Pack the bags", day), task("Book the taxi", day), task("Water the plants", today),
                task("Read a book", null));

        tapDay(main, day);
        assertShown(main, "Pack the bags", "Book the taxi");

        // the month grid shows six weeks; a day a week away is picked there
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_calendar_set_mode_month));
        idle();
        List<View> views = new ArrayList<>();
        collect(main.findViewById(R.id.calendarView), views);
        int days = 0;
        for (View v : views) {
            days += v instanceof MaterialCalendarView.DayView ? 1 : 0;
        }
        assertEquals(42, days);
        // When the day a week later has no cell in the grid, the day a week earlier is used.
        HumanClockDay weekAway = dayView(main, day.addDays(7)) != null ? day.addDays(7) : day.addDays(-7);
        TestData.save(task("Call the bank", weekAway));
        tapDay(main, weekAway);
        assertShown(main, "Call the bank");
    }

    @Test
    public void marksTwoTasksDoneAndDeletesAThirdThroughTheActionMode() {
        MainActivity main = openCalendarTab();
        HumanClockDay day = otherDayOfShownWeek(main);
        TestData.save(task("Pack the bags", day), task("Book the taxi", day), task("Buy snacks", day));
        tapDay(main, day);

        // A long click starts the selection with the first row. A plain click then adds the second
        // row while the action mode is active.
        row(main, "Pack the bags").performLongClick();
        row(main, "Book the taxi").performClick();
        actionMenu(main, R.id.menu_done);
        confirm();
        row(main, "Buy snacks").performLongClick();
        actionMenu(main, R.id.menu_delete);
        confirm();

        // stored returns null once the deleted task has left the store, so the check covers both
        // done flags and the deletion.
        eventually(() -> stored("Pack the bags").getDone().isSet() && stored("Book the taxi").getDone().isSet()
                && stored("Buy snacks") == null);
        assertFalse(main.getActionMode().isActive());
        // the tab buttons come back once the selection ends
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_button_list_layout).getVisibility());
        assertShown(main); // the done ones are under the collapsed "done" header
    }

    @Test
    public void movesATaskToTheDayChosenInTheCalendarScreen() {
        MainActivity main = openCalendarTab();
        HumanClockDay day = otherDayOfShownWeek(main);
        TestData.save(task("Pack the bags", day));
        tapDay(main, day);

        row(main, "Pack the bags").performLongClick();
        actionMenu(main, R.id.menu_choose_calendar_day);
        // Choosing a day opens CalendarActivity for a result. The test builds it from that same
        // intent, taps a day three days ahead and presses back, which returns RESULT_OK with the
        // chosen day.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), request.intent.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, request.intent).setup().get();
        HumanClockDay target = today.addDays(3);
        tapDay(calendar, target);
        calendar.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());

        // The deadline now starts on the target day, so the originally picked day lists nothing.
        eventually(() -> stored("Pack the bags").getDeadline().toDeadline().getFrom().isSameDay(target));
        assertShown(main);
    }

    @Test
    public void otherBulkActionsChangeTheSelectedTasks() {
        // A goal in a category appears in the goal dialog as "Home / Errands".
        Category home = new Category();
        home.getContent().setTitle("Home");
        TestData.save(home);
        Goal errands = new Goal();
        errands.getContent().setTitle("Errands");
        errands.getCategory().setId(TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Home").getId());
        TestData.save(errands);
        MainActivity main = openCalendarTab();
        HumanClockDay day = otherDayOfShownWeek(main);
        TestData.save(task("Pack the bags", day), task("Book the taxi", day));
        tapDay(main, day);

        row(main, "Pack the bags").performLongClick();
        actionMenu(main, R.id.menu_choose_goal);
        chooseItem("Home / Errands");
        Long errandsId = TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Errands").getId();
        eventually(() -> errandsId.equals(stored("Pack the bags").getGoal().getId()));

        row(main, "Pack the bags").performLongClick();
        actionMenu(main, R.id.menu_priority);
        // Picking index 4 of the task_priority array stores priority value 4.
        chooseItem(main.getResources().getStringArray(R.array.task_priority)[4]);
        eventually(() -> Integer.valueOf(4).equals(stored("Pack the bags").getPriority().getValue()));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is taken first, so the check shows that the action added exactly one
        // notification.
        int shown = shadowOf(notifications).getAllNotifications().size();
        row(main, "Pack the bags").performLongClick();
        actionMenu(main, R.id.menu_show_notification);
        assertEquals(shown + 1, shadowOf(notifications).getAllNotifications().size());

        row(main, "Pack the bags").performLongClick();
        actionMenu(main, R.id.menu_select_all);
        // Select all turns the single selection into both rows, and the mode title shows the
        // count. Duplicating them gives four tasks on the day and ends the action mode.
        assertEquals("2", main.getActionMode().getMode().getTitle().toString());
        actionMenu(main, R.id.menu_duplicate);
        eventually(() -> TestData.dataManager().getTaskCache().getStore().getTasksForDay(day).size() == 4);
        assertFalse(main.getActionMode().isActive());
    }

    /** A screen tall enough that the drag stays clear of the list's edges, where it would scroll. */
    @Test
    @Config(qualifiers = "w411dp-h1200dp")
    public void dragsATaskBelowAnotherAndKeepsTheOrder() {
        MainActivity main = openCalendarTab();
        HumanClockDay day = otherDayOfShownWeek(main);
        TestData.save(task("Pack the bags", day), task("Book the taxi", day));
        tapDay(main, day);
        View first = row(main, "Pack the bags");
        RecyclerView list = main.findViewById(R.id.model_recycler_view);
        assertEquals(0, list.indexOfChild(first));

        // long press the first row, then move it down past the second and let go
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The press is held past the long press timeout, plus 100 ms of main looper time, so the
        // drag starts. Eight moves of a sixth of a row height each carry the row's centre about
        // 1.33 rows down, past the second row's centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 8; i++) {
            y += first.getHeight() / 6f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After the drop the row sits at index 1, and the stored weights now rank the second task
        // above the first.
        assertEquals(1, list.indexOfChild(row(main, "Pack the bags")));
        eventually(() -> stored("Pack the bags").getWeight().getValue() != null
                && stored("Book the taxi").getWeight().getValue() > stored("Pack the bags").getWeight().getValue());
        assertFalse(main.getActionMode().isActive());
    }

    // --- helpers

    /** Clicks the item of the latest dialog's list that shows this text. */
    private static void chooseItem(String text) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getCount(); i++) {
                    if (text.equals(list.getItemAtPosition(i).toString())) {
                        list.performItemClick(list.getChildAt(i), i, i);
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static Task task(String title, HumanClockDay day) {
        Task t = new Task();
        t.getContent().setTitle(title);
        if (day != null) {
            // The deadline range starts and ends on the same day. A null day leaves the task
            // without a deadline.
            t.getDeadline().setRange(new HumanClockDeadline(day, day));
        }
        return t;
    }

    /** The task as the database holds it now. */
    private static Task stored(String title) {
        // Null when no stored task has that title, which the delete check relies on.
        return TestData.titled(TestData.dataManager().getTaskCache().getStore().getGoalTasks(), title);
    }

    private static MainActivity openCalendarTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // This action makes MainActivity open on the tasks tab, the one that holds the calendar.
        intent.setAction("org.ixvavel.android.SHOW_TAB_TASKS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            // A short real sleep gives background threads time to finish saving or reloading. An
            // interruption turns into a test failure.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The day after today in the shown week, or the day before when today ends the week. */
    private HumanClockDay otherDayOfShownWeek(Activity activity) {
        return dayView(activity, today.addDays(1)) != null ? today.addDays(1) : today.addDays(-1);
    }

    private static MaterialCalendarView.DayView dayView(Activity activity, HumanClockDay day) {
        // The day is converted to a CalendarDay and matched with equals against each DayView in
        // the calendar's tree. The result is null when that day is not shown.
        CalendarDay wanted = DayField.toCalendarDay(day);
        List<View> views = new ArrayList<>();
        collect(activity.findViewById(R.id.calendarView), views);
        for (View v : views) {
            if (v instanceof MaterialCalendarView.DayView && wanted.equals(((MaterialCalendarView.DayView) v).getDay())) {
                return (MaterialCalendarView.DayView) v;
            }
        }
        return null;
    }

    private static void tapDay(Activity activity, HumanClockDay day) {
        // performClick returns true only when a click listener handled the tap. Idling lets the
        // selection and the list reload it posts run.
        assertTrue(dayView(activity, day).performClick());
        idle();
    }

    /**
     * Adds the root and then every descendant, depth first.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Titles of the task rows the list shows. */
    private static Set<String> shownTitles(Activity activity) {
        // Only rows attached as children of the list are read, and children without a title view
        // are skipped.
        idle();
        RecyclerView list = activity.findViewById(R.id.model_recycler_view);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.model_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The row of the task, once the list shows it. */
    private static View row(Activity activity, String title) {
        // Polls for up to 10 seconds. A failure lists the titles shown at that moment.
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            RecyclerView list = activity.findViewById(R.id.model_recycler_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.model_title);
                if (t != null && title.equals(t.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            pause();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no row " + title + " in " + shownTitles(activity));
    }

    private static void actionMenu(MainActivity main, int itemId) {
        idle();
        assertTrue(main.getActionMode().isActive());
        // The menu item's action runs directly, without opening the menu. The assertion above
        // makes sure a selection is active.
        main.getActionMode().getMode().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Saving runs in the background: waits until the condition holds. */
    private static void eventually(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is evaluated once more after the loop, so a timeout fails the test instead
        // of passing quietly.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            pause();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The list reloads in the background after a change: waits until it shows exactly these. */
    private static void assertShown(Activity activity, String... titles) {
        // Titles are compared as sets, so order and repeats do not matter. No titles means the
        // list must show no titled rows.
        Set<String> wanted = new HashSet<>();
        for (String t : titles) {
            wanted.add(t);
        }
        long end = System.currentTimeMillis() + 10000;
        while (!wanted.equals(shownTitles(activity)) && System.currentTimeMillis() < end) {
            pause();
        }
        assertEquals(wanted, shownTitles(activity));
    }
}
