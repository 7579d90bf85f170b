/*
 * A single tap on one of eighteen preset swatches reports that colour to the host activity and
 * closes the dialog, unlike the library's chooser, which has shade sub-levels, custom colour entry
 * and a done button; the done, custom, presets, back and dynamic-colour settings are ignored.
 */
package com.afollestad.materialdialogs.color;

// A small stand-in for the Material Dialogs library's colour chooser (the library needs the old
// support library, which can't load beside androidx): the called members only.

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A grid of preset colours; a tap hands the colour to the host activity's ColorCallback.
 */
public class ColorChooserDialog extends DialogFragment {

    public static final String TAG = "[MD_COLOR_CHOOSER]";

    private static final int[] PRESETS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B
    };

    public interface ColorCallback {
        void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor);

        void onColorChooserDismissed(@NonNull ColorChooserDialog dialog);
    }

    public static class Builder {

        private final int title;
        private int cancelButton = android.R.string.cancel;
        private Integer preselect;

        public Builder(Context context, int title) {
            this.title = title;
        }

        public Builder doneButton(int text) {
            return this;
        }

        public Builder cancelButton(int text) {
            cancelButton = text;
            return this;
        }

        public Builder customButton(int text) {
            return this;
        }

        public Builder presetsButton(int text) {
            return this;
        }

        public Builder backButton(int text) {
            return this;
        }

        public Builder dynamicButtonColor(boolean dynamic) {
            return this;
        }

        public Builder preselect(Integer color) {
            preselect = color;
            return this;
        }

        public ColorChooserDialog build() {
            ColorChooserDialog dialog = new ColorChooserDialog();
            Bundle args = new Bundle();
            args.putInt("title", title);
            args.putInt("cancel", cancelButton);
            if (preselect != null) {
                args.putInt("preselect", preselect);
            }
            dialog.setArguments(args);
            return dialog;
        }

        public ColorChooserDialog show(FragmentManager fragmentManager) {
            ColorChooserDialog dialog = build();
            dialog.show(fragmentManager, TAG);
            return dialog;
        }

        public ColorChooserDialog show(FragmentActivity activity) {
            return show(activity.getSupportFragmentManager());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int preselect = args.getInt("preselect", Color.TRANSPARENT);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(6);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int color : PRESETS) {
            View swatch = new View(requireContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            if (color == preselect) {
                shape.setStroke(size / 8, Color.BLACK);
            }
            swatch.setBackground(shape);
            swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
            swatch.setOnClickListener(v -> select(color));
            grid.addView(swatch, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title"))
                .setView(grid)
                .setNegativeButton(args.getInt("cancel"), null)
                .create();
    }

    private void select(int color) {
        // A host that does not implement ColorCallback is silently skipped here, while the library
        // throws IllegalStateException when neither the activity nor a parent fragment implements
        // it.
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onColorSelection(this, color);
        }
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onColorChooserDismissed(this);
        }
    }
}
