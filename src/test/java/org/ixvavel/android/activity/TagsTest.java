/*
 * Drives the app's tag screens through Robolectric the way a user would, then checks both the rows
 * on screen and what the DataManager stored. The screens covered are MainActivity's tags tab, the
 * tag editor TagDetailActivity, the task editor's tag picker and the screen listing a tag's tasks.
 * Each step follows the same pattern. The main looper is idled after each UI action. Activities
 * the code starts are taken from the launcher's shadow and built by hand from the recorded Intent.
 * An editor's result is handed back with receiveResult. Rows are found by laying out the
 * RecyclerView and matching titles, and waitUntil polls for work that finishes later, giving up
 * after 20 seconds.
 */
package org.ixvavel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.TagTasksFragment;
import app.helpers.AppSettings;
import app.manager.DataManager;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.Task;
import app.tag.TaskListInTagActivity;

import org.ixvavel.android.R;
import org.ixvavel.android.TestData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tags tab, the tag editor and the tasks of a tag, driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @Test
    public void createsATagTagsTwoOfThreeTasksListsThemRenamesAndDeletesTheTag() {
        // The same DataManager is used all through the test to check stored data beside what the
        // screens show.
        DataManager dm = TestData.dataManager();
        // Two untagged tasks exist before the main screen is built, so its first load has them;
        // only one of them is tagged later, and the second tagged task comes from the quick bar.
        TestData.save(task("Buy milk"), task("Call mum"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab("tags");
        // Runs the posted work of the tab switch so the tags fragment and its list exist before
        // the menu item is clicked.
        idle();

        // a new tag from the tab's menu, named in the tag editor
        shadowOf(main).clickMenuItem(R.id.menu_tag_new);
        // The menu click only records the started Intent on the shadow; startedEditor builds the
        // tag editor from that Intent.
        ActivityController<? extends Activity> editor = startedEditor(main, TagDetailActivity.class);
        ((TextView) editor.get().findViewById(R.id.detail_title)).setText("Home");
        // Back saves the new tag and its result reaches MainActivity; the row is polled for
        // because it can appear only after the list reloads.
        closeEditor(main, editor);
        waitUntil(() -> row(main, "Home") != null);
        // The stored record is read back for its id, which the task-link and colour checks below
        // use.
        TagRecord home = TestData.titled(dm.getTagCache().openTagTable(), "Home");

        // an existing task gets the tag in the task editor's tag picker
        Task milk = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Buy milk");
        // A plain Activity launches the task editor, so its shadow records the started Intent
        // without any list screen being involved.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TaskDetailActivity.start(list, milk);
        ActivityController<? extends Activity> taskEditor = startedEditor(list, TaskDetailActivity.class);
        taskEditor.get().findViewById(R.id.detail_option_tag_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the tag "Home" exists, so position 0 of the picker's list is that tag.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Closing saves the task together with the ticked tag.
        closeEditor(list, taskEditor);

        // the tag's tasks open in place; a task added there through the quick bar carries the tag
        row(main, "Home").performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof TagTasksFragment);
        // The fab opens the quick bar; the title typed there is added to the tag shown, and the
        // bar's back button closes it again.
        main.findViewById(R.id.fab).performClick();
        ((EditText) main.findViewById(R.id.quick_bar_input)).setText("Pay rent");
        main.findViewById(R.id.quick_bar_add).performClick();
        main.findViewById(R.id.quick_toolbar_back).performClick();
        waitUntil(() -> titles(main).contains("Pay rent"));
        // "Call mum" is missing because it never got the tag, and the two tagged tasks keep the
        // order in which they were created.
        assertEquals(List.of("Buy milk", "Pay rent"), titles(main));
        View header = main.findViewById(R.id.tag_statistics);
        assertEquals("Home", text(header, R.id.model_title));
        assertEquals("2", text(header, R.id.tag_summary_tasks));
        List<String> tagged = new ArrayList<>();
        // Scans every goal task and resolves its tag links through the DataManager, so the count
        // of 2 is checked against stored data and not only against the screen.
        for (Task task : dm.getTaskCache().getStore().getGoalTasks()) {
            if (task.getAttachmentQuery().resolveTagsFor(dm).findByTagId(home.getId()) != null) {
                tagged.add(task.getTitle());
            }
        }
        assertEquals(2, tagged.size());

        // the list counts the tag's tasks; renamed and coloured in the editor, it shows both
        main.selectTab("tags");
        idle();
        // Back on the tags tab, the row's summary shows 2 tasks and 0 schedules.
        assertEquals("2", text(row(main, "Home"), R.id.tag_summary_tasks));
        assertEquals("0", text(row(main, "Home"), R.id.tag_summary_schedules));
        // A long click starts the selection action mode, and actionItem runs Edit from that mode's
        // menu.
        row(main, "Home").performLongClick();
        actionItem(main, R.id.menu_edit);
        editor = startedEditor(main, TagDetailActivity.class);
        ((TextView) editor.get().findViewById(R.id.detail_title)).setText("House");
        editor.get().findViewById(R.id.detail_option_color_layout).performClick();
        idle();
        ArrayList<View> swatch = new ArrayList<>();
        // The colour dialog's swatches are found by content description; "#3F51B5" is the same
        // colour as the opaque value 0xFF3F51B5 asserted below.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(swatch, "#3F51B5", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        idle();
        closeEditor(main, editor);
        waitUntil(() -> row(main, "House") != null);
        // The renamed tag replaces its old row instead of being added beside it.
        assertNull(row(main, "Home"));
        View marker = row(main, "House").findViewById(R.id.row_marker);
        // The new colour reaches both the row's marker drawable and the stored tag.
        assertEquals(0xFF3F51B5, ((GradientDrawable) marker.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF3F51B5, (int) dm.getTagCache().findTag(home.getId()).getColor().getValue());

        // deleted after confirmation, with its links to the tasks
        row(main, "House").performLongClick();
        actionItem(main, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> row(main, "House") == null);
        assertEquals(0, dm.getTagCache().openTagTable().size());
        // The DataManager is closed before the reads below, so the tasks' links are read again and
        // show that deleting the tag also removed its links to them.
        dm.close();
        for (Task task : dm.getTaskCache().getStore().getGoalTasks()) {
            assertEquals(0, task.getAttachmentQuery().resolveTagsFor(dm).size());
        }
    }

    @Test
    public void tasksOfATagScreenListsAddsAndSortsItsTasks() {
        // savedTag returns the tag as read back from the tag table, so the Intent extra carries
        // its stored id.
        TagRecord garden = savedTag("Garden");
        // Two of the three tasks are tagged; "Cook dinner" must stay off the tag's screen.
        TestData.save(tagged(task("Water the roses"), garden), task("Cook dinner"), tagged(task("Dig the bed"), garden));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListInTagActivity.class);
        // The screen receives its tag as the Parcelable extra "model".
        intent.putExtra("model", garden);
        ActivityController<TaskListInTagActivity> screen =
                Robolectric.buildActivity(TaskListInTagActivity.class, intent).setup();
        idle();
        assertEquals("Garden", screen.get().getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Water the roses", "Dig the bed"), titles(screen.get()));

        // the add menu offers task, note and schedule; the new task carries the tag
        shadowOf(screen.get()).clickMenuItem(R.id.menu_add);
        // The dialog's RecyclerView has no child views until it is measured and laid out, and
        // getChildAt(0) below needs one.
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.model_list);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        assertEquals(3, types.getAdapter().getItemCount());
        // The first card is the task type; it starts TaskDetailActivity with a new task whose tag
        // links already hold the tag.
        types.getChildAt(0).findViewById(R.id.card_layout).performClick();
        idle();
        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), started.getComponent().getClassName());
        // The new task is not saved yet, so the tag is checked on the model carried in the Intent.
        Task created = started.getParcelableExtra("model");
        assertEquals(garden.getId(), created.getAttachmentQuery().getTagInModels().get2(0).getTag().getId());

        // the older sorting dialog keeps its choice in the settings and reloads the data
        shadowOf(screen.get()).clickMenuItem(R.id.menu_sorting);
        AlertDialog sorting = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) sorting.findViewById(R.id.sorting_tasks)).check(R.id.sorting_tasks_by_title);
        sorting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, AppSettings.getSortingTasks(screen.get()));
        assertEquals(List.of("Water the roses", "Dig the bed"), titles(screen.get()));

        // a manual order is kept as well: the dialog opened again has it checked
        shadowOf(screen.get()).clickMenuItem(R.id.menu_sorting);
        sorting = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) sorting.findViewById(R.id.sorting_tasks)).check(R.id.sorting_tasks_by_manual);
        sorting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(screen.get()).clickMenuItem(R.id.menu_sorting);
        sorting = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(R.id.sorting_tasks_by_manual,
                ((RadioGroup) sorting.findViewById(R.id.sorting_tasks)).getCheckedRadioButtonId());
    }

    @Test
    public void tasksOfATagArePinnedAsTheirOwnTabAndUnpinned() {
        TagRecord garden = savedTag("Garden");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows the tag's tasks inside MainActivity; a custom tab may be appended only while
        // canAppendCustomTab is true, which the menu item below relies on.
        main.openTasksInTag(garden);
        idle();
        assertTrue(main.getAdManager().canAppendCustomTab());

        shadowOf(main).clickMenuItem(R.id.menu_main_tab_create);
        idle();
        // The new tab's record is found in the UI tab cache by its tag, and its name text is the
        // id under which MainActivity's tabs list it.
        app.model.MenuTab tab = TestData.dataManager().getUiTabCache().findTagTab(garden);
        assertNotNull(tab);
        assertNotNull(main.getTabs().findById(tab.getUitabName().getText()));

        main.selectTab(tab.getUitabName().getText());
        idle();
        assertTrue(main.getCurrentFragment() instanceof TagTasksFragment);
        // Deleting the pinned tab from the menu removes its record, so looking it up by tag gives
        // null.
        shadowOf(main).clickMenuItem(R.id.menu_main_tab_delete);
        idle();
        assertNull(TestData.dataManager().getUiTabCache().findTagTab(garden));
    }

    // ---------------------------------------------------------------- helpers

    private static Task task(String title) {
        // Builds an unsaved Task with only a title; callers save it through TestData.save.
        Task task = new Task();
        task.getContent().setTitle(title);
        return task;
    }

    /**
     * Saves the tag, then reads it back by title from the tag table, so the returned record is the
     * stored one with its id.
     */
    private static TagRecord savedTag(String title) {
        TagRecord tag = new TagRecord();
        tag.getContent().setTitle(title);
        TestData.save(tag);
        return TestData.titled(TestData.dataManager().getTagCache().openTagTable(), title);
    }

    private static Task tagged(Task task, TagRecord tag) {
        // The link is added before saving, so the task is stored already tagged; the same task is
        // returned so calls can be nested.
        task.getAttachmentQuery().getTagInModels().add(new TagInModel(tag));
        return task;
    }

    private static ActivityController<? extends Activity> startedEditor(Activity from, Class<? extends Activity> type) {
        // Idling first lets any pending start of an activity run, so it is recorded before
        // getNextStartedActivity takes it (and removes it from the shadow).
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("an editor was started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> editor = Robolectric.buildActivity(type, started).setup();
        // A second idle runs the work the new editor posted while loading, before the caller
        // touches its views.
        idle();
        return editor;
    }

    /** Back saves; the editor's result goes to the screen that opened it. */
    private static void closeEditor(Activity from, ActivityController<? extends Activity> editor) {
        editor.get().onBackPressed();
        waitUntil(() -> editor.get().isFinishing());
        // receiveResult finds the request by the Intent that started the editor, so the editor's
        // own getIntent is passed along with its result code and result Intent.
        shadowOf(from).receiveResult(editor.get().getIntent(),
                shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        idle();
    }

    private static void actionItem(Activity activity, int id) {
        // The action mode exists only after a long click has begun a selection;
        // performIdentifierAction returns true only if the menu handled the id.
        androidx.appcompat.view.ActionMode mode = ((app.tabs.BaseActivity2) activity).getActionMode().getMode();
        assertNotNull("selection started", mode);
        assertTrue(mode.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static RecyclerView list(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.model_recycler_view);
        list.measure(0, 0);
        // RecyclerView creates rows only for the area laid out, so a tall 1080×5000 frame is used
        // to make every row the tests look for exist.
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The row showing this title in the current tab. */
    private static View row(Activity activity, String title) {
        // Returns null when no row carries the title, which the tests use to wait for a row to
        // disappear.
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.model_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles of the rows in the current tab. */
    private static List<String> titles(Activity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.model_title);
            // Rows without a title view, or with an empty title, are skipped, so only task titles
            // are collected.
            if (text != null && text.getText().length() > 0) {
                titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    private static void idle() {
        // Runs only the tasks queued on the main looper at this point; work on other threads is
        // not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Gives the condition 20 seconds. Each pass idles the main looper so callbacks posted by
        // background work can run, then sleeps 5 ms so other threads can progress. The assertion
        // fails the test once the deadline has passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition met in time", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an AssertionError instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
