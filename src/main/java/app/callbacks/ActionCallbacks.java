package app.callbacks;

/**
 * Marks a tab fragment whose rows can start the action (selection) mode of the host activity.
 */
public interface ActionCallbacks {
}
