package com.zennelin.ted.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Utils {

    /**
     * Expected file count in TED/Media; checkTedDirectoryFiles reports copying needed while fewer
     * files are present.
     */
    public static int NUMBER_OF_EXPANSION_FILES   = 277;
    public static int APK_VERSION_NUMBER = 18;
    /**
     * Main expansion file size in bytes; delivery counts only when the file on disk has exactly
     * this length.
     */
    public static long EXPANSION_FILES_SIZE = 185002768;

    /**
     * This is a little helper class that demonstrates simple testing of an
     * Expansion APK file delivered by Market.  You may not wish to hard-code
     * things such as file lengths into your executable... and you may wish to
     * turn this code off during application development.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Here is where you place the data that the validator will use to determine
     * if the file was delivered correctly. This is encoded in the source code
     * so the application can easily determine whether the file has been
     * properly delivered without having to talk to the server. If the
     * application is using LVL for licensing, it may make sense to eliminate
     * these checks and to just rely on the server.
     */
    private static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true, // true signifies a main file
                    APK_VERSION_NUMBER, // the version of the APK that the file was uploaded
                    // against
                    EXPANSION_FILES_SIZE // the length of the file in bytes
            )
    };

    public static int dpToPx(Context c, int dp)
    {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        // Uses xdpi, the physical horizontal density, not the density bucket: at 320 xdpi, 10 dp
        // becomes round(10 * 320 / 160) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Both bounds are inclusive; max must be at least min, or nextInt throws on a non-positive
     * bound.
     */
    public static int randInt(int min, int max) {

        // Usually this can be a field rather than a method variable
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Any earlier temp video is removed first, so each call returns an empty file at the same
     * fixed path.
     */
    public static File createTempVideoFile(Context context) throws IOException{
        File tempFile = new File(getTempVideoFilePath(context));
        if(tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.createNewFile();

        return tempFile;
    }

    public static File createRecordedVideoFile(Context context) throws IOException{
        File tempFile = new File(getRecordedVideoFilePath(context));
        if(tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.createNewFile();

        return tempFile;
    }

    public static String getTempVideoFilePath(Context context) {
        String storageDir = getMediaFolderPath(context);
        return storageDir + "/" + Constants.TEMP_MOVIE_FILE_NAME + ".mp4";
    }

    public static String getRecordedVideoFilePath(Context context) {
        String storageDir = getMediaFolderPath(context);
        return storageDir + "/" + Constants.MOVIE_FILE_NAME + ".mp4";
    }

    public static String getMediaFolderPath(Context context) {
       File storageDir = new File(Environment.getExternalStorageDirectory() + Constants.MOVIE_DIR_NAME);
       return storageDir.getAbsolutePath();
    }

    public static String getSDMediaFolderPath(Context context) {
        File storageDir = new File(Environment.getExternalStorageDirectory(), Constants.MOVIE_DIR_NAME);
        return storageDir.getAbsolutePath();
    }

    public static File createVideoDirIfNotExists(Context context) {

        File file = new File(Environment.getExternalStorageDirectory(), Constants.MOVIE_DIR_NAME);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("Utils Log :: ", "Problem creating Image folder");
            }
            else {
                Log.e("Utils Log :: ", "Movies folder created.");
            }
        }

        return file;
    }

    public static Uri getURIFromTag(Context c, String tag){
        // Tag "3" maps to TED/Media/ted3.mp4.
        File outFile = new File(Environment.getExternalStorageDirectory() + Constants.MOVIE_DIR_NAME, "ted"+tag+".mp4");
        Uri uri= Uri.fromFile(outFile);
        return uri;
    }

    public static Uri getURIFromPath(String path){
        Uri uri= Uri.parse(path);
        return uri;
    }

    public static File getFileFromTag(Context context, String tag){
        File outFile = new File(Environment.getExternalStorageDirectory() + Constants.MOVIE_DIR_NAME, "ted"+tag+".mp4");
        return outFile;
    }

    public static void copyAssets(Context context) {

        // Copy movies from assets into the TED/Media folder on external storage.
        AssetManager assetManager = context.getAssets();
        String[] files = null;

        File folderSDCard = null;
        try {
            files = assetManager.list(Constants.MOVIE_PATH_IN_ASSETS);
            folderSDCard = createVideoDirIfNotExists(context);

        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        // Copying is skipped when the folder already holds at least as many files as the assets
        // folder lists.
        if(doCopyFiles(files, folderSDCard)) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(Constants.MOVIE_PATH_IN_ASSETS+"/"+filename);

                    // An existing file with the same name is truncated and overwritten.
                    File outFile = new File(Environment.getExternalStorageDirectory()+Constants.MOVIE_DIR_NAME, filename);
                    outFile.createNewFile();
                    out = new FileOutputStream(outFile);

                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    public static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static File createPublicVideoFile() throws IOException {

        File file = new File(Environment.getExternalStorageDirectory(), Constants.MOVIE_DIR_NAME);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
            }
        }
        // hh is the 12-hour clock with no AM/PM marker; createTempFile adds a unique suffix so
        // equal timestamps do not collide.
        File mediaFile = File.createTempFile(new SimpleDateFormat("yyyyMMdd_hhmmss").format(
                new Date()), ".mp4", file);

        return mediaFile;
    }

    /**
     * Returns true when either argument is null or listing fails, so the caller's loop can then
     * meet a null file array.
     */
    private static boolean doCopyFiles(String[]assetFiles, File sdCardFolder) {
        boolean result = true;
        try {
            if(assetFiles != null && sdCardFolder != null) {
                File[] list = sdCardFolder.listFiles();
                int sdCardFilesCount = list.length;
                int assetFilesCount = assetFiles.length;
                // Only counts are compared, not names, so unrelated files in the folder can make
                // copying look unnecessary.
                result = sdCardFilesCount<assetFilesCount;
            }
        } catch (Exception e) {
            result = true;
        }

        return result;
    }


    /**
     * Same count test as doCopyFiles, against a fixed expected count; a null folder or failed
     * listing means copy needed.
     */
    private static boolean copyFilesToMovieFolder(int numberOfFiles, File sdCardFolder) {
        boolean result = true;
        try {
            if(sdCardFolder != null) {
                File[] list = sdCardFolder.listFiles();
                int sdCardFilesCount = list.length;
                result = sdCardFilesCount<numberOfFiles;
            }

        } catch (Exception e) {
            result = true;
        }

        return result;
    }

    /**
     * Valid positions are 0 to 5 for A to F; any other position throws IndexOutOfBoundsException.
     */
    public static String getAlphabet(int pos){
        ArrayList<String> alphabets = new ArrayList<String>();
        alphabets.add("A");
        alphabets.add("B");
        alphabets.add("C");
        alphabets.add("D");
        alphabets.add("E");
        alphabets.add("F");
        return alphabets.get(pos);
    }

    /**
     * Go through each of the Expansion APK files and check that each exists
     * with the expected size.
     *
     * @return true if all expansion files are delivered
     */
    private static boolean expansionFilesDelivered(Activity activity) {
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);
            // Passing false makes the check fail on a size mismatch instead of deleting the file,
            // as that Helpers call is used in the expansion downloader library.
            if (!Helpers.doesFileExist(activity, fileName, xf.mFileSize, false))
                return false;
        }
        return true;
    }

    /**
     * Checking if expansion zipfiles exist
     * @return true if expansion zip files are missing
     */
    public static boolean checkExpansionFiles(Activity activity){
        return !expansionFilesDelivered(activity);
    }


    public static boolean checkTedDirectoryFiles(Activity activity) {

        File folderSDCard = null;
        try {
            folderSDCard = createVideoDirIfNotExists(activity);

        } catch (Exception e) {
            Log.e("tag", "Failed to create SDCardFolder.", e);
        }
        return copyFilesToMovieFolder(NUMBER_OF_EXPANSION_FILES, folderSDCard);
    }
}
