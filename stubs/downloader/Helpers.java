/*
 * Stand-in for the helpers of Play's expansion file downloader library, which no registry serves:
 * only the members this app calls, written from its callers.
 */
package downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    /** Folder that holds the app's expansion files: external storage/Android/obb/package. */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    /** main.version.package.obb, or patch.version.package.obb. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True when the expansion file is there with exactly fileSize bytes; a file of another size
     * is deleted when deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(getSaveFilePath(c), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
