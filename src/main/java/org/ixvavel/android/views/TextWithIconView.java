package org.ixvavel.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with an icon beside it (the icon is the text view's compound drawable, set in the layout).
 */
public class TextWithIconView extends AppCompatTextView {

    public TextWithIconView(Context context) {
        super(context);
    }

    public TextWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextWithIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
