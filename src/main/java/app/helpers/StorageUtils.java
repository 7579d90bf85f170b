/*
 * Static file-system helpers built on java.io and Android's Environment and StatFs. They check
 * that shared external storage is mounted writable, copy files or streams in 1 KB chunks, and
 * delete file trees. They also locate or create the app's folders on external storage, name the
 * default shared-preferences file and estimate a directory's size on disk. copyFile hands its
 * opened streams to copyStream, deleteRecursively checks isExternalStorageWritable before touching
 * anything, and getDirectorySize works through calculateSizeOnDisk. Most failures are logged and
 * returned as false instead of being thrown.
 */
package app.helpers;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ixvavel.android.R;

public class StorageUtils {

    /**
     * Checks if external storage is available for read and write.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a read-only mount and every other state, such as
        // removed or unmounted, fall through to false.
        switch(state) {
            case Environment.MEDIA_MOUNTED:
                return true;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
            default:
                return false;
        }
    }

    public static boolean copyFile(File src, File dst) {
        // Both streams start as null so the finally block can tell which were opened; if the
        // FileOutputStream constructor throws after the input opened, only the input stream gets
        // closed there.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            // copyStream closes both streams itself, so the closes in the finally block act on
            // already closed streams in that case; they matter when opening a stream fails.
            return copyStream(is, os);
        } catch (FileNotFoundException e){
            Log.e("Ixvavel App","Error copying file", e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                Log.e("Ixvavel App", "Error closing streams", e);
            }
        }
        // Reached only when a FileNotFoundException was caught; otherwise copyStream's result is
        // returned from inside the try.
        return false;
    }

    public static boolean copyStream(InputStream is, OutputStream os) {
        int len;
        // The copy goes in 1024-byte chunks: a 2500-byte source is read as 1024, 1024 and 452
        // bytes, and the next read returns -1, so there are three writes.
        byte[] buf = new byte[1024];
        try {
            // A read of 0 ends the loop as well as the -1 end-of-stream value.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            // The streams are closed here, so callers must not use them after the call.
            is.close();
            os.close();
            return true;
        } catch (IOException e) {
            Log.e("Ixvavel App","Error copying file", e);
        }
        return false;
    }

    public static boolean deleteRecursively( Context context, String sourceFilePath) {
        // This check runs again on every recursive call, so storage that stops being writable
        // midway makes each remaining entry show the toast and report false.
        if (!isExternalStorageWritable()){
            Toast.makeText(context, context.getString(R.string.backup_storage_not_available), Toast.LENGTH_SHORT).show();
            return false;
        }

        File src = new File(sourceFilePath);
        if (src.isFile()) {
            return src.delete();
        } else if( src.isDirectory()) {
            for( File file: src.listFiles()){
                // Child results are ignored; if any child survives, the directory's own delete
                // below fails, which is how a partial failure shows up as false.
                deleteRecursively(context, file.getAbsolutePath());
            }
            return src.delete();
        }
        // A path that is neither a file nor a directory, for instance one that does not exist,
        // reports false.
        return false;
    }

    public static File getSubDirectory(String backupDirName) {
        // The subfolder resolves inside the "Ixvavel" folder, which getIxvavelDirectory creates
        // first if needed.
        File dir = new File(getIxvavelDirectory(), backupDirName);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getExternalCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getIxvavelDirectory(){
        // The folder is "Ixvavel" at the root of primary shared storage, distinct from the
        // "Ixvavel App" folder used by getLegacyAppDirectory.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Ixvavel" + File.separator);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getExistingFile(String path){
        // The path resolves relative to the legacy "Ixvavel App" folder; null comes back when the
        // file is absent.
        File file = new File(StorageUtils.getLegacyAppDirectory(), path);
        if (!file.exists())
            return null;
        else
            return file;
    }

    /**
     * Unlike getIxvavelDirectory, this never creates the folder; it returns null when the folder
     * is absent.
     */
    @Deprecated
    public static File getLegacyAppDirectory(){
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Ixvavel App" + File.separator);
        if(!dir.exists())
            return null;
        else
            return dir;
    }

    /**
     * Returns preferences file.
     *
     * @param context The context.
     * @return Preferences file.
     */
    public static File getPreferencesFile( Context context ) {
        // Determine Ixvavel's preferences file.
        File filesDir =  context.getFilesDir().getParentFile();
        // The result is <parent of files dir>/shared_prefs/<package>_preferences.xml, built from
        // the application context's package name, which is the file behind Android's default
        // SharedPreferences for the package.
        String packageName = context.getApplicationContext().getPackageName();
        return new File( filesDir + System.getProperty( "file.separator" )
                + "shared_prefs" + System.getProperty( "file.separator" )
                + packageName  + "_preferences.xml" );

    }

    /**
     * Returns a total size of a directory.
     * @param file A directory file
     * @return Total size in bytes.
     */
    public static long getDirectorySize(File file) {
        long size = 0;
        long sectorSize = 0;

        //Compute the sector size
        StatFs statFs = new StatFs(file.getAbsolutePath());

        try {
            // getBlockSizeLong exists only from API 18 (JELLY_BEAN_MR2), so older devices use the
            // int getBlockSize; a NoSuchMethodError is logged and leaves sectorSize at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                sectorSize = statFs.getBlockSizeLong();
            else
                sectorSize = statFs.getBlockSize();
        }
        catch (NoSuchMethodError e)
        {
            Log.e("Ixvavel App", "Mysterious error", e);
        }

        //Walk the filesSystem tree to compute the current folder size
        //with the disk sectors count
        size += calculateSizeOnDisk(file, sectorSize);

        return size;
    }

    /**
     * Calculates folder size recursively.
     *
     * @param folder Root or parent folder.
     * @param sectorSize Sector size.
     * @return Returns size of folder.
     */
    private static long calculateSizeOnDisk(File folder, long sectorSize)
    {
        long size = 0;
        File[] files = folder.listFiles();

        // listFiles returns null for a non-directory or unreadable folder, so such a folder adds
        // 0, its own length included.
        if (files != null) {
            // Each readable folder adds its own directory-entry length once, besides its contents.
            size += folder.length();
            for (File file : files) {
                if (file.isDirectory())
                    size += calculateSizeOnDisk(file, sectorSize);
                else {
                    // Each file counts whole sectors plus one: with 4096-byte sectors, a 5000-byte
                    // file gives 5000/4096 = 1, plus 1 = 2 sectors, 8192 bytes; an empty file
                    // counts one sector and an exact 4096-byte file counts two.
                    long fileSectorCount = file.length() / sectorSize + 1 ;
                    size += fileSectorCount * sectorSize;
                }
            }
        }

        return size;
    }
}
