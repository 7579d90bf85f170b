/*
 * Stores the theme and transparency chosen for each motivation widget instance in a private
 * preferences file. Every key starts with "motivation_", the widget id and an underscore.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class MotivationWidgetPrefs {

    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("org.ixvavel.android_app_widgets_preferences", Context.MODE_PRIVATE);
    }

    /**
     * For example, widget 7 gives "motivation_7_", so its keys are "motivation_7_theme" and
     * "motivation_7_transparent".
     */
    private static String keyPrefix(int id) {
        return "motivation_" + id + "_";
    }

    public static String getTheme(Context context, int appWidgetId) {
        String themeName = keyPrefix(appWidgetId) + "theme";
        // An unset theme defaults to "dark" and goes through normalizeThemeName like a stored
        // value.
        return AppSettings.normalizeThemeName(getPrefs(context).getString(themeName, "dark"));
    }

    public static int getTransparency(Context context, int appWidgetId) {
        String transp_name = keyPrefix(appWidgetId) + "transparent";
        // An unset transparency reads as 10.
        return getPrefs(context).getInt(transp_name, 10);
    }

    public static void clearSettings(Context context, int appWidgetId) {
        String prefix = keyPrefix(appWidgetId);

        SharedPreferences prefs = getPrefs(context);
        Map<String, ?> allentries = prefs.getAll();

        // Removes each key containing this widget's prefix. The trailing underscore keeps widget 1
        // from matching widget 12, whose prefix is "motivation_12_".
        for (String key : allentries.keySet()) {
            if (key.contains(prefix)) {
                prefs.edit().remove(key).apply();
            }
        }

        prefs.edit().commit();
    }

    public static void setTheme(Context context, int appWidgetId, String theme) {
        String themeName = keyPrefix(appWidgetId) + "theme";
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString(themeName, AppSettings.normalizeThemeName(theme)).apply();
    }

    /**
     * The value is clamped to 0..100 before saving, so 150 is stored as 100 and -5 as 0.
     */
    public static void setTransparency(Context context, int appWidgetId, int transparency) {
        // check valid transparency range
        transparency = Math.min(Math.max(transparency, 0), 100);
        // save setting
        String transpName = keyPrefix(appWidgetId) + "transparent";
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(transpName, transparency).apply();
    }
}
