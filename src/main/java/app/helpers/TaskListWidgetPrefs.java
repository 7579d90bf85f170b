/*
 * Keeps per-instance settings of the task list widget: theme, transparency and which sections are
 * visible. They go in the same preferences file the motivation widget uses, and the "task_list_"
 * prefix plus the widget id keeps the two widgets' keys apart.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class TaskListWidgetPrefs {

    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("org.ixvavel.android_app_widgets_preferences", Context.MODE_PRIVATE);
    }

    /**
     * For example, widget 3 gives "task_list_3_", with keys such as "task_list_3_theme".
     */
    private static String keyPrefix(int id) {
        return "task_list_" + id + "_";
    }

    public static String getTheme(Context context, int appWidgetId) {
        String theme_name = keyPrefix(appWidgetId) + "theme";
        // An unset theme defaults to "dark" and is normalized like a stored value.
        return AppSettings.normalizeThemeName(getPrefs(context).getString(theme_name, "dark"));
    }

    public static int getTransparency(Context context, int appWidgetId) {
        String transpName = keyPrefix(appWidgetId) + "transparent";
        return getPrefs(context).getInt(transpName, 10);
    }

    /**
     * The flag key is the prefix, "show_" and the section name; for a section "today" on widget 3
     * that is "task_list_3_show_today". A section never set counts as shown.
     */
    public static boolean isSectionShown(Context context, String section, int appWidgetId) {
        String sectionName = keyPrefix(appWidgetId) + "show_" + section;
        return getPrefs(context).getBoolean(sectionName, true);
    }

    public static void setSectionShown(Context context, String section, int appWidgetId, boolean shown) {
        String sectionName = keyPrefix(appWidgetId) + "show_" + section;
        // Written with commit, which writes synchronously, while the other setters here use apply.
        getPrefs(context).edit().putBoolean(sectionName, shown).commit();
    }

    public static void setTheme(Context context, int appWidgetId, String theme) {
        String themeName = keyPrefix(appWidgetId) + "theme";
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString(themeName, AppSettings.normalizeThemeName(theme)).apply();
    }

    /**
     * The value is clamped to 0..100, so 120 is saved as 100 and -1 as 0.
     */
    public static void setTransparency(Context context, int appWidgetId, int transparency) {
        // check valid transparency range
        transparency = Math.min(Math.max(transparency, 0), 100);
        // save setting
        String transpName = keyPrefix(appWidgetId) + "transparent";
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(transpName, transparency).apply();
    }

    public static void clearSettings(Context context, int appWidgetId) {
        String prefix = keyPrefix(appWidgetId);

        SharedPreferences prefs = getPrefs(context);
        Map<String, ?> allentries = prefs.getAll();

        // Every key containing the widget's prefix is removed, including its section flags.
        for (String key : allentries.keySet()) {
            if (key.contains(prefix)) {
                prefs.edit().remove(key).apply();
            }
        }

        prefs.edit().commit();
    }
}
