package app.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import app.actionmode.ActionModeWrapper;
import app.callbacks.ActionCallbacks;
import app.helpers.AppSettings;
import app.model.Category;
import app.model.DialogOption;
import app.model.Goal;
import app.model.OptionList2;
import app.model.Report;
import app.model.Task;
import app.todo.model.ContentItem;
import app.model3.Model;
import app.taskui.BaseFragment2;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import app.callbacks.ListCallbacks;
import quickbar.ListPresenter;
import quickbar.QuickBar;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.CategoryDetailActivity;
import org.ixvavel.android.activity.GoalDetailActivity;
import org.ixvavel.android.activity.ReportDetailActivity;
import org.ixvavel.android.activity.TaskDetailActivity;

/**
 * Activity based on {@link ToolbarActivity} with a FAB button, a quick bar and a quick toolbar.
 */
public abstract class BaseActivity2 extends ToolbarActivity implements
        ColorChooserDialog.ColorCallback, View.OnClickListener, FragmentHostActivity, GoalTabHost {

    /**
     * Tag of the content fragment of single-list screens.
     */
    public final String fragmentTag = "fragment_list";

    private QuickBar quickBar;
    private View fabView, quickToolbarView;
    private BaseFragment2 activeFragment;
    private ActionModeWrapper actionMode = new ActionModeWrapper();
    private boolean actionModeEnabled;

    /**
     * Every layout used here must contain R.id.fab; the view is used without a null check.
     */
    private void setupFab() {
        final View v = findViewById(R.id.fab);
        fabView = v;
        v.setOnClickListener(this);
    }

    @Override
    public boolean isBackAllowed() {
        // Back navigation is blocked while the quick bar is open.
        return getQuickBar() == null || !getQuickBar().isOpened();
    }

    /**
     * The quick bar is optional; without R.id.quick_bar_layout getQuickBar() stays null.
     */
    private void setupQuickBar() {
        final View v = findViewById(R.id.quick_bar_layout);
        if (v != null) {
            quickBar = new QuickBar(this, v);
        }
    }

    /**
     * The quick toolbar is optional, but when it is present its back and open-editor buttons must
     * exist too.
     */
    private void setupQuickToolbar() {
        quickToolbarView = findViewById(R.id.quick_toolbar_layout);
        if (quickToolbarView != null) {
            quickToolbarView.setOnClickListener(this);
            findViewById(R.id.quick_toolbar_back).setOnClickListener(this);
            findViewById(R.id.quick_toolbar_open_editor).setOnClickListener(this);
        }
    }

    public View getFabView() {
        return fabView;
    }


    protected abstract ListPresenter createPrimaryController();

    protected abstract ListCallbacks createSecondaryController();

    public QuickBar getQuickBar() {
        return quickBar;
    }

    /**
     * Called when activity must react on FAB button click
     */
    public void openNewItem() {

        // The primary controller can take over the FAB click entirely. In that case no item is
        // created and no ad is attempted.
        final ListPresenter primaryController = createPrimaryController();
        if (primaryController != null && primaryController.handleFabClick()) {
            return;
        }

        final ListCallbacks secondaryController = createSecondaryController();
        if (AppSettings.isQuickBarPanelEnabled(getApplicationContext())) {
            // open quick bar window
            getQuickBar().open(secondaryController);
        } else {
            // open model detail activity
            createSecondaryController().openDetail(createSecondaryController().getQuickBarItem().createModel());
        }

        // An ad is attempted only after one of the new-item paths above has run.
        showAdIfAvailable();
    }

    /**
     * Only a Task with an empty goal gets the default goal; a goal that is already set is kept.
     */
    public void applyDefaults(ContentItem model) {
        if ((model instanceof Task)) {
            final Task t = (Task)model;
            if (t.getGoal().getIdField().isNull()) {
                t.getGoal().getIdField().setValue(getSettings().getDefaultGoal().getId());
            }
        }
    }

    /**
     * Set visibility of the quick toolbar; the FAB button gets the opposite visibility.
     */
    public void setQuickToolbarVisible(boolean visible) {
        // The FAB and the quick toolbar are never visible together.
        setFabVisible(!visible);
        if (quickToolbarView != null) {
            quickToolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set visibility of the FAB button
     */
    public void setFabVisible(boolean visible) {
        if (getFabView() != null) {
            getFabView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Open activity with model detail view
     */
    public void openDetail(ContentItem model) {

        // Types other than these four are ignored without opening anything.
        if (model instanceof Task) {
            final Task task = (Task) model;
            TaskDetailActivity.open(this, task);
        } else if (model instanceof Goal) {
            GoalDetailActivity.open(this, (Goal) model);
        } else if (model instanceof Category) {
            CategoryDetailActivity.open(this, (Category) model);
        } else if (model instanceof Report) {
            ReportDetailActivity.open(this, (Report) model);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so BaseActivity's listener and edit-fragment routing see the result
        // before the list is updated.
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * Process result after Model editor activity closes
         */
        if (resultCode == RESULT_OK && data != null) {
            // An open quick bar receives every OK result, whatever the request code.
            if (getQuickBar() != null && getQuickBar().isOpened()) {
                getQuickBar().onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                case 14:
                    final Model model = data.getParcelableExtra("model");
                    int modelActionResult = data.getIntExtra("model_action_result", 0);
                    // These codes match the "model_action_result" extra.
                    // ModelDetailActivity.returnResult always writes 1, which means saved.
                    switch (modelActionResult) {
                        case 1:
                            // update of the list item
                            onModelSaved(new Model[]{model});
                            break;
                        case 2:
                            // delete of the list item
                            onModelDeleted(new Model[]{model});
                            break;
                        default:
                            // A missing extra reads as 0 and is reported here, as is any other
                            // unknown value.
                            MainApp.reportError();
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open quick bar instead of leaving the screen.
        if (getQuickBar() != null && getQuickBar().isOpened()) {
            getQuickBar().close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        // With no quick bar, every click is ignored, including the FAB.
        if (getQuickBar() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.fab:
                openNewItem();
                break;

            case R.id.quick_toolbar_back:
                getQuickBar().close();
                break;

            case R.id.quick_toolbar_open_editor:
                getQuickBar().openEditor(true);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog picker) {
    }

    /**
     * Only a Goal being edited in an open quick bar takes the color; the refresh shows it in the
     * bar.
     */
    @Override
    public void onColorSelection(ColorChooserDialog picker, int color) {
        if (getQuickBar() != null && getQuickBar().isOpened()) {
            ContentItem ci = getQuickBar().getCallbacks().getQuickBarItem().getCached();
            if (ci instanceof Goal) {
                ((Goal) ci).getColor().setValue(color);
                getQuickBar().refresh();
            }
        }
    }

    /**
     * Toolbar and spinner are set up in super first, then the FAB, quick toolbar and quick bar, and last the tabs.
     */
    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        setupFab();
        setupQuickToolbar();
        setupQuickBar();
        initTabs();
    }

    /**
     * The fragment that was resumed last (or rebuilt its menu last).
     */
    public BaseFragment2 getActiveFragment() {
        return activeFragment;
    }

    @Override
    public void setActiveFragment(BaseFragment2 fragment) {
        activeFragment = fragment;
        onFragmentSelected(fragment);
    }

    /**
     * The visible fragment changed; by default its title goes to the toolbar.
     */
    public void onFragmentSelected(BaseFragment2 fragment) {
        updateTitleFrom(fragment);
    }

    /**
     * Shows the options in the toolbar spinner, with the entry at selected chosen. The choice
     * comes back through onListItemSelected.
     */
    protected void showOptionsDialog(OptionList2 options, int selected) {
        setSpinnerItems(options, selected);
    }

    @Override
    protected void onSpinnerItemSelected(DialogOption option) {
        onListItemSelected(option);
    }

    /**
     * An entry of the options shown by showOptionsDialog was chosen.
     */
    protected void onListItemSelected(DialogOption option) {
    }

    @Override
    public void setGoalOptions(OptionList2 options, int selected) {
        showOptionsDialog(options, selected);
    }

    /**
     * Puts the toolbar back to a plain title.
     */
    protected void resetActionBar() {
        setToolbarTitle(String.valueOf(getTitle()));
    }

    /**
     * Rebuilds toolbar and options menu for the active fragment.
     */
    public void updateActionBar() {
        resetActionBar();
        if (activeFragment != null) {
            onFragmentSelected(activeFragment);
        }
        invalidateOptionsMenu();
    }

    /**
     * The fragment whose rows can start the action mode, if any.
     */
    protected ActionCallbacks currentListFragment() {
        return null;
    }

    /**
     * The fragment that feeds the quick bar, if any.
     */
    protected ListCallbacks currentDetailFragment() {
        return null;
    }

    /**
     * Called before the screen pauses, while the fragment is still shown.
     */
    public void onPauseFragment() {
    }

    /**
     * Called when the host hides or shows the current fragment.
     */
    public void setFragmentHidden(boolean hidden) {
    }

    /**
     * Called once the layout is set up; builds the tabs of tabbed screens.
     */
    protected void initTabs() {
    }

    /**
     * Never null; holds the last action mode, if any was started.
     */
    public ActionModeWrapper getActionMode() {
        return actionMode;
    }

    public boolean isActionModeEnabled() {
        return actionModeEnabled;
    }

    /**
     * Whether the current fragment may use the action mode; disabling finishes an active one.
     */
    public void setActionModeEnabled(boolean enabled) {
        actionModeEnabled = enabled;
        if (!enabled && actionMode.isActive()) {
            actionMode.finish();
        }
    }

    public void onActionModeStarted(ActionModeWrapper mode) {
    }

    public void onActionModeFinished(ActionModeWrapper mode) {
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        actionMode = new ActionModeWrapper(mode);
        onActionModeStarted(actionMode);
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        onActionModeFinished(actionMode);
    }

    @Override
    protected void onPause() {
        onPauseFragment();
        super.onPause();
    }
}
