/*
 * Maps a MenuTab's uitab name to the fragment that shows it and to the title, icons and button id
 * of its tab button. createFragment and createTabInfo switch on the same name string. For names
 * they do not list, both fall back to the tab's type, checked as category, then tag, then goal,
 * then task. When neither the name nor the type matches, both report an unexpected state and
 * return null. The string arrays group the known names into sets.
 */
package app.ui;

import android.content.Context;

import app.fragments.CalendarTasksFragment;
import app.fragments.CategoryListFragment;
import app.fragments.GoalListFragment;
import app.fragments.GoalTasksTab;
import app.fragments.MotivationsFragment;
import app.fragments.MoreTabsFragment;
import app.fragments.NotesFragment;
import app.fragments.Next7DaysFragment;
import app.fragments.ReportsFragment;
import app.fragments.ScenarioFragment;
import app.fragments.ScenarioListFragment;
import app.fragments.ScheduleListFragment;
import app.fragments.TagListFragment;
import app.fragments.TagTasksFragment;
import app.fragments.TaskDetailTab;
import app.fragments.TasksTab;
import app.fragments.TemplateListFragment;
import app.fragments.TodayTasksFragment;
import app.model.MenuTab;
import app.taskui.BaseFragment2;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class MainTabs {

    /**
     * This is the main set of tab names; "tasks" has a case in createTabInfo but none in
     * createFragment, so its fragment comes from the type fallback.
     */
    public static final String[] MAIN_TABS = new String[]{
            "tasks",
            "calendar_tasks",
            "goals",
            "notes",
            "motivations",
            "menu",
            "scenarios",
            "reports",
            "schedules",
            "categories",
            "tags",
    };

    public static final String[] TEMPLATE_TABS = new String[]{
            "templates",
    };

    /**
     * These are filtered or single-item views; "tasks_by_filter" has tab info (goals title and
     * icons) but no fragment case, so createFragment decides it by type.
     */
    public static final String[] FILTER_TABS = new String[]{
            "goals_by_filter",
            "tasks_by_filter",
            "tasks_in_goal",
            "tasks_in_tag",
            "scenario_view",
    };

    /**
     * This holds the same "tasks" name as MAIN_TABS, while ALL_TASK_TABS below lists three names
     * that each have their own case in both switches.
     */
    public static final String[] TASK_TABS = new String[]{
            "tasks",
    };

    public static final String[] ALL_TASK_TABS = new String[]{
            "tasks_all",
            "tasks_today",
            "tasks_next_7_days",
    };

    /**
     * Matching is exact and case-sensitive on getUitabName().getValue(), and a null value throws
     * NullPointerException from the string switch. Each case only picks a factory method and
     * passes the whole MenuTab to it.
     */
    public static BaseFragment2 createFragment(MenuTab menuTab) {
        switch (menuTab.getUitabName().getValue()) {
            case "tasks_all": {
                return TasksTab.newInstance(menuTab);
            }
            case "calendar_tasks": {
                return CalendarTasksFragment.newInstance(menuTab);
            }
            case "tasks_today": {
                return TodayTasksFragment.newInstance(menuTab);
            }
            case "tasks_next_7_days": {
                return Next7DaysFragment.newInstance2(menuTab);
            }
            // The plain goals tab and the filtered goals tab use the same list fragment; the only
            // difference is the MenuTab it is given.
            case "goals":
            case "goals_by_filter": {
                return GoalListFragment.newInstance(menuTab);
            }
            case "tasks_in_goal": {
                return GoalTasksTab.newInstance(menuTab);
            }
            case "schedules": {
                return ScheduleListFragment.newInstance(menuTab);
            }
            case "notes": {
                return NotesFragment.newInstance(menuTab);
            }
            case "tags": {
                return TagListFragment.newInstance(menuTab);
            }
            case "motivations": {
                return MotivationsFragment.newInstance(menuTab);
            }
            case "scenarios": {
                return ScenarioListFragment.newInstance(menuTab);
            }
            case "scenario_view": {
                return ScenarioFragment.newInstance(menuTab);
            }
            case "reports": {
                return ReportsFragment.newInstance(menuTab);
            }
            case "categories": {
                return CategoryListFragment.newInstance(menuTab);
            }
            case "menu": {
                return MoreTabsFragment.newInstance(menuTab);
            }
            case "templates": {
                return TemplateListFragment.newInstance(menuTab);
            }
            case "tasks_in_tag": {
                return TagTasksFragment.newInstance(menuTab);
            }
            // Names with no case, such as "tasks" or any custom tab, are resolved by tab type in
            // this fixed order, so a type that answers true to several checks takes the first.
            // Example: a tag-type tab named "x" yields a TagTasksFragment, the same fragment as
            // "tasks_in_tag".
            default: {
                if (menuTab.getUitabType().isCategory()) {
                    return GoalListFragment.newInstance(menuTab);
                } else if (menuTab.getUitabType().isTag()) {
                    return TagTasksFragment.newInstance(menuTab);
                } else if (menuTab.getUitabType().isGoal()) {
                    return GoalTasksTab.newInstance(menuTab);
                } else if (menuTab.getUitabType().isTask()) {
                    return TaskDetailTab.newInstance(menuTab);
                }
                // No name and no type matched, so the state is reported and callers get null
                // instead of a fragment.
                MainApp.reportUnexpectedState();
                return null;
            }
        }
    }

    /**
     * Immutable holder for one tab button: its title, two theme attribute ids (R.attr) for the
     * normal and active icon, and the button id string.
     */
    public static final class TabInfo {
        private final String title;
        private final int iconRes;
        private final int activeIconRes;
        private final String buttonId;

        public TabInfo(String title, int iconRes, int activeIconRes, String buttonId) {
            this.title = title;
            this.iconRes = iconRes;
            this.activeIconRes = activeIconRes;
            this.buttonId = buttonId;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getActiveIconRes() {
            return activeIconRes;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Works like createFragment, with one switch on the same name followed by the type fallback.
     * Each case takes its title from a string resource, and most also set both icons and a button
     * id. The values set before the switch are starting points that a case may leave unchanged.
     * Example: "tasks_in_goal" yields the goals title, the goal icons and button
     * "main_tab_button_tasks_in_goal".
     */
    public static TabInfo createTabInfo(Context context, MenuTab menuTab) {
        // title starts unassigned. Every case assigns it, and the default branch either assigns it
        // or returns null, which the compiler checks before the constructor call.
        String title;
        // Only "scenarios" and "scenario_view" leave these icon values untouched, so both show the
        // scenarios icons; every other path sets its own.
        int iconRes = R.attr.ixvavelIconMainTabScenarios;
        int activeIconRes = R.attr.ixvavelIconMainTabScenariosActive;
        String buttonId = "main_tab_button_tasks"; // the default button
        switch (menuTab.getUitabName().getValue()) {
            // Four task names (tasks_all, tasks_next_7_days, tasks and tasks_today) share the
            // tasks icons and the button id "main_tab_button_tasks" and differ only in title.
            case "tasks_all": {
                title = context.getString(R.string.tab_tasks_all);
                iconRes = R.attr.ixvavelIconMainTabTasks;
                activeIconRes = R.attr.ixvavelIconMainTabTasksActive;
                buttonId = "main_tab_button_tasks";
                break;
            }
            case "tasks_next_7_days": {
                title = context.getString(R.string.tab_tasks_next_7_days);
                iconRes = R.attr.ixvavelIconMainTabTasks;
                activeIconRes = R.attr.ixvavelIconMainTabTasksActive;
                buttonId = "main_tab_button_tasks";
                break;
            }
            case "scenarios": {
                title = context.getString(R.string.tab_scenarios);
                buttonId = "main_tab_button_scenarios";
                break;
            }
            case "notes": {
                title = context.getString(R.string.tab_notes);
                iconRes = R.attr.ixvavelIconMainTabNotes;
                activeIconRes = R.attr.ixvavelIconMainTabNotesActive;
                buttonId = "main_tab_button_notes";
                break;
            }
            case "motivations": {
                title = context.getString(R.string.tab_motivations);
                iconRes = R.attr.ixvavelIconMainTabMotivations;
                activeIconRes = R.attr.ixvavelIconMainTabMotivationsActive;
                buttonId = "main_tab_button_motivations";
                break;
            }
            case "reports": {
                title = context.getString(R.string.tab_reports);
                iconRes = R.attr.ixvavelIconMainTabReports;
                activeIconRes = R.attr.ixvavelIconMainTabReportsActive;
                buttonId = "main_tab_button_reports";
                break;
            }
            case "goals": {
                title = context.getString(R.string.tab_goals);
                buttonId = "main_tab_button_goals";
                iconRes = R.attr.ixvavelIconMainTabGoals;
                activeIconRes = R.attr.ixvavelIconMainTabGoalsActive;
                break;
            }
            // goals_by_filter, tasks_in_goal and tasks_by_filter all reuse the goals title and
            // icons; only their button ids differ from the plain goals tab.
            case "goals_by_filter": {
                title = context.getString(R.string.tab_goals);
                buttonId = "main_tab_button_goals_by_filter";
                iconRes = R.attr.ixvavelIconMainTabGoals;
                activeIconRes = R.attr.ixvavelIconMainTabGoalsActive;
                break;
            }
            case "tasks_in_goal": {
                title = context.getString(R.string.tab_goals);
                buttonId = "main_tab_button_tasks_in_goal";
                iconRes = R.attr.ixvavelIconMainTabGoals;
                activeIconRes = R.attr.ixvavelIconMainTabGoalsActive;
                break;
            }
            case "tags": {
                title = context.getString(R.string.tab_tags);
                buttonId = "main_tab_button_tags";
                iconRes = R.attr.ixvavelIconMainTabTag;
                activeIconRes = R.attr.ixvavelIconMainTabTagActive;
                break;
            }
            // Like the tag list tab, this shows the tags title and the tag icons, but it has its
            // own button id.
            case "tasks_in_tag": {
                title = context.getString(R.string.tab_tags);
                buttonId = "main_tab_button_tasks_in_tag";
                iconRes = R.attr.ixvavelIconMainTabTag;
                activeIconRes = R.attr.ixvavelIconMainTabTagActive;
                break;
            }
            case "tasks": {
                title = context.getString(R.string.tab_tasks);
                iconRes = R.attr.ixvavelIconMainTabTasks;
                activeIconRes = R.attr.ixvavelIconMainTabTasksActive;
                buttonId = "main_tab_button_tasks";
                break;
            }
            case "tasks_today": {
                title = context.getString(R.string.tab_tasks_today);
                iconRes = R.attr.ixvavelIconMainTabTasks;
                activeIconRes = R.attr.ixvavelIconMainTabTasksActive;
                buttonId = "main_tab_button_tasks";
                break;
            }
            case "tasks_by_filter": {
                title = context.getString(R.string.tab_goals);
                buttonId = "main_tab_button_tasks_by_filter";
                iconRes = R.attr.ixvavelIconMainTabGoals;
                activeIconRes = R.attr.ixvavelIconMainTabGoalsActive;
                break;
            }
            case "categories": {
                title = context.getString(R.string.tab_categories);
                iconRes = R.attr.ixvavelIconMainTabCategory;
                activeIconRes = R.attr.ixvavelIconMainTabCategoryActive;
                buttonId = "main_tab_button_categories";
                break;
            }
            case "menu": {
                title = context.getString(R.string.tab_menu);
                iconRes = R.attr.ixvavelIconMainTabMore;
                activeIconRes = R.attr.ixvavelIconMainTabMoreActive;
                buttonId = "main_tab_button_menu";
                break;
            }
            case "schedules": {
                title = context.getString(R.string.tab_schedules);
                iconRes = R.attr.ixvavelIconMainTabRepeats;
                activeIconRes = R.attr.ixvavelIconMainTabRepeatsActive;
                buttonId = "main_tab_button_schedules";
                break;
            }
            case "templates": {
                title = context.getString(R.string.tab_templates);
                iconRes = R.attr.ixvavelIconMainTabTemplates;
                activeIconRes = R.attr.ixvavelIconMainTabTemplatesActive;
                buttonId = "main_tab_button_templates";
                break;
            }
            // This shares the scenarios title with the "scenarios" case but has its own button id,
            // and its icons stay at the starting values.
            case "scenario_view": {
                title = context.getString(R.string.tab_scenarios);
                buttonId = "main_tab_button_scenario_view";
                break;
            }
            case "calendar_tasks": {
                title = context.getString(R.string.tab_calendar_tasks);
                iconRes = R.attr.ixvavelIconMainTabCalendar;
                activeIconRes = R.attr.ixvavelIconMainTabCalendarActive;
                buttonId = "main_tab_button_calendar_tasks";
                break;
            }
            // Custom tabs take their title straight from the tab content's title value, so it is
            // shown as stored rather than from a localized resource. The type order matches
            // createFragment: category, tag, goal, task.
            default: {
                if (menuTab.getUitabType().isCategory()) {
                    title = menuTab.getContent().getTitle().getValue();
                    buttonId = "main_tab_button_custom_category";
                    iconRes = R.attr.ixvavelIconMainTabCategory;
                    activeIconRes = R.attr.ixvavelIconMainTabCategoryActive;
                } else if (menuTab.getUitabType().isTag()) {
                    title = menuTab.getContent().getTitle().getValue();
                    buttonId = "main_tab_button_custom_tag";
                    iconRes = R.attr.ixvavelIconMainTabTag;
                    activeIconRes = R.attr.ixvavelIconMainTabTagActive;
                } else if (menuTab.getUitabType().isGoal()) {
                    title = menuTab.getContent().getTitle().getValue();
                    buttonId = "main_tab_button_custom_goal";
                    iconRes = R.attr.ixvavelIconMainTabGoals;
                    activeIconRes = R.attr.ixvavelIconMainTabGoalsActive;
                } else if (menuTab.getUitabType().isTask()) {
                    title = menuTab.getContent().getTitle().getValue();
                    buttonId = "main_tab_button_custom_task";
                    iconRes = R.attr.ixvavelIconMainTabTasks;
                    activeIconRes = R.attr.ixvavelIconMainTabTasksActive;
                } else {
                    // An unknown name with an unknown type is reported and yields null instead of
                    // a TabInfo.
                    MainApp.reportUnexpectedState();
                    return null;
                }
            }
        }
        return new TabInfo(title, iconRes, activeIconRes, buttonId);
    }

}
