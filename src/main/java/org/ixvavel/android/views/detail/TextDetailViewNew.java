/*
 * Sets up the base detail field as a one-line text field that capitalises sentences, and leaves
 * binding and write-back to the base class.
 */
package org.ixvavel.android.views.detail;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * One-line title field of a detail screen.
 */
public class TextDetailViewNew extends BaseDetailView {

    public TextDetailViewNew(Context context) {
        super(context);
        init();
    }

    public TextDetailViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after the base constructor, so these input settings override any given in the layout
     * attributes.
     */
    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setSingleLine(true);
    }
}
