/*
 * Builds a ModelList through the subclass's create() on the first get() and returns the cached
 * list until markDirty() forces a rebuild.
 */
package app.model3;

public abstract class LazyModelList<L extends ModelList> {
    private L cached;
    private boolean dirty = true;

    public L get() {
        return resolve();
    }

    public L getCached() {
        return cached;
    }

    protected boolean isDirty() {
        return dirty;
    }

    protected L resolve() {
        if (!isDirty() && cached != null)
            return cached;
        // Cleared before create(), so a markDirty() made during the hooks or create() survives and
        // triggers another rebuild on the next get().
        dirty = false;
        onResolving();
        L list = create();
        onResolved(list);
        cached = list;
        return list;
    }

    protected abstract L create();

    protected void onResolving() { }

    protected void onResolved(L list) { }


    public void markDirty() {
        dirty = true;
    }

}
