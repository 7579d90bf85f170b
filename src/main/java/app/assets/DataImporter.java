/*
 * Seeds the database from a scenario's asset data. importAll has AssetDataLoader read db.json and
 * sorts each row into a per-table list of model objects. It then saves the lists through the
 * DataManager's stores in a fixed order, and after that loads each referenced image and saves it
 * as an attachment of its goal or task. seedIfEmpty runs this for the "start" scenario in the
 * "init" asset folder only when no categories, goals or tasks exist.
 */
package app.assets;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import app.dao.CategoryDao;
import app.dao.CheckDao;
import app.dao.GoalDao;
import app.dao.RemindDao;
import app.dao.RepeatConditionDao;
import app.dao.ReportActionDao;
import app.dao.ReportDao;
import app.dao.TaskDao;
import app.manager.DataManager;
import app.model.Category;
import app.model.Check;
import app.model.Goal;
import app.model.Remind;
import app.model.RepeatCondition;
import app.model.Report;
import app.model.ReportAction;
import app.model.Task;
import app.todo.model.AttachableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataImporter {
    private final Context context;
    private final String dataDir;
    private final Scenario scenario;
    /**
     * Created for each importer and closed at the end of importAll.
     */
    private final DataManager dataManager;

    public DataImporter(Context context, String dataDir, Scenario scenario) {
        this.context = context;
        this.dataDir = dataDir;
        this.scenario = scenario;
        this.dataManager = new DataManager(context);
    }

    /**
     * Static entry point that forwards one row to the instance's private routeRow, so code outside
     * the class can deliver rows into the given lists.
     */
    public static void route(
            DataImporter dataImporter,
            List categories,
            List goals,
            List<ImageRef> images,
            List tasks,
            List reminds,
            List repeatConditions,
            List checks,
            List reportActions,
            List reports,
            String table,
            ContentValues values
    ) {
        dataImporter.routeRow(categories, goals, images, tasks, reminds, repeatConditions, checks, reportActions, reports, table, values);
    }

    /**
     * All three counts must be zero; a database with any category, goal or task is left untouched.
     * The default locale, such as "en_US", goes through Scenario's normalization and the loader's
     * locale fallback.
     */
    public static void seedIfEmpty(DataManager dataManager) {
        long categoryCount = dataManager.getCategoryCache().getStore().count();
        long goalCount = dataManager.getGoalCache().getStore().count();
        long taskCount = dataManager.getTaskCache().getStore().count();
        if (categoryCount==0 && goalCount==0 && taskCount==0) {
            Scenario startScenario = new Scenario(Locale.getDefault().toString(), "start", "");
            new DataImporter(dataManager.getContext(), "init", startScenario).importAll();
        }
    }

    /**
     * Picks the model class by table name and fills it from the row with writeValues. An
     * unrecognized table name is skipped silently, and only goals and tasks can add an image
     * reference.
     */
    private void routeRow(
            List categories,
            List goals,
            List<ImageRef> imageRefs,
            List tasks,
            List reminds,
            List repeatConditions,
            List checks,
            List reportActions,
            List reports,
            String table,
            ContentValues values
    ) {
        switch (table) {
            case "categories":
                Category category = new Category();
                category.writeValues(values);
                categories.add(category);
                break;
            case "goals": {
                Goal goal = new Goal();
                goal.writeValues(values);
                goals.add(goal);
                addImage(imageRefs, goal, values);
                break;
            }
            case "tasks": {
                Task task = new Task();
                task.writeValues(values);
                tasks.add(task);
                addImage(imageRefs, task, values);
                break;
            }
            case "repeatConditions":
                RepeatCondition condition = new RepeatCondition();
                condition.writeValues(values);
                repeatConditions.add(condition);
                break;
            case "reminds":
                Remind remind = new Remind();
                remind.writeValues(values);
                reminds.add(remind);
                break;
            case "checks":
                Check check = new Check();
                check.writeValues(values);
                checks.add(check);
                break;
            case "reportActions":
                ReportAction action = new ReportAction();
                action.writeValues(values);
                reportActions.add(action);
                break;
            case "reports":
                Report report = new Report();
                report.writeValues(values);
                reports.add(report);
                break;
        }
    }

    /**
     * Records the "image_main" column as an asset name to load after saving; a row without that
     * column adds nothing.
     */
    private void addImage(List<ImageRef> imageRefs, AttachableItem item, ContentValues values) {
        if (!values.containsKey("image_main"))
            return;
        imageRefs.add(new ImageRef(item, values.getAsString("image_main")));
    }

    /**
     * Rows are only collected during loadDatabase, and nothing is saved until every table has been
     * read.
     */
    public void importAll() {
        List<ImageRef> imageRefs = new ArrayList();
        AssetDataLoader loader = new AssetDataLoader(this.context, this.dataDir, this.scenario);

        List categories = new ArrayList();
        List goals = new ArrayList();
        List tasks = new ArrayList();
        List reminds = new ArrayList();
        List repeatConditions = new ArrayList();
        List checks = new ArrayList();
        List reportActions = new ArrayList();
        List reports = new ArrayList();

        // RowRouter receives the lists to fill, and after this call they hold the parsed rows.
        loader.loadDatabase(new RowRouter(
                this, categories, goals, imageRefs, tasks, reminds,
                repeatConditions, checks, reportActions, reports));

        // Save order is categories, goals, tasks, repeat conditions, reminds, checks, report
        // actions, then reports.
        CategoryDao categoryDao = this.dataManager.getCategoryCache().getStore();
        for (Object obj : categories) {
            categoryDao.save((Category) obj);
        }

        GoalDao goalDao = this.dataManager.getGoalCache().getStore();
        for (Object obj : goals) {
            goalDao.save((Goal) obj);
        }

        TaskDao taskDao = this.dataManager.getTaskCache().getStore();
        for (Object obj : tasks) {
            taskDao.save((Task) obj);
        }

        RepeatConditionDao repeatConditionDao = this.dataManager.getRepeatCondCache().getStore();
        for (Object obj : repeatConditions) {
            repeatConditionDao.save((RepeatCondition) obj);
        }

        RemindDao remindDao = this.dataManager.getRemindCache().getStore();
        for (Object obj : reminds) {
            remindDao.save((Remind) obj);
        }

        CheckDao checkDao = this.dataManager.getCheckCache().getStore();
        for (Object obj : checks) {
            checkDao.save((Check) obj);
        }

        ReportActionDao reportActionDao = this.dataManager.getReportActionCache().getStore();
        for (Object obj : reportActions) {
            reportActionDao.save((ReportAction) obj);
        }

        ReportDao reportDao = this.dataManager.getReportCache().getStore();
        for (Object obj : reports) {
            reportDao.save((Report) obj);
        }

        // Images are handled only after all entity lists are saved, and a missing image is skipped
        // rather than stopping the import.
        for (ImageRef imageRef : imageRefs) {
            Bitmap bmp = loader.loadAttachment(imageRef.imagePath);
            if (bmp == null)
                continue;
            this.dataManager.getAttachCache().saveBitmap(imageRef.item, bmp);
            // Frees the bitmap's pixel memory once it is saved, since each image is loaded anew.
            bmp.recycle();
        }
        this.dataManager.close();
    }

    /**
     * Pairs a created goal or task with the image file name from its row; loadAttachment resolves
     * that name later within the scenario folder.
     */
    private static class ImageRef {
        private final AttachableItem item;
        public final String imagePath;

        public ImageRef(AttachableItem item, String imagePath) {
            this.item = item;
            this.imagePath = imagePath;
        }

    }
}
