/*
 * Covers the main tab bar, the "More" tab that lists tabs without a button, the customize screen
 * that reorders and deletes tabs, and tabs pinned for a goal, tag or category. The class uses the
 * RealTabHost shadows for the tab host. Helpers read tab-button titles from a container in display
 * order. They also lay out the model recycler view by hand so that all its rows exist as children.
 * A further helper finds the selection bar's menu by walking the decor view. Data is saved through
 * TestData before `startMain`, and a restart is imitated by building a new MainActivity so that
 * saved tab order and pinned tabs can be checked.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.GoalListFragment;
import app.fragments.GoalTasksTab;
import app.fragments.MoreTabsFragment;
import app.fragments.ReportsFragment;
import app.fragments.TagTasksFragment;
import app.manager.UiTabManager;
import app.model.Category;
import app.model.Goal;
import app.model.MenuTab;
import app.model.TagRecord;

import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.UiTabListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tab bar, the "More" tab, the customize screen and tabs pinned for a goal, tag or category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TabsTest {

    // The bar as first shown: five tabs, then "More".
    private static final List<String> FIRST_BAR =
            Arrays.asList("All tasks", "Calendar", "Goals", "Notes", "Motivation", "More");

    private static void idle() {
        // Runs everything queued on the main looper, including fragment changes caused by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Titles of the tab buttons in the bar, or in the "More" tab. */
    private static List<String> buttons(Activity activity, int containerId) {
        // Each child of the container is one tab button with a title view, so child order is
        // display order.
        ViewGroup buttons = activity.findViewById(containerId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            titles.add(((TextView) buttons.getChildAt(i).findViewById(R.id.main_tab_button_title)).getText().toString());
        }
        return titles;
    }

    private static void clickButton(Activity activity, int containerId, String title) {
        ViewGroup buttons = activity.findViewById(containerId);
        // An absent title gives index -1, `getChildAt` then returns null, and the click ends in an
        // exception rather than an assertion message.
        buttons.getChildAt(buttons(activity, containerId).indexOf(title)).performClick();
        idle();
    }

    private static RecyclerView laidOutList(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.model_recycler_view);
        // Measured and laid out at exactly 480 by 4000 pixels, so the recycler creates rows for
        // every entry these tests use; only laid-out rows can be reached through `getChildAt`.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Titles of the rows of the customize list. */
    private static List<String> rows(UiTabListActivity activity) {
        RecyclerView list = laidOutList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.model_title)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, String title) {
        RecyclerView list = laidOutList(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // The first row holding a view that matches the text is returned. If no row matches,
            // an AssertionError names the missing title.
            list.getChildAt(i).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The menu of the bar shown while rows are selected. */
    private static Menu actionMenu(Activity activity) {
        ActionMenuView view = actionMenuView(activity.getWindow().getDecorView());
        assertNotNull("selection bar", view);
        return view.getMenu();
    }

    private static ActionMenuView actionMenuView(View view) {
        // Only a menu view inside an ActionBarContextView counts, which is the bar shown during
        // selection, so the activity's own toolbar menu is not picked. The search is depth-first
        // and stops at the first match.
        if (view instanceof ActionMenuView && view.getParent() instanceof ActionBarContextView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = actionMenuView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens "More" and its customize screen. */
    private static UiTabListActivity openCustomize(MainActivity main) {
        clickButton(main, R.id.main_tab_button_list, "More");
        main.findViewById(R.id.tabs_customize).performClick();
        // The customize screen is not started automatically, so it is built from the intent the
        // click recorded, after checking that the intent targets UiTabListActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UiTabListActivity.class.getName(), next.getComponent().getClassName());
        UiTabListActivity customize = Robolectric.buildActivity(UiTabListActivity.class, next).setup().get();
        idle();
        return customize;
    }

    @Test
    public void moreTabListsTheTabsWithoutAButtonAndOpensThem() {
        MainActivity activity = startMain();
        assertEquals(FIRST_BAR, buttons(activity, R.id.main_tab_button_list));

        clickButton(activity, R.id.main_tab_button_list, "More");
        // "More" shows, in order, the tabs that come after it and so have no button in the bar.
        assertTrue(activity.getCurrentFragment() instanceof MoreTabsFragment);
        assertEquals(Arrays.asList("Scenarios", "Reports", "Schedules", "Categories", "Tags"),
                buttons(activity, R.id.other_tabs_container));

        clickButton(activity, R.id.other_tabs_container, "Reports");
        assertEquals("reports", activity.getSelectedTab());
        assertTrue(activity.getCurrentFragment() instanceof ReportsFragment);
        // the "More" button stays marked while one of its tabs is shown
        ViewGroup bar = activity.findViewById(R.id.main_tab_button_list);
        // "More" is the last button in the bar.
        assertTrue(bar.getChildAt(bar.getChildCount() - 1).isSelected());
    }

    @Test
    public void customizeMovesTabsUpAndTheBarKeepsTheOrderAfterARestart() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        UiTabListActivity customize = openCustomize(main.get());
        // The customize list shows every tab with "More" as one of the rows. Tabs ordered after it
        // go into the "More" tab rather than the bar.
        assertEquals(Arrays.asList("Tasks", "Calendar", "Goals", "Notes", "Motivation", "More",
                "Scenarios", "Reports", "Schedules", "Categories", "Tags"), rows(customize));

        // A long click starts selection and shows the selection bar.
        row(customize, "Goals").performLongClick();
        // the tabs of the app cannot be deleted, only the pinned ones
        assertFalse(actionMenu(customize).findItem(R.id.menu_delete).isVisible());
        // Moves the selected "Goals" up one place, ahead of "Calendar".
        actionMenu(customize).performIdentifierAction(R.id.menu_move_up, 0);
        idle();
        // Clicking "Goals" again drops it from the selection, so the next move applies to
        // "Scenarios" alone. That move takes it from after "More" to before it, which puts it into
        // the bar.
        row(customize, "Goals").performClick();
        row(customize, "Scenarios").performLongClick();
        actionMenu(customize).performIdentifierAction(R.id.menu_move_up, 0);
        idle();
        assertEquals(Arrays.asList("Tasks", "Goals", "Calendar", "Notes", "Motivation", "Scenarios", "More",
                "Reports", "Schedules", "Categories", "Tags"), rows(customize));

        // The first activity is destroyed, and a new one has to read the saved order: the bar
        // holds the tabs before "More", and "More" holds the rest.
        main.pause().stop().destroy();
        MainActivity again = startMain();
        assertEquals(Arrays.asList("All tasks", "Goals", "Calendar", "Notes", "Motivation", "Scenarios", "More"),
                buttons(again, R.id.main_tab_button_list));
        clickButton(again, R.id.main_tab_button_list, "More");
        assertEquals(Arrays.asList("Reports", "Schedules", "Categories", "Tags"),
                buttons(again, R.id.other_tabs_container));
    }

    @Test
    public void pinnedGoalAndTagOpenAsTabsAndUnpinningOneGivesItsPlaceBack() {
        // Each pinned tab is added at the front of the bar while the bar keeps six buttons. As a
        // result, "Motivation", the last button before "More", moves to the top of the "More"
        // list.
        Goal garden = new Goal();
        garden.getContent().setTitle("Garden");
        TagRecord home = new TagRecord();
        home.getContent().setTitle("home");
        TestData.save(garden, home);
        MainActivity activity = startMain();

        clickButton(activity, R.id.main_tab_button_list, "Goals");
        row(activity, "Garden").performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof GoalTasksTab);
        shadowOf(activity).clickMenuItem(R.id.menu_main_tab_create);
        idle();
        // the pinned tab comes first and is shown; the last button before "More" moves into it
        assertEquals(Arrays.asList("Garden", "All tasks", "Calendar", "Goals", "Notes", "More"),
                buttons(activity, R.id.main_tab_button_list));
        // The pinned tab is shown at once and holds the goal it was pinned from.
        assertEquals("Garden", ((GoalTasksTab) activity.getCurrentFragment()).getGoal().getTitle());

        clickButton(activity, R.id.main_tab_button_list, "More");
        assertEquals("Motivation", buttons(activity, R.id.other_tabs_container).get(0));
        clickButton(activity, R.id.other_tabs_container, "Tags");
        row(activity, "home").performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof TagTasksFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_main_tab_create);
        idle();
        // Two custom tabs are now stored: one for the goal and one for the tag.
        assertEquals(2, TestData.dataManager().getUiTabCache().getCustomTabs().size());

        MainActivity again = startMain();
        assertEquals(Arrays.asList("home", "Garden", "All tasks", "Calendar", "Goals", "More"),
                buttons(again, R.id.main_tab_button_list));
        clickButton(again, R.id.main_tab_button_list, "home");
        assertEquals("home", ((TagTasksFragment) again.getCurrentFragment()).getTagRecord().getTitle());
        clickButton(again, R.id.main_tab_button_list, "Garden");
        assertEquals("Garden", ((GoalTasksTab) again.getCurrentFragment()).getGoal().getTitle());
        // The pin action is hidden while a pinned tab is shown.
        assertFalse(shadowOf(again).getOptionsMenu().findItem(R.id.menu_main_tab_create).isVisible());

        // Removing the shown "Garden" tab frees a place in the bar, and "Notes" returns to it.
        shadowOf(again).clickMenuItem(R.id.menu_main_tab_delete);
        idle();
        assertEquals(Arrays.asList("home", "All tasks", "Calendar", "Goals", "Notes", "More"),
                buttons(again, R.id.main_tab_button_list));
        // the removed tab was shown: the first tab is shown instead
        assertTrue(again.getCurrentFragment() instanceof TagTasksFragment);
        // After the unpin, no tab is stored for the goal.
        assertNull(TestData.dataManager().getUiTabCache().findGoalTab(garden));
    }

    @Test
    public void pinnedCategoryOpensItsGoals() {
        Category work = new Category();
        work.getContent().setTitle("Work");
        TestData.save(work);
        // Looked up again from the category store by title, so the object used below has the id of
        // the stored record.
        work = TestData.titled(TestData.dataManager().getCategoryCache().getCategoryStore(), "Work");
        MainActivity activity = startMain();

        activity.openGoalsByCategory(work);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_main_tab_create);
        idle();
        assertEquals("Work", buttons(activity, R.id.main_tab_button_list).get(0));
        // A pinned category tab is selected under the key "custom_category:" followed by the
        // category id.
        assertEquals("custom_category:" + work.getId(), activity.getSelectedTab());
        GoalListFragment goals = (GoalListFragment) activity.getCurrentFragment();
        // The goal list opened by the pinned category has an entry with that category's id
        // selected.
        assertEquals(work.getId(), goals.getSelectedGoal().getId());
    }

    @Test
    public void deletingAPinnedTabInTheCustomizeListOrItsItemRemovesIt() {
        Goal garden = new Goal();
        garden.getContent().setTitle("Garden");
        TagRecord home = new TagRecord();
        home.getContent().setTitle("home");
        TestData.save(garden, home);
        // Both tabs are pinned directly through the tab manager before the activity starts, so
        // they appear in the customize list as rows that can be deleted.
        UiTabManager tabs = TestData.dataManager().getUiTabCache();
        tabs.getOrCreateGoalTab(TestData.titled(TestData.dataManager().getGoalCache().getGoals(), "Garden"));
        MenuTab homeTab = tabs.getOrCreateTagTab(TestData.titled(TestData.dataManager().getTagCache().openTagTable(), "home"));
        MainActivity main = startMain();
        UiTabListActivity customize = openCustomize(main);

        row(customize, "Garden").performLongClick();
        // Unlike built-in tabs, a pinned tab's selection offers delete, and the delete asks for
        // confirmation in a dialog.
        assertTrue(actionMenu(customize).findItem(R.id.menu_delete).isVisible());
        actionMenu(customize).performIdentifierAction(R.id.menu_delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs in the background. Each call to `rows` turns the main looper, and the
        // loop stops when the row is gone or after 20 seconds; the assertion below then decides
        // the outcome.
        long end = System.currentTimeMillis() + 20000;
        // the list reloads once the background delete has finished
        while (rows(customize).contains("Garden") && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertFalse(rows(customize).contains("Garden"));
        assertEquals(1, tabs.getCustomTabs().size());
        assertEquals(Arrays.asList("home", "All tasks", "Calendar", "Goals", "Notes", "More"),
                buttons(startMain(), R.id.main_tab_button_list));

        // a deleted tag takes its tab with it
        TestData.delete(TestData.titled(TestData.dataManager().getTagCache().openTagTable(), "home"));
        // Deleting the tag also deletes its stored tab, found here by the value of its tab name.
        assertNull(tabs.getTabs().findById(homeTab.getUitabName().getValue()));
        // With both pinned tabs gone, a fresh start shows the bar as it was first shown.
        assertEquals(FIRST_BAR, buttons(startMain(), R.id.main_tab_button_list));
    }
}
