package org.ixvavel.android.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.model.RepeatCondition;

/**
 * Vertical list of the reminder times of a goal; its rows report edit, add and save requests to
 * the listener.
 */
public class TimeRepeatConditionListView extends LinearLayout {

    /**
     * Requests from the rows of the list.
     */
    public interface OnRepeatConditionListListener {
        void onEdit(RepeatCondition condition);

        void onAdd();

        void onSave(RepeatCondition condition);
    }

    private OnRepeatConditionListListener listener;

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
}
