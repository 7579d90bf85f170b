package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.callbacks.ListCallbacks;
import app.helpers.AppSettings;
import app.helpers.ShareHelper;
import app.helpers.ShortcutHelper;
import app.model.Task;
import app.model.TaskExtra;
import app.tabs.TabbedActivity;
import app.taskui.BaseFragment2;

import quickbar.ListPresenter;

import org.ixvavel.android.R;

/**
 * The main screen: tab bar, the fragment of the selected tab, FAB and quick bar. It also opens the
 * task editor or a motivation from notifications and shortcuts, and turns shared text into a new
 * task.
 */
public class MainActivity extends TabbedActivity {

    /**
     * True while the main screen is not resumed.
     */
    private static volatile boolean blocked = true;

    /**
     * True while the main screen is not in the foreground; lists then redraw every row when they
     * come back.
     */
    public static boolean isBlocked() {
        return blocked;
    }

    /**
     * Opens the store page of the app and remembers that the user acted on the rating prompt.
     */
    public static void rateApp(Activity activity) {
        if (activity == null) return;
        AppSettings.setRateAppAction(activity, true);
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the launcher's long-press menu opens the main tabs
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            new ShortcutHelper(this).createDynamicShortcuts();
        }
        // A recreated screen already handled its intent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        blocked = false;
    }

    @Override
    protected void onPause() {
        blocked = true;
        super.onPause();
    }

    /**
     * Tab actions are read by TabbedActivity; this handles the editor, motivation and share
     * actions.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "org.ixvavel.android.SHOW_TAB_TASKS":
                selectTab("calendar_tasks");
                break;
            case "org.ixvavel.android.SHOW_TAB_GOALS":
                selectTab("goals");
                break;
            case "org.ixvavel.android.SHOW_TAB_NOTES":
                selectTab("notes");
                break;
            case "org.ixvavel.android.SHOW_TAB_MOTIVATIONS":
                selectTab("motivations");
                break;
            case "org.ixvavel.android.SHOW_TAB_REPORTS":
                selectTab("reports");
                break;
            case "org.ixvavel.android.SHOW_TASK_EDITOR":
                openTaskEditor(intent);
                break;
            case "org.ixvavel.android.SHOW_MOTIVATION":
                openMotivation(intent);
                break;
            case Intent.ACTION_SEND:
                if ("text/plain".equals(intent.getType())) {
                    Task task = ShareHelper.parseShareIntent(intent, getSettings());
                    if (task != null) {
                        applyDefaults(task);
                        TaskDetailActivity.open(this, task);
                    }
                }
                break;
        }
    }

    /**
     * The task named by "task_extra" (or by the reminder "remind_id"); without either, a new task.
     */
    private void openTaskEditor(Intent intent) {
        Task task = null;
        TaskExtra extra = intent.getParcelableExtra("task_extra");
        if (extra != null) {
            task = getSettings().getTaskCache().findTask(extra);
        }
        if (task == null && intent.hasExtra("remind_id")) {
            task = getSettings().getRemindCache().findTaskByRemindId(intent.getLongExtra("remind_id", -1L));
        }
        if (task == null) {
            task = getSettings().getTaskCache().createTask();
            applyDefaults(task);
        }
        TaskDetailActivity.open(this, task);
    }

    private void openMotivation(Intent intent) {
        selectTab("motivations");
        long id = intent.getLongExtra("motivation_id", -1L);
        Task task = id < 0 ? null : getSettings().getTaskCache().getTaskById(id);
        if (task != null) {
            TaskDetailActivity.open(this, task);
        }
    }

    @Override
    protected ListPresenter createPrimaryController() {
        BaseFragment2 fragment = getActiveFragment();
        return fragment instanceof ListPresenter ? (ListPresenter) fragment : null;
    }

    @Override
    protected ListCallbacks createSecondaryController() {
        return currentDetailFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                SettingsActivity.open(this);
                return true;
            case R.id.menu_components:
                PremiumByComponentActivity.start(this);
                return true;
            case R.id.menu_donate:
                PremiumByComponentActivity.showDonate(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
