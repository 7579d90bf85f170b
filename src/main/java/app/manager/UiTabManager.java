/*
 * Keeps the main menu tabs stored through UiTabDao. The tab list is built by a KeyedCache whose
 * create() deletes tabs whose category, goal, task or tag no longer exists, drops template tabs
 * from the returned list, creates missing main, task and filter tabs, and marks task tabs as
 * groups. Order lives in each tab's weight: the move, create and delete operations rearrange the
 * stored array, and renumberTabs rewrites the weights from 1000 downward in steps of 10. Creating
 * a custom tab moves the 'menu' tab one place earlier. Deleting a custom tab that sat before
 * 'menu' moves it one place later.
 */
package app.manager;

import app.ui.MainTabs;

import app.dao.Dependency;
import app.dao.UiTabDao;

import java.util.ArrayList;
import java.util.Calendar;

import presenter.KeyedCache;
import presenter.ModelPresenter;

import app.model.MenuTab;
import app.model.TagRecord;
import app.model.MenuItemList;
import app.model.Category;
import app.model.Task;
import app.model.Goal;

import org.ixvavel.android.MainApp;

import app.log.Logger2;

public final class UiTabManager extends ModelPresenter<MenuTab, UiTabDao> {

    /**
     * Builds and caches the list returned by getTabs().
     */
    private final TabListProvider tabCache = new TabListProvider();

    public UiTabManager(DataManager dm) {
        super(dm);
    }

    /**
     * Builds an unsaved tab of type 0 whose weight is the given index.
     */
    private static MenuTab createTab(String name, int index) {

        final MenuTab item = new MenuTab();
        item.getUitabName().setValue(name);
        item.getUitabType().setValue(0);
        item.getWeight().setValue(index);

        return item;
    }

    /**
     * Type 1 tab. Four known filter names get a parent tab name, and any other name is left
     * without a parent.
     */
    private static MenuTab createTabWithView(String name, int index) {

        final MenuTab item = createTab(name, index);
        item.getUitabType().setValue(1);

        switch(name) {
            case "goals_by_filter":
                item.getParentName().setValue("categories");
                break;
            case "tasks_in_tag":
                item.getParentName().setValue("tags");
                break;
            case "tasks_in_goal":
                item.getParentName().setValue("goals");
                break;
            case "scenario_view":
                item.getParentName().setValue("scenarios");
                break;
            default:
        }

        return item;
    }

    /**
     * Find main menu tab for specified goal object
     */
    public MenuTab findGoalTab(Goal goal) {
        // A goal without an id cannot be referenced by a tab, so null is returned at once. Only
        // goal-type tabs (isModeTwo) are checked, matching their "goal_id" setting, and the first
        // match wins.
        final Long gid = goal.getRecord().getId();
        if(gid == null) {
            return null;
        }

        for(MenuTab t : this.getTabs()) {
            // goal type tab
            if(!t.getUitabType().isModeTwo())continue;

            final Long optionGid = t.getSettings().findLong("goal_id", null);
            if(gid.equals(optionGid)) {
                return t;
            }
        }

        return null;
    }

    /**
     * Find main menu tab for specified tag object
     */
    public MenuTab findTagTab(TagRecord tag) {
        // Same scheme as findGoalTab, for isModeFive tabs and their "tag_id" setting.
        final Long id = tag.getRecord().getId();
        if(id == null) {
            return null;
        }

        for(MenuTab t : this.getTabs()) {
            // tag type tab
            if(!t.getUitabType().isModeFive())continue;

            final Long optionId = t.getSettings().findLong("tag_id", null);
            if(id.equals(optionId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Find main menu tab for specified task object
     */
    public MenuTab findTaskTab(Task task) {
        // Same scheme as findGoalTab, for isModeThree tabs and their "task_id" setting.
        final Long tid = task.getRecord().getId();
        if(tid == null) {
            return null;
        }

        for(MenuTab t : this.getTabs()) {
            // task type tab
            if(!t.getUitabType().isModeThree())continue;

            final Long ti = t.getSettings().findLong("task_id", null);
            if(tid.equals(ti)) {
                return t;
            }
        }
        return null;
    }

    /**
     * find main menu TAB by its category id
     */
    public MenuTab findCategoryTab(Category cat) {
        // Same scheme as findGoalTab, for isModeFour tabs and their "category_id" setting.
        final Long cid = cat.getRecord().getId();
        if(cid == null) {
            return null;
        }

        for(MenuTab m : getTabs()) {
            if (!m.getUitabType().isModeFour())continue;

            final Long cat_id = m.getSettings().findLong("category_id", null);

            if (cid.equals(cat_id))
            {
                return m;
            }
        }
        return null;
    }

    /********************************************************************
     * KeyedCache stuff
     */
    /**
     * get TOP-level menu tabs
     */
    public MenuItemList getTabs() {
        // Served from tabCache, which may create, delete or resave tabs while building the list.
        return tabCache.get();
    }

    /**
     * Tabs the user added for a goal, task, category or tag (types 2 to 5).
     */
    public MenuItemList getCustomTabs() {
        ArrayList<MenuTab> custom = new ArrayList<>();
        for (MenuTab t : getTabs()) {
            if (t.getUitabType().isPeriodic()) {
                custom.add(t);
            }
        }
        return new MenuItemList(custom);
    }


    private class TabListProvider extends KeyedCache<MenuItemList>
    {
        /**
         * create() reads categories, goals, tags and tasks as well as tabs, so all five data sets
         * are listed.
         */
        private final String[] tabKeys = {
                "uitabs", "categories", "goals", "tags", "tasks"
        };

        @Override
        protected String[] getKeys() {
            return tabKeys;
        }

        @Override
        protected MenuItemList create() {
            // Set whenever stored tabs change, so that the working list is reloaded before it is
            // used again.
            boolean invalidate = false;
            /**
             * load current tabs
             */


            MenuItemList tabs = getStore().getAllTabs();

            /**
             * drop tabs that refer to deleted objects
             */
            for(MenuTab t : tabs) {
                // Each custom tab is kept (continue) while its target can still be found. A tab of
                // none of these four types is kept by the final else, so only a tab whose target
                // is missing reaches delete.
                if(t.getUitabType().isModeFour()){
                    final Long catId = t.getSettings().findLong("category_id", null);
                    if(getComponent().getCategoryCache().findCategory(catId) != null) {
                        continue;
                    }
                }
                else
                    if(t.getUitabType().isModeTwo()) {
                        final Long goalId = t.getSettings().findLong("goal_id", null);
                        if (getComponent().getGoalCache().getGoal(goalId) != null) {
                            continue;
                        }
                    }
                    else if(t.getUitabType().isModeThree()) {
                        final Long tid = t.getSettings().findLong("task_id", null);
                        if (getComponent().getTaskCache().getTaskById(tid) != null) {
                            continue;
                        }
                    }
                    else if(t.getUitabType().isModeFive()) {
                        final Long tid = t.getSettings().findLong("tag_id", null);
                        if (getComponent().getTagCache().findTag(tid) != null) {
                            continue;
                        }
                    }
                else {
                        continue;
                    }


                // delete() may also swap the 'menu' tab and renumber. The list being iterated is
                // not changed, and it is reloaded below.
                delete(t);

                invalidate = true;
            }

            if(invalidate) {
                invalidate = false;
                tabs = getStore().getAllTabs();
            }

            /**
             * remove template tabs from the list
             */
            for(String k : MainTabs.TEMPLATE_TABS) {
                // Template tabs are taken out of the returned list only and remain stored.
                MenuTab m = (MenuTab) tabs.findById(k);
                if(m != null) {
                    tabs.remove(m);
                }
            }

            /**
             * create missing main tabs
             */

            MenuTab t;
            // offset is the weight given to the next created tab; menu_pos is the value offset is
            // reset to after the 'menu' swap.
            int offset = 100;
            int menu_pos = 100;

            boolean has_menu = false;
            boolean need_menu = false;
            int need_count = 0;
            // MAIN_TABS are walked in order. An existing tab sets offset to its own weight, so a
            // missing tab takes the weight of the last existing one before it. If a exists with
            // weight 50 and b and c are missing, b gets 50 and c gets 49; if the first tab is
            // missing it gets 100.
            for(String k : MainTabs.MAIN_TABS) {
                if("menu".equals(k)) {
                    has_menu = true;
                }
                t = (MenuTab) tabs.findById(k);
                if(t == null) {
                    // Overwritten at each missing tab, so it is true when the last missing tab
                    // comes before "menu" in MAIN_TABS. A missing "menu" itself gives false,
                    // because has_menu is set before its lookup.
                    need_menu = !has_menu;

                    t = UiTabManager.createTab(k, offset);
                    offset --;

                    createRow(t);
                    invalidate = true;
                    need_count ++;
                }
                else {
                    offset = t.getWeight().getValue();
                }
            }

            /**
             * swap the 'menu' tab with the tab before it
             */
            if(invalidate) {
                tabs = getStore().getAllTabs();
                invalidate = false;

                // Only when exactly one main tab was created before 'menu': t2 tracks the last
                // non-menu tab seen, and at the first 'menu' their weights are exchanged and both
                // saved. If 'menu' comes first, nothing is swapped.
                if(need_menu && need_count == 1){
                    MenuTab t2 = null;
                    int weight;
                    for(MenuTab tt: tabs){
                        if(!"menu".equals(tt.getUitabName().getValue())) {
                            t2 = tt;
                            continue;
                        }

                        if (t2 != null){
                            weight = t2.getWeight().getValue();
                            t2.getWeight().setValue(tt.getWeight().getValue());
                            tt.getWeight().setValue(weight);

                            createRow(t2);
                            createRow(tt);

                            invalidate = true;
                        }

                        break;

                    }

                    // Later task and filter tabs are created with weights counting down from 100.
                    offset = menu_pos;
                }
            }

            if(invalidate) {
                tabs = getStore().getAllTabs();
                invalidate = false;
            }

            /**
             * mark all TASK_TABS as groups
             */
            for(String k : MainTabs.TASK_TABS) {
                t = (MenuTab) tabs.findById(k);

                // Only tabs not yet marked as groups are changed. They are persisted directly,
                // bypassing createRow().
                if(!t.getGroupFlag().isTrue()){
                    t.getGroupFlag().setValue(true);
                    getStore().save(t);
                }

            }

            /**
             * check for not created task tabs
             */
            for(String k : MainTabs.ALL_TASK_TABS) {
                // Missing task tabs get "tasks" as their parent and weights counting down from the
                // current offset.
                t = (MenuTab) tabs.findById(k);
                if(t == null) {
                    t = UiTabManager.createTab(k, offset);
                    t.getParentName().setValue("tasks");
                    createRow(t);
                    offset --;

                    invalidate = true;
                }
            }


            /**
             * check for not created filter tabs
             */
            for(String k : MainTabs.FILTER_TABS) {
                t = (MenuTab) tabs.findById(k);
                if(t == null) {
                    // Missing filter tabs are created as type 1 with their view parent.
                    t = UiTabManager.createTabWithView(k, offset);
                    createRow(t);
                    offset --;

                    invalidate = true;
                }
            }

            if(invalidate) {
                // Reloaded so the returned list includes the tabs created above.
                tabs = getStore().getAllTabs();
            }
            return tabs;
        }
    }

    @Override
    protected UiTabDao createStore(DataManager dm) {
        return new UiTabDao(dm);
    }

    public void moveTabsDown(MenuItemList tabs) {
        // Works on the stored order. Tabs are matched by their id field, and each matching
        // tab is swapped with the entry after it.
        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();
        boolean updated = false;
        for(MenuTab t : tabs) {
            // i stops before the last index, so the last stored tab never moves down.
            for(int i = 0; i < arr.length - 1; i++) {
                // search for tab
                if(!t.getRecord().getIdField().equals(arr[i].getRecord().getIdField()))continue;

                // replace lower tab
                if(tabs.findById(arr[i + 1].getRecord().getId()) != null)break;

                final MenuTab prev = arr[i];
                arr[i] = arr[i + 1];
                arr[i + 1] = prev;
                updated = true;

                break;
            }
        }

        if(updated) {
            // renumberTabs persists the new order and runs only when something was swapped.
            renumberTabs(arr);
        }
    }

    public void moveTabsUp(MenuItemList tabs) {
        // Mirror of moveTabsDown: each matching tab is swapped with the entry before it, and index 0
        // is never moved.
        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();
        boolean updated = false;
        for(MenuTab t : tabs) {
            // Starting at 1 keeps the first tab fixed. For stored [A,B,C,D] and tabs B then C, B
            // swaps with A, then C swaps with A, giving [B,C,A,D].
            for(int i = 1; i < arr.length; i++) {
                // search for tab
                if(!t.getRecord().getIdField().equals(arr[i].getRecord().getIdField()))continue;

                // replace upper tab
                if(tabs.findById(((MenuTab) arr[i - 1]).getRecord().getId()) != null)break;

                final MenuTab prev = arr[i];
                arr[i] = arr[i - 1];
                arr[i - 1] = prev;
                updated = true;

                break;
            }
        }

        if(updated) {
            renumberTabs(arr);
        }
    }


    @Override
    public Dependency createRow(MenuTab item) {
        // Same save rule as in the template manager, but the stored copy comes from the store's
        // own lookup instead of a cached list.
        final Calendar now = Calendar.getInstance();

        if(item.isNew()) {
            item.getTimed().getCreated().setCalendar(now);
        }
        else {
            MenuTab tab = (MenuTab) getStore().findById(item.getRecord().getId());
            if(tab == null) {
                Logger2.trace();
                return null;
            }

            if(item.diff(tab).isEmpty()) {
                return null;
            }

        }

        item.getTimed().getUpdated().setCalendar(now);

        return getStore().save(item);
    }

    /**
     * Remove tab from the main menu.
     */
    public void removeTab(MenuTab tab)
    {
        // An unsaved tab has no row to remove, so it is reported and ignored.
        if(tab.isNew()) {
            MainApp.reportUnexpected();
            return;
        }
        delete(tab);
    }

    public void renumberTabs(MenuTab[] arr) {
        // The array order becomes the weight order: three tabs get 1000, 990 and 980. createRow
        // writes only tabs whose weight actually changed.
        int order = 1000;

        for(MenuTab m : arr) {
            m.getWeight().setValue(order);
            order -= 10;

            createRow(m);
        }
    }


    /**
     * Creates new menu tab for the category
     */
    public MenuTab getOrCreateCategoryTab(Category cat)
    {
        // category tab already exists
        MenuTab m = findCategoryTab(cat);
        if(m != null) {
            return m;
        }

        // create new categories tab
        m = new MenuTab(cat);

        // Saved first, so the reload below includes the new tab.
        createRow(m);

        // swap the 'menu' tab with the tab before it
        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();

        // Starting at 1 leaves a 'menu' tab at index 0 in place; renumberTabs runs whether or not
        // a swap happened. For example [X, Y, menu] becomes [X, menu, Y].
        for(int i = 1; i < arr.length; i++) {
            if(!"menu".equals((String) arr[i].getUitabName().getValue()))continue;

            // swap order
            final MenuTab t = arr[i - 1];
            arr[i - 1] = arr[i];
            arr[i] = t;
            break;
        }
        renumberTabs(arr);

        return m;
    }

    /**
     * Creates new menu tab for the custom goal
     */
    public MenuTab getOrCreateGoalTab(Goal goal)
    {
        // already exists
        MenuTab m = findGoalTab(goal);
        if(m != null) {
            return m;
        }

        // create new goal tab
        m = new MenuTab(goal);

        // Same steps as getOrCreateCategoryTab, for a goal.
        createRow(m);

        // swap the 'menu' tab with the tab before it
        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();

        for(int i = 1; i < arr.length; i++) {
            if(!"menu".equals((String) arr[i].getUitabName().getValue()))continue;

            // swap order
            final MenuTab t = arr[i - 1];
            arr[i - 1] = arr[i];
            arr[i] = t;
            break;
        }
        renumberTabs(arr);

        return m;
    }

    /**
     * Creates new menu tab for the custom tag
     */
    public MenuTab getOrCreateTagTab(TagRecord tag)
    {
        // already exists
        MenuTab m = findTagTab(tag);
        if(m != null) {
            return m;
        }

        // new tag tab
        m = new MenuTab(tag);

        // Same steps as getOrCreateCategoryTab, for a tag.
        createRow(m);

        // swap the 'menu' tab with the tab before it
        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();

        for(int i = 1; i < arr.length; i++) {
            if(!"menu".equals((String) arr[i].getUitabName().getValue()))continue;

            // swap order
            final MenuTab t = arr[i - 1];
            arr[i - 1] = arr[i];
            arr[i] = t;
            break;
        }
        renumberTabs(arr);

        return m;
    }

    /**
     * Creates new menu tab for the custom task
     */
    public MenuTab getOrCreateTaskTab(Task task)
    {
        // already exists
        MenuTab m = findTaskTab(task);
        if(m != null) {
            return m;
        }

        // new task tab
        m = new MenuTab(task);

        // Same steps as getOrCreateCategoryTab, for a task.
        createRow(m);

        // swap the 'menu' tab with the tab before it
        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();

        for(int i = 1; i < arr.length; i++) {
            if(!"menu".equals((String) arr[i].getUitabName().getValue()))continue;

            // swap order
            final MenuTab t = arr[i - 1];
            arr[i - 1] = arr[i];
            arr[i] = t;
            break;
        }
        renumberTabs(arr);

        return m;
    }

    /**
     * Removes the custom menu tab of the specified category
     * @param cat
     */
    public void removeCategoryTab(Category cat) {
        // Nothing happens when the category has no tab.
        final MenuTab m = findCategoryTab(cat);
        if(m == null) {
            return;
        }

        delete(m);
    }

    /**
     * Removes the goal's tab if one exists, through delete(), which may also move 'menu'.
     */
    public void removeGoalTab(Goal goal) {
        final MenuTab m = findGoalTab(goal);
        if(m == null) {
            return;
        }

        delete(m);
    }

    /**
     * Removes the tag's tab if one exists, through delete().
     */
    public void removeTagTab(TagRecord tag) {
        final MenuTab m = findTagTab(tag);
        if(m == null) {
            return;
        }

        delete(m);
    }

    /**
     * Removes the task's tab if one exists, through delete().
     */
    public void removeTaskTab(Task task)
    {
        final MenuTab m = findTaskTab(task);
        if(m == null) {
            return;
        }

        delete(m);
    }

    @Override
    public void delete(MenuTab item)
    {
        // this is not a custom tab
        if(!item.getUitabType().isPeriodic()){
            // Non-custom tabs are removed without any reordering.
            getStore().removeModel(item);
            return;
        }

        MenuTab[] arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();
        boolean do_swap = false;

        int i = 0;
        // The scan stops at 'menu' and before the last index, so do_swap is true only when the
        // deleted tab sits before 'menu'.
        while(i < arr.length - 1) {
            if(arr[i].getRecord().getIdField().equals(item.getRecord().getIdField())) {
                do_swap = true;
                break;
            }

            if("menu".equals((String) arr[i].getUitabName().getValue())) {
                break;
            }

            i++;
        }

        getStore().removeModel(item);

        if(do_swap) {
            // The order is reread after removal, and 'menu' is swapped with the tab after it. For
            // [X, C, menu, Y], deleting C gives [X, menu, Y], then [X, Y, menu], renumbered as
            // 1000, 990, 980.
            arr = (MenuTab[]) getStore().getAllTabs().getItemsArray();

            for(i = 0; i < arr.length - 1; i++) {
                if(!"menu".equals((String) arr[i].getUitabName().getValue()))continue;

                // replace upper tab
                final MenuTab t = arr[i + 1];
                arr[i + 1] = arr[i];
                arr[i] = t;
                break;
            }
            renumberTabs(arr);
        }
    }
}
