package app.checklist;

/**
 * Whether the task detail's check list opens for editing (EDIT) or only shows and ticks the
 * checks (PREVIEW).
 */
public enum EditMode {
    EDIT,
    PREVIEW
}
