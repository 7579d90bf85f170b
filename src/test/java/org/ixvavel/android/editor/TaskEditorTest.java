/*
 * Drives TaskDetailActivity and its TaskDetailFragment through Robolectric. Options are set
 * through their rows and dialogs, then checked in a reopened editor, in the task list and in what
 * the DataManager reads back after close(). Editors are built by hand from the Intent a launcher's
 * shadow recorded, either from MainActivity's task list through openFromList or from a plain
 * Activity, and results are fed back with receiveResult. The editor saves on background threads,
 * so settle waits for the fragment's saving flag and AsyncTask's pool before the next step; close
 * and closed press back and wait for the editor to finish. The RealTabHost shadows apply to every
 * test in the class.
 */
package org.ixvavel.android.editor;

import static org.ixvavel.android.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.dialog.RepeatConditionDialog;
import app.fragments.TaskDetailFragment;
import app.manager.DataManager;
import app.manager.ImageManager;
import app.model.Attachment;
import app.model.Check;
import app.model.RepeatCondition;
import app.model.TagRecord;
import app.model.Task;
import app.model2.RepeatSettings;
import app.model3.ModelList;

import org.ixvavel.android.R;
import org.ixvavel.android.RealTabHost;
import org.ixvavel.android.TestData;
import org.ixvavel.android.activity.BigTextEditorActivity;
import org.ixvavel.android.activity.ImageViewActivity;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.TaskDetailActivity;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.views.detail.BigTextDetailView;
import org.ixvavel.android.views.detail.checks.CheckListDetailView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The task editor as a user drives it: TaskDetailActivity with its TaskDetailFragment, option
 * rows, dialogs, check list, tags and image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TaskEditorTest {

    @Test
    public void setsEveryOptionSavesAndFindsItOnReopeningAndInTheData() throws IOException {
        // All stored data below is read through this DataManager.
        DataManager dm = TestData.dataManager();
        Task task = new Task();
        task.getContent().setTitle("Water the plants");
        TestData.save(task);
        // The task is read back for its stored id, which the returned and reloaded tasks must
        // match.
        Task saved = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Water the plants");

        // a tap on the task's row in the task list opens the editor
        ActivityController<MainActivity> lists = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = lists.get();
        TaskDetailActivity editor = openFromList(lists, "Water the plants");

        // deadline: tomorrow, picked in the calendar of the date dialog
        HumanClockDay tomorrow = HumanClockDay.today(true).addDays(1);
        editor.findViewById(R.id.detail_option_deadline_layout).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // a day of the next month, at the end of the page, turns the page and the month's title
        ViewGroup navigator = dates.findViewById(R.id.month_navigator);
        // The navigator's child at index 1 holds the month title and the child at index 0 pages
        // back; in the calendar view, the child at index 1 is the day grid.
        String thisMonth = ((TextView) navigator.getChildAt(1)).getText().toString();
        ViewGroup grid = (ViewGroup) ((ViewGroup) dates.findViewById(R.id.calendar)).getChildAt(1);
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(6).performClick();
        assertNotEquals(thisMonth, ((TextView) navigator.getChildAt(1)).getText().toString());
        navigator.getChildAt(0).performClick();
        assertEquals(thisMonth, ((TextView) navigator.getChildAt(1)).getText().toString());
        // dayView searches the whole dialog for the cell of tomorrow's date.
        dayView(dates.getWindow().getDecorView(), tomorrow).performClick();
        dates.findViewById(R.id.button_ok).performClick();
        idle();
        // With a single day picked, the layout for a one-day deadline becomes visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.detail_option_deadline_one_day_layout).getVisibility());
        // The deadline must be saved before the schedule dialog reads it.
        settle(editor);

        // weekly repeat: "create schedule" offers the weekday of the deadline and takes the deadline
        editor.findViewById(R.id.detail_option_create_schedule_layout).performClick();
        idle();
        // The dialog is a fragment, found among the editor's fragments; it comes up weekly, as the
        // deadline's weekday suggests, and is saved through its toolbar menu.
        RepeatConditionDialog repeat = fragment(editor, RepeatConditionDialog.class);
        assertTrue(repeat.getEditableModel().getMethod().isWeekly());
        ((Toolbar) repeat.getView().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_save, 0);
        idle();
        // rows lays the list out first, because without layout it has no children to count.
        assertEquals(1, rows(editor, R.id.detail_option_repeat_list).getChildCount());

        // reminder: once the repeat is stored, one on its next day, picked from the offered ones
        settle(editor);
        editor.findViewById(R.id.detail_option_remind_list_button_add).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        // The neutral button is pressed before the preset field's adapter is read; its first entry
        // is the one-day-before preset at 9:00 AM.
        remind.findViewById(R.id.button_neutral).performClick();
        // the presets read their offset and time
        assertEquals("1 d before, 9:00 AM", ((AutoCompleteTextView) remind.findViewById(R.id.remind_dictionary_list))
                .getAdapter().getItem(0).toString());
        remind.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals(1, rows(editor, R.id.detail_option_remind_list).getChildCount());

        // two checklist items
        CheckListDetailView checks = editor.findViewById(R.id.task_check_list_detail_view);
        // The check list's last child is where a new item is typed. It is clicked once; after each
        // IME done, the loop again takes the last child as an EditText for the next title.
        checks.getChildAt(checks.getChildCount() - 1).performClick();
        for (String title : new String[]{"Buy soil", "Fill the can"}) {
            EditText input = (EditText) checks.getChildAt(checks.getChildCount() - 1);
            input.setText(title);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            settle(editor);
        }

        // a tag: with no tags yet, the create dialog opens
        editor.findViewById(R.id.detail_option_tag_layout).performClick();
        AlertDialog tagDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) tagDialog.findViewById(R.id.tag_title)).setText("garden");
        tagDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("garden", tagLabel(editor));

        // an image from the camera app, which writes the file the editor asked for
        editor.findViewById(R.id.detail_option_image_camera_button).performClick();
        // The camera request asks for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri from the app's
        // provider and names the file in the "attach_name" extra.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals("org.ixvavel.android.provider", ((android.net.Uri) camera.intent
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // A real 40×30 JPEG is written under that name in the attachment directory, as the camera
        // app would, before RESULT_OK is delivered.
        writeJpeg(new File(ImageManager.getAttachDir(editor), camera.intent.getStringExtra("attach_name")));
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.detail_option_image_view_layout).getVisibility());

        // a note in the body, then back saves and returns the task
        ((EditText) editor.findViewById(R.id.detail_description)).setText("Twice a week");
        Intent result = close(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // After a save, "model_action_result" carries 1 and "model" carries the task with its
        // original id.
        assertEquals(1, result.getIntExtra("model_action_result", 0));
        Task returned = result.getParcelableExtra("model");
        assertEquals(saved.getId(), returned.getId());

        // the list it came from gets the result and shows the task's body, checks, repeat and tag
        lists.restart().start();
        shadowOf(main).receiveResult(editor.getIntent(), Activity.RESULT_OK, result);
        lists.resume();
        // The list row shows the body, each check prefixed with "— ", and the tag; shown polls
        // until each text appears.
        for (String text : new String[]{"Twice a week", "— Buy soil", "— Fill the can", "garden"}) {
            shown(main, text);
        }

        // reopened from the returned task, the editor shows every option
        TaskDetailActivity again = open(returned);
        assertEquals("Twice a week", ((EditText) again.findViewById(R.id.detail_description)).getText().toString());
        assertEquals(1, rows(again, R.id.detail_option_repeat_list).getChildCount());
        assertEquals(1, rows(again, R.id.detail_option_remind_list).getChildCount());
        assertEquals(List.of("Buy soil", "Fill the can"), checkTitles(again));
        assertEquals("garden", tagLabel(again));
        again.findViewById(R.id.detail_option_image_view).performClick();
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
        ImageView full = (ImageView) ((ViewGroup) image.findViewById(R.id.fragment_container)).getChildAt(0);
        // The viewer's first child is the ImageView, and its bitmap is the 40-pixel-wide JPEG
        // written above.
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) full.getDrawable()).getBitmap().getWidth());

        // and the data read again from the database hold the same
        dm.close();
        // Once it has a weekly repeat, the task is listed under the schedule tasks instead of the
        // goal tasks.
        Task stored = TestData.titled(dm.getTaskCache().getStore().getScheduleTasks(), "Water the plants");
        assertEquals(saved.getId(), stored.getId());
        assertEquals("Twice a week", stored.getContent().getBody().getValue());
        assertTrue(stored.getTaskType().isRepeating());
        RepeatCondition weekly = stored.getRepeatConditions().getValue().get2(0);
        assertTrue(weekly.getMethod().isWeekly());
        // The stored weekly method's value equals the weekday bit of tomorrow's day of the week.
        assertEquals(RepeatSettings.toWeekdayBit(tomorrow.toCalendar().get(Calendar.DAY_OF_WEEK)),
                weekly.getMethod().getValue().getValue().intValue());
        assertTrue(weekly.getDeadline().getStart().getValue().isSameDay(tomorrow));
        ModelList<app.model.Remind> reminds = stored.getAttachmentQuery().resolveRemindsFor(dm);
        assertEquals(1, reminds.size());
        // The stored reminder belongs to the repeat condition, not to a single date.
        assertTrue(reminds.get2(0).getModel().isRepeatCond());
        List<String> storedChecks = new ArrayList<>();
        for (Check check : stored.getAttachmentQuery().resolveChecksFor(dm)) {
            storedChecks.add(check.getTitle());
        }
        assertEquals(List.of("Buy soil", "Fill the can"), storedChecks);
        // The task holds only the tag's id, so the title is looked up in the tag table.
        assertEquals("garden", dm.getTagCache().openTagTable().findById(
                stored.getAttachmentQuery().resolveTagsFor(dm).get2(0).getTag().getId()).getTitle());
        ModelList<Attachment> images = stored.getAttachmentQuery().queryAttachmentsFor(dm);
        assertEquals(1, images.size());
        // The attachment record points to a file that exists on disk.
        assertTrue(dm.getAttachCache().getFile(images.get2(0)).exists());
    }

    @Test
    public void keepsTagsRemindersAndAutosavedTitlesOfTasksOpenedFromTheList() {
        DataManager dm = TestData.dataManager();
        // Two tags and three tasks are stored before the list is built, so its first load shows
        // all of the tasks.
        for (String title : new String[]{"Errands", "Reading"}) {
            TagRecord tag = new TagRecord();
            tag.getContent().setTitle(title);
            TestData.save(tag);
        }
        for (String title : new String[]{"Call the vet", "Pay the rent", "Wash the car"}) {
            Task task = new Task();
            task.getContent().setTitle(title);
            TestData.save(task);
        }
        ActivityController<MainActivity> lists = Robolectric.buildActivity(MainActivity.class).setup();

        // a tag ticked on a task whose row has bound its tags is stored on Back
        TaskDetailActivity editor = openFromList(lists, "Call the vet");
        editor.findViewById(R.id.detail_option_tag_layout).performClick();
        AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is searched by label, so nothing depends on the order of the tags in it.
        for (int i = 0; i < tags.getListView().getCount(); i++) {
            if ("Errands".equals(tags.getListView().getItemAtPosition(i).toString())) {
                tags.getListView().performItemClick(null, i, i);
            }
        }
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Errands", tagLabel(editor));
        // backToList returns the editor's result code after the list has received the result.
        assertEquals(Activity.RESULT_OK, backToList(lists, editor));
        shown(lists.get(), "Errands");
        // Read now for its id; its tag is checked again at the end, after further edits.
        Task vet = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Call the vet");

        // one reminder as the only change, then two on another task, are all stored
        for (String title : new String[]{"Pay the rent", "Wash the car"}) {
            editor = openFromList(lists, title);
            // The first task gets one reminder, the second gets two.
            int count = title.equals("Pay the rent") ? 1 : 2;
            for (int i = 0; i < count; i++) {
                // the first as it is proposed, the second at the time picked in the time dialog
                editor.findViewById(R.id.detail_option_remind_list_button_add).performClick();
                Dialog remind = ShadowDialog.getLatestDialog();
                if (i == 1) {
                    remind.findViewById(R.id.remind_result_time).performClick();
                    Dialog time = ShadowDialog.getLatestDialog();
                    android.widget.TimePicker picker = time.findViewById(R.id.time_picker);
                    // Adding 2 hours gives the second reminder a time different from the first;
                    // the modulo keeps the hour in range, so 23 becomes 1.
                    picker.setHour((picker.getHour() + 2) % 24);
                    time.findViewById(R.id.button_ok).performClick();
                }
                remind.findViewById(R.id.button_ok).performClick();
                settle(editor);
            }
            assertEquals(count, rows(editor, R.id.detail_option_remind_list).getChildCount());
            backToList(lists, editor);
            Task stored = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), title);
            // Closing the DataManager makes getTaskById read the task again, so the reminder count
            // is the stored one; the title labels a failing assertion.
            dm.close();
            assertEquals(title, count, dm.getTaskCache().getTaskById(stored.getId())
                    .getAttachmentQuery().resolveRemindsFor(dm).size());
        }

        // a title changed and saved by the editor on its own shows in the list after Back
        editor = openFromList(lists, "Call the vet");
        ((EditText) editor.findViewById(R.id.detail_title)).setText("Call the vet again");
        // No back yet: settle lets the editor's own save of the title finish, so the change is
        // stored before backToList.
        settle(editor);
        backToList(lists, editor);
        shown(lists.get(), "Call the vet again");
        dm.close();
        // The tag added at the start is still linked after the later title save.
        assertEquals("Errands", dm.getTagCache().openTagTable().findById(dm.getTaskCache().getTaskById(vet.getId())
                .getAttachmentQuery().resolveTagsFor(dm).get2(0).getTag().getId()).getTitle());
    }

    @Test
    public void deletesTheTaskFromTheEditor() {
        DataManager dm = TestData.dataManager();
        Task task = new Task();
        task.getContent().setTitle("Old errand");
        TestData.save(task);
        Task saved = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Old errand");

        // the list opens the editor for request code 14
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // start records a start for result, whose request code 14 is checked before the editor is
        // built from its Intent.
        TaskDetailActivity.start(list, saved);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(14, started.requestCode);
        TaskDetailActivity editor = Robolectric.buildActivity(TaskDetailActivity.class, started.intent).setup().get();

        shadowOf(editor).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // closed waits for the background delete to finish the editor and returns its result.
        Intent result = closed(editor);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // After a delete, "model_action_result" carries 2, and the deleted task's id comes back in
        // "model".
        assertEquals(2, result.getIntExtra("model_action_result", 0));
        assertEquals(saved.getId(), ((Task) result.getParcelableExtra("model")).getId());
        dm.close();
        // After a reload, the task can no longer be found by its id.
        assertNull(dm.getTaskCache().getTaskById(saved.getId()));
    }

    @Test
    public void refusesWhatItsCodeRefuses() {
        DataManager dm = TestData.dataManager();
        // The stored task count, compared at the end of the first case to show nothing was added.
        long before = dm.getTaskCache().getStore().count();

        // a new task left without a title is not saved, and no result goes back
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Task empty = new Task();
        // The new task gets the default goal's id, but it never gets a title.
        empty.getGoal().getIdField().setValue(dm.getDefaultGoal().getId());
        // TaskDetailActivity.open is the activity's own starter, not this class's open helper; it
        // too records a start for result.
        TaskDetailActivity.open(list, empty);
        TaskDetailActivity editor = Robolectric.buildActivity(TaskDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        editor.onBackPressed();
        idle();
        assertTrue(editor.isFinishing());
        // With no title, back only finishes the editor with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(before, dm.getTaskCache().getStore().count());

        // a saved repeating task keeps its type
        Task repeating = new Task();
        repeating.getContent().setTitle("Weekly review");
        // The task type is stored as 10000 and given a deadline; once saved, the task is listed
        // among the schedule tasks.
        repeating.setTaskType(10000);
        repeating.getDeadline().setRange(HumanClockDay.today(false), null);
        TestData.save(repeating);
        Task saved = TestData.titled(dm.getTaskCache().getStore().getScheduleTasks(), "Weekly review");
        TaskDetailActivity second = open(saved);
        second.findViewById(R.id.detail_option_type_layout).performClick();
        // Tapping the type row shows the "can't be changed" toast and leaves the stored type at
        // 10000.
        assertEquals(second.getString(R.string.task_type_cant_be_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(10000, second.getModel().getTaskType().getValue().intValue());
    }

    @Test
    public void marksDoneAndSetsPriorityOverdueRuleAndGoal() {
        DataManager dm = TestData.dataManager();
        app.model.Goal home = new app.model.Goal();
        home.getContent().setTitle("Home");
        TestData.save(home);
        Long homeId = TestData.titled(dm.getGoalCache().getGoals(), "Home").getId();
        Task task = new Task();
        task.getContent().setTitle("Fix the shelf");
        task.getDeadline().setRange(HumanClockDay.today(false), HumanClockDay.today(false));
        TestData.save(task);
        Task saved = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Fix the shelf");
        TaskDetailActivity editor = open(saved);

        editor.findViewById(R.id.detail_option_done_layout).performClick();
        assertTrue(((CheckBox) editor.findViewById(R.id.detail_option_done)).isChecked());
        editor.findViewById(R.id.detail_option_priority_button).performClick();
        // Position 4 of the priority dialog is stored as priority 4.
        pickItem(ShadowDialog.getLatestDialog(), 4);
        editor.findViewById(R.id.detail_option_overdue_type_layout).performClick();
        // Position 1 of the overdue dialog is shown as "move to next day" and is stored as the
        // type value 20.
        pickItem(ShadowDialog.getLatestDialog(), 1);
        assertEquals(editor.getString(R.string.task_overdue_type_move_to_next_day),
                ((TextView) editor.findViewById(R.id.detail_option_overdue_type_summary)).getText().toString());
        settle(editor);
        android.widget.Spinner goals = editor.getSpinner();
        // The spinner starts on the default goal.
        assertEquals(dm.getDefaultGoal().getId(), ((TaskDetailFragment.GoalItem) goals.getSelectedItem()).getGoal().getId());
        goals.measure(0, 0);
        goals.layout(0, 0, 500, 100);
        for (int i = 0; i < goals.getCount(); i++) {
            if ("Home".equals(((TaskDetailFragment.GoalItem) goals.getItemAtPosition(i)).getGoal().getTitle())) {
                goals.setSelection(i);
            }
        }
        // Laid out again after setSelection; the idle then lets the new selection reach the
        // editor's model, as the next assertion checks.
        goals.layout(0, 0, 500, 100);
        idle();
        assertEquals(homeId, editor.getModel().getGoal().getId());
        close(editor);

        dm.close();
        Task stored = dm.getTaskCache().getTaskById(saved.getId());
        assertTrue(stored.getDone().isSet());
        assertEquals(4, stored.getPriority().getValue().intValue());
        // close() saved everything; these reads come from the database after dm.close.
        assertEquals(20, stored.getOverdue().getType().getValue().intValue());
        assertEquals(homeId, stored.getGoal().getId());
    }

    @Test
    public void editsTheBodyInTheFullScreenEditor() {
        DataManager dm = TestData.dataManager();
        Task task = new Task();
        task.getContent().setTitle("Plan the trip");
        TestData.save(task);
        Task saved = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Plan the trip");
        TaskDetailActivity editor = open(saved);

        // the icon at the end of the body field opens the long text editor
        BigTextDetailView body = editor.findViewById(R.id.detail_description);
        // The body field is laid out 600 pixels wide so the touch at x=595 falls on the icon at
        // its end.
        body.measure(0, 0);
        body.layout(0, 0, 600, 100);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, and that alone opens the full-screen editor for a result,
        // carrying the title in "big_text_title".
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 595, 50, 0));
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(BigTextEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Plan the trip", started.intent.getStringExtra("big_text_title"));

        BigTextEditorActivity big = Robolectric.buildActivity(BigTextEditorActivity.class, started.intent).setup().get();
        ((EditText) big.findViewById(R.id.detail_description)).setText("Passports\nTickets");
        big.onBackPressed();
        // Back in the big editor puts the text into "big_text_text" of its result, which is then
        // handed to the task editor.
        assertEquals("Passports\nTickets", shadowOf(big).getResultIntent().getStringExtra("big_text_text"));
        shadowOf(editor).receiveResult(started.intent, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());

        // the text comes back into the body and is saved at once
        assertEquals("Passports\nTickets", body.getText().toString());
        // The body is saved in the background, so the stored value is polled for up to 20 seconds
        // before the check against the reloaded data.
        long end = System.currentTimeMillis() + 20000;
        while (!"Passports\nTickets".equals(dm.getTaskCache().getTaskById(saved.getId()).getContent().getBody().getValue())
                && System.currentTimeMillis() < end) {
            idle();
        }
        dm.close();
        assertEquals("Passports\nTickets", dm.getTaskCache().getTaskById(saved.getId()).getContent().getBody().getValue());
    }

    @Test
    public void sharesTheTaskAndPinsItAsATab() {
        DataManager dm = TestData.dataManager();
        Task task = new Task();
        task.getContent().setTitle("Call the plumber");
        task.getContent().setBody("Before noon");
        task.getNeed().getTime().setValue(1800);
        TestData.save(task);
        Task saved = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Call the plumber");
        TaskDetailActivity editor = open(saved);

        shadowOf(editor).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The share chooser wraps the ACTION_SEND Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, the body and the need time, followed by a closing line;
        // the 1800 set on the need time reads as 30 minutes.
        assertEquals("Call the plumber\nBefore noon\nTime needed: 30 minutes\nShared from Ixvavel",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Task", ((TextView) editor.findViewById(R.id.detail_option_type_summary)).getText().toString());

        // The task has no pinned tab until the menu creates one.
        assertNull(dm.getUiTabCache().findTaskTab(saved));
        shadowOf(editor).clickMenuItem(R.id.menu_main_tab_create);
        idle();
        assertNotNull(dm.getUiTabCache().findTaskTab(saved));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper only; background saves are waited for by
        // settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TaskDetailActivity open(Task task) {
        // No launcher records this start, so no result is delivered anywhere when the editor
        // closes.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("model", task);
        TaskDetailActivity activity = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Lets the last automatic save finish, as it does while a user moves on, then presses back,
     * which saves what is left, and waits until the editor has closed.
     */
    private static Intent close(TaskDetailActivity editor) {
        settle(editor);
        editor.onBackPressed();
        return closed(editor);
    }

    /**
     * Waits until the editor's saves in the background are done, as they are by a user's next step.
     * (A change made while a save is running is taken for saved when that save ends.)
     */
    private static void settle(TaskDetailActivity editor) {
        TaskDetailFragment fragment = fragment(editor, TaskDetailFragment.class);
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        // Waits while the fragment is saving or AsyncTask's pool has running or queued work, for
        // up to 20 seconds; it does not fail on timeout.
        while ((fragment.isSaving() || background.getActiveCount() > 0 || !background.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            idle();
        }
        // A last idle runs the callbacks the final save posted to the main thread.
        idle();
    }

    /**
     * Waits until the background save or delete has closed the editor; returns its result, null
     * when there was nothing left to save.
     */
    private static Intent closed(TaskDetailActivity editor) {
        long end = System.currentTimeMillis() + 20000;
        // Polls with a 5 ms sleep so the save or delete on another thread can finish the editor;
        // the assertion after the loop fails the test on timeout.
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(editor.isFinishing());
        return shadowOf(editor).getResultIntent();
    }

    /** Taps the task's row in the list, which opens the editor for request code 14. */
    private static TaskDetailActivity openFromList(ActivityController<MainActivity> lists, String title) {
        // shown returns the TextView; the walk up stops at the row, the direct child of the
        // RecyclerView, which takes the click.
        View row = shown(lists.get(), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // peek checks the request code without taking the Intent; the list is paused and stopped,
        // as when the editor covers it, before getNext takes the Intent to build the editor.
        assertEquals(14, shadowOf(lists.get()).peekNextStartedActivityForResult().requestCode);
        lists.pause().stop();
        TaskDetailActivity editor = Robolectric.buildActivity(TaskDetailActivity.class,
                shadowOf(lists.get()).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return editor;
    }

    /** Back in the editor; its result goes to the list, which comes to the front again. */
    private static int backToList(ActivityController<MainActivity> lists, TaskDetailActivity editor) {
        Intent result = close(editor);
        lists.restart().start();
        shadowOf(lists.get()).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), result);
        lists.resume();
        // The result code is read from the editor's shadow after the list has handled the result.
        return shadowOf(editor).getResultCode();
    }

    /** Taps an entry of a list dialog. */
    private static void pickItem(Dialog dialog, int position) {
        // Finds the dialog's ListView within its window's views and taps the given position.
        android.widget.ListView list = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        list.performItemClick(null, position, position);
        idle();
    }

    private static <F extends Fragment> F fragment(TaskDetailActivity activity, Class<F> type) {
        // Returns the first attached fragment of the type and throws an AssertionError when there
        // is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list laid out, so its rows exist. */
    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        // Laid out in a 1000×1000 frame; rows outside that area are not created.
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static List<String> checkTitles(Activity activity) {
        CheckListDetailView view = activity.findViewById(R.id.task_check_list_detail_view);
        List<String> titles = new ArrayList<>();
        // The loop stops before the last child, the entry row; each item's first child is the
        // CheckBox that holds its title.
        for (int i = 0; i < view.getChildCount() - 1; i++) {
            titles.add(((CheckBox) ((ViewGroup) view.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return titles;
    }

    private static String tagLabel(Activity activity) {
        ViewGroup tags = activity.findViewById(R.id.task_tag_list_detail_view);
        // Exactly one tag must be shown, or the label would be ambiguous.
        assertEquals(1, tags.getChildCount());
        return ((TextView) tags.getChildAt(0)).getText().toString();
    }

    private static View dayView(View root, HumanClockDay day) {
        // A depth-first search that returns the DayView whose year, month and day equal the given
        // day's, or null.
        if (root instanceof MaterialCalendarView.DayView) {
            org.ixvavel.android.calendarview.CalendarDay d = ((MaterialCalendarView.DayView) root).getDay();
            return d.getYear() == day.getYear() && d.getMonth() == day.getMonth() && d.getDay() == day.getDate()
                    ? root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = dayView(((ViewGroup) root).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing this text in the current tab's list, once the list has loaded it. */
    private static View shown(MainActivity activity, String text) {
        long end = System.currentTimeMillis() + 20000;
        View found = null;
        while (found == null && System.currentTimeMillis() < end) {
            idle();
            RecyclerView list = activity.findViewById(R.id.model_recycler_view);
            // Measured exactly at 480×4000 and laid out on each pass so rows loaded since the last
            // pass exist before the search.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            found = withText(list, text);
        }
        // The missing text labels the failure once 20 seconds have passed.
        assertNotNull(text, found);
        return found;
    }

    private static View withText(View view, String text) {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // hidden view with the same text is skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }



    private static void writeJpeg(File file) throws IOException {
        // The 40-pixel width is what the image viewer's bitmap is checked against; it is written
        // as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
