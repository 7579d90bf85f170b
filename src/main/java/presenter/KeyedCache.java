/*
 * Lazy model list that, before each resolve, compares current versions of its subclass-supplied
 * keys with its last snapshot; on change it re-snapshots and marks itself dirty before delegating.
 */
package presenter;

import app.dao.ModelDao;
import app.model3.LazyModelList;
import app.model3.ModelList;

import java.util.HashMap;

public abstract class KeyedCache<L extends ModelList> extends LazyModelList<L> {

    private HashMap<String, Integer> indexMap;

    @Override
    protected L resolve() {
        String[] keys = getKeys();
        if (ModelDao.isChanged(keys, indexMap)) {
            indexMap = ModelDao.snapshotVersions(keys);
            markDirty();
        }
        return super.resolve();
    }

    protected abstract String[] getKeys();
}
