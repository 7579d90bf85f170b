package org.ixvavel.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button that shows an icon when one is set, otherwise its text.
 */
public class TextOrIconView extends AppCompatTextView {

    private CharSequence savedText;

    public TextOrIconView(Context context) {
        super(context);
    }

    public TextOrIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the icon in place of the text; 0 brings the text back.
     */
    public void setIcon(int iconRes) {
        if (iconRes == 0) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            if (savedText != null) {
                setText(savedText);
                savedText = null;
            }
            return;
        }
        if (savedText == null) {
            savedText = getText();
        }
        setText("");
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
