package app.callbacks;

import app.model3.Model;
import app.quickbar2.BaseQuickBarItem;
import app.todo.model.ContentItem;

/**
 * A list screen that feeds the quick bar: its item factory, the field buttons it shows, and how
 * typed input becomes a model.
 */
public interface ListCallbacks {

    /**
     * Factory and cache of the model the quick bar is filling in.
     */
    BaseQuickBarItem getQuickBarItem();

    /**
     * Bit flags of the quick bar field buttons shown for this list (see app.quickbar items).
     */
    int getQuickBarFlags();

    /**
     * Applies the typed text to the item and hands the resulting model (or null) to the callback.
     */
    void onQuickBarInput(ContentItem item, String text, Callback callback);

    /**
     * Opens the detail screen of a model of this list.
     */
    void openDetail(Model model);

    /**
     * Tells the list it was hidden or shown by its host.
     */
    default void setHidden(boolean hidden) {
    }
}
