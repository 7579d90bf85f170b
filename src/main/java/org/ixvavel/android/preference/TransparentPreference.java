/*
 * Shows a dialog with a 0–100 slider and a live percent label, and keeps the chosen value only in
 * memory, since the preference is not persistent. The dialog view is built fresh each time it
 * opens and seeds the slider from the current value. On OK, the change listener may veto the value
 * before it is stored and shown as the summary.
 */
package org.ixvavel.android.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a transparency of 0..100 % with a slider; the change listener gets the value as Integer.
 */
public class TransparentPreference extends DialogPreference {

    private int transparency;
    private SeekBar seekBar;

    public TransparentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is written to shared preferences here, so the owner has to pass the stored value
        // in through setTransparency and save new values from the change listener.
        setPersistent(false);
        if (getPositiveButtonText() == null) {
            setPositiveButtonText(android.R.string.ok);
        }
        if (getNegativeButtonText() == null) {
            setNegativeButtonText(android.R.string.cancel);
        }
    }

    public void setTransparency(int transparency) {
        // Values outside the range are clamped, so 150 becomes 100 and -5 becomes 0 before the
        // summary is set.
        this.transparency = Math.min(Math.max(transparency, 0), 100);
        setSummary(this.transparency + " %");
    }

    @Override
    protected View onCreateDialogView() {
        Context context = getContext();
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px at the sides and 24 px at the
        // top.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        final TextView valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setText(transparency + " %");
        layout.addView(valueView);

        // The slider is kept in a field so onDialogClosed can read its position after the dialog
        // is dismissed.
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgress(transparency);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the label follows the slider; the stored value and summary change only on
                // OK.
                valueView.setText(progress + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The slider is null if the dialog view was never created.
        if (positiveResult && seekBar != null) {
            int value = seekBar.getProgress();
            // A listener returning false keeps the previous value.
            if (callChangeListener(value)) {
                setTransparency(value);
            }
        }
    }
}
