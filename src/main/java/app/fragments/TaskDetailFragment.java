/*
 * Shows and edits one task in a scrolling detail screen with these options: type, done state,
 * priority, goal, tags, a check list and a set of option holders (image, deadline, reminders,
 * schedule, repeat, overdue). onCreate binds the attachment queries, and onPostCreate builds the
 * check list controller and the option holders before the setup methods run, because those setup
 * methods end in refreshAllViews, which needs both. Edits change the editable model; option
 * updates, check list changes and goal picks trigger autoSave, while the menu can persist
 * directly. The toolbar menu also adds or removes a custom tab for the saved task through the host
 * TabbedActivity.
 */
package app.fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.detail.CreateScheduleOptionHolder;
import app.detail.DeadlineOptionHolder;
import app.detail.DetailOptionHolder;
import app.detail.DetailOptionList;
import app.detail.ImageOptionHolder;
import app.detail.OverdueTypeOption;
import app.detail.RemindListOption;
import app.detail.RepeatListOption;
import app.detail.ScheduleDeadlineOption;

import app.taskui.BaseFragment2;
import app.taskui.TextDetailFragment;

import app.helpers.GoalDialogs;
import app.helpers.TagDialogs;
import app.helpers.ThemeHelper;

import app.manager.RemindManager;

import app.model.Category;
import app.model.DialogOption;
import app.model.Goal;
import app.model.GoalList2;
import app.model.OptionList2;
import app.model.TagInModelList;
import app.model.TagRecord;
import app.model.Task;

import app.model2.PriorityField;
import app.model2.TaskTypeField;

import app.format.DateText;

import app.tabs.BaseActivity;
import app.tabs.GoalTabHost;
import app.tabs.TabbedActivity;

import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

import app.checklist.CheckListCallbacks;
import app.checklist.CheckListController;
import app.checklist.EditMode;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.log.Logger2;

import org.ixvavel.android.R;
import org.ixvavel.android.views.TextOrIconView;
import org.ixvavel.android.views.detail.checks.CheckListDetailView;
import org.ixvavel.android.views.detail.tags.TagListDetailView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click, checked-change, option-holder and owner listener, so onClick and
 * onCheckedChanged dispatch by view id across every option row.
 */
public class TaskDetailFragment extends TextDetailFragment<Task>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DetailOptionHolder.DetailOptionListener, OwnerListener {

    //UI LAYOUT
    private NestedScrollView scrollView;

    //Controllers and helpers
    private CheckListController checkListController;

    /**
     * TAGS
     */
    private TagListDetailView tagListView;

    /**
     * CHECK LIST
     */
    private CheckListDetailView checkListView;

    /**
     * DONE OPTION
     */
    private View doneLayout;
    /**
     * Its checked state is copied into the model's done calendar by prepareModel, not on each
     * toggle.
     */
    private CheckBox doneCheckBox;
    private TextView typeSummary;

    /**
     * PRIORITY OPTION
     */
    private TextOrIconView priorityButton;

    public TaskDetailFragment() {

    }

    /**
     * Returns null when hosted by another activity type, so callers check before refreshing tabs.
     */
    private TabbedActivity getHostListener() {
        if (getActivity() instanceof TabbedActivity) {
            return (TabbedActivity) getActivity();
        }
        return null;
    }

    /**
     * Re-reads goals, done state, option holders and the check list so that edits made elsewhere
     * show on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshAllViews();
    }

    private void saveTaskChanges() {
        // When the menu path is allowed, it runs this save through runIfAllowed.
        persistTask();
    }

    /**
     * Despite the name, this is the priority dialog's item callback: it stores the picked option's
     * integer value as the task priority and redraws the icon.
     */
    private void onGoalSelected(OptionList2 options, MaterialDialog dialog, View v, int position, CharSequence label) {
        DialogOption priorityItem = options.get(position);

        getEditableModel().getPriority().setValue(Integer.valueOf(priorityItem.getValue()));

        updatePriorityIcon();
    }

    private void onPriorityCleared(MaterialDialog dialog, DialogAction action) {
        // Bound to the dialog's neutral button; a null priority makes updatePriorityIcon draw the
        // default icon dimmed.
        getEditableModel().getPriority().setValue(null);

        updatePriorityIcon();
    }

    /**
     * Change task type
     */
    private void onTypeSelected(OptionList2 options, MaterialDialog dlg, View v, int position, CharSequence text) {
        // The chosen option's value, compared against the current type and the special value
        // 10000.
        final int value = options.get(position).getValue();

        final TaskTypeField taskType = getEditableModel().getTaskType();
        // Picking the type already set does nothing, so it notifies no one and sends no refresh.
        if (taskType.getValue().intValue() == value) return ; // no change

        // This value leaves the task type unchanged and instead asks the first
        // CreateScheduleOptionHolder in the helper to create a schedule; if none is registered,
        // nothing happens.
        if (value == 10000) {
            // create new schedule
            for (DetailOptionHolder optionHolder : getHelper()) {
                if (optionHolder instanceof CreateScheduleOptionHolder) {
                    ((CreateScheduleOptionHolder) optionHolder).createSchedule();
                    break;
                }
            }
            return;
        }

        // Any other value becomes the new type; type-dependent views and the check list limit are
        // then refreshed.
        getEditableModel().setTaskTypeAndNotify(getController(), value);
        updateTypeOption();
        updatePremiumLimit();
    }

    private void openCreateTab() {
        // Refreshes the store's product details for the named SKU first, so the permission check
        // in the callback sees current data.
        getController().getComponentCache().refreshSkuDetailsAndRun("custom_tabs_unlimited", new Runnable() {
            @Override
            public void run() {
                createTabIfAllowed();
            }
        });
    }

    private void createTabIfAllowed() {
        // If the store refuses another custom tab, the pro screen opens instead.
        if (getStore().canAppendCustomTab()) {
            // The tab is keyed by the original, saved model, not by the edited copy.
            getController().getUiTabCache().getOrCreateTaskTab(getOriginalModel());

            if (getHostListener() != null) {
                getHostListener().refreshTabs();
                // Switches to the first tab after the tab list is rebuilt.
                getHostListener().selectTabByIndex(0);
            }
            // Rebuilds the menu so onPrepareOptionsMenu swaps the create item for the delete item.
            refreshOptionsMenu();
        } else {
            getStore().openProScreen();
        }
    }

    private void deleteTab() {
        // Mirrors createTabIfAllowed but needs no store check; the menu then shows the create item
        // again.
        getController().getUiTabCache().removeTaskTab(getOriginalModel());
        if (getHostListener() != null) {
            getHostListener().refreshTabs();
        }
        refreshOptionsMenu();
    }

    public static TaskDetailFragment newInstance(Task model) {
        TaskDetailFragment fragment = new TaskDetailFragment();

        final Bundle args = new Bundle();
        // Stored under the key that loadModelFromArgs reads back.
        args.putParcelable("model", model);

        fragment.setArguments(args);

        return fragment;
    }

    private void setupDoneOption() {
        doneLayout = findView(R.id.detail_option_done_layout);
        doneCheckBox = findView(R.id.detail_option_done);

        // A layout without either view is logged and left without a click handler.
        if (BaseFragment2.anyNull(doneLayout, doneCheckBox)) {
            Logger2.logUnexpected();
            return;
        }

        // Tapping the whole row toggles the checkbox, which then fires onCheckedChanged.
        doneLayout.setOnClickListener(this);

        updateDoneOption();
    }

    /**
     * Runs the same goal loading that refreshAllViews repeats later.
     */
    private void initGoalList() {
        loadGoalOptions();
    }

    private void setupTypeOption() {
        View view = findView(R.id.detail_option_type_layout);
        if (view != null) {
            view.setOnClickListener(this);
        }

        typeSummary = findView(R.id.detail_option_type_summary);

        // Also reaches refreshAllViews, so the done views must already be set up; onPostCreate
        // calls setupDoneOption first.
        updateTypeOption();
    }

    private void setupPriorityOption() {
        priorityButton = findView(R.id.detail_option_priority_button);
        // A layout without the priority button silently skips the option.
        if (priorityButton == null) return;
        priorityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPriorityDialog();
            }
        });

        updatePriorityIcon();
    }

    private void setupTagOption() {
        View button = findView(R.id.detail_option_tag_layout);
        tagListView = findView(R.id.task_tag_list_detail_view);
        // Both views are required; without either, neither gets a click listener.
        if (button == null || tagListView == null) return;
        button.setOnClickListener(this);
        tagListView.setOnClickListener(this);
    }

    private void handleNotificationMenu() {
        // Persists in both branches: through saveTaskChanges when isSaveAllowed passes, and
        // directly when it fails.
        if (!runIfAllowed(this::saveTaskChanges)) {
            persistTask();
        }
    }

    /**
     * Runs the action when isSaveAllowed() passes; returns false without running it otherwise.
     */
    private boolean runIfAllowed(Runnable action) {
        if (!isSaveAllowed()) {
            return false;
        }
        action.run();
        return true;
    }

    private void persistTask() {
        // Saves the editable copy through the controller, bypassing autoSave.
        getController().save(getEditableModel());
    }

    private void refreshAllViews() {
        // Goal options are rebuilt on every refresh, which also repaints the goal-coloured
        // backgrounds.
        loadGoalOptions();
        updateDoneOption();
        getHelper().refreshAll();
        checkListController.refresh();
    }

    private void updateDoneOption() {
        TextView summary = findView(R.id.detail_option_done_summary);

        // The summary is looked up on each call while the other two come from fields; any of them
        // missing is logged and nothing is updated.
        if (BaseFragment2.anyNull(doneLayout, summary, doneCheckBox)) {
            Logger2.logUnexpected();
            return;
        }

        // The listener is detached while syncing, so setting the box from the model does not call
        // onCheckedChanged, which would write back to the model and call this method again.
        doneCheckBox.setOnCheckedChangeListener(null);
        doneCheckBox.setChecked(getEditableModel().getDone().isSet());
        doneCheckBox.setOnCheckedChangeListener(this);

        // The done row shows only for repeat and project task types; for other types it is gone.
        if (getEditableModel().getTaskType().isRepeatType() || getEditableModel().getTaskType().isProjectType()) {
            doneLayout.setVisibility(View.VISIBLE);
        } else {
            doneLayout.setVisibility(View.GONE);
        }

        if (getEditableModel().getDone().isSet()) {
            // When done is set, the summary shows its date formatted by DateText, e.g. a task
            // finished today shows that date in the done-info string.
            summary.setText(getString(R.string.task_row_done_info,
                    DateText.formatMillisDate(getContext(), getEditableModel().getDone().getValue(), true, 2)));
        } else {
            summary.setText(R.string.task_detail_option_done_summary);
        }

    }

    private void loadGoalOptions() {
        final Goal currentGoal = getCurrentGoal();

        // Built fresh on each call and handed to the host activity as its goal picker list.
        final OptionList2 goals = new OptionList2();

        getController().getGoalCache().iterateGoals(new GoalList2.GoalFilter() {
            @Override
            public boolean accept(Category category, Goal goal) {
                String goalTitle = goal.getTitle();
                // Goals in a child category with a positive id get the category as a prefix, e.g.
                // category "Work" and goal "Report" give "Work / Report"; other goals keep their
                // plain title.
                if (category.getRecord().getParent() != null && category.getId() > 0) {
                    goalTitle = category.getTitle() + " / " + goalTitle;
                }

                // The index is the list size before adding, so goals are numbered 0, 1, 2 in
                // iteration order, and the prefixed text is the label.
                goals.add(new GoalItem(goals.size(), goal.getTitle(), goalTitle, goal));
                return false;
            }
        });

        // add create new goal
        String action = getString(R.string.action_goal_new);
        // The final entry, index -1 with an empty Goal, is the create-new action that onGoalChosen
        // tells apart by isNew.
        goals.add(new GoalItem(-1, action, action, new Goal()));

        // select current
        int selectIndex = 0;
        // Picks the first item whose goal id field equals the task's current goal; with no match
        // the first item stays selected.
        for (int i=0; i < goals.size(); i++) {
            GoalItem item = (GoalItem) goals.get(i);

            if (currentGoal.getRecord().getIdField().equals(item.getGoal().getRecord().getIdField())) {
                selectIndex = i;
                break;
            }
        }

        // notify parent
        GoalTabHost host = (GoalTabHost) getActivity();
        // The selection reaches the host only when an activity is attached.
        if (host != null) {
            host.setGoalOptions(goals, selectIndex);
        }

        // background
        if (getContentLayout() != null) {
            // Each view gets its own drawable, built from the current goal's colour; a goal
            // without a colour clears the background.
            getContentLayout().setBackground(createGoalBackground());
        }

        if (getCheckListView() != null) {
            getCheckListView().setBackground(createGoalBackground());
        }
    }

    private void updatePriorityIcon() {
        // Skipped before setup or after detach, since the theme lookup needs a context.
        if (priorityButton == null || getContext() == null) return;

        PriorityField priority = getEditableModel().getPriority();

        // No priority shows the icon at index 2 of the icon table at 70% opacity; a set priority
        // uses the icon at its own index, fully opaque.
        if (priority.isNull()) {
            priorityButton.setAlpha(0.7f);
            priorityButton.setIcon(ThemeHelper.getThemeResourceId(getContext(), PriorityField.priorityIcons[2]));
        } else {
            priorityButton.setAlpha(1.f);
            priorityButton.setIcon(ThemeHelper.getThemeResourceId(getContext(), PriorityField.priorityIcons[priority.getIndex()]));
        }
    }

    private void updateTypeOption() {
        // Quits when the summary, title or description view is absent.
        if (BaseFragment2.anyNull(typeSummary, getTitleView(), getDescriptionView())) return;

        // set summary
        final TaskTypeField taskType = getEditableModel().getTaskType();

        // The type index selects the title hint from a string array, so that array must have an
        // entry for every type index.
        final int type = taskType.getIndex();
        typeSummary.setText(taskType.getLabel(getContext()));

        // adjust rules
        getTitleView().setHint(getStringArrayItem(R.array.task_detail_title_hint, type));

        // desc size
        getDescriptionView().setMinLines(1);
        // Low and medium types allow a description of up to 12 lines, every other type up to 5.
        if (taskType.isLowType() || taskType.isMediumType()) {
            getDescriptionView().setMaxLines(12);
        } else {
            getDescriptionView().setMaxLines(5);
        }

        // A type change can alter the done row's visibility and the option holders, so everything
        // is refreshed.
        refreshAllViews();
    }

    @Override
    public void onOptionChanged(DetailOptionHolder optionHolder) {
        // Called when an option holder changes size; for reminder and repeat lists the scroll view
        // brings their anchor into view.
        if (scrollView == null) return;

        View anchor = null;

        if (optionHolder instanceof RemindListOption) {
            anchor = findView(R.id.detail_option_remind_list_anchor);
        }
        if (optionHolder instanceof RepeatListOption) {
            anchor = findView(R.id.detail_option_repeat_list_anchor);
        }

        if (anchor != null) {
            // Passing the anchor as both child and focused view makes the scroll view scroll to
            // it.
            scrollView.requestChildFocus(anchor, anchor);
        }
    }

    @Override
    public void onOptionShown(DetailOptionHolder optionHolder) {
    }

    /**
     * Runs after the view exists, so the findView calls here and in the setup methods find the
     * inflated layout.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // relay attachment changes
        BaseActivity activity = (BaseActivity) getActivity();

        getEditableModel().getAttachmentQuery().bindTo(getController());

        scrollView = findView(R.id.scroll_view);

        // define options
        checkListController = new CheckListController(getController(), getEditableModel(), getEditableModel().isNew() ? EditMode.EDIT : EditMode.PREVIEW);
        checkListController.bind(getView(), R.id.task_check_list_detail_view, R.id.task_detail_need_view, R.id.task_tag_list_detail_view);

        checkListView = getCheckListView();
        if (checkListView != null) {
            checkListView.setCheckListDetailViewUpgradeToProListener(new CheckListDetailView.UpgradeToProListener() {
                @Override
                public void onUpgradeToPro() {
                    getStore().openProScreen();
                }
            });
        }

        checkListController.setListener(new CheckListCallbacks.Listener() {
            @Override
            public void onChanged() {
                // Every check list change saves through autoSave.
                autoSave();
            }
        });

        DetailOptionList helper = getHelper();

        // Holder order here is the order the helper's loops visit, which decides which
        // CreateScheduleOptionHolder onTypeSelected finds first.
        helper.add(new ImageOptionHolder(activity, (Task) getEditableModel(), findView(R.id.detail_option_image_layout), this));

        helper.add(new DeadlineOptionHolder(this, activity, getEditableModel(), findView(R.id.detail_option_deadline_layout), this));
        helper.add(new RemindListOption(activity, getEditableModel(), findView(R.id.detail_option_remind_list_layout), this));

        helper.add(new CreateScheduleOptionHolder(activity, getEditableModel(), findView(R.id.detail_option_create_schedule_layout), this));
        helper.add(new RepeatListOption(activity, getEditableModel(), findView(R.id.detail_option_repeat_list_layout), this));
        helper.add(new ScheduleDeadlineOption(activity, getEditableModel(), findView(R.id.detail_option_schedule_deadline_layout), this));
        helper.add(new OverdueTypeOption(activity, getEditableModel(), findView(R.id.detail_option_overdue_type_layout), this));

        // These run after the holders and the check list controller exist, because setupTypeOption
        // ends in refreshAllViews.
        setupTagOption();
        setupPriorityOption();
        initGoalList();
        setupDoneOption();
        setupTypeOption();

        helper.refreshAll();

        // Sets the check list's item limit once the store state is known.
        updatePremiumLimit();
    }

    @Override
    public Task prepareModel(Task model) {
         // Syncs the done checkbox into the model before the base class prepares it: checking it
         // on an undone task records the current time, unchecking clears it, and an unchanged box
         // keeps the original completion time.
         if (doneCheckBox.isChecked() != model.getDone().isSet()) {
             model.getDone().setCalendar(doneCheckBox.isChecked() ? Calendar.getInstance() : null);
         }

        return super.prepareModel(model);
    }

    /**
     * Refreshes every holder and the type-dependent views, then saves, each time any option holder
     * reports an update.
     */
    @Override
    public void onOptionUpdated(DetailOptionHolder option) {
        getHelper().refreshAll();
        // refresh type option
        updateTypeOption();

        autoSave();
    }

    public CheckListDetailView getCheckListView() {
        return findView(R.id.task_check_list_detail_view);
    }

    /**
     * Returns null when the goal has no colour; otherwise the colour is blended 80% with the theme
     * background into a plain rectangle.
     */
    protected Drawable createGoalBackground() {
        Integer bgColor = getCurrentGoal().getColor().getValue();
        if (bgColor == null) return null;
        bgColor = ThemeHelper.blendWithBackground(getContext(), bgColor, 0.8f);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(bgColor);

        return gd;
    }

    /**
     * Also repairs the task: when its goal id is not in the goal cache, the default goal is used
     * and written back to the task with setGoalTime, so a getter call can change the model.
     */
    public Goal getCurrentGoal() {
        Task task = getEditableModel();

        if (task == null) {
            Logger2.logUnexpected();
            return getController().getDefaultGoal();
        }

        Goal goal = getController().getGoalCache().getGoal(task.getGoal().getId());
        if (goal == null) {
            Logger2.logError("Goal is null");
            goal = getController().getDefaultGoal();
            task.setGoalTime(getController(), goal.getRecord().getId());
        }

        return goal;
    }

    @Override
    public boolean isSaveAllowed() {
        if (!getStore().canSaveSchedule(getEditableModel())) {
            return false;
        }

        return true;
    }

    @Override
    protected int getDeleteMessageRes() {
        return R.string.task_delete_confirmation;
    }

    @Override
    protected Task loadModelFromArgs() {
        // Falls back to an empty Task, logged as unexpected, when no parcelled model was passed.
        if (getArguments() != null) {
            Task result = getArguments().getParcelable("model");
            if (result != null) {
                return result;
            }
        }

        Logger2.logUnexpected();

        return new Task();
    }

    @Override
    protected void onModelApplied(Task model) {
        super.onModelApplied(model);

        // The menu depends on the model, so it is rebuilt after each model is applied.
        refreshOptionsMenu();
    }

    public void onGoalChosen(GoalItem goal) {
        if (getActivity() == null) return;

        // A new goal starts the create dialog, and the goal created there is assigned; otherwise
        // the picked goal's id is assigned directly. Either path saves and reloads the picker
        // list.
        if (goal.getGoal().isNew()) {
            GoalDialogs.showGoalCreateDialog((BaseActivity) getActivity(), new GoalDialogs.GoalCallback() {
                @Override
                public void onGoalSelected(Goal goal) {
                    getEditableModel().getGoal().setId(goal.getRecord().getId());
                    autoSave();
                    loadGoalOptions();
                }
            });
        } else {
            getEditableModel().getGoal().setId(goal.getGoal().getRecord().getId());
            autoSave();
            loadGoalOptions();
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        // Binds attachment queries for both copies now; onPostCreate binds the editable one again.
        if (getOriginalModel() != null) {
            getOriginalModel().getAttachmentQuery().bindTo(getController());
        }
        if (getEditableModel() != null) {
            getEditableModel().getAttachmentQuery().bindTo(getController());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_detail, container, false);
    }

    /**
     * Dialog option carrying its Goal, so the picker can hand back the whole goal and not only a
     * label.
     */
    public static class GoalItem extends DialogOption {
        private final Goal goal;

        public GoalItem(int index, String name, String label, Goal goal) {
            super(index, name, label);
            this.goal = goal;
        }

        public Goal getGoal() {
            return goal;
        }
    }

    /**
     * DIALOGS
     */
    public void showPriorityDialog() {
        if (getContext() == null) return;

        // build options list
        final OptionList2 options = PriorityField.buildDefaultLabels(getContext());

        // Picking an item sets the priority, the neutral button clears it, and the negative button
        // only closes the dialog.
        new MaterialDialog.Builder(getContext())
                .items(options)
                .itemsCallback((dialog, itemView, position, text) -> onGoalSelected(options, dialog, itemView, position, text))
                .neutralText(R.string.clean)
                .negativeText(R.string.cancel)
                .onNeutral((dialog, action) -> onPriorityCleared(dialog, action))
                .build().show();
    }

    @Override
    public void onSavingChanged(boolean isSaving) {
        super.onSavingChanged(isSaving);

        // Help texts for repeat and schedule deadline are shown only while saving is on.
        setVisibilityOf(isSaving ? View.VISIBLE : View.GONE,
                R.id.detail_option_repeat_list_help,
                R.id.detail_option_schedule_deadline_help);
    }

    public void openTagPicker() {
        // Needs the tag view from setupTagOption and an attached activity.
        if (tagListView == null || getActivity() == null) return;

        // prepare tag list
        final TagInModelList tags = getEditableModel().getAttachmentQuery().resolveTagsFor(getController());

        TagDialogs.TagsCallback callback = new TagDialogs.TagsCallback() {
            @Override
            public void onTagsSelected(ArrayList<TagRecord> others) {
                // The chosen tags replace the task's tag set, then the tag view redraws.
                tags.syncWithTags(others);
                tagListView.refresh();
            }
        };

        // With no tags defined yet, the create dialog opens instead of the selection dialog.
        if (getController().getTagCache().openTagTable().size() == 0) {
            TagDialogs.showCreateTagDialog(getActivity(), getController(), tags, callback);
        } else {
            TagDialogs.showTagSelectDialog(getActivity(), getController(), tags, callback);
        }
    }

    @Override
    public void onEditingChanged(boolean isEditing) {
        super.onEditingChanged(isEditing);

        Log.d("TaskDetailFragment", "Update View Minimal Mode. isMinimalMode=" + isEditing);
        // Editing hides every option header and leaving edit mode shows them again, after which
        // all views refresh.
        setVisibilityOf(!isEditing ? View.VISIBLE : View.GONE
                , R.id.detail_option_type_header
                , R.id.detail_option_repeat_list_header
                , R.id.detail_option_schedule_deadline_header
                , R.id.detail_option_deadline_header
                , R.id.detail_option_overdue_type_header
                , R.id.detail_option_remind_list_header
                , R.id.detail_option_done_header
                , R.id.detail_timed_header
        );

        refreshAllViews();
    }

    public void changeTaskType() {
        if (getActivity() == null) return;

        final Task model = getEditableModel();

        // Uneditable tasks only get a toast and keep their type.
        if (!model.isEditable()) {
            Toast.makeText(getContext(), R.string.task_type_cant_be_changed, Toast.LENGTH_LONG).show();
            return ;
        }

        OptionList2 typeOptions;
        
        // New tasks offer the system type list; saved tasks offer the basic list.
        if (model.isNew()) {
            typeOptions = TaskTypeField.buildSystemOptions(getContext());
        } else {
            typeOptions = TaskTypeField.buildBasicOptions(getContext());
        }

        // With at most two options the type cycles without a dialog: the current index plus one
        // wraps to 0, so with two options index 1 goes to 0 and index 0 to 1. This assumes the
        // type index matches its position in the list.
        if (typeOptions.size() <= 2) {
            // for basic options switch
            int index = model.getTaskType().getIndex();
            index++;
            if (index >= typeOptions.size()) {
                index = 0;
            }

            model.setTaskTypeAndNotify(getController(), typeOptions.get(index).getValue());
            updateTypeOption();
            updatePremiumLimit();

        } else {
            // full options
            final OptionList2 options = typeOptions;
            // Longer lists open a dialog whose choice goes through onTypeSelected, including its
            // special schedule value.
            new MaterialDialog.Builder(getActivity())
                    .items(typeOptions)
                    .itemsCallback((dlg, view, position, text) -> {
                        onTypeSelected(options, dlg, view, position, text);
                    }).build().show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.detail_option_done:
                // Only the done flag's enabled state changes here; prepareModel adjusts the date
                // at save time.
                getEditableModel().getDone().setEnabled(isChecked);
                updateDoneOption();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.detail_option_type_layout:
                changeTaskType();
                break;
            case R.id.detail_option_done_layout:
                // Toggling the box fires onCheckedChanged, which updates the model and the
                // summary.
                doneCheckBox.setChecked(!doneCheckBox.isChecked());
                break;
            case R.id.detail_option_tag_layout:
            case R.id.task_tag_list_detail_view:
                openTagPicker();
                break;
            // No view set up here registers for this id; it opens the pro screen if any view sends
            // its click here.
            case R.id.component_all_button:
                getStore().openProScreen();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The three tab and notification items are consumed here; anything else goes to the base
        // class.
        switch (menuItem.getItemId()) {
            case R.id.menu_main_tab_create:
                openCreateTab();
                return true;
            case R.id.menu_main_tab_delete:
                deleteTab();
                return true;
            case R.id.menu_show_notification:
                handleNotificationMenu();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void updatePremiumLimit() {
        // avoid calling inside finishing activity
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i("TaskDetailFragment", "Activity is finishing already");
            return;
        }

        if (checkListView != null) {
            // Unlimited plans pass -1; otherwise the check list is capped at 3 items.
            checkListView.setPremiumLimit(getStore().hasUnlimitedChecks() ? -1 : 3);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Task task = getEditableModel();
        if (task == null) {
            Logger2.logUnexpected();
            return ;
        }

        // adapt current menu
        MenuItem item = menu.findItem(R.id.menu_show_notification);
        if (item != null) {
            // The notification item shows only when RemindManager says the edited task should
            // remind.
            item.setVisible(RemindManager.shouldRemind(task));
        }

        final Task originalTask = getOriginalModel();
        MenuItem createTabItem = menu.findItem(R.id.menu_main_tab_create);
        MenuItem deleteTabItem = menu.findItem(R.id.menu_main_tab_delete);
        // Tab items change only when both exist and an original model is present; new tasks show
        // neither, and saved ones show create or delete depending on whether their tab already
        // exists.
        if (originalTask != null && createTabItem != null && deleteTabItem != null) {
            if (originalTask.isNew()) {
                // no tabs for new models
                createTabItem.setVisible(false);
                deleteTabItem.setVisible(false);
            } else {
                if (getController().getUiTabCache().findTaskTab(originalTask) != null) {
                    // tab exists
                    createTabItem.setVisible(false);
                    deleteTabItem.setVisible(true);
                } else {
                    // tab does not exists
                    createTabItem.setVisible(true);
                    deleteTabItem.setVisible(false);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveRequested(ToolbarFragment fragment) {
        // Save requests from the toolbar go only to the option holders.
        getHelper().onSaveRequested(fragment);
    }
}
