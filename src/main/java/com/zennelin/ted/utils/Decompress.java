/*
 * Extracts every entry of the main APK expansion zip into TED/Media on external storage, after
 * first deleting the files already there. The two-argument constructor starts a CopyTask at once.
 * That task shows a non-cancelable progress dialog, runs decompressFiles off the UI thread, then
 * dismisses the dialog. If extraction succeeded and the flag was set, it shows a toast and opens
 * SplashActivity. The one-argument constructor starts nothing, so its caller must invoke
 * decompressFiles itself, off the UI thread, because the method blocks on file I/O.
 */
package com.zennelin.ted.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.zennelin.ted.activities.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Extract zip file
 */

public class Decompress {

    /**
     * Only the two-argument constructor sets this, and only when it is true does a successful
     * extraction open SplashActivity.
     */
    private boolean startSplashActivity = false;
    private Activity _activity;

    private class CopyTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog pDialog;
        private Context context;

        public CopyTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the outer activity; the application context passed in only
            // decides whether a dialog is shown.
            if (context != null) {
                pDialog = new ProgressDialog(_activity);
                pDialog.setMessage("Unzipping files...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return decompressFiles();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The result comes straight from decompressFiles, so it is never null and unboxing
            // cannot fail.
            if (result && startSplashActivity) {
                Toast.makeText(_activity, "Files unzipped successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(_activity, SplashActivity.class);
                _activity.startActivity(intent);
            }
        }

    }

    public Decompress(Activity activity) {
        this._activity = activity;
    }

    public Decompress(Activity activity, boolean startSplashActivity) {
        this._activity = activity;
        this.startSplashActivity = startSplashActivity;
        // The task starts inside the constructor, so both fields must be assigned before this
        // line.
        new CopyTask(_activity.getApplicationContext()).execute();
    }

    /**
     * Unzip files from main apk file.
     * First, flush all items inside directory TED/Media.
     * After this unzip files from expansion file and copy extracted files inside of TED/Media/ Folder
     *
     * @return true if unzipping was successful otherwise no.
     */
    public boolean decompressFiles() {
        boolean result;
        try {

            // get zip file
            ZipResourceFile zrf = APKExpansionSupport.getAPKExpansionZipFile(_activity, Utils.APK_VERSION_NUMBER, 0);

            // target Path
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "TED/Media/");
            // Only direct children are removed; File.delete fails on a non-empty subdirectory,
            // which is left in place.
            if (!path.exists()) {
                new File(path.getAbsolutePath()).mkdirs();
            } else if (path.isDirectory()) {
                String[] children = path.list();
                Log.v("", "file length:" + children.length);
                for (int i = 0; i < children.length; i++) {
                    new File(path, children[i]).delete();
                }
            }

            // unzip files and store inside target path
            for (ZipResourceFile.ZipEntryRO entry : zrf.getAllEntries()) {
                Log.v("", "name:" + entry.mFileName);
                DataInputStream is = new DataInputStream(zrf.getInputStream(entry.mFileName));
                // The length is only logged; the copy below reads until end of stream instead.
                long length = (entry.mCompressedLength);
                Log.v("assetfilediscripter", length + "");
                // Entry folders are dropped, so "videos/a.mp4" is written as TED/Media/a.mp4, and
                // two entries with the same last name overwrite each other, the later one winning.
                String[] paths = entry.mFileName.split("/");
                String lastOne = paths[paths.length - 1];
                Log.v("", "path:" + path + ":" + lastOne);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(path + "/" + lastOne));
                byte[] b = new byte[1024];
                int len;
                try {
                    while ((len = is.read(b)) != -1) {
                        os.write(b, 0, len);
                    }
                } finally {
                    is.close();
                    if (os != null)
                        os.close();
                }
            }
            // Reached only after every entry has been copied without an IOException.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
