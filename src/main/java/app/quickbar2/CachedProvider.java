package app.quickbar2;

import app.manager.DataManager;
import app.model3.Model;

/**
 * This item creates and caches specified model instance.
 *
 * @param <M> Type of the cached model.
 */
public abstract class CachedProvider<M extends Model> {
    /**
     * cached is built lazily by getCached and cleared by consume. previous keeps the last consumed
     * model so the next one can be seeded from it.
     */
    private M cached;
    private M previous;

    private final DataManager host;

    /**
     * Creates a new provider instance.
     * @param listener Data manager.
     */
    public CachedProvider(DataManager listener){
        this.host = listener;
    }

    /**
     * Invalidates current cached model.
     */
    public void clearCache(){
        // Leaves previous untouched, so discarding a draft does not change what the next model
        // copies.
        cached = null;
    }

    /**
     * Returns and clear cached model.
     * @return Returns current cached model.
     */
    public M consume(){
        // previous must be set before clearing. Since getCached builds a model when none exists,
        // the result is null only if createModel returns null.
        previous = getCached();
        clearCache();

        return previous;
    }

    /**
     * Returns the cached model, creating it if needed.
     * @return Cached model.
     */
    public M getCached() {
        if(cached == null)
            cached = createModel();

        return cached;
    }

    /**
     * Returns previously consumed model.
     * @return Previous model or <b>null</b>.
     */
    public M getPrevious(){ return previous; }

    /**
     * Creates new model instance.
     * @return Model instance.
     */
    public abstract M createModel();

    public DataManager getHost() {
        return host;
    }
}
