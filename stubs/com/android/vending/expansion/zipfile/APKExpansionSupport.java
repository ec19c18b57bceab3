/*
 * Stand-in for Play's expansion zip library, which no registry serves: only the members this app
 * calls, backed by java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import downloader.Helpers;

public class APKExpansionSupport {

    /**
     * Opens the main expansion file of that version from the expansion folder; patchVersion names
     * a patch file, which this app never ships.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String name = Helpers.getExpansionAPKFileName(ctx, true, mainVersion);
        return new ZipResourceFile(new File(Helpers.getSaveFilePath(ctx), name).getPath());
    }
}
