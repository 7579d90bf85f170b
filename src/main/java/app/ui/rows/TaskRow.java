/*
 * Binds one Task into a list row. The constructor looks up each optional sub-view once and
 * attaches the config's listeners. bindRow then fills the row in a fixed order: image, type icon
 * or done checkbox, checklist, priority, then the detail sections. Each bind helper hides its view
 * when there is nothing to show and returns whether it showed something; bindRow uses these
 * results to toggle section layouts, the bottom padding and the left spacer. Finally it rebuilds
 * RelativeLayout rules so each visible block sits below the one before it. TaskRowItem pairs the
 * task with the DataManager that resolves its attachments, and TaskRowConfig holds the listeners
 * and theme colours shared by rows.
 */
package app.ui.rows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.viewholder.RowViewHolder;

import picker.DatePickerHost;

import cb.CheckListContract;
import cb.CheckListMode;
import cb.CheckListPresenter;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;

import app.helpers.ThemeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.manager.DataManager;
import app.manager.ImageManager;

import app.model.Attachment;
import app.model.CalcSchedule;
import app.model.Check;
import app.model.CheckList;
import app.model.EntryList;
import app.model.RepeatCondition;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.Task;
import app.model.TaskPrefs;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.views.ProgressIconView;
import org.ixvavel.android.views.detail.checks.CheckListDetailView;

import app.model2.DayField;
import app.model2.MaterialColorPicker;
import app.model2.PriorityField;
import app.model2.TaskFlags;
import app.model2.TaskTypeField;

import app.format.DateText;

import app.clock.HumanClockDay;

import app.log.Logger;

import app.model3.ModelList;

import app.util.CurrencyFormatter;
import app.util.DurationFormatter;

/**
 * ViewHolder for a task row.
 * This class allows to bind data to the components of the task list row.
 */
public class TaskRow extends RowViewHolder implements View.OnClickListener, View.OnLongClickListener, CheckListContract.Listener {

    /**
     * Row model of one task. Besides the task it keeps the DataManager that every bind step passes
     * to the task's attachment query to resolve checks, reminds, tags, label, image and repeat
     * condition.
     */
    public static class TaskRowItem extends RowViewHolder.RowModel<Task, TaskRowItem> {

        /**
         * Holds a DataManager, not an id, despite its name; getTaskId returns this manager and the
         * row code passes it wherever attachments are resolved.
         */
        private final DataManager taskId;

        public TaskRowItem(@NonNull DataManager taskId, @NonNull Task task) {
            super(task);
            this.taskId = taskId;

            // The colour is resolved from the task's attachments once, when the item is built, not
            // on each bind.
            setColor(task.getAttachmentQuery().resolveColorValue(taskId));
        }

        public DataManager getTaskId() {
            return taskId;
        }

        /**
         * Stores the flag through the base model's selected state and returns its result, so calls
         * can be chained.
         */
        public TaskRowItem withExpanded(boolean checked){
            return super.setSelected(checked);
        }
    }

    /**
     * Settings shared by the rows of one list. TaskRow reads the done and expand listeners in its
     * constructor and again on every bind, so a listener changed later takes effect at the next
     * bind.
     */
    public static class TaskRowConfig extends RowViewHolder.RowStyle {

        private CompoundButton.OnCheckedChangeListener doneListener;
        private CompoundButton.OnCheckedChangeListener expandListener;

        /**
         * Read only by recycle, which calls it directly.
         */
        private CheckListContract.Listener checkListDetailListener;
        /**
         * May stay null; onClick and onLongClick check it before forwarding a check id.
         */
        private CheckActionListener checkActionListener;

        /**
         * Both default to true, so the path label and the header line show unless a caller turns
         * them off.
         */
        private boolean pathBackgroundEnabled = true;
        private boolean showHeader = true;

        /**
         * Theme colours picked by bindDeadline from the deadline's status flags; resolved once
         * here, so a row needs a new config to follow a changed theme.
         */
        private int overdueColor;
        private int todayColor;
        private int futureColor;

        public TaskRowConfig(@NonNull Context context) {
            super(context);

            // Each value comes from the theme of the context passed in, so rows styled with this
            // config match that context's theme.
            overdueColor = ThemeHelper.resolveThemeAttribute(context, R.attr.ixvavelColorDeadlineOverdue);
            todayColor = ThemeHelper.resolveThemeAttribute(context, R.attr.ixvavelColorDeadlineToday);
            futureColor = ThemeHelper.resolveThemeAttribute(context, R.attr.ixvavelColorDeadlineFuture);
        }

        public int getFutureColor() {
            return futureColor;
        }

        public int getOverdueColor() {
            return overdueColor;
        }

        public int getTodayColor() {
            return todayColor;
        }

        public CompoundButton.OnCheckedChangeListener getDoneListener() {
            return doneListener;
        }

        public CompoundButton.OnCheckedChangeListener getExpandListener() {
            return expandListener;
        }

        public boolean isPathBackgroundEnabled() {
            return pathBackgroundEnabled;
        }

        /**
         * The setters return this, so a config can be built in one chained expression.
         */
        public TaskRowConfig setDoneListener(CompoundButton.OnCheckedChangeListener doneListener) {
            this.doneListener = doneListener;
            return this;
        }

        public TaskRowConfig setExpandListener(CompoundButton.OnCheckedChangeListener expandListener) {
            this.expandListener = expandListener;
            return this;
        }

        public TaskRowConfig setCheckListDetailListener(CheckListContract.Listener checkListDetailListener) {
            this.checkListDetailListener = checkListDetailListener;
            return this;
        }

        public TaskRowConfig setPathBackgroundEnabled(boolean pathBackgroundEnabled) {
            this.pathBackgroundEnabled = pathBackgroundEnabled;
            return this;
        }

        public TaskRowConfig setCheckActionListener(CheckActionListener checkActionListener) {
            this.checkActionListener = checkActionListener;
            return this;
        }

        public boolean isShowHeader() {
            return showHeader;
        }

        public TaskRowConfig setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }
    }

    /**
     * Row settings of a task list adapter: its row callbacks, check listener and grouping.
     */
    public static class Builder extends TaskRowConfig {

        private Callbacks callbacks;
        private DatePickerHost.Callbacks dateCallbacks;
        private Callbacks swipeCallbacks;
        private boolean groupingEnabled;

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder setCallbacks(Callbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * One listener serves both the done checkbox and the expand button; it tells them apart by
         * view id.
         */
        public Builder setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
            setDoneListener(listener);
            setExpandListener(listener);
            return this;
        }

        public Builder setDateCallbacks(DatePickerHost.Callbacks dateCallbacks) {
            this.dateCallbacks = dateCallbacks;
            return this;
        }

        public Builder setSwipeCallbacks(Callbacks swipeCallbacks) {
            this.swipeCallbacks = swipeCallbacks;
            return this;
        }

        public Builder setGroupingEnabled(boolean groupingEnabled) {
            this.groupingEnabled = groupingEnabled;
            return this;
        }
    }

    /**
     * Row actions handled by the list that owns the row.
     */
    public interface Callbacks {

        void onDoneClicked();
    }

    public interface CheckActionListener {

        /**
         * checkId is parsed from the row's hidden id text and is null when that text view is
         * missing.
         */
        void onCheckClick(Long checkId);

        /**
         * Callback for checkbox long press.
         *
         * @return returns true only when long press was proceeded
         */
        boolean onCheckLongClick(Long checkId);
    }

    /**
     * IDs for checklist titles in collapsed layout.
     * Number of identifiers is max number of lines for displayed checks.
     */
    private final int[] taskCheckTitleIds = new int[]{
            R.id.task_checks_title1,
            R.id.task_checks_title2,
            R.id.task_checks_title3
    };

    /**
     * Null when the layout has no done checkbox; bindTaskState then returns at once and leaves the
     * type icons untouched.
     */
    private final MaterialCheckBox doneCheckBox;
    /**
     * updateCheckList sets its visibility; bindRow then reads that visibility to choose whether
     * the title and the first detail block end before this button or before the end padding.
     */
    private final MaterialCheckBox expandCollapseButton;

    private final View tagListLayout;
    private final ViewGroup tagListContainer;
    private final View repeatConditionLayout;
    private final TextView repeatConditionText;
    private final View deadlineLayout;
    private final TextView deadlineText;
    private final ImageView priorityIcon;

    private final View overdueTypeLayout;
    private final TextView overdueTypeText;

    private final View needLayout;
    private final TextView needText;

    private final View remindsLayout;
    private final TextView remindsText;

    private final View doneInfoLayout;
    private final TextView doneInfoText;

    private final View pathLayout;
    private final TextView pathText;

    private final FrameLayout checkListCollapsedLayout;
    private final FrameLayout checkListExpandedLayout;

    /**
     * Stacked in this order by bindRow: each visible view is placed below the last visible one
     * before it, so reordering this array reorders the row.
     */
    private final View[] rowViews;

    /**
     * Left column is displayed only when left part has more elements than the one at the right column.
     */
    private final View rowLeftColumn;
    /**
     * Shown only when at least one detail section is visible, so a row with only a title gets no
     * extra space below.
     */
    private final View paddingBottom;
    /**
     * Its alpha marks a row with a done date: 0.5 while done info is shown, 1.0 otherwise.
     */
    private final View rowAlpha;

    private final View imageLayout;
    private final ImageView rowImage;
    /**
     * Pixel size and corner radius asked of the image cache when it makes the row thumbnail.
     */
    private final int imageSize;
    private final int imageRound;

    /**
     * Kept across binds of a recycled row and rebuilt only when the bound Task instance changes or
     * the checklist is hidden.
     */
    private CheckListPresenter checkListPresenter;
    private CheckListDetailView checkListDetailView;

    public TaskRow(@NonNull View v, @NonNull TaskRowConfig style) {
        super(v, style);

        rowAlpha = findView(R.id.row_alpha);
        rowLeftColumn = findView(R.id.row_left_column_space);

        doneCheckBox = (MaterialCheckBox) findView(R.id.task_done);
        if (doneCheckBox != null) {
            // The listener comes from the shared config; bindTaskState detaches and reattaches it
            // around each state update.
            doneCheckBox.setOnCheckedChangeListener(style.getDoneListener());
        }

        expandCollapseButton = (MaterialCheckBox) findView(R.id.row_expanded_collapsed_button);
        if (expandCollapseButton != null) {
            expandCollapseButton.setOnCheckedChangeListener(style.getExpandListener());
        }

        tagListLayout = findView(R.id.task_tag_list_layout);
        tagListContainer = (ViewGroup) findView(R.id.task_tag_list);

        repeatConditionLayout = findView(R.id.task_repeat_condition_layout);
        repeatConditionText = (TextView) findView(R.id.task_repeat_condition);

        deadlineLayout = findView(R.id.task_deadline_layout);
        deadlineText = (TextView) findView(R.id.task_deadline);
        priorityIcon = (ImageView) findView(R.id.task_priority_icon);

        overdueTypeLayout = findView(R.id.task_overdue_type_layout);
        overdueTypeText = (TextView) findView(R.id.task_overdue_type);

        needLayout = findView(R.id.task_need_layout);
        needText = (TextView) findView(R.id.task_need);

        remindsLayout = findView(R.id.task_reminds_layout);
        remindsText = (TextView) findView(R.id.task_reminds);

        doneInfoLayout = findView(R.id.task_done_info_layout);
        doneInfoText = (TextView) findView(R.id.task_done_info);

        pathLayout = findView(R.id.task_path_layout);
        pathText = (TextView) findView(R.id.task_path);

        checkListCollapsedLayout = (FrameLayout) findView(R.id.row_check_list_collapsed);
        checkListExpandedLayout = (FrameLayout) findView(R.id.row_check_list_expanded);

        paddingBottom = findView(R.id.padding_bottom);

        // Options view is looked up here only; its visibility is left to other code and only read
        // when stacking.
        rowViews = new View[]{getBodyView(), checkListCollapsedLayout, checkListExpandedLayout, findView(R.id.row_options)};

        imageLayout = findView(R.id.row_image_layout);
        rowImage = (ImageView) findView(R.id.row_image);
        // getDimension returns pixels as a float; the cast drops the fraction.
        imageSize = (int) getContext().getResources().getDimension(R.dimen.ixvavelTaskRowImageSize);
        imageRound = (int) getContext().getResources().getDimension(R.dimen.ixvavelTaskRowImageRound);

    }

    /**
     * Shows the checklist collapsed, expanded or not at all. It is hidden for low-type tasks, done
     * tasks and tasks with no checks; e.g. an open task with three checks shows it, the same task
     * once done does not.
     */
    private void updateCheckList(@NonNull TaskRowItem row) {
        if (checkListCollapsedLayout == null) return;

        final Task task = row.getItem();
        final CheckList checks = task.getAttachmentQuery().resolveChecksFor(row.getTaskId());

        final boolean showChecks = !task.getTaskType().isLowType()
                && !task.getDone().isSet()
                && (checks != null && checks.size() != 0);

        // Hiding drops the presenter and clears the expanded layout, so showing the list again
        // later builds a fresh presenter and view.
        if (!showChecks) {
            expandCollapseButton.setVisibility(View.GONE);
            checkListCollapsedLayout.setVisibility(View.GONE);
            if (checkListExpandedLayout != null) {
                if (checkListDetailView != null) {
                    checkListDetailView = null;
                }
                checkListPresenter = null;
                checkListExpandedLayout.removeAllViews();
                checkListExpandedLayout.setVisibility(View.GONE);
            }
            return;
        }

        // reading expansion of the check list
        final boolean expanded = TaskPrefs.isChecklistExpanded(task);

        expandCollapseButton.setVisibility(View.VISIBLE);
        // Detaching first keeps setChecked from firing the expand listener as if the user had
        // toggled it; the config listener is attached again afterwards.
        expandCollapseButton.setOnCheckedChangeListener(null);
        expandCollapseButton.setChecked(expanded);
        expandCollapseButton.setOnCheckedChangeListener(getStyle().getExpandListener());

        // choosing visibility for collapsed/expanded checks
        if (expanded) {
            // expand check list
            checkListCollapsedLayout.setVisibility(View.GONE);
            checkListExpandedLayout.setVisibility(View.VISIBLE);
            // The button is rotated 0 degrees when expanded and 90 when collapsed.
            expandCollapseButton.setRotation(0);

            bindExpandedChecks(row);
        } else {
            // collapsed check list
            checkListExpandedLayout.setVisibility(View.GONE);
            checkListCollapsedLayout.setVisibility(View.VISIBLE);
            expandCollapseButton.setRotation(90);

            bindCollapsedChecks(checks);
        }
    }

    /**
     * Rebuilds the collapsed summary: a fresh stub is inflated on every bind, with a progress icon
     * and up to three undone check titles.
     */
    private void bindCollapsedChecks(@NonNull CheckList checks) {
        checkListCollapsedLayout.removeAllViews();

        // adding check list stub
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.row_checks_collapsed, null);
        checkListCollapsedLayout.addView(v);

        final ArrayList<Check> undone = new ArrayList<>();

        // counting done checks and collecting undone checks
        int doneCount = 0;
        for (int i = 0; i < checks.size(); i++) {
            final Check check = checks.get2(i);
            if (check.getDone().isSet()) {
                doneCount++;
            } else {
                // Only undone checks at positions 0 to 2 are collected, not the first three undone
                // ones: for checks [done, undone, done, undone] only position 1 is listed, since
                // position 3 is past the three title slots.
                if (i < taskCheckTitleIds.length) {
                    undone.add(check);
                }
            }
        }

        final ProgressIconView progressIconView = v.findViewById(R.id.task_checks_progress_icon);
        // With no done check the progress icon is hidden; otherwise it gets the total and the done
        // count, e.g. setProgress(4, 2).
        if (doneCount == 0) {
            progressIconView.setVisibility(View.GONE);
        } else {
            progressIconView.setVisibility(View.VISIBLE);
            progressIconView.setProgress(checks.size(), doneCount);
        }

        for (int i = 0; i < taskCheckTitleIds.length; i++) {
            final TextView checkTitleText = v.findViewById(taskCheckTitleIds[i]);
            if (i < undone.size()) {
                final Check check = undone.get(i);

                if (doneCount == checks.size()) {
                    // render check items as striked-through
                    checkTitleText.setText(
                            "— " + Html.fromHtml("<strike>" + check.getTitle() + "</strike>"),
                            TextView.BufferType.SPANNABLE);
                } else {
                    checkTitleText.setText("— " + check.getTitle());
                }
            } else {
                // no more checks
                checkTitleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the presenter while the row shows the same Task instance (a reference comparison).
     * Otherwise it clears the layout, creates a VIEW-mode presenter with a new detail view, and
     * sets this row as its listener.
     */
    private void bindExpandedChecks(@NonNull TaskRowItem row) {
        final Task task = row.getItem();

        // check if the check list presenter is initialized for this task
        if (checkListPresenter == null || checkListPresenter.getTask() != task) {

            checkListExpandedLayout.removeAllViews();

            // initialize check list presenter
            checkListPresenter = new CheckListPresenter(
                    row.getTaskId(),
                    task,
                    CheckListMode.VIEW);

            checkListDetailView = new CheckListDetailView(getContext());

            checkListExpandedLayout.addView(checkListDetailView,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );

            checkListPresenter.setView(checkListDetailView);
            checkListPresenter.setListener(this);
        }
    }

    // return true when a deadline is shown
    private boolean bindDeadline(Task task) {
        if (task.getTaskType().isSystemType()) {
            deadlineText.setVisibility(View.GONE);
            return false;
        }

        final TaskFlags deadline = task.getDeadline();
        final String deadlineS = DateText.formatRange(getContext(), task.getDeadline().toDeadline(), 2);

        if (TextUtils.isEmpty(deadlineS)) {
            deadlineText.setVisibility(View.GONE);
            return false;
        } else {
            deadlineText.setVisibility(View.VISIBLE);
            deadlineText.setText(deadlineS);
        }

        final int color;
        final int flags = deadline.getFlags();

        // TaskFlags.computeIntervalFlags returns 4 when today lies within the deadline span, e.g.
        // a span from yesterday to tomorrow, which gets the today colour. A value with bit 2 or 1
        // gets the overdue colour, and any other value the future colour.
        if (DayField.hasFlag(flags, 4)) {
            color = getStyle().getTodayColor();
        } else if (DayField.hasFlag(flags, 2)
                || DayField.hasFlag(flags, 1)) {
            color = getStyle().getOverdueColor();
        } else {
            color = getStyle().getFutureColor();
        }

        deadlineText.setTextColor(color);
        return true;
    }

    /**
     * Resets the schedule, note and motivation icons and the done checkbox to hidden, then shows
     * one of them by task type, tested in this order: repeat or project, system, medium, low.
     */
    private void bindTaskState(Task task) {
        if (doneCheckBox == null) {
            // not found parent view
            return;
        }
        final View scheduleIcon = findView(R.id.task_is_schedule);
        if (scheduleIcon != null) {
            scheduleIcon.setVisibility(View.GONE);
        }
        final View noteIcon = findView(R.id.task_is_note);
        if (noteIcon != null) {
            noteIcon.setVisibility(View.GONE);
        }
        final View motivationIcon = findView(R.id.task_is_motivation);
        if (motivationIcon != null) {
            motivationIcon.setVisibility(View.GONE);
        }

        doneCheckBox.setVisibility(View.GONE);

        // remove old listener before the state update
        doneCheckBox.setOnCheckedChangeListener(null);

        final TaskTypeField type = task.getTaskType();

        if (type.isRepeatType() || type.isProjectType()) {
            doneCheckBox.setVisibility(View.VISIBLE);
            // The done listener is reattached only in this branch, so only repeat and project rows
            // react to the checkbox.
            doneCheckBox.setChecked(task.getDone().hasValue());
            doneCheckBox.setOnCheckedChangeListener(getStyle().getDoneListener());
        } else if (type.isSystemType() && scheduleIcon != null) {
            scheduleIcon.setVisibility(View.VISIBLE);
        } else if (type.isMediumType() && motivationIcon != null) {
            motivationIcon.setVisibility(View.VISIBLE);
        } else if (type.isLowType() && noteIcon != null) {
            noteIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows a thumbnail of the task's first attachment. The manager's attach cache makes a scaled,
     * rounded file; if it gives no file or the file does not exist, the image area is hidden. The
     * file is decoded on every bind.
     */
    private void bindImage(@NonNull TaskRowItem row) {
        if (imageLayout == null || rowImage == null) return;

        ImageManager imageManager = row.getTaskId().getAttachCache();

        final Attachment attachment = row.getItem().getAttachmentQuery().firstAttachment(row.getTaskId());
        if (attachment == null) {
            // no image assigned
            imageLayout.setVisibility(View.GONE);
        } else {
            final File imageFile = imageManager.createScaledFile(attachment, imageSize, imageRound);

            if (imageFile == null || !imageFile.exists()) {
                // image preview was not generated
                imageLayout.setVisibility(View.GONE);
            } else {
                final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                rowImage.setImageBitmap(bitmap);
                imageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collects the needed time (seconds, only when above 0) and money (only when the amount is
     * above 0). It joins them with the delimiter string, trimmed and followed by one space, and
     * puts the result into the task_row_need format; with neither part, the text is hidden.
     */
    private boolean bindNeeds(Task task) {
        final List<String> needs = new ArrayList<>();
        if (task.getNeed().getTime().hasValue()
                && task.getNeed().getTime().getValue() > 0) {
            needs.add(DurationFormatter.formatDuration(getContext(), task.getNeed().getTime().getValue(), true));
        }

        if (task.getNeed().getMoney().hasValue()
                && task.getNeed().getMoney().getAmount() > 0) {
            needs.add(CurrencyFormatter.formatAmount(getContext(), task.getNeed().getMoney().getValue()));
        }

        if (needs.size() == 0) {
            needText.setVisibility(View.GONE);
            return false;
        }
        needText.setVisibility(View.VISIBLE);

        final String delimiter = getContext().getString(R.string.task_row_need_delimiter).trim() + ' ';
        final String s = getContext().getString(R.string.task_row_need, TextUtils.join(delimiter, needs.toArray()));
        needText.setText(s);
        return true;
    }

    /**
     * Only scheduled tasks show an overdue type, and only when its display text is not empty; the
     * result counts toward the left column in bindRow.
     */
    private boolean bindOverdueType(Task task) {

        final boolean action = task.isScheduled();
        final String overdueTypeS = action ? task.getOverdue().getDisplayText(getContext()) : "";

        if (!action || TextUtils.isEmpty(overdueTypeS)) {
            overdueTypeLayout.setVisibility(View.GONE);
            return false;
        } else {
            overdueTypeLayout.setVisibility(View.VISIBLE);
            overdueTypeText.setText(overdueTypeS);
            return true;
        }
    }

    /**
     * Shows the label resolved from the task's attachments on a rounded rectangle in the row
     * colour at alpha 50 of 255. The corner radius is twice the style radius. It is hidden when
     * the config turns paths off or no label resolves.
     */
    private boolean bindPath(TaskRowItem row) {

        if (!getStyle().isPathBackgroundEnabled()) {
            // path is not rendered by options
            pathText.setVisibility(View.GONE);
            return false;
        }
        String path = row.getItem().getAttachmentQuery().resolveLabel(row.getTaskId());
        if (path == null) {
            pathText.setVisibility(View.GONE);
            return false;
        }

        float r = getStyle().getRadius() * 2f;
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        gd.setColor(row.getColor2());
        gd.setAlpha(50);

        pathText.setBackground(gd);
        pathText.setText(path);
        pathText.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Unset priority hides the icon. Otherwise getIndex selects one of the five theme attributes
     * in PriorityField.priorityIcons, which is resolved against the current theme.
     */
    private void bindPriority(Task task) {
        if (priorityIcon == null) return;

        final PriorityField priority = task.getPriority();
        if (priority.isNull()) {
            priorityIcon.setVisibility(View.GONE);
        } else {
            priorityIcon.setVisibility(View.VISIBLE);

            final int resId = ThemeHelper.getThemeResourceId(getContext(),
                    PriorityField.priorityIcons[priority.getIndex()]);
            priorityIcon.setImageResource(resId);
        }
    }

    /**
     * Reminds are resolved from the task's attachments; an empty or missing list hides the section
     * and returns false. Otherwise the names come from EntryList.formatNames, not from the
     * resolved list.
     */
    private boolean bindReminds(DataManager taskId, Task task) {
        final ModelList<?> entryList = task.getAttachmentQuery().resolveRemindsFor(taskId);

        if (entryList == null || entryList.size() == 0) {
            if (remindsLayout != null) {
                remindsLayout.setVisibility(View.GONE);
            }
            return false;
        }

        remindsText.setText(EntryList.formatNames(taskId, task));
        if (remindsLayout != null) {
            remindsLayout.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Only project-type tasks with a resolved repeat condition show one. The description is set
     * even when empty, but the method returns true only for a non-empty description, and bindRow
     * sets the layout from that.
     */
    private boolean bindRepeatCondition(DataManager taskId, Task task) {
        if (!task.getTaskType().isProjectType()) {
            return false;
        }

        RepeatCondition repeatCondition = task.getAttachmentQuery().resolveRepeatCondition(taskId);
        if (repeatCondition == null) {
            return false;
        }
        final String r = repeatCondition.getDescription(taskId.getContext());

        if (repeatConditionText != null) {
            repeatConditionText.setText(r);
        }
        return !TextUtils.isEmpty(r);
    }

    private void bindExtras(Task task) {
    }

    /**
     * Bind assigned tags
     *
     * @return Returns true when at least one tag is assigned
     */
    private boolean bindTags(@NonNull TaskRowItem row) {
        if (tagListContainer == null) {
            return false;
        }

        ModelList<TagInModel> tagList = row.getItem().getAttachmentQuery().resolveTagsFor(row.getTaskId());
        if (tagList == null || tagList.size() == 0) {
            tagListLayout.setVisibility(View.GONE);
            return false;
        }

        TagRecord tagModel;
        TextView tagText;
        float r;
        GradientDrawable gd;

        tagListContainer.removeAllViews();
        ModelList<TagRecord> availableTags = row.getTaskId().getTagCache().openTagTable();

        // iterating through all tags assigned to the task
        for (TagInModel taskTag : tagList) {

            // finding the tag model
            tagModel = availableTags.findById(taskTag.getTag().getId());

            if (tagModel == null) {
                Logger.error();
                continue;
            }

            if (tagModel.getColor().isNull()) {
                // A tag with no colour gets a picked colour stored on the cached TagRecord itself,
                // so later binds reuse that colour.
                tagModel.getColor().setValue(MaterialColorPicker.pickColor(getContext()));
            }

            final CheckBox v = new Chip(getContext());
            v.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setText(tagModel.getContent().getTitle().getValue());

            View tagLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_item, null);

            tagText = tagLayoutView.findViewById(R.id.view_tag_item_text);
            tagText.setText(tagModel.getContent().getTitle().getValue());
            tagText.setTextColor(getContext().getResources().getColor(R.color.material_grey_250));

            r = getStyle().getRadius() * 2f;
            gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            gd.setColor(tagModel.getColor().getValue());
            gd.setAlpha(200);

            tagText.setBackground(gd);
            tagListContainer.addView(tagLayoutView);
        }

        return true;
    }

    /**
     * Reads identifier from view holder in the check list.
     */
    private Long readCheckId(@NonNull View v) {
        final TextView idText = v.findViewById(R.id.check_done_id);
        if (idText == null) {
            MainApp.logError();
            return null;
        }
        return Long.parseLong(idText.getText().toString());
    }

    @Override
    protected int getTitleMaxLines(RowModel model) {
        // Low and medium types get 5, 10 or 20 title lines for the minimal, normal and large
        // formats; other types get 1, 2 or 5. A format not listed falls through to 1 for any type.
        if (!(model instanceof TaskRowItem)) return super.getTitleMaxLines(model);
        final TaskTypeField s = ((TaskRowItem) model).getItem().getTaskType();

        if (s.isLowType() || s.isMediumType()) {
            switch (getStyle().getTimeFormat()) {
                case "minimal":
                    return 5;
                case "normal":
                    return 10;
                case "large":
                    return 20;
            }
        }

        switch (getStyle().getTimeFormat()) {
            case "minimal":
                return 1;
            case "normal":
                return 2;
            case "large":
                return 5;
        }
        return 1;
    }

    @Override
    protected boolean isStrikeThrough(RowModel model) {
        if (!(model instanceof TaskRowItem)) return super.isStrikeThrough(model);
        // A task's title is struck through exactly when its done value is set.
        return ((TaskRowItem) model).getItem().getDone().isSet();
    }

    /**
     * Order matters: updateCheckList runs before the stacking at the end, since it sets the expand
     * button visibility read there. Each detail section adds to a left or right column count, and
     * that count decides the left spacer.
     */
    public void bindRow(@NonNull TaskRowItem row) {
        super.bind(row);

        final Task task = row.getItem();

        bindImage(row);
        bindExtras(task);
        bindTaskState(task);

        // expanded - collapsed check list depends on task type
        updateCheckList(row);

        bindPriority(task);

        /**
         * Bind all task attachments
         */
        int columnRight = 0;
        int columnLeft = 0;
        boolean hasDetails = false;

        // repeat condition
        final boolean repeatCondition = bindRepeatCondition(row.getTaskId(), task);
        if (repeatConditionLayout != null) {
            if (repeatCondition) {
                repeatConditionLayout.setVisibility(View.VISIBLE);
            } else {
                repeatConditionLayout.setVisibility(View.GONE);
            }
        }

        // Both are bound before the shared layout is set, since the deadline section shows when
        // either a deadline or reminds exist and counts as one right-column item.
        final boolean deadline = bindDeadline(task);
        final boolean reminds = bindReminds(row.getTaskId(), task);

        // enable deadline section when deadline or remind is set
        if (deadline || reminds) {
            deadlineLayout.setVisibility(View.VISIBLE);
            columnRight++;
            hasDetails = true;
        } else {
            deadlineLayout.setVisibility(View.GONE);
        }

        // overdue type
        if (bindOverdueType(task)) {
            columnLeft++;
        }

        // assigned tags
        if (tagListLayout != null) {
            if (bindTags(row)) {
                tagListLayout.setVisibility(View.VISIBLE);
                columnRight++;
                hasDetails = true;
            } else {
                tagListLayout.setVisibility(View.GONE);
            }
        }

        // need resources
        final boolean needs = bindNeeds(task);
        if (needs) {
            needLayout.setVisibility(View.VISIBLE);
            columnRight++;
            hasDetails = true;
        } else {
            needLayout.setVisibility(View.GONE);
        }

        if (bindDoneInfo(task)) {
            doneInfoLayout.setVisibility(View.VISIBLE);
            columnRight++;
            hasDetails = true;
        } else {
            doneInfoLayout.setVisibility(View.GONE);
        }

        if (bindPath(row)) {
            pathLayout.setVisibility(View.VISIBLE);
            columnLeft++;
            hasDetails = true;
        } else {
            pathLayout.setVisibility(View.GONE);
        }

        if (hasDetails) {
            paddingBottom.setVisibility(View.VISIBLE);
        } else {
            paddingBottom.setVisibility(View.GONE);
        }

        if (rowLeftColumn != null) {
            // The spacer shows only when the left side has more sections; e.g. overdue type and
            // path (left 2) with only a deadline (right 1) shows it, while 1 against 1 hides it.
            if (columnLeft > columnRight) {
                rowLeftColumn.setVisibility(View.VISIBLE);
            } else {
                rowLeftColumn.setVisibility(View.GONE);
            }
        }

        // When the expand button is visible, the title layout ends before it; otherwise it ends
        // before the end padding.
        boolean showCollapseButton = (expandCollapseButton.getVisibility() == View.VISIBLE);

        View belowView = findView(R.id.row_title_layout);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        p.addRule(RelativeLayout.START_OF, showCollapseButton ? R.id.row_expanded_collapsed_button : R.id.row_padding_end);

        belowView.setLayoutParams(p);

        boolean paddingTop = true;

        // Each view goes below the last visible one, starting from the title layout. The expanded
        // checklist spans full width and ends the top-row treatment. The first visible view before
        // it ends before the expand button when that button shows. E.g. body, expanded checks and
        // options all visible: body below the title, checks below body, options below checks.
        for (View v : rowViews) {

            boolean visible = (v.getVisibility() == View.VISIBLE);

            p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (v.getId() == R.id.row_check_list_expanded) {
                p.addRule(RelativeLayout.BELOW, belowView.getId());
                paddingTop = false;
            } else {
                p.addRule(RelativeLayout.ALIGN_START, R.id.row_title_layout);
                p.addRule(RelativeLayout.START_OF, R.id.row_padding_end);
                p.addRule(RelativeLayout.BELOW, belowView.getId());
            }

            // addRule with a verb already set replaces it, so this overrides the START_OF rule set
            // just above.
            if (visible && paddingTop) {
                p.addRule(RelativeLayout.START_OF, showCollapseButton ? R.id.row_expanded_collapsed_button : R.id.row_padding_end);
                paddingTop = false;
            }
            v.setLayoutParams(p);

            if (visible) {
                belowView = v;
            }
        }
    }

    /**
     * System-type tasks show their schedule's last repeat date, and only when its day number is
     * lower than today's. Other tasks show their done time when it is set. A shown date also dims
     * the row to alpha 0.5; no date resets the alpha to 1.0 and hides the section itself as well.
     */
    public boolean bindDoneInfo(@NonNull Task task) {
        // done info
        final String doneS;

        if (task.getTaskType().isSystemType()) {
            // show schedule done date
            final CalcSchedule schedule = task.getCalcScheduleValue();
            if (schedule == null) {
                MainApp.logError();
                doneS = null;
            } else {
                final HumanClockDay lastRepeatDate = schedule.getLast().getValue();
                if (lastRepeatDate == null
                        || lastRepeatDate.getDay() >= HumanClockDay.now().getDay()) {
                    // no done dates
                    doneS = null;
                } else {
                    doneS = DateText.formatDateWithTimeStyle(getContext(), lastRepeatDate, 0);
                }
            }
        } else if (task.getDone().isSet()) {
            // show task done date
            doneS = DateText.formatMillisDate(
                    getContext(),
                    task.getDone().getValue(),
                    true,
                    2);
        } else {
            doneS = null;
        }

        if (TextUtils.isEmpty(doneS)) {
            doneInfoText.setText(null);
            doneInfoText.setVisibility(View.GONE);
            doneInfoLayout.setVisibility(View.GONE);

            if (rowAlpha != null) {
                rowAlpha.setAlpha(1.0f);
            }
            return false;
        } else {
            doneInfoText.setVisibility(View.VISIBLE);
            doneInfoText.setText(getContext().getString(R.string.task_row_done_info, doneS));

            if (rowAlpha != null) {
                rowAlpha.setAlpha(0.5f);
            }
            return true;
        }
    }

    public CheckBox getDoneCheckBox() {
        return doneCheckBox;
    }

    /**
     * The title line is the row header; a config with the header off hides it.
     */
    protected void updateRepeatsHeader(@NonNull Task task) {
        if (getTitleView() != null) {
            getTitleView().setVisibility(getStyle().isShowHeader() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public TaskRowConfig getStyle() {
        // The constructor takes a TaskRowConfig, so this cast holds for every TaskRow.
        return (TaskRowConfig) super.getStyle();
    }

    @Override
    public void recycle() {
        // Forwards recycling to the checklist detail listener held by the shared config.
        getStyle().checkListDetailListener.recycle();
    }

    @Override
    public void onClick(View view) {
        // Only the check done button is handled; its check id is read from the clicked view and
        // passed on when a check action listener is set.
        switch (view.getId()) {
            case R.id.check_done_button:
                final Long checkId = readCheckId(view);
                if (getStyle().checkActionListener != null) {
                    getStyle().checkActionListener.onCheckClick(checkId);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns the listener's answer for a check long press; any other view, or no listener,
        // returns false so the press is not consumed.
        switch (view.getId()) {
            case R.id.row_check:
                final Long checkId = readCheckId(view);
                if (getStyle().checkActionListener != null) {
                    return getStyle().checkActionListener.onCheckLongClick(checkId);
                }
                break;
        }
        return false;
    }

    @Override
    protected int getBodyMaxLines(RowModel model) {
        // Uses the same line table as getTitleMaxLines, e.g. a low-type task in the normal format
        // gets 10 body lines, a project task 2.
        if (!(model instanceof TaskRowItem)) return super.getBodyMaxLines(model);
        final TaskTypeField s = ((TaskRowItem) model).getItem().getTaskType();

        if (s.isLowType() || s.isMediumType()) {
            // note and motivation have special format
            switch (getStyle().getTimeFormat()) {
                case "minimal":
                    return 5;
                case "normal":
                    return 10;
                case "large":
                    return 20;
            }
        }

        switch (getStyle().getTimeFormat()) {
            case "minimal":
                return 1;
            case "normal":
                return 2;
            case "large":
                return 5;
        }
        return 1;
    }
}
