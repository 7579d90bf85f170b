package org.ixvavel.android.views.detail.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the tag names of a task in the task editor; a tap opens the tag picker.
 */
public class TagListDetailView extends LinearLayout {

    private final List<String> tagTitles = new ArrayList<>();

    public TagListDetailView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TagListDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Sets the names shown and redraws the row.
     */
    public void setTagTitles(List<String> titles) {
        tagTitles.clear();
        if (titles != null) {
            tagTitles.addAll(titles);
        }
        refresh();
    }

    /**
     * Redraws one label per tag name.
     */
    public void refresh() {
        removeAllViews();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (String title : tagTitles) {
            TextView label = new TextView(getContext());
            label.setText(title);
            label.setPadding(pad, pad, pad, pad);
            addView(label);
        }
    }
}
