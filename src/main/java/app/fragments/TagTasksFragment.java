/*
 * Shows the tasks that carry one tag, identified by a tag id stored in the tab's settings, with a
 * statistics summary panel for that tag. The panel refreshes after creation, on list reloads and
 * whenever the adapter reports a change. The options menu creates tagged notes, tasks and
 * schedules, edits or shares the tag, and adds or removes a tab for it. Adding a tab first
 * refreshes product details, then either creates the tab or opens the pro screen. Sort order is
 * stored on the tag record itself and saved with it.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.Callback;
import app.clock.HumanClockDay;
import app.helpers.ShareHelper;
import app.list.TaskListArchive;
import app.list2.BaseListAdapter;
import app.list2.TaskListAdapter;
import app.log.Logger2;
import app.manager.ComponentManager;
import app.manager.DataManager;
import app.model.ComponentList;
import app.model.MenuTab;
import app.model.Task;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.TagStat;
import app.quickbar2.TaskQuickBarItem;
import app.ui.rows.TagSummaryHolder;
import app.tabs.TabbedActivity;
import app.taskui.TaskListFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.TagDetailActivity;

public class TagTasksFragment
        extends TaskListFragment
        implements ComponentManager.PurchaseListener {

    /**
     * Holds no field of its own; the tag id is read from the tab model's settings on each call and
     * may be null.
     */
    public static class TagTabState extends CollapsibleState {
        public TagTabState(Bundle b) {
            super(b);
        }

        public TagTabState(MenuTab tab) {
            super(tab);
        }

        public Long getTagId() {
            return getModel()
                    .getSettings()
                    .getLong("tag_id", null);
        }

    }

    private TagSummaryHolder statistics;

    private TagItemFactory itemFactory;

    public static TagTasksFragment newInstance(MenuTab tab) {
        TagTasksFragment f = new TagTasksFragment();

        TagTabState state = new TagTabState(tab);
        f.attachSaver(state);

        return f;
    }

    @Override
    protected TagTabState createSaver(Bundle b) {
        return new TagTabState(b);
    }

    @Override
    public void onQuickBarInput(ContentItem item, String text, Callback callback) {
        item.getContent().setTitle(text);
        callback.onResult(item);
    }

    public int getQuickBarFlags() {
        return 1968;
    }

    @Override
    public TagTabState getSaver() {
        return (TagTabState) super.getSaver();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {

        super.onPostCreate(bundle);

        View statisticsRoot = findView(R.id.tag_statistics);
        // Layouts without the statistics panel skip the summary; statistics stays null, so
        // updateStatistics returns at once.
        if (statisticsRoot == null) return;

        statistics = new TagSummaryHolder(statisticsRoot,
                new TagSummaryHolder.TagSummaryBuilder(getContext())
                        .setEnabled(true)
        );
        updateStatistics();

        // Adapter changes refresh the summary so it follows edits to the list.
        getModelAdapter().setChangeListener(new BaseListAdapter.OnChangeListener() {
            @Override
            public void onChanged() {
                updateStatistics();
            }
        });
    }

    @Override
    public void reloadList() {
        super.reloadList();
        updateStatistics();
    }

    @Override
    public String getTitle() {
        ContentItem item = getTagRecord();

        if (item == null) return "";

        return item.getTitle();
    }

    /**
     * Removes the tag's tab, then rebuilds the activity's tabs and this menu; activity() casts the
     * host to TabbedActivity.
     */
    private void deleteTab() {
        getController().getUiTabCache().removeTagTab(getTagRecord());
        activity().refreshTabs();
        refreshOptionsMenu();
    }

    private TabbedActivity activity() {
        return (TabbedActivity) getActivity();
    }

    /**
     * Runs after product details are refreshed. If another custom tab is allowed, it creates or
     * reuses the tag tab and selects the tab at index 0; otherwise it opens the pro screen.
     */
    private void createTabAfterUnlock() {
        if (getStore().canAppendCustomTab()) {

            getController().getUiTabCache().getOrCreateTagTab(getTagRecord());
            activity().refreshTabs();
            activity().selectTabByIndex(0);

        } else {
            getStore().openProScreen();
        }
    }

    private void registerUnlockListener() {

        getController().getComponentCache().refreshSkuDetailsAndRun(
                "custom_tabs_unlimited",
                this::createTabAfterUnlock
        );
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_task_list_in_tag,
                container,
                false
        );
    }

    @Override
    protected TaskListAdapter createPresenter() {
        return new TaskListArchive(this);
    }

    @Override
    protected int getSortMenuRes() {
        return R.menu.tab_tasks_in_tag;
    }

    private void updateStatistics() {

        // Returns without binding when there is no panel, when the tag reports isNew, or when the
        // stats cache has no entry for its id.
        if (statistics == null) return;

        TagRecord item = getTagRecord();
        if (item == null) return;

        if (item.isNew()) {
            return;
        }

        TagStat summary = getController()
                .getTagStatCache()
                .findTagItem(getTagRecord().getId());

        if (summary == null) return;

        statistics.bindSummary(
                new TagSummaryHolder.TagSummaryItem(item)
                        .setSummary(summary)
        );
    }

    @Override
    public TagItemFactory getQuickBarItem() {
        if (itemFactory == null) itemFactory = new TagItemFactory(getController());
        return itemFactory;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Task note;

        switch (item.getItemId()) {
            case R.id.menu_note_new:
                // Each new-item action takes a tagged task from the factory, gives it that
                // action's own type value and opens it in the detail screen.
                note = getQuickBarItem().takeModel();
                note.setTaskType(0);
                openDetail(note);
                return true;
            case R.id.menu_task_new:
                note = getQuickBarItem().takeModel();
                note.setTaskType(100);
                openDetail(note);
                return true;
            case R.id.menu_schedule_new:
                note = getQuickBarItem().takeModel();
                note.setTaskType(10000);
                // The new schedule's reminders are shifted to start today, with no end given.
                note.shiftReminds(HumanClockDay.now(), null);
                openDetail(note);
                return true;
            case R.id.menu_main_tab_create:
                // The tab is created only after the product details have been refreshed.
                registerUnlockListener();
                return true;
            case R.id.menu_main_tab_delete:
                deleteTab();
                return true;
            case R.id.menu_share:
                if (getTagRecord() != null)
                    ShareHelper.shareItem(getActivity(), getController(), getTagRecord());
                return true;
            case R.id.menu_tag_edit:
                if (getTagRecord() != null)
                    TagDetailActivity.start(
                            getActivity(),
                            getTagRecord()
                    );
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getSortValue() {
        // Sorting is kept per tag in the tag's extended data, and setSortOrder writes it there.
        return getTagRecord().getExtended().getChildSorting(2);
    }

    @Override
    protected int getSortVisibilityMask() {
        return 46;
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        /* nothing to refresh */
    }

    public boolean hasQuickBar() {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu m) {

        // The tab cache is checked for this tag: without a tab only create is offered, and with
        // one only delete.
        if (getController().getUiTabCache().findTagTab(getTagRecord()) == null) {
            /* menu optional icons */
            TabbedActivity.showMenuItems(
                    m,
                    R.id.menu_main_tab_create
            );
            TabbedActivity.hideMenuItems(
                    m,
                    R.id.menu_main_tab_delete
            );
        } else {
            TabbedActivity.showMenuItems(
                    m,
                    R.id.menu_main_tab_delete
            );
            TabbedActivity.hideMenuItems(
                    m,
                    R.id.menu_main_tab_create
            );
        }

        super.onPrepareOptionsMenu(m);

    }

    public TagRecord getTagRecord() {

        // When the cache finds no tag for the id, a new empty TagRecord is returned and a trace is
        // logged, so this method itself never returns null.
        Long id = getSaver().getTagId();
        TagRecord tag = getController().getTagCache().findTag(id);

        if (tag == null) {
            tag = new TagRecord();
            Logger2.trace();
        }

        return tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so this fragment is registered as a purchase
        // listener only between resume and pause.
        getController().getComponentCache().refreshSkuDetails("custom_tabs_unlimited");
        getController().getComponentCache().addPurchaseListener(this);
    }

    @Override
    public void onPause() {
        getController().getComponentCache().removePurchaseListener(this);
        super.onPause();
    }

    @Override
    public void onSortSelected(int value) {
        // Saves the order on the tag, reloads the list, then resets it.
        setSortOrder(value);
        reloadList();
        resetList();
    }

    @Override
    protected void setSortOrder(int value) {
        // Writes the value into the tag's extended data and saves the tag, so the order stays with
        // the tag rather than with the tab.
        TagRecord item = getTagRecord();
        item.getExtended().setChildSorting(value);
        getController().save(item);
    }

    @Override public void onPurchases(ComponentList data) {
        /* nothing to refresh */
    }

    /**
     * Quick-bar factory whose tasks are linked to this fragment's tag.
     */
    class TagItemFactory extends TaskQuickBarItem {

        public TagItemFactory(DataManager dataManager) {
            super(dataManager);
        }

        @Override
        public Task takeModel() {
            return (Task) super.takeModel();
        }

        @Override
        public Task createModel() {
            Task task = super.createModel();
            // Every new task gets a link to this fragment's tag.
            task.getAttachmentQuery().getTagInModels().add(new TagInModel(
                    getTagRecord()
            ));

            // When an earlier quick-bar item exists, the new task copies its type. For types with
            // a deadline it also copies the deadline's start and stop days with the time cleared,
            // plus the overdue values. A missing start or stop stays null.
            Task previous = (Task) getPrevious();
            if (previous != null) {
                task.setTaskType(previous.getTaskType().getValue());
                if (task.getTaskType().hasDeadline()) {
                    HumanClockDay start = previous.getDeadline().getStart().getValue();
                    HumanClockDay end = previous.getDeadline().getStop().getValue();
                    task.shiftReminds(
                            start != null ? start.clearTime() : start,
                            end != null ? end.clearTime() : end
                    );
                    task.getOverdue().copyValuesFrom(previous.getOverdue());
                }
            }

            return task;
        }

        @Override
        public int getHintResId() {

            // The hint follows the cached model's type: the note hint, the schedule hint for
            // repeating types, and the task hint otherwise.
            Task item = (Task) getCached();

            if (item.getTaskType().isNote()) return R.string.quick_bar_input_hint_note;
            if (item.getTaskType().isRepeating()) return R.string.quick_bar_input_hint_schedule;

            return R.string.quick_bar_input_hint_task;
        }
    }
}
