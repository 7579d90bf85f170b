/*
 * Drives the data settings screen end to end under Robolectric. Local export and import run
 * through BackupDataService. Backup and restore go through Drive against a DriveServer run by the
 * test, and the screen can also reset all data. Separate tests check that the initial data is
 * created only on the first start and that a demo scenario replaces the data. Screens are opened
 * and preferences clicked through the list, as a user does. Results arrive from background work,
 * so the tests poll toasts, summaries and started activities with waitFor, idling the main looper
 * between tries.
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
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import app.assets.AssetDataLoader;
import app.assets.Scenario;
import app.fragments.BackupSettingsFragment;
import app.helpers.AppSettings;
import app.helpers.DriveBackupManager;
import app.manager.DataManager;
import app.model.Category;
import app.model.Goal;
import app.model.Task;
import driveserver.DriveServer;

import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.SettingsActivity;
import org.ixvavel.android.services.AssetsDataImportService;
import org.ixvavel.android.services.BackupDataService;
import org.ixvavel.android.services.ForegroundService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Only the Drive test starts a server. It is stopped after that test and stays null for the
     * others.
     */
    private DriveServer drive;
    /**
     * Kept so the Drive test can pause the same activity, deliver the sign-in result and resume
     * it.
     */
    private ActivityController<SettingsActivity> controller;

    @After
    public void stopDrive() {
        if (drive != null) {
            drive.stop();
        }
    }

    @Test
    public void exportsTheDatabaseAndImportsItBack() throws Exception {
        DataManager dm = TestData.dataManager();
        Task task = saveTask("Write the report");
        // The export needs mounted external storage and both storage permissions, or it has
        // nowhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // From API 30 the screen hides both file entries; their click runs these checks.
        BackupSettingsFragment screen = openDataScreen();
        assertNull(screen.findPreference("settings_backup_local_export"));
        // The check only starts the backup service as an intent. runService then builds that
        // service and runs it on the test thread.
        screen.checkExportPermission();
        runService();
        // The toast carries the exported path. It is kept and compared with the import's toast to
        // show that the same file was read back.
        String exported = waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertTrue(exported, exported.endsWith("Ixvavel/backup/ixvavel"));

        // The rename after the export makes the import's effect visible: the old title is gone now
        // and must return after the restore.
        task.getContent().setTitle("Changed");
        TestData.save(task);
        assertNull(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Write the report"));

        ShadowToast.reset();
        screen.checkImportPermission();
        runService();
        assertEquals(exported, waitFor(() -> ShadowToast.getTextOfLatestToast()));
        // After an import the app restarts MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Write the report"));
        assertNull(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Changed"));
    }

    @Test
    public void backsUpToDriveAndRestores() throws Exception {
        // Pointing the Drive API URL preference at this server's root URL sends all the screen's
        // Drive calls to it.
        drive = new DriveServer(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DriveBackupManager.SETTINGS_DRIVE_API_URL, drive.getRootUrl()).commit();
        DataManager dm = TestData.dataManager();
        Task task = saveTask("Call the bank");

        BackupSettingsFragment screen = openDataScreen();
        click(screen, "settings_backup_google_drive_account");
        // The account click starts sign-in for a result with request code 101. The test answers
        // RESULT_OK between pause and resume, as when returning from another activity.
        ShadowActivity.IntentForResult signIn = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(101, signIn.requestCode);
        controller.pause();
        shadowOf(controller.get()).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        controller.resume();
        Preference account = screen.findPreference("settings_backup_google_drive_account");
        // The summary shows the signed-in account once the background lookup finishes.
        assertEquals("local@localhost", waitFor(() -> account.getSummary()).toString());

        // no backup yet: no restore is offered
        Preference restore = screen.findPreference("settings_backup_google_drive_import");
        // With no backup on the server yet, clicking restore shows no dialog and the restore
        // summary stays empty.
        click(screen, "settings_backup_google_drive_import");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(restore.getSummary() == null || restore.getSummary().length() == 0);

        click(screen, "settings_backup_google_drive_export");
        // After the export the restore summary fills in, which shows that a backup now exists.
        waitFor(() -> restore.getSummary());

        task.getContent().setTitle("Changed");
        TestData.save(task);

        click(screen, "settings_backup_google_drive_import");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The restore only runs after the confirmation dialog's positive button.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_backup_google_drive_import_success),
                waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNotNull(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Call the bank"));
        assertNull(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Changed"));
    }

    @Test
    public void resetsAllData() {
        DataManager dm = TestData.dataManager();
        saveTask("Buy milk");
        BackupSettingsFragment screen = openDataScreen();
        // the demo and initial data entries belong to the demo edition
        assertNull(screen.findPreference("settings_data_import_demo"));
        assertNull(screen.findPreference("settings_data_import_init"));

        click(screen, "settings_data_reset_all");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the reset posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The reset keeps only the default category and removes every goal and task.
        assertOnlyDefaultCategory(dm);
        assertEquals(0, dm.getGoalCache().getGoals().size());
        assertEquals(0, dm.getTaskCache().getStore().getGoalTasks().size());
    }

    @Test
    public void firstStartFillsTheInitialDataOnce() {
        DataManager dm = TestData.dataManager();
        // The first start creates a Personal category holding an Inbox goal and clears the
        // first-start flag.
        Category personal = TestData.titled(dm.getCategoryCache().getCategoryStore(), "Personal");
        Goal inbox = TestData.titled(dm.getGoalCache().getGoals(), "Inbox");
        assertNotNull(personal);
        assertNotNull(inbox);
        assertEquals(personal.getId(), inbox.getCategory().getId());
        assertFalse(AppSettings.isAppFirstStart(RuntimeEnvironment.getApplication()));

        // Because the flag is already cleared, running onCreate again must not recreate the
        // deleted data.
        TestData.delete(inbox, personal);
        ((MainApp) RuntimeEnvironment.getApplication()).onCreate();
        assertOnlyDefaultCategory(dm);
        assertEquals(0, dm.getGoalCache().getGoals().size());
    }

    /** The category list always starts with the built-in default category (id 0). */
    private static void assertOnlyDefaultCategory(DataManager dm) {
        assertEquals(1, dm.getCategoryCache().getCategoryStore().size());
        assertEquals(Long.valueOf(0), dm.getCategoryCache().getCategoryStore().get2(0).getId());
    }

    @Test
    public void demoScenarioReplacesTheData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first scenario loaded from the assets is the Student one.
        Scenario student = AssetDataLoader.loadScenarios(app).get(0);
        assertEquals("Student", student.getTitle());
        // what the demo entry starts once the user has picked the scenario and confirmed
        Intent intent = new Intent(app, AssetsDataImportService.class)
                .putExtra("scenario_name", student.getName())
                .putExtra("scenario_lang_dir", student.getLocale());
        // The service runs with no flags and start id 1. The import ends by starting an activity,
        // which is what the wait detects.
        Robolectric.buildService(AssetsDataImportService.class, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).getNextStartedActivity());

        DataManager dm = TestData.dataManager();
        // Inbox is missing because the scenario replaced the initial data instead of adding to it.
        assertNull(TestData.titled(dm.getGoalCache().getGoals(), "Inbox"));
        Goal sport = TestData.titled(dm.getGoalCache().getGoals(), "Sport");
        assertEquals("Health", dm.getCategoryCache().findForGoal(sport).getTitle());
        assertNotNull(sport.getColor().getValue());
        Task run = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Go for a run");
        assertEquals(sport.getId(), run.getGoal().getId());
        // {HALF_HOUR} of constants.json: {HOUR}/2 seconds
        assertEquals(Integer.valueOf(1800), run.getNeed().getTime().getValue());
    }

    /**
     * Saves an Errands goal, then a task tied to it. The goal id is read back from the cache by
     * title, and the stored copy of the task is returned so that later edits change the same
     * record.
     */
    private Task saveTask(String title) {
        Goal goal = new Goal();
        goal.getContent().setTitle("Errands");
        TestData.save(goal);
        Task task = new Task();
        task.getContent().setTitle(title);
        task.getGoal().setId(TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Errands").getId());
        TestData.save(task);
        return TestData.titled(TestData.dataManager().getTaskCache().getStore().getGoalTasks(), title);
    }

    /** Opens the settings and there the data screen, as the user does. */
    private BackupSettingsFragment openDataScreen() {
        // setup runs the activity through its lifecycle. Clicking settings_data replaces the main
        // preference fragment in fragment_container with the data screen.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment main = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        click(main, "settings_data");
        return (BackupSettingsFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /**
     * Finds the list position whose adapter item is this very Preference object and clicks it,
     * then idles so the click's handlers run. A preference that is hidden or absent fails the
     * test.
     */
    private static void click(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + key + " on the screen");
    }

    /** Runs the backup service the screen started. */
    private static void runService() {
        // Robolectric records started services in order. The ForegroundService the app starts may
        // come first, so at most one such entry is skipped before the backup service is expected.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the app starts the status notification service when it starts
        if (ForegroundService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(BackupDataService.class.getName(), intent.getComponent().getClassName());
        // create and startCommand run the service synchronously, with flags 0 and start id 1.
        Robolectric.buildService(BackupDataService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the background work until the value is there, as the user waits for it. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // Polls for up to 20 seconds, idling the main looper each round so results posted from
        // background threads are delivered. Null and values whose text is empty both count as not
        // ready yet.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !"".equals(result.toString())) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
