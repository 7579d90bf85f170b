package app.ui.rows;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Row settings for task rows shown outside a list, such as the repeats summary in the editor.
 */
public final class RowsConfig {

    private RowsConfig() {
    }

    /**
     * Task row settings built from the theme of the given context.
     */
    public static class Builder extends TaskRow.TaskRowConfig {

        public Builder(@NonNull Context context) {
            super(context);
        }
    }
}
