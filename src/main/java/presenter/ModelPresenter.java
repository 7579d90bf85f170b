package presenter;

import android.content.Context;

import app.dao.Dependency;
import app.dao.DependencyList;
import app.dao.ModelDao;
import app.manager.DataManager;
import app.model3.Model;
import app.model3.ModelList;
import app.resources.RefreshBroadcaster;

import org.ixvavel.android.MainApp;

public abstract class ModelPresenter<M extends Model, Q extends ModelDao> {

    private final DataManager component;
    private final Q store;
    private RefreshBroadcaster database;

    public ModelPresenter(DataManager component) {
        this.component = component;
        // createStore is called from this constructor, before subclass field initializers run, so
        // an override may rely only on the component passed in.
        this.store = createStore(component);
    }

    public Context getContext() {
        return component.getContext();
    }

    public final Q getStore() {
        return store;
    }

    public RefreshBroadcaster getDatabase() {
        // Built on first use from the application context and then reused.
        if (database != null) {
            return database;
        }
        return database = new RefreshBroadcaster(getContext().getApplicationContext());
    }

    public DataManager getComponent() {
        return component;
    }

    protected abstract Q createStore(DataManager component);



    public abstract void delete(M model);

    public void onStart() {

    }

    public void onStop() {

    }

    public void onAttach(Context context) {

    }

    public abstract Dependency createRow(M model);

    /**
     * Ids in newList but not in oldList are deleted. Old models that are new or differ from their
     * newList entry go through createRow. Only rows from new models are collected. Any such change
     * marks the result dirty.
     */
    public DependencyList diff(ModelList<M> oldList, ModelList<M> newList) {
        DependencyList deps = new DependencyList();
        M m1, m2;

        // Nove zaznamy
        for (M m : newList) {
            m1 = oldList.find(m.getId());
            if (m1 == null) {
                delete(m);
                deps.setDirty(true);
            }
        }

        // Upravene zaznamy
        for (M m : oldList) {
            // Ak je novy, tak ho mozeme len vlozit.
            if (m.isNew()) {
                Dependency dep = createRow(m);
                if (dep != null) {
                    deps.add(dep);
                }
                deps.setDirty(true);
            } else {
                // Ak nie je novy a je v novom zozname, tak updatni
                m2 = newList.find(m.getId());
                // A saved old model with no match in newList is reported and skipped, not removed.
                if (m2 == null) {
                    MainApp.reportError("Old model not found");
                    continue;
                }
                if (!m2.equals(m)) {
                    createRow(m);
                    deps.setDirty(true);
                }
            }
        }
        return deps;
    }

}
