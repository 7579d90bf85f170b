/*
 * Exercises the templates tab end to end under Robolectric, from a fresh main screen and the app's
 * shared data manager. Helpers open the tab, then lay out its recycler views so their rows exist,
 * then find rows by title. Templates are imported from a local HTTP server, a picked file and the
 * bundled set, then opened, applied, saved to a file and read back. Background work is awaited by
 * idling the main looper until the expected toast appears. Lookups go through the template, goal
 * and task caches that TestData exposes.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.fragments.TemplateListFragment;
import app.manager.DataManager;
import app.model.Goal;
import app.model.MenuTab;
import app.model.Task;
import app.model.Template;
import app.ui.MainTabs;

import com.sun.net.httpserver.HttpServer;

import jsonnode.JsonImporter;

import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.TemplateDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The templates tab: import from a URL and from a file, the bundled templates, the template
 * screen with its goals and tasks, applying a template, saving it to a file, refusing bad JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Bundled template JSON is read by the fragment's own asset reader, with the templates folder
     * prefixed to the name.
     */
    private static String asset(String name) {
        return TemplateListFragment.readAsset(RuntimeEnvironment.getApplication(), "templates/" + name);
    }

    /** The templates tab of the main screen (the tab list leaves it out, so it is put in place). */
    private static TemplateListFragment openTemplatesTab() {
        // Storage permissions are granted before the activity is built, so imports and saves that
        // read or write files are not stopped by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuTab tab = new MenuTab();
        // A menu tab named "templates" makes MainTabs return the template list fragment; the cast
        // fails if the name maps to another fragment.
        tab.getUitabName().setValue("templates");
        TemplateListFragment list = (TemplateListFragment) MainTabs.createFragment(tab);
        // commitNow attaches the fragment synchronously, so its view exists when this method
        // returns.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, list, "templates").commitNow();
        idle();
        return list;
    }

    /** Imports the bundled templates from the menu of the tab and opens the one with this title. */
    private static TemplateDetailActivity openBundledTemplate(String title) {
        TemplateListFragment list = openTemplatesTab();
        // Selecting the menu item directly runs the bundled import without a visible menu; the
        // success toast shows the import finished.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_template_test_import));
        assertEquals(list.getString(R.string.template_import_success), ShadowToast.getTextOfLatestToast());
        idle();
        RecyclerView rows = rows(list.getView());
        // Four bundled templates are expected after the import, so the tab must have started with
        // none.
        assertEquals(4, rows.getAdapter().getItemCount());
        row(rows, title).performClick();
        // The row click only asks to start the detail screen; the recorded intent is used to build
        // that activity for real, with its extras.
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has shown this toast. */
    private static void waitForToast(String text) throws InterruptedException {
        // Polls for at most 20 seconds, idling the looper and sleeping 5 ms each pass; the final
        // assert then reports the last toast seen if time ran out.
        long end = System.currentTimeMillis() + 20000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView rows(View root) {
        RecyclerView rows = root.findViewById(R.id.model_recycler_view);
        // Measuring and laying out at 1000 by 5000 pixels makes the recycler bind view holders for
        // every row that fits; without layout, findViewHolderForAdapterPosition finds no holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        return rows;
    }

    /** Titles of the rows that show one. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.model_title);
            // Rows without a title view are skipped, so the list can be shorter than the adapter
            // count.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView text = row.findViewById(R.id.model_title);
            if (text != null && title.equals(text.getText().toString())) {
                // The click is sent to the row's root view, which is the view this code clicks to
                // open an item.
                return row.findViewById(R.id.row_root);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Template template(String title) {
        // Returns null when no stored template has this title, which the callers assert against.
        return TestData.titled(TestData.dataManager().getTemplateCache().getTemplates(), title);
    }

    @Test
    public void importsTemplateFromUrl() throws Exception {
        // Binding to port 0 lets the system pick a free port, read back later from
        // server.getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/relative.json", exchange -> {
            byte[] body = asset("test_relative.json").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, and closing the stream ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            TemplateListFragment list = openTemplatesTab();
            // The floating button shows the import dialog and returns true when the tab handles
            // it.
            assertTrue(list.handleFabClick());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.import_from_url_edit)).setText(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/relative.json");
            dialog.findViewById(R.id.import_from_url_button).performClick();
            // The download runs in the background, so the test waits for the success toast instead
            // of idling once.
            waitForToast(list.getString(R.string.template_import_success));
            assertFalse(dialog.isShowing());
            assertNotNull(template("Test relative dates"));
            // The imported template is the only row, since the tab starts with no templates.
            assertEquals(Arrays.asList("Test relative dates"), titles(rows(list.getView())));
        } finally {
            // stop(0) shuts the server without a grace period, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void importsTemplateFromAFile() throws Exception {
        File file = File.createTempFile("multi", ".json");
        Files.write(file.toPath(), asset("test_multi_goals.json").getBytes(StandardCharsets.UTF_8));
        TemplateListFragment list = openTemplatesTab();
        list.handleFabClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.import_from_device_button).performClick();
        ShadowActivity main = shadowOf(list.getActivity());
        ShadowActivity.IntentForResult picker = main.getNextStartedActivityForResult();
        // The picker is started for a result with request code 101, the code the fragment's result
        // handling must match.
        assertEquals(101, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Returns the temp file's URI as if the user had picked it, which runs the fragment's
        // import.
        main.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertEquals(list.getString(R.string.template_import_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(template("Test several goals"));
    }

    @Test
    public void opensTemplateWithItsGoalsAndTasks() {
        TemplateDetailActivity detail = openBundledTemplate("Test several goals");
        assertEquals("Test several goals",
                ((TextView) detail.findViewById(R.id.detail_title_readonly)).getText().toString());
        View goals = detail.findViewById(R.id.template_goal_list_container);
        assertEquals(Arrays.asList("First goal", "Second goal"), titles(rows(goals)));
        // Tapping a goal replaces the goal list in the same container with that goal's tasks.
        row(rows(goals), "Second goal").performClick();
        idle();
        assertEquals(Arrays.asList("Second task"), titles(rows(goals)));
    }

    @Test
    public void appliesTemplateAsGoalsAndTasks() throws Exception {
        TemplateDetailActivity detail = openBundledTemplate("Test relative dates");
        shadowOf(detail).clickMenuItem(R.id.menu_apply_template);
        // Applying runs in the background; the toast marks that its goals and tasks are stored.
        waitForToast(detail.getString(R.string.template_apply_success));
        DataManager dm = TestData.dataManager();
        Goal goal = TestData.titled(dm.getGoalCache().getGoals(), "Relative goal");
        assertNotNull(goal);
        Task task = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Task in two days");
        assertEquals(goal.getId(), task.getGoal().getId());
        // The template's relative date is resolved against today when applied: a task due two days
        // out ends on today plus 2 days.
        assertTrue(task.getDeadline().toDeadline().getTo().isSameDay(HumanClockDay.today(false).addDays(2)));
        assertNotNull(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Task today"));
    }

    @Test
    public void savesChosenGoalsAsTemplateWithRelativeDates() throws Exception {
        Goal goal = new Goal();
        goal.getContent().setTitle("Move house");
        // Saving assigns the stored goal, so it is read back from the cache before its id is used
        // for the task.
        TestData.save(goal);
        goal = TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Move house");
        HumanClockDay inThreeDays = HumanClockDay.today(false).addDays(3);
        Task task = new Task();
        task.getContent().setTitle("Pack the books");
        task.getGoal().setId(goal.getId());
        // A one-day range three days ahead, so its start and end are both that day.
        task.getDeadline().setRange(new HumanClockDeadline(inThreeDays, inThreeDays));
        TestData.save(task);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.dataManager().getTemplateCache().showSelectDialog(main, new Goal[]{goal});
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.template_title)).setText("Moving");
        dialog.findViewById(R.id.button_ok).performClick();
        waitForToast(main.getString(R.string.template_export_success));

        Template saved = template("Moving");
        // On export the absolute date is written relative to today: three days from now becomes
        // today plus 3 times a day.
        assertTrue(saved.getSource().getValue().contains("{TODAY}+3*{DAY}"));
        JsonImporter read = TestData.dataManager().getTemplateCache().getResource(saved);
        assertEquals("Move house", read.getGoals().get2(0).getTitle());
        assertEquals("Pack the books", read.getTasks().get2(0).getTitle());
        // Reading the saved template resolves the relative date back to the same day three days
        // ahead.
        assertTrue(read.getTasks().get2(0).getDeadline().toDeadline().getTo().isSameDay(inThreeDays));
    }

    @Test
    public void savesTemplateToAFileAndImportsItAgain() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The save writes into the public downloads folder, which is created first since it may
        // not exist.
        downloads.mkdirs();
        TemplateDetailActivity detail = openBundledTemplate("Test several goals");
        shadowOf(detail).clickMenuItem(R.id.menu_save_to_file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.template_title)).setText("several");
        dialog.findViewById(R.id.button_ok).performClick();
        File file = new File(downloads, "several.json");
        // No wait is used, so the toast with the full path is already shown when the click
        // returns.
        assertEquals(detail.getString(R.string.template_save_to_file_success, file.toString()),
                ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The written file is imported again through the URI path and compared with the bundled
        // original.
        JsonImporter again = TestData.dataManager().getTemplateCache().importFromUri(Uri.fromFile(file));
        JsonImporter first = TestData.dataManager().getTemplateCache().getResource(template("Test several goals"));
        assertEquals("Test several goals", again.getProject().getTitle());
        assertEquals(first.getProject().getGlobalId().getValue(), again.getProject().getGlobalId().getValue());
        assertEquals(first.getGoals().size(), again.getGoals().size());
        // Tasks are compared by position; the loop runs over the original's count, so a reimport
        // with fewer tasks fails here.
        for (int i = 0; i < first.getTasks().size(); i++) {
            assertEquals(first.getTasks().get2(i).getTitle(), again.getTasks().get2(i).getTitle());
            assertEquals(first.getTasks().get2(i).getAttachmentQuery().getChecks().size(),
                    again.getTasks().get2(i).getAttachmentQuery().getChecks().size());
        }
    }

    @Test
    public void importRefusesMalformedTemplates() {
        app.manager.TemplateManager templates = TestData.dataManager().getTemplateCache();
        int stored = templates.getTemplates().size();
        String[] refused = {
            "not json",
            "{\"goals\": []}",                                                   // no meta
            "{\"meta\": {\"title\": \"No version\"}}",                           // no meta.version
            "{\"meta\": {\"version\": {}}, \"goals\": [{\"tasks\": []}]}",        // goal without title
            "{\"meta\": {\"version\": {\"number\": \"one\"}}}",                  // number as text
            "{\"meta\": {\"version\": {}}, \"goals\": [{\"title\": \"G\", "
                    + "\"tasks\": [{\"title\": \"T\", \"type\": 100, \"date\": \"{TODAY}+x\"}]}]}",
        };
        for (String json : refused) {
            // Each JSON is the assert message, so a failure names the input that was accepted; the
            // last input has a date expression with a non-numeric offset.
            assertNull(json, templates.importFromString(json));
        }
        // An unchanged count shows that refused imports store nothing.
        assertEquals(stored, templates.getTemplates().size());
    }
}
