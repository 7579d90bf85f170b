/*
 * Keeps one cache presenter per record kind, each created on first request under a fixed string
 * key, together with a lazily opened database helper and a list of change listeners. Every public
 * save or delete variant ends in saveWithCallbackAndNotify, which starts a BatchProcessor on a
 * background task. That batch sends each model, by its runtime class, to the matching cache's
 * createRow or delete. It is handed a wrapper callback that runs the caller's callback and then
 * notifies every listener. close drops all caches and the helper, so the next getter call builds
 * fresh ones. Deleting, restoring or importing the database file resets or reloads every cache
 * around the file change.
 */
package app.manager;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import app.dao.AppDatabaseHelper;
import app.helpers.StorageUtils;
import app.model.Attachment;
import app.model.Category;
import app.model.Goal;
import app.model.GoalList2;
import app.model.MenuTab;
import app.model.Report;
import app.model.ReportAction;
import app.model.Setting;
import app.model.ShareLink;
import app.model.Subscription;
import app.model.TagRecord;
import app.model.Task;
import app.model.Template;
import app.model3.Model;
import app.util.AppConstants;
import app.settings.SettingCache;
import presenter.BatchProcessor;
import presenter.Callback;
import presenter.DataLoadTask;
import presenter.IntHolder;
import presenter.ModelOperations;
import presenter.ModelPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Spravuje cache tabulky modelu, posluchace zmen a databazi.
 */
public final class DataManager {

    /**
     * Keys walked by resetAll and reloadAll. Each of the 24 entries has a case in createCache, so
     * those loops never hit the IllegalArgumentException branch. A key added here without a case
     * there would make both loops throw.
     */
    private static final String[] CACHE_KEYS = {
        "UITAB",
        "GOAL",
        "GOAL_STAT",
        "CATEGORY",
        "TAG",
        "TAG_IN_MODEL",
        "TAG_STAT",
        "TASK",
        "REMIND_DICT",
        "REMIND",
        "REPEAT_COND",
        "SCHEDULE_STAT",
        "MAP_REPEAT",
        "CHECK",
        "COMPONENT",
        "REPORT_GOAL",
        "REPORT",
        "REPORT_ACTION",
        "TEMPLATE",
        "CALC_SCHEDULE",
        "SUBSCRIPTION",
        "SCENARIO",
        "SETTING",
        "ATTACH"
    };

    /**
     * Replaced by setContext; getDatabaseFile, getTempDatabaseFile and getDbHelper read it on
     * every call, so they follow the latest context.
     */
    private Context context;

    /**
     * Stays null until getDbHelper first runs, and close sets it back to null, so the next
     * getDbHelper call opens a new helper.
     */
    private AppDatabaseHelper dbHelper;

    /**
     * @see #getCache(String)
     */
    private final Map<String, ModelPresenter> caches;

    /**
     * Notified in registration order. addListener does no duplicate check, so a listener added
     * twice is called twice per change, and removeListener removes only one occurrence.
     */
    private final ArrayList<ModelOperations> listeners;

    /**
     * Stays null until getEventTracker first runs.
     */
    private EventTracker eventTracker;

    /**
     * Builds no caches and opens no database; both appear on first use.
     */
    public DataManager(Context context) {
        this.context = context;
        caches = new ConcurrentHashMap<>();
        listeners = new ArrayList<>();
    }

    /**
     * Metoda otevre cache tabulky. Pokud neexistuje,
     * vytvori novou instanci.
     * @param key je klic k cache tabulce.
     */
    private synchronized ModelPresenter getCache(String key) {
        // Because the method is synchronized, the lookup and the put run as one step against other
        // getCache and close calls, so two threads asking for the same key get the same instance.
        ModelPresenter cachTable = caches.get(key);
        if (null == cachTable) {
            // createCache throws for an unknown key, so nothing is put into the map in that case.
            cachTable = createCache(key);
            caches.put(key, cachTable);
        }
        return cachTable;
    }

    /**
     * Specialni callback, ktery spusti definovany callback
     * pres try blok a pote zasle notify message.
     */
    private void runCallbackThenNotify(Callback callback, boolean load, Model[] models, IntHolder options) {

        // A null callback is allowed. Exceptions from it are printed and swallowed so the
        // listeners below are still notified.
        if (null != callback) {
            try {
                callback.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // poslani notifikace
        dispatch(load, models, options);
    }

    /**
     * Reset vsech lokalnich cache tabulek a zavreni databaze.
     */
    private void resetAll() {
        // getCache creates any cache that does not exist yet, so every key gets onStart, including
        // caches never used before.
        for (String key : CACHE_KEYS) {
            getCache(key).onStart();
        }

        // close clears the map, so the caches that just received onStart are discarded and later
        // getters build new instances.
        close();
    }

    /**
     * Same walk as resetAll, but each cache gets onStop before everything is closed.
     */
    private void reloadAll() {
        for (String key : CACHE_KEYS) {
            getCache(key).onStop();
        }
        close();
    }

    /**
     * Upozorni vsechny posluchace na zmenu modelu.
     */
    private void dispatch(boolean load, Model[] models, IntHolder options) {
        // Each listener has its own try block, so one throwing listener does not stop the rest. A
        // load of true calls load and false calls verify, with the same models and options.
        for (ModelOperations listener : listeners) {
            try {
                if (load) {
                    listener.load(models, options);
                } else {
                    listener.verify(models, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zajisti ze options nebude null.
     * @param load true pro ramec ukladani.
     * @return predane nebo nove vytvorene options
     */
    private IntHolder ensureOptions(boolean load, IntHolder options) {
        // Only a null argument is replaced. For example, a save with null options gets a new
        // holder with value 1 and a delete gets value 0. A passed holder is returned unchanged
        // even if its value does not match load.
        if (null == options) {
            options = new IntHolder();
            options.setValue(load ? 1 : 0);
        }

        return options;
    }

    /**
     * Metoda vytvori novou cache tabulku.
     *
     * @param key unikatni klic
     */
    private ModelPresenter createCache(String key) {

        ModelPresenter cache;

        // Some keys map to classes with unrelated names, such as CHECK to TaskRepository and
        // REPORT_GOAL to TaskManager. Each public getter casts to the class chosen here, so
        // changing a case without changing its getter's cast makes that getter throw
        // ClassCastException.
        switch (key) {
            case "ATTACH": cache = new ImageManager(this); break;
            case "CALC_SCHEDULE": cache = new ScheduleRepository(this); break;
            case "CATEGORY": cache = new CategoryRepository(this); break;
            case "CHECK": cache = new TaskRepository(this); break;
            case "COMPONENT": cache = new ComponentManager(this); break;
            case "GOAL": cache = new GoalManager(this); break;
            case "TASK": cache = new TaskManager2(this); break;
            case "GOAL_STAT": cache = new GoalStatCache(this); break;
            case "MAP_REPEAT": cache = new MapRepeatCache(this); break;
            case "REMIND": cache = new RemindManager(this); break;
            case "REMIND_DICT": cache = new RemindDictCache(this); break;
            case "REPEAT_COND": cache = new RepeatCondCache(this); break;
            case "REPORT": cache = new ReportManager(this); break;
            case "REPORT_ACTION": cache = new ReportActionCache(this); break;
            case "REPORT_GOAL": cache = new TaskManager(this); break;
            case "SCENARIO": cache = new ScenarioRepository(this); break;
            case "SCHEDULE_STAT": cache = new ReminderRepository(this); break;
            case "SETTING": cache = new SettingCache(this); break;
            case "SUBSCRIPTION": cache = new SubscriptionRepository(this); break;
            case "TAG": cache = new TagService(this); break;
            case "TAG_IN_MODEL": cache = new TaskService(this); break;
            case "TAG_STAT": cache = new TagListService(this); break;
            case "TEMPLATE": cache = new TemplateManager(this); break;
            case "UITAB": cache = new UiTabManager(this); break;
            default:
                // Reached only for keys outside the listed cases; getCache propagates the
                // exception.
                throw new IllegalArgumentException("Unknown key");
        }

        return cache;
    }

    /**
     * @param load true pro ukladani dat, false pro mazani dat.
     * @param models k operaci
     * @param callback akce spustena po zpracovani modelu
     * @param options kolekce zakladnich nastaveni akce
     */
    private void saveWithCallbackAndNotify(final boolean load, Model[] models, final Callback callback, IntHolder options) {

        // Options are resolved before wrapping, so listeners always receive a non-null holder.
        options = ensureOptions(load, options);
        // A final copy is needed because the anonymous callback below captures it and the options
        // parameter itself was reassigned.
        final IntHolder options2 = options;

        // po zpracovani modelu se spusti zadany callback
        // a upozorni se posluchace
        Callback callback1 = new Callback() {
            @Override
            public void run() {
                runCallbackThenNotify(callback, load, models, options2);
            }
        };

        // zpracovani
        runTask(new BatchProcessor(models, callback1) {
            @Override
            protected void process(Model model) {
                saveEntity(load, model);
            }
        });
    }

    /**
     * Ulozi nebo smaze 1 zaznam.
     * @param load true pro ukladani, false pro mazani
     * @return Odkaz na vyuzitelny komponent nebo NULL.
     * */
    private ModelPresenter saveEntity(boolean load, Model model) {

        // Stays null for Template, MenuTab, Subscription, ShareLink and Setting, even though those
        // are saved or deleted, and for unrecognized types.
        ModelPresenter component = null;

        // The instanceof checks run in this order and the first match wins, which matters only if
        // one model class extends another in the chain.
        if (model instanceof Goal) {
            component = getGoalCache();
            if (load) {
                getGoalCache().createRow((Goal) model);
            } else {
                getGoalCache().delete((Goal) model);
            }
        } else if (model instanceof Task) {
            component = getTaskCache();
            if (load) {
                getTaskCache().createRow((Task) model);
            } else {
                getTaskCache().delete((Task) model);
            }
        } else if (model instanceof Category) {
            component = getCategoryCache();
            if (load) {
                getCategoryCache().createRow((Category) model);
            } else {
                getCategoryCache().delete((Category) model);
            }
        } else if (model instanceof TagRecord) {
            component = getTagCache();
            if (load) {
                getTagCache().createRow((TagRecord) model);
            } else {
                getTagCache().delete((TagRecord) model);
            }
        } else if (model instanceof Attachment) {
            component = getAttachCache();
            if (load) {
                getAttachCache().createRow((Attachment) model);
            } else {
                getAttachCache().delete((Attachment) model);
            }
        } else if (model instanceof Report) {
            component = getReportCache();
            if (load) {
                getReportCache().createRow((Report) model);
            } else {
                getReportCache().delete((Report) model);
            }
        } else if (model instanceof ReportAction) {
            component = getReportActionCache();
            if (load) {
                getReportActionCache().createRow((ReportAction) model);
            } else {
                getReportActionCache().delete((ReportAction) model);
            }
        } else if (model instanceof Template) {
            if (load) {
                getTemplateCache().createRow((Template) model);
            } else {
                getTemplateCache().delete((Template) model);
            }
        } else if (model instanceof MenuTab) {
            if (load) {
                getUiTabCache().createRow((MenuTab) model);
            } else {
                getUiTabCache().delete((MenuTab) model);
            }
        } else if (model instanceof Subscription) {
            if (load) {
                getSubscriptionCache().createRow((Subscription) model);
            } else {
                getSubscriptionCache().delete((Subscription) model);
            }
        } else if (model instanceof ShareLink) {
            // ShareLink records are handled by the scenario cache.
            if (load) {
                getScenarioCache().createRow((ShareLink) model);
            } else {
                getScenarioCache().delete((ShareLink) model);
            }
        } else if (model instanceof Setting) {
            if (load) {
                getSettingCache().createRow((Setting) model);
            } else {
                getSettingCache().delete((Setting) model);
            }
        } else {
            // Models of any other class are neither saved nor deleted; the batch carries on with
            // the next model.
            MainApp.l();
        }

        return component;
    }

    /**
     * Spusti ulohu v jinem vlakne.
     */
    private void runTask(BatchProcessor<Model> task) {
        // A new task object is used per batch. Running it on THREAD_POOL_EXECUTOR instead of the
        // default serial executor lets separate save or delete batches run at the same time.
        DataLoadTask<Model> task1 = new DataLoadTask<>();
        task1.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            task
        );
    }

    /**
     * Each typed getter casts the presenter that createCache builds for its key.
     */
    public GoalManager getGoalCache() {
        return (GoalManager) getCache("GOAL");
    }

    public GoalStatCache getGoalStatCache() {
        return (GoalStatCache) getCache("GOAL_STAT");
    }

    public MapRepeatCache getMapRepeatCache() {
        return (MapRepeatCache) getCache("MAP_REPEAT");
    }

    public RemindDictCache getRemindDictCache() {
        return (RemindDictCache) getCache("REMIND_DICT");
    }

    public RemindManager getRemindCache() {
        return (RemindManager) getCache("REMIND");
    }

    public RepeatCondCache getRepeatCondCache() {
        return (RepeatCondCache) getCache("REPEAT_COND");
    }

    public ReportActionCache getReportActionCache() {
        return (ReportActionCache) getCache("REPORT_ACTION");
    }

    public TaskManager getReportGoalCache() {
        return (TaskManager) getCache("REPORT_GOAL");
    }

    public ReportManager getReportCache() {
        return (ReportManager) getCache("REPORT");
    }

    public ScenarioRepository getScenarioCache() {
        return (ScenarioRepository) getCache("SCENARIO");
    }

    public SettingCache getSettingCache() {
        return (SettingCache) getCache("SETTING");
    }

    public SubscriptionRepository getSubscriptionCache() {
        return (SubscriptionRepository) getCache("SUBSCRIPTION");
    }

    public TaskService getTagInModelCache() {
        return (TaskService) getCache("TAG_IN_MODEL");
    }

    public TagService getTagCache() {
        return (TagService) getCache("TAG");
    }

    public TagListService getTagStatCache() {
        return (TagListService) getCache("TAG_STAT");
    }

    public TaskManager2 getTaskCache() {
        return (TaskManager2) getCache("TASK");
    }

    public TemplateManager getTemplateCache() {
        return (TemplateManager) getCache("TEMPLATE");
    }

    public UiTabManager getUiTabCache() {
        return (UiTabManager) getCache("UITAB");
    }

    /**
     * False when the path is null or no file exists there. deleteDatabase relies on this to skip
     * its reset.
     */
    public boolean hasDatabase() {
        File db = getDatabaseFile();
        return null != db && db.exists();
    }

    public void removeListener(ModelOperations listener) {
        listeners.remove(listener);
    }

    /**
     * The single-model save and delete helpers wrap the model in a one-element array and pass null
     * for any argument they lack.
     */
    public void save(Model model) {
        saveAllWithCallback(new Model[] {model}, null, null);
    }

    public void saveWithCallback(Model model, Callback callback) {
        saveAllWithCallback(new Model[] {model}, callback, null);
    }

    public void addListener(ModelOperations listener) {
        listeners.add(listener);
    }

    public void saveWithOptions(Model model, IntHolder options) {
        saveAllWithCallback(new Model[] {model}, null, options);
    }

    /**
     * Only caches already created are touched; keys never requested have no store to bump.
     */
    public void flushAll() {
        for (Map.Entry<String, ModelPresenter> entry: caches.entrySet()) {
            entry.getValue().getStore().bumpVersion();
        }
    }

    /**
     * All save variants end here, with load set to true.
     */
    public void saveAllWithCallback(Model[] models, Callback callback, IntHolder options) {
        saveWithCallbackAndNotify(true, models, callback, options);
    }

    /**
     * Uzavre tabulky v cache a zavre databazi.
     */
    public synchronized void close() {
        // Clearing first means any getter called after close builds a new cache. Synchronization
        // with getCache and getDbHelper keeps a concurrent lookup from reinserting into a map that
        // is being cleared.
        caches.clear();
        if (null != dbHelper) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    public void saveAllWithOptions(Model[] models, IntHolder options) {
        saveAllWithCallback(models, null, options);
    }

    /**
     * Nastavuje pro tabulky potrebny kontext.
     */
    public void setContext(Context context) {
        // Only caches that already exist get onAttach here; caches created later are not passed
        // through this call.
        this.context = context;

        for (Map.Entry<String, ModelPresenter> cur : caches.entrySet()) {
            cur.getValue().onAttach(context);
        }
    }

    public void deleteDatabase() {
        // With no database file the caches are not reset either.
        if (!hasDatabase()) {
            return;
        }

        // vynulovat cache a zavrit DB
        resetAll();

        // smazat databazi
        if (!getDatabaseFile().delete()) {
            // A failed delete is only logged; restoreBackup and importBackup still copy over the
            // path.
            Log.e("Ixvavel App", "Database delete");
        }
    }

    /**
     * Nahradi databazi zalohou a soubor zalohy smaze.
     * @param backup Zdrojovy soubor.
     */
    public void restoreBackup(File backup) {
        // A null backup leaves both the database and the caches untouched.
        if (null == backup) {
            Log.e("Ixvavel App", "Backup database not found");
            return;
        }

        // Resets the caches and closes the helper before the file is overwritten, but only when a
        // database file already exists.
        deleteDatabase();
        StorageUtils.copyFile(backup, getDatabaseFile());

        // Unlike importBackup, the source file is removed after copying.
        backup.delete();

        // Creates every cache, calls onStop on it, then closes again, so the next access opens the
        // helper on the copied file.
        reloadAll();
    }

    /**
     * Nahradi databazi kopii zalohy, soubor zalohy ponecha.
     * Stavajici data se smazou.
     */
    public void importBackup(File backup) {

        if (null == backup) {
            Log.e("Ixvavel App", "Backup database not found");
            return;
        }

        // Same sequence as restoreBackup, except that the backup file is kept.
        deleteDatabase();

        StorageUtils.copyFile(backup, getDatabaseFile());
        reloadAll();
    }

    /**
     * Odstrani Model z db.
     */
    public void delete2(Model model) {
        // Goes through the delete path with load false, so null options become a holder with value
        // 0.
        deleteAllWithOptions(new Model[] {model}, null, null);
    }

    public void deleteWithCallback(Model model, Callback callback) {
        deleteAllWithOptions(new Model[] { model }, callback, null);
    }

    public void deleteAll(Model[] models) {
        // Bulk delete with no callback and no options.
        saveWithCallbackAndNotify(false, models, null, null);
    }

    /**
     * Smaze jeden nebo vice modelu, pote spusti callback
     * a upozorni posluchace.
     */
    public void deleteAllWithOptions(Model[] models, Callback callback, IntHolder options) {
        // All delete variants end here, with load set to false.
        saveWithCallbackAndNotify(false, models, callback, options);
    }

    /**
     * Vrati instanci priloh.
     */
    public ImageManager getAttachCache() {
        return (ImageManager) getCache("ATTACH");
    }

    /**
     * Vrati cache tabulku s planovanym casem.
     */
    public ScheduleRepository getCalcScheduleCache() {
        return (ScheduleRepository) getCache("CALC_SCHEDULE");
    }


    /**
     * Vrati instanci kategorii.
     */
    public CategoryRepository getCategoryCache() {
        return (CategoryRepository) getCache("CATEGORY");
    }

    public TaskRepository getCheckCache() {
        return (TaskRepository) getCache("CHECK");
    }

    public ComponentManager getComponentCache() {
        return (ComponentManager) getCache("COMPONENT");
    }

    public Context getContext() {
        return context;
    }

    /**
     * In-app recorder of usage events, created on first use.
     */
    public EventTracker getEventTracker() {
        // Created on first request and kept for later calls.
        if (null == eventTracker) {
            eventTracker = new EventTracker();
        }
        return eventTracker;
    }

    public File getDatabaseFile() {
        // Resolved through the current context each time, so setContext changes it too.
        return getContext().getDatabasePath(AppConstants.storageName);
    }

    /**
     * @return soubor docasne kopie databaze.
     */
    public File getTempDatabaseFile() {
        // Same name as the main database with a suffix, for example a name of "app" gives
        // "app_temp".
        return getContext().getDatabasePath(AppConstants.storageName + "_temp");
    }

    /**
     * Vrati databazovy helper, pri prvnim pouziti ho vytvori.
     */
    public synchronized AppDatabaseHelper getDbHelper() {
        // Synchronized with close, so a helper closed there is not handed out in the same moment.
        if (null == dbHelper) {
            dbHelper = new AppDatabaseHelper(getContext());
        }

        return dbHelper;
    }

    /**
     * Vraci vychozi cil. Pokud neexistuje, oznaci za vychozi
     * prvni cil nebo vytvori novy.
     */
    public Goal getDefaultGoal() {
        // There are three cases. A stored default goal is returned directly. If goals exist but
        // none is marked default, the first one is marked and saved. If the list is empty, a new
        // goal is built from the title resource and the colour array, marked default and saved.
        GoalList2 goals = getGoalCache().getGoals();
        Goal goal = goals.getDefault();
        if (null == goal) {
            if (goals.size() > 0) {
                goal = goals.get2(0);
            } else {
                goal = new Goal();
                goal.getGoalType().init();
                goal.getContent().getTitle().setValue(
                    getContext().getString(R.string.goal_default_title)
                );
                try {
                    Resources resources = getContext().getResources();
                    int[] colors = resources.getIntArray(R.array.material_colors);
                    // Any exception while reading the colour array or indexing it is ignored, and
                    // the goal is saved without this colour.
                    goal.getColor().setValue(colors[8]);
                } catch (Exception e) {
                }
            }
            goal.getIsDefault().setValue(true);
            // Unlike save, this writes on the calling thread and notifies no listener.
            getGoalCache().createRow(goal);
            goals = getGoalCache().getGoals();
            // The goal is read back from the cache after saving instead of returning the local
            // instance.
            goal = goals.getDefault();
        }

        return goal;
    }
}
