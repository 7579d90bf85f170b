/*
 * Manages templates stored through TemplateDao: new or changed templates are saved with creation
 * and update stamps, lookups go through a KeyedCache of the full template list, and the JSON
 * source can be exported to a file or imported from a content URI or string. Parsed sources are
 * kept per template id in a lazily created ResourceCache. Applying a template to goals runs
 * TemplateApplier and then re-saves the template, while reorderTasks re-parses the source and
 * saves its goals and tasks through the goal and task managers, reporting progress. The async
 * variants wrap these calls in a BatchProcessor run by DataLoadTask on AsyncTask's thread-pool
 * executor.
 */
package app.manager;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LongSparseArray;

import app.dao.Dependency;
import app.dao.TemplateDao;

import app.dialog.ExportGoalsDialog;
import app.dialog.SaveToFileDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import presenter.BatchProcessor;
import presenter.DataLoadTask;
import presenter.KeyedCache;
import presenter.ModelPresenter;
import presenter.ProcessCallback;

import app.tabs.BaseActivity;

import app.model.Goal;
import app.model.Task;
import app.model.Template;
import app.model.TemplateList;

import org.json.JSONException;
import org.ixvavel.android.MainApp;

import va.TemplateApplier;

import jsonnode.JsonImporter;

import app.log.Logger2;

import app.model3.Model;
import app.model3.ModelList;

public class TemplateManager extends ModelPresenter<Template, TemplateDao>{

    public TemplateManager(DataManager com) {
        super(com);
    }

    public void showEditDialog(BaseActivity activity, Template template, SaveToFileDialog.SaveListener listener) {
        new SaveToFileDialog(activity, getComponent(), template, listener).show();
    }

    public boolean exportToFile(Template t, File f){
        // An existing file is deleted first, then the path is opened for appending and the source
        // text written. The method returns true only when both write and close succeed; any
        // IOException prints its stack trace and yields false.
        if(f.exists()) f.delete();
        try {
            FileOutputStream fOut = new FileOutputStream(new File(f.getAbsolutePath().toString()), true);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fOut));
            try {
                writer.write(t.getSource().getValue());
            } finally {
                // Closing in finally releases the stream even when write throws; the exception
                // still reaches the catch blocks below.
                writer.close();
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the template if it is new or changed
     * @param item
     * @return Dependency
     */
    @Override
    public Dependency createRow(Template item) {
        // One Calendar is used for both stamps, so a new template gets identical created and
        // updated times.
        final Calendar now = Calendar.getInstance();


        if(item.isNew()){
            item.getTimed().getCreated().setCalendar(now);
        }else{
            // Existing rows are compared with the copy held in the cached template list. An
            // unknown id is traced and nothing is saved.
            Template old = findById(item.getId());

            if(old == null) {
                Logger2.trace();
                return null;
            }

            // Nothing changed, so nothing is written; callers get null both here and for an
            // unknown id.
            if(item.diff(old).isEmpty()){
                return null;
            }

        }

        // The update stamp is set only after the change check, so an unchanged template keeps its
        // stored stamp.
        item.getTimed().getUpdated().setCalendar(now);

        return getStore().save(item);
    }

    /**
     * Receives the total number of items and how many are done so far.
     */
    public static interface ProgressListener {
        public void onProgress(int total, int done);
    }
    @Override
    public void delete(Template item) {
        // Removes the row through the store directly, with no change check.
        getStore().removeModel(item);
    }

    public Template applyTemplate(Template t, Long[] ids, ProgressListener listener) {
        // Returns null without saving when the applier throws JSONException. Otherwise createRow
        // saves the template only if it differs from the stored copy, and t is returned either
        // way.
        TemplateApplier applier = new TemplateApplier(getComponent(), ids, listener);
        try {
            applier.apply(t);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        createRow(t);
        return t;
    }

    public void showSelectDialog(BaseActivity activity, Goal[] goals) {

        // The export callback is empty, so nothing happens here when the dialog reports an
        // exported template.
        ExportGoalsDialog.ExportListener listener = new ExportGoalsDialog.ExportListener() {

            @Override
            public void onTemplateExported(Template t) {
            }
        };

        final ExportGoalsDialog dlg = new ExportGoalsDialog(activity, getComponent(), goals, listener);
        dlg.show();
    }

    public void applyToTasks(Template t, Goal[] goals, ProgressListener listener) {
        // Goal ids are collected in the same order as goals. The result of applyTemplate is
        // discarded.
        final Long[] ids = new Long[goals.length];

        for(int i = 0; i < goals.length; i++) {
            ids[i] = goals[i].getId();
        }

        applyTemplate(t, ids, listener);
    }

    public void applyToTasksAsync(Template t, Goal[] goals, ProcessCallback callback, ProgressListener listener) {
        // process is left empty. All goals are handled in one applyToTasks call from
        // processAll, on the thread-pool executor.
        final BatchProcessor bp = new BatchProcessor(goals, callback){
            @Override
            protected void process(Model element) {

            }

            @Override
            protected void processAll() {
                applyToTasks(t, goals, listener);
            }
        };
        new DataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BatchProcessor[]{bp});
    }

    /**
     * Find template by ID
     * @param id
     * @return Template
     */
    public Template findById(Long id) {
        // Searches the cached TemplateList, which is filled by TemplateKeys.create() when needed.
        return getTemplates().findById(id);
    }


    /**
     * Matches on the global id value, not on any display name. It is a linear scan returning the
     * first match or null; name must be non-null because equals is called on it.
     */
    public Template findByName(String name) {
        for(Template t : getTemplates()){
            if(name.equals(t.getGlobalId().getValue())){
                return t;
            }
        }

        return null;
    }

    /**
     * Cache of parsed template sources
     */
    private static class ResourceCache {

        /**
         * Entries are keyed by template id and are never removed in this class.
         */
        private final LongSparseArray<CachedResource> cache;

        ResourceCache() {
            this.cache = new LongSparseArray<CachedResource>();
        }

        public JsonImporter get(Context c, Template item) {
            // A template without an id is reported as unexpected, then given a temporary id before
            // the lookup.
            if(item.getRecord().isIdNull()){
                MainApp.reportUnexpected();
                item.getRecord().setId(Model.nextTempId());
            }

            // After the id check, the id is the key. A hit returns the importer parsed earlier for
            // this id without reading the source again.
            CachedResource cached = cache.get(item.getId());
            if(cached == null) {
                /**
                 * parse and cache resource
                 */
                cached = new CachedResource(c, item);
                cache.put(item.getId(), cached);
            }

            // The access time is stamped on every call, whether the entry was a hit or newly
            // parsed.
            cached.setTimestamp(System.currentTimeMillis());

            return cached.getResource();
        }

    }

    private static class CachedResource {

        private final JsonImporter resource;
        private Long timestamp;

        CachedResource(Context c, Template item) {
            // Parsing happens once, in the constructor, so a cached entry pays the import cost
            // only when first created.
            this.resource = new JsonImporter(c, item.getSource().getValue());
            this.resource.importJson();
        }

        public JsonImporter getResource() {
            return resource;
        }

        public void setTimestamp(Long msec) {
            this.timestamp = msec;
        }
    }




    // /////////////////////////////////////////////////////////////////////////////////
    // KeyedCache stuff

    private ResourceCache resourceCache;
    /**
     * Single cache instance behind getTemplates().
     */
    private TemplateKeys templateKeys = new TemplateKeys();

    /**
     * Parse, cache and return the template source
     * @param t template
     * @return Parsed template
     */
    public JsonImporter getResource(Template t) {
        // The cache is created on first use.
        if(resourceCache == null) {
            resourceCache = new ResourceCache();
        }
        return resourceCache.get(getContext(), t);
    }

    /**
     * Get templates from cache or database
     * @return TemplateList
     */
    public TemplateList getTemplates()
    {
        return templateKeys.get();
    }


    private class TemplateKeys extends KeyedCache<TemplateList>
    {
        /**
         * The list is tied to the single "templates" key.
         */
        private final String[] keys = {"templates"};

        @Override
        protected String[] getKeys() { return keys; }

        @Override
        protected TemplateList create() {
            // Loads every template from the store when the cache has to build the list.
            return TemplateManager.this.getStore().getAllTemplates();
        }
    }


    // /////////////////////////////////////////////////////////////////////////////////
    // Initialization methods

    @Override
    protected TemplateDao createStore(DataManager dm) {
        return new TemplateDao(dm);
    }

    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * Updates goal references of the tasks from the template source.
     * @param template
     */
    public void reorderTasks(Template template, ProgressListener listener) {
        // Parses the source afresh rather than using ResourceCache.
        JsonImporter resource = new JsonImporter(getContext(), template.getSource().getValue());

        resource.importJson();

        // Nothing is saved when hasElements reports true or when the import produced no goal or no
        // task list.
        if(resource.hasElements()) return;

        if (resource.getGoals() == null) return;
        if (resource.getTasks() == null) return;

        final GoalManager goalCache = getComponent().getGoalCache();
        final TaskManager2 taskCache = getComponent().getTaskCache();

        final ModelList<Goal> goals = resource.getGoals();
        final ModelList<Task> tasks = resource.getTasks();


        int processed = 0;

        // total counts the tasks whose goal reference equals the id of some goal in the source.
        // For goals 1 and 2 and tasks pointing to 1, 1, 2 and 3, total is 3, and the task pointing
        // to 3 is never saved.
        int total = 0;
        for(Goal g : goals) {
            final Long gid = g.getId();
            for(Task t : tasks) {
                if(!t.getGoal().getIdField().equals(gid))continue;
                total++;
            }
        }

        if(listener != null) {
            // The first callback reports (total, 0) before anything is saved.
            listener.onProgress(total, processed);
        }

        for(Goal g : goals) {
            final Long gid = g.getId();

            // Each goal is saved through the goal manager before its tasks.
            goalCache.createRow(g);

            for(Task t : tasks) {
                // task does not belong to the current goal object
                if(!t.getGoal().getIdField().equals(gid))continue;

                // g.getId() is read again after the goal was saved, so the task takes whatever id
                // the goal holds after createRow.
                t.getGoal().getIdField().setValue(g.getId());

                taskCache.createRow(t);

                processed++;

                if(listener != null) {
                    listener.onProgress(total, processed);
                }
            }

        }

    }



    public void reorderTasksAsync(Template t, ProcessCallback callback, ProgressListener listener) {

        // Unlike applyToTasksAsync, the work is done in process, once for the single template.
        BatchProcessor bp = new BatchProcessor(new Template[]{t}, callback) {
            @Override
            protected void process(Model el) {
                reorderTasks((Template) el, listener);
            }
        };

        new DataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BatchProcessor[]{bp});
    }

    public JsonImporter importFromUri(Uri uri) {

        // A null uri yields null without touching the content resolver.
        if(uri == null)
            return null;

        final StringBuilder text = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getContext().getContentResolver().openInputStream(uri)));

            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and they are not re-added, so the lines are
                    // joined with no separators.
                    text.append(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Any read failure yields null, so callers cannot tell it apart from a parse failure.
            return null;
        }

        return importFromString(text.toString());
    }

    public JsonImporter importFromString(String text) {
        final JsonImporter importer = new JsonImporter(getContext(), text);
        // Returns null when importJson reports failure, and nothing is saved.
        if(!importer.importJson()) {
            return null;
        }

        final String globalId = importer.getProject().getGlobalId().getValue();


        if (globalId != null) {
            // A stored template with the same global id becomes the parent record of the imported
            // project.
            final Template origin = findByName(globalId);
            if(origin != null) {
                importer.getProject().getRecord().setParent(origin.getRecord());
            }
        }

        // The project is saved through createRow before the importer is returned.
        createRow(importer.getProject());

        return importer;
    }

}
