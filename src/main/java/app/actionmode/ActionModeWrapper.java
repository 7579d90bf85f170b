package app.actionmode;

import androidx.appcompat.view.ActionMode;

/**
 * Holds the activity's current support action mode (selection mode of a list), if any.
 */
public class ActionModeWrapper {

    private ActionMode mode;
    private boolean finished;

    public ActionModeWrapper() {
    }

    public ActionModeWrapper(ActionMode mode) {
        this.mode = mode;
    }

    public ActionMode getMode() {
        return mode;
    }

    /**
     * True once a mode was set, whether or not it has finished since.
     */
    public boolean isStarted() {
        return mode != null;
    }

    /**
     * True while the mode is on screen.
     */
    public boolean isActive() {
        return mode != null && !finished;
    }

    public void finish() {
        if (mode != null && !finished) {
            finished = true;
            mode.finish();
        }
    }
}
