/*
 * Routes taps on a Material text input layout, its end icon and its inner edit text to one
 * supplied action, and lets callers set the displayed text directly.
 */
package app.ui.rows;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class ClickableDateField {

    private final TextInputLayout inputLayout;

    public ClickableDateField(TextInputLayout textField, Runnable action) {
        inputLayout = textField;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        };

        textField.setOnClickListener(listener);

        textField.setEndIconOnClickListener(listener);
        // The empty focus listener replaces any earlier one, so gaining focus alone runs nothing
        // and only clicks do.
        textField.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        inputLayout.getEditText().setOnClickListener(listener);
    }

    public void setText(String s) {
        inputLayout.getEditText().setText(s);
    }
}
