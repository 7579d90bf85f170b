/*
 * Builds the data settings screen: local file export and import, demo and starter data loading, a
 * full reset, and backup to and restore from Google Drive. Preferences are looked up and given
 * click listeners on every resume, and then the Drive helper created in onCreate is asked to set
 * up the account. Local actions first pass a storage permission check, whose result arrives in
 * onRequestPermissionsResult. Drive actions sign in first when there is no account, and the
 * sign-in result comes back through onResultHandled with the request code that says which action
 * to resume. Drive progress comes back through onResult, which rewrites the Drive preference
 * summaries.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.util.DateTime;

import app.taskui.SettingsFragment;

import app.helpers.AppPackages;
import app.helpers.DriveBackupManager;
import app.helpers.StorageUtils;

import app.manager.DataManager;

import app.assets.AssetDataLoader;
import app.assets.DataImporter;
import app.assets.Scenario;
import app.assets.ScenarioList;

import app.log.Logger2;

import app.format.DateText;
import app.clock.HumanClockDay;

import permissions.PermissionRequester;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.services.AssetsDataImportService;
import org.ixvavel.android.services.BackupDataService;

import app.dialog.BaseDialog;
import dialogs.ChoiceDialog;

import app.util.AppConstants;

/**
 * Acts as the BackupListener of its own DriveBackupManager, so Drive operations report back to
 * this fragment through onStart and onResult.
 */
public class BackupSettingsFragment
        extends SettingsFragment
        implements DriveBackupManager.BackupListener {

    private final static String databaseName = AppConstants.storageName;

    private final static String databasePath = "/data/data/org.ixvavel.android/databases/" + databaseName;

    /**
     * Created in onCreate; every Drive path reads it through getDriveHelper, so none of them can
     * run before onCreate.
     */
    public DriveBackupManager driveHelper;
    /**
     * These three are assigned by the Drive setup methods during onResume; onResult does nothing
     * until all three have been found.
     */
    private Preference driveAccountPreference;
    private Preference driveExportPreference;
    private Preference driveImportPreference;

    /**
     * Restores the database from the Drive backup: the local database is closed first, the
     * download goes into a temp file, and the file is applied only if it exists when the download
     * callback runs.
     */
    private void restoreFromDrive() {
        final DataManager dataManager = MainApp.from(getActivity()).getDataManager();
        dataManager.close();

        final File tempFile = dataManager.getTempDatabaseFile();
        if (tempFile == null) {
            Log.e("Ixvavel App","Unable to create temp database file");
            showToastMessage(getString(R.string.settings_backup_google_drive_import_failed));
            return;
        }
        // Deleting any leftover temp file means that a file existing in the callback was produced
        // by this download.
        if (tempFile.exists())
            tempFile.delete();

        getDriveHelper().restoreBackup(tempFile, new Runnable() {
            @Override
            public void run() {
                // A missing file counts as a failed download and leaves the local database
                // untouched.
                if (tempFile.exists()) {
                    dataManager.restoreBackup(tempFile);
                    showToastMessage(getString(R.string.settings_backup_google_drive_import_success));
                }
                else
                    showToastMessage(getString(R.string.settings_backup_google_drive_import_failed));
            }
        });
    }

    /**
     * Closes the database before BackupDataService starts the import, so the file is not held
     * open; does nothing once the fragment has no activity.
     */
    private void startLocalImport() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        final DataManager dataManager = MainApp.from(activity).getDataManager();
        dataManager.close();
        BackupDataService.importDatabase(getActivity());
    }

    /**
     * Local export and import depend on the storage permissions, so on API level 30 and above both
     * entries are removed instead of wired. If any of the three preferences is missing, nothing is
     * changed.
     */
    private void setupLocalBackupPreferences() {
        final PreferenceCategory localCategory = (PreferenceCategory) findPreference("settings_backup_local_root");
        Preference exportPref = findPreference("settings_backup_local_export");
        Preference importPref = findPreference("settings_backup_local_import");

        if (localCategory == null || exportPref == null || importPref == null)
            return;

        // Android 11 and later
        if (Build.VERSION.SDK_INT >= 30) {
            localCategory.removePreference(exportPref);
            localCategory.removePreference(importPref);
            return;
        }

        setupLocalExportPreference(); // local export
        setupLocalImportPreference(); // local import
    }

    private void setupLocalExportPreference() {
        final Preference pref = findPreference("settings_backup_local_export");
        if (pref == null) {
            Logger2.logUnexpected();
            return;
        }
        // Returns false, so the preference's default click handling still runs after the
        // permission check starts.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                checkExportPermission();
                return false;
            }
        });
    }

    private void setupLocalImportPreference() {
        final Preference pref = findPreference("settings_backup_local_import");
        if (pref == null) {
            MainApp.reportUnexpected();
            return;
        }
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                checkImportPermission();
                return false;
            }
        });
    }

    /**
     * Only the demo edition keeps this entry; in any other edition it is removed from the local
     * category.
     */
    private void setupDemoImportPreference() {
        PreferenceCategory localCategory = (PreferenceCategory) findPreference("settings_backup_local_root");
        final Preference pref = findPreference("settings_data_import_demo");
        if (pref == null || localCategory == null)
            return;

        if (!AppPackages.isDemoEdition()) {
            localCategory.removePreference(pref);
            return;
        }

        final Activity activity = getActivity();

        // Scenarios are loaded again on each click; if loading yields null, the click does
        // nothing.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final ScenarioList scenarios = AssetDataLoader.loadScenarios(activity);
                if (scenarios == null)
                    return false;
                new ChoiceDialog.ChoiceDialogBuilder(BackupSettingsFragment.this.getActivity())
                        .title("Выберите сценарий данных")
                        .items(scenarios.getTitles())
                        .itemsCallback(new ChoiceDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(ChoiceDialog dialog, View item, int position, CharSequence text) {
                                // The chosen position indexes the same list whose titles filled
                                // the dialog, so titles and scenarios must stay in the same order.
                                final Scenario scenario = scenarios.get(position);
                                String message = "Вы согласны удалить текущие данные и загрузить демо данные?"
                                        + "\nСценарий \'" + text + "'";

                                // alert dialog
                                new ChoiceDialog.ChoiceDialogBuilder(activity)
                                        .content(message)
                                        .positiveText(R.string.confirm)
                                        .onPositive(new ChoiceDialog.ButtonClickListener() {
                                            @Override
                                            public void onButtonClick(ChoiceDialog dialog, BaseDialog baseDialog) {
                                                // The import runs in AssetsDataImportService, which
                                                // receives the scenario name and its locale
                                                // directory as extras.
                                                Intent intent = new Intent(BackupSettingsFragment.this.getActivity(), AssetsDataImportService.class);
                                                intent.putExtra("scenario_name", scenario.getName());
                                                intent.putExtra("scenario_lang_dir", scenario.getLocale());
                                                BackupSettingsFragment.this.getActivity().startService(intent);
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        })
                        .build().show();
                return false;
            }
        });
    }

    /**
     * Starter data entry, kept only in the demo edition. After confirmation the database is
     * deleted, seeded if empty, and the app is restarted.
     */
    private void setupInitImportPreference() {
        PreferenceCategory localCategory = (PreferenceCategory) findPreference("settings_backup_local_root");
        final Preference pref = findPreference("settings_data_import_init");
        if (pref == null || localCategory == null)
            return;

        if (!AppPackages.isDemoEdition()) {
            localCategory.removePreference(pref);
            return;
        }

        final Activity activity = getActivity();

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // alert dialog
                        new ChoiceDialog.ChoiceDialogBuilder(activity)
                                .content("Вы согласны удалить текущие данные и загрузить стартовые данные?")
                                .positiveText(R.string.confirm)
                                .onPositive(new ChoiceDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(ChoiceDialog dialog, BaseDialog baseDialog) {
                                        DataManager dataManager = MainApp.getInstance().getDataManager();
                                        if (AppPackages.isDemoEdition())
                                            dataManager.deleteDatabase();
                                        DataImporter.seedIfEmpty(dataManager);
                                        MainApp.restart();
                                    }
                                })
                                .build()
                                .show();

                        return false;
                    }
                });
    }

    /**
     * Full reset: after confirmation the database is deleted, the external cache directory is
     * deleted recursively, and the app restarts.
     */
    private void setupResetPreference() {
        Preference prefReset = findPreference("settings_data_reset_all");
        if (prefReset == null)
            return;

        prefReset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // alert dialog
                        new ChoiceDialog.ChoiceDialogBuilder(getActivity())
                                .contentRes(R.string.reset_all_data_confirmation)
                                .positiveText(R.string.confirm)
                                .onPositive(new ChoiceDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(ChoiceDialog dialog, BaseDialog baseDialog) {
                                        DataManager dataManager = MainApp.getInstance().getDataManager();
                                        dataManager.deleteDatabase();

                                        // Any exception while clearing the cache is caught here,
                                        // so the restart below still happens.
                                        try {
                                            File cacheDir = StorageUtils.getExternalCacheDirectory(getActivity());
                                            StorageUtils.deleteRecursively(getActivity(), cacheDir.getAbsolutePath());
                                        } catch (Exception e) {
                                        }
                                        MainApp.restart();
                                    }
                                })
                                .build()
                                .show();

                        return false;
                    }
                });
    }

    /**
     * Tapping the account entry starts sign-in with request code 101; onSignInResult takes no
     * further step for that code, so this only signs in.
     */
    private void setupDriveAccountPreference() {
        driveAccountPreference = findPreference("settings_backup_google_drive_account");
        if (driveAccountPreference == null) {
            MainApp.reportUnexpected();
            return;
        }
        driveAccountPreference.setOnPreferenceClickListener(pref -> startDriveSignIn(pref));
    }

    private void setupDriveExportPreference() {
        driveExportPreference = findPreference("settings_backup_google_drive_export");
        if (driveExportPreference == null) {
            MainApp.reportUnexpected();
            return;
        }
        driveExportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without an account the backup waits for sign-in with code 102, which
                // onSignInResult turns into startDriveBackup once sign-in succeeds.
                if (getDriveHelper().getAccount() == null)
                    getDriveHelper().signIn(getActivity(), 102);
                else
                    startDriveBackup();
                return false;
            }
        });
    }

    private void setupDriveImportPreference() {
        driveImportPreference = findPreference("settings_backup_google_drive_import");
        if (driveImportPreference == null)
            return;
        driveImportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same pattern as export, but with code 103, which leads to confirmDriveRestore
                // after sign-in.
                if (getDriveHelper().getAccount() == null)
                    getDriveHelper().signIn(getActivity(), 103);
                else
                    confirmDriveRestore();
                return false;
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.settings_screen_data;
    }

    /**
     * Called from onRequestPermissionsResult once for each denied permission; shows a long toast
     * naming that permission.
     */
    private void showPermissionDenied(String permission) {
        String message = getActivity().getString(R.string.permission_not_granted)
                + ": " + permission;
        Toast.makeText(getActivity(),
                message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for confirmation before local data is overwritten, showing when the Drive backup was
     * created. It returns quietly when there is no activity or no backup file, and reports an
     * unexpected state if it is called without an account.
     */
    private void confirmDriveRestore() {
        if (getDriveHelper().getAccount() == null) {
            MainApp.reportUnexpected();
            return;
        }

        if (getActivity() == null || getActivity().getApplicationContext() == null)
            return;

        if (getDriveHelper().getBackupFile() == null)
            return;

        final Activity activity = getActivity();
        final Context context = activity.getApplicationContext();
        final DateTime backupDateTime = getDriveHelper().getBackupFile()
                .getCreatedTime();

        // The backup's creation time is a millisecond value; it goes through Date and Calendar to
        // build the HumanClockDay that DateText formats with its time.
        final Calendar backupDateCal = Calendar.getInstance();
        Date backupDate = new Date(backupDateTime.getValue());
        backupDateCal.setTime(backupDate);
        final HumanClockDay backupDayDate = HumanClockDay.fromCalendar(backupDateCal, true);

        String message = getString(R.string.backup_confirm_restoring_google_drive,
                DateText.formatDateWithTime(context, backupDayDate));
        // alert dialog
        new ChoiceDialog.ChoiceDialogBuilder(activity)
            .content(message)
            .positiveText(R.string.confirm)
            .onPositive(new ChoiceDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(ChoiceDialog dialog, BaseDialog baseDialog) {
                    restoreFromDrive();
                }
            })
            .build()
            .show();
    }

    /**
     * Hands the local database file to the Drive helper. Both callers make sure an account exists
     * first, so reaching this point without one is reported as unexpected.
     */
    private void startDriveBackup() {
        if (getDriveHelper().getAccount() == null) {
            MainApp.reportUnexpected();
            return;
        }

        // getLocalDatabaseFile returns null when the database file does not exist.
        getDriveHelper().backup(getLocalDatabaseFile());
    }

    /**
     * Mirrors startLocalImport: the database is closed so its file is not held open while
     * BackupDataService exports it.
     */
    private void startLocalExport() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        final DataManager dataManager = MainApp.from(activity).getDataManager();
        // close database first
        dataManager.close();

        BackupDataService.exportDatabase(getActivity());
    }

    /**
     * Asks the data manager for its database file; when the file does not exist, it logs this and
     * returns null.
     */
    private File getLocalDatabaseFile() {
        File file = MainApp.from(getActivity()).getDataManager().getDatabaseFile();
        if (!file.exists()) {
            Log.e("Ixvavel App","Local database not found");
            return null;
        }
        return file;
    }

    /**
     * The sign-in request code says which action started it. For example, tapping Drive export
     * with no account signs in with 102, and success here continues with startDriveBackup; 103
     * continues with the restore confirmation, and 101 stops after logging.
     */
    private void onSignInResult(int action, GoogleSignInAccount account) {
        Log.d("Ixvavel App","Signed in as " + account.getEmail());
        // Signed in, proceed with the action that initiated sign-in.
        if (action == 102)
            startDriveBackup();
        else if (action == 103)
            confirmDriveRestore();
    }

    private void onSignInFailed(Exception e) {
        Log.e("Ixvavel App","Unable to sign in. Message=" + e.getMessage(), e);
        showToast(R.string.settings_backup_google_drive_sign_in_failed);
    }

    /**
     * Returns true, marking the click as handled.
     */
    private boolean startDriveSignIn(Preference preference) {
        getDriveHelper().signIn(getActivity(), 101);
        return true;
    }

    /**
     * Requests both storage permissions with code 160; onRequestPermissionsResult reads the grants
     * in this array order, read first and write second.
     */
    private void requestImportPermission() {
        if (getActivity() == null)
            return;
        PermissionRequester.requestPermissions(BackupSettingsFragment.this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                160);
    }

    /**
     * Same request as for import, but with code 170, which onRequestPermissionsResult routes to
     * the local export.
     */
    private void requestExportPermission() {
        if (getActivity() == null)
            return;
        PermissionRequester.requestPermissions(BackupSettingsFragment.this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                170);
    }

    /**
     * Import needs only read access. If it is already granted, the import starts at once;
     * otherwise the permission is requested, preceded by a snackbar rationale when the system says
     * one should be shown.
     */
    public void checkImportPermission() {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            startLocalImport();
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user. This would happen if the user
            // denied the request previously, but didn't check the "Don't ask again"
            // checkbox.
            Snackbar.make(activity.findViewById(R.id.crouton_handle),
                    R.string.permission_external_storage,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            requestImportPermission();
                        }
                    })
                    .show();
        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            requestImportPermission();
        }
    }

    /**
     * Only codes 101 to 103, the Drive sign-in requests, are handled here; a result other than
     * RESULT_OK ends with a sign-in failure toast.
     */
    @Override
    public void onResultHandled(int requestCode, int resultCode, Intent data) {
        super.onResultHandled(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
            case 102:
            case 103:
                if (resultCode != Activity.RESULT_OK) {
                    Log.e("Ixvavel App", "Sign-in failed.");
                    showToast(R.string.settings_backup_google_drive_sign_in_failed);
                    return;
                }
                // Получено намерение, в которое вложена учетная запись, вошедшая в систему.
                // Получить экземпляр GoogleSignInAccount из этого намерения.
                Task<GoogleSignInAccount> getAccountTask
                        = GoogleSignIn.getSignedInAccountFromIntent(data);
                // The account is read asynchronously, and the original request code is passed
                // through so that onSignInResult can resume the right action.
                getAccountTask
                        .addOnSuccessListener(account -> onSignInResult(requestCode, account))
                        .addOnFailureListener(e -> onSignInFailed(e));
                break;

            default:
                break;
        }
    }

    public DriveBackupManager getDriveHelper() {
        return driveHelper;
    }

    /**
     * The helper is built here with this fragment as its listener, before onResume calls
     * initAccount on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        driveHelper = new DriveBackupManager(getActivity(), this);
    }


    /**
     * Nothing is shown when a Drive operation starts.
     */
    @Override
    public void onStart(int action) {

    }

    /**
     * Refreshes the Drive summaries after each Drive operation. All three are cleared first. The
     * account entry then shows the email, or the display name when the email is empty, and the
     * export and import entries show the backup date when a backup file is known.
     */
    @Override
    public void onResult(int action, boolean failed) {
        if (driveAccountPreference == null || driveExportPreference == null
                || driveImportPreference == null) {
            return;
        }
        driveAccountPreference.setSummary("");
        driveExportPreference.setSummary("");
        driveImportPreference.setSummary("");

        GoogleSignInAccount account = getDriveHelper().getAccount();
        if (account == null)
            return;

        // update account preference
        String accountName = TextUtils.isEmpty(account.getEmail())
                ? account.getDisplayName() : account.getEmail();
        driveAccountPreference.setSummary(accountName);
        if (getDriveHelper().getBackupFile() != null) {

            DateTime backupDateTime = getDriveHelper().getBackupFile()
                    .getCreatedTime();
            java.util.Date backupDate = new java.util.Date(backupDateTime.getValue());
            // update backup last date
            String exportSummary = getString(R.string.settings_backup_google_drive_export_summary,
                    DateText.formatJavaDate(getActivity(), backupDate));
            driveExportPreference.setSummary(exportSummary);
            // update backup date for import
            String importSummary = getString(R.string.settings_backup_google_drive_import_summary,
                    DateText.formatJavaDate(getActivity(), backupDate));
            driveImportPreference.setSummary(importSummary);
        }

        // A failed action 2 shows the export-failed toast and a failed action 3 shows the
        // import-failed toast; other actions show nothing.
        if (failed)
            switch (action) {
                case 2:
                    showToastMessage(getString(R.string.settings_backup_google_drive_export_failed));
                    break;
                case 3:
                    showToastMessage(getString(R.string.settings_backup_google_drive_import_failed));
                    break;
            }
    }


    /**
     * Handles only results with two grants, matching the two-permission requests. Each denied
     * permission gets its own toast, and then the request code picks the action: 170 needs the
     * write grant at index 1 to export, and 160 needs the read grant at index 0 to import. For
     * example, with read granted and write denied under 170, one toast is shown and nothing is
     * exported.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (grantResults.length == 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                showPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED)
                showPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            switch (requestCode) {
                case 170:
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        startLocalExport();
                    }
                    break;

                case 160:
                    // Request for read storage permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocalImport();
                    }
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Preferences are wired on every resume, and the Drive ones are found before initAccount runs,
     * so that any later onResult call can fill their summaries.
     */
    @Override
    public void onResume() {
        super.onResume();

        setupLocalBackupPreferences();

        setupDemoImportPreference();
        setupInitImportPreference();
        setupResetPreference();

        // backup
        setupDriveAccountPreference();
        setupDriveExportPreference();
        setupDriveImportPreference();

        driveHelper.initAccount();
    }


    /**
     * Export checks write access, while import checks read access; the grant, rationale and
     * request flow is otherwise the same.
     */
    public void checkExportPermission() {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            startLocalExport();
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user. This would happen if the user
            // denied the request previously, but didn't check the "Don't ask again"
            // checkbox.
            Snackbar.make(activity.findViewById(R.id.crouton_handle),
                    R.string.permission_external_storage,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            requestExportPermission();
                        }
                    })
                    .show();
        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            requestExportPermission();
        }
    }


}
