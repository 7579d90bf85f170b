package org.ixvavel.android.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.model.RepeatCondition;
import app.model.RepeatConditionList;

import conditions.RepeatConditionCallbacks;

import org.ixvavel.android.R;

/**
 * Vertical list of the reminder times of a goal; its rows report edit, add and save requests to
 * the listener, and removals and enable switches to the presenter's actions.
 */
public class TimeRepeatConditionListView extends LinearLayout
        implements RepeatConditionCallbacks.ConditionListView {

    /**
     * Requests from the rows of the list.
     */
    public interface OnRepeatConditionListListener {
        void onEdit(RepeatCondition condition);

        void onAdd();

        void onSave(RepeatCondition condition);
    }

    private OnRepeatConditionListListener listener;
    private RepeatConditionCallbacks.Actions actions;

    public TimeRepeatConditionListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TimeRepeatConditionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnRepeatConditionListListener(OnRepeatConditionListListener listener) {
        this.listener = listener;
    }

    /**
     * The listener the rows report to; null until set.
     */
    public OnRepeatConditionListListener getOnRepeatConditionListListener() {
        return listener;
    }

    @Override
    public void setActions(RepeatConditionCallbacks.Actions actions) {
        this.actions = actions;
    }

    /**
     * One row per condition: its switch, its text (a tap edits it) and, while editing, a remove
     * button; a last row adds a condition.
     */
    @Override
    public void showConditions(RepeatConditionList conditions, boolean editing) {
        removeAllViews();
        if (conditions != null) {
            for (final RepeatCondition condition : conditions) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                SwitchCompat enabled = new SwitchCompat(getContext());
                enabled.setChecked(Boolean.TRUE.equals(condition.getEnabled().getValue()));
                enabled.setOnCheckedChangeListener((CompoundButton button, boolean checked) ->
                        actions.onConditionEnabled(condition, checked));
                row.addView(enabled);
                TextView title = new TextView(getContext());
                title.setText(condition.buildDescription(getContext(), false));
                title.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onEdit(condition);
                });
                row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                if (editing) {
                    ImageButton remove = new ImageButton(getContext());
                    remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    remove.setContentDescription(getContext().getString(R.string.action_delete));
                    remove.setOnClickListener(v -> actions.onConditionRemoved(condition));
                    row.addView(remove);
                }
                addView(row);
            }
        }
        TextView add = new TextView(getContext());
        add.setText(R.string.add);
        add.setOnClickListener(v -> {
            if (listener != null)
                listener.onAdd();
        });
        addView(add);
    }
}
