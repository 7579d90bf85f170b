/*
 * Edits a Goal on a detail screen built on the text-detail base class. The model arrives as the
 * "model" parcelable argument. In onPostCreate each option row (default flag, category, color,
 * deadline, type) is found in the layout, given this fragment as its click listener, and bound
 * from the editable model. Clicks go through onClick to a picker or toggle. Each picker writes its
 * result into the editable model and then rebinds that row's summary. An image option joins the
 * shared option list, and its updates refresh every option and then auto-save.
 */
package app.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import app.clock.HumanClockDay;
import app.data.fields.BooleanField;
import app.dialog.DateSelectorDialog;
import app.detail.DetailOptionHolder;
import app.detail.DetailOptionList;
import app.detail.ImageOptionHolder;
import app.format.DateText;
import app.helpers.AppSettings;
import app.helpers.CategoryDialogs;
import app.model.Category;
import app.model.Goal;
import app.model2.TextField;
import app.model3.ModelList;
import app.tabs.TypedModelDetailActivity;
import app.taskui.BaseFragment2;
import app.taskui.TextDetailFragment;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Holds view references found in onPostCreate. Each bind method returns early while the views it
 * needs are still null, so calling one before setup is a no-op.
 */
public class GoalDetailFragment extends TextDetailFragment<Goal> implements View.OnClickListener, DetailOptionHolder.DetailOptionListener {

    /**
     * Null until initCategoryOption runs; bindCategory does nothing while it is null.
     */
    private TextView categorySummary;

    private ImageView colorSummary;

    /**
     * Found in initDeadlineOption and shown or hidden by bindType according to the goal type.
     */
    private View deadlineLayout;

    private TextView deadlineSummary;

    private TextView typeSummary;

    private TextView isDefaultHeader;

    private TextView isDefaultSummary;

    /**
     * Its change listener is where the default flag is written into the model; a click on the row
     * only flips the box.
     */
    private CheckBox isDefaultCheck;

    private NestedScrollView scrollView;

    /**
     * Background container that bindColor tints with the goal's color.
     */
    private View contentLayout2;

    /**
     * Stores the goal under the "model" key, which loadModelFromArgs reads back.
     */
    public static GoalDetailFragment newInstance(Goal model) {
        GoalDetailFragment fragment = new GoalDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal_detail, container, false);
    }

    @Override
    protected void autoSave() {
        // Runs after an option holder reports an update; it saves with a null argument.
        saveModel(null);
    }

    @Override
    public void onSavingChanged(boolean val) {
        super.onSavingChanged(val);
        // The deadline and default help texts are visible only while the saving flag is true.
        setVisibilityOf(
                val ? View.VISIBLE : View.GONE,
                R.id.detail_option_deadline_help,
                R.id.detail_option_is_default_help
        );
    }

    @Override
    public void onEditingChanged(boolean edit) {
        super.onEditingChanged(edit);

        // Headers use the opposite rule to the help texts: they are hidden while editing and shown
        // otherwise.
        setVisibilityOf(
                edit ? View.GONE : View.VISIBLE,

                R.id.detail_option_type_header,
                R.id.detail_option_deadline_header,
                R.id.detail_option_category_header,
                R.id.detail_option_color_header,
                R.id.detail_option_is_default_header,
                R.id.detail_option_timed_header);
    }

    @Override
    public void onClick(View view) {
        // Only these five rows route here; any other id falls through and nothing happens.
        switch (view.getId()) {
            case R.id.detail_option_category_layout:
                pickCategory();
                break;
            case R.id.detail_option_color_layout:
                showColorPicker();
                break;
            case R.id.detail_option_deadline_layout:
                showDeadlinePicker();
                break;
            case R.id.detail_option_is_default_layout:
                // Flipping the box fires its change listener, which updates the model and the
                // summary, so no model write is needed here.
                isDefaultCheck.setChecked(!isDefaultCheck.isChecked());
                break;
            case R.id.detail_option_type_layout:
                // Advances the type first, so bindType reads the new index when it refreshes the
                // dependent views.
                getEditableModel().getGoalType().selectNext();
                bindType();
                break;
        }
    }

    private void pickCategory() {
        // The chooser hands back a Category; only its id is kept, and bindCategory checks it
        // against the store.
        CategoryDialogs.showCategoryChooser(getActivity(), category -> {
            bindCategory(category.getId());
        });
    }

    private void bindCategory(Long categoryId) {
        if (categorySummary == null) {
            return;
        }
        ModelList categories = getController().getCategoryCache().getCategoryStore();
        // An id missing from the store is stored as null in the model, but the summary shows the
        // entry with id 0. For example, a stored id of 42 that was deleted becomes null, and the
        // summary shows category 0's title.
        Category category = (Category) categories.find(categoryId);
        if (category == null) {
            categoryId = null;
            category = (Category) categories.find(0L);
        }
        getEditableModel().getCategory().setId(categoryId);
        categorySummary.setText(category.getContent().getTitle().getValue());
    }

    private void initCategoryOption() {
        this.categorySummary = (TextView) findView(R.id.detail_option_category_summary);

        View categoryLayout = findView(R.id.detail_option_category_layout);
        if (categoryLayout != null) {
            categoryLayout.setOnClickListener(this);
        }

        // Shows the stored category at startup and clears the id if that category no longer
        // exists.
        bindCategory(getEditableModel().getCategory().getId());
    }

    private void initColorOption() {
        colorSummary = (ImageView) findView(R.id.detail_option_color_summary);

        final View colorLayout = findView(R.id.detail_option_color_layout);
        if (colorLayout != null) {
            colorLayout.setOnClickListener(this);
        }

        // If no color is stored, the row keeps the look it was inflated with.
        bindColor();
    }

    private void initDeadlineOption() {
        deadlineSummary = (TextView) findView(R.id.detail_option_deadline_summary);

        deadlineLayout = findView(R.id.detail_option_deadline_layout);
        if (deadlineLayout != null) {
            deadlineLayout.setOnClickListener(this);
        }

        // Fills the summary at startup; the row may still be hidden later by bindType.
        bindDeadline();
    }

    private void initIsDefaultOption() {
        View optionLayout = findView(R.id.detail_option_is_default_layout);
        if (optionLayout != null) {
            optionLayout.setOnClickListener(this);
        }

        isDefaultHeader = (TextView) findView(R.id.detail_option_is_default_header);
        isDefaultSummary = (TextView) findView(R.id.detail_option_is_default_summary);
        isDefaultCheck = (CheckBox) findView(R.id.detail_option_is_default);
        // The box is checked before the listener is attached, so this initial state does not cause
        // a model write.
        isDefaultCheck.setChecked(getEditableModel().getIsDefault().isTrue());
        isDefaultCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                BooleanField field = getEditableModel().getIsDefault();
                // Checked stores TRUE; unchecked clears the field instead of storing FALSE.
                if (value) {
                    field.setValue(Boolean.TRUE);
                } else {
                    field.clearValue();
                }
                bindIsDefault();
            }
        });

        bindIsDefault();
    }

    private void initTypeOption() {
        View optionLayout = findView(R.id.detail_option_type_layout);
        if (optionLayout != null) {
            optionLayout.setOnClickListener(this);
        }
        typeSummary = (TextView) findView(R.id.detail_option_type_summary);
        bindType();
    }

    /**
     * Public entry for a chosen color: writes it to the model, then repaints both the swatch and
     * the background.
     */
    public void setColor(int value) {
        getEditableModel().getColor().setValue(value);
        bindColor();
    }

    private void bindColor() {
        // Needs both the background container and the swatch; if either is missing, nothing is
        // painted.
        if (BaseFragment2.anyNull(contentLayout2, colorSummary)) {
            return;
        }
        Integer color = getEditableModel().getColor().getValue();
        if (color == null) {
            return;
        }

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // users of the same drawable.
        colorSummary.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        GradientDrawable gr = new GradientDrawable();
        gr.setShape(GradientDrawable.RECTANGLE);
        gr.setColor(color);
        // The background is a flat rectangle in the goal color, with its alpha taken from the app
        // settings.
        gr.setAlpha(AppSettings.getTaskBackgroundAlpha(getContext()));

        contentLayout2.setBackground(gr);
    }

    @Override
    protected Goal loadModelFromArgs() {
        Goal model;
        // A missing argument or a missing model falls back to an empty Goal and logs an error, so
        // the screen still opens.
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
            if (model != null) {
                return model;
            }
        }
        model = new Goal();
        MainApp.logError("Goal can`t be null");
        return model;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Both views are looked up before the option init calls; bindColor needs contentLayout2.
        scrollView = (NestedScrollView) findView(R.id.scroll_view);
        contentLayout2 = findView(R.id.detail_content_layout);

        // Order matters: bindType returns early unless the default-flag views and deadlineLayout
        // exist, so the type option is set up last.
        initIsDefaultOption();
        initCategoryOption();
        initColorOption();
        initDeadlineOption();

        initTypeOption();

        TypedModelDetailActivity activity = (TypedModelDetailActivity) getActivity();
        // getHelper supplies the option list; the image option is added to it, and refreshAll
        // draws every holder once.
        DetailOptionList optionList = getHelper();

        optionList.add(new ImageOptionHolder(
                activity,
                getEditableModel(),
                findView(R.id.detail_option_image_layout),
                this
        ));

        optionList.refreshAll();
    }

    public void showColorPicker() {
        // Without an activity, no dialog can be built, so the call is dropped.
        if (getActivity() == null) return;
        ColorChooserDialog.Builder b = new ColorChooserDialog.Builder(getActivity(), R.string.color_chooser_title)
                .doneButton(R.string.choose)
                .cancelButton(R.string.cancel)
                .customButton(R.string.color_chooser_custom_button)
                .presetsButton(R.string.color_chooser_presets_button)
                .backButton(R.string.back)
                .dynamicButtonColor(false)
                .preselect(getEditableModel().getColor().getValue());

        b.show(getParentFragmentManager());
    }

    @Override
    public void onOptionShown(DetailOptionHolder option) {
    }

    @Override
    public void onOptionUpdated(DetailOptionHolder option) {
        // Every option is redrawn before saving, so views that depend on the changed option stay
        // in step.
        getHelper().refreshAll();
        this.autoSave();
    }

    @Override
    public void onOptionChanged(DetailOptionHolder option) {
    }

    private void bindDeadline() {
        // The row is looked up again here instead of reusing the field, so this works even if
        // initDeadlineOption has not run.
        View deadlineLayout = findView(R.id.detail_option_deadline_layout);
        if (deadlineSummary == null || deadlineLayout == null) {
            return;
        }

        // A deadline with neither end set is always valid: it shows the "always" text instead of a
        // formatted range.
        String summary = getEditableModel()
                .getDeadline().isUndefined() ? getContext().getString(R.string.pretty_date_always) :
                DateText.formatRange(
                        getContext(),
                        getEditableModel().getDeadline()
                                .toDeadline(),
                        3
                );

        deadlineSummary.setText(summary);
    }

    private void bindIsDefault() {
        TextView isDefaultSummary = (TextView) findView(R.id.detail_option_is_default_summary);
        if (anyNull(isDefaultSummary)) {
            return;
        }
        getEditableModel().getIsDefault().isTrue();
    }

    private void bindType() {
        // The help view is not kept in a field; it is looked up on every call.
        TextView isDefaultHelp = (TextView) findView(R.id.detail_option_is_default_help);
        // If any of these views is missing, the whole update is skipped, including the deadline
        // row's visibility.
        if (anyNull(
                typeSummary,
                deadlineLayout, getTitleView(), getDescriptionView(),
                isDefaultHeader, isDefaultSummary,
                isDefaultHelp)) {
            return;
        }

        // The type index selects one entry from each per-type string array; for example, index 1
        // takes the second entry of every array below.
        int goalType = getEditableModel().getGoalType().getIndex();
        // The deadline row is shown only for goal types that have a deadline.
        if (getEditableModel().getGoalType().hasDeadline()) {
            deadlineLayout.setVisibility(View.VISIBLE);
        } else {
            deadlineLayout.setVisibility(View.GONE);
        }

        typeSummary.setText(getStringArrayItem(R.array.goal_detail_option_type_summary, goalType));

        getTitleView().setHint(getStringArrayItem(R.array.goal_detail_title_hint, goalType));

        isDefaultHeader.setText(getStringArrayItem(R.array.goal_detail_option_is_default_header, goalType));
        isDefaultSummary.setText(getStringArrayItem(R.array.goal_detail_option_is_default_header, goalType));
        isDefaultCheck.setContentDescription(getStringArrayItem(R.array.goal_detail_option_is_default_header, goalType));

        isDefaultHelp.setText(
                getStringArrayItem(R.array.goal_detail_option_is_default_help, goalType));

    }


    public void showDeadlinePicker() {
        // The dialog opens on the current start and stop values; its callback writes the chosen
        // range back through applyDeadline.
        TextField date = getEditableModel().getDeadline();
        new DateSelectorDialog(
                getContext(),
                date.getStart().getValue(),
                date.getStop().getValue(),
                Integer.valueOf(2),
                false,
                (dialog, date_from, date_to) -> applyDeadline(date, dialog, date_from, date_to)
        ).show();
    }

    private void applyDeadline(TextField date, DateSelectorDialog dialog,
                               HumanClockDay date_from, HumanClockDay date_to) {
        // Both ends are replaced together, and the summary is rebuilt right after.
        date.getStart().setValue(date_from);
        date.getStop().setValue(date_to);

        bindDeadline();
    }

    @Override
    protected int getDeleteMessageRes() {
        return R.string.goal_delete_confirmation;
    }
}
