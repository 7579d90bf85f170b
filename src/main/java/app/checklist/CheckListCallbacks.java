package app.checklist;

/**
 * Callbacks of a {@link CheckListController}.
 */
public class CheckListCallbacks {

    /**
     * Told after the user changed the task's checks.
     */
    public interface Listener {
        void onChanged();
    }
}
