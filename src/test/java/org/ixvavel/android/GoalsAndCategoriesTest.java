/*
 * Drives the goal, category and task screens as a user would, through MainActivity tabs, selection
 * action menus, editors started for a result and dialogs. It then checks both what the lists show
 * and what the caches behind TestData.dataManager() hold. Saves and list refreshes complete on
 * later main-looper turns, so the helpers idle the looper or poll with settle and fail after 15
 * seconds. actionItem needs a selection started by a long click on a row. Editors opened from a
 * tab are started by hand with startedEditor, closed through back with closeEditor, and
 * typeTitleInEditor passes their result back to MainActivity.
 */
package org.ixvavel.android;

import static org.ixvavel.android.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;
import app.model.Goal;
import app.model.RepeatConditionList;
import app.model.Task;

import org.ixvavel.android.activity.GoalDetailActivity;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.TaskListInGoalActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** A phone-sized screen, so that lists keep room beside the open quick bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GoalsAndCategoriesTest {

    @Test
    public void categoryWithTwoNewGoalsListsThemUnderIt() {
        MainActivity main = startMain();
        main.selectTab("categories");
        idle();
        // The new-category menu starts an editor for a result, and typeTitleInEditor runs that
        // editor and returns its result to main.
        shadowOf(main).clickMenuItem(R.id.menu_category_new);
        typeTitleInEditor(main, "Work");
        // Tapping a category row switches to the goals_by_filter tab.
        row(main, "Work").performClick();
        idle();
        assertEquals("goals_by_filter", main.getSelectedTab());

        // Goals created from the filtered tab receive the Work category, which the loop further
        // down checks by id.
        shadowOf(main).clickMenuItem(R.id.menu_goal_new);
        typeTitleInEditor(main, "Run a marathon");
        shadowOf(main).clickMenuItem(R.id.menu_goal_new);
        typeTitleInEditor(main, "Learn Spanish");
        // row waits until each title is shown, so both creations have reached the list before the
        // cache is checked.
        row(main, "Run a marathon");
        row(main, "Learn Spanish");

        Long workId = TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Work").getId();
        for (String title : new String[]{"Run a marathon", "Learn Spanish"}) {
            assertEquals(workId, TestData.titled(TestData.dataManager().getGoalCache().getGoals(), title).getCategory().getId());
        }
        // the goals tab lists them under the category's header
        main.selectTab("goals");
        idle();
        // The header row carrying the category title also shows how many goals are under it.
        assertEquals("2", ((TextView) row(main, "Work").findViewById(R.id.row_header_count)).getText().toString());
        row(main, "Learn Spanish");
    }

    @Test
    public void goalTitleAndColourEditedInTheEditorShowInTheList() {
        Goal goal = new Goal();
        goal.getContent().setTitle("Read more");
        TestData.save(goal);
        MainActivity main = startMain();
        main.selectTab("goals");
        idle();

        // The long click starts a selection, so menu_edit acts on this goal.
        row(main, "Read more").performLongClick();
        actionItem(main, R.id.menu_edit);
        ActivityController<? extends Activity> editor = startedEditor(main);
        ((EditText) editor.get().findViewById(R.id.detail_title)).setText("Read a book a month");
        editor.get().findViewById(R.id.detail_option_color_layout).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // The colour swatch is found by its content description, not by any text it shows.
        chooser.getWindow().getDecorView().findViewsWithText(swatch, "#3F51B5", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        idle();
        closeEditor(editor);

        // Read after closeEditor has waited for the editor to finish.
        Goal saved = TestData.dataManager().getGoalCache().getGoal(goal.getId());
        assertEquals("Read a book a month", saved.getTitle());
        // The stored colour is the opaque ARGB int of the chosen swatch, and the row marker's
        // drawable must show the same value.
        assertEquals(0xFF3F51B5, (int) saved.getColor().getValue());
        View marker = row(main, "Read a book a month").findViewById(R.id.row_marker);
        assertEquals(0xFF3F51B5, ((GradientDrawable) marker.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void twoTasksAddedToAGoalShowWithItsStatisticsInTasksInGoal() {
        Goal goal = new Goal();
        goal.getContent().setTitle("Move house");
        TestData.save(goal);
        MainActivity main = startMain();
        main.selectTab("goals");
        idle();
        // Tapping a goal row switches to the tasks_in_goal tab.
        row(main, "Move house").performClick();
        idle();
        assertEquals("tasks_in_goal", main.getSelectedTab());

        // In this tab the FAB opens the quick bar, and each add creates a task in the shown goal.
        // row waits until each new task appears.
        main.findViewById(R.id.fab).performClick();
        for (String title : new String[]{"Pack the books", "Order a van"}) {
            ((EditText) main.findViewById(R.id.quick_bar_input)).setText(title);
            main.findViewById(R.id.quick_bar_add).performClick();
            row(main, title);
        }

        for (String title : new String[]{"Pack the books", "Order a van"}) {
            Task task = TestData.titled(TestData.dataManager().getTaskCache().getStore().getGoalTasks(), title);
            assertEquals(goal.getId(), task.getGoal().getId());
        }
        View statistics = main.findViewById(R.id.goal_statistics);
        // The statistics view updates later than the list, so settle polls until the count reads
        // 2.
        settle(() -> "2".equals(((TextView) statistics.findViewById(R.id.goal_summary_tasks)).getText().toString()));
    }

    @Test
    public void taskListInGoalActivityShowsOnlyThatGoalsTasksAndItsStatistics() {
        Goal garden = new Goal();
        garden.getContent().setTitle("Garden");
        Goal house = new Goal();
        house.getContent().setTitle("House");
        TestData.save(garden, house);
        // The cached copy replaces the local object, so the intent below carries the stored goal.
        garden = TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Garden");
        Task tulips = new Task();
        tulips.getContent().setTitle("Plant tulips");
        tulips.getGoal().setId(garden.getId());
        Task roof = new Task();
        roof.getContent().setTitle("Fix the roof");
        roof.getGoal().setId(TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "House").getId());
        TestData.save(tulips, roof);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListInGoalActivity.class);
        intent.putExtra("model", garden);
        TaskListInGoalActivity activity = Robolectric.buildActivity(TaskListInGoalActivity.class, intent).setup().get();
        idle();
        assertEquals("Garden", activity.getTitle().toString());
        row(activity, "Plant tulips");
        ArrayList<View> others = new ArrayList<>();
        // The other goal's task must not be anywhere in this list, even off screen among bound
        // rows.
        list(activity).findViewsWithText(others, "Fix the roof", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(others.isEmpty());
        View statistics = activity.findViewById(R.id.goal_statistics);
        // Only the one task of this goal is counted.
        settle(() -> "1".equals(((TextView) statistics.findViewById(R.id.goal_summary_tasks)).getText().toString()));
    }

    @Test
    public void aCategoryRenamedFromTheCategoriesListShowsItsNewTitle() {
        Category category = new Category();
        category.getContent().setTitle("Sport");
        TestData.save(category);
        MainActivity main = startMain();
        main.selectTab("categories");
        idle();

        row(main, "Sport").performLongClick();
        actionItem(main, R.id.menu_edit);
        // The edit action opens the category editor for a result, and typeTitleInEditor saves the
        // new title through it.
        typeTitleInEditor(main, "Fitness");

        row(main, "Fitness");
        // An unchanged id shows the category was renamed rather than a new one created.
        assertEquals(category.getId(), TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Fitness").getId());
    }

    @Test
    public void deletingACategoryKeepsItsGoalsWithoutCategory() {
        Category category = new Category();
        category.getContent().setTitle("Hobby");
        TestData.save(category);
        category = TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Hobby");
        Goal goal = new Goal();
        goal.getContent().setTitle("Paint");
        goal.getCategory().setId(category.getId());
        TestData.save(goal);
        MainActivity main = startMain();
        main.selectTab("categories");
        idle();

        row(main, "Hobby").performLongClick();
        actionItem(main, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The deletion completes on later looper turns, so the test waits until the cache no
        // longer has the category.
        settle(() -> TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Hobby") == null);

        // The goal is still found, but its category id is now null.
        assertNull(TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Paint").getCategory().getId());
        // The list can refresh after the cache, so the test polls until no row shows the deleted
        // title.
        settle(() -> {
            ArrayList<View> rows = new ArrayList<>();
            list(main).findViewsWithText(rows, "Hobby", View.FIND_VIEWS_WITH_TEXT);
            return rows.isEmpty();
        });
    }

    @Test
    public void goalEditorPicksOrCreatesItsCategoryThroughTheCategoryDialogs() {
        Category work = new Category();
        work.getContent().setTitle("Work");
        TestData.save(work);
        Goal goal = new Goal();
        goal.getContent().setTitle("Ship it");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalDetailActivity.class);
        intent.putExtra("model", goal);
        // The editor is opened directly for an unsaved goal. The category count recorded below
        // later shows whether a duplicate was created.
        ActivityController<GoalDetailActivity> editor = Robolectric.buildActivity(GoalDetailActivity.class, intent).setup();
        idle();
        View categoryOption = editor.get().findViewById(R.id.detail_option_category_layout);
        TextView summary = editor.get().findViewById(R.id.detail_option_category_summary);
        int categories = TestData.dataManager().getCategoryCache().getCategoryStore().size();

        // picked from the chooser
        categoryOption.performClick();
        idle();
        // Entries are matched by their string form, so the category chooser's items must render as
        // their titles.
        chooseInDialog("Work");
        idle();
        assertEquals("Work", summary.getText().toString());

        // the create dialog refuses an empty title and reuses a category of the same title
        categoryOption.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With an empty title the positive button leaves the dialog open and shows the
        // missing-title message in category_existing.
        assertTrue(create.isShowing());
        assertEquals(editor.get().getString(R.string.category_save_missing_title),
                ((TextView) create.findViewById(R.id.category_existing)).getText().toString());
        ((EditText) create.findViewById(R.id.category_title)).setText("Work");
        // Typing a title that already exists switches the same text view to the notice about an
        // existing category.
        assertEquals(editor.get().getString(R.string.category_dialog_new_existing),
                ((TextView) create.findViewById(R.id.category_existing)).getText().toString());
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving under an existing title adds no category.
        assertEquals(categories, TestData.dataManager().getCategoryCache().getCategoryStore().size());

        // a new title makes a new category, which the goal keeps when saved
        categoryOption.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.category_title)).setText("Home");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Home", summary.getText().toString());
        // Back saves the goal together with the newly created Home category.
        closeEditor(editor);
        Category home = TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Home");
        assertEquals(home.getId(), TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Ship it").getCategory().getId());
    }

    @Test
    public void selectedGoalsMoveToTheCategoryChosenInTheGoalsList() {
        Category work = new Category();
        work.getContent().setTitle("Work");
        Goal report = new Goal();
        report.getContent().setTitle("Write the report");
        Goal talk = new Goal();
        talk.getContent().setTitle("Give a talk");
        Goal trip = new Goal();
        trip.getContent().setTitle("Plan the trip");
        TestData.save(work, report, talk, trip);
        MainActivity main = startMain();
        main.selectTab("goals");
        idle();

        row(main, "Write the report").performLongClick();
        // With a selection already running, a plain click adds the second goal to it.
        row(main, "Give a talk").performClick();
        actionItem(main, R.id.menu_set_category);
        chooseInDialog("Work");
        // The header count reaches 2 only after both goals have moved, so the test waits for it.
        settle(() -> ((TextView) row(main, "Work").findViewById(R.id.row_header_count)).getText().toString().equals("2"));

        // "Select all" adds the goal left out, and it follows into the category
        row(main, "Write the report").performLongClick();
        // Starts from the same long click, so after the action both earlier goals are selected
        // again along with the third.
        actionItem(main, R.id.menu_select_all);
        actionItem(main, R.id.menu_set_category);
        chooseInDialog("Work");
        Long workId = TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Work").getId();
        // The move completes asynchronously, so the test waits on the goal that was left out
        // before, then checks the other two.
        settle(() -> workId.equals(TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Plan the trip").getCategory().getId()));
        for (String title : new String[]{"Write the report", "Give a talk"}) {
            assertEquals(workId, TestData.titled(TestData.dataManager().getGoalCache().getGoals(), title).getCategory().getId());
        }
    }

    @Test
    public void aMotivationReminderIsAddedToTheGoalAndNumbered() {
        Goal goal = new Goal();
        // The condition list is set first so that there is a list for addMotivationRemind to
        // append to.
        goal.getMotivationRemindConditions().setValue(new RepeatConditionList());
        goal.addMotivationRemind(goal.createReminder(9, 0));
        goal.addMotivationRemind(goal.createReminder(18, 30));
        RepeatConditionList reminds = goal.getMotivationRemindConditions().getValue();
        assertEquals(2, reminds.size());
        // The entry at 1, the second one added, carries serial 2.
        assertEquals(2, (int) reminds.get2(1).getSerial().getValue());
    }

    // --- helpers: drive the screens as the user does ---

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (frames included) until the condition holds. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        // Each pass advances the looper clock by 20 ms, so delayed posts and frames run, then
        // sleeps 5 ms of real time so background threads can progress. For example, a post delayed
        // by 100 ms runs by the fifth pass. Running out of the 15 seconds fails the test through
        // the assertion.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition reached in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the entry of the latest dialog's list that shows this text. */
    private static void chooseInDialog(String text) {
        ListView entries = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < entries.getCount(); i++) {
            // Compares String.valueOf of each item, so only entries whose string form equals the
            // text exactly are matched.
            if (text.equals(String.valueOf(entries.getItemAtPosition(i)))) {
                // The position is passed as both position and id, and no view is passed.
                entries.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when no entry matched the text, which fails the test.
        throw new AssertionError("no entry " + text);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.model_recycler_view);
    }

    /** The row of the list that shows this text, once the list shows it. */
    private static View row(Activity activity, String text) {
        // one frame first, so a list changed a moment ago is laid out again (as before a real tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A one-slot array lets the lambda hand back the row it found.
        final View[] found = new View[1];
        settle(() -> {
            RecyclerView list = list(activity);
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> views = new ArrayList<>();
                // findViewsWithText matches case-insensitive substrings, so the exact-text and
                // isShown checks below discard partial and hidden matches.
                list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                for (View v : views) {
                    if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                        // Returns the whole list child rather than the text view, so callers can
                        // look up other views in the row.
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
            }
            return false;
        });
        // Never null on return, because settle fails the test before that.
        return found[0];
    }

    /** Clicks an item of the selection's action bar. */
    private static void actionItem(Activity activity, int id) {
        // The mode is null unless a long click started a selection.
        ActionMode mode = ((app.tabs.BaseActivity2) activity).getActionMode().getMode();
        assertNotNull("selection started", mode);
        // performIdentifierAction returns false when no item with this id handled the action.
        assertTrue(mode.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static ActivityController<? extends Activity> startedEditor(Activity from) {
        // Peeking leaves the intent queued, so typeTitleInEditor can still consume it afterwards.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("an editor was started", intent);
        try {
            // The editor's class is taken from the intent's component, so any editor the screen
            // starts can be built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> editor = Robolectric.buildActivity(type, intent).setup();
            idle();
            return editor;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Back in the editor saves; then the editor closes and its result goes to the caller. */
    private static Intent closeEditor(ActivityController<? extends Activity> editor) {
        editor.get().onBackPressed();
        // Waits until the back handling has finished the editor.
        settle(() -> editor.get().isFinishing());
        // The shadow is taken before destroy, and the result intent is read from it afterwards.
        ShadowActivity shadow = shadowOf(editor.get());
        editor.pause().stop().destroy();
        return shadow.getResultIntent();
    }

    /** Types a title in the editor the list opened (for a result), saves with back, returns. */
    private static void typeTitleInEditor(MainActivity main, String title) {
        // The request is peeked before the editor starts, so its intent can be named when the
        // result is delivered.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        ActivityController<? extends Activity> editor = startedEditor(main);
        // Consumes the queued start, so the next peek sees only later starts.
        shadowOf(main).getNextStartedActivityForResult();
        ((EditText) editor.get().findViewById(R.id.detail_title)).setText(title);
        idle();
        Intent result = closeEditor(editor);
        // Delivers the editor's result code and intent back to main, as the platform would deliver
        // them to onActivityResult.
        shadowOf(main).receiveResult(started.intent, shadowOf(editor.get()).getResultCode(), result);
        idle();
    }
}
