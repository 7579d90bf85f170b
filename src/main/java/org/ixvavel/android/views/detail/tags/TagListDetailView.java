package org.ixvavel.android.views.detail.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.manager.DataManager;
import app.model.TagInModelList;
import app.model.TagRecord;

/**
 * Row of the tag names of a task in the task editor; a tap opens the tag picker.
 */
public class TagListDetailView extends LinearLayout {

    private final List<String> tagTitles = new ArrayList<>();
    private TagInModelList tags;
    private DataManager dataManager;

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
     * Shows the tags of this list from now on; each refresh reads their names again.
     */
    public void setTags(TagInModelList tags, DataManager dataManager) {
        this.tags = tags;
        this.dataManager = dataManager;
        refresh();
    }

    /**
     * Redraws one label per tag name.
     */
    public void refresh() {
        if (tags != null) {
            tagTitles.clear();
            for (TagRecord tag : dataManager.getTagCache().openTagTable().resolveItems(tags)) {
                tagTitles.add(tag.getTitle());
            }
        }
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
