/*
 * Turns the tasks a subclass supplies through createTaskItems into RecyclerView rows, either
 * ungrouped or bucketed under expandable group headers. It also reacts to taps, long presses,
 * swipes, drags, checkbox changes and contextual action-mode commands on those rows. fillItems
 * gives each task a row flag for today, filters it with bit masks, and emits headers and typed row
 * items; createItemViewHolder builds a holder for each of those types. Holder callbacks find their
 * item by current adapter position and drop events at NO_POSITION, while edits go through the
 * DataManager from getDataSource. The groupFlags bit set is written when headers expand or
 * collapse and is read again each time the list is rebuilt.
 */
package app.list2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.dialog.DateSelectorDialog;
import app.dialog.TaskActionDialog;
import app.helpers.GoalDialogs;
import app.helpers.MenuUtils;
import app.manager.DataManager;
import app.manager.RemindManager;
import app.model.Goal;
import app.model.OptionList2;
import app.model.Task;
import app.model.TaskGroups;
import app.model.TaskList3;
import app.model.TaskPrefs;
import app.model2.CalcItem;
import app.model2.PriorityField;
import app.model2.TaskTypeField;
import app.model3.Model;
import app.model3.ModelList;
import app.tabs.BaseActivity;
import app.taskui.BaseTasksFragment;
import app.ui.TaskRowHeaders;
import app.ui.rows.TaskRepeatsHolder;
import app.ui.rows.TaskRow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import picker.DatePickerHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.CalendarActivity;
import org.ixvavel.android.activity.TaskDetailActivity;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

import presenter.IntHolder;

import app.log.Logger2;

/**
 * Subclasses supply the tasks through createTaskItems and may override getMode, getDefaultMask or
 * addChildRows to change which groups appear and how their rows are added.
 */
public abstract class TaskListAdapter extends SelectableModelAdapter {

    /**
     * Each swipe decoration is created on the first swipe that needs it and kept in its field for
     * later draws.
     */
    private BaseListAdapter.SwipeActionDecoration greenIcon;
    private BaseListAdapter.SwipeActionDecoration targetIcon;
    private BaseListAdapter.SwipeActionDecoration orangeIcon;
    private BaseListAdapter.SwipeActionDecoration pencilIcon;
    /**
     * Read only when a row holder is built, so changing it affects holders created afterwards, not
     * ones that already exist.
     */
    private boolean groupingEnabled = true;
    /**
     * Bit set of groups whose headers are marked expanded; starts with only bit 128 set and is
     * updated in onExpandChanged.
     */
    private int groupFlags = 128;

    public TaskListAdapter(BaseModelsFragment modelsFragment) {
        super(modelsFragment, R.menu.menu_task_list_action);
    }

    /**
     * Dragging is offered for repeat, project, low and system tasks and refused for headers,
     * detached holders and medium tasks; canMove then narrows which pairs may actually swap.
     */
    @Override
    public Boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        Task task = taskOf(viewHolder);

        if (task == null)
            return Boolean.FALSE;

        return task.getTaskType().isRepeatType() ||
                task.getTaskType().isProjectType() ||
                task.getTaskType().isLowType() ||
                task.getTaskType().isSystemType();
    }

    /**
     * Every task row type inflates the same row_task layout, and the holder subclass decides how
     * it is wired; headers use their own toggle layout. An unknown type id is reported and null is
     * returned.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String typeId) {
        if (typeId.equals(TaskItem.TYPE_ID))
            return new TaskItemHolder(this, getInflater().inflate(R.layout.row_task, parent, false));

        if (typeId.equals(PlaceholderItem.TYPE_ID))
            return new PlaceholderItemHolder(this, getInflater().inflate(R.layout.row_task, parent, false));

        if (typeId.equals(GoalItem.TYPE_ID))
            return new GoalItemHolder(this, getInflater().inflate(R.layout.row_task, parent, false));

        if (typeId.equals(DefaultItem.TYPE_ID))
            return new DefaultItemHolder(this, getInflater().inflate(R.layout.row_task, parent, false));

        if (typeId.equals(NoteItem.TYPE_ID))
            return new NoteItemHolder(this, getInflater().inflate(R.layout.row_task, parent, false));

        if (typeId.equals(GroupHeaderItem.TYPE_ID)) {
            View view = getInflater().inflate(R.layout.row_header_toggle, parent, false);
            return new HeaderHolder(this, view);
        }

        MainApp.reportUnexpected();
        return null;
    }

    /**
     * Moves the item by removal then insertion, so later indexes shift: for [A, B, C] moving 0 to
     * 2 removes A to give [B, C], then inserts at 2 to give [B, C, A]. Only the in-memory order
     * and the RecyclerView animation change here; nothing is saved.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        getItems().add(targetPosition, getItems().remove(sourcePosition));
        notifyItemMoved(sourcePosition, targetPosition);
        return true;
    }

    /**
     * Both rows must be task rows of the same type. Repeat types must also share a deadline.
     * Otherwise only low and system types may swap. Project tasks pass canDrag but are refused
     * here.
     */
    @Override
    public boolean canMove(@NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Headers and other non-task holders never take part in a move.
        if (!(current instanceof TaskRowHolder) || !(target instanceof TaskRowHolder))
            return false;
        List<Section> items = getItems();
        BaseListAdapter.Section item1 = items.get(current.getAdapterPosition());
        BaseListAdapter.Section item2 = items.get(target.getAdapterPosition());
        // A task holder over a non-task item means the list and the holders are out of step, so it
        // is reported and the move refused.
        if (!(item1 instanceof BaseTaskItem) || !(item2 instanceof BaseTaskItem)) {
            MainApp.reportUnexpected();
            return false;
        }

        Task task1 = ((BaseTaskItem) item1).getModel();
        Task task2 = ((BaseTaskItem) item2).getModel();
        // only tasks of the same type can swap places
        if (!task1.getTaskType().equals(task2.getTaskType()))
            return false;
        TaskTypeField task1Type = task1.getTaskType();
        if (task1Type.isRepeatType()) {
            // repeating tasks only move among those with the same deadline
            return task1.getDeadline().equals(task2.getDeadline());
        }
        return task1Type.isLowType() ||
                task1Type.isSystemType();
    }

    /**
     * Right swipe background: orange for repeat, project and low tasks, and a blue-grey pencil for
     * system tasks. Medium tasks and non-task rows are reported and nothing is drawn.
     */
    @Override
    public void onDrawRightSwipe(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX) {
        BaseListAdapter.SwipeActionDecoration icon;
        Task task = taskOf(viewHolder);
        if (task != null && (task.getTaskType().isRepeatType() || task.getTaskType().isProjectType() || task.getTaskType().isLowType())) {
            if (this.orangeIcon == null)
                this.orangeIcon = new SwipeActionDecoration(getContext(), R.color.material_orange_200, R.drawable.ic_apps_light_24dp);
            icon = this.orangeIcon;
        } else if (task != null && task.getTaskType().isSystemType()) {
            if (this.pencilIcon == null)
                this.pencilIcon = new SwipeActionDecoration(getContext(), R.color.material_blue_grey_300, R.drawable.ic_lead_pencil_light_24dp);
            icon = this.pencilIcon;
        } else {
            MainApp.reportUnexpected();
            return;
        }

        icon.drawAction(canvas, viewHolder, dX);
    }

    /**
     * Left swipe background: a green check for repeat and project tasks and a target icon for low
     * and system tasks. Medium tasks and non-task rows are reported and nothing is drawn.
     */
    @Override
    public void onDrawLeftSwipe(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX) {

        BaseListAdapter.SwipeActionDecoration icon;

        Task task = taskOf(viewHolder);

        if (task != null && (task.getTaskType().isRepeatType() || task.getTaskType().isProjectType())) {
            if (this.greenIcon == null)
                this.greenIcon = new SwipeActionDecoration(getContext(), R.color.material_green_200, R.drawable.ic_check_light_24dp);
            icon = this.greenIcon;
        } else if (task != null && (task.getTaskType().isLowType() || task.getTaskType().isSystemType())) {
            if (this.targetIcon == null)
                this.targetIcon = new SwipeActionDecoration(getContext(), R.color.material_vegan_200, R.drawable.ic_target_light_24dp);
            icon = this.targetIcon;
        } else {
            MainApp.reportUnexpected();
            return;
        }

        icon.drawAction(canvas, viewHolder, dX);
    }

    /**
     * Row item for project-type tasks, as chosen in createRowHolder.
     */
    protected static class DefaultItem extends BaseTaskItem {
        static final String TYPE_ID = DefaultItem.class.getName();

        private DefaultItem(Task task, int groupKey) {
            super(task, groupKey);
        }
    }

    /**
     * Row item for system-type tasks, bound by GoalItemHolder with the schedule body.
     */
    protected static class GoalItem extends BaseTaskItem {
        static final String TYPE_ID = GoalItem.class.getName();

        private GoalItem(Task task, int groupKey) {
            super(task, groupKey);
        }
    }

    /**
     * Expandable header row for one group flag. Its stable id is the flag itself, and its count is
     * the number of tasks in the group when the list was built.
     */
    public static class GroupHeaderItem extends ExpandableItem {
        public static final String TYPE_ID = GroupHeaderItem.class.getName();
        private final int groupId;
        private final String title;
        private final int count;

        public GroupHeaderItem(@NonNull Context ctx, int groupId, int count, boolean expanded) {
            super(ctx, expanded);
            this.groupId = groupId;
            this.count = count;
            this.title = TaskRowHeaders.getRowHeader(ctx, groupId);
        }

        /**
         * Converting through a decimal string yields the same number as the int, so group 16 gives
         * 16L; isHeaderCollapsed builds its lookup key the same way so that it matches this id.
         */
        @Override
        public Long getStableId() {
            return Long.valueOf(String.valueOf(groupId));
        }

        public String getTitle() {
            return title;
        }

        /**
         * Besides the base comparison, a header whose task count changed is not equal to its
         * earlier version.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GroupHeaderItem))
                return false;
            if (!super.equals(o))
                return false;
            return getTaskCount() == (((GroupHeaderItem) o).getTaskCount());
        }

        int getTaskCount() {
            return count;
        }
    }

    private static class HeaderHolder extends ExpandableViewHolder<GroupHeaderItem> {
        final TextView titleView;
        final TextView countView;

        public HeaderHolder(TaskListAdapter adapter, View view) {
            super(adapter, view);
            this.titleView = view.findViewById(R.id.row_header_title);
            this.countView = view.findViewById(R.id.row_header_count);
        }

        /**
         * The count is shown only while the header is expanded and is hidden while it is
         * collapsed.
         */
        @Override
        public void bindRow(GroupHeaderItem item, int pos, ExpansionState state) {
            this.titleView.setText(item.getTitle());
            this.countView.setText(String.valueOf(item.getTaskCount()));
            this.countView.setVisibility(state.isExpandedState() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row item for repeat-type tasks, and the fallback that createRowHolder uses for unrecognised
     * types.
     */
    protected static class NoteItem extends BaseTaskItem {
        static final String TYPE_ID = NoteItem.class.getName();

        private NoteItem(Task task, int groupKey) {
            super(task, groupKey);
        }
    }

    private class NoteItemHolder extends TaskRowHolder<NoteItem> {
        NoteItemHolder(TaskListAdapter baseListAdapter, View view) {
            super(baseListAdapter, view);
        }
    }

    /**
     * Common row item for tasks: it keeps the group key the row was placed under and a stable id
     * that also covers unsaved project instances.
     */
    private abstract static class BaseTaskItem extends ModelListItem<Task> {
        private final int groupKey;
        private final Long sortKey;
        private final boolean recurring;

        BaseTaskItem(Task task, int groupKey) {
            super(task);
            this.groupKey = groupKey;
            // A task counts as recurring only when it is unsaved and of project type; such an
            // instance has no saved id to key on, so its repeat condition supplies the key.
            recurring = task.isNew() && task.getTaskType().isProjectType();
            if (recurring) {
                // unsaved project instances are keyed by their repeat condition
                CalcItem condition = task.getRepeatCondition();
                long conditionId = condition.getId().getValue().longValue();
                // Java applies the addition before the XOR, so the key is (millis + 3) ^
                // conditionId; with millis 1000 and id 5 it is 1003 ^ 5 = 1006.
                this.sortKey = condition.getCalc().getMillis() + 3L ^ conditionId;
            } else
                sortKey = task.getId();
        }

        /**
         * For saved tasks this is the task id; for recurring instances it is the key derived in
         * the constructor.
         */
        @Override
        public Long getStableId() {
            return this.sortKey;
        }

        /**
         * When neither side is recurring, the base comparison decides; as soon as either side is
         * recurring, contents match when the repeat-condition hashes are equal. The cast assumes
         * other is a BaseTaskItem.
         */
        @Override
        protected boolean hasSameContent(Section other) {
            if (!isRecurring() && !((BaseTaskItem) other).isRecurring())
                return super.hasSameContent(other);
            return getModel().getRepeatConditionHash() == ((BaseTaskItem) other).getModel().getRepeatConditionHash();
        }

        /**
         * Identity check paired with hasSameContent: pairs of saved tasks compare getHashCode, and
         * any pair involving a recurring instance compares getTaskHash instead.
         */
        @Override
        protected boolean sameModelAs(ModelListItem other) {
            boolean sameContent = true;
            if (!isRecurring() && !((BaseTaskItem) other).isRecurring())
                sameContent = getModel().getHashCode() == other.getModel().getHashCode();

            else
                sameContent = getModel().getTaskHash() == ((BaseTaskItem) other).getModel().getTaskHash();

            return sameContent;
        }

        /**
         * The same task filed under a different group key counts as a different item.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BaseTaskItem))
                return false;

            if (!super.equals(o))
                return false;

            return this.getGroupKey() == (((BaseTaskItem) o).getGroupKey()) && super.equals(o);
        }

        /**
         * 0 for ungrouped rows; otherwise the group flag the row was filed under in fillItems.
         */
        public int getGroupKey() {
            return groupKey;
        }

        public boolean isRecurring() {
            return this.recurring;
        }
    }

    /**
     * Placeholder row item created with no task and group key 0.
     */
    protected static class PlaceholderItem extends BaseTaskItem {
        static final String TYPE_ID = PlaceholderItem.class.getName();

        protected PlaceholderItem() {
            super(null, 0);
        }
    }

    /**
     * Shared holder for all task rows. It builds a TaskRow that calls back to this holder for
     * checks, dates and swipes, and forwards each event to the adapter using the holder's current
     * adapter position.
     */
    private abstract class TaskRowHolder<VI extends BaseTaskItem> extends SelectableViewHolder<VI> implements CompoundButton.OnCheckedChangeListener, TaskRow.Callbacks, DatePickerHost.Callbacks {
        private final TaskRow row;

        public TaskRowHolder(TaskListAdapter adapter, View view) {
            super(adapter, view);
            // createRowOptions runs inside this constructor, before any subclass constructor body,
            // so overrides must not rely on fields of the subclass.
            this.row = createRowOptions(adapter, view);
        }

        /**
         * Grouping is read from the adapter here, once per holder.
         */
        protected TaskRow createRowOptions(TaskListAdapter adapter, View view) {
            TaskRow.Builder builder = new TaskRow.Builder(getContext())
                    .setCallbacks(this)
                    .setCheckListener(this)
                    .setDateCallbacks(this)
                    .setSwipeCallbacks(this)
                    .setGroupingEnabled(adapter.isGroupingEnabledNow());
            return new TaskRow(view,
                    builder);
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            int pos = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter item, so the event is
            // dropped.
            if (pos == RecyclerView.NO_POSITION) return;
            // One listener serves both the done checkbox and the expand toggle, told apart by view
            // id; other ids are ignored.
            switch (view.getId()) {
                case R.id.task_done:
                    toggleDone(view, pos, isChecked);
                    break;
                case R.id.row_expanded_collapsed_button:
                    toggleExpanded(view, pos, isChecked);
                    break;
                default:
                    // Do nothing
            }
        }

        @Override
        public void onDateChosen(Long date) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            applyDate(pos, date);
        }

        /**
         * Any date is selectable while the holder is attached; a detached holder refuses all
         * dates.
         */
        @Override
        public boolean isDateSelectable(Long date) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            return true;
        }

        /**
         * Binds the task together with its selection state; while the row is selected its done
         * checkbox is made unclickable, so a click cannot toggle it.
         */
        @Override
        public void bindData(final BaseTaskItem item, int adapterPosition) {
            Task task = item.getModel();
            boolean selected = getSelectableAdapter().isSelected(item);
            this.row.bindRow(new TaskRow.TaskRowItem(getDataSource(), task)
                    .setSelected(selected));
            if (row.getDoneCheckBox() != null)
                row.getDoneCheckBox().setClickable(
                        !selected
                );
        }

        /**
         * Saves the row's task as it currently stands; no flag is changed here.
         */
        @Override
        public void onDoneClicked() {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            saveSingleTask(pos);
        }
    }
    /**
     * True when the group flag shares a bit with the visible mask: in the default mode 2 the mask
     * is 1022, so group 128 matches and group 1 does not (1 & 1022 = 0).
     */
    public boolean matchesGroupMask(int groupMask) {
        return hasFlagsIn(getVisibleMask(), groupMask);
    }

    protected int getGroupFlags() {
        return groupFlags;
    }

    protected void setGroupFlags(int groupMask) {
        groupFlags = groupMask;
    }

    /**
     * Modes 4, 8 and 32 put only group 128 under a header; every other mode, including the default
     * 2, uses 1022, which is bits 1 through 9.
     */
    public int getVisibleMask() {
        int mode = getMode();
        return (mode == 4
                || mode == 8
                || mode == 32
        ) ? 128 : 1022;
    }

    /**
     * Keeps only the selected items that wrap a task and puts them in a new TaskList3, which may
     * be empty.
     */
    public TaskList3 getSelectedTasks() {
        List<ModelListItem> items = getSelectedItems();
        List<Task> result = new ArrayList<>();
        for (ModelListItem selected : items) {
            if (selected instanceof BaseTaskItem)
                result.add(((BaseTaskItem) selected).getModel());
        }
        return new TaskList3(result);
    }

    /**
     * Default mode; subclasses override it to change the result of getVisibleMask.
     */
    public int getMode() {
        return 2;
    }

    /**
     * Same test as hasFlagsFor: any shared bit counts as a match.
     */
    public static boolean hasFlagsIn(int rowVisibility, int groupMask) {
        return (rowVisibility & groupMask) > 0;
    }

    /**
     * While a selection is active, picking a date only toggles this row's selection and leaves the
     * task unchanged.
     */
    private void applyDate(int pos, Long date) {
        BaseListAdapter.Section item = getItem(pos);
        BaseTaskItem holder = (BaseTaskItem) item;
        if (isSelectionActive()) {
            toggleSelection(holder);
            return;
        }
        Task task = holder.getModel();
        // The chosen value is passed to ofEpochSecond to become the task's goal day, and then this
        // single task is saved.
        task.updateGoal(getDataSource(), HumanClockDay.ofEpochSecond(date, false));
        getDataSource().saveAllWithOptions(new Model[]{task}, new IntHolder(0));
    }

    /**
     * The cast assumes the item at pos is a task row, which holds for positions that come from a
     * TaskRowHolder.
     */
    private void saveSingleTask(int pos) {
        Task item = ((BaseTaskItem) getItem(pos)).getModel();
        getDataSource().saveAllWithOptions(new Task[]{item}, new IntHolder(0));
    }

    /**
     * Supplies the tasks that fillItems classifies, and is called on every rebuild of the list.
     */
    public abstract TaskGroups createTaskItems();

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Acts only when a task row becomes selected. Tasks of the same type as the selected one, and
     * for repeat types with the same deadline, get descending weights from 1000 in list order, and
     * only those whose weight changes are saved. Example: three matching tasks weighted 1000, 5
     * and 999 become 1000, 999 and 998, so only the last two are saved. The selection then ends.
     */
    @Override
    public void onSelectionToggled(boolean isSelected, RecyclerView.ViewHolder viewHolder) {
        if (!isSelected)
            return;

        if (viewHolder instanceof TaskRowHolder) {
            List<Section> items = getItems();
            Section section = items.get(viewHolder.getAdapterPosition());
            if (!(section instanceof BaseTaskItem))
                return;

            Task selected = ((BaseTaskItem) section).getModel();

            List<Task> scope = new ArrayList<>();
            int j = 1000;
            for (BaseListAdapter.Section itemSection : items) {
                if (!(itemSection instanceof BaseTaskItem))
                    continue;

                Task task = ((BaseTaskItem) itemSection).getModel();
                boolean ok = selected.getTaskType().equals(task.getTaskType());
                if (ok && selected.getTaskType().isRepeatType())
                    ok = selected.getDeadline().equals(task.getDeadline());

                if (ok) {
                    if (!task.getWeight().equals(j)) {
                        task.getWeight().setValue(j);
                        scope.add(task);
                    }
                    --j;
                }
            }
            // When the hosting fragment is a BaseTasksFragment, it is switched to its default sort
            // before the changed tasks are saved.
            if (getFragment() instanceof BaseTasksFragment)
                ((BaseTasksFragment) getFragment()).applyDefaultSort();

            getDataSource().saveAllWithOptions(scope.toArray(new Task[0]), new IntHolder(0));
            finishSelection();
        }
    }

    /**
     * Refreshes the title and menu before the base class handles the change; this is skipped when
     * there is no action mode.
     */
    @Override
    protected void onSelectionChanged(@Nullable ActionMode mode, ModelListItem lastSelection) {
        if (mode != null)
            updateActionMenu(mode);
        super.onSelectionChanged(mode, lastSelection);
    }

    /**
     * The title is the selected count. If any selected task is system type, the calendar-day, done
     * and notification actions are hidden for the whole selection.
     */
    protected void updateActionMenu(@NonNull ActionMode mode) {

        mode.setTitle(String.valueOf(getSelectedCount()));

        Menu menu = mode.getMenu();
        boolean hasGoalTask = false;
        for (Task task : getSelectedTasks()) {
            if (task.getTaskType().isSystemType()) {
                hasGoalTask = true;
                break;
            }
        }
        MenuUtils.setMenuItemVisible(menu, R.id.menu_choose_calendar_day, !hasGoalTask);
        MenuUtils.setMenuItemVisible(menu, R.id.menu_done, !hasGoalTask);
        MenuUtils.setMenuItemVisible(menu, R.id.menu_show_notification, !hasGoalTask);
    }

    /**
     * Expanding a header ORs its id into groupFlags and collapsing it clears that bit: with flags
     * 128 and group 16, expanding gives 144 and collapsing again gives 128.
     */
    @Override
    protected void onExpandChanged(ExpandableItem rowData, ExpansionState expansion) {
        super.onExpandChanged(rowData, expansion);
        if (rowData instanceof GroupHeaderItem) {
            GroupHeaderItem caller = (GroupHeaderItem) rowData;
            int groupMask = caller.getStableId().intValue();
            int value = getGroupFlags();
            setGroupFlags(expansion.isExpandedState() ? value | groupMask : value & ~groupMask);
        }
    }

    /**
     * Looks up the stored expansion state under the same key the header uses as its stable id;
     * when none is stored, the default is whether groupFlags contains the group bit.
     */
    public boolean isHeaderCollapsed(int groupId) {
        // the stored group flags supply the default state
        return isExpanded(GroupHeaderItem.TYPE_ID, Long.valueOf(String.valueOf(groupId)), hasFlagsFor(getGroupFlags(), groupId));
    }

    /**
     * Each task gets a row flag for today. Flags failing passesFilter are dropped, and flags
     * outside the visible mask become ungrouped rows with group key 0, listed first. The rest are
     * bucketed by flag, and headers follow in SECTION_FLAGS order for non-empty buckets only, so a
     * flag missing from that array never shows.
     */
    @Override
    protected void fillItems(List<Section> destination) {
        HumanClockDay today = HumanClockDay.now();

        TaskGroups mainItems = createTaskItems();

        // Map<groupKey, List<item1, item2>>
        Map<Integer, List<Task>> groupedItems = new HashMap<>();
        List<Task> mixedItems = new ArrayList<>();
        for (Task task : mainItems.getAllTasks()) {

            int group = TaskRowHeaders.resolveRowFlag(today, task);

            if (!passesFilter(group))
                continue;

            if (!matchesGroupMask(group)) {
                mixedItems.add(task);
                continue;
            }

            if (!groupedItems.containsKey(group))
                groupedItems.put(group, new ArrayList<>());

            groupedItems.get(group).add(task);
        }

        for (Task task : mixedItems) {
            destination.add(createRowHolder(task, 0));
        }
        for (int group : TaskRowHeaders.SECTION_FLAGS) {
            if (groupedItems.containsKey(group)) {
                List<Task> groupItems = groupedItems.get(group);
                // The returned value is passed to the header as its expansion argument, and child
                // rows are added only when it is false.
                boolean collapsed = isHeaderCollapsed(group);
                destination.add(
                        new GroupHeaderItem(getContext(),
                                group,
                                groupItems.size(),
                                collapsed)
                );
                if (!collapsed)
                    addChildRows(mainItems, destination, groupItems, group);
            }
        }
    }

    /**
     * Hook for subclasses; by default every task in the bucket becomes a row keyed by the group
     * flag, in bucket order.
     */
    protected void addChildRows(TaskGroups mainItems, List<Section> destination, List<Task> groupItems, int group) {
        for (Task task : groupItems) {
            destination.add(createRowHolder(task, group));
        }
    }

    /**
     * Affects only holders created later, since the value is read in createRowOptions.
     */
    protected void setGroupingEnabled(boolean flag) {
        this.groupingEnabled = flag;
    }

    /**
     * Holder for system-type tasks: it inserts the schedule body into the options frame and builds
     * a TaskRepeatsHolder with row and date callbacks, but without check or swipe listeners.
     */
    private class GoalItemHolder extends TaskRowHolder<GoalItem> {
        GoalItemHolder(TaskListAdapter baseListAdapter, View view) {
            super(baseListAdapter, view);
        }

        @Override
        protected TaskRow createRowOptions(TaskListAdapter baseListAdapter, View view) {
            FrameLayout options = view.findViewById(R.id.row_options_schedule);
            // A layout lacking the options frame simply gets no schedule body.
            if (options != null) {
                options.addView(LayoutInflater.from(getContext()).inflate(R.layout.row_schedule_body, null));
                options.setVisibility(View.VISIBLE);
            }
            TaskRow.Builder builder = new TaskRow.Builder(getContext())
                    .setCallbacks(this)
                    .setDateCallbacks(this)
                    .setGroupingEnabled(baseListAdapter.isGroupingEnabledNow());
            return new TaskRepeatsHolder(view, builder);
        }
    }

    private class DefaultItemHolder extends TaskRowHolder<DefaultItem> {
        DefaultItemHolder(TaskListAdapter baseListAdapter, View view) {
            super(baseListAdapter, view);
        }
    }

    private class PlaceholderItemHolder extends TaskRowHolder<PlaceholderItem> {
        PlaceholderItemHolder(TaskListAdapter baseListAdapter, View view) {
            super(baseListAdapter, view);
        }
    }

    private class TaskItemHolder extends TaskRowHolder<TaskItem> {
        TaskItemHolder(TaskListAdapter baseListAdapter, View view) {
            super(baseListAdapter, view);
        }
    }

    /**
     * Row item for low and medium tasks.
     */
    protected static class TaskItem extends BaseTaskItem {
        static final String TYPE_ID = TaskItem.class.getName();

        private TaskItem(Task task, int groupKey) {
            super(task, groupKey);
        }
    }

    /**
     * Rows whose flag has no bit in getDefaultMask are left out of the list entirely: with 1022, a
     * flag of 1 is dropped and a flag of 2 is kept.
     */
    public boolean passesFilter(int group) {
        return hasFlagsFor(getDefaultMask(), group);
    }

    public static boolean hasFlagsFor(int visibleGroups, int groupId) {
        return (visibleGroups & groupId) > 0;
    }

    /**
     * 1022 covers bits 1 to 9, so by default only bit 0 and bits above 9 are excluded.
     */
    public int getDefaultMask() {
        return 1022;
    }

    /**
     * Ends the selection, then copies each selected task through the DataManager. A system-type
     * copy is skipped when the activity's ad manager refuses the schedule, and nothing is saved
     * when no copy remains. If the host activity is not a BaseActivity, only a debug log is
     * written.
     */
    public void duplicateTasks() {
        ModelList tasks = getSelectedTasks();
        if (tasks.size() == 0) return;
        finishSelection();

        if (!(getFragment().getActivity() instanceof BaseActivity)) {
            Logger2.d();
            return;
        }

        BaseActivity activity = (BaseActivity) getFragment().getActivity();
        DataManager dataManager = getDataSource();
        List<Task> out = new ArrayList<>();
        for (Task selected : (ModelList<Task>) tasks) {
            Task copy = selected.duplicate(dataManager);
            if (copy.getTaskType().isSystemType() && !activity.getAdManager().canSaveSchedule(copy))
                continue;
            out.add(copy);
        }
        if (out.size() > 0)
            getDataSource().saveAllWithOptions(out.toArray(new Task[0]), new IntHolder(0));
    }

    /**
     * The tasks are captured before the dialog opens, so OK acts on the selection as it was then:
     * it ends the selection and marks those tasks done. Cancel only dismisses.
     */
    public void confirmDone() {
        final TaskList3 tasks = getSelectedTasks();
        if (tasks.size() == 0) return;

        new MaterialDialog.Builder(getContext())
                .content(R.string.task_done_list_confirmation)
                .negativeText(R.string.cancel)
                .onNegative((d, which) -> d.dismiss())
                .positiveText(R.string.ok)
                .onPositive((d, which) -> {
                    finishSelection();
                    setTasksFlag(tasks, true);
                }).build().show();
    }

    /**
     * Extends the selection from what is already chosen. If the selected tasks span more than one
     * group key, every task row is selected; if they share one key, only rows with that key are
     * added, so a selection in group 16 grows to all rows of group 16. With no task selected,
     * nothing is added. An action mode must be active for updateActionMenu.
     */
    public void selectAll() {
        boolean showMultiTypeWarning = false;
        Integer goup = null;
        for (ModelListItem selected : getSelectedItems()) {
            if (!(selected instanceof BaseTaskItem))
                continue;
            BaseTaskItem item = (BaseTaskItem) selected;
            if (goup == null)
                goup = item.getGroupKey();
            else if (!goup.equals(item.getGroupKey())){
                showMultiTypeWarning = true;
                break;}
        }

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BaseListAdapter.Section section = getItem(i);
            if (!(section instanceof BaseTaskItem))
                continue;
            BaseTaskItem item = (BaseTaskItem) section;
            if (showMultiTypeWarning || (goup != null && (goup.equals(item.getGroupKey()))))
                select(item);
        }
        updateActionMenu(getActionMode());
        notifyDataSetChanged();
    }

    /**
     * Uses the same capture-then-confirm pattern as confirmDone; OK ends the selection and deletes
     * every captured task.
     */
    public void confirmDelete() {
        final TaskList3 tasks = getSelectedTasks();
        if (tasks.size() == 0) return;

        new MaterialDialog.Builder(getContext())
                .content(R.string.task_delete_list_confirmation)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction button) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction button) {
                        finishSelection();
                        getDataSource().deleteAll(tasks.getItemsArray());
                    }
                }).build().show();
    }

    /**
     * At most ten reminders are scheduled: with 15 tasks selected, the first 10 are scheduled and
     * the rest ignored.
     */
    public void showNotification() {
        ModelList tasks = getSelectedTasks();
        if (tasks.size() == 0) return;
        finishSelection();
        RemindManager remindCache = getDataSource().getRemindCache();
        for (int i = 0; i < Math.min(tasks.size(), 10); i++) {
            remindCache.scheduleTaskRemind(((Task) tasks.get2(i)));
        }
    }

    /**
     * Opens the calendar screen over the fragment; the selection is left as it is here.
     */
    public void chooseCalendarDay() {
        CalendarActivity.start(getFragment());
    }

    /**
     * Choosing a label sets that priority on the selection, the neutral button clears it by
     * passing null, and cancel does nothing.
     */
    public void choosePriority() {
        if (getSelectedTasks().size() == 0) return;

        final OptionList2 options = PriorityField.buildDefaultLabels(getContext());

        new MaterialDialog.Builder(getContext())
                .items(options)
                .itemsCallback((dialog, itemView, index, label)
                        -> onPrioritySelected(options, dialog, itemView, index, label))
                .neutralText(R.string.clean)
                .negativeText(R.string.cancel)
                .onNeutral((dialog, button)
                        -> onPriorityCleared(dialog, button))
                .build().show();
    }

    private void onPrioritySelected(OptionList2 options, MaterialDialog dialog, View itemView, int index, CharSequence label) {
        applyPriority(
                options.get(index).getValue()
        );
    }

    private void onPriorityCleared(MaterialDialog dialog, DialogAction button) {
        applyPriority(null);
    }

    /**
     * The priority is set inside the filter callback, which accepts every task, so all selected
     * tasks are saved with the new value. The selection is read again here, after the dialog,
     * rather than captured when it opened.
     */
    private void applyPriority(final Integer priority) {
        ModelList tasks = getSelectedTasks();

        if (tasks.size() == 0)
            return;

        TaskList3 filtered = (TaskList3) tasks.filter(new ModelList.Filter2<Task>() {
            @Override
            public boolean accept(Task task, int index) {
                task.getPriority().setValue(priority);
                return true;
            }
        }, true);

        finishSelection();
        if (filtered.size() > 0)
            getDataSource().saveAllWithOptions(filtered.getItemsArray(), new IntHolder(0));
    }

    /**
     * The selection captured here is the one that receives the goal when one is picked.
     */
    public void chooseGoal() {
        TaskList3 tasks = getSelectedTasks();
        if (tasks.size() == 0) return;

        final DataManager dataManager = getDataSource();

        GoalDialogs.showGoalChooser((BaseActivity) getFragment().getActivity(),
                goal -> applyOptionToAll(tasks, dataManager, goal));
    }

    /**
     * A plain row click on a task opens its detail screen.
     */
    @Override
    protected void onRowClick(View view, ModelListItem item) {
        if (item instanceof BaseTaskItem) {
            TaskDetailActivity.start(getFragment().getActivity(), ((BaseTaskItem) item).getModel());
        }
    }

    /**
     * Repeat, project and low tasks open the action dialog, and dismissing it reloads and rebinds
     * the list whatever was chosen. System tasks open the detail screen; other types and non-task
     * rows are reported.
     */
    @Override
    public void onItemClicked(RecyclerView.ViewHolder holder) {
        Task task = taskOf(holder);
        if (task != null &&
                (task.getTaskType().isRepeatType()
                        || task.getTaskType().isProjectType()
                        || task.getTaskType().isLowType())
        ) {
            TaskActionDialog taskActionDialog = new TaskActionDialog(getContext(), task, new TaskActionDialog.ActionListener() {
                @Override
                public void onActionSelected(int option) {
                    applyMenuOption(task, option);
                }
            });
            taskActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refresh();
                    notifyDataSetChanged();
                }
            });
            taskActionDialog.show();
        } else if (task != null && task.getTaskType().isSystemType()) {
            notifyDataSetChanged();
            TaskDetailActivity.start(getFragment().getActivity(), task);
        } else {
            MainApp.reportUnexpected();
        }
    }

    /**
     * Repeat and project tasks toggle done and are saved at once. Low and system tasks open the
     * goal chooser, and the picked goal is applied to that one task.
     */
    @Override
    public void onItemLongClicked(RecyclerView.ViewHolder holder) {
        Task task = taskOf(holder);
        if (task != null && (task.getTaskType().isRepeatType() || task.getTaskType().isProjectType())) {
            task.setDone(getDataSource(), task.getDone().isSet() ? false : true);
            getDataSource().saveWithOptions(task, new IntHolder(0));
        } else if (task != null && (task.getTaskType().isLowType() || task.getTaskType().isSystemType())) {
            refresh();
            notifyDataSetChanged();
            GoalDialogs.showGoalChooser((BaseActivity) getFragment().getActivity(),
                    goal -> applyOptionTo(task, goal));
        } else {
            MainApp.reportUnexpected();
        }
    }

    /**
     * The list is refreshed and rebound before the save call.
     */
    private void applyOptionTo(Task task, Goal goal) {
        task.setGoalTime(getDataSource(), goal.getId());
        refresh();
        notifyDataSetChanged();
        getDataSource().saveWithOptions(task, new IntHolder(0));
    }

    /**
     * Ends the selection first, then keeps the tasks for which setGoalTime reports a change; the
     * result is saved only when it is non-empty.
     */
    private void applyOptionToAll(TaskList3 tasks, final DataManager dataManager, final Goal goal) {
        finishSelection();
        ModelList filtered = (TaskList3) tasks.filter((item, position) -> item.setGoalTime(dataManager, goal.getId()), true);
        if (filtered.size() == 0)
            return;
        getDataSource().saveAllWithOptions(filtered.getItemsArray(), new IntHolder(0));
    }

    /**
     * Option 1 sets the goal to today, 2 to tomorrow, 3 to seven days ahead, and 5 clears the
     * deadline; these refresh, rebind and save here. Option 4 opens a range dialog seeded with the
     * current deadline and saves only from its callback. Unknown ids change nothing.
     */
    private void applyMenuOption(Task task, int optionId) {
        DataManager dataManager = getDataSource();
        boolean hasChanged = false;
        switch (optionId) {
            case 1:
                task.updateGoal(dataManager, HumanClockDay.now());
                hasChanged = true;
                break;
            case 2:
                task.updateGoal(dataManager, HumanClockDay.now().addDays(1));
                hasChanged = true;
                break;
            case 3:
                task.updateGoal(dataManager, HumanClockDay.now().addDays(7));
                hasChanged = true;
                break;
            case 4:
                HumanClockDay start = task.getDeadline().getStart().getValue();
                HumanClockDay stop = task.getDeadline().getStop().getValue();
                new DateSelectorDialog(getContext(), start, stop, null, true,
                        (dialog, start1, stop1) -> applyAndNotify(task, dataManager, dialog, start1, stop1))
                        .show();
                break;
            case 5:
                task.updateDeadline(dataManager, null, null);
                hasChanged = true;
            default:
                break;
        }
        if (hasChanged) {
            refresh();
            notifyDataSetChanged();
            dataManager.saveWithOptions(task, new IntHolder(0));
        }

    }

    /**
     * Runs from the date dialog callback; it saves with save rather than saveWithOptions and does
     * not refresh the list.
     */
    private static void applyAndNotify(Task task, DataManager dataManager, DateSelectorDialog dialog, HumanClockDay start, HumanClockDay stop) {
        task.updateDeadline(dataManager, start, stop);
        dataManager.save(task);
    }

    /**
     * Sets the given day as the goal of each selected task and keeps the tasks for which
     * updateGoal returns true. The selection ends first, and only a non-empty result is saved.
     */
    public void applySetting(final HumanClockDay day) {
        ModelList tasks = getSelectedTasks();

        final DataManager dataManager = getDataSource();
        ModelList filtered = (TaskList3) tasks.filter(new ModelList.Filter2<Task>() {
            @Override
            public boolean accept(Task item, int position) {
                return item.updateGoal(dataManager, day);
            }
        }, true);

        finishSelection();
        if (filtered.size() == 0)
            return;
        getDataSource().saveAllWithOptions(filtered.getItemsArray(), new IntHolder(0));
    }

    /**
     * Maps the task type to a row item: low and medium give TaskItem, system gives GoalItem,
     * project gives DefaultItem and repeat gives NoteItem. The checks run in this order, so the
     * first match wins; any other type is reported and falls back to NoteItem.
     */
    protected static BaseTaskItem createRowHolder(Task task, int groupId) {
        TaskTypeField type = task.getTaskType();
        if (type.isLowType())
            return new TaskItem(task, groupId);

        if (type.isMediumType())
            return new TaskItem(task, groupId);

        if (type.isSystemType())
            return new GoalItem(task, groupId);

        if (type.isProjectType())
            return new DefaultItem(task, groupId);


        if (type.isRepeatType())
            return new NoteItem(task, groupId);

        MainApp.reportUnexpected();
        return new NoteItem(task, groupId);
    }

    /**
     * Returns null for detached holders and for non-task rows such as headers, so callers must
     * handle null.
     */
    private Task taskOf(RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return null;
        BaseListAdapter.Section item = getItem(pos);
        return item instanceof BaseTaskItem ? ((BaseTaskItem) item).getModel() : null;
    }

    protected boolean isGroupingEnabledNow() {
        return groupingEnabled;
    }

    /**
     * Every handled action returns true except duplicate, which runs and then passes on to the
     * base class.
     */
    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                confirmDone();
                return true;
            case R.id.menu_delete:
                confirmDelete();
                return true;
            case R.id.menu_choose_goal:
                chooseGoal();
                return true;
            case R.id.menu_priority:
                choosePriority();
                return true;
            case R.id.menu_show_notification:
                showNotification();
                return true;
            case R.id.menu_choose_calendar_day:
                chooseCalendarDay();
                return true;
            case R.id.menu_duplicate:
                duplicateTasks();
                break;
            case R.id.menu_select_all:
                selectAll();
                return true;
            default:
                break;
        }
        return super.onActionItemSelected(item);
    }

    /**
     * During selection a tap on the done box toggles selection instead of changing the task;
     * otherwise the single task goes through the same path confirmDone uses.
     */
    private void toggleDone(View view, int pos, boolean isChecked) {
        BaseListAdapter.Section item = getItem(pos);
        BaseTaskItem holder = (BaseTaskItem) item;
        if (isSelectionActive()) {
            toggleSelection(holder);
            return;
        }
        Task task = holder.getModel();
        setTasksFlag(new TaskList3(new Task[]{task}), isChecked);
    }

    /**
     * Keeps the tasks whose setDone call reports a change and saves only those; it returns false
     * when none changed.
     */
    private boolean setTasksFlag(TaskList3 inner, final boolean flag) {
        final DataManager dataManager = getDataSource();
        ModelList filtered = (TaskList3) inner.filter(new ModelList.Filter2<Task>() {
            @Override
            public boolean accept(Task entity, int item) {
                return entity.setDone(dataManager, flag);
            }
        }, true);
        if (filtered.size() == 0)
            return false;
        getDataSource().saveAllWithOptions(filtered.getItemsArray(), new IntHolder(0));
        return true;
    }


    /**
     * Stores the checklist expansion in the task's prefs and asks for the row to rebind so it
     * shows the new state; prefs.refresh runs after that request.
     */
    private void toggleExpanded(View view, int pos, boolean isChecked) {
        BaseListAdapter.Section item = getItem(pos);
        BaseTaskItem holder = (BaseTaskItem) item;
        if (isSelectionActive()) {
            toggleSelection(holder);
            return;
        }
        Task task = holder.getModel();
        TaskPrefs prefs = new TaskPrefs(getDataSource(), task);
        prefs.setChecklistExpanded(isChecked);
        notifyItemChanged(pos);
        prefs.refresh();

    }
}
