/*
 * Stores share links in a ScenarioDao and serves them a page at a time through ScenarioSource, a
 * cache keyed on the "scenarios" table. getPage sets the page first and then reads the cache. The
 * cache is marked dirty only when the page number changes, and it reloads through findPage with a
 * page size of 25. createScenario and persist both go through createRow, which stamps the
 * timestamps and saves the link.
 */
package app.manager;

import app.dao.Dependency;
import app.data.fields.FieldList;
import app.dao.ScenarioDao;
import app.log.Logger2;
import app.model.ShareLink;
import app.model.ShareLinkList;
import app.catalog.StoreDetailsView;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.Calendar;

public final class ScenarioRepository extends ModelPresenter<ShareLink, ScenarioDao> {

    /**
     * Find scenario by GID; not supported
     */
    public ShareLink findScenario(Long gid) {
        // Logs the call as unsupported and returns null for any gid.
        Logger2.unsupported();
        return null;
    }

    public ShareLink findByName(String name) {
        return getStore().findByGid(name);
    }

    /**
     * Paged scenarios
     */
    private ScenarioSource scenarioSource = new ScenarioSource();
    private class ScenarioSource extends KeyedCache<ShareLinkList> {

        private final String[] TABLES = new String[] {
                "scenarios",
        };

        private int page = 1;
        private int pageSize = 25;

        @Override
        protected String[] getKeys() {
            return TABLES;
        }

        @Override
        protected ShareLinkList create() {
            return getStore().findPage(page, pageSize);
        }

        public void setPage(int page) {
            // Only a different page marks the cache dirty. Calling getPage(2) twice in a row
            // reuses the list loaded on the first call.
            if (this.page != page)
                markDirty();

            this.page = page;
        }
    };


    @Override
    protected ScenarioDao createStore(DataManager dm) {
        return new ScenarioDao(dm);
    }

    /**
     * Scenarios of the given page
     */
    public ShareLinkList getPage(int page) {
        scenarioSource.setPage(page);
        return scenarioSource.get();
    }

    public ScenarioRepository(DataManager context) {
        super(context);
    }

    public ShareLink newScenario() {
        return new ShareLink();
    }

    public ShareLink createScenario(StoreDetailsView details) {
        ShareLink scenario = new ShareLink(details);
        createRow(scenario);
        return scenario;
    }

    @Override
    public Dependency createRow(ShareLink item) {

        Calendar now = Calendar.getInstance();

        //timestamp
        if (item.isNew()) {
            // A new link gets a created stamp. An existing one is diffed and returns null when
            // nothing changed.
            item.getTimed().getCreated().setCalendar(now);
        }
        else {
            ShareLink source = findScenario(item.getRecord().getIdField().getValue());
            FieldList dependency = item.diff(source);
            if (dependency.isEmpty())
                return null;
        }
        item.getTimed().getUpdated().setCalendar(now);

        //saving data
        return getStore().save(item);
    }

    public void persist(ShareLink scenario) {
        createRow(scenario);
    }

    @Override
    public void delete(ShareLink scenario) {
        getStore().removeModel(scenario);
    }
}
