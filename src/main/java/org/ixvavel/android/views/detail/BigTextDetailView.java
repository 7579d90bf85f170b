/*
 * Sets up the base text field, which still writes typing into the bound attribute, as a multi-line
 * field with an optional end icon. The icon appears only while the more button is enabled and an
 * editor listener is set. A touch listener turns a finger lifted over the icon into a call to that
 * listener.
 */
package org.ixvavel.android.views.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Multi-line body field of a detail screen; an optional end icon opens the full-screen editor.
 */
public class BigTextDetailView extends BaseDetailView {

    private View.OnClickListener onShowEditorClickListener;
    private boolean showMoreButton = true;

    public BigTextDetailView(Context context) {
        // Both classes have their own private init, so the base listener is added first and this
        // setup runs after it.
        super(context);
        init();
    }

    public BigTextDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setSingleLine(false);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the end icon opens the editor instead of moving the cursor.
                Drawable end = getCompoundDrawablesRelative()[2];
                // Only ACTION_UP is checked, so earlier touch events still reach the text view.
                if (end == null || onShowEditorClickListener == null
                        || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The hit zone is the padding plus the icon's width on the end side; for example,
                // with width 600, right padding 16 and a 48 px icon, any x from 536 counts in
                // left-to-right layout.
                boolean onIcon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? event.getX() <= getPaddingLeft() + end.getIntrinsicWidth()
                        : event.getX() >= getWidth() - getPaddingRight() - end.getIntrinsicWidth();
                if (onIcon) {
                    onShowEditorClickListener.onClick(BigTextDetailView.this);
                    // Consuming the event keeps the tap from moving the cursor or opening the
                    // keyboard.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Whether the end icon that opens the full-screen editor is shown.
     */
    public void setShowMoreButton(boolean show) {
        showMoreButton = show;
        updateIcon();
    }

    public void setOnShowEditorClickListener(View.OnClickListener listener) {
        onShowEditorClickListener = listener;
        updateIcon();
    }

    private void updateIcon() {
        // The more button defaults to true, so setting a listener alone is enough to show the
        // icon.
        Drawable icon = showMoreButton && onShowEditorClickListener != null
                ? getContext().getDrawable(android.R.drawable.ic_menu_edit)
                : null;
        // All four compound drawables are replaced, so any start, top or bottom drawable from the
        // layout is cleared.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
    }
}
