/*
 * Shows a task's checklist as rows that are rebuilt in full from the last list given to showChecks
 * each time it is redrawn. Taps, renames, removals and additions go to the presenter, which is
 * expected to call showChecks again. A row can be added only while canAddRow allows it. Editing
 * rows appear when the presenter asks for editing, or after the user taps the add row, which sets
 * a local flag.
 */
package org.ixvavel.android.views.detail.checks;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Check;
import app.model.CheckList;

import cb.CheckListContract;

import org.ixvavel.android.R;

/**
 * Vertical list of the checklist rows of a task, limited to a number of rows without premium.
 * Each row ticks its check; while editing, rows can be renamed and removed and a last row adds
 * checks. A list shown for preview opens for editing when its "add item" row is tapped.
 */
public class CheckListDetailView extends LinearLayout implements CheckListContract.View {

    /**
     * Told when a row is to be added past the limit.
     */
    public interface UpgradeToProListener {
        void onUpgradeToPro();
    }

    private UpgradeToProListener upgradeToProListener;
    /**
     * The default of -1 means there is no limit until setPremiumLimit is called.
     */
    private int premiumLimit = -1;
    private CheckListContract.Presenter presenter;
    private CheckList checks;
    private boolean editing;
    /**
     * Set only by tapping the add row and never cleared here, so it keeps later showChecks calls
     * in editing layout.
     */
    private boolean opened;

    public CheckListDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CheckListDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCheckListDetailViewUpgradeToProListener(UpgradeToProListener listener) {
        upgradeToProListener = listener;
    }

    /**
     * Maximum number of rows; -1 means no limit.
     */
    public void setPremiumLimit(int limit) {
        premiumLimit = limit;
    }

    public int getPremiumLimit() {
        return premiumLimit;
    }

    /**
     * Whether a list of count rows may take one more; when not, the upgrade listener is told.
     */
    public boolean canAddRow(int count) {
        // With a limit of 5, a count of 4 returns true and a count of 5 returns false and tells
        // the listener; a limit of 0 blocks every addition.
        if (premiumLimit < 0 || count < premiumLimit) {
            return true;
        }
        if (upgradeToProListener != null) {
            upgradeToProListener.onUpgradeToPro();
        }
        return false;
    }

    @Override
    public void setPresenter(CheckListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showChecks(CheckList checks, boolean editing) {
        this.checks = checks;
        this.editing = editing;
        redraw();
    }

    private void redraw() {
        removeAllViews();
        if (checks == null) {
            return;
        }
        // A list opened by tapping counts as editing even when the presenter passed false.
        boolean edit = editing || opened;
        for (final Check check : checks) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            CheckBox box = new CheckBox(getContext());
            box.setChecked(check.getDone().isSet());
            // The presenter is read at tap time, so setPresenter must be called before rows can be
            // used.
            box.setOnClickListener(v -> presenter.onCheckToggled(check));
            row.addView(box);
            if (edit) {
                final EditText title = new EditText(getContext());
                title.setText(check.getTitle());
                title.setSingleLine(true);
                title.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // A rename is sent only on an editor action, not when focus leaves; returning true
                // consumes the action.
                title.setOnEditorActionListener((v, actionId, event) -> {
                    presenter.onCheckEdited(check, title.getText().toString());
                    return true;
                });
                row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                ImageButton remove = new ImageButton(getContext());
                remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                remove.setContentDescription(getContext().getString(R.string.action_delete));
                remove.setOnClickListener(v -> presenter.onCheckRemoved(check));
                row.addView(remove);
            } else {
                // In view mode the title is the checkbox's own label, so tapping the text also
                // toggles the check.
                box.setText(check.getTitle());
            }
            addView(row);
        }
        if (edit) {
            final EditText input = new EditText(getContext());
            input.setHint(R.string.check_list_add_item);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            input.setOnEditorActionListener((v, actionId, event) -> {
                // checks.size() is read from the field when the action fires, so it counts the
                // rows of the list shown most recently.
                if (canAddRow(checks.size())) {
                    presenter.onCheckAdded(input.getText().toString());
                }
                return true;
            });
            addView(input);
        } else {
            TextView add = new TextView(getContext());
            add.setText(R.string.check_list_add_item);
            add.setOnClickListener(v -> {
                // After the redraw with opened set, the last child is the new item input, and
                // focus moves there.
                opened = true;
                redraw();
                getChildAt(getChildCount() - 1).requestFocus();
            });
            addView(add);
        }
    }
}
