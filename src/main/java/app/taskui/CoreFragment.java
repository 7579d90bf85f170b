package app.taskui;

import app.manager.DataManager;

/**
 * Base fragment that reaches the app's data manager directly.
 */
public abstract class CoreFragment extends BaseFragment2 {

    /**
     * The data manager of the host activity; same as {@link #getController()}.
     */
    public DataManager getDataManager() {
        return getController();
    }
}
