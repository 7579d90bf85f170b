package cb;

import app.model.Check;
import app.model.CheckList;

/**
 * The contract between a task's check list view and its {@link CheckListPresenter}.
 */
public final class CheckListContract {

    private CheckListContract() {
    }

    /**
     * A view that shows the checks of a task and reports the user's actions to its presenter.
     */
    public interface View {
        void setPresenter(Presenter presenter);

        /**
         * @param editing true when titles may be edited and checks added or removed
         */
        void showChecks(CheckList checks, boolean editing);
    }

    /**
     * The actions a check list view passes on.
     */
    public interface Presenter {
        void onCheckToggled(Check check);

        /**
         * A title with several lines adds one check per line.
         */
        void onCheckAdded(String title);

        void onCheckEdited(Check check, String title);

        void onCheckRemoved(Check check);

        void onChecksSwapped(Check first, Check second);
    }

    /**
     * Told after the checks changed, so the owner can redraw or save.
     */
    public interface Listener {
        void recycle();
    }
}
