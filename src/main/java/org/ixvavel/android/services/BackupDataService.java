/*
 * Runs backup export or import on the IntentService worker thread, one request at a time, chosen
 * by the intent action that exportDatabase or importDatabase sets. Export copies the database file
 * into the backup subfolder under the same file name. Import looks there first, then falls back to
 * an older location, hands the file to the data manager, restarts the app's data, re-arms reminds
 * and refreshes widgets. Results and failures are reported as toasts.
 */
package org.ixvavel.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import app.helpers.StorageUtils;
import app.manager.DataManager;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Copies the database file to the backup folder on external storage, or back from it.
 */
public class BackupDataService extends IntentService {

    private static final String ACTION_EXPORT = "org.ixvavel.android.BACKUP_EXPORT";
    private static final String ACTION_IMPORT = "org.ixvavel.android.BACKUP_IMPORT";
    private static final String BACKUP_DIR = "backup";

    public BackupDataService() {
        super("BackupDataService");
    }

    /**
     * The caller closes the database first.
     */
    public static void exportDatabase(Context context) {
        context.startService(new Intent(context, BackupDataService.class).setAction(ACTION_EXPORT));
    }

    /**
     * The caller closes the database first.
     */
    public static void importDatabase(Context context) {
        context.startService(new Intent(context, BackupDataService.class).setAction(ACTION_IMPORT));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Both actions need writable external storage, so this is checked before the action is
        // looked at.
        if (!StorageUtils.isExternalStorageWritable()) {
            showToast(getString(R.string.backup_storage_not_available));
            return;
        }

        DataManager dataManager = MainApp.from(this).getDataManager();
        File database = dataManager.getDatabaseFile();

        if (ACTION_EXPORT.equals(intent.getAction())) {
            // The backup keeps the database's own file name, which is also the name import looks
            // for.
            File target = new File(StorageUtils.getSubDirectory(BACKUP_DIR), database.getName());
            if (StorageUtils.copyFile(database, target)) {
                showToast(target.getAbsolutePath());
            } else {
                Log.e("BackupDataService", "Export failed: " + target);
                showToast(getString(R.string.backup_storage_not_available));
            }
        } else if (ACTION_IMPORT.equals(intent.getAction())) {
            File backup = new File(StorageUtils.getSubDirectory(BACKUP_DIR), database.getName());
            if (!backup.exists()) {
                // Backups of older versions were kept in the "Ixvavel App" folder.
                backup = StorageUtils.getExistingFile(database.getName());
            }
            // Only the fallback lookup can yield null, because the backup built above is a
            // non-null File object.
            if (backup == null) {
                Log.e("BackupDataService", "Backup database not found");
                showToast(getString(R.string.backup_storage_not_available));
                return;
            }
            dataManager.importBackup(backup);
            // Reminds are re-armed only after the restart, and the data manager is looked up again
            // instead of reusing dataManager from above.
            MainApp.restart();
            MainApp.from(this).getDataManager().getRemindCache().reinstallRemindsSafe();
            MainApp.updateWidgets(this);
            showToast(backup.getAbsolutePath());
        }
    }

    private void showToast(final String message) {
        final Context context = getApplicationContext();
        // onHandleIntent runs off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
