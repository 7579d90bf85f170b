/*
 * Wraps the app's default SharedPreferences in static getters and setters, with one key constant
 * per stored value. Every accessor fetches the preferences anew through getPreferences, so the
 * class caches nothing and the preference file is the only shared state. Getters supply a fallback
 * when a key is absent, and several also clamp a stored value to an accepted set, so callers get a
 * usable value even after a bad write. Theme and view-mode values are normalized both before
 * storing and after reading. Setters queue the write with apply, except setStatusNotification,
 * which uses commit.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class AppSettings {

    /**
     * Public key names, so code outside this class can refer to the same preference entries.
     */
    public static final String SETTINGS_THEME = "settings_theme";
    public static final String SETTINGS_TEXT_SIZE = "settings_text_size";
    public static final String SETTINGS_FIRST_DAY_OF_WEEK = "settings_first_day_of_week";
    public static final String SETTINGS_LANGUAGE = "settings_language";
    public static final String SETTINGS_NOTIFICATION_RINGTONE = "settings_notification_ringtone";

    /**
     * Private, and read only by isNotificationRemindVibration; no setter in this class writes it,
     * so the getter's default of true holds until something else stores a value under this key.
     */
    private static final String SETTINGS_REMIND_VIBRATION = "settings_remind_vibration";
    public static final String SETTINGS_HELP_MODE = "settings_help_mode";
    public static final String SETTINGS_LIST_VIEW_MODE = "settings_list_view_mode";
    public static final String SETTINGS_EDITOR_VIEW_MODE = "settings_editor_view_mode";
    public static final String SETTINGS_STATUS_NOTIFICATION = "settings_status_notification";

    public static final String SETTINGS_DEBUG_TASK_INFO = "settings_debug_task_info";
    public static final String SETTINGS_DEVELOPMENT_MODE = "settings_development_mode";
    public static final String SETTINGS_TASK_BACKGROUND_ALFA = "settings_task_background_alfa";
    public static final String SETTINGS_SORTING_TASKS = "settings_sorting_tasks";
    public static final String SETTINGS_SORTING_GOALS = "settings_sorting_goals";
    public static final String SETTINGS_SORTING_CATEGORIES = "settings_sorting_categories";
    public static final String SETTINGS_SORTING_TAGS = "settings_sorting_tags";

    public static final String SETTINGS_FOREGROUND_CHECKED = "settings_foreground_checked";
    public static final String SETTINGS_FOREGROUND_PROBLEM_DETECTED = "settings_foreground_problem_detected";
    public static final String SETTINGS_APP_IS_FIRST_START = "settings_app_is_first_start";
    public static final String BILLING_GET_FREE_BUTTON_VISIBLE = "billing_show_get_free_button";

    public static final String BILLING_DONATE_COMPONENTS_VISIBLE = "billing_show_donate_components";
    public static final String BILLING_PRO_OFFER_UNLOCKED = "billing_pro_offer_unlocked";
    public static final String BILLING_PRO_OFFER_ENABLED = "billing_pro_offer_enabled";

    public static final String SETTINGS_SYSTEM_ALARM_TIME = "settings_system_alarm_time";
    public static final String SETTINGS_SYSTEM_ALARM_RECEIVE = "settings_system_alarm_receive";
    /**
     * Private key, used only by isQuickBarPanelEnabled and setQuickBarPanel below.
     */
    private static final String SETTINGS_QUICK_BAR_PANEL = "settings_quick_bar_panel";
    public static final String MAIN_LAST_SHOW_ADS = "last_show_ads";
    public static final String MAIN_RATE_APP_SHOW = "main_rate_app_show";
    public static final String MAIN_RATE_APP_IS_ACTION = "main_rate_app_is_action";
    public static final String MAIN_IS_NOT_EMPTY_DATA = "is_not_empty_data";

    /**
     * 14,400,000 ms is 4 × 60 × 60 × 1000. isAdsCooldownOver adds it to the stored time of the
     * last ad.
     */
    public static final long COOLDOWN_TIME_AFTER_ADS_IN_ONE_APP_START = 14400000;   // 4 hod


    /**
     * Each getter and setter goes through here, so all values live in the package's default
     * preference file; any Context of the app reaches the same file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An absent key yields lilac, and a stored name outside light, dark and lilac is also mapped
     * to lilac on read.
     */
    public static String getTheme(Context context) {
        String theme = getPreferences(context).getString(SETTINGS_THEME, "lilac");
        return normalizeThemeName(theme);
    }

    /**
     * Normalizing before the write keeps the stored value within the three theme names; a null
     * value throws in normalizeThemeName's String switch.
     */
    public static void setTheme(Context context, String value){
        getPreferences(context).edit().putString(SETTINGS_THEME, normalizeThemeName(value)).apply();
    }

    public static String getTextSize(Context context) {
        // Stored as a free string with no normalization; an absent key gives "default".
        return getPreferences(context).getString(SETTINGS_TEXT_SIZE, "default");
    }

    public static void setTextSize(Context context, String value){
        getPreferences(context).edit().putString(SETTINGS_TEXT_SIZE, value).apply();
    }

    /**
     * Reads the stored day number, keeps it only if it is one of the three supported weekdays, and
     * otherwise falls back to the default first day of the current locale's Calendar.
     */
    public static int getFirstDayOfWeek2(Context context) {
        String value =  getPreferences(context).getString(SETTINGS_FIRST_DAY_OF_WEEK, null);
        int day;
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text (an absent
            // key gives null), and the catch turns that into -1 so it fails the check below.
            day = Integer.valueOf(value);
        } catch (Exception e){
            day = -1;
        }
        // Calendar.SUNDAY is 1, MONDAY is 2 and SATURDAY is 7. A stored "2" returns 2, while a
        // stored "3" falls through to the locale default.
        if(day == Calendar.SUNDAY || day == Calendar.MONDAY || day == Calendar.SATURDAY){
            return day;
        }
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    public static void setFirstDayOfWeek2(Context context, int value){
        // The day is stored as a String, which is why getFirstDayOfWeek2 has to parse it back.
        getPreferences(context).edit().putString(SETTINGS_FIRST_DAY_OF_WEEK, String.valueOf(value)).apply();

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(value);
    }

    public static String getLanguage(Context context) {
        return getPreferences(context).getString(SETTINGS_LANGUAGE, "");
    }

    public static void setLanguage(Context context, String value){
        getPreferences(context).edit().putString(SETTINGS_LANGUAGE, value).apply();
    }

    public static boolean isDevelopmentMode(Context context) {
        return getPreferences(context).getBoolean(SETTINGS_DEVELOPMENT_MODE, false);
    }

    public static void setDevelopmentMode(Context context, boolean checked) {
        getPreferences(context).edit().putBoolean(SETTINGS_DEVELOPMENT_MODE, checked).apply();
    }

    public static boolean isDebugTaskInfoEnabled(Context context){
        return getPreferences(context).getBoolean(SETTINGS_DEBUG_TASK_INFO, false);
    }

    public static void setDebugTaskInfo(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(SETTINGS_DEBUG_TASK_INFO, enabled).apply();
    }

    public static boolean isForegroundChecked(Context context) {
        // Defaults to true, so the flag reads as checked until false is stored.
        return getPreferences(context).getBoolean(SETTINGS_FOREGROUND_CHECKED, true);
    }

    public static void setForegroundChecked(Context context, boolean foregroundChecked) {
        getPreferences(context).edit().putBoolean(SETTINGS_FOREGROUND_CHECKED, foregroundChecked).apply();
    }

    public static boolean isAppFirstStart(Context context){
        // True until setAppFirstStart(context, false) stores otherwise, so a fresh install or
        // cleared data counts as a first start.
        return getPreferences(context).getBoolean(SETTINGS_APP_IS_FIRST_START, true);
    }

    public static void setAppFirstStart(Context context, boolean onOff){
        getPreferences(context).edit().putBoolean(SETTINGS_APP_IS_FIRST_START, onOff).apply();
    }

    public static boolean isAdsDisabled(Context context){
        return false;
    }

    public static boolean isGetFreeButtonVisible(Context context){
        // Defaults to false, so the button is hidden until true is stored.
        return getPreferences(context).getBoolean(BILLING_GET_FREE_BUTTON_VISIBLE, false);
    }

    public static void setGetFreeButtonVisible(Context context, boolean visible){
        getPreferences(context).edit().putBoolean(BILLING_GET_FREE_BUTTON_VISIBLE, visible).apply();
    }

    public static void setDonateComponentsVisible(Context context, boolean visible){
        getPreferences(context).edit().putBoolean(BILLING_DONATE_COMPONENTS_VISIBLE, visible).apply();
    }

    /**
     * False until setProOfferUnlocked(context, true) is called.
     */
    public static boolean isProOfferUnlocked(Context context) {
        return getPreferences(context).getBoolean(BILLING_PRO_OFFER_UNLOCKED, false);
    }

    public static void setProOfferUnlocked(Context context, boolean unlocked) {
        getPreferences(context).edit().putBoolean(BILLING_PRO_OFFER_UNLOCKED, unlocked).apply();
    }

    /**
     * The offer is enabled while the key has never been written.
     */
    public static boolean isProOfferEnabled(Context context) {
        return getPreferences(context).getBoolean(BILLING_PRO_OFFER_ENABLED, true);
    }

    public static boolean isHelpMode (Context context) {
        return getPreferences(context).getBoolean(SETTINGS_HELP_MODE, false);
    }

    public static void setHelpMode (Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SETTINGS_HELP_MODE, value).apply();
    }

    public static void setSortingTasks(Context context, int sort) {
        getPreferences(context).edit().putInt(SETTINGS_SORTING_TASKS, sort).apply();
    }

    public static int getSortingTasks(Context context) {
        // Only codes 0 to 3 are accepted. Any other stored int, for example 5, is returned as 0,
        // but the bad value stays in the preference file.
        int sort = getPreferences(context).getInt(SETTINGS_SORTING_TASKS, 0);
        if(sort != 0
                && sort != 1
                && sort != 2
                && sort != 3) {
            sort = 0;
        }
        return sort;
    }

    public static void setSortingGoals(Context context, int sort) {
        getPreferences(context).edit().putInt(SETTINGS_SORTING_GOALS, sort).apply();
    }

    public static int getSortingGoals(Context context) {
        // The accepted codes are 2, 4, 8 and 32, with 2 as the default and as the replacement for
        // anything else. For example, a stored 1 reads back as 2.
        int sort = getPreferences(context).getInt(SETTINGS_SORTING_GOALS, 2);
        if(sort != 2
                && sort != 4
                && sort != 8
                && sort != 32
        ) {
            sort = 2;
        }
        return sort;
    }

    public static boolean isNotificationRemindVibration(Context context) {
        return getPreferences(context).getBoolean(SETTINGS_REMIND_VIBRATION, true);
    }

    public static String getNotificationRingtoneUri(Context context) {
        // Null when the key was never written, so callers must handle a missing ringtone.
        return getPreferences(context).getString(SETTINGS_NOTIFICATION_RINGTONE, null);
    }

    public static void setNotificationRingtoneUri(Context context, String value){
        getPreferences(context).edit().putString(SETTINGS_NOTIFICATION_RINGTONE, value).apply();
    }

    public static boolean isStatusNotificationEnabled(Context context) {
        return getPreferences(context).getBoolean(SETTINGS_STATUS_NOTIFICATION, true);
    }

    public static void setStatusNotification(Context context, final boolean checked) {
        // Unlike the other setters, commit writes to disk synchronously on the calling thread and
        // returns whether the write succeeded.
        getPreferences(context).edit().putBoolean(SETTINGS_STATUS_NOTIFICATION, checked).commit();
    }

    public static String getListViewMode(Context context) {
        // An absent key gives "large", and unknown stored modes are mapped back to "large" by
        // normalizeListViewMode.
        String mode = getPreferences(context).getString(SETTINGS_LIST_VIEW_MODE, "large");
        return normalizeListViewMode(mode);
    }

    public static void setListViewMode(Context context, String mode) {
        getPreferences(context).edit().putString(SETTINGS_LIST_VIEW_MODE, normalizeListViewMode(mode)).apply();
    }

    public static String getEditorViewMode(Context context) {
        // Falls back to "normal" both for an absent key and for a stored mode other than normal or
        // minimal.
        String mode = getPreferences(context).getString(SETTINGS_EDITOR_VIEW_MODE, "normal");
        return normalizeEditorViewMode(mode);
    }

    public static void setEditorViewMode(Context context, final String mode) {
        getPreferences(context).edit().putString(SETTINGS_EDITOR_VIEW_MODE, normalizeEditorViewMode(mode)).apply();
    }

    public static int getTaskBackgroundAlpha(Context context) {
        // Stored as a raw int with no range check; 24 is used until a value is written.
        return getPreferences(context).getInt(SETTINGS_TASK_BACKGROUND_ALFA, 24);
    }

    public static void setTaskBackgroundAlpha(Context context, int alpha) {
        getPreferences(context).edit().putInt(SETTINGS_TASK_BACKGROUND_ALFA, alpha).apply();
    }

    public static boolean isQuickBarPanelEnabled(Context context) {
        return getPreferences(context).getBoolean(SETTINGS_QUICK_BAR_PANEL, true);
    }

    public static void setQuickBarPanel(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(SETTINGS_QUICK_BAR_PANEL, enabled).apply();
    }

    public static void setForegroundProblemDetected(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(SETTINGS_FOREGROUND_PROBLEM_DETECTED, enabled).apply();
    }

    public static void setRateAppShowTime(Context context, final long time) {
        getPreferences(context).edit().putLong(MAIN_RATE_APP_SHOW, time).apply();
    }

    public static long getRateAppShowTime(Context context) {
        // 0 means the time was never recorded.
        return getPreferences(context).getLong(MAIN_RATE_APP_SHOW, 0);
    }

    public static void setRateAppAction(Context context, final boolean isAction) {
        getPreferences(context).edit().putBoolean(MAIN_RATE_APP_IS_ACTION, isAction).apply();
    }

    public static boolean isRateAppAction(Context context) {
        return getPreferences(context).getBoolean(MAIN_RATE_APP_IS_ACTION, false);
    }

    public static void setNotEmptyData(Context context, boolean b) {
        getPreferences(context).edit().putBoolean(MAIN_IS_NOT_EMPTY_DATA, b).apply();
    }

    public static boolean isNotEmptyData(Context context){
        return getPreferences(context).getBoolean(MAIN_IS_NOT_EMPTY_DATA, false);
    }

    /**
     * Whitelist: light, dark and lilac pass through unchanged, and anything else becomes lilac. It
     * is public, so it can also check theme names from other sources; a null argument throws
     * NullPointerException in the String switch.
     */
    public static String normalizeThemeName(final String themeName) {
        switch (themeName) {
            case "light":
            case "dark":
            case "lilac":
                return themeName;
        }
        return "lilac";
    }

    /**
     * Passes large, normal and minimal through and maps any other mode to large; null throws in
     * the switch.
     */
    private static String normalizeListViewMode(final String listViewMode) {
        switch (listViewMode) {
            case "large":
            case "normal":
            case "minimal":
                return listViewMode;
        }
        return "large";
    }

    /**
     * Only normal and minimal survive; any other mode becomes normal.
     */
    private static String normalizeEditorViewMode(final String editorViewMode) {
        switch (editorViewMode) {
            case "normal":
            case "minimal":
                return editorViewMode;
        }
        return "normal";
    }

    public static void setSortingCategories(Context context, int sort) {
        getPreferences(context).edit().putInt(SETTINGS_SORTING_CATEGORIES, sort).apply();
    }

    public static int getSortingCategories(Context context) {
        // Accepted codes are 2, 8 and 32. Anything else, including 4, which goals accept, reads
        // back as 2.
        int sort = getPreferences(context).getInt(SETTINGS_SORTING_CATEGORIES, 2);
        if(sort != 2
                && sort != 8
                && sort != 32) {
            sort = 2;
        }
        return sort;
    }

    public static void setSortingTags(Context context, int sort) {
        getPreferences(context).edit().putInt(SETTINGS_SORTING_TAGS, sort).apply();
    }

    public static int getSortingTags(Context context) {
        // Accepted codes are 4, 8 and 32, with 8 as both the default and the replacement. For
        // example, a stored 2 reads back as 8.
        int sort = getPreferences(context).getInt(SETTINGS_SORTING_TAGS, 8);
        if(sort != 4
                && sort != 8
                && sort != 32) {
            sort = 8;
        }
        return sort;
    }

    public static void markAdsShown(Context context) {
        // Wall-clock time in milliseconds since the epoch, the same clock isAdsCooldownOver
        // compares against.
        long time = Calendar.getInstance().getTimeInMillis();
        getPreferences(context).edit().putLong(MAIN_LAST_SHOW_ADS, time).apply();
    }

    public static Long getLastShowAds(Context context) {
        // The long is autoboxed to Long; when no ad was ever recorded, the value is 0.
        return getPreferences(context).getLong(MAIN_LAST_SHOW_ADS, 0);
    }

    /**
     * The cooldown is over once more than four hours have passed since markAdsShown. With no
     * stored time, 0 + 14,400,000 is far below any current clock value, so the method returns
     * true.
     */
    public static boolean isAdsCooldownOver(Context context){
        long time = getLastShowAds(context);
        long cd = COOLDOWN_TIME_AFTER_ADS_IN_ONE_APP_START;
        long now = Calendar.getInstance().getTimeInMillis();
        return time+cd < now;
    }

    public static long getSystemAlarmTime(Context context) {
        // 0 when no alarm time was ever stored; the same holds for the receive time below.
        return getPreferences(context).getLong(SETTINGS_SYSTEM_ALARM_TIME, 0);
    }

    public static long getSystemAlarmReceiveTime(Context context) {
        return getPreferences(context).getLong(SETTINGS_SYSTEM_ALARM_RECEIVE, 0);
    }

    public static void setSystemAlarmTime(Context context, long time) {
        getPreferences(context).edit().putLong(SETTINGS_SYSTEM_ALARM_TIME, time).apply();
    }

    public static void setSystemAlarmReceiveTime(Context context, long time) {
        getPreferences(context).edit().putLong(SETTINGS_SYSTEM_ALARM_RECEIVE, time).apply();
    }
}
