/*
 * Publishes the app's launcher shortcuts, one per main tab, as dynamic shortcuts. Four parallel
 * arrays hold each shortcut's id, intent action, label resource and icon resource; entry i of each
 * array belongs to the same shortcut, so the arrays must keep the same length and order, since the
 * loop is bounded by shortcutIds alone. createDynamicShortcuts builds an intent to MainActivity
 * carrying the tab action for each entry. It then passes the whole list to
 * ShortcutManager.setDynamicShortcuts, which replaces any dynamic shortcuts published earlier.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.MainActivity;

public class ShortcutHelper {

    private static final String[] shortcutIds = {
            "tab_goals",
            "tab_tasks",
            "tab_notes",
            "tab_reports",
    };

    private static final String[] shortcutActions = {
            "org.ixvavel.android.SHOW_TAB_GOALS",
            "org.ixvavel.android.SHOW_TAB_TASKS",
            "org.ixvavel.android.SHOW_TAB_NOTES",
            "org.ixvavel.android.SHOW_TAB_REPORTS",
    };

    private static final int[] shortcutLabels = {
            R.string.tab_goals,
            R.string.tab_tasks,
            R.string.tab_notes,
            R.string.tab_reports,
    };

    private static final int[] shortcutIcons = {
            R.drawable.ic_shortcut_goals_ixvavel_350,
            R.drawable.ic_shortcut_tasks_ixvavel_350,
            R.drawable.ic_shortcut_notes_ixvavel_350,
            R.drawable.ic_shortcut_reports_ixvavel_350,
    };

    private final Context context;
    private final ShortcutManager shortcutManager;

    public ShortcutHelper(Context context) {
        this.context = context;
        // Looked up once in the constructor and reused by every createDynamicShortcuts call.
        this.shortcutManager = context.getSystemService(ShortcutManager.class);
    }

    public void createDynamicShortcuts() {
        List<ShortcutInfo> dynamicShortcuts = new ArrayList<>();

        for (int i = 0; i < shortcutIds.length; i++){
            Intent intent = new Intent(getContext(), MainActivity.class);
            // All four intents target MainActivity, so the action is what tells it which tab to
            // open.
            intent.setAction(shortcutActions[i]);

            ShortcutInfo dynamicShortcut = new ShortcutInfo.Builder(context, shortcutIds[i])
                    .setShortLabel(context.getString(shortcutLabels[i]))
                    .setIcon(Icon.createWithResource(context, shortcutIcons[i]))
                    .setIntent(intent)
                    .build();

            dynamicShortcuts.add(dynamicShortcut);
        }

        // One call with the full list, so the published set always matches the arrays exactly.
        getShortcutManager().setDynamicShortcuts(dynamicShortcuts);
    }

    public Context getContext() {
        return context;
    }

    public ShortcutManager getShortcutManager() {
        return shortcutManager;
    }
}
