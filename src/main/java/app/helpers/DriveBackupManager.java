/*
 * Keeps one SQLite database backup on Google Drive in the app data space, signing the user in with
 * Google and running each Drive request on its own worker thread. initAccount adopts the last
 * signed-in account only if it holds both required scopes, then looks up the existing backup.
 * backup deletes that file before uploading a new one, and restoreBackup downloads it into a local
 * file. The signed-in account and the cached metadata of the backup file are shared between these
 * steps, and setting the account clears the cached file. Each public operation calls onStart on
 * the caller's thread and later delivers onResult on the UI thread, with operation code 1 for
 * account setup, 2 for backup and 3 for restore.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class DriveBackupManager {
    /** Setting with the Drive server's root URL, e.g. https://host:port/ */
    public static final String SETTINGS_DRIVE_API_URL = "settings_drive_api_url";

    /**
     * Receives progress of account setup, backup and restore; error is true when the Drive step
     * failed.
     */
    public interface BackupListener {
        void onResult(int operation, boolean error);
        void onStart(int operation);
    }

    private final Activity activity;
    private final Context context;
    private BackupListener listener;

    /**
     * Both scopes must already be granted to the last signed-in account for initAccount to accept
     * it.
     */
    private final Set<Scope> scopes = new HashSet<>(2);
    private com.google.android.gms.auth.api.signin.GoogleSignInAccount account;
    /**
     * Metadata of the backup found on Drive, or null when none is known for the current account.
     */
    private File backupFile;

    public DriveBackupManager(Activity activity, BackupListener listener) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;

        scopes.add(new Scope(DriveScopes.DRIVE_FILE));
        scopes.add(new Scope(DriveScopes.DRIVE_APPDATA));
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null until an account is set. The credential asks only for the file scope. The root
     * URL comes from the preference named above, falling back to the string resource when the
     * preference is unset.
     */
    public Drive createDriveService() {
        if(getAccount() == null) {
            return null;
        }

        final Collection<String> REQUIRED_SCOPES = Collections.singleton(DriveScopes.DRIVE_FILE);

        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), REQUIRED_SCOPES);
        credential.setSelectedAccount(getAccount().getAccount());

        Drive service = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                .setRootUrl(PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(SETTINGS_DRIVE_API_URL, getContext().getString(R.string.drive_api_url)))
                .setApplicationName(getContext().getString(R.string.app_name)).build();

        return service;
    }

    public com.google.api.services.drive.model.File getBackupFile() {
        return backupFile;
    }

    public BackupListener getListener() {
        return listener;
    }

    /**
     * Looks for a file of SQLite mime type named backup_db in the app data space and caches the
     * first match. An empty result leaves backupFile as it was; setAccount and deleteBackup are
     * what clear it. Returns false on any Drive failure, including an auth error that needs user
     * action. It performs network I/O, so callers run it on worker threads.
     */
    private boolean queryBackupFile() {
        Drive drive = createDriveService();
        if(drive == null) {
            MainApp.reportError();
            return false;
        }

        try {
            // Only createdTime, id and name are requested, so other fields of the cached File are
            // not filled.
            FileList fileList = drive.files().list()
                    .setQ("mimeType='application/x-sqlite3' and name='backup_db'")
                    .setSpaces("appDataFolder")
                    .setFields("files(createdTime,id,name)")
                    .execute();

            List<File> files = fileList.getFiles();
            if(files.size()>0) {
                backupFile = files.get(0);
            }
        } catch (UserRecoverableAuthIOException dae) {
            // This branch logs and then reports the failure.
            Log.e("Ixvavel App", "Could not backup data to google drive", dae);
            dae.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("Ixvavel App", "Could not load backup info from Google Drive", e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Called from worker threads, so the listener is invoked through runOnUiThread, where it can
     * touch views.
     */
    protected void notifyResult(int operation, boolean error) {
        if(getListener() != null) {
            activity.runOnUiThread(() ->
                notifyListener(operation, error)
            );
        }
    }

    /**
     * An exception thrown by the listener is printed rather than allowed to escape onto the UI
     * thread.
     */
    private void notifyListener(int operation, boolean error) {
        try {
            getListener().onResult(operation, error);
        }catch(Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Unlike onResult, onStart runs directly on whatever thread called the public operation.
     */
    protected void notifyStart(int operation) {
        if(getListener() != null) {
            getListener().onStart(operation);
        }
    }

    public com.google.android.gms.auth.api.signin.GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * Any cached backup belongs to the previous account, so it is dropped here.
     */
    private void setAccount(com.google.android.gms.auth.api.signin.GoogleSignInAccount account) {
        this.account = account;
        backupFile = null;
    }

    /**
     * Deleting first means at most one backup file exists after a successful upload. If that
     * deletion fails, the upload is not attempted.
     */
    private boolean uploadBackup(java.io.File dbFile) {
        if(dbFile == null) return false;

        Drive drive = createDriveService();

        if(getAccount() == null || drive == null) {
            MainApp.reportError();
            return false;
        }

        if(!deleteBackup()) {
            return false;
        }

        // The creation time recorded on Drive is taken from the device clock at upload time.
        DateTime current = new DateTime(new Date());

        // File's metadata.
        File body = new File();
        body.setName("backup_db");
        body.setParents(Collections.singletonList("appDataFolder"));
        body.setCreatedTime(current);

        // File's content.
        FileContent mediaContent = new FileContent("application/x-sqlite3", dbFile);
        try {
            drive.files().create(body, mediaContent)
                    .setFields("id")
                    .execute();

            // The re-query that follows refreshes getBackupFile with the new file's id and
            // creation time. Its outcome does not change the true result.
            Log.d("Ixvavel App", "Backup data saved to google drive");
        } catch (UserRecoverableAuthIOException dae) {
            Log.e("Ixvavel App", "Could not backup data to google drive", dae);
            dae.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("Ixvavel App", "Could not backup data to google drive", e);
            e.printStackTrace();
            return false;
        }

        // query backup file metadata
        queryBackupFile();
        return true;
    }

    /**
     * Needs backupFile from an earlier query, so it returns false until initAccount or a backup
     * has found one. FileOutputStream replaces the target file's contents, and try-with-resources
     * closes the stream even when the download fails.
     */
    private boolean downloadBackup(java.io.File dbFile) {
        com.google.api.services.drive.model.File fileInfo = getBackupFile();
        if(fileInfo == null) {
            return false;
        }

        Drive drive = createDriveService();

        try (OutputStream output = new FileOutputStream(dbFile)) {
            drive.files().get(fileInfo.getId()).executeMediaAndDownloadTo(output);
        } catch (IOException e) {
            Log.e("Ixvavel App", "Could not download backup file from Google Drive", e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Treats the absence of any backup on Drive as success, so uploadBackup can proceed on a first
     * backup. A failed lookup or delete returns false.
     */
    private boolean deleteBackup() {

        // query backup file metadata
        if(!queryBackupFile()) {
            return false;
        }

        if(getBackupFile() == null) {
            return true;
        }

        Drive drive = createDriveService();

        try {
            drive.files().delete(getBackupFile().getId()).execute();
        } catch (IOException e) {
            Log.e("Ixvavel App", "Could not delete backup file", e);
            e.printStackTrace();
            return false;
        }

        // Clearing the cache after the delete keeps getBackupFile from pointing at a removed file.
        backupFile = null;
        return true;
    }

    /**
     * The account is cleared first, so getAccount returns null until the worker has set it again.
     * If there is no account, or it lacks either scope, the call ends with onResult(1, false), so
     * having no usable account is not reported as an error.
     */
    public void initAccount() {
        setAccount(null);

        notifyStart(1);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        boolean grantedScopes = false;
        if(account != null) {
            grantedScopes = account.getGrantedScopes().containsAll(scopes);
        }

        Log.d("Ixvavel App", "Setup google account: lastSigned="+(account == null ? "null" : (account.getDisplayName() + ", isGrantedScopes=" + Boolean.toString(grantedScopes))));

        if (account != null && grantedScopes) {
            setAccount(account);
            new Thread(){
                @Override
                public void run() {
                    boolean error = !queryBackupFile();
                    notifyResult(1, error);
                }
            }.start();
            return;
        }

        notifyResult(1, false);
    }

    /**
     * When an account is already set, it is signed out and its access revoked before this method
     * calls itself again. By then account is null, so the second call launches the sign-in intent.
     * The result arrives in the activity's onActivityResult under signinRequestCode. Within this
     * class only initAccount sets a non-null account, so it is what picks up the new sign-in.
     */
    public void signIn(Activity activity, int signinRequestCode) {
        if(getAccount() != null) {
            GoogleSignInClient client = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA), new Scope(DriveScopes.DRIVE_FILE))
                    .build());
            // sign out and revoke access first, then start the sign in again
            client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> logouttask) {
                    Log.d("Ixvavel App", "GoogleSignInClient.signOut() complete"+(logouttask.getException() == null ? "" : logouttask.getException()));

                    client.revokeAccess().addOnCompleteListener(revoketask -> {
                        account = null;
                        signIn(activity, signinRequestCode);
                    });
                }
            });
            return;
        }

        Log.d("Ixvavel App", "Start google sign in activity. requestCode="+signinRequestCode);
        GoogleSignInClient client = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA), new Scope(DriveScopes.DRIVE_FILE))
                .build());
        activity.startActivityForResult(client.getSignInIntent(), signinRequestCode);
    }

    /**
     * onStart(2) fires on the caller's thread before the upload thread begins.
     */
    public void backup(java.io.File dbFile) {
        notifyStart(2);
        new Thread(){
            public void run() {
                boolean error = !uploadBackup(dbFile);
                notifyResult(2, error);
            }
        }.start();
    }

    /**
     * finished runs on the UI thread only after a successful download. It is posted after the
     * result notification, so the listener sees the outcome first.
     */
    public void restoreBackup(java.io.File dbFile, Runnable finished) {
        notifyStart(3);
        new Thread(){
            public void run() {
                boolean error = !downloadBackup(dbFile);
                notifyResult(3, error);

                if(!error && finished != null) {
                    getActivity().runOnUiThread(finished);
                }
            }
        }.start();
    }
}
