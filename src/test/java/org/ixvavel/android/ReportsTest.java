/*
 * Checks the reports tab of MainActivity under Robolectric: goal rows with their counts and
 * day-to-day changes, report rows and their editor, yesterday's reports offered again today, name
 * suggestions and the calendar's day marks. Most tests open the tab through openReportsTab, which
 * builds the activity from the show-reports Intent. A ReportDetailActivity started from it is
 * built by hand from the recorded Intent, closed with back, and its result is handed back to main
 * through receiveResult so the list reloads. Saves finish off the main thread, so waitUntil
 * advances the looper and sleeps until a condition holds. Rows are found by laying out the
 * RecyclerView and matching title views.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.dialog.TimePickerDialog;
import app.fragments.ReportDetailFragment;
import app.manager.DataManager;
import app.model.Goal;
import app.model.Report;
import app.model.Task;
import app.model2.DayField;

import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.ReportDetailActivity;
import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.views.detail.TextDetailViewNew;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Replaced on each build. row, startedEditor, closeEditor and the calendar helpers all read
     * the newest activity.
     */
    private MainActivity main;

    @Test
    public void recordsTodaysReportWithTwoGoalsAndMarksTheDay() {
        DataManager dm = TestData.dataManager();
        Goal read = goal("Read");
        Task book = task("Book 1", read);
        // Read ends up with two tasks, one of them done, which the goal row later shows as 2 and
        // 1.
        book.setDone(dm, true);
        TestData.save(book, task("Book 2", read));
        // from the launcher, two tasks quick-added go to the first start's goal "Inbox"
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        for (String title : new String[]{"5 km", "Stretch"}) {
            ((EditText) main.findViewById(R.id.quick_bar_input)).setText(title);
            main.findViewById(R.id.quick_bar_add).performClick();
            // Each add is awaited before the next title is typed, because the save and list reload
            // run in the background.
            waitUntil(() -> row(title) != null);
        }
        // The marker colour equals Inbox's colour, which shows the quick-added task went to Inbox.
        int inbox = TestData.titled(dm.getGoalCache().getGoals(), "Inbox").getColor().getValue();
        assertEquals(inbox, ((GradientDrawable) row("5 km").findViewById(R.id.row_marker).getBackground())
                .getColor().getDefaultColor());

        openReportsTab();
        // a tap on a goal row shows its counts, each with the change since yesterday
        View readRow = row("Read");
        readRow.performClick();
        idle();
        // The click rebinds the list, so the row is looked up again rather than reusing the
        // earlier view.
        readRow = row("Read");
        assertEquals(View.VISIBLE, readRow.findViewById(R.id.report_goal_values_layout).getVisibility());
        // Nothing was recorded yesterday, so each change equals the count itself: 2 tasks gives "2
        // (+2)".
        assertEquals("2 (+2)", text(readRow, R.id.report_goal_value_tasks));
        assertEquals("1 (+1)", text(readRow, R.id.report_goal_value_tasks_completed));
        // The two quick-added tasks are counted under the goal shown as "Personal / Inbox".
        assertEquals("2 (+2)", text(row("Personal / Inbox"), R.id.report_goal_value_tasks));

        shadowOf(main).clickMenuItem(R.id.menu_add);
        ReportDetailActivity editor = startedEditor();
        ((TextView) editor.findViewById(R.id.detail_title)).setText("Morning walk");
        closeEditor(editor);

        assertNotNull(row("Morning walk"));
        HumanClockDay today = HumanClockDay.now();
        assertNotNull(TestData.titled(dm.getReportCache().findByDay(today), "Morning walk"));
        // The goal report stored for today counts Read's two tasks.
        assertEquals(Integer.valueOf(2), dm.getReportGoalCache().loadDay(today)
                .getReport(read.getId(), today).getCurrent().getValue().getTasks().getValue());
        waitUntil(this::todayMarked);
    }

    @Test
    public void comparesTodayWithYesterdaysReport() {
        HumanClockDay yesterday = HumanClockDay.now().addDays(-1).withHourMinute(7, 0);
        TestData.save(report("Morning walk", yesterday));

        openReportsTab();
        // yesterday's report is proposed for today
        View row = row("Morning walk");
        // The phantom layout marks a row proposed from an earlier report; the last-time text says
        // it came from yesterday.
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_phantom_layout).getVisibility());
        assertEquals("Yesterday", text(row, R.id.report_time_last));

        chooseAction(row("Morning walk"), "Edit");
        // The editor is opened and closed with no change before the time is changed.
        closeEditor(startedEditor());
        chooseAction(row("Morning walk"), "Change time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(7);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(30);
        picker.getOkButton().performClick();
        idle();

        waitUntil(() -> "7:30 AM".equals(text(row("Morning walk"), R.id.report_time)));
        row = row("Morning walk");
        assertEquals(View.GONE, row.findViewById(R.id.row_phantom_layout).getVisibility());
        // Compared with yesterday's 7:00, the new 7:30 shows as "+30 min".
        assertEquals("+30 min", text(row, R.id.report_time_diff));
        app.model.GoalList saved = TestData.dataManager().getReportCache().findByDay(HumanClockDay.now());
        // Exactly one report is stored for today after the edit and the time change.
        assertEquals(1, saved.size());
        // The test expects getTime2 to hold 7:30 as seconds: 7 * 3600 + 30 * 60 = 27000.
        assertEquals(7 * 3600 + 30 * 60, (int) saved.get2(0).getCalc().getValue().getTime2());
    }

    @Test
    public void reopensAndChangesTodaysReport() {
        TestData.save(report("Morning walk", HumanClockDay.now().withHourMinute(8, 0)));

        openReportsTab();
        chooseAction(row("Morning walk"), "Edit");
        ReportDetailActivity editor = startedEditor();
        TextView title = editor.findViewById(R.id.detail_title);
        assertEquals("Morning walk", title.getText().toString());
        title.setText("Evening walk");
        closeEditor(editor);

        // The rename is awaited in the store before the tab is rebuilt, so the new list loads the
        // saved title.
        waitUntil(() -> TestData.titled(TestData.dataManager().getReportCache().findByDay(HumanClockDay.now()),
                "Evening walk") != null);
        // the reports tab opened again lists the changed report
        openReportsTab();
        waitUntil(() -> row("Evening walk") != null);
        // The old title is gone and one report remains, so the rename changed the report instead
        // of adding a second one.
        assertNull(row("Morning walk"));
        app.model.GoalList saved = TestData.dataManager().getReportCache().findByDay(HumanClockDay.now());
        assertEquals(1, saved.size());
        assertEquals("Evening walk", saved.get2(0).getTitle());
    }

    @Test
    public void suggestsNamesOfEarlierReports() {
        DataManager dm = TestData.dataManager();
        HumanClockDay yesterday = HumanClockDay.now().addDays(-1).withHourMinute(7, 0);
        TestData.save(report("Morning walk", yesterday), report("Reading", yesterday));
        // Read first, so the test can later check that the new report reuses this action rather
        // than getting a new one.
        Long walk = dm.getReportActionCache().getOrCreate("Morning walk", false).getId();

        openReportsTab();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        ReportDetailActivity editor = startedEditor();
        TextDetailViewNew title = editor.findViewById(R.id.detail_title);
        // The lowercase "morn" is expected to match "Morning walk" and not "Reading".
        title.setText("morn");
        waitUntil(() -> title.getAdapter().getCount() > 0);
        // Robolectric keeps the window invisible, so the list the filter found is opened here
        title.showDropDown();
        assertEquals(1, title.getAdapter().getCount());
        // Picks the single suggestion, which fills the title field.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals("Morning walk", title.getText().toString());
        closeEditor(editor);

        Report saved = TestData.titled(dm.getReportCache().findByDay(HumanClockDay.now()), "Morning walk");
        // Today's report points at the same action id as yesterday's "Morning walk".
        assertEquals(walk, saved.getReportAction().getId());
    }

    @Test
    public void actionNamesPastDaysAndTheReportLimit() {
        DataManager dm = TestData.dataManager();
        HumanClockDay yesterday = HumanClockDay.now().addDays(-1).withHourMinute(7, 0);
        TestData.save(report("Walk", yesterday), report("Reading", yesterday), report("Sidewalk chalk", yesterday));

        // one action per name, whatever the case; a search lists prefixes before other matches
        assertEquals(dm.getReportActionCache().getOrCreate("Walk", false).getId(),
                dm.getReportActionCache().getOrCreate("WALK", true).getId());
        // With limit 3, "wal" finds the prefix match "Walk" first, then "Sidewalk chalk" and not
        // "Reading". Limit 1 keeps only one.
        app.model.ItemList found = dm.getReportActionCache().query("wal", 3);
        assertEquals(2, found.size());
        assertEquals("Walk", found.get2(0).getTitle());
        assertEquals("Sidewalk chalk", found.get2(1).getTitle());
        assertEquals(1, dm.getReportActionCache().query("wal", 1).size());

        // a past day has no goal rows and its reports are listed as they are
        openReportsTab();
        MaterialCalendarView calendar = main.findViewById(R.id.calendarView);
        // Yesterday may be on the previous month's page, for example when today is the first. In
        // that case the calendar is paged back first.
        if (dayView(yesterday) == null) {
            calendar.showPreviousPage();
        }
        dayView(yesterday).performClick();
        idle();
        View walk = row("Walk");
        assertEquals(View.GONE, walk.findViewById(R.id.row_phantom_layout).getVisibility());
        // No goal report is stored for the past day.
        assertNull(dm.getReportGoalCache().loadDay(yesterday));

        // this edition has no daily limit: a fourth report of the day is saved
        assertTrue(new pro.ProVersionManager(main).canAppendReport(report("Run", yesterday)));
        // A one-element array lets the callback lambda set a flag the test then polls.
        boolean[] allowed = {false};
        dm.getComponentCache().checkReportSave(report("Run", yesterday), (ok, component) -> allowed[0] = ok);
        waitUntil(() -> allowed[0]);
        TestData.save(report("Run", yesterday));
        // The three reports saved at the start plus "Run" make four for yesterday.
        assertEquals(4, dm.getReportCache().findByDay(yesterday).size());
    }

    // ---------------------------------------------------------------- helpers

    private Goal goal(String title) {
        Goal goal = new Goal();
        goal.getContent().setTitle(title);
        TestData.save(goal);
        return TestData.titled(TestData.dataManager().getGoalCache().getGoals(), title);
    }

    /**
     * Returns the task unsaved, so the caller can change it before TestData.save.
     */
    private static Task task(String title, Goal goal) {
        Task task = new Task();
        task.getContent().setTitle(title);
        task.getGoal().setId(goal.getId());
        return task;
    }

    /**
     * The calc value carries the report's day and time of day.
     */
    private static Report report(String title, HumanClockDay when) {
        Report report = new Report();
        report.getContent().setTitle(title);
        report.getCalc().setValue(when);
        return report;
    }

    private void openReportsTab() {
        // The action selects the reports tab. setClass lets Robolectric resolve the Intent to
        // MainActivity.
        Intent intent = new Intent("org.ixvavel.android.SHOW_TAB_REPORTS")
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    private ReportDetailActivity startedEditor() {
        // Idles first so that a start posted by the click is recorded before the Intent is read.
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), started.getComponent().getClassName());
        ReportDetailActivity editor = Robolectric.buildActivity(ReportDetailActivity.class, started)
                .setup().get();
        idle();
        return editor;
    }

    private void closeEditor(ReportDetailActivity editor) {
        // The form is fetched before back is pressed, so its isSaving can still be polled while
        // the editor finishes.
        ReportDetailFragment form = (ReportDetailFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(editor.fragmentTag);
        editor.onBackPressed();
        waitUntil(() -> editor.isFinishing() && !form.isSaving());
        // Hands the editor's result to main as if Android returned it, so main reloads the list
        // after the save.
        shadowOf(main).receiveResult(editor.getIntent(),
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    /** Taps the row and picks the action of the dialog. */
    private void chooseAction(View row, String action) {
        row.performClick();
        idle();
        // Walks every view in the newest dialog's window. A ListView item whose toString equals
        // the action name is clicked.
        for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v instanceof ListView) {
                ListView actions = (ListView) v;
                for (int i = 0; i < actions.getCount(); i++) {
                    if (action.equals(actions.getItemAtPosition(i).toString())) {
                        actions.performItemClick(null, i, i);
                    }
                }
            }
        }
        idle();
    }

    /** The list row showing the title (report or goal). */
    private View row(String title) {
        RecyclerView list = main.findViewById(R.id.model_recycler_view);
        // Same layout as in the other list lookups. It binds the children, and only rows inside
        // the 5000-pixel height can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Report rows carry model_title and goal rows carry report_goal_title, so one lookup
            // serves both.
            if (title.equals(text(row, R.id.model_title)) || title.equals(text(row, R.id.report_goal_title))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null when the view has no such child, so row can try both title ids on every
        // row.
        return view == null ? null : view.getText().toString();
    }

    /** Whether today's cell of the calendar draws a green or red dot. */
    private boolean todayMarked() {
        // Lays out and draws today's cell onto a 100 × 120 bitmap. ShadowCanvas records each drawn
        // circle, and any circle painted green_100 or red_100 counts as a mark.
        idle();
        for (View v : views(main.findViewById(R.id.calendarView))) {
            if (v instanceof MaterialCalendarView.DayView
                    && CalendarDay.today().equals(((MaterialCalendarView.DayView) v).getDay())) {
                v.layout(0, 0, 100, 120);
                Canvas canvas = new Canvas(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888));
                v.draw(canvas);
                ShadowCanvas shadow = shadowOf(canvas);
                for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
                    int color = shadow.getDrawnCircle(i).paint.getColor();
                    if (color == main.getColor(R.color.material_green_100)
                            || color == main.getColor(R.color.material_red_100)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the day is not on the calendar page now shown.
     */
    private MaterialCalendarView.DayView dayView(HumanClockDay day) {
        for (View v : views(main.findViewById(R.id.calendarView))) {
            if (v instanceof MaterialCalendarView.DayView
                    && DayField.toCalendarDay(day).equals(((MaterialCalendarView.DayView) v).getDay())) {
                return (MaterialCalendarView.DayView) v;
            }
        }
        return null;
    }

    /**
     * Depth first, with each parent before its children, so the root comes first.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Allows 60 seconds of wall time and checks the condition before idling, so a condition
        // already met returns at once. The assertion fails once the time is up.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition met in time", System.currentTimeMillis() < end);
            // lets delayed posts (list reloads, frames) run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
