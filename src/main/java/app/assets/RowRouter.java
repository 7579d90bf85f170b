/*
 * Adapts AssetDataLoader's per-row callback to the static DataImporter.route. The importer and the
 * nine target lists are captured once when the router is built and are held, not copied. Every row
 * is then passed on with its table name and the same importer and lists, so all rows of one load
 * collect in the caller's lists.
 */
package app.assets;

import android.content.ContentValues;

import java.util.List;

/** Row handler for AssetDataLoader: hands each table row to DataImporter, which sorts it into the lists. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RowRouter implements AssetDataLoader.RowHandler {

    private final DataImporter importer;
    private final List categories;
    private final List goals;
    private final List images;
    private final List tasks;
    private final List reminds;
    private final List repeatConditions;
    private final List checks;
    private final List reportActions;
    private final List reports;

    public RowRouter(DataImporter importer, List categories, List goals, List images, List tasks,
                     List reminds, List repeatConditions, List checks, List reportActions,
                     List reports) {
        this.importer = importer;
        this.categories = categories;
        this.goals = goals;
        this.images = images;
        this.tasks = tasks;
        this.reminds = reminds;
        this.repeatConditions = repeatConditions;
        this.checks = checks;
        this.reportActions = reportActions;
        this.reports = reports;
    }

    @Override
    public void accept(String table, ContentValues values) {
        // The argument order must match route's parameter order. The lists are raw, so swapping
        // two of them would still compile.
        DataImporter.route(importer, categories, goals, images, tasks, reminds, repeatConditions,
                checks, reportActions, reports, table, values);
    }
}
