package app.settings;

import app.dao.Dependency;
import app.dao.SettingDao;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.manager.DataManager;

import app.model.Setting;
import app.model.SettingList;

import presenter.KeyedCache;
import presenter.ModelPresenter;

import org.ixvavel.android.MainApp;

import app.log.Logger2;

public final class SettingCache extends ModelPresenter<Setting, SettingDao> {
    private SettingsStore settingsHolder = new SettingsStore();
    private final Map<String, Object> extras = new HashMap<>();

    public SettingCache(DataManager manager) {
        super(manager);
    }

    @Override
    public void delete(Setting target) {
        getStore().removeModel(target);
    }

    /**
     * The lookup goes through the list from getTaskTable, not straight to the store.
     */
    public Setting findTask(Long id) {
        return getTaskTable().findById(id);
    }

    @Override
    protected SettingDao createStore(DataManager manager) {
        return new SettingDao(manager);
    }

    private class SettingsStore extends KeyedCache<SettingList> {

        private final String[] keys = new String[]{
                "settings"
        };

        @Override
        protected String[] getKeys() {
            return keys;
        }

        @Override
        protected SettingList create() {
            return SettingCache.this.getStore().findAll();
        }
    }

    public SettingList getTaskTable() {
        return settingsHolder.get();
    }

    /**
     * Pripravi ulozeni zaznamu a nastavi jeho casove znamky.
     *
     * @param task - zaznam, ktery se ulozi
     * @return zavislost k ulozeni, nebo null, kdyz neni co ukladat
     *
     */
    @Override
    public Dependency createRow(Setting task) {
        // je PK nastaven?

        if (task.getRecord().hasId() &&
                task.getRecord().getId() == 0) {
            // An id that is set but zero is reported, yet the save still goes ahead.
            MainApp.reportInvalidState();
        }

        // nastav casove hodnoty vytvoreni a zmeny zaznamu
        Calendar timePoint = Calendar.getInstance();

        // Only new records get a created stamp. Both stamps share one Calendar, so a new record's
        // created and updated times are equal.
        if (task.isNew()) { // zaznam je novy
            // casove znamky
            task.getTimed().getCreated()
                    .setCalendar(timePoint);
        } else {
            // je rozdil
            Setting orig = findTask(task.getRecord().getId());
            // An existing record that cannot be found is reported and not saved.
            if (orig == null) {
                Logger2.reportMissingRecord();
                return null;
            }
            // Returning here leaves the updated timestamp untouched, so unchanged records keep
            // their old stamp.
            if (task.diff(orig).isEmpty()) {
                // objekty jsou stejne, nepotrebuju ukladat
                return null;
            }
        }

        // casove znamky
        task.getTimed().getUpdated()
                .setCalendar(timePoint);


        // vytvor zavislost, ktera se ulozi
        Dependency taskDependency = getStore().save(task);

        return taskDependency;
    }
}
