/*
 * Runs MainActivity under Robolectric against a local CatalogServer that serves a JSON catalog.
 * Before each test the server starts, and its address is written into the app's default shared
 * preferences as the store API URL. Then `open` builds a fresh activity on one tab. `waitUntil`
 * keeps turning the main looper until the expected rows appear, and `rowTexts` and `row` read only
 * the rows of the model list that are laid out at that moment. The tests cover paging, lookup by
 * share link, installing a scenario into local goals and tasks, the motivations tab, and a server
 * that is down and then started again.
 */
package org.ixvavel.android;

import static org.ixvavel.android.TestViews.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.tabs.TabLayout;

import app.manager.DataManager;
import app.model.Goal;
import app.model.Task;
import catalogserver.CatalogServer;
import org.ixvavel.android.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ScenarioCatalogTest {

    /**
     * Replaced in every setup and stopped in every teardown, so no test sees another test's
     * server.
     */
    private CatalogServer server;
    private MainActivity activity;

    /**
     * Kept so the last test can start the server again on the same port that the app's stored URL
     * already names.
     */
    private int port;

    @Before
    public void startServer() throws Exception {
        server = new CatalogServer(new File("stubs/catalogserver/catalog.json"));
        // Starting with 0 returns the port the server actually uses, and that port is the one
        // written into the app's URL.
        port = server.start(0);
        pointAt(port);
    }

    @After
    public void stopServer() {
        // Also runs after the test that stops and restarts the server, so by this point it acts on
        // the restarted instance.
        server.stop();
    }

    private static void pointAt(int port) {
        // `commit` writes synchronously, so the URL is in place before `open` builds the activity
        // that reads it; this must therefore run before `open`.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MainApp.SETTINGS_STORE_API_URL, "http://127.0.0.1:" + port + "/").commit();
    }

    private void open(String tab) {
        // Each call builds a new activity through create, start and resume and replaces the field
        // that `list` and `row` read from.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(tab);
    }

    /** Lets the app's background requests and the UI run until the condition holds. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds. Each pass runs 20 ms of main-looper work and then checks the
        // condition. The 10 ms sleep gives the app's background threads time to finish their
        // requests. On timeout, an AssertionError names the step being waited for.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + what);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.model_recycler_view);
    }

    /** The texts shown in the list's rows now laid out, row by row. */
    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list();
        // A missing recycler view yields an empty list rather than an exception. Only rows laid
        // out at this moment are read, which is why the tests scroll before looking for later
        // titles.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            texts.add(textsOf(list.getChildAt(i)));
        }
        return texts;
    }

    /** The index of the first row showing the text, or -1. */
    private int row(String text) {
        List<String> rows = rowTexts();
        for (int i = 0; i < rows.size(); i++) {
            // The text must be followed directly by a newline in the row's text. A longer title
            // that merely begins with it, such as "Learn 10 words today" when looking for "Learn
            // 10 words", does not match.
            if (rows.get(i).contains(text + "\n")) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pagesThroughTheCatalog() throws Exception {
        open("scenarios");
        waitUntil("first page", () -> list().getAdapter().getItemCount() == CatalogServer.PAGE_SIZE);
        assertEquals(0, row("Morning routine"));

        // Scrolling to the last row of the first page makes the list load the next page. The count
        // is then expected to reach 27 in all, and the row at index 26 is scrolled into view to
        // find the last title.
        list().scrollToPosition(CatalogServer.PAGE_SIZE - 1);
        waitUntil("second page", () -> list().getAdapter().getItemCount() == 27);
        list().scrollToPosition(26);
        waitUntil("last row", () -> row("Paint the room") >= 0);
    }

    @Test
    public void findsAScenarioByItsShareLinkAndShowsItsGoalsAndTasks() throws Exception {
        open("scenarios");
        waitUntil("first page", () -> list().getAdapter().getItemCount() > 0);

        // The floating button opens the quick bar. Submitting a share link there should switch to
        // the scenario view tab and list that scenario's goals.
        activity.findViewById(R.id.fab).performClick();
        ((TextView) activity.findViewById(R.id.quick_bar_input)).setText("https://link.example/share02");
        activity.findViewById(R.id.quick_bar_add).performClick();
        waitUntil("goals", () -> row("Vocabulary") >= 0);
        assertEquals("scenario_view", activity.getSelectedTab());
        assertTrue(row("Listening") >= 0);

        // Clicking a goal row replaces the list with that goal's tasks.
        list().getChildAt(row("Vocabulary")).performClick();
        waitUntil("tasks", () -> row("Learn 10 words") >= 0);
        assertTrue(row("Review yesterday's words") >= 0);
    }

    @Test
    public void installsAScenarioIntoTheLocalGoalsAndTasksAndSubscriptions() throws Exception {
        open("scenarios");
        waitUntil("first page", () -> row("Morning routine") >= 0);
        list().getChildAt(row("Morning routine")).performClick();
        waitUntil("goals", () -> row("Wake up early") >= 0);

        // The install action reports completion with a toast, so the wait keys on the toast's text
        // before reading the local data.
        shadowOf(activity).clickMenuItem(R.id.menu_scenario_install);
        waitUntil("installed", () -> activity.getString(R.string.scenario_installed).equals(ShadowToast.getTextOfLatestToast()));
        DataManager dm = TestData.dataManager();
        Goal goal = TestData.titled(dm.getGoalCache().getGoals(), "Wake up early");
        assertNotNull(goal);
        assertNotNull(TestData.titled(dm.getGoalCache().getGoals(), "Move"));
        // The goal's category is looked up by id in the category store to check that it arrived
        // with its title.
        assertEquals("Health", dm.getCategoryCache().getCategoryStore().findById(goal.getCategory().getId()).getTitle());
        Task task = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Drink a glass of water");
        assertEquals(goal.getId(), task.getGoal().getId());
        assertEquals(goal.getId(), TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Set the alarm to 6:30").getGoal().getId());

        // the installed scenario is among the subscriptions
        activity.selectTab("scenarios");
        waitUntil("catalog", () -> row("Learn Spanish") >= 0);
        TabLayout tabs = activity.findViewById(R.id.scenarios_tab_layout);
        // Tab index 1 of the scenarios tab layout is the subscriptions list. It should hold
        // exactly one entry, the scenario just installed, in the first row.
        tabs.getTabAt(1).select();
        waitUntil("subscriptions", () -> list().getAdapter().getItemCount() == 1 && row("Morning routine") == 0);
    }

    @Test
    public void motivationsTabShowsTheTopMotivations() throws Exception {
        open("motivations");
        waitUntil("top motivations", () -> row("Chords") >= 0);
        // The row holding the motivation "Chords" also shows the goal title "Learn guitar".
        assertTrue(rowTexts().get(row("Chords")).contains("Learn guitar"));
    }

    @Test
    public void scenariosTabWhenTheServerIsNotRunning() throws Exception {
        // Stopping the server before the activity opens makes the first page request fail, so the
        // list stays empty.
        server.stop();
        open("scenarios");
        waitUntil("failed page", () -> list() != null && list().getAdapter().getItemCount() == 0);

        activity.findViewById(R.id.fab).performClick();
        TextView input = activity.findViewById(R.id.quick_bar_input);
        input.setText("https://link.example/share02");
        activity.findViewById(R.id.quick_bar_add).performClick();
        // With the server down, a well-formed link ends in the not-found toast. Text that is not a
        // link is rejected at once, which is why its toast is asserted without waiting.
        waitUntil("not found", () -> activity.getString(R.string.scenario_not_found).equals(ShadowToast.getTextOfLatestToast()));
        input.setText("no link");
        activity.findViewById(R.id.quick_bar_add).performClick();
        assertEquals(activity.getString(R.string.quick_bar_input_error_scenario), ShadowToast.getTextOfLatestToast());
        assertEquals("scenarios", activity.getSelectedTab());

        // once the server is up, choosing the list again loads it
        server.start(port);
        TabLayout tabs = activity.findViewById(R.id.scenarios_tab_layout);
        // Switching to subscriptions and then back to the catalog makes the catalog request its
        // first page again, this time from the running server.
        tabs.getTabAt(1).select();
        waitUntil("subscriptions", () -> list().getAdapter().getItemCount() == 0);
        tabs.getTabAt(0).select();
        waitUntil("first page", () -> list().getAdapter().getItemCount() == CatalogServer.PAGE_SIZE);
    }
}
