package app.quickbar2;

import app.manager.DataManager;
import app.todo.model.ContentItem;

/**
 * Quick bar item is a class, serving creation of new model instances for the quick bar input.
 *
 * @param <M> Model instance type.
 */
public abstract class BaseQuickBarItem<M extends ContentItem> extends CachedProvider<M> {

    /**
     * Creates new instance of item.
     * @param cacheListener Data manager.
     */
    public BaseQuickBarItem(DataManager cacheListener) {
        super(cacheListener);
    }

    /**
     * Hands out the cached model and clears the cache. The next getCached builds a fresh model,
     * and this one becomes getPrevious.
     */
    public   M takeModel(){ return super.consume(); }

    @Override
    public M getCached() { return super.getCached(); }

    /**
     * Returns hint for EditText.
     */
    public abstract int getHintResId();

}
